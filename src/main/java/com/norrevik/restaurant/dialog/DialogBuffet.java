/*
 * A dialog that lists buffet choices from getItem() in a vertical RecyclerView and lets the user
 * pick one of them with a quantity. Tapping a row clears the selected flag on every model, marks
 * the tapped one, records its name and redraws the list. The minus and plus buttons step a
 * quantity shown on screen that never drops below 1. The confirm button calls callback with the
 * chosen name and quantity, or shows a toast if nothing is picked yet.
 */
package com.norrevik.restaurant.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.adapter.RecyclerChoiceBuffetAdapter;
import com.norrevik.restaurant.holder.ChoiceBuffetHolder;
import com.norrevik.restaurant.model.BuffetChoiceModel;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.ToastUtil;

import java.util.ArrayList;

public abstract class DialogBuffet extends Dialog implements View.OnClickListener {

    TextView tvHeader;
    TextView tvContent;
    TextView btnCancel;
    TextView btnOk;
    TextView mXacNhan, mQuantity;
    ImageView mTru, mCong;
    RecyclerChoiceBuffetAdapter mAdapter;
    /**
     * An empty name means no choice has been made yet. The confirm button checks for this.
     */
    String selectItemName = "";
    /**
     * This is the quantity handed to callback. It starts at 1 and changes only through the minus
     * and plus buttons.
     */
    int selectQuantity = 1;

    public DialogBuffet(@NonNull Context context) {
        super(context, R.style.style_dialog2);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // App.isTablet picks the layout. Both layouts must provide every view id that init looks
        // up.
        if (App.getInstance().isTablet()) {
            setContentView(R.layout.dialog_buffet_tablet);
        } else {
            setContentView(R.layout.dialog_buffet);
        }
        init();
    }

    public DialogBuffet(Context context, int theme) {
        super(context, theme);
        init();
    }

    public DialogBuffet(Context context, boolean cancel, OnCancelListener cancelListener) {
        super(context, cancel, cancelListener);
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setOneButton() {
        btnCancel.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (ViewGroup.MarginLayoutParams) new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        params.gravity = Gravity.CENTER;
        btnOk.setLayoutParams(params);
        btnOk.setGravity(Gravity.CENTER);
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.action_bar_height_40);
        btnOk.setPadding(padding, 0, padding, 0);
    }

    private void init() {

        tvHeader = (TextView) findViewById(R.id.lbl_dialog_header);
        mTru = (ImageView) findViewById(R.id.mMinus);
        mCong = (ImageView) findViewById(R.id.mPlus);
        mQuantity = (TextView) findViewById(R.id.mQuantity);


        mXacNhan = (TextView) findViewById(R.id.mChoice);
        RecyclerView rcv = findViewById(R.id.mRecyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        rcv.setLayoutManager(layoutManager);
        // getItem() is called again inside the click handler to clear the old selection. It must
        // therefore return the same list instance the adapter holds, or the flags being cleared
        // belong to other objects.
        mAdapter = new RecyclerChoiceBuffetAdapter(getContext(), getItem(), new ChoiceBuffetHolder.OnItemClick() {
            @Override
            public void onItemClick(BuffetChoiceModel buffetChoiceModel) {
                for (BuffetChoiceModel m : getItem()) {
                    Log.e("data", "asada: " + m.getName());
                    Log.e("data", "selected: " + m.getSelected());
                    m.setSelected(false);
                }
                buffetChoiceModel.setSelected(true);
                selectItemName = buffetChoiceModel.getName();
                Log.e("data", "selectItemName: " + selectItemName);
                // Redraws every row so the old selection loses its highlight and the new one gains
                // it.
                mAdapter.notifyDataSetChanged();
            }
        });
        rcv.setAdapter(mAdapter);
        String header = getHeader();
        // A null header keeps whatever text the layout provides.
        if (header != null) {
            tvHeader.setText(header);
        }


        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);

        // A view holds only one click listener, so the lambdas assigned below replace these three.
        mTru.setOnClickListener(this);
        mCong.setOnClickListener(this);
        mXacNhan.setOnClickListener(this);

        mTru.setOnClickListener(view -> {
            // The value is read back from the displayed text, so that text must always be an
            // integer or parseInt throws. For example, showing 2 gives 1, which is applied;
            // showing 1 gives 0, which is ignored, so the quantity stays at 1.
            int numberResult = Integer.parseInt(mQuantity.getText().toString()) - 1;
            if (numberResult > 0) {
                selectQuantity = numberResult;
                mQuantity.setText(selectQuantity + "");
            }
        });

        mCong.setOnClickListener(view -> {
            // No upper bound: a display of 3 becomes 4.
            selectQuantity = Integer.parseInt(mQuantity.getText().toString()) + 1;
            mQuantity.setText(selectQuantity + "");
        });

        mXacNhan.setOnClickListener(view -> {
            if (TextUtils.isEmpty(selectItemName)) {
                ToastUtil.makeText(getContext(), getContext().getString(R.string.chua_chon_buffet));
            } else {
                // The dialog is not dismissed here. The callback decides whether to close it.
                callback(selectItemName, selectQuantity);
            }
        });
    }

    public abstract ArrayList<BuffetChoiceModel> getItem();

    public abstract String getHeader();

    public abstract void callback(String name, int quantity);

    public void setNameButtonYes(int buttonLeft) {
        btnOk.setText(buttonLeft);
    }

    public void setNameButtonNo(int buttonRight) {
        btnCancel.setText(buttonRight);
    }
}
