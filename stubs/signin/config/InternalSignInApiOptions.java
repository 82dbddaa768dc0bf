package signin.config;

// Stand-in for the sign-in service's options type named by SignInConfig.
public final class InternalSignInApiOptions
{
}
