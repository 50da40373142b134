/*
 * Shows a dialog for entering an ad-hoc sale line with a name, a price and a quantity, and returns
 * it through the OnAddCustomeSale callback. Each field has a watcher that re-validates it on every
 * edit and shows or clears the error on its TextInputLayout. Save runs the three validators. If
 * all pass, getSaleDetail builds a DmSaleDetail, starting from the food registered under
 * customItemId when one exists, fills in the entered values and the item id, and hands it to the
 * callback before dismissing. The number keypad feeds digits to whichever of price or quantity has
 * focus, while the name uses the system keyboard.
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

import com.google.android.material.textfield.TextInputLayout;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.customview.NumberKeyBoardView;
import com.norrevik.restaurant.customview.NumberTextWatcher;
import com.norrevik.restaurant.model.DmItemFood;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.util.ConvertUtil;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Utilities;

public class DialogAddCustomeSaleFragment extends BaseDialogFragment {
    private EditText mName;
    private EditText mPrice;
    private EditText mQuantity;

    private TextInputLayout mWrapperName;
    private TextInputLayout mWrapperQuantity;
    private TextInputLayout mWrapperPrice;

    /**
     * The quantity prefilled in the form.
     */
    private static final double QUANTITY_DEFAULT = 1d;
    private static final long TIME_500 = 50;
    private OnAddCustomeSale mOnAddCustomeSale;
    /**
     * The item id stamped on every custom line and used to look up a template food; newInstance
     * replaces this default.
     */
    String customItemId = "000";

    public interface OnAddCustomeSale {
        void onAddCutomeSale(DmSaleDetail detail);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        this.mActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTheme();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getItemLayout(), null);
        mNumberKeyBoardView = new NumberKeyBoardView(rootView.findViewById(R.id.number_keyboard));
        mWrapperName = rootView.findViewById(R.id.input_layout_name);
        mWrapperQuantity = rootView.findViewById(R.id.input_layout_quantity);
        mWrapperPrice = rootView.findViewById(R.id.input_layout_price);
        mPrice = rootView.findViewById(R.id.price);
        mName = rootView.findViewById(R.id.name);
        mQuantity = rootView.findViewById(R.id.quantity);
        mSave = rootView.findViewById(R.id.page_header_more);
        mClose = rootView.findViewById(R.id.page_header_close);
        mTitle = rootView.findViewById(R.id.page_header_text);
        initView();

        checkKeyboardHeight(rootView);
        return rootView;
    }

    private void initView() {
        mQuantity.setText(FormatNumberUtil.getStringFromDecimalNumber(QUANTITY_DEFAULT));
        setListenerForKeyboardEditText(mName);
        setListenerForNumberpadEditText(mPrice);
        setListenerForNumberpadEditText(mQuantity);
        mPrice.addTextChangedListener(new NumberTextWatcher(mPrice));
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkToActiveSaveSale();
            }
        });
        addTextWatcherToCheckErrorInput();
    }

    private void addTextWatcherToCheckErrorInput() {
        mName.addTextChangedListener(new CustomSaleTextWatcher(mName));
        mPrice.addTextChangedListener(new CustomSaleTextWatcher(mPrice));
        mQuantity.addTextChangedListener(new CustomSaleTextWatcher(mQuantity));
    }

    private DmSaleDetail getSaleDetail() {
        DmSaleDetail dmSaleDetail = new DmSaleDetail();
        // If a food exists under customItemId, its converted detail becomes the starting point and
        // supplies the remaining fields; otherwise an empty DmSaleDetail is used.
        DmItemFood dmItemFood = App.getInstance().getmGlobalVariable().getFoodById(customItemId);
        if(dmItemFood != null){
            dmSaleDetail = ConvertUtil.getFromDmFoodItem(dmItemFood);
        }
        // A blank or whitespace-only name falls back to the custom_sale string.
        if (mName.getText().toString().trim().length() > 0) {
            dmSaleDetail.setDescription(mName.getText().toString());
        } else {
            dmSaleDetail.setDescription(getResources().getString(R.string.custom_sale));
        }
        String price = mPrice.getText().toString();
        // Empty text maps to 0 instead of being parsed.
        if ("".equals(price)) {
            dmSaleDetail.setItemPrice(0);
        } else {
            dmSaleDetail.setItemPrice(FormatNumberUtil.getDecimalNumberFromString(price));
        }
        String quantity = mQuantity.getText().toString();
        if ("".equals(quantity)) {
            dmSaleDetail.setQuantity(0);
        } else {
            dmSaleDetail.setQuantity(FormatNumberUtil.getDecimalNumberFromString(quantity));
        }
        // The id is set last, so the line always carries customItemId, whatever id the template
        // food had.
        dmSaleDetail.setItem_Id(customItemId);
        return dmSaleDetail;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
            @Override
            public void OnCallNumberKeyboard(int number) {
                // Digits go to whichever of quantity or price has focus; while the name field is
                // focused they are dropped.
                if (mQuantity.isFocused()) {
                    mNumberKeyBoardView.processKeyNumber(mQuantity, number);
                } else if (mPrice.isFocused()) {
                    mNumberKeyBoardView.processKeyNumber(mPrice, number);
                }
            }
        });
        // Enables the decimal point so prices and quantities can have fractions.
        mNumberKeyBoardView.showDotKey(true);
        mTitle.setText(R.string.custom_sale);
        // Posted so it runs after the current layout pass, once the name field is attached to a
        // window.
        mName.post(new Runnable() {
            @Override
            public void run() {
                Utilities.showKeyboard(mName, mActivity);
            }
        });
    }

    /**
     * Overrides the base hook: when the system keyboard is requested, the on-screen number keypad
     * is hidden.
     */
    @Override
    protected void showKeyboard() {
        mNumberKeyBoardView.setHide();
    }

    /**
     * Left empty, so the number keypad is not brought back here.
     */
    @Override
    protected void hidenKeyboard() {
        // nothing
    }

    public DialogAddCustomeSaleFragment() {
        // Required empty public constructor
    }

    /**
     * Use this instead of the constructor so the callback and the item id are set before the
     * dialog is shown.
     */
    public static DialogAddCustomeSaleFragment newInstance(OnAddCustomeSale onAddCustomeSale, String customItemIdClick) {
        DialogAddCustomeSaleFragment mDialogAddComboFragment = new DialogAddCustomeSaleFragment();
        mDialogAddComboFragment.mOnAddCustomeSale = onAddCustomeSale;
        mDialogAddComboFragment.customItemId = customItemIdClick;
        return mDialogAddComboFragment;
    }

    protected int getItemLayout() {
        return R.layout.popup_custom_sale;
    }

    /**
     * The && chain stops at the first failed check, so when validation fails all three error
     * setters run to mark every invalid field at once.
     */
    private void checkToActiveSaveSale() {
        if (validateName() && validatePrice() && validateQuantity()) {
            if (mOnAddCustomeSale != null) {
                mOnAddCustomeSale.onAddCutomeSale(getSaleDetail());
            }
            dismiss();
        }else {
            setTextErrorForName();
            setTextErrorForPrice();
            setTextErrorForQuantity();
        }
    }
    /**
     * Each instance is tied to one field and picks the validator from that field's view id, so one
     * class serves all three inputs.
     */
    private class CustomSaleTextWatcher implements TextWatcher {
        private View view;

        private CustomSaleTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int id = view.getId();
            if (id == R.id.name) {
                setTextErrorForName();
            } else if (id == R.id.price) {
                setTextErrorForPrice();
            } else if (id == R.id.quantity) {
                setTextErrorForQuantity();
            }
        }
    }


    /**
     * The name is trimmed first, so a name of only spaces fails.
     */
    private boolean validateName() {
        if (mName.getText().toString().trim().length() == 0) {
            return false;
        }
        return true;
    }

    /**
     * setError shows the message, and setErrorEnabled(false) removes both the error and the space
     * reserved for it.
     */
    private void setTextErrorForName() {
        if (!validateName()) {
            mWrapperName.setError(getString(R.string.err_msg_name));
        } else {
            mWrapperName.setErrorEnabled(false);
        }
    }
    /**
     * Empty or whitespace-only text fails. The parsed value must lie in 0..1000000000 inclusive,
     * so 0 passes and 1000000001 fails.
     */
    private boolean validatePrice() {
        String price = mPrice.getText().toString().trim();
        if (price.length() == 0) {
            return false;
        }
        double priceValue = FormatNumberUtil.getDecimalNumberFromString(price);
        if (priceValue < 0 || priceValue > 1000000000) {
            return false;
        }
        return true;
    }

    private void setTextErrorForPrice() {
        if (!validatePrice()) {
            mWrapperPrice.setError(getString(R.string.err_msg_price));
        } else {
            mWrapperPrice.setErrorEnabled(false);
        }
    }
    /**
     * Unlike the price, this text is not trimmed. The quantity must be above 0 and at most 9999,
     * so 0 fails and 9999 passes.
     */
    private boolean validateQuantity() {
        String quantity = mQuantity.getText().toString();
        if (quantity.length() == 0) {
            return false;
        }
        double saleQuantity = FormatNumberUtil.getDecimalNumberFromString(quantity);
        if (saleQuantity <= 0 || saleQuantity > 9999) {
            return false;
        }
        return true;
    }
    private void setTextErrorForQuantity() {
        if (!validateQuantity()) {
            mWrapperQuantity.setError(getString(R.string.err_msg_quantity));
        } else {
            mWrapperQuantity.setErrorEnabled(false);
        }
    }

}
