package com.lannevia.vpn.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannevia.vpn.AppConstants;

/**
 * Remembers whether the onboarding slides are still pending, as they are on the first launch.
 */
public class SetupChecker {
    private static final String KEY_LAUNCH_PENDING = "launch_pending";
    private final SharedPreferences preferences;

    public SetupChecker(Context context) {
        preferences = context.getSharedPreferences(AppConstants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isSetupComplete() {
        return !preferences.getBoolean(KEY_LAUNCH_PENDING, true);
    }

    public void setLaunchPending(boolean pending) {
        preferences.edit().putBoolean(KEY_LAUNCH_PENDING, pending).apply();
    }
}
