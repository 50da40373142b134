/*
 * Keeps a comma-separated string of out-of-stock item IDs, refreshes it from a web service on a
 * repeating timer, and answers lookups for single items and for combos. runSchedule replaces the
 * string with each successful response, initDataEmpty seeds it directly, and both isItemOff
 * overloads read it inside a synchronized block. stopSchedule ends polling.
 */
package com.norrevik.restaurant.bussiness;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.restaurant.model.DmComboInfo;
import com.norrevik.restaurant.model.ItemPackageInfo;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class CheckOffItemBussiness {
    protected String TAG = getClass().getName();
    String listOffItemID = "";
    Context mContext;
    TimerTask getOffItemThread = null;
    /**
     * Polling period in milliseconds; the default is one minute.
     */
    long timeSchedule = 60 * 1000;
    Timer timer;

    /**
     * _time is in minutes: 0.5 gives 0.5*60*1000 = 30000 ms, while zero or a negative value keeps
     * the 60000 ms default.
     */
    public CheckOffItemBussiness(Context mContext, double _time) {
        this.mContext = mContext;
        if (_time > 0) {
            timeSchedule = (long) (_time * 60 * 1000);
        }
    }

    /**
     * Seeds the ID string before the first response arrives; it must use the same comma-wrapped
     * form that isItemOff matches against.
     */
    public void initDataEmpty(String _data) {
        listOffItemID = _data;
    }

    public void initSchedule() {
        Log.i(TAG, "======================>Init schedule");
        getOffItemThread = new TimerTask() {
            @Override
            public void run() {
                try {
                    synchronized (listOffItemID){
                        listOffItemID = listOffItemID + ",A";
                    }

                } catch (Exception e) {

                }
            }
        };
    }

    public void runSchedule() {
        Log.i(TAG, "======================>Run schedule");
        // Cancels any earlier timer so that repeated calls leave only one polling task running.
        stopSchedule();
        timer = new Timer();
        // The first fetch fires after 1 ms, then every timeSchedule ms on the timer's background
        // thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    WSRestFull wsData = new WSRestFull(mContext);
                    wsData.getListItemOOS(new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i(TAG, "========>getListItemOOS " + response);
                            synchronized (listOffItemID) {
                                listOffItemID = response;
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
                } catch (Exception e) {

                }
            }
        }, 1, timeSchedule);
    }

    public void stopSchedule() {
        Log.i(TAG, "======================>Stop schedule");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Matches the ID with a comma on each side, so "3" is not found in ",13,34,", and a first or
     * last ID matches only when the string also begins and ends with a comma.
     */
    public boolean isItemOff(String itemID) {
        synchronized (listOffItemID) {
            boolean pass = false;
            Log.i(TAG, "List OFF: " + listOffItemID + "/ item: " + itemID);
            if (listOffItemID.contains("," + itemID + ",")) {
                return true;
            }
            return pass;
        }
    }

    /**
     * Returns true if any item of the combo is in the off list; a null combo, or a null or empty
     * item list, gives false.
     */
    public boolean isItemOff(DmComboInfo dmCombo) {
        synchronized (listOffItemID) {
            boolean pass = false;
            if(dmCombo==null){
                return pass;
            }
            if(dmCombo.getListItem()==null){
                return pass;
            }
            if(dmCombo.getListItem().size()==0){
                return pass;
            }
            for(ItemPackageInfo item:dmCombo.getListItem()){
                String itemID=item.getItemId();
                Log.i(TAG, "List OFF: " + listOffItemID + "/ item: " + itemID);
                if (listOffItemID.contains("," + itemID + ",")) {
                    pass = true;
                }
            }
            return pass;
        }
    }
}
