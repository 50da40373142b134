/*
 * A single-method callback that hands its implementer one boolean, isAdd.
 */
package com.norrevik.restaurant.abs;

public interface OnAddNewItem {
    void onAddNewItem(boolean isAdd);
}
