/*
 * Drives a ListView of DmOpeningTableInfo entries, each shown through an OpeningTableHolder. A new
 * row builds its holder, which sets up the view; a recycled row takes its holder back from the
 * view's tag, and either way the holder is rebound to the entry at that position.
 */
package com.norrevik.restaurant.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrevik.restaurant.holder.OpeningTableHolder;
import com.norrevik.restaurant.model.DmOpeningTableInfo;

import java.util.ArrayList;

public class OpenTableAdapter extends BaseCustomAdapter {
    private ArrayList<DmOpeningTableInfo> mData;
    private Activity mainActivity;
    private LayoutInflater layoutInflater;

    public OpenTableAdapter(Activity context, ArrayList<DmOpeningTableInfo> data) {
        super(context);
        this.mData = data;
        this.mainActivity = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Reads the size of the caller's list, so edits to it need notifyDataSetChanged.
        return mData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OpeningTableHolder openingTableHolder = null;
        if (convertView == null) {
            openingTableHolder = new OpeningTableHolder(mContext);
            openingTableHolder.iniHolder(position, convertView, parent, layoutInflater);
            convertView = openingTableHolder.getConvertView();
        } else {
            // Works only if iniHolder saved the holder as the view's tag.
            openingTableHolder = (OpeningTableHolder) convertView.getTag();
        }
        openingTableHolder.setElement(mData.get(position));
        return convertView;
    }
}
