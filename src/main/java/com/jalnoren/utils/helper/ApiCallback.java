package com.jalnoren.utils.helper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that hands a successful answer with a body to onSuccess, and any other
 * answer or a failed call to onFailure with its message.
 */
public abstract class ApiCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A 2xx with a null body, such as 204, also fails, with a message like "204 No Content".
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(call, response);
        } else {
            // code and message are the HTTP status line.
            onFailure(response.code() + " " + response.message());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // A null message becomes "null".
        onFailure(String.valueOf(t.getMessage()));
    }

    protected abstract void onSuccess(Call<T> call, Response<T> response);

    protected abstract void onFailure(String msg);
}
