package signin.config;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.signin.zac;
import com.google.android.gms.signin.internal.SignInClientImpl;

// Stand-in for the sign-in library's client builder that SignInConfig creates (the library's own is
// package-private); the library's default buildClient applies.
final class Cell extends Api.AbstractClientBuilder<SignInClientImpl, zac>
{
}
