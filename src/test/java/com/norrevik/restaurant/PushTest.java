/*
 * Checks how pushes and the daily local reminder reach the user. Each push is handed straight to a
 * freshly set-up messaging service. The tests then read what Robolectric's shadows recorded: local
 * broadcasts, posted notifications, the intent a notification would open, and scheduled alarms.
 * Every test shares the application context and its notification manager.
 */
package com.norrevik.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.norrevik.restaurant.activities.NotificationActivity;
import com.norrevik.restaurant.bussiness.NotificationBussiness;
import com.norrevik.restaurant.receive.LocalNotifiReceiver;
import com.norrevik.restaurant.service.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private void push(String type) {
        // A new service instance is made for each push, and onMessageReceived is called directly
        // with data holding the title, the push type and id 7.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("pos@fcm").addData("title", "Table 1 asks for the bill")
                .addData("push_type", type).addData("id", "7").build());
    }

    @Test
    public void aPushRefreshesTheListsAndShowsANotification() {
        List<String> refreshed = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshed.add(intent.getStringExtra("value"));
            }
        }, new IntentFilter("BROAD_TABLE_ORDER"));

        push("CHECK_SALE_MANAGER");
        // A CHECK_SALE_MANAGER push posts no notification.
        assertEquals(0, shadowOf(notifications).size());

        push("REQUEST_SERVICE");
        // Local broadcasts are delivered through the main looper, so it is idled before the list
        // is read. By then exactly one REFRESH has arrived across both pushes.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of("REFRESH"), refreshed);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // The push's title becomes the notification's content text.
        assertEquals("Table 1 asks for the bill", shadowOf(shown).getContentText().toString());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void tappingThePushOnTheOrderScreenTellsTheWaiter() {
        // Stores FRAGMENT_ORDER in the app's shared preferences before the push arrives.
        new com.norrevik.restaurant.util.SharedPref(app).putString("", "FRAGMENT_ORDER");
        push("NEW_ORDER");
        // The notification's pending intent is unwrapped to the intent it would fire, which must
        // target NotificationActivity.
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());

        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
        // Opened with that intent, the activity shows the push_mess4 toast and finishes.
        assertEquals(app.getString(R.string.push_mess4), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theDailyReminderIsArmedForHalfPastElevenAndShown() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // An alarm is already scheduled when the test starts, and it must fire at 11:30 in the
        // device's time zone.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(11, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LocalNotifiReceiver.class.getName(), fired.getComponent().getClassName());
        // Scheduled alarms are cleared before the receiver runs, so the single alarm counted
        // afterwards is one the receiver set itself.
        alarms.getScheduledAlarms().clear();
        new LocalNotifiReceiver().onReceive(app, fired);
        assertEquals(app.getString(R.string.customviews_notifi_11h30),
                shadowOf(shadowOf(notifications).getNotification(NotificationBussiness.ID_LOCAL_PUSh_11h30)).getContentText().toString());
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
