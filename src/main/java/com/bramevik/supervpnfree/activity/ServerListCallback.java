package com.bramevik.supervpnfree.activity;

import core.app.lib.model.ServerListResult;
import core.app.lib.model.SpeedTestRequest;

// Stores and shows the fetched servers, then speed-tests each on the speed thread
class ServerListCallback implements core.app.lib.net.ResponseCallback<ServerListResult> {
    final LocationActivity activity;

    ServerListCallback(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        activity.busy = false;
    }

    @Override
    public void onResponse(core.app.lib.net.HttpResponse<ServerListResult> response) {
        if (!response.isSuccess()) {
            activity.busy = false;
            return;
        }
        ServerListResult result = response.getData();
        LocationActivity.config.setServers(result.getServers());
        activity.servers.clear();
        activity.servers.addAll(result.getServers());
        activity.serverAdapter.notifyDataSetChanged();

        for (SpeedTestRequest r : result.getSpeedTestRequests()) {
            activity.speedHandler.post(activity.new SpeedTestTask(r));
        }
        activity.speedHandler.post(new Runnable() {
            public void run() {
                activity.busy = false;
                activity.notifyUi();
            }
        });
    }
}
