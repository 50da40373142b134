package com.norrevik.restaurant.model;

/**
 * Difference between a time and now (DateTimeUtil.compareTimeGet), in whole seconds, minutes,
 * hours and days; negative for a time in the past.
 */
public class CompareDateModel {
    private long second;
    private long minus;
    private long hour;
    private long day;

    public long getSecond() {
        return second;
    }

    public void setSecond(long second) {
        this.second = second;
    }

    public long getMinus() {
        return minus;
    }

    public void setMinus(long minus) {
        this.minus = minus;
    }

    public long getHour() {
        return hour;
    }

    public void setHour(long hour) {
        this.hour = hour;
    }

    public long getDay() {
        return day;
    }

    public void setDay(long day) {
        this.day = day;
    }
}
