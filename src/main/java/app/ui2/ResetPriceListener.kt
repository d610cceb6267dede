/*
 * Takes the level of the first save entry named RPG_RESET as the reset price, shows it or "---",
 * then refreshes the fragment.
 */
package app.ui2

import app.game.SaveEntry
import app.network2.ListCallback

class ResetPriceListener(@JvmField val context: RPGSkillFragment) : ListCallback {
    override fun onList(data: ArrayList<SaveEntry>) {

        // When no entry matches, resetPrice keeps its previous value.
        for (s in data) {
            if (s.name == "RPG_RESET") {
                context.resetPrice = s.level
                break
            }
        }

        val price = context.resetPrice
        if (price >= 0) {
            context.tvResetPrice.text ="$price"
        } else {
            context.tvResetPrice.text ="---"
        }

        context.updateLevelInfo()
    }
}
