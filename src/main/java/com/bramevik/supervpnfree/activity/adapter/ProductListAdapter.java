package com.bramevik.supervpnfree.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bramevik.supervpnfree.R;
import com.bramevik.supervpnfree.activity.ProductActivity;

import core.app.lib.model.AppConfig;
import core.app.lib.model.Product;

// Lists the stored products with name, price and a buy button
public class ProductListAdapter extends ArrayAdapter<Product> {
    private final ProductActivity.ProductChoiceListener listener;

    public ProductListAdapter(Context context, ProductActivity.ProductChoiceListener listener) {
        super(context, 0, AppConfig.getInstance(context).getProducts());
        this.listener = listener;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_product, null);
        }
        final Product p = getItem(index);
        ((TextView) view.findViewById(R.id.product_name)).setText(p.getName());
        ((TextView) view.findViewById(R.id.product_price)).setText(p.getPrice());
        view.findViewById(R.id.product_buy).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onProductSelected(p);
            }
        });
        return view;
    }
}
