/*
 * Keeps the single process-wide login state: token, token type, user id, login type, account info
 * and the logged-in and phone-bound flags. The private constructor restores that state from
 * preferences once, when getInstance first loads the holder class. login picks a handler by type
 * and, on success, sets the flags, stores the account through saveLoginState, rebuilds the API
 * client and posts a login event. refreshSession logs out through a handler, and logout resets
 * fields and preferences, rebuilds the API client, clears cookies and posts a logout event.
 * unbindThirdParty either starts a login for binding or, after confirmation, calls the unbind API.
 */
package com.galnolix.huawei.app.account;

import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.fold.dialog.callback.DialogButtonCallback;
import com.galnolix.common.ActivityStackManager;
import com.galnolix.common.util.Abase;
import com.galnolix.common.util.PreferencesUtil;
import com.galnolix.common.util.StringUtils;
import com.galnolix.common.util.ToastUtils;
import com.galnolix.huawei.R;
import com.galnolix.huawei.app.FoApplication;
import com.galnolix.huawei.app.account.login.LoginCallback;
import com.galnolix.huawei.app.account.login.LoginException;
import com.galnolix.huawei.app.account.login.LoginExtra;
import com.galnolix.huawei.app.account.login.LoginHandler;
import com.galnolix.huawei.app.account.login.LoginHandlerFactory;
import com.galnolix.huawei.app.account.login.LoginRequest;
import com.galnolix.huawei.app.account.login.authcode.SmsCodeHelper;
import com.galnolix.huawei.comment.AppConstants;
import com.galnolix.huawei.comment.JsonUtils;
import com.galnolix.huawei.comment.LoadingDialogHelper;
import com.galnolix.huawei.event.Event;
import com.galnolix.huawei.event.EventDispatcher;
import com.galnolix.huawei.model.api.APIError;
import com.galnolix.huawei.model.api.APIManager;
import com.galnolix.huawei.model.api.ResponseResultCallback;
import com.galnolix.huawei.navigation.ActivityNavigator;
import com.galnolix.huawei.view.widget.HeaderImgDialog;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import okhttp3.ResponseBody;

/**
 * The account manager to provide login, logout, loggedIn state etc.
 */
public class AccountManager {

    /**
     * Holds AppConstants.maxCount whenever no user is loaded: at start, when the preference is
     * missing, and after logout.
     */
    private int userId = AppConstants.maxCount;
    private String accessToken;
    private String tokenType;
    private AccountInfo accountInfo;

    /**
     * True at start only when a non-blank token was saved; set again on login success and cleared
     * by logout.
     */
    private boolean loggedIn = false;
    /**
     * Set true only by the success paths of login; cleared by logout and by a successful unbind.
     */
    private boolean phoneBound = false;
    /**
     * -1 means no login type; saveLoginState reads this back from preferences after login has
     * written it.
     */
    private int loginType = -1;
    /**
     * Set only by unbindThirdParty and never cleared here, so it keeps the last activity passed
     * in.
     */
    private FragmentActivity activity;
    /**
     * Replaced on each login call, with null when the factory has no handler for the type.
     */
    private LoginHandler loginProvider;

    public LoginHandler getLoginProvider() {
        return loginProvider;
    }

    private AccountManager() {
        // load login state from shared preferences
        try {
            accessToken = PreferencesUtil.get("KEY_ACCESS_TOKEN", "");
            // A token that is empty or only whitespace counts as logged out.
            loggedIn = !StringUtils.isTrimEmpty(accessToken);
            loginType = PreferencesUtil.get("KEY_LOGIN_TYPE", -1);

            // The rest is read only when both a token and a login type were saved; otherwise
            // userId, tokenType and accountInfo keep their defaults and phoneBound stays false,
            // even if loggedIn is already true.
            if (loggedIn && loginType != -1) {
                userId = PreferencesUtil.get("KEY_USER_ID", AppConstants.maxCount);
                tokenType = PreferencesUtil.get("KEY_ACCESS_TOKEN_TYPE", "");

                String userInfo = PreferencesUtil.get("KEY_USER", "");
                // Rebuilt from the JSON that saveLoginState and updateUser write.
                accountInfo = JsonUtils.fromJson(userInfo, AccountInfo.class);

                phoneBound = PreferencesUtil.get("KEY_BINDING_PHONE", false);
            }
        } catch (Throwable e) {
            // A failure during restore is sent to the crash reporter and logged; fields set before
            // it keep their values.
            if(e != null) {
                CrashReport.postCatchedException(e);
                Logger.t("CATCH_ERROR").e(e.toString());
            }
        }
    }

    /**
     * 单例实例
     */
    private static class InstanceHolder {
        /**
         * The JVM creates this once, lazily and thread-safely, when InstanceHolder is first loaded
         * by getInstance.
         */
        private static final AccountManager instance = new AccountManager();
    }

    public static AccountManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * check whether current user has logged in.
     *
     * @return true if user has logged in, otherwise false
     */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * 手机号是否绑定
     */
    public boolean isPhoneBound() {
        return phoneBound;
    }

    /**
     * Returns current login type, -1 indicate not login.
     *
     * @return current login type
     */
    public int getLoginType() {
        return loginType;
    }

    /**
     * Returns logged-in user id
     *
     * @return an valid user id if user has logged in
     */
    public int getUserId() {
        return userId;
    }

    /**
     * Returns logged-in access token type
     *
     * @return token type
     */
    public String getTokenType() {
        return tokenType;
    }

    /**
     * Returns logged-in account info
     *
     * @return account info
     */
    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * Returns user info
     *
     * @return user info
     */
    public UserInfo getUser() {
        // Null when no account is loaded, for example after logout or when the restore skipped it.
        return accountInfo != null ? accountInfo.user : null;
    }

    /**
     * Returns logged-in access token
     *
     * @return access token
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * login
     *
     * @param loginType the login type
     */
    public void login(int loginType, LoginExtra params) {
        // The loading dialog is posted through the application handler and shown on the activity
        // at the top of the stack.
        FoApplication.Companion.getSWeakHandler().post(new Runnable() {
            @Override
            public void run() {
                LoadingDialogHelper.showCancelableLoadingDialog(ActivityStackManager.getInstance()
                        .currentActivity(), Abase.getResources().getString(R.string.loading), true);
            }
        });

        // A null handler means the type is unknown: the user gets a failure toast, the dialog is
        // dismissed, and no login event is posted.
        loginProvider = LoginHandlerFactory.Companion.create(loginType);
        if (loginProvider == null) {
            ToastUtils.showShort("登录失败");
            FoApplication.Companion.getSWeakHandler().post(new Runnable() {
                @Override
                public void run() {
                    LoadingDialogHelper.dismissLoading();
                }
            });
            return;
        }
        // The request carries the top activity, the caller's extras (null from unbindThirdParty)
        // and this callback, which the handler calls with the outcome.
        loginProvider.login(new LoginRequest(ActivityStackManager.getInstance().currentActivity(),
                params, new LoginCallback() {
            @Override
            public void onLoginSuccess(int loginType, int source, AccountInfo info) {
                // On a null account nothing below runs: no state is saved, no event is posted.
                if (info == null) {
                    return;
                }
                // An account without a user is a failed login: nothing below may run without it.
                if (info.user == null) {
                    onLoginFailure(loginType, new LoginException("登录失败"));
                    return;
                }
                // Set before the checks below. It also makes startLoginIfNeeded open the binding
                // screen rather than login.
                loggedIn = true;
                // login type 1 needs no phone binding check
                if (loginType != 1) {
                    UserInfo user = info.user;
                    // For the other types phoneBound becomes true when is_bind_huawei is set or a
                    // mobile number exists; only a user with neither is sent on to the binding
                    // screen, and phoneBound keeps its previous value.
                    if (!user.is_bind_huawei) {
                        if (StringUtils.isEmpty(user.mobile)) {
                            // no phone bound yet, start the binding ui
                            ActivityNavigator.startLoginIfNeeded(Abase.getContext());
                        } else {
                            //手机号已经绑定
                            phoneBound = true;
                            PreferencesUtil.put("KEY_BINDING_PHONE", true);
                            ToastUtils.showShort("登录成功");
                        }
                    } else {
                        phoneBound = true;
                        PreferencesUtil.put("KEY_BINDING_PHONE", true);
                        ToastUtils.showShort("登录成功");
                    }
                } else {
                    phoneBound = true;
                    PreferencesUtil.put("KEY_BINDING_PHONE", true);
                    ToastUtils.showShort("登录成功");
                }
                // Must be stored before saveLoginState, which reads loginType back from this key.
                PreferencesUtil.put("KEY_LOGIN_TYPE", loginType);

                FoApplication.Companion.getSWeakHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogHelper.dismissLoading();
                    }
                });

                // Must be assigned before saveLoginState, which takes the token, token type and
                // user id from it.
                accountInfo = info;
                CrashReport.setUserId(String.valueOf(accountInfo.user.id));
                saveLoginState();
                Logger.i("user:" + String.valueOf(accountInfo.user));
                // Cleared after every successful login.
                PreferencesUtil.put("is_new_usr", false);
            }

            @Override
            public void onLoginFailure(int loginType, LoginException e) {
                // The message shows only when loggedIn is already true, from a restored session or
                // set earlier in this attempt (as on the null-user path above); a first-time
                // failure shows nothing, yet still dismisses the dialog and posts a failed login
                // event.
                if (loggedIn) {
                    // The dialog uses the activity last passed to unbindThirdParty; without one a
                    // toast is used.
                    if (activity != null) {
                        new HeaderImgDialog.Builder(activity.getSupportFragmentManager())
                                .setMessage(e.getMessage())
                                .setNegativeText(null)
                                .setPositiveText("知道了")
                                .show();
                    } else {
                        ToastUtils.showShortSafe(e.getMessage());
                    }
                }
                FoApplication.Companion.getSWeakHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogHelper.dismissLoading();
                    }
                });
                postLoginEvent(false);
            }
        }));
    }

    /**
     * Requires accountInfo and its user to be set. Persists token, user id, account JSON and token
     * type, then copies them into the fields, rebuilds the API client once they are in place, and
     * posts the success event.
     */
    private void saveLoginState() {
        PreferencesUtil.put("KEY_ACCESS_TOKEN", accountInfo.accessToken);
        PreferencesUtil.put("KEY_USER_ID", accountInfo.user.id);

        PreferencesUtil.put("KEY_USER", JsonUtils.toJson(accountInfo));
        PreferencesUtil.put("KEY_ACCESS_TOKEN_TYPE", accountInfo.tokenType);

        this.accessToken = accountInfo.accessToken;
        this.tokenType = accountInfo.tokenType;
        this.userId = accountInfo.user.id;
        this.loginType = PreferencesUtil.get("KEY_LOGIN_TYPE", -1);

        APIManager.get().createApi();

        // post login success event
        postLoginEvent(true);
    }

    /**
     * Only when logged in: swaps the user inside the cached account and rewrites the stored
     * account JSON; userId and KEY_USER_ID are left unchanged.
     */
    public void updateUser(UserInfo user) {
        if (isLoggedIn()) {
            accountInfo.user = user;
            PreferencesUtil.put("KEY_USER", JsonUtils.toJson(accountInfo));
        }
    }

    /**
     * Logs out through the current login provider, or locally if there is none.
     */
    public void refreshSession() {
        // Does nothing when logged out.
        if (getInstance().isLoggedIn()) {
            // A new handler for the saved type is created here, not the one kept from login.
            LoginHandler loginProvider = LoginHandlerFactory.Companion.create(loginType);
            if (loginProvider == null) {
                logout();
            } else {
                loginProvider.logout(new LoginRequest(ActivityStackManager.getInstance().currentActivity(),
                        new LoginCallback() {
                            @Override
                            public void onLoginSuccess(int loginType, int source, AccountInfo info) {
                                // Handler success leads to the local logout, which posts its own
                                // success event.
                                logout();
                            }

                            @Override
                            public void onLoginFailure(int loginType, LoginException e) {
                                // On failure the local state stays logged in and only a failed
                                // logout event is posted.
                                postLogoutEvent(false);
                                ToastUtils.showShort("服务器繁忙");
                            }
                        }));
            }
        }
    }

    /**
     * logout
     */
    public void logout() {
        // Fields return to the same values a logged-out start leaves them with.
        phoneBound = false;
        loggedIn = false;
        accessToken = null;
        tokenType = null;
        accountInfo = null;

        userId = AppConstants.maxCount;
        loginType = -1;

        // Preferences are overwritten rather than removed; the empty token makes the next start
        // logged out.
        PreferencesUtil.put("KEY_ACCESS_TOKEN", "");
        PreferencesUtil.put("KEY_USER_ID", -1);
        PreferencesUtil.put("KEY_USER", "");
        PreferencesUtil.put("KEY_ACCESS_TOKEN_TYPE", "");
        PreferencesUtil.put("KEY_LOGIN_TYPE", -1);

        // 退出登录清除验证码发送过的日志记录状态
        SmsCodeHelper.getInstance().setSent(false);

        // The API client is rebuilt only after the token fields are cleared, and its cookies are
        // emptied before the logout event goes out.
        APIManager.get().createApi();

        // Clear all cookies
        APIManager.get().getCookieStore().clear();

        postLogoutEvent(true);
    }

    /**
     * Login events use code 1 and logout events code 2, each carrying the success flag as data, so
     * subscribers tell them apart by code.
     */
    private void postLoginEvent(boolean success) {
        Event event = new Event<>();
        event.code = 1;
        event.data = success;
        EventDispatcher.getInstance().post(event);
    }

    private void postLogoutEvent(boolean success) {
        Event event = new Event<>();
        event.code = 2;
        event.data = success;
        EventDispatcher.getInstance().post(event);
    }

    /**
     * 解绑，isShow 为 false 时改为登录绑定
     */
    public void unbindThirdParty(final FragmentActivity activity, final int type, boolean isShow, final TextView textView) {
        // Stored for onLoginFailure's dialog and the unbind callback below.
        this.activity = activity;
        if (!isShow) {
            // With isShow false the action starts a login of that type instead, with no extras.
            getInstance().login(type, null);
        } else {
            // platform code sent to the unbind api for this login type
            final int platform = type == 4 ? 2 : type == 2 ? 1 : 0;
            new HeaderImgDialog.Builder(activity.getSupportFragmentManager())
                    .setMessage("确定要解绑?")
                    .setNegativeText("取消")
                    .setPositiveText("解绑")
                    .setOnPositiveListener(new DialogButtonCallback() {
                        @Override
                        public void onPositive() {
                            // Runs only after the user confirms in the dialog.
                            APIManager.get().getApi().unbind(platform, 0).enqueue(new ResponseResultCallback() {
                                @Override
                                protected void onSuccess(retrofit2.Call call, Object response) {
                                    onUnbindSuccess(call, (ResponseBody) response);
                                }

                                protected void onUnbindSuccess(retrofit2.Call<ResponseBody> call, ResponseBody response) {
                                    // Results arriving after the stored screen is destroyed or
                                    // finishing are dropped, so no toast or view change reaches
                                    // it.
                                    if (AccountManager.this.activity == null
                                            || AccountManager.this.activity.isDestroyed()
                                            || AccountManager.this.activity.isFinishing()) {
                                        return;
                                    }
                                    ToastUtils.showShort("解绑成功");
                                    // phoneBound is cleared for every type, but only types 2 and 4
                                    // clear a flag on the cached user.
                                    phoneBound = false;
                                    // The text view turns into the bind prompt in the accent
                                    // color.
                                    textView.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
                                    textView.setText("去绑定");
                                    if (type == 2) {
                                        getInstance().getUser().is_bind_weixin = false;
                                    }
                                    if (type == 4) {
                                        getInstance().getUser().is_bind_qq = false;
                                    }
                                }

                                @Override
                                protected void onFail(retrofit2.Call call, APIError error) {
                                    // Failures log the error code and show the server's user
                                    // message.
                                    Logger.e(error.errorCode + "====" + error.errorUserMsg);
                                    ToastUtils.showShort(error.errorUserMsg);
                                }
                            });
                        }
                    }).show();
        }
    }
}
