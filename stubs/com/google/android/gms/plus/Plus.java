package com.google.android.gms.plus;

/** Stand-in for Google+'s API and scope names, which the clients only pass on. */
public class Plus {

    public static final String API = "Plus.API";
    public static final String SCOPE_PLUS_LOGIN = "Plus.SCOPE_PLUS_LOGIN";
}
