/*
 * Holds one integer kind and one untyped payload, and plays a different role depending on which
 * constructor or interface method is used: notification-parameter reader, content-provider query
 * wrapper, menu callback, ad and reward listener, credential result bridge, dependency provider or
 * job-id allocator. Each method casts payload to the type it expects, so callers must only invoke
 * the methods that match how the instance was built. A mismatch fails with a ClassCastException.
 * Where one interface method serves two roles, kind picks the branch: accept, onRewardEarned, get,
 * onAdLoaded and supply each switch on it. The Bundle-backed typed readers go through getString,
 * which falls back from the "gcm.n." key prefix to "gcm.notification.", and most of them log and
 * return null on bad input rather than throwing.
 */
package app.notification

import adcache.AdCache
import ads.AdLoadListener
import ads.AdPlacement
import android.app.Activity
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.RemoteException
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.Window
import androidx.fragment.app.i0_2
import androidx.fragment.app.l0_2
import androidx.work.impl.WorkDatabase
import clients.BaseClient
import com.facebook.appevents.l_2
import com.facebook.f0_2
import com.facebook.login.h0_2
import com.facebook.r0_2
import com.google.android.gms.common.api.internal.k_2
import com.google.android.gms.internal.ads.c81
import com.google.android.gms.internal.ads.fs
import com.google.android.gms.internal.ads.fy0
import com.google.android.gms.internal.ads.hf0
import com.google.android.gms.internal.ads.m40
import com.google.android.gms.internal.ads.mw0
import com.google.android.gms.internal.ads.pc
import com.google.android.gms.internal.measurement.g3_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import coroutines.AwaitContinuation
import credentials.CredentialCallback
import credentials.CredentialResponse
import delegate.AppCompatDelegateImpl
import events.EventListener
import exceptions.CredentialException
import factories.PairFactory
import factories.TripleFactory
import fonts.ContentQueryWrapper
import gmsclient.ParcelHelper
import gmsclient.ServiceApi
import gmsclient.ServiceClient
import gmsclient.ServiceProxy
import gmsclient.TaskCallback
import inject.DoubleCheck
import inject.Factory
import inject.InstanceFactory
import loaded.LoadedAd
import menu.CascadingMenuInfo
import menu.CascadingMenuPopup
import menu.MenuBuilder
import menu.MenuItemImpl
import menu.MenuPresenterCallback
import org.json.JSONArray
import org.json.JSONException
import pending.PendingLoad
import prefs.Preference
import providers.Provider
import requests.ServiceRequest
import restore.RestoreCallback
import restore.RestoreCredentialClient
import restore.RestoreCredentialService
import restore.RestoreCredentialServiceProxy
import restoremodel.RestoreCredentialRequest
import rewarded.RewardedAdListener
import rewarded.RewardedAdWrapper
import rewardedinterstitial.RewardedInterstitialAdListener
import rewards.RewardListener
import runtime.ExecutorFactory
import runtime.RuntimeComponent
import runtime.SchedulerFactory
import sources.IndexedSource
import suppliers.Binding
import suppliers.Checks
import suppliers.Registries
import suppliers.Supplier
import suppliers.SupplierNode
import suppliers.SupplierSource
import support.MenuItemHoverListener
import support.MenuListener
import support.UploaderFactory
import tasks.DeferredRunnable
import tasks.LoadResult
import timing.Clock
import values.ValueFactory
import java.net.URLEncoder
import java.util.Arrays
import java.util.Locale
import java.util.MissingFormatArgumentException
import java.util.concurrent.CountDownLatch

class NotificationParams : ResultCallback, Factory, AdLoadListener, mw0, f0_2, h0_2, ContentQueryWrapper,
    RewardListener, MenuPresenterCallback, k_2, CredentialCallback, MenuItemHoverListener, EventListener,
    MenuListener, Supplier, SupplierSource, OnCompleteListener<Any?> {
    // Selects which of the roles below this instance plays.
    val kind: Int
    /**
     * Untyped state whose real type depends on the constructor, such as a Bundle copy, a
     * ContentProviderClient, a service request, a continuation or a latch. Methods cast it without
     * checking.
     */
    var payload: Any? = null

    /**
     * Leaves payload null. Of the methods here, only close and query check for a null payload.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * Construct using a ContentResolver and a Uri to create an unstable
     * ContentProviderClient.
     */
    constructor(context: Context, uri: Uri?) {
        // Kind 10 marks the content-provider role used by query and close. The unstable client
        // stays open until close releases it, and the !! throws if uri is null.
        kind = 10
        payload = context.getContentResolver().acquireUnstableContentProviderClient(uri!!)
    }

    /**
     * The api argument is not kept. Only the request is stored, and kind 17 routes accept to the
     * generic service-call branch.
     */
    constructor(api: ServiceApi, request: ServiceRequest) {
        this.kind = 17
        this.payload = request
    }

    /**
     * General form used by buildRuntimeComponent, where the caller picks the role. For example,
     * kind 4 builds the context-backed factory and kind 15 gives the package-name provider.
     */
    constructor(payload: Any?, kind: Int) {
        this.kind = kind
        this.payload = payload
    }

    /**
     * Wraps a new l_2 built from the context with a null namespace. logEvent forwards to it.
     */
    constructor(context: Context) {
        this.kind = 8
        this.payload = l_2(context, null)
    }

    constructor(context: Context, namespace: String?) {
        this.kind = 8
        this.payload = l_2(context, namespace)
    }

    /**
     * Construct with a [Bundle] containing the notification parameters.
     *
     * @param data the properties bundle. This is copied.
     */
    constructor(data: Bundle?) {
        // Kind 11 marks the Bundle role read by getString and the typed getters. A null bundle
        // fails at once with a NullPointerException naming the parameter. Because of the copy,
        // later edits to the caller's bundle are not seen here.
        kind = 11
        if (data == null) {
            throw NullPointerException("data")
        }
        payload = Bundle(data)
    }

    /**
     * Hands the closing menu to the delegate held in payload. The allMenusAreClosing flag is
     * ignored.
     */
    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {
        (payload as AppCompatDelegateImpl).checkCloseActionMenu(menu)
    }

    /**
     * Runs one remote call on the connected client o and completes the task source o1 through a
     * callback binder. Kind 17 uses the generic proxy; every other kind uses the
     * restore-credential service.
     */
    override fun accept(o: Any?, o1: Any?) {
        when (kind) {
            17 -> {
                val client: BaseClient = o as ServiceClient
                val source = o1 as TaskCompletionSource<*>
                val callback = TaskCallback(source, 0)
                val proxy: pc = client.getService() as ServiceProxy
                val request = payload as ServiceRequest
                // The proxy supplies the outgoing parcel. The callback binder is written before
                // the request, and the remote side reads them in that order.
                val parcel: Parcel = proxy.A()
                parcel.writeStrongBinder(callback)
                ParcelHelper.writeParcelable(parcel, request)
                proxy.l0(parcel, 2)
            }

            else -> {
                val request = payload as RestoreCredentialRequest
                val client: BaseClient = o as RestoreCredentialClient
                val source = o1 as TaskCompletionSource<*>
                val callback = RestoreCallback(source)
                val service = client.getService() as RestoreCredentialService
                val proxy = service as RestoreCredentialServiceProxy
                val parcel = Parcel.obtain()
                // The interface token goes first, then 1 to mark that a non-null request follows,
                // then the request, then the callback binder. The service unmarshals in exactly
                // this order.
                parcel.writeInterfaceToken("com.google.android.gms.auth.blockstore.restorecredential.internal.IRestoreCredentialService")
                parcel.writeInt(1)
                request.writeToParcel(parcel, 0)
                parcel.writeStrongBinder(callback)
                val reply = Parcel.obtain()
                try {
                    // Synchronous transaction with code 4. readException rethrows any exception
                    // the service reported, and the finally recycles both parcels even when the
                    // call throws.
                    proxy.remote.transact(4, parcel, reply, 0)
                    reply.readException()
                } finally {
                    parcel.recycle()
                    reply.recycle()
                }
            }
        }
    }

    /**
     * Kind 13 forwards to the rewarded-ad listener and any other kind to the rewarded-interstitial
     * listener. The reward argument itself is not passed on.
     */
    override fun onRewardEarned(reward: hf0) {
        when (kind) {
            13 -> (payload as RewardedAdListener).callback.onUserEarnedReward()
            else -> (payload as RewardedInterstitialAdListener).callback.onUserEarnedReward()
        }
    }

    /**
     * Hovering an item cancels all pending submenu actions, then schedules a deferred action 200
     * ms ahead. That action carries the menu shown after the hovered one, or null if the hovered
     * menu is the last.
     */
    override fun onItemHoverEnter(menu: MenuBuilder, item: MenuItemImpl) {
        val popup = payload as CascadingMenuPopup
        val handler = popup.subMenuHoverHandler
        handler.removeCallbacksAndMessages(null)
        val showingMenus = popup.showingMenus
        val size = showingMenus.size
        // Linear search for the hovered menu in the showing stack; index ends at -1 when the menu
        // is absent. For example, with three showing menus and the hovered one at index 1,
        // nextInfo is the entry at index 2.
        var index = 0
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === (showingMenus[index] as CascadingMenuInfo).menu) {
                break
            }
            index++
        }
        // A menu that is no longer showing gets no deferred action.
        if (index == -1) {
            return
        }
        index++
        val nextInfo: CascadingMenuInfo? =
            if (index < showingMenus.size) showingMenus[index] as CascadingMenuInfo else null
        // The menu is the message token, so onItemHoverExit can cancel exactly this menu's pending
        // runnable.
        handler.postAtTime(
            DeferredRunnable(this, nextInfo, item, menu, 9, false),
            menu,
            SystemClock.uptimeMillis() + 200L
        )
    }

    /**
     * Releases the unstable provider client. A null payload makes this a no-op.
     */
    override fun close() {
        val client = payload as ContentProviderClient?
        if (client != null) {
            client.release()
        }
    }

    /**
     * Resumes the suspended caller with the failure only while its continuation is still active. A
     * callback arriving after cancellation is dropped instead of resuming a finished continuation.
     */
    override fun onError(o: Any?) {
        val error = o as CredentialException
        @Suppress("UNCHECKED_CAST")
        val continuation = payload as AwaitContinuation<Any?>
        if (continuation.isActive()) {
            continuation.resumeWith(Result.failure(error))
        }
    }

    /**
     * Takes the head of the fragment manager's launch queue, so each result is matched to the
     * earliest outstanding launch record. An empty queue logs a warning and drops the result.
     */
    override fun onActivityResult(o: Any?) {
        val result = o as ActivityResult
        val fragmentManager = payload as l0_2
        val info = fragmentManager.C.pollFirst() as i0_2?
        if (info == null) {
            Log.w("FragmentManager", "No IntentSenders were started for " + this)
            return
        }
        val who = info.a
        val requestCode = info.b
        // The fragment is looked up by the stored who string. A fragment that is gone since the
        // launch drops the result with a warning.
        val fragment = fragmentManager.c.c(who)
        if (fragment == null) {
            Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment " + who)
            return
        }
        fragment.r0(requestCode, result.resultCode, result.data)
    }

    /**
     * Forwards submenu opening to the window callback when one is attached. Always reports the
     * menu as handled by returning true.
     */
    override fun onOpenSubMenu(menu: MenuBuilder): Boolean {
        val callback: Window.Callback? = (payload as AppCompatDelegateImpl).window.callback
        if (callback != null) {
            callback.onMenuOpened(108, menu)
        }
        return true
    }

    /**
     * Completes the future in payload with an error value built from the throwable's message.
     * Holding the future's lock serialises this with other code that synchronises on it.
     */
    override fun g(error: Throwable) {
        val future: c81 = payload as m40
        val message = error.message
        synchronized(future) {
            future.i1(fy0(message, 6))
        }
    }

    /**
     * Kind 4 builds a new TripleFactory from the injected context on every call, with a fresh
     * IndexedSource and Clock each time.
     */
    override fun get(): Any {
        when (kind) {
            4 -> {
                val context = (payload as InstanceFactory).instance as Context
                val source = IndexedSource(20)
                val clock = Clock()
                return TripleFactory(context, source, clock, 7)
            }

            else -> {
                // Every kind other than 4 returns the package name of the provided context. A null
                // name becomes an injector-style error instead of a null return.
                val packageName = ((payload as Provider).get() as Context).packageName
                if (packageName == null) {
                    throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
                }
                return packageName
            }
        }
    }

    /**
     * Cancels only the runnables posted with this menu as the token by onItemHoverEnter.
     */
    override fun onItemHoverExit(menu: MenuBuilder, item: MenuItem) {
        (payload as CascadingMenuPopup).subMenuHoverHandler.removeCallbacksAndMessages(menu)
    }

    /**
     * The selection is fixed to "query = ?", so selectionArgs supplies the single placeholder
     * value. A missing client or a RemoteException yields null, not an empty cursor.
     */
    override fun query(uri: Uri, projection: Array<String>?, selectionArgs: Array<String>?): Cursor? {
        val client = payload as ContentProviderClient?
        if (client == null) {
            return null
        }
        try {
            return client.query(uri, projection, "query = ?", selectionArgs, null, null)
        } catch (e: RemoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", e)
            return null
        }
    }

    /**
     * Returns the Activity in payload. Any other payload type fails with a ClassCastException.
     */
    override fun j(): Activity {
        return payload as Activity
    }

    /**
     * Appends key=value to the string list in payload, URL-encoding only the value: ("q", "a b")
     * adds "q=a+b". Locale.US keeps the formatting independent of the device locale.
     */
    override fun k(key: String, value: String) {
        @Suppress("UNCHECKED_CAST")
        (payload as ArrayList<String>)
            .add(String.format(Locale.US, "%s=%s", key, URLEncoder.encode(value, "UTF-8")))
    }

    /**
     * Builds the component graph from the context in payload, which must be set first. Order
     * matters because each piece is built from ones assigned before it: context factory, then
     * registry and config, then store, then scheduler, uploader and initializer, and finally the
     * runtime provider.
     */
    fun buildRuntimeComponent(): RuntimeComponent {
        val context = payload as Context?
        if (context == null) {
            throw IllegalStateException(Context::class.java.canonicalName + " must be set")
        }
        val component = RuntimeComponent()
        component.executorProvider = DoubleCheck.provider(ExecutorFactory.INSTANCE)
        val contextFactory = InstanceFactory(context)
        component.contextFactory = contextFactory
        // A kind 4 instance of this class, whose get builds a TripleFactory from the context. It
        // feeds the registry provider.
        val packageFactory = NotificationParams(contextFactory, 4)
        component.registryProvider = DoubleCheck.provider(g3_2(4, contextFactory, packageFactory))
        val contextFactory1 = component.contextFactory
        component.configFactory = ValueFactory(contextFactory1, 12)
        // A kind 15 instance, whose get takes the else branch and reads the package name from the
        // provided context.
        val packageNameProvider = DoubleCheck.provider(NotificationParams(contextFactory1, 15))
        val configFactory = component.configFactory
        // This one store provider object is passed into several slots of the scheduler, the
        // uploader and the initializer below.
        val storeProvider = DoubleCheck.provider(PairFactory(17, configFactory, packageNameProvider))
        component.storeProvider = storeProvider
        val clock = Clock()
        val contextFactory2 = component.contextFactory
        val storeFactory = TripleFactory(contextFactory2, storeProvider, clock, 14)
        val executorProvider = component.executorProvider
        val registryProvider = component.registryProvider
        val scheduler = SchedulerFactory(executorProvider, registryProvider, storeFactory, storeProvider, storeProvider, 19)
        val uploader = UploaderFactory(
            contextFactory2, registryProvider, storeProvider, storeFactory, executorProvider, storeProvider, storeProvider
        )
        val initializer = fs(executorProvider, storeProvider, storeFactory, storeProvider, 14, false)
        component.runtimeProvider = DoubleCheck.provider(TripleFactory(scheduler, uploader, initializer, 2))
        return component
    }

    /**
     * Gets a string with the given key. If the current set of params doesn't contain this
     * key then the old "gcm.notification." prefixed key is used.
     */
    fun getString(key: String?): String? {
        // The fallback runs only when the key is missing and starts with "gcm.n.". For example, if
        // "gcm.n.title" is absent but "gcm.notification.title" is present, the latter is read; if
        // neither exists, null is returned. A null key absent from the bundle throws on the !!.
        var key: String? = key
        if (!(payload as Bundle).containsKey(key) && key!!.startsWith("gcm.n.")) {
            val oldStyleKey: String? =
                if (!key!!.startsWith("gcm.n.")) key else key!!.replace("gcm.n.", "gcm.notification.")
            if ((payload as Bundle).containsKey(oldStyleKey)) {
                key = oldStyleKey
            }
        }

        return (payload as Bundle).getString(key)
    }

    fun getBoolean(key: String?): Boolean {
        // True for "1" or "true" in any letter case. A missing key, "0", "yes" or any other text
        // gives false.
        val value: String? = getString(key)
        return "1" == value || java.lang.Boolean.parseBoolean(value)
    }

    /**
     * Missing or empty values give null without logging. A non-integer such as "12a" logs a
     * warning with the unprefixed key and gives null.
     */
    fun getInteger(key: String?): Int? {
        val value: String? = getString(key)
        if (!TextUtils.isEmpty(value)) {
            try {
                return value!!.toInt()
            } catch (e: NumberFormatException) {
                Log.w(
                    TAG,
                    "Couldn't parse value of " + stripGcmPrefix(key) + "(" + value + ") into an int"
                )
            }
        }
        return null
    }

    fun getEventTime(): Long? {
        // Same parsing rule as getInteger, but read as a Long from the fixed event-time key.
        val value: String? = getString("gcm.n.event_time")
        if (!TextUtils.isEmpty(value)) {
            try {
                return java.lang.Long.parseLong(value!!)
            } catch (e: NumberFormatException) {
                Log.w(
                    TAG,
                    "Couldn't parse value of " + stripGcmPrefix("gcm.n.event_time") + "(" + value + ") into a long"
                )
            }
        }
        return null
    }

    fun getLightSettings(): IntArray? {
        // Expects a three-element JSON array of a colour string and two ints. For example,
        // ["#FF0000", 1000, 500] gives the parsed red colour, 1000 and 500. Wrong length or a bad
        // colour logs and returns null.
        val lightSettingsJson: JSONArray? = getJsonArray("gcm.n.light_settings")
        if (lightSettingsJson == null) {
            return null
        }

        val lightSettings: IntArray = IntArray(3)
        try {
            if (lightSettingsJson.length() != 3) {
                throw JSONException("lightSettings don't have all three fields")
            }
            lightSettings[0] = Color.parseColor(lightSettingsJson.optString(0))
            // A parsed value equal to 0xff000000 is rejected. Color.parseColor itself throws
            // IllegalArgumentException for unknown colour strings, and the same catch handles both
            // cases.
            if (lightSettings[0] == 0xff000000.toInt()) {
                throw IllegalArgumentException("Transparent color is invalid")
            }
            // optInt yields 0 for a non-numeric entry instead of throwing.
            lightSettings[1] = lightSettingsJson.optInt(1)
            lightSettings[2] = lightSettingsJson.optInt(2)
        } catch (e: IllegalArgumentException) {
            Log.w(
                TAG, "LightSettings is invalid: " + lightSettingsJson + ". " + e.message + ". "
                        + "Skipping setting LightSettings"
            )
            return null
        } catch (e: JSONException) {
            Log.w(
                TAG,
                "LightSettings is invalid: " + lightSettingsJson + ". "
                        + "Skipping setting LightSettings"
            )
            return null
        }

        return lightSettings
    }

    fun getVibrateTimings(): LongArray? {
        val vibrateTimingsJson: JSONArray? = getJsonArray("gcm.n.vibrate_timings")
        if (vibrateTimingsJson == null) {
            return null
        }

        try {
            // At least two entries are required, so [] and [0] are rejected while [0, 200] is
            // accepted. optLong turns non-numeric entries into 0 rather than failing.
            if (vibrateTimingsJson.length() <= 1) {
                throw JSONException("vibrateTimings have invalid length")
            }

            val vibrateTimings: LongArray = LongArray(vibrateTimingsJson.length())
            for (index in 0 until vibrateTimingsJson.length()) {
                vibrateTimings[index] = vibrateTimingsJson.optLong(index)
            }

            return vibrateTimings
        } catch (e: NumberFormatException) {
            Log.w(
                TAG,
                "User defined vibrateTimings is invalid: " + vibrateTimingsJson + ". "
                        + "Skipping setting vibrateTimings."
            )
            return null
        } catch (e: JSONException) {
            Log.w(
                TAG,
                "User defined vibrateTimings is invalid: " + vibrateTimingsJson + ". "
                        + "Skipping setting vibrateTimings."
            )
            return null
        }
    }

    /**
     * Puts the loaded ad into the cache keyed by the placement id. Kind 5 stores a LoadedAd; any
     * other kind stores a RewardedAdWrapper.
     */
    override fun onAdLoaded() {
        when (kind) {
            5 -> {
                val pending = payload as PendingLoad
                (pending.cache as AdCache).entries.put((pending.placement as AdPlacement).id, pending.ad as LoadedAd)
            }

            else -> {
                val pending = payload as PendingLoad
                (pending.cache as AdCache).entries.put(
                    (pending.placement as AdPlacement).id,
                    pending.ad as RewardedAdWrapper
                )
            }
        }
    }

    /**
     * Counts the latch down whether the task succeeded or failed, so a waiting thread is released
     * in both cases.
     */
    override fun onComplete(task: Task<Any?>) {
        (payload as CountDownLatch).countDown()
    }

    /**
     * Success counterpart of onError, with the same active-continuation check.
     */
    override fun onResult(o: Any?) {
        val response = o as CredentialResponse
        @Suppress("UNCHECKED_CAST")
        val continuation = payload as AwaitContinuation<Any?>
        if (continuation.isActive()) {
            continuation.resumeWith(Result.success(response))
        }
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        (payload as Activity).startActivityForResult(intent, requestCode)
    }

    /**
     * Nothing is logged when r0_2.c() returns false.
     */
    fun logEvent(origin: String?, data: Bundle?) {
        if (!r0_2.c()) return

        (payload as l_2).g(origin, data)
    }

    /**
     * Returns a copy holding only "from" and keys that start with "google.c.a.". For example,
     * {from, google.c.a.e, gcm.n.title} becomes {from, google.c.a.e}. The loop walks the original
     * while removing from the copy, so removals do not disturb the iteration.
     */
    fun filterPayload(): Bundle? {
        val orig: Bundle = (payload as Bundle?)!!
        val filtered: Bundle = Bundle(orig)
        for (key in orig.keySet()) {
            if (!(key!!.startsWith("google.c.a.") || key!!.equals("from"))) {
                filtered.remove(key)
            }
        }
        return filtered
    }

    /**
     * The class-wide lock plus the transaction mean two callers in this process cannot both read
     * the same counter before it is advanced.
     */
    fun nextJobSchedulerId(sharedPrefsMaxId: Int): Int {
        synchronized(NotificationParams::class.java) {
            val workDatabase: WorkDatabase? = payload as WorkDatabase
            val nextJobSchedulerIdMumber: Int
            val nextId: Int

            // The finally always runs f() after c(), even when reading or writing the counter
            // throws. The h() call is reached only if both succeed.
            workDatabase!!.c()
            try {
                val nextIdFromSettings: Long? = workDatabase.j().getLongValue("next_job_scheduler_id")
                if (nextIdFromSettings != null) {
                    nextJobSchedulerIdMumber = nextIdFromSettings!!.toInt()
                } else {
                    nextJobSchedulerIdMumber = 0
                }
                // The counter wraps: a stored Int.MAX_VALUE is followed by 0, so the increment
                // never overflows.
                if (nextJobSchedulerIdMumber == Int.MAX_VALUE) {
                    nextId = 0
                } else {
                    nextId = nextJobSchedulerIdMumber + 1
                }
                workDatabase.j()
                    .insertPreference(Preference("next_job_scheduler_id", nextId.toLong()))
                workDatabase.h()
            } finally {
                workDatabase.f()
            }

            val jobSchedulerIdMod: Int
            // The returned id must lie in 0..sharedPrefsMaxId. With a stored 5 and a max of 10,
            // the counter becomes 6 and 5 is returned. With a stored 11, the counter is first set
            // to 12, then reset to 1 outside the transaction, and 0 is returned.
            if (nextJobSchedulerIdMumber >= 0 && nextJobSchedulerIdMumber <= sharedPrefsMaxId) {
                jobSchedulerIdMod = nextJobSchedulerIdMumber
            } else {
                (payload as WorkDatabase).j()
                    .insertPreference(Preference("next_job_scheduler_id", 1))
                jobSchedulerIdMod = 0
            }
            return jobSchedulerIdMod
        }
    }

    /**
     * Prefers a literal value. Otherwise it looks up key + "_loc_key" as a string resource name in
     * packageName and formats that resource with the strings from key + "_loc_args". For example,
     * with title absent, title_loc_key "greeting" and args ["x"], the result is the greeting
     * resource formatted with "x".
     */
    fun getLocalizedString(res: Resources, packageName: String, key: String): String? {
        val value: String? = getString(key)
        if (!TextUtils.isEmpty(value)) {
            return value
        }

        val locKey: String? = getLocalizationKey(key)
        if (TextUtils.isEmpty(locKey)) {
            return null
        }

        val resourceId: Int = res.getIdentifier(locKey!!, "string", packageName)
        // getIdentifier returns 0 for an unknown name. That case logs and returns null so the
        // caller falls back to its default.
        if (resourceId == 0) {
            Log.w(
                TAG,
                stripGcmPrefix(key + "_loc_key") + " resource not found: " + key + " " + "Default value will be used."
            )
            return null
        }

        val argResourceIds: Array<out Any?>? = getLocalizationArgs(key)
        if (argResourceIds == null) {
            return res.getString(resourceId)
        }

        try {
            // A format string that needs more arguments than supplied throws
            // MissingFormatArgumentException, which becomes null. Extra arguments are ignored by
            // the formatter.
            return res.getString(resourceId, *argResourceIds)
        } catch (e: MissingFormatArgumentException) {
            Log.w(
                TAG,
                "Missing format argument for " + stripGcmPrefix(key) + ": " + Arrays.toString(
                    argResourceIds
                ) + " " + "Default value will be used.",
                e
            )
            return null
        }
    }

    fun getLocalizationKey(key: String): String? {
        return getString(key + "_loc_key")
    }

    fun getLocalizationArgs(key: String): Array<out Any?>? {
        val localizationArgsJson: JSONArray? = getJsonArray(key + "_loc_args")
        if (localizationArgsJson == null) {
            return null
        }

        // Each element becomes a string via optString, so numbers are passed as their text. A
        // missing args key gives null rather than an empty array.
        val localizationArgs: Array<String?> = arrayOfNulls<String>(localizationArgsJson.length())
        for (index in localizationArgs.indices) {
            localizationArgs[index] = localizationArgsJson.optString(index)
        }
        return localizationArgs
    }

    /**
     * Shared JSON reader. Missing or empty values give null without logging; malformed JSON logs a
     * warning and gives null.
     */
    fun getJsonArray(key: String?): JSONArray? {
        val value: String? = getString(key)
        if (TextUtils.isEmpty(value)) {
            return null
        }

        try {
            return JSONArray(value)
        } catch (e: JSONException) {
            Log.w(
                TAG,
                "Malformed JSON for key " + stripGcmPrefix(key) + ": " + value + ", falling back to default"
            )
            return null
        }
    }

    /**
     * Kind 23 wraps the node's inner node in a ValueFactory. Any other kind checks the default
     * registry and binds the NotificationParams held in payload to it.
     */
    override fun supply(): Any {
        when (kind) {
            23 -> {
                val node = payload as SupplierNode
                return ValueFactory(node.inner as SupplierNode, 21)
            }

            else -> {
                val registry = Registries.DEFAULT
                Checks.checkNotNull(registry)
                return Binding(payload as NotificationParams, registry)
            }
        }
    }

    /**
     * Forwards the load result to the object held in payload.
     */
    override fun zzb(o: Any?) {
        (payload as m40).m1(o as LoadResult)
    }

    companion object {
        private val TAG: String = "NotificationParams"

        /**
         * Returns a version of the params key with the GCM prefix "gcm.n." removed,
         * if present.
         */
        @JvmStatic
        fun stripGcmPrefix(key: String?): String? {
            // "gcm.n." is six characters long, so "gcm.n.body" becomes "body". Keys without that
            // prefix, including "gcm.notification." keys, are returned unchanged.
            return if (key!!.startsWith("gcm.n.")) key!!.substring(6) else key
        }

        /**
         * Checks if a new or old format notification is enabled.
         */
        @JvmStatic
        fun isEnabledFlag(data: Bundle?): Boolean {
            // Enabled only when "gcm.n.e" or "gcm.notification.e" is exactly "1". Unlike
            // getBoolean, "true" does not count.
            return "1" == data!!.getString("gcm.n.e") || "1" == data.getString(
                "gcm.n.e".replace(
                    "gcm.n.",
                    "gcm.notification."
                )
            )
        }
    }
}
