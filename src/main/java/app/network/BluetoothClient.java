/*
 * Client end of a Bluetooth game link, exposing its state, ping statistics and two server-assigned
 * numbers through Transport. Outgoing frames go through ConnectionBase.writeMessage on
 * outputStream, which refuses them while running is true. The static handlers apply IntPairMessage
 * and ScaleInfoPacket under the client's lock. disconnect(boolean) is the delayed path: in state
 * THREE it sends a closing packet, then schedules a timer task 250 ms later. disconnect() tears
 * the link down at once: it closes the socket held by connectThread and resets state to ONE. Only
 * if both the session and the activity still point at this client does it send a command and run
 * an activity task on the UI thread.
 */
package app.network;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import app.game.GameSession;

import java.io.IOException;
import java.io.OutputStream;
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

import software.torrozo.nebulous.application.MainActivity;

public final class BluetoothClient extends ConnectionBase implements Transport {
   public final ReadState readState = new ReadState();
   public final PingStats heartbeatStats = new PingStats();
   /**
    * Its b field holds the BluetoothSocket that disconnect() closes. The field is null when no
    * link thread exists.
    */
   public com.facebook.ads.internal.dynamicloading.a_2 connectThread = null;
   public OutputStream outputStream = null;
   /**
    * robotX and robotY are set by the two static handlers and reported by getLatency and getFlag.
    * The ping echo sends them as X then Y, and the closing timestamp sends them as Y then X.
    */
   public int robotX = 0;
   public int robotY = 0;
   /**
    * ONE is the idle state: disconnect(boolean) does nothing in it, and disconnect() returns the
    * client to it.
    */
   public KindTag state = KindTag.ONE;
   /**
    * Set once a delayed close is scheduled, so repeated disconnect(boolean) calls schedule only
    * one timer.
    */
   public boolean disconnecting = false;
   public final BluetoothAdapter adapter;
   public final BluetoothDevice device;
   public final ActivityHost activity;
   public final GameSession listener;

   public BluetoothClient(BluetoothAdapter adapter, BluetoothDevice device, ActivityHost activity, GameSession listener) {
      this.adapter = adapter;
      this.device = device;
      this.activity = activity;
      this.listener = listener;
   }

   /**
    * Stores the pair, echoes it back in a ping packet, then has the activity submit player stats.
    * The client lock is held throughout, so handleScaleInfo cannot change the fields between the
    * store and the send.
    */
   public static void handleIntPairMessage(BluetoothClient client, IntPairMessage message) {
      synchronized(client) {
         client.robotX = message.sequence;
         client.robotY = message.total;
         client.send(PingPacket.encode(new PacketOutputStream(), client.robotX, client.robotY));
         ((MainActivity)client.activity).submitPlayerStats();
      }
   }

   public static void handleScaleInfo(BluetoothClient client, ScaleInfoPacket packet) {
      synchronized(client) {
         // Only sequence 1 is acted on. Any other sequence is skipped after a message is
         // formatted.
         if (packet.sequence == 1) {
            ModeFlag scaleType = packet.scaleType;
            ModeFlag zero = ModeFlag.ZERO;
            // Mode ZERO assigns the pair crossed over: scaleX 10 and scaleY 20 give robotX 20 and
            // robotY 10.
            if (scaleType == zero) {
               client.robotX = packet.scaleY;
               client.robotY = packet.scaleX;
            }
            // The packet reaches the session whatever its mode. A non-ZERO mode then ends the link
            // right away.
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
            new Timer().schedule(new ViewTreeCaptureTask(this, 8), 250L);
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
      this.writeMessage(data, outputStream, false);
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
      // Mean interval taken from the ping statistics.
      return this.heartbeatStats.averageInterval();
   }

   /**
    * Setting running first makes any later writeMessage return false. Closing the socket unblocks
    * the link thread, which is then interrupted and given up to 500 ms to end. Close and join
    * errors are swallowed, so teardown continues to the state reset.
    */
   public final synchronized void disconnect() {
      this.running = true;
      com.facebook.ads.internal.dynamicloading.a_2 thread = this.connectThread;
      if (thread != null) {
         try {
            ((BluetoothSocket)thread.b).close();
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
      // A link the session no longer plays over, or one the activity let go of (left or
      // replaced), ends without taking the player Home.
      if (this.listener.transport != this || ((MainActivity)this.activity).sessionB != this) {
         return;
      }
      MainActivity mainActivity = (MainActivity)this.activity;
      // sendCommand(1, 3) goes first. Task 3 is then posted with runOnUiThread, so it runs on the
      // activity's main thread.
      mainActivity.sendCommand((byte)1, (byte)3);
      mainActivity.runOnUiThread(new ActivityTask(3, mainActivity));
   }
}
