package dispatch

import android.content.ClipData
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.BaseBundle
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import androidx.credentials.playservices.HiddenActivity
import charsets.TextCharsets
import client.BoostStatusListener
import client.ModeListener
import com.facebook.internal.p_2
import com.facebook.login.u_2
import com.google.android.gms.internal.ads.fg0
import com.google.android.gms.internal.ads.fs
import com.google.android.gms.internal.ads.tg
import com.google.android.gms.internal.ads.zn0
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import compat.ColorResolver
import components.InstanceFactory
import contentinfo.ApiInfoBuilder
import contentinfo.CompatInfoBuilder
import contentinfo.InfoBuilder
import contentinfo.ViewContentHelper
import crash.ErrorReporter
import credentials.ClearCallback
import credentials.SaveCallback
import credentials.SuccessCallback
import download.ResultListener
import download.UrlDownloader
import errors.ParsedUri
import eventstore.SqlEventStorage
import game.ClientState
import app.game.GameMode
import inputinfo.InputContent
import inputmethod.InputContentHolder
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.DateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.ScheduledFuture
import app.callback.IntentHelper
import messaging.MetricsBuilder
import messaging.PendingRequest
import messaging.RowHandler
import metrics.DropReason
import metrics.UsageMetrics
import org.json.JSONObject
import results.ActivityCallback
import results.ActivityOutcome
import scheduling.UploadScheduler
import selection.Listener
import software.torrozo.nebulous.R
import storage.Logger
import strings.StringUtils
import sync.GuardedSection
import theme.Palette
import transport.EventRow
import app.ui2.BuyPlasmaBoostFragment
import app.ui2.ClanXpBoostFragment
import app.ui2.GameFilterFragment
import ui.HomeModeCallback
import upload.UploadJob
import widget.InputHost

/**
 * Left out of the build (see the README): the library roles R8 merged into
 * HistoryClickListener (on-device model store, credentials callbacks, input content, Firebase
 * messaging, ...). HistoryClickListener keeps the boost-status callback (kinds 21/22).
 */
class HistoryClickListenerLeftOut(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : ResultListener, p_2, ActivityCallback, Continuation<Any?, Any?>, OnCompleteListener<Any?>,
    GuardedSection, InstanceFactory, OnSuccessListener<Any?>,
    BoostStatusListener, Listener, ModeListener {

    override fun onResult(file: File) {
        val models = target as ArrayList<*>
        ModelWeights.keyMapping
        // Weights file: 4-byte little-endian header length, a JSON header of tensor shapes, then float data.
        var weights: HashMap<String, WeightTensor>? = null
        if (!ErrorReporter.isDisabled(ModelStore::class.java)) {
            try {
                val stream = FileInputStream(file)
                val available = stream.available()
                val dataStream = DataInputStream(stream)
                val bytes = ByteArray(available)
                dataStream.readFully(bytes)
                dataStream.close()
                if (available >= 4) {
                    val buffer = ByteBuffer.wrap(bytes, 0, 4)
                    buffer.order(ByteOrder.LITTLE_ENDIAN)
                    // The header length is a little-endian int. For a header of 100 bytes, tensor
                    // data starts at byte 104.
                    val headerLength = buffer.int
                    var offset = headerLength + 4
                    // Checks that the whole JSON header lies inside the file before it is decoded.
                    if (available >= offset) {
                        val header = JSONObject(String(bytes, 4, headerLength, TextCharsets.DEFAULT))
                        val names = header.names()
                        val length = names.length()
                        val keys = arrayOfNulls<String>(length)
                        for (index in 0 until length) {
                            keys[index] = names.getString(index)
                        }
                        if (length > 1) {
                            // Tensor data is laid out in sorted key order, so the names must be
                            // sorted before offsets are walked. The key order that
                            // JSONObject.names() returns is not guaranteed to match the file.
                            Arrays.sort(keys)
                        }
                        val parsed = HashMap<String, WeightTensor>()
                        var complete = true
                        for (key in keys) {
                            if (key != null) {
                                val shapeArray = header.getJSONArray(key)
                                val rank = shapeArray.length()
                                val shape = IntArray(rank)
                                var count = 1
                                for (index in 0 until rank) {
                                    shape[index] = shapeArray.getInt(index)
                                    count *= shape[index]
                                }
                                // Each element is a 4-byte float. A shape of [3, 4] gives 12
                                // floats, or 48 bytes. An empty shape gives a count of 1.
                                val byteCount = count * 4
                                val end = offset + byteCount
                                // If any tensor would run past the end of the file, the whole
                                // parse is dropped and no models are loaded.
                                if (end > available) {
                                    complete = false
                                    break
                                }
                                val tensorBuffer = ByteBuffer.wrap(bytes, offset, byteCount)
                                tensorBuffer.order(ByteOrder.LITTLE_ENDIAN)
                                val tensor = WeightTensor(shape)
                                tensorBuffer.asFloatBuffer().get(tensor.data, 0, count)
                                parsed[key] = tensor
                                offset = end
                            }
                        }
                        if (complete) {
                            weights = parsed
                        }
                    }
                }
            } catch (e: Exception) {
            } catch (e: Throwable) {
                ErrorReporter.report(ModelStore::class.java, e)
            }
        }
        var renamed: HashMap<String, WeightTensor>? = null
        if (weights != null) {
            val mapped = HashMap<String, WeightTensor>()
            renamed = mapped
            val keyMapping: Map<*, *>? = if (!ErrorReporter.isDisabled(ModelWeights::class.java)) {
                try {
                    ModelWeights.keyMapping
                } catch (e: Throwable) {
                    ErrorReporter.report(ModelWeights::class.java, e)
                    null
                }
            } else {
                null
            }
            // Keys found in the mapping are renamed and other keys are kept as they are. A mapping
            // whose target is null stops the loop and discards every renamed entry.
            for (entry in weights.entries) {
                var key: String? = entry.key
                if (keyMapping != null && keyMapping.containsKey(entry.key)) {
                    key = keyMapping[entry.key] as String?
                    if (key == null) {
                        renamed = null
                        break
                    }
                }
                mapped[key] = entry.value
            }
        }
        var modelWeights: ModelWeights? = null
        if (renamed != null) {
            // If ModelWeights rejects the renamed map, no model is loaded.
            modelWeights = try {
                ModelWeights(renamed)
            } catch (e: Exception) {
                null
            }
        }
        if (modelWeights != null) {
            val size = models.size
            for (index in 0 until size) {
                val info = models[index] as ModelInfo
                val fileName = zn0.f(StringBuilder().append(info.useCase).append('_'), info.versionId, "_rule")
                val ruleUri = info.ruleUri
                val callback = ModelLoadCallback(0, info, modelWeights)
                val ruleFile = File(ModelStore.getModelDirectory(), fileName)
                // The rule file is downloaded only when a URI is given and no local copy exists.
                // The callback then runs after the download. Otherwise the callback gets the local
                // file at once, whether or not it exists.
                if (ruleUri != null && !ruleFile.exists()) {
                    UrlDownloader(ruleUri, ruleFile, callback).execute()
                    continue
                }
                callback.onResult(ruleFile)
            }
        }
    }

    override fun b(enabled: Boolean) {
        val s = target as String
        if (enabled) {
            try {
                val parsedUri = ParsedUri(s)
                // A log file is written only when both the message and the timestamp were parsed.
                // Parse failures are ignored.
                if (parsedUri.message != null && parsedUri.timestamp != null) {
                    Logger.writeFile(parsedUri.fileName, parsedUri.toString())
                }
            } catch (e2: Exception) {
            }
        }
    }

    override fun then(task: Task<Any?>): Any? {
        // getResult rethrows an IOException from the task as is. A missing result bundle counts as
        // the service being unavailable.
        val theReceiver: BaseBundle? = task.getResult(IOException::class.java) as Bundle?
        if (theReceiver == null) {
            throw IOException("SERVICE_NOT_AVAILABLE")
        }
        val registrationId = theReceiver.getString("registration_id")
        if (registrationId != null) {
            return registrationId
        }
        val unregistered = theReceiver.getString("unregistered")
        if (unregistered != null) {
            return unregistered
        }
        val string = theReceiver.getString("error")
        // "RST" maps to INSTANCE_ID_RESET. Any other error string is passed on as the exception
        // message.
        if ("RST" == string) {
            throw IOException("INSTANCE_ID_RESET")
        } else if (string != null) {
            throw IOException(string)
        } else {
            // A bundle with none of the expected keys is logged with a stack trace and treated as
            // the service being unavailable.
            Log.w("FirebaseMessaging", "Unexpected response: $theReceiver", Throwable())
            throw IOException("SERVICE_NOT_AVAILABLE")
        }
    }


    fun commitInputContent(
        inputContentInfoCompat: InputContentHolder,
        imm: Int,
        opts: Bundle?
    ): Boolean {
        val commitHandler = target as InputHost
        val sdk = Build.VERSION.SDK_INT
        var extras = opts
        // Bit 1 of the flags asks for read permission on the content URI. Since API 25 that
        // permission must be granted before the content is handed on, and a failure rejects the
        // commit.
        if (sdk >= 25 && (imm and 1) != 0) {
            try {
                (inputContentInfoCompat.content as InputContent).requestPermission()
            } catch (e: Exception) {
                Log.w(
                    "InputConnectionCompat",
                    "Can't insert content from IME; requestPermission() failed",
                    e
                )
                return false
            }
            val parcelable = (inputContentInfoCompat.content as InputContent).unwrap() as Parcelable
            // Copies the caller's bundle so the added extra does not change opts.
            extras = if (extras == null) Bundle() else Bundle(extras)
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
        }
        val content = inputContentInfoCompat.content as InputContent
        val clipData = ClipData(content.getDescription(), ClipData.Item(content.getContentUri()))
        val builder: InfoBuilder
        // From API 31 the platform-backed builder is used. Source 2 marks the content as coming
        // from the input method.
        if (sdk >= 31) {
            builder = ApiInfoBuilder(clipData, 2)
        } else {
            val compatBuilder = CompatInfoBuilder()
            builder = compatBuilder
            compatBuilder.clip = clipData
            compatBuilder.source = 2
        }
        builder.setLinkUri(content.getLinkUri())
        builder.setExtras(extras)
        // A null remainder means the receiver took all of the content, so the commit reports
        // success.
        return ViewContentHelper.performReceive(commitHandler, builder.build()) == null
    }

    override fun invokeWithResult(result: Any?) {
        (target as u_2).invoke(result as ActivityOutcome?)
    }

    override fun onModeSelected(mode: GameMode?) {
        when (kind) {
            27 -> {
                val home = (target as HomeModeCallback).home
                val activity = home.mainActivity
                if (activity != null) {
                    // A null mode keeps the current one, but the UI is still refreshed.
                    if (mode != null) {
                        activity.homeMode = mode
                    }
                    home.refreshUi()
                }
            }
            else -> {
                val fragment = target as GameFilterFragment
                GameFilterFragment.modeCache
                val activity = fragment.mainActivity
                if (activity != null) {
                    val settings = activity.playerSettings
                    if (mode != null) {
                        settings.gameMode = mode
                    }
                    fragment.modeAdapter.setSelectedMode(settings.gameMode)
                    fragment.modeSpinner.setSelection(fragment.modeAdapter.indexOf(fragment.mainActivity.playerSettings.gameMode))
                    val currentActivity = fragment.mainActivity
                    val currentMode = currentActivity.playerSettings.gameMode
                    // Ranked and tournament modes force the checkbox on and lock it. Otherwise it
                    // can be changed only while disconnected or when the client allows changes.
                    if (currentMode != GameMode.RANKED && currentMode != GameMode.TOURNAMENT) {
                        val view: View = fragment.modeCheckBox
                        val client = currentActivity.gameServer
                        view.setEnabled(!(client.state != ClientState.DISCONNECTED && !client.allowChanges))
                    } else {
                        fragment.modeCheckBox.setChecked(true)
                        fragment.modeCheckBox.setEnabled(false)
                    }
                }
            }
        }
    }

    override fun execute(): Any? {
        when (kind) {
            8 -> {
                val store = target as SqlEventStorage
                UsageMetrics.SCHEMA_VERSION
                val builder = MetricsBuilder(13, false)
                builder.window = null
                builder.sourceMetrics = ArrayList<Any?>()
                builder.globalMetrics = null
                builder.appNamespace = ""
                val map = HashMap<Any?, Any?>()
                val database: SQLiteDatabase = store.getDatabase()
                // The drop counts are read inside a transaction, so RowHandler sees one consistent
                // snapshot.
                database.beginTransaction()
                return try {
                    val metrics = SqlEventStorage.tryWithCursor(
                        database.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            arrayOf<String>()
                        ),
                        RowHandler(store, map, builder, 4)
                    ) as UsageMetrics?
                    database.setTransactionSuccessful()
                    metrics
                } finally {
                    database.endTransaction()
                }
            }
            9 -> {
                val store = target as SqlEventStorage
                // With a clock time of 1,000,000 ms and a cleanUpAgeMs of 600,000, events stamped
                // before 400,000 are counted and deleted.
                val cutoff = store.clock.getTime() - store.config.cleanUpAgeMs
                val database: SQLiteDatabase = store.getDatabase()
                database.beginTransaction()
                return try {
                    val args = arrayOf(cutoff.toString())
                    val cursor: Cursor = database.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        args
                    )
                    try {
                        while (cursor.moveToNext()) {
                            val count = cursor.getInt(0)
                            val transportName = cursor.getString(1)
                            store.recordDropped(count, DropReason.MESSAGE_TOO_OLD, transportName)
                        }
                    } finally {
                        cursor.close()
                    }
                    // Uses the same cutoff args as the count query, so the dropped counts recorded
                    // above match the rows deleted here. Both happen in one transaction.
                    val deleted = database.delete("events", "timestamp_ms < ?", args)
                    database.setTransactionSuccessful()
                    deleted
                } finally {
                    database.endTransaction()
                }
            }
            10 -> {
                val store = (target as tg).i_2 as SqlEventStorage
                val database: SQLiteDatabase = store.getDatabase()
                database.beginTransaction()
                try {
                    // Clearing the drop counts and stamping the upload time share one transaction,
                    // so they are either both kept or both rolled back.
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    database.compileStatement(
                        "UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime()
                    ).execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                return null
            }
            else -> {
                val uploadJob = target as UploadJob
                @Suppress("UNCHECKED_CAST")
                for (context in (uploadJob.store as SqlEventStorage).runInTransaction(fg0(20)) as Iterable<EventRow>) {
                    (uploadJob.scheduler as UploadScheduler).schedule(context, 1, false)
                }
                return null
            }
        }
    }

    override fun create(container: fs): Any? {
        // Returns the same target object on every call; no new instance is made.
        return target
    }

    override fun onSuccess(v: Any?) {
        when (kind) {
            14 -> CredentialProviderPlayServicesImpl.`$r8$lambda$KkkjfkO_ppPgKkxx_IfBnKmqAeg`(target as SaveCallback?, v)
            15 -> CredentialProviderPlayServicesImpl.`$r8$lambda$wBiSTxUbOhG0ep8ucfM6ivfiSz8`(target as ClearCallback?, v)
            else -> {
                val callback = target as SuccessCallback
                HiddenActivity.c
                callback.invoke(v)
            }
        }
    }

    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            5 -> IntentHelper.completeIntent(target as Intent?)
            6 -> (target as PendingRequest).completion.trySetResult(null)
            else -> (target as ScheduledFuture<*>).cancel(false)
        }
    }
}

