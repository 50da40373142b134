package com.norrevik.restaurant.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of the RecyclerView lists: the row view is the holder's item view and setElement
 * binds one item to it.
 */
public abstract class AbsRecyleHolder extends RecyclerView.ViewHolder {

    protected Context mContext;

    public AbsRecyleHolder(Context context, View convertView) {
        super(convertView);
        this.mContext = context;
    }

    public View getConvertView() {
        return itemView;
    }

    public abstract void setElement(Object object);
}
