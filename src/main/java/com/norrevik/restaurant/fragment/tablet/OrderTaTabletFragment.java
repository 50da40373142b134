package com.norrevik.restaurant.fragment.tablet;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.abs.OnStartDragListener;
import com.norrevik.restaurant.adapter.DragSortApdater;
import com.norrevik.restaurant.adapter.ExpandableOrderAdapter;
import com.norrevik.restaurant.adapter.ItemRecyleAdapter;
import com.norrevik.restaurant.adapter.SaleDetailAdapter;
import com.norrevik.restaurant.bussiness.CartBussiness;
import com.norrevik.restaurant.bussiness.CheckOffItemBussiness;
import com.norrevik.restaurant.customview.ItemDragSortController;
import com.norrevik.restaurant.customview.ItemOffsetDecoration;
import com.norrevik.restaurant.customview.ItemUserView;
import com.norrevik.restaurant.dialog.DialogBuffet;
import com.norrevik.restaurant.dialog.fragment.DialogContextFragment;
import com.norrevik.restaurant.fragment.BaseFragment;
import com.norrevik.restaurant.fragment.dialog.DialogMoveTableFragment;
import com.norrevik.restaurant.fragment.dialog.DialogSpilitTableFragment;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.holder.SaleDetailHolder;
import com.norrevik.restaurant.model.BuffetChoiceModel;
import com.norrevik.restaurant.model.DmComboInfo;
import com.norrevik.restaurant.model.DmFoodCategory;
import com.norrevik.restaurant.model.DmHvItem;
import com.norrevik.restaurant.model.DmHvSale;
import com.norrevik.restaurant.model.DmHvSaleList;
import com.norrevik.restaurant.model.DmItemFood;
import com.norrevik.restaurant.model.DmPriceTimeFrameContent;
import com.norrevik.restaurant.model.DmSale;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.model.Membership;
import com.norrevik.restaurant.model.Package2;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.SharedPref;
import com.norrevik.restaurant.util.ToastUtil;
import com.mobeta.android.dslv.DragSortListView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrderTaTabletFragment extends BaseFragment implements OnStartDragListener {

    public static final String CATEGORY_ALL = "ALL_ID_FILTER";
    private static final String SPECIAL_COMBO = "SPECIAL_COMBO";
    private static final String COMBO = "COMBO";
    private final int TABHISTORY = 1;
    private final int TABPENDING = 2;
    private final int ADD_CUSTOM_ITEM = 1;
    private final int ADD_MIX_ITEM = 2;
    private int mTabSale = 1;
    protected int mTypeOrder = 0;
    protected String sessionID = "";
    private ExpandableListView lvExp;
    protected String areaIdPrint = "";
    protected String tableIdPrint = "";
    protected ArrayList<DmItemFood> mDatas = new ArrayList<>();//dánh sách VP
    protected ArrayList<DmComboInfo> mComboInfo = new ArrayList<>();//dánh sách VC
    protected ArrayList<Package2> mComboSpecial = new ArrayList<>();//dánh sách combo đặc biệt
    protected ArrayList<Object> mDatasResult = new ArrayList<>();//dánh sách VP + VC+VPC để hiển thị ra ngoài
    private ExpandableOrderAdapter mExpandableOrderAdapter;
    private SaleDetailAdapter mSaleDetailAdapter;
    protected RecyclerView mRecyclerView;
    private RecyclerView mRecyclerViewFood;
    private ItemRecyleAdapter mItemAdapter;
    private GridLayoutManager mLayoutManager;
    private SearchView mSearchView;
    protected LayoutInflater inflater;
    private View mCreateCustomer;
    private View mView;
    private View mCloseTablePrintOrder;
    private TextView mActionSortOrder;
    private TextView mActionNumberBill;
    private TextView mCountDichVu;
    private ImageView mDanhSachYeuCauDichVu;
    private View mMoreACtion;
    private View mWrapInfoPrice;
    protected TextView mCartPrice;
    protected TextView mAllQuantity;
    private View mViewPrinter;

    private View viewOrderNormal;
    private View viewOrderNhanDo;
    private TextView orderId;

    private DragSortApdater dragSortAdapter;
    private DragSortListView mListDragSort;
    protected TextView mThanhToanNhanh;//thanh toán nhanh - dưới recyleView
    private ListView mListViewCart;//lít món user đã add vào
    private ItemUserView mItemUserView;
    private SaleDetailHolder.OnItemClickSaldetail mOnItemHistoryClickSaldetail, mOnItemPendingClickSaldetail;
    private Membership mMembership;
    private DmSale mSaleInfo;
    protected View mButtonCart;
    private GlobalVariable mGlobalVariable;
    private final ArrayList<DmSaleDetail> mHistorySaleDetails = new ArrayList<>();
    private final ArrayList<DmSaleDetail> mPendingDetails = new ArrayList<>();
    private final List<DmHvItem> AllHvItem = new ArrayList<>();
    private RadioButton mHistory, mPending;
    private Toolbar toolbar;
    private DmTable mDmTable;
    private boolean usingHalf;
    protected ArrayList<DmSaleDetail> mListHalf;
    private TextView mTextHalfInfo;
    private TextView mConfirm;
    private TextView mHuy;
    private ProgressDialog dialog;
    private static final int NUMBER_COL = 4;
    private DmHvSale mOrderSeleted;
    private final List<DmHvSale> listDataHeader = new ArrayList<>();
    private final HashMap<String, List<DmSaleDetail>> listDataChild = new HashMap<>();
    private CartBussiness mCartBussiness;
    private ItemDragSortController mDragSortController;
    private DmHvSaleList mDmHvSale;
    private ItemTouchHelper mItemTouchHelper;
    private ArrayList<DmFoodCategory> mListCategory;

    private View mControlPrice;
    private View mLayoutCategory;
    private View mLayoutBtnDelete;
    private View mLayoutNotifiHalf;//layout thông báo option món trừ món ăn
    private View mContaint;
    private TextView mCategoryLabel;
    private CheckOffItemBussiness mCheckOffItemBussiness = null;
    private DmPriceTimeFrameContent dmPriceTimeFrameContent;
    private DialogContextFragment mContextFragment;

    private boolean is_nhando_order;
    String error;

    private View viewQuantity;
    private int mNumberBill = 0;
    private final Map<Integer, Integer> mMapBill = new HashMap<>();
    private final ArrayList<Integer> mListNumberBill = new ArrayList<>();

    private long TIME_SEARCH_DELAY = 0L;
    private boolean checkAddDefine = false;
    DialogMoveTableFragment moveTable;
    DialogSpilitTableFragment spilitTable;

    private final ArrayList<DmSaleDetail> resultSaleDetail = new ArrayList<>();

    private void initTypeBuffet() {
        if (mGlobalVariable.getSystemvar(getContext()).getIs_Type_Buffet()) {
            Log.e("mHistorySaleDetails size", "data: " + mHistorySaleDetails.size());
            String item_id_exclude = "";
            String item_name = "";

            for (DmSaleDetail itemDetail : mHistorySaleDetails) {
                Log.e("getItemName", "data: " + itemDetail.getItemName());
                Log.e("getItem_id_exclude", "data: " + itemDetail.getItem_id_exclude());
                if (itemDetail.getItem_id_exclude() != null) {
                    if (!TextUtils.isEmpty(itemDetail.getItem_id_exclude())) {
                        item_id_exclude = itemDetail.getItem_id_exclude();
                        item_name = itemDetail.getItemName();
                    }
                }
            }

            Log.e("mPendingDetails size", "data: " + mPendingDetails.size());
            for (DmSaleDetail itemDetail : mPendingDetails) {
                Log.e("getItemName", "data: " + itemDetail.getItemName());
                Log.e("getItem_id_exclude", "data: " + itemDetail.getItem_id_exclude());
                if (itemDetail.getItem_id_exclude() != null) {
                    if (!TextUtils.isEmpty(itemDetail.getItem_id_exclude())) {
                        item_id_exclude = itemDetail.getItem_id_exclude();
                        item_name = itemDetail.getItemName();
                    }
                }
            }

            for (final DmHvSale hv_sale : listDataHeader) {
                for (final DmSaleDetail saledetail : listDataChild.get(hv_sale.getOrderTime())) {
                    if (!TextUtils.isEmpty(saledetail.getItem_id_exclude())) {
                        item_id_exclude = saledetail.getItem_id_exclude();
                        item_name = saledetail.getItemName();
                    }
                }
            }
            if (!TextUtils.isEmpty(item_id_exclude)) {
                selectExcludeBuffet(item_id_exclude);
                checkItemO2OExclude(item_name, item_id_exclude);
            } else {
                showDialogBuffet();
            }
        }
    }

    private void showDialogBuffet() {
        final ArrayList<BuffetChoiceModel> listItemHaveExclude = new ArrayList<>();
        for (final DmItemFood dmItemFood : mDatas) {
            if (dmItemFood.getItem_id_exclude() != null) {
                if (!TextUtils.isEmpty(dmItemFood.getItem_id_exclude())) {
                    listItemHaveExclude.add(new BuffetChoiceModel(dmItemFood.getItemName(), false, dmItemFood.getItemPrice()));
                }
            }
        }
        DialogBuffet dialogBuffet = new DialogBuffet(getContext()) {
            @Override
            public String getHeader() {
                return OrderTaTabletFragment.this.getString(R.string.chon_buffe);
            }

            @Override
            public ArrayList<BuffetChoiceModel> getItem() {
                return listItemHaveExclude;
            }

            @Override
            public void callback(String name, int qty) {
                if (validNumberBill()) {
                    return;
                }
                Object object = getItemFoodByName(name);
                if (object instanceof DmItemFood) {
                    ((DmItemFood) object).setQuantityDefault( qty);
                }
                apiGetPriceTimeFrame2(object, null);

                if (!is_nhando_order) {
                    selectExcludeBuffet(getItemFoodByName(name).getItem_id_exclude());
                } else {
                    checkItemO2OExclude(name, getItemFoodByName(name).getItem_id_exclude());
                }
                dismiss();
            }

            @Override
            public void onClick(View v) {

            }
        };

        dialogBuffet.show();
        dialogBuffet.setCanceledOnTouchOutside(false);
        dialogBuffet.setCancelable(false);
    }

    private void checkItemO2OExclude(String name, String item_id_exclude) {
        if (is_nhando_order) {
            List<String> items = new ArrayList<>(Arrays.asList(item_id_exclude.split(",")));
            for (final DmHvSale hv_sale : listDataHeader) {
                for (DmSaleDetail saledetail : listDataChild.get(hv_sale.getOrderTime())) {
                    if (saledetail.getQuantity()>0){
                        saledetail.setRowState(0);
                        saledetail.setBuffetNote("");
                    }
                }
            }


            for (final DmHvSale hv_sale : listDataHeader) {
                for (DmSaleDetail saledetail : listDataChild.get(hv_sale.getOrderTime())) {
                    for (String items2 : items) {
                        if (saledetail.getItem_Id().equals(items2)) {
                            saledetail.setRowState(3);
                            saledetail.setBuffetNote(getString(R.string.note_is_not_in_buffet).replace("#value", name));
                        }
                    }

                }
            }
            mExpandableOrderAdapter.notifyDataSetChanged();
        }
    }

    private void selectExcludeBuffet(String item_id_exclude) {
        if (item_id_exclude != null) {
            List<String> items = new ArrayList<>(Arrays.asList(item_id_exclude.split(",")));

            Iterator<Object> iterator = mDatasResult.iterator();
            while (iterator.hasNext()) {
                Object value = iterator.next();

                for (String items2 : items) {
                    if (value instanceof Package2) {
                        android.util.Log.i(TAG, "Package2: ");
                    } else if (value instanceof DmComboInfo) {
                        android.util.Log.i(TAG, "DmComboInfo: ");
                    } else if (value instanceof DmItemFood) {
                        android.util.Log.i(TAG, "DmItemFood: ");
                        if (((DmItemFood) value).getItemId().equals(items2)) {
                            iterator.remove();
                        }
                    }
                }
            }
            Iterator<Object> iterator1 = mDatasResult.iterator();
            while (iterator1.hasNext()) {
                Object value = iterator1.next();
                if (value instanceof Package2) {
                    android.util.Log.i(TAG, "Package2: ");
                } else if (value instanceof DmComboInfo) {
                    android.util.Log.i(TAG, "DmComboInfo: ");
                } else if (value instanceof DmItemFood) {
                    android.util.Log.i(TAG, "DmItemFood: ");
                    if (((DmItemFood) value).getItem_id_exclude() != null) {
                        if (!TextUtils.isEmpty(((DmItemFood) value).getItem_id_exclude())) {
                            iterator1.remove();
                        }
                    }
                }
            }
        }
        mItemAdapter.notifyDataSetChanged();
    }

    private DmItemFood getItemFoodByName(String name) {
        for (final DmItemFood dmItemFood : mDatas) {
            if (dmItemFood.getItemName().equals(name)) {
                return dmItemFood;
            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);
            setRetainInstance(true);
            mGlobalVariable = App.getInstance().getmGlobalVariable();
            SharedPref sharedPref = new SharedPref(mActivity);
            usingHalf = sharedPref.getBoolean("KEY_USING_HAFT", false);
            TIME_SEARCH_DELAY = sharedPref.getLong("KEY_TIME_SEARCH_DELAY", 0);
            Log.i(TAG, "USING_HALF==" + usingHalf);
            inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            mCartBussiness = new CartBussiness(mActivity, mSaleInfo, mDmTable, mHistorySaleDetails, mPendingDetails);

            Log.i(TAG, "======REQUIED_PEOPLE=======" + mGlobalVariable.getSystemvar(mActivity).getRequire_Number_People() + "/" + mSaleInfo.getNumber_People());
            if (mGlobalVariable.getSystemvar(mActivity).getRequire_Number_People() && mSaleInfo.getNumber_People() == 0) {
                showPaxNumberDialog();
            }
            Log.i(TAG, "======>Time out of stock: " + mGlobalVariable.getSystemvar(mActivity).getCheck_Time_Out_Of_Stock());
            /**
             * thời gian tối thiểu là 1s nếu lấy call phải gần 0s thì đảo lại cho nó 1s
             */
            double time_count_down = mGlobalVariable.getSystemvar(mActivity).getCheck_Time_Out_Of_Stock() > 0 ? mGlobalVariable.getSystemvar(mActivity).getCheck_Time_Out_Of_Stock() : 1.0;

            mCheckOffItemBussiness = new CheckOffItemBussiness(mActivity, time_count_down);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Data error " + e.getMessage(), Toast.LENGTH_SHORT).show();
            mActivity.onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);
        try {
            mRecyclerView = mView.findViewById(R.id.listRecyle);
            mListDragSort = mView.findViewById(R.id.drag_sort_list);
            mContaint = mView.findViewById(R.id.containt);
            mListDragSort = mView.findViewById(R.id.drag_sort_list);

            mLayoutCategory = mView.findViewById(R.id.layout_select_category);
            mCategoryLabel = mView.findViewById(R.id.title_label);

            mListViewCart = mView.findViewById(R.id.listview);
            mRecyclerViewFood = mView.findViewById(R.id.mRecyclerViewFood);
            mControlPrice = mView.findViewById(R.id.control_price);
            mCartPrice = mView.findViewById(R.id.cart_price);
            mThanhToanNhanh = mView.findViewById(R.id.ThanhToanNhanh);
            mButtonCart = mView.findViewById(R.id.ButtonCart);
            mHistory = mView.findViewById(R.id.history);
            mPending = mView.findViewById(R.id.pending);
            toolbar = mView.findViewById(R.id.toolbar);
            mAllQuantity = mView.findViewById(R.id.cart_quantity);
            mMoreACtion = mView.findViewById(R.id.action_more);
            mActionNumberBill = mView.findViewById(R.id.action_number_bill);
            mActionSortOrder = mView.findViewById(R.id.action_sort);
            mCloseTablePrintOrder = mView.findViewById(R.id.printer_order);

            mViewPrinter = mView.findViewById(R.id.viewPrinter);

            mLayoutManager = new GridLayoutManager(mActivity, 4);
            mRecyclerView.setLayoutManager(mLayoutManager);
            ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(mActivity, R.dimen.standard_margin_2);
            mRecyclerView.addItemDecoration(itemDecoration);
            mListViewCart.setDividerHeight(0);


            mCreateCustomer = mView.findViewById(R.id.cart_add_customer);
            mLayoutNotifiHalf = mView.findViewById(R.id.layout_noti_half);
            mLayoutBtnDelete = mView.findViewById(R.id.layout_right);
            mTextHalfInfo = mView.findViewById(R.id.text_info);
            viewOrderNormal = mView.findViewById(R.id.viewOrderNormal);
            viewOrderNhanDo = mView.findViewById(R.id.viewOrderNhanDo);
            orderId = mView.findViewById(R.id.orderId);
            lvExp = mView.findViewById(R.id.lvExp);
            mHuy = mView.findViewById(R.id.mHuy);
            mConfirm = mView.findViewById(R.id.mConfirm);
            viewQuantity = mView.findViewById(R.id.viewQuantity);
            mDanhSachYeuCauDichVu = mView.findViewById(R.id.mDanhSachYeuCauDichVu);
            mCountDichVu = mView.findViewById(R.id.request_count);

            mDanhSachYeuCauDichVu.setVisibility(View.GONE);
            mCountDichVu.setVisibility(View.GONE);

            if (!is_nhando_order) {
                viewOrderNormal.setVisibility(View.VISIBLE);
                viewOrderNhanDo.setVisibility(View.GONE);
                viewQuantity.setVisibility(View.VISIBLE);
            } else {
                viewQuantity.setVisibility(View.GONE);
                viewOrderNormal.setVisibility(View.GONE);
                viewOrderNhanDo.setVisibility(View.VISIBLE);
                mActionNumberBill.setVisibility(View.GONE);

                mMoreACtion.setVisibility(View.GONE);
                mViewPrinter.setVisibility(View.GONE);


                initViewNhanDo();
            }

            if (!"".equals(mSaleInfo.getMembership_Id())) {
                getMembership(mSaleInfo.getMembership_Id());
            } else {
                mItemUserView = new ItemUserView(mActivity, mCreateCustomer, null, mCartBussiness);
            }
            if (mGlobalVariable.getSystemvar(mActivity).getShow_Total_On_Order_Screen()) {
                mButtonCart.setVisibility(View.VISIBLE);
            } else {
                mButtonCart.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            ToastUtil.makeText(mActivity, e.getMessage());
            e.printStackTrace();
        }
        initHeightRecyle();
        return mView;
    }


}
