/*
 * Gson bean holding one chapter of a batch purchase. The fields keep the reply's snake_case keys,
 * so no SerializedName is needed.
 */
package com.galnolix.huawei.model.bean;

/**
 * One chapter of a batch purchase (GET wallet/secondlevel_detail).
 */
public class BuyRecordTwoLevel {
    private int chapter_index;
    private String chapter_name;
    /**
     * A whole number, read as 0 if the reply omits it.
     */
    private int chapter_price;

    public int getChapter_index() {
        return chapter_index;
    }

    public void setChapter_index(int chapter_index) {
        this.chapter_index = chapter_index;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public int getChapter_price() {
        return chapter_price;
    }

    public void setChapter_price(int chapter_price) {
        this.chapter_price = chapter_price;
    }
}
