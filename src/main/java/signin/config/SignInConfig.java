/*
 * Holds static client keys and builders for a sign-in API and an internal one, with only
 * clientBuilder public. The static block creates profile and email Scope objects and two Api
 * descriptors, each pairing a builder with its key, and keeps no reference to them.
 */
package signin.config;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.signin.SignInOptions;
import com.google.android.gms.signin.internal.SignInClientImpl;
import com.google.android.gms.signin.zac;

public final class SignInConfig
{
    private static final Api.ClientKey<SignInClientImpl> clientKey = new Api.ClientKey<>();
    private static final Api.ClientKey<SignInClientImpl> internalClientKey = new Api.ClientKey<>();
    public static final Api.AbstractClientBuilder<SignInClientImpl, SignInOptions> clientBuilder = new Bonus();
    private static final Api.AbstractClientBuilder<SignInClientImpl, zac> internalClientBuilder = new Cell();

    static
    {
        new Scope("profile");
        new Scope("email");
        new Api<>("SignIn.API", clientBuilder, clientKey);
        new Api<>("SignIn.INTERNAL_API", internalClientBuilder, internalClientKey);
    }
}
