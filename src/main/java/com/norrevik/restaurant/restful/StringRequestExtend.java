/*
 * Volley request whose response is delivered as a String to the supplied listener, with an
 * optional raw request body. parseNetworkResponse decodes the bytes using the charset from the
 * response headers. When a body string is given, getBody sends it encoded with the params encoding
 * and the content type becomes application/json. Otherwise both fall back to Volley's form
 * encoding of the params held by VolleyRequest.
 */
package com.norrevik.restaurant.restful;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norrevik.restaurant.util.Log;

import java.io.UnsupportedEncodingException;

public class StringRequestExtend extends VolleyRequest<String> {
    private final Response.Listener<String> mListener;
    private String mRequestBody = null;
    public StringRequestExtend(int method, String url, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    /**
     * Convenience form that sends a GET with no body.
     */
    public StringRequestExtend(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // HttpHeaderParser takes the charset from Content-Type and defaults to ISO-8859-1 when
            // none is given; an unsupported charset falls back to the platform default.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // Cache headers are parsed so Volley's cache can store and reuse this response.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    public StringRequestExtend(int method, String url, String requestBody
            , Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(
                method, url,
                listener, errorListener);
        // Assigned after this(...) because constructor delegation must be the first statement.
        mRequestBody = requestBody;
    }

    @Override
    public byte[] getBody() {
        try {
            // Without a body string, super.getBody() form-encodes the params map, returning null
            // when it is empty.
            return mRequestBody == null ? super.getBody() : mRequestBody.getBytes(getParamsEncoding());
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    mRequestBody, getParamsEncoding());
            Log.i("GsonRequest.getBody()"," get byte null");
            return null;
        } catch (AuthFailureError authFailureError) {
            // Both failure paths end in a null body, so the request goes out without content.
            authFailureError.printStackTrace();
        }
        return null;
    }

    @Override
    public String getBodyContentType() {
        // This must agree with getBody(): a JSON body when mRequestBody is set, otherwise Volley's
        // form content type.
        return mRequestBody != null ? "application/json"
                : super.getBodyContentType();
    }
}
