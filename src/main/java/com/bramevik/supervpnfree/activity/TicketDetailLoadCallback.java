/*
 * Loads a ticket's messages into TicketDetailActivity. A non-empty list fills the adapter and
 * shows the list; every other outcome ends in showStatus.
 */
package com.bramevik.supervpnfree.activity;

import com.bramevik.supervpnfree.R;

import java.util.List;

import core.app.lib.model.ServerItem;
import core.app.lib.model.TicketList;

class TicketDetailLoadCallback implements core.app.lib.net.ResponseCallback<TicketList> {
    final TicketDetailActivity activity;

    TicketDetailLoadCallback(TicketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        activity.showStatus();
    }

    @Override
    public void onResponse(core.app.lib.net.HttpResponse<TicketList> response) {
        if (response.isSuccess()) {
            List<ServerItem> list = response.getData().getItems();

            if (list.size() > 0) {
                activity.messageAdapter.setItems(list);
                activity.refreshList();
                activity.showList();
                return;
            }
        } else {
            // Only an unsuccessful reply sets an error text. A network failure or an empty list
            // shows the status view with whatever text it already holds.
            activity.statusText.setText(R.string.server_unknow_error);
        }

        activity.showStatus();
    }
}
