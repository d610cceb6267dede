/*
 * Host end of a LAN game over TCP on port 25000, with the same player bookkeeping as the Bluetooth
 * server: entity id to socket, and socket to its client thread. The room sends through onPacket,
 * which writes a flushed frame and disconnects the player on failure. disconnectClient tells the
 * room with a TimestampPacket, closes the socket and stops its thread. startServer clears both
 * maps and starts a listening thread and a helper thread. stop closes the listening socket if one
 * was opened, stops the helper and closes every client socket. readPacket decodes incoming frames
 * with the same layout and outcomes as BluetoothServer.
 */
package app.network;

import android.content.Context;
import android.os.Build;

import app.game.GameRoom;

import java.util.Objects;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import net.ixvevel.Packet;
import net.ixvevel.Packet2;
import net.ixvevel.PacketListener;
import net.ixvevel.PlayerEntry;
import net.ixvevel.RawPacket;
import net.ixvevel.TimestampPacket;

import app.ui2.BitmapUiUpdate;

import software.torrozo.nebulous.R;

import app.ui3.AppUtils;

public final class TcpServer extends ConnectionBase implements PacketListener {
   /**
    * Helper thread running BitmapUiUpdate with code 21. stop interrupts it and waits up to 500 ms.
    */
   public Thread clientThread;
   /**
    * Maps entity id to client Socket. The id is boxed, so lookups and removals use the same key.
    */
   public final HashMap sockets = new HashMap<>();
   /**
    * Maps each client Socket to the thread serving it. stop closes every socket in its key set.
    */
   public final HashMap clientThreads = new HashMap<>();
   public com.facebook.ads.internal.dynamicloading.a_2 serverThread = null;
   public final AtomicInteger clientCount;
   public final GameRoom listener;
   /**
    * The device model, read from Build.MODEL when the server is built.
    */
   public final String deviceName;
   public final String name;
   public final InetAddress address;
   public final int port;

   public TcpServer(AtomicInteger clientCount, GameRoom listener, String name, String host) {
      String model = Build.MODEL;
      this.clientCount = clientCount;
      this.listener = listener;
      this.deviceName = model;
      this.name = name;
      // Building an InetSocketAddress from a host name resolves it at once, so the constructor may
      // block on a lookup. If resolution fails, getAddress returns null.
      this.address = (new InetSocketAddress(host, 25000)).getAddress();
      this.port = 25000;
   }

   @Override
   public final synchronized void onPacket(byte[] data, PlayerEntry player) {
      Socket socket = (Socket)this.sockets.get(player.entityId);
      if (socket != null) {
         try {
            if (!this.writeMessage(data, socket.getOutputStream(), true)) {
               this.disconnectClient(player);
            }
         } catch (Exception e) {
            this.disconnectClient(player);
         }
      }
   }

   /**
    * Not synchronized itself; onPacket calls it while holding the server lock. The room is told
    * before the socket is looked up, so repeating the call for one player notifies the room twice.
    */
   public final void disconnectClient(PlayerEntry player) {
      TimestampPacket packet = new TimestampPacket(player.entityId, player.rootId);
      this.listener.handle(packet);
      Integer entityId = player.entityId;
      Socket socket = (Socket)this.sockets.remove(entityId);
      if (socket != null) {
         try {
            socket.close();
         } catch (IOException e) {
            Level level = Level.SEVERE;
            e.getMessage();
         }

         Thread thread = (Thread)this.clientThreads.remove(socket);
         // A socket with no recorded thread makes this throw NullPointerException, after the
         // socket has already been closed and removed.
         Objects.requireNonNull(thread);
         thread.interrupt();

         try {
            thread.join(250L);
         } catch (InterruptedException e) {
         }
      }
   }

   /**
    * Clears both maps and starts both threads. Unlike BluetoothServer.startListening it has no
    * guard, so each call starts a new pair. Any failure to start them is shown in an error dialog.
    */
   public final synchronized void startServer(Context context) {
      this.clientThreads.clear();
      this.sockets.clear();

      try {
         (this.serverThread = new com.facebook.ads.internal.dynamicloading.a_2(this)).start();
         (this.clientThread = new Thread(new BitmapUiUpdate(21, this, context))).start();
      } catch (Exception e) {
         Level level = Level.SEVERE;
         e.getMessage();
         AppUtils.showDialog(context, context.getString(R.string.ERROR), e.getLocalizedMessage(),
               context.getString(R.string.OK), null);
      }
   }

   /**
    * Same frame layout as BluetoothServer.readPacket: a type byte, a big-endian id in bytes 1 to
    * 4, then the body. It returns null for type 98, short frames, unknown types and failed parses.
    */
   public final Packet readPacket(InputStream stream, ReadState state) throws IOException {
      byte[] message = ConnectionBase.readMessage(stream, state);
      int length = message.length;
      byte type = (byte)(new DataInputStream(new ByteArrayInputStream(message))).read();
      if (type != 98) {
         if (length < 5) {
            return null;
         }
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
      // Setting running first makes any later write fail, which drops that player in onPacket.
      this.running = true;
      com.facebook.ads.internal.dynamicloading.a_2 thread = this.serverThread;
      // A server that could not open its port (taken by another program) has no socket to close.
      if (thread != null && thread.b != null) {
         try {
            ((ServerSocket)thread.b).close();
         } catch (IOException e) {
         }

         try {
            // The listening thread gets 500 ms to end after its socket closes. The field is left
            // set.
            this.serverThread.join(500L);
         } catch (InterruptedException e) {
         }
      }

      Thread helper = this.clientThread;
      if (helper != null) {
         helper.interrupt();

         try {
            this.clientThread.join(500L);
         } catch (InterruptedException e) {
         }
      }

      // Each client socket is closed. The maps keep their entries until the next startServer.
      for (Socket socket : (Set<Socket>)this.clientThreads.keySet()) {
         try {
            socket.close();
         } catch (IOException e) {
            Level level = Level.SEVERE;
            e.getMessage();
         }
      }
   }
}
