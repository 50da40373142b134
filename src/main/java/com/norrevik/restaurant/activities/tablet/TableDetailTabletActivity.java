/*
 * Tablet order screen for a single table. It reads the table, the sale response, an optional HV
 * sale list and an order flag from the launching intent. If a required extra is missing it closes
 * at once; otherwise it shows an OrderTaTabletFragment built from those extras in content. The
 * system back press does nothing on this screen.
 */
package com.norrevik.restaurant.activities.tablet;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.fragment.tablet.OrderTaTabletFragment;
import com.norrevik.restaurant.model.DmHvSaleList;
import com.norrevik.restaurant.model.DmSale;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.paser.GetSaleResponseParser;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.Utilities;

public class TableDetailTabletActivity extends BaseActivity {
    private Toolbar toolbar;
    private ProgressDialog dialog;
    private DmTable mDmTable;
    private OrderTaTabletFragment mOrderTabetFragment;
    private DmSale mSaleInfo;
    private DmHvSaleList responseHv;
    private GetSaleResponseParser mSaleResponse;
    private boolean is_nhando_order = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getItemLayout());
        // Runs after setContentView. The return keeps the rest of onCreate from running once
        // finish has been requested.
        if (!checkTable()) {
            finish();
            return;
        }
        config.putString("", "FRAGMENT_ORDER");
        initData();
        findViewId();
        disPlayOrderInTable();
        Log.i(TAG, "onCREATE===============" + System.currentTimeMillis());
    }

    /**
     * Required: KEY_CURENT_TABLE, and KEY_SALE_INFO holding a non-null sale. KEY_SALE_ORDERHV may
     * be null, and IS_KEY_ORDER_NHANDO defaults to false. mSaleInfo is set only when every check
     * passes.
     */
    private boolean checkTable() {
        mDmTable = (DmTable) getIntent().getSerializableExtra("KEY_CURENT_TABLE");
        if (null == mDmTable) {
            return false;
        }
        mSaleResponse = (GetSaleResponseParser) getIntent().getSerializableExtra("KEY_SALE_INFO");
        if (null == mSaleResponse) {
            return false;
        }
        responseHv = (DmHvSaleList) getIntent().getSerializableExtra("KEY_SALE_ORDERHV");
        is_nhando_order = getIntent().getBooleanExtra("IS_KEY_ORDER_NHANDO", false);
        if (mSaleResponse.getSale() == null) {
            return false;
        }
        mSaleInfo = mSaleResponse.getSale();
        return true;
    }

    protected int getItemLayout() {
        return R.layout.activity_fragment;
    }

    private void findViewId() {

    }

    private void initData() {
    }

    public void disPlayOrderInTable() {
        // The fragment is created once; later calls reuse the same instance and run the
        // transaction again.
        if (mOrderTabetFragment == null) {
            mOrderTabetFragment = OrderTaTabletFragment.newInstance(mDmTable, mSaleResponse, is_nhando_order, responseHv);
        }
        executeFragmentTransaction(mOrderTabetFragment, R.id.content, false, false);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    public Boolean checkTableIsTA() {
        // Returns the table's Boolean type as it stands, without any null handling.
        return mDmTable.getType();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utilities.showBadge(0);
        // Zero resources for both animations turn off the screen transition on resume.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
