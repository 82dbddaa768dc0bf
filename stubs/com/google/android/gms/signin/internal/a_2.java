package com.google.android.gms.signin.internal;

// Stand-in for the sign-in service's client type named by signin.config.SignInConfig.
public class a_2
{
}
