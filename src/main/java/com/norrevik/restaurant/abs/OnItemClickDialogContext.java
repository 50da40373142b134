/*
 * A callback that receives a row position and an action tag.
 */
package com.norrevik.restaurant.abs;

public interface OnItemClickDialogContext {
    void OnItemClick(int position, int actionTag);
}
