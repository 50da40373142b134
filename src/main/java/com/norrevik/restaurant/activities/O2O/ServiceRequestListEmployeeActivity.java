/*
 * Shows the saved switch accounts in a vertical list and lets the user pick one as the active
 * employee, remove one, or leave to add a new one. onCreate binds the views and builds the adapter
 * over mResult. It then fills that list from Utilities.loadSwitchAccount, and only after that
 * wires the back and add buttons. Picking an account replaces the stored selection, raises the
 * application-wide isEmployeeActive flag, broadcasts a refresh and closes the screen. Removing an
 * account deletes it from storage and reloads the list.
 */
package com.norrevik.restaurant.activities.O2O;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.adapter.RecyclerServiceRequestListEmployeeAdapter;
import com.norrevik.restaurant.holder.ServiceRequestListEmployeeHolder;
import com.norrevik.restaurant.model.DmEmployee;
import com.norrevik.restaurant.util.Utilities;

import java.util.ArrayList;

public class ServiceRequestListEmployeeActivity extends BaseActivity {
    private static final String TAG = ServiceRequestListEmployeeActivity.class.getSimpleName();

    private ImageView mBack;
    private TextView mLb2;
    private RecyclerView mRecyclerView;
    private TextView button;

    private RecyclerServiceRequestListEmployeeAdapter mAdapter;
    /**
     * Handed to the adapter once; initDataView clears and refills this same instance instead of
     * assigning a new list, then notifies the adapter.
     */
    private ArrayList<DmEmployee> mResult = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_service_request_serve_list_employee_phone);

        // The order matters: initAdapter needs mRecyclerView from findView, and initDataView calls
        // notifyDataSetChanged on the adapter that initAdapter creates.
        findView();
        initAdapter();
        initDataView();
        initClick();
    }

    private void findView() {
        mBack = (ImageView) findViewById(R.id.mBack);
        mLb2 = (TextView) findViewById(R.id.mLb2);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        button = (TextView) findViewById(R.id.button);
    }

    private void initAdapter() {
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter =
                new RecyclerServiceRequestListEmployeeAdapter(
                        this,
                        mResult,
                        new ServiceRequestListEmployeeHolder.OnItemClick() {
                            @Override
                            public void onItemClick(DmEmployee dmEmployee) {
                                // The current selection is cleared before saving, and the new
                                // DmEmployee copies only the process device name and avatar from
                                // the tapped row, passing true for the flag.
                                Utilities.resetSelectSwitchAccount(
                                        ServiceRequestListEmployeeActivity.this.getApplicationContext());
                                Utilities.saveAccount(
                                        ServiceRequestListEmployeeActivity.this.getApplicationContext(),
                                        new DmEmployee(
                                                dmEmployee.getProcess_device_name(),
                                                dmEmployee.getProcess_device_avatar(),
                                                true));
                                // The global flag is set before the broadcast goes out on that
                                // action with REFRESH_EMPLOYEE, and the screen closes last.
                                App.getInstance().isEmployeeActive = true;
                                Utilities.sendBroad(
                                        ServiceRequestListEmployeeActivity.this.getApplicationContext(),
                                        "BROAD_SERVICE_REQEST_PHONE",
                                        "REFRESH_EMPLOYEE");
                                onBackPressed();
                            }

                            @Override
                            public void onRemove(DmEmployee dmEmployee) {
                                Utilities.removeSwitchAccount(
                                        ServiceRequestListEmployeeActivity.this.getApplicationContext(),
                                        dmEmployee);
                                // Reloads from storage rather than dropping the row locally, so
                                // the list matches whatever removeSwitchAccount left saved.
                                ServiceRequestListEmployeeActivity.this.initDataView();
                            }
                        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initView() {

    }

    private void initClick() {
        mBack.setOnClickListener(
                v -> {
                    onBackPressed();
                });
        // The add button closes this list and then opens ServiceRequestAddActivity in its place.
        button.setOnClickListener(
                v -> {
                    onBackPressed();
                    startActivity(new Intent(this, ServiceRequestAddActivity.class));
                });
    }

    private void initDataView() {
        try {
            // The warning label is HTML-formatted text from resources, set again on every reload;
            // any exception during the load is printed and swallowed, so the screen stays open.
            mLb2.setText(Html.fromHtml(getString(R.string.warning_employee_lb4)));
            mResult.clear();
            for (DmEmployee dmEmployee : Utilities.loadSwitchAccount(this)) {
                mResult.add(dmEmployee);
            }
            mAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
