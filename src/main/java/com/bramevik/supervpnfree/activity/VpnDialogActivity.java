package com.bramevik.supervpnfree.activity;

import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

// Asks for the VPN permission, then starts the VPN service with the intent it was given
public class VpnDialogActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent prepareIntent = VpnService.prepare(this);
        if (prepareIntent == null) {
            onActivityResult(0, RESULT_OK, null);
        } else {
            startActivityForResult(prepareIntent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            startService((Intent) getIntent().getParcelableExtra("vpn_intent"));
        }
        finish();
    }
}
