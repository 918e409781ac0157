/*
 * Result carrying only the inherited message; it adds no fields to MessageResult.
 */
package app.payment.api;

import java.io.Serializable;

public final class WarningMessage extends MessageResult implements Serializable {
    public static final long serialVersionUID = 8582433437601788991L;

    public WarningMessage(String message) {
        super(message);
    }
}
