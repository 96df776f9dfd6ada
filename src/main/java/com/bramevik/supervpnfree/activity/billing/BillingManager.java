package com.bramevik.supervpnfree.activity.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

// Runs purchases through Play Billing and hands what is bought to the listener
public class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener {
    public interface BillingListener {
        // A purchase to verify; finish tells whether the screen closes once it is verified
        void onPurchased(Purchase purchase, boolean finish);

        void onPurchaseFailed();
    }

    private final Activity activity;
    private final BillingListener listener;
    private final BillingClient client;

    public BillingManager(Activity activity, BillingListener listener) {
        this.activity = activity;
        this.listener = listener;
        client = BillingClient.newBuilder(activity).setListener(this).build();
        client.startConnection(this);
    }

    // Purchases still owned from before are verified without closing the screen
    @Override
    public void onBillingSetupFinished(int responseCode) {
        if (responseCode == BillingClient.BillingResponse.OK) {
            for (Purchase p : client.queryPurchases(BillingClient.SkuType.INAPP)) {
                listener.onPurchased(p, false);
            }
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            for (Purchase p : purchases) {
                listener.onPurchased(p, true);
            }
        } else {
            listener.onPurchaseFailed();
        }
    }

    public void purchase(String productId, String skuType) {
        client.launchBillingFlow(activity, productId, skuType);
    }

    public void consume(String purchaseToken) {
        client.consumeAsync(purchaseToken);
    }
}
