/*
 * Shows a warning screen whose second label is rendered from an HTML string resource. The back
 * icon just closes the screen. The main button closes it and then opens ServiceRequestAddActivity.
 */
package com.norrevik.restaurant.activities.O2O;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.BaseActivity;

public class ServiceRequestWarningActivity extends BaseActivity {
    private static final String TAG = ServiceRequestWarningActivity.class.getSimpleName();

    private TextView mLb2;
    private ImageView mBack;
    private TextView button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_service_request_warning_phone);

        findView();
        initDataView();
        initClick();
    }


    private void findView() {
        mLb2 = findViewById(R.id.mLb2);
        mBack = findViewById(R.id.mBack);
        button = findViewById(R.id.button);
    }

    private void initClick(){
        mBack.setOnClickListener(v -> onBackPressed());
        // Calls onBackPressed first, then starts the add screen from this same context.
        button.setOnClickListener(v -> {
            onBackPressed();
            startActivity(new Intent(this, ServiceRequestAddActivity.class));
        });
    }
    private void initDataView() {
        try {
            // Html.fromHtml turns the markup in the string resource into styled text. Any failure
            // is only logged, and the label stays as laid out.
            mLb2.setText(Html.fromHtml(getString(R.string.warning_employee_lb2)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
