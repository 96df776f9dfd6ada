/*
 * Checks startup without a stored account. The Application class is ExApplication, and flag lookup
 * maps country codes to drawables, with an unknown code falling back to R.drawable.fu. The main
 * screen then finishes at once and starts registration instead.
 */
package com.bramevik.supervpnfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bramevik.supervpnfree.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.flags.FlagDrawables;

public class StartTest extends TestHost {
    @Test
    public void startsTheApplicationAndAsksANewUserToRegister() {
        assertTrue(app() instanceof ExApplication);
        assertEquals(R.drawable.us, FlagDrawables.getFlagId("us"));
        assertEquals(R.drawable.fu, FlagDrawables.getFlagId("xx"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(main.isFinishing());
        assertEquals(AutoRegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
