package com.bramevik.supervpnfree.activity;

import android.view.View;
import android.widget.AdapterView;

import core.app.lib.model.Product;

// A tap on a product row
class ProductItemClickListener implements AdapterView.OnItemClickListener {
    final ProductActivity activity;

    ProductItemClickListener(ProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.launchPurchase((Product) parent.getItemAtPosition(position));
    }
}
