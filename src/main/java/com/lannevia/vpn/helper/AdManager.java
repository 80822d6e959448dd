package com.lannevia.vpn.helper;

import android.content.Context;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lannevia.vpn.AppConstants;

/**
 * Banner and interstitial ads shown to free users.
 */
public final class AdManager {
    private AdManager() {
    }

    /**
     * A new banner, already loading, for a dialog or a layout built in code.
     */
    public static AdView createBanner(Context context) {
        AdView adView = new AdView(context);
        loadBanner(context, adView);
        return adView;
    }

    public static void loadBanner(Context context, AdView adView) {
        if (adView.getAdUnitId() == null) {
            adView.setAdUnitId(AppConstants.ADMOB_BANNER_UNIT_ID);
        }
        adView.loadAd();
    }

    /**
     * Loads an interstitial, and shows it once loaded when show is true.
     */
    public static void loadInterstitial(Context context, boolean show) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AppConstants.ADMOB_INTERSTITIAL_UNIT_ID);
        interstitialAd.loadAd();
        if (show) {
            interstitialAd.show();
        }
    }
}
