/*
 * Lets a user pick an account from the global user list, enter the old and new passwords, and send
 * them to the server from inside LoginActivity. initdataView fills a spinner with one label per
 * user and wires the buttons. changePassword first makes the chosen user current, then sends that
 * user's login name with the trimmed passwords while a progress dialog shows. The result goes back
 * to LoginActivity through changeLoginFragment.
 */
package com.norrevik.restaurant.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.LoginActivity;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.ToastUtil;

import java.util.ArrayList;

public class
ChangePasswordFragment extends BaseFragment{
    ArrayList<String> lstUsername =new ArrayList<>();
    EditText mOldPass, mNewPass;
    protected Spinner listUser;
    View btnOk,btnClose;
    ProgressDialog dialog;
    GlobalVariable mGlobalVariable;
    /**
     * Casts the host to LoginActivity; with any other host the button handlers throw
     * ClassCastException.
     */
    public LoginActivity getLoginActivity(){
        return (LoginActivity)mActivity;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The global variable holds the user list and the current user that both the spinner and
        // the request rely on.
        mGlobalVariable = App.getInstance().getmGlobalVariable();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView  = super.onCreateView(inflater, container, savedInstanceState);
        listUser = (Spinner) rootView.findViewById(R.id.list_user);
        mOldPass = (EditText) rootView.findViewById(R.id.old_password);
        mNewPass = (EditText) rootView.findViewById(R.id.new_password);
        btnOk=rootView.findViewById(R.id.btn_ok);
        btnClose=rootView.findViewById(R.id.btn_close);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initdataView();
    }
    private void initdataView(){
        // Each label is the login name, three spaces and the user name, kept in getListUser order,
        // so a spinner position is also an index into that list.
        lstUsername=new ArrayList<>();
        for(int i=0;i< mGlobalVariable.getListUser().size();i++){
            lstUsername.add(mGlobalVariable.getListUser().get(i).getLoginName() +"   " +mGlobalVariable.getListUser().get(i).getUserName());
        }
        ArrayAdapter<String> arrayAdapter= new ArrayAdapter<>(mActivity,android.R.layout.simple_spinner_item,lstUsername);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        listUser.setAdapter(arrayAdapter);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePassword();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing passes null to changeLoginFragment, while a successful change passes the
                // new password.
                getLoginActivity().changeLoginFragment(null);
            }
        });
    }
    private void changePassword() {
        final String oldPassStr = mOldPass.getText().toString().trim();
        final String newPassStr = mNewPass.getText().toString().trim();
        try {
            // If nothing is selected the position is -1, get throws, the exception is swallowed
            // and the request goes out for whichever user was already current.
            mGlobalVariable.setCurrentUser(mActivity, mGlobalVariable.getListUser().get(listUser.getSelectedItemPosition()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created before the request so that both callbacks can dismiss it.
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading),true, true);
        WSRestFull rest = new WSRestFull(mActivity);

        rest.changePassword(mGlobalVariable.getCurrentUser(mActivity).getLoginName(), oldPassStr, newPassStr, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.i(TAG, "CHANGE_PASS=========" + response);
                dialog.dismiss();
                // Only the exact body true counts as success; any other text, including an empty
                // body, shows the failure toast.
                if("true".equals(response)){
                    getLoginActivity().changeLoginFragment(newPassStr);
                }else {
                    ToastUtil.makeText(mActivity,getString(R.string.change_pass_not_suc));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server error dismisses the dialog and shows a network error
                // toast, leaving the fields as they were typed.
                dialog.dismiss();
                ToastUtil.makeText(mActivity,getString(R.string.error_network));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_change_pass;
    }
}
