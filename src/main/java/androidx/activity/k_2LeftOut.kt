package androidx.activity

import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.StrictMode
import android.util.Pair
import android.view.View
import android.widget.EditText
import arrays.ArrayChecks
import app.bitmap.BitmapSourceBase
import app.game.ResultCallback
import com.facebook.k0_2
import com.facebook.l0_2
import com.facebook.login.widget.LoginButton
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.FirebaseMessaging
import components.LazyValueSet
import components.SettableProvider
import dispatch.EventReceiver
import errors.ErrorResult
import executor.SequentialExecutor
import flush.FlushConfig
import guard.CrashGuard
import history.RetryQueue
import inject.ValueSupplier
import input.TextInputTracker
import messaging.IntentHandler
import messaging.ResultSource
import payload.EventData
import suggestions.ButtonTextReporter
import threads.TaskFuture
import threads.ThreadSettings
import work.FutureHolder
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import java.util.logging.Logger

/**
 * The kinds of k_2 that only library code (Facebook, Firebase, datatransport and other SDK internals) creates,
 * or that nothing in the game creates. They need SDK classes that are not part of this build, so this file is
 * left out; k_2 keeps the game's kinds.
 */
class k_2LeftOut(@JvmField val a: Int, @JvmField val b: Any?, @JvmField val c: Any?) :
    Runnable {

    // Hands the supplier to a provider that may only be given one.
    @Suppress("UNCHECKED_CAST")
    private fun a() {
        val provider = b as SettableProvider<Any?>
        val supplier = c as ValueSupplier<Any?>
        // The supplier can be set only once: any value other than the UNSET marker means one was
        // already set, so the call throws before touching the handler.
        if (provider.delegate !== SettableProvider.UNSET) {
            throw IllegalStateException("provide() can be called only once.")
        }
        // The old handler is taken and cleared, and the supplier stored, under the provider's lock
        // so no other holder of that lock sees one change without the other.
        val handler = synchronized(provider) {
            val previous = provider.handler
            provider.handler = null
            provider.delegate = supplier
            previous
        }
        handler?.handle(supplier)
    }

    // Adds the supplier, or its value once values are available.
    @Suppress("UNCHECKED_CAST")
    private fun b() {
        val valueSet = b as LazyValueSet<Any?>
        val supplier = c as ValueSupplier<Any?>
        synchronized(valueSet) {
            // A null values list means values are not available yet, so the supplier is queued.
            // Otherwise get() runs at once, while the set's lock is held.
            if (valueSet.values == null) {
                valueSet.pendingProviders.add(supplier)
            } else {
                valueSet.values.add(supplier.get())
            }
        }
    }


    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (a) {
            0 -> {
                val activity = b as q_2
                val dispatcher = c as d0_2
                activity.a.a(
                    g_2(
                        dispatcher,
                        activity
                    )
                )
            }
            1 -> {
                val pairs: ArrayList<*> = b as ArrayList<*>
                val batch = c as k0_2
                // Each pair holds a callback and the result it should receive, in list order.
                for (next in pairs) {
                    val pair = next as Pair<*, *>
                    val callback = pair.first as com.facebook.d0_2
                    callback.a(pair.second as l0_2)
                }
                // Applies each refresh result to the current token if it still belongs to the same user.
                for (next in batch.d) {
                    val refresh = next as com.facebook.e_2
                    val request = refresh.a
                    val oldToken = refresh.b
                    val permissionsUpdated = refresh.c
                    var permissions = refresh.d
                    var declinedPermissions = refresh.e
                    var expiredPermissions = refresh.f
                    val refreshing = refresh.g.d
                    var accessToken = request.c
                    val expiresAt = request.a
                    val dataAccessExpiration = request.e as Long?
                    var graphDomain = request.d as String?
                    try {
                        val manager = com.facebook.h_2.f
                        if (manager.instance().c != null) {
                            val currentToken = manager.instance().c
                            // A refresh is applied only if the current token has the same user id
                            // as the old one and something changed: permissions were updated, a
                            // new token string arrived, or an absolute expiry was given.
                            if (currentToken?.y == oldToken.y &&
                                (permissionsUpdated.get() || accessToken != null || expiresAt != 0)
                            ) {
                                var expirationTime = oldToken.a
                                // request.a is an absolute expiry in seconds and wins. request.b
                                // is seconds from now, so 3600 gives now + 3,600,000 ms. With
                                // neither, the old expiry stays.
                                if (request.a != 0) {
                                    expirationTime = Date(request.a * 1000L)
                                } else if (request.b != 0) {
                                    expirationTime = Date(request.b * 1000L + Date().time)
                                }
                                if (accessToken == null) {
                                    accessToken = oldToken.e
                                }
                                val applicationId = oldToken.x
                                val userId = oldToken.y
                                // Without a permissions update, all three permission sets come
                                // from the old token instead of the refresh result.
                                if (!permissionsUpdated.get()) {
                                    permissions = oldToken.b
                                }
                                if (!permissionsUpdated.get()) {
                                    declinedPermissions = oldToken.c
                                }
                                if (!permissionsUpdated.get()) {
                                    expiredPermissions = oldToken.d
                                }
                                val source = oldToken.f
                                val lastRefreshTime = Date()
                                val dataAccessExpirationTime =
                                    if (dataAccessExpiration != null) Date(dataAccessExpiration * 1000L) else oldToken.z
                                if (graphDomain == null) {
                                    graphDomain = oldToken.A
                                }
                                val newAccessToken = com.facebook.a_2(
                                    accessToken,
                                    applicationId,
                                    userId,
                                    permissions,
                                    declinedPermissions,
                                    expiredPermissions,
                                    source,
                                    expirationTime,
                                    lastRefreshTime,
                                    dataAccessExpirationTime,
                                    graphDomain
                                )
                                manager.instance().c(newAccessToken, true)
                            }
                        }
                    } finally {
                        // The flag is cleared in finally, so it resets even when the token was not
                        // replaced or building it threw.
                        refreshing.set(false)
                    }
                }
            }
            2 -> {
                val tokenAppId = b as com.facebook.appevents.b_2
                val event = c as com.facebook.appevents.e_2
                // Nothing runs while CrashGuard marks this class as crashing, and any throwable is
                // passed to CrashGuard instead of escaping run().
                if (!CrashGuard.isCrashing(com.facebook.appevents.j_2::class.java)) {
                    try {
                        val store = com.facebook.appevents.j_2.a
                        // Adding the event holds the store's lock, so it cannot interleave with
                        // other code that locks the same store.
                        synchronized(store) {
                            store.e(tokenAppId)?.a(event)
                        }
                        // Once more than 100 events are stored, a flush runs at once unless the
                        // flush mode is 2. Otherwise a single delayed flush is scheduled 15
                        // seconds out, and only if none is pending.
                        if (FlushConfig.mode() != 2 && com.facebook.appevents.j_2.a.d() > 100) {
                            com.facebook.appevents.j_2.d(5)
                        } else if (com.facebook.appevents.j_2.c == null) {
                            com.facebook.appevents.j_2.c =
                                com.facebook.appevents.j_2.b.schedule(com.facebook.appevents.j_2.d, 15L, TimeUnit.SECONDS)
                        }
                    } catch (th: Throwable) {
                        CrashGuard.handle(com.facebook.appevents.j_2::class.java, th)
                    }
                }
            }
            3 -> {
                val tokenAppId = b as com.facebook.appevents.b_2
                val state = c as com.facebook.appevents.t_2
                if (!CrashGuard.isCrashing(com.facebook.appevents.j_2::class.java)) {
                    try {
                        com.facebook.appevents.k_2.m(tokenAppId, state)
                    } catch (th: Throwable) {
                        CrashGuard.handle(com.facebook.appevents.j_2::class.java, th)
                    }
                }
            }
            4 -> {
                val context = b as Context
                val logger = c as com.facebook.appevents.l_2
                val some: Bundle = Bundle()
                val strings: Array<String> =
                    arrayOf(
                        "com.facebook.core.Core",
                        "com.facebook.login.Login",
                        "com.facebook.share.Share",
                        "com.facebook.places.Places",
                        "com.facebook.messenger.Messenger",
                        "com.facebook.applinks.AppLinks",
                        "com.facebook.marketing.Marketing",
                        "com.facebook.gamingservices.GamingServices",
                        "com.facebook.all.All",
                        "com.android.billingclient.api.BillingClient",
                        "com.android.vending.billing.IInAppBillingService"
                    )
                val strings2: Array<String> =
                    arrayOf(
                        "core_lib_included",
                        "login_lib_included",
                        "share_lib_included",
                        "places_lib_included",
                        "messenger_lib_included",
                        "applinks_lib_included",
                        "marketing_lib_included",
                        "gamingservices_lib_included",
                        "all_lib_included",
                        "billing_client_lib_included",
                        "billing_service_lib_included"
                    )
                var i: Int = 0
                var i2: Int = 0
                // Both arrays have 11 entries paired by index. Bit i is set when class i loads.
                // With only the first two classes present, the mask is 0b11 = 3.
                while (i < 11) {
                    val str: String = strings.get(i)
                    val str2: String = strings2.get(i)
                    try {
                        Class.forName(str)
                        some.putInt(str2, 1)
                        i2 = i2 or (1 shl i)
                    } catch (unused: ClassNotFoundException) {
                    }
                    i += 1
                }
                val sharedPreferences: SharedPreferences =
                    context.getSharedPreferences("com.facebook.sdk.appEventPreferences", 0)
                // The event is logged only when the mask differs from the stored one, so it is
                // logged once per change in detected libraries. A mask of 0 matches the default
                // and is never logged.
                if (sharedPreferences.getInt("kitsBitmask", 0) != i2) {
                    sharedPreferences.edit().putInt("kitsBitmask", i2).apply()
                    logger.g("fb_sdk_initialize", some)
                }
            }
            5 -> {
                val loginLogger = b as com.facebook.login.w_2
                val bundle = c as Bundle
                if (!CrashGuard.isCrashing(com.facebook.login.w_2::class.java)) {
                    try {
                        loginLogger.b.x("fb_mobile_login_heartbeat", bundle)
                    } catch (th: Throwable) {
                        CrashGuard.handle(com.facebook.login.w_2::class.java, th)
                    }
                }
            }
            6 -> {
                val bitmapSourceBase = this.b as BitmapSourceBase
                val data = this.c

                // Decode runs under the lock, so value, ready and pending change together. If
                // decode throws, all three keep their previous values.
                val lock = bitmapSourceBase.lock
                lock.lock()
                try {
                    bitmapSourceBase.value = bitmapSourceBase.decode(data)
                    bitmapSourceBase.ready = true
                    bitmapSourceBase.pending = false
                } catch (ex: Exception) {
                    Logger.getLogger(BitmapSourceBase::class.java.name).log(Level.SEVERE, ex.message, ex)
                } finally {
                    lock.unlock()
                }
            }
            7 -> {
                val handler = b as IntentHandler
                handler.handle(c as Intent)
            }
            8 -> {
                val fm = b as FirebaseMessaging
                val completion = c as TaskCompletionSource<Any?>
                // Failures complete the task with an exception instead of escaping run(). Only
                // Exception is caught.
                try {
                    completion.setResult(fm.a())
                } catch (e: Exception) {
                    completion.setException(e)
                }
            }
            9 -> {
                val source = b as ResultSource
                val completion = c as TaskCompletionSource<Any?>
                try {
                    completion.setResult(source.compute())
                } catch (e: Exception) {
                    completion.setException(e)
                }
            }
            10 -> {
                val key = b as String
                val buttonText = c as String
                // An empty float array is passed with the two strings.
                ButtonTextReporter.report(key, buttonText, FloatArray(0))
            }
            11 -> {
                val jobInfoSchedulerService: JobInfoSchedulerService =
                    b as JobInfoSchedulerService
                val jobParameters = c as JobParameters
                // false tells JobScheduler not to reschedule this job.
                jobInfoSchedulerService.jobFinished(jobParameters, false)
            }
            12 -> {
                val sequentialExecutor = b as SequentialExecutor
                val runnable: Runnable = c as Runnable
                try {
                    runnable.run()
                } finally {
                    // scheduleNext runs in finally so the executor keeps draining its queue even
                    // if the task throws.
                    sequentialExecutor.scheduleNext()
                }
            }
            13 -> {
                val receiver = this.b as EventReceiver
                receiver.receive(this.c as EventData)
            }
            14 -> a()
            15 -> b()
            16 -> {
                val settings = this.b as ThreadSettings
                val runnable2 = this.c as Runnable
                // Priority and thread policy are set on the current thread before the task runs
                // and are not restored afterwards.
                android.os.Process.setThreadPriority(settings.priority)
                val policy = settings.policy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                runnable2.run()
            }
            17 -> {
                val callable = this.b as Callable<*>
                val future = (this.c as FutureHolder).future as TaskFuture<Any?>

                try {
                    // Exceptions from the callable fail the future. Other throwables propagate.
                    future.complete(callable.call())
                } catch (e: Exception) {
                    future.fail(e)
                }
            }
            18 -> {
                val str = this.b as String
                val button = this.c as LoginButton
                // The lookup runs on the current thread, and the result is handed to the UI thread
                // as action 19.
                val settings: com.facebook.internal.w_2? = com.facebook.internal.z_2.k(str, false)

                button.activity.runOnUiThread(
                    k_2LeftOut(19, button, settings)
                )
            }
            19 -> {
                val button = this.b as LoginButton
                val settings = this.c as com.facebook.internal.w_2?
                if (!CrashGuard.isCrashing(button) && settings != null) {
                    try {
                        if (settings.c && button.visibility == View.VISIBLE) {
                            button.h(settings.b)
                        }
                    } catch (th: Throwable) {
                        CrashGuard.handle(button, th)
                    }
                }
            }
            20 -> {
                val callback = b as ResultCallback
                val value = (c as kotlin.jvm.internal.p_2<*>).a
                callback.onResult(value)
            }
            21 -> {
                val callback = b as ResultCallback
                // The message may be null, and it is passed through unchanged.
                val msg = (c as Exception).message

                callback.onResult(ErrorResult(msg))
            }
            22 -> {
                val view = b as View
                val tracker = c as TextInputTracker

                if (!CrashGuard.isCrashing(TextInputTracker::class.java)) {
                    try {
                        // Views that are not EditText are ignored.
                        if (view is EditText) {
                            tracker.track(view)
                        }
                    } catch (th: Throwable) {
                        CrashGuard.handle(TextInputTracker::class.java, th)
                    }
                }
            }
            23 -> {
                val callback = b as ResultCallback
                callback.onResult(this.c)
            }
            24 -> {
                val code = b as Int?
                val requests = this.c as List<*>

                // Re-queues the requests for retryable codes, dropping the queue after five retries.
                if (!ArrayChecks.contains(RetryQueue.IGNORED_CODES, code) &&
                    ArrayChecks.contains(RetryQueue.RETRY_CODES, code)
                ) {
                    if (RetryQueue.retryCount >= 5) {
                        RetryQueue.pending().clear()
                        RetryQueue.retryCount = 0
                    } else {
                        RetryQueue.pending().addAll(0, requests)
                        RetryQueue.retryCount++
                    }
                }
            }

        }
    }
}
