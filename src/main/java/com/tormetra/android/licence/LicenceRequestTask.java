/*
 * Fetches one licence over HTTP on a background thread and reports the result to a Listener.
 * onPreExecute can show a non-cancellable spinner. doInBackground then issues the GET through
 * HttpCommunication and blocks until one of the HttpResponseListener callbacks sets done.
 * onPostExecute dismisses the spinner. The listener receives either the response JSON or one of
 * the two error codes.
 */
package com.tormetra.android.licence;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.NoConnectionError;
import com.tormetra.android.core.wibase.R;
import com.tormetra.android.http.HttpCommunication;
import com.tormetra.android.http.HttpResponseListener;
import com.tormetra.android.log.WiLog;

import java.util.HashMap;

import org.json.JSONObject;

public class LicenceRequestTask extends AsyncTask<Void, Integer, Void> implements HttpResponseListener {

    private static final String LOGTAG = LicenceRequestTask.class.getName();

    /**
     * Codes passed to Listener.onError. "No connection" covers Volley's NoConnectionError and an
     * interrupted wait. "Invalid licence" covers every other failure.
     */
    public static final int ERROR_NO_CONNECTION = 1;
    public static final int ERROR_INVALID_LICENCE = 2;

    public interface Listener {
        void onSuccess(JSONObject licence);
        void onError(int type);
    }

    private Context context;
    private ProgressDialog progressDialog;
    private HttpCommunication httpCommunication;
    private LicenceConnect connect;
    private String customer;
    private String licenceNumber;
    private Listener listener;
    private boolean showProgressDialog;
    /**
     * Set by either HTTP callback or by an interrupt. doInBackground polls it to decide when the
     * task may finish.
     */
    private boolean done;

    /**
     * This constructor always shows the progress dialog.
     */
    public LicenceRequestTask(Context context, HttpCommunication httpCommunication, LicenceConnect connect, String customer, String licenceNumber, Listener listener) {
        this.context = context;
        this.httpCommunication = httpCommunication;
        this.customer = customer;
        this.connect = connect;
        this.licenceNumber = licenceNumber;
        this.listener = listener;

        showProgressDialog = true;
    }

    public LicenceRequestTask(Context context, HttpCommunication httpCommunication, LicenceConnect connect, String customer, String licenceNumber, Listener listener, boolean showProgressDialog) {
        this.context = context;
        this.httpCommunication = httpCommunication;
        this.customer = customer;
        this.connect = connect;
        this.licenceNumber = licenceNumber;
        this.listener = listener;
        this.showProgressDialog = showProgressDialog;
    }

    @Override
    protected void onPreExecute() {
        if (showProgressDialog) {
            // This runs on the UI thread, so context must be able to host a dialog, such as an
            // Activity.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle(context.getString(R.string.licence_check_progress_title));
            progressDialog.setMessage(context.getString(R.string.licence_check_progress_message));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }
    }

    @Override
    protected Void doInBackground(Void...values) {
        synchronized(this) {
            try {
                // Waiting on this releases the monitor for a second before the request is sent.
                // The loop below rechecks done once per second, so the task ends up to a second
                // after the response arrives.
                wait(1000);
                // The configured base is joined with customer and licence number as given. For
                // example, base "srv/licence", customer "c1" and number "42" give
                // "srv/licence/c1/42".
                String url = connect.getUrl() + "/" + customer + "/" + licenceNumber;
                httpCommunication.getJson(url, getHttpHeaders(), this);
                while (!done) {
                    wait(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                done = true;
                // On interruption the listener is told there is no connection. This call runs on
                // this background thread, not the UI thread.
                listener.onError(ERROR_NO_CONNECTION);
            }
        }
        return null;
    }

    @Override
    public void onSuccess(Object value) {
        WiLog.d(LOGTAG, "GET-LICENCSE-SUCCESS: " + value.toString());
        done = true;
        // The cast expects getJson to deliver a JSONObject. done is set first so the polling loop
        // can exit.
        listener.onSuccess((JSONObject) value);
    }

    @Override
    public void onError(Object value) {
        WiLog.e(LOGTAG, "GET-LICENCSE-ERROR: " + value.toString());
        done = true;
        // Only Volley's NoConnectionError counts as no connection. Timeouts, server errors and
        // parse errors all become ERROR_INVALID_LICENCE.
        if (value instanceof NoConnectionError) {
            listener.onError(ERROR_NO_CONNECTION);
        } else {
            listener.onError(ERROR_INVALID_LICENCE);
        }
    }

    @Override
    protected void onProgressUpdate(Integer...values) {
        if (showProgressDialog) {
            progressDialog.setProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        if (showProgressDialog) {
            // Any exception from dismiss, for instance when the dialog's window is gone, is
            // printed instead of propagating.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private HashMap<String, String> getHttpHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        // The auth value follows "Basic " as given, so getAuth must return credentials already in
        // the encoded form the Basic scheme expects.
        headers.put("Authorization", "Basic " + connect.getAuth());
        return headers;
    }
}
