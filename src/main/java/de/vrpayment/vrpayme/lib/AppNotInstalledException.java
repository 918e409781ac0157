package de.vrpayment.vrpayme.lib;

/**
 * Thrown by RequestLauncher.start when no terminal app can take the request.
 */
public class AppNotInstalledException extends Exception {

    public AppNotInstalledException() {
        super("the terminal app is not installed");
    }
}
