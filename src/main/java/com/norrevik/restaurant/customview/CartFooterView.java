/*
 * Builds and drives the cart's price summary footer: subtotal, discount, voucher, service charge
 * and VAT rows plus a sale note field, all read from and written to a shared CartBussiness. Either
 * constructor binds the views, then initView attaches the click and text listeners and initData
 * paints the current amounts. A click on a row passes the lock flag and, for discount, service
 * charge and VAT, system locks and user permissions. It may first ask to drop an applied voucher,
 * then opens a dialog. Each dialog callback stores the new value in CartBussiness, repaints
 * through initData and calls validPriceAndQuantity on the OrderCartFragment.
 */
package com.norrevik.restaurant.customview;

import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.restaurant.App;
import com.norrevik.restaurant.GA;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.bussiness.CartBussiness;
import com.norrevik.restaurant.fragment.OrderCartFragment;
import com.norrevik.restaurant.fragment.dialog.DialogAddDiscountFragment;
import com.norrevik.restaurant.fragment.dialog.DialogAddVoucherFragment;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;

public class CartFooterView {
    /**
     * Used both as the log tag and as the fragment manager tag for every dialog this footer shows.
     */
    private String TAG = CartFooterView.class.getName();

    private View mRoot;
    protected BaseActivity mActivity;
    protected OrderCartFragment mFragment;
    protected TextView mDiscountTitle, mVatTitle, mServiceChargeTitle;
    protected TextView mSubTotal, mDiscount, mVat, mServiceCharge;
    protected EditText mSaleNote;
    protected View mLayoutVat, mLayoutDiscount, mLayoutServiceCharge;
    protected TextView mVoucher;
    protected TextView mAmountVoucher;
    protected View mLayoutVoucher;
    /**
     * Shared cart state; every dialog callback writes its result here before the footer is
     * repainted from it.
     */
    private CartBussiness mCartBussiness;
    private GlobalVariable mGlobalVariable;

    /**
     * Checked at the start of each of the four row click listeners, which only show a toast while
     * it is true; the note field is not gated by it.
     */
    private boolean isLockCart = false;

    /**
     * Binds to an already inflated footer view, which must contain every id looked up below.
     * initView runs before initData so the note TextWatcher already exists when initData puts the
     * saved note into the field.
     */
    public CartFooterView(View itemView, BaseActivity activity, OrderCartFragment oCFragment, CartBussiness cartBusiness) {
        mActivity = activity;
        mFragment = oCFragment;
        mRoot = itemView;
        mCartBussiness = cartBusiness;
        mGlobalVariable = App.getInstance().getmGlobalVariable();
        mDiscountTitle = (TextView) mRoot.findViewById(R.id.discount_label);
        mVatTitle = (TextView) mRoot.findViewById(R.id.vat_label);
        mServiceChargeTitle = (TextView) mRoot.findViewById(R.id.service_charge_label);
        mSubTotal = (TextView) mRoot.findViewById(R.id.amount_subtotal_label);
        mDiscount = (TextView) mRoot.findViewById(R.id.amount_discount_label);
        mVat = (TextView) mRoot.findViewById(R.id.amount_vat_label);
        mServiceCharge = (TextView) mRoot.findViewById(R.id.amount_service_charge_label);
        mSaleNote = (EditText) mRoot.findViewById(R.id.edt_note);
        mVoucher = (TextView) mRoot.findViewById(R.id.voucher_label);
        mAmountVoucher = (TextView) mRoot.findViewById(R.id.amount_voucher_label);
        mLayoutVat = mRoot.findViewById(R.id.layout_vat);
        mLayoutDiscount = mRoot.findViewById(R.id.layout_discount);
        mLayoutVoucher = mRoot.findViewById(R.id.layout_voucher);
        mLayoutServiceCharge = mRoot.findViewById(R.id.layout_service_charge);
        initView();
        initData();
    }

    /**
     * Inflates its own footer from include_sub_price_ship_view with no parent, so the caller has
     * to attach getView() to a container itself.
     */
    public CartFooterView(BaseActivity act, OrderCartFragment oCFragment, CartBussiness cartBusiness) {
        mActivity = act;
        mFragment = oCFragment;
        mRoot = act.getLayoutInflater().inflate(R.layout.include_sub_price_ship_view, null);
        mCartBussiness = cartBusiness;
        mGlobalVariable = App.getInstance().getmGlobalVariable();
        mDiscountTitle = (TextView) mRoot.findViewById(R.id.discount_label);
        mVatTitle = (TextView) mRoot.findViewById(R.id.vat_label);
        mServiceChargeTitle = (TextView) mRoot.findViewById(R.id.service_charge_label);
        mSubTotal = (TextView) mRoot.findViewById(R.id.amount_subtotal_label);
        mDiscount = (TextView) mRoot.findViewById(R.id.amount_discount_label);
        mVat = (TextView) mRoot.findViewById(R.id.amount_vat_label);
        mVoucher = (TextView) mRoot.findViewById(R.id.voucher_label);
        mServiceCharge = (TextView) mRoot.findViewById(R.id.amount_service_charge_label);
        mSaleNote = (EditText) mRoot.findViewById(R.id.edt_note);
        mAmountVoucher = (TextView) mRoot.findViewById(R.id.amount_voucher_label);
        mLayoutVat = mRoot.findViewById(R.id.layout_vat);
        mLayoutDiscount = mRoot.findViewById(R.id.layout_discount);
        mLayoutVoucher = mRoot.findViewById(R.id.layout_voucher);
        mLayoutServiceCharge = mRoot.findViewById(R.id.layout_service_charge);
        initView();
        initData();
    }

    /**
     * Opens the service charge dialog seeded with the current rate; unlike the discount dialogs it
     * passes 0 instead of the cart total as the third argument.
     */
    private void addServiceCharge() {
        DialogAddDiscountFragment.newInstance(DialogAddDiscountFragment.TYPE_SERVICE_CHARGE, mCartBussiness.getmTmpServiceCharge(), 0,
                new DialogAddDiscountFragment.OnAddDiscount() {
                    @Override
                    public void onAddDiscount(double disc) {
                        mCartBussiness.setmTmpServiceCharge(disc);
                        initData();
                        mFragment.validPriceAndQuantity();
                    }
                }).show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Offers two discount modes in a popup anchored to the discount row. The two are kept mutually
     * exclusive: the callback of each mode sets the other mode's value to 0 in CartBussiness.
     */
    private void addDiscount() {
        PopupMenu popup = new PopupMenu(mActivity, mLayoutDiscount, Gravity.CENTER);
        popup.getMenu().add(Menu.NONE, Menu.NONE, Menu.NONE, "Nhập chiết khấu theo %");
        popup.getMenu().add(Menu.NONE + 1, Menu.NONE + 1, Menu.NONE + 1, "Nhập chiết khấu theo vnđ");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The first item was added with id Menu.NONE (0) and the second with Menu.NONE +
                // 1, so any id other than 0 selects the amount-based dialog.
                if (item.getItemId() == Menu.NONE) {
                    // Seeded with the current rate and the cart total; the callback stores the
                    // rate and clears the extra2 amount before repainting.
                    DialogAddDiscountFragment.newInstance(DialogAddDiscountFragment.TYPE_DISCOUNT, mCartBussiness.getmTmpDiscount(), mCartBussiness.getTotalAmount(),
                            new DialogAddDiscountFragment.OnAddDiscount() {
                                @Override
                                public void onAddDiscount(double disc) {
                                    mCartBussiness.setmTmpDiscount(disc);
                                    mCartBussiness.setmTmpDiscountExtra2(0);
                                    initData();
                                    mFragment.validPriceAndQuantity();
                                }
                            }).show(mActivity.getSupportFragmentManager(), TAG);
                    Log.i(TAG, "Layout Service Chagre On Click");
                } else {

                    // Seeded with the current extra2 amount from getDiscountAmountExtra2 rather
                    // than the stored temporary value; the callback clears the rate and stores the
                    // amount.
                    DialogAddDiscountFragment.newInstance(DialogAddDiscountFragment.TYPE_CHIET_KHAU_VND, mCartBussiness.getDiscountAmountExtra2(), mCartBussiness.getTotalAmount(),
                            new DialogAddDiscountFragment.OnAddDiscount() {
                                @Override
                                public void onAddDiscount(double disc) {
                                    mCartBussiness.setmTmpDiscount(0);
                                    mCartBussiness.setmTmpDiscountExtra2(disc);
                                    initData();
                                    mFragment.validPriceAndQuantity();
                                }
                            }).show(mActivity.getSupportFragmentManager(), TAG);
                    Log.i(TAG, "Layout Service Chagre On Click");
                }
                // Returning false reports the click as unhandled to the popup; the chosen dialog
                // has already been shown by this point.
                return false;
            }
        });
        popup.show();

    }

    /**
     * Opens the VAT dialog seeded with the current rate, again with 0 as the third argument; the
     * callback stores the rate, repaints and revalidates.
     */
    private void addVat() {
        DialogAddDiscountFragment.newInstance(DialogAddDiscountFragment.TYPE_VAT, mCartBussiness.getmTmpVat(), 0,
                new DialogAddDiscountFragment.OnAddDiscount() {
                    @Override
                    public void onAddDiscount(double disc) {
                        mCartBussiness.setmTmpVat(disc);
                        initData();
                        mFragment.validPriceAndQuantity();
                    }
                }).show(mActivity.getSupportFragmentManager(), TAG);
        Log.i(TAG, "Layout VAT On Click");
    }

    public View getView() {
        return mRoot;
    }

    /**
     * Shows the subtotal, falling back to 0 when no CartBussiness was given, then wires the four
     * row listeners and the note watcher.
     */
    private void initView() {
        if (mCartBussiness != null) {
            mSubTotal.setText(FormatNumberUtil.formatCurrency(mCartBussiness.getTotalAmount()));
        } else {
            mSubTotal.setText(FormatNumberUtil.formatCurrency(0.0));
        }

        mLayoutDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLockCart) {
                    ToastUtil.makeText(mActivity, mActivity.getString(R.string.err_lock_cart));
                    return;
                }

                // Discount editing needs both the system discount lock to be off and the current
                // user to hold the discount permission; otherwise an analytics event is sent and a
                // toast shown.
                if (!mGlobalVariable.getSystemvar(mActivity).getLock_Discount_Payment() && mGlobalVariable.getCurrentUser(mActivity).getPermissionDiscountPayment()) {
                    // A bill already marked temporary is blocked when the system setting that
                    // locks changes after the temp bill is on.
                    if (mGlobalVariable.getSystemvar(mActivity).getLock_Membership_After_Temp() && mCartBussiness.isCurrentBillTemp()) {
                        ToastUtil.makeText(mActivity, mActivity.getString(R.string.noti_lock_membership_after_temp));
                        return;
                    }

                    // A non-empty Room_Id on the sale info marks an applied voucher, since the
                    // voucher listener stores the voucher id there. The voucher must be removed
                    // through DialogRemoveVoucher first; its callback repaints and only then opens
                    // the discount menu.
                    if (mCartBussiness.getSaleInfo() != null && !TextUtils.isEmpty(mCartBussiness.getSaleInfo().getRoom_Id())) {
                        mCartBussiness.DialogRemoveVoucher(mActivity.getString(R.string.remove_voucher), () -> {
                            initData();
                            addDiscount();
                        });
                    } else {
                        addDiscount();
                    }
                } else {
                    Utilities.countlyEvent(GA.EXCEPTION, "TONG_TIEN", "TONG_TIEN", "NO_PERMISSION", "");
                    ToastUtil.makeText(mActivity, mActivity.getString(R.string.noti_lock_discount_payment));
                }
            }
        });

        // Clicking the voucher row either offers to remove the applied voucher or, when none is
        // applied, opens the add voucher dialog.
        mLayoutVoucher.setOnClickListener(view -> {
            if (isLockCart) {
                ToastUtil.makeText(mActivity, mActivity.getString(R.string.err_lock_cart));
                return;
            }
            if (mCartBussiness.getSaleInfo() != null && !TextUtils.isEmpty(mCartBussiness.getSaleInfo().getRoom_Id())) {
                mCartBussiness.DialogRemoveVoucher(mActivity.getString(R.string.remove_voucher2), () -> {
                    initData();
                    mFragment.validPriceAndQuantity();
                });
            } else {
                DialogAddVoucherFragment.newInstance(mCartBussiness, voucherDiscountType -> {
                    // Only a result with both an amount and an is_before_vat flag is stored;
                    // otherwise nothing changes in the cart, but the footer is still repainted and
                    // revalidated below.
                    if (voucherDiscountType.getAmount() != null && voucherDiscountType.getIs_before_vat() != null) {

                        // Records the voucher id in Room_Id, which every other listener and
                        // initData read to detect an applied voucher.
                        mCartBussiness.getSaleInfo().setRoom_Id(voucherDiscountType.getVoucher_Id());
                        mCartBussiness.addSourceVoucher(voucherDiscountType.getSource_Fb_Id());
                        mCartBussiness.addPromotionIdAfterAddVoucher(voucherDiscountType.getVoucher_Campaign_Id());

                        // is_before_vat equal to 1 puts the amount into the extra2 discount and
                        // zeroes the coupon; any other value does the reverse. For example a
                        // voucher of 50000 with is_before_vat 1 leaves extra2 at 50000 and the
                        // coupon at 0.
                        if (voucherDiscountType.getIs_before_vat() == 1) {
                            mCartBussiness.setmTmpDiscountExtra2(voucherDiscountType.getAmount());
                            mCartBussiness.setmTmpCouponAmount(0);
                        } else {
                            mCartBussiness.setmTmpCouponAmount(voucherDiscountType.getAmount());
                            mCartBussiness.setmTmpDiscountExtra2(0);
                        }

                    }
                    initData();
                    mFragment.validPriceAndQuantity();
                }).show(mActivity.getSupportFragmentManager(), TAG);
            }
        });

        mLayoutServiceCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLockCart) {
                    ToastUtil.makeText(mActivity, mActivity.getString(R.string.err_lock_cart));
                    return;
                }
                // The system service charge lock is checked before the user permission, so it
                // blocks even users allowed to edit.
                if (mGlobalVariable.getSystemvar(mActivity).getLock_Service_Charge()) {
                    ToastUtil.makeText(mActivity, mActivity.getString(R.string.noti_lock_service_charge));
                    return;
                }
                // A null permission object does not block; only a present permission with editing
                // disallowed stops the click.
                if (mGlobalVariable.getCurrentUser(mActivity).getPermissionSerCharge() != null) {
                    if (!mGlobalVariable.getCurrentUser(mActivity).getPermissionSerCharge().isEditAllowed()) {
                        Utilities.countlyEvent(GA.EXCEPTION, "TONG_TIEN", "TONG_TIEN", "NO_PERMISSION", "");
                        ToastUtil.makeText(mActivity, mActivity.getString(R.string.noti_lock_service_charge_per));
                        return;
                    }
                }
                // As with the discount row, an applied voucher must be removed first, after which
                // the service charge dialog opens.
                if (mCartBussiness.getSaleInfo() != null && !TextUtils.isEmpty(mCartBussiness.getSaleInfo().getRoom_Id())) {
                    mCartBussiness.DialogRemoveVoucher(mActivity.getString(R.string.remove_voucher), () -> {
                        initData();
                        addServiceCharge();
                    });
                } else {
                    addServiceCharge();
                    Log.i(TAG, "Layout Discount On Click");
                }
            }
        });

        mLayoutVat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLockCart) {
                    ToastUtil.makeText(mActivity, mActivity.getString(R.string.err_lock_cart));
                    return;
                }
                // Same order of checks as the service charge row: system VAT lock, then the user's
                // VAT permission when one exists, then the voucher prompt.
                if (mGlobalVariable.getSystemvar(mActivity).getLock_Default_Vat()) {
                    ToastUtil.makeText(mActivity, mActivity.getString(R.string.noti_lock_default_vat));
                    return;
                }
                if (mGlobalVariable.getCurrentUser(mActivity).getPermissionDefVat() != null) {
                    if (!mGlobalVariable.getCurrentUser(mActivity).getPermissionDefVat().isEditAllowed()) {
                        Utilities.countlyEvent(GA.EXCEPTION, "TONG_TIEN", "TONG_TIEN", "NO_PERMISSION", "");
                        ToastUtil.makeText(mActivity, mActivity.getString(R.string.noti_lock_service_vat_per));
                        return;
                    }
                }
                if (mCartBussiness.getSaleInfo() != null && !TextUtils.isEmpty(mCartBussiness.getSaleInfo().getRoom_Id())) {
                    mCartBussiness.DialogRemoveVoucher(mActivity.getString(R.string.remove_voucher), () -> {
                        initData();
                        addVat();
                    });
                } else
                    addVat();
            }

        });

        mSaleNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the whole text into the sale info's note on every edit, so the note needs
                // no separate save step; initData setting the stored note also fires this.
                mCartBussiness.getSaleInfo().setNote(s.toString());
            }
        });
    }

    /**
     * Repaints every row from CartBussiness. The voucher and discount rows are first reset to
     * their empty add state, then filled in by whichever branch matches the stored values.
     */
    protected void initData() {
        // If reading the total throws, the subtotal shows 0 instead.
        try {
            mSubTotal.setText(FormatNumberUtil.formatCurrency(mCartBussiness.getTotalAmount()));
        } catch (Exception ignored) {
            mSubTotal.setText(FormatNumberUtil.formatCurrency(0.0));
        }
        mVoucher.setText(mActivity.getString(R.string.voucher));
        mAmountVoucher.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_add_round_white_gray, 0);
        mAmountVoucher.setText("");
        mDiscount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_round_white_gray, 0, 0, 0);
        mDiscount.setText("");
        // Voucher applied: its id is appended to the voucher title, and the row it shows depends
        // on whether it was stored as a coupon or as the extra2 amount.
        if (mCartBussiness.getSaleInfo() != null && !TextUtils.isEmpty(mCartBussiness.getSaleInfo().getRoom_Id())) {
            mVoucher.setText(mActivity.getString(R.string.voucher) + " (" + mCartBussiness.getSaleInfo().getRoom_Id() + ")");
            // Coupon amount 0 means the voucher went into extra2, so extra2 is shown negated on
            // the voucher row with a delete icon, and any other discount amount is shown on the
            // discount row.
            if (mCartBussiness.getCouponAmount() == 0) {
                mAmountVoucher.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_add_round_white_gray, 0);
                mAmountVoucher.setText("");
                if (mCartBussiness.getDiscountAmountExtra2() > 0) {
                    mAmountVoucher.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_delete, 0);
                    mAmountVoucher.setText(FormatNumberUtil.formatCurrency(-mCartBussiness.getDiscountAmountExtra2()));
                }
                if (mCartBussiness.getDiscountAmount() > 0) {
                    mDiscount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mDiscount.setText(FormatNumberUtil.formatCurrency(-mCartBussiness.getDiscountAmount()));
                }
            } else {
                // A coupon amount is shown negated on the voucher row, and any extra2 amount moves
                // to the discount row.
                mAmountVoucher.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_delete, 0);
                mAmountVoucher.setText(FormatNumberUtil.formatCurrency(-mCartBussiness.getCouponAmount()));
                if (mCartBussiness.getDiscountAmountExtra2() > 0) {
                    mDiscount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mDiscount.setText(FormatNumberUtil.formatCurrency(-mCartBussiness.getDiscountAmountExtra2()));
                }
            }
        } else {
            mAmountVoucher.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_add_round_white_gray, 0);
            mAmountVoucher.setText("");
            // No voucher and no percentage: the discount row shows the extra2 amount when there is
            // one, else the add icon.
            if (mCartBussiness.getmTmpDiscount() == 0) {
                mDiscount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_round_white_gray, 0, 0, 0);
                mDiscount.setText("");
                mDiscountTitle.setText(R.string.chiet_khau);
                if (mCartBussiness.getDiscountAmountExtra2() > 0) {
                    // An amount discount larger than the subtotal is dropped and the footer
                    // repainted; for example a subtotal of 100000 with extra2 of 150000 sets
                    // extra2 to 0 and calls initData again.
                    if (mCartBussiness.getTotalAmount() < mCartBussiness.getDiscountAmountExtra2()) {
                        mCartBussiness.setmTmpDiscountExtra2(0);
                        initData();
                        return;
                    }

                    mDiscount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mDiscount.setText(FormatNumberUtil.formatCurrency(-mCartBussiness.getDiscountAmountExtra2()));

                }
            } else {
                // A percentage discount shows the computed discount amount negated, and
                // setDiscountLabel adds the rate to the title.
                mDiscountTitle.setText(R.string.chiet_khau);
                mDiscount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mDiscount.setText(FormatNumberUtil.formatCurrency(-mCartBussiness.getDiscountAmount()));
                setDiscountLabel();
            }
        }

        // A zero service charge rate shows the add icon and a plain title; otherwise the computed
        // amount is shown and setServiceChargeLabel adds the rate.
        if (mCartBussiness.getmTmpServiceCharge() == 0) {
            mServiceCharge.setText("");
            mServiceCharge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_round_white_gray, 0, 0, 0);
            mServiceChargeTitle.setText(mActivity.getString(R.string.phi_dich_vu));
        } else {
            String title = mActivity.getString(R.string.phi_dich_vu);
            mServiceChargeTitle.setText(title);
            mServiceCharge.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mServiceCharge.setText(FormatNumberUtil.formatCurrency(mCartBussiness.getServiceChargeAmount()));
            setServiceChargeLabel();
        }

        // Same pattern for VAT: zero rate shows the add icon, any other rate shows the computed
        // VAT amount and a title with the rate.
        if (mCartBussiness.getmTmpVat() == 0) {
            mVat.setText("");
            mVat.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_round_white_gray, 0, 0, 0);
            mVatTitle.setText(mActivity.getString(R.string.vat));
        } else {
            mVatTitle.setText(mActivity.getString(R.string.vat));
            mVat.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mVat.setText(FormatNumberUtil.formatCurrency(mCartBussiness.getVatAmount()));
            setVatLabel();

        }

        // The note field is only overwritten when a saved note exists, so an empty saved note
        // leaves the field text as it is.
        String saleNote = mCartBussiness.getSaleInfo().getNote();
        if (!TextUtils.isEmpty(saleNote))
            mSaleNote.setText(saleNote);
    }

    /**
     * Makes the four row click listeners show the lock toast instead of opening dialogs, until
     * unLockCart is called.
     */
    public void lockCart() {
        isLockCart = true;
    }

    public void unLockCart() {
        isLockCart = false;
    }

    /**
     * Public entry for callers to repaint the footer after changing the cart elsewhere.
     */
    public void refresh() {
        initData();
    }

    /**
     * Appends the stored discount rate times 100 to the title, wrapped by getHtmlColorString and
     * parsed with Html.fromHtml; a rate of 0.1 gives the suffix (-10%). A rate of 0 or less leaves
     * the plain title.
     */
    protected void setDiscountLabel() {
        StringBuilder title = new StringBuilder();
        title.append(mActivity.getResources().getString(R.string.chiet_khau));
        if (mCartBussiness.getmTmpDiscount() > 0)
            title.append(Utilities.getHtmlColorString("(-" + FormatNumberUtil.getStringFromDecimalNumber(mCartBussiness.getmTmpDiscount() * 100) + "%)"));
        mDiscountTitle.setText(Html.fromHtml(title.toString()));
    }

    /**
     * Same construction for the service charge title with a plus sign, so 0.05 gives (+5%).
     */
    protected void setServiceChargeLabel() {
        StringBuilder title = new StringBuilder();
        title.append(mActivity.getResources().getString(R.string.service_charge));
        if (mCartBussiness.getmTmpServiceCharge() > 0)
            title.append(Utilities.getHtmlColorString("(+" + FormatNumberUtil.getStringFromDecimalNumber(mCartBussiness.getmTmpServiceCharge() * 100) + "%)"));
        mServiceChargeTitle.setText(Html.fromHtml(title.toString()));
    }

    /**
     * Same construction for the VAT title; a rate of 0.1 gives (+10%).
     */
    protected void setVatLabel() {
        StringBuilder title = new StringBuilder();
        title.append(mActivity.getResources().getString(R.string.vat));
        if (mCartBussiness.getmTmpVat() > 0)
            title.append(Utilities.getHtmlColorString("(+" + FormatNumberUtil.getStringFromDecimalNumber(mCartBussiness.getmTmpVat() * 100) + "%)"));
        mVatTitle.setText(Html.fromHtml(title.toString()));
    }

}
