/*
 * Inflates the layout chosen by getItemLayout and, when that layout has a page-header close view,
 * makes that view act like the back button once the activity exists.
 */
package com.norrevik.restaurant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrevik.restaurant.R;

public class BaseLoginFragment extends BaseFragment {
    protected View mClose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getItemLayout(), null);
        mClose=v.findViewById(R.id.page_header_close);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The close view is optional, so layouts without page_header_close get no listener instead
        // of a NullPointerException.
        if (mClose != null) {
            mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.onBackPressed();
                }
            });
        }
    }
}
