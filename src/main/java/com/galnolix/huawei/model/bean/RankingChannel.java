package com.galnolix.huawei.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One ranking tab (GET ranks/tabs); typeId is the {type} of GET books/ranks/{type}.
 */
public class RankingChannel {
    @SerializedName("type")
    private String typeId;
    private String title;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
