package com.norrevik.restaurant.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.bussiness.ImageLoaderBussiness;
import com.norrevik.restaurant.util.SharedPref;

/**
 * Base of the app's screens. The host activity, the preferences and the image loader are set in
 * onAttach, so subclasses can use them from their own onAttach on. onCreateView inflates
 * getItemLayout().
 */
public class BaseFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();
    protected BaseActivity mActivity;
    protected SharedPref pref;
    protected ImageLoaderBussiness mImageLoader;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (BaseActivity) activity;
        pref = new SharedPref(activity);
        mImageLoader = new ImageLoaderBussiness(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getItemLayout() != 0) {
            return inflater.inflate(getItemLayout(), container, false);
        }
        return null;
    }

    /**
     * The layout of the screen; 0 (no layout) unless the subclass gives one.
     */
    protected int getItemLayout() {
        return 0;
    }

    /**
     * Back on this screen: goes back to the previous screen of the back stack, or closes the
     * activity on the first one.
     */
    public void onBackPress() {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            mActivity.finish();
        }
    }

    /**
     * Puts the given fragment in this fragment's container in its place.
     */
    protected void replaceFragment(Fragment fragment) {
        mActivity.executeFragmentTransaction(fragment, getId(), false, false);
    }
}
