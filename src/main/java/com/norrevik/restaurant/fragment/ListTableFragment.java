/*
 * Shows the restaurant's tables in a grid, loads them from the server, filters them by name or
 * area, and opens a table's sale screen when one is tapped. onActivityCreated builds the adapter
 * over mDatasResult and then calls loadData, whose response fills mDatas, the full list from which
 * getSearch and filterByAreas rebuild mDatasResult, optionally led by a synthetic takeaway tile. A
 * tap fetches the sale for that table or for takeaway; loadTableDetailSucc then checks permission
 * and who holds the table before gotoTabkleDetail starts the tablet or phone detail activity. A
 * local broadcast receiver is registered in onAttach and removed in onDetach.
 */
package com.norrevik.restaurant.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.TableDetailActivity;
import com.norrevik.restaurant.activities.TableListActivity;
import com.norrevik.restaurant.activities.tablet.TableDetailTabletActivity;
import com.norrevik.restaurant.adapter.TableRecyleAdapter;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.customview.ItemOffsetDecoration;
import com.norrevik.restaurant.dialog.DialogYesNo;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.holder.TableRecyleHolder;
import com.norrevik.restaurant.model.DmAreas;
import com.norrevik.restaurant.model.DmHvSale;
import com.norrevik.restaurant.model.DmPush;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.paser.GetSaleResponseParser;
import com.norrevik.restaurant.paser.TableParser;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.SharedPref;
import com.norrevik.restaurant.util.Utilities;

import java.util.ArrayList;

public class ListTableFragment extends BaseRecycleFragment {
    private GlobalVariable mGlobalVariable;
    /**
     * Progress dialog shown while a sale request runs; loadTableDetailSucc dismisses it when the
     * response or error arrives.
     */
    private ProgressDialog dialog;
    private GridLayoutManager mLayoutManager;
    /**
     * Starting value only, since onCreateView replaces it on both the tablet and phone paths.
     */
    private int mNumberCol = 6;
    private TableRecyleAdapter mAdapter;
    /**
     * Full table list from the last successful load; never bound to the adapter directly.
     */
    private ArrayList<DmTable> mDatas = new ArrayList<>();
    /**
     * The list the adapter actually renders, rebuilt in place so the adapter keeps the same
     * reference.
     */
    private ArrayList<DmTable> mDatasResult = new ArrayList<>();
    /**
     * Column size passed to Utilities.calculateNoOfColumns, larger on tablets so fewer, wider
     * tiles fit.
     */
    private static final float SIZE_OF_COLLUMN_TABLET = 150;
    private static final float SIZE_OF_COLLUMN_PHONE = 120;
    private TextView mTvEmployeeName, mTvVersionInfo;

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        mGlobalVariable = App.getInstance().getmGlobalVariable();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The column count is computed from the recycler view before the grid layout manager is
        // created, so it must come first.
        if (App.getInstance().isTablet()) {
            mNumberCol = Utilities.calculateNoOfColumns(mRecyclerView, SIZE_OF_COLLUMN_TABLET);
        } else {
            mNumberCol = Utilities.calculateNoOfColumns(mRecyclerView, SIZE_OF_COLLUMN_PHONE);
        }
        mLayoutManager = new GridLayoutManager(mActivity, mNumberCol);
        mRecyclerView.setLayoutManager(mLayoutManager);
        RecyclerView.ItemDecoration itemDecoration = new ItemOffsetDecoration(mActivity, R.dimen.standard_margin_half);
        mRecyclerView.addItemDecoration(itemDecoration);

        mTvEmployeeName = v.findViewById(R.id.tv_nhanvien);
        mTvVersionInfo = v.findViewById(R.id.tv_version);
        // Any exception while reading the current user leaves the name and version labels as
        // inflated.
        try {
            String name = mGlobalVariable.getCurrentUser(mActivity).getLoginName();
            if (name != null) {
                String l = getString(R.string.employee_name).replace("#name", name);
                mTvEmployeeName.setText(l);
            } else {
                mTvEmployeeName.setText("");
            }
            mTvVersionInfo.setText("v2.0.2");
        } catch (Exception exx) {

        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "=========onActivityCreated=========");
        // The adapter must exist before loading, because getSearch and filterByAreas return early
        // while mAdapter is null.
        initAdapter();
        loadData(false);
    }

    public TableListActivity getMainActivity() {
        return (TableListActivity) mActivity;
    }

    private void initAdapter() {
        mAdapter = new TableRecyleAdapter(mActivity, mDatasResult, new TableRecyleHolder.OnItemClickTableHolder() {
            @Override
            public void onItem(DmTable tb, int pos) {
                Log.i("type: ", "" + tb.getType());
                // Type true marks the takeaway tile built in AutoSetupTakeAway; it has no real
                // table, so the takeaway sale endpoint is used instead of the per-table one.
                if (tb.getType()) {
                    GetSalesTa(tb);
                } else {
                    getSaleByTable(tb);
                }
            }

            @Override
            public void onLongClickItem(View v, DmTable tb, int pos) {
                // The payment popup needs a non-empty system list and an active table; the
                // synthetic takeaway tile is inactive, so long-pressing it does nothing.
                if (mGlobalVariable.getSystemvar(mActivity).getListTN() != null && mGlobalVariable.getSystemvar(mActivity).getListTN().size() != 0 && tb.getActive()) {
                    getMainActivity().showPopupRequestPayment(v, tb);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void loadData(boolean isRefresh) {
        Log.i(TAG, "======Load_data========" + isRefresh);
        // On pull-to-refresh the swipe indicator already shows progress, so the full loading view
        // is only shown for first load and retry.
        if (!isRefresh) {
            showloading();
        }
        WSRestFull service = new WSRestFull(mActivity);
        service.getTables(new Response.Listener<TableParser>() {
            @Override
            public void onResponse(TableParser response) {
                loadSuccTable(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are passed on as null so loadSuccTable handles both outcomes in one
                // place.
                loadSuccTable(null);
            }
        });
    }

    private void loadSuccTable(TableParser response) {
        if (response != null) {
            mDatas.clear();
            mDatas.addAll(response.getDatas());
            // getSearch("") resets the list, but filterByAreas clears and rebuilds it right after,
            // so the displayed list ends up filtered by the activity's last chosen area.
            getSearch("");
            filterByAreas(((TableListActivity) mActivity).getLastAreas());
            showListView(true);
        } else {
            showErrorNetWork(true);
        }
        // Runs on success and failure alike so the refresh spinner always stops.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_list_table;
    }

    @Override
    public void onRefresh() {
        Log.i(TAG, "=========REFRESH=========");
        super.onRefresh();
        loadData(true);
    }

    @Override
    protected void onloadRetry() {
        Log.i(TAG, "=========LOAD_RETRY=========");
        super.onloadRetry();
        loadData(false);
    }

    public static ListTableFragment newInstance() {
        ListTableFragment fragment = new ListTableFragment();
        return fragment;
    }

    /**
     * Rebuilds mDatasResult from mDatas, keeping tables whose converted, lowercased name contains
     * the converted, lowercased search text.
     */
    public void getSearch(String searchString) {
        if (mAdapter == null) return;
        mDatasResult.clear();
        // An empty search shows every table, led by the takeaway tile when enabled; a non-empty
        // search never includes that tile.
        if ("".equals(searchString)) {
            AutoSetupTakeAway();
            mDatasResult.addAll(mDatas);
            mAdapter.notifyDataSetChanged();
            return;
        }
        for (DmTable item : mDatas) {
            String tableName = Utilities.convert(item.getTableName()).toLowerCase();
            String search = Utilities.convert(searchString).toLowerCase();
            if (tableName.contains(search)) {
                mDatasResult.add(item);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A null area or the "ALL_ID_FILTER" id shows all tables; otherwise only tables whose
     * converted, lowercased area id equals the chosen one are kept.
     */
    public void filterByAreas(DmAreas areas) {
        if (mAdapter == null) return;
        mDatasResult.clear();
        // The takeaway tile is added before filtering, so it stays visible whichever area is
        // chosen.
        AutoSetupTakeAway();
        if (areas != null && !areas.getAreaId().equals("ALL_ID_FILTER")) {
            for (DmTable item : mDatas) {
                String tableAreaId = Utilities.convert(item.getAreaId()).toLowerCase();
                String search = Utilities.convert(areas.getAreaId()).toLowerCase();
                // If the chosen area id converts to an empty string, every table passes, just as
                // with the all-areas case.
                if ("".equals(search)) {
                    mDatasResult.add(item);
                } else if (tableAreaId.equals(search)) {
                    mDatasResult.add(item);
                }
            }
        } else {
            mDatasResult.addAll(mDatas);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the open sale for one table by table and area id, and routes both success and error
     * into loadTableDetailSucc.
     */
    private void getSaleByTable(final DmTable tb) {
        Log.i(TAG, "=====getSaleByTable==============start: " + System.currentTimeMillis());
        WSRestFull service = new WSRestFull(mActivity);
        // The dialog is stored in the field so loadTableDetailSucc can dismiss it later.
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        service.getSaleByTable(tb.getTableId(), tb.getAreaId(), new Response.Listener<GetSaleResponseParser>() {
            @Override
            public void onResponse(GetSaleResponseParser response) {
                loadTableDetailSucc(response, tb);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadTableDetailSucc(null, tb);
            }
        });
    }

    /**
     * Same flow as getSaleByTable, but the request carries no table or area id because takeaway
     * has one shared sale endpoint.
     */
    private void GetSalesTa(final DmTable tb) {
        Log.i(TAG, "=====getSaleByTable==============start: " + System.currentTimeMillis());
        WSRestFull service = new WSRestFull(mActivity);
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        service.apiGetSaleTa(new Response.Listener<GetSaleResponseParser>() {
            @Override
            public void onResponse(GetSaleResponseParser response) {
                loadTableDetailSucc(response, tb);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadTableDetailSucc(null, tb);
            }
        });
    }

    /**
     * Checks run in order: network error, no permission to open tables, multi-user mode, then
     * single-user mode; only the last two can open the detail screen.
     */
    private void loadTableDetailSucc(GetSaleResponseParser response, DmTable tb) {
        if (response == null) {
            DialogYesNo dialog = DialogYesNo.newInstance(mActivity, null, mActivity.getString(R.string.error_network));
            dialog.setOneButton();
            dialog.show();
        } else if (response.getPermissionOrder() == 0) {
            DialogYesNo dialog = DialogYesNo.newInstance(mActivity, null, mActivity.getString(R.string.not_have_permission_open_table));
            dialog.setOneButton();
            dialog.show();
        } else if (response.getMultiUser() == 1) {
            // In multi-user mode a sale with row state 1 must first be opened on the POS, so the
            // detail screen is not opened.
            if (response.getSale().getRowState() == 1) {
                DialogYesNo dialog = DialogYesNo.newInstance(mActivity, null, mActivity.getString(R.string.open_table_in_pos_before_order));
                dialog.setOneButton();
                dialog.show();
            } else
                gotoTabkleDetail(tb, response);
        } else {
            // In single-user mode a non-empty opener id means someone else holds the table; its
            // name replaces "#name" in the message.
            if (response.getUserIdOpenning().length() > 0) {
                String msgOrder = mActivity.getString(R.string.opeing_table_by).replace("#name", response.getUserIdOpenning());
                DialogYesNo dialog = DialogYesNo.newInstance(mActivity, null, msgOrder);
                dialog.setOneButton();
                dialog.show();
            } else {
                gotoTabkleDetail(tb, response);
            }
        }
        // The DialogYesNo locals above are scoped to their branches, so this refers to the
        // progress dialog field; dismissal happens only while the fragment is added.
        if ((dialog != null || dialog.isShowing()) && isAdded()) {
            dialog.dismiss();
        }
    }

    /**
     * Starts the detail activity with the table and the whole sale response as extras, after
     * rejecting a missing response or missing sale with a toast.
     */
    private void gotoTabkleDetail(DmTable tb, GetSaleResponseParser getSaleResponseParser) {
        // The table's area is saved as the last category before the response is validated, so it
        // is stored even if a toast then aborts navigation.
        new SharedPref(mActivity).putString("KEY_LAST_CATEGORY_ID", tb.getAreaId());
        Log.i(TAG, "=====gotoTabkleDetail==============" + System.currentTimeMillis());
        if (getSaleResponseParser == null) {
            Toast.makeText(mActivity, "Data response error!", Toast.LENGTH_LONG).show();
            return;
        } else {
            if (getSaleResponseParser.getSale() == null) {
                Toast.makeText(mActivity, "Data sale response error!", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // The tablet detail screen also receives a flag that is true only when the table carries
        // an order id, as tables built in callBack do.
        if (App.getInstance().isTablet()) {
            Intent i = new Intent(mActivity, TableDetailTabletActivity.class);
            i.putExtra("KEY_CURENT_TABLE", tb);
            i.putExtra("KEY_SALE_INFO", getSaleResponseParser);
            if (tb.getOrderId() != null) {
                i.putExtra("IS_KEY_ORDER_NHANDO", true);
            } else {
                i.putExtra("IS_KEY_ORDER_NHANDO", false);
            }
            startActivity(i);
        } else {
            Intent i = new Intent(mActivity, TableDetailActivity.class);
            i.putExtra("KEY_CURENT_TABLE", tb);
            i.putExtra("KEY_SALE_INFO", getSaleResponseParser);
            startActivity(i);
        }
    }

    /**
     * When the "KEY_UI_TA" preference is on, appends a fresh takeaway tile to mDatasResult;
     * callers clear the list first, so it always appears first.
     */
    private void AutoSetupTakeAway() {
        if (pref.getBoolean("KEY_UI_TA", false)) {
            DmTable tb = new DmTable();
            tb.setActive(false);
            tb.setIsBooking(false);
            tb.setTimeBooking("");
            tb.setAreaId("TA");
            tb.setTableName("TakeAway");
            tb.setTableId("TA");
            // Type true makes onItem route this tile to GetSalesTa, and the id "TA" is only a
            // display placeholder, never sent to the server.
            tb.setType(true);
            mDatasResult.add(tb);
        }
    }

    /**
     * androidx calls onAttach(Activity) from within super.onAttach(context) when a host activity
     * exists, so mGlobalVariable is set by then.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration here is paired with unregistration in onDetach so the receiver only lives
        // while the fragment is attached.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(onNotice,
                new IntentFilter("FRAGMENT_TABLE_ORDER"));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(onNotice);
    }

    /**
     * Handles "FRAGMENT_TABLE_ORDER" broadcasts; the pushed order in the "object" extra is read
     * only when the "KEY_UI_RS" preference is on.
     */
    BroadcastReceiver onNotice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("value");
            if (pref.getBoolean("KEY_UI_RS", false)) {
                DmPush mOrder = (DmPush) intent.getSerializableExtra("object");
                getRequestService(mOrder);
            }
        }
    };

    private void getRequestService(DmPush mOrder) {
    }

    /**
     * Builds an inactive, unbooked table from a sale, including the sale id as order id, and opens
     * it through the normal getSaleByTable flow.
     */
    private void callBack(DmHvSale sale) {
        if (sale != null) {
            DmTable tb = new DmTable();
            tb.setActive(false);
            tb.setIsBooking(false);
            tb.setTimeBooking("");
            tb.setAreaId(sale.getAreaId());
            tb.setTableName(sale.getTableName());
            tb.setTableId(sale.getTableId());
            // A non-null order id here makes gotoTabkleDetail set the tablet order flag to true.
            tb.setOrderId(sale.get_id());
            getSaleByTable(tb);
        }
    }
}
