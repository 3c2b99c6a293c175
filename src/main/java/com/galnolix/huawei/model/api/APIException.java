package com.galnolix.huawei.model.api;

/**
 * Carries an APIError through an Rx stream's onError.
 */
public class APIException extends RuntimeException {
    private final APIError error;

    public APIException(APIError error) {
        super(error.errorUserMsg);
        this.error = error;
    }

    public APIError getError() {
        return error;
    }
}
