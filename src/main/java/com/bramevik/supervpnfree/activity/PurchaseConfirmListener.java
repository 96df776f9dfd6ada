package com.bramevik.supervpnfree.activity;

import android.content.DialogInterface;

import com.android.billingclient.api.Purchase;

// Retry of the payment dialog: verifies the purchase again
class PurchaseConfirmListener implements DialogInterface.OnClickListener {
    final ProductActivity activity;
    final Purchase purchase;
    final boolean finish;

    PurchaseConfirmListener(ProductActivity activity, Purchase purchase, boolean finish) {
        this.activity = activity;
        this.purchase = purchase;
        this.finish = finish;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.verifyPurchase(purchase, finish);
    }
}
