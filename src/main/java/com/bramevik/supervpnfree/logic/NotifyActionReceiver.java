package com.bramevik.supervpnfree.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Runs the notification's button and icon taps on the service that registered it
class NotifyActionReceiver extends BroadcastReceiver {
    final VpnStateService service;

    NotifyActionReceiver(VpnStateService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra(VpnStateService.NOTIFY_ACTION_KEY);
        if (VpnStateService.NOTIFY_ACTION_CONNECT_BTN.equals(action)) {
            service.notifyBtnClick();
        } else if (VpnStateService.NOTIFY_ACTION_CONNECT_ICON.equals(action)) {
            service.notifyIconClick();
        }
    }
}
