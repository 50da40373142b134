/*
 * Pages through the packages of a combo in a ViewPager, one page per ItemPackageInfo. Each page is
 * inflated on demand, shows the package's quantity and price in fields that take no focus, writes
 * note edits straight back into the package, and fills a nested RecyclerView with a
 * RecyclerCustomizationComboAdapter for food options. The page view itself is the key object that
 * isViewFromObject and destroyItem rely on.
 */
package com.norrevik.restaurant.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.bussiness.CheckOffItemBussiness;
import com.norrevik.restaurant.model.DmItemFood;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.model.ItemPackageInfo;
import com.norrevik.restaurant.model.LstItem_Options;
import com.norrevik.restaurant.util.FormatNumberUtil;

import java.util.ArrayList;
import java.util.List;

public class RecyclerCustomizationComboNormalAdapter extends PagerAdapter {
    private ArrayList<ItemPackageInfo> data;
    private BaseActivity mContext;
    private DmTable table;
    private CheckOffItemBussiness mCheckOffItemBussiness;

    public RecyclerCustomizationComboNormalAdapter(BaseActivity context, ArrayList<ItemPackageInfo> data, DmTable table, CheckOffItemBussiness checkOffItemBussiness) {
        this.data = data;
        this.mContext = context;
        this.table = table;
        this.mCheckOffItemBussiness = checkOffItemBussiness;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_customization_combo_nor, container, false);
        EditText edtQuanlity = (EditText) view.findViewById(R.id.quantity);
        EditText edtPrice = (EditText) view.findViewById(R.id.input_price);
        EditText edtNote = (EditText) view.findViewById(R.id.sale_note_detail);

        TextView tvSub = (TextView) view.findViewById(R.id.sub);
        TextView tvAdd = (TextView) view.findViewById(R.id.add);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        ItemPackageInfo mObject = data.get(position);
        // With focus turned off the keyboard stays away from these fields, so quantity and price
        // are shown but not typed into here.
        edtPrice.setFocusable(false);
        edtQuanlity.setFocusable(false);
        // The listener captures mObject, so notes typed on this page land in that package object
        // even after the pager moves on.
        edtNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Runs on every keystroke and stores the trimmed text, so typing "  no onions "
                // leaves "no onions" in the package.
                mObject.setNote(sequence.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Quantity goes through the plain number format and price through the currency format.
        edtQuanlity.setText(FormatNumberUtil.fmt(mObject.getQuantity().doubleValue()));
        edtPrice.setText(FormatNumberUtil.formatCurrency(mObject.getPrice().doubleValue()));
        List<DmItemFood> list1 = mObject.getDmItemFoods();
        // Each food with options replaces the previous adapter, so with foods A (2 options), B
        // (none) and C (3 options) the list ends up showing C's 3 options; if no food has options,
        // the RecyclerView gets no adapter.
        for (DmItemFood food : list1) {
            if (food.getCustomizations() != null && food.getCustomizations().getLstItem_Options() != null) {
                ArrayList<LstItem_Options> list2 = new ArrayList<>();
                // Copied into a new ArrayList because the nested adapter takes that type.
                list2.addAll(food.getCustomizations().getLstItem_Options());
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                recyclerView.setAdapter(new RecyclerCustomizationComboAdapter(mContext, list2, table, mCheckOffItemBussiness));
            }
        }

        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Identity works because instantiateItem returns the page view as its key.
        return (view == obj);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view added in instantiateItem; the page is inflated again if shown later.
        container.removeView((View) object);
    }
}
