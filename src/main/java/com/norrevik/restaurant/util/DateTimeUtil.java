/*
 * Date helpers. Static formatters render or parse dates in fixed patterns, and stringToDate and
 * dateToString build a new formatter on each call from a pattern the caller gives. getNextDay and
 * getPreviousDay shift a Date by whole 24-hour units. compareTimeGet splits the gap between now
 * and a Unix-seconds timestamp into separate unit counts. When a yyyy-MM-dd HH:mm:ss string fails
 * to parse, the helpers fall back to the current time or to null.
 */
package com.norrevik.restaurant.util;

import android.annotation.SuppressLint;
import android.text.format.DateFormat;

import com.norrevik.restaurant.model.CompareDateModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {
    /**
     * Millisecond lengths used by compareTimeGet: 60,000 per minute, 3,600,000 per hour and
     * 86,400,000 per day.
     */
    private static final long ONE_MINUTE = 60000L;
    private static final long ONE_HOUR = 3600000L;
    private static final long ONE_DAY = 86400000L;
    private static final long SEVEN_DAY = 604800000L;

    /**
     * These formatters are static and shared by every call to the methods below, so changing a
     * pattern here changes all of their output.
     */
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat sdfFormatDateMonthYearHourMinute = new SimpleDateFormat("dd MMM, yyyy, HH:mm");

    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat sdfFormatDateMonthYear = new SimpleDateFormat("dd MMM, yyyy");

    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM yyyy");

    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat sdfFormatHHmm = new SimpleDateFormat("HH:mm");

    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat formatHM = new SimpleDateFormat("HH:mm");

    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat paserDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Milliseconds to some time unit
     */
    public static long SECOND = 1000L;
    /**
     * MINUTE works out to 60,000 ms, HOUR to 3,600,000 ms and DAY to 86,400,000 ms. These fields
     * are public and not final, so the day shifts use whatever DAY holds at the time of the call.
     */
    public static long MINUTE = 1000L * 60;
    public static long HOUR = MINUTE * 60;
    public static long DAY = HOUR * 24;

    public static String formatTimeHHmm() {
        return sdfFormatHHmm.format(new Date());
    }

    public static String formatDate(Date date) {
        return paserDate.format(date);
    }

    /**
     * In SimpleDateFormat a lowercase mm means minutes, so the two lowercase day/month patterns
     * are rewritten to use MM, and a null pattern becomes dd/MM/yyyy. The date is trimmed first,
     * so a null date throws, while an unparseable date returns null.
     */
    public static Date stringToDate(String pattern, String date) {
        SimpleDateFormat dateFormat = null;
        date = date.trim();
        if (pattern == null) {
            pattern = "dd/MM/yyyy";
        } else if (pattern.equals("dd/mm/yyyy")) {
            pattern = "dd/MM/yyyy";
        } else if (pattern.equals("mm/dd/yyyy")) {
            pattern = "MM/dd/yyyy";
        }
        dateFormat = new SimpleDateFormat(pattern);
        try {
            return dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
     * Based on the defined pattern, to format the date after that to String
     */
    public static String dateToString(Date date, String pattern) {
        if (pattern == null) {
            pattern = "dd/MM/yyyy";
        } else if (pattern.equals("dd/mm/yyyy")) {
            pattern = "dd/MM/yyyy";
        } else if (pattern.equals("mm/dd/yyyy")) {
            pattern = "MM/dd/yyyy";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * Make a new Date object from the current Date,
     * but a day later
     *
     * @param date The current Date object
     * @return The next day as a Date object
     */
    public static Date getNextDay(Date date) {
        // Adds a fixed 86,400,000 ms, which equals one calendar day only when no clock change
        // falls in between.
        return new Date(date.getTime() + DAY);
    }

    public static Date getNextDay(Date date, int day) {
        // DAY is a long, so the product is computed in long: day 3 adds 259,200,000 ms, and a
        // negative day moves backward.
        return new Date(date.getTime() + DAY * day);
    }

    /**
     * Make a new Date object from the current Date,
     * but a day earlier
     *
     * @param date The current Date object
     * @return The previous day as a Date object
     */
    public static Date getPreviousDay(Date date) {
        return new Date(date.getTime() - DAY);
    }

    public static Date getPreviousDay(Date date, int day) {
        return new Date(date.getTime() - DAY * day);
    }

    public static String formatTimeDateMonthYearHourMinute(Date date) {
        return sdfFormatDateMonthYearHourMinute.format(date);
    }

    /**
     * If parsing fails, the exception is ignored and the current time is formatted instead.
     */
    public static String formatTimeDateMonthYearHourMinute(String date) {
        Date date1 = new Date();
        try {
            date1 = paserDate.parse(date);
        } catch (Exception e) {
        }
        return sdfFormatDateMonthYearHourMinute.format(date1);
    }

    public static String formatTimeDateMonthYear(String date) {
        Date date1 = new Date();
        try {
            date1 = paserDate.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdfFormatDateMonthYear.format(date1);
    }

    public static Date getTimePaser(String date) {
        try {
            return paserDate.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }

    /**
     * dateStart is in Unix seconds. Both it and now are formatted to whole seconds in the default
     * time zone and parsed back, so milliseconds drop out, and diff is positive when dateStart
     * lies ahead. Each unit is truncated on its own: 90,061 s ahead gives 90,061 seconds, 1,501
     * minutes, 25 hours and 1 day. Returns null if parsing fails.
     */
    public static CompareDateModel compareTimeGet(Long dateStart) {
        String date_start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
        String date_end = DateFormat.format("yyyy-MM-dd HH:mm:ss", (dateStart) * 1000).toString();
        CompareDateModel compareDateModel = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d1 = format.parse(date_start);
            Date d2 = format.parse(date_end);
            long diff = d2.getTime() - d1.getTime();
            long seconds = diff / 1000;
            long minutes = diff / ONE_MINUTE;
            long hours = diff / ONE_HOUR;
            long days = diff / ONE_DAY;
            long month = days / 30;
            compareDateModel = new CompareDateModel();
            compareDateModel.setSecond(seconds);
            compareDateModel.setMinus(minutes);
            compareDateModel.setHour(hours);
            compareDateModel.setDay(days);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return compareDateModel;
    }

}
