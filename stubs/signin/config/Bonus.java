package signin.config;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.signin.internal.a_2;

// Stand-in for the sign-in service's client builder that SignInConfig creates.
final class Bonus extends Api.AbstractClientBuilder<a_2, SignInApiOptions>
{
}
