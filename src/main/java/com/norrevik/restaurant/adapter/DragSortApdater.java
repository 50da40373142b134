/*
 * Shows a cart's sale lines in a RecyclerView and lets the user reorder them by dragging a handle.
 * updateSort sets every line's sorting flag, and binding shows or hides each handle from that
 * flag. Touching a visible handle starts an ItemTouchHelper drag, and moves come back through
 * onViewMoved, which reorders the list in place. The list passed to the constructor is kept by
 * reference, so the caller sees the new order. setTouchHelper must be called before any handle is
 * touched, because the touch listener calls that helper directly.
 */
package com.norrevik.restaurant.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.SwipeAndDragHelper;
import com.norrevik.restaurant.abs.OnStartDragListener;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;

public class DragSortApdater extends RecyclerView.Adapter<DragSortApdater.VHItem> implements SwipeAndDragHelper.ActionCompletionContract {
    private final OnStartDragListener mDragStartListener;
    private ArrayList<DmSaleDetail> data;
    private LayoutInflater inflater;
    private Activity mActivity;
    /**
     * Stays null until setTouchHelper is called.
     */
    private ItemTouchHelper touchHelper;
    private static final String TAG = "DragSortApdater";

    public DragSortApdater(Activity activity, ArrayList<DmSaleDetail> datas, OnStartDragListener dragStartListener) {
        this.mActivity = activity;
        this.data = datas;
        this.mDragStartListener = dragStartListener;
        // With stable ids off, the RecyclerView tracks rows by adapter position only.
        setHasStableIds(false);
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Sets the same flag on every line and then redraws all rows so each handle appears or hides
     * together; an empty list is left alone and triggers no redraw.
     */
    public void updateSort(boolean sort) {
        if (data.size() > 0) {
            for (DmSaleDetail dmSaleDetail : data) {
                dmSaleDetail.setSorting(sort);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the row's subviews once per inflated view, so later binds reuse them without
     * searching the layout again.
     */
    public class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mName;
        private TextView mPrice;
        private TextView mNote;
        private TextView mQuantity;
        private TextView mSupPrice;
        private TextView mTimeStart;
        private View mDrag;

        public VHItem(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.name);
            mPrice = itemView.findViewById(R.id.price);
            mQuantity = itemView.findViewById(R.id.count_cart);
            mSupPrice = itemView.findViewById(R.id.sub_price);
            // The view with id discount is the one that shows the line's start time and its status
            // colours.
            mTimeStart = itemView.findViewById(R.id.discount);
            mNote = itemView.findViewById(R.id.note);
            mDrag = itemView.findViewById(R.id.drag_handle);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but the view is not attached, because the
        // RecyclerView attaches it itself.
        View view = inflater.inflate(R.layout.adapter_item_in_cart, parent, false);
        VHItem vhItem = new VHItem(view);
        return vhItem;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(VHItem holder, int position) {
        DmSaleDetail saleDetail = data.get(position);
        holder.mName.setText(saleDetail.getDescription());
        // Only lines whose sorting flag is set show the drag handle.
        if (saleDetail.isSorting()) {
            holder.mDrag.setVisibility(View.VISIBLE);
        } else {
            holder.mDrag.setVisibility(View.GONE);
        }
        // The listener is set again on every bind, so it always starts a drag for the holder that
        // is currently bound.
        holder.mDrag.setOnTouchListener((v, event) -> {
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                // Starting on ACTION_DOWN begins the drag at first touch instead of waiting for a
                // long press; touchHelper must already be set at this point.
                touchHelper.startDrag(holder);
            }
            // Returning false leaves the touch event unconsumed, so other handlers on the view
            // still receive it.
            return false;
        });
        holder.mPrice.setText(FormatNumberUtil.formatCurrency(saleDetail.getAmount()));
        // String.valueOf on a double switches to scientific notation below 1e-3 or from 1e7 up, so
        // 0.0005 prints as 5.0E-4; such quantities are shown with four decimals instead, giving
        // 0.0005 in the default locale.
        if (String.valueOf(saleDetail.getQuantity()).contains("E")) {
            holder.mQuantity.setText(String.format("%.4f", saleDetail.getQuantity()));
        } else
            holder.mQuantity.setText(saleDetail.getQuantity() + "");
        // A discounted line shows its pre-discount amount struck through next to the current
        // amount.
        if (saleDetail.getDiscount() > 0) {
            holder.mSupPrice.setVisibility(View.VISIBLE);
            holder.mPrice.setText(FormatNumberUtil.formatCurrency(saleDetail.getAmount()));
            holder.mSupPrice.setText(FormatNumberUtil.formatCurrency(saleDetail.getAmountBeforeDiscount()));
            // The strike flag is ORed in and never cleared on a later bind; on lines with no
            // discount the view is simply hidden.
            holder.mSupPrice.setPaintFlags(holder.mSupPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.mSupPrice.setVisibility(View.GONE);
        }

        holder.mNote.setText(saleDetail.getNote());
        // The time label is hidden unless Utilities.isNotNull accepts the start time, but its text
        // is still set on the next line.
        if (Utilities.isNotNull(saleDetail.getTime_Start())) {
            holder.mTimeStart.setVisibility(View.VISIBLE);
        } else holder.mTimeStart.setVisibility(View.GONE);
        holder.mTimeStart.setText(saleDetail.getTime_Start());
        // item status codes 0..3 select the time label colours
        switch (saleDetail.getStatus_Item()) {
            // A status outside 0..3 matches no case, so the label keeps whatever colours the
            // recycled view last had.
            case 0:
                holder.mTimeStart.setTextColor(mActivity.getResources().getColor(R.color.color_black));
                holder.mTimeStart.setBackgroundColor(mActivity.getResources().getColor(android.R.color.transparent));
                break;
            case 1:
                holder.mTimeStart.setTextColor(mActivity.getResources().getColor(R.color.white));
                holder.mTimeStart.setBackgroundColor(mActivity.getResources().getColor(R.color.color_orange));
                break;
            case 2:
                holder.mTimeStart.setTextColor(mActivity.getResources().getColor(R.color.white));
                holder.mTimeStart.setBackgroundColor(mActivity.getResources().getColor(R.color.submit_green_pressed));
                break;
            case 3:
                holder.mTimeStart.setTextColor(mActivity.getResources().getColor(R.color.white));
                holder.mTimeStart.setBackgroundColor(mActivity.getResources().getColor(R.color.red_homebar));
                break;
        }
        // States 2 and 3 get their own backgrounds; state 0 and every other value, including 1,
        // get the plain transparent selector.
        switch (saleDetail.getRowState()) {
            case 0:
                holder.itemView.setBackgroundResource(R.drawable.white_button_selector_transparent);
                break;
            case 2:
                holder.itemView.setBackgroundResource(R.drawable.sale_detail_state_modifed_selector);
                break;
            case 3:
                holder.itemView.setBackgroundResource(R.drawable.sale_detail_state_delete_selector);
                break;
            default:
                holder.itemView.setBackgroundResource(R.drawable.white_button_selector_transparent);
                break;
        }
        // A null or empty note hides the note line, whose text was already set above.
        if (saleDetail.getNote() == null || saleDetail.getNote().equals("")) {
            holder.mNote.setVisibility(View.GONE);
        } else {
            holder.mNote.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onViewMoved(int oldPosition, int newPosition) {
        // The item moves one step at a time through adjacent swaps, so the items in between shift
        // by one; for example, moving position 1 to 3 on A B C D swaps (1,2) and then (2,3), which
        // gives A C D B.
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            // A move upward works the same way in reverse: moving 3 to 1 on A B C D gives A D B C.
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        // Only the move is reported, so just the dragged row animates and the rest of the list is
        // not rebound.
        notifyItemMoved(oldPosition, newPosition);

    }

    @Override
    public void onViewSwiped(int position) {

    }

    /**
     * Pass the helper that is attached to this list, before any drag handle can be touched.
     */
    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }


}
