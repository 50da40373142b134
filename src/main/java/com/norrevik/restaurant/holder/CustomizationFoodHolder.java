/*
 * Shows one selectable food inside a customization group and keeps its picked quantity in step
 * with the owning RecyclerCustomizationFoodAdapter. A tap adds one unit when the adapter's total
 * is under its maximum; for items priced by time, it first fetches a time-frame price from the web
 * service. The clear button drops the item back to zero and subtracts its quantity from the
 * adapter total. setData must run before either click, since both read the bound DmItemFood.
 * setChoose and setUnChoose switch the overlay, quantity label and clear button together.
 */
package com.norrevik.restaurant.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.adapter.RecyclerCustomizationFoodAdapter;
import com.norrevik.restaurant.model.DmItemFood;
import com.norrevik.restaurant.model.DmPriceTimeFrame2;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.FormatNumberUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class CustomizationFoodHolder extends AbsRecyleHolder {
    private CircleImageView image;
    private TextView lblName, lblPrice, lblQuantity;
    private RecyclerCustomizationFoodAdapter mAdapter;
    private DmItemFood mItemMenuFood;
    private SimpleDraweeView mOveChoose;
    private View mClearQuantity;
    private DmTable dmTable;
    private TextView mEmptyFood;

    public CustomizationFoodHolder(Context context, View convertView, RecyclerCustomizationFoodAdapter mAdapter, DmTable dmTable) {
        super(context, convertView);
        this.mAdapter = mAdapter;
        mOveChoose = convertView.findViewById(R.id.overimage);
        image = convertView.findViewById(R.id.image);
        lblName = convertView.findViewById(R.id.name);
        lblQuantity = convertView.findViewById(R.id.quantity);
        lblPrice = convertView.findViewById(R.id.price);
        this.dmTable = dmTable;
        mClearQuantity = convertView.findViewById(R.id.clear);
        mEmptyFood = convertView.findViewById(R.id.mEmptyFood);
        getConvertView().setTag(this);
        getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items priced by time first request their time-frame price using the table's type
                // and area. On success the result is stored on the item; on error the item is
                // still selected without it.
                if (mItemMenuFood.getPriceByTime()) {
                    new WSRestFull(mContext).GetPriceTimeFrame2(dmTable.getType(), mItemMenuFood.getItemId(),
                            mItemMenuFood.getItemTypeId(), dmTable.getAreaId(), items -> {
                                loadPriceTimeFrame2(items);
                            }, error -> loadPriceTimeFrame2(null));
                } else {
                    selectItem();
                }
            }
        });

        mClearQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUnChoose();

                // The quantity is cast to int before subtracting, e.g. a group total of 5 with
                // this item at 2 leaves 3 for the rest of the group.
                double qty = mItemMenuFood.getQuantity();
                int total = mAdapter.getTotalQuantity() - (int) qty;

                mItemMenuFood.setQuantity(0);
                mAdapter.setTotalQuantity(total);
            }
        });
    }

    private void loadPriceTimeFrame2(DmPriceTimeFrame2 items) {
        if (items != null) {
            mItemMenuFood.setDmPriceTimeFrame2(items);
        }

        selectItem();
    }

    private void selectItem() {
        double qty = mItemMenuFood.getQuantity();
        int total = mAdapter.getTotalQuantity();
        // A maximum of 0 means no upper limit. Otherwise, e.g., with a maximum of 3, a total of 3
        // ignores the tap, while a total of 2 adds one unit to this item and raises the total to
        // 3.
        if (total < mAdapter.getMaxPer() || mAdapter.getMaxPer() == 0) {
            mItemMenuFood.setQuantity(qty + 1);
            if (mItemMenuFood.getQuantity() > 0) {
                setChoose();
            } else {
                setUnChoose();
            }

            lblQuantity.setText(FormatNumberUtil.fmt(mItemMenuFood.getQuantity()));

            mAdapter.setTotalQuantity(++total);
        }
    }

    public static CustomizationFoodHolder newInstance(Context context, ViewGroup parent, RecyclerCustomizationFoodAdapter adapter, DmTable dmTable) {
        View view = LayoutInflater.from(context).inflate(getItemLayout(), parent, false);
        return new CustomizationFoodHolder(context, view, adapter, dmTable);
    }

    @Override
    public void setElement(Object o) {
        setData((DmItemFood) o);
    }

    private void setData(DmItemFood object) {
        this.mItemMenuFood = object;
        lblName.setText(object.getItemName());
        // A null empty-food flag counts as not empty. INVISIBLE keeps the marker's space, so the
        // row layout does not shift.
        if (object.getEmptyFood() != null && object.getEmptyFood()) {
            mEmptyFood.setVisibility(View.VISIBLE);
        } else {
            mEmptyFood.setVisibility(View.INVISIBLE);
        }
        lblPrice.setText(FormatNumberUtil.formatCurrency(mItemMenuFood.getItemPrice()));
        // The image field holds Base64 text, decoded to bytes for Glide. Glide loads it at 200 by
        // 200, with the default dish drawable as placeholder and on error.
        byte[] bai = Base64.decode(mItemMenuFood.getItemImage(), Base64.DEFAULT);
        Glide.with(mContext)
                .load(bai)
                .apply(new RequestOptions().placeholder(R.drawable.default_mon).error(R.drawable.default_mon).override(200, 200))
                .into(image);

        lblQuantity.setText(FormatNumberUtil.fmt(mItemMenuFood.getQuantity()));

        if (mItemMenuFood.getQuantity() > 0) {
            setChoose();
        } else {
            setUnChoose();
        }
    }

    public void setChoose() {
        mOveChoose.setVisibility(View.VISIBLE);
        lblName.setSelected(true);
        // Marquee scrolling of the name runs only while the view is selected, which is why both
        // states set selected and differ only in the ellipsize mode.
        lblName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        lblQuantity.setVisibility(View.VISIBLE);
        mClearQuantity.setVisibility(View.VISIBLE);
    }

    public void setUnChoose() {
        mOveChoose.setVisibility(View.GONE);
        lblQuantity.setVisibility(View.GONE);
        lblName.setSelected(true);
        lblName.setEllipsize(TextUtils.TruncateAt.END);
        mClearQuantity.setVisibility(View.GONE);
    }

    protected static int getItemLayout() {
        return R.layout.adapter_menu_sub_food;
    }
}
