/*
 * Each of the three constructors runs init after the parent constructor, so the view gets the same
 * typeface whether it is built in code or inflated from XML.
 */
package com.norrevik.restaurant.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView in the regular sans-serif face (the system's; no font file is bundled).
 */
public class TextViewOpenSanRegular extends AppCompatTextView {

    public TextViewOpenSanRegular(Context context) {
        super(context);
        init();
    }

    public TextViewOpenSanRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewOpenSanRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Runs after the parent constructor has read the XML attributes, so this face replaces any
        // typeface those attributes set.
        setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }
}
