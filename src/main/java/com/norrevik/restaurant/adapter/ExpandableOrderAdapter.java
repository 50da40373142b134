/*
 * Drives an ExpandableListView of order rounds. Each group is a DmHvSale, and its children are the
 * sale lines stored in a map under that round's order time. The views read the map at draw time,
 * so every header's order time needs a list in the map. Plus and minus buttons on a child step its
 * quantity; updateQuantity then scales the linked combo or eat-with lines by the same ratio, or
 * asks the OnItemClick listener to delete the line once it reaches zero. Row clicks and header
 * button presses are forwarded to that listener.
 */
package com.norrevik.restaurant.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.model.DmHvSale;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.util.DateTimeUtil;
import com.norrevik.restaurant.util.FormatNumberUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ExpandableOrderAdapter extends BaseExpandableListAdapter {

    /**
     * Action codes that the header's confirm and cancel buttons pass to onItemClickPotision.
     */
    public static final int ACTION_CONFIRM = 0;
    public static final int ACTION_DELETE = 1;
    private Context _context;
    private List<DmHvSale> _listDataHeader; // header titles
    /**
     * Child lists are keyed by the order time of the matching header.
     */
    private HashMap<String, List<DmSaleDetail>> _listDataChild;
    private OnItemClick onItemClick;

    /**
     * The child callbacks receive the child's position within its own group, not a flat position
     * across the whole list.
     */
    public interface OnItemClick {
        void onItemClickChild(int position, DmSaleDetail dmSaleDetail);

        void onEditItemClickChild(int position);

        void onDeleteItemChild(int position, DmSaleDetail dmSaleDetail);

        void onItemClickPotision(int potision, int action);
    }


    public ExpandableOrderAdapter(Context context, List<DmHvSale> listDataHeader,
                                  HashMap<String, List<DmSaleDetail>> listChildData, OnItemClick onItemClick) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.onItemClick = onItemClick;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Looks up the group's order time in the map and then indexes that list; it throws if
        // either position is out of range or the order time has no list.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition).getOrderTime()).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and hasStableIds returns false, so ids are not expected to
        // survive data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // The view is inflated without a parent, so the root layout params are not applied;
        // recycled views are reused as they are and refilled below.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.adapter_expand_content, null);
        }
        final DmSaleDetail child = (DmSaleDetail) getChild(groupPosition, childPosition);
        TextView nameFood = (TextView) convertView.findViewById(R.id.nameFood);
        TextView quantity = (TextView) convertView.findViewById(R.id.quantity);
        TextView price = (TextView) convertView.findViewById(R.id.price);
        TextView supPrice = (TextView) convertView.findViewById(R.id.sub_price);
        ImageView down = (ImageView) convertView.findViewById(R.id.down);
        ImageView plus = (ImageView) convertView.findViewById(R.id.plus);
        TextView note = (TextView) convertView.findViewById(R.id.note);
        TextView buffetNote = (TextView) convertView.findViewById(R.id.BuffetNote);
        RelativeLayout mainView = (RelativeLayout) convertView.findViewById(R.id.mainView);

        // An empty description clears the name, so a recycled row does not keep the previous
        // line's text.
        if (!TextUtils.isEmpty(child.getDescription())) {
            nameFood.setText(child.getDescription());
        } else {
            nameFood.setText("");
        }

        if (!TextUtils.isEmpty(child.getNote())) {
            note.setVisibility(View.VISIBLE);
            note.setText(child.getNote());
        } else {
            note.setVisibility(View.GONE);
        }

        // Both branches set the background, so a recycled row always gets one of the two shades,
        // depending on whether a buffet note is present.
        if (!TextUtils.isEmpty(child.getBuffetNote())) {
            buffetNote.setVisibility(View.VISIBLE);
            buffetNote.setText(child.getBuffetNote());
            mainView.setBackgroundColor(ContextCompat.getColor(_context, R.color.redFF));
        } else {
            buffetNote.setVisibility(View.GONE);
            mainView.setBackgroundColor(ContextCompat.getColor(_context, R.color.redFB));
        }

        price.setText(FormatNumberUtil.formatCurrency(child.getAmount()));
        // A discounted line shows its pre-discount amount struck through next to the current
        // amount; the strike flag is never cleared, and on lines with no discount the view is
        // hidden.
        if (child.getDiscount() > 0) {
            supPrice.setVisibility(View.VISIBLE);
            price.setText(FormatNumberUtil.formatCurrency(child.getAmount()));
            supPrice.setText(FormatNumberUtil.formatCurrency(child.getAmountBeforeDiscount()));
            supPrice.setPaintFlags(supPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            supPrice.setVisibility(View.GONE);
        }

        quantity.setText(child.getQuantity() + "");
        // Only lines whose eat-with flag is 0 get the quantity buttons; INVISIBLE keeps their
        // space so the row layout does not shift.
        if (child.getIs_Eat_With() == 0) {
            down.setVisibility(View.VISIBLE);
            plus.setVisibility(View.VISIBLE);
        } else {
            down.setVisibility(View.INVISIBLE);
            plus.setVisibility(View.INVISIBLE);
        }
        // These listeners capture this bind's child and positions and are replaced on every bind,
        // so a recycled view always acts on the line it currently shows.
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateQuantity(child, false, childPosition, groupPosition);
            }
        });

        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateQuantity(child, true, childPosition, groupPosition);
            }
        });

        if (child.getRowState() == 0) {
            nameFood.setTextColor(_context.getResources().getColor(R.color.black));
        }

        // row state selects text colour and +/- icons
        if (child.getRowState() == 1) {
            // setColorChild colours the name and the price together, and each state also picks the
            // matching plus and minus icons.
            setColorChild(nameFood, price, R.color.blue05);
            plus.setImageResource(R.drawable.icon_plus_blue);
            down.setImageResource(R.drawable.icon_minus_blue);
        } else if (child.getRowState() == 3) {
            setColorChild(nameFood, price, R.color.red);
            plus.setImageResource(R.drawable.icon_plus_black);
            down.setImageResource(R.drawable.icon_minus_black);
            // State 3 hides the buttons even on lines the eat-with check above showed them for.
            down.setVisibility(View.INVISIBLE);
            plus.setVisibility(View.INVISIBLE);

        } else if (child.getRowState() == 0) {
            setColorChild(nameFood, price, R.color.black);
            plus.setImageResource(R.drawable.icon_plus_black);
            down.setImageResource(R.drawable.icon_minus_black);
        } else if (child.getRowState() == 2) {
            setColorChild(nameFood, price, R.color.black);
            plus.setImageResource(R.drawable.icon_plus_black);
            down.setImageResource(R.drawable.icon_minus_black);
        }
        // Returning false leaves the long press unconsumed, so Android also delivers a normal
        // click when the finger lifts, and both callbacks can run.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemClick.onItemClickChild(childPosition, child);
                return false;
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lines whose eat-with flag is set cannot be edited; a toast is shown instead of
                // the edit callback.
                if (child.getIs_Eat_With() == 0)
                    onItemClick.onEditItemClickChild(childPosition);
                else
                    Toast.makeText(_context, _context.getString(R.string.edittopping), Toast.LENGTH_SHORT).show();

            }
        });
        // The last child of a group gets 20 px of bottom padding to set it apart from the next
        // header; every other child is reset to 0 because views are recycled.
        if (childPosition == _listDataChild.get(_listDataHeader.get(groupPosition).getOrderTime()).size() - 1) {
            convertView.setPadding(0, 0, 0, 20);
        } else
            convertView.setPadding(0, 0, 0, 0);
        return convertView;
    }

    /**
     * Applies one colour resource to both text views.
     */
    private void setColorChild(TextView textView, TextView textView1, int color) {
        textView.setTextColor(_context.getResources().getColor(color));
        textView1.setTextColor(_context.getResources().getColor(color));
    }

    private void setShowHidePlus(ImageView imgSub, ImageView imgPlus, boolean b) {
        if (b) {
            imgSub.setVisibility(View.VISIBLE);
            imgPlus.setVisibility(View.VISIBLE);
        } else {
            imgSub.setVisibility(View.INVISIBLE);
            imgPlus.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores the old quantity in OQuantity before stepping by one, so linked lines can be scaled
     * by new/old; for example, going from 2 to 3 gives a ratio of 1.5.
     */
    private void updateQuantity(DmSaleDetail detail, boolean increase, int childPosition, int groupPosition) {
        double quantity = detail.getQuantity();
        detail.setOQuantity(quantity);
        if (increase) {
            quantity++;
            detail.setQuantity(quantity);
        } else {
            quantity--;
            detail.setQuantity(quantity);
        }

        if (quantity > 0) {
            // A package line with fix 1 scales the other fixed lines of its package, and any other
            // package line scales the eat-with lines that follow it. A line outside a package does
            // this only when its own eat-with flag is 0.
            if (!TextUtils.isEmpty(detail.getPackage_Id())) {
                if (detail.getFix() == 1) {
                    editCombo(detail, childPosition, groupPosition);
                } else {
                    editIsEatWith(detail, childPosition, groupPosition);
                }
            } else {
                if (detail.getIs_Eat_With() == 0) {
                    editIsEatWith(detail, childPosition, groupPosition);
                }
            }
        } else {
            // At zero or below the line is not changed further; the listener decides how to delete
            // it. For example, pressing minus at a quantity of 1 lands here.
            onItemClick.onDeleteItemChild(childPosition, detail);
        }
        // Redraws every view so the linked lines show their new quantities as well.
        notifyDataSetChanged();

    }


    private void removeItem(int groupPosition) {
        List<DmSaleDetail> listDmSaleDetails = _listDataChild.get(_listDataHeader.get(groupPosition).getOrderTime());
        Iterator<DmSaleDetail> saleDetailIterator = listDmSaleDetails.iterator();
        while (saleDetailIterator.hasNext()) {
            DmSaleDetail detail = saleDetailIterator.next();
            if (detail.getQuantity() == 0)
                saleDetailIterator.remove();
        }
    }

    /**
     * Scales every other line of the same package whose fix is 1 by new/old. For example, a
     * partner at 4 becomes 4 × 3/2 = 6 when this line goes from 2 to 3, and a partner at 1 becomes
     * 1.5, so results can be fractional. Every line in the group needs a non-null package id,
     * because equals is called on it.
     */
    private void editCombo(DmSaleDetail dmSaleDetail, int childPosition, int groupPosition) {
        List<DmSaleDetail> listDmSaleDetails = _listDataChild.get(_listDataHeader.get(groupPosition).getOrderTime());
        for (int i = 0; i < listDmSaleDetails.size(); i++) {
            if (childPosition != i) {
                DmSaleDetail dmSaleDetail1 = listDmSaleDetails.get(i);
                if (dmSaleDetail1.getPackage_Id().equals(dmSaleDetail.getPackage_Id())) {
                    if (dmSaleDetail1.getFix() == 1) {
                        Double newQu = (dmSaleDetail1.getQuantity() * (dmSaleDetail.getQuantity() / dmSaleDetail.getOQuantity()));
                        dmSaleDetail1.setQuantity(newQu);
                    }
                }
            }
        }
    }

    /**
     * Does anything only when the Update_Quantity_Of_Eat_With system setting is on. It walks
     * forward from the line after the edited one and scales each consecutive line whose eat-with
     * flag is 1 by new/old, stopping at the first line without that flag. For example, a main line
     * going from 2 to 1 turns the following 2 and 4 into 1 and 2.
     */
    private void editIsEatWith(DmSaleDetail dmSaleDetail, int position, int groupPosition) {
        if (App.getInstance().getmGlobalVariable().getSystemvar(_context).getUpdate_Quantity_Of_Eat_With()) {
            List<DmSaleDetail> listDmSaleDetails = _listDataChild.get(_listDataHeader.get(groupPosition).getOrderTime());
            for (int i = position + 1; i < listDmSaleDetails.size(); i++) {
                DmSaleDetail dmSaleDetail1 = listDmSaleDetails.get(i);
                if (dmSaleDetail1.getIs_Eat_With() == 1) {
                    Double newQu = (dmSaleDetail1.getQuantity() * (dmSaleDetail.getQuantity() / dmSaleDetail.getOQuantity()));
                    dmSaleDetail1.setQuantity(newQu);
                } else break;
            }
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With no headers every group has zero children; otherwise the group's order time must
        // have a list in the map, or this call throws.
        if (_listDataHeader.size() > 0)
            return this._listDataChild.get(this._listDataHeader.get(groupPosition).getOrderTime())
                    .size();
        else
            return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are plain positions as well.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.adapter_expand_header, null);
        }
        DmHvSale dmHvSale = (DmHvSale) getGroup(groupPosition);

        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView quantity = (TextView) convertView.findViewById(R.id.quantity);
        TextView membershipName = (TextView) convertView.findViewById(R.id.membershipName);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        TextView cancel = (TextView) convertView.findViewById(R.id.huy);
        TextView confirm = (TextView) convertView.findViewById(R.id.xong);

        // The label is a fixed prefix followed by the round's order time.
        name.setText("Lần " + dmHvSale.getOrderTime());
        // The creation time is multiplied by 1000 before formatting with DateTimeUtil.formatHM,
        // and the 1000L literal keeps the product in long arithmetic.
        time.setText(" - " + DateTimeUtil.formatHM.format(dmHvSale.getCreatedAt() * 1000L));
        // Unlike getChildrenCount, this count handles a missing list and shows 0 for it.
        quantity.setText((_listDataChild.get(dmHvSale.getOrderTime()) != null ? _listDataChild.get(dmHvSale.getOrderTime()).size() : 0) + " món");
        membershipName.setText(dmHvSale.getMembershipName() + " - " + dmHvSale.getMembershipPhoneNumber());
        membershipName.setVisibility(View.VISIBLE);
        // The membership text is hidden but keeps its space when the phone number contains that
        // fixed value; the phone number must not be null.
        if (dmHvSale.getMembershipPhoneNumber().contains("0999999999"))
            membershipName.setVisibility(View.INVISIBLE);

        // The confirm view's text and the arrow icon on the count both follow whether the group is
        // expanded.
        if (isExpanded) {
            confirm.setText(_context.getString(R.string.thugon));
            quantity.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_up, 0);
        } else {
            confirm.setText(_context.getString(R.string.morong));
            quantity.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down, 0);
        }
        // Both buttons only report the group position together with ACTION_DELETE or
        // ACTION_CONFIRM; the listener decides what happens next.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.onItemClickPotision(groupPosition, ACTION_DELETE);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.onItemClickPotision(groupPosition, ACTION_CONFIRM);
            }
        });

        // A collapsed group gets 20 px of bottom padding, matching the padding on the last child
        // of an expanded group.
        if (isExpanded) {
            convertView.setPadding(0, 0, 0, 0);
        } else
            convertView.setPadding(0, 0, 0, 20);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so the list delivers child click events.
        return true;
    }
}
