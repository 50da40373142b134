package com.norrevik.restaurant.fragment.tablet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.GA;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.abs.OnStartDragListener;
import com.norrevik.restaurant.activities.TableListActivity;
import com.norrevik.restaurant.activities.tablet.TableListTabletActivity;
import com.norrevik.restaurant.bussiness.CartBussiness;
import com.norrevik.restaurant.bussiness.CheckOffItemBussiness;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.customview.ItemUserView;
import com.norrevik.restaurant.dialog.DialogYesNo;
import com.norrevik.restaurant.fragment.BaseFragment;
import com.norrevik.restaurant.fragment.dialog.DialogMoveTableFragment;
import com.norrevik.restaurant.fragment.dialog.DialogSpilitTableFragment;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.model.DmHvSaleList;
import com.norrevik.restaurant.model.DmSale;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.DmSalePaymentMethod;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.model.Membership;
import com.norrevik.restaurant.model.SetSaleResult2;
import com.norrevik.restaurant.paser.GetSaleResponseParser;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;

import java.math.BigDecimal;
import java.util.ArrayList;

public class OrderTaTabletFragment extends BaseFragment implements OnStartDragListener {

    private DmTable mDmTable;
    private DmHvSaleList mDmHvSale;
    private DmSale mSaleInfo;
    private GridLayoutManager mLayoutManager;
    private ItemTouchHelper mItemTouchHelper;
    private CartBussiness mCartBussiness;
    private CheckOffItemBussiness mCheckOffItemBussiness;
    private boolean is_nhando_order = false;
    private GlobalVariable mGlobalVariable;
    private View mCreateCustomer;
    private ItemUserView mItemUserView;
    private int mNumberBill;

    private ProgressDialog dialog;

    protected String sessionID;
    String error;


    DialogMoveTableFragment moveTable;
    DialogSpilitTableFragment spilitTable;


    protected String areaIdPrint, tableIdPrint;

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_order_ta_tablet;
    }


    private final ArrayList<DmSaleDetail> resultSaleDetail = new ArrayList<>();
    private final ArrayList<DmSaleDetail> mHistorySaleDetails = new ArrayList<>();

    protected void checkShift() {
        WSRestFull wsRestFull = new WSRestFull(mActivity);
        dialog = CustomProgressDialog.show(mActivity, "", getString(R.string.loading), true, true);
        wsRestFull.checkShift(BigDecimal.valueOf(mGlobalVariable.getShiftID().doubleValue()).toPlainString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                if ("false".equals(response)) {
                    mCartBussiness.addPaymentTypeWhenPayment("CASH");
                    setSale4(1, "", "", -1);
                } else {
                    ToastUtil.makeText(mActivity, R.string.shift_not_exit_ta);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                ToastUtil.makeText(mActivity, R.string.error_network2);
            }
        });
    }

    private void setSale4(final int actionType, String voucherCode, String voucherValue, int printType) {
        ArrayList<DmSaleDetail> listTemp = new ArrayList<>();
        ArrayList<DmSaleDetail> listSaleDetail = mCartBussiness.getSaleDetailAfterChangeNumber();
        int countItemHistory = 0;
        for (int i = 0; i < listSaleDetail.size(); i++) {
            if (listSaleDetail.get(i).getRowState() != 0 || mSaleInfo.getMove()) {
                listTemp.add(listSaleDetail.get(i));
            }
            countItemHistory++;
        }

        WSRestFull wsRestFull = new WSRestFull(mActivity);
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        int numberToSend = (mNumberBill == 0 ? -1 : mNumberBill);
        double totalPayAmount = 0;
        for (int i = 0; i < listTemp.size(); i++) {
            totalPayAmount += listTemp.get(i).getAmount();
        }
        mSaleInfo.setGet_Amount(totalPayAmount);
        mSaleInfo.setPayment_Method("CASH");
        mSaleInfo.setPayment_Trace_No("");
        mSaleInfo.setReturn_Amount(0.0);
        mSaleInfo.setPayment_Amount(mCartBussiness.getPayAmount());


        ArrayList<DmSalePaymentMethod> listPaymentMethods = new ArrayList<>();
        DmSalePaymentMethod paymentMethod = new DmSalePaymentMethod();
        paymentMethod.setExchangeRate(1);
        paymentMethod.setAmount((int) totalPayAmount);
        paymentMethod.setPaymentMethodId("CASH");
        paymentMethod.setTraceNo("");
        paymentMethod.setAmountOrig((int) totalPayAmount);
        listPaymentMethods.add(paymentMethod);
        Utilities.countlyEvent(GA.FEATURE, "ORDER", "ORDER_TAKE_AWAY", "", "");
        com.norrevik.restaurant.util.Log.i(TAG, "=========SET_SALE==============" + numberToSend + "/" + mNumberBill);
        wsRestFull.setSale4(mSaleInfo, listTemp, listPaymentMethods, mActivity, countItemHistory, listSaleDetail.size(), getSaleActionType(actionType), numberToSend,
                mDmTable.getTableId(), tableIdPrint, areaIdPrint,
                voucherCode, voucherValue, printType, isMultiNumber(), 0, sessionID, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.d(TAG, "Response " + response);
                        onSetSale4Success(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.d(TAG, "error " + error.getMessage());
                        Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_TAKE_AWAY", "NO_INTERNET", "");
                    }
                });
    }

    public void onSetSale4Success(String result) {
        if (result.equals("2")) {
            Toast.makeText(mActivity, getResources().getString(R.string.pay_error), Toast.LENGTH_SHORT).show();
            Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_TAKE_AWAY", "SERVICE_ERROR", "");
        } else {
            if (App.getInstance().isTablet()) {
                startActivity(new Intent(mActivity, TableListTabletActivity.class));
            } else
                startActivity(new Intent(mActivity, TableListActivity.class));
        }
    }

    private Membership mMembership;


    private void onSetSaleSuccess(String response) {
        try {
            SetSaleResult2 result = new Gson().fromJson(response, SetSaleResult2.class);
            if (result == null) {
                ToastUtil.makeText(mActivity, "Set Sale reponse not correct!");
                Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_NORMAL", "SERVICE_ERROR", "");
            } else if (!result.getResult()) {
                error = mActivity.getString(R.string.closetable_error);
                Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_NORMAL", "SERVICE_ERROR", "");
                if (!TextUtils.isEmpty(result.getMessage()))
                    error = result.getMessage();
                DialogYesNo f = new DialogYesNo(mActivity) {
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
                f.setOneButton();
                f.show();
            } else {
                mCartBussiness.reloadSaleDetails(result.getSaleDetails());
                if (moveTable != null)
                    moveTable.dismiss();
                if (spilitTable != null)
                    spilitTable.dismiss();
                if (result != null) {

                    if (App.getInstance().isTablet()) {
                        startActivity(new Intent(mActivity, TableListTabletActivity.class));
                    } else
                        startActivity(new Intent(mActivity, TableListActivity.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSetSaleO2OSuccess(String response) {
        try {
            SetSaleResult2 result = new Gson().fromJson(response, SetSaleResult2.class);
            if (result == null) {
                ToastUtil.makeText(mActivity, "Set Sale reponse not correct!");
                Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_O2O", "SERVICE_ERROR", "");
            } else if (!result.getResult()) {
                error = mActivity.getString(R.string.closetable_error);
                Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_O2O", "SERVICE_ERROR", "");
                if (!TextUtils.isEmpty(result.getMessage()))
                    error = result.getMessage();
                DialogYesNo f = new DialogYesNo(mActivity) {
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
                f.setOneButton();
                f.show();
            } else {
                mCartBussiness.reloadSaleDetails(result.getSaleDetails());
                if (moveTable != null)
                    moveTable.dismiss();
                if (spilitTable != null)
                    spilitTable.dismiss();
                postSaleOrderNhanDo(result, null);

                if (result != null) {
                    if (App.getInstance().isTablet()) {
                        startActivity(new Intent(mActivity, TableListTabletActivity.class));
                    } else
                        startActivity(new Intent(mActivity, TableListActivity.class));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSetSaleSpilitSuccess(int actionType, String response) {
        SetSaleResult2 result = new Gson().fromJson(response, SetSaleResult2.class);
        if (result == null) {
            ToastUtil.makeText(mActivity, "Set Sale reponse not correct!");
        } else if (!result.getResult()) {
            error = mActivity.getString(R.string.closetable_error);
            if (!TextUtils.isEmpty(result.getMessage()))
                error = result.getMessage();
            DialogYesNo f = new DialogYesNo(mActivity) {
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
            f.setOneButton();
            f.show();
        } else {
            mCartBussiness.reloadSaleDetails(result.getSaleDetails());
            if (result != null) {
                if (result != null) {
                    if (App.getInstance().isTablet()) {
                        startActivity(new Intent(mActivity, TableListTabletActivity.class));
                    } else
                        startActivity(new Intent(mActivity, TableListActivity.class));
                }
            }
        }
    }


    private void getMembership(String customerId) {
        WSRestFull wsRestFull = new WSRestFull(getContext());
        final ProgressDialog dialog = CustomProgressDialog.show(getContext(), "", getContext().getString(R.string.loading), true, true);
        wsRestFull.getMembership(customerId, null, new Response.Listener<Membership>() {
            @Override
            public void onResponse(Membership membership) {
                dialog.dismiss();
                loadMembershipSucc(membership);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.error_network));
            }
        });
    }

    private void loadMembershipSucc(Membership membership) {
        if (membership != null && !"".equals(membership.getMembershipId())) {
            mMembership = membership;
            if (!TextUtils.isEmpty(mMembership.getMembershipName()))
                mSaleInfo.setVat_Customer_Name(mMembership.getMembershipName());
            mItemUserView = new ItemUserView(mActivity, mCreateCustomer, mMembership, mCartBussiness);
        } else
            ToastUtil.makeText(getContext(), R.string.error_network);
    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        mItemTouchHelper.startDrag(holder);
    }

    public static OrderTaTabletFragment newInstance(DmTable dmTable, GetSaleResponseParser saleResponseParser, boolean is_nhando_order, DmHvSaleList dmHvSale) {
        OrderTaTabletFragment fragment = new OrderTaTabletFragment();
        fragment.mDmTable = dmTable;
        fragment.mSaleInfo = saleResponseParser.getSale();
        fragment.is_nhando_order = is_nhando_order;
        fragment.sessionID = saleResponseParser.getSessionId();
        fragment.mDmHvSale = dmHvSale;
        if (saleResponseParser.getSaleDetails() != null) {
            fragment.resultSaleDetail.addAll(saleResponseParser.getSale_Details());

            fragment.mHistorySaleDetails.addAll(saleResponseParser.getSaleDetails());
        }
        fragment.areaIdPrint = dmTable.getAreaId();
        fragment.tableIdPrint = dmTable.getTableId();
        return fragment;
    }

    public interface OnDoneItemCallBack {
        void onDoneHistoryItem();

        void onDoneItemError(String error);
    }

    public interface onResponseSale2 {
        void onResponseSale2(String result);
    }

    public interface OnDeleteHistoryItemCallBack {
        void onDeleteHistoryItem();
    }

    @Override
    public void onResume() {
        com.norrevik.restaurant.util.Log.i(TAG, "onResume");
        super.onResume();

        if (!is_nhando_order) {
            pref.putString("", "FRAGMENT_ORDER");
        } else {
            pref.putString("", "FRAGMENT_MENU");
        }
        if (mCheckOffItemBussiness != null)
            mCheckOffItemBussiness.runSchedule();
    }

    @Override
    public void onPause() {
        com.norrevik.restaurant.util.Log.i(TAG, "onPause");
        super.onPause();
        if (mCheckOffItemBussiness != null)
            mCheckOffItemBussiness.stopSchedule();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLayoutManager = null;
        if (mCheckOffItemBussiness != null)
            mCheckOffItemBussiness.stopSchedule();
    }

    @Override
    public void onBackPress() {

    }

    // action type 3 is sent to the server as 0
    private int getSaleActionType(int actionType) {
        return actionType == 3 ? 0 : actionType;
    }

}
