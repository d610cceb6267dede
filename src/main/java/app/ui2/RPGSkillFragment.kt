/*
 * Shows the player's skill tree level, progress and skill count, plus a reset button whose price
 * comes from the server. Views are looked up in onCreateView before updateLevelInfo reads them.
 * onResume re-renders and requests prices, and ResetPriceListener stores the price and renders
 * again. The fragment adds itself as a player listener when its view is created and removes itself
 * when the view is destroyed; each message received in between re-renders on the UI thread.
 */
package app.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import app.game.MathUtil
import app.rpg.SkillTreeListener
import net.ixvevel.BlobPacket
import software.torrozo.nebulous.R
import software.torrozo.nebulous.views.menus.RPGSkillTreeView
import java.text.NumberFormat

class RPGSkillFragment : AccountInfoFragment(), SkillTreeListener {

    lateinit var rpgSkillTreeView: RPGSkillTreeView
    lateinit var tvSkillCount: TextView
    lateinit var pbLevel: ProgressBar
    lateinit var tvLevel: TextView
    lateinit var bDone: Button
    lateinit var bReset: Button
    lateinit var tvResetPrice: TextView


    /**
     * -1 means the price is not known yet; ResetPriceListener overwrites it and shows "---" while
     * it stays negative.
     */
    var resetPrice: Int = -1

    override fun onResume() {

        super.onResume()
        updateLevelInfo()

        mainActivity.networkExecutors.getPurchasePrices(false, ResetPriceListener(this))

    }

    override fun onDestroyView() {
        super.onDestroyView()
        mainActivity.gameServer.playerListeners.remove(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val fragment = inflater.inflate(R.layout.fragment_rpg, container, false)

        bindViews(fragment)

        bDone = fragment.findViewById<View>(R.id.bDone) as Button
        bReset = fragment.findViewById<View>(R.id.bReset) as Button
        tvResetPrice = fragment.findViewById<View>(R.id.tvRefreshPrice) as TextView
        rpgSkillTreeView = fragment.findViewById<View>(R.id.v_rpg_skill_tree) as RPGSkillTreeView
        pbLevel = fragment.findViewById<View>(R.id.pbLevel) as ProgressBar
        tvLevel = fragment.findViewById<View>(R.id.tvLevel) as TextView
        tvSkillCount = fragment.findViewById<View>(R.id.tvSkillCount) as TextView

        rpgSkillTreeView.setActivity(mainActivity)

        // Done gets INITIAL_INDEX, which goes back, and Reset gets 1, which opens the confirmation
        // dialog.
        bDone.setOnClickListener(ActionClickListener4(this, INITIAL_INDEX))
        bReset.setOnClickListener(ActionClickListener4(this, 1))

        updateLevelInfo()

        // Paired with the removal in onDestroyView, so messages stop reaching this fragment once
        // its view is gone.
        mainActivity.gameServer.playerListeners.add(this)

        return fragment
    }


    fun updateLevelInfo() {
        refreshOnUiThread(1)

        val gameState = mainActivity.gameServer.currentGame
        // Without tutorialState the method returns early and the views keep their previous values.
        val skillTreeData = gameState.tutorialState ?: return
        val tree = skillTreeData.tree

        // The progress fraction is scaled to 0–100 for the bar, so 0.42 becomes 42.
        pbLevel.progress = (skillTreeData.progress * 100.0f).toInt()

        val formatter = NumberFormat.getIntegerInstance()

        // At level 15 or above the text reads MAX; otherwise the integer formatter turns 0.42 into
        // "42%".
        val progressText = when {
            skillTreeData.tree.level >= 15 -> getString(R.string.MAX)
            else -> formatter.format((skillTreeData.progress * 100.0f).toDouble()).let { it + "%" }
        }

        // The shown level is capped at 15, so a tree at level 17 reads "Level 15 (MAX)".
        val rpgLevelCap = 15
        tvLevel.text = mainActivity.resources.getString(R.string.Level) + " " +
            (rpgLevelCap.coerceAtMost(skillTreeData.tree.level)) +
            " (" + progressText + ")"

        // one entry of the unlocked list is not counted as a skill
        val skillCount = tree.unlocked.size - 1
        // The count is shown against the level that MathUtil.toLevel derives from the tree's
        // points, also capped at 15.
        tvSkillCount.text = skillCount.toString() + " / " + MathUtil.toLevel(tree.points).coerceAtMost(rpgLevelCap)

        // Reset is enabled only with at least one counted skill: an unlocked size of 1 gives 0,
        // and a size of 0 gives -1, which is raised to 0, so both disable it.
        bReset.isEnabled = skillCount.coerceAtLeast(0) >= 1
    }

    companion object {
        const val INITIAL_INDEX = 0
    }

    override fun onMessage(message: BlobPacket) {
        // The update is posted to the UI thread because updateLevelInfo writes to views.
        mainActivity?.runOnUiThread { updateLevelInfo() }
    }
}
