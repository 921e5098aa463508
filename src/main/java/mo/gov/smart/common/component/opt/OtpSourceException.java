/*
 * Checked exception with a message and, through the second constructor, an underlying cause.
 */
package mo.gov.smart.common.component.opt;

public class OtpSourceException extends Exception
{
    public OtpSourceException(String message)
    {
        super(message);
    }

    public OtpSourceException(String message, Throwable throwable)
    {
        super(message, throwable);
    }
}
