package com.tormetra.android.http;

import com.android.volley.DefaultRetryPolicy;

/**
 * Timeout and retries of each request; Volley's defaults.
 */
public class HttpCommunicationPolicy {

    public int getInitialTimeoutMs() {
        return DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
    }

    public int getMaxNumRetries() {
        return DefaultRetryPolicy.DEFAULT_MAX_RETRIES;
    }
}
