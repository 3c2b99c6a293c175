/*
 * Receives login and logout outcomes from handlers, each tagged with a numeric login type.
 */
package com.galnolix.huawei.app.account.login;

import com.galnolix.huawei.app.account.AccountInfo;

public interface LoginCallback {

    void onLoginSuccess(int loginType, int action, AccountInfo info);

    void onLoginFailure(int loginType, LoginException e);
}
