/*
 * PermissionBussiness builds the permission list for the running Android version and keeps only
 * those not yet granted. It sends them in one request, and only when at least one is missing. The
 * activity must pass its onRequestPermissionsResult call to this class. The result handler only
 * logs each answer and asks nothing again.
 */
package com.norrevik.restaurant.bussiness;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norrevik.restaurant.activities.TableListActivity;
import com.norrevik.restaurant.util.Log;

import java.util.ArrayList;

/**
 * Asks the runtime permissions the app uses: the camera (QR scan, photos), the pictures of the
 * device (photo picker) and, from Android 13, notifications (push and reminder). The answers come
 * back through the activity's onRequestPermissionsResult.
 */
public class PermissionBussiness {

    private static final String TAG = "PermissionBussiness";
    private static final int REQUEST_CODE_PERMISSION = 1001;

    private TableListActivity mActivity;

    public PermissionBussiness(TableListActivity activity) {
        mActivity = activity;
    }

    public void run() {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        // From Android 13, READ_MEDIA_IMAGES replaces READ_EXTERNAL_STORAGE for pictures, and
        // notifications need a runtime grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissions.add(Manifest.permission.POST_NOTIFICATIONS);
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        ArrayList<String> notGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }
        // When everything is already granted, no system dialog appears.
        if (notGranted.size() > 0) {
            ActivityCompat.requestPermissions(mActivity, notGranted.toArray(new String[0]), REQUEST_CODE_PERMISSION);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored, so the activity can forward every result
        // here.
        if (requestCode != REQUEST_CODE_PERMISSION) {
            return;
        }
        // The loop is bounded by both arrays; an interrupted request returns empty arrays and logs
        // nothing.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            Log.i(TAG, permissions[i] + (granted ? " granted" : " denied"));
        }
    }
}
