/*
 * Robolectric tests of the online order and service request screens, run against an O2OServer and
 * an UploadServer started before each test and stopped after it. Preferences point the app at both
 * servers, a fixed Android id lets o2o.device(DEVICE) find the device's registration, and the
 * FirebaseInstanceId shadow supplies a fixed push token. Tests open the request list from the
 * table list and act on its rows, on online orders and on the serving employee. They then check
 * the state held by the O2O server, the sale held by the main server, toasts and preferences.
 * Helpers such as openRequests, openNext, clickInRow, takePhoto and shownFragment carry the
 * screen-to-screen steps, and the tablet tests run on a wide landscape configuration.
 */
package com.norrevik.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.activities.LoginActivity;
import com.norrevik.restaurant.activities.O2O.CartO2OActivity;
import com.norrevik.restaurant.activities.O2O.ServiceRequestAddActivity;
import com.norrevik.restaurant.activities.O2O.ServiceRequestConfirmActivity;
import com.norrevik.restaurant.activities.O2O.ServiceRequestListActivity;
import com.norrevik.restaurant.activities.O2O.ServiceRequestListEmployeeActivity;
import com.norrevik.restaurant.activities.O2O.ServiceRequestNotifyActivity;
import com.norrevik.restaurant.activities.O2O.ServiceRequestWarningActivity;
import com.norrevik.restaurant.activities.O2O.waiter.ServiceRequestCallWaiterPhoneActivity;
import com.norrevik.restaurant.activities.TableListActivity;
import com.norrevik.restaurant.activities.tablet.TableDetailTabletActivity;
import com.norrevik.restaurant.fragment.dialog.DialogServiceRequestListTableFragment;
import com.norrevik.restaurant.model.DmEmployee;
import com.norrevik.restaurant.util.Utilities;
import com.norrevik.stubs.O2OServer;
import com.norrevik.stubs.UploadServer;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Online orders and service requests (O2O) against the O2O and upload stand-ins; phone screens, and tablet where marked. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = O2OTest.ShadowInstanceId.class, instrumentedPackages = "com.google.firebase.iid")
public class O2OTest extends AppTestBase {
    /**
     * PUSH_TOKEN is what the shadow returns and what the server must store as notify_token; DEVICE
     * becomes ANDROID_ID and keys the registration looked up by device().
     */
    static final String PUSH_TOKEN = "push-token-1", DEVICE = "pda-device-1";

    /** Firebase can't be reached here: its instance id answers a fixed push token. */
    @Implements(FirebaseInstanceId.class)
    public static class ShadowInstanceId {
        @Implementation
        public static FirebaseInstanceId getInstance() {
            // Shadow.newInstanceOf builds an instance without running the real constructor, so the
            // shadowed getInstanceId below is what callers reach.
            return Shadow.newInstanceOf(FirebaseInstanceId.class);
        }

        @Implementation
        public Task<InstanceIdResult> getInstanceId() {
            // Tasks.forResult gives an already completed task, so the app's listeners receive the
            // token without waiting.
            return Tasks.forResult(new InstanceIdResult() {
                public String getId() {
                    return "iid-1";
                }

                public String getToken() {
                    return PUSH_TOKEN;
                }
            });
        }
    }

    protected O2OServer o2o;
    protected UploadServer upload;

    @Before
    public void startO2O() throws Exception {
        // Both servers are created anew for every test, the O2O one loaded from
        // stubs/o2o-data.json, so state changed by one test does not reach the next.
        o2o = new O2OServer(0, "stubs/o2o-data.json").start();
        upload = new UploadServer(0).start();
        // KEY_URL_HV and KEY_URL_UPLOAD send the app's online order and upload calls to these
        // servers, and KEY_UI_RS switches the online features on; the settings test checks that
        // turning it off clears it.
        pref.putString("KEY_URL_HV", o2o.url());
        pref.putString("KEY_URL_UPLOAD", upload.url());
        pref.putBoolean("KEY_UI_RS", true);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo()); // the bell plays
    }

    @After
    public void stopO2O() {
        o2o.stop();
        upload.stop();
    }

    protected JsonObject device() {
        // Null until the app has registered this device, and null again after the device is logged
        // out.
        return o2o.device(DEVICE);
    }

    @Test
    public void tableListRegistersTheDeviceAndShowsTheRequestBadge() {
        TableListActivity tables = startAndLogin();
        // Registration happens after login, so the test waits until the push token has reached the
        // server's record.
        waitFor(() -> device() != null && device().has("notify_token"));
        assertEquals(PUSH_TOKEN, device().get("notify_token").getAsString());
        assertEquals("1", device().get("store_id").getAsString());
        // The access token the server issued for the device is the one the app stored.
        assertEquals(device().get("pda_access_token").getAsString(), Utilities.loadTokenHV(tables));
        TextView badge = tables.findViewById(R.id.request_count);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // The badge shows the count of waiting requests from the server, and the new count also
        // makes the device vibrate.
        assertEquals("5", badge.getText().toString());
        assertTrue(shadowOf((Vibrator) tables.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    /** Once the table list has its tables and request badge, taps the request icon and returns the request list it opens, loaded. */
    protected <T extends Activity> T openRequests(TableListActivity tables) {
        // The badge showing means the first request poll has finished, so the list opened next has
        // data.
        waitFor(() -> tables.findViewById(R.id.request_count).getVisibility() == View.VISIBLE);
        tables.findViewById(R.id.mDanhSachYeuCauDichVu).performClick();
        // The generic type lets phone tests receive ServiceRequestListActivity and tablet tests
        // DialogServiceRequestListTableFragment from the same steps.
        T list = launch(nextStarted(tables));
        // The list loads after a short delay, so the looper is moved on 200 ms before polling for
        // Table 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> findText(list.getWindow().getDecorView(), "Table 1") != null);
        return list;
    }

    @Test
    public void requestListShowsEachTablesGroupsUnderStickyHeaders() {
        ServiceRequestListActivity list = openRequests(startAndLogin());
        View root = list.getWindow().getDecorView();
        assertNotNull(findText(root, "Table 2"));
        // Table 1's group lists one order request for 2 Coffee and two waiter calls asking for
        // water and the bill.
        assertNotNull(findText(root, "1 order requests"));
        assertNotNull(findText(root, "2 Coffee"));
        assertNotNull(findText(root, "2 waiter calls"));
        assertNotNull(findText(root, "water, the bill"));
        RecyclerView groups = list.findViewById(R.id.mRecyclerViewGroup);
        // Draws the group list into an offscreen 480×800 bitmap so its full draw pass runs; the
        // test needs only that drawing does not throw.
        groups.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        click(root, "Table 2");
        // Tapping Table 2 loads that table's group, showing its guest, its order of noodle soup
        // and iced tea, and no waiter calls.
        waitFor(() -> findText(root, "An Nguyen") != null);
        assertNotNull(findText(root, "1 Beef noodle soup, 1 Iced tea"));
        assertNotNull(findText(root, "0 waiter calls"));
    }

    @Test
    public void guestNotHereCancelsTheRequestWithItsReason() {
        ServiceRequestListActivity list = openRequests(startAndLogin());
        View root = list.getWindow().getDecorView();
        click(root, "Table 2");
        waitFor(() -> findText(root, "An Nguyen") != null);
        // The R.string.khongoquan button opens a confirmation whose R.string.chacchan button
        // cancels request r3 with reason NOT_AVAILABLE; the group then leaves the list.
        click(root, list.getString(R.string.khongoquan));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.chacchan));
        waitFor(() -> "cancelled".equals(o2o.request("r3").get("state").getAsString()));
        assertEquals("NOT_AVAILABLE", o2o.request("r3").get("reason_canceled").getAsString());
        waitFor(() -> findText(root, "An Nguyen") == null);
    }

    /** Clicks the view with this id in the row that shows the text. */
    protected static void clickInRow(View root, String text, int id) {
        View v = findText(root, text);
        assertNotNull("no view shows " + text, v);
        // Climbs from the text until an ancestor holds the id, so the click lands on the button in
        // that row and not on one with the same id in another row.
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        v.findViewById(id).performClick();
    }

    /** Opens the screen the activity starts next, loaded after its short start delay. */
    protected static <T extends Activity> T openNext(Activity from, String shows) {
        // Used for screens opened with startActivity from the given activity; the shows text
        // proves the new screen has loaded its data.
        T next = launch(nextStarted(from));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> findText(next.getWindow().getDecorView(), shows) != null);
        return next;
    }

    @Test
    public void callWaiterRequestsAreConfirmedOrCancelled() {
        ServiceRequestListActivity list = openRequests(startAndLogin());
        // The row button on the waiter calls line opens the screen that lists each call.
        clickInRow(list.getWindow().getDecorView(), "2 waiter calls", R.id.button);
        ServiceRequestCallWaiterPhoneActivity calls = openNext(list, "water");
        View root = calls.getWindow().getDecorView();
        clickInRow(root, "water", R.id.button);
        // Confirming r1 on the server also removes it from the screen.
        waitFor(() -> "confirmed".equals(o2o.request("r1").get("state").getAsString()));
        waitFor(() -> findText(root, "water") == null);
        clickInRow(root, "the bill", R.id.buttonCancel);
        // Cancelling through the dialog's btn_cancel sends reason OTHERS for r2, after which the
        // screen finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        waitFor(calls::isFinishing);
        assertEquals("OTHERS", o2o.request("r2").get("reason_canceled").getAsString());
        assertEquals("cancelled", o2o.request("r2").get("state").getAsString());
    }

    @Test
    public void notifyTablesAreSavedForThisDevice() {
        ServiceRequestListActivity list = openRequests(startAndLogin());
        // mListWorking opens the screen that picks the tables this device serves.
        list.findViewById(R.id.mListWorking).performClick();
        ServiceRequestNotifyActivity notify = openNext(list, "Table 1");
        View root = notify.getWindow().getDecorView();
        // Tapping Table 1's button takes it out of this device's tables; the label built from
        // R.string.table_note_in_serve2, with #value replaced by the count, then reads 1.
        clickInRow(root, "Table 1", R.id.button);
        waitFor(() -> findText(root, notify.getString(R.string.table_note_in_serve2).replace("#value", "1")) != null);
        notify.findViewById(R.id.mSave).performClick();
        waitFor(notify::isFinishing);
        // The saved list holds every other table, so the server stores four names for this device.
        assertEquals("[\"Table 2\",\"Table 3\",\"Terrace 4\",\"Terrace 5\"]", device().get("tables").toString());
        assertEquals(notify.getString(R.string.register_notify_table_succees), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notifyTablesCannotAllBeLeftUnserved() {
        ServiceRequestListActivity list = openRequests(startAndLogin());
        list.findViewById(R.id.mListWorking).performClick();
        ServiceRequestNotifyActivity notify = openNext(list, "Table 1");
        View root = notify.getWindow().getDecorView();
        for (String table : new String[] {"Table 1", "Table 2", "Table 3", "Terrace 4", "Terrace 5"}) {
            waitFor(() -> findText(root, table) != null);
            clickInRow(root, table, R.id.button);
        }
        // With all five taken out the count reads 5, and saving is refused with
        // R.string.table_serve_none while the screen stays open.
        waitFor(() -> findText(root, notify.getString(R.string.table_note_in_serve2).replace("#value", "5")) != null);
        notify.findViewById(R.id.mSave).performClick();
        assertEquals(notify.getString(R.string.table_serve_none), ShadowToast.getTextOfLatestToast());
        assertFalse(notify.isFinishing());
    }

    @Test
    public void switchingO2OOffInSettingsLogsTheDeviceOut() {
        TableListActivity tables = startAndLogin();
        waitFor(() -> device() != null);
        // Home on the table list asks to log out, and yes opens LoginActivity.
        shadowOf(tables).clickMenuItem(android.R.id.home);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_no_btn_yes).performClick();
        LoginActivity login = launch(nextStarted(tables));
        login.findViewById(R.id.btn_setting).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.add_sale)).setText("1");
        password.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != password);
        Dialog settings = ShadowDialog.getLatestDialog();
        ((CompoundButton) settings.findViewById(R.id.switch_force_rs)).setChecked(false);
        settings.findViewById(R.id.page_header_more).performClick();
        // Saving with the switch off removes the device's registration on the server and stores
        // KEY_UI_RS as false.
        waitFor(() -> device() == null);
        assertFalse(pref.getBoolean("KEY_UI_RS", true));
    }

    /** Order o1 comes in again without a member and with an earlier line already confirmed. */
    private void seedOrderWithoutAMemberAndAConfirmedLine() {
        // Order o1 is edited in place and then sent back with addOrder, so the server holds the
        // changed copy.
        JsonObject order = o2o.order("o1");
        order.remove("membership_id");
        // The extra line is a deep copy of the first one, so changing its item and row_state
        // leaves the original line as it was.
        JsonObject earlier = order.getAsJsonArray("items").get(0).getAsJsonObject().deepCopy();
        earlier.addProperty("item_id", "TEA1");
        earlier.addProperty("row_state", 0);
        order.getAsJsonArray("items").add(earlier);
        o2o.addOrder(order.toString());
    }

    @Test
    public void confirmedOnlineOrderGoesToTheKitchenAndTheTableList() {
        seedOrderWithoutAMemberAndAConfirmedLine();
        ServiceRequestListActivity list = openRequests(startAndLogin());
        // The order requests row button opens the order in CartO2OActivity.
        clickInRow(list.getWindow().getDecorView(), "1 order requests", R.id.button);
        CartO2OActivity cart = launch(nextStarted(list));
        waitFor(() -> findText(cart.getWindow().getDecorView(), "Coffee") != null);
        cart.findViewById(R.id.mConfirm).performClick();
        waitFor(cart::isFinishing);
        // Confirming marks o1 confirmed on the O2O server and keeps the earlier TEA1 line in its
        // items.
        assertEquals("confirmed", o2o.order("o1").get("order_state").getAsString());
        assertTrue(o2o.order("o1").getAsJsonArray("items").toString().contains("\"TEA1\""));
        // On the main server the first line of T1's sale is CF01 × 2, the table's holder is empty
        // and the table list opens next.
        JsonObject line = server.openSaleOf("T1").getAsJsonArray("SaleDetail").get(0).getAsJsonObject();
        assertEquals("CF01", line.get("Item_Id").getAsString());
        assertEquals(2, line.get("Quantity").getAsInt());
        assertEquals("", server.holderOf("T1"));
        assertEquals(TableListActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tableListStartsWhenThePosHasNoOnlineOrderConfig() {
        // A null Pos_Config must not stop login, and no device is registered in that case.
        server.data().getAsJsonObject("systemVar").add("Pos_Config", com.google.gson.JsonNull.INSTANCE);
        assertNotNull(startAndLogin());
        assertEquals(null, device());
    }

    @Test
    public void rejectedOnlineOrderIsCancelledWithItsReason() {
        ServiceRequestListActivity list = openRequests(startAndLogin());
        // Table 2's group is opened first, so the order request row tapped next is its order o2.
        click(list.getWindow().getDecorView(), "Table 2");
        waitFor(() -> findText(list.getWindow().getDecorView(), "1 Beef noodle soup, 1 Iced tea") != null);
        clickInRow(list.getWindow().getDecorView(), "1 order requests", R.id.button);
        CartO2OActivity cart = launch(nextStarted(list));
        waitFor(() -> findText(cart.getWindow().getDecorView(), "Iced tea") != null);
        cart.findViewById(R.id.mHuy).performClick();
        // The cancel dialog's OK cancels o2 with reason NOT_AVAILABLE, and no sale is opened for
        // T2 on the main server.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(cart::isFinishing);
        assertEquals("cancelled", o2o.order("o2").get("order_state").getAsString());
        assertEquals("NOT_AVAILABLE", o2o.order("o2").get("reason_cancelled").getAsString());
        assertEquals(null, server.openSaleOf("T2"));
    }

    /** Takes a photo through the picker's camera tile and crops it; waits until the uploaded photo shows. */
    protected static void takePhoto(FragmentActivity host, View camera) throws Exception {
        // READ_MEDIA_IMAGES is granted up front so the picker can open without asking for it.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // FileProvider keeps each authority's paths for the process; every test here has its own files dir
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        camera.performClick();
        // The array lets the waitFor lambda store the fragment it finds.
        Fragment[] picker = new Fragment[1];
        waitFor(() -> (picker[0] = host.getSupportFragmentManager().findFragmentByTag("picker")) != null
                && picker[0].getView() != null && ((RecyclerView) picker[0].getView()).getChildCount() > 0);
        ((RecyclerView) picker[0].getView()).getChildAt(0).performClick();
        // the camera app writes its photo where the picker asked
        Intent shot = shadowOf(host).getNextStartedActivityForResult().intent;
        // A 40×30 JPEG is registered as the content behind EXTRA_OUTPUT, so reading that uri
        // returns real image bytes.
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        shadowOf(host.getContentResolver()).registerInputStream(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new ByteArrayInputStream(photo.toByteArray()));
        // Returning RESULT_OK from the camera makes the picker start the cropper, whose intent is
        // taken next.
        shadowOf(host).receiveResult(shot, Activity.RESULT_OK, new Intent());
        Intent cropping = shadowOf(host).getNextStartedActivityForResult().intent;
        Instrumentation system = ShadowInstrumentation.getInstrumentation();
        system.callActivityOnPause(host); // the cropper is in front
        system.callActivityOnStop(host);
        // Launching the crop activity from its intent and tapping OK sets the result code and
        // intent that are passed back below.
        CropImageActivity crop = launch(cropping);
        click(crop.getWindow().getDecorView(), crop.getString(android.R.string.ok));
        // The current drawable is kept so the wait below can see the uploaded photo replace it.
        Drawable before = ((ImageView) camera).getDrawable();
        system.callActivityOnRestart(host);
        system.callActivityOnStart(host);
        // The result is delivered after onStart and before onResume, the order Android uses for
        // activity results.
        shadowOf(host).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        system.callActivityOnResume(host);
        // The drawable changes only after the crop result is handled and the uploaded photo shown.
        waitFor(() -> ((ImageView) camera).getDrawable() != before);
    }

    @Test
    public void servingEmployeeIsSetWithAnUploadedPhotoAndStampedOnRequests() throws Exception {
        ServiceRequestListActivity list = openRequests(startAndLogin());
        // One second lets the list start ServiceRequestWarningActivity, which is launched next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ServiceRequestWarningActivity warning = launch(nextStarted(list));
        warning.findViewById(R.id.button).performClick();
        ServiceRequestAddActivity add = launch(nextStarted(warning));
        takePhoto(add, add.findViewById(R.id.mCamera));
        ((EditText) add.findViewById(R.id.mEmployee)).setText("Mai");
        // Saving stores the account locally; its avatar must name a file the upload server holds.
        add.findViewById(R.id.button).performClick();
        DmEmployee employee = Utilities.loadAccount(add);
        assertEquals("Mai", employee.getProcess_device_name());
        assertNotNull(upload.file(employee.getProcess_device_avatar()));
        View root = list.getWindow().getDecorView();
        // The request list shows the employee's name once it is set.
        waitFor(() -> findText(root, "Mai") != null);
        click(root, "Table 2");
        waitFor(() -> findText(root, "An Nguyen") != null);
        click(root, list.getString(R.string.khongoquan));
        // Cancelling r3 now stamps the employee's name and avatar on the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "Mai".equals(o2o.request("r3").get("process_device_name").getAsString()));
        assertEquals(employee.getProcess_device_avatar(), o2o.request("r3").get("process_device_avatar").getAsString());
    }

    @Test
    public void savedEmployeeIsConfirmedOrSwitchedAfterARestart() {
        // Two accounts are saved, and the confirm screen shows Lan, the one saved last.
        Utilities.saveAccount(RuntimeEnvironment.getApplication(), new DmEmployee("Mai", "", true));
        Utilities.saveAccount(RuntimeEnvironment.getApplication(), new DmEmployee("Lan", "", true));
        ServiceRequestListActivity list = openRequests(startAndLogin());
        // The warning stays until an employee is confirmed or chosen; picking Mai below hides it.
        assertTrue(list.findViewById(R.id.mEmployeeWarning).isShown());
        list.findViewById(R.id.mViewEmployee).performClick();
        ServiceRequestConfirmActivity confirm = launch(nextStarted(list));
        assertNotNull(findText(confirm.getWindow().getDecorView(), "Lan"));
        // mChonLai opens the employee list, where picking Mai sets her as the account and returns
        // to the request list.
        confirm.findViewById(R.id.mChonLai).performClick();
        ServiceRequestListEmployeeActivity employees = launch(nextStarted(confirm));
        waitFor(() -> findText(employees.getWindow().getDecorView(), "Mai") != null);
        click(employees.getWindow().getDecorView(), "Mai");
        waitFor(() -> findText(list.getWindow().getDecorView(), "Mai") != null);
        assertEquals("Mai", Utilities.loadAccount(list).getProcess_device_name());
        assertFalse(list.findViewById(R.id.mEmployeeWarning).isShown());
    }

    /** The view of the dialog fragment the activity shows last, loaded after its short start delay. */
    protected static View shownFragment(FragmentActivity activity, String shows) {
        View[] root = new View[1];
        // Each poll takes the last fragment in the activity's fragment manager and moves the
        // looper on 200 ms, so a delayed load can finish while waiting.
        waitFor(() -> {
            List<Fragment> all = activity.getSupportFragmentManager().getFragments();
            root[0] = all.isEmpty() ? null : all.get(all.size() - 1).getView();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return root[0] != null && findText(root[0], shows) != null;
        });
        return root[0];
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void tabletRequestListHandlesWaiterCallsAndNotifyTables() {
        // On a wide landscape screen the list opened is DialogServiceRequestListTableFragment,
        // which shows the other panels as fragments inside it.
        DialogServiceRequestListTableFragment list = openRequests(startAndLogin());
        View root = list.getWindow().getDecorView();
        assertNotNull(findText(root, "2 Coffee"));
        list.findViewById(R.id.mRecyclerViewGroup).draw(new Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888)));
        clickInRow(root, "2 waiter calls", R.id.button);
        View calls = shownFragment(list, "water");
        // One save on the tablet confirms both waiter calls, r1 and r2, and the group row then
        // disappears.
        calls.findViewById(R.id.mSave).performClick();
        waitFor(() -> "confirmed".equals(o2o.request("r2").get("state").getAsString()));
        assertEquals("confirmed", o2o.request("r1").get("state").getAsString());
        waitFor(() -> findText(root, "2 waiter calls") == null);
        list.findViewById(R.id.mListWorking).performClick();
        // The notify tables open as another fragment; taking Table 1 out and saving leaves four
        // tables, starting with Table 2.
        View notify = shownFragment(list, "Terrace 4");
        clickInRow(notify, "Table 1", R.id.button);
        notify.findViewById(R.id.mSave).performClick();
        waitFor(() -> device().get("tables").getAsJsonArray().size() == 4);
        assertEquals("Table 2", device().get("tables").getAsJsonArray().get(0).getAsString());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void tabletConfirmsAnOnlineOrderFromTheOrderScreen() {
        seedOrderWithoutAMemberAndAConfirmedLine();
        DialogServiceRequestListTableFragment list = openRequests(startAndLogin());
        clickInRow(list.getWindow().getDecorView(), "1 order requests", R.id.button);
        TableDetailTabletActivity order = launch(nextStarted(list));
        waitFor(() -> findText(order.getWindow().getDecorView(), "Coffee") != null);
        // On tablet the order opens in TableDetailTabletActivity, and its confirm gives the same
        // result as the phone cart: o1 confirmed with TEA1 kept, and CF01 × 2 on T1.
        order.findViewById(R.id.mConfirm).performClick();
        waitFor(() -> "confirmed".equals(o2o.order("o1").get("order_state").getAsString()));
        assertTrue(o2o.order("o1").getAsJsonArray("items").toString().contains("\"TEA1\""));
        JsonObject line = server.openSaleOf("T1").getAsJsonArray("SaleDetail").get(0).getAsJsonObject();
        assertEquals(2, line.get("Quantity").getAsInt());
        assertEquals("CF01", line.get("Item_Id").getAsString());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void tabletServingEmployeeIsSetWithAnUploadedPhoto() throws Exception {
        DialogServiceRequestListTableFragment list = openRequests(startAndLogin());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // On tablet the warning is a dialog, and its button opens the employee fragment found by
        // tag.
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        Fragment[] add = new Fragment[1];
        waitFor(() -> (add[0] = list.getSupportFragmentManager().findFragmentByTag("DialogServiceRequestEmployeeWarningFragment")) != null
                && add[0].getView() != null);
        // The table list activity is passed as host because the picker and the activity results go
        // through it.
        takePhoto(list, add[0].getView().findViewById(R.id.mCamera));
        ((EditText) add[0].getView().findViewById(R.id.mEmployee)).setText("Mai");
        add[0].getView().findViewById(R.id.mSave).performClick();
        waitFor(() -> findText(list.getWindow().getDecorView(), "Mai") != null);
        // The saved account's avatar must name a file the upload server received.
        assertNotNull(upload.file(Utilities.loadAccount(list).getProcess_device_avatar()));
    }
}
