/*
 * Shows a dialog where the user picks a destination table for the current table, optionally
 * filtered by area, and then asks the server to move or merge into it. newInstance stores the
 * callback, the source table, the dinner table id and a starting count. onCreateView builds a grid
 * of tables, and onActivityCreated creates the adapter before loading the list from the server. A
 * tap on a table records the destination. Save checks whether another user has that table open,
 * asks for confirmation, then calls one of two move endpoints depending on getOption, reports
 * success through MoveTableInterface and closes.
 */
package com.norrevik.restaurant.fragment.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.adapter.MoveTableRecyleAdapter;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.customview.EditTextCustom;
import com.norrevik.restaurant.customview.ItemOffsetDecoration;
import com.norrevik.restaurant.dialog.DialogYesNo;
import com.norrevik.restaurant.dialog.fragment.DialogContextFragment;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.holder.TableRecyleHolder;
import com.norrevik.restaurant.model.DmAreas;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.paser.TableParser;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;

import java.util.ArrayList;

/**
 * Implements OnRefreshListener so that a swipe gesture on the list triggers another server load.
 */
public class DialogMoveTableFragment extends BaseDialogFragment implements SwipeRefreshLayout.OnRefreshListener {
    protected TextView txtArea;
    protected EditTextCustom edtNumberMoveTo;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected TextView txtError;
    protected View framelayout;
    protected ProgressBar loading;

    /**
     * These are target column widths passed to Utilities.calculateNoOfColumns; the larger tablet
     * value yields fewer, wider grid cells.
     */
    private static final int SIZE_OF_COLLUMN_TABLET = 200;
    private static final int SIZE_OF_COLLUMN_PHONE = 100;
    private GlobalVariable mGlobalVariable;
    private GridLayoutManager mLayoutManager;
    private MoveTableInterface mMoveTableInterface;
    private DmTable mDmTable;
    private String dinnerTableId;
    private DmAreas mSelectedArea;
    private MoveTableRecyleAdapter mAdapter;
    /**
     * mDatas keeps the full server list, and mDatasResult is the filtered subset the adapter
     * displays. The adapter holds the mDatasResult reference, so it is always cleared and refilled
     * in place and never reassigned.
     */
    private ArrayList<DmTable> mDatas = new ArrayList<>();
    private ArrayList<DmTable> mDatasResult = new ArrayList<>();
    /**
     * Stays null until a grid item is tapped, and Save refuses to continue while it is null.
     */
    private DmTable mTableMoveTo;
    private ProgressDialog dialog;
    /**
     * Defaults to 1, is overwritten by newInstance, and is then re-read from the text field on
     * every edit.
     */
    private int numberMoveTo = 1;
    private DialogContextFragment mContextFragment;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Requires the host activity to be a BaseActivity, otherwise the cast throws
        // ClassCastException.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields set by newInstance are not saved in a Bundle, so a recreated instance would have
        // a null callback and table; the dialog dismisses itself instead.
        if (savedInstanceState != null) {
            dismiss();
        }
        mGlobalVariable = App.getInstance().getmGlobalVariable();
        initTheme();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        int collum = 0;
        View rootView = inflater.inflate(getItemLayout(), null);
        mSave = rootView.findViewById(R.id.page_header_more);
        mClose = rootView.findViewById(R.id.page_header_close);
        mTitle = rootView.findViewById(R.id.page_header_text);
        mRecyclerView = rootView.findViewById(R.id.listMovieHits);
        // The column count depends on the device type. For example, a tablet divides the available
        // width by 200-sized columns instead of 100.
        if (App.getInstance().isTablet()) {
            collum = Utilities.calculateNoOfColumns(mRecyclerView, SIZE_OF_COLLUMN_TABLET);
            Log.i(TAG, "============NUMNBER_COLUM==========" + collum + "/" + SIZE_OF_COLLUMN_TABLET);
        } else
            collum = Utilities.calculateNoOfColumns(mRecyclerView, SIZE_OF_COLLUMN_PHONE);
        mLayoutManager = new GridLayoutManager(mActivity, collum);
        mRecyclerView.setLayoutManager(mLayoutManager);
        ItemOffsetDecoration itemDecoration =
                new ItemOffsetDecoration(mActivity, R.dimen.standard_margin_half);
        mRecyclerView.addItemDecoration(itemDecoration);

        txtError = (TextView) rootView.findViewById(R.id.error);
        framelayout = rootView.findViewById(R.id.layout_root);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refesh);
        // The swipe layout is guarded here, but loadSucc and the show methods use it without a
        // null check.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.bg_blue);
        }
        loading = rootView.findViewById(R.id.loading);
        txtArea = rootView.findViewById(R.id.area_label);
        edtNumberMoveTo = rootView.findViewById(R.id.edt_number_move_to);
        initView();
        return rootView;
    }

    private void initView() {
        mTitle.setText(R.string.move_table);
        txtArea.setText(R.string.tat_ca);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTableMoveTo == null) {
                    ToastUtil.makeText(mActivity, getString(R.string.pls_select_move_table));
                    return;
                }
                moveTable();
            }
        });
        txtArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupSelectCategory();
            }
        });
        // Seeds the field with the count passed to newInstance, or 1.
        edtNumberMoveTo.setText(numberMoveTo + "");
        edtNumberMoveTo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-parses on each edit, so clearing the field sets numberMoveTo back to 1 rather
                // than 0.
                numberMoveTo = getNumberMoveTo();
            }
        });
    }

    /**
     * Any parse failure falls back to 1. For example, "3" gives 3, while "" or "abc" gives 1.
     */
    private int getNumberMoveTo() {
        int i;
        try {
            i = Integer.parseInt(edtNumberMoveTo.getText().toString());
        } catch (Exception e) {
            i = 1;
            Log.i(TAG, "Parse Number Move To error");
        }
        return i;
    }

    private void popupSelectCategory() {
        // Works on a copy of the global area list, and each menu item uses its list index as both
        // id and order.
        ArrayList<DmAreas> data = new ArrayList<>();
        data.addAll(mGlobalVariable.getListAreas());
        PopupMenu popup = new PopupMenu(mActivity, txtArea, Gravity.TOP);
        for (int i = 0; i < data.size(); i++) {
            DmAreas areas = data.get(i);
            popup.getMenu().add(0, i, i, areas.getAreaName());
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The clicked area is resolved by its displayed name through getAreasByName, not
                // by the menu item id.
                mSelectedArea = mGlobalVariable.getAreasByName(item.getTitle().toString());
                filterByAreas(mSelectedArea);
                txtArea.setText(mSelectedArea.getAreaName());
                return false;
            }
        });
        popup.show();
    }

    /**
     * Filters the table list by the given area; null or the "all" area shows every table.
     */
    public void filterByAreas(DmAreas dmAreas) {
        // Does nothing before initAdapter has run, so a filter chosen that early is only applied
        // by the next loadSucc.
        if (mAdapter == null)
            return;
        mDatasResult.clear();
        // A null area or the "ALL_ID_FILTER" id means no filtering.
        if (dmAreas == null || dmAreas.getAreaId().equals("ALL_ID_FILTER")) {
            mDatasResult.addAll(mDatas);
        } else {
            for (DmTable sItem : mDatas) {
                // Both ids pass through Utilities.convert and are lowercased, so "A1" matches
                // "a1". A selected area whose converted id is empty lets every table through.
                String id1 = Utilities.convert(sItem.getAreaId()).toLowerCase();
                String id2 = Utilities.convert(dmAreas.getAreaId()).toLowerCase();
                if ("".equals(id2))
                    mDatasResult.add(sItem);
                else if (id1.equals(id2))
                    mDatasResult.add(sItem);
            }
        }
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before loadData, because loadSucc calls
        // mAdapter.notifyDataSetChanged directly.
        initAdapter();
        loadData();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Depends only on mDmTable and dinnerTableId, so every call within one dialog returns the same
     * value. It returns 1 when the source table's id equals dinnerTableId and 2 otherwise.
     */
    private int getOption() {
//        option MOVE_TABLE 1  MERG_TABLE 2
        int option;
        if (mDmTable.getTableId().equals(dinnerTableId)) {
            option = 1;
        } else {
            option = 2;
        }
        return option;
    }

    private void loadData() {
        WSRestFull client = new WSRestFull(mActivity);
        // The option is sent as a string, such as "1" or "2".
        client.getTablesCanMove(dinnerTableId, getOption() + "", new Response.Listener<TableParser>() {
            @Override
            public void onResponse(TableParser response) {
                // A null parsed response does not call loadSucc, so the list stays as it was and
                // the refresh spinner keeps spinning.
                if (response != null) {
                    loadSucc(response.getDatas());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors go through loadSucc(null), which shows the error view.
                loadSucc(null);
            }
        });
    }

    private void loadSucc(ArrayList<DmTable> result) {
        if (result != null) {
            // Replaces the full list, then re-applies the currently selected area so a refresh
            // keeps the user's filter.
            mDatas.clear();
            mDatasResult.clear();
            mDatas.addAll(result);
            filterByAreas(mSelectedArea);
            mAdapter.notifyDataSetChanged();
            showListView(true);
        } else {
            showErrorNetWork(true);
        }
        // Stops the swipe spinner in both the success and error branches.
        mSwipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Called once after a successful server move, with the destination table, the count from the
     * text field and the option from getOption.
     */
    public interface MoveTableInterface {
        void onMovingTable(DmTable dmTable, int numberMoveTo, int option);
    }

    private void moveTable() {
        WSRestFull restFull = new WSRestFull(mActivity);
        // The progress dialog is kept in a field so the asynchronous listeners can dismiss it; the
        // next call replaces it.
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        // First asks the server who has the destination table open. A non-empty name blocks the
        // move and shows a one-button notice with "#name" replaced by that name.
        restFull.getUserIdOpenning(mTableMoveTo.getTableId(), new Response.Listener<String>() {
            @Override
            public void onResponse(String openby) {
                dialog.dismiss();
                if (Utilities.isNotNull(openby)) {
                    String message = mActivity.getString(R.string.opeing_table_by).replace("#name", openby);
                    DialogYesNo dialog = DialogYesNo.newInstance(mActivity, null, message);
                    dialog.setOneButton();
                    dialog.show();
                } else {
                    // No one has the table open, so this asks for confirmation, naming the
                    // destination; Yes starts the actual move.
                    DialogYesNo dialog = new DialogYesNo(mActivity) {
                        @Override
                        public String getHeader() {
                            return null;
                        }

                        @Override
                        public String getMessage() {
                            return mActivity.getString(R.string.ask_to_move_table).replace("#name", mTableMoveTo.getTableName());
                        }

                        @Override
                        public void setActionYes() {
                            moveMerger();
                            dismiss();
                        }

                        @Override
                        public void setActionNo() {
                            dismiss();
                        }
                    };
                    dialog.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.content_erorconnect));

            }
        });


    }

    private void moveMerger() {
        WSRestFull restFull = new WSRestFull(mActivity);
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        // Option 1 sends only the source and destination ids, while option 2 uses moveTable2 and
        // also passes dinnerTableId.
        if (getOption() == 1) {
            restFull.moveTable(mDmTable.getTableId(), mTableMoveTo.getTableId(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dialog.dismiss();
                    // On success the caller is notified before the dialog closes. On error the
                    // dialog stays open with a toast so the user can try again.
                    mMoveTableInterface.onMovingTable(mTableMoveTo, numberMoveTo, getOption());
                    dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.content_erorconnect));
                }
            });
        } else {
            restFull.moveTable2(mDmTable.getTableId(), mTableMoveTo.getTableId(), dinnerTableId, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dialog.dismiss();
                    mMoveTableInterface.onMovingTable(mTableMoveTo, numberMoveTo, getOption());
                    dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.content_erorconnect));
                }
            });
        }

    }

    /**
     * The error state hides the whole swipe layout and makes the root view clickable, so a tap
     * retries the load.
     */
    private void showErrorNetWork(boolean isShow) {
        if (isShow) {
            showOnRetryLoad(true);
            framelayout.setClickable(true);
            txtError.setVisibility(View.VISIBLE);
            txtError.setText(R.string.error_network);
            loading.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        } else {
            framelayout.setClickable(false);
            txtError.setVisibility(View.GONE);
            showListView(isShow);
        }
    }

    /**
     * Behaves like the network error view but shows the no-result message and hides only the
     * RecyclerView.
     */
    private void showLoadNoresult(boolean isShow) {
        if (isShow) {
            showOnRetryLoad(true);
            framelayout.setClickable(true);
            txtError.setVisibility(View.VISIBLE);
            txtError.setText(R.string.load_no_result);
            loading.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            framelayout.setClickable(false);
            txtError.setVisibility(View.GONE);
            showListView(isShow);
        }
    }

    /**
     * Passing false removes the listener so taps no longer retry.
     */
    private void showOnRetryLoad(boolean isShow) {
        if (isShow)
            framelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onloadRetry();
                }
            });
        else
            framelayout.setOnClickListener(null);
    }

    /**
     * Shows the spinner and removes the tap handler before loading, so further taps cannot start
     * duplicate loads while one is pending.
     */
    private void onloadRetry() {
        showListView(false);
        showOnRetryLoad(false);
        loadData();
    }

    /**
     * True reveals the list and hides the spinner; false does the reverse. The error text is
     * hidden either way.
     */
    private void showListView(boolean isShow) {
        txtError.setVisibility(View.GONE);
        if (isShow) {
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


    private void initAdapter() {
        // The adapter is bound to mDatasResult. A tap records the table and marks it selected by
        // table id, so the highlight follows the id across filtering and refreshes.
        mAdapter = new MoveTableRecyleAdapter(mActivity, mDatasResult, new TableRecyleHolder.OnItemClickTableHolder() {
            @Override
            public void onItem(DmTable table, int position) {
                Log.i(TAG, "============" + position);
                mTableMoveTo = table;
                mAdapter.setSelectedPosition(table.getTableId());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLongClickItem(View view, DmTable table, int position) {

            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Arguments are stored directly in fields rather than in a Bundle, so onCreate dismisses on
     * recreation. numberTableId seeds numberMoveTo.
     */
    public static DialogMoveTableFragment newInstance(MoveTableInterface moveTableInterface, DmTable dmTable, String dinnerTableId, int numberTableId) {
        DialogMoveTableFragment fragment = new DialogMoveTableFragment();
        fragment.mMoveTableInterface = moveTableInterface;
        fragment.mDmTable = dmTable;
        fragment.numberMoveTo = numberTableId;
        fragment.dinnerTableId = dinnerTableId;
        return fragment;
    }

    /**
     * The layout must contain every view id that onCreateView looks up, or those lookups return
     * null.
     */
    protected int getItemLayout() {
        return R.layout.popup_move_table;
    }
}
