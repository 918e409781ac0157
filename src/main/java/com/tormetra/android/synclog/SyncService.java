package com.tormetra.android.synclog;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.NoConnectionError;
import com.tormetra.android.common.util.ContextUtils;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.core.wibase.R;
import com.tormetra.android.http.HttpCommunication;
import com.tormetra.android.http.HttpResponseListener;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.service.NotificationIntentService;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.synclog.pojo.DeviceRegistration;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseSyncUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Syncs with the sync server (setting sync_url): registers the device when the intent asks for it
 * (extra REGISTER), then fetches the rows of each sync type. The outcome is stored as SyncState
 * and broadcast as SYNC_DONE with EXTRA_SYNC_SUCCESS.
 */
public class SyncService extends NotificationIntentService {

    private static final String LOGTAG = SyncService.class.getName();

    public static final String EXTRA_REGISTER = "REGISTER";
    public static final String SYNC_DONE = "com.tormetra.android.synclog.sync_done";
    public static final String EXTRA_SYNC_SUCCESS = "EXTRA_SYNC_SUCCESS";

    /** LoginActivity's statuses for a failed sync. */
    private static final long ERROR_NO_CONNECTION = 1, ERROR_DEVICE_REGISTRATION = 2, ERROR_IDRANGE = 3, ERROR_NO_DATA = 4;

    public SyncService() {
        super(SyncService.class.getName());
    }

    /**
     * 0 when no registration with a call number is kept or it is up to date; 5 when it has no call
     * number yet; 6 when it was made for another namespace or version and needs a fresh one.
     */
    public static long checkDeviceRegistration(WiSQLiteOpenHelper sqlHelper, String namespace, String version) {
        DeviceRegistration registration = getDeviceRegistration(sqlHelper);
        if (registration == null) {
            return 0;
        }
        if (registration.getCallnumber() == null || registration.getCallnumber().isEmpty()) {
            return 5;
        }
        if (!namespace.equals(registration.getNamespace()) || !version.equals(registration.getVersion())) {
            return 6;
        }
        return 0;
    }

    public static DeviceRegistration getDeviceRegistration(WiSQLiteOpenHelper sqlHelper) {
        return sqlHelper.select(DeviceRegistration.class, 1L);
    }

    @Override
    protected int getNotificationId() {
        return 4;
    }

    @Override
    protected String getNotificationChannelName() {
        return "SyncServiceChannel";
    }

    @Override
    protected String getNotificationContentTitle() {
        return "SyncService";
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        WiSQLiteOpenHelper sqlHelper = SyncApp.getSqlHelper(this);
        long error = 0;
        try {
            // each step's error code stands until the step answers, so a step that throws keeps it
            if (intent != null && intent.getBooleanExtra(EXTRA_REGISTER, false)) {
                error = ERROR_DEVICE_REGISTRATION;
                error = register(sqlHelper);
            }
            if (error == 0) {
                error = ERROR_NO_DATA;
                error = fetchData(sqlHelper);
            }
        } catch (Exception e) {
            WiLog.e(LOGTAG, "sync", e);
            if (e.getCause() instanceof NoConnectionError) {
                error = ERROR_NO_CONNECTION;
            }
        }
        SyncState state = WibaseSyncUtils.getState(this);
        if (state == null) {
            state = new SyncState();
            state.setId(1);
            sqlHelper.insert(state);
        }
        state.setLasterrorcode(error);
        state.setLastsync(DatetimeUtils.currentTimeMillisUTC());
        sqlHelper.update(state);
        sendBroadcast(new Intent(SYNC_DONE).setPackage(getPackageName()).putExtra(EXTRA_SYNC_SUCCESS, error == 0));
    }

    /**
     * Sends namespace, version and call number; keeps the device uid, the id range and the sync
     * types that the server gives.
     */
    private long register(WiSQLiteOpenHelper sqlHelper) throws Exception {
        DeviceRegistration registration = getDeviceRegistration(sqlHelper);
        JSONObject request = new JSONObject()
                .put("namespace", getString(R.string.appnamespace))
                .put("version", ContextUtils.getVersionName(this))
                .put("callnumber", registration == null ? JSONObject.NULL : registration.getCallnumber());
        JSONObject answer = (JSONObject) call(url("register"), request);
        String deviceuid = answer.optString("deviceuid");
        if (deviceuid.isEmpty()) {
            return ERROR_DEVICE_REGISTRATION;
        }
        JSONObject range = answer.optJSONObject("idrange");
        JSONArray types = answer.optJSONArray("synctypes");
        if (range == null || types == null || types.length() == 0) {
            return ERROR_IDRANGE;
        }
        SyncConf conf = sqlHelper.select(SyncConf.class, 1L);
        if (conf == null) {
            conf = new SyncConf();
            conf.setId(1);
            sqlHelper.insert(conf);
        }
        conf.setDeviceuid(deviceuid);
        sqlHelper.update(conf);
        for (IdRange old : sqlHelper.select(IdRange.class)) {
            sqlHelper.delete(old);
        }
        IdRange idRange = new IdRange();
        idRange.setRangefrom(range.getLong("from"));
        idRange.setRangetill(range.getLong("till"));
        sqlHelper.insertWithNextPositiveId(idRange);
        for (int i = 0; i < types.length(); i++) {
            if (sqlHelper.select(SyncSelectTypeConf.class, "type", types.getString(i)) == null) {
                SyncSelectTypeConf typeConf = new SyncSelectTypeConf();
                typeConf.setType(types.getString(i));
                sqlHelper.insertWithNextPositiveId(typeConf);
            }
        }
        if (registration != null) {
            registration.setRegister(false);
            sqlHelper.update(registration);
        }
        return 0;
    }

    /**
     * Stores the rows the server gives for each sync type in the table of that name, replacing
     * rows of the same id, and keeps the server's sync log id.
     */
    private long fetchData(WiSQLiteOpenHelper sqlHelper) throws Exception {
        SyncConf conf = sqlHelper.select(SyncConf.class, 1L);
        if (conf == null) {
            return ERROR_DEVICE_REGISTRATION;
        }
        for (SyncSelectTypeConf typeConf : sqlHelper.select(SyncSelectTypeConf.class)) {
            JSONObject answer = (JSONObject) call(url("data/" + typeConf.getType()), Collections.singletonMap("deviceuid", conf.getDeviceuid()));
            JSONArray rows = answer.getJSONArray("rows");
            SQLiteDatabase db = sqlHelper.getWritableDatabase();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                ContentValues values = new ContentValues();
                for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    values.put(key, row.isNull(key) ? null : row.getString(key));
                }
                db.insertWithOnConflict(typeConf.getType(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            typeConf.setSynclogid(answer.getLong("synclogid"));
            sqlHelper.update(typeConf);
        }
        return 0;
    }

    private String url(String path) {
        return getString(R.string.sync_url) + "/" + path;
    }

    /**
     * A synchronous request: POST of a JSON object, or GET with the given headers. An error is
     * thrown with the HTTP error as its cause.
     */
    @SuppressWarnings("unchecked")
    private Object call(String url, Object request) throws Exception {
        HttpCommunication http = new HttpCommunication(this);
        http.setSynchronous(true);
        Object[] result = new Object[2];
        HttpResponseListener listener = new HttpResponseListener() {
            @Override
            public void onSuccess(Object response) {
                result[0] = response;
            }

            @Override
            public void onError(Object error) {
                result[1] = error;
            }
        };
        if (request instanceof JSONObject) {
            http.postJson(url, (JSONObject) request, listener);
        } else {
            http.getJson(url, (java.util.Map<String, String>) request, listener);
        }
        if (result[1] != null) {
            Throwable error = (Throwable) result[1];
            throw new Exception("sync request failed: " + url, error.getCause() != null ? error.getCause() : error);
        }
        return result[0];
    }
}
