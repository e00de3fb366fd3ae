package com.evmerio.missingyou;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application named in the manifest. It holds the one Google Analytics tracker that both
 * activities send their events through.
 */
public class MyApplication extends Application {
    private Tracker mTracker;

    synchronized public Tracker getTracker() {
        // Made on first use and kept for the life of the process.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker("UA-00000000-1");
        }
        return mTracker;
    }
}
