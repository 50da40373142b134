/*
 * Declares an empty abstract RecyclerView adapter base that adds no members and no generic type.
 */
package com.norrevik.restaurant.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecycleAdapter extends RecyclerView.Adapter {

}
