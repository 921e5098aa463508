/*
 * Checked exception carrying an error code with its message; the one-argument form uses the
 * message for both.
 */
package mo.gov.smart.common.react.exception;

public class ReactException extends Exception {

    private String errorCode;

    public ReactException(String message) {
        this(message, message);
    }

    public ReactException(String errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
    }
}
