/*
 * Empty class. Only LoginException declares a field of this type.
 */
package com.galnolix.huawei.app.account.login;

public class LoginType {
}
