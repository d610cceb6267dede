/*
 * A one-argument function whose behaviour depends on kind. Kind 0 treats the argument as a failure
 * and schedules a DeliveryTask on the dispatcher's executor. Any other kind treats the argument as
 * a key into the JSON payload and returns a URL-encoded "key=value" pair.
 */
package net.rentarex

import java.net.URLEncoder
import kotlin.jvm.internal.Lambda
import credentials.GetFailure
import org.json.JSONObject

class CallbackFunction(private val payload: Any, private val kind: Int) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(token: Any?): Any? {
        when (kind) {
            0 -> {
                val errorInfo = token as GetFailure
                val dispatcher = payload as Dispatcher
                dispatcher.executor().execute(DeliveryTask(dispatcher, errorInfo, 0))
                return Unit
            }
            else ->{
            val key = token as String
            // An absent key yields null; a present one encodes both sides, so key "a b" with value
            // 1 gives "a+b=1".
            val value = (payload as JSONObject).opt(key) ?: return null
            // Any exception thrown while encoding also yields null.
            return try { URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value.toString(), "UTF-8") } catch (e: Exception) { null }
        }
        }
    }
}
