package com.bramevik.supervpnfree.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bramevik.supervpnfree.R;
import com.bramevik.supervpnfree.activity.ProductActivity;

import java.util.List;

import core.app.lib.model.AppConfig;
import core.app.lib.model.Product;

// Lists the stored products with name, price and a buy button
public class ProductListAdapter extends BaseAdapter {
    private final List<Product> products;
    private final ProductActivity.ProductChoiceListener listener;
    private final LayoutInflater inflater;

    public ProductListAdapter(Context context, ProductActivity.ProductChoiceListener listener) {
        this.products = AppConfig.getInstance(context).getProducts();
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int i) {
        return products.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_product, null);
        }
        final Product p = products.get(index);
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
