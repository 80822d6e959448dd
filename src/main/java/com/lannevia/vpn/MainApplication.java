/*
 * Initializes the ActiveAndroid database when the process starts and registers itself for activity
 * lifecycle callbacks. Each created activity is added to a list and removed again when it is
 * destroyed. exitApp finishes each activity still on that list, reaching it through the static
 * instance that onCreate sets.
 */
package com.lannevia.vpn;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.activeandroid.ActiveAndroid;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the database and keeps the open screens, so that exitApp can close them all.
 */
public class MainApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static MainApplication instance;
    private final List<Activity> openActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ActiveAndroid.initialize(this);
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * Finishes every open screen, which ends the app.
     */
    public static void exitApp() {
        // Iterates over a copy because finishing can lead to onActivityDestroyed removing entries
        // from openActivities while the loop runs. instance is null until onCreate has run.
        for (Activity activity : new ArrayList<>(instance.openActivities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        openActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        openActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
