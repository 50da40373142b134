/*
 * Drives the tablet ordering screen: a filtered menu grid, cart lines built from taps, and sales
 * posted through WSRestFull. In the normal mode lines pass through CartBussiness into the shared
 * history and pending lists that the bill filter, totals and payment screen read. With
 * is_nhando_order set, incoming orders become listDataHeader groups whose lines live in
 * listDataChild and are confirmed or cancelled through apiConfirmOrder. newInstance must fill the
 * table, sale and detail fields before onCreate builds CartBussiness. onActivityCreated starts the
 * chain of time-frame content, out-of-stock list, loadData and getSearch that fills the grid, and
 * buffet rules re-prune it after every refill.
 */
package com.norrevik.restaurant.fragment.tablet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.GA;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.SwipeAndDragHelper;
import com.norrevik.restaurant.abs.OnAddNewItem;
import com.norrevik.restaurant.abs.OnItemClickDialogContext;
import com.norrevik.restaurant.abs.OnRemoveVoucher;
import com.norrevik.restaurant.abs.OnStartDragListener;
import com.norrevik.restaurant.activities.TableListActivity;
import com.norrevik.restaurant.activities.tablet.PaymentTabletActivity;
import com.norrevik.restaurant.activities.tablet.TableDetailTabletActivity;
import com.norrevik.restaurant.activities.tablet.TableListTabletActivity;
import com.norrevik.restaurant.adapter.DragSortApdater;
import com.norrevik.restaurant.adapter.ExpandableOrderAdapter;
import com.norrevik.restaurant.adapter.ItemRecyleAdapter;
import com.norrevik.restaurant.adapter.SaleDetailAdapter;
import com.norrevik.restaurant.bussiness.CartBussiness;
import com.norrevik.restaurant.bussiness.CheckOffItemBussiness;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.customview.ItemDragSortController;
import com.norrevik.restaurant.customview.ItemOffsetDecoration;
import com.norrevik.restaurant.customview.ItemUserView;
import com.norrevik.restaurant.dialog.DialogAddNumberBill;
import com.norrevik.restaurant.dialog.DialogBuffet;
import com.norrevik.restaurant.dialog.DialogCancelReson;
import com.norrevik.restaurant.dialog.DialogCheckIn;
import com.norrevik.restaurant.dialog.DialogTokenOrder;
import com.norrevik.restaurant.dialog.DialogYesNo;
import com.norrevik.restaurant.dialog.fragment.DialogContextFragment;
import com.norrevik.restaurant.fragment.BaseFragment;
import com.norrevik.restaurant.fragment.dialog.DialogAddComboFragment;
import com.norrevik.restaurant.fragment.dialog.DialogAddCustomeSaleFragment;
import com.norrevik.restaurant.fragment.dialog.DialogCustomizationsComboNormalFragment;
import com.norrevik.restaurant.fragment.dialog.DialogCustomizationsNorFragment;
import com.norrevik.restaurant.fragment.dialog.DialogEditSaleDetailFragment;
import com.norrevik.restaurant.fragment.dialog.DialogEditSaleDetailO2OFragment;
import com.norrevik.restaurant.fragment.dialog.DialogInputVatFragment;
import com.norrevik.restaurant.fragment.dialog.DialogMergerTableFragment;
import com.norrevik.restaurant.fragment.dialog.DialogMoveTableFragment;
import com.norrevik.restaurant.fragment.dialog.DialogPaxNumberFragment;
import com.norrevik.restaurant.fragment.dialog.DialogSpecialComboFragment;
import com.norrevik.restaurant.fragment.dialog.DialogSpilitTableFragment;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.holder.ItemRecycleHolder;
import com.norrevik.restaurant.holder.SaleDetailHolder;
import com.norrevik.restaurant.model.BuffetChoiceModel;
import com.norrevik.restaurant.model.DefineInfo;
import com.norrevik.restaurant.model.DmComboInfo;
import com.norrevik.restaurant.model.DmDefinePrice;
import com.norrevik.restaurant.model.DmEmployee;
import com.norrevik.restaurant.model.DmFoodCategory;
import com.norrevik.restaurant.model.DmHvItem;
import com.norrevik.restaurant.model.DmHvSale;
import com.norrevik.restaurant.model.DmHvSaleList;
import com.norrevik.restaurant.model.DmItemFood;
import com.norrevik.restaurant.model.DmPriceTimeFrame2;
import com.norrevik.restaurant.model.DmPriceTimeFrameContent;
import com.norrevik.restaurant.model.DmSale;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.DmSalePaymentMethod;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.model.ItemPackageInfo;
import com.norrevik.restaurant.model.ItemSub;
import com.norrevik.restaurant.model.Membership;
import com.norrevik.restaurant.model.Package2;
import com.norrevik.restaurant.model.ReasonInfo;
import com.norrevik.restaurant.model.SetSaleResult2;
import com.norrevik.restaurant.paser.GetSaleResponseParser;
import com.norrevik.restaurant.paser.OrderByTokenParser;
import com.norrevik.restaurant.restful.ChargeCheckResult4;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.ConvertUtil;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.SharedPref;
import com.norrevik.restaurant.util.SortHelper;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.mobeta.android.dslv.DragSortListView;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Built only through newInstance, which assigns the table, sale, session and order fields
 * directly. onCreate and onCreateView dereference mSaleInfo and mDmTable, so a plain constructor
 * call leaves them null and onCreate's catch closes the screen.
 */
public class OrderTaTabletFragment extends BaseFragment implements OnStartDragListener {

    /**
     * Synthetic category id for the "all" entry. initDataCategory and filterListItemByCategory
     * compare against the same literal text, so changing this constant alone would not change
     * their matching.
     */
    public static final String CATEGORY_ALL = "ALL_ID_FILTER";
    private static final String SPECIAL_COMBO = "SPECIAL_COMBO";
    private static final String COMBO = "COMBO";
    private final int TABHISTORY = 1;
    private final int TABPENDING = 2;
    private final int ADD_CUSTOM_ITEM = 1;
    private final int ADD_MIX_ITEM = 2;
    /**
     * Current cart tab: 1 shows mHistorySaleDetails and 2 shows mPendingDetails. switchTabSale
     * sets it, the edit dialogs receive it, and the sort action refuses to start while it is 1.
     */
    private int mTabSale = 1;
    protected int mTypeOrder = 0;
    /**
     * Session id taken from the sale response in newInstance; it is sent with every setSale2 and
     * setSale4 call and handed to the payment screen.
     */
    protected String sessionID = "";
    private ExpandableListView lvExp;
    /**
     * Area and table ids sent as the print target. newInstance starts them at the current table,
     * and the move dialogs overwrite them with the destination before calling setSale2.
     */
    protected String areaIdPrint = "";
    protected String tableIdPrint = "";
    /**
     * Working menu rebuilt by loadData from the global catalogue. Its entries are copies made
     * after loadData has written prices onto the catalogue foods, so they carry those prices,
     * while flags such as empty-food are set on the copies only.
     */
    protected ArrayList<DmItemFood> mDatas = new ArrayList<>();//dánh sách VP
    protected ArrayList<DmComboInfo> mComboInfo = new ArrayList<>();//dánh sách VC
    protected ArrayList<Package2> mComboSpecial = new ArrayList<>();//dánh sách combo đặc biệt
    /**
     * Backing list of mItemAdapter, holding foods, combos and special combos mixed together and
     * told apart with instanceof. getSearch and filterListItemByCategory clear and refill it, and
     * selectExcludeBuffet removes entries from it in place.
     */
    protected ArrayList<Object> mDatasResult = new ArrayList<>();//dánh sách VP + VC+VPC để hiển thị ra ngoài
    private ExpandableOrderAdapter mExpandableOrderAdapter;
    private SaleDetailAdapter mSaleDetailAdapter;
    protected RecyclerView mRecyclerView;
    private RecyclerView mRecyclerViewFood;
    private ItemRecyleAdapter mItemAdapter;
    private GridLayoutManager mLayoutManager;
    private SearchView mSearchView;
    protected LayoutInflater inflater;
    private View mCreateCustomer;
    private View mView;
    private View mCloseTablePrintOrder;
    private TextView mActionSortOrder;
    private TextView mActionNumberBill;
    private TextView mCountDichVu;
    private ImageView mDanhSachYeuCauDichVu;
    private View mMoreACtion;
    private View mWrapInfoPrice;
    protected TextView mCartPrice;
    protected TextView mAllQuantity;
    private View mViewPrinter;

    private View viewOrderNormal;
    private View viewOrderNhanDo;
    private TextView orderId;

    private DragSortApdater dragSortAdapter;
    private DragSortListView mListDragSort;
    protected TextView mThanhToanNhanh;//thanh toán nhanh - dưới recyleView
    private ListView mListViewCart;//lít món user đã add vào
    private ItemUserView mItemUserView;
    /**
     * History and pending click handlers built in initView; switchTabSale attaches the one
     * matching the tab to each new SaleDetailAdapter.
     */
    private SaleDetailHolder.OnItemClickSaldetail mOnItemHistoryClickSaldetail, mOnItemPendingClickSaldetail;
    private Membership mMembership;
    /**
     * Sale header from the server response. onCreate, setSale2, setSale4 and releaseTable all read
     * it, and the move, VAT and token flows change its row state and flags before posting.
     */
    private DmSale mSaleInfo;
    protected View mButtonCart;
    private GlobalVariable mGlobalVariable;
    /**
     * Lines already sent to the server. The same list object is handed to CartBussiness, the
     * history adapter, the split dialog and, as JSON, to the payment screen, so it is only ever
     * changed in place.
     */
    private final ArrayList<DmSaleDetail> mHistorySaleDetails = new ArrayList<>();
    /**
     * Lines not yet sent, shared in the same way with CartBussiness, the pending adapter and the
     * drag-sort adapter.
     */
    private final ArrayList<DmSaleDetail> mPendingDetails = new ArrayList<>();
    private final List<DmHvItem> AllHvItem = new ArrayList<>();
    private RadioButton mHistory, mPending;
    private Toolbar toolbar;
    private DmTable mDmTable;
    /**
     * Read from preferences in onCreate; when true, a long press on a food starts the
     * half-and-half flow.
     */
    private boolean usingHalf;
    /**
     * Collects the first half and its extras while the second half is awaited. createAndAddMixItem
     * empties it, and the delete button on the half banner clears it to abandon the pair.
     */
    protected ArrayList<DmSaleDetail> mListHalf;
    private TextView mTextHalfInfo;
    private TextView mConfirm;
    private TextView mHuy;
    /**
     * Shared progress dialog. Every request overwrites it before showing, so a callback dismisses
     * whichever dialog was shown last.
     */
    private ProgressDialog dialog;
    private static final int NUMBER_COL = 4;
    /**
     * The order group currently expanded in the is_nhando_order list. Most edit and add paths
     * index listDataChild with its order time and assume it is set.
     */
    private DmHvSale mOrderSeleted;
    /**
     * Order groups of the is_nhando_order mode. They are the same objects as in mDmHvSale's sale
     * list, so state written to a header also changes the payload that postSaleOrderNhanDo
     * serialises.
     */
    private final List<DmHvSale> listDataHeader = new ArrayList<>();
    /**
     * Child lines per order, keyed by the order time that convertOrderNhanDo rewrites to "1", "2"
     * and so on, so every header has an entry.
     */
    private final HashMap<String, List<DmSaleDetail>> listDataChild = new HashMap<>();
    private CartBussiness mCartBussiness;
    private ItemDragSortController mDragSortController;
    /**
     * Incoming orders passed to newInstance; null in the normal mode, which makes
     * postSaleOrderNhanDo return at once.
     */
    private DmHvSaleList mDmHvSale;
    private ItemTouchHelper mItemTouchHelper;
    private ArrayList<DmFoodCategory> mListCategory;

    private View mControlPrice;
    private View mLayoutCategory;
    private View mLayoutBtnDelete;
    private View mLayoutNotifiHalf;//layout thông báo option món trừ món ăn
    private View mContaint;
    private TextView mCategoryLabel;
    /**
     * Out-of-stock tracker created in onCreate with a count-down interval. Its schedule runs
     * between onResume and onPause, and checkItemOff treats its absence as in stock.
     */
    private CheckOffItemBussiness mCheckOffItemBussiness = null;
    /**
     * Time-frame pricing rules fetched once in reloadData; loadData uses them to flag foods whose
     * price must be looked up on each tap.
     */
    private DmPriceTimeFrameContent dmPriceTimeFrameContent;
    private DialogContextFragment mContextFragment;

    /**
     * Mode flag set by newInstance. True routes adds, deletes and saves to the order groups
     * instead of CartBussiness and hides the bill, more-actions and printer controls.
     */
    private boolean is_nhando_order;
    /**
     * Message shown by the anonymous dialogs in the sale result handlers; it is a field so those
     * dialogs can read it after the handler assigns it.
     */
    String error;

    private View viewQuantity;
    /**
     * Selected bill number. 0 means all bills: totals then cover every line, but edits, adds,
     * sorting and moves are blocked, and the value is sent to the server as -1.
     */
    private int mNumberBill = 0;
    /**
     * Map and list of known bill numbers. The map only guards against duplicates, while the list
     * feeds the bill popup, isMultiNumber, the split dialog and the payment screen.
     */
    private final Map<Integer, Integer> mMapBill = new HashMap<>();
    private final ArrayList<Integer> mListNumberBill = new ArrayList<>();

    /**
     * Search debounce in milliseconds from preferences; 0 makes every keystroke filter
     * immediately.
     */
    private long TIME_SEARCH_DELAY = 0L;
    /**
     * Set once the preset-item prompt has been answered, so rebuilding the view does not offer it
     * again.
     */
    private boolean checkAddDefine = false;
    /**
     * Kept so a successful save can dismiss the move or split dialog.
     */
    DialogMoveTableFragment moveTable;
    DialogSpilitTableFragment spilitTable;

    private final ArrayList<DmSaleDetail> resultSaleDetail = new ArrayList<>();

    /**
     * Applies the buffet rule when the system is in buffet mode. It looks for a buffet line in
     * history, then pending, then the order groups, and the last non-empty comma-separated exclude
     * list found wins. With one found, the grid is pruned and order lines are marked; with none,
     * the buffet picker opens. Example: history holds B1 excluding "X,Y" and pending holds B2
     * excluding "Z"; the rule then uses "Z" with the name B2.
     */
    private void initTypeBuffet() {
        if (mGlobalVariable.getSystemvar(getContext()).getIs_Type_Buffet()) {
            Log.e("mHistorySaleDetails size", "data: " + mHistorySaleDetails.size());
            String item_id_exclude = "";
            String item_name = "";

            for (DmSaleDetail itemDetail : mHistorySaleDetails) {
                Log.e("getItemName", "data: " + itemDetail.getItemName());
                Log.e("getItem_id_exclude", "data: " + itemDetail.getItem_id_exclude());
                if (itemDetail.getItem_id_exclude() != null) {
                    if (!TextUtils.isEmpty(itemDetail.getItem_id_exclude())) {
                        item_id_exclude = itemDetail.getItem_id_exclude();
                        item_name = itemDetail.getItemName();
                    }
                }
            }

            Log.e("mPendingDetails size", "data: " + mPendingDetails.size());
            for (DmSaleDetail itemDetail : mPendingDetails) {
                Log.e("getItemName", "data: " + itemDetail.getItemName());
                Log.e("getItem_id_exclude", "data: " + itemDetail.getItem_id_exclude());
                if (itemDetail.getItem_id_exclude() != null) {
                    if (!TextUtils.isEmpty(itemDetail.getItem_id_exclude())) {
                        item_id_exclude = itemDetail.getItem_id_exclude();
                        item_name = itemDetail.getItemName();
                    }
                }
            }

            // The order groups are scanned after both carts, so in the is_nhando_order mode an
            // order's buffet line overrides any cart line.
            for (final DmHvSale hv_sale : listDataHeader) {
                for (final DmSaleDetail saledetail : listDataChild.get(hv_sale.getOrderTime())) {
                    if (!TextUtils.isEmpty(saledetail.getItem_id_exclude())) {
                        item_id_exclude = saledetail.getItem_id_exclude();
                        item_name = saledetail.getItemName();
                    }
                }
            }
            // An empty result means no buffet has been chosen yet, so the user is made to pick one
            // through a picker that cannot be dismissed.
            if (!TextUtils.isEmpty(item_id_exclude)) {
                selectExcludeBuffet(item_id_exclude);
                checkItemO2OExclude(item_name, item_id_exclude);
            } else {
                showDialogBuffet();
            }
        }
    }

    /**
     * Offers every menu food that carries its own exclude list as a buffet choice, all unselected,
     * with the food's name and price. The callback looks the chosen name up again, sets its
     * default quantity, adds it through the same price lookup a tap uses, and then prunes the grid
     * or marks order lines. Names are the join key, so two foods with the same name resolve to the
     * first in mDatas.
     */
    private void showDialogBuffet() {
        final ArrayList<BuffetChoiceModel> listItemHaveExclude = new ArrayList<>();
        for (final DmItemFood dmItemFood : mDatas) {
            if (dmItemFood.getItem_id_exclude() != null) {
                if (!TextUtils.isEmpty(dmItemFood.getItem_id_exclude())) {
                    listItemHaveExclude.add(new BuffetChoiceModel(dmItemFood.getItemName(), false, dmItemFood.getItemPrice()));
                }
            }
        }
        DialogBuffet dialogBuffet = new DialogBuffet(getContext()) {
            @Override
            public String getHeader() {
                return OrderTaTabletFragment.this.getString(R.string.chon_buffe);
            }

            @Override
            public ArrayList<BuffetChoiceModel> getItem() {
                return listItemHaveExclude;
            }

            @Override
            public void callback(String name, int qty) {
                // validNumberBill returns true when no bill is selected; the callback then leaves
                // without dismissing, so the picker stays open.
                if (validNumberBill()) {
                    return;
                }
                // getItemFoodByName returns the mDatas element itself, so the quantity set below
                // stays on that menu entry for later taps.
                Object object = getItemFoodByName(name);
                if (object instanceof DmItemFood) {
                    ((DmItemFood) object).setQuantityDefault( qty);
                }
                // The view is forwarded only as the anchor of the parent-food sub-item popup, so
                // the null passed here matters only if the chosen food is a parent.
                apiGetPriceTimeFrame2(object, null);

                // The normal mode removes the excluded foods from the grid, while the
                // is_nhando_order mode marks the excluded lines of the incoming orders instead.
                if (!is_nhando_order) {
                    selectExcludeBuffet(getItemFoodByName(name).getItem_id_exclude());
                } else {
                    checkItemO2OExclude(name, getItemFoodByName(name).getItem_id_exclude());
                }
                dismiss();
            }

            @Override
            public void onClick(View v) {

            }
        };

        // Cancel and touch-outside are both disabled, so choosing a buffet is the only way out.
        dialogBuffet.show();
        dialogBuffet.setCanceledOnTouchOutside(false);
        dialogBuffet.setCancelable(false);
    }

    /**
     * In the is_nhando_order mode, first clears earlier marks by returning every line with a
     * positive quantity to row state 0 with no buffet note, then marks each line whose item id
     * appears in the comma list with row state 3 and a note naming the buffet. Clearing first
     * means switching buffets restores lines the old buffet excluded. Example: exclude "I1,I2"
     * with name "B" marks every I1 or I2 line with state 3 and the note text where #value becomes
     * "B".
     */
    private void checkItemO2OExclude(String name, String item_id_exclude) {
        if (is_nhando_order) {
            List<String> items = new ArrayList<>(Arrays.asList(item_id_exclude.split(",")));
            for (final DmHvSale hv_sale : listDataHeader) {
                for (DmSaleDetail saledetail : listDataChild.get(hv_sale.getOrderTime())) {
                    if (saledetail.getQuantity()>0){
                        saledetail.setRowState(0);
                        saledetail.setBuffetNote("");
                    }
                }
            }


            for (final DmHvSale hv_sale : listDataHeader) {
                for (DmSaleDetail saledetail : listDataChild.get(hv_sale.getOrderTime())) {
                    for (String items2 : items) {
                        // Matching is exact string equality, so ids in the list must not carry
                        // spaces around the commas.
                        if (saledetail.getItem_Id().equals(items2)) {
                            saledetail.setRowState(3);
                            saledetail.setBuffetNote(getString(R.string.note_is_not_in_buffet).replace("#value", name));
                        }
                    }

                }
            }
            mExpandableOrderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shrinks the grid for a chosen buffet in two passes. The first removes foods whose id is in
     * the comma-separated exclude list; the second removes every food that has a non-empty exclude
     * list of its own, which takes all buffet choices, the chosen one included, off the grid.
     * Combos and special combos are never removed. Iterators allow removal during the walk without
     * a ConcurrentModificationException. A null list skips both passes but still refreshes the
     * adapter.
     */
    private void selectExcludeBuffet(String item_id_exclude) {
        if (item_id_exclude != null) {
            List<String> items = new ArrayList<>(Arrays.asList(item_id_exclude.split(",")));

            Iterator<Object> iterator = mDatasResult.iterator();
            while (iterator.hasNext()) {
                Object value = iterator.next();

                for (String items2 : items) {
                    if (value instanceof Package2) {
                        android.util.Log.i(TAG, "Package2: ");
                    } else if (value instanceof DmComboInfo) {
                        android.util.Log.i(TAG, "DmComboInfo: ");
                    } else if (value instanceof DmItemFood) {
                        android.util.Log.i(TAG, "DmItemFood: ");
                        if (((DmItemFood) value).getItemId().equals(items2)) {
                            iterator.remove();
                        }
                    }
                }
            }
            Iterator<Object> iterator1 = mDatasResult.iterator();
            while (iterator1.hasNext()) {
                Object value = iterator1.next();
                if (value instanceof Package2) {
                    android.util.Log.i(TAG, "Package2: ");
                } else if (value instanceof DmComboInfo) {
                    android.util.Log.i(TAG, "DmComboInfo: ");
                } else if (value instanceof DmItemFood) {
                    android.util.Log.i(TAG, "DmItemFood: ");
                    if (((DmItemFood) value).getItem_id_exclude() != null) {
                        if (!TextUtils.isEmpty(((DmItemFood) value).getItem_id_exclude())) {
                            iterator1.remove();
                        }
                    }
                }
            }
        }
        mItemAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the first menu food whose name equals the argument exactly, case included, or null
     * when none matches; unlike getFoodById it returns the list element, not a copy.
     */
    private DmItemFood getItemFoodByName(String name) {
        for (final DmItemFood dmItemFood : mDatas) {
            if (dmItemFood.getItemName().equals(name)) {
                return dmItemFood;
            }
        }
        return null;
    }

    /**
     * Sets up the non-view state: preferences, CartBussiness over the shared lists, the
     * guest-count prompt and the out-of-stock tracker. mSaleInfo must already be set by
     * newInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);
            // Retaining the instance keeps the fields newInstance set directly, which are not in
            // an arguments bundle, across configuration changes.
            setRetainInstance(true);
            mGlobalVariable = App.getInstance().getmGlobalVariable();
            SharedPref sharedPref = new SharedPref(mActivity);
            usingHalf = sharedPref.getBoolean("KEY_USING_HAFT", false);
            TIME_SEARCH_DELAY = sharedPref.getLong("KEY_TIME_SEARCH_DELAY", 0);
            Log.i(TAG, "USING_HALF==" + usingHalf);
            inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            mCartBussiness = new CartBussiness(mActivity, mSaleInfo, mDmTable, mHistorySaleDetails, mPendingDetails);

            Log.i(TAG, "======REQUIED_PEOPLE=======" + mGlobalVariable.getSystemvar(mActivity).getRequire_Number_People() + "/" + mSaleInfo.getNumber_People());
            // When the system requires a guest count and the sale has none, the pax dialog opens,
            // and that dialog's close callback releases the table.
            if (mGlobalVariable.getSystemvar(mActivity).getRequire_Number_People() && mSaleInfo.getNumber_People() == 0) {
                showPaxNumberDialog();
            }
            Log.i(TAG, "======>Time out of stock: " + mGlobalVariable.getSystemvar(mActivity).getCheck_Time_Out_Of_Stock());
            /**
             * thời gian tối thiểu là 1s nếu lấy call phải gần 0s thì đảo lại cho nó 1s
             */
            double time_count_down = mGlobalVariable.getSystemvar(mActivity).getCheck_Time_Out_Of_Stock() > 0 ? mGlobalVariable.getSystemvar(mActivity).getCheck_Time_Out_Of_Stock() : 1.0;

            mCheckOffItemBussiness = new CheckOffItemBussiness(mActivity, time_count_down);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Data error " + e.getMessage(), Toast.LENGTH_SHORT).show();
            mActivity.onBackPressed();
        }
    }

    /**
     * Binds the layout's views, switches between the normal cart layout and the order-group layout
     * by mode, starts the membership lookup and sizes the grid. Binding errors are shown as a
     * toast and the view is still returned; initHeightRecyle runs outside the try and needs
     * mRecyclerView and mContaint.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);
        try {
            mRecyclerView = mView.findViewById(R.id.listRecyle);
            mListDragSort = mView.findViewById(R.id.drag_sort_list);
            mContaint = mView.findViewById(R.id.containt);
            mListDragSort = mView.findViewById(R.id.drag_sort_list);

            mLayoutCategory = mView.findViewById(R.id.layout_select_category);
            mCategoryLabel = mView.findViewById(R.id.title_label);

            mListViewCart = mView.findViewById(R.id.listview);
            mRecyclerViewFood = mView.findViewById(R.id.mRecyclerViewFood);
            mControlPrice = mView.findViewById(R.id.control_price);
            mCartPrice = mView.findViewById(R.id.cart_price);
            mThanhToanNhanh = mView.findViewById(R.id.ThanhToanNhanh);
            mButtonCart = mView.findViewById(R.id.ButtonCart);
            mHistory = mView.findViewById(R.id.history);
            mPending = mView.findViewById(R.id.pending);
            toolbar = mView.findViewById(R.id.toolbar);
            mAllQuantity = mView.findViewById(R.id.cart_quantity);
            mMoreACtion = mView.findViewById(R.id.action_more);
            mActionNumberBill = mView.findViewById(R.id.action_number_bill);
            mActionSortOrder = mView.findViewById(R.id.action_sort);
            mCloseTablePrintOrder = mView.findViewById(R.id.printer_order);

            mViewPrinter = mView.findViewById(R.id.viewPrinter);

            // Four columns of menu tiles, with the item decoration adding the standard spacing
            // between them.
            mLayoutManager = new GridLayoutManager(mActivity, 4);
            mRecyclerView.setLayoutManager(mLayoutManager);
            ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(mActivity, R.dimen.standard_margin_2);
            mRecyclerView.addItemDecoration(itemDecoration);
            mListViewCart.setDividerHeight(0);


            mCreateCustomer = mView.findViewById(R.id.cart_add_customer);
            mLayoutNotifiHalf = mView.findViewById(R.id.layout_noti_half);
            mLayoutBtnDelete = mView.findViewById(R.id.layout_right);
            mTextHalfInfo = mView.findViewById(R.id.text_info);
            viewOrderNormal = mView.findViewById(R.id.viewOrderNormal);
            viewOrderNhanDo = mView.findViewById(R.id.viewOrderNhanDo);
            orderId = mView.findViewById(R.id.orderId);
            lvExp = mView.findViewById(R.id.lvExp);
            mHuy = mView.findViewById(R.id.mHuy);
            mConfirm = mView.findViewById(R.id.mConfirm);
            viewQuantity = mView.findViewById(R.id.viewQuantity);
            mDanhSachYeuCauDichVu = mView.findViewById(R.id.mDanhSachYeuCauDichVu);
            mCountDichVu = mView.findViewById(R.id.request_count);

            mDanhSachYeuCauDichVu.setVisibility(View.GONE);
            mCountDichVu.setVisibility(View.GONE);

            // The is_nhando_order layout hides the quantity, bill number, more-actions and printer
            // controls because those actions belong to the normal cart.
            if (!is_nhando_order) {
                viewOrderNormal.setVisibility(View.VISIBLE);
                viewOrderNhanDo.setVisibility(View.GONE);
                viewQuantity.setVisibility(View.VISIBLE);
            } else {
                viewQuantity.setVisibility(View.GONE);
                viewOrderNormal.setVisibility(View.GONE);
                viewOrderNhanDo.setVisibility(View.VISIBLE);
                mActionNumberBill.setVisibility(View.GONE);

                mMoreACtion.setVisibility(View.GONE);
                mViewPrinter.setVisibility(View.GONE);


                // initViewNhanDo needs lvExp, orderId and the cancel and confirm buttons, so it
                // must come after the lookups above.
                initViewNhanDo();
            }

            // A sale with a membership id fetches it and builds the customer chip when it arrives;
            // otherwise the chip is built empty so the check-in dialog can fill it later.
            if (!"".equals(mSaleInfo.getMembership_Id())) {
                getMembership(mSaleInfo.getMembership_Id());
            } else {
                mItemUserView = new ItemUserView(mActivity, mCreateCustomer, null, mCartBussiness);
            }
            // INVISIBLE rather than GONE keeps the button's space in the row.
            if (mGlobalVariable.getSystemvar(mActivity).getShow_Total_On_Order_Screen()) {
                mButtonCart.setVisibility(View.VISIBLE);
            } else {
                mButtonCart.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            ToastUtil.makeText(mActivity, e.getMessage());
            e.printStackTrace();
        }
        initHeightRecyle();
        return mView;
    }

    /**
     * Creates the order-group adapter and routes its callbacks: header confirm toggles the group,
     * header delete cancels the whole order with a reason, a child tap opens the delete menu, and
     * editing works on a copy of the line. The group listeners keep at most one group open and
     * track it in mOrderSeleted, which the child callbacks depend on.
     */
    private void initExpand() {
        mExpandableOrderAdapter = new ExpandableOrderAdapter(mActivity, listDataHeader, listDataChild, new ExpandableOrderAdapter.OnItemClick() {
            @Override
            public void onItemClickPotision(int position, int tyle) {
                switch (tyle) {
                    case ExpandableOrderAdapter.ACTION_CONFIRM:
                        orderConfirmOfDelete(position, 0);
                        break;
                    case ExpandableOrderAdapter.ACTION_DELETE:
                        orderConfirmOfDelete(position, 1);
                        break;
                }
            }

            @Override
            public void onItemClickChild(int pos, DmSaleDetail itemClick) {
                rermoveItemO2O(pos, itemClick);
            }

            @Override
            public void onDeleteItemChild(int pos, DmSaleDetail itemClick) {
                deleteO2OItem(pos, itemClick);
                mExpandableOrderAdapter.notifyDataSetChanged();
            }

            @Override
            public void onEditItemClickChild(int pos) {
                // The dialog gets a copy, so the list line stays untouched if the dialog is
                // cancelled.
                DmSaleDetail item = listDataChild.get(mOrderSeleted.getOrderTime()).get(pos);
                DialogEditSaleDetailO2OFragment.newInstance(mDmTable, new DmSaleDetail(item), new DialogEditSaleDetailO2OFragment.OnSaveSaleDetail() {
                    @Override
                    public void onSaveSaleDetail(DmSaleDetail saleDetail, ArrayList<DmSaleDetail> eatWiths, int usingHalf, int updateNumber) {
                        // The old quantity is saved in OQuantity before the new one is written,
                        // because the eat-with and fixed-package scaling divides the new quantity
                        // by it. Example: 2 changed to 4 doubles each dependent line.
                        item.setOQuantity(item.getQuantity());
                        item.setQuantity(saleDetail.getQuantity());
                        item.setNote(saleDetail.getNote());
                        // A quantity of 0 from the dialog means removal, so the line goes through
                        // the same delete rules as the delete menu.
                        if (saleDetail.getQuantity() > 0) {
                            EditItemO2O(item, eatWiths, pos);
                        } else {
                            deleteO2OItem(pos, item);
                        }
                        mExpandableOrderAdapter.notifyDataSetChanged();
                    }
                }, 0, mCheckOffItemBussiness).show(mActivity.getSupportFragmentManager(), TAG);
            }
        });
        lvExp.setDividerHeight(0);
        lvExp.setAdapter(mExpandableOrderAdapter);
        lvExp.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapsing every other group makes the list an accordion, so mOrderSeleted names
                // the only expanded group.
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
                // The selection is cleared only when there is exactly one order; with several, the
                // last expanded order stays selected after a collapse, so adds still target it.
                if (listDataChild.size() == 1) {
                    mOrderSeleted = null;
                }
            }
        });
    }

    /**
     * Applies an edited line to its dependants. A fixed package member rescales the package's
     * other fixed members, a main line rescales its following eat-with lines, and then the newly
     * chosen eat-with lines are inserted right after the edited line. Each new eat-with quantity
     * is multiplied by the main quantity: with a main quantity of 3 and a sauce chosen once, the
     * sauce line gets 3.
     */
    private void EditItemO2O(DmSaleDetail item, ArrayList<DmSaleDetail> combo, int pos) {
        if (Utilities.isNotNull(item.getPackage_Id())) {
            if (item.getFix() == 1) {
                updateQuantityItemInFix(pos, item);
            } else if (item.getIs_Eat_With() == 0) {
                updateQuantityItemInEatWith(pos, item);
            }
        } else if (item.getIs_Eat_With() == 0) {
            updateQuantityItemInEatWith(pos, item);
        }
        for (int i = 0; i < combo.size(); i++) {
            DmSaleDetail combo_ = combo.get(i);
            combo_.setQuantity(combo_.getQuantity() * item.getQuantity());
            // Each new line's price type is checked by the cart helper before insertion, as for
            // normal cart adds.
            mCartBussiness.CheckTypePriceBeforeAddItem(combo_);
            // Inserting at pos+i+1 keeps the new lines in the dialog's order right after the
            // edited line: the first at pos+1, the second at pos+2.
            addItemToOrderNhanDo(combo_, pos + i + 1);
        }
    }

    /**
     * When the system option allows it, scales the run of eat-with lines directly after the main
     * line by the ratio of new to old main quantity, stopping at the first line that is not
     * eat-with. Example: main 2 changed to 3 turns a sauce of 4 into 4 × 1.5 = 6.
     */
    private void updateQuantityItemInEatWith(int pos, DmSaleDetail item) {
        if (mGlobalVariable.getSystemvar(getContext()).getUpdate_Quantity_Of_Eat_With()) {
            List<DmSaleDetail> items = listDataChild.get(mOrderSeleted.getOrderTime());
            int index = pos;
            while ((index + 1 < items.size()) && (items.get(index + 1).getIs_Eat_With() == 1)) {
                double total = items.get(index + 1).getQuantity() * (item.getQuantity() / item.getOQuantity());
                items.get(index + 1).setQuantity(total);
                index++;
            }
        }
    }

    /**
     * Scales every other fixed line of the same package by the new-to-old ratio, and after each of
     * them the following eat-with lines that have no package id. The edited line at pos is skipped
     * because it already holds the new quantity. Example: members at 1 and 2, with the first
     * changed from 1 to 2, leave the second at 4.
     */
    private void updateQuantityItemInFix(int pos, DmSaleDetail item) {
        List<DmSaleDetail> items = listDataChild.get(mOrderSeleted.getOrderTime());
        for (int i = 0; i < items.size(); i++) {
            if (pos != i) {
                DmSaleDetail item_ = items.get(i);
                if (item_.getPackage_Id().equals(item.getPackage_Id()) && item_.getFix() == 1) {
                    item_.setQuantity(item_.getQuantity() * (item.getQuantity() / item.getOQuantity()));
                    // ăn kèm
                    int index = i;
                    while ((index + 1 < items.size()) && (items.get(index + 1).getIs_Eat_With() == 1) && TextUtils.isEmpty(items.get(index + 1).getPackage_Id())) {
                        items.get(index + 1).setQuantity(items.get(index + 1).getQuantity() * (item.getQuantity() / item.getOQuantity()));
                        index++;
                    }
                }
            }
        }
    }

    /**
     * Callback for setSale2 carrying the server's raw reply text, which onSetSaleSuccess or
     * onSetSaleO2OSuccess parses as JSON.
     */
    public interface onResponseSale2 {
        void onResponseSale2(String result);
    }

    private void dialogConfirmDelete(final int potision) {
        new DialogCancelReson(getContext()) {
            @Override
            public String getHeader() {
                return getString(R.string.lidohuy);
            }

            @Override
            public String getMessage() {
                return getString(R.string.reson_cancel);
            }

            @Override
            public void setActionYes() {
                DmSaleDetail item = listDataChild.get(mOrderSeleted.getOrderTime()).get(potision);
                if (Utilities.isNotNull(item.getPackage_Id())) {
                    if (item.getFix() == 1) {
                        if (item.getIs_Eat_With() == 0) {
                            for (DmSaleDetail item_ : listDataChild.get(mOrderSeleted.getOrderTime())) {
                                if (item_.getPackage_Id().equals(item.getPackage_Id()) && item_.getFix() == 1) {
                                    deteleItemOrderNhanDo(item_);
                                }
                            }
                        } else {
                            deteleItemOrderNhanDo(item);
                        }
                    } else {
                        deteleItemOrderNhanDo(item);
                    }
                } else {
                    deteleItemOrderNhanDo(item);
                }
                dismiss();
            }

            @Override
            public void setActionNo() {
                dismiss();
            }

            @Override
            public String getButtonLeft() {
                return null;
            }

            @Override
            public String getButtonRight() {
                return null;
            }
        }.show();
    }

    private void deteleItemOrderNhanDo(DmSaleDetail item) {
        item.setRowState(3);
        mExpandableOrderAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the header actions of an order group. Confirm toggles its expansion and selects it
     * on expand. Delete selects the order and asks for a reason: both dialog buttons cancel the
     * order, one sending the reason "NOT_AVAILABLE" and the other "OTHERS".
     */
    private void orderConfirmOfDelete(int potision, int type) {
        switch (type) {
            case ExpandableOrderAdapter.ACTION_CONFIRM:
                if (lvExp.isGroupExpanded(potision)) {
                    lvExp.collapseGroup(potision);
                } else {
                    lvExp.expandGroup(potision);
                    mOrderSeleted = listDataHeader.get(potision);
                }
                break;
            case ExpandableOrderAdapter.ACTION_DELETE:
                mOrderSeleted = listDataHeader.get(potision);
                new DialogCancelReson(getContext()) {
                    @Override
                    public String getHeader() {
                        return getString(R.string.lidohuy);
                    }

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
                    public String getButtonLeft() {
                        return null;
                    }

                    @Override
                    public String getButtonRight() {
                        return null;
                    }
                }.show();
                break;
        }
    }

    /**
     * Prepares the is_nhando_order screen. Bill number 1 is fixed so validNumberBill never blocks.
     * The adapter is created before the lists are filled because convertOrderNhanDo expands the
     * first group through it. The cancel and confirm buttons are then wired.
     */
    private void initViewNhanDo() {
        mNumberBill = 1;
        initExpand();
        listDataHeader.clear();
        listDataChild.clear();
        AllHvItem.clear();
        if (mDmHvSale != null) {
            // The header shows the number of incoming orders through the #value placeholder.
            orderId.setText(getString(R.string.total_order).replace("#value", "" + mDmHvSale.getListSale().size()));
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
     * Cancels every incoming order at once after asking for a reason. Both answers mark every line
     * with row state 3, add it to the cart and post the orders with no sale result, so the sale
     * sign is left as received; they differ only in the reason sent. With every item at state 3,
     * postSaleOrderNhanDo switches the orders to cancelled. With no lines at all, a toast is shown
     * instead.
     */
    private void CancelSaleOrderNhanDo() {
        if (checkDataBeforeSale()) {
            new DialogCancelReson(getContext()) {
                @Override
                public String getHeader() {
                    return getString(R.string.lidohuy);
                }

                @Override
                public String getMessage() {
                    return getString(R.string.reson_cancel);
                }

                @Override
                public void setActionYes() {
                    for (DmHvSale item : listDataHeader) {
                        for (DmSaleDetail itemChild : listDataChild.get(item.getOrderTime())) {
                            itemChild.setRowState(3);
                            mCartBussiness.addOrderNhanDoToCart(itemChild);
                        }
                    }
                    // This progress dialog is dismissed in callbackOrderNhanDo once the confirm
                    // request returns.
                    dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
                    postSaleOrderNhanDo(null, "NOT_AVAILABLE");
                    dismiss();
                }

                @Override
                public void setActionNo() {
                    for (DmHvSale item : listDataHeader) {
                        for (DmSaleDetail itemChild : listDataChild.get(item.getOrderTime())) {
                            itemChild.setRowState(3);
                            mCartBussiness.addOrderNhanDoToCart(itemChild);
                        }
                    }
                    dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
                    postSaleOrderNhanDo(null, "OTHERS");
                    dismiss();
                }

                @Override
                public String getButtonLeft() {
                    return null;
                }

                @Override
                public String getButtonRight() {
                    return null;
                }
            }.show();
        } else {
            Toast.makeText(mActivity, "Chưa có món", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns the live lines of every order into a sale. Lines not marked deleted and with a
     * positive quantity go to the cart, the note rule and order list are added, and setSale2 with
     * type 0 posts it. Only on success does onSetSaleO2OSuccess confirm the orders themselves
     * through postSaleOrderNhanDo.
     */
    private void setSaleOrderNhanDo() {
        Utilities.countlyEvent(GA.FEATURE, "ORDER", "ORDER_O2O", "", "");
        if (checkDataBeforeSale()) {
            for (DmHvSale item : listDataHeader) {
                for (DmSaleDetail itemChild : listDataChild.get(item.getOrderTime())) {
                    if (itemChild.getRowState() != 3 && itemChild.getQuantity() > 0) {
                        mCartBussiness.addOrderNhanDoToCart(itemChild);
                    }
                }
            }
            mCartBussiness.addNoteRuleToO2O();
            mCartBussiness.addOrderListO2O();
            setSale2(0, "", "", -1, new onResponseSale2() {
                @Override
                public void onResponseSale2(String result) {
                    onSetSaleO2OSuccess(result);
                }
            });
        } else {
            Toast.makeText(mActivity, "Chưa có món", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True when any order has at least one line. Row states are not checked, so an order whose
     * lines are all marked deleted still counts.
     */
    private boolean checkDataBeforeSale() {
        for (DmHvSale item : listDataHeader) {
            if (listDataChild.get(item.getOrderTime()).size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cancels only the selected order. Its lines get row state 3, its order state and status
     * become cancelled with the reason, and the device name and avatar are filled from the
     * signed-in account only where blank. The request carries that single order. On success the
     * header is removed by position, the table is released when none remain, and the table-order
     * and service-request listeners are told to refresh. On failure nothing is removed.
     */
    private void deleteCurrentOrder(final int position, String reason) {
        DmHvSaleList confirmOrder = new DmHvSaleList();
        for (DmHvSale item : listDataHeader) {
            if (mOrderSeleted != null) {
                if (mOrderSeleted.getOrderTime().equals(item.getOrderTime())) {
                    for (DmSaleDetail itemChild : listDataChild.get(item.getOrderTime())) {
                        itemChild.setRowState(3);
                    }
                    item.setOrderState("cancelled");
                    item.setStatus("cancelled");
                    if (reason != null) {
                        item.setReason_canceled(reason);
                    }

                    DmEmployee curentUser = Utilities.loadAccount(getActivity());
                    if (curentUser != null) {
                        if (TextUtils.isEmpty(item.getProcess_device_name()) && !TextUtils.isEmpty(curentUser.getProcess_device_name())) {
                            item.setProcess_device_name(curentUser.getProcess_device_name());
                        }
                        if (TextUtils.isEmpty(item.getProcess_device_avatar()) && !TextUtils.isEmpty(curentUser.getProcess_device_avatar())) {
                            item.setProcess_device_avatar(curentUser.getProcess_device_avatar());
                        }
                    }
                    ArrayList<DmHvSale> lstOrders = new ArrayList<>();
                    lstOrders.add(item);
                    confirmOrder.setListSale(lstOrders);
                }
            }
        }
        String json = new Gson().toJson(confirmOrder);
        Log.i("json: ", json);
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        WSRestFull wsRestFull = new WSRestFull(mActivity);
        wsRestFull.apiConfirmOrder(json, new Response.Listener<DmHvSale>() {
            @Override
            public void onResponse(DmHvSale response) {
                // Removal uses the position captured when the delete was chosen, so the header
                // list must not change between the tap and the response.
                listDataHeader.remove(position);
                mExpandableOrderAdapter.notifyDataSetChanged();
                mOrderSeleted = null;
                dialog.dismiss();
                if (listDataHeader.size() == 0) {
                    releaseTable();
                }
                Utilities.sendBroad(getContext(), "BROAD_TABLE_ORDER", "REFRESH");
                Utilities.sendBroad(getContext(), "BROAD_SERVICE_REQEST", "REFRESH");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(getContext(), getString(R.string.title_erorconnect), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rebuilds and posts the incoming orders after local edits. It stamps the sale sign when a
     * result exists, strips each order's original items except those at row state 0 or 3, then
     * appends items rebuilt from the child lines. Because headers and mDmHvSale's orders are the
     * same objects, the confirmed state set on headers is what gets sent, and the match by order
     * time finds the order itself. If every item ends at state 3, the orders are sent as
     * cancelled. Both response and error lead to callbackOrderNhanDo.
     */
    private void postSaleOrderNhanDo(SetSaleResult2 result, final String reason) {
        if (mDmHvSale == null) return;
        if (result != null) {
            for (DmHvSale item : mDmHvSale.getListSale()) {
                item.setSaleSign(result.getSaleSign());
            }
        }
        for (DmHvSale itemList : mDmHvSale.getListSale()) {
            Iterator<DmHvItem> dmHvItemIterator = itemList.getItems().iterator();
            while (dmHvItemIterator.hasNext()) {
                DmHvItem item = dmHvItemIterator.next();
                // Items at row state 1 were the pending ones turned into child lines by
                // convertOrderNhanDo, so dropping them here keeps each from being sent twice.
                if (item.getRowState() != 0 && item.getRowState() != 3) {
                    dmHvItemIterator.remove();
                }
            }
        }
        for (DmHvSale item : listDataHeader) {
            item.setOrderState("confirmed");
            item.setStatus("CONFIRMED");
            DmEmployee curentUser = Utilities.loadAccount(getActivity());
            if (curentUser != null) {
                if (TextUtils.isEmpty(item.getProcess_device_name()) && !TextUtils.isEmpty(curentUser.getProcess_device_name())) {
                    item.setProcess_device_name(curentUser.getProcess_device_name());
                }
                if (TextUtils.isEmpty(item.getProcess_device_avatar()) && !TextUtils.isEmpty(curentUser.getProcess_device_avatar())) {
                    item.setProcess_device_avatar(curentUser.getProcess_device_avatar());
                }
            }
            List<DmHvItem> items = new ArrayList<>();
            for (int i = 0; i < listDataChild.get(item.getOrderTime()).size(); i++) {
                DmSaleDetail itemChild = listDataChild.get(item.getOrderTime()).get(i);
                DmHvItem data = new DmHvItem();
                data.setIsSubmit(false);
                // A line is skipped only when its source is "PDA" and it is marked deleted;
                // deleted lines from any other source are still sent, with row state 3.
                if (itemChild.getSource() == null || !itemChild.getSource().equals("PDA") || itemChild.getRowState() != 3) {
                    if (itemChild.getRowState() == 3) {
                        data.setRowState(3);
                    } else {
                        data.setRowState(0);
                    }
                    // A zero quantity is sent as deleted even when the line was not marked.
                    if (itemChild.getQuantity() == 0) {
                        data.setRowState(3);
                    }
                    // Amount and price are cast to int, so fractions are dropped: 12.9 becomes 12.
                    data.setAmount((int) itemChild.getAmount());
                    data.setQuantity(itemChild.getQuantity());
                    data.setItemTypeId(itemChild.getItem_Type_Id());
                    data.setItemName(itemChild.getItemName());
                    data.setItemId(itemChild.getItem_Id());
                    data.setIsEatWith(itemChild.getIs_Eat_With());
                    // Lines carrying this particular membership id are sent without membership
                    // fields.
                    if (!"84999999999".equals(itemChild.getMembershipId())) {
                        data.setMembershipId((itemChild.getMembershipId()));
                        data.setMembershipName((itemChild.getMembershipName()));
                        data.setMembershipAvatar((itemChild.getMembershipAvatar()));
                    }
                    data.setPrice((int) itemChild.getItemPrice());
                    data.setDiscount(itemChild.getDiscount());
                    data.setFoc(itemChild.getDiscount() > 0 ? 1 : 0);
                    data.setCreatedAt(itemChild.getCreatedAt());
                    // Staff id and name both take the current user's login name, whoever created
                    // the line.
                    data.setStaffId(mGlobalVariable.getCurrentUser(mActivity).getLoginName());
                    data.setStaffName(mGlobalVariable.getCurrentUser(mActivity).getLoginName());
                    data.setSource(itemChild.getSource());
                    data.setNote(itemChild.getNote());
                    data.setPackageId(itemChild.getPackage_Id());
                    items.add(data);

                }
            }

            for (final DmHvSale item2 : mDmHvSale.getListSale()) {
                if (item.getOrderTime().equals(item2.getOrderTime())) {
                    item2.getItems().addAll(items);
                    break;
                }
            }
        }
        // This runs after the confirmed state was set above, so an all-deleted result overrides it
        // with cancelled and the reason.
        if (checkItemAllDelete()) {
            for (DmHvSale item : mDmHvSale.getListSale()) {
                item.setOrderState("cancelled");
                item.setStatus("CANCELLED");
                if (reason != null) {
                    item.setReason_canceled(reason);
                }
            }
        }
        String json = new Gson().toJson(mDmHvSale);
        Log.i("json apiConfirmOrder: ", json);
        WSRestFull wsRestFull = new WSRestFull(mActivity);
        wsRestFull.apiConfirmOrder(json, new Response.Listener<DmHvSale>() {
            @Override
            public void onResponse(DmHvSale response) {
                callbackOrderNhanDo(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mActivity, mActivity.getString(R.string.title_erorconnect), Toast.LENGTH_SHORT).show();
                callbackOrderNhanDo(result);
            }
        });
    }

    /**
     * True when no item in any order has a row state other than 3. Orders with no items at all
     * also give true and are therefore posted as cancelled.
     */
    private boolean checkItemAllDelete() {
        for (DmHvSale itemList : mDmHvSale.getListSale()) {
            for (DmHvItem item : itemList.getItems()) {
                if (item.getRowState() != 3) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Common end of the confirm request, whatever its outcome: it tells the table and
     * service-request screens to refresh, releases the table and closes the progress dialog if it
     * is still open. The result argument is not read.
     */
    private void callbackOrderNhanDo(SetSaleResult2 js) {
        Utilities.sendBroad(getContext(),"BROAD_TABLE_ORDER","REFRESH");
        Utilities.sendBroad(getContext(),"BROAD_SERVICE_REQEST","REFRESH");
        releaseTable();
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /**
     * Detaching also broadcasts the refresh, so the table list updates even when the screen is
     * left without saving.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        Utilities.sendBroad(getContext(),"BROAD_TABLE_ORDER","REFRESH");
        Utilities.sendBroad(getContext(),"BROAD_SERVICE_REQEST","REFRESH");
    }

    /**
     * Turns incoming orders into groups. Each order's time is overwritten with its 1-based
     * position, which becomes its key in listDataChild, and only items at row state 1 become child
     * lines. Items whose id is in the catalogue are built from the catalogue food and overlaid
     * with the order data; unknown ids are converted from the order item alone. Expanding group 0
     * at the end fires the expand listener, which makes the first order the selected one.
     */
    private void convertOrderNhanDo(List<DmHvSale> orderNhanDo) {
        if (orderNhanDo == null) return;
        for (int i = 0; i < orderNhanDo.size(); i++) {
            DmHvSale vhSale = orderNhanDo.get(i);
            Map<String, DmHvSale> mapSale = new HashMap<>();
            // Because the time is rewritten, two orders that arrive with the same time still get
            // distinct keys, "1" and "2".
            vhSale.setOrderTime("" + (i + 1));
            mapSale.put(vhSale.getOrderTime(), vhSale);

            listDataHeader.add(vhSale);
            List<DmSaleDetail> listChildOrder = new ArrayList<>();
            for (DmHvItem item : vhSale.getItems()) {
                if (item.getRowState() == 1) {
                    DmItemFood itemFood = mGlobalVariable.getFoodById(item.getItemId());
                    if (itemFood != null) {
                        listChildOrder.add(convertItemOrderNhanDo(ConvertUtil.getFromDmFoodItem(itemFood), item, vhSale));
                    } else {
                        listChildOrder.add(ConvertUtil.getFromO2o(item));
                    }
                }
            }
            listDataChild.put(vhSale.getOrderTime(), listChildOrder);
        }
        lvExp.expandGroup(0);
        mExpandableOrderAdapter.notifyDataSetChanged();
    }


    /**
     * Opens a one-item context menu titled with the line name, and any choice deletes the line
     * through deleteO2OItem. An earlier menu is dismissed first so only one is open.
     */
    private void rermoveItemO2O(int groupPos, DmSaleDetail dmSaleDetail) {
        if (mContextFragment != null) mContextFragment.dismiss();
        mContextFragment =  new DialogContextFragment(true,false);
          mContextFragment.setTitle(dmSaleDetail.getItemName());
        mContextFragment.setmItemClick((view, position) -> {
                deleteO2OItem(groupPos, dmSaleDetail);
                mExpandableOrderAdapter.notifyDataSetChanged();
        });
        mContextFragment.show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Removes a line from the selected order; the first argument is the line's index in that
     * order's child list. A fixed package member removes every fixed member of the same package,
     * each with its following eat-with lines. Other lines follow deleteO2OItemNoPackId.
     */
    private void deleteO2OItem(int groupPosition, DmSaleDetail dmSaleDetail) {
        List<DmSaleDetail> listDatas = listDataChild.get(mOrderSeleted.getOrderTime());
        if (Utilities.isNotNull(dmSaleDetail.getPackage_Id())) {
            if (dmSaleDetail.getFix() == 1) {
                // the same index is checked again after a removal
                int i = 0;
                while (i < listDatas.size()) {
                    DmSaleDetail item = listDatas.get(i);
                    if (item.getPackage_Id().equals(dmSaleDetail.getPackage_Id()) && item.getFix() == 1) {
                        deleteO2OPendingItem(i);
                        continue;
                    }
                    i++;
                }
            } else {
                deleteO2OItemNoPackId(groupPosition, dmSaleDetail);
            }
        } else {
            deleteO2OItemNoPackId(groupPosition, dmSaleDetail);
        }
    }

    /**
     * Decides how much goes with the line. An eat-with line goes alone. A main line takes its
     * trailing eat-with lines when the system's Delete_Eat_With_Item option is on; otherwise it
     * goes alone and its eat-with lines remain.
     */
    private void deleteO2OItemNoPackId(int groupPosition, DmSaleDetail dmSaleDetail) {
        if (dmSaleDetail.getIs_Eat_With() == 1) {// Deleting EatWith item

            deleteO2OMainFood(groupPosition);
        } else {
            if (mGlobalVariable.getSystemvar(getActivity()).getDelete_Eat_With_Item()) {
                deleteO2OPendingItem(groupPosition);
            } else {
                deleteO2OMainFood(groupPosition);
            }
        }
    }

    /**
     * Removes the run of eat-with lines after pos before the main line itself. Removing at pos+1
     * repeatedly shifts the next line into place, and index pos is untouched until the end.
     * Example: [Main, Sauce, Side, Soup] with pos 0 becomes [Main, Soup] and then [Soup].
     */
    private void deleteO2OPendingItem(int pos) {
        List<DmSaleDetail> listDatas = listDataChild.get(mOrderSeleted.getOrderTime());
        int j = pos + 1;
        while (j < listDatas.size() && listDatas.get(j).getIs_Eat_With() == 1) {
            listDatas.remove(j);
        }
        deleteO2OMainFood(pos);
    }

    /**
     * The buffet rule is re-evaluated after the removal, so deleting the buffet line brings the
     * buffet picker back.
     */
    private void deleteO2OMainFood(int pos) {
        listDataChild.get(mOrderSeleted.getOrderTime()).remove(pos);
        initTypeBuffet();
    }

    /**
     * Overlays an order item on a catalogue-based line: quantity, discount, price, creation time,
     * source and eat-with flag come from the item, membership and staff from the order, and the
     * row state is reset to 0. The note is the item's own note; without one, the package id's part
     * before the first '*' decides. "C" leaves the note empty and sets fix from the
     * Allow_Edit_Cusmiza_In_Sale option, 0 when allowed and 1 otherwise; any other part becomes
     * the note. Example: package "Lunch*3" gives the note "Lunch".
     */
    private DmSaleDetail convertItemOrderNhanDo(DmSaleDetail dmSaleDetail, DmHvItem vhSaleItem, DmHvSale vhSale) {
        dmSaleDetail.setFix(vhSaleItem.getFix());
        dmSaleDetail.setQuantity(vhSaleItem.getQuantity());
        dmSaleDetail.setRowState(0);

        dmSaleDetail.setDiscount(vhSaleItem.getDiscount());

        String note = "";
        if (!TextUtils.isEmpty(vhSaleItem.getNote())) {
            note = vhSaleItem.getNote();
        } else if (!TextUtils.isEmpty(vhSaleItem.getPackageId())) {
            String name = vhSaleItem.getPackageId().split("\\*")[0];
            if (name.equals("C")) {
                if (mGlobalVariable.getSystemvar(getContext()).getAllow_Edit_Cusmiza_In_Sale()) {
                    dmSaleDetail.setFix(0);
                } else {
                    dmSaleDetail.setFix(1);
                }
            } else {
                note = name;
            }
        }
        dmSaleDetail.setNote(note);
        if (!TextUtils.isEmpty(vhSaleItem.getPackageId())) {
            dmSaleDetail.setPackage_Id(vhSaleItem.getPackageId());
        } else {
            dmSaleDetail.setPackage_Id("");
        }
        // intValue drops any fraction of the price, so 45.5 becomes 45.
        dmSaleDetail.setPrice_Sale(vhSaleItem.getPrice().intValue());
        dmSaleDetail.setItemPrice(vhSaleItem.getPrice().intValue());
        dmSaleDetail.setCreatedAt(vhSaleItem.getCreatedAt());
        dmSaleDetail.setSource(vhSaleItem.getSource());
        dmSaleDetail.setIs_Eat_With(vhSaleItem.getIsEatWith());

        dmSaleDetail.setMembershipId(vhSale.getMembershipId());
        dmSaleDetail.setMembershipName(vhSale.getMembershipName());
        dmSaleDetail.setMembershipAvatar(vhSale.getMembershipAvatar());
        dmSaleDetail.setStaffId(vhSale.getStaffId());
        dmSaleDetail.setStaffName(vhSale.getStaffName());
        return dmSaleDetail;
    }

    /**
     * Adds a menu choice to the selected order, refusing with a toast when no order is expanded.
     * Combos are expanded into lines by the cart helper, a food becomes a new line, and a ready
     * line is added as is, at pos when given. New lines are tagged with source "PDA", take the
     * order's membership and copy the creation time of the order's current last line.
     */
    private void addItemToOrderNhanDo(Object objectItem, Integer pos) {
        Log.e("", "addItemToOrderNhanDo");
        if (mOrderSeleted == null) {
            Toast.makeText(mActivity, getResources().getString(R.string.chuachonnhom), Toast.LENGTH_SHORT).show();
            return;
        }
        if (objectItem instanceof DmComboInfo) {
            ArrayList<DmSaleDetail> listComboToConvert = mCartBussiness.addComboToOrderNhanDo((DmComboInfo) objectItem, 1.0, mCheckOffItemBussiness, true);
            addItemCustomizeToOrderNhanDo(listComboToConvert);
        } else if (objectItem instanceof DmItemFood) {
            DmItemFood dmItemFood = (DmItemFood) objectItem;
            DmSaleDetail dmSaleDetail = ConvertUtil.getFromDmFoodItem(dmItemFood);
            // OQuantity starts equal to quantity, so a later edit scales dependants from a ratio
            // of 1.
            dmSaleDetail.setOQuantity(dmSaleDetail.getQuantity());
            dmSaleDetail.setMembershipId(mOrderSeleted.getMembershipId());
            dmSaleDetail.setMembershipName(mOrderSeleted.getMembershipName());
            dmSaleDetail.setSource("PDA");
            if (listDataChild.get(mOrderSeleted.getOrderTime()).size() > 0) {
                dmSaleDetail.setCreatedAt(listDataChild.get(mOrderSeleted.getOrderTime()).get(listDataChild.get(mOrderSeleted.getOrderTime()).size() - 1).getCreatedAt());
            }
            listDataChild.get(mOrderSeleted.getOrderTime()).add(dmSaleDetail);
            mExpandableOrderAdapter.notifyDataSetChanged();
        } else if (objectItem instanceof DmSaleDetail) {
            DmSaleDetail dmSaleDetail = (DmSaleDetail) objectItem;
            dmSaleDetail.setOQuantity(dmSaleDetail.getQuantity());
            dmSaleDetail.setMembershipId(mOrderSeleted.getMembershipId());
            dmSaleDetail.setMembershipName(mOrderSeleted.getMembershipName());
            dmSaleDetail.setSource("PDA");
            if (listDataChild.get(mOrderSeleted.getOrderTime()).size() > 0) {
                dmSaleDetail.setCreatedAt(listDataChild.get(mOrderSeleted.getOrderTime()).get(listDataChild.get(mOrderSeleted.getOrderTime()).size() - 1).getCreatedAt());
            }
            // A given pos inserts the line there, which EditItemO2O uses to place eat-with lines
            // right after their main line; without pos the line is appended.
            if (pos != null) {
                for (String s : listDataChild.keySet()) {
                    if (mOrderSeleted.getOrderTime() == s) {
                        listDataChild.get(s).add(pos, dmSaleDetail);
                    }
                }
            } else {
                listDataChild.get(mOrderSeleted.getOrderTime()).add(dmSaleDetail);
            }
            mExpandableOrderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends lines built by the combo or customization flows to the selected order, tagged the
     * same way as in addItemToOrderNhanDo. A null list shows the same no-group toast as a missing
     * selection.
     */
    private void addItemCustomizeToOrderNhanDo(ArrayList<DmSaleDetail> listComboToConvert) {
        if (listComboToConvert == null || mOrderSeleted == null) {
            Toast.makeText(mActivity, getResources().getString(R.string.chuachonnhom), Toast.LENGTH_SHORT).show();
            return;
        }
        for (DmSaleDetail item : listComboToConvert) {
            item.setMembershipName(mOrderSeleted.getMembershipName());
            item.setMembershipId(mOrderSeleted.getMembershipId());
            item.setSource("PDA");
            if (listDataChild.get(mOrderSeleted.getOrderTime()).size() > 0) {
                item.setCreatedAt(listDataChild.get(mOrderSeleted.getOrderTime()).get(listDataChild.get(mOrderSeleted.getOrderTime()).size() - 1).getCreatedAt());
            }
        }
        listDataChild.get(mOrderSeleted.getOrderTime()).addAll(listComboToConvert);
        mExpandableOrderAdapter.notifyDataSetChanged();
    }


    /**
     * Fixes the menu grid height. A height cached in preferences wins. Otherwise the grid is first
     * set to the stored screen height minus the action bar, then measured from the container on
     * the first layout pass and cached. Example: a stored screen of 1200 px and a 130 px bar give
     * 1070 px until the measured container height replaces it. The listener removes itself, so the
     * measurement and cache write happen once.
     */
    private void initHeightRecyle() {
        int kheight = pref.getInt("KEY_H_RECYLE_ORDER_TABLET", 0);
        if (kheight > 0) {
            ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
            params.height = kheight;
            mRecyclerView.setLayoutParams(params);
        } else {
            int mScreenHeight = pref.getInt("KEY_SCREEN_H", 0);
            if (mScreenHeight > 0) {
                int actionBarSize = getResources().getDimensionPixelOffset(R.dimen.action_bar_height_65);
                int recyleH = mScreenHeight - actionBarSize;
                ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
                params.height = recyleH;
                mRecyclerView.setLayoutParams(params);
            }
            mContaint.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
                    params.height = mContaint.getHeight();
                    mRecyclerView.setLayoutParams(params);
                    pref.putInt("KEY_H_RECYLE_ORDER_TABLET", mContaint.getHeight());
                    mContaint.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }


    /**
     * Setup that needs the host activity's toolbar and the bound views runs from here, after
     * onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reloadData();
    }

    /**
     * Order matters here. initView creates the click handlers that initAdapter's switchTabSale
     * attaches, and the pricing request starts last because its chain ends in loadData and
     * getSearch, which needs mItemAdapter. Any exception is only printed, leaving a partly built
     * screen.
     */
    private void reloadData() {
        try {
            setupToolbar();
            mListHalf = new ArrayList<>();
            initView();
            initAdapter();
            apiGetPriceTimeFrameContent();
            UpdateViewIfTA();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a take-away table the bill, more-actions and printer controls are hidden, quick payment
     * is shown, and the cart and close/print buttons get equal weights with a 5 px gap, splitting
     * the row in half.
     */
    private void UpdateViewIfTA() {
        if (mActivity instanceof TableDetailTabletActivity) {
            if (((TableDetailTabletActivity) mActivity).checkTableIsTA()) {
                mActionNumberBill.setVisibility(View.GONE);
                mMoreACtion.setVisibility(View.GONE);
                mViewPrinter.setVisibility(View.GONE);
                mThanhToanNhanh.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params1.weight = 1;
                params1.rightMargin = 5;
                mButtonCart.setLayoutParams(params1);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.weight = 1;
                params.leftMargin = 5;
                mCloseTablePrintOrder.setLayoutParams(params);
            }
        }
    }

    /**
     * The table name becomes the title when a table exists.
     */
    private void setupToolbar() {
        mActivity.setSupportActionBar(toolbar);
        mActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = mActivity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        if (mDmTable != null) {
            actionBar.setTitle(mDmTable.getTableName());
        }
    }

    /**
     * Sums amount and quantity over both carts for the selected bill, or over all bills when it is
     * 0. History lines at row state 3 are skipped; every pending line counts. Example for bill 2:
     * history (bill 2, amount 50, qty 1), (bill 1, 30), (bill 2, state 3, 20) and pending (bill 2,
     * 10, qty 2) give a total of 60 and a quantity of 3. The price label is written only inside
     * TableDetailTabletActivity.
     */
    protected void validPriceAndQuantity() {
        double total = 0;
        double qly = 0;
        for (DmSaleDetail saleDetail : mHistorySaleDetails) {
            if (mNumberBill == 0 || saleDetail.getNumber() == mNumberBill) {
                if (saleDetail.getRowState() == 3) continue;
                total += saleDetail.getAmount();
                Log.i(TAG, "validPriceAndQuantity========" + total);
                qly += saleDetail.getQuantity();
            }
        }

        for (DmSaleDetail saleDetail : mPendingDetails) {
            if (mNumberBill == 0 || saleDetail.getNumber() == mNumberBill) {
                total += saleDetail.getAmount();
                qly += saleDetail.getQuantity();
            }
        }
        mAllQuantity.setText(FormatNumberUtil.fmt(qly));
        if (mActivity instanceof TableDetailTabletActivity) {
            mCartPrice.setText(FormatNumberUtil.formatCurrency(total));
        }
    }

    //drap Gio hang
    private void setUpDragSortList() {
        // The drag view works directly on mPendingDetails, so a reorder there is seen by every
        // other reader of that list; the swipe-and-drag helper drives the adapter's moves.
        mRecyclerViewFood.setHasFixedSize(true);
        mRecyclerViewFood.setLayoutManager(new LinearLayoutManager(mActivity));
        dragSortAdapter = new DragSortApdater(mActivity, mPendingDetails, this);
        SwipeAndDragHelper swipeAndDragHelper = new SwipeAndDragHelper(dragSortAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(swipeAndDragHelper);
        dragSortAdapter.setTouchHelper(touchHelper);
        mRecyclerViewFood.setAdapter(dragSortAdapter);
        touchHelper.attachToRecyclerView(mRecyclerViewFood);
    }


    /*
     * @return {@code true} if {@link View#setElevation(float)} is supported.
     */
    private boolean supportsViewElevation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Wires the cart area: half-banner dismissal, the pending and history line handlers, the
     * close/print button, the tab radios, the category picker, the more and sort actions, bill
     * numbers, total-to-payment and customer check-in. Bill numbers are collected before any
     * handler can filter by them, and preset items are offered last, only for a sale with no
     * lines.
     */
    private void initView() {
        mRecyclerViewFood.setVisibility(View.GONE);
        setUpDragSortList();
        mLayoutNotifiHalf.setVisibility(View.GONE);
        mLayoutBtnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListHalf.clear();
                mLayoutNotifiHalf.setVisibility(View.GONE);

            }
        });

        this.mOnItemPendingClickSaldetail = new SaleDetailHolder.OnItemClickSaldetail() {

            @Override
            public void onItemChoice(final int position, final DmSaleDetail mDmItem) {

                if (isSeletedNumber()) {

                    // Pending edits open on a copy. A returned quantity of 0 deletes the line and
                    // re-runs the buffet rule; any other quantity updates it with its discount
                    // lines and bill number.
                    DialogEditSaleDetailFragment.newInstance(mCartBussiness, position,
                            mTabSale, new DmSaleDetail(mDmItem), new DialogEditSaleDetailFragment.OnSaveSaleDetail() {
                        @Override
                        public void onSaveSaleDetail(DmSaleDetail _saleDetail, ArrayList<DmSaleDetail> discountDetails, int usingHalf, int mNumberBill, double quantity) {
                            if (quantity == 0.0) {
                                mCartBussiness.deleteSaleDetailInPendingCart(position);
                                initTypeBuffet();
                            } else {
                                mCartBussiness.updateEditSaleDetailInPending(position, _saleDetail, discountDetails, mNumberBill, quantity);
                            }
                            mSaleDetailAdapter.notifyDataSetChanged();
                            validPriceAndQuantity();
                        }
                    }, 0, mCheckOffItemBussiness).show(mActivity.getSupportFragmentManager(), TAG);
                } else {
                    Toast.makeText(mActivity, getResources().getString(R.string.cannot_edit),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onItemLongChoice(final int position, final DmSaleDetail mDmItem) {

                // A sale with a non-empty room id first asks to drop the voucher, and the delete
                // menu opens only from that confirmation.
                if (mCartBussiness.getSaleInfo() != null && !TextUtils.isEmpty(mCartBussiness.getSaleInfo().getRoom_Id())) {

                    mCartBussiness.DialogRemoveVoucher(getString(R.string.valid_voucher5),
                            new OnRemoveVoucher() {
                                @Override
                                public void onRemove() {

                                    if (isSeletedNumber()) {
                                        initLongPendingClick(position, mDmItem);
                                    }
                                }
                            });
                } else {
                    if (isSeletedNumber()) {
                        initLongPendingClick(position, mDmItem);
                    }
                }
            }

            @Override
            public void onItemDone(int position, DmSaleDetail mDmItem) {

            }

        };

        mOnItemHistoryClickSaldetail = new SaleDetailHolder.OnItemClickSaldetail() {

            @Override
            public void onItemChoice(final int position, final DmSaleDetail mDmItem) {

                Log.i(TAG, "============ON_PENDING_CLICK=================");

                // row state 3 marks a deleted item
                if (mDmItem.getRowState() == 3) {
                    Log.i(TAG, "OnItemClick====================DELETED");
                    return;
                }

                // History edits pass the line itself rather than a copy, and a quantity of 0 goes
                // through the delete-reason flow instead of deleting directly.
                if (isSeletedNumber()) {
                    DialogEditSaleDetailFragment.newInstance(mCartBussiness, position, mTabSale,
                            mDmItem, new DialogEditSaleDetailFragment.OnSaveSaleDetail() {

                        @Override
                        public void onSaveSaleDetail(DmSaleDetail _saleDetail, ArrayList<DmSaleDetail> discountDetails, int usingHalf, int mNumberBill, double quantity) {

                            Log.i(TAG, "onSaveSaleDetail===" + position + "/" + mNumberBill);
                            if (quantity == 0.0) {
                                checkToShowReasonDelItem(position, mDmItem, false, quantity);
                            } else {
                                mCartBussiness.updateEditSaleDetailInHistory(position, _saleDetail, discountDetails, mNumberBill, quantity);

                            }
                            mSaleDetailAdapter.notifyDataSetChanged();
                            validPriceAndQuantity();
                        }
                    }, 0, mCheckOffItemBussiness).show(mActivity.getSupportFragmentManager(),TAG);
                } else {
                    Toast.makeText(mActivity, getResources().getString(R.string.cannot_edit),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onItemDone(int position, DmSaleDetail mDmItem) {
                Log.i(TAG, "============onItemDone=================");
                // Marking a history line done is a server call; success refreshes the list, and
                // failure shows the server message or a generic connection error.
                mCartBussiness.setDoneFoodInHistoryCart(position, new OnDoneItemCallBack() {
                    @Override
                    public void onDoneHistoryItem() {
                        mSaleDetailAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onDoneItemError(String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(mActivity, getString(R.string.title_erorconnect), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onItemLongChoice(final int position, final DmSaleDetail mDmItem) {

                Log.i(TAG, "============ON_PENDING_LONG_CLICK=================");

                if (mDmItem.getRowState() == 3) {
                    Log.i(TAG, "OnItemClick====================DELETED");
                    return;
                }

                Log.e(TAG, "quyen bo mon: " +mGlobalVariable.getCurrentUser(getContext()).getPermissionDelItem());

                // Deleting needs the delete permission unless the line's item type is on the list
                // of types anyone may delete.
                if(!mGlobalVariable.getCurrentUser(getContext()).getPermissionDelItem() && !Utilities.isOnListItemTypeCanDel(getContext(), mDmItem.getItem_Type_Id())) {
                    Toast.makeText(getContext(), App.getInstance().getString(R.string.err_per_del_item), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mCartBussiness.getSaleInfo() != null && !TextUtils.isEmpty(mCartBussiness.getSaleInfo().getRoom_Id())) {

                    mCartBussiness.DialogRemoveVoucher(getString(R.string.valid_voucher5),
                            new OnRemoveVoucher() {
                                @Override
                                public void onRemove() {

                                    if (isSeletedNumber()) {
                                        initLongHistoryClick(position, mDmItem);
                                    }
                                }
                            });
                } else {

                    if (isSeletedNumber()) {
                        initLongHistoryClick(position, mDmItem);
                    }
                }


            }

        };

        mCloseTablePrintOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On a take-away table with the temporary-bill permission, the shift is checked
                // and the sale is closed as cash. On other tables the cart is saved with an empty
                // payment type through setSale2 type 0.
                if (mActivity instanceof TableDetailTabletActivity) {
                    if (((TableDetailTabletActivity) mActivity).checkTableIsTA()) {
                        if (mGlobalVariable.getCurrentUser(mActivity).getPermissionSaleTemp()) {
                            checkShift();
                        } else {
                            Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "IN_TAM_TINH", "NO_PERMISSION", "");
                            ToastUtil.makeText(mActivity, getString(R.string.err_per_precal));
                        }
                    } else {
                        mCartBussiness.addPaymentTypeWhenPayment("");

                        setSale2(0, "", "", -1, new onResponseSale2() {
                            @Override
                            public void onResponseSale2(String msg) {
                                onSetSaleSuccess(msg);
                            }
                        });
                    }
                }
            }
        });

        // tab 2: pending cart, tab 1: ordered history
        mPending.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    switchTabSale(2);
                }
            }
        });

        mHistory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    switchTabSale(1);
                }
            }
        });

        mLayoutCategory.setVisibility(View.VISIBLE);
        mLayoutCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupSelectCategory();
            }
        });
        initDataCategory();

        mMoreACtion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopMoreAction();
            }
        });

        mActionSortOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSortOrderAction();
            }
        });

        mActionNumberBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNumberBill();
            }
        });

        // Bill numbers must be known before the first tab switch and before any add, since several
        // paths block on bill 0.
        initMaxBillNumber();

        mCartPrice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The payment screen opens only when there is at least one line and the user
                    // may either pay or print a temporary bill.
                    if (mCartBussiness.getSaleDetailsCountAfterPayment().size() == 0) {
                        ToastUtil.makeText(getContext(), getString(R.string.cart_valid));
                        return;
                    }

                    if (!mGlobalVariable.getCurrentUser(mActivity).getPermissionPayment()
                            && !mGlobalVariable.getCurrentUser(mActivity).getPermissionSaleTemp()) {
                        Utilities.countlyEvent(GA.EXCEPTION, "TONG_TIEN", "TONG_TIEN", "NO_PERMISSION", "");
                        Toast.makeText(mActivity, getString(R.string.err_per_inhoadon), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Utilities.countlyEvent(GA.FEATURE, "TONG_TIEN", "TONG_TIEN", "", "");
                    Intent intent = new Intent(mActivity, PaymentTabletActivity.class);
                    intent.putExtra("KEY_TABLET", true);
                    intent.putExtra("KEY_SALE_INFO", mSaleInfo);
                    // The cart lists are written to preferences as JSON under these two keys
                    // instead of being put in the intent.
                    pref.putString("KEY_HISTORY_DETAIL", Utilities.getGson().toJson(mHistorySaleDetails));
                    pref.putString("KEY_PENDING_DETAIL", Utilities.getGson().toJson(mPendingDetails));
                    intent.putExtra("KEY_CURENT_TABLE", mDmTable);
                    intent.putExtra("KEY_NUMBER_BILL", mNumberBill);
                    intent.putIntegerArrayListExtra("KEY_LIST_NUMBER_BUILD", mListNumberBill);
                    intent.putExtra("KEY_SESSION_ID",sessionID);
                    intent.putExtra("KEY_MULTI_NUMBER",isMultiNumber());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        this.mCreateCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Membership changes are refused while unsent changes exist, so a customer is
                // attached only to a saved cart.
                if (mCartBussiness.isSaleDetailsChanged()) {
                    ToastUtil.makeText(mActivity, R.string.pls_print_order_before_add_member);
                    return;
                }
                DialogCheckIn mDialog = new DialogCheckIn(mActivity, mCartBussiness.getSaleInfo(), mCartBussiness.getCurrentBillNumber(), mMembership, false) {

                    @Override
                    public void setActionYes(Membership membership) {
                        // A chosen member's name also becomes the VAT customer name, and the chip
                        // is created here if the membership lookup never built it.
                        if (!TextUtils.isEmpty(membership.getMembershipName())) {
                            mSaleInfo.setVat_Customer_Name(membership.getMembershipName());
                        }
                        if (mItemUserView == null) {
                            mItemUserView = new ItemUserView(mActivity, mCreateCustomer, null, mCartBussiness);
                        }
                        mItemUserView.setInfo(membership);
                        mCartBussiness.setSaleMembership(membership);
                    }

                    @Override
                    public void setActionNo() {

                    }
                };
                mDialog.show();
            }
        });

        // Preset items are offered only for an empty sale and only once per fragment instance.
        if (mHistorySaleDetails.size() == 0 && mPendingDetails.size() == 0) {
            if (!checkAddDefine)
                checkToAddDefineItem();
        }

    }

    /**
     * Looks up the preset items for the table id, or for an empty id when there is no table, and
     * asks before adding them.
     */
    private void checkToAddDefineItem() {
        String table;
        if (mDmTable != null) {
            table = mDmTable.getTableId();
        } else
            table = "";
        Log.i(TAG, "==================> Table: " + table);
        final ArrayList<DefineInfo> listDefine = mGlobalVariable.getSystemvar(mActivity).getDefineItemByTable(table);
        Log.i(TAG, "====================> Define size : " + listDefine.size());
        if (listDefine != null && listDefine.size() > 0) {
            showDialogComfirmDefine(listDefine);
        }
    }

    /**
     * Either answer sets checkAddDefine so the prompt is not shown again; yes adds the presets to
     * the cart and shows the pending tab.
     */
    private void showDialogComfirmDefine(final ArrayList<DefineInfo> listDefine) {
        DialogYesNo mDialogYesNo = new DialogYesNo(mActivity) {
            @Override
            public String getMessage() {
                return mActivity.getString(R.string.header_dialog_confirm_define);
            }

            @Override
            public String getHeader() {
                return null;
            }

            @Override
            public void setActionYes() {
                mCartBussiness.addListDefineToCart(listDefine);
                refreshCartView(true);
                checkAddDefine = true;
                dismiss();
            }

            @Override
            public void setActionNo() {
                checkAddDefine = true;
                dismiss();
            }
        };
        mDialogYesNo.show();
    }


    // sort data
    private void onClickSortOrderAction() {
        // Toggles drag sorting of pending lines. Turning it on needs a specific bill and the
        // pending tab; turning it off is always allowed.
        if (mRecyclerViewFood.getVisibility() == View.VISIBLE) {
            setDeactiveSortItem();
        } else {
            if (mNumberBill == 0) {
                ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.pls_select_bill_number_before_action));
                return;
            }
            if (mTabSale == 1) {
                ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.can_not_sort_ordered_list));
                return;
            }
            setActiveSortItem();
        }
    }


    /**
     * Swaps the cart list for the drag list and relabels the button as done.
     */
    private void setActiveSortItem() {
        mActionSortOrder.setText(R.string.btn_xong);
        dragSortAdapter.updateSort(true);
        mRecyclerViewFood.setVisibility(View.VISIBLE);
        mListViewCart.setVisibility(View.GONE);
    }

    /**
     * Restores the cart list and refreshes it so any order changed by dragging shows.
     */
    private void setDeactiveSortItem() {
        mActionSortOrder.setText(R.string.sap_xep);
        dragSortAdapter.updateSort(false);
        mSaleDetailAdapter.notifyDataSetChanged();
        mListViewCart.setVisibility(View.VISIBLE);
        mRecyclerViewFood.setVisibility(View.GONE);
    }

    /**
     * Builds a fresh SaleDetailAdapter over the tab's list, filtered to the selected bill,
     * attaches that tab's click handler, ends any sorting and hands the adapter to CartBussiness
     * so cart updates refresh the visible list. Any failure shows a support toast.
     */
    private void switchTabSale(int tabSale) {
        try {
            mTabSale = tabSale;
            if (mTabSale == 2) {
                mSaleDetailAdapter = new SaleDetailAdapter(mActivity,
                        mPendingDetails, mTabSale);
                mSaleDetailAdapter.setmFooterView(mWrapInfoPrice);
                mSaleDetailAdapter.setmOnItemClickSaldetail(mOnItemPendingClickSaldetail);
                mListViewCart.setAdapter(mSaleDetailAdapter);
                mSaleDetailAdapter.setNumberFilter(mNumberBill);
                //sort data
                setDeactiveSortItem();
            } else {
                mSaleDetailAdapter = new SaleDetailAdapter(mActivity,
                        mHistorySaleDetails, mTabSale);
                mSaleDetailAdapter.setmFooterView(mWrapInfoPrice);
                mSaleDetailAdapter.setmOnItemClickSaldetail(mOnItemHistoryClickSaldetail);
                mListViewCart.setAdapter(mSaleDetailAdapter);
                mSaleDetailAdapter.setNumberFilter(mNumberBill);

                //sort data
                setDeactiveSortItem();
            }
            mCartBussiness.setmAdapter(mSaleDetailAdapter);
        } catch (Exception e) {
            ToastUtil.makeText(mActivity, "Gặp sự cố lỗi, vui lòng liên hệ tổng đài 19000000 để được hỗ trợ");
        }
    }


    private void DialogHaveVoucher(final String message) {
        DialogYesNo mDialog = new DialogYesNo(getContext()) {
            @Override
            public String getHeader() {
                return null;
            }

            @Override
            public String getMessage() {
                return message;
            }

            @Override
            public void setActionYes() {
                dismiss();
            }

            @Override
            public void setActionNo() {
                dismiss();
            }
        };
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOneButton();
        mDialog.show();
    }

    /**
     * Reports the outcome of marking a history line done.
     */
    public interface OnDoneItemCallBack {

        void onDoneHistoryItem();

        void onDoneItemError(String msg);
    }

    /**
     * Connects the menu grid. A tap checks the bill, asks to drop a room voucher when one is
     * present, then goes through the time-frame price lookup. A long press checks the bill and
     * stock, then starts the half-and-half flow for foods when usingHalf is on, or opens the combo
     * dialog for combos; other long presses do nothing. A sale that already has lines opens on the
     * history tab with totals.
     */
    private void initAdapter() {
        mItemAdapter = new ItemRecyleAdapter(mActivity, mDatasResult);
        mItemAdapter.setmOnItemClickRycle(new ItemRecycleHolder.OnItemClickRycle() {
            @Override
            public void onItemChoice(Object mObject, View view) {
                if (validNumberBill()) return;

                if (mCartBussiness.getSaleInfo() != null && !TextUtils.isEmpty(mCartBussiness.getSaleInfo().getRoom_Id())) {
                    mCartBussiness.DialogRemoveVoucher(getString(R.string.valid_voucher2), new OnRemoveVoucher() {
                        @Override
                        public void onRemove() {
                            apiGetPriceTimeFrame2(mObject, view);
                        }
                    });
                } else {
                    apiGetPriceTimeFrame2(mObject, view);
                }
            }

            @Override
            public void onItemLongChoice(Object mObject, View view) {
                if (validNumberBill()) return;

                // Out-of-stock blocking depends on the KEY_EMPTY_FOOD preference; without it an
                // off item can still be picked.
                if (pref.getBoolean("KEY_EMPTY_FOOD", false) && mObject instanceof DmItemFood) {
                    DmItemFood food = (DmItemFood) mObject;
                    if (checkItemOff(food.getItemId())) {
                        String notifi = getString(R.string.item_is_off).replace("#item_name", food.getItemName());
                        DialogYesNo dialogYesNo = DialogYesNo.newInstance(mActivity, App.getInstance().getString(R.string.warning), notifi);
                        dialogYesNo.setOneButton();
                        dialogYesNo.show();
                        return;
                    }
                }

                if (mCartBussiness.getSaleInfo() != null && !TextUtils.isEmpty(mCartBussiness.getSaleInfo().getRoom_Id())) {
                    mCartBussiness.DialogRemoveVoucher(getString(R.string.valid_voucher2), new OnRemoveVoucher() {
                        @Override
                        public void onRemove() {
                            if (mObject instanceof DmItemFood && usingHalf) {
                                DmItemFood food = (DmItemFood) mObject;
                                // A parent food with sub items asks which sub item forms the half
                                // (type 2); otherwise the food itself is used.
                                if (food.getIsParent() == 1 && food.getListItemSub().size() > 0) {
                                    showDialogSelectSubItem(food.getListItemSub(), view, 2);
                                } else {
                                    haftItemCheckPriceByTime(food);
                                }
                            } else if (mObject instanceof DmComboInfo) {
                                showAddComboDialog((DmComboInfo) mObject);
                            }
                        }
                    });
                } else {
                    if (mObject instanceof DmItemFood && usingHalf) {
                        DmItemFood food = (DmItemFood) mObject;
                        if (food.getIsParent() == 1 && food.getListItemSub().size() > 0) {
                            showDialogSelectSubItem(food.getListItemSub(), view, 2);
                        } else {
                            haftItemCheckPriceByTime(food);
                        }
                    } else if (mObject instanceof DmComboInfo) {
                        showAddComboDialog((DmComboInfo) mObject);
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mItemAdapter);
        mItemAdapter.notifyDataSetChanged();
        Log.i(TAG, "History Size: " + mHistorySaleDetails.size() + "/ " + mLayoutManager.getChildCount());
        if (mHistorySaleDetails.size() > 0) {
            switchTabSale(1);
            validPriceAndQuantity();
        }
    }

    /**
     * Prepares a menu choice before adding. Special combos and combos go straight on. Foods
     * flagged price-by-time first ask the server for the current time-frame price for this table
     * type, food, item type and area. Both the answer and an error continue to
     * loadPriceTimeFrame2, so a failed lookup still adds the food at its normal price. Each path
     * hides the keyboard and waits 500 ms before selectItem.
     */
    private void apiGetPriceTimeFrame2(Object mObject, View view) {
        android.util.Log.i(TAG, "apiGetPriceTimeFrame2: ");
        if (mObject instanceof Package2) {
            android.util.Log.i(TAG, "Package2: ");
            Utilities.hideKeyboard(mView.findViewById(R.id.search), getActivity());
            new Handler().postDelayed(() -> {
                selectItem(mObject, view);
            }, 500);
        }
        if (mObject instanceof DmComboInfo) {
            android.util.Log.i(TAG, "DmComboInfo: ");
            Utilities.hideKeyboard(mView.findViewById(R.id.search), getActivity());
            new Handler().postDelayed(() -> {
                selectItem(mObject, view);
            }, 500);
        } else if (mObject instanceof DmItemFood) {
            DmItemFood food = (DmItemFood) mObject;
            if (food.getPriceByTime()) {
                new WSRestFull(mActivity).GetPriceTimeFrame2(mDmTable.getType(), food.getItemId(), food.getItemTypeId(),
                        mDmTable.getAreaId(), (frame2) -> loadPriceTimeFrame2(frame2, mObject, view),
                        (error) -> loadPriceTimeFrame2(null, mObject, view));
            } else {
                Utilities.hideKeyboard(mView.findViewById(R.id.search), getActivity());
                new Handler().postDelayed(() -> {
                    selectItem(mObject, view);
                }, 500);
            }
        }
    }

    /**
     * Attaches the time-frame price only when one came back, then selects after the same 500 ms
     * pause.
     */
    private void loadPriceTimeFrame2(DmPriceTimeFrame2 frame2, Object mObject, View view) {
        if (frame2 != null && mObject instanceof DmItemFood) {
            ((DmItemFood) mObject).setDmPriceTimeFrame2(frame2);
        }
        Utilities.hideKeyboard(mView.findViewById(R.id.search), getActivity());
        new Handler().postDelayed(() -> {
            selectItem(mObject, view);
        }, 500);
    }

    /**
     * Routes a choice to its dialog. A special combo opens on the result of clone(), a combo opens
     * the combo dialog, and a food is refused with a warning when out-of-stock blocking is on and
     * the item is off; otherwise it is added.
     */
    private void selectItem(Object mObject, View view) {
        if (mObject instanceof Package2) {
            android.util.Log.i(TAG, "Package2: ");
            showSpecialComboDialog((Package2) ((Package2) mObject).clone());
        }
        if (mObject instanceof DmComboInfo) {
            android.util.Log.i(TAG, "DmComboInfo: ");
            showAddComboDialog((DmComboInfo) mObject);
        } else if (mObject instanceof DmItemFood){
            DmItemFood food = (DmItemFood) mObject;
            if (pref.getBoolean("KEY_EMPTY_FOOD", false) && checkItemOff(food.getItemId())) {
                String notifi = getString(R.string.item_is_off).replace("#item_name", food.getItemName());
                DialogYesNo dialogYesNo = DialogYesNo.newInstance(mActivity, App.getInstance().getString(R.string.warning), notifi);
                dialogYesNo.setOneButton();
                dialogYesNo.show();
            } else {
                addItem(food, mObject, view);
            }
        }
    }

    /**
     * A parent food needs a sub item: with none a toast is shown, otherwise the sub-item menu
     * opens. A food with options opens the customization dialog. A plain food goes to the cart
     * group or, in the is_nhando_order mode, straight into the selected order; the addOrderGroup
     * callback's flag picks the tab refreshCartView shows.
     */
    private void addItem(DmItemFood food, Object mObject, View view) {
        if (food.getIsParent() == 1) {
            if (food.getListItemSub().size() == 0) {
                String mess = getString(R.string.list_sub_not_exist_item).replace("#parent", food.getItemName());
                ToastUtil.makeText(mActivity, mess);

            } else {
                showDialogSelectSubItem(food.getListItemSub(), view, 1);
            }
        } else {
            if (food.getCustomizations() != null && food.getCustomizations().getLstItem_Options() != null &&
                    food.getCustomizations().getLstItem_Options().size() > 0) {
                DialogCustomizationsNorFragment.newInstance(mDmTable, food, mCheckOffItemBussiness, (saleDetails, type) -> {
                    if (!is_nhando_order) {
                        mCartBussiness.addCustomizationToCart(saleDetails, mCheckOffItemBussiness);
                        refreshCartView(true);
                    } else {
                        ArrayList<DmSaleDetail> lstSubAdd = mCartBussiness.addCustomizationToOrderNhanDo(saleDetails, mCheckOffItemBussiness);
                        addItemCustomizeToOrderNhanDo(lstSubAdd);
                    }
                }).show(mActivity.getSupportFragmentManager(), TAG);
            } else {
                if (!is_nhando_order) {
                    mCartBussiness.addOrderGroup(mObject, new OnAddNewItem() {
                        @Override
                        public void onAddNewItem(boolean isItemLast) {
                            Log.i(TAG, "======initAdapter_onAddNewItem======" + isItemLast);
                            refreshCartView(isItemLast);
                        }
                    }, mCheckOffItemBussiness);
                }
                else {
                    addItemToOrderNhanDo(mObject, null);
                }
            }
        }
    }

    /**
     * Without a tracker nothing is treated as off.
     */
    private boolean checkItemOff(String item_id) {
        return mCheckOffItemBussiness != null && mCheckOffItemBussiness.isItemOff(item_id);
    }

    //    type = 1: normal item | type = 2 : half
    private void showDialogSelectSubItem(ArrayList<ItemSub> lstSubItem, View vFirstOption, int type) {

        // Lists a parent's sub items in a popup, each menu id being the sub item's index, with
        // out-of-stock ones tagged in red through HTML. The chosen sub item is looked up in the
        // full catalogue as a copy. For type 1, foods with options open the customization dialog,
        // after a time-frame price lookup when needed, and plain sub items are selected or added
        // to the selected order; type 2 starts the half flow.
        PopupMenu popupMenu = new PopupMenu(mActivity, vFirstOption, Gravity.CENTER);
        for (int i = 0; i < lstSubItem.size(); i++) {
            ItemSub item = lstSubItem.get(i);
            String note = mCheckOffItemBussiness.isItemOff(item.getId()) ? "<font color=#E92C2C> (" + getString(R.string.empty_food) +")</font>" : "";
            popupMenu.getMenu().add(0, i, i, Html.fromHtml(item.getName() + note));
        }
        popupMenu.setOnMenuItemClickListener(item -> {
            DmItemFood food = getAllFoodById(lstSubItem.get(item.getItemId()).getId());
            if (food != null) {
                if (type == 1) {
                    if (food.getCustomizations() != null && food.getCustomizations().getLstItem_Options() != null &&
                            food.getCustomizations().getLstItem_Options().size() > 0) {

                        if (food.getPriceByTime()) {
                            new WSRestFull(mActivity).GetPriceTimeFrame2(mDmTable.getType(), food.getItemId(), food.getItemTypeId(),
                                    mDmTable.getAreaId(), (frame2) -> {
                                if (frame2 != null) {
                                    food.setDmPriceTimeFrame2(frame2);
                                    showDialogFoodParentCustomiza(food);
                                }
                            }, (error) -> showDialogFoodParentCustomiza(food));
                        } else {
                            showDialogFoodParentCustomiza(food);
                        }
                    } else {
                        if (!is_nhando_order) {
                            if (food.getPriceByTime()) {
                                new WSRestFull(mActivity).GetPriceTimeFrame2(mDmTable.getType(), food.getItemId(), food.getItemTypeId(),
                                        mDmTable.getAreaId(), (frame2) -> loadPriceTimeFrame2(frame2, food, vFirstOption),
                                        (error) -> loadPriceTimeFrame2(null, food, vFirstOption));
                            } else {
                                selectItem(food, vFirstOption);
                            }
                        } else {
                            addItemToOrderNhanDo(food, null);
                        }
                    }
                } else if (type == 2) {
                    haftItemCheckPriceByTime(food);
                }

            }
            return false;
        });
        popupMenu.show();
    }

    /**
     * The dialog's lines go to the cart in the normal mode or are appended to the selected order.
     */
    private void showDialogFoodParentCustomiza(DmItemFood food) {
        DialogCustomizationsNorFragment.newInstance(mDmTable, food, mCheckOffItemBussiness, (allSubFoodList, type) -> {
            if (!is_nhando_order) {
                mCartBussiness.addCustomizationToCart(allSubFoodList, mCheckOffItemBussiness);
                refreshCartView(true);
            } else {
                ArrayList<DmSaleDetail> lstSubAdd = mCartBussiness.addCustomizationToOrderNhanDo(allSubFoodList, mCheckOffItemBussiness);
                addItemCustomizeToOrderNhanDo(lstSubAdd);
            }
        }).show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Returns a copy of the first matching food from the screen's filtered menu, or null when none
     * matches.
     */
    public DmItemFood getFoodById(String itemId) {
        for (DmItemFood food : mDatas) {
            if (food.getItemId().equals(itemId)) {
                return new DmItemFood(food);
            }
        }
        return null;
    }

    /**
     * Same as getFoodById over the whole catalogue, so it also finds sub items and eat-with foods
     * that loadData leaves out of mDatas.
     */
    public DmItemFood getAllFoodById(String itemId) {
        for (DmItemFood food : mGlobalVariable.getListFood()) {
            if (food.getItemId().equals(itemId)) {
                return new DmItemFood(food);
            }
        }
        return null;
    }

    /**
     * For a time-priced food, the server price replaces the item price only when the frame says it
     * exists and its price is above 0; an error continues at the normal price.
     */
    private void haftItemCheckPriceByTime(DmItemFood food) {
        if (food.getPriceByTime()) {
            new WSRestFull(mActivity).GetPriceTimeFrame2(mDmTable.getType(), food.getItemId(), food.getItemTypeId(),
                    mDmTable.getAreaId(), (frame2) -> {
                        if (frame2 != null) {
                            food.setDmPriceTimeFrame2(frame2);
                            if (food.getDmPriceTimeFrame2() != null && food.getDmPriceTimeFrame2().getExists() != null &&
                                    food.getDmPriceTimeFrame2().getExists() &&
                                    food.getDmPriceTimeFrame2().getPrice() != null && food.getDmPriceTimeFrame2().getPrice().doubleValue() > 0) {
                                food.setItemPrice(food.getDmPriceTimeFrame2().getPrice().doubleValue());
                            }
                            processAddHalfItem(food);
                        }
                    }, (error) -> processAddHalfItem(food));
        } else {
            processAddHalfItem(food);
        }
    }

    /**
     * Opens the edit dialog for one half at quantity 0.5, described with a leading "+". On save
     * the half and its extras join mListHalf; type 1 shows the banner naming the first half, and
     * type 2 builds the mixed item and hides the banner. Example: picking A and then B yields a
     * header line followed by A at 0.5 with its extras and B at 0.5 with its extras.
     */
    private void processAddHalfItem(DmItemFood item) {
        if (item != null) {
            DmSaleDetail saleDetail = ConvertUtil.getFromDmFoodItem(item);
            saleDetail.setQuantity(0.5);
            String notifi = "   + " + saleDetail.getItemName();
            saleDetail.setDescription(notifi);
            // Dialog type 1 is used for the first half and type 2 once a half is already waiting
            // in mListHalf.
            int mType = mListHalf.size() > 0 ? 2 : 1;
            DialogEditSaleDetailFragment.newInstance(mCartBussiness, null, mTabSale, saleDetail, new DialogEditSaleDetailFragment.OnSaveSaleDetail() {
                @Override
                public void onSaveSaleDetail(DmSaleDetail physicalItem, ArrayList<DmSaleDetail> lstSubAdd, int type, int updateNumber, double num) {
                    physicalItem.setQuantity(num);
                    mListHalf.add(physicalItem);
                    mListHalf.addAll(lstSubAdd);
                    if (type == 1) {
                        mLayoutNotifiHalf.setVisibility(View.VISIBLE);
                        String info = getString(R.string.notifi_half).replace("#name", physicalItem.getItemName());
                        mTextHalfInfo.setText(info);
                    }
                    if (type == 2) {
                        createAndAddMixItem("000");
                        mLayoutNotifiHalf.setVisibility(View.GONE);
                    }
                }
            }, mType, mCheckOffItemBussiness).show(mActivity.getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Builds the half-and-half package. A header line with the given item id, quantity 1 and price
     * 0 is put first; then every line gets the same package id, fix 1 and the first half's item
     * type, takes its time-frame price when valid, and is added to the cart. mListHalf must hold
     * at least one line, since its first element supplies the item type.
     */
    private void createAndAddMixItem(String item_id) {
        String itemName = getString(R.string.halfandhalf);
        // The current time in milliseconds after "HH" gives each mixed item its own package id,
        // which ties the header and both halves together.
        String packageId = "HH" + System.currentTimeMillis();
        String item_typeId = mListHalf.get(0).getItem_Type_Id();

        DmSaleDetail mixItem = new DmSaleDetail();
        mixItem.setItem_Id(item_id);
        mixItem.setItemName(itemName);
        mixItem.setDescription(itemName);
        mixItem.setQuantity(1);
        mixItem.setItemPrice(0);
        mixItem.setIsMain(1);
        mListHalf.add(0, mixItem);

        for (DmSaleDetail saleDetail : mListHalf) {
            saleDetail.setPackage_Id(packageId);
            saleDetail.setFix(1);
            saleDetail.setItem_Type_Id(item_typeId);
            if (saleDetail.getDmPriceTimeFrame2() != null && saleDetail.getDmPriceTimeFrame2().getExists() != null &&
                    saleDetail.getDmPriceTimeFrame2().getExists() &&
                    saleDetail.getDmPriceTimeFrame2().getPrice() != null && saleDetail.getDmPriceTimeFrame2().getPrice().doubleValue() > 0) {
                saleDetail.setItemPrice(saleDetail.getDmPriceTimeFrame2().getPrice().doubleValue());
            }
            mCartBussiness.addCustomSaleDetail(saleDetail);
        }
        mListHalf.clear();
        refreshCartView(true);
    }

    /**
     * Returns true when the action must stop because no bill is selected, after showing a
     * one-button notice; isSeletedNumber has the opposite sense and shows a toast instead.
     */
    private boolean validNumberBill() {
        if (mNumberBill == 0) {
            String notifi = mActivity.getString(R.string.valid_number_bill);
            DialogYesNo dialogYesNo = DialogYesNo.newInstance(mActivity, null, notifi);
            dialogYesNo.setOneButton();
            dialogYesNo.show();
            return true;
        }
        return false;
    }

    /**
     * Deletes a history line, asking for a reason when the system uses delete reasons and has at
     * least one. The first reason is preselected. Confirming deletes with that reason's id, except
     * for a non-delete action with a non-zero quantity, where the reason is only stored on the
     * line. Without reasons, deletion happens only for a delete action or a zero quantity. Each
     * deletion shows the history tab when the cart reports it done.
     */
    private void checkToShowReasonDelItem(int position, DmSaleDetail sd, boolean is_type_del, double quantity) {
        Log.i(TAG, "checkToShowReasonDelItem===============");
        ArrayList<ReasonInfo> lstReason = mGlobalVariable.getSystemvar(mActivity).getLstReasonInfo();
        if (mGlobalVariable.getSystemvar(mActivity).getUse_Reason_Delete_Item() && lstReason != null && lstReason.size() > 0) {
            Log.i(TAG, "======================USE_REASON===============");

            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mActivity, R.style.AlertDialogCustom));
            int checkSize = mGlobalVariable.getSystemvar(mActivity).getLstReasonInfo().size();
            if (checkSize == 0) return;
            boolean bitChecked[] = new boolean[checkSize];

            ArrayList<String> arrReason = new ArrayList<>();
            for (ReasonInfo rs : lstReason) {
                arrReason.add(rs.getmReasonName());
            }
            Log.i(TAG, Utilities.getGson().toJson(arrReason));
            String[] arrNameSize = arrReason.toArray(new String[0]);
            Log.i(TAG, "arrNameSize" + arrNameSize.length + "/CheckSize " + checkSize);
            builder.setSingleChoiceItems(arrNameSize, 0, null);
            builder.setCancelable(false);
            //Tieu de
            builder.setTitle(R.string.title_reason_del_item);
            builder.setPositiveButton(R.string.btn_dongy, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    AlertDialog alertDialog = (AlertDialog) dialog;

                    // The checked position is read from the dialog's list view because the
                    // single-choice listener is null.
                    int checkedPosition = alertDialog.getListView().getCheckedItemPosition();
                    Log.i(TAG, "SELECT REASON=====" + checkedPosition + "/" + lstReason.get(checkedPosition).getmReasonId());
                    String idReason = lstReason.get(checkedPosition).getmReasonId();

                    if (!is_type_del && quantity != 0) {
                        //Cap nhan ly do
                        sd.setReason_Id(idReason);
                    } else {
                        mCartBussiness.deleteSaleDetailInHistoryCart(position, idReason, new OnDeleteHistoryItemCallBack() {
                            @Override
                            public void onDeleteHistoryItem() {
                                refreshCartView(false);
                            }
                        });
                    }

                }
            });
            builder.setNegativeButton(R.string.btn_huy, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

        } else if (is_type_del || quantity == 0) {
            Log.i(TAG, "======================NO_REASON===============");

            mCartBussiness.deleteSaleDetailInHistoryCart(position, "", new OnDeleteHistoryItemCallBack() {
                @Override
                public void onDeleteHistoryItem() {
                    Log.i(TAG, "======================onDeleteHistoryItem===============");
                    refreshCartView(false);
                }
            });
        }
    }

    /**
     * Called by the cart once a history line is deleted.
     */
    public interface OnDeleteHistoryItemCallBack {
        void onDeleteHistoryItem();
    }

    /**
     * The menu is inflated only inside TableDetailTabletActivity; elsewhere the search lookup
     * fails and the catch skips the rest.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (mActivity instanceof TableDetailTabletActivity) {
            inflater.inflate(R.menu.activity_table_detail_tablet, menu);
        }
        try {
            SearchView mSearchView = (SearchView) menu.findItem(R.id.search).getActionView();
            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(final String newText) {

                    // With a delay set, each keystroke cancels the queued search and posts a new
                    // one, so only the text that stands after a pause of TIME_SEARCH_DELAY ms is
                    // searched.
                    if (TIME_SEARCH_DELAY == 0l) {
                        getSearch(newText);
                    } else {
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getSearch(newText);
                            }
                        }, TIME_SEARCH_DELAY);
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }
            });

            // Custom items, guest count and token orders are hidden in the is_nhando_order mode
            // because they act on the normal cart.
            if (is_nhando_order) {
                MenuItem itemCustome = menu.findItem(R.id.add_custome_sale);
                itemCustome.setVisible(false);
                MenuItem mPaxNumber = menu.findItem(R.id.pax_number);
                mPaxNumber.setVisible(false);
                MenuItem addTokenOrder = menu.findItem(R.id.add_token_order);
                addTokenOrder.setVisible(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Home with unsent changes asks before releasing the table. Home without changes in the
     * is_nhando_order mode returns every incoming order to open and WAIT_CONFIRM, sending only its
     * id and device fields, and releases the table whether or not that succeeds; the normal mode
     * releases directly. Token and custom-item actions need a bill, the custom item first asks to
     * drop a room voucher, and guest count opens the pax dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (mCartBussiness.isSaleChanged()) {
                new DialogYesNo(mActivity) {
                    @Override
                    public String getMessage() {
                        return mActivity.getString(R.string.mess_close_table_notifi);
                    }

                    @Override
                    public void setActionYes() {
                        dismiss();
                        releaseTable();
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
            } else {
                if (is_nhando_order) {
                    DmHvSaleList dmHvSaleList = new DmHvSaleList();
                    for (DmHvSale item1:mDmHvSale.getListSale()) {
                        ArrayList<DmHvSale> listSale = new ArrayList<>();
                        DmHvSale dmHvSale = new DmHvSale();
                        dmHvSale.setOrderState("open");
                        dmHvSale.setStatus("WAIT_CONFIRM");
                        dmHvSale.set_id(item1.get_id());
                        DmEmployee employee = Utilities.loadAccount(getActivity());
                        if (employee != null) {
                            if (TextUtils.isEmpty(dmHvSale.getProcess_device_name()) && !TextUtils.isEmpty(employee.getProcess_device_name())) {
                                dmHvSale.setProcess_device_name(employee.getProcess_device_name());
                            }
                            if (TextUtils.isEmpty(dmHvSale.getProcess_device_avatar()) && !TextUtils.isEmpty(employee.getProcess_device_avatar())) {
                                dmHvSale.setProcess_device_avatar(employee.getProcess_device_avatar());
                            }
                        }
                        listSale.add(dmHvSale);
                        // The list is created for the first order if the new DmHvSaleList has none
                        // yet, and later orders are appended to it.
                        if (dmHvSaleList.getListSale() != null) {
                            dmHvSaleList.getListSale().addAll(listSale);
                        } else {
                            dmHvSaleList.setListSale(listSale);
                        }
                    }
                    String param1 = new Gson().toJson(dmHvSaleList);
                    Log.e("json: ", "aaa:" + param1);
                    dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
                    new WSRestFull(mActivity).apiConfirmOrder(param1, new Response.Listener<DmHvSale>() {
                        @Override
                        public void onResponse(DmHvSale response) {
                            dialog.dismiss();
                            Utilities.sendBroad(getContext(), "BROAD_TABLE_ORDER", "REFRESH");
                            Utilities.sendBroad(getContext(), "BROAD_SERVICE_REQEST", "REFRESH");
                            releaseTable();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dialog.dismiss();
                            Utilities.sendBroad(getContext(), "BROAD_TABLE_ORDER", "REFRESH");
                            Utilities.sendBroad(getContext(), "BROAD_SERVICE_REQEST", "REFRESH");
                            Toast.makeText(getContext(), getString(R.string.title_erorconnect), Toast.LENGTH_SHORT).show();
                            releaseTable();
                        }
                    });
                } else {
                    releaseTable();
                }
            }
        } else if (item.getItemId() == R.id.add_token_order) {
            if (isSeletedNumber()) {
                showPopOrderToken();
            }
        } else if (item.getItemId() == R.id.add_custome_sale) {
            if (mCartBussiness.getSaleInfo() == null || TextUtils.isEmpty(mCartBussiness.getSaleInfo().getRoom_Id())) {
                if (isSeletedNumber()) {
                    checkListIdExpand();
                }
            } else {
                mCartBussiness.DialogRemoveVoucher(getString(R.string.valid_voucher2), new OnRemoveVoucher() {
                    @Override
                    public void onRemove() {
                        if (isSeletedNumber()) {
                            checkListIdExpand();
                        }
                    }
                });
            }
        } else if (item.getItemId() == R.id.pax_number) {
            showPaxNumberDialog();// chọn số lượng khách
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Tells the server the table is free and finishes the activity on success; a failure keeps the
     * screen open with a network message.
     */
    private void releaseTable() {
        Log.e("release", "releaseTable");
        dialog = CustomProgressDialog.show(mActivity, "", getString(R.string.loading), true, true);
        new WSRestFull(mActivity).getReleaseTable(mSaleInfo.getDinner_Table_Id(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("release", "releaseTable: " + response);
                dialog.dismiss();
                mActivity.finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                try {
                    ToastUtil.makeText(mActivity, getString(R.string.error_network2));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Without a configured custom-item list the custom dialog opens with the id "000"; otherwise
     * the user first picks which custom item to base it on.
     */
    private void checkListIdExpand() {
        String list_custom_item_id = mGlobalVariable.getSystemvar(mActivity).getList_Item_Id_Expand();
        if (TextUtils.isEmpty(list_custom_item_id)) {
            showCustomSaleDetail("000");
        } else {
            showSelectIdCustom(list_custom_item_id, 1);
        }
    }

    /**
     * Resolves each comma-separated id against the catalogue, skipping unknown ids and returning
     * copies; an exception returns the items found so far.
     */
    private ArrayList<DmItemFood> getListCustomItem(String listID) {
        ArrayList<DmItemFood> customFoods = new ArrayList<>();
        try {
            String[] expands = null;
            expands = listID.split(",");
            for (int i = 0; i < expands.length; i++) {
                DmItemFood mItemFood = mGlobalVariable.getFoodById(expands[i]);
                if (mItemFood != null) {
                    customFoods.add(new DmItemFood(mItemFood));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return customFoods;
    }

    /**
     * Popup anchored on the toolbar. A click is matched back by title, so every item sharing that
     * name triggers. Type 1 opens the custom dialog; any other type builds a half-and-half header
     * with the chosen id. An empty list shows a toast and then an empty popup.
     */
    private void showSelectIdCustom(String list_id_expand, final int type) {
        final ArrayList<DmItemFood> customFoods = getListCustomItem(list_id_expand);
        if (customFoods.size() == 0) {
            ToastUtil.makeText(mActivity, "No custom item data!");
        }
        PopupMenu popup = new PopupMenu(mActivity, toolbar, Gravity.RIGHT);
        for (int i = 0; i < customFoods.size(); i++) {
            DmItemFood item = customFoods.get(i);
            popup.getMenu().add(Menu.NONE, i, i, item.getItemName());
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                for (DmItemFood dmItemFood : customFoods) {
                    if (dmItemFood.getItemName().equals(item.getTitle())) {
                        if (type == 1) {
                            showCustomSaleDetail(dmItemFood.getItemId());
                        } else {
                            createAndAddMixItem(dmItemFood.getItemId());
                        }
                    }
                }
                return false;
            }
        });
        popup.show();
    }

    /**
     * The dialog's close callback releases the table.
     */
    private void showPaxNumberDialog() {
        DialogPaxNumberFragment.newInstance(mSaleInfo, new DialogPaxNumberFragment.OnCloseDialog() {
            @Override
            public void onCloseDialog() {
                releaseTable();
            }
        }).show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Imports an order placed by token into the cart. The token's membership is adopted only when
     * the sale has none, and fetched when present. When the token has a source id and the folio
     * key's first dash-separated part is the literal "00000000", the key is rebuilt from the
     * source id. A sale at row state 0 moves to 2 before the lines are added and the pending tab
     * shown.
     */
    private void showPopOrderToken() {
        DialogTokenOrder dialogTokenOrder = new DialogTokenOrder(mActivity, mSaleInfo, mNumberBill, isMultiNumber()) {
            @Override
            public void setActionYes(OrderByTokenParser orderByTokenParser) {
                Log.i(TAG, "==============" + Utilities.getGson().toJson(orderByTokenParser));
                if (!Utilities.isNotNull(mSaleInfo.getMembership_Id())) {
                    mSaleInfo.setMembership_Id(orderByTokenParser.getMembershipId());
                    mSaleInfo.setMembership_Type_Id(orderByTokenParser.getMembershipTypeId());
                    mSaleInfo.setMembership_Birthday(orderByTokenParser.getMembershipBirthday());
                    if (Utilities.isNotNull(orderByTokenParser.getMembershipId())) {
                        getMembership(mSaleInfo.getMembership_Id());
                    }
                }
                if (Utilities.isNotNull(orderByTokenParser.getSourceFbId()) && (mSaleInfo.getPr_Key_Ht_Folio() != null &&
                        new StringTokenizer(mSaleInfo.getPr_Key_Ht_Folio(), "-").nextToken().equals("00000000"))) {
                    mSaleInfo.setPr_Key_Ht_Folio(orderByTokenParser.getSourceFbId() + "-" + "0000-0000-0000-000000000000");
                }
                if (mSaleInfo.getRowState() == 0) {
                    mSaleInfo.setRowState(2);
                }
                mCartBussiness.addListOrderByToken(orderByTokenParser.getDatas());
                refreshCartView(true);
                dismiss();
            }

            @Override
            public void setActionNo() {
                dismiss();
            }
        };
        dialogTokenOrder.show();
    }

    /**
     * True when a specific bill is selected; otherwise a toast asks for one.
     */
    private boolean isSeletedNumber() {
        if (mNumberBill == 0) {
            ToastUtil.makeText(mActivity, R.string.pls_select_bill_number);
            return false;
        }
        return true;
    }

    /**
     * hiện thị Dialog để add combo thường
     *
     * @param mDmComboInfo
     */
    private void showAddComboDialog(DmComboInfo mDmComboInfo) {
        // Opens the combo dialog. On save, any combo item whose catalogue food has options gets
        // that food put in its food list, and if at least one did, the customization dialog runs
        // before the combo is added; isToast marks that case and is also passed to the cart
        // helpers. The combo then goes to the cart, refreshing totals and the pending tab, or into
        // the selected order in the is_nhando_order mode.
        DialogAddComboFragment.newInstance(mDmComboInfo, mCheckOffItemBussiness, new DialogAddComboFragment.OnSaveCombo() {
            @Override
            public void onSaveAddCombo(DmComboInfo dmComboInfo, double soluong) {
                Boolean isToast = false;

                for (ItemPackageInfo iteminfo : dmComboInfo.getListItem()) {
                    DmItemFood itemfood = App.getInstance().getmGlobalVariable().getFoodById(iteminfo.getItemId());
                    if (itemfood != null && itemfood.getCustomizations() != null
                            && itemfood.getCustomizations().getLstItem_Options() != null
                            && itemfood.getCustomizations().getLstItem_Options().size() > 0) {
                        iteminfo.getDmItemFoods().clear();
                        iteminfo.getDmItemFoods().add(itemfood);
                        isToast = true;
                    }
                }

                if (isToast) {
                    DialogCustomizationsComboNormalFragment.newInstance(mDmTable, dmComboInfo.getListItem(), mCheckOffItemBussiness, new DialogCustomizationsComboNormalFragment.OnSaveSaleDetail() {
                        @Override
                        public void onSaveSaleDetail(ArrayList<DmItemFood> arrayList, int updateNumber) {
                            for (ItemPackageInfo iteminfo : dmComboInfo.getListItem()) {

                            }
                            if (!is_nhando_order) {
                                mCartBussiness.checkAddComboToCart(dmComboInfo, soluong, mCheckOffItemBussiness, true,
                                        () -> refreshCartView(true));
                            } else {
                                ArrayList<DmSaleDetail> arrDetail = mCartBussiness.addComboToOrderNhanDo(dmComboInfo, soluong, mCheckOffItemBussiness, true);
                                addItemCustomizeToOrderNhanDo(arrDetail);
                            }
                        }
                    }).show(mActivity.getSupportFragmentManager(), TAG);
                } else {
                    if (!is_nhando_order) {
                        mCartBussiness.checkAddComboToCart(dmComboInfo, soluong, mCheckOffItemBussiness, isToast, () -> {
                            validPriceAndQuantity();
                            refreshCartView(true);
                        });
                    } else {
                        ArrayList<DmSaleDetail> arrDetail = mCartBussiness.addComboToOrderNhanDo(dmComboInfo, soluong, mCheckOffItemBussiness, isToast);
                        addItemCustomizeToOrderNhanDo(arrDetail);
                    }
                }
            }
        }).show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Hiện thị dialog add special combo
     *
     * @param mPackage2
     */
    private void showSpecialComboDialog(Package2 mPackage2) {
        // Adds a special combo to the cart or the selected order; its quantities are reset through
        // resetQuantity after adding and whenever the dialog asks for a refresh.
        DialogSpecialComboFragment dialogSpecialCombo = DialogSpecialComboFragment.newInstance(new DialogSpecialComboFragment.OnAddSpecialCombo() {
            @Override
            public void OnAddSpecial(Package2 mPackage2, double soluong) {
                Log.i(TAG, "ADD SPECIAL COMBO====" + Utilities.getGson().toJson(mPackage2));
                if (!is_nhando_order) {
                    mCartBussiness.checkAddSpecialComboToCart(mPackage2, soluong, mCheckOffItemBussiness, () -> {
                        mPackage2.resetQuantity();
                        refreshCartView(true);
                    });
                } else {
                    ArrayList<DmSaleDetail> arrDetail = mCartBussiness.addSpecialComboToOrderNhanDo(mPackage2, soluong, mCheckOffItemBussiness);
                    addItemCustomizeToOrderNhanDo(arrDetail);
                    mPackage2.resetQuantity();
                }
            }

            @Override
            public void OnRefresh(Package2 mPackage2) {
                mPackage2.resetQuantity();
            }
        }, mPackage2, mCheckOffItemBussiness);
        dialogSpecialCombo.show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Hiện thị dialog add custome item
     */
    private void showCustomSaleDetail(String list_custom_item_id) {
        // The custom line the dialog builds for the given base item id is added to the cart and
        // the pending tab is shown.
        DialogAddCustomeSaleFragment dialogAddCustomeSale = DialogAddCustomeSaleFragment.newInstance(new DialogAddCustomeSaleFragment.OnAddCustomeSale() {
            @Override
            public void onAddCutomeSale(DmSaleDetail mSaleDetail) {
                Log.i(TAG, "ADD_CUSTOM_SALE=====" + Utilities.getGson().toJson(mSaleDetail));
                mCartBussiness.addCustomSaleDetail(mSaleDetail);
                refreshCartView(true);
            }
        }, list_custom_item_id);
        dialogAddCustomeSale.show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * The category label reads "(table) category", or "() category" when there is no table name.
     */
    private void setTitle(String txt) {
        if (mDmTable == null || mDmTable.getTableName() == null) {
            mCategoryLabel.setText("()" + " " + txt);
        } else {
            mCategoryLabel.setText("(" + mDmTable.getTableName() + ")" + " " + txt);
        }
    }

    /**
     * Refills the grid from the menu. An empty query shows copies of every food except sub items
     * and eat-with foods, then all combos and special combos. Otherwise foods that are not sub
     * items match when the query is contained in the name, id or generated short name, each passed
     * through Utilities.convert and lower-cased; combos match by package id and special combos by
     * name, id or short name. Either way initTypeBuffet then reapplies the buffet pruning.
     */
    public void getSearch(String strSearch) {

        Log.d(TAG, "Query Search " + strSearch + " " + mItemAdapter + " " + mRecyclerView);
        // A search before initAdapter has run is ignored, since the grid has no adapter yet.
        if (mItemAdapter == null) {
            return;
        }
        mDatasResult.clear();
        if ("".equals(strSearch)) {

            for (DmItemFood item : mDatas) {
                if (item.getIsSub() == 1 || item.getIsEatWith() == 1) {
                } else {
                    mDatasResult.add(new DmItemFood(item, true));
                }
            }

            mDatasResult.addAll(mComboInfo);
            mDatasResult.addAll(mComboSpecial);
            mItemAdapter.notifyDataSetChanged();
            initTypeBuffet();

        } else {
            // Eat-with foods are left out of the empty-query list but can still appear in search
            // results.
            for (DmItemFood item : mDatas) {
                if (item.getIsSub() == 1) {
                } else {
                    String itemName = Utilities.convert(item.getItemName()).toLowerCase();
                    String itemID = Utilities.convert(item.getItemId()).toLowerCase();
                    String itemShortName = Utilities.genShortName(item.getItemName()).toLowerCase();
                    strSearch = Utilities.convert(strSearch).toLowerCase();
                    Log.i(TAG, "================" + itemName + "/" + strSearch + "/" + item.getIsSub());
                    if (itemName.contains(strSearch) || itemID.contains(strSearch) || itemShortName.contains(strSearch)) {
                        Log.i(TAG, "==================MATCH======================");
                        mDatasResult.add(item);
                    }
                }
            }
            for (DmComboInfo item : mComboInfo) {
                String itemId = Utilities.convert(item.getPackageId()).toLowerCase();
                strSearch = Utilities.convert(strSearch).toLowerCase();
                if (itemId.contains(strSearch)) {
                    mDatasResult.add(item);
                }
            }
            for (Package2 item : mComboSpecial) {
                String itemName = Utilities.convert(item.getmPackage2_Name()).toLowerCase();
                String itemID = Utilities.convert(item.getmPackage2_Id()).toLowerCase();
                String shortName = Utilities.genShortName(item.getmPackage2_Name()).toLowerCase();
                strSearch = Utilities.convert(strSearch).toLowerCase();
                if (!itemName.contains(strSearch) && !itemID.contains(strSearch) && !shortName.contains(strSearch)) {
                    continue;
                }
                mDatasResult.add(item);
            }
            mItemAdapter.notifyDataSetChanged();
            initTypeBuffet();
        }
    }

    /**
     * First link of the load chain; its error handler passes null so the chain continues without
     * time-frame rules.
     */
    private void apiGetPriceTimeFrameContent() {
        new WSRestFull(mActivity).GetPriceTimeFrameContent(response -> loadPriceTimeFrameContent(response), volleyError -> loadPriceTimeFrameContent(null));
    }

    /**
     * A null response keeps any rules loaded earlier.
     */
    private void loadPriceTimeFrameContent(DmPriceTimeFrameContent response) {
        if (response != null) {
            dmPriceTimeFrameContent = response;
        }
        apiEmptyFood();
    }

    /**
     * Loads the out-of-stock list and then builds the menu. A failed request, an empty answer or
     * an exception still reaches loadData, so the menu always appears.
     */
    private void apiEmptyFood() {
        try {
            new WSRestFull(mActivity).getListItemOOS(result -> {
                Log.i(TAG, "========>getListItemOOS " + result);
                if (!TextUtils.isEmpty(result)) {
                    mCheckOffItemBussiness.initDataEmpty(result);
                }
                loadData();
            }, error -> loadData());
        }catch (Exception e){
            loadData();
        }

    }

    /**
     * Builds the menu for this table. Catalogue food prices are reset to the take-away or original
     * price, then the first matching define price wins: area-specific rules apply their
     * non-take-away price, area-free rules the take-away or non-take-away price by table, each
     * only when above 0. Non-eat-with foods of shown categories are copied into mDatas, sub items
     * are dropped in parent/sub mode, stock and price-by-time flags are set, custom-item ids are
     * removed, and getSearch("") refreshes the grid.
     */
    protected void loadData() {
        mDatas.clear();

        for (DmItemFood dmItemFood : mGlobalVariable.getListFood()) {
            dmItemFood.setHaveDefinePrice(false);
            dmItemFood.setDmDefinePrice(null);
            // Take-away is recognised by the table id being exactly "TA".
            if (mDmTable.getTableId().equals("TA")) {
                if (!dmItemFood.getHaveDefinePrice()) {
                    dmItemFood.setItemPrice(dmItemFood.getTaPrice());
                }
            } else {
                dmItemFood.setItemPrice(dmItemFood.getPriceOrg());
            }
            if (mGlobalVariable.getListDefinePrice() != null && mGlobalVariable.getListDefinePrice().size() > 0) {
                // Define prices are walked in list order and haveDefinePrice stops later matches,
                // so the earlier of two rules decides. Example: a rule for area A at 40 and a rule
                // with no area at 35, on a table in area A, give 40 when the area rule comes first
                // and 35 otherwise.
                for (DmDefinePrice definePrice : mGlobalVariable.getListDefinePrice()) {
                    if (!TextUtils.isEmpty(definePrice.getAreaId())) {
                        if (mDmTable.getAreaId().equals(definePrice.getAreaId())) {
                            if (dmItemFood.getItemId().equals(definePrice.getItemId())) {
                                if (!dmItemFood.getHaveDefinePrice()) {
                                    dmItemFood.setDmDefinePrice(definePrice);
                                    dmItemFood.setHaveDefinePrice(true);
                                    if (definePrice.getOtsPrice() != null && definePrice.getOtsPrice() > 0) {
                                        dmItemFood.setItemPrice(definePrice.getOtsPrice());
                                    }
                                }
                            }
                        }
                    } else {
                        if (dmItemFood.getItemId().equals(definePrice.getItemId())) {
                            if (!dmItemFood.getHaveDefinePrice()) {
                                dmItemFood.setDmDefinePrice(definePrice);
                                dmItemFood.setHaveDefinePrice(true);
                                if (mDmTable.getTableId().equals("TA")) {
                                    if (definePrice.getTaPrice() != null && definePrice.getTaPrice() > 0) {
                                        dmItemFood.setItemPrice(definePrice.getTaPrice());
                                    }
                                } else {
                                    if (definePrice.getOtsPrice() != null && definePrice.getOtsPrice() > 0) {
                                        dmItemFood.setItemPrice(definePrice.getOtsPrice());
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }

        for (DmItemFood item : mGlobalVariable.getListFood()) {
            if (item.getIsEatWith() == 0 && removeItemNotInCategory(item.getItemTypeId())) {
                mDatas.add(new DmItemFood(item, true));
            }
        }
        // Remove sub foods when parent/sub mode is on
        if (mGlobalVariable.getSystemvar(mActivity).getUse_Parent_Sub()) {
            for (DmItemFood item : mGlobalVariable.getListFood()) {
                if (item.getIsSub() == 1d) {
                    mDatas.remove(item);
                }
            }
        }
        mComboInfo.clear();
        mComboInfo.addAll(mGlobalVariable.getListCombo());

        mComboSpecial.clear();
        for (Package2 p : mGlobalVariable.getListPackage2()) {
            mComboSpecial.add(p);
        }

        for (DmItemFood c : mDatas) {
            c.setEmptyFood(mCheckOffItemBussiness.isItemOff(c.getItemId()));
        }
        // Every catalogue food's flag is cleared before the rules are applied, so items no longer
        // covered by a rule lose the flag.
        for (DmItemFood c : mGlobalVariable.getListFood()) {
            c.setPriceByTime(false);
        }

        if (dmPriceTimeFrameContent != null) {
            // The rules either cover every item or list item ids and item type ids, both
            // comma-separated; an item matching either list is flagged on both the mDatas copies
            // and the catalogue foods, which sub-item lookups read.
            if (dmPriceTimeFrameContent.getIsAllItem()) {
                for (DmItemFood c : mDatas) {
                    c.setPriceByTime(true);
                }
                for (DmItemFood c : mGlobalVariable.getListFood()) {
                    c.setPriceByTime(true);
                }
            } else {
                if (!TextUtils.isEmpty(dmPriceTimeFrameContent.getItemId())) {
                    List<String> listPriceListIds = new ArrayList<>(Arrays.asList(dmPriceTimeFrameContent.getItemId().split(",")));

                    for (DmItemFood c : mDatas) {
                        for (String id : listPriceListIds) {
                            if (c.getItemId().equals(id)) {
                                c.setPriceByTime(true);
                            }
                        }
                    }
                    for (DmItemFood c : mGlobalVariable.getListFood()) {
                        for (String id : listPriceListIds) {
                            if (c.getItemId().equals(id)) {
                                c.setPriceByTime(true);
                            }
                        }
                    }

                }
                if (!TextUtils.isEmpty(dmPriceTimeFrameContent.getItemTypeId())) {
                    List<String> listPriceListTypeId = new ArrayList<>(Arrays.asList(dmPriceTimeFrameContent.getItemTypeId().split(",")));

                    for (DmItemFood c : mDatas) {
                        for (String id : listPriceListTypeId) {
                            if (c.getItemTypeId().equals(id)) {
                                c.setPriceByTime(true);
                            }
                        }
                    }

                    for (DmItemFood c : mGlobalVariable.getListFood()) {
                        for (String id : listPriceListTypeId) {
                            if (c.getItemTypeId().equals(id)) {
                                c.setPriceByTime(true);
                            }
                        }
                    }
                }

            }

        }

        // Drop foods whose ids are listed in List_Item_Id_Expand
        try {
            // These ids are offered through the custom-item action in checkListIdExpand rather
            // than on the menu.
            if (!TextUtils.isEmpty(mGlobalVariable.getSystemvar(mActivity).getList_Item_Id_Expand())) {
                List<String> lisIdExpand = new ArrayList<>(Arrays.asList(mGlobalVariable.getSystemvar(mActivity).getList_Item_Id_Expand().split(",")));
                for (String id : lisIdExpand) {
                    for (Iterator<DmItemFood> iterator = mDatas.iterator(); iterator.hasNext(); ) {
                        DmItemFood item = iterator.next();
                        if (item.getItemId().equals(id)) {
                            iterator.remove();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        getSearch("");
    }


    /**
     * Builds the category list from the visible categories, with an "all" entry put first and
     * combo and special-combo entries appended, each named from upper-cased resources; the title
     * starts on "all".
     */
    private void initDataCategory() {
        if (mListCategory == null) {
            mListCategory = new ArrayList<>();
        }
        mListCategory.clear();

        for (DmFoodCategory foodCategory : mGlobalVariable.getListFoodCategory()) {
            Log.i(TAG, foodCategory.getItemTypeName() + "/" + foodCategory.getIsShow());
            if (foodCategory.getIsShow()) {
                mListCategory.add(foodCategory);
            }
        }
        DmFoodCategory all = new DmFoodCategory("ALL_ID_FILTER", getResources().getString(R.string.tat_ca).toUpperCase());
        DmFoodCategory combo = new DmFoodCategory("COMBO", getResources().getString(R.string.combo).toUpperCase());
        DmFoodCategory special_combo = new DmFoodCategory("SPECIAL_COMBO", getResources().getString(R.string.special_combo).toUpperCase());
        mListCategory.add(0, all);
        mListCategory.add(combo);
        mListCategory.add(special_combo);

        setTitle(all.getItemTypeName());
    }

    /**
     * Menu items use list indexes as ids, but a click is resolved by title, so two categories with
     * the same name resolve to the first.
     */
    private void popupSelectCategory() {
        PopupMenu popup = new PopupMenu(mActivity, mLayoutCategory, Gravity.TOP);

        for (int i = 0; i < mListCategory.size(); i++) {
            DmFoodCategory category = mListCategory.get(i);
            if (!category.getIsShow()) {
                continue;
            }
            popup.getMenu().add(0, i, i, category.getItemTypeName());
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                DmFoodCategory category = getCategoryByName(item.getTitle().toString());
                filterListItemByCategory(category);
                setTitle(category.getItemTypeName());
                return false;
            }
        });

        popup.show();
    }

    /**
     * Returns null when no name matches; the popup only offers names taken from this list.
     */
    private DmFoodCategory getCategoryByName(String name) {
        for (int i = 0; i < mListCategory.size(); i++) {
            DmFoodCategory category = mListCategory.get(i);
            if (category.getItemTypeName().equals(name)) {
                return mListCategory.get(i);
            }
        }
        return null;
    }

    /**
     * Despite its name, returns true when the item type belongs to a shown category in the global
     * list, which is when loadData keeps the food.
     */
    private boolean removeItemNotInCategory(String itemTypeId) {
        Log.e(TAG, "removeItemNotInCategory");
        for (DmFoodCategory category : mGlobalVariable.getListFoodCategory()) {
            if (!category.getIsShow()) {
                continue;
            }
            if (itemTypeId.equals(category.getItemTypeId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same test against this screen's category list, used by the "all" filter.
     */
    private boolean isInListCategoryNeedShow(String itemTypeId) {
        for (DmFoodCategory category : mListCategory) {
            if (!category.getIsShow()) {
                continue;
            }
            if (itemTypeId.equals(category.getItemTypeId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Refills the grid for a category. "All" shows foods of shown categories except sub and
     * eat-with foods, then all combos and special combos. "COMBO" and "SPECIAL_COMBO" show only
     * those. Any other category shows its non-sub, non-eat-with foods by comparing converted,
     * lower-cased type ids, and an empty type id shows every such food. Unlike the empty search,
     * entries here are the mDatas elements themselves. initTypeBuffet prunes afterwards.
     */
    private void filterListItemByCategory(DmFoodCategory category) {
        if (mItemAdapter == null) {
            return;
        }
        mDatasResult.clear();
        if (category.getItemTypeId().equals("ALL_ID_FILTER")) {
            for (DmItemFood dmItemFood : mDatas) {
                if (!isInListCategoryNeedShow(dmItemFood.getItemTypeId())) {
                    continue;
                }
                // don't show food sub and food is eat with
                if (dmItemFood.getIsSub() == 1d || dmItemFood.getIsEatWith() == 1) {
                    continue;
                }
                mDatasResult.add(dmItemFood);
            }
            mDatasResult.addAll(mComboInfo);
            mDatasResult.addAll(mComboSpecial);
        } else if (category.getItemTypeId().equals("COMBO")) {
            mDatasResult.addAll(mComboInfo);
        } else if (category.getItemTypeId().equals("SPECIAL_COMBO")) {
            mDatasResult.addAll(mComboSpecial);
        } else {
            for (DmItemFood c : mDatas) {
                String itemType = Utilities.convert(c.getItemTypeId()).toLowerCase();
                String idsCategory = Utilities.convert(category.getItemTypeId()).toLowerCase();
                Log.d(TAG, "FILTER " + itemType + "/ " + idsCategory);

                if ("".equals(idsCategory)) {
                    if (!(c.getIsSub() == 1d || c.getIsEatWith() == 1))
                        mDatasResult.add(c);
                } else {
                    if (itemType.equals(idsCategory)) {
                        if (!(c.getIsSub() == 1d || c.getIsEatWith() == 1))
                            mDatasResult.add(c);
                    }
                }
            }
        }
        mItemAdapter.notifyDataSetChanged();
        initTypeBuffet();
    }

    /**
     * Collects the distinct bill numbers from history. One bill is selected; none creates bill 1
     * and selects it; several leave the current selection, which is 0 (all) in the normal mode.
     * The result goes to the cart and the list is sorted with SortHelper.sorDistance. Example:
     * history bills 2, 2 and 3 give the list [2, 3] and the selection stays at all.
     */
    private void initMaxBillNumber() {
        for (DmSaleDetail dmSaleDetail : mHistorySaleDetails) {
            if (mMapBill.get(dmSaleDetail.getNumber()) == null) {
                mMapBill.put(dmSaleDetail.getNumber(), dmSaleDetail.getNumber());
                mListNumberBill.add(dmSaleDetail.getNumber());
            }
        }

        if (mListNumberBill.size() == 1) {
            mNumberBill = mListNumberBill.get(0);
            mActionNumberBill.setText("" + mNumberBill);
        } else if (mListNumberBill.size() == 0) {
            mNumberBill = 1;
            mMapBill.put(mNumberBill, mNumberBill);
            mListNumberBill.add(mNumberBill);
            mActionNumberBill.setText("" + mNumberBill);
        }
        mCartBussiness.setCurrentBillNumber(mNumberBill);
        Collections.sort(mListNumberBill, SortHelper.sorDistance);
    }

    /**
     * Table actions. Moving and merging are refused after a temporary bill when the lock option is
     * on, and each action checks its own permission. Moving, splitting food and split-and-move
     * need a specific bill, and split-and-move also needs history lines. When the POS
     * configuration names any payment type, the charge status is checked first through
     * checkChargeResult4; otherwise the dialog opens at once. The VAT action sets row state 2 and
     * saves with setSale2 type 0.
     */
    private void showPopMoreAction() {
        PopupMenu popup = new PopupMenu(mActivity, mMoreACtion, 8388615);
        popup.inflate(R.menu.activity_table_action_more);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.change_table:
                        if (mGlobalVariable.getSystemvar(mActivity).getLock_Move_Merger_After_Temp() && mCartBussiness.isCurrentBillTemp()) {
                            ToastUtil.makeText(mActivity, getString(R.string.err_lock_move_merger_after_temp));
                            return false;
                        }

                        if (mGlobalVariable.getCurrentUser(mActivity).getPermissionMoveTable()) {
                            if (mNumberBill == 0) {
                                ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.select_number_before_move_table));
                                // break leaves the switch and returns false like the other
                                // branches, while the lock checks return directly.
                                break;
                            }
                            if (!(mGlobalVariable.getSystemvar(mActivity).getPosConfig() != null && (Utilities.isNotNull(mGlobalVariable.getSystemvar(mActivity).getPosConfig().getPaymentType1()) || Utilities.isNotNull(mGlobalVariable.getSystemvar(mActivity).getPosConfig().getPaymentType2()) || Utilities.isNotNull(mGlobalVariable.getSystemvar(mActivity).getPosConfig().getPaymentType3()))))
                                showMoveTableDialog();
                            else {
                                checkChargeResult4(true, false);
                            }
                        } else {
                            ToastUtil.makeText(mActivity, R.string.err_per_move_table);
                        }
                        break;
                    case R.id.merge_table:
                        if (mGlobalVariable.getSystemvar(mActivity).getLock_Move_Merger_After_Temp() && mCartBussiness.isCurrentBillTemp()) {
                            ToastUtil.makeText(mActivity, getString(R.string.err_lock_move_merger_after_temp));
                            return false;
                        }

                        if (mGlobalVariable.getCurrentUser(mActivity).getPermissionMergerTable())
                            showMergerTableDialog();
                        else {
                            ToastUtil.makeText(mActivity, R.string.err_per_merger_table);
                        }
                        break;
                    case R.id.split_food:
                        if (mGlobalVariable.getCurrentUser(mActivity).getPermissionMoveTable()) {
                            if (mNumberBill == 0) {
                                ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.select_number_before_move_table));
                                break;
                            }

                            if (!(mGlobalVariable.getSystemvar(mActivity).getPosConfig() != null && (Utilities.isNotNull(mGlobalVariable.getSystemvar(mActivity).getPosConfig().getPaymentType1()) || Utilities.isNotNull(mGlobalVariable.getSystemvar(mActivity).getPosConfig().getPaymentType2()) || Utilities.isNotNull(mGlobalVariable.getSystemvar(mActivity).getPosConfig().getPaymentType3()))))
                                showSplitFood();
                            else {
                                checkChargeResult4(false, false);
                            }
                        } else {
                            ToastUtil.makeText(mActivity, R.string.err_per_split_food);
                        }
                        break;
                    case R.id.split_shift_tablet:
                        if (mGlobalVariable.getCurrentUser(mActivity).getPermissionMoveTable()) {
                            if (mGlobalVariable.getSystemvar(mActivity).getLock_Move_Merger_After_Temp() && mCartBussiness.isCurrentBillTemp()) {
                                ToastUtil.makeText(mActivity, getString(R.string.err_lock_move_merger_after_temp));
                                return false;
                            }

                            if (mHistorySaleDetails.isEmpty()) {
                                ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.msg_valid_tach_va_chuyen));
                                return false;
                            }
                            if (mNumberBill == 0) {
                                ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.select_number_before_split_food));
                                break;
                            }

                            if (!(mGlobalVariable.getSystemvar(mActivity).getPosConfig() != null && (Utilities.isNotNull(mGlobalVariable.getSystemvar(mActivity).getPosConfig().getPaymentType1()) || Utilities.isNotNull(mGlobalVariable.getSystemvar(mActivity).getPosConfig().getPaymentType2()) || Utilities.isNotNull(mGlobalVariable.getSystemvar(mActivity).getPosConfig().getPaymentType3()))))
                                showSplitTableDialog();
                            else {
                                checkChargeResult4(false, true);
                            }
                        } else {
                            ToastUtil.makeText(mActivity, R.string.err_per_move_table);
                        }
                        break;
                    case R.id.vat:
                        DialogInputVatFragment.newInstance(mCartBussiness, new DialogInputVatFragment.OnSaveSaleDetail() {
                            @Override
                            public void onSaveSaleDetail() {
                                mCartBussiness.getSaleInfo().setRowState(2);
                                setSale2(0, "", "", -1, result -> onSetSaleSuccess(result));
                            }
                        }).show(mActivity.getSupportFragmentManager(), TAG);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        popup.show();
    }

    /**
     * Builds the bill popup: "all" only when there are several bills, one entry per bill, and "+"
     * with an id one above the last listed bill, or 2 for an empty list. Any pick is refused while
     * unsent changes exist. "All" sets 0, "+" opens the new-bill dialog, and a number selects the
     * entry's id. Totals and the cart's current bill are updated after every pick, a refused one
     * included. Example: list [1, 3] gives all, 1, 3 and "+" with id 4.
     */
    private void showNumberBill() {
        PopupMenu popupMenu = new PopupMenu(mActivity, mActionNumberBill, 8388615);
        if (mListNumberBill.size() > 1) {
            popupMenu.getMenu().add(Menu.NONE, 0, 0, mActivity.getString(R.string.tat_ca));
        }
        for (Integer item : mListNumberBill) {
            int id = item;
            // Negative bill numbers are listed under their absolute value as id and order, so
            // choosing one selects the positive number.
            if (id < 0) {
                id = -id;
            }
            popupMenu.getMenu().add(Menu.NONE, id, id, item + "");
        }
        int key = mListNumberBill.size();
        if (key > 0) {
            int tmpKey = mListNumberBill.get(mListNumberBill.size() - 1);
            tmpKey = tmpKey + 1;

            popupMenu.getMenu().add(Menu.NONE, tmpKey, tmpKey, "+");
        } else {
            popupMenu.getMenu().add(Menu.NONE, 2, 2, "+");
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                Log.d(TAG, item.getItemId() + "/ " + item.getTitle());
                if (mCartBussiness.isSaleDetailsChanged()) {
                    DialogYesNo dialogYesNo = DialogYesNo.newInstance(mActivity, null, mActivity.getResources().getString(R.string.error_complete_order_before_change_bill_number));
                    dialogYesNo.setOneButton();
                    dialogYesNo.show();
                } else {
                    if (item.getTitle().toString().equalsIgnoreCase(mActivity.getString(R.string.tat_ca))) {
                        mNumberBill = 0;
                        mSaleDetailAdapter.setNumberFilter(0);
                        mSaleDetailAdapter.notifyDataSetChanged();
                        mActionNumberBill.setText(R.string.tat_ca);
                    } else {
                        if (item.getTitle().toString().equalsIgnoreCase("+")) {
                            showPopupAddBillNumber();
                        } else {
                            mNumberBill = item.getItemId();
                            if (mSaleDetailAdapter != null) {
                                mSaleDetailAdapter.setNumberFilter(mNumberBill);
                                mSaleDetailAdapter.notifyDataSetChanged();
                            }

                            mActionNumberBill.setText(mNumberBill + "");
                        }
                    }
                }

                validPriceAndQuantity();
                // Update current bill number.
                mCartBussiness.setCurrentBillNumber(mNumberBill);
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * A new number is registered in both the list and the map and becomes the selection, filtering
     * the cart and updating totals and the cart's bill. The list is not re-sorted here.
     */
    private void showPopupAddBillNumber() {
        DialogAddNumberBill dialogAddNumberBill = new DialogAddNumberBill(mActivity, mListNumberBill) {
            @Override
            public void setActionYes(int number) {
                dismiss();
                mNumberBill = number;
                mListNumberBill.add(number);
                mMapBill.put(number, number);

                mActionNumberBill.setText(number + "");
                if (mSaleDetailAdapter != null) {
                    mSaleDetailAdapter.setNumberFilter(mNumberBill);
                    mSaleDetailAdapter.notifyDataSetChanged();
                }
                validPriceAndQuantity();

                // Update current bill number.
                mCartBussiness.setCurrentBillNumber(mNumberBill);
            }

            @Override
            public void setActionNo() {
                dismiss();
            }
        };

        dialogAddNumberBill.show();
    }

    /**
     * On a chosen destination, a whole-table move (mode 1) flags the sale as moving and sets row
     * state 2 unless it is 1. The destination becomes the print target, and setSale2 type 3, sent
     * as action 0, carries the destination area, table and bill. Because the move flag is set,
     * setSale2 sends every line, not only changed ones.
     */
    private void showMoveTableDialog() {
        moveTable = DialogMoveTableFragment.newInstance(new DialogMoveTableFragment.MoveTableInterface() {
            @Override
            public void onMovingTable(final DmTable table, final int numberMoveTo, int moveMode) {
                Log.i(TAG, "=====NumberMoveTo====" + numberMoveTo);
                if (moveMode == 1) {
                    mSaleInfo.setMove(true);
                    if (mSaleInfo.getRowState() != 1) {
                        mSaleInfo.setRowState(2);
                    }
                }
                areaIdPrint = table.getAreaId();
                tableIdPrint = table.getTableId();
                setSale2(3, table.getAreaId(), table.getTableId(), numberMoveTo, new onResponseSale2() {
                    @Override
                    public void onResponseSale2(String idsaleRet) {
                        onSetSaleSuccess(idsaleRet);

                    }
                });

            }
        }, mDmTable, mSaleInfo.getDinner_Table_Id(), 1);
        moveTable.show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * The chosen lines and bill go on to the move dialog.
     */
    private void showSplitTableDialog() {
        spilitTable = DialogSpilitTableFragment.newInstance(new DialogSpilitTableFragment.SpilitTableInterface() {
            @Override
            public void onSpilitTable(ArrayList<DmSaleDetail> mDatasSpilit, int numberBill) {
                showSpilitAndMoveTableDialog(mDatasSpilit, numberBill);

            }
        }, mListNumberBill, mNumberBill, mHistorySaleDetails);
        spilitTable.show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Splits food into a bill of the same table: the chosen bill becomes current and the chosen
     * lines are posted with no destination table.
     */
    private void showSplitFood() {
        spilitTable = DialogSpilitTableFragment.newInstance((mDatasSpilit, numberBill) -> {
            mNumberBill = numberBill;
            setSale2(0, mDatasSpilit, null, null, -1);

        }, mListNumberBill, mNumberBill, mHistorySaleDetails);
        spilitTable.show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Like showMoveTableDialog, but posts only the split lines through the list overload, with the
     * split bill made current.
     */
    private void showSpilitAndMoveTableDialog(final ArrayList<DmSaleDetail> mDatasSpilit, final int numberBill) {
        moveTable = DialogMoveTableFragment.newInstance(new DialogMoveTableFragment.MoveTableInterface() {
            @Override
            public void onMovingTable(final DmTable table, final int numberMoveTo, final int moveMode) {
                Log.i(TAG, "=====NumberMoveTo====" + numberMoveTo);
                if (moveMode == 1) {
                    mSaleInfo.setMove(true);
                    if (mSaleInfo.getRowState() != 1) {
                        mSaleInfo.setRowState(2);
                    }
                }
                areaIdPrint = table.getAreaId();
                tableIdPrint = table.getTableId();
                mNumberBill = numberBill;

                setSale2(3, mDatasSpilit, table.getAreaId(), table.getTableId(), numberMoveTo);
            }
        }, mDmTable, mSaleInfo.getDinner_Table_Id(), numberBill);
        moveTable.show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * After the merge dialog finishes, the cart is saved with type 0.
     */
    private void showMergerTableDialog() {
        DialogMergerTableFragment mergerTable = DialogMergerTableFragment.newInstance(new DialogMergerTableFragment.MergerTableInterface() {
            @Override
            public void onMergerTable() {
                setSale2(0, "", "", -1, new OrderTaTabletFragment.onResponseSale2() {
                    @Override
                    public void onResponseSale2(String idsaleRet) {
                        onSetSaleSuccess(idsaleRet);

                    }
                });
            }
        }, mDmTable, mSaleInfo.getDinner_Table_Id());
        mergerTable.show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Any choice in the menu deletes the pending line, shows the pending tab and re-runs the
     * buffet rule.
     */
    private void initLongPendingClick(final int pos, final DmSaleDetail mDmSaleDetail) {
        if (mContextFragment != null) {
            mContextFragment.dismiss();
        }
        mContextFragment = new DialogContextFragment(true, false);
        mContextFragment.setTitle(mDmSaleDetail.getDescription());
        mContextFragment.setmItemClick(new OnItemClickDialogContext() {
            @Override
            public void OnItemClick(int position, int actionTag) {
                mCartBussiness.deleteSaleDetailInPendingCart(pos);
                refreshCartView(true);
                initTypeBuffet();
            }
        });
        mContextFragment.show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * The line is checked again at click time, so a line that became deleted while the menu was
     * open is left alone; deletion goes through the reason flow as a delete action.
     */
    private void initLongHistoryClick(final int pos, final DmSaleDetail mDmSaleDetail) {
        Log.i(TAG, "initLongHistoryClick===================" + mContextFragment);
        if (mContextFragment != null) {
            mContextFragment.dismiss();
        }
        mContextFragment = new DialogContextFragment(true, false);
        mContextFragment.setTitle(mDmSaleDetail.getDescription());
        mContextFragment.setmItemClick(new OnItemClickDialogContext() {
            @Override
            public void OnItemClick(int position, int actionTag) {
                Log.i(TAG, "OnItemClick====================");
                if (mDmSaleDetail.getRowState() == 3) {
                    Log.i(TAG, "OnItemClick====================DELETED");
                    return;
                }

                checkToShowReasonDelItem(pos, mDmSaleDetail, true, mDmSaleDetail.getQuantity());
            }
        });
        mContextFragment.show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Checking the radio fires switchTabSale only when the tab actually changes, since a
     * checked-change listener does not fire for a button that is already checked; the notify below
     * covers that case.
     */
    public void refreshCartView(boolean isPending) {
        Log.i(TAG, "=========REFRESH CARD VIEW===========" + isPending);
        if (isPending) {
            mPending.setChecked(true);
        } else {
            mHistory.setChecked(true);
        }
        if (null != mSaleDetailAdapter) {
            mSaleDetailAdapter.notifyDataSetChanged();
        }

        validPriceAndQuantity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * 0 when exactly one bill is known and 1 otherwise; the value goes to the server and to the
     * payment and token screens.
     */
    private int isMultiNumber() {
        if (mListNumberBill.size() == 1) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Older charge check. A reply of exactly two double-quote characters lets the requested dialog
     * open; "ERROR" shows a connection message; anything else is shown as the payment method that
     * blocks the action.
     */
    private void checkChargeResult3(final boolean moveTable, final boolean spilit) {
        try {
            WSRestFull wsRestFull = new WSRestFull(mActivity);
            dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);

            wsRestFull.chargeCheckResultV3("" + mSaleInfo.getPr_Key(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dialog.dismiss();
                    if (("\"\"").equals(response)) {
                        // The flags pick the dialog: moveTable opens the move dialog; otherwise
                        // spilit true opens split-and-move and false opens split food.
                        if (moveTable) {
                            showMoveTableDialog();
                        } else {
                            if (spilit) {
                                //nếu spilit ==true thì đây không phải spilit món
                                showSplitTableDialog();
                            } else {
                                //đây là spilit món
                                showSplitFood();
                            }
                        }


                    } else if ("ERROR".equals(response)) {
                        ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.content_erorconnect));
                    } else {
                        String error = mActivity.getResources().getString(R.string.error_check_charge_result_3).replace("#method", response);
                        ToastUtil.makeText(mActivity, error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.content_erorconnect));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Newer charge check returning an object. An empty payment method lets the action proceed with
     * the same dialog choice as checkChargeResult3; "ERROR" or any other method is reported; a
     * null body or a failed request falls back to checkChargeResult3.
     */
    private void checkChargeResult4(final boolean moveTable, final boolean splirit) {
        WSRestFull wsRestFull = new WSRestFull(mActivity);
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);

        wsRestFull.chargeCheckResultV4("" + mSaleInfo.getPr_Key(), new Response.Listener<ChargeCheckResult4>() {
            @Override
            public void onResponse(ChargeCheckResult4 response) {
                dialog.dismiss();
                if (response == null) {
                    //e response trar ve Null
                    checkChargeResult3(moveTable, splirit);
                    return;
                }
                if (TextUtils.isEmpty(response.getPaymentMethod())) {
                    if (moveTable) {
                        showMoveTableDialog();
                    } else {
                        if (splirit) {
                            showSplitTableDialog();
                        } else {
                            showSplitFood();
                        }
                    }


                } else if ("ERROR".equals(response.getPaymentMethod())) {
                    ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.content_erorconnect));
                } else {
                    String error = mActivity.getResources().getString(R.string.error_check_charge_result_3).replace("#method", response.getPaymentMethod());
                    ToastUtil.makeText(mActivity, error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Log.i(TAG, "Error CheckchargeResultV4 " + e.getMessage());
                dialog.dismiss();

                //e nếu checkChargeResult không đúng thì e check lại bằng checkChargeResult(3)
                checkChargeResult3(moveTable, splirit);
            }
        });
    }

    /**
     * Saves the cart. Only lines with a non-zero row state are sent unless the sale is moving, in
     * which case all are; the server also gets the sent count and the total count. Bill 0 is sent
     * as -1. When incoming orders carry a partner id it is stored as extra id 2, and a folio key
     * whose first dash-separated part is "00000000" is rebuilt from it. Example: four lines at
     * states 0, 2, 1, 0 send two lines with counts 2 and 4.
     */
    private void setSale2(final int type, String areaIdTo, String tableIdTo, int numberBillMoveTo, final onResponseSale2 onresponseSale2) {

        ArrayList<DmSaleDetail> tmpSaleDetail = new ArrayList<>();
        ArrayList<DmSaleDetail> saleDetails = mCartBussiness.getSaleDetailAfterChangeNumber();
        int totalItem = 0;
        for (int i = 0; i < saleDetails.size(); i++) {
            if (saleDetails.get(i).getRowState() != 0 || mSaleInfo.getMove()) {
                tmpSaleDetail.add(saleDetails.get(i));
                totalItem++;
            }
        }
        WSRestFull wsRestFull = new WSRestFull(mActivity);
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        int number = mNumberBill;
        if (number == 0) {
            number = -1;
        }
        Log.i(TAG, "=========SET_SALE==============" + number + "/" + mNumberBill);

        // Only the first incoming order's partner id is used.
        if (mDmHvSale != null && null != mDmHvSale.getListSale().get(0).getPartnerId()) {
            mSaleInfo.setExtra_Id_2(mDmHvSale.getListSale().get(0).getPartnerId());

            //check đơn của MCDELI

            if (mSaleInfo.getPr_Key_Ht_Folio() != null) {
                String mcdeli = new StringTokenizer(mSaleInfo.getPr_Key_Ht_Folio(), "-").nextToken();
                if (mcdeli.equals("00000000")) {
                    mSaleInfo.setPr_Key_Ht_Folio(mDmHvSale.getListSale().get(0).getPartnerId() + "-0000-0000-0000-000000000000");
                }
            }
        }
        if (!is_nhando_order) {
            Utilities.countlyEvent(GA.FEATURE, "ORDER", "ORDER_NORMAL", "", "");
        }
        wsRestFull.setSale2(mSaleInfo, tmpSaleDetail, null, mActivity, totalItem, saleDetails.size(), getSaleActionType(type)
                , number, mDmTable.getTableId(), tableIdPrint, areaIdPrint, areaIdTo, tableIdTo, numberBillMoveTo, isMultiNumber(), 0, sessionID, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String idSaleRet) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.d(TAG, "Response " + idSaleRet);
                        onresponseSale2.onResponseSale2(idSaleRet);


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // The error event is logged under the O2O label in the is_nhando_order
                        // mode and under the normal-order label otherwise.
                        int flag = 0;
                        if (is_nhando_order) {
                            Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_O2O", "NO_INTERNET", "");
                        } else {
                            flag = 1;
                        }

                        if (flag != 0) {
                            Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_NORMAL", "NO_INTERNET", "");
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(getContext(), getString(R.string.error_network2), Toast.LENGTH_SHORT).show();
                        Log.d(TAG, "error " + e.getMessage());

                    }
                });
    }

    /**
     * Saves a chosen subset of lines for the split paths. Every given line is sent, both counts
     * equal its size, and the sale is forced to row state 2. The lines are copied into a new list
     * before sending, and success goes to onSetSaleSpilitSuccess.
     */
    private void setSale2(final int type, ArrayList<DmSaleDetail> tmpSaleDetail, String areaIdTo, String tableIdTo, int numberBillMoveTo) {

        ArrayList<DmSaleDetail> mListSpilit = new ArrayList<>();
        mListSpilit.addAll(tmpSaleDetail);
        int totalItem = 0;
        for (int i = 0; i < mListSpilit.size(); i++) {
            totalItem++;
        }
        WSRestFull wsRestFull = new WSRestFull(mActivity);
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        int number = mNumberBill;
        if (number == 0) {
            number = -1;
        }
        Log.i(TAG, "=========SET_SALE==============" + number + "/" + mNumberBill);

        mSaleInfo.setRowState(2);

        wsRestFull.setSale2(mSaleInfo, mListSpilit, null, mActivity, totalItem, mListSpilit.size(), getSaleActionType(type)
                , number, mDmTable.getTableId(), tableIdPrint, areaIdPrint, areaIdTo, tableIdTo, numberBillMoveTo, isMultiNumber(), 0, sessionID, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String idSaleRet) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.d(TAG, "Response " + idSaleRet);
                        onSetSaleSpilitSuccess(type, idSaleRet);


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(mActivity, mActivity.getString(R.string.error_network2), Toast.LENGTH_SHORT).show();
                        Log.d(TAG, "error " + e.getMessage());

                    }
                });
    }

    /**
     * Layout resource reported to the base class for this fragment.
     */
    @Override
    protected int getItemLayout() {
        return R.layout.fragment_order_ta_tablet;
    }

    /**
     * Checks the current shift before closing a take-away sale. The shift id is written in plain
     * notation, so a value such as 1.0E7 is sent as "10000000". A reply of "false" adds a CASH
     * payment type and closes the sale through setSale4 with action type 1; any other reply shows
     * the shift message.
     */
    protected void checkShift() {
        WSRestFull wsRestFull = new WSRestFull(mActivity);
        dialog = CustomProgressDialog.show(mActivity, "", getString(R.string.loading), true, true);
        wsRestFull.checkShift(BigDecimal.valueOf(mGlobalVariable.getShiftID().doubleValue()).toPlainString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                if ("false".equals(response)) {
                    mCartBussiness.addPaymentTypeWhenPayment("CASH");
                    setSale4(1, "", "", -1);
                } else {
                    ToastUtil.makeText(mActivity, R.string.shift_not_exit_ta);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                ToastUtil.makeText(mActivity, R.string.error_network2);
            }
        });
    }

    /**
     * Closes a take-away sale as cash. Changed lines, or all lines when moving, are sent, while
     * countItemHistory counts every line. The received amount is the sum of the sent lines'
     * amounts, the payment amount comes from the cart, and a single CASH payment carries that sum
     * cast to int. Example: sent amounts 12.5 and 20 give a received amount of 32.5 and a payment
     * method amount of 32.
     */
    private void setSale4(final int actionType, String voucherCode, String voucherValue, int printType) {
        ArrayList<DmSaleDetail> listTemp = new ArrayList<>();
        ArrayList<DmSaleDetail> listSaleDetail = mCartBussiness.getSaleDetailAfterChangeNumber();
        int countItemHistory = 0;
        for (int i = 0; i < listSaleDetail.size(); i++) {
            if (listSaleDetail.get(i).getRowState() != 0 || mSaleInfo.getMove()) {
                listTemp.add(listSaleDetail.get(i));
            }
            countItemHistory++;
        }

        WSRestFull wsRestFull = new WSRestFull(mActivity);
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        int numberToSend = (mNumberBill == 0 ? -1 : mNumberBill);
        double totalPayAmount = 0;
        for (int i = 0; i < listTemp.size(); i++) {
            totalPayAmount += listTemp.get(i).getAmount();
        }
        mSaleInfo.setGet_Amount(totalPayAmount);
        mSaleInfo.setPayment_Method("CASH");
        mSaleInfo.setPayment_Trace_No("");
        mSaleInfo.setReturn_Amount(0.0);
        mSaleInfo.setPayment_Amount(mCartBussiness.getPayAmount());


        ArrayList<DmSalePaymentMethod> listPaymentMethods = new ArrayList<>();
        DmSalePaymentMethod paymentMethod = new DmSalePaymentMethod();
        paymentMethod.setExchangeRate(1);
        paymentMethod.setAmount((int) totalPayAmount);
        paymentMethod.setPaymentMethodId("CASH");
        paymentMethod.setTraceNo("");
        paymentMethod.setAmountOrig((int) totalPayAmount);
        listPaymentMethods.add(paymentMethod);
        Utilities.countlyEvent(GA.FEATURE, "ORDER", "ORDER_TAKE_AWAY", "", "");
        com.norrevik.restaurant.util.Log.i(TAG, "=========SET_SALE==============" + numberToSend + "/" + mNumberBill);
        wsRestFull.setSale4(mSaleInfo, listTemp, listPaymentMethods, mActivity, countItemHistory, listSaleDetail.size(), getSaleActionType(actionType), numberToSend,
                mDmTable.getTableId(), tableIdPrint, areaIdPrint,
                voucherCode, voucherValue, printType, isMultiNumber(), 0, sessionID, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.d(TAG, "Response " + response);
                        onSetSale4Success(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.d(TAG, "error " + error.getMessage());
                        Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_TAKE_AWAY", "NO_INTERNET", "");
                        ToastUtil.makeText(mActivity, R.string.error_network2);
                    }
                });
    }

    /**
     * A reply of "2" shows the payment error; any other reply opens the table list for the device
     * type.
     */
    public void onSetSale4Success(String result) {
        if (result.equals("2")) {
            Toast.makeText(mActivity, getResources().getString(R.string.pay_error), Toast.LENGTH_SHORT).show();
            Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_TAKE_AWAY", "SERVICE_ERROR", "");
        } else {
            if (App.getInstance().isTablet()) {
                startActivity(new Intent(mActivity, TableListTabletActivity.class));
            } else
                startActivity(new Intent(mActivity, TableListActivity.class));
        }
    }


    /**
     * Parses the reply as SetSaleResult2. Null gives a format toast; a false result shows the
     * server message, or a default, in a one-button dialog; true reloads the cart from the
     * returned lines, dismisses any move or split dialog and opens the table list. A parse failure
     * is only printed.
     */
    private void onSetSaleSuccess(String response) {
        try {
            SetSaleResult2 result = new Gson().fromJson(response, SetSaleResult2.class);
            if (result == null) {
                ToastUtil.makeText(mActivity, "Set Sale reponse not correct!");
                Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_NORMAL", "SERVICE_ERROR", "");
            } else if (!result.getResult()) {
                error = mActivity.getString(R.string.closetable_error);
                Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_NORMAL", "SERVICE_ERROR", "");
                if (!TextUtils.isEmpty(result.getMessage()))
                    error = result.getMessage();
                DialogYesNo f = new DialogYesNo(mActivity) {
                    @Override
                    public String getMessage() {
                        return error;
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
                f.setOneButton();
                f.show();
            } else {
                mCartBussiness.reloadSaleDetails(result.getSaleDetails());
                if (moveTable != null)
                    moveTable.dismiss();
                if (spilitTable != null)
                    spilitTable.dismiss();
                if (result != null) {

                    if (App.getInstance().isTablet()) {
                        startActivity(new Intent(mActivity, TableListTabletActivity.class));
                    } else
                        startActivity(new Intent(mActivity, TableListActivity.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handled like onSetSaleSuccess, except that a successful save also confirms the incoming
     * orders with the returned sale sign through postSaleOrderNhanDo before the table list opens;
     * that confirmation releases the table when its request returns.
     */
    private void onSetSaleO2OSuccess(String response) {
        try {
            SetSaleResult2 result = new Gson().fromJson(response, SetSaleResult2.class);
            if (result == null) {
                ToastUtil.makeText(mActivity, "Set Sale reponse not correct!");
                Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_O2O", "SERVICE_ERROR", "");
            } else if (!result.getResult()) {
                error = mActivity.getString(R.string.closetable_error);
                Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_O2O", "SERVICE_ERROR", "");
                if (!TextUtils.isEmpty(result.getMessage()))
                    error = result.getMessage();
                DialogYesNo f = new DialogYesNo(mActivity) {
                    @Override
                    public String getMessage() {
                        return error;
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
                f.setOneButton();
                f.show();
            } else {
                mCartBussiness.reloadSaleDetails(result.getSaleDetails());
                if (moveTable != null)
                    moveTable.dismiss();
                if (spilitTable != null)
                    spilitTable.dismiss();
                postSaleOrderNhanDo(result, null);

                if (result != null) {
                    if (App.getInstance().isTablet()) {
                        startActivity(new Intent(mActivity, TableListTabletActivity.class));
                    } else
                        startActivity(new Intent(mActivity, TableListActivity.class));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same outcomes for the split paths, without analytics events or dialog dismissal; the action
     * type is not read.
     */
    private void onSetSaleSpilitSuccess(int actionType, String response) {
        SetSaleResult2 result = new Gson().fromJson(response, SetSaleResult2.class);
        if (result == null) {
            ToastUtil.makeText(mActivity, "Set Sale reponse not correct!");
        } else if (!result.getResult()) {
            error = mActivity.getString(R.string.closetable_error);
            if (!TextUtils.isEmpty(result.getMessage()))
                error = result.getMessage();
            DialogYesNo f = new DialogYesNo(mActivity) {
                @Override
                public String getMessage() {
                    return error;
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
            f.setOneButton();
            f.show();
        } else {
            mCartBussiness.reloadSaleDetails(result.getSaleDetails());
            if (result != null) {
                if (result != null) {
                    if (App.getInstance().isTablet()) {
                        startActivity(new Intent(mActivity, TableListTabletActivity.class));
                    } else
                        startActivity(new Intent(mActivity, TableListActivity.class));
                }
            }
        }
    }


    /**
     * Uses its own progress dialog rather than the shared field, so other requests cannot close
     * it.
     */
    private void getMembership(String customerId) {
        WSRestFull wsRestFull = new WSRestFull(getContext());
        final ProgressDialog dialog = CustomProgressDialog.show(getContext(), "", getContext().getString(R.string.loading), true, true);
        wsRestFull.getMembership(customerId, null, new Response.Listener<Membership>() {
            @Override
            public void onResponse(Membership membership) {
                dialog.dismiss();
                loadMembershipSucc(membership);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.error_network));
            }
        });
    }

    /**
     * A membership with an empty id is treated like a failure. Otherwise it is kept, its name
     * becomes the VAT customer name when present, and the customer chip is rebuilt with it.
     */
    private void loadMembershipSucc(Membership membership) {
        if (membership != null && !"".equals(membership.getMembershipId())) {
            mMembership = membership;
            if (!TextUtils.isEmpty(mMembership.getMembershipName()))
                mSaleInfo.setVat_Customer_Name(mMembership.getMembershipName());
            mItemUserView = new ItemUserView(mActivity, mCreateCustomer, mMembership, mCartBussiness);
        } else
            ToastUtil.makeText(getContext(), R.string.error_network);
    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        mItemTouchHelper.startDrag(holder);
    }

    /**
     * Fills the fields directly rather than through arguments. The history list starts with the
     * sale's existing lines and the print target starts at this table. The parser's sale must be
     * present, since onCreate reads it.
     */
    public static OrderTaTabletFragment newInstance(DmTable dmTable, GetSaleResponseParser saleResponseParser, boolean is_nhando_order, DmHvSaleList dmHvSale) {
        OrderTaTabletFragment fragment = new OrderTaTabletFragment();
        fragment.mDmTable = dmTable;
        fragment.mSaleInfo = saleResponseParser.getSale();
        fragment.is_nhando_order = is_nhando_order;
        fragment.sessionID = saleResponseParser.getSessionId();
        fragment.mDmHvSale = dmHvSale;
        if (saleResponseParser.getSaleDetails() != null) {
            fragment.resultSaleDetail.addAll(saleResponseParser.getSale_Details());

            fragment.mHistorySaleDetails.addAll(saleResponseParser.getSaleDetails());
        }
        fragment.areaIdPrint = dmTable.getAreaId();
        fragment.tableIdPrint = dmTable.getTableId();
        return fragment;
    }

    /**
     * Records under a preference which screen is active, ORDER or MENU by mode, and restarts the
     * out-of-stock check schedule.
     */
    @Override
    public void onResume() {
        com.norrevik.restaurant.util.Log.i(TAG, "onResume");
        super.onResume();

        if (!is_nhando_order) {
            pref.putString("", "FRAGMENT_ORDER");
        } else {
            pref.putString("", "FRAGMENT_MENU");
        }
        if (mCheckOffItemBussiness != null)
            mCheckOffItemBussiness.runSchedule();
    }

    /**
     * The out-of-stock schedule runs only while the screen is visible; onDestroyView stops it as
     * well.
     */
    @Override
    public void onPause() {
        com.norrevik.restaurant.util.Log.i(TAG, "onPause");
        super.onPause();
        if (mCheckOffItemBussiness != null)
            mCheckOffItemBussiness.stopSchedule();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The layout manager reference is dropped with the view.
        mLayoutManager = null;
        if (mCheckOffItemBussiness != null)
            mCheckOffItemBussiness.stopSchedule();
    }

    @Override
    public void onBackPress() {

    }

    // action type 3 is sent to the server as 0
    private int getSaleActionType(int actionType) {
        // Moves (3) and plain saves share server type 0, while other values, such as 1 from
        // checkShift, pass through unchanged.
        return actionType == 3 ? 0 : actionType;
    }
}
