package com.galnolix.huawei.app.account.login;

/**
 * 在发起登录的时候可能出现某些登录类型需要携带附加类型。
 * 为适应此机制设计了此登录封装接口，后期扩展登录附加类型可实现。
 */
public interface LoginExtra {
}
