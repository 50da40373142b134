/*
 * Builds one row of a list-based menu, either a header with an image or a plain content row,
 * chosen by a type fixed in the constructor. iniHolder must run before setElement and activeText,
 * because it inflates the layout and finds the views they use. activeText colours content rows to
 * mark the current entry.
 */
package com.norrevik.restaurant.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.model.MenuModel;

public class MenuHolder extends AbsHolder {

    private int mType = MenuModel.MENU_CONTENT;
    private MenuModel menuModel;
    private ImageView mImage;
    private TextView mName;

    public MenuHolder(Context context, int type) {
        super(context);
        mType = type;
    }

    /**
     * The layout depends only on mType, so one holder always inflates the same layout.
     */
    @Override
    protected int getItemLayout() {
        if (mType == MenuModel.MENU_HEADER) {
            return R.layout.adapter_menu_header;
        } else {
            return R.layout.adapter_menu;
        }
    }

    @Override
    public void iniHolder(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        convertView = inflater.inflate(getItemLayout(), null);
        mName = (TextView) convertView.findViewById(R.id.name);
        mImage = (ImageView) convertView.findViewById(R.id.image);
        setConvertView(convertView);
        convertView.setTag(this);
    }

    @Override
    public void setElement(Object object) {
        setData((MenuModel) object);
    }

    private void setData(MenuModel item) {
        menuModel = item;
        mName.setText(menuModel.getmTitle());
        // Only header rows show an image; content rows keep whatever the layout provides.
        if (mType == MenuModel.MENU_HEADER) {
            mImage.setImageResource(menuModel.getmResImage());
        }
    }

    /**
     * Content rows turn blue when their id matches lastItemId and grey otherwise; setElement must
     * have run, because this reads menuModel.
     */
    public void activeText(int lastItemId) {
        if (mType == MenuModel.MENU_HEADER) {
            return;
        }
        if (lastItemId == menuModel.getId()) {
            mName.setTextColor(mResources.getColor(R.color.text_blue));
        } else {
            mName.setTextColor(mResources.getColor(R.color.text_address));
        }
    }
}
