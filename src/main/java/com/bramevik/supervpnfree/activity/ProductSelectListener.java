package com.bramevik.supervpnfree.activity;

import core.app.lib.model.Product;

// The buy button of a product row
class ProductSelectListener implements ProductActivity.ProductChoiceListener {
    final ProductActivity activity;

    ProductSelectListener(ProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProductSelected(Product product) {
        activity.launchPurchase(product);
    }
}
