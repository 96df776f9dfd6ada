/*
 * Application subclass that installs multidex support, keeps one analytics tracker in static
 * fields and preloads flag images through FlagDrawables before any activity starts.
 */
package com.bramevik.supervpnfree.activity;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.bramevik.supervpnfree.R;

public class ExApplication extends androidx.multidex.MultiDexApplication {
    public static GoogleAnalytics analytics;
    public static Tracker tracker;

    public Tracker getTracker() {
        return tracker;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex.install has to run here, before classes from secondary dex files are loaded.
        androidx.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        analytics = GoogleAnalytics.getInstance(this);

        // send queued hits every 30 minutes
        analytics.setLocalDispatchPeriod(1800);

        tracker = analytics.newTracker(R.xml.tracker_global);
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        // Loading here means activities find both FlagDrawables maps already filled.
        app.flags.FlagDrawables.loadDrawables(this);
    }
}
