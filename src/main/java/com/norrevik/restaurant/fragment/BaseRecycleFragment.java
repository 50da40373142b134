package com.norrevik.restaurant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrevik.restaurant.R;

/**
 * A list screen: the layout of getItemLayout() holds the list (recycler_view inside
 * swipe_refresh_layout), a loading view (layout_loading) and a network error view
 * (layout_error_network) with a retry button (btn_retry). One of list, loading and error is shown
 * at a time.
 */
public class BaseRecycleFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected View mLoadingView;
    protected View mErrorNetworkView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        mRecyclerView = v.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        mLoadingView = v.findViewById(R.id.layout_loading);
        mErrorNetworkView = v.findViewById(R.id.layout_error_network);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        v.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onloadRetry();
            }
        });
        return v;
    }

    protected void showloading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.GONE);
        mErrorNetworkView.setVisibility(View.GONE);
    }

    protected void showListView(boolean isShow) {
        mLoadingView.setVisibility(View.GONE);
        mErrorNetworkView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    protected void showErrorNetWork(boolean isShow) {
        mLoadingView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.GONE);
        mErrorNetworkView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Pull to refresh; subclasses reload their data.
     */
    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    /**
     * The retry button of the error view; subclasses reload their data.
     */
    protected void onloadRetry() {
        showloading();
    }
}
