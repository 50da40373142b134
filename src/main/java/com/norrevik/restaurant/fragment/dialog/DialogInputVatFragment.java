/*
 * Shows a form for the VAT invoice details of the current sale, pre-filled from the cart's sale
 * info, and writes the edited values back when OK is pressed. The cart and the callback come from
 * newInstance; views are bound in onCreateView; onActivityCreated then wires the buttons and fills
 * the fields, so it relies on the views already being bound. On OK, saveInfo checks four required
 * fields, copies every field and the payment-method code into the sale info, fires the callback
 * and closes.
 */
package com.norrevik.restaurant.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.bussiness.CartBussiness;
import com.norrevik.restaurant.bussiness.CheckOffItemBussiness;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.model.DmSaleDetail;

import java.util.ArrayList;

public class DialogInputVatFragment extends BaseDialogFragment {

    protected final String TAG = getClass().getSimpleName();
    private GlobalVariable mGlobalVariable;


    protected CartBussiness mCartBussiness;
    private CheckOffItemBussiness mCheckOffItemBussiness;

    private TextView mTitle;

    private OnSaveSaleDetail mOnSaveSaleDetail;

    private RadioGroup group;
    private RadioButton cash,bank, other ;

    private ImageView mClose;
    private EditText mEmail, mSoHoaDon,
            mMaThue, mNote, mName, mNameCompany, mAddress;

    private Button ok;

    private DmSaleDetail mDmSaleDetail;
    private LinearLayout mContenttSub;
    private View mViewSubFood;
    private ArrayList<DmSaleDetail> mListEatWith = new ArrayList<>();
    private LayoutInflater inflater;

    /**
     * The layout inflater is fetched here and kept in a field; initTheme runs before any view is
     * built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTheme();
        mGlobalVariable = App.getInstance().getmGlobalVariable();
        inflater = (LayoutInflater) mActivity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The layout resource comes from the protected getItemLayout, so a subclass can swap the
     * layout as long as it keeps the same view ids.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getItemLayout(), null);
        mClose = (ImageView) rootView.findViewById(R.id.page_header_close);
        mTitle = (TextView) rootView.findViewById(R.id.page_header_text);

        mEmail = (EditText) rootView.findViewById(R.id.mEmail);
        mSoHoaDon = (EditText) rootView.findViewById(R.id.mSoHoaDon);

        mName = (EditText) rootView.findViewById(R.id.mName);
        mNameCompany = (EditText) rootView.findViewById(R.id.mNameCompany);

        mAddress = (EditText) rootView.findViewById(R.id.mAddress);
        mMaThue = (EditText) rootView.findViewById(R.id.mMaThue);
        mNote = (EditText) rootView.findViewById(R.id.mNote);

        group = (RadioGroup) rootView.findViewById(R.id.group);
        cash = (RadioButton) rootView.findViewById(R.id.cash);
        bank = (RadioButton) rootView.findViewById(R.id.bank);
        other = (RadioButton) rootView.findViewById(R.id.other);

        ok = (Button) rootView.findViewById(R.id.ok);

        return rootView;
    }

    /**
     * This runs after onCreateView, so the views used by initClick and initDataView are already
     * bound here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initClick();
        initDataView();
    }

    private void initClick() {
        mClose.setOnClickListener(view -> dismiss());
        ok.setOnClickListener(view ->saveInfo());
    }

    /**
     * With no cart the dialog just closes without saving. Name, company name, tax code and address
     * are required and are checked in that order; the first empty one shows a toast and keeps the
     * dialog open. The other three text fields may be left empty.
     */
    private void saveInfo() {
        if (mCartBussiness == null) {
            dismiss();
            return;
        }
        if (TextUtils.isEmpty(mName.getText().toString())){
            Toast.makeText(mActivity, getString(R.string.name_valid), Toast.LENGTH_SHORT).show();
           return;
        };
        if (TextUtils.isEmpty(mNameCompany.getText().toString())){
            Toast.makeText(mActivity, getString(R.string.name_company_valid), Toast.LENGTH_SHORT).show();
            return;
        };
        if (TextUtils.isEmpty(mMaThue.getText().toString())){
            Toast.makeText(mActivity, getString(R.string.tax_valid), Toast.LENGTH_SHORT).show();
            return;
        };
        if (TextUtils.isEmpty(mAddress.getText().toString())){
            Toast.makeText(mActivity, getString(R.string.address_valid), Toast.LENGTH_SHORT).show();
            return;
        };

        // Maps the checked radio button to a code, e.g. bank checked gives "02". If no button is
        // checked the code stays an empty string.
        String vat_Payment_Method = "";
        switch (group.getCheckedRadioButtonId()) {
            case R.id.cash:
                vat_Payment_Method = "01";
                break;
            case R.id.bank:
                vat_Payment_Method = "02";
                break;
            case R.id.other:
                vat_Payment_Method = "03";
                break;
        }

        // Nothing is written until every check has passed, so a failed check leaves the sale info
        // as it was.
        mCartBussiness.getSaleInfo().setVat_Sign(mEmail.getText().toString());
        mCartBussiness.getSaleInfo().setVat_Tran_No(mSoHoaDon.getText().toString());

        mCartBussiness.getSaleInfo().setVat_Customer_Name(mName.getText().toString());
        mCartBussiness.getSaleInfo().setVat_Tax_Code(mMaThue.getText().toString());
        mCartBussiness.getSaleInfo().setVat_Customer_Address(mAddress.getText().toString());

        mCartBussiness.getSaleInfo().setVat_Content( mNote.getText().toString());
        mCartBussiness.getSaleInfo().setVat_Company_Name(mNameCompany.getText().toString());

        mCartBussiness.getSaleInfo().setVat_Payment_Method(vat_Payment_Method);

        // The callback runs after all fields are written, so the listener sees the updated sale
        // info.
        if (mOnSaveSaleDetail != null) {
            mOnSaveSaleDetail.onSaveSaleDetail();
        }
        dismiss();
    }

    /**
     * Fills only the fields whose stored value is non-empty, so empty values leave the layout's
     * defaults in place. Without a cart or sale info the form stays blank.
     */
    private void initDataView() {
        if (mCartBussiness == null || mCartBussiness.getSaleInfo() == null ) return;

        if (!TextUtils.isEmpty(mCartBussiness.getSaleInfo().getVat_Sign())){
            mEmail.setText(mCartBussiness.getSaleInfo().getVat_Sign());
        }

        if (!TextUtils.isEmpty(mCartBussiness.getSaleInfo().getVat_Tran_No())){
            mSoHoaDon.setText(mCartBussiness.getSaleInfo().getVat_Tran_No());
        }

        if (!TextUtils.isEmpty(mCartBussiness.getSaleInfo().getVat_Customer_Name())){
            mName.setText(mCartBussiness.getSaleInfo().getVat_Customer_Name());
        }

        if (!TextUtils.isEmpty(mCartBussiness.getSaleInfo().getVat_Tax_Code())){
            mMaThue.setText(mCartBussiness.getSaleInfo().getVat_Tax_Code());
        }

        if (!TextUtils.isEmpty(mCartBussiness.getSaleInfo().getVat_Customer_Address())){
            mAddress.setText(mCartBussiness.getSaleInfo().getVat_Customer_Address());
        }

        if (!TextUtils.isEmpty(mCartBussiness.getSaleInfo().getVat_Content())){
            mNote.setText(mCartBussiness.getSaleInfo().getVat_Content());
        }

        if (!TextUtils.isEmpty(mCartBussiness.getSaleInfo().getVat_Company_Name())){
            mNameCompany.setText(mCartBussiness.getSaleInfo().getVat_Company_Name());
        }

        // Uses the same codes that saveInfo writes, so a saved choice comes back checked. Any
        // other non-null code, including an empty one, falls back to cash, so a button is checked
        // in each of those cases.
        switch (mCartBussiness.getSaleInfo().getVat_Payment_Method()) {
            case "01":
                cash.setChecked(true);
                break;
            case "02":
                bank.setChecked(true);
                break;
            case "03":
                other.setChecked(true);
                break;
            default:
                cash.setChecked(true);
                break;
        }
    }


    /**
     * Assigns the cart and callback straight to fields. A null cart makes OK close the dialog
     * without saving, and a null callback is skipped.
     */
    public static DialogInputVatFragment newInstance(CartBussiness bussiness, OnSaveSaleDetail callback) {
        DialogInputVatFragment fragment = new DialogInputVatFragment();
        fragment.mCartBussiness = bussiness;
        fragment.mOnSaveSaleDetail = callback;
        return fragment;
    }

    protected int getItemLayout() {
        return R.layout.popup_input_vat;
    }

    /**
     * Called once the sale info has been updated, just before the dialog closes.
     */
    public interface OnSaveSaleDetail {
        void onSaveSaleDetail();
    }
}
