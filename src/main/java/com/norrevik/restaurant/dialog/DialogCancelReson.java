/*
 * A two-button message dialog whose text comes from abstract getters. The subclass supplies the
 * header, the message and optional button labels, and handles the clicks. The context-only
 * constructor sets the dialog_reson layout before init reads the getters. The left button calls
 * setActionNo and the right one calls setActionYes, and neither click closes the dialog by itself.
 * newInstance builds a plain message dialog where both buttons just dismiss.
 */
package com.norrevik.restaurant.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.restaurant.R;

public abstract class DialogCancelReson extends Dialog implements View.OnClickListener {

    TextView tvHeader;
    TextView tvContent;
    TextView btnCancel;
    TextView btnOk;

    public DialogCancelReson(Context context, boolean cancel, OnCancelListener cancelListener) {
        super(context, cancel, cancelListener);
        init();
    }

    public DialogCancelReson(Context context, int theme) {
        super(context, theme);
        init();
    }

    public DialogCancelReson(Context context) {
        super(context, R.style.style_dialog2);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reson);
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Hides the left button and centers the right one at its text width. Its left and right
     * padding is the action_bar_height_40 dimension.
     */
    public void setOneButton() {
        btnCancel.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (ViewGroup.MarginLayoutParams) new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        params.gravity = Gravity.CENTER;
        btnOk.setLayoutParams(params);
        btnOk.setGravity(Gravity.CENTER);
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.action_bar_height_40);
        btnOk.setPadding(padding, 0, padding, 0);
    }

    private void init() {

        tvHeader = (TextView) findViewById(R.id.lbl_dialog_header);
        tvContent = (TextView) findViewById(R.id.lbl_dialog_text);

        // init runs inside this class's constructor, so these getters are called before any field
        // initializer of a named subclass has run.
        String header = getHeader();
        if (header != null) {
            tvHeader.setText(header);
        }
        // Newlines become <br /> before HTML parsing, so "a\nb" shows as two lines. getMessage
        // must not return null, because replace is called on it.
        tvContent.setText(Html.fromHtml(getMessage().replace("\n", "<br />")));

        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnOk = (TextView) findViewById(R.id.btn_ok);

        btnCancel.setOnClickListener(this);
        String textLeft = getButtonLeft();
        // A null label keeps the layout's text. newInstance returns null for both labels.
        if (textLeft != null) {
            btnCancel.setText(textLeft);
        }

        String textRight = getButtonRight();
        if (textRight != null) {
            btnOk.setText(textRight);
        }

        btnOk.setOnClickListener(this);

        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
    }

    public abstract String getHeader();

    public abstract String getMessage();

    public abstract String getButtonLeft();

    public abstract String getButtonRight();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                setActionNo();
                break;
            case R.id.btn_ok:
                setActionYes();
                break;
        }
    }

    public abstract void setActionYes();

    public abstract void setActionNo();


    /**
     * Takes a string resource id and shows it on btnOk, the button whose text getButtonRight
     * supplies.
     */
    public void setNameButtonYes(int buttonLeft) {
        btnOk.setText(buttonLeft);
    }

    public void setNameButtonNo(int buttonRight) {
        btnCancel.setText(buttonRight);
    }

    /**
     * The title and message are captured by the anonymous subclass. Both buttons simply dismiss,
     * and the layout's own button labels are kept.
     */
    public static DialogCancelReson newInstance(Context context, String title, String message) {
        return new DialogCancelReson(context) {
            @Override
            public String getHeader() {
                return title;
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

            @Override
            public String getButtonLeft() {
                return null;
            }

            @Override
            public String getButtonRight() {
                return null;
            }
        };
    }
}
