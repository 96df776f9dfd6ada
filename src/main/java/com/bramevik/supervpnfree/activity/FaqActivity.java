/*
 * Shows the FAQ page in a WebView behind a modal progress dialog. onCreate opens the dialog,
 * builds the page URL from the first configured host plus alias and channel query values, and sets
 * FaqWebViewClient on the WebView. dismissLoading is package-visible so other classes here can
 * close the dialog. onDestroy also closes it so it does not outlive the activity.
 */
package com.bramevik.supervpnfree.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.bramevik.supervpnfree.R;

import app.flags.AppInfo;

public class FaqActivity extends BaseActivity {
    private WebView webView;

    /**
     * Null whenever no dialog is showing; dismissLoading resets it, so a second call does nothing.
     */
    private ProgressDialog loadingDialog=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        showLoading();

        webView = findViewById(R.id.webView);

        core.app.lib.model.AppConfig config = core.app.lib.model.AppConfig.getInstance(this);

        // The FAQ page is served by the first configured host
        String url = "http://" + config.getHosts().get(0) +
                "/api/faq.html?alias=" + AppInfo.getAlias(this) + "&channel=" + AppInfo.getChannel(this);
        webView.loadUrl(url);
        webView.setWebViewClient(new FaqWebViewClient(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        dismissLoading();
    }

    final void dismissLoading(){
        if(loadingDialog!=null){
            loadingDialog.dismiss();
            loadingDialog=null;
        }
    }

    private void showLoading(){
        // Indeterminate and not cancelable, so back cannot close it and only dismissLoading does.
        loadingDialog = ProgressDialog.show(this, getString(R.string.connecting), getString(R.string.please_wait), true, false);
    }
}
