/*
 * Background job that re-fetches the stored licence once its last update is at least an hour old.
 * Each intent loads the licence through LicenceController and checks its age with needsUpdate. If
 * a refresh is due, it starts a LicenceRequestTask without a progress dialog, whose listener saves
 * the response or logs the failure. A null licence never triggers a request.
 */
package com.tormetra.android.licence;

import android.app.AlarmManager;
import android.content.Intent;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.http.HttpCommunication;
import com.tormetra.android.licence.pojo.Licence;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.service.NotificationIntentService;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

import org.json.JSONObject;

/**
 * Checks licences via http-request on a defined interval by
 * LicenceController.
 *
 */
public class LicenceService extends NotificationIntentService {

    private static final String LOGTAG = LicenceService.class.getName();

    /**
     * One hour in milliseconds, the minimum age before a refresh.
     */
    private static final long UPDATE_INTERVAL = AlarmManager.INTERVAL_HOUR;

    private HttpCommunication httpCommunication;
    private WiSQLiteOpenHelper sqlHelper;

    public LicenceService() {
        super(LicenceService.class.getName());
    }

    public LicenceService(String name) {
        super(name);
        WiLog.d(LOGTAG, "created");
    }

    @Override
    protected int getNotificationId() {
        return 3;
    }

    @Override
    protected String getNotificationChannelName() {
        return "LicenceServiceChannel";
    }

    @Override
    protected String getNotificationContentTitle() {
        return "LicenceService";
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        WiLog.d(LOGTAG, "onHandleIntent");
        init();
        Licence licence = LicenceController.getLicence(this);
        if (needsUpdate(licence)) {
            final String customer = licence.getCustomer();
            final String licenceNumber = licence.getLicenceNumber();
            // The request is asynchronous, so onHandleIntent may return before the response
            // arrives. Results are only logged, and no dialog is shown.
            LicenceController.requestLicence(this, customer, licenceNumber, new LicenceRequestTask.Listener() {
				@Override
				public void onSuccess(JSONObject json) {
					// saveLicence has already deleted the previous rows, so a rejected response
					// here leaves no licence stored.
					if (!LicenceController.saveLicence(LicenceService.this, customer, licenceNumber, json)) {
						WiLog.e(LOGTAG,"INVALID LICENCE");
					}
				}
				@Override
				public void onError(int type) {
					if (type == LicenceRequestTask.ERROR_NO_CONNECTION) {
						WiLog.e(LOGTAG,"NO CONNECTION");
					} else {
						WiLog.e(LOGTAG,"INVALID LICENCE");
					}
				}
            }, false);
        }
    }

    private boolean needsUpdate(Licence licence) {
        boolean needsUpdate = false;
        if (licence != null) {
            long utc = DatetimeUtils.currentTimeMillisUTC();
            long diff = utc - licence.getLastupdateutc();
            // Example: a last update 90 minutes ago gives a diff of 5,400,000 ms, which is at
            // least 3,600,000, so a refresh runs. Thirty minutes gives 1,800,000, and no refresh
            // runs.
            if (diff >= UPDATE_INTERVAL) {
                needsUpdate = true;
            }
        }
        return needsUpdate;
    }

    /**
     * Fetches the helpers once per service instance and keeps them for later intents.
     */
    protected void init() {
        if (httpCommunication == null) {
            httpCommunication = LicenceController.getHttpCommunication(this);
        }
        if (sqlHelper == null) {
            sqlHelper = LicenceController.getSqlHelper(this);
        }
    }

}
