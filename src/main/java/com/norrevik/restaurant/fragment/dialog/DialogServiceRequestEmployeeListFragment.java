/*
 * Lists the stored switch accounts and lets the user pick one as the active employee, remove one,
 * or move to the add dialog. onActivityCreated builds the adapter over the list field, fills that
 * list from Utilities.loadSwitchAccount, notifies the adapter, then wires the clicks. Picking an
 * item saves a new selected copy of that employee, raises the app-wide flag, broadcasts a refresh
 * and closes. Removing an item reloads the list in place.
 */
package com.norrevik.restaurant.fragment.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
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

import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.adapter.RecyclerServiceRequestListEmployeeAdapter;
import com.norrevik.restaurant.holder.ServiceRequestListEmployeeHolder;
import com.norrevik.restaurant.model.DmEmployee;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.Utilities;

import java.util.ArrayList;

public class DialogServiceRequestEmployeeListFragment extends BaseDialogFragment {
    private ImageView mBack;
    private TextView button;
    private TextView mLb2;
    /**
     * Backing list handed to the adapter. Here it is only cleared and refilled, never reassigned,
     * so the adapter keeps working with the same object.
     */
    private ArrayList<DmEmployee> mResult = new ArrayList<>();
    private RecyclerServiceRequestListEmployeeAdapter mAdapter;
    protected final String TAG = getClass().getSimpleName();
    private RecyclerView mRecyclerView;

    public static DialogServiceRequestEmployeeListFragment newInstance() {
        return new DialogServiceRequestEmployeeListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTheme();
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getItemLayout(), null);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        findView(v);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before initDataView calls notifyDataSetChanged on it. In the
        // reverse order that call would throw inside the try, the catch would print it, and the
        // list would not refresh.
        initAdapter();
        initDataView();
        initClick();

    }

    private void initAdapter() {
        LinearLayoutManager reservePrintDialogFragmentLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(reservePrintDialogFragmentLayoutManager);
        // Row callbacks from the holder decide what a tap and a remove do.
        mAdapter = new RecyclerServiceRequestListEmployeeAdapter(mActivity, mResult, new ServiceRequestListEmployeeHolder.OnItemClick() {
            @Override
            public void onItemClick(DmEmployee dmEmployee) {
                // The reset runs first, then a fresh DmEmployee built from the tapped item's name
                // and avatar is saved with its flag true, so the reset cannot clear the new
                // selection.
                Utilities.resetSelectSwitchAccount(getActivity());
                Utilities.saveAccount(getActivity(), new DmEmployee(dmEmployee.getProcess_device_name(),dmEmployee.getProcess_device_avatar(),true));
                App.getInstance().isEmployeeActive = true;
                Utilities.sendBroad(getContext(), "BROAD_SERVICE_REQEST", "REFRESH_EMPLOYEE");
                getDialog().onBackPressed();
            }

            @Override
            public void onRemove(DmEmployee dmEmployee) {
                // After removal the list is rebuilt from storage, not edited row by row, so it
                // matches what is saved.
                Utilities.removeSwitchAccount(getContext(),dmEmployee);
                initDataView();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void findView(View v) {
        mBack = v.findViewById(R.id.mBack);
        mLb2 = v.findViewById(R.id.mLb2);
        mRecyclerView = v.findViewById(R.id.mRecyclerView);
        button = v.findViewById(R.id.button);
    }

    private void initClick() {
        mBack.setOnClickListener(v -> {
            getDialog().onBackPressed();
        });
        // Closes this dialog before showing the add dialog on the host activity's fragment
        // manager.
        button.setOnClickListener(v -> {
            getDialog().onBackPressed();
            DialogServiceRequestEmployeeAddFragment.newInstance().show(mActivity.getSupportFragmentManager(), TAG);
        });
    }


    /**
     * Copies every stored account into the list, logging each select flag. With no accounts the
     * list ends up empty. An exception from the label text ends the method before the list is
     * cleared, so the old rows stay.
     */
    private void initDataView() {
        try {
            mLb2.setText(Html.fromHtml(getContext().getString(R.string.warning_employee_lb4)));
            mResult.clear();
            for (DmEmployee dmEmployee : Utilities.loadSwitchAccount(getContext())) {
                Log.i("boolean:", "check: " + dmEmployee.getSelect());
                mResult.add(dmEmployee);
            }
            mAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initView() {

    }

    /**
     * Layout inflated in onCreateView.
     */
    protected int getItemLayout() {
        return R.layout.popup_service_request_serve_list_employee;
    }
}
