package com.tormetra.android.licence;

import android.content.Context;

import com.tormetra.android.core.wibase.R;

/**
 * The licence server: its URL and the Basic credential (Base64 of user:password), from the
 * settings licence_url and licence_auth.
 */
public class LicenceConnect {

    private final Context context;

    public LicenceConnect(Context context) {
        this.context = context;
    }

    public String getUrl() {
        return context.getString(R.string.licence_url);
    }

    public String getAuth() {
        return context.getString(R.string.licence_auth);
    }
}
