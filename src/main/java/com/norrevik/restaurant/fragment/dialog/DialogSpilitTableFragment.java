/*
 * Moves sale-detail rows from one bill onto a new bill number, using two lists: rows staying on
 * the source bill (left) and rows chosen to move (right). newInstance fills the left list with new
 * rows built from the caller's rows that carry the old bill number, and onCreateView then wires
 * the views and both adapters. Tapping a row moves quantity across, either all at once or through
 * a quantity prompt. Paired helpers move attached rows and combo members in proportion, merge rows
 * by Pr_Key, drop rows that reach zero and re-sort by List_Order. Save checks both lists and the
 * target number, then hands one merged list back through SpilitTableInterface.
 */
package com.norrevik.restaurant.fragment.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.adapter.SpilitTableRecylerAdapter;
import com.norrevik.restaurant.adapter.SpilitingTableRecylerAdapter;
import com.norrevik.restaurant.dialog.DialogSpilitQuantity;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.holder.SpilitTableRecyleHolder;
import com.norrevik.restaurant.holder.SpilitingTableRecyleHolder;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ListIterator;

public class DialogSpilitTableFragment extends BaseDialogFragment {

    protected RecyclerView mListItemSpilit, mListItemSpiliting;
    private SpilitTableRecylerAdapter mAdapterSpilit;
    private SpilitingTableRecylerAdapter mAdapterSpiliting;
    private final static int SIZE_OF_COLLUMN_PHONE = 100, SIZE_OF_COLLUMN_TABLET = 200;
    protected TextView mSpilit_all, mSpilit_back_all, label;

    protected TextView OrderBillCurrent;
    /**
     * Rows still on the source bill; the left adapter is given this same list instance, so the
     * helpers change it in place and then ask the adapter to redraw.
     */
    private ArrayList<DmSaleDetail> mResultSpilit = new ArrayList<>();
    /**
     * Rows chosen to move to the new bill; the right adapter holds this same instance.
     */
    private ArrayList<DmSaleDetail> mResultSpiliting = new ArrayList<>();
    /**
     * Bill numbers supplied by the caller; the last entry is used to propose the target number,
     * and the popup lists every entry.
     */
    private ArrayList<Integer> mListNumberBill = new ArrayList<>();
    private GlobalVariable mGlobalVariable;
    protected EditText OrderBillNew;
    /**
     * Target bill number, re-read from the input field after every edit; 0 means the field did not
     * parse.
     */
    private int numberBillNew = 1;
    /**
     * Source bill number; rows with this number fill the left list, and save rejects a target
     * equal to it.
     */
    private int numberBillOld = 1;
    private String dinnerTableId;
    private ProgressDialog dialog;

    private SpilitTableInterface mSpilitTableInterface;

    /**
     * Stores the host as BaseActivity for toasts, the popup and the quantity prompt; a host of any
     * other type fails this cast.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance sets the callback and lists directly on fields, not through arguments, so an
        // instance recreated from saved state would lack them and is closed at once.
        if (savedInstanceState != null) {
            dismiss();
        }
        mGlobalVariable = App.getInstance().getmGlobalVariable();
        initTheme();
    }

    protected int getItemLayout() {
        return R.layout.popup_spilit_table;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getItemLayout(), null);
        mSave = view.findViewById(R.id.page_header_more);
        mClose = view.findViewById(R.id.page_header_close);
        mTitle = view.findViewById(R.id.page_header_text);
        mListItemSpilit = view.findViewById(R.id.listItemSpilit);
        mListItemSpiliting = view.findViewById(R.id.listItemSpilited);
        OrderBillCurrent = view.findViewById(R.id.edt_order_bill);
        OrderBillNew = view.findViewById(R.id.edt_order_bill_new);
        mSpilit_all = view.findViewById(R.id.spilit_all);
        mSpilit_back_all = view.findViewById(R.id.spilit_back_all);
        label = view.findViewById(R.id.label);
        // initView must run after the views above are found, and it reads mListNumberBill, so
        // newInstance must already have set that list.
        initView();
        initAdapter();
        return view;
    }

    private void initView() {
        mTitle.setText(R.string.spilit_item);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        OrderBillCurrent.setText(numberBillOld + "");
        OrderBillCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Proposes the last listed bill number plus one, e.g. bills [1, 2] give 3; the list must
        // not be empty.
        numberBillNew = mListNumberBill.get(mListNumberBill.size() - 1) + 1;
        OrderBillNew.setText(numberBillNew + "");
        OrderBillNew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps numberBillNew in step with the field; empty or non-numeric text yields 0,
                // which save rejects.
                numberBillNew = getNumberMoveTo();
            }
        });

        mSpilit_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves every left row to the right list. A row whose Pr_Key is already on the
                // right adds its quantity to that row; otherwise the row object itself is
                // appended. Either way the row is marked state 2, e.g. left 2 of key 7 plus right
                // 1 of key 7 leaves right with 3.
                if (mResultSpilit.size() > 0) {

                    for (DmSaleDetail item : mResultSpilit) {
                        boolean isUnFound = true;
                        for (DmSaleDetail item2 : mResultSpiliting) {
                            if (item.getPr_Key() == item2.getPr_Key()) {
                                isUnFound = false;
                                item2.setQuantity(item.getQuantity() + item2.getQuantity());
                                item2.setRowState(2);
                                break;
                            }
                        }
                        if (isUnFound) {
                            item.setRowState(2);
                            mResultSpiliting.add(item);
                        }
                    }
                    // Appended rows land at the end, so the right list is re-sorted by List_Order
                    // to restore the menu order.
                    Collections.sort(mResultSpiliting, new Comparator<DmSaleDetail>() {
                        @Override
                        public int compare(DmSaleDetail a1, DmSaleDetail a2) {
                            return a1.getList_Order() - (a2.getList_Order());
                        }
                    });
                    // The left list is cleared only after each of its rows has been merged or
                    // appended; both adapters then redraw from the shared lists.
                    mResultSpilit.clear();
                    mAdapterSpilit.refreshData();
                    mAdapterSpiliting.notifyDataSetChanged();
                }
            }
        });

        mSpilit_back_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of move-all in the other direction: each right row is merged by Pr_Key
                // into the left list or appended to it, the left list is re-sorted, and the right
                // list is emptied.
                if (mResultSpiliting.size() > 0) {

                    for (DmSaleDetail item2 : mResultSpiliting) {
                        boolean isUnFound = true;
                        for (DmSaleDetail item : mResultSpilit) {
                            if (item.getPr_Key() == item2.getPr_Key()) {
                                isUnFound = false;
                                item.setQuantity(item.getQuantity() + item2.getQuantity());
                                item.setRowState(2);
                                break;
                            }
                        }
                        if (isUnFound) {
                            item2.setRowState(2);
                            mResultSpilit.add(item2);
                        }
                    }
                    Collections.sort(mResultSpilit, new Comparator<DmSaleDetail>() {
                        @Override
                        public int compare(DmSaleDetail a1, DmSaleDetail a2) {
                            return a1.getList_Order() - (a2.getList_Order());
                        }
                    });
                    mResultSpiliting.clear();
                    mAdapterSpilit.refreshData();
                    mAdapterSpiliting.notifyDataSetChanged();
                }
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: something must stay on the old bill, something must
                // move, and the target must parse to a non-zero number different from the old one.
                // The first failure shows a toast and stops.
                if (mResultSpilit.size() == 0) {
                    Toast.makeText(mActivity, getString(R.string.cannot_spilit_all), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mResultSpiliting.size() == 0) {
                    Toast.makeText(mActivity, getString(R.string.require_spiliting), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (numberBillNew == 0) {
                    Toast.makeText(mActivity, getString(R.string.billorder_valid), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (numberBillOld == numberBillNew) {
                    Toast.makeText(mActivity, getString(R.string.billorder_valid2), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The result holds the remaining rows first, each marked state 2, followed by the
                // moved rows stamped with the target bill number.
                ArrayList<DmSaleDetail> mListReturn = new ArrayList<>();
                for (DmSaleDetail item : mResultSpilit) {
                    item.setRowState(2);
                    mListReturn.add(item);
                }
                for (DmSaleDetail item2 : mResultSpiliting) {
                    item2.setNumber(numberBillNew);
                    // Moved rows in state 1 came from a partial move, where the source row kept
                    // some quantity; only those get an OQuantity of 0.0.
                    if (item2.getRowState() == 1) {
                        item2.setOQuantity(0.0);
                    }
                    mListReturn.add(item2);
                }
                // Nothing here dismisses the dialog after the callback.
                mSpilitTableInterface.onSpilitTable(mListReturn, numberBillNew);
            }
        });

    }

    /**
     * Parses the target field; any parse failure is logged and becomes 0, the value save treats as
     * invalid.
     */
    private int getNumberMoveTo() {
        int numberBillMove = 0;
        try {
            numberBillMove = Integer.parseInt(OrderBillNew.getText().toString());
        } catch (Exception e) {
            Log.i(TAG, "Parse Number Move To error");
        }
        return numberBillMove;
    }

    /**
     * Builds a popup of bill numbers anchored on the current-bill label; choosing an entry sets
     * the left adapter's number filter and shows the choice in that label.
     */
    private void showNumberBill() {
        PopupMenu popup = new PopupMenu(mActivity, OrderBillCurrent, 8388615);

        // The "all" entry, with id 0, is added only when more than one bill exists.
        if (mListNumberBill.size() > 1) {
            popup.getMenu().add(0, 0, 0, mActivity.getString(R.string.tat_ca));
        }

        for (Integer number : mListNumberBill) {
            // Menu id and order use the absolute value of the bill number while the title keeps
            // its sign, e.g. -2 gets id 2 and title "-2".
            int i = number;
            if (i < 0) {
                i = -i;
            }
            popup.getMenu().add(0, i, i, number.intValue() + "");
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Log.d(TAG, item.getItemId() + "/ " + item.getTitle());
                // "All" is recognised by comparing the title with the localized text rather than
                // by id; any other entry filters by its menu id.
                if (item.getTitle().toString().equalsIgnoreCase(mActivity.getString(R.string.tat_ca))) {
                    if (mAdapterSpilit != null) {
                        mAdapterSpilit.setNumberFilter(0);   // 0 = all
                        mAdapterSpilit.refreshData();
                    }
                    OrderBillCurrent.setText(R.string.tat_ca);
                } else {
                    if (mAdapterSpilit != null) {
                        mAdapterSpilit.setNumberFilter(item.getItemId());
                        mAdapterSpilit.refreshData();
                    }
                    OrderBillCurrent.setText(item.getItemId() + "");
                }
                // Returning false reports the click to PopupMenu as not consumed.
                return false;
            }
        });

        popup.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initAdapter() {
        // Auto-measure is turned off and both lists are set to fixed size, telling RecyclerView
        // that its own size does not depend on the adapter contents.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        linearLayoutManager.setAutoMeasureEnabled(false);
        mListItemSpilit.setLayoutManager(linearLayoutManager);
        mAdapterSpilit = new SpilitTableRecylerAdapter(mActivity, mResultSpilit, new SpilitTableRecyleHolder.OnItemClickTableHolder() {
            @Override
            public void onItem(DmSaleDetail itemOrder, int position) {
                // A row with more than one unit opens the quantity prompt; a row of one unit or
                // less moves its whole quantity at once, and both lists redraw.
                if (itemOrder.getQuantity() > 1) {
                    spilitQuantity(itemOrder, true);
                } else {
                    //spilit 1 sản phẩm
                    spilit(itemOrder, itemOrder.getQuantity());
                    mAdapterSpiliting.notifyDataSetChanged();
                    mAdapterSpilit.refreshData();
                }
            }
        });
        mListItemSpilit.setAdapter(mAdapterSpilit);
        mListItemSpilit.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        linearLayoutManager2.setAutoMeasureEnabled(false);
        mListItemSpiliting.setLayoutManager(linearLayoutManager2);
        mAdapterSpiliting = new SpilitingTableRecylerAdapter(mActivity, mResultSpiliting, new SpilitingTableRecyleHolder.OnItemClickTableHolder() {
            @Override
            public void onItem(DmSaleDetail itemOrder, int position) {
                // Same rule for the right list, moving quantity back to the left.
                if (itemOrder.getQuantity() > 1) {
                    spilitQuantity(itemOrder, false);
                } else {
                    spilitBack(itemOrder, itemOrder.getQuantity());
                    mAdapterSpiliting.notifyDataSetChanged();
                    mAdapterSpilit.refreshData();
                }
            }
        });
        mListItemSpiliting.setAdapter(mAdapterSpiliting);
        mListItemSpiliting.setHasFixedSize(true);
        // First redraw of the left list after both adapters are bound, so the rows loaded by
        // newInstance appear.
        mAdapterSpilit.refreshData();
        Log.i("size, ", "size: " + mResultSpilit.size());
    }

    /**
     * Opens a quantity prompt seeded with the row's current quantity; isSpilited true moves from
     * left to right, false moves from right to left.
     */
    private void spilitQuantity(final DmSaleDetail itemOrder, boolean isSpilited) {
        final DialogSpilitQuantity dialogSpilitQuantity = new DialogSpilitQuantity(mActivity) {
            @Override
            public String getHeader() {
                return getString(R.string.input_quantity_spilit);
            }

            @Override
            public String getMessage() {
                return null;
            }

            @Override
            public Double getQuantity() {
                return itemOrder.getQuantity();
            }

            @Override
            public void setActionYes(double quantity) {
                if (isSpilited) {
                    spilit(itemOrder, quantity);
                } else {
                    spilitBack(itemOrder, quantity);
                }
                mAdapterSpiliting.notifyDataSetChanged();
                mAdapterSpilit.refreshData();
                dismiss();
            }

            @Override
            public void setActionNo() {
                dismiss();
            }
        };

        dialogSpilitQuantity.setData(itemOrder);
        dialogSpilitQuantity.show();
    }

    /**
     * A row with a non-empty Package_Id moves together with every row sharing that id; any other
     * row moves along with the attached rows that follow it.
     */
    private void spilit(DmSaleDetail itemOrder, double quantity) {
        if (!TextUtils.isEmpty(itemOrder.getPackage_Id())) {
            // có Package Id => combo
            spilitItemCombo(itemOrder, quantity);
        } else {
            // không có Package Id => món thường
            spilitItemNormal(itemOrder, quantity);
        }
    }

    /**
     * Finds the first left row with the tapped Pr_Key, takes the quantity off it and adds it to
     * the right list; only that first match is handled because of the break.
     */
    private void spilitItemNormal(DmSaleDetail itemOrder, double quantity) {
        ListIterator<DmSaleDetail> iterator = mResultSpilit.listIterator();
        while (iterator.hasNext()) {
            DmSaleDetail item = iterator.next();
            if (item.getPr_Key() == itemOrder.getPr_Key()) {
                // Read before the subtraction below, so attached rows are scaled against the main
                // row's quantity before the move.
                double quantityItem = itemOrder.getQuantity();
                item.setRowState(2);
                item.setQuantity(item.getQuantity() - quantity);
                addToSpiliting(item, quantity);
                // do quantity Mon an kem lien quan
                if (item.getIs_Eat_With() == 0) {
                    // The scan only changes quantities and never removes rows, so indexes stay
                    // valid; emptied rows are removed afterwards by checkItemEmpty.
                    int index = iterator.nextIndex();
                    for (int j = index; j < mResultSpilit.size(); j++) {
                        DmSaleDetail itemNext = mResultSpilit.get(j);
                        if (itemNext.getIs_Eat_With() == 0) {
                            break;
                        } else {
                            itemNext.setRowState(2);
                            // Attached rows move in proportion: with a main row of 4 and an
                            // attached row of 8, moving 1 takes 1 * 8 / 4 = 2, leaving 6.
                            double quantityRatio = quantity * itemNext.getQuantity() / quantityItem;
                            itemNext.setQuantity(itemNext.getQuantity() - quantityRatio);
                            addToSpiliting(itemNext, quantityRatio);
                        }
                    }
                }
                checkItemEmpty();
                break;
            }
        }
    }

    /**
     * Removes left rows whose quantity is exactly zero after a move; removal goes through the
     * iterator so the scan can continue.
     */
    private void checkItemEmpty() {
        ListIterator<DmSaleDetail> iterator = mResultSpilit.listIterator();
        while (iterator.hasNext()) {
            DmSaleDetail itemOrder = iterator.next();
            if (itemOrder.getQuantity() == 0) {
                iterator.remove();
            }
        }
    }

    /**
     * Every left row sharing the tapped row's Package_Id is marked state 2 and moved. The row with
     * the tapped Pr_Key moves the chosen quantity, and every other member moves a share scaled by
     * the tapped row's quantity.
     */
    private void spilitItemCombo(DmSaleDetail itemOrder, double quantity) {
        // Captured once before the loop, so the ratio does not change when the tapped row's own
        // quantity drops; e.g. combo 2, member 6, moving 1 moves 1 * 6 / 2 = 3.
        double quantityItem = itemOrder.getQuantity();
        ListIterator<DmSaleDetail> iterator = mResultSpilit.listIterator();
        while (iterator.hasNext()) {
            DmSaleDetail item = iterator.next();
            if (!TextUtils.isEmpty(item.getPackage_Id())) {
                if (item.getPackage_Id().equals(itemOrder.getPackage_Id())) {
                    item.setRowState(2);
                    if (item.getPr_Key() == itemOrder.getPr_Key()) {
                        item.setQuantity(item.getQuantity() - quantity);
                        addToSpiliting(item, quantity);
                        if (item.getQuantity() == 0) {
                            // Emptied members are removed through the iterator, so the loop keeps
                            // going.
                            iterator.remove();
                        }

                    } else {
                        double quantityRatio = quantity * item.getQuantity() / quantityItem;
                        item.setQuantity(item.getQuantity() - quantityRatio);
                        addToSpiliting(item, quantityRatio);
                        if (item.getQuantity() == 0) {
                            iterator.remove();
                        }
                    }
                }
            }

        }
    }

    /**
     * Adds moved quantity to every right row with the same Pr_Key; there is no break, so each
     * match is increased. When no match exists, a new row built from the source is added with just
     * the moved quantity.
     */
    private void addToSpiliting(DmSaleDetail itemOrder, double quantity) {
        boolean insertNew = true;
        for (DmSaleDetail item : mResultSpiliting) {
            if (item.getPr_Key() == itemOrder.getPr_Key()) {
                item.setQuantity(item.getQuantity() + quantity);
                // State follows the source row after subtraction: 2 when it was emptied, 1 when
                // some remains, e.g. moving 1 of 3 gives state 1.
                if (itemOrder.getQuantity() == 0) {
                    item.setRowState(2);
                } else {
                    item.setRowState(1);
                }
                insertNew = false;
            }
        }
        if (insertNew) {
            DmSaleDetail item = new DmSaleDetail(itemOrder);
            item.setQuantity(quantity);
            if (itemOrder.getQuantity() == 0) {
                item.setRowState(2);
            } else {
                item.setRowState(1);
            }
            mResultSpiliting.add(item);
        }

        // Re-sorts after every addition so the right list stays in List_Order.
        Collections.sort(mResultSpiliting, new Comparator<DmSaleDetail>() {
            @Override
            public int compare(DmSaleDetail a1, DmSaleDetail a2) {
                return a1.getList_Order() - (a2.getList_Order());
            }
        });
    }

    /**
     * Same combo-or-single choice as spilit, moving from the right list back to the left.
     */
    private void spilitBack(DmSaleDetail itemOrder, double quantity) {
        if (!TextUtils.isEmpty(itemOrder.getPackage_Id())) {
            // có Package Id => combo
            spilitBackItemCombo(itemOrder, quantity);
        } else {
            // không có Package Id => món thường
            spilitBackItemNormal(itemOrder, quantity);
        }
    }

    /**
     * Mirror of spilitItemCombo on the right list, with the same ratio rule, e.g. combo 2, member
     * 6, moving 1 returns 3 of the member.
     */
    private void spilitBackItemCombo(DmSaleDetail itemOrder, double quantity) {
        double quantityItem = itemOrder.getQuantity();
        ListIterator<DmSaleDetail> iterator = mResultSpiliting.listIterator();
        while (iterator.hasNext()) {
            DmSaleDetail item = iterator.next();
            if (!TextUtils.isEmpty(item.getPackage_Id())) {
                if (item.getPackage_Id().equals(itemOrder.getPackage_Id())) {
                    item.setRowState(2);
                    if (item.getPr_Key() == itemOrder.getPr_Key()) {
                        item.setQuantity(item.getQuantity() - quantity);
                        addToSpilit(item, quantity);
                        if (item.getQuantity() == 0) {
                            iterator.remove();
                        }

                    } else {
                        double quantityRatio = quantity * item.getQuantity() / quantityItem;
                        item.setQuantity(item.getQuantity() - quantityRatio);
                        addToSpilit(item, quantityRatio);
                        if (item.getQuantity() == 0) {
                            iterator.remove();
                        }
                    }
                }
            }

        }
    }

    /**
     * Mirror of spilitItemNormal on the right list: the first row with the tapped Pr_Key and its
     * following attached rows return to the left list in proportion.
     */
    private void spilitBackItemNormal(DmSaleDetail itemOrder, double quantity) {
        ListIterator<DmSaleDetail> iterator = mResultSpiliting.listIterator();
        while (iterator.hasNext()) {
            DmSaleDetail item = iterator.next();
            if (item.getPr_Key() == itemOrder.getPr_Key()) {
                // Read before the subtraction, as in the forward direction, so the ratio uses the
                // quantity before the move.
                double quantityItem = itemOrder.getQuantity();
                item.setRowState(2);
                item.setQuantity(item.getQuantity() - quantity);
                addToSpilit(item, quantity);
                if (item.getIs_Eat_With() == 0) {
                    int index = iterator.nextIndex();
                    for (int j = index; j < mResultSpiliting.size(); j++) {
                        DmSaleDetail itemNext = mResultSpiliting.get(j);
                        if (itemNext.getIs_Eat_With() == 0) {
                            break;
                        } else {
                            itemNext.setRowState(2);
                            double quantityRatio = quantity * itemNext.getQuantity() / quantityItem;
                            itemNext.setQuantity(itemNext.getQuantity() - quantityRatio);
                            addToSpilit(itemNext, quantityRatio);
                        }
                    }
                }
                // Rows that reached zero are removed only after the index-based scan above has
                // finished.
                checkItemSpilittingEmpty();
                break;
            }
        }
    }

    /**
     * Removes right rows whose quantity is exactly zero, using the iterator so the scan can
     * continue.
     */
    private void checkItemSpilittingEmpty() {
        ListIterator<DmSaleDetail> iterator = mResultSpiliting.listIterator();
        while (iterator.hasNext()) {
            DmSaleDetail itemOrder = iterator.next();
            if (itemOrder.getQuantity() == 0) {
                iterator.remove();
            }
        }
    }

    /**
     * Mirror of addToSpiliting for the left list: it merges by Pr_Key into every match or adds a
     * new row, sets state 2 or 1 from the source's remaining quantity, then sorts by List_Order.
     */
    private void addToSpilit(DmSaleDetail itemOrder, double quantity) {
        boolean insertNew = true;
        for (DmSaleDetail item : mResultSpilit) {
            if (item.getPr_Key() == itemOrder.getPr_Key()) {
                item.setQuantity(item.getQuantity() + quantity);
                if (itemOrder.getQuantity() == 0) {
                    item.setRowState(2);
                } else {
                    item.setRowState(1);
                }
                insertNew = false;
            }
        }
        if (insertNew) {
            DmSaleDetail item = new DmSaleDetail(itemOrder);
            item.setQuantity(quantity);
            if (itemOrder.getQuantity() == 0) {
                item.setRowState(2);
            } else {
                item.setRowState(1);
            }
            mResultSpilit.add(item);
        }

        Collections.sort(mResultSpilit, new Comparator<DmSaleDetail>() {
            @Override
            public int compare(DmSaleDetail a1, DmSaleDetail a2) {
                return a1.getList_Order() - (a2.getList_Order());
            }
        });
    }

    /**
     * Sets the callback, the bill list and the old number directly on fields; the bill list is
     * assigned, not copied. Only rows whose number equals numberBillOld are taken, each as a new
     * DmSaleDetail built from it and marked state 2, so setters called here act on those new
     * objects.
     */
    public static DialogSpilitTableFragment newInstance(SpilitTableInterface spilitTableInterface, ArrayList<Integer> listNumberBill, int numberBillOld, ArrayList<DmSaleDetail> orderItemList) {
        DialogSpilitTableFragment fragment = new DialogSpilitTableFragment();
        fragment.mSpilitTableInterface = spilitTableInterface;
        fragment.mListNumberBill = listNumberBill;
        fragment.numberBillOld = numberBillOld;
        fragment.mResultSpilit.clear();
        for(DmSaleDetail item : orderItemList){
            if(item.getNumber() == numberBillOld){
                DmSaleDetail oItem = new DmSaleDetail(item);
                oItem.setRowState(2);
                Log.i("item ", oItem.toString());
                fragment.mResultSpilit.add(oItem);
            }
        }
        return fragment;
    }

    /**
     * Receives the combined list and the target bill number when save passes all checks.
     */
    public interface SpilitTableInterface {
        void onSpilitTable(ArrayList<DmSaleDetail> listResult, int newNumberBill);
    }
}
