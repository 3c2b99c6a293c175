/*
 * Login failure exception that holds a message and an optional numeric error code copied from the
 * API error.
 */
package com.galnolix.huawei.app.account.login;

public class LoginException extends Exception {

    private int mErrorCode;
    private LoginType mLoginType;

    public void setErrorCode(int aErrorCode) {
        mErrorCode = aErrorCode;
    }

    public LoginException(String msg) {
        super(msg);
    }

    public LoginException() {
    }
}
