/*
 * A plain Dialog, not a fragment, that shows an HTML warning and offers a button leading to the
 * add-employee dialog. All setup happens in the constructor that takes a FragmentActivity: it
 * requests no title, sets the background, sets the content layout, then binds the views, wires the
 * clicks and fills the text, in that order.
 */
package com.norrevik.restaurant.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.norrevik.restaurant.R;

public class DialogServiceRequestEmployeeWarningFragment extends Dialog {
    protected final String TAG = getClass().getSimpleName();
    private TextView button;
    private ImageView mBack;
    private TextView mLb2;
    private FragmentActivity mActivity;

    public DialogServiceRequestEmployeeWarningFragment(@NonNull Context context) {
        super(context, R.style.style_dialog2);
    }

    public DialogServiceRequestEmployeeWarningFragment(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
    /**
     * requestWindowFeature has to come before setContentView. initView has to come before
     * initClick and initDataView, which use the fields it sets. The other constructors skip this
     * setup, so their view fields stay null. The background resource set second replaces the
     * transparent drawable.
     */
    public DialogServiceRequestEmployeeWarningFragment(@NonNull Context context, FragmentActivity activity) {
        super(context, R.style.style_dialog2);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mActivity = activity;
        this.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        this.getWindow().setBackgroundDrawableResource(
                R.drawable.bg_border_dialog);

        this.setContentView(getItemLayout());

        initView();

        initClick();

        initDataView();
    }

    protected DialogServiceRequestEmployeeWarningFragment(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    private void initClick() {
        mBack.setOnClickListener(v -> {
            onBackPressed();
        });

        // mActivity is set only by the FragmentActivity constructor. The button closes this
        // dialog, then shows the add fragment on that activity's fragment manager.
        button.setOnClickListener(v -> {
            onBackPressed();
            DialogServiceRequestEmployeeAddFragment.newInstance().show(mActivity.getSupportFragmentManager(), TAG);
        });
    }

    private void initView() {
        mLb2 = findViewById(R.id.mLb2);
        mBack = findViewById(R.id.mBack);
        button = findViewById(R.id.button);
    }

    /**
     * The warning text is parsed as HTML. On any exception the stack trace is printed and the
     * label keeps its layout text.
     */
    private void initDataView() {
        try {
            mLb2.setText(Html.fromHtml(getContext().getString(R.string.warning_employee_lb2)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected int getItemLayout() {
        return R.layout.popup_service_request_serve_warning_employee;
    }
}
