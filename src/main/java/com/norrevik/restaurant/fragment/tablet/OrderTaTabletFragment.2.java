package com.norrevik.restaurant.fragment.tablet;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norrevik.restaurant.GA;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.abs.OnStartDragListener;
import com.norrevik.restaurant.adapter.ExpandableOrderAdapter;
import com.norrevik.restaurant.bussiness.CartBussiness;
import com.norrevik.restaurant.bussiness.CheckOffItemBussiness;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.dialog.DialogCancelReson;
import com.norrevik.restaurant.fragment.BaseFragment;
import com.norrevik.restaurant.fragment.dialog.DialogEditSaleDetailO2OFragment;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.model.DmEmployee;
import com.norrevik.restaurant.model.DmHvItem;
import com.norrevik.restaurant.model.DmHvSale;
import com.norrevik.restaurant.model.DmHvSaleList;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.model.SetSaleResult2;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.Utilities;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class OrderTaTabletFragment extends BaseFragment implements OnStartDragListener {

    private ProgressDialog dialog;
    private TextView orderId;
    private ExpandableListView lvExp;
    private TextView mHuy, mConfirm;
    private DmHvSaleList mDmHvSale;
    private DmTable mDmTable;
    private DmHvSale mOrderSeleted;
    private CartBussiness mCartBussiness;
    private GlobalVariable mGlobalVariable;
    private CheckOffItemBussiness mCheckOffItemBussiness;
    private int mNumberBill;
    private ExpandableOrderAdapter mExpandableOrderAdapter;
    private final List<DmHvSale> listDataHeader;
    private final HashMap<String, List<DmSaleDetail>> listDataChild;
    private final List<DmHvItem> AllHvItem;

    private void initExpand() {
        mExpandableOrderAdapter = new ExpandableOrderAdapter(mActivity, listDataHeader, listDataChild, new ExpandableOrderAdapter.OnItemClick() {
            @Override
            public void onItemClickPotision(int position, int tyle) {
                switch (tyle) {
                    case 0:
                        orderConfirmOfDelete(position, 0);
                        break;
                    case 1:
                        orderConfirmOfDelete(position, 1);
                        break;
                }
            }

            @Override
            public void onItemClickChild(int pos, DmSaleDetail itemClick) {
                rermoveItemO2O(pos, itemClick);
            }

            @Override
            public void onDeleteItemChild(int pos, DmSaleDetail itemClick) {
                deleteO2OItem(pos, itemClick);
                mExpandableOrderAdapter.notifyDataSetChanged();
            }

            @Override
            public void onEditItemClickChild(int pos) {
                DmSaleDetail item = listDataChild.get(mOrderSeleted.getOrderTime()).get(pos);
                DialogEditSaleDetailO2OFragment.newInstance(mDmTable, new DmSaleDetail(item), new DialogEditSaleDetailO2OFragment.OnSaveSaleDetail() {
                    @Override
                    public void onSaveSaleDetail(DmSaleDetail result, ArrayList<DmSaleDetail> combo, int orderSize, int pattern) {
                        item.setOQuantity(item.getQuantity());
                        item.setQuantity(result.getQuantity());
                        item.setNote(result.getNote());
                        if (result.getQuantity() > 0) {
                            EditItemO2O(item, combo, pos);
                        } else {
                            deleteO2OItem(pos, item);
                        }
                        mExpandableOrderAdapter.notifyDataSetChanged();
                    }
                }, 0, mCheckOffItemBussiness).show(mActivity.getSupportFragmentManager(), TAG);
            }
        });
        lvExp.setDividerHeight(0);
        lvExp.setAdapter(mExpandableOrderAdapter);
        lvExp.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < listDataHeader.size(); i++) {
                    if (i != groupPosition) {
                        lvExp.collapseGroup(i);
                    } else {
                        mOrderSeleted = listDataHeader.get(i);
                    }
                }
            }
        });

        lvExp.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                if (listDataChild.size() == 1) {
                    mOrderSeleted = null;
                }
            }
        });
    }

    private void EditItemO2O(DmSaleDetail item, ArrayList<DmSaleDetail> combo, int pos) {
        if (Utilities.isNotNull(item.getPackage_Id())) {
            if (item.getFix() == 1) {
                updateQuantityItemInFix(pos, item);
            } else if (item.getIs_Eat_With() == 0) {
                updateQuantityItemInEatWith(pos, item);
            }
        } else if (item.getIs_Eat_With() == 0) {
            updateQuantityItemInEatWith(pos, item);
        }
        for (int i = 0; i < combo.size(); i++) {
            DmSaleDetail combo_ = combo.get(i);
            combo_.setQuantity(combo_.getQuantity() * item.getQuantity());
            mCartBussiness.CheckTypePriceBeforeAddItem(combo_);
            addItemToOrderNhanDo(combo_, pos + i + 1);
        }
    }

    private void updateQuantityItemInEatWith(int pos, DmSaleDetail item) {
        if (mGlobalVariable.getSystemvar(getContext()).getUpdate_Quantity_Of_Eat_With()) {
            List<DmSaleDetail> items = listDataChild.get(mOrderSeleted.getOrderTime());
            int index = pos;
            while ((index + 1 < items.size()) && (items.get(index + 1).getIs_Eat_With() == 1)) {
                double total = items.get(index + 1).getQuantity() * (item.getQuantity() / item.getOQuantity());
                items.get(index + 1).setQuantity(total);
                index++;
            }
        }
    }

    private void updateQuantityItemInFix(int pos, DmSaleDetail item) {
        List<DmSaleDetail> items = listDataChild.get(mOrderSeleted.getOrderTime());
        for (int i = 0; i < items.size(); i++) {
            if (pos != i) {
                DmSaleDetail item_ = items.get(i);
                if (item_.getPackage_Id().equals(item.getPackage_Id()) && item_.getFix() == 1) {
                    item_.setQuantity(item_.getQuantity() * (item.getQuantity() / item.getOQuantity()));
                    // ăn kèm
                    int index = i;
                    while ((index + 1 < items.size()) && (items.get(index + 1).getIs_Eat_With() == 1) && TextUtils.isEmpty(items.get(index + 1).getPackage_Id())) {
                        items.get(index + 1).setQuantity(items.get(index + 1).getQuantity() * (item.getQuantity() / item.getOQuantity()));
                        index++;
                    }
                }
            }
        }
    }

    public interface onResponseSale2 {
        void onResponseSale2(String result);
    }

    private void dialogConfirmDelete(final int potision) {
        new DialogCancelReson(getContext()) {
            @Override
            public String getHeader() {
                return getString(R.string.lidohuy);
            }

            @Override
            public String getMessage() {
                return getString(R.string.reson_cancel);
            }

            @Override
            public void setActionYes() {
                DmSaleDetail item = listDataChild.get(mOrderSeleted.getOrderTime()).get(potision);
                if (Utilities.isNotNull(item.getPackage_Id())) {
                    if (item.getFix() == 1) {
                        if (item.getIs_Eat_With() == 0) {
                            for (DmSaleDetail item_ : listDataChild.get(mOrderSeleted.getOrderTime())) {
                                if (item_.getPackage_Id().equals(item.getPackage_Id()) && item_.getFix() == 1) {
                                    deteleItemOrderNhanDo(item_);
                                }
                            }
                        } else {
                            deteleItemOrderNhanDo(item);
                        }
                    } else {
                        deteleItemOrderNhanDo(item);
                    }
                } else {
                    deteleItemOrderNhanDo(item);
                }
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
        }.show();
    }

    private void deteleItemOrderNhanDo(DmSaleDetail item) {
        item.setRowState(3);
        mExpandableOrderAdapter.notifyDataSetChanged();
    }

    private void orderConfirmOfDelete(int potision, int type) {
        switch (type) {
            case 0:
                if (lvExp.isGroupExpanded(potision)) {
                    lvExp.collapseGroup(potision);
                } else {
                    lvExp.expandGroup(potision);
                    mOrderSeleted = listDataHeader.get(potision);
                }
                break;
            case 1:
                mOrderSeleted = listDataHeader.get(potision);
                new DialogCancelReson(getContext()) {
                    @Override
                    public String getHeader() {
                        return getString(R.string.lidohuy);
                    }

                    @Override
                    public String getMessage() {
                        return getString(R.string.reson_cancel);
                    }

                    @Override
                    public void setActionYes() {
                        deleteCurrentOrder(potision, "NOT_AVAILABLE");
                        dismiss();
                    }

                    @Override
                    public void setActionNo() {
                        deleteCurrentOrder(potision, "OTHERS");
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
                }.show();
                break;
        }
    }

    private void initViewNhanDo() {
        mNumberBill = 1;
        initExpand();
        listDataHeader.clear();
        listDataChild.clear();
        AllHvItem.clear();
        if (mDmHvSale != null) {
            orderId.setText(getString(R.string.total_order).replace("#value", "" + mDmHvSale.getListSale().size()));
            convertOrderNhanDo(mDmHvSale.getListSale());
        }
        mHuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelSaleOrderNhanDo();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSaleOrderNhanDo();
            }
        });
    }

    private void CancelSaleOrderNhanDo() {
        if (checkDataBeforeSale()) {
            new DialogCancelReson(getContext()) {
                @Override
                public String getHeader() {
                    return getString(R.string.lidohuy);
                }

                @Override
                public String getMessage() {
                    return getString(R.string.reson_cancel);
                }

                @Override
                public void setActionYes() {
                    for (DmHvSale item : listDataHeader) {
                        for (DmSaleDetail itemChild : listDataChild.get(item.getOrderTime())) {
                            itemChild.setRowState(3);
                            mCartBussiness.addOrderNhanDoToCart(itemChild);
                        }
                    }
                    dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
                    postSaleOrderNhanDo(null, "NOT_AVAILABLE");
                    dismiss();
                }

                @Override
                public void setActionNo() {
                    for (DmHvSale item : listDataHeader) {
                        for (DmSaleDetail itemChild : listDataChild.get(item.getOrderTime())) {
                            itemChild.setRowState(3);
                            mCartBussiness.addOrderNhanDoToCart(itemChild);
                        }
                    }
                    dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
                    postSaleOrderNhanDo(null, "OTHERS");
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
            }.show();
        } else {
            Toast.makeText(mActivity, "Chưa có món", Toast.LENGTH_SHORT).show();
        }
    }

    private void setSaleOrderNhanDo() {
        Utilities.countlyEvent(GA.FEATURE, "ORDER", "ORDER_O2O", "", "");
        if (checkDataBeforeSale()) {
            for (DmHvSale item : listDataHeader) {
                for (DmSaleDetail itemChild : listDataChild.get(item.getOrderTime())) {
                    if (itemChild.getRowState() != 3 && itemChild.getQuantity() > 0) {
                        mCartBussiness.addOrderNhanDoToCart(itemChild);
                    }
                }
            }
            mCartBussiness.addNoteRuleToO2O();
            mCartBussiness.addOrderListO2O();
            setSale2(0, "", "", -1, new onResponseSale2() {
                @Override
                public void onResponseSale2(String result) {
                    onSetSaleO2OSuccess(result);
                }
            });
        } else {
            Toast.makeText(mActivity, "Chưa có món", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean checkDataBeforeSale() {
        for (DmHvSale item : listDataHeader) {
            if (listDataChild.get(item.getOrderTime()).size() > 0) {
                return true;
            }
        }
        return false;
    }

    private void deleteCurrentOrder(final int position, String reason) {
        DmHvSaleList confirmOrder = new DmHvSaleList();
        for (DmHvSale item : listDataHeader) {
            if (mOrderSeleted != null && mOrderSeleted.getMembershipId() != null) {
                if (mOrderSeleted.getOrderTime().equals(item.getOrderTime())) {
                    for (DmSaleDetail itemChild : listDataChild.get(item.getOrderTime())) {
                        itemChild.setRowState(3);
                    }
                    item.setOrderState("cancelled");
                    item.setStatus("cancelled");
                    if (reason != null) {
                        item.setReason_canceled(reason);
                    }

                    DmEmployee curentUser = Utilities.loadAccount(getActivity());
                    if (curentUser != null) {
                        if (TextUtils.isEmpty(item.getProcess_device_name()) && !TextUtils.isEmpty(curentUser.getProcess_device_name())) {
                            item.setProcess_device_name(curentUser.getProcess_device_name());
                        }
                        if (TextUtils.isEmpty(item.getProcess_device_avatar()) && !TextUtils.isEmpty(curentUser.getProcess_device_avatar())) {
                            item.setProcess_device_avatar(curentUser.getProcess_device_avatar());
                        }
                    }
                    ArrayList<DmHvSale> lstOrders = new ArrayList<>();
                    lstOrders.add(item);
                    confirmOrder.setListSale(lstOrders);
                }
            }
        }
        String json = new Gson().toJson(confirmOrder);
        Log.i("json: ", json);
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        WSRestFull wsRestFull = new WSRestFull(mActivity);
        wsRestFull.apiConfirmOrder(json, new Response.Listener<DmHvSale>() {
            @Override
            public void onResponse(DmHvSale response) {
                listDataHeader.remove(position);
                mExpandableOrderAdapter.notifyDataSetChanged();
                mOrderSeleted = null;
                dialog.dismiss();
                if (listDataHeader.size() == 0) {
                    releaseTable();
                }
                Utilities.sendBroad(getContext(), "BROAD_TABLE_ORDER", "REFRESH");
                Utilities.sendBroad(getContext(), "BROAD_SERVICE_REQEST", "REFRESH");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(getContext(), getString(R.string.title_erorconnect), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void postSaleOrderNhanDo(SetSaleResult2 result, final String reason) {
        if (mDmHvSale == null) return;
        if (result != null) {
            for (DmHvSale item : mDmHvSale.getListSale()) {
                item.setSaleSign(result.getSaleSign());
            }
        }
        for (DmHvSale itemList : mDmHvSale.getListSale()) {
            Iterator<DmHvItem> dmHvItemIterator = itemList.getItems().iterator();
            while (dmHvItemIterator.hasNext()) {
                DmHvItem item = dmHvItemIterator.next();
                if (item.getRowState() != 0 || item.getRowState() != 3) {
                    dmHvItemIterator.remove();
                }
            }
        }
        for (DmHvSale item : listDataHeader) {
            item.setOrderState("confirmed");
            item.setStatus("CONFIRMED");
            DmEmployee curentUser = Utilities.loadAccount(getActivity());
            if (curentUser != null) {
                if (TextUtils.isEmpty(item.getProcess_device_name()) && !TextUtils.isEmpty(curentUser.getProcess_device_name())) {
                    item.setProcess_device_name(curentUser.getProcess_device_name());
                }
                if (TextUtils.isEmpty(item.getProcess_device_avatar()) && !TextUtils.isEmpty(curentUser.getProcess_device_avatar())) {
                    item.setProcess_device_avatar(curentUser.getProcess_device_avatar());
                }
            }
            List<DmHvItem> items = new ArrayList<>();
            for (int i = 0; i < listDataChild.get(item.getOrderTime()).size(); i++) {
                DmSaleDetail itemChild = listDataChild.get(item.getOrderTime()).get(i);
                DmHvItem data = new DmHvItem();
                data.setIsSubmit(false);
                if (itemChild.getSource() == null || !itemChild.getSource().equals("PDA") || itemChild.getRowState() != 3) {
                    if (itemChild.getRowState() == 3) {
                        data.setRowState(3);
                    } else {
                        data.setRowState(0);
                    }
                    if (itemChild.getQuantity() == 0) {
                        data.setRowState(3);
                    }
                    data.setAmount((int) itemChild.getAmount());
                    data.setQuantity(itemChild.getQuantity());
                    data.setItemTypeId(itemChild.getItem_Type_Id());
                    data.setItemName(itemChild.getItemName());
                    data.setItemId(itemChild.getItem_Id());
                    data.setIsEatWith(itemChild.getIs_Eat_With());
                    if (!itemChild.getMembershipId().equals("84999999999")) {
                        data.setMembershipId((itemChild.getMembershipId()));
                        data.setMembershipName((itemChild.getMembershipName()));
                        data.setMembershipAvatar((itemChild.getMembershipAvatar()));
                    }
                    data.setPrice((int) itemChild.getItemPrice());
                    data.setDiscount(itemChild.getDiscount());
                    data.setFoc(itemChild.getDiscount() > 0 ? 1 : 0);
                    data.setCreatedAt(itemChild.getCreatedAt());
                    data.setStaffId(mGlobalVariable.getCurrentUser(mActivity).getLoginName());
                    data.setStaffName(mGlobalVariable.getCurrentUser(mActivity).getLoginName());
                    data.setSource(itemChild.getSource());
                    data.setNote(itemChild.getNote());
                    data.setPackageId(itemChild.getPackage_Id());
                    items.add(data);

                }
            }

            for (final DmHvSale item2 : mDmHvSale.getListSale()) {
                if (item.getOrderTime().equals(item2.getOrderTime())) {
                    item2.getItems().addAll(items);
                    break;
                }
            }
        }
        if (checkItemAllDelete()) {
            for (DmHvSale item : mDmHvSale.getListSale()) {
                item.setOrderState("cancelled");
                item.setStatus("CANCELLED");
                if (reason != null) {
                    item.setReason_canceled(reason);
                }
            }
        }
        String json = new Gson().toJson(mDmHvSale);
        Log.i("json apiConfirmOrder: ", json);
        WSRestFull wsRestFull = new WSRestFull(mActivity);
        wsRestFull.apiConfirmOrder(json, new Response.Listener<DmHvSale>() {
            @Override
            public void onResponse(DmHvSale response) {
                callbackOrderNhanDo(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callbackOrderNhanDo(result);
            }
        });
    }

    private boolean checkItemAllDelete() {
        for (DmHvSale itemList : mDmHvSale.getListSale()) {
            for (DmHvItem item : itemList.getItems()) {
                if (item.getRowState() != 3) {
                    return false;
                }
            }
        }
        return true;
    }
}
