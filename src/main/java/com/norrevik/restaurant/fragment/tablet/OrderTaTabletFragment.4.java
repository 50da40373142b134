package com.norrevik.restaurant.fragment.tablet;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.GA;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.abs.OnRemoveVoucher;
import com.norrevik.restaurant.abs.OnStartDragListener;
import com.norrevik.restaurant.activities.tablet.PaymentTabletActivity;
import com.norrevik.restaurant.activities.tablet.TableDetailTabletActivity;
import com.norrevik.restaurant.adapter.DragSortApdater;
import com.norrevik.restaurant.adapter.SaleDetailAdapter;
import com.norrevik.restaurant.bussiness.CartBussiness;
import com.norrevik.restaurant.bussiness.CheckOffItemBussiness;
import com.norrevik.restaurant.customview.ItemUserView;
import com.norrevik.restaurant.dialog.DialogCheckIn;
import com.norrevik.restaurant.dialog.DialogYesNo;
import com.norrevik.restaurant.fragment.BaseFragment;
import com.norrevik.restaurant.fragment.dialog.DialogEditSaleDetailFragment;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.holder.SaleDetailHolder;
import com.norrevik.restaurant.model.DefineInfo;
import com.norrevik.restaurant.model.DmSale;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.model.Membership;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;
import java.util.ArrayList;

public class OrderTaTabletFragment extends BaseFragment implements OnStartDragListener {

    private SaleDetailAdapter mSaleDetailAdapter;

    private final ArrayList<DmSaleDetail> mHistorySaleDetails;
    private final ArrayList<DmSaleDetail> mPendingDetails;

    private DmSale mSaleInfo;
    private DmTable mDmTable;

    private int mTabSale;

    private ListView mListViewCart;
    private RecyclerView mRecyclerViewFood;
    protected ArrayList<DmSaleDetail> mListHalf;
    private View mLayoutBtnDelete;
    private View mLayoutNotifiHalf;

    private SaleDetailHolder.OnItemClickSaldetail mOnItemPendingClickSaldetail;
    private SaleDetailHolder.OnItemClickSaldetail mOnItemHistoryClickSaldetail;

    protected TextView mCartPrice;
    private View mCloseTablePrintOrder;
    private View mCreateCustomer;
    private TextView mActionNumberBill;
    private TextView mActionSortOrder;
    private View mMoreACtion;
    private View mLayoutCategory;

    private RadioButton mPending, mHistory;

    private View mWrapInfoPrice;
    private ItemUserView mItemUserView;
    private Membership mMembership;
    private CheckOffItemBussiness mCheckOffItemBussiness;

    private int mNumberBill;
    private final ArrayList<Integer> mListNumberBill;

    private DragSortApdater dragSortAdapter;

    protected String sessionID;
    private boolean checkAddDefine;
    private CartBussiness mCartBussiness;
    private GlobalVariable mGlobalVariable;

    private void initView() {
        mRecyclerViewFood.setVisibility(View.GONE);
        setUpDragSortList();
        mLayoutNotifiHalf.setVisibility(View.GONE);
        mLayoutBtnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListHalf.clear();
                mLayoutNotifiHalf.setVisibility(View.GONE);

            }
        });

        this.mOnItemPendingClickSaldetail = new SaleDetailHolder.OnItemClickSaldetail() {

            @Override
            public void onItemChoice(final int position, final DmSaleDetail mDmItem) {

                if (isSeletedNumber()) {

                    DialogEditSaleDetailFragment.newInstance(mCartBussiness, position,
                            mTabSale, new DmSaleDetail(mDmItem), new DialogEditSaleDetailFragment.OnSaveSaleDetail() {
                        @Override
                        public void onSaveSaleDetail(DmSaleDetail _saleDetail, ArrayList<DmSaleDetail> discountDetails, int mDiscountType, int mNumberBill, double mDiscountValue) {
                            if (mDiscountValue == 0.0) {
                                mCartBussiness.deleteSaleDetailInPendingCart(position);
                                initTypeBuffet();
                            } else {
                                mCartBussiness.updateEditSaleDetailInPending(position, _saleDetail, discountDetails, mNumberBill, mDiscountValue);
                            }
                            mSaleDetailAdapter.notifyDataSetChanged();
                            validPriceAndQuantity();
                        }
                    }, 0, mCheckOffItemBussiness).show(mActivity.getSupportFragmentManager(), TAG);
                } else {
                    Toast.makeText(mActivity, getResources().getString(R.string.cannot_edit),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onItemLongChoice(final int position, final DmSaleDetail mDmItem) {

                if (mCartBussiness.getSaleInfo() != null && !TextUtils.isEmpty(mCartBussiness.getSaleInfo().getRoom_Id())) {

                    mCartBussiness.DialogRemoveVoucher(getString(R.string.valid_voucher5),
                            new OnRemoveVoucher() {
                                @Override
                                public void onRemove() {

                                    if (isSeletedNumber()) {
                                        initLongPendingClick(position, mDmItem);
                                    }
                                }
                            });
                } else {
                    if (isSeletedNumber()) {
                        initLongPendingClick(position, mDmItem);
                    }
                }
            }

            @Override
            public void onItemDone(int position, DmSaleDetail mDmItem) {

            }

        };

        mOnItemHistoryClickSaldetail = new SaleDetailHolder.OnItemClickSaldetail() {

            @Override
            public void onItemChoice(final int position, final DmSaleDetail mDmItem) {

                Log.i(TAG, "============ON_PENDING_CLICK=================");

                // row state 3 marks a deleted item
                if (mDmItem.getRowState() == 3) {
                    Log.i(TAG, "OnItemClick====================DELETED");
                    return;
                }

                if (isSeletedNumber()) {
                    DialogEditSaleDetailFragment.newInstance(mCartBussiness, position, mTabSale,
                            mDmItem, new DialogEditSaleDetailFragment.OnSaveSaleDetail() {

                        @Override
                        public void onSaveSaleDetail(DmSaleDetail _saleDetail, ArrayList<DmSaleDetail> discountDetails, int mDiscountType, int mNumberBill, double mocIphone) {

                            Log.i(TAG, "onSaveSaleDetail===" + position + "/" + mNumberBill);
                            if (mocIphone == 0.0) {
                                checkToShowReasonDelItem(position, mDmItem, false, mocIphone);
                            } else {
                                mCartBussiness.updateEditSaleDetailInHistory(position, _saleDetail, discountDetails, mNumberBill, mocIphone);

                            }
                            mSaleDetailAdapter.notifyDataSetChanged();
                            validPriceAndQuantity();
                        }
                    }, 0, mCheckOffItemBussiness).show(mActivity.getSupportFragmentManager(),TAG);
                } else {
                    Toast.makeText(mActivity, getResources().getString(R.string.cannot_edit),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onItemDone(int position, DmSaleDetail mDmItem) {
                Log.i(TAG, "============onItemDone=================");
                mCartBussiness.setDoneFoodInHistoryCart(position, new OnDoneItemCallBack() {
                    @Override
                    public void onDoneHistoryItem() {
                        mSaleDetailAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onDoneItemError(String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(mActivity, getString(R.string.title_erorconnect), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onItemLongChoice(final int position, final DmSaleDetail mDmItem) {

                Log.i(TAG, "============ON_PENDING_LONG_CLICK=================");

                if (mDmItem.getRowState() == 3) {
                    Log.i(TAG, "OnItemClick====================DELETED");
                    return;
                }

                Log.e(TAG, "quyen bo mon: " +mGlobalVariable.getCurrentUser(getContext()).getPermissionDelItem());

                if(!mGlobalVariable.getCurrentUser(getContext()).getPermissionDelItem() && !Utilities.isOnListItemTypeCanDel(getContext(), mDmItem.getItem_Type_Id())) {
                    Toast.makeText(getContext(), App.getInstance().getString(R.string.err_per_del_item), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mCartBussiness.getSaleInfo() != null && !TextUtils.isEmpty(mCartBussiness.getSaleInfo().getRoom_Id())) {

                    mCartBussiness.DialogRemoveVoucher(getString(R.string.valid_voucher5),
                            new OnRemoveVoucher() {
                                @Override
                                public void onRemove() {

                                    if (isSeletedNumber()) {
                                        initLongHistoryClick(position, mDmItem);
                                    }
                                }
                            });
                } else {

                    if (isSeletedNumber()) {
                        initLongHistoryClick(position, mDmItem);
                    }
                }


            }

        };

        mCloseTablePrintOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mActivity instanceof TableDetailTabletActivity) {
                    if (((TableDetailTabletActivity) mActivity).checkTableIsTA()) {
                        if (mGlobalVariable.getCurrentUser(mActivity).getPermissionSaleTemp()) {
                            checkShift();
                        } else {
                            Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "IN_TAM_TINH", "NO_PERMISSION", "");
                            ToastUtil.makeText(mActivity, getString(R.string.err_per_precal));
                        }
                    } else {
                        mCartBussiness.addPaymentTypeWhenPayment("");

                        setSale2(0, "", "", -1, new onResponseSale2() {
                            @Override
                            public void onResponseSale2(String msg) {
                                onSetSaleSuccess(msg);
                            }
                        });
                    }
                }
            }
        });

        // tab 2: pending cart, tab 1: ordered history
        mPending.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    switchTabSale(2);
                }
            }
        });

        mHistory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    switchTabSale(1);
                }
            }
        });

        mLayoutCategory.setVisibility(View.VISIBLE);
        mLayoutCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupSelectCategory();
            }
        });
        initDataCategory();

        mMoreACtion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopMoreAction();
            }
        });

        mActionSortOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSortOrderAction();
            }
        });

        mActionNumberBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNumberBill();
            }
        });

        initMaxBillNumber();

        mCartPrice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (mCartBussiness.getSaleDetailsCountAfterPayment().size() == 0) {
                        ToastUtil.makeText(getContext(), getString(R.string.cart_valid));
                        return;
                    }

                    if (!mGlobalVariable.getCurrentUser(mActivity).getPermissionPayment()
                            && !mGlobalVariable.getCurrentUser(mActivity).getPermissionSaleTemp()) {
                        Utilities.countlyEvent(GA.EXCEPTION, "TONG_TIEN", "TONG_TIEN", "NO_PERMISSION", "");
                        Toast.makeText(mActivity, getString(R.string.err_per_inhoadon), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Utilities.countlyEvent(GA.FEATURE, "TONG_TIEN", "TONG_TIEN", "", "");
                    Intent intent = new Intent(mActivity, PaymentTabletActivity.class);
                    intent.putExtra("KEY_TABLET", true);
                    intent.putExtra("KEY_SALE_INFO", mSaleInfo);
                    pref.putString("KEY_HISTORY_DETAIL", Utilities.getGson().toJson(mHistorySaleDetails));
                    pref.putString("KEY_PENDING_DETAIL", Utilities.getGson().toJson(mPendingDetails));
                    intent.putExtra("KEY_CURENT_TABLE", mDmTable);
                    intent.putExtra("KEY_NUMBER_BILL", mNumberBill);
                    intent.putIntegerArrayListExtra("KEY_LIST_NUMBER_BUILD", mListNumberBill);
                    intent.putExtra("KEY_SESSION_ID",sessionID);
                    intent.putExtra("KEY_MULTI_NUMBER",isMultiNumber());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        this.mCreateCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCartBussiness.isSaleDetailsChanged()) {
                    ToastUtil.makeText(mActivity, R.string.pls_print_order_before_add_member);
                    return;
                }
                DialogCheckIn mDialog = new DialogCheckIn(mActivity, mCartBussiness.getSaleInfo(), mCartBussiness.getCurrentBillNumber(), mMembership, false) {

                    @Override
                    public void setActionYes(Membership membership) {
                        if (!TextUtils.isEmpty(membership.getMembershipName())) {
                            mSaleInfo.setVat_Customer_Name(membership.getMembershipName());
                        }
                        mItemUserView.setInfo(membership);
                        mCartBussiness.setSaleMembership(membership);
                    }

                    @Override
                    public void setActionNo() {

                    }
                };
                mDialog.show();
            }
        });

        if (mHistorySaleDetails.size() == 0 && mPendingDetails.size() == 0) {
            if (!checkAddDefine)
                checkToAddDefineItem();
        }

    }

    private void checkToAddDefineItem() {
        String table;
        if (mDmTable != null) {
            table = mDmTable.getTableId();
        } else
            table = "";
        Log.i(TAG, "==================> Table: " + table);
        final ArrayList<DefineInfo> listDefine = mGlobalVariable.getSystemvar(mActivity).getDefineItemByTable(table);
        Log.i(TAG, "====================> Define size : " + listDefine.size());
        if (listDefine != null && listDefine.size() > 0) {
            showDialogComfirmDefine(listDefine);
        }
    }

    private void showDialogComfirmDefine(final ArrayList<DefineInfo> listDefine) {
        DialogYesNo mDialogYesNo = new DialogYesNo(mActivity) {
            @Override
            public String getMessage() {
                return mActivity.getString(R.string.header_dialog_confirm_define);
            }

            @Override
            public String getHeader() {
                return null;
            }

            @Override
            public void setActionYes() {
                mCartBussiness.addListDefineToCart(listDefine);
                refreshCartView(true);
                checkAddDefine = true;
                dismiss();
            }

            @Override
            public void setActionNo() {
                checkAddDefine = true;
                dismiss();
            }
        };
        mDialogYesNo.show();
    }


    // sort data
    private void onClickSortOrderAction() {
        if (mRecyclerViewFood.getVisibility() == View.VISIBLE) {
            setDeactiveSortItem();
        } else {
            if (mNumberBill == 0) {
                ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.pls_select_bill_number_before_action));
                return;
            }
            if (mTabSale == 1) {
                ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.can_not_sort_ordered_list));
                return;
            }
            setActiveSortItem();
        }
    }


    private void setActiveSortItem() {
        mActionSortOrder.setText(R.string.btn_xong);
        dragSortAdapter.updateSort(true);
        mRecyclerViewFood.setVisibility(View.VISIBLE);
        mListViewCart.setVisibility(View.GONE);
    }

    private void setDeactiveSortItem() {
        mActionSortOrder.setText(R.string.sap_xep);
        dragSortAdapter.updateSort(false);
        mSaleDetailAdapter.notifyDataSetChanged();
        mListViewCart.setVisibility(View.VISIBLE);
        mRecyclerViewFood.setVisibility(View.GONE);
    }

    private void switchTabSale(int tabSale) {
        try {
            mTabSale = tabSale;
            if (mTabSale == 2) {
                mSaleDetailAdapter = new SaleDetailAdapter(mActivity,
                        mPendingDetails, mTabSale);
                mSaleDetailAdapter.setmFooterView(mWrapInfoPrice);
                mSaleDetailAdapter.setmOnItemClickSaldetail(mOnItemPendingClickSaldetail);
                mListViewCart.setAdapter(mSaleDetailAdapter);
                mSaleDetailAdapter.setNumberFilter(mNumberBill);
                //sort data
                setDeactiveSortItem();
            } else {
                mSaleDetailAdapter = new SaleDetailAdapter(mActivity,
                        mHistorySaleDetails, mTabSale);
                mSaleDetailAdapter.setmFooterView(mWrapInfoPrice);
                mSaleDetailAdapter.setmOnItemClickSaldetail(mOnItemHistoryClickSaldetail);
                mListViewCart.setAdapter(mSaleDetailAdapter);
                mSaleDetailAdapter.setNumberFilter(mNumberBill);

                //sort data
                setDeactiveSortItem();
            }
            mCartBussiness.setmAdapter(mSaleDetailAdapter);
        } catch (Exception e) {
            ToastUtil.makeText(mActivity, "Gặp sự cố lỗi, vui lòng liên hệ tổng đài 19000000 để được hỗ trợ");
        }
    }


    private void DialogHaveVoucher(final String message) {
        DialogYesNo mDialog = new DialogYesNo(getContext()) {
            @Override
            public String getHeader() {
                return null;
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
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOneButton();
        mDialog.show();
    }

    public interface onResponseSale2{
        void onResponseSale2(String response);
    }

    public interface OnDoneItemCallBack {

        void onDoneHistoryItem();

        void onDoneItemError(String msg);
    }


}
