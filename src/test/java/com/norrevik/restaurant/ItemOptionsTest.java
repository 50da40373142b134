/*
 * Robolectric tests of how items with options, combos, half portions, buffets, open-price lines,
 * predefined table items, token orders and extra bill numbers become pending cart lines on Table
 * 1. Each test logs in, opens the table and drives the menu grid and its dialogs. It then checks
 * the activity's pending details through assertLines, the cart total through cartPrice and, after
 * sending, the server's saved lines through savedLines. tile finds a grid tile and scrolls to it;
 * calling it without a click is also how a test waits for the menu to load.
 */
package com.norrevik.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.restaurant.activities.TableDetailActivity;
import com.norrevik.restaurant.model.DmSaleDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemOptionsTest extends AppTestBase {

    @Test
    public void subItemOfAParentItem() {
        TableDetailActivity detail = openTable(startAndLogin(), "Table 1");
        tile(detail, "Noodles").performClick();
        // The tile opens a popup of sub-items, and choosing one adds that sub-item, not the
        // parent, priced 55,000.
        choosePopup("Large noodles");
        waitFor(() -> detail.getmPendingDetails().size() == 1);
        assertLines(detail, "NOOD_L 55000 1");
        assertEquals("55,000", cartPrice(detail));
    }

    @Test
    public void customiseAnItemWithPricedOptions() {
        TableDetailActivity detail = openTable(startAndLogin(), "Table 1");
        tile(detail, "Burger").performClick();
        View dialog = dialog();
        // The dialog shows the option group's bounds, here at least one and at most two toppings.
        assertNotNull(findText(dialog, "Choose from 1 to 2"));
        // the option group needs at least one choice
        dialog.findViewById(R.id.page_header_more).performClick();
        // Saving below the minimum shows a toast and adds nothing.
        assertEquals("Please choose the minimum number of options for Toppings", ShadowToast.getTextOfLatestToast());
        assertEquals(0, detail.getmPendingDetails().size());
        click(dialog, "Bacon");
        click(dialog, "Cheese");
        // The quantity beside Bacon becomes 1 once it is chosen; text walks up from the label to
        // the row holding R.id.quantity.
        waitFor(() -> "1".equals(text(findText(dialog, "Bacon"), R.id.quantity)));
        dialog.findViewById(R.id.page_header_more).performClick();
        waitFor(() -> detail.getmPendingDetails().size() == 3);
        // Options follow the item as their own priced lines, in the order the cart keeps them:
        // 70,000 + 10,000 + 12,000 = 92,000.
        assertLines(detail, "BURG 70000 1", "CHEESE 10000 1", "BACON 12000 1");
        assertEquals("92,000", cartPrice(detail));

        // the next burger starts with no option chosen
        tile(detail, "Burger").performClick();
        dialog().findViewById(R.id.page_header_more).performClick();
        assertEquals("Please choose the minimum number of options for Toppings", ShadowToast.getTextOfLatestToast());
        assertEquals(3, detail.getmPendingDetails().size());
    }

    @Test
    public void longPressOnAComboWithTheSoldOutCheckOn() {
        // With this preference set, the test checks only that a long press on the combo opens a
        // dialog.
        pref.putBoolean("KEY_EMPTY_FOOD", true);
        TableDetailActivity detail = openTable(startAndLogin(), "Table 1");
        tile(detail, "Breakfast combo").performLongClick();
        assertNotNull(dialog());
    }

    @Test
    public void comboWithACustomisedComponent() {
        TableDetailActivity detail = openTable(startAndLogin(), "Table 1");
        tile(detail, "Breakfast combo").performClick();
        // The first dialog confirms the combo's components, and the second customises the burger
        // inside it.
        dialog().findViewById(R.id.page_header_more).performClick();
        View options = dialog();
        click(options, "Cheese");
        options.findViewById(R.id.next).performClick();
        waitFor(() -> detail.getmPendingDetails().size() == 3);
        // Inside the combo each component has its own price and the chosen option costs 0: 20,000
        // + 60,000 + 0 = 80,000.
        assertLines(detail, "CF01 20000 1", "BURG 60000 1", "CHEESE 0 1");
        assertEquals("80,000", cartPrice(detail));
    }

    @Test
    public void specialComboWithChoicesAndACustomisedChoice() {
        TableDetailActivity detail = openTable(startAndLogin(), "Table 1");
        tile(detail, "Lunch deal").performClick();
        View groups = dialog();
        click(groups, "Beef noodle soup");
        // adding is offered only once every group has its choices
        assertEquals(View.GONE, groups.findViewById(R.id.page_header_more).getVisibility());
        click(groups, "Burger");
        // Choosing Burger opens its options dialog on top of the group dialog; saving it returns
        // to the groups, where the add button now shows.
        View options = dialog();
        click(options, "Bacon");
        options.findViewById(R.id.page_header_more).performClick();
        idle();
        assertEquals(View.VISIBLE, groups.findViewById(R.id.page_header_more).getVisibility());
        groups.findViewById(R.id.page_header_more).performClick();
        waitFor(() -> detail.getmPendingDetails().size() == 4);
        // The deal's price sits on the LUNCH line and every component and option is priced 0, so
        // the total is the deal's 100,000.
        assertLines(detail, "LUNCH 100000 1", "PHO1 0 1", "BURG 0 1", "BACON 0 1");
        assertEquals("100,000", cartPrice(detail));
    }

    @Test
    public void halfAndHalfFromTwoLongPresses() {
        // This preference makes a long press start a half portion.
        pref.putBoolean("KEY_USING_HAFT", true);
        TableDetailActivity detail = openTable(startAndLogin(), "Table 1");
        tile(detail, "Coffee").performLongClick();
        dialog().findViewById(R.id.page_header_more).performClick();
        idle();
        // After the first half is saved, the screen asks for the other half instead of adding a
        // line.
        assertNotNull(findText(detail.getWindow().getDecorView(), "Choose the other half for Coffee"));
        tile(detail, "Iced tea").performLongClick();
        dialog().findViewById(R.id.page_header_more).performClick();
        waitFor(() -> detail.getmPendingDetails().size() == 3);
        // A header line with item id 000 and price 0 is followed by each half at quantity 0.5:
        // 25,000 × 0.5 + 15,000 × 0.5 = 12,500 + 7,500 = 20,000.
        assertLines(detail, "000 0 1", "CF01 25000 0.5", "TEA1 15000 0.5");
        assertEquals("Half and half", detail.getmPendingDetails().get(0).getItemName());
        assertEquals("20,000", cartPrice(detail));
    }

    @Test
    public void buffetChosenOnOpeningHidesItsExcludedItems() {
        server.data().getAsJsonObject("systemVar").addProperty("Is_Type_Buffet", true);
        TableDetailActivity detail = openTable(startAndLogin(), "Table 1");
        // Called without a click, tile only waits for the menu grid to load.
        tile(detail, "Coffee");
        // The buffet chooser appears only after a delay, so the main looper is moved on 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View buffet = dialog();
        // The choice's label holds the name and the price on two lines.
        click(buffet, "Buffet basic\n200,000 đ");
        // Plus raises the count to 2, giving BUF1 at 200,000 × 2 = 400,000.
        buffet.findViewById(R.id.mPlus).performClick();
        click(buffet, "Confirm");
        waitFor(() -> detail.getmPendingDetails().size() == 1);
        assertLines(detail, "BUF1 200000 2");
        assertEquals("400,000", cartPrice(detail));
        // Idling lets the grid redraw with the buffet's excluded items removed.
        idle();
        View grid = detail.findViewById(R.id.listRecyle);
        assertNotNull(findText(grid, "Coffee"));
        assertNull(findText(grid, "Beef noodle soup"));
        assertNull(findText(grid, "Fried rice"));
    }

    @Test
    public void customOpenPriceLine() {
        TableDetailActivity detail = openTable(startAndLogin(), "Table 1");
        tile(detail, "Coffee");
        // The open-price line comes from the options menu, not from the grid.
        shadowOf(detail).clickMenuItem(R.id.add_custome_sale);
        View form = dialog();
        ((EditText) form.findViewById(R.id.name)).setText("Corkage");
        ((EditText) form.findViewById(R.id.price)).setText("30000");
        ((EditText) form.findViewById(R.id.quantity)).setText("2");
        form.findViewById(R.id.page_header_more).performClick();
        waitFor(() -> detail.getmPendingDetails().size() == 1);
        // An open-price line uses item id 000 and keeps the typed name as its description: 30,000
        // × 2 = 60,000.
        assertLines(detail, "000 30000 2");
        assertEquals("Corkage", detail.getmPendingDetails().get(0).getDescription());
        assertEquals("60,000", cartPrice(detail));
    }

    @Test
    public void tablesPredefinedItemsOfferedOnOpening() {
        // Table_Id_List names T2 and T1, so opening T1 offers the item with quantity 2.
        server.data().getAsJsonObject("systemVar").add("LstDefineQuantityInfo", JsonParser.parseString(
                "[{\"Item_Id\": \"TEA1\", \"Table_Id_List\": \"T2,T1\", \"Quantity\": 2}]"));
        TableDetailActivity detail = openTable(startAndLogin(), "Table 1");
        View ask = dialog();
        assertNotNull(findText(ask, "This table has default items. Add them to the order?"));
        ask.findViewById(R.id.yes_no_btn_yes).performClick();
        waitFor(() -> detail.getmPendingDetails().size() == 1);
        assertLines(detail, "TEA1 15000 2");
        // Accepting adds TEA1 at 15,000 × 2 = 30,000.
        assertEquals("30,000", cartPrice(detail));
    }

    @Test
    public void customersOrderImportedByTokenOnce() {
        // an item the menu no longer has is left out
        server.data().getAsJsonObject("orderTokens").getAsJsonObject("TK42").getAsJsonArray("LstOrderInfo")
                .add(JsonParser.parseString("{\"Item_Id\":\"GONE1\",\"Quantity\":1,\"Note\":\"\",\"Discount\":0}"));
        TableDetailActivity detail = openTable(startAndLogin(), "Table 1");
        tile(detail, "Coffee");
        // Only TEA1 from the token's order becomes a line; GONE1, appended above, is dropped.
        enterToken(detail, "TK42");
        waitFor(() -> detail.getmPendingDetails().size() == 1);
        assertLines(detail, "TEA1 15000 2");
        assertEquals("less ice", detail.getmPendingDetails().get(0).getNote());
        assertEquals("30,000", cartPrice(detail));
        // a used (or unknown) token is refused with the app's message
        enterToken(detail, "TK42");
        // The refusal is the app's own toast text, and the pending lines stay at 1.
        waitFor(() -> "TOKEN không đúng hoặc đã hết hạn!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, detail.getmPendingDetails().size());
        openCart(detail);
        sendToKitchen(detail);
        // Sending stores the imported line on bill 1.
        assertEquals("TEA1 15000 2 bill 1", savedLines());
        JsonObject sale = server.openSaleOf("T1").getAsJsonObject("Sale");
        assertEquals("M7", sale.get("Membership_Id").getAsString());
        // The sale also takes the member and the folio key that came with the token's order.
        assertEquals("5f3a9c21-0000-0000-0000-000000000000", sale.get("Pr_Key_Ht_Folio").getAsString());
    }

    @Test
    public void secondBillOnOneTable() {
        TableDetailActivity detail = openTable(startAndLogin(), "Table 1");
        tile(detail, "Coffee");
        TextView bill = detail.findViewById(R.id.action_number_bill);
        // A table starts on bill number 1.
        assertEquals("1", bill.getText().toString());
        bill.performClick();
        // The + entry asks for a new bill number, here 2.
        choosePopup("+");
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.add_sale)).setText("2");
        add.findViewById(R.id.btn_ok).performClick();
        assertEquals("2", bill.getText().toString());
        tile(detail, "Coffee").performClick();
        waitFor(() -> detail.getmPendingDetails().size() == 1);
        // Lines added while bill 2 is selected carry Number 2.
        assertEquals(2, detail.getmPendingDetails().get(0).getNumber());
        // switching bills is refused while the cart holds unsent lines
        bill.performClick();
        choosePopup("1");
        View refused = dialog();
        assertNotNull(findText(refused, "Please send the order before changing the bill number"));
        assertEquals("2", bill.getText().toString());
        refused.findViewById(R.id.yes_no_btn_yes).performClick();
        openCart(detail);
        sendToKitchen(detail);
        // Once sent, the line is stored on bill 2.
        assertEquals("CF01 25000 1 bill 2", savedLines());
    }

    private void enterToken(TableDetailActivity detail, String token) {
        // Token entry opens from the options menu into a dialog with a single input and an OK
        // button.
        shadowOf(detail).clickMenuItem(R.id.add_token_order);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.add_sale)).setText(token);
        d.findViewById(R.id.btn_ok).performClick();
    }

    // ------------------------------------------------------------------ helpers

    /** The grid tile showing that name, scrolled into view. */
    private static View tile(TableDetailActivity detail, String name) {
        RecyclerView grid = detail.findViewById(R.id.listRecyle);
        // Waits until the adapter has items, so the loop below has a bound.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        // Each pass first looks among the tiles laid out now, and otherwise scrolls to position i
        // and idles so the next tiles are bound; a name is found within as many passes as the
        // adapter has items.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            TextView found = findText(grid, name);
            if (found != null) {
                View v = found;
                // Walks up from the label to the grid's direct child, which is the tile that takes
                // clicks.
                while (v.getParent() != grid) {
                    v = (View) v.getParent();
                }
                return v;
            }
            grid.scrollToPosition(i);
            idle();
        }
        throw new AssertionError("no tile " + name);
    }

    /** The text of the view with that id in the tile or row around the label. */
    private static String text(View label, int id) {
        // Climbs from the label until an ancestor contains the id, so the value comes from the
        // nearest row or tile that holds it.
        View v = label;
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String cartPrice(TableDetailActivity detail) {
        return ((TextView) detail.findViewById(R.id.cart_price)).getText().toString();
    }

    /** Pending lines as "item price quantity", in cart order. */
    private static void assertLines(TableDetailActivity detail, String... expected) {
        // Prices are rounded and quantities formatted by fmt, so 55000.0 and 1.0 compare as "55000
        // 1"; joining with newlines makes the check depend on order.
        List<String> lines = new ArrayList<>();
        for (DmSaleDetail d : detail.getmPendingDetails()) {
            lines.add(d.getItem_Id() + " " + Math.round(d.getItemPrice()) + " " + fmt(d.getQuantity()));
        }
        assertEquals(String.join("\n", expected), String.join("\n", lines));
    }

    /** The lines the server keeps for Table 1, as "item price quantity bill n". */
    private String savedLines() {
        List<String> lines = new ArrayList<>();
        // Reads the open sale the server keeps for T1 in its stored order and adds each line's
        // bill number.
        for (JsonElement e : server.openSaleOf("T1").getAsJsonArray("SaleDetail")) {
            JsonObject l = e.getAsJsonObject();
            lines.add(l.get("Item_Id").getAsString() + " " + Math.round(l.get("ItemPrice").getAsDouble()) + " "
                    + fmt(l.get("Quantity").getAsDouble()) + " bill " + l.get("Number").getAsInt());
        }
        return String.join("\n", lines);
    }

    private static String fmt(double q) {
        // Whole quantities print with no decimal part, 2.0 as "2", while fractional ones keep it,
        // 0.5 as "0.5".
        return q == Math.rint(q) ? String.valueOf((long) q) : String.valueOf(q);
    }
}
