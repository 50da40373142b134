/*
 * Shows the cart of one table's sale as two switchable lists, the history details and the pending
 * details, and lets staff edit, delete, reorder, temp-calculate, pay or attach a member to it.
 * newInstance fills the fragment from the hosting TableDetailActivity: the cart business object,
 * both detail lists, the bill number list and the session id. All cart changes go through
 * CartBussiness, and the fragment then refreshes its adapter, footer and totals. onCreateView
 * binds the views and may start a member lookup. onActivityCreated then sets up the toolbar, wires
 * every listener and picks the starting tab. Most edits first need a bill number other than 0.
 */
package com.norrevik.restaurant.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.GA;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.SwipeAndDragHelper;
import com.norrevik.restaurant.abs.OnItemClickDialogContext;
import com.norrevik.restaurant.abs.OnRemoveVoucher;
import com.norrevik.restaurant.abs.OnStartDragListener;
import com.norrevik.restaurant.activities.CartandPayActivity;
import com.norrevik.restaurant.activities.TableDetailActivity;
import com.norrevik.restaurant.adapter.DragSortApdater;
import com.norrevik.restaurant.adapter.ItemRecyleAdapter;
import com.norrevik.restaurant.adapter.SaleDetailAdapter;
import com.norrevik.restaurant.bussiness.CartBussiness;
import com.norrevik.restaurant.customview.CartFooterView;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.customview.ItemDragSortController;
import com.norrevik.restaurant.customview.ItemUserView;
import com.norrevik.restaurant.dialog.DialogCheckIn;
import com.norrevik.restaurant.dialog.DialogYesNo;
import com.norrevik.restaurant.dialog.fragment.DialogContextFragment;
import com.norrevik.restaurant.fragment.dialog.DialogEditSaleDetailFragment;
import com.norrevik.restaurant.fragment.dialog.DialogVietQRFragment;
import com.norrevik.restaurant.fragment.tablet.OrderTaTabletFragment;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.holder.SaleDetailHolder;
import com.norrevik.restaurant.model.DmSale;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.model.Membership;
import com.norrevik.restaurant.model.ReasonInfo;
import com.norrevik.restaurant.paser.GetSaleResponseParser;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnStartDragListener so the drag-sort adapter can ask the fragment to start dragging a
 * row.
 */
public class OrderCartFragment extends BaseFragment implements OnStartDragListener {
    protected RecyclerView mRecyclerView;
    /**
     * Table whose name goes into the toolbar title; it is set only by newInstance and may be null.
     */
    private DmTable mDmTable;


    private GridLayoutManager mLayoutManager;

    private ItemTouchHelper mItemTouchHelper;
    /**
     * Progress dialog of getDiscountPayment, kept in a field so both of its callbacks can dismiss
     * it.
     */
    private ProgressDialog dialog;
    private ItemDragSortController mDragSortController;
    private GlobalVariable mGlobalVariable;
    //Fragment item
    private ItemUserView mItemUserView;
    private CartFooterView mCartFooterView;

    /**
     * Member loaded by getMembership or picked in DialogCheckIn; it is handed to ItemUserView and
     * DialogCheckIn and stays null while the sale has no member.
     */
    private Membership mMembership;

    //item food
    private DragSortListView mListDragSort;
    /**
     * Adapter of the sort-mode RecyclerView, built over mPendingDetails, the same list the pending
     * tab's SaleDetailAdapter shows.
     */
    private DragSortApdater dragSortAdapter;

    /**
     * Normal cart list. It and mRecyclerViewFood are shown one at a time, switched by
     * setActiveSortItem and setDeactiveSortItem.
     */
    private ListView mListViewCart;

    protected LayoutInflater inflater;
    protected TextView mAllQuantity;
    protected TextView mCartPrice;
    private View mControlPrice;
    private View mLayoutCart;

    private RecyclerView mRecyclerViewFood;

    private Toolbar toolbar;
    private View mFooterCart;

    /**
     * Comes from the hosting activity and holds the sale totals; every add, edit, delete and done
     * action on details runs through it.
     */
    private CartBussiness mCartBussiness;
    protected int mTypeOrder = 0;


    /**
     * Recreated on every tab switch over that tab's list, and also registered with mCartBussiness.
     */
    private SaleDetailAdapter mSaleDetailAdapter;
    private ItemRecyleAdapter mItemAdapter;
    private RadioButton mHistory;
    private RadioButton mPending;

    /**
     * Sale taken from the parser given to newInstance; temp calculation and the member callbacks
     * write into it, and it is sent to the pay screen.
     */
    private DmSale mSaleInfo;
    /**
     * Forwarded to the pay screen as KEY_SESSION_ID.
     */
    protected String sessionID = "";
    private SaleDetailHolder.OnItemClickSaldetail mOnItemHistoryClickSaldetail;
    private SaleDetailHolder.OnItemClickSaldetail mOnItemPendingClickSaldetail;

    protected String areaIdPrint = "";
    protected String tableIdPrint = "";

    /**
     * Default empty lists; newInstance replaces both with whatever the activity's getters return.
     */
    private ArrayList<DmSaleDetail> mHistorySaleDetails = new ArrayList<>();
    private ArrayList<DmSaleDetail> mPendingDetails = new ArrayList<>();

    private DialogContextFragment mContextFragment;

    /**
     * Tab codes, passed as mTabSale to SaleDetailAdapter and DialogEditSaleDetailFragment.
     */
    private int TABHISTORY = 1;
    private int TABPENDING = 2;
    private int mTabSale = TABHISTORY; //1 history, 2 pending
    private TableDetailActivity mTableDetailActivity;
    /**
     * Any non-zero value is used as the adapter's bill filter. While it is 0, isSeletedNumber,
     * validNumberBill and sort mode refuse to go on.
     */
    private int mNumberBill = 0;//All Bill
    private View mCreateCustomer;

    private TextView mActionNumberBill;
    private TextView mActionSortOrder;

    private Map<Integer, Integer> mMapBill = new HashMap<>();
    /**
     * Forwarded to the pay screen under KEY_LIST_NUMBER_BUILD.
     */
    private ArrayList<Integer> mListNumberBill = new ArrayList<>();
    private TextView mTvPrinterPreCal;
    private TextView mTvPrinterOrder;

    /**
     * Print-order button. It behaves differently for TA tables, see initView.
     */
    private View mCloseTablePrintOrder;
    private View mPrintCal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Keeps the fragment instance, and so the fields set by newInstance, across configuration
        // changes, while its views are rebuilt in onCreateView.
        setRetainInstance(true);
        mGlobalVariable = App.getInstance().getmGlobalVariable();


        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // mCartBussiness is set only through newInstance, so this reads the cart's current bill
        // number. Without it the number stays 0.
        if (mCartBussiness != null) {
            mNumberBill = mCartBussiness.getCurrentBillNumber();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Root view comes from BaseFragment; every lookup below expects the ids of the layout
        // returned by getItemLayout.
        View mView = super.onCreateView(inflater, container, savedInstanceState);
        mRecyclerView = mView.findViewById(R.id.listRecyle);
        mListDragSort = mView.findViewById(R.id.drag_sort_list);
        mListViewCart = mView.findViewById(R.id.listview);
        mControlPrice = mView.findViewById(R.id.control_price);
        mRecyclerViewFood = mView.findViewById(R.id.mRecyclerViewFood);
        mCartPrice = mView.findViewById(R.id.cart_price);
        mHistory = mView.findViewById(R.id.history);
        mPending = mView.findViewById(R.id.pending);
        toolbar = mView.findViewById(R.id.toolbar);
        mAllQuantity = mView.findViewById(R.id.cart_quantity);
        mLayoutCart = mView.findViewById(R.id.layout_cart);
        mActionNumberBill = mView.findViewById(R.id.action_number_bill);
        mActionSortOrder = mView.findViewById(R.id.action_sort);
        mTvPrinterPreCal = mView.findViewById(R.id.tv_printer_pre_cal);
        mTvPrinterOrder = mView.findViewById(R.id.tv_printer_order);
        mCloseTablePrintOrder = mView.findViewById(R.id.printer_order);
        mPrintCal = mView.findViewById(R.id.printer_pre_cal);
        // No divider is drawn between cart rows.
        mListViewCart.setDividerHeight(0);
        mCreateCustomer = mView.findViewById(R.id.cart_add_customer);
        // With a member id the user view is built later, in loadMembershipSucc after the network
        // reply, so mItemUserView is still null until then. Without one it is built now with no
        // member.
        if (mSaleInfo != null && mSaleInfo.getMembership_Id() != null && !TextUtils.isEmpty(mSaleInfo.getMembership_Id())) {
            getMembership(mSaleInfo.getMembership_Id());
        } else {
            mItemUserView = new ItemUserView(mActivity, mCreateCustomer, null, mCartBussiness);
        }
        // The system setting decides whether the total is shown. INVISIBLE keeps the view's space
        // in the layout, so the row does not shift.
        if (mGlobalVariable.getSystemvar(mActivity).getShow_Total_On_Order_Screen()) {
            mCartPrice.setVisibility(View.VISIBLE);
        } else {
            mCartPrice.setVisibility(View.INVISIBLE);
        }
        return mView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
        // Runs after onCreateView, so every view field is bound by the time initView attaches
        // listeners.
        setupToolbar();
        initView();

        // The discount lookup runs only when the system var version is at least 99. It sends the
        // sale's membership type and the cart's total amount.
        if (mGlobalVariable.getSystemvar(mActivity).getVersion() >= 99) {
            getDiscountPayment(mCartBussiness.getSaleInfo().getMembership_Type_Id(), mCartBussiness.getTotalAmount());
        }
        // Runs last, so for a TA table its hiding of the bill number action wins over the text
        // notifyChangeNumber set in initView.
        UpdateViewIfTA();
    }

    /**
     * Only for a TableDetailActivity whose checkTableIsTA is true. It hides the bill number
     * action, gives the two print buttons the thanhtoannhanh and tong_tien labels, and swaps
     * mLayoutCart's params for new WRAP_CONTENT params with a 50 px left margin.
     */
    private void UpdateViewIfTA() {
        if (mActivity instanceof TableDetailActivity) {
            if (((TableDetailActivity) mActivity).checkTableIsTA()) {
                mActionNumberBill.setVisibility(View.GONE);
                mTvPrinterPreCal.setText(getResources().getString(R.string.thanhtoannhanh));
                mTvPrinterOrder.setText(getResources().getString(R.string.tong_tien));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                params.setMargins(50, 0, 0, 0);
                mLayoutCart.setLayoutParams(params);


            }
        }
    }

    /**
     * Installs the fragment's toolbar as the activity's action bar with an up arrow. The "#table"
     * token in gio_hang2 is replaced by the table name, or by nothing when there is no table or
     * name.
     */
    private void setupToolbar() {
        mActivity.setSupportActionBar(toolbar);
        mActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = mActivity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);


        String typeOrder = getString(R.string.gio_hang2);
        if (mDmTable != null && mDmTable.getTableName() != null) {
            actionBar.setTitle(typeOrder.replace("#table", mDmTable.getTableName()));
        } else {
            actionBar.setTitle(typeOrder.replace("#table", ""));
        }

    }

    /**
     * NOTIFY TO CHANGE NUMBER SELECTION
     */
    public void notifyChangeNumber() {
        // Shows the tat_ca string when mNumberBill is 0 and the number itself otherwise, e.g. 3
        // gives "3", then recomputes quantity and price from the cart.
        Log.i(TAG, "======NOTIFY_CHANGE_NUMBER===============");
        if (mNumberBill == 0) {
            mActionNumberBill.setText(R.string.tat_ca);
        } else {
            mActionNumberBill.setText(mNumberBill + "");
        }
        validPriceAndQuantity();
    }

    /**
     * Fetches the member by id behind a cancelable progress dialog. Success passes the result to
     * loadMembershipSucc. Failure dismisses the dialog, prints the error and toasts error_network,
     * and no user view is built.
     */
    public void getMembership(String membership_Id) {
        WSRestFull wsRestFull = new WSRestFull(mActivity);
        final ProgressDialog loadingDialog = CustomProgressDialog.show(mActivity, "", getString(R.string.loading), true, true);
        wsRestFull.getMembership(membership_Id, null, new Response.Listener<Membership>() {
            @Override
            public void onResponse(Membership membership) {
                loadingDialog.dismiss();
                loadMembershipSucc(membership);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                error.printStackTrace();
                ToastUtil.makeText(mActivity, getResources().getString(R.string.error_network));
            }
        });
    }

    /**
     * A member is kept only when it is non-null and its id is not empty. Its name, when not empty,
     * is copied into the sale's VAT customer name before the user view is built with the member.
     * Any other reply toasts error_network.
     */
    public void loadMembershipSucc(Membership membership) {
        if (membership != null && !"".equals(membership.getMembershipId())) {
            mMembership = membership;
            if (!TextUtils.isEmpty(membership.getMembershipName())) {
                mSaleInfo.setVat_Customer_Name(membership.getMembershipName());
            }

            mItemUserView = new ItemUserView(mActivity, mCreateCustomer, mMembership, mCartBussiness);
        } else {
            ToastUtil.makeText(mActivity, R.string.error_network);
        }
    }


    /**
     * Needs the current user's sale-temp permission. With it, the sale is marked through
     * prepareCacluateTemp, an empty payment type is recorded and setSale2 is called with 2, two
     * empty strings and -1. Without it, a countly exception event is logged and err_per_precal is
     * toasted, and nothing in the cart changes.
     */
    public void tempCaculate() {
        if (mGlobalVariable.getCurrentUser(mActivity).getPermissionSaleTemp()) {
            prepareCacluateTemp();
            mCartBussiness.addPaymentTypeWhenPayment("");
            ((TableDetailActivity) mActivity).setSale2(2, "", "", -1);
        } else {
            Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "IN_TAM_TINH", "NO_PERMISSION", "");
            ToastUtil.makeText(mActivity, getString(R.string.err_per_precal));
        }
    }

    /**
     * Marks the sale and its details as temp-calculated before printing the pre-bill
     */
    protected void prepareCacluateTemp() {
        Log.i(TAG, "====prepareCacluateTemp=====" + mGlobalVariable.getSystemvar(mActivity).getUse_Temp_Calculate());
        // Details are marked only when the system var Use_Temp_Calculate is on; the sale itself is
        // marked either way.
        if (mGlobalVariable.getSystemvar(mActivity).getUse_Temp_Calculate()) {

            for (DmSaleDetail saleDetail : mCartBussiness.getSaleDetails()) {
                // Only rows in state 0 become state 2; a row in any other state keeps it.
                if (saleDetail.getRowState() == 0) {
                    saleDetail.setRowState(2);
                }
                // Records the current quantity. For example, a detail with quantity 3 gets
                // Quantity_At_Temp 3 and Temp_Calculate 1.
                saleDetail.setQuantity_At_Temp(saleDetail.getQuantity());
                saleDetail.setTemp_Calculate(1);
            }

        }
        mSaleInfo.setIs_Temp(1);
        // A sale in row state 1 keeps it; any other state becomes 2.
        if (mSaleInfo.getRowState() != 1) {
            mSaleInfo.setRowState(2);
        }
        // The payment amount is copied from the cart's current pay amount before the discount and
        // VAT info is saved.
        mSaleInfo.setPayment_Amount(mCartBussiness.getPayAmount());
        mCartBussiness.saveDiscountVatInfo();
    }


    /**
     * Reads both totals from mCartBussiness on every call, so it must be called after each cart
     * change. Quantity goes through fmt and the pay amount through formatCurrency.
     */
    public void validPriceAndQuantity() {
        mAllQuantity.setText(FormatNumberUtil.fmt(mCartBussiness.getTotalQuantity()));
        mCartPrice.setText(FormatNumberUtil.formatCurrency(mCartBussiness.getPayAmount()));
    }


    /**
     * Sort-mode list: a vertical RecyclerView over mPendingDetails whose rows move through
     * SwipeAndDragHelper. The adapter gets the touch helper and this fragment as its drag
     * listener.
     */
    private void setUpDragSortList() {

        mRecyclerViewFood.setHasFixedSize(true);
        mRecyclerViewFood.setLayoutManager(new LinearLayoutManager(mActivity));
        dragSortAdapter = new DragSortApdater(mActivity, mPendingDetails, this);
        SwipeAndDragHelper swipeAndDragHelper = new SwipeAndDragHelper(dragSortAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeAndDragHelper);
        dragSortAdapter.setTouchHelper(itemTouchHelper);
        mRecyclerViewFood.setAdapter(dragSortAdapter);
        itemTouchHelper.attachToRecyclerView(mRecyclerViewFood);

    }

    /**
     * Run once, after the views are bound. It adds the footer, builds sort mode and both
     * click-handler sets, wires the buttons and picks the starting tab. The footer is added before
     * switchTabSale sets any adapter on mListViewCart.
     */
    private void initView() {


        mCartFooterView = new CartFooterView(mActivity, this, mCartBussiness);
        mListViewCart.addFooterView(mCartFooterView.getView());

        setUpDragSortList();

        // Handlers for rows of the pending tab; positions index into mPendingDetails.
        mOnItemPendingClickSaldetail = new SaleDetailHolder.OnItemClickSaldetail() {
            @Override
            public void onItemChoice(final int position, final DmSaleDetail mDmItem) {
                if (mDmItem == null) {
                    Toast.makeText(mActivity, "Data Item Eror", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (isSeletedNumber()) {
                    // The dialog gets new DmSaleDetail(mDmItem), not the row itself. The cart
                    // changes only in onSaveSaleDetail.
                    DialogEditSaleDetailFragment.newInstance(mCartBussiness, position, mTabSale, new DmSaleDetail(mDmItem),
                            new DialogEditSaleDetailFragment.OnSaveSaleDetail() {
                                @Override
                                public void onSaveSaleDetail(DmSaleDetail mDmSaleDetail, ArrayList<DmSaleDetail> listEatWith, int usingHalf, int newNumberBill
                                        , double quantity) {
                                    // A saved quantity of 0 removes the pending row at that position;
                                    // any other quantity updates its bill number, quantity and eat-with items.
                                    if (quantity == 0) {
                                        mCartBussiness.deleteSaleDetailInPendingCart(position);
                                    } else {
                                        mCartBussiness.updateEditSaleDetailInPending(position, mDmSaleDetail, listEatWith, newNumberBill, quantity);
                                    }

                                    // The list, footer and totals are all refreshed because the
                                    // cart changed underneath them.
                                    mSaleDetailAdapter.notifyDataSetChanged();
                                    mCartFooterView.refresh();
                                    validPriceAndQuantity();
                                }
                            }
                            , 0, mTableDetailActivity.getmCheckOffItemBussiness()).show(mActivity.getSupportFragmentManager(), TAG);
                }

            }

            @Override
            public void onItemLongChoice(int position, DmSaleDetail mDmItem) {
                // A long press first checks for a voucher. When the sale has a non-empty Room_Id,
                // DialogRemoveVoucher asks with valid_voucher5 and the flow goes on only from
                // onRemove. Otherwise it goes straight to the bill number check and the delete
                // menu.
                if (mDmItem == null) {
                    Toast.makeText(mActivity, "Data Item Eror", Toast.LENGTH_SHORT).show();
                } else {
                    //has voucher
                    if (!(mCartBussiness.getSaleInfo() == null || TextUtils.isEmpty(mCartBussiness.getSaleInfo().getRoom_Id()))) {
                        mCartBussiness.DialogRemoveVoucher(getString(R.string.valid_voucher5), new OnRemoveVoucher() {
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
            }

            // Pending rows have no done action.
            @Override
            public void onItemDone(int position, DmSaleDetail mDmItem) {
            }
        };


        // Handlers for rows of the history tab; rows in row state 3 ignore taps and long presses.
        mOnItemHistoryClickSaldetail = new SaleDetailHolder.OnItemClickSaldetail() {
            @Override
            public void onItemChoice(final int position, final DmSaleDetail mDmItem) {
                Log.i(TAG, "============ON_PENDING_CLICK=================");

                if (mDmItem == null) {
                    Toast.makeText(mActivity, "Data Item Eror", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mDmItem.getRowState() == 3) {
                    Log.i(TAG, "OnItemClick====================DELETED");
                    return;
                }
                if (isSeletedNumber()) {
                    // Unlike the pending tab, the dialog here gets the row object itself.
                    DialogEditSaleDetailFragment.newInstance(mCartBussiness, position, mTabSale, mDmItem,
                            new DialogEditSaleDetailFragment.OnSaveSaleDetail() {
                                @Override
                                public void onSaveSaleDetail(DmSaleDetail mDmSaleDetail, ArrayList<DmSaleDetail> listEatWith, int usingHalf, int newNumberBill
                                        , double quantity) {
                                    Log.i(TAG, "onSaveSaleDetail===" + position + "/" + newNumberBill);
                                    // A saved quantity of 0 goes through checkToShowReasonDelItem
                                    // with isDel false, so a delete reason may be asked for first.
                                    // Any other quantity updates the history row.
                                    if (quantity == 0) {
                                        checkToShowReasonDelItem(position, mDmItem, false, quantity);
                                    } else {
                                        mCartBussiness.updateEditSaleDetailInHistory(position, mDmSaleDetail, listEatWith, newNumberBill, quantity);

                                    }
                                    refreshCartView(false);
                                    validPriceAndQuantity();

                                }
                            }, 0, mTableDetailActivity.getmCheckOffItemBussiness()).show(mActivity.getSupportFragmentManager(), TAG);
                }
            }

            @Override
            public void onItemDone(int position, final DmSaleDetail mDmItem) {
                // Marks the history row as done through the cart. Success redraws the list.
                // Failure toasts the given message, or title_erorconnect when that message is
                // empty.
                mCartBussiness.setDoneFoodInHistoryCart(position, new OrderTaTabletFragment.OnDoneItemCallBack() {
                    @Override
                    public void onDoneHistoryItem() {
                        mSaleDetailAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onDoneItemError(String msg) {
                        if (!TextUtils.isEmpty(msg))
                            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(mActivity, getString(R.string.title_erorconnect), Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onItemLongChoice(int position, final DmSaleDetail mDmItem) {

                if (mDmItem == null) {
                    Toast.makeText(mActivity, "Data Item Eror", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.i(TAG, "============ON_PENDING_LONG_CLICK=================");
                if (mDmItem.getRowState() == 3) {
                    Log.i(TAG, "OnItemClick====================DELETED");
                    return;
                }
                // Deleting needs either the user's delete-item permission or an item type accepted
                // by isOnListItemTypeCanDel; without either, err_per_del_item is toasted.
                if (!(mGlobalVariable.getCurrentUser(getContext()).getPermissionDelItem()
                        || Utilities.isOnListItemTypeCanDel(getContext(), mDmItem.getItem_Type_Id()))) {
                    Toast.makeText(getContext(), App.getInstance().getString(R.string.err_per_del_item), Toast.LENGTH_SHORT).show();
                    return;
                }

                //has voucher
                if (!(mCartBussiness.getSaleInfo() == null || TextUtils.isEmpty(mCartBussiness.getSaleInfo().getRoom_Id()))) {
                    mCartBussiness.DialogRemoveVoucher(getString(R.string.valid_voucher5), new OnRemoveVoucher() {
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

        // Tapping the total opens the pay screen, with the same cart checks as the print-order
        // button on TA tables.
        mCartPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartandPayActivity();
            }
        });

        // On a TA table this opens the pay screen. On other tables it records an empty payment
        // type and calls setSale2 with 0. Outside a TableDetailActivity it does nothing.
        mCloseTablePrintOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mActivity instanceof  TableDetailActivity){
                    if(((TableDetailActivity) mActivity).checkTableIsTA()){
                        CartandPayActivity();
                    }else{
                        mCartBussiness.addPaymentTypeWhenPayment("");
                        ((TableDetailActivity) mActivity).setSale2(0, "", "", -1);
                    }
                }
            }
        });
        // On a TA table with sale-temp permission, this records CASH as the payment type and calls
        // setSale4 with 1. Without permission it logs and toasts as tempCaculate does. Other
        // tables go through tempCaculate.
        mPrintCal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if(mActivity instanceof TableDetailActivity){
                        if(((TableDetailActivity) mActivity).checkTableIsTA()){
                            if(mGlobalVariable.getCurrentUser(mActivity).getPermissionSaleTemp()){
                                mCartBussiness.addPaymentTypeWhenPayment("CASH");
                                ((TableDetailActivity) mActivity).setSale4(1, "", "", -1);
                            } else {
                                Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "IN_TAM_TINH", "NO_PERMISSION", "");
                                ToastUtil.makeText(mActivity, getString(R.string.err_per_precal));
                            }
                        }else{
                            tempCaculate();
                        }

                    }



            }
        });
        // Only the checked transition switches tabs. The unchecked callback of the other button is
        // ignored, so each switch rebuilds the adapter once.
        mPending.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    switchTabSale(TABPENDING);


                }

            }
        });
        mHistory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    switchTabSale(TABHISTORY);

                }
            }
        });

        mActionSortOrder.setOnClickListener(view -> onClickSortOrderAction());
        Log.i(TAG, "===========INIT_VIEW=========" + mNumberBill + "/" + mPendingDetails.size());
        // Runs before any adapter exists, which is fine because the totals come from the cart, not
        // from an adapter.
        notifyChangeNumber();
        // Starts on the pending tab when it has rows, and setChecked fires its listener. History
        // also calls switchTabSale directly, since setChecked(true) fires no listener when the
        // button is already checked.
        if (mPendingDetails.size() > 0) {
            mPending.setChecked(true);
        } else {
            mHistory.setChecked(true);
            switchTabSale(TABHISTORY);
        }

        // Adding a member is refused while the cart reports changed details, with the
        // pls_print_order_before_add_member toast. Otherwise DialogCheckIn opens with the sale,
        // the bill number and the current member. On yes, the name goes to the VAT customer name,
        // then the user view and the cart get the member.
        mCreateCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCartBussiness.isSaleDetailsChanged()) {
                    ToastUtil.makeText(mActivity, R.string.pls_print_order_before_add_member);
                } else {
                    new DialogCheckIn(mActivity, mCartBussiness.getSaleInfo(), mCartBussiness.getCurrentBillNumber(), mMembership, false) {
                        @Override
                        public void setActionYes(Membership mMembership) {
                            if (!TextUtils.isEmpty(mMembership.getMembershipName()))
                                mSaleInfo.setVat_Customer_Name(mMembership.getMembershipName());
                            if (OrderCartFragment.this.mItemUserView == null) {
                                OrderCartFragment.this.mItemUserView = new ItemUserView(OrderCartFragment.this.mActivity, OrderCartFragment.this.mCreateCustomer, null, OrderCartFragment.this.mCartBussiness);
                            }
                            OrderCartFragment.this.mItemUserView.setInfo(mMembership);
                            OrderCartFragment.this.mCartBussiness.setSaleMembership(mMembership);

                        }

                        @Override
                        public void setActionNo() {

                        }
                    }.show();
                }
            }
        });
    }

    /**
     * Works as a toggle: while sort mode is visible a tap ends it. Starting it needs a bill number
     * other than 0 and the pending tab; on the history tab it toasts can_not_sort_ordered_list and
     * stays as it is.
     */
    private void onClickSortOrderAction() {
        if (mRecyclerViewFood.getVisibility() == View.VISIBLE) {
            setDeactiveSortItem();
        } else {
            if (mNumberBill == 0) {
                ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.pls_select_bill_number_before_action));
                return;
            }

            if (mTabSale == TABHISTORY) {
                ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.can_not_sort_ordered_list));
                return;
            }

            setActiveSortItem();
        }
    }

    /**
     * The button reads btn_xong, the adapter is put in sort mode and the RecyclerView replaces the
     * list view.
     */
    private void setActiveSortItem() {
        mActionSortOrder.setText(R.string.btn_xong);
        dragSortAdapter.updateSort(true);
        mRecyclerViewFood.setVisibility(View.VISIBLE);
        mListViewCart.setVisibility(View.GONE);
    }

    /**
     * Reverses setActiveSortItem and notifies the list adapter so the new order from sort mode
     * shows. mSaleDetailAdapter must already exist, which is why switchTabSale assigns it before
     * calling here.
     */
    private void setDeactiveSortItem() {
        mActionSortOrder.setText(R.string.sap_xep);
        dragSortAdapter.updateSort(false);
        mSaleDetailAdapter.notifyDataSetChanged();
        mListViewCart.setVisibility(View.VISIBLE);
        mRecyclerViewFood.setVisibility(View.GONE);
    }

    /*
     *  Switch to history 1, pending 2
     */
    private void switchTabSale(int tab) {
        // Tab 2 builds the adapter over mPendingDetails with the pending handlers; any other value
        // uses the history list and handlers. Both apply the bill filter, leave sort mode and
        // register the new adapter with mCartBussiness.
        mTabSale = tab;
        if (mTabSale == TABPENDING) {
            mSaleDetailAdapter = new SaleDetailAdapter(mActivity, mPendingDetails, mTabSale);
            mSaleDetailAdapter.setmOnItemClickSaldetail(mOnItemPendingClickSaldetail);
            //asign to adapter
            mListViewCart.setAdapter(mSaleDetailAdapter);
            mSaleDetailAdapter.setNumberFilter(mNumberBill);
            setDeactiveSortItem();
        } else {
            mSaleDetailAdapter = new SaleDetailAdapter(mActivity, mHistorySaleDetails, mTabSale);
            mSaleDetailAdapter.setmOnItemClickSaldetail(mOnItemHistoryClickSaldetail);
            mListViewCart.setAdapter(mSaleDetailAdapter);
            mSaleDetailAdapter.setNumberFilter(mNumberBill);
            setDeactiveSortItem();
        }
        mCartBussiness.setmAdapter(mSaleDetailAdapter);


    }


    /**
     * Shows a notice and returns true when no bill number is selected
     */
    private boolean validNumberBill() {
        // Unlike isSeletedNumber, which only toasts, this shows a one-button DialogYesNo with
        // valid_number_bill and returns true when no bill number is chosen.
        boolean isInValid = false;
        if (mNumberBill == 0) {

            String msg = mActivity.getString(R.string.valid_number_bill);
            DialogYesNo dialog = DialogYesNo.newInstance(mActivity, null, msg);
            dialog.setOneButton();
            dialog.show();
            isInValid = true;
        }
        return isInValid;
    }

    /**
     * Deletes a history row when isDel is true or quantity is 0. If Use_Reason_Delete_Item is on and
     * reasons exist, a reason is picked first. With isDel false and a non-zero quantity, the picked
     * reason is only stored on the detail. Without reasons the delete uses an empty reason id. If
     * neither delete condition holds, nothing happens.
     */
    private void checkToShowReasonDelItem(final int position, final DmSaleDetail mDmSaleDetail,
                                          final boolean isDel, final double quantity) {
        Log.i(TAG, "checkToShowReasonDelItem===============");
        final ArrayList<ReasonInfo> lst = mGlobalVariable.getSystemvar(mActivity).getLstReasonInfo();
        if (mGlobalVariable.getSystemvar(mActivity).getUse_Reason_Delete_Item() &&
                lst != null && lst.size() > 0) {
            Log.i(TAG, "======================USE_REASON===============");
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mActivity, R.style.AlertDialogCustom));
            int size = mGlobalVariable.getSystemvar(mActivity).getLstReasonInfo().size();
            if (size == 0) return;
            boolean[] arrItemSelect = new boolean[size];
            ArrayList<String> lstName = new ArrayList<>();
            for (ReasonInfo item : lst) {
                lstName.add(item.getmReasonName());
            }

            Log.i(TAG, Utilities.getGson().toJson(lstName));
            final String[] arrNameList = lstName.toArray(new String[]{});

            Log.i(TAG, "arrNameSize" + arrNameList.length + "/" + "CheckSize " + size);
            // The first reason starts selected and the dialog cannot be cancelled by back or an
            // outside tap, so OK reads a checked position.
            builder.setSingleChoiceItems(arrNameList, 0, null);
            builder.setCancelable(false);
            builder.setTitle(R.string.title_reason_del_item);
            builder.setPositiveButton(R.string.btn_dongy, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The checked index maps straight back into lst because arrNameList was built
                    // from lst in the same order. For example, picking the third name sends
                    // lst.get(2)'s reason id.
                    int checkedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                    Log.i(TAG, "SELECT REASON=====" + checkedPosition + "/" + lst.get(checkedPosition).getmReasonId());
                    final String reason_id = lst.get(checkedPosition).getmReasonId();
                    if (isDel || quantity == 0) {
                        // The cart deletes the row with the chosen reason and calls back so the
                        // list, totals and footer redraw.
                        mCartBussiness.deleteSaleDetailInHistoryCart(position, reason_id, new OrderTaTabletFragment.OnDeleteHistoryItemCallBack() {
                            @Override
                            public void onDeleteHistoryItem() {
                                refreshCartView(false);
                            }
                        });
                    } else {
                        mDmSaleDetail.setReason_Id(reason_id);
                    }


                }
            });
            builder.setNegativeButton(R.string.btn_huy, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel closes the dialog without deleting or storing a reason.
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            if (isDel || quantity == 0) {
                Log.i(TAG, "======================NO_REASON===============");
                mCartBussiness.deleteSaleDetailInHistoryCart(position, "", new OrderTaTabletFragment.OnDeleteHistoryItemCallBack() {
                    @Override
                    public void onDeleteHistoryItem() {
                        Log.i(TAG, "======================onDeleteHistoryItem===============");
                        refreshCartView(false);
                    }
                });
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Menu items come from activity_order_cart_item and are handled in onOptionsItemSelected.
        inflater.inflate(R.menu.activity_order_cart_item, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Up asks the activity to show the table's order view again. thanh_toan opens
        // DialogVietQRFragment with the cart's current pay amount. Both fall through to super.
        if (id == android.R.id.home) {
            ((TableDetailActivity) mActivity).disPlayOrderInTable();
        } else if (id == R.id.thanh_toan) {
            //hiển thị mã QR thanh toán
            DialogVietQRFragment
                    .newInstance(mCartBussiness.getPayAmount())
                    .show(getFragmentManager(), TAG);
        }
        return super.onOptionsItemSelected(item);
    }

    private void CartandPayActivity() {

        // The pay screen is refused with cart_valid while getSaleDetailsCountAfterPayment is
        // empty.
        if (mCartBussiness.getSaleDetailsCountAfterPayment().size() == 0) {
            ToastUtil.makeText(getContext(), getString(R.string.cart_valid));
        } else {
            mCartBussiness.saveDiscountVatInfo();    //Save discount vat
            Intent intent = new Intent(mActivity, CartandPayActivity.class);
            intent.putExtra("KEY_TABLET", true);
            intent.putExtra("KEY_SALE_INFO", mSaleInfo);
            //mass data handle
            pref.putString("KEY_HISTORY_DETAIL", Utilities.getGson().toJson(mHistorySaleDetails));
            pref.putString("KEY_PENDING_DETAIL", Utilities.getGson().toJson(mPendingDetails));
            intent.putExtra("KEY_CURENT_TABLE", mDmTable);
            intent.putExtra("KEY_NUMBER_BILL", mNumberBill);
            intent.putIntegerArrayListExtra("KEY_LIST_NUMBER_BUILD", mListNumberBill);
            intent.putExtra("KEY_SESSION_ID", sessionID);
            intent.putExtra("KEY_MULTI_NUMBER", ((TableDetailActivity) mActivity).isMultiNumber());
            startActivity(intent);

        }

    }

    /**
     * Gate used before edits and deletes: it toasts pls_select_bill_number and returns false while
     * mNumberBill is 0.
     */
    private boolean isSeletedNumber() {
        if (mNumberBill == 0) {
            ToastUtil.makeText(mActivity, R.string.pls_select_bill_number);
            return false;
        }
        return true;
    }

    /**
     * Get giam gia dung de buy
     */

    public void getDiscountPayment(String membershipType, double totalSell) {
        // Asks the server for a discount for the membership type and total. The reply is parsed
        // with parseDouble and stored only when above 0: for example "15000" sets 15000, while "0"
        // keeps the earlier value. The totals and footer refresh after any successful reply, and an
        // error only dismisses the progress dialog.
        Log.i(TAG, "========>getDiscountPayment " + membershipType + "/" + totalSell);
        dialog = CustomProgressDialog.show(mActivity, "", getString(R.string.loading), true, true);
        WSRestFull wsRestFull = new WSRestFull(mActivity);
        wsRestFull.getDiscountPayment(membershipType, totalSell, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "========>getDiscountPayment" + response);
                dialog.dismiss();
                double mResult = Utilities.parseDouble(response);
                if (mResult > 0) {
                    mCartBussiness.setmTmpDiscount(mResult);
                }
                validPriceAndQuantity();
                mCartFooterView.refresh();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
            }
        });
    }


    private void initLongPendingClick(final int pos, final DmSaleDetail mDmSaleDetail) {
        // Any open context dialog is dismissed first so only one is ever shown. Whatever item the
        // new one reports, the pending row at pos is deleted.
        if (mContextFragment != null)
            mContextFragment.dismiss();
        mContextFragment = new DialogContextFragment(true, false);
        mContextFragment.setTitle(mDmSaleDetail.getDescription());
        mContextFragment.setmItemClick(new OnItemClickDialogContext() {
            @Override
            public void OnItemClick(int position, int actionTag) {
                mCartBussiness.deleteSaleDetailInPendingCart(pos);
                refreshCartView(false);
            }
        });
        mContextFragment.show(mActivity.getSupportFragmentManager(), TAG);
    }

    private void initLongHistoryClick(final int pos, final DmSaleDetail mDmSaleDetail) {
        // Same single-dialog rule for history rows. A choice is ignored if the row is in state 3
        // by then. Otherwise checkToShowReasonDelItem runs with isDel true, so the quantity passed
        // as the last argument does not change the outcome.
        Log.i(TAG, "initLongHistoryClick===================" + mContextFragment);
        if (mContextFragment != null)
            mContextFragment.dismiss();
        mContextFragment = new DialogContextFragment(true, false);
        mContextFragment.setTitle(mDmSaleDetail.getDescription());
        mContextFragment.setmItemClick(new OnItemClickDialogContext() {
            @Override
            public void OnItemClick(final int position, int actionTag) {
                Log.i(TAG, "OnItemClick====================");
                if (mDmSaleDetail.getRowState() == 3) {
                    Log.i(TAG, "OnItemClick====================DELETED");
                    return;
                } else {
                    checkToShowReasonDelItem(pos, mDmSaleDetail, true, mDmSaleDetail.getQuantity());

                }
            }
        });
        mContextFragment.show(mActivity.getSupportFragmentManager(), TAG);
    }

    public void refreshCartView(boolean isInsert) {
        Log.i(TAG, "REFRESH CARD VIEW");
        // With isInsert true on the history tab, checking mPending makes its listener switch tabs
        // and rebuild the adapter. Otherwise the current adapter is notified, but only once the
        // views are bound. The totals and footer refresh in both cases.
        if (isInsert && mTabSale == TABHISTORY && mPending != null) {
            mPending.setChecked(true);
        } else {
            Log.i(TAG, "NOTIFIED");
            if (mPending != null)
                mSaleDetailAdapter.notifyDataSetChanged();
        }
        validPriceAndQuantity();
        if (mCartFooterView != null) {
            mCartFooterView.refresh();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the fragment from the activity: the sale comes from the parser, which must be
     * non-null, and the cart, detail lists, bill list and session id come from the activity's
     * getters.
     */
    public static OrderCartFragment newInstance(TableDetailActivity mActivity, DmTable mTable, GetSaleResponseParser mSaleResponseParser) {
        OrderCartFragment fragment = new OrderCartFragment();
        fragment.mDmTable = mTable;
        fragment.mSaleInfo = mSaleResponseParser.getSale();
        fragment.mCartBussiness = mActivity.getmCartBussiness();
        fragment.mHistorySaleDetails = mActivity.getmHistorySaleDetails();
        fragment.mPendingDetails = mActivity.getmPendingDetails();
        fragment.mListNumberBill = mActivity.getmListNumberBill();
        fragment.sessionID = mActivity.getSessionID();
        fragment.mTableDetailActivity = mActivity;
        return fragment;
    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Forwards a drag request from the sort adapter to mItemTouchHelper.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    protected int getItemLayout() {
        // Layout the base class inflates; it must hold every id looked up in onCreateView.
        return R.layout.fragment_order_cart;
    }
}
