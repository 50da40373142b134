/*
 * Shows the order screen for one table, built from a table and a sale response passed in as intent
 * extras. onCreate checks those extras and then runs initData, which copies the sale's existing
 * details into the history list. It then builds the CartBussiness from the sale, the table and
 * both detail lists, works out the bill number and shows the item fragment. The cart fragment is
 * shown on request. setSale2 sends a normal order and setSale4 sends a take-away order paid in
 * cash; on success each opens the table list for tablet or phone. Leaving goes through
 * backOrderItem, which releases the table on the server before finishing. The stock checker's
 * schedule runs from onResume until onPause or onDestroy.
 */
package com.norrevik.restaurant.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.GA;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.tablet.TableListTabletActivity;
import com.norrevik.restaurant.bussiness.CartBussiness;
import com.norrevik.restaurant.bussiness.CheckOffItemBussiness;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.dialog.DialogYesNo;
import com.norrevik.restaurant.fragment.OrderCartFragment;
import com.norrevik.restaurant.fragment.OrderItemFragment;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.model.DmSale;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.DmSalePaymentMethod;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.model.Membership;
import com.norrevik.restaurant.model.SetSaleResult2;
import com.norrevik.restaurant.paser.GetSaleResponseParser;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.SortHelper;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TableDetailActivity extends BaseActivity {

    private OrderCartFragment mOrderCartFragment;
    private OrderItemFragment mOrderItemFragment;
    private Toolbar toolbar;
    private DmTable mDmTable;
    private GetSaleResponseParser mSaleResponse;
    private DmSale mSaleInfo;

    /**
     * These two list objects are the ones passed to CartBussiness in initData and returned by the
     * getters below.
     */
    private ArrayList<DmSaleDetail> mHistorySaleDetails = new ArrayList<>(); // list order co roi
    private ArrayList<DmSaleDetail> mPendingDetails = new ArrayList<>(); // list order them vao

    /**
     * Set by initMaxBillNumber: the only bill number when the history holds one distinct number,
     * and 1 when the history is empty. With two or more distinct numbers it stays 0.
     */
    private Integer mNumberBill = 0;
    /**
     * Used as a set of bill numbers already seen; each key is stored with itself as its value.
     */
    private Map<Integer, Integer> mMapBill = new HashMap<>();
    /**
     * Distinct bill numbers in the order first met, sorted with SortHelper.sorDistance at the end
     * of initMaxBillNumber.
     */
    private ArrayList<Integer> mListNumberBill = new ArrayList<>();
    private CartBussiness mCartBussiness;
    private Membership mMembership;
    private ProgressDialog dialog;
    /**
     * Kept as a field because it is reassigned before the anonymous warning dialog in
     * onSetSaleSuccess reads it, so it cannot be a captured local.
     */
    String error;
    /**
     * Taken from the sale response in initData and sent with every setSale2 and setSale4 call.
     */
    public String sessionID = "";
    /**
     * Both print ids start as the table's own area and table ids and can be replaced through
     * setTableIdPrint before an order is sent.
     */
    protected String areaIdPrint = "";
    protected String tableIdPrint = "";
    private CheckOffItemBussiness mCheckOffItemBussiness = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getItemLayout());
        // Finishing here skips initData, so no code in this class runs with a null table, response
        // or sale. The same early exit leaves mCheckOffItemBussiness null for the lifecycle
        // callbacks.
        if (!checkTable()) {
            finish();
            return;
        }
        initData();
        disPlayOrderInTable();
        Log.i(TAG, "onCREATE===============" + System.currentTimeMillis());

    }

    private void initData() {
        // The response may carry no detail list, in which case history starts empty and the bill
        // number becomes 1.
        if (mSaleResponse.getSaleDetails() != null) {
            mHistorySaleDetails.addAll(mSaleResponse.getSaleDetails());
        }
        // Must be built before initMaxBillNumber, which writes the chosen bill number into it.
        mCartBussiness = new CartBussiness(this, mSaleInfo, mDmTable, mHistorySaleDetails, mPendingDetails);
        initMaxBillNumber();
        areaIdPrint = mDmTable.getAreaId();
        tableIdPrint = mDmTable.getTableId();
        sessionID = mSaleResponse.getSessionId();
        GlobalVariable globalVariable = App.getInstance().getmGlobalVariable();
        Log.i(TAG, "======>Time out of stock: " + globalVariable.getSystemvar(this).getCheck_Time_Out_Of_Stock());
        // Falls back to 1 when the configured stock check time is zero or negative, for example 0
        // becomes 1 and 5 stays 5.
        double timeCheckStock = globalVariable.getSystemvar(this).getCheck_Time_Out_Of_Stock() > 0 ? globalVariable.getSystemvar(this).getCheck_Time_Out_Of_Stock() : 1;
        mCheckOffItemBussiness = new CheckOffItemBussiness(this, timeCheckStock);
    }

    public void setTableIdPrint(String tableId, String areaId) {
        tableIdPrint = tableId;
        areaIdPrint = areaId;
    }

    /**
     * Reads "KEY_CURENT_TABLE" and "KEY_SALE_INFO" and fills mDmTable, mSaleResponse and mSaleInfo
     * as it goes. It returns false as soon as one of them is null.
     */
    private boolean checkTable() {
        mDmTable = (DmTable) getIntent().getSerializableExtra("KEY_CURENT_TABLE");
        if (mDmTable == null)
            return false;
        mSaleResponse = (GetSaleResponseParser) getIntent().getSerializableExtra("KEY_SALE_INFO");
        if (mSaleResponse == null)
            return false;
        mSaleInfo = mSaleResponse.getSale();
        if (mSaleInfo == null)
            return false;
        return true;
    }

    /**
     * Each fragment is created once and reused, so switching between the item and cart views keeps
     * the same instance.
     */
    public void disPlayOrderInTable() {
        if (mOrderItemFragment == null)
            mOrderItemFragment = OrderItemFragment.newInstance(this, mDmTable, mSaleResponse);
        executeFragmentTransaction(mOrderItemFragment, R.id.content, false, false);
    }

    public void disPlayCartOrder() {
        if (mOrderCartFragment == null)
            mOrderCartFragment = OrderCartFragment.newInstance(this, mDmTable, mSaleResponse);
        executeFragmentTransaction(mOrderCartFragment, R.id.content, false, false);
    }

    public Boolean checkTableIsTA() {
        return mDmTable.getType();
    }

    /**
     * Returns 0 when exactly one distinct bill number exists and 1 otherwise, for example [1, 2]
     * gives 1. After initMaxBillNumber the list is never empty.
     */
    public int isMultiNumber() {
        return mListNumberBill.size() == 1 ? 0 : 1;
    }

    /**
     * Example: history numbers 2, 2, 5 give the list [2, 5] and leave mNumberBill at 0. A single
     * number 3 gives 3. An empty history adds 1 and selects it.
     */
    public void initMaxBillNumber() {
        for (DmSaleDetail saleDetail : mHistorySaleDetails) {
            Integer knownNumber = mMapBill.get(saleDetail.getNumber());
            if (knownNumber == null) {
                mMapBill.put(saleDetail.getNumber(), saleDetail.getNumber());
                mListNumberBill.add(saleDetail.getNumber());
            }
        }

        if (mListNumberBill.size() == 1) {
            mNumberBill = mListNumberBill.get(0);
        } else if (mListNumberBill.size() == 0) {
            mNumberBill = 1;
            mMapBill.put(mNumberBill, mNumberBill);
            mListNumberBill.add(mNumberBill);
        }
        mCartBussiness.setCurrentBillNumber(mNumberBill);
        Collections.sort(mListNumberBill, SortHelper.sorDistance);
    }

    /**
     * The local list shadows the field and comes from the cart, after any bill number changes.
     */
    public void setSale2(final int actionType, String note, String refAccountName, int numberPeople) {
        ArrayList<DmSaleDetail> saleDetailList = new ArrayList<>();
        ArrayList<DmSaleDetail> mHistorySaleDetails = mCartBussiness.getSaleDetailAfterChangeNumber();

        int countItemNoDelete = 0;
        for (int i = 0; i < mHistorySaleDetails.size(); i++) {
            // Rows with row state 0 are dropped unless the sale is marked as moved, in which case
            // every row is sent. The kept count and the full count are both passed to the server.
            if (mHistorySaleDetails.get(i).getRowState() != 0 || mSaleInfo.getMove()) {
                saleDetailList.add(mHistorySaleDetails.get(i));
                countItemNoDelete += 1;
            }
        }

        WSRestFull wsRestFull = new WSRestFull(this);
        dialog = CustomProgressDialog.show(this, "", getString(R.string.loading), true, true);
        // A current bill number of 0 is sent as -1.
        int billNumberFinal = mCartBussiness.getCurrentBillNumber() == 0 ? -1 : mCartBussiness.getCurrentBillNumber();
        Utilities.countlyEvent(GA.FEATURE, "ORDER", "ORDER_NORMAL",
                "", "");
        // The action type goes through getSaleActionType, so 3 becomes 0. The dialog is dismissed
        // in both callbacks before the result is handled or the network error toast is shown.
        wsRestFull.setSale2(mSaleInfo, saleDetailList, null, this, countItemNoDelete, mHistorySaleDetails.size(), getSaleActionType(actionType),
                billNumberFinal, mDmTable.getTableId(), tableIdPrint, areaIdPrint, note, refAccountName, numberPeople, isMultiNumber(), 0, sessionID, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        Log.d(TAG, "Response " + response);
                        onSetSaleSuccess(actionType, response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        Log.d(TAG, "error " + error.getMessage());
                        Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_NORMAL",
                                "NO_INTERNET", "");
                        ToastUtil.makeText(TableDetailActivity.this, getString(R.string.error_network2));
                    }
                });
    }

    public void setSale4(int actionType, String note, String refAccountName, int numberPeople) {
        ArrayList<DmSaleDetail> saleDetailList = new ArrayList<>();
        ArrayList<DmSaleDetail> mHistorySaleDetails = mCartBussiness.getSaleDetailAfterChangeNumber();

        int countItemNoDelete = 0;
        for (int i = 0; i < mHistorySaleDetails.size(); i++) {
            if (mHistorySaleDetails.get(i).getRowState() != 0 || mSaleInfo.getMove()) {
                saleDetailList.add(mHistorySaleDetails.get(i));
                countItemNoDelete += 1;
            }
        }

        WSRestFull wsRestFull = new WSRestFull(this);
        dialog = CustomProgressDialog.show(this, "", getString(R.string.loading), true, true);
        int billNumberFinal = mCartBussiness.getCurrentBillNumber() == 0 ? -1 : mCartBussiness.getCurrentBillNumber();

        // The received amount is the sum of the kept rows, while Payment_Amount comes from
        // CartBussiness.getPayAmount, so the two can differ.
        double totalAmount = 0.0;
        for (DmSaleDetail saleDetail : saleDetailList) {
            totalAmount += saleDetail.getAmount();
        }
        mSaleInfo.setGet_Amount(totalAmount);
        mSaleInfo.setPayment_Method("CASH");
        mSaleInfo.setPayment_Trace_No("");
        mSaleInfo.setReturn_Amount(0.0);
        mSaleInfo.setPayment_Amount(mCartBussiness.getPayAmount());

        ArrayList<DmSalePaymentMethod> paymentMethods = new ArrayList<>();
        DmSalePaymentMethod method = new DmSalePaymentMethod();
        method.setExchangeRate(1);
        // The int cast drops the fraction, so a total of 12.75 is sent as 12 while Get_Amount
        // keeps 12.75.
        method.setAmount((int) totalAmount);
        method.setPaymentMethodId("CASH");
        method.setTraceNo("");
        method.setAmountOrig((int) totalAmount);
        paymentMethods.add(method);

        Utilities.countlyEvent(GA.FEATURE, "ORDER", "ORDER_TAKE_AWAY", "", "");

        // Sends the same detail filtering, bill number and print ids as setSale2, plus the single
        // cash payment built above.
        wsRestFull.setSale4(mSaleInfo, saleDetailList, paymentMethods, this, countItemNoDelete, mHistorySaleDetails.size(),
                getSaleActionType(actionType), billNumberFinal, mDmTable.getTableId(), tableIdPrint, areaIdPrint, note, refAccountName, numberPeople, isMultiNumber(),
                0, sessionID, new Response.Listener<String>() {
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

                        Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_TAKE_AWAY",
                                "NO_INTERNET", "");
                        ToastUtil.makeText(TableDetailActivity.this, getString(R.string.error_network2));
                    }
                });
    }

    /**
     * A raw body of exactly "2" is treated as a payment failure. Any other body opens the table
     * list.
     */
    public void onSetSale4Success(String response) {
        if (response.equals("2")) {
            Toast.makeText(this, getResources().getString(R.string.pay_error), Toast.LENGTH_SHORT).show();
            Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_TAKE_AWAY",
                    "SERVICE_ERROR", "");
        } else {
            if (App.getInstance().isTablet()) {
                startActivity(new Intent(this, TableListTabletActivity.class));
            } else {
                startActivity(new Intent(this, TableListActivity.class));
            }
        }
    }

    public void onSetSaleSuccess(final int actionType, String response) {
        Log.i("response", "response: " + response);
        // Gson returns null for an empty body, which falls into the null check below.
        SetSaleResult2 setSaleResult = new Gson().fromJson(response, SetSaleResult2.class);
        if (setSaleResult == null) {
            ToastUtil.makeText(this, "Set Sale reponse not correct!");
            Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_NORMAL",
                    "SERVICE_ERROR", "");
            return;
        }
        // On a false result the server's message is shown if present, otherwise the default
        // close-table error. The dialog has one button that only dismisses it, so the user stays
        // on this screen.
        if (!setSaleResult.getResult()) {
            error = getResources().getString(R.string.closetable_error);
            Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_NORMAL",
                    "SERVICE_ERROR", "");
            if (!TextUtils.isEmpty(setSaleResult.getMessage())) {
                error = setSaleResult.getMessage();
            }
            DialogYesNo dialogWarning = new DialogYesNo(this) {
                @Override
                public String getMessage() {
                    return error;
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
                public String getHeader() {
                    return null;
                }
            };
            dialogWarning.setOneButton();
            dialogWarning.show();

            return;
        } else {
            // On success the cart is reloaded with the details returned by the server before the
            // table list is opened.
            mCartBussiness.reloadSaleDetails(setSaleResult.getSaleDetails());
            if (setSaleResult != null) {
                if (App.getInstance().isTablet()) {
                    startActivity(new Intent(this, TableListTabletActivity.class));
                } else {
                    startActivity(new Intent(this, TableListActivity.class));
                }
            }
        }
    }

    /**
     * With unsaved cart changes the user must confirm first. "No" only closes the dialog, while
     * "Yes" or an unchanged cart releases the table.
     */
    public void backOrderItem() {
        if (mCartBussiness.isSaleChanged()) {
            DialogYesNo dialogYesNo = new DialogYesNo(this) {
                @Override
                public String getMessage() {
                    return getString(R.string.mess_close_table_notifi);
                }

                @Override
                public void setActionYes() {
                    dismiss();
                    releaseTable();
                }

                @Override
                public void setActionNo() {
                    dismiss();
                }

                @Override
                public String getHeader() {
                    return null;
                }
            };
            dialogYesNo.show();
            return;
        }
        releaseTable();
    }

    public CartBussiness getmCartBussiness() {
        return mCartBussiness;
    }

    public Integer getmNumberBill() {
        return mNumberBill;
    }

    public Map<Integer, Integer> getmMapBill() {
        return mMapBill;
    }

    public ArrayList<Integer> getmListNumberBill() {
        return mListNumberBill;
    }

    public Membership getmMembership() {
        return mMembership;
    }

    public DmTable getmDmTable() {
        return mDmTable;
    }

    public DmSale getmSaleInfo() {
        return mSaleInfo;
    }

    public GetSaleResponseParser getmSaleResponse() {
        return mSaleResponse;
    }

    public ArrayList<DmSaleDetail> getmPendingDetails() {
        return mPendingDetails;
    }

    public ArrayList<DmSaleDetail> getmHistorySaleDetails() {
        return mHistorySaleDetails;
    }

    public void setmMembership(Membership mMembership) {
        this.mMembership = mMembership;
    }

    /**
     * Protected so a subclass can supply a different layout, as long as it still has the
     * R.id.content container used by the fragments.
     */
    protected int getItemLayout() {
        return R.layout.activity_fragment;
    }

    /**
     * Only 3 is remapped, to 0. Every other value passes through unchanged, for example 1 stays 1.
     */
    public int getSaleActionType(int actionWebservice) {
        if (actionWebservice == 3) {
            return 0;
        } else {
            return actionWebservice;
        }
    }


    /**
     * The empty override swallows the system back key. In this class the screen closes only
     * through the early exit in onCreate or releaseTable's success callback.
     */
    @Override
    public void onBackPressed() {
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public CheckOffItemBussiness getmCheckOffItemBussiness() {
        return mCheckOffItemBussiness;
    }

    /**
     * Returns false when the checker was never created.
     */
    public boolean checkItemOff(String itemId) {
        if (mCheckOffItemBussiness != null && mCheckOffItemBussiness.isItemOff(itemId)) {
            return true;
        }
        return false;
    }

    /**
     * Asks the server to release the sale's dinner table and finishes only if the request
     * succeeds. On a network error the screen stays open with a toast.
     */
    private void releaseTable() {
        dialog = CustomProgressDialog.show(this, "", getString(R.string.loading), true, true);
        WSRestFull wsRestFull = new WSRestFull(this);
        wsRestFull.getReleaseTable(mSaleInfo.getDinner_Table_Id(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                ToastUtil.makeText(TableDetailActivity.this, getString(R.string.error_network2));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Zero resources turn off the transition animation when the screen comes back.
        overridePendingTransition(0, 0);
        // The null check covers the case where onCreate finished early before initData created the
        // checker.
        if (mCheckOffItemBussiness != null) {
            mCheckOffItemBussiness.runSchedule();
        }
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
        if (mCheckOffItemBussiness != null) {
            mCheckOffItemBussiness.stopSchedule();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopped again here so the schedule does not outlive the activity if onPause did not stop
        // it.
        if (mCheckOffItemBussiness != null) {
            mCheckOffItemBussiness.stopSchedule();
        }
    }
}
