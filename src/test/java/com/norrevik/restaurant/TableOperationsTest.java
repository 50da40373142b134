package com.norrevik.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.norrevik.restaurant.activities.TableDetailActivity;
import com.norrevik.restaurant.activities.TableListActivity;
import com.norrevik.restaurant.fragment.dialog.DialogMoveTableFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Table operations on a phone: move, merge, split into another bill, split and move. */
@RunWith(RobolectricTestRunner.class)
public class TableOperationsTest extends AppTestBase {

    /** Saves an order with these sent lines (item id, quantity) at the table, as another device would. */
    private void seedSale(String table, String area, String... items) throws Exception {
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < items.length; i += 2) {
            lines.append(i == 0 ? "" : ",").append("{\"Pr_Key\":0,\"Item_Id\":\"").append(items[i])
                    .append("\",\"Description\":\"").append(items[i]).append("\",\"Quantity\":").append(items[i + 1])
                    .append(",\"ItemPrice\":10000,\"Number\":1,\"RowState\":1,\"Package_Id\":\"\",\"membership_id\":\"\"}");
        }
        String body = "{\"Sale\":{\"Pr_Key\":0,\"RowState\":1,\"Dinner_Table_Id\":\"" + table + "\",\"Area_Id\":\"" + area
                + "\",\"User_Id\":\"bob\",\"IsMove\":false,\"Is_Temp\":0,\"Is_Pay_Qr4\":1,"
                + "\"Pr_Key_Ht_Folio\":\"00000000-0000-0000-0000-000000000000\"},"
                + "\"SaleDetail\":[" + lines + "],\"tbc\":\"" + table + "\",\"ssa\":0,\"number\":1}";
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/SetSales2").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    private static <T extends Fragment> T shown(TableDetailActivity detail, Class<T> type) {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    @Test
    public void moveTableTakesTheSaleToTheNewTable() throws Exception {
        seedSale("T1", "A1", "CF01", "2");
        TableListActivity tables = startAndLogin();
        TableDetailActivity detail = openTable(tables, "Table 1");
        shadowOf(detail).clickMenuItem(R.id.move_table);
        DialogMoveTableFragment move = shown(detail, DialogMoveTableFragment.class);
        View root = move.getView();
        waitFor(() -> findText(root, "Terrace 4") != null);
        click(root, "Terrace 4");
        root.findViewById(R.id.page_header_more).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.norrevik.restaurant.dialog.DialogYesNo);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.yes_no_btn_yes).performClick();
        TableListActivity after = launch(nextStarted(detail));
        waitFor(() -> findText(after.getWindow().getDecorView(), "Terrace 4") != null);
    }
}
