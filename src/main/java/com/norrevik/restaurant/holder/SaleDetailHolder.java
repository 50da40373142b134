/*
 * Binds one sale line item (DmSaleDetail) into an inflated cart row and passes taps to an
 * OnItemClickSaldetail callback. The owner configures the holder with setSort and setIsEdit before
 * iniHolder, which inflates the row, looks up its views and attaches listeners. setElement and
 * setmPosition then fill the row and record the item and index that later callbacks report.
 * Listeners read mPosition and mDmSaleDetail when a tap happens, not when they are attached, so a
 * holder always reports whatever was last bound. The row's look comes from the item's discount,
 * start time, item status and row state.
 */
package com.norrevik.restaurant.holder;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.SharedPref;
import com.norrevik.restaurant.util.Utilities;

public class SaleDetailHolder extends AbsHolder {

    private static final String TAG = SaleDetailHolder.class.getName();

    private TextView mName;
    private TextView mPrice;
    private TextView mQuantity;
    private TextView mSupPrice;
    private TextView mTimeStart;
    private View mDrag;
    private TextView mNote;
    /**
     * The cast runs at construction, so an Activity that is not a BaseActivity throws
     * ClassCastException here.
     */
    private BaseActivity mActionBarActivity;
    private OnItemClickSaldetail mOnItemClickSaldetail;
    private DmSaleDetail mDmSaleDetail;

    /**
     * Starts at -1 and is passed to callbacks unchanged until setmPosition is called.
     */
    private int mPosition = -1;
    /**
     * Set from the constructor and compared with 1 in setData to decide whether the done icon may
     * appear on the price.
     */
    private int mType = 0;

    private boolean isEdit = true;
    private boolean isSort = false;


    /**
     * Each callback receives the holder's current position and bound item; with a null listener
     * every tap does nothing.
     */
    public interface OnItemClickSaldetail {
        void onItemChoice(int pos, DmSaleDetail dmSaleDetail);

        void onItemLongChoice(int pos, DmSaleDetail dmSaleDetail);

        void onItemDone(int pos, DmSaleDetail dmSaleDetail);
    }

    public SaleDetailHolder(Activity activity, OnItemClickSaldetail mOnItemClickSaldetail, int type) {
        super(activity);
        this.mActionBarActivity = (BaseActivity) activity;
        mType = type;
        this.mOnItemClickSaldetail = mOnItemClickSaldetail;
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setSort(boolean sort) {
        isSort = sort;
    }

    @Override
    public void iniHolder(int posit, View convertView, ViewGroup parent, LayoutInflater inflater) {
        // Inflated without a parent, so the row is not attached here; the incoming convertView is
        // replaced rather than reused.
        convertView = inflater.inflate(getItemLayout(), null);
        mName = (TextView) convertView.findViewById(R.id.name);
        mPrice = (TextView) convertView.findViewById(R.id.price);
        mQuantity = (TextView) convertView.findViewById(R.id.count_cart);
        mSupPrice = (TextView) convertView.findViewById(R.id.sub_price);
        mTimeStart = (TextView) convertView.findViewById(R.id.discount);
        mNote = (TextView) convertView.findViewById(R.id.note);
        mDrag = convertView.findViewById(R.id.drag_handle);
        setConvertView(convertView);

        // Sort mode shows the drag handle and clears the isEdit field itself, so no listeners are
        // attached and edit stays off on later calls until setIsEdit(true).
        if (isSort) {
            mDrag.setVisibility(View.VISIBLE);
            isEdit = false;
        } else {
            mDrag.setVisibility(View.GONE);
        }

        if (isEdit) {
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.i(TAG, "==============CLICK_LONG_HOLDER1===============" + mOnItemClickSaldetail);
                    initOnClick();
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Log.i(TAG, "==============CLICK_LONG_HOLDER1===============" + mOnItemClickSaldetail);
                    initLongClick();
                    return true;
                }
            });

            // A tap on the price reports the item as done only when its status is not 2, which is
            // also the status for which setData never shows the done icon.
            mPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "==============CLICK_LONG_HOLDER1===============" + mOnItemClickSaldetail);
                    if (mDmSaleDetail.getStatus_Item() != 2) {
                        initDoneClick();
                    }
                }
            });
        }
        // Tagging the row with this holder lets the adapter get the holder back from the view.
        convertView.setTag(this);
    }

    private void initLongClick() {
        Log.i(TAG, "==============CLICK_LONG_HOLDER2===============" + mOnItemClickSaldetail);
        if (mOnItemClickSaldetail != null) {
            mOnItemClickSaldetail.onItemLongChoice(mPosition, this.mDmSaleDetail);
        }
    }

    private void initDoneClick() {
        Log.i(TAG, "==============CLICK_LONG_HOLDER2===============" + mOnItemClickSaldetail);
        if (mOnItemClickSaldetail != null) {
            mOnItemClickSaldetail.onItemDone(mPosition, this.mDmSaleDetail);
        }
    }

    private void initOnClick() {
        Log.i(TAG, "==============CLICK_SHORT_HOLDER2===============" + mOnItemClickSaldetail);
        if (mOnItemClickSaldetail != null) {
            mOnItemClickSaldetail.onItemChoice(mPosition, this.mDmSaleDetail);
        }
    }

    @Override
    public void setElement(Object element) {
        this.setData((DmSaleDetail) element);
    }

    private void setData(DmSaleDetail dmSaleDetail) {
        this.mDmSaleDetail = dmSaleDetail;
        mName.setText(dmSaleDetail.getDescription());
        android.util.Log.i(TAG, "setData cart: " + mDmSaleDetail.getAmount());
        mPrice.setText(FormatNumberUtil.formatCurrency(dmSaleDetail.getAmount()));
        // avoid scientific notation for very small or large quantities
        if (String.valueOf(dmSaleDetail.getQuantity()).contains("E")) {
            String qty = String.format("%.4f", dmSaleDetail.getQuantity());
            mQuantity.setText(qty);
        } else {
            mQuantity.setText("" + dmSaleDetail.getQuantity());
        }
        // A discounted line shows the amount after discount in mPrice and the amount before
        // discount, struck through, in mSupPrice; with no discount the second view is hidden.
        if (this.mDmSaleDetail.getDiscount() > 0) {
            mSupPrice.setVisibility(View.VISIBLE);
            mPrice.setText(FormatNumberUtil.formatCurrency(dmSaleDetail.getAmount()));
            mSupPrice.setText(FormatNumberUtil.formatCurrency(dmSaleDetail.getAmountBeforeDiscount()));
            mSupPrice.setPaintFlags(mSupPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            mSupPrice.setVisibility(View.GONE);
        }
        mNote.setText(dmSaleDetail.getNote());

        // The start-time label is visible only when Utilities.isNotNull accepts the value, but its
        // text is set in both cases.
        if (Utilities.isNotNull(dmSaleDetail.getTime_Start())) {
            mTimeStart.setVisibility(View.VISIBLE);
        } else {
            mTimeStart.setVisibility(View.GONE);
        }
        mTimeStart.setText(dmSaleDetail.getTime_Start());

        // Clearing the drawables first stops a done icon from an earlier binding from staying when
        // the conditions below fail.
        mPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (mType == 1) {
            // All four conditions must hold: type 1, status not 2, Is_Eat_With equal to 0, and the
            // "KEY_IS_DONE" shared preference true, which defaults to false when absent.
            if (mDmSaleDetail.getStatus_Item() != 2 && mDmSaleDetail.getIs_Eat_With() == 0 && new SharedPref(mContext).getBoolean("KEY_IS_DONE", false)) {
                mPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_done_food, 0);
            }
        }
        // Item status colours the start-time label: 0 is black on light gray, 1 white on orange, 2
        // white on green, 3 white on red, and any other value black on gray.
        switch (mDmSaleDetail.getStatus_Item()) {
            case 0:
                mTimeStart.setTextColor(mContext.getResources().getColor(R.color.color_black));
                mTimeStart.setBackgroundColor(mContext.getResources().getColor(R.color.grayF5));
                break;
            case 1:
                mTimeStart.setTextColor(mContext.getResources().getColor(R.color.white));
                mTimeStart.setBackgroundColor(mContext.getResources().getColor(R.color.color_orange));
                break;
            case 2:
                mTimeStart.setTextColor(mContext.getResources().getColor(R.color.white));
                mTimeStart.setBackgroundColor(mContext.getResources().getColor(R.color.submit_green_pressed));
                break;
            case 3:
                mTimeStart.setTextColor(mContext.getResources().getColor(R.color.white));
                mTimeStart.setBackgroundColor(mContext.getResources().getColor(R.color.red_homebar));
                break;
            default:
                mTimeStart.setTextColor(mContext.getResources().getColor(R.color.color_black));
                mTimeStart.setBackgroundColor(mContext.getResources().getColor(R.color.gray_1));
                break;
        }

        // Row state picks the row background: 2 and 3 have their own selectors, while 0, 1 and any
        // unlisted value share the transparent one.
        switch (dmSaleDetail.getRowState()) {
            case 0:
                getConvertView().setBackgroundResource(R.drawable.white_button_selector_transparent);
                break;
            case 2:
                getConvertView().setBackgroundResource(R.drawable.sale_detail_state_modifed_selector);
                break;
            case 3:
                getConvertView().setBackgroundResource(R.drawable.sale_detail_state_delete_selector);
                break;
            default:
                getConvertView().setBackgroundResource(R.drawable.white_button_selector_transparent);
                break;
        }
        // A null note and an empty note both hide the note line.
        if (this.mDmSaleDetail.getNote() == null || this.mDmSaleDetail.getNote().equals("")) {
            mNote.setVisibility(View.GONE);
        } else {
            mNote.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Must be called on each bind so that callbacks report the current index.
     */
    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.adapter_item_in_cart;
    }

}
