/*
 * Robolectric tests that seed an open sale of 85,000 on a table through the server's own save
 * call, log in, open that table's cart and apply one bill adjustment through its dialogs. Each
 * test then checks the cart's footer labels and, where the adjustment is saved, the sale the
 * server returns. seedOrder, cartOf and enterValue give every cart test the same starting bill and
 * the same input step. savedSale reads back Table 1 only, so the tests that inspect the saved sale
 * seed T1 in A1.
 */
package com.norrevik.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.client.android.Intents;
import com.norrevik.restaurant.activities.ScanQrActivity;
import com.norrevik.restaurant.activities.TableDetailActivity;
import com.norrevik.restaurant.activities.TableListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Discount, service charge, VAT, voucher, VAT invoice, member check-in and discount, sale note (phone). */
@RunWith(RobolectricTestRunner.class)
public class BillAdjustmentsTest extends AppTestBase {

    /** Saves a coffee and a soup (85,000) on the table through the server's own save call. */
    private void seedOrder(String table, String area, String saleExtra) throws Exception {
        // saleExtra is spliced inside the Sale object right after the folio key, so it must be
        // empty or start with a comma, as in ",\"Membership_Id\":\"M404\"". Both lines are new
        // rows on bill number 1: 25,000 + 60,000 = 85,000.
        post("/SetSales2", "{\"Sale\":{\"Pr_Key\":0,\"RowState\":1,\"Dinner_Table_Id\":\"" + table + "\",\"Area_Id\":\"" + area
                + "\",\"User_Id\":\"admin\",\"Pr_Key_Ht_Folio\":\"00000000-0000-0000-0000-000000000000\"" + saleExtra + "},"
                + "\"SaleDetail\":[{\"Item_Id\":\"CF01\",\"itemName\":\"Coffee\",\"Quantity\":1,\"ItemPrice\":25000,\"Price_Sale\":25000,"
                + "\"Amount\":25000,\"RowState\":1,\"Number\":1},{\"Item_Id\":\"PHO1\",\"itemName\":\"Beef noodle soup\",\"Quantity\":1,"
                + "\"ItemPrice\":60000,\"Price_Sale\":60000,\"Amount\":60000,\"RowState\":1,\"Number\":1}],\"tbc\":\"" + table
                + "\",\"ssa\":0,\"number\":-1}");
    }

    /** The sale the server keeps open on Table 1, as the app would load it. */
    private JsonObject savedSale() throws Exception {
        String wrapped = post("/GetSales?Tableid=T1&Areaid=A1&UserID=admin", null);
        // The endpoint answers with a JSON string whose content is itself JSON, so it is parsed
        // twice before the Sale object is taken out.
        return JsonParser.parseString(JsonParser.parseString(wrapped).getAsString()).getAsJsonObject().getAsJsonObject("Sale");
    }

    /** Logs in, opens the table that holds the seeded order and goes to its cart. */
    private TableDetailActivity cartOf(String name) {
        TableDetailActivity detail = openTable(startAndLogin(), name);
        openCart(detail);
        return detail;
    }

    /** Types the value into the number dialog of a footer row and saves it. */
    private static void enterValue(String value) {
        // The discount and VAT footer dialogs use the same input and save ids, so one helper
        // serves both; idling lets the cart labels refresh before the caller reads them.
        View d = dialog();
        ((EditText) d.findViewById(R.id.input_discount_value)).setText(value);
        d.findViewById(R.id.page_header_more).performClick();
        idle();
    }

    @Test
    public void discountByPercentOrAmountLowersTheTotal() throws Exception {
        seedOrder("T1", "A1", "");
        TableDetailActivity cart = cartOf("Table 1");
        assertEquals("85,000", text(cart, R.id.cart_price));

        cart.findViewById(R.id.layout_discount).performClick();
        choosePopup("Nhập chiết khấu theo %");
        // 10% of 85,000 is 8,500, leaving 76,500.
        enterValue("10");
        assertEquals("-8,500", text(cart, R.id.amount_discount_label));
        assertTrue(text(cart, R.id.discount_label).contains("(-10%)"));
        assertEquals("76,500", text(cart, R.id.cart_price));

        cart.findViewById(R.id.layout_discount).performClick();
        choosePopup("Nhập chiết khấu theo vnđ");
        // The amount replaces the percent discount instead of adding to it: 85,000 − 5,000 =
        // 80,000, not 76,500 − 5,000.
        enterValue("5000");
        assertEquals("-5,000", text(cart, R.id.amount_discount_label));
        assertEquals("80,000", text(cart, R.id.cart_price));
    }

    @Test
    public void serviceChargeRateOfTheAreaIsAddedToTheTotal() throws Exception {
        seedOrder("T4", "A2", "");
        // Terrace 4 is seeded in area A2, whose charge rate the cart then applies; the wait below
        // covers both the menu and the rate, so the footer is read with the rate already held.
        TableDetailActivity detail = openTable(startAndLogin(), "Terrace 4");
        // the rate comes from /ServiceCharge while the menu loads
        waitFor(() -> findText(detail.getWindow().getDecorView(), "Coffee") != null
                && detail.getmCartBussiness().getmTmpServiceCharge() > 0);
        openCart(detail);
        assertTrue(text(detail, R.id.service_charge_label).contains("(+5%)"));
        // 5% of 85,000 is 4,250, so 85,000 + 4,250 = 89,250.
        assertEquals("4,250", text(detail, R.id.amount_service_charge_label));
        assertEquals("89,250", text(detail, R.id.cart_price));
    }

    @Test
    public void vatRateIsAddedToTheTotal() throws Exception {
        seedOrder("T1", "A1", "");
        TableDetailActivity cart = cartOf("Table 1");
        cart.findViewById(R.id.layout_vat).performClick();
        // The VAT dialog takes the rate directly, with no popup first: 10% of 85,000 = 8,500,
        // total 93,500.
        enterValue("10");
        assertTrue(text(cart, R.id.vat_label).contains("(+10%)"));
        assertEquals("8,500", text(cart, R.id.amount_vat_label));
        assertEquals("93,500", text(cart, R.id.cart_price));
    }

    @Test
    public void voucherLowersTheTotalUntilRemovedAndAWrongCodeShowsTheServersMessage() throws Exception {
        seedOrder("T1", "A1", "");
        TableDetailActivity cart = cartOf("Table 1");
        cart.findViewById(R.id.layout_voucher).performClick();
        View voucher = dialog();
        // The voucher dialog is kept so the error dialog can be told apart as a newer one, and so
        // its views can be reused after the error, since it stays open.
        Dialog voucherDialog = ShadowDialog.getLatestDialog();
        ((EditText) voucher.findViewById(R.id.input_discount_value)).setText("NOPE");
        voucher.findViewById(R.id.page_header_more).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != voucherDialog);
        View error = dialog();
        // The message text comes from the server's reply for an unknown code.
        assertEquals("Voucher NOPE does not exist or has expired", ((TextView) error.findViewById(R.id.yes_no_message)).getText().toString());
        error.findViewById(R.id.yes_no_btn_yes).performClick();
        // A rejected code leaves the bill at 85,000.
        assertEquals("85,000", text(cart, R.id.cart_price));

        ((EditText) voucher.findViewById(R.id.input_discount_value)).setText("SALE20");
        voucher.findViewById(R.id.page_header_more).performClick();
        // A valid code closes the voucher dialog; SALE20 takes 20,000 off, 85,000 − 20,000 =
        // 65,000.
        waitFor(() -> !voucherDialog.isShowing());
        assertEquals("Voucher (SALE20)", text(cart, R.id.voucher_label));
        assertEquals("-20,000", text(cart, R.id.amount_voucher_label));
        assertEquals("65,000", text(cart, R.id.cart_price));

        cart.findViewById(R.id.layout_voucher).performClick();
        // With a voucher applied, tapping the row asks whether to remove it instead of opening the
        // input dialog; yes restores the plain label and the 85,000 total.
        dialog().findViewById(R.id.yes_no_btn_yes).performClick();
        assertEquals("Voucher", text(cart, R.id.voucher_label));
        assertEquals("85,000", text(cart, R.id.cart_price));
    }

    @Test
    public void vatInvoiceDetailsAreSavedWithTheSale() throws Exception {
        seedOrder("T1", "A1", "");
        TableDetailActivity detail = openTable(startAndLogin(), "Table 1");
        // The options menu is used only after the menu grid shows, so the sale is loaded first.
        waitFor(() -> findText(detail.getWindow().getDecorView(), "Coffee") != null);
        shadowOf(detail).clickMenuItem(R.id.vat);
        View form = dialog();
        ((EditText) form.findViewById(R.id.mName)).setText("Chi Le");
        ((EditText) form.findViewById(R.id.mNameCompany)).setText("Norrevik Ltd");
        ((EditText) form.findViewById(R.id.mMaThue)).setText("0312345678");
        form.findViewById(R.id.ok).performClick();
        // Saving without an address is refused with a toast and the form stays open, so the same
        // views are filled in next.
        assertEquals(str(R.string.address_valid), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.mAddress)).setText("1 Nguyen Hue");
        // Choosing the bank option is what makes the saved Vat_Payment_Method read "02".
        form.findViewById(R.id.bank).performClick();
        form.findViewById(R.id.ok).performClick();

        // A complete form saves the sale and returns to the table list; the invoice fields are
        // then read back from the server.
        assertEquals(TableListActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
        JsonObject sale = savedSale();
        assertEquals("Norrevik Ltd", sale.get("Vat_Company_Name").getAsString());
        assertEquals("0312345678", sale.get("Vat_Tax_Code").getAsString());
        assertEquals("1 Nguyen Hue", sale.get("Vat_Customer_Address").getAsString());
        assertEquals("02", sale.get("Vat_Payment_Method").getAsString());
    }

    @Test
    public void memberCheckInByNumberOrQrScanAttachesTheMember() throws Exception {
        seedOrder("T1", "A1", "");
        TableDetailActivity cart = cartOf("Table 1");
        cart.findViewById(R.id.cart_add_customer).performClick();
        View checkIn = dialog();
        ((EditText) checkIn.findViewById(R.id.add_sale)).setText("0999999999");
        checkIn.findViewById(R.id.btn_ok).performClick();
        // 0999999999 matches no member, so the lookup ends with a toast and the dialog stays open
        // for the scan.
        waitFor(() -> str(R.string.err_member_not_exist).equals(ShadowToast.getTextOfLatestToast()));

        // the scanner hands its result to ScanQrActivity, which passes it on to the dialog
        checkIn.findViewById(R.id.mCheckIn).performClick();
        // The check-in button starts ScanQrActivity, which in turn starts the scanner for a
        // result; answering that with RESULT_OK and Intents.Scan.RESULT feeds the number back into
        // the check-in field.
        ScanQrActivity scan = launch(nextStarted(cart));
        ShadowActivity.IntentForResult scanner = shadowOf(scan).getNextStartedActivityForResult();
        shadowOf(scan).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "0901234567"));
        waitFor(() -> "0901234567".equals(((EditText) checkIn.findViewById(R.id.add_sale)).getText().toString()));
        attachTheMemberFound(checkIn, cart);
        JsonObject sale = savedSale();
        // Saving writes both the member number and its type into the sale.
        assertEquals("0901234567", sale.get("Membership_Id").getAsString());
        assertEquals("GOLD", sale.get("Membership_Type_Id").getAsString());
    }

    @Test
    public void memberCheckInOnASaleWhoseMemberCouldNotBeLoaded() throws Exception {
        // The sale starts with member M404; checking in another number must still attach the
        // member found.
        seedOrder("T1", "A1", ",\"Membership_Id\":\"M404\"");
        TableDetailActivity cart = cartOf("Table 1");
        cart.findViewById(R.id.cart_add_customer).performClick();
        View checkIn = dialog();
        ((EditText) checkIn.findViewById(R.id.add_sale)).setText("0901234567");
        attachTheMemberFound(checkIn, cart);
    }

    /** In the check-in dialog: looks up the number typed (An Nguyen, GOLD), saves the member and checks the cart shows them. */
    private static void attachTheMemberFound(View checkIn, TableDetailActivity cart) {
        // btn_ok only looks the number up and fills in the member's name, while page_header_more
        // saves; waiting on the cart's sale info makes sure the save reached the cart before its
        // name label is read.
        checkIn.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "An Nguyen".equals(((TextView) checkIn.findViewById(R.id.customer_name)).getText().toString()));
        checkIn.findViewById(R.id.page_header_more).performClick();
        waitFor(() -> "GOLD".equals(cart.getmSaleInfo().getMembership_Type_Id()));
        assertEquals("An Nguyen", text(cart, R.id.item_user_name));
    }

    @Test
    public void memberDiscountIsSuggestedFromVersion99() throws Exception {
        // Version 99 in the system variables turns on the member discount, and the sale is seeded
        // with a GOLD member so the cart can suggest the discount on load.
        server.data().getAsJsonObject("systemVar").addProperty("Version", 99);
        seedOrder("T1", "A1", ",\"Membership_Id\":\"0901234567\",\"Membership_Type_Id\":\"GOLD\"");
        TableDetailActivity cart = cartOf("Table 1");
        // The discount arrives after the cart opens, so the total is polled: 10% of 85,000 leaves
        // 76,500.
        waitFor(() -> "76,500".equals(text(cart, R.id.cart_price)));
        assertEquals("-8,500", text(cart, R.id.amount_discount_label));
        assertTrue(text(cart, R.id.discount_label).contains("(-10%)"));
        waitFor(() -> "An Nguyen".equals(text(cart, R.id.item_user_name)));
    }

    @Test
    public void saleNoteIsSavedWithTheSale() throws Exception {
        seedOrder("T1", "A1", "");
        TableDetailActivity cart = cartOf("Table 1");
        ((EditText) cart.findViewById(R.id.edt_note)).setText("Birthday, bring a candle");
        // The note reaches the server only when the order is sent, so savedSale is read after
        // sendToKitchen.
        sendToKitchen(cart);
        assertEquals("Birthday, bring a candle", savedSale().get("Note").getAsString());
    }
}
