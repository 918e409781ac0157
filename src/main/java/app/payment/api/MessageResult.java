package app.payment.api;

/**
 * Base for results that carry an optional message. The no-argument constructor leaves it null.
 */
public abstract class MessageResult {
    public final String message;

    public MessageResult() {
        this.message = null;
    }

    public MessageResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }
}
