/*
 * A callback with one argument-less void method named isOk.
 */
package com.norrevik.restaurant.abs;

public interface OnValidItemEmpty {
    void isOk();
}
