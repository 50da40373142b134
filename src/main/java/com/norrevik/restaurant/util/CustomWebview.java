package com.norrevik.restaurant.util;

import android.content.Context;
import android.util.AttributeSet;

import com.norrevik.restaurant.customview.ObservableWebView;

public class CustomWebview extends ObservableWebView {
    public CustomWebview(Context context) {
        super(context);
    }

    public CustomWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Check if the content can still scroll horizontally in the given direction
     * (negative = left, otherwise right)
     *
     * @return TRUE if we can, FALSE if not
     */
    public boolean canScrollHor(int direction) {
        int offset = computeHorizontalScrollOffset();
        int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (range == 0) return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }
    }
}
