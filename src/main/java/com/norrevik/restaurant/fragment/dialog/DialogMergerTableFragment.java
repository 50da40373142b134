/*
 * Lets the user pick which tables to merge into a dinner table and sends that choice to the
 * server. loadData first requests the tables already merged into the dinner table, joins their ids
 * into a comma-separated string and passes it to a second request for the tables that can be
 * merged. loadSucc stores that result in the full list, applies the current area filter into the
 * list the adapter shows, and pre-selects the tables that are already merged. Taps toggle ids in a
 * shared selection list. The header save button sends the selected ids as a comma list, then
 * notifies the listener and closes. Swipe-to-refresh and a tap on the error layout both rerun
 * loadData.
 */
package com.norrevik.restaurant.fragment.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.adapter.MergerTableRecylerAdapter;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.customview.ItemOffsetDecoration;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.holder.MergerTableRecyleHolder;
import com.norrevik.restaurant.model.DmAreas;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.paser.TableParser;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;

import java.util.ArrayList;

public class DialogMergerTableFragment extends BaseDialogFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Cell widths passed to Utilities.calculateNoOfColumns to derive the grid's span count;
     * tablets use the wider value, so they get fewer, larger cells for the same width.
     */
    private static final float SIZE_OF_COLLUMN_PHONE = 100;
    private static final float SIZE_OF_COLLUMN_TABLET = 200;
    protected RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    /**
     * Full result of the last successful load; filterByAreas copies from it and it is never shown
     * directly.
     */
    private ArrayList<DmTable> mDatas = new ArrayList<>();
    /**
     * The filtered subset that the adapter holds by reference, so it is cleared and refilled in
     * place rather than replaced.
     */
    private ArrayList<DmTable> mDatasResult = new ArrayList<>();
    /**
     * Tables already merged into the dinner table, used by loadSucc to pre-select them.
     */
    private ArrayList<DmTable> listTableInMerger = new ArrayList<>();
    private MergerTableRecylerAdapter mAdapter;
    private DmTable mDmTable;
    private MergerTableInterface mMergerTableInterface;

    private String dinnerTableId;

    /**
     * Selected table ids rather than positions, so a selection survives changes of the area
     * filter.
     */
    private ArrayList<String> listSelected = new ArrayList<>();
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    private DmAreas mSelectedArea;
    private GlobalVariable mGlobalVariable;
    private ProgressDialog dialog;

    public static DialogMergerTableFragment newInstance(MergerTableInterface mergerTableInterface, DmTable dmTable, String dinnerTableId) {
        DialogMergerTableFragment fragment = new DialogMergerTableFragment();
        fragment.mMergerTableInterface = mergerTableInterface;
        fragment.mDmTable = dmTable;
        fragment.dinnerTableId = dinnerTableId;
        return fragment;
    }

    /**
     * The host must be a BaseActivity, otherwise this cast throws.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGlobalVariable = App.getInstance().getmGlobalVariable();
        initTheme();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getItemLayout(), null);
        mSave = (ImageView) rootView.findViewById(R.id.page_header_more);
        mClose = (View) rootView.findViewById(R.id.page_header_close);
        mTitle = (TextView) rootView.findViewById(R.id.page_header_text);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.listMovieHits);
        // The span count is computed from the RecyclerView and the cell width, before the layout
        // manager is created.
        int spancount;
        if (App.getInstance().isTablet()) {
            spancount = Utilities.calculateNoOfColumns(mRecyclerView, SIZE_OF_COLLUMN_TABLET);
        } else {
            spancount = Utilities.calculateNoOfColumns(mRecyclerView, SIZE_OF_COLLUMN_PHONE);
        }
        mLayoutManager = new GridLayoutManager(mActivity, spancount);
        mRecyclerView.setLayoutManager(mLayoutManager);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(mActivity, R.dimen.standard_margin_half);
        mRecyclerView.addItemDecoration(itemDecoration);

        txtError = (TextView) rootView.findViewById(R.id.error);
        framelayout = (View) rootView.findViewById(R.id.layout_root);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refesh);
        // The refresh layout is null-checked here, but loadSucc and the show methods use it
        // unchecked.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.bg_blue);
        }
        loading = (ProgressBar) rootView.findViewById(R.id.loading);
        txtArea = (TextView) rootView.findViewById(R.id.area_label);
        initView();
        return rootView;
    }

    private void initView() {
        mTitle.setText(R.string.mer_table);
        txtArea.setText(R.string.tat_ca);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected ids are sent even when the string is empty, i.e. nothing is
                // selected.
                String listSelect = getSelectedTableIdString();
                Log.i(TAG,"======="+listSelect);
                setMerger(listSelect);
            }
        });

        txtArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupSelectCategory();
            }
        });

    }

    /**
     * Each area becomes a menu item whose id and order are its list index. A click is resolved
     * back to an area by its title through getAreasByName, so the area name acts as the lookup
     * key.
     */
    private void popupSelectCategory() {
        ArrayList<DmAreas> listAreas = new ArrayList<>();
        listAreas.addAll(mGlobalVariable.getListAreas());
        PopupMenu mPopupMenu = new PopupMenu(mActivity, txtArea, Gravity.TOP);

        for (int i = 0; i < listAreas.size(); i++) {
            DmAreas mDmAreas = listAreas.get(i);
            //0 is groupId, i is itemId and order
            mPopupMenu.getMenu().add(0, i, i, mDmAreas.getAreaName());
        }

        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                mSelectedArea  = mGlobalVariable.getAreasByName(menuItem.getTitle().toString());
                filterByAreas(mSelectedArea);
                txtArea.setText(mSelectedArea.getAreaName());
                return false;
            }
        });
        mPopupMenu.show();
    }

    /**
     * Rebuilds the shown list from mDatas. A null area or the area id "ALL_ID_FILTER" shows every
     * table, and an area whose converted id is empty also matches every table. Otherwise ids are
     * compared case-insensitively after Utilities.convert, e.g. area "B2" matches a table whose
     * area id is "b2". Does nothing until initAdapter has run.
     */
    public void filterByAreas(DmAreas areas) {
        if (mAdapter == null) return;

        mDatasResult.clear();

        if (areas == null || areas.getAreaId().equals("ALL_ID_FILTER")) {
            mDatasResult.addAll(mDatas);
        } else {
            for (DmTable table : mDatas) {
                String tableAreaId = Utilities.convert(table.getAreaId()).toLowerCase();
                String areaId = Utilities.convert(areas.getAreaId()).toLowerCase();
                if ("".equals(areaId)) {
                    mDatasResult.add(table);
                } else {
                    if (tableAreaId.equals(areaId))
                        mDatasResult.add(table);
                }

            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAdapter();
        loadData();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Option sent to the server: 1 when the table this dialog was opened for is the dinner table
     * itself, otherwise 2.
     */
    private int getOption() {

        return mDmTable.getTableId().equals(dinnerTableId) ? 1 : 2;
    }

    /**
     * Two chained requests. If the first response cannot be parsed, the second request is still
     * made with an empty merged-id list. A network error on the first request goes straight to the
     * error view.
     */
    private void loadData() {
        //1: get the tables already merged into this dinner table
        WSRestFull wsRestFull = new WSRestFull(mActivity);
        wsRestFull.getMerger(dinnerTableId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    TableParser parser = gson.fromJson(response, TableParser.class);
                    listTableInMerger = parser.getDatas();
                    String listIdMerger = getListMegerString(listTableInMerger);
                    getTablesCanMerger(listIdMerger);
                } catch (Exception e) {
                    getTablesCanMerger("");
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadSucc(null);
            }
        });

    }

    /**
     * The error callback leads to the error view. A null parsed result is ignored, which leaves
     * the list and the refresh indicator as they were.
     */
    private void getTablesCanMerger(String listTableInMerge) {
        //option: 1 when the selected table is the dinner table, otherwise 2
        WSRestFull wsRestFull = new WSRestFull(mActivity);
        wsRestFull.getTablesCanMerger(dinnerTableId, listTableInMerge,""+getOption(), new Response.Listener<TableParser>() {
            @Override
            public void onResponse(TableParser arg0) {
                if (arg0 != null) {
                    loadSucc(arg0.getDatas());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                loadSucc(null);
            }
        });

    }

    /**
     * Joins table ids with commas and drops the trailing one, e.g. tables 3 and 5 give "3,5". A
     * null or empty list gives "".
     */
    private String getListMegerString(ArrayList<DmTable> listTable) {
        if (listTable == null || listTable.size() == 0) return "";

        StringBuilder stringBuilder = new StringBuilder();
        for (DmTable dmTable : listTable) {
            stringBuilder.append(dmTable.getTableId());
            stringBuilder.append(",");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    /**
     * A null list means the load failed and shows the network error view. On success the selection
     * is cleared, the new tables are stored and the current area filter is reapplied. Each table
     * also in listTableInMerger is then toggled; because listSelected was just cleared, each
     * toggle selects it. The inner loop stops at the first id match.
     */
    private void loadSucc(ArrayList<DmTable> arrayList) {
        if (arrayList != null) {
            mDatas.clear();
            mDatasResult.clear();
            listSelected.clear();
            mDatas.addAll(arrayList);
            filterByAreas(mSelectedArea);
            if (listTableInMerger != null && listTableInMerger.size() > 0) {
                for (int i = 0; i < mDatas.size(); i++) {
                    DmTable dmTable = mDatas.get(i);
                    for (int j = 0; j < listTableInMerger.size(); j++) {
                        if (listTableInMerger.get(j).getTableId().equals(dmTable.getTableId())) {
                            String tableId = dmTable.getTableId();
                            setSelectedPosition(dmTable);
                            Log.i(TAG, "======SELECTED====" + i);
                            break;
                        }
                    }
                }

            }
            mAdapter.notifyDataSetChanged();

            showListView(true);
        } else {
            showErrorNetWork(true);
        }
        // Stops the refresh spinner on both success and failure.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * A progress dialog covers the request. On success the listener is told and this dialog
     * closes. On error a toast is shown and the dialog stays open, with the selection intact, so
     * the user can try again.
     */
    private void setMerger(String listMerge) {

        WSRestFull wsRestFull = new WSRestFull(mActivity);
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading),
                true, true);
        wsRestFull.setMerger(dinnerTableId, listMerge, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dialog.dismiss();
                    mMergerTableInterface.onMergerTable();
                    dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                dialog.dismiss();
                ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.content_erorconnect));
            }
        });
    }


    protected View framelayout;
    protected TextView txtError;
    protected TextView txtArea;
    protected ProgressBar loading;

    /**
     * Shows the network error text and turns the root layout into a retry button, hiding both the
     * spinner and the list.
     */
    private void showErrorNetWork(boolean value) {
        if (value) {
            showOnRetryLoad(true);
            framelayout.setClickable(true);
            txtError.setVisibility(View.VISIBLE);
            txtError.setText(R.string.error_network);

            loading.setVisibility(View.GONE);

            mSwipeRefreshLayout.setVisibility(View.GONE);
        } else {
            framelayout.setClickable(false);
            txtError.setVisibility(View.GONE);
            showListView(value);
        }
    }

    private void showLoadNoresult(boolean value) {
        if (value) {
            showOnRetryLoad(true);
            framelayout.setClickable(true);
            txtError.setVisibility(View.VISIBLE);
            txtError.setText(R.string.load_no_result);

            loading.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            framelayout.setClickable(false);
            txtError.setVisibility(View.GONE);
            showListView(value);
        }
    }

    /**
     * Attaches or removes the tap-to-retry listener on the root layout.
     */
    private void showOnRetryLoad(boolean value) {
        if (value) {
            framelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onloadRetry();
                }
            });
        } else {
            framelayout.setOnClickListener(null);
        }
    }

    /**
     * The retry listener is removed before reloading, so a second tap while loading does not start
     * another request.
     */
    private void onloadRetry() {
        showListView(false);
        showOnRetryLoad(false);
        loadData();
    }

    /**
     * True shows the list and hides the spinner; false shows the spinner and hides the list. The
     * error text is hidden either way.
     */
    private void showListView(boolean value) {
        txtError.setVisibility(View.GONE);
        if (value) {
            loading.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            loading.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    public void showloading() {
        txtError.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * The adapter gets mDatasResult itself, so filterByAreas and loadSucc update what it shows by
     * changing that list and notifying. Item taps toggle that table's selection.
     */
    private void initAdapter() {
        mAdapter = new MergerTableRecylerAdapter(mActivity, mDatasResult, new MergerTableRecyleHolder.OnItemClickTableHolder() {
            @Override
            public void onItem(DmTable item, int pos) {
                Log.i(TAG,"============"+pos);
                setSelectedPosition(item);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles a table in and out of the selection, updating both its selected flag and
     * listSelected so the two stay in step, then redraws the grid.
     */
    public void setSelectedPosition(DmTable dmTable) {
        if (listSelected.contains(dmTable.getTableId())) {
            dmTable.setSelected(false);
            listSelected.remove(dmTable.getTableId());
        } else {
            dmTable.setSelected(true);
            listSelected.add(dmTable.getTableId());
        }
        mAdapter.notifyDataSetChanged();
        Log.i("SELECTED SIZE", "" + listSelected.toString());
    }


    /**
     * Walks mDatas rather than the filtered list, so selected tables hidden by the current area
     * filter are still sent. The order follows mDatas, not the order of taps, e.g. ids 7 and 2
     * picked in that order with 2 listed first give "2,7". With no selection the result is "".
     */
    public String getSelectedTableIdString() {
        StringBuilder stringBuilder = new StringBuilder();
        for (DmTable dmTable : mDatas) {
            if (listSelected.contains(dmTable.getTableId())) {
                stringBuilder.append(dmTable.getTableId());
                stringBuilder.append(",");
            }
        }
        if (stringBuilder.length() > 0) stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    protected int getItemLayout() {
        return R.layout.popup_merger_table;
    }


    /**
     * Called after the server accepts the merge, just before this dialog closes.
     */
    public interface MergerTableInterface {
        void onMergerTable();
    }

}
