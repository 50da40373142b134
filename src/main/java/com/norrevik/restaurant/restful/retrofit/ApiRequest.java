package com.norrevik.restaurant.restful.retrofit;

import com.norrevik.restaurant.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs a Retrofit call in the background and reports on the main thread: the parsed body of a
 * successful (2xx) answer goes to the listener, anything else to the error listener as an
 * ApiError.
 */
public class ApiRequest<T> {
    private static final String TAG = ApiRequest.class.getSimpleName();

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onError(ApiError error);
    }

    public void setCallBack(Call<T> call, final Listener<T> listener, final ErrorListener errorListener) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response.body());
                } else {
                    Log.e(TAG, "HTTP " + response.code() + " " + response.message());
                    errorListener.onError(new ApiError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Log.e(TAG, "onFailure " + t.getMessage());
                errorListener.onError(new ApiError(0, t.getMessage()));
            }
        });
    }
}
