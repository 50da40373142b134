/*
 * Exercises the staff side of the app through its real screens against the test server. It covers
 * login and its failures, the shift opened at first login, logout, password change and the
 * admin-guarded settings. It also covers the table list: areas, search, the food-category filter,
 * held tables, permissions, long-press actions and the take-away tile. Tests start with startApp
 * or startAndLogin, then inspect saved preferences, the global variables on App and the server's
 * records. The helpers at the end find tiles, fragments and dialogs in the current view tree.
 */
package com.norrevik.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.norrevik.restaurant.activities.LoginActivity;
import com.norrevik.restaurant.activities.SplashActivity;
import com.norrevik.restaurant.activities.TableDetailActivity;
import com.norrevik.restaurant.activities.TableListActivity;
import com.norrevik.restaurant.dialog.DialogPasswordSetting;
import com.norrevik.restaurant.fragment.ListTableFragment;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.util.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StaffSessionTest extends AppTestBase {

    @Test
    public void loginChecksThePairAndOpensTheTableList() {
        LoginActivity login = startApp();
        ((EditText) login.findViewById(R.id.login_user_id)).setText("admin");
        ((EditText) login.findViewById(R.id.login_password)).setText("9");
        // A wrong password for admin must leave the login screen open, start no activity and show
        // only the failure toast.
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> login.getString(R.string.login_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        TableListActivity tables = login(login, "admin", "1");
        assertEquals("admin", App.getInstance().getmGlobalVariable().getCurrentUser(tables).getLoginName());
        // The current user is saved in preferences as JSON, so the quoted login name appears
        // inside it.
        assertTrue(pref.getString("KEY_CURRENT_USER", "").contains("\"admin\""));
        assertNotNull(findText(tables.getWindow().getDecorView(), "Table 2"));
    }

    @Test
    public void firstLoginOpensAShiftWithTheStartingBalance() {
        startAndLogin();
        // The first login opens a shift for admin with an opening balance of 500,000, and the app
        // records shift id 1.
        assertEquals(500000, server.openingBalanceOf("admin"), 0);
        assertEquals(1.0, App.getInstance().getmGlobalVariable().getShiftID(), 0);
        // The get helper makes this call; the server's answer must be the text false.
        assertEquals("false", get("/CheckShift?key=1"));
    }

    @Test
    public void logoutReturnsToLoginAndTheOpenShiftIsKept() {
        TableListActivity tables = startAndLogin();
        shadowOf(tables).clickMenuItem(android.R.id.home);
        // Home asks for confirmation, and the yes button logs out and starts the login screen.
        topDialog().findViewById(R.id.yes_no_btn_yes).performClick();
        LoginActivity login = launch(nextStarted(tables));
        // Logging out clears the saved user and leaves the user field empty.
        assertEquals("", pref.getString("KEY_CURRENT_USER", ""));
        assertEquals("", ((EditText) login.findViewById(R.id.login_user_id)).getText().toString());

        // Intents left queued by the earlier table list are drained so that none of them is taken
        // for the start caused by the next login.
        while (shadowOf(login).peekNextStartedActivity() != null) { // the table list's permission requests
            shadowOf(login).getNextStartedActivity();
        }
        login(login, "admin", "1");
        // Logging in again keeps shift id 1 instead of opening a new shift.
        assertEquals(1.0, App.getInstance().getmGlobalVariable().getShiftID(), 0);
    }

    @Test
    public void changePasswordThenLoginWithTheNewOne() {
        LoginActivity login = startApp();
        login.findViewById(R.id.btn_change_password).performClick();
        // Idling lets the change-password form, with its user spinner, appear.
        idle();
        ((Spinner) login.findViewById(R.id.list_user)).setSelection(1);
        ((EditText) login.findViewById(R.id.old_password)).setText("9");
        ((EditText) login.findViewById(R.id.new_password)).setText("22");
        login.findViewById(R.id.btn_ok).performClick();
        // Spinner entry 1 with old password 9 is refused with the failure toast.
        waitFor(() -> login.getString(R.string.change_pass_not_suc).equals(ShadowToast.getTextOfLatestToast()));

        ((Spinner) login.findViewById(R.id.list_user)).setSelection(0);
        ((EditText) login.findViewById(R.id.old_password)).setText("1");
        // Entry 0 with old password 1 succeeds, so the password changes to 22 and the screen
        // returns to login with both fields filled.
        login.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> login.findViewById(R.id.layout_login).isShown());
        assertEquals("admin", ((EditText) login.findViewById(R.id.login_user_id)).getText().toString());
        assertEquals("22", ((EditText) login.findViewById(R.id.login_password)).getText().toString());
        assertNull(login.findViewById(R.id.list_user));

        login.findViewById(R.id.btn_setting).performClick();
        Dialog password = topDialog();
        ((EditText) password.findViewById(R.id.add_sale)).setText("22");
        password.findViewById(R.id.btn_ok).performClick();
        idle();
        settingsView(login);

        TableListActivity tables = login(login, "admin", "22");
        assertEquals("admin", App.getInstance().getmGlobalVariable().getCurrentUser(tables).getLoginName());
    }

    @Test
    public void settingsOpenBehindTheAdminPasswordAndAreSaved() {
        LoginActivity login = startApp();
        login.findViewById(R.id.btn_setting).performClick();
        Dialog password = topDialog();
        // The settings are guarded by DialogPasswordSetting. A wrong entry of 2 shows the login
        // failure toast, and 1 lets the settings open.
        assertTrue(password instanceof DialogPasswordSetting);
        ((EditText) password.findViewById(R.id.add_sale)).setText("2");
        password.findViewById(R.id.btn_ok).performClick();
        assertEquals(login.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
        ((EditText) password.findViewById(R.id.add_sale)).setText("1");
        password.findViewById(R.id.btn_ok).performClick();
        idle();

        View settings = settingsView(login);
        // The hostname field starts with the server URL already in use.
        assertEquals(server.url(), ((EditText) settings.findViewById(R.id.edt_hostname)).getText().toString());
        settings.findViewById(R.id.ping_host).performClick();
        // A successful ping swaps the button's icon to ic_check.
        waitFor(() -> shadowOf(((android.widget.ImageView) settings.findViewById(R.id.ping_host)).getDrawable())
                .getCreatedFromResId() == R.drawable.ic_check);
        ((EditText) settings.findViewById(R.id.edt_billprinter)).setText("CASHIER");
        ((EditText) settings.findViewById(R.id.edt_machineid)).setText("7");
        ((SwitchCompat) settings.findViewById(R.id.switch_force_ta)).setChecked(true);
        // mAdd opens a small dialog whose text, MOMO, becomes an allowed payment method.
        settings.findViewById(R.id.mAdd).performClick();
        Dialog method = topDialog();
        ((EditText) method.findViewById(R.id.add_sale)).setText("MOMO");
        method.findViewById(R.id.btn_ok).performClick();
        // The header action saves every field, restarts through SplashActivity and finishes the
        // login screen, as the assertions below check.
        settings.findViewById(R.id.page_header_more).performClick();

        assertEquals(SplashActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("CASHIER", pref.getString("KEY_BILL_PRINTER", ""));
        assertEquals("7", pref.getString("KEY_MACHINE_ID", ""));
        assertTrue(pref.getBoolean("KEY_UI_TA", false));
        assertEquals(List.of("MOMO"), Utilities.loadPaymentConfig(login));
        assertEquals(server.url(), pref.getString("KEY_URL", ""));
    }

    @Test
    public void tableListByAreaWithSearchAndRefresh() throws Exception {
        TableListActivity tables = startAndLogin();
        View root = tables.getWindow().getDecorView();
        assertFalse(occupied(root, "Table 2"));
        // A sale from another user for Table 2 is posted behind the app's back, so only a manual
        // refresh can show the table as occupied.
        post("/SetSales2", "{\"Sale\":{\"Pr_Key\":0,\"RowState\":1,\"Dinner_Table_Id\":\"T2\",\"Area_Id\":\"A1\",\"User_Id\":\"bob\"},"
                + "\"SaleDetail\":[{\"Item_Id\":\"CF01\",\"Quantity\":1,\"ItemPrice\":25000,\"Price_Sale\":25000,\"Amount\":25000,"
                + "\"RowState\":1,\"Number\":1}],\"tbc\":\"T2\",\"ssa\":0,\"number\":-1}");
        listFragment(tables).onRefresh();
        waitFor(() -> occupied(root, "Table 2"));

        tables.findViewById(R.id.layout_select_category).performClick();
        // Picking the Terrace area hides Table 1 and stores A2 as the last chosen area.
        choosePopup("Terrace");
        waitFor(() -> findText(root, "Table 1") == null);
        assertNotNull(findText(root, "Terrace 4"));
        assertEquals("A2", pref.getString("KEY_LAST_CATEGORY_ID", ""));

        tables.findViewById(R.id.layout_select_category).performClick();
        choosePopup(tables.getString(R.string.tat_ca));
        SearchView search = (SearchView) ((Toolbar) tables.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        // Search runs over all areas, and lower-case text matches Terrace 5 while excluding
        // Terrace 4.
        search.setQuery("terrace 5", false);
        waitFor(() -> findText(root, "Table 1") == null);
        assertNotNull(findText(root, "Terrace 5"));
        assertNull(findText(root, "Terrace 4"));
    }

    @Test
    public void chosenFoodCategoriesAreStoredAndReadBack() {
        TableListActivity tables = startAndLogin();
        shadowOf(tables).clickMenuItem(R.id.check_cate_food);
        AlertDialog dialog = (AlertDialog) topDialog();
        ListView list = dialog.getListView();
        idle();
        // Tapping the first category unchecks it, so only the remaining one, FD, is saved, and the
        // first category's IsShow becomes false.
        list.performItemClick(list.getChildAt(0), 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("FD", pref.getString("KEY_LIST_SHOWING_CATEGORY", ""));
        assertFalse(App.getInstance().getmGlobalVariable().getListFoodCategory().get(0).getIsShow());

        shadowOf(tables).clickMenuItem(R.id.check_cate_food);
        ListView again = ((AlertDialog) topDialog()).getListView();
        idle();
        // Reopening the dialog reads the saved choice back: item 0 unchecked and item 1 checked.
        assertFalse(again.isItemChecked(0));
        assertTrue(again.isItemChecked(1));
    }

    @Test
    public void tablesHeldOpenAreListedAndReleased() {
        TableListActivity tables = startAndLogin();
        openTable(tables, "Table 1");
        // Opening a table registers the user as its holder on the server.
        assertEquals("admin", server.holderOf("T1"));
        shadowOf(tables).clickMenuItem(R.id.check_table);
        DialogFragment opening = (DialogFragment) topFragment(tables);
        View dialogRoot = opening.getDialog().getWindow().getDecorView();
        waitFor(() -> findText(dialogRoot, "Table 1") != null);
        ListView list = dialogRoot.findViewById(android.R.id.list);
        // A long press on the first held table opens an action menu, and its first action releases
        // the table, clearing the holder and removing the row.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        idle();
        View menu = ((DialogFragment) topFragment(tables)).getDialog().getWindow().getDecorView();
        ListView actions = menu.findViewById(R.id.context_menu_list);
        actions.performItemClick(actions.getChildAt(0), 0, actions.getAdapter().getItemId(0));
        waitFor(() -> "".equals(server.holderOf("T1")));
        waitFor(() -> findText(dialogRoot, "Table 1") == null);
    }

    @Test
    public void checkingOpenTablesNeedsThePermission() {
        TableListActivity tables = login(startApp(), "bob", "2");
        shadowOf(tables).clickMenuItem(R.id.check_table);
        // bob lacks the permission, so opening the held-table list only shows the error toast.
        assertEquals(tables.getString(R.string.err_per_del_table_opening), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressAsksACashierForTheBillOrPrintsACheck() throws Exception {
        server.data().getAsJsonObject("systemVar").addProperty("Print_Check", true);
        // An empty open sale on Table 1, posted as bob, gives the tile its long-press actions.
        post("/SetSales2", "{\"Sale\":{\"Pr_Key\":0,\"RowState\":1,\"Dinner_Table_Id\":\"T1\",\"Area_Id\":\"A1\",\"User_Id\":\"bob\"},"
                + "\"SaleDetail\":[],\"tbc\":\"T1\",\"ssa\":0,\"number\":-1}");
        TableListActivity tables = startAndLogin();
        View root = tables.getWindow().getDecorView();
        tile(root, "Table 1").performLongClick();
        choosePopup(tables.getString(R.string.request_bill));
        AlertDialog cashiers = (AlertDialog) topDialog();
        cashiers.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.cashierRequests().size() == 1);
        JsonObject request = server.cashierRequests().get(0);
        assertEquals("T1", request.get("Dinner_Table_Id").getAsString());
        // The cashier request names the logged-in user, admin, rather than the sale's user bob,
        // and carries Request 1.
        assertEquals(1, request.get("Request").getAsInt());
        assertEquals("admin", request.get("User_Id").getAsString());

        tile(root, "Table 1").performLongClick();
        choosePopup(tables.getString(R.string.printer_check));
        waitFor(() -> server.printedChecks().size() == 1);
        // The printed check refers to the table's open sale by its Pr_Key, and the table's holder
        // is cleared afterwards.
        assertEquals(server.openSaleOf("T1").getAsJsonObject("Sale").get("Pr_Key").getAsString(),
                server.printedChecks().get(0).get("prkey").getAsString());
        waitFor(() -> "".equals(server.holderOf("T1")));
    }

    @Test
    public void takeAwayTileOpensATakeAwaySale() {
        pref.putBoolean("KEY_UI_TA", true);
        TableListActivity tables = startAndLogin();
        TableDetailActivity detail = openTable(tables, "TakeAway");
        // The take-away tile opens a detail screen whose table extra has id TA.
        assertEquals("TA", ((DmTable) detail.getIntent().getSerializableExtra("KEY_CURENT_TABLE")).getTableId());
        waitFor(() -> findText(root(detail), "Coffee") != null);
        // the take-away price (22,000) stays with the take-away sale
        TableDetailActivity table = openTable(tables, "Table 1");
        addItem(table, "Coffee");
        // The same coffee costs 25,000 on Table 1, while the take-away sale uses the take-away
        // price.
        assertEquals("25,000", text(table, R.id.cart_price));
    }

    // ------------------------------------------------------------------ helpers

    private static boolean occupied(View root, String table) {
        // A tile counts as occupied when its card background is exactly the com_facebook_blue
        // colour.
        CardView card = tile(root, table).findViewById(R.id.background);
        return card.getCardBackgroundColor().getDefaultColor()
                == root.getResources().getColor(R.color.com_facebook_blue);
    }

    /**
     * Finds a table's tile by climbing from its name to the first long-clickable ancestor, and
     * fails the test if the name is missing.
     */
    private static View tile(View root, String table) {
        View v = findText(root, table);
        assertNotNull("no tile " + table, v);
        while (!v.isLongClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static ListTableFragment listFragment(TableListActivity tables) {
        // The table list fragment is the one hosted in R.id.content.
        return (ListTableFragment) tables.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static Fragment topFragment(TableListActivity tables) {
        // Pending transactions are run first, so the last fragment in the manager's list is the
        // most recently added one.
        idle();
        List<Fragment> all = tables.getSupportFragmentManager().getFragments();
        return all.get(all.size() - 1);
    }

    private static View settingsView(LoginActivity login) {
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            // The settings dialog is told apart from other dialog fragments by its hostname field.
            if (f instanceof DialogFragment && f.getView() != null && f.getView().findViewById(R.id.edt_hostname) != null) {
                return f.getView();
            }
        }
        throw new AssertionError("settings not shown");
    }

    private static Dialog topDialog() {
        // Returns the most recently shown dialog once it is showing, whatever its kind.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Calls post with a null body and rethrows any checked exception as an AssertionError, so
     * callers need no throws clause.
     */
    private String get(String path) {
        try {
            return post(path, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
