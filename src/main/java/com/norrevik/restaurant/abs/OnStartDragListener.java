/*
 * A callback that receives the RecyclerView.ViewHolder to start dragging.
 */
package com.norrevik.restaurant.abs;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
