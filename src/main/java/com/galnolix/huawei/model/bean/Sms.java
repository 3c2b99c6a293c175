package com.galnolix.huawei.model.bean;

/**
 * Reply of POST app/send_sms: the phone the code was sent to. The caller only needs the success.
 */
public class Sms {
    private String phone;

    public String getPhone() {
        return phone;
    }
}
