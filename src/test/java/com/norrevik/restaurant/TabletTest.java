/*
 * Runs the waiter's jobs on a tablet-sized landscape configuration, where startAndLogin is
 * expected to land on the tablet table list and tables open on the tablet order screen. Tests
 * build orders either by tapping menu tiles or by posting a sale to the test server with
 * seedOrder. They then go through payment, split, move and merge, and check the results on screen
 * with text, in toasts, and on the server through lines, holderOf, openSaleOf and record. Many
 * screens fill in asynchronously, so each step waits for the text it needs before clicking.
 * Helpers such as backToTables launch whatever activity the previous screen started.
 */
package com.norrevik.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norrevik.restaurant.activities.TableListActivity;
import com.norrevik.restaurant.activities.tablet.PaymentTabletActivity;
import com.norrevik.restaurant.activities.tablet.TableDetailTabletActivity;
import com.norrevik.restaurant.activities.tablet.TableListTabletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** The jobs on a tablet-size landscape screen, through the tablet screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TabletTest extends AppTestBase {

    @Test
    public void tableListOpensATableOnTheTabletOrderScreen() {
        TableListActivity tables = startAndLogin();
        // The @Config qualifiers make the app start the tablet table list, and every helper here
        // relies on that.
        assertTrue(tables instanceof TableListTabletActivity);
        TableDetailTabletActivity detail = openTable(tables, "Table 1");
        assertEquals("Table 1", detail.getSupportActionBar().getTitle());
        // Opening a table marks it on the server as held by the logged-in user.
        assertEquals("admin", server.holderOf("T1"));
        waitFor(() -> findText(grid(detail), "Coffee") != null);
    }

    @Test
    public void orderIsBrowsedAddedEditedSentAndLeft() {
        TableDetailTabletActivity detail = openTable(startAndLogin(), "Table 1");
        tile(detail, "Coffee");
        tile(detail, "Iced tea");
        click(cart(detail), "Iced tea");
        View edit = dialog();
        ((EditText) edit.findViewById(R.id.quantity)).setText("2");
        edit.findViewById(R.id.page_header_more).performClick();
        idle();
        // Traced: one coffee at 25,000 plus two iced teas at 15,000 gives 55,000 over three units,
        // the same prices seedOrder uses.
        assertEquals("55,000", text(detail, R.id.cart_price));
        assertEquals("3", text(detail, R.id.cart_quantity));

        TableListActivity tables = sendToKitchen(detail);
        assertEquals(Map.of("CF01@1", 1.0, "TEA1@1", 2.0), lines("T1"));
        // Sending to the kitchen releases the hold. Reopening takes it again, and it lasts until
        // the home button finishes the screen.
        assertEquals("", server.holderOf("T1"));

        TableDetailTabletActivity again = openTable(tables, "Table 1");
        waitFor(() -> findText(cart(again), "Coffee") != null);
        assertEquals("admin", server.holderOf("T1"));
        shadowOf(again).clickMenuItem(android.R.id.home);
        waitFor(again::isFinishing);
        assertEquals("", server.holderOf("T1"));
    }

    @Test
    public void comboAndBuffetOnTheTabletThenDiscountAndVoucherInThePaymentCart() throws Exception {
        server.data().getAsJsonObject("systemVar").addProperty("Is_Type_Buffet", true);
        TableDetailTabletActivity detail = openTable(startAndLogin(), "Table 1");
        waitFor(() -> findText(grid(detail), "Coffee") != null);
        // Half a second of main-looper time lets the buffet choice dialog show after the menu
        // loads.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        View buffet = dialog();
        // The tile's label holds name and price on two lines, so the search text includes the line
        // break.
        click(buffet, "Buffet basic\n200,000 đ");
        click(buffet, "Confirm");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // With the buffet chosen, Fried rice is no longer offered in the menu grid.
        assertNull(findText(grid(detail), "Fried rice"));
        tile(detail, "Breakfast combo");
        // The combo shows two dialogs in turn: the first is confirmed as it is, and the second
        // takes the Cheese option before Next.
        dialog().findViewById(R.id.page_header_more).performClick();
        View options = dialog();
        click(options, "Cheese");
        options.findViewById(R.id.next).performClick();
        idle();
        // 280,000 is the 200,000 buffet plus 80,000 for the combo with its cheese option.
        assertEquals("280,000", text(detail, R.id.cart_price));
        TableListActivity tables = sendToKitchen(detail);
        assertEquals(Map.of("BUF1@1", 1.0, "CF01@1", 1.0, "BURG@1", 1.0, "CHEESE@1", 1.0), lines("T1"));

        PaymentTabletActivity pay = openPayment(openTable(tables, "Table 1"));
        pay.findViewById(R.id.layout_discount).performClick();
        // Picks the entry of the discount popup whose label ends in %. The 10 entered below takes
        // 10 percent of 280,000, shown as -28,000, which leaves 252,000.
        choose("Nhập chiết khấu theo %");
        View discount = dialog();
        ((EditText) discount.findViewById(R.id.input_discount_value)).setText("10");
        discount.findViewById(R.id.page_header_more).performClick();
        idle();
        assertEquals("-28,000", text(pay, R.id.amount_discount_label));
        assertEquals("252,000", text(pay, R.id.cart_price));

        pay.findViewById(R.id.layout_voucher).performClick();
        View voucher = dialog();
        Dialog voucherDialog = ShadowDialog.getLatestDialog();
        ((EditText) voucher.findViewById(R.id.input_discount_value)).setText("SALE20");
        voucher.findViewById(R.id.page_header_more).performClick();
        // The test waits for the voucher dialog to close before reading the labels. SALE20 then
        // takes 20,000 off 252,000, which leaves 232,000.
        waitFor(() -> !voucherDialog.isShowing());
        assertEquals("Voucher (SALE20)", text(pay, R.id.voucher_label));
        assertEquals("232,000", text(pay, R.id.cart_price));
    }

    @Test
    public void tableIsSplitToAnotherTableSplitIntoABillMovedAndMerged() throws Exception {
        // Both tables start with one coffee and one iced tea posted by seedOrder before login, so
        // the app loads them as existing orders.
        seedOrder("T1", "A1");
        seedOrder("T2", "A1");
        TableListActivity tables = startAndLogin();
        TableDetailTabletActivity detail = openTable(tables, "Table 1");
        // Split to another table takes the iced tea to Terrace 4 as a line numbered 2 and leaves
        // Table 1 with only the coffee.
        more(detail, "Split to another table");
        View splitMove = dialog();
        click(splitMove, "Iced tea");
        splitMove.findViewById(R.id.page_header_more).performClick();
        moveTo("Terrace 4");
        tables = backToTables(detail);
        assertEquals(Map.of("CF01@1", 1.0), lines("T1"));
        assertEquals(Map.of("TEA1@2", 1.0), lines("T4"));

        detail = openTable(tables, "Table 2");
        // Split items keeps both lines at Table 2 but puts the iced tea on bill number 2.
        more(detail, "Split items");
        View split = dialog();
        click(split, "Iced tea");
        split.findViewById(R.id.page_header_more).performClick();
        tables = backToTables(detail);
        assertEquals(Map.of("CF01@1", 1.0, "TEA1@2", 1.0), lines("T2"));

        // Terrace 4 now holds only the split iced tea, which the move below takes to Terrace 5.
        detail = openIn(tables, "Terrace", "Terrace 4");
        more(detail, "Move table");
        moveTo("Terrace 5");
        tables = backToTables(detail);
        assertNull(server.openSaleOf("T4"));
        // After the move, T4 has no open sale and the line's number reads 1 again at T5.
        assertEquals(Map.of("TEA1@1", 1.0), lines("T5"));

        // The list stayed on Terrace, so the test switches back to Floor 1 to reach Table 1.
        detail = openIn(tables, "Floor 1", "Table 1");
        more(detail, "Merge tables");
        View merge = dialog();
        waitFor(() -> findText(merge, "Terrace 4") != null);
        click(merge, "Terrace 4");
        merge.findViewById(R.id.page_header_more).performClick();
        backToTables(detail);
        // Terrace 4 had no open sale after the move, so the sale found there now comes from the
        // merge and names T1 as its table.
        assertEquals("T1", server.openSaleOf("T4").getAsJsonObject("Sale").get("Dinner_Table_Id").getAsString());
    }

    @Test
    public void cashPaymentOnTheTabletClosesTheBillAndFreesTheTable() throws Exception {
        seedOrder("T1", "A1");
        PaymentTabletActivity pay = openPayment(openTable(startAndLogin(), "Table 1"));
        // 40,000 is the seeded coffee at 25,000 plus the iced tea at 15,000.
        assertEquals("40,000", text(pay, R.id.cart_price));
        assertNotNull(findText(root(pay), "MoMo"));
        click(root(pay), "Cash");
        // Picking Cash shows the OK button. The discount tap after that is refused with
        // err_lock_cart, so the cart takes no changes at this stage.
        waitFor(() -> pay.findViewById(R.id.btn_ok) != null && pay.findViewById(R.id.btn_ok).isShown());
        pay.findViewById(R.id.layout_discount).performClick();
        assertEquals(pay.getString(R.string.err_lock_cart), ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.amount)).setText("50,000");
        // The amount is typed with a thousands separator, as the screen shows money. 50,000
        // against the 40,000 bill leaves 10,000 in change.
        pay.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> pay.findViewById(R.id.change_due) != null && pay.findViewById(R.id.change_due).isShown());
        assertEquals("10,000", text(pay, R.id.change_due));
        // After a successful payment the price label shows the btn_hoanthanh text, and a second OK
        // closes the bill.
        assertEquals(pay.getString(R.string.btn_hoanthanh), text(pay, R.id.cart_price));
        pay.findViewById(R.id.btn_ok).performClick();
        backToTables(pay);
        assertNull(server.openSaleOf("T1"));
        // The saved sale's first payment line records the cash method.
        JsonObject paid = server.record(1).getAsJsonArray("SalePaymentMethod").get(0).getAsJsonObject();
        assertEquals("CASH", paid.get("Payment_Method_Id").getAsString());
    }

    @Test
    public void paymentCartTakesTheAreasServiceChargeAndPrintsThePreBill() throws Exception {
        seedOrder("T5", "A2");
        PaymentTabletActivity pay = openPayment(openIn(startAndLogin(), "Terrace", "Terrace 5"));
        assertEquals("Cart Terrace 5", text(pay, R.id.cart_total_label));
        // The price label is polled until it includes the area's service charge: 2,000 on the
        // 40,000 seeded bill gives 42,000.
        waitFor(() -> "42,000".equals(text(pay, R.id.cart_price)));
        assertEquals("2,000", text(pay, R.id.amount_service_charge_label));

        // Printing the pre-bill leaves the payment screen for the table list.
        pay.findViewById(R.id.printer_pre_cal).performClick();
        TableListActivity tables = backToTables(pay);
        View card = (View) findText(root(tables), "Terrace 5").getParent();
        // Climbs from the table name to the card that holds the tamtinh view. That view must show
        // for this table, and the saved sale has Is_Temp set to 1.
        while (card.findViewById(R.id.tamtinh) == null) {
            card = (View) card.getParent();
        }
        assertTrue(card.findViewById(R.id.tamtinh).isShown());
        assertEquals(1, server.record(1).getAsJsonObject("Sale").get("Is_Temp").getAsInt());
    }

    @Test
    public void momoQrOnTheTabletShowsTheChargesQrAndClosesTheBillOncePaid() throws Exception {
        seedOrder("T1", "A1");
        PaymentTabletActivity pay = openPayment(openTable(startAndLogin(), "Table 1"));
        click(root(pay), "MoMo QR");
        // The test waits until the QR ImageView has a drawable, since the image appears only after
        // the method is chosen.
        waitFor(() -> pay.findViewById(R.id.qr_code) != null && ((ImageView) pay.findViewById(R.id.qr_code)).getDrawable() != null);
        Bitmap b = ((BitmapDrawable) ((ImageView) pay.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // The bitmap's pixels are read back and decoded with ZXing, so the test uses the exact QR
        // text the screen shows.
        String qr = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        // OK pressed before the wallet has paid gives the not-successful toast, with the method
        // name in place of #name. Back then returns to the method list.
        pay.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> pay.getString(R.string.payment_not_successful_by).replace("#name", "MoMo QR")
                .equals(ShadowToast.getTextOfLatestToast()));
        pay.onBackPressed();
        waitFor(() -> findText(root(pay), "MoMo QR") != null);

        // Calling WalletPay with the decoded QR text plays the wallet's side of the payment. The
        // text is URL-encoded because it goes in the query string.
        assertEquals(200, ((HttpURLConnection) new URL(server.url() + "/WalletPay?qr=" + URLEncoder.encode(qr, "UTF-8"))
                .openConnection()).getResponseCode());
        click(root(pay), "MoMo QR");
        // Choosing the wallet QR method again now shows the change view, and OK closes the bill.
        waitFor(() -> pay.findViewById(R.id.change_due) != null && pay.findViewById(R.id.change_due).isShown());
        pay.findViewById(R.id.btn_ok).performClick();
        backToTables(pay);
        assertNull(server.openSaleOf("T1"));
        assertEquals("MOMO_QR_AIO", server.record(1).getAsJsonObject("charge").get("method").getAsString());
        // No change is recorded for this wallet payment: the saved return amount is 0.
        assertEquals(0, server.record(1).getAsJsonObject("Sale").get("Return_Amount").getAsDouble(), 0);
    }

    @Test
    public void takeAwayIsPaidAtOnceAfterTheShiftIsChecked() {
        // KEY_UI_TA is set before start so the table list offers TakeAway.
        pref.putBoolean("KEY_UI_TA", true);
        TableListActivity tables = startAndLogin();
        TableDetailTabletActivity detail = openTable(tables, "TakeAway");
        tile(detail, "Coffee");
        // The take-away screen shows the ThanhToanNhanh view as soon as an item is in the cart.
        assertTrue(detail.findViewById(R.id.ThanhToanNhanh).isShown());
        // With the user's shift closed on the server, sending the order is refused with the
        // shift_not_exit_ta toast.
        server.closeShift("admin");
        detail.findViewById(R.id.printer_order).performClick();
        waitFor(() -> detail.getString(R.string.shift_not_exit_ta).equals(ShadowToast.getTextOfLatestToast()));

        // The app is started and logged in again before the same order is retried, and this time
        // it goes through.
        TableDetailTabletActivity again = openTable(login(startApp(), "admin", "1"), "TakeAway");
        tile(again, "Coffee");
        again.findViewById(R.id.printer_order).performClick();
        backToTables(again);
        JsonObject record = server.record(1);
        // The take-away sale is saved closed, at table TA, with a 22,000 payment line for the one
        // coffee.
        assertFalse(record.get("open").getAsBoolean());
        assertEquals("TA", record.getAsJsonObject("Sale").get("Dinner_Table_Id").getAsString());
        assertEquals(22000, record.getAsJsonArray("SalePaymentMethod").get(0).getAsJsonObject().get("Amount").getAsDouble(), 0);
    }

    // ------------------------------------------------------------------ helpers

    private static View grid(Activity a) {
        // listRecyle is the menu grid that tiles and findText search, while listview holds the
        // cart lines.
        return a.findViewById(R.id.listRecyle);
    }

    private static View cart(Activity a) {
        return a.findViewById(R.id.listview);
    }

    /** Taps the menu tile showing the name, once the menu has loaded. */
    private static void tile(Activity a, String name) {
        waitFor(() -> findText(grid(a), name) != null);
        View v = findText(grid(a), name);
        // Climbs from the label to the RecyclerView's direct child, the whole tile, and clicks
        // that. The 600 ms idle lets whatever the tap starts settle before the next step.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    private static TableListActivity sendToKitchen(TableDetailTabletActivity detail) {
        // printer_order sends the order, and the screen then starts the table list, which
        // backToTables opens.
        detail.findViewById(R.id.printer_order).performClick();
        return backToTables(detail);
    }

    /** Opens a table of that area: the list reopens on the area of the last table. */
    private <T extends Activity> T openIn(TableListActivity tables, String area, String name) {
        // layout_select_category opens the area chooser, and choose picks the area by its name.
        tables.findViewById(R.id.layout_select_category).performClick();
        choose(area);
        return openTable(tables, name);
    }

    /** The table list that the screen opens when its job is done, once it shows the tables. */
    private static TableListActivity backToTables(Activity a) {
        TableListActivity tables = launch(nextStarted(a));
        // Checking this here makes a test fail at once if a screen returns to a non-tablet list.
        assertTrue(tables instanceof TableListTabletActivity);
        // Either Table 1 or Terrace 5 counts as loaded, because the list reopens on the last
        // table's area, Floor 1 or Terrace.
        waitFor(() -> findText(root(tables), "Table 1") != null || findText(root(tables), "Terrace 5") != null);
        return tables;
    }

    private PaymentTabletActivity openPayment(TableDetailTabletActivity detail) {
        // Waiting for Coffee in the cart makes sure the sale's lines are loaded. Tapping the price
        // then starts the payment screen, which is ready once Cash is listed among the methods.
        waitFor(() -> findText(cart(detail), "Coffee") != null);
        detail.findViewById(R.id.cart_price).performClick();
        PaymentTabletActivity pay = launch(nextStarted(detail));
        waitFor(() -> findText(root(pay), "Cash") != null);
        return pay;
    }

    /** Picks an entry of the tablet's more-actions popup. */
    private static void more(Activity detail, String title) {
        // The popup opens only after the menu grid shows Coffee, so the order screen has finished
        // loading first.
        waitFor(() -> findText(grid(detail), "Coffee") != null);
        detail.findViewById(R.id.action_more).performClick();
        choose(title);
    }

    /** Picks the target table in the move dialog, saves and confirms. */
    private static void moveTo(String table) {
        View move = dialog();
        waitFor(() -> findText(move, table) != null);
        // The picker is remembered so the wait below can tell when the question dialog replaces it
        // as the latest dialog. That question is then answered yes.
        Dialog picker = ShadowDialog.getLatestDialog();
        click(move, table);
        move.findViewById(R.id.page_header_more).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != picker);
        dialog().findViewById(R.id.yes_no_btn_yes).performClick();
    }

    /** Another device's order at the table: a coffee and an iced tea sent to the kitchen. */
    private void seedOrder(String table, String area) throws Exception {
        // Posts the sale JSON to SetSales2 as another device would. Its two lines, one coffee at
        // 25,000 and one iced tea at 15,000, are each numbered 1, so the seeded bill totals
        // 40,000.
        post("/SetSales2", "{\"Sale\":{\"Pr_Key\":0,\"RowState\":1,\"Dinner_Table_Id\":\"" + table + "\",\"Area_Id\":\"" + area
                + "\",\"User_Id\":\"admin\",\"Is_Pay_Qr4\":1,\"Pr_Key_Ht_Folio\":\"00000000-0000-0000-0000-000000000000\"},"
                + "\"SaleDetail\":[{\"Item_Id\":\"CF01\",\"Description\":\"Coffee\",\"Quantity\":1,\"ItemPrice\":25000,\"Price_Sale\":25000,"
                + "\"Amount\":25000,\"RowState\":1,\"Number\":1},{\"Item_Id\":\"TEA1\",\"Description\":\"Iced tea\",\"Quantity\":1,"
                + "\"ItemPrice\":15000,\"Price_Sale\":15000,\"Amount\":15000,\"RowState\":1,\"Number\":1}],\"tbc\":\"" + table
                + "\",\"ssa\":0,\"number\":-1}");
    }
}
