package com.norrevik.restaurant.customview;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.norrevik.restaurant.util.FormatNumberUtil;

/**
 * Re-formats a number field while it is typed in: the whole part is shown in the app's number
 * format (FormatNumberUtil), a decimal part being typed is kept as it is.
 */
public class NumberTextWatcher implements TextWatcher {

    /**
     * The decimal separator of FormatNumberUtil's number format.
     */
    static final String DECIMAL_SEPARATOR = ".";

    private EditText mEditText;

    public NumberTextWatcher(EditText editText) {
        this.mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (text.length() == 0) {
            return;
        }
        int index = text.indexOf(DECIMAL_SEPARATOR);
        String wholePart = index >= 0 ? text.substring(0, index) : text;
        String decimalPart = index >= 0 ? text.substring(index) : "";
        double wholeValue = FormatNumberUtil.getDecimalNumberFromString(wholePart);
        String formatted = FormatNumberUtil.getStringFromDecimalNumber(wholeValue) + decimalPart;
        if (!formatted.equals(text)) {
            mEditText.removeTextChangedListener(this);
            mEditText.setText(formatted);
            mEditText.setSelection(formatted.length());
            mEditText.addTextChangedListener(this);
        }
    }
}
