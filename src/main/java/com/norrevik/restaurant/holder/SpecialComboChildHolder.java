/*
 * Shows one selectable item of a special combo group and keeps the group's running selection count
 * in step with the item's quantity. The holder is built for a single Package2Detail group and is
 * bound to Package2DetailSplit items. Each change to an item's quantity first adjusts the group's
 * mGroupSelected. It then calls SpecialComboAdapter.refreshCombo with the group, the quantity
 * change and a flag that is true only for a removal. Tapping an item with child foods opens a
 * customization dialog, tapping a plain item adds one unit while the group has room, and the
 * delete icon clears the item.
 */
package com.norrevik.restaurant.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.adapter.SpecialComboAdapter;
import com.norrevik.restaurant.fragment.dialog.DialogCustomizationsComboSpecialFragment;
import com.norrevik.restaurant.model.Package2Detail;
import com.norrevik.restaurant.model.Package2DetailSplit;
import com.norrevik.restaurant.util.FormatNumberUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class SpecialComboChildHolder extends AbsRecyleHolder {

    private CircleImageView image;
    private TextView lblName;
    private TextView price;
    private TextView lblQuantity;
    private ImageView delete;
    private BaseActivity mActivity;
    private SimpleDraweeView overimage;
    private Package2Detail mGroup;
    private SpecialComboAdapter specialComboAdapter;
    private View view;

    public SpecialComboChildHolder(BaseActivity context, View itemView, SpecialComboAdapter specialComboAdapter, Package2Detail mGroup) {
        super(context, itemView);

        this.mActivity = context;
        this.mGroup = mGroup;
        this.specialComboAdapter = specialComboAdapter;
        lblName = (TextView) itemView.findViewById(R.id.name);
        price = (TextView) itemView.findViewById(R.id.price);
        lblQuantity = (TextView) itemView.findViewById(R.id.quantity);
        delete = (ImageView) itemView.findViewById(R.id.clear);
        overimage = itemView.findViewById(R.id.overimage);
        image = itemView.findViewById(R.id.image);
        view = itemView.findViewById(R.id.view);
        getConvertView().setTag(this);
    }

    public static SpecialComboChildHolder newInstance(BaseActivity mActivity, ViewGroup parent, SpecialComboAdapter specialComboAdapter, Package2Detail mGroup) {
        // Inflating against the parent without attaching gives the cell the parent's layout params
        // while leaving the actual adding to the RecyclerView.
        final View view = LayoutInflater.from(mActivity).inflate(getItemLayout(), parent, false);
        return new SpecialComboChildHolder(mActivity, view, specialComboAdapter, mGroup);
    }

    @Override
    public void setElement(Object obj) {
        Package2DetailSplit item = (Package2DetailSplit) obj;

        setData(item);
    }

    private void setData(Package2DetailSplit item) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.default_mon);
        requestOptions.error(R.drawable.default_mon);
        requestOptions.override(200, 200);

        Glide.with(mContext).load("").apply(requestOptions).into(image);
        lblName.setText(item.getItemName() + "");
        double quantity = item.getQuantity();
        price.setText(FormatNumberUtil.formatCurrency((double) item.getmOts_Price()));

        // The delete icon, quantity label and overlay appear only for a selected item; INVISIBLE
        // rather than GONE keeps the grid cell's layout stable.
        if (quantity > 0) {
            delete.setVisibility(View.VISIBLE);
            lblQuantity.setVisibility(View.VISIBLE);
            overimage.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.INVISIBLE);
            lblQuantity.setVisibility(View.INVISIBLE);
            overimage.setVisibility(View.INVISIBLE);
        }
        lblQuantity.setText(FormatNumberUtil.fmt(quantity));

        delete.setOnClickListener((view -> {
            // The old quantity is read before it is zeroed so refreshCombo receives the amount
            // removed. For example, with the item at 2 and the group at 3 selected, the group
            // drops to 1, the item to 0, and refreshCombo gets 2 with the removal flag set.
            double qty = item.getQuantity();
            mGroup.setmGroupSelected(mGroup.getmGroupSelected() - item.getQuantity());
            item.setQuantity(0D);
            specialComboAdapter.refreshCombo(mGroup, qty, true);
        }));

        view.setOnClickListener(view -> {
            if (item.isHaveChilFood()) {
                // The dialog opens when the group still has room or when this item already holds a
                // quantity, so a chosen item can still be edited after the group is full.
                if (mGroup.getmGroupSelected() < mGroup.getQuantity() || item.getQuantity() > 0)
                    DialogCustomizationsComboSpecialFragment.newInstance(mGroup, item, (qty, note, chilItem, maxChoice) -> {
                        lblQuantity.setText("" + qty);
                        item.setNote(note);
                        // Both the delta and the new group count come from the old item quantity,
                        // so it must be read before setQuantity. For example, with 3 selected in
                        // the group, the item at 1 and the dialog returning 2, the delta is 1 and
                        // the group becomes 3 - 1 + 2 = 4.
                        double quantityInc = qty - item.getQuantity();
                        double temp = mGroup.getmGroupSelected();
                        temp = temp - item.getQuantity();
                        temp = temp + qty;
                        mGroup.setmGroupSelected(temp);
                        item.setQuantity(qty);
                        // The chosen child foods replace the previous list rather than being
                        // appended to it.
                        item.getDmItemFoods().clear();
                        item.getDmItemFoods().addAll(chilItem);
                        specialComboAdapter.refreshCombo(mGroup, quantityInc, false);
                    }).show(mActivity.getSupportFragmentManager(), "");
            } else {
                // A plain item gains one unit per tap only while fewer units are selected than the
                // group requires. For example, a group quantity of 2 with 2 already selected
                // ignores the tap, and a group quantity of 0 never accepts one.
                if (mGroup.getmGroupSelected() < mGroup.getQuantity() && mGroup.getQuantity() > 0) {
                    double temp = mGroup.getmGroupSelected() + 1;
                    item.setQuantity(item.getQuantity() + 1);
                    mGroup.setmGroupSelected(temp);
                    specialComboAdapter.refreshCombo(mGroup, 1, false);
                }
            }
        });
    }

    protected static int getItemLayout() {
        return R.layout.adapter_menu_sub_food;
    }
}
