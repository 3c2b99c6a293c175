package com.galnolix.huawei.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of GET books/hotsearch: the search box's default hint and the hot search words.
 */
public class HotSearch {
    @SerializedName("default")
    private String defaultX;
    private List<String> hot;

    public String getDefaultX() {
        return defaultX;
    }

    public void setDefaultX(String defaultX) {
        this.defaultX = defaultX;
    }

    public List<String> getHot() {
        return hot;
    }

    public void setHot(List<String> hot) {
        this.hot = hot;
    }
}
