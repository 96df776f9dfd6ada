// Stand-in for Google Play Billing, which no registry here serves. It answers unpaid: every
// purchase flow ends cancelled by the user and nothing is owned, unless a test calls addPurchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static class SkuType {
        public static final String INAPP = "inapp";
    }

    public static class BillingResponse {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    private static final List<Purchase> owned = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    // Only a test calls this
    public static synchronized void addPurchase(Purchase purchase) {
        owned.add(purchase);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Always reports OK, on the main thread, without binding to the Play service.
        handler.post(() -> stateListener.onBillingSetupFinished(BillingResponse.OK));
    }

    /**
     * Never shows a purchase screen, unlike Google Play: every flow reports USER_CANCELED with a
     * null list to the listener on the main thread.
     */
    public int launchBillingFlow(Activity activity, String sku, String skuType) {
        handler.post(() -> listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
        return BillingResponse.OK;
    }

    public List<Purchase> queryPurchases(String skuType) {
        synchronized (BillingClient.class) {
            return new ArrayList<>(owned);
        }
    }

    public void consumeAsync(String purchaseToken) {
        synchronized (BillingClient.class) {
            owned.removeIf(p -> p.getPurchaseToken().equals(purchaseToken));
        }
    }
}
