package com.norrevik.restaurant.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norrevik.restaurant.R;

/**
 * Confirmation dialog: a header (hidden when getHeader gives nothing), a message and a yes and a
 * no button whose actions the subclass decides. setOneButton leaves only the yes button.
 */
public abstract class DialogYesNo extends Dialog {

    protected String TAG = DialogYesNo.class.getSimpleName();
    protected Context mActivity;

    private TextView mHeader;
    private TextView mMessage;
    protected TextView mBtnYes;
    protected TextView mBtnNo;

    public DialogYesNo(Context context) {
        super(context);
        mActivity = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_yes_no);
        mHeader = (TextView) findViewById(R.id.yes_no_header);
        mMessage = (TextView) findViewById(R.id.yes_no_message);
        mBtnYes = (TextView) findViewById(R.id.yes_no_btn_yes);
        mBtnNo = (TextView) findViewById(R.id.yes_no_btn_no);
        mBtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setActionYes();
            }
        });
        mBtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setActionNo();
            }
        });
    }

    /**
     * One-button dialog with the given header (null for none) and message; the button closes it.
     */
    public static DialogYesNo newInstance(Context context, final String header, final String message) {
        return new DialogYesNo(context) {
            @Override
            public String getHeader() {
                return header;
            }

            @Override
            public String getMessage() {
                return message;
            }

            @Override
            public void setActionYes() {
                dismiss();
            }

            @Override
            public void setActionNo() {
                dismiss();
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // the texts are read when shown, after the subclass is fully built
        String header = getHeader();
        if (TextUtils.isEmpty(header)) {
            mHeader.setVisibility(View.GONE);
        } else {
            mHeader.setVisibility(View.VISIBLE);
            mHeader.setText(header);
        }
        mMessage.setText(getMessage());
    }

    public void setOneButton() {
        mBtnNo.setVisibility(View.GONE);
    }

    public abstract String getHeader();

    public abstract String getMessage();

    public abstract void setActionYes();

    public abstract void setActionNo();
}
