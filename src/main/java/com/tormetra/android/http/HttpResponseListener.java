package com.tormetra.android.http;

/**
 * Gets the response (String, JSONObject or JSONArray) or the error of an HttpCommunication request.
 */
public interface HttpResponseListener {
    void onSuccess(Object response);
    void onError(Object error);
}
