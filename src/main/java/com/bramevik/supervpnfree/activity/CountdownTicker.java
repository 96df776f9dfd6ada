/*
 * Reschedules itself every 200 ms on MainActivity's timerHandler and writes serviceTimeLeft minus
 * the time elapsed since serviceTimeStart. Once that is zero or less the label keeps its last
 * value, but the ticker still reposts itself.
 */
package com.bramevik.supervpnfree.activity;

import com.bramevik.supervpnfree.R;

// Refreshes the remaining service time every 200 ms
class CountdownTicker implements Runnable {
    final MainActivity activity;

    CountdownTicker(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long t = activity.serviceTimeLeft - (app.flags.FormatUtil.now() - activity.serviceTimeStart);

        if (t > 0) {
            activity.timeLeftText.setText(app.flags.FormatUtil.formatDuration(t, activity.getResources().getString(R.string.service_time_left)));
        }

        activity.timerHandler.postDelayed(this, 200);
    }
}
