/*
 * Checks the location screen opened from the main screen. It speed-tests every server against the
 * local backend and shows each speed in Mbit/s. Tapping a row stores that server's location and
 * name and closes the screen. With the backend stopped, a new screen still lists the two servers
 * stored at registration.
 */
package com.bramevik.supervpnfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.bramevik.supervpnfree.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import core.app.lib.model.AppConfig;
import core.app.lib.model.Server;

public class LocationTest extends TestHost {
    @Test
    public void speedTestsTheServersAndStoresTheChosenOne() throws Exception {
        MainActivity main = mainScreen();
        main.findViewById(R.id.location).performClick();
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        await(() -> !activity.busy);
        for (Server s : activity.servers) {
            assertTrue(s.getSpeed() > 0 && !s.isTesting());
        }
        assertTrue(((TextView) activity.serverAdapter.getView(1, null, null).findViewById(R.id.tvSubTitle)).getText().toString().endsWith("Mbit/s"));

        // Row 1 is the backend's second server, Japan 1, in location jp.
        activity.serverAdapter.getView(1, null, null).performClick();
        assertEquals("jp", AppConfig.getInstance(main).getLocation());
        assertEquals("Japan 1", AppConfig.getInstance(main).getServerName());
        assertTrue(activity.isFinishing());

        // A new screen without the backend falls back to what registration stored: two servers, so
        // two rows.
        backend.stop();
        LocationActivity offline = Robolectric.buildActivity(LocationActivity.class).setup().get();
        await(() -> !offline.busy);
        assertEquals(2, offline.serverAdapter.getCount());
    }
}
