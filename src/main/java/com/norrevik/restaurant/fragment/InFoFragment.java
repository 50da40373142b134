/*
 * Shows an information page: it finds the text and image views in the view built by the base
 * class, wraps the footer in a ControlLoadMore with a white background, and calls loadData once
 * the hosting activity is created.
 */
package com.norrevik.restaurant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.customview.ControlLoadMore;

public class InFoFragment extends BaseFragment {

    private TextView mContent;
    private SimpleDraweeView mSimpleDraweeView;
    private ControlLoadMore mLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        mContent = v.findViewById(R.id.content);
        mSimpleDraweeView = v.findViewById(R.id.image);
        // The footer view is handed to ControlLoadMore, which then drives the loading indicator
        // shown there.
        mLoading = new ControlLoadMore(v.findViewById(R.id.layout_footer));
        mLoading.setBackGroundWhite();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    /**
     * Takes no arguments, so a plain constructor call is enough.
     */
    public static InFoFragment newInstance() {
        return new InFoFragment();
    }
    @Override
    protected int getItemLayout() {
        return R.layout.fragment_info_pos;
    }

    private void loadData() {
    }

}
