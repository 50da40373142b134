package com.norrevik.restaurant.fragment.tablet;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.PopupMenu;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.abs.OnStartDragListener;
import com.norrevik.restaurant.adapter.ItemRecyleAdapter;
import com.norrevik.restaurant.bussiness.CartBussiness;
import com.norrevik.restaurant.bussiness.CheckOffItemBussiness;
import com.norrevik.restaurant.fragment.BaseFragment;
import com.norrevik.restaurant.fragment.dialog.DialogInputVatFragment;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.model.DmComboInfo;
import com.norrevik.restaurant.model.DmDefinePrice;
import com.norrevik.restaurant.model.DmFoodCategory;
import com.norrevik.restaurant.model.DmItemFood;
import com.norrevik.restaurant.model.DmPriceTimeFrameContent;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.model.Package2;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.SortHelper;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrderTaTabletFragment extends BaseFragment implements OnStartDragListener {

    private TextView mActionNumberBill;
    protected ArrayList<DmItemFood> mDatas;
    protected ArrayList<DmComboInfo> mComboInfo;
    protected ArrayList<Package2> mComboSpecial;
    protected ArrayList<Object> mDatasResult;
    private final ArrayList<DmSaleDetail> mHistorySaleDetails;
    private View mMoreACtion;
    private ItemRecyleAdapter mItemAdapter;
    private GlobalVariable mGlobalVariable;
    private DmTable mDmTable;
    private CartBussiness mCartBussiness;
    private ArrayList<DmFoodCategory> mListCategory;
    private View mLayoutCategory;
    private CheckOffItemBussiness mCheckOffItemBussiness;
    private DmPriceTimeFrameContent dmPriceTimeFrameContent;
    private int mNumberBill;
    private final Map<Integer, Integer> mMapBill;
    private final ArrayList<Integer> mListNumberBill;

    private void apiEmptyFood() {
        try {
            new WSRestFull(mActivity).getListItemOOS(result -> {
                Log.i(TAG, "========>getListItemOOS " + result);
                if (!TextUtils.isEmpty(result)) {
                    mCheckOffItemBussiness.initDataEmpty(result);
                }
                loadData();
            }, error -> loadData());
        }catch (Exception e){
            loadData();
        }

    }

    protected void loadData() {
        mDatas.clear();

        for (DmItemFood dmItemFood : mGlobalVariable.getListFood()) {
            dmItemFood.setHaveDefinePrice(false);
            if (mDmTable.getTableId().equals("TA")) {
                if (!dmItemFood.getHaveDefinePrice()) {
                    dmItemFood.setItemPrice(dmItemFood.getTaPrice());
                }
            }
            if (mGlobalVariable.getListDefinePrice() != null && mGlobalVariable.getListDefinePrice().size() > 0) {
                for (DmDefinePrice definePrice : mGlobalVariable.getListDefinePrice()) {
                    if (!TextUtils.isEmpty(definePrice.getAreaId())) {
                        if (mDmTable.getAreaId().equals(definePrice.getAreaId())) {
                            if (dmItemFood.getItemId().equals(definePrice.getItemId())) {
                                if (!dmItemFood.getHaveDefinePrice()) {
                                    dmItemFood.setDmDefinePrice(definePrice);
                                    dmItemFood.setHaveDefinePrice(true);
                                    if (definePrice.getOtsPrice() != null && definePrice.getOtsPrice() > 0) {
                                        dmItemFood.setItemPrice(definePrice.getOtsPrice());
                                    }
                                }
                            }
                        }
                    } else {
                        if (dmItemFood.getItemId().equals(definePrice.getItemId())) {
                            if (!dmItemFood.getHaveDefinePrice()) {
                                dmItemFood.setDmDefinePrice(definePrice);
                                dmItemFood.setHaveDefinePrice(true);
                                if (mDmTable.getTableId().equals("TA")) {
                                    if (definePrice.getTaPrice() != null && definePrice.getTaPrice() > 0) {
                                        dmItemFood.setItemPrice(definePrice.getTaPrice());
                                    }
                                } else {
                                    if (definePrice.getOtsPrice() != null && definePrice.getOtsPrice() > 0) {
                                        dmItemFood.setItemPrice(definePrice.getOtsPrice());
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }

        for (DmItemFood item : mGlobalVariable.getListFood()) {
            if (item.getIsEatWith() == 0 && removeItemNotInCategory(item.getItemTypeId())) {
                mDatas.add(new DmItemFood(item, true));
            }
        }
        // Remove sub foods when parent/sub mode is on
        if (mGlobalVariable.getSystemvar(mActivity).getUse_Parent_Sub()) {
            for (DmItemFood item : mGlobalVariable.getListFood()) {
                if (item.getIsSub() == 1d) {
                    mDatas.remove(item);
                }
            }
        }
        mComboInfo.clear();
        mComboInfo.addAll(mGlobalVariable.getListCombo());

        mComboSpecial.clear();
        for (Package2 p : mGlobalVariable.getListPackage2()) {
            mComboSpecial.add(p);
        }

        for (DmItemFood c : mDatas) {
            c.setEmptyFood(mCheckOffItemBussiness.isItemOff(c.getItemId()));
        }
        for (DmItemFood c : mGlobalVariable.getListFood()) {
            c.setPriceByTime(false);
        }

        if (dmPriceTimeFrameContent != null) {
            if (dmPriceTimeFrameContent.getIsAllItem()) {
                for (DmItemFood c : mDatas) {
                    c.setPriceByTime(true);
                }
                for (DmItemFood c : mGlobalVariable.getListFood()) {
                    c.setPriceByTime(true);
                }
            } else {
                if (!TextUtils.isEmpty(dmPriceTimeFrameContent.getItemId())) {
                    List<String> listPriceListIds = new ArrayList<>(Arrays.asList(dmPriceTimeFrameContent.getItemId().split(",")));

                    for (DmItemFood c : mDatas) {
                        for (String id : listPriceListIds) {
                            if (c.getItemId().equals(id)) {
                                c.setPriceByTime(true);
                            }
                        }
                    }
                    for (DmItemFood c : mGlobalVariable.getListFood()) {
                        for (String id : listPriceListIds) {
                            if (c.getItemId().equals(id)) {
                                c.setPriceByTime(true);
                            }
                        }
                    }

                }
                if (!TextUtils.isEmpty(dmPriceTimeFrameContent.getItemTypeId())) {
                    List<String> listPriceListTypeId = new ArrayList<>(Arrays.asList(dmPriceTimeFrameContent.getItemTypeId().split(",")));

                    for (DmItemFood c : mDatas) {
                        for (String id : listPriceListTypeId) {
                            if (c.getItemTypeId().equals(id)) {
                                c.setPriceByTime(true);
                            }
                        }
                    }

                    for (DmItemFood c : mGlobalVariable.getListFood()) {
                        for (String id : listPriceListTypeId) {
                            if (c.getItemTypeId().equals(id)) {
                                c.setPriceByTime(true);
                            }
                        }
                    }
                }

            }

        }

        // Drop foods whose ids are listed in List_Item_Id_Expand
        try {
            if (!TextUtils.isEmpty(mGlobalVariable.getSystemvar(mActivity).getList_Item_Id_Expand())) {
                List<String> lisIdExpand = new ArrayList<>(Arrays.asList(mGlobalVariable.getSystemvar(mActivity).getList_Item_Id_Expand().split(",")));
                for (String id : lisIdExpand) {
                    for (Iterator<DmItemFood> iterator = mDatas.iterator(); iterator.hasNext(); ) {
                        DmItemFood item = iterator.next();
                        if (item.getItemId().equals(id)) {
                            iterator.remove();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        getSearch("");
    }


    private void initDataCategory() {
        if (mListCategory == null) {
            mListCategory = new ArrayList<>();
        }
        mListCategory.clear();

        for (DmFoodCategory foodCategory : mGlobalVariable.getListFoodCategory()) {
            Log.i(TAG, foodCategory.getItemTypeName() + "/" + foodCategory.getIsShow());
            if (foodCategory.getIsShow()) {
                mListCategory.add(foodCategory);
            }
        }
        DmFoodCategory all = new DmFoodCategory("ALL_ID_FILTER", getResources().getString(R.string.tat_ca).toUpperCase());
        DmFoodCategory combo = new DmFoodCategory("COMBO", getResources().getString(R.string.combo).toUpperCase());
        DmFoodCategory special_combo = new DmFoodCategory("SPECIAL_COMBO", getResources().getString(R.string.special_combo).toUpperCase());
        mListCategory.add(0, all);
        mListCategory.add(combo);
        mListCategory.add(special_combo);

        setTitle(all.getItemTypeName());
    }

    private void popupSelectCategory() {
        PopupMenu popup = new PopupMenu(mActivity, mLayoutCategory, Gravity.TOP);

        for (int i = 0; i < mListCategory.size(); i++) {
            DmFoodCategory category = mListCategory.get(i);
            if (!category.getIsShow()) {
                continue;
            }
            popup.getMenu().add(0, i, i, category.getItemTypeName());
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                DmFoodCategory category = getCategoryByName(item.getTitle().toString());
                filterListItemByCategory(category);
                setTitle(category.getItemTypeName());
                return false;
            }
        });

        popup.show();
    }

    private DmFoodCategory getCategoryByName(String name) {
        for (int i = 0; i < mListCategory.size(); i++) {
            DmFoodCategory category = mListCategory.get(i);
            if (category.getItemTypeName().equals(name)) {
                return mListCategory.get(i);
            }
        }
        return null;
    }

    private boolean removeItemNotInCategory(String itemTypeId) {
        Log.e(TAG, "removeItemNotInCategory");
        for (DmFoodCategory category : mGlobalVariable.getListFoodCategory()) {
            if (!category.getIsShow()) {
                continue;
            }
            if (itemTypeId.equals(category.getItemTypeId())) {
                return true;
            }
        }
        return false;
    }

    private boolean isInListCategoryNeedShow(String itemTypeId) {
        for (DmFoodCategory category : mListCategory) {
            if (!category.getIsShow()) {
                continue;
            }
            if (itemTypeId.equals(category.getItemTypeId())) {
                return true;
            }
        }
        return false;
    }

    private void filterListItemByCategory(DmFoodCategory category) {
        if (mItemAdapter == null) {
            return;
        }
        mDatasResult.clear();
        if (category.getItemTypeId().equals("ALL_ID_FILTER")) {
            for (DmItemFood dmItemFood : mDatas) {
                if (!isInListCategoryNeedShow(dmItemFood.getItemTypeId())) {
                    continue;
                }
                // don't show food sub and food is eat with
                if (dmItemFood.getIsSub() == 1d || dmItemFood.getIsEatWith() == 1) {
                    continue;
                }
                mDatasResult.add(dmItemFood);
            }
            mDatasResult.addAll(mComboInfo);
            mDatasResult.addAll(mComboSpecial);
        } else if (category.getItemTypeId().equals("COMBO")) {
            mDatasResult.addAll(mComboInfo);
        } else if (category.getItemTypeId().equals("SPECIAL_COMBO")) {
            mDatasResult.addAll(mComboSpecial);
        } else {
            for (DmItemFood c : mDatas) {
                String itemType = Utilities.convert(c.getItemTypeId()).toLowerCase();
                String idsCategory = Utilities.convert(category.getItemTypeId()).toLowerCase();
                Log.d(TAG, "FILTER " + itemType + "/ " + idsCategory);

                if ("".equals(idsCategory)) {
                    if (!(c.getIsSub() == 1d || c.getIsEatWith() == 1))
                        mDatasResult.add(c);
                } else {
                    if (itemType.equals(idsCategory)) {
                        if (!(c.getIsSub() == 1d || c.getIsEatWith() == 1))
                            mDatasResult.add(c);
                    }
                }
            }
        }
        mItemAdapter.notifyDataSetChanged();
        initTypeBuffet();
    }

    private void initMaxBillNumber() {
        for (DmSaleDetail dmSaleDetail : mHistorySaleDetails) {
            if (mMapBill.get(dmSaleDetail.getNumber()) == null) {
                mMapBill.put(dmSaleDetail.getNumber(), dmSaleDetail.getNumber());
                mListNumberBill.add(dmSaleDetail.getNumber());
            }
        }

        if (mListNumberBill.size() == 1) {
            mNumberBill = mListNumberBill.get(0);
            mActionNumberBill.setText("" + mNumberBill);
        } else if (mListNumberBill.size() == 0) {
            mNumberBill = 1;
            mMapBill.put(mNumberBill, mNumberBill);
            mListNumberBill.add(mNumberBill);
            mActionNumberBill.setText("" + mNumberBill);
        }
        mCartBussiness.setCurrentBillNumber(mNumberBill);
        Collections.sort(mListNumberBill, SortHelper.sorDistance);
    }

    private void showPopMoreAction() {
        PopupMenu popup = new PopupMenu(mActivity, mMoreACtion, 8388615);
        popup.inflate(R.menu.activity_table_action_more);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.change_table:
                        if (mGlobalVariable.getSystemvar(mActivity).getLock_Move_Merger_After_Temp() && mCartBussiness.isCurrentBillTemp()) {
                            ToastUtil.makeText(mActivity, getString(R.string.err_lock_move_merger_after_temp));
                            return false;
                        }

                        if (mGlobalVariable.getCurrentUser(mActivity).getPermissionMoveTable()) {
                            if (mNumberBill == 0) {
                                ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.select_number_before_move_table));
                                break;
                            }
                            if (!(mGlobalVariable.getSystemvar(mActivity).getPosConfig() != null && (Utilities.isNotNull(mGlobalVariable.getSystemvar(mActivity).getPosConfig().getPaymentType1()) || Utilities.isNotNull(mGlobalVariable.getSystemvar(mActivity).getPosConfig().getPaymentType2()) || Utilities.isNotNull(mGlobalVariable.getSystemvar(mActivity).getPosConfig().getPaymentType3()))))
                                showMoveTableDialog();
                            else {
                                checkChargeResult4(true, false);
                            }
                        } else {
                            ToastUtil.makeText(mActivity, R.string.err_per_move_table);
                        }
                        break;
                    case R.id.merge_table:
                        if (mGlobalVariable.getSystemvar(mActivity).getLock_Move_Merger_After_Temp() && mCartBussiness.isCurrentBillTemp()) {
                            ToastUtil.makeText(mActivity, getString(R.string.err_lock_move_merger_after_temp));
                            return false;
                        }

                        if (mGlobalVariable.getCurrentUser(mActivity).getPermissionMergerTable())
                            showMergerTableDialog();
                        else {
                            ToastUtil.makeText(mActivity, R.string.err_per_merger_table);
                        }
                        break;
                    case R.id.split_food:
                        if (mGlobalVariable.getCurrentUser(mActivity).getPermissionMoveTable()) {
                            if (mNumberBill == 0) {
                                ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.select_number_before_move_table));
                                break;
                            }

                            if (!(mGlobalVariable.getSystemvar(mActivity).getPosConfig() != null && (Utilities.isNotNull(mGlobalVariable.getSystemvar(mActivity).getPosConfig().getPaymentType1()) || Utilities.isNotNull(mGlobalVariable.getSystemvar(mActivity).getPosConfig().getPaymentType2()) || Utilities.isNotNull(mGlobalVariable.getSystemvar(mActivity).getPosConfig().getPaymentType3()))))
                                showSplitFood();
                            else {
                                checkChargeResult4(false, false);
                            }
                        } else {
                            ToastUtil.makeText(mActivity, R.string.err_per_split_food);
                        }
                        break;
                    case R.id.split_shift_tablet:
                        if (mGlobalVariable.getCurrentUser(mActivity).getPermissionMoveTable()) {
                            if (mGlobalVariable.getSystemvar(mActivity).getLock_Move_Merger_After_Temp() && mCartBussiness.isCurrentBillTemp()) {
                                ToastUtil.makeText(mActivity, getString(R.string.err_lock_move_merger_after_temp));
                                return false;
                            }

                            if (mHistorySaleDetails.isEmpty()) {
                                ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.msg_valid_tach_va_chuyen));
                                return false;
                            }
                            if (mNumberBill == 0) {
                                ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.select_number_before_split_food));
                                break;
                            }

                            if (!(mGlobalVariable.getSystemvar(mActivity).getPosConfig() != null && (Utilities.isNotNull(mGlobalVariable.getSystemvar(mActivity).getPosConfig().getPaymentType1()) || Utilities.isNotNull(mGlobalVariable.getSystemvar(mActivity).getPosConfig().getPaymentType2()) || Utilities.isNotNull(mGlobalVariable.getSystemvar(mActivity).getPosConfig().getPaymentType3()))))
                                showSplitTableDialog();
                            else {
                                checkChargeResult4(false, true);
                            }
                        } else {
                            ToastUtil.makeText(mActivity, R.string.err_per_move_table);
                        }
                        break;
                    case R.id.vat:
                        DialogInputVatFragment.newInstance(mCartBussiness, new DialogInputVatFragment.OnSaveSaleDetail() {
                            @Override
                            public void onSaveSaleDetail() {
                                mCartBussiness.getSaleInfo().setRowState(2);
                                setSale2(0, "", "", -1, result -> onSetSaleSuccess(result));
                            }
                        }).show(mActivity.getSupportFragmentManager(), TAG);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        popup.show();
    }

}
