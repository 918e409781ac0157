/*
 * Forwards each callback unchanged to the listener given at construction.
 */
package com.tormetra.android.http;

/**
 * Hands Volley's results on to the wrapped listener.
 */
public class HttpResponseListenerWrapper implements HttpResponseListener {

    private final HttpResponseListener listener;

    /**
     * The listener must not be null, because neither method checks it.
     */
    public HttpResponseListenerWrapper(HttpResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object response) {
        listener.onSuccess(response);
    }

    @Override
    public void onError(Object error) {
        listener.onError(error);
    }
}
