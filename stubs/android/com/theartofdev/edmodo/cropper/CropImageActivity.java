/*
 * Stand-in for the Android-Image-Cropper library's CropImageActivity
 * (com.theartofdev.edmodo.cropper), which no package registry here serves. Written from this app's
 * calls only; it is not the library's code.
 *
 * Crops the image at the source Uri to the requested shape: with a fixed aspect ratio the centre
 * square, otherwise the whole image; OVAL keeps the ellipse inside that area and makes the corners
 * transparent. It shows the result with cancel and OK buttons. OK writes it into a file in the
 * cache dir (JPEG, or PNG for OVAL to keep the transparency) and returns its Uri; see CropImage.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops without user input: the source Uri and the two flags alone fix the area, and the user can
 * only press OK or cancel. The library's activity lets the user move and resize a crop window, and
 * there fixAspectRatio only locks that window's proportions.
 */
public class CropImageActivity extends Activity {
    private Bitmap mCropped;
    private CropImageView.CropShape mCropShape;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(CropImage.EXTRA_SOURCE_URI);
        mCropShape = (CropImageView.CropShape) intent.getSerializableExtra(CropImage.EXTRA_CROP_SHAPE);
        boolean fixAspectRatio = intent.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false);
        try {
            mCropped = crop(loadBitmap(source), mCropShape, fixAspectRatio);
        } catch (IOException | SecurityException e) {
            finishWithError(e);
            return;
        }
        setContentView(buildView());
    }

    private View buildView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        ImageView preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        preview.setImageBitmap(mCropped);
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> saveAndFinish());
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private Bitmap loadBitmap(Uri source) throws IOException {
        if (source == null) {
            throw new IOException("No image to crop");
        }
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + source);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    private static Bitmap crop(Bitmap bitmap, CropImageView.CropShape shape, boolean fixAspectRatio) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap area = bitmap;
        if (fixAspectRatio) {
            int side = Math.min(width, height);
            area = Bitmap.createBitmap(bitmap, (width - side) / 2, (height - side) / 2, side, side);
        }
        // The library's OVAL shape only shapes the crop window and still returns a rectangular
        // image. This stub instead draws the area into an ellipse with transparent corners.
        if (shape != CropImageView.CropShape.OVAL) {
            return area;
        }
        Bitmap oval = Bitmap.createBitmap(area.getWidth(), area.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(area, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(oval).drawOval(new RectF(0, 0, area.getWidth(), area.getHeight()), paint);
        return oval;
    }

    private void saveAndFinish() {
        boolean oval = mCropShape == CropImageView.CropShape.OVAL;
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + (oval ? ".png" : ".jpg"));
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                mCropped.compress(oval ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            finishWithError(e);
            return;
        }
        Intent result = new Intent();
        result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file));
        setResult(RESULT_OK, result);
        finish();
    }

    private void finishWithError(Exception error) {
        Intent result = new Intent();
        result.putExtra(CropImage.EXTRA_RESULT_ERROR, error);
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        finish();
    }
}
