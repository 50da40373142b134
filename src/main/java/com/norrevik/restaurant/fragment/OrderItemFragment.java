/*
 * Shows a table's menu as a grid of foods, combos and special packages, and turns taps into cart
 * lines for the current bill number. newInstance copies the table, the sale, the cart business
 * object and the bill, history and pending lists from the TableDetailActivity, and the rest of the
 * code relies on them. Loading runs as a chain: price-time-frame content is fetched, then the
 * out-of-stock list, then loadData rebuilds mDatas, and getSearch("") fills mDatasResult, the list
 * the adapter shows. A tap passes through a price-by-time lookup, selectItem and addItem into
 * mCartBussiness, and every cart change ends in validPriceAndQuantity, which refreshes the footer
 * totals.
 */
package com.norrevik.restaurant.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.abs.OnAddNewItem;
import com.norrevik.restaurant.abs.OnRemoveVoucher;
import com.norrevik.restaurant.activities.TableDetailActivity;
import com.norrevik.restaurant.activities.TableListActivity;
import com.norrevik.restaurant.activities.tablet.TableListTabletActivity;
import com.norrevik.restaurant.adapter.ItemRecyleAdapter;
import com.norrevik.restaurant.bussiness.CartBussiness;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.customview.ItemOffsetDecoration;
import com.norrevik.restaurant.dialog.DialogAddNumberBill;
import com.norrevik.restaurant.dialog.DialogBuffet;
import com.norrevik.restaurant.dialog.DialogTokenOrder;
import com.norrevik.restaurant.dialog.DialogYesNo;
import com.norrevik.restaurant.dialog.fragment.DialogContextFragment;
import com.norrevik.restaurant.fragment.dialog.DialogAddComboFragment;
import com.norrevik.restaurant.fragment.dialog.DialogAddCustomeSaleFragment;
import com.norrevik.restaurant.fragment.dialog.DialogCustomizationsComboNormalFragment;
import com.norrevik.restaurant.fragment.dialog.DialogCustomizationsNorFragment;
import com.norrevik.restaurant.fragment.dialog.DialogEditSaleDetailFragment;
import com.norrevik.restaurant.fragment.dialog.DialogInputVatFragment;
import com.norrevik.restaurant.fragment.dialog.DialogMergerTableFragment;
import com.norrevik.restaurant.fragment.dialog.DialogMoveTableFragment;
import com.norrevik.restaurant.fragment.dialog.DialogPaxNumberFragment;
import com.norrevik.restaurant.fragment.dialog.DialogSpecialComboFragment;
import com.norrevik.restaurant.fragment.dialog.DialogSpilitFragment;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.holder.ItemRecycleHolder;
import com.norrevik.restaurant.model.BuffetChoiceModel;
import com.norrevik.restaurant.model.DefineInfo;
import com.norrevik.restaurant.model.DmComboInfo;
import com.norrevik.restaurant.model.DmDefinePrice;
import com.norrevik.restaurant.model.DmFoodCategory;
import com.norrevik.restaurant.model.DmItemFood;
import com.norrevik.restaurant.model.DmPriceTimeFrame2;
import com.norrevik.restaurant.model.DmPriceTimeFrameContent;
import com.norrevik.restaurant.model.DmSale;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.model.ItemPackageInfo;
import com.norrevik.restaurant.model.ItemSub;
import com.norrevik.restaurant.model.Package2;
import com.norrevik.restaurant.model.SetSaleResult2;
import com.norrevik.restaurant.paser.GetSaleResponseParser;
import com.norrevik.restaurant.paser.OrderByTokenParser;
import com.norrevik.restaurant.restful.ChargeCheckResult4;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.ConvertUtil;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.SharedPref;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Holds the order state for one table: the lists behind the grid, the half-and-half buffer and the
 * bill selection. The cart object and the detail lists come from the activity through newInstance.
 */
public class OrderItemFragment extends BaseFragment {
	@SuppressWarnings("unused")
	private static final int SIZE_OF_COLLUMN = 100;
	/**
	 * Type codes passed to showSelectIdCustom. ADD_CUSTOM_ITEM opens the custom sale dialog for
	 * the chosen id; any other value builds a half-and-half mix under that id.
	 */
	private final int ADD_CUSTOM_ITEM = 1;
	private final int ADD_MIX_ITEM = 2;

	/**
	 * Taken from the activity in newInstance. Every add path writes through it, and
	 * isSaleDetailsChanged gates bill switching.
	 */
	private CartBussiness mCartBussiness;
	protected TextView mAllQuantity;
	protected TextView mCartPrice;
	private DmTable mDmTable;
	private DmSale mSaleInfo;
	protected RecyclerView mRecyclerView;
	protected LayoutInflater inflater;
	private GlobalVariable mGlobalVariable;

	String error;

	private TextView mActionNumberBill;

	private View mLayoutCategory;
	private View mLayoutNotifiHalf;
	private View mLayoutBtnDelete;
	private View mLayoutCart;

	private View mContaint;
	private TextView mTextHalfInfo;

	private View mActionToCartView;

	private View mCreateCustomer;

	private DialogContextFragment mContextFragment;

	/**
	 * Read from preferences in onCreate. When false, a long press on a food does nothing, so the
	 * half-and-half flow can't be reached.
	 */
	private boolean usingHalf;

	// category ID
	public static final String CATEGORY_ALL = "ALL_ID_FILTER";
	/**
	 * Pseudo category ids that initDataCategory appends. filterListItemByCategory matches them to
	 * show only combos or only special packages.
	 */
	private static final String COMBO = "COMBO";
	private static final String SPECIAL_COMBO = "SPECIAL_COMBO";

	DialogMoveTableFragment moveTable;
	DialogSpilitFragment spilitTable;

	private Toolbar toolbar;
	private SearchView mSearchView;
	private GridLayoutManager mLayoutManager;
	/**
	 * onCreateView sets this to 3 before building the grid, so the initial 4 is never used for
	 * layout.
	 */
	private int numberColums = 4;
	/**
	 * Set by either answer to the define-items prompt, so a later reloadData on this retained
	 * instance doesn't ask again.
	 */
	private boolean checkAddDefine = false;
	private ItemRecyleAdapter mItemAdapter;
	/**
	 * Stays null if the fetch fails. loadData then marks no item as price-by-time.
	 */
	private DmPriceTimeFrameContent dmPriceTimeFrameContent;
	/**
	 * Progress dialog shared by the charge checks and setSale2. Each request replaces it and
	 * dismisses it in its callbacks.
	 */
	private ProgressDialog dialog;
	/**
	 * The buffet choice dialog last shown, so a later search doesn't open a second one.
	 */
	private DialogBuffet mBuffetDialog;

	/**********************************
	 *
	 *******ORDER ITEM ***************
	 *
	 ***********************************/
	protected int mTypeOrder = 0;
	/**
	 * Start as the table's own area and id in newInstance. The move dialogs overwrite them with
	 * the target table's, and setSale2 sends them.
	 */
	protected String areaIdPrint = "";
	protected String tableIdPrint = "";

	/**
	 * Priced, category-filtered copies of the global foods, rebuilt by loadData. Search and
	 * category filters read from here.
	 */
	protected ArrayList<DmItemFood> mDatas = new ArrayList<>();
	protected ArrayList<DmComboInfo> mComboInfo = new ArrayList<>();
	protected ArrayList<Package2> mComboSpecial = new ArrayList<>();
	/**
	 * The adapter's backing list. getSearch, filterListItemByCategory and selectExcludeBuffet all
	 * rewrite it in place and then notify the adapter.
	 */
	protected ArrayList<Object> mDatasResult = new ArrayList<>();
	private ArrayList<DmFoodCategory> mListCategory;
	/**
	 * Buffer for a half-and-half selection. The first half and its subs wait here until the second
	 * half is saved, and createAndAddMixItem then empties it.
	 */
	protected ArrayList<DmSaleDetail> mListHalf = new ArrayList<>();

	/**
	 * Supplied by the activity in newInstance, and both feed the totals. History rows with row
	 * state 3 are skipped there, while pending rows are always counted.
	 */
	private ArrayList<DmSaleDetail> mHistorySaleDetails = new ArrayList<>();
	private ArrayList<DmSaleDetail> mPendingDetails = new ArrayList<>();
	private TextView mCategoryLabel;
	private View mViewRequestService;
	/**
	 * 0 means all bills. validNumberBill blocks adding items until a specific number is chosen,
	 * and setSale2 sends -1 in place of 0.
	 */
	private Integer mNumberBill = 0;
	/**
	 * Delay in milliseconds before a search runs after typing. With 0 the search runs on every
	 * text change.
	 */
	private long TIME_SEARCH_DELAY = 0;

	private TableDetailActivity mTableDetailActivity;
	private Map<Integer, Integer> mMapBill = new HashMap<>();
	private ArrayList<Integer> mListNumberBill = new ArrayList<>();

	public OrderItemFragment() {
	}

	/**
	 * setRetainInstance keeps this object, and with it the fields set by newInstance, across
	 * activity recreation. A fragment rebuilt through the empty constructor would have none of
	 * them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		setRetainInstance(true);
		mGlobalVariable = App.getInstance().getmGlobalVariable();
		SharedPref sharedPref = new SharedPref(mActivity);
		usingHalf = sharedPref.getBoolean("KEY_USING_HAFT", false);
		TIME_SEARCH_DELAY = sharedPref.getLong("KEY_TIME_SEARCH_DELAY", 0);
		Log.i(TAG, "USING_HALF==" + usingHalf);
		inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Asks for the number of guests at once when the system setting requires it and the sale
		// records none. The dialog's close callback leaves the screen.
		if (mGlobalVariable.getSystemvar(mActivity).getRequire_Number_People() != null) {
			if (mGlobalVariable.getSystemvar(mActivity).getRequire_Number_People() && mSaleInfo.getNumber_People() == 0) {
				showPaxNumberDialog();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = super.onCreateView(inflater, container, savedInstanceState);
		mContaint = mView.findViewById(R.id.containt);
		mRecyclerView = (RecyclerView) mView.findViewById(R.id.listRecyle);
		mLayoutCategory = mView.findViewById(R.id.layout_select_category);
		mCategoryLabel = (TextView) mView.findViewById(R.id.title_label);
		mCategoryLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mCartPrice = (TextView) mView.findViewById(R.id.cart_price);
		mViewRequestService = mView.findViewById(R.id.mViewRequestService);
		toolbar = (Toolbar) mView.findViewById(R.id.toolbar);
		mAllQuantity = (TextView) mView.findViewById(R.id.cart_quantity);
		mLayoutCart = mView.findViewById(R.id.layout_cart);
		mActionNumberBill = (TextView) mView.findViewById(R.id.action_number_bill);
		// The grid always uses 3 columns.
		numberColums = 3;
		mLayoutManager = new GridLayoutManager(mActivity, numberColums);
		mRecyclerView.setLayoutManager(mLayoutManager);
		ItemOffsetDecoration mItemOff = new ItemOffsetDecoration(mActivity, R.dimen.standard_margin_2);
		mRecyclerView.addItemDecoration(mItemOff);

		mCreateCustomer = mView.findViewById(R.id.cart_add_customer);
		mLayoutNotifiHalf = mView.findViewById(R.id.layout_noti_half);
		mLayoutBtnDelete = mView.findViewById(R.id.layout_right);
		mTextHalfInfo = (TextView) mView.findViewById(R.id.text_info);
		mActionToCartView = mView.findViewById(R.id.layout_cart);
		// INVISIBLE rather than GONE keeps the price's space in the cart bar when the total is
		// hidden.
		if (mGlobalVariable.getSystemvar(mActivity).getShow_Total_On_Order_Screen()) {
			mCartPrice.setVisibility(View.VISIBLE);
		} else {
			mCartPrice.setVisibility(View.INVISIBLE);
		}
		mViewRequestService.setVisibility(View.GONE);
		initHeightRecyle();
		return mView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated");
		// The toolbar is set up before data loading starts, so the title is in place while the
		// grid fills.
		setupToolbar();
		reloadData();
	}

	/**
	 * The steps run in this order, and an exception in any of them is printed and skips the rest.
	 * mListHalf is replaced, so a half-and-half selection in progress is dropped. The grid itself
	 * is filled by loadData at the end of the callback chain that apiGetPriceTimeFrameContent
	 * starts.
	 */
	private void reloadData() {
		try {
			mListHalf = new ArrayList<>();
			initView();
			initAdapter();
			apiGetPriceTimeFrameContent();
			updateData();
			UpdateViewIfTA();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Acts only when the host is a TableDetailActivity whose checkTableIsTA returns true. The bill
	 * selector is hidden, and the cart bar gets new wrap-content params with a 50-pixel left
	 * margin, which replace the layout's own rules.
	 */
	private void UpdateViewIfTA() {
		if (!(mActivity instanceof TableDetailActivity)) return;
		TableDetailActivity tableDetailActivity = (TableDetailActivity) mActivity;
		if (tableDetailActivity.checkTableIsTA()) {
			mActionNumberBill.setVisibility(View.GONE);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(50, 0, 0, 0);
			mLayoutCart.setLayoutParams(layoutParams);
		}
	}

	/**
	 * The title falls back to a fixed text when there is no table or the table has no name.
	 */
	private void setupToolbar() {
		mActivity.setSupportActionBar(toolbar);
		mActivity.setSupportActionBar(toolbar);
		ActionBar mActionBar = mActivity.getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowTitleEnabled(true);
		if (mDmTable != null && mDmTable.getTableName() != null)
			mActionBar.setTitle(mDmTable.getTableName());
		else
			mActionBar.setTitle("Không có tên bàn");
	}


	/**
	 * Recomputes the footer totals from both detail lists. With bill 0 every row counts; otherwise
	 * only rows whose getNumber equals the chosen bill. Example: with bill 2, history (bill 2,
	 * amount 50, qty 1), (bill 1, 30, 1), (bill 2, state 3, 20, 1) and pending (bill 2, 40, 2)
	 * give price 90 and quantity 3.
	 */
	public void validPriceAndQuantity() {
		double price = 0;
		double quantity = 0;
		for (DmSaleDetail mSaleDetail : mHistorySaleDetails) {
			if (mNumberBill.intValue() != 0 && mSaleDetail.getNumber() != mNumberBill.intValue()) continue;
			// skip deleted rows
			if (mSaleDetail.getRowState() == 3) continue;
			price += mSaleDetail.getAmount();
			quantity += mSaleDetail.getQuantity();
		}

		for (DmSaleDetail mSaleDetail : mPendingDetails) {
			if (mNumberBill.intValue() != 0 && mSaleDetail.getNumber() != mNumberBill.intValue()) continue;
			price += mSaleDetail.getAmount();
			quantity += mSaleDetail.getQuantity();
		}

		mAllQuantity.setText(FormatNumberUtil.fmt(quantity));
		mCartPrice.setText(FormatNumberUtil.formatCurrency(price));
	}


	/**
	 * notifyChangeNumber also runs validPriceAndQuantity, so the totals are correct before any
	 * data arrives.
	 */
	private void initView() {
		notifyChangeNumber();
		mLayoutNotifiHalf.setVisibility(View.GONE);
		// The delete button in the half banner drops the buffered first half, which cancels the
		// half-and-half selection.
		mLayoutBtnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mListHalf.clear();
				mLayoutNotifiHalf.setVisibility(View.GONE);
			}
		});

		// category layout
		mLayoutCategory.setVisibility(View.VISIBLE);
		mLayoutCategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupSelectCategory();
			}
		});
		initDataCategory();
		mActionNumberBill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNumberBill();
			}
		});
		mActionToCartView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "=======CLICK_TO_CART_VIEW====================");
				((TableDetailActivity) mActivity).disPlayCartOrder();
			}
		});
		// Offers the table's define items only for an empty order, and only once per instance.
		if (mHistorySaleDetails.size() == 0 && mPendingDetails.size() == 0 && !checkAddDefine) {
			checkToAddDefineItem();
		}
	}

	/**
	 * Without a table, the lookup uses an empty table id.
	 */
	private void checkToAddDefineItem() {
		String tableId = "";
		if (mDmTable != null) {
			tableId = mDmTable.getTableId();
		}
		Log.i(TAG, "==================> Table: " + tableId);
		ArrayList<DefineInfo> listDefine = mGlobalVariable.getSystemvar(mActivity).getDefineItemByTable(tableId);
		Log.i(TAG, "====================> Define size : " + listDefine.size());
		// Returns quietly when the table has no define items.
		if (listDefine == null || listDefine.size() <= 0) return;
		showDialogComfirmDefine(listDefine);
	}

	/**
	 * Yes adds every define item to the cart and refreshes the totals. Both buttons set
	 * checkAddDefine, so the prompt is not shown again.
	 */
	private void showDialogComfirmDefine(final ArrayList<DefineInfo> listDefine) {
		new DialogYesNo(mActivity) {

			@Override
			public String getMessage() {
				return mActivity.getString(R.string.header_dialog_confirm_define);
			}

			@Override
			public void setActionYes() {
				mCartBussiness.addListDefineToCart(listDefine);
				validPriceAndQuantity();
				checkAddDefine = true;
				dismiss();
			}

			@Override
			public void setActionNo() {
				checkAddDefine = true;
				dismiss();
			}

			@Override
			public String getHeader() {
				return null;
			}

		}.show();
	}


	/**
	 * The adapter renders mDatasResult directly, so every method that changes that list calls
	 * notifyDataSetChanged afterwards.
	 */
	private void initAdapter() {
		mItemAdapter = new ItemRecyleAdapter(mActivity, mDatasResult);

		mItemAdapter.setmOnItemClickRycle(new ItemRecycleHolder.OnItemClickRycle() {

			@Override
			public void onItemChoice(final Object mObject, final View v) {
				// A tap needs a specific bill number. When the sale carries a room id, the
				// voucher-removal dialog runs first, and the price lookup continues only from its
				// onRemove callback.
				try {
					if (validNumberBill()) return;
					if (mCartBussiness.getSaleInfo() != null && !TextUtils.isEmpty(mCartBussiness.getSaleInfo().getRoom_Id())) {
						mCartBussiness.DialogRemoveVoucher(getString(R.string.valid_voucher2), new OnRemoveVoucher() {
							@Override
							public void onRemove() {
								apiGetPriceTimeFrame2(mObject, v);
							}
						});
						return;
					}
					apiGetPriceTimeFrame2(mObject, v);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onItemLongChoice(final Object mObject, final View v) {
				if (validNumberBill()) return;
				boolean hasChooseEmptyFood = pref.getBoolean("KEY_EMPTY_FOOD", false);
				Log.e(TAG, "usingEmptyFood: " + hasChooseEmptyFood);
				if (hasChooseEmptyFood && mObject instanceof DmItemFood) {
					DmItemFood itemFood = (DmItemFood) mObject;
					Log.e(TAG, "usingEmptyFood2: " + mTableDetailActivity.getmCheckOffItemBussiness().isItemOff(itemFood.getItemId()));
					if (mTableDetailActivity.getmCheckOffItemBussiness().isItemOff(itemFood.getItemId())) {
						String message = getString(R.string.item_is_off).replace("#item_name", itemFood.getItemName());
						DialogYesNo dialogYesNo = DialogYesNo.newInstance(mActivity, App.getInstance().getString(R.string.warning), message);
						dialogYesNo.setOneButton();
						dialogYesNo.show();
						return;
					}
				}
				// check voucher
				Log.e(TAG, "usingEmptyFood: van con mon");
				// Same voucher gate as a tap. The half-and-half or combo action runs only inside
				// onRemove.
				if (mCartBussiness.getSaleInfo() != null && !TextUtils.isEmpty(mCartBussiness.getSaleInfo().getRoom_Id())) {
					mCartBussiness.DialogRemoveVoucher(getString(R.string.valid_voucher2), new OnRemoveVoucher() {
						@Override
						public void onRemove() {
							if (mObject instanceof DmItemFood && usingHalf) {
								DmItemFood dmItem = (DmItemFood) mObject;
								// A parent food with subs first picks a sub through the popup in
								// mode 2, which routes back to haftItemCheckPriceByTime.
								if (dmItem.getIsParent() == 1.0 && dmItem.getListItemSub().size() > 0) {
									showDialogSelectSubItem(dmItem.getListItemSub(), v, 2);
								} else {
									haftItemCheckPriceByTime(dmItem);
								}
							} else if (mObject instanceof DmComboInfo) {
								showAddComboDialog((DmComboInfo) mObject);
							}
						}
					});
					return;
				}
				// end check voucher
				if (mObject instanceof DmItemFood && usingHalf) {
					DmItemFood dmItem = (DmItemFood) mObject;
					if (dmItem.getIsParent() == 1.0 && dmItem.getListItemSub().size() > 0) {
						showDialogSelectSubItem(dmItem.getListItemSub(), v, 2);
					} else {
						haftItemCheckPriceByTime(dmItem);
					}
				} else if (mObject instanceof DmComboInfo) {
					showAddComboDialog((DmComboInfo) mObject);
				}
			}
		});

		mRecyclerView.setAdapter(mItemAdapter);
		mItemAdapter.notifyDataSetChanged();
		Log.i(TAG, "History Size: " + mHistorySaleDetails.size());
		// Totals are refreshed here only when saved history exists; otherwise notifyChangeNumber
		// in initView has already done it.
		if (mHistorySaleDetails.size() > 0) {
			validPriceAndQuantity();
		}
	}

	/**
	 * Only foods that loadData flagged as price-by-time send the GetPriceTimeFrame2 request for
	 * this table's type and area and the item's id and type. Success and error both continue to
	 * loadPriceTimeFrame2, with null on error, so no time frame is attached. Special packages and
	 * combos go straight to selectItem.
	 */
	private void apiGetPriceTimeFrame2(final Object item, View v) {
		android.util.Log.i(TAG, "Phone apiGetPriceTimeFrame2: ");
		if (item instanceof Package2) {
			android.util.Log.i(TAG, "Package2: ");
			selectItem(item, v);
		}
		if (item instanceof DmComboInfo) {
			android.util.Log.i(TAG, "DmComboInfo: ");
			selectItem(item, v);
		} else if (item instanceof DmItemFood) {
			android.util.Log.i(TAG, "DmItemFood: ");
			DmItemFood foodItem = (DmItemFood) item;
			if (foodItem.getPriceByTime()) {
				WSRestFull wsRestFull = new WSRestFull(mActivity);
				wsRestFull.GetPriceTimeFrame2(mDmTable.getType(), foodItem.getItemId(), foodItem.getItemTypeId(), mDmTable.getAreaId(),
						dmPriceTimeFrame2 -> {
							loadPriceTimeFrame2(dmPriceTimeFrame2, item, v);
						},
						error -> loadPriceTimeFrame2(null, item, v));
			} else {
				selectItem(item, v);
			}
		}
	}

	/**
	 * Attaches a fetched time frame to the passed food object, then continues exactly like the
	 * path without a request.
	 */
	private void loadPriceTimeFrame2(DmPriceTimeFrame2 dmPriceTimeFrame2, Object item, View v) {
		if (dmPriceTimeFrame2 != null && item instanceof DmItemFood) {
			((DmItemFood) item).setDmPriceTimeFrame2(dmPriceTimeFrame2);
		}
		selectItem(item, v);
	}

	/**
	 * A special package is cloned and the clone is handed to the dialog. Combos open the combo
	 * dialog. Foods are checked against the activity's off list when KEY_EMPTY_FOOD is on, then
	 * added.
	 */
	private void selectItem(Object item, View v) {
		android.util.Log.i(TAG, "selectItem: ");
		if (item instanceof Package2) {
			android.util.Log.i(TAG, "Package2 selectItem: ");
			Package2 special = (Package2) ((Package2) item).clone();
			showSpecialComboDialog(special);
		}
		if (item instanceof DmComboInfo) {
			android.util.Log.i(TAG, "DmComboInfo selectItem: ");
			DmComboInfo combo = (DmComboInfo) item;
			showAddComboDialog(combo);
		} else if (item instanceof DmItemFood) {
			android.util.Log.i(TAG, "DmItemFood selectItem: ");
			DmItemFood itemFood = (DmItemFood) item;
			boolean hasChooseEmptyFood = pref.getBoolean("KEY_EMPTY_FOOD", false);
			if (hasChooseEmptyFood) {
				if (mTableDetailActivity.checkItemOff(itemFood.getItemId())) {
					String message = getString(R.string.item_is_off).replace("#item_name", itemFood.getItemName());
					DialogYesNo dialogYesNo = DialogYesNo.newInstance(mActivity, App.getInstance().getString(R.string.warning), message);
					dialogYesNo.setOneButton();
					dialogYesNo.show();
					return;
				}
			}
			addItem(itemFood, item, v);
		}
	}

	/**
	 * Parent items never go to the cart themselves: with no subs a toast names the parent,
	 * otherwise the sub popup opens in mode 1. Foods with customization options open
	 * DialogCustomizationsNorFragment and add its result as customization lines. Plain foods go
	 * through addOrderGroup with the original grid object, and the callback refreshes the totals.
	 */
	private void addItem(DmItemFood dmItem, Object item, View v) {
		android.util.Log.i(TAG, "addItem: ");
		if (dmItem.getIsParent() == 1.0) {
			if (dmItem.getListItemSub().size() == 0) {
				String message = getString(R.string.list_sub_not_exist_item).replace("#parent", dmItem.getItemName());
				ToastUtil.makeText(mActivity, message);
			} else {
				showDialogSelectSubItem(dmItem.getListItemSub(), v, 1);
			}
		} else {
			if (dmItem.getCustomizations() != null
					&& dmItem.getCustomizations().getLstItem_Options() != null
					&& dmItem.getCustomizations().getLstItem_Options().size() > 0) {
				DialogCustomizationsNorFragment dialogFragment = DialogCustomizationsNorFragment.newInstance(mDmTable, dmItem, mTableDetailActivity.getmCheckOffItemBussiness(), (lstItemSubs, action)-> {
					mCartBussiness.addCustomizationToCart(lstItemSubs, mTableDetailActivity.getmCheckOffItemBussiness());
					validPriceAndQuantity();
				});

				dialogFragment.show(mActivity.getSupportFragmentManager(), TAG);
			} else {
				mCartBussiness.addOrderGroup(item, new OnAddNewItem() {
					@Override
					public void onAddNewItem(boolean valid) {
						validPriceAndQuantity();
					}
				}, mTableDetailActivity.getmCheckOffItemBussiness());
			}
		}
	}

	/**
	 * Menu item ids are the sub indexes, so the click handler maps back with get(itemId). Subs
	 * that are off get a red HTML suffix but can still be picked.
	 */
	private void showDialogSelectSubItem(final ArrayList<ItemSub> mListItemSub, View v, final int type) {
		PopupMenu mPopupMenu = new PopupMenu(mActivity, v, Gravity.CENTER);
		for (int i = 0; i < mListItemSub.size(); i++) {
			ItemSub mItemSub = mListItemSub.get(i);
			String check = "";
			if (mTableDetailActivity.getmCheckOffItemBussiness().isItemOff(mItemSub.getId())) {
				check = "<font color=#E92C2C> (" + getString(R.string.empty_food) + ")</font>";
			}
			mPopupMenu.getMenu().add(0, i, i, Html.fromHtml(mItemSub.getName() + check));
		}
		mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				ItemSub mItemSub = mListItemSub.get(item.getItemId());
				// Sub foods are copied from the global list, because mDatas may have dropped them.
				// A sub id with no match is ignored.
				DmItemFood mDmItemFood = getAllFoodById(mItemSub.getId());
				if (mDmItemFood != null) {
					//add
					if (type == 1) {
						if (mDmItemFood.getCustomizations() != null
								&& mDmItemFood.getCustomizations().getLstItem_Options() != null
								&& mDmItemFood.getCustomizations().getLstItem_Options().size() > 0) {
							if (mDmItemFood.getPriceByTime()) {
								WSRestFull wsRestFull = new WSRestFull(mActivity);
								wsRestFull.GetPriceTimeFrame2(mDmTable.getType(), mDmItemFood.getItemId(), mDmItemFood.getItemTypeId(), mDmTable.getAreaId(),
										dmPriceTimeFrame2 -> {
											// On the success path the dialog opens only with a
											// non-null time frame. The error path opens it without
											// one.
											if (dmPriceTimeFrame2 != null) {
												mDmItemFood.setDmPriceTimeFrame2(dmPriceTimeFrame2);
												showDialogFoodParentCustomize(mDmItemFood);
											}
										},
										error -> showDialogFoodParentCustomize(mDmItemFood));
							} else {
								showDialogFoodParentCustomize(mDmItemFood);
							}
						} else {
							if (mDmItemFood.getPriceByTime()) {
								WSRestFull wsRestFull = new WSRestFull(mActivity);
								wsRestFull.GetPriceTimeFrame2(mDmTable.getType(), mDmItemFood.getItemId(), mDmItemFood.getItemTypeId(), mDmTable.getAreaId(),
										dmPriceTimeFrame2 -> loadPriceTimeFrame2(dmPriceTimeFrame2, mDmItemFood, v),
										error -> loadPriceTimeFrame2(null, mDmItemFood, v));
							} else {
								selectItem(mDmItemFood, v);
							}
						}
					} else if (type == 2) {
						haftItemCheckPriceByTime(mDmItemFood);
					}
				}
				// Returning false leaves the popup to handle the click itself.
				return false;
			}
		});
		mPopupMenu.show();
	}

	private void showDialogFoodParentCustomize(DmItemFood mDmItemFood){
		DialogCustomizationsNorFragment dialogFragment = DialogCustomizationsNorFragment.newInstance(mDmTable, mDmItemFood, mTableDetailActivity.getmCheckOffItemBussiness(), new DialogCustomizationsNorFragment.OnSaveSaleDetail() {
			@Override
			public void onSaveSaleDetail(ArrayList<DmItemFood> lstItemSubs, int updateNumber) {
				mCartBussiness.addCustomizationToCart(lstItemSubs, mTableDetailActivity.getmCheckOffItemBussiness());
				validPriceAndQuantity();
			}
		});
		dialogFragment.show(mActivity.getSupportFragmentManager(), TAG);
	}


	/**
	 * Searches only mDatas and returns a copy. getAllFoodById does the same over the whole global
	 * list, so it also finds subs and hidden-category foods.
	 */
	public DmItemFood getFoodById(String itemId) {
		for (DmItemFood mItem : mDatas) {
			if (mItem.getItemId().equals(itemId)) {
				return new DmItemFood(mItem);
			}
		}
		return null;
	}

	public DmItemFood getAllFoodById(String itemId) {
		for (DmItemFood mItem : mGlobalVariable.getListFood()) {
			if (mItem.getItemId().equals(itemId)) {
				return new DmItemFood(mItem);
			}
		}
		return null;
	}

	/**
	 * For price-by-time foods, a time-frame price that exists and is positive replaces the item
	 * price before the half dialog. Example: listed price 100000 and a frame with price 80000 give
	 * a half built at 80000; a frame price of 0 or a missing one keeps 100000. A request error
	 * proceeds at the listed price.
	 */
	private void haftItemCheckPriceByTime(final DmItemFood mDmItem) {
		if (mDmItem.getPriceByTime()) {
			WSRestFull wsRestFull = new WSRestFull(mActivity);
			wsRestFull.GetPriceTimeFrame2(mDmTable.getType(), mDmItem.getItemId(), mDmItem.getItemTypeId(), mDmTable.getAreaId(), dmPriceTimeFrame2 -> {
				if (dmPriceTimeFrame2 != null) {
					mDmItem.setDmPriceTimeFrame2(dmPriceTimeFrame2);
					if (mDmItem.getDmPriceTimeFrame2() != null
							&& mDmItem.getDmPriceTimeFrame2().getExists() != null
							&& mDmItem.getDmPriceTimeFrame2().getExists()
							&& mDmItem.getDmPriceTimeFrame2().getPrice() != null
							&& mDmItem.getDmPriceTimeFrame2().getPrice() > 0) {
						mDmItem.setItemPrice(mDmItem.getDmPriceTimeFrame2().getPrice());
					}
					processAddHalfItem(mDmItem);
				}
			}, error -> processAddHalfItem(mDmItem));
		} else {
			processAddHalfItem(mDmItem);
		}
	}

	/**
	 * Builds a half detail with quantity 0.5 and an indented description, then opens the edit
	 * dialog. quantityType is 1 for the first half and 2 once mListHalf already holds one.
	 */
	private void processAddHalfItem(DmItemFood mDmItem) {
		if (mDmItem != null) {
			DmSaleDetail mSaleDetail = ConvertUtil.getFromDmFoodItem(mDmItem);
			mSaleDetail.setQuantity(0.5);
			mSaleDetail.setDescription("   + " + mSaleDetail.getItemName());
			int quantityType = 1;
			if (mListHalf.size() > 0) {
				quantityType = 2;
			}
			DialogEditSaleDetailFragment dialogFragment = DialogEditSaleDetailFragment.newInstance(mCartBussiness, null, null, mSaleDetail, new DialogEditSaleDetailFragment.OnSaveSaleDetail() {
				@Override
				public void onSaveSaleDetail
						(DmSaleDetail mDetail, ArrayList<DmSaleDetail> listSub,
						 int usingHalf, int updateNumber,
						 double totalQuantity) {
					// The dialog's total quantity replaces the initial 0.5. The detail and its
					// subs join the buffer.
					mDetail.setQuantity(totalQuantity);
					mListHalf.add(mDetail);
					mListHalf.addAll(listSub);
					// usingHalf 1 shows the banner naming the first half. usingHalf 2 completes the
					// pair and hides the banner.
					if (usingHalf == 1) {
						mLayoutNotifiHalf.setVisibility(View.VISIBLE);
						String message = getString(R.string.notifi_half).replace("#name", mDetail.getItemName());
						mTextHalfInfo.setText(message);
					}
					if (usingHalf == 2) {
						createAndAddMixItem("000");
						mLayoutNotifiHalf.setVisibility(View.GONE);
					}
				}
			}, quantityType, mTableDetailActivity.getmCheckOffItemBussiness());
			dialogFragment.show(mActivity.getSupportFragmentManager(), TAG);
		}
	}

	/**
	 * Prepends a master line named by R.string.halfandhalf, with price 0, quantity 1 and isMain 1.
	 * Every buffered line, master included, then gets one shared package id (HH followed by the
	 * current milliseconds), fix 1 and the first half's item type. Any positive time-frame price
	 * is applied, and each line is added to the cart.
	 */
	private void createAndAddMixItem(String masterItemId) {
		String itemName = getString(R.string.halfandhalf);
		String package_id = "HH" + System.currentTimeMillis();
		// Read before the master is inserted at index 0, so it is the first half's type. This
		// needs mListHalf to be non-empty.
		String itemType = mListHalf.get(0).getItem_Type_Id();
		DmSaleDetail mSaleDetail = new DmSaleDetail();
		mSaleDetail.setItem_Id(masterItemId);
		mSaleDetail.setItemName(itemName);
		mSaleDetail.setDescription(itemName);
		mSaleDetail.setQuantity(1.0);
		mSaleDetail.setItemPrice(0.0);
		mSaleDetail.setIsMain(1);
		mListHalf.add(0, mSaleDetail);
		Log.i(TAG, "======createAndAddMixItem===========" + mListHalf.size());
		for (DmSaleDetail mSaleDetailOb : mListHalf) {
			mSaleDetailOb.setPackage_Id(package_id);
			mSaleDetailOb.setFix(1);
			mSaleDetailOb.setItem_Type_Id(itemType);
			if (mSaleDetailOb.getDmPriceTimeFrame2() != null
					&& mSaleDetailOb.getDmPriceTimeFrame2().getExists() != null
					&& mSaleDetailOb.getDmPriceTimeFrame2().getExists()
					&& mSaleDetailOb.getDmPriceTimeFrame2().getPrice() != null
					&& mSaleDetailOb.getDmPriceTimeFrame2().getPrice() > 0) {
				mSaleDetailOb.setItemPrice(mSaleDetailOb.getDmPriceTimeFrame2().getPrice());
			}
			mCartBussiness.addCustomSaleDetail(mSaleDetailOb);
		}
		// Emptying the buffer here lets the next long press start a fresh pair.
		mListHalf.clear();
		validPriceAndQuantity();

	}


	/**
	 * Returns true, meaning stop, when "all bills" (0) is selected, after showing a one-button
	 * dialog. Callers return on true.
	 */
	private boolean validNumberBill() {
		if (mNumberBill == 0) {
			String message = mActivity.getString(R.string.valid_number_bill);
			DialogYesNo dialogYesNo = DialogYesNo.newInstance(mActivity, null, message);
			dialogYesNo.setOneButton();
			dialogYesNo.show();
			return true;
		}

		return false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is inflated only for a TableDetailActivity host. Elsewhere the search lookup
		// fails and the catch below absorbs it.
		if (mActivity instanceof TableDetailActivity) {
			inflater.inflate(R.menu.activity_table_detail, menu);
		}

		try {
			MenuItem item = menu.findItem(R.id.search);
			SearchView mSearch = (SearchView) item.getActionView();
			mSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					return false;
				}

				@Override
				public boolean onQueryTextChange(final String newText) {
					// Each change clears every pending callback and message on mHandler and
					// reposts the search after the delay, so only the last text typed within the
					// window is searched.
					if (TIME_SEARCH_DELAY == 0) {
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
					// Returning true marks the text change as handled.
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Move, split and split-food need the move permission and a specific bill number. When any of
	 * the three POS payment types is configured, the charge check runs first; its flags choose the
	 * follow-up: (true, false) move, (false, true) split and move, (false, false) split food.
	 * Merging needs its own permission. Move, merge and split are refused when the lock setting is
	 * on and isCurrentBillTemp is true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			((TableDetailActivity) mActivity).backOrderItem();
		} else if (item.getItemId() == R.id.add_token_order) {
			if (isSeletedNumber()) {
				showPopOrderToken();
			}
		} else if (item.getItemId() == R.id.add_custome_sale) {
			if (mCartBussiness.getSaleInfo() != null && !TextUtils.isEmpty(mCartBussiness.getSaleInfo().getRoom_Id())) {
				mCartBussiness.DialogRemoveVoucher(getString(R.string.valid_voucher2), new OnRemoveVoucher() {

					@Override
					public void onRemove() {
						if (isSeletedNumber()) {
							checkListIdExpand();
						}
					}
				});
			} else if (isSeletedNumber()) {
				checkListIdExpand();
			}
		} else if (item.getItemId() == R.id.pax_number) {
			showPaxNumberDialog();
		} else if (item.getItemId() == R.id.move_table) {

			if (mGlobalVariable.getSystemvar(mActivity).getLock_Move_Merger_After_Temp()
					&& mCartBussiness.isCurrentBillTemp()) {
				ToastUtil.makeText(mActivity, getString(R.string.err_lock_move_merger_after_temp));
				return false;
			}

			if (mGlobalVariable.getCurrentUser(mActivity).getPermissionMoveTable() == true) {
				if (mNumberBill == 0) {
					ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.select_number_before_move_table));
				} else if (mGlobalVariable.getSystemvar(mActivity).getPosConfig() != null
						&& (Utilities.isNotNull(mGlobalVariable.getSystemvar(mActivity).getPosConfig().getPaymentType1())
						|| Utilities.isNotNull(mGlobalVariable.getSystemvar(mActivity).getPosConfig().getPaymentType2())
						|| Utilities.isNotNull(mGlobalVariable.getSystemvar(mActivity).getPosConfig().getPaymentType3()))) {
					checkChargeResult4(true, false);
				} else {
					showMoveTableDialog();
				}

			} else {
				ToastUtil.makeText(mActivity, R.string.err_per_move_table);
			}
		} else if (item.getItemId() == R.id.group_table) {

			if (mGlobalVariable.getSystemvar(mActivity).getLock_Move_Merger_After_Temp()
					&& mCartBussiness.isCurrentBillTemp()) {
				ToastUtil.makeText(mActivity, getString(R.string.err_lock_move_merger_after_temp));
				return false;
			}

			if (mGlobalVariable.getCurrentUser(mActivity).getPermissionMergerTable()) {
				showMergerTableDialog();
			} else {
				ToastUtil.makeText(mActivity, R.string.err_per_merger_table);
			}
		} else if (item.getItemId() == R.id.split_shift_tablet) {
			if (mGlobalVariable.getCurrentUser(mActivity).getPermissionMoveTable() == true) {

				if (mGlobalVariable.getSystemvar(mActivity).getLock_Move_Merger_After_Temp()
						&& mCartBussiness.isCurrentBillTemp()) {
					ToastUtil.makeText(mActivity, getString(R.string.err_lock_move_merger_after_temp));
					return false;
				}

				// Splitting into another table needs saved history rows, since the split dialog is
				// built from mHistorySaleDetails.
				if (mHistorySaleDetails.isEmpty()) {
					ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.msg_valid_tach_va_chuyen));
					return false;
				}
				if (mNumberBill == 0) {
					ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.select_number_before_move_table));
				} else if (mGlobalVariable.getSystemvar(mActivity).getPosConfig() != null
						&& (Utilities.isNotNull(mGlobalVariable.getSystemvar(mActivity).getPosConfig().getPaymentType1())
						|| Utilities.isNotNull(mGlobalVariable.getSystemvar(mActivity).getPosConfig().getPaymentType2())
						|| Utilities.isNotNull(mGlobalVariable.getSystemvar(mActivity).getPosConfig().getPaymentType3()))) {
					checkChargeResult4(false, true);
				} else {
					showSplitTableDialog();
				}
			} else {
				ToastUtil.makeText(mActivity, R.string.err_per_move_table);
			}
		} else if (item.getItemId() == R.id.split_food) {
			if (mGlobalVariable.getCurrentUser(mActivity).getPermissionMoveTable() == true) {
				if (mNumberBill == 0) {
					ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.select_number_before_split_food));
				} else if (mGlobalVariable.getSystemvar(mActivity).getPosConfig() != null
						&& (Utilities.isNotNull(mGlobalVariable.getSystemvar(mActivity).getPosConfig().getPaymentType1())
						|| Utilities.isNotNull(mGlobalVariable.getSystemvar(mActivity).getPosConfig().getPaymentType2())
						|| Utilities.isNotNull(mGlobalVariable.getSystemvar(mActivity).getPosConfig().getPaymentType3()))) {
					checkChargeResult4(false, false);
				} else {
					showSplitFood();
				}
			} else {
				ToastUtil.makeText(mActivity, R.string.err_per_split_food);
			}
		} else if (item.getItemId() == R.id.vat) {
			DialogInputVatFragment inputVatFragment = DialogInputVatFragment.newInstance(mCartBussiness, new DialogInputVatFragment.OnSaveSaleDetail() {
				// After VAT is saved, the sale gets row state 2 and the activity saves it with
				// action 0, empty area and table, and bill -1.
				@Override
				public void onSaveSaleDetail() {
					mCartBussiness.getSaleInfo().setRowState(2);
					((TableDetailActivity) mActivity).setSale2(0,"","",-1);
				}
			});
			inputVatFragment.show(mActivity.getSupportFragmentManager(), TAG);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Without a configured id list, the custom sale dialog opens with the default id. Otherwise
	 * the user first picks one of the listed foods.
	 */
	private void checkListIdExpand() {
		String listExpand = mGlobalVariable.getSystemvar(mActivity).getList_Item_Id_Expand();
		if (TextUtils.isEmpty(listExpand)) {
			showCustomSaleDetail("000");
			return;
		}
		showSelectIdCustom(listExpand, ADD_CUSTOM_ITEM);
	}

	/**
	 * Splits on commas and keeps copies of the foods it finds, skipping unknown ids. Ids are not
	 * trimmed, so "A, B" looks up " B".
	 */
	private ArrayList<DmItemFood> getListCustomItem(String listId) {
		ArrayList<DmItemFood> mList = new ArrayList<>();
		try {
			String[] array = listId.split(",");
			for (int i = 0; i < array.length; i++) {
				String key = array[i];
				DmItemFood mItem = mGlobalVariable.getFoodById(key);
				if (mItem != null) {
					mList.add(new DmItemFood(mItem));
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return mList;
	}

	/**
	 * The clicked entry is matched back by title, so every food sharing that name triggers the
	 * action. An empty list still shows an empty popup after the toast.
	 */
	private void showSelectIdCustom(String listId, final int type) {
		final ArrayList<DmItemFood> mList = getListCustomItem(listId);
		if (mList.size() == 0) {
			ToastUtil.makeText(mActivity, "No custom item data!");
		}
		PopupMenu mPopupMenu = new PopupMenu(mActivity, toolbar, Gravity.RIGHT);
		for (int i = 0; i < mList.size(); i++) {
			DmItemFood mItem = mList.get(i);
			mPopupMenu.getMenu().add(0, i, i, mItem.getItemName());
		}
		mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {

				for (DmItemFood mItem : mList) {
					if (mItem.getItemName().equals(item.getTitle())) {
						if (type == ADD_CUSTOM_ITEM) {
							showCustomSaleDetail(mItem.getItemId());
						} else {
							createAndAddMixItem(mItem.getItemId());
						}

					}
				}
				return false;
			}
		});
		mPopupMenu.show();
	}

	/**
	 * Edits the sale's guest count through the dialog. Its close callback leaves the screen
	 * through backOrderItem, as the home icon does (the activity's onBackPressed does nothing).
	 */
	private void showPaxNumberDialog() {
		DialogPaxNumberFragment dialogPaxNumberFragment = DialogPaxNumberFragment.newInstance(mSaleInfo, new DialogPaxNumberFragment.OnCloseDialog() {
			@Override
			public void onCloseDialog() {
				((TableDetailActivity) mActivity).backOrderItem();
			}
		});
		dialogPaxNumberFragment.show(mActivity.getSupportFragmentManager(), TAG);
	}

	/**
	 * Adds items ordered through a token. Membership fields are copied from the token only when
	 * the sale has none. The folio key is replaced by the token's source id plus a fixed suffix
	 * only when the key's first dash-separated token equals the compared literal.
	 */
	private void showPopOrderToken() {
		new DialogTokenOrder(mActivity, mSaleInfo, mNumberBill, ((TableDetailActivity) mActivity).isMultiNumber()) {

			@Override
			public void setActionYes(OrderByTokenParser tokenInfo) {
				Log.i(TAG, "==============" + Utilities.getGson().toJson(tokenInfo));
				if (!Utilities.isNotNull(mSaleInfo.getMembership_Id())) {
					mSaleInfo.setMembership_Id(tokenInfo.getMembershipId());
					mSaleInfo.setMembership_Type_Id(tokenInfo.getMembershipTypeId());
					mSaleInfo.setMembership_Birthday(tokenInfo.getMembershipBirthday());
				}
				if (Utilities.isNotNull(tokenInfo.getSourceFbId())) {
					if (mSaleInfo.getPr_Key_Ht_Folio() != null) {
						StringTokenizer stringTokenizer = new StringTokenizer(mSaleInfo.getPr_Key_Ht_Folio(), "-");
						String key = stringTokenizer.nextToken();
						if (key.equals("00000000")) {
							mSaleInfo.setPr_Key_Ht_Folio(tokenInfo.getSourceFbId() + "-0000-0000-0000-000000000000");
						}
					}
				}

				// A row state of 0 is raised to 2 before the token's items go into the cart.
				if (mSaleInfo.getRowState() == 0) {
					mSaleInfo.setRowState(2);
				}

				mCartBussiness.addListOrderByToken(tokenInfo.getDatas());
				validPriceAndQuantity();
				dismiss();
			}

			@Override
			public void setActionNo() {
				dismiss();
			}
		}.show();
	}

	/**
	 * Makes the same test as validNumberBill with the opposite result, and shows a toast instead
	 * of a dialog.
	 */
	private boolean isSeletedNumber() {
		if (mNumberBill.intValue() == 0) {
			ToastUtil.makeText(mActivity, R.string.pls_select_bill_number);
			return false;
		}

		return true;
	}

	/**
	 * After the quantity is chosen, each combo component whose global food has customization
	 * options gets that food as its only candidate. Then the customization dialog opens over the
	 * component list and adds the combo with the flag true. With no such component, the combo is
	 * added at once with the flag false. Both paths refresh totals in the cart callback.
	 */
	private void showAddComboDialog(DmComboInfo dmCombo) {
		DialogAddComboFragment dialogFragment = DialogAddComboFragment.newInstance(dmCombo, mTableDetailActivity.getmCheckOffItemBussiness(), new DialogAddComboFragment.OnSaveCombo() {
			@Override
			public void onSaveAddCombo(DmComboInfo mDmCombo, double quantity) {
				// check combo have customize
				boolean checkComboNornalHaveCustom = false;
				for (ItemPackageInfo itemPackageInfo: mDmCombo.getListItem()) {
					DmItemFood dmItemFood = App.getInstance().getmGlobalVariable().getFoodById(itemPackageInfo.getItemId());
					if (dmItemFood != null && dmItemFood.getCustomizations() != null
							&& dmItemFood.getCustomizations().getLstItem_Options() != null
							&& dmItemFood.getCustomizations().getLstItem_Options().size() > 0) {
						itemPackageInfo.getDmItemFoods().clear();
						itemPackageInfo.getDmItemFoods().add(dmItemFood); // get food have customize
						checkComboNornalHaveCustom = true;
					}
				}
				android.util.Log.i(TAG, "checkComboNornalHaveCustom: " + checkComboNornalHaveCustom);
				if (checkComboNornalHaveCustom) {
					DialogCustomizationsComboNormalFragment dialogFragment = DialogCustomizationsComboNormalFragment.newInstance(mDmTable, mDmCombo.getListItem(), mTableDetailActivity.getmCheckOffItemBussiness(), new DialogCustomizationsComboNormalFragment.OnSaveSaleDetail() {
						@Override
						public void onSaveSaleDetail(ArrayList<DmItemFood> listItem, int updateNumber) {
							for (ItemPackageInfo itemPackageInfo: mDmCombo.getListItem()){
							}
							mCartBussiness.checkAddComboToCart(mDmCombo, quantity, mTableDetailActivity.getmCheckOffItemBussiness(), true,
									() -> validPriceAndQuantity());
						}
					});
					dialogFragment.show(mActivity.getSupportFragmentManager(), TAG);
				} else {
					mCartBussiness.checkAddComboToCart(mDmCombo, quantity, mTableDetailActivity.getmCheckOffItemBussiness(), false,
							() -> validPriceAndQuantity());
				}
			}
		});
		dialogFragment.show(mActivity.getSupportFragmentManager(), TAG);
	}

	private void showSpecialComboDialog(Package2 mDetail) {
		DialogSpecialComboFragment dialogFragment = DialogSpecialComboFragment.newInstance(new DialogSpecialComboFragment.OnAddSpecialCombo() {
			@Override
			public void OnAddSpecial(Package2 mDetail, double quantity) {
				Log.i(TAG, "ADD SPECIAL COMBO====" + Utilities.getGson().toJson(mDetail));
				// The dialog works on its own copy, so reopening starts from zero; the reset once
				// it is added, and on a refresh, clears only that copy.
				mCartBussiness.checkAddSpecialComboToCart(mDetail, quantity, mTableDetailActivity.getmCheckOffItemBussiness(), () -> {
					// reset quantity
					mDetail.resetQuantity();
					validPriceAndQuantity();
				});
			}

			@Override
			public void OnRefresh(Package2 mDetailOrg) {
				mDetailOrg.resetQuantity();
			}
		}, mDetail, mTableDetailActivity.getmCheckOffItemBussiness());
		dialogFragment.show(mActivity.getSupportFragmentManager(), TAG);
	}

	/**
	 * The dialog returns a finished sale detail, which goes straight into the cart.
	 */
	private void showCustomSaleDetail(String itemId) {
		DialogAddCustomeSaleFragment dialogFragment = DialogAddCustomeSaleFragment.newInstance(new DialogAddCustomeSaleFragment.OnAddCustomeSale() {
			@Override
			public void onAddCutomeSale(DmSaleDetail mSaleDetail) {
				Log.i(TAG, "ADD_CUSTOM_SALE=====" + Utilities.getGson().toJson(mSaleDetail));
				mCartBussiness.addCustomSaleDetail(mSaleDetail);
				validPriceAndQuantity();
			}
		}, itemId);
		dialogFragment.show(mActivity.getSupportFragmentManager(), TAG);
	}

	/**
	 * Prefixes the label with the table name in parentheses, so mDmTable must be set.
	 */
	private void setTitle(String title) {
		mCategoryLabel.setText("(" + mDmTable.getTableName() + ") " + title);
	}

	/**
	 * An empty query rebuilds the default grid: fresh copies of foods that are neither sub nor
	 * eat-with, then combos and special packages. Otherwise the text is converted by
	 * Utilities.convert and lowercased, then matched against a food's name, id and generated short
	 * name, a combo's package id, and a special package's name, id and short name. Eat-with foods
	 * are not filtered out on this path. Both paths end in initTypeBuffet, which may remove
	 * entries.
	 */
	public void getSearch(String query) {
		Log.d(TAG, "Query Search " + query + " " + mItemAdapter + " " + mRecyclerView);
		if (mItemAdapter == null)
			return;
		mDatasResult.clear();
		if ("".equals(query)) {
			for (DmItemFood item : mDatas) {
				if (item.getIsSub() != 1.0 && item.getIsEatWith() != 1) {
					Log.e(TAG, "item name: " + item.getItemName() + " | price: " + item.getItemPrice());
					mDatasResult.add(new DmItemFood(item, true));
				}
			}
			mDatasResult.addAll(mComboInfo);
			mDatasResult.addAll(mComboSpecial);
			mItemAdapter.notifyDataSetChanged();
			initTypeBuffet();
			return;
		}
		for (DmItemFood fi : mDatas) {
			if (fi.getIsSub() == 1.0) {
				continue;
			}
			String itemName = Utilities.convert(fi.getItemName()).toLowerCase();
			String itemId = Utilities.convert(fi.getItemId()).toLowerCase();
			String shortcut = Utilities.genShortName(fi.getItemName()).toLowerCase();
			query = Utilities.convert(query).toLowerCase();

			if (itemName.contains(query) || itemId.contains(query) || shortcut.contains(query)) {
				mDatasResult.add(fi);
			}
		}
		for (DmComboInfo fi : mComboInfo) {
			String itemName = Utilities.convert(fi.getPackageId()).toLowerCase();
			query = Utilities.convert(query).toLowerCase();

			if (itemName.contains(query)) {
				mDatasResult.add(fi);
			}
		}
		for (Package2 fi : mComboSpecial) {
			String itemName = Utilities.convert(fi.getmPackage2_Name()).toLowerCase();
			String packageId = Utilities.convert(fi.getmPackage2_Id()).toLowerCase();
			String shortcut = Utilities.genShortName(fi.getmPackage2_Name()).toLowerCase();
			query = Utilities.convert(query).toLowerCase();
			if (itemName.contains(query) || packageId.contains(query) || shortcut.contains(query)) {
				mDatasResult.add(fi);
			}
		}

		mItemAdapter.notifyDataSetChanged();
		initTypeBuffet();
	}

	/**
	 * Runs only on buffet-type systems. The exclusion list comes from the last saved row that
	 * carries one, or from pending rows when nothing is saved. When one is found, the grid is
	 * filtered at once. Otherwise, half a second later, a dialog that can't be cancelled lists
	 * every food that has an exclusion list.
	 */
	private void initTypeBuffet() {
		if (mGlobalVariable.getSystemvar(getContext()).getIs_Type_Buffet()) {
			String idExclude = "";
			if (mHistorySaleDetails.size() > 0) {
				for (DmSaleDetail mSaleDetail : mHistorySaleDetails) {
					if (!TextUtils.isEmpty(mSaleDetail.getItem_id_exclude())) {
						idExclude = mSaleDetail.getItem_id_exclude();
					}
				}
			} else {
				for (DmSaleDetail mSaleDetail : mPendingDetails) {
					if (!TextUtils.isEmpty(mSaleDetail.getItem_id_exclude())) {
						idExclude = mSaleDetail.getItem_id_exclude();
					}
				}
			}
			if (!TextUtils.isEmpty(idExclude)) {
				selectExcludeBuffet(idExclude);
			} else {
				ArrayList<BuffetChoiceModel> listItemHaveExclude = new ArrayList<>();
				for (DmItemFood dmItem : mDatas) {
					if (!TextUtils.isEmpty(dmItem.getItem_id_exclude())) {
						listItemHaveExclude.add(new BuffetChoiceModel(dmItem.getItemName(), false, dmItem.getItemPrice()));
					}
				}
				new Handler().postDelayed(() -> {
					if (mBuffetDialog != null && mBuffetDialog.isShowing()) return;
					DialogBuffet mDialogBuffet = new DialogBuffet(getContext()) {
						@Override
						public String getHeader() {
							return getString(R.string.chon_buffe);
						}

						@Override
						public ArrayList<BuffetChoiceModel> getItem() {
							return listItemHaveExclude;
						}

						@Override
						public void callback(String itemName, int quantity) {
							// The buffet choice is added like a tapped item, with a null anchor
							// view and the chosen quantity as default. The grid is then filtered
							// by that food's own exclusion list.
							if (validNumberBill()) return;
							Object itemFood = getItemFoodByName(itemName);
							if (itemFood instanceof DmItemFood) {
								((DmItemFood) itemFood).setQuantityDefault(quantity);
							}
							apiGetPriceTimeFrame2(itemFood, null);
							selectExcludeBuffet(getItemFoodByName(itemName).getItem_id_exclude());
							dismiss();
						}

						@Override
						public void onClick(View v) {

						}
					};
					mDialogBuffet.show();
					mDialogBuffet.setCanceledOnTouchOutside(false);
					mDialogBuffet.setCancelable(false);
					mBuffetDialog = mDialogBuffet;
				}, 500);

			}
		}
	}

	/**
	 * Makes two passes over mDatasResult. The first removes foods whose id is in the comma list;
	 * the second removes every food that has an exclusion list itself. Combos and special packages
	 * are always kept. Example: exclusion "A,B" and grid [A, C, D with its own list, combo] give
	 * [C, combo].
	 */
	private void selectExcludeBuffet(String item_id_exclude) {
		if (item_id_exclude != null) {
			List<String> listOtherChoiceId = new ArrayList<>(Arrays.asList(item_id_exclude.split(",")));
			Iterator<Object> mIterator = mDatasResult.iterator();
			while (mIterator.hasNext()) {

				Object item = mIterator.next();

				for (String itemId : listOtherChoiceId) {

					if (item instanceof Package2) {
						android.util.Log.i(TAG, "Package2: ");
					}
					if (item instanceof DmComboInfo) {
						android.util.Log.i(TAG, "DmComboInfo: ");
						continue;
					}
					if (item instanceof DmItemFood) {
						android.util.Log.i(TAG, "DmItemFood: ");
						DmItemFood itemFood = (DmItemFood) item;
						if (itemFood.getItemId().equals(itemId)) {
							mIterator.remove();
						}
					}

				}
			}

			Iterator<Object> mIterator1 = mDatasResult.iterator();
			while (mIterator1.hasNext()) {
				Object item = mIterator1.next();
				if (item instanceof Package2) {
					android.util.Log.i(TAG, "Package2: ");
					continue;
				}
				if (item instanceof DmComboInfo) {
					android.util.Log.i(TAG, "DmComboInfo: ");
					continue;
				}
				if (item instanceof DmItemFood) {
					android.util.Log.i(TAG, "DmItemFood: ");
					DmItemFood itemFood = (DmItemFood) item;
					if (!TextUtils.isEmpty(itemFood.getItem_id_exclude())) {
						mIterator1.remove();
					}
				}
			}
		}
		mItemAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns the mDatas entry itself, not a copy, so setQuantityDefault in the buffet callback
	 * changes that entry. The first exact name match wins.
	 */
	private DmItemFood getItemFoodByName(String itemName) {
		for (DmItemFood item : mDatas) {
			if (item.getItemName().equals(itemName)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * First link of the loading chain. A failure continues with null, so loading goes on.
	 */
	private void apiGetPriceTimeFrameContent() {
		WSRestFull wsRestFull = new WSRestFull(mActivity);
		wsRestFull.GetPriceTimeFrameContent(
				dmPriceTimeFrameContent -> loadPriceTimeFrameContent(dmPriceTimeFrameContent),
				error -> loadPriceTimeFrameContent(null));
	}

	/**
	 * A null result keeps any content from an earlier load.
	 */
	private void loadPriceTimeFrameContent(DmPriceTimeFrameContent dmPriceTimeFrameContent) {
		if (dmPriceTimeFrameContent != null) {
			this.dmPriceTimeFrameContent = dmPriceTimeFrameContent;
		}
		apiEmptyFood();
	}

	/**
	 * Loads the out-of-stock list into the activity's check-off object when it is non-empty.
	 * Success, error and a thrown exception all end in loadData.
	 */
	private void apiEmptyFood() {
		try {
			WSRestFull wsRestFull = new WSRestFull(mActivity);
			wsRestFull.getListItemOOS(
					s -> {
						Log.i(TAG, "========>getListItemOOS "+s);
						if (!TextUtils.isEmpty(s)) {
							mTableDetailActivity.getmCheckOffItemBussiness().initDataEmpty(s);
						}
						loadData();
					},
					error -> loadData());
		}catch (Exception e){
			loadData();
		}
	}

	/**
	 * Works on the global food objects in place, so prices and flags are rewritten on every load.
	 * The define price and its flag are reset first, so each food first takes its TA price for the
	 * table id "TA", else its original price, before define prices apply.
	 */
	protected void loadData() {
		mDatas.clear();
		for (DmItemFood item : mGlobalVariable.getListFood()) {
			item.setHaveDefinePrice(false);
			item.setDmDefinePrice(null);
			if (mDmTable.getTableId().equals("TA") && !item.getHaveDefinePrice()) {
				item.setItemPrice(item.getTaPrice());
			} else {
				item.setItemPrice(item.getPriceOrg());
			}
			if (mGlobalVariable.getListDefinePrice() != null && mGlobalVariable.getListDefinePrice().size() > 0) {
				// Only the first matching define price per item applies, because the flag is set
				// on the first match. An entry with an area applies only to tables in that area
				// and uses its OTS price; an entry without an area uses the TA or OTS price by
				// table. Prices of 0 or null keep the current price. Example: item X at 50 with
				// [general X, OTS 45], then [area A X, OTS 40], on a non-TA table in area A, gives
				// 45.
				for (DmDefinePrice mDefinePrice : mGlobalVariable.getListDefinePrice()) {
					// neu mang areaId ko empty
					if (!TextUtils.isEmpty(mDefinePrice.getAreaId())) {
						// neu areaId do cua bàn == Areaid trong mang AreaId
						if (mDmTable.getAreaId().equals(mDefinePrice.getAreaId())
								&& item.getItemId().equals(mDefinePrice.getItemId())
								&& !item.getHaveDefinePrice()) {
							item.setDmDefinePrice(mDefinePrice);
							item.setHaveDefinePrice(true);
							if (mDefinePrice.getOtsPrice() != null && mDefinePrice.getOtsPrice() > 0) {
								item.setItemPrice(mDefinePrice.getOtsPrice());
							}
						}
						// neu areaId empty
					} else {
						if (item.getItemId().equals(mDefinePrice.getItemId()) && !item.getHaveDefinePrice()) {
							item.setDmDefinePrice(mDefinePrice);
							item.setHaveDefinePrice(true);
							if (mDmTable.getTableId().equals("TA")) {
								if (mDefinePrice.getTaPrice() != null && mDefinePrice.getTaPrice() > 0) {
									item.setItemPrice(mDefinePrice.getTaPrice());
								}
							} else {
								if (mDefinePrice.getOtsPrice() != null && mDefinePrice.getOtsPrice() > 0) {
									item.setItemPrice(mDefinePrice.getOtsPrice());
								}
							}
						}
					}
				}
			}
		}
		// mDatas gets copies of non-eat-with foods whose item type is a visible category.
		for (DmItemFood fi : mGlobalVariable.getListFood()) {
			if (fi.getIsEatWith() == 0
					&& removeItemNotInCategory(fi.getItemTypeId())) {
				mDatas.add(new DmItemFood(fi, true));
			}
		}
		// In parent-sub mode, sub foods are removed from the grid source.
		if (mGlobalVariable.getSystemvar(mActivity).getUse_Parent_Sub()) {
			for (DmItemFood dmItem : mGlobalVariable.getListFood()) {
				if (dmItem.getIsSub() == 1.0) {
					mDatas.remove(dmItem);
				}
			}

		}
		mComboInfo.clear();
		mComboInfo.addAll(mGlobalVariable.getListCombo());

		mComboSpecial.clear();
		for (Package2 combo : mGlobalVariable.getListPackage2()) {
			Log.i(TAG, "==========> Add : " + combo.getmPackage2_Id() + "/" + combo.validTime());
			// Special packages join only while validTime holds.
			if (combo.validTime())
				mComboSpecial.add(combo);
		}

		Log.i(TAG, "==========> check tableId : " + mDmTable.getTableId());

		// Off flags are set on the grid copies so the adapter can mark out-of-stock foods.
		for (DmItemFood item : mDatas) {
			if (mTableDetailActivity.getmCheckOffItemBussiness() != null) {
				item.setEmptyFood(mTableDetailActivity.getmCheckOffItemBussiness().isItemOff(item.getItemId()));
			}
		}

		// Price-by-time flags are cleared on every global food and then set on both lists, so the
		// global entries that getAllFoodById copies from carry the flag too.
		for (DmItemFood item : mGlobalVariable.getListFood()) {
			item.setPriceByTime(false);
		}
		if (dmPriceTimeFrameContent != null) {
			// Either every item is flagged, or only those whose id or item type id appears in the
			// comma lists. Example: item ids "F1,F2" and type ids "T3" flag F1, F2 and every food
			// of type T3.
			if (dmPriceTimeFrameContent.getIsAllItem()) {
				for (DmItemFood item : mDatas) {
					item.setPriceByTime(true);
				}
				for (DmItemFood item : mGlobalVariable.getListFood()) {
					item.setPriceByTime(true);
				}
			} else {
				if (!TextUtils.isEmpty(dmPriceTimeFrameContent.getItemId())) {
					List<String> listItemId = new ArrayList<>(Arrays.asList(dmPriceTimeFrameContent.getItemId().split(",")));
					for (DmItemFood item : mDatas) {
						for (String itemId : listItemId) {
							if (item.getItemId().equals(itemId)) {
								item.setPriceByTime(true);
							}
						}
					}
					for (DmItemFood item : mGlobalVariable.getListFood()) {
						for (String itemId : listItemId) {
							if (item.getItemId().equals(itemId)) {
								item.setPriceByTime(true);
							}
						}
					}
				}
				if (!TextUtils.isEmpty(dmPriceTimeFrameContent.getItemTypeId())) {
					List<String> listItemTypeId = new ArrayList<>(Arrays.asList(dmPriceTimeFrameContent.getItemTypeId().split(",")));
					for (DmItemFood item : mDatas) {
						for (String itemId : listItemTypeId) {
							if (item.getItemTypeId().equals(itemId)) {
								item.setPriceByTime(true);
							}
						}
					}
					for (DmItemFood item : mGlobalVariable.getListFood()) {
						for (String itemId : listItemTypeId) {
							if (item.getItemTypeId().equals(itemId)) {
								item.setPriceByTime(true);
							}
						}
					}
				}
			}
		}
		// Publishes the rebuilt data to the grid through the default search.
		getSearch("");
	}

	/**
	 * Rebuilds the category list from the visible global categories. The all pseudo-category goes
	 * first, combo and special combo last, and the label resets to the all title.
	 */
	private void initDataCategory() {
		if (mListCategory == null) {
			mListCategory = new ArrayList<>();
		}

		mListCategory.clear();
		for (DmFoodCategory category : mGlobalVariable.getListFoodCategory()) {
			Log.i(TAG, category.getItemTypeName() + "/" + category.getIsShow());
			if (category.getIsShow()) {
				mListCategory.add(category);
			}
		}
		DmFoodCategory categoryAll = new DmFoodCategory(CATEGORY_ALL, getResources().getString(R.string.tat_ca).toUpperCase());
		DmFoodCategory categoryCombo = new DmFoodCategory(COMBO, getResources().getString(R.string.combo).toUpperCase());
		DmFoodCategory categorySpecialCombo = new DmFoodCategory(SPECIAL_COMBO,
				getResources().getString(R.string.special_combo).toUpperCase());
		mListCategory.add(0, categoryAll);
		mListCategory.add(categoryCombo);
		mListCategory.add(categorySpecialCombo);
		setTitle(categoryAll.getItemTypeName());
	}

	/**
	 * The choice is resolved by title through getCategoryByName, so categories sharing a name
	 * resolve to the first one.
	 */
	private void popupSelectCategory() {
		PopupMenu mPopupMenu = new PopupMenu(mActivity, mLayoutCategory, Gravity.TOP);
		for (int i = 0; i < mListCategory.size(); i++) {
			DmFoodCategory category = mListCategory.get(i);
			if (category.getIsShow()) {
				mPopupMenu.getMenu().add(0, i, i, category.getItemTypeName());
			}
		}
		mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				DmFoodCategory category = getCategoryByName(item.getTitle().toString());
				filterListItemByCategory(category);
				setTitle(category.getItemTypeName());
				return false;
			}
		});
		mPopupMenu.show();
	}

	private DmFoodCategory getCategoryByName(String categoryName) {
		for (int i = 0; i < mListCategory.size(); i++) {
			if (mListCategory.get(i).getItemTypeName().equals(categoryName)) {
				return mListCategory.get(i);
			}
		}
		return null;
	}

	/**
	 * Returns true when the type belongs to a visible global category; loadData keeps foods on
	 * true.
	 */
	private boolean removeItemNotInCategory(String itemTypeId) {
		Log.e(TAG, "removeItemNotInCategory");
		for (DmFoodCategory category : mGlobalVariable.getListFoodCategory()) {
			if (category.getIsShow() && itemTypeId.equals(category.getItemTypeId())) {
				return true;
			}

		}
		return false;
	}

	/**
	 * Makes the same test against mListCategory, used by the all filter.
	 */
	private boolean isInListCategoryNeedShow(String itemTypeId) {
		Log.e(TAG, "isInListCategoryNeedShow");
		for (DmFoodCategory category : mListCategory) {
			if (category.getIsShow() && itemTypeId.equals(category.getItemTypeId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * "All" shows the foods in visible categories that are neither sub nor eat-with, plus every
	 * combo and special package. The combo pseudo-categories show only their own lists. A real
	 * category compares converted, lowercased type ids; an empty category id shows all non-sub,
	 * non-eat-with foods without the type check.
	 */
	private void filterListItemByCategory(DmFoodCategory category) {
		if (mItemAdapter == null) {
			return;
		}
		mDatasResult.clear();
		if (category.getItemTypeId().equals(CATEGORY_ALL)) {
			for (DmItemFood fi : mDatas) {
				if (isInListCategoryNeedShow(fi.getItemTypeId()) && fi.getIsSub() != 1.0
						&& fi.getIsEatWith() != 1) {
					mDatasResult.add(fi);
				}
			}
			mDatasResult.addAll(mComboInfo);
			mDatasResult.addAll(mComboSpecial);
		} else if(category.getItemTypeId().equals(COMBO)){
			mDatasResult.addAll(mComboInfo);
		} else if(category.getItemTypeId().equals(SPECIAL_COMBO)){
			mDatasResult.addAll(mComboSpecial);
		} else {
			for (DmItemFood fi : mDatas) {
				String itemCategory = Utilities.convert(fi.getItemTypeId()).toLowerCase();
				String itemTypeId = Utilities.convert(category.getItemTypeId()).toLowerCase();

				Log.d(TAG, "FILTER " + itemCategory + "/ " + itemTypeId);
				if ("".equals(itemTypeId)) {
					if (fi.getIsSub() != 1.0 && fi.getIsEatWith() != 1) {
						mDatasResult.add(fi);
					}
				} else {
					if (itemCategory.equals(itemTypeId) && fi.getIsSub() != 1.0
							&& fi.getIsEatWith() != 1) {
						mDatasResult.add(fi);
					}
				}

			}
		}

		mItemAdapter.notifyDataSetChanged();
		initTypeBuffet();
	}

	/**
	 * Menu ids are the absolute bill numbers. "All" uses id 0 and appears only when there is more
	 * than one bill. The "+" entry takes the last listed number plus one as its id, or 2 when the
	 * list is empty. Example: bills [1, 2, 3] give all(0), 1, 2, 3 and +(4).
	 */
	private void showNumberBill() {
		final PopupMenu popup = new PopupMenu(mActivity, mActionNumberBill, 8388615);
		if (mListNumberBill.size() > 1) {
			popup.getMenu().add(0, 0, 0, mActivity.getString(R.string.tat_ca));
		}
		for (Integer billNumber : mListNumberBill) {
			int billId = billNumber;
			if (billId < 0) {
				billId = -billId;
			}
			popup.getMenu().add(0, billId, billId, String.valueOf(billNumber));
		}
		int size = mListNumberBill.size();
		if (size > 0) {
			int max = mListNumberBill.get(size - 1);
			int newId = max + 1;

			popup.getMenu().add(0, newId, newId, "+");
		} else {
			popup.getMenu().add(0, 2, 2, "+");
		}

		/* Click vao button */
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				Log.d(TAG, item.getItemId() + "/ " + item.getTitle());
				// Switching is blocked while the cart holds unsaved changes. The choice is
				// recognised by title, and "+" opens the add dialog, which sets the number itself.
				if (mCartBussiness.isSaleDetailsChanged()) {
					DialogYesNo dialogYesNo = DialogYesNo.newInstance(mActivity, null, mActivity.getResources().getString(R.string.error_complete_order_before_change_bill_number));
					dialogYesNo.setOneButton();
					dialogYesNo.show();
				} else {
					if (item.getTitle().toString().equalsIgnoreCase(mActivity.getString(R.string.tat_ca))) {
						mNumberBill = 0;
					} else if (item.getTitle().toString().equalsIgnoreCase("+")) {
						showPopupAddBillNumber();
					} else {
						mNumberBill = item.getItemId();
					}
				}
				// Runs on every click, blocked ones included, pushing the current number to the
				// label, the totals and the cart.
				notifyChangeNumber();
				mCartBussiness.setCurrentBillNumber(mNumberBill);

				return false;
			}
		});
		popup.show();
	}

	/**
	 * Shows the "all" text for 0 and the number otherwise, and recomputes the totals for that
	 * bill.
	 */
	public void notifyChangeNumber() {
		Log.i(TAG, "======NOTIFY_CHANGE_NUMBER===============");
		if (mNumberBill == 0) {
			mActionNumberBill.setText(R.string.tat_ca);
		} else {
			mActionNumberBill.setText(String.valueOf(mNumberBill));
		}
		validPriceAndQuantity();
	}

	/**
	 * The chosen number is appended to the list and map taken from the activity in newInstance,
	 * and becomes the current bill.
	 */
	private void showPopupAddBillNumber() {
		new DialogAddNumberBill(mActivity, mListNumberBill) {

			@Override
			public void setActionYes(int number) {
				dismiss();
				mNumberBill = number;
				mListNumberBill.add(number);
				mMapBill.put(number, number);
				notifyChangeNumber();
				mCartBussiness.setCurrentBillNumber(mNumberBill);
			}

			@Override
			public void setActionNo() {
				dismiss();
			}
		}.show();
	}

	private void showMoveTableDialog() {
		moveTable = DialogMoveTableFragment.newInstance(new DialogMoveTableFragment.MoveTableInterface() {
			@Override
			public void onMovingTable(DmTable dmTableToMove, int numberToMove, int type) {
				Log.i(TAG, "=====NumberMoveTo====" + numberToMove);
				if (type == 1) {
					mSaleInfo.setMove(true);
					if (mSaleInfo.getRowState() != 1) {
						mSaleInfo.setRowState(2);
					}
				}
				areaIdPrint = dmTableToMove.getAreaId();
				tableIdPrint = dmTableToMove.getTableId();
				((TableDetailActivity) mActivity).setTableIdPrint(tableIdPrint, areaIdPrint);
				((TableDetailActivity) mActivity).setSale2(3, dmTableToMove.getAreaId(), dmTableToMove.getTableId(), numberToMove);
			}
		}, mDmTable, mSaleInfo.getDinner_Table_Id(),1);
		moveTable.show(mActivity.getSupportFragmentManager(), TAG);
	}

	/**
	 * The split dialog gets the bill list, the current bill and the history. The rows and bill it
	 * returns go on to the move dialog.
	 */
	private void showSplitTableDialog() {
		spilitTable = DialogSpilitFragment.newInstance(new DialogSpilitFragment.SpilitInterface() {
			@Override
			public void onSpilitTable(ArrayList<DmSaleDetail> mDatas, int numberBill) {
				showSpilitAndMoveTableDialog(mDatas, numberBill);
			}
		}, mListNumberBill, mNumberBill, mHistorySaleDetails);
		spilitTable.show(mActivity.getSupportFragmentManager(), TAG);
	}

	/**
	 * Splits without moving: the chosen bill becomes current, and the rows are saved with action
	 * 0, no target table and -1 as the move bill.
	 */
	private void showSplitFood() {
		spilitTable = DialogSpilitFragment.newInstance(new DialogSpilitFragment.SpilitInterface() {
			@Override
			public void onSpilitTable(ArrayList<DmSaleDetail> mDatas, int numberBill) {
				mNumberBill = numberBill;
				setSale2(0,mDatas,null,null,-1);
			}
		}, mListNumberBill, mNumberBill, mHistorySaleDetails);
		spilitTable.show(mActivity.getSupportFragmentManager(), TAG);
	}

	/**
	 * On confirm, the split's bill becomes current and only the split rows are saved with action 3
	 * to the target table and bill.
	 */
	private void showSpilitAndMoveTableDialog(final ArrayList<DmSaleDetail> mDatasSpilit, final int numberBill) {
		moveTable = DialogMoveTableFragment.newInstance(new DialogMoveTableFragment.MoveTableInterface() {
			@Override
			public void onMovingTable(DmTable dmTableToMove, int numberToMove, int type) {
				Log.i(TAG, "=====NumberMoveTo====" + numberToMove);
				if (type == 1) {
					mSaleInfo.setMove(true);
					if (mSaleInfo.getRowState() != 1) {
						mSaleInfo.setRowState(2);
					}
				}

				areaIdPrint = dmTableToMove.getAreaId();
				tableIdPrint = dmTableToMove.getTableId();
				mNumberBill = numberBill;

				setSale2(3, mDatasSpilit, dmTableToMove.getAreaId(), dmTableToMove.getTableId(), numberToMove);
			}
		}, mDmTable, mSaleInfo.getDinner_Table_Id(),numberBill);
		moveTable.show(mActivity.getSupportFragmentManager(), TAG);
	}

	/**
	 * After a merge, the activity saves the sale with action 0 and no target.
	 */
	private void showMergerTableDialog() {
		DialogMergerTableFragment dialog = DialogMergerTableFragment.newInstance(new DialogMergerTableFragment.MergerTableInterface() {
			@Override
			public void onMergerTable() {
				((TableDetailActivity) mActivity).setSale2(0, "", "", -1);
			}
		}, mDmTable, mSaleInfo.getDinner_Table_Id());
		dialog.show(mActivity.getSupportFragmentManager(), TAG);
	}

	/**
	 * Asks the server about charges on the sale before a move or split. An empty payment method
	 * lets the action proceed. "ERROR" gives a connection toast, and any other value gives a toast
	 * naming the method. A null response or a request error falls back to checkChargeResult3.
	 */
	private void checkChargeResult4(final boolean isMoveTable, final boolean isSpilitAndMoveTable) {

		final WSRestFull mWSRestFull = new WSRestFull(mActivity);
		dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
		mWSRestFull.chargeCheckResultV4(String.valueOf(mSaleInfo.getPr_Key()),
				new Response.Listener<ChargeCheckResult4>() {
					@Override
					public void onResponse(ChargeCheckResult4 response) {
						dialog.dismiss();
						if (response == null) {
							checkChargeResult3(isMoveTable, isSpilitAndMoveTable);
						} else {
							if (TextUtils.isEmpty(response.getPaymentMethod())) {
								if (isMoveTable == true) {
									showMoveTableDialog();
								} else if (isSpilitAndMoveTable == true) {
									showSplitTableDialog();
								} else {
									showSplitFood();
								}
							} else {
								if ("ERROR".equals(response.getPaymentMethod())) {
									ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.content_erorconnect));
								} else {
									String mess = mActivity.getResources().getString(R.string.error_check_charge_result_3).replace("#method", response.getPaymentMethod());
									ToastUtil.makeText(mActivity, mess);
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "Error CheckchargeResultV4 " + error.getMessage());
						dialog.dismiss();
						checkChargeResult3(isMoveTable, isSpilitAndMoveTable);
					}
				});
	}

	/**
	 * Makes the same decision on a raw string. A response that is exactly two double-quote
	 * characters lets the action proceed. A request error here ends with a connection toast and no
	 * further fallback.
	 */
	private void checkChargeResult3(final boolean isMoveTable, final boolean isSpilitAndMoveTable) {

		final WSRestFull mWSRestFull = new WSRestFull(mActivity);
		dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
		mWSRestFull.chargeCheckResultV3(String.valueOf(mSaleInfo.getPr_Key()),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dialog.dismiss();
						if ("\"\"".equals(response)) {
							if (isMoveTable == true) {
								showMoveTableDialog();
							} else if (isSpilitAndMoveTable == true) {
								showSplitTableDialog();
							} else {
								showSplitFood();
							}
						} else {
							if ("ERROR".equals(response)) {
								ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.content_erorconnect));
							} else {
								String mess = mActivity.getResources().getString(R.string.error_check_charge_result_3).replace("#method", response);
								ToastUtil.makeText(mActivity, mess);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						dialog.dismiss();
						ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.content_erorconnect));
					}
				});
	}

	/**
	 * Sends the rows through WSRestFull.setSale2. totalSplit ends equal to the row count. Bill 0
	 * is sent as -1, and the sale's row state is set to 2 first. The activity supplies the action
	 * type, the multi-number flag and the session id. A request error closes the progress
	 * dialog, says so and logs.
	 */
	private void setSale2(final int action,
	                      final ArrayList<DmSaleDetail> mDatasSpilit,
	                      final String areaId, final String tableId,
	                      final int numberMoveTo) {

		ArrayList<DmSaleDetail> mDatasSave = new ArrayList<>();
		mDatasSave.addAll(mDatasSpilit);

		int totalSplit = 0;
		for (int i = 0; i < mDatasSave.size(); i++) {
			totalSplit++;
		}

		final WSRestFull mWSRestFull = new WSRestFull(mActivity);

		dialog = CustomProgressDialog.show(mActivity, "",
				getString(R.string.loading), true, true);

		int numberOfBill = mNumberBill;
		if (numberOfBill == 0) {
			numberOfBill = -1;
		}
		Log.i(TAG, "=========SET_SALE==============" + numberOfBill + "/" + mNumberBill);

		mSaleInfo.setRowState(2);
		mWSRestFull.setSale2(mSaleInfo, mDatasSave, null, mActivity,
				totalSplit,
				mDatasSave.size(),
				((TableDetailActivity) mActivity).getSaleActionType(action),
				numberOfBill,
				mDmTable.getTableId(),
				tableIdPrint,
				areaIdPrint,
				areaId,
				tableId,
				numberMoveTo,
				((TableDetailActivity) mActivity).isMultiNumber(), 0,
				((TableDetailActivity) mActivity).sessionID,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
						Log.d(TAG, "Response " + response);
						onSetSaleSpilitSuccess(action, response);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
						ToastUtil.makeText(mActivity, getString(R.string.error_network2));
						Log.d(TAG, "error " + error.getMessage());

					}
				});
	}

	/**
	 * Parses the reply into SetSaleResult2; an unparseable or empty reply gives a toast. A false
	 * result shows the server message, or a default, in a one-button dialog; it is stored in the
	 * error field because the anonymous dialog reads it from there. On success the cart reloads
	 * with the returned details, and the tablet or phone table list opens.
	 */
	private void onSetSaleSpilitSuccess(final int action, String result) {

		SetSaleResult2 mResult = new Gson().fromJson(result, SetSaleResult2.class);

		if (mResult == null) {
			ToastUtil.makeText(mActivity, "Set Sale reponse not correct!");
			return;
		}

		if (mResult.getResult() == false) {

			error = getString(R.string.closetable_error);
			if (!TextUtils.isEmpty(mResult.getMessage())) {
				error = mResult.getMessage();
			}

			DialogYesNo dialogYesNo = new DialogYesNo(mActivity) {

				@Override
				public void setActionYes() {
					dismiss();
				}

				@Override
				public void setActionNo() {
					dismiss();
				}

				@Override
				public String getMessage() {
					return error;
				}

				@Override
				public String getHeader() {
					return null;
				}
			};
			dialogYesNo.setOneButton();
			dialogYesNo.show();

		} else {

			mCartBussiness.reloadSaleDetails(mResult.getSaleDetails());

			if (mResult != null && mResult != null) {

				if (App.getInstance().isTablet()) {

					startActivity(new Intent(mActivity, TableListTabletActivity.class));

				} else {
					startActivity(new Intent(mActivity, TableListActivity.class));

				}
			}

		}
	}

	/**
	 * The factory this code relies on: the constructor sets nothing, while onCreate, loadData and
	 * the click handlers use the table, sale, cart and activity set here. The print ids start as
	 * the table's own.
	 */
	public static OrderItemFragment newInstance(TableDetailActivity act, DmTable mTable, GetSaleResponseParser
			getSale) {
		OrderItemFragment f = new OrderItemFragment();
		f.mDmTable = mTable;
		f.mSaleInfo = getSale.getSale();
		f.areaIdPrint = f.mDmTable.getAreaId();
		f.tableIdPrint = f.mDmTable.getTableId();
		f.mCartBussiness = act.getmCartBussiness();
		f.mHistorySaleDetails = act.getmHistorySaleDetails();
		f.mPendingDetails = act.getmPendingDetails();
		f.mListNumberBill = act.getmListNumberBill();
		f.mNumberBill = act.getmNumberBill();
		f.mMapBill = act.getmMapBill();
		f.mTableDetailActivity = act;
		return f;
	}

	@Override
	protected int getItemLayout() {
		return R.layout.fragment_order_item;
	}

	protected void updateData() {

	}

	private void initHeightRecyle() {

	}

	private void clickDmItemFood(Object obj, View v) {

	}
}
