/*
 * Asks how a quantity of an item already on the sale should be added: merged into the existing
 * line, or split off as a separate one with its own note. The quantity box is parsed by a text
 * watcher into `quantity`, clamped to 0..9999. The plus and minus buttons change `quantity` and
 * rewrite the box, which runs the watcher again. A quick-note picker appends chosen chemical names
 * to the note box, whose watcher copies the text into `note`. The group button adds the quantity
 * to the existing detail, while split passes item id, quantity and note to the subclass.
 */
package com.norrevik.restaurant.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.ItemChemical;
import com.norrevik.restaurant.util.FormatNumberUtil;

public abstract class DialogGroupOrSplitItem extends Dialog
        implements
        View.OnClickListener {

    private View mAdd;
    private View mSub;
    private TextView tvNotify;
    private EditText mQuantity;
    /**
     * `quantity` is the live value read by both actions. `quantityValue` is the value written back
     * to the box when clamping.
     */
    private double quantity = 1;
    private double quantityValue = 1;
    private EditText mSaleNoteText;
    private String note = "";
    private TextView tvHeader;
    private DmSaleDetail itemGroup;
    private TextView btnGroup, btnSplit;
    private View mQuickNote;

    public DialogGroupOrSplitItem(Context context, DmSaleDetail itemGroup) {
        super(context, R.style.style_dialog2);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_group_or_split_item);

        this.itemGroup = itemGroup;
        init();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化
     */
    private void init() {
        mQuantity = (EditText) findViewById(R.id.quantity);
        mAdd = findViewById(R.id.add);
        mSub = findViewById(R.id.sub);

        mSaleNoteText = (EditText) findViewById(R.id.sale_note_detail);

        tvHeader = (TextView) findViewById(R.id.lbl_dialog_header);
        btnGroup = (TextView) findViewById(R.id.btn_group);
        btnSplit = (TextView) findViewById(R.id.btn_split);

        mQuickNote = findViewById(R.id.quicknote);
        tvNotify = findViewById(R.id.tv_notify_group_or_split);
        // Fills the "#item_name" and "#note" placeholders of the message with the existing line's
        // values.
        String notify = getContext().getString(R.string.notify_group_or_split).replace("#item_name", itemGroup.getItemName()).replace("#note", itemGroup.getNote());
        tvNotify.setText(notify);
        mQuantity.setText(FormatNumberUtil.getStringFromDecimalNumber(quantity));

        // With no chemicals there is nothing to pick, so the quick-note button is hidden.
        if (itemGroup.getListChemical().size() == 0) {
            mQuickNote.setVisibility(View.GONE);
        }

        mQuickNote.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                showMuilChoiceQuicNote();
            }
        });

        btnGroup.setOnClickListener(this);
        btnSplit.setOnClickListener(this);
        this.getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        this.setCanceledOnTouchOutside(true);
        mQuantity.requestFocus();
        this.setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mQuantity, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mQuantity.getWindowToken(), 0);
            }
        });

        // An empty box or a lone "." counts as 0. A negative parse is ignored, so `quantity` keeps
        // its previous value. Values above 9999 are clamped and written back; for example, "12000"
        // becomes 9999. Text that fails to parse is caught and leaves `quantity` unchanged.
        mQuantity.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (s.toString().equals("")) {
                        quantity = 0;
                    } else if (s.toString().equals(".")) {
                        quantity = 0;
                    } else {
                        double qty = Double.parseDouble(s.toString());
                        if (qty >= 0) {
                            quantity = Double.parseDouble(s.toString());
                        }
                    }
                    // This is reached through the minus button. For example, at 0 a press sets
                    // `quantity` to -1 and the text to "-1.0". The parse then skips the negative,
                    // so `quantity` is still -1 here, and it is reset to 0 and redrawn.
                    if (quantity < 0) {
                        quantity = 0;
                        addValueAndResetListenerForQuantity(quantity, this);
                    } else if (quantity > 9999) {
                        quantity = 9999;
                        addValueAndResetListenerForQuantity(quantity, this);
                    }

                    quantityValue = quantity;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        mSaleNoteText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                note = s.toString();
            }

        });

        mAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The box is written as `"" + double`, so 2 appears as "2.0". The watcher then
                // re-reads and clamps it.
                quantity++;
                mQuantity.setText("" + quantity);

            }
        });
        mSub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                quantity--;
                mQuantity.setText("" + quantity);

            }
        });
    }

    /**
     * The watcher is detached during `setText` so the rewrite does not call `afterTextChanged`
     * again. It is then reattached for later edits.
     */
    private void addValueAndResetListenerForQuantity(double quantity, TextWatcher watcher) {
        this.quantityValue = quantity;

        mQuantity.removeTextChangedListener(watcher);
        checkQuantity();
        mQuantity.addTextChangedListener(watcher);
    }

    private void checkQuantity() {
        mQuantity.setText(FormatNumberUtil.getStringFromDecimalNumber(quantityValue));

    }

    /**
     * [hiển thị dialog các ghi chú]
     */
    private void showMuilChoiceQuicNote() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        if (itemGroup.getListChemical().size() == 0)
            return;

        String itemName = "";
        for (ItemChemical item : itemGroup.getListChemical()) {
            itemName += item.getChemicalName() + ",";
        }
        itemName = itemName.substring(0, itemName.length() - 1);
        final String[] arrName = itemName.split(",");

        final boolean[] checked = new boolean[arrName.length];
        builder.setMultiChoiceItems(arrName, checked, new DialogInterface.OnMultiChoiceClickListener() {
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {

            }
        });

        builder.setCancelable(false);
        builder.setTitle(R.string.quick_notes);
        builder.setPositiveButton(R.string.btn_dongy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                for (int i = 0; i < checked.length; i++) {
                    if (checked[i]) {
                        String text = mSaleNoteText.getText().toString() + arrName[i] + ",";
                        mSaleNoteText.setText(text);
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.btn_huy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // Adds the chosen quantity to the existing line, and a row state of 0 is marked 2. The
            // row state is then tested for 1 to tell the subclass whether the line is new.
            case R.id.btn_group:
                itemGroup.setQuantity(itemGroup.getQuantity() + quantity);
                if (itemGroup.getRowState() == 0) itemGroup.setRowState(2);
                setActionGroup(itemGroup.getRowState() == 1); // true: mới thêm, false: cả mới thêm và cũ

                this.dismiss();
                break;
            case R.id.btn_split:
                // Leaves the existing line untouched and passes the item id, quantity and note for
                // the subclass to create the split entry.
                setActionSplit(itemGroup.getItem_Id(), quantity, note);
                this.dismiss();

                break;
            default:
                break;
        }
    }

    public abstract void setActionGroup(boolean isNewItem);
    public abstract void setActionSplit(String item_id, double qty, String note);

}
