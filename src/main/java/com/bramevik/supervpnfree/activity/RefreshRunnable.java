package com.bramevik.supervpnfree.activity;

// Shows the speeds measured so far
class RefreshRunnable implements Runnable {
    final LocationActivity activity;

    RefreshRunnable(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.serverAdapter.notifyDataSetChanged();
    }
}
