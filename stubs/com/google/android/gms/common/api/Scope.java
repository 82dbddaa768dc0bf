package com.google.android.gms.common.api;

// Stand-in for the sign-in service's OAuth scope: only what signin.config.SignInConfig needs.
public final class Scope
{
    public Scope(String scopeUri)
    {
    }
}
