package app.payment.api;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "de.vrpayment.vrpayme.lib";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "prod";
    public static final int VERSION_CODE = 210;
    public static final String VERSION_NAME = "2.1.0";
}
