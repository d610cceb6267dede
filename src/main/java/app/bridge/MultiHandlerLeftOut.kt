package app.bridge

import android.app.Application
import android.app.Service
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Parcel
import android.os.RemoteException
import android.os.ResultReceiver
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.Window
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.e0_2
import androidx.fragment.app.w0_2
import androidx.fragment.app.x0_2
import androidx.fragment.app.x_2
import com.android.billingclient.api.ProxyBillingActivityV2
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.facebook.internal.l0_2
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.internal.ads.et
import com.google.android.gms.internal.ads.pc
import com.google.android.gms.internal.ads.rn
import com.google.android.gms.internal.play_billing.b0_2
import com.google.android.gms.internal.play_billing.l1_2
import com.google.android.gms.tasks.TaskCompletionSource
import ui.a0_2
import ui.z_2
import ha.m_2
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import m.d0_2
import m.l_2
import m.w_2
import app.billing.BillingPair
import o6.f0_2
import o6.g0_2
import org.json.JSONException
import software.torrozo.nebulous.application.MainActivity
import v6.b3_2
import v6.e1_2
import v6.k0_2
import v6.n2_2
import v6.y2_2
import v6.z0_2
import app.network2.y0_2
import y4.r_2

/**
 * Left out of the build (see the README): the library roles R8 merged into
 * MultiHandler (emoji2/menu callbacks, credentials, billing client, Audience Network media view,
 * analytics loggers). MultiHandler keeps the game's holder (delegate + kind).
 */
open class MultiHandlerLeftOut : androidx.emoji2.text.j_2, d0.b_2, e0.a_2, w_2,
    c4.b_2,
    com.google.android.gms.common.api.internal.k_2, e.b_2, m.j_2,
    f0_2, MediaViewListener, b3_2 {


    /**
     * Kind 1 keeps only the application context, so no activity is held. Every other kind builds
     * FileCallback storage and reads the stored default sign-in entry.
     */
    constructor(c: Context, kind: Int) : this(null, kind) {
        when (kind) {
            1 -> {
                delegate = c.applicationContext
            }

            else -> {
                val storage = FileCallback.a(c)
                delegate = storage
                storage.b()
                val accountKey: String? = storage.d("defaultGoogleSignInAccount")
                // A null or empty account key means nothing was stored, so the options lookup is
                // skipped.
                if (!TextUtils.isEmpty(accountKey)) {
                    val options: String? = storage.d(FileCallback.f("googleSignInOptions", accountKey))
                    if (options != null) {
                        // Stored options that fail to parse are ignored, so bad saved data never
                        // stops construction.
                        try {
                            GoogleSignInOptions.e(options)
                        } catch (ignored: JSONException) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Kind 10 uses a plain map, kind 17 has no delegate, and kind 25 uses an access-ordered map.
     * Any other kind wraps the private access-token preferences.
     */
    constructor(kind: Int) : this(null, kind) {
        when (kind) {
            10 -> {
                delegate = HashMap<Any?, Any?>()
            }

            17 -> {
                delegate = null
            }

            25 -> {
                // accessOrder = true moves each read or written entry to the end, so iteration
                // starts with the least recently used entry.
                delegate = LinkedHashMap<Any?, Any?>(0, 0.75f, true)
            }

            else -> {
                val sharedPreferences: SharedPreferences = com.facebook.a0_2.a()
                    .getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences", 0)
                delegate = sharedPreferences
            }
        }
    }

    /**
     * Always kind 6. A null bundle becomes an empty one, so the URI is always built with a
     * parameter set.
     */
    constructor(action: String?, bundle: Bundle?) : this(null, 6) {
        var extras: Bundle? = bundle
        if (bundle == null) {
            extras = Bundle()
        }
        val types = x0_2.j(2)
        val actions: ArrayList<String> = ArrayList(types.size)
        // Only types 1 and 2 have names; any other value throws. An action such as
        // "join_tournament" gets path "/dialog/join_tournament" on host "fb.gg". Other actions go
        // to the default host with the version prefix before "/dialog/".
        for (type in types) {
            val str: String =
                if (type == 1) "context_choose"
                else if (type == 2) "join_tournament"
                else throw NullPointerException()
            actions.add(str)
        }
        val uri: Uri =
            if (actions.contains(action)) l0_2.a(
                String.format(
                    "%s",
                    *Arrays.copyOf(arrayOf<Any>("fb.gg"), 1)
                ), "/dialog/".plus(action), extras
            )
            else l0_2.a(
                com.facebook.internal.i.e(),
                com.facebook.a0_2.e().toString() + "/dialog/" + action,
                extras
            )
        delegate = uri
    }

    /**
     * Kind 8. The client is null when no provider matches the authority, and both close() and i()
     * accept that.
     */
    constructor(c: Context, authority: Uri) : this(null, 8) {
        delegate = c.contentResolver.acquireUnstableContentProviderClient(authority)
    }

    /**
     * Kind 11 first resolves a submenu to its root menu, because panels are keyed by the root.
     * With no matching panel, nothing happens.
     */
    override fun a(menu: l_2?, closing: Boolean) {
        when (kind) {
            11 -> {
                val impl: a0_2 = delegate as a0_2
                var target: l_2? = menu
                val root: l_2? = menu!!.k()
                val isSubMenu: Boolean = root !== menu
                if (isSubMenu) {
                    target = root
                }
                val panels: Array<z_2?>? = impl.b0
                // A null panel array counts as zero panels.
                val length = panels?.size ?: 0
                var i = 0
                var panel: z_2? = null
                while (true) {
                    if (i >= length) {
                        break
                    }
                    val candidate = panels!![i]
                    if (candidate != null && candidate.h === target) {
                        panel = candidate
                        break
                    }
                    i++
                }
                if (panel != null) {
                    // For a submenu, the root's panel is always closed fully, whatever closing
                    // says.
                    if (isSubMenu) {
                        impl.s(panel.a, panel, root)
                        impl.u(panel, true)
                    } else {
                        impl.u(panel, closing)
                    }
                }
            }

            else -> {
                // A d0_2 menu has its root closed with false before the callback sees it.
                if (menu is d0_2) {
                    menu.z.k().c(false)
                }
                val callback: w_2? = (delegate as n.k_2).e
                if (callback != null) {
                    callback.a(menu, closing)
                }
            }
        }
    }

    /**
     * Write order must match the remote side: callback binder first, then the payload, sent as
     * transaction code 2.
     */
    override fun accept(client: Any?, source: Any?) {
        when (kind) {
            14 -> {
                val params: j6.b_2 = delegate as j6.b_2
                val gmsClient: j6.d_2 = client as j6.d_2
                val completion = source as TaskCompletionSource<*>
                val callback = j6.c_2(completion)
                val service: pc = gmsClient.t() as j6.l_2
                val value = params.A
                val parcel: Parcel = service.A()
                val loaded = j6.g_2.a
                parcel.writeStrongBinder(callback)
                parcel.writeString(value)
                service.l0(parcel, 2)
            }

            else -> {
                val gmsClient: q6.f = client as q6.f
                val completion: TaskCompletionSource<*> = source as TaskCompletionSource<*>
                val params: w6.a_2 = delegate as w6.a_2
                val callback: q6.d_2 = q6.d_2(completion, 0)
                val service: q6.c_2 = gmsClient.t() as q6.c_2
                val parcel: Parcel = Parcel.obtain()
                parcel.writeInterfaceToken("com.google.android.gms.recaptchabase.internal.IRecaptchaBaseService")
                val loaded = q6.a_2.a
                parcel.writeStrongBinder(callback)
                // The 1 marks a non-null parcelable ahead of its fields.
                parcel.writeInt(1)
                params.writeToParcel(parcel, 0)
                service.u(parcel, 2)
            }
        }
    }

    override fun b(menu: l_2?) {
        val toolbar: Toolbar = delegate as Toolbar
        val presenter: n.k_2? = toolbar.a.J
        // Listeners are told only when there is no presenter or k() is false. CopyOnWriteArrayList
        // iterates a snapshot, so listeners may change the list meanwhile.
        if (!(presenter != null && presenter.k())) {
            val it: Iterator<*> =
                (toolbar.W.c as CopyOnWriteArrayList<e0_2>).iterator()
            while (it.hasNext()) {
                (it.next() as e0_2).a!!.u()
            }
        }
    }

    override fun c(menu: l_2?, menuItem: MenuItem?): Boolean {
        return false
    }

    /**
     * A null client does nothing. The client is closed through AutoCloseable where it implements
     * it; otherwise release() frees it.
     */
    override fun close() {
        val client: ContentProviderClient? = delegate as ContentProviderClient?
        if (client != null) {
            if (client is AutoCloseable) {
                (client as AutoCloseable).close()
            } else if (client is ExecutorService) {
                et.h(client as ExecutorService)
            } else {
                client.release()
            }
        }
    }

    override fun d(loaderCallback: com.facebook.appevents.k_2?) {
        val threadFactory = androidx.emoji2.text.a_2("EmojiCompatInitializer")
        // At most one worker thread, with an unbounded queue, so tasks wait in line instead of
        // adding threads.
        val threadPoolExecutor = ThreadPoolExecutor(
            0, 1,
            15L, TimeUnit.SECONDS, LinkedBlockingDeque<Runnable>(), threadFactory
        )
        // With no core threads kept and timeout allowed, the worker ends after 15 idle seconds.
        threadPoolExecutor.allowCoreThreadTimeOut(true)
        threadPoolExecutor.execute(androidx.emoji2.text.l_2(this, loaderCallback, threadPoolExecutor, 0))
    }

    override fun e(result: Any?) {
        val activity = delegate as ProxyBillingActivityV2
        val activityResult = result as e.a_2
        val intent: Intent? = activityResult.b
        val responseCode: Int = l1_2.c(intent, "ProxyBillingActivityV2").a
        val resultReceiver: ResultReceiver? = activity.L
        // The receiver gets the response before the activity finishes. finish() runs on every
        // path.
        if (resultReceiver != null) {
            resultReceiver.send(
                responseCode,
                if (intent == null) null else intent.extras
            )
        }
        val resultCode: Int = activityResult.a
        // -1 is Activity.RESULT_OK. Any other result code or a non-zero response code is logged.
        if (resultCode != -1 || responseCode != 0) {
            l1_2.f(
                "ProxyBillingActivityV2",
                "Alternative billing only dialog finished with resultCode " + resultCode + " and billing's responseCode: " + responseCode
            )
        }
        activity.finish()
    }

    override fun f(menu: l_2?): Boolean {
        when (kind) {
            11 -> {
                val impl: a0_2 = delegate as a0_2
                // Only the root menu notifies the window callback, and only when V is set and g0
                // is not.
                if (menu === menu!!.k() && impl.V) {
                    val callback: Window.Callback? = impl.B.getCallback()
                    if (callback != null && !impl.g0) {
                        callback.onMenuOpened(108, menu)
                    }
                }
                return true
            }

            else -> {
                val presenter: n.k_2 = delegate as n.k_2
                var handled = false
                // The presenter's own menu returns false. Other menus return the callback's
                // answer, or false with no callback.
                if (menu !== presenter.c) {
                    (menu as d0_2).A
                    val callback: w_2? = presenter.e
                    if (callback != null) {
                        handled = callback.f(menu)
                    }
                }
                return handled
            }
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun clearCredentialState(
        clearCredentialStateRequest: l0.a_2,
        continuation: y0_2
    ): Any? {
        // Call s() and u() before the provider is invoked, so cancelling the coroutine reaches the
        // CancellationSignal.
        val cancellable = m_2(1, a.a_2.g(continuation))
        cancellable.s()
        val signal = CancellationSignal()
        cancellable.u(l0.d_2(signal, 0))
        val callback: g8.c_2 = g8.c_2(cancellable, 15)
        val executor: l0.c_2 = l0.c_2(0)
        val provider: l0.f? =
            l0.g_2.b(l0.g_2(delegate as MainActivity, false), clearCredentialStateRequest.a)
        // With no provider, the error is sent through the callback right away instead of being
        // thrown.
        if (provider == null) {
            callback.d(m0.a_2())
        } else {
            provider.onClearCredential(clearCredentialStateRequest, signal, executor, callback)
        }
        val result: Any? = cancellable.r()
        // The suspension marker goes back as is so the caller suspends. Any immediate result is
        // replaced by o9.l_2.a.
        return if (result === r9.a_2.COROUTINE_SUSPENDED) result else o9.l_2.a
    }

    override fun get(): Any {
        return h4.j_2(
            (delegate as n9.a_2).get() as Context, "com.google.android.datatransport.events",
            h4.j_2.d
        )
    }

    override fun h(name: String?, bundle: Bundle?) {
        val analytics: y2_2 = delegate as y2_2
        // An empty name is logged as an error and never posted.
        if (TextUtils.isEmpty(name)) {
            val service: e1_2? = analytics.l
            if (service != null) {
                val logs: k0_2 = service.i
                e1_2.k(logs)
                logs.f.f("_err", "AppId not known when logging event")
            }
        } else {
            analytics.a().t(n2_2(this, name, bundle, 1))
        }
    }

    override fun i(
        uri: Uri,
        projection: Array<String>?,
        selectionArgs: Array<String>?
    ): Cursor? {
        // A missing client or a RemoteException both yield null. The selection has one
        // placeholder, so selectionArgs should hold one value.
        val contentProviderClient: ContentProviderClient? = delegate as ContentProviderClient?
        if (contentProviderClient == null) {
            return null
        }
        return try {
            contentProviderClient.query(uri, projection, "query = ?", selectionArgs, null as String?, null)
        } catch (e2: RemoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", e2)
            null
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getCredentialAsync(
        context: Context,
        getCredentialRequest: l0.l_2?,
        continuation: i1.b_2
    ): Any? {
        val cancellable = m_2(1, a.a_2.g(continuation))
        cancellable.s()
        val signal = CancellationSignal()
        cancellable.u(l0.d_2(signal, 1))
        val callback: i2.f = i2.f(cancellable, 19)
        val executor: l0.c_2 = l0.c_2(0)
        val provider: l0.f? =
            l0.g_2.b(l0.g_2(context, false), getCredentialRequest)
        // Error type 3 is sent through the callback when no provider is found.
        if (provider == null) {
            callback.d(
                m0.b_2(
                    3,
                    "getCredentialAsync no provider dependencies found - please ensure the desired provider dependencies are added"
                )
            )
        } else {
            provider.onGetCredential(context, getCredentialRequest, signal, executor, callback)
        }
        return cancellable.r()
    }

    fun flushPending() {
        (delegate as x_2).d.Q()
    }

    fun setProductList(products: ArrayList<BillingPair>?) {
        // A null list throws NullPointerException and an empty list throws
        // IllegalArgumentException.
        require(!products!!.isEmpty()) { "Product list cannot be empty." }
        val hashSet: HashSet<String> =
            HashSet<String>()
        val size: Int = products.size
        var i = 0
        while (i < size) {
            val product: BillingPair? = products[i]
            i++
            if (!"play_pass_subs".equals(product!!.value)) {
                hashSet.add(product.value)
            }
        }
        if (hashSet.size > 1) {
            throw IllegalArgumentException("All products should be of the same product type.")
        }
        delegate = b0_2.l(products)
    }

    /**
     * Holds both this object's monitor and the storage lock. apply() writes to disk
     * asynchronously.
     */
    @Synchronized
    fun clearPreferences() {
        val storage = delegate as FileCallback
        val reentrantLock: ReentrantLock = storage.a
        reentrantLock.lock()
        try {
            storage.b.edit().clear().apply()
        } finally {
            reentrantLock.unlock()
        }
    }

    override fun onCancel() {
        (delegate as w0_2).a()
    }

    override fun onComplete(mediaView: MediaView?) {
        val listener: r_2? = (delegate as v3.e_2).u
        if (listener != null) {
            listener.b()
        }
    }

    override fun onEnterFullscreen(mediaView: MediaView?) {
    }

    override fun onExitFullscreen(mediaView: MediaView?) {
    }

    override fun onFullscreenBackground(mediaView: MediaView?) {
    }

    override fun onFullscreenForeground(mediaView: MediaView?) {
    }

    override fun onPause(mediaView: MediaView?) {
    }

    override fun onPlay(mediaView: MediaView?) {
    }

    override fun onVolumeChange(mediaView: MediaView?, volume: Float) {
    }

    fun logEventWithLevel(
        level: Int,
        message: String?,
        args: List<*>?,
        primary: Boolean,
        verbose: Boolean
    ) {
        val logger: rn
        val source: z0_2 = delegate as z0_2
        val service: e1_2 = source.a as e1_2
        // The level is shifted to a zero-based index. Level 3 and unlisted levels fall to logger
        // l. For levels 2 and 5, primary wins over verbose.
        when (level - 1) {
            0 -> {
                val logs: k0_2? = service.i
                e1_2.k(logs)
                logger = logs!!.m
            }

            1 -> if (primary) {
                val logs: k0_2? = service.i
                e1_2.k(logs)
                logger = logs!!.g
            } else if (!verbose) {
                val logs: k0_2? = service.i
                e1_2.k(logs)
                logger = logs!!.h
            } else {
                val logs: k0_2? = service.i
                e1_2.k(logs)
                logger = logs!!.f
            }

            3 -> {
                val logs: k0_2? = service.i
                e1_2.k(logs)
                logger = logs!!.n
            }

            4 -> if (primary) {
                val logs: k0_2? = service.i
                e1_2.k(logs)
                logger = logs!!.j
            } else if (!verbose) {
                val logs: k0_2? = service.i
                e1_2.k(logs)
                logger = logs!!.k
            } else {
                val logs: k0_2? = service.i
                e1_2.k(logs)
                logger = logs!!.i
            }

            else -> {
                val logs: k0_2? = service.i
                e1_2.k(logs)
                logger = logs!!.l
            }
        }
        // Null args throws. One argument is passed before the message. Zero or more than three
        // arguments log the message alone.
        when (args!!.size) {
            1 -> logger.f(args[0], message)
            2 -> logger.g(message, args[0], args[1])
            3 -> logger.h(message, args[0], args[1], args[2])
            else -> logger.e(message)
        }
    }

    fun getEventLogger(): k0_2? {
        val logs: k0_2? = e1_2.r(delegate as Service?, null, null).i
        e1_2.k(logs)
        return logs
    }

    override fun zza_3(): Any {
        return o6.l_2(
            (delegate as g0_2).zza_3() as Application?
        )
    }

    companion object {
        @JvmField
        var instance: MultiHandler? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): MultiHandler {
            // The application context is passed so the singleton never holds an activity.
            return obtainInstance(context.applicationContext)
        }

        @JvmStatic
        @Synchronized
        fun obtainInstance(context: Context): MultiHandler {
            // The first caller's context wins. Later calls return the same instance, built as kind
            // 0, which uses the storage branch.
            val current = instance
            if (current != null) {
                return current
            }
            val created = MultiHandler(context, 0)
            instance = created
            return created
        }
    }
}
