/*
 * Robolectric tests that drive the app's payment flows through real clicks and then read the sale
 * the test server stored. Each test first posts a sale for Table 1 and keeps the key the server
 * returns. The helpers build on each other: openPayment goes through openCart, which logs in and
 * opens Table 1. Most tests end with closeBill, which confirms the summary, and paid, which checks
 * the closed record. The take-away test is the exception: it posts no sale of its own and reads
 * keys 1 and 2.
 */
package com.norrevik.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norrevik.restaurant.activities.CartandPayActivity;
import com.norrevik.restaurant.activities.NfcTagViewerActivity;
import com.norrevik.restaurant.activities.TableDetailActivity;
import com.norrevik.restaurant.activities.TableListActivity;
import com.norrevik.restaurant.util.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends AppTestBase {

    /** Table 1's order, sent from another device: two coffees and a soup, 110,000. Returns the sale's key. */
    private long seedSentOrder() throws Exception {
        // Each line's Amount is price times quantity, so the detail lines carry 2 × 25,000 =
        // 50,000 and 1 × 60,000 = 60,000, which sum to the 110,000 the payment tests assert. The
        // sale goes out with Pr_Key 0 and RowState 1, and the server's reply supplies the real
        // key.
        String body = "{\"Sale\":{\"Pr_Key\":0,\"RowState\":1,\"Dinner_Table_Id\":\"T1\",\"Area_Id\":\"A1\",\"User_Id\":\"admin\","
                + "\"IsMove\":false,\"Is_Temp\":0,\"Is_Pay_Qr4\":1,\"Pr_Key_Ht_Folio\":\"00000000-0000-0000-0000-000000000000\"},"
                + "\"SaleDetail\":[" + line("CF01", 2, 25000) + "," + line("PHO1", 1, 60000) + "],\"tbc\":\"T1\",\"ssa\":0,\"number\":1}";
        // The reply is parsed as JSON and its Pr_Key read as a long; a reply without that field
        // throws here and fails the test.
        return JsonParser.parseString(post("/SetSales2", body)).getAsJsonObject().get("Pr_Key").getAsLong();
    }

    private static String line(String item, int quantity, double price) {
        // Because price is a double, the JSON carries values such as 25000.0 for ItemPrice and
        // 50000.0 for Amount, while quantity stays an integer.
        return "{\"Pr_Key\":0,\"Item_Id\":\"" + item + "\",\"Quantity\":" + quantity + ",\"ItemPrice\":" + price
                + ",\"Amount\":" + price * quantity + ",\"Number\":1,\"RowState\":1,\"Package_Id\":\"\",\"membership_id\":\"\"}";
    }

    /** Opens Table 1 and its cart. */
    private TableDetailActivity openCart() {
        TableDetailActivity detail = openTable(startAndLogin(), "Table 1");
        detail.findViewById(R.id.layout_cart).performClick();
        // Waiting for the pre-bill button confirms the cart view is on screen before callers click
        // anything in it.
        waitFor(() -> detail.findViewById(R.id.printer_pre_cal) != null);
        return detail;
    }

    /** Taps the cart's total: the payment screen, kept under its controller (it goes to the background for a scan). */
    private ActivityController<CartandPayActivity> openPayment() {
        TableDetailActivity detail = openCart();
        detail.findViewById(R.id.cart_price).performClick();
        // The intent started by tapping the total is built into the payment activity by hand, and
        // setup runs create, start and resume. The controller is returned so a caller can pause
        // and resume the screen around a scan result.
        ActivityController<CartandPayActivity> c = Robolectric.buildActivity(CartandPayActivity.class, nextStarted(detail)).setup();
        // The Cash entry appearing is taken as the sign that the method list has loaded.
        waitFor(() -> findText(root(c.get()), "Cash") != null);
        return c;
    }

    /** Taps the screen's check (confirm) action and lets the screen answer. */
    private static void check(CartandPayActivity pay) {
        shadowOf(pay).clickMenuItem(R.id.check);
        idle();
    }

    private static void waitShown(CartandPayActivity pay, int id) {
        // Both presence and visibility are required, since a view can sit in the layout hidden
        // until its step is reached.
        waitFor(() -> pay.findViewById(id) != null && pay.findViewById(id).isShown());
    }

    private static void waitToast(String text) {
        // The newest toast is compared exactly, so the wait passes as soon as that text is the
        // latest one, even if an earlier step showed it.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Confirms the summary: the bill closes and the table list opens, showing Table 1 free. */
    private void closeBill(CartandPayActivity pay) {
        // The change-due view being shown marks the summary step; a second check there is what
        // closes the bill.
        waitShown(pay, R.id.change_due);
        check(pay);
        TableListActivity tables = launch(nextStarted(pay));
        waitFor(() -> findText(root(tables), "Table 1") != null);
        // A black table name is the only sign of a free table that is checked here.
        assertEquals(Color.BLACK, findText(root(tables), "Table 1").getCurrentTextColor());
    }

    /**
     * These are the shared assertions for a 110,000 bill paid in one go. The record must be
     * closed, and its first payment line must use the given method and carry the whole total, with
     * zero tolerance. The record is returned for method-specific checks.
     */
    private JsonObject paid(long prKey, String method) {
        JsonObject record = server.record(prKey);
        assertEquals(false, record.get("open").getAsBoolean());
        JsonObject payment = record.getAsJsonArray("SalePaymentMethod").get(0).getAsJsonObject();
        assertEquals(method, payment.get("Payment_Method_Id").getAsString());
        assertEquals(110000, payment.get("Amount").getAsDouble(), 0);
        return record;
    }

    @Test
    public void preBillIsSavedAndTheTableShowsIt() throws Exception {
        long prKey = seedSentOrder();
        TableDetailActivity detail = openCart();
        // The pre-bill button saves the sale as temporary and moves on to the table list.
        detail.findViewById(R.id.printer_pre_cal).performClick();
        TableListActivity tables = launch(nextStarted(detail));
        waitFor(() -> findText(root(tables), "Table 1") != null);
        View card = (View) findText(root(tables), "Table 1").getParent();
        // The loop climbs from the table's name, one ancestor at a time, until an ancestor holds a
        // tamtinh view, which is that table's own card.
        while (card.findViewById(R.id.tamtinh) == null) {
            card = (View) card.getParent();
        }
        assertTrue(card.findViewById(R.id.tamtinh).isShown());
        // Is_Temp 1 on the stored sale, together with the record still being open, shows that the
        // pre-bill did not close the bill.
        assertEquals(1, server.record(prKey).getAsJsonObject("Sale").get("Is_Temp").getAsInt());
        assertTrue(server.record(prKey).get("open").getAsBoolean());
    }

    @Test
    public void paymentScreenListsTheAllowedCardsAndNeedsAnOpenShift() throws Exception {
        // Only MOMO and MOCA are saved as allowed cards, so MoMo and Moca must be listed while
        // TrustPay and MoMo QR must be absent.
        Utilities.savePaymentConfig(RuntimeEnvironment.getApplication(), "MOMO");
        Utilities.savePaymentConfig(RuntimeEnvironment.getApplication(), "MOCA");
        long prKey = seedSentOrder();
        CartandPayActivity pay = openPayment().get();
        // The total is shown with thousands separators, so the seeded order appears as 110,000.
        assertEquals("110,000", text(pay, R.id.cart_price));
        assertNotNull(findText(root(pay), "MoMo"));
        assertNotNull(findText(root(pay), "Moca"));
        assertNull(findText(root(pay), "TrustPay"));
        assertNull(findText(root(pay), "MoMo QR"));

        // With the cashier's shift closed, the cash flow still reaches the summary, but the final
        // check is refused with the no-shift toast and the sale stays open.
        server.closeShift("admin");
        click(root(pay), "Cash");
        waitShown(pay, R.id.amount);
        check(pay);
        waitShown(pay, R.id.change_due);
        check(pay);
        waitToast(str(R.string.shift_not_exit_ta));
        assertTrue(server.record(prKey).get("open").getAsBoolean());
    }

    @Test
    public void cashTakesTheAmountGivenShowsTheChangeAndClosesTheBill() throws Exception {
        long prKey = seedSentOrder();
        CartandPayActivity pay = openPayment().get();
        click(root(pay), "Cash");
        waitShown(pay, R.id.amount);
        assertEquals("110,000", text(pay, R.id.amount));
        // The amount field starts at the total, 110,000. Once it is focused, the keypad replaces
        // that value instead of appending to it, so typing 5 0 0 0 0 gives 50,000.
        pay.findViewById(R.id.amount).requestFocus();
        for (int key : new int[]{R.id.keyboard_key_5, R.id.keyboard_key_0, R.id.keyboard_key_0, R.id.keyboard_key_0, R.id.keyboard_key_0}) {
            pay.findViewById(key).performClick();
        }
        assertEquals("50,000", text(pay, R.id.amount));
        // 50,000 is below the 110,000 total, so this check is refused with the not-enough toast.
        check(pay);
        waitToast(str(R.string.payment_not_enough));

        // One more zero is appended to the entered digits, turning 50,000 into 500,000.
        pay.findViewById(R.id.keyboard_key_0).performClick();
        assertEquals("500,000", text(pay, R.id.amount));
        check(pay);
        waitShown(pay, R.id.change_due);
        // Change is the amount given minus the total: 500,000 − 110,000 = 390,000. total_paid
        // shows just the bill.
        assertEquals("110,000", text(pay, R.id.total_paid));
        assertEquals("390,000", text(pay, R.id.change_due));
        closeBill(pay);
        JsonObject record = paid(prKey, "CASH");
        // The sale keeps both the cash handed over and the change returned.
        assertEquals(500000, record.getAsJsonObject("Sale").get("Get_Amount").getAsDouble(), 0);
        assertEquals(390000, record.getAsJsonObject("Sale").get("Return_Amount").getAsDouble(), 0);
    }

    @Test
    public void theOrderSourceIsChosenBeforePaying() throws Exception {
        // These three system variables are set on the server's data before logging in, and they
        // make choosing an order source part of closing the bill.
        JsonObject vars = server.data().getAsJsonObject("systemVar");
        vars.addProperty("Must_Choice_Extra_2", true);
        vars.addProperty("Use_Dm_Extra", true);
        vars.addProperty("Use_Dm_Extra_2_Touch", true);
        long prKey = seedSentOrder();
        CartandPayActivity pay = openPayment().get();
        click(root(pay), "Cash");
        waitShown(pay, R.id.amount);
        check(pay);
        waitShown(pay, R.id.change_due);
        check(pay);
        // Closing now opens a source dialog. Confirming with nothing chosen gives the source_valid
        // toast, and the same dialog is then used to pick Grab.
        Dialog sources = waitDialog();
        waitFor(() -> findText(sources.getWindow().getDecorView(), "Grab") != null);
        sources.findViewById(R.id.mConfirm).performClick();
        waitToast(str(R.string.source_valid));
        click(sources.getWindow().getDecorView(), "Grab");
        sources.findViewById(R.id.mConfirm).performClick();
        launch(nextStarted(pay));
        // The chosen source is stored on the sale as Extra_Id_2 GRAB, alongside the cash payment
        // line.
        assertEquals("GRAB", paid(prKey, "CASH").getAsJsonObject("Sale").get("Extra_Id_2").getAsString());
    }

    @Test
    public void momoChargesTheScannedCodeAndClosesTheBill() throws Exception {
        long prKey = seedSentOrder();
        ActivityController<CartandPayActivity> c = openPayment();
        CartandPayActivity pay = c.get();
        click(root(pay), "MoMo");
        waitShown(pay, R.id.button_scan);
        // Checking before any code is scanned is refused with the method's failure text, with
        // #name filled in as MoMo.
        check(pay);
        waitToast(str(R.string.payment_not_successful_by).replace("#name", "MoMo"));

        pay.findViewById(R.id.button_scan).performClick();
        Intent scan = nextStarted(pay);
        // The screen is paused before the scan result is delivered and resumed after it, the order
        // Android follows when an activity comes back from another one.
        c.pause();
        shadowOf(pay).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "MM-8800-1234"));
        c.resume();
        // The scanned text lands unchanged in the payment code field.
        assertEquals("MM-8800-1234", text(pay, R.id.payment_code));
        check(pay);
        closeBill(pay);
        JsonObject record = paid(prKey, "MOMO");
        JsonObject charge = record.getAsJsonObject("charge");
        assertEquals("MOMO", charge.get("method").getAsString());
        assertEquals(110000, charge.get("amount").getAsDouble(), 0);
        // The server's transaction id for the charge must be copied onto the payment line as
        // Trace_No.
        assertEquals(charge.get("tranId").getAsString(), record.getAsJsonArray("SalePaymentMethod").get(0).getAsJsonObject().get("Trace_No").getAsString());
    }

    /**
     * Pays by a QR wallet card: the screen shows the charge's QR, the customer's wallet pays it, and the check finds it
     * paid, on the QR screen or, after going back, when the card is tapped again on the method list.
     */
    private void payByQr(String card, String method, boolean tappedAgain) throws Exception {
        long prKey = seedSentOrder();
        CartandPayActivity pay = openPayment().get();
        click(root(pay), card);
        // The QR is only ready once the image view exists and holds a drawable; qrText would fail
        // on an empty view.
        waitFor(() -> pay.findViewById(R.id.qr_code) != null && ((ImageView) pay.findViewById(R.id.qr_code)).getDrawable() != null);
        // The decoded text is what the wallet call later sends, which ties the payment to the
        // charge shown on screen.
        String qr = qrText((ImageView) pay.findViewById(R.id.qr_code));
        // Before the wallet pays, the check finds the charge unpaid and shows the failure toast
        // with the card's name.
        check(pay);
        waitToast(str(R.string.payment_not_successful_by).replace("#name", card));

        if (tappedAgain) {
            // Home leaves the QR view for the method list, and the card's entry reappearing shows
            // that the list is back.
            shadowOf(pay).clickMenuItem(android.R.id.home);
            waitFor(() -> findText(root(pay), card) != null);
        }
        // The wallet payment is made straight over HTTP to the test server with the URL-encoded QR
        // text, outside the app; only a 200 reply lets the test go on.
        HttpURLConnection wallet = (HttpURLConnection) new URL(server.url() + "/WalletPay?qr=" + URLEncoder.encode(qr, "UTF-8")).openConnection();
        assertEquals(200, wallet.getResponseCode());
        // Either tapping the card again on the list or checking on the QR screen must find the
        // charge paid and reach the summary.
        if (tappedAgain) {
            click(root(pay), card);
        } else {
            check(pay);
        }
        closeBill(pay);
        JsonObject record = paid(prKey, method);
        JsonObject charge = record.getAsJsonObject("charge");
        assertEquals(method, charge.get("method").getAsString());
        assertEquals(110000, charge.get("amount").getAsDouble(), 0);
        // A wallet pays the exact total, so no change is recorded.
        assertEquals(0, record.getAsJsonObject("Sale").get("Return_Amount").getAsDouble(), 0);
    }

    @Test
    public void mocaShowsTheQrOfTheChargeThenFindsItPaid() throws Exception {
        payByQr("Moca", "MOCA", false);
    }

    @Test
    public void momoQrAioShowsTheQrOfTheChargeThenFindsItPaid() throws Exception {
        payByQr("MoMo QR", "MOMO_QR_AIO", false);
    }

    @Test
    public void momoQrFoundPaidFromTheMethodListClosesTheBillWithItsLine() throws Exception {
        payByQr("MoMo QR", "MOMO_QR_AIO", true);
    }

    @Test
    public void trustPayChargesTheNfcCardWithItsOtp() throws Exception {
        // NFC is reported as an available system feature before the payment screen is opened.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        long prKey = seedSentOrder();
        CartandPayActivity pay = openPayment().get();
        click(root(pay), "TrustPay");
        waitShown(pay, R.id.button_scan);
        pay.findViewById(R.id.button_scan).performClick();
        ActivityController<NfcTagViewerActivity> nfc = Robolectric.buildActivity(NfcTagViewerActivity.class, nextStarted(pay)).setup();
        // One NDEF text record carries the card number and is delivered to the running viewer as a
        // discovered-NDEF intent. The viewer must then finish and hand the number back to the
        // payment screen.
        NdefMessage card = new NdefMessage(NdefRecord.createTextRecord("en", "9704-0000-1111"));
        nfc.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{card}));
        assertTrue(nfc.get().isFinishing());
        waitFor(() -> "9704-0000-1111".equals(text(pay, R.id.payment_code)));

        check(pay);
        // The first check, made without an OTP, is refused with the token toast and reveals the
        // token field. The second check, with 246810 entered, charges the card.
        waitToast(str(R.string.requied_input_token));
        assertTrue(pay.findViewById(R.id.layout_token_code).isShown());
        ((EditText) pay.findViewById(R.id.token_code)).setText("246810");
        check(pay);
        closeBill(pay);
        JsonObject charge = paid(prKey, "TRUSTPAY").getAsJsonObject("charge");
        // Beyond the shared payment assertions, the charge must be marked PAID for 110,000.
        assertEquals("PAID", charge.get("status").getAsString());
        assertEquals(110000, charge.get("amount").getAsDouble(), 0);
    }

    @Test
    public void vietQrShowsTheTransferCodeForTheTotal() throws Exception {
        seedSentOrder();
        TableDetailActivity detail = openCart();
        // The thanh_toan menu item on the cart opens a transfer dialog rather than the payment
        // screen.
        shadowOf(detail).clickMenuItem(R.id.thanh_toan);
        Dialog d = waitDialog();
        // The main looper clock is moved ahead 150 ms so that work posted with a delay runs before
        // the QR drawable is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        waitFor(() -> ((ImageView) d.findViewById(R.id.mQR)).getDrawable() != null);
        // The dialog shows the total with separators and the đ sign. The QR text carries the same
        // amount as plain digits, 110000, together with the account number.
        assertEquals("110,000 đ", ((TextView) d.findViewById(R.id.mTotal)).getText().toString());
        assertEquals("970436", ((TextView) d.findViewById(R.id.mNganHang)).getText().toString());
        assertEquals("0011001234567", ((TextView) d.findViewById(R.id.mSoTaiKhoan)).getText().toString());
        String qr = qrText((ImageView) d.findViewById(R.id.mQR));
        assertTrue(qr, qr.contains("0011001234567") && qr.contains("110000"));
    }

    /** Opens the take-away table, adds a coffee (22,000 take-away) and shows the cart. */
    private TableDetailActivity takeAwayCoffee(TableListActivity tables) {
        TableDetailActivity detail = openTable(tables, "TakeAway");
        waitFor(() -> findText(root(detail), "Coffee") != null);
        click(root(detail), "Coffee");
        detail.findViewById(R.id.layout_cart).performClick();
        // The quick-pay button text appearing shows that the take-away cart is open.
        waitFor(() -> findText(root(detail), str(R.string.thanhtoannhanh)) != null);
        return detail;
    }

    /**
     * Like paid, but for the 22,000 take-away sale stored on table TA.
     */
    private void paidTakeAway(long prKey) {
        JsonObject record = server.record(prKey);
        assertEquals(false, record.get("open").getAsBoolean());
        assertEquals("TA", record.getAsJsonObject("Sale").get("Dinner_Table_Id").getAsString());
        JsonObject payment = record.getAsJsonArray("SalePaymentMethod").get(0).getAsJsonObject();
        assertEquals("CASH", payment.get("Payment_Method_Id").getAsString());
        assertEquals(22000, payment.get("Amount").getAsDouble(), 0);
    }

    @Test
    public void takeAwayIsPaidInCashAtOnceOrThroughThePaymentScreen() throws Exception {
        // This preference turns the take-away tile on before login.
        pref.putBoolean("KEY_UI_TA", true);
        TableDetailActivity detail = takeAwayCoffee(startAndLogin());
        // Quick pay settles in cash at once and returns to the table list without the payment
        // screen. It is the first sale stored in this test, so its key is 1.
        click(root(detail), str(R.string.thanhtoannhanh));
        TableListActivity tables = launch(nextStarted(detail));
        paidTakeAway(1);

        waitFor(() -> findText(root(tables), "TakeAway") != null);
        // A second coffee on the same tile goes through the total and the payment screen, and its
        // sale is stored with key 2.
        TableDetailActivity again = takeAwayCoffee(tables);
        again.findViewById(R.id.cart_price).performClick();
        CartandPayActivity pay = launch(nextStarted(again));
        waitFor(() -> findText(root(pay), "Cash") != null);
        // No card is saved in this test, and MoMo is not offered.
        assertNull(findText(root(pay), "MoMo"));
        click(root(pay), "Cash");
        waitShown(pay, R.id.amount);
        check(pay);
        waitShown(pay, R.id.change_due);
        check(pay);
        launch(nextStarted(pay));
        paidTakeAway(2);
    }

    private static Dialog waitDialog() {
        // Progress dialogs are skipped so that a loading spinner is not taken for the dialog under
        // test.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    /** The text of the QR code the view shows, read as a phone camera would. */
    private static String qrText(ImageView view) throws Exception {
        // The drawable must be a BitmapDrawable, or the cast throws.
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        // Pixels are copied into one ARGB array, row by row with a stride equal to the width,
        // which is the layout RGBLuminanceSource reads.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // The hybrid binarizer turns luminance into black and white for the reader. If no QR is
        // found, decode throws and the test fails.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }
}
