package com.norrevik.restaurant;

public class Constants {

    /**
     * Groups of the service-request list (client side only): the table's pending O2O order, its
     * call-waiter requests, and the single requests that still need confirming. The adapters
     * compare them with ==, so they must stay compile-time constants.
     */
    public static final String REQUEST_SERVICE_GROUP_TYPE_ORDER = "ORDER";
    public static final String REQUEST_SERVICE_GROUP_TYPE_WAITER = "WAITER";
    public static final String REQUEST_SERVICE_GROUP_TYPE_ITEMS = "ITEMS";

    /**
     * The O2O server's "type" of a service request that is an order (the other type is
     * "call_waiter").
     */
    public static final String ORDER = "order";

    /**
     * The POS server the settings screen offers while no URL has been saved (the same host as
     * AbsRestful's default BASE_URL).
     */
    public static final String URL_DEFAULT = "http://trial.restaurant-api.example:5006";
}
