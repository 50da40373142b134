/*
 * Lets the user type a name for a new employee, optionally get an avatar, and save that employee
 * as the selected account. Views are bound in onCreateView, then filled and wired in
 * onActivityCreated. A local broadcast receiver, registered in onCreate and removed in onDetach,
 * puts an avatar path into the image field, and save later stores that path with the name. Saving
 * resets the stored switch accounts, writes the new employee with its flag true, raises the
 * app-wide active flag, broadcasts a refresh and closes the dialog.
 */
package com.norrevik.restaurant.fragment.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.asksira.bsimagepicker.BSImagePicker;
import com.asksira.bsimagepicker.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputEditText;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.model.DmEmployee;
import com.norrevik.restaurant.util.Utilities;

import java.util.List;

/**
 * Serves as the image-loading delegate and selection listeners for the picker it opens, but the
 * image field is set only by the broadcast receiver.
 */
public class DialogServiceRequestEmployeeAddFragment extends BaseDialogFragment implements BSImagePicker.OnSingleImageSelectedListener,
        BSImagePicker.OnMultiImageSelectedListener,
        BSImagePicker.ImageLoaderDelegate,
        BSImagePicker.OnSelectImageCancelledListener {
    private ImageView mCamera;
    private ImageView mBack;
    private TextView mSave;
    private TextView mLb2;
    private TextInputEditText mEmployee;
    protected final String TAG = getClass().getSimpleName();

    public static DialogServiceRequestEmployeeAddFragment newInstance() {
        return new DialogServiceRequestEmployeeAddFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTheme();
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
        // Listens only for the "BROAD_SERVICE_REQEST_O2O_ADD" action. This registration is paired
        // with the unregister in onDetach, so the receiver does not stay attached after the
        // fragment leaves.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onNotice, new IntentFilter("BROAD_SERVICE_REQEST_O2O_ADD"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getItemLayout(), null);
        // The guard lets inflation go ahead when no dialog or window exists. The title feature has
        // to be requested before the window's content is set.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        findView(v);

        return v;
    }

    /**
     * Runs after onCreateView, so the views bound there are ready for the text setup and the click
     * wiring.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDataView();
        initClick();
    }

    private void findView(View v) {
        mCamera = v.findViewById(R.id.mCamera);
        mBack = v.findViewById(R.id.mBack);
        mSave = v.findViewById(R.id.mSave);
        mLb2 = v.findViewById(R.id.mLb2);
        mEmployee = v.findViewById(R.id.mEmployee);
    }

    private void initClick() {
        mBack.setOnClickListener(v -> {
            getDialog().onBackPressed();
        });
        mSave.setOnClickListener(v -> {
            save();
        });
        mCamera.setOnClickListener(v -> {
            changeAvatar();
        });
    }

    /**
     * Avatar path or URL for the new employee. It stays null unless a REFRESH broadcast arrives,
     * and save stores it as it is, null included.
     */
    private String image = null;

    @Override
    public void onSingleImageSelected(Uri uri, String tag) {
        if (!TextUtils.isEmpty(uri.toString())) {
        }
    }

    @Override
    public void onMultiImageSelected(List<Uri> uriList, String tag) {

    }

    @Override
    public void onCancelled(boolean isMultiSelecting, String tag) {

    }

    /**
     * An empty name shows a toast and keeps the dialog open. A name made only of spaces passes,
     * because TextUtils.isEmpty checks length only.
     */
    private void save() {
        if (TextUtils.isEmpty(mEmployee.getText().toString())) {
            Toast.makeText(getActivity(), getString(R.string.employee_name_valid), Toast.LENGTH_SHORT).show();
        } else {
            String employeeName = mEmployee.getText().toString();
            // The reset runs before the save, so it cannot clear the new employee, which is saved
            // with its third argument set to true.
            Utilities.resetSelectSwitchAccount(getActivity());
            Utilities.saveAccount(getActivity(), new DmEmployee(employeeName, image, true));
            // Raises the app-wide flag, then broadcasts REFRESH_EMPLOYEE on "BROAD_SERVICE_REQEST"
            // so listeners can reload. The confirm and list dialogs finish the same way.
            App.getInstance().isEmployeeActive = true;
            Utilities.sendBroad(getContext(), "BROAD_SERVICE_REQEST", "REFRESH_EMPLOYEE");
            getDialog().onBackPressed();
        }
    }

    /**
     * Opens the picker in a three-column grid with 2dp spacing and a 360dp peek height, with the
     * gallery tile hidden and no limit on displayed images. It is shown on the activity's fragment
     * manager under the tag "picker".
     */
    private void changeAvatar() {
        new BSImagePicker.Builder("com.norrevik.pdaorder.provider")
                .setMaximumDisplayingImages(Integer.MAX_VALUE)
                .setSpanCount(3)
                .setGridSpacing(Utils.dp2px(2))
                .setPeekHeight(Utils.dp2px(360))
                .hideGalleryTile()
                .setTag("A request ID")
                .build()
                .show(getActivity().getSupportFragmentManager(), "picker");
    }

    /**
     * Picker callback that draws each thumbnail URI into its ImageView through Glide, bound to
     * this fragment's lifecycle.
     */
    @Override
    public void loadImage(Uri imageUri, ImageView ivImage) {
        Glide.with(this).load(imageUri).into(ivImage);
    }

    /**
     * The label text is parsed as HTML; on any exception the stack trace is printed and the label
     * keeps its layout text.
     */
    private void initDataView() {
        try {
            mLb2.setText(Html.fromHtml(getContext().getString(R.string.warning_employee_lb3)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the app's ring as the dialog detaches, then drops the receiver registered in
        // onCreate.
        App.getInstance().getmRingBussiness().stopRing();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onNotice);
    }

    // Receives the chosen avatar image and shows it on the camera button
    BroadcastReceiver onNotice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String value = intent.getStringExtra("value");
            // Only a value extra equal to REFRESH is handled and other values are ignored. If
            // Glide cannot load the data path, the default employee drawable is shown.
            if (value.equals("REFRESH")) {
                image = intent.getStringExtra("data");
                Glide.with(getContext()).load(image).apply(new RequestOptions().error(R.drawable.ic_default_employee)).into(mCamera);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {

    }

    /**
     * Layout inflated in onCreateView.
     */
    protected int getItemLayout() {
        return R.layout.popup_service_request_serve_add_employee;
    }
}
