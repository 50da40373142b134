/*
 * Renders one DmSaleDetail as a cart-style row in a list that can be reordered by dragging.
 * setElement casts the bound object and hands it to setData. setData fills in the name, amount,
 * quantity, note and a start-time badge, and shows the drag handle only while the line is flagged
 * as sorting. It strikes through the pre-discount amount when a discount applies and picks the row
 * background from the row state. View lookups happen once in the constructor, and each bind sets
 * the visibility of the handle, second price, badge and note in both branches.
 */
package com.norrevik.restaurant.holder;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.adapter.DragSortApdater;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Utilities;

public class SortItemRecycleHolder extends AbsRecyleHolder {
    private static final String TAG = SaleDetailHolder.class.getName();
    private DragSortApdater mAdapter;

    private TextView mName;
    private DmSaleDetail mDmSaleDetail;
    private TextView mSupPrice;
    private TextView mPrice;
    private TextView mQuantity;
    private TextView mNote;
    private TextView mTimeStart;
    private View mDrag;
    public SortItemRecycleHolder(Context context, View itemView,
                        DragSortApdater adapter) {
        super(context, itemView);
        this.mAdapter = adapter;
        findViewd(getConvertView());
    }

    public static SortItemRecycleHolder newInstance(Context mContext, LayoutInflater inflater, DragSortApdater adapter) {
        // Inflating without a parent drops the layout's root size, so RecyclerView params for full
        // width and content height are set explicitly.
        View view = inflater.inflate(getItemLayout(), null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return new SortItemRecycleHolder(mContext, view, adapter);
    }

    private void findViewd(View convertView) {
        mName = (TextView) convertView.findViewById(R.id.name);
        mPrice = (TextView) convertView.findViewById(R.id.price);
        mQuantity = (TextView) convertView.findViewById(R.id.count_cart);
        mSupPrice = (TextView) convertView.findViewById(R.id.sub_price);
        mTimeStart = (TextView) convertView.findViewById(R.id.discount);
        mNote = (TextView) convertView.findViewById(R.id.note);
        mDrag = (View) convertView.findViewById(R.id.drag_handle);
        getConvertView().setTag(this);


    }
    @Override
    public void setElement(Object obj) {
        DmSaleDetail data = ((DmSaleDetail) obj);
        setData(data);
    }

    private void setData(
                         DmSaleDetail data) {

        mDmSaleDetail = data;
        mName.setText(mDmSaleDetail.getDescription());
        Log.i(TAG, "setData cart: " + mDmSaleDetail.getAmount());
        // Outside sorting the handle is GONE rather than INVISIBLE, so it takes no space in the
        // row.
        if(mDmSaleDetail.isSorting()){
            mDrag.setVisibility(View.VISIBLE);
        }else{
            mDrag.setVisibility(View.GONE);
        }
        mPrice.setText(FormatNumberUtil.formatCurrency(mDmSaleDetail.getAmount()));
        // Double.toString switches to scientific notation for very small or very large values. For
        // example, 0.0005 becomes "5.0E-4", so such values are printed with four decimals instead,
        // giving 0.0005, while ordinary values like 2.5 print as they are.
        if (String.valueOf(mDmSaleDetail.getQuantity()).contains("E")){
            mQuantity.setText(String.format("%.4f", mDmSaleDetail.getQuantity()));
        }else{
            mQuantity.setText("" + mDmSaleDetail.getQuantity());
        }

        // With a positive discount the current amount stays in mPrice and the amount before
        // discount appears beside it, struck through; a zero or negative discount hides that
        // second label.
        if (mDmSaleDetail.getDiscount() > 0) {
            mSupPrice.setVisibility(View.VISIBLE);
            mPrice.setText(FormatNumberUtil.formatCurrency(mDmSaleDetail.getAmount()));
            mSupPrice.setText(FormatNumberUtil.formatCurrency(mDmSaleDetail.getAmountBeforeDiscount()));
            mSupPrice.setPaintFlags(mSupPrice.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            mSupPrice.setVisibility(View.GONE);
        }

        mNote.setText(mDmSaleDetail.getNote());
        // The badge is shown only when the start time passes the isNotNull check, but its text is
        // set either way.
        if (Utilities.isNotNull(mDmSaleDetail.getTime_Start())) {
            mTimeStart.setVisibility(View.VISIBLE);
        }else {
            mTimeStart.setVisibility(View.GONE);
        }
        mTimeStart.setText(mDmSaleDetail.getTime_Start());
        // Status_Item picks the badge colors: 0 gives black text with no background, 1 white on
        // orange, 2 white on green, 3 white on red. Any other value leaves whatever colors the
        // view already has.
        switch (mDmSaleDetail.getStatus_Item()) {
            case 0:
                mTimeStart.setTextColor(mContext.getResources().getColor(R.color.color_black));
                mTimeStart.setBackgroundResource(0);
                break;
            case 1:
                mTimeStart.setTextColor(mContext.getResources().getColor(R.color.white));
                mTimeStart.setBackgroundColor(mContext.getResources().getColor(R.color.color_orange));
                break;
            case  2:
                mTimeStart.setTextColor(mContext.getResources().getColor(R.color.white));
                mTimeStart.setBackgroundColor(mContext.getResources().getColor(R.color.submit_green_pressed));
                break;
            case 3:
                mTimeStart.setTextColor(mContext.getResources().getColor(R.color.white));
                mTimeStart.setBackgroundColor(mContext.getResources().getColor(R.color.red_homebar));
                break;
            default:
                break;
        }

        // row state: 3 = deleted, 2 = modified
        switch (mDmSaleDetail.getRowState()) {
            case 3:
                getConvertView().setBackgroundResource(R.drawable.sale_detail_state_delete_selector);
                break;

            case 2:
                getConvertView().setBackgroundResource(R.drawable.sale_detail_state_modifed_selector);
                break;

            // Any state other than 3 or 2 falls back to the transparent selector, which also
            // clears a delete or modified background left from a previous bind.
            default:
                getConvertView().setBackgroundResource(
                        R.drawable.white_button_selector_transparent);
                break;
        }


        // The note label collapses for a null or empty note, so rows without notes take less
        // height.
        if (mDmSaleDetail.getNote() != null && !mDmSaleDetail.getNote().equals("")) {
            mNote.setVisibility(View.VISIBLE);
        } else {
            mNote.setVisibility(View.GONE);
        }



    }

    private static int getItemLayout() {
        return R.layout.adapter_item_in_cart;
    }
}
