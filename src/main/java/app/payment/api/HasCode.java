/*
 * Contract for types that expose an integer value through code().
 */
package app.payment.api;

public interface HasCode {
    int code();
}
