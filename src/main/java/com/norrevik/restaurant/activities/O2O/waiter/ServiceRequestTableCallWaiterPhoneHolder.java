/*
 * A list row that shows one waiter-call service request: an elapsed-time badge whose colour grows
 * more urgent with age, the requester's name and avatar, a new-customer marker and the note.
 * newInstance inflates the row and the constructor looks up its views once. setElement then fills
 * those views on every bind. The confirm and cancel buttons pass the bound request to the
 * OnItemClick callback supplied at construction.
 */
package com.norrevik.restaurant.activities.O2O.waiter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.holder.AbsRecyleHolder;
import com.norrevik.restaurant.model.DmServiceRequest;
import com.norrevik.restaurant.util.DateTimeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class ServiceRequestTableCallWaiterPhoneHolder extends AbsRecyleHolder {
    /**
     * Receives the confirm and cancel taps for whichever request is bound at the time of the
     * click.
     */
    private OnItemClick onItemClick;

    private TextView button;
    private TextView buttonCancel;
    private TextView service;
    private TextView mNewCustomer;
    private TextView mDate;
    private TextView mContent;
    private CircleImageView imageView2;


    public ServiceRequestTableCallWaiterPhoneHolder(Context context, View itemView, OnItemClick onItemClick) {
        super(context, itemView);
        this.onItemClick = onItemClick;
        // Views are looked up once here, so each later bind only sets their content.
        findViewd(getConvertView());
    }

    public static ServiceRequestTableCallWaiterPhoneHolder newInstance(Context context, LayoutInflater inflater,
                                                       OnItemClick onItemClick) {
        // Inflating with a null parent drops the layout params of the XML root, so the next line
        // sets full width and wrapped height for the RecyclerView row.
        View view = inflater.inflate(getItemLayout(), null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ServiceRequestTableCallWaiterPhoneHolder(context, view, onItemClick);
    }

    private void findViewd(View rootView) {
        service = rootView.findViewById(R.id.service);
        mNewCustomer = rootView.findViewById(R.id.mNewCustomer);
        mContent = rootView.findViewById(R.id.mContent);
        mDate = rootView.findViewById(R.id.time);
        buttonCancel = rootView.findViewById(R.id.buttonCancel);
        button = rootView.findViewById(R.id.button);
        imageView2 = rootView.findViewById(R.id.imageView2);

        // Storing the holder on its row view lets code that has only the view get back to this
        // holder.
        getConvertView().setTag(this);
    }

    @Override
    public void setElement(Object obj) {
        // The adapter must pass a DmServiceRequest; any other type makes this cast throw
        // ClassCastException.
        setData((DmServiceRequest) obj);

    }

    private void setData(DmServiceRequest item) {
        // The badge uses the largest unit whose difference is negative and strips the minus sign
        // for display. Minutes of -31 or below are red, -11 to -30 orange, and -1 to -10 green;
        // zero or positive minutes fall through to seconds. Example: day 0, hour 0, minutes -15
        // skips the red branch, matches < -10, and shows an orange "15" followed by the
        // minutes-ago text. Each branch calls compareTimeGet again rather than reusing one result.
        if (DateTimeUtil.compareTimeGet(item.getCreatedAt()).getDay() < 0) {
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_3_service_equest));
            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.red2));
            String dayPolicy = String.valueOf(DateTimeUtil.compareTimeGet(item.getCreatedAt()).getDay()).replace("-", "") + " " + mContext.getString(R.string.ngay_truoc).replace("-", "");
            mDate.setText(dayPolicy);
        } else if (DateTimeUtil.compareTimeGet(item.getCreatedAt()).getHour() < 0) {
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_3_service_equest));
            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.red2));
            String hourPolicy = String.valueOf(DateTimeUtil.compareTimeGet(item.getCreatedAt()).getHour()).replace("-", "") + " " + mContext.getString(R.string.gio_truoc).replace("-", "");
            mDate.setText(hourPolicy);
        } else if (DateTimeUtil.compareTimeGet(item.getCreatedAt()).getMinus() < -30) {
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_3_service_equest));
            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.red2));
            String minusPolicy = String.valueOf(DateTimeUtil.compareTimeGet(item.getCreatedAt()).getMinus()).replace("-", "") + " " + mContext.getString(R.string.phut_truoc).replace("-", "");
            mDate.setText(minusPolicy);
        } else if (DateTimeUtil.compareTimeGet(item.getCreatedAt()).getMinus() < -10) {
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_2_service_equest));
            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.orange2));
            String minusPolicy = String.valueOf(DateTimeUtil.compareTimeGet(item.getCreatedAt()).getMinus()).replace("-", "") + " " + mContext.getString(R.string.phut_truoc).replace("-", "");
            mDate.setText(minusPolicy);
        } else if (DateTimeUtil.compareTimeGet(item.getCreatedAt()).getMinus() < 0) {
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_1_service_equest));
            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.green2));
            String minusPolicy = String.valueOf(DateTimeUtil.compareTimeGet(item.getCreatedAt()).getMinus()).replace("-", "") + " " + mContext.getString(R.string.phut_truoc).replace("-", "");
            mDate.setText(minusPolicy);
        } else {
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_1_service_equest));
            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.green2));
            // Only the number has its minus sign removed here; the seconds-ago string is appended
            // as it stands.
            String secondPolicy = String.valueOf(DateTimeUtil.compareTimeGet(item.getCreatedAt()).getSecond()).replace("-", "") + " " + mContext.getString(R.string.giay_truoc);
            mDate.setText(secondPolicy);
        }

        // The member name appears only when both name and phone are present and the phone does not
        // contain the fixed number. Otherwise the device order name is used.
        if (item.getMembership_name() != null && item.getMembership_phone_number() != null) {
            // A phone containing this fixed number shows the device order name, yet it keeps the
            // member placeholder icon from this branch.
            if (item.getMembership_phone_number().contains("0999999999"))
                service.setText("" + item.getDevice_order_name());
            else
                service.setText("" + item.getMembership_name());

            Glide.with(mContext).load(item.getMembership_image_url())
                    .apply(new RequestOptions().error(R.drawable.icon_haveuser))
                    .into(imageView2);
        } else {
            service.setText("" + item.getDevice_order_name());
            // Non-members get a different error placeholder (icon_user) when their avatar fails to
            // load.
            Glide.with(mContext).load(item.getMembership_image_url())
                    .apply(new RequestOptions().error(R.drawable.icon_user))
                    .into(imageView2);
        }
        if (item.getIs_new_customer()) {
            mNewCustomer.setVisibility(View.VISIBLE);
        } else {
            mNewCustomer.setVisibility(View.GONE);
        }
        // A null note clears the text, so a recycled row never shows the previous request's note.
        if (item.getNote() != null) {
            mContent.setText("" + item.getNote());
        } else {
            mContent.setText("");
        }

        // Listeners are replaced on every bind, and each lambda captures the current item, so a
        // recycled row reports the request it now shows.
        buttonCancel.setOnClickListener(view -> {
            onItemClick.cancel(item);
        });

        button.setOnClickListener(view -> {
            onItemClick.confirm(item);
        });
    }

    private static int getItemLayout() {
        return R.layout.adapter_service_request_call_waiter_phone;
    }


    /**
     * Implemented by the host list: the main button calls confirm, and buttonCancel calls cancel,
     * each with the bound request.
     */
    public interface OnItemClick {
        void confirm(DmServiceRequest item);

        void cancel(DmServiceRequest item);
    }
}
