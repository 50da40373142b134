/*
 * Takes a DmPush payload handed over as the Serializable intent extra "KEY_DATA" and, on tablets
 * only, picks a reaction from a screen name read from config. On some screens that reaction is a
 * toast. On others it passes REQUEST_SERVICE pushes to sendRequest. The activity calls finish() at
 * the end of processing on every path, so it only reacts to the push and then closes.
 */
package com.norrevik.restaurant.activities;

import android.os.Bundle;
import android.widget.Toast;

import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.model.DmPush;
import com.norrevik.restaurant.util.Log;

public class NotificationActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sender must put a DmPush under exactly this key; the cast fails for any other
        // Serializable type.
        DmPush dmPush = (DmPush) getIntent().getSerializableExtra("KEY_DATA");
        processNotification(dmPush);
    }


    private void processNotification(DmPush dmPush) {
        Log.i("is push type: ", config.getString("", ""));
        // On phones the whole switch is skipped and the activity only finishes.
        if (App.getInstance().isTablet()) {
            String screen = config.getString("", "");
            // Order and payment screens toast push_mess4 for any non-REQUEST_SERVICE type. Menu
            // and table-list screens ignore other types. Login and config screens toast push_mess
            // without looking at the type. Unlisted names reach default and do nothing.
            switch (screen) {
                case "FRAGMENT_LOGIN":
                    Toast.makeText(this, getResources().getString(R.string.push_mess), Toast.LENGTH_SHORT).show();
                    break;
                case "FRAGMENT_ORDER":
                    if (dmPush.getPush_type().equals("REQUEST_SERVICE")) sendRequest(dmPush);
                    else
                        Toast.makeText(this, getResources().getString(R.string.push_mess4), Toast.LENGTH_SHORT).show();
                    break;
                case "FRAGMENT_MENU":
                    if (dmPush.getPush_type().equals("REQUEST_SERVICE")) sendRequest(dmPush);
                    break;
                case "FRAGMENT_CONFIG":
                    Toast.makeText(this, getResources().getString(R.string.push_mess), Toast.LENGTH_SHORT).show();
                    break;
                case "FRAGMENT_PAYMENT":
                    if (dmPush.getPush_type().equals("REQUEST_SERVICE")) sendRequest(dmPush);
                    else
                        Toast.makeText(this, getResources().getString(R.string.push_mess4), Toast.LENGTH_SHORT).show();
                    break;
                case "FRAGMENT_LIST_TABLE":
                    if (dmPush.getPush_type().equals("REQUEST_SERVICE")) sendRequest(dmPush);
                    break;
                default:
                    break;
            }
        }
        // Reached after any toast has been queued, so the toast still shows while this activity
        // closes.
        finish();
    }

    private void sendRequest(DmPush dmPush) {
    }
}
