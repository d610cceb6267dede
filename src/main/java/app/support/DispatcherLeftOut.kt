package app.support

import android.animation.Animator
import android.app.Application
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Messenger
import android.os.RemoteException
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.util.Log
import android.view.Choreographer
import androidx.cardview.widget.CardView
import androidx.emoji2.text.b0_2
import androidx.emoji2.text.p_2
import androidx.emoji2.text.x_2
import androidx.emoji2.text.y_2
import androidx.work.impl.WorkDatabase_Impl
import app.ads.AdClickHandler
import app.callbacks.DatabaseCallback
import app.checks.Preconditions
import app.clock.Heartbeat
import app.network2.SdkBridge
import app.dao.DaoAdapter
import app.events.EventDatabase
import app.events.EventQuery
import app.events.EventSchema
import app.factory.ObjectFactory
import app.flow.ContinueTask
import app.inject.Provider
import app.items.ItemSource
import app.loading.HatClickListener
import app.loading.LoadedValue
import app.loading.Loader
import app.messaging.MessengerCompat
import app.migration.Migration
import app.monitor.StatusMonitor
import app.playservices.PlayServicesStatus
import app.reedsolomon.GaloisField
import app.reedsolomon.GaloisPoly
import app.schema.MigrationHelper
import app.services.AppServices
import app.session.Session
import app.session.SessionRegistry
import app.sql.MigrationMap
import app.sql.StatementQuery
import app.sqlite.SqlDatabase
import app.startup.SessionResult
import app.startup.StartSessionCallback
import app.tasks.TaskSource
import app.validation.ValidationResult
import app.wrap.ValueHolder
import com.facebook.internal.p0_2
import com.facebook.login.i0_2
import com.facebook.login.r_2
import com.facebook.u_2
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.android.gms.internal.ads.fs
import com.google.android.gms.internal.ads.o70
import com.google.android.gms.internal.measurement.a3_2
import com.google.android.gms.internal.measurement.g3_2
import com.google.android.gms.internal.measurement.g5_2
import com.google.android.gms.internal.measurement.n_2
import com.google.android.gms.internal.measurement.o_2
import com.google.android.gms.internal.measurement.t_2
import com.google.android.gms.internal.measurement.w_2
import com.google.android.gms.internal.measurement.z2_2
import com.google.android.gms.internal.measurement.z4_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.util.Collections
import java.util.TreeMap
import java.util.regex.Matcher
import software.torrozo.nebulous.R

/**
 * Left out of the build (see the README): the library roles R8 merged into
 * Dispatcher (Play services, emoji2, WorkManager/SQLite migrations, Firebase event store, the
 * zxing Reed-Solomon encoder, measurement operators, ...). Dispatcher keeps the game's chat store.
 */
class DispatcherLeftOut(@JvmField val kind: Int, @JvmField var first: Any?, @JvmField var second: Any?) : TaskSource, p_2,
    OnCompleteListener<Any?>, p0_2, w_2, ObjectFactory, Loader, StartSessionCallback {

    constructor(value: Any, kind: Int) : this(kind, value, null)

    // The flag only selects this overload
    constructor(kind: Int, second: Any?, flag: Boolean) : this(kind, null, second)

    constructor(context: Context, n: Int) : this(n, context, null) {
        when (n) {
            13 -> {
                first = ArrayList<String>()
                second = context.applicationContext
            }
            25 -> {
                Preconditions.checkContext(context)
                val resources = context.resources
                this.first = resources
                // Records the package that owns this resource, so getStringByName resolves names
                // within that package.
                this.second = resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue)
            }
            else -> {
                val status = PlayServicesStatus.instance
                this.first = Source(context, status)
                val shared: SharedClient
                // The shared instance is created lazily under the class lock, so concurrent
                // constructions reuse one instance. It keeps the application context because it
                // outlives this call.
                synchronized(SharedClient::class.java) {
                    if (SharedClient.instance == null) {
                        SharedClient.instance = SharedClient(context.applicationContext)
                    }
                    shared = SharedClient.instance
                }
                this.second = shared
            }
        }
    }

    /**
     * kind 19: first is the list and second is the source.
     */
    constructor(source: ItemSource, list: ArrayList<*>) : this(19, list, source)

    constructor(monitor: StatusMonitor) : this(4, monitor, null) {
        this.second = Handler(Looper.getMainLooper())
    }

    constructor(v: WorkDatabase_Impl, n: Int) : this(n, v, null) {
        when (n) {
            16 -> {
                this.second = DaoAdapter(v, 3)
            }
            else -> {
                this.second = DaoAdapter(v, 0)
            }
        }
    }

    constructor(f: GaloisField) : this(20, f, null) {
        val arrayList = ArrayList<GaloisPoly>()
        this.second = arrayList
        // Seeds the cache with the degree-0 generator "1", so generator[size - 1] is always valid
        // when the cache is extended.
        arrayList.add(GaloisPoly(f, intArrayOf(1)))
    }

    /**
     * The descriptor decides which field is set. Exactly one of first and second is non-null
     * afterwards, and any other descriptor throws RemoteException.
     */
    @Throws(RemoteException::class)
    constructor(iBinder: IBinder) : this(23, null, null) {
        val string = iBinder.interfaceDescriptor
        when {
            "android.os.IMessenger" == string -> {
                this.first = Messenger(iBinder)
                this.second = null
            }
            "com.google.android.gms.iid.IMessengerCompat" == string -> {
                this.second = MessengerCompat(iBinder)
                this.first = null
            }
            else -> {
                Log.w("MessengerIpcClient", "Invalid interface descriptor: ${string.toString()}")
                throw RemoteException()
            }
        }
    }

    constructor(animator: Animator) : this(2, null, null) {
        second = animator
    }

    constructor(matcher: Matcher, text: String) : this(14, matcher, null)

    constructor(value: Int) : this(value, null, null) {
        when (value) {
            8 -> {
                this.first = HashMap<String, t_2>()
                // second is the fallback group for operators that no group registers.
                this.second = t_2(6)
                // Operators
                var operators = t_2(0)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.BITWISE_AND)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.BITWISE_LEFT_SHIFT)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.BITWISE_NOT)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.BITWISE_OR)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.BITWISE_RIGHT_SHIFT)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.BITWISE_UNSIGNED_RIGHT_SHIFT)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.BITWISE_XOR)
                // registerOperators writes into first, so the map must be assigned before the
                // first group is added. A name registered twice keeps the later group.
                this.registerOperators(operators)

                operators = t_2(1)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.EQUALS)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.GREATER_THAN)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.GREATER_THAN_EQUALS)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.IDENTITY_EQUALS)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.IDENTITY_NOT_EQUALS)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.LESS_THAN)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.LESS_THAN_EQUALS)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.NOT_EQUALS)
                this.registerOperators(operators)

                operators = t_2(2)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.APPLY)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.BLOCK)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.BREAK)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.CASE)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.DEFAULT)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.CONTINUE)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.DEFINE_FUNCTION)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.FN)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.IF)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.QUOTE)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.RETURN)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.SWITCH)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.TERNARY)
                this.registerOperators(operators)

                operators = t_2(3)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.AND)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.NOT)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.OR)
                this.registerOperators(operators)

                operators = t_2(4)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.FOR_IN)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.FOR_IN_CONST)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.FOR_IN_LET)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.FOR_LET)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.FOR_OF)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.FOR_OF_CONST)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.FOR_OF_LET)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.WHILE)
                this.registerOperators(operators)

                operators = t_2(5)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.ADD)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.DIVIDE)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.MODULUS)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.MULTIPLY)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.NEGATE)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.POST_DECREMENT)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.POST_INCREMENT)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.PRE_DECREMENT)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.PRE_INCREMENT)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.SUBTRACT)
                this.registerOperators(operators)

                operators = t_2(7)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.ASSIGN)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.CONST)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.CREATE_ARRAY)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.CREATE_OBJECT)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.EXPRESSION_LIST)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.GET)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.GET_INDEX)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.GET_PROPERTY)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.NULL)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.SET_PROPERTY)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.TYPEOF)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.UNDEFINED)
                operators.a.add(com.google.android.gms.internal.measurement.x_2.VAR)
                this.registerOperators(operators)
            }
            11 -> {
                // Sorted maps make executeOperators run the handlers in ascending key order.
                first = TreeMap<Int, n_2>()
                second = TreeMap<Int, n_2>()
            }
            26 -> {
                first = Choreographer.getInstance()
                second = Looper.myLooper()
            }
        }
    }

    override fun getTask(): Task<*> {
        return (first as Source).task.continueWithTask(ContinueTask(this, 12))
    }

    override fun b(bundle: Bundle?, u: u_2?) {
        val client = first as i0_2
        val request = second as r_2

        client.r(request, bundle, u)
    }

    override fun c(value: o_2?): fs {
        val payload = (first as fs).k()
        payload.z(second as String?, value)

        return payload
    }

    /**
     * Returns true in every case. Entries with bit 4 of c set get no span.
     */
    override fun d(charSequence: CharSequence?, start: Int, end: Int, emoji: x_2?): Boolean {
        if ((emoji!!.c and 4) > 0)
            return true

        // The wrapper is created once, on the first span. Spannable input is wrapped directly, and
        // anything else is first copied into a SpannableString. getResult stays null if no span
        // was ever set.
        if (first == null)
            first = b0_2((charSequence as? Spannable) ?: SpannableString(charSequence))

        val emojiSpan = y_2(emoji)
        (first as b0_2).setSpan(emojiSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return true
    }




    override fun get(): Any {
        val bridge = SdkBridge(20)
        val heartbeat = Heartbeat()
        val schema = (first as Provider<*>).get() as EventSchema
        val stringProvider = second as Provider<String>
        return EventDatabase(bridge, heartbeat, EventQuery.DEFAULT, schema, stringProvider)
    }

    override fun getResult(): Any? {
        return first as b0_2?
    }





    /**
     * Reed-Solomon encoding in place: data holds the message followed by numEcBytes empty slots,
     * and those slots receive the remainder of (message · x^numEcBytes) divided by the generator
     * of degree numEcBytes. For example, a size of 10 with numEcBytes 4 encodes the first 6 values
     * and writes into data[6..9].
     */
    fun encodeErrorCorrection(data: IntArray, numEcBytes: Int) {
        val field = first as GaloisField
        if (numEcBytes == 0)
            throw IllegalArgumentException("No error correction bytes")

        val numDataBytes = data.size - numEcBytes
        if (numDataBytes <= 0)
            throw IllegalArgumentException("No data bytes provided")

        val generator = second as ArrayList<GaloisPoly>

        // Extend the cached generator polynomials up to the requested degree
        if (numEcBytes >= generator.size) {
            // generator[d] is the cached generator of degree d. Each new degree multiplies the
            // previous one by one more monomial, so the cache has to be extended in order from its
            // current size.
            var lastGenerator = generator[generator.size - 1]
            for (d in generator.size..numEcBytes) {
                // The monomial is x + α^(d-1+generatorBase). In GF(2^m) plus and minus are the
                // same, so this is also x − α^(…). Coefficients are stored highest degree first.
                var possiblyInitialState = intArrayOf(1, field.expTable[d - 1 + field.generatorBase])
                if (possiblyInitialState[0] == 0) {
                    var i = 1
                    while (i < 2) {
                        if (possiblyInitialState[i] != 0) {
                            break
                        }
                        i += 1
                    }

                    if (i == 2) {
                        possiblyInitialState = intArrayOf(0)
                    } else {
                        possiblyInitialState = possiblyInitialState.copyOfRange(i, 2)
                    }
                }
                // Multiply the last generator by the monomial above
                val lastField = lastGenerator.field
                lastGenerator = if (lastField != field) {
                    throw IllegalArgumentException("GenericGFPolys do not have same GenericGF field")
                } else if (lastGenerator.coefficients[0] == 0 || possiblyInitialState[0] == 0) {
                    lastField.zeroPoly
                } else {
                    val aCoefficients = lastGenerator.coefficients
                    val aLength = aCoefficients.size
                    val bCoefficients = possiblyInitialState
                    val bLength = bCoefficients.size
                    val product = IntArray(aLength + bLength - 1)

                    for (i in 0 until aLength) {
                        val aCoeff = aCoefficients[i]
                        for (j in 0 until bLength) {
                            // Field addition is XOR, so the partial products of each output degree
                            // are accumulated with xor, not +.
                            product[i + j] = product[i + j] xor lastField.multiply(aCoeff, bCoefficients[j])
                        }
                    }
                    GaloisPoly(lastField, product)
                }

                generator.add(lastGenerator)
            }
        }

        // This needs generator.size > numEcBytes, which the extension above guarantees.
        val denominator = generator[numEcBytes]

        var dataBytes = data.copyOfRange(0, numDataBytes)
        if (numDataBytes == 0) {
            throw IllegalArgumentException()
        }
        // Strip leading zero coefficients
        if (numDataBytes > 1 && dataBytes[0] == 0) {
            var firstNonZero = 1
            while (firstNonZero < numDataBytes && dataBytes[firstNonZero] == 0) {
                firstNonZero++
            }
            if (firstNonZero == numDataBytes) {
                dataBytes = intArrayOf(0)
            } else {
                dataBytes = dataBytes.copyOfRange(firstNonZero, numDataBytes)
            }
        }
        if (numEcBytes < 0) {
            throw IllegalArgumentException()
        }
        // Multiply the data polynomial by x^numEcBytes
        val shifted = IntArray(dataBytes.size + numEcBytes)
        for (i in dataBytes.indices) {
            // Only the first dataBytes.size slots are filled. The numEcBytes trailing zeros are
            // what multiplies by x^numEcBytes.
            shifted[i] = field.multiply(dataBytes[i], 1)
        }
        var remainder = GaloisPoly(field, shifted)

        // Divide by the generator; the remainder holds the error correction bytes
        val denominatorCoefficients = denominator.coefficients
        val field2 = field == denominator.field
        val quotient: GaloisPoly = field.zeroPoly

        if (!field2) {
            throw IllegalArgumentException("GenericGFPolys do not have same GenericGF field")
        }
        if (denominatorCoefficients[0] == 0) {
            throw IllegalArgumentException("Divide by 0")
        }

        val denominatorLeadingTerm = denominator.degree()
        val denominatorLeadingTermIdx = denominatorCoefficients.size - 1 - denominatorLeadingTerm
        val coefficient = denominatorCoefficients[denominatorLeadingTermIdx]
        val denominatorLeadingTermInverse: Int
        if (coefficient == 0) {
            throw ArithmeticException()
        } else {
            // The multiplicative inverse comes from the log tables: inv(a) = exp[size − log[a] −
            // 1]. log[0] has no meaning, so the zero check above must come first.
            denominatorLeadingTermInverse = field.expTable[field.size - field.logTable[coefficient] - 1]
        }

        var quotient2 = quotient
        // Long division. Each pass cancels the remainder's leading term. The loop stops once the
        // remainder is the zero polynomial (leading coefficient 0) or its degree falls below the
        // generator's.
        while (remainder.coefficients[0] != 0 && remainder.degree() >= denominator.degree()) {
            val degreeDifference = remainder.degree() - denominator.degree()
            val remainderLeadingTerm = remainder.coefficients[remainder.coefficients.size - 1 - remainder.degree()]
            val scale = field.multiply(remainderLeadingTerm, denominatorLeadingTermInverse)
            val denominatorField = denominator.field
            if (degreeDifference < 0) {
                throw IllegalArgumentException()
            }
            val product2 = if (scale == 0) {
                denominatorField.zeroPoly
            } else {
                val size = denominatorCoefficients.size
                // The degreeDifference zero slots left at the end shift the scaled divisor up to
                // the remainder's degree.
                val product = IntArray(size + degreeDifference)
                for (i in 0 until size) {
                    product[i] = denominatorField.multiply(denominatorCoefficients[i], scale)
                }
                GaloisPoly(denominatorField, product)
            }

            val iterationQuotient: GaloisPoly = if (degreeDifference < 0) {
                throw IllegalArgumentException()
            } else if (scale == 0) {
                field.zeroPoly
            } else {
                val coefficients = IntArray(degreeDifference + 1)
                coefficients[0] = scale
                GaloisPoly(field, coefficients)
            }

            quotient2 = quotient2.add(iterationQuotient)
            // Subtraction is the same as addition in this field, so add() removes the scaled
            // divisor.
            remainder = remainder.add(product2)
        }
        // Index 1 is the remainder. Its coefficients are the error correction values, highest
        // degree first.
        val remainder2 = arrayOf(quotient2, remainder)[1].coefficients
        // The remainder may have fewer than numEcBytes coefficients when its top terms vanish. The
        // values are right-aligned and the gap is zero-filled. For example, with numEcBytes 4 and
        // a 3-term remainder, one 0 goes at data[numDataBytes].
        val numZeroCoefficients = numEcBytes - remainder2.size
        for (i in 0 until numZeroCoefficients) {
            data[numDataBytes + i] = 0
        }
        System.arraycopy(remainder2, 0, data, numDataBytes + numZeroCoefficients, remainder2.size)
    }

    /**
     * The metadata is parsed on the first call and cached in second. Later calls never re-read it,
     * even when the first read produced an empty map.
     */
    fun getBackend(name: String): CctBackendFactory? {
        if (second == null) {
            val context = first as Context
            var bundle: Bundle?
            try {
                val packageManager = context.packageManager
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.")
                    bundle = null
                } else {
                    val providerInfo =
                        packageManager.getServiceInfo(ComponentName(context, TransportBackendDiscovery::class.java), PackageManager.GET_META_DATA)
                    if (providerInfo == null) {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.")
                        bundle = null
                    } else {
                        bundle = providerInfo.metaData
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("BackendRegistry", "Application info not found.")
                bundle = null
            }
            val backendProviders: Map<String, String>
            if (bundle == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.")
                backendProviders = Collections.emptyMap()
            } else {
                val providers = HashMap<String, String>()
                for (key in bundle.keySet()) {
                    val priority = key
                    val factory = bundle.get(priority)
                    if (factory is String && priority.startsWith("backend:")) {
                        val providerNames = factory.split(",")
                        for (providerName in providerNames) {
                            // Trimming drops spaces and control characters. Empty entries, such as
                            // those after a trailing comma, are skipped.
                            val trimmedProviderName = providerName.trim { it <= ' ' }
                            if (trimmedProviderName.isEmpty()) continue

                            // 8 is the length of "backend:". Key "backend:cct" with value "A, B"
                            // maps both A and B to "cct".
                            providers[trimmedProviderName] = priority.substring(8)
                        }
                    }
                }
                backendProviders = providers
            }

            second = backendProviders
        }

        val className = (second as Map<String, String?>)[name]
        // An unknown name, or any reflection failure, is logged and yields null rather than
        // throwing.
        return if (className == null) {
            null
        } else try {
            Class.forName(className).asSubclass(CctBackendFactory::class.java).getDeclaredConstructor().newInstance() as CctBackendFactory
        } catch (e: ClassNotFoundException) {
            Log.w("BackendRegistry", "Class $className is not found.", e)
            null
        } catch (e: IllegalAccessException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
            null
        } catch (e: InstantiationException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
            null
        } catch (e: NoSuchMethodException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
            null
        } catch (e: InvocationTargetException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
            null
        }
    }

    fun getDependentIds(str: String?): ArrayList<String?> {
        val workDatabase = first as WorkDatabase_Impl
        val q = StatementQuery.create(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?")
        // A null id is bound as SQL NULL.
        if (str == null) q.bindNull(1) else q.bindString(1, str)
        workDatabase.b()
        val query = workDatabase.g(q)
        try {
            val arrayList = ArrayList<String?>(query.count)
            while (query.moveToNext()) {
                arrayList.add(query.getString(0))
            }
            return arrayList
        } finally {
            query.close()
            q.release()
        }
    }

    override fun onComplete(task: Task<Any?>) {
        val handler = first as AdClickHandler
        val taskCompletionSource = second as TaskCompletionSource<*>

        // The removal happens under handler.lock, the lock that guards pendingTasks.
        synchronized(handler.lock) { handler.pendingTasks.remove(taskCompletionSource) }
    }

    fun getStringByName(name: String): String? {
        val resources = first as Resources
        val identifier = resources.getIdentifier(name, "string", second as String?)
        // getIdentifier returns 0 for an unknown name, which is reported as null instead of
        // throwing.
        return if (identifier == 0) {
            null
        } else {
            resources.getString(identifier)
        }
    }

    /**
     * Runs a found migration chain and validates the result. Otherwise it falls back to dropping
     * and recreating the tables, or throws if that fallback is not allowed. With first null no
     * chain is searched and the method always throws.
     */
    fun migrate(database: SqlDatabase, fromVersion: Int, toVersion: Int) {
        val helper = second as MigrationHelper
        var list: List<Migration?>? = null
        val mc = first as o70?

        if (mc != null) {
            // Find the chain of migrations leading from one version to the other
            val migrations = mc.f as MigrationMap
            if (fromVersion == toVersion) {
                list = Collections.emptyList()
            } else {
                val path = ArrayList<Migration?>()
                val upgrade = toVersion > fromVersion
                var start = fromVersion
                var migrated = true

                // Each step takes the farthest target that does not overshoot. When upgrading,
                // keys are scanned in descending order, so from 1 to 4 with migrations[1] holding
                // {2, 4} the single 1→4 step is taken. When downgrading, keys are scanned in
                // ascending order.
                while (if (upgrade) start < toVersion else start > toVersion) {
                    val next = migrations.migrations[start]
                    // A version with no outgoing migrations ends the search. list stays null, and
                    // the code falls through to the destructive or throwing branch.
                    if (next == null) {
                        migrated = false
                        break
                    }

                    val versions =
                        (if (upgrade) next.descendingKeySet()
                        else next.keySet()).iterator()
                    var found = false
                    while (versions.hasNext()) {
                        val version = versions.next()
                        val matches = if (upgrade) {
                            version <= toVersion && version > start
                        } else {
                            version >= toVersion && version < start
                        }
                        if (matches) {
                            path.add(next[version])
                            start = version
                            found = true
                            break
                        }
                    }
                    if (!found) {
                        migrated = false
                        break
                    }
                }

                // A partial path is never used. Only a chain that reaches toVersion exactly is
                // run.
                if (migrated) {
                    list = path
                }
            }
        }

        if (list != null) {
            val identityHashes = ArrayList<String>()
            val query = "SELECT name FROM sqlite_master WHERE type = 'trigger'"

            database.query(query)
                .use { cursor ->
                    while (cursor.moveToNext()) {
                        identityHashes.add(cursor.getString(0))
                    }
                }
            // Triggers with this prefix are removed before any migration step runs, so they cannot
            // fire while the steps alter tables.
            for (triggerName in identityHashes) {
                if (triggerName.startsWith("room_fts_content_sync_")) {
                    database.execute("DROP TRIGGER IF EXISTS $triggerName")
                }
            }

            for (migration in list) {
                migration!!.migrate(database)
            }
            // The master table row is written only after the migrated schema passes validation. A
            // failed check throws with the validator's message.
            val newDBInfo: ValidationResult = MigrationHelper.validateMigration(database)
            if (newDBInfo.valid) {
                createMasterTable(database)
                return
            } else {
                throw IllegalStateException("Migration didn't properly handle: " + newDBInfo.message)
            }
        }

        val mc2 = first as o70?
        var destructiveMigration = false

        if (mc2 != null) {
            // && binds tighter than ||, so this reads (downgrade && mc2.b) || !mc2.a.
            destructiveMigration = fromVersion > toVersion && mc2.b || !mc2.a
        }

        if (destructiveMigration) {
            // Every table is dropped before createAllTables, so no data survives this branch.
            database.execute("DROP TABLE IF EXISTS `Dependency`")
            database.execute("DROP TABLE IF EXISTS `WorkSpec`")
            database.execute("DROP TABLE IF EXISTS `WorkTag`")
            database.execute("DROP TABLE IF EXISTS `SystemIdInfo`")
            database.execute("DROP TABLE IF EXISTS `WorkName`")
            database.execute("DROP TABLE IF EXISTS `WorkProgress`")
            database.execute("DROP TABLE IF EXISTS `Preference`")

            val workDatabase = helper.workDatabase as WorkDatabase_Impl
            val implValue = WorkDatabase_Impl.s
            val callbacks = workDatabase.g
            if (callbacks != null) {
                val size = callbacks.size
                for (index in 0 until size) {
                    workDatabase.g[index] as DatabaseCallback
                }
            }
            MigrationHelper.createAllTables(database)
        } else {
            throw IllegalStateException(
                "A migration from $fromVersion to $toVersion was required but not found. Please provide the necessary Migration path via RoomDatabase.Builder.addMigration(Migration ...) or allow for destructive migrations via one of the RoomDatabase.Builder.fallbackToDestructiveMigration* methods."
            )
        }
    }

    /**
     * The requested padding is stored in d, then applied with the content padding c added. A left
     * of 4 with c.left of 8 gives 12.
     */
    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        val cardView = second as CardView
        cardView.d.set(left, top, right, bottom)

        val contentPadding = cardView.c
        CardView.a(cardView, left + contentPadding.left, top + contentPadding.top, right + contentPadding.right, bottom + contentPadding.bottom)
    }

    fun createMasterTable(database: SqlDatabase) {
        database.execute(
            "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)"
        )
        // The row id is fixed, so INSERT OR REPLACE keeps exactly one identity_hash row.
        database.execute(
            "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c103703e120ae8cc73c9248622f3cd1e')"
        )
    }

    /**
     * Values that are not a p_2 call come back unchanged. Calls whose operator has no registered
     * group go to the fallback in second.
     */
    fun processEvent(payload: fs, o: o_2?): o_2? {
        val handlers = first as HashMap<String, t_2>

        g5_2.q(payload)

        var result = o
        if (result is com.google.android.gms.internal.measurement.p_2) {
            val call = result
            val arguments = call.b
            val operator = call.a

            result = when {
                handlers.containsKey(operator) -> {
                    handlers[operator]!!.a(operator, payload, arguments)
                }
                else -> {
                    val fallback = second as t_2
                    fallback.a(operator, payload, arguments)
                }
            }
        }

        return result
    }

    fun getAddAdDelegateUseCase(): g3_2 {
        val holder = first as ValueHolder
        val loader = second as HatClickListener

        return g3_2(21, holder.value as Application, loader.load() as LoadedValue)
    }

    /**
     * Every handler in first runs against a copy of listener.b. The copy is restored when the
     * result status is 2 or the result is not an h_2, and kept for any other status. Handlers in
     * second run afterwards with no rollback.
     */
    fun executeOperators(payload: fs, listener: com.google.android.gms.internal.measurement.c_2) {
        val secondHandlers = second as TreeMap<Int, n_2>
        val args = z4_2(listener)
        val firstHandlers = first as TreeMap<Int, n_2>
        for (key in firstHandlers.keys) {
            val snapshot = listener.b.clone()
            val result = firstHandlers[key]!!.a(payload, Collections.singletonList(args))
            val status = if (result is com.google.android.gms.internal.measurement.h_2) {
                g5_2.g(result.a)
            } else {
                -1
            }
            if (status != 2 && status != -1) {
                continue
            }
            listener.b = snapshot
        }
        for (key in secondHandlers.keys) {
            val result = secondHandlers[key]!!.a(payload, Collections.singletonList(args))
            if (result is com.google.android.gms.internal.measurement.h_2) {
                g5_2.g(result.a)
            }
        }
    }

    fun registerOperators(list: t_2) {
        for (operatorKind in list.a) {
            val key = (operatorKind as com.google.android.gms.internal.measurement.x_2).a.toString()
            (first as HashMap<String, t_2>)[key] = list
        }
    }

    override fun load(): Any? {
        when (kind) {
            10 -> {
                val state = first as g3_2
                val key = second as String

                val contentResolver: ContentResolver = (state.b as Context).contentResolver
                val uri: Uri = a3_2.a
                var value: String? = null
                var syncToken: Any? = null
                // Under the class lock, the first call creates the caches and registers the
                // observer. A pending invalidation flag clears all caches and replaces the token.
                synchronized(a3_2::class.java) {
                    val cache = a3_2.e
                    if (cache == null) {
                        a3_2.d.set(false)
                        a3_2.e = HashMap<String, String?>()
                        a3_2.j = Any()
                        contentResolver.registerContentObserver(a3_2.a, true, z2_2(null, 0))
                    } else if (a3_2.d.getAndSet(false)) {
                        a3_2.e.clear()
                        a3_2.f.clear()
                        a3_2.g.clear()
                        a3_2.h.clear()
                        a3_2.i.clear()
                        a3_2.j = Any()
                    }

                    syncToken = a3_2.j
                    // A cached key returns without querying, including one cached as null.
                    if (a3_2.e.containsKey(key)) {
                        val cached = a3_2.e[key] as String?
                        if (cached != null) {
                            value = cached
                        }
                        return value
                    }

                    val size = a3_2.k.size
                }

                // The query runs outside the lock and is stored along with the token read under
                // it. A missing row is recorded as null.
                val cursor = contentResolver.query(a3_2.a, null, null, arrayOf(key), null)
                if (cursor != null) {
                    try {
                        if (!cursor.moveToFirst()) {
                            a3_2.a(syncToken, key, null)
                        } else {
                            var string: String? = cursor.getString(1)
                            if (string != null && string.equals(null)) {
                                string = null
                            }
                            a3_2.a(syncToken, key, string)
                            if (string != null) {
                                value = string
                            }
                        }
                    } finally {
                        cursor.close()
                    }
                }

                return value
            }
            else -> return getAddAdDelegateUseCase()
        }
    }

    /**
     * Reports SUCCESS whenever start() returns without throwing.
     */
    override fun startSession(token: String): SessionResult {
        val companion = SessionRegistry.companion
        val registry: SessionRegistry = AppServices.instance.sessionRegistry
        Session(first as Context?, second as String?, token, null).start()
        return SessionResult.SUCCESS
    }

    companion object {
        /**
         * In-memory and blank paths have no file and are skipped. Delete failures are logged, not
         * thrown.
         */
        @JvmStatic
        fun deleteDatabase(databaseFilePath: String) {
            if ((databaseFilePath.equals(":memory:", ignoreCase = true)) || databaseFilePath.trim { it <= ' ' }.isEmpty()) {
                return
            }
            Log.w("SupportSQLite", "deleting the database file: $databaseFilePath")
            try {
                SQLiteDatabase.deleteDatabase(File(databaseFilePath))
            } catch (e: Exception) {
                Log.w("SupportSQLite", "delete failed: ", e)
            }
        }
    }

}
