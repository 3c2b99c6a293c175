/*
 * Passes a logout request's outcome to the caller's login callback. A failure becomes a
 * LoginException that carries the server's user message and status code, reported with 1. A
 * success reports 1 and 3.
 */
package com.galnolix.huawei.app.account.login.authcode

import com.galnolix.huawei.app.account.AccountHelper
import com.galnolix.huawei.app.account.login.LoginException
import com.galnolix.huawei.app.account.login.LoginRequest
import com.galnolix.huawei.model.api.APIError
import com.galnolix.huawei.model.api.ResponseResultCallback
import okhttp3.ResponseBody
import retrofit2.Call

class LogoutCallback(private val request: LoginRequest) : ResponseResultCallback<ResponseBody>() {

    override fun onSuccess(call: Call<ResponseBody>, response: ResponseBody) {
        handleLogoutSuccess(call, response)
    }

    override fun onFail(call: Call<ResponseBody>, error: APIError) {
        val exception = LoginException(error.errorUserMsg)
        exception.setErrorCode(error.statusCode)
        request.callback.onLoginFailure(1, exception)
    }

    protected fun handleLogoutSuccess(call: Call<ResponseBody>, response: ResponseBody) {
        // The response body is ignored. The account info passed on is whatever AccountHelper holds
        // when the response arrives.
        request.callback.onLoginSuccess(1, 3, AccountHelper.get().accountInfo)
    }
}
