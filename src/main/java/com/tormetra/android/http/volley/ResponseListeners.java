/*
 * An immutable pair that keeps both Volley callbacks together; the constructor sets them and the
 * getters read them.
 */
package com.tormetra.android.http.volley;

import com.android.volley.Response;

/**
 * A Volley response listener with its error listener.
 */
public class ResponseListeners {

    /**
     * Raw types, so a listener for any response type fits, unchecked.
     */
    private final Response.Listener listener;
    private final Response.ErrorListener errorListener;

    public ResponseListeners(Response.Listener listener, Response.ErrorListener errorListener) {
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public Response.Listener getListener() {
        return listener;
    }

    public Response.ErrorListener getErrorListener() {
        return errorListener;
    }
}
