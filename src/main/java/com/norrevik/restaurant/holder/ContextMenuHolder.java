/*
 * Inflates the context-menu row layout, keeps its icon and name views in fields, and fills them
 * from an ItemContextMenu. iniHolder must run before setElement, because the two views are only
 * looked up there.
 */
package com.norrevik.restaurant.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.model.ItemContextMenu;

/**
 * Row of the context menu list: the action's icon and name.
 */
public class ContextMenuHolder extends AbsHolder {

    private ImageView mIcon;
    private TextView mName;

    public ContextMenuHolder(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.adapter_context_menu;
    }

    @Override
    public void iniHolder(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        // The incoming convertView is always replaced by a freshly inflated row. Passing false for
        // attachToRoot leaves adding the row to the parent's owner.
        convertView = inflater.inflate(getItemLayout(), parent, false);
        mIcon = (ImageView) convertView.findViewById(R.id.context_menu_icon);
        mName = (TextView) convertView.findViewById(R.id.context_menu_name);
        setConvertView(convertView);
        // Stores this holder on the row view, so it can be read back later from the view alone.
        convertView.setTag(this);
    }

    @Override
    public void setElement(Object object) {
        // The object must be an ItemContextMenu; any other type throws ClassCastException here.
        ItemContextMenu item = (ItemContextMenu) object;
        mIcon.setImageResource(item.getResIcon());
        mName.setText(item.getTitle());
    }
}
