/*
 * Tracks progress as a current step, a maximum and a label, and treats progress as finished only
 * when current exactly equals max.
 */
package com.norrevik.restaurant.model;

@SuppressWarnings("ALL")
public class UpdateStatus {

    private int max = 0;
    private int current = 0;
    private String text = "";

    public UpdateStatus() {
    }

    public UpdateStatus(int _max, int _cur, String _text) {
        max = _max;
        current = _cur;
        text = _text;
    }

    public int getMax() {
        return max;
    }

    public int getCurrent() {
        return current;
    }

    public String getText() {
        return text;
    }


    public void setMax(int max) {
        this.max = max;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * A fresh instance has both at 0 and counts as finished. With max 10, current 10 is finished
     * but 11 is not.
     */
    public boolean isFinish() {
        return current == max;
    }
}
