/*
 * Adds nothing of its own; all behaviour comes from LoadMoreFragment.
 */
package com.norrevik.restaurant.fragment;

public class BaseHomeFragment extends LoadMoreFragment {
}
