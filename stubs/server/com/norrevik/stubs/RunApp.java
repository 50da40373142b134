/*
 * The app's host here: starts the POS stand-in on this machine, saves its URL as the app's server
 * (KEY_URL), starts the launcher activity under Robolectric, follows the screens it opens and prints
 * the screen it reaches and what that screen shows. Run: see README.md.
 */
package com.norrevik.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.restaurant.activities.SplashActivity;
import com.norrevik.restaurant.util.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        PosServer server = new PosServer(0, "stubs/pos-data.json").start();
        try {
            new SharedPref(RuntimeEnvironment.getApplication()).putString("KEY_URL", server.url());
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            long quiet = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < quiet) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    screen = (Activity) Robolectric.buildActivity(
                            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                    quiet = System.currentTimeMillis() + 3000;
                }
                Thread.sleep(10);
            }
            System.out.println("POS stand-in: " + server.url());
            System.out.println("Screen reached: " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            if (text.length() > 0) {
                System.out.println("  " + v.getClass().getSimpleName() + ": " + text);
            } else if (hint != null) {
                System.out.println("  " + v.getClass().getSimpleName() + " (hint): " + hint);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
