/*
 * Shows the installed app version and, when the shared AppConfig holds update info with a higher
 * version code, reveals an update label and button. onCreate binds the views and attaches
 * UpdateClickListener, then fills the version text. Only after that does it run checkForUpdate,
 * which needs config and both update views to be set. openUrl is package-visible so other classes
 * in this package can call it.
 */
package com.bramevik.supervpnfree.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bramevik.supervpnfree.R;

import core.app.lib.model.UpdateInfo;

public class AboutActivity extends BaseActivity {

    private TextView versionText;
    private TextView updateLabel;
    private Button updateButton;

    /**
     * Shared AppConfig instance, set in onCreate before checkForUpdate reads its update info.
     */
    core.app.lib.model.AppConfig config;

    // Opens the link in a browser; shows a toast when no browser is installed
    void openUrl(String url)   {
        // ACTION_VIEW lets the system pick the app that handles the link; when none is installed,
        // startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), R.string.no_browser, Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        config = core.app.lib.model.AppConfig.getInstance(this);

        versionText = findViewById(R.id.textView_app_version);
        updateLabel = findViewById(R.id.about_new_version);
        updateButton = findViewById(R.id.button_update_apk);

        updateButton.setOnClickListener( new UpdateClickListener(this) );

        try{
            // versionName goes into the format specifier of the version string resource. If the
            // package lookup or the formatting throws, the catch below only prints the trace and
            // the text view keeps its layout text.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            String template_version=getResources().getString(R.string.version);
            versionText.setText(String.format(template_version, version));
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        checkForUpdate();
    }

    // Shows the update button when the server reports a newer version code
    private void checkForUpdate() {
        try{
            // Example: installed versionCode 12 and server code 13 show the label and button. A
            // server code of 12, or a null UpdateInfo, leaves both views as the layout set them.
            int version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

            UpdateInfo update = config.getUpdateInfo();
            if (update != null && update.getVersionCode() > version) {
                updateLabel.setVisibility(View.VISIBLE);
                updateButton.setVisibility(View.VISIBLE);

                updateButton.setText(R.string.update_to_new_version);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate arrives as android.R.id.home and simply closes this
        // screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
