/*
 * Creates the Volley queue lazily on the first request and reuses it after that. The synchronized
 * static method makes callers on any thread share one queue.
 */
package com.tormetra.android.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the application's one Volley request queue.
 */
public final class HttpApp {

    private static RequestQueue requestQueue;
    private static Context queueContext;

    public static synchronized void addToRequestQueue(Context context, Request request) {
        // Keying the queue by the application context keeps it from holding on to an activity.
        Context appContext = context.getApplicationContext();
        if (requestQueue == null || queueContext != appContext) {
            requestQueue = Volley.newRequestQueue(appContext);
            queueContext = appContext;
        }
        requestQueue.add(request);
    }
}
