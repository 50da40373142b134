/*
 * Shows a grid of sale details that can be picked as side items, with a search box that filters
 * the grid. A save button returns the list to a listener. newInstance stores the table, listener
 * and list. The same list object is given to the adapter and later handed back to the listener, so
 * any state the adapter leaves in those entries reaches the caller. The search filter runs only
 * after typing pauses.
 */
package com.norrevik.restaurant.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.adapter.EatWithItemAdapter;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.DmTable;

import java.util.ArrayList;

public class DialogEatWithFragment extends BaseDialogFragment {

    private DmTable dmTable;
    private EatWithItemAdapter mAdapter;
    protected RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private int mNumberCol = 4;

    protected TextView txtError;
    protected EditText mSearch;
    protected View framelayout;
    private OnSelectEatWithListener mListener;
    private ArrayList<DmSaleDetail> mDatas = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is cast to BaseActivity, so this dialog can only be attached to a
        // BaseActivity.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The table, listener and list are set only by newInstance and are not restored, so a
        // dialog recreated from saved state closes itself.
        if (savedInstanceState != null) {
            dismiss();
        }
        initTheme();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getItemLayout(), null);
        mSave = v.findViewById(R.id.page_header_more);
        mClose = v.findViewById(R.id.page_header_close);
        mTitle = v.findViewById(R.id.page_header_text);
        mRecyclerView = v.findViewById(R.id.listMovieHits);
        // The grid uses mNumberCol, which is 4, columns per row.
        mLayoutManager = new GridLayoutManager(mActivity, mNumberCol);
        mRecyclerView.setLayoutManager(mLayoutManager);
        txtError = v.findViewById(R.id.error);
        framelayout = v.findViewById(R.id.layout_root);
        mSearch = v.findViewById(R.id.mSearch);

        initView();
        return v;
    }

    private void initView() {
        mTitle.setText(R.string.list_eat_with);

        // The close button is hidden, so saving is the visible way out. It still keeps its dismiss
        // listener.
        mClose.setVisibility(View.INVISIBLE);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the same list passed to newInstance, not a filtered or copied one.
                mListener.onSelectedEatWiths(mDatas);
                dismiss();
            }
        });
        mSearch.addTextChangedListener(new TextWatcher() {

            Handler handler = new Handler(Looper.getMainLooper());
            Runnable workRunnable = () -> {
            };

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each keystroke cancels the pending filter and schedules a new one 500 ms later.
                // Typing "sal" quickly therefore runs a single filter, for "sal".
                handler.removeCallbacks(workRunnable);
                workRunnable = () -> mAdapter.getFilter().filter(editable.toString());
                handler.postDelayed(workRunnable, 500 /*delay*/);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new EatWithItemAdapter(mActivity, mDatas, dmTable);
        mRecyclerView.setAdapter(mAdapter);
        // The adapter is created here rather than in onCreateView, so the search filter needs it
        // to exist before it first runs.
        mAdapter.notifyDataSetChanged();
    }

    protected int getItemLayout() {
        return R.layout.popup_eatwith;
    }

    public interface OnSelectEatWithListener {
        void onSelectedEatWiths(ArrayList<DmSaleDetail> lists);
    }

    /**
     * The list is kept by reference and shared with the adapter.
     */
    public static DialogEatWithFragment newInstance(DmTable dmTable
            , OnSelectEatWithListener mListener
            , ArrayList<DmSaleDetail> mDatas) {
        DialogEatWithFragment f = new DialogEatWithFragment();
        f.dmTable = dmTable;
        f.mListener = mListener;
        f.mDatas = mDatas;
        return f;
    }
}
