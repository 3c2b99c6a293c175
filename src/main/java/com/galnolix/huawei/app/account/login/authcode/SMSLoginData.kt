package com.galnolix.huawei.app.account.login.authcode

/**
 * The extra of an SMS code login (type 1): an AuthInfo holding the phone number in authType and
 * the code in authValue, the way BindingPhoneNumActivity and LoginFragment fill it.
 */
typealias SMSLoginData = AuthInfo

/** The phone number of an SMS login; empty when unset. */
val SMSLoginData.phoneNum: String
    get() = authType ?: ""

/** The SMS code typed in; empty when unset. */
val SMSLoginData.authCode: String
    get() = authValue ?: ""
