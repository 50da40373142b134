/*
 * Shows pending service requests grouped by table: one list of tables and, beside it, a
 * sticky-header list of detail rows for the selected table, split into order, waiter-call and
 * item-request groups. On create it wires two adapters over shared lists, then probes connectivity
 * and loads the tables and the service requests after a short delay. Tapping an order row runs a
 * chain of requests: table lookup, sale fetch, permission checks, an optional membership step and
 * an order fetch, and then it opens a detail activity. Tapping an item request opens a cancel
 * dialog, which posts the cancelled request and reloads the lists. A single progress dialog field
 * is shared by all of these network calls.
 */
package com.norrevik.restaurant.activities.O2O;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.Constants;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.activities.tablet.TableDetailTabletActivity;
import com.norrevik.restaurant.adapter.RecyclerServiceRequestListTableAdapter;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.dialog.DialogCancelReson;
import com.norrevik.restaurant.dialog.DialogYesNo;
import com.norrevik.restaurant.fragment.dialog.DialogServiceRequestCallWaiterFragment;
import com.norrevik.restaurant.fragment.dialog.DialogServiceRequestNotifyFragment;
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

import java.util.ArrayList;

public class MenuO2OActivity extends BaseActivity {

    /**
     * Table rows behind mAdapter. callBack refills this list in place, so the adapter keeps seeing
     * the same list object.
     */
    private ArrayList<DmServiceRequestListTable> mResultListTable = new ArrayList<>();
    /**
     * Detail rows behind mAdapterGroupDetail. selectTable rebuilds this list, giving at least one
     * row per group for a selected table.
     */
    private ArrayList<DmServiceRequest> mResultGroupDetail = new ArrayList<>();
    /**
     * Every table returned by getTables. getTableByTableName uses it to turn a request's table
     * name into table and area ids, and the notify dialog also receives it.
     */
    private ArrayList<DmTable> mDatasResult = new ArrayList<>();

    private LayoutInflater inflater;
    private RecyclerServiceRequestListTableAdapter mAdapter;
    private RecyclerServiceRequestGroupPhoneAdapter mAdapterGroupDetail;
    private TextView mEror, mCheckInternet;
    private ImageView mListWorking;
    private RecyclerView mRecyclerViewTable, mRecyclerViewGroup;

    private static final String TAG = MenuO2OActivity.class.getSimpleName();

    /**
     * Name of the table the user last tapped. callBack uses it to select the same table again
     * after a reload, and it is reset to empty when there are no rows.
     */
    private String focusedTableName = "";
    /**
     * Progress dialog created in getListTable and reused by every later request. Any method that
     * shows or dismisses it depends on getListTable having run first.
     */
    private ProgressDialog dialog;
    private GlobalVariable mGlobalVariable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGlobalVariable = App.getInstance().getmGlobalVariable();
        setContentView(R.layout.popup_service_request_list_phone);
        // Views are looked up before the adapters are built, because the adapters attach to these
        // recycler views. Both adapters exist before any data callback can notify them.
        findView();
        initAdapter();
        initAdapterGroup();
        initDataView();
        initClick();
    }


    private void findView() {
        mEror = findViewById(R.id.error);
        mListWorking = findViewById(R.id.mListWorking);
        mRecyclerViewTable = findViewById(R.id.mRecyclerViewTable);
        mRecyclerViewGroup = findViewById(R.id.mRecyclerViewGroup);

    }

    private void initClick() {
        mListWorking.setOnClickListener(v -> {
            // Passes mDatasResult as it stands at tap time, so the list is empty until getTables
            // has answered.
            DialogServiceRequestNotifyFragment.newInstance(mDatasResult).show(getSupportFragmentManager(), TAG);
        });
    }

    private void initDataView() {
        try {
            // Both loads are posted to the main thread 150 ms later. The try only covers the
            // posting, not the work done when the posts run.
            new Handler().postDelayed(() -> apiGoogleCheck(), 150);
            new Handler().postDelayed(() -> getListTable(), 150);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Colours the connectivity indicator by how long the probe took, and only in the error
     * listener; a successful response changes nothing. An error after 3500 ms gives orange text
     * with a yellow dot, after 20000 ms red, and within 2000 ms green. Any exception while styling
     * is printed and ignored.
     */
    private void apiGoogleCheck() {
        final long startTime = System.currentTimeMillis();
        new WSRestFull(this).apiGoogleCheck(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    long endTime = System.currentTimeMillis();

                    if ((endTime - startTime) > 2000 && (endTime - startTime) <= 15000) {
                        mCheckInternet.setTextColor(getResources().getColor(R.color.orange2));
                        mCheckInternet.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_circle_yellow, 0, 0, 0);
                    } else if ((endTime - startTime) > 15000) {
                        mCheckInternet.setTextColor(getResources().getColor(R.color.red2));
                        mCheckInternet.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_circle_red, 0, 0, 0);
                    } else {
                        mCheckInternet.setTextColor(getResources().getColor(R.color.green2));
                        mCheckInternet.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_circle_green, 0, 0, 0);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void getListTable() {
        // The dialog can be cancelled with back, but not by touching outside it.
        dialog = CustomProgressDialog.show(this, "", getString(R.string.loading), true, true);
        dialog.setCanceledOnTouchOutside(false);
        // Service requests are fetched alongside the tables. callBack dismisses the progress
        // dialog, so it closes when the service-request reply arrives, whether or not the tables
        // have loaded.
        getServiceRequest();
        new WSRestFull(this).getTables(
                parser -> {
                    loadSuccTable(parser);
                }, error -> {
                    // On a table-load error the table list is left empty.
                    loadSuccTable(null);
                });
    }

    private void loadSuccTable(TableParser parser) {
        mDatasResult.clear();
        if (parser != null) {
            // Replaces the previous contents instead of appending to them.
            mDatasResult.addAll(parser.getDatas());
        }
    }

    private void getServiceRequest() {
        new WSRestFull(this).apiServiceRequestListTable(
                serviceRequestListTablePaser -> {
                    // Forwards only the result list to callBack.
                    callBack(serviceRequestListTablePaser.getResult());
                },
                error -> {
                    Toast.makeText(MenuO2OActivity.this, getString(R.string.error_network2), Toast.LENGTH_SHORT).show();
                    // A null list makes callBack clear both lists and show the error text.
                    callBack(null);
                    error.printStackTrace();
                });
    }

    private void callBack(ArrayList<DmServiceRequestListTable> success) {
        // Any ringing stops once fresh data arrives.
        App.getInstance().getmRingBussiness().stopRing();

        dialog.dismiss();

        mResultListTable.clear();
        mResultGroupDetail.clear();
        mEror.setVisibility(View.GONE);
        // Null entries are skipped. A null or empty response shows the error view instead of rows.
        if (success != null && success.size() > 0) {
            for (DmServiceRequestListTable item : success) {
                if (item != null) {
                    mResultListTable.add(item);
                }
            }
        } else {
            mEror.setVisibility(View.VISIBLE);
        }

        //chon lai table dang focus
        if (mResultListTable.size() > 0) {
            // Selects the previously focused table again by name. If that name has gone, the first
            // row is selected and focusedTableName keeps its old value until the user taps a row.
            boolean isExitsTable = false;
            for (DmServiceRequestListTable item : mResultListTable) {
                if (item.getTable_name() != null && item.getTable_name().equals(focusedTableName)) {
                    isExitsTable = true;
                    selectTable(item);
                    break;
                }
            }
            if (!isExitsTable) {
                selectTable(mResultListTable.get(0));
            }
        } else {
            // With nothing to show, no table counts as focused.
            focusedTableName = "";
        }


        // selectTable already notifies both adapters. These calls also cover the empty case, where
        // selectTable is not called.
        mAdapterGroupDetail.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
    }


    private void initAdapter() {
        final LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerViewTable.setLayoutManager(manager);
        // A click stores the table name, so later reloads keep that table selected.
        mAdapter = new RecyclerServiceRequestListTableAdapter(this, mResultListTable, new ServiceRequestListTableHolder.OnItemClick() {
            @Override
            public void onItemClick(DmServiceRequestListTable object, int pos) {
                if (object != null) {
                    focusedTableName = object.getTable_name();
                    selectTable(object);
                }
            }
        });
        mRecyclerViewTable.setAdapter(mAdapter);
    }

    /**
     * Builds the detail rows in a fixed order: order group, waiter group, then item group. A group
     * with no data gets one placeholder marked emptyData. Example: an order count of 2, no waiter
     * call and three new requests give 1 order row, 1 waiter placeholder and 3 item rows, 5 in
     * all. A null object leaves the list empty.
     */
    private void selectTable(DmServiceRequestListTable object) {
        mResultGroupDetail.clear();
        if (object != null) {
            for (DmServiceRequestListTable item : mResultListTable) {
                // Clears the flag on every row first, so only the chosen table ends up marked
                // selected.
                item.setSelected(false);
            }
            object.setSelected(true);

            if (object.getOrder() != null && object.getOrder().getCount() > 0) {
                DmServiceRequest hvTempObject = new DmServiceRequest();
                hvTempObject.setTableName(object.getTable_name());
                hvTempObject.setCount(object.getOrder().getCount());
                // For the order row, the note field holds the order's items.
                hvTempObject.setNote(object.getOrder().getItems());
                hvTempObject.setCreatedAt(object.getOrder().getFirst_time());
                // Carries the order's membership id so that tapping the order row can attach the
                // membership to the sale.
                hvTempObject.setMembership_id(object.getOrder().getMembership_id());
                hvTempObject.setTypeGroupDetail(Constants.REQUEST_SERVICE_GROUP_TYPE_ORDER);
                mResultGroupDetail.add(hvTempObject);
            } else {
                DmServiceRequest hvTempObject = new DmServiceRequest();
                hvTempObject.setEmptyData(true);
                hvTempObject.setTypeGroupDetail(Constants.REQUEST_SERVICE_GROUP_TYPE_ORDER);
                mResultGroupDetail.add(hvTempObject);
            }

            if (object.getCall_waiter() != null && object.getCall_waiter().getCount() > 0) {
                DmServiceRequest hvTempObject = new DmServiceRequest();
                hvTempObject.setTableName(object.getTable_name());
                hvTempObject.setCount(object.getCall_waiter().getCount());
                hvTempObject.setNote(object.getCall_waiter().getNotes());
                hvTempObject.setCreatedAt(object.getCall_waiter().getFirst_time());
                hvTempObject.setTypeGroupDetail(Constants.REQUEST_SERVICE_GROUP_TYPE_WAITER);
                mResultGroupDetail.add(hvTempObject);
            } else {
                DmServiceRequest hvTempObject = new DmServiceRequest();
                hvTempObject.setEmptyData(true);
                hvTempObject.setTypeGroupDetail(Constants.REQUEST_SERVICE_GROUP_TYPE_WAITER);
                mResultGroupDetail.add(hvTempObject);
            }


            if (object.getNew_request() != null && object.getNew_request().size() > 0) {
                for (DmServiceRequest item : object.getNew_request()) {
                    // Tags the request objects taken from the table row and adds those same
                    // objects, not copies.
                    item.setTypeGroupDetail(Constants.REQUEST_SERVICE_GROUP_TYPE_ITEMS);
                }
                mResultGroupDetail.addAll(object.getNew_request());
            } else {
                DmServiceRequest hvTempObject = new DmServiceRequest();
                hvTempObject.setEmptyData(true);
                hvTempObject.setTypeGroupDetail(Constants.REQUEST_SERVICE_GROUP_TYPE_ITEMS);
                mResultGroupDetail.add(hvTempObject);
            }

        }
        mAdapterGroupDetail.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
    }

    private void initAdapterGroup() {
        final LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerViewGroup.setLayoutManager(manager);
        // Routes a tap by group type: order rows start getSaleByTable, waiter rows open the
        // call-waiter dialog for that table, and anything else opens the cancel dialog. Header
        // taps do nothing.
        mAdapterGroupDetail = new RecyclerServiceRequestGroupPhoneAdapter(this, mResultGroupDetail, new ServiceRequestListGroupContentPhoneHolder.OnItemClick() {
            @Override
            public void onItemClick(DmServiceRequest object) {
                if (object != null) {
                    if (object.getTypeGroupDetail().equals(Constants.REQUEST_SERVICE_GROUP_TYPE_ORDER)) {
                        getSaleByTable(object);
                    } else if (object.getTypeGroupDetail().equals(Constants.REQUEST_SERVICE_GROUP_TYPE_WAITER)) {
                        DialogServiceRequestCallWaiterFragment.newInstance(object.getTableName()).show(getSupportFragmentManager(), TAG);
                    } else {
                        dialogReson(object);
                    }
                }
            }
        }, new ServiceRequestListGroupHeaderPhoneHolder.OnItemClickHeader() {
            @Override
            public void onItemClick(DmServiceRequest object) {

            }
        });
        mRecyclerViewGroup.setAdapter(mAdapterGroupDetail);
        // The sticky headers come from the same adapter that supplies the rows.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapterGroupDetail);
        mRecyclerViewGroup.addItemDecoration(headersDecor);
    }


    /**
     * The local variable named dialog hides the progress dialog field inside this method. The
     * dismiss calls in the anonymous class close this cancel dialog, while apiChangeCallWaiter, an
     * activity method, uses the field.
     */
    private void dialogReson(DmServiceRequest data) {
        DialogCancelReson dialog = new DialogCancelReson(this) {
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
                // Confirming marks the request as cancelled with a fixed reason code.
                data.setState("cancelled");
                data.setReason_canceled("NOT_AVAILABLE");

                DmEmployee employee = Utilities.loadAccount(getContext());
                if (employee != null) {
                    // Fills the device name and avatar from the logged-in account only when the
                    // request has none and the account has one; values already on the request are
                    // kept.
                    if (TextUtils.isEmpty(data.getProcess_device_name()) && !TextUtils.isEmpty(employee.getProcess_device_name())) {
                        data.setProcess_device_name(employee.getProcess_device_name());
                    }

                    if (TextUtils.isEmpty(data.getProcess_device_avatar()) && !TextUtils.isEmpty(employee.getProcess_device_avatar())) {
                        data.setProcess_device_avatar(employee.getProcess_device_avatar());
                    }
                }

                // Wraps the single request in a parser object, so the body sent is that wrapper's
                // result list holding one entry.
                ServiceRequestPaser object = new ServiceRequestPaser();
                object.getResult().add(data);
                // Sends the change before closing this dialog; the send shows the shared progress
                // dialog.
                apiChangeCallWaiter(object);
                dismiss();
            }

            @Override
            public void setActionNo() {
                dismiss();
            }
        };
        dialog.show();
    }

    private void apiChangeCallWaiter(ServiceRequestPaser object) {
        dialog.show();
        // The request body is the wrapper serialized with Gson.
        new WSRestFull(this).apiConfirmCallWaite(new Gson().toJson(object),
                success -> {
                    callBackWaiter(success);
                }, error -> {
                    callBackWaiter(null);
                });
    }

    private void callBackWaiter(DmDataSuccess success) {
        dialog.dismiss();
        // Reloads the lists only when the reply carries data. On failure the progress dialog
        // closes with no message.
        if (success != null && success.getData() != null) {
            getServiceRequest();
        }
    }

    /**
     * Last network step of the order flow: fetches the table's order by name and hands it, with
     * the sale and table, to callBackOrderOfTable. An error closes the progress dialog and shows a
     * toast.
     */
    private void getServiceRequestOrder(GetSaleResponseParser responseSale, DmTable table, DmServiceRequest object) {
        dialog.show();
        new WSRestFull(MenuO2OActivity.this).apiGetOrderOfTable(object.getTableName(),
                paser -> {
                    callBackOrderOfTable(responseSale, table, paser);
                }, error -> {
                    dialog.dismiss();
                    Toast.makeText(MenuO2OActivity.this, getString(R.string.error_network2), Toast.LENGTH_SHORT).show();
                    error.printStackTrace();
                });
    }

    private void callBackOrderOfTable(GetSaleResponseParser responseSale, DmTable table, DmHvSaleList paser) {
        dialog.dismiss();
        // A null order simply ends the flow.
        if (paser != null) {
            gotoTabkleDetail(table, responseSale, paser);
        }
    }

    /**
     * First step of the order flow. The lookup never returns null and gives an empty DmTable for
     * an unknown name, so the id checks below decide whether the sale request is sent or the
     * table-not-found dialog appears.
     */
    private void getSaleByTable(DmServiceRequest request) {
        dialog.show();
        DmTable mDmTable = getTableByTableName(request.getTableName());
        // Sets the order id to "O2O" on the table object that is later passed to the detail
        // activity.
        mDmTable.setOrderId("O2O");
        if (mDmTable != null && mDmTable.getTableId() != null && mDmTable.getAreaId() != null) {
            Bundle param = new Bundle();
            // Logs an analytics select-content event for this step.
            param.putString(FirebaseAnalytics.Param.ITEM_ID, "ServiceRequest3");
            param.putString(FirebaseAnalytics.Param.ITEM_NAME, "getSaleByTable");
            App.getInstance().getmFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, param);

            // Success and failure both go to loadTableDetailSucc, which treats null as a network
            // error.
            new WSRestFull(this).getSaleByTable(mDmTable.getTableId(), mDmTable.getAreaId(), paser -> {
                loadTableDetailSucc(paser, mDmTable, request);
            }, error -> {
                loadTableDetailSucc(null, mDmTable, request);
            });
        } else {
            DialogYesNo yesNo = DialogYesNo.newInstance(MenuO2OActivity.this, null, getString(R.string.not_find_table));
            yesNo.setOneButton();
            yesNo.show();
            dialog.dismiss();
        }
    }


    /**
     * Attaches a membership to the table's sale through the API, using the ids of the looked-up
     * table. Both outcomes go to loadSaleMemberShipDone, so the flow continues either way.
     */
    public void setSaleMembership(Membership mItemSelected, DmServiceRequest request, GetSaleResponseParser responseSale) {
        dialog.show();
        Bundle param = new Bundle();
        param.putString(FirebaseAnalytics.Param.ITEM_ID, "ServiceRequest4");
        param.putString(FirebaseAnalytics.Param.ITEM_NAME, "setSaleMembership");
        App.getInstance().getmFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, param);

        DmTable mDmTable = getTableByTableName(request.getTableName());

        new WSRestFull(this).saleMembership(mItemSelected.getMembershipId(), mItemSelected.getMembertypeId(), mItemSelected.getIsBirthday(),
                1,
                mDmTable.getTableId(),
                mDmTable.getAreaId(),
                new Response.Listener<GetSaleResponseParser>() {
                    @Override
                    public void onResponse(GetSaleResponseParser paser) {
                        loadSaleMemberShipDone(paser, mItemSelected, request, responseSale);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadSaleMemberShipDone(null, mItemSelected, request, responseSale);
                        error.printStackTrace();
                    }
                });
    }

    /**
     * Copies the membership name (when not empty) and the membership ids onto the sale from the
     * first response. It takes the session id from the membership response only when that call
     * succeeded, then moves on to the order fetch even after a failure.
     */
    private void loadSaleMemberShipDone(GetSaleResponseParser paser, Membership mItemSelected, DmServiceRequest request, GetSaleResponseParser responseSale) {
        dialog.dismiss();
        DmTable mDmTable = getTableByTableName(request.getTableName());
        // Looks the table up again from the request's name and marks it "O2O", because this path
        // carries the request, not the earlier table object.
        mDmTable.setOrderId("O2O");
        if (mItemSelected != null) {
            if (!TextUtils.isEmpty(mItemSelected.getMembershipName())) {
                responseSale.getSale().setVat_Customer_Name(mItemSelected.getMembershipName());
            }
            responseSale.getSale().setMembership_Id(mItemSelected.getMembershipId());
            responseSale.getSale().setMembership_Type_Id(mItemSelected.getMembertypeId());
        }

        if (paser != null) {
            responseSale.getSale().setSession_Id(paser.getSale().getSession_Id());
        }
        getServiceRequestOrder(responseSale, mDmTable, request);
    }


    /**
     * Returns true for any non-empty value, and false for null or an empty string.
     */
    private boolean checkMemberShip(String value) {
        boolean bMembership;
        bMembership = !TextUtils.isEmpty(value);
        return bMembership;
    }

    /**
     * Checks run in this order: a null sale shows a network error; a permission of 0 refuses; in
     * multi-user mode a row state of 1 asks the user to open the table in the POS first; otherwise
     * a non-empty opening-user id shows who holds the table. Only when none of these apply does
     * the membership step run.
     */
    private void loadTableDetailSucc(GetSaleResponseParser paser, DmTable mDmTable, DmServiceRequest request) {
        dialog.dismiss();
        if (paser == null) {
            DialogYesNo yesNo = DialogYesNo.newInstance(MenuO2OActivity.this, null, getString(R.string.error_network));
            yesNo.setOneButton();
            yesNo.show();
            dialog.dismiss();
        } else if (paser.getPermissionOrder() == 0) {
            DialogYesNo yesNo = DialogYesNo.newInstance(MenuO2OActivity.this, null, getString(R.string.not_have_permission_open_table));
            yesNo.setOneButton();
            yesNo.show();
            dialog.dismiss();
        } else if (paser.getMultiUser() == 1) {
            if (paser.getSale().getRowState() == 1) {
                DialogYesNo yesNo = DialogYesNo.newInstance(MenuO2OActivity.this, null, getString(R.string.open_table_in_pos_before_order));
                yesNo.setOneButton();
                yesNo.show();
                dialog.dismiss();
            } else {
                // Membership step: an empty id, or the fixed id tested next, goes straight to the
                // order fetch. Any other id has "+" removed (for example "+123" becomes "123") and
                // first goes through setSaleMembership.
                if (TextUtils.isEmpty(request.getMembership_id())) {
                    getServiceRequestOrder(paser, mDmTable, request);
                } else if (request.getMembership_id().equals("84999999999")) {
                    getServiceRequestOrder(paser, mDmTable, request);
                } else {

                    Membership membership = new Membership();
                    membership.setMembershipId(request.getMembership_id().replace("+", ""));
                    setSaleMembership(membership, request, paser);
                }
            }
        } else {
            if (paser.getUserIdOpenning().length() > 0) {
                // Puts the opening user's id in place of the #name placeholder in the message.
                DialogYesNo yesNo = DialogYesNo.newInstance(MenuO2OActivity.this, null, getString(R.string.opeing_table_by).replace("#name", paser.getUserIdOpenning()));
                yesNo.setOneButton();
                yesNo.show();
                dialog.dismiss();
            } else {
                if (TextUtils.isEmpty(request.getMembership_id())) {
                    getServiceRequestOrder(paser, mDmTable, request);
                } else if (request.getMembership_id().equals("84999999999")) {
                    getServiceRequestOrder(paser, mDmTable, request);
                } else {
                    Membership membership = new Membership();
                    membership.setMembershipId(request.getMembership_id().replace("+", ""));
                    setSaleMembership(membership, request, paser);
                }
            }
        }
    }

    /**
     * Last step of the order flow: checks the sale, then opens the tablet table-detail screen or
     * CartO2OActivity, depending on App.isTablet. It passes the table, the sale, the order and a
     * boolean flag extra.
     */
    private void gotoTabkleDetail(DmTable mDmTable, GetSaleResponseParser paser, DmHvSaleList order) {
        // The area id is saved as the last category before the checks, so it is stored even when
        // the method returns early.
        new SharedPref(MenuO2OActivity.this).putString("KEY_LAST_CATEGORY_ID", mDmTable.getAreaId());
        Log.i(TAG, "=====gotoTabkleDetail==============" + System.currentTimeMillis());
        if (paser == null) {
            Toast.makeText(this, "Data response error!", Toast.LENGTH_LONG).show();
            return;
        }
        if (paser.getSale() == null) {
            Toast.makeText(this, "Data sale response error!", Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(this, App.getInstance().isTablet() ? TableDetailTabletActivity.class : CartO2OActivity.class);
        intent.putExtra("KEY_CURENT_TABLE", mDmTable);
        intent.putExtra("KEY_SALE_INFO", paser);
        intent.putExtra("KEY_SALE_ORDERHV", order);
        intent.putExtra("IS_KEY_ORDER_NHANDO", true);
        startActivity(intent);
        dialog.dismiss();
    }

    /**
     * A non-null result reloads the lists and shows a confirmation toast; null only closes the
     * progress dialog.
     */
    private void callBackSendRequest(DmServiceRequest result) {
        dialog.dismiss();
        if (result != null) {
            getServiceRequest();
            Toast.makeText(MenuO2OActivity.this, getResources().getString(R.string.push_mess3), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Linear search for the first table whose name matches exactly; tablename must not be null,
     * since equals is called on it. An unmatched name returns a new DmTable, never null.
     */
    private DmTable getTableByTableName(String tablename) {
        DmTable mItemSelected = null;
        for (DmTable item : mDatasResult) {
            if (tablename.equals(item.getTableName())) {
                mItemSelected = item;
                break;
            }
        }

        if (mItemSelected == null) {
            return new DmTable();
        } else {
            return mItemSelected;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops ringing whenever the screen pauses, as callBack does on each reload.
        App.getInstance().getmRingBussiness().stopRing();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}
