/*
 * Drives MainActivity through connecting and disconnecting, using a served server list and a real
 * OpenVPNService instance under Robolectric. Before each test the list server is started, the
 * splash is run, and the service's binder is registered so the activity's bindService reaches that
 * instance; after each test the list server is stopped. The connect helper plays the system's
 * part: it builds LaunchVPN from the intent the activity started and feeds the service the start
 * intent that carries a profile UUID. The tests cover the free and premium disconnect paths,
 * configs that fail to decrypt, an unreachable remote, and a repackaged app.
 */
package com.lannevia.vpn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lannevia.vpn.AppConstants;
import com.lannevia.vpn.AppTestBase;
import com.lannevia.vpn.R;
import com.lannevia.vpn.enums.ActivityAction;
import com.lannevia.vpn.enums.ConnectionState;
import com.lannevia.vpn.enums.RequestCode;
import com.lannevia.vpn.model.Node;

import java.time.Duration;
import java.util.Date;

import d.b.a.a.a.e_2;
import d.b.a.a.a.j;
import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.OpenVPNService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import serverlist.ServerListServer;

public class MainActivityTest extends AppTestBase {
    private ServerListServer server;
    private ServiceController<OpenVPNService> service;

    /**
     * A copy of the app running under another package name.
     */
    public static class RepackagedMainActivity extends MainActivity {
        @Override
        public String getPackageName() {
            // Any package name other than the app's own. The test below expects the connect tap to
            // show the error dialog instead of starting LaunchVPN.
            return "com.example.repackaged";
        }
    }

    @Before
    public void serveAndLoadServers() throws Exception {
        server = startServerList();
        runSplash();
        service = Robolectric.buildService(OpenVPNService.class).create();
        // Any bindService call for OpenVPNService now receives the binder of the service built
        // above, so the activity and the test work on one service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OpenVPNService.class), service.get().onBind(null));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Gives the drawable resource id the image was created from, so the tests can tell the on and
     * off button images apart.
     */
    private static int imageRes(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Taps connect and plays the host's part: LaunchVPN and OpenVPNService run as the app asked.
     */
    private void connect(MainActivity main) throws InterruptedException {
        main.img_connect.performClick();
        Intent launch = shadowOf(main).getNextStartedActivity();
        assertEquals(LaunchVPN.class.getName(), launch.getComponent().getClassName());
        Activity launcher = Robolectric.buildActivity(LaunchVPN.class, launch).setup().get();
        Intent start = shadowOf(launcher).getNextStartedService();
        // LaunchVPN may start other services first, so intents are skipped until the one carrying
        // the profile UUID turns up.
        while (!start.hasExtra(OpenVPNService.EXTRA_PROFILE_UUID)) {
            start = shadowOf(launcher).getNextStartedService();
        }
        // Delivers that intent to the service as startService would; flags are 0 and the start id
        // is 1.
        service.withIntent(start).startCommand(0, 1);
        String failed = main.getString(R.string.string_main_connect_failed_toast);
        // Waits for either CONNECTED or the failure toast, so the same helper serves tests that
        // expect success and tests that expect failure.
        idleUntil(() -> main.connectionState == ConnectionState.CONNECTED
                || failed.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsTheDefaultServerWithItsFlagAndTheFreeLayoutWithABanner() {
        MainActivity main = main();

        assertEquals("New York", main.selectedServerName.getText().toString());
        assertNotNull(main.selectedServerNationalFlag.getDrawable());
        assertEquals(View.VISIBLE, main.bottom_free_layout.getVisibility());
        assertEquals(View.GONE, main.bottom_vip_layout.getVisibility());
        assertEquals("Ad", main.adView.getText().toString());
    }

    @Test
    public void connectsToTheSelectedServer() throws Exception {
        MainActivity main = main();
        connect(main);

        assertEquals(ConnectionState.CONNECTED, main.connectionState);
        assertEquals(R.drawable.main_btn_on, imageRes(main.img_connect));
        assertTrue(main.connect_ripplebg.isAnimationRunning());
    }

    @Test
    public void aFreeUserDisconnectsThroughTheCloseDialog() throws Exception {
        MainActivity main = main();
        connect(main);

        main.img_connect.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A free user's tap brings up a dialog built around an AdView and leaves the connection up
        // until the negative button is pressed.
        assertTrue(shadowOf(dialog).getView() instanceof AdView);
        assertEquals(ConnectionState.CONNECTED, main.connectionState);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(main.getMainLooper()).idle();

        assertEquals(ConnectionState.INITIAL, main.connectionState);
        // The state is INITIAL right after idling. The off image is checked only after another
        // second of looper time, so it is not required to change at once.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.main_btn_off, imageRes(main.img_connect));
    }

    @Test
    public void aPremiumUserDisconnectsAtOnce() throws Exception {
        // The purchase is recorded before main() is built, so the screen starts premium and the
        // next tap disconnects without a dialog.
        e_2.recordPurchase(app, AppConstants.SKU_ONE_MONTH, new Date(), j.PurchasedSuccessfully);
        MainActivity main = main();
        connect(main);

        main.img_connect.performClick();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(ConnectionState.INITIAL, main.connectionState);
    }

    @Test
    public void connectFailsWithoutADecryptableConfig() {
        Node node = Node.findByPid(1).get(0);
        // Tries a missing config and a value that is not expected to decrypt. Each must give the
        // failure toast and start no LaunchVPN.
        for (String config : new String[]{null, "bm90IGEgc2VhbGVkIGNvbmZpZw=="}) {
            node.setConfigData(config);
            // Writes the changed config to the stored node so the main activity built next reads
            // it.
            Node.updateConfigData(node);
            MainActivity main = main();
            main.img_connect.performClick();

            assertEquals(main.getString(R.string.string_main_connect_failed_toast), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
            // Drains posted work before the next round builds another main activity.
            shadowOf(main.getMainLooper()).idle();
        }
    }

    @Test
    public void anUnreachableRemoteEndsInConnectFailed() throws Exception {
        MainActivity main = main();
        // The third node under server 1, shown as Chicago. Its remote is expected not to answer,
        // so connect must end in the failure toast with the state back at INITIAL.
        Node closed = Node.findByPid(1).get(2);
        // Hands the node over in the form a ChooseActivity result takes, which selects it without
        // opening the chooser.
        main.onActivityResult(RequestCode.MAIN_TO_CHOOSE.getCode(), Activity.RESULT_OK,
                new Intent().putExtra(ActivityAction.SELECTED_SERVER.getKey(), closed));
        assertEquals("Chicago", main.selectedServerName.getText().toString());

        connect(main);

        assertEquals(main.getString(R.string.string_main_connect_failed_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(ConnectionState.INITIAL, main.connectionState);
    }

    @Test
    public void aRepackagedAppShowsTheErrorDialogWhoseOkClosesEveryScreen() {
        // Another screen is opened first because OK is expected to finish it too, not only the
        // main screen.
        Activity other = Robolectric.buildActivity(ChooseActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(RepackagedMainActivity.class).setup().get();

        main.img_connect.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.string_dialog_error_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(other.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();

        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
    }
}
