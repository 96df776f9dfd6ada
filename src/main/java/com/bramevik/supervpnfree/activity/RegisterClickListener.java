package com.bramevik.supervpnfree.activity;

import android.view.View;

// Sends the registration again
class RegisterClickListener implements View.OnClickListener {
    final AutoRegisterActivity activity;

    RegisterClickListener(AutoRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendRegistration();
    }
}
