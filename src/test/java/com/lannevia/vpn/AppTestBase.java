package com.lannevia.vpn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lannevia.vpn.activity.MainActivity;
import com.lannevia.vpn.activity.SplashActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import serverlist.ServerListServer;

/**
 * What the tests share: clearing the state that static fields keep from one test to the next,
 * waiting for background work, and loading the served servers through SplashActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetStatics() throws ReflectiveOperationException {
        staticField(PreferenceStore.class, "sharedPrefs").set(null, null);
        ((List<?>) staticField(VpnStatus.class, "listeners").get(null)).clear();
        VpnStatus.updateState("NOPROCESS", "", ConnectionStatus.LEVEL_NOTCONNECTED);
        d.b.a.a.a.e_2.setAvailable(true);
    }

    /**
     * ButterKnife's click debouncing re-enables clicks with a post to the main looper.
     */
    @After
    public void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Field staticField(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * The main screen, created and resumed.
     */
    public static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The server-list replacement on the port of the app's server_list_url.
     */
    public static ServerListServer startServerList() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_list_url);
        return ServerListServer.start(Uri.parse(url).getPort());
    }

    /**
     * Stores the served servers with their configs, as SplashActivity does at each start.
     */
    public static void loadServers() throws Exception {
        ServerListServer server = startServerList();
        try {
            runSplash();
        } finally {
            server.stop();
        }
    }

    /**
     * Runs SplashActivity to its end and gives the intent it started.
     */
    public static Intent runSplash() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity();
    }
}
