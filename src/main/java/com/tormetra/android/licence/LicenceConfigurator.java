package com.tormetra.android.licence;

import android.content.Context;

import com.tormetra.android.http.HttpCommunication;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.SyncApp;

/**
 * Gives LicenceController its HTTP access, database and server. LicenceController creates it by
 * reflection from R.string.licence_configuratorClass, so an app can name a subclass there.
 */
public class LicenceConfigurator {

    private Context context;

    public LicenceConfigurator() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public HttpCommunication getHttpCommunication() {
        return new HttpCommunication(context);
    }

    public WiSQLiteOpenHelper getSqlHelper() {
        return SyncApp.getSqlHelper(context);
    }

    public LicenceConnect getConnect() {
        return new LicenceConnect(context);
    }
}
