package com.google.android.gms.drive;

/** Stand-in for Google Drive's API and scope names, which the clients only pass on. */
public class Drive {

    /**
     * Plain strings here, unlike Google's Api and Scope objects.
     */
    public static final String API = "Drive.API";
    public static final String SCOPE_FILE = "Drive.SCOPE_FILE";
}
