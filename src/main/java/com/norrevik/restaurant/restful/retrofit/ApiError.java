package com.norrevik.restaurant.restful.retrofit;

/**
 * Why a Retrofit call failed: the HTTP status of an unsuccessful answer, or 0 when no answer
 * came (no network, timeout, unreadable body), with a message.
 */
public class ApiError {
    private final int code;
    private final String message;

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
