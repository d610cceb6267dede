/*
 * Holds one shared string constant, TAG, whose value is Connection.
 */
package work;

public final class Logging {
	public static final String TAG = "Connection";
}
