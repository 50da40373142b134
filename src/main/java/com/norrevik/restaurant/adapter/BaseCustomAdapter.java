package com.norrevik.restaurant.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * Base of the holder-based list adapters; each subclass keeps its own data list and builds its
 * rows in getView.
 */
public abstract class BaseCustomAdapter extends BaseAdapter {

    protected Context mContext;

    public BaseCustomAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public Object getItem(int position) {
        // the rows' data live in the subclasses' own lists
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
