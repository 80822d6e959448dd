/*
 * Exercises the items of the navigation drawer on the main screen. Each test taps an item and
 * takes the intent the main activity started. Where needed, it builds the target activity from
 * that intent with Robolectric and checks what it shows. The language test also checks that the
 * choice carries into a fresh LanguageActivity and into the main screen's server name. The rate
 * test checks the market link first, then the web link once a browser is registered to resolve it.
 */
package com.lannevia.vpn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.lannevia.vpn.AppTestBase;
import com.lannevia.vpn.PreferenceStore;
import com.lannevia.vpn.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DrawerJobsTest extends AppTestBase {
    private static final String POLICY_URL = "file:///android_asset/privacypolicy.html";

    /**
     * Clicks a drawer item by view id and returns the next intent the activity started, or null if
     * none was started. Robolectric removes each intent from its queue as it is read, so every
     * call sees only intents started after the previous read.
     */
    private static Intent tap(MainActivity main, int drawerItem) {
        main.findViewById(drawerItem).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aLanguagePickIsSavedMarkedAndUsedForServerNames() throws Exception {
        loadServers();
        Intent open = tap(main(), R.id.language_info);
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, language.englishCheck.getVisibility());
        assertEquals(View.INVISIBLE, language.spanishCheck.getVisibility());

        // Picking Spanish should finish the picker and store "es". The picker built below gets no
        // opening intent, so the check marks it shows can only reflect the stored choice.
        language.cl_es.performClick();

        assertTrue(language.isFinishing());
        assertEquals("es", PreferenceStore.getLanguage(app));
        LanguageActivity again = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.spanishCheck.getVisibility());
        assertEquals(View.INVISIBLE, again.englishCheck.getVisibility());
        assertEquals("es", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // main() is built after the language change, so the default server's name, "New York" in
        // English, is expected in Spanish.
        assertEquals("Nueva York", main().selectedServerName.getText().toString());
    }

    @Test
    public void privacyPolicyShowsTheBundledPage() throws Exception {
        Intent open = tap(main(), R.id.privacy_policy);
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, open).setup().get();

        assertEquals(POLICY_URL, shadowOf(policy.webView).getLastLoadedUrl());
        try (InputStream page = app.getAssets().open("privacypolicy.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Privacy Policy"));
        }
    }

    @Test
    public void termsAreDeclaredAndShowTheSamePage() throws Exception {
        // getActivityInfo throws NameNotFoundException when TermsActivity is not declared in the
        // manifest, so this call alone checks the declaration.
        app.getPackageManager().getActivityInfo(new ComponentName(app, TermsActivity.class), 0);
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class).setup().get();

        assertEquals(POLICY_URL, shadowOf((WebView) terms.findViewById(R.id.terms_to_use_view)).getLastLoadedUrl());
    }

    @Test
    public void rateUsOpensTheStoreOrElseTheBrowser() {
        MainActivity main = main();
        // Activity checks are off at this point, so the market intent is recorded even though no
        // app resolves it.
        assertEquals(Uri.parse("market://details?id=com.lannevia.vpn"), tap(main, R.id.rate_us).getData());

        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.lannevia.vpn"));
        ResolveInfo browserApp = new ResolveInfo();
        browserApp.activityInfo = new ActivityInfo();
        browserApp.activityInfo.packageName = "org.example.browser";
        browserApp.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(browser, browserApp);
        // With checks on, startActivity throws ActivityNotFoundException for an intent nothing
        // resolves. The market link now fails, and the activity has to fall back to the web link,
        // which the resolve info above makes resolvable.
        shadowOf(app).checkActivities(true);

        assertEquals(browser.getData(), tap(main, R.id.rate_us).getData());
    }

    @Test
    public void shareOpensAChooserWithTheShareText() {
        Intent chooser = tap(main(), R.id.share_app_link);

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT, so the text is read from the
        // inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.string_main_share_text), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
