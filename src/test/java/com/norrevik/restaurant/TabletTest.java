package com.norrevik.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norrevik.restaurant.activities.TableListActivity;
import com.norrevik.restaurant.activities.tablet.TableDetailTabletActivity;
import com.norrevik.restaurant.activities.tablet.TableListTabletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The jobs on a tablet-size landscape screen, through the tablet screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TabletTest extends AppTestBase {

    @Test
    public void tableListOpensATableOnTheTabletOrderScreen() {
        TableListActivity tables = startAndLogin();
        assertTrue(App.getInstance().isTablet());
        assertTrue(tables instanceof TableListTabletActivity);
        TableDetailTabletActivity detail = openTable(tables, "Table 1");
        assertNotNull(detail);
    }
}
