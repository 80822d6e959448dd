package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ads SDK's full-screen ad (see AdView): it only logs what it is asked to do.
 */
public class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        loaded = true;
        Log.i(TAG, "loaded " + adUnitId);
    }

    public void show() {
        Log.i(TAG, loaded ? "shown " + adUnitId : "not loaded: nothing to show");
    }
}
