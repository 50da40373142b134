package com.norrevik.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.norrevik.restaurant.activities.TableListActivity;
import com.norrevik.restaurant.util.Utilities;
import com.norrevik.stubs.O2OServer;
import com.norrevik.stubs.UploadServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

/** Online orders and service requests (O2O) against the O2O and upload stand-ins, phone screens. */
@RunWith(RobolectricTestRunner.class)
public class O2OTest extends AppTestBase {
    protected O2OServer o2o;
    protected UploadServer upload;

    @Before
    public void startO2O() throws Exception {
        o2o = new O2OServer(0, "stubs/o2o-data.json").start();
        upload = new UploadServer(0).start();
        pref.putString("KEY_URL_HV", o2o.url());
        pref.putString("KEY_URL_UPLOAD", upload.url());
        pref.putBoolean("KEY_UI_RS", true);
    }

    @After
    public void stopO2O() {
        o2o.stop();
        upload.stop();
    }

    protected JsonObject device() {
        return o2o.device(Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID));
    }

    @Test
    public void tableListRegistersTheDeviceAndShowsTheRequestBadge() {
        TableListActivity tables = startAndLogin();
        waitFor(() -> device() != null && device().has("notify_token"));
        assertEquals(device().get("pda_access_token").getAsString(), Utilities.loadTokenHV(tables));
        TextView badge = tables.findViewById(R.id.request_count);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("5", badge.getText().toString());
    }
}
