/*
 * Shows a dialog where the user fills in the choices of a combo package and sets how many combos
 * to add. newInstance supplies the package, the callback and the item-off checker. onCreateView
 * wires the buttons and the quantity field. onActivityCreated then builds the list adapter and
 * attaches each detail's split options. Save is shown only while every detail's selected count
 * matches its required quantity. Closing reports the package through OnRefresh, and saving reports
 * it through OnAddSpecial with the typed quantity.
 */
package com.norrevik.restaurant.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.adapter.SpecialComboAdapter;
import com.norrevik.restaurant.bussiness.CheckOffItemBussiness;
import com.norrevik.restaurant.model.DmItemFood;
import com.norrevik.restaurant.model.Package2;
import com.norrevik.restaurant.model.Package2Detail;
import com.norrevik.restaurant.model.Package2DetailSplit;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.SharedPref;
import com.norrevik.restaurant.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class DialogSpecialComboFragment extends BaseDialogFragment {
    private ArrayList<Package2DetailSplit> mDatas = new ArrayList<>();
    /**
     * Combo count mirrored into the quantity field; the text watcher clamps it to 0..9999 and the
     * minus button floors it at 0.
     */
    private double quantityValue = 1;
    private Package2 mPackage;
    private View mAdd, mSub;
    private EditText mQuantity;
    private SpecialComboAdapter mSpecialComboAdapter;
    protected RecyclerView mRecyclerView;
    private OnAddSpecialCombo mOnAddSpecialCombo;
    private CheckOffItemBussiness mCheckOffItemBussiness;
    int[] colors = {0xFFB90E52, 0xFF0A356A};
    protected HashMap<Double, Integer> mMapColor = new HashMap<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTheme();
        Log.e(TAG, "DialogSpecialComboFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getItemLayout(), null);
        mSave = v.findViewById(R.id.page_header_more);
        mClose = v.findViewById(R.id.page_header_close);
        mTitle = v.findViewById(R.id.page_header_text);
        mQuantity = v.findViewById(R.id.quantity);
        mRecyclerView = v.findViewById(R.id.mRecyclerView);
        mAdd = v.findViewById(R.id.add);
        mSub = v.findViewById(R.id.sub);

        // initView runs before onActivityCreated, so its Save visibility check sees the details
        // before initData fills them; initData checks again afterwards.
        initView();
        return v;
    }

    private void initView() {
        // mPackage is set only by newInstance, so a fragment rebuilt through the no-argument
        // constructor has none and closes itself at once.
        if (mPackage == null) {
            dismiss();
            return;
        }
        mTitle.setText(mPackage.getmPackage2_Name());

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The callback receives the working package after the dialog is dismissed.
                mOnAddSpecialCombo.OnRefresh(mPackage);
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Save reads the quantity from the field's text rather than from quantityValue.
                double quantity = Utilities.parseDouble(mQuantity.getText().toString());
                mOnAddSpecialCombo.OnAddSpecial(mPackage, quantity);
            }
        });

        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound is applied here; writing 10000 into the field makes the watcher
                // rewrite it to 9999.
                quantityValue++;
                checkQuantity();
            }
        });

        mSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantityValue--;
                if (quantityValue < 0) quantityValue = 0;
                checkQuantity();
            }
        });

        mQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writing "0" fires this watcher again, and selecting it lets the next typed digit
                // replace it.
                if (s.toString().equals("")) {
                    mQuantity.setText("0");
                    mQuantity.selectAll();
                }
                double number = FormatNumberUtil.getDecimalNumberFromString(s.toString());
                if (number < 0) {
                    // Out-of-range input is rewritten through a helper that detaches this watcher,
                    // so the corrected text does not re-enter it; typing 12000 leaves 9999 in both
                    // the field and quantityValue.
                    addValueAndResetListenerForQuantity(0, this);
                    number = 0;
                } else if (number > 9999) {
                    addValueAndResetListenerForQuantity(9999, this);
                    number = 9999;
                }
                quantityValue = number;
            }
        });

        processValidQuantity();
    }

    /**
     * Sets the value and writes it to the field while the given watcher is detached, then
     * reattaches it.
     */
    private void addValueAndResetListenerForQuantity(double value, TextWatcher textWatcher) {
        quantityValue = value;
        mQuantity.removeTextChangedListener(textWatcher);
        checkQuantity();
        mQuantity.addTextChangedListener(textWatcher);
    }

    private void checkQuantity() {
        mQuantity.setText(FormatNumberUtil.getStringFromDecimalNumber(quantityValue));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Nothing is built without a package; initView has already dismissed the dialog.
        if (mPackage == null) return;
        initAdapter();
        initData();
    }

    /**
     * True only when the package has details and each detail's required quantity equals its
     * selected count; an empty detail list counts as incomplete.
     */
    private boolean valiadQuantityItem() {
        if (mPackage.getListPackage2Detail().size() == 0)
            return false;
        for (Package2Detail package2Detail :
                mPackage.getListPackage2Detail()) {
            if (!package2Detail.getQuantity().equals(package2Detail.getmGroupSelected())) {
                return false;
            }
        }
        return true;
    }

    private void initAdapter() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter reports a changed detail and a delta. Every other detail with the same
        // non-empty sub id moves by that delta in the same direction; for example, if X rises by
        // 1, Y with the same sub id also rises by 1. The changed detail itself is skipped by
        // comparing Pr_Key.
        mSpecialComboAdapter = new SpecialComboAdapter(mActivity, mPackage.getListPackage2Detail(), new SpecialComboAdapter.onAdapterComboRefresh() {
            @Override
            public void OnRefresh(Package2Detail item, double quantity, Boolean isIncrease) {
                // Adjust the quantity of the other details that share the same sub id
                for (Package2Detail package2Detail : mPackage.getListPackage2Detail()) {
                    if (!TextUtils.isEmpty(package2Detail.getSubId().toString())
                            && package2Detail.getSubId().equals(item.getSubId()) && !package2Detail.getPr_Key().equals(item.getPr_Key())) {
                        if (isIncrease) {
                            package2Detail.setQuantity(package2Detail.getQuantity() + quantity);
                        } else {
                            package2Detail.setQuantity(package2Detail.getQuantity() - quantity);
                        }
                    }
                }
                // The whole list is redrawn because sibling rows may have changed, and then Save
                // visibility is recomputed.
                mSpecialComboAdapter.notifyDataSetChanged();
                processValidQuantity();
            }
        });
        mRecyclerView.setAdapter(mSpecialComboAdapter);
    }

    /**
     * First pass: each split whose Pr_Key matches a detail is appended to that detail's option
     * list. It is flagged as having child food when the global food entry has item options. Its
     * foods' quantities are reset to 0.
     */
    private void initData() {
        for (Package2Detail package2Detail : mPackage.getListPackage2Detail()) {
            for (Package2DetailSplit package2DetailSplit : mPackage.getListPackage2DetailSplit()) {
                if (package2Detail.getPr_Key().equals(package2DetailSplit.getPr_Key())) {
                    if (package2DetailSplit.getItemId() != null) {
                        DmItemFood item = App.getInstance().getmGlobalVariable().getFoodById(package2DetailSplit.getItemId());
                        if (item != null && item.getCustomizations() != null && item.getCustomizations().getLstItem_Options() != null &&
                                item.getCustomizations().getLstItem_Options().size() > 0) {
                            package2DetailSplit.setHaveChilFood(true);
                        }
                    }
                    for (DmItemFood food : package2DetailSplit.getDmItemFoods())
                        food.setQuantity(0.0);
                    package2Detail.getmLstPackage2DetailSplit().add(package2DetailSplit);
                }
            }
        }

        // Second pass: a detail with exactly one option is preselected. That option takes the
        // detail's whole quantity, so a detail needing 2 gets 2 and its selected count becomes 2.
        for (Package2Detail package2Detail : mPackage.getListPackage2Detail()) {
            if (package2Detail.getmLstPackage2DetailSplit().size() == 1) {
                double quantity = 0;
                for (Package2DetailSplit detailSplit : package2Detail.getmLstPackage2DetailSplit()) {
                    // Options with customizations are never auto-filled and are left for the user
                    // to configure.
                    if (!detailSplit.isHaveChilFood()) {
                        // When the KEY_EMPTY_FOOD setting is on, an item marked off is not
                        // auto-selected; when it is off, the off check is not applied.
                        if (!(new SharedPref(getActivity()).getBoolean("KEY_EMPTY_FOOD", false))
                                || !mCheckOffItemBussiness.isItemOff(detailSplit.getItemId())) {
                            detailSplit.setQuantity(package2Detail.getQuantity());
                            quantity += package2Detail.getQuantity();
                        }
                    }
                }
                // The selected count is stored even when it is 0, so a skipped option leaves the
                // detail incomplete and Save hidden.
                package2Detail.setmGroupSelected(quantity);
            }
        }
        Log.e("date count: ", mDatas.size() + "");
        mSpecialComboAdapter.notifyDataSetChanged();
        processValidQuantity();
    }

    /**
     * Save appears only when valiadQuantityItem passes; otherwise it is removed from the layout.
     */
    private void processValidQuantity() {
        if (valiadQuantityItem()) {
            mSave.setVisibility(View.VISIBLE);
        } else {
            mSave.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog works on a Package2 built from the given one through its constructor, and both
     * callbacks receive that instance.
     */
    public static DialogSpecialComboFragment newInstance(OnAddSpecialCombo onAddSpecialCombo, Package2 mPackage, CheckOffItemBussiness mCheckOffItemBussiness) {
        DialogSpecialComboFragment f = new DialogSpecialComboFragment();
        f.mOnAddSpecialCombo = onAddSpecialCombo;
        f.mPackage = new Package2(mPackage);
        f.mCheckOffItemBussiness = mCheckOffItemBussiness;
        return f;
    }

    /**
     * Subclasses can override this to supply a different layout; onCreateView looks up the same
     * view ids in it.
     */
    protected int getItemLayout() {
        return R.layout.popup_special_combo;
    }

    /**
     * OnRefresh fires on close and OnAddSpecial on save, with itemTotal holding the parsed field
     * value.
     */
    public interface OnAddSpecialCombo {
        void OnRefresh(Package2 mPackage);

        void OnAddSpecial(Package2 mPackage, double itemTotal);
    }
}
