package com.galnolix.huawei.model.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Turns failed replies and exceptions into APIError: a non-2xx reply's body
 * {"code": int, "error": "name", "message": "user text"} gives code, errorMessage and
 * errorUserMsg; a body in any other form gives the HTTP status with the standard server text.
 */
public final class ErrorBodies {
    private ErrorBodies() {
    }

    public static APIError fromResponse(Response<?> response) {
        int status = response.code();
        String body = null;
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            try {
                body = errorBody.string();
            } catch (IOException ignored) {
                body = null;
            } finally {
                errorBody.close();
            }
        }
        return fromBody(status, body);
    }

    public static APIError fromBody(int status, String body) {
        APIError error = new APIError(status == 401 ? APIError.CODE_UNAUTHORIZED : status);
        error.statusCode = status;
        if (body == null || body.trim().isEmpty()) {
            return error;
        }
        try {
            JsonElement element = new JsonParser().parse(body);
            if (!element.isJsonObject()) {
                return error;
            }
            JsonObject json = element.getAsJsonObject();
            if (json.has("code") && json.get("code").isJsonPrimitive()) {
                error.errorCode = json.get("code").getAsInt();
            }
            if (json.has("error") && json.get("error").isJsonPrimitive()) {
                error.errorMessage = json.get("error").getAsString();
            }
            if (json.has("message") && json.get("message").isJsonPrimitive()) {
                error.errorUserMsg = json.get("message").getAsString();
            }
        } catch (RuntimeException notJson) {
            // Not the error JSON: the status and the standard text stay.
        }
        return error;
    }

    /** An exception of a request (Retrofit's HttpException, IOException, parse errors). */
    public static APIError fromThrowable(Throwable t) {
        if (t instanceof APIException) {
            return ((APIException) t).getError();
        }
        if (t instanceof HttpException) {
            Response<?> response = ((HttpException) t).response();
            if (response != null) {
                return fromResponse(response);
            }
            return fromBody(((HttpException) t).code(), null);
        }
        if (t instanceof IOException) {
            return new APIError(APIError.CODE_NETWORK_FAILURE);
        }
        APIError error = new APIError(APIError.CODE_BAD_RESPONSE);
        if (t != null && t.getMessage() != null) {
            error.errorMessage = t.getMessage();
        }
        return error;
    }
}
