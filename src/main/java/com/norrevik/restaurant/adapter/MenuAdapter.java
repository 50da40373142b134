/*
 * Drives a ListView of MenuModel rows with three view types, where each row's type comes from its
 * model. A new row gets a MenuHolder built for that type, which sets up the view; a recycled row
 * reuses the holder kept on the view, and both paths then bind the current model.
 */
package com.norrevik.restaurant.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrevik.restaurant.holder.MenuHolder;
import com.norrevik.restaurant.model.MenuModel;

import java.util.ArrayList;

public class MenuAdapter extends BaseCustomAdapter {
    private ArrayList<MenuModel> mData;
    private Activity mainActivity;
    private LayoutInflater layoutInflater;

    public MenuAdapter(Activity context, ArrayList<MenuModel> data) {
        super(context);
        this.mData = data;
        this.mainActivity = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getCount() {
        return mData.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The type must lie in 0 to 2 to fit getViewTypeCount, so that the list only hands back
        // recycled views of the same type.
        return mData.get(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuHolder menuHolder = null;
        if (convertView == null) {
            menuHolder = new MenuHolder(mContext, getItemViewType(position));
            menuHolder.iniHolder(position, convertView, parent, layoutInflater);
            convertView = menuHolder.getConvertView();
        } else {
            // Works only if iniHolder stored the holder as the view's tag.
            menuHolder = (MenuHolder) convertView.getTag();
        }
        menuHolder.setElement(mData.get(position));
        return convertView;
    }
}
