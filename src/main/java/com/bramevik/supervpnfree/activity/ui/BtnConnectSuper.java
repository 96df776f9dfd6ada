/*
 * Shows the VPN connection state as an icon plus a button. Each show method of ConnectButtonState
 * sets the icon background, the button text, and whether the button accepts clicks. The button is
 * disabled while connecting or disconnecting, and click listeners go to the inner button rather
 * than to this layout.
 */
package com.bramevik.supervpnfree.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bramevik.supervpnfree.R;

public class BtnConnectSuper extends LinearLayout implements ConnectButtonState {

    private ImageView icon;
    private Button button;

    public BtnConnectSuper(Context context) {
        this(context, null);
    }

    public BtnConnectSuper(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with attachToRoot true inflates the layout as children of this
        // LinearLayout, so the lookups below find views inside it.
        View layout = inflater.inflate(R.layout.layout_btn_state_1, this, true);
        icon = layout.findViewById(R.id.btnIcon);
        button = layout.findViewById(R.id.btnConnect);
    }

    @Override
    public void showConnecting() {
        icon.setBackgroundResource(R.drawable.ic_connect_connecting2);
        button.setEnabled(false);
        button.setText(R.string.status_connecting);
    }

    @Override
    public void showDisconnected() {
        icon.setBackgroundResource(R.drawable.ic_connect_disconnected2);
        button.setEnabled(true);
        button.setText(R.string.btn_connect);
    }

    @Override
    public void showConnected() {
        icon.setBackgroundResource(R.drawable.ic_connect_connected2);
        button.setEnabled(true);
        button.setText(R.string.btn_disconnect);
    }

    @Override
    public void startAnimation(Animation animation) {

    }

    @Override
    public void clearAnimation() {

    }

    @Override
    public void showDisconnecting() {
        icon.setBackgroundResource(R.drawable.ic_connect_connecting2);
        button.setEnabled(false);
        button.setText(R.string.status_disconnecting_servers);
    }

    /**
     * Shows the same icon, text and enabled state as showDisconnected.
     */
    @Override
    public void showStopped() {
        icon.setBackgroundResource(R.drawable.ic_connect_disconnected2);
        button.setEnabled(true);
        button.setText(R.string.btn_connect);
    }

    /**
     * Clicks reach the inner button only, and showConnecting and showDisconnecting disable that
     * button, so the callback does not fire in those states.
     */
    @Override
    public void setOnClickListener(OnClickListener callback) {
        button.setOnClickListener(callback);
    }
}
