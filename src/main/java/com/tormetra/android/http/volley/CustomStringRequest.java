/*
 * Volley string request that merges caller-supplied headers and params over the base request's
 * values whenever Volley asks for them. Unlike the JSON variant, the URL is left untouched. The
 * custom params therefore reach the server only through getParams, which Volley's Request uses to
 * form-encode the body of requests that carry one, such as POST.
 */
package com.tormetra.android.http.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class CustomStringRequest extends StringRequest {

    private Map<String, String> customHeaders;
    private Map<String, String> customParams;

    public CustomStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Map<String, String> customParams, Map<String, String> customHeaders) {
        super(method, url, listener, errorListener);
        this.customParams = customParams;
        this.customHeaders = customHeaders;
    }

    public CustomStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Map<String, String> customParams, Map<String, String> customHeaders) {
        super(url, listener, errorListener);
        this.customParams = customParams;
        this.customHeaders = customHeaders;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Base headers go in first and custom ones second, so a custom header replaces a base one
        // with the same name. Null maps are skipped.
        Map<String, String> headers = new HashMap<>();
        Map<String, String> mainHeaders = super.getHeaders();
        if (mainHeaders != null) {
            headers.putAll(mainHeaders);
        }
        if (customHeaders != null) {
            headers.putAll(customHeaders);
        }

        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Same merge order as getHeaders. The result is a new map and is empty, not null, when
        // neither source has entries.
        Map<String, String> params = new HashMap<>();
        Map<String, String> mainParams = super.getParams();
        if (mainParams != null) {
            params.putAll(mainParams);
        }
        if (customParams != null) {
            params.putAll(customParams);
        }

        return params;
    }
}
