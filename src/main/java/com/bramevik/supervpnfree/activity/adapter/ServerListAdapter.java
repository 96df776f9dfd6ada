package com.bramevik.supervpnfree.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class ServerListAdapter extends BaseAdapter {
    private final Context context;
    private final List<Server> servers;
    private final View.OnClickListener listener;
    private final LayoutInflater inflater;

    public ServerListAdapter(Context context, List<Server> servers, View.OnClickListener listener) {
        this.context = context;
        this.servers = servers;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return servers.size();
    }

    @Override
    public Object getItem(int i) {
        return servers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_server_list, null);
        }
        Server s = servers.get(index);
        ((ImageView) view.findViewById(R.id.imgIcon)).setImageDrawable(FlagDrawables.getDrawable(s.getLocation()));
        ((TextView) view.findViewById(R.id.tvTitle)).setText(s.getName());
        ((TextView) view.findViewById(R.id.tvSubTitle)).setText(s.isTesting() ? context.getString(R.string.testing)
                : context.getString(R.string.speed, s.getSpeed() / 1000000));
        view.setTag(s);
        view.setOnClickListener(listener);
        return view;
    }
}
