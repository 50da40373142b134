/*
 * Shows one employee (DmEmployee) in a RecyclerView row with a name and an avatar, styled as
 * selected or not selected. newInstance inflates the row and the constructor looks up the views.
 * setElement fills them and attaches new click listeners that pass the bound item to OnItemClick,
 * one for the whole row and one for the remove control.
 */
package com.norrevik.restaurant.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.model.DmEmployee;

import de.hdodenhof.circleimageview.CircleImageView;

public class ServiceRequestListEmployeeHolder extends AbsRecyleHolder {
    private TextView mName;
    private CircleImageView circleImageView;
    private TextView mXoa;
    private View constraintLayout;
    private ServiceRequestListEmployeeHolder.OnItemClick onItemClick;


    /**
     * The listener is called without a null check, so a non-null one must be supplied.
     */
    public interface OnItemClick {
        void onItemClick(DmEmployee item);

        void onRemove(DmEmployee item);
    }

    public ServiceRequestListEmployeeHolder(Context ctx, View convertView, ServiceRequestListEmployeeHolder.OnItemClick onItemClick) {
        super(ctx, convertView);
        this.onItemClick = onItemClick;
        this.findViewd(getConvertView());
    }

    public static ServiceRequestListEmployeeHolder newInstance(Context ctx, LayoutInflater inflater, ServiceRequestListEmployeeHolder.OnItemClick onItemClick) {
        View view = inflater.inflate(getItemLayout(), null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ServiceRequestListEmployeeHolder(ctx, view, onItemClick);
    }

    private void findViewd(View view) {
        mName = view.findViewById(R.id.mName);
        circleImageView = view.findViewById(R.id.circleImageView);
        mXoa = view.findViewById(R.id.mXoa);
        constraintLayout = view.findViewById(R.id.constraintLayout);
        getConvertView().setTag(ServiceRequestListEmployeeHolder.this);
    }

    @Override
    public void setElement(Object x) {
        this.setData((DmEmployee) x);
    }

    private void setData(DmEmployee item) {
        mName.setText(item.getProcess_device_name());
        // Glide loads the avatar into the circle view and falls back to the default employee
        // drawable if the load fails.
        Glide.with(mContext)
                .load(item.getProcess_device_avatar())
                .apply(new RequestOptions().error(R.drawable.ic_default_employee))
                .into(circleImageView);
        // Selected rows hide the remove control with INVISIBLE, which keeps its space so the
        // layout does not shift, and use white text on a gradient background.
        if (item.getSelect()) {
            mXoa.setVisibility(View.INVISIBLE);
            mName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            constraintLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_gradient_o2o));
        } else {
            mName.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            mXoa.setVisibility(View.VISIBLE);
            constraintLayout.setBackground(mContext.getResources().getDrawable(R.drawable.view_employee_list));
        }
        // The lambdas capture this call's item, so each bind replaces them with ones for the new
        // item.
        getConvertView().setOnClickListener(view -> {
            onItemClick.onItemClick(item);
        });
        mXoa.setOnClickListener(view -> {
            // The visibility check ignores taps on the remove control while it is hidden for a
            // selected row.
            if (mXoa.getVisibility() == View.VISIBLE)
                onItemClick.onRemove(item);
        });
    }

    private static int getItemLayout() {
        return R.layout.adapter_employee_list_o2o;
    }
}
