package com.norrevik.restaurant.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.util.Log;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Waits for an NFC tag (card) while in front and sends its value back on the broadcast named by
 * the extra KEY_SUBJECT (ACTION_DISCOVERY_NFC_TAG), in the extra KEY_SUBJECT; then closes. The value
 * is the text of the tag's first NDEF record, or the tag id in hex when the tag holds no NDEF
 * message.
 */
public class NfcTagViewerActivity extends BaseActivity {
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    private String mSubject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_tag_viewer);
        mSubject = getIntent().getStringExtra("KEY_SUBJECT");
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter == null) {
            Log.i(TAG, "No NFC on this device");
            finish();
            return;
        }
        mPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_MUTABLE);
        resolveIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        resolveIntent(intent);
    }

    private void resolveIntent(Intent intent) {
        String action = intent.getAction();
        if (!NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                && !NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                && !NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            return;
        }
        String value = null;
        Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (rawMsgs != null && rawMsgs.length > 0) {
            NdefRecord[] records = ((NdefMessage) rawMsgs[0]).getRecords();
            if (records.length > 0) {
                value = readRecord(records[0]);
            }
        }
        if (value == null) {
            byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
            if (id != null) {
                value = toHex(id);
            }
        }
        Log.i(TAG, "NFC tag discovered");
        Intent broad = new Intent(mSubject);
        // The payment screens register their receiver as not exported: the broadcast must name
        // this app's package to reach it.
        broad.setPackage(getPackageName());
        broad.putExtra("KEY_SUBJECT", value);
        sendBroadcast(broad);
        finish();
    }

    /**
     * A well-known text record gives its text (status byte: bit 7 = UTF-16, bits 0-5 = length of
     * the language code); any other record gives its payload as UTF-8.
     */
    private String readRecord(NdefRecord record) {
        byte[] payload = record.getPayload();
        if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN
                && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT) && payload.length > 0) {
            Charset charset = Charset.forName((payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16");
            int languageLength = payload[0] & 0x3F;
            return new String(payload, 1 + languageLength, payload.length - 1 - languageLength, charset);
        }
        return new String(payload, Charset.forName("UTF-8"));
    }

    private String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
