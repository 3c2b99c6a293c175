/*
 * Login extra holding a public authentication type and value pair.
 */
package com.galnolix.huawei.app.account.login.authcode;

import com.galnolix.huawei.app.account.login.LoginExtra;

public class AuthInfo implements LoginExtra {
    public String authType;
    public String authValue;
}
