package com.bramevik.supervpnfree.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevik.supervpnfree.R;
import com.bramevik.supervpnfree.activity.ui.BtnConnectSuper;
import com.bramevik.supervpnfree.logic.VpnStateService;

import app.flags.FlagDrawables;
import core.app.lib.model.AppConfig;

public class MainActivity extends BaseActivity implements VpnStateService.VpnStateListener, ServiceConnection, View.OnClickListener {
    long serviceTimeLeft;
    long serviceTimeStart;
    TextView timeLeftText;
    Handler timerHandler = new Handler();

    private final CountdownTicker ticker = new CountdownTicker(this);
    private AppConfig config;
    private VpnStateService service;
    private BtnConnectSuper connectButton;
    private ImageView locationFlag;
    private TextView locationName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = AppConfig.getInstance(this);
        if (config.getUserAccount() == null) {
            startActivity(new Intent(this, AutoRegisterActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);

        timeLeftText = findViewById(R.id.time_left);
        locationFlag = findViewById(R.id.location_flag);
        locationName = findViewById(R.id.location_name);
        connectButton = findViewById(R.id.btn_connect);
        connectButton.setOnClickListener(this);
        findViewById(R.id.location).setOnClickListener(this);

        Intent intent = new Intent(this, VpnStateService.class);
        startService(new Intent(intent).putExtra(VpnStateService.INIT_SHOW_NOTIFY, true));
        bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        serviceTimeLeft = config.getUserAccount().getServiceTimeLeft();
        serviceTimeStart = config.getAccountTime();
        timerHandler.post(ticker);

        locationFlag.setImageDrawable(FlagDrawables.getDrawable(config.getLocation()));
        locationName.setText(config.getServerName() == null ? config.getLocation() : config.getServerName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        timerHandler.removeCallbacks(ticker);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (service != null) {
            service.unregisterListener(this);
            unbindService(this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ((VpnStateService.LocalBinder) binder).getService();
        service.registerListener(this);
        stateChanged();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    @Override
    public void stateChanged() {
        switch (service.getState()) {
            case CONNECTING:
                connectButton.showConnecting();
                break;
            case CONNECTED:
                connectButton.showConnected();
                break;
            case DISCONNECTING:
                connectButton.showDisconnecting();
                break;
            default:
                if (service.getErrorState() == VpnStateService.ErrorState.NO_ERROR) {
                    connectButton.showDisconnected();
                } else {
                    connectButton.showStopped();
                }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.location) {
            startActivity(new Intent(this, LocationActivity.class));
        } else if (service != null) {
            service.notifyBtnClick();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_products) {
            startActivity(new Intent(this, ProductActivity.class));
        } else if (id == R.id.action_faq) {
            startActivity(new Intent(this, FaqActivity.class));
        } else if (id == R.id.action_about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (id == R.id.action_support) {
            startActivity(new Intent(this, TicketDetailActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
