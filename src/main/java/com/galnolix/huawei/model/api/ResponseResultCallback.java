package com.galnolix.huawei.model.api;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback that sorts the outcome of a request: a 2xx reply with a body goes to
 * onSuccess, a 2xx reply without one (204, 205 or an empty body) to onResponse204, and a non-2xx
 * reply (its error body read into an APIError), a network failure or an unreadable body to
 * onFail. Retrofit calls it on the main thread (APIManager gives it the main looper).
 */
public abstract class ResponseResultCallback<T> implements Callback<T> {
    private static final String TAG = "ResponseResultCallback";

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            T body = response.body();
            if (body == null) {
                onResponse204(call);
            } else {
                onSuccess(call, body);
            }
        } else {
            onFail(call, ErrorBodies.fromResponse(response));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFail(call, ErrorBodies.fromThrowable(t));
    }

    /**
     * A 2xx reply with the parsed body.
     */
    protected abstract void onSuccess(Call<T> call, T result);

    /**
     * A 2xx reply without a body. Does nothing unless overridden.
     */
    protected void onResponse204(Call<T> call) {
    }

    /**
     * The request failed; the default logs the error.
     */
    protected void onFail(Call<T> call, APIError error) {
        String url = call == null ? "" : String.valueOf(call.request().url());
        Log.w(TAG, "request failed " + url + ": " + error);
    }
}
