/*
 * Shows the call-waiter requests for one table, named by the KEY_CURENT_TABLE extra. Staff can
 * confirm them all, confirm one, or cancel one with a reason. Each change marks the request, fills
 * in the handling device's name and avatar from the signed-in account when they are missing, and
 * posts the requests as JSON. On success it broadcasts a refresh and reloads. A local broadcast on
 * BROAD_SERVICE_REQEST_WAITER_PHONE with value REFRESH also triggers a reload.
 * checkLoadFirstNoBack lets an empty first load keep the screen open, but closes it when a later
 * reload finds nothing left.
 */
package com.norrevik.restaurant.activities.O2O.waiter;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.dialog.DialogCancelReson;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.model.DmDataSuccess;
import com.norrevik.restaurant.model.DmEmployee;
import com.norrevik.restaurant.model.DmServiceRequest;
import com.norrevik.restaurant.paser.ServiceRequestPaser;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.Utilities;

import java.util.ArrayList;

public class ServiceRequestCallWaiterPhoneActivity extends BaseActivity {
    private static final String TAG = ServiceRequestCallWaiterPhoneActivity.class.getSimpleName();
    private GlobalVariable mGlobalVariable;
    private RecyclerView mRecyclerView;
    private RecyclerServiceRequestCallWaiterPhoneAdapter mAdapter;
    /**
     * Shared with mAdapter and refilled completely on every load.
     */
    private ArrayList<DmServiceRequest> mResult = new ArrayList<>();
    private LayoutInflater inflater;
    private ImageView mBack;
    private TextView mServe;
    private TextView mSave;
    /**
     * Table name from the intent. It is the query for the requests and appears in the header.
     */
    private String tableName = "";
    /**
     * Created anew on every load. apiChangeCallWaiter reuses it and shows it again for the update
     * call.
     */
    private ProgressDialog dialog;
    /**
     * Stays false until the first update reply arrives, whether it succeeds or fails. From then
     * on, an empty reload closes the screen.
     */
    private boolean checkLoadFirstNoBack = false;

    BroadcastReceiver onNotice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String data = intent.getStringExtra("value");
            // Only the REFRESH value triggers a reload; any other value is ignored.
            if (data.equals("REFRESH")) {
                getApiServe();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGlobalVariable = App.getInstance().getmGlobalVariable();
        setContentView(R.layout.popup_service_request_serve_phone);
        tableName = getIntent().getStringExtra("KEY_CURENT_TABLE");

        findView();
        initAdapter();
        initDataView();

        // Registered here and removed in onDestroy, so broadcast reloads also arrive while the
        // screen is paused or stopped.
        LocalBroadcastManager.getInstance(this).registerReceiver((onNotice),
                new IntentFilter("BROAD_SERVICE_REQEST_WAITER_PHONE"));
    }

    private void findView() {
        mServe = findViewById(R.id.mServe);
        mSave = findViewById(R.id.mSave);
        mBack = findViewById(R.id.mBack);
        mRecyclerView = findViewById(R.id.mRecyclerView);
    }

    private void initDataView() {
        try {
            mServe.setText(getResources().getString(R.string.serve_lb).replace("#value", "" + tableName));
            mBack.setOnClickListener(v -> onBackPressed());
            mSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm-all: every loaded request is marked confirmed, and all of them are
                    // sent in one call.
                    for (DmServiceRequest data : mResult) {
                        data.setState("confirmed");
                        DmEmployee dmEmployee = Utilities.loadAccount(getApplicationContext());
                        if (dmEmployee != null) {
                            // Name and avatar are filled separately and only when blank, so a
                            // request that already has one keeps it. With no saved account,
                            // neither field is touched.
                            if (TextUtils.isEmpty(data.getProcess_device_name())) {
                                if (!TextUtils.isEmpty(dmEmployee.getProcess_device_name())) {
                                    data.setProcess_device_name(dmEmployee.getProcess_device_name());
                                }
                            }
                            if (TextUtils.isEmpty(data.getProcess_device_avatar())) {
                                if (!TextUtils.isEmpty(dmEmployee.getProcess_device_avatar())) {
                                    data.setProcess_device_avatar(dmEmployee.getProcess_device_avatar());
                                }
                            }
                        }
                    }
                    ServiceRequestPaser serviceRequestPaser = new ServiceRequestPaser();
                    serviceRequestPaser.getResult().addAll(mResult);
                    apiChangeCallWaiter(serviceRequestPaser);

                }
            });

            // Loading runs 150 ms later, while the ring is stopped straight away.
            new Handler().postDelayed(() -> {
                getApiServe();
            }, 150);

            App.getInstance().getmRingBussiness().stopRing();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches this table's requests. On failure the loading dialog closes and the list stays as it
     * was.
     */
    private void getApiServe() {
        dialog = CustomProgressDialog.show(this, "", getString(R.string.loading), true, true);
        dialog.setCanceledOnTouchOutside(false);
        WSRestFull wsRestFull = new WSRestFull(this);
        wsRestFull.apiGetCallWaiterInTable(tableName, dmServiceRequestParser -> {
            loadSuccTable(dmServiceRequestParser.getResult());
        }, error -> {
            dialog.dismiss();
        });
    }

    /**
     * Replaces the list contents and shows the confirm-all button only while requests remain.
     * Example: a first load returning 0 hides the button and the screen stays open. After the last
     * request is confirmed, checkLoadFirstNoBack is true, so a reload returning 0 closes the
     * screen.
     */
    private void loadSuccTable(ArrayList<DmServiceRequest> result) {
        mResult.clear();
        dialog.dismiss();
        if (result != null)
            mResult.addAll(result);
        if (mResult.size() > 0) {
            mSave.setVisibility(View.VISIBLE);
        } else {
            mSave.setVisibility(View.GONE);
            // Close once every request has been handled after an update
            if (checkLoadFirstNoBack) {
                onBackPressed();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Per-row actions: confirm sends only that request, while cancel first asks for a reason.
        mAdapter = new RecyclerServiceRequestCallWaiterPhoneAdapter(this, mResult, new ServiceRequestTableCallWaiterPhoneHolder.OnItemClick() {
            @Override
            public void confirm(DmServiceRequest data) {
                data.setState("confirmed");
                DmEmployee dmEmployee = Utilities.loadAccount(getApplicationContext());
                if (dmEmployee != null) {
                    if (TextUtils.isEmpty(data.getProcess_device_name())) {
                        if (!TextUtils.isEmpty(dmEmployee.getProcess_device_name())) {
                            data.setProcess_device_name(dmEmployee.getProcess_device_name());
                        }
                    }
                    if (TextUtils.isEmpty(data.getProcess_device_avatar())) {
                        if (!TextUtils.isEmpty(dmEmployee.getProcess_device_avatar())) {
                            data.setProcess_device_avatar(dmEmployee.getProcess_device_avatar());
                        }
                    }
                }
                ServiceRequestPaser serviceRequestPaser = new ServiceRequestPaser();
                serviceRequestPaser.getResult().add(data);
                apiChangeCallWaiter(serviceRequestPaser);
            }

            @Override
            public void cancel(DmServiceRequest data) {
                dialogReson(data);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The cancel-reason dialog: its yes action records NOT_AVAILABLE and its no action records
     * OTHERS. Both mark the request cancelled, fill device name and avatar the same way confirm
     * does, send the request and close the dialog. Both button labels are returned as null.
     */
    private void dialogReson(DmServiceRequest data) {
        new DialogCancelReson(this) {
            @Override
            public String getHeader() {
                return ServiceRequestCallWaiterPhoneActivity.this.getString(R.string.lidohuy);
            }

            @Override
            public String getMessage() {
                return ServiceRequestCallWaiterPhoneActivity.this.getString(R.string.reson_cancel);
            }

            @Override
            public String getButtonLeft() {
                return null;
            }

            @Override
            public String getButtonRight() {
                return null;
            }

            @Override
            public void setActionYes() {
                data.setState("cancelled");
                data.setReason_canceled("NOT_AVAILABLE");
                DmEmployee dmEmployee = Utilities.loadAccount(ServiceRequestCallWaiterPhoneActivity.this.getApplicationContext());
                if (dmEmployee != null) {
                    if (TextUtils.isEmpty(data.getProcess_device_name())) {
                        if (!TextUtils.isEmpty(dmEmployee.getProcess_device_name())) {
                            data.setProcess_device_name(dmEmployee.getProcess_device_name());
                        }
                    }
                    if (TextUtils.isEmpty(data.getProcess_device_avatar())) {
                        if (!TextUtils.isEmpty(dmEmployee.getProcess_device_avatar())) {
                            data.setProcess_device_avatar(dmEmployee.getProcess_device_avatar());
                        }
                    }
                }
                ServiceRequestPaser serviceRequestPaser = new ServiceRequestPaser();
                serviceRequestPaser.getResult().add(data);
                apiChangeCallWaiter(serviceRequestPaser);
                dismiss();
            }

            @Override
            public void setActionNo() {
                data.setState("cancelled");
                data.setReason_canceled("OTHERS");
                DmEmployee dmEmployee = Utilities.loadAccount(getContext());
                if (dmEmployee != null) {
                    if (TextUtils.isEmpty(data.getProcess_device_name())) {
                        if (!TextUtils.isEmpty(dmEmployee.getProcess_device_name())) {
                            data.setProcess_device_name(dmEmployee.getProcess_device_name());
                        }
                    }
                    if (TextUtils.isEmpty(data.getProcess_device_avatar())) {
                        if (!TextUtils.isEmpty(dmEmployee.getProcess_device_avatar())) {
                            data.setProcess_device_avatar(dmEmployee.getProcess_device_avatar());
                        }
                    }
                }
                ServiceRequestPaser serviceRequestPaser = new ServiceRequestPaser();
                serviceRequestPaser.getResult().add(data);
                apiChangeCallWaiter(serviceRequestPaser);
                dismiss();
            }
        }.show();
    }

    /**
     * Posts the batch as JSON. Success and error both end in callBackWaiter, with error passing
     * null.
     */
    private void apiChangeCallWaiter(ServiceRequestPaser serviceRequestPaser) {
        dialog.show();
        WSRestFull wsRestFull = new WSRestFull(this);
        wsRestFull.apiConfirmCallWaite(new Gson().toJson(serviceRequestPaser), dmDataSuccess -> {
            callBackWaiter(dmDataSuccess);
        }, error -> {
            callBackWaiter(null);
        });
    }

    /**
     * Any reply, even a failed one, sets checkLoadFirstNoBack. Only a reply carrying data sends
     * the BROAD_SERVICE_REQEST_PHONE refresh. Every reply reloads this table, so states set on the
     * request objects are replaced by what the server holds.
     */
    private void callBackWaiter(DmDataSuccess dmDataSuccess) {
        dialog.dismiss();
        checkLoadFirstNoBack = true;
        if (dmDataSuccess != null) {
            if (dmDataSuccess.getData() != null) {
                Utilities.sendBroad(this, "BROAD_SERVICE_REQEST_PHONE", "REFRESH");
            }
        }
        getApiServe();
    }


    /**
     * Stops the ring whenever the screen goes to the background, as well as when it opens.
     */
    @Override
    protected void onPause() {
        super.onPause();
        App.getInstance().getmRingBussiness().stopRing();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onNotice);
    }
}
