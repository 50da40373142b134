/*
 * Runs the restaurant's table-list screen: it hosts a ListTableFragment, filters it by a chosen
 * area, forwards search text to it, and offers logout, table checking and food-category visibility
 * from the toolbar. When the "KEY_UI_RS" flag is on, it registers the device, saves the returned
 * token, loads the table list and then polls service requests, showing their total on a badge and
 * looping a ring while any request matches a loaded table. A local broadcast received while the
 * screen is resumed repeats that refresh chain. It also chains payment, pre-calculation and
 * printer-check calls for a table, where each server call starts the next one from its callback.
 */
package com.norrevik.restaurant.activities;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.O2O.ServiceRequestListActivity;
import com.norrevik.restaurant.adapter.MenuAdapter;
import com.norrevik.restaurant.bussiness.PermissionBussiness;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.dialog.DialogYesNo;
import com.norrevik.restaurant.fragment.ListTableFragment;
import com.norrevik.restaurant.fragment.dialog.DialogServiceRequestListTableFragment;
import com.norrevik.restaurant.fragment.dialog.DialogTableOpeningFragment;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.model.DmAreas;
import com.norrevik.restaurant.model.DmFoodCategory;
import com.norrevik.restaurant.model.DmGetToken;
import com.norrevik.restaurant.model.DmServiceRequestListTable;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.model.DmTokenHV;
import com.norrevik.restaurant.model.MenuModel;
import com.norrevik.restaurant.model.MessageRequest;
import com.norrevik.restaurant.model.UserN;
import com.norrevik.restaurant.paser.GetSaleResponseParser;
import com.norrevik.restaurant.paser.ServiceRequestListTablePaser;
import com.norrevik.restaurant.paser.TableParser;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.SharedPref;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;

import java.util.ArrayList;

/**
 * Screen state is kept in fields: the area list with its current choice, the loaded tables, and
 * the service-request count. Network callbacks read and update these fields in place.
 */
public class TableListActivity extends BaseActivity {

    /**
     * Keeps the bundle passed to onCreate so the activity can read it after creation.
     */
    protected Bundle savedInstanceState;
    /**
     * Must run before any step that reads mGlobalVariable, which is why onCreate calls it first.
     */
    protected void initData() {
        mGlobalVariable = App.getInstance().getmGlobalVariable();
    }

    private Toolbar toolbar;

    private NavigationView mNavigationView;

    private TextView mCategoryLabel, mCountService;

    private View mLayoutArea;
    private SharedPref sh;
    private ImageView mServiceRequest;
    private GlobalVariable mGlobalVariable;

    /**
     * Writes to mCategoryLabel, so it is only usable after findViewId has bound the label.
     */
    protected void setTitle(String category) {
        mCategoryLabel.setText(category);
    }

    /**
     * Area choices for the popup; index 0 is always the synthetic "all" entry added by
     * initDataCategory, followed by the areas from the global variable.
     */
    private ArrayList<DmAreas> mListArea;

    /**
     * Last area picked or restored; sendRequestPayment only copies area id and name into a request
     * when this is non-null.
     */
    private DmAreas currentArea;
    private ProgressDialog dialog;

    private android.view.View mLogout;

    /**
     * PermissionBussiness.run starts the permission prompts; the user's answers come back through
     * onRequestPermissionsResult, which hands them to the same instance.
     */
    protected void initAction() {
        // Important, it allows to ask to user.

        mPermissionBussiness = new PermissionBussiness(this);
        mPermissionBussiness.run();
        mLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    protected int getItemLayout() {
        return R.layout.activity_main;
    }

    /**
     * The home-as-up arrow enabled here is handled in onOptionsItemSelected as the logout trigger,
     * not as navigation.
     */
    protected void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

    }

    private PermissionBussiness mPermissionBussiness;

    /**
     * Binds views and wires the area selector and service-request icon; it must precede
     * setupToolbar and initDataCategory, which use these views.
     */
    protected void findViewId() {


        // View
        mNavigationView = (NavigationView) findViewById(R.id.navigation_drawer);
        mLayoutArea = findViewById(R.id.layout_select_category);
        mCategoryLabel = (TextView) findViewById(R.id.title_label);
        mServiceRequest = (ImageView) findViewById(R.id.mDanhSachYeuCauDichVu);
        mCountService = (TextView) findViewById(R.id.request_count);
        // Forces an 18sp title whatever size the layout declares.
        mCategoryLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // View Menu left
        mLogout = getLayoutInflater().inflate(R.layout.include_logout, null);
        mLogout = mLogout.findViewById(R.id.logout);
        // The area selector is forced visible because this screen always offers area filtering.
        mLayoutArea.setVisibility(View.VISIBLE);
        mLayoutArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupSelectCategory();
            }
        });
        mServiceRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDichVu();
            }
        });
        }
        /**
         * On tablets the request list opens as its own screen and receives the currently loaded
         * tables under "DATA", which is empty if no table load has finished yet. On phones it
         * opens ServiceRequestListActivity without extras.
         */
        private void popupDichVu() {
            if (App.getInstance().isTablet()) {
                Intent intent = new Intent(this, DialogServiceRequestListTableFragment.class);

                Bundle bundle = new Bundle();
                bundle.putSerializable("DATA", mDatasResult);
                intent.putExtras(bundle);

                startActivity(intent);
            } else {
                startActivity(new Intent(this, ServiceRequestListActivity.class));
            }

        }

        @Override
        protected void onCreate (Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            setContentView(getItemLayout());
            this.savedInstanceState = savedInstanceState;

            sh = new SharedPref(this);

            initData();
            findViewId();
            setupToolbar();
            initDataMenu();
            initDataCategory();
            initAction();

            // The list fragment is attached before the service-request flow starts, so search and
            // area filters can reach it.
            disPlayLisTable();
            // The badge stays hidden until callBack finds a positive count.
            mCountService.setVisibility(View.GONE);
            // Only with this flag on does the screen show the service-request icon and start
            // device login, which then leads to table and request loading.
            if(config.getBoolean("KEY_UI_RS", false)) {
                mServiceRequest.setVisibility(View.VISIBLE);

                apiDeviceLogin();
            } else {
                mServiceRequest.setVisibility(View.GONE);
            }

        }


        /**
         * Reuses an existing fragment when one is held, so repeated calls do not create a second
         * instance. The two false flags are passed unchanged to the base class's transaction
         * helper.
         */
        protected void disPlayLisTable() {
            Log.i(TAG, "=======DISPLAY_TABLE_LIST============");
            if (mListTableFragment == null) {
                Log.i(TAG, "=======TABLE_FRAGMENT_NULL============");

                mListTableFragment = ListTableFragment.newInstance();

            }

            executeFragmentTransaction(mListTableFragment, R.id.content, false, false);

        }



        /**
         * Rebuilds the list from the global areas each time: it clears first so that repeated
         * calls don't pile up duplicates, then puts the "all" filter at index 0. The title shows
         * the restored area when one is found, otherwise the "all" label.
         */
        protected void initDataCategory () {
            if (mListArea == null) {
                mListArea = new ArrayList();
            }

            mListArea.clear();
            mListArea.addAll(mGlobalVariable.getListAreas());
            DmAreas areas = new DmAreas("ALL_ID_FILTER", getResources().getString(R.string.tat_ca));
            mListArea.add(0, areas);
            DmAreas lastCategory = getLastAreas();
            setTitle(lastCategory != null ? lastCategory.getAreaName() : areas.getAreaName());
        }

        /**
         * Looks up the saved area id in mListArea and, as a side effect, sets the title and
         * currentArea on a match. It returns null when nothing was saved, or when the saved area
         * is no longer in the list.
         */
        public DmAreas getLastAreas () {
            String areaID = sh.getString("KEY_LAST_CATEGORY_ID", "");
            // An empty stored id skips the loop and falls through to null.
            if (Utilities.isNotNull(areaID)) {
                for (DmAreas cate : mListArea) {
                    if (cate.getAreaId().equals(areaID)) {
                        setTitle(cate.getAreaName());
                        currentArea = cate;
                        return cate;
                    }
                }

            }
            return null;
        }

        /**
         * Public entry that shows the per-table request menu. Item ids 0 and 1 ask for a cashier
         * and then send a payment or pre-calculation request, and id 2 starts the printer-check
         * chain.
         */
        public void showPopupRequestPayment (View view,DmTable dmTable){
            // Display list of requests for the table
            PopupMenu popup = new PopupMenu(this, view, Gravity.TOP);
            popup.getMenu().add(Menu.NONE, 0, 0, getString(R.string.request_bill));
            popup.getMenu().add(Menu.NONE, 1, 1, getString(R.string.request_precal));
            // The printer-check item is added only when the system variable enables it, so id 2
            // can only be clicked in that case.
            if (mGlobalVariable.getSystemvar(this).getPrint_Check()) {
                popup.getMenu().add(Menu.NONE, 2, 2, getString(R.string.printer_check));
            }

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == 0) {
                        int request = MessageRequest.REQUEST_PAYMENT;
                        showDialogSelectUserTN(request, dmTable);
                    } else if (item.getItemId() == 1) {
                        int request = MessageRequest.REQUEST_PRECAL;
                        showDialogSelectUserTN(request, dmTable);
                    } else if (item.getItemId() == 2) {
                        apiGetSale(dmTable);
                    }
                    // Returning false leaves the click unconsumed; the action has already run by
                    // then.
                    return false;
                }
            });

            popup.show(); //showing popup menu
        }

        /**
         * Second step of the printer-check chain: it sends the sale key along with the current
         * user's login and user names. Either outcome goes to apiPrinterCheckCallBack, and the
         * error path passes null so the callback can tell failure apart.
         */
        private void apiPrinterCheck (final GetSaleResponseParser getSaleBody){
            WSRestFull mWSRestFull = new WSRestFull(this);
            mWSRestFull.apiPrinterCheck(getSaleBody.getSale().getPr_Key(), mGlobalVariable.getCurrentUser(this).getLoginName(), mGlobalVariable.getCurrentUser(this).getUserName(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    apiPrinterCheckCallBack(getSaleBody);

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError e) {
                    apiPrinterCheckCallBack(null);
                }
            });
        }

        /**
         * First step of the printer-check chain: it fetches the open sale for the table's id and
         * area.
         */
        private void apiGetSale (DmTable table){
            WSRestFull mWSRestFull = new WSRestFull(this);
            mWSRestFull.getSaleByTable(table.getTableId(), table.getAreaId(), new Response.Listener<GetSaleResponseParser>() {
                @Override
                public void onResponse(GetSaleResponseParser getSaleBody) {
                    loadTableDetailSucc(getSaleBody);
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError e) {
                    // On error a null is passed, which stops the chain in loadTableDetailSucc, and
                    // a network toast is shown instead.
                    loadTableDetailSucc(null);
                    Toast.makeText(TableListActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Continues to the printer check only when a sale body arrived. Null ends the chain here.
         */
        private void loadTableDetailSucc (GetSaleResponseParser getSaleBody){
            if (getSaleBody != null) {
                apiPrinterCheck(getSaleBody);
            }
        }

        /**
         * A non-null body means the printer check succeeded, so the table is released next. Null
         * means the check failed.
         */
        private void apiPrinterCheckCallBack (GetSaleResponseParser getSaleBody){
            // Show error on failure
            if (getSaleBody != null) {
                releaseTable(getSaleBody);
            } else {
                Toast.makeText(TableListActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Last step: deletes the opening-table record using the sale's own area and table ids, not
         * the DmTable first clicked. The success response is ignored and errors are only logged.
         */
        private void releaseTable (final GetSaleResponseParser getSaleBody){
            WSRestFull mWSRestFull = new WSRestFull(this);

            mWSRestFull.deleteOpeningTable(mGlobalVariable.getCurrentUser(this).getLoginName(), getSaleBody.getSale().getArea_Id(), getSaleBody.getSale().getDinner_Table_Id(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError e) {
                    Log.d(TAG, "error " + e.getMessage());
                    Toast.makeText(TableListActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Lists the cashier users from the system variable as single-choice items, with item 0
         * preselected. Pressing OK without tapping therefore sends the request to the first user.
         */
        public void showDialogSelectUserTN ( int request, DmTable dmTable){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final ArrayList<UserN> listTN = mGlobalVariable.getSystemvar(this).getListTN();
            final ArrayList<String> listUserString = new ArrayList<>();
            for (int i = 0 ; i < listTN.size();i++) {
                UserN userN = listTN.get(i);
                listUserString.add(userN.getUserName());
            }
            Log.i(TAG, Utilities.getGson().toJson(listUserString));
        // The item click only shows a toast; the selection that counts is read from the dialog's
        // ListView when OK is pressed.
        builder.setSingleChoiceItems((String[]) listUserString.toArray(new String[0]), 0, new DialogInterface.OnClickListener() {
                // The parameter "which" is the item index
                // clicked by the user.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //which --> index
                    ToastUtil.makeText(TableListActivity.this, "Select in " + which);
                }
            });
        // Cannot be dismissed by tapping outside, so the dialog only closes through OK or Cancel.
        builder.setCancelable(false);
            builder.setTitle(R.string.action_select_tn);
        builder.setPositiveButton(R.string.btn_dongy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
                    ListView lv = ((AlertDialog)dialog).getListView();
                    // getCheckedItemPosition returns the index into the name list, which was built
                    // in the same order as listTN, so it picks the matching UserN.
                    UserN userN = listTN.get(lv.getCheckedItemPosition());
                    sendRequestPayment(request, dmTable, userN);
            }
        });
        builder.setNegativeButton(R.string.btn_huy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });
        builder.create().show();
        }

        /**
         * Builds a MessageRequest from the table, the current area if any, stored settings and the
         * chosen user, then posts it behind a progress dialog.
         */
        public void sendRequestPayment ( int requestType, final DmTable dmTable, UserN userN){
        MessageRequest request = new MessageRequest();
            if (currentArea != null) {
                request.setAreaId(currentArea.getAreaId());
                request.setAreaName(currentArea.getAreaName());
            }
            request.setDinnerTableId(dmTable.getTableId());
            request.setDinnerTableName(dmTable.getTableName());
            // Missing settings fall back to an empty URL and a machine id of "0".
            request.setPrUrl(sh.getString("KEY_PR_URL", ""));

            request.setMachineId(sh.getString("KEY_MACHINE_ID", "0"));

            request.setRequest(requestType);
            // The requester is the logged-in user and the target is the cashier chosen in the
            // dialog.
            request.setRequestUserId(mGlobalVariable.getCurrentUser(this).getLoginName());
            request.setUserId(userN.getLoginName());

            WSRestFull mWSRestFull = new WSRestFull(this);
            // The progress dialog is stored in a field so both callbacks can dismiss it, whether
            // the request succeeds or fails.
            dialog = CustomProgressDialog.show(this, "", getString(R.string.loading), true, true);
            mWSRestFull.sendRequestPayment(request, new Response.Listener<String>() {
                @Override
                public void onResponse(String body) {
                    dialog.dismiss();
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError e) {
                    dialog.dismiss();
                    Toast.makeText(TableListActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            });


        }

        /**
         * Menu item ids and order equal list indexes, but the click handler finds the area by its
         * title instead of by id.
         */
        protected void popupSelectCategory () {
            // Display list category
            PopupMenu popup = new PopupMenu(this, mLayoutArea, Gravity.TOP);

            for (int i = 0; i < mListArea.size(); i++) {
                DmAreas categoryModel = mListArea.get(i);
                popup.getMenu().add(Menu.NONE, i, i, categoryModel.getAreaName());
            }

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {

                    // getAreasName matches on the displayed name, so when two areas share a name
                    // the first one in the list wins.
                    DmAreas cate = getAreasName(item.getTitle().toString());
                    currentArea = cate;
                    filterListItemByCategory(cate);
                    // Saves the choice so getLastAreas can restore it on the next launch; choosing
                    // the "all" entry saves "ALL_ID_FILTER".
                    sh.putString("KEY_LAST_CATEGORY_ID", cate.getAreaId());
                    setTitle(cate.getAreaName());

                    return false;
                }
            });

            popup.show(); //showing popup menu
        }

        /**
         * Linear search that returns the first area whose name equals the given name exactly, or
         * null when none does.
         */
        protected DmAreas getAreasName (String name){
            DmAreas areas = null;
            for (int i = 0; i < mListArea.size(); i++) {
                if (mListArea.get(i).getAreaName().equals(name)) {
                    areas = mListArea.get(i);
                    break;
                }
            }

            return areas;
        }

        /**
         * Does nothing when no fragment is held.
         */
        protected void filterListItemByCategory (DmAreas cate){
            // call fragment
            if (mListTableFragment != null) {
                mListTableFragment.filterByAreas(cate);

            }

        }

        private ListTableFragment mListTableFragment;
        private MenuAdapter menuAdapter;

        /**
         * Builds a single header entry for settings, using SETTING_SYSTEM as its id, and wraps the
         * list in a MenuAdapter.
         */
        protected void initDataMenu () {
            MenuModel menuModel = new MenuModel();
            menuModel.setmTitle(getString(R.string.cai_dat));
            menuModel.setType(MenuModel.MENU_HEADER);
            menuModel.setmResImage(R.drawable.setting2);
            menuModel.setId(SETTING_SYSTEM);
            datasMenu.add(menuModel);
            menuAdapter = new MenuAdapter(this, datasMenu);
        }

        private final static int FANPAGE = 1;
        private final static int HUONGDAN = 2;
        private final static int DANHGIAGPLAY = 3;
        private final static int VERSION_CURENT = 4;
        private final static int SETTING_SYSTEM = 5;
        private static final int PAGE_USER = 1;
        private static final int COUNT_DONW = 2000;


        /**
         * Backing list for menuAdapter; initDataMenu appends to it on each call.
         */
        private ArrayList<MenuModel> datasMenu = new ArrayList<>();

        @Override
        public boolean onCreateOptionsMenu (Menu menu){
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.activity_main, menu);

            // Search wiring is wrapped in a try so a missing search item or action view still lets
            // the menu inflate.
            try {

                SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Every keystroke is forwarded to the fragment. Returning true only when a
                        // fragment exists marks the change as handled.
                        if (mListTableFragment != null) {
                            mListTableFragment.getSearch(newText);
                            return true;
                        }
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.onCreateOptionsMenu(menu);
        }

        @Override
        public boolean onOptionsItemSelected (MenuItem item){
            // Home button asks to log out
            if (item.getItemId() == android.R.id.home) {
                new DialogYesNo(this) {

                    @Override
                    public String getMessage() {
                        return getString(R.string.mess_log_out);
                    }

                    @Override
                    public void setActionYes() {
                        Utilities.saveLogin(getContext(), null);
                        startActivity(new Intent(TableListActivity.this, LoginActivity.class));
                    }

                    @Override
                    public void setActionNo() {
                        dismiss();
                    }

                    @Override
                    public String getHeader() {
                        return null;
                    }
                }.show();
                return true;
            } else if (item.getItemId() == R.id.check_table) {
                // Opening the table check requires the user's delete-opening-table permission;
                // users without it get an error toast instead.
                if (mGlobalVariable.getCurrentUser(this).getPermissionDelOpeningTable()) {
                    showCheckTable();
                } else {
                    ToastUtil.makeText(this, R.string.err_per_del_table_opening);
                }

            } else if (item.getItemId() == R.id.check_cate_food) {
                showListFoodCategory();
            }

            // All items, the handled ones included, still pass to the superclass.
            return super.onOptionsItemSelected(item);
        }

        /**
         * Shows the opening-table dialog fragment with a dismiss callback that does nothing, so
         * closing it triggers no refresh here.
         */
        protected void showCheckTable () {
            DialogTableOpeningFragment fragment = DialogTableOpeningFragment.newInstance(new DialogTableOpeningFragment.OnOpenTableDismiss() {
                @Override
                public void onDismiss() {


                }
            });


            fragment.show(getSupportFragmentManager(), TAG);
        }

        @Override
        public void onBackPressed () {
            return;
        }

        @Override
        public void onRequestPermissionsResult ( int permsRequestCode, String[]
        permissions, int[] grantResults){
            // Permission results go to the framework first and then to the PermissionBussiness
            // instance created in initAction.
            super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);

            mPermissionBussiness.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        }

        boolean isTouchTwoTimes = false;

        @Override
        protected void onResume () {
            super.onResume();
            // Resets the badge count to zero each time the screen comes to the front.
            Utilities.showBadge(0);
            // Passing 0 and 0 turns off the transition animation.
            overridePendingTransition(0, 0);
            config.putString("", "FRAGMENT_LIST_TABLE");
            // The receiver is registered only while resumed and unregistered in onPause, so
            // broadcasts sent in the background do not refresh this screen.
            LocalBroadcastManager.getInstance(this).registerReceiver(onNotice,
                    new IntentFilter("BROAD_TABLE_ORDER"));
            // Refreshes the requests on return only if the last count was positive; a count of
            // zero waits for a broadcast instead.
            if (countService > 0) {
                getServiceRequest();
            }
        }

        @Override
        protected void onPause () {
            super.onPause();
            // Stops any looping ring when the screen leaves the foreground, along with removing
            // the receiver.
            App.getInstance().getmRingBussiness().stopRing();
            LocalBroadcastManager.getInstance(this).unregisterReceiver(onNotice);
        }

        @Override
        public void onDestroy () {
            super.onDestroy();

        }

        private static final long TIME_OUT_5MIN = 5 * 60 * 1000;

        /**
         * Shows every food category with its current visibility as a multi-choice list. The method
         * returns at once when there are no categories.
         */
        protected void showListFoodCategory () {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // add a checkbox list

            if (mGlobalVariable.getListFoodCategory().size() == 0) {
                return;
            }
            final boolean[] checkedItems = new boolean[mGlobalVariable.getListFoodCategory().size()];
            final ArrayList<String> listCateStr = new ArrayList<>();
            for (int i = 0; i < mGlobalVariable.getListFoodCategory().size(); i++) {
                DmFoodCategory cate = mGlobalVariable.getListFoodCategory().get(i);
                listCateStr.add(cate.getItemTypeName());
                checkedItems[i] = cate.getIsShow();
            }
            Log.i(TAG, Utilities.getGson().toJson(listCateStr));
            Log.i(TAG, "arrNameSize" + listCateStr.toArray(new String[0]).length + "/CheckSize " + checkedItems.length);
            // The dialog writes each toggle into checkedItems, the array passed here, which is why
            // the OK handler reads that array and not the listener's arguments.
            builder.setMultiChoiceItems((String[]) listCateStr.toArray(new String[0]), checkedItems, new DialogInterface.OnMultiChoiceClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                }
            });
// add OK and Cancel buttons

            builder.setCancelable(false);
            builder.setTitle(R.string.action_check_cate_food);
            builder.setPositiveButton(R.string.btn_dongy, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Joins the ids of the checked categories with commas and trims the trailing
                    // comma. For example, checked ids 3 and 7 give "3,7," and then "3,7"; with
                    // nothing checked it stays "".
                    String cateCheck = "";

                    for (int i = 0; i < checkedItems.length; i++) {
                        if (checkedItems[i]) {
                            DmFoodCategory foodCategory = mGlobalVariable.getListFoodCategory().get(i);
                            cateCheck += foodCategory.getItemTypeId()+",";

                        }
                    }
                    if (cateCheck.endsWith(",")) {
                        cateCheck = cateCheck.substring(0, cateCheck.length() - 1);
                    }

                    // Saves the visible-category list, then lets the global variable re-evaluate
                    // which categories to show.
                    config.putString("KEY_LIST_SHOWING_CATEGORY", cateCheck);
                    mGlobalVariable.checkShowCategory();
                }
            });
            builder.setNegativeButton(R.string.btn_huy, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                }
            });
            builder.create().show();
        }

        /**
         * Runs on "BROAD_TABLE_ORDER" while resumed. With the flag on, it loads tables first if
         * none are held, since that load continues into the request fetch; otherwise it refreshes
         * requests directly.
         */
        BroadcastReceiver onNotice = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // intent can contain anydata
                intent.getStringExtra("value");
                if(config.getBoolean("KEY_UI_RS", false)) {
                    Log.e("boadcast: ", "tablelist");
                    if(mDatasResult.size() == 0) {
                        getListTable();
                    } else {
                        getServiceRequest();
                    }

                    ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
                    ActivityManager.getMyMemoryState(myProcess);
                    // Foreground means importance is exactly IMPORTANCE_FOREGROUND. Every other
                    // level counts as background.
                    boolean isInBackground = myProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    Log.e("isInBackground", "isInBackground: "+isInBackground);
                    // Only in the foreground does it clear all of the app's notifications, 5000 ms
                    // later.
                    if(!isInBackground) {
                        // Clear notifications after a short delay
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        NotificationManager nMgr = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                                        nMgr.cancelAll();
                                    }
                                },
                                5000);
                    }
                }

            }
        };

        /**
         * Asks Firebase for the instance token and sends it in a device update. Failure is logged
         * and skips the update, and a missing result yields an empty token.
         */
        private void getTokenFireBase() {

            try {
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                            @Override
                            public void onComplete(Task<InstanceIdResult> task) {
                                if (!task.isSuccessful()) {
                                    android.util.Log.w(TAG, "getInstanceId failed", task.getException());
                                    return;
                                }


                                String notifyToken = "";
                                if(task !=null && task.getResult()!= null && task.getResult().getToken()!=null) {
                                    notifyToken = task.getResult().getToken();
                                }
                                apiDeviceUpdate(notifyToken);
                                Log.e(TAG, "TOKEN FIREBASE: "+notifyToken);
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Registers the device with its type, Android ID, POS name and store id. The request goes
         * out only when the flag is on and the POS config id is above zero.
         */
        private void apiDeviceLogin() {
            if(!config.getBoolean("KEY_UI_RS", false) || mGlobalVariable.getSystemvar(getApplicationContext()).getPosConfig() == null || mGlobalVariable.getSystemvar(getApplicationContext()).getPosConfig().getId() <= 0) {
                return;
            }
            DmGetToken getToken = new DmGetToken();
            getToken.setDeviceType("ANDROID");
            getToken.setDeviceId(android.provider.Settings.Secure.getString(this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
            getToken.setBrandId(mGlobalVariable.getSystemvar(getApplicationContext()).getPosConfig().getPos_Name());
            getToken.setStoreId(mGlobalVariable.getSystemvar(getApplicationContext()).getPosConfig().getId()+"");
            String jsonInString = new Gson().toJson(getToken);
            Log.e("json device: ", "aaaa: "+jsonInString);
            // On success it starts the Firebase token request and then handles the login result;
            // on failure, callBackToken gets null and the chain stops.
            new WSRestFull(getApplicationContext()).apiSendDeviceLogin(jsonInString, hv -> {
                getTokenFireBase();
                callBackToken(hv);
            }, e -> {
                callBackToken(null);
                e.printStackTrace();
            });
        }


        /**
         * Same payload as device login plus the notification token, with the same flag and POS-id
         * guard. The response is ignored.
         */
        private void apiDeviceUpdate(String notifyToken) {
            DmGetToken getToken = new DmGetToken();
            getToken.setNotifyToken(notifyToken);
            getToken.setDeviceType("ANDROID");
            getToken.setDeviceId(android.provider.Settings.Secure.getString(this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
            getToken.setBrandId(mGlobalVariable.getSystemvar(getApplicationContext()).getPosConfig().getPos_Name());
            getToken.setStoreId(mGlobalVariable.getSystemvar(getApplicationContext()).getPosConfig().getId()+"");
            String jsonInString = new Gson().toJson(getToken);
            Log.e("json device: ", "aaaa: "+jsonInString);
            if(!config.getBoolean("KEY_UI_RS", false) || mGlobalVariable.getSystemvar(getApplicationContext()).getPosConfig() == null || mGlobalVariable.getSystemvar(getApplicationContext()).getPosConfig().getId() <= 0) {
                return;
            }
            new WSRestFull(getApplicationContext()).apiSendDeviceUpdate(jsonInString, hv -> {

            }, e -> e.printStackTrace());
        }

        /**
         * Saves the returned access token and only then loads tables, so later calls can use the
         * saved token. Null does nothing.
         */
        private void callBackToken(DmTokenHV model) {
            if(model != null) {
                Utilities.saveTokenHV(getApplicationContext(), model.getPdaAccessToken());
                Log.i("tokenhv: ", Utilities.loadTokenHV(getApplicationContext()));
                getListTable();
            }
        }

        /**
         * Both outcomes go to loadSuccTable; on error it gets null, which leaves the table list
         * empty.
         */
        private void getListTable() {
            WSRestFull generateWS = new WSRestFull(this);
            generateWS.getTables(new Response.Listener<TableParser>() {
                @Override
                public void onResponse(TableParser paser) {
                    loadSuccTable(paser);
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError e) {
                    loadSuccTable(null);
                }
            });
        }

        /**
         * Replaces mDatasResult (cleared even on error) and always goes on to fetch service
         * requests, which are matched against these tables.
         */
        private void loadSuccTable(TableParser paser) {
            mDatasResult.clear();
            if(paser!= null) {
                mDatasResult.addAll(paser.getDatas());
            }
            Log.e("mDatasResult", "mDatasResult size: "+mDatasResult.size());
            getServiceRequest();
        }

        /**
         * Finds a loaded table by exact name and returns a new empty DmTable rather than null when
         * none matches. callBack therefore compares the names again to tell a real match apart.
         */
        private DmTable getTableByTableName(String table_name) {
            for(DmTable dmTable : mDatasResult) {
                if(table_name.equals(dmTable.getTableName())) {
                    return dmTable;
                }
            }

            return new DmTable();
        }

        /**
         * Tables from the last getTables call; they are used for matching requests and are passed
         * to the tablet request screen.
         */
        private ArrayList<DmTable> mDatasResult = new ArrayList<>();

        /**
         * Sum of request totals from the last callBack; onResume checks it to decide whether to
         * refresh.
         */
        private int countService = 0;
        private void getServiceRequest() {
            WSRestFull generateWS = new WSRestFull(this);
            generateWS.apiServiceRequestListTable(new Response.Listener<ServiceRequestListTablePaser>() {
                @Override
                public void onResponse(ServiceRequestListTablePaser paser) {
                    // Hands the parsed result straight to callBack; on error, callBack gets null.
                    callBack(paser.getResult());

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    callBack(null);
                    e.printStackTrace();
                }
            });
        }

        /**
         * Resets the count and hides the badge, then keeps only the requests whose table name
         * matches a loaded table. For example, matching rows with totals 2 and 3 make the count 5
         * and show the badge; a null or empty list leaves it at 0.
         */
        private void callBack(ArrayList<DmServiceRequestListTable> listTables) {
            countService = 0;
            mCountService.setVisibility(View.GONE);
            ArrayList<DmServiceRequestListTable> mDatas = new ArrayList<>();
            boolean isHaveData = false;
            if(listTables != null && listTables.size() > 0) {
                for(DmServiceRequestListTable requestListTable : listTables) {
                    DmTable dmTable =  getTableByTableName(requestListTable.getTable_name());
                    if(requestListTable.getTable_name().equals(dmTable.getTableName())) {
                        mDatas.add(requestListTable);

                        isHaveData = true;
                    }
                }

                for(DmServiceRequestListTable request : mDatas) {
                    countService += request.getTotal();
                }
                if(countService > 0) {
                    mCountService.setVisibility(View.VISIBLE);
                }
            }

            Log.e("isHaveData: ", "isHaveData: "+isHaveData);
            // Any matched request starts the looping ring; no match stops it, so each refresh sets
            // the ring state again.
            if(isHaveData) {
                App.getInstance().getmRingBussiness().openRingLoop();
            } else {
                App.getInstance().getmRingBussiness().stopRing();
            }

            // Text is set even when the count is zero, but the badge then stays hidden.
            mCountService.setText(countService+"");

        }
    }
