package com.norrevik.restaurant.holder;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder of the BaseAdapter lists: iniHolder inflates getItemLayout() and keeps the row with
 * setConvertView, setElement binds one item to it.
 */
public abstract class AbsHolder {

    protected Context mContext;
    protected Resources mResources;
    private View mConvertView;

    public AbsHolder(Context context) {
        this.mContext = context;
        this.mResources = context.getResources();
    }

    public abstract void iniHolder(int position, View convertView, ViewGroup parent, LayoutInflater inflater);

    public abstract void setElement(Object object);

    protected abstract int getItemLayout();

    public View getConvertView() {
        return mConvertView;
    }

    public void setConvertView(View convertView) {
        this.mConvertView = convertView;
    }
}
