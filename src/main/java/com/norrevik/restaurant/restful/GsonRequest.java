package com.norrevik.restaurant.restful;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.norrevik.restaurant.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * A request whose whole response body is JSON parsed with Gson into clazz, handed to the
 * listener on the main thread. A non-null requestBody is sent as the body with the type
 * application/json (used with POST); with null the request has no body of its own. The body is
 * read as UTF-8 unless the response names another charset. A body that is not JSON of that shape
 * goes to the error listener as a ParseError.
 */
public class GsonRequest<T> extends VolleyRequest<T> {
    private static final String PROTOCOL_CHARSET = "utf-8";

    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Response.Listener<T> mListener;
    private final String mRequestBody;

    public GsonRequest(int method, String url, Class<T> clazz, String requestBody,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.mRequestBody = requestBody;
        this.mListener = listener;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonParseException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public byte[] getBody() {
        try {
            return mRequestBody == null ? super.getBody() : mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    mRequestBody, PROTOCOL_CHARSET);
            Log.i("GsonRequest.getBody()", " get byte null");
            return null;
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
        return null;
    }

    @Override
    public String getBodyContentType() {
        return mRequestBody != null ? "application/json; charset=" + PROTOCOL_CHARSET
                : super.getBodyContentType();
    }
}
