/*
 * Gson maps the error object's "code" and "message" keys onto the two fields. A missing key leaves
 * code at 0 and message at null, since neither field has an initializer.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "error" object of an upload/service answer.
 */
public class DmErrorModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
