package com.norrevik.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.norrevik.restaurant.activities.TableListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaffSessionTest extends AppTestBase {

    @Test
    public void loginOpensAShiftAndTheTableList() {
        TableListActivity tables = startAndLogin();
        assertEquals("admin", App.getInstance().getmGlobalVariable().getCurrentUser(tables).getLoginName());
        assertEquals(1.0, App.getInstance().getmGlobalVariable().getShiftID(), 0);
        assertNotNull(findText(tables.getWindow().getDecorView(), "Table 2"));
    }
}
