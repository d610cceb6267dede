/*
 * Pairs a fixed numeric code with its message, plus an optional mutable extra string.
 */
package app.network2;

public final class ResultCode {

    public final int code;
    public final String message;
    public String extra;

    public ResultCode(int c, String m) {
        this.code = c;
        this.message = m;
    }
}
