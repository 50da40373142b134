/*
 * Shows a dialog where the user sets a quantity and picks option items for one menu item, then
 * passes the main item and its chosen options to a callback. newInstance stores the table, item,
 * business object and callback. onCreateView binds the views, and onActivityCreated then builds
 * the option list, wires the buttons and applies the item's default quantity. On save, the
 * quantity and each option's minimum are checked, a note is built from the typed text and the
 * chosen options, option quantities are scaled by the main quantity, and the list goes to the
 * callback. The quantityValue field and the quantity text box are kept in step by checkQuantity
 * and a text watcher.
 */
package com.norrevik.restaurant.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.norrevik.restaurant.adapter.RecyclerCustomizationAdapter;
import com.norrevik.restaurant.bussiness.CheckOffItemBussiness;
import com.norrevik.restaurant.customview.NumberTextWatcher;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.model.DmItemFood;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.model.LstItem_Options;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class DialogCustomizationsNorFragment extends BaseDialogFragment {
    protected final String TAG = getClass().getSimpleName();
    private DmItemFood item;
    /**
     * Passed unchanged to the callback as its second argument, next to the chosen items.
     */
    private int mUpdateNumber = -1;

    //sale detail
    private double priceValue = 0, quantityValue = 1, discountValue = 0, mPlusNumber = 1;
    private String noteValue = "";

    private DmTable dmTable;
    private RecyclerCustomizationAdapter mAdapter;
    private RecyclerView mRecyclerView;

    private EditText mQuantity, mPriceText, mNote;
    private View mAdd, mSub;
    private GlobalVariable mGlobalVariable;
    private CheckOffItemBussiness mCheckOffItemBussiness;

    /**
     * Holds the same option objects as the item's customizations, not copies. The adapter shows
     * them, and the save handler reads each option's result list and total quantity.
     */
    private ArrayList<LstItem_Options> mResult = new ArrayList<>();
    private LayoutInflater inflater;

    /**
     * These fields are set only here, so the dialog must be created through this method before it
     * is shown.
     */
    public static DialogCustomizationsNorFragment newInstance(DmTable dmTable
            , DmItemFood item
            , CheckOffItemBussiness mCheckOffItemBussiness
            , OnSaveSaleDetail mOnSaveSaleDetail
    ) {
        DialogCustomizationsNorFragment f = new DialogCustomizationsNorFragment();
        f.dmTable = dmTable;
        f.item = item;
        f.mOnSaveSaleDetail = mOnSaveSaleDetail;
        f.mCheckOffItemBussiness = mCheckOffItemBussiness;
        return f;
    }

    protected int getItemLayout() {
        return R.layout.popup_customizations;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTheme();

        mGlobalVariable = App.getInstance().getmGlobalVariable();

        // Kept in a field, separate from the inflater that onCreateView receives.
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Log.e(TAG, "DialogCustomizationsNorFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getItemLayout(), null);
        mClose = v.findViewById(R.id.page_header_close);
        mSave = v.findViewById(R.id.page_header_more);
        mTitle = v.findViewById(R.id.page_header_text);
        mQuantity = v.findViewById(R.id.quantity);
        mPriceText = v.findViewById(R.id.input_price);
        mNote = v.findViewById(R.id.sale_note_detail);
        mAdd = v.findViewById(R.id.add);
        mRecyclerView = v.findViewById(R.id.recyclerView);
        mSub = v.findViewById(R.id.sub);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built before initDataView because the save handler reads mResult.
        initAdapter();
        initDataView();

        // initDataView has already shown the starting value of 1. A positive default replaces it
        // here, and checkQuantity shows the new value.
        if (item.getQuantityDefault() > 0) {
            quantityValue = item.getQuantityDefault();
        }

        checkQuantity();
    }

    private void initAdapter() {
        // Each option's result list and total are reset before display. The option objects belong
        // to the item, so choices from an earlier opening of this item would otherwise carry over.
        mResult.clear();
        if (item.getCustomizations() != null && item.getCustomizations().getLstItem_Options() != null) {
            for (LstItem_Options option : item.getCustomizations().getLstItem_Options()) {
                option.getResult().clear();
                option.setTotalQuantity(0);
            }
            mResult.addAll(item.getCustomizations().getLstItem_Options());
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Receives mResult itself, so the save handler later sees whatever state the adapter
        // leaves in those option objects.
        mAdapter = new RecyclerCustomizationAdapter(mActivity, mResult, dmTable, mCheckOffItemBussiness);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initDataView() {
        if (this.item.getItemName() != null)
            mTitle.setText(this.item.getItemName());
        else mTitle.setText("");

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
                // Saving stops, and the dialog stays open, when the quantity is zero or an option
                // has fewer picks than its minimum. Each check shows its own toast.
                if (checkQuantityMoreZero() && checkItemCustomRequimentInList()) {
                    if (mOnSaveSaleDetail != null) {
                        item.setNote("");
                        // The comma is swapped for a dot so Double.parseDouble accepts text
                        // written with a decimal comma.
                        double mQuantityDetail = Double.parseDouble(mQuantity.getText().toString().replace(",", "."));
                        item.setQuantity(mQuantityDetail);
                        boolean isHaveEatWith = false;
                        for (LstItem_Options value : mResult) {
                            for (DmItemFood item : value.getResult()) {
                                if (item.getQuantity() > 0) {
                                    isHaveEatWith = true;
                                }
                            }

                        }
                        Log.i(TAG, "isHaveEatWith =============" + isHaveEatWith);
                        if (!TextUtils.isEmpty(mNote.getText().toString())) {
                            item.setNote(mNote.getText().toString().trim());
                        } else {
                            item.setNote("");
                        }

                        // The price is read back from the read-only price field, which holds the
                        // time-frame price when one applied.
                        item.setItemPrice(getItemPrice());
                        android.util.Log.i(TAG, "onClick3: " + item.getNote());
                        // Builds the note from the typed text. Each chosen option adds ", + Name
                        // (qty)". For example, "no onion" with Egg at 2 becomes "no onion, + Egg
                        // (2.0)". With an empty note, the leading comma is removed, giving " + Egg
                        // (2.0)".
                        StringBuilder mNoteMore = new StringBuilder(item.getNote());
                        for (LstItem_Options value : mResult) {
                            for (DmItemFood subItem : value.getResult()) {
                                // Option names go into the note only when the system setting
                                // Note_To_Main_Item is on. A second setting decides whether the
                                // quantity in brackets is kept.
                                if (subItem.getQuantity() > 0 && mGlobalVariable.getSystemvar(getContext()).getNote_To_Main_Item()) {
                                    mNoteMore.append(",");
                                    // The format uses the default locale, so a decimal comma is
                                    // turned back into a dot.
                                    String quantity = " (" + String.format("%.1f", subItem.getQuantity()).replace(",", ".") + ")";
                                    if (!mGlobalVariable.getSystemvar(mActivity).getQuantity_To_String_Note())
                                        quantity = "";
                                    mNoteMore.append(" + " + subItem.getItemName() + quantity);
                                    if (mNoteMore.length() > 0 && mNoteMore.charAt(0) == ',') {
                                        mNoteMore.deleteCharAt(0);
                                    }

                                    item.setNote(mNoteMore.toString());
                                }
                            }
                        }
                        ArrayList<DmItemFood> mChooses = new ArrayList<>();
                        mChooses.clear();

                        android.util.Log.i(TAG, "onClick1: " + item.getItemName());
                        android.util.Log.i(TAG, "onClick2: " + item.getItemPrice());
                        android.util.Log.i(TAG, "onClick2: " + item.getNote());


                        // The main item always comes first in the list, followed only by options
                        // with a quantity above zero.
                        mChooses.add(item);
                        for (LstItem_Options value : mResult) {
                            for (DmItemFood subItem : value.getResult()) {
                                if (subItem.getQuantity() > 0) {
                                    android.util.Log.i(TAG, "onClick: " + subItem.getItemName());
                                    android.util.Log.i(TAG, "onClick: " + subItem.getItemPrice());
                                    // Option quantities are per main item, so they are scaled by
                                    // the main quantity. An option at 2 with a main quantity of 3
                                    // is sent as 6.
                                    subItem.setQuantity(subItem.getQuantity() * mQuantityDetail);
                                    mChooses.add(subItem);
                                }
                            }
                        }


                        Log.i(TAG, "ON SAVE SALEDETAIL =============" + mUpdateNumber);

                        mOnSaveSaleDetail.onSaveSaleDetail(mChooses, mUpdateNumber);
                    }

                    // Runs after the callback, or alone when no callback is set, as long as both
                    // checks passed.
                    dismiss();
                }
            }
        });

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
                // Stepping down stops at 0, so 0.5 minus the step of 1 gives 0 rather than -0.5.
                double mValue = quantityValue - mPlusNumber;
                if (mValue < 0) {
                    mValue = 0;
                }
                quantityValue = mValue;
                checkQuantity();
            }
        });

        // An active time-frame price above zero replaces the item's stored price before it is
        // shown.
        if (item.getDmPriceTimeFrame2() != null && item.getDmPriceTimeFrame2().getExists() != null && item.getDmPriceTimeFrame2().getExists()
                && item.getDmPriceTimeFrame2().getPrice() != null && item.getDmPriceTimeFrame2().getPrice() > 0) {
            item.setItemPrice(item.getDmPriceTimeFrame2().getPrice());
        }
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
                // An empty field is reset to "0" and selected, so the next keystroke replaces it.
                if (s.toString().equals("")) {
                    mQuantity.setText("0");
                    mQuantity.selectAll();
                }

                double value = FormatNumberUtil.getDecimalNumberFromString(s.toString());
                // Typed values are held between 0 and 9999, and the field is rewritten to the
                // limit.
                if (value < 0) {
                    addValueAndResetListenerForQuantity(0, this);
                    value = 0;
                } else if (value > 9999) {
                    addValueAndResetListenerForQuantity(9999, this);
                    value = 9999;
                }

                quantityValue = value;
            }
        });

        // The price is display-only. Its watcher formats the text, and getItemPrice parses it back
        // on save.
        mPriceText.setFocusable(false);
        mPriceText.addTextChangedListener(new NumberTextWatcher(mPriceText));

        checkQuantity();
    }

    private double getItemPrice() {
        String priceText = mPriceText.getText().toString().trim();
        // An empty price field counts as 0, and the parser is not called.
        if (priceText.length() == 0) {
            return 0;
        } else {
            return FormatNumberUtil.getDecimalNumberFromString(priceText);
        }
    }

    private void checkQuantity() {
        // Writes quantityValue into the field, which fires the quantity watcher. Rewrites made by
        // that watcher go through addValueAndResetListenerForQuantity instead.
        mQuantity.setText(FormatNumberUtil.getStringFromDecimalNumber(quantityValue));
    }

    private void setValueToSaleDetail() {
    }

    private void getValueFromSaleDetail(DmSaleDetail saleDetail) {
        quantityValue = saleDetail.getQuantity();
        discountValue = saleDetail.getDiscount();
        priceValue = saleDetail.getItemPrice();
        noteValue = saleDetail.getNote();
    }

    public interface OnSaveSaleDetail {
        void onSaveSaleDetail(ArrayList<DmItemFood> mChooses, int updateNumber);
    }

    private OnSaveSaleDetail mOnSaveSaleDetail;

    public void setmOnSaveSaleDetail(OnSaveSaleDetail mOnSaveSaleDetail) {
        this.mOnSaveSaleDetail = mOnSaveSaleDetail;
    }

    private boolean checkItemCustomRequimentInList() {
        for (LstItem_Options value : mResult) {
            // Only options with a positive minimum are checked. The first one short of its minimum
            // shows a toast with "#mon" replaced by the option name, and saving stops.
            if (value.getMinPermitted() > 0 && value.getTotalQuantity() < value.getMinPermitted()) {
                String validMin = mActivity.getResources().getString(R.string.validmin).replace("#mon", value.getName());
                Toast.makeText(mActivity, validMin, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    private boolean checkQuantityMoreZero() {
        String quantityText = mQuantity.getText().toString();
        // Only a value of exactly zero is rejected. Commas are swapped for dots before parsing, as
        // in the save handler.
        if (FormatNumberUtil.getDecimalNumberFromString(quantityText.replace(",", ".")) == 0) {
            String maxText = mActivity.getResources().getString(R.string.quantityvalid);
            Toast.makeText(mActivity, maxText, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void addValueAndResetListenerForQuantity(double value, TextWatcher textWatcher) {
        quantityValue = value;
        // The watcher is removed while the clamped value is written, so that setText does not run
        // the same watcher again inside its own callback.
        mQuantity.removeTextChangedListener(textWatcher);
        checkQuantity();
        mQuantity.addTextChangedListener(textWatcher);
    }
}
