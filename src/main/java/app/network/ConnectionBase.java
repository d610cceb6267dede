/*
 * Common framing for the app's links: each message is a 2-byte little-endian length followed by a
 * payload of at most 8192 bytes. readMessage reads one such frame through a caller-owned
 * ReadState. writeMessage writes one frame under the connection's lock, and refuses while the
 * running flag is true, which the subclasses set when they shut down.
 */
package app.network;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;

public abstract class ConnectionBase {
   /**
    * Starts true, so writeMessage refuses everything until a subclass sets it false, as
    * UdpClient.connect does.
    */
   public boolean running = true;

   // Reads one message framed as a little-endian 16-bit length followed by the payload.
   public static byte[] readMessage(InputStream stream, ReadState state) throws IOException {
      // Trace for the bytes 03 00 a b c: positions 0 and 1 set size 3, and positions 2 to 4 fill
      // the buffer. The loop stops when position minus one equals size, after exactly size + 2
      // bytes.
      state.position = 0;
      int position;
      do {
         int value = stream.read();
         // An end of stream before or inside a frame raises EOFException rather than returning a
         // partial buffer.
         if (value < 0) {
            throw new EOFException("Stream ended inside a message");
         }
         position = state.position;
         if (position == 0) {
            state.size = (short)(value & 0xff);
         } else if (position == 1) {
            // The high byte is added as a short, so a high byte of 0x80 or more makes the size
            // negative. Such sizes are rejected along with zero and anything over 8192. For
            // example, 00 20 gives 8192 and is accepted, while 01 20 gives 8193 and is not.
            short size = (short)(state.size + (short)(value << 8 & 0xff00));
            state.size = size;
            if (size <= 0 || size > 8192) {
               throw new RuntimeException("Invalid message size " + (int)state.size);
            }

            // A fresh array per message means a returned buffer is not overwritten by the next
            // read.
            state.buffer = new byte[size];
         } else {
            state.buffer[position - 2] = (byte)value;
         }

         state.position = position + 1;
         position--;
      } while (position != state.size);

      state.position = 0;
      return state.buffer;
   }

   /**
    * The lock on the connection keeps frames from different threads from interleaving. A 300-byte
    * payload is preceded by 0x2C then 0x01. Only the low 16 bits of the length are written, and a
    * reader rejects anything over 8192. Returns false when refused or when the stream throws.
    */
   public final synchronized boolean writeMessage(byte[] data, OutputStream stream, boolean flush) {
      if (this.running) {
         return false;
      }

      try {
         int lowByte = data.length & 0xff;
         int highByte = data.length >>> 8 & 0xff;
         stream.write(lowByte);
         stream.write(highByte);
         stream.write(data, 0, data.length);
         if (flush) {
            stream.flush();
         }

         return true;
      } catch (IOException e) {
         Level level = Level.SEVERE;
         e.getMessage();
         return false;
      }
   }
}
