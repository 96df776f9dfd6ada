/*
 * Registers this device with the backend, using a username passed in the intent. If
 * READ_PHONE_STATE is already granted, onCreate sends at once; otherwise it requests permissions
 * and onRequestPermissionsResult sends instead. sendRegistration hides the form, shows progress
 * and posts one request with device and app details plus a secret derived from the username and
 * device id. The outcome goes to RegisterCallback, and the register button gets a
 * RegisterClickListener.
 */
package com.bramevik.supervpnfree.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bramevik.supervpnfree.R;

import core.app.lib.model.RegisterResult;
import app.flags.AppInfo;
import app.flags.DeviceInfo;

public class AutoRegisterActivity extends BaseActivity {
    /**
     * Read from the I_USERNAME extra in onCreate; null when the extra is absent.
     */
    private String username;
    private core.app.lib.model.AppConfig config;
    private Button registerButton;

    TextView statusText;
    View progressView;
    View formView;

    /**
     * Built by the field initializer, so it already holds this activity before onCreate runs.
     */
    private core.app.lib.net.ResponseCallback<RegisterResult> registerCallback=new RegisterCallback(this);

    /**
     * onCreate must have bound progressView and formView and loaded config, because all three are
     * used here.
     */
    final void sendRegistration() {
        progressView.setVisibility(View.VISIBLE);
        formView.setVisibility(View.GONE);

        String deviceId=DeviceInfo.getDeviceId(this);
        core.app.lib.net.HttpRequest request=new core.app.lib.net.HttpRequest();
        request.setHosts(config.getHosts());
        request.setPath("/api/register.json");
        request.addParam("username", username);
        request.addParam("platform", "a");
        request.addParam("channel", AppInfo.getChannel(this));
        request.addParam("alias", AppInfo.getAlias(this));
        request.addParam("deviceId", deviceId);
        request.addParam("manufacturer", DeviceInfo.getManufacturer());
        request.addParam("model", DeviceInfo.getModel());
        request.addParam("display", DeviceInfo.getDisplay());
        // Reading the IMSI needs READ_PHONE_STATE, which is why onCreate asks for that permission
        // before the first send.
        request.addParam("imsi", DeviceInfo.getImsi(this));
        request.addParam("serial", DeviceInfo.getSerial());
        // Numeric values are turned into strings by concatenating them with an empty string.
        request.addParam("appVersionCode", "" + DeviceInfo.getVersionCode(this));
        request.addParam("appVersion", DeviceInfo.getVersionName(this));
        request.addParam("androidVersion", "" + DeviceInfo.getAndroidVersion(this) );

        // The secret is built from the same deviceId sent above, so the two parameters match
        // within one request.
        request.addParam("secret", DeviceInfo.makeSecret(username, deviceId) );

        request.addParam("package", AppInfo.getPackage(this));
        request.addParam("sign", AppInfo.getSignature(this));

        request.addParam("localGeo", AppInfo.getLocalGeo(this));

        core.app.lib.net.HttpClient.send(request, registerCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_register);

        config = core.app.lib.model.AppConfig.getInstance(this);

        progressView = findViewById(R.id.progress);
        formView = findViewById(R.id.form);

        registerButton = findViewById(R.id.button_register);
        registerButton.setOnClickListener(new RegisterClickListener(this));

        statusText = findViewById(R.id.status_text);

        username = getIntent().getStringExtra("I_USERNAME");

        // Only READ_PHONE_STATE is checked, but the request also asks for WRITE_EXTERNAL_STORAGE.
        // Request code 501 ties the answer to onRequestPermissionsResult.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            sendRegistration();
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 501);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is not read, so any answer to request 501, granted or denied, leads to one
        // registration attempt.
        if (requestCode == 501) {
            sendRegistration();
        }
    }

}
