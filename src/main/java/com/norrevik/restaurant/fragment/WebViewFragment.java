/*
 * A BaseFragment whose fragment_webview layout holds a CustomWebview. The page is loaded once, in
 * onCreateView, from the url that newInstance put in the arguments.
 */
package com.norrevik.restaurant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.util.CustomWebview;

/**
 * Shows the page of the given url; links open in the same view.
 */
public class WebViewFragment extends BaseFragment {
    private static final String KEY_URL = "KEY_URL";
    private CustomWebview mWebview;

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call inflates getItemLayout(), so v is the fragment_webview layout.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        mWebview = v.findViewById(R.id.webview);
        mWebview.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view rather than passing it to
        // another app.
        mWebview.setWebViewClient(new WebViewClient());
        // Needs the arguments bundle that newInstance sets.
        mWebview.loadUrl(getArguments().getString(KEY_URL));
        return v;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_webview;
    }
}
