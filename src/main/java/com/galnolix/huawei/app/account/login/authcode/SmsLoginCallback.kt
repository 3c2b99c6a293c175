/*
 * Passes an SMS login response to the request's callback. On success it sends 1, 1 and the
 * AccountInfo returned by the server. On failure it wraps the server's user message and status
 * code in a LoginException and reports it with 1, in the same way as LogoutCallback.
 */
package com.galnolix.huawei.app.account.login.authcode

import com.galnolix.huawei.app.account.AccountInfo
import com.galnolix.huawei.app.account.login.LoginException
import com.galnolix.huawei.app.account.login.LoginRequest
import com.galnolix.huawei.model.api.APIError
import com.galnolix.huawei.model.api.ResponseResultCallback
import retrofit2.Call

class SmsLoginCallback(private val request: LoginRequest) : ResponseResultCallback<AccountInfo>() {
    override fun onSuccess(call: Call<AccountInfo>, response: AccountInfo) {
        handleLoginSuccess(call, response)
    }

    override fun onFail(call: Call<AccountInfo>, error: APIError) {
        val exception = LoginException(error.errorUserMsg)
        exception.setErrorCode(error.statusCode)
        request.callback.onLoginFailure(1, exception)
    }

    protected fun handleLoginSuccess(call: Call<AccountInfo>, response: AccountInfo) {
        request.callback.onLoginSuccess(1, 1, response)
    }
}
