/*
 * Lets the user move dishes from one bill of a table onto a new bill, using two lists: rows still
 * on the current bill and rows chosen for the new bill. newInstance fills the first list with
 * copies of the rows whose number matches the selected bill, and onCreateView wires the views,
 * click handlers and two RecyclerView adapters over those lists. Tapping a row moves it, or a
 * quantity chosen in a dialog, across through spilit or spilitBack, which handle combo rows and
 * plain rows separately and carry side items along in proportion. Next and Back swap which list is
 * shown, and Confirm passes the merged rows and the new bill number to the SpilitInterface
 * callback.
 */
package com.norrevik.restaurant.fragment.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.adapter.SpilitRecylerAdapter;
import com.norrevik.restaurant.adapter.SpilitingRecylerAdapter;
import com.norrevik.restaurant.dialog.DialogSpilitQuantity;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.holder.SpilitRecyleHolder;
import com.norrevik.restaurant.holder.SpilitingRecyleHolder;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * Dialog fragment whose state is the pair of row lists below; every move edits both lists in place
 * and then refreshes both adapters and the Next label.
 */
public class DialogSpilitFragment extends BaseDialogFragment {
    protected RecyclerView mListItemSpilit;
    protected RecyclerView mListItemSpiliting;
    protected TextView mSpilit_all;
    protected TextView mBack;
    protected TextView mNext;
    protected TextView mConfirm;
    private ProgressDialog dialog;
    private GlobalVariable mGlobalVariable;
    /**
     * Rows still on the original bill, shown by the left adapter; the adapter holds this same list
     * instance, so it is only cleared and refilled, never reassigned.
     */
    private ArrayList<DmSaleDetail> mResultSpilit = new ArrayList<>();
    /**
     * Rows chosen for the new bill, shown by the right adapter over this same instance.
     */
    private ArrayList<DmSaleDetail> mResultSpiliting = new ArrayList<>();
    protected View mViewSpilitedBtn;
    private SpilitRecylerAdapter mAdapterSpilit;
    private SpilitingRecylerAdapter mAdapterSpiliting;
    private String dinnerTableId;

    private static final int SIZE_OF_COLLUMN_PHONE = 100;
    private static final int SIZE_OF_COLLUMN_TABLET = 200;

    private SpilitInterface mSpilitTableInterface;
    /**
     * Bill numbers already used on the table, supplied by newInstance; its last element plus one
     * becomes the new bill's number.
     */
    private ArrayList<Integer> mListNumberBill=new ArrayList<>();

    /**
     * Stays 1 when mListNumberBill is empty, so the first split of a table creates bill 1.
     */
    private int numberBillNew = 1;
    private int numberBillOld = 1;

    protected int getItemLayout() {
        return R.layout.popup_spilit;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity; any other activity makes this cast throw
        // ClassCastException.
        mActivity = (BaseActivity)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGlobalVariable = App.getInstance().getmGlobalVariable();
        initTheme();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the popup layout's root layout params are not applied
        // from a container.
        View root = inflater.inflate(getItemLayout(), null);
        mSave = (ImageView)root.findViewById(R.id.page_header_more);
        mRemoveSpilited = (ImageView)root.findViewById(R.id.page_header_more2);
        mClose = root.findViewById(R.id.page_header_close);
        mTitle = (TextView)root.findViewById(R.id.page_header_text);
        mListItemSpilit = (RecyclerView)root.findViewById(R.id.listItemSpilit);
        mListItemSpiliting = (RecyclerView)root.findViewById(R.id.listItemSpilited);
        mSpilit_all = (TextView)root.findViewById(R.id.spilit_all);
        mNext = (TextView)root.findViewById(R.id.next);
        mConfirm = (TextView)root.findViewById(R.id.mConfirm);
        mViewSpilitedBtn = (View)root.findViewById(R.id.mViewSpilitedBtn);
        mBack = (TextView)root.findViewById(R.id.mBack);

        // initView installs listeners that use the adapters, which initAdapter creates right
        // after; both run before the view is returned, so no click can reach a null adapter.
        initView();
        initAdapter();

        return root;
    }

    private void initView(){
        mSave.setVisibility(View.GONE);
        mTitle.setText(R.string.spilit_item);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Back returns to the remaining-items screen, undoing what Next shows and hides.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mListItemSpilit.setVisibility(View.VISIBLE);
                mListItemSpiliting.setVisibility(View.GONE);
                mNext.setVisibility(View.VISIBLE);
                mViewSpilitedBtn.setVisibility(View.GONE);
                mRemoveSpilited.setVisibility(View.GONE);
                mTitle.setText(getText(R.string.spilit_item_hien_co));

            }
        });

        mRemoveSpilited.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Example: with mListNumberBill = [1, 2, 3] the new bill gets number 4; this takes the
        // last element, not the largest.
        if (mListNumberBill.size()>0) {
            numberBillNew = mListNumberBill.get(mListNumberBill.size()-1) + 1;
        }

        // Moves every remaining row to the new bill at once, leaving the original list empty.
        mSpilit_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mResultSpilit.size() > 0) {
                    for (DmSaleDetail item : mResultSpilit) {
                        //neu khong ton tai thi them vao listBill
                        boolean isAdd = true;
                        Iterator<DmSaleDetail> iterator = mResultSpiliting.iterator();
                        while (iterator.hasNext()){
                            DmSaleDetail obj = iterator.next();
                            // Rows are matched by Pr_Key, so a dish already partly moved is merged
                            // by adding quantities instead of appearing twice.
                            if (item.getPr_Key() == obj.getPr_Key()) {
                                obj.setQuantity(item.getQuantity() + obj.getQuantity());
                                obj.setRowState(2);
                                isAdd = false;
                                break;
                            }
                        }

                        if (isAdd) {
                            item.setRowState(2);
                            // The row object itself moves rather than a copy; mResultSpilit is
                            // cleared just after, so it ends up in only one list.
                            mResultSpiliting.add(item);
                        }
                    }

                    // Keeping List_Order keeps each side item right after its main dish, which the
                    // proportional moves in spilitItemNormal depend on.
                    Collections.sort(mResultSpiliting, new Comparator<DmSaleDetail>() {
                        @Override
                        public int compare(DmSaleDetail o1, DmSaleDetail o2) {
                            return o1.getList_Order() - o2.getList_Order();
                        }
                    });

                    mResultSpilit.clear();

                    mAdapterSpilit.refreshData();
                    mAdapterSpiliting.notifyDataSetChanged();
                    reloadViewCountSplit();
                }
            }
        });

        // Moves every row on the new bill back to the remaining list, merging by Pr_Key the same
        // way Split all does in the other direction.
        mRemoveSpilited.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //neu ban dang o doanh sach item da da tach
                //thi se tra mon ve danh sach chua tach
                //neu khong 1ton tai thi add vo

                if (mResultSpiliting.size() > 0) {
                    for (DmSaleDetail item : mResultSpiliting) {
                        boolean isAdd = true;
                        Iterator<DmSaleDetail> iterator = mResultSpilit.iterator();
                        while (iterator.hasNext()){
                            DmSaleDetail obj = iterator.next();
                            if (obj.getPr_Key() == item.getPr_Key()) {
                                obj.setQuantity(obj.getQuantity() + item.getQuantity());
                                obj.setRowState(2);
                                isAdd = false;
                                break;
                            }
                        }

                        if (isAdd) {
                            item.setRowState(2);
                            mResultSpilit.add(item);
                        }
                    }

                    Collections.sort(mResultSpilit, new Comparator<DmSaleDetail>() {
                        @Override
                        public int compare(DmSaleDetail o1, DmSaleDetail o2) {
                            return o1.getList_Order() - o2.getList_Order();
                        }
                    });

                    mResultSpiliting.clear();

                    mAdapterSpilit.refreshData();
                    mAdapterSpiliting.notifyDataSetChanged();
                    reloadViewCountSplit();
                }
            }
        });

        // Confirm requires rows on both sides: an empty remaining list means the whole bill would
        // move, and an empty new list means nothing was chosen.
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //kiem tra neu muon tach tat ca thi khong cho tach
                //neu muon tach mon nao khong co thi cung khong cho

                if (mResultSpilit.size() == 0) {
                    Toast.makeText(mActivity, getString(R.string.cannot_spilit_all), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mResultSpiliting.size() == 0) {
                    Toast.makeText(mActivity, getString(R.string.require_spiliting), Toast.LENGTH_SHORT).show();
                    return;
                }

                ArrayList<DmSaleDetail> listSale = new ArrayList<>();

                for (DmSaleDetail obj : mResultSpilit) {
                    // Rows left on the original bill keep their bill number and are marked with
                    // row state 2.
                    obj.setRowState(2);
                    listSale.add(obj);
                }

                for (DmSaleDetail obj : mResultSpiliting) {
                    // Every moved row gets the new bill number; rows marked 1 by addToSpiliting,
                    // copies made from a partly moved line, get an OQuantity of 0.
                    obj.setNumber(numberBillNew);
                    //neu la mon add them thi gan oquantity = 0
                    if (obj.getRowState()== 1){
                        obj.setOQuantity(0.0);
                    }
                    listSale.add(obj);
                }

                // listSale holds the remaining rows followed by the moved rows; the callback gets
                // numberBillNew as its second argument.
                mSpilitTableInterface.onSpilitTable(listSale, numberBillNew);
            }
        });

        // Next switches to the new-bill list and shows its buttons; the data does not change.
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //config view
                mListItemSpilit.setVisibility(View.GONE);
                mListItemSpiliting.setVisibility(View.VISIBLE);
                mNext.setVisibility(View.GONE);
                mViewSpilitedBtn.setVisibility(View.VISIBLE);
                mRemoveSpilited.setVisibility(View.VISIBLE);
                mTitle.setText(getText(R.string.spilit_item_muon_tach));
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initAdapter() {
        LinearLayoutManager supportLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        supportLayoutManager.setAutoMeasureEnabled(false);
        mListItemSpilit.setLayoutManager(supportLayoutManager);
        // Tapping a remaining row asks for a quantity when more than one unit is left, otherwise
        // it moves the row's whole quantity, for example 1 or 0.5.
        mAdapterSpilit = new SpilitRecylerAdapter(mActivity, mResultSpilit, new SpilitRecyleHolder.OnItemClickTableHolder() {
            @Override
            public void onItem(final DmSaleDetail obj, int position) {
                if (obj.getQuantity() > 1) {
                    spilitQuantity(obj, true);
                }else {

                    spilit(obj, obj.getQuantity());
                    mAdapterSpiliting.notifyDataSetChanged();
                    mAdapterSpilit.refreshData();

                    reloadViewCountSplit();
                }
            }
        });
        mListItemSpilit.setAdapter(mAdapterSpilit);
        mListItemSpilit.setHasFixedSize(true);

        LinearLayoutManager supportLayoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        supportLayoutManager2.setAutoMeasureEnabled(false);
        mListItemSpiliting.setLayoutManager(supportLayoutManager2);
        // The new-bill list behaves the same way but sends quantities back through spilitBack.
        mAdapterSpiliting = new SpilitingRecylerAdapter(mActivity, mResultSpiliting, new SpilitingRecyleHolder.OnItemClickTableHolder() {
            @Override
            public void onItem(final DmSaleDetail obj, int position) {

                if (obj.getQuantity() > 1) {
                    spilitQuantity(obj, false);
                }else {
                    spilitBack(obj, obj.getQuantity());
                    mAdapterSpiliting.notifyDataSetChanged();
                    mAdapterSpilit.refreshData();

                    reloadViewCountSplit();
                }
            }
        });
        mListItemSpiliting.setAdapter(mAdapterSpiliting);
        mListItemSpiliting.setHasFixedSize(true);

        mAdapterSpilit.refreshData();
        Log.i("size, ", "size: " + mResultSpilit.size());
    }

    /**
     * The label shows the number of rows, not units, on the new bill, for example "list (3)"; with
     * no rows the count is left off.
     */
    private void reloadViewCountSplit(){
        mNext.setText(getText(R.string.list_split));
        if (mResultSpiliting.size()>0)
            mNext.setText(getText(R.string.list_split) + " (" + mResultSpiliting.size() + ")");
    }

    /**
     * Opens a quantity dialog for one row; spilit selects the direction, true moving to the new
     * bill and false moving back.
     */
    private void spilitQuantity(final DmSaleDetail item, final boolean spilit) {

        DialogSpilitQuantity dialogSpilitQuantity = new DialogSpilitQuantity(mActivity) {
            @Override
            public String getMessage() {
                return null;
            }

            @Override
            public String getHeader() {
                return getString(R.string.input_quantity_spilit);
            }

            @Override
            public Double getQuantity() {
                // The dialog is given the row's current quantity.
                return item.getQuantity();
            }


            @Override
            public void setActionYes(double quantity) {

                // The chosen quantity takes the same path as a single-unit tap, followed by the
                // same refresh of both adapters and the label.
                if (spilit) {
                    spilit(item, quantity);
                }else {
                    spilitBack(item, quantity);
                }
                mAdapterSpiliting.notifyDataSetChanged();
                mAdapterSpilit.refreshData();

                reloadViewCountSplit();
                dismiss();
            }

            @Override
            public void setActionNo() {
                dismiss();
            }
        };

        dialogSpilitQuantity.setData(item);
        dialogSpilitQuantity.show();
    }

    //tach mon an
    private void spilit(DmSaleDetail obj, double quantity) {

        // A non-empty Package_Id marks a combo member, whose whole package moves together; any
        // other row moves with its side items.
        if (!TextUtils.isEmpty(obj.getPackage_Id())) {
            spilitItemCombo(obj, quantity);
        }else {
            spilitItemNormal(obj, quantity);
        }
    }

    /**
     * Moves quantity of the first remaining row with obj's Pr_Key, plus a proportional share of
     * the side rows directly after it, to the new bill.
     */
    private void spilitItemNormal(DmSaleDetail obj, double quantity) {
        ListIterator<DmSaleDetail> iterator = mResultSpilit.listIterator();
        while (iterator.hasNext()){
            DmSaleDetail item = iterator.next();
            if (item.getPr_Key() == obj.getPr_Key()) {

                // Read before the subtraction below because obj can be the very row being edited;
                // afterwards the ratio for side items would use the reduced quantity.
                double oldQuantity = obj.getQuantity();
                item.setRowState(2);
                item.setQuantity(item.getQuantity() - quantity);
                //them vao spiliting
                addToSpiliting(item, quantity);

                //xu ly cai Is_Eat_With la true
                if (item.getIs_Eat_With() == 0) {
                    // nextIndex is the position just after the matched main dish, where its side
                    // items begin.
                    int start = iterator.nextIndex();

                    // Side rows are the run of rows with Is_Eat_With not 0 following the main
                    // dish; the scan stops at the next main dish or at the end of the list.
                    for (int i=start; i < mResultSpilit.size(); i++) {
                        DmSaleDetail itemEat = mResultSpilit.get(i);
                        if (itemEat.getIs_Eat_With() == 0) {
                            break;
                        }else {
                            itemEat.setRowState(2);
                            // Example: main dish 4 units, moving 1, side row 8 units: 8 * 1 / 4 =
                            // 2 units move and 6 remain.
                            double quantityEat = (itemEat.getQuantity() * quantity) / oldQuantity;
                            itemEat.setQuantity(itemEat.getQuantity() - quantityEat);
                            //them vao spiliting
                            addToSpiliting(itemEat, quantityEat);
                        }
                    }
                }
                // Rows that reached zero are removed only after the scan, so the indexes used
                // above stay valid; the return then stops at the first match.
                checkItemEmpty();
                return;
            }
        }
    }

    /**
     * Drops every remaining row whose quantity is exactly 0.
     */
    private void checkItemEmpty() {
        //kiem tra mon bang 0 thi loai bo khoi danh sach mon chua tach
        ListIterator<DmSaleDetail> iterator = mResultSpilit.listIterator();
        while (iterator.hasNext()){
            DmSaleDetail obj = iterator.next();
            if (obj.getQuantity() == 0) {
               iterator.remove();
            }
        }
    }

    /**
     * Moves a whole combo: the tapped member moves the chosen quantity and every other row with
     * the same Package_Id moves the same share of its own quantity.
     */
    private void spilitItemCombo(DmSaleDetail obj, double quantity) {

        // Captured once before the loop, since obj may be one of the rows reduced inside it.
        double oldQuantity = obj.getQuantity();

        ListIterator<DmSaleDetail> iterator = mResultSpilit.listIterator();
        while (iterator.hasNext()) {
            DmSaleDetail item = iterator.next();

            // Only rows with a non-empty Package_Id equal to obj's are touched; each of them is
            // marked row state 2.
            if (!TextUtils.isEmpty(item.getPackage_Id()) && item.getPackage_Id().equals(obj.getPackage_Id())) {
                item.setRowState(2);

                if (item.getPr_Key() == obj.getPr_Key()) {
                    item.setQuantity(item.getQuantity() - quantity);
                    //them vao spiliting
                    addToSpiliting(item, quantity);
                    if (item.getQuantity() == 0) {
                        // Removing through the iterator keeps the loop going after a member is
                        // used up.
                        iterator.remove();
                    }
                }else {

                    // Example: combo row 2 units, moving 1, member row 2 units: 2 * 1 / 2 = 1 unit
                    // moves.
                    double quantityEat = (item.getQuantity() * quantity) / oldQuantity;
                    item.setQuantity(item.getQuantity() - quantityEat);
                    //them vao spiliting
                    addToSpiliting(item, quantityEat);
                    if (item.getQuantity() == 0) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Adds quantity of obj to the new bill; obj has already been reduced by the caller, so its
     * quantity now is what stays behind.
     */
    private void addToSpiliting(DmSaleDetail obj, double quantity) {
        ListIterator<DmSaleDetail> iterator = mResultSpiliting.listIterator();
        boolean isAdd = false;
        while (iterator.hasNext()){
            DmSaleDetail item = iterator.next();
            // The loop does not stop at the first hit, so every row on the new bill with this
            // Pr_Key gets the quantity added.
            if (item.getPr_Key() == obj.getPr_Key()) {
                item.setQuantity(item.getQuantity() + quantity);
                // Row state 2 when nothing of the source row is left, 1 when it stayed partly
                // behind; Confirm zeroes OQuantity for rows marked 1.
                if (obj.getQuantity() == 0) {
                    item.setRowState(2);
                }else {
                    item.setRowState(1);
                }
                isAdd = true;
            }
        }

        if (!isAdd) {
            // A new DmSaleDetail is built from obj for the new bill with only the moved quantity,
            // so the original row keeps its reduced quantity.
            DmSaleDetail tmp = new DmSaleDetail(obj);
            tmp.setQuantity(quantity);
            if (obj.getQuantity() == 0) {
                tmp.setRowState(2);
            }else {
                tmp.setRowState(1);
            }
            mResultSpiliting.add(tmp);
        }

        // Re-sorted after each add so side items stay under their main dish in the new list too.
        Collections.sort(mResultSpiliting, new Comparator<DmSaleDetail>() {
            @Override
            public int compare(DmSaleDetail o1, DmSaleDetail o2) {
                return o1.getList_Order() - o2.getList_Order();
            }
        });
    }

    /**
     * Reverse of spilit: routes combo rows and plain rows the same way, but from the new bill back
     * to the remaining list.
     */
    private void spilitBack(DmSaleDetail obj, double quantity) {
        if (!TextUtils.isEmpty(obj.getPackage_Id())) {
            spilitBackItemCombo(obj, quantity);
        }else {
            spilitBackItemNormal(obj, quantity);
        }
    }

    /**
     * Returns a combo from the new bill, scaling each member of the same Package_Id by the
     * returned share; unlike the forward move it leaves row states to addToSpilit.
     */
    private void spilitBackItemCombo(DmSaleDetail obj, double quantity) {

        // Taken before the loop so every member uses the tapped row's quantity from before the
        // return as its divisor.
        double oldQuantity = obj.getQuantity();

        ListIterator<DmSaleDetail> iterator = mResultSpiliting.listIterator();
        while (iterator.hasNext()) {
            DmSaleDetail item = iterator.next();

            if (!TextUtils.isEmpty(item.getPackage_Id()) && item.getPackage_Id().equals(obj.getPackage_Id())) {

                if (item.getPr_Key() == obj.getPr_Key()) {

                    item.setQuantity(item.getQuantity() - quantity);
                    //tra ve spilit
                    addToSpilit(item, quantity);
                    if (item.getQuantity() == 0) {
                        iterator.remove();
                    }
                }else {

                    // Example: returning 1 of a 3-unit combo row moves a 6-unit member back by 6 *
                    // 1 / 3 = 2.
                    double quantityEat = (item.getQuantity() * quantity) / oldQuantity;
                    item.setQuantity(item.getQuantity() - quantityEat);
                    //tra ve spilit
                    addToSpilit(item, quantityEat);
                    if (item.getQuantity() == 0) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Returns the first new-bill row with obj's Pr_Key, plus the following side rows in
     * proportion, to the remaining list.
     */
    private void spilitBackItemNormal(DmSaleDetail obj, double quantity) {
        ListIterator<DmSaleDetail> iterator = mResultSpiliting.listIterator();
        while (iterator.hasNext()){
            DmSaleDetail item = iterator.next();
            if (item.getPr_Key() == obj.getPr_Key()) {

                // Read before the subtraction, as in spilitItemNormal, because obj may be this
                // same row.
                double oldQuantity = obj.getQuantity();
                item.setQuantity(item.getQuantity() - quantity);
                //tra ve spilit
                addToSpilit(item, quantity);

                //xu ly cai Is_Eat_With la true
                if (item.getIs_Eat_With() == 0) {
                    // Side items are the rows just after the main dish in the new list until the
                    // next row with Is_Eat_With equal to 0.
                    int start = iterator.nextIndex();

                    for (int i=start; i < mResultSpiliting.size(); i++) {
                        DmSaleDetail itemEat = mResultSpiliting.get(i);
                        if (itemEat.getIs_Eat_With() == 0) {
                            break;
                        }else {

                            // Same ratio as the forward move: each side row gives back its
                            // quantity times quantity over oldQuantity.
                            double quantityEat = (itemEat.getQuantity() * quantity) / oldQuantity;
                            itemEat.setQuantity(itemEat.getQuantity() - quantityEat);
                            //tra ve spilit
                            addToSpilit(itemEat, quantityEat);
                        }
                    }
                }
                // Empty rows are cleared after the index-based scan, then the method stops at the
                // first matching main dish.
                checkItemSpilittingEmpty();
                return;
            }
        }
    }

    /**
     * Drops every new-bill row whose quantity is exactly 0.
     */
    private void checkItemSpilittingEmpty() {
        //kiem tra mon bang 0 thi loai bo khoi danh sach mon da tach
        ListIterator<DmSaleDetail> iterator = mResultSpiliting.listIterator();
        while (iterator.hasNext()){
            DmSaleDetail obj = iterator.next();
            if (obj.getQuantity() == 0) {
                iterator.remove();
            }
        }
    }

    /**
     * Mirror of addToSpiliting for the remaining list: adds to every row with the same Pr_Key or
     * appends a new row built from obj carrying just this quantity.
     */
    private void addToSpilit(DmSaleDetail obj, double quantity) {
        ListIterator<DmSaleDetail> iterator = mResultSpilit.listIterator();
        boolean isAdd = false;
        while (iterator.hasNext()){
            DmSaleDetail item = iterator.next();
            if (item.getPr_Key() == obj.getPr_Key()) {
                item.setQuantity(item.getQuantity() + quantity);

                // Row state 2 when the source row on the new bill is now empty, 1 when part of it
                // stays there.
                if (obj.getQuantity() == 0) {
                    item.setRowState(2);
                }else {
                    item.setRowState(1);
                }

                isAdd = true;
            }
        }

        if (!isAdd) {
            DmSaleDetail tmp = new DmSaleDetail(obj);
            tmp.setQuantity(quantity);
            if (obj.getQuantity() == 0) {
                tmp.setRowState(2);
            }else {
                tmp.setRowState(1);
            }
            mResultSpilit.add(tmp);
        }

        // Sorted by List_Order so the side items of a main dish follow it again after the return.
        Collections.sort(mResultSpilit, new Comparator<DmSaleDetail>() {
            @Override
            public int compare(DmSaleDetail o1, DmSaleDetail o2) {
                return o1.getList_Order() - o2.getList_Order();
            }
        });
    }

    //du lieu tu ban duoc chon tach
    public static DialogSpilitFragment newInstance(SpilitInterface spilitTableInterface
            , ArrayList<Integer> list_number, int numberSelected, ArrayList<DmSaleDetail> listSaleDetail
    ) {
        // Builds the dialog from the caller's data; the fields are set here, before onCreateView
        // runs, because initView reads mListNumberBill.
        DialogSpilitFragment dialogSpilitFragment = new DialogSpilitFragment();
        dialogSpilitFragment.mSpilitTableInterface = spilitTableInterface;
        dialogSpilitFragment.mListNumberBill = list_number;
        dialogSpilitFragment.numberBillOld = numberSelected;
        dialogSpilitFragment.mResultSpilit.clear();

        for (DmSaleDetail obj : listSaleDetail) {
            //chi lay nhung mon thuoc ban chon tach
            if (obj.getNumber() == numberSelected) {
                // Only rows whose number equals numberSelected are taken, each rebuilt as a new
                // DmSaleDetail with row state 2, so edits in the dialog act on these new objects.
                DmSaleDetail newObj = new DmSaleDetail(obj);
                newObj.setRowState(2);
                dialogSpilitFragment.mResultSpilit.add(newObj);
            }
        }
        return dialogSpilitFragment;
    }

    /**
     * Callback that receives the result of Confirm.
     */
    public interface SpilitInterface {
        /**
         * listSaleDetail holds the remaining rows and then the moved rows; tableKey receives the
         * new bill number.
         */
        public void onSpilitTable( ArrayList<DmSaleDetail> listSaleDetail, int tableKey );
    }
}
