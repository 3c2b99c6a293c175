/*
 * Collects small app-wide actions: opening the in-app feedback screen with the signed-in user's
 * phone attached, reporting a download to the server, and forwarding named events, optionally with
 * parameters, to the analytics agent. All methods are static and keep no state of their own. Each
 * one reads the current account from AccountManager or calls the shared API client only when it
 * needs them.
 */
package com.galnolix.huawei.view.common;

import android.content.Context;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.galnolix.common.util.StringUtils;
import com.galnolix.huawei.R;
import com.galnolix.huawei.app.account.AccountManager;
import com.galnolix.huawei.model.api.APIManager;
import com.galnolix.huawei.model.api.ResponseResultCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class CommonActions {

    /**
     * Appearance settings are applied before openFeedbackActivity so the screen opens with them.
     * When no user is logged in, the feedback screen opens with no contact or extra info.
     */
    public static void openFeedback() {
        FeedbackAPI.setBackIcon(R.drawable.ic_back);
        FeedbackAPI.setTranslucent(false);
        if (AccountManager.getInstance().isLoggedIn()) {
            try {
                JSONObject info = new JSONObject();
                info.put("Phone", AccountManager.getInstance().getUser().mobile);
                FeedbackAPI.setAppExtInfo(info);
                FeedbackAPI.setDefaultUserContactInfo(AccountManager.getInstance().getUser().mobile);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        FeedbackAPI.setHistoryTextSize(16f);
        FeedbackAPI.openFeedbackActivity();
    }

    /**
     * Sends the download count asynchronously. For example, type "cdown" with cid "12" sends both
     * type and cid, while any other type sends type alone and ignores cid.
     */
    public static void reportDownload(String url, String type, String cid) {
        Map<String, String> map = new HashMap<>();
        //仅 cdown 类型时带上 cid
        map.put("type", type);
        if (StringUtils.equals(type, "cdown")) {
            map.put("cid", cid);
        }
        APIManager.get().getApi()
                .countDownload(url, map)
                .enqueue(new ResponseResultCallback<ResponseBody>() {
                    @Override
                    protected void onSuccess(Call<ResponseBody> call, ResponseBody response) {
                        handleResponse(call, response);
                    }

                    @Override
                    protected void onResponse204(Call<ResponseBody> call) {
                        super.onResponse204(call);
                    }

                    protected void handleResponse(Call<ResponseBody> call, ResponseBody response) {

                    }
                });
    }

    public static void reportEvent(Context context, String reportType) {
        MobclickAgent.onEvent(context, reportType);
    }

    public static void reportEventWithParams(Context context, String reportType, Map map) {
        MobclickAgent.onEvent(context, reportType, map);
    }

}
