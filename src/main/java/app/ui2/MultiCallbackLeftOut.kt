package app.ui2

import activity.ActivityCallback
import activity.ActivityOutcome
import auth.SignInResult
import billing.BillingOutcome
import app.billing.DataCallback
import app.bridge.SignInDefaults
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import errors.ApiErrors
import ids.UserIdParser
import session.SessionHelper
import strings.AngleInterpolator
import app.network2.BillingManager
import app.network2.PurchaseTask
import java.util.logging.Level
import kotlin.jvm.functions.Function3
import software.torrozo.nebulous.application.MainActivity

/**
 * Left out of the build: the Play Billing and Google Sign-In callback roles merged into
 * MultiCallback. Nothing in the game starts them.
 */
class MultiCallbackLeftOut(
    val target: Any,
    val kind: Int,
) : DataCallback, ActivityCallback {

    override fun postToUi(billingResult: BillingOutcome, purchases: List<*>) {
        val manager = target as BillingManager
        // The billing result is handed to the activity's UI thread inside a PurchaseTask.
        manager.activity.runOnUiThread(PurchaseTask(manager, billingResult, purchases, 1))
    }

    override fun handleSignInResult(data: Any?) {
        val handler = target as SessionHelper
        val result = data as ActivityOutcome
        val intent = result.data
        val signInDefaults = SignInDefaults.DEFAULT
        val defaultStatus = Status.w

        val signInResult: SignInResult
        // A missing intent is treated as a failed sign-in with the default status.
        if (intent == null) {
            signInResult = SignInResult(null, defaultStatus)
        } else {
            val status = intent.getParcelableExtra<Status>("googleSignInStatus")
            val account = intent.getParcelableExtra<GoogleSignInAccount>("googleSignInAccount")
            if (account == null) {
                // With no account, the intent's status extra is used if present, otherwise the
                // default. Either way the task below fails.
                signInResult = SignInResult(null, status ?: defaultStatus)
            } else {
                // With an account present, the intent's status extra is ignored and Status.e is
                // used.
                signInResult = SignInResult(account, Status.e)
            }
        }

        val status = signInResult.status
        val account = signInResult.account

        // The task only succeeds when status.e() is true and an account exists. Every other case
        // becomes a failed task carrying an ApiException built from the status.
        val task: Task<GoogleSignInAccount> = if (status.e() && account != null) {
            Tasks.forResult(account)
        } else {
            Tasks.forException(ApiErrors.toApiException(status))
        }

        var taskException: Throwable? = null
        var succeeded: GoogleSignInAccount? = null

        try {
            // getResult rethrows a failed task's ApiException. It is caught here, so failure
            // reaches the callback instead of propagating.
            succeeded = task.getResult(ApiException::class.java)
        } catch (e: ApiException) {
            taskException = e
        }

        if (succeeded != null) {
            // A failure to parse the user id is swallowed, and success is still reported below.
            try {
                val mainActivity = handler.activity as MainActivity
                mainActivity.playerSettings.userId = UserIdParser.parse(succeeded.f.toString())
            } catch (e: Exception) {
                val level = Level.SEVERE
                e.message
            }
            // Success invokes the callback with (c, null, false). Failure below passes (null,
            // message, true).
            val callback = handler.callback as Function3<Any?, Any?, Any?, Any?>?
            callback?.invoke(succeeded.c, null, false)
            return
        }

        val message = AngleInterpolator.concatMessage("Sign in failure: ", taskException?.message)
        val callback = handler.callback as Function3<Any?, Any?, Any?, Any?>?
        callback?.invoke(null, message, true)
    }
}
