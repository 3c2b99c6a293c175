package com.galnolix.huawei.event;

import android.os.Handler;
import android.os.Looper;

/**
 * The app-wide handler on the main thread (FoApplication.sWeakHandler). Work posted to it runs
 * on the main thread in the order it was posted.
 */
public class EventHub extends Handler {

    public EventHub() {
        super(Looper.getMainLooper());
    }
}
