/*
 * Runs one of four background jobs, chosen by an integer kind. All inputs travel in five loosely
 * typed fields whose meaning depends on that kind. run() casts the fields to the types its branch
 * needs, does that branch's work and returns, so each call runs exactly one branch. Kind 0 fills a
 * shared string holder from fetched JSON and signals a Condition that another thread waits on
 * under the same lock. Kinds 2 and 3 hand their outcome to AccountApi through callback objects, or
 * report a local failure to it directly.
 */
package app.attestation

import android.util.Base64
import android.util.Log
import android.view.View

import com.google.android.play.core.integrity.StandardIntegrityManager
import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaTasksClient

import app.game.Region

import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.HashMap
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

import kotlin.jvm.internal.Ref

import org.json.JSONObject

import app.ui2.PlayerFragment

import app.network2.AccountApi
import app.network2.IntegrityCallback
import app.network2.RecaptchaCallback2
import app.network2.RecaptchaTokenListener
import app.network2.ResultCallback
import app.network2.ResultCallback2

import app.ui3.UiHelper

// Background job whose work is chosen by kind: 0 fetches a public key, 1 shows a player's status label,
// 2 requests an integrity token, 3 runs a reCAPTCHA login task.
class AttestationTask : Runnable {
    /**
     * Builds an integrity job of kind 2. The data argument is stored in text and key in data, so
     * run() reads text as the JSON to hash and data as the value passed on as pktHash.
     */
    constructor(receiver: AccountApi, data: String?, key: String?, action: String, callback: ResultCallback2) {
        this.target = receiver
        this.text = data
        this.data = key
        this.extra = action
        this.callback = callback
        this.kind = 2
    }

    /**
     * Builds a reCAPTCHA job of kind 3: the message map goes into data, the action into text and
     * the region into extra, which is where run()'s last branch reads them.
     */
    constructor(receiver: AccountApi, inMessageJson: HashMap<String, String>, feed: Region, callback: ResultCallback, action: String) {
        this.target = receiver
        this.data = inMessageJson
        this.text = action
        this.extra = feed
        this.callback = callback
        this.kind = 3
    }

    /**
     * Each field's type is fixed only per kind, so a value of the wrong type for the kind fails
     * with ClassCastException inside run().
     */
    val target: Any?
    val data: Serializable?
    val text: Serializable?
    val extra: Any?
    val callback: Any?
    val kind: Int

    /**
     * The caller must supply values that match the casts run() applies for the given kind.
     */
    constructor(target: Any?, data: Serializable?, text: Serializable?, extra: Serializable?, callback: Any?, kind: Int) {
        this.target = target
        this.data = data
        this.text = text
        this.extra = extra
        this.callback = callback
        this.kind = kind
    }

    /**
     * For kind 0, target is the URL, data an ObjectRef holder, text the key id, extra the lock and
     * callback the Condition. For every other kind each of these lookups is null.
     */
    override fun run() {
        val url = if (kind == 0) {
            target as URL
        } else {
            null
        }
        val holder = if (kind == 0) {
            data as Ref.ObjectRef<String>
        } else {
            null
        }
        val key = if (kind == 0) {
            text as String
        } else {
            null
        }
        val lock = if (kind == 0) {
            extra as ReentrantLock
        } else {
            null
        }
        val cond = if (kind == 0) {
            callback as Condition
        } else {
            null
        }
        if (kind == 0) {
            // Read the key set, keep the entry for the key id and wake the waiting thread in any case.
            val connection = url!!.openConnection() as HttpURLConnection
            try {
                val input = connection.getInputStream()
                val br = BufferedReader(InputStreamReader(input, Charsets.UTF_8), 8192)
                val json = br.readText()
                connection.getInputStream().close()
                val obj = JSONObject(json)
                // If reading or parsing throws, this assignment is skipped and the holder keeps
                // its earlier value.
                holder!!.element = obj.optString(key)
            } catch (e: Exception) {
                Log.d(AttestationTask::class.java.name, e.message ?: "Error getting public key")
            } finally {
                connection.disconnect()
                // Signalling in finally wakes the waiting thread on success and on failure alike,
                // and Condition.signal requires the lock to be held while it runs.
                lock!!.lock()
                try {
                    cond!!.signal()
                } finally {
                    lock.unlock()
                }
            }
            return
        }
        val homeActivity = if (kind == 1) {
            target as PlayerFragment
        } else {
            null
        }
        val playerIDs = if (kind == 1) {
            data as IntArray
        } else {
            null
        }
        val states = if (kind == 1) {
            text as ByteArray
        } else {
            null
        }
        val matchModes = if (kind == 1) {
            extra as ByteArray
        } else {
            null
        }
        val playerStatus = if (kind == 1) {
            callback as BooleanArray
        } else {
            null
        }
        if (kind == 1) {
            // Nothing is shown when the fragment has no activity.
            if (homeActivity!!.mainActivity != null) {
                // An empty id list binds the label with fixed default values and shows it.
                if (playerIDs!!.isEmpty()) {
                    UiHelper.bindGameModeLabel(homeActivity!!.statusLabel, 2, 1, false, homeActivity!!.getResources())
                    homeActivity!!.statusLabel.setVisibility(View.VISIBLE)
                    return
                }
                // The four arrays are parallel. For playerIDs [7, 12] and viewedAccountId 12 the
                // match is at i = 1, so states[1], matchModes[1] and playerStatus[1] set the
                // label. With no match the label is left untouched.
                for (i in playerIDs.indices) {
                    if (playerIDs[i] == homeActivity!!.viewedAccountId) {
                        UiHelper.bindGameModeLabel(homeActivity!!.statusLabel, states!![i], matchModes!![i], playerStatus!![i], homeActivity!!.getResources())
                        homeActivity!!.statusLabel.setVisibility(View.VISIBLE)
                        return
                    }
                }
            }
            return
        }
        val homeActivity2 = if (kind == 2) {
            target as AccountApi
        } else {
            null
        }
        val jsonData = if (kind == 2) {
            text as String?
        } else {
            null
        }
        val pktHash = if (kind == 2) {
            data as String?
        } else {
            null
        }
        val ps = if (kind == 2) {
            extra as String
        } else {
            null
        }
        val resultCallback = if (kind == 2) {
            callback as ResultCallback2
        } else {
            null
        }
        if (kind == 2) {
            try {
                // If the provider holder is empty or holds another type, the exception lands in
                // the catch below.
                val it = (homeActivity2!!.activity.integrityProviderHolder.get() as StandardIntegrityManager.StandardIntegrityTokenProvider)!!
                val request = StandardIntegrityManager.StandardIntegrityTokenRequest.builder().setRequestHash(
                    try {
                        // The request hash is the SHA-256 digest of the UTF-8 JSON text,
                        // Base64-encoded, which binds the token to this payload.
                        val data = jsonData!!.toByteArray(StandardCharsets.UTF_8)
                        val hash = MessageDigest.getInstance("SHA-256").digest(data)
                        Base64.encodeToString(hash, 2)
                    } catch (e: NoSuchAlgorithmException) {
                        ""
                    }
                ).build()
                // Separate IntegrityCallback instances handle success and failure, so both
                // outcomes continue through the same class.
                val request2 = it.request(request)
                    .addOnSuccessListener(IntegrityCallback(homeActivity2!!, jsonData!!, pktHash, ps!!, resultCallback!!))
                    .addOnFailureListener(IntegrityCallback(homeActivity2!!, jsonData!!, pktHash, ps!!, resultCallback!!))
            } catch (e2: Exception) {
                // When the token request cannot be started, login is called directly with a
                // message carrying the local error.
                homeActivity2!!.login(jsonData, pktHash, ps!!, resultCallback!!, "Local integrity API failure ${e2.message}", false)
            }
            return
        }
        // Any kind other than 0, 1 or 2 reaches this point and is read with the kind-3 layout.
        val homeActivity3 = target as AccountApi
        val inMessageJson = data as HashMap<String, String>
        val feed = extra as Region
        val ck = callback as ResultCallback
        val action = text as String
        // requestQueue is the executor the reCAPTCHA listeners run on.
        val executor = homeActivity3!!.requestQueue
        try {
            val client = (homeActivity3!!.activity.recaptchaClientHolder.get() as RecaptchaTasksClient)!!
            val request3 = client.executeTask(RecaptchaAction.LOGIN)
                .addOnSuccessListener(executor, RecaptchaTokenListener(homeActivity3, inMessageJson, feed, ck, action))
                .addOnFailureListener(executor, RecaptchaTokenListener(homeActivity3, inMessageJson, feed, ck, action))
        } catch (e3: Exception) {
            // On a local failure the error text goes into the map under TicketHash and the request
            // is sent at once, without a reCAPTCHA token.
            inMessageJson.put("TicketHash", "Local recaptcha API failure ${e3.message}")
            homeActivity3!!.sendRequest("JDKaYIIScQ", inMessageJson, true, RecaptchaCallback2(homeActivity3!!, feed, ck, action, 0))
        }
    }
}
