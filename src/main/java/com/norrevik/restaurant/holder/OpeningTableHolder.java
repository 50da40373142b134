/*
 * Shows the name of one open table in a list-based adapter row; iniHolder inflates the layout and
 * finds the text view, so it must run before setElement.
 */
package com.norrevik.restaurant.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.model.DmOpeningTableInfo;

public class OpeningTableHolder extends AbsHolder {
    private TextView mName;
    private DmOpeningTableInfo mDmOpeningTableInfo;

    public OpeningTableHolder(Context context) {
        super(context);
    }

    @Override
    public void iniHolder(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        convertView = inflater.inflate(getItemLayout(), null);
        mName = (TextView) convertView.findViewById(R.id.name);
        setConvertView(convertView);
        convertView.setTag(this);
    }

    @Override
    public void setElement(Object object) {
        setData((DmOpeningTableInfo) object);
    }

    /**
     * Only the dinner table name is shown; the whole info object is kept on the holder.
     */
    private void setData(DmOpeningTableInfo item) {
        this.mDmOpeningTableInfo = item;

        mName.setText(item.getDinnerTableName());
    }

    @Override
    protected int getItemLayout() {
        return R.layout.adapter_open_table;
    }

}
