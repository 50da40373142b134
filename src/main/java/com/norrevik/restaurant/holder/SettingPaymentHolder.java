/*
 * Binds one string to a list row and forwards taps to an OnItemClick callback. A tap on the row
 * reports the string through onItemClick, and a tap on the mXoa icon reports it through onRemove,
 * but only while that icon is visible. Rows are built through newInstance, which inflates the
 * layout and wraps the view in this holder.
 */
package com.norrevik.restaurant.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.R;

public class SettingPaymentHolder extends AbsRecyleHolder {

    private OnItemClick onItemClick;
    private TextView mName;
    private ImageView mXoa;
    private View constraintLayout;
    public SettingPaymentHolder(Context context, View itemView, OnItemClick onItemClick) {
        super(context, itemView);
        this.onItemClick = onItemClick;
        findViewd(getConvertView());
    }

    public static SettingPaymentHolder newInstance(Context mContext, LayoutInflater inflater, OnItemClick onItemClick) {
        // Inflating without a parent drops the layout's own root size, so explicit RecyclerView
        // params (full width, content height) are set next.
        View view = inflater.inflate(getItemLayout(), null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return new SettingPaymentHolder(mContext, view, onItemClick);
    }

    private void findViewd(View convertView) {
        mName = convertView.findViewById(R.id.mName);
        mXoa = convertView.findViewById(R.id.mXoa);
        constraintLayout = convertView.findViewById(R.id.constraintLayout);
        // Tagging the row with its holder lets code that only has the view get back to this
        // holder.
        getConvertView().setTag(this);
    }
    @Override
    public void setElement(Object obj) {
        String data = ((String) obj);
        setData(data);
    }

    private void setData(String data) {
        mName.setText(data);
        // Listeners are replaced on every bind, so each lambda captures the string of the row now
        // shown rather than one from an earlier use of a recycled row.
        getConvertView().setOnClickListener(view -> {
            onItemClick.onItemClick(data);
        });
        mXoa.setOnClickListener(view -> {
            // Removal fires only while the icon is shown; a click while it is hidden is ignored.
            if(mXoa.getVisibility() == View.VISIBLE){
                onItemClick.onRemove(data);
            }
        });
    }

    private static int getItemLayout() {
        return R.layout.holder_setting_payment;
    }

    public interface OnItemClick {
        void onItemClick(String data);
        void onRemove(String data);
    }
}
