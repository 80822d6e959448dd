/*
 * Loads typefaces from the assets fonts folder and keeps each in a static map keyed by file name,
 * so later requests reuse the loaded Typeface. A failed load returns null without caching, so the
 * next call retries it.
 */
package com.lannevia.vpn.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

    private static HashMap<String, Typeface> fontCache = new HashMap<>();
    public static Typeface getTypeface(String fontname, Context context) {
        Typeface typeface = fontCache.get(fontname);

        if (typeface == null) {
            try {
                // The asset path is "fonts/" plus the name, e.g. "fonts/Montserrat-Bold.otf".
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontname);
            } catch (Exception e) {
                return null;
            }

            fontCache.put(fontname, typeface);
        }

        return typeface;
    }

}
