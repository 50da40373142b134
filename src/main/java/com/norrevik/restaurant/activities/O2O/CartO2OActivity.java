/*
 * Shows the online orders passed in the intent for one table as an expandable list, with one group
 * per order holding its sale lines, and lets staff edit or delete lines, cancel one order, cancel
 * all of them, or confirm all of them. Setup reads the table, the sale response and the order list
 * from intent extras. convertOrderNhanDo then fills listDataHeader and listDataChild, keyed by a
 * 1-based orderTime string, and the adapter displays these lists in place. Line edits act on the
 * group held in mOrderSeleted, which expanding a group sets. Confirming feeds the lines into
 * CartBussiness and posts the sale with setSale2, then rewrites the orders' items and states and
 * posts them with apiConfirmOrder, after which releaseTable frees the table and, on success,
 * finishes the activity.
 */
package com.norrevik.restaurant.activities.O2O;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.GA;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.activities.TableListActivity;
import com.norrevik.restaurant.activities.tablet.TableListTabletActivity;
import com.norrevik.restaurant.adapter.ExpandableOrderAdapter;
import com.norrevik.restaurant.bussiness.CartBussiness;
import com.norrevik.restaurant.bussiness.CheckOffItemBussiness;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.dialog.DialogCancelReson;
import com.norrevik.restaurant.dialog.DialogYesNo;
import com.norrevik.restaurant.dialog.fragment.DialogContextFragment;
import com.norrevik.restaurant.fragment.dialog.DialogEditSaleDetailO2OFragment;
import com.norrevik.restaurant.fragment.tablet.OrderTaTabletFragment;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.model.DmComboInfo;
import com.norrevik.restaurant.model.DmEmployee;
import com.norrevik.restaurant.model.DmHvItem;
import com.norrevik.restaurant.model.DmHvSale;
import com.norrevik.restaurant.model.DmHvSaleList;
import com.norrevik.restaurant.model.DmItemFood;
import com.norrevik.restaurant.model.DmSale;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.model.SetSaleResult2;
import com.norrevik.restaurant.paser.GetSaleResponseParser;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.ConvertUtil;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class CartO2OActivity extends BaseActivity {
    private static final String TAG = "CartO2OActivity";
    private ImageView mBack;
    private TextView orderId;
    /**
     * Copied from the current table in checkTable and sent to setSale2 next to the table id.
     */
    private String areaIdPrint;
    private String tableIdPrint;
    /**
     * Session id from the sale response, passed unchanged to setSale2.
     */
    private String sessionID;
    private DmTable mDmTable;
    private GlobalVariable mGlobalVariable;
    private ProgressDialog dialog;
    /**
     * Sale header from the response. setSale2 may rewrite its Extra_Id_2 and Pr_Key_Ht_Folio, and
     * releaseTable uses its Dinner_Table_Id.
     */
    private DmSale mSaleInfo;
    private ExpandableListView lvExp;
    /**
     * Group that line edits, deletes and adds work on; every such method looks up its list with
     * listDataChild.get(mOrderSeleted.getOrderTime()). The add methods show a toast instead of
     * adding while it is null.
     */
    private DmHvSale mOrderSeleted;
    /**
     * Groups in display order. convertOrderNhanDo adds the very DmHvSale objects from mDmHvSale,
     * so state set on these entries also appears in the JSON built from mDmHvSale.
     */
    private List<DmHvSale> listDataHeader = new ArrayList<>();
    /**
     * Maps each group's orderTime to its lines. The adapter is built over this same map instance,
     * so changes made in place show after notifyDataSetChanged.
     */
    private HashMap<String, List<DmSaleDetail>> listDataChild = new HashMap<>();

    private ExpandableOrderAdapter mExpandableOrderAdapter;
    /**
     * Order list from the KEY_SALE_ORDERHV extra; postSaleOrderNhanDo rewrites and posts it, and
     * setSale2 reads the partner id of its first order.
     */
    private DmHvSaleList mDmHvSale;

    private TextView mHuy, mConfirm;
    private List<DmHvItem> AllHvItem = new ArrayList<>();
    private CartBussiness mCartBussiness;
    /**
     * Stays null unless the Check_Time_Out_Of_Stock setting is positive; it is handed to the edit
     * dialog and to combo expansion as is.
     */
    private CheckOffItemBussiness mCheckOffItemBussiness = null;

    /**
     * Filled from the response's sale details and passed by reference, together with
     * mPendingDetails, to the CartBussiness constructor.
     */
    private ArrayList<DmSaleDetail> mHistorySaleDetails = new ArrayList<>();
    private ArrayList<DmSaleDetail> mPendingDetails = new ArrayList<>();
    private DialogContextFragment mContextFragment;
    /**
     * Read from the IS_KEY_ORDER_NHANDO extra, false when absent. It gates checkItemO2OExclude and
     * picks which analytics labels setSale2 logs.
     */
    private boolean is_nhando_order;
    private TextView mMenu;
    private GetSaleResponseParser mSaleResponse;
    /**
     * Set to 1 by initViewNhanDo; setSale2 sends -1 in its place when it is still 0.
     */
    private int mNumberBill = 0;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGlobalVariable = App.getInstance().getmGlobalVariable();

        setContentView(R.layout.cart_o2o_phone_activity);
        // checkTable reads all intent extras and fails when the table, the sale response or its
        // sale is missing. finish() only marks the activity for closing, so the statements below
        // still run in this call.
        if (!checkTable()) {
            finish();
        }
        // findView ends with initViewNhanDo, which builds the list from mDmHvSale, so checkTable
        // has to run first to set that field.
        findView();
        initClick();

        mSaleResponse = (GetSaleResponseParser) getIntent().getSerializableExtra("KEY_SALE_INFO");

        // The history list is filled before CartBussiness is created and is passed by reference,
        // so CartBussiness sees these details.
        mHistorySaleDetails.clear();
        if (mSaleResponse != null && mSaleResponse.getSaleDetails() != null) {
            mHistorySaleDetails.addAll(mSaleResponse.getSaleDetails());
        }

        // Needs mSaleInfo and mDmTable, which checkTable set.
        mCartBussiness = new CartBussiness(this, mSaleInfo, mDmTable, mHistorySaleDetails, mPendingDetails);

        // The out-of-stock checker exists only when the setting is above zero; with 0 the field
        // stays null and callers receive null.
        if (mGlobalVariable.getSystemvar(this).getCheck_Time_Out_Of_Stock() > 0) {
            mCheckOffItemBussiness = new CheckOffItemBussiness(CartO2OActivity.this, mGlobalVariable.getSystemvar(this).getCheck_Time_Out_Of_Stock());
        }
    }

    /**
     * Runs after findView, so the listeners set here replace the ones initViewNhanDo put on mHuy
     * and mConfirm; both sets call the same methods.
     */
    private void initClick() {
        mBack.setOnClickListener(v -> checkBack());
        mHuy.setOnClickListener(v -> {
            CancelSaleOrderNhanDo();
        });
        mConfirm.setOnClickListener(v -> {
            setSaleOrderNhanDo();
        });
        mMenu.setOnClickListener(v -> {
            openMenu();
        });
    }

    private void openMenu() {
    }

    /**
     * Returns every incoming order to the open/WAIT_CONFIRM state. For each order it builds a
     * fresh DmHvSale carrying only the id, the two states and device info, posts the batch with
     * apiConfirmOrder, and then releases the table.
     */
    private void checkBack() {
        DmHvSaleList hvSaleList = new DmHvSaleList();
        for (DmHvSale hvSale : mDmHvSale.getListSale()) {
            ArrayList<DmHvSale> listItem = new ArrayList<>();
            DmHvSale dmHvSale = new DmHvSale();
            dmHvSale.setOrderState("open");
            dmHvSale.setStatus("WAIT_CONFIRM");
            dmHvSale.set_id(hvSale.get_id());
            DmEmployee currentUser = Utilities.loadAccount(CartO2OActivity.this);
            if (currentUser != null) {
                // Device name and avatar come from the logged-in account only when the sale lacks
                // them and the account has them.
                if (TextUtils.isEmpty(dmHvSale.getProcess_device_name()) && !TextUtils.isEmpty(currentUser.getProcess_device_name())) {
                    dmHvSale.setProcess_device_name(currentUser.getProcess_device_name());
                }
                if (TextUtils.isEmpty(dmHvSale.getProcess_device_avatar()) && !TextUtils.isEmpty(currentUser.getProcess_device_avatar())) {
                    dmHvSale.setProcess_device_avatar(currentUser.getProcess_device_avatar());
                }
            }

            listItem.add(dmHvSale);
            // On the first pass the holder gets the one-item list as its list; later passes append
            // to it, so the holder ends up with one entry per order.
            if (hvSaleList.getListSale() != null) {
                hvSaleList.getListSale().addAll(listItem);
            } else {
                hvSaleList.setListSale(listItem);
            }
        }
        // The JSON carries only the fields set above, not the items of the orders.
        String json = new Gson().toJson(hvSaleList);
        Log.e("json: ", "aaa:" + json);
        dialog = CustomProgressDialog.show(CartO2OActivity.this, "", getString(R.string.loading), true, true);
        WSRestFull mService = new WSRestFull(CartO2OActivity.this);
        mService.apiConfirmOrder(json, new Response.Listener<DmHvSale>() {
            @Override
            public void onResponse(DmHvSale response) {
                // Success and failure both broadcast a refresh and release the table, so leaving
                // goes ahead even when the confirm call fails; failure also shows a toast.
                dialog.dismiss();
                Utilities.sendBroad(getBaseContext(), "BROAD_SERVICE_REQEST_PHONE", "REFRESH");
                releaseTable();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Utilities.sendBroad(getBaseContext(), "BROAD_SERVICE_REQEST_PHONE", "REFRESH");
                Toast.makeText(getBaseContext(), getString(R.string.title_erorconnect), Toast.LENGTH_SHORT).show();
                releaseTable();
            }
        });
    }

    /**
     * Reads the extras in a fixed order and stops at the first missing piece. The area and table
     * ids are set before the response check, while mDmHvSale and is_nhando_order are set only when
     * a response exists.
     */
    private boolean checkTable() {
        mDmTable = (DmTable) getIntent().getSerializableExtra("KEY_CURENT_TABLE");
        if (mDmTable == null) {
            return false;
        }
        areaIdPrint = mDmTable.getAreaId();
        tableIdPrint = mDmTable.getTableId();
        mSaleResponse = (GetSaleResponseParser) getIntent().getSerializableExtra("KEY_SALE_INFO");
        if (mSaleResponse == null) {
            return false;
        }
        mDmHvSale = (DmHvSaleList) getIntent().getSerializableExtra("KEY_SALE_ORDERHV");
        is_nhando_order = getIntent().getBooleanExtra("IS_KEY_ORDER_NHANDO", false);
        // A response without a sale fails the check, so sessionID and mSaleInfo are left unset.
        if (mSaleResponse.getSale() == null) {
            return false;
        }
        sessionID = mSaleResponse.getSessionId();
        mSaleInfo = mSaleResponse.getSale();
        return true;
    }

    /**
     * mNumberBill becomes 1, so setSale2 sends 1 rather than -1. The adapter is created before the
     * lists are cleared, and since it holds the same list and map instances, clearing them empties
     * what it shows.
     */
    private void initViewNhanDo() {
        mNumberBill = 1;
        initExpand();
        listDataHeader.clear();
        listDataChild.clear();
        AllHvItem.clear();
        if (mDmHvSale != null) {
            // The total_order text has its #value placeholder replaced by the order count; for
            // three orders it becomes "3".
            orderId.setText(getString(R.string.total_order).replace("#value", mDmHvSale.getListSale().size() + ""));
            convertOrderNhanDo(mDmHvSale.getListSale());
        }
        mHuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelSaleOrderNhanDo();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSaleOrderNhanDo();
            }
        });
    }

    /**
     * Creates the adapter and routes its callbacks. A group's confirm button toggles that group
     * (type 0), its delete button asks for a cancel reason (type 1), a child tap opens the remove
     * menu, a child delete removes the line, and a child edit opens the edit dialog.
     */
    private void initExpand() {
        mExpandableOrderAdapter = new ExpandableOrderAdapter(this, listDataHeader, listDataChild, new ExpandableOrderAdapter.OnItemClick() {
            @Override
            public void onItemClickPotision(int potision, int type) {
                switch (type) {
                    case ExpandableOrderAdapter.ACTION_CONFIRM:
                        orderConfirmOfDelete(potision, 0);
                        break;
                    case ExpandableOrderAdapter.ACTION_DELETE:
                        orderConfirmOfDelete(potision, 1);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onItemClickChild(int potision, DmSaleDetail data) {
                rermoveItemO2O(potision, data);
            }

            @Override
            public void onDeleteItemChild(int potision, DmSaleDetail data) {
                deleteO2OItem(potision, data);
                mExpandableOrderAdapter.notifyDataSetChanged();
            }

            @Override
            public void onEditItemClickChild(final int potision) {
                // The edited line is read from the selected group at potision, so a group has to
                // be selected before editing.
                DmSaleDetail dmSaleDetail = listDataChild.get(mOrderSeleted.getOrderTime()).get(potision);
                DialogEditSaleDetailO2OFragment.OnSaveSaleDetail listener = new DialogEditSaleDetailO2OFragment.OnSaveSaleDetail() {
                    @Override
                    public void onSaveSaleDetail(DmSaleDetail saleDetail, ArrayList<DmSaleDetail> modifiers, int usingHalf, int updateNumber) {
                        // The old quantity goes into OQuantity before the new one is written, so
                        // EditItemO2O can scale dependent lines by new/old; a change from 2 to 4
                        // doubles them.
                        dmSaleDetail.setOQuantity(dmSaleDetail.getQuantity());
                        dmSaleDetail.setQuantity(saleDetail.getQuantity());
                        dmSaleDetail.setNote(saleDetail.getNote());
                        // A quantity of zero or less deletes the line, together with its
                        // dependents, instead of editing it.
                        if (saleDetail.getQuantity() > 0) {
                            EditItemO2O(dmSaleDetail, modifiers, potision);
                        } else {
                            deleteO2OItem(potision, dmSaleDetail);
                        }
                        mExpandableOrderAdapter.notifyDataSetChanged();
                    }
                };
                // The dialog gets a new DmSaleDetail built from the line, and the listener writes
                // the saved values back onto the original object held in the group list.
                DialogEditSaleDetailO2OFragment.newInstance(mDmTable, new DmSaleDetail(dmSaleDetail), listener, 0, mCheckOffItemBussiness).show(getSupportFragmentManager(), TAG);
            }
        });

        lvExp.setDividerHeight(0);
        lvExp.setAdapter(mExpandableOrderAdapter);
        // Keeps only one group open: expanding a group collapses all the others and makes the
        // expanded group the selection.
        lvExp.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < listDataHeader.size(); i++) {
                    if (i != groupPosition) {
                        lvExp.collapseGroup(i);
                    } else {
                        mOrderSeleted = listDataHeader.get(i);
                    }
                }

            }
        });
        lvExp.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                // The selection is cleared only when the map holds exactly one group; with several
                // groups, collapsing leaves mOrderSeleted unchanged.
                if (listDataChild.size() == 1) {
                    mOrderSeleted = null;
                }
            }
        });
    }

    private void findView() {
        mBack = findViewById(R.id.mBack);
        mMenu = findViewById(R.id.mMenu);
        orderId = findViewById(R.id.orderId);
        lvExp = findViewById(R.id.lvExp);
        mHuy = findViewById(R.id.mHuy);
        mConfirm = findViewById(R.id.mConfirm);
        // initViewNhanDo uses lvExp and orderId, so it runs after they are looked up.
        initViewNhanDo();

    }

    /**
     * Decides which dependent lines follow the new quantity. A fixed package line (package id
     * present, fix 1) rescales the other fix lines of its package. Any other line that is not
     * eat-with rescales the eat-with lines directly after it. A non-fixed package line that is
     * eat-with rescales nothing.
     */
    private void EditItemO2O(DmSaleDetail dmSaleDetail, ArrayList<DmSaleDetail> modifiers, int potision) {
        if (Utilities.isNotNull(dmSaleDetail.getPackage_Id())) {
            if (dmSaleDetail.getFix() == 1) {
                updateQuantityItemInFix(potision, dmSaleDetail);
            } else {
                if (dmSaleDetail.getIs_Eat_With() == 0) {
                    updateQuantityItemInEatWith(potision, dmSaleDetail);
                }
            }
        } else {
            if (dmSaleDetail.getIs_Eat_With() == 0) {
                updateQuantityItemInEatWith(potision, dmSaleDetail);
            }
        }
        // Modifiers from the dialog are multiplied by the new main quantity, take the package id
        // and fix flag of the main line, are priced by CartBussiness, and are inserted at
        // potision+1, potision+2 and so on, so they sit right after the edited line. A modifier of
        // 1 under a main line of 3 becomes 3.
        for (int i = 0; i < modifiers.size(); i++) {
            DmSaleDetail childSaleDetail = modifiers.get(i);
            childSaleDetail.setQuantity(childSaleDetail.getQuantity() * dmSaleDetail.getQuantity());
            childSaleDetail.setPackage_Id(dmSaleDetail.getPackage_Id());
            childSaleDetail.setFix(dmSaleDetail.getFix());
            mCartBussiness.CheckTypePriceBeforeAddItem(childSaleDetail);
            addItemToOrderNhanDo(childSaleDetail, (potision + i + 1));
        }
    }

    private void updateQuantityItemInEatWith(int potision, DmSaleDetail dmSaleDetail) {
        // Runs only when the Update_Quantity_Of_Eat_With setting is on.
        if (mGlobalVariable.getSystemvar(this).getUpdate_Quantity_Of_Eat_With()) {
            List<DmSaleDetail> saleDetails = listDataChild.get(mOrderSeleted.getOrderTime());
            // Walks forward from the line after the edited one and stops at the first line that is
            // not eat-with, so only the contiguous eat-with block is touched.
            for (int i = potision + 1; i < saleDetails.size(); i++) {
                DmSaleDetail eatWithItem = saleDetails.get(i);
                if (eatWithItem.getIs_Eat_With() != 1) {
                    break;
                }
                // Each eat-with quantity is scaled by new/old of the main line: with the main line
                // going from 2 to 4, an eat-with line of 3 becomes 6.
                double temp = eatWithItem.getQuantity() * (dmSaleDetail.getQuantity() / dmSaleDetail.getOQuantity());
                eatWithItem.setQuantity(temp);
            }
        }
    }

    /**
     * Scans the whole selected group except the edited index. It scales every fix line with the
     * same package id by new/old, e.g. with the main line going from 1 to 2, each fixed line of 1
     * becomes 2.
     */
    private void updateQuantityItemInFix(int potision, DmSaleDetail dmSaleDetail) {
        List<DmSaleDetail> saleDetails = listDataChild.get(mOrderSeleted.getOrderTime());
        for (int i = 0; i < saleDetails.size(); i++) {
            if (potision != i) {
                DmSaleDetail packageItem = saleDetails.get(i);
                // The package id of each other line is dereferenced here. Lines built by
                // convertItemOrderNhanDo carry an empty string when they have no package.
                if (packageItem.getPackage_Id().equals(dmSaleDetail.getPackage_Id()) && packageItem.getFix() == 1) {
                    double temp = packageItem.getQuantity() * (dmSaleDetail.getQuantity() / dmSaleDetail.getOQuantity());
                    packageItem.setQuantity(temp);
                }
            }
        }
    }

    /**
     * Turns the incoming orders into groups. Each order gets a 1-based orderTime string by
     * position ("1", "2", ...), replacing any earlier value, and that string is its key in
     * listDataChild.
     */
    private void convertOrderNhanDo(List<DmHvSale> dmHvSales) {
        if (dmHvSales == null) {
            return;
        }
        Log.e("object heovang", dmHvSales.size() + "");
        for (int i = 0; i < dmHvSales.size(); i++) {
            DmHvSale data = dmHvSales.get(i);
            Map<String, DmHvSale> map = new HashMap<>();
            data.setOrderTime((i + 1) + "");
            map.put(data.getOrderTime(), data);
            listDataHeader.add(data);
            List<DmSaleDetail> dmSaleDetails = new ArrayList<>();
            for (DmHvItem hvItem : data.getItems()) {
                // Only items with rowState 1 become lines; all other items of the order are left
                // out of the group.
                if (hvItem.getRowState() == 1) {
                    DmItemFood itemDB = mGlobalVariable.getFoodById(hvItem.getItemId());
                    // An item found in the local catalog starts from that catalog entry and is
                    // overlaid with the order's values; an unknown item id is converted straight
                    // from the incoming item.
                    if (itemDB != null) {
                        DmSaleDetail dmItemFood = ConvertUtil.getFromDmFoodItem(itemDB);
                        dmSaleDetails.add(convertItemOrderNhanDo(dmItemFood, hvItem, data));
                    } else {
                        DmSaleDetail detail = ConvertUtil.getFromO2o(hvItem);
                        dmSaleDetails.add(detail);
                    }
                    Log.i("json sale ", "data: " + new Gson().toJson(hvItem));
                }
            }
            listDataChild.put(data.getOrderTime(), dmSaleDetails);
        }
        // Expanding group 0 fires the expand listener, which makes the first order the selection
        // right after loading.
        lvExp.expandGroup(0);
        mExpandableOrderAdapter.notifyDataSetChanged();
    }

    /**
     * Closes any open context dialog before showing a new one. Any choice made in the menu deletes
     * the line, since type and subType are ignored.
     */
    private void rermoveItemO2O(final int potision, DmSaleDetail dmSaleDetail) {
        if (mContextFragment != null) {
            mContextFragment.dismiss();
        }
        mContextFragment = new DialogContextFragment(true, false);
        mContextFragment.setTitle(dmSaleDetail.getItemName());
        mContextFragment.setmItemClick((type, subType) -> {
            deleteO2OItem(potision, dmSaleDetail);
            mExpandableOrderAdapter.notifyDataSetChanged();
        });
        mContextFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * A fixed package line removes every fix line of its package, each together with the eat-with
     * lines that follow it. Every other line is handled by deleteO2OItemNoPackId.
     */
    private void deleteO2OItem(int potision, DmSaleDetail dmSaleDetail) {
        List<DmSaleDetail> saleDetails = listDataChild.get(mOrderSeleted.getOrderTime());
        if (Utilities.isNotNull(dmSaleDetail.getPackage_Id())) {
            if (dmSaleDetail.getFix() == 1) {
                // Removal shifts the list, so the same index is checked again
                int i = 0;
                while (i < saleDetails.size()) {
                    DmSaleDetail packageSale = saleDetails.get(i);
                    if (packageSale.getPackage_Id().equals(dmSaleDetail.getPackage_Id()) && packageSale.getFix() == 1) {
                        deleteO2OPendingItem(i);
                        continue;
                    }
                    i++;
                }
            } else {
                deleteO2OItemNoPackId(potision, dmSaleDetail);
            }
        } else {
            deleteO2OItemNoPackId(potision, dmSaleDetail);
        }
    }


    /**
     * An eat-with line is removed alone. A main line also takes the eat-with lines after it only
     * when the Delete_Eat_With_Item setting is on.
     */
    private void deleteO2OItemNoPackId(int potision, DmSaleDetail dmSaleDetail) {
        if (dmSaleDetail.getIs_Eat_With() == 1) {
            deleteO2OMainFood(potision);
        } else {
            if (mGlobalVariable.getSystemvar(this).getDelete_Eat_With_Item()) {
                deleteO2OPendingItem(potision);
            } else {
                deleteO2OMainFood(potision);
            }
        }
    }

    private void deleteO2OPendingItem(int potision) {
        List<DmSaleDetail> saleDetails = listDataChild.get(mOrderSeleted.getOrderTime());
        int i = potision + 1;
        // Removing at index i shifts the next line into i, so i does not move. For [main, eatWith,
        // eatWith, main2] with potision 0, index 1 is removed twice, then main at 0 goes, leaving
        // [main2].
        while (i < saleDetails.size() && saleDetails.get(i).getIs_Eat_With() == 1) {
            saleDetails.remove(i);
        }
        deleteO2OMainFood(potision);
    }

    /**
     * Every single removal, including each one made inside deleteO2OItem's package loop, reruns
     * the buffet check.
     */
    private void deleteO2OMainFood(int potision) {
        listDataChild.get(mOrderSeleted.getOrderTime()).remove(potision);
        initTypeBuffet();
    }

    /**
     * Runs only when the Is_Type_Buffet setting is on. It scans every line of every group, and the
     * last line found with a non-empty Item_id_exclude supplies both the excluded ids and the name
     * used in the note.
     */
    private void initTypeBuffet() {
        if (mGlobalVariable.getSystemvar(this).getIs_Type_Buffet()) {
            String idItemNoteBuffet = "";
            String nameItemNoteBuffet = "";
            for (DmHvSale dmHvSale : listDataHeader) {
                for (DmSaleDetail saleDetail : listDataChild.get(dmHvSale.getOrderTime())) {
                    if (!TextUtils.isEmpty(saleDetail.getItem_id_exclude())) {
                        idItemNoteBuffet = saleDetail.getItem_id_exclude();
                        nameItemNoteBuffet = saleDetail.getItemName();
                    }
                }
            }
            if (!TextUtils.isEmpty(idItemNoteBuffet)) {
                selectExcludeBuffet(idItemNoteBuffet);
                checkItemO2OExclude(nameItemNoteBuffet, idItemNoteBuffet);
            } else {
                showDialogBuffet();
            }
        }
    }

    private void selectExcludeBuffet(String id_item_exclude) {
    }

    /**
     * Does nothing unless is_nhando_order is set. It first resets every line with a positive
     * quantity to rowState 0 with no buffet note, then marks the lines whose Item_Id is in the
     * comma-separated list.
     */
    private void checkItemO2OExclude(String nameItemNoteBuffet, String idItemNoteBuffet) {
        if (is_nhando_order == true) {
            // For "A,B" the list is [A, B], and any line whose item id equals A or B is marked.
            List<String> idNoteBuffetList = new ArrayList<>(Arrays.asList(idItemNoteBuffet.split(",")));
            for (DmHvSale dmHvSale : listDataHeader) {
                for (DmSaleDetail saleDetail : listDataChild.get(dmHvSale.getOrderTime())) {
                    if (saleDetail.getQuantity() > 0) {
                        saleDetail.setRowState(0);
                        saleDetail.setBuffetNote("");
                    }
                }
            }
            for (DmHvSale dmHvSale : listDataHeader) {
                for (DmSaleDetail saleDetail : listDataChild.get(dmHvSale.getOrderTime())) {
                    for (String note_buffet : idNoteBuffetList) {
                        if (saleDetail.getItem_Id().equals(note_buffet)) {
                            // rowState 3 is what setSaleOrderNhanDo skips and what
                            // postSaleOrderNhanDo sends as removed.
                            saleDetail.setRowState(3);
                            saleDetail.setBuffetNote(getString(R.string.note_is_not_in_buffet).replace("#value", nameItemNoteBuffet));
                        }
                    }
                }
            }
            mExpandableOrderAdapter.notifyDataSetChanged();
            return;
        }
    }

    /**
     * Fills a catalog-based line with the incoming item's values and marks it rowState 0. The raw
     * package id is kept on Package_Id, and the note is derived as set out below.
     */
    private DmSaleDetail convertItemOrderNhanDo(DmSaleDetail item, DmHvItem dmHvItem, DmHvSale dmHvSale) {
        item.setFix(dmHvItem.getFix());
        item.setQuantity(dmHvItem.getQuantity());
        item.setRowState(0);
        item.setDiscount(dmHvItem.getDiscount());
        String packageId = "";
        // The note prefers the item's own note. Failing that, it uses the part of the package id
        // before the first "*": "P12*3" gives "P12".
        if (!TextUtils.isEmpty(dmHvItem.getNote())) {
            packageId = dmHvItem.getNote();
        } else if (!TextUtils.isEmpty(dmHvItem.getPackageId())) {
            packageId = dmHvItem.getPackageId();
            String[] arrTemp = packageId.split("\\*");
            // When that first part is "C", the note stays empty and fix comes from
            // Allow_Edit_Cusmiza_In_Sale (0 when editing is allowed, 1 otherwise), replacing the
            // item's own fix.
            if (!arrTemp[0].equals("C")) {
                packageId = arrTemp[0];
            } else {
                if (mGlobalVariable.getSystemvar(this).getAllow_Edit_Cusmiza_In_Sale()) {
                    item.setFix(0);
                } else {
                    item.setFix(1);
                }
                packageId = "";
            }
        }
        item.setNote(packageId);
        if (!TextUtils.isEmpty(dmHvItem.getPackageId())) {
            item.setPackage_Id(dmHvItem.getPackageId());
        } else {
            item.setPackage_Id("");
        }
        // Prices are truncated to whole units through intValue.
        item.setPrice_Sale(dmHvItem.getPrice().intValue());
        item.setItemPrice(dmHvItem.getPrice().intValue());
        item.setCreatedAt(dmHvItem.getCreatedAt());
        item.setSource(dmHvItem.getSource());
        item.setIs_Eat_With(dmHvItem.getIsEatWith());
        item.setMembershipId(dmHvSale.getMembershipId());
        item.setMembershipName(dmHvSale.getMembershipName());
        item.setMembershipAvatar(dmHvSale.getMembershipAvatar());
        item.setStaffId(dmHvSale.getStaffId());
        item.setStaffName(dmHvSale.getStaffName());
        return item;
    }

    /**
     * Adds an item to the selected group and shows a toast if none is selected. A combo is
     * expanded into lines by CartBussiness. A catalog food becomes a new line appended at the end.
     * A ready DmSaleDetail is inserted at potision when one is given, or appended otherwise.
     */
    private void addItemToOrderNhanDo(Object data, Integer potision) {
        if (mOrderSeleted == null) {
            Toast.makeText(this, getResources().getString(R.string.chuachonnhom), Toast.LENGTH_SHORT).show();
            return;
        }
        if (data instanceof DmComboInfo) {
            addItemCustomizeToOrderNhanDo(mCartBussiness.addComboToOrderNhanDo((DmComboInfo) data, 1.0, mCheckOffItemBussiness, true));
        } else if (data instanceof DmItemFood) {
            DmSaleDetail orderItem = ConvertUtil.getFromDmFoodItem((DmItemFood) data);
            // The current time in milliseconds is the food line's package id, so each line added
            // this way gets its own id.
            orderItem.setPackage_Id("" + System.currentTimeMillis());
            orderItem.setOQuantity(orderItem.getQuantity());
            orderItem.setMembershipId(mOrderSeleted.getMembershipId());
            orderItem.setMembershipName(mOrderSeleted.getMembershipName());
            // Source "PDA" marks lines added here; postSaleOrderNhanDo leaves out such lines once
            // they are at rowState 3.
            orderItem.setSource("PDA");
            // An added line takes the creation time of the group's current last line; in an empty
            // group it keeps the time from the conversion.
            if (listDataChild.get(mOrderSeleted.getOrderTime()).size() > 0) {
                orderItem.setCreatedAt(listDataChild.get(mOrderSeleted.getOrderTime()).get(listDataChild.get(mOrderSeleted.getOrderTime()).size() - 1).getCreatedAt());
            }
            listDataChild.get(listDataChild.get(mOrderSeleted.getOrderTime()).add(orderItem));
            mExpandableOrderAdapter.notifyDataSetChanged();
        } else if (data instanceof DmSaleDetail) {
            DmSaleDetail detail = (DmSaleDetail) data;

            // OQuantity starts equal to the quantity, so a later edit scales from it.
            detail.setOQuantity(detail.getQuantity());
            detail.setMembershipId(mOrderSeleted.getMembershipId());
            detail.setMembershipName(mOrderSeleted.getMembershipName());
            detail.setSource("PDA");
            if (listDataChild.get(mOrderSeleted.getOrderTime()).size() > 0) {
                detail.setCreatedAt(listDataChild.get(mOrderSeleted.getOrderTime()).get(listDataChild.get(mOrderSeleted.getOrderTime()).size() - 1).getCreatedAt());
            }
            if (potision != null) {
                for (String key : listDataChild.keySet()) {
                    if (mOrderSeleted.getOrderTime() == key) {
                        listDataChild.get(key).add(potision, detail);
                    }
                }
            } else {
                listDataChild.get(listDataChild.get(mOrderSeleted.getOrderTime()).add(detail));
            }
            mExpandableOrderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stamps each line with the selected group's membership, the PDA source and the creation time
     * of the group's last line, read before anything is appended so every new line gets the same
     * time, then appends them all. A null list or no selection shows a toast instead.
     */
    private void addItemCustomizeToOrderNhanDo(ArrayList<DmSaleDetail> saleDetailsFromSearchActivity) {
        if (saleDetailsFromSearchActivity == null || mOrderSeleted == null) {
            Toast.makeText(this, getResources().getString(R.string.chuachonnhom), Toast.LENGTH_SHORT).show();
            return;
        }
        for (DmSaleDetail saleDetail : saleDetailsFromSearchActivity) {
            saleDetail.setMembershipName(mOrderSeleted.getMembershipName());
            saleDetail.setMembershipId(mOrderSeleted.getMembershipId());
            saleDetail.setSource("PDA");
            if (listDataChild.get(mOrderSeleted.getOrderTime()).size() > 0) {
                saleDetail.setCreatedAt(listDataChild.get(mOrderSeleted.getOrderTime()).get(listDataChild.get(mOrderSeleted.getOrderTime()).size() - 1).getCreatedAt());
            }
        }
        listDataChild.get(listDataChild.get(mOrderSeleted.getOrderTime()).addAll(saleDetailsFromSearchActivity));
        mExpandableOrderAdapter.notifyDataSetChanged();
    }

    /**
     * Cancels every order, provided at least one group has a line. The yes action sends reason
     * NOT_AVAILABLE and the no action sends OTHERS. Both mark all lines rowState 3, add them to
     * the cart and post the orders without a sale result.
     */
    private void CancelSaleOrderNhanDo() {
        if (!checkDataBeforeSale()) {
            Toast.makeText(this, "Chưa có món", Toast.LENGTH_SHORT).show();
            return;
        }
        DialogCancelReson dialog = new DialogCancelReson(this) {
            @Override
            public String getMessage() {
                return getString(R.string.reson_cancel);
            }

            @Override
            public void setActionYes() {
                for (DmHvSale dmHvSale : listDataHeader) {
                    for (DmSaleDetail saleDetail : listDataChild.get(dmHvSale.getOrderTime())) {
                        saleDetail.setRowState(3);
                        mCartBussiness.addOrderNhanDoToCart(saleDetail);
                    }
                }
                // The qualified name sets the activity's dialog field rather than this dialog, so
                // callbackOrderNhanDo can dismiss the progress dialog once the post completes.
                CartO2OActivity.this.dialog = CustomProgressDialog.show(getContext(), "", getString(R.string.loading), true, true);
                postSaleOrderNhanDo(null, "NOT_AVAILABLE");
                dismiss();
            }

            @Override
            public void setActionNo() {
                for (DmHvSale dmHvSale : listDataHeader) {
                    for (DmSaleDetail saleDetail : listDataChild.get(dmHvSale.getOrderTime())) {
                        saleDetail.setRowState(3);
                        mCartBussiness.addOrderNhanDoToCart(saleDetail);
                    }
                }
                CartO2OActivity.this.dialog = CustomProgressDialog.show(getContext(), "", getString(R.string.loading), true, true);
                postSaleOrderNhanDo(null, "OTHERS");
                dismiss();
            }

            @Override

            public String getHeader() {
                return getString(R.string.lidohuy);
            }

            @Override
            public String getButtonLeft() {
                return null;
            }

            @Override
            public String getButtonRight() {
                return null;
            }
        };
        dialog.show();
    }

    /**
     * Confirms all orders. It adds only lines that are not rowState 3 and have a positive quantity
     * to the cart, lets CartBussiness add note rules and the order list, then posts the sale with
     * action type 0.
     */
    private void setSaleOrderNhanDo() {
        Utilities.countlyEvent(GA.FEATURE, "ORDER", "ORDER_O2O", "", "");
        if (!checkDataBeforeSale()) {
            Toast.makeText(this, "Chưa có món", Toast.LENGTH_SHORT).show();
            return;
        }
        for (DmHvSale dmHvSale : listDataHeader) {
            for (DmSaleDetail saleDetail : listDataChild.get(dmHvSale.getOrderTime())) {
                if (saleDetail.getRowState() != 3 && saleDetail.getQuantity() > 0) {
                    mCartBussiness.addOrderNhanDoToCart(saleDetail);
                }
            }
        }
        mCartBussiness.addNoteRuleToO2O();
        mCartBussiness.addOrderListO2O();
        setSale2(0, "", "", -1, new OrderTaTabletFragment.onResponseSale2() {
            @Override
            public void onResponseSale2(String response) {
                onSetSaleO2OSuccess(response);
            }
        });
    }

    /**
     * Handles the set-sale response. When the result is true, it reloads the details into
     * CartBussiness, posts the order confirmation with the result, and starts the tablet or phone
     * table list right away, without waiting for that post's callback.
     */
    private void onSetSaleO2OSuccess(String response) {
        SetSaleResult2 results;
        try {
            results = new Gson().fromJson(response, SetSaleResult2.class);
            if (results == null) {
                ToastUtil.makeText(CartO2OActivity.this, "Set Sale reponse not correct!");
                Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_O2O", "SERVICE_ERROR", "");
            } else {
                if (results.getResult()) {
                    mCartBussiness.reloadSaleDetails(results.getSaleDetails());
                    postSaleOrderNhanDo(results, null);
                    if (results != null) {
                        if (App.getInstance().isTablet()) {
                            startActivity(new Intent(this, TableListTabletActivity.class));
                        } else {
                            startActivity(new Intent(this, TableListActivity.class));
                        }
                    }
                } else {
                    // The server's message replaces the default close-table error when present. It
                    // is kept in the error field so the anonymous dialog can read it.
                    error = getString(R.string.closetable_error);
                    Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_O2O", "SERVICE_ERROR", "");
                    if (!TextUtils.isEmpty(results.getMessage())) {
                        error = results.getMessage();
                    }
                    DialogYesNo dialogYesNo = new DialogYesNo(CartO2OActivity.this) {
                        @Override
                        public String getMessage() {
                            return CartO2OActivity.this.error;
                        }

                        @Override
                        public void setActionYes() {
                            dismiss();
                        }

                        @Override
                        public void setActionNo() {
                            dismiss();
                        }

                        @Override
                        public String getHeader() {
                            return null;
                        }
                    };
                    // A single-button dialog whose actions both just dismiss it.
                    dialogYesNo.setOneButton();
                    dialogYesNo.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.makeText(CartO2OActivity.this, "Set Sale reponse not correct!");
        }

    }

    /**
     * Holds the failure text for the dialog built in onSetSaleO2OSuccess.
     */
    String error;

    /**
     * Posts the sale with the lines from CartBussiness, sending only those whose rowState is not
     * 0, or every line when the sale is a move. It also sends the count of lines sent and the
     * total count. The callback runs only on a successful response; failures only dismiss the
     * dialog, log and show a toast.
     */
    private void setSale2(final int actionType, final String notePrint, String note, final int number, final OrderTaTabletFragment.onResponseSale2 reponseSale2) {
        ArrayList<DmSaleDetail> tempDetails = new ArrayList<>();
        ArrayList<DmSaleDetail> details = mCartBussiness.getSaleDetailAfterChangeNumber();
        int countColously = 0;
        for (int i = 0; i < details.size(); i++) {
            if (details.get(i).getRowState() != 0 || mSaleInfo.getMove()) {
                tempDetails.add(details.get(i));
                countColously++;
            }
        }
        WSRestFull wsRestFull = new WSRestFull(CartO2OActivity.this);
        dialog = CustomProgressDialog.show(this, "", getString(R.string.loading), true, true);
        int numberBill = mNumberBill;
        // 0 means no bill number was set and is sent as -1; initViewNhanDo sets 1, which is sent
        // as is.
        if (numberBill == 0) {
            numberBill = -1;
        }
        Log.i(TAG, "=========SET_SALE==============" + numberBill + "/" + mNumberBill);

        // Reads the first order's partner id, so the order list has to hold at least one order
        // here.
        if (mDmHvSale != null && mDmHvSale.getListSale().get(0).getPartnerId() != null) {
            mSaleInfo.setExtra_Id_2(mDmHvSale.getListSale().get(0).getPartnerId());
            if (mSaleInfo.getPr_Key_Ht_Folio() != null) {
                StringTokenizer tokenizer = new StringTokenizer(mSaleInfo.getPr_Key_Ht_Folio(), "-");
                // A folio key whose first "-" segment is "00000000" is replaced by the partner id
                // followed by zero segments; for partner id X this gives
                // "X-0000-0000-0000-000000000000".
                if (tokenizer.nextToken().equals("00000000")) {
                    mSaleInfo.setPr_Key_Ht_Folio(mDmHvSale.getListSale().get(0).getPartnerId() + "-0000-0000-0000-000000000000");
                }
            }
        }
        if (!is_nhando_order) {
            Utilities.countlyEvent(GA.FEATURE, "ORDER", "ORDER_NORMAL", "", "");
        }
        wsRestFull.setSale2(mSaleInfo, tempDetails, null, CartO2OActivity.this, countColously, details.size(), getSaleActionType(actionType), numberBill, mDmTable.getTableId(), tableIdPrint, areaIdPrint, notePrint, note, number, 1, 0, sessionID, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.d(TAG, "Response " + response);
                reponseSale2.onResponseSale2(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Exactly one NO_INTERNET event is logged: ORDER_O2O when is_nhando_order is set,
                // ORDER_NORMAL otherwise.
                int temp = 1;
                if (is_nhando_order) {
                    temp = 0;
                    Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_O2O", "NO_INTERNET", "");
                }
                if (temp != 0) {
                    Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_NORMAL", "NO_INTERNET", "");
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.d(TAG, "error " + error.getMessage());
                Toast.makeText(getBaseContext(), getString(R.string.title_erorconnect), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * True as soon as any group has a line; with no groups, or only empty groups, it is false.
     */
    private boolean checkDataBeforeSale() {
        for (DmHvSale dmHvSale : listDataHeader) {
            if (listDataChild.get(dmHvSale.getOrderTime()).size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Type 0 toggles the group at potision and selects it when it opens. Type 1 selects that group
     * first, so deleteCurrentOrder can find it, then asks for a reason: yes sends NOT_AVAILABLE
     * and no sends OTHERS.
     */
    private void orderConfirmOfDelete(final int potision, final int type) {
        if (type == ExpandableOrderAdapter.ACTION_CONFIRM) {
            if (lvExp.isGroupExpanded(potision)) {
                lvExp.collapseGroup(potision);
            } else {
                lvExp.expandGroup(potision);
                mOrderSeleted = listDataHeader.get(potision);
            }
        } else if (type == ExpandableOrderAdapter.ACTION_DELETE) {
            mOrderSeleted = listDataHeader.get(potision);
            DialogCancelReson dialog = new DialogCancelReson(this) {
                @Override
                public String getMessage() {
                    return getString(R.string.reson_cancel);
                }

                @Override
                public void setActionYes() {
                    deleteCurrentOrder(potision, "NOT_AVAILABLE");
                    dismiss();
                }

                @Override
                public void setActionNo() {
                    deleteCurrentOrder(potision, "OTHERS");
                    dismiss();
                }

                @Override

                public String getHeader() {
                    return getString(R.string.lidohuy);
                }

                @Override
                public String getButtonLeft() {
                    return null;
                }

                @Override
                public String getButtonRight() {
                    return null;
                }
            };
            dialog.show();
        }
    }

    /**
     * Cancels only the selected order. It marks that order's lines rowState 3, sets its states to
     * cancelled, fills in device info and the reason on the original object, and posts a list
     * holding just that order.
     */
    private void deleteCurrentOrder(final int potision, String reason) {
        DmHvSaleList hvSaleList = new DmHvSaleList();
        for (DmHvSale hvSale : listDataHeader) {
            if (mOrderSeleted != null) {
                if (mOrderSeleted.getOrderTime().equals(hvSale.getOrderTime())) {
                    for (DmSaleDetail saleDetail : listDataChild.get(hvSale.getOrderTime())) {
                        saleDetail.setRowState(3);
                    }
                    hvSale.setOrderState("cancelled");
                    hvSale.setStatus("CANCELLED");
                    DmEmployee currentUser = Utilities.loadAccount(CartO2OActivity.this);
                    if (currentUser != null) {
                        if (TextUtils.isEmpty(hvSale.getProcess_device_name()) && !TextUtils.isEmpty(currentUser.getProcess_device_name())) {
                            hvSale.setProcess_device_name(currentUser.getProcess_device_name());
                        }
                        if (TextUtils.isEmpty(hvSale.getProcess_device_avatar()) && !TextUtils.isEmpty(currentUser.getProcess_device_avatar())) {
                            hvSale.setProcess_device_avatar(currentUser.getProcess_device_avatar());
                        }
                    }

                    if (reason != null) {
                        hvSale.setReason_canceled(reason);
                    }
                    ArrayList<DmHvSale> listItem = new ArrayList<>();
                    listItem.add(hvSale);
                    hvSaleList.setListSale(listItem);
                }
            }
        }
        String json = new Gson().toJson(hvSaleList);
        Log.i("json: ", json);
        dialog = CustomProgressDialog.show(CartO2OActivity.this, "", getString(R.string.loading), true, true);
        WSRestFull mService = new WSRestFull(CartO2OActivity.this);
        mService.apiConfirmOrder(json, new Response.Listener<DmHvSale>() {
            @Override
            public void onResponse(DmHvSale response) {
                // On success the group is dropped from the header list and the selection cleared;
                // the table is released only when no groups remain. On failure the list is left as
                // it was.
                listDataHeader.remove(potision);
                mExpandableOrderAdapter.notifyDataSetChanged();
                mOrderSeleted = null;
                dialog.dismiss();
                Utilities.sendBroad(getBaseContext(), "BROAD_SERVICE_REQEST_PHONE", "REFRESH");
                if (listDataHeader.size() == 0) {
                    releaseTable();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Utilities.sendBroad(getBaseContext(), "BROAD_SERVICE_REQEST_PHONE", "REFRESH");
                Toast.makeText(getBaseContext(), getString(R.string.title_erorconnect), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rebuilds and posts the order list. It returns at once when there is no list, stamps the sale
     * sign from a successful result, and rewrites every group's items and states from the current
     * lines.
     */
    private void postSaleOrderNhanDo(SetSaleResult2 results, String reason) {
        if (mDmHvSale == null) {
            return;
        }
        if (results != null) {
            for (DmHvSale hvSale : mDmHvSale.getListSale()) {
                hvSale.setSaleSign(results.getSaleSign());
            }
        }
        for (DmHvSale hvSale : mDmHvSale.getListSale()) {
            // Keeps only items with rowState 0 or 3, so the incoming rowState 1 items are dropped
            // before the rebuilt lines are appended.
            for (Iterator<DmHvItem> iterator = hvSale.getItems().iterator(); iterator.hasNext(); ) {
                DmHvItem item = iterator.next();
                if (item.getRowState() == 0 || item.getRowState() == 3) {
                } else {
                    iterator.remove();
                }
            }
        }
        // The header entries are the same objects as in mDmHvSale, so the confirmed states set
        // here go into the posted JSON.
        for (DmHvSale hvSale : listDataHeader) {
            hvSale.setOrderState("confirmed");
            hvSale.setStatus("CONFIRMED");
            DmEmployee currentUser = Utilities.loadAccount(CartO2OActivity.this);
            if (currentUser != null) {
                if (TextUtils.isEmpty(hvSale.getProcess_device_name()) && !TextUtils.isEmpty(currentUser.getProcess_device_name())) {
                    hvSale.setProcess_device_name(currentUser.getProcess_device_name());
                }
                if (TextUtils.isEmpty(hvSale.getProcess_device_avatar()) && !TextUtils.isEmpty(currentUser.getProcess_device_avatar())) {
                    hvSale.setProcess_device_avatar(currentUser.getProcess_device_avatar());
                }
            }

            ArrayList<DmHvItem> listItem = new ArrayList<>();
            for (int i = 0; i < listDataChild.get(hvSale.getOrderTime()).size(); i++) {
                DmSaleDetail saleDetail = listDataChild.get(hvSale.getOrderTime()).get(i);
                DmHvItem item = new DmHvItem();
                item.setIsSubmit(false);
                // Lines added on this device and then marked removed are left out of the rebuilt
                // items.
                if (saleDetail.getSource() != null && saleDetail.getSource().equals("PDA") && saleDetail.getRowState() == 3) {
                    continue;
                }
                if (saleDetail.getRowState() == 3) {
                    item.setRowState(3);
                } else {
                    item.setRowState(0);
                }
                // A quantity of zero forces rowState 3 whatever the line's own state is.
                if (saleDetail.getQuantity() == 0) {
                    item.setRowState(3);
                }
                item.setAmount((int) saleDetail.getAmount());
                item.setQuantity(saleDetail.getQuantity());
                item.setItemTypeId(saleDetail.getItem_Type_Id());
                item.setItemName(saleDetail.getItemName());
                item.setItemId(saleDetail.getItem_Id());
                item.setIsEatWith(saleDetail.getIs_Eat_With());
                // Membership fields are copied unless the line's membership id equals this fixed
                // value.
                if (!"84999999999".equals(saleDetail.getMembershipId())) {
                    item.setMembershipId(saleDetail.getMembershipId());
                    item.setMembershipName(saleDetail.getMembershipName());
                    item.setMembershipAvatar(saleDetail.getMembershipAvatar());
                }
                item.setPrice((int) saleDetail.getItemPrice());
                item.setDiscount(saleDetail.getDiscount());
                // FOC is 1 whenever the line has a positive discount, otherwise 0.
                item.setFoc(saleDetail.getDiscount() > 0 ? 1 : 0);
                item.setCreatedAt(saleDetail.getCreatedAt());
                // Staff id and staff name both take the current user's login name, replacing the
                // values the line held.
                item.setStaffId(mGlobalVariable.getCurrentUser(this).getLoginName());
                item.setStaffName(mGlobalVariable.getCurrentUser(this).getLoginName());
                item.setSource(saleDetail.getSource());
                item.setNote(saleDetail.getNote());
                item.setPackageId(saleDetail.getPackage_Id());
                listItem.add(item);
            }
            for (DmHvSale sale : mDmHvSale.getListSale()) {
                // Matching by orderTime finds the same order object, and the rebuilt items are
                // appended after the kept ones.
                if (hvSale.getOrderTime().equals(sale.getOrderTime())) {
                    sale.getItems().addAll(listItem);
                    break;
                }
            }
        }

        // When every item is rowState 3, or no items remain, all orders are switched from
        // confirmed to cancelled, with the reason when one is given.
        if (checkItemAllDelete()) {
            for (DmHvSale dmHvSale : mDmHvSale.getListSale()) {
                dmHvSale.setOrderState("cancelled");
                dmHvSale.setStatus("CANCELLED");
                if (reason != null) {
                    dmHvSale.setReason_canceled(reason);
                }
            }
        }

        String json = new Gson().toJson(mDmHvSale);
        Log.i("json: ", json);
        WSRestFull mService = new WSRestFull(CartO2OActivity.this);
        // Success and failure both go on to callbackOrderNhanDo, so the table is released even if
        // this post fails.
        mService.apiConfirmOrder(json, new Response.Listener<DmHvSale>() {
            @Override
            public void onResponse(DmHvSale response) {
                callbackOrderNhanDo(results);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getBaseContext(), getString(R.string.title_erorconnect), Toast.LENGTH_SHORT).show();
                callbackOrderNhanDo(results);
            }
        });
    }

    /**
     * Returns false at the first item that is not rowState 3; orders with no items count as all
     * deleted.
     */
    private boolean checkItemAllDelete() {
        for (DmHvSale dmHvSale : mDmHvSale.getListSale()) {
            for (DmHvItem dmHvItem : dmHvSale.getItems()) {
                if (dmHvItem.getRowState() != 3) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Dismisses any open progress dialog before releaseTable stores a new one in the same field,
     * then releases the table and broadcasts a refresh.
     */
    private void callbackOrderNhanDo(SetSaleResult2 saleResult2) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        releaseTable();
        Utilities.sendBroad(this, "BROAD_SERVICE_REQEST_PHONE", "REFRESH");
    }

    /**
     * Shows its own progress dialog in the shared field and asks the server to release the sale's
     * dinner table. Success finishes the activity; failure leaves it open with a network error
     * toast.
     */
    private void releaseTable() {
        dialog = CustomProgressDialog.show(this, "", getString(R.string.loading), true, true);
        new WSRestFull(this).getReleaseTable(mSaleInfo.getDinner_Table_Id(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                try {
                    ToastUtil.makeText(CartO2OActivity.this.getBaseContext(), getString(R.string.error_network2));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showDialogBuffet() {
    }

    /**
     * Maps action 3 to 0 and passes every other value through; within this activity setSale2 is
     * only called with 0.
     */
    private int getSaleActionType(int actionType) {
        if (actionType == 3) {
            return 0;
        } else {
            return actionType;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops the app-wide ring whenever this screen leaves the foreground.
        App.getInstance().getmRingBussiness().stopRing();
    }

    private void selectItem(Object obj, final View view) {
    }

    private void apiGetPriceTimeFrame2(final Object obj, final View view) {
    }
}
