package com.norrevik.restaurant.restful;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds a GET URL: the base URL given to the constructor, then "?name=value&name2=value2" for
 * the parameters in the order they were added. Names and values are URL-encoded as UTF-8.
 * Numbers are written as String.valueOf writes them (150000.0 for a double), and a null value
 * as "null". toString() gives the whole URL; with no parameter it is the base URL unchanged.
 */
public class CreateResfulString {
    private String mBaseUrl;
    private StringBuilder mQuery = new StringBuilder();

    public CreateResfulString(String baseUrl) {
        this.mBaseUrl = baseUrl;
    }

    public void AddParam(String name, String value) {
        mQuery.append(mQuery.length() == 0 ? "?" : "&");
        mQuery.append(encode(name)).append("=").append(encode(String.valueOf(value)));
    }

    public void AddParam(String name, int value) {
        AddParam(name, String.valueOf(value));
    }

    public void AddParam(String name, long value) {
        AddParam(name, String.valueOf(value));
    }

    public void AddParam(String name, double value) {
        AddParam(name, String.valueOf(value));
    }

    public void AddParam(String name, Double value) {
        AddParam(name, String.valueOf(value));
    }

    private String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return mBaseUrl + mQuery;
    }
}
