/*
 * A side-menu row whose type is MENU_HEADER or MENU_CONTENT. New rows default to MENU_CONTENT, so
 * only header rows need setType. setType accepts any int.
 */
package com.norrevik.restaurant.model;

/**
 * A row of the side menu: a header (with an image) or a content row.
 */
public class MenuModel {
    public static final int MENU_HEADER = 0;
    public static final int MENU_CONTENT = 1;

    private int id;
    private int type = MENU_CONTENT;
    private String mTitle;
    /**
     * A drawable resource id, left at 0 unless setmResImage is called.
     */
    private int mResImage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public int getmResImage() {
        return mResImage;
    }

    public void setmResImage(int mResImage) {
        this.mResImage = mResImage;
    }
}
