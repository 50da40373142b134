/*
 * Shows bank transfer details and a payment QR code for a given total amount in a dialog. The
 * amount passed to newInstance is also stored in the arguments, and onCreate reads it back from
 * there, so a recreated fragment keeps it. The bank, account name and account number come from the
 * system settings held by GlobalVariable. After setup, a request to WSRestFull.getVietQr runs
 * behind a progress dialog, and the returned string is encoded into a 200 by 200 QR bitmap.
 */
package com.norrevik.restaurant.fragment.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Utilities;

public class DialogVietQRFragment extends BaseDialogFragment {
    protected final String TAG = this.getClass().getSimpleName();

    private TextView mSave, mTotal;
    private ImageView mQR;

    private TextView mChuTaiKhoan, mNganHang, mSoTaiKhoan;
    private LayoutInflater inflater;
    private ProgressDialog dialog;
    private GlobalVariable mGlobalVariable;
    /**
     * Null until newInstance or the arguments supply it.
     */
    private Double totalAmount = null;

    public static DialogVietQRFragment newInstance(Double totalAmount) {
        DialogVietQRFragment frm = new DialogVietQRFragment();
        frm.totalAmount = totalAmount;
        Bundle args = new Bundle();
        // Putting the value in the arguments lets onCreate restore it when the framework recreates
        // the fragment with the empty constructor.
        args.putSerializable("totalAmount", totalAmount);
        frm.setArguments(args);
        return frm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            totalAmount = (Double) getArguments().getSerializable("totalAmount");
        }
        initTheme();
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
        mGlobalVariable = App.getInstance().getmGlobalVariable();
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getItemLayout(), null);
        // getDialog is null when the fragment is not shown as a dialog. Otherwise the window
        // background is made transparent and its title feature is removed, a request that must
        // come before the window's content is set.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        mSave = view.findViewById(R.id.mSave);
        mTitle = view.findViewById(R.id.page_header_text);
        mTotal = view.findViewById(R.id.mTotal);
        mChuTaiKhoan = view.findViewById(R.id.mChuTaiKhoan);
        mNganHang = view.findViewById(R.id.mNganHang);
        mQR = view.findViewById(R.id.mQR);
        mSoTaiKhoan = view.findViewById(R.id.mSoTaiKhoan);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDataView();
    }

    private void initDataView() {
        try {
            mSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            // Each text view is only overwritten when its setting is non-empty, so an empty
            // setting leaves the layout's own text.
            if (!TextUtils.isEmpty(mGlobalVariable.getSystemvar(getContext()).getVietQr_Bank_Id())) {
                mNganHang.setText(mGlobalVariable.getSystemvar(getContext()).getVietQr_Bank_Id());
            }
            if (!TextUtils.isEmpty(mGlobalVariable.getSystemvar(getContext()).getVietQr_Account_Name())) {
                mChuTaiKhoan.setText(mGlobalVariable.getSystemvar(getContext()).getVietQr_Account_Name());
            }
            if (!TextUtils.isEmpty(mGlobalVariable.getSystemvar(getContext()).getVietQr_Account_Id())) {
                mSoTaiKhoan.setText(mGlobalVariable.getSystemvar(getContext()).getVietQr_Account_Id());
            }

            // The total is formatted by FormatNumberUtil and given a trailing " đ" suffix.
            mTotal.setText(FormatNumberUtil.formatCurrency(totalAmount) + " đ");
            // The new Handler posts to the main thread, so the request and its progress dialog
            // start 150 ms after this setup returns.
            new Handler().postDelayed(() -> getApiServe(), 150);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void getApiServe() {
        // The progress dialog can still be cancelled with the back key, but not by touching
        // outside it.
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        dialog.setCanceledOnTouchOutside(false);
        WSRestFull mWSRestFull = new WSRestFull(mActivity);
        // The error path passes null into the same handler, so the progress dialog is dismissed in
        // both cases.
        mWSRestFull.getVietQr(totalAmount, response -> loadSuccTable(response), error -> {
            loadSuccTable(null);
        });
    }

    /**
     * The progress dialog is dismissed first on every path. A null or empty response leaves the QR
     * image unset, and any other response is encoded at 200 by 200 pixels.
     */
    private void loadSuccTable(String response) {
        dialog.dismiss();
        if (!TextUtils.isEmpty(response)) {
            Bitmap bitmap = Utilities.encodeToQrCode(response, 200, 200);
            mQR.setImageBitmap(bitmap);
        }
    }

    protected int getItemLayout() {
        return R.layout.popup_vietqr;
    }
}
