/*
 * A callback with one argument-less method that returns nothing.
 */
package com.norrevik.restaurant.abs;

public interface OnRemoveVoucher {
    void onRemove();
}
