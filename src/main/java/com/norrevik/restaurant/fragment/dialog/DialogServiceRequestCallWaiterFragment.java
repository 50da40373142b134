/*
 * Shows the open call-waiter service requests for one table and lets staff confirm or cancel them.
 * newInstance stores the table name. onActivityCreated builds the adapter over the shared mResult
 * list, and then initDataView wires the buttons and loads the table's requests after a short
 * delay. Confirming one row, confirming all with the save button, or cancelling with a reason
 * turns the affected requests into a ServiceRequestPaser, serializes it to JSON and posts it. Each
 * post, whether it succeeds or fails, triggers a reload. After the first post, a reload that comes
 * back empty closes the dialog. Destroying the fragment broadcasts refresh requests for the
 * table-order and service-request screens.
 */
package com.norrevik.restaurant.fragment.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.adapter.RecyclerServiceRequestCallWaiterAdapter;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.dialog.DialogCancelReson;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.holder.ServiceRequestTableCallWaiterHolder;
import com.norrevik.restaurant.model.DmDataSuccess;
import com.norrevik.restaurant.model.DmEmployee;
import com.norrevik.restaurant.model.DmServiceRequest;
import com.norrevik.restaurant.paser.ServiceRequestPaser;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.Utilities;

import java.util.ArrayList;

public class DialogServiceRequestCallWaiterFragment extends BaseDialogFragment {
    private RecyclerView mRecyclerView;
    /**
     * getApiServe creates this progress dialog. apiChangeCallWaiter reuses it with show(), so an
     * update can only run after at least one load has started.
     */
    private ProgressDialog dialog;
    protected final String TAG = getClass().getSimpleName();
    private TextView mSave;
    private TextView mServe;

    private RecyclerServiceRequestCallWaiterAdapter mAdapter;
    /**
     * Passed to the adapter when it is built. loadSuccTable refills it in place and then calls
     * notifyDataSetChanged, and the save button sends every entry in it.
     */
    private ArrayList<DmServiceRequest> mResult = new ArrayList<>();
    /**
     * Set by newInstance; used both for the header text and as the key of the load request.
     */
    private String tableName = "";

    private ImageView mBack;

    private LayoutInflater inflater;
    private GlobalVariable mGlobalVariable;

    /**
     * Stays false until an update call finishes. Until then, an empty load only hides the save
     * button instead of closing the dialog.
     */
    private boolean checkLoadFirstNoBack = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTheme();
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
        mGlobalVariable = App.getInstance().getmGlobalVariable();
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getItemLayout(), null);
        // The window is checked for null because a fragment can build its view without a dialog
        // window.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        mServe = (TextView) view.findViewById(R.id.mServe);
        mSave = (TextView) view.findViewById(R.id.mSave);
        mTitle = (TextView) view.findViewById(R.id.page_header_text);
        mBack = (ImageView) view.findViewById(R.id.mBack);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before initDataView starts the load, because the load result
        // calls mAdapter.notifyDataSetChanged.
        initAdapter();
        initDataView();
    }

    private void initDataView() {
        try {
            // Replaces the "#value" placeholder in the serve label with the table name. Example: a
            // label "Serve #value" with table "A1" shows "Serve A1".
            mServe.setText(getResources().getString(R.string.serve_lb).replace("#value", ""+ tableName));

            mBack.setOnClickListener(view -> dismiss());

            mSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks every loaded request confirmed. The logged-in account's device name
                    // and avatar fill only the fields that are empty, so values already on a
                    // request are kept.
                    for(DmServiceRequest serviceRequest: mResult){
                        serviceRequest.setState("confirmed");
                        DmEmployee account = Utilities.loadAccount(getActivity());
                        if (account != null) {
                            if (TextUtils.isEmpty(serviceRequest.getProcess_device_name()) && !TextUtils.isEmpty(account.getProcess_device_name())) {
                                serviceRequest.setProcess_device_name(account.getProcess_device_name());
                            }

                            if (TextUtils.isEmpty(serviceRequest.getProcess_device_avatar()) && !TextUtils.isEmpty(account.getProcess_device_avatar())) {
                                serviceRequest.setProcess_device_avatar(account.getProcess_device_avatar());
                            }
                        }
                    }

                    // All requests go to the server together in one JSON body.
                    ServiceRequestPaser serviceRequestPaser = new ServiceRequestPaser();
                    serviceRequestPaser.getResult().addAll(mResult);

                    apiChangeCallWaiter(serviceRequestPaser);
                }
            });

            // The first load is posted 150 ms later through a Handler on the current thread's
            // looper.
            new Handler().postDelayed(() -> {
                getApiServe();
            }, 150);
            // Stops the ringing through the app's ring object as soon as the dialog opens.
            App.getInstance().getmRingBussiness().stopRing();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void getApiServe() {
        // Every load creates a new progress dialog and replaces the field, so later show and
        // dismiss calls act on the newest one.
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        dialog.setCanceledOnTouchOutside(false);
        WSRestFull callWaitererRestFull = new WSRestFull(mActivity);

        // On success loadSuccTable takes the result list. On error only the progress dialog is
        // dismissed, and the list on screen stays as it was.
        callWaitererRestFull.apiGetCallWaiterInTable(tableName, serviceRequestPaser -> {
            loadSuccTable(serviceRequestPaser.getResult());
        }, volleyError -> {
            dialog.dismiss();
        });
    }

    private void loadSuccTable(ArrayList<DmServiceRequest> datas) {
        // Clearing first means a null result leaves an empty list, which then takes the empty-list
        // branch below.
        mResult.clear();
        dialog.dismiss();
        if (datas != null) {
            mResult.addAll(datas);
        }

        if (mResult.size() > 0) {
            mSave.setVisibility(View.VISIBLE);
        } else {
            mSave.setVisibility(View.GONE);
            // Only after an update has finished does an empty table close the dialog; the first
            // empty load keeps it open.
            if (checkLoadFirstNoBack) {
                dismiss();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        LinearLayoutManager lm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(lm);
        // Confirming one row uses the same account-filling rule as the save button but sends a
        // one-element list.
        mAdapter = new RecyclerServiceRequestCallWaiterAdapter(mActivity, mResult, new ServiceRequestTableCallWaiterHolder.OnItemClick() {
            @Override
            public void confirm(DmServiceRequest serviceRequest) {
                serviceRequest.setState("confirmed");
                DmEmployee account = Utilities.loadAccount(getActivity());
                if (account != null) {
                    if (TextUtils.isEmpty(serviceRequest.getProcess_device_name()) && !TextUtils.isEmpty(account.getProcess_device_name())) {
                        serviceRequest.setProcess_device_name(account.getProcess_device_name());
                    }

                    if (TextUtils.isEmpty(serviceRequest.getProcess_device_avatar()) && !TextUtils.isEmpty(account.getProcess_device_avatar())) {
                        serviceRequest.setProcess_device_avatar(account.getProcess_device_avatar());
                    }
                }
                ServiceRequestPaser serviceRequestPaser = new ServiceRequestPaser();
                serviceRequestPaser.getResult().add(serviceRequest);

                apiChangeCallWaiter(serviceRequestPaser);
            }

            @Override
            public void cancel(DmServiceRequest serviceRequest) {
                // Cancelling does not post directly; the reason dialog decides which cancellation
                // reason is sent.
                dialogReson(serviceRequest);
            }
        });

        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Yes sends the cancellation with reason NOT_AVAILABLE and No sends it with OTHERS. In both
     * cases the request is marked cancelled, empty device fields are filled from the account, the
     * request is posted, and the reason dialog is closed.
     */
    private void dialogReson(DmServiceRequest serviceRequest) {
        DialogCancelReson dialogCancelReson = new DialogCancelReson(getContext()) {
            @Override
            public String getHeader() {
                return getString(R.string.lidohuy);
            }

            @Override
            public String getMessage() {
                return getString(R.string.reson_cancel);
            }

            @Override
            public void setActionYes() {
                serviceRequest.setState("cancelled");
                serviceRequest.setReason_canceled("NOT_AVAILABLE");
                DmEmployee account = Utilities.loadAccount(getActivity());
                if (account != null) {
                    if (TextUtils.isEmpty(serviceRequest.getProcess_device_name()) && !TextUtils.isEmpty(account.getProcess_device_name())) {
                        serviceRequest.setProcess_device_name(account.getProcess_device_name());
                    }

                    if (TextUtils.isEmpty(serviceRequest.getProcess_device_avatar()) && !TextUtils.isEmpty(account.getProcess_device_avatar())) {
                        serviceRequest.setProcess_device_avatar(account.getProcess_device_avatar());
                    }
                }
                ServiceRequestPaser serviceRequestPaser = new ServiceRequestPaser();
                serviceRequestPaser.getResult().add(serviceRequest);

                apiChangeCallWaiter(serviceRequestPaser);

                dismiss();
            }

            @Override
            public void setActionNo() {
                serviceRequest.setState("cancelled");
                serviceRequest.setReason_canceled("OTHERS");
                DmEmployee account = Utilities.loadAccount(getActivity());
                if (account != null) {
                    if (TextUtils.isEmpty(serviceRequest.getProcess_device_name()) && !TextUtils.isEmpty(account.getProcess_device_name())) {
                        serviceRequest.setProcess_device_name(account.getProcess_device_name());
                    }

                    if (TextUtils.isEmpty(serviceRequest.getProcess_device_avatar()) && !TextUtils.isEmpty(account.getProcess_device_avatar())) {
                        serviceRequest.setProcess_device_avatar(account.getProcess_device_avatar());
                    }
                }
                ServiceRequestPaser serviceRequestPaser = new ServiceRequestPaser();
                serviceRequestPaser.getResult().add(serviceRequest);

                apiChangeCallWaiter(serviceRequestPaser);

                dismiss();

            }

            @Override
            public String getButtonLeft() {
                return null;
            }

            @Override
            public String getButtonRight() {
                return null;
            }
        };
        dialogCancelReson.show();
    }

    /**
     * Serializes the whole ServiceRequestPaser with Gson, so the request body is the JSON of its
     * result list.
     */
    private void apiChangeCallWaiter(ServiceRequestPaser serviceRequestPaser) {
        dialog.show();
        WSRestFull apiService = new WSRestFull(mActivity);

        Gson gson = new Gson();
        String data = gson.toJson(serviceRequestPaser);

        // The success and error callbacks both go to callBackWaiter, so a failed post still
        // triggers a reload.
        apiService.apiConfirmCallWaite(data, dataSuccess -> {
            callBackWaiter(dataSuccess);
        }, volleyError -> {
            callBackWaiter(null);
        });
    }

    /**
     * dataSuccess is not read. The method sets the flag so that an empty reload closes the dialog,
     * then reloads the table.
     */
    private void callBackWaiter(DmDataSuccess dataSuccess) {
        dialog.dismiss();
        checkLoadFirstNoBack = true;
        getApiServe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both broadcasts are sent whenever the fragment is destroyed, whether or not any request
        // was changed.
        Utilities.sendBroad(App.getInstance(), "BROAD_TABLE_ORDER", "REFRESH");
        Utilities.sendBroad(App.getInstance(), "BROAD_SERVICE_REQEST", "REFRESH");
    }

    /**
     * The table name is assigned straight to the field; a null name would show as "null" in the
     * header.
     */
    public static DialogServiceRequestCallWaiterFragment newInstance(String tableName) {
        DialogServiceRequestCallWaiterFragment mFragment = new DialogServiceRequestCallWaiterFragment();
        mFragment.tableName = tableName;
        return mFragment;
    }

    protected int getItemLayout() {
        return (R.layout.popup_service_request_serve);
    }
}
