/*
 * Callback interface that reports only whether an operation succeeded.
 */
package app.network2;

public interface ResultCallback2 {
    public void onResult(final boolean success);
}
