package com.norrevik.restaurant.fragment.tablet;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.abs.OnAddNewItem;
import com.norrevik.restaurant.abs.OnRemoveVoucher;
import com.norrevik.restaurant.abs.OnStartDragListener;
import com.norrevik.restaurant.adapter.ItemRecyleAdapter;
import com.norrevik.restaurant.bussiness.CartBussiness;
import com.norrevik.restaurant.bussiness.CheckOffItemBussiness;
import com.norrevik.restaurant.dialog.DialogYesNo;
import com.norrevik.restaurant.fragment.BaseFragment;
import com.norrevik.restaurant.fragment.dialog.DialogCustomizationsNorFragment;
import com.norrevik.restaurant.fragment.dialog.DialogEditSaleDetailFragment;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.holder.ItemRecycleHolder;
import com.norrevik.restaurant.model.DmComboInfo;
import com.norrevik.restaurant.model.DmItemFood;
import com.norrevik.restaurant.model.DmPriceTimeFrame2;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.model.ItemSub;
import com.norrevik.restaurant.model.Package2;
import com.norrevik.restaurant.model.ReasonInfo;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.ConvertUtil;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;
import java.util.ArrayList;

public class OrderTaTabletFragment extends BaseFragment implements OnStartDragListener {
    protected RecyclerView mRecyclerView;
    private View mLayoutNotifiHalf;
    private TextView mTextHalfInfo;

    protected ArrayList<DmItemFood> mDatas;
    protected ArrayList<DmSaleDetail> mListHalf;
    protected ArrayList<Object> mDatasResult;
    private final ArrayList<DmSaleDetail> mHistorySaleDetails = new ArrayList<>();
    private int mNumberBill;
    private CartBussiness mCartBussiness;
    private View mView;
    private DmTable mDmTable;
    private boolean is_nhando_order;
    private CheckOffItemBussiness mCheckOffItemBussiness;
    private boolean usingHalf;
    private GlobalVariable mGlobalVariable;
    private ItemRecyleAdapter mItemAdapter;
    private GridLayoutManager mLayoutManager;
    private int mTabSale;

    private void initAdapter() {
        mItemAdapter = new ItemRecyleAdapter(mActivity, mDatasResult);
        mItemAdapter.setmOnItemClickRycle(new ItemRecycleHolder.OnItemClickRycle() {
            @Override
            public void onItemChoice(Object mObject, View view) {
                if (validNumberBill()) return;

                if (mCartBussiness.getSaleInfo() != null && !TextUtils.isEmpty(mCartBussiness.getSaleInfo().getRoom_Id())) {
                    mCartBussiness.DialogRemoveVoucher(getString(R.string.valid_voucher2), new OnRemoveVoucher() {
                        @Override
                        public void onRemove() {
                            apiGetPriceTimeFrame2(mObject, view);
                        }
                    });
                } else {
                    apiGetPriceTimeFrame2(mObject, view);
                }
            }

            @Override
            public void onItemLongChoice(Object mObject, View view) {
                if (validNumberBill()) return;

                if (pref.getBoolean("KEY_EMPTY_FOOD", false) && mObject instanceof DmItemFood) {
                    DmItemFood food = (DmItemFood) mObject;
                    if (checkItemOff(food.getItemId())) {
                        String notifi = getString(R.string.item_is_off).replace("#item_name", food.getItemName());
                        DialogYesNo dialogYesNo = DialogYesNo.newInstance(mActivity, App.getInstance().getString(R.string.warning), notifi);
                        dialogYesNo.setOneButton();
                        dialogYesNo.show();
                        return;
                    }
                }

                if (mCartBussiness.getSaleInfo() != null && !TextUtils.isEmpty(mCartBussiness.getSaleInfo().getRoom_Id())) {
                    mCartBussiness.DialogRemoveVoucher(getString(R.string.valid_voucher2), new OnRemoveVoucher() {
                        @Override
                        public void onRemove() {
                            if (mObject instanceof DmItemFood && usingHalf) {
                                DmItemFood food = (DmItemFood) mObject;
                                if (food.getIsParent() == 1 && food.getListItemSub().size() > 0) {
                                    showDialogSelectSubItem(food.getListItemSub(), view, 2);
                                } else {
                                    haftItemCheckPriceByTime(food);
                                }
                            } else if (mObject instanceof DmComboInfo) {
                                showAddComboDialog((DmComboInfo) mObject);
                            }
                        }
                    });
                } else {
                    if (mObject instanceof DmItemFood && usingHalf) {
                        DmItemFood food = (DmItemFood) mObject;
                        if (food.getIsParent() == 1 && food.getListItemSub().size() > 0) {
                            showDialogSelectSubItem(food.getListItemSub(), view, 2);
                        } else {
                            haftItemCheckPriceByTime(food);
                        }
                    } else if (mObject instanceof DmComboInfo) {
                        showAddComboDialog((DmComboInfo) mObject);
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mItemAdapter);
        mItemAdapter.notifyDataSetChanged();
        Log.i(TAG, "History Size: " + mHistorySaleDetails.size() + "/ " + mLayoutManager.getChildCount());
        if (mHistorySaleDetails.size() > 0) {
            switchTabSale(1);
            validPriceAndQuantity();
        }
    }

    private void apiGetPriceTimeFrame2(Object mObject, View view) {
        android.util.Log.i(TAG, "apiGetPriceTimeFrame2: ");
        if (mObject instanceof Package2) {
            android.util.Log.i(TAG, "Package2: ");
            Utilities.hideKeyboard(mView.findViewById(R.id.search), getActivity());
            new Handler().postDelayed(() -> {
                selectItem(mObject, view);
            }, 500);
        }
        if (mObject instanceof DmComboInfo) {
            android.util.Log.i(TAG, "DmComboInfo: ");
            Utilities.hideKeyboard(mView.findViewById(R.id.search), getActivity());
            new Handler().postDelayed(() -> {
                selectItem(mObject, view);
            }, 500);
        } else if (mObject instanceof DmItemFood) {
            DmItemFood food = (DmItemFood) mObject;
            if (food.getPriceByTime()) {
                new WSRestFull(mActivity).GetPriceTimeFrame2(mDmTable.getType(), food.getItemId(), food.getItemTypeId(),
                        mDmTable.getAreaId(), (frame2) -> loadPriceTimeFrame2(frame2, mObject, view),
                        (error) -> loadPriceTimeFrame2(null, mObject, view));
            } else {
                Utilities.hideKeyboard(mView.findViewById(R.id.search), getActivity());
                new Handler().postDelayed(() -> {
                    selectItem(mObject, view);
                }, 500);
            }
        }
    }

    private void loadPriceTimeFrame2(DmPriceTimeFrame2 frame2, Object mObject, View view) {
        if (frame2 != null && mObject instanceof DmItemFood) {
            ((DmItemFood) mObject).setDmPriceTimeFrame2(frame2);
        }
        Utilities.hideKeyboard(mView.findViewById(R.id.search), getActivity());
        new Handler().postDelayed(() -> {
            selectItem(mObject, view);
        }, 500);
    }

    private void selectItem(Object mObject, View view) {
        if (mObject instanceof Package2) {
            android.util.Log.i(TAG, "Package2: ");
            showSpecialComboDialog((Package2) ((Package2) mObject).clone());
        }
        if (mObject instanceof DmComboInfo) {
            android.util.Log.i(TAG, "DmComboInfo: ");
            showAddComboDialog((DmComboInfo) mObject);
        } else if (mObject instanceof DmItemFood){
            DmItemFood food = (DmItemFood) mObject;
            if (pref.getBoolean("KEY_EMPTY_FOOD", false) && checkItemOff(food.getItemId())) {
                String notifi = getString(R.string.item_is_off).replace("#item_name", food.getItemName());
                DialogYesNo dialogYesNo = DialogYesNo.newInstance(mActivity, App.getInstance().getString(R.string.warning), notifi);
                dialogYesNo.setOneButton();
                dialogYesNo.show();
            } else {
                addItem(food, mObject, view);
            }
        }
    }

    private void addItem(DmItemFood food, Object mObject, View view) {
        if (food.getIsParent() == 1) {
            if (food.getListItemSub().size() == 0) {
                String mess = getString(R.string.list_sub_not_exist_item).replace("#parent", food.getItemName());
                ToastUtil.makeText(mActivity, mess);

            } else {
                showDialogSelectSubItem(food.getListItemSub(), view, 1);
            }
        } else {
            if (food.getCustomizations() != null && food.getCustomizations().getLstItem_Options() != null &&
                    food.getCustomizations().getLstItem_Options().size() > 0) {
                DialogCustomizationsNorFragment.newInstance(mDmTable, food, mCheckOffItemBussiness, (saleDetails, type) -> {
                    if (!is_nhando_order) {
                        mCartBussiness.addCustomizationToCart(saleDetails, mCheckOffItemBussiness);
                        refreshCartView(true);
                    } else {
                        ArrayList<DmSaleDetail> lstSubAdd = mCartBussiness.addCustomizationToOrderNhanDo(saleDetails, mCheckOffItemBussiness);
                        addItemCustomizeToOrderNhanDo(lstSubAdd);
                    }
                }).show(mActivity.getSupportFragmentManager(), TAG);
            } else {
                if (!is_nhando_order) {
                    mCartBussiness.addOrderGroup(mObject, new OnAddNewItem() {
                        @Override
                        public void onAddNewItem(boolean isItemLast) {
                            Log.i(TAG, "======initAdapter_onAddNewItem======" + isItemLast);
                            refreshCartView(isItemLast);
                        }
                    }, mCheckOffItemBussiness);
                }
                else {
                    addItemToOrderNhanDo(mObject, null);
                }
            }
        }
    }

    private boolean checkItemOff(String item_id) {
        return mCheckOffItemBussiness != null && mCheckOffItemBussiness.isItemOff(item_id);
    }

    //    type = 1: normal item | type = 2 : half
    private void showDialogSelectSubItem(ArrayList<ItemSub> lstSubItem, View vFirstOption, int type) {

        PopupMenu popupMenu = new PopupMenu(mActivity, vFirstOption, Gravity.CENTER);
        for (int i = 0; i < lstSubItem.size(); i++) {
            ItemSub item = lstSubItem.get(i);
            String note = mCheckOffItemBussiness.isItemOff(item.getId()) ? "<font color=#E92C2C> (" + getString(R.string.empty_food) +")</font>" : "";
            popupMenu.getMenu().add(0, i, i, Html.fromHtml(item.getName() + note));
        }
        popupMenu.setOnMenuItemClickListener(item -> {
            DmItemFood food = getAllFoodById(lstSubItem.get(item.getItemId()).getId());
            if (food != null) {
                if (type == 1) {
                    if (food.getCustomizations() != null && food.getCustomizations().getLstItem_Options() != null &&
                            food.getCustomizations().getLstItem_Options().size() > 0) {

                        if (food.getPriceByTime()) {
                            new WSRestFull(mActivity).GetPriceTimeFrame2(mDmTable.getType(), food.getItemId(), food.getItemTypeId(),
                                    mDmTable.getAreaId(), (frame2) -> {
                                if (frame2 != null) {
                                    food.setDmPriceTimeFrame2(frame2);
                                    showDialogFoodParentCustomiza(food);
                                }
                            }, (error) -> showDialogFoodParentCustomiza(food));
                        } else {
                            showDialogFoodParentCustomiza(food);
                        }
                    } else {
                        if (!is_nhando_order) {
                            if (food.getPriceByTime()) {
                                new WSRestFull(mActivity).GetPriceTimeFrame2(mDmTable.getType(), food.getItemId(), food.getItemTypeId(),
                                        mDmTable.getAreaId(), (frame2) -> loadPriceTimeFrame2(frame2, food, vFirstOption),
                                        (error) -> loadPriceTimeFrame2(null, food, vFirstOption));
                            } else {
                                selectItem(food, vFirstOption);
                            }
                        } else {
                            addItemToOrderNhanDo(food, null);
                        }
                    }
                } else if (type == 2) {
                    haftItemCheckPriceByTime(food);
                }

            }
            return false;
        });
        popupMenu.show();
    }

    private void showDialogFoodParentCustomiza(DmItemFood food) {
        DialogCustomizationsNorFragment.newInstance(mDmTable, food, mCheckOffItemBussiness, (allSubFoodList, type) -> {
            if (!is_nhando_order) {
                mCartBussiness.addCustomizationToCart(allSubFoodList, mCheckOffItemBussiness);
                refreshCartView(true);
            } else {
                ArrayList<DmSaleDetail> lstSubAdd = mCartBussiness.addCustomizationToOrderNhanDo(allSubFoodList, mCheckOffItemBussiness);
                addItemCustomizeToOrderNhanDo(lstSubAdd);
            }
        }).show(mActivity.getSupportFragmentManager(), TAG);
    }

    public DmItemFood getFoodById(String itemId) {
        for (DmItemFood food : mDatas) {
            if (food.getItemId().equals(itemId)) {
                return new DmItemFood(food);
            }
        }
        return null;
    }

    public DmItemFood getAllFoodById(String itemId) {
        for (DmItemFood food : mGlobalVariable.getListFood()) {
            if (food.getItemId().equals(itemId)) {
                return new DmItemFood(food);
            }
        }
        return null;
    }

    private void haftItemCheckPriceByTime(DmItemFood food) {
        if (food.getPriceByTime()) {
            new WSRestFull(mActivity).GetPriceTimeFrame2(mDmTable.getType(), food.getItemId(), food.getItemTypeId(),
                    mDmTable.getAreaId(), (frame2) -> {
                        if (frame2 != null) {
                            food.setDmPriceTimeFrame2(frame2);
                            if (food.getDmPriceTimeFrame2() != null && food.getDmPriceTimeFrame2().getExists() != null &&
                                    food.getDmPriceTimeFrame2().getExists() &&
                                    food.getDmPriceTimeFrame2().getPrice() != null && food.getDmPriceTimeFrame2().getPrice().doubleValue() > 0) {
                                food.setItemPrice(food.getDmPriceTimeFrame2().getPrice().doubleValue());
                            }
                            processAddHalfItem(food);
                        }
                    }, (error) -> processAddHalfItem(food));
        } else {
            processAddHalfItem(food);
        }
    }

    private void processAddHalfItem(DmItemFood item) {
        if (item != null) {
            DmSaleDetail saleDetail = ConvertUtil.getFromDmFoodItem(item);
            saleDetail.setQuantity(0.5);
            String notifi = "   + " + saleDetail.getItemName();
            saleDetail.setDescription(notifi);
            int mType = mListHalf.size() > 0 ? 2 : 1;
            DialogEditSaleDetailFragment.newInstance(mCartBussiness, null, mTabSale, saleDetail, new DialogEditSaleDetailFragment.OnSaveSaleDetail() {
                @Override
                public void onSaveSaleDetail(DmSaleDetail physicalItem, ArrayList<DmSaleDetail> lstSubAdd, int type, int position, double num) {
                    physicalItem.setQuantity(num);
                    mListHalf.add(physicalItem);
                    mListHalf.addAll(lstSubAdd);
                    if (type == 1) {
                        mLayoutNotifiHalf.setVisibility(View.VISIBLE);
                        String info = getString(R.string.notifi_half).replace("#name", physicalItem.getItemName());
                        mTextHalfInfo.setText(info);
                    }
                    if (type == 2) {
                        createAndAddMixItem("000");
                        mLayoutNotifiHalf.setVisibility(View.GONE);
                    }
                }
            }, mType, mCheckOffItemBussiness).show(mActivity.getSupportFragmentManager(), TAG);
        }
    }

    private void createAndAddMixItem(String item_id) {
        String itemName = getString(R.string.halfandhalf);
        String packageId = "HH" + System.currentTimeMillis();
        String item_typeId = mListHalf.get(0).getItem_Type_Id();

        DmSaleDetail mixItem = new DmSaleDetail();
        mixItem.setItem_Id(item_id);
        mixItem.setItemName(itemName);
        mixItem.setDescription(itemName);
        mixItem.setQuantity(1);
        mixItem.setItemPrice(0);
        mixItem.setIsMain(1);
        mListHalf.add(0, mixItem);

        for (DmSaleDetail saleDetail : mListHalf) {
            saleDetail.setPackage_Id(packageId);
            saleDetail.setFix(1);
            saleDetail.setItem_Type_Id(item_typeId);
            if (saleDetail.getDmPriceTimeFrame2() != null && saleDetail.getDmPriceTimeFrame2().getExists() != null &&
                    saleDetail.getDmPriceTimeFrame2().getExists() &&
                    saleDetail.getDmPriceTimeFrame2().getPrice() != null && saleDetail.getDmPriceTimeFrame2().getPrice().doubleValue() > 0) {
                saleDetail.setItemPrice(saleDetail.getDmPriceTimeFrame2().getPrice().doubleValue());
            }
            mCartBussiness.addCustomSaleDetail(saleDetail);
        }
        mListHalf.clear();
        refreshCartView(true);
    }

    private boolean validNumberBill() {
        if (mNumberBill == 0) {
            String notifi = mActivity.getString(R.string.valid_number_bill);
            DialogYesNo dialogYesNo = DialogYesNo.newInstance(mActivity, null, notifi);
            dialogYesNo.setOneButton();
            dialogYesNo.show();
            return true;
        }
        return false;
    }

    private void checkToShowReasonDelItem(int position, DmSaleDetail sd, boolean is_type_del, double quantity) {
        Log.i(TAG, "checkToShowReasonDelItem===============");
        ArrayList<ReasonInfo> lstReason = mGlobalVariable.getSystemvar(mActivity).getLstReasonInfo();
        if (mGlobalVariable.getSystemvar(mActivity).getUse_Reason_Delete_Item() && lstReason != null && lstReason.size() > 0) {
            Log.i(TAG, "======================USE_REASON===============");

            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mActivity, R.style.AlertDialogCustom));
            int checkSize = mGlobalVariable.getSystemvar(mActivity).getLstReasonInfo().size();
            if (checkSize == 0) return;
            boolean bitChecked[] = new boolean[checkSize];

            ArrayList<String> arrReason = new ArrayList<>();
            for (ReasonInfo rs : lstReason) {
                arrReason.add(rs.getmReasonName());
            }
            Log.i(TAG, Utilities.getGson().toJson(arrReason));
            String[] arrNameSize = arrReason.toArray(new String[0]);
            Log.i(TAG, "arrNameSize" + arrNameSize.length + "/CheckSize " + checkSize);
            builder.setSingleChoiceItems(arrNameSize, 0, null);
            builder.setCancelable(false);
            //Tieu de
            builder.setTitle(R.string.title_reason_del_item);
            builder.setPositiveButton(R.string.btn_dongy, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    AlertDialog aLert = (AlertDialog) dialog;

                    int dot = aLert.getListView().getCheckedItemPosition();
                    Log.i(TAG, "SELECT REASON=====" + dot + "/" + lstReason.get(dot).getmReasonId());
                    String idReason = lstReason.get(dot).getmReasonId();

                    if (!is_type_del && quantity != 0) {
                        //Cap nhan ly do
                        sd.setReason_Id(idReason);
                    } else {
                        mCartBussiness.deleteSaleDetailInHistoryCart(position, idReason, new OnDeleteHistoryItemCallBack() {
                            @Override
                            public void onDeleteHistoryItem() {
                                refreshCartView(false);
                            }
                        });
                    }

                }
            });
            builder.setNegativeButton(R.string.btn_huy, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

        } else if (is_type_del || quantity == 0) {
            Log.i(TAG, "======================NO_REASON===============");

            mCartBussiness.deleteSaleDetailInHistoryCart(position, "", new OnDeleteHistoryItemCallBack() {
                @Override
                public void onDeleteHistoryItem() {
                    Log.i(TAG, "======================onDeleteHistoryItem===============");
                    refreshCartView(false);
                }
            });
        }
    }

    public interface OnDeleteHistoryItemCallBack {
        void onDeleteHistoryItem();
    }

}
