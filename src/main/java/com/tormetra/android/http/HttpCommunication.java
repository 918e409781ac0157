/*
 * Sends GET and POST requests through a Volley request queue and hands the outcome to an
 * HttpResponseListener. Every public overload fills in defaults and funnels into request. request
 * picks a string, JSON-object or JSON-array request from the response type and the body type,
 * turns caching off, and applies the timeout and retry count from HttpCommunicationPolicy. The
 * synchronous flag, set before a call, decides delivery: when true, the calling thread blocks on a
 * RequestFuture and the listener runs on that thread; when false, Volley callbacks wrapped in
 * HttpResponseListenerWrapper report the result later.
 */
package com.tormetra.android.http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.tormetra.android.http.volley.CustomJSONArrayRequest;
import com.tormetra.android.http.volley.CustomJsonObjectRequest;
import com.tormetra.android.http.volley.CustomStringRequest;
import com.tormetra.android.http.volley.ResponseListeners;
import com.tormetra.android.log.WiLog;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpCommunication {

    private static final String LOGTAG = HttpCommunication.class.getName();

    /**
     * Supplies the timeout and retry count on each request; it must be non-null, or request throws
     * when it reads it.
     */
    private HttpCommunicationPolicy policy;
    private Context context;
    /**
     * Defaults to false, so requests are asynchronous unless setSynchronous(true) is called first.
     * request reads it twice, once when building and once after enqueueing, so it must not change
     * while a call is in progress.
     */
    private boolean synchronous;

    /**
     * The context is kept and passed to HttpApp.addToRequestQueue on every request.
     */
    public HttpCommunication(Context context){
        this.context = context;
        policy = new HttpCommunicationPolicy();
    }

    public HttpCommunication(Context context, HttpCommunicationPolicy httpCommunicationPolicy){
        this.context = context;
        this.policy = httpCommunicationPolicy;
    }

    public boolean isSynchronous() {
        return synchronous;
    }

    public void setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
    }

    /**
     * Without a response type the body is read as text, through a string request.
     */
    public void get(String url, HttpResponseListener httpResponseListener){
        get(url, null, null, httpResponseListener);
    }

    public void get(String url, Map<String, String> getParams, HttpResponseListener httpResponseListener){
        get(url, null, getParams, httpResponseListener);
    }

    /**
     * With a json response type and no body, the JSONArray check in request fails, so a
     * JSON-object request with a null body is built.
     */
    public void getJson(String url, HttpResponseListener httpResponseListener){
        get(url, "json", null, httpResponseListener);
    }

    public void getJson(String url, Map<String, String> getParams, HttpResponseListener httpResponseListener){
        get(url, "json", getParams, httpResponseListener);
    }

    private void get(String url, String responseType, Map<String, String> getParams, HttpResponseListener httpResponseListener) {
        request(Request.Method.GET, url, responseType, null, null, getParams, httpResponseListener);
    }

    /**
     * The post overloads that take no JSON body always send a string request, and null params and
     * headers are passed on as null.
     */
    public void post(String url, HttpResponseListener httpResponseListener) {
        post(url, null, null, null, null, httpResponseListener);
    }

    public void post(String url, HttpResponseListener httpResponseListener, Map<String, String> headers) {
        post(url, null, null, null, headers, httpResponseListener);
    }

    public void post(String url, Map<String, String> postParams, HttpResponseListener httpResponseListener) {
           post( url, null, postParams, null, null, httpResponseListener);
    }

    public void post(String url, Map<String, String> postParams, Map<String, String> headers, HttpResponseListener httpResponseListener) {
        post( url, null, postParams, null, headers, httpResponseListener);
    }

    public void postJson(String url, JSONObject requestObject, HttpResponseListener httpResponseListener, Map<String, String> headers) {
        post( url, "json", null, requestObject, headers, httpResponseListener);
    }

    public void postJson(String url, JSONObject requestObject, HttpResponseListener httpResponseListener) {
        post( url, "json", null, requestObject, null, httpResponseListener);
    }

    public void postJson(String url, Map<String, String> postParams, JSONObject requestObject, HttpResponseListener httpResponseListener) {
        post( url, "json", postParams, requestObject, null, httpResponseListener);
    }

    public void postJson(String url, JSONArray requestObject, HttpResponseListener httpResponseListener, Map<String, String> headers) {
        post( url, "json", null, requestObject, headers, httpResponseListener);
    }

    public void postJson(String url, JSONArray requestObject, HttpResponseListener httpResponseListener) {
        post( url, "json", null, requestObject, null, httpResponseListener);
    }

    public void postJson(String url, Map<String, String> postParams, JSONArray requestObject, HttpResponseListener httpResponseListener) {
        post( url, "json", postParams, requestObject, null, httpResponseListener);
    }

    public void postJson(String url, Map<String, String> postParams, JSONObject requestObject, Map<String, String> headers, HttpResponseListener httpResponseListener) {
        post( url, "json", postParams, requestObject, headers, httpResponseListener);
    }

    public void postJson(String url, Map<String, String> postParams, JSONArray requestObject, Map<String, String> headers, HttpResponseListener httpResponseListener) {
        post( url, "json", postParams, requestObject, headers, httpResponseListener);
    }

    /**
     * Only the public overloads call this, and they pass a JSONObject, a JSONArray or null as
     * requestObject, which keeps the cast in request valid.
     */
    private void post(final String url, final String responseType, final Map<String, String> postParams, final Object requestObject, Map<String, String> headers, final HttpResponseListener httpResponseListener) {
        request(Request.Method.POST, url, responseType, postParams, requestObject, headers, httpResponseListener);
    }

    private void request(final int requestMethod,
                         final String url,
                         final String responseType, /* optional */
                         final Map<String, String> requestParams, /* optional */
                         final Object requestObject, /* optional */
                         final Map<String, String> headers, /* optional */
                         final HttpResponseListener httpResponseListener) {

        // request is only called with GET or POST, so these two branches log every call.
        if(requestMethod == Request.Method.POST) {
            WiLog.d(LOGTAG, "POST " + url);
        } else if(requestMethod == Request.Method.GET) {
            WiLog.d(LOGTAG, "GET "+ url);
        }

        // The full body goes to the debug log through toString.
        if (requestObject != null) {
            WiLog.d(LOGTAG, "requestObject=" + requestObject.toString());
        }

        Request request = null;
        RequestFuture future = null;

        // Any value other than json, not just null, ends in a string request; for example, xml
        // would build a CustomStringRequest.
        final String actResponseType =
                responseType == null ?
                        "text" :
                        responseType;

        if(isSynchronous()){
            // The future serves as both the success and the error listener, so the result can be
            // awaited after enqueueing.
            future = RequestFuture.newFuture();

            if(actResponseType.equals("json")) {
                // A JSONArray body picks the array request; anything else, including null, is cast
                // to JSONObject.
                if(requestObject instanceof JSONArray){
                    request = new CustomJSONArrayRequest(requestMethod,
                            url,
                            (JSONArray) requestObject,
                            future, future,
                            requestParams, headers);
                }else{
                    request = new CustomJsonObjectRequest(requestMethod,
                            url,
                            (JSONObject) requestObject,
                            future, future,
                            requestParams, headers);
                }

            } else {
                request = new CustomStringRequest(requestMethod,
                        url,
                        future, future,
                        requestParams, headers);
            }


        }else {

            // Fresh listeners are made for each call, wrapping that call's HttpResponseListener.
            ResponseListeners responseListeners = createVolleyResponseListeners(httpResponseListener);


            if(actResponseType.equals("json")) {

                if(requestObject instanceof JSONArray){
                    request = new CustomJSONArrayRequest(requestMethod,
                            url,
                            (JSONArray) requestObject,
                            responseListeners.getListener(),
                            responseListeners.getErrorListener(),
                            requestParams, headers);
                }else{
                    request = new CustomJsonObjectRequest(requestMethod,
                            url,
                            (JSONObject) requestObject,
                            responseListeners.getListener(),
                            responseListeners.getErrorListener(),
                            requestParams, headers);
                }

            } else {
                request = new CustomStringRequest(requestMethod,
                        url,
                        responseListeners.getListener(),
                        responseListeners.getErrorListener(),
                        requestParams, headers);
            }

        }

        // With caching off, every call goes to the network and its response is not stored for
        // later calls.
        request.setShouldCache(false);

        // The same timeout bounds each attempt and, in synchronous mode, the wait on the future
        // below.
        int timeout = policy.getInitialTimeoutMs();
        int retries = policy.getMaxNumRetries();

        // No backoff
        request.setRetryPolicy(new DefaultRetryPolicy(timeout, retries, 1));

        // Enqueueing has to come before the future is awaited; otherwise nothing would complete it
        // and the wait would end in a timeout.
        HttpApp.addToRequestQueue(context, request);

        if(isSynchronous()){
            Object responseObject;
            try {
                // Blocks the calling thread for up to timeout milliseconds. A Volley error arrives
                // as an ExecutionException, a timeout or an interrupt raises its own exception,
                // and all of them are caught below.
                responseObject = future.get(timeout, TimeUnit.MILLISECONDS);
            } catch (Exception error) {
                httpResponseListener.onError(error);
                // Returning here keeps onSuccess from also running after onError.
                return;
            }
            // The object is whatever the chosen request class delivers, so its type depends on the
            // branch taken above.
            httpResponseListener.onSuccess(responseObject);
        }

    }

    /**
     * Both callbacks share one wrapper around the caller's listener.
     */
    private ResponseListeners createVolleyResponseListeners(final HttpResponseListener httpResponseListener){

        HttpResponseListenerWrapper httpResponseListenerWrapper = new HttpResponseListenerWrapper(httpResponseListener);

        Response.Listener listener = new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // Logs the whole response text at debug level before passing it on.
                WiLog.d(LOGTAG, response.toString());
                httpResponseListenerWrapper.onSuccess(response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are logged at error level, then forwarded unchanged to the wrapper.
                WiLog.e(LOGTAG, error.toString());
                httpResponseListenerWrapper.onError(error);
            }
        };

        return new ResponseListeners(listener, errorListener);

    }

}
