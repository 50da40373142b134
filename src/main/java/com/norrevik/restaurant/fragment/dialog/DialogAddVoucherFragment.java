/*
 * A dialog that takes a voucher code and checks it with the server against the current cart.
 * Pressing the header action builds a VoucherModel from the code, the sale info held by
 * CartBussiness, the stored URL and machine ID, and the cart's detail lines, then sends it through
 * WSRestFull.apiCheckVoucher. The JSON reply is parsed with Gson. An error message opens an
 * information dialog, a before-VAT voucher on a non-room sale that already has an extra discount
 * asks for confirmation first, and otherwise a voucher with an amount goes straight to
 * OnAddVoucher. newInstance must supply the cart and the callback, because both are used without
 * null checks.
 */
package com.norrevik.restaurant.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.bussiness.CartBussiness;
import com.norrevik.restaurant.dialog.DialogYesNo;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.VoucherModel;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.SharedPref;
import com.norrevik.restaurant.util.Utilities;

import java.util.ArrayList;

public class DialogAddVoucherFragment extends BaseDialogFragment {

    private OnAddVoucher mOnAddDiscount;
    private EditText mValue;
    private ImageView page_header_more;
    private Button ok;
    /**
     * Set only by newInstance. The sale info and detail lines read from it make up the request.
     */
    protected CartBussiness mCartBussiness;
    private SharedPref sh;
    private GlobalVariable mGlobalVariable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dismiss();
        }
        mGlobalVariable = App.getInstance().getmGlobalVariable();

        // Supplies the values stored under KEY_URL and KEY_MACHINE_ID for the request.
        sh = new SharedPref(getContext());
        initTheme();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRoot = inflater.inflate(getItemLayout(), null);
        mValue = (EditText) mRoot.findViewById(R.id.input_discount_value);
        mClose = mRoot.findViewById(R.id.page_header_close);
        page_header_more = (ImageView) mRoot.findViewById(R.id.page_header_more);

        mTitle = (TextView) mRoot.findViewById(R.id.page_header_text);
        ok = (Button) mRoot.findViewById(R.id.ok);
        initView();
        return mRoot;
    }


    private void initView() {
        String voucher = getResources().getString(R.string.input_voucher);
        mTitle.setText(voucher);

        mClose.setOnClickListener(v -> dismiss());
        page_header_more.setOnClickListener(v -> {
            // An empty code only shows a toast, and no request is sent.
            if (TextUtils.isEmpty(mValue.getText().toString())) {
                Toast.makeText(mActivity, getString(R.string.voucher_valid), Toast.LENGTH_SHORT).show();
                return;
            }
            Utilities.hideKeyboard(mValue, mActivity);
            VoucherModel vc = new VoucherModel();
            vc.setVoucher_Id(mValue.getText().toString());
            vc.setPr_key(mCartBussiness.getSaleInfo().getPr_Key());
            vc.setUserId(mCartBussiness.getSaleInfo().getUser_Id());
            vc.setPrUrl(sh.getString("KEY_URL", ""));
            vc.setMembership_Id(mCartBussiness.getSaleInfo().getMembership_Id());

            // Every detail line in the returned list gets state 0 before the list is attached to
            // the request.
            ArrayList<DmSaleDetail> lstDmSaleDetail = mCartBussiness.getSaleDetailAfterChangeNumber();
            for (DmSaleDetail mDmSaleDetail : lstDmSaleDetail) {
                mDmSaleDetail.setDetail_State(0);
            }
            vc.setListOrderDetail(lstDmSaleDetail);
            // The machine ID is added only when a URL and a machine ID are both stored and the ID
            // is not zero. A stored "0" leaves it unset.
            if (!TextUtils.isEmpty(vc.getPrUrl())) {
                if (!TextUtils.isEmpty(sh.getString("KEY_MACHINE_ID", ""))) {
                    int machineID = Integer.parseInt(sh.getString("KEY_MACHINE_ID", "0"));
                    if (machineID != 0) {
                        vc.setMachineId(machineID);
                    }
                }
            }
            new WSRestFull(mActivity).apiCheckVoucher(vc, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i("a", "json: "+response);
                    // An empty reply, or one that parses to null, does nothing, and the dialog
                    // stays open.
                    if (!TextUtils.isEmpty(response)) {

                        Gson gson = new Gson();

                        VoucherModel json = gson.fromJson(response, VoucherModel.class);

                        if (json != null) {
                            Log.i("a", "json id: "+json.getVoucher_Id());
                            Log.i("a", "json error: "+json.getError_messing());
                            if (!TextUtils.isEmpty(json.getError_messing())) {
                                DialogYesNo(json.getError_messing());
                            } else {

                                // All four checks must hold: is_before_vat equals 1, sale info
                                // exists, the sale has no room ID, and the cart already has a
                                // positive extra discount 2. Only then is confirmation asked, and
                                // this dialog closes at once.
                                if (json.getIs_before_vat() != null && json.getIs_before_vat() == 1
                                        && mCartBussiness.getSaleInfo() != null
                                        && TextUtils.isEmpty(mCartBussiness.getSaleInfo().getRoom_Id())
                                        && mCartBussiness.getDiscountAmountExtra2() > 0) {
                                    DialogApplyVoucher(mActivity.getString(R.string.add_voucher), json);
                                    dismiss();


                                } else {

                                    // A reply without an amount and without an error message
                                    // applies nothing and leaves the dialog open.
                                    if (json.getAmount() != null) {
                                        // The code typed by the user replaces whatever voucher ID
                                        // the server returned before the result is handed on.
                                        json.setVoucher_Id(mValue.getText().toString());
                                        mOnAddDiscount.onAddVoucher(json);
                                        dismiss();
                                    }
                                }
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogYesNo(mActivity.getString(R.string.error_network));
                }
            });
        });

    }

    /**
     * A confirmation dialog that cannot be closed by touching outside it. Yes stamps the typed
     * code on the voucher and passes it to the callback, and No only closes the dialog.
     */
    private void DialogApplyVoucher(final String text, final VoucherModel voucherModel) {
        DialogYesNo dialogYesNo = new DialogYesNo(getContext()) {
            @Override
            public String getHeader() {
                return null;
            }

            @Override
            public String getMessage() {
                return text;
            }

            @Override
            public void setActionYes() {
                voucherModel.setVoucher_Id(mValue.getText().toString());
                mOnAddDiscount.onAddVoucher(voucherModel);
                dismiss();

            }

            @Override
            public void setActionNo() {
                dismiss();
            }
        };
        dialogYesNo.setCanceledOnTouchOutside(false);
        dialogYesNo.show();
    }

    /**
     * Shows the server's error text. Both buttons only close the dialog, and nothing is applied.
     */
    private void DialogYesNo(final String text) {
        DialogYesNo dialogYesNo = new DialogYesNo(getContext()) {
            @Override
            public String getHeader() {
                return null;
            }

            @Override
            public String getMessage() {
                return text;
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
        dialogYesNo.setCanceledOnTouchOutside(false);
        dialogYesNo.show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Opens the soft keyboard on the code field once the dialog's views exist.
        Utilities.showKeyboard(mValue, mActivity);
    }


    protected int getItemLayout() {
        return R.layout.dialog_input_voucher;
    }


    public interface OnAddVoucher {
        void onAddVoucher(VoucherModel voucherModel);
    }

    /**
     * The cart and the callback are stored in instance fields here, not in arguments.
     */
    public static DialogAddVoucherFragment newInstance(CartBussiness cartBussiness, OnAddVoucher onAddDiscountVoucher) {
        DialogAddVoucherFragment onAddDiscountFragment = new DialogAddVoucherFragment();
        onAddDiscountFragment.mCartBussiness = cartBussiness;
        onAddDiscountFragment.mOnAddDiscount = onAddDiscountVoucher;
        return onAddDiscountFragment;
    }
}
