package com.bramevik.supervpnfree.logic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.IBinder;

import com.bramevik.supervpnfree.data.VpnProfile;

import java.util.List;

import app.flags.FormatUtil;
import charon.Charon;
import core.app.lib.model.AppConfig;
import core.app.lib.model.Server;
import core.app.lib.model.UserAccount;

/**
 * Brings the tunnel up and down through charon and reports each step to the bound VpnStateService.
 * KEY_LOCATION connects, KEY_RECONNECT connects again to the stored location, no extra disconnects.
 */
public class CharonVpnService extends VpnService implements ServiceConnection {
    private VpnStateService mService;
    // The command that came before VpnStateService was bound
    private Intent pending;
    private AppConfig config;

    @Override
    public void onCreate() {
        config = AppConfig.getInstance(this);
        bindService(new Intent(this, VpnStateService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mService == null) {
            pending = intent;
        } else {
            handleCommand(intent);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        mService = ((VpnStateService.LocalBinder) binder).getService();
        if (pending != null) {
            handleCommand(pending);
            pending = null;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mService = null;
    }

    @Override
    public void onDestroy() {
        unbindService(this);
    }

    private void handleCommand(Intent intent) {
        if (intent.hasExtra("KEY_LOCATION") || intent.getBooleanExtra("KEY_RECONNECT", false)) {
            if (mService.getState() == VpnStateService.State.CONNECTED) {
                Charon.terminate();
            }
            connect(intent.hasExtra("KEY_LOCATION") ? intent.getStringExtra("KEY_LOCATION") : config.getLocation());
        } else {
            mService.setState(VpnStateService.State.DISCONNECTING, this);
            Charon.terminate();
            mService.setState(VpnStateService.State.DISABLED, this);
            stopSelf();
        }
    }

    private void connect(String location) {
        UserAccount account = config.getUserAccount();
        if (account.getServiceTimeLeft() + config.getAccountTime() <= FormatUtil.now()) {
            mService.setError(VpnStateService.ErrorState.VIP_EXPIRED);
            stopSelf();
            return;
        }
        Server server = findServer(location);
        VpnProfile profile = new VpnProfile(server.getHost(), account.getUsername(), account.getPassword());
        mService.startConnection(profile);
        if (Charon.initiate(profile.getGateway(), profile.getUsername(), profile.getPassword())) {
            mService.setLastConnectionTime(FormatUtil.now());
            mService.setState(VpnStateService.State.CONNECTED, this);
        } else {
            mService.setError(VpnStateService.ErrorState.UNREACHABLE);
            mService.setState(VpnStateService.State.DISABLED, this);
        }
    }

    // The chosen server of the location, else the location's last, else ("auto") the first of all
    private Server findServer(String location) {
        List<Server> servers = config.getServers();
        Server found = servers.get(0);
        for (Server s : servers) {
            if (s.getLocation().equals(location)) {
                found = s;
                if (s.getName().equals(config.getServerName())) {
                    break;
                }
            }
        }
        return found;
    }

    // Every connection routes all traffic through the tunnel
    public boolean isUsingSmartRoute() {
        return false;
    }
}
