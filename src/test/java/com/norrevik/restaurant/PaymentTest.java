package com.norrevik.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.norrevik.restaurant.activities.CartandPayActivity;
import com.norrevik.restaurant.activities.TableDetailActivity;
import com.norrevik.restaurant.activities.TableListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends AppTestBase {

    /** Sends Table 1 an order of two coffees and a soup (110000) through the server's own save call. */
    private void seedSentOrder() throws Exception {
        String body = "{\"Sale\":{\"Pr_Key\":0,\"RowState\":1,\"Dinner_Table_Id\":\"T1\",\"Area_Id\":\"A1\",\"User_Id\":\"admin\","
                + "\"Is_Pay_Qr4\":1,\"Pr_Key_Ht_Folio\":\"00000000-0000-0000-0000-000000000000\"},"
                + "\"SaleDetail\":[{\"Item_Id\":\"CF01\",\"itemName\":\"Coffee\",\"Quantity\":2,\"ItemPrice\":25000,\"Price_Sale\":25000,\"Amount\":50000,\"RowState\":1,\"Number\":1},"
                + "{\"Item_Id\":\"PHO1\",\"itemName\":\"Beef noodle soup\",\"Quantity\":1,\"ItemPrice\":60000,\"Price_Sale\":60000,\"Amount\":60000,\"RowState\":1,\"Number\":1}],"
                + "\"tbc\":\"T1\",\"ssa\":0,\"number\":-1}";
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/SetSales2").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    private TableDetailActivity openSentTable() throws Exception {
        seedSentOrder();
        TableListActivity tables = startAndLogin();
        TableDetailActivity detail = openTable(tables, "Table 1");
        detail.findViewById(R.id.layout_cart).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return detail;
    }

    @Test
    public void probe() throws Exception {
        TableDetailActivity detail = openSentTable();
        dump(detail.getWindow().getDecorView(), "");
    }

    static void dump(View v, String ind) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? safeName(v) : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + t + (v.isShown() ? "" : " (hidden)"));
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
            }
        }
    }

    static String safeName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "#" + v.getId();
        }
    }
}
