/*
 * Host end of a Bluetooth game. A listening thread accepts clients; each player's socket is kept
 * by entity id, and each socket's reader thread is kept by socket. The room pushes outgoing
 * packets through onPacket, which writes a framed message and drops the player on failure.
 * removeClient tells the room with a TimestampPacket, closes the socket and stops its reader.
 * readPacket turns one incoming frame into a Packet. startListening clears both maps before
 * starting the listener. stop closes the listening socket and every client socket, and leaves the
 * maps for the next start.
 */
package app.network;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import app.game.GameRoom;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import net.ixvevel.Packet;
import net.ixvevel.Packet2;
import net.ixvevel.PacketListener;
import net.ixvevel.PlayerEntry;
import net.ixvevel.RawPacket;
import net.ixvevel.TimestampPacket;

import software.torrozo.nebulous.R;

import app.ui3.AppUtils;

public final class BluetoothServer extends ConnectionBase implements PacketListener {
   /**
    * Maps entity id to BluetoothSocket. The int id is boxed, so get and remove address the same
    * key.
    */
   public final HashMap sockets = new HashMap<>();
   /**
    * Maps each BluetoothSocket to the thread reading it. stop walks its keys to close every
    * client.
    */
   public final HashMap threads = new HashMap<>();
   public com.facebook.ads.internal.dynamicloading.a_2 serverThread = null;
   public final BluetoothAdapter adapter;
   public final AtomicInteger clientIds;
   public final GameRoom listener;

   public BluetoothServer(BluetoothAdapter adapter, AtomicInteger clientIds, GameRoom listener) {
      this.adapter = adapter;
      this.clientIds = clientIds;
      this.listener = listener;
   }

   @Override
   public final synchronized void onPacket(byte[] data, PlayerEntry player) {
      BluetoothSocket socket = (BluetoothSocket)this.sockets.get(player.entityId);
      if (socket != null) {
         try {
            if (!this.writeMessage(data, socket.getOutputStream(), false)) {
               this.removeClient(player);
            }
         } catch (Exception e) {
            this.removeClient(player);
         }
      }
   }

   public final synchronized void removeClient(PlayerEntry player) {
      // The room is told before the socket lookup. A second call for the same player therefore
      // sends a second TimestampPacket, even though nothing is left to close.
      this.listener.handle(new TimestampPacket(player.entityId, player.rootId));
      BluetoothSocket socket = (BluetoothSocket)this.sockets.remove(Integer.valueOf(player.entityId));
      if (socket != null) {
         try {
            socket.close();
         } catch (IOException e) {
            Level level = Level.SEVERE;
            e.getMessage();
         }

         // The reader is interrupted and given 250 ms to end. A socket with no recorded thread is
         // only closed.
         Thread thread = (Thread)this.threads.remove(socket);
         if (thread != null) {
            thread.interrupt();

            try {
               thread.join(250L);
            } catch (InterruptedException e) {
            }
         }
      }
   }

   public final synchronized void startListening(UUID uuid, Context context) {
      // If a server thread already exists the call does nothing, so repeated calls do not start a
      // second listener.
      if (this.serverThread != null) {
         return;
      }

      try {
         // Discovery is cancelled because an ongoing scan slows Bluetooth connections. A
         // SecurityException, as thrown when the permission is missing, is swallowed and startup
         // continues.
         if (this.adapter.isDiscovering()) {
            this.adapter.cancelDiscovery();
         }
      } catch (SecurityException e) {
         Level level = Level.SEVERE;
         e.getMessage();
      }

      this.threads.clear();
      this.sockets.clear();

      try {
         (this.serverThread = new com.facebook.ads.internal.dynamicloading.a_2(this, uuid)).start();
      } catch (Exception e) {
         Level level = Level.SEVERE;
         e.getMessage();
         // A failure to create or start the listening thread is shown to the user as a dialog with
         // the exception's message.
         AppUtils.showDialog(context, context.getString(R.string.ERROR), e.getLocalizedMessage(),
               context.getString(R.string.OK), null);
      }
   }

   /**
    * A frame is laid out as a type byte, a 4-byte big-endian id, then the body. Type 98, frames
    * shorter than 5 bytes, unknown types and bodies that fail to parse all yield null. Errors
    * raised by readMessage itself propagate.
    */
   public final Packet readPacket(InputStream stream, ReadState state) throws IOException {
      byte[] message = ConnectionBase.readMessage(stream, state);
      int length = message.length;
      // read returns the first byte as 0 to 255, and the cast gives back the same signed byte as
      // message[0]. The frame is never empty, because readMessage rejects size 0.
      byte type = (byte)(new DataInputStream(new ByteArrayInputStream(message))).read();
      if (type != 98) {
         if (length < 5) {
            return null;
         }
         // Bytes 1 to 4 are masked after sign extension and summed. For example, 00 00 01 02 gives
         // 258, and a leading 0x80 gives a negative id.
         int id = (message[1] << 24 & ~0xffffff) + (message[2] << 16 & 0xff0000) + (message[3] << 8 & 0xff00) + (message[4] & 0xff);
         int bodyLength = length - 5;
         byte[] body = new byte[bodyLength];
         boolean parsed = false;
         System.arraycopy(message, 5, body, 0, bodyLength);
         Packet packet = Packet.create(type);
         if (packet == null) {
            Level level = Level.SEVERE;
            return null;
         }

         try {
            // Types 6 and 43 use readLegacy, type 80 reads a RawPacket, and every other type reads
            // a Packet2. An exception leaves parsed false.
            parsed = type != 6 && type != 43 ? type == 80 ? packet.read(new RawPacket(type, id, body)) : packet.read(new Packet2(type, id, body))
                  : packet.readLegacy(new Packet2(type, id, body));
         } catch (Exception e) {
            Level level = Level.SEVERE;
         }

         if (parsed) {
            return packet;
         }
      }
      return null;
   }

   public final synchronized void stop() {
      // running goes true first so writes stop. Closing the server socket ends the listening
      // thread's wait, and the thread then gets 500 ms before the field is cleared.
      this.running = true;
      com.facebook.ads.internal.dynamicloading.a_2 thread = this.serverThread;
      if (thread != null) {
         try {
            ((BluetoothServerSocket)thread.b).close();
         } catch (IOException e) {
         }

         try {
            this.serverThread.join(500L);
         } catch (InterruptedException e) {
         }

         this.serverThread = null;
      }

      // Every client socket in the thread map is closed. Its reader thread is not joined here.
      for (BluetoothSocket socket : (Set<BluetoothSocket>)this.threads.keySet()) {
         try {
            socket.close();
         } catch (IOException e) {
            Level level = Level.SEVERE;
            e.getMessage();
         }
      }
   }
}
