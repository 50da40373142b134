/*
 * Confirms the employee already stored as the current account, showing its device name and avatar
 * read through Utilities.loadAccount. Confirming sets the app-wide employee-active flag, sends the
 * same refresh broadcast as the add screen, and closes. The re-pick link closes this screen and
 * opens ServiceRequestListEmployeeActivity so another employee can be chosen.
 */
package com.norrevik.restaurant.activities.O2O;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.util.Utilities;

import de.hdodenhof.circleimageview.CircleImageView;

public class ServiceRequestConfirmActivity extends BaseActivity {
    private static final String TAG = ServiceRequestConfirmActivity.class.getSimpleName();
    private ImageView mBack;
    private CircleImageView circleImageView;
    private TextView button;
    private TextView mName;
    private TextView mChonLai;
    /*---------- Override ----------*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.popup_service_request_serve_confirm_employee_phone);
        findView();
        initDataView();
        initClick();
    }

    /*---------- Findview and Init View ----------*/
    private void findView() {
        circleImageView = (CircleImageView) findViewById(R.id.circleImageView);
        button = (TextView) findViewById(R.id.button);
        mName = (TextView) findViewById(R.id.mName);
        mBack = (ImageView) findViewById(R.id.mBack);
        mChonLai = (TextView) findViewById(R.id.mChonLai);

    }

    /*---------- onClick ----------*/
    private void initClick() {
        mBack.setOnClickListener(v -> {
            onBackPressed();
        });
        mChonLai.setOnClickListener(v -> {
            onBackPressed();
            // Leaves this screen and opens the employee list for choosing again.
            startActivity(new Intent(this, ServiceRequestListEmployeeActivity.class));
        });
        button.setOnClickListener(v -> {
            save();
        });

    }

    /*---------- Fuction ----------*/
    private void save(){
        // The stored account is not changed here; confirming only raises the flag and broadcasts.
        App.getInstance().isEmployeeActive = true;
        Utilities.sendBroad(this, "BROAD_SERVICE_REQEST_PHONE", "REFRESH_EMPLOYEE");
        this.onBackPressed();
    }

    private void initDataView() {
        try {
            // With no stored account, the name and avatar views keep their layout defaults; any
            // exception is printed and the screen still shows.
            if (Utilities.loadAccount(ServiceRequestConfirmActivity.this) != null) {
                mName.setText(Utilities.loadAccount(ServiceRequestConfirmActivity.this).getProcess_device_name());
                // The default employee drawable appears if the stored avatar cannot be loaded.
                Glide.with(this).load(Utilities.loadAccount(ServiceRequestConfirmActivity.this).getProcess_device_avatar()).apply(new RequestOptions().error(R.drawable.ic_default_employee)).into(circleImageView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
