package com.bramevik.supervpnfree.activity;

import android.content.DialogInterface;

// Cancel of the payment dialog
class PurchaseCancelListener implements DialogInterface.OnClickListener {
    final ProductActivity activity;

    PurchaseCancelListener(ProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dismissLoading();
    }
}
