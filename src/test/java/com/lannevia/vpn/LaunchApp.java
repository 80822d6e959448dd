/*
 * Runs its single test through JUnitCore from main, printing any failure traces and exiting with
 * status 0 only on success. The test starts the local server list, builds whatever activity the
 * package manager names as the launcher, and clicks its skip button. It then lets SplashActivity
 * load and builds the screen the splash started. show idles the main looper before printing each
 * screen, and the server is stopped in finally even when a step fails.
 */
package com.lannevia.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import serverlist.ServerListServer;

/**
 * Starts the app under Robolectric outside Surefire: the server-list replacement, then the
 * launcher activity, whose views it prints; then Skip, the splash screen's loading, and the main
 * screen's views. Not a *Test, so `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        ServerListServer server = AppTestBase.startServerList();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The launch intent comes from the manifest, so the first screen is whichever activity
            // holds the launcher filter rather than a class fixed here.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity step = show(Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get());
            step.findViewById(R.id.btn_skip).performClick();
            System.out.println("Skip opened " + shadowOf(step).getNextStartedActivity().getComponent().flattenToShortString());
            // runSplash waits until the splash is finishing and returns the intent it started,
            // which is then built to show the next screen.
            Intent main = AppTestBase.runSplash();
            show(Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get());
        } finally {
            server.stop();
        }
    }

    private static Activity show(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen " + activity.getComponentName().flattenToShortString());
        dump(activity.findViewById(android.R.id.content), "  ");
        return activity;
    }

    private static void dump(View v, String indent) {
        // Views that are invisible or gone are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // Views without an id print no #name, and getResourceEntryName gives the short name, such
        // as btn_skip.
        String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
