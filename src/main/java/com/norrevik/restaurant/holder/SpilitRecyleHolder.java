/*
 * Displays one DmSaleDetail line in a split list using the mobile layout, with a labeled quantity
 * and note. Click and long-click listeners are attached once in the constructor. The click reads
 * the dmSaleDetail field when the tap happens, so it reports the line bound most recently,
 * together with the holder's adapter position, through OnItemClickTableHolder.
 */
package com.norrevik.restaurant.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.model.DmSaleDetail;

public class SpilitRecyleHolder extends AbsRecyleHolder {
    private OnItemClickTableHolder mOnItemClick;
    private TextView mName;
    private TextView mQuantity;
    private TextView mSpilit;
    private TextView mNote;
    LayoutInflater inflater;


    public SpilitRecyleHolder(Context context, View itemView, OnItemClickTableHolder onItemClick) {
        super(context, itemView);
        this.mOnItemClick = onItemClick;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findViewd(itemView);

    }

    public static SpilitRecyleHolder newInstance(Context mContext, LayoutInflater inflater, OnItemClickTableHolder onItemClick) {
        View view = inflater.inflate(getItemLayout(), null);
        return new SpilitRecyleHolder(mContext, view, onItemClick);
    }

    private void findViewd(View convertView) {
        mName = (TextView) convertView.findViewById(R.id.name);
        mQuantity = (TextView) convertView.findViewById(R.id.count_cart);
        mSpilit = (TextView) convertView.findViewById(R.id.spilit);
        mNote = (TextView) convertView.findViewById(R.id.note);
        convertView.setTag(this);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClick.onItem(dmSaleDetail, getAdapterPosition());
            }
        });

        // Returning true consumes the long press, so releasing it does not go on to fire the click
        // listener.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });


    }

    private DmSaleDetail dmSaleDetail;

    @Override
    public void setElement(Object obj) {
        DmSaleDetail data = ((DmSaleDetail) obj);
        setData(data);
    }

    private void setData(DmSaleDetail data) {

        dmSaleDetail = data;

        // For a line with Is_Eat_With 0 the item name is preferred, with the description as the
        // fallback when the name is empty; any other value always shows the description.
        if (data.getIs_Eat_With()==0){
            if (TextUtils.isEmpty(dmSaleDetail.getItemName())) {
                mName.setText(dmSaleDetail.getDescription());
            } else {
                mName.setText(dmSaleDetail.getItemName());
            }
        }else {
            mName.setText(dmSaleDetail.getDescription());
        }


        // Quantity and note are prefixed with localized labels and a colon, for example the
        // quantity label followed by ": 2.0".
        mQuantity.setText(mContext.getString(R.string.quantity) + ": " + dmSaleDetail.getQuantity());
        mNote.setText(mContext.getString(R.string.note) + ": " + dmSaleDetail.getNote());
        // An empty or null note hides the label with INVISIBLE rather than GONE, so the row keeps
        // the same height whether or not a note exists.
        if (!TextUtils.isEmpty(dmSaleDetail.getNote())) {
            mNote.setVisibility(View.VISIBLE);
        } else {
            mNote.setVisibility(View.INVISIBLE);
        }
    }


    protected static int getItemLayout() {
        return R.layout.adapter_spilit_mobile;
    }

    /**
     * Click callback that receives the bound line and its adapter position.
     */
    public interface OnItemClickTableHolder {
        void onItem(DmSaleDetail data, int pos);
    }
}
