/*
 * Builds Volley JSON requests that carry caller-supplied headers and query parameters on top of
 * what the base JsonObjectRequest supplies. The constructors first pass the URL through
 * withParams, which adds each custom param to the query, and then keep both maps. When Volley
 * sends the request it calls getHeaders and getParams. Each of these copies the base values into a
 * new map and then lets the custom entries overwrite any key they share.
 */
package com.tormetra.android.http.volley;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON request whose headers and params are the base request's values merged with the maps given
 * to the constructor. The body is the JSON, so the given params are sent in the URL's query.
 */
public class CustomJsonObjectRequest extends JsonObjectRequest {

    private Map<String, String> customHeaders;
    private Map<String, String> customParams;

    public CustomJsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Map<String, String> customParams, Map<String, String> customHeaders) {
        // withParams runs inside the super call because the URL must already carry the query when
        // the base request is built. For example, url "base/items" with {"page":"2"} becomes
        // "base/items?page=2".
        super(method, withParams(url, customParams), jsonRequest, listener, errorListener);
        this.customParams = customParams;
        this.customHeaders = customHeaders;
    }

    public CustomJsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Map<String, String> customParams, Map<String, String> customHeaders) {
        super(withParams(url, customParams), jsonRequest, listener, errorListener);
        this.customParams = customParams;
        this.customHeaders = customHeaders;
    }

    /**
     * The url with params added to its query, or the url itself when there are none.
     */
    static String withParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        // Uri.Builder encodes each key and value and keeps any query the url already has, so
        // "base?a=1" plus {"b":"x y"} yields "base?a=1&b=x%20y".
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Entries are appended in the map's iteration order. A key already present in the url is
        // not replaced, so both values are sent.
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map is returned, so the base map is never modified. Because of the putAll order,
        // a custom header wins when both maps use the same name. Either map may be null.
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
        // Same merge rule as getHeaders. With both maps null or empty the result is an empty map,
        // never null.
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
