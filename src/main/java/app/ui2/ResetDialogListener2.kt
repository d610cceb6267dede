/*
 * Handles the reset dialog's positive button. INITIAL_INDEX sends a GetRPGResetToken request with
 * no parameters, and any other type sends command 27 to the main activity. The request's reply
 * goes through ServerMessageHandler to a ResetPriceListener, which refreshes the stored price and
 * the screen.
 */
package app.ui2

import android.content.DialogInterface
import app.network2.ServerMessageHandler
import java.util.HashMap

class ResetDialogListener2(private val fragment: RPGSkillFragment, private val actionType: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (actionType) {

            RPGSkillFragment.INITIAL_INDEX -> {

                val nApi = fragment.mainActivity
                // The request is sent only when the activity and its executors are present;
                // otherwise the click does nothing.
                if (nApi != null) {
                    val nApi2 = nApi.networkExecutors
                    if (nApi2 != null) {
                        nApi2.sendRequest(
                            "GetRPGResetToken",
                            HashMap<String, String>(),
                            false,
                            ServerMessageHandler(nApi2, ResetPriceListener(fragment), 9)
                        )
                    }
                }
            }

            // leads to the screen for getting plasma
            else -> fragment.mainActivity?.sendCommand(27, 0)
        }
    }
}
