/*
 * Mutable holder for the caller's activity or fragment and the API key, which RequestLauncher
 * reads to validate the key, start the request and find a Context.
 */
package app.payment.api;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class RequestContext {
    public AppCompatActivity activity;
    public Fragment fragment;
    public String apiKey;

    public String getApiKey() {
        return this.apiKey;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public AppCompatActivity getActivity() {
        return this.activity;
    }

    public Fragment getFragment() {
        return this.fragment;
    }
}
