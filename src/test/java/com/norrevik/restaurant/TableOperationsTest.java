/*
 * Exercises the phone table-detail screen's table menu. Each test builds an order at Table 1 with
 * openTable1, opens one of the menu dialogs and drives it through its buttons. It then checks both
 * the table list the screen returns to and the server's open sales. Dialog fragments appear
 * asynchronously, so shown and waitFor poll the fragment manager and the latest dialog rather than
 * reading them at once. The lines helper is compared as a map from item id and a number to
 * quantity, and lines split into another bill go from 1 to 2 in that number.
 */
package com.norrevik.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.norrevik.restaurant.activities.TableDetailActivity;
import com.norrevik.restaurant.activities.TableListActivity;
import com.norrevik.restaurant.dialog.DialogSpilitQuantity;
import com.norrevik.restaurant.dialog.DialogYesNo;
import com.norrevik.restaurant.fragment.dialog.DialogMergerTableFragment;
import com.norrevik.restaurant.fragment.dialog.DialogMoveTableFragment;
import com.norrevik.restaurant.fragment.dialog.DialogSpilitFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Table operations on a phone: move a table, merge tables, split items into another bill, split and move. */
@RunWith(RobolectricTestRunner.class)
public class TableOperationsTest extends AppTestBase {

    /** Logs in, orders Coffee ×2 (one line) and Iced tea ×1 at Table 1, sends them to the kitchen, opens the table again. */
    private TableDetailActivity openTable1() {
        // The grouping flag is set on the server data before startAndLogin, so the start-up load
        // already carries it when the order is built.
        server.data().getAsJsonObject("systemVar").addProperty("Use_Group_Item", true);
        TableDetailActivity order = openTable(startAndLogin(), "Table 1");
        addItem(order, "Coffee");
        click(order.getWindow().getDecorView(), "Coffee");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_group).performClick();
        addItem(order, "Iced tea");
        openCart(order);
        // Sending to the kitchen leaves the screen, so the table is opened again to get a detail
        // screen that holds the saved sale.
        return openTable(sendToKitchen(order), "Table 1");
    }

    /** Picks the menu entry and returns the dialog fragment it shows. */
    private static <T extends Fragment> T menu(TableDetailActivity detail, int item, Class<T> dialog) {
        shadowOf(detail).clickMenuItem(item);
        return shown(detail, dialog);
    }

    private static <T extends Fragment> T shown(TableDetailActivity detail, Class<T> type) {
        // The one-element array lets the polling lambda hand the match back, since a captured
        // local must be effectively final.
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                // A fragment counts only once its view exists, so callers can look up views in it
                // straight away. If several match, the last one in the manager's list wins.
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** In the move dialog: taps the target table, confirms, and answers the question that follows. */
    private static Dialog moveTo(DialogMoveTableFragment move, String table) {
        View root = move.getView();
        waitFor(() -> findText(root, table) != null);
        click(root, table);
        // Remembering the current dialog lets the wait below tell the new question apart from
        // anything shown earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        root.findViewById(R.id.page_header_more).performClick();
        // The wait also requires a DialogYesNo, because the question after saving is of that type.
        // The caller answers the returned dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof DialogYesNo);
        return ShadowDialog.getLatestDialog();
    }

    private static void yes(Dialog ask) {
        ask.findViewById(R.id.yes_no_btn_yes).performClick();
    }

    /** The table list the save goes back to, once it shows the tables. */
    private TableListActivity backToTables(TableDetailActivity detail) {
        TableListActivity tables = launch(nextStarted(detail));
        waitFor(() -> findText(tables.getWindow().getDecorView(), "Table 1") != null);
        return tables;
    }

    /** Whether the table list shows the table as taken (coloured) rather than free (white). */
    private static boolean taken(TableListActivity tables, String name) {
        View v = findText(tables.getWindow().getDecorView(), name);
        // Walks up from the name's text to the card with id background, whose colour marks the
        // table's state. The name has to be on screen, or findText gives null here.
        while (v.getId() != R.id.background) {
            v = (View) v.getParent();
        }
        return ((CardView) v).getCardBackgroundColor().getDefaultColor() != Color.WHITE;
    }

    @Test
    public void moveTableTakesTheSaleToTheNewTable() {
        TableDetailActivity detail = openTable1();
        // The sale key is kept so the test can check that the move carries the same sale rather
        // than making a new one.
        long sale = detail.getmSaleInfo().getPr_Key();
        DialogMoveTableFragment move = menu(detail, R.id.move_table, DialogMoveTableFragment.class);
        // The table being moved from is not offered as a target.
        assertNull(findText(move.getView(), "Table 1"));
        Dialog ask = moveTo(move, "Table 2");
        assertNotNull(findText(ask.getWindow().getDecorView(), "Move the order to table Table 2?"));
        yes(ask);

        TableListActivity tables = backToTables(detail);
        waitFor(() -> taken(tables, "Table 2"));
        assertFalse(taken(tables, "Table 1"));
        // After the move, Table 1 has no open sale. Table 2's open sale keeps the key and both
        // order lines with their quantities.
        assertNull(server.openSaleOf("T1"));
        assertEquals(sale, server.openSaleOf("T2").getAsJsonObject("Sale").get("Pr_Key").getAsLong());
        assertEquals(Map.of("CF01@1", 2.0, "TEA1@1", 1.0), lines("T2"));
    }

    @Test
    public void mergeTablesShowsTheMergedTableTaken() {
        TableDetailActivity detail = openTable1();
        DialogMergerTableFragment merge = menu(detail, R.id.group_table, DialogMergerTableFragment.class);
        View root = merge.getView();
        // Waiting for Terrace 4 makes sure the dialog's table list has loaded before Table 2 is
        // tapped.
        waitFor(() -> findText(root, "Terrace 4") != null);
        click(root, "Table 2");
        root.findViewById(R.id.page_header_more).performClick();

        TableListActivity tables = backToTables(detail);
        waitFor(() -> taken(tables, "Table 2"));
        // Both tables show as taken after the merge, and Table 2's open sale names T1 as its
        // table.
        assertTrue(taken(tables, "Table 1"));
        assertEquals("T1", server.openSaleOf("T2").getAsJsonObject("Sale").get("Dinner_Table_Id").getAsString());
    }

    @Test
    public void splitItemsIntoAnotherBill() {
        TableDetailActivity detail = openTable1();
        DialogSpilitFragment split = menu(detail, R.id.split_food, DialogSpilitFragment.class);
        View root = split.getView();
        waitFor(() -> findText(root, "Iced tea") != null);
        // Iced tea has a single unit and is taken whole. Coffee has two, so tapping it asks for a
        // quantity, and 1 is entered so one coffee stays on the first bill.
        click(root, "Iced tea");
        click(root, "Coffee");
        DialogSpilitQuantity quantity = (DialogSpilitQuantity) ShadowDialog.getLatestDialog();
        ((EditText) quantity.findViewById(R.id.add_quantity)).setText("1");
        quantity.findViewById(R.id.btn_ok).performClick();
        // Next then Confirm saves the split, and the screen goes straight back to the table list
        // with no target table asked for.
        root.findViewById(R.id.next).performClick();
        root.findViewById(R.id.mConfirm).performClick();

        backToTables(detail);
        // Traced: coffee 2 becomes 1 on bill 1 and 1 on bill 2. Iced tea's only unit ends up on
        // bill 2, and all of it stays at T1.
        assertEquals(Map.of("CF01@1", 1.0, "CF01@2", 1.0, "TEA1@2", 1.0), lines("T1"));
    }

    @Test
    public void splitAndMoveTakesTheSplitItemsToAnotherTable() {
        TableDetailActivity detail = openTable1();
        DialogSpilitFragment split = menu(detail, R.id.split_shift_tablet, DialogSpilitFragment.class);
        View root = split.getView();
        waitFor(() -> findText(root, "Iced tea") != null);
        click(root, "Iced tea");
        root.findViewById(R.id.next).performClick();
        root.findViewById(R.id.mConfirm).performClick();
        // Confirming this split opens the move dialog by itself, so the test finds it with shown
        // rather than through the menu.
        yes(moveTo(shown(detail, DialogMoveTableFragment.class), "Terrace 4"));

        TableListActivity tables = backToTables(detail);
        assertTrue(taken(tables, "Table 1"));
        assertEquals(Map.of("CF01@1", 2.0), lines("T1"));
        // Only the split iced tea reaches T4, where it keeps the split number 2, while both
        // coffees stay on Table 1.
        assertEquals(Map.of("TEA1@2", 1.0), lines("T4"));
    }

    @Test
    public void aTableOpenedByAnotherUserOrABillBeingPaidCannotBeMoved() throws Exception {
        // Opening T2 on the server as another user leaves that table held before Table 1's order
        // is built.
        post("/GetSales?Tableid=T2&Areaid=A1&UserID=bob", null);
        TableDetailActivity detail = openTable1();
        Dialog refused = moveTo(menu(detail, R.id.move_table, DialogMoveTableFragment.class), "Table 2");
        // The refusal comes as the question dialog naming the holder, and it is answered before
        // the next check.
        assertNotNull(findText(refused.getWindow().getDecorView(), "This table is being used by bob"));
        yes(refused);

        // Once a pending charge is posted for this sale, the move menu item only shows a toast and
        // no dialog.
        post("/Charge?pr_key_sale=" + detail.getmSaleInfo().getPr_Key() + "&payment_method=MOCA&total=65000&barcode=", null);
        shadowOf(detail).clickMenuItem(R.id.move_table);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This bill is being paid by MOCA. Finish or cancel that payment first.", ShadowToast.getTextOfLatestToast());
        // Neither refusal changed anything: Table 1 keeps both lines and T2 still has no open
        // sale.
        assertEquals(Map.of("CF01@1", 2.0, "TEA1@1", 1.0), lines("T1"));
        assertNull(server.openSaleOf("T2"));
    }

    /** The move dialog and the cart's voucher dialog each close when the screen is rebuilt (say, turned). */
    @Test
    public void aDialogOpenWhenTheScreenIsRebuiltClosesAndTheTableStaysUsable() {
        TableListActivity tables = startAndLogin();
        click(root(tables), "Table 1");
        ActivityController<TableDetailActivity> order = Robolectric.buildActivity(TableDetailActivity.class, nextStarted(tables)).setup();
        menu(order.get(), R.id.move_table, DialogMoveTableFragment.class);
        // The rebuild happens with the move dialog still open. Adding an item afterwards proves
        // the rebuilt screen still responds.
        order.recreate();
        addItem(order.get(), "Coffee");
        openCart(order.get());
        order.get().findViewById(R.id.layout_voucher).performClick();
        // The second rebuild then happens with the voucher dialog on screen.
        dialog();
        order.recreate();
        addItem(order.get(), "Coffee");
        assertTrue(order.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogFragment));
    }
}
