package app.payment.api;

import java.io.Serializable;

/**
 * Base for results that carry an optional message. The no-argument constructor leaves it null.
 * It is serializable itself, so the message goes along with each result.
 */
public abstract class MessageResult implements Serializable {
    public static final long serialVersionUID = 8582433437601788991L;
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
