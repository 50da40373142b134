/*
 * Shows a dialog for editing one sale line: quantity, the step used by the add and subtract
 * buttons, unit price, discount percentage, note, order number and a list of accompanying "eat
 * with" items. newInstance copies the line's starting values into working fields, and
 * onActivityCreated fills the views and attaches the listeners and text watchers. The watchers
 * keep those fields current and enforce limits on quantity, step and discount. On save the fields
 * are written back into the same DmSaleDetail object, its row state is marked as changed, and the
 * OnSaveSaleDetail callback receives the line, the eat-with items that have a positive quantity,
 * usingHalf and any new order number.
 */
package com.norrevik.restaurant.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.bussiness.CheckOffItemBussiness;
import com.norrevik.restaurant.customview.NumberKeyBoardView;
import com.norrevik.restaurant.customview.NumberTextWatcher;
import com.norrevik.restaurant.dialog.DialogYesNo;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.holder.SubItemFoodHolder;
import com.norrevik.restaurant.model.DmItemFood;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.model.ItemChemical;
import com.norrevik.restaurant.util.ConvertUtil;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.SharedPref;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;

import java.util.ArrayList;

public class DialogEditSaleDetailO2OFragment extends BaseDialogFragment {

    /**
     * Used as the log tag and as the fragment-manager tag when the eat-with dialog is shown.
     */
    protected final String TAG = getClass().getSimpleName();
    private DmTable mTable;
    private EditText mOrderNumber, mEdtPlusNumber;
    private DmSaleDetail mDmSaleDetail;
    private EditText mSaleNoteText, mPriceText, mDiscountText, mQuantity;
    private OnSaveSaleDetail mOnSaveSaleDetail;
    private GlobalVariable mGlobalVariable;
    /**
     * Not read by this dialog; it is handed back unchanged through the save callback.
     */
    private int usingHalf = 0;
    private TextView mTvShowDialogEatWith;
    /**
     * Accompanying items built by initSubFood. The same list object is handed to
     * DialogEatWithFragment and is filtered by quantity on save.
     */
    private ArrayList<DmSaleDetail> mListEatWith = new ArrayList<>();
    private LayoutInflater inflater;
    private View mViewSubFood;
    private LinearLayout mContenttSub;
    private View mAdd, mSub, mQuickNote;
    private View seperator;
    private TextInputLayout mWrapperPrice, mWrapperDiscount, mWrapperOrderNumber, mWrapperSaleNote;
    private CheckOffItemBussiness mCheckOffItemBussiness;

    /**
     * Working copies that the watchers edit and setValueToSaleDetail writes back. discountValue is
     * a fraction (0.15 means 15%) while the discount field shows a percentage. mPlusNumber is the
     * step for the add and subtract buttons and starts at 1.
     */
    private double priceValue = 0, quantityValue = 0, discountValue = 0, mPlusNumber = 1;
    /**
     * -1 means the order number is unchanged. It is set only in setValueToSaleDetail, when the
     * typed number differs from the line's number.
     */
    private int mUpdateNumber = -1;
    private String noteValue = "";

    /**
     * Sets the fields directly rather than through an arguments bundle. getValueFromSaleDetail
     * reads from the detail at once, so mDmSaleDetail must not be null.
     */
    public static DialogEditSaleDetailO2OFragment newInstance(DmTable mTable,
                                                              DmSaleDetail mDmSaleDetail,
                                                              OnSaveSaleDetail mOnSaveSaleDetail,
                                                              int usingHalf, CheckOffItemBussiness mCheckOffItemBussiness) {
        DialogEditSaleDetailO2OFragment mDiaEdSDetail = new DialogEditSaleDetailO2OFragment();

        mDiaEdSDetail.mTable = mTable;
        mDiaEdSDetail.mDmSaleDetail = mDmSaleDetail;
        mDiaEdSDetail.getValueFromSaleDetail(mDmSaleDetail);
        mDiaEdSDetail.mOnSaveSaleDetail = mOnSaveSaleDetail;
        mDiaEdSDetail.usingHalf = usingHalf;
        mDiaEdSDetail.mCheckOffItemBussiness = mCheckOffItemBussiness;
        return mDiaEdSDetail;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTheme();
        // The inflater obtained below is the one passed to each SubItemFoodHolder in
        // initViewSubFood.
        mGlobalVariable = App.getInstance().getmGlobalVariable();
        inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    protected int getItemLayout() {
        return R.layout.popup_edit_saledetail_o2o;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mClose, mSave, mTitle and mNumberKeyBoardView are not declared in this class, so they
        // come from BaseDialogFragment and are bound here.
        View view = inflater.inflate(getItemLayout(), null);
        mNumberKeyBoardView = new NumberKeyBoardView(view.findViewById(R.id.number_keyboard));

        mClose = view.findViewById(R.id.page_header_close);
        mSave = view.findViewById(R.id.page_header_more);
        mTitle = view.findViewById(R.id.page_header_text);

        mQuantity = view.findViewById(R.id.quantity);
        mSaleNoteText = view.findViewById(R.id.sale_note_detail);
        mWrapperSaleNote = view.findViewById(R.id.wrapt_salenote);
        mWrapperPrice = view.findViewById(R.id.input_layout_price);
        mWrapperDiscount = view.findViewById(R.id.input_layout_discount);
        mWrapperOrderNumber = view.findViewById(R.id.wrapt_bill_number);
        mPriceText = view.findViewById(R.id.input_price);
        mDiscountText = view.findViewById(R.id.input_discount_value);
        mViewSubFood = view.findViewById(R.id.content_sub_item);
        mContenttSub = view.findViewById(R.id.content_sub);
        mEdtPlusNumber = view.findViewById(R.id.input_plus_number);
        mOrderNumber = view.findViewById(R.id.bill_number);
        seperator = view.findViewById(R.id.view_seperator);
        mTvShowDialogEatWith = view.findViewById(R.id.show_dialog_eat_with);
        mAdd = view.findViewById(R.id.add);
        mSub = view.findViewById(R.id.sub);
        mQuickNote = view.findViewById(R.id.quicknote);
        mTitle = view.findViewById(R.id.page_header_text);
        mNumberKeyBoardView.showHideKey(false);
        mNumberKeyBoardView.showDotKey(true);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters. initDataView attaches the watchers, so checkQuantity's text write
        // then runs the quantity rules. initSubFood fills mListEatWith before initViewSubFood
        // renders it and decides whether the eat-with section is visible.
        super.onActivityCreated(savedInstanceState);
        initDataView();
        checkQuantity();
        initSubFood();
        initViewSubFood();

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "Resume");
    }

    private void initDataView() {
        try {
            // Stays hidden unless initViewSubFood finds at least one accompanying item.
            mTvShowDialogEatWith.setVisibility(View.GONE);
            Utilities.setUnderLine(mTvShowDialogEatWith);
            mTvShowDialogEatWith
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // The callback ignores its eatWiths argument and re-renders from
                            // mListEatWith, the list object passed to the dialog as the last
                            // argument.
                            DialogEatWithFragment mDialogEatWithFragment = DialogEatWithFragment
                                    .newInstance(
                                            mTable,
                                            new DialogEatWithFragment.OnSelectEatWithListener() {

                                                @Override
                                                public void onSelectedEatWiths(
                                                        ArrayList<DmSaleDetail> eatWiths) {
                                                    initViewSubFood();
                                                }
                                            }, mListEatWith);
                            mDialogEatWithFragment.show(mActivity
                                    .getSupportFragmentManager(), TAG);
                        }
                    });

            // A null description shows an empty title.
            if (mDmSaleDetail.getDescription() != null) {
                mTitle.setText(mDmSaleDetail.getDescription());
            } else {
                mTitle.setText("");
            }

            mClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dismiss();
                }
            });
            mSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "ON SAVE SALEDETAIL =============" + mUpdateNumber);
                    // The discount field is converted into discountValue before
                    // setValueToSaleDetail compares it with the stored discount.
                    setTypeDiscountRate();
                    if (mOnSaveSaleDetail != null) {
                        ArrayList<DmSaleDetail> list = new ArrayList<>();
                        // Only eat-with items with a positive quantity are sent, each tagged with
                        // this line's item id as its parent and with its image cleared. For
                        // example, items with quantities 0, 2 and 1 give a list of two.
                        for (DmSaleDetail saleDetail : mListEatWith) {
                            if (saleDetail.getQuantity() > 0) {
                                saleDetail.setParent_Item_Id(mDmSaleDetail.getItem_Id());
                                saleDetail.setGetItemImage(null);
                                list.add(saleDetail);
                            }
                        }
                        // Writes the edited values into mDmSaleDetail and may set mUpdateNumber,
                        // so it must run before the callback that passes both on.
                        setValueToSaleDetail();
                        Log.i(TAG, "ON SAVE SALEDETAIL =============" + mUpdateNumber);
                        mOnSaveSaleDetail.onSaveSaleDetail(mDmSaleDetail, list, usingHalf, mUpdateNumber);
                    }
                    // The dialog closes even when no callback was set.
                    dismiss();
                }
            });
            // With no chemicals there is nothing to choose, so the quick-note button is hidden.
            if (mDmSaleDetail.getListChemical().size() == 0) {
                mQuickNote.setVisibility(View.GONE);
            }
            mQuickNote.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    showMuilChoiceQuicNote();

                }
            });
            mAdd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For example, quantity 2 with step 0.5 becomes 2.5. checkQuantity writes it
                    // to the field, and the quantity watcher then applies its limits and
                    // permission checks.
                    quantityValue += mPlusNumber;
                    checkQuantity();
                }

            });

            mSub.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For example, quantity 1 with step 2 would be -1 and is clamped to 0.
                    quantityValue -= mPlusNumber;
                    if (quantityValue < 0)
                        quantityValue = 0;
                    checkQuantity();
                }

            });
            // These helpers are not defined in this class. Each field is routed either to the
            // on-screen number pad or to the normal keyboard.
            setListenerForNumberpadEditText(mQuantity);
            setListenerForNumberpadEditText(mEdtPlusNumber);
            setListenerForKeyboardEditText(mSaleNoteText);
            setListenerForNumberpadEditText(mPriceText);
            setListenerForNumberpadEditText(mDiscountText);
            setListenerForNumberpadEditText(mOrderNumber);

            mWrapperPrice.setHint(mActivity.getString(R.string.price) + "(" + mActivity.getString(R.string.currency_symbol) + ")");
            mWrapperDiscount.setHint(mActivity.getString(R.string.giam_gia) + "(%)");

            mPriceText.setText(FormatNumberUtil.formatCurrency(priceValue));
            // The stored fraction is shown as a percentage, so 0.15 appears as 15.
            mDiscountText.setText(FormatNumberUtil.fmt(discountValue * 100));
            mOrderNumber.setText(mDmSaleDetail.getNumber() + "");
            // When the system setting locks notes after ordering, the note cannot be focused on
            // any line whose row state is not 1.
            if (mGlobalVariable.getSystemvar(mActivity).getLock_Note_After_Order() && mDmSaleDetail.getRowState() != 1) {
                mSaleNoteText.setFocusable(false);
            }
            // Records the quantity the line had when the dialog opened, before any watcher can
            // change it.
            mDmSaleDetail.setOQuantityForTopping(mDmSaleDetail.getQuantity());
            mQuantity.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs for every text change, including those caused by checkQuantity and the
                    // add and subtract buttons.
                    double quantity = FormatNumberUtil
                            .getDecimalNumberFromString(s.toString());

                    SharedPref pref = new SharedPref(mActivity);
                    // With KEY_EMPTY_FOOD set, raising the quantity above the original quantity of
                    // an item marked off is refused. A warning is shown, the field reverts to the
                    // line's stored quantity, and changeQuantity is skipped. For example, original
                    // 2 typed as 3 goes back to 2.
                    if (pref.getBoolean("KEY_EMPTY_FOOD", false)) {
                        /* chỉ check hết khi tăn số lượng lên */
                        if (mCheckOffItemBussiness != null && (quantity > mDmSaleDetail.getOQuantity() && mCheckOffItemBussiness.isItemOff(mDmSaleDetail.getItem_Id()))) {
                            String mes = getString(R.string.item_is_off).replace("#item_name", mDmSaleDetail.getItemName());
                            DialogYesNo dialogYesNo = DialogYesNo.newInstance(mActivity, App.getInstance().getString(R.string.warning), mes);
                            dialogYesNo.setOneButton();
                            dialogYesNo.show();
                            // set lại value cũ
                            addValueAndResetListenerForQuantity(mDmSaleDetail.getQuantity(), this);
                            return;
                        }
                        // Limits the quantity to the range 0 to 9999, so 12000 becomes 9999. The
                        // reset helper detaches this watcher while it writes, so the clamp does
                        // not run this watcher again.
                        if (quantity < 0) {
                            quantity = 0;
                            addValueAndResetListenerForQuantity(quantity, this);
                        } else if (quantity > 9999) {
                            quantity = 9999;
                            addValueAndResetListenerForQuantity(quantity, this);
                        }
                        changeQuantity(quantity, this);
                    } else {
                        // Without the flag the clamp runs first, and the off-item warning is only
                        // informational: the higher quantity is kept and passed to changeQuantity.
                        if (quantity < 0) {
                            quantity = 0;
                            addValueAndResetListenerForQuantity(quantity, this);
                        } else if (quantity > 9999) {
                            quantity = 9999;
                            addValueAndResetListenerForQuantity(quantity, this);
                        }
                        if (mCheckOffItemBussiness != null && (quantity > mDmSaleDetail.getOQuantity() && mCheckOffItemBussiness.isItemOff(mDmSaleDetail.getItem_Id()))) {
                            String mes = getString(R.string.item_is_off).replace("#item_name", mDmSaleDetail.getItemName());
                            DialogYesNo dialogYesNo = DialogYesNo.newInstance(mActivity, App.getInstance().getString(R.string.warning), mes);
                            dialogYesNo.setOneButton();
                            dialogYesNo.show();
                        }
                        changeQuantity(quantity, this);
                    }
                }
            });
            if ((mDmSaleDetail.getPackage_Id().equals("") || mDmSaleDetail.getFix() != 1) && mDmSaleDetail.getIs_Gift() != 1 && mDmSaleDetail.getIs_Service() != 1) {
                mDmSaleDetail.getPrinted_Label();
            }
            Log.i(TAG, "============PRICE_CHANGE========" + mDmSaleDetail.getPriceChange());
            // The price cannot be focused if price changes are disabled for the line, the user
            // lacks the discount permission, the line is a fixed package item, or it is a gift or
            // a service.
            if ((mDmSaleDetail.getPriceChange() == 0) || !mGlobalVariable.getCurrentUser(mActivity).getPermissionDiscount()
                    || (!mDmSaleDetail.getPackage_Id().equals("") && mDmSaleDetail.getFix() == 1) || mDmSaleDetail.getIs_Gift() == 1 || mDmSaleDetail.getIs_Service() == 1) {
                mPriceText.setFocusable(false);
            }
            // The discount is locked on the same user-permission, fixed-package and gift
            // conditions, and also when the line disallows discounts. Service lines are not
            // checked here.
            if (!mGlobalVariable.getCurrentUser(mActivity).getPermissionDiscount() || mDmSaleDetail.getIsAllowDiscount() != 1
                    || (!mDmSaleDetail.getPackage_Id().equals("") && mDmSaleDetail.getFix() == 1) || mDmSaleDetail.getIs_Gift() == 1) {
                mDiscountText.setFocusable(false);
            }
            // NumberTextWatcher is attached after the initial price text was set, so it handles
            // only later edits.
            mPriceText.addTextChangedListener(new NumberTextWatcher(mPriceText));
            mDiscountText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    Log.i(TAG, "After Discount Text Changed");
                    double discount = FormatNumberUtil.getDecimalNumberFromString(editable.toString());
                    // Discounts above 100% are capped. For example, typing 150 rewrites the field
                    // to 100; that rewrite fires this watcher again, but 100 passes the check.
                    if (discount > 100) {
                        mDiscountText.setText(FormatNumberUtil.getStringFromDecimalNumber(100.0));
                    }

                }
            });

            // Runs again now that the quantity watcher is attached, so the initial quantity goes
            // through the same limits and permission checks.
            checkQuantity();
            mSaleNoteText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Keeps noteValue in step with the field, including text appended by the
                    // quick-note dialog.
                    noteValue = editable.toString();
                }
            });

            mEdtPlusNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // A negative step is clamped to 0. With a step of 0 the add and subtract
                    // buttons leave the quantity unchanged.
                    double s = FormatNumberUtil.getDecimalNumberFromString(editable.toString());
                    Log.i(TAG, "========>" + editable.toString() + "/" + s);
                    if (s < 0) {
                        s = 0;
                        addValueAndResetListenerPlusNumber(s, this);
                    }
                    mPlusNumber = s;
                }
            });


            // Written after the watcher is attached, so mPlusNumber is parsed back from the
            // displayed text.
            mEdtPlusNumber.setText(FormatNumberUtil.getStringFromDecimalNumber(mPlusNumber));

            // Set last, after its watcher exists, so noteValue is read back from the field.
            mSaleNoteText.setText(noteValue);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * thay doi so luong
     */
    private void changeQuantity(Double quantity, TextWatcher textWatcher) {
        // A line with a positive Quantity_At_Temp cannot go below that value. For example, with 3
        // recorded, typing 2 resets the field to 3 and shows a toast.
        if (mDmSaleDetail.getQuantity_At_Temp() > 0 && quantity < mDmSaleDetail.getQuantity_At_Temp()) {
            quantity = mDmSaleDetail.getQuantity_At_Temp();
            addValueAndResetListenerForQuantity(quantity, textWatcher);
            ToastUtil.makeText(mActivity,
                    getString(R.string.err_del_temp_item));
        } else if (!mGlobalVariable.getCurrentUser(mActivity)
                .getPermissionDelItem() && quantity < mDmSaleDetail.getOQuantity()
                && mDmSaleDetail.getRowState() != 1
                && !Utilities.isOnListItemTypeCanDel(mActivity, mDmSaleDetail.getItem_Type_Id())) {
            quantity = mDmSaleDetail.getOQuantity();
            addValueAndResetListenerForQuantity(quantity, textWatcher);
            ToastUtil.makeText(mActivity,
                    getString(R.string.err_per_del_item));
        }
        // Every path ends here, so quantityValue holds the value that was accepted or restored.
        quantityValue = quantity;
    }

    /**
     * Collects the line's chemical names for a multi-choice list. The dialog cannot be dismissed
     * by tapping outside; it closes only through its buttons.
     */
    private void showMuilChoiceQuicNote() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
        String quickNote = "";
        if (mDmSaleDetail.getListChemical().size() == 0) {
            return;
        }
        for (ItemChemical itemChemical : mDmSaleDetail.getListChemical()) {
            // Names are joined with commas, the trailing comma is dropped, and the text is split
            // again. A name that itself contains a comma therefore becomes two entries.
            quickNote = quickNote + itemChemical.getChemicalName() + ",";
        }
        quickNote = quickNote.substring(0, quickNote.length() - 1);
        final String[] items = quickNote.split(",");
        // AlertDialog updates this array as rows are ticked, so the empty click listener is enough
        // for the confirm button to read the choices.
        final boolean[] checked = new boolean[items.length];

        alertDialog.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1, boolean arg2) {

            }
        });

        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.quick_notes);
        alertDialog.setPositiveButton(R.string.btn_dongy,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Each chosen name is appended with a trailing comma. For example, note
                        // "x" with "Less salt" and "No ice" ticked becomes "xLess salt,No ice,".
                        // Each write fires the note watcher and updates noteValue.
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                String cur = mSaleNoteText.getText()
                                        .toString();
                                mSaleNoteText.setText(cur + items[i]
                                        + ",");
                            }
                        }
                    }
                });

        alertDialog.setNegativeButton(R.string.btn_huy,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialog.create().show();
    }

    /**
     * Replaces the callback given to newInstance.
     */
    public void setmOnSaveSaleDetail(OnSaveSaleDetail onAdd) {
        mOnSaveSaleDetail = onAdd;
    }


    /**
     * Converts the typed percentage into a fraction, so 15 becomes 0.15. A parse failure leaves
     * the discount at 0.
     */
    private void setTypeDiscountRate() {
        double discount = 0;
        try {
            discount = FormatNumberUtil.getDecimalNumberFromString(mDiscountText
                    .getText().toString());
        } catch (Exception e) {

        }
        discountValue = discount / 100;
    }

    /**
     * Builds an editable line for each item id in the sale line's eat-with list and skips ids that
     * getFoodById does not resolve. Each copy takes this line's number and is flagged if its item
     * is off.
     */
    private void initSubFood() {
        for (String itemId : mDmSaleDetail.getListEatWith()) {
            DmItemFood item = mGlobalVariable.getFoodById(itemId);
            if (item != null) {
                DmSaleDetail saleDetail = ConvertUtil.getFromDmFoodItem(item);
                saleDetail.setNumber(mDmSaleDetail.getNumber());
                saleDetail.setEmptyFood(mCheckOffItemBussiness != null && mCheckOffItemBussiness.isItemOff(saleDetail.getItem_Id()));
                mListEatWith.add(saleDetail);
            }
        }
        // When none of the line's own ids resolved, the global eat-with items are offered instead.
        if (mListEatWith.size() == 0) {
            for (DmItemFood item : mGlobalVariable.getEatWithItems()) {
                DmSaleDetail saleDetail = ConvertUtil.getFromDmFoodItem(item);
                saleDetail.setNumber(mDmSaleDetail.getNumber());
                saleDetail.setEmptyFood(mCheckOffItemBussiness != null && mCheckOffItemBussiness.isItemOff(saleDetail.getItem_Id()));
                mListEatWith.add(saleDetail);
            }
        }
    }

    /**
     * Rebuilds the rows from mListEatWith each time it is called. At most 20 rows are shown even
     * when the list is longer, and the section and its link are shown only if at least one row
     * exists.
     */
    private void initViewSubFood() {
        mContenttSub.removeAllViews();
        int count = mListEatWith.size();
        boolean hasSubItem = false;
        if (count > 20) {
            count = 20;
        }
        for (int i = 0; i < count; i++) {
            DmSaleDetail itemFood = mListEatWith.get(i);
            SubItemFoodHolder holder = new SubItemFoodHolder(mActivity, mTable);
            holder.iniHolder(0, null, null, inflater);
            holder.setElement(itemFood);
            View view = holder.getConvertView();
            mContenttSub.addView(view);
            hasSubItem = true;
        }
        if (hasSubItem) {
            mViewSubFood.setVisibility(View.VISIBLE);
            mTvShowDialogEatWith.setVisibility(View.VISIBLE);

        } else {
            mViewSubFood.setVisibility(View.GONE);
            mTvShowDialogEatWith.setVisibility(View.GONE);

        }
    }

    /**
     * Called from newInstance before any view exists, so the views are first filled from these
     * fields.
     */
    private void getValueFromSaleDetail(DmSaleDetail saleDetail) {
        quantityValue = saleDetail.getQuantity();
        discountValue = saleDetail.getDiscount();
        priceValue = saleDetail.getItemPrice();
        noteValue = saleDetail.getNote();
    }

    private double getItemPrice() {

        // A blank price field counts as 0 rather than being passed to the parser.
        String priceText = mPriceText.getText().toString().trim();
        double price;
        if (priceText.length() == 0) {
            price = 0;
        } else price = FormatNumberUtil
                .getDecimalNumberFromString(priceText);

        return price;
    }

    /**
     * Copies each working value that differs into the detail. A price change also sets Price_Org
     * and Price_Sale to the new price. Notes are compared and stored trimmed.
     */
    private void setValueToSaleDetail() {
        Log.e("add1", "" + mDmSaleDetail.getItemPrice());
        Log.e("add2", "" + mDmSaleDetail.getQuantity());
        boolean isDataChange = false;
        priceValue = getItemPrice();
        if (quantityValue != mDmSaleDetail.getQuantity()) {
            mDmSaleDetail.setQuantity(quantityValue);
            isDataChange = true;
        }
        if (discountValue != mDmSaleDetail.getDiscount()) {
            mDmSaleDetail.setDiscount(discountValue);
            isDataChange = true;
        }
        if (priceValue != mDmSaleDetail.getItemPrice()) {
            mDmSaleDetail.setItemPrice(priceValue);
            mDmSaleDetail.getAmount();
            mDmSaleDetail.setPrice_Org(priceValue);
            mDmSaleDetail.setPrice_Sale(priceValue);

            isDataChange = true;
        }
        if (!noteValue.trim().equals(mDmSaleDetail.getNote().trim())) {
            mDmSaleDetail.setNote(noteValue.trim());
            isDataChange = true;
        }
        // Any change moves a row from state 0 to state 2; rows in other states keep their state.
        if (isDataChange && mDmSaleDetail.getRowState() == 0) {
            mDmSaleDetail.setRowState(2);
        }

        // The order number is not written to the detail. Only a value different from the line's
        // current number is reported, through mUpdateNumber and the save callback.
        int intValue = Utilities.parseInteger(mOrderNumber.getText().toString().trim());
        Log.i(TAG, "setValueToSaleDetail====" + intValue + "/" + mDmSaleDetail.getNumber());
        if (mDmSaleDetail.getNumber() != intValue) {
            mUpdateNumber = intValue;
        }
    }

    private void checkQuantity() {
        // Writing the field fires any attached quantity watcher, which may clamp or restore the
        // value.
        mQuantity.setText(FormatNumberUtil.getStringFromDecimalNumber(quantityValue));
    }

    /**
     * Detaches the watcher, writes the value and reattaches it, so the watcher does not run again
     * on its own correction.
     */
    private void addValueAndResetListenerForQuantity(double quantity, TextWatcher textWatcher) {
        quantityValue = quantity;
        mQuantity.removeTextChangedListener(textWatcher);
        checkQuantity();
        mQuantity.addTextChangedListener(textWatcher);
    }

    /**
     * Uses the same detach, write and reattach pattern for the step field.
     */
    private void addValueAndResetListenerPlusNumber(double plusNumber, TextWatcher textWatcher) {
        mPlusNumber = plusNumber;
        mEdtPlusNumber.removeTextChangedListener(textWatcher);
        mEdtPlusNumber.setText(FormatNumberUtil.getStringFromDecimalNumber(mPlusNumber));
        mEdtPlusNumber.addTextChangedListener(textWatcher);
    }

    /**
     * Receives the edited line, the eat-with items with a positive quantity, the usingHalf value
     * given to newInstance, and the new order number or -1.
     */
    public interface OnSaveSaleDetail {
        void onSaveSaleDetail(DmSaleDetail saleDetail, ArrayList<DmSaleDetail> eatWiths, int usingHalf, int updateNumber);
    }
}
