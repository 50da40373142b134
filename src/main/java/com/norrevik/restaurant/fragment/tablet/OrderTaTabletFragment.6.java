package com.norrevik.restaurant.fragment.tablet;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.abs.OnRemoveVoucher;
import com.norrevik.restaurant.abs.OnStartDragListener;
import com.norrevik.restaurant.activities.tablet.TableDetailTabletActivity;
import com.norrevik.restaurant.adapter.ItemRecyleAdapter;
import com.norrevik.restaurant.bussiness.CartBussiness;
import com.norrevik.restaurant.bussiness.CheckOffItemBussiness;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.dialog.DialogTokenOrder;
import com.norrevik.restaurant.dialog.DialogYesNo;
import com.norrevik.restaurant.fragment.BaseFragment;
import com.norrevik.restaurant.fragment.dialog.DialogAddComboFragment;
import com.norrevik.restaurant.fragment.dialog.DialogAddCustomeSaleFragment;
import com.norrevik.restaurant.fragment.dialog.DialogCustomizationsComboNormalFragment;
import com.norrevik.restaurant.fragment.dialog.DialogPaxNumberFragment;
import com.norrevik.restaurant.fragment.dialog.DialogSpecialComboFragment;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.model.DmComboInfo;
import com.norrevik.restaurant.model.DmEmployee;
import com.norrevik.restaurant.model.DmHvSale;
import com.norrevik.restaurant.model.DmHvSaleList;
import com.norrevik.restaurant.model.DmItemFood;
import com.norrevik.restaurant.model.DmPriceTimeFrameContent;
import com.norrevik.restaurant.model.DmSale;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.model.ItemPackageInfo;
import com.norrevik.restaurant.model.Package2;
import com.norrevik.restaurant.paser.OrderByTokenParser;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class OrderTaTabletFragment extends BaseFragment implements OnStartDragListener {

    private TextView mCategoryLabel;

    private Toolbar toolbar;

    private DmTable mDmTable;

    private GlobalVariable mGlobalVariable;

    private DmPriceTimeFrameContent dmPriceTimeFrameContent;

    protected RecyclerView mRecyclerView;

    protected ArrayList<DmItemFood> mDatas;

    protected ArrayList<DmComboInfo> mComboInfo;

    protected ArrayList<Package2> mComboSpecial;
    private DmSale mSaleInfo;
    private ItemRecyleAdapter mItemAdapter;
    private CartBussiness mCartBussiness;

    protected ArrayList<Object> mDatasResult;
    private boolean is_nhando_order;
    private ProgressDialog dialog;
    private DmHvSaleList mDmHvSale;
    private CheckOffItemBussiness mCheckOffItemBussiness;
    private int mNumberBill;

    private long TIME_SEARCH_DELAY;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (mActivity instanceof TableDetailTabletActivity) {
            inflater.inflate(R.menu.activity_table_detail_tablet, menu);
        }
        try {
            SearchView mSearchView = (SearchView) menu.findItem(R.id.search).getActionView();
            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(final String newText) {

                    if (TIME_SEARCH_DELAY == 0l) {
                        getSearch(newText);
                    } else {
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getSearch(newText);
                            }
                        }, TIME_SEARCH_DELAY);
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }
            });

            if (is_nhando_order) {
                MenuItem itemCustome = menu.findItem(R.id.add_custome_sale);
                itemCustome.setVisible(false);
                MenuItem mPaxNumber = menu.findItem(R.id.pax_number);
                mPaxNumber.setVisible(false);
                MenuItem addTokenOrder = menu.findItem(R.id.add_token_order);
                addTokenOrder.setVisible(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (mCartBussiness.isSaleChanged()) {
                new DialogYesNo(mActivity) {
                    @Override
                    public String getMessage() {
                        return mActivity.getString(R.string.mess_close_table_notifi);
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
                }.show();
            } else {
                if (is_nhando_order) {
                    DmHvSaleList dmHvSaleList = new DmHvSaleList();
                    for (DmHvSale item1:mDmHvSale.getListSale()) {
                        ArrayList<DmHvSale> listSale = new ArrayList<>();
                        DmHvSale dmHvSale = new DmHvSale();
                        dmHvSale.setOrderState("open");
                        dmHvSale.setStatus("WAIT_CONFIRM");
                        dmHvSale.set_id(item1.get_id());
                        DmEmployee employee = Utilities.loadAccount(getActivity());
                        if (employee != null) {
                            if (TextUtils.isEmpty(dmHvSale.getProcess_device_name()) && !TextUtils.isEmpty(employee.getProcess_device_name())) {
                                dmHvSale.setProcess_device_name(employee.getProcess_device_name());
                            }
                            if (TextUtils.isEmpty(dmHvSale.getProcess_device_avatar()) && !TextUtils.isEmpty(employee.getProcess_device_avatar())) {
                                dmHvSale.setProcess_device_avatar(employee.getProcess_device_avatar());
                            }
                        }
                        listSale.add(dmHvSale);
                        if (dmHvSaleList.getListSale() != null) {
                            dmHvSaleList.getListSale().addAll(listSale);
                        } else {
                            dmHvSaleList.setListSale(listSale);
                        }
                    }
                    String param1 = new Gson().toJson(dmHvSaleList);
                    Log.e("json: ", "aaa:" + param1);
                    dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
                    new WSRestFull(mActivity).apiConfirmOrder(param1, new Response.Listener<DmHvSale>() {
                        @Override
                        public void onResponse(DmHvSale response) {
                            dialog.dismiss();
                            Utilities.sendBroad(getContext(), "BROAD_TABLE_ORDER", "REFRESH");
                            Utilities.sendBroad(getContext(), "BROAD_SERVICE_REQEST", "REFRESH");
                            releaseTable();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dialog.dismiss();
                            Utilities.sendBroad(getContext(), "BROAD_TABLE_ORDER", "REFRESH");
                            Utilities.sendBroad(getContext(), "BROAD_SERVICE_REQEST", "REFRESH");
                            Toast.makeText(getContext(), getString(R.string.title_erorconnect), Toast.LENGTH_SHORT).show();
                            releaseTable();
                        }
                    });
                } else {
                    releaseTable();
                }
            }
        } else if (item.getItemId() == R.id.add_token_order) {
            if (isSeletedNumber()) {
                showPopOrderToken();
            }
        } else if (item.getItemId() == R.id.add_custome_sale) {
            if (mCartBussiness.getSaleInfo() == null || TextUtils.isEmpty(mCartBussiness.getSaleInfo().getRoom_Id())) {
                if (isSeletedNumber()) {
                    checkListIdExpand();
                }
            } else {
                mCartBussiness.DialogRemoveVoucher(getString(R.string.valid_voucher2), new OnRemoveVoucher() {
                    @Override
                    public void onRemove() {
                        if (isSeletedNumber()) {
                            checkListIdExpand();
                        }
                    }
                });
            }
        } else if (item.getItemId() == R.id.pax_number) {
            showPaxNumberDialog();// chọn số lượng khách
        }

        return super.onOptionsItemSelected(item);
    }

    private void releaseTable() {
        Log.e("release", "releaseTable");
        dialog = CustomProgressDialog.show(mActivity, "", getString(R.string.loading), true, true);
        new WSRestFull(mActivity).getReleaseTable(mSaleInfo.getDinner_Table_Id(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("release", "releaseTable: " + response);
                dialog.dismiss();
                mActivity.finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                try {
                    ToastUtil.makeText(mActivity, getString(R.string.error_network2));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void checkListIdExpand() {
        String list_custom_item_id = mGlobalVariable.getSystemvar(mActivity).getList_Item_Id_Expand();
        if (TextUtils.isEmpty(list_custom_item_id)) {
            showCustomSaleDetail("000");
        } else {
            showSelectIdCustom(list_custom_item_id, 1);
        }
    }

    private ArrayList<DmItemFood> getListCustomItem(String listID) {
        ArrayList<DmItemFood> customFoods = new ArrayList<>();
        try {
            String[] expands = null;
            expands = listID.split(",");
            for (int i = 0; i < expands.length; i++) {
                DmItemFood mItemFood = mGlobalVariable.getFoodById(expands[i]);
                if (mItemFood != null) {
                    customFoods.add(new DmItemFood(mItemFood));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return customFoods;
    }

    private void showSelectIdCustom(String list_id_expand, final int type) {
        final ArrayList<DmItemFood> customFoods = getListCustomItem(list_id_expand);
        if (customFoods.size() == 0) {
            ToastUtil.makeText(mActivity, "No custom item data!");
        }
        PopupMenu popup = new PopupMenu(mActivity, toolbar, Gravity.RIGHT);
        for (int i = 0; i < customFoods.size(); i++) {
            DmItemFood item = customFoods.get(i);
            popup.getMenu().add(Menu.NONE, i, i, item.getItemName());
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                for (DmItemFood dmItemFood : customFoods) {
                    if (dmItemFood.getItemName().equals(item.getTitle())) {
                        if (type == 1) {
                            showCustomSaleDetail(dmItemFood.getItemId());
                        } else {
                            createAndAddMixItem(dmItemFood.getItemId());
                        }
                    }
                }
                return false;
            }
        });
        popup.show();
    }

    private void showPaxNumberDialog() {
        DialogPaxNumberFragment.newInstance(mSaleInfo, new DialogPaxNumberFragment.OnCloseDialog() {
            @Override
            public void onCloseDialog() {
                releaseTable();
            }
        }).show(mActivity.getSupportFragmentManager(), TAG);
    }

    private void showPopOrderToken() {
        DialogTokenOrder dialogTokenOrder = new DialogTokenOrder(mActivity, mSaleInfo, mNumberBill, isMultiNumber()) {
            @Override
            public void setActionYes(OrderByTokenParser orderByTokenParser) {
                Log.i(TAG, "==============" + Utilities.getGson().toJson(orderByTokenParser));
                if (!Utilities.isNotNull(mSaleInfo.getMembership_Id())) {
                    mSaleInfo.setMembership_Id(orderByTokenParser.getMembershipId());
                    mSaleInfo.setMembership_Type_Id(orderByTokenParser.getMembershipTypeId());
                    mSaleInfo.setMembership_Birthday(orderByTokenParser.getMembershipBirthday());
                    if (Utilities.isNotNull(orderByTokenParser.getMembershipId())) {
                        getMembership(mSaleInfo.getMembership_Id());
                    }
                }
                if (Utilities.isNotNull(orderByTokenParser.getSourceFbId()) && (mSaleInfo.getPr_Key_Ht_Folio() != null &&
                        new StringTokenizer(mSaleInfo.getPr_Key_Ht_Folio(), "-").nextToken().equals("00000000"))) {
                    mSaleInfo.setPr_Key_Ht_Folio(orderByTokenParser.getSourceFbId() + "-" + "0000-0000-0000-000000000000");
                }
                if (mSaleInfo.getRowState() == 0) {
                    mSaleInfo.setRowState(2);
                }
                mCartBussiness.addListOrderByToken(orderByTokenParser.getDatas());
                refreshCartView(true);
                dismiss();
            }

            @Override
            public void setActionNo() {
                dismiss();
            }
        };
        dialogTokenOrder.show();
    }

    private boolean isSeletedNumber() {
        if (mNumberBill == 0) {
            ToastUtil.makeText(mActivity, R.string.pls_select_bill_number);
            return false;
        }
        return true;
    }

    /**
     * hiện thị Dialog để add combo thường
     *
     * @param mDmComboInfo
     */
    private void showAddComboDialog(DmComboInfo mDmComboInfo) {
        DialogAddComboFragment.newInstance(mDmComboInfo, mCheckOffItemBussiness, new DialogAddComboFragment.OnSaveCombo() {
            @Override
            public void onSaveAddCombo(DmComboInfo dmComboInfo, double soluong) {
                Boolean isToast = false;

                for (ItemPackageInfo iteminfo : dmComboInfo.getListItem()) {
                    DmItemFood itemfood = App.getInstance().getmGlobalVariable().getFoodById(iteminfo.getItemId());
                    if (itemfood != null && itemfood.getCustomizations() != null
                            && itemfood.getCustomizations().getLstItem_Options() != null
                            && itemfood.getCustomizations().getLstItem_Options().size() > 0) {
                        iteminfo.getDmItemFoods().clear();
                        iteminfo.getDmItemFoods().add(itemfood);
                        isToast = true;
                    }
                }

                if (isToast) {
                    DialogCustomizationsComboNormalFragment.newInstance(mDmTable, dmComboInfo.getListItem(), mCheckOffItemBussiness, new DialogCustomizationsComboNormalFragment.OnSaveSaleDetail() {
                        @Override
                        public void onSaveSaleDetail(ArrayList<DmItemFood> arrayList, int pos) {
                            for (ItemPackageInfo iteminfo : dmComboInfo.getListItem()) {

                            }
                            if (!is_nhando_order) {
                                mCartBussiness.checkAddComboToCart(dmComboInfo, soluong, mCheckOffItemBussiness, true,
                                        () -> refreshCartView(true));
                            } else {
                                ArrayList<DmSaleDetail> arrDetail = mCartBussiness.addComboToOrderNhanDo(dmComboInfo, 1, mCheckOffItemBussiness, true);
                                addItemCustomizeToOrderNhanDo(arrDetail);
                            }
                        }
                    }).show(mActivity.getSupportFragmentManager(), TAG);
                } else {
                    if (!is_nhando_order) {
                        mCartBussiness.checkAddComboToCart(dmComboInfo, soluong, mCheckOffItemBussiness, isToast, () -> {
                            validPriceAndQuantity();
                            refreshCartView(true);
                        });
                    } else {
                        ArrayList<DmSaleDetail> arrDetail = mCartBussiness.addComboToOrderNhanDo(dmComboInfo, soluong, mCheckOffItemBussiness, isToast);
                        addItemCustomizeToOrderNhanDo(arrDetail);
                    }
                }
            }
        }).show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Hiện thị dialog add special combo
     *
     * @param mPackage2
     */
    private void showSpecialComboDialog(Package2 mPackage2) {
        DialogSpecialComboFragment dialogSpecialCombo = DialogSpecialComboFragment.newInstance(new DialogSpecialComboFragment.OnAddSpecialCombo() {
            @Override
            public void OnAddSpecial(Package2 mPackage2, double soluong) {
                Log.i(TAG, "ADD SPECIAL COMBO====" + Utilities.getGson().toJson(mPackage2));
                if (!is_nhando_order) {
                    mCartBussiness.checkAddSpecialComboToCart(mPackage2, soluong, mCheckOffItemBussiness, () -> {
                        mPackage2.resetQuantity();
                        refreshCartView(true);
                    });
                } else {
                    ArrayList<DmSaleDetail> arrDetail = mCartBussiness.addSpecialComboToOrderNhanDo(mPackage2, soluong, mCheckOffItemBussiness);
                    addItemCustomizeToOrderNhanDo(arrDetail);
                    mPackage2.resetQuantity();
                }
            }

            @Override
            public void OnRefresh(Package2 mPackage2) {
                mPackage2.resetQuantity();
            }
        }, mPackage2, mCheckOffItemBussiness);
        dialogSpecialCombo.show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Hiện thị dialog add custome item
     */
    private void showCustomSaleDetail(String list_custom_item_id) {
        DialogAddCustomeSaleFragment dialogAddCustomeSale = DialogAddCustomeSaleFragment.newInstance(new DialogAddCustomeSaleFragment.OnAddCustomeSale() {
            @Override
            public void onAddCutomeSale(DmSaleDetail mSaleDetail) {
                Log.i(TAG, "ADD_CUSTOM_SALE=====" + Utilities.getGson().toJson(mSaleDetail));
                mCartBussiness.addCustomSaleDetail(mSaleDetail);
                refreshCartView(true);
            }
        }, list_custom_item_id);
        dialogAddCustomeSale.show(mActivity.getSupportFragmentManager(), TAG);
    }

    private void setTitle(String txt) {
        if (mDmTable == null || mDmTable.getTableName() == null) {
            mCategoryLabel.setText("()" + " " + txt);
        } else {
            mCategoryLabel.setText("(" + mDmTable.getTableName() + ")" + " " + txt);
        }
    }

    public void getSearch(String strSearch) {

        Log.d(TAG, "Query Search " + strSearch + " " + mItemAdapter + " " + mRecyclerView);
        if (mItemAdapter == null) {
            return;
        }
        mDatasResult.clear();
        if ("".equals(strSearch)) {

            for (DmItemFood item : mDatas) {
                if (item.getIsSub() == 1 || item.getIsEatWith() == 1) {
                } else {
                    mDatasResult.add(new DmItemFood(item, true));
                }
            }

            mDatasResult.addAll(mComboInfo);
            mDatasResult.addAll(mComboSpecial);
            mItemAdapter.notifyDataSetChanged();
            initTypeBuffet();

        } else {
            for (DmItemFood item : mDatas) {
                if (item.getIsSub() == 1) {
                } else {
                    String itemName = Utilities.convert(item.getItemName()).toLowerCase();
                    String itemID = Utilities.convert(item.getItemId()).toLowerCase();
                    String itemShortName = Utilities.genShortName(item.getItemName()).toLowerCase();
                    strSearch = Utilities.convert(strSearch).toLowerCase();
                    Log.i(TAG, "================" + itemName + "/" + strSearch + "/" + item.getIsSub());
                    if (itemName.contains(strSearch) || itemID.contains(strSearch) || itemShortName.contains(strSearch)) {
                        Log.i(TAG, "==================MATCH======================");
                        mDatasResult.add(item);
                    }
                }
            }
            for (DmComboInfo item : mComboInfo) {
                String itemId = Utilities.convert(item.getPackageId()).toLowerCase();
                strSearch = Utilities.convert(strSearch).toLowerCase();
                if (itemId.contains(strSearch)) {
                    mDatasResult.add(item);
                }
            }
            for (Package2 item : mComboSpecial) {
                String itemName = Utilities.convert(item.getmPackage2_Name()).toLowerCase();
                String itemID = Utilities.convert(item.getmPackage2_Id()).toLowerCase();
                String shortName = Utilities.genShortName(item.getmPackage2_Name()).toLowerCase();
                strSearch = Utilities.convert(strSearch).toLowerCase();
                if (!itemName.contains(strSearch) && !itemID.contains(strSearch) && !shortName.contains(strSearch)) {
                    continue;
                }
                mDatasResult.add(item);
            }
            mItemAdapter.notifyDataSetChanged();
            initTypeBuffet();
        }
    }

    private void apiGetPriceTimeFrameContent() {
        new WSRestFull(mActivity).GetPriceTimeFrameContent(response -> loadPriceTimeFrameContent(response), volleyError -> loadPriceTimeFrameContent(null));
    }

    private void loadPriceTimeFrameContent(DmPriceTimeFrameContent response) {
        if (response != null) {
            dmPriceTimeFrameContent = response;
        }
        apiEmptyFood();
    }
}
