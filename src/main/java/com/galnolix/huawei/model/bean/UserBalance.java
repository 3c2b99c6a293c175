package com.galnolix.huawei.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of POST wallet/balance: coins bought plus coins given make the total.
 */
public class UserBalance {
    @SerializedName("total_coin")
    public int totalCoin;
    @SerializedName("coin_by_purchase")
    public int coinByPurchase;
    @SerializedName("coin_by_gift")
    public int coinByGift;
}
