package com.bramevik.supervpnfree.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.bramevik.supervpnfree.logic.CharonVpnService;
import com.bramevik.supervpnfree.logic.VpnStateService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

// Does for the tests what Android does for the app: runs the started and bound services
class TestHost {
    static VpnStateService stateService;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    // Idles the main looper until done, while background calls run
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    // A device as the app finds it: with its id and the phone permission granted
    static void device() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "8f14e45fceea167a");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    // Registers through AutoRegisterActivity against the backend on port 8080; gives the screen it opens
    static Intent register() throws InterruptedException {
        device();
        AutoRegisterActivity activity = Robolectric.buildActivity(AutoRegisterActivity.class).setup().get();
        await(activity::isFinishing);
        return shadowOf(app()).getNextStartedActivity();
    }

    // Creates VpnStateService, which every bindService then reaches
    static void createStateService() {
        stateService = Robolectric.buildService(VpnStateService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), VpnStateService.class), stateService.onBind(null));
    }

    // Runs the commands of the services started so far
    static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(VpnStateService.class.getName())) {
                stateService.onStartCommand(intent, 0, 1);
            } else {
                Robolectric.buildService(CharonVpnService.class, intent).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
