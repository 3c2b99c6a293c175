/*
 * Gson reads one recharge rule into this bean, and each accessor reads or writes a single field.
 * The keys coin_amount and coin_bonus are bound through @SerializedName, so renaming those two
 * fields does not break the JSON binding.
 */
package com.galnolix.huawei.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A recharge plan (GET recharge/rules): pay price yuan, get coinAmount coins plus coinBouns gift
 * coins.
 */
public class RechargePlan {
    private int id;
    private int price;
    @SerializedName("coin_amount")
    private int coinAmount;
    /**
     * The field is spelled coinBouns while the key is coin_bonus; only this annotation connects
     * the two.
     */
    @SerializedName("coin_bonus")
    private int coinBouns;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getCoinAmount() {
        return coinAmount;
    }

    public void setCoinAmount(int coinAmount) {
        this.coinAmount = coinAmount;
    }

    public int getCoinBouns() {
        return coinBouns;
    }

    public void setCoinBouns(int coinBouns) {
        this.coinBouns = coinBouns;
    }
}
