/*
 * Shows the tables that have open service requests and, for the table chosen, a detail list
 * grouped into order, call-waiter and item-request sections. On start it copies the tables passed
 * in the "DATA" extra, fetches the request list after a short delay and fills the employee header.
 * A local broadcast refreshes the list or the header. Tapping an order row starts a chain of
 * calls: getSaleByTable, loadTableDetailSucc, optionally setSaleMembership and
 * loadSaleMemberShipDone, then getServiceRequestOrder and callBackOrderOfTable, ending in
 * gotoTabkleDetail. Every step shows and hides the one shared progress dialog, which
 * getServiceRequest creates, so the other steps depend on that first fetch having run. A pick,
 * crop and upload path for images sends the uploaded URL out as a broadcast.
 */
package com.norrevik.restaurant.fragment.dialog;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.asksira.bsimagepicker.BSImagePicker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.Constants;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.activities.tablet.TableDetailTabletActivity;
import com.norrevik.restaurant.adapter.RecyclerServiceRequestGroupAdapter;
import com.norrevik.restaurant.adapter.RecyclerServiceRequestListTableAdapter;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.dialog.DialogCancelReson;
import com.norrevik.restaurant.dialog.DialogYesNo;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.holder.ServiceRequestListTableHolder;
import com.norrevik.restaurant.model.DmDataSuccess;
import com.norrevik.restaurant.model.DmEmployee;
import com.norrevik.restaurant.model.DmHvSaleList;
import com.norrevik.restaurant.model.DmServiceRequest;
import com.norrevik.restaurant.model.DmServiceRequestListTable;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.model.DmUploadData;
import com.norrevik.restaurant.model.Membership;
import com.norrevik.restaurant.paser.GetSaleResponseParser;
import com.norrevik.restaurant.paser.ServiceRequestPaser;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.restful.retrofit.ApiError;
import com.norrevik.restaurant.restful.retrofit.ApiRequest;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.SharedPref;
import com.norrevik.restaurant.util.Utilities;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Implements the image picker callbacks. A single picked image is sent to the crop screen and then
 * uploaded, while multi-selection and cancel do nothing.
 */
public class DialogServiceRequestListTableFragment extends BaseActivity implements BSImagePicker.OnSingleImageSelectedListener,BSImagePicker.OnMultiImageSelectedListener,
         BSImagePicker.ImageLoaderDelegate,
        BSImagePicker.OnSelectImageCancelledListener {
    /**
     * Holds the runtime class's simple name and is used as the fragment tag for every dialog shown
     * from this screen.
     */
    protected final String TAG = getClass().getSimpleName();
    private View mViewEmployee;
    private RecyclerView mRecyclerViewGroup;
    private RecyclerView mRecyclerViewTable;
    private RecyclerServiceRequestListTableAdapter mAdapter;
    /**
     * Backs the table-list adapter. The adapter holds this same instance, so the list is cleared
     * and refilled in place and then notified, never replaced.
     */
    private ArrayList<DmServiceRequestListTable> mResultListTable = new ArrayList<>();
    private RecyclerServiceRequestGroupAdapter mAdapterGroupDetail;
    /**
     * Backs the grouped detail adapter. selectTable rebuilds it whenever the selected table
     * changes.
     */
    private ArrayList<DmServiceRequest> mResultGroupDetail = new ArrayList<>();
    private LayoutInflater inflater;
    private ImageView mBack;
    /**
     * The single progress dialog shared by every network step. It is first built in
     * getServiceRequest, and later calls only show or dismiss it.
     */
    private ProgressDialog dialog;
    private TextView mEror;
    private TextView mListWorking;
    private GlobalVariable mGlobalVariable;
    /**
     * Tables received through the "DATA" extra. getTableByTableName looks up table and area ids
     * here, and the list is passed whole to the notify dialog.
     */
    private ArrayList<DmTable> mDatasResult = new ArrayList<>();

    private TextView mEmployeeLb;
    private CircleImageView mEmployeeAvt;
    private ImageView mEmployeeWarning;
    /**
     * Name of the table the user last tapped. It lets a refresh select the same table again, and
     * it is reset to empty when the list comes back empty.
     */
    private String focusedTableName = "";
    /**
     * The stored account, or null when none is saved. A null value sends employee-area taps to the
     * warning dialog.
     */
    private DmEmployee mEmployee = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views must be found before the adapters are bound to them, and the adapters must exist
        // before the data load, because callBack notifies both adapters.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_service_request_list_table);
        mGlobalVariable = App.getInstance().getmGlobalVariable();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
        initAdapter();
        initAdapterGroup();
        Intent intent = getIntent();
        mDatasResult.clear();
        if (intent != null) {
            // If the extra is missing or not a list, results is null and mDatasResult stays empty,
            // so table lookups later find nothing.
            ArrayList<DmTable> results = (ArrayList<DmTable>) intent.getSerializableExtra("DATA");
            if (results != null) mDatasResult.addAll(results);
        }
        initDataView();
        initClick();
        // The receiver is registered here and unregistered in onDestroy, so it lives exactly as
        // long as the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(onNotice, new IntentFilter("BROAD_SERVICE_REQEST"));
    }

    private void initView() {
        mEror = (TextView) findViewById(R.id.error);
        mListWorking = (TextView) findViewById(R.id.mListWorking);
        mRecyclerViewTable = (RecyclerView) findViewById(R.id.mRecyclerViewTable);
        mViewEmployee = findViewById(R.id.mViewEmployee);
        mRecyclerViewGroup = (RecyclerView) findViewById(R.id.mRecyclerViewGroup);
        mEmployeeLb = (TextView) findViewById(R.id.mEmployeeLb);
        mEmployeeAvt = (CircleImageView) findViewById(R.id.mEmployeeAvt);
        mBack = (ImageView) findViewById(R.id.mBack);
        mEmployeeWarning = (ImageView) findViewById(R.id.mEmployeeWarning);
    }

    private void initClick() {
        mBack.setOnClickListener(view -> {
            onBackPressed();
        });

        mListWorking.setOnClickListener(view -> {
            // Hands every table received at start to the notify dialog, not only those in the
            // fetched request list.
            DialogServiceRequestNotifyFragment dialog = DialogServiceRequestNotifyFragment.newInstance(mDatasResult);
            dialog.show(getSupportFragmentManager(), TAG);
        });
        mViewEmployee.setOnClickListener(view -> {
            // This tap has three outcomes: no account opens the warning dialog, an active employee
            // opens the employee list, and an inactive one opens the confirm dialog.
            if (mEmployee == null) {
                new DialogServiceRequestEmployeeWarningFragment(this,this).show();
            } else {
                if (App.getInstance().isEmployeeActive){
                    DialogServiceRequestEmployeeListFragment.newInstance().show(getSupportFragmentManager(), TAG);
                }else DialogServiceRequestEmployeeConfirmFragment.newInstance().show(getSupportFragmentManager(), TAG);
            }

        });
    }

    private void initDataView() {
        try {
            // The fetch is posted 150 ms later on the main thread, while the employee header loads
            // at once. The try block covers only the scheduling, not the later fetch.
            new Handler().postDelayed(() -> getServiceRequest(), 150);
            loadEmployee();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadEmployee() {
        // When an account exists, its device name is shown in black, the warning badge follows the
        // active flag, and Glide loads the avatar with the default employee drawable as its error
        // image.
        if (Utilities.loadAccount(this) != null) {
            mEmployee = Utilities.loadAccount(this);
            mEmployeeLb.setTextColor(ContextCompat.getColor(this, R.color.black));
            mEmployeeLb.setText(mEmployee.getProcess_device_name());
            checkEmployeeActive();

            Glide.with(this).load(mEmployee.getProcess_device_avatar())
                    .apply(new RequestOptions().error(R.drawable.ic_default_employee)).into(mEmployeeAvt);
        } else {
            // Without an account, the label turns red, the warning badge is shown and the warning
            // dialog opens one second later.
            mEmployeeLb.setText(getString(R.string.employee_empty));
            mEmployeeLb.setTextColor(ContextCompat.getColor(this, R.color.redD4));
            mEmployeeWarning.setVisibility(View.VISIBLE);
            Glide.with(this).load("").apply(new RequestOptions().error(R.drawable.ic_default_employee)).into(mEmployeeAvt);
            new Handler().postDelayed(() -> {
                openWarning();
            }, 1000);
        }
    }

    private void openWarning() {

        new DialogServiceRequestEmployeeWarningFragment(this,this).show();
    }

    private void checkEmployeeActive() {
        // The badge is hidden only while the app-wide isEmployeeActive flag is true.
        if (App.getInstance().isEmployeeActive) {
            mEmployeeWarning.setVisibility(View.GONE);
        }else mEmployeeWarning.setVisibility(View.VISIBLE);
    }

    private void getServiceRequest() {
        // Any earlier progress dialog is dismissed before a new one is made, so repeated refreshes
        // do not stack dialogs.
        if (dialog != null) dialog.dismiss();
        dialog = CustomProgressDialog.show(this, "", getString(R.string.loading), true, true);
        dialog.show();
        // On success the parsed list goes to callBack. On failure a network toast is shown and
        // callBack gets null, which empties both lists and shows the error label.
        new WSRestFull(this).apiServiceRequestListTable(paser -> {
            callBack(paser.getResult());
        }, e -> {

            Toast.makeText(DialogServiceRequestListTableFragment.this, getString(R.string.error_network2), Toast.LENGTH_SHORT).show();
            callBack(null);
            e.printStackTrace();
        });
    }

    private void callBack(ArrayList<DmServiceRequestListTable> data) {
        // Each fetch result, success or failure, first stops the ring.
        App.getInstance().getmRingBussiness().stopRing();
        dialog.dismiss();
        mResultListTable.clear();
        mResultGroupDetail.clear();
        mEror.setVisibility(View.GONE);
        // Null entries are dropped. A null or empty response shows the error text.
        if (data != null && data.size() > 0) {
            for (DmServiceRequestListTable temp : data) {
                if (temp != null) mResultListTable.add(temp);
            }
        } else mEror.setVisibility(View.VISIBLE);


        // Example: focusedTableName is "T5" and the list comes back as T1, T5, so T5 is selected.
        // If T5 is missing, T1 is selected but focusedTableName stays "T5", so T5 is picked again
        // once it comes back.
        if (mResultListTable.size() > 0) {
            boolean isFocus = false;
            for (DmServiceRequestListTable table : mResultListTable) {
                if (table.getTable_name() != null && table.getTable_name().equals(focusedTableName)) {
                    selectTable(table);
                    isFocus = true;
                    break;
                }

            }
            if (!isFocus) {
                selectTable(mResultListTable.get(0));
            }

        } else {
            // Clearing the focus here means the next non-empty result falls back to the first
            // table.
            focusedTableName = "";
        }
        // Both adapters are notified here as well, because selectTable, which also notifies them,
        // is not called when the list is empty.
        mAdapterGroupDetail.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerViewTable.setLayoutManager(mLayoutManager);
        mAdapter = new RecyclerServiceRequestListTableAdapter(this, mResultListTable, new ServiceRequestListTableHolder.OnItemClick() {
            @Override
            public void onItemClick(DmServiceRequestListTable data, int pos) {
                if (data != null) {
                    // Storing the tapped name is what keeps this table selected across broadcast
                    // refreshes.
                    focusedTableName = data.getTable_name();
                    selectTable(data);
                }
            }
        });
        mRecyclerViewTable.setAdapter(mAdapter);
    }

    /**
     * Rebuilds the detail list in a fixed section order of order, waiter and items. A section with
     * no data gets one placeholder row flagged as empty, so every section always has at least one
     * row.
     */
    private void selectTable(DmServiceRequestListTable data) {
        // The detail list is cleared even when data is null, which leaves the detail panel empty.
        mResultGroupDetail.clear();
        if (data != null) {

            // Every table's flag is cleared before the given one is set, so at most one table in
            // the list stays selected.
            for (DmServiceRequestListTable temp : mResultListTable) {
                temp.setSelected(false);
            }
            data.setSelected(true);
            // With a positive order count, one summary row is built from the table name, count,
            // item text as the note, first time as the creation time, and the membership id.
            // loadTableDetailSucc later reads that membership id.
            if (data.getOrder() != null && data.getOrder().getCount() > 0) {
                DmServiceRequest order = new DmServiceRequest();
                order.setTableName(data.getTable_name());
                order.setCount(data.getOrder().getCount());
                order.setNote(data.getOrder().getItems());
                order.setCreatedAt(data.getOrder().getFirst_time());
                order.setMembership_id(data.getOrder().getMembership_id());
                // The group type set here is what the group click handler uses to route the tap.
                order.setTypeGroupDetail(Constants.REQUEST_SERVICE_GROUP_TYPE_ORDER);
                mResultGroupDetail.add(order);
            } else {
                DmServiceRequest withOutOrder = new DmServiceRequest();
                withOutOrder.setEmptyData(true);
                withOutOrder.setTypeGroupDetail(Constants.REQUEST_SERVICE_GROUP_TYPE_ORDER);
                mResultGroupDetail.add(withOutOrder);
            }
            // Builds the call-waiter summary row the same way as the order row, but without a
            // membership id.
            if (data.getCall_waiter() != null && data.getCall_waiter().getCount() > 0) {
                DmServiceRequest order = new DmServiceRequest();
                order.setTableName(data.getTable_name());
                order.setCount(data.getCall_waiter().getCount());
                order.setNote(data.getCall_waiter().getNotes());
                order.setCreatedAt(data.getCall_waiter().getFirst_time());
                order.setTypeGroupDetail(Constants.REQUEST_SERVICE_GROUP_TYPE_WAITER);
                mResultGroupDetail.add(order);
            } else {
                DmServiceRequest withOutOrder = new DmServiceRequest();
                withOutOrder.setEmptyData(true);
                withOutOrder.setTypeGroupDetail(Constants.REQUEST_SERVICE_GROUP_TYPE_WAITER);
                mResultGroupDetail.add(withOutOrder);
            }
            // The server's own request objects are tagged in place and added directly. dialogReson
            // therefore edits the same objects held by the table entry.
            if (data.getNew_request() != null && data.getNew_request().size() > 0) {
                for (DmServiceRequest request : data.getNew_request()) {
                    request.setTypeGroupDetail(Constants.REQUEST_SERVICE_GROUP_TYPE_ITEMS);
                }
                mResultGroupDetail.addAll(data.getNew_request());
            } else {
                DmServiceRequest withOutItems = new DmServiceRequest();
                withOutItems.setEmptyData(true);
                withOutItems.setTypeGroupDetail(Constants.REQUEST_SERVICE_GROUP_TYPE_ITEMS);
                mResultGroupDetail.add(withOutItems);
            }

        }

        mAdapterGroupDetail.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
    }

    private void initAdapterGroup() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerViewGroup.setLayoutManager(mLayoutManager);
        // Routes a group tap by type: an order row starts getSaleByTable, a waiter row opens the
        // call-waiter dialog for the table name, and any other type opens the cancel-reason
        // dialog. The second listener does nothing.
        mAdapterGroupDetail = new RecyclerServiceRequestGroupAdapter(this, mResultGroupDetail, data -> {
            if (data != null) {
                if (data.getTypeGroupDetail().equals(Constants.REQUEST_SERVICE_GROUP_TYPE_ORDER)) {

                    getSaleByTable(data);
                } else if (data.getTypeGroupDetail().equals(Constants.REQUEST_SERVICE_GROUP_TYPE_WAITER)) {

                    DialogServiceRequestCallWaiterFragment.newInstance(data.getTableName()).show(getSupportFragmentManager(), TAG);
                } else dialogReson(data);
            }
        }, data -> {
        });
        mRecyclerViewGroup.setAdapter(mAdapterGroupDetail);
        // The sticky header decoration takes its headers from the group adapter itself.
        StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(mAdapterGroupDetail);
        mRecyclerViewGroup.addItemDecoration(headersDecoration);


    }


    /**
     * Asks whether to cancel an item request. Yes marks it cancelled with reason "NOT_AVAILABLE"
     * and sends it; No only closes the dialog.
     */
    private void dialogReson(DmServiceRequest data) {
        DialogCancelReson alert = new DialogCancelReson(this) {
            @Override
            public String getHeader() {
                return getString(R.string.khongoquan);
            }

            @Override
            public String getButtonLeft() {
                return getString(R.string.timlaikhach);
            }

            @Override
            public String getButtonRight() {
                return getString(R.string.chacchan);
            }

            @Override
            public String getMessage() {
                return getString(R.string.reson_cancel2);
            }

            @Override
            public void setActionYes() {
                data.setState("cancelled");
                data.setReason_canceled("NOT_AVAILABLE");
                // The current account fills the request's device name and avatar only where the
                // request's value is empty and the account's value is not, so values already on
                // the request are kept.
                DmEmployee newEmployee=  Utilities.loadAccount(DialogServiceRequestListTableFragment.this.getApplicationContext());
                if (newEmployee!=null){
                    if (TextUtils.isEmpty(data.getProcess_device_name())&&!TextUtils.isEmpty(newEmployee.getProcess_device_name())) data.setProcess_device_name(newEmployee.getProcess_device_name());
                    if (TextUtils.isEmpty(data.getProcess_device_avatar())&&!TextUtils.isEmpty(newEmployee.getProcess_device_avatar())) data.setProcess_device_avatar(newEmployee.getProcess_device_avatar());

                }
                ServiceRequestPaser param = new ServiceRequestPaser();
                // The payload is a parser object whose result list holds just this one request,
                // and it is serialized with Gson in apiChangeCallWaiter.
                param.getResult().add(data);
                apiChangeCallWaiter(param);
                dismiss();

            }

            @Override
            public void setActionNo() {
                dismiss();
            }

        };
        alert.show();
    }

    private void apiChangeCallWaiter(ServiceRequestPaser param) {
        // Reuses the shared progress dialog. Both outcomes go to callBackWaiter, with null after a
        // network toast on failure.
        dialog.show();
        new WSRestFull(this).apiConfirmCallWaite(new Gson().toJson(param), data -> {
            callBackWaiter(data);
        }, e -> {
            Toast.makeText(this, getString(R.string.error_network2), Toast.LENGTH_SHORT).show();
            callBackWaiter(null);
        });
    }

    /**
     * The list is reloaded only when the response carries data. Otherwise the progress dialog
     * simply closes.
     */
    private void callBackWaiter(DmDataSuccess data) {
        dialog.dismiss();
        if (data != null && data.getData() != null) {
            getServiceRequest();
        }
    }


    /**
     * Last network step of the order chain. It fetches the table's order by name and forwards the
     * result, or null on error, with the sale and table it was given.
     */
    private void getServiceRequestOrder(GetSaleResponseParser responseSale, DmTable table, DmServiceRequest data) {
        dialog.show();
        new WSRestFull(this).apiGetOrderOfTable(data.getTableName(), dataOrder -> {
            callBackOrderOfTable(responseSale, table, dataOrder);
        }, e -> {
            callBackOrderOfTable(responseSale, table, null);
            e.printStackTrace();
        });

    }

    /**
     * A non-null order opens the detail screen, which dismisses the progress dialog itself. Null
     * closes the dialog and shows a network toast.
     */
    private void callBackOrderOfTable(GetSaleResponseParser responseSale, DmTable curentTable, DmHvSaleList dataOrder) {
        if (dataOrder != null) {
            gotoTabkleDetail(curentTable, responseSale, dataOrder);
        } else {
            dialog.dismiss();
            Toast.makeText(DialogServiceRequestListTableFragment.this, getString(R.string.error_network2), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * First step of the order chain: it resolves the tapped row's table name to a DmTable from
     * mDatasResult and requests that table's sale by table id and area id.
     */
    private void getSaleByTable(DmServiceRequest data) {
        dialog.show();

        DmTable curentTable = getTableByTableName(data.getTableName());
        // When the name is found, the lookup returns the instance held in mDatasResult, so this
        // order id is stored on that shared table object.
        curentTable.setOrderId("O2O");
        if (curentTable != null && !TextUtils.isEmpty(curentTable.getTableName())) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ServiceRequest3");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "getSaleByTable");
            App.getInstance().getmFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            // Both outcomes go to loadTableDetailSucc, with null on error, which then shows the
            // network-error dialog.
            new WSRestFull(this).getSaleByTable(curentTable.getTableId(), curentTable.getAreaId(),
                    response -> {
                        loadTableDetailSucc(response, curentTable, data);
                    }, error -> {
                        loadTableDetailSucc(null, curentTable, data);
                    });
        } else {
            // A table without a name gets a one-button "not found" dialog, and the chain stops.
            DialogYesNo dialogYesNo = DialogYesNo.newInstance(DialogServiceRequestListTableFragment.this, null, getString(R.string.not_find_table));
            dialogYesNo.setOneButton();
            dialogYesNo.show();
            dialog.dismiss();
        }


    }


    /**
     * Attaches a membership to the table's sale on the server, passing the membership id, type id,
     * birthday flag, the literal 1 and the table and area ids. Both outcomes reach
     * loadSaleMemberShipDone, with null on error, so the chain goes on either way.
     */
    public void setSaleMembership(Membership membership, DmServiceRequest table, GetSaleResponseParser response) {
        dialog.show();

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ServiceRequest4");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "setSaleMembership");
        App.getInstance().getmFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        DmTable curentTable = getTableByTableName(table.getTableName());
        new WSRestFull(this).saleMembership(membership.getMembershipId(), membership.getMembertypeId(), membership.getIsBirthday(), 1, curentTable.getTableId(), curentTable.getAreaId(), new Response.Listener<GetSaleResponseParser>() {
            @Override
            public void onResponse(GetSaleResponseParser responseMemberShip) {
                loadSaleMemberShipDone(responseMemberShip, membership, table, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadSaleMemberShipDone(null, membership, table, response);
                error.printStackTrace();
            }
        });
    }

    /**
     * Copies the membership name (only when non-empty), id and type id onto the original sale.
     * When loadTableDetailSucc built the membership, only its id was set. The session id is taken
     * from the membership response only when that call succeeded.
     */
    private void loadSaleMemberShipDone(GetSaleResponseParser response, Membership membership, DmServiceRequest table, GetSaleResponseParser responseSale) {
        dialog.dismiss();
        DmTable curentTable = getTableByTableName(table.getTableName());
        curentTable.setOrderId("O2O");
        if (membership != null) {
            if (!TextUtils.isEmpty(membership.getMembershipName())) {
                responseSale.getSale().setVat_Customer_Name(membership.getMembershipName());
            }
            responseSale.getSale().setMembership_Id(membership.getMembershipId());
            responseSale.getSale().setMembership_Type_Id(membership.getMembertypeId());
        }
        if (response != null) responseSale.getSale().setSession_Id(response.getSale().getSession_Id());

        // The order fetch runs whether or not the membership call succeeded.
        getServiceRequestOrder(responseSale, curentTable, table);
    }

    /**
     * Returns false for a null or empty id and true otherwise.
     */
    private boolean checkMemberShip(String membershipId) {
        if (TextUtils.isEmpty(membershipId)) {
            return false;
        } else return true;
    }


    /**
     * Decides whether the order can be opened. A null sale shows a network error, and a permission
     * value of 0 shows a no-permission dialog. In multi-user mode a row state of 1 means the table
     * must first be opened on the POS. Otherwise a non-empty opening user blocks with that user's
     * name.
     */
    private void loadTableDetailSucc(GetSaleResponseParser responseSale, DmTable table, DmServiceRequest data) {

        dialog.dismiss();
        if (responseSale == null) {
            DialogYesNo dialogYesNo = DialogYesNo.newInstance(DialogServiceRequestListTableFragment.this, null, getString(R.string.error_network));
            dialogYesNo.setOneButton();
            dialogYesNo.show();
            dialog.dismiss();
            return;
        }
        if (responseSale.getPermissionOrder() == 0) {
            DialogYesNo dialogYesNo = DialogYesNo.newInstance(DialogServiceRequestListTableFragment.this, null, getString(R.string.not_have_permission_open_table));
            dialogYesNo.setOneButton();
            dialogYesNo.show();
            dialog.dismiss();

        } else {


            if (responseSale.getMultiUser() == 1) {
                if (responseSale.getSale().getRowState() == 1) {
                    DialogYesNo dialogYesNo = DialogYesNo.newInstance(DialogServiceRequestListTableFragment.this, null, getString(R.string.open_table_in_pos_before_order));
                    dialogYesNo.setOneButton();
                    dialogYesNo.show();
                    dialog.dismiss();
                } else {


                    // A sale that already has a membership goes straight to the order fetch.
                    // Otherwise a non-empty membership id on the request is attached first, unless
                    // it equals the fixed id compared below.
                    if (checkMemberShip(responseSale.getSale().getMembership_Id())) {
                        getServiceRequestOrder(responseSale, table, data);
                    } else {
                        if (!TextUtils.isEmpty(data.getMembership_id())) {
                            if (data.getMembership_id().equals("84999999999")) {
                                getServiceRequestOrder(responseSale, table, data);
                            } else {
                                Membership dmMemberShip = new Membership();
                                // Plus signs are stripped before the id is sent. Example: "+123"
                                // becomes "123".
                                dmMemberShip.setMembershipId(data.getMembership_id().replace("+", ""));
                                setSaleMembership(dmMemberShip, data, responseSale);
                            }
                        } else getServiceRequestOrder(responseSale, table, data);
                    }


                }


            } else {
                if (responseSale.getUserIdOpenning().length() > 0) {
                    DialogYesNo dialogYesNo = DialogYesNo.newInstance(DialogServiceRequestListTableFragment.this, null,
                            getString(R.string.opeing_table_by).replace("#name", responseSale.getUserIdOpenning()));
                    dialogYesNo.setOneButton();
                    dialogYesNo.show();
                    dialog.dismiss();
                } else {
                    // Same membership rules as the multi-user branch above.
                    if (checkMemberShip(responseSale.getSale().getMembership_Id())) {
                        getServiceRequestOrder(responseSale, table, data);
                    } else {
                        if (!TextUtils.isEmpty(data.getMembership_id())) {
                            if (data.getMembership_id().equals("84999999999")) {
                                getServiceRequestOrder(responseSale, table, data);
                            } else {
                                Membership dmMemberShip = new Membership();
                                dmMemberShip.setMembershipId(data.getMembership_id().replace("+", ""));


                                setSaleMembership(dmMemberShip, data, responseSale);
                            }
                        } else getServiceRequestOrder(responseSale, table, data);
                    }

                }
            }
        }

    }


    private void gotoTabkleDetail(DmTable table, GetSaleResponseParser responseSale, DmHvSaleList dataOrder) {
        // The table's area id is saved as the last category before the response checks, so it is
        // stored even when the method returns early.
        new SharedPref(DialogServiceRequestListTableFragment.this).putString("KEY_LAST_CATEGORY_ID", table.getAreaId());
        Log.i(TAG, "=====gotoTabkleDetail==============" + System.currentTimeMillis());
        if (responseSale == null) {
            Toast.makeText(this, "Data response error!", Toast.LENGTH_LONG).show();
            return;
        }
        if (responseSale.getSale() == null) {
            Toast.makeText(this, "Data sale response error!", Toast.LENGTH_LONG).show();
            return;
        }

        // The detail activity is started only on tablets. It receives the table, the sale
        // response, the order list and the IS_KEY_ORDER_NHANDO flag set to true.
        if (App.getInstance().isTablet()) {
            Intent intent = new Intent(DialogServiceRequestListTableFragment.this, TableDetailTabletActivity.class);
            intent.putExtra("KEY_CURENT_TABLE", table);
            intent.putExtra("KEY_SALE_INFO", responseSale);
            intent.putExtra("KEY_SALE_ORDERHV", dataOrder);
            intent.putExtra("IS_KEY_ORDER_NHANDO", true);
            startActivity(intent);

        }
        dialog.dismiss();


    }

    /**
     * Closes the progress dialog. On a non-null result it reloads the list and shows a
     * confirmation toast.
     */
    private void callBackSendRequest(DmServiceRequest data) {
        dialog.dismiss();
        if (data != null) {
            getServiceRequest();
            Toast.makeText(DialogServiceRequestListTableFragment.this, getResources().getString(R.string.push_mess3), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * A linear search for an exact name match that returns the first match. With no match it
     * returns a new DmTable, so callers never get null. The argument itself must not be null.
     */
    private DmTable getTableByTableName(String table) {
        for (DmTable item : mDatasResult) {
            if (table.equals(item.getTableName())) return item;
        }
        return new DmTable();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen also stops the ring, along with every fetch result in callBack.
        App.getInstance().getmRingBussiness().stopRing();


    }

    /**
     * Reacts to the "value" extra: "REFRESH" reloads the request list and "REFRESH_EMPLOYEE"
     * reloads the header. Other values are ignored, but senders must include the extra, because it
     * is dereferenced directly.
     */
    BroadcastReceiver onNotice = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String value = intent.getStringExtra("value");
            if (value.equals("REFRESH")) {
                getServiceRequest();
            } else if (value.equals("REFRESH_EMPLOYEE")) {
                loadEmployee();
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. The "REFRESH" broadcast on BROAD_TABLE_ORDER
        // then tells that action's receivers to reload.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onNotice);
        Utilities.sendBroad(this, "BROAD_TABLE_ORDER", "REFRESH");

    }

    @Override
    public void loadImage(Uri imageUri, ImageView ivImage) {
        // Lets the picker show its thumbnails through Glide.
        Glide.with(DialogServiceRequestListTableFragment.this).load(imageUri).into(ivImage);
    }

    @Override
    public void onCancelled(boolean isMultiSelecting, String tag) {

    }

    @Override
    public void onSingleImageSelected(Uri uri, String tag) {
        // A non-empty URI is passed to the crop screen. The URI itself must not be null.
        if (!TextUtils.isEmpty(uri.toString())) {
            Log.e("crop", "crop url: " + uri.toString());
            cropItem(uri);
        }
    }

    private void cropItem(Uri uri) {
        // Opens the cropper with a rectangular shape and a fixed aspect ratio. The result comes
        // back to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(uri)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setFixAspectRatio(true)
                .start(this);
    }

    @Override
    public void onMultiImageSelected(List<Uri> uriList, String tag) {

    }

    /**
     * Takes a centered square of the image, writes it as a JPEG file in the cache directory and
     * uploads it as a multipart part named "file".
     */
    private void uploadImage(Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            Bitmap cropBitmap = null;
            // Example: a 1200x800 image gives an x offset of 600-400=200 and an 800x800 square. A
            // 600x900 image gives a y offset of 450-300=150 and a 600x600 square.
            if (bitmap.getWidth() >= bitmap.getHeight()) {
                cropBitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0, bitmap.getHeight(), bitmap.getHeight());
            } else {
                cropBitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2 - bitmap.getWidth() / 2, bitmap.getWidth(), bitmap.getWidth());
            }
            // The file is named after the current time in milliseconds, so each upload gets a new
            // cache file.
            File file = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
            file.createNewFile();

//Convert bitmap to byte array
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Quality 100 asks the JPEG encoder for its highest quality setting.
            cropBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] bitmapdata = bos.toByteArray();

//write the bytes in file
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();

            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            ApiRequest<DmUploadData> uploadApiRequest = new ApiRequest<>();
            // A non-null response passes its URL list to uploadDone. The error listener does
            // nothing, so failed uploads end silently.
            uploadApiRequest.setCallBack(mApiUpload.apiUploadImage(fileToUpload, "UPLOAD_API_KEY_PLACEHOLDER", "billing"), new ApiRequest.Listener<DmUploadData>() {
                @Override
                public void onResponse(DmUploadData response) {
                    if (response != null) {
                        uploadDone(response.getData());

                    }
                }
            }, new ApiRequest.ErrorListener() {
                @Override
                public void onError(ApiError error) {
                }
            });
        } catch (FileNotFoundException e) {
            // Read and write failures are only printed, and no upload is made.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only crop results are handled. OK uploads the cropped URI, the crop error code shows the
        // error text, and any other result does nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                uploadImage(result.getUri());

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, result.getError().toString(), Toast.LENGTH_SHORT).show();


            }
        }

    }

    /**
     * Sends only the first URL, with "REFRESH", on the BROAD_SERVICE_REQEST_O2O_ADD action. A null
     * list sends nothing.
     */
    private void uploadDone(List<String> urls) {
        if (urls != null)
            Utilities.sendBroadString(this, "BROAD_SERVICE_REQEST_O2O_ADD", "REFRESH", urls.get(0));

    }

}
