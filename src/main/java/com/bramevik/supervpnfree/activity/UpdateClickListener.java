package com.bramevik.supervpnfree.activity;

import android.view.View;

// Opens the url of the newer version
class UpdateClickListener implements View.OnClickListener {
    final AboutActivity activity;

    UpdateClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openUrl(activity.config.getUpdateInfo().getUrl());
    }
}
