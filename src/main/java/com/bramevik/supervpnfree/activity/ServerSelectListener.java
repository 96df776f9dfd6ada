package com.bramevik.supervpnfree.activity;

import android.view.View;

import core.app.lib.model.Server;

// Stores the tapped row's server as the location to connect to
class ServerSelectListener implements View.OnClickListener {
    final LocationActivity activity;

    ServerSelectListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Server server = (Server) v.getTag();
        LocationActivity.config.setLocation(server.getLocation());
        LocationActivity.config.setServerName(server.getName());
        activity.setResult(LocationActivity.RESULT_OK);
        activity.finish();
    }
}
