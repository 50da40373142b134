/*
 * Tablet table list that adds nothing to TableListActivity; its two-argument onCreate only
 * delegates to the parent.
 */
package com.norrevik.restaurant.activities.tablet;

import android.os.Bundle;
import android.os.PersistableBundle;

import com.norrevik.restaurant.activities.TableListActivity;

public class TableListTabletActivity extends TableListActivity {
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }
}
