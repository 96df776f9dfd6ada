package com.bramevik.supervpnfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bramevik.supervpnfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.flags.FlagDrawables;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsTheApplicationAndAsksANewUserToRegister() {
        assertTrue(TestHost.app() instanceof ExApplication);
        assertEquals(R.drawable.us, FlagDrawables.getFlagId("us"));
        assertEquals(R.drawable.fu, FlagDrawables.getFlagId("xx"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(main.isFinishing());
        assertEquals(AutoRegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
