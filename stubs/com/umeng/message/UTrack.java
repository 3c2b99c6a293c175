// Stand-in for Umeng push's UTrack (com.umeng.message.UTrack): reports what the user did with
// a push message. There is no push server, so the reports go to the log.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {

    private static UTrack instance;

    private UTrack() {
    }

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    public void trackMsgClick(UMessage message) {
        Log.i("UTrack", "message clicked: " + message.msg_id);
    }

    public void trackMsgDismissed(UMessage message) {
        Log.i("UTrack", "message dismissed: " + message.msg_id);
    }
}
