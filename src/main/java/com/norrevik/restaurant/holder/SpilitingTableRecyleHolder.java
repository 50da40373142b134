/*
 * Shows one sale line as a row in the tablet split-bill list and forwards taps on that row to a
 * caller-supplied callback. newInstance inflates the tablet row layout, and the constructor caches
 * the text views and attaches the handlers. setElement then binds a DmSaleDetail. Unlike the phone
 * row, quantity and note are shown without labels. A tap passes the line bound at that moment, and
 * its adapter position, to the OnItemClickTableHolder.
 */
package com.norrevik.restaurant.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.model.DmSaleDetail;

public class SpilitingTableRecyleHolder extends AbsRecyleHolder {
	private TextView 		mName, mQuantity, mSpilit;
	private TextView 		mNote;

	private DmSaleDetail mDmSaleDetail;
	private OnItemClickTableHolder mOnItemClick;
	LayoutInflater inflater = null;

	public SpilitingTableRecyleHolder(Context mContext, View convertView, OnItemClickTableHolder onItemClick) {
		super(mContext, convertView);
		mOnItemClick = onItemClick;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		findViewd(convertView);
	}

	public static SpilitingTableRecyleHolder newInstance(Context mContext, ViewGroup parent, OnItemClickTableHolder onItemClick){
		// The view is inflated against the parent without being attached, so the layout params of
		// the row's root take effect and the adapter stays in charge of adding the view to the
		// list.
		View view =  LayoutInflater.from(mContext).inflate(getItemLayout(), parent, false);
		return new SpilitingTableRecyleHolder(mContext, view, onItemClick);
	}

	private void findViewd(View view){
		mName = (TextView) view.findViewById(R.id.name);
		mQuantity = (TextView) view.findViewById(R.id.count_cart);
		mSpilit = (TextView) view.findViewById(R.id.spilit);
		mNote = (TextView) view.findViewById(R.id.note);
		view.setTag(this);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is read when the tap happens, so the callback receives whatever line
				// setElement bound most recently.
				mOnItemClick.onItem(mDmSaleDetail, getAdapterPosition());
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The long press is consumed and does nothing, which also stops the normal click
				// from firing after it.
				return true;
			}
		});
	}

	@Override
	public void setElement(Object data) {
		setData((DmSaleDetail) data);
	}

	private void setData(DmSaleDetail dmSaleDetail) {
		this.mDmSaleDetail = dmSaleDetail;
		// An Is_Eat_With of 0 selects the item name, with the description as fallback when the
		// name is empty. Any other value always uses the description.
		if (mDmSaleDetail.getIs_Eat_With() == 0) {
			if (TextUtils.isEmpty(mDmSaleDetail.getItemName())) {
				mName.setText(mDmSaleDetail.getDescription());
			} else mName.setText(mDmSaleDetail.getItemName());
		} else {
			mName.setText(mDmSaleDetail.getDescription());
		}

		// Concatenating with "" turns the quantity into text, so it is shown as a string rather
		// than passed to setText as a value.
		mQuantity.setText(mDmSaleDetail.getQuantity() + "");
		mNote.setText(mDmSaleDetail.getNote());

		// Hiding with INVISIBLE keeps the note's space in the layout, so rows with and without
		// notes line up.
		if (!TextUtils.isEmpty(mDmSaleDetail.getNote())) {
			mNote.setVisibility(View.VISIBLE);
		} else mNote.setVisibility(View.INVISIBLE);

		mSpilit.setText(App.getInstance().getString(R.string.spilit_back));
	}

	protected static int getItemLayout() {
		return R.layout.adapter_spilit_tablet;
	}

	public interface OnItemClickTableHolder {

		void onItem(DmSaleDetail item, int pos);

	}
}
