package com.galnolix.huawei.model.bean;

/**
 * Reply of GET pages/{page_id} read as a page redirect: where the page now lives. No screen reads
 * it yet.
 */
public class PageMove {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
