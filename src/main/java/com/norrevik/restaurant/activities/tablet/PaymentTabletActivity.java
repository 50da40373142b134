/*
 * Tablet payment screen built on CartandPayActivity. At creation it puts a CartTabletFragment in
 * content2. When the base class calls displayPayment, it adds a payment-method fragment in content
 * for the cart's pay amount. The toolbar shows the cart quantity, a table-specific title and the
 * price pushed in through setCartPrice. The up arrow asks for confirmation before finishing.
 * lockCart, unLockCart and refreshCart pass through to the cart fragment when it exists.
 */
package com.norrevik.restaurant.activities.tablet;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.norrevik.restaurant.GA;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.CartandPayActivity;
import com.norrevik.restaurant.dialog.DialogYesNoV2;
import com.norrevik.restaurant.fragment.tablet.CartTabletFragment;
import com.norrevik.restaurant.fragment.tablet.PaymentTabletMetholdFragment;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;

public class PaymentTabletActivity extends CartandPayActivity {
    private TextView mQuantity;
    private TextView mCartLabel;
    private TextView mCartPrice;
    private ProgressDialog dialog;
    private PaymentTabletMetholdFragment mPaymentFragment;
    private CartTabletFragment mCartFragment;
    private View mIConPrinter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content view is set, so both window settings
        // come ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because it reads views from the layout and the inherited
        // mCartBussiness and dmTable fields.
        setupToolbar();
        displayCartTabletFragment();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            // getSupportActionBar can return null; the exception is caught and logged so the
            // screen still opens without an up arrow.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mQuantity = findViewById(R.id.cart_quantity);
        mCartLabel = findViewById(R.id.cart_total_label);
        mCartPrice = findViewById(R.id.cart_price);

        try {
            // Shows 0 when no cart business object exists. Any failure while reading the quantity
            // is logged and leaves the text unchanged.
            if (mCartBussiness != null) {
                mQuantity.setText("" + mCartBussiness.getTotalQuantity());
            } else {
                mQuantity.setText("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != dmTable) {
            // The #table token in the resource string becomes the table name, or is removed when
            // the name is null. With no dmTable the label keeps its layout text.
            String cartTitle = getResources().getString(R.string.gio_hang2);
            if (dmTable.getTableName() != null) {
                cartTitle = cartTitle.replace("#table", dmTable.getTableName());
            } else {
                cartTitle = cartTitle.replace("#table", "");
            }
            mCartLabel.setText(cartTitle);
        }


        mIConPrinter = findViewById(R.id.icon_printer);
        // The icon starts hidden, so its popup menu opens only after the icon is made visible.
        mIConPrinter.setVisibility(View.GONE);
        mIConPrinter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopMoreAction();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The up arrow only opens the confirmation dialog; the activity finishes only if
                // the user confirms. The result still comes from the superclass.
                dialogCheckPressBack();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void dialogCheckPressBack() {
        // Confirming finishes this activity. Cancelling leaves the user on the payment screen with
        // nothing changed.
        DialogYesNoV2 dialog = DialogYesNoV2.newInstance(this, getString(R.string.thongbao),
                getString(R.string.msg_quaylai_khi_chua_thanh_toan_xong),
                new DialogYesNoV2.OnDialogClickListener() {
                    @Override
                    public void isOk() {
                        PaymentTabletActivity.this.finish();
                    }

                    @Override
                    public void isCancel() {

                    }
                });
        dialog.setNameButtonYes(R.string.btn_xacnhan);
        dialog.setNameButtonNo(R.string.btn_quaylai);
        dialog.show();
    }

    @Override
    protected void displayPayment() {
        // The cart's pay amount is passed as both arguments, so the payment-method fragment starts
        // with the same value for each.
        double total = mCartBussiness.getPayAmount();
        Log.d(TAG, "TOTAL " + total);

        mPaymentFragment = PaymentTabletMetholdFragment.newInstance(total, total);
        executeFragmentTransaction(mPaymentFragment, R.id.content, false, false);
    }

    private void displayCartTabletFragment() {
        mCartFragment = CartTabletFragment.newInstance();
        executeFragmentTransaction(mCartFragment, R.id.content2, false, false);
    }

    @Override
    protected int getItemLayoutContent() {
        return R.layout.activity_payment_tablet;
    }

    @Override
    public void setCartPrice(String price) {
        mCartPrice.setText(price);
    }


    private void showPopMoreAction() {
        PopupMenu popupMenu = new PopupMenu(this, mIConPrinter, 8388615);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.payment_print, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.payment:
                        // Payment requires the current user's payment permission. Without it, an
                        // analytics exception event is sent and an error toast is shown. With it,
                        // preparePayment runs before checkShift.
                        if (mGlobalVariable.getCurrentUser(PaymentTabletActivity.this).getPermissionPayment()) {

                            preparePayment();
                            checkShift();
                        } else {
                            Utilities.countlyEvent(GA.EXCEPTION, "PAYMENT", "PAYMENT", "NO_PERMISSION", "");
                            ToastUtil.makeText(PaymentTabletActivity.this, getString(R.string.err_per_payment));
                        }
                        break;
                    case R.id.pre_calculate:
                        // The pre-calculation print needs the sale-temp permission. Take-away
                        // tables, as reported by checkTableIsTA, go through setSale4 and all
                        // others through setSale2.
                        if (mGlobalVariable.getCurrentUser(PaymentTabletActivity.this).getPermissionSaleTemp()) {
                            prepareCacluateTemp();
                            if (checkTableIsTA()) {
                                setSale4(2, "", "", -1);//Print trước khi thanh toán
                            } else {
                                setSale2(2, "", "", -1);//Print trước khi thanh toán
                            }
                        } else {
                            Utilities.countlyEvent(GA.EXCEPTION, "ORDER", "IN_TAM_TINH", "NO_PERMISSION", "");
                            ToastUtil.makeText(PaymentTabletActivity.this, getString(R.string.err_per_precal));
                        }
                        break;
                }
                // Returning false reports the click as not consumed, even after an action has run.
                return false;
            }
        });
        popupMenu.show();
    }

    @Override
    public void lockCart() {
        // Does nothing when the cart fragment has not been created yet.
        if (mCartFragment != null) {
            Log.i(TAG, "LOCK CART==========");
            mCartFragment.lockCart();
        }
    }

    /** The cart panel draws its footer and the amount due again (the service charge answered late). */
    public void refreshCart() {
        if (mCartFragment != null) {
            mCartFragment.refresh();
        }
    }

    @Override
    public void unLockCart() {
        // Same null guard as lockCart, so unlocking before the cart fragment exists is a no-op.
        if (mCartFragment != null) {
            Log.i(TAG, "LOCK CART==========");
            mCartFragment.unLockCart();
        }
    }

}
