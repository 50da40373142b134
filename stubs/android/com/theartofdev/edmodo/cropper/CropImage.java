/*
 * Stand-in for the Android-Image-Cropper library's CropImage (com.theartofdev.edmodo.cropper),
 * which no package registry here serves. Written from this app's calls only
 * (ServiceRequestAddActivity, DialogServiceRequestListTableFragment); it is not the library's code.
 *
 * CropImage.activity(uri).setCropShape(...).setFixAspectRatio(...).start(activity) opens
 * CropImageActivity for result with CROP_IMAGE_ACTIVITY_REQUEST_CODE. The activity answers
 * RESULT_OK with the cropped image's Uri, RESULT_CANCELED when the user backs out, or
 * CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error; getActivityResult reads either from the
 * result intent.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 3301;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 3302;

    static final String EXTRA_SOURCE_URI = "CROP_IMAGE_EXTRA_SOURCE_URI";
    static final String EXTRA_CROP_SHAPE = "CROP_IMAGE_EXTRA_CROP_SHAPE";
    static final String EXTRA_FIX_ASPECT_RATIO = "CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO";
    static final String EXTRA_RESULT_URI = "CROP_IMAGE_EXTRA_RESULT_URI";
    static final String EXTRA_RESULT_ERROR = "CROP_IMAGE_EXTRA_RESULT_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The result of CropImageActivity, or null when it returned no intent (cancelled).
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR));
    }

    public static final class ActivityBuilder {
        private final Uri mSource;
        private CropImageView.CropShape mCropShape = CropImageView.CropShape.RECTANGLE;
        private boolean mFixAspectRatio = false;

        private ActivityBuilder(Uri source) {
            mSource = source;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            mCropShape = cropShape;
            return this;
        }

        /**
         * true crops to the centre square of the image; false keeps the whole image.
         */
        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            mFixAspectRatio = fixAspectRatio;
            return this;
        }

        private Intent getIntent(Context context) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE_URI, mSource);
            intent.putExtra(EXTRA_CROP_SHAPE, mCropShape);
            intent.putExtra(EXTRA_FIX_ASPECT_RATIO, mFixAspectRatio);
            return intent;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri mUri;
        private final Exception mError;

        ActivityResult(Uri uri, Exception error) {
            mUri = uri;
            mError = error;
        }

        /**
         * Uri of the cropped image file in the app's cache dir.
         */
        public Uri getUri() {
            return mUri;
        }

        public Exception getError() {
            return mError;
        }
    }
}
