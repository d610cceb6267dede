package app.net.dispatch

import account.AccountInfo
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.Trace
import android.view.View
import android.widget.ImageButton
import autologging.AutoLogger
import collections.IndexedMap
import com.facebook.a0_2
import com.facebook.appevents.u_2
import com.facebook.internal.w_2
import com.facebook.r0_2
import com.google.android.gms.internal.ads.fg0
import com.google.android.gms.internal.ads.fs
import com.google.android.gms.internal.ads.tg
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import com.google.firebase.FirebaseCommonRegistrar
import compat.ColorCompat
import app.di.ChangeListener
import components.ComponentEntry
import crashshield.CrashShield
import drops.DropReason
import eventstore.DropRecorder
import eventstore.EventDatabase
import eventstore.MetadataEntry
import eventstore.StoreFunction
import eventstore.StoredEvent
import files.ResultListener
import app.ui2.BitmapUiUpdate
import app.ui2.CustomSkinFragment
import fragments.FreePassFragment
import fragments.FreePassUpdate
import app.ui2.FreeRewardsFragment
import app.ui2.HomeFragment
import app.ui2.ImageSlotCallback
import app.ui2.ItemRef
import app.ui2.ManageCustomSkinsFragment
import fragments.MultiCallback
import fragments.PurchaseCallback
import app.ui2.RunWhenConfirmed
import app.ui2.ServerResponseHandler
import app.ui2.TargetHolder
import app.ui2.BaseFragment2
import app.game.BattleStats
import app.game.GameLoop
import app.game.GameMode
import app.game.ItemKind2
import app.game.NameValidator
import app.game.Rank
import app.game.SaveEntry
import app.game.ThrottleKind
import app.game.ValueListener
import java.io.File
import java.text.DateFormat
import java.text.Format
import java.text.NumberFormat
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import app.billing.BillingResponse
import app.billing.DataCallback
import app.billing.j_2
import messaging.DeferredTask
import messaging.IntentHandler
import messaging.PendingRequests
import org.json.JSONException
import org.json.JSONObject
import platform.VersionEntry
import priority.EventPriority
import review.ReviewResultReceiver
import review.ReviewTicketData
import app.network2.AccountApi
import app.network2.AdManager
import app.network2.BillingManager
import app.network2.BitmapCache
import app.network2.ChatMessage2
import app.network2.ClanStateListener
import services.GameListener
import app.network2.ImageLoadCallback
import app.network2.JsonHandler
import services.ListCallback
import app.network2.ProductsListener
import app.network2.ReviewStatus
import services.RewardEntry
import app.network2.RewardType
import app.network2.TextListener
import app.network2.TimeState
import software.torrozo.nebulous.R
import software.torrozo.nebulous.application.MainActivity
import support.ReviewLauncher
import sync.LifecycleListener
import tasks.UiTask
import transport.EventContext
import app.ui3.AppUtils
import util.NameFormatter
import widgets.ImageUpdate
import app.ui.PlayerAdapter
import widgets.StringUtils

/**
 * Left out of the build (see the README): the library roles R8 merged into
 * ResponseHandler (datatransport event store, Firebase component factories, Play in-app review,
 * pending-request bookkeeping, auto logging). ResponseHandler keeps the game's callbacks.
 */
class ResponseHandlerLeftOut(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val payload: Any?,
) : ResultListener, OnCompleteListener<Any?>, Continuation<Any?, Any?>, LifecycleListener, ChangeListener, StoreFunction, ImageLoadCallback, ValueListener, ClanStateListener, OnUserEarnedRewardListener, j_2, DataCallback, JsonHandler {
    /**
     * The master and the file are both set before onReady runs, so the callback sees them filled
     * in.
     */
    override fun onFileReady(file: File) {
        val slave = target as FileSlave
        val master = payload as FileMaster?
        slave.master = master
        slave.file = file
        val on_ready = slave.onReady
        on_ready?.run()
    }
    /**
     * Loads events for the context's own priority first, then tops up from the other priorities in
     * enum order until config.loadLimit is reached. For example, with a limit of 100 and 70 events
     * found for the context's priority, the next priority is asked for at most 30. Metadata rows
     * are then attached to each loaded event.
     */
    override fun apply(input: Any?): Any? {
        val store = target as EventDatabase
        val context = payload as EventContext
        val database = input as SQLiteDatabase
        val config = store.config
        val list = store.loadEvents(database, context, config.loadLimit)
        for (priority in EventPriority.values()) {
            if (priority != context.priority) {
                // Recomputed on every pass because the list grows after each load; at zero or
                // below no further priority is queried.
                val remaining = config.loadLimit - list.size
                if (remaining <= 0) {
                    break
                }
                val context_builder = EventContext.builder()
                context_builder.setBackendName(context.backendName)
                if (priority == null) {
                    throw NullPointerException("Null priority")
                }
                context_builder.priority = priority
                context_builder.extras = context.extras
                list.addAll(store.loadEvents(database, context_builder.build(), remaining))
            }
        }

        val metadata_by_id = HashMap<Long, MutableSet<MetadataEntry>>()
        // Builds the id filter from the loaded events, e.g. ids 3, 7 and 9 give "event_id IN
        // (3,7,9)".
        val selection = StringBuilder("event_id IN (")
        for (i in 0 until list.size) {
            selection.append((list[i] as StoredEvent).id)
            if (i < list.size - 1) {
                selection.append(',')
            }
        }
        selection.append(')')
        val cursor = database.query(
            "event_metadata", arrayOf("event_id", "name", "value"), selection.toString(),
            null, null, null, null
        )
        // The cursor is closed in finally, so it is released even if reading a row throws.
        try {
            while (cursor.moveToNext()) {
                val event_id = cursor.getLong(0)
                var entries = metadata_by_id[event_id]
                if (entries == null) {
                    entries = HashSet()
                    metadata_by_id[event_id] = entries
                }
                entries.add(MetadataEntry(cursor.getString(1), cursor.getString(2)))
            }
        } finally {
            cursor.close()
        }

        // A list iterator is used so set() replaces each event in place and keeps the load order.
        val iterator = list.listIterator()
        while (iterator.hasNext()) {
            val stored = iterator.next() as StoredEvent
            val event_id = stored.id
            // Events with no metadata rows are left as loaded.
            if (!metadata_by_id.containsKey(event_id)) {
                continue
            }
            val event_builder = stored.event.toBuilder()
            for (entry in metadata_by_id[event_id]!!) {
                event_builder.addMetadata(entry.name, entry.value)
            }
            val event_context = stored.context
            val event = event_builder.build()
            // The event is rebuilt with its metadata, so a new StoredEvent replaces the old one,
            // keeping the same id and context.
            iterator.set(StoredEvent(event_id, event_context, event))
        }
        return list
    }
    /**
     * Kind 6 builds a VersionEntry from the device id and a string chosen by contextual_key.a.
     * Every other kind runs the component factory inside a trace section named by target.
     */
    override fun create(fs1: fs): Any? {
        return when (kind) {
            6 -> {
                val device_id = target as String?
                val contextual_key = payload as fg0
                val context = fs1.a(Context::class.java) as Context

                // Keys 21 and 23, and the installer fallback, yield "" rather than null when no
                // value is found.
                val lang = when (contextual_key.a) {
                    21 -> context.applicationInfo?.targetSdkVersion?.toString() ?: ""
                    22 -> FirebaseCommonRegistrar.a(context)
                    // The checks run in order and the first match wins. The automotive check needs
                    // API 23 and the embedded check needs API 26, because those feature constants
                    // were added at those levels.
                    23 -> if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEVISION)) "tv"
                    else if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH)) "watch"
                    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.packageManager.hasSystemFeature(
                            PackageManager.FEATURE_AUTOMOTIVE
                        )
                    ) "auto"
                    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.packageManager.hasSystemFeature(
                            PackageManager.FEATURE_EMBEDDED
                        )
                    ) "embedded"
                    else ""
                    else -> context.packageManager.getInstallerPackageName(context.packageName)?.let {
                        FirebaseCommonRegistrar.b(it)
                    } ?: ""
                }

                VersionEntry(device_id, lang)
            }

            else -> {
                val cache = target as String
                val func = payload as ComponentEntry

                // endSection sits in finally, so the section is closed even when the factory
                // throws; begin and end must pair on the same thread.
                try {
                    Trace.beginSection(cache)
                    val map = func.factory.create(fs1)
                    map
                } finally {
                    Trace.endSection()
                }
            }
        }

    }
    /**
     * Kind 2 forwards the intent. Otherwise a successful review task launches the review dialog
     * activity, unless the ticket says to skip it. A failed task does nothing.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            2 -> (target as IntentHandler).handle(payload as Intent?)
            else -> {
                val p = target as ReviewLauncher
                val activity: Activity = payload as MainActivity
                if (task.isSuccessful) {
                    val review_info = task.result as ReviewTicketData
                    if (review_info.skip)
                        Tasks.forResult<Any?>(null)
                    else {
                        val intent = Intent(activity, PlayCoreDialogWrapperActivity::class.java)
                        intent.putExtra("confirmation_intent", review_info.pendingIntent)
                        intent.putExtra(
                            "window_flags", activity.window.decorView.windowSystemUiVisibility
                        )
                        val task_source: TaskCompletionSource<Any?> = TaskCompletionSource<Any?>()
                        val handler = p.handler as Handler
                        // The receiver posts on p.handler and completes task_source when the
                        // dialog activity reports back.
                        intent.putExtra("result_receiver", ReviewResultReceiver(handler, task_source))
                        activity.startActivity(intent)
                        task_source.task
                    }
                }
            }
        }
    }
    /**
     * Removes the finished request id while holding the queue's lock, then returns the task
     * unchanged so the chain continues with the same result.
     */
    override fun then(task: Task<Any?>): Any? {
        val queue = target as PendingRequests
        val request_id = payload as String?
        synchronized(queue) {
            (queue.requests as IndexedMap<Any?, Any?>).remove(request_id)
            return task
        }
    }
    /**
     * Kind 4 deletes the events whose ids are in payload, and an empty iterable skips the
     * statement. Every other kind records each key's count as an INVALID_PAYLOD drop.
     */
    override fun execute(): Any? {
        when (kind) {
            4 -> {
                val manager = target as tg
                val position = payload as Iterable<*>

                val database = manager.b as EventDatabase
                if (position.iterator().hasNext()) {
                    val query = "DELETE FROM events WHERE _id in " + EventDatabase.toInClause(position)
                    database.database().compileStatement(query).execute()
                }

                return null
            }
            else -> {
                val manager = target as tg
                for (entry in (payload as HashMap<String, Int>).entries) {
                    val recorder = manager.i_2 as DropRecorder
                    val count = entry.value.toLong()
                    val key = entry.key
                    (recorder as EventDatabase).recordDrop(count, DropReason.INVALID_PAYLOD, key)
                }

                return null
            }
        }
    }
    /**
     * Each step is guarded by CrashShield: a throwable is handed to it, and only that guarded step
     * is abandoned. Logging starts only when settings.i and r0_2.g.a() are both true.
     */
    fun startAutoLogging() {
        val settings = target as w_2?
        val appID = payload as String?

        if (!CrashShield.isObjectCrashing(AutoLogger::class.java)) {
            try {
                var enabled = false
                // Null settings leave auto logging off.
                val autoLogEnabled = settings != null && settings.i
                if (!CrashShield.isObjectCrashing(r0_2::class.java)) {
                    try {
                        r0_2.a.e()
                        enabled = r0_2.g.a()
                    } catch (th: Throwable) {
                        CrashShield.handleThrowable(r0_2::class.java, th)
                    }
                }
                if (autoLogEnabled && enabled) {
                    val logger = AutoLogger.instance
                    if (!CrashShield.isObjectCrashing(logger)) {
                        try {
                            // Started at most once per process
                            if (!AutoLogger.started) {
                                // The flag is set before the task is submitted, so later calls
                                // skip it even while the first task is still running.
                                AutoLogger.started = true
                                a0_2.d().execute(u_2(appID, 1))
                            }
                        } catch (th2: Throwable) {
                            CrashShield.handleThrowable(logger, th2)
                        }
                    }
                }
            } catch (th3: Throwable) {
                CrashShield.handleThrowable(AutoLogger::class.java, th3)
            }
        }
    }

    /**
     * ResponseHandler's kind 23 (a free-pass price reply): no screen of the tree builds it (there is
     * no free-pass screen), so it waits here with the other left-out roles.
     */
    fun freePassReply(json: JSONObject?) {
        when (kind) {
            23 -> {
                val free = target as AccountApi
                val free_rewards_fragment1 = payload as FreePassFragment

                val new_price = json!!.getInt("Price")
                // A missing freePass counts as false.
                val is_free = json.has("freePass") && (json.getBoolean("freePass"))
                free.activity.currentCoins.set(json.getLong("Coins"))

                // Coins are updated even when the fragment has no activity; only the UI update is
                // skipped.
                val activity: Activity? = free_rewards_fragment1.mainActivity
                activity?.runOnUiThread(FreePassUpdate(free_rewards_fragment1, new_price, is_free))
            }
        }
    }
}
