/*
 * Base for a simple alert dialog with a header, a message and OK/Cancel buttons, where subclasses
 * supply the texts and the button actions. Each constructor inflates the same layout and then runs
 * init. init reads the header and message from the abstract getters and connects both buttons to
 * onClick, so those getters are already called during construction. onClick routes each button to
 * its abstract action without closing the dialog.
 */
package com.norrevik.restaurant.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.customview.TextViewOpenSanRegular;

public abstract class DialogInfo extends Dialog implements
		View.OnClickListener {

	TextView tvHeader,tvContent;
	TextViewOpenSanRegular btnCancel,btnOk;

	public DialogInfo(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		// Window features have to be requested before setContentView, so this order must be kept
		// in every constructor.
		requestWindowFeature(1);
		setContentView(R.layout.dialog_alert);
		init();
	}

	public DialogInfo(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(1);
		setContentView(R.layout.dialog_alert);
		init();
	}

	public DialogInfo(Context context) {
		super(context, R.style.style_dialog2);
		requestWindowFeature(1);
		setContentView(R.layout.dialog_alert);
		init();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Gan header cho dialog
	 *
	 * @return
	 */
	public abstract String getHeader();

	/**
	 * Noi dung cua dialog
	 *
	 * @return
	 */
	public abstract String getMessage();

	public abstract void setActionYes();

	public abstract void setActionNo();

	public void setTwoButton() {
		btnCancel.setVisibility(View.VISIBLE);
	}

	public void setOneButton() {
		btnCancel.setVisibility(View.GONE);
	}

	private void init() {
		tvHeader = (TextView) findViewById(R.id.lbl_dialog_header);
		tvContent = (TextView) findViewById(R.id.lbl_dialog_text);
		// A null header leaves the header text the layout already has, while the message is always
		// set from getMessage. Both getters run from the constructor, before any subclass field is
		// assigned.
		if (getHeader() != null) {
			tvHeader.setText(getHeader());
		}
		tvContent.setText(getMessage());
		btnCancel = (TextViewOpenSanRegular) findViewById(R.id.btn_cancel);
		btnOk = (TextViewOpenSanRegular) findViewById(R.id.btn_ok);

		btnCancel.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		// Touching outside the dialog cancels it, which also reaches any OnCancelListener passed
		// to the first constructor.
		getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		// Neither branch dismisses, so an implementation that should close the dialog must call
		// dismiss itself.
		switch (v.getId()) {
			case R.id.btn_cancel:
				setActionNo();
				break;
			case R.id.btn_ok:
				setActionYes();
				break;
			default:
				break;
		}
	}

	/**
	 * Set lai ten button cancel
	 *
	 * @param stringResourceId
	 */
	public void setNameButtonCancel(int stringResourceId) {
		btnCancel.setText(stringResourceId);
	}

	/**
	 * Set lai ten button ok
	 *
	 * @param name
	 */
	public void setNameButtonOk(String name) {
		btnOk.setText(name);
	}

}
