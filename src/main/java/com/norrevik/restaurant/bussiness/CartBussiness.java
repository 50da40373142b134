/*
 * Keeps one table's order in two lists: history rows already saved on the sale and pending rows
 * not yet sent. It also holds temporary discount, service charge, VAT and coupon values that price
 * the bill. Adding an item looks up the food in the global catalog, turns it into a sale detail
 * stamped with the current bill number and login name, and appends it to the pending list; combos,
 * customizations and special combos expand into several rows sharing one Package_Id. Note
 * building, editing, deleting and quantity rescaling all assume that eat-with rows (Is_Eat_With 1)
 * sit directly after their main row. Totals are recomputed on demand for the current bill, and the
 * temporary values reach the sale only through saveDiscountVatInfo. Dialogs and server calls are
 * asynchronous, so their callbacks change the cart after the calling method has returned.
 */
package com.norrevik.restaurant.bussiness;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.abs.OnAddNewItem;
import com.norrevik.restaurant.abs.OnRemoveVoucher;
import com.norrevik.restaurant.abs.OnValidItemEmpty;
import com.norrevik.restaurant.activities.tablet.PaymentTabletActivity;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.dialog.DialogGroupOrSplitItem;
import com.norrevik.restaurant.dialog.DialogYesNo;
import com.norrevik.restaurant.dialog.DialogYesNoEmptyFood;
import com.norrevik.restaurant.fragment.tablet.OrderTaTabletFragment;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.model.DefineInfo;
import com.norrevik.restaurant.model.DmComboInfo;
import com.norrevik.restaurant.model.DmItemFood;
import com.norrevik.restaurant.model.DmSale;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.DmSalePaymentMethod;
import com.norrevik.restaurant.model.DmServiceCharge;
import com.norrevik.restaurant.model.DmSkus;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.model.ItemPackageInfo;
import com.norrevik.restaurant.model.LstItem_Options;
import com.norrevik.restaurant.model.Membership;
import com.norrevik.restaurant.model.Package2;
import com.norrevik.restaurant.model.Package2Detail;
import com.norrevik.restaurant.model.Package2DetailSplit;
import com.norrevik.restaurant.paser.GetSaleResponseParser;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.ConvertUtil;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.SharedPref;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class CartBussiness {

    /**
     * Progress dialog shown while setSaleMembership waits for the server; both its success and its
     * error listener dismiss it.
     */
    protected ProgressDialog dialog;

    /**
     * getClass() gives the runtime class, so a subclass logs under its own name.
     */
    protected String TAG = getClass().getName();
    /**
     * onSetSaleMembershipSuccess calls notifyDataSetChanged on this adapter, so it must be set
     * through setmAdapter before a membership reply can arrive.
     */
    protected BaseAdapter mAdapter;

    /**
     * Newest pending row per item id. addMapAndList writes the entry and deleteMainFood removes
     * it; adding the same item id again replaces the earlier entry.
     */
    protected HashMap<String, DmSaleDetail> mMapOrder = new HashMap<>();
    /**
     * Target bill number per edited row, filled when an edit moves a row to another bill and
     * applied later by getSaleDetailAfterChangeNumber. HashMap lookup goes through DmSaleDetail's
     * equals and hashCode.
     */
    protected HashMap<DmSaleDetail, Integer> mMapChangeNumber = new HashMap<>();

    // hash bill for compare hash
    private String hash = "";

    /**
     * Preferences bound to the application instance rather than to mContext.
     */
    SharedPref pref = new SharedPref(App.getInstance());

    //THONG TIN CHUNG
    private Context mContext;
    /**
     * Sale header: the source of the saved discount, service charge, VAT and coupon, and where
     * saveDiscountVatInfo writes them back.
     */
    private DmSale mSaleInfo;
    /**
     * Table of this sale; its area id goes into the service-charge lookup and the membership
     * request.
     */
    private DmTable mCurrentTable;
    /**
     * Shared catalog and settings: food lookup by id, system variables and the logged-in user.
     */
    private GlobalVariable mGlobalVariable;
    //DANH SACH SALE HISTORY
    private ArrayList<DmSaleDetail> mHistoryDetail = new ArrayList<>();
    //DANH SACH CART HIEN TAI
    private ArrayList<DmSaleDetail> mListDetail = new ArrayList<>();
    //PAYMENTMETHOD LIST
    private ArrayList<DmSalePaymentMethod> mDmSalePaymentMethods = new ArrayList<>();
    // BILL NUMBER
    private int currentBillNumber = 1;
    /**
     * Bill numbers offered for the table. The list object is kept and only its contents change, so
     * a list obtained from getmListNumberBill stays current.
     */
    private final ArrayList<Integer> mListNumberBill = new ArrayList<>();
    // TEMP DISCOUNT
    private double mTmpDiscount = 0;
    /**
     * Fixed amount discount, not a rate; getCalDiscountOrDiscountExtra2 uses it only when
     * mTmpDiscount is not above 0.
     */
    private double mTmpDiscountExtra2 = 0;
    /**
     * Coupon amount, subtracted last in getPayAmount.
     */
    private double mTmpCouponAmount = 0;
    /**
     * Service charge rate, applied to the total after discount in getServiceChargeAmount.
     */
    private double mTmpServiceCharge = 0;
    /**
     * VAT rate, applied to total plus service charge minus discount in getVatAmount.
     */
    private double mTmpVat = 0;

    /**
     * Builds the cart from a loaded sale. The history and pending lists are kept by reference, so
     * the caller and this object change the same rows. It first sets the temporary rates, then
     * sorts history by List_Order and fills it from the catalog. Last it stores a baseline hash:
     * one line with discount, service charge rate and VAT rate, followed by one line per history
     * row. checkHashAfterUsingVoucher compares against that baseline.
     */
    public CartBussiness(Context context, DmSale sale, DmTable table, ArrayList<DmSaleDetail> history, ArrayList<DmSaleDetail> list) {
        mContext = context;
        mSaleInfo = sale;
        mHistoryDetail = history;
        mListDetail = list;
        mCurrentTable = table;
        mGlobalVariable = App.getInstance().getmGlobalVariable();
        // initDiscountVat may start a server lookup of the service charge; the baseline built
        // below uses whatever mTmpServiceCharge holds now, before that reply arrives.
        initDiscountVat();
        // History must be in List_Order order because every eat-with scan reads the rows right
        // after a main row.
        sortSaleDetails(mHistoryDetail);
        updateInfoHistorySaleDetails();

        // Discount part of the baseline: the sale's Discount_Extra when non-zero, else
        // Amount_Discount_Extra2 when positive, else 0.0. Example: Discount_Extra 0 and Extra2
        // 20000 give 20000.0.
        Double discAmount = 0.0;
        if (sale.getDiscount_Extra() == 0) {
            if (sale.getAmount_Discount_Extra2() > 0) {
                discAmount = sale.getAmount_Discount_Extra2();
            }
        } else {
            discAmount = sale.getDiscount_Extra();
        }

        // First line of the baseline. For example, discount 0.1, service 0.05 and VAT 0.08 give
        // "0.1 - 0.05 - 0.08" and a newline.
        String a = discAmount + " - " + getmTmpServiceCharge() + " - " + getmTmpVat() + "\n";
        String b = "";

        // One line per history row, concatenating item id, discount, price and quantity. history
        // is the same list object as mHistoryDetail, so it is already sorted here.
        for (DmSaleDetail saleDetail : history) {
            b += saleDetail.getItem_Id() + saleDetail.getDiscount() + saleDetail.getItemPrice() + saleDetail.getQuantity() + "\n";
        }

        // hash still holds its empty initial value at this point, so the baseline is stored on
        // every construction.
        if (TextUtils.isEmpty(hash))
            hash = a + b;
    }

    /**
     * Variant that takes all rates straight from the sale through
     * initDiscountVatNoTempForPaymentMobile: no system defaults and no server lookup. It records
     * no baseline, so getHash stays empty. The Boolean argument only selects this overload; its
     * value is never read.
     */
    public CartBussiness(Context context, DmSale sale, DmTable table, ArrayList<DmSaleDetail> history, ArrayList<DmSaleDetail> list, Boolean test) {
        mContext = context;
        mSaleInfo = sale;
        mHistoryDetail = history;
        mListDetail = list;
        mCurrentTable = table;
        mGlobalVariable = App.getInstance().getmGlobalVariable();
        initDiscountVatNoTempForPaymentMobile();
        sortSaleDetails(mHistoryDetail);
        updateInfoHistorySaleDetails();
    }

    /**
     * Counts rows of every bill, including history rows flagged deleted (RowState 3).
     */
    public int cartCount() {
        return mListDetail.size() + mHistoryDetail.size();
    }

    /**
     * Confirms removal of an applied voucher. On yes it clears the sale's Room_Id and resets one
     * value: the coupon amount if it is positive, otherwise the Extra2 discount. It then clears
     * the voucher source and every row's promotion id, and notifies the caller.
     */
    public void DialogRemoveVoucher(String content, OnRemoveVoucher onRemoveVoucher) {
        DialogYesNo alert = new DialogYesNo(mContext) {

            @Override
            public String getMessage() {
                return content;
            }

            @Override
            public void setActionYes() {

                getSaleInfo().setRoom_Id("");
                // Coupon and Extra2 discount are treated as alternatives: when a coupon is set,
                // only the coupon is cleared and the Extra2 amount stays.
                if (getCouponAmount() > 0) {
                    setmTmpCouponAmount(0);
                } else {
                    setmTmpDiscountExtra2(0);
                }

                removeSourceVoucher();
                // Clearing promotion ids also turns untouched rows into RowState 2, so
                // isSaleDetailsChanged reports a change afterwards.
                removePromotionIdAfterAddVoucher();
                onRemoveVoucher.onRemove();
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
        // Taps outside do not close the dialog, so one of the two buttons decides.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * True only when the order matches the baseline apart from the voucher: no pending rows, no
     * history row in a state other than 0, and the current discount/service/VAT line appears in
     * the hash. The discount is chosen as in the constructor, but from the temporary values.
     * Example: a baseline starting "0.0 - 0.05 - 0.08" and unchanged rates give true.
     */
    public boolean checkHashAfterUsingVoucher() {

        // Any pending row means items were added after the baseline was taken.
        if (mListDetail.size() > 0) {
            return false;
        }

        if (isSaleDetailsChanged()) {
            return false;
        }

        Double discAmount = 0.0;
        if (getmTmpDiscount() == 0) {
            if (getDiscountAmountExtra2() > 0)
                discAmount = getDiscountAmountExtra2();
        } else {
            discAmount = getmTmpDiscount();
        }
        String a = discAmount + " - " + getmTmpServiceCharge() + " - " + getmTmpVat() + "\n";

        Log.i("a", "hash: " + hash);

        Log.i("a", "last hash: " + a);
        // contains is used because the hash also holds the per-row lines after the first line.
        if (hash.contains(a))
            return true;
        else {
            return false;
        }
    }

    // SORT SALEDETAIL
    private void sortSaleDetails(ArrayList<DmSaleDetail> saleDetails) {
        // Sorts in place, ascending by List_Order. Collections.sort is stable, so rows with equal
        // List_Order keep their relative order.
        Collections.sort(saleDetails, new Comparator<DmSaleDetail>() {
            @Override
            public int compare(DmSaleDetail s1, DmSaleDetail s2) {
                return s1.getList_Order() - s2.getList_Order();
            }
        });
    }

    /**
     * Baseline from the first constructor; empty when the Boolean overload built this object.
     */
    public String getHash() {
        return hash;
    }

    /**
     * Replaces the baseline that checkHashAfterUsingVoucher compares with.
     */
    public void setHash(String hash) {
        this.hash = hash;
    }

    public BaseAdapter getmAdapter() {
        return mAdapter;
    }

    public void setmAdapter(BaseAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    /**
     * Copies name, eat-with list, chemical list, tax and PriceChange from the catalog onto each
     * history row. Rows whose item id is missing from the catalog keep their loaded values. Runs
     * after construction and after history rows are replaced by bill number.
     */
    private void updateInfoHistorySaleDetails() {
        for (DmSaleDetail saleDetail : mHistoryDetail) {
            DmItemFood food = mGlobalVariable.getFoodById(saleDetail.getItem_Id());
            if (food != null) {
                saleDetail.setItemName(food.getItemName());
                saleDetail.setListEatWith(food.getListItemEatWith());
                saleDetail.setListChemical(food.getListChemical());
                saleDetail.setTax(food.getItemTax());
                saleDetail.setPriceChange(food.getPriceChange());
            }
        }
    }

    public DmSale getSaleInfo() {
        return mSaleInfo;
    }

    public DmTable getTable() {
        return mCurrentTable;
    }

    /**
     * Bill that new rows are stamped with. addOrderGroup refuses to add while it is -1, and 0
     * makes totals and listHistoryByNumber cover every bill.
     */
    public int getCurrentBillNumber() {
        return currentBillNumber;
    }

    //CHECK TYPE PRICE WHEN USER EDIT PAM DISCOUNT
    public void CheckTypePriceBeforeAddItem(DmSaleDetail saleDetail) {

        // Applies time-frame pricing before a row is added. When DmPriceTimeFrame2 reports Exists,
        // a positive price replaces ItemPrice and a positive discount replaces Discount; null or
        // zero values leave the row as it was. Otherwise, when a define price is attached, only
        // the time-frame discount is applied. A null row is ignored.
        if (saleDetail != null) {

            // Example: Exists true, price 50000 and discount 0 set the price to 50000 and keep the
            // row's own discount.
            if (saleDetail.getDmPriceTimeFrame2() != null && saleDetail.getDmPriceTimeFrame2().getExists() != null && saleDetail.getDmPriceTimeFrame2().getExists()) { //CHECK PRICE AND DISCOUNT FIRST

                if (saleDetail.getDmPriceTimeFrame2().getPrice() != null && saleDetail.getDmPriceTimeFrame2().getPrice() > 0) {
                    saleDetail.setItemPrice(saleDetail.getDmPriceTimeFrame2().getPrice());
                }

                if (saleDetail.getDmPriceTimeFrame2().getDiscount() != null && saleDetail.getDmPriceTimeFrame2().getDiscount() > 0) {
                    saleDetail.setDiscount(saleDetail.getDmPriceTimeFrame2().getDiscount());
                }

            } else if (saleDetail.getDmDefinePrice() != null && saleDetail.getDmPriceTimeFrame2() != null && saleDetail.getDmPriceTimeFrame2().getDiscount() != null && saleDetail.getDmPriceTimeFrame2().getDiscount() > 0) {
                saleDetail.setDiscount(saleDetail.getDmPriceTimeFrame2().getDiscount());
            }

        }


    }

    /**
     * True when a service row (Is_Service 1) with the same item id is pending or in history;
     * history rows flagged deleted count too.
     */
    public boolean checkServiceHaveOrdered(DmItemFood food) {
        boolean isHaveOrdered = false;

        for (DmSaleDetail saleDetailOrDered : mListDetail) {
            if (saleDetailOrDered.getIs_Service() == 1 && food.getItemId().equals(saleDetailOrDered.getItem_Id())) {
                isHaveOrdered = true;
            }
        }

        for (DmSaleDetail saleDetailOrDered : mHistoryDetail) {
            if (saleDetailOrDered.getIs_Service() == 1 && food.getItemId().equals(saleDetailOrDered.getItem_Id())) {
                isHaveOrdered = true;
            }
        }

        return isHaveOrdered;
    }

    /**
     * Handles a menu tap. A bill number of -1 stops with a prompt to choose a bill. Combos go to
     * checkAddComboToCart. A single food is refused when it is a service already ordered. When
     * grouping applies and a row for the same item exists, the group/split dialog decides.
     * Otherwise one new pending row is added.
     */
    public void addOrderGroup(Object object, OnAddNewItem onAddNewItem, CheckOffItemBussiness checkOffItemBussiness) {
        if (currentBillNumber == -1) {
            DialogYesNo alert = DialogYesNo.newInstance(mContext,
                    null,
                    mContext.getResources().getString(R.string
                            .pls_select_bill_number));
            alert.setOneButton();
            alert.show();
            return;
        }
        if (object instanceof DmComboInfo) {
            // Multiplier 1 and updateFix false, so combo rows keep the package's own Fix values.
            // The callback runs after the rows are added, which may be only after the off-item
            // dialog is accepted.
            checkAddComboToCart((DmComboInfo) object, 1, checkOffItemBussiness, false, () -> onAddNewItem.onAddNewItem(true));
        } else if (object instanceof DmItemFood) {
            DmItemFood item = (DmItemFood) object;

            if (checkServiceHaveOrdered(item)) {
                ToastUtil.makeText(mContext, mContext.getString(R.string.serviced_ordered));
                return;
            }

            // With KEY_EMPTY_FOOD on, an off item goes to checkItemEmpty and is not added here.
            // With it off, the item gets a warning and is still added below.
            boolean isEmptyFood = new SharedPref(mContext).getBoolean("KEY_EMPTY_FOOD", false);

            if (isEmptyFood && checkOffItemBussiness != null && checkOffItemBussiness.isItemOff(item.getItemId())) {
                checkItemEmpty(item);
                return;
            } else if (checkOffItemBussiness != null && checkOffItemBussiness.isItemOff(item.getItemId())) {
                String msg = mContext.getString(R.string.item_is_off).replace("#item_name", item.getItemName());
                DialogYesNo alert = DialogYesNo.newInstance(mContext,
                        App.getInstance().getString(R.string.warning),
                        msg);
                alert.setOneButton();
                alert.show();
            }

            // The server check is asynchronous: any limit message appears later as a dialog, and
            // the add goes on.
            checkQuantityLimitToShowMessage(
                    item.getItemId(),
                    item.getItemName(),
                    item.getUnitId(),
                    1,
                    item.getQuantityLimit(),
                    item.getQuantityPerDay());

            // isGroupItem is true only with grouping enabled and an item that is neither eat-with
            // nor a service. getSaleDetailInOrderById then finds an existing row outside any
            // package to merge into.
            if (isGroupItem(object)) {
                DmSaleDetail saleDetail = getSaleDetailInOrderById(item.getItemId());
                if (saleDetail != null) {
                    showGroupOrSplitDialog(saleDetail, onAddNewItem);
                    return;
                }
            }

            Log.e("data", "data itemPrice: " + item.getItemPrice());
            // A new row per tap, so the same food can fill several rows when grouping does not
            // apply.
            DmSaleDetail mDmSaleDetail = ConvertUtil.getFromDmFoodItem(item);

            CheckTypePriceBeforeAddItem(mDmSaleDetail);

            Log.e("data", "mDmSaleDetail amount: " + mDmSaleDetail.getItemPrice());

            // mMapOrder now points at this newest row for the item id. Setting the bill number
            // after the add still reaches the listed row, since the list holds the same object.
            addMapAndList(mDmSaleDetail);
            mDmSaleDetail.setNumber(currentBillNumber);
            onAddNewItem.onAddNewItem(true);
        }
    }

    /**
     * Registers the row in mMapOrder and appends it unless the list already holds an equal row
     * (indexOf uses equals). The map entry is replaced either way.
     */
    public void addMapAndList(DmSaleDetail saleDetail) {
        mMapOrder.put(saleDetail.getItem_Id(), saleDetail);
        int index = mListDetail.indexOf(saleDetail);
        if (index == -1) {
            mListDetail.add(saleDetail);
        }
    }

    /**
     * Lets the user merge a tap into an existing row or split it off. Group only forwards
     * isUpdateAmount to the caller. Split copies the existing row, marks the copy new (RowState 1)
     * with no discount and the chosen quantity and note, and appends it to the pending list. An
     * existing row missing at split time gives an item-not-exist toast.
     */
    private void showGroupOrSplitDialog(DmSaleDetail saleDetail, OnAddNewItem onAddNewItem) {
        DialogGroupOrSplitItem dialogGroupOrSplitItem = new DialogGroupOrSplitItem(mContext, saleDetail) {
            @Override
            public void setActionGroup(boolean isUpdateAmount) {
                Log.i(TAG, "===GROUP_ACTIOn========" + isUpdateAmount);
                onAddNewItem.onAddNewItem(isUpdateAmount);
            }

            @Override
            public void setActionSplit(String itemId, double quantity, String note) {
                Log.i(TAG, "===SPLIT_ACTIOn========" + itemId + "/" + quantity + "/" + note);
                if (saleDetail != null) {

                    DmSaleDetail mDmSaleDetail = new DmSaleDetail(saleDetail);
                    mDmSaleDetail.setRowState(1);
                    mDmSaleDetail.setDiscount(0);
                    mDmSaleDetail.setQuantity(quantity);
                    mDmSaleDetail.setNote(note);
                    addMapAndList(mDmSaleDetail);
                    // A service row ends with quantity 0, replacing the split quantity set above.
                    if (mDmSaleDetail.getIs_Service() == 1) {
                        mDmSaleDetail.setQuantity(0);
                    }
                    mDmSaleDetail.setNumber(currentBillNumber);

                    onAddNewItem.onAddNewItem(true);
                } else {
                    ToastUtil.makeText(mContext, mContext.getString(R.string.item_not_exist));
                }
            }
        };
        dialogGroupOrSplitItem.show();
    }

    /**
     * Accepts a DmSaleDetail or a DmItemFood and reads the matching flags from each. Any other
     * type returns true.
     */
    private boolean isGroupItem(Object item) {
        boolean isGroupOrder = false;
        if (item instanceof DmSaleDetail) {
            DmSaleDetail saleDetail = (DmSaleDetail) item;
            Log.i(TAG, mGlobalVariable.getSystemvar(mContext).getUse_Group_Item() + "/" + saleDetail.getItemName() + "/" + saleDetail.getIs_Eat_With() + "/" + saleDetail.getIs_Service() + "/" + saleDetail.getIs_Print_Label());
            isGroupOrder = mGlobalVariable.getSystemvar(mContext).getUse_Group_Item()
                    && saleDetail.getIs_Eat_With() != 1
                    && saleDetail.getIs_Service() != 1;
        } else if (item instanceof DmItemFood) {
            DmItemFood itemFood = (DmItemFood) item;
            Log.i(TAG, mGlobalVariable.getSystemvar(mContext).getUse_Group_Item() + "/" + itemFood.getItemName() + "/" + itemFood.getIsEatWith() + "/" + itemFood.getIsService() + "/" + itemFood.getIsPrintLabel());
            isGroupOrder = mGlobalVariable.getSystemvar(mContext).getUse_Group_Item()
                    && itemFood.getIsEatWith() != 1
                    && itemFood.getIsService() != 1;
        } else {
            isGroupOrder = true;
        }
        return isGroupOrder;
    }

    //----CÁC HÀM LẤY SALEDETAIL ----
    //THÊM TYPE KHI THANH TOÁN
    public void addPaymentTypeWhenPayment(String paymentTypes) {
        // Writes the payment type on every history and pending row. With a non-empty type,
        // untouched history rows (RowState 0) become RowState 2; with "" only the type is written.
        // Pending row states are not changed here.
        for (DmSaleDetail detail : mHistoryDetail) {
            detail.setPaymentType(paymentTypes);
            if (paymentTypes.equals("")) {
                continue;
            }
            if (detail.getRowState() == 0) {
                detail.setRowState(2);
            }
        }
        for (DmSaleDetail detail : mListDetail) {
            detail.setPaymentType(paymentTypes);
        }
    }

    //GET DATA SALEDETAIL KHI THÊM MÓN
    public ArrayList<DmSaleDetail> getSaleDetailsForSetSale2() {

        // Full list sent when items are added: history first, then pending, with List_Order
        // renumbered 1..n in that order. Untouched history rows become RowState 2, new history
        // rows get the current login name, and every pending row is set to RowState 1 with the
        // current user. The rows themselves are changed, not copies. Example: 3 history and 2
        // pending rows get List_Order 1-3 and 4-5.
        ArrayList<DmSaleDetail> saleDetails = new ArrayList<>();
        for (DmSaleDetail saleDetail : mHistoryDetail) {
            saleDetail.setList_Order(saleDetails.size() + 1);
            if (saleDetail.getRowState() == 0) {
                saleDetail.setRowState(2);
            }

            if (saleDetail.getRowState() == 1) {
                saleDetail.setUser_Id(mGlobalVariable.getCurrentUser(mContext).getLoginName());
            }
            saleDetails.add(saleDetail);
        }

        for (int i = 0; i < mListDetail.size(); i++) {
            DmSaleDetail detail = mListDetail.get(i);

            detail.setRowState(1);
            detail.setList_Order(saleDetails.size() + 1);
            detail.setUser_Id(mGlobalVariable.getCurrentUser(mContext).getLoginName());
            saleDetails.add(detail);
        }
        return saleDetails;
    }

    //GET DATA SALEDETAIL TO SAVE SKUS WHEN ORDER
    public ArrayList<DmSaleDetail> getSaleDetails() {

        // Same history-then-pending list and List_Order renumbering as getSaleDetailsForSetSale2,
        // but history states and users are left alone. Pending rows still get RowState 1 and the
        // current login. Totals and several checks call this, so reading a total also renumbers
        // rows.
        ArrayList<DmSaleDetail> saleDetails = new ArrayList<>();
        for (DmSaleDetail saleDetail : mHistoryDetail) {
            saleDetail.setList_Order(saleDetails.size() + 1);
            saleDetails.add(saleDetail);
        }
        for (int i = 0; i < mListDetail.size(); i++) {
            DmSaleDetail detail = mListDetail.get(i);
            detail.setRowState(1);
            detail.setList_Order(saleDetails.size() + 1);
            detail.setUser_Id(mGlobalVariable.getCurrentUser(mContext).getLoginName());
            saleDetails.add(detail);
        }
        return saleDetails;
    }

    //GET ITEM IDS OF THE CART AS SKUS JSON
    public String getSkus() {
        // Joins every row's item id, history and pending, deleted rows included, into one
        // comma-terminated string such as "A,B,A,", then wraps it as DmSkus JSON. Duplicate ids
        // are kept.
        DmSkus dmSkus = new DmSkus();
        ArrayList<DmSaleDetail> list = getSaleDetails();
        String skus = "";
        for (DmSaleDetail detail : list) {
            skus += detail.getItem_Id() + ",";
        }
        dmSkus.setSkus(skus);
        return dmSkus.toJson();
    }

    //GET DATA SALEDETAIL AFTER PAYMENT
    public ArrayList<DmSaleDetail> getSaleDetailsCountAfterPayment() {
        // History rows not flagged deleted, followed by pending rows numbered on from the
        // List_Order of the last kept history row. Example: kept history ending at List_Order 7
        // gives pending rows 8, 9 and so on. History List_Order values are not rewritten, so gaps
        // left by deleted rows stay.
        ArrayList<DmSaleDetail> saleDetails = new ArrayList<>();
        int order = 0;
        for (DmSaleDetail saleDetail : mHistoryDetail) {
            if (saleDetail.getRowState() != 3) {
                saleDetails.add(saleDetail);
                order = saleDetail.getList_Order();
            }
        }
        for (int i = 0; i < mListDetail.size(); i++) {
            DmSaleDetail detail = mListDetail.get(i);
            detail.setRowState(1);
            detail.setList_Order(++order);
            saleDetails.add(detail);
        }
        return saleDetails;
    }

    /**
     * Check xem đã order hay chưa để thêm vào hay tạo mới
     * Nếu dòng món có package_id != "" sẽ không tìm đến
     */
    public DmSaleDetail getSaleDetailInOrderById(String item_id) {
        // Looks for a row to merge a tap into: first among the current bill's non-deleted history
        // rows (every bill when it is 0), then among pending rows. Only rows with an empty
        // Package_Id match, so combo and customization rows are never reused. Returns the first
        // match or null.
        DmSaleDetail saleDetail;
        ArrayList<DmSaleDetail> sortList = listHistoryByNumber();
        for (int i = 0; i < sortList.size(); i++) {
            saleDetail = sortList.get(i);
            if (saleDetail.getRowState() != 3 && saleDetail.getItem_Id().equals(item_id) && saleDetail.getPackage_Id().equals("")) {
                return saleDetail;
            }
        }
        for (int i = 0; i < mListDetail.size(); i++) {
            saleDetail = mListDetail.get(i);
            Log.i("check package: ", "" + saleDetail.getPackage_Id());
            if (saleDetail.getItem_Id().equals(item_id) && saleDetail.getPackage_Id().equals("")) {
                return saleDetail;
            }
        }

        return null;
    }

    //THÔNG KÊ HÓA ĐƠN KHI CHUYỂN SỐ
    public ArrayList<DmSaleDetail> getSaleDetailAfterChangeNumber() {
        // Full list from getSaleDetails with the recorded bill moves applied. The map is not
        // cleared here, so each later call applies the same numbers again.
        Log.i(TAG, "getSaleDetailAfterChangeNumber================" + mMapChangeNumber.size());
        ArrayList<DmSaleDetail> saleDetails = getSaleDetails();
        for (DmSaleDetail saleDetail : saleDetails) {
            Integer number = mMapChangeNumber.get(saleDetail);
            if (number != null) {
                Log.i(TAG, "===========HIT_SALEDTAIL================");
                saleDetail.setNumber(number);
            }
        }

        return saleDetails;
    }

    //------------------ CHECK OFF ITEM ------------------
    //MESSAGE ERROR ITEM OFF
    public void showItemEmpty(DmItemFood foodItemOff) {

        // One-button warning with the item name put in place of #item_name.
        String msg = mContext.getString(R.string.item_is_off).replace("#item_name", foodItemOff.getItemName());
        DialogYesNo alert = DialogYesNo.newInstance(mContext,
                App.getInstance().getString(R.string.warning),
                msg);
        alert.setOneButton();
        alert.show();
    }

    // empty hook, subclasses may override
    public void checkItemEmpty(DmItemFood food) {

    }

    /**
     * Shows the combo-off warning naming the off items and passes onValidItemEmpty to
     * DialogYesNoEmptyFood; callers put the actual add into that callback.
     */
    public void checkComboEmpty(String itemNameEmpty, OnValidItemEmpty onValidItemEmpty) {
        String msg = mContext.getString(R.string.item_combo_off).replace("#item_name", itemNameEmpty);

        DialogYesNoEmptyFood alertYesNo = DialogYesNoEmptyFood.newInstance(mContext,
                App.getInstance().getString(R.string.warning),
                msg, () -> onValidItemEmpty.isOk());
        alertYesNo.show();
    }

    //COMBO
    //IF EMPTY FOOD OPEN THIS METHOD
    public boolean checkAddComboEmptyFood(DmComboInfo item, CheckOffItemBussiness checkOffItemBussiness) {
        // True at the first off combo component, or the first off customization choice with
        // quantity above 0, found under each component's LstItem_Options results. Returns false
        // without scanning when the empty-food setting is off, and false when no checker is given.
        boolean isEmptyFood = new SharedPref(mContext).getBoolean("KEY_EMPTY_FOOD", false);

        if (isEmptyFood) {

            ArrayList<ItemPackageInfo> items = item.getListItem();
            for (ItemPackageInfo packageInfo : items) {
                DmItemFood food = mGlobalVariable.getFoodById(packageInfo.getItemId());
                if (food != null && checkOffItemBussiness != null && checkOffItemBussiness.isItemOff(
                        food.getItemId())) {
                    return true;
                }

                //CUSMIZATA FOODS
                if (packageInfo.getDmItemFoods().size() > 0) {
                    for (DmItemFood item2 : packageInfo.getDmItemFoods()) {
                        ArrayList<LstItem_Options> lstItem_options = item2.getCustomizations().getLstItem_Options();
                        for (LstItem_Options lstItem_Options : lstItem_options) {
                            for (int i = 0; i < lstItem_Options.getResult().size(); i++) {

                                DmItemFood item3 = lstItem_Options.getResult().get(i);

                                if (item3.getQuantity() > 0) {
                                    DmItemFood food2 = mGlobalVariable.getFoodById(item3.getItemId());
                                    if (food2 != null && checkOffItemBussiness != null && checkOffItemBussiness.isItemOff(
                                            food2.getItemId())) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    //CHECK ITEM EMPTY AND RETURN ITEM EMPTY NAME
    public String getComboEmptyName(DmComboInfo item, CheckOffItemBussiness checkOffItemBussiness) {
        // Lists the names of off components and choices for the warning. Each name is added with a
        // leading comma, then the first comma becomes a double quote; for example ",Soup,Tea"
        // becomes "Soup,Tea preceded by a quote. Unlike checkAddComboEmptyFood it ignores the
        // empty-food setting. Nothing off gives "".
        String result = "";
        ArrayList<ItemPackageInfo> items = item.getListItem();
        for (ItemPackageInfo packageInfo : items) {
            DmItemFood food = mGlobalVariable.getFoodById(packageInfo.getItemId());
            if (food != null && checkOffItemBussiness != null && checkOffItemBussiness.isItemOff(
                    food.getItemId())) {
                result += "," + food.getItemName();
            }

            //CUSMIZATA FOODS
            if (packageInfo.getDmItemFoods().size() > 0) {
                for (DmItemFood item2 : packageInfo.getDmItemFoods()) {
                    ArrayList<LstItem_Options> lstItem_options = item2.getCustomizations().getLstItem_Options();
                    for (LstItem_Options lstItem_Options : lstItem_options) {
                        for (int i = 0; i < lstItem_Options.getResult().size(); i++) {

                            DmItemFood item3 = lstItem_Options.getResult().get(i);

                            if (item3.getQuantity() > 0) {
                                DmItemFood food2 = mGlobalVariable.getFoodById(item3.getItemId());
                                if (food2 != null && checkOffItemBussiness != null && checkOffItemBussiness.isItemOff(
                                        food2.getItemId())) {
                                    result += "," + food2.getItemName();
                                }
                            }
                        }
                    }
                }
            }

        }

        StringBuilder stringBuilder = new StringBuilder(result);
        if (stringBuilder.length() > 0) {
            stringBuilder.setCharAt(0, '\"');
        }


        return stringBuilder.toString();
    }

    /**
     * Guards a combo add. A null or empty component list adds nothing and does not call back. When
     * something is off under the empty-food setting, the add runs only through the warning
     * dialog's callback; otherwise it runs immediately.
     */
    public void checkAddComboToCart(DmComboInfo item, double multi, CheckOffItemBussiness checkOffItemBussiness, Boolean updateFix, OnValidItemEmpty onValidItemEmpty) {
        Log.e("Kiểm tra type của món add vào cart:", "checkComboToCart: ");
        ArrayList<ItemPackageInfo> items = item.getListItem();
        if (items == null || items.size() == 0) {
            return;
        }

        if (checkAddComboEmptyFood(item, checkOffItemBussiness)) {
            Log.e("check emptyName", "value: " + getComboEmptyName(item, checkOffItemBussiness));

            checkComboEmpty(getComboEmptyName(item, checkOffItemBussiness), () -> addComboToCart(item, multi, checkOffItemBussiness, updateFix, () -> onValidItemEmpty.isOk()));

        } else {
            addComboToCart(item, multi, checkOffItemBussiness, updateFix, () -> onValidItemEmpty.isOk());
        }

    }

    /**
     * Expands a combo into pending rows: one per found component and one per customization choice
     * with quantity above 0, all sharing Package_Id "<packageId>*<seconds>". Off items are skipped
     * with a warning under the empty-food setting; otherwise they go to checkItemEmpty and are
     * added anyway. Notes are rebuilt for the group at the end, then the callback runs.
     */
    public void addComboToCart(DmComboInfo item, double multi, CheckOffItemBussiness checkOffItemBussiness, Boolean updateFix, OnValidItemEmpty onValidItemEmpty) {
        Log.e("Kiểm tra type của món add vào cart:", "addComboToCart");
        String mPackage_Id = "";
        ArrayList<ItemPackageInfo> items = item.getListItem();

        // Seconds, not milliseconds, so two adds of the same package within one second produce the
        // same Package_Id.
        mPackage_Id = "" + System.currentTimeMillis() / 1000;

        for (ItemPackageInfo packageInfo : items) {
            // Component line amount, computed from the package price even when the row price comes
            // from the menu. Example: price 30000, quantity 2, multi 1 and discount 0.1 give 30000
            // × 2 × 1 × 0.9 = 54000. The choice rows under this component reuse this amount.
            Double amount = packageInfo.getPrice() * packageInfo.getQuantity() * multi * (1 - packageInfo.getDiscount());
            DmItemFood food = mGlobalVariable.getFoodById(packageInfo.getItemId());
            if (food != null) {
                //IS SET ITEM MAIN
                if (checkOffItemBussiness != null && checkOffItemBussiness.isItemOff(
                        food.getItemId())) {
                    if (new SharedPref(mContext).getBoolean("KEY_EMPTY_FOOD", false)) {
                        showItemEmpty(food);
                        // continue moves to the next component, so the customization choices of an
                        // off component are skipped as well.
                        continue;
                    } else {
                        checkItemEmpty(food);
                    }
                }
                checkQuantityLimitToShowMessage(
                        food.getItemId(),
                        food.getItemName(),
                        food.getUnitId(),
                        1,
                        food.getQuantityLimit(),
                        food.getQuantityPerDay());

                DmSaleDetail mDmSaleDetail = ConvertUtil.getFromDmFoodItem(food);

                //GET NOTE FOR CHANGE PRICE
                if (!TextUtils.isEmpty(packageInfo.getNote())) {
                    mDmSaleDetail.setNote(packageInfo.getNote());
                } else {
                    // Without its own note, a component's note starts as the package id;
                    // UpdateNoteCombo may rewrite it at the end when the note-to-main setting is
                    // on.
                    mDmSaleDetail.setNote(item.getPackageId());
                }
                // This shared id groups the rows for UpdateNoteCombo, the Fix-based quantity
                // rescaling and the group delete.
                mDmSaleDetail.setPackage_Id(item.getPackageId() + "*" + mPackage_Id);

                // Component quantity scales with the multiplier, e.g. 2 per combo × multi 3 = 6.
                mDmSaleDetail.setQuantity(packageInfo.getQuantity() * multi);
                Log.e("", "item.getItemId(): " + packageInfo.getItemId());
                Log.e("", "item.getItemName(): " + food.getItemName());
                Log.e("", "item.getmPrice_By_Menu(): " + packageInfo.getmPrice_By_Menu());
                Log.e("", "food.getItemPrice(): " + food.getItemPrice());
                Log.e("", "item.getPrice(): " + packageInfo.getPrice());

                // Price_By_Menu 1 takes the catalog price; any other value uses the package price.
                // Price_Sale mirrors ItemPrice.
                if (packageInfo.getmPrice_By_Menu() == 1) {
                    mDmSaleDetail.setItemPrice(food.getItemPrice());
                    mDmSaleDetail.setPrice_Sale(food.getItemPrice());
                } else {
                    mDmSaleDetail.setItemPrice(packageInfo.getPrice());
                    mDmSaleDetail.setPrice_Sale(packageInfo.getPrice());
                }

                mDmSaleDetail.setAmount(amount);
                mDmSaleDetail.setNumber(currentBillNumber);
                mDmSaleDetail.setDiscount(packageInfo.getDiscount());
                mDmSaleDetail.setFix(packageInfo.getFix());

                //CHECK FIX WHEN ADD COMBO TO CART, FIX FOLLOWS THE ALLOW EDIT CUSMIZA SETTING
                if (packageInfo.getFix() == 0) {
                    // Only with updateFix is an editable component (Fix 0) reassigned: it stays 0
                    // when the setting allows editing customizations in a sale, else becomes 1.
                    // Without updateFix the package's Fix stands.
                    if (updateFix) {
                        if (mGlobalVariable.getSystemvar(mContext).getAllow_Edit_Cusmiza_In_Sale()) {
                            mDmSaleDetail.setFix(0);
                        } else {
                            mDmSaleDetail.setFix(1);
                        }
                    }
                }

                mDmSaleDetail.setIsMain(packageInfo.getIs_Main());
                mDmSaleDetail.setUser_Id(mGlobalVariable.getCurrentUser(mContext).getLoginName());
                mListDetail.add(mDmSaleDetail);
            }

            //CUSMIZATA FOODS
            if (packageInfo.getDmItemFoods().size() > 0) {
                for (DmItemFood item2 : packageInfo.getDmItemFoods()) {
                    ArrayList<LstItem_Options> lstItem_options = item2.getCustomizations().getLstItem_Options();
                    for (LstItem_Options lstItem_Options : lstItem_options) {
                        for (int i = 0; i < lstItem_Options.getResult().size(); i++) {

                            DmItemFood item3 = lstItem_Options.getResult().get(i);

                            if (item3.getQuantity() > 0) {
                                DmItemFood food2 = mGlobalVariable.getFoodById(item3.getItemId());
                                if (food2 != null) {
                                    Log.e("CB", "sub food: " + food2.getItemName());
                                    //IS SET SUB ITEM
                                    if (checkOffItemBussiness != null && checkOffItemBussiness.isItemOff(
                                            food2.getItemId())) {
                                        if (new SharedPref(mContext).getBoolean("KEY_EMPTY_FOOD", false)) {
                                            showItemEmpty(food2);
                                            // Here continue skips only this choice; the next
                                            // option result is still examined.
                                            continue;
                                        } else {
                                            checkItemEmpty(food2);
                                        }
                                    }

                                    checkQuantityLimitToShowMessage(
                                            food2.getItemId(),
                                            food2.getItemName(),
                                            food2.getUnitId(),
                                            1,
                                            food2.getQuantityLimit(),
                                            food2.getQuantityPerDay());

                                    DmSaleDetail mDmSaleDetail = ConvertUtil.getFromDmFoodItem(food2);

                                    //SET NOTE IS PACKAGE ID
                                    mDmSaleDetail.setPackage_Id(item.getPackageId() + "*" + mPackage_Id);
                                    mDmSaleDetail.setNote(item.getPackageId());
                                    // Choice quantity × component quantity × multi, e.g. 1 × 2 × 3
                                    // = 6.
                                    mDmSaleDetail.setQuantity(item3.getQuantity() * packageInfo.getQuantity() * multi);

                                    if (updateFix) {

                                        // With updateFix, result 0 of an option becomes the parent
                                        // of the other results in that option; result 0 itself
                                        // gets no parent.
                                        if (i != 0) {
                                            DmItemFood mFix_Item_Parent_Id = lstItem_Options.getResult().get(0);
                                            mDmSaleDetail.setParent_Item_Id(mFix_Item_Parent_Id.getItemId());
                                        }


                                        // With updateFix the choice shows its own price only when
                                        // the show-price setting is on, else 0; without updateFix
                                        // the choice takes the component's package price.
                                        if (mGlobalVariable.getSystemvar(mContext).getShow_Price_On_Cusmiza_In_Package()) {
                                            mDmSaleDetail.setItemPrice(item3.getItemPrice());
                                            mDmSaleDetail.setPrice_Sale(item3.getItemPrice());
                                        } else {
                                            mDmSaleDetail.setItemPrice(0);
                                            mDmSaleDetail.setPrice_Sale(0);
                                        }
                                    } else {
                                        mDmSaleDetail.setItemPrice(packageInfo.getPrice());
                                        mDmSaleDetail.setPrice_Sale(packageInfo.getPrice());
                                    }

                                    // The component's amount from above, not an amount computed
                                    // for this choice.
                                    mDmSaleDetail.setAmount(amount);
                                    mDmSaleDetail.setNumber(currentBillNumber);
                                    mDmSaleDetail.setFix(packageInfo.getFix());
                                    //CHECK FIX WHEN ADD COMBO TO CART, FIX FOLLOWS THE ALLOW EDIT CUSMIZA SETTING
                                    if (packageInfo.getFix() == 0) {
                                        if (updateFix) {
                                            if (mGlobalVariable.getSystemvar(mContext).getAllow_Edit_Cusmiza_In_Sale()) {
                                                mDmSaleDetail.setFix(0);
                                            } else {
                                                mDmSaleDetail.setFix(1);
                                            }
                                        }
                                    }

                                    mDmSaleDetail.setIsMain(packageInfo.getIs_Main());

                                    mDmSaleDetail.setUser_Id(mGlobalVariable.getCurrentUser(mContext).getLoginName());
                                    mListDetail.add(mDmSaleDetail);
                                }
                            }
                        }
                    }
                }
            }

        }
        // Notes are rebuilt only after every row is in, so each main row can collect the eat-with
        // rows that follow it.
        UpdateNoteCombo(item.getPackageId() + "*" + mPackage_Id);

        // Called even when every row was skipped; there is no failure path.
        onValidItemEmpty.isOk();
    }

    //NOTE ĐƠN DÀNH CHO NHẬN ĐƠN Ô TÔ
    public ArrayList<DmSaleDetail> addComboToOrderNhanDo(DmComboInfo item, double multi, CheckOffItemBussiness checkOffItemBussiness, Boolean updateFix) {
        // Builds the same rows as addComboToCart but returns them instead of adding them to the
        // pending list. Returns null for an empty component list, or when anything is off under
        // the empty-food setting. It shows no per-item warnings, rebuilds no notes and calls no
        // callback.
        Log.e("Kiểm tra type của món add vào cart:", "addComboToOrderNhanDo");
        String mPackage_Id = "";

        ArrayList<ItemPackageInfo> items = item.getListItem();
        if (items == null || items.size() == 0) {
            return null;
        }

        //---KHÔNG CHO THÊM KHI CÓ MÓN HẾT --
        if (checkAddComboEmptyFood(item, checkOffItemBussiness)) {
            return null;
        }

        ArrayList<DmSaleDetail> itemS = new ArrayList<>();

        mPackage_Id = "" + System.currentTimeMillis() / 1000;

        for (ItemPackageInfo packageInfo : items) {
            Double amount = packageInfo.getPrice() * packageInfo.getQuantity() * multi * (1 - packageInfo.getDiscount());
            DmItemFood food = mGlobalVariable.getFoodById(packageInfo.getItemId());
            if (food != null) {
                //IS SET ITEM MAIN
                if (checkOffItemBussiness != null && checkOffItemBussiness.isItemOff(
                        food.getItemId())) {
                    checkItemEmpty(food);
                }

                checkQuantityLimitToShowMessage(
                        food.getItemId(),
                        food.getItemName(),
                        food.getUnitId(),
                        1,
                        food.getQuantityLimit(),
                        food.getQuantityPerDay());

                DmSaleDetail mDmSaleDetail = ConvertUtil.getFromDmFoodItem(food);

                //GET NOTE FOR CHANGE PRICE
                if (!TextUtils.isEmpty(packageInfo.getNote())) {
                    mDmSaleDetail.setNote(packageInfo.getNote());
                } else {
                    mDmSaleDetail.setNote(item.getPackageId());
                }
                mDmSaleDetail.setPackage_Id(item.getPackageId() + "*" + mPackage_Id);

                mDmSaleDetail.setQuantity(packageInfo.getQuantity() * multi);
                if (packageInfo.getmPrice_By_Menu() == 1) {
                    mDmSaleDetail.setItemPrice(food.getItemPrice());
                    mDmSaleDetail.setPrice_Sale(food.getItemPrice());
                } else {
                    mDmSaleDetail.setItemPrice(packageInfo.getPrice());
                    mDmSaleDetail.setPrice_Sale(packageInfo.getPrice());
                }


                mDmSaleDetail.setAmount(amount);
                mDmSaleDetail.setNumber(currentBillNumber);
                mDmSaleDetail.setDiscount(packageInfo.getDiscount());
                mDmSaleDetail.setFix(packageInfo.getFix());

                //CHECK FIX WHEN ADD COMBO TO CART, FIX FOLLOWS THE ALLOW EDIT CUSMIZA SETTING
                if (packageInfo.getFix() == 0) {
                    if (updateFix) {
                        if (mGlobalVariable.getSystemvar(mContext).getAllow_Edit_Cusmiza_In_Sale()) {
                            mDmSaleDetail.setFix(0);
                        } else {
                            mDmSaleDetail.setFix(1);
                        }
                    }
                }

                mDmSaleDetail.setIsMain(packageInfo.getIs_Main());
                mDmSaleDetail.setUser_Id(mGlobalVariable.getCurrentUser(mContext).getLoginName());

                itemS.add(mDmSaleDetail);
            }

            //CUSMIZATA FOODS
            if (packageInfo.getDmItemFoods().size() > 0) {
                for (DmItemFood item2 : packageInfo.getDmItemFoods()) {
                    ArrayList<LstItem_Options> lstItem_options = item2.getCustomizations().getLstItem_Options();
                    for (LstItem_Options lstItem_Options : lstItem_options) {
                        for (int i = 0; i < lstItem_Options.getResult().size(); i++) {

                            DmItemFood item3 = lstItem_Options.getResult().get(i);

                            if (item3.getQuantity() > 0) {
                                DmItemFood food2 = mGlobalVariable.getFoodById(item3.getItemId());
                                if (food2 != null) {
                                    //IS SET SUB ITEM
                                    if (checkOffItemBussiness != null && checkOffItemBussiness.isItemOff(
                                            food2.getItemId())) {
                                        checkItemEmpty(food2);
                                    }

                                    checkQuantityLimitToShowMessage(
                                            food2.getItemId(),
                                            food2.getItemName(),
                                            food2.getUnitId(),
                                            1,
                                            food2.getQuantityLimit(),
                                            food2.getQuantityPerDay());

                                    DmSaleDetail mDmSaleDetail = ConvertUtil.getFromDmFoodItem(food2);

                                    //SET NOTE IS PACKAGE ID
                                    mDmSaleDetail.setPackage_Id(item.getPackageId() + "*" + mPackage_Id);
                                    mDmSaleDetail.setNote(item.getPackageId());
                                    mDmSaleDetail.setQuantity(item3.getQuantity() * packageInfo.getQuantity() * multi);

                                    if (updateFix) {
                                        if (i != 0) {
                                            DmItemFood mFix_Item_Parent_Id = lstItem_Options.getResult().get(0);
                                            mDmSaleDetail.setParent_Item_Id(mFix_Item_Parent_Id.getItemId());
                                        }

                                        if (mGlobalVariable.getSystemvar(mContext).getShow_Price_On_Cusmiza_In_Package()) {
                                            mDmSaleDetail.setItemPrice(item3.getItemPrice());
                                            mDmSaleDetail.setPrice_Sale(item3.getItemPrice());
                                        } else {
                                            mDmSaleDetail.setItemPrice(0);
                                            mDmSaleDetail.setPrice_Sale(0);
                                        }
                                    } else {
                                        mDmSaleDetail.setItemPrice(packageInfo.getPrice());
                                        mDmSaleDetail.setPrice_Sale(packageInfo.getPrice());
                                    }

                                    mDmSaleDetail.setAmount(amount);
                                    mDmSaleDetail.setNumber(currentBillNumber);
                                    mDmSaleDetail.setFix(packageInfo.getFix());

                                    //CHECK FIX WHEN ADD COMBO TO CART, FIX FOLLOWS THE ALLOW EDIT CUSMIZA SETTING
                                    if (packageInfo.getFix() == 0) {
                                        if (updateFix) {
                                            if (mGlobalVariable.getSystemvar(mContext).getAllow_Edit_Cusmiza_In_Sale()) {
                                                mDmSaleDetail.setFix(0);
                                            } else {
                                                mDmSaleDetail.setFix(1);
                                            }
                                        }
                                    }

                                    mDmSaleDetail.setIsMain(packageInfo.getIs_Main());

                                    mDmSaleDetail.setUser_Id(mGlobalVariable.getCurrentUser(mContext).getLoginName());
                                    itemS.add(mDmSaleDetail);
                                }
                            }
                        }
                    }
                }
            }
        }
        return itemS;
    }

    //CHECK MÓN NHẬN ĐƠN ADD VÀO GIỎ
    public void addOrderNhanDoToCart(DmSaleDetail detail) {
        // Appends a prepared row as it is: bill number, user, map entry and notes are not set
        // here.
        mListDetail.add(detail);
    }

    //ADD NOTE FOR ITEM AFTER ADD ITEM EAT WITH THEO QUY TAC NOTE O2O
    public void addNoteRuleToO2O() {

        // With the note-to-main setting on, rebuilds the note of each pending main row
        // (Is_Eat_With 0) from its own note, its package name and the eat-with rows right after
        // it.
        if (mGlobalVariable.getSystemvar(mContext).getNote_To_Main_Item()) {

            Log.e("cartBuissiness", "addNoteRuleToO2O");

            for (int i = 0; i < mListDetail.size(); i++) {
                DmSaleDetail saleDetail = mListDetail.get(i);

                //DAY LA ITEM THUONG
                if (saleDetail.getIs_Eat_With() == 0) {
                    // i + 1 is the row after the main row, where its eat-with rows start.
                    addNoteRuleToO2OFindSubFood(saleDetail, i + 1);
                }
            }
        }
    }

    //-----------------------------

    //CẬP NHẬT LẠI LIST_ORDER CỦA CÁC MÓN MỚI
    public void addOrderListO2O() {
        // Carries numbering on from the List_Order of the last history row; the loop keeps the
        // value of the final row, not the largest one. Example: history ending at 5 gives pending
        // rows 6, 7 and so on; empty history starts them at 1.
        int order = 0;
        for (DmSaleDetail detail : mHistoryDetail) {
            order = detail.getList_Order();
        }
        for (int i = 0; i < mListDetail.size(); i++) {
            DmSaleDetail detail = mListDetail.get(i);
            detail.setList_Order(++order);
        }
    }

    //FIND SUB FOOD WHEN ADD THEO QUY TAC SETTING
    public void addNoteRuleToO2OFindSubFood(DmSaleDetail mainItem, int position) {

        // Appends to the main row's current note its package name without the time part, then " +
        // name" for each following eat-with row up to the next main row, with a per-unit ratio
        // when Quantity_To_String_Note is on. A leading comma is dropped. Example: empty note, no
        // package, main quantity 2 and Rice 2 give " + Rice (1.0)".
        Log.e("cartBuissiness", "name: " + mainItem.getItemName() + " | vitri: " + position);
        StringBuilder strNote = new StringBuilder("");

        //KIỂM TRA XEM BẢN THÂN NÓ CÓ FIELD NOTE HAY PACKAGE ID KHÔNG
        if (Utilities.isNotNull(mainItem.getNote())) {
            strNote.append(mainItem.getNote());
        }

        if (Utilities.isNotNull(mainItem.getPackage_Id())) {

            String note = "";

            note = noteRemoveTime(mainItem.getPackage_Id());

            if (!TextUtils.isEmpty(note)) {
                strNote.append(", " + note);
            }
        }

        for (int i = position; i < mListDetail.size(); i++) {
            // A copy is enough, since the eat-with row is only read for name and quantity.
            DmSaleDetail subFoodSaleDetail = new DmSaleDetail(mListDetail.get(i));

            if (subFoodSaleDetail.getIs_Eat_With() == 0) {
                break;
            }

            Log.e("cartBuissiness", "eatWith: " + subFoodSaleDetail.getItemName());
            strNote.append(",");

            // Ratio of eat-with to main quantity, e.g. 3 / 2 = 1.5 shown as "(1.5)".
            Double soLuong = subFoodSaleDetail.getQuantity() / mainItem.getQuantity();
            String hanOneDecimal = String.format("%.1f", soLuong);
            // String.format follows the default locale, which can write a decimal comma; the comma
            // is turned into a dot.
            hanOneDecimal = hanOneDecimal.replace(",", ".");
            String saleQtyNoteString = " (" + hanOneDecimal + ")";

            if (!mGlobalVariable.getSystemvar(mContext).getQuantity_To_String_Note())
                saleQtyNoteString = "";

            strNote.append(" + " + subFoodSaleDetail.getItemName() + saleQtyNoteString);
        }

        // Drops the comma that starts the note when there was no user note or package name: ","
        // followed by " + Rice" becomes " + Rice".
        if (strNote.length() > 0 && strNote.charAt(0) == ',') {
            strNote.deleteCharAt(0);
        }
        mainItem.setNote(strNote.toString());
        Log.e("cartBuissiness", "final: " + mainItem.getItemName() + " | note: " + mainItem.getNote());
    }
    //-----------------------------

    // CUSMIZA
    public boolean checkAddCustomizeEmptyFood(ArrayList<DmItemFood> items, CheckOffItemBussiness checkOffItemBussiness) {
        // Only with the empty-food setting on: returns true at the first off item, after passing
        // it to checkItemEmpty. With the setting off it returns false without looking.
        boolean isEmptyFood = new SharedPref(mContext).getBoolean("KEY_EMPTY_FOOD", false);

        if (isEmptyFood) {
            for (int i = 0; i < items.size(); i++) {
                DmItemFood itemFood = items.get(i);
                DmItemFood food = mGlobalVariable.getFoodById(itemFood.getItemId());
                if (food != null && checkOffItemBussiness != null && checkOffItemBussiness.isItemOff(
                        food.getItemId())) {
                    checkItemEmpty(food);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds a customized item. Entry 0 is the main item; every later entry is linked to it through
     * Parent_Item_Id. All rows share Package_Id "CUSMIZA*<milliseconds>". Nothing is added for an
     * empty list, or when an item is off under the empty-food setting. Items missing from the
     * catalog are left out.
     */
    public void addCustomizationToCart(ArrayList<DmItemFood> items, CheckOffItemBussiness checkOffItemBussiness) {
        if (items == null || items.size() == 0) {
            return;
        }
        Log.e("Kiểm tra type của món add vào cart:", "addCustomizationToCart");

        if (checkAddCustomizeEmptyFood(items, checkOffItemBussiness))
            return;
        // Milliseconds here, unlike the seconds used for combos; noteRemoveTime gives no package
        // name for ids containing "CUSMIZA*".
        String mPackage_Id = "" + System.currentTimeMillis();

        for (int i = 0; i < items.size(); i++) {
            DmItemFood itemFood = items.get(i);
            DmItemFood food = mGlobalVariable.getFoodById(itemFood.getItemId());

            if (food != null) {

                //IS SET ITEM MAIN
                if (checkOffItemBussiness != null && checkOffItemBussiness.isItemOff(
                        food.getItemId())) {
                    checkItemEmpty(food);
                }

                checkQuantityLimitToShowMessage(
                        food.getItemId(),
                        food.getItemName(),
                        food.getUnitId(),
                        1,
                        food.getQuantityLimit(),
                        food.getQuantityPerDay());

                DmSaleDetail mDmSaleDetail = ConvertUtil.getFromDmFoodItem(food);

                mDmSaleDetail.setDmPriceTimeFrame2(items.get(i).getDmPriceTimeFrame2());

                //GET NOTE FOR CHANGE PRICE
                mDmSaleDetail.setNote(items.get(i).getNote());

                mDmSaleDetail.setQuantity(items.get(i).getQuantity());
                mDmSaleDetail.setPackage_Id("CUSMIZA" + "*" + mPackage_Id);

                // Every later entry points at the first entry's item id as its parent.
                if(i != 0){
                    mDmSaleDetail.setParent_Item_Id(items.get(0).getItemId());
                }

                // A zero selection price makes the whole row free: price, sale price and amount
                // are all 0.
                if (items.get(i).getItemPrice() == 0) {
                    mDmSaleDetail.setItemPrice(0);
                    mDmSaleDetail.setPrice_Sale(0);
                    mDmSaleDetail.setAmount(0d);
                } else {
                    mDmSaleDetail.setItemPrice(food.getItemPrice());
                    mDmSaleDetail.setPrice_Sale(food.getItemPrice());
                    // The row shows the catalog price, but the amount uses the selection's price:
                    // quantity 2 at 15000 gives 30000 whatever the catalog price is.
                    mDmSaleDetail.setAmount(items.get(i).getQuantity() * items.get(i).getItemPrice());
                }

                // Time-frame pricing may replace price or discount here; the amount computed above
                // is not recalculated.
                CheckTypePriceBeforeAddItem(mDmSaleDetail);

                // Fix then comes from the edit-customization setting alone: 0 when editing is
                // allowed, else 1. Entries carry no Fix of their own.
                mDmSaleDetail.setNumber(currentBillNumber);
                //NEU SETTING LA CHO SUA FOOD O MOBILCE DESKTOP THI LUON LUON FIX==0 KO MULATION
                if (mGlobalVariable.getSystemvar(mContext).getAllow_Edit_Cusmiza_In_Sale()) {
                    mDmSaleDetail.setFix(0);
                } else {
                    mDmSaleDetail.setFix(1);
                }
                mDmSaleDetail.setUser_Id(mGlobalVariable.getCurrentUser(mContext).getLoginName());
                mListDetail.add(mDmSaleDetail);
            }
        }

    }

    //NHAN DON ADD CUSMIZATION TO CART THEO AM THUC
    public ArrayList<DmSaleDetail> addCustomizationToOrderNhanDo(ArrayList<DmItemFood> items, CheckOffItemBussiness checkOffItemBussiness) {
        // Returns the rows addCustomizationToCart would add, without adding them. Null for an
        // empty list or an off item under the empty-food setting; an empty list when no item id is
        // in the catalog.
        if (items == null || items.size() == 0) {
            return null;
        }

        Log.e("Kiểm tra type của món add vào cart:", "addCustomizationToOrderNhanDo");
        //KHÔNG THÊM MÓN HẾT -------
        if (checkAddCustomizeEmptyFood(items, checkOffItemBussiness))
            return null;

        ArrayList<DmSaleDetail> saleDetailArrayList = new ArrayList<>();

        String mPackage_Id = "" + System.currentTimeMillis();

        for (int i = 0; i < items.size(); i++) {
            DmItemFood dmItemFood = items.get(i);
            DmItemFood food = mGlobalVariable.getFoodById(dmItemFood.getItemId());

            if (food != null) {

                if (checkOffItemBussiness != null && checkOffItemBussiness.isItemOff(food.getItemId())) {
                    checkItemEmpty(food);
                }

                checkQuantityLimitToShowMessage(
                        food.getItemId(),
                        food.getItemName(),
                        food.getUnitId(),
                        1,
                        food.getQuantityLimit(),
                        food.getQuantityPerDay());

                DmSaleDetail mDmSaleDetail = ConvertUtil.getFromDmFoodItem(food);

                mDmSaleDetail.setDmPriceTimeFrame2(items.get(i).getDmPriceTimeFrame2());

                //GET NOTE FOR CHANGE PRICE
                mDmSaleDetail.setNote(items.get(i).getNote());

                mDmSaleDetail.setQuantity(items.get(i).getQuantity());
                mDmSaleDetail.setPackage_Id("CUSMIZA" + "*" + mPackage_Id);

                if(i != 0){
                    mDmSaleDetail.setParent_Item_Id(items.get(0).getItemId());
                }

                if (items.get(i).getItemPrice() == 0) {
                    mDmSaleDetail.setItemPrice(0);
                    mDmSaleDetail.setPrice_Sale(0);
                    mDmSaleDetail.setAmount(0d);
                } else {
                    mDmSaleDetail.setItemPrice(food.getItemPrice());
                    mDmSaleDetail.setPrice_Sale(food.getItemPrice());
                    mDmSaleDetail.setAmount(items.get(i).getQuantity() * items.get(i).getItemPrice());
                }

                CheckTypePriceBeforeAddItem(mDmSaleDetail);

                mDmSaleDetail.setNumber(currentBillNumber);

                //NEU SETTING LA CHO SUA FOOD O MOBILCE DESKTOP THI LUON LUON FIX==0 KO MULATION
                if (mGlobalVariable.getSystemvar(mContext).getAllow_Edit_Cusmiza_In_Sale()) {
                    mDmSaleDetail.setFix(0);
                } else {
                    mDmSaleDetail.setFix(1);
                }

                mDmSaleDetail.setUser_Id(mGlobalVariable.getCurrentUser(mContext).getLoginName());
                saleDetailArrayList.add(mDmSaleDetail);

            }

        }
        return saleDetailArrayList;
    }

    public boolean checkAddSpecialComboEmptyFood(Package2 item, CheckOffItemBussiness checkOffItemBussiness) {
        // Special-combo version of the off check. Only splits with quantity above 0 are examined,
        // together with their topping foods; the first off item returns true. Returns false
        // without scanning when the empty-food setting is off.
        boolean isEmptyFood = new SharedPref(mContext).getBoolean("KEY_EMPTY_FOOD", false);

        if (isEmptyFood) {
            List<Package2Detail> listPackage2Detail = item.getListPackage2Detail();

            for (Package2Detail packageDetail : listPackage2Detail) {

                List<Package2DetailSplit> packageDetailSplitsList = packageDetail.getmLstPackage2DetailSplit();

                for (Package2DetailSplit packageDetailSplit : packageDetailSplitsList) {

                    if (packageDetailSplit.getQuantity() > 0) {
                        DmItemFood food = mGlobalVariable.getFoodById(packageDetailSplit.getItemId());
                        if (food != null && checkOffItemBussiness != null && checkOffItemBussiness.isItemOff(
                                food.getItemId())) {
                            return true;
                        }

                        //CUSMIZATA FOODS
                        if (packageDetailSplit.getDmItemFoods().size() > 0) {
                            for (DmItemFood dmItemFood : packageDetailSplit.getDmItemFoods()) {
                                DmItemFood food2 = mGlobalVariable.getFoodById(dmItemFood.getItemId());
                                if (food2 != null && checkOffItemBussiness != null && checkOffItemBussiness.isItemOff(
                                        food2.getItemId())) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    public String getSpecialComboEmptyName(Package2 item, CheckOffItemBussiness checkOffItemBussiness) {

        // Same name list as getComboEmptyName, built from the chosen splits and their toppings,
        // with the first comma replaced by a double quote. The empty-food setting is not read.
        List<Package2Detail> listPackage2Detail = item.getListPackage2Detail();
        String result = "";
        for (Package2Detail packageDetail : listPackage2Detail) {

            List<Package2DetailSplit> packageDetailSplitsList = packageDetail.getmLstPackage2DetailSplit();

            for (Package2DetailSplit packageDetailSplit : packageDetailSplitsList) {

                if (packageDetailSplit.getQuantity() > 0) {

                    DmItemFood food = mGlobalVariable.getFoodById(packageDetailSplit.getItemId());
                    if (food != null && checkOffItemBussiness != null && checkOffItemBussiness.isItemOff(
                            food.getItemId())) {
                        result += "," + food.getItemName();
                    }

                    //CUSMIZATA FOODS
                    if (packageDetailSplit.getDmItemFoods().size() > 0) {
                        for (DmItemFood dmItemFood : packageDetailSplit.getDmItemFoods()) {
                            DmItemFood food2 = mGlobalVariable.getFoodById(dmItemFood.getItemId());
                            if (food2 != null && checkOffItemBussiness != null && checkOffItemBussiness.isItemOff(
                                    food2.getItemId())) {
                                result += "," + food2.getItemName();
                            }
                        }
                    }
                }
            }
        }

        StringBuilder stringBuilder = new StringBuilder(result);
        if (stringBuilder.length() > 0) {
            stringBuilder.setCharAt(0, '\"');
        }

        return stringBuilder.toString();

    }

    /**
     * Same guard as checkAddComboToCart for special combos, except that an empty detail list does
     * not stop it here. The off check runs three times, the first only for the log.
     */
    public void checkAddSpecialComboToCart(Package2 item, double multi, CheckOffItemBussiness checkOffItemBussiness, OnValidItemEmpty onValidItemEmpty) {

        Log.e("Kiểm tra type của món add vào cart:", "checkAddSpecialComboToCart: ");
        Log.e("Kiểm tra type của món add vào cart:", "check empty food: " + checkAddSpecialComboEmptyFood(item, checkOffItemBussiness));
        if (checkAddSpecialComboEmptyFood(item, checkOffItemBussiness)) {
            Log.e("check emptyName", "value: " + getSpecialComboEmptyName(item, checkOffItemBussiness));
            checkComboEmpty(getSpecialComboEmptyName(item, checkOffItemBussiness), () -> addSpecialComboToCart(item, multi, checkOffItemBussiness, () -> onValidItemEmpty.isOk()));

        } else {
            addSpecialComboToCart(item, multi, checkOffItemBussiness, () -> onValidItemEmpty.isOk());
        }

    }

    // ADD SPECIAL COMBO TO SALE DETAIL
    public void addSpecialComboToCart(Package2 item, double multi, CheckOffItemBussiness checkOffItemBussiness, OnValidItemEmpty onValidItemEmpty) {
        // Expands a special combo. When the package names its own item, a header row comes first.
        // Each chosen split then becomes a row priced from the menu or from its Ots price, with
        // its toppings written into its note. One row per topping follows the split row. Off items
        // are skipped without a warning under the empty-food setting.
        Log.e("Kiểm tra type của món add vào cart:", "addSpecialComboToCart: ");
        String mPackage_Id = "" + System.currentTimeMillis() / 1000;

        List<Package2Detail> listPackage2Detail = item.getListPackage2Detail();

        // main item of the package, price raised by the add price of each chosen split
        if (Utilities.isNotNull(item.getmPackage2_Item_Id())) {

            DmItemFood packageFood = mGlobalVariable.getFoodById(item.getmPackage2_Item_Id());

            if (packageFood != null) {

                DmSaleDetail mDmSaleDetail = ConvertUtil.getFromDmFoodItem(packageFood);
                mDmSaleDetail.setPackage_Id(item.getmPackage2_Id() + "*" + mPackage_Id);
                mDmSaleDetail.setNote(item.getmPackage2_Id());
                // Header quantity equals multi, one per combo ordered, with no discount.
                mDmSaleDetail.setQuantity(multi);
                mDmSaleDetail.setDiscount(0);
                mDmSaleDetail.setNumber(currentBillNumber);

                for (Package2Detail packageDetail : listPackage2Detail) {
                    List<Package2DetailSplit> packageDetailSplitsList = packageDetail.getmLstPackage2DetailSplit();
                    for (Package2DetailSplit split : packageDetailSplitsList) {

                        if (split.getQuantity() > 0) {

                            if (split.getAddPrice() > 0) {
                                // Header price grows by AddPrice × quantity for each chosen split.
                                // Example: catalog 100000 plus splits adding 10000 × 1 and 5000 ×
                                // 2 gives 120000; Price_Sale follows after each step.
                                mDmSaleDetail.setItemPrice(mDmSaleDetail.getItemPrice() + split.getAddPrice() * split.getQuantity());
                                mDmSaleDetail.setPrice_Sale(mDmSaleDetail.getItemPrice());
                            }
                        }
                    }
                }

                // The header is locked (Fix 1), marked main and carries the package's promotion
                // id.
                mDmSaleDetail.setFix(1);
                mDmSaleDetail.setIsMain(1);
                mDmSaleDetail.setPromotion_Id(item.getmPromotion_Id());
                mDmSaleDetail.setUser_Id(mGlobalVariable.getCurrentUser(mContext).getLoginName());
                mListDetail.add(mDmSaleDetail);
            }
        }

        // With no details the method returns here, after any header row was added, and
        // onValidItemEmpty is not called.
        if (listPackage2Detail == null || listPackage2Detail.size() == 0) {
            return;
        }

        for (Package2Detail packageDetail : listPackage2Detail) {
            List<Package2DetailSplit> packageDetailSplitsList = packageDetail.getmLstPackage2DetailSplit();
            for (Package2DetailSplit packageDetailSplit : packageDetailSplitsList) {

                if (packageDetailSplit.getQuantity() > 0) {
                    DmItemFood food = mGlobalVariable.getFoodById(packageDetailSplit.getItemId());
                    if (food != null) {
                        //IS SET ITEM MAIN
                        if (checkOffItemBussiness != null && checkOffItemBussiness.isItemOff(
                                food.getItemId())) {
                            if (new SharedPref(mContext).getBoolean("KEY_EMPTY_FOOD", false)) {
                                // continue moves to the next split, so this split's toppings are
                                // skipped as well.
                                continue;
                            } else {
                                checkItemEmpty(food);
                            }
                        }
                        checkQuantityLimitToShowMessage(
                                food.getItemId(),
                                food.getItemName(),
                                food.getUnitId(),
                                1,
                                food.getQuantityLimit(),
                                food.getQuantityPerDay());

                        DmSaleDetail mDmSaleDetail = ConvertUtil.getFromDmFoodItem(food);

                        //GET NOTE FOR CHANGE PRICE
                        if (!TextUtils.isEmpty(packageDetailSplit.getNote())) {
                            // A split's own note wins; otherwise the note starts as the package
                            // id, which updateToppingToNoteMainFood2 may then extend.
                            mDmSaleDetail.setNote(packageDetailSplit.getNote());
                        } else {
                            mDmSaleDetail.setNote(item.getmPackage2_Id());
                        }
                        mDmSaleDetail.setPackage_Id(item.getmPackage2_Id() + "*" + mPackage_Id);

                        // Split quantity times multiplier, e.g. 2 × 3 = 6.
                        mDmSaleDetail.setQuantity(packageDetailSplit.getQuantity() * multi);
                        if (packageDetailSplit.getmPrice_By_Menu() == 1) {
                            mDmSaleDetail.setItemPrice(food.getItemPrice());
                            mDmSaleDetail.setPrice_Sale(food.getItemPrice());
                        } else {
                            // Off-menu splits take their Ots price, and their Ots discount below.
                            mDmSaleDetail.setItemPrice(packageDetailSplit.getmOts_Price());
                            mDmSaleDetail.setPrice_Sale(packageDetailSplit.getmOts_Price());
                        }

                        mDmSaleDetail.setDiscount(packageDetailSplit.getmOts_Discount());
                        mDmSaleDetail.setNumber(currentBillNumber);
                        mDmSaleDetail.setFix(packageDetailSplit.getmFix());
                        mDmSaleDetail.setIsMain(packageDetailSplit.getmIs_Main());
                        mDmSaleDetail.setUser_Id(mGlobalVariable.getCurrentUser(mContext).getLoginName());

                        // add toppings to the note of the main item
                        if (packageDetailSplit.getDmItemFoods().size() > 0) {
                            // Toppings go into this row's note; the topping rows themselves are
                            // appended right after this row.
                            updateToppingToNoteMainFood2(mDmSaleDetail, packageDetailSplit.getDmItemFoods());
                        }
                        mListDetail.add(mDmSaleDetail);
                    }

                    //CUSMIZATA FOODS
                    if (packageDetailSplit.getDmItemFoods().size() > 0) {
                        for (DmItemFood dmItemFood : packageDetailSplit.getDmItemFoods()) {
                            DmItemFood food2 = mGlobalVariable.getFoodById(dmItemFood.getItemId());
                            if (food2 != null) {

                                //IS SET SUB ITEM
                                if (checkOffItemBussiness != null && checkOffItemBussiness.isItemOff(
                                        food2.getItemId())) {
                                    if (new SharedPref(mContext).getBoolean("KEY_EMPTY_FOOD", false)) {
                                        // Here continue moves to the next topping only.
                                        continue;
                                    } else
                                        checkItemEmpty(food2);
                                }

                                checkQuantityLimitToShowMessage(
                                        food2.getItemId(),
                                        food2.getItemName(),
                                        food2.getUnitId(),
                                        1,
                                        food2.getQuantityLimit(),
                                        food2.getQuantityPerDay());

                                DmSaleDetail mDmSaleDetail = ConvertUtil.getFromDmFoodItem(food2);

                                //SET NOTE IS PACKAGE ID
                                mDmSaleDetail.setPackage_Id(item.getmPackage2_Id() + "*" + mPackage_Id);
                                mDmSaleDetail.setNote(item.getmPackage2_Id());
                                // Topping quantity × multi; unlike combo choices it is not
                                // multiplied by the split quantity.
                                mDmSaleDetail.setQuantity(dmItemFood.getQuantity() * multi);

                                if (mGlobalVariable.getSystemvar(mContext).getShow_Price_On_Cusmiza_In_Package()) {
                                    mDmSaleDetail.setItemPrice(food2.getItemPrice());
                                    mDmSaleDetail.setPrice_Sale(food2.getItemPrice());
                                } else {
                                    mDmSaleDetail.setItemPrice(0);
                                    mDmSaleDetail.setPrice_Sale(0);
                                }

                                mDmSaleDetail.setNumber(currentBillNumber);
                                //FIX LUON LA 1
                                mDmSaleDetail.setFix(1);
                                // Topping rows take the split's Is_Main flag and are always
                                // locked.
                                mDmSaleDetail.setIsMain(packageDetailSplit.getmIs_Main());
                                mDmSaleDetail.setUser_Id(mGlobalVariable.getCurrentUser(mContext).getLoginName());
                                mListDetail.add(mDmSaleDetail);
                            }
                        }
                    }
                }


            }
        }

        // Runs after all rows are added; apart from the topping notes above, no notes are rebuilt
        // for special combos.
        onValidItemEmpty.isOk();
    }
    //-------------

    //NOTE ĐƠN DÀNH CHO NHẬN ĐƠN Ô TÔ
    public ArrayList<DmSaleDetail> addSpecialComboToOrderNhanDo(Package2 item, double multi, CheckOffItemBussiness checkOffItemBussiness) {
        // Returns the special-combo rows instead of adding them. The header row also gets
        // Is_Package2_Item_Id 1. Returns null when anything is off under the empty-food setting,
        // and also when the detail list is empty, discarding a header row already built.
        Log.e("Kiểm tra type của món add vào cart:", "addSpecialComboToOrderNhanDo");
        String mPackage_Id = "";

        //---KHÔNG CHO THÊM KHI CÓ MÓN HẾT --
        if (checkAddSpecialComboEmptyFood(item, checkOffItemBussiness)) {
            return null;
        }

        ArrayList<DmSaleDetail> itemS = new ArrayList<>();
        mPackage_Id = "" + System.currentTimeMillis() / 1000;

        List<Package2Detail> listPackage2Detail = item.getListPackage2Detail();

        // main item of the package, price raised by the add price of each chosen split
        if (Utilities.isNotNull(item.getmPackage2_Item_Id())) {

            DmItemFood packageFood = mGlobalVariable.getFoodById(item.getmPackage2_Item_Id());

            if (packageFood != null) {

                DmSaleDetail mDmSaleDetail = ConvertUtil.getFromDmFoodItem(packageFood);
                mDmSaleDetail.setPackage_Id(item.getmPackage2_Id() + "*" + mPackage_Id);
                mDmSaleDetail.setNote(item.getmPackage2_Id());
                mDmSaleDetail.setQuantity(multi);
                mDmSaleDetail.setDiscount(0);
                mDmSaleDetail.setNumber(currentBillNumber);
                mDmSaleDetail.setFix(1);
                mDmSaleDetail.setIs_Package2_Item_Id(1);
                mDmSaleDetail.setIsMain(1);
                mDmSaleDetail.setPromotion_Id(item.getmPromotion_Id());
                mDmSaleDetail.setUser_Id(mGlobalVariable.getCurrentUser(mContext).getLoginName());

                for (Package2Detail packageDetail : listPackage2Detail) {
                    List<Package2DetailSplit> packageDetailSplitsList = packageDetail.getmLstPackage2DetailSplit();
                    for (Package2DetailSplit split : packageDetailSplitsList) {

                        if (split.getQuantity() > 0) {

                            if (split.getAddPrice() > 0) {
                                mDmSaleDetail.setItemPrice(mDmSaleDetail.getItemPrice() + split.getAddPrice() * split.getQuantity());
                                mDmSaleDetail.setPrice_Sale(mDmSaleDetail.getItemPrice());
                            }
                        }
                    }
                }
                // The header goes in first so it precedes the split rows in the returned list.
                itemS.add(mDmSaleDetail);
            }
        }

        if (listPackage2Detail == null || listPackage2Detail.size() == 0) {
            return null;
        }

        for (Package2Detail packageDetail : listPackage2Detail) {

            List<Package2DetailSplit> packageDetailSplitsList = packageDetail.getmLstPackage2DetailSplit();
            for (Package2DetailSplit packageDetailSplit : packageDetailSplitsList) {

                if (packageDetailSplit.getQuantity() > 0) {
                    DmItemFood food = mGlobalVariable.getFoodById(packageDetailSplit.getItemId());
                    if (food != null) {
                        //IS SET ITEM MAIN
                        if (checkOffItemBussiness != null && checkOffItemBussiness.isItemOff(
                                food.getItemId())) {
                            if (new SharedPref(mContext).getBoolean("KEY_EMPTY_FOOD", false)) {
                                continue;
                            } else {
                                checkItemEmpty(food);
                            }
                        }
                        checkQuantityLimitToShowMessage(
                                food.getItemId(),
                                food.getItemName(),
                                food.getUnitId(),
                                1,
                                food.getQuantityLimit(),
                                food.getQuantityPerDay());

                        DmSaleDetail mDmSaleDetail = ConvertUtil.getFromDmFoodItem(food);

                        //GET NOTE FOR CHANGE PRICE
                        if (!TextUtils.isEmpty(packageDetailSplit.getNote())) {
                            mDmSaleDetail.setNote(packageDetailSplit.getNote());
                        } else {
                            mDmSaleDetail.setNote(item.getmPackage2_Id());
                        }
                        mDmSaleDetail.setPackage_Id(item.getmPackage2_Id() + "*" + mPackage_Id);

                        mDmSaleDetail.setQuantity(packageDetailSplit.getQuantity() * multi);
                        if (packageDetailSplit.getmPrice_By_Menu() == 1) {
                            mDmSaleDetail.setItemPrice(food.getItemPrice());
                            mDmSaleDetail.setPrice_Sale(food.getItemPrice());
                        } else {
                            mDmSaleDetail.setItemPrice(packageDetailSplit.getmOts_Price());
                            mDmSaleDetail.setPrice_Sale(packageDetailSplit.getmOts_Price());
                        }

                        mDmSaleDetail.setDiscount(packageDetailSplit.getmOts_Discount());
                        mDmSaleDetail.setNumber(currentBillNumber);
                        mDmSaleDetail.setFix(packageDetailSplit.getmFix());
                        mDmSaleDetail.setIsMain(packageDetailSplit.getmIs_Main());
                        mDmSaleDetail.setUser_Id(mGlobalVariable.getCurrentUser(mContext).getLoginName());

                        // add toppings to the note of the main item
                        if (packageDetailSplit.getDmItemFoods().size() > 0) {
                            updateToppingToNoteMainFood2(mDmSaleDetail, packageDetailSplit.getDmItemFoods());
                        }
                        itemS.add(mDmSaleDetail);
                    }

                    //CUSMIZATA FOODS
                    if (packageDetailSplit.getDmItemFoods().size() > 0) {
                        for (DmItemFood dmItemFood : packageDetailSplit.getDmItemFoods()) {
                            DmItemFood food2 = mGlobalVariable.getFoodById(dmItemFood.getItemId());
                            if (food2 != null) {

                                //IS SET SUB ITEM
                                if (checkOffItemBussiness != null && checkOffItemBussiness.isItemOff(
                                        food2.getItemId())) {
                                    if (new SharedPref(mContext).getBoolean("KEY_EMPTY_FOOD", false)) {
                                        continue;
                                    } else {
                                        checkItemEmpty(food2);
                                    }
                                }

                                checkQuantityLimitToShowMessage(
                                        food2.getItemId(),
                                        food2.getItemName(),
                                        food2.getUnitId(),
                                        1,
                                        food2.getQuantityLimit(),
                                        food2.getQuantityPerDay());

                                DmSaleDetail mDmSaleDetail = ConvertUtil.getFromDmFoodItem(food2);

                                //SET NOTE IS PACKAGE ID
                                mDmSaleDetail.setPackage_Id(item.getmPackage2_Id() + "*" + mPackage_Id);
                                mDmSaleDetail.setNote(item.getmPackage2_Id());
                                mDmSaleDetail.setQuantity(dmItemFood.getQuantity() * multi);

                                if (mGlobalVariable.getSystemvar(mContext).getShow_Price_On_Cusmiza_In_Package()) {
                                    mDmSaleDetail.setItemPrice(food2.getItemPrice());
                                    mDmSaleDetail.setPrice_Sale(food2.getItemPrice());
                                } else {
                                    mDmSaleDetail.setItemPrice(0);
                                    mDmSaleDetail.setPrice_Sale(0);
                                }

                                mDmSaleDetail.setNumber(currentBillNumber);
                                //FIX LUON LA 1
                                mDmSaleDetail.setFix(1);
                                mDmSaleDetail.setIsMain(packageDetailSplit.getmIs_Main());
                                mDmSaleDetail.setUser_Id(mGlobalVariable.getCurrentUser(mContext).getLoginName());
                                itemS.add(mDmSaleDetail);
                            }
                        }
                    }
                }


            }
        }
        return itemS;
    }
    //-------------------------

    //ADD LIST ORDER PENDINGLIST DAT TU WEB
    public void addListOrderByToken(ArrayList<DmSaleDetail> list) {
        // Adds rows that arrive already built, refreshing them from the catalog: description,
        // eat-with and chemical lists, price, class, flags, unit and cooking time. Each row is
        // then marked new with the current bill and user. Rows whose item id is unknown are
        // dropped. The limit check uses quantity 1 whatever the row's quantity.
        for (DmSaleDetail saleItem : list) {
            DmItemFood food = mGlobalVariable.getFoodById(saleItem.getItem_Id());

            if (food != null) {
                checkQuantityLimitToShowMessage(
                        food.getItemId(),
                        food.getItemName(),
                        food.getUnitId(),
                        1,
                        food.getQuantityLimit(),
                        food.getQuantityPerDay());

                // Eat-with rows get a "   + " prefix in their description so they read as part of
                // the main item above.
                if (food.getIsEatWith() == 0)
                    saleItem.setDescription(food.getItemName());
                else
                    saleItem.setDescription("   + " + food.getItemName());

                saleItem.setListChemical(food.getListChemical());
                saleItem.setListEatWith(food.getListItemEatWith());
                saleItem.setPrice_Sale(food.getItemPrice());
                saleItem.setItemPrice(food.getItemPrice());
                saleItem.setItem_Class_Id(food.getItemClassId());
                saleItem.setIs_Eat_With(food.getIsEatWith());
                saleItem.setIs_Service(food.getIsService());
                saleItem.setRowState(1);
                saleItem.setIs_Print_Label(food.getIsPrintLabel());
                saleItem.setTime_Cooking(food.getTimeCooking());
                saleItem.setUnit_Id(food.getUnitId());

                saleItem.setNumber(currentBillNumber);
                saleItem.setUser_Id(mGlobalVariable.getCurrentUser(mContext).getLoginName());
                mListDetail.add(saleItem);
            }
        }
    }

    /**
     * The body is empty: calling it leaves the cart unchanged.
     */
    public void reloadSaleDetails(ArrayList<DmSaleDetail> list) {
    }

    //DEFINE
    public void addListDefineToCart(ArrayList<DefineInfo> listSaleItem) {
        // One pending row per define entry whose item exists, with the entry's quantity and the
        // current bill and user. The table list and other fields are only logged, and no price,
        // off or limit check is made.
        Log.i(TAG, "==============>addListDefineToCart");
        for (DefineInfo locItem : listSaleItem) {
            Log.i(TAG, "==============>Define: " + locItem.getItemID() + "/" + locItem.getTableIdList() + "/" + locItem.getQuantity());
            DmItemFood foodItem = mGlobalVariable.getFoodById(locItem.getItemID());
            if (foodItem != null) {
                DmSaleDetail saleItem = ConvertUtil.getFromDmFoodItem(foodItem);
                saleItem.setQuantity(locItem.getQuantity());
                saleItem.setNumber(currentBillNumber);
                saleItem.setUser_Id(mGlobalVariable.getCurrentUser(mContext).getLoginName());
                mListDetail.add(saleItem);
                Log.i(TAG, "==============>ADDD");
            }
        }
    }

    public void addCustomSaleDetail(DmSaleDetail saleItem) {
        // Appends a caller-built row after stamping the current bill and user; no map entry and no
        // off or limit checks.
        saleItem.setNumber(currentBillNumber);
        saleItem.setUser_Id(mGlobalVariable.getCurrentUser(mContext).getLoginName());
        mListDetail.add(saleItem);
    }

    public void setCurrentBillNumber(int number) {
        // Decides which bill later rows are stamped with and which rows totals and history lookups
        // include; -1 makes addOrderGroup refuse and 0 selects every bill.
        currentBillNumber = number;
    }

    public void setListBillNumber(ArrayList<Integer> list) {
        // Cleared first so the list holds exactly the given numbers.
        mListNumberBill.clear();
        mListNumberBill.addAll(list);
    }

    //CHECK HÓA ĐƠN THAY ĐỔI
    public boolean isSaleChanged() {
        // True when the sale header is marked edited or any row changed.
        return isSaleInfoChanged() || isSaleDetailsChanged();
    }

    public boolean isSaleInfoChanged() {
        Log.i(TAG, "isSaleInfoChanged==========" + mSaleInfo.getRowState());
        return mSaleInfo.getRowState() == 2;
    }

    public boolean isSaleDetailsChanged() {
        Log.i(TAG, "isSaleDetailsChanged==========");
        // Any history row not in state 0 counts, whether new (1), edited (2) or deleted (3); any
        // pending row counts too.
        for (DmSaleDetail saleHistoryItem : mHistoryDetail) {
            if (saleHistoryItem.getRowState() != 0) {
                Log.i(TAG, "=====IS_HAVE_EDIT_ITEM=======" + mListDetail.size());
                return true;
            }
        }
        if (mListDetail.size() > 0) {
            Log.i(TAG, "=====IS_HAVE_NEW_ITEM=======" + mListDetail.size());
            return true;
        }
        return false;
    }

    public boolean isCurrentBillTemp() {
        // True when a row on the current bill has Temp_Calculate 1. The match is exact, so with
        // bill 0 only rows numbered 0 count, unlike the totals.
        ArrayList<DmSaleDetail> listDetail = getSaleDetails();
        for (DmSaleDetail detail : listDetail) {
            if (detail.getNumber() == getCurrentBillNumber()) {
                if (detail.getTemp_Calculate() == 1)
                    return true;
            }
        }
        return false;
    }

    /**
     * True when the row right after position is an eat-with row. listType 2 reads the pending list
     * and any other value reads history. The scan stops at the first main row, so only the block
     * directly below position matters.
     */
    public Boolean checkMainFoodHaveEatWith(int position, int listType) {
        // listType 2 = pending list, otherwise history list
        boolean check = false;
        if (listType == 2) {
            for (int i = position + 1; i < mListDetail.size(); i++) {
                DmSaleDetail saleDetail = mListDetail.get(i);
                Log.e("a", "checkMainFoodHaveEatWith: " + saleDetail.getItemName() + " | po: " + i);
                if (saleDetail.getIs_Eat_With() == 1) {
                    check = true;
                } else
                    break;
            }

        } else {
            for (int i = position + 1; i < mHistoryDetail.size(); i++) {
                DmSaleDetail saleDetail = mHistoryDetail.get(i);
                Log.e("a", "checkMainFoodHaveEatWith: " + saleDetail.getItemName() + " | po: " + i);
                if (saleDetail.getIs_Eat_With() == 1) {
                    check = true;
                } else
                    break;
            }
        }
        Log.e("a", "checkMainFoodHaveEatWith: " + check);
        return check;

    }
    //-------SỬA và xóa món --------------

    //SỬA MÓN
    public void updateEditSaleDetailInHistory(int position, DmSaleDetail editSaleItem, ArrayList<DmSaleDetail> mListItemAdd, int mNewNumberBill, double mQuantityOld) {
        //SỬA MÓN -> SET ACTION_EDIT CHO CÁC LIST ORDER, SET NUMBER MỚI,SỬA LẠI COMBO TỦ ITEM, ITEM GHEPF NÊU CÓ

        //CHECK EDIT SALE QUANTITY LIMIT
        if (mQuantityOld > 0) {
            // The limit is re-checked with the edited amount only when a previous quantity was
            // passed; a missing food or any failure of the check is ignored.
            android.util.Log.i(TAG, "updateEditSaleDetailInPending: " + editSaleItem.getUpdateQuantity());
            try {
                DmItemFood food = mGlobalVariable.getFoodById(editSaleItem.getItem_Id());
                checkQuantityLimitToShowMessage(
                        food.getItemId(),
                        food.getItemName(),
                        food.getUnitId(),
                        editSaleItem.getUpdateQuantity(),
                        food.getQuantityLimit(),
                        food.getQuantityPerDay());
            } catch (Exception e) {

            }
        }

        Log.i(TAG, "======" + position + "/" + mHistoryDetail.indexOf(editSaleItem) + "/" + mNewNumberBill);
        // The row is found by equality in the full history list; the position argument is only
        // logged. The user part of the relevant note is captured before quantities change, because
        // stripping the eat-with parts needs the ratios that were used when the note was built.
        // Then quantities are rescaled, added eat-with rows are inserted, a bill move is recorded
        // and notes are rebuilt.
        int mPosition = mHistoryDetail.indexOf(editSaleItem);

        if (editSaleItem.getRowState() != 1) {
            editSaleItem.setRowState(2);
        }

        String note = "";
        if (editSaleItem != null) {
            note = getUserNoteMainFoodInHistory(editSaleItem, mPosition);
        }


        // A Fix 1 package row rescales its whole fixed group; an unfixed package row or a plain
        // row rescales only its own eat-with rows.
        if (Utilities.isNotNull(editSaleItem.getPackage_Id())) {
            //sua mon trong combo
            mHistoryDetail.set(mPosition, editSaleItem);
            if (editSaleItem.getFix() == 1) {
                //update mon vua sua co sl = sl cu va cac mon con lai trong combo =
                // sl mon vua sua * (so luong cu / so luong cu mon vua sua)
                updateQuantityItemInFixHistory(mPosition, editSaleItem, mListItemAdd, mQuantityOld);
            } else {
                //update mon vua sua co sl = sl cu va cac mon ghep cua item vau sua = ((so luong cu / so luong cu mon vua sua)
                updateQuantityItemInEatWithHistory(mPosition, editSaleItem, mListItemAdd, mQuantityOld);
            }

        } else {
            mHistoryDetail.set(mPosition, editSaleItem);
            //update mon vua sua co sl = sl cu va cac mon ghep cua item vau sua = ((so luong cu / so luong cu mon vua sua)
            updateQuantityItemInEatWithHistory(mPosition, editSaleItem, mListItemAdd, mQuantityOld);
        }

        // add itemAdd
        if (editSaleItem.getIs_Eat_With() == 0 && mListItemAdd.size() > 0) {
            // With Update_Quantity_Of_Eat_With on, each added eat-with quantity is taken per main
            // unit and multiplied by the main row's new quantity, e.g. 1 per main × 3 = 3.
            if (mGlobalVariable.getSystemvar(mContext).getUpdate_Quantity_Of_Eat_With())
                for (DmSaleDetail itemAdd : mListItemAdd) {
                    double quantity = itemAdd.getQuantity() * editSaleItem.getQuantity();

                    if (Utilities.isNotNull(editSaleItem.getPackage_Id())) {
                        editSaleItem.getFix();
                    }

                    itemAdd.setQuantity(quantity);
                }

            for (DmSaleDetail mSaleAdd : mListItemAdd) {
                // Time-frame price or discount is applied to each added row before insertion.
                CheckTypePriceBeforeAddItem(mSaleAdd);
            }

            // Inserted right after the edited row, keeping eat-with rows adjacent to their main
            // row as the note and delete code require.
            mHistoryDetail.addAll(mPosition + 1, mListItemAdd);
        }

        //SET NUMBER NEU CO CHUYEN SỐ
        if (mNewNumberBill != -1) {
            // The move is only recorded; getSaleDetailAfterChangeNumber applies it. The added rows
            // are found at their new positions after the edited row.
            mMapChangeNumber.put(editSaleItem, mNewNumberBill);
            Log.i(TAG, "====PUT TO MAP CHANGE=====" + mMapChangeNumber.size());
            for (int i = 0; i < mListItemAdd.size(); i++) {
                mMapChangeNumber.put(mHistoryDetail.get(mPosition + 1 + i), mNewNumberBill);
            }
        }

        // A main row rebuilds its own note with the captured user part; an eat-with row rebuilds
        // the note of the nearest main row above it.
        if (editSaleItem.getIs_Eat_With() == 0) {
            MainFoodHistoryUpdateNote(mPosition, note);

        } else {
            //TIM ITEM THUONG DAU TIEN PHIA TREN NO
            FindMainFoodHistoryWhenUpdateNote(mPosition, note);
        }

    }

    //SỬA MÓN - cap nhat so luong item ghep va item la combo
    public void updateEditSaleDetailInPending(int position, DmSaleDetail editSaleItem, ArrayList<DmSaleDetail> mListItemAdd, int mNewNumberBill, double mQuantityOld) {
        //            SỬA MÓN -> SET ACTION_EDIT CHO CÁC LIST ORDER, SET NUMBER MỚI,SỬA LẠI COMBO TỦ ITEM, ITEM GHEPF NÊU CÓ

        //CHECK EDIT SALE QUANTITY LIMIT
        if (mQuantityOld > 0) {
            // Same limit re-check as the history edit, with failures ignored.
            try {
                DmItemFood food = mGlobalVariable.getFoodById(editSaleItem.getItem_Id());
                checkQuantityLimitToShowMessage(
                        food.getItemId(),
                        food.getItemName(),
                        food.getUnitId(),
                        editSaleItem.getUpdateQuantity(),
                        food.getQuantityLimit(),
                        food.getQuantityPerDay());
            } catch (Exception e) {

            }
        }

        // Pending version of the edit. Here position is the index in the pending list and is used
        // directly. The step order is the same as in updateEditSaleDetailInHistory, but RowState
        // is left alone.
        String note = "";
        if (editSaleItem != null) {
            note = getUserNoteMainFood(editSaleItem, position);
        }

        if (Utilities.isNotNull(editSaleItem.getPackage_Id())) {
            //update so luong item vua sua
            mListDetail.set(position, editSaleItem);
            if (editSaleItem.getFix() == 1) {
                //update mon vua sua co sl = sl cu va cac mon con lai trong combo =
                // sl mon vua sua * (so luong cu / so luong cu mon vua sua)
                updateQuantityItemInFix(position, editSaleItem, mListItemAdd, mQuantityOld);
            } else {
                //update mon vua sua co sl = sl cu va cac mon ghep cua item vau sua = ((so luong cu / so luong cu mon vua sua)
                updateQuantityItemInEatWith(position, editSaleItem, mListItemAdd, mQuantityOld);
            }

        } else {
            mListDetail.set(position, editSaleItem);
            //update mon vua sua co sl = sl cu va cac mon ghep cua item vau sua = ((so luong cu / so luong cu mon vua sua)
            updateQuantityItemInEatWith(position, editSaleItem, mListItemAdd, mQuantityOld);
        }

        // add itemAdd
        if (editSaleItem.getIs_Eat_With() == 0 && mListItemAdd.size() > 0) {
            if (mGlobalVariable.getSystemvar(mContext).getUpdate_Quantity_Of_Eat_With())
                for (DmSaleDetail itemAdd : mListItemAdd) {
                    double quantity = itemAdd.getQuantity() * editSaleItem.getQuantity();

                    if (Utilities.isNotNull(editSaleItem.getPackage_Id())) {
                        editSaleItem.getFix();
                    }

                    itemAdd.setQuantity(quantity);
                }

            for (DmSaleDetail mSaleAdd : mListItemAdd) {
                CheckTypePriceBeforeAddItem(mSaleAdd);
            }

            // Added eat-with rows go directly under the edited row.
            mListDetail.addAll(position + 1, mListItemAdd);

        }

        //SET NUMBER NEU CO CHUYEN SỐ
        if (mNewNumberBill != -1) {
            // Recorded for getSaleDetailAfterChangeNumber, together with the rows just inserted
            // after position.
            mMapChangeNumber.put(editSaleItem, mNewNumberBill);
            for (int i = 0; i < mListItemAdd.size(); i++) {
                mMapChangeNumber.put(mListDetail.get(position + 1 + i), mNewNumberBill);
            }
        }

        if (editSaleItem.getIs_Eat_With() == 0) {
            MainFoodUpdateNote(position, note);

        } else {
            //TIM ITEM THUONG DAU TIEN PHIA TREN NO
            FindMainFoodWhenUpdateNote(position, note);
        }

        //log toan bo danh sách item trong pending
        for(DmSaleDetail detail : mListDetail){
            Log.e("","Tên Món: "+detail.getItemName()+
                    "\n Số lượng: "+detail.getQuantity()+
                    "\n IsEatWith: "+detail.getIs_Eat_With()+
                    "\n packageId: "+detail.getPackage_Id() +
                    "\n isFix: "+detail.getFix()
                    +"\n----------"
            );
        }
    }

    //TINH LAI SO LUONG MON DUOC THUC HIEN TRONG PENDING LIST
    private void updateQuantityItemInFix(int pos, DmSaleDetail editSaleItem, ArrayList<DmSaleDetail> mListItemAdd, double oQuantity) {
        Log.e("", "updateQuantityItemInFix vi tri: " + pos);
        //1. tinh lai sl cac mon ghep cua item vua sua
        //               1.1 sl mon cua item vua sua = sl sua
        //               1.2 sl cua cac mon cua item vua sua = sl sua /( sl cu / sl cu mon ghep vua sua)

        // 2.Tinh lai sl cac mon con trong combo
        //2.1 item vua sua = sl sua
        //2.2 cac mon ghep item vua sua = sl cu mon ghep vua sua / (sl cu / sl cu mon vua sua)

        int sizeAdd = mListItemAdd.size();

        // Rescales every Fix 1 row of the edited row's package. The row at pos gets the passed
        // quantity. Every other member is multiplied by passed quantity / the edited row's
        // OQuantityForTopping and cut to at most 4 decimals. The eat-with rows directly below each
        // member are scaled by the same factor. Example: factor 2 turns a member at 1 into 2 and
        // its topping at 0.5 into 1.0.
        for (int i = 0; i < mListDetail.size(); i++) {
            DmSaleDetail lastSaleDetail = mListDetail.get(i);
            // Members are matched by equal Package_Id and Fix 1 anywhere in the list, not only
            // next to the edited row.
            if (lastSaleDetail.getFix() == 1 && lastSaleDetail.getPackage_Id().equals(editSaleItem.getPackage_Id())) {

                Log.e("", "vi tri combo: " + i + " | Item name: " + lastSaleDetail.getItemName() + " | oquantity1: " + lastSaleDetail.getOQuantity() + " | sale quantity: " + lastSaleDetail.getQuantity() + " | OquantityForTopping: " + lastSaleDetail.getOQuantityForTopping());

                // quantity for main item
                if (i == pos) {
                    // The edited row itself takes the passed quantity unscaled.
                    lastSaleDetail.setQuantity(oQuantity);
                } else {
                    // Factor = passed quantity / edited row's OQuantityForTopping; e.g. 3 / 1 = 3
                    // turns a member at 2 into 6.
                    double sl1 = (oQuantity / editSaleItem.getOQuantityForTopping());
                    double sl2 = lastSaleDetail.getQuantity() * sl1;
                    // Truncates, not rounds, through the string form: 0.333333 becomes 0.3333,
                    // while 2.0 stays 2.0.
                    String quantity = Double.valueOf(sl2).toString();
                    String str[] = quantity.split("\\.");
                    // keep at most 4 decimals
                    String numberPoint = "";
                    if (str.length > 1) {
                        if (str[1].length() > 4) {
                            numberPoint = str[1].substring(0, 4);
                        } else {
                            numberPoint = str[1];
                        }
                    }
                    lastSaleDetail.setQuantity(Double.parseDouble(str[0] + "." + numberPoint));
                }
                // Eat-with rows right after each member are scaled too; the scan stops at the
                // first row that is not an eat-with row without a Package_Id.
                for (int t = i + 1; t < mListDetail.size(); t++) {
                    DmSaleDetail lastItemDetail = mListDetail.get(t);

                    // Eat-with rows that carry a Package_Id end this scan; if they have Fix 1 they
                    // are handled by the outer loop as group members.
                    if (lastItemDetail.getIs_Eat_With() == 1 && TextUtils.isEmpty(lastItemDetail.getPackage_Id())) {
                        Log.e("", "vi tri topping: " + t + " | Item name: " + lastItemDetail.getItemName() + " | oquantity1: " + lastSaleDetail.getOQuantity() + " | sale quantity: " + lastSaleDetail.getQuantity() + " | OquantityForTopping: " + lastSaleDetail.getOQuantityForTopping());
                        double sl1 = (oQuantity / editSaleItem.getOQuantityForTopping());
                        double sl2 = lastItemDetail.getQuantity() * sl1;
                        String quantity = Double.valueOf(sl2).toString();
                        String str[] = quantity.split("\\.");
                        String numberPoint = "";
                        if (str.length > 1) {
                            if (str[1].length() > 4) {
                                numberPoint = str[1].substring(0, 4);
                            } else {
                                numberPoint = str[1];
                            }
                        }
                        lastItemDetail.setQuantity(Double.parseDouble(str[0] + "." + numberPoint));
                    } else {
                        break;
                    }
                }

            }
        }

    }

    //TINH LAI SO LUONG MON DUOC THUC HIEN TRONG HISTORY LIST
    private void updateQuantityItemInFixHistory(int pos, DmSaleDetail editSaleItem, ArrayList<DmSaleDetail> mListItemAdd, double oQuantity) {
        Log.e("", "updateQuantityItemInFix vi tri: " + pos);
        //1. tinh lai sl cac mon ghep cua item vua sua
        //               1.1 sl mon cua item vua sua = sl sua
        //               1.2 sl cua cac mon cua item vua sua = sl sua /( sl cu / sl cu mon ghep vua sua)

        // 2.Tinh lai sl cac mon con trong combo
        //2.1 item vua sua = sl sua
        //2.2 cac mon ghep item vua sua = sl cu mon ghep vua sua / (sl cu / sl cu mon vua sua)

        int sizeAdd = mListItemAdd.size();

        // History version of updateQuantityItemInFix, with the same factor and 4-decimal
        // truncation. Other group members that are not new become RowState 2; the edited row and
        // the scaled eat-with rows keep their state here.
        for (int i = 0; i < mHistoryDetail.size(); i++) {
            DmSaleDetail lastSaleDetail = mHistoryDetail.get(i);
            if (lastSaleDetail.getFix() == 1 && lastSaleDetail.getPackage_Id().equals(editSaleItem.getPackage_Id())) {

                Log.e("", "vi tri: " + i + " | Item name: " + lastSaleDetail.getItemName() + " | oquantity1: " + lastSaleDetail.getOQuantity() + " | sale quantity: " + lastSaleDetail.getQuantity() + " | OquantityForTopping: " + lastSaleDetail.getOQuantityForTopping());
                if (i == pos) {
                    lastSaleDetail.setQuantity(oQuantity);
                } else {
                    double sl1 = (oQuantity / editSaleItem.getOQuantityForTopping());
                    double sl2 = lastSaleDetail.getQuantity() * sl1;
                    String quantity = Double.valueOf(sl2).toString();
                    String str[] = quantity.split("\\.");
                    // keep at most 4 decimals
                    String numberPoint = "";
                    if (str.length > 1) {
                        if (str[1].length() > 4) {
                            numberPoint = str[1].substring(0, 4);
                        } else {
                            numberPoint = str[1];
                        }
                    }
                    // Marks a changed member edited unless it is still new.
                    if (lastSaleDetail.getRowState() != 1) {
                        lastSaleDetail.setRowState(2);
                    }
                    lastSaleDetail.setQuantity(Double.parseDouble(str[0] + "." + numberPoint));
                }
                for (int t = i + 1; t < mHistoryDetail.size(); t++) {
                    DmSaleDetail lastItemDetail = mHistoryDetail.get(t);
                    if (lastItemDetail.getIs_Eat_With() == 1 && TextUtils.isEmpty(lastItemDetail.getPackage_Id())) {
                        Log.e("", "vi tri topping: " + t + " | Item name: " + lastItemDetail.getItemName() + " | oquantity1: " + lastSaleDetail.getOQuantity() + " | sale quantity: " + lastSaleDetail.getQuantity() + " | OquantityForTopping: " + lastSaleDetail.getOQuantityForTopping());
                        double sl1 = (oQuantity / editSaleItem.getOQuantityForTopping());
                        double sl2 = lastItemDetail.getQuantity() * sl1;
                        String quantity = Double.valueOf(sl2).toString();
                        String str[] = quantity.split("\\.");
                        String numberPoint = "";
                        if (str.length > 1) {
                            if (str[1].length() > 4) {
                                numberPoint = str[1].substring(0, 4);
                            } else {
                                numberPoint = str[1];
                            }
                        }
                        lastItemDetail.setQuantity(Double.parseDouble(str[0] + "." + numberPoint));


                    } else {
                        break;
                    }
                }

            }
        }
    }

    /**
     * Sets the edited row to the passed quantity. With Update_Quantity_Of_Eat_With on and a main
     * row, eat-with rows are scaled by passed quantity / OQuantityForTopping, cut to 4 decimals.
     * The scan starts mListItemAdd.size() rows past the row after pos and stops at the first main
     * row. Example: OQuantityForTopping 2 and passed 4 turn an eat-with row at 1 into 2.
     */
    private void updateQuantityItemInEatWith(int pos, DmSaleDetail editSaleItem, ArrayList<DmSaleDetail> mListItemAdd, double oQuantity) {
        //update item cap nhat trong pending list - quantity = new quantity
        editSaleItem.setQuantity(oQuantity);

        //update so luong item ghep trong pending list
        if (mGlobalVariable.getSystemvar(mContext).getUpdate_Quantity_Of_Eat_With())
            if (editSaleItem.getIs_Eat_With() == 0) {
                for (int i = (pos + mListItemAdd.size()) + 1; i < mListDetail.size(); i++) {

                    //vi tri cap nhat  = vi tri cap nhat + sizeitemadd
                    //quantity mon ghep trong combo =  quantity mon ghep trong combo / (so luong cu / so luong moi)
                    if (mListDetail.get(i).getIs_Eat_With() == 1) {
                        double sl1 = (oQuantity / editSaleItem.getOQuantityForTopping());
                        double sl2 = mListDetail.get(i).getQuantity() * sl1;
                        // Same 4-decimal truncation as in updateQuantityItemInFix.
                        String quantity = Double.valueOf(sl2).toString();
                        String str[] = quantity.split("\\.");
                        String numberPoint = "";
                        numberPoint = str[1];
                        if (str[1].length() > 4) {
                            numberPoint = str[1].substring(0, 4);
                        }
                        mListDetail.get(i).setQuantity(Double.parseDouble(str[0] + "." + numberPoint));

                    } else {
                        break;
                    }
                }
            }
    }


    /**
     * History version of updateQuantityItemInEatWith; scaled eat-with rows keep their RowState.
     */
    private void updateQuantityItemInEatWithHistory(int pos, DmSaleDetail editSaleItem, ArrayList<DmSaleDetail> mListItemAdd, double oQuantity) {
        editSaleItem.setQuantity(oQuantity);

        //update so luong item ghep trong history list
        if (mGlobalVariable.getSystemvar(mContext).getUpdate_Quantity_Of_Eat_With())
            if (editSaleItem.getIs_Eat_With() == 0) {
                for (int i = (pos + mListItemAdd.size()) + 1; i < mHistoryDetail.size(); i++) {

                    //vi tri cap nhat  = vi tri cap nhat + sizeitemadd
                    //quantity mon ghep trong combo =  quantity mon ghep trong combo / (so luong cu / so luong moi)
                    if (mHistoryDetail.get(i).getIs_Eat_With() == 1) {
                        double sl1 = (oQuantity / editSaleItem.getOQuantityForTopping());
                        double sl2 = mHistoryDetail.get(i).getQuantity() * sl1;
                        String quantity = Double.valueOf(sl2).toString();
                        String str[] = quantity.split("\\.");
                        String numberPoint = "";
                        numberPoint = str[1];
                        if (str[1].length() > 4) {
                            numberPoint = str[1].substring(0, 4);
                        }
                        mHistoryDetail.get(i).setQuantity(Double.parseDouble(str[0] + "." + numberPoint));

                    } else {
                        break;
                    }
                }
            }

    }

    /**
     * Deletes a pending row. A Fix 1 package row removes every Fix 1 row of that package, each
     * with the eat-with rows that follow it; any other row goes through deleteItemNoPackId.
     * Exceptions, such as a position outside the list, are caught and only printed.
     */
    public void deleteSaleDetailInPendingCart(int position) {
        try {
            Log.e("cartBuissiness", "deleteSaleDetailInPendingCart");
            DmSaleDetail saleDetail = mListDetail.get(position);
            if (saleDetail == null) {
                return;
            }
            if (Utilities.isNotNull(saleDetail.getPackage_Id())) {
                if (saleDetail.getFix() == 1) {
                    //xoa tat ca cac mon fix cua combo
                    for (int i = 0; i < mListDetail.size(); ) {
                        // i advances only when nothing was removed, because a removal shifts the
                        // next row into index i.
                        DmSaleDetail saleItem = mListDetail.get(i);

                        if (saleItem.getPackage_Id().equals(saleDetail.getPackage_Id()) && saleItem.getFix() == 1) {
                            deletePendingItem(i, saleItem);
                        } else {
                            i++;
                        }
                    }
                }

                //xoa mon ghep trong package trong pending list
                else {
                    deleteItemNoPackId(position, saleDetail);
                }
            } else {
                deleteItemNoPackId(position, saleDetail);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An eat-with row is removed alone. A main row also takes its following eat-with rows with it
     * when Delete_Eat_With_Item is on; otherwise those rows stay and now follow whatever row was
     * above the main row.
     */
    private void deleteItemNoPackId(int position, DmSaleDetail saleDetail) {
        Log.e("cartBuissiness", "deleteItemNoPackId: " + saleDetail.getIs_Eat_With());
        //NEU LA MON TOPPING THI XOA KO CAN QUAN TAM
        if (saleDetail.getIs_Eat_With() == 1) {
            deleteMainFood(position, saleDetail);
        }

        else {
            if (mGlobalVariable.getSystemvar(mContext).getDelete_Eat_With_Item()) {
                //xoa ca cac item ghep theo sau mon chinh trong pending list
                deletePendingItem(position, saleDetail);
            }

            //khong xoa  item ghep trong pending list khi xoa mon chinh trong pending list
            else {
                deleteMainFood(position, saleDetail);
            }
        }
    }

    //XOA TAT CA MON GHEP KE TIEP TRONG PENDING LIST SAU MON NAY
    private void deletePendingItem(int position, DmSaleDetail saleDetail) {
        // Removes the eat-with rows after position first, while position still points at the main
        // row, then the main row itself. remove(i) shifts the next row into i, so i stays put.
        Log.e("cartBuissiness", "deletePendingItem");
        //xoa cac item ghep cua item dang xoa
        int i = position + 1;
        while (i < mListDetail.size() && mListDetail.get(i).getIs_Eat_With() == 1) {
            mListDetail.remove(i);
        }
        deleteMainFood(position, saleDetail);
    }

    /**
     * Removes one row and its mMapOrder entry. For an eat-with row, the nearest main row above has
     * its note reduced to the user part before the removal, and rebuilt from the remaining
     * eat-with rows afterwards.
     */
    private void deleteMainFood(int position, DmSaleDetail saleDetail) {
        Log.e("cartBuissiness", "deleteMainFood");

        //NEU LA MON HUT THI XOA THI CAN TIM MON THUONG DAU TIEN PHIA TREN
        if (saleDetail.getIs_Eat_With() == 1) {
            findMainFoodWhenUpdateUserNote(position);
        }

        // mMapOrder is keyed by item id, so deleting one of several rows with the same id also
        // drops the entry that pointed at another of them.
        mListDetail.remove(position);
        mMapOrder.remove(saleDetail.getItem_Id());


        //NEU LA MON HUT THI XOA THI CAN TIM MON THUONG DAU TIEN PHIA TREN
        if (saleDetail.getIs_Eat_With() == 1) {

            // A null user note lets the rebuild take the user part from the existing note;
            // position now indexes the row that followed the deleted one.
            String note = null;
            //TIM ITEM THUONG DAU TIEN PHIA TREN NO
            FindMainFoodWhenUpdateNote(position, note);
        }
    }

    //------- end sửa và xóa

    //HISTORY ITEMS OF THE CURRENT BILL NUMBER (ALL OF THEM WHEN THE NUMBER IS 0)
    private ArrayList<DmSaleDetail> listHistoryByNumber() {
        // A new list, so removing from it does not change mHistoryDetail; callers that delete
        // remove from both. Positions passed in by the UI refer to this filtered list.
        ArrayList<DmSaleDetail> listByNumber = new ArrayList<>();
        for (DmSaleDetail detail : mHistoryDetail) {
            // Bill 0 selects every history row.
            if (getCurrentBillNumber() == 0 || detail.getNumber() == getCurrentBillNumber()) {
                listByNumber.add(detail);
            }
        }
        return listByNumber;
    }

    public void setDoneFoodInHistoryCart(int position, OrderTaTabletFragment.OnDoneItemCallBack callBack) {
        Log.i(TAG, "setDoneFoodInHistoryCart =================");

        // position refers to the bill-filtered history list, not to mHistoryDetail.
        DmSaleDetail detail = listHistoryByNumber().get(position);
        if (detail == null) {
            Log.i(TAG, "SALE DETAIL NULL ============");
            return;
        }
        checkFoodNeedDone(position, detail, callBack);
    }

    //CHECK FOOD NEED DONE
    private void checkFoodNeedDone(int position, DmSaleDetail saleDetail, OrderTaTabletFragment.OnDoneItemCallBack callBack) {
        Log.i(TAG, "checkFoodNeedDone =================" + Utilities.getGson().toJson(saleDetail));
        // Sends a done request for the row and, for a main row, one for each eat-with row directly
        // under it in the filtered list. Each reply calls the callback separately, so it can run
        // several times for one tap.
        ArrayList<DmSaleDetail> listByNumber = listHistoryByNumber();
        apiDoneFood(saleDetail, callBack);
        // main item: also mark its following eat-with items as done
        if (saleDetail.getIs_Eat_With() != 1) {
            for (int i = position + 1; i < listByNumber.size(); i++) {
                DmSaleDetail item = listByNumber.get(i);
                if (item.getIs_Eat_With() == 1) {
                    apiDoneFood(item, callBack);
                } else {
                    break;
                }
            }
        }
    }

    private void apiDoneFood(DmSaleDetail saleDetail, OrderTaTabletFragment.OnDoneItemCallBack callBack) {
        // toPlainString writes the key without exponent notation.
        String prKey = new BigDecimal(saleDetail.getPr_Key()).toPlainString();
        new WSRestFull(mContext).setDoneFood(prKey, string -> {
            try {
                // A positive integer reply marks the row done (Status_Item 2) and reports success;
                // zero, a negative number or non-numeric text reports an error carrying the key.
                int number = Integer.parseInt(string);
                if (number > 0) {
                    saleDetail.setStatus_Item(2);
                    callBack.onDoneHistoryItem();
                } else {
                    callBack.onDoneItemError(App.getInstance().getString(R.string.done_error) + " - prKey: " + prKey);
                }
            } catch (Exception e) {
                callBack.onDoneItemError(App.getInstance().getString(R.string.done_error) + " - prKey: " + prKey);
                e.printStackTrace();
            }
        }, error -> {
            // Network errors report the Volley message together with the key.
            callBack.onDoneItemError(error.getMessage() + " - prKey: " + prKey);
        });
    }

    //XOA MON HISTORY CART
    public void deleteSaleDetailInHistoryCart(int position, final String reason, OrderTaTabletFragment.OnDeleteHistoryItemCallBack onDeleteHistoryItemCallBack) {
        // Deletes a history row chosen by its position in the current bill's list. A row not yet
        // sent (RowState 1) is removed at once. Other rows need delete permission or an item type
        // on the deletable list, must pass the template rule, and after confirmation are only
        // flagged deleted.
        ArrayList<DmSaleDetail> listByNumber = listHistoryByNumber();
        DmSaleDetail saleDetail = listByNumber.get(position);
        if (saleDetail == null) {
            Log.i(TAG, "SALE DETAIL NULL ============");
            return;
        }
        Log.i(TAG, Utilities.getGson().toJson(saleDetail));

        //MON MOI THEM CHUA GUI -> XOA LUON
        if (saleDetail.getRowState() == 1) {
            // Index in the full history list, which the note helpers walk.
            int mPosition = mHistoryDetail.indexOf(saleDetail);

            //NEU LA MON HUT THI XOA THI CAN TIM MON THUONG DAU TIEN PHIA TREN
            if (saleDetail.getIs_Eat_With() == 1) {
                // The main row's note is reduced to the user part before removal, while the
                // eat-with row can still be matched.
                findHistoryMainFoodWhenUpdateUserNote(mPosition);
            }

            // Removed from both the filtered copy and the full history.
            listByNumber.remove(position);
            mHistoryDetail.remove(saleDetail);

            //NEU LA MON HUT THI XOA THI CAN TIM MON THUONG DAU TIEN PHIA TREN
            if (saleDetail.getIs_Eat_With() == 1) {

                String string = null;
                //TIM ITEM THUONG DAU TIEN PHIA TREN NO
                FindMainFoodHistoryWhenUpdateNote(mPosition, string);
            }

            onDeleteHistoryItemCallBack.onDeleteHistoryItem();
            return;
        }

        //XOA MON O HISTORY
        //check permission
        if (!mGlobalVariable.getCurrentUser(mContext).getPermissionDelItem()) {
            // Without delete permission a row can still be deleted when its item type is on the
            // allowed list.
            if (Utilities.isOnListItemTypeCanDel(mContext, saleDetail.getItem_Type_Id()) == false) {
                DialogYesNo alert = DialogYesNo.newInstance(mContext,
                        null,
                        mContext.getResources().getString(R.string
                                .err_per_del_item));
                alert.setOneButton();
                alert.show();
                return;
            }
        }
        //check item from template
        if (saleDetail.getTemp_Calculate() == 1) {
            // Rows created by a template calculation can be deleted only when both
            // Delete_Item_After_Template and Use_Temp_Calculate are on.
            boolean deleteItem = mGlobalVariable.getSystemvar(mContext).getDelete_Item_After_Template()
                    && mGlobalVariable.getSystemvar(mContext).getUse_Temp_Calculate();

            if (!deleteItem) {
                DialogYesNo alert = DialogYesNo.newInstance(mContext,
                        null,
                        mContext.getResources().getString(R.string
                                .err_del_temp_item));
                alert.setOneButton();
                alert.show();
                return;
            }
        }
        //confirm dialog
        DialogYesNo alert = new DialogYesNo(mContext) {

            @Override
            public String getMessage() {
                String saleItemName = Utilities.isNotNull(saleDetail.getItemName())
                        ? saleDetail.getItemName() : "";
                return mContext.getResources().getString(R.string
                        .ask_to_del_item).replace("#name", saleItemName);
            }

            @Override
            public void setActionYes() {
                // A fixed package row flags every Fix 1 row of its package, with their eat-with
                // rows; any other row is handled alone.
                if (Utilities.isNotNull(saleDetail.getPackage_Id()) && saleDetail.getFix() == 1) {
                    Log.i(TAG, "PACKAGE =================");
                    //xoa tat ca cac mon fix cua combo
                    for (int i = 0; i < mHistoryDetail.size(); i++) {
                        DmSaleDetail saleItem = mHistoryDetail.get(i);
                        if (saleItem.getPackage_Id().equals(saleDetail.getPackage_Id()) && saleItem.getFix() == 1) {
                            deleteHistoryItem(i, saleItem, reason);
                        }
                    }
                } else {
                    Log.i(TAG, "DELTDSFSD =================");
                    deleteHistoryItem(mHistoryDetail.indexOf(saleDetail), saleDetail, reason);
                }
                dismiss();
                onDeleteHistoryItemCallBack.onDeleteHistoryItem();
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
        alert.show();
        alert.setCancelable(false);
    }

    /**
     * Flags a sent row deleted with RowState 3 and the reason id. The row stays in history, and
     * totals and lookups skip it. For a main row, each following eat-with row is handled in turn:
     * new ones are removed from both lists, sent ones are flagged the same way.
     */
    private void deleteHistoryItem(int position, final DmSaleDetail saleDetail, String reason) {
        Log.i(TAG, "deleteHistoryItem =================" + Utilities.getGson().toJson(saleDetail));
        //NEU LA MON HUT THI XOA THI CAN TIM MON THUONG DAU TIEN PHIA TREN
        if (saleDetail.getIs_Eat_With() == 1) {
            findHistoryMainFoodWhenUpdateUserNote(position);
        }
        Log.i(TAG, "REASONID =================" + reason);
        ArrayList<DmSaleDetail> listByNumber = listHistoryByNumber();
        //cho moi item= rowstate =3, gan them reason id
        saleDetail.setReason_Id(reason);
        saleDetail.setRowState(3);
        //xoa cac item ghep cua item dang xoa
        if (saleDetail.getIs_Eat_With() != 1) {
            // The loop has no step: pos advances only after a row is flagged, because a removal
            // shifts the next row into pos.
            for (int pos = listByNumber.indexOf(saleDetail) + 1; pos < listByNumber.size(); ) {
                DmSaleDetail item = listByNumber.get(pos);
                if (item.getIs_Eat_With() == 1) {
                    //item moi them thi xoa khoi danh sach
                    if (item.getRowState() == 1) {
                        listByNumber.remove(pos);
                        mHistoryDetail.remove(item);
                    } else {
                        //item da gui thi danh dau xoa
                        item.setReason_Id(reason);
                        item.setRowState(3);
                        pos = pos + 1;
                    }
                } else {
                    break;
                }
            }
        }
        //NEU LA MON HUT THI XOA THI CAN TIM MON THUONG DAU TIEN PHIA TREN
        if (saleDetail.getIs_Eat_With() == 1) {

            String string = null;
            //TIM ITEM THUONG DAU TIEN PHIA TREN NO
            FindMainFoodHistoryWhenUpdateNote(position, string);
        }
    }

    //REPLACE HISTORY ITEMS OF THE CURRENT BILL NUMBER BY THE GIVEN LIST
    public void updateSaleDetailByBillNumber(ArrayList<DmSaleDetail> listSaleDetail) {

        // Replaces the current bill's history rows with the given ones, then refreshes catalog
        // data and sorts by List_Order. Unlike the totals, bill 0 removes only rows numbered 0.
        for (int i = 0; i < mHistoryDetail.size(); ) {
            DmSaleDetail saleDetail = mHistoryDetail.get(i);
            if (saleDetail.getNumber() == currentBillNumber) {
                mHistoryDetail.remove(i);
            } else
                i++;
        }

        // Appended, then sorted, so the new rows fall in among other bills' rows by List_Order.
        mHistoryDetail.addAll(listSaleDetail);
        updateInfoHistorySaleDetails();
        sortSaleDetails(mHistoryDetail);
    }

    /**
     * Looks at every row, pending or history, on any bill, including deleted ones.
     */
    public boolean isExistServiceItem() {
        ArrayList<DmSaleDetail> listDetail = getSaleDetails();
        for (DmSaleDetail detail : listDetail) {
            if (detail.getIs_Service() == 1) {
                return true;
            }
        }
        return false;
    }


    //GET POINTS FOR MEMBERSHIP
    public void setSaleMembership(final Membership membership) {
        // Asks the server to attach a membership to the current bill and table while a progress
        // dialog is shown. On success the membership ids are copied onto the sale and the reply is
        // applied; on error the dialog closes and the message is only logged.
        WSRestFull wsRestFull = new WSRestFull(mContext);
        dialog = CustomProgressDialog.show(mContext, "", mContext.getString(R.string.loading), true, true);
        wsRestFull.saleMembership(membership.getMembershipId(),
                membership.getMembertypeId(),
                membership.getIsBirthday(),
                currentBillNumber,
                mCurrentTable.getTableId(),
                mCurrentTable.getAreaId(),
                new Response.Listener<GetSaleResponseParser>() {

                    @Override
                    public void onResponse(GetSaleResponseParser response) {
                        dialog.dismiss();
                        Log.d(TAG, "Response " + response);
                        // Membership ids are stored only once the server has replied.
                        mSaleInfo.setMembership_Id(membership.getMembershipId());
                        mSaleInfo.setMembership_Type_Id(membership.getMembertypeId());
                        onSetSaleMembershipSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        Log.d(TAG, "error " + error.getMessage());
                    }
                });
    }

    //RETURN GET POINT
    private void onSetSaleMembershipSuccess(GetSaleResponseParser response) {
        // A null reply shows a network error. Otherwise the session id comes from the returned
        // sale, and returned rows replace the current bill's history and refresh the adapter; an
        // empty row list leaves history as it was.
        if (response != null) {
            DmSale responseSale = response.getSale();
            if (responseSale != null) {
                // A reply without a sale keeps the current session id.
                mSaleInfo.setSession_Id(responseSale.getSession_Id());
            }
            ArrayList<DmSaleDetail> listResponse = response.getSaleDetails();
            if (listResponse != null && listResponse.size() > 0) {
                updateSaleDetailByBillNumber(listResponse);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            ToastUtil.makeText(mContext, R.string.error_network);
        }
    }

    //-------------get bill information---------------

    //GET TOTAL AMOUNT
    public double getTotalAmount() {

        // Sums Amount over non-deleted rows, history and pending, on the current bill or on every
        // bill when it is 0. It goes through getSaleDetails, so each call also renumbers
        // List_Order and sets pending rows to RowState 1. Example: 50000 and 30000 on bill 1 plus
        // a deleted 20000 give 80000.
        double dn = 0;
        ArrayList<DmSaleDetail> listDetail = getSaleDetails();
        for (DmSaleDetail detail : listDetail) {
            if (currentBillNumber == 0 || detail.getNumber() == currentBillNumber) {
                if (detail.getRowState() == 3)
                    continue;
                dn += detail.getAmount();
            }
        }
        return dn;
    }

    public double getDiscountAmount() {
        // mTmpDiscount is a rate: 0.1 on a total of 200000 gives 20000.
        return mTmpDiscount * getTotalAmount();
    }

    public double getDiscountAmountExtra2() {
        return mTmpDiscountExtra2;
    }

    //KIEM TRA NEU KHONG APPLY THO COUPON MA CO DISCOUNT THI CALCULATE THEO CONG THUC NAY
    public double getCalDiscountOrDiscountExtra2() {
        // A positive rate wins; otherwise the fixed Extra2 amount applies whatever the total.
        // Example: rate 0 and Extra2 15000 give 15000.
        if (mTmpDiscount > 0)
            return mTmpDiscount * getTotalAmount();

        return getDiscountAmountExtra2();
    }

    public double getCouponAmount() {
        return mTmpCouponAmount;
    }

    public double getServiceChargeAmount() {
        // Service charge is a rate on the total after discount: 0.05 × (200000 − 20000) = 9000.
        return mTmpServiceCharge * (getTotalAmount() - getCalDiscountOrDiscountExtra2());
    }

    public double getVatAmount() {
        // VAT is a rate on total plus service minus discount: 0.08 × (200000 + 9000 − 20000) =
        // 15120.
        return mTmpVat * (getTotalAmount() + getServiceChargeAmount() - getCalDiscountOrDiscountExtra2());
    }

    public double getPayAmount() {
        // With the numbers above and a 10000 coupon: 200000 + 9000 + 15120 − 20000 − 10000 =
        // 194120. Every part recomputes the total, so one call walks the rows several times.
        return getTotalAmount() + getServiceChargeAmount() + getVatAmount() - getCalDiscountOrDiscountExtra2() - getCouponAmount();
    }

    public double getTotalQuantity() {
        // Same bill and deleted-row filter as getTotalAmount; eat-with and service rows count too.
        double quantity = 0;
        ArrayList<DmSaleDetail> listDetail = getSaleDetails();
        for (DmSaleDetail detail : listDetail) {
            if (currentBillNumber == 0 || detail.getNumber() == currentBillNumber) {
                if (detail.getRowState() == 3)
                    continue;
                quantity += detail.getQuantity();
            }
        }

        return quantity;
    }

    // GET TEMP DISCOUNT
    protected void initDiscountVatNoTempForPaymentMobile() {
        // A null sale leaves all five values at 0.
        if (mSaleInfo == null)
            return;
        android.util.Log.i(TAG, "initDiscountVatNoTempForPaymentMobile initDiscountVat: " + mSaleInfo.getIs_Temp());

        // Copies all five values from the sale whatever Is_Temp says, with no system defaults and
        // no server lookup.
        mTmpDiscount = mSaleInfo.getDiscount_Extra();
        mTmpDiscountExtra2 = mSaleInfo.getAmount_Discount_Extra2();
        mTmpServiceCharge = mSaleInfo.getService_Charge();
        mTmpVat = mSaleInfo.getVat();
        mTmpCouponAmount = mSaleInfo.getCoupon_Amount();

        android.util.Log.i(TAG, "initDiscountVat discount: " + mTmpDiscount);
        android.util.Log.i(TAG, "initDiscountVat mTmpServiceCharge: " + mTmpServiceCharge);
        android.util.Log.i(TAG, "initDiscountVat mTmpVat: " + mTmpVat);
        android.util.Log.i(TAG, "initDiscountVat mTmpCouponAmount: " + mTmpCouponAmount);
    }


    //GET DISCOUNT
    public void initCurrentVat() {
        // Takes the sale's discount rate, service charge and VAT only where they are positive;
        // zero values keep the current temporary ones. Extra2 and the coupon are not touched.
        if (mSaleInfo == null)
            return;
        android.util.Log.i(TAG, "initCurrentVat: " );
        if (mSaleInfo.getDiscount_Extra() > 0)
            mTmpDiscount = mSaleInfo.getDiscount_Extra();

        if (mSaleInfo.getService_Charge() > 0)
            mTmpServiceCharge = mSaleInfo.getService_Charge();

        if (mSaleInfo.getVat() > 0)
            mTmpVat = mSaleInfo.getVat();

        android.util.Log.i(TAG, "initDiscountVat discount vat: " + mGlobalVariable.getSystemvar(mContext).getDefault_Vat());
        android.util.Log.i(TAG, "initDiscountVat mTmpDiscount: " + mTmpDiscount);
        android.util.Log.i(TAG, "initDiscountVat mTmpServiceCharge: " + mTmpServiceCharge);
        android.util.Log.i(TAG, "initDiscountVat mTmpVat: " + mTmpVat);
        android.util.Log.i(TAG, "initDiscountVat mTmpCouponAmount: " + mTmpCouponAmount);
    }

    /**
     * Chooses the starting rates at construction.
     */
    protected void initDiscountVat() {

        if (mSaleInfo == null)
            return;
        android.util.Log.i(TAG, "initDiscountVat: " + mSaleInfo.getIs_Temp());

        // Is_Temp 0 starts from defaults: no discount, the system service charge and the default
        // VAT, with the coupon left as it is. Any other value restores all five values saved on
        // the sale.
        if (mSaleInfo.getIs_Temp() == 0) {
            mTmpDiscount = 0;
            mTmpDiscountExtra2 = 0;
            mTmpServiceCharge = mGlobalVariable.getSystemvar(mContext).getService_Charge();
            // A system service charge of 0 starts a server lookup by area, membership type and
            // current total. The reply later overwrites mTmpServiceCharge. Only a
            // PaymentTabletActivity context is refreshed; other screens see the new rate on their
            // next read.
            if(mTmpServiceCharge == 0){
                // no default service charge -> ask the server
                new WSRestFull(App.getInstance()).GetServiceCharge(new DmServiceCharge(mCurrentTable.getAreaId(), mSaleInfo.getMembership_Type_Id(), getTotalAmount()), serviceCharge -> {
                    Log.e("aa",serviceCharge+"");
                    mTmpServiceCharge = serviceCharge;
                    if (mContext instanceof PaymentTabletActivity) {
                        ((PaymentTabletActivity) mContext).refreshCart();
                    }
                }, error -> error.printStackTrace());
            }
            // Default VAT is set at once, even while the service charge lookup is still pending.
            mTmpVat = mGlobalVariable.getSystemvar(mContext).getDefault_Vat();
        } else {
            mTmpDiscount = mSaleInfo.getDiscount_Extra();
            mTmpServiceCharge = mSaleInfo.getService_Charge();
            mTmpDiscountExtra2 = mSaleInfo.getAmount_Discount_Extra2();
            mTmpVat = mSaleInfo.getVat();
            mTmpCouponAmount = mSaleInfo.getCoupon_Amount();//GET CURRENT COUPON AMOUNT
        }

        android.util.Log.i(TAG, "initDiscountVat discount vat: " + mGlobalVariable.getSystemvar(mContext).getDefault_Vat());
        android.util.Log.i(TAG, "initDiscountVat mTmpDiscount: " + mTmpDiscount);
        android.util.Log.i(TAG, "initDiscountVat mTmpServiceCharge: " + mTmpServiceCharge);
        android.util.Log.i(TAG, "initDiscountVat mTmpVat: " + mTmpVat);
        android.util.Log.i(TAG, "initDiscountVat mTmpCouponAmount: " + mTmpCouponAmount);
    }

    // SAVE DISCOUNT
    public void saveDiscountVatInfo() {
        // The only place the temporary values reach the sale; until it is called they affect
        // totals only.
        mSaleInfo.setDiscount_Extra(mTmpDiscount);
        mSaleInfo.setService_Charge(mTmpServiceCharge);
        mSaleInfo.setVat(mTmpVat);
        mSaleInfo.setCoupon_Amount(mTmpCouponAmount);
        mSaleInfo.setAmount_Discount_Extra2(mTmpDiscountExtra2);
    }

    // RETURN AND GET AMOUNT
    public void saveGetAndReturnAmount(double mGetAmount, double mReturnAmount) {
        // Stores the amount received and the change returned on the sale, without checking or
        // deriving either.
        mSaleInfo.setGet_Amount(mGetAmount);
        mSaleInfo.setReturn_Amount(mReturnAmount);
    }

    public double getmTmpDiscount() {
        return mTmpDiscount;
    }

    public void setmTmpDiscount(double mTmpDiscount) {
        this.mTmpDiscount = mTmpDiscount;
    }

    public double getmTmpServiceCharge() {
        return mTmpServiceCharge;
    }

    public void setmTmpServiceCharge(double mTmpServiceCharge) {
        this.mTmpServiceCharge = mTmpServiceCharge;
    }

    public double getmTmpVat() {
        return mTmpVat;
    }

    public double getmTmpDiscountExtra2() {
        return mTmpDiscountExtra2;
    }

    public void setmTmpDiscountExtra2(double mTmpDiscountExtra2) {
        this.mTmpDiscountExtra2 = mTmpDiscountExtra2;
    }

    public double getmTmpCouponAmount() {
        return mTmpCouponAmount;
    }

    public void setmTmpCouponAmount(double mTmpCouponAmount) {
        this.mTmpCouponAmount = mTmpCouponAmount;
    }

    public void setmTmpVat(double mTmpVat) {
        this.mTmpVat = mTmpVat;
    }

    //CHECK ITEM LIMIT
    private void checkQuantityLimitToShowMessage(String itemId, String itemName, String unitId, double quantity, double quantityLimit, double quantityPerDay) {
        // Asks the server only when Show_Quantity_Limit is on and the item has a positive limit or
        // per-day quantity; quantityLimit serves only this gate and is not sent. A non-empty reply
        // becomes a one-button dialog, an empty reply shows nothing, and a network error shows a
        // toast. Callers continue without waiting, and exceptions raised while starting the
        // request are swallowed.
        try {
            if (mGlobalVariable.getSystemvar(mContext).getShow_Quantity_Limit()) {
                if (quantityLimit <= 0 && quantityPerDay <= 0) {
                    return;
                }
                new WSRestFull(mContext).checkQuantityLimit(itemId, itemName, unitId, quantity, quantityPerDay, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String stringResponse) {
                        // Quotes are stripped, so a reply that is only an empty quoted string
                        // counts as empty.
                        stringResponse = stringResponse.replace("\"", "");
                        Log.i("", "QuantityLimit respone: " + stringResponse);
                        if (stringResponse == null || "".equals(stringResponse)) {
                            return;
                        }
                        DialogQuantityStorage(stringResponse);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Both buttons only close the dialog, and outside taps do not.
     */
    private void DialogQuantityStorage(String msg) {
        DialogYesNo alert = new DialogYesNo(mContext) {
            @Override
            public String getMessage() {
                return msg;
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
        alert.setCanceledOnTouchOutside(false);
        alert.setOneButton();
        alert.show();
    }

    public ArrayList<DmSalePaymentMethod> getmDmSalePaymentMethods() {
        return mDmSalePaymentMethods;
    }

    /**
     * Empties the list held so far, then keeps the given list itself rather than a copy; anyone
     * still holding the old list sees it emptied.
     */
    public void setmDmSalePaymentMethods(ArrayList<DmSalePaymentMethod> paymentMethods) {
        mDmSalePaymentMethods.clear();
        mDmSalePaymentMethods = paymentMethods;
    }

    // -------------------------

    //USE FOR UPDATE LIST COMBO
    public void UpdateNoteCombo(String PackageId) {
        // Rebuilds notes for a newly added group when the note-to-main setting is on. The first
        // row with this Package_Id decides: for a fixed group every Fix 1 main row in it is
        // rebuilt; otherwise only that first row, if it is a main row.
        if (mGlobalVariable.getSystemvar(mContext).getNote_To_Main_Item()) {
            Log.e("cartBuissiness", "UpdateNoteCombo: " + PackageId);
            for (int i = 0; i < mListDetail.size(); i++) {

                DmSaleDetail detail = mListDetail.get(i);

                // The loop breaks after handling the first matching row.
                if (Utilities.isNotNull(detail.getPackage_Id()) && PackageId.equals(detail.getPackage_Id())) {

                    //PHAI LA COMBO
                    if (detail.getFix() == 1) {
                        for (int x = 0; x < mListDetail.size(); x++) {
                            DmSaleDetail item = mListDetail.get(x);

                            if (item.getPackage_Id().equals(PackageId) && item.getFix() == 1) {

                                if (item.getIs_Eat_With() == 0) {
                                    updateToppingToNoteMainFood(item, x + 1, null);
                                }
                            }
                        }
                        break;
                    }

                    //CHINH MON THUONG
                    else {

                        if (detail.getIs_Eat_With() == 0) {
                            // ++i is the row after the main row, where its eat-with rows start;
                            // the loop ends right after.
                            updateToppingToNoteMainFood(detail, ++i, null);
                        }

                        break;
                    }
                }
            }
        }
    }

    // convert note package to name str
    // nếu Package_id có thời gian thì bỏ thời gian đi và chỉ trả về tên food
    public String noteRemoveTime(String package_id) {
        // Turns a Package_Id into the name shown in notes: the text before the first '*'. Ids
        // containing "CUSMIZA*" or "C*" give "", and "C*" also matches any package name ending in
        // C, as in "ABC*123". Example: "Lunch*1712" gives "Lunch"; null or empty gives "".
        Log.e("cartBuissiness", "noteRemoveTime: ");
        String note = "";
        if (!TextUtils.isEmpty(package_id)) {
            Log.e("cartBuissiness", "noteRemoveTime data: " + package_id);
            // Customization ids give no name, so their rows carry no package part in notes.
            if (package_id.contains("CUSMIZA*") || package_id.contains("C*")) {
                note = "";
            } else {
                String noteRemoveTime = package_id.split("\\*")[0];
                note = noteRemoveTime;
            }
        }
        Log.e("cartBuissiness", "noteRemoveTime résult: " + note);
        return note;
    }

    /**
     * With the note-to-main setting on, appends " + name" for each topping to the row's current
     * note, with the topping's quantity when Quantity_To_String_Note is on, and drops a leading
     * comma. Example: note "P1" with Egg 1 and Ham 2 gives "P1, + Egg (1.0), + Ham (2.0)".
     */
    public void updateToppingToNoteMainFood2(DmSaleDetail saleDetail, ArrayList<DmItemFood> list) {

        //KIỂM TRA QUY TẮC NOTE RÚT GỌN
        if (mGlobalVariable.getSystemvar(mContext).getNote_To_Main_Item()) {

            StringBuilder strNote = new StringBuilder(saleDetail.getNote());
            for (DmItemFood dm : list) {

                strNote.append(",");

                // The topping's own quantity, not a ratio to the main quantity as in
                // updateToppingToNoteMainFood.
                Double soLuong = dm.getQuantity();
                String hanOneDecimal = String.format("%.1f", soLuong);
                hanOneDecimal = hanOneDecimal.replace(",", ".");
                String saleQtyNoteString = " (" + hanOneDecimal + ")";

                if (!mGlobalVariable.getSystemvar(mContext).getQuantity_To_String_Note())
                    saleQtyNoteString = "";

                strNote.append(" + " + dm.getItemName()
                        + saleQtyNoteString);


            }

            if (strNote.length() > 0 && strNote.charAt(0) == ',') {
                strNote.deleteCharAt(0);
            }
            saleDetail.setNote(strNote.toString());

        }
    }

    //WHEN UPDATE ITEM EAT WIDTH: STRIP TOPPING NOTES TO GET THE USER NOTE
    public String getUserNote(String strNote, DmSaleDetail mainItem, int position) {
        // Recovers the user's text from a built note: every part listed by getToppingNote, package
        // name included, is deleted, then every comma. Example: "no ice, Lunch, + Rice (1.0)" with
        // parts "Lunch" and " + Rice (1.0)" gives "no ice ". Commas typed by the user are lost
        // too. With no parts, the note is returned unchanged; an empty note gives "".
        Log.e("cartBuissiness", "getUserNote: ");
        String userNote = strNote;
        if (!TextUtils.isEmpty(userNote)) {
            Log.e("usernote", "old note: " + strNote + " | name food: " + mainItem.getItemName());

            ArrayList<String> listUserNote = new ArrayList<>();

            listUserNote.addAll(getToppingNote(mainItem, position));

            if (listUserNote.size() > 0) {
                for (String n : listUserNote) {
                    Log.e("usernote", "topping remove: " + n);
                    userNote = userNote.replace(n, "");
                }

                // Commas are removed only when there was something to strip.
                userNote = userNote.replace(",", "");
                Log.e("usernote", "new userNote: " + userNote);
            }
        } else
            userNote = "";

        return userNote;
    }

    //TOPPING NOTES OF THE MAIN ITEM
    public ArrayList<String> getToppingNote(DmSaleDetail saleDetail, int position) {
        // Lists the parts updateToppingToNoteMainFood adds for a main row: the package name first,
        // then " + name (ratio)" for each eat-with row from position on until a non-eat-with row.
        // position should be the index right after the main row. As a side effect, each listed
        // eat-with row under a package row gets the package name as its note. Empty when the
        // note-to-main setting is off.
        Log.e("usernote", "getToppingNote: " + saleDetail.getItemName() + " | vi tri: " + position);
        ArrayList<String> notes = new ArrayList<>();

        //KIỂM TRA QUY TẮC NOTE RÚT GỌN
        if (mGlobalVariable.getSystemvar(mContext).getNote_To_Main_Item()) {

            //NẾU MÓN CHÍNH LÀ COMBO THÌ THÊM TÊN COMBO VÀO
            if (Utilities.isNotNull(saleDetail.getPackage_Id())) {
                notes.add(noteRemoveTime(saleDetail.getPackage_Id()));
            }

            for (int i = position; i < mListDetail.size(); i++) {
                DmSaleDetail subFoodSaleDetail = mListDetail.get(i);

                //LÀ MÓN THƯỜNG THÌ THOÁT
                if (subFoodSaleDetail.getIs_Eat_With() != 1) {
                    break;
                }

                Log.e("usernote", "getToppingNote item trong list: " + subFoodSaleDetail.getItemName() + " | vi tri: " + i);

                // Per-main-unit ratio, e.g. 3 / 2 gives "(1.5)". It must equal the ratio used when
                // the note was built, or the part is not found and stays in the note.
                Double soLuong = subFoodSaleDetail.getQuantity() / saleDetail.getQuantity();
                String hanOneDecimal = String.format("%.1f", soLuong);
                hanOneDecimal = hanOneDecimal.replace(",", ".");
                String saleQtyNoteString = " (" + hanOneDecimal + ")";

                if (Utilities.isNotNull(saleDetail.getPackage_Id())) {
                    subFoodSaleDetail.setNote(noteRemoveTime(saleDetail.getPackage_Id()));
                }


                if (!mGlobalVariable.getSystemvar(mContext).getQuantity_To_String_Note())
                    saleQtyNoteString = "";

                notes.add(" + " + subFoodSaleDetail.getItemName()
                        + saleQtyNoteString);

            }
        }
        return notes;
    }

    /**
     * Rebuilds a main row's note as user part, then ", <package name>", then "," plus " + name
     * (ratio)" for each eat-with row from position on. The user part is userNote, or, when that is
     * null, derived from the existing note by getUserNote. Example: "no ice", package "Lunch",
     * Rice 2 under main 2 gives "no ice, Lunch, + Rice (1.0)".
     */
    public void updateToppingToNoteMainFood(DmSaleDetail saleDetail, int position, String userNote) {
        //KIỂM TRA QUY TẮC NOTE RÚT GỌN
        if (mGlobalVariable.getSystemvar(mContext).getNote_To_Main_Item()) {
            Log.e("cartBuissiness", "updateToppingToNoteMainFood name: " + saleDetail.getItemName());
            Log.e("cartBuissiness", "updateToppingToNoteMainFood: " + position);
            StringBuilder strNote = new StringBuilder("");

            // A row with no note gets no user part, even when userNote is given.
            if (Utilities.isNotNull(saleDetail.getNote())) {

                if (userNote != null)
                    strNote.append(userNote);
                else
                    strNote.append(getUserNote(saleDetail.getNote(), saleDetail, position));
            }

            if (Utilities.isNotNull(saleDetail.getPackage_Id())) {

                String note = "";

                note = noteRemoveTime(saleDetail.getPackage_Id());

                if (!TextUtils.isEmpty(note)) {
                    strNote.append(", " + note);
                }
            }

            //FIND MON DANG DUOC NOTE
            for (int i = position; i < mListDetail.size(); i++) {
                DmSaleDetail subFoodSaleDetail = mListDetail.get(i);

                // NẾU VỊ TRÍ ĐƯỢC UPDATE NOTE KHÔNG CÒN LÀ GHEP THI THOAT
                if (subFoodSaleDetail.getIs_Eat_With() != 1) {
                    break;
                }


                strNote.append(",");

                Double soLuong = subFoodSaleDetail.getQuantity() / saleDetail.getQuantity();
                Log.e("cartBuissiness", "sd.getQuantity(): " + subFoodSaleDetail.getQuantity());
                Log.e("cartBuissiness", "saleDetail.getQuantity(): " + saleDetail.getQuantity());
                Log.e("cartBuissiness", "quantity: " + soLuong);
                String hanOneDecimal = String.format("%.1f", soLuong);
                hanOneDecimal = hanOneDecimal.replace(",", ".");
                String saleQtyNoteString = " (" + hanOneDecimal + ")";

                if (!mGlobalVariable.getSystemvar(mContext).getQuantity_To_String_Note())
                    saleQtyNoteString = "";

                strNote.append(" + " + subFoodSaleDetail.getItemName()
                        + saleQtyNoteString);

            }

            // Without a user part the note starts with ","; removing it leaves a leading space, as
            // in " Lunch".
            if (strNote.length() > 0 && strNote.charAt(0) == ',') {
                strNote.deleteCharAt(0);
            }
            saleDetail.setNote(strNote.toString());
        }
    }

    /**
     * Walks forward from position after a pending main row is edited. The first row with a
     * Package_Id ends the walk: a fixed one rebuilds every Fix 1 main row of its group, an unfixed
     * one is rebuilt only if it is a main row. A row without a package is rebuilt if it is a main
     * row, and eat-with rows without a package are passed over.
     */
    public void MainFoodUpdateNote(int position, String userNote) {
        //KIỂM TRA QUY TẮC NOTE RÚT GỌN
        if (mGlobalVariable.getSystemvar(mContext).getNote_To_Main_Item()) {

            Log.e("cartBuissiness", "NewFoodUpdateNote: " + position);

            for (int i = position; i <= mListDetail.size(); i++) {

                DmSaleDetail detail = mListDetail.get(i);
                Log.e("cartBuissiness", "sale getName: " + detail.getItemName());
                Log.e("cartBuissiness", "sale getIs_Eat_With: " + detail.getIs_Eat_With());

                if (Utilities.isNotNull(detail.getPackage_Id())) {
                    if (detail.getFix() == 1) {
                        for (int x = 0; x < mListDetail.size(); x++) {
                            DmSaleDetail item = mListDetail.get(x);

                            if (item.getPackage_Id().equals(detail.getPackage_Id()) && item.getFix() == 1) {

                                //PHAI LA MON THUONG VA LA COMBO
                                if (item.getIs_Eat_With() == 0) {
                                    updateToppingToNoteMainFood(item, x + 1, userNote);
                                }
                            }
                        }
                        break;
                    }

                    //CHINH MON THUONG
                    else {

                        if (detail.getIs_Eat_With() == 0) {
                            updateToppingToNoteMainFood(detail, ++i, userNote);
                        }

                        break;
                    }
                }

                //KHONG PHAI COMBO

                else {
                    if (detail.getIs_Eat_With() == 0) {
                        Log.e("cartBuissiness", "NewFoodUpdateNote: " + detail.getItemName());
                        // ++i is the index just past the main row, where its eat-with rows begin.
                        updateToppingToNoteMainFood(detail, ++i, userNote);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Walks up from position − 1 to the nearest main row and reduces its note to the user part.
     * deleteMainFood calls it before removing an eat-with row, so that row can still be matched
     * and stripped.
     */
    public void findMainFoodWhenUpdateUserNote(int position) {
        //KIỂM TRA QUY TẮC NOTE RÚT GỌN
        if (mGlobalVariable.getSystemvar(mContext).getNote_To_Main_Item()) {
            Log.e("cartBuissiness", "findMainFoodWhenUpdateUserNote: " + position);
            // i counts down; each step reads index i − 1, and reaching 0 ends the walk.
            for (int i = position; i <= mListDetail.size(); i--) {

                if (i == 0) break;

                DmSaleDetail detail = mListDetail.get(i - 1);
                Log.e("cartBuissiness", "sale getName: " + detail.getItemName());
                Log.e("cartBuissiness", "sale getIs_Eat_With: " + detail.getIs_Eat_With());

                //MON THUONG GAN NHAT PHIA TREN
                if (detail.getIs_Eat_With() == 0) {
                    Log.e("cartBuissiness", "update user note mon thuong: " + detail.getItemName());
                    detail.setNote(getUserNote(detail.getNote(), detail, i));
                    break;
                }

            }
        }
    }

    //GET USER_NOTE OF MAIN ITEM FOR PENDING NOTE
    public String getUserNoteMainFood(DmSaleDetail saleDetail, int position) {
        //KIỂM TRA QUY TẮC NOTE RÚT GỌN
        String note = "";
        // Captures the user part of the note an edit will rebuild. For a main row it is that row's
        // own note. For an eat-with row it walks up to the nearest main row; on meeting a fixed
        // package row it takes the last Fix 1 main row of that package. Empty when the
        // note-to-main setting is off.
        if (mGlobalVariable.getSystemvar(mContext).getNote_To_Main_Item()) {
            Log.e("a", "getUserNoteMainFood");

            if (saleDetail.getIs_Eat_With() != 0) {

                for (int i = position; i <= mListDetail.size(); i--) {

                    if (i == 0) break;

                    DmSaleDetail detail = mListDetail.get(i - 1);
                    if (Utilities.isNotNull(detail.getPackage_Id())) {

                        if (detail.getFix() == 1) {

                            for (int x = 0; x < mListDetail.size(); x++) {
                                DmSaleDetail item = mListDetail.get(x);

                                if (item.getPackage_Id().equals(detail.getPackage_Id()) && item.getFix() == 1
                                        && item.getIs_Eat_With() == 0) {
                                    // Later matches overwrite earlier ones, so the last main row
                                    // of the group wins.
                                    note = getUserNote(item.getNote(), item, x + 1);
                                }
                            }
                            break;
                        } else {

                            if (detail.getIs_Eat_With() == 0) {
                                note = getUserNote(detail.getNote(), detail, i);
                            }

                            break;
                        }
                    } else {
                        if (detail.getIs_Eat_With() == 0) {
                            note = getUserNote(detail.getNote(), detail, i);
                            break;
                        }
                    }
                }
            } else {
                note = getUserNote(saleDetail.getNote(), saleDetail, position);
            }
        }

        return note;
    }

    /**
     * Walks up from position − 1 and rebuilds the note of the nearest owner of the eat-with rows.
     * A fixed package row rebuilds every Fix 1 main row of its group; an unfixed package row is
     * rebuilt only if it is a main row, and ends the walk either way. A plain main row is rebuilt;
     * plain eat-with rows are passed over.
     */
    public void FindMainFoodWhenUpdateNote(int position, String userNote) {
        //KIỂM TRA QUY TẮC NOTE RÚT GỌN
        if (mGlobalVariable.getSystemvar(mContext).getNote_To_Main_Item()) {


            Log.e("cartBuissiness", "FindMainFoodWhenUpdateNote: " + position);


            for (int i = position; i <= mListDetail.size(); i--) {

                if (i == 0) break;

                DmSaleDetail detail = mListDetail.get(i - 1);
                Log.e("cartBuissiness", "sale getName: " + detail.getItemName());
                Log.e("cartBuissiness", "sale getIs_Eat_With: " + detail.getIs_Eat_With());

                //NẾU LÀ COMBO -> PHẢI UPDATE NOTE HẾT TẤT CẢ ITEM THUONG TRONG COMBO
                if (Utilities.isNotNull(detail.getPackage_Id())) {
                    if (detail.getFix() == 1) {
                        for (int x = 0; x < mListDetail.size(); x++) {
                            DmSaleDetail item = mListDetail.get(x);

                            if (item.getPackage_Id().equals(detail.getPackage_Id()) && item.getFix() == 1) {

                                //PHAI LA MON THUONG VA LA COMBO
                                if (item.getIs_Eat_With() == 0) {
                                    updateToppingToNoteMainFood(item, x + 1, userNote);
                                }
                            }
                        }
                        break;
                    }

                    //CHINH MON THUONG
                    else {

                        if (detail.getIs_Eat_With() == 0) {
                            // i is the index right after detail, which sits at i − 1, so its
                            // eat-with rows start there.
                            updateToppingToNoteMainFood(detail, i, userNote);
                        }

                        break;
                    }
                }
                //KHONG PHAI COMBO
                else {
                    if (detail.getIs_Eat_With() == 0) {
                        Log.e("cartBuissiness", "FindMainFoodWhenDelete: " + detail.getItemName());
                        updateToppingToNoteMainFood(detail, i, userNote);
                        break;
                    }
                }
            }
        }
    }

    //--------BEGIN_HISTORY FUNCTION-------------

    //GET USER_NOTE OF MAIN ITEM FOR HISTORY NOTE
    public String getUserNoteMainFoodInHistory(DmSaleDetail saleDetail, int position) {
        //KIỂM TRA QUY TẮC NOTE RÚT GỌN
        String note = "";
        // History counterpart of getUserNoteMainFood, walking mHistoryDetail and stripping with
        // getHistoryToppingNote.
        if (mGlobalVariable.getSystemvar(mContext).getNote_To_Main_Item()) {
            Log.e("a", "getUserNoteMainFood");

            //NẾU MÓN ĐANG ĐƯỢC SỬA LÀ MÓN THƯỜNG THÌ LẤY NOTE CỦA CHÍNH NÓ
            if (saleDetail.getIs_Eat_With() != 0) {

                for (int i = position; i <= mHistoryDetail.size(); i--) {

                    if (i == 0) break;

                    DmSaleDetail detail = mHistoryDetail.get(i - 1);
                    if (Utilities.isNotNull(detail.getPackage_Id())) {

                        if (detail.getFix() == 1) {

                            for (int x = 0; x < mHistoryDetail.size(); x++) {
                                DmSaleDetail item = mHistoryDetail.get(x);

                                if (item.getPackage_Id().equals(detail.getPackage_Id()) && item.getFix() == 1) {

                                    //PHAI LA MON THUONG VA LA COMBO
                                    if (item.getIs_Eat_With() == 0) {
                                        note = getHistoryUserNote(item.getNote(), item, x + 1);
                                    }
                                }
                            }
                            break;
                        } else {

                            if (detail.getIs_Eat_With() == 0) {
                                note = getHistoryUserNote(detail.getNote(), detail, i);
                            }

                            break;
                        }
                    } else {
                        if (detail.getIs_Eat_With() == 0) {
                            note = getHistoryUserNote(detail.getNote(), detail, i);
                            break;
                        }
                    }
                }
            } else {
                note = getHistoryUserNote(saleDetail.getNote(), saleDetail, position);
            }
        }

        return note;
    }

    /**
     * History counterpart of getToppingNote; it also writes the package name into each listed
     * eat-with row's note.
     */
    public ArrayList<String> getHistoryToppingNote(DmSaleDetail saleDetail, int position) {
        Log.e("usernote", "getToppingNote: " + saleDetail.getItemName() + " | vi tri: " + position);
        ArrayList<String> notes = new ArrayList<>();

        //KIỂM TRA QUY TẮC NOTE RÚT GỌN
        if (mGlobalVariable.getSystemvar(mContext).getNote_To_Main_Item()) {
            //NẾU MÓN CHÍNH LÀ COMBO THÌ THÊM TÊN COMBO VÀO
            if (Utilities.isNotNull(saleDetail.getPackage_Id())) {
                notes.add(noteRemoveTime(saleDetail.getPackage_Id()));
            }

            for (int i = position; i < mHistoryDetail.size(); i++) {
                DmSaleDetail subFoodSaleDetail = mHistoryDetail.get(i);

                Log.e("usernote", "getToppingNote item trong list: " + subFoodSaleDetail.getItemName() + " | vi tri: " + i);

                //neu la mon thuong thi break
                if (subFoodSaleDetail.getIs_Eat_With() != 1) {
                    break;
                }

                Double soLuong = subFoodSaleDetail.getQuantity() / saleDetail.getQuantity();
                String hanOneDecimal = String.format("%.1f", soLuong);
                hanOneDecimal = hanOneDecimal.replace(",", ".");
                String saleQtyNoteString = " (" + hanOneDecimal + ")";

                if (Utilities.isNotNull(saleDetail.getPackage_Id())) {
                    subFoodSaleDetail.setNote(noteRemoveTime(saleDetail.getPackage_Id()));
                }


                if (!mGlobalVariable.getSystemvar(mContext).getQuantity_To_String_Note())
                    saleQtyNoteString = "";

                notes.add(" + " + subFoodSaleDetail.getItemName()
                        + saleQtyNoteString);
            }
        }
        return notes;
    }

    /**
     * GET USER_NOTE
     */
    public String getHistoryUserNote(String strNote, DmSaleDetail mainItem, int position) {
        // Same stripping as getUserNote, with the topping parts read from mHistoryDetail.
        Log.e("cartBuissiness", "getHistoryUserNote: ");
        String userNote = strNote;
        if (!TextUtils.isEmpty(userNote)) {
            Log.e("usernote", "old note: " + strNote + " | name food: " + mainItem.getItemName());

            ArrayList<String> listUserNote = new ArrayList<>();

            listUserNote.addAll(getHistoryToppingNote(mainItem, position));

            if (listUserNote.size() > 0) {
                for (String n : listUserNote) {
                    Log.e("usernote", "topping remove: " + n);
                    userNote = userNote.replace(n, "");
                }

                userNote = userNote.replace(",", "");
                Log.e("usernote", "new userNote: " + userNote);
            }
        } else
            userNote = "";

        return userNote;
    }

    /**
     * History counterpart of updateToppingToNoteMainFood with the same note layout. Row states are
     * not changed, so a rebuilt note alone does not mark a history row edited.
     */
    public void updateHistoryToppingToNoteMainFood(DmSaleDetail mainItem, int position, String newUserNote) {
        //KIỂM TRA QUY TẮC NOTE RÚT GỌN
        if (mGlobalVariable.getSystemvar(mContext).getNote_To_Main_Item()) {
            Log.e("cartBuissiness", "updateToppingToNoteMainFood name: " + mainItem.getItemName());
            Log.e("cartBuissiness", "updateToppingToNoteMainFood: " + position);
            StringBuilder strNote = new StringBuilder("");

            if (Utilities.isNotNull(mainItem.getNote())) {
                if (newUserNote != null) {
                    strNote.append(newUserNote);
                } else {
                    strNote.append(getHistoryUserNote(mainItem.getNote(), mainItem, position));
                }
            }

            if (Utilities.isNotNull(mainItem.getPackage_Id())) {

                String note = "";

                note = noteRemoveTime(mainItem.getPackage_Id());

                if (!TextUtils.isEmpty(note)) {
                    strNote.append(", " + note);
                }
            }

            //FIND MON DANG DUOC NOTE

            for (int i = position; i < mHistoryDetail.size(); i++) {
                DmSaleDetail subFoodSaleDetail = mHistoryDetail.get(i);

                if (subFoodSaleDetail.getIs_Eat_With() != 1) {
                    break;
                }

                strNote.append(",");

                Double soLuong = subFoodSaleDetail.getQuantity() / mainItem.getQuantity();
                String hanOneDecimal = String.format("%.1f", soLuong);
                hanOneDecimal = hanOneDecimal.replace(",", ".");
                String saleQtyNoteString = " (" + hanOneDecimal + ")";

                // Each eat-with row of a package main row gets the package name as its own note.
                if (Utilities.isNotNull(mainItem.getPackage_Id())) {
                    subFoodSaleDetail.setNote(noteRemoveTime(mainItem.getPackage_Id()));
                }

                if (!mGlobalVariable.getSystemvar(mContext).getQuantity_To_String_Note())
                    saleQtyNoteString = "";

                strNote.append(" + " + subFoodSaleDetail.getItemName()
                        + saleQtyNoteString);

            }

            if (strNote.length() > 0 && strNote.charAt(0) == ',') {
                strNote.deleteCharAt(0);
            }
            mainItem.setNote(strNote.toString());
        }
    }

    /**
     * History counterpart of FindMainFoodWhenUpdateNote, with the same walk up from position − 1;
     * position must index mHistoryDetail.
     */
    public void FindMainFoodHistoryWhenUpdateNote(int position, String newUserNote) {


        //KIỂM TRA QUY TẮC NOTE RÚT GỌN
        if (mGlobalVariable.getSystemvar(mContext).getNote_To_Main_Item()) {

            Log.e("cartBuissiness", "FindMainFoodWhenUpdateNote: " + position);

            for (int i = position; i <= mHistoryDetail.size(); i--) {

                if (i == 0) break;
                DmSaleDetail detail = mHistoryDetail.get(i - 1);

                Log.e("cartBuissiness", "sale getName: " + detail.getItemName());
                Log.e("cartBuissiness", "sale getIs_Eat_With: " + detail.getIs_Eat_With());

                //NẾU LÀ COMBO -> PHẢI UPDATE NOTE HẾT TẤT CẢ ITEM THUONG TRONG COMBO
                if (Utilities.isNotNull(detail.getPackage_Id())) {
                    if (detail.getFix() == 1) {
                        for (int x = 0; x < mHistoryDetail.size(); x++) {
                            DmSaleDetail item = mHistoryDetail.get(x);

                            if (item.getPackage_Id().equals(detail.getPackage_Id()) && item.getFix() == 1) {

                                //PHAI LA MON THUONG VA LA COMBO
                                if (item.getIs_Eat_With() == 0) {
                                    updateHistoryToppingToNoteMainFood(item, x + 1, newUserNote);
                                }
                            }
                        }
                        break;
                    } else {
                        if (detail.getIs_Eat_With() == 0) {
                            updateHistoryToppingToNoteMainFood(detail, i, newUserNote);
                        }

                        break;
                    }
                } else {
                    if (detail.getIs_Eat_With() == 0) {
                        Log.e("cartBuissiness", "FindMainFoodWhenDelete: " + detail.getItemName());
                        updateHistoryToppingToNoteMainFood(detail, i, newUserNote);
                        break;
                    }
                }
            }
        }
    }

    /**
     * History counterpart of findMainFoodWhenUpdateUserNote; callers pass an index into
     * mHistoryDetail, not into the bill-filtered list.
     */
    public void findHistoryMainFoodWhenUpdateUserNote(int position) {


        //KIỂM TRA QUY TẮC NOTE RÚT GỌN
        if (mGlobalVariable.getSystemvar(mContext).getNote_To_Main_Item()) {
            Log.e("cartBuissiness", "findHistoryMainFoodWhenUpdateUserNote: " + position);
            for (int i = position; i <= mHistoryDetail.size(); i--) {


                if (i == 0) break;

                DmSaleDetail detail = mHistoryDetail.get(i - 1);
                Log.e("cartBuissiness", "sale getName: " + detail.getItemName());
                Log.e("cartBuissiness", "sale getIs_Eat_With: " + detail.getIs_Eat_With());

                //MON THUONG GAN NHAT PHIA TREN
                if (detail.getIs_Eat_With() == 0) {
                    Log.e("cartBuissiness", "update user note mon thuong: " + detail.getItemName());
                    detail.setNote(getHistoryUserNote(detail.getNote(), detail, i));
                    break;
                }


            }


        }
    }

    /**
     * History counterpart of MainFoodUpdateNote, walking forward from position in mHistoryDetail.
     */
    public void MainFoodHistoryUpdateNote(int position, String newUserNote) {

        //KIỂM TRA QUY TẮC NOTE RÚT GỌN
        if (mGlobalVariable.getSystemvar(mContext).getNote_To_Main_Item()) {

            Log.e("cartBuissiness", "MainFoodHistoryUpdateNote: " + position);

            for (int i = position; i <= mHistoryDetail.size(); i++) {

                DmSaleDetail detail = mHistoryDetail.get(i);
                Log.e("cartBuissiness", "sale getName: " + detail.getItemName());
                Log.e("cartBuissiness", "sale getIs_Eat_With: " + detail.getIs_Eat_With());

                if (Utilities.isNotNull(detail.getPackage_Id())) {
                    if (detail.getFix() == 1) {
                        for (int x = 0; x < mHistoryDetail.size(); x++) {
                            DmSaleDetail item = mHistoryDetail.get(x);

                            if (item.getPackage_Id().equals(detail.getPackage_Id()) && item.getFix() == 1) {

                                //PHAI LA MON THUONG VA LA COMBO
                                if (item.getIs_Eat_With() == 0) {
                                    updateHistoryToppingToNoteMainFood(item, x + 1, newUserNote);
                                }
                            }
                        }
                        break;
                    }

                    //CHINH MON THUONG
                    else {

                        if (detail.getIs_Eat_With() == 0) {
                            updateHistoryToppingToNoteMainFood(detail, ++i, newUserNote);
                        }

                        break;
                    }
                }

                //KHONG PHAI COMBO

                else {
                    if (detail.getIs_Eat_With() == 0) {
                        Log.e("cartBuissiness", "NewFoodUpdateNote: " + detail.getItemName());
                        updateHistoryToppingToNoteMainFood(detail, ++i, newUserNote);
                        break;
                    }
                }
            }
        }
    }

    //--------END_HISTORY FUNCTION-------------

    // PROMOTION
    public void addPromotionIdAfterAddVoucher(String promotionId) {
        // Puts the promotion id on every row of every bill, history and pending, and applies
        // recorded bill moves along the way. Untouched rows become RowState 2, so
        // isSaleDetailsChanged reports the change.
        ArrayList<DmSaleDetail> listSaleDetail = getSaleDetailAfterChangeNumber();
        for (DmSaleDetail saleDetail : listSaleDetail) {
            saleDetail.setPromotion_Id(promotionId);
            if (saleDetail.getRowState() == 0) {
                saleDetail.setRowState(2);
            }
        }
    }

    public void removePromotionIdAfterAddVoucher() {
        // Clears the promotion id on every row, with the same row-state change as
        // addPromotionIdAfterAddVoucher.
        ArrayList<DmSaleDetail> listSaleDetail = getSaleDetailAfterChangeNumber();
        for (DmSaleDetail saleDetail : listSaleDetail) {
            saleDetail.setPromotion_Id(null);
            if (saleDetail.getRowState() == 0) {
                saleDetail.setRowState(2);
            }
        }
    }
    // END PROMOTION

    //NOTE SOURCE
    public void addSourceVoucher(String self) {
        // Stores the voucher source in Extra_Id_1. When the source is non-empty and the folio
        // key's first '-' separated group equals the literal in the condition, the key is rebuilt
        // with the source as that group; a null key is left alone.
        getSaleInfo().setExtra_Id_1(self);
        if (Utilities.isNotNull(self)) {
            if (mSaleInfo.getPr_Key_Ht_Folio() != null && new StringTokenizer(mSaleInfo.getPr_Key_Ht_Folio(), "-").nextToken().equals("00000000"))
                mSaleInfo.setPr_Key_Ht_Folio(self + "-0000-0000-0000-000000000000");
        }
    }

    public void removeSourceVoucher() {
        // Undoes addSourceVoucher: a folio key whose first group is the current source is reset to
        // the literal below. Extra_Id_1 is then cleared in every case.
        if (Utilities.isNotNull(getSaleInfo().getExtra_Id_1())) {
            if (mSaleInfo.getPr_Key_Ht_Folio() != null && new StringTokenizer(mSaleInfo.getPr_Key_Ht_Folio(), "-").nextToken().equals(getSaleInfo().getExtra_Id_1()))
                mSaleInfo.setPr_Key_Ht_Folio("00000000-0000-0000-0000-000000000000");
        }
        getSaleInfo().setExtra_Id_1("");

    }
    //END NOTE SOURCE

    public ArrayList<Integer> getmListNumberBill() {
        // Returns the held list itself; setListBillNumber changes what holders of it see.
        return mListNumberBill;
    }
}
