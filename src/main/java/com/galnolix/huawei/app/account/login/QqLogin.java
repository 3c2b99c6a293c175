/*
 * Starts QQ authorization through the Tencent SDK, but only when no valid session exists. Its
 * listener round-trips the result through JSON into QQLoginBean and sends the openid and access
 * token to the login API. Outcomes are reported under login type 4. The listener is kept in a
 * field because onActivityResult must hand it to Tencent.onActivityResultData. For that reason
 * login has to run before activity results can be delivered. Logout sends the stored refresh token
 * to the server.
 */
package com.galnolix.huawei.app.account.login;

import android.content.Intent;

import com.galnolix.common.util.Abase;
import com.galnolix.huawei.app.account.AccountInfo;
import com.galnolix.huawei.app.account.AccountManager;
import com.galnolix.huawei.comment.JsonUtils;
import com.galnolix.huawei.model.api.APIError;
import com.galnolix.huawei.model.api.APIManager;
import com.galnolix.huawei.model.api.ResponseResultCallback;
import com.galnolix.huawei.model.bean.QQLoginBean;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class QqLogin extends LoginHandler {

    private Tencent tencent;
    private IUiListener listener;

    @Override
    public void login(final LoginRequest request) {
        // Each login call creates a new Tencent instance and replaces the field that
        // onActivityResult checks.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", Abase.getContext());
        // When this check is true, login returns without calling the callback at all.
        if (!tencent.isSessionValid()) {
            // Stored in a field, not a local variable, so onActivityResult can pass the same
            // listener back to the SDK.
            listener = new IUiListener() {
                @Override
                public void onComplete(Object object) {
                    if (object != null) {
                        String json = JsonUtils.toJson(object);
                        // Serializing the SDK's result object and parsing it again is how its
                        // fields become readable through the nameValuePairs of QQLoginBean.
                        QQLoginBean qqLoginBean = JsonUtils.fromJson(json, QQLoginBean.class);
                        String openid = qqLoginBean.getNameValuePairs().getOpenid();
                        String accessToken = qqLoginBean.getNameValuePairs().getAccess_token();

                        // The openid is the auth value and the access token goes in the last
                        // argument. Huawei and WeChat pass an empty string in that slot.
                        APIManager.get().getApi().login("password", "qq", openid, "", "qq", 0, 0, accessToken)
                                .enqueue(new ResponseResultCallback<AccountInfo>() {
                                    @Override
                                    protected void onSuccess(Call<AccountInfo> response, AccountInfo info) {
                                        request.getCallback().onLoginSuccess(4, 1, info);
                                    }

                                    @Override
                                    protected void onFail(Call response, APIError apiError) {
                                        LoginException e = new LoginException(apiError.errorUserMsg);
                                        e.setErrorCode(apiError.statusCode);

                                        request.getCallback().onLoginFailure(4, e);
                                    }
                                });
                    } else {
                        request.getCallback().onLoginFailure(4, new LoginException("登录失败"));
                    }
                }

                @Override
                public void onError(UiError d) {
                    // The SDK's error message is passed through, with no error code set.
                    request.getCallback().onLoginFailure(4, new LoginException(d.errorMessage));
                }

                @Override
                public void onCancel() {
                    // Cancelling is reported as a failure with a fixed message.
                    request.getCallback().onLoginFailure(4, new LoginException("您取消了QQ授权"));
                }
            };
            // The SDK's result comes back through onActivityResult, which forwards it to listener.
            tencent.login(request.getActivity(), "all", listener);
        }
    }

    @Override
    public void logout(final LoginRequest request) {
        // As in the other handlers, the account info must be non-null before the request is built.
        APIManager.get().getApi().logout(AccountManager.getInstance().getAccountInfo().refreshToken)
                .enqueue(new ResponseResultCallback<ResponseBody>() {
                    @Override
                    protected void onSuccess(Call<ResponseBody> response, ResponseBody body) {
                        // Success is reported with login type 1 and action 3, while failure below
                        // uses login type 4.
                        request.getCallback().onLoginSuccess(1, 3, AccountManager.getInstance().getAccountInfo());
                    }

                    @Override
                    protected void onFail(Call response, APIError apiError) {
                        request.getCallback().onLoginFailure(4, new LoginException());
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Skips forwarding when login has never run, because then no listener exists.
        if (tencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }
}
