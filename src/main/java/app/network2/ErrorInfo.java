/*
 * Plain data holder for an error's code, message, retry value and detail.
 */
package app.network2;

public final class ErrorInfo
{
    public int code;
    public String message;
    public int retryAfter;
    public String detail;
}
