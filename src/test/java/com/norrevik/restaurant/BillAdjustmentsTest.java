package com.norrevik.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.norrevik.restaurant.activities.TableDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillAdjustmentsTest extends AppTestBase {

    @Test
    public void explore() {
        TableDetailActivity detail = openTable(startAndLogin(), "Table 1");
        View root = detail.getWindow().getDecorView();
        waitFor(() -> findText(detail.getWindow().getDecorView(), "Coffee") != null);
        click(detail.getWindow().getDecorView(), "Coffee");
        waitFor(() -> detail.getmCartBussiness().cartCount() == 1);
        click(detail.getWindow().getDecorView(), "Beef noodle soup");
        waitFor(() -> detail.getmCartBussiness().cartCount() == 2);
        detail.findViewById(R.id.layout_cart).performClick();
        waitFor(() -> detail.findViewById(R.id.amount_subtotal_label) != null);
        System.out.println("SUBTOTAL " + ((TextView) detail.findViewById(R.id.amount_subtotal_label)).getText());
        System.out.println("PRICE " + ((TextView) detail.findViewById(R.id.cart_price)).getText());
    }
}
