package com.bramevik.supervpnfree.activity.ui;

// What the connect button shows for each VPN state
public interface ConnectButtonState {
    void showConnecting();

    void showDisconnected();

    void showConnected();

    void showDisconnecting();

    void showStopped();
}
