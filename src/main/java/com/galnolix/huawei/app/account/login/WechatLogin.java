/*
 * Checks that WeChat is installed, sends a SendAuth request through the app-wide IWXAPI, and
 * registers a callback on WXEntryActivity that receives the authorization bundle. The code from
 * that bundle is exchanged with the login API, and results are reported under login type 2. Logout
 * ends the server session with the stored refresh token.
 */
package com.galnolix.huawei.app.account.login;

import android.content.Intent;
import android.os.Bundle;

import com.galnolix.huawei.app.FoApplication;
import com.galnolix.huawei.app.account.AccountInfo;
import com.galnolix.huawei.app.account.AccountManager;
import com.galnolix.huawei.comment.AppConstants;
import com.galnolix.huawei.model.api.APIError;
import com.galnolix.huawei.model.api.APIManager;
import com.galnolix.huawei.model.api.ResponseResultCallback;
import com.galnolix.huawei.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class WechatLogin extends LoginHandler {

    public WechatLogin() {

    }

    @Override
    public void login(final LoginRequest request) {
        //微信授权前检测是否安装了微信，若没有安装则直接返回错误，忽略后续处理
        if (!WXAPIFactory.createWXAPI(request.getActivity(), null).isWXAppInstalled()) {
            // Returning here means no request is sent and no listener is registered.
            request.getCallback().onLoginFailure(2, new LoginException("您没有安装微信"));
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        // Asks WeChat for the user-info scope. The server then uses the returned code to fetch
        // that info.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        com.tencent.mm.opensdk.openapi.IWXAPI wxapi = FoApplication.Companion.ensureWxApi();
        // The app id is registered before sendReq so the request is tied to the configured app.
        wxapi.registerApp(AppConstants.WeChatConfig.wechatAppId);
        wxapi.sendReq(req);

        // The callback is set on the WXEntryActivity class, not on an instance, and is registered
        // after the request has been sent.
        WXEntryActivity.setListener(new WXEntryActivity.WxCallback() {

            @Override
            public void onSuccess(Bundle b) {
                //这里获取到微信授权之后返回的code，然后请求开发者服务拉取用户的授权信息
                SendAuth.Resp response = new SendAuth.Resp(b);
                String code = response.code;
                // The authorization code is the auth value. The server exchanges it for the user's
                // identity.
                APIManager.get().getApi().login("password", "weixin", code, "", "weixin", 0, 0, "")
                        .enqueue(new ResponseResultCallback<AccountInfo>() {
                            @Override
                            protected void onSuccess(Call<AccountInfo> response, AccountInfo info) {
                                request.getCallback().onLoginSuccess(2, 1, info);
                            }

                            @Override
                            protected void onFail(Call response, APIError apiError) {
                                LoginException e = new LoginException(apiError.errorUserMsg);
                                e.setErrorCode(apiError.statusCode);
                                request.getCallback().onLoginFailure(2, e);
                            }
                        });
            }

            @Override
            public void onCancel() {
                // Cancelling is reported as a failure with a fixed message.
                request.getCallback().onLoginFailure(2, new LoginException("您取消了WeChat授权"));
            }

            // A denial reaches no callback, so the caller gets no result in that case.
            @Override
            public void onDenied() {

            }
        });
    }

    @Override
    public void logout(final LoginRequest request) {
        APIManager.get().getApi().logout(AccountManager.getInstance().getAccountInfo().refreshToken)
                .enqueue(new ResponseResultCallback<ResponseBody>() {
                    @Override
                    protected void onSuccess(Call<ResponseBody> response, ResponseBody body) {
                        // Success is reported with login type 1 and action 3, while failure below
                        // uses login type 2.
                        request.getCallback().onLoginSuccess(1, 3, AccountManager.getInstance().getAccountInfo());
                    }

                    @Override
                    protected void onFail(Call response, APIError apiError) {
                        request.getCallback().onLoginFailure(2, new LoginException());
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
