/*
 * Holds the result of a login (token type, access and refresh tokens, scope, expiry and the user),
 * read from JSON through Gson's SerializedName keys and passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor mirror each other field by field, and
 * CREATOR rebuilds instances from that stream.
 */
package com.galnolix.huawei.app.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccountInfo implements Parcelable {
    @SerializedName("token_type")
    public String tokenType;

    public UserInfo user;

    @SerializedName("access_token")
    public String accessToken;

    public String scope;

    /**
     * A primitive, so it stays 0 when the JSON has no expires_in key.
     */
    @SerializedName("expires_in")
    public int expiresIn;

    @SerializedName("refresh_token")
    public String refreshToken;

    @Override
    public String toString() {
        return "AccountInfo{" +
                "tokenType='" + tokenType + '\'' +
                ", user=" + user +
                ", accessToken='" + accessToken + '\'' +
                ", scope='" + scope + '\'' +
                ", expiresIn=" + expiresIn +
                ", refreshToken='" + refreshToken + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values are positional: this write order must match the read order in the Parcel
        // constructor exactly, or every field after a mismatch is read wrongly.
        dest.writeString(this.tokenType);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.accessToken);
        dest.writeString(this.scope);
        dest.writeInt(this.expiresIn);
        dest.writeString(this.refreshToken);
    }

    public AccountInfo() {
    }

    protected AccountInfo(Parcel in) {
        this.tokenType = in.readString();
        // The nested user is read with the UserInfo class loader so its Parcelable type can be
        // resolved.
        this.user = in.readParcelable(UserInfo.class.getClassLoader());
        this.accessToken = in.readString();
        this.scope = in.readString();
        this.expiresIn = in.readInt();
        this.refreshToken = in.readString();
    }

    public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {


        @Override
        public AccountInfo createFromParcel(Parcel source) {
            return new AccountInfo(source);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };
}
