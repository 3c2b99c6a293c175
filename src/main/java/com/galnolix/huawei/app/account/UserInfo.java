/*
 * Holds a user's fields for Gson to fill, and carries them between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor form a pair: both walk the same fields with
 * the same value types, and CREATOR calls the constructor to rebuild a copy. toString prints every
 * field for logging.
 */
package com.galnolix.huawei.app.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A user as the server sends it (GET users/{id}, inside the login reply, and as the author of
 * comments and messages). Fields are public; JSON names come from SerializedName where they
 * differ.
 */
public class UserInfo implements Parcelable {
    public int id;

    public String name;

    public String avatar;

    public String mobile;

    public boolean is_bind_huawei;

    public boolean is_bind_weixin;

    public boolean is_bind_qq;

    public String weixin_nickname;

    public String qq_nickname;

    @SerializedName("unread_msg_count")
    public int unreadMsgCount;

    /**
     * Leaves every field at its default (0, false or null) for code that fills it afterwards, such
     * as Gson.
     */
    public UserInfo() {
    }

    @Override
    public String toString() {
        // Strings are printed in single quotes and a null field appears as null, so an unset value
        // is not confused with an empty one.
        return "UserInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", mobile='" + mobile + '\'' +
                ", is_bind_huawei=" + is_bind_huawei +
                ", is_bind_weixin=" + is_bind_weixin +
                ", is_bind_qq=" + is_bind_qq +
                ", weixin_nickname='" + weixin_nickname + '\'' +
                ", qq_nickname='" + qq_nickname + '\'' +
                ", unreadMsgCount=" + unreadMsgCount +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in the Parcel constructor must match.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(mobile);
        // Each flag travels as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte(is_bind_huawei ? (byte) 1 : (byte) 0);
        dest.writeByte(is_bind_weixin ? (byte) 1 : (byte) 0);
        dest.writeByte(is_bind_qq ? (byte) 1 : (byte) 0);
        dest.writeString(weixin_nickname);
        dest.writeString(qq_nickname);
        dest.writeInt(unreadMsgCount);
    }

    /**
     * The String reads give back null wherever null was written, so unset names and nicknames stay
     * null after the round trip.
     */
    protected UserInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        avatar = in.readString();
        mobile = in.readString();
        is_bind_huawei = in.readByte() != 0;
        is_bind_weixin = in.readByte() != 0;
        is_bind_qq = in.readByte() != 0;
        weixin_nickname = in.readString();
        qq_nickname = in.readString();
        unreadMsgCount = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild UserInfo objects and arrays of them
     * from a Parcel.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
