/*
 * Progress of ConnectionBase.readMessage: the frame size, the payload buffer and how many bytes
 * have been read so far.
 */
package app.network;

public final class ReadState {
   public short size = 0;
   public byte[] buffer = null;
   public int position = 0;
}
