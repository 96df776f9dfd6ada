/*
 * Base of the Robolectric tests. Each test gets a fresh Backend on localhost:8080 before it runs
 * and stops it afterwards. mainScreen walks through the app's start in order: device setup,
 * registration, binding VpnStateService, opening the main screen, then running the services it
 * started. open builds on it to reach a menu screen. HttpClient posts its callbacks to the main
 * looper, which runs them only when the test idles it, so await and runStartedServices idle it.
 */
package com.bramevik.supervpnfree.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import com.bramevik.supervpnfree.logic.CharonVpnService;
import com.bramevik.supervpnfree.logic.VpnStateService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.Backend;

// Does for the tests what Android does for the app, and runs the backend replacement on port 8080
@RunWith(RobolectricTestRunner.class)
public abstract class TestHost {
    /**
     * Static because the static helpers fill it; each mainScreen call replaces it with a new
     * service.
     */
    static VpnStateService stateService;
    Backend backend;

    @Before
    public void startBackend() throws IOException {
        // Port 8080 must be free, so a test that restarts the backend stops the old one first.
        backend = new Backend(8080);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    // Idles the main looper until done, while background calls run
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1500 rounds of 10 ms, about 15 s, plus the time the idled tasks take.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Runs callbacks that background threads posted since the last round, so done can see
            // their effects.
            idleMainLooper();
        }
        // Checked once more, so a condition met in the last round still passes.
        if (!done.getAsBoolean()) {
            fail("timed out");
        }
    }

    // A device with its id and the phone permission granted
    static void device() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "8f14e45fceea167a");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    // Launches the app with no account, registers, and opens the main screen with a VpnStateService to bind
    static MainActivity mainScreen() throws InterruptedException {
        device();
        // With no account, the first MainActivity finishes and starts registration; that intent
        // opens AutoRegisterActivity.
        Intent next = shadowOf(Robolectric.buildActivity(MainActivity.class).create().get()).getNextStartedActivity();
        AutoRegisterActivity register = Robolectric.buildActivity(AutoRegisterActivity.class, next).setup().get();
        // The register screen finishes once the backend's answer has been handled.
        await(register::isFinishing);
        stateService = Robolectric.buildService(VpnStateService.class).create().get();
        // Robolectric binds nothing unless told to; this hands out this service's binder, so the
        // app and the test share stateService.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), VpnStateService.class), stateService.onBind(null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(register).getNextStartedActivity()).setup().get();
        // Services the main screen started run only when drained here.
        runStartedServices();
        return main;
    }

    // Picks the main screen's menu item and opens the screen that it starts
    static <T extends Activity> T open(int itemId, Class<T> screen) throws InterruptedException {
        MainActivity main = mainScreen();
        main.onOptionsItemSelected(new RoboMenuItem(itemId));
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    // Runs the commands of the services started so far
    static void runStartedServices() {
        Intent intent;
        // Idled first, so services started from posted tasks are queued as well.
        idleMainLooper();
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            // VpnStateService commands go to the bound instance so that there is a single state.
            // Any other service is built afresh as CharonVpnService.
            if (intent.getComponent().getClassName().equals(VpnStateService.class.getName())) {
                stateService.onStartCommand(intent, 0, 1);
            } else {
                Robolectric.buildService(CharonVpnService.class, intent).create().startCommand(0, 1);
            }
            // A command may start more services, which the loop then picks up.
            idleMainLooper();
        }
    }
}
