/*
 * Shared base for the REST clients, holding endpoint paths, base URLs, request header setup, a
 * retry policy and a JSON unwrapping helper. Subclasses build a VolleyRequest and hand it to
 * addReq, which adds only the access_token header, or to addReqHV, which also adds device and app
 * headers. Both then put the request on the App-wide request queue. addReqHV reads the device
 * token through the context field, which only the Context constructor sets.
 */
package com.norrevik.restaurant.restful;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.util.SharedPref;
import com.norrevik.restaurant.util.Utilities;

public class AbsRestful {
    protected Context context;
    protected SharedPref config;

    /**
     * The slash-prefixed paths that follow carry no host, while the o2o and order URLs further
     * down are absolute.
     */
    protected String BASE_URL = "http://trial.restaurant-api.example:5006";
    /**
     * Read from preferences under "KEY_URL_HV" each time an instance is created, falling back to
     * the default URL, so a changed preference reaches only objects built afterwards.
     */
    protected String BASE_URL_HV = new SharedPref(App.getInstance()).getString("KEY_URL_HV", "https://o2o.restaurant-api.example");
    protected String PING = "/Ping";
    protected String GET_LOGIN = "/CheckLogin";
    protected String CHANGE_PASSWORD = "/Changepassword";
    protected String GET_SHIFT_ID = "/GetshiftID";
    protected String ADD_NEW_SHIFT = "/AddNewShift";
    protected String PRINTER_CHECK = "/PrintCheck";
    protected String CHECK_SHIFT = "/CheckShift";
    protected String GET_ITEMS = "/GetItems";
    protected String GET_ITEM_TYPE = "/GetItemTypes";
    protected String GET_COMBO = "/GetPackage";
    protected String GET_SPECIAL_COMBO = "/GetPackage2";
    protected String GET_USERS = "/GetUsers";
    protected String GET_AREAS = "/GetAreas";
    protected String GET_TABLES = "/GetTables";
    protected String GET_SYSTEMVAR = "/GetSystemvars";
    protected String GET_OPENING = "/GetOpenning";
    protected String DELETE_OPENING = "/DeleteOpenning";
    protected String GET_ORDER_BY_TOKEN = "/PdaOrder";
    protected String GET_TABLE_CAN_MOVE = "/GetTablesMove2";
    protected String MOVE_MERGER = "/MoveMerger";
    protected String MOVE_MERGER2 = "/MoveMerger2";
    protected String GET_LIST_NGUON = "/GetListExtra2";
    protected String GET_USER_ID_OPENING = "/GetUserIdOpenning";
    protected String GET_TABLE_CAN_MERGER = "/GetTablesMerger";
    protected String GET_MERGER = "/GetMerger";
    protected String SET_MERGER = "/SetMerger";
    protected String SET_DONE_FOOD = "/UpdateDoneItem";
    protected String CHARGE_CHECK_RESULT = "/ChargeCheckResult";
    protected String CHARGE_CHECK_RESULT3 = "/ChargeCheckResult3";
    protected String CHARGE_CHECK_RESULT4 = "/ChargeCheckResult4";
    protected String CHARGE = "/Charge";
    protected String GET_SALE_BY_TABLE = "/GetSales";
    protected String GET_STATUS_OF_SALE = "/GetStatusOfBill";
    protected String RELEASE = "/Release";
    protected String GET_MEMBERSHIP = "/GetMembership";
    protected String GET_SALE_MEMBERSHIP = "/SaleMembership";
    protected String GET_CHECK_IN = "/PdaMembership";
    protected String GET_SALETA = "/GetSalesTa";
    protected String GET_PRICE_TIME_FRAME_CONTENT = "/GetPriceTimeFrameContent";
    protected String GET_DEFINE_PRICE = "/GetDefinePrice";
    protected String GET_PRICE_TIME_FRAME2 = "/GetPriceTimeFrame2";
    protected String GET_Service_Charge = "/ServiceCharge";
    protected String SHOW_QUANTITY_LIMIT = "/ShowQuantityLimit";
    protected String SET_SALE2 = "/SetSales2";
    protected String SET_SALE4 = "/SetSales4";
    protected String SEND_REQUEST_PAYMENT = "/SendRequest";
    protected String DISCOUNT_PAYMENT = "/DiscountPayment";
    protected String CHECK_VOUCHER = "/CheckVoucher";
    protected String GET_ITEM_OOS = "/GetListItemOOS";
    protected String TAG_HV = "TAG_HV";
    public  static  String GOOGLE_CHECK = "https://www.google.com/";

    protected String TAG_PING = "TAG_PING";
    protected String TAG_GET_ITEM_TYPE = "TAG_GET_ITEM_TYPE";
    protected String TAG_GET_ITEMS = "TAG_GET_ITEMS";
    protected String TAG_GET_COMBO = "TAG_GET_COMBO";
    protected String TAG_GET_SPECIAL_COMBO = "TAG_GET_ITEMS";
    protected String TAG_GET_USERS = "TAG_GET_USERS";
    protected String TAG_GET_AREAS = "TAG_GET_AREAS";
    protected String TAG_GET_TABLES = "TAG_GET_TABLES";
    protected String TAG_GET_SYSTEMVAR = "TAG_GET_SYSTEMVAR";
    protected String TAG_QUANTITY_LIMIT = "TAG_QUANTITY_LIMIT";
    protected String TAG_SET_SALE_POST = "TAG_SET_SALE_POST";
    protected String TAG_GET_SALE = "TAG_GET_SALE";
    protected String TAG_RELASE_TABLE = "TAG_RELASE_TABLE";
    public static String TAG_CHECK_CHARGE = "TAG_CHECK_CHARGE";

    /**
     * These URLs are concatenated during field initialisation, which runs in textual order after
     * BASE_URL_HV is set; moving them above that field would yield strings such as
     * "null/o2o/api/v1/request".
     */
    protected String GET_REQUEST_SERVICE_LIST_TABLE = BASE_URL_HV + "/o2o/api/v1/request";
    protected String GET_ORDER_OF_TABLE = BASE_URL_HV + "/o2o/api/v1/device_order";
    protected String GET_DEVICE_LOGIN = BASE_URL_HV + "/o2o/api/v1/device_login";
    protected String GET_DEVICE_UPDATE = BASE_URL_HV + "/o2o/api/v1/device_update";
    protected String GET_DEVICE_TABLES = BASE_URL_HV + "/o2o/api/v1/device_tables";
    protected String GET_CALL_WAITER = BASE_URL_HV + "/o2o/api/v1/device_call_waiter";
    protected String CONFIRM_CALL_WAITER = BASE_URL_HV + "/o2o/api/v1/device_request_list";
    protected String CONFIRM_ORDER = BASE_URL_HV + "/o2o/api/v1/device_order_list";
    protected String O2O_LOGOUT = BASE_URL_HV + "/o2o/api/v1/device_logout";
    protected String O2O_UPLOAD = BASE_URL_HV + "/o2o/api/v1/common/upload_image";
    protected  String API_VIETQR = "/getVietQr";


    protected String GET_REQUEST_SERVICE = BASE_URL_HV + "/notify/api/v1/request_service";
    protected String GET_ORDER_NHANDO = BASE_URL_HV + "/order/api/v1/device_order/";
    protected String POST_ORDER_SALE =  BASE_URL_HV + "/order/api/v1/device_order_sale";
    protected String POST_ORDER_LIST =  BASE_URL_HV + "/order/api/v1/device_order_list";

    /**
     * The retry settings are shared by every request that uses reTryPolicy(): a 30000 ms timeout
     * and no retries, so the backoff multiplier of 1 never comes into play.
     */
    private static int mMaxNumRetries = 0;
    private static float mBackoffMultiplier = 1f;
    private static int time_out_retry = 30000;

    /**
     * This leaves context and config null, so addReqHV gets a null context when it loads the
     * device token.
     */
    public AbsRestful() {
        init();
    }

    /**
     * config wraps preferences for this context, and context is later used by addReqHV to load the
     * device token.
     */
    public AbsRestful(Context context) {
        this.context = context;
        config = new SharedPref(context);
        init();
    }

    private void init() {

    }
    /**
     * Adds the access_token header and then hands the request, together with uri, to the App's
     * shared queue.
     */
    protected <T> void addReq(VolleyRequest<T> req, String uri) {
        req.setHeader("access_token", "YOUR_ACCESS_TOKEN");
        App.getInstance().addToRequestQueue(req, uri);
    }

    /**
     * Adds the same access_token plus the device token, app secret and app key headers before
     * queueing; VolleyRequest.setHeader turns a null token into an empty header value.
     */
    protected <T> void addReqHV(VolleyRequest<T> req, String uri) {
        req.setHeader("access_token", "YOUR_ACCESS_TOKEN");
        req.setHeader("X-DEVICE-ACCESS-TOKEN", Utilities.loadTokenHV(context));
        req.setHeader("X-APP-SECRET","YOUR_APP_SECRET");
        req.setHeader("X-APP-KEY", "YOUR_APP_KEY");
        App.getInstance().addToRequestQueue(req, uri);
    }

    /**
     * A new policy is built on each call; with 0 retries a request is tried once and fails after
     * 30 s without a response.
     */
    public static DefaultRetryPolicy reTryPolicy() {
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(time_out_retry, mMaxNumRetries, mBackoffMultiplier);
        return defaultRetryPolicy;
    }

    /**
     * Unwraps a JSON body that the server returned as a quoted, escaped string: first each \"
     * becomes ", then remaining \\" runs are removed, then the outer first and last characters are
     * dropped. For example, the text "{\"a\":1}" becomes {"a":1}. Input shorter than two
     * characters makes substring throw, and null input throws a NullPointerException.
     */
    protected String convertJsonValid(String json) {
        String jsonResult;
        jsonResult = json.replace("\\\"", "\"");
        jsonResult = jsonResult.replace("\\\\\"", "");
        jsonResult = jsonResult.substring(1, jsonResult.length() - 1);
        return jsonResult;
    }
}
