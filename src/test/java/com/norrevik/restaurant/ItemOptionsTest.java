package com.norrevik.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.activities.TableDetailActivity;
import com.norrevik.restaurant.model.DmSaleDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemOptionsTest extends AppTestBase {

    @Test
    public void subItemOfAParentItem() {
        TableDetailActivity detail = openTable(startAndLogin(), "Table 1");
        tile(detail, "Noodles").performClick();
        choosePopup("Large noodles");
        waitFor(() -> detail.getmPendingDetails().size() == 1);
        assertLines(detail, "NOOD_L 55000 1");
        assertEquals("55,000", cartPrice(detail));
    }

    @Test
    public void customiseAnItemWithPricedOptions() {
        TableDetailActivity detail = openTable(startAndLogin(), "Table 1");
        tile(detail, "Burger").performClick();
        View dialog = dialogView();
        click(dialog, "Bacon");
        click(dialog, "Cheese");
        waitFor(() -> "1".equals(text(findText(dialog, "Bacon"), R.id.quantity)));
        dialog.findViewById(R.id.page_header_more).performClick();
        waitFor(() -> detail.getmPendingDetails().size() == 3);
        assertLines(detail, "BURG 70000 1", "BACON 12000 1", "CHEESE 10000 1");
        assertEquals("92,000", cartPrice(detail));
    }

    // ------------------------------------------------------------------ helpers

    /** The grid tile showing that name, scrolled into view. */
    private static View tile(TableDetailActivity detail, String name) {
        RecyclerView grid = detail.findViewById(R.id.listRecyle);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            TextView found = findText(grid, name);
            if (found != null) {
                View v = found;
                while (v.getParent() != grid) {
                    v = (View) v.getParent();
                }
                return v;
            }
            grid.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no tile " + name);
    }

    /** Chooses an entry of the open popup menu, as a finger would. */
    private static void choosePopup(String title) {
        shadowOf(Looper.getMainLooper()).idle();
        List<View> roots = rootViews();
        for (int r = roots.size() - 1; r >= 0; r--) {
            ListView list = findList(roots.get(r));
            if (list == null) {
                continue;
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                if (findText(list.getChildAt(i), title) != null) {
                    list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no popup entry " + title);
    }

    @SuppressWarnings("unchecked")
    private static List<View> rootViews() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            return new ArrayList<>((List<View>) ReflectionHelpers.getField(global, "mViews"));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static ListView findList(View v) {
        if (v instanceof ListView && v.isShown()) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The content of the dialog on top. */
    private static View dialogView() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        return d.getWindow().getDecorView();
    }

    /** The text of the view with that id in the tile or row around the label. */
    private static String text(View label, int id) {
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
        List<String> lines = new ArrayList<>();
        for (DmSaleDetail d : detail.getmPendingDetails()) {
            lines.add(d.getItem_Id() + " " + Math.round(d.getItemPrice()) + " " + fmt(d.getQuantity()));
        }
        assertEquals(String.join("\n", expected), String.join("\n", lines));
    }

    private static String fmt(double q) {
        return q == Math.rint(q) ? String.valueOf((long) q) : String.valueOf(q);
    }
}
