/*
 * Gson fills one wallet record from its JSON keys. recharge_amount, give_amount and
 * transaction_desc are bound through @SerializedName, while time is bound by its field name. The
 * getters and setters only read and write the fields.
 */
package com.galnolix.huawei.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One recharge (GET wallet/record): coins bought, gift coins, how it was paid and when.
 */
public class RechargeRecord {
    @SerializedName("recharge_amount")
    private int rechargeAmount;
    @SerializedName("give_amount")
    private int giveAmount;
    /**
     * The JSON key is transaction_desc, even though the field and its accessors are called
     * displayTransactionDesc.
     */
    @SerializedName("transaction_desc")
    private String displayTransactionDesc;
    /**
     * Kept as the server's text; unlike Message.created, it is not passed through CreatedTime.
     */
    private String time;

    public int getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(int rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public int getGiveAmount() {
        return giveAmount;
    }

    public void setGiveAmount(int giveAmount) {
        this.giveAmount = giveAmount;
    }

    public String getDisplayTransactionDesc() {
        return displayTransactionDesc;
    }

    public void setDisplayTransactionDesc(String displayTransactionDesc) {
        this.displayTransactionDesc = displayTransactionDesc;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
