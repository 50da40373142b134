/*
 * Handles a local notification broadcast by reading the int extra "TYPE", defaulting to 0, and
 * logging it. Only when it equals NotificationBussiness.ID_LOCAL_PUSh_11h30 does it build a
 * NotificationBussiness, re-run the 11h30 registration and then post the 11h30 notification.
 */
package com.norrevik.restaurant.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norrevik.restaurant.bussiness.NotificationBussiness;

public class LocalNotifiReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("TYPE",0);
        Log.i("LocalNotifiReceiver","LocalNotifiReceiver "+type);
        if(type == NotificationBussiness.ID_LOCAL_PUSh_11h30){
            NotificationBussiness notificationBussiness =  new  NotificationBussiness(context);
            notificationBussiness.runRegistimeLocal11h30();
            notificationBussiness.genNotificationLocal11h30();
        }
    }
}
