package com.norrevik.restaurant.fragment.tablet;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.PopupMenu;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.restaurant.GA;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.abs.OnItemClickDialogContext;
import com.norrevik.restaurant.abs.OnStartDragListener;
import com.norrevik.restaurant.adapter.SaleDetailAdapter;
import com.norrevik.restaurant.bussiness.CartBussiness;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.dialog.DialogAddNumberBill;
import com.norrevik.restaurant.dialog.DialogYesNo;
import com.norrevik.restaurant.dialog.fragment.DialogContextFragment;
import com.norrevik.restaurant.fragment.BaseFragment;
import com.norrevik.restaurant.fragment.dialog.DialogMergerTableFragment;
import com.norrevik.restaurant.fragment.dialog.DialogMoveTableFragment;
import com.norrevik.restaurant.fragment.dialog.DialogSpilitTableFragment;
import com.norrevik.restaurant.model.DmHvSale;
import com.norrevik.restaurant.model.DmHvSaleList;
import com.norrevik.restaurant.model.DmSale;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.restful.ChargeCheckResult4;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;
import java.util.ArrayList;
import java.util.Map;
import java.util.StringTokenizer;

public class OrderTaTabletFragment extends BaseFragment implements OnStartDragListener {

    private DmSale mSaleInfo;
    private DmTable mDmTable;

    private TextView mActionNumberBill;
    private final Map<Integer, Integer> mMapBill;
    private final ArrayList<Integer> mListNumberBill;
    private final ArrayList<DmSaleDetail> mHistorySaleDetails;
    private CartBussiness mCartBussiness;
    private SaleDetailAdapter mSaleDetailAdapter;
    private RadioButton mPending, mHistory;
    private int mNumberBill;
    private DialogContextFragment mContextFragment;
    private DmHvSaleList mDmHvSale;

    private ProgressDialog dialog;
    private boolean is_nhando_order;
    DialogMoveTableFragment moveTable;
    DialogSpilitTableFragment spilitTable;
    protected String areaIdPrint;
    protected String tableIdPrint;

    public interface onResponseSale2 {
        void onResponseSale2(String idsaleRet);
    }

    private void showNumberBill() {
        PopupMenu popupMenu = new PopupMenu(mActivity, mActionNumberBill, 8388615);
        if (mListNumberBill.size() > 1) {
            popupMenu.getMenu().add(Menu.NONE, 0, 0, mActivity.getString(R.string.tat_ca));
        }
        for (Integer item : mListNumberBill) {
            int id = item;
            if (id < 0) {
                id = -id;
            }
            popupMenu.getMenu().add(Menu.NONE, id, id, item + "");
        }
        int key = mListNumberBill.size();
        if (key > 0) {
            int tmpKey = mListNumberBill.get(mListNumberBill.size() - 1);
            tmpKey = tmpKey + 1;

            popupMenu.getMenu().add(Menu.NONE, tmpKey, tmpKey, "+");
        } else {
            popupMenu.getMenu().add(Menu.NONE, 2, 2, "+");
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                Log.d(TAG, item.getItemId() + "/ " + item.getTitle());
                if (mCartBussiness.isSaleDetailsChanged()) {
                    DialogYesNo dialogYesNo = DialogYesNo.newInstance(mActivity, null, mActivity.getResources().getString(R.string.error_complete_order_before_change_bill_number));
                    dialogYesNo.setOneButton();
                    dialogYesNo.show();
                } else {
                    if (item.getTitle().toString().equalsIgnoreCase(mActivity.getString(R.string.tat_ca))) {
                        mNumberBill = 0;
                        mSaleDetailAdapter.setNumberFilter(0);
                        mSaleDetailAdapter.notifyDataSetChanged();
                        mActionNumberBill.setText(R.string.tat_ca);
                    } else {
                        if (item.getTitle().toString().equalsIgnoreCase("+")) {
                            showPopupAddBillNumber();
                        } else {
                            mNumberBill = item.getItemId();
                            if (mSaleDetailAdapter != null) {
                                mSaleDetailAdapter.setNumberFilter(mNumberBill);
                                mSaleDetailAdapter.notifyDataSetChanged();
                            }

                            mActionNumberBill.setText(mNumberBill + "");
                        }
                    }
                }

                validPriceAndQuantity();
                // Update current bill number.
                mCartBussiness.setCurrentBillNumber(mNumberBill);
                return false;
            }
        });
        popupMenu.show();
    }

    private void showPopupAddBillNumber() {
        DialogAddNumberBill dialogAddNumberBill = new DialogAddNumberBill(mActivity, mListNumberBill) {
            @Override
            public void setActionYes(int number) {
                dismiss();
                mNumberBill = number;
                mListNumberBill.add(number);
                mMapBill.put(number, number);

                mActionNumberBill.setText(number + "");
                if (mSaleDetailAdapter != null) {
                    mSaleDetailAdapter.setNumberFilter(mNumberBill);
                    mSaleDetailAdapter.notifyDataSetChanged();
                }
                validPriceAndQuantity();

                // Update current bill number.
                mCartBussiness.setCurrentBillNumber(mNumberBill);
            }

            @Override
            public void setActionNo() {
                dismiss();
            }
        };

        dialogAddNumberBill.show();
    }

    private void showMoveTableDialog() {
        moveTable = DialogMoveTableFragment.newInstance(new DialogMoveTableFragment.MoveTableInterface() {
            @Override
            public void onMovingTable(final DmTable table, final int numberMoveTo, int moveMode) {
                Log.i(TAG, "=====NumberMoveTo====" + numberMoveTo);
                if (moveMode == 1) {
                    mSaleInfo.setMove(true);
                    if (mSaleInfo.getRowState() != 1) {
                        mSaleInfo.setRowState(2);
                    }
                }
                areaIdPrint = table.getAreaId();
                tableIdPrint = table.getTableId();
                setSale2(3, table.getAreaId(), table.getTableId(), numberMoveTo, new onResponseSale2() {
                    @Override
                    public void onResponseSale2(String idsaleRet) {
                        onSetSaleSuccess(idsaleRet);

                    }
                });

            }
        }, mDmTable, mSaleInfo.getDinner_Table_Id(), 1);
        moveTable.show(mActivity.getSupportFragmentManager(), TAG);
    }

    private void showSplitTableDialog() {
        spilitTable = DialogSpilitTableFragment.newInstance(new DialogSpilitTableFragment.SpilitTableInterface() {
            @Override
            public void onSpilitTable(ArrayList<DmSaleDetail> mDatasSpilit, int numberBill) {
                showSpilitAndMoveTableDialog(mDatasSpilit, numberBill);

            }
        }, mListNumberBill, mNumberBill, mHistorySaleDetails);
        spilitTable.show(mActivity.getSupportFragmentManager(), TAG);
    }

    private void showSplitFood() {
        spilitTable = DialogSpilitTableFragment.newInstance((mDatasSpilit, numberBill) -> {
            mNumberBill = numberBill;
            setSale2(0, mDatasSpilit, null, null, -1);

        }, mListNumberBill, mNumberBill, mHistorySaleDetails);
        spilitTable.show(mActivity.getSupportFragmentManager(), TAG);
    }

    private void showSpilitAndMoveTableDialog(final ArrayList<DmSaleDetail> mDatasSpilit, final int numberBill) {
        moveTable = DialogMoveTableFragment.newInstance(new DialogMoveTableFragment.MoveTableInterface() {
            @Override
            public void onMovingTable(final DmTable table, final int numberMoveTo, final int moveMode) {
                Log.i(TAG, "=====NumberMoveTo====" + numberMoveTo);
                if (moveMode == 1) {
                    mSaleInfo.setMove(true);
                    if (mSaleInfo.getRowState() != 1) {
                        mSaleInfo.setRowState(2);
                    }
                }
                areaIdPrint = table.getAreaId();
                tableIdPrint = table.getTableId();
                mNumberBill = numberBill;

                setSale2(3, mDatasSpilit, table.getAreaId(), table.getTableId(), numberMoveTo);
            }
        }, mDmTable, mSaleInfo.getDinner_Table_Id(), numberBill);
        moveTable.show(mActivity.getSupportFragmentManager(), TAG);
    }

    private void showMergerTableDialog() {
        DialogMergerTableFragment mergerTable = DialogMergerTableFragment.newInstance(new DialogMergerTableFragment.MergerTableInterface() {
            @Override
            public void onMergerTable() {
                setSale2(0, "", "", -1, new OrderTaTabletFragment.onResponseSale2() {
                    @Override
                    public void onResponseSale2(String idsaleRet) {
                        onSetSaleSuccess(idsaleRet);

                    }
                });
            }
        }, mDmTable, mSaleInfo.getDinner_Table_Id());
        mergerTable.show(mActivity.getSupportFragmentManager(), TAG);
    }

    private void initLongPendingClick(final int pos, final DmSaleDetail mDmSaleDetail) {
        if (mContextFragment != null) {
            mContextFragment.dismiss();
        }
        mContextFragment = new DialogContextFragment(true, false);
        mContextFragment.setTitle(mDmSaleDetail.getDescription());
        mContextFragment.setmItemClick(new OnItemClickDialogContext() {
            @Override
            public void OnItemClick(int index, int pos_dish) {
                mCartBussiness.deleteSaleDetailInPendingCart(pos);
                refreshCartView(true);
                initTypeBuffet();
            }
        });
        mContextFragment.show(mActivity.getSupportFragmentManager(), TAG);
    }

    private void initLongHistoryClick(final int pos, final DmSaleDetail mDmSaleDetail) {
        Log.i(TAG, "initLongHistoryClick===================" + mContextFragment);
        if (mContextFragment != null) {
            mContextFragment.dismiss();
        }
        mContextFragment = new DialogContextFragment(true, false);
        mContextFragment.setTitle(mDmSaleDetail.getDescription());
        mContextFragment.setmItemClick(new OnItemClickDialogContext() {
            @Override
            public void OnItemClick(int index, int pos_dish) {
                Log.i(TAG, "OnItemClick====================");
                if (mDmSaleDetail.getRowState() == 3) {
                    Log.i(TAG, "OnItemClick====================DELETED");
                    return;
                }

                checkToShowReasonDelItem(pos, mDmSaleDetail, true, mDmSaleDetail.getQuantity());
            }
        });
        mContextFragment.show(mActivity.getSupportFragmentManager(), TAG);
    }

    public void refreshCartView(boolean isPending) {
        Log.i(TAG, "=========REFRESH CARD VIEW===========" + isPending);
        if (isPending) {
            mPending.setChecked(true);
        } else {
            mHistory.setChecked(true);
        }
        if (null != mSaleDetailAdapter) {
            mSaleDetailAdapter.notifyDataSetChanged();
        }

        validPriceAndQuantity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private int isMultiNumber() {
        if (mListNumberBill.size() == 1) {
            return 0;
        } else {
            return 1;
        }
    }

    private void checkChargeResult3(final boolean moveTable, final boolean spilit) {
        try {
            WSRestFull wsRestFull = new WSRestFull(mActivity);
            dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);

            wsRestFull.chargeCheckResultV3("" + mSaleInfo.getPr_Key(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dialog.dismiss();
                    if (("\"\"").equals(response)) {
                        if (moveTable) {
                            showMoveTableDialog();
                        } else {
                            if (spilit) {
                                //nếu spilit ==true thì đây không phải spilit món
                                showSplitTableDialog();
                            } else {
                                //đây là spilit món
                                showSplitFood();
                            }
                        }


                    } else if ("ERROR".equals(response)) {
                        ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.content_erorconnect));
                    } else {
                        String error = mActivity.getResources().getString(R.string.error_check_charge_result_3).replace("#method", response);
                        ToastUtil.makeText(mActivity, error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.content_erorconnect));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkChargeResult4(final boolean moveTable, final boolean splirit) {
        WSRestFull wsRestFull = new WSRestFull(mActivity);
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);

        wsRestFull.chargeCheckResultV4("" + mSaleInfo.getPr_Key(), new Response.Listener<ChargeCheckResult4>() {
            @Override
            public void onResponse(ChargeCheckResult4 response) {
                dialog.dismiss();
                if (response == null) {
                    //e response trar ve Null
                    checkChargeResult3(moveTable, splirit);
                    return;
                }
                if (TextUtils.isEmpty(response.getPaymentMethod())) {
                    if (moveTable) {
                        showMoveTableDialog();
                    } else {
                        if (splirit) {
                            showSplitTableDialog();
                        } else {
                            showSplitFood();
                        }
                    }


                } else if ("ERROR".equals(response.getPaymentMethod())) {
                    ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.content_erorconnect));
                } else {
                    String error = mActivity.getResources().getString(R.string.error_check_charge_result_3).replace("#method", response.getPaymentMethod());
                    ToastUtil.makeText(mActivity, error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Log.i(TAG, "Error CheckchargeResultV4 " + e.getMessage());
                dialog.dismiss();

                //e nếu checkChargeResult không đúng thì e check lại bằng checkChargeResult(3)
                checkChargeResult3(moveTable, splirit);
            }
        });
    }

    protected String sessionID;

    private void setSale2(final int type, String areaIdTo, String tableIdTo, int numberBillMoveTo, final onResponseSale2 onresponseSale2) {

        ArrayList<DmSaleDetail> tmpSaleDetail = new ArrayList<>();
        ArrayList<DmSaleDetail> saleDetails = mCartBussiness.getSaleDetailAfterChangeNumber();
        int totalItem = 0;
        for (int i = 0; i < saleDetails.size(); i++) {
            if (saleDetails.get(i).getRowState() != 0 || mSaleInfo.getMove()) {
                tmpSaleDetail.add(saleDetails.get(i));
                totalItem++;
            }
        }
        WSRestFull wsRestFull = new WSRestFull(mActivity);
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        int number = mNumberBill;
        if (number == 0) {
            number = -1;
        }
        Log.i(TAG, "=========SET_SALE==============" + number + "/" + mNumberBill);

        if (mDmHvSale != null && null != ((DmHvSale) mDmHvSale.getListSale().get(0)).getPartnerId()) {
            mSaleInfo.setExtra_Id_2(((DmHvSale) mDmHvSale.getListSale().get(0)).getPartnerId());

            //check đơn của MCDELI

            if (mSaleInfo.getPr_Key_Ht_Folio() != null) {
                String mcdeli = new StringTokenizer(mSaleInfo.getPr_Key_Ht_Folio(), "-").nextToken();
                if (mcdeli.equals("00000000")) {
                    mSaleInfo.setPr_Key_Ht_Folio(((DmHvSale) mDmHvSale.getListSale().get(0)).getPartnerId() + "-0000-0000-0000-000000000000");
                }
            }
        }
        if (!is_nhando_order) {
            Utilities.countlyEvent(GA.FEATURE, "ORDER", "ORDER_NORMAL", "", "");
        }
        wsRestFull.setSale2(mSaleInfo, tmpSaleDetail, null, mActivity, totalItem, saleDetails.size(), getSaleActionType(type)
                , number, mDmTable.getTableId(), tableIdPrint, areaIdPrint, areaIdTo, tableIdTo, numberBillMoveTo, isMultiNumber(), 0, sessionID, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String idSaleRet) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.d(TAG, "Response " + idSaleRet);
                        onresponseSale2.onResponseSale2(idSaleRet);


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        int flag = 0;
                        if (is_nhando_order) {
                            Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_O2O", "NO_INTERNET", "");
                        } else {
                            flag = 1;
                        }

                        if (flag != 0) {
                            Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "ORDER_NORMAL", "NO_INTERNET", "");
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(getContext(), getString(R.string.error_network2), Toast.LENGTH_SHORT).show();
                        Log.d(TAG, "error " + e.getMessage());

                    }
                });
    }

    private void setSale2(final int type, ArrayList<DmSaleDetail> tmpSaleDetail, String areaIdTo, String tableIdTo, int numberBillMoveTo) {

        ArrayList<DmSaleDetail> mListSpilit = new ArrayList<>();
        mListSpilit.addAll(tmpSaleDetail);
        int totalItem = 0;
        for (int i = 0; i < mListSpilit.size(); i++) {
            totalItem++;
        }
        WSRestFull wsRestFull = new WSRestFull(mActivity);
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        int number = mNumberBill;
        if (number == 0) {
            number = -1;
        }
        Log.i(TAG, "=========SET_SALE==============" + number + "/" + mNumberBill);

        mSaleInfo.setRowState(2);

        wsRestFull.setSale2(mSaleInfo, mListSpilit, null, mActivity, totalItem, mListSpilit.size(), getSaleActionType(type)
                , number, mDmTable.getTableId(), tableIdPrint, areaIdPrint, areaIdTo, tableIdTo, numberBillMoveTo, isMultiNumber(), 0, sessionID, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String idSaleRet) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.d(TAG, "Response " + idSaleRet);
                        onSetSaleSpilitSuccess(type, idSaleRet);


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.d(TAG, "error " + e.getMessage());

                    }
                });
    }

}
