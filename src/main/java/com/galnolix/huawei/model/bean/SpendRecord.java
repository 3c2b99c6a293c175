/*
 * Gson fills one spending row. book_name, spend_amount and trade_time are bound through
 * @SerializedName, and bid is bound by its field name. The accessors only read and write the
 * fields.
 */
package com.galnolix.huawei.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Coins spent on one book (GET wallet/transaction); the book's purchases are listed by
 * GET wallet/buydetail.
 */
public class SpendRecord {
    /**
     * The book id is kept as a String, the same type that Message uses for its bid.
     */
    private String bid;
    @SerializedName("book_name")
    private String bookName;
    @SerializedName("spend_amount")
    private int spendAmount;
    /**
     * Stored exactly as the server sends it, with no formatting applied.
     */
    @SerializedName("trade_time")
    private String tradeTime;

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getSpendAmount() {
        return spendAmount;
    }

    public void setSpendAmount(int spendAmount) {
        this.spendAmount = spendAmount;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }
}
