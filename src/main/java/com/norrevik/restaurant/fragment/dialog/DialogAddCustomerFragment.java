/*
 * A full-screen dialog for entering a customer's name, phone, email and address, which hands them
 * back to the caller as a Membership through OnDissmis when saved. newInstance stores the
 * callback, onCreateView inflates and finds the views, and onActivityCreated runs initView to
 * attach listeners and then initData to prefill fields and open the soft keyboard on the name. The
 * phone field uses the on-screen number pad instead of the system keyboard. Every edit to name,
 * email or phone is forwarded to filterCustomer, tagged with a SearchBy value. Save only goes
 * ahead when the trimmed name is non-empty.
 */
package com.norrevik.restaurant.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.customview.ItemOffsetDecoration;
import com.norrevik.restaurant.customview.NumberKeyBoardView;
import com.norrevik.restaurant.model.Membership;
import com.norrevik.restaurant.util.Utilities;

public class DialogAddCustomerFragment extends BaseDialogFragment {

    // View
    private TextInputLayout mWrapFistName;
    private EditText mInputName;
    private EditText mPhone;
    private EditText mEmail;
    private EditText mAddress;
    private View mSave, mClose, mWrapRecyclerView;
    private RecyclerView mRecyclerView;

    /**
     * Set only through newInstance and called once, after a successful save.
     */
    private OnDissmis mOnDissmis;
    /**
     * Starts as an empty Membership, so a fresh dialog opens with blank fields;
     * getCustomerFromEditText later overwrites all four of its fields, and the caller receives
     * this same instance.
     */
    private Membership mCustommer = new Membership();

    /**
     * Tells filterCustomer which input field produced the text it receives.
     */
    enum SearchBy {
        SEARCH_BY_EMAIL,
        SEARCH_BY_FIRST_NAME,
        SEARCH_BY_LAST_NAME,
        SEARCH_BY_PHONE
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar plus a full-screen Holo theme, so the dialog covers the whole screen.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.dialog_add_customer, null);
        mSave = mRoot.findViewById(R.id.save);
        mClose = mRoot.findViewById(R.id.close);
        // The number pad wrapper has to exist before initView runs, because
        // setListenerForNumberpadEditText shows, hides and feeds keys through it.
        mNumberKeyBoardView = new NumberKeyBoardView(mRoot.findViewById(R.id.number_keyboard));
        mInputName = (EditText) mRoot.findViewById(R.id.input_name);
        mWrapFistName = (TextInputLayout) mRoot.findViewById(R.id.wrapt_name);
        mPhone = (EditText) mRoot.findViewById(R.id.input_phone_number);
        mEmail = (EditText) mRoot.findViewById(R.id.input_email);
        mAddress = (EditText) mRoot.findViewById(R.id.input_address);

        mWrapRecyclerView = mRoot.findViewById(R.id.wrap_recycler);
        mRecyclerView = mRoot.findViewById(R.id.recycler_view);

        // A LinearLayoutManager built from only a Context lays its items out vertically.
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(horizontalLayoutManager);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(mActivity,
                R.dimen.standard_margin_2);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(horizontalLayoutManager);
        return mRoot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before initData: the text watchers are already attached when
        // setCustomerIfExist calls setText, so prefilled values also reach filterCustomer.
        initView();
        initData();
    }

    /**
     * Steps run in this order: validate, copy the fields into mCustommer, close the dialog, then
     * pass the filled object to the callback. If the name is empty, nothing is saved and the
     * dialog stays open.
     */
    private void saveCustomer() {
        if (validateName()) {
            getCustomerFromEditText();
            dismiss();
            if (mOnDissmis != null) {
                mOnDissmis.onDissmis(mCustommer);
            }
        }
    }


    /**
     * The name is trimmed before checking, so an input of only spaces, such as "   ", becomes ""
     * and is rejected, with the error shown on the name wrapper.
     */
    private boolean validateName() {
        String name = mInputName.getText().toString().trim();
        if (name.length() == 0) {
            if (name.length() == 0) {
                mWrapFistName.setError(getString(R.string.err_f_l_name));
            } else {
                mWrapFistName.setErrorEnabled(false);
            }
            return false;
        }
        return true;
    }

    /**
     * Name and email keep the system keyboard, and the phone uses the number pad. The address
     * field gets neither focus handling nor a search watcher.
     */
    private void initView() {
        setListenerForKeyboardEditText(mInputName);
        setListenerForNumberpadEditText(mPhone);
        setListenerForKeyboardEditText(mEmail);

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCustomer();
            }
        });

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        addTextChangeListenerForSearch();
    }


    private void initData() {
        setCustomerIfExist();
        // Posting defers the call until the current work on the UI thread is done and the view is
        // attached, so the keyboard can open on it.
        mInputName.post(new Runnable() {
            @Override
            public void run() {
                Utilities.showKeyboard(mInputName, mActivity);
            }
        });
        invisibleSuggestionView();
    }

    /**
     * Each field is written only when its value is non-null, which leaves the layout's own text in
     * place for any missing value.
     */
    private void setCustomerIfExist() {
        if (mCustommer.getMembershipName() != null) {
            mInputName.setText(mCustommer.getMembershipName());
        }
        if (mCustommer.getPhoneNumber() != null) {
            mPhone.setText(mCustommer.getPhoneNumber());
        }
        if (mCustommer.getEmail() != null) {
            mEmail.setText(mCustommer.getEmail());
        }
        if (mCustommer.getAddress() != null) {
            mAddress.setText(mCustommer.getAddress());
        }
    }


    private void visibleSuggestionView() {
        mWrapRecyclerView.setVisibility(View.VISIBLE);
    }

    private void invisibleSuggestionView() {
        mWrapRecyclerView.setVisibility(View.INVISIBLE);
    }


    @Override
    protected void setListenerForNumberpadEditText(final EditText edt) {
        edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    edt.post(new Runnable() {
                        @Override
                        public void run() {
                            Utilities.hideKeyboard(edt, mActivity);
                        }
                    });
                    mNumberKeyBoardView.setShow();
                    // The key listener is replaced on every focus gain, so the pad always writes
                    // into the field that was focused last.
                    mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
                        @Override
                        public void OnCallNumberKeyboard(int value) {
                            mNumberKeyBoardView.processPhoneKeyNumber(edt, value);
                        }
                    });
                } else {
                    mNumberKeyBoardView.setHide();
                }
            }
        });
        // The cursor is hidden because input comes from the number pad rather than from typing in
        // place.
        edt.setCursorVisible(false);
        edt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edt.post(new Runnable() {
                    @Override
                    public void run() {
                        Utilities.hideKeyboard(edt, mActivity);
                        edt.setFocusable(true);
                        mNumberKeyBoardView.setShow();
                    }
                });
                // Returning false lets the normal touch handling go on, so focus and the focus
                // listener above still fire.
                return false;
            }
        });

    }


    /**
     * Add ontextchangelistener for searchview
     */
    private void addTextChangeListenerForSearch() {
        // Each watcher passes the whole current text, not just the changed part, so typing "ab"
        // calls filterCustomer with "a" and then with "ab".
        mEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterCustomer(s.toString(), SearchBy.SEARCH_BY_EMAIL);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mInputName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterCustomer(s.toString(), SearchBy.SEARCH_BY_FIRST_NAME);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterCustomer(s.toString(), SearchBy.SEARCH_BY_PHONE);

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    // get customer from edittext
    private void getCustomerFromEditText() {
        // Fields default to "", so an empty input is stored as an empty string rather than null.
        // For example, a blank email sets the email to "".
        String fname = "", phone = "", email = "", address = "";

        // set value
        if (!TextUtils.isEmpty(mInputName.getText()))
            fname = mInputName.getText().toString();

        if (!TextUtils.isEmpty(mPhone.getText()))
            phone = mPhone.getText().toString();

        if (!TextUtils.isEmpty(mEmail.getText()))
            email = mEmail.getText().toString();

        if (!TextUtils.isEmpty(mAddress.getText()))
            address = mAddress.getText().toString();

        mCustommer.setMembershipName(fname);
        mCustommer.setEmail(email);
        mCustommer.setPhoneNumber(phone);
        mCustommer.setAddress(address);
    }


    private void filterCustomer(final String key, SearchBy search_by) {
    }

    @Override
    public void onDestroy() {
        // Closes the soft keyboard that initData opened on the name field, so it does not stay up
        // after the dialog is gone.
        Utilities.hideKeyboard(mInputName, mActivity);
        super.onDestroy();
    }

    public interface OnDissmis {
        void onDissmis(Membership mc);
    }

    /**
     * The callback is stored in an instance field here. The fragment's arguments are left unset.
     */
    public static DialogAddCustomerFragment newInstance(OnDissmis onDissmis) {
        DialogAddCustomerFragment mDialogAddCustomerFragment = new DialogAddCustomerFragment();
        mDialogAddCustomerFragment.mOnDissmis = onDissmis;
        return mDialogAddCustomerFragment;
    }
}
