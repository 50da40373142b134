package com.norrevik.restaurant;

/**
 * Kinds of analytics events logged through Utilities.countlyEvent: a feature used, or an error
 * met (no permission, no internet, a server error).
 */
public class GA {
    public static final String EXCEPTION = "EXCEPTION";
    public static final String FEATURE = "FEATURE";
}
