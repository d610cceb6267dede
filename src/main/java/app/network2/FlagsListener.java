/*
 * Callback that receives seven boolean flags in one call.
 */
package app.network2;

public interface FlagsListener
{
    void onFlagsChanged(boolean mapEditor, boolean dlight, boolean autopilot, boolean streamer, boolean animator, boolean qa, boolean cash);
}
