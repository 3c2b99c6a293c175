/*
 * Handles SMS auth-code login and logout. login takes the phone number and code from request.extra
 * and rejects empty fields locally. Otherwise it queues an asynchronous API login, and
 * SmsLoginCallback delivers the result. logout queues a call carrying the stored refresh token,
 * and LogoutCallback reports the result.
 */
package com.galnolix.huawei.app.account.login.authcode

import android.content.Intent
import android.text.TextUtils
import com.galnolix.huawei.R
import com.galnolix.huawei.app.account.AccountHelper
import com.galnolix.huawei.app.account.login.LoginException
import com.galnolix.huawei.app.account.login.LoginHandler
import com.galnolix.huawei.app.account.login.LoginRequest
import com.galnolix.huawei.model.api.APIManager

class SmsLoginHandler : LoginHandler() {

    override fun login(request: LoginRequest) {
        // The cast throws if extra is null or of any other type, so callers must put SMSLoginData
        // there.
        val smsLoginData = request.extra as SMSLoginData
        val phoneNum = smsLoginData.phoneNum
        val authCode = smsLoginData.authCode
        //基本验证
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(authCode)) {
            // With no activity there is no way to load the error text. The method then returns
            // without ever calling the callback.
            val activity = request.activity ?: return
            val exception = LoginException(activity.getString(R.string.smsLogInErrText))
            request.callback.onLoginFailure(1, exception)
            return
        }
        val apiService = APIManager.get().api
        // enqueue returns at once, and the callback receives the result later. The call sends the
        // fields read from smsLoginData, not the locals checked above.
        apiService.login("password", smsLoginData.phoneNum, smsLoginData.authCode, "", "phone").enqueue(SmsLoginCallback(request))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {

    }

    override fun logout(request: LoginRequest) {
        val apiService = APIManager.get().api
        // Takes the refresh token from the account currently held by AccountHelper.
        val refreshToken = AccountHelper.get().accountInfo.refreshToken
        apiService.logout(refreshToken).enqueue(LogoutCallback(request))
    }
}
