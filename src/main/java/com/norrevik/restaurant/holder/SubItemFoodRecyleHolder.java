/*
 * Shows one menu food tile for a table inside a RecyclerView, and each tap adds one to the item's
 * quantity. newInstance inflates the tile, and the constructor caches the views and attaches the
 * tap and clear handlers, so a holder is ready as soon as it is built. setElement binds a
 * DmSaleDetail and shows its name, price, decoded image, count and sold-out badge. Items priced by
 * time fetch their price frame from the web service, using the table's type and area, before their
 * first increment. The table must therefore be supplied at construction.
 */
package com.norrevik.restaurant.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.dialog.DialogYesNo;
import com.norrevik.restaurant.model.DmPriceTimeFrame2;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.SharedPref;

import de.hdodenhof.circleimageview.CircleImageView;

public class SubItemFoodRecyleHolder extends AbsRecyleHolder {
	private SimpleDraweeView mOveChoose;
	private CircleImageView image;
	private TextView lblName, lblQuantity, lblPrice, mEmptyFood;
	private View mClearQuantity;

	private DmSaleDetail mItemMenuFood;
	private SubItemFoodHolder.OnChooseSubItemFood mListner;
	private DmTable mTable;

	public SubItemFoodRecyleHolder(Context mContext, View convertView, DmTable table) {
		super(mContext, convertView);
		mTable = table;
		findViewd(convertView);
	}

	public static SubItemFoodRecyleHolder newInstance(Context mContext,LayoutInflater inflater,DmTable table){
		// The view is inflated without a parent, so the root layout params from the XML are not
		// applied.
		View view = inflater.inflate(getItemLayout(), null);
		return new SubItemFoodRecyleHolder(mContext, view, table);
	}

	private void findViewd(View convertView){
		mOveChoose = (SimpleDraweeView) convertView.findViewById(R.id.overimage);
		image = (CircleImageView) convertView.findViewById(R.id.image);
		lblName = (TextView) convertView.findViewById(R.id.name);
		lblQuantity = (TextView) convertView.findViewById(R.id.quantity);
		lblPrice = (TextView) convertView.findViewById(R.id.price);
		mEmptyFood = (TextView) convertView.findViewById(R.id.mEmptyFood);
		mClearQuantity = convertView.findViewById(R.id.clear);
		convertView.setTag(this);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("Food holder", "item in adapter: " + mItemMenuFood.getPriceByTime());
				// With the shared preference flag on and the item marked empty, the tap only shows
				// a one-button warning naming the item, and the quantity stays as it is. A null
				// empty flag counts as not empty.
				if (new SharedPref(mContext).getBoolean("KEY_EMPTY_FOOD", false) && (mItemMenuFood.getEmptyFood() != null && mItemMenuFood.getEmptyFood())) {
					String message = mContext.getString(R.string.item_is_off).replace("#item_name", mItemMenuFood.getItemName());
					DialogYesNo mDialogYesNo = DialogYesNo.newInstance(mContext, App.getInstance().getString(R.string.warning), message);
					mDialogYesNo.setOneButton();
					mDialogYesNo.show();
					return;
				}

				// time-based price: load the price frame once before adding the item
				if (mItemMenuFood.getPriceByTime()) {
					// The fetch happens only while the item has no stored frame, and later taps
					// skip straight to selectItem. Both the success and error callbacks call
					// loadPriceTimeFrame2, so a failure still adds one to the quantity.
					if (mItemMenuFood.getDmPriceTimeFrame2() == null) {
						new WSRestFull(mContext).GetPriceTimeFrame2(mTable.getType(), mItemMenuFood.getItem_Id(), mItemMenuFood.getItem_Type_Id(), mTable.getAreaId(),
								response -> SubItemFoodRecyleHolder.this.loadPriceTimeFrame2(response),
								error -> loadPriceTimeFrame2(null));
					} else {
						selectItem();
					}
				} else {
					selectItem();
				}

			}
		});

		mClearQuantity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Quantity resets to zero in one step, and setUnChoose hides the overlay, count
				// and clear button.
				mItemMenuFood.setQuantity(0);
				setUnChoose();
			}
		});
		convertView.setTag(this);
	}

	private void loadPriceTimeFrame2(DmPriceTimeFrame2 response) {
		// A null response, as sent from the error path, keeps any frame already stored while still
		// counting the tap.
		if (response != null) {
			mItemMenuFood.setDmPriceTimeFrame2(response);
		}
		selectItem();
	}

	private void selectItem() {
		// Adds one per call, so 0 becomes 1 and the chosen overlay shows. The plain look is used
		// only if the result is still not above zero.
		mItemMenuFood.setQuantity(mItemMenuFood.getQuantity() + 1);
		if (mItemMenuFood.getQuantity() > 0) {
			setChoose();
		} else setUnChoose();
		lblQuantity.setText(FormatNumberUtil.fmt(mItemMenuFood.getQuantity()));
	}

	@Override
	public void setElement(Object data) {
		setData((DmSaleDetail) data);
	}

	private void setData(DmSaleDetail mItemMenuFood) {
		this.mItemMenuFood = mItemMenuFood;

		lblName.setText(mItemMenuFood.getItemName());

		if (mItemMenuFood.getEmptyFood() != null && mItemMenuFood.getEmptyFood()) {
			mEmptyFood.setVisibility(View.VISIBLE);
		} else mEmptyFood.setVisibility(View.INVISIBLE);

		lblPrice.setText(FormatNumberUtil.formatCurrency(mItemMenuFood.getPrice_Sale()));

		// The image is Base64 text carried in the sale line. Glide loads the decoded bytes at 200
		// by 200, with the default food drawable as placeholder and on error.
		byte[] imageAsBytes = Base64.decode(mItemMenuFood.getGetItemImage(), android.util.Base64.DEFAULT);
		Glide.with(mContext).load(imageAsBytes).apply(new RequestOptions().placeholder(R.drawable.default_mon).error(R.drawable.default_mon).override(200, 200)).into(image);
		lblQuantity.setText(FormatNumberUtil.fmt(mItemMenuFood.getQuantity()));

		// Because holders are reused, binding must set the chosen or plain look from the stored
		// quantity, or a recycled tile could keep the previous item's overlay.
		if (mItemMenuFood.getQuantity() > 0) {
			setChoose();
		} else setUnChoose();
	}

	private void setPlaceHolder() {
		mOveChoose.getHierarchy().setPlaceholderImage(R.drawable.icon_choose_quantity);
	}

	public void setChoose() {
		mOveChoose.setVisibility(View.VISIBLE);
		// The marquee ellipsize scrolls the name only while the view is selected, so setSelected
		// is paired with the ellipsize change.
		lblName.setSelected(true);
		lblName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		if (mListner != null) {
			mListner.onChoose(mItemMenuFood);
		}

		lblQuantity.setVisibility(View.VISIBLE);
		mClearQuantity.setVisibility(View.VISIBLE);
	}

	public void setUnChoose() {
		mOveChoose.setVisibility(View.GONE);
		lblQuantity.setVisibility(View.GONE);
		lblName.setSelected(true);
		lblName.setEllipsize(TextUtils.TruncateAt.END);
		if (mListner != null) {
			mListner.onChoose(mItemMenuFood);
		}
		mClearQuantity.setVisibility(View.GONE);
	}

	protected static int getItemLayout(){
		return R.layout.adapter_menu_sub_food;
	}
}
