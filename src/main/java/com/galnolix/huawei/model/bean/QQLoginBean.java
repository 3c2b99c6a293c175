/*
 * Gson reads the QQ SDK's login result into this nested bean so that openid and access_token can
 * be taken from nameValuePairs. If that key is absent, getNameValuePairs returns null, so check it
 * before reading the inner values.
 */
package com.galnolix.huawei.model.bean;

/**
 * The QQ SDK's login result (an org.json.JSONObject) as Gson writes it: its entries sit in
 * nameValuePairs.
 */
public class QQLoginBean {
    private NameValuePairsBean nameValuePairs;

    public NameValuePairsBean getNameValuePairs() {
        return nameValuePairs;
    }

    public void setNameValuePairs(NameValuePairsBean nameValuePairs) {
        this.nameValuePairs = nameValuePairs;
    }

    public static class NameValuePairsBean {
        private String openid;
        private String access_token;

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }
    }
}
