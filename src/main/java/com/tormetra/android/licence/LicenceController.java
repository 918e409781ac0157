/*
 * Static entry point that stores one licence, with its modules and settings, in SQLite, fetches it
 * over HTTP and keeps it refreshed. The database helper, HTTP client and connection settings all
 * come from a LicenceConfigurator. That configurator's class is named in a string resource and is
 * created on first use. Interactive licensing runs from the prompt to requestLicence, then
 * LicenceRequestTask, then saveLicence, which replaces all stored rows at once. checkLicence is
 * the usual gate: it starts the scheduled service controller only when a licence is already
 * stored. Every public method is synchronized on the class, so access to the shared static fields
 * is serialized.
 */
package com.tormetra.android.licence;

import android.app.Activity;
import android.content.Context;

import com.tormetra.android.common.ScheduledServiceController;
import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.core.wibase.R;
import com.tormetra.android.http.HttpCommunication;
import com.tormetra.android.licence.gui.PromptLicenceListener;
import com.tormetra.android.licence.pojo.Licence;
import com.tormetra.android.licence.pojo.LicenceModule;
import com.tormetra.android.licence.pojo.LicenceSetting;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Public api for licencing.
 *
 */
public final class LicenceController {

	private final static String LOGTAG = LicenceController.class.getName();

	/**
	 * We always use id 1 for the local application.
	 */
	public static final long LICENCE_ID = 1;

	/**
	 * Twelve hours in milliseconds, the period given to the scheduled service controller.
	 */
	private static final long SERVICE_INTERVAL = 12 * 60 * 60 * 1000;

	/**
	 * Created on the first initService call and reused afterwards. Later calls with another
	 * Context start this same controller again.
	 */
	private static ScheduledServiceController serviceController;

	/**
	 * Lazily created by getConfigurator and shared by all callers. Its context is replaced on
	 * every access.
	 */
	private static LicenceConfigurator CONFIGURATOR;

	public static synchronized void initService(final Context context) {
		if (serviceController == null) {
			serviceController = new ScheduledServiceController(context, LicenceServiceBroadcastReceiver.class, SERVICE_INTERVAL);
		}
		WiLog.d(LOGTAG, "START LICENCE-SERVICE");
		serviceController.start();
	}

	/**
	 * When nothing is stored, this opens the licence prompt instead of starting the service and
	 * returns false at once. A later successful save shows up as the activity being recreated by
	 * license().
	 */
	public static synchronized boolean checkLicence(final Context context) {
		if (!isLicensed(context)) {
			license(context);
			return false;
		} else {
			initService(context);
			return true;
		}
	}

	/**
	 * Compares the given pair with the stored one using exact, case-sensitive equality. A null or
	 * empty argument, or no stored licence, gives false without any network access.
	 */
	public static synchronized boolean checkLicence(final Context context, String customer, String licenceNumber) {
		if (customer != null && !customer.isEmpty() && licenceNumber != null && !licenceNumber.isEmpty()) {
			Licence licence = getLicence(context);
			if (licence != null) {
				String refCustomer = licence.getCustomer();
				String refLicenceNumber = licence.getLicenceNumber();
				return refCustomer != null && refCustomer.equals(customer) && refLicenceNumber != null && refLicenceNumber.equals(licenceNumber);
			}
		}
		return false;
	}

	/**
	 * Re-requests the stored licence with a progress dialog. True means only that a request was
	 * started; the outcome arrives later in the listener. Dialogs appear only when context is an
	 * Activity. A network or server error leaves the stored licence as it was.
	 */
	public static synchronized boolean refreshLicence(final Context context) {
		Licence licence = getLicence(context);
		if (licence != null) {
			final String customer = licence.getCustomer();
			final String licenceNumber = licence.getLicenceNumber();
			requestLicence(context, customer, licenceNumber,
					new LicenceRequestTask.Listener() {
						@Override
						public void onSuccess(JSONObject json) {
							boolean saved = saveLicence(context, customer, licenceNumber, json);
							if (context instanceof Activity) {
								String title;
								String message;
								if (saved) {
									title = context.getString(R.string.licence_refresh_success_title);
									message = context.getString(R.string.licence_refresh_success_message);
								} else {
									title = context.getString(R.string.licence_error_title);
									message = context.getString(R.string.licence_error_invalid_licence);
								}
								Dialog.info(context, title, message);
							}
						}

						@Override
						public void onError(int error) {
							String title = context.getString(R.string.licence_error_title);
							String message = error == LicenceRequestTask.ERROR_NO_CONNECTION ? context.getString(R.string.licence_error_no_connection) : context.getString(R.string.licence_error_invalid_licence);
							if (context instanceof Activity) {
								Dialog.info(context, title, message);
							}
						}
					}, true);
			return true;
		}
		return false;
	}

	public static synchronized boolean isLicensed(final Context context) {
		return getLicence(context) != null;
	}

	public static synchronized Licence getLicence(final Context context) {
		return getSqlHelper(context).select(Licence.class, LICENCE_ID);
	}

	public static synchronized List<LicenceModule> getLicenceModulesUsable(final Context context) {
		long now = DatetimeUtils.currentTimeMillisUTC();
		// Selects modules whose start lies in (0, now] and whose end is 0 or not yet passed. For
		// example, at now=1000 a module with 500..0 or 500..2000 qualifies, while 0..0 or 1500..0
		// does not.
		return getSqlHelper(context).select(LicenceModule.class, "usablefrom > ? AND usablefrom <= ? AND (usabletill = ? OR usabletill >= ?)", new String[] {"0", "" + now, "0", "" + now});
	}

	public static synchronized boolean isModuleLicensed(final Context context, final String name) {
		boolean licensed = false;
		List<LicenceModule> modules = getLicenceModulesUsable(context);
		if (modules != null && name != null) {
			for (LicenceModule module : modules) {
				// The name match ignores case, so "Reports" matches "reports". A null name returns
				// false.
				if (module.getName().equalsIgnoreCase(name)) {
					licensed = true;
					break;
				}
			}
		}
		return licensed;
	}

	public static synchronized List<LicenceSetting> getLicenceSettings(final Context context) {
		return getSqlHelper(context).select(LicenceSetting.class);
	}

	public static synchronized LicenceSetting getLicenceSettingByName(final Context context, String name) {
		return getSqlHelper(context).select(LicenceSetting.class, "name", name);
	}

	/**
	 * The task runs asynchronously, so this returns before the listener is called. LicenceService
	 * passes false for the dialog, since a ProgressDialog needs a window.
	 */
	public static synchronized void requestLicence(final Context context,
												   final String customer,
												   final String licenceNumber,
												   final LicenceRequestTask.Listener listener,
												   boolean showProgressDialog) {
		HttpCommunication httpCommunication = getHttpCommunication(context);
		LicenceConnect connect = getConnect(context);
		new LicenceRequestTask(context, httpCommunication, connect, customer, licenceNumber, listener, showProgressDialog)
				.execute();
	}

	public static synchronized void license(final Context context) {
		// Both failure paths below reopen this prompt through the dialog callback. The user stays
		// in this loop until a licence is saved or the prompt is cancelled.
		com.tormetra.android.licence.gui.Dialog.promptLicence(context, new PromptLicenceListener() {
			@Override
			public void onOK(String customer, String licenceNumber) {
				LicenceRequestTask.Listener listener = new LicenceRequestTask.Listener() {
					@Override
					public void onSuccess(JSONObject licence) {
						boolean saved = saveLicence(context, customer, licenceNumber, licence);
						if (!saved) {
							String title = context.getString(R.string.licence_error_title);
							String message = context.getString(R.string.licence_error_invalid_licence);
							Dialog.info(context, title, message, () -> license(context));
						} else {
							if (context instanceof Activity) {
								((Activity) context).recreate();
							}
						}
					}

					@Override
					public void onError(int error) {
						String title = context.getString(R.string.licence_error_title);
						String message = error == LicenceRequestTask.ERROR_NO_CONNECTION ? context.getString(R.string.licence_error_no_connection) : context.getString(R.string.licence_error_invalid_licence);
						Dialog.info(context, title, message, () -> license(context));
					}
				};
				requestLicence(context, customer, licenceNumber, listener, true);
			}

			@Override
			public void onCancel() {
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
	}

	/**
	 * @return Returns true on success, false on error.
	 */
	public static synchronized boolean saveLicence(final Context context, String customer, String licenceNumber, JSONObject licenceJson) {
		// Existing rows are removed before the response is parsed. Any false return or caught
		// exception after this point leaves no licence stored, and isLicensed then reports false.
		deleteLicence(context);
		WiSQLiteOpenHelper helper = getSqlHelper(context);
		if (helper != null && licenceJson != null) {
			try {
				// Expected shape:
				// {"licence":{"customer":..,"modules":[{"name","usablefrom","usabletill"}],"settings":[{"name","value"}]}}.
				// A missing key makes its getter throw, which the catch turns into false.
				JSONObject licenceObject = licenceJson.getJSONObject("licence");
				if (licenceObject != null) {
					String name = licenceObject.getString("customer");
					JSONArray modulesArray = licenceObject.getJSONArray("modules");
					JSONArray settingsArray = licenceObject.getJSONArray("settings");
					// At least one module and a non-empty customer string are required. Otherwise
					// false is returned.
					if (name != null && !name.isEmpty() && modulesArray != null && modulesArray.length() > 0) {
						List<LicenceModule> modules = new ArrayList<>();
						boolean result = true;
						for (int i = 0; i < modulesArray.length(); i++) {
							JSONObject object = modulesArray.getJSONObject(i);
							String modulename = object.getString("name");
							long usablefrom = object.getLong("usablefrom");
							long usabletill = object.getLong("usabletill");
							// An empty module name aborts the whole save before anything has been
							// inserted.
							if (modulename == null || modulename.isEmpty()) {
								result = false;
								break;
							}
							LicenceModule module = new LicenceModule();
							module.setName(modulename);
							module.setUsablefrom(usablefrom);
							module.setUsabletill(usabletill);
							modules.add(module);
						}
						// Settings must also be non-empty: an empty settings array falls to the
						// else branch and returns false. A setting with an empty name or value
						// does the same.
						if (result && settingsArray != null && settingsArray.length() > 0) {
							List<LicenceSetting> settings = new ArrayList<>();
							for (int i = 0; i < settingsArray.length(); i++) {
								JSONObject object = settingsArray.getJSONObject(i);
								String settingname = object.getString("name");
								String value = object.getString("value");
								if (settingname == null || settingname.isEmpty() || value == null || value.isEmpty()) {
									result = false;
									break;
								}
								LicenceSetting setting = new LicenceSetting();
								setting.setName(settingname);
								setting.setValue(value);
								settings.add(setting);
							}
							if (result) {
								Licence licence = new Licence();
								// The licence row always uses LICENCE_ID, the id getLicence
								// selects. Customer and number are the caller's arguments, while
								// name comes from the response's customer field.
								licence.setId(LICENCE_ID);
								licence.setCustomer(customer);
								licence.setLicenceNumber(licenceNumber);
								licence.setName(name);
								long utc = DatetimeUtils.currentTimeMillisUTC();
								licence.setLastupdateutc(utc);
								String lastupdatelocal = DatetimeUtils.getNowFormatted("dd.MM.yyyy HH:mm:ss");
								licence.setLastupdatelocal(lastupdatelocal);
								helper.insert(licence);
								for (LicenceModule module : modules) {
									// Modules and settings receive fresh positive ids from the
									// helper, as the response gives them none.
									helper.insertWithNextPositiveId(module);
								}
								for (LicenceSetting setting : settings) {
									helper.insertWithNextPositiveId(setting);
								}
								return true;
							} else {
								return false;
							}
						} else {
							return false;
						}
					} else {
						return false;
					}
				}
			} catch (Exception e) {
				WiLog.e(LOGTAG, "saveLicence", e);
				return false;
			}
		}
		return false;
	}

	/**
	 * Removes the fixed-id licence row and then every module and setting row, whichever licence
	 * they came from.
	 */
	private static synchronized void deleteLicence(final Context context) {
		WiSQLiteOpenHelper helper = getSqlHelper(context);
		if (helper != null) {
			Licence licence = helper.select(Licence.class, LICENCE_ID);
			if (licence != null) {
				helper.delete(licence);
			}
			List<LicenceModule> modules = helper.select(LicenceModule.class);
			if (modules != null) {
				for (LicenceModule module : modules) {
					helper.delete(module);
				}
			}
			List<LicenceSetting> settings = helper.select(LicenceSetting.class);
			if (settings != null) {
				for (LicenceSetting setting : settings) {
					helper.delete(setting);
				}
			}
		}
	}

	public static synchronized HttpCommunication getHttpCommunication(final Context context) {
		return getConfigurator(context).getHttpCommunication();
	}

	public static synchronized WiSQLiteOpenHelper getSqlHelper(final Context context) {
		return getConfigurator(context).getSqlHelper();
	}

	public static synchronized LicenceConnect getConnect(final Context context) {
		return getConfigurator(context).getConnect();
	}

	/**
	 * Creates the configurator by reflection on the first call. If that fails, the error is logged
	 * and the field stays null, so the next call tries again. setContext runs on every call, so
	 * the configurator works with the most recent caller's context.
	 */
	public static synchronized LicenceConfigurator getConfigurator(final Context context) {
		if (CONFIGURATOR == null) {
			Class<? extends LicenceConfigurator> configuratorClass = getConfiguratorClass(context);
			if (configuratorClass != null) {
				try {
					CONFIGURATOR = configuratorClass.newInstance();
				} catch (Exception e) {
					WiLog.e(LOGTAG, "CANNOT CREATE LicenceConfigurator", e);
				}
			}
		}
		CONFIGURATOR.setContext(context);
		return CONFIGURATOR;
	}

	private static synchronized Class<? extends LicenceConfigurator> getConfiguratorClass(final Context context) {
		try {
			// The class name comes from the licence_configuratorClass string resource. A missing
			// resource or unknown class is logged and yields null.
			String className = context.getString(R.string.licence_configuratorClass);
			return (Class<? extends LicenceConfigurator>) Class.forName(className);
		} catch (Exception e) {
			WiLog.e(LOGTAG, "NO COMPATIBLE LicenceConfigurator CLASS DEFINED IN model.xml", e);
			return null;
		}
	}

}
