/*
 * Shows a dialog for adding a combo package to a sale. The title shows the package id, and a
 * read-only note lists the package's items, with items that the off-item checker reports flagged
 * in red. The user sets a quantity. newInstance must supply the combo, the checker and the save
 * callback before the dialog is shown, because the lifecycle methods read them. The quantity is
 * held in quantityValue: the plus and minus buttons, the number keypad and typing all change it,
 * and checkQuantity writes it back into the field. Save passes the combo and that quantity to the
 * callback, then closes the dialog.
 */
package com.norrevik.restaurant.fragment.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.bussiness.CheckOffItemBussiness;
import com.norrevik.restaurant.customview.NumberKeyBoardView;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.model.DmComboInfo;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.ItemPackageInfo;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.Utilities;

import java.util.ArrayList;

public class DialogAddComboFragment extends BaseDialogFragment {
	protected final String TAG = getClass().getSimpleName();
	private DmComboInfo mDmSaleDetail;
	private CheckOffItemBussiness checkOffItemBussiness;
	private ArrayList<DmSaleDetail> mListEatWith = new ArrayList<>();
	private EditText mQuantity;
	private EditText mSaleNoteText;
	private View mAdd;
	private View mSub;
	private LinearLayout mContenttSub;
	private View mViewSubFood;
	/**
	 * Holds the quantity the dialog works with. It is set to 1 in onActivityCreated, and typed
	 * values are clamped to 1..9999, but the minus button on its own only floors it at 0.
	 */
	private double quantityValue = 0;
	private OnSaveCombo mOnSaveCombo;

	private LayoutInflater inflater;
	private GlobalVariable mGlobalVariable;

	public DialogAddComboFragment() {
		super();
	}

	protected int getItemLayout() {
		return R.layout.popup_add_combo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fields are filled only by newInstance and are not saved in the bundle, so a dialog
		// recreated by the system would have a null combo; it closes itself instead.
		if (savedInstanceState != null) {
			dismiss();
		}
		initTheme();
		mGlobalVariable = App.getInstance().getmGlobalVariable();
		inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getItemLayout(), null);
		mNumberKeyBoardView = new NumberKeyBoardView(rootView.findViewById(R.id.number_keyboard));
		mClose = rootView.findViewById(R.id.page_header_close);
		mSave = rootView.findViewById(R.id.page_header_more);
		mQuantity = rootView.findViewById(R.id.quantity);
		mSaleNoteText = rootView.findViewById(R.id.sale_note_detail);
		mViewSubFood = rootView.findViewById(R.id.content_sub_item);
		mContenttSub = rootView.findViewById(R.id.content_sub);
		mAdd = rootView.findViewById(R.id.add);
		mSub = rootView.findViewById(R.id.sub);
		mTitle = rootView.findViewById(R.id.page_header_text);
		mNumberKeyBoardView.showHideKey(false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initDataView();

		// Forces the dialog to open at a quantity of 1, whatever initDataView left in the field.
		quantityValue = 1;
		checkQuantity();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "Resume");
	}

	private void initDataView() {
		mTitle.setText(mDmSaleDetail.getPackageId());

		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no callback set, the dialog still closes and the entry is discarded.
				if (mOnSaveCombo != null) {
					ArrayList<DmSaleDetail> listNew = new ArrayList<>();
					for (DmSaleDetail detail : mListEatWith) {
						if (detail.getQuantity() > 0) {
							listNew.add(detail);
						}
					}
					// Only the combo and the quantity reach the callback.
					mOnSaveCombo.onSaveAddCombo(mDmSaleDetail, quantityValue);
				}
				dismiss();
			}
		});
		mAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quantityValue++;
				checkQuantity();
			}
		});

		mSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Minus floors the value at 0, but rewriting the field fires the quantity watcher,
				// which lifts a parsed value of 0 or less back to 1; for example, 1 becomes 0 and
				// is then stored and shown as 1.
				quantityValue--;
				if (quantityValue < 0) {
					quantityValue = 0;
				}
				checkQuantity();
			}
		});

		setListenerForNumberpadEditText(mQuantity);
		setListenerForKeyboardEditText(mSaleNoteText);

		mQuantity.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Parses and clamps the text: 0 or less becomes 1, and anything above 9999 becomes
				// 9999. For example, typing 12000 stores 9999 and the field is rewritten to match.
				double value = FormatNumberUtil.getDecimalNumberFromString(editable.toString());
				if (value <= 0) {
					value = 1;
				} else if (value > 9999) {
					value = 9999;
				}
				quantityValue = value;
				// detach while rewriting the text to avoid re-entering this watcher
				mQuantity.removeTextChangedListener(this);
				checkQuantity();
				mQuantity.addTextChangedListener(this);
			}
		});

		checkQuantity();

		// The note is filled in code from getDescription, so it is made unfocusable to keep it
		// from taking focus or input.
		mSaleNoteText.setFocusable(false);

		mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
			@Override
			public void OnCallNumberKeyboard(int number) {
				// Keypad digits are routed only to the quantity field.
				if (mQuantity.isFocusable()) {
					mNumberKeyBoardView.processKeyNumber(mQuantity, number);
				}
			}
		});

		mQuantity.requestFocus();


		// Html.fromHtml with a flags argument exists only from API 24 (N); older devices use the
		// single-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			mSaleNoteText.setText(Html.fromHtml(getDescription(), Html.FROM_HTML_MODE_LEGACY));
		} else {
			mSaleNoteText.setText(Html.fromHtml(getDescription()));
		}

	}

	/**
	 * Builds an HTML list with one line per item in the combo, separated by <br>. Items that
	 * checkOffItemBussiness reports as off get the empty_food text appended in red. It requires
	 * the checker passed to newInstance, and subclasses may override it to change the note.
	 */
	protected String getDescription() {
		GlobalVariable mGlobalVariable = App.getInstance().getmGlobalVariable();
		String message = "";
		for (ItemPackageInfo itemPackageInfo : mDmSaleDetail.getListItem()) {
			String name = mGlobalVariable.getNameOfFood(itemPackageInfo.getItemId());
			String offText = "";
			if (checkOffItemBussiness.isItemOff(itemPackageInfo.getItemId())) {
				offText = "<font color=#E92C2C>" + " (" + getString(R.string.empty_food) + ")" + "</font>";
			}
			message += "+ " + itemPackageInfo.getItemId() + "(x" + name + ")" + offText + "<br>";
		}
		return message;
	}

	/**
	 * Writes quantityValue into the field. Callers that change the value call this to keep the
	 * field in sync, and the field's watcher then reparses the text.
	 */
	private void checkQuantity() {
		mQuantity.setText(FormatNumberUtil.getStringFromDecimalNumber(quantityValue));
	}

	/**
	 * Use this instead of the constructor: the three arguments go straight into fields that the
	 * lifecycle methods read. The combo is also logged as JSON.
	 */
	public static DialogAddComboFragment newInstance(DmComboInfo dmSaleDetail, CheckOffItemBussiness checkOffItemBussiness, OnSaveCombo onSaveCombo) {
		DialogAddComboFragment newInstance = new DialogAddComboFragment();
		newInstance.mDmSaleDetail = dmSaleDetail;
		newInstance.checkOffItemBussiness = checkOffItemBussiness;
		newInstance.mOnSaveCombo = onSaveCombo;
		Log.i("DialogAddCombo", "======" + Utilities.getGson().toJson(dmSaleDetail));
		return newInstance;
	}

	/**
	 * Receives the combo and the chosen quantity when Save is pressed.
	 */
	public interface OnSaveCombo {
		void onSaveAddCombo(DmComboInfo mDmCombo, double quantity);
	}
}
