/*
 * Lets staff choose which of the store's tables this device gets service-request notifications
 * for, and saves that choice to the server. After a 150 ms delay it loads all tables, then the
 * device's current registrations. It splits the tables into a served list and a not-served list,
 * each shown in its own RecyclerView, and tapping a row moves it to the other list. The area popup
 * filters both adapters by area id, and the chosen filter is applied again after every move.
 * Saving posts the served table names as JSON and closes the screen on success. Stopping the
 * screen broadcasts refresh requests to the table-order and service-request screens.
 */
package com.norrevik.restaurant.activities.O2O;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.adapter.RecyclerServiceRequestTableNotInServeAdapter;
import com.norrevik.restaurant.adapter.RecyclerServiceRequestTableServeAdapter;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.model.DmAreas;
import com.norrevik.restaurant.model.DmListTableGetNotify;
import com.norrevik.restaurant.model.DmRegisterNotifyTable;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.paser.TableParser;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.Utilities;

import java.util.ArrayList;

public class ServiceRequestNotifyActivity extends BaseActivity {
    private static final String TAG = ServiceRequestNotifyActivity.class.getSimpleName();
    private GlobalVariable mGlobalVariable;
    private RecyclerView mRecyclerViewNotInService;
    private RecyclerServiceRequestTableNotInServeAdapter mAdapterNotInServe;
    private RecyclerView mRecyclerViewServe;
    private RecyclerServiceRequestTableServeAdapter mAdapterServe;
    /**
     * Tables whose notifications this device receives. mAdapterServe holds this same list
     * instance, so edits here appear after notifyDataSetChanged or a filter pass.
     */
    private ArrayList<DmTable> mResultServe = new ArrayList<>();
    /**
     * The tables of mDatasResult that are not in mResultServe. mAdapterNotInServe holds this list
     * instance the same way.
     */
    private ArrayList<DmTable> mResultNotInServe = new ArrayList<>();
    /**
     * Every table returned by getTables. Both lists above are rebuilt from it each time the
     * registrations load.
     */
    private ArrayList<DmTable> mDatasResult = new ArrayList<>();
    private LayoutInflater inflater;
    private ImageView mBack;
    private TextView mNotInServe;
    private TextView mServe;
    private TextView mTotal;
    private TextView mSave;
    /**
     * Created in getListTable. The register call reuses it and only shows and dismisses it.
     */
    private ProgressDialog dialog;
    /**
     * The current area filter: either the localized "all" label or an area id. It is checked after
     * each row move so the same filter can be run again.
     */
    private String areaFilter = "";
    private ArrayList<DmAreas> mListArea;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_service_request_notify_phone);
        mGlobalVariable = App.getInstance().getmGlobalVariable();

        findView();
        initAdapter();
        initDataView();
    }

    private void findView() {
        mBack = findViewById(R.id.mBack);
        mNotInServe = findViewById(R.id.mNotInServe);
        mServe = findViewById(R.id.mServe);
        mTotal = findViewById(R.id.mTotal);
        mSave = findViewById(R.id.mSave);
        mRecyclerViewNotInService = findViewById(R.id.mRecyclerViewNotInService);
        mRecyclerViewServe = findViewById(R.id.mRecyclerViewServe);
    }

    private void count() {
        // Replaces the #value token in each label with its list's size, e.g. 3 served tables and 5
        // unserved give "3" and "5".
        mServe.setText(getString(R.string.table_serve2).replace("#value", "" + mResultServe.size()));
        mNotInServe.setText(getString(R.string.table_note_in_serve2).replace("#value", "" + mResultNotInServe.size()));
    }

    private void initDataView() {
        try {
            // Starts as the "all" label, so a move made before any area is picked runs an empty
            // filter.
            areaFilter = getResources().getString(R.string.tat_ca);
            initDataCategory();
            mTotal.setOnClickListener(v -> popupSelectCategory());
            mBack.setOnClickListener(v -> onBackPressed());
            mSave.setOnClickListener(v -> {
                // The server reads an empty list as every table, so an empty list cannot stand for none
                if (mResultServe.isEmpty() && mResultNotInServe.size() > 0) {
                    Toast.makeText(this, getString(R.string.table_serve_none), Toast.LENGTH_SHORT).show();
                    return;
                }
                DmRegisterNotifyTable dmRegisterNotifyTable = new DmRegisterNotifyTable();
                dmRegisterNotifyTable.setBrand_id(mGlobalVariable.getSystemvar(this).getPosConfig().getPos_Name());
                dmRegisterNotifyTable.setStore_id(mGlobalVariable.getSystemvar(this).getPosConfig().getId() + "");

                // An empty list registers every table
                ArrayList<String> data = new ArrayList<>();
                // Names are sent only while at least one table is unserved. When every table is
                // served, the empty list goes out instead of the full list of names.
                if (mResultNotInServe.size() > 0) {
                    for (DmTable table : mResultServe) {
                        data.add(table.getTableName());
                    }
                }

                dmRegisterNotifyTable.setObject(data);
                rergistetNotifyTable(new Gson().toJson(dmRegisterNotifyTable));
            });

            // The table load runs 150 ms after setup. getListTable also creates the progress
            // dialog that the later callbacks dismiss.
            new Handler().postDelayed(() -> {
                getListTable();
            }, 150);


            // Opening this screen silences the notification ring.
            App.getInstance().getmRingBussiness().stopRing();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the global area list and inserts a synthetic "all" entry with id ALL_ID_FILTER at
     * index 0, so the popup lists it first. Clearing the list first stops repeated calls from
     * adding duplicates.
     */
    private void initDataCategory() {
        if (mListArea == null)
            mListArea = new ArrayList<>();
        mListArea.clear();
        mListArea.addAll(mGlobalVariable.getListAreas());

        DmAreas entityAreas = new DmAreas("ALL_ID_FILTER", getResources().getString(R.string.tat_ca));
        mListArea.add(0, entityAreas);
    }

    protected void popupSelectCategory() {
        // Each menu item's id and order is its index in mListArea, but the click handler finds the
        // area by its title.
        PopupMenu popupMenu = new PopupMenu(this, mTotal, Gravity.TOP);
        for (int i = 0; i < mListArea.size(); i++) {
            DmAreas entityAreas = mListArea.get(i);
            popupMenu.getMenu().add(0, i, i, entityAreas.getAreaName());
        }

        popupMenu.setOnMenuItemClickListener(item -> {
            DmAreas entityAreas = getAreasName(item.getTitle().toString());

            // Picking "all" sends an empty filter to both adapters. Any other title is looked up
            // as a DmAreas, and its area id becomes both the filter and areaFilter.
            if (item.getTitle().toString().equals(getResources().getString(R.string.tat_ca))) {
                areaFilter = item.getTitle().toString();
                mAdapterNotInServe.getFilter().filter("");
                mAdapterServe.getFilter().filter("");
            } else {
                areaFilter = entityAreas.getAreaId();
                mAdapterNotInServe.getFilter().filter(entityAreas.getAreaId());
                mAdapterServe.getFilter().filter(entityAreas.getAreaId());
            }
            mTotal.setText(item.getTitle().toString());

            return false;
        });

        popupMenu.show();
    }


    /**
     * Linear search by display name. It returns the first area whose name equals strName, or null
     * when none matches. Two areas with the same name both resolve to the first one.
     */
    protected DmAreas getAreasName(String strName) {
        for (int i = 0; i < mListArea.size(); i++) {
            DmAreas entityAreas = mListArea.get(i);
            if (entityAreas.getAreaName().equals(strName)) {
                return mListArea.get(i);
            }
        }

        return null;
    }


    /**
     * Second step of the load chain: asks the server which tables are registered to this device. A
     * failure dismisses the dialog, says so and closes the screen.
     */
    private void getListTableNotify() {
        WSRestFull wsRestFull = new WSRestFull(this);
        wsRestFull.apiGetDeviceTables(dmListTableGetNotify -> {
            loadSuccTableNotify(dmListTableGetNotify);
        }, error -> closeOnLoadError());
    }

    /**
     * Dismisses the loading dialog and rebuilds both lists from mDatasResult. Example: for tables
     * A, B, C with registered names [B], served becomes [B] and unserved becomes [A, C]. A null or
     * empty answer puts all three in served.
     */
    private void loadSuccTableNotify(DmListTableGetNotify dmListTableGetNotify) {
        mResultServe.clear();
        mResultNotInServe.clear();
        dialog.dismiss();
        if (dmListTableGetNotify == null || dmListTableGetNotify.getObject().size() == 0) {
            for (DmTable table : mDatasResult) {
                mResultServe.add(table);
            }
        } else {
            // Keeps the table order of mDatasResult and matches by name. A name the server lists
            // that no loaded table has is ignored.
            for (DmTable tableData : mDatasResult) {
                boolean checkAdd = false;
                for (String tableName : dmListTableGetNotify.getObject()) {
                    if (tableName.equals(tableData.getTableName())) {
                        checkAdd = true;
                    }
                }
                if (checkAdd) {
                    mResultServe.add(tableData);
                }
            }

            // Any table whose name is not already in the served list goes to the unserved list, so
            // the two lists never share a name.
            for (DmTable tableData : mDatasResult) {
                boolean checkAdd = false;
                for (DmTable table : mResultServe) {
                    if (table.getTableName().equals(tableData.getTableName())) {
                        checkAdd = true;
                    }
                }
                if (!checkAdd) {
                    mResultNotInServe.add(tableData);
                }
            }
        }
        count();
        mAdapterServe.notifyDataSetChanged();
        mAdapterNotInServe.notifyDataSetChanged();
    }

    /**
     * Posts the JSON built by the save button. It shows the dialog field created during the
     * initial load.
     */
    private void rergistetNotifyTable(String dmRegisterNotifyTable) {
        dialog.show();
        WSRestFull wsRestFull = new WSRestFull(this);
        wsRestFull.apiRegisterDeviceTables(dmRegisterNotifyTable, dmListTableGetNotify -> {
            loadSuccRegister(dmListTableGetNotify);
        }, error -> {
            loadSuccRegister(null);
        });
    }

    /**
     * Only a non-null reply counts as success: it shows a toast and closes the screen. On failure
     * only the dialog closes, and the user keeps the current selection.
     */
    private void loadSuccRegister(DmListTableGetNotify dmListTableGetNotify) {
        dialog.dismiss();
        if (dmListTableGetNotify != null) {
            Toast.makeText(this, getString(R.string.register_notify_table_succees), Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }

    /**
     * A failed load closes the loading dialog and the screen, and says so.
     */
    private void closeOnLoadError() {
        dialog.dismiss();
        Toast.makeText(this, getString(R.string.error_network2), Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    /**
     * First step of the load chain. The progress dialog ignores outside touches and stays up until
     * loadSuccTableNotify or a failed request dismisses it.
     */
    private void getListTable() {
        dialog = CustomProgressDialog.show(this, "", getString(R.string.loading), true, true);
        dialog.setCanceledOnTouchOutside(false);
        WSRestFull wsRestFull = new WSRestFull(this);
        wsRestFull.getTables(tables -> {
            loadSuccTable(tables);
        }, error -> closeOnLoadError());
    }

    /**
     * A null result leaves mDatasResult empty but still goes on to fetch registrations, so
     * both lists end up empty.
     */
    private void loadSuccTable(TableParser tables) {
        mDatasResult.clear();
        if (tables != null) {
            mDatasResult.addAll(tables.getDatas());
        }
        getListTableNotify();
    }

    /**
     * Both adapters receive the activity's own lists plus a per-row tap callback. The callback
     * moves the row to the other list, updates the counts and runs the current filter again.
     */
    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false);
        mRecyclerViewServe.setLayoutManager(layoutManager);
        // Tapping a served table moves it to the unserved list.
        mAdapterServe = new RecyclerServiceRequestTableServeAdapter(this, mResultServe, data -> {
            mResultNotInServe.add(data);
            mResultServe.remove(data);
            count();
            // No notifyDataSetChanged follows the move. Instead both adapters are filtered again
            // with the current area, and this step is skipped when areaFilter is empty.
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

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false);
        mRecyclerViewNotInService.setLayoutManager(layoutManager1);
        // The reverse move: a tapped unserved table becomes served.
        mAdapterNotInServe = new RecyclerServiceRequestTableNotInServeAdapter(this, mResultNotInServe, data -> {
            mResultNotInServe.remove(data);
            mResultServe.add(data);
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

    /**
     * Asks the table-order and service-request screens to reload whenever this screen stops,
     * whether or not anything was saved.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Utilities.sendBroad(this, "BROAD_TABLE_ORDER", "REFRESH");
        Utilities.sendBroad(this, "BROAD_SERVICE_REQEST", "REFRESH");
    }
}
