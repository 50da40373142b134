/*
 * Shows a WebViewFragment built from the "KEY_DATA" string extra inside the shared fragment
 * layout.
 */
package com.norrevik.restaurant.activities;

import android.os.Bundle;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.fragment.WebViewFragment;

public class WebViewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        executeFragmentTransaction(WebViewFragment.newInstance(getIntent().getStringExtra("KEY_DATA")), R.id.content, false, false);
    }
}
