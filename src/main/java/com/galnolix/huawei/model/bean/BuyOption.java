package com.galnolix.huawei.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One way to buy chapters of a book: the current chapter, the next N chapters or all the rest,
 * with an optional discount (0 or 1 = none, 0.8 = 20% off).
 */
public class BuyOption {
    private String id;
    @SerializedName("chapter_amount")
    private int chapterAmount;
    @SerializedName("all_rest")
    private boolean allRest;
    private float discount;
    /** The option can be chosen (the name keeps the server's spelling). */
    @SerializedName("enable")
    private boolean eneable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getChapterAmount() {
        return chapterAmount;
    }

    public void setChapterAmount(int chapterAmount) {
        this.chapterAmount = chapterAmount;
    }

    public boolean isAllRest() {
        return allRest;
    }

    public void setAllRest(boolean allRest) {
        this.allRest = allRest;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public boolean isEneable() {
        return eneable;
    }

    public void setEneable(boolean eneable) {
        this.eneable = eneable;
    }
}
