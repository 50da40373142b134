/*
 * Binds one tile in a grid of orderable things, which may be a food, a combo or a package, and
 * reports taps and long presses to a listener. setElement picks the binder by runtime type; each
 * binder stores the bound object and sets the visibility of the price, the empty-food badge and
 * the special icon, because the same holder is reused across types. The click handlers always pass
 * whatever object was bound last.
 */
package com.norrevik.restaurant.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.model.DmComboInfo;
import com.norrevik.restaurant.model.DmItemFood;
import com.norrevik.restaurant.model.Package2;
import com.norrevik.restaurant.util.FormatNumberUtil;

public class ItemRecycleHolder extends AbsRecyleHolder {

    private TextView mName, mPrice , mEmptyFood;
    private ImageView mImage;
    private OnItemClickRycle mOnItemClickRycle;
    /**
     * Last bound object, handed to both callbacks; it is null until setElement has bound one of
     * the three known types.
     */
    private Object mObject;
    private int mTypeOrder = 1;
    private View mIconSpecial;

    public ItemRecycleHolder(Context mContext, int type, View convertView, OnItemClickRycle onItemClickRycle) {
        super(mContext, convertView);
        mTypeOrder = type;
        mOnItemClickRycle = onItemClickRycle;
        findViewd(getConvertView());
    }

    /**
     * The view is inflated without a parent, so its layout params are set by hand; without them
     * the row would not fill the grid cell's width.
     */
    public static ItemRecycleHolder newInstance(Context mContext, LayoutInflater inflater, int typeOrder, OnItemClickRycle onItemClickRycle) {
        View convertView = inflater.inflate(getItemLayout(), null);
        convertView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ItemRecycleHolder(mContext, typeOrder, convertView, onItemClickRycle);
    }

    /**
     * Looks up the child views once and registers both listeners; they read mObject when fired,
     * not when registered.
     */
    private void findViewd(View converView) {
        mName = (TextView) converView.findViewById(R.id.name);
        mPrice = (TextView) converView.findViewById(R.id.stockquantity);
        mIconSpecial = converView.findViewById(R.id.special_combo);
        mImage = (ImageView) converView.findViewById(R.id.image);
        mEmptyFood = (TextView) converView.findViewById(R.id.mEmptyFood);
        getConvertView().setTag(this);

        getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickRycle.onItemChoice(mObject,getConvertView());
            }
        });
        getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnItemClickRycle.onItemLongChoice(mObject,getConvertView());
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    /**
     * Objects of any other type are ignored, leaving the tile showing its previous content.
     */
    @Override
    public void setElement(Object object) {
        if (object instanceof DmItemFood) {
            setData((DmItemFood) object);
        } else if (object instanceof DmComboInfo) {
            setData((DmComboInfo) object);
        } else if (object instanceof Package2) {
            setData((Package2) object);
        }
    }

    private void setData(DmItemFood dmItemFood) {
        mObject = dmItemFood;
        mName.setText(dmItemFood.getItemName());
        // The badge shows only when the empty flag is set and true; a null flag counts as not
        // empty.
        if(dmItemFood.getEmptyFood() == null || !dmItemFood.getEmptyFood()){
            mEmptyFood.setVisibility(View.GONE);
        } else {
            mEmptyFood.setVisibility(View.VISIBLE);
        }
        mPrice.setText(FormatNumberUtil.formatCurrency(dmItemFood.getItemPrice()));
        Bitmap b = dmItemFood.getBitmap();
        if (b != null) {
            mImage.setImageBitmap(b);
        } else {
            mImage.setImageResource(R.drawable.default_mon);
        }
        // Price is made visible again because a recycled tile may have last shown a combo or
        // package, which hide it.
        mPrice.setVisibility(View.VISIBLE);
        mIconSpecial.setVisibility(View.GONE);
    }

    /**
     * A combo shows its package id as the name and a fixed icon, with no price.
     */
    private void setData(DmComboInfo dmComboInfo) {
        mObject = dmComboInfo;
        mName.setText(dmComboInfo.getPackageId());
        mImage.setImageResource(R.drawable.ic_combo);
        mIconSpecial.setVisibility(View.GONE);
        mPrice.setVisibility(View.GONE);
        mEmptyFood.setVisibility(View.GONE);
    }

    private void setData(Package2 item) {
        mObject = item;
        mName.setText(item.getmPackage2_Name());

        byte[] decodedString = null;

        // An empty image string leaves the bytes null; with placeholder and error both set to the
        // combo icon, the tile then ends on that icon.
        if (!TextUtils.isEmpty(item.getmImage())) {
            decodedString = Base64.decode(item.getmImage(), Base64.DEFAULT);
        }
        // Glide loads the decoded bytes off the main thread and resizes them to 200 by 200 pixels.
        Glide.with(mContext)
                .load(decodedString)
                .apply(new RequestOptions().placeholder(R.drawable.ic_combo).error(R.drawable.ic_combo)
                        .override(200, 200))
                .into(mImage);
        mIconSpecial.setVisibility(View.GONE);
        mPrice.setVisibility(View.GONE);
        mEmptyFood.setVisibility(View.GONE);
    }

    private static int getItemLayout() {
        return R.layout.adapter_item_tablet;
    }


    /**
     * Receives the bound object and the tile view for a tap or a long press.
     */
    public interface OnItemClickRycle {
        public void onItemChoice(Object item, View view);

        public void onItemLongChoice(Object item, View view);
    }
}
