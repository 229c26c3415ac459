/*
 * isTestDevice is fixed to false; the real one reports devices added to the request.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for an ad request: no ad service is reached, and no test device is ever added. */
public class AdRequest {

    private AdRequest() {
    }

    public boolean isTestDevice(Context context) {
        return false;
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
