/*
 * Follows a purchase of service time. Tapping Buy without a payment the backend has confirmed
 * leaves the time unchanged. A pending purchase found by a new product screen is reported as not
 * verified. Once the backend accepts its token, the dialog's positive button credits the product's
 * days, shows the done toast and consumes the purchase, and the screen stays open.
 */
package com.bramevik.supervpnfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.bramevik.supervpnfree.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import core.app.lib.model.AppConfig;

public class ProductTest extends TestHost {
    @Test
    public void buysServiceTime() throws Exception {
        ProductActivity activity = open(R.id.action_products, ProductActivity.class);
        AppConfig config = AppConfig.getInstance(activity);
        long timeLeft = config.getUserAccount().getServiceTimeLeft();
        ((ListView) activity.findViewById(R.id.listView_product)).getAdapter().getView(0, null, null).findViewById(R.id.product_buy).performClick();
        // Waits until the dialog shown for the buy has closed again.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(timeLeft, config.getUserAccount().getServiceTimeLeft());

        BillingClient.addPurchase(new Purchase("vip_30", "token-1", "order-1"));
        ProductActivity owned = Robolectric.buildActivity(ProductActivity.class).setup().get();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Payment not verified", shadowOf(dialog).getMessage().toString());

        backend.markPaid("token-1");
        // Pressed after markPaid, so this second verification of token-1 succeeds.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // vip_30 adds 30 days; a bound of 29 days above the old time leaves room for time passing
        // during the test.
        await(() -> config.getUserAccount().getServiceTimeLeft() > timeLeft + 29 * 86400000L);
        assertEquals(owned.getString(R.string.server_payment_done), ShadowToast.getTextOfLatestToast());
        // No purchases left shows that the credited purchase was consumed.
        assertTrue(BillingClient.newBuilder(owned).build().queryPurchases(BillingClient.SkuType.INAPP).isEmpty());
        assertFalse(owned.isFinishing());
    }
}
