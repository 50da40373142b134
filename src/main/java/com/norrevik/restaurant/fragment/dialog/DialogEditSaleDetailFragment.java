/*
 * Edits one sale line in a dialog: its quantity, unit price, discount percent, note, order number
 * and side ("eat with") items. When the dialog is built, getValueFromSaleDetail copies the line
 * into working fields. After the views exist, initDataView fills the inputs, wires the watchers
 * and applies permission locks; then initSubFood builds the side-item list and initViewSubFood
 * renders it. The working fields change as the user edits, and the line itself is written back
 * mainly in setValueToSaleDetail. On save, the discount text becomes a fraction, and an optional
 * voucher-removal prompt may run before the result goes to the OnSaveSaleDetail callback.
 */
package com.norrevik.restaurant.fragment.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.abs.OnRemoveVoucher;
import com.norrevik.restaurant.bussiness.CartBussiness;
import com.norrevik.restaurant.bussiness.CheckOffItemBussiness;
import com.norrevik.restaurant.customview.NumberKeyBoardView;
import com.norrevik.restaurant.customview.NumberTextWatcher;
import com.norrevik.restaurant.dialog.DialogYesNo;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.holder.SubItemFoodHolder;
import com.norrevik.restaurant.model.DmItemFood;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.ItemChemical;
import com.norrevik.restaurant.util.ConvertUtil;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.SharedPref;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;

import java.util.ArrayList;

/**
 * Assigns the close, save, title and number-keyboard views that BaseDialogFragment declares, and
 * reads its mActivity.
 */
public class DialogEditSaleDetailFragment extends BaseDialogFragment {
    protected final String TAG = getClass().getSimpleName();
    protected CartBussiness mCartBussiness;
    private EditText mQuantity, mSaleNoteText;
    private EditText mPriceText;
    private EditText mDiscountText;
    private TextInputLayout mWrapperPrice, mWrapperDiscount, mWrapperSaleNote;
    private TextView mTvShowDialogEatWith;
    /**
     * Any value above zero hides the order-number input and its separator and locks quantity
     * editing; it is passed unchanged to the save callback.
     */
    private int usingHalf = 0;
    private Integer potision = null;
    private View mAdd, mSub;
    private Integer mTabSale = null;
    private DmSaleDetail mDmSaleDetail;
    /**
     * Side items for this line. initSubFood fills it, the eat-with dialog receives the same list,
     * and save passes on only the entries whose quantity is above zero.
     */
    private ArrayList<DmSaleDetail> mListEatWith = new ArrayList<>();
    private View mViewSubFood;
    private LinearLayout mContenttSub;
    private LayoutInflater inflater;
    /**
     * Working copies of the line's price, quantity and discount. The discount is a fraction, so
     * 0.15 is shown as "15" in the percent field.
     */
    private double priceValue = 0;
    private double quantityValue = 0;
    private double discountValue = 0;
    private TextInputLayout mWrapperOrderNumber;
    private EditText mEdtPlusNumber, mOrderNumber;
    /**
     * Step used by the plus and minus buttons; it follows the step input and is never negative.
     */
    private double mPlusNumber = 1;
    /**
     * Stays -1 unless setValueToSaleDetail finds the typed order number differs from the line's
     * number; it is then passed to the callback.
     */
    private int mUpdateNumber = -1;
    private String noteValue = "";
    private View seperator;
    private CheckOffItemBussiness mCheckOffItemBussiness;
    private GlobalVariable mGlobalVariable;
    private View mQuickNote;
    private OnSaveSaleDetail mOnSaveSaleDetail;

    /**
     * Sets the fields directly on the new instance instead of using an arguments bundle. The
     * working values are seeded here, before any view exists.
     */
    public static DialogEditSaleDetailFragment newInstance(CartBussiness cartBussiness, Integer potision, Integer mTabSale, DmSaleDetail dmSaleDetail, OnSaveSaleDetail listener, int usingHalf, CheckOffItemBussiness checkOffItemBussiness) {
        DialogEditSaleDetailFragment frag = new DialogEditSaleDetailFragment();
        frag.mCartBussiness = cartBussiness;
        frag.potision = potision;
        frag.mTabSale = mTabSale;
        frag.mDmSaleDetail = dmSaleDetail;
        // Runs after mCartBussiness and mTabSale are set, because getValueFromSaleDetail reads
        // both to choose how the note is loaded.
        frag.getValueFromSaleDetail(dmSaleDetail, potision);
        frag.mOnSaveSaleDetail = listener;
        frag.usingHalf = usingHalf;
        frag.mCheckOffItemBussiness = checkOffItemBussiness;
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTheme();
        mGlobalVariable = App.getInstance().getmGlobalVariable();
        // Kept for inflating the side-item rows in initViewSubFood.
        inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    protected int getItemLayout() {
        return R.layout.popup_edit_saledetail;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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
        // The number keyboard shows its dot key, which matches the decimal parsing used for the
        // quantity, price and step fields.
        mNumberKeyBoardView.showHideKey(false);
        mNumberKeyBoardView.showDotKey(true);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here. initDataView attaches the watchers and hides the eat-with link;
        // initSubFood must fill mListEatWith before initViewSubFood renders it and decides whether
        // that link is shown again.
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

    /**
     * Builds a string from the item id, the discount fraction, the price currently typed in the
     * price field and the working quantity. The price is read from the view, so this needs the
     * view to exist.
     */
    public String getHash() {
        return mDmSaleDetail.getItem_Id() + discountValue + getItemPrice() + quantityValue;
    }

    private void initDataView() {
        try {

            mTvShowDialogEatWith.setVisibility(View.GONE);
            Utilities.setUnderLine(mTvShowDialogEatWith);
            mTvShowDialogEatWith.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The eat-with dialog edits mListEatWith directly. Its callback therefore
                    // re-renders from that field and does not read listSubFood.
                    DialogEatWithFragment dialogEatWithFragment = DialogEatWithFragment.newInstance(mCartBussiness.getTable(), new DialogEatWithFragment.OnSelectEatWithListener() {
                        @Override
                        public void onSelectedEatWiths(ArrayList<DmSaleDetail> listSubFood) {
                            // A sale with a non-empty room id gets a voucher-removal prompt first,
                            // and the rows are re-rendered only if onRemove fires.
                            if (mCartBussiness.getSaleInfo() != null && !TextUtils.isEmpty(mCartBussiness.getSaleInfo().getRoom_Id())) {
                                mCartBussiness.DialogRemoveVoucher(getString(R.string.valid_voucher4), new OnRemoveVoucher() {
                                    @Override
                                    public void onRemove() {
                                        initViewSubFood();
                                    }
                                });
                            } else {
                                initViewSubFood();
                            }
                        }
                    }, mListEatWith);
                    dialogEatWithFragment.show(mActivity.getSupportFragmentManager(), TAG);
                }

            });
            if (usingHalf > 0) {
                // Nếu món đang dùng chung.
                mWrapperOrderNumber.setVisibility(View.GONE);
                seperator.setVisibility(View.GONE);
            } else {
                // Nếu món đang không sử dụng chung
                mWrapperOrderNumber.setVisibility(View.VISIBLE);
                seperator.setVisibility(View.VISIBLE);
            }

            if (mDmSaleDetail.getDescription() != null) {
                mTitle.setText(mDmSaleDetail.getDescription());
            } else {
                mTitle.setText("");
            }
            mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            mSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "ON SAVE SALEDETAIL =============" + mUpdateNumber);
                    // The discount percent text is converted before anything else, so
                    // discountValue is current even when no listener is set.
                    setTypeDiscountRate();
                    if (mOnSaveSaleDetail != null) {
                        Log.i("a", "have voucher: " + (mCartBussiness.getSaleInfo() != null ? mCartBussiness.getSaleInfo().getRoom_Id() : null));
                        // The return keeps the dialog open while the voucher prompt is up, and
                        // save dismisses it once onRemove fires. With no listener, the dialog just
                        // closes without saving.
                        if (mCartBussiness.getSaleInfo() != null && !TextUtils.isEmpty(mCartBussiness.getSaleInfo().getRoom_Id())) {
                            mCartBussiness.DialogRemoveVoucher(getString(R.string.valid_voucher3), new OnRemoveVoucher() {
                                @Override
                                public void onRemove() {
                                    save();
                                }
                            });
                            return;
                        } else {
                            save();
                        }
                    }
                    dismiss();
                }
            });
            // The quick-note button is hidden when the item has no chemical options;
            // showMuilChoiceQuicNote also returns early in that case.
            if (mDmSaleDetail.getListChemical().size() == 0) {
                mQuickNote.setVisibility(View.GONE);
            }
            mQuickNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMuilChoiceQuicNote();
                }
            });
            // Adds the step and rewrites the field, which fires the quantity watcher so clamping
            // and permission checks still apply. For example, 2 plus a step of 0.5 gives 2.5.
            mAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quantityValue += mPlusNumber;
                    checkQuantity();
                }
            });

            mSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Floors the value at zero before the watcher sees it, so 0.5 minus a step of
                    // 1 shows 0.
                    quantityValue -= mPlusNumber;
                    if (quantityValue < 0) {
                        quantityValue = 0;
                    }
                    checkQuantity();
                }
            });

            setListenerForNumberpadEditText(mQuantity);
            setListenerForNumberpadEditText(mEdtPlusNumber);
            setListenerForKeyboardEditText(mSaleNoteText);
            setListenerForNumberpadEditText(mPriceText);
            setListenerForNumberpadEditText(mDiscountText);
            setListenerForNumberpadEditText(mOrderNumber);

            mWrapperPrice.setHint(mActivity.getString(R.string.price) + "(" + mActivity.getString(R.string.currency_symbol) + ")");
            mWrapperDiscount.setHint(mActivity.getString(R.string.giam_gia) + "(%)");
            // Prefills price and discount from the working values; a stored discount of 0.1 is
            // shown as 10.
            mPriceText.setText(FormatNumberUtil.formatCurrency(priceValue));
            mDiscountText.setText(FormatNumberUtil.fmt(discountValue * 100));
            mOrderNumber.setText(mDmSaleDetail.getNumber() + "");

            // With the system note-lock setting on, the note can still be typed only while the
            // line's row state is 1.
            if (mGlobalVariable.getSystemvar(mActivity).getLock_Note_After_Order() && mDmSaleDetail.getRowState() != 1) {
                mSaleNoteText.setFocusable(false);
            }
            // Records the quantity the line had when the dialog opened.
            mDmSaleDetail.setOQuantityForTopping(mDmSaleDetail.getQuantity());
            mQuantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // With the KEY_EMPTY_FOOD preference on, an increase above OQuantity for an
                    // item marked off shows a warning and reverts to the line's saved quantity,
                    // skipping changeQuantity. With the preference off, the same case only warns
                    // and keeps the value. In every path the value is clamped to 0..9999 first, so
                    // typing 12000 becomes 9999.
                    double quantity = FormatNumberUtil.getDecimalNumberFromString(s.toString());
                    if (new SharedPref(mActivity).getBoolean("KEY_EMPTY_FOOD", false)) {
                        if (mCheckOffItemBussiness != null && quantity > mDmSaleDetail.getOQuantity()) {
                            if (mCheckOffItemBussiness.isItemOff(mDmSaleDetail.getItem_Id())) {
                                String content = getString(R.string.item_is_off).replace("#item_name", mDmSaleDetail.getItemName());
                                DialogYesNo mDialogYesNo = DialogYesNo.newInstance(mActivity, App.getInstance()
                                        .getString(R.string.warning), content);
                                mDialogYesNo.setOneButton();
                                mDialogYesNo.show();
                                // Reverting goes through addValueAndResetListenerForQuantity,
                                // which detaches this watcher so the rewrite does not re-enter
                                // afterTextChanged.
                                addValueAndResetListenerForQuantity(mDmSaleDetail.getQuantity(), this);
                            } else {
                                if (quantity < 0) {
                                    quantity = 0;
                                    addValueAndResetListenerForQuantity(quantity, this);
                                } else if (quantity > 9999) {
                                    quantity = 9999;
                                    addValueAndResetListenerForQuantity(quantity, this);
                                }
                                changeQuantity(quantity, this);
                            }
                        } else {
                            if (quantity < 0) {
                                quantity = 0;
                                addValueAndResetListenerForQuantity(quantity, this);
                            } else if (quantity > 9999) {
                                quantity = 9999;
                                addValueAndResetListenerForQuantity(quantity, this);
                            }
                            changeQuantity(quantity, this);
                        }
                    } else {
                        if (quantity < 0) {
                            quantity = 0;
                            addValueAndResetListenerForQuantity(quantity, this);
                        } else if (quantity > 9999) {
                            quantity = 9999;
                            addValueAndResetListenerForQuantity(quantity, this);
                        }
                        // Only warns here; the increased quantity still goes through
                        // changeQuantity.
                        if (mCheckOffItemBussiness != null && quantity > mDmSaleDetail.getOQuantity()) {
                            if (mCheckOffItemBussiness.isItemOff(mDmSaleDetail.getItem_Id())) {
                                String content = getString(R.string.item_is_off).replace("#item_name", mDmSaleDetail.getItemName());
                                DialogYesNo mDialogYesNo = DialogYesNo.newInstance(mActivity, App.getInstance()
                                        .getString(R.string.warning), content);
                                mDialogYesNo.setOneButton();
                                mDialogYesNo.show();
                            }
                        }
                        changeQuantity(quantity, this);
                    }
                }
            });

            // For package ids containing "C*", a system setting can hide the plus and minus
            // buttons and disable the note; typing in the quantity field is not blocked by this
            // branch.
            if (mDmSaleDetail.getPackage_Id().contains("C*")) {
                if (!mGlobalVariable.getSystemvar(mActivity).getAllow_Edit_Cusmiza_In_Sale()) {
                    mAdd.setVisibility(View.INVISIBLE);
                    mSub.setVisibility(View.INVISIBLE);
                    mSaleNoteText.setEnabled(false);
                }
            }
            // Gifts, lines with a printed label and shared lines cannot change quantity by typing
            // or by the buttons.
            if (mDmSaleDetail.getIs_Gift() == 1 || mDmSaleDetail.getPrinted_Label() == 1 || usingHalf > 0) {
                mQuantity.setFocusable(false);
                mAdd.setVisibility(View.INVISIBLE);
                mSub.setVisibility(View.INVISIBLE);
            }

            Log.i(TAG, "============PRICE_CHANGE========" + mDmSaleDetail.getPriceChange());
            Log.i(TAG, "============getPermissionDiscount========" + !mGlobalVariable.getCurrentUser(mActivity).getPermissionDiscount());
            Log.i(TAG, "============getPackage_Id========" + !mDmSaleDetail.getPackage_Id().equals(""));
            Log.i(TAG, "============getFix========" + mDmSaleDetail.getFix());
            Log.i(TAG, "============getIs_Gift========" + mDmSaleDetail.getIs_Gift());

            // The price becomes read-only if price change is off for the line, the user lacks
            // discount permission, the line is a fixed package member, or it is a gift.
            if (mDmSaleDetail.getPriceChange() == 0
                    || !mGlobalVariable.getCurrentUser(mActivity).getPermissionDiscount()
                    || (!mDmSaleDetail.getPackage_Id().equals("") && mDmSaleDetail.getFix() == 1)
                    || mDmSaleDetail.getIs_Gift() == 1) {
                mPriceText.setFocusable(false);
            }

            if (!mGlobalVariable.getCurrentUser(mActivity).getPermissionDiscount()
                    || mDmSaleDetail.getIsAllowDiscount() != 1 // cho phep giam gia
                    || (!mDmSaleDetail.getPackage_Id().equals("") && mDmSaleDetail.getFix() == 1)
                    || mDmSaleDetail.getIs_Gift() == 1) {
                mDiscountText.setFocusable(false);

            }

            // Price text is handled by NumberTextWatcher, and getItemPrice parses it back when
            // needed.
            mPriceText.addTextChangedListener(new NumberTextWatcher(mPriceText));

            mDiscountText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    Log.i(TAG, "After Discount Text Changed");
                    double priceDis = FormatNumberUtil.getDecimalNumberFromString(s.toString());
                    // Caps the percent at 100. The setText re-fires this watcher, but 100 is not
                    // above 100, so it stops there.
                    if (priceDis > 100) {
                        mDiscountText.setText(FormatNumberUtil.getStringFromDecimalNumber(100));
                    }
                }
            });

            // The quantity watcher is attached by now, so rewriting the field runs the opening
            // quantity through the clamp and permission checks.
            checkQuantity();
            mSaleNoteText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Keeps noteValue in step with the field, including text appended by the
                    // quick-note dialog.
                    noteValue = s.toString();
                }
            });

            mEdtPlusNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A negative step is reset to 0. A step of 0 leaves the plus and minus buttons
                    // with no effect.
                    double quantity = FormatNumberUtil.getDecimalNumberFromString(s.toString());
                    Log.i(TAG, "========>" + s.toString() + "/" + quantity);
                    if (quantity < 0) {
                        quantity = 0;
                        addValueAndResetListenerPlusNumber(quantity, this);
                    }
                    mPlusNumber = quantity;
                }
            });
            mEdtPlusNumber.setText(FormatNumberUtil.getStringFromDecimalNumber(mPlusNumber));
            // Writing the note after its watcher is attached sets noteValue to the same text it
            // already holds.
            mSaleNoteText.setText(noteValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only side items with a quantity above zero are sent, each linked to this line's item id and
     * with its image cleared. The quantity goes to the callback as a separate argument and is not
     * written into mDmSaleDetail here.
     */
    private void save() {
        ArrayList<DmSaleDetail> listEatWith = new ArrayList<>();
        // Lấy ra những món ăn có số lượng >0
        for (DmSaleDetail dmSaleDetail : mListEatWith) {
            if (dmSaleDetail.getQuantity() > 0) {
                dmSaleDetail.setParent_Item_Id(mDmSaleDetail.getItem_Id());
                dmSaleDetail.setGetItemImage(null);
                listEatWith.add(dmSaleDetail);
            }
        }
        setValueToSaleDetail();
        Log.i(TAG, "ON SAVE SALEDETAIL =============" + mUpdateNumber);
        mOnSaveSaleDetail.onSaveSaleDetail(mDmSaleDetail, listEatWith, usingHalf, mUpdateNumber, quantityValue);
        dismiss();
    }

    /**
     * Applies two floors. The first is the quantity already sent as temp; for example, with
     * Quantity_At_Temp 2, typing 1 gives 2. The second applies to users without delete permission,
     * on rows whose state is not 1 and whose item type is not deletable: they cannot go below
     * OQuantity, so typing 1 when OQuantity is 3 gives 3. Both floors show a toast.
     */
    private void changeQuantity(Double quantity, TextWatcher textWatcher) {
        if (mDmSaleDetail.getQuantity_At_Temp() > 0 && quantity < mDmSaleDetail.getQuantity_At_Temp()) {
            quantity = mDmSaleDetail.getQuantity_At_Temp();
            addValueAndResetListenerForQuantity(quantity, textWatcher);
            ToastUtil.makeText(mActivity, getString(R.string.err_del_temp_item));
        } else if (!mGlobalVariable.getCurrentUser(mActivity).getPermissionDelItem()
                && quantity < mDmSaleDetail.getOQuantity()
                && mDmSaleDetail.getRowState() != 1
                && !Utilities.isOnListItemTypeCanDel(mActivity, mDmSaleDetail.getItem_Type_Id())) {
            quantity = mDmSaleDetail.getOQuantity();
            addValueAndResetListenerForQuantity(quantity, textWatcher);
            ToastUtil.makeText(mActivity, getString(R.string.err_per_del_item));
        }
        // In the floor branches, addValueAndResetListenerForQuantity already set the same value;
        // this line also covers the unchanged case.
        quantityValue = quantity;
    }

    /**
     * The chemical names are joined with commas and split again, so a name that contains a comma
     * becomes several choices. The checked array is sized to match the result of the split.
     */
    private void showMuilChoiceQuicNote() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        String chemicalName = "";
        if (mDmSaleDetail.getListChemical().size() == 0) {
            return;
        }
        for (ItemChemical chemical : mDmSaleDetail.getListChemical()) {
            chemicalName += chemical.getChemicalName() + ",";
        }
        // The substring drops the trailing comma left by the join loop.
        final String arrName[] = chemicalName.substring(0, chemicalName.length() - 1).split(",");
        final boolean[] checked = new boolean[arrName.length];
        //set list các item cần chọn
        builder.setMultiChoiceItems(arrName, checked, new DialogInterface.OnMultiChoiceClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // The dialog itself records the selection in checked.
            }

        });
        builder.setCancelable(false);
        builder.setTitle(R.string.quick_notes);

        // Đặt sự kiện click cho button chọn nút dương
        builder.setPositiveButton(R.string.btn_dongy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Append every selected note to the sale note
                for (int i = 0; i < checked.length; i++) {
                    // Each checked name is appended with a trailing comma; for example, an empty
                    // note plus "Less salt" becomes "Less salt,". Each setText also updates
                    // noteValue through the note watcher.
                    if (checked[i]) {
                        String value = mSaleNoteText.getText().toString() + arrName[i] + ",";
                        mSaleNoteText.setText(value);
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.btn_huy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        //Tạo dialog và hiển thị
        builder.create().show();
    }

    /**
     * Receives the edited line, the filtered side items, usingHalf, the new order number (or -1 if
     * unchanged) and the working quantity.
     */
    public interface OnSaveSaleDetail {
        void onSaveSaleDetail(DmSaleDetail dmSaleDetail, ArrayList<DmSaleDetail> listEatWith, int usingHalf, int mUpdateNumber, double mQuantity);

    }

    public void setmOnSaveSaleDetail(OnSaveSaleDetail mOnSaveSaleDetail) {
        this.mOnSaveSaleDetail = mOnSaveSaleDetail;
    }

    /**
     * Reads the percent text as a fraction, so "15" becomes 0.15. If parsing throws, the discount
     * is saved as 0.
     */
    private void setTypeDiscountRate() {
        double discountPercent = 0;
        try {
            discountPercent = FormatNumberUtil.getDecimalNumberFromString(mDiscountText.getText().toString());
        } catch (Exception e) {

        }

        discountValue = discountPercent / 100;
    }


    /**
     * Loads side items from the line's own eat-with ids, skipping ids with no matching food. If
     * none are found, it falls back to the global eat-with items. Each entry is stored as a copy,
     * with the line's order number and whether the item is off.
     */
    private void initSubFood() {
        if (mDmSaleDetail != null && mDmSaleDetail.getListEatWith() != null) {
            for (String sub : mDmSaleDetail.getListEatWith()) {
                DmItemFood dmFoodItem = mGlobalVariable.getFoodById(sub);
                if (dmFoodItem != null) {
                    DmSaleDetail dmSaleDetail = ConvertUtil.getFromDmFoodItem(dmFoodItem);
                    dmSaleDetail.setNumber(mDmSaleDetail.getNumber());
                    Log.i("abc", "name: " + dmSaleDetail.getItemName() + " | getPriceByTime" + dmSaleDetail.getPriceByTime());
                    dmSaleDetail.setEmptyFood(mCheckOffItemBussiness.isItemOff(dmSaleDetail.getItem_Id()));
                    mListEatWith.add(new DmSaleDetail(dmSaleDetail));
                }
            }
        }
        Log.i(TAG, "mListEatWith: " + mListEatWith.size());
        if (mListEatWith.size() == 0) {
            ArrayList<DmItemFood> arrayList = mGlobalVariable.getEatWithItems();
            for (DmItemFood dmFoodItem : arrayList) {
                DmSaleDetail dmSaleDetail = ConvertUtil.getFromDmFoodItem(dmFoodItem);
                if (mDmSaleDetail != null) {
                    dmSaleDetail.setNumber(mDmSaleDetail.getNumber());
                    dmSaleDetail.setEmptyFood(mCheckOffItemBussiness.isItemOff(dmSaleDetail.getItem_Id()));
                }
                Log.i("abc", "name: " + dmSaleDetail.getItemName() + " | getPriceByTime" + dmSaleDetail.getPriceByTime());
                mListEatWith.add(new DmSaleDetail(dmSaleDetail));
            }
        }
    }

    /**
     * Clears the container and adds one row per side item, up to 20. The panel and the eat-with
     * link show only when at least one row exists and the line itself is not an eat-with item.
     */
    private void initViewSubFood() {
        boolean isEatWith = false;
        mContenttSub.removeAllViews();
        int length = mListEatWith.size();
        // Show at most 20 side items
        if (length > 20) {
            length = 20;
        }
        for (int i = 0; i < length; i++) {
            DmSaleDetail dmSaleDetail = mListEatWith.get(i);
            SubItemFoodHolder subItemFoodHolder = new SubItemFoodHolder(mActivity, mCartBussiness.getTable());
            subItemFoodHolder.iniHolder(0, null, null, inflater);
            subItemFoodHolder.setElement(dmSaleDetail);

            View view = subItemFoodHolder.getConvertView();
            mContenttSub.addView(view);
            isEatWith = true;
        }
        if (isEatWith && mDmSaleDetail.getIs_Eat_With() == 0) {
            mViewSubFood.setVisibility(View.VISIBLE);
            mTvShowDialogEatWith.setVisibility(View.VISIBLE);
        } else {
            mViewSubFood.setVisibility(View.GONE);
            mTvShowDialogEatWith.setVisibility(View.GONE);
        }

    }

    /**
     * mTabSale 1 loads the note from history, any other non-null tab uses the user-note lookup,
     * and null takes the raw note. The position is passed one-based. If any of this throws,
     * noteValue keeps its previous value.
     */
    private void getValueFromSaleDetail(DmSaleDetail dmSaleDetail, Integer pos) {
        quantityValue = dmSaleDetail.getQuantity();
        discountValue = dmSaleDetail.getDiscount();
        priceValue = dmSaleDetail.getItemPrice();
        try {
            Log.e("", "mTabSale: " + mTabSale);
            if (mTabSale != null) {
                if (mTabSale == 1) {
                    noteValue = mCartBussiness.getHistoryUserNote(dmSaleDetail.getNote(), dmSaleDetail, pos + 1);
                } else {
                    noteValue = mCartBussiness.getUserNote(dmSaleDetail.getNote(), dmSaleDetail, pos + 1);
                }
            } else {
                noteValue = dmSaleDetail.getNote();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty price field counts as 0.
     */
    private double getItemPrice() {
        String priceStr = mPriceText.getText().toString().trim();
        if (priceStr.length() == 0) {
            return 0;
        }
        return FormatNumberUtil.getDecimalNumberFromString(priceStr);
    }

    /**
     * Writes back the discount, price and trimmed note only when they differ. A price change sets
     * ItemPrice, Price_Org and Price_Sale to the same value, so typing 45000 over 50000 makes all
     * three 45000. A row in state 0 moves to 2 when anything changed.
     */
    private void setValueToSaleDetail() {
        Log.e("add1", mDmSaleDetail.getItemPrice() + "");
        Log.e("add2", mDmSaleDetail.getQuantity() + "");
        boolean isChanged = false;
        priceValue = getItemPrice();
        if (discountValue != mDmSaleDetail.getDiscount()) {
            mDmSaleDetail.setDiscount(discountValue);
            isChanged = true;
        }
        if (priceValue != mDmSaleDetail.getItemPrice()) {
            mDmSaleDetail.setItemPrice(priceValue);
            mDmSaleDetail.getAmount();
            mDmSaleDetail.setPrice_Org(priceValue);
            mDmSaleDetail.setPrice_Sale(priceValue);
            isChanged = true;
        }

        if (!noteValue.trim().equals(mDmSaleDetail.getNote().trim())) {
            mDmSaleDetail.setNote(noteValue.trim());
            isChanged = true;
        }

        if (isChanged && mDmSaleDetail.getRowState() == 0) {
            mDmSaleDetail.setRowState(2);
        }
        // The order number is not written to the line; a differing value is only recorded in
        // mUpdateNumber for the callback.
        int number = Utilities.parseInteger(mOrderNumber.getText().toString().trim());
        Log.i(TAG, "setValueToSaleDetail====" + number + "/" + mDmSaleDetail.getNumber());
        if (mDmSaleDetail.getNumber() != number) {
            mUpdateNumber = number;
        }
    }

    /**
     * Rewrites the quantity field from quantityValue. Once the quantity watcher is attached, this
     * also fires it.
     */
    private void checkQuantity() {
        mQuantity.setText(FormatNumberUtil.getStringFromDecimalNumber(quantityValue));
    }

    /**
     * Detaches the watcher while rewriting the field, so a correction made inside afterTextChanged
     * does not trigger itself again.
     */
    private void addValueAndResetListenerForQuantity(double value, TextWatcher textWatcher) {
        quantityValue = value;
        mQuantity.removeTextChangedListener(textWatcher);
        checkQuantity();
        mQuantity.addTextChangedListener(textWatcher);
    }

    /**
     * Same pattern for the step field, so resetting it to 0 does not re-enter its watcher.
     */
    private void addValueAndResetListenerPlusNumber(double value, TextWatcher textWatcher) {
        mPlusNumber = value;
        mEdtPlusNumber.removeTextChangedListener(textWatcher);
        mEdtPlusNumber.setText(FormatNumberUtil.getStringFromDecimalNumber(mPlusNumber));
        mEdtPlusNumber.addTextChangedListener(textWatcher);
    }

}
