package com.lannevia.vpn.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lannevia.vpn.AppConstants;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Country flags bundled in assets/flags, and the check that the app runs under its own package.
 */
public final class FlagUtils {
    private FlagUtils() {
    }

    /**
     * The flag for a country code such as "us", or null when none is bundled.
     */
    public static Bitmap getFlag(Context context, String geo) {
        if (geo == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open("flags/" + geo.toLowerCase(Locale.ROOT) + ".png")) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * True when the app runs under a package name other than its own, as a repackaged copy does.
     */
    public static boolean isFlagged(Context context) {
        return !AppConstants.PACKAGE_NAME.equals(context.getPackageName());
    }
}
