// Stand-in for the Google Analytics tracker: records and sends nothing.
package com.google.android.gms.analytics;

public class Tracker {
    /**
     * Ignored here, as are the two settings below.
     */
    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }
}
