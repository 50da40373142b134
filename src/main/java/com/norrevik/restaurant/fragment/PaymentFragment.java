/*
 * Shows the payment screen for one bill of a table. It adds up the bill's sale lines into a
 * subtotal, applies discount, service charge and VAT rates to get the amount to pay, and sends the
 * sale to the server either as a pre-calculation or as a final payment. newInstance passes in the
 * cart, sale header, lines and table, and onActivityCreated then builds and fills the screen in a
 * fixed order. Rates are kept as fractions in fields, and every amount is recomputed from them and
 * the cached subtotal, so a rate edited in a dialog only needs initData to run again. After a
 * successful save the user is sent back to the table list.
 */
package com.norrevik.restaurant.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.GA;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.TableDetailActivity;
import com.norrevik.restaurant.activities.TableListActivity;
import com.norrevik.restaurant.activities.tablet.TableListTabletActivity;
import com.norrevik.restaurant.adapter.PaymentMetholdAdapter;
import com.norrevik.restaurant.adapter.SaleDetailAdapter;
import com.norrevik.restaurant.bussiness.CartBussiness;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.customview.ItemOffsetDecoration;
import com.norrevik.restaurant.dialog.DialogYesNo;
import com.norrevik.restaurant.fragment.dialog.DialogAddDiscountFragment;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.holder.PayMetholdHolder;
import com.norrevik.restaurant.model.CardInfo;
import com.norrevik.restaurant.model.ChargeResult;
import com.norrevik.restaurant.model.DmSale;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.DmSalePaymentMethod;
import com.norrevik.restaurant.model.DmServiceCharge;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.model.SetSaleResult2;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Its state is set in newInstance rather than through fragment arguments, so a bare constructor
 * call leaves mCartBussiness, mSaleInfo and dmTable null and onActivityCreated would fail.
 */
public class PaymentFragment extends BaseFragment {

    protected RecyclerView mRecyclerView;
    protected LayoutInflater inflater;
    /**
     * mSubTotal is written twice: by validPriceAndQuantity and again by initView, both with the
     * same subtotal.
     */
    protected TextView mSubTotal, mDiscount, mVat, mGetAmount, mReturnAmount, mServiceCharge;
    protected View mLayoutDiscount, mLayoutServiceCharge, mLayoutVat, mLayoutGetAmount, mLayoutReturnAmount;
    protected TextView mDiscountTitle, mVatTitle, mGetAmountTitle, mServiceChargeTitle;
    /**
     * mWrapInfoPrice is the price summary view that is inflated on its own and attached as the
     * footer of the sale detail list. It holds the discount, VAT and service charge rows.
     */
    private View mWrapInfoPrice,mPrinterTemplate;
    private ListView mListView;
    protected CartBussiness mCartBussiness;
    private Toolbar toolbar;
    private DmSale mSaleInfo;
    private ArrayList<DmSaleDetail> mListdetail = new ArrayList<>();
    private ArrayList<CardInfo> mListPaymentMetholds = new ArrayList<>();
    private TextView mCartPrice, mCartQuantity;
    private SaleDetailAdapter mSaleDetailAdapter;
    private PaymentMetholdAdapter mPaymentMetholdAdapter;
    /**
     * isMultiNumber, sessionID, tableIdPrint and areaIdPrint are never read here except to be
     * forwarded unchanged to the setSale2 request.
     */
    private int isMultiNumber;
    private String sessionID, tableIdPrint, areaIdPrint;
    /**
     * totalAmount is the cached subtotal of the shown bill, filled by validPriceAndQuantity. Every
     * amount getter depends on it, so it must be computed before setValue or initData run.
     */
    private double totalAmount;
    /**
     * The three rates are fractions of the subtotal, not percentages: 0.1 means 10%, as the labels
     * multiply by 100 for display.
     */
    private double serviceChargeValue;
    private double vatValue;
    private double discountValue;
    /**
     * getAmountValue is the cash handed over by the guest. returnAmountValue is the change,
     * clamped at zero by getReturnAmount.
     */
    private double getAmountValue;
    private double returnAmountValue;

    /**
     * mNumberBill selects which bill's lines are totalled. 0 stands for all bills, as the filter
     * in validPriceAndQuantity shows.
     */
    private int mNumberBill;
    private GridLayoutManager mLayoutManager;
    private GlobalVariable mGlobalVariable;
    /**
     * One progress dialog reference is shared by every request. Each new request replaces it, and
     * its callbacks dismiss whatever the field holds at that moment.
     */
    private ProgressDialog dialog;
    private DmTable dmTable;
    private boolean mValueInited;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps the fields set by newInstance across configuration changes.
        // Without it, a rotation would rebuild the fragment with null cart and sale data.
        setRetainInstance(true);
        mGlobalVariable = App.getInstance().getmGlobalVariable();
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // The main layout and the price footer are inflated without a parent. The footer is handed
        // to the list adapter later, in initAdapter.
        view = inflater.inflate(R.layout.fragment_payment_tablet, null);
        mWrapInfoPrice = inflater.inflate(R.layout.include_sub_price_ship_view, null);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mListView = (ListView) view.findViewById(R.id.listview);

        mDiscountTitle = (TextView) mWrapInfoPrice.findViewById(R.id.discount_label);
        mVatTitle = (TextView) mWrapInfoPrice.findViewById(R.id.vat_label);
        mServiceChargeTitle = (TextView) mWrapInfoPrice.findViewById(R.id.service_charge_label);


        mSubTotal = (TextView) mWrapInfoPrice.findViewById(R.id.amount_subtotal_label);

        mDiscount = (TextView) mWrapInfoPrice.findViewById(R.id.amount_discount_label);

        mVat = (TextView) mWrapInfoPrice.findViewById(R.id.amount_vat_label);

        mServiceCharge = (TextView) mWrapInfoPrice.findViewById(R.id.amount_service_charge_label);

        mLayoutVat = mWrapInfoPrice.findViewById(R.id.layout_vat);

        mLayoutDiscount = mWrapInfoPrice.findViewById(R.id.layout_discount);

        mLayoutServiceCharge = mWrapInfoPrice.findViewById(R.id.layout_service_charge);

        mLayoutGetAmount = view.findViewById(R.id.layout_get_amount);

        mGetAmount = (TextView) view.findViewById(R.id.amount_get_amount_label);

        mReturnAmount = (TextView) view.findViewById(R.id.amount_return_amount_label);

        mPrinterTemplate = view.findViewById(R.id.icon_printer);

        mCartPrice = (TextView) view.findViewById(R.id.cart_price); // hien thong tin gia
        mCartQuantity = (TextView) view.findViewById(R.id.cart_quantity);


        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyle_payment);

        // Payment methods are laid out as a two-column grid, with the standard margin added around
        // each tile by the decoration.
        mLayoutManager = new GridLayoutManager(mActivity, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(mActivity, R.dimen.standard_margin_6);
        mRecyclerView.addItemDecoration(itemDecoration);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
        initAdapter();
        initPayment();
        initView();
        if (!mValueInited) {
            setValue();
            mValueInited = true;
        }
        initData();
    }

    private void setupToolbar() {
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initAdapter() {
        // The adapter shares the same list object as the cart, so row state changes made in
        // prepareCacluateTemp are visible to both.
        mSaleDetailAdapter = new SaleDetailAdapter(mActivity, mListdetail, 2);
        mSaleDetailAdapter.setmFooterView(mWrapInfoPrice);
        mListView.setAdapter(mSaleDetailAdapter);
        // The filter applies the same bill number used for the totals, so the list and the
        // subtotal agree on which lines are shown.
        mSaleDetailAdapter.setNumberFilter(mNumberBill);
        mSaleDetailAdapter.notifyDataSetChanged();
    }

    private void initView() {
        // This runs first so totalAmount is set before the subtotal text is formatted on the next
        // line.
        validPriceAndQuantity();
        mSubTotal.setText(FormatNumberUtil.formatCurrency(getTotalSaleDetailAmount()));

        mPrinterTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopMoreAction();
            }
        });

        mLayoutDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A system-wide lock blocks manual discount edits. The user only gets a toast and
                // the current rate stays.
                if (mGlobalVariable.getSystemvar(mActivity).getLock_Discount_Payment()) {
                    ToastUtil.makeText(mActivity, mActivity.getString(R.string.noti_lock_discount_payment));
                    return;
                }
                // Dialog type 1 edits the discount. The callback stores the new fraction and
                // rerenders every total, because VAT and the pay amount both depend on the
                // discount.
                DialogAddDiscountFragment dialog = DialogAddDiscountFragment.newInstance(DialogAddDiscountFragment.TYPE_DISCOUNT, discountValue, 0, new DialogAddDiscountFragment.OnAddDiscount() {
                    @Override
                    public void onAddDiscount(double percent) {
                        discountValue = percent;
                        initData();
                    }

                });
                dialog.show(mActivity.getSupportFragmentManager(), TAG);
                Log.i(TAG, "Layout Service Chagre On Click");
            }
        });

        mLayoutServiceCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the discount, the service charge can be locked by a system setting before
                // the dialog opens.
                if (mGlobalVariable.getSystemvar(mActivity).getLock_Service_Charge()) {
                    ToastUtil.makeText(mActivity, mActivity.getString(R.string.noti_lock_service_charge));
                    return;
                }
                // Type 2 edits the service charge fraction. After the change, initData recomputes
                // VAT too, since VAT is taken on subtotal plus service charge.
                DialogAddDiscountFragment dialog = DialogAddDiscountFragment.newInstance(DialogAddDiscountFragment.TYPE_SERVICE_CHARGE, serviceChargeValue, 0, new DialogAddDiscountFragment.OnAddDiscount() {
                    @Override
                    public void onAddDiscount(double percent) {
                        serviceChargeValue = percent;
                        initData();
                    }

                });
                dialog.show(mActivity.getSupportFragmentManager(), TAG);
                Log.i(TAG, "Layout Discount On Click");
            }
        });

        mLayoutVat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default VAT rate can be locked by the system setting, which blocks this
                // dialog.
                if (mGlobalVariable.getSystemvar(mActivity).getLock_Default_Vat()) {
                    ToastUtil.makeText(mActivity,mActivity.getString(R.string.noti_lock_default_vat));
                    return;
                }
                // Type 3 edits the VAT fraction. Only the VAT line and the totals built on it
                // change.
                DialogAddDiscountFragment dialog = DialogAddDiscountFragment.newInstance(DialogAddDiscountFragment.TYPE_VAT, vatValue, 0, new DialogAddDiscountFragment.OnAddDiscount() {
                    @Override
                    public void onAddDiscount(double percent) {
                        vatValue = percent;
                        initData();

                    }

                });
                dialog.show(mActivity.getSupportFragmentManager(), TAG);
                Log.i(TAG, "Layout VAT On Click");
            }
        });

        mLayoutGetAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 4 edits the amount handed over by the guest. It is stored as an absolute
                // amount, not a fraction, and the change due follows from it in getReturnAmount.
                DialogAddDiscountFragment dialog = DialogAddDiscountFragment.newInstance(DialogAddDiscountFragment.TYPE_GET_AMOUNT, getAmountValue, 0, new DialogAddDiscountFragment.OnAddDiscount() {
                    @Override
                    public void onAddDiscount(double percent) {
                        getAmountValue = percent;
                        initData();
                    }

                });
                dialog.show(mActivity.getSupportFragmentManager(), TAG);
                Log.i(TAG, "Layout VAT On Click");
            }
        });
    }

    protected void setValue() {
        // Is_Temp 0 means no pre-calculation has been saved for this sale, so defaults come from
        // system settings. Otherwise the rates and amounts stored on the sale are restored.
        if (mSaleInfo.getIs_Temp() == 0) {
            discountValue = 0;
            // The assignment sits inside the condition: the system default service charge is taken
            // first, and only when it is 0 is the server asked for a rate based on the area,
            // membership type and subtotal. The reply updates the field, the default handed-over
            // amount and the screen.
            if ((serviceChargeValue = mGlobalVariable.getSystemvar(mActivity).getService_Charge()) == 0) {
                new WSRestFull(App.getInstance()).GetServiceCharge(new DmServiceCharge(dmTable.getAreaId(), mSaleInfo.getMembership_Type_Id(), Double.valueOf(getTotalSaleDetailAmount())), serviceCharge -> {
                    Log.e("aa", "" + serviceCharge);
                    serviceChargeValue = serviceCharge;
                    getAmountValue = getPayAmount();
                    initData();
                }, error -> error.printStackTrace());
            }
            vatValue = mGlobalVariable.getSystemvar(mActivity).getDefault_Vat();
            // The handed-over amount defaults to the exact pay amount, so the change starts at 0.
            // VAT is set on the line above so it is included in that amount.
            getAmountValue = getPayAmount();
            returnAmountValue = 0;
        } else {
            discountValue = mSaleInfo.getDiscount_Extra();
            serviceChargeValue = mSaleInfo.getService_Charge();
            vatValue = mSaleInfo.getVat();
            getAmountValue = mSaleInfo.getGet_Amount();
            returnAmountValue = mSaleInfo.getReturn_Amount();
        }
    }

    protected void initData() {
        // A zero rate shows an add icon and no amount, inviting the user to set one. A non-zero
        // rate hides the icon and shows the amount with a percent label.
        if (discountValue == 0) {
            mDiscount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_round_white_gray, 0, 0, 0);
            mDiscount.setText("");
            mDiscountTitle.setText(R.string.chiet_khau);
        } else {
            mDiscountTitle.setText(R.string.chiet_khau);
            mDiscount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // The discount is shown negated because it is subtracted from the total.
            mDiscount.setText(FormatNumberUtil.formatCurrency(-getDiscountAmount()));
            setDiscountLabel();
        }

        if (serviceChargeValue == 0) {
            mServiceCharge.setText("");
            mServiceCharge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_round_white_gray, 0, 0, 0);
            mServiceChargeTitle.setText(mActivity.getString(R.string.phi_dich_vu));
        } else {
            String serviceChargeTitle = mActivity.getString(R.string.phi_dich_vu);
            mServiceChargeTitle.setText(serviceChargeTitle);
            mServiceCharge.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mServiceCharge.setText(FormatNumberUtil.formatCurrency(getServiceChargeAmount()));
            setServiceChargeLabel();
        }

        if (vatValue == 0) {
            mVat.setText("");
            mVat.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_round_white_gray, 0, 0, 0);
            mVatTitle.setText(mActivity.getString(R.string.vat));
        } else {
            mVatTitle.setText(mActivity.getString(R.string.vat));
            mVat.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mVat.setText(FormatNumberUtil.formatCurrency(getVatAmount()));
            setVatLabel();
        }
        // These lines display the handed-over amount, the change due and the final pay amount in
        // the cart bar. getReturnAmount also refreshes returnAmountValue as a side effect.
        mGetAmount.setText(FormatNumberUtil.formatCurrency(getGetAmount()));
        mReturnAmount.setText(FormatNumberUtil.formatCurrency(getReturnAmount()));
        mCartPrice.setText(FormatNumberUtil.formatCurrency(getPayAmount()));
    }

    private double getDiscountAmount() {
        // With a subtotal of 200,000 and a discount of 0.1, this gives 20,000.
        return discountValue * getTotalSaleDetailAmount();
    }

    private double getServiceChargeAmount() {
        // With a subtotal of 200,000 and a service charge of 0.05, this gives 10,000.
        return serviceChargeValue * getTotalSaleDetailAmount();
    }

    private double getVatAmount() {
        // VAT is charged after service charge and discount. For example, 0.1 × (200,000 + 10,000 −
        // 20,000) gives 19,000.
        return vatValue * (getTotalSaleDetailAmount() + getServiceChargeAmount() - getDiscountAmount());
    }

    private double getGetAmount() {
        return getAmountValue;
    }

    private double getReturnAmount() {
        // Negative change means the guest handed over too little. It is clamped to 0 and stored in
        // returnAmountValue. For example, 250,000 handed over against 209,000 gives 41,000, while
        // 200,000 gives 0.
        double re = getGetAmount() - getPayAmount();
        if (re < 0) {
            returnAmountValue = 0;
        } else {
            returnAmountValue = re;
        }
        return returnAmountValue;
    }

    private double getPayAmount() {
        // Continuing the example: 200,000 + 10,000 + 19,000 − 20,000 = 209,000.
        return getTotalSaleDetailAmount() + getServiceChargeAmount() + getVatAmount() - getDiscountAmount();
    }

    private void showPopMoreAction() {
        // The printer icon opens a two-action menu. "Pre-calculate" saves the sale as a temporary
        // bill, and "payment" checks the shift and then closes the sale.
        PopupMenu popup = new PopupMenu(mActivity,mPrinterTemplate, 8388615);
        popup.inflate(R.menu.payment_print);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.pre_calculate:
                        // Without the permission nothing is sent. Only an analytics exception
                        // event is logged, and the user sees no message.
                        if (mGlobalVariable.getCurrentUser(mActivity).getPermissionSaleTemp()) {
                            prepareCacluateTemp();
                            // Sale type 2 is the pre-calculation save. prepareCacluateTemp must
                            // run first so the sale carries Is_Temp and the current rates.
                            setSale2(2, "", "", -1);
                        } else {
                            Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "IN_TAM_TINH", "NO_PERMISSION", "");
                        }
                        break;
                    case R.id.payment:
                        if (mGlobalVariable.getCurrentUser(mActivity).getPermissionPayment()) {
                            preparePayment();
                            // Payment does not save directly: checkShift calls setSale2 with type
                            // 1 only after the server confirms the shift.
                            checkShift();
                        } else {
                            Utilities.countlyEvent(GA.EXCEPTION, "PAYMENT", "PAYMENT", "NO_PERMISSION", "");
                        }
                        break;
                }
                // Returning false reports the menu click as not consumed. The actions have already
                // run by then.
                return false;
            }
        });

        popup.show();
    }

    protected double getTotalSaleDetailAmount() {
        return totalAmount;
    }

    protected void setDiscountLabel() {
        StringBuilder mBuilder = new StringBuilder();
        mBuilder.append(getResources().getString(R.string.chiet_khau));
        // The suffix appears only for positive rates. A discount of 0.1 shows "(-10%)" in the HTML
        // color span, while zero or negative rates show only the title.
        if (discountValue > 0) {
            mBuilder.append(Utilities.getHtmlColorString("(-" + FormatNumberUtil.getStringFromDecimalNumber(discountValue * 100) + "%)"));
        }
        mDiscountTitle.setText(Html.fromHtml(mBuilder.toString()));
    }

    protected void setServiceChargeLabel() {
        StringBuilder mBuilder = new StringBuilder();
        mBuilder.append(getResources().getString(R.string.service_charge));
        if (serviceChargeValue > 0) {
            // A service charge of 0.05 renders as "(+5%)".
            mBuilder.append(Utilities.getHtmlColorString("(+" + FormatNumberUtil.getStringFromDecimalNumber(serviceChargeValue * 100) + "%)"));
        }
        mServiceChargeTitle.setText(Html.fromHtml(mBuilder.toString()));
    }

    protected void setVatLabel() {
        StringBuilder mBuilder = new StringBuilder();
        mBuilder.append(getResources().getString(R.string.vat));
        if (vatValue > 0) {
            // A VAT of 0.1 renders as "(+10%)".
            mBuilder.append(Utilities.getHtmlColorString("(+" + FormatNumberUtil.getStringFromDecimalNumber(vatValue * 100) + "%)"));
        }
        mVatTitle.setText(Html.fromHtml(mBuilder.toString()));
    }

    /**
     * This copies the three rates into the sale header so setSale2 sends them to the server. The
     * amounts are recomputed from the rates and are not stored here.
     */
    private void setValueToSaleInfo() {
        mSaleInfo.setDiscount_Extra(discountValue);
        mSaleInfo.setService_Charge(serviceChargeValue);
        mSaleInfo.setVat(vatValue);
    }

    private void prepareCacluateTemp() {
        Log.i(TAG, "====prepareCacluateTemp=====" + mGlobalVariable.getSystemvar(mActivity).getUse_Temp_Calculate());
        // When temp calculation is enabled, each line records the quantity at pre-calculation time
        // and is flagged as pre-calculated. Unchanged lines (state 0) are marked as edited (state
        // 2) so setSale2 includes them.
        if (mGlobalVariable.getSystemvar(mActivity).getUse_Temp_Calculate()) {
            for (DmSaleDetail item : mListdetail) {
                if (item.getRowState() == 0) {
                    item.setRowState(2);
                }
                item.setQuantity_At_Temp(item.getQuantity());
                item.setTemp_Calculate(1);
            }
        }
        // Is_Temp 1 makes setValue restore these rates from the sale the next time the screen
        // opens.
        mSaleInfo.setIs_Temp(1);
        // Row state 1 is left as it is, and every other state becomes 2. This keeps a sale that is
        // still in state 1 from being downgraded to an edit.
        if (mSaleInfo.getRowState() != 1) {
            mSaleInfo.setRowState(2);
        }
        setValueToSaleInfo();
    }

    private void preparePayment() {
        // The same row state rule as for the pre-calculation applies, but lines and Is_Temp are
        // left untouched.
        if (mSaleInfo.getRowState() != 1) {
            mSaleInfo.setRowState(2);
        }
        setValueToSaleInfo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                ((TableDetailActivity) mActivity).disPlayOrderInTable();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public static PaymentFragment newInstance(CartBussiness cartBussiness, DmTable dmTable, int isMultiNumber, String sessionID, String areaID, String tableID) {
        PaymentFragment fragment = new PaymentFragment();
        fragment.mCartBussiness = cartBussiness;
        // The bill number, line list and sale header are taken from the cart once. The fragment
        // then works on the same line list and sale objects as the cart.
        fragment.mNumberBill = cartBussiness.getCurrentBillNumber();
        fragment.mListdetail = cartBussiness.getSaleDetails();
        fragment.mSaleInfo = cartBussiness.getSaleInfo();
        fragment.isMultiNumber = isMultiNumber;
        fragment.sessionID = sessionID;
        fragment.areaIdPrint = areaID;
        fragment.tableIdPrint = tableID;
        fragment.dmTable = dmTable;
        return fragment;
    }

    protected void validPriceAndQuantity() {
        // The local totals shadow the field. The field is written only at the end, so a partial
        // loop never leaves a half sum in it.
        double totalAmount = 0;
        double totalQuantity = 0;
        for (DmSaleDetail item : mListdetail) {
            // bill number 0 means all bills; deleted rows (state 3) are skipped
            if ((mNumberBill == 0 || item.getNumber() == mNumberBill) && item.getRowState() != 3) {
                totalAmount = totalAmount + item.getAmount();
                totalQuantity += item.getQuantity();
            }
        }
        mCartQuantity.setText(FormatNumberUtil.fmt(totalQuantity));
        mSubTotal.setText(FormatNumberUtil.formatCurrency(totalAmount));
        this.totalAmount = totalAmount;
    }

    private void initPayment() {
        // A null card list from the system settings leaves the grid empty. Otherwise the methods
        // are copied into this fragment's own list.
        mListPaymentMetholds.clear();
        if (mGlobalVariable.getSystemvar(mActivity).getLstCardInfo() != null) {
            mListPaymentMetholds.addAll(mGlobalVariable.getSystemvar(mActivity).getLstCardInfo());
        }

        mPaymentMetholdAdapter = new PaymentMetholdAdapter(mActivity, mListPaymentMetholds, new PayMetholdHolder.OnItemRecyle() {
            @Override
            public void onItemClick(CardInfo item) {
                // Tapping a method sends a charge check for that card id, using the current pay
                // amount.
                checkChargeResult(item);
            }
        });
        mRecyclerView.setAdapter(mPaymentMetholdAdapter);
        mPaymentMetholdAdapter.notifyDataSetChanged();
    }

    private void checkChargeResult(CardInfo item) {
        WSRestFull mWSRestFull = new WSRestFull(mActivity);

        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        // The request carries the sale key, the POS configuration JSON, the card id and the pay
        // amount. On error the dialog is dismissed and a network error toast is shown.
        mWSRestFull.checkChargeResult(mSaleInfo.getPr_Key(), mGlobalVariable.getSystemvar(mActivity).getPosConfig().getJson(), item.getId(), getPayAmount(), new Response.Listener<ChargeResult>() {

            @Override
            public void onResponse(ChargeResult response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                ToastUtil.makeText(mActivity, R.string.error_network2);
            }
        });
    }

    private void checkShift() {
        WSRestFull mWSRestFull = new WSRestFull(mActivity);
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);

        // Going through BigDecimal prints the shift id without exponent notation. For example,
        // 12345678.0 becomes "12345678", where plain double concatenation would give
        // "1.2345678E7".
        String mShiftID = "" + new BigDecimal(mGlobalVariable.getShiftID().doubleValue()).toPlainString();
        mWSRestFull.checkShift(mShiftID, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                // Any reply other than the exact text "true" only dismisses the dialog, so the
                // payment is silently not sent.
                if ("true".equals(response))
                    setSale2(1, "", "", -1);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                ToastUtil.makeText(mActivity, R.string.error_network2);
            }
        });
    }

    private void setSale2(final int mTypeSale, String amount, String card, int machineID) {
        // Lines come from the cart's setSale2 view rather than from mListdetail. The payment
        // methods recorded in the cart are sent along with them.
        ArrayList<DmSaleDetail> mListdetailTemp = mCartBussiness.getSaleDetailsForSetSale2();
        ArrayList<DmSalePaymentMethod> mArrayPaymentMethods = mCartBussiness.getmDmSalePaymentMethods();
        ArrayList<DmSaleDetail> mListdetailSend = new ArrayList<>();
        int count = 0;
        for (int i = 0; i < mListdetailTemp.size(); i++) {
            // Only lines whose row state is non-zero (added, edited or deleted) are sent, unless
            // the sale is being moved, in which case every line is sent.
            if (mListdetailTemp.get(i).getRowState() != 0
                    || mSaleInfo.getMove()) {
                mListdetailSend.add(mListdetailTemp.get(i));
                count += 1;
            }
        }

        WSRestFull mWSRestFull = new WSRestFull(mActivity);
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        // count is the number of lines sent and the next argument is the full line count, which
        // lets the server tell a partial list from a full one. Amount, card and machine id are
        // sent as the empty or -1 values supplied by callers.
        mWSRestFull.setSale2(mSaleInfo, mListdetailSend, mArrayPaymentMethods, mActivity, count, mListdetailTemp.size(),
                getSaleActionType(mTypeSale), mNumberBill,
                dmTable.getTableId(), tableIdPrint, areaIdPrint, amount, card, machineID, isMultiNumber,
                0, sessionID, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                Log.d(TAG, "Response " + response);
                onSetSaleSuccess(mTypeSale, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Log.d(TAG, "error " + error.getMessage());
                // Network failures show the error message in a one-button dialog instead of a
                // toast, so the user must acknowledge them.
                DialogYesNo mDialog = DialogYesNo.newInstance(mActivity, null, error.getMessage());
                mDialog.setOneButton();
                mDialog.show();
            }
        });
    }

    private void onSetSaleSuccess(final int mTypeSale, String response) {
        // Gson returns null for a response with no JSON value, which is reported with the toast
        // below. A parsed result with result false shows the server message, or a generic
        // close-table error when the message is empty.
        SetSaleResult2 mSetSaleResult = new Gson().fromJson(response, SetSaleResult2.class);
        if (mSetSaleResult == null) {
            ToastUtil.makeText(mActivity, "Set Sale reponse not correct!");
        } else if (!mSetSaleResult.getResult()) {
            String message = getString(R.string.closetable_error);
            if (!TextUtils.isEmpty(mSetSaleResult.getMessage())) {
                message = mSetSaleResult.getMessage();
            }
            DialogYesNo mDialog = DialogYesNo.newInstance(mActivity, null, message);
            mDialog.setOneButton();
            mDialog.show();
        } else {
            // On success the cart lines are replaced by the server's copy before leaving the
            // screen, so row states and keys match what was saved.
            mCartBussiness.reloadSaleDetails(mSetSaleResult.getSaleDetails());
            if (mSetSaleResult != null) {
                // Both payment (1) and pre-calculation (2) return to the table list, using the
                // tablet or phone activity depending on the device.
                switch (mTypeSale) {
                    case 1:
                        if (App.getInstance().isTablet()) {
                            startActivity(new Intent(mActivity, TableListTabletActivity.class));
                        } else {
                            startActivity(new Intent(mActivity, TableListActivity.class));
                        }

                        break;
                    case 2:
                        if (App.getInstance().isTablet()) {
                            startActivity(new Intent(mActivity, TableListTabletActivity.class));
                        } else {
                            startActivity(new Intent(mActivity, TableListActivity.class));
                        }

                        break;
                }
            }
        }
    }

    private int getSaleActionType(int mTypeSale) {
        // Type 3 is sent to the server as action 0, and every other type is passed through
        // unchanged. The callers shown here pass only 1 or 2.
        if (mTypeSale == 3) {
            return 0;
        } else {
            return mTypeSale;
        }
    }
}
