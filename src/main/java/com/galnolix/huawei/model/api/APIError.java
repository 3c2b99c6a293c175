package com.galnolix.huawei.model.api;

/**
 * A failed request as the screens see it. errorCode is the server's code, or one of the local
 * codes below; errorMessage is the machine name of the error (e.g. "balance_not_enough_error");
 * errorUserMsg is the text to show the user.
 * <p>
 * The server's error body is {"code": int, "error": "name", "message": "user text"}.
 */
public class APIError {
    /** The request could not reach the server (no connection, timeout, ...). */
    public static final int CODE_NETWORK_FAILURE = 1;
    /** The reply could not be read as the expected JSON. */
    public static final int CODE_BAD_RESPONSE = 2;
    /** A list has no more items. */
    public static final int CODE_NO_MORE_DATA = 3;
    /** The device is offline; nothing was sent. */
    public static final int CODE_NO_NETWORK = 4;
    /** Not logged in, or the token is no longer valid (the server's 401). */
    public static final int CODE_UNAUTHORIZED = 5;
    /** The reply was empty. */
    public static final int CODE_EMPTY = 6;

    /** The reply's HTTP status; 0 when no reply came (network failure or a local error). */
    public int statusCode;
    public int errorCode;
    public String errorMessage;
    public String errorUserMsg;

    public APIError() {
    }

    /** A local error: the message and user text are the code's standard ones. */
    public APIError(int errorCode) {
        this(errorCode, defaultMessage(errorCode), defaultUserMsg(errorCode));
    }

    public APIError(int errorCode, String errorMessage, String errorUserMsg) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorUserMsg = errorUserMsg;
    }

    private static String defaultMessage(int code) {
        switch (code) {
            case CODE_NETWORK_FAILURE:
                return "network_error";
            case CODE_BAD_RESPONSE:
                return "bad_response";
            case CODE_NO_MORE_DATA:
                return "no_more_data";
            case CODE_NO_NETWORK:
                return "no_network";
            case CODE_UNAUTHORIZED:
                return "unauthorized";
            case CODE_EMPTY:
                return "empty";
            default:
                return "server_error";
        }
    }

    private static String defaultUserMsg(int code) {
        switch (code) {
            case CODE_NETWORK_FAILURE:
                return "网络连接失败，请稍后重试";
            case CODE_BAD_RESPONSE:
                return "数据解析出错";
            case CODE_NO_MORE_DATA:
                return "没有更多了";
            case CODE_NO_NETWORK:
                return "网络不可用，请检查网络设置";
            case CODE_UNAUTHORIZED:
                return "请先登录";
            case CODE_EMPTY:
                return "暂无数据";
            default:
                return "服务器繁忙";
        }
    }

    @Override
    public String toString() {
        return "APIError{" +
                "statusCode=" + statusCode +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                ", errorUserMsg='" + errorUserMsg + '\'' +
                '}';
    }
}
