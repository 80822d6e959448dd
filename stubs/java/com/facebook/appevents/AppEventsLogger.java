package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's event logger (an outside service that is not rebuilt here):
 * events go to the local log only.
 */
public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i(TAG, eventName);
    }
}
