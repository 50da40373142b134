package com.norrevik.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import com.norrevik.restaurant.activities.LoginActivity;
import com.norrevik.restaurant.activities.SplashActivity;
import com.norrevik.restaurant.activities.TableListActivity;
import com.norrevik.restaurant.util.SharedPref;
import com.norrevik.stubs.PosServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/** Starts the POS stand-in on this machine's loopback and drives the app's screens against it. */
public abstract class AppTestBase {
    protected PosServer server;
    protected SharedPref pref;

    @Before
    public void startServer() throws Exception {
        server = new PosServer(0, "stubs/pos-data.json").start();
        pref = new SharedPref(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        // no answer still on its way to this test's screens reaches the next test
        com.android.volley.RequestQueue queue = ReflectionHelpers.getField(App.getInstance(), "mRequestQueue");
        if (queue != null) {
            queue.cancelAll(request -> true);
        }
        server.stop();
    }

    /** Runs the main looper until the condition holds (Volley answers on background threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the activity to start another of the app's screens (the system's permission screen passed by). */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        return next[0];
    }

    /** Builds and shows the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        assertNotNull(intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's start with the stand-in's URL saved: Splash loads the master data and opens the login screen. */
    protected LoginActivity startApp() {
        pref.putString("KEY_URL", server.url());
        return launch(nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get()));
    }

    /** Logs in; a user with no open shift opens one with the given balance. Returns the table list. */
    protected TableListActivity login(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.login_user_id)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> ((next[0] = shadowOf(login).getNextStartedActivity()) != null && next[0].getComponent() != null)
                || newShiftDialog() != null);
        if (next[0] == null || next[0].getComponent() == null) {
            next[0] = null;
            Dialog shift = newShiftDialog();
            ((EditText) shift.findViewById(R.id.add_sale)).setText("500000");
            shift.findViewById(R.id.btn_ok).performClick();
        }
        TableListActivity tables = launch(next[0] != null ? next[0] : nextStarted(login));
        waitFor(() -> findText(tables.getWindow().getDecorView(), "Table 1") != null);
        return tables;
    }

    private static Dialog newShiftDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof com.norrevik.restaurant.dialog.DialogInputBalanceNewShift && d.isShowing() ? d : null;
    }

    protected TableListActivity startAndLogin() {
        return login(startApp(), "admin", "1");
    }

    /** Taps the table with that name and returns the screen it opens. */
    protected <T extends Activity> T openTable(TableListActivity tables, String name) {
        click(tables.getWindow().getDecorView(), name);
        return launch(nextStarted(tables));
    }

    /** The first view under root showing exactly this text. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view around the text, as a finger on it would. */
    protected static void click(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** On the order screen: waits for the menu to show the item and taps it; waits until the cart's quantity grows. */
    protected static void addItem(com.norrevik.restaurant.activities.TableDetailActivity detail, String item) {
        View root = detail.getWindow().getDecorView();
        waitFor(() -> findText(root, item) != null);
        double before = detail.getmCartBussiness().getTotalQuantity();
        click(root, item);
        waitFor(() -> detail.getmCartBussiness().getTotalQuantity() > before);
    }

    /** Taps the cart bar of the order screen; the cart (OrderCartFragment) shows. */
    protected static void openCart(com.norrevik.restaurant.activities.TableDetailActivity detail) {
        detail.findViewById(R.id.layout_cart).performClick();
        waitFor(() -> detail.findViewById(R.id.printer_order) != null && detail.findViewById(R.id.printer_order).isShown());
    }

    /** In the cart: taps "send order" (SetSales2 action 0) and returns the table list that opens once the server saved it. */
    protected static TableListActivity sendToKitchen(com.norrevik.restaurant.activities.TableDetailActivity detail) {
        detail.findViewById(R.id.printer_order).performClick();
        TableListActivity tables = launch(nextStarted(detail));
        waitFor(() -> findText(tables.getWindow().getDecorView(), "Table 1") != null);
        return tables;
    }

    /** Runs what the main looper has due now. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity's whole window. */
    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The text of the activity's view with that id. */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The app's string resource. */
    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The content of the dialog on top, once it shows (the loading dialog passed by). */
    protected static View dialog() {
        idle();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Every window that shows (activities, dialogs, popups), the top one last. */
    @SuppressWarnings("unchecked")
    protected static List<View> rootViews() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            return new ArrayList<>((List<View>) ReflectionHelpers.getField(global, "mViews"));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the entry with this text in the window on top (popup, menu or dialog), as a finger would. */
    protected static void choose(String text) {
        idle();
        List<View> roots = rootViews();
        for (int r = roots.size() - 1; r >= 0; r--) {
            View v = findText(roots.get(r), text);
            if (v == null) {
                continue;
            }
            View child = v;
            while (child.getParent() instanceof View && !(child.getParent() instanceof AdapterView)) {
                child = (View) child.getParent();
            }
            if (child.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int pos = list.getPositionForView(child);
                list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
            } else {
                click(roots.get(r), text);
            }
            idle();
            return;
        }
        throw new AssertionError("nothing shows " + text);
    }

    /** Chooses an entry of the open popup menu, as a finger would. */
    protected static void choosePopup(String title) {
        idle();
        List<View> roots = rootViews();
        for (int r = roots.size() - 1; r >= 0; r--) {
            ListView list = findList(roots.get(r));
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (findText(list.getChildAt(i), title) != null) {
                    list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no popup entry " + title);
    }

    /** The first list that shows under v. */
    protected static ListView findList(View v) {
        if (v instanceof ListView && v.isShown()) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A request of another device to the stand-in (a POST when there is a body); returns the answer. */
    protected String post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The open sale's lines at the table as the server keeps them: "item@bill" -> quantity. */
    protected Map<String, Double> lines(String table) {
        Map<String, Double> m = new TreeMap<>();
        for (JsonElement e : server.openSaleOf(table).getAsJsonArray("SaleDetail")) {
            JsonObject l = e.getAsJsonObject();
            m.merge(l.get("Item_Id").getAsString() + "@" + l.get("Number").getAsInt(), l.get("Quantity").getAsDouble(), Double::sum);
        }
        return m;
    }
}
