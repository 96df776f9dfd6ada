package com.bramevik.supervpnfree.activity;

import com.android.billingclient.api.Purchase;
import com.bramevik.supervpnfree.activity.billing.BillingManager;

// Verifies what billing reports bought; a cancelled or failed purchase closes the loading
class BillingEventListener implements BillingManager.BillingListener {
    final ProductActivity activity;

    BillingEventListener(ProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchased(Purchase purchase, boolean finish) {
        activity.verifyPurchase(purchase, finish);
    }

    @Override
    public void onPurchaseFailed() {
        activity.dismissLoading();
    }
}
