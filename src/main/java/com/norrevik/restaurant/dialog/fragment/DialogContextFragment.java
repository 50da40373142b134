/*
 * Builds the menu rows in onCreateView from the two flags given to the constructor, so a fragment
 * made with the no-argument constructor shows an empty menu. The title and the click listener are
 * plain fields set through the setters before the dialog is shown.
 */
package com.norrevik.restaurant.dialog.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.abs.OnItemClickDialogContext;
import com.norrevik.restaurant.adapter.ContextMenuAdapter;
import com.norrevik.restaurant.model.ItemContextMenu;

import java.util.ArrayList;

/**
 * Context menu shown on a long press: the row's name as title and the actions asked for (delete,
 * edit). Choosing one closes the menu and reports OnItemClick(position in the menu, action tag).
 */
public class DialogContextFragment extends DialogFragment {

    public static final int ACTION_DELETE = 1;
    public static final int ACTION_EDIT = 2;

    private boolean isDelete;
    private boolean isEdit;
    private String mTitle;
    private OnItemClickDialogContext mItemClick;

    public DialogContextFragment() {
    }

    public DialogContextFragment(boolean isDelete, boolean isEdit) {
        this.isDelete = isDelete;
        this.isEdit = isEdit;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setmItemClick(OnItemClickDialogContext itemClick) {
        this.mItemClick = itemClick;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the window's title bar, since the layout has its own title view. This is done
        // here, before DialogFragment sets the content view, as requestWindowFeature requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_context_menu, container, false);
        TextView title = (TextView) root.findViewById(R.id.context_menu_title);
        // The title is read only here, so setTitle must come before the view is created; a later
        // call leaves the shown text unchanged.
        title.setText(mTitle);
        ListView listView = (ListView) root.findViewById(R.id.context_menu_list);

        // Delete comes first: with both flags set, delete is at position 0 and edit at 1. With
        // neither flag set, the list is empty.
        ArrayList<ItemContextMenu> items = new ArrayList<>();
        if (isDelete) {
            items.add(new ItemContextMenu(getString(R.string.customviews_context_delete), android.R.drawable.ic_menu_delete, ACTION_DELETE));
        }
        if (isEdit) {
            items.add(new ItemContextMenu(getString(R.string.customviews_context_edit), android.R.drawable.ic_menu_edit, ACTION_EDIT));
        }
        ContextMenuAdapter adapter = new ContextMenuAdapter(requireContext());
        adapter.setListItem(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The menu closes before the listener runs. With no listener set, a click only
                // closes the menu.
                dismiss();
                if (mItemClick != null) {
                    // The second argument is the row id, cast to int. The position alone cannot
                    // tell the actions apart: when only edit is asked for, edit is at position 0.
                    mItemClick.OnItemClick(position, (int) id);
                }
            }
        });
        return root;
    }
}
