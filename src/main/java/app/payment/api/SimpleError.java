/*
 * Error result that carries only a message, with no code or detail.
 */
package app.payment.api;

import java.io.Serializable;

public final class SimpleError extends MessageResult implements Serializable {
    public static final long serialVersionUID = 8582433437601788991L;

    public SimpleError(String message) {
        super(message);
    }
}
