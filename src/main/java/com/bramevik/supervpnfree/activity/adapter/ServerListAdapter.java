package com.bramevik.supervpnfree.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevik.supervpnfree.R;

import java.util.List;

import app.flags.FlagDrawables;
import core.app.lib.model.Server;

/**
 * Lists servers with their flag, name and measured speed; a tap on a row goes to the listener,
 * which reads the row's Server from its tag.
 */
public class ServerListAdapter extends ArrayAdapter<Server> {
    private final View.OnClickListener listener;

    public ServerListAdapter(Context context, List<Server> servers, View.OnClickListener listener) {
        super(context, 0, servers);
        this.listener = listener;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_server_list, null);
        }
        Server s = getItem(index);
        ((ImageView) view.findViewById(R.id.imgIcon)).setImageDrawable(FlagDrawables.getDrawable(s.getLocation()));
        ((TextView) view.findViewById(R.id.tvTitle)).setText(s.getName());
        ((TextView) view.findViewById(R.id.tvSubTitle)).setText(s.isTesting() ? getContext().getString(R.string.testing)
                : getContext().getString(R.string.speed, s.getSpeed() / 1000000));
        view.setTag(s);
        view.setOnClickListener(listener);
        return view;
    }
}
