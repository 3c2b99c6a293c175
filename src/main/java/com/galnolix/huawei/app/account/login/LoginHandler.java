/*
 * Callers run login or logout on a handler, and handlers whose SDK needs activity results receive
 * them through onActivityResult.
 */
package com.galnolix.huawei.app.account.login;

import android.content.Intent;

/**
 * 所有登陆类型的处理模块都必须继承此类
 * 以管理登陆各模块统一事务
 */
public abstract class LoginHandler {

    public abstract void login(LoginRequest request);

    public abstract void logout(LoginRequest request);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
