package com.galnolix.huawei.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of POST chapter/checkurl: either the chapter must be bought first, or where to download
 * its text.
 */
public class ChapterAssetInfo {
    @SerializedName("need_pay")
    private boolean needPay;
    @SerializedName("download_url")
    private String downloadUrl;

    public boolean getNeedPay() {
        return needPay;
    }

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
