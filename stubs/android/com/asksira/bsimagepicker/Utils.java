/*
 * Stand-in for the BSImagePicker library's Utils (com.asksira.bsimagepicker), which no package
 * registry here serves. Only what this app calls, written from its calls.
 */
package com.asksira.bsimagepicker;

import android.content.res.Resources;

public class Utils {

    /**
     * Converts density-independent pixels to pixels with the screen's density.
     */
    public static int dp2px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
