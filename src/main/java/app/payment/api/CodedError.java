/*
 * Error result carrying the inherited message plus an integer code and a detail string, all final
 * and set once by the constructor.
 */
package app.payment.api;

import java.io.Serializable;

public final class CodedError extends MessageResult implements Serializable {
    public static final long serialVersionUID = 8582433437601788991L;
    public final int code;
    public final String detail;

    public CodedError(String message, int code, String detail) {
        super(message);
        this.code = code;
        this.detail = detail;
    }

    public int getCode() {
        return this.code;
    }

    public String getDetail() {
        return this.detail;
    }
}
