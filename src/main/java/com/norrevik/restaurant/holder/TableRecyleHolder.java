/*
 * Shows one DmTable as a card in a list and reports taps on it. The constructor finds the child
 * views, tags the root view with this holder and sets listeners that pass the bound table and
 * adapter position to the callback. setElement stores the table and recolours the card. setChecked
 * only toggles the tick. The listeners read dmTable when the tap happens, so they report the table
 * bound most recently.
 */
package com.norrevik.restaurant.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.model.DmTable;

public class TableRecyleHolder extends AbsRecyleHolder {
    private DmTable dmTable;
    private CardView mBackground;
    private TextView mName;
    private TextView mTime;
    private TextView tamtinh;
    private View mTick;
    private OnItemClickTableHolder mOnItemClick;

    public interface OnItemClickTableHolder {
        void onItem(DmTable dmTable, int position);
        void onLongClickItem(View view, DmTable dmTable, int position);
    }

    //region Constructor
    public TableRecyleHolder(Context context, View view, OnItemClickTableHolder onItemClick) {
        super(context, view);
        this.mOnItemClick = onItemClick;
        findViewd(view);
    }
    //endregion

    //region METHOD
    public static TableRecyleHolder newInstance(Context context, LayoutInflater inflater, OnItemClickTableHolder onItemClick) {
        View view = inflater.inflate(getItemLayout(), null);
        return new TableRecyleHolder(context, view, onItemClick);
    }

    private void findViewd(View view) {
        mBackground = (CardView) view.findViewById(R.id.background);
        mName = (TextView) view.findViewById(R.id.name);
        mTime = (TextView) view.findViewById(R.id.time);
        mTick = (View) view.findViewById(R.id.tick_selected);
        tamtinh = (TextView) view.findViewById(R.id.tamtinh);
        // The tag lets code that holds only the view get this holder back.
        view.setTag(this);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClick.onItem(dmTable, getAdapterPosition());
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnItemClick.onLongClickItem(v, dmTable, getAdapterPosition());
                // Returning true marks the long press as handled, so the plain click listener does
                // not also fire for the same press.
                return true;
            }
        });
    }

    @Override
    public void setElement(Object object) {
        // The caller must pass a DmTable; any other type fails the cast.
        setData((DmTable) object);
    }

    private void setData(DmTable object) {
        this.dmTable = object;
        mName.setText(dmTable.getTableName());
        mTime.setText(dmTable.getTimeBooking());
        // Hidden on every bind so a reused card does not keep the label from an earlier table;
        // only the active-and-temp case shows it again.
        tamtinh.setVisibility(View.GONE);
        // A null active flag counts as inactive. Active with temp gives a green card, active
        // without temp a blue card, both with white text; otherwise the card is white with black
        // text.
        if (dmTable.getActive() != null && dmTable.getActive()) {
            mName.setTextColor(mContext.getResources().getColor(R.color.white));
            mTime.setTextColor(mContext.getResources().getColor(R.color.white));
            if (dmTable.getIs_Temp() != null && dmTable.getIs_Temp()) {
                tamtinh.setVisibility(View.VISIBLE);
                mBackground.setCardBackgroundColor(mContext.getResources().getColor(R.color.green3E));
            } else {
                mBackground.setCardBackgroundColor(mContext.getResources().getColor(R.color.com_facebook_blue));
            }

        } else {
            mBackground.setCardBackgroundColor(mContext.getResources().getColor(R.color.white));
            mName.setTextColor(mContext.getResources().getColor(R.color.black));
            mTime.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        //ds dat cho
        if (dmTable.getIsBooking()) {
            mTime.setVisibility(View.VISIBLE);
        } else {
            mTime.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only the tick view and leaves the bound table and colours alone.
     */
    public void setChecked(boolean isChecked) {
        if (isChecked) {
            mTick.setVisibility(View.VISIBLE);
        } else {
            mTick.setVisibility(View.GONE);
        }
    }

    /**
     * Static so newInstance can pick the layout before any holder exists.
     */
    protected static int getItemLayout() {
        return R.layout.adapter_table;
    }
    //endregion
}
