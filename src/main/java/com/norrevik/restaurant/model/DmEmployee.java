/*
 * Holds an employee's name and avatar from JSON plus a selection flag, with a fixed
 * serialVersionUID.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DmEmployee implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("process_device_name")
    private String process_device_name;

    @SerializedName("process_device_avatar")
    private String process_device_avatar;

    /**
     * Has no SerializedName and is not set from the JSON keys above; it starts false unless a
     * constructor supplies a value.
     */
    private Boolean isSelect = false;


    /**
     * Copies all three fields from another employee; info must not be null. The strings are
     * immutable, so the copy is independent.
     */
    public DmEmployee(DmEmployee info) {
        this.process_device_name = info.getProcess_device_name();
        this.process_device_avatar = info.getProcess_device_avatar();
        this.isSelect = info.getSelect();
    }


    /**
     * The flag is boxed, so a null passed here is stored as null.
     */
    public DmEmployee(String name, String avatar, Boolean isSelect) {
        this.process_device_name = name;
        this.process_device_avatar = avatar;
        this.isSelect = isSelect;
    }


    public String getProcess_device_name() {
        return process_device_name;
    }

    public void setProcess_device_name(String name) {
        this.process_device_name = name;
    }

    public String getProcess_device_avatar() {
        return process_device_avatar;
    }

    public void setProcess_device_avatar(String avatar) {
        this.process_device_avatar = avatar;
    }

    public Boolean getSelect() {
        return isSelect;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }


}
