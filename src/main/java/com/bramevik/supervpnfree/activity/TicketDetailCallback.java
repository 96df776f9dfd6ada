/*
 * Handles the reply to a ticket reply for TicketDetailActivity. On success it closes the reply
 * dialog and clears the input. If the returned ticket holds messages, it loads them into the
 * adapter and shows the list. A network failure or an unsuccessful reply shows a toast and passes
 * the dialog to onReplyFailed.
 */
package com.bramevik.supervpnfree.activity;

import android.widget.Toast;

import com.bramevik.supervpnfree.R;

import java.util.List;

import core.app.lib.model.ServerItem;
import core.app.lib.model.TicketList;

class TicketDetailCallback implements core.app.lib.net.ResponseCallback<TicketList> {
    final TicketDetailActivity activity;

    TicketDetailCallback(TicketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, R.string.server_rpc_fail, Toast.LENGTH_SHORT).show();
        activity.onReplyFailed(activity.replyDialog);
    }

    @Override
    public void onResponse(core.app.lib.net.HttpResponse<TicketList> response) {
        if (response.isSuccess()) {
            // replyDialog can be null, so it is checked here; onReplyFailed receives it unchecked.
            if (activity.replyDialog != null) {
                activity.replyDialog.dismiss();
            }
            //清空输入框
            activity.replyInput.setText(null);
            //重新加载列表
            List<ServerItem> list = response.getData().getItems();

            // An empty item list leaves the old messages on screen, even though the input was
            // already cleared.
            if (list.size() > 0) {
                activity.messageAdapter.setItems(list);
                activity.refreshList();
                activity.showList();
            }
        } else {
            Toast.makeText(activity, R.string.server_rpc_fail, Toast.LENGTH_SHORT).show();
            activity.onReplyFailed(activity.replyDialog);
        }
    }
}
