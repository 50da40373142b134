/*
 * Shows one entry of a selectable list of sources as a text tile and reports taps with the entry
 * and its adapter position. Binding resets the tile to the unselected look, then applies the
 * selected look when the entry says it is selected, so reused holders do not keep stale styling.
 */
package com.norrevik.restaurant.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.model.DmListSource;

public class ListSourceHolder extends AbsRecyleHolder {

    private TextView mItem;
    private OnItemClickTableHolder mOnItemClick;
    private DmListSource dmSaleDetail;
    LayoutInflater inflater;

    public ListSourceHolder(Context mContext, View convertView, OnItemClickTableHolder onItemClick) {
        super(mContext, convertView);
        mOnItemClick = onItemClick;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findViewd(convertView);
    }


    public static ListSourceHolder newInstance(Context context, LayoutInflater inflater,
                                               OnItemClickTableHolder onItemClick) {
        View convertView = inflater.inflate(getItemLayout(), null);
        return new ListSourceHolder(context, convertView, onItemClick);
    }

    /**
     * Tags the view with this holder and registers listeners that read the bound entry when they
     * fire.
     */
    private void findViewd(View converView) {
        mItem = (TextView) converView.findViewById(R.id.item);
        converView.setTag(this);
        converView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the holder is
                // being removed or not yet laid out.
                mOnItemClick.onItem(dmSaleDetail, getAdapterPosition());
            }
        });

        converView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed with no action, so it never turns into a click.
                return true;
            }
        });
    }

    @Override
    public void setElement(Object object) {
        setData((DmListSource) object);
    }

    /**
     * Default background and black text come first on every bind; skipping that reset would let a
     * recycled holder keep the selected colours.
     */
    private void setData(DmListSource dmSaleDetail) {
        this.dmSaleDetail = dmSaleDetail;
        mItem.setText(dmSaleDetail.getExtra_Name_2());
        mItem.setBackground(ContextCompat.getDrawable(mContext, R.drawable.view_list_source));
        mItem.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        if (dmSaleDetail.isSelect()) {
            mItem.setBackground(ContextCompat.getDrawable(mContext, R.drawable.view_list_source_selected));
            mItem.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }
    }


    /**
     * Gets the tapped entry and its adapter position.
     */
    public interface OnItemClickTableHolder {
        void onItem(DmListSource dmSaleDetail, int position);
    }

    protected static int getItemLayout() {
        return R.layout.adapter_list_source;
    }


}
