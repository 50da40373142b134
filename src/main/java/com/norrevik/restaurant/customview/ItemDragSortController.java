package com.norrevik.restaurant.customview;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.norrevik.restaurant.R;

/**
 * Drag controller of the cart's DragSortListView: a row is dragged from its drag_handle as soon
 * as it is touched; rows are sorted, never removed.
 */
public class ItemDragSortController extends DragSortController {

    public ItemDragSortController(DragSortListView dslv) {
        super(dslv, R.id.drag_handle, DragSortController.ON_DOWN, 0);
        setSortEnabled(true);
        setRemoveEnabled(false);
    }
}
