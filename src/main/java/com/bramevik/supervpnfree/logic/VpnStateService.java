/*
 * Holds the VPN connection state, error, IMC state and remediation instructions in one bound
 * service and mirrors them into a status notification. Writers call setState, setError,
 * setImcState or startConnection. Each change is posted to a Handler created in onCreate and
 * applied there, and registered listeners are told and showNotification rebuilds the notification
 * only if something actually changed. The notification's button and icon send broadcasts to a
 * receiver registered in onCreate. notifyBtnClick and notifyIconClick start CharonVpnService,
 * going through VpnDialogActivity when VPN permission is still missing.
 */
package com.bramevik.supervpnfree.logic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.VpnService;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import core.app.lib.model.AppConfig;

import com.bramevik.supervpnfree.R;
import com.bramevik.supervpnfree.activity.MainActivity;
import com.bramevik.supervpnfree.activity.VpnDialogActivity;
import com.bramevik.supervpnfree.data.VpnProfile;
import com.bramevik.supervpnfree.logic.imc.ImcState;
import com.bramevik.supervpnfree.logic.imc.RemediationInstruction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

public class VpnStateService extends Service {

    public static final String NOTIFY_ACTION_KEY = "NOTIFY_ACTION_KEY";
    public static final String NOTIFY_ACTION_CONNECT_BTN = "NOTIFY_ACTION_CONNECT_BTN";
    public static final String NOTIFY_ACTION_CONNECT_ICON = "NOTIFY_ACTION_CONNECT_ICON";

    /**
     * Built from the package name in onCreate and shared by the receiver filter and every
     * notification PendingIntent, so the action in each PendingIntent matches the registered
     * filter.
     */
    private static String NOTIFY_BROADCAST;
    public static String INIT_SHOW_NOTIFY = "INIT_SHOW_NOTIFY";

    /**
     * 3051 is the ongoing id used with startForeground while connected; 3052 is the dismissible id
     * posted in every other state.
     */
    public static final int NOTIFICATION_ID_NO_CLEAR = 3051;
    public static final int NOTIFICATION_ID_CAN_CLEAR = 3052;

    /**
     * The last CharonVpnService passed to setState. While it is null, showNotification neither
     * starts nor stops foreground.
     */
    private CharonVpnService vpnService;

    /**
     * Whether the connection uses smart routing, as reported on the last state change
     */
    private boolean isSmartRoute = false;

    /**
     * Interface to inform listeners about changes in the VPN state and error cause
     */
    public interface VpnStateListener {
        void stateChanged();
    }

    /**
     * VPN state errors which are passed on to listeners.
     */
    public enum ErrorState {
        NO_ERROR,
        AUTH_FAILED,
        PEER_AUTH_FAILED,
        LOOKUP_FAILED,
        UNREACHABLE,
        GENERIC_ERROR,
        ACQUIRE_FAIL,
        VIP_EXPIRED,
        PURCHASE_REQUIRED
    }

    /**
     * Current VPN connection state
     */
    public enum State {
        DISABLED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING
    }

    /**
     * registerListener rejects duplicates; notifyListeners iterates the list on the Handler
     * thread.
     */
    private final List<VpnStateListener> mListeners = new ArrayList<VpnStateListener>();
    private final IBinder mBinder = new LocalBinder();
    /**
     * Incremented by each startConnection, so a value read before a new connection differs from
     * one read after it.
     */
    private long mConnectionID = 0;
    private State mState = State.DISABLED;
    private ErrorState mError = ErrorState.NO_ERROR;
    private ImcState mImcState = ImcState.UNKNOWN;
    private final LinkedList<RemediationInstruction> mRemediationInstructions = new LinkedList<RemediationInstruction>();
    private VpnProfile mProfile;

    private Handler mHandler;

    private final NotifyActionReceiver notifyReceiver = new NotifyActionReceiver(this);

    private AppConfig config;

    private long lastConnectionTime = 0L;

    @Override
    public void onCreate() {
        NOTIFY_BROADCAST = getPackageName() + ".notify_me";
        // Handler() binds to the looper of the thread running onCreate, which for a service is the
        // main thread, so every change posted through notifyListeners runs there in posting order.
        mHandler = new Handler();
        config = AppConfig.getInstance(this);
        createNotificationChannel();
        registerReceiver(notifyReceiver, new IntentFilter(NOTIFY_BROADCAST));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(notifyReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only an intent whose INIT_SHOW_NOTIFY is true shows the notification. A null intent or a
        // missing extra does nothing, and START_NOT_STICKY asks the system not to recreate the
        // service once it is killed.
        if (intent != null) {
            if (intent.getBooleanExtra(INIT_SHOW_NOTIFY, false)) {
                showNotification();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Class used for the client Binder.
     */
    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            // Return this instance so clients can call public methods
            return VpnStateService.this;
        }
    }

    public void registerListener(VpnStateListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(VpnStateListener listener) {
        mListeners.remove(listener);
    }

    /**
     * The check and the change both run later on the Handler thread. change.call() mutates state
     * and reports whether anything differs, and only a true result reaches listeners and rebuilds
     * the notification. Any exception, from the change or from a listener, is printed and dropped.
     */
    private void notifyListeners(Callable<Boolean> change) {
        mHandler.post(new Runnable() {
            public void run() {
                try {
                    if (change.call()) {
                        for (VpnStateListener listener : mListeners) {
                            listener.stateChanged();
                        }
                        showNotification();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * vpnService and isSmartRoute are updated at once on the caller's thread, and vpnService must
     * not be null because isUsingSmartRoute is called on it. For CONNECTING the error is also
     * reset immediately, while mState changes later on the Handler thread. Setting the same state
     * twice notifies nothing.
     */
    public void setState(final State state, CharonVpnService vpnService) {
        this.vpnService = vpnService;
        isSmartRoute = vpnService.isUsingSmartRoute();
        if (state == State.CONNECTING) {
            this.mError = ErrorState.NO_ERROR;
        }

        notifyListeners(new Callable<Boolean>() {
            public Boolean call() {
                if (mState != state) {
                    mState = state;
                    return true;
                }
                return false;
            }
        });
    }

    public void setError(final ErrorState error) {
        notifyListeners(new Callable<Boolean>() {
            public Boolean call() {
                if (mError != error) {
                    mError = error;
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Moving to UNKNOWN always clears the remediation instructions, even when mImcState was
     * already UNKNOWN, in which case no listener is told.
     */
    public void setImcState(final ImcState state) {
        notifyListeners(new Callable<Boolean>() {
            public Boolean call() {
                if (state == ImcState.UNKNOWN) {
                    mRemediationInstructions.clear();
                }
                if (mImcState != state) {
                    mImcState = state;
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Posted to the same Handler as the state changes, so instructions are added in order with
     * those changes and after any clear posted earlier.
     */
    public void addRemediationInstruction(final RemediationInstruction instruction) {
        mHandler.post(new Runnable() {
            public void run() {
                mRemediationInstructions.add(instruction);
            }
        });
    }

    public State getState() {
        return mState;
    }

    public ErrorState getErrorState() {
        return mError;
    }

    public ImcState getImcState() {
        return mImcState;
    }

    public VpnProfile getProfile() {
        return mProfile;
    }

    public long getConnectionID() {
        return mConnectionID;
    }

    /**
     * A read-only view over the live list, not a copy; items appended later on the Handler thread
     * show up in it.
     */
    public List<RemediationInstruction> getRemediationInstructions() {
        return Collections.unmodifiableList(mRemediationInstructions);
    }

    /**
     * Always reports a change, so listeners hear of every new connection even when the profile and
     * states are unchanged. The ID increment and all the resets happen together in one posted
     * step.
     */
    public void startConnection(final VpnProfile profile) {
        notifyListeners(new Callable<Boolean>() {
            public Boolean call() {
                mConnectionID++;
                mProfile = profile;
                mState = State.CONNECTING;
                mError = ErrorState.NO_ERROR;
                mImcState = ImcState.UNKNOWN;
                mRemediationInstructions.clear();
                return true;
            }
        });
    }

    public void setLastConnectionTime(long lastConnectionTime) {
        this.lastConnectionTime = lastConnectionTime;
    }

    public long getLastConnectionTime() {
        return lastConnectionTime;
    }

    private static final String NOTIFICATION_CHANNEL = "com.bramevik.supervpnfree.logic.CharonVpnService.VPN_STATE_NOTIFICATION";

    /**
     * Channels exist only from API 26, so on older systems nothing is created here.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            // Low importance, visible on the lock screen, without a badge
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL, name, importance);
            channel.setDescription(description);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setShowBadge(false);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }


    /**
     * Any error wins over the state. For example, CONNECTED with AUTH_FAILED yields the connection
     * error line, and DISABLED with NO_ERROR falls through to not connected.
     */
    private String getNotificationMsg() {
        Resources res = getResources();
        int id = R.string.statusline_not_connected;
        if (mError != ErrorState.NO_ERROR) {
            id = R.string.statusline_connection_error;
        } else if (mState == State.CONNECTED) {
            id = R.string.statusline_connected;
        } else if (mState == State.CONNECTING) {
            id = R.string.statusline_trying;
        } else if (mState == State.DISCONNECTING) {
            id = R.string.statusline_disconnecting;
        }
        return res.getString(id);
    }

    /**
     * The title is the app name, then " - " and the server name when one is set, then the
     * favorite-app text only when the state is CONNECTED with smart routing on. With no server
     * name and no smart routing, the title is the app name alone.
     */
    private String getNotificationTitle(State state, boolean isSmartRouting) {
        String serverName = config.getServerName();
        String notiTitle = getResources().getString(R.string.app_name);
        if (serverName != null) {
            notiTitle = notiTitle + " - " + serverName;
        }
        if (state == State.CONNECTED && isSmartRouting) {
            notiTitle += getString(R.string.favorite_app_noti);
        }

        return notiTitle;
    }

    private int getSmallIcon() {
        if (mState == State.CONNECTED) {
            return R.drawable.ic_noti_connected2;
        } else if (mState == State.CONNECTING || mState == State.DISCONNECTING) {
            return R.drawable.ic_noti_connecting2;
        } else {
            return R.drawable.ic_noti_noti_disconnected2;
        }
    }

    /**
     * Rebuilds the whole notification from the current fields each time, and reads smart routing
     * live from vpnService rather than from the cached isSmartRoute.
     */
    public void showNotification() {
        boolean smartRouting = false;
        if (vpnService != null) {
            smartRouting = vpnService.isUsingSmartRoute();
        }

        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.layout_notification);
        rv.setImageViewResource(R.id.background, R.drawable.bg_notification);
        rv.setTextViewText(R.id.title, getNotificationTitle(mState, smartRouting));
        rv.setTextViewText(R.id.description, getNotificationMsg());
        rv.setImageViewResource(R.id.notify_icon, getSmallIcon());
        rv.setTextViewText(R.id.notify_btn, getString(mState == State.CONNECTED ? R.string.btn_disconnect : R.string.btn_connect));
        // The distinct request codes 3 and 4 keep the two broadcasts apart. With
        // FLAG_UPDATE_CURRENT, PendingIntents that differ only in extras would share one, and the
        // later extra would replace the earlier.
        rv.setOnClickPendingIntent(R.id.notify_btn, notifyAction(NOTIFY_ACTION_CONNECT_BTN, 3));
        rv.setOnClickPendingIntent(R.id.notify_icon, notifyAction(NOTIFY_ACTION_CONNECT_ICON, 4));

        NotificationCompat.Builder nb = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL);
        nb.setCategory(NotificationCompat.CATEGORY_SERVICE);
        nb.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        nb.setSmallIcon(getSmallIcon());
        nb.setContent(rv);

        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        nb.setContentIntent(PendingIntent.getActivity(this, 2, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Notification notification = nb.build();

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // When connected, the dismissible notification is cancelled and the same content becomes
        // the ongoing foreground one under 3051. Otherwise foreground ends and its notification is
        // removed, and the content is posted under 3052, where the user can swipe it away.
        if (mState == State.CONNECTED) {
            rv.setTextColor(R.id.description, getResources().getColor(R.color.color_green_1));
            nm.cancel(NOTIFICATION_ID_CAN_CLEAR);
            notification.flags |= Notification.FLAG_NO_CLEAR;
            if (vpnService != null) {
                vpnService.startForeground(NOTIFICATION_ID_NO_CLEAR, notification);
            }
        } else {
            rv.setTextColor(R.id.description, getResources().getColor(R.color.color_black_3));
            if (vpnService != null) {
                vpnService.stopForeground(true);
            }
            nm.notify(NOTIFICATION_ID_CAN_CLEAR, notification);
        }
    }

    private PendingIntent notifyAction(String action, int requestCode) {
        Intent intent = new Intent(NOTIFY_BROADCAST).putExtra(NOTIFY_ACTION_KEY, action);
        return PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * VpnService.prepare returns null once the user has granted VPN permission. In that case
     * CharonVpnService is started directly with the configured location; otherwise the same intent
     * travels inside the VpnDialogActivity launch.
     */
    public void notifyBtnClick() {
        if (mState == State.CONNECTED) {
            disconnect();
        } else {
            Intent prepareIntent = VpnService.prepare(this);
            Context context = getApplicationContext();

            // Start the VPN service for the configured location, asking for VPN permission first if needed
            Intent intent = new Intent(context, CharonVpnService.class);
            intent.putExtra("KEY_LOCATION", config.getLocation());

            if (prepareIntent == null) {
                context.startService(intent);
            } else {
                startVpnDialog(context, intent);
            }
        }
    }

    private void startVpnDialog(Context context, Intent intent) {
        Intent launchVpnDialog = new Intent(context, VpnDialogActivity.class);
        launchVpnDialog.putExtra("vpn_intent", intent);
        // NEW_TASK is required because the activity is started from a service context rather than
        // from an activity.
        launchVpnDialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(launchVpnDialog);
    }

    /**
     * Uses the same permission check as notifyBtnClick, but the intent carries KEY_RECONNECT
     * instead of a location, whatever the current state.
     */
    void notifyIconClick() {
        Intent prepareIntent = VpnService.prepare(this);
        Context context = getApplicationContext();

        // Start the VPN service with a reconnect request, asking for VPN permission first if needed
        Intent intent = new Intent(context, CharonVpnService.class);
        intent.putExtra("KEY_RECONNECT", true);

        if (prepareIntent == null) {
            context.startService(intent);
        } else {
            startVpnDialog(context, intent);
        }
    }

    /**
     * Quit the current running VPN connection
     */
    public void disconnect() {
        // Sends CharonVpnService an intent with neither KEY_LOCATION nor KEY_RECONNECT, unlike
        // notifyBtnClick and notifyIconClick.
        Context context = getApplicationContext();
        Intent intent = new Intent(context, CharonVpnService.class);
        context.startService(intent);
    }

    /**
     * Writes mError directly on the caller's thread without posting, so no listener is told and
     * the notification is not rebuilt.
     */
    public void clearErrorState() {
        mError = ErrorState.NO_ERROR;
    }

    public boolean isUsingSmartRoute() {
        return isSmartRoute;
    }

}
