/*
 * Feeds the navigation drawer list from the NaviDrawerItem list it was given, binding each item's
 * icon and title into a row inflated from item_drawer. Item ids equal positions.
 */
package jp.cyvonex.racenow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.cyvonex.racenow.R;
import jp.cyvonex.racenow.model.NaviDrawerItem;

/**
 * 左メニューアダプタ
 */
public class DrawerAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<NaviDrawerItem> navDrawerItems;

    public DrawerAdapter(Context context, ArrayList<NaviDrawerItem> navDrawerItems){
        mInflater = LayoutInflater.from(context);
        // The list is kept by reference, so later changes to it show after notifyDataSetChanged.
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Because the id equals the position, the id passed to onItemClick equals the item's
        // index.
        return position;
    }

    @Override
    public View getView(int i, View v, ViewGroup parent) {
        ViewHolder holder;
        if (v == null)
        {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.item_drawer, parent, false);
            holder.title = (TextView) v.findViewById(R.id.title);
            v.setTag(holder);
        } else {
            // The holder stores only the title, and both views are looked up again below on every
            // call.
            holder = (ViewHolder) v.getTag();
        }

        final ImageView imageView = (ImageView) v.findViewById(R.id.menuicon);
        final TextView txtTitle = (TextView) v.findViewById(R.id.title);

        imageView.setImageResource(navDrawerItems.get(i).getIcon());
        txtTitle.setText(navDrawerItems.get(i).getTitle());

        return v;
    }

    private static class ViewHolder
    {
        TextView title;
    }

}
