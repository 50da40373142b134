/*
 * BaseActivity is the base of the app's activities. In onCreate it creates the SharedPref config
 * and the Retrofit upload API, so subclasses must call super.onCreate before using either. It
 * offers a helper that swaps a fragment into a container. It also has a layout watcher that calls
 * the empty showKeyboard and hidenKeyboard hooks when the soft keyboard appears or goes away;
 * subclasses override those hooks.
 */
package com.norrevik.restaurant.activities;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norrevik.restaurant.restful.retrofit.APIInterface;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.SharedPref;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseActivity extends AppCompatActivity {
    public static final String URL_UPLOAD_DEFAULT = "https://upload.restaurant-api.example/";
    protected String TAG = getClass().getSimpleName();
    protected SharedPref config;
    protected APIInterface mApiUpload;
    private boolean isKeyBoard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = new SharedPref(this);
        // The base URL is read once per activity creation, so a changed KEY_URL_UPLOAD only
        // applies to activities created later. Retrofit rejects a base URL that does not end in
        // "/", and a stored value must follow that rule.
        mApiUpload = new Retrofit.Builder()
                .baseUrl(config.getString("KEY_URL_UPLOAD", URL_UPLOAD_DEFAULT))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ContextCompat.getMainExecutor(this)) // answers on the main thread, also off a device
                .build().create(APIInterface.class);
    }

    public void executeFragmentTransaction(Fragment fragment, int containerId, boolean addToBackStack, boolean animation) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animation) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        // Replace removes whatever fragment the container held before adding this one.
        transaction.replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // The commit goes through even after the activity's state is saved, but the change can
        // then be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    protected void checkKeyboardHeight(final View parentLayout) {
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                parentLayout.getWindowVisibleDisplayFrame(r);
                // This is the screen height hidden below the visible frame. Example: a root height
                // of 1920 and r.bottom of 1100 give 820, which is over 100 px (raw pixels, not
                // dp), so the keyboard counts as shown.
                int heightDiff = parentLayout.getRootView().getHeight() - r.bottom;
                if (heightDiff > 100) {
                    // onGlobalLayout fires on every layout pass, and the flag makes each hook run
                    // once per change of state.
                    if (!isKeyBoard) {
                        isKeyBoard = true;
                        Log.i(TAG, "Keyboard show");
                        showKeyboard();
                    }
                } else if (isKeyBoard) {
                    isKeyBoard = false;
                    Log.i(TAG, "Keyboard Off");
                    hidenKeyboard();
                }
            }
        });
    }

    protected void showKeyboard() {
    }

    protected void hidenKeyboard() {
    }
}
