/*
 * Lists in-app products, buys one through Google Play billing, then applies the purchase on the
 * backend. launchPurchase shows a progress dialog and asks BillingManager for the product, and
 * purchase events come back through the BillingEventListener given to it. verifyPurchase sends the
 * token, product id and order id with the user's credentials to the payment endpoint.
 * PaymentCallback consumes the purchase only after the server accepts it and stores the returned
 * account; otherwise a non-cancelable dialog offers retry or cancel.
 */
package com.bramevik.supervpnfree.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.bramevik.supervpnfree.R;
import com.bramevik.supervpnfree.activity.adapter.ProductListAdapter;
import com.bramevik.supervpnfree.activity.billing.BillingManager;

import core.app.lib.model.Product;
import core.app.lib.model.UserAccount;

public class ProductActivity extends BaseActivity {
    private ListView productListView;
    private core.app.lib.model.AppConfig config;

    /**
     * Null when no dialog is shown; showLoading and dismissLoading keep at most one dialog open.
     */
    private ProgressDialog loadingDialog = null;

    BillingManager billing;

    /**
     * Created while the activity is constructed, so tasks posted to it run on the main thread.
     */
    Handler handler=new Handler();

    /**
     * Made in the field declaration, so it exists before onCreate passes it to BillingManager.
     */
    private BillingManager.BillingListener billingListener=new BillingEventListener(this);


    void launchPurchase(Product selectedProduct ) {
        showLoading();

        // Bought as a one-time in-app item (SkuType.INAPP).
        billing.purchase( selectedProduct.getProductId(), BillingClient.SkuType.INAPP );
    }

    // Handles the server's answer to a Google Play purchase
    private class PaymentCallback implements core.app.lib.net.ResponseCallback<UserAccount>{
        private Purchase purchase;
        /**
         * When true, a successful server reply also closes this activity after setting RESULT_OK.
         */
        private boolean finish;

        public PaymentCallback(Purchase purchase, boolean finish){
            this.purchase=purchase;
            this.finish=finish;
        }

        @Override
        public void onFailure() {
            // A network failure shows the same dialog as a server rejection; the purchase and
            // finish flag are passed on to its retry listener.
            dismissLoading();

            showPaymentDialog(getResources().getString(R.string.server_unknow_error), purchase, finish);
        }

        @Override
        public void onResponse(core.app.lib.net.HttpResponse<UserAccount> response) {
            dismissLoading();

            if(response.isSuccess()){
                //通知服务器成功,允许消耗掉
                billing.consume( purchase.getPurchaseToken() );

                // Replaces the stored account with the one the server returned.
                config.setUserAccount(response.getData());

                Toast.makeText(ProductActivity.this, R.string.server_payment_done, Toast.LENGTH_LONG).show();

                setResult(RESULT_OK);

                if(finish){
                    finish();
                }
            }
            else{
                // The server's message text is shown as it is.
                showPaymentDialog(response.getMessage(), purchase, finish);
            }
        }
    }

    /**
     * Needs config from onCreate and a stored UserAccount. Both the account credentials and the
     * sign-in credentials go with the request.
     */
    final void verifyPurchase(Purchase purchase, boolean finish) {
        UserAccount account = config.getUserAccount();

        core.app.lib.net.HttpRequest request=new core.app.lib.net.HttpRequest();
        request.setHosts( config.getHosts() );
        request.setPath("/api/payment/applyGooglePayment.json");
        request.addParam("username", account.getUsername());
        request.addParam("password", account.getPassword());

        request.addParam("signInUsername", account.getSignInUsername());
        request.addParam("signInPassword", account.getSignInPassword());

        request.addParam("token", purchase.getPurchaseToken());
        request.addParam("productId", purchase.getSku());
        request.addParam("orderId", purchase.getOrderId());

        core.app.lib.net.HttpClient.send(request, new PaymentCallback(purchase, finish));

        // showLoading first dismisses any dialog launchPurchase left open, so only one is visible
        // while the server answers.
        showLoading();
    }

    private void showPaymentDialog(String message, final Purchase purchase, final boolean finish){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setTitle(R.string.fail_to_purchase)
                .setMessage(message);

        // Not cancelable, so back does nothing and the user must choose retry or cancel.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.retry, new PurchaseConfirmListener(this, purchase, finish));
        builder.setNegativeButton(R.string.cancel, new PurchaseCancelListener(this));

        builder.show();
    }

    final void dismissLoading(){
        if(loadingDialog!=null){
            loadingDialog.dismiss();
            loadingDialog=null;
        }
    }


    private void showLoading(){
        // Dismissing first stops a second dialog stacking on an earlier one. The isFinishing check
        // avoids opening a window for an activity that is closing.
        dismissLoading();

        if(!isFinishing()) {
            loadingDialog = ProgressDialog.show(this, getString(R.string.connecting), getString(R.string.please_wait), true, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        config = core.app.lib.model.AppConfig.getInstance(this);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        productListView=findViewById(R.id.listView_product);
        ProductListAdapter adapter=new ProductListAdapter(this, new ProductSelectListener(this));
        productListView.setAdapter(adapter);

        productListView.setOnItemClickListener(new ProductItemClickListener(this));

        billing=new BillingManager(this, billingListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closing the dialog here keeps it from outliving the activity window.
        dismissLoading();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Callback type for a product chosen from the list.
     */
    public interface ProductChoiceListener {
        void onProductSelected(Product product);
    }

}
