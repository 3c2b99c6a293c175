/*
 * Carries one payment order as a Parcelable so it can be passed between Android components.
 * writeToParcel and the Parcel constructor must read and write the fields in the same order: uid,
 * payMethod, chargeId, payUrl, rechargeAmount.
 */
package com.galnolix.huawei.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class PayOrder implements Parcelable {

    public String uid;
    public PayMethod payMethod;
    public int chargeId;
    public String payUrl;
    public int rechargeAmount;

    public PayOrder() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        // payMethod is stored as its enum ordinal, with -1 meaning null, so reordering the
        // PayMethod constants changes how already-parceled orders are read back.
        dest.writeInt(this.payMethod == null ? -1 : this.payMethod.ordinal());
        dest.writeInt(this.chargeId);
        dest.writeString(this.payUrl);
        dest.writeInt(this.rechargeAmount);
    }

    protected PayOrder(Parcel in) {
        this.uid = in.readString();
        int tmpPayMethod = in.readInt();
        // Reverses the ordinal encoding: -1 gives null, and any other value indexes
        // PayMethod.values().
        this.payMethod = tmpPayMethod == -1 ? null : PayMethod.values()[tmpPayMethod];
        this.chargeId = in.readInt();
        this.payUrl = in.readString();
        this.rechargeAmount = in.readInt();
    }

    public static final Creator<PayOrder> CREATOR = new Creator<PayOrder>() {
        @Override
        public PayOrder createFromParcel(Parcel source) {
            return new PayOrder(source);
        }

        @Override
        public PayOrder[] newArray(int size) {
            return new PayOrder[size];
        }
    };
}
