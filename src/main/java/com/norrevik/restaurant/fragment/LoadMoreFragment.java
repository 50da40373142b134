package com.norrevik.restaurant.fragment;

/**
 * Base of the home screens (BaseHomeFragment).
 */
public class LoadMoreFragment extends BaseFragment {
}
