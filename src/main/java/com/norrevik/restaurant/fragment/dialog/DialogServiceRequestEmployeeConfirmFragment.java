/*
 * Shows the name and avatar of the stored account and lets the user confirm it, close the dialog,
 * or switch to the employee list. Views are bound in onCreateView, then filled and wired in
 * onActivityCreated. Confirming saves nothing: it only raises the app-wide active flag, broadcasts
 * REFRESH_EMPLOYEE and closes the dialog.
 */
package com.norrevik.restaurant.fragment.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.util.Utilities;

import de.hdodenhof.circleimageview.CircleImageView;

public class DialogServiceRequestEmployeeConfirmFragment extends BaseDialogFragment {
    private CircleImageView circleImageView;
    private TextView button;
    private TextView mChonLai;
    private TextView mName;
    private ImageView mBack;
    protected final String TAG = getClass().getSimpleName();

    public static DialogServiceRequestEmployeeConfirmFragment newInstance() {
        return new DialogServiceRequestEmployeeConfirmFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTheme();
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getItemLayout(), null);
        // The guard lets inflation go ahead without a dialog; the title feature has to be
        // requested before the window's content is set.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        findView(v);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDataView();
        initClick();
    }

    private void findView(View v) {
        circleImageView = v.findViewById(R.id.circleImageView);
        button = v.findViewById(R.id.button);
        mName = v.findViewById(R.id.mName);
        mBack = v.findViewById(R.id.mBack);
        mChonLai = v.findViewById(R.id.mChonLai);
    }

    private void initClick() {
        mBack.setOnClickListener(v -> {
            getDialog().onBackPressed();
        });
        // Closes this dialog first, then opens the employee list dialog on the host activity's
        // fragment manager, so the two dialogs are not shown together.
        mChonLai.setOnClickListener(v -> {
            getDialog().onBackPressed();

            DialogServiceRequestEmployeeListFragment.newInstance().show(mActivity.getSupportFragmentManager(), TAG);
        });
        button.setOnClickListener(v -> {
            save();
        });

    }

    /**
     * Unlike the add and list dialogs, leaves the stored account untouched and only signals that
     * an employee is active.
     */
    private void save() {
        App.getInstance().isEmployeeActive = true;
        Utilities.sendBroad(getContext(), "BROAD_SERVICE_REQEST", "REFRESH_EMPLOYEE");
        getDialog().onBackPressed();
    }

    private void initDataView() {
        try {
            // loadAccount is called once for the check and again for each field. When it returns
            // null, the layout's own name and image remain. Glide shows the default employee
            // drawable if the avatar fails to load, and any exception is printed rather than
            // thrown.
            if (Utilities.loadAccount(getContext()) != null) {
                mName.setText(Utilities.loadAccount(getContext()).getProcess_device_name());
                Glide.with(getContext()).load(Utilities.loadAccount(getContext()).getProcess_device_avatar()).apply(new RequestOptions().error(R.drawable.ic_default_employee)).into(circleImageView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initView() {

    }

    /**
     * Layout inflated in onCreateView.
     */
    protected int getItemLayout() {
        return R.layout.popup_service_request_serve_confirm_employee;
    }
}
