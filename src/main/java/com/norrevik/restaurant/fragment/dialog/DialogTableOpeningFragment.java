/*
 * Shows, as a dialog, the tables that are currently open, fetched from the web service through
 * WSRestFull, and lets the user release one. Each load result is copied into mDatas, the list the
 * adapter was built over, so clearing, refilling and then notifying the adapter redraws the rows.
 * A pull-down refresh reloads the list, and so does a tap on the root view after a network
 * failure. A long press opens a context dialog, and choosing from it deletes that table on the
 * server and drops it from the list. The adapter is created in onActivityCreated before the first
 * load, because every load result calls it.
 */
package com.norrevik.restaurant.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.abs.OnItemClickDialogContext;
import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.adapter.OpenTableAdapter;
import com.norrevik.restaurant.dialog.fragment.DialogContextFragment;
import com.norrevik.restaurant.model.DmOpeningTableInfo;
import com.norrevik.restaurant.paser.TableOpeningParser;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.Log;

import java.util.ArrayList;

public class DialogTableOpeningFragment extends BaseDialogFragment implements SwipeRefreshLayout.OnRefreshListener {

    protected ListView mListView;
    protected TextView txtError;
    protected ProgressBar loading;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set only by newInstance, so an instance made through the bare constructor leaves it null.
     */
    private OnOpenTableDismiss mOnAddCustomeSale;
    private OpenTableAdapter mOpenTableAdapter;
    /**
     * initAdapter builds the adapter over this list, and every update changes it in place and then
     * notifies the adapter rather than assigning a new list.
     */
    private ArrayList<DmOpeningTableInfo> mDatas = new ArrayList<>();
    protected View framelayout;
    /**
     * Kept so that a new long press dismisses the context dialog that is still showing before it
     * opens another.
     */
    private DialogContextFragment mContextFragment;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The BaseActivity cast supplies getSupportFragmentManager for the context dialog and the
        // context for each WSRestFull. It throws ClassCastException if the host activity is of
        // another type.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTheme();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from getItemLayout, so a subclass can swap it as long as it keeps the
        // same view ids.
        View view = inflater.inflate(getItemLayout(), null);
        mSave = (ImageView) view.findViewById(R.id.page_header_more);
        mClose = (View) view.findViewById(R.id.page_header_close);
        mTitle = (TextView) view.findViewById(R.id.page_header_text);
        mListView = (ListView) view.findViewById(android.R.id.list);
        txtError = (TextView) view.findViewById(R.id.error);
        framelayout = view.findViewById(R.id.layout_root);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refesh);
        if (mSwipeRefreshLayout != null) {
            // Registering this fragment makes a pull-down call onRefresh, which reloads the list.
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.red);
        }
        // INVISIBLE rather than GONE keeps the header's spacing while hiding the button.
        mSave.setVisibility(View.INVISIBLE);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        initView();
        return view;
    }

    private void initView() {
        mTitle.setText(R.string.open_table);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnAddCustomeSale != null)
                    mOnAddCustomeSale.onDismiss();
            }
        });
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mOnAddCustomeSale.onDismiss();
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes mDatas directly because the adapter shows that same list.
                // Returning false reports the long click as not consumed.
                initLongClick(mDatas.get(i));
                return false;
            }
        });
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
     * Each call builds a new WSRestFull. Success passes the parsed list on, and any Volley error
     * is passed on as null, so loadSucc handles both outcomes.
     */
    private void loadData() {
        WSRestFull mWSRestFull = new WSRestFull(mActivity);
        mWSRestFull.getTablesOpenning(new Response.Listener<TableOpeningParser>() {
            @Override
            public void onResponse(TableOpeningParser response) {
                loadSucc(response.getDatas());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadSucc(null);
            }
        });
    }

    /**
     * A non-null list replaces the current rows, even when it is empty, and shows the list. Null
     * means the request failed and shows the network error with tap-to-retry. Either way the
     * pull-to-refresh spinner is stopped afterwards.
     */
    private void loadSucc(ArrayList<DmOpeningTableInfo> itemList) {
        if (itemList != null) {
            mDatas.clear();
            mDatas.addAll(itemList);
            mOpenTableAdapter.notifyDataSetChanged();
            showListView(true);
        } else {
            showErrorNetWork(true);
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * With true, the root view becomes a retry target, the error text is shown, and both the
     * spinner and the list are hidden. With false, the click target and the text are cleared and
     * showListView(false) shows the loading spinner.
     */
    private void showErrorNetWork(boolean onError) {
        if (onError) {
            showOnRetryLoad(true);
            framelayout.setClickable(true);
            txtError.setVisibility(View.VISIBLE);
            txtError.setText(R.string.error_network);
            loading.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        } else {
            framelayout.setClickable(false);
            txtError.setVisibility(View.GONE);
            showListView(onError);
        }
    }

    /**
     * Same shape as the network-error case, but with the no-result message, and it hides the
     * ListView itself rather than the refresh layout.
     */
    private void showLoadNoresult(boolean onError) {
        if (onError) {
            showOnRetryLoad(true);
            framelayout.setClickable(true);
            txtError.setVisibility(View.VISIBLE);
            txtError.setText(R.string.load_no_result);
            loading.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);

        } else {
            framelayout.setClickable(false);
            txtError.setVisibility(View.GONE);
            showListView(onError);
        }
    }

    /**
     * True makes a tap on the root view call onloadRetry. False removes that listener.
     */
    private void showOnRetryLoad(boolean showRetry) {
        if (showRetry) {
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
     * Shows the spinner and drops the retry listener before fetching, so further taps on the root
     * view do nothing until the next failure sets it again.
     */
    private void onloadRetry() {
        showListView(false);
        showOnRetryLoad(false);
        loadData();
    }

    /**
     * The error text is always hidden. True shows the list and hides the spinner, and false does
     * the reverse.
     */
    private void showListView(boolean show) {
        txtError.setVisibility(View.GONE);
        if (show) {
            loading.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            loading.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike showListView, this leaves the list's visibility as it is.
     */
    public void showloading() {
        txtError.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    private void initAdapter() {
        mOpenTableAdapter = new OpenTableAdapter(mActivity, mDatas);
        mListView.setAdapter(mOpenTableAdapter);
        mOpenTableAdapter.notifyDataSetChanged();
    }

    /**
     * The item callback ignores both position and actionTag, so any entry in the context menu
     * releases the long-pressed table.
     */
    private void initLongClick(DmOpeningTableInfo mDmOpeningTableInfo) {
        if (mContextFragment != null)
            mContextFragment.dismiss();
        mContextFragment = new DialogContextFragment(true, false);
        mContextFragment.setTitle(mDmOpeningTableInfo.getDinnerTableName());
        mContextFragment.setmItemClick(new OnItemClickDialogContext() {
            @Override
            public void OnItemClick(int position, int actionTag) {
                releaseTable(mDmOpeningTableInfo);
            }
        });
        mContextFragment.show(mActivity.getSupportFragmentManager(), TAG);
    }


    /**
     * On success the entry is removed from mDatas by List.remove(Object), which matches with
     * equals, and the rows are redrawn. On failure the message is only logged and the list stays
     * as it was.
     */
    private void releaseTable(DmOpeningTableInfo mDmOpeningTableInfo) {
        WSRestFull mWSRestFull = new WSRestFull(mActivity);
        mWSRestFull.deleteOpeningTable(mDmOpeningTableInfo.getUserId(), mDmOpeningTableInfo.getAreaId(), mDmOpeningTableInfo.getDinnerTableId(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mDatas.remove(mDmOpeningTableInfo);
                mOpenTableAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "error " + error.getMessage());
            }
        });
    }

    /**
     * The framework recreates fragments through this public no-argument constructor, and an
     * instance made this way has no dismiss listener.
     */
    public DialogTableOpeningFragment() {
    }

    protected int getItemLayout() {
        return R.layout.popup_opening_table;
    }

    /**
     * Implemented by the caller to learn that the dialog was closed with the header close button.
     */
    public interface OnOpenTableDismiss {

        void onDismiss();
    }

    public static DialogTableOpeningFragment newInstance(OnOpenTableDismiss mItemClick) {
        DialogTableOpeningFragment mPopUp = new DialogTableOpeningFragment();
        mPopUp.mOnAddCustomeSale = mItemClick;
        return mPopUp;
    }

}
