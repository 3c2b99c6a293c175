/*
 * Signs in through the HMS Huawei ID agent, packs the returned profile fields and access token
 * into a JSON map, and sends that map as the auth value to the app's login API. Every outcome
 * reaches the request's callback under login type 5. Logout first ends the server session with the
 * stored refresh token and then signs out of HMS. onActivityResult does nothing here.
 */
package com.galnolix.huawei.app.account.login;

import android.content.Intent;

import com.galnolix.huawei.app.account.AccountInfo;
import com.galnolix.huawei.app.account.AccountManager;
import com.galnolix.huawei.comment.JsonUtils;
import com.galnolix.huawei.model.api.APIError;
import com.galnolix.huawei.model.api.APIManager;
import com.galnolix.huawei.model.api.ResponseResultCallback;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.api.hwid.SignOutResult;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class HuaweiLogin extends LoginHandler {

    @Override
    public void login(final LoginRequest request) {
        HMSAgent.Hwid.signIn(true, (int retCode, SignInHuaweiId info) -> {
            // A non-zero retCode or a null info goes to the else branch, which reports a failure
            // with a fixed message and no error code.
            if (retCode == 0 && info != null) {
                Map<String, String> huaweiMap = new HashMap<>();
                huaweiMap.put("openId", info.getOpenId());
                huaweiMap.put("disPlayName", info.getDisplayName());
                huaweiMap.put("photoUrl", info.getPhotoUrl());
                huaweiMap.put("accessToken", info.getAccessToken());
                huaweiMap.put("unionId", info.getUnionId());
                // The map is serialized as one JSON string, so the server receives all five fields
                // in a single auth value.
                String auth_value = JsonUtils.toJson(huaweiMap);

                // The JSON goes in the third argument and the last argument is empty, while
                // QqLogin passes its access token in that last slot.
                APIManager.get().getApi().login("password", "huawei", auth_value, "", "huawei", 0, 0, "")
                        .enqueue(new ResponseResultCallback<AccountInfo>() {
                            @Override
                            protected void onSuccess(Call<AccountInfo> response, AccountInfo info) {
                                request.getCallback().onLoginSuccess(5, 1, info);
                            }

                            @Override
                            protected void onFail(Call response, APIError apiError) {
                                // The server's user message and status code are copied so the
                                // caller can tell API errors apart.
                                LoginException e = new LoginException(apiError.errorUserMsg);
                                e.setErrorCode(apiError.statusCode);
                                request.getCallback().onLoginFailure(5, e);
                            }
                        });
            } else {
                request.getCallback().onLoginFailure(5, new LoginException("登录失败"));
            }
        });
    }

    @Override
    public void logout(final LoginRequest request) {
        // getAccountInfo() must be non-null here, or a NullPointerException is thrown before any
        // request is sent.
        APIManager.get().getApi().logout(AccountManager.getInstance().getAccountInfo().refreshToken)
                .enqueue(new ResponseResultCallback<ResponseBody>() {
                    @Override
                    protected void onSuccess(Call<ResponseBody> response, ResponseBody body) {
                        // Success is reported before the HMS sign-out runs. The sign-out result is
                        // only logged and never reaches the callback.
                        request.getCallback().onLoginSuccess(5, 3, AccountManager.getInstance().getAccountInfo());

                        HMSAgent.Hwid.signOut((int retCode, SignOutResult signOutResult) -> {
                            if (retCode == 0 && signOutResult != null) {
                                Logger.d("退出登录成功");
                            } else {
                                Logger.d("退出登录失败" + ":" + retCode);
                            }
                        });
                    }

                    @Override
                    protected void onFail(Call response, APIError apiError) {
                        // When the server call fails, HMS sign-out is skipped and the exception
                        // carries no message or code.
                        request.getCallback().onLoginFailure(5, new LoginException());
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
