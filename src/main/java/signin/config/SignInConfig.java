package signin.config;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class SignInConfig
{
    /**
     * Two separate keys keep the public and internal Api entries distinct.
     */
    private static final Api.ClientKey<com.google.android.gms.signin.internal.a_2> clientKey = new Api.ClientKey<>();
    private static final Api.ClientKey<com.google.android.gms.signin.internal.a_2> internalClientKey = new Api.ClientKey<>();
    public static final Api.AbstractClientBuilder<com.google.android.gms.signin.internal.a_2, SignInApiOptions> clientBuilder = new Bonus();
    private static final Api.AbstractClientBuilder<com.google.android.gms.signin.internal.a_2, InternalSignInApiOptions> internalClientBuilder = new Cell();

    static
    {
        // Runs once at class initialization; the Scope and Api objects built here are not kept in
        // any field.
        new Scope("profile");
        new Scope("email");
        new Api<>("SignIn.API", clientBuilder, clientKey);
        new Api<>("SignIn.INTERNAL_API", internalClientBuilder, internalClientKey);
    }
}
