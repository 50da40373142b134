/*
 * Shows a grid of order sources in a dialog, with four columns on a tablet and two otherwise, and
 * lets the user mark one of them. A tap clears the selection flag on every source, sets it on the
 * tapped one and redraws the grid. Confirm passes each source still flagged to the callback given
 * to newInstance and closes the dialog, or shows a toast and stays open when none is flagged. The
 * adapter and this fragment share mResult, so the flags live on the source objects themselves.
 */
package com.norrevik.restaurant.fragment.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.adapter.ListSourceAdapter;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.holder.ListSourceHolder;
import com.norrevik.restaurant.model.DmListSource;
import com.norrevik.restaurant.util.ToastUtil;

import java.util.ArrayList;

public class DialogChoiceSourceFragment extends BaseDialogFragment {

    protected TextView mConfirm;
    protected RecyclerView mRecyclerView;
    private ListSourceAdapter mAdapter;
    /**
     * The same list object is handed to the adapter, so the selection flags set here are the ones
     * the adapter draws.
     */
    private ArrayList<DmListSource> mResult = new ArrayList<>();
    private GlobalVariable mGlobalVariable;
    /**
     * Set only in newInstance; the confirm button calls it once for every flagged source.
     */
    private onDialogClick mSpilitTableInterface;
    private ProgressDialog dialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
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
        View view = inflater.inflate(getItemLayout(), null);
        mSave = (ImageView) view.findViewById(R.id.page_header_more);
        mClose = view.findViewById(R.id.page_header_close);
        mTitle = (TextView) view.findViewById(R.id.page_header_text);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        mConfirm = view.findViewById(R.id.mConfirm);

        initView();
        initAdapter();

        return view;
    }

    private void initView() {
        mSave.setVisibility(View.GONE);

        mTitle.setText(R.string.chon_nguon_don_hang);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback fires before the validity check, once per flagged source, and the
                // dialog closes only if at least one was found.
                boolean isValid = false;
                for (DmListSource source : mResult) {
                    if (source.isSelect()) {
                        isValid = true;
                        mSpilitTableInterface.onSelectDone(source);
                    }
                }
                if (!isValid){
                    ToastUtil.makeText(mActivity,getString(R.string.source_valid));
                }else {
                    dismiss();
                }
            }
        });


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initAdapter() {
        // The grid starts at four columns and drops to two when the app does not report a tablet.
        LinearLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        if (!App.getInstance().isTablet()) {
            layoutManager = new GridLayoutManager(mActivity, 2);
        }
        layoutManager.setAutoMeasureEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ListSourceAdapter(mActivity, mResult, new ListSourceHolder.OnItemClickTableHolder() {
            @Override
            public void onItem(DmListSource source, int position) {
                // Clearing every flag first leaves only the tapped source selected after any tap,
                // and the full refresh removes the old highlight.
                for (DmListSource source1 : mResult) {
                    source1.setSelect(false);
                }
                source.setSelect(true);
                mAdapter.notifyDataSetChanged();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
    }


    /**
     * addAll copies references, so selection changes made here also show on the caller's
     * DmListSource objects.
     */
    public static DialogChoiceSourceFragment newInstance(onDialogClick spilitInterface, ArrayList<DmListSource> mResult) {
        DialogChoiceSourceFragment mDialogFragment = new DialogChoiceSourceFragment();
        mDialogFragment.mSpilitTableInterface = spilitInterface;
        mDialogFragment.mResult.addAll(mResult);
        return mDialogFragment;
    }

    protected int getItemLayout() {
        return R.layout.popup_choice_source;
    }

    public interface onDialogClick {
        void onSelectDone(DmListSource source);
    }
}
