/*
 * Application entry point that runs once per process: it stamps the install time, then builds the
 * analytics tracker that the static getter hands out.
 */
package com.belnovik.tuber;

import android.app.Application;

import com.belnovik.tuber.utils.AppState;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class App extends Application {
    /**
     * Null until onCreate has run, so getTracker returns null before that.
     */
    private static Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // The fresh-install empty text counts from here.
        AppState.initInstallTime(this);
        tracker = GoogleAnalytics.getInstance(this).newTracker(getTrackerId());
    }

    public static Tracker getTracker() {
        return tracker;
    }

    private String getTrackerId() {
        return "YOUR_GOOGLE_ANALYTICS_TRACKER_ID";
    }
}
