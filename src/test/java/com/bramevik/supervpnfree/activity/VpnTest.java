/*
 * Covers the VPN path against the local backend. Registration first fails with the backend down,
 * then succeeds on retry and stores about three days of free time, the servers and the products.
 * Connecting goes from the main button through the system VPN consent, and disconnecting comes
 * from the notification broadcast; both are watched through the state listener and the
 * notification layout. Finally, an account without time left is refused, and the error is cleared.
 */
package com.bramevik.supervpnfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bramevik.supervpnfree.R;
import com.bramevik.supervpnfree.logic.VpnStateService;
import com.bramevik.supervpnfree.logic.VpnStateService.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVpnService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import core.app.lib.model.AppConfig;

public class VpnTest extends TestHost {
    @Test
    public void registersAfterTheBackendWasUnreachable() throws Exception {
        // Stopped before registration, so the first request finds no host and the form shows the
        // fail text.
        backend.stop();
        device();
        AutoRegisterActivity activity = Robolectric.buildActivity(AutoRegisterActivity.class).setup().get();
        await(() -> activity.formView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.progressView.getVisibility());
        assertEquals(activity.getString(R.string.server_rpc_fail), activity.statusText.getText().toString());

        // The same port is free again because the old backend was stopped.
        backend = new Backend(8080);
        activity.findViewById(R.id.button_register).performClick();
        await(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AppConfig config = AppConfig.getInstance(activity);
        // Three days of free time is 259200 s; a tolerance of 60 s allows for time spent in the
        // test.
        assertEquals(3 * 86400, config.getUserAccount().getServiceTimeLeft() / 1000, 60);
        // Index 1 is the backend's second server.
        assertEquals("Japan 1", config.getServers().get(1).getName());
        assertEquals("vip_30", config.getProducts().get(0).getProductId());
    }

    @Test
    public void connectsFromTheButtonAndDisconnectsFromTheNotification() throws Exception {
        MainActivity main = mainScreen();
        List<State> states = new ArrayList<>();
        // Records the state at every listener call, keeping the order of transitions.
        stateService.registerListener(() -> states.add(stateService.getState()));
        Button button = main.findViewById(R.id.btnConnect);
        // Before any connect, the clearable notification reads Not connected.
        assertNotification(VpnStateService.NOTIFICATION_ID_CAN_CLEAR, "Not connected", R.drawable.ic_noti_noti_disconnected2);

        button.performClick();
        // The button starts VpnDialogActivity, which asks the system for VPN consent; the test
        // then answers RESULT_OK, as when the user accepts.
        VpnDialogActivity dialog = Robolectric.buildActivity(VpnDialogActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(dialog).receiveResult(shadowOf(dialog).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // The connect command reaches the services only when they are drained.
        runStartedServices();
        assertEquals(Arrays.asList(State.CONNECTING, State.CONNECTED), states);
        assertEquals("Disconnect", button.getText().toString());
        // The backend gives every server its own host without the port, so the gateway is
        // localhost.
        assertEquals("localhost", stateService.getProfile().getGateway());
        // While connected, the notification moves to the id that cannot be cleared.
        assertNotification(VpnStateService.NOTIFICATION_ID_NO_CLEAR, "Connected", R.drawable.ic_noti_connected2);

        // The same broadcast with NOTIFY_ACTION_CONNECT_BTN toggles the connection from outside
        // the main screen; here it disconnects.
        app().sendBroadcast(new Intent(app().getPackageName() + ".notify_me")
                .putExtra(VpnStateService.NOTIFY_ACTION_KEY, VpnStateService.NOTIFY_ACTION_CONNECT_BTN));
        runStartedServices();
        assertEquals(Arrays.asList(State.CONNECTING, State.CONNECTED, State.DISCONNECTING, State.DISABLED), states);
        assertEquals("Connect", button.getText().toString());
        assertNotification(VpnStateService.NOTIFICATION_ID_CAN_CLEAR, "Not connected", R.drawable.ic_noti_noti_disconnected2);
    }

    @Test
    public void refusesAnExpiredAccount() throws Exception {
        // With freeTime 0, registration creates an account with no service time left.
        backend.freeTime = 0;
        // A null prepare result means consent is already given, so the click skips
        // VpnDialogActivity.
        ShadowVpnService.setPrepareResult(null);
        mainScreen().findViewById(R.id.btnConnect).performClick();
        runStartedServices();
        assertEquals(VpnStateService.ErrorState.VIP_EXPIRED, stateService.getErrorState());
        // No profile is set up for an expired account.
        assertNull(stateService.getProfile());
        assertNotification(VpnStateService.NOTIFICATION_ID_CAN_CLEAR, "Connection error", R.drawable.ic_noti_noti_disconnected2);

        stateService.clearErrorState();
        assertEquals(VpnStateService.ErrorState.NO_ERROR, stateService.getErrorState());
    }

    private void assertNotification(int id, String stateLine, int icon) {
        Notification n = shadowOf(app().getSystemService(NotificationManager.class)).getNotification(id);
        // The notification uses a custom RemoteViews layout; inflating it lets the test read its
        // texts.
        View view = n.contentView.apply(app(), null);
        assertEquals(stateLine, ((TextView) view.findViewById(R.id.description)).getText().toString());
        assertEquals("VPN Client", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals(icon, n.getSmallIcon().getResId());
    }
}
