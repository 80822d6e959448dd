/*
 * Holds compile-time constants for the app: package and build identity, ad placement and unit IDs,
 * the four subscription product IDs, a preferences file name, boxed Boolean flags and version
 * numbers.
 */
package com.lannevia.vpn;

public final class AppConstants {
    public static final String PACKAGE_NAME = "com.lannevia.vpn";
    public static final String BUILD_TYPE = "release";
    /**
     * Being a constant variable, DEBUG is inlined into every class that reads it, so changing it
     * takes effect only in classes recompiled afterwards.
     */
    public static final boolean DEBUG = false;
    public static final String FB_BANNER_PLACEMENT_ID = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static final String FB_INTERSTITIAL_PLACEMENT_ID = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static final String ADMOB_BANNER_UNIT_ID = "YOUR_ADMOB_BANNER_UNIT_ID";
    public static final String ADMOB_INTERSTITIAL_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    public static final String PRIVACY_POLICY_URL = "file:///android_asset/privacypolicy.html";
    public static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=com.lannevia.vpn";
    public static final String BILLING_PUBLIC_KEY = "YOUR_BILLING_PUBLIC_KEY";
    public static final String SKU_ONE_WEEK = "vpn_one_week";
    public static final String SKU_ONE_MONTH = "vpn_one_month";
    public static final String SKU_SIX_MONTH = "vpn_six_month";
    public static final String SKU_ONE_YEAR = "vpn_one_year";
    public static final String SHARED_PREFS_NAME = "NORTHGHOST_SHAREDPREFS";
    /**
     * These are Boolean objects; autoboxing gives the cached Boolean.FALSE and Boolean.TRUE
     * instances, and they are not inlined like the primitive and String constants.
     */
    public static final Boolean FALSE_BOXED = false;
    public static final Boolean AD_AVAILABLE = true;
    /**
     * Refers to the same Boolean instance as AD_AVAILABLE.
     */
    public static final Boolean DEFAULT_TRUE = AD_AVAILABLE;
    public static final int VERSION_CODE = 4;
    public static final String VERSION_NAME = "1.0.3";

}
