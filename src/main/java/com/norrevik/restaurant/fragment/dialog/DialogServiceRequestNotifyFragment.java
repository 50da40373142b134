/*
 * Shows the tables handed to newInstance in two lists, served and not served, lets the user move
 * tables between them and filter both by area, then sends the served table names to the server.
 * Control runs from onCreate through onCreateView to onActivityCreated, which builds the adapters
 * before initDataView wires the clicks and, after a short delay, shows a progress dialog and
 * fetches the device's registered tables. The two list fields are passed to the adapters once and
 * afterwards only cleared, refilled or edited in place, each time followed by a recount and an
 * adapter notify or filter. Closing the dialog sends two refresh broadcasts.
 */
package com.norrevik.restaurant.fragment.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.adapter.RecyclerServiceRequestTableNotInServeAdapter;
import com.norrevik.restaurant.adapter.RecyclerServiceRequestTableServeAdapter;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.model.DmAreas;
import com.norrevik.restaurant.model.DmListTableGetNotify;
import com.norrevik.restaurant.model.DmRegisterNotifyTable;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.Utilities;

import java.util.ArrayList;

public class DialogServiceRequestNotifyFragment extends BaseDialogFragment {
    protected final String TAG = getClass().getSimpleName();
    private LayoutInflater inflater;
    private ImageView mBack;
    private TextView mNotInServe, mServe, mTotal, mSave;
    private RecyclerView mRecyclerViewNotInService;
    private RecyclerView mRecyclerViewServe;
    private RecyclerServiceRequestTableNotInServeAdapter mAdapterNotInServe;
    private RecyclerServiceRequestTableServeAdapter mAdapterServe;
    private GlobalVariable mGlobalVariable;
    private ProgressDialog dialog;
    /**
     * mResultServe and mResultNotInServe split mDatasResult between them. They are created once
     * and never reassigned, because the adapters were given these instances.
     */
    private ArrayList<DmTable> mResultServe = new ArrayList<>();
    private ArrayList<DmTable> mResultNotInServe = new ArrayList<>();
    private ArrayList<DmAreas> mListArea;
    /**
     * Assigned by newInstance to the caller's own list, so this dialog reads the same list object
     * the caller holds.
     */
    private ArrayList<DmTable> mDatasResult = new ArrayList<>();
    /**
     * Holds either the localized "all" label or an area id. It is re-applied to both adapters
     * after every move between lists.
     */
    private String areaFilter = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTheme();
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
        mGlobalVariable = App.getInstance().getmGlobalVariable();
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getItemLayout(), null, false);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        mBack = v.findViewById(R.id.mBack);
        mNotInServe = v.findViewById(R.id.mNotInServe);
        mServe = v.findViewById(R.id.mServe);
        mTotal = v.findViewById(R.id.mTotal);
        mSave = v.findViewById(R.id.mSave);
        mRecyclerViewNotInService = v.findViewById(R.id.mRecyclerViewNotInService);
        mRecyclerViewServe = v.findViewById(R.id.mRecyclerViewServe);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapters must exist before initDataView runs, because the area popup and the fetch
        // callbacks call filter and notifyDataSetChanged on them.
        initAdapter();
        initDataView();
    }

    /**
     * Fills the "#value" placeholder in each label with a list size. For example, 3 served tables
     * turns "#value" into "3". The isAdded check keeps getString from running on a fragment that
     * is no longer attached.
     */
    private void count() {
        if (isAdded()) {
            mServe.setText(getString(R.string.table_serve).replace("#value", "" + mResultServe.size()));
            mNotInServe.setText(getString(R.string.table_note_in_serve).replace("#value", "" + mResultNotInServe.size()));
        }
    }

    private void initDataView() {
        try {
            // Starting on the "all" label makes the first move re-apply an empty filter instead of
            // an area id.
            areaFilter = getResources().getString(R.string.tat_ca);
            initDataCategory();
            mTotal.setOnClickListener(view -> {
                popupSelectCategory();
            });
            mBack.setOnClickListener(view -> {
                dismiss();
            });
            mSave.setOnClickListener(view -> {
                // The server reads an empty list as every table, so an empty list cannot stand for none
                if (mResultServe.isEmpty() && mResultNotInServe.size() > 0) {
                    Toast.makeText(getContext(), getString(R.string.table_serve_none), Toast.LENGTH_SHORT).show();
                    return;
                }
                DmRegisterNotifyTable mRegisterNotifyTable = new DmRegisterNotifyTable();
                mRegisterNotifyTable.setBrand_id(mGlobalVariable.getSystemvar(getActivity()).getPosConfig().getPos_Name());
                mRegisterNotifyTable.setStore_id(mGlobalVariable.getSystemvar(getActivity()).getPosConfig().getId() + "");
                ArrayList<String> mStrings = new ArrayList<>();
                // Names are sent only while at least one table is not served. When every table is
                // served, an empty list goes out, which the server reads as every table. For
                // example, with 5 tables all served, [] is sent; with 3 served and 2 not, the
                // three served names are sent.
                if (mResultNotInServe.size() > 0) {
                    for (DmTable mDmTable : mResultServe) {
                        mStrings.add(mDmTable.getTableName());
                    }
                }
                mRegisterNotifyTable.setObject(mStrings);
                Gson gson = new Gson();
                String data = gson.toJson(mRegisterNotifyTable);
                rergistetNotifyTable(data);
            });
            // The progress dialog is created only when this runs. The show and dismiss calls in
            // the save and fetch paths rely on it existing by then.
            new Handler().postDelayed(() -> {
                getListTable();
            }, 150);
            App.getInstance().getmRingBussiness().stopRing();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list from scratch on each call, so the synthetic entry is never duplicated. The
     * "all" entry goes in at index 0 so it heads the popup.
     */
    private void initDataCategory() {
        if (mListArea == null) {
            mListArea = new ArrayList<>();
        }
        mListArea.clear();
        mListArea.addAll(mGlobalVariable.getListAreas());
        DmAreas mArea = new DmAreas("ALL_ID_FILTER", getResources().getString(R.string.tat_ca));
        mListArea.add(0, mArea);
    }

    protected void popupSelectCategory() {
        PopupMenu popMenu = new PopupMenu(getActivity(), mTotal, Gravity.TOP);
        for (int i = 0; i < mListArea.size(); i++) {
            DmAreas mDmAreas = mListArea.get(i);
            // Each menu item's id and order equal its index in mListArea.
            popMenu.getMenu().add(Menu.NONE, i, i, mDmAreas.getAreaName());
        }
        popMenu.setOnMenuItemClickListener(menuItem -> {
            // Looks the area up by its shown title, so if two areas share a name the first one
            // wins.
            DmAreas mValue = this.getAreasName(menuItem.getTitle().toString());
            // Selecting "all" filters with an empty string rather than the synthetic ALL_ID_FILTER
            // id.
            if (menuItem.getTitle().toString().equals(getResources().getString(R.string.tat_ca))) {
                areaFilter = menuItem.getTitle().toString();
                mAdapterNotInServe.getFilter().filter("");
                mAdapterServe.getFilter().filter("");
            } else {
                areaFilter = mValue.getAreaId();
                mAdapterNotInServe.getFilter().filter(mValue.getAreaId());
                mAdapterServe.getFilter().filter(mValue.getAreaId());
            }

            mTotal.setText(menuItem.getTitle().toString());
            return false;
        });
        popMenu.show();
    }


    /**
     * Scans mListArea in order and returns the first entry whose name matches exactly, or null
     * when none does.
     */
    protected DmAreas getAreasName(String mAreaName) {
        for (int i = 0; i < mListArea.size(); i++) {
            if (mListArea.get(i).getAreaName().equals(mAreaName)) {
                return mListArea.get(i);
            }
        }
        return null;
    }

    private void getListTableNotify() {
        // On a network error the progress is dismissed, a toast is shown and the whole dialog
        // closes, since the lists were never filled.
        new WSRestFull(mActivity).apiGetDeviceTables(notify -> {
            loadSuccTableNotify(notify);
        }, error -> {
            dialog.dismiss();
            Toast.makeText(mActivity, mActivity.getString(R.string.error_network2), Toast.LENGTH_SHORT).show();
            dismiss();
        });
    }

    /**
     * Splits mDatasResult by table name in its original order. For example, with tables A, B and C
     * and a server reply of [B, Z], served becomes [B] and not served [A, C]. Z is ignored because
     * only tables already in mDatasResult are placed.
     */
    private void loadSuccTableNotify(DmListTableGetNotify notify) {
        mResultServe.clear();
        mResultNotInServe.clear();
        dialog.dismiss();
        if (notify != null && notify.getObject().size() != 0) {
            for (DmTable mAllTable : mDatasResult) {
                boolean isIn = false;
                for (String key : notify.getObject()) {
                    if (key.equals(mAllTable.getTableName())) {
                        isIn = true;
                    }
                }
                if (isIn) {
                    mResultServe.add(mAllTable);
                }
            }

            // The second pass matches by name against the served list, so every table whose name
            // matched in the first pass stays out of the not-served list.
            for (DmTable mAllTable : mDatasResult) {
                boolean isIn = false;
                for (DmTable mAdd : mResultServe) {
                    if (mAdd.getTableName().equals(mAllTable.getTableName())) {
                        isIn = true;
                    }
                }
                if (!isIn) {
                    mResultNotInServe.add(mAllTable);
                }
            }

        } else {
            // no registered tables: every table counts as served
            for (DmTable mAllTable : mDatasResult) {
                mResultServe.add(mAllTable);
            }
        }
        // Counts are updated before both adapters are told their backing lists changed.
        count();
        mAdapterServe.notifyDataSetChanged();
        mAdapterNotInServe.notifyDataSetChanged();
    }


    /**
     * The error path passes null, so only the progress dialog is dismissed and this dialog stays
     * open for another try. The success path shows a toast and closes it.
     */
    private void rergistetNotifyTable(String data) {
        dialog.show();
        new WSRestFull(mActivity).apiRegisterDeviceTables(data, notify -> {
            loadSuccRegister(notify);
        }, error -> {
            loadSuccRegister(null);
        });
    }

    private void loadSuccRegister(DmListTableGetNotify notify) {
        dialog.dismiss();
        if (notify != null) {
            Toast.makeText(getContext(), getString(R.string.register_notify_table_succees), Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    private void getListTable() {
        // The progress dialog can be cancelled with back but not by touching outside it.
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        dialog.setCanceledOnTouchOutside(false);
        getListTableNotify();
    }

    private void initAdapter() {
        LinearLayoutManager mLayoutManagerProduct = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerViewServe.setLayoutManager(mLayoutManagerProduct);
        // Clicking a served row moves that table to the not-served list, recounts and re-applies
        // the current area filter to both adapters. This lets the moved row show or hide under the
        // selected area.
        mAdapterServe = new RecyclerServiceRequestTableServeAdapter(mActivity, mResultServe, table -> {
            mResultNotInServe.add(table);
            mResultServe.remove(table);
            count();
            // An empty areaFilter skips re-filtering altogether.
            if (!TextUtils.isEmpty(areaFilter)) {
                if (areaFilter.equals(getResources().getString(R.string.tat_ca))) {
                    mAdapterNotInServe.getFilter().filter("");
                    mAdapterServe.getFilter().filter("");
                } else {
                    mAdapterNotInServe.getFilter().filter(areaFilter);
                    mAdapterServe.getFilter().filter(areaFilter);
                }
            }
        });
        mRecyclerViewServe.setAdapter(mAdapterServe);

        LinearLayoutManager mLayoutManagerProduct2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerViewNotInService.setLayoutManager(mLayoutManagerProduct2);
        // Mirror of the served callback: the clicked table moves from not served to served. The
        // order of add and remove differs, but the end state is the same.
        mAdapterNotInServe = new RecyclerServiceRequestTableNotInServeAdapter(mActivity, mResultNotInServe, table -> {
            mResultNotInServe.remove(table);
            mResultServe.add(table);
            count();
            if (!TextUtils.isEmpty(areaFilter)) {
                if (areaFilter.equals(getResources().getString(R.string.tat_ca))) {
                    mAdapterNotInServe.getFilter().filter("");
                    mAdapterServe.getFilter().filter("");
                } else {
                    mAdapterNotInServe.getFilter().filter(areaFilter);
                    mAdapterServe.getFilter().filter(areaFilter);
                }
            }
        });
        mRecyclerViewNotInService.setAdapter(mAdapterNotInServe);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sent on every destroy, whether the dialog closed after a save, on back or after a
        // network error, so listeners refresh in each case.
        Utilities.sendBroad(getContext(), "BROAD_TABLE_ORDER", "REFRESH");
        Utilities.sendBroad(getContext(), "BROAD_SERVICE_REQEST", "REFRESH");
    }

    protected int getItemLayout() {
        return R.layout.popup_service_request_notify;
    }

    /**
     * The list is kept in a field and not in the arguments Bundle. A fragment that the system
     * re-creates therefore starts with the empty default list.
     */
    public static DialogServiceRequestNotifyFragment newInstance(ArrayList<DmTable> mDatasResult) {
        final DialogServiceRequestNotifyFragment mTableNotifiFragment = new DialogServiceRequestNotifyFragment();
        // The clear runs on the new instance's own empty list; the field is then pointed at the
        // caller's list.
        mTableNotifiFragment.mDatasResult.clear();
        mTableNotifiFragment.mDatasResult = mDatasResult;
        return mTableNotifiFragment;
    }

}
