/*
 * Shows one table in a list used to pick tables to merge, with its name, a booking time when
 * booked, and a tick. Taps report the bound table and its adapter position to the listener. The
 * tick is set only through setChecked, separately from binding, so the caller decides which tables
 * appear chosen.
 */
package com.norrevik.restaurant.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.model.DmTable;

public class MergerTableRecyleHolder extends AbsRecyleHolder {

    private TextView  mName, mTime;
    private CardView mBackground;
    private View mTick ;
    private DmTable dmTable;
    private OnItemClickTableHolder mOnItemClick;

    public MergerTableRecyleHolder(Context mContext, View convertView, OnItemClickTableHolder onItemClick) {
        super(mContext, convertView);
        mOnItemClick = onItemClick;
        findViewd(convertView);
    }


    public static MergerTableRecyleHolder newInstance(Context context, LayoutInflater inflater,
                                                      OnItemClickTableHolder onItemClick) {
        View convertView = inflater.inflate(getItemLayout(), null);
        return new MergerTableRecyleHolder(context, convertView, onItemClick);
    }

    /**
     * Finds the card, texts and tick, tags the view with this holder and wires the listeners.
     */
    private void findViewd(View converView) {
        mBackground = (CardView) converView.findViewById(R.id.background);
        mName = (TextView) converView.findViewById(R.id.name);
        mTime = (TextView) converView.findViewById(R.id.time);
        mTick = converView.findViewById(R.id.tick_selected);
        converView.setTag(this);
        converView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position may be NO_POSITION (-1) if the holder is not currently bound in the
                // list.
                mOnItemClick.onItem(dmTable, getAdapterPosition());
            }
        });

        converView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed and does nothing, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public void setElement(Object object) {
        setData((DmTable) object);
    }

    private void setData(DmTable dmTable) {
        this.dmTable = dmTable;
        mName.setText(dmTable.getTableName());
        // The time line is shown only for booked tables; otherwise it is hidden so no earlier
        // booking time stays on screen.
        if (this.dmTable.getIsBooking()) {
            mTime.setVisibility(View.VISIBLE);
            mTime.setText(this.dmTable.getTimeBooking());
        } else {
            mTime.setVisibility(View.GONE);
        }
    }

    /**
     * setData never touches the tick, so the caller must call this on every bind or a recycled row
     * keeps the previous table's state.
     */
    public void setChecked(boolean checked) {
        if (checked) {
            mTick.setVisibility(View.VISIBLE);
        } else {
            mTick.setVisibility(View.GONE);
        }
    }


    /**
     * Gets the tapped table and its adapter position.
     */
    public interface OnItemClickTableHolder {
        void onItem(DmTable dmTable, int position);
    }

    protected static int getItemLayout() {
        return R.layout.adapter_table;
    }


}
