/*
 * Feeds a list of context-menu entries to an AdapterView and builds or reuses one row view per
 * entry through ContextMenuHolder. The list starts empty and setListItem replaces it as a whole.
 * Each entry's action tag also serves as its row id, so a clicked row's id maps straight back to
 * its action.
 */
package com.norrevik.restaurant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrevik.restaurant.holder.ContextMenuHolder;
import com.norrevik.restaurant.model.ItemContextMenu;

import java.util.ArrayList;

public class ContextMenuAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ItemContextMenu> mItems = new ArrayList<>();
    private LayoutInflater layoutInflater;


    public ContextMenuAdapter(Context context) {
        this.mContext = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only the list reference is swapped and observers are not notified, so a list set after the
     * view is shown appears only once notifyDataSetChanged is called.
     */
    public void setListItem(ArrayList<ItemContextMenu> listItem) {
        mItems = listItem;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Returning the action tag as the id lets the click callback's id select the action directly;
     * position must lie in 0..getCount()-1 or the list lookup throws.
     */
    @Override
    public long getItemId(int position) {
        ItemContextMenu item = (ItemContextMenu) getItem(position);
        return item.getActionTag();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemContextMenu item = (ItemContextMenu) getItem(position);
        ContextMenuHolder holder;
        // A new holder inflates the row and hands the view back through getConvertView; recycled
        // rows recover the holder from the view tag, so the holder must be stored there when it
        // first builds the row.
        if (convertView == null) {
            holder = new ContextMenuHolder(mContext);
            holder.iniHolder(position, convertView, parent, layoutInflater);
            convertView = holder.getConvertView();
        } else {
            holder = (ContextMenuHolder) convertView.getTag();
        }
        holder.setElement(item);
        // The view is read from the holder again, so whatever setElement leaves as the holder's
        // view is the view the list shows.
        convertView = holder.getConvertView();
        return convertView;
    }
}
