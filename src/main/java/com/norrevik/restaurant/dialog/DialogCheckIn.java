/*
 * Shows a customer's membership details inside a dialog and can attach that member to the current
 * sale. The customer is found in one of two ways: by a code typed or received in the text box, or,
 * in check-in mode, through a check-in request for the sale's table. The five-argument constructor
 * either shows a membership passed in or fetches one from the sale's membership id. While the
 * dialog is started, a receiver for the "BROAD_CHECKIN" broadcast copies its "result" extra into
 * the text box. A check-in response is chained into a membership lookup, and both fill the shared
 * view fields. The save button hands the loaded member to the subclass through `setActionYes`.
 */
package com.norrevik.restaurant.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.activities.ScanQrActivity;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.model.DmSale;
import com.norrevik.restaurant.model.Membership;
import com.norrevik.restaurant.model.MembershipInfo;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.DateTimeUtil;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;

import java.util.List;
import java.util.StringTokenizer;

public abstract class DialogCheckIn extends Dialog
        implements
        View.OnClickListener {
    private TextView btnOk;
    private TextView mCustomerName;
    private TextView mPhone;
    private TextView mAddress;
    private TextView mMemberType;
    private TextView mDiscountCheckinTextView;
    private TextView mBirthday;
    private TextView mNote;
    private TextView mPoint;
    private TextView mExpiredDate;
    protected ImageView mSave;
    private ImageView mCheckIn;
    protected DmSale mSaleInfo;
    private EditText mContent;

    protected View mClose;
    private TextView mdatdau;
    private TextView mdatganhat;
    private TextView mtongso;
    private TextView msohuy;
    private TextView mMongayday;
    private View mInfoUser;
    private View mExtraInfo;

    protected Membership mMembership;
    protected int mNumberBill;
    /**
     * Set only by the five-argument constructor. It chooses between check-in mode and plain
     * lookup, and the header text, button action and progress display all depend on it.
     */
    protected boolean isCheckIn = false;
    /**
     * Becomes true once a check-in response with a first element arrives, and it never resets.
     * After that, `loadMembershipSucc` shows the extra-info panel.
     */
    protected boolean isLoadCheckIn = false;
    private TextView tvHeader;
    /**
     * A single progress dialog shared by `checkIn` and `getMembership`, so each callback dismisses
     * whichever one was last assigned.
     */
    private ProgressDialog dialog;
    public abstract void setActionNo();

    public abstract void setActionYes(Membership data);

    /**
     * Holds the source id from the first check-in result exactly as returned, without the suffix
     * added to the JSON copy. It is used when the membership is saved.
     */
    String souceFbId;

    /**
     * Sets no sale, bill number or mode, so `isCheckIn` stays false and the header shows the
     * membership-info title.
     */
    public DialogCheckIn(BaseActivity context, int theme) {
        super(context, theme);
        this.setContentView(R.layout.dialog_token_checkin);
        init(context);
    }

    /**
     * `requestWindowFeature` must run before `setContentView`, or Android throws. `isCheckIn` is
     * assigned before `init` because `init` reads it to pick the header text. If no membership is
     * passed and the sale has no membership id, the panel stays hidden until the user searches.
     */
    public DialogCheckIn(final BaseActivity context, DmSale saleInfo, int number, Membership membership, boolean isCheckIn) {
        super(context, R.style.style_dialog2);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(R.layout.dialog_token_checkin);
        this.mSaleInfo = saleInfo;
        this.mNumberBill = number;
        this.isCheckIn = isCheckIn;
        init(context);
        if (membership == null) {
            if (Utilities.isNotNull(mSaleInfo.getMembership_Id())) {
                getMembership(mSaleInfo.getMembership_Id(), null);
            }
        } else {
            loadMembershipSucc(membership);
        }
    }

    public DialogCheckIn(BaseActivity context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.setContentView(R.layout.dialog_token_checkin);
        init(context);

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Registered in `onStart` and unregistered in `onStop`, so broadcasts count only while the
     * dialog is started. `RECEIVER_NOT_EXPORTED` limits the receiver to broadcasts from this app.
     */
    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("BROAD_CHECKIN");
        ContextCompat.registerReceiver(getContext(), onNotice, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getContext().unregisterReceiver(onNotice);
    }
    BroadcastReceiver onNotice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Takes the "result" extra as the new input text. In check-in mode it starts a
            // check-in with that text right away; otherwise the user must still press OK.
            String str = intent.getExtras().getString("result");
            Log.i("avb", "onReceive: " + str);
            mContent.setText(str);
            if(isCheckIn){
                checkIn();
            }

        }
    };



    /**
     * 初始化
     */
    private void init(final BaseActivity context) {
        mInfoUser = findViewById(R.id.info_user);
        mExtraInfo = findViewById(R.id.extra_info);
        mInfoUser.setVisibility(View.GONE);
        mDiscountCheckinTextView = (TextView) findViewById(R.id.discount_checkin);
        mMemberType = (TextView) findViewById(R.id.membership_type);
        mPoint = (TextView) findViewById(R.id.point);
        mBirthday = (TextView) findViewById(R.id.birth_day);
        mExpiredDate = (TextView) findViewById(R.id.experied_date);
        mNote = (TextView) findViewById(R.id.note);

        mdatdau = findViewById(R.id.lan_batdau);
        mdatganhat =findViewById(R.id.datgannhat);
        mtongso = findViewById(R.id.tongsodat);
        msohuy = findViewById(R.id.solanhuy);
        mMongayday= findViewById(R.id.monangd);

        mPhone = (TextView) findViewById(R.id.phone);
        mCustomerName = (TextView) findViewById(R.id.customer_name);
        mAddress = (TextView) findViewById(R.id.address);
        mSave = (ImageView) findViewById(R.id.page_header_more);
        mClose = (View) findViewById(R.id.page_header_close);
        tvHeader = (TextView) findViewById(R.id.page_header_text);

        mCheckIn = (ImageView) findViewById(R.id.mCheckIn);

        mContent = (EditText) findViewById(R.id.add_sale);
        // `isCheckIn` is only true here when the five-argument constructor set it before calling
        // `init`.
        if(isCheckIn){
            tvHeader.setText(R.string.title_checkin);
        }else {
            tvHeader.setText(R.string.membership_info);

        }
        // Only opens the scanner; nothing here waits for a result. The text box is filled by the
        // `onNotice` receiver.
        mCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initScanBarcodeFragment(context);
            }
        });
        btnOk = (TextView) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        this.getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        this.setCanceledOnTouchOutside(true);
        // The keyboard is shown for the input box on show and hidden on dismiss, whichever button
        // closes the dialog.
        this.setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mContent, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
            }
        });
        mClose.setOnClickListener(this);
        mSave.setOnClickListener(this);
    }

    /**
     * Hides the keyboard first so it does not stay open over the started `ScanQrActivity`.
     */
    protected void initScanBarcodeFragment(BaseActivity context) {

        hideKeyboard(context);
        Intent intent = new Intent(context, ScanQrActivity.class);
        context.startActivity(intent);

    }

    private void hideKeyboard(BaseActivity mContext) {
        Utilities.hideKeyboard(mContent, mContext);
    }

    /**
     * [lấy thông tin của thành viên]
     */
    private void getMembership(String code, String json) {
        WSRestFull wsRestFull = new WSRestFull(getContext());
        if (!isCheckIn) {
            dialog = CustomProgressDialog.show(getContext(), "", getContext().getString(R.string.loading), true,
                    true);
        }

        wsRestFull.getMembership(code,
                json, new Response.Listener<Membership>() {
                    @Override
                    public void onResponse(Membership result) {
                        if (dialog != null)
                            dialog.dismiss();
                        loadMembershipSucc(result);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (dialog != null)
                            dialog.dismiss();
                        ToastUtil.makeText(getContext(),getContext().getResources().getString(R.string.error_network));
                    }
                });
    }

    /**
     * Clears the previous customer's name, phone and extra fields before the request, so stale
     * data is not shown while it runs. It sends the sale's table id, the bill number and the
     * trimmed input text.
     */
    private void checkIn() {
        resetView();
        WSRestFull wsRestFull = new WSRestFull(getContext());
        dialog = CustomProgressDialog.show(getContext(), "", getContext().getString(R.string.loading), true,
                true);
        String note = mContent.getText().toString().trim();
        wsRestFull.getCheckin(
                mSaleInfo.getDinner_Table_Id(), mNumberBill, note
                , new Response.Listener<List<MembershipInfo>>() {
                    @Override
                    public void onResponse(List<MembershipInfo> result) {
                        dialog.dismiss();
                        com.norrevik.restaurant.util.Log.e("abs", "success");
                        // An empty or null list means the token matched nothing, and the user sees
                        // the token-not-exist message.
                        if (result != null && result.size() > 0) {
                            if (result.get(0) != null) {
                                isLoadCheckIn = true;
                                // The raw id is kept in `souceFbId`, and the element's copy gets
                                // the fixed zero suffix before being serialized. For example,
                                // "abc" is stored as "abc" and sent as
                                // "abc-0000-0000-0000-000000000000".
                                souceFbId = result.get(0).getSourceFbId();
                                result.get(0).setSourceFbId(souceFbId +"-0000-0000-0000-000000000000");
                                getMembership(result.get(0).getUserId(), new Gson().toJson(result.get(0)));
                            }
                            // Runs even when the first element is null. In that case
                            // `loadInfoUser` shows the network-error toast instead of filling
                            // fields.
                            loadInfoUser(result.get(0));
                        } else {
                            ToastUtil.makeText(getContext(),getContext().getResources().getString(R.string.token_not_exist));
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        com.norrevik.restaurant.util.Log.e("abs", "Loiiiii");
                        dialog.dismiss();
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            ToastUtil.makeText(getContext(), error.getMessage());
                        }
                    }
                });
    }

    /**
     * A null result shows a network error and changes nothing. An empty membership id means the
     * member does not exist, so `mMembership` keeps any earlier value. Otherwise the membership is
     * stored and every membership field is filled. A null point balance is shown as a formatted
     * 0.0.
     */
    private void loadMembershipSucc(Membership membership) {

        if (membership == null) {
            ToastUtil.makeText(getContext(), R.string.error_network);
            return;
        }

        if ("".equals(membership.getMembershipId())) {
            ToastUtil.makeText(getContext(), R.string.err_member_not_exist);
        } else {
            mMembership = membership;
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
            mCustomerName.setText(mMembership.getMembershipName());
            mPhone.setText(mMembership.getPhoneNumber());
            Utilities.setUnderLine(mPhone, mMembership.getPhoneNumber());
            mAddress.setText(mMembership.getAddress());
            mMemberType.setText("" + mMembership.getMemberTypeName());
            if (mMembership.getPoint() != null) {
                mPoint.setText(FormatNumberUtil.formatCurrency(mMembership.getPoint().doubleValue()));
            } else {
                mPoint.setText(FormatNumberUtil.formatCurrency(0.0));
            }
            mBirthday.setText(mMembership.getDOB_String());
            mNote.setText(mMembership.getNote());
            mExpiredDate.setText(mMembership.getShelf_String());
            mInfoUser.setVisibility(View.VISIBLE);
            // The extra-info panel (first and last dates, counts, last bill) only has data after a
            // check-in, so it is hidden for plain lookups.
            if(isLoadCheckIn){
                mExtraInfo.setVisibility(View.VISIBLE);
            }else {
                mExtraInfo.setVisibility(View.GONE);

            }


        }
    }

    /**
     * Fills name and phone from the check-in result and hides the address. The five extra fields
     * are blanked first, so any missing piece of `getExtraInfo` leaves its field empty instead of
     * showing old values.
     */
    private void loadInfoUser(MembershipInfo membershipInfo) {

        if (membershipInfo != null) {
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
            mCustomerName.setText(membershipInfo.getFullName());
            mPhone.setText(membershipInfo.getMobile());
            Utilities.setUnderLine(mPhone, membershipInfo.getMobile());
            mAddress.setVisibility(View.GONE);
            mdatganhat.setText("");
            mdatdau.setText("");
            mtongso.setText("");
            msohuy.setText("");
            mMongayday.setText("");
            if(membershipInfo.getExtraInfo() != null && membershipInfo.getExtraInfo().getFirstDate() != null){
                mdatdau.setText((DateTimeUtil.formatTimeDateMonthYearHourMinute(membershipInfo.getExtraInfo().getFirstDate())));
                    }
                    if(membershipInfo.getExtraInfo() != null &&membershipInfo.getExtraInfo().getLastDate() != null){
                        mdatganhat.setText(DateTimeUtil.formatTimeDateMonthYearHourMinute(membershipInfo.getExtraInfo().getLastDate()));

                    }
            if(membershipInfo.getExtraInfo() !=null){

                mtongso.setText("" + membershipInfo.getExtraInfo().getEatCount());
                msohuy.setText("" + membershipInfo.getExtraInfo().getEatCount());
                mMongayday.setText( membershipInfo.getExtraInfo().getLastBill());
            }

        } else {
            ToastUtil.makeText(getContext(), R.string.error_network);
        }
    }

    /**
     * Clears only name, phone and the extra fields. Address, type, points, birthday, note and
     * expiry keep their old text until a membership loads.
     */
    private void resetView(){
        mCustomerName.setText("");
        mPhone.setText("");
        mdatdau.setText("");
        mdatganhat.setText("");
        mtongso.setText("");
        msohuy.setText("");
        mMongayday.setText("");
    }

    /**
     * Returns true when the sale has no membership id, or has one different from the loaded
     * member's id. The caller must ensure `mMembership` is non-null.
     */
    private boolean isChangeMembership() {
        if (!Utilities.isNotNull(mSaleInfo.getMembership_Id())
                || !mSaleInfo.getMembership_Id().equals(mMembership.getMembershipId())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The minimum token length comes from the system variables, and 0 turns the check off.
            // For example, with a length of 8 the input "1234" gives a toast and no request.
            // Check-in mode skips the length check entirely.
            case R.id.btn_ok:
                int length = App.getInstance().getmGlobalVariable().getSystemvar(App.getInstance())
                        .getMembershipTokenLength();

                if (isCheckIn) {
                    checkIn();
                } else {
                    if (length != 0 && mContent.getText().toString().trim().length() < length) {
                        Toast.makeText(App.getInstance(), R.string.error_network, Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        String code = mContent.getText().toString().trim();
                        getMembership(code, null);
                    }

                }
                break;
            // The subclass is notified before the dismiss, and `mMembership` is not passed.
            case R.id.page_header_close:
                setActionNo();
                this.dismiss();
                break;
            // Acts only when a member is loaded and differs from the sale's current one; otherwise
            // the dialog just closes. When a check-in source id exists, it is copied to
            // `Extra_Id_2`. The folio key is replaced only if its first dash-separated token is
            // "00000000". A row state of 0 becomes 2, and any other state is left as it is before
            // `setActionYes` runs.
            case R.id.page_header_more:
                if (mMembership != null && isChangeMembership()) {

                    if (Utilities.isNotNull(souceFbId)) {
                        mSaleInfo.setExtra_Id_2(souceFbId);
                        if(mSaleInfo.getPr_Key_Ht_Folio() !=null && new StringTokenizer(mSaleInfo.getPr_Key_Ht_Folio(),"-").nextToken().equals("00000000")){
                            mSaleInfo.setPr_Key_Ht_Folio(souceFbId +  "-0000-0000-0000-000000000000");
                        }
                    }
                    if (mSaleInfo.getRowState() == 0) {
                        mSaleInfo.setRowState(2);
                    }

                    setActionYes(mMembership);
                }
                this.dismiss();
                break;

            default:
                break;
        }
    }
}
