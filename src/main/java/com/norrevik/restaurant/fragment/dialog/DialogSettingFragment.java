/*
 * Shows a full-screen settings dialog with three tabs (system, printer, payment), fills its fields
 * and switches from SharedPref, and writes them back when the user saves. onCreateView only looks
 * up views; onActivityCreated then builds the payment list adapter, loads stored values and wires
 * listeners in initView, loads the stored payment entries, and opens the system tab. Payment
 * entries live outside the form: they are added through DialogPaymentConfig and removed from the
 * list, each change going straight to storage through Utilities and then refreshing mResult.
 * Saving copies every field to its preference key, builds a JSON package of the filled id/value
 * pairs, and relaunches SplashActivity before finishing the host activity.
 */
package com.norrevik.restaurant.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norrevik.restaurant.Constants;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.SplashActivity;
import com.norrevik.restaurant.adapter.RecyclerSettingPaymentAdapter;
import com.norrevik.restaurant.dialog.DialogPaymentConfig;
import com.norrevik.restaurant.holder.SettingPaymentHolder;
import com.norrevik.restaurant.model.ConfigInfo;
import com.norrevik.restaurant.model.DmGetToken;
import com.norrevik.restaurant.model.DmHvSale;
import com.norrevik.restaurant.model.PackageConfig;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.SharedPref;
import com.norrevik.restaurant.util.Utilities;

import java.util.ArrayList;

public class DialogSettingFragment extends BaseDialogFragment {

    private RadioButton mSystemSetting;
    private RadioButton mPrinterSetting;
    private RadioButton mPaymentSetting;
    private View mTabSetting;
    private View mTabPrinter;
    private View mTabPayment;

    // Tab payment
    private TextView mAddPayment;
    /**
     * Tab codes passed to switchTabSale; only TABSETTING and TABPAYMENT are tested by value, so
     * TABPRINTER and any other number end up in the printer branch.
     */
    private int TABSETTING = 1;
    private int TABPRINTER = 2;
    private int TABPAYMENT = 3;

    /**
     * Remembers the last tab passed to switchTabSale; it starts at the system tab, which
     * onActivityCreated also opens explicitly.
     */
    private int mTabSale = TABSETTING;

    private EditText mHostname;
    private EditText mMachineId;
    private EditText mPrUrl;
    private EditText mPrintMenuType;

    private EditText mSearchDelayTime;
    private EditText edtConfigId1;
    private EditText edtConfigValue1;
    private EditText edtConfigId2;
    private EditText edtConfigValue2;
    private EditText edtConfigId3;
    private EditText edtConfigValue3;
    private EditText edtConfigId4;
    private EditText edtConfigValue4;
    private EditText edtConfigId5;
    private EditText edtConfigValue5;
    private EditText edtConfigId6;
    private EditText edtConfigValue6;

    private EditText tv_print1;
    private EditText tv_print2;
    private EditText tv_print3;
    private EditText tv_print4;
    private EditText tv_print5;
    private EditText tv_print6;

    private EditText tv_bill;
    private EditText tv_temnhan;
    private ImageView mChecking;

    private RecyclerView mRecyclerViewPayment;
    private RecyclerSettingPaymentAdapter mAdapter;
    /**
     * Backing list for the payment RecyclerView. initPaymentConfig clears and refills this same
     * list and then notifies the adapter that was built with it.
     */
    private ArrayList<String> mResult = new ArrayList<>();
    private SharedPref pref;

    private SwitchCompat mSwitchUsingHalf;
    private SwitchCompat mSwitchForceRotate;
    private SwitchCompat mSwitchForceTA;
    private SwitchCompat mSwitchForceRS;
    private SwitchCompat mSwitchEmptyFood;
    private SwitchCompat mSwitchIsDone;
    /**
     * Filled by saveSetting with the id/value pairs whose fields are both non-empty, then
     * serialized under KEY_JSON_CONFIG. Nothing here clears it; saveSetting only appends.
     */
    private ArrayList<ConfigInfo> listConfig = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the full-screen no-title style before the dialog is created, so onCreateDialog
        // builds its window with this theme.
        super.onCreate(savedInstanceState);
        // Setup Fullscreen Dialog
        setStyle(STYLE_NO_TITLE,
                android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        // The preference helper is created here, before any view exists, because initView and
        // saveSetting both read and write through it.
        pref = new SharedPref(mActivity);
        pref.putString("", "FRAGMENT_CONFIG");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Override Base Dialog, for setup style of Dialog
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // No title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Full of size screen
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Set background Color
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));

        // Set animation for Dialog Fragment
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        // Edit text KeyBoard display properly in Dialog Full Screen
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root view's XML layout params are not applied against a
        // container.
        View view = inflater.inflate(getItemLayout(), null);

        mSystemSetting = view.findViewById(R.id.tab_setting);
        mPrinterSetting = view.findViewById(R.id.tab_printer);
        mPaymentSetting = view.findViewById(R.id.tab_payment);

        mTabSetting = view.findViewById(R.id.setting_system);
        mTabPrinter = view.findViewById(R.id.setting_print);
        mTabPayment = view.findViewById(R.id.setting_payment);

        mHostname = view.findViewById(R.id.edt_hostname);
        mMachineId = view.findViewById(R.id.edt_machineid);
        mPrUrl = view.findViewById(R.id.edt_prurl);
        mPrintMenuType = view.findViewById(R.id.edt_printmenutype);

        mSearchDelayTime = view.findViewById(R.id.edt_search_delay);
        edtConfigId1 = view.findViewById(R.id.edt_config_id_1);
        edtConfigValue1 = view.findViewById(R.id.edt_config_value_1);
        edtConfigId2 = view.findViewById(R.id.edt_config_id_2);
        edtConfigValue2 = view.findViewById(R.id.edt_config_value_2);
        edtConfigId3 = view.findViewById(R.id.edt_config_id_3);
        edtConfigValue3 = view.findViewById(R.id.edt_config_value_3);
        edtConfigId4 = view.findViewById(R.id.edt_config_id_4);
        edtConfigValue4 = view.findViewById(R.id.edt_config_value_4);
        edtConfigId5 = view.findViewById(R.id.edt_config_id_5);
        edtConfigValue5 = view.findViewById(R.id.edt_config_value_5);
        edtConfigId6 = view.findViewById(R.id.edt_config_id_6);
        edtConfigValue6 = view.findViewById(R.id.edt_config_value_6);

        tv_print1 = view.findViewById(R.id.edt_orderprint1);
        tv_print2 = view.findViewById(R.id.edt_orderprint2);
        tv_print3 = view.findViewById(R.id.edt_orderprint3);
        tv_print4 = view.findViewById(R.id.edt_orderprint4);
        tv_print5 = view.findViewById(R.id.edt_orderprint5);
        tv_print6 = view.findViewById(R.id.edt_orderprint6);

        tv_bill = view.findViewById(R.id.edt_billprinter);
        tv_temnhan = view.findViewById(R.id.edt_intem);
        mChecking = view.findViewById(R.id.ping_host);

        mRecyclerViewPayment = view.findViewById(R.id.mRecyclerView);
        mSwitchUsingHalf = view.findViewById(R.id.switch_using_half);
        mSwitchForceRotate = view.findViewById(R.id.switch_force_rotate);
        mSwitchForceTA = view.findViewById(R.id.switch_force_ta);
        mSwitchForceRS = view.findViewById(R.id.switch_force_rs);
        mSwitchEmptyFood = view.findViewById(R.id.switch_empty_food);
        mSwitchIsDone = view.findViewById(R.id.switch_is_done);

        // mSave, mClose and mTitle are declared in BaseDialogFragment; this fragment only binds
        // them to the page header views of its own layout.
        mSave = view.findViewById(R.id.page_header_more);
        mClose = view.findViewById(R.id.page_header_close);
        mTitle = view.findViewById(R.id.page_header_text);
        mAddPayment = view.findViewById(R.id.mAdd);

        return view;
    }

    /**
     * Must run before initPaymentConfig, which calls notifyDataSetChanged on mAdapter and would
     * fail while it is still null.
     */
    private void initAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerViewPayment.setLayoutManager(linearLayoutManager);

        mAdapter = new RecyclerSettingPaymentAdapter(mActivity, mResult, new SettingPaymentHolder.OnItemClick() {
            @Override
            public void onRemove(String item) {
                // remove item in shared
                Utilities.removePaymentConfig(getContext(), item);
                initPaymentConfig();
            }

            @Override
            public void onItemClick(String item) {

            }
        });

        mRecyclerViewPayment.setAdapter(mAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: the adapter must exist before initPaymentConfig notifies it, and initView
        // must set listeners and stored values before the first tab is shown.
        initAdapter();

        initView();

        initPaymentConfig();

        // Only the panel visibility is set here; the radio buttons' checked state comes from the
        // layout.
        switchTabSale(TABSETTING);
    }

    private void initView() {

        mAddPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens an entry dialog; on confirm the text is saved through Utilities and the
                // list reloaded from storage, matching the removal path in initAdapter.
                new DialogPaymentConfig(mActivity) {
                    @Override
                    public void setActionYes(String content) {
                        // show payment in rec and saved in shared
                        Utilities.savePaymentConfig(DialogSettingFragment.this.mActivity, content);
                        DialogSettingFragment.this.initPaymentConfig();
                        dismiss();
                    }

                    @Override
                    public void setActionNo() {
                        dismiss();
                    }
                }.show();
            }
        });

        // Each radio button reacts only when it becomes checked, so the uncheck event fired on the
        // previously selected button in the same group does not switch tabs twice.
        mSystemSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    switchTabSale(TABSETTING);
                }
            }
        });
        mPrinterSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    switchTabSale(TABPRINTER);
                }
            }
        });

        mPaymentSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    switchTabSale(TABPAYMENT);
                }
            }
        });


        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Save writes every setting first, then restarts the app flow at SplashActivity and
        // finishes the host activity; a pending logout request started inside saveSetting is not
        // awaited.
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSetting();
                startActivity(new Intent(mActivity, SplashActivity.class));
                mActivity.finish();

            }
        });

        mChecking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ping();
            }
        });

        // Every switch defaults to off when its key has never been stored.
        boolean mSwitchUsingHafStatus = pref.getBoolean("KEY_USING_HAFT", false);
        mSwitchUsingHalf.setChecked(mSwitchUsingHafStatus);

        boolean mSwitchForceRotateStatus = pref.getBoolean("KEY_UI_PHONE", false);
        mSwitchForceRotate.setChecked(mSwitchForceRotateStatus);

        boolean mSwitchForceTAStatus = pref.getBoolean("KEY_UI_TA", false);
        mSwitchForceTA.setChecked(mSwitchForceTAStatus);

        boolean mSwitchForceRSStatus = pref.getBoolean("KEY_UI_RS", false);
        mSwitchForceRS.setChecked(mSwitchForceRSStatus);

        boolean mSwitchEmptyFoodStatus = pref.getBoolean("KEY_EMPTY_FOOD", false);
        mSwitchEmptyFood.setChecked(mSwitchEmptyFoodStatus);

        boolean mSwitchIsDoneStatus = pref.getBoolean("KEY_IS_DONE", false);
        mSwitchIsDone.setChecked(mSwitchIsDoneStatus);

        mHostname.setText(pref.getString("KEY_URL", ""));

        tv_print1.setText(pref.getString("KEY_ORDER_PRINTER", ""));
        tv_print2.setText(pref.getString("KEY_ORDER_PRINTER_1", ""));
        tv_print3.setText(pref.getString("KEY_ORDER_PRINTER_2", ""));
        tv_print4.setText(pref.getString("KEY_ORDER_PRINTER_3", ""));
        tv_print5.setText(pref.getString("KEY_ORDER_PRINTER_4", ""));
        tv_print6.setText(pref.getString("KEY_ORDER_PRINTER_5", ""));

        mMachineId.setText(pref.getString("KEY_MACHINE_ID", ""));
        mPrUrl.setText(pref.getString("KEY_PR_URL", ""));
        mPrintMenuType.setText(pref.getString("KEY_PRINT_MENU_TYPE", ""));

        // The delay is stored as a long, so a never-saved value shows as "0" rather than an empty
        // field.
        mSearchDelayTime.setText(pref.getLong("KEY_TIME_SEARCH_DELAY", 0) + "");
        tv_bill.setText(pref.getString("KEY_BILL_PRINTER", ""));
        tv_temnhan.setText(pref.getString("KEY_INTEM", ""));


        // This replaces the text set from KEY_URL above: an empty stored URL shows
        // Constants.URL_DEFAULT instead, and saveSetting will then store whatever the field holds.
        String url = pref.getString("KEY_URL", "");
        if (url.equals("")) {
            mHostname.setText(Constants.URL_DEFAULT);
        } else {
            mHostname.setText(url);
        }

        // Six fixed id/value slots map one-to-one to KEY_CONFIG_ID_n and KEY_CONFIG_VALUE_n;
        // saveSetting writes them back under the same keys.
        edtConfigId1.setText(pref.getString("KEY_CONFIG_ID_1", ""));
        edtConfigValue1.setText(pref.getString("KEY_CONFIG_VALUE_1", ""));
        edtConfigId2.setText(pref.getString("KEY_CONFIG_ID_2", ""));
        edtConfigValue2.setText(pref.getString("KEY_CONFIG_VALUE_2", ""));
        edtConfigId3.setText(pref.getString("KEY_CONFIG_ID_3", ""));
        edtConfigValue3.setText(pref.getString("KEY_CONFIG_VALUE_3", ""));
        edtConfigId4.setText(pref.getString("KEY_CONFIG_ID_4", ""));
        edtConfigValue4.setText(pref.getString("KEY_CONFIG_VALUE_4", ""));
        edtConfigId5.setText(pref.getString("KEY_CONFIG_ID_5", ""));
        edtConfigValue5.setText(pref.getString("KEY_CONFIG_VALUE_5", ""));
        edtConfigId6.setText(pref.getString("KEY_CONFIG_ID_6", ""));
        edtConfigValue6.setText(pref.getString("KEY_CONFIG_VALUE_6", ""));
    }

    private void initPaymentConfig() {
        // Clearing first means a null or empty stored list leaves the RecyclerView empty instead
        // of showing stale rows.
        mResult.clear();
        // Loads the stored list up to three times; the null check guards the size call, and the
        // loop copies each string into mResult in stored order.
        if(Utilities.loadPaymentConfig(getContext()) != null && Utilities.loadPaymentConfig(mActivity).size() > 0) {
            for(String item : Utilities.loadPaymentConfig(getContext())) {
                mResult.add(item);
            }
        }

        mAdapter.notifyDataSetChanged();
    }


    /**
     * Sends the trimmed hostname text as typed (not the saved KEY_URL) and reports the result only
     * through the icon: ic_check on any response, ic_check_off on a Volley error.
     */
    protected void ping() {
        String host = mHostname.getText().toString().trim();
        new WSRestFull(mActivity).ping(host, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mChecking.setImageResource(R.drawable.ic_check);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mChecking.setImageResource(R.drawable.ic_check_off);
            }
        });
    }

    /**
     * Reads every input from the live views, so it must run while the view hierarchy still exists,
     * as it does from the save button.
     */
    private void saveSetting() {
        pref.putString("KEY_ORDER_PRINTER", tv_print1.getText().toString());
        pref.putString("KEY_ORDER_PRINTER_1", tv_print2.getText().toString());
        pref.putString("KEY_ORDER_PRINTER_2", tv_print3.getText().toString());
        pref.putString("KEY_ORDER_PRINTER_3", tv_print4.getText().toString());
        pref.putString("KEY_ORDER_PRINTER_4", tv_print5.getText().toString());
        pref.putString("KEY_ORDER_PRINTER_5", tv_print6.getText().toString());

        // An empty machine id is stored as "0", never as an empty string; KEY_PRINT_MENU_TYPE
        // below follows the same rule.
        if (TextUtils.isEmpty(mMachineId.getText())) {
            pref.putString("KEY_MACHINE_ID", "0");
        } else {
            pref.putString("KEY_MACHINE_ID", mMachineId.getText().toString());
        }

        pref.putString("KEY_PR_URL", mPrUrl.getText().toString());
        if (TextUtils.isEmpty(mPrintMenuType.getText())) {
            pref.putString("KEY_PRINT_MENU_TYPE", "0");
        } else {
            pref.putString("KEY_PRINT_MENU_TYPE", mPrintMenuType.getText().toString());
        }

        // Parsing is left to Utilities.parseLong, and its result is stored as a long under
        // KEY_TIME_SEARCH_DELAY, the key initView reads with getLong.
        long timeSearchDelayTmp = Utilities.parseLong(mSearchDelayTime.getText().toString());
        pref.putLong("KEY_TIME_SEARCH_DELAY", timeSearchDelayTmp);

        pref.putString("KEY_BILL_PRINTER", tv_bill.getText().toString());
        pref.putString("KEY_INTEM", tv_temnhan.getText().toString());
        // Stores the hostname field exactly as typed, without the trim that ping applies.
        pref.putString("KEY_URL", mHostname.getText().toString());

        pref.putString("KEY_CONFIG_ID_1", edtConfigId1.getText().toString());
        pref.putString("KEY_CONFIG_VALUE_1", edtConfigValue1.getText().toString());
        pref.putString("KEY_CONFIG_ID_2", edtConfigId2.getText().toString());
        pref.putString("KEY_CONFIG_VALUE_2", edtConfigValue2.getText().toString());
        pref.putString("KEY_CONFIG_ID_3", edtConfigId3.getText().toString());
        pref.putString("KEY_CONFIG_VALUE_3", edtConfigValue3.getText().toString());
        pref.putString("KEY_CONFIG_ID_4", edtConfigId4.getText().toString());
        pref.putString("KEY_CONFIG_VALUE_4", edtConfigValue4.getText().toString());
        pref.putString("KEY_CONFIG_ID_5", edtConfigId5.getText().toString());
        pref.putString("KEY_CONFIG_VALUE_5", edtConfigValue5.getText().toString());
        pref.putString("KEY_CONFIG_ID_6", edtConfigId6.getText().toString());
        pref.putString("KEY_CONFIG_VALUE_6", edtConfigValue6.getText().toString());

        // A pair enters the JSON package only when both id and value are non-empty; for example id
        // "A" with an empty value is still stored in its own keys above but left out of
        // KEY_JSON_CONFIG.
        if (!TextUtils.isEmpty(edtConfigId1.getText()) && !TextUtils.isEmpty(edtConfigValue1.getText())) {
            ConfigInfo config = new ConfigInfo(edtConfigId1.getText().toString(), edtConfigValue1.getText().toString());
            listConfig.add(config);
        }

        if (!TextUtils.isEmpty(edtConfigId2.getText()) && !TextUtils.isEmpty(edtConfigValue2.getText())) {
            ConfigInfo config = new ConfigInfo(edtConfigId2.getText().toString(), edtConfigValue2.getText().toString());
            listConfig.add(config);
        }

        if (!TextUtils.isEmpty(edtConfigId3.getText()) && !TextUtils.isEmpty(edtConfigValue3.getText())) {
            ConfigInfo config = new ConfigInfo(edtConfigId3.getText().toString(), edtConfigValue3.getText().toString());
            listConfig.add(config);
        }

        if (!TextUtils.isEmpty(edtConfigId4.getText()) && !TextUtils.isEmpty(edtConfigValue4.getText())) {
            ConfigInfo config = new ConfigInfo(edtConfigId4.getText().toString(), edtConfigValue4.getText().toString());
            listConfig.add(config);
        }

        if (!TextUtils.isEmpty(edtConfigId5.getText()) && !TextUtils.isEmpty(edtConfigValue5.getText())) {
            ConfigInfo config = new ConfigInfo(edtConfigId5.getText().toString(), edtConfigValue5.getText().toString());
            listConfig.add(config);
        }

        if (!TextUtils.isEmpty(edtConfigId6.getText()) && !TextUtils.isEmpty(edtConfigValue6.getText())) {
            ConfigInfo config = new ConfigInfo(edtConfigId6.getText().toString(), edtConfigValue6.getText().toString());
            listConfig.add(config);
        }

        boolean mSwitchUsingHafStatus = mSwitchUsingHalf.isChecked();
        Log.i(TAG, "SETTING======" + mSwitchUsingHafStatus);
        pref.putBoolean("KEY_USING_HAFT", mSwitchUsingHafStatus);

        boolean mSwitchForceRotateStatus = mSwitchForceRotate.isChecked();
        pref.putBoolean("KEY_UI_PHONE", mSwitchForceRotateStatus);

        boolean mSwitchForceTAStatus = mSwitchForceTA.isChecked();
        pref.putBoolean("KEY_UI_TA", mSwitchForceTAStatus);

        boolean mSwitchEmptyFoodStatus = mSwitchEmptyFood.isChecked();
        pref.putBoolean("KEY_EMPTY_FOOD", mSwitchEmptyFoodStatus);

        boolean mSwitchIsDoneStatus = mSwitchIsDone.isChecked();
        pref.putBoolean("KEY_IS_DONE", mSwitchIsDoneStatus);

        boolean isForceRS = pref.getBoolean("KEY_UI_RS", false);
        boolean mSwitchForceRSStatus = mSwitchForceRS.isChecked();
        // Only the transition from on to off triggers the O2O logout, for example stored true with
        // the switch now false; off to on, or no change, sends nothing.
        if (isForceRS && !mSwitchForceRSStatus) {
            DmGetToken mDmGetTokenParam = new DmGetToken();
            // The device is identified to the logout call by Settings.Secure.ANDROID_ID, wrapped
            // in a DmGetToken and sent as JSON.
            mDmGetTokenParam.setDeviceId(Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID));
            new WSRestFull(mActivity).apiO2OLogout(new Gson().toJson(mDmGetTokenParam), new Response.Listener<DmHvSale>() {
                @Override
                public void onResponse(DmHvSale response) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            });
        }
        pref.putBoolean("KEY_UI_RS", mSwitchForceRSStatus);

        // Wraps the collected pairs in a PackageConfig and stores its Gson JSON; with no filled
        // pairs the stored package carries an empty list.
        Gson gson = new Gson();
        PackageConfig packageConfig = new PackageConfig();
        packageConfig.setListConfig(listConfig);
        String jsonInString = gson.toJson(packageConfig);
        pref.putString("KEY_JSON_CONFIG", jsonInString);

    }

    /**
     * Switch Tab
     */
    private void switchTabSale(int which) {
        // Exactly one panel is left VISIBLE and the other two GONE; for example switchTabSale(2)
        // matches neither 1 nor 3, falls into the else branch and shows the printer panel.
        mTabSale = which;
        if (mTabSale == TABSETTING) {
            mTabSetting.setVisibility(View.VISIBLE);
            mTabPrinter.setVisibility(View.GONE);
            mTabPayment.setVisibility(View.GONE);

        } else if (mTabSale == TABPAYMENT) {
            mTabPayment.setVisibility(View.VISIBLE);
            mTabSetting.setVisibility(View.GONE);
            mTabPrinter.setVisibility(View.GONE);

        } else {
            mTabSetting.setVisibility(View.GONE);
            mTabPayment.setVisibility(View.GONE);
            mTabPrinter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Creates the fragment with no argument bundle; everything it shows comes from SharedPref at
     * activity-creation time.
     */
    public static DialogSettingFragment newInstance() {
        DialogSettingFragment f = new DialogSettingFragment();
        return f;
    }

    /**
     * The layout returned here must contain every view id looked up in onCreateView, because the
     * lookups are used without null checks.
     */
    protected int getItemLayout() {
        return R.layout.fragment_setting;
    }
}
