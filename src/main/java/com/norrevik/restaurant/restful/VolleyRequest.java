/*
 * Generic Volley request base that stores per-request headers and form params, which Volley reads
 * back through getHeaders and getParams. setHeader and setParams turn null values into "" and pass
 * both key and value through replateSpecialKey. parseNetworkResponse returns null and
 * deliverResponse does nothing, so a subclass such as StringRequestExtend overrides both to
 * produce and hand on a result.
 */
package com.norrevik.restaurant.restful;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

public class VolleyRequest<T> extends Request<T> {
    /**
     * The maps themselves are returned, so entries set any time before Volley reads them are sent.
     */
    private Map<String, String> headers = new HashMap<String, String>();
    private Map<String, String> params = new HashMap<String, String>();

    public VolleyRequest(String url, Response.ErrorListener listener) {
        super(url, listener);
    }

    public VolleyRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return null;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }


    @Override
    protected void deliverResponse(T response) {

    }

    public void setHeader(String key, Object value) {
        // A null value is sent as an empty string rather than being left out.
        if (value == null) {
            value = "";
        }
        headers.put(replateSpecialKey(key), replateSpecialKey(value.toString()));
    }

    public void setParams(String key, Object value) {
        if (value == null) {
            value = "";
        }
        params.put(replateSpecialKey(key), replateSpecialKey(value.toString()));
    }

    private String replateSpecialKey(String temp) {
        // Only the last replacement changes anything, since the first two swap a character for
        // itself: each '#' becomes ';', so "T#1" is stored as "T;1", while '&' is kept.
        return temp.replace("&", "&").replace("#", "#").replace("#", ";");
    }
}
