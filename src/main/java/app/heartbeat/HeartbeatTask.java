/*
 * Performs one of the manager's two heartbeat jobs when the executor calls it, chosen by mode.
 * Mode 0 drains the store into a compressed text payload, and any other value records one
 * heartbeat. Both paths hold the owning manager's lock while they touch its store. getStatus takes
 * the same lock, so a drain and a record never interleave.
 */
package app.heartbeat;

import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import platform.TimeProvider;
import storage.HeartbeatStore;

public final class HeartbeatTask implements Callable {
   /**
    * 0 builds the payload. Every other value records a heartbeat, since the switch in call has no
    * other case.
    */
   public final int mode;
   public final HeartbeatManager owner;

   public HeartbeatTask(HeartbeatManager owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   /**
    * The payload holds a heartbeats array with one agent and dates object per stored entry, plus
    * version "2". With no entries the array is empty, but a payload is still produced.
    */
   private final Object buildPayload() throws IOException, JSONException {
      synchronized(this.owner) {
         HeartbeatStore store = (HeartbeatStore)this.owner.store.get();
         ArrayList entries = store.getEntries();
         // Clearing inside the lock means no record call can add an entry between the read and the
         // clear.
         store.clearEntries();
         JSONArray heartbeats = new JSONArray();

         for(int i = 0; i < entries.size(); ++i) {
            HeartbeatEntry entry = (HeartbeatEntry)entries.get(i);
            JSONObject item = new JSONObject();
            item.put("agent", entry.agent);
            item.put("dates", new JSONArray(entry.dates));
            heartbeats.put(item);
         }

         JSONObject payload = new JSONObject();
         payload.put("heartbeats", heartbeats);
         payload.put("version", "2");
         ByteArrayOutputStream output = new ByteArrayOutputStream();
         // Flags 11: URL-safe, no padding, no line wrapping.
         try (Base64OutputStream base64 = new Base64OutputStream(output, 11)) {
            // Gzip writes into the Base64 stream, so the output holds Base64 text of the
            // compressed JSON. The inner block closes first, letting gzip write its trailer before
            // Base64 flushes its last characters. That is why output is read only after both
            // blocks end.
            try (GZIPOutputStream gzip = new GZIPOutputStream(base64)) {
               gzip.write(payload.toString().getBytes("UTF-8"));
            }
         }
         return output.toString("UTF-8");
      }
   }

   @Override
   public final Object call() throws IOException, JSONException {
      // Mode 0 returns the encoded String. Other modes store a heartbeat and return null.
      switch (this.mode) {
         case 0:
            return this.buildPayload();
         default:
            HeartbeatManager manager = this.owner;
            synchronized(manager) {
               HeartbeatStore store = (HeartbeatStore)manager.store.get();
               long now = System.currentTimeMillis();
               // The stored heartbeat pairs the time provider's value with the current wall-clock
               // milliseconds.
               store.storeHeartbeat(((TimeProvider)manager.timeProvider.get()).provide(), now);
               return null;
            }
      }
   }
}
