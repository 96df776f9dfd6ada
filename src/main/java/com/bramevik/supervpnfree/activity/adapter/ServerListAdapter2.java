/*
 * Feeds a list widget with server rows. setItems copies a list into the adapter's own list,
 * selectById flags the matching items, and getView binds each ServerItem to a row with a formatted
 * time as title and the name as subtitle. Each item's selected flag picks the row's icon and both
 * text colors, and those colors are resolved once in the constructor.
 */
package com.bramevik.supervpnfree.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevik.supervpnfree.R;

import core.app.lib.model.ServerItem;
import app.flags.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public class ServerListAdapter2 extends BaseAdapter {

    private Context context;
    private int selectedColor, defaultColor;
    private LayoutInflater inflater;

    private List<ServerItem> items = new ArrayList<>();

    /**
     * Both text colors are looked up here once, so getView only reads the cached ints.
     */
    public ServerListAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.defaultColor = context.getResources().getColor(R.color.text_black);
        this.selectedColor = context.getResources().getColor(R.color.text_accent);
    }

    /**
     * Sets the flag on every item whose id matches, then redraws the whole list.
     */
    public void selectById(int id) {
        for (ServerItem item : items) {
            if (item.getId() == id) {
                item.setSelected(true);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * do not reach the adapter until setItems is called again.
     */
    public void setItems(List<ServerItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    /**
     * The position serves as the id, so ids shift whenever the list is replaced.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        // Reuses a recycled row when one is given; otherwise it inflates a new row without a
        // parent.
        if (view == null) {
            view = inflater.inflate(R.layout.item_server_list, null);
        }

        ImageView imgIcon = view.findViewById(R.id.imgIcon);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvSubTitle = view.findViewById(R.id.tvSubTitle);

        ServerItem item = items.get(index);
        tvTitle.setText(FormatUtil.formatTime(item.getTime()));
        tvSubTitle.setText(item.getName());

        if (item.isSelected()) {
            imgIcon.setImageResource(R.drawable.ic_server_selected);
            tvTitle.setTextColor(selectedColor);
            tvSubTitle.setTextColor(selectedColor);
        } else {
            imgIcon.setImageResource(R.drawable.ic_server_normal);
            tvTitle.setTextColor(defaultColor);
            tvSubTitle.setTextColor(defaultColor);
        }
        // The bound ServerItem is stored on the row and can be read back with getTag.
        view.setTag(item);
        return view;
    }


}
