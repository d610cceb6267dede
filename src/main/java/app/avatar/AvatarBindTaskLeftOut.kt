package app.avatar

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.network2.BillingManager
import app.network2.PurchaseRecord
import com.android.billingclient.api.Purchase
import com.facebook.FacebookSdk
import com.facebook.internal.Utility
import app.avatar.a_2
import app.avatar.b_2
import app.avatar.g_2
import images.BitmapRequest
import items.AccessLevel
import items.AchievementReward
import items.DailyOffers
import items.EjectSkin
import items.Hat
import items.ItemPacks
import items.Particle
import items.Pet
import items.SeasonalPack
import items.Skin
import java.lang.reflect.Proxy
import java.text.NumberFormat
import java.util.Locale
import org.json.JSONObject
import app.ui.AvatarGridAdapter
import shop.ItemBitmapRequest
import shop.TextHelper
import software.torrozo.nebulous.R
import app.ui2.PurchaseCallback
import z2.j_2
import z2.l_2
import z2.r_2
import z2.s_2

// Left out of the build (see excluded-sources.txt): the kinds of AvatarBindTask that do not compile yet.
// The avatar-grid kinds 1-6 are in AvatarBindTask.kt; what stays here are kinds 0, 8 and the last, Facebook
// SDK internals merged into the same class.
class AvatarBindTaskLeftOut : Runnable {
    @JvmField
    val kind: Int
    @JvmField
    val holder: Any?
    @JvmField
    val view: Any?
    @JvmField
    val item: Any?
    @JvmField
    val bitmap: Any?

    constructor(holder: Any?, view: Any?, item: Any?, bitmap: Any?, kind: Int) {
        // Slot meaning depends on kind: kinds 1 to 5 read holder as the bitmap request, view as
        // the cell, item as the game item and bitmap as the image. Kind 6 swaps view and item, so
        // view holds the EjectSkin and item holds the cell View.
        this.kind = kind
        this.holder = holder
        this.view = view
        this.item = item
        this.bitmap = bitmap
    }

    /**
     * Builds a kind 0 task by packing its four values into the shared slots: json into holder,
     * buttonText into view, listener into bitmap and historyKey into item. run() reads them back
     * from those same slots, so the two places must stay in step.
     */
    constructor(json: JSONObject?, buttonText: String?, listener: g_2?, historyKey: String?) {
        kind = 0
        this.holder = json
        this.view = buttonText
        this.bitmap = listener
        this.item = historyKey
    }

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        val kind = this.kind
        // The pack constants are read once here and compared by every item kind below.
        val valentinesPack = SeasonalPack.VALENTINES
        val christmasPack = SeasonalPack.CHRISTMAS
        val halloweenPack = SeasonalPack.HALLOWEEN
        // Starts true and is only cleared in kinds 2 and 5. A DEFAULT hat or particle stays
        // unlocked unless the access level is NONE.
        var unlocked = true
        val bitmap = this.bitmap
        val item = this.item
        val view = this.view
        val holder = this.holder
        // Every branch ends in return, so only one kind's work runs per call. Any kind outside 0
        // to 8 falls to the last branch.
        when (kind) {
            0 -> {
                val json = holder as JSONObject?
                val buttonText = view as String?
                val listener = bitmap as g_2?
                val historyKey = item as String?
                if (!l3.a_2.b(g_2::class.java)) {
                    try {
                        try {
                            val appName = Utility.getAppName(FacebookSdk.getApplicationContext())
                                .lowercase(Locale.getDefault())
                            val features = a_2.c(appName, json)
                            // A null listener throws here. The inner catch swallows it, so the
                            // task ends with no prediction recorded.
                            val textFeature = a_2.e(buttonText, listener!!.d, appName)
                            if (features != null) {
                                // Only one feature row is passed in, so only the first prediction
                                // is read.
                                val predictions = c3.f.f(2, arrayOf(features), arrayOf(textFeature))
                                if (predictions != null) {
                                    val prediction = predictions[0]
                                    // The prediction is stored under historyKey before the "other"
                                    // check, so an "other" result is still recorded.
                                    b_2.a(historyKey, prediction)
                                    // Only predictions other than "other" are passed on to a_2.j
                                    // with the text and features.
                                    if (prediction != "other") {
                                        a_2.j(prediction, buttonText, features)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // a failed prediction is ignored
                        }
                    } catch (e: Throwable) {
                        // Reached only by Throwables that are not Exceptions, since the inner
                        // catch takes all Exceptions.
                        l3.a_2.a(g_2::class.java, e)
                    }
                }
                return
            }
            8 -> {
                // Builds a proxy implementing the interface class held in wrapper.e. Its handler
                // is j_2 with the runnable and mode 0. The proxy is passed with the parameters
                // built from requestType and skus to s_2.m, aimed at wrapper.b and wrapper.i.
                val wrapper = holder as z2.k_2
                val runnable = view as Runnable
                val requestType = item as r_2
                val skus = bitmap as ArrayList<String>
                // Skipped entirely while l3.a_2.b reports true for k_2's class. Throwables are
                // handed to l3.a_2.a with that class.
                if (!l3.a_2.b(z2.k_2::class.java)) {
                    try {
                        val listenerClass = wrapper.e
                        val listener = Proxy.newProxyInstance(listenerClass.classLoader, arrayOf(listenerClass),
                            j_2(wrapper, runnable, 0))
                        val params = wrapper.k.a(requestType, skus)
                        val targetClass = wrapper.b
                        val targetMethod = wrapper.i
                        val disabled = l3.a_2.b(wrapper)
                        var instance: Any? = null
                        // the instance is only read while the wrapper is not disabled
                        if (!disabled) {
                            try {
                                instance = wrapper.a
                            } catch (e: Throwable) {
                                l3.a_2.a(wrapper, e)
                            }
                        }
                        // instance is null when the wrapper is disabled or reading it threw, and
                        // s_2.m receives that null.
                        s_2.m(targetClass, targetMethod, instance, params, listener)
                    } catch (e: Throwable) {
                        l3.a_2.a(z2.k_2::class.java, e)
                    }
                }
                return
            }
            else -> {
                // Same flow as kind 8 for an l_2 wrapper. Here the runnable is wrapped in a
                // one-element array and the handler uses mode 1.
                val wrapper = holder as l_2
                val runnable = view as Runnable
                val requestType = item as r_2
                val skus = bitmap as ArrayList<String>
                if (!l3.a_2.b(l_2::class.java)) {
                    try {
                        val listenerClass = wrapper.n
                        val listener = Proxy.newProxyInstance(listenerClass.classLoader, arrayOf(listenerClass),
                            j_2(wrapper, arrayOf<Any?>(runnable), 1))
                        val params = wrapper.e(requestType, skus)
                        // When e returns null for these arguments, s_2.m is not called.
                        if (params != null) {
                            val targetClass = wrapper.b
                            val targetMethod = wrapper.v
                            val disabled = l3.a_2.b(wrapper)
                            var instance: Any? = null
                            // the instance is only read while the wrapper is not disabled
                            if (!disabled) {
                                try {
                                    instance = wrapper.a
                                } catch (e: Throwable) {
                                    l3.a_2.a(wrapper, e)
                                }
                            }
                            // instance is null when the wrapper is disabled or reading it threw.
                            s_2.m(targetClass, targetMethod, instance, params, listener)
                        }
                    } catch (e: Throwable) {
                        l3.a_2.a(l_2::class.java, e)
                    }
                }
                return
            }
        }
    }
}
