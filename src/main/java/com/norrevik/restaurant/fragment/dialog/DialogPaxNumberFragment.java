/*
 * Shows a dialog with an on-screen number pad for editing how many people sit at a sale: either
 * one total, or separate male and female counts. newInstance stores the sale and a close callback
 * before the dialog is shown. onCreateView binds the views and initView fills the fields from the
 * sale, or with zeros, and picks the input mode from a system setting. Save checks only the
 * visible section and writes the counts back into the same DmSale object. Close asks for
 * confirmation when a required count is still zero, and only a confirmed close reaches the
 * callback.
 */
package com.norrevik.restaurant.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.customview.NumberKeyBoardView;
import com.norrevik.restaurant.customview.NumberTextWatcher;
import com.norrevik.restaurant.dialog.DialogYesNo;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.model.DmSale;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;

public class DialogPaxNumberFragment extends BaseDialogFragment {
    private EditText mMalePax;
    private EditText mPax;
    private EditText mFemalePax;

    private DmSale mSaleInfo;
    /**
     * Bound to the total-pax layout (input_layout_pax); checkToSavePax uses its visibility to tell
     * which input mode is active.
     */
    private TextInputLayout mWrapperName;
    /**
     * Bound to the female count's layout (input_layout_female).
     */
    private TextInputLayout mWrapperQuantity;
    /**
     * Bound to the male count's layout (input_layout_male).
     */
    private TextInputLayout mWrapperPrice;

    GlobalVariable mGlobalVariable;
    private LinearLayout mViewGender;

    /**
     * Called only after the user confirms the prompt from showDialogCloseTable, never on a normal
     * save or close.
     */
    private OnCloseDialog onClose;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host activity is a BaseActivity.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTheme();
        // Supplies the system settings that initView and checkToCancel read for the input mode and
        // the required-count rule.
        mGlobalVariable = App.getInstance().getmGlobalVariable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getItemLayout(), null);
        // Touching outside cannot dismiss the dialog, so every exit goes through the save or close
        // buttons and their checks.
        getDialog().setCanceledOnTouchOutside(false);
        mNumberKeyBoardView = new NumberKeyBoardView(rootView.findViewById(R.id.number_keyboard));
        mWrapperName = (TextInputLayout) rootView.findViewById(R.id.input_layout_pax);
        mWrapperQuantity = (TextInputLayout) rootView.findViewById(R.id.input_layout_female);
        mWrapperPrice = (TextInputLayout) rootView.findViewById(R.id.input_layout_male);
        mMalePax = (EditText) rootView.findViewById(R.id.male_pax);

        mPax = (EditText) rootView.findViewById(R.id.pax_number);
        mFemalePax = (EditText) rootView.findViewById(R.id.female_pax);
        mSave = (ImageView) rootView.findViewById(R.id.page_header_more);
        mClose = rootView.findViewById(R.id.page_header_close);
        mTitle = (TextView) rootView.findViewById(R.id.page_header_text);

        mViewGender = (LinearLayout) rootView.findViewById(R.id.mViewGender);

        // initView sets text and listeners on the fields, so it must run after all the
        // findViewById bindings above.
        initView();
        checkKeyboardHeight(rootView);

        return rootView;
    }

    private void initView() {
        if (mSaleInfo != null) {
            // Appending "" turns each stored number into text for the field.
            mPax.setText(mSaleInfo.getNumber_People() + "");
            mMalePax.setText(mSaleInfo.getNumber_Male() + "");
            mFemalePax.setText(mSaleInfo.getNumber_Female() + "");
        } else {
            mPax.setText("0");
            mMalePax.setText("0");
            mFemalePax.setText("0");
        }

        setListenerForNumberpadEditText(mPax);
        setListenerForNumberpadEditText(mMalePax);
        setListenerForNumberpadEditText(mFemalePax);

        // Each field gets a NumberTextWatcher here and a second watcher in
        // addTextWatcherToCheckErrorInput; both run on every edit.
        mPax.addTextChangedListener(new NumberTextWatcher(mPax));
        mFemalePax.addTextChangedListener(new NumberTextWatcher(mFemalePax));
        mMalePax.addTextChangedListener(new NumberTextWatcher(mMalePax));

        // When Number_People_Detail is on, only the male/female pair is shown and the total layout
        // is hidden; otherwise the reverse. These visibilities later decide which rule
        // checkToSavePax applies.
        if (mGlobalVariable.getSystemvar(mActivity).getNumber_People_Detail()) {
            mViewGender.setVisibility(View.VISIBLE);
            mWrapperName.setVisibility(View.GONE);
        } else {
            mViewGender.setVisibility(View.GONE);
            mWrapperName.setVisibility(View.VISIBLE);
        }
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkToCancel();
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"================ON_CLICK_SAVE_PAX");
                checkToSavePax();
            }
        });

        addTextWatcherToCheckErrorInput();

    }

    private void addTextWatcherToCheckErrorInput() {
        mPax.addTextChangedListener(new PaxTextWatcher(mPax));
        mMalePax.addTextChangedListener(new PaxTextWatcher(mMalePax));
        mFemalePax.addTextChangedListener(new PaxTextWatcher(mFemalePax));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A digit from the pad goes to whichever of the three fields has focus; if none has focus,
        // the key is ignored.
        mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
            @Override
            public void OnCallNumberKeyboard(int number) {
                if (mPax.hasFocus()) {
                    mNumberKeyBoardView.processKeyNumber(mPax, number);
                } else if (mMalePax.hasFocus()) {
                    mNumberKeyBoardView.processKeyNumber(mMalePax, number);
                } else if (mFemalePax.hasFocus()) {
                    mNumberKeyBoardView.processKeyNumber(mFemalePax, number);
                }
            }
        });
        // The dot key is hidden because the counts are whole numbers.
        mNumberKeyBoardView.showDotKey(false);
        mTitle.setText(R.string.pax);
        mPax.requestFocus();
    }

    @Override
    protected void showKeyboard() {
        mNumberKeyBoardView.setHide();
    }

    @Override
    protected void hidenKeyboard() {
    }

    protected int getItemLayout() {
        return R.layout.popup_pax_number;
    }

    /**
     * mSaleInfo may be null; the dialog then starts at zeros, and save only validates and
     * dismisses.
     */
    public static DialogPaxNumberFragment newInstance(DmSale mSaleInfo, OnCloseDialog onClose) {
        Log.i(TAG, "=============" + mSaleInfo);
        DialogPaxNumberFragment mInstance = new DialogPaxNumberFragment();
        mInstance.mSaleInfo = mSaleInfo;
        mInstance.onClose = onClose;

        return mInstance;
    }

    public interface OnCloseDialog {
        void onCloseDialog();
    }

    /**
     * Parses all three fields with Utilities.parseInteger. Example: with Require_Number_People on
     * and the total still "0", the close prompt appears. In gender mode, male 0 and female 0 also
     * trigger it. In every other case the dialog closes and the edits are not stored.
     */
    private void checkToCancel() {
        String pax = mPax.getText().toString().trim();
        String male = mMalePax.getText().toString().trim();
        String female = mFemalePax.getText().toString().trim();

        int paxInt = Utilities.parseInteger(pax);
        int maleInt = Utilities.parseInteger(male);
        int femaleInt = Utilities.parseInteger(female);

        // The required-total check comes first and reads the total field in either mode.
        if (mGlobalVariable.getSystemvar(mActivity).getRequire_Number_People() && paxInt <= 0) {
            showDialogCloseTable();
        } else if (mGlobalVariable.getSystemvar(mActivity).getNumber_People_Detail() && (maleInt + femaleInt <= 0)){
            showDialogCloseTable();
        } else {
            dismiss();
        }
    }

    private void showDialogCloseTable() {
        // Yes closes and then calls onClose if it was set; No only closes, and the count dialog
        // stays open.
        new DialogYesNo(mActivity) {
            @Override
            public String getHeader() {
                return null;
            }

            @Override
            public String getMessage() {
                return getString(R.string.mess_close_table_notifi);
            }

            @Override
            public void setActionYes() {
                dismiss();

                if (onClose != null) {
                    onClose.onCloseDialog();
                }

            }

            @Override
            public void setActionNo() {
                dismiss();
            }
        }.show();
    }

    /**
     * Example in gender mode: male 2, female 3 gives paxInt 5, and the sale stores 5/2/3. If all
     * three already equal the sale's values, it dismisses without touching the row state.
     */
    private void checkToSavePax() {
        String pax = mPax.getText().toString().trim();
        String male = mMalePax.getText().toString().trim();
        String female = mFemalePax.getText().toString().trim();

        int paxInt = Utilities.parseInteger(pax);
        int maleInt = Utilities.parseInteger(male);
        int femaleInt = Utilities.parseInteger(female);

        // In total mode, a blank or zero total shows a toast and keeps the dialog open.
        if ((mWrapperName.getVisibility() == View.VISIBLE) && (paxInt <= 0)) {
            ToastUtil.makeText(mActivity,R.string.requied_pax);
            return;
        }
        // With gender detail shown, the pax total is the sum of male and female
        if (mViewGender.getVisibility() == View.VISIBLE) {
            paxInt = maleInt + femaleInt;
            if (paxInt <= 0) {
                ToastUtil.makeText(mActivity,R.string.requied_detail_gender);
                return;
            }
        }

        if (mSaleInfo != null) {
            // This comparison uses paxInt after the gender-mode recalculation, so a total made
            // from male plus female is what gets compared.
            if ((paxInt == mSaleInfo.getNumber_People()) && (maleInt == mSaleInfo.getNumber_Male()) && (femaleInt == mSaleInfo.getNumber_Female())) {
                dismiss();
                return;
            }
        }
        Log.i(TAG, "" + paxInt+"/"+maleInt+"/"+femaleInt);
        if (mSaleInfo == null) {
            dismiss();
            return;
        }
        mSaleInfo.setNumber_People(paxInt);
        mSaleInfo.setNumber_Male(maleInt);
        mSaleInfo.setNumber_Female(femaleInt);
        // A row state of 1 is kept; any other value becomes 2. An edit therefore never overwrites
        // state 1.
        if (mSaleInfo.getRowState() != 1) {
            mSaleInfo.setRowState(2);
        }
        dismiss();
    }

    /**
     * Keeps a reference to the field it was attached to.
     */
    private class PaxTextWatcher implements TextWatcher {

        private View view;

        private PaxTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * True when the total field has any text after trimming.
     */
    private boolean validateName() {
        String str = mPax.getText().toString().trim();
        return str.length() != 0;
    }

    /**
     * Shows the name error on the total layout when its field is blank, and otherwise turns the
     * error display off.
     */
    private void setTextErrorForName() {
        if (!validateName()) {
            mWrapperName.setError(getString(R.string.err_msg_name));
        } else {
            mWrapperName.setErrorEnabled(false);
        }
    }

    /**
     * Reads the male field. Blank text fails, and the parsed value must lie between 0 and 1e9
     * inclusive, so "0" passes and "5" passes.
     */
    private boolean validatePrice() {
        String str = mMalePax.getText().toString().trim();
        if (str.length() == 0){
            return false;
        }
        double priceInt = FormatNumberUtil.getDecimalNumberFromString(str);
        if (priceInt < 0 || priceInt > 1e9) {
            return false;
        }
        return true;
    }

    /**
     * Shows the price error on the male layout or clears it, based on validatePrice.
     */
    private void setTextErrorForPrice() {
        if (!validatePrice()) {
            mWrapperPrice.setError(getString(R.string.err_msg_price));
        } else {
            mWrapperPrice.setErrorEnabled(false);
        }
    }

    /**
     * Reads the female field without trimming. The value must be above 0 and at most 9999, so "0"
     * fails here even though validatePrice accepts 0.
     */
    private boolean validateQuantity() {
        String str = mFemalePax.getText().toString();
        if (str.length() == 0){
            return false;
        }
        double quantityInt = FormatNumberUtil.getDecimalNumberFromString(str);
        if (quantityInt <= 0 || quantityInt > 9999) {
            return false;
        }
        return true;
    }

    /**
     * Shows the quantity error on the female layout or clears it, based on validateQuantity.
     */
    private void setTextErrorForQuantity() {
        if (!validateQuantity()) {
            mWrapperQuantity.setError(getString(R.string.err_msg_quantity));
        } else {
            mWrapperQuantity.setErrorEnabled(false);
        }
    }
}
