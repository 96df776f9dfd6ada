package com.bramevik.supervpnfree.activity;

import android.content.Intent;
import android.view.View;

import com.bramevik.supervpnfree.R;

import core.app.lib.model.AppConfig;
import core.app.lib.model.RegisterResult;

// Stores the new account and config and returns to the main screen; a failure shows the form again
class RegisterCallback implements core.app.lib.net.ResponseCallback<RegisterResult> {
    final AutoRegisterActivity activity;

    RegisterCallback(AutoRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        showForm(activity.getString(R.string.server_rpc_fail));
    }

    @Override
    public void onResponse(core.app.lib.net.HttpResponse<RegisterResult> response) {
        if (!response.isSuccess()) {
            showForm(response.getMessage());
            return;
        }
        RegisterResult result = response.getData();
        AppConfig config = AppConfig.getInstance(activity);
        config.setUserAccount(result.getAccount());
        config.setServers(result.getServers());
        config.setProducts(result.getProducts());
        config.setUpdateInfo(result.getUpdateInfo());

        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    private void showForm(String status) {
        activity.progressView.setVisibility(View.GONE);
        activity.formView.setVisibility(View.VISIBLE);
        activity.statusText.setText(status);
    }
}
