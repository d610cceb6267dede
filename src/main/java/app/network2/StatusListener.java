/*
 * Callback interface receiving one status update as eleven separate values, including id, counts,
 * color, position and flags.
 */
package app.network2;

public interface StatusListener {
    void onStatus(final int id, final int value, final int current, final int total, final byte type, final int color, final boolean active, final int x, final int y, final boolean visible, final boolean highlighted);
}
