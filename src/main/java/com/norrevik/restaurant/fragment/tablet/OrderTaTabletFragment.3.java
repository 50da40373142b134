package com.norrevik.restaurant.fragment.tablet;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.SwipeAndDragHelper;
import com.norrevik.restaurant.abs.OnStartDragListener;
import com.norrevik.restaurant.activities.tablet.TableDetailTabletActivity;
import com.norrevik.restaurant.adapter.DragSortApdater;
import com.norrevik.restaurant.adapter.ExpandableOrderAdapter;
import com.norrevik.restaurant.bussiness.CartBussiness;
import com.norrevik.restaurant.bussiness.CheckOffItemBussiness;
import com.norrevik.restaurant.dialog.fragment.DialogContextFragment;
import com.norrevik.restaurant.fragment.BaseFragment;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.model.DmComboInfo;
import com.norrevik.restaurant.model.DmHvItem;
import com.norrevik.restaurant.model.DmHvSale;
import com.norrevik.restaurant.model.DmItemFood;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.model.SetSaleResult2;
import com.norrevik.restaurant.util.ConvertUtil;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.Utilities;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderTaTabletFragment extends BaseFragment implements OnStartDragListener {
    private final List<DmHvSale> listDataHeader = new ArrayList<>();
    private final HashMap<String, List<DmSaleDetail>> listDataChild = new HashMap<>();
    protected ArrayList<DmSaleDetail> mListHalf;
    private final ArrayList<DmSaleDetail> mHistorySaleDetails = new ArrayList<>();
    private final ArrayList<DmSaleDetail> mPendingDetails = new ArrayList<>();
    private int mNumberBill;
    private DmHvSale mOrderSeleted;
    private Toolbar toolbar;
    private ProgressDialog dialog;
    private DialogContextFragment mContextFragment;
    private View mViewPrinter;
    protected RecyclerView mRecyclerView;
    private RecyclerView mRecyclerViewFood;
    private GlobalVariable mGlobalVariable;
    private CheckOffItemBussiness mCheckOffItemBussiness;
    private TextView mActionNumberBill;
    private View mMoreACtion;
    protected View mButtonCart;
    private View mCloseTablePrintOrder;
    private CartBussiness mCartBussiness;
    protected TextView mCartPrice;
    protected TextView mAllQuantity;
    protected TextView mThanhToanNhanh;
    private View mContaint;
    private DragSortApdater dragSortAdapter;
    private ExpandableListView lvExp;
    private DmTable mDmTable;

    private ExpandableOrderAdapter mExpandableOrderAdapter;

    private void callbackOrderNhanDo(SetSaleResult2 js) {
        Utilities.sendBroad(getContext(),"BROAD_TABLE_ORDER","REFRESH");
        Utilities.sendBroad(getContext(),"BROAD_SERVICE_REQEST","REFRESH");
        releaseTable();
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Utilities.sendBroad(getContext(),"BROAD_TABLE_ORDER","REFRESH");
        Utilities.sendBroad(getContext(),"BROAD_SERVICE_REQEST","REFRESH");
    }

    private void convertOrderNhanDo(List<DmHvSale> orderNhanDo) {
        if (orderNhanDo == null) return;
        for (int i = 0; i < orderNhanDo.size(); i++) {
            DmHvSale vhSale = orderNhanDo.get(i);
            Map<String, DmHvSale> mapSale = new HashMap<>();
            vhSale.setOrderTime("" + (i + 1));
            mapSale.put(vhSale.getOrderTime(), vhSale);

            listDataHeader.add(vhSale);
            List<DmSaleDetail> listChildOrder = new ArrayList<>();
            for (DmHvItem item : vhSale.getItems()) {
                if (item.getRowState() == 1) {
                    DmItemFood itemFood = mGlobalVariable.getFoodById(item.getItemId());
                    if (itemFood != null) {
                        listChildOrder.add(convertItemOrderNhanDo(ConvertUtil.getFromDmFoodItem(itemFood), item, vhSale));
                    } else {
                        listChildOrder.add(ConvertUtil.getFromO2o(item));
                    }
                }
            }
            listDataChild.put(vhSale.getOrderTime(), listChildOrder);
        }
        lvExp.expandGroup(0);
        mExpandableOrderAdapter.notifyDataSetChanged();
    }


    private void rermoveItemO2O(int groupPos, DmSaleDetail dmSaleDetail) {
        if (mContextFragment != null) mContextFragment.dismiss();
        mContextFragment =  new DialogContextFragment(true,false);
          mContextFragment.setTitle(dmSaleDetail.getItemName());
        mContextFragment.setmItemClick((view, position) -> {
                deleteO2OItem(groupPos, dmSaleDetail);
                mExpandableOrderAdapter.notifyDataSetChanged();
        });
        mContextFragment.show(mActivity.getSupportFragmentManager(), TAG);
    }

    private void deleteO2OItem(int groupPosition, DmSaleDetail dmSaleDetail) {
        List<DmSaleDetail> listDatas = listDataChild.get(mOrderSeleted.getOrderTime());
        if (Utilities.isNotNull(dmSaleDetail.getPackage_Id())) {
            if (dmSaleDetail.getFix() == 1) {
                // the same index is checked again after a removal
                int i = 0;
                while (i < listDatas.size()) {
                    DmSaleDetail item = listDatas.get(i);
                    if (item.getPackage_Id().equals(dmSaleDetail.getPackage_Id()) && item.getFix() == 1) {
                        deleteO2OPendingItem(i);
                        continue;
                    }
                    i++;
                }
            } else {
                deleteO2OItemNoPackId(groupPosition, dmSaleDetail);
            }
        } else {
            deleteO2OItemNoPackId(groupPosition, dmSaleDetail);
        }
    }

    private void deleteO2OItemNoPackId(int groupPosition, DmSaleDetail dmSaleDetail) {
        if (dmSaleDetail.getIs_Eat_With() == 1) {// Deleting EatWith item

            deleteO2OMainFood(groupPosition);
        } else {
            if (mGlobalVariable.getSystemvar(getActivity()).getDelete_Eat_With_Item()) {
                deleteO2OPendingItem(groupPosition);
            } else {
                deleteO2OMainFood(groupPosition);
            }
        }
    }

    private void deleteO2OPendingItem(int pos) {
        List<DmSaleDetail> listDatas = listDataChild.get(mOrderSeleted.getOrderTime());
        int j = pos + 1;
        while (j < listDatas.size() && listDatas.get(j).getIs_Eat_With() == 1) {
            listDatas.remove(j);
        }
        deleteO2OMainFood(pos);
    }

    private void deleteO2OMainFood(int pos) {
        listDataChild.get(mOrderSeleted.getOrderTime()).remove(pos);
        initTypeBuffet();
    }

    private DmSaleDetail convertItemOrderNhanDo(DmSaleDetail dmSaleDetail, DmHvItem vhSaleItem, DmHvSale vhSale) {
        dmSaleDetail.setFix(vhSaleItem.getFix());
        dmSaleDetail.setQuantity(vhSaleItem.getQuantity());
        dmSaleDetail.setRowState(0);

        dmSaleDetail.setDiscount(vhSaleItem.getDiscount());

        String note = "";
        if (!TextUtils.isEmpty(vhSaleItem.getNote())) {
            note = vhSaleItem.getNote();
        } else if (!TextUtils.isEmpty(vhSaleItem.getPackageId())) {
            String name = vhSaleItem.getPackageId().split("\\*")[0];
            if (name.equals("C")) {
                if (mGlobalVariable.getSystemvar(getContext()).getAllow_Edit_Cusmiza_In_Sale()) {
                    dmSaleDetail.setFix(0);
                } else {
                    dmSaleDetail.setFix(1);
                }
            } else {
                note = name;
            }
        }
        dmSaleDetail.setNote(note);
        if (!TextUtils.isEmpty(vhSaleItem.getPackageId())) {
            dmSaleDetail.setPackage_Id(vhSaleItem.getPackageId());
        } else {
            dmSaleDetail.setPackage_Id("");
        }
        dmSaleDetail.setPrice_Sale(vhSaleItem.getPrice().intValue());
        dmSaleDetail.setItemPrice(vhSaleItem.getPrice().intValue());
        dmSaleDetail.setCreatedAt(vhSaleItem.getCreatedAt());
        dmSaleDetail.setSource(vhSaleItem.getSource());
        dmSaleDetail.setIs_Eat_With(vhSaleItem.getIsEatWith());

        dmSaleDetail.setMembershipId(vhSale.getMembershipId());
        dmSaleDetail.setMembershipName(vhSale.getMembershipName());
        dmSaleDetail.setMembershipAvatar(vhSale.getMembershipAvatar());
        dmSaleDetail.setStaffId(vhSale.getStaffId());
        dmSaleDetail.setStaffName(vhSale.getStaffName());
        return dmSaleDetail;
    }

    private void addItemToOrderNhanDo(Object objectItem, Integer pos) {
        Log.e("", "addItemToOrderNhanDo");
        if (mOrderSeleted == null) {
            Toast.makeText(mActivity, getResources().getString(R.string.chuachonnhom), Toast.LENGTH_SHORT).show();
            return;
        }
        if (objectItem instanceof DmComboInfo) {
            ArrayList<DmSaleDetail> listComboToConvert = mCartBussiness.addComboToOrderNhanDo((DmComboInfo) objectItem, 1.0, mCheckOffItemBussiness, true);
            addItemCustomizeToOrderNhanDo(listComboToConvert);
        } else if (objectItem instanceof DmItemFood) {
            DmItemFood dmItemFood = (DmItemFood) objectItem;
            DmSaleDetail dmSaleDetail = ConvertUtil.getFromDmFoodItem(dmItemFood);
            dmSaleDetail.setOQuantity(dmSaleDetail.getQuantity());
            dmSaleDetail.setMembershipId(mOrderSeleted.getMembershipId());
            dmSaleDetail.setMembershipName(mOrderSeleted.getMembershipName());
            dmSaleDetail.setSource("PDA");
            if (listDataChild.get(mOrderSeleted.getOrderTime()).size() > 0) {
                dmSaleDetail.setCreatedAt(listDataChild.get(mOrderSeleted.getOrderTime()).get(listDataChild.get(mOrderSeleted.getOrderTime()).size() - 1).getCreatedAt());
            }
            listDataChild.get(mOrderSeleted.getOrderTime()).add(dmSaleDetail);
            mExpandableOrderAdapter.notifyDataSetChanged();
        } else if (objectItem instanceof DmSaleDetail) {
            DmSaleDetail dmSaleDetail = (DmSaleDetail) objectItem;
            dmSaleDetail.setOQuantity(dmSaleDetail.getQuantity());
            dmSaleDetail.setMembershipId(mOrderSeleted.getMembershipId());
            dmSaleDetail.setMembershipName(mOrderSeleted.getMembershipName());
            dmSaleDetail.setSource("PDA");
            if (listDataChild.get(mOrderSeleted.getOrderTime()).size() > 0) {
                dmSaleDetail.setCreatedAt(listDataChild.get(mOrderSeleted.getOrderTime()).get(listDataChild.get(mOrderSeleted.getOrderTime()).size() - 1).getCreatedAt());
            }
            if (pos != null) {
                for (String s : listDataChild.keySet()) {
                    if (mOrderSeleted.getOrderTime() == s) {
                        listDataChild.get(s).add(pos, dmSaleDetail);
                    }
                }
            } else {
                listDataChild.get(mOrderSeleted.getOrderTime()).add(dmSaleDetail);
            }
            mExpandableOrderAdapter.notifyDataSetChanged();
        }
    }

    private void addItemCustomizeToOrderNhanDo(ArrayList<DmSaleDetail> listComboToConvert) {
        if (listComboToConvert == null || mOrderSeleted == null) {
            Toast.makeText(mActivity, getResources().getString(R.string.chuachonnhom), Toast.LENGTH_SHORT).show();
            return;
        }
        for (DmSaleDetail item : listComboToConvert) {
            item.setMembershipName(mOrderSeleted.getMembershipName());
            item.setMembershipId(mOrderSeleted.getMembershipId());
            item.setSource("PDA");
            if (listDataChild.get(mOrderSeleted.getOrderTime()).size() > 0) {
                item.setCreatedAt(listDataChild.get(mOrderSeleted.getOrderTime()).get(listDataChild.get(mOrderSeleted.getOrderTime()).size() - 1).getCreatedAt());
            }
        }
        listDataChild.get(mOrderSeleted.getOrderTime()).addAll(listComboToConvert);
        mExpandableOrderAdapter.notifyDataSetChanged();
    }


    private void initHeightRecyle() {
        int kheight = pref.getInt("KEY_H_RECYLE_ORDER_TABLET", 0);
        if (kheight > 0) {
            ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
            params.height = kheight;
            mRecyclerView.setLayoutParams(params);
        } else {
            int mScreenHeight = pref.getInt("KEY_SCREEN_H", 0);
            if (mScreenHeight > 0) {
                int actionBarSize = getResources().getDimensionPixelOffset(R.dimen.action_bar_height_65);
                int recyleH = mScreenHeight - actionBarSize;
                ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
                params.height = recyleH;
                mRecyclerView.setLayoutParams(params);
            }
            mContaint.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
                    params.height = mContaint.getHeight();
                    mRecyclerView.setLayoutParams(params);
                    pref.putInt("KEY_H_RECYLE_ORDER", mContaint.getHeight());
                }
            });
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reloadData();
    }

    private void reloadData() {
        try {
            setupToolbar();
            mListHalf = new ArrayList<>();
            initView();
            initAdapter();
            apiGetPriceTimeFrameContent();
            UpdateViewIfTA();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void UpdateViewIfTA() {
        if (mActivity instanceof TableDetailTabletActivity) {
            if (((TableDetailTabletActivity) mActivity).checkTableIsTA()) {
                mActionNumberBill.setVisibility(View.GONE);
                mMoreACtion.setVisibility(View.GONE);
                mViewPrinter.setVisibility(View.GONE);
                mThanhToanNhanh.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params1.weight = 1;
                params1.rightMargin = 5;
                mButtonCart.setLayoutParams(params1);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.weight = 1;
                params.leftMargin = 5;
                mCloseTablePrintOrder.setLayoutParams(params);
            }
        }
    }

    private void setupToolbar() {
        mActivity.setSupportActionBar(toolbar);
        mActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = mActivity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        if (mDmTable != null) {
            actionBar.setTitle(mDmTable.getTableName());
        }
    }

    protected void validPriceAndQuantity() {
        double total = 0;
        double qly = 0;
        for (DmSaleDetail saleDetail : mHistorySaleDetails) {
            if (mNumberBill == 0 || saleDetail.getNumber() == mNumberBill) {
                if (saleDetail.getRowState() == 3) continue;
                total += saleDetail.getAmount();
                Log.i(TAG, "validPriceAndQuantity========" + total);
                qly += saleDetail.getQuantity();
            }
        }

        for (DmSaleDetail saleDetail : mPendingDetails) {
            if (mNumberBill == 0 || saleDetail.getNumber() == mNumberBill) {
                total += saleDetail.getAmount();
                qly += saleDetail.getQuantity();
            }
        }
        mAllQuantity.setText(FormatNumberUtil.fmt(qly));
        if (mActivity instanceof TableDetailTabletActivity) {
            mCartPrice.setText(FormatNumberUtil.formatCurrency(total));
        }
    }

    //drap Gio hang
    private void setUpDragSortList() {
        mRecyclerViewFood.setHasFixedSize(true);
        mRecyclerViewFood.setLayoutManager(new LinearLayoutManager(mActivity));
        dragSortAdapter = new DragSortApdater(mActivity, mPendingDetails, this);
        SwipeAndDragHelper swipeAndDragHelper = new SwipeAndDragHelper(dragSortAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(swipeAndDragHelper);
        dragSortAdapter.setTouchHelper(touchHelper);
        mRecyclerViewFood.setAdapter(dragSortAdapter);
        touchHelper.attachToRecyclerView(mRecyclerViewFood);
    }


    /*
     * @return {@code true} if {@link View#setElevation(float)} is supported.
     */
    private boolean supportsViewElevation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

}
