/*
 * Covers subscribing, restoring and premium status. Purchases are set up with e_2.recordPurchase,
 * and billing is switched off with e_2.setAvailable, before the screens are built. Each test reads
 * the outcome from toasts, the latest alert dialog and the preferences "primium_state",
 * "inappskuunit" and "purchasetime". With several subscriptions, the stored SKU and time are
 * expected to come from the yearly one. A purchase time of zero is expected to make the user
 * premium without storing a SKU.
 */
package com.lannevia.vpn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lannevia.vpn.AppConstants;
import com.lannevia.vpn.AppTestBase;
import com.lannevia.vpn.PreferenceStore;
import com.lannevia.vpn.R;

import java.util.Date;

import d.b.a.a.a.e_2;
import d.b.a.a.a.j;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PremiumActivityTest extends AppTestBase {

    /**
     * A copy of the app running under another package name.
     */
    public static class RepackagedPremiumActivity extends PremiumActivity {
        @Override
        public String getPackageName() {
            return "com.example.repackaged";
        }
    }

    /**
     * Builds a new store over the app context on each call, so every read sees what the activities
     * last saved.
     */
    private PreferenceStore prefs() {
        return new PreferenceStore(app);
    }

    /**
     * Message text of the most recent alert dialog. It fails with an exception if no dialog has
     * been shown.
     */
    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void recordPurchase(String sku, long time) {
        e_2.recordPurchase(app, sku, new Date(time), j.PurchasedSuccessfully);
    }

    @Test
    public void aSubscriptionIsAnsweredUnpaid() {
        MainActivity main = main();
        // Both the pro layout and the VIP menu item open PremiumActivity. Only the first intent is
        // checked; the second is used to build the screen.
        main.lay_pro.performClick();
        assertEquals(PremiumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.main_vip);
        Intent open = shadowOf(main).getNextStartedActivity();
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class, open).setup().get();

        premium.week_layout.performClick();

        assertEquals(app.getString(R.string.google_subscription_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("primium_state"));
        assertFalse(premium.isFinishing());
    }

    @Test
    public void subscribingIsRefusedBeforeBillingIsReadyOrWhenItIsUnavailable() {
        // Only create() runs, with no start or resume, which this test treats as billing not yet
        // ready. A tap then has to show the not-supported dialog.
        PremiumActivity notReady = Robolectric.buildActivity(PremiumActivity.class).create().get();
        notReady.year_layout.performClick();
        assertEquals(app.getString(R.string.google_service_not_supported), dialogMessage());
        idleMainLooper();

        // With billing marked unavailable, building and resuming the screen is enough to show the
        // unavailable dialog; no tap is needed.
        e_2.setAvailable(false);
        Robolectric.buildActivity(PremiumActivity.class).setup();
        assertEquals(app.getString(R.string.google_billing_unavailable), dialogMessage());
    }

    @Test
    public void aRepackagedAppGetsTheErrorDialogThatExits() {
        PremiumActivity premium = Robolectric.buildActivity(RepackagedPremiumActivity.class).setup().get();
        premium.try_free_layout_parent.performClick();
        assertEquals(app.getString(R.string.string_dialog_error_message), dialogMessage());

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertTrue(premium.isFinishing());
    }

    @Test
    public void restoreAsksBillingForOwnedPurchases() {
        MainActivity main = main();
        // The yearly purchase is recorded after main() is built, so only the restore tap can pick
        // it up and set the premium flag.
        recordPurchase(AppConstants.SKU_ONE_YEAR, 1_000L);
        main.findViewById(R.id.restore_info).performClick();

        assertEquals(app.getString(R.string.string_main_restore_text), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("primium_state"));

        // Cleared so the next assertion can only see a toast from the premium screen's restore
        // item.
        ShadowToast.reset();
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        shadowOf(premium).clickMenuItem(R.id.vip_restore);
        assertEquals(app.getString(R.string.string_main_restore_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecordedSubscriptionMakesTheUserPremium() throws Exception {
        loadServers();
        recordPurchase(AppConstants.SKU_ONE_MONTH, 2_000L);
        MainActivity main = main();

        assertEquals(View.VISIBLE, main.bottom_vip_layout.getVisibility());
        assertEquals(View.GONE, main.bottom_free_layout.getVisibility());
        assertFalse(main.toolbar.getMenu().findItem(R.id.main_vip).isVisible());
        assertEquals(AppConstants.SKU_ONE_MONTH, prefs().getString("inappskuunit"));

        ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class).setup().get();
        // With a premium user, picking child 1 of group 0 is expected to be accepted, which
        // finishes the chooser.
        choose.onChildClick(choose.listview, null, 0, 1, 1);
        assertTrue(choose.isFinishing());
    }

    @Test
    public void withSeveralSubscriptionsTheYearlyOneWins() {
        recordPurchase(AppConstants.SKU_ONE_WEEK, 1_000L);
        // Times are milliseconds given to Date. The stored purchasetime must equal the yearly
        // purchase's 3000.
        recordPurchase(AppConstants.SKU_ONE_YEAR, 3_000L);
        main();

        assertEquals(AppConstants.SKU_ONE_YEAR, prefs().getString("inappskuunit"));
        assertEquals(3_000L, prefs().getLong("purchasetime"));
    }

    @Test
    public void nothingIsStoredWithoutAPurchaseTime() {
        // With time 0 the premium flag is still set, but hasKey shows the SKU was never written at
        // all, not merely written empty.
        recordPurchase(AppConstants.SKU_ONE_MONTH, 0L);
        main();

        assertTrue(prefs().getBoolean("primium_state"));
        assertFalse(prefs().hasKey("inappskuunit"));
    }
}
