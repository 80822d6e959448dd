package com.lannevia.vpn.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.lannevia.vpn.PreferenceStore;
import com.lannevia.vpn.enums.Language;

import java.util.Locale;

/**
 * Keeps the language the user picked and puts each screen in it.
 */
public final class LocaleHelper {
    private LocaleHelper() {
    }

    public static Language getLanguage(Context context) {
        return Language.fromCode(PreferenceStore.getLanguage(context));
    }

    /**
     * Saves the language; with applyNow the app's resources switch to it at once, otherwise from
     * the next screen that is created.
     */
    public static void saveLanguage(Context context, Language language, boolean applyNow) {
        PreferenceStore.setLanguage(context, language);
        if (applyNow) {
            Resources resources = context.getApplicationContext().getResources();
            Configuration configuration = localized(resources.getConfiguration(), language);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /**
     * The context, configured for the saved language; attachBaseContext hands it to each screen.
     */
    public static Context wrapWithLocale(Context context) {
        Configuration configuration = localized(context.getResources().getConfiguration(), getLanguage(context));
        return context.createConfigurationContext(configuration);
    }

    private static Configuration localized(Configuration base, Language language) {
        Configuration configuration = new Configuration(base);
        configuration.setLocale(new Locale(language.getCode()));
        return configuration;
    }
}
