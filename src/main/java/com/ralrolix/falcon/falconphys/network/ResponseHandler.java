package com.ralrolix.falcon.falconphys.network;

import com.android.volley.Response;

/**
 * Sends each delivered response to onError if it carries an error, otherwise to onSuccess. The
 * error check comes first, so an error wins even when other fields are filled.
 */
public abstract class ResponseHandler<T extends ApiResponse> implements Response.Listener {

    @Override
    public void onResponse(Object o) {
        // The cast is unchecked and erased; a delivered object that isn't an ApiResponse fails
        // here with a ClassCastException.
        T response = (T) o;
        handleResponse(response);
    }

    public final void handleResponse(T response) {
        if(response.getError() != null) {
            onError(response.getError());
        } else {
            onSuccess(response);
        }
    }

    public abstract void onError(ApiResponse.ApiError error);

    public abstract void onSuccess(T response);
}
