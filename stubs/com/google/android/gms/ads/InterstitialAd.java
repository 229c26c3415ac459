/*
 * loadAd skips the real one's asynchronous load and its ad unit id check.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for a full-screen ad: no ad service is reached. Once loadAd was called, show() puts up
 * a plain Toast naming the ad unit; before that it shows nothing, as an ad not yet loaded.
 */
public class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public void show() {
        if (loaded) {
            Toast.makeText(context, "Ad: " + adUnitId, Toast.LENGTH_LONG).show();
        }
    }
}
