/*
 * Bundles the activity, the result callback and an optional extra for one login or logout call.
 * Handlers read these values through the getters.
 */
package com.galnolix.huawei.app.account.login;

import android.app.Activity;

public class LoginRequest {
    protected Activity activity;
    protected LoginCallback callback;
    protected LoginExtra extra;

    /**
     * Leaves extra null. None of the handlers shown here read it.
     */
    public LoginRequest(Activity activity, LoginCallback callback) {
        this(activity, null, callback);
    }

    public LoginRequest(Activity aActivity, LoginExtra aExtra, LoginCallback aCallback) {
        activity = aActivity;
        callback = aCallback;
        extra = aExtra;
    }

    public Activity getActivity() {
        return activity;
    }

    public LoginCallback getCallback() {
        return callback;
    }

    public LoginExtra getExtra() {
        return extra;
    }
}
