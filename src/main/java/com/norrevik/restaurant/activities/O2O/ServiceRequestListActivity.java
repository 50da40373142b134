/*
 * Shows a phone screen of tables that have pending service requests. The left list holds the
 * tables, and the right list holds the grouped requests of the selected table. onCreate wires the
 * views and both adapters, loads the employee header, registers a local broadcast receiver for
 * refreshes, and schedules getListTable. getListTable fetches the service-request list and the
 * table catalog side by side; callBack fills mResultListTable and selectTable rebuilds
 * mResultGroupDetail as order, waiter and item groups. Tapping an order group runs getSaleByTable,
 * then loadTableDetailSucc, an optional setSaleMembership, getServiceRequestOrder and finally
 * gotoTabkleDetail. All of these share the progress dialog that getListTable creates and look up
 * tables in the catalog that it loads.
 */
package com.norrevik.restaurant.activities.O2O;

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
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.Constants;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.activities.O2O.waiter.ServiceRequestCallWaiterPhoneActivity;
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
import com.norrevik.restaurant.model.Membership;
import com.norrevik.restaurant.paser.GetSaleResponseParser;
import com.norrevik.restaurant.paser.ServiceRequestPaser;
import com.norrevik.restaurant.paser.TableParser;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.SharedPref;
import com.norrevik.restaurant.util.Utilities;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ServiceRequestListActivity extends BaseActivity {
    private final static String TAG = ServiceRequestListActivity.class.getSimpleName();
    /**
     * Created only in getListTable, then shown and dismissed by every later network step, so the
     * other methods rely on getListTable having run first.
     */
    private ProgressDialog dialog;
    private LayoutInflater inflater;
    private GlobalVariable mGlobalVariable;
    private TextView mTitle, mServe, mEror, mEmployeeLb;
    private CircleImageView mEmployeeAvt;
    private ImageView mBack, mListWorking, mEmployeeWarning;
    private RecyclerView mRecyclerViewTable, mRecyclerViewGroup;
    private RecyclerServiceRequestListTableAdapter mAdapter;
    private RecyclerServiceRequestGroupPhoneAdapter mAdapterGroupDetail;
    /**
     * Backing list handed to mAdapter; callBack clears and refills it in place so the adapter
     * keeps the same reference.
     */
    private final ArrayList<DmServiceRequestListTable> mResultListTable = new ArrayList<>();
    /**
     * Backing list for mAdapterGroupDetail, rebuilt by selectTable. Once a table is selected it
     * holds at least three rows, one per group, counting empty placeholders.
     */
    private final ArrayList<DmServiceRequest> mResultGroupDetail = new ArrayList<>();
    /**
     * Table catalog from getTables, used only for name lookups in getTableByTableName; it stays
     * empty if that request failed.
     */
    private final ArrayList<DmTable> mDatasResult = new ArrayList<>();
    /**
     * Name of the table the user last tapped, so that a refresh keeps the same table selected.
     */
    private String focusedTableName = "";
    /**
     * Account shown in the employee header; null means no account, which makes the employee panel
     * open the warning screen instead.
     */
    private DmEmployee mEmployee = null;
    private View mViewEmployee;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        mGlobalVariable = App.getInstance().getmGlobalVariable();
        setContentView(R.layout.popup_service_request_list_phone);
        findView();
        initAdapter();
        initAdapterGroup();
        initDataView();
        initClick();
        // Unregistered in onDestroy. Senders put "REFRESH" or "REFRESH_EMPLOYEE" in the "value"
        // extra.
        LocalBroadcastManager.getInstance(this).registerReceiver((onNotice),
                new IntentFilter("BROAD_SERVICE_REQEST_PHONE"));
    }

    private void findView() {
        mEror = findViewById(R.id.error);
        mListWorking = findViewById(R.id.mListWorking);
        mRecyclerViewTable = findViewById(R.id.mRecyclerViewTable);
        mRecyclerViewGroup = findViewById(R.id.mRecyclerViewGroup);
        mTitle = findViewById(R.id.mTitle);
        mBack = findViewById(R.id.mBack);
        mServe = findViewById(R.id.mServe);
        mEmployeeLb = findViewById(R.id.mEmployeeLb);
        mEmployeeAvt = findViewById(R.id.mEmployeeAvt);
        mEmployeeWarning = findViewById(R.id.mEmployeeWarning);
        mViewEmployee = findViewById(R.id.mViewEmployee);
    }

    private void initClick() {
        mListWorking.setOnClickListener(v -> {
            Intent intent = new Intent(this, ServiceRequestNotifyActivity.class);
            startActivity(intent);
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // With no account the warning screen opens. With an account, isEmployeeActive picks the
        // employee list screen, and otherwise the confirm screen.
        mViewEmployee.setOnClickListener(v -> {
            if (mEmployee == null) {
                openWarning();
            } else {
                if (App.getInstance().isEmployeeActive) {
                    Intent intent = new Intent(this, ServiceRequestListEmployeeActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ServiceRequestConfirmActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void initDataView() {
        try {
            // The table load is posted 150 ms later on the main looper, while loadEmployee runs at
            // once, so the employee header fills before the progress dialog appears.
            new Handler().postDelayed(() -> getListTable(), 150);
            loadEmployee();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadEmployee() {
        // With an account, the name is shown in black and the warning icon follows
        // isEmployeeActive through checkEmployeeActive.
        if (Utilities.loadAccount(this) != null) {
            mEmployee = Utilities.loadAccount(this);
            mEmployeeLb.setTextColor(ContextCompat.getColor(this, R.color.black));
            mEmployeeLb.setText(mEmployee.getProcess_device_name());
            checkEmployeeActive();
            Glide.with(this).load(mEmployee.getProcess_device_avatar())
                    .apply(new RequestOptions()
                            .error(R.drawable.ic_default_employee)).into(mEmployeeAvt);
        } else {
            // With no account, the label turns red, the warning icon shows, and the avatar gets
            // ic_default_employee through the Glide error image.
            mEmployeeLb.setText(getString(R.string.employee_empty));
            mEmployeeLb.setTextColor(ContextCompat.getColor(this, R.color.redD4));
            mEmployeeWarning.setVisibility(View.VISIBLE);
            Glide.with(this).load("")
                    .apply(new RequestOptions()
                            .error(R.drawable.ic_default_employee)).into(mEmployeeAvt);
            // The warning screen opens one second after the empty state is drawn.
            new Handler().postDelayed(() -> {
                openWarning();
            }, 1000);
        }
    }

    private void openWarning() {
        Intent intent = new Intent(this, ServiceRequestWarningActivity.class);
        startActivity(intent);
    }

    private void checkEmployeeActive() {
        if (App.getInstance().isEmployeeActive) {
            mEmployeeWarning.setVisibility(View.GONE);
        } else {
            mEmployeeWarning.setVisibility(View.VISIBLE);
        }
    }

    private void getListTable() {
        // This is the shared progress dialog. Back can cancel it, but a touch outside cannot.
        dialog = CustomProgressDialog.show(this, "", getString(R.string.loading), true, true);
        dialog.setCanceledOnTouchOutside(false);
        // The two requests run side by side. callBack dismisses the dialog when the service
        // requests arrive, and nothing waits for the catalog. An order tapped before the catalog
        // lands finds no table.
        getServiceRequest();
        new WSRestFull(this).getTables(
                parser -> {
                    loadSuccTable(parser);
                }, error -> {
                    // A failed catalog request is treated as an empty catalog.
                    loadSuccTable(null);
                });
    }

    private void loadSuccTable(TableParser parser) {
        mDatasResult.clear();
        if (parser != null) {
            mDatasResult.addAll(parser.getDatas());
        }
    }

    private void getServiceRequest() {
        // On failure a toast shows, then callBack(null) clears both lists and shows the error
        // text.
        new WSRestFull(this).apiServiceRequestListTable(result -> callBack(result.getResult()),
                error -> {
                    Toast.makeText(this, getString(R.string.error_network2), Toast.LENGTH_SHORT).show();
                    callBack(null);
                    error.printStackTrace();
                });
    }

    /**
     * Stops the ring, dismisses the dialog and rebuilds the table list, skipping null items. The
     * focused table is selected again if it is still present, and otherwise the first row is. For
     * example, with result [A, null, B] and focus "B", the list becomes [A, B] and B is selected.
     * With focus "C", A is selected and focusedTableName stays "C".
     */
    private void callBack(ArrayList<DmServiceRequestListTable> result) {
        App.getInstance().getmRingBussiness().stopRing();
        dialog.dismiss();
        mResultListTable.clear();
        mResultGroupDetail.clear();
        mEror.setVisibility(View.GONE);
        if (result != null && result.size() > 0) {
            for (DmServiceRequestListTable item : result) {
                if (item != null) {
                    mResultListTable.add(item);
                }
            }
        } else {
            // A null or empty result shows the error text; both lists stay empty.
            mEror.setVisibility(View.VISIBLE);
        }
        if (mResultListTable.size() > 0) {
            boolean isHasFocus = false;
            for (DmServiceRequestListTable data : mResultListTable) {
                if (data.getTable_name() != null && data.getTable_name().equals(focusedTableName)) {
                    selectTable(data);
                    isHasFocus = true;
                    break;
                }
            }
            if (!isHasFocus) {
                selectTable(mResultListTable.get(0));
            }
        } else {
            // With nothing listed, the focus is reset so that the next non-empty refresh selects
            // the first row.
            focusedTableName = "";
        }
        mAdapterGroupDetail.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerViewTable.setLayoutManager(linearLayoutManager);
        mAdapter = new RecyclerServiceRequestListTableAdapter(this, mResultListTable, new ServiceRequestListTableHolder.OnItemClick() {
            @Override
            public void onItemClick(DmServiceRequestListTable data, int position) {
                if (data != null) {
                    // The name is stored before selecting, so callBack can restore this table
                    // after a refresh.
                    focusedTableName = data.getTable_name();
                    selectTable(data);
                }
            }
        });
        mRecyclerViewTable.setAdapter(mAdapter);

    }

    /**
     * Clears the group list and marks only the given table as selected. It then appends the order,
     * waiter and item groups in that fixed order. A group without data gets one placeholder with
     * setEmptyData(true), so its header still shows. A null table leaves the group list empty.
     */
    private void selectTable(DmServiceRequestListTable data) {
        mResultGroupDetail.clear();
        if (data != null) {
            for (DmServiceRequestListTable table : mResultListTable) {
                table.setSelected(false);
            }
            data.setSelected(true);
            // The whole order summary collapses into one row carrying the count, the items as
            // note, the first time and the membership id. That membership id later decides in
            // loadTableDetailSucc whether a membership gets attached to the sale.
            if (data.getOrder() != null && data.getOrder().getCount() > 0) {
                DmServiceRequest requestOrder = new DmServiceRequest();
                requestOrder.setTableName(data.getTable_name());
                requestOrder.setCount(data.getOrder().getCount());
                requestOrder.setNote(data.getOrder().getItems());
                requestOrder.setCreatedAt(data.getOrder().getFirst_time());
                requestOrder.setMembership_id(data.getOrder().getMembership_id());
                requestOrder.setTypeGroupDetail(Constants.REQUEST_SERVICE_GROUP_TYPE_ORDER);
                mResultGroupDetail.add(requestOrder);
            } else {
                DmServiceRequest serviceRequest = new DmServiceRequest();
                serviceRequest.setEmptyData(true);
                serviceRequest.setTypeGroupDetail(Constants.REQUEST_SERVICE_GROUP_TYPE_ORDER);
                mResultGroupDetail.add(serviceRequest);
            }

            if (data.getCall_waiter() != null && data.getCall_waiter().getCount() > 0) {
                DmServiceRequest serviceRequest = new DmServiceRequest();
                serviceRequest.setTableName(data.getTable_name());
                serviceRequest.setCount(data.getCall_waiter().getCount());
                serviceRequest.setNote(data.getCall_waiter().getNotes());
                serviceRequest.setCreatedAt(data.getCall_waiter().getFirst_time());
                serviceRequest.setTypeGroupDetail(Constants.REQUEST_SERVICE_GROUP_TYPE_WAITER);
                mResultGroupDetail.add(serviceRequest);
            } else {
                DmServiceRequest serviceRequest = new DmServiceRequest();
                serviceRequest.setEmptyData(true);
                serviceRequest.setTypeGroupDetail(Constants.REQUEST_SERVICE_GROUP_TYPE_WAITER);
                mResultGroupDetail.add(serviceRequest);
            }

            // New requests are tagged in place with the items type, changing the objects held by
            // the table entry, and each becomes its own row. For example, an order, no waiter call
            // and 3 new requests give 1 + 1 placeholder + 3 = 5 rows.
            if (data.getNew_request() != null && data.getNew_request().size() > 0) {
                for (DmServiceRequest serviceRequest : data.getNew_request()) {
                    serviceRequest.setTypeGroupDetail(Constants.REQUEST_SERVICE_GROUP_TYPE_ITEMS);
                }
                mResultGroupDetail.addAll(data.getNew_request());
            } else {
                DmServiceRequest serviceRequest = new DmServiceRequest();
                serviceRequest.setEmptyData(true);
                serviceRequest.setTypeGroupDetail(Constants.REQUEST_SERVICE_GROUP_TYPE_ITEMS);
                mResultGroupDetail.add(serviceRequest);
            }
        }
        mAdapterGroupDetail.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
    }

    private void initAdapterGroup() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerViewGroup.setLayoutManager(linearLayoutManager);
        // Clicks dispatch on the group type. An order row starts the sale flow, a waiter row opens
        // the waiter screen for that table, and any other row opens the cancel-reason dialog. The
        // second listener does nothing.
        mAdapterGroupDetail = new RecyclerServiceRequestGroupPhoneAdapter(this, mResultGroupDetail, data -> {
            if (data != null) {
                if (data.getTypeGroupDetail().equals(Constants.REQUEST_SERVICE_GROUP_TYPE_ORDER)) {
                    getSaleByTable(data);
                } else if (data.getTypeGroupDetail().equals(Constants.REQUEST_SERVICE_GROUP_TYPE_WAITER)) {
                    Intent intent = new Intent(this, ServiceRequestCallWaiterPhoneActivity.class);
                    intent.putExtra("KEY_CURENT_TABLE", data.getTableName());
                    startActivity(intent);
                } else {
                    dialogReson(data);
                }
            }
        }, data -> { });
        mRecyclerViewGroup.setAdapter(mAdapterGroupDetail);
        // The sticky headers decoration reads the header ids for the groups from the same adapter.
        StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(mAdapterGroupDetail);
        mRecyclerViewGroup.addItemDecoration(headersDecoration);
    }

    /**
     * On confirm, the request is marked cancelled with reason NOT_AVAILABLE. The processing device
     * name and avatar are copied from the saved account only when the request has none and the
     * account has one. The request is then sent through apiChangeCallWaiter.
     */
    private void dialogReson(DmServiceRequest data) {
        final DialogCancelReson dialogReason = new DialogCancelReson(this) {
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
                DmEmployee employee = Utilities.loadAccount(getContext());
                if (employee != null) {
                    if (TextUtils.isEmpty(data.getProcess_device_name()) && !TextUtils.isEmpty(employee.getProcess_device_name())) {
                        data.setProcess_device_name(employee.getProcess_device_name());
                    }
                    if (TextUtils.isEmpty(data.getProcess_device_avatar()) && !TextUtils.isEmpty(employee.getProcess_device_avatar())) {
                        data.setProcess_device_avatar(employee.getProcess_device_avatar());
                    }

                }
                // The payload is a one-item result list, serialized by Gson in
                // apiChangeCallWaiter.
                ServiceRequestPaser serviceRequestPaser = new ServiceRequestPaser();
                serviceRequestPaser.getResult().add(data);
                apiChangeCallWaiter(serviceRequestPaser);
                dismiss();
            }

            @Override
            public void setActionNo() {
                dismiss();
            }
        };
        dialogReason.show();
    }

    private void apiChangeCallWaiter(ServiceRequestPaser serviceRequestPaser) {
        dialog.show();
        new WSRestFull(this).apiConfirmCallWaite(new Gson().toJson(serviceRequestPaser), success -> callBackWaiter(success),
                error -> {
                    Toast.makeText(this, getString(R.string.error_network2), Toast.LENGTH_SHORT).show();
                    callBackWaiter(null);
                });
    }

    /**
     * Only a non-null response with data triggers a refresh of the list. Otherwise the dialog just
     * closes.
     */
    private void callBackWaiter(DmDataSuccess response) {
        dialog.dismiss();
        if (response != null && response.getData() != null) {
            getServiceRequest();
        }
    }

    /**
     * Last network step of the order flow: it fetches the table's current order by table name.
     * Success goes to callBackOrderOfTable. Failure dismisses the dialog with a toast.
     */
    private void getServiceRequestOrder(GetSaleResponseParser parser, DmTable table, DmServiceRequest data) {
        dialog.show();
        new WSRestFull(this).apiGetOrderOfTable(data.getTableName(), orderOfTable -> callBackOrderOfTable(parser, table, orderOfTable),
                error -> {
                    dialog.dismiss();
                    Toast.makeText(this, getString(R.string.error_network2), Toast.LENGTH_SHORT).show();
                    error.printStackTrace();
                });
    }

    /**
     * A null order ends the flow with a toast. Otherwise gotoTabkleDetail opens the cart and
     * dismisses the dialog.
     */
    private void callBackOrderOfTable(GetSaleResponseParser parser, DmTable table, DmHvSaleList orderOfTable) {
        if (orderOfTable != null) {
            gotoTabkleDetail(table, parser, orderOfTable);
        } else {
            dialog.dismiss();
            Toast.makeText(this, "Data response error!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the order flow. The table is found by name in mDatasResult; with no match, a
     * one-button dialog shows and the flow stops. The order id is set on the catalog's own DmTable
     * object, which the later steps look up again. Both outcomes of the sale request reach
     * loadTableDetailSucc, with null on error.
     */
    private void getSaleByTable(DmServiceRequest request) {
        dialog.show();
        DmTable dmTable = getTableByTableName(request.getTableName());
        if (dmTable == null) {
            DialogYesNo dialogyesno = DialogYesNo.newInstance(this, null, getString(R.string.not_find_table));
            dialogyesno.setOneButton();
            dialogyesno.show();
            dialog.dismiss();
            return;
        }
        dmTable.setOrderId("O2O");

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "ServiceRequest3");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "getSaleByTable");
        App.getInstance().getmFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        new WSRestFull(this).getSaleByTable(
                dmTable.getTableId(),
                dmTable.getAreaId(),
                parser -> loadTableDetailSucc(parser, dmTable, request),
                error -> loadTableDetailSucc(null, dmTable, request));
    }

    /**
     * Attaches a membership to the table's sale by sending the membership id, type id and birthday
     * flag, a fixed 1, and the table and area ids. Both outcomes reach loadSaleMemberShipDone,
     * with null on error, so the order flow goes on even when the attach fails. The table is
     * looked up again by the request's name.
     */
    public void setSaleMembership(Membership membership, DmServiceRequest request, GetSaleResponseParser responseSale) {
        dialog.show();
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "ServiceRequest4");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "setSaleMembership");
        App.getInstance().getmFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        DmTable mTable = getTableByTableName(request.getTableName());
        new WSRestFull(this).saleMembership(
                membership.getMembershipId(),
                membership.getMembertypeId(),
                membership.getIsBirthday(),
                1,
                mTable.getTableId(),
                mTable.getAreaId(),
                new Response.Listener<GetSaleResponseParser>() {
                    @Override
                    public void onResponse(GetSaleResponseParser parser) {
                        loadSaleMemberShipDone(parser, membership, request, responseSale);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadSaleMemberShipDone(null, membership, request, responseSale);
                        error.printStackTrace();
                    }
                });
    }

    /**
     * Merges into the first sale response: the membership name if non-empty, plus the membership
     * id and type id. On success it also takes the session id from the new response. It then
     * continues to getServiceRequestOrder with that merged first response.
     */
    private void loadSaleMemberShipDone(GetSaleResponseParser parser, Membership membership, DmServiceRequest
            item, GetSaleResponseParser responseSale) {
        dialog.dismiss();
        DmTable table = getTableByTableName(item.getTableName());
        table.setOrderId("O2O");
        if (membership != null) {
            if (!TextUtils.isEmpty(membership.getMembershipName())) {
                responseSale.getSale().setVat_Customer_Name(membership.getMembershipName());
            }
            responseSale.getSale().setMembership_Id(membership.getMembershipId());
            responseSale.getSale().setMembership_Type_Id(membership.getMembertypeId());
        }
        if (parser != null) {
            responseSale.getSale().setSession_Id(parser.getSale().getSession_Id());
        }
        getServiceRequestOrder(responseSale, table, item);
    }

    /**
     * A non-empty membership id on the sale means a membership is already attached.
     */
    private boolean checkMemberShip(String membershipId) {
        return !TextUtils.isEmpty(membershipId);
    }

    /**
     * Gate for opening the table. A null response is a network error, and a permission of 0 blocks
     * the order. In multi-user mode, a sale row state of 1 means the table must first be opened on
     * the POS. In single-user mode, a non-empty opener id blocks with that user's name. Once past
     * these, the membership step runs the same way in both modes.
     */
    private void loadTableDetailSucc(GetSaleResponseParser parser, DmTable table, DmServiceRequest item) {
        dialog.dismiss();
        if (parser == null) {
            DialogYesNo dialogyesno = DialogYesNo.newInstance(this, null, getString(R.string.error_network));
            dialogyesno.setOneButton();
            dialogyesno.show();
            dialog.dismiss();
        } else {
            if (parser.getPermissionOrder() == 0) {
                DialogYesNo dialogyesno = DialogYesNo.newInstance(this, null, getString(R.string.not_have_permission_open_table));
                dialogyesno.setOneButton();
                dialogyesno.show();
                dialog.dismiss();
                return;
            }
            if (parser.getMultiUser() == 1) {
                if (parser.getSale().getRowState() == 1) {
                    DialogYesNo dialogyesno = DialogYesNo.newInstance(this, null, getString(R.string.open_table_in_pos_before_order));
                    dialogyesno.setOneButton();
                    dialogyesno.show();
                    dialog.dismiss();
                } else {
                    // A sale that already has a membership, or a request without a membership id,
                    // goes straight to the order fetch; otherwise the request's id is attached
                    // first.
                    if (checkMemberShip(parser.getSale().getMembership_Id())) {
                        getServiceRequestOrder(parser, table, item);
                    } else if (!TextUtils.isEmpty(item.getMembership_id())) {
                        // this id stands for a guest, no membership is attached
                        if (item.getMembership_id().equals("84999999999")) {
                            getServiceRequestOrder(parser, table, item);
                        } else {
                            Membership membership = new Membership();
                            // Every "+" is stripped before attaching, so "+123" is sent as "123".
                            membership.setMembershipId(item.getMembership_id().replace("+", ""));
                            setSaleMembership(membership, item, parser);
                        }
                    } else {
                        getServiceRequestOrder(parser, table, item);
                    }
                }
            } else {
                if (parser.getUserIdOpenning().length() > 0) {
                    // The opener id replaces the "#name" placeholder in the message.
                    String error = getString(R.string.opeing_table_by).replace("#name", parser.getUserIdOpenning());
                    DialogYesNo dialogyesno = DialogYesNo.newInstance(this, null, error);
                    dialogyesno.setOneButton();
                    dialogyesno.show();
                    dialog.dismiss();
                } else {
                    if (checkMemberShip(parser.getSale().getMembership_Id())) {
                        getServiceRequestOrder(parser, table, item);
                    } else if (!TextUtils.isEmpty(item.getMembership_id())) {
                        // Same membership branch as in multi-user mode.
                        if (item.getMembership_id().equals("84999999999")) {
                            getServiceRequestOrder(parser, table, item);
                        } else {
                            Membership membership = new Membership();
                            membership.setMembershipId(item.getMembership_id().replace("+", ""));
                            setSaleMembership(membership, item, parser);
                        }
                    } else {
                        getServiceRequestOrder(parser, table, item);
                    }
                }
            }
        }
    }

    /**
     * "REFRESH" refetches only the service-request list, not the table catalog. "REFRESH_EMPLOYEE"
     * reloads the employee header. Other values are ignored.
     */
    BroadcastReceiver onNotice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getStringExtra("value");
            if (s.equals("REFRESH")) {
                getServiceRequest();
            } else if (s.equals("REFRESH_EMPLOYEE")) {
                loadEmployee();
            }
        }
    };

    /**
     * Stores the table's area id as the last category, then checks that the sale response and its
     * sale exist. It opens CartO2OActivity with the table, the sale response and the current order
     * as extras, and dismisses the shared dialog after starting it.
     */
    private void gotoTabkleDetail(DmTable table, GetSaleResponseParser parser, DmHvSaleList orderOfTable) {
        new SharedPref(this).putString("KEY_LAST_CATEGORY_ID", table.getAreaId());
        Log.i(TAG, "=====gotoTabkleDetail==============" + System.currentTimeMillis());
        if (parser == null) {
            Toast.makeText(this, "Data response error!", Toast.LENGTH_LONG).show();
            return;
        }
        if (parser.getSale() == null) {
            Toast.makeText(this, "Data sale response error!", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, CartO2OActivity.class);
        intent.putExtra("KEY_CURENT_TABLE", table);
        intent.putExtra("KEY_SALE_INFO", parser);
        intent.putExtra("KEY_SALE_ORDERHV", orderOfTable);
        intent.putExtra("IS_KEY_ORDER_NHANDO", true);
        startActivity(intent);
        dialog.dismiss();
    }

    /**
     * Dismisses the dialog and shows the sent message only for a non-null result.
     */
    private void callBackSendRequest(DmServiceRequest dataCallBack) {
        dialog.dismiss();
        if (dataCallBack != null) {
            Toast.makeText(ServiceRequestListActivity.this, getResources().getString(R.string.push_mess3), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Case-insensitive exact match on the table name; the first match wins, so "t5" finds "T5".
     * tableName must be non-null. It returns null when the catalog is empty or has no match.
     */
    private DmTable getTableByTableName(String tableName) {
        for (DmTable mTable : mDatasResult) {
            if (tableName.toLowerCase().equals(mTable.getTableName().toLowerCase())) {
                return mTable;
            }
        }
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops the ring, so leaving the screen silences it; callBack also stops it on
        // each refresh.
        App.getInstance().getmRingBussiness().stopRing();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no broadcast reaches a destroyed activity.
        LocalBroadcastManager.getInstance(ServiceRequestListActivity.this).unregisterReceiver(onNotice);
    }
}
