package com.google.android.gms.common.api;

// Stand-in for the sign-in service's Api descriptor: just what signin.config.SignInConfig needs.
public final class Api<O>
{
    public Api(String name, AbstractClientBuilder<?, O> clientBuilder, ClientKey<?> clientKey)
    {
    }

    public static final class ClientKey<C>
    {
    }

    public abstract static class AbstractClientBuilder<C, O>
    {
    }
}
