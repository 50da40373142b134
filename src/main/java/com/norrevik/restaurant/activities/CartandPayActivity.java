/*
 * Runs checkout for one table's sale. onCreate takes the sale, table, session and bill numbers
 * from the intent, and two detail lists from config entries that it clears at once. It then builds
 * a CartBussiness that every later step reads and changes. On phones it shows
 * PaymentMetholdFragment. tempCaculate sends a provisional bill (type 2), and payment sends the
 * sale (type 1) after a permission check, a temp-before-invoice check, an optional source choice
 * and a shift check. Both end in setSale4 when checkTableIsTA is true and setSale2 otherwise; on
 * success the activity opens the table list and finishes.
 */
package com.norrevik.restaurant.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.GA;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.tablet.TableListTabletActivity;
import com.norrevik.restaurant.bussiness.CartBussiness;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.dialog.DialogYesNo;
import com.norrevik.restaurant.dialog.DialogYesNoV2;
import com.norrevik.restaurant.fragment.BaseFragment;
import com.norrevik.restaurant.fragment.PaymentMetholdFragment;
import com.norrevik.restaurant.fragment.dialog.DialogChoiceSourceFragment;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.model.DmListSource;
import com.norrevik.restaurant.model.DmSale;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.DmSalePaymentMethod;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.model.SetSaleResult2;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CartandPayActivity extends BaseActivity {
    /**
     * Sale from the KEY_SALE_INFO extra. Later steps change it in place (row state, Is_Temp,
     * Payment_Amount, Extra_Id_2), and it is sent as it stands.
     */
    protected DmSale mDmSale;
    protected GlobalVariable mGlobalVariable;
    protected ProgressDialog dialog;
    protected CartBussiness mCartBussiness;
    protected DmTable dmTable;
    protected String mSessionId;
    /**
     * Filled from a scanner result in onActivityResult. It stays empty until a scan returns
     * non-empty contents.
     */
    protected String mMomoPaymentCode = "";
    private double paymentAmount = 0;
    protected double remainAmount = 0;

    protected int getItemLayoutContent() {
        return R.layout.activity_fragment_no_homebar;
    }

    /**
     * Read from KEY_MULTI_NUMBER (default 0) and passed unchanged to both send calls.
     */
    protected int isMutilNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance closes instead of rebuilding, because the detail lists come from
        // config entries that the first onCreate clears below.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentView(getItemLayoutContent());
        mGlobalVariable = App.getInstance().getmGlobalVariable();

        mDmSale = (DmSale) getIntent().getSerializableExtra("KEY_SALE_INFO");
        Log.i(TAG, Utilities.getGson().toJson(mDmSale));

        dmTable = (DmTable) getIntent().getSerializableExtra("KEY_CURENT_TABLE");


        // A missing entry defaults to an empty string, and Gson turns that into a null list, which
        // makes the null check below close the activity.
        ArrayList<DmSaleDetail> listSaleDetail = Utilities.getGson().fromJson(config.getString("KEY_PENDING_DETAIL", ""), new TypeToken<ArrayList<DmSaleDetail>>() {
        }.getType());
        ArrayList<DmSaleDetail> historySaleDetail = Utilities.getGson().fromJson(config.getString("KEY_HISTORY_DETAIL", ""), new TypeToken<ArrayList<DmSaleDetail>>() {
        }.getType());

        // Clearing right after reading makes these entries a one-time handoff, so a later launch
        // without fresh entries finishes at the check below.
        config.putString("KEY_PENDING_DETAIL", "");
        config.putString("KEY_HISTORY_DETAIL", "");
        mSessionId = getIntent().getStringExtra("KEY_SESSION_ID");
        // A bill number of 0 means none; setSale2 and setSale4 send it as -1.
        int currentBillNumber = getIntent().getIntExtra("KEY_NUMBER_BILL", 0);
        ArrayList<Integer> listBillNumber = getIntent().getIntegerArrayListExtra("KEY_LIST_NUMBER_BUILD");
        isMutilNumber = getIntent().getIntExtra("KEY_MULTI_NUMBER", 0);
        // This check runs after the config entries are cleared, so a launch that fails here still
        // uses up the stored lists.
        if (mDmSale == null || dmTable == null || listSaleDetail == null || historySaleDetail == null) {
            finish();
            return;
        }

        mCartBussiness = new CartBussiness(this, mDmSale, dmTable, historySaleDetail,listSaleDetail);
        mCartBussiness.setCurrentBillNumber(currentBillNumber);
        mCartBussiness.setListBillNumber(listBillNumber);
        // Only phones seed the cart's temporary discount, VAT, service charge, second extra
        // discount and coupon from the sale. Tablets leave them as CartBussiness sets them.
        if(!App.getInstance().isTablet()) {

            mCartBussiness.setmTmpDiscount(mDmSale.getDiscount_Extra());
            mCartBussiness.setmTmpVat(mDmSale.getVat());
            mCartBussiness.setmTmpServiceCharge(mDmSale.getService_Charge());
            mCartBussiness.setmTmpDiscountExtra2(mDmSale.getAmount_Discount_Extra2());
            mCartBussiness.setmTmpCouponAmount(mDmSale.getCoupon_Amount());
        }

        displayCartOrpay();
    }

    /**
     * The result is unboxed in if statements, so true picks setSale4 and false picks setSale2 in
     * every send path.
     */
    public Boolean checkTableIsTA() {
        return dmTable.getType();
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Tablets go to displayPayment, which is empty here; phones get the payment method fragment.
     */
    protected void displayCartOrpay() {
        Log.i(TAG, "===========displayCartOrpay============");
        if (App.getInstance().isTablet()) {
            displayPayment();

        } else {
            displayPyamentMethodFragment();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns non-null only for the scanner's request code. Other results
        // go to super, and an empty scan keeps the earlier code.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode,
                resultCode, data);
        if (result != null) {
            if (!TextUtils.isEmpty(result.getContents())) {
                setmMomoPaymentCode(result.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing in this class, so on tablets nothing is shown unless a subclass overrides it.
     */
    protected void displayPayment() {

    }



    protected void displayPyamentMethodFragment() {
        // Both fragment arguments get the same current pay amount from the cart.
        executeFragmentTransaction(PaymentMetholdFragment.newInstance(mCartBussiness.getPayAmount(),
                mCartBussiness.getPayAmount()), R.id.content, false, false);
    }

    public CartBussiness getmCartBussiness() {
        return mCartBussiness;
    }

    @Override
    public void onBackPressed() {
        // Back is left entirely to the fragment in R.id.content. super.onBackPressed is not
        // called, so the fragment decides whether anything closes.
        BaseFragment currentFragment =
                (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        currentFragment.onBackPress();
        Log.d(TAG, "BACK PRESS " + currentFragment);
    }

    /**
     * Provisional bill flow. Unlike payment, it skips the shift check and the source choice. The
     * checkTableIsTA branch records a CASH payment type before sending; the other branch records
     * an empty one.
     */
    public void tempCaculate() {
        if (mGlobalVariable.getCurrentUser(this).getPermissionSaleTemp()) {
            prepareCacluateTemp();
            if (checkTableIsTA()) {
                mCartBussiness.addPaymentTypeWhenPayment("CASH");
                setSale4(2, "", "", -1);
            } else {
                mCartBussiness.addPaymentTypeWhenPayment("");
                setSale2(2, "", "", -1);
            }
        } else {
            Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "IN_TAM_TINH"
                    , "NO_PERMISSION", "");
            ToastUtil.makeText(this, getString(R.string.err_per_precal));
        }
    }

    public void payment() {
        // Three gates in order: payment permission, then the temp-before-invoice rule (the current
        // bill must already be temp), then the source choice or the direct send.
        if (!mGlobalVariable.getCurrentUser(this).getPermissionPayment()) {
            Utilities.countlyEvent(GA.EXCEPTION, "PAYMENT", "PAYMENT"
                    , "NO_PERMISSION", "");
            ToastUtil.makeText(this, getString(R.string.err_per_payment));
        } else if (mGlobalVariable.getSystemvar(this).getUse_Temp_Before_Invoice() &&
                !mCartBussiness.isCurrentBillTemp()) {
            ToastUtil.makeText(this, getString(R.string.pls_temp_before_invoice));
        } else {
            // A source must be chosen only when the sale has no Extra_Id_2 and all four system
            // flags are on. Otherwise payment goes straight to the shift check.
            if (mDmSale != null && TextUtils.isEmpty(mDmSale.getExtra_Id_2()) && mGlobalVariable.getSystemvar(this).getMust_Choice_Extra_2()
                    && mGlobalVariable.getSystemvar(this).getUse_Dm_Extra() && mGlobalVariable.getSystemvar(this).getUse_Dm_Extra_2_Touch()) {
                apiChonNguon();
            } else {
                preparePayment();
                checkShift();
            }
        }
    }

    /**
     * Loads the source list. A non-empty list opens a picker, and a picked source's Extra_Id_2 is
     * copied only when non-empty; payment goes on either way. An empty list or a load error opens
     * a dialog that can retry. A null list ends the flow with nothing shown.
     */
    private void apiChonNguon() {
        WSRestFull wsRestFull = new WSRestFull(this);
        wsRestFull.apiGetListNguon(list -> {
            if (list != null) {
                if (list.size() > 0) {
                    DialogChoiceSourceFragment dialogFragment = DialogChoiceSourceFragment.newInstance(new DialogChoiceSourceFragment.onDialogClick() {
                        @Override
                        public void onSelectDone(DmListSource dmListSource) {
                            if (!TextUtils.isEmpty(dmListSource.getExtra_Id_2())) {
                                mDmSale.setExtra_Id_2(dmListSource.getExtra_Id_2());
                            }

                            preparePayment();
                            checkShift();
                        }
                    }, list);
                    dialogFragment.show(getSupportFragmentManager(), TAG);
                } else {
                    // isCancel, the button labelled R.string.tai_lai, calls this method again.
                    // isOk does nothing, which ends the payment attempt.
                    DialogYesNoV2 d = DialogYesNoV2.newInstance(this, App.getInstance().getString(R.string.chua_cau_hinh_nguon_don), getString(R.string.chua_cau_hinh_nguon_don_lb), new DialogYesNoV2.OnDialogClickListener() {
                        @Override
                        public void isCancel() {
                            apiChonNguon();
                        }

                        @Override
                        public void isOk() {

                        }
                    });
                    d.setNameButtonYes(R.string.dong);
                    d.setNameButtonNo(R.string.tai_lai);
                    d.show();
                }
            }
        }, error -> {
            // Same retry dialog as the empty-list case; isCancel reloads, isOk drops the attempt.
            DialogYesNoV2 d = DialogYesNoV2.newInstance(this, App.getInstance().getString(R.string.loi_tai_nguon_don_hang), getString(R.string.loi_tai_nguon_don_hang_lb), new DialogYesNoV2.OnDialogClickListener() {
                @Override
                public void isCancel() {
                    apiChonNguon();
                }

                @Override
                public void isOk() {

                }
            });
            d.setNameButtonYes(R.string.dong);
            d.setNameButtonNo(R.string.tai_lai);
            d.show();
        });
    }

    /**
     * When Use_Temp_Calculate is on, each detail records its current quantity as Quantity_At_Temp
     * and gets Temp_Calculate 1. Rows at state 0 move to 2, because 0 is the state the send filter
     * in setSale2 and setSale4 skips.
     */
    protected void prepareCacluateTemp() {
        Log.i(TAG, "====prepareCacluateTemp=====" + mGlobalVariable.getSystemvar(this).getUse_Temp_Calculate());
        if (mGlobalVariable.getSystemvar(this).getUse_Temp_Calculate()) {
            ArrayList<DmSaleDetail> listTmp = mCartBussiness.getSaleDetails();
            for (DmSaleDetail detail : listTmp) {
                if (detail.getRowState() == 0) {
                    detail.setRowState(2);
                }
                detail.setQuantity_At_Temp(detail.getQuantity());
                detail.setTemp_Calculate(1);
            }
        }

        // Marks the sale as temp and stores the cart's current pay amount before the discount and
        // VAT info is saved.
        mDmSale.setIs_Temp(1);
        // State 1 is kept and every other value becomes 2, the same rule preparePayment uses.
        if (mDmSale.getRowState() != 1) {
            mDmSale.setRowState(2);
        }
        mDmSale.setPayment_Amount(mCartBussiness.getPayAmount());
        mCartBussiness.saveDiscountVatInfo();
    }

    protected void preparePayment() {
        if (mDmSale.getRowState() != 1) {
            mDmSale.setRowState(2);
        }
        mCartBussiness.saveDiscountVatInfo();
    }

    protected void setSale2(final int type, String customer_Id, String valueCustomerId, int price_Id) {
        ArrayList<DmSaleDetail> listDetail = new ArrayList<>();
        ArrayList<DmSaleDetail> global = mCartBussiness.getSaleDetailsForSetSale2();
        ArrayList<DmSalePaymentMethod> listMethod = mCartBussiness.getmDmSalePaymentMethods();
        int changedItem = 0;
        // A detail is sent when its row state is not 0, or always when the sale is a move. For
        // example, 5 details with 2 changed and getMove false send 2 rows with changedItem 2 and
        // total 5; with getMove true all 5 go and changedItem is 5.
        for (int i = 0; i < global.size(); i++) {
            if (global.get(i).getRowState() != 0 || mDmSale.getMove()) {
                listDetail.add(global.get(i));
                changedItem++;
            }
        }
        WSRestFull wsRestFull = new WSRestFull(this);
        // The progress dialog goes into the shared dialog field. Each callback dismisses it, and
        // checkShift shows its own before this one.
        dialog = CustomProgressDialog.show(this, "", getString(R.string.loading), true, true);
        int billNumber = mCartBussiness.getCurrentBillNumber();

        // Example: 0 becomes -1 and 3 stays 3.
        billNumber = billNumber == 0 ? -1 : billNumber;
        if (type == 1) {
            Utilities.countlyEvent(GA.FEATURE, "ORDER", "ORDER_NORMAL"
                    , "", "");
        } else if (type == 2) {
            Utilities.countlyEvent(GA.FEATURE, "ORDER", "IN_TAM_TINH"
                    , "", "");
        }

        // The table id fills two argument positions. The type is mapped through getSaleActionType,
        // so type 3 would be sent as 0.
        wsRestFull.setSale2(mDmSale, listDetail,
                listMethod, this, changedItem, global.size(), getSaleActionType(type),
                billNumber, dmTable.getTableId(), dmTable.getTableId(),
                dmTable.getAreaId(), customer_Id, valueCustomerId, price_Id, isMutilNumber, 0, mSessionId, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        Log.d(TAG, "Response " + response);
                        onSetSaleSuccess(type, response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        Log.d(TAG, "error " + error.getMessage());
                        ToastUtil.makeText(CartandPayActivity.this, R.string.error_network2);
                        // Only types 1 and 2 log a no-internet event; the toast is shown for every
                        // type.
                        if (type == 2) {
                            Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "IN_TAM_TINH"
                                    , "NO_INTERNET", "");
                        } else if (type == 1) {
                            Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_NORMAL"
                                    , "NO_INTERNET", "");
                        }

                    }
                });
    }

    /**
     * Same row filter and bill-number mapping as setSale2. It always logs ORDER_TAKE_AWAY whatever
     * the type, and its success handler ignores the type.
     */
    protected void setSale4(final int type, String customer_Id, String valueCustomerId, int price_Id) {
        ArrayList<DmSaleDetail> listDetail = new ArrayList<>();
        ArrayList<DmSaleDetail> global = mCartBussiness.getSaleDetailsForSetSale2();
        ArrayList<DmSalePaymentMethod> listMethod = mCartBussiness.getmDmSalePaymentMethods();
        int changedItem = 0;
        for (int i = 0; i < global.size(); i++) {
            if (global.get(i).getRowState() != 0 || mDmSale.getMove()) {
                listDetail.add(global.get(i));
                changedItem++;
            }
        }
        WSRestFull wsRestFull = new WSRestFull(this);
        dialog = CustomProgressDialog.show(this, "", getString(R.string.loading), true, true);
        int billNumber = mCartBussiness.getCurrentBillNumber();

        billNumber = billNumber == 0 ? -1 : billNumber;

        Utilities.countlyEvent(GA.FEATURE, "ORDER", "ORDER_TAKE_AWAY"
                , "", "");

        wsRestFull.setSale4(mDmSale, listDetail,
                listMethod, this, changedItem, global.size(), getSaleActionType(type),
                billNumber, dmTable.getTableId(), dmTable.getTableId(),
                dmTable.getAreaId(), customer_Id, valueCustomerId, price_Id, isMutilNumber, 0, mSessionId, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        Log.d(TAG, "Response " + response);
                        onSetSale4Success(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        Log.d(TAG, "error " + error.getMessage());
                        ToastUtil.makeText(CartandPayActivity.this, R.string.error_network2);

                        Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_TAKE_AWAY"
                                , "NO_INTERNET", "");


                    }
                });
    }

    /**
     * Only a body of exactly "2" counts as failure: a toast, and the screen stays. Any other body
     * opens the table list for the device kind and finishes.
     */
    public void onSetSale4Success(String s) {

        if (s.equals("2")) {
            Toast.makeText(this,getResources().getString(R.string.pay_error),Toast.LENGTH_SHORT).show();

            Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_TAKE_AWAY"
                    , "SERVICE_ERROR", "");
        } else {
            if (App.getInstance().isTablet()) {
                Intent intent = new Intent(this, TableListTabletActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, TableListActivity.class);
                startActivity(intent);

            }
            finish();
        }
    }

    // Type 3 is sent to the service as action 0
    private int getSaleActionType(int type) {
        if (type == 3) {
            return 0;
        }
        // Every other type, such as 1 and 2 here, is passed through unchanged.
        return type;
    }

    private void onSetSaleSuccess(int type, String response) {
        Gson gson = new Gson();
        // Gson returns null for an empty body, which leads to the toast below instead of the
        // branches after it.
        SetSaleResult2 setSaleResult2 = gson.fromJson(response, SetSaleResult2.class);
        if(setSaleResult2 == null) {
            ToastUtil.makeText(this, "Set Sale reponse not correct!");
            if (type == 2) {
                Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "IN_TAM_TINH"
                        , "SERVICE_ERROR", "");
            } else if (type == 1) {
                Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_NORMAL"
                        , "SERVICE_ERROR", "");

            }
            return;
        }
        if (!setSaleResult2.getResult()) {
            if (type == 2) {
                Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "IN_TAM_TINH"
                        , "SERVICE_ERROR", "");
            } else if (type == 1) {
                Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_NORMAL"
                        , "SERVICE_ERROR", "");
            }

            // The error dialog is posted 1000 ms later. It shows the server message when there is
            // one and closetable_error otherwise. Any exception while building or showing it is
            // printed and swallowed.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                try {
                    String msg = CartandPayActivity.this.getString(R.string.closetable_error);

                    DialogYesNo dialog ;
                    if (!TextUtils.isEmpty(setSaleResult2.getMessage())) {
                        dialog = DialogYesNo.newInstance(CartandPayActivity.this, null,                         setSaleResult2.getMessage()        );

                    } else {
                        dialog = DialogYesNo.newInstance(CartandPayActivity.this, null,
                                msg);
                    }
                    dialog.setOneButton();
                    dialog.show();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }, 1000);

        } else {
            // The cart takes the server's detail list before leaving, so the cart holds the
            // server's copy.
            mCartBussiness.reloadSaleDetails(setSaleResult2.getSaleDetails());
            if (setSaleResult2 != null) {
                // Types 1 and 2 both open the table list for the device kind and finish. Any other
                // type stays on this screen with the reloaded details.
                switch (type) {
                    case 2:
                        if(App.getInstance().isTablet()) {
                            Intent intent = new Intent(this, TableListTabletActivity.class);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(this, TableListActivity.class);
                            startActivity(intent);
                        }
                        finish();

                        break;


                    case 1:
                        if(App.getInstance().isTablet()) {
                            Intent intent = new Intent(this, TableListTabletActivity.class);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(this, TableListActivity.class);
                            startActivity(intent);
                        }
                        finish();

                        break;

                }
            }

        }
    }


    /**
     * Does nothing here; lockCart, unLockCart and setCartPrice take effect only if a subclass
     * overrides them.
     */
    public void lockCart() {

    }

    public void unLockCart() {

    }

    public void setCartPrice(String cartPrice) {

    }

    protected void checkShift() {
        WSRestFull wsRestFull = new WSRestFull(this);
        // The progress dialog shown here is dismissed in both callbacks before a send starts its
        // own.
        dialog = CustomProgressDialog.show(this, "", getString(R.string.loading), true, true);
        // BigDecimal keeps the id in plain digits. For example, a shift id of 12345678 would print
        // as 1.2345678E7 through Double.toString but gives "12345678" here.
        String shiftID = new BigDecimal(mGlobalVariable.getShiftID().doubleValue()).toPlainString();
        wsRestFull.checkShift("" + shiftID, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                // The sale is sent only when the body is exactly "false". Any other body,
                // including an empty one, shows the shift error and sends nothing.
                if ("false".equals(response)) {
                    if (checkTableIsTA()) {
                        setSale4(1, "", "", -1);
                    } else {
                        setSale2(1, "", "", -1);
                    }
                } else {
                    ToastUtil.makeText(CartandPayActivity.this, R.string.shift_not_exit_ta);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                ToastUtil.makeText(CartandPayActivity.this, R.string.error_network2);
            }
        });
    }

    public DmSale getmDmSale() {
        return mDmSale;
    }

    public String getmMomoPaymentCode() {
        return mMomoPaymentCode;
    }

    public void setmMomoPaymentCode(String mMomoPaymentCode) {
        this.mMomoPaymentCode = mMomoPaymentCode;
    }
}
