/*
 * Keeps per-agent heartbeat records in a store built from the context and name, and runs the work
 * that reads or updates them on the given executor. submitHeartbeat hands a mode-1 HeartbeatTask
 * to the executor to record one heartbeat. getPayloadTask hands over a mode-0 task that drains the
 * store into an encoded string. Both skip the executor when, on API 24 and up, z_2.g(context) is
 * false. getStatus and both task modes lock on this manager, so reading, draining and recording
 * never overlap.
 */
package app.heartbeat;

import android.content.Context;
import android.os.Build;

import androidx.emoji2.text.z_2;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import inject.Provider;
import provider.StoreProvider;
import storage.HeartbeatStore;

import java.util.Set;
import java.util.concurrent.Executor;

public final class HeartbeatManager implements FileSlave, ActionState {
   public final StoreProvider store;
   public final Set userAgents;
   public final Executor executor;
   public final Provider timeProvider;
   public final Context context;

   public HeartbeatManager(Context context, String name, Set userAgents, Provider timeProvider, Executor executor) {
      this.store = new StoreProvider(context, name);
      this.userAgents = userAgents;
      this.executor = executor;
      this.timeProvider = timeProvider;
      this.context = context;
   }

   /**
    * Returns 3 when the store says a send is due at the current wall-clock time, and marks it sent
    * before the lock is released. Otherwise it returns 1.
    */
   public final synchronized int getStatus() {
      long now = System.currentTimeMillis();
      HeartbeatStore heartbeatStore = (HeartbeatStore)this.store.get();
      if (heartbeatStore.isSendDue(now)) {
         heartbeatStore.markSent();
         return 3;
      }
      return 1;
   }

   /**
    * When skipped, the task completes at once with an empty string instead of running the encoder.
    */
   public final Task getPayloadTask() {
      boolean skip;
      // Below API 24 the check is not made, so the work always runs.
      if (Build.VERSION.SDK_INT >= 24) {
         skip = !z_2.g(this.context);
      } else {
         skip = false;
      }

      if (skip) {
         return Tasks.forResult("");
      } else {
         HeartbeatTask task = new HeartbeatTask(this, 0);
         return Tasks.call(this.executor, task);
      }
   }

   public final void submitHeartbeat() {
      // With no user agents registered nothing is recorded. Neither branch's task reaches the
      // caller, since the method returns void.
      if (this.userAgents.size() <= 0) {
         Tasks.forResult(null);
      } else {
         boolean skip;
         if (Build.VERSION.SDK_INT >= 24) {
            skip = !z_2.g(this.context);
         } else {
            skip = false;
         }

         if (skip) {
            Tasks.forResult(null);
         } else {
            HeartbeatTask task = new HeartbeatTask(this, 1);
            Tasks.call(this.executor, task);
         }
      }
   }
}
