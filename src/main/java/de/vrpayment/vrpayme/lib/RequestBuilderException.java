package de.vrpayment.vrpayme.lib;

/**
 * Thrown by RequestLauncher.start when a request builder holds an invalid request.
 */
public class RequestBuilderException extends Exception {

    public enum ReasonType {
        INVALID_API_KEY
    }

    private final ReasonType reasonType;

    public RequestBuilderException(ReasonType reasonType, String message) {
        super(message);
        this.reasonType = reasonType;
    }

    public ReasonType getReasonType() {
        return reasonType;
    }
}
