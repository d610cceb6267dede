/*
 * Handles the skill screen's two buttons. One action type simply goes back, and any other opens a
 * reset confirmation dialog. That dialog is built from the fragment's stored reset price and the
 * account's plasma balance, and its positive button hands off to ResetDialogListener2 with a type
 * chosen by whether the balance covers the price.
 */
package app.ui2

import android.app.AlertDialog
import android.view.View
import software.torrozo.nebulous.R

class ActionClickListener4(private val fragment: RPGSkillFragment, private val actionType: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionType) {
            RPGSkillFragment.INITIAL_INDEX -> fragment.mainActivity.onBackPressed()

            else -> {
                val alert = AlertDialog.Builder(fragment.mainActivity)
                alert.setIcon(android.R.drawable.ic_dialog_alert)

                val plasma = fragment.mainActivity.accountPlasma.get(); val price = fragment.resetPrice
                // Plasma counts as missing only when the price is positive and above the balance;
                // for example plasma 40 and price 50 is missing, while the unloaded price -1 or a
                // price of 0 never is.
                val missing_plasma = plasma < price && price > 0
                alert.setTitle(fragment.getString(if (missing_plasma) R.string.Not_enough_plasma_ else R.string.Confirm_Purchase))
                alert.setMessage(fragment.getString(R.string.Reset) + "\n" + fragment.getString(R.string.Cost_) + " " + fragment.resetPrice + " " + fragment.getString(
                    R.string.Plasma))

                // Type 1 sends the player to get plasma, and INITIAL_INDEX sends the reset
                // request.
                if (missing_plasma) {
                    alert.setPositiveButton(fragment.getString(R.string.GET_PLASMA), ResetDialogListener2(fragment, 1))
                } else {
                    alert.setPositiveButton(fragment.getString(R.string.PURCHASE), ResetDialogListener2(fragment, RPGSkillFragment.INITIAL_INDEX))
                }
                // A null listener means Cancel only dismisses the dialog.
                alert.setNegativeButton(fragment.getString(R.string.CANCEL), null)

                alert.show()

            }
        }
    }

}
