/*
 * A dialog for choosing the customization options of one dish inside a combo group. It takes a
 * dish quantity bounded by what the group still allows, checks each option group's minimum, and
 * returns the chosen option items to a callback. newInstance stores the group, the split and the
 * callback, and looks up the dish by the split's item id. onCreateView binds the views, and
 * onActivityCreated then fills the option list, wires the buttons and quantity field, and shows
 * the split's current quantity. The field quantityValue and the quantity EditText are kept in step
 * by checkQuantity in one direction and the text watcher in the other.
 */
package com.norrevik.restaurant.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.adapter.RecyclerCustomizationComboSpecialAdapter;
import com.norrevik.restaurant.bussiness.CheckOffItemBussiness;
import com.norrevik.restaurant.customview.NumberTextWatcher;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.model.DmItemFood;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.LstItem_Options;
import com.norrevik.restaurant.model.Package2Detail;
import com.norrevik.restaurant.model.Package2DetailSplit;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Log;

import java.util.ArrayList;

public class DialogCustomizationsComboSpecialFragment extends BaseDialogFragment {

    protected final String TAG = getClass().getSimpleName();
    private RecyclerView mRecyclerView;
    private RecyclerCustomizationComboSpecialAdapter mAdapter;

    /**
     * Option groups of the dish. The adapter gets this same list, so the selections it records are
     * what the save handler reads.
     */
    private ArrayList<LstItem_Options> mResult = new ArrayList<>();

    private double priceValue = 0;
    /**
     * Dish quantity being edited. The text watcher sets it from typed input, and the add and
     * subtract buttons set it before calling checkQuantity to show it.
     */
    private double quantityValue = 1;
    private double discountValue = 0;
    private DmItemFood item;

    private EditText mPriceText, mQuantity, mNote;
    private View mAdd, mSub;

    /**
     * Step that the subtract button takes off quantityValue.
     */
    private double mPlusNumber = 1.0f;

    private OnSaveSaleDetail mOnSaveSaleDetail;
    /**
     * Passed unchanged to the callback on save; nothing in this class assigns it after its initial
     * -1.
     */
    private int mUpdateNumber = -1;

    private String noteValue = "";
    private GlobalVariable mGlobalVariable;
    private LayoutInflater inflater;
    private Package2Detail mGroup;
    private Package2DetailSplit mSplit;
    private CheckOffItemBussiness mCheckOffItemBussiness;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTheme();
        mGlobalVariable = App.getInstance().getmGlobalVariable();
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Log.e(TAG, "DialogCustomizationsComboSpecialFragment");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(getItemLayout(), null);
        mClose = view.findViewById(R.id.page_header_close);
        mSave = (ImageView) view.findViewById(R.id.page_header_more);
        mTitle = (TextView) view.findViewById(R.id.page_header_text);
        mQuantity = (EditText) view.findViewById(R.id.quantity);
        mPriceText = (EditText) view.findViewById(R.id.input_price);
        mNote = (EditText) view.findViewById(R.id.sale_note_detail);
        mAdd = view.findViewById(R.id.add);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mSub = view.findViewById(R.id.sub);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAdapter();
        initDataView();

        // A split quantity of 0 means nothing has been chosen yet, so the field starts at 1
        // instead of 0.
        if (mSplit.getQuantity() != 0) {
            quantityValue = mSplit.getQuantity();
        } else {
            quantityValue = 1;
        }
        checkQuantity();
    }

    private void initAdapter() {
        // Clearing first keeps the list from holding the options twice if the adapter is built
        // again. If the dish has no customizations, the list stays empty.
        mResult.clear();
        if (item.getCustomizations() != null && item.getCustomizations()
                .getLstItem_Options() != null) {
            mResult.addAll(item.getCustomizations().getLstItem_Options());
        }
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new RecyclerCustomizationComboSpecialAdapter(mActivity, mResult, mSplit);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initDataView() {
        if (item.getItemName() != null) {
            mTitle.setText(item.getItemName());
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
                // Commas become dots before parsing, so "1,5" is read as 1.5. The save is refused
                // only when the result is exactly 0.
                double qty = FormatNumberUtil.getDecimalNumberFromString(mQuantity.getText().toString().replace(",", "."));
                if (qty == 0) {
                    Toast.makeText(mActivity, getString(R.string.quantityvalid),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.i(TAG, "ON SAVE SALEDETAIL =============" + mUpdateNumber);
                // The dialog stays open when any option group is below its minimum, so the user
                // can fix the choice.
                if (checkItemCustomRequimentInList()) {
                    if (mOnSaveSaleDetail != null) {
                        ArrayList<DmItemFood> lstSeletedItems = new ArrayList<>();
                        lstSeletedItems.clear();
                        for (LstItem_Options customization : mResult) {
                            for (DmItemFood food : customization.getResult()) {
                                // Only option items with a positive quantity are sent on.
                                if (food.getQuantity() > 0){
                                    android.util.Log.i(TAG, "onClick: "+ food.getItemName());
                                    android.util.Log.i(TAG, "onClick: "+ food.getQuantity());
                                    // Scales the per-dish option quantity by the dish quantity on
                                    // the item itself. For example, an option at 2 with qty 3 is
                                    // set to 6 before it is added.
                                    food.setQuantity(food.getQuantity() * qty);
                                    lstSeletedItems.add(food);
                                }
                            }
                        }
                        Log.i(TAG, "ON SAVE SALEDETAIL =============" + mUpdateNumber);
                        mOnSaveSaleDetail.onSaveSaleDetail(qty, mNote.getText().toString().trim(),lstSeletedItems, mUpdateNumber);
                    }
                    // Runs whenever validation passes, even with no callback set, so the choices
                    // are then dropped.
                    dismiss();
                }
            }
        });

        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double count = FormatNumberUtil.getDecimalNumberFromString(
                        mQuantity.getText().toString().replace(",", "."));
                count = count + 1;
                // The new count may not go above the group's quantity minus its selected count,
                // plus this split's own quantity, because the split's share is already counted as
                // selected. For example, group 3, selected 2, split 1 gives a limit of 2, so a
                // press at 2 (count 3) is ignored.
                if (count > mGroup.getQuantity() - mGroup.getmGroupSelected() + mSplit.getQuantity())
                    return;
                quantityValue = count;
                checkQuantity();
            }
        });
        mSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper check is needed here. A value below the step, such as 0.5, would go
                // negative and is clamped to 0.
                quantityValue = quantityValue - mPlusNumber;
                if (quantityValue < 0) {
                    quantityValue = 0;
                }
                checkQuantity();
            }
        });

        mPriceText.setText(FormatNumberUtil.formatCurrency(item.getItemPrice()));
        mQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the save and add handlers, this parse gets the raw text with no comma
                // replacement.
                double tempQty = FormatNumberUtil.getDecimalNumberFromString(s.toString());

                // Out-of-range input is written back clamped to 0..9999. The helper detaches this
                // watcher while it writes, so setText does not call it again.
                if (tempQty < 0) {
                    addValueAndResetListenerForQuantity(0, this);
                    tempQty = 0;
                } else if (tempQty > 9999) {
                    addValueAndResetListenerForQuantity(9999, this);
                    tempQty = 9999;
                }
                quantityValue = tempQty;
            }
        });
        // Formats the price field as it is typed. The price is display only; save does not read
        // it.
        mPriceText.addTextChangedListener(new NumberTextWatcher(mPriceText));
        // Shows the initial quantity of 1. onActivityCreated then replaces it with the split's
        // quantity.
        checkQuantity();
    }

    public void setmOnSaveSaleDetail(OnSaveSaleDetail mOnSaveSaleDetail) {
        this.mOnSaveSaleDetail = mOnSaveSaleDetail;
    }

    /**
     * Callback for a confirmed choice. It gets the parsed dish quantity, the trimmed note, the
     * option items with quantity above zero already scaled by the dish quantity, and the held
     * update number.
     */
    public interface OnSaveSaleDetail {
        void onSaveSaleDetail(double quantity, String note, ArrayList<DmItemFood> listItemChoiceIdFree, int updateNumber);
    }

    private void getValueFromSaleDetail(DmSaleDetail detail) {
        quantityValue = detail.getQuantity();
        discountValue = detail.getDiscount();
        priceValue = detail.getItemPrice();
        noteValue = detail.getNote();
    }

    private double getItemPrice() {
        String priceStr = mPriceText.getText().toString().trim();
        if (priceStr.length() == 0) {
            return 0;
        }
        return FormatNumberUtil.getDecimalNumberFromString(priceStr);
    }

    /**
     * Method này hiển thị giá trị của quantity lên EditText quantity
     */
    private void checkQuantity() {
        mQuantity.setText(FormatNumberUtil.getStringFromDecimalNumber(quantityValue));
    }

    /**
     * Kiểm tra item combo custom requiment, minpermitted có ở trong list ko
     *
     * @return false nếu minpermitted > 0 nằm trong list result && totalQuantity vẫn nhỏ hơn minpermitted
     * @return true nếu list result có thỏa minpermited hoặc minpermited=0
     */
    private boolean checkItemCustomRequimentInList() {
        for (LstItem_Options optionAddSub : mResult) {
            // A group with minimum 0 always passes. Otherwise its total chosen quantity must reach
            // the minimum, and checking stops at the first group that falls short.
            if (optionAddSub.getMinPermitted() > 0 && optionAddSub.getTotalQuantity() < optionAddSub.getMinPermitted()) {
                // The "#mon" placeholder in the message is replaced with the failing group's name.
                String message = mActivity.getResources().getString(R.string.validmin)
                        .replace("#mon", optionAddSub.getName());
                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }


    /**
     * Kiểm tra số lượng phải ở giá trị khác 0
     **/
    private boolean checkQuantityMoreZero() {
        double qty = Double.parseDouble(mQuantity.getText().toString());
        if (qty == 0) {
            String message = mActivity.getResources().getString(R.string.quantityvalid);
            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Method này add value cho quantity. Đồng thời remove listener của EditText quantity, reset value
     * của quantity, và sau đó add lại listener cho EditText quantity
     *
     * @param value    value cần change đến
     * @param listener listener của EditText quantity
     */
    private void addValueAndResetListenerForQuantity(double value, TextWatcher listener) {
        quantityValue = value;
        // remove listener before setText
        mQuantity.removeTextChangedListener(listener);
        checkQuantity();
        // re-add listener
        mQuantity.addTextChangedListener(listener);
    }

    /**
     * The group, split and dish are set straight on the fields and are needed by
     * onActivityCreated, so the dialog has to be created through this method.
     */
    public static DialogCustomizationsComboSpecialFragment newInstance(Package2Detail mGroup,Package2DetailSplit mSplit,
            final OnSaveSaleDetail onSaveSaleDetail) {
        DialogCustomizationsComboSpecialFragment fragment = new DialogCustomizationsComboSpecialFragment();
        fragment.mGroup = mGroup;
        fragment.mSplit = mSplit ;
        // The dish comes from the global food lookup by the split's item id. Its customizations
        // become the option list.
        fragment.item = App.getInstance().getmGlobalVariable().getFoodById(mSplit.getItemId());
        fragment.mOnSaveSaleDetail = onSaveSaleDetail;
        return fragment;
    }

    /**
     * Subclasses can supply another layout, but it has to contain every view id that onCreateView
     * looks up.
     */
    protected int getItemLayout() {
        return R.layout.popup_customizations;
    }
}
