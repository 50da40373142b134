package com.norrevik.restaurant.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.norrevik.restaurant.util.Log;

/**
 * Scans a member's QR code for the check-in dialog. The scanned text goes back to DialogCheckIn
 * on the broadcast BROAD_CHECKIN (extra "result"); the activity then closes.
 */
public class ScanQrActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setOrientationLocked(true);
            integrator.initiateScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (!TextUtils.isEmpty(result.getContents())) {
                Log.i(TAG, "Scanned member code");
                // DialogCheckIn registers its receiver as not exported: the broadcast must name
                // this app's package to reach it.
                Intent intent = new Intent("BROAD_CHECKIN");
                intent.setPackage(getPackageName());
                intent.putExtra("result", result.getContents());
                sendBroadcast(intent);
            }
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
