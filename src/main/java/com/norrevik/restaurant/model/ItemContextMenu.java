package com.norrevik.restaurant.model;

/**
 * A row of a context menu: its title, icon and the action tag that the adapter gives as the
 * row's item id.
 */
public class ItemContextMenu {
    private String mTitle;
    private int mResIcon;
    private long mActionTag;

    public ItemContextMenu(String title, int resIcon, long actionTag) {
        mTitle = title;
        mResIcon = resIcon;
        mActionTag = actionTag;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getResIcon() {
        return mResIcon;
    }

    public long getActionTag() {
        return mActionTag;
    }
}
