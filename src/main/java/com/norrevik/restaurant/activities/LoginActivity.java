/*
 * LoginActivity checks the user's credentials against the server and against the local user list,
 * then makes sure the user has a shift before opening the table list. The login request, the shift
 * lookup and the optional shift creation are chained in that order through Volley callbacks. They
 * share one loading dialog that each step dismisses or shows again. The change-password fragment
 * temporarily replaces the login form, and changeLoginFragment brings the form back. Settings use
 * only the password of the locally known admin, with no server call.
 */
package com.norrevik.restaurant.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.tablet.TableListTabletActivity;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.dialog.DialogInputBalanceNewShift;
import com.norrevik.restaurant.dialog.DialogPasswordSetting;
import com.norrevik.restaurant.fragment.ChangePasswordFragment;
import com.norrevik.restaurant.fragment.dialog.DialogSettingFragment;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.model.UserN;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;

public class LoginActivity extends BaseActivity {
    /**
     * Login name whose stored password unlocks the settings dialog.
     */
    private static final String ADMIN = "admin";
    private GlobalVariable mGlobalVariable;
    private EditText mUserId, mPassword;
    private View mLoginForm;
    /**
     * A new dialog is created for each login attempt; checkShift and the new-shift dialog reuse
     * it.
     */
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both orientations follow the sensor, so the device can be turned to either side of
        // landscape or portrait.
        if (App.getInstance().isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(R.layout.activity_login);
        mGlobalVariable = App.getInstance().getmGlobalVariable();
        mLoginForm = findViewById(R.id.layout_login);
        mUserId = findViewById(R.id.login_user_id);
        mPassword = findViewById(R.id.login_password);
        mUserId.setText(mGlobalVariable.getCurrentUser(this).getLoginName());
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so spaces at either end of a password are dropped
                // before sending.
                login(mUserId.getText().toString().trim(), mPassword.getText().toString().trim());
            }
        });
        findViewById(R.id.btn_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is added without a back stack entry; only changeLoginFragment
                // removes it and shows the form again.
                mLoginForm.setVisibility(View.GONE);
                executeFragmentTransaction(new ChangePasswordFragment(), R.id.content, false, false);
            }
        });
        findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetting();
            }
        });
    }

    /** Back from the change-password screen; a changed password is filled in for the next login and kept for Settings. */
    public void changeLoginFragment(String newPassword) {
        getSupportFragmentManager().beginTransaction()
                .remove(getSupportFragmentManager().findFragmentById(R.id.content)).commitAllowingStateLoss();
        mLoginForm.setVisibility(View.VISIBLE);
        // A null password means nothing changed, and the fields keep what they held.
        if (newPassword != null) {
            mUserId.setText(mGlobalVariable.getCurrentUser(this).getLoginName());
            mPassword.setText(newPassword);
            mGlobalVariable.getCurrentUser(this).setPassword(newPassword);
        }
    }

    private void login(final String userId, String password) {
        // The dialog can be cancelled, but cancelling does not stop the request and its callbacks
        // still run.
        loading = CustomProgressDialog.show(this, "", getString(R.string.loading), true, true);
        final WSRestFull wsRestFull = new WSRestFull(this);
        wsRestFull.getLogin(userId, password, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                UserN user = findUser(userId);
                // Both conditions must hold: the server text must be exactly "true" ("True" or
                // "true\n" fails), and the name must match a user in the local list. Either
                // failure shows the same message.
                if (!"true".equals(response) || user == null) {
                    loading.dismiss();
                    ToastUtil.makeText(LoginActivity.this, getString(R.string.login_fail));
                    return;
                }
                // The login is saved before the shift check, so it stays saved even if that step
                // fails.
                Utilities.saveLogin(LoginActivity.this, user);
                checkShift(wsRestFull, userId);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                ToastUtil.makeText(LoginActivity.this, getString(R.string.error_network));
            }
        });
    }

    private UserN findUser(String userId) {
        // Exact, case-sensitive match, and the first match wins.
        for (UserN user : mGlobalVariable.getListUser()) {
            if (userId.equals(user.getLoginName())) {
                return user;
            }
        }
        return null;
    }

    /** Goes on with the user's open shift, or asks the opening balance and opens a new one. */
    private void checkShift(final WSRestFull wsRestFull, final String userId) {
        // One error handler serves both the shift lookup and the shift creation.
        final Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                ToastUtil.makeText(LoginActivity.this, getString(R.string.error_network));
            }
        };
        wsRestFull.getShiftId(userId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before the decision; the new-shift path shows it again.
                loading.dismiss();
                double shiftId = Utilities.parseDouble(response);
                // A value of 0 or below (for example "0") means the user has no open shift.
                if (shiftId > 0) {
                    openTableList(shiftId);
                    return;
                }
                new DialogInputBalanceNewShift(LoginActivity.this) {
                    @Override
                    public void setActionYes() {
                        // The dialog is shown again while the new shift is being created.
                        loading.show();
                        wsRestFull.addNewShift(userId, getBalanceNewShift(), new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                loading.dismiss();
                                // The server's answer becomes the shift id used from here on.
                                openTableList(Utilities.parseDouble(response));
                            }
                        }, error);
                    }

                    // Nothing happens here, and the user stays on the login screen.
                    @Override
                    public void setActionNo() {
                    }
                }.show();
            }
        }, error);
    }

    private void openTableList(double shiftId) {
        // The shift id is stored in GlobalVariable before the table list starts.
        mGlobalVariable.setShiftID(shiftId);
        // This uses the same isTablet test that chose the orientation in onCreate.
        startActivity(new Intent(this, App.getInstance().isTablet() ? TableListTabletActivity.class : TableListActivity.class));
        // Finishing here means Back from the table list does not return to the login screen.
        finish();
    }

    /** Settings open behind the admin's password. */
    private void showSetting() {
        new DialogPasswordSetting(this) {
            @Override
            public void setActionYes(String password) {
                // Without an "admin" entry in the local list, every password is refused.
                UserN admin = findUser(ADMIN);
                // Plain string equality with the locally stored password.
                if (admin != null && password.equals(admin.getPassword())) {
                    dismiss();
                    DialogSettingFragment.newInstance().show(getSupportFragmentManager(), TAG);
                } else {
                    ToastUtil.makeText(LoginActivity.this, getString(R.string.login_fail));
                }
            }

            @Override
            public void setActionNo() {
            }
        }.show();
    }
}
