package com.bramevik.supervpnfree.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevik.supervpnfree.R;
import com.bramevik.supervpnfree.activity.adapter.ServerListAdapter2;

import core.app.lib.model.AppConfig;
import core.app.lib.model.UserAccount;
import core.app.lib.net.HttpClient;
import core.app.lib.net.HttpRequest;

// The support ticket: its messages and a reply box
public class TicketDetailActivity extends BaseActivity implements View.OnClickListener {
    ServerListAdapter2 messageAdapter;
    TextView statusText;
    EditText replyInput;
    ProgressDialog replyDialog;

    private ListView messageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_detail);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        messageList = findViewById(R.id.listView_message);
        statusText = findViewById(R.id.status_text);
        replyInput = findViewById(R.id.reply_input);
        findViewById(R.id.button_send).setOnClickListener(this);

        messageAdapter = new ServerListAdapter2(this);
        messageList.setAdapter(messageAdapter);

        HttpClient.send(newRequest("/api/ticket/detail.json"), new TicketDetailLoadCallback(this));
    }

    private HttpRequest newRequest(String path) {
        AppConfig config = AppConfig.getInstance(this);
        UserAccount account = config.getUserAccount();
        HttpRequest request = new HttpRequest();
        request.setHosts(config.getHosts());
        request.setPath(path);
        request.addParam("username", account.getUsername());
        request.addParam("password", account.getPassword());
        return request;
    }

    // Sends the reply
    @Override
    public void onClick(View v) {
        HttpRequest request = newRequest("/api/ticket/reply.json");
        request.addParam("content", replyInput.getText().toString());
        replyDialog = ProgressDialog.show(this, getString(R.string.connecting), getString(R.string.please_wait), true, false);
        HttpClient.send(request, new TicketDetailCallback(this));
    }

    // Keeps the reply's text so that it can be sent again
    void onReplyFailed(Dialog dialog) {
        dialog.dismiss();
    }

    void refreshList() {
        messageList.setSelection(messageAdapter.getCount() - 1);
    }

    void showList() {
        messageList.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.GONE);
    }

    void showStatus() {
        messageList.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
