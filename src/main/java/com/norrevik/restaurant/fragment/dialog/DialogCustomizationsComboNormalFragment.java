/*
 * Steps the user through the combo package items that have customizations, with one ViewPager page
 * per item in itemHaveCus. Before the user can move forward, the current page must meet the
 * minimum quantity of every option. On the final page the OnSaveSaleDetail callback gets null and
 * mUpdateNumber, and the dialog closes. The page listener and the back and next buttons share the
 * current page index in mNumberView. onCreateView only looks up the views; onActivityCreated then
 * builds the adapter and wires the buttons.
 */
package com.norrevik.restaurant.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.adapter.RecyclerCustomizationComboNormalAdapter;
import com.norrevik.restaurant.bussiness.CheckOffItemBussiness;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.model.DmItemFood;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.model.ItemPackageInfo;
import com.norrevik.restaurant.model.LstItem_Options;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.Utilities;

import java.util.ArrayList;

public class DialogCustomizationsComboNormalFragment extends BaseDialogFragment {

    protected final String TAG = this.getClass().getSimpleName();
    private RecyclerCustomizationComboNormalAdapter mAdapter;
    private GlobalVariable mGlobalVariable;
    private TextView mBack;
    private DmTable dmTable;
    /**
     * The caller's list, held by reference; itemHaveCus is rebuilt from it and keeps only the
     * entries with at least one food.
     */
    private ArrayList<ItemPackageInfo> item = new ArrayList<>();
    private ArrayList<ItemPackageInfo> itemHaveCus = new ArrayList<>();
    private TextView mNext;
    private ImageView mCancel;
    private OnSaveSaleDetail mOnSaveSaleDetail;
    private LayoutInflater inflater;
    private ViewPager mViewPager;
    private TextView mTitle;
    private CheckOffItemBussiness mCheckOffItemBussiness;
    /**
     * This is not reassigned in this class, so every callback receives -1.
     */
    private int mUpdateNumber = -1;
    /**
     * This is the index of the current page. onPageSelected sets it, the back button lowers it and
     * the next button raises it.
     */
    private int mNumberView = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTheme();
        mGlobalVariable = App.getInstance().getmGlobalVariable();
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Log.e(TAG, "DialogCustomizationsComboNormalFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getItemLayout(), null);


        mTitle = view.findViewById(R.id.page_header_text);
        mBack = view.findViewById(R.id.back);
        mNext = view.findViewById(R.id.next);
        mTitle = view.findViewById(R.id.page_header_text);
        mCancel = view.findViewById(R.id.page_header_close);
        mViewPager = view.findViewById(R.id.viewpager);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAdapter();
        initDataView();

    }

    private void initAdapter() {


        if (item == null) {
            this.dismiss();
            return;
        }


        // Clearing first stops entries from being added twice if the adapter is built again.
        itemHaveCus.clear();
        for (ItemPackageInfo itemPackageInfo : item) {
            if (itemPackageInfo.getDmItemFoods().size() > 0) {//nếu có tùy biến
                itemHaveCus.add(itemPackageInfo);
            }
        }

        // With nothing to customize, the dialog closes and reports null and mUpdateNumber straight
        // away.
        if (itemHaveCus.size() == 0) {
            this.dismiss();
            mOnSaveSaleDetail.onSaveSaleDetail(null, mUpdateNumber);
        }


        mAdapter = new RecyclerCustomizationComboNormalAdapter(mActivity, itemHaveCus, dmTable, mCheckOffItemBussiness);


        mViewPager.setAdapter(mAdapter);
        // Up to 20 pages on each side of the current one stay attached instead of being destroyed
        // while the user swipes.
        mViewPager.setOffscreenPageLimit(20);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // The title comes from the global food entry whose id matches the package item at
                // position i.
                DmItemFood itemFoodClient = App.getInstance().getmGlobalVariable().getFoodById(itemHaveCus.get(i).getItemId());
                mTitle.setText(itemFoodClient.getItemName());

                //back
                if (mNumberView == 0) {
                    if (mNumberView <= listCusSize()) {
                        mBack.setAlpha(0.5f);
                        mBack.setEnabled(false);
                    } else {
                        mBack.setAlpha(1f);
                        mBack.setEnabled(true);
                    }
                } else {
                    mBack.setAlpha(1f);
                    mBack.setEnabled(true);
                }

            }

            @Override
            public void onPageSelected(int i) {
                // Recording the page here lets the back and next buttons step from where a swipe
                // left off.
                mNumberView = i;
                android.util.Log.i(TAG, "onPageScrolled: " + mNumberView);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });




        Utilities.hideKeyboard(mActivity);
    }

    private void initDataView() {

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mNumberView--;
                mViewPager.setCurrentItem(mNumberView);

            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (mOnSaveSaleDetail != null) {
                        // The dialog advances one page only while the index is below listCusSize()
                        // and the current page passes checkRequestQuantity; otherwise control
                        // falls through to the final-page check.
                        int number = mNumberView;
                        if (mNumberView < listCusSize()) {
                            if (checkRequestQuantity(mNumberView)) {
                                number += 1;
                                mNumberView = number;
                                mViewPager.setCurrentItem(mNumberView);
                                return;
                            }
                        }

                        // Completion happens only when the index equals listCusSize() and that
                        // page also validates; otherwise the click does nothing beyond any toast.
                        if (number == listCusSize()) {
                            if (checkRequestQuantity(number)) {
                                for (ItemPackageInfo itemPackageInfo : item) {
                                    if (itemPackageInfo.getDmItemFoods().size() > 0) {//nếu có tùy biến
                                        for (ItemPackageInfo itemPackageInfo2 : itemHaveCus) {
                                            if (itemPackageInfo.getItemId().equals(itemPackageInfo2.getItemId())) {
                                                itemPackageInfo = itemPackageInfo2;
                                            }
                                        }
                                    }
                                }
                                mOnSaveSaleDetail.onSaveSaleDetail(null, mUpdateNumber);
                                dismiss();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Adds up the food counts of all customizable items and subtracts one. For example, items with
     * 2 and 1 foods give 3 - 1 = 2, and an empty itemHaveCus gives -1.
     */
    private int listCusSize() {
        int listSize = 0;
        for (ItemPackageInfo mItemFoodClient : itemHaveCus) {
            listSize += mItemFoodClient.getDmItemFoods().size();
            android.util.Log.i(TAG, "listCusSize: " + mItemFoodClient.getItemId() + " size: " + mItemFoodClient.getDmItemFoods().size());
        }
        listSize = listSize - 1;
        return listSize;
    }

    /**
     * This returns false at the first option whose minimum is positive and whose total quantity is
     * below it. For example, minimum 2 with total 1 shows a toast and returns false. It returns
     * true when no option fails.
     */
    private boolean checkRequestQuantity(int position) {

        android.util.Log.i(TAG, "checkRequestQuantity: " + position);
        for (DmItemFood itemFood : itemHaveCus.get(position).getDmItemFoods()) {
            for (LstItem_Options customization : itemFood.getCustomizations().getLstItem_Options()) {
                if (customization.getMinPermitted() > 0) {
                    if (customization.getTotalQuantity() < customization.getMinPermitted()) {
                        // The option name replaces the "#mon" placeholder in the message.
                        String mes = mActivity.getResources().getString(R.string.validmin).replace("#mon", customization.getName());
                        Toast.makeText(mActivity, mes, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }
        }
        return true;
    }


    /**
     * All inputs are stored by reference; a fragment built without this method has no item
     * callback or business object.
     */
    public static DialogCustomizationsComboNormalFragment newInstance(DmTable dmTable, ArrayList<ItemPackageInfo> item , CheckOffItemBussiness checkOffItemBussiness, OnSaveSaleDetail saveSaleDetail) {
        DialogCustomizationsComboNormalFragment mDialogFragment = new DialogCustomizationsComboNormalFragment();
        mDialogFragment.dmTable = dmTable;
        mDialogFragment.item = item;
        mDialogFragment.mOnSaveSaleDetail = saveSaleDetail;
        mDialogFragment.mCheckOffItemBussiness = checkOffItemBussiness;
        return mDialogFragment;
    }

    protected int getItemLayout() {
        return R.layout.popup_customizations_combo_normal;
    }

    public interface OnSaveSaleDetail {
        void onSaveSaleDetail(ArrayList<DmItemFood> item, int mUpdateNumber);
    }

}
