/*
 * Holds a push payload that Gson fills from the custom JSON, with display_type and push_type
 * mapped through SerializedName. It is also an Event and Parcelable, so it can be dispatched and
 * passed between components. PushBody holds the text that NotificationHelper displays and the URL
 * it opens.
 */
package com.galnolix.huawei.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnolix.huawei.event.Event;

public class PushMessage extends Event<Boolean> implements Parcelable {

    @com.google.gson.annotations.SerializedName(value = "display_type")
    public String displayType;
    @com.google.gson.annotations.SerializedName(value = "push_type")
    public String pushtype;
    /**
     * badge is not written to the parcel, so a copy read back always has badge false.
     */
    public boolean badge;
    public PushBody body;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.displayType);
        dest.writeString(this.pushtype);
        // writeParcelable accepts a null body; the constructor below reads the fields in the same
        // order.
        dest.writeParcelable(this.body, flags);
    }

    public PushMessage() {
    }

    protected PushMessage(Parcel in) {
        this.displayType = in.readString();
        this.pushtype = in.readString();
        // PushBody's class loader is passed so that the nested Parcelable can be found when it is
        // read back.
        this.body = in.readParcelable(PushBody.class.getClassLoader());
    }

    public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            return new PushMessage(source);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    /**
     * Carries the notification's ticker, title, text and target url; its fields are written and
     * read in the same order.
     */
    public static class PushBody implements Parcelable {
        public String ticker;
        public String title;
        public String text;
        public String url;
        public int count;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.ticker);
            dest.writeString(this.title);
            dest.writeString(this.text);
            dest.writeString(this.url);
            dest.writeInt(this.count);
        }

        public PushBody() {
        }

        protected PushBody(Parcel in) {
            this.ticker = in.readString();
            this.title = in.readString();
            this.text = in.readString();
            this.url = in.readString();
            this.count = in.readInt();
        }

        public static final Parcelable.Creator<PushBody> CREATOR = new Parcelable.Creator<PushBody>() {
            @Override
            public PushBody createFromParcel(Parcel source) {
                return new PushBody(source);
            }

            @Override
            public PushBody[] newArray(int size) {
                return new PushBody[size];
            }
        };
    }
}
