/*
 * Shows one payment card option, with its name and an image decoded from base64 text, and reports
 * taps on it to a listener. Each bind stores the card that the click handler later passes on.
 */
package com.norrevik.restaurant.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.model.CardInfo;
import com.norrevik.restaurant.util.Utilities;

public class PayMetholdHolder extends AbsRecyleHolder {

    private TextView mName;
    private SimpleDraweeView mImage;
    private OnItemRecyle mOnItemRecyle;
    private CardInfo mDmPaymentMethold;

    public PayMetholdHolder(Context mContext, View convertView, OnItemRecyle onItemRecyle) {
        super(mContext, convertView);
        mOnItemRecyle = onItemRecyle;
        findViewid(getConvertView());
    }

    /**
     * Unlike the other holders, the view is not tagged with this holder; the click passes the last
     * bound card, which is null before any bind.
     */
    private void findViewid(View convertView) {
        mName = (TextView) convertView.findViewById(R.id.name);
        mImage = (SimpleDraweeView) convertView.findViewById(R.id.image);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemRecyle.onItemClick(mDmPaymentMethold);
            }
        });
    }

    /**
     * The view is inflated without a parent, so its size comes from the layout's own root
     * attributes.
     */
    public static PayMetholdHolder newInstance(Context context, LayoutInflater inflater, OnItemRecyle onItemRecyle) {

        View convertView = inflater.inflate(getItemLayout(), null);
        return new PayMetholdHolder(context, convertView, onItemRecyle);
    }

    @Override
    public void setElement(Object object) {
        setData((CardInfo) object);
    }

    /**
     * The image is decoded from its base64 text on every bind, on the calling thread, and not
     * cached.
     */
    private void setData(CardInfo item) {
        mDmPaymentMethold = item;
        mName.setText(item.getName());
        Bitmap bitmap = Utilities.base64ToBitmap(mDmPaymentMethold.getImage());
        mImage.setImageBitmap(bitmap);
    }

    private static int getItemLayout() {
        return R.layout.adapter_payment_methold;
    }


    /**
     * Receives the card bound to the tapped row.
     */
    public interface OnItemRecyle {
        void onItemClick(CardInfo dmPaymentMethold);
    }
}
