/*
 * Screen for adding a new employee by name, with an optional photo, and then making that employee
 * the current account. The photo runs through changeAvatar, the picker's onSingleImageSelected,
 * cropItem, the crop result in onActivityResult, uploadImage and then uploadDone, which stores the
 * returned URL in the image field. save reads that field, so the employee gets the photo only if
 * the upload finished before the save button was pressed; otherwise image is still null. After
 * saving, a refresh broadcast goes out and the screen closes.
 */
package com.norrevik.restaurant.activities.O2O;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.asksira.bsimagepicker.BSImagePicker;
import com.asksira.bsimagepicker.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputEditText;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.fragment.dialog.DialogServiceRequestEmployeeAddFragment;
import com.norrevik.restaurant.model.DmEmployee;
import com.norrevik.restaurant.model.DmUploadData;
import com.norrevik.restaurant.restful.retrofit.ApiError;
import com.norrevik.restaurant.restful.retrofit.ApiRequest;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.Utilities;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ServiceRequestAddActivity extends BaseActivity implements BSImagePicker.OnSingleImageSelectedListener, BSImagePicker.OnMultiImageSelectedListener, BSImagePicker.ImageLoaderDelegate, BSImagePicker.OnSelectImageCancelledListener {

    private static final String TAG = ServiceRequestAddActivity.class.getSimpleName();
    private ImageView mCamera;
    private ImageView mBack;
    private TextView mSave;
    private TextInputEditText mEmployee;
    /**
     * URL of the uploaded avatar; it stays null until uploadDone receives a non-null list.
     */
    private String image = null;
    private TextView mLb2;

    /*---------- Override ----------*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.popup_service_request_serve_add_employee_phone);
        // Views must be found first because initDataView and initClick use these fields.
        findView();
        initDataView();
        initClick();
    }

    /*---------- Findview and Init View ----------*/
    private void findView() {
        mCamera = (ImageView) findViewById(R.id.mCamera);
        mBack = (ImageView) findViewById(R.id.mBack);
        mSave = (TextView) findViewById(R.id.button);
        mLb2 = (TextView) findViewById(R.id.mLb2);

        mEmployee = (TextInputEditText) findViewById(R.id.mEmployee);
    }

    private void initView() {
    }

    /*---------- onClick ----------*/
    private void initClick() {
        mBack.setOnClickListener(v -> {
            onBackPressed();
        });
        mSave.setOnClickListener(v -> {
            save();
        });
        mCamera.setOnClickListener(v -> {
            changeAvatar();
        });
    }

    /*---------- Fuction ----------*/
//    Tạo nhân viên thành công thì active nhân viên lên

    private void save(){
        // A blank name stops saving with a toast, and nothing is stored.
        if (TextUtils.isEmpty(mEmployee.getText().toString())) {
            Toast.makeText(this, getString(R.string.employee_name_valid), Toast.LENGTH_SHORT).show();
            return;
        }

        String nameEmployee = mEmployee.getText().toString();

        // The current account selection is cleared before the new employee, with its name and the
        // possibly null image URL, is saved as the account.
        Utilities.resetSelectSwitchAccount(this);
        Utilities.saveAccount(this, new DmEmployee(nameEmployee, image, true));
        App.getInstance().isEmployeeActive = true;
        // Sends the action "BROAD_SERVICE_REQEST_PHONE" with "REFRESH_EMPLOYEE"; the confirm
        // screen sends the same pair.
        Utilities.sendBroad(this, "BROAD_SERVICE_REQEST_PHONE", "REFRESH_EMPLOYEE");
        this.onBackPressed();
    }

    private void changeAvatar() {

        // Camera-only picker in three columns, since the gallery tile is hidden; its tag comes
        // back to onSingleImageSelected, which ignores it.
        final BSImagePicker pickerDialog = new BSImagePicker.Builder("com.norrevik.pdaorder.provider")
                .setMaximumDisplayingImages(Integer.MAX_VALUE)
                .setSpanCount(3) // number of columns
                .setGridSpacing(Utils.dp2px(2)) // value in pixel
                .setPeekHeight(Utils.dp2px(360)) // initial height of the dialog
                .hideGalleryTile() // user can't select from gallery
                .setTag("A request ID") // tag passed in to receive the result
                .build();

        pickerDialog.show(getSupportFragmentManager(), "picker");
    }

    private void initDataView() {
        try {

            String html = getString(R.string.warning_employee_lb3);
            // The resource string holds HTML markup that Html.fromHtml renders; any exception is
            // only printed, so the screen still opens.
            mLb2.setText(Html.fromHtml(html));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a fresh DialogServiceRequestEmployeeAddFragment with no arguments; nothing in this
     * activity calls it.
     */
    public static DialogServiceRequestEmployeeAddFragment newInstance() {
        final DialogServiceRequestEmployeeAddFragment frm = new DialogServiceRequestEmployeeAddFragment();
        return frm;
    }

    @Override
    public void loadImage(Uri imageUri, ImageView ivImage) {
        Glide.with(this)
                .load(imageUri)
                .into(ivImage);
    }

    @Override
    public void onSingleImageSelected(Uri uri, String tag) {
        // A URI with empty text is skipped; any other URI goes on to cropping.
        if (!TextUtils.isEmpty(uri.toString())) {
            Log.e("crop", "crop url: " + uri.toString());
            cropItem(uri);
        }
    }

    @Override
    public void onCancelled(boolean isMultiSelecting, String tag) {

    }

    @Override
    public void onMultiImageSelected(List<Uri> uriList, String tag) {

    }

    private void cropItem(Uri uri) {

        // The crop screen returns through onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(uri)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setFixAspectRatio(true)
                .start(this);

    }

    private void uploadImage(final Uri uri) {

        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

            // crop the centre square of the image
            if (bitmap.getWidth() >= bitmap.getHeight()) {
                // Landscape example: for 400x300, x = 200 - 150 = 50, which gives a 300x300 square
                // from the middle.
                bitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0, bitmap.getHeight(), bitmap.getHeight());
            } else {
                // Portrait example: for 300x400, y = 200 - 150 = 50, which gives a 300x300 square.
                bitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2 - bitmap.getWidth() / 2, bitmap.getWidth(), bitmap.getWidth());
            }

            // Cache file named after the current milliseconds, so each upload gets a new name.
            File fileUpload = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
            fileUpload.createNewFile();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The JPEG is encoded at quality 100 into memory first, and those bytes are then
            // written to the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] bitmapdata = bos.toByteArray();

            // write the bytes in file
            try (FileOutputStream fos = new FileOutputStream(fileUpload)) {
                fos.write(bitmapdata);
                fos.flush();
            }


            MultipartBody.Part imageUpload;
            // create RequestBody instance from file
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), fileUpload);
            // MultipartBody.Part is used to send also the actual file name
            imageUpload = MultipartBody.Part.createFormData("file", fileUpload.getName(), requestFile);
            ApiRequest apiRequest = new ApiRequest();
            // The reply arrives asynchronously; a null response is ignored, and the empty onError
            // drops failures, leaving image unchanged.
            apiRequest.setCallBack(mApiUpload.apiUploadImage(imageUpload, "YOUR_UPLOAD_API_KEY", "billing"), new ApiRequest.Listener<DmUploadData>() {
                @Override
                public void onResponse(DmUploadData response) {
                    if (response != null) {
                        uploadDone(response.getData());
                    }

                }
            }, new ApiRequest.ErrorListener() {
                @Override
                public void onError(ApiError apiError) {
                }
            });
        } catch (FileNotFoundException e) {
            // Read or write failures are only printed, and no upload is sent.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only crop results are handled; a cancelled crop matches neither branch and does nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                uploadImage(result.getUri());

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                // A crop error is shown as a toast with the exception text.
                Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void uploadDone(List<String> response) {
        if (response != null) {
            // The first URL becomes the avatar and replaces the camera icon, with the default
            // employee drawable shown if loading fails.
            image = response.get(0);
            Glide.with(this).load(image).apply(new RequestOptions().error(R.drawable.ic_default_employee)).into(mCamera);
        }
    }
}
