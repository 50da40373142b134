/*
 * Plays a bundled bell sound and drives the vibrator, either once or looping. Every method reuses
 * or rebuilds the single MediaPlayer field, and a player that has been released is replaced with a
 * fresh one so that later calls can start it again.
 */
package com.norrevik.restaurant.bussiness;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.norrevik.restaurant.R;

public class RingBussiness {
    private static final String TAG = "RingBussiness";
    private Context mActivity;
    private MediaPlayer mp;
    private Vibrator v;

    public RingBussiness(Context activity) {
        mActivity = activity;
        mp = MediaPlayer.create(activity, R.raw.bell);
        v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void openRing() {
        try {
            // Only a playing sound is stopped, released and recreated, so a new call restarts the
            // bell from the beginning.
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = MediaPlayer.create(mActivity, R.raw.bell);
            }
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Boolean ringRuning() {
        return v.hasVibrator();
    }

    public void openRingLoop() {
        try {
            // Alternating off/on durations in milliseconds; repeat index 1 makes the vibrator loop
            // from the first on-phase until cancel is called.
            long[] pattern = {0, 100, 1000, 300, 200, 100, 500, 200, 100};
            if (mp != null) {
                if (mp.isPlaying()) {
                    mp.stop();
                }
                mp.release();
            }
            v.vibrate(pattern, 1);
            mp = MediaPlayer.create(mActivity, R.raw.bell);
            mp.setLooping(true);
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Retries the same vibration and looping sound if the first attempt threw.
            long[] pattern = {0, 100, 1000, 300, 200, 100, 500, 200, 100};
            v.vibrate(pattern, 1);
            mp = MediaPlayer.create(mActivity, R.raw.bell);
            mp.setLooping(true);
            mp.start();
        }
    }

    public void stopRing() {
        try {
            v.cancel();
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = MediaPlayer.create(mActivity, R.raw.bell);
            }
        } catch (Exception e) {
        }
    }
}
