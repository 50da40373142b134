/*
 * Robolectric tests that drive the phone ordering screens against the in-process server fake
 * inherited from AppTestBase. Each test edits the fake's JSON in server.data() before
 * startAndLogin, then opens a table, adds items, works the cart and sends to the kitchen. It
 * asserts on on-screen text and on the sale and table holder that the fake stores. The private
 * helpers at the end locate views by their visible text, fake a sort drag and find a sale line on
 * the server, so assertions read like what a waiter sees.
 */
package com.norrevik.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.restaurant.activities.TableDetailActivity;
import com.norrevik.restaurant.activities.TableListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Ordering at a table on a phone, from the table list to the kitchen and back. */
@RunWith(RobolectricTestRunner.class)
public class OrderingTest extends AppTestBase {

    @Test
    public void aTableOpensWhenTheSoldOutListIsCheckedEveryHalfMinute() {
        // The 0.5 setting is written before login so the app reads it on start; the test passes
        // only if the table still opens and accepts an item under that value.
        server.data().getAsJsonObject("systemVar").addProperty("Check_Time_Out_Of_Stock", 0.5);
        addItem(openTable(startAndLogin(), "Table 1"), "Coffee");
    }

    @Test
    public void aFreeTableOpensWithItsServiceChargeAndATableHeldElsewhereStaysOnTheList() throws Exception {
        // Posting as bob first makes Table 2 held by another user, so tapping it must show the
        // "opened by bob" message instead of opening.
        post("/GetSales?Tableid=T2&Areaid=A1&UserID=bob", null);
        TableListActivity tables = startAndLogin();
        click(root(tables), "Table 2");
        assertEquals(tables.getString(R.string.opeing_table_by).replace("#name", "bob"), dialogText(R.id.yes_no_message));
        // Every started intent is drained, and each must lack a component, so the detail screen
        // was never launched for the held table.
        for (Intent next; (next = shadowOf(tables).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent());
        }

        TableDetailActivity detail = openTable(tables, "Terrace 4");
        assertEquals("Terrace 4", detail.getSupportActionBar().getTitle());
        assertEquals("admin", server.holderOf("T4"));
        addItem(detail, "Coffee");
        openCart(detail);
        // The cart total is Coffee at 25,000 plus a 1,250 service charge, giving 26,250; waitFor
        // is needed because the charge arrives after the item.
        waitFor(() -> "26,250".equals(text(detail, R.id.cart_price)));
        assertEquals("1,250", text(detail, R.id.amount_service_charge_label));

        // With the fake stopped, opening a further table must end in the network error dialog
        // rather than a crash or a silent open.
        server.stop();
        click(root(tables), "Table 3");
        assertEquals(tables.getString(R.string.error_network), dialogText(R.id.yes_no_message));
    }

    @Test
    public void paxAskedOnOpeningIsKeptOnTheSale() {
        server.data().getAsJsonObject("systemVar").addProperty("Require_Number_People", true);
        TableListActivity list = startAndLogin();
        TableDetailActivity refused = openTable(list, "Table 2");
        // Closing the pax prompt without a number asks to close the table; confirming finishes the
        // screen and clears the holder to "".
        dialog().findViewById(R.id.page_header_close).performClick();
        assertEquals(refused.getString(R.string.mess_close_table_notifi), dialogText(R.id.yes_no_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_no_btn_yes).performClick();
        waitFor(refused::isFinishing);
        assertEquals("", server.holderOf("T2"));

        TableDetailActivity detail = openTable(list, "Table 1");
        View pax = dialog();
        ((EditText) pax.findViewById(R.id.pax_number)).setText("4");
        // The pax dialog is confirmed with the header's "more" button, which the test relies on to
        // store 4 before any item is added.
        pax.findViewById(R.id.page_header_more).performClick();
        addItem(detail, "Coffee");
        openCart(detail);
        TableListActivity tables = sendToKitchen(detail);
        assertEquals(4, server.openSaleOf("T1").getAsJsonObject("Sale").get("Number_People").getAsInt());

        TableDetailActivity again = openTable(tables, "Table 1");
        waitFor(() -> findText(root(again), "Coffee") != null);
        // After the round trip through the server, the pax dialog must be prefilled with the
        // stored 4.
        shadowOf(again).clickMenuItem(R.id.pax_number);
        assertEquals("4", ((EditText) dialog().findViewById(R.id.pax_number)).getText().toString());
    }

    @Test
    public void menuFiltersSearchesPricesByTimeAndMarksOutOfStock() {
        JsonObject data = server.data();
        // The time frame applies only to CF01, so Coffee must be priced at 20,000 instead of
        // 25,000 while other items keep their normal price.
        data.add("priceTimeFrameContent", JsonParser.parseString("{\"Is_All_Item\":false,\"Item_Id\":\"CF01\",\"Item_Type_Id\":\"\"}"));
        data.getAsJsonObject("priceTimeFrames").add("CF01/OTS", JsonParser.parseString("{\"Price\":20000,\"Discount\":0,\"Exists\":true}"));
        // RICE1 is the only sold-out item at start, so only Fried rice shows the empty marker.
        data.add("outOfStock", JsonParser.parseString("[{\"Item_Id\":\"RICE1\",\"Is_Featured\":\"0\"}]"));
        TableDetailActivity detail = openTable(startAndLogin(), "Table 1");
        View root = root(detail);
        waitFor(() -> findText(root, "Fried rice") != null);
        assertTrue(tile(root, "Fried rice").findViewById(R.id.mEmptyFood).isShown());
        assertFalse(tile(root, "Coffee").findViewById(R.id.mEmptyFood).isShown());

        detail.findViewById(R.id.layout_select_category).performClick();
        choose("Food");
        assertNull(findText(root, "Coffee"));
        assertNotNull(findText(root, "Beef noodle soup"));

        SearchView search = (SearchView) ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        // Searching "tea" must narrow the grid, and the query is cleared so later taps find Coffee
        // again.
        search.setQuery("tea", false);
        idle();
        assertNotNull(findText(root, "Iced tea"));
        assertNull(findText(root, "Beef noodle soup"));
        search.setQuery("", false);
        idle();

        addItem(detail, "Coffee");
        assertEquals("20,000", text(detail, R.id.cart_price));

        // Pausing and resuming the screen makes it fetch the sold-out list again; TEA1 replaces
        // RICE1, so tapping Iced tea must now raise the item-off dialog.
        data.add("outOfStock", JsonParser.parseString("[{\"Item_Id\":\"TEA1\",\"Is_Featured\":\"0\"}]"));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
        waitFor(() -> detail.checkItemOff("TEA1"));
        click(root, "Iced tea");
        assertEquals(detail.getString(R.string.item_is_off).replace("#item_name", "Iced tea"), dialogText(R.id.yes_no_message));
    }

    @Test
    public void addingAnItemAgainGroupsOrSplitsItAndShowsTheQuantityLimit() {
        JsonObject sv = server.data().getAsJsonObject("systemVar");
        sv.addProperty("Use_Group_Item", true);
        sv.addProperty("Show_Quantity_Limit", true);
        server.data().getAsJsonArray("items").get(2).getAsJsonObject().addProperty("Quantity_Per_Day", 10); // PHO1
        server.data().getAsJsonObject("quantityLeft").addProperty("PHO1", 0);
        TableDetailActivity detail = openTable(startAndLogin(), "Table 1");
        addItem(detail, "Beef noodle soup");
        // With a daily limit of 10 and 0 left, adding the soup shows the limit message; the dialog
        // is dismissed so later dialog() calls see the right one.
        assertEquals("Only 0 Beef noodle soup left today", dialogText(R.id.yes_no_message));
        ShadowDialog.getLatestDialog().dismiss();

        addItem(detail, "Coffee");
        // The first tap on an existing Coffee line groups it, making x2; the second tap opens the
        // split dialog, where a note splits off a new line of 1.
        click(root(detail), "Coffee");
        dialog().findViewById(R.id.btn_group).performClick();
        click(root(detail), "Coffee");
        View split = dialog();
        ((EditText) split.findViewById(R.id.sale_note_detail)).setText("no sugar");
        split.findViewById(R.id.btn_split).performClick();
        idle();

        List<String> lines = new ArrayList<>();
        for (com.norrevik.restaurant.model.DmSaleDetail d : detail.getmPendingDetails()) {
            lines.add(d.getItemName() + " x" + d.getQuantity() + " " + d.getNote());
        }
        // The pending lines read soup x1, Coffee x2 and a noted Coffee x1, 4 in all; 60,000 for
        // the soup plus 3 × 25,000 gives 135,000.
        assertEquals("[Beef noodle soup x1.0 , Coffee x2.0 , Coffee x1.0 no sugar]", lines.toString());
        assertEquals("4", text(detail, R.id.cart_quantity));
        assertEquals("135,000", text(detail, R.id.cart_price));
    }

    @Test
    public void cartEditsQuantityAndNoteDeletesWithAReasonSortsAndMarksDone() throws Exception {
        server.data().getAsJsonObject("systemVar").addProperty("Use_Reason_Delete_Item", true);
        // KEY_IS_DONE enables tapping a sent line's price to mark it done, used later in the
        // history list.
        pref.putBoolean("KEY_IS_DONE", true);
        TableListActivity tables = startAndLogin();
        TableDetailActivity first = openTable(tables, "Table 1");
        addItem(first, "Coffee");
        addItem(first, "Beef noodle soup");
        openCart(first);
        tables = sendToKitchen(first);

        TableDetailActivity detail = openTable(tables, "Table 1");
        addItem(detail, "Iced tea");
        openCart(detail);
        View root = root(detail);
        waitFor(() -> findText(root, "Iced tea") != null);
        // After sending Coffee and the soup, adding Iced tea gives 25,000 + 60,000 + 15,000 =
        // 100,000.
        assertEquals("100,000", text(detail, R.id.amount_subtotal_label));

        click(root, "Iced tea");
        View edit = dialog();
        ((EditText) edit.findViewById(R.id.quantity)).setText("2");
        ((EditText) edit.findViewById(R.id.sale_note_detail)).setText("less ice");
        // Setting quantity 2 with a note and confirming adds a second tea, so 100,000 becomes
        // 115,000.
        edit.findViewById(R.id.page_header_more).performClick();
        idle();
        assertNotNull(findText(root, "less ice"));
        assertEquals("115,000", text(detail, R.id.amount_subtotal_label));

        shadowOf(detail).clickMenuItem(android.R.id.home);
        addItem(detail, "Fried rice");
        openCart(detail);
        // Going home to the grid and adding Fried rice adds 50,000, so the cart reads 165,000.
        assertEquals("165,000", text(detail, R.id.cart_price));

        detail.findViewById(R.id.action_sort).performClick();
        // Sorting is toggled on, row 1 is moved to position 0, then sorting is toggled off to keep
        // the new order.
        drag(detail.findViewById(R.id.mRecyclerViewFood), 1, 0);
        detail.findViewById(R.id.action_sort).performClick();

        ((android.widget.RadioButton) detail.findViewById(R.id.history)).setChecked(true);
        idle();
        View soup = row(root, "Beef noodle soup");
        soup.findViewById(R.id.price).performClick();
        // Marking the soup done is written to the server asynchronously, so the test waits for its
        // Status_Item to reach 2.
        waitFor(() -> lineOnServer("PHO1").get("Status_Item").getAsInt() == 2);

        // Deleting a sent line needs a reason because Use_Reason_Delete_Item is on; removing
        // Coffee takes 25,000 off, so 165,000 becomes 140,000.
        row(root, "Coffee").performLongClick();
        choose(detail.getString(R.string.customviews_context_delete));
        choose("Customer left");
        choose(detail.getString(R.string.btn_dongy));
        assertEquals(detail.getString(R.string.ask_to_del_item).replace("#name", "Coffee"), dialogText(R.id.yes_no_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_no_btn_yes).performClick();
        idle();
        assertEquals("140,000", text(detail, R.id.amount_subtotal_label));

        sendToKitchen(detail);
        JsonArray saved = server.openSaleOf("T1").getAsJsonArray("SaleDetail");
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < saved.size(); i++) {
            JsonObject l = saved.get(i).getAsJsonObject();
            lines.add(l.get("Item_Id").getAsString() + " x" + l.get("Quantity").getAsInt() + " " + l.get("Note").getAsString()
                    + " #" + l.get("List_Order").getAsInt());
        }
        // The saved sale no longer has Coffee, and each remaining line keeps its List_Order from
        // the sort, starting at 2.
        assertEquals("[PHO1 x1  #2, RICE1 x1  #3, TEA1 x2 less ice #4]", lines.toString());
    }

    @Test
    public void aLineOfTheSecondBillIsTheOneMarkedDone() {
        pref.putBoolean("KEY_IS_DONE", true);
        TableDetailActivity first = openTable(startAndLogin(), "Table 1");
        addItem(first, "Coffee");
        openCart(first);
        TableDetailActivity second = openTable(sendToKitchen(first), "Table 1");
        // The bill popup's "+" adds a bill numbered 2, and the soup is then ordered on that bill
        // while Coffee stays on the first.
        second.findViewById(R.id.action_number_bill).performClick();
        choosePopup("+");
        android.app.Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.add_sale)).setText("2");
        add.findViewById(R.id.btn_ok).performClick();
        addItem(second, "Beef noodle soup");
        openCart(second);

        TableDetailActivity detail = openTable(sendToKitchen(second), "Table 1");
        detail.findViewById(R.id.action_number_bill).performClick();
        // Choosing bill 2 shows only its lines, so marking the soup done must not touch the CF01
        // line of the first bill.
        choosePopup("2");
        openCart(detail);
        ((android.widget.RadioButton) detail.findViewById(R.id.history)).setChecked(true);
        idle();
        row(root(detail), "Beef noodle soup").findViewById(R.id.price).performClick();
        waitFor(() -> lineOnServer("PHO1").get("Status_Item").getAsInt() == 2);
        assertNotEquals(2, lineOnServer("CF01").get("Status_Item").getAsInt());
    }

    @Test
    public void sentOrderIsHeldByTheServerAndReopensAsHistory() {
        TableDetailActivity detail = openTable(startAndLogin(), "Table 1");
        addItem(detail, "Coffee");
        openCart(detail);
        TableListActivity tables = sendToKitchen(detail);
        // Sending stores the Coffee line with amount 25000 and releases the table, so the holder
        // is "".
        JsonObject line = server.openSaleOf("T1").getAsJsonArray("SaleDetail").get(0).getAsJsonObject();
        assertEquals("CF01", line.get("Item_Id").getAsString());
        assertEquals(25000, line.get("Amount").getAsInt());
        assertEquals("", server.holderOf("T1"));

        TableDetailActivity again = openTable(tables, "Table 1");
        openCart(again);
        // Reopening a table with a sent sale opens the cart on the history tab with the stored
        // line.
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.history)).isChecked());
        waitFor(() -> findText(root(again), "Coffee") != null);
        assertEquals("25,000", text(again, R.id.cart_price));
    }

    @Test
    public void leavingReleasesTheTableWhichStaysOccupiedWhileItsSaleIsOpen() {
        TableDetailActivity detail = openTable(startAndLogin(), "Table 1");
        addItem(detail, "Coffee");
        openCart(detail);
        TableListActivity tables = sendToKitchen(detail);
        // A table with an open sale is drawn with white text on the list.
        assertEquals(Color.WHITE, findText(root(tables), "Table 1").getCurrentTextColor());

        TableDetailActivity again = openTable(tables, "Table 1");
        assertEquals("admin", server.holderOf("T1"));
        addItem(again, "Iced tea");
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertEquals(again.getString(R.string.mess_close_table_notifi), dialogText(R.id.yes_no_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_no_btn_yes).performClick();
        waitFor(again::isFinishing);
        assertEquals("", server.holderOf("T1"));
        // Leaving drops the unsent Iced tea, so the stored sale still has just the Coffee line.
        assertEquals(1, server.openSaleOf("T1").getAsJsonArray("SaleDetail").size());
    }

    // ------------------------------------------------------------------ helpers

    private static String dialogText(int id) {
        // Reads the text of a view in the view that dialog() returns; the id must name a TextView
        // there or the cast fails.
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /** The grid tile (or cart row) that shows the text. */
    private static View tile(View root, String name) {
        // findText must find the text, or v is null and the loop throws; the walk stops at the
        // view whose parent is the RecyclerView, the whole tile.
        View v = findText(root, name);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View row(View root, String name) {
        // Works like tile but stops below an AdapterView, so it returns the list row holding the
        // text; the same null rule applies.
        View v = findText(root, name);
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Drags a row of the sort list onto another row's place: its touch helper reports the move as a finger's drag would. */
    private static void drag(RecyclerView list, int from, int to) {
        // Idling first lets the list lay out, so both positions have view holders;
        // findViewHolderForAdapterPosition would return null for one not laid out.
        idle();
        // Assumes the first item decoration is the list's ItemTouchHelper, whose mCallback field
        // holds the callback; ItemTouchHelper adds itself as a decoration when attached.
        androidx.recyclerview.widget.ItemTouchHelper.Callback touch =
                ReflectionHelpers.getField(list.getItemDecorationAt(0), "mCallback");
        // onMove is the callback method that reorders the adapter, so calling it directly has the
        // effect of a drag; idling afterwards lets the list rebind.
        touch.onMove(list, list.findViewHolderForAdapterPosition(from), list.findViewHolderForAdapterPosition(to));
        idle();
    }

    /** The line of Table 1's open sale that the server keeps for this item. */
    private JsonObject lineOnServer(String itemId) {
        // Scans the open sale of T1 as the server now stores it, so each call sees the latest
        // status.
        for (com.google.gson.JsonElement l : server.openSaleOf("T1").getAsJsonArray("SaleDetail")) {
            if (itemId.equals(l.getAsJsonObject().get("Item_Id").getAsString())) {
                // The first line with the item id wins; a sale with the item on two lines would
                // only ever report the earlier one.
                return l.getAsJsonObject();
            }
        }
        // Throws when no line matches, so a missing item fails the test with its id instead of a
        // null pointer.
        throw new AssertionError("no line " + itemId);
    }
}
