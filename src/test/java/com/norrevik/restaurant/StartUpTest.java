/*
 * Drives the app's start-up path under Robolectric against the test server from AppTestBase. The
 * splash screen either sends the user to the server-address screen or, once an address is stored
 * under KEY_URL, loads master data and opens login. Each test sets that preference first, follows
 * the activity the previous screen started through nextStarted, and reads results back from pref,
 * toasts and the app's GlobalVariable.
 */
package com.norrevik.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.norrevik.restaurant.activities.InputServiceActivity;
import com.norrevik.restaurant.activities.LoginActivity;
import com.norrevik.restaurant.activities.SplashActivity;
import com.norrevik.restaurant.helper.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest extends AppTestBase {

    @Test
    public void firstRunAsksForTheServerAndSavesIt() {
        // With no KEY_URL stored, the splash cannot load items, so it shows the load-error toast
        // and starts the address screen instead of login.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent input = nextStarted(splash);
        assertEquals(InputServiceActivity.class.getName(), input.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_error_load_items), ShadowToast.getTextOfLatestToast());

        InputServiceActivity activity = launch(input);
        ((EditText) activity.findViewById(R.id.url_service)).setText(server.url());
        activity.findViewById(R.id.btn_ok).performClick();
        // A reachable address sends the user back to the splash, which will now find it stored.
        assertEquals(SplashActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals(server.url(), pref.getString("KEY_URL", ""));
    }

    @Test
    public void aServerThatDoesNotAnswerIsRefused() {
        // Stopping the server first makes the address entered below unreachable, so the check on
        // OK has to fail.
        server.stop();
        InputServiceActivity activity = Robolectric.buildActivity(InputServiceActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.url_service)).setText(server.url());
        activity.findViewById(R.id.btn_ok).performClick();
        String refused = activity.getString(R.string.msg_error_cannot_connect_service);
        // The refusal toast comes after the click returns, so the test polls for it. Reading
        // KEY_URL back afterwards gives the default, which shows no address was stored.
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", pref.getString("KEY_URL", ""));
    }

    @Test
    public void startUpLoadsTheMasterDataThenOpensLogin() {
        // Storing the address up front skips the address screen.
        pref.putString("KEY_URL", server.url());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        GlobalVariable data = App.getInstance().getmGlobalVariable();
        // Food and combo counts follow the server's own data arrays, while categories, users and
        // areas are expected at two each. The first food must carry two chemicals.
        assertEquals(server.data().getAsJsonArray("items").size(), data.getListFood().size());
        assertEquals(2, data.getListFood().get(0).getListChemical().size());
        assertEquals(2, data.getListFoodCategory().size());
        assertEquals(2, data.getListUser().size());
        assertEquals(2, data.getListAreas().size());
        assertEquals("VND", data.getSystemvar(splash).getMainCurrency());
        assertEquals(server.data().getAsJsonArray("combos").size(), data.getListCombo().size());
    }
}
