/*
 * Picks a LoginHandler from a numeric type code. Every call builds a new handler, so handlers are
 * not shared between requests. Callers must handle a null result.
 */
package com.galnolix.huawei.app.account.login

import com.galnolix.huawei.app.account.login.authcode.SmsLoginHandler

class LoginHandlerFactory {

    companion object {

        /**
         * Type codes: 1 SMS, 2 WeChat, 4 QQ, 5 Huawei. Any other code, including 3, yields null.
         */
        fun create(type: Int): LoginHandler? {
            // The handler stays null unless one of the listed codes matches.
            var handler: LoginHandler? = null

            when (type) {
                1 -> handler = SmsLoginHandler()
                2 -> handler = WechatLogin()
                4 -> handler = QqLogin()
                5 -> handler = HuaweiLogin()
                else -> onUnknownType(type)
            }
            return handler
        }

        private fun onUnknownType(type: Int): LoginHandler? {
            describeType(type)
            return null
        }

        private fun describeType(type: Int): String? = null
    }
}
