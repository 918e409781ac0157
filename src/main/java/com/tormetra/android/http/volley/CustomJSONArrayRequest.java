package com.tormetra.android.http.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * The JSON array twin of CustomJsonObjectRequest: headers and params are the base request's values
 * merged with the maps given to the constructor, the custom ones winning. The given params are sent
 * in the URL's query.
 */
public class CustomJSONArrayRequest extends JsonArrayRequest {

    private Map<String, String> customHeaders;
    private Map<String, String> customParams;

    public CustomJSONArrayRequest(int method, String url, JSONArray jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener, Map<String, String> customParams, Map<String, String> customHeaders) {
        super(method, CustomJsonObjectRequest.withParams(url, customParams), jsonRequest, listener, errorListener);
        this.customParams = customParams;
        this.customHeaders = customHeaders;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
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
