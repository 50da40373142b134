package com.norrevik.restaurant.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.model.DmEmployee;
import com.norrevik.restaurant.model.UserN;

import java.lang.reflect.Type;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens: JSON (Gson) set-ups, the locally stored employee
 * accounts, O2O token, login and payment-method filter, local broadcasts, keyboard, text search
 * helpers, number parsing, images and analytics events.
 *
 * Storage (all in SharedPref, as JSON where it is an object):
 * "KEY_ACCOUNT" the employee serving on this device (DmEmployee), "KEY_SWITCH_ACCOUNT" every
 * employee saved on this device (list of DmEmployee, the serving one has isSelect true),
 * "KEY_TOKEN_HV" the O2O device token, "KEY_PAYMENT_CONFIG" the payment-method ids allowed on
 * this device (list of String), "KEY_CURRENT_USER" the logged-in user (UserN, read by
 * GlobalVariable.getCurrentUser).
 */
public class Utilities {
    private static final String TAG = Utilities.class.getSimpleName();

    private static final String KEY_ACCOUNT = "KEY_ACCOUNT";
    private static final String KEY_SWITCH_ACCOUNT = "KEY_SWITCH_ACCOUNT";
    private static final String KEY_TOKEN_HV = "KEY_TOKEN_HV";
    private static final String KEY_PAYMENT_CONFIG = "KEY_PAYMENT_CONFIG";
    private static final String KEY_CURRENT_USER = "KEY_CURRENT_USER";

    private static final String HTML_HIGHLIGHT_COLOR = "#E53935";

    private static Gson gson;
    private static Gson gsonNet;

    /*---------- JSON ----------*/

    /**
     * Plain Gson (null fields left out), for the app's own stored JSON and the servers' answers
     * that carry no dates.
     */
    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Gson for the .NET POS server: java.util.Date fields are read from and written as the .NET
     * form "/Date(1700000000000)/" (milliseconds, an optional "+0700" offset is ignored since
     * the milliseconds are already UTC). A date string in ISO form ("2024-01-31T10:00:00") is
     * also read, as the server's local time.
     */
    public static Gson getGsonNet() {
        if (gsonNet == null) {
            gsonNet = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new NetDateAdapter())
                    .create();
        }
        return gsonNet;
    }

    private static class NetDateAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {
        private static final Pattern NET_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");
        private static final String ISO_DATE = "yyyy-MM-dd'T'HH:mm:ss";

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            String value = json.getAsString();
            Matcher matcher = NET_DATE.matcher(value);
            if (matcher.matches()) {
                return new Date(Long.parseLong(matcher.group(1)));
            }
            try {
                // Fractions of a second and an offset after the seconds are not read.
                return new SimpleDateFormat(ISO_DATE, Locale.US).parse(value);
            } catch (ParseException e) {
                throw new JsonParseException("Unparseable date: " + value, e);
            }
        }

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive("/Date(" + src.getTime() + ")/");
        }
    }

    /*---------- Employee accounts (O2O service requests) ----------*/

    /**
     * The employee serving on this device, or null when none has been saved.
     */
    public static DmEmployee loadAccount(Context context) {
        String json = new SharedPref(context).getString(KEY_ACCOUNT, "");
        if (json.isEmpty()) {
            return null;
        }
        return getGson().fromJson(json, DmEmployee.class);
    }

    /**
     * Makes the employee the one serving on this device and keeps it in the device's employee
     * list: an entry of the same name is replaced in place, a new name is added at the end.
     */
    public static void saveAccount(Context context, DmEmployee employee) {
        new SharedPref(context).putString(KEY_ACCOUNT, getGson().toJson(employee));
        ArrayList<DmEmployee> list = loadSwitchAccount(context);
        boolean found = false;
        for (int i = 0; i < list.size(); i++) {
            if (isSameEmployee(list.get(i), employee)) {
                list.set(i, employee);
                found = true;
                break;
            }
        }
        if (!found) {
            list.add(employee);
        }
        saveSwitchAccount(context, list);
    }

    /**
     * Every employee saved on this device, in the order they were added; empty when none.
     */
    public static ArrayList<DmEmployee> loadSwitchAccount(Context context) {
        String json = new SharedPref(context).getString(KEY_SWITCH_ACCOUNT, "");
        if (json.isEmpty()) {
            return new ArrayList<>();
        }
        return getGson().fromJson(json, new TypeToken<ArrayList<DmEmployee>>() {
        }.getType());
    }

    private static void saveSwitchAccount(Context context, ArrayList<DmEmployee> list) {
        new SharedPref(context).putString(KEY_SWITCH_ACCOUNT, getGson().toJson(list));
    }

    /**
     * Drops the employee (matched by name) from the device's list. The list screens only offer
     * this for employees that are not the serving one.
     */
    public static void removeSwitchAccount(Context context, DmEmployee employee) {
        ArrayList<DmEmployee> list = loadSwitchAccount(context);
        Iterator<DmEmployee> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (isSameEmployee(iterator.next(), employee)) {
                iterator.remove();
            }
        }
        saveSwitchAccount(context, list);
    }

    /**
     * Marks every employee of the device's list as not serving; called before saveAccount picks
     * the new one.
     */
    public static void resetSelectSwitchAccount(Context context) {
        ArrayList<DmEmployee> list = loadSwitchAccount(context);
        for (DmEmployee item : list) {
            item.setSelect(false);
        }
        saveSwitchAccount(context, list);
    }

    private static boolean isSameEmployee(DmEmployee a, DmEmployee b) {
        return a.getProcess_device_name() != null
                && a.getProcess_device_name().equals(b.getProcess_device_name());
    }

    /*---------- Login, O2O token, payment methods ----------*/

    /**
     * Stores the logged-in user where GlobalVariable.getCurrentUser reads it. Null logs out: the
     * cached user is cleared and the stored one emptied, so the next read gives a blank UserN.
     */
    public static void saveLogin(Context context, UserN user) {
        App.getInstance().getmGlobalVariable().setCurrentUser(context, user);
        if (user == null) {
            new SharedPref(context).putString(KEY_CURRENT_USER, "");
        }
    }

    public static void saveTokenHV(Context context, String token) {
        new SharedPref(context).putString(KEY_TOKEN_HV, token);
    }

    /**
     * The O2O device access token from device_login, or "" before the first login.
     */
    public static String loadTokenHV(Context context) {
        return new SharedPref(context).getString(KEY_TOKEN_HV, "");
    }

    /**
     * The payment-method ids this device may use, in the order they were added, or null when
     * none was ever added (then every method of the system list is offered).
     */
    public static ArrayList<String> loadPaymentConfig(Context context) {
        String json = new SharedPref(context).getString(KEY_PAYMENT_CONFIG, "");
        if (json.isEmpty()) {
            return null;
        }
        return getGson().fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    /**
     * Adds a payment-method id to the device's list; an id already there is not added twice.
     */
    public static void savePaymentConfig(Context context, String paymentId) {
        ArrayList<String> list = loadPaymentConfig(context);
        if (list == null) {
            list = new ArrayList<>();
        }
        if (!list.contains(paymentId)) {
            list.add(paymentId);
        }
        new SharedPref(context).putString(KEY_PAYMENT_CONFIG, getGson().toJson(list));
    }

    public static void removePaymentConfig(Context context, String paymentId) {
        ArrayList<String> list = loadPaymentConfig(context);
        if (list == null) {
            return;
        }
        list.remove(paymentId);
        new SharedPref(context).putString(KEY_PAYMENT_CONFIG, getGson().toJson(list));
    }

    /**
     * True when the system setting Item_Type_Id_Permission (a comma list of item type ids) holds
     * the type: items of those types may be deleted by users without the delete permission.
     */
    public static boolean isOnListItemTypeCanDel(Context context, String itemTypeId) {
        String listType = App.getInstance().getmGlobalVariable().getSystemvar(context).getItem_Type_Id_Permission();
        if (!isNotNull(listType)) {
            return false;
        }
        for (String type : listType.split(",")) {
            if (type.equalsIgnoreCase(itemTypeId)) {
                return true;
            }
        }
        return false;
    }

    /*---------- Broadcasts (all receivers are LocalBroadcastManager ones) ----------*/

    /**
     * Sends a local broadcast with the action and the extra "value" (e.g. "REFRESH",
     * "REFRESH_EMPLOYEE").
     */
    public static void sendBroad(Context context, String action, String value) {
        Intent intent = new Intent(action);
        intent.putExtra("value", value);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * As sendBroad, with the extra "data" as well (e.g. the URL of an uploaded photo).
     */
    public static void sendBroadString(Context context, String action, String value, String data) {
        Intent intent = new Intent(action);
        intent.putExtra("value", value);
        intent.putExtra("data", data);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sets the count shown on the app's launcher icon (0 clears it), through the badge broadcast
     * that launchers with icon badges listen to. Launchers without badges ignore it.
     */
    public static void showBadge(int count) {
        Context context = App.getInstance();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null || launchIntent.getComponent() == null) {
            return;
        }
        ComponentName component = launchIntent.getComponent();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }

    /*---------- Analytics ----------*/

    /**
     * Logs an analytics event: kind GA.FEATURE or GA.EXCEPTION, with the category (screen or
     * job, e.g. "ORDER"), action (e.g. "ORDER_NORMAL"), label (e.g. "NO_INTERNET") and an extra
     * text. The extra goes under "extra", since Firebase keeps "value" for numbers.
     */
    public static void countlyEvent(String type, String category, String action, String label, String extra) {
        Log.i(TAG, "event " + type + " " + category + "/" + action + "/" + label + "/" + extra);
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("action", action);
        bundle.putString("label", label);
        bundle.putString("extra", extra);
        App.getInstance().getmFirebaseAnalytics().logEvent(type, bundle);
    }

    /*---------- Keyboard ----------*/

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Hides the keyboard of whatever view of the activity has the focus.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(view, activity);
    }

    public static void showKeyboard(View view, Context context) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /*---------- Text ----------*/

    public static boolean isNotNull(String text) {
        return text != null && text.trim().length() > 0;
    }

    /**
     * Folds Vietnamese for searching: accents are removed and đ/Đ become d/D, so "Cà Phê Sữa"
     * gives "Ca Phe Sua". Null gives "".
     */
    public static String convert(String text) {
        if (text == null) {
            return "";
        }
        String normalized = Normalizer.normalize(text, Normalizer.Form.NFD);
        return normalized.replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
                .replace('đ', 'd').replace('Đ', 'D');
    }

    /**
     * The first letter of every word of the accent-folded name, for searching by initials:
     * "Cà Phê Sữa" gives "CPS".
     */
    public static String genShortName(String name) {
        StringBuilder shortName = new StringBuilder();
        for (String word : convert(name).trim().split("\\s+")) {
            if (word.length() > 0) {
                shortName.append(word.charAt(0));
            }
        }
        return shortName.toString();
    }

    /**
     * True when text contains key, both accent-folded and compared without case.
     */
    public static boolean contains(String key, String text) {
        return convert(text).toLowerCase().contains(convert(key).toLowerCase());
    }

    /**
     * The text in the highlight colour, as HTML for Html.fromHtml.
     */
    public static String getHtmlColorString(String text) {
        return "<font color='" + HTML_HIGHLIGHT_COLOR + "'>" + text + "</font>";
    }

    public static void setUnderLine(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public static void setUnderLine(TextView textView, String text) {
        textView.setText(text);
        setUnderLine(textView);
    }

    /*---------- Numbers (text that is no number gives 0) ----------*/

    public static int parseInteger(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double parseDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /*---------- Layout and images ----------*/

    /**
     * How many columns of columnWidthDp fit across the screen. It reads the display, not the
     * list's own width, since callers ask before the list is laid out.
     */
    public static int calculateNoOfColumns(RecyclerView recyclerView, float columnWidthDp) {
        DisplayMetrics displayMetrics = recyclerView.getContext().getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        return (int) (screenWidthDp / columnWidthDp);
    }

    /**
     * Decodes a Base64 image (the server's QR codes and payment-method logos); null when the
     * bytes are no image.
     */
    public static Bitmap base64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Draws the text as a black-on-white QR code of the given size; null if it cannot be encoded.
     */
    public static Bitmap encodeToQrCode(String text, int width, int height) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
            int matrixWidth = matrix.getWidth();
            int matrixHeight = matrix.getHeight();
            int[] pixels = new int[matrixWidth * matrixHeight];
            for (int y = 0; y < matrixHeight; y++) {
                for (int x = 0; x < matrixWidth; x++) {
                    pixels[y * matrixWidth + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
