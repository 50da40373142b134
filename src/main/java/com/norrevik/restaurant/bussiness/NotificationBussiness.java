/*
 * All three notification paths end in showNotification, which makes sure the channel exists and
 * posts through NotificationManager. The reminder alarm is one-shot, so it recurs only because
 * each run of runRegistimeLocal11h30 arms the next firing. App.onCreate calls it on every process
 * start, and the receiver calls it again after showing the reminder. Every PendingIntent uses the
 * flags from getPendingIntentFlags.
 */
package com.norrevik.restaurant.bussiness;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.NotificationActivity;
import com.norrevik.restaurant.activities.SplashActivity;
import com.norrevik.restaurant.model.DmPush;
import com.norrevik.restaurant.receive.LocalNotifiReceiver;
import com.norrevik.restaurant.util.Log;

import java.util.Calendar;

/**
 * System notifications of the app: the push messages from Firebase (a tap opens
 * NotificationActivity with the message) and the daily 11:30 reminder, whose alarm fires
 * LocalNotifiReceiver, which shows the reminder and arms the next day's alarm.
 */
public class NotificationBussiness {

    private static final String TAG = "NotificationBussiness";
    /**
     * The same value serves as the alarm's request code, the TYPE extra and the reminder's
     * notification id, so a new reminder replaces the previous one.
     */
    public static final int ID_LOCAL_PUSh_11h30 = 1130;
    private static final String CHANNEL_ID = "norrevik_restaurant_notification";

    private Context mContext;

    public NotificationBussiness(Context context) {
        mContext = context;
    }

    /**
     * Arms the alarm for the next 11:30 (today if it is not yet 11:30, else tomorrow).
     */
    public void runRegistimeLocal11h30() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 11);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The test uses <=, so a call at exactly 11:30:00.000 targets tomorrow. Example: a call at
        // 09:00 gives today 11:30, while a call at 11:30 or at 15:00 gives tomorrow 11:30.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            // Calendar carries the extra day over month and year ends.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent intent = new Intent(mContext, LocalNotifiReceiver.class);
        intent.putExtra("TYPE", ID_LOCAL_PUSh_11h30);
        // The same request code and target each time mean this replaces any pending alarm, and
        // FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, ID_LOCAL_PUSh_11h30, intent, getPendingIntentFlags());
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // set is inexact on newer Android, so the alarm may fire somewhat after 11:30. Alarms are
        // also cleared by a reboot.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        Log.i(TAG, "runRegistimeLocal11h30 at " + calendar.getTime());
    }

    /**
     * Shows the 11:30 reminder; a tap opens the app.
     */
    public void genNotificationLocal11h30() {
        Intent intent = new Intent(mContext, SplashActivity.class);
        // With CLEAR_TOP, if SplashActivity is already in the task, the activities above it are
        // closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, ID_LOCAL_PUSh_11h30, intent, getPendingIntentFlags());
        String content = mContext.getString(R.string.customviews_notifi_11h30);
        showNotification(ID_LOCAL_PUSh_11h30, content, pendingIntent);
    }

    /**
     * Shows a push message; a tap opens NotificationActivity with the message as KEY_DATA.
     */
    public void runPush(DmPush dmPush) {
        // The modulo keeps the id a non-negative int. A distinct id per millisecond gives each
        // push its own notification and its own PendingIntent, so extras never overwrite each
        // other. Two pushes in the same millisecond share an id, and the second replaces the
        // first.
        int notificationId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        Intent intent = new Intent(mContext, NotificationActivity.class);
        intent.putExtra("KEY_DATA", dmPush);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notificationId, intent, getPendingIntentFlags());
        showNotification(notificationId, dmPush.getTitle(), pendingIntent);
    }

    private void showNotification(int notificationId, String content, PendingIntent pendingIntent) {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating one that already exists only updates its name,
        // so calling this for each notification keeps a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.customviews_notifi_channel), NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        // Below API 26 the channel id is ignored, and the priority and defaults set here apply
        // instead.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(mContext.getString(R.string.app_name))
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(notificationId, builder.build());
    }

    private int getPendingIntentFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists from API 23, and from API 31 every PendingIntent must state
            // whether it is mutable.
            return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.FLAG_UPDATE_CURRENT;
    }
}
