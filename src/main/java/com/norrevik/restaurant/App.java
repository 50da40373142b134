/*
 * App is the Application subclass. onCreate stores the instance that getInstance returns, creates
 * the shared GlobalVariable and arms the daily 11:30 alarm each time the process starts. The
 * Volley queue, RingBussiness and FirebaseAnalytics are each built on their first request and then
 * reused. isTablet combines a SharedPref override with the screen size that SharedPref stores.
 */
package com.norrevik.restaurant;

import android.app.Application;
import android.util.DisplayMetrics;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norrevik.restaurant.bussiness.NotificationBussiness;
import com.norrevik.restaurant.bussiness.RingBussiness;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.util.SharedPref;

public class App extends Application {
    private static final String TAG = App.class.getSimpleName();
    private static final int TABLET_MIN_WIDTH_DP = 600;
    private static App mInstance;
    private static boolean isVisible;
    private GlobalVariable mGlobalVariable;
    private RequestQueue mRequestQueue;
    private RingBussiness mRingBussiness;
    private FirebaseAnalytics mFirebaseAnalytics;
    public boolean isEmployeeActive = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        mInstance = this;
        mGlobalVariable = new GlobalVariable();
        // Each run builds the same PendingIntent (request code 1130, same receiver), so
        // AlarmManager replaces the pending alarm instead of adding a second one.
        new NotificationBussiness(this).runRegistimeLocal11h30();
    }

    public static synchronized App getInstance() {
        return mInstance;
    }

    public static void setIsVisible(boolean visible) {
        isVisible = visible;
    }

    public GlobalVariable getmGlobalVariable() {
        return mGlobalVariable;
    }

    /**
     * Tablet UI when the screen stored by SplashActivity (or, before that, the current one) is at least
     * 600dp on its short side, unless the setting KEY_UI_PHONE forces the phone UI.
     */
    public boolean isTablet() {
        SharedPref pref = new SharedPref(this);
        if (pref.getBoolean("KEY_UI_PHONE", false)) {
            return false;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int height = pref.getInt("KEY_SCREEN_H", metrics.heightPixels);
        int width = pref.getInt("KEY_SCREEN_W", metrics.widthPixels);
        // The stored pixel sizes fall back to the current screen, but the density always comes
        // from the current screen. Example: 1200x1920 px at density 2.0 gives min 1200 / 2.0 =
        // 600dp, which counts as a tablet; 1080 px at 3.0 gives 360dp, which counts as a phone.
        return Math.min(height, width) / metrics.density >= TABLET_MIN_WIDTH_DP;
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built from the application context, so the queue lasts as long as the process and
            // holds no activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null tag becomes "App", the class's simple name, so such requests can only be
        // cancelled by that string.
        req.setTag(tag == null ? TAG : tag);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Before the first add there is no queue, and this check avoids creating one only to
        // cancel.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public RingBussiness getmRingBussiness() {
        if (mRingBussiness == null) {
            mRingBussiness = new RingBussiness(this);
        }
        return mRingBussiness;
    }

    public FirebaseAnalytics getmFirebaseAnalytics() {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        return mFirebaseAnalytics;
    }
}
