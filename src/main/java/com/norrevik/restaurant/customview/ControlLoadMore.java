package com.norrevik.restaurant.customview;

import android.graphics.Color;
import android.view.View;

/**
 * Load-more footer placed in a screen's layout (the views of v15_loading_footer: progress bar
 * load_more_progres and text load_more_text).
 */
public class ControlLoadMore {

    private View mRoot;

    public ControlLoadMore(View root) {
        mRoot = root;
    }

    public void setBackGroundWhite() {
        mRoot.setBackgroundColor(Color.WHITE);
    }
}
