package com.galnolix.huawei.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of POST app/devices: the push token as the server registered it.
 */
public class RegisterDevice {
    private int id;
    @SerializedName("umeng_token")
    private String umengToken;

    public int getId() {
        return id;
    }

    public String getUmengToken() {
        return umengToken;
    }

    @Override
    public String toString() {
        return "RegisterDevice{" +
                "id=" + id +
                ", umengToken='" + umengToken + '\'' +
                '}';
    }
}
