/*
 * Handles incoming Firebase data messages and turns their payload map into a DmPush. When the push
 * type is not CHECK_SALE_MANAGER, it broadcasts REFRESH on four app channels so the order and
 * service-request screens reload, and then passes the push to NotificationBussiness. Only the data
 * map of the message is read. onMessageReceived wraps the whole path, so any failure is printed
 * and that message is dropped.
 */
package com.norrevik.restaurant.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.bussiness.NotificationBussiness;
import com.norrevik.restaurant.model.DmPush;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.Utilities;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Catches every exception from logging and dispatch, including a payload without
        // push_type, so a bad message is printed and skipped rather than stopping the service.
        try {
            Log.d(TAG, "Notification Message Body: " + remoteMessage.getData());
            sendNotification(remoteMessage.getData());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Builds the DmPush key by key from the data map, so any key missing from the map leaves its
     * field null.
     */
    private void sendNotification(Map<String, String> body) {
        DmPush dmPush  = new DmPush();
        dmPush.setTitle(body.get("title"));
        dmPush.setId(body.get("id"));
        dmPush.setTranId(body.get("tran_id"));
        dmPush.setPush_type(body.get("push_type"));
        dmPush.setMembership_image(body.get("membership_image"));
        dmPush.setSale_sign(body.get("sale_sign"));
        dmPush.setTitle_custom(body.get("title_custom"));
        dmPush.setFoodbookCode(body.get("foodbook_code"));
        dmPush.setOrderId(body.get("order_id"));
        android.util.Log.i(TAG,"sendNotification: " + new Gson().toJson(dmPush));

        if (!dmPush.getPush_type().equals("CHECK_SALE_MANAGER")) {
            // The refresh broadcasts are sent before runPush, so the screens reload even if
            // building the notification fails afterwards.
            Utilities.sendBroad(App.getInstance(), "BROAD_TABLE_ORDER", "REFRESH");
            Utilities.sendBroad(App.getInstance(), "BROAD_SERVICE_REQEST", "REFRESH");
            Utilities.sendBroad(App.getInstance(), "BROAD_SERVICE_REQEST_PHONE", "REFRESH");
            Utilities.sendBroad(App.getInstance(), "BROAD_SERVICE_REQEST_WAITER_PHONE", "REFRESH");
            NotificationBussiness notificationBussiness = new NotificationBussiness(App.getInstance());
            notificationBussiness.runPush(dmPush);
        }
    }

}
