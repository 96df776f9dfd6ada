package com.bramevik.supervpnfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bramevik.supervpnfree.R;
import com.bramevik.supervpnfree.logic.VpnStateService;
import com.bramevik.supervpnfree.logic.VpnStateService.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVpnService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import core.app.lib.model.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class VpnTest {
    Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(8080);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void registersAndStoresTheAccount() throws Exception {
        Intent next = TestHost.register();
        AppConfig config = AppConfig.getInstance(TestHost.app());
        assertEquals(3 * 86400, config.getUserAccount().getServiceTimeLeft() / 1000, 60);
        assertEquals(Arrays.asList("US 1", "Japan 1"), Arrays.asList(config.getServers().get(0).getName(), config.getServers().get(1).getName()));
        assertEquals("vip_30", config.getProducts().get(0).getProductId());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void unreachableRegisterShowsTheFormAndRetries() throws Exception {
        backend.stop();
        TestHost.device();
        AutoRegisterActivity activity = Robolectric.buildActivity(AutoRegisterActivity.class).setup().get();
        TestHost.await(() -> activity.formView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.progressView.getVisibility());
        assertEquals(activity.getString(R.string.server_rpc_fail), activity.statusText.getText().toString());

        backend = Backend.start(8080);
        activity.findViewById(R.id.button_register).performClick();
        TestHost.await(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void connectsFromTheButtonAndDisconnectsFromTheNotification() throws Exception {
        TestHost.register();
        TestHost.createStateService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.runStartedServices();
        List<State> states = new ArrayList<>();
        TestHost.stateService.registerListener(() -> states.add(TestHost.stateService.getState()));
        Button button = main.findViewById(R.id.btnConnect);
        assertEquals("Connect", button.getText().toString());
        assertNotification(VpnStateService.NOTIFICATION_ID_CAN_CLEAR, "Not connected", R.drawable.ic_noti_noti_disconnected2);

        button.performClick();
        VpnDialogActivity dialog = Robolectric.buildActivity(VpnDialogActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(dialog).receiveResult(shadowOf(dialog).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        TestHost.runStartedServices();
        assertEquals(Arrays.asList(State.CONNECTING, State.CONNECTED), states);
        assertEquals("Disconnect", button.getText().toString());
        assertEquals("localhost", TestHost.stateService.getProfile().getGateway());
        assertEquals(1, TestHost.stateService.getConnectionID());
        assertNotification(VpnStateService.NOTIFICATION_ID_NO_CLEAR, "Connected", R.drawable.ic_noti_connected2);

        TestHost.app().sendBroadcast(new Intent(TestHost.app().getPackageName() + ".notify_me")
                .putExtra(VpnStateService.NOTIFY_ACTION_KEY, VpnStateService.NOTIFY_ACTION_CONNECT_BTN));
        shadowOf(Looper.getMainLooper()).idle();
        TestHost.runStartedServices();
        assertEquals(Arrays.asList(State.CONNECTING, State.CONNECTED, State.DISCONNECTING, State.DISABLED), states);
        assertEquals("Connect", button.getText().toString());
        assertNotification(VpnStateService.NOTIFICATION_ID_CAN_CLEAR, "Not connected", R.drawable.ic_noti_noti_disconnected2);
    }

    @Test
    public void refusesAnExpiredAccount() throws Exception {
        backend.freeTime = 0;
        ShadowVpnService.setPrepareResult(null);
        TestHost.register();
        TestHost.createStateService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.runStartedServices();
        main.findViewById(R.id.btnConnect).performClick();
        TestHost.runStartedServices();
        assertEquals(VpnStateService.ErrorState.VIP_EXPIRED, TestHost.stateService.getErrorState());
        assertEquals(State.DISABLED, TestHost.stateService.getState());
        assertNull(TestHost.stateService.getProfile());
        assertEquals("Connection error", notificationView(VpnStateService.NOTIFICATION_ID_CAN_CLEAR, R.id.description));

        TestHost.stateService.clearErrorState();
        assertEquals(VpnStateService.ErrorState.NO_ERROR, TestHost.stateService.getErrorState());
    }

    private String notificationView(int id, int viewId) {
        Notification n = shadowOf((NotificationManager) TestHost.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        return ((TextView) n.contentView.apply(TestHost.app(), null).findViewById(viewId)).getText().toString();
    }

    private void assertNotification(int id, String stateLine, int icon) {
        Notification n = shadowOf((NotificationManager) TestHost.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        assertEquals(stateLine, notificationView(id, R.id.description));
        assertEquals("VPN Client", notificationView(id, R.id.title));
        assertEquals(icon, n.getSmallIcon().getResId());
    }
}
