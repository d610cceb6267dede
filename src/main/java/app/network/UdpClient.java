/*
 * Client end of a LAN game link to a host on port 25000, with the same Transport role, handlers
 * and two shutdown paths as the Bluetooth client. connect resets the ping statistics, moves state
 * from ONE to TWO, enables writes and starts connectThread, whose b field holds the Socket. send
 * writes flushed frames to outputStream. The client also keeps a DatagramSocket with send and
 * receive threads, guarded by lock and torn down by stopThreads. disconnect() closes the stream
 * link, returns state to ONE, and uses the activity and session to decide how the user is told.
 * restart stops the datagram threads first, then asks for the delayed close.
 */
package app.network;

import android.content.Context;

import app.game.GameSession;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Timer;
import java.util.logging.Level;

import net.ixvevel.IntPairMessage;
import net.ixvevel.KindTag;
import net.ixvevel.ModeFlag;
import protocol.PacketOutputStream;
import net.ixvevel.PingPacket;
import net.ixvevel.PingStats;
import net.ixvevel.ScaleInfoPacket;
import net.ixvevel.TimestampPacket;
import net.ixvevel.Transport;
import net.ixvevel.ViewTreeCaptureTask;

import app.ui2.ActivityTask;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

import app.ui3.AppUtils;

public final class UdpClient extends ConnectionBase implements Transport {
   /**
    * Stored by every connect call, even one that is ignored because the client is not idle.
    */
   public String host;
   public int port;
   public Thread receiveThread;
   public final ConcurrentHashMap entries = new ConcurrentHashMap<>();
   public final ReadState readState = new ReadState();
   /**
    * Guards the datagram socket field, so closing the socket and clearing the reference happen
    * together.
    */
   public final Object lock = new Object();
   public final PingStats heartbeatStats = new PingStats();
   public com.facebook.ads.internal.dynamicloading.a_2 connectThread = null;
   public OutputStream outputStream = null;
   public int robotX = 0;
   public int robotY = 0;
   public KindTag state = KindTag.ONE;
   public boolean disconnecting = false;
   public Thread sendThread = null;
   /**
    * Set true by stopThreads before the threads are interrupted.
    */
   public boolean stopped = false;
   /**
    * Datagram socket, closed and cleared under lock by stopThreads.
    */
   public DatagramSocket socket = null;
   public final ActivityHost activity;
   public final GameSession listener;

   public UdpClient(ActivityHost activity, GameSession listener) {
      this.activity = activity;
      this.listener = listener;
   }

   /**
    * Same as BluetoothClient.handleIntPairMessage: stores the pair, echoes it in a ping packet,
    * then lets the activity submit player stats.
    */
   public static void handleIntPairMessage(UdpClient client, IntPairMessage message) {
      synchronized(client) {
         client.robotX = message.sequence;
         client.robotY = message.total;
         client.send(PingPacket.encode(new PacketOutputStream(), client.robotX, client.robotY));
         ((MainActivity)client.activity).submitPlayerStats();
      }
   }

   public static void handleScaleInfo(UdpClient client, ScaleInfoPacket packet) {
      synchronized(client) {
         // Only sequence 1 counts. For mode ZERO the pair is taken crossed over, scaleY into
         // robotX and scaleX into robotY. A non-ZERO mode is still passed to the session before
         // the link is torn down.
         if (packet.sequence == 1) {
            ModeFlag scaleType = packet.scaleType;
            ModeFlag zero = ModeFlag.ZERO;
            if (scaleType == zero) {
               client.robotX = packet.scaleY;
               client.robotY = packet.scaleX;
            }
            client.listener.enqueue(packet);
            if (packet.scaleType != zero) {
               client.disconnect();
            }
            return;
         }
         Level level = Level.INFO;
         String.format("Ignoring %d message for client %d.", Byte.valueOf(packet.type), Integer.valueOf(packet.sequence));
      }
   }

   @Override
   public final synchronized void disconnect(boolean force) {
      if (!this.disconnecting) {
         KindTag state = this.state;
         if (state != KindTag.ONE) {
            if (state == KindTag.THREE) {
               this.send(TimestampPacket.encode(new PacketOutputStream(), this.robotY, this.robotX, 1));
            }
            this.disconnecting = true;
            new Timer().schedule(new ViewTreeCaptureTask(this, 9), 250L);
         }
      }
   }

   @Override
   public final void setMode(byte mode) {
      this.heartbeatStats.recordDown(mode);
   }

   @Override
   public final boolean send(byte[] data) {
      OutputStream outputStream = this.outputStream;
      if (outputStream == null) {
         return false;
      }
      this.writeMessage(data, outputStream, true);
      return true;
   }

   @Override
   public final synchronized KindTag getState() {
      return this.state;
   }

   @Override
   public final int getPing() {
      return this.heartbeatStats.score;
   }

   @Override
   public final int getClientId() {
      return 1;
   }

   @Override
   public final int getLatency() {
      return this.robotX;
   }

   @Override
   public final int getFlag() {
      return this.robotY;
   }

   @Override
   public final long getTime() {
      return this.heartbeatStats.averageInterval();
   }

   /**
    * Host and port are stored before the state check, so a call made while connecting or connected
    * changes them but starts nothing. Clearing the ping history keeps an earlier session's samples
    * out of the averages. Setting running false lets writeMessage send.
    */
   public final synchronized void connect(Context context, String host) {
      this.host = host;
      this.port = 25000;
      if (this.state != KindTag.ONE) {
         return;
      }

      PingStats stats = this.heartbeatStats;
      stats.lastTime = 0L;
      Arrays.fill(stats.intervals, 0L);
      Arrays.fill(stats.timestamps, 0L);
      this.state = KindTag.TWO;
      this.running = false;

      try {
         (this.connectThread = new com.facebook.ads.internal.dynamicloading.a_2(this)).start();
      } catch (Exception e) {
         Level level = Level.SEVERE;
         e.getMessage();
         AppUtils.showDialog(context, context.getString(R.string.ERROR), e.getLocalizedMessage(),
               context.getString(R.string.OK), null);
      }
   }

   /**
    * The socket may still be null if the link thread has not connected, hence the check. running
    * goes true first so writes stop. The thread is then interrupted and given 500 ms, and errors
    * along the way are swallowed.
    */
   public final synchronized void disconnect() {
      this.running = true;
      com.facebook.ads.internal.dynamicloading.a_2 thread = this.connectThread;
      if (thread != null) {
         try {
            Socket socket = (Socket)thread.b;
            if (socket != null) {
               socket.close();
            }
         } catch (IOException e) {
         }

         this.connectThread.interrupt();

         try {
            this.connectThread.join(500L);
         } catch (Exception e) {
         }

         this.connectThread = null;
      }

      this.state = KindTag.ONE;
      // A link the activity let go of (left or replaced) ends without a word.
      if (((MainActivity)this.activity).sessionD != this) {
         return;
      }
      MainActivity mainActivity = (MainActivity)this.activity;
      // A join that never connected tells the user, who stays on the LAN screen; only a link the
      // session plays over takes the player Home.
      if (this.listener.transport != this) {
         mainActivity.runOnUiThread(new ActivityTask(3, mainActivity));
         return;
      }
      // Only here, when the session plays over this link, does the activity also get
      // sendCommand(1, 3) before the UI task.
      mainActivity.sendCommand((byte)1, (byte)3);
      mainActivity.runOnUiThread(new ActivityTask(3, mainActivity));
   }

   /**
    * The datagram threads stop first. disconnect(true) then schedules the delayed close only if
    * the state is not ONE and no close is already pending.
    */
   public final synchronized void restart() {
      this.stopThreads();
      this.disconnect(true);
   }

   public final synchronized void stopThreads() {
      // stopped is set before anything is closed, so it is already true when the threads wake from
      // the close or interrupt.
      this.stopped = true;
      synchronized(this.lock) {
         DatagramSocket datagramSocket = this.socket;
         // Closing under lock makes a blocked receive on this socket fail at once. Clearing the
         // field keeps a later call from closing it again.
         if (datagramSocket != null) {
            datagramSocket.close();
            this.socket = null;
         }
      }

      Thread send = this.sendThread;
      if (send != null) {
         send.interrupt();
      }

      Thread receive = this.receiveThread;
      if (receive != null) {
         receive.interrupt();
      }

      // Each thread gets up to 250 ms. A null thread makes requireNonNull throw, and the catch
      // skips that join. The thread fields are not cleared.
      try {
         Thread sendToJoin = this.sendThread;
         Objects.requireNonNull(sendToJoin);
         sendToJoin.join(250L);
      } catch (Exception e) {
      }

      try {
         Thread receiveToJoin = this.receiveThread;
         Objects.requireNonNull(receiveToJoin);
         receiveToJoin.join(250L);
      } catch (Exception e) {
      }
   }
}
