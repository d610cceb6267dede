/*
 * Shows the active boost from a status callback in one of two fragments' currentBoostText. When
 * kind is 21, target is treated as a ClanXpBoostFragment and the XP multiplier and seconds are
 * used; any other kind treats it as a BuyPlasmaBoostFragment and uses the plasma values. The
 * expiry is the current time plus the given seconds, formatted as a short date and time in the
 * default locale, and -1 seconds shows the permanent label instead. The remaining status
 * parameters are not read, and nothing is shown while the fragment's mainActivity is null.
 */
package dispatch

import android.view.View

import androidx.core.content.ContextCompat
import app.network2.StatusListener
import app.ui3.UiHelper
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import software.torrozo.nebulous.R
import text.StringUtils
import app.ui2.BuyPlasmaBoostFragment
import app.ui2.ClanXpBoostFragment

/**
 * target must match kind, because onStatus casts it without a check and the cast throws if the
 * types differ.
 */
class HistoryClickListener(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : StatusListener {

    override fun onStatus(
        xpMultiplier: Int,
        xpSeconds: Int,
        plasmaMultiplier: Int,
        plasmaSeconds: Int,
        flags: Byte,
        level: Int,
        active: Boolean,
        firstValue: Int,
        secondValue: Int,
        firstFlag: Boolean,
        secondFlag: Boolean
    ) {
        when (kind) {
            21 -> {
                val clanXpBoostFragment = target as ClanXpBoostFragment
                if (clanXpBoostFragment.mainActivity != null) {
                    // A multiplier of 1 or less leaves the text untouched, yet the refresh below
                    // still runs.
                    if (xpMultiplier > 1) {
                        val instance = Calendar.getInstance()
                        instance.time = Date()
                        // Field 13 is Calendar.SECOND, so 3600 seconds gives an expiry one hour
                        // from now.
                        instance.add(13, xpSeconds)
                        // Style 3 is DateFormat.SHORT for both the date and the time parts.
                        val dateFormat: DateFormat = DateFormat.getDateTimeInstance(3, 3, Locale.getDefault())
                        val s = "${xpMultiplier}x ${clanXpBoostFragment.getString(R.string.XP_Boost)}"
                        // With -1 seconds the computed expiry date is discarded and the permanent
                        // label is shown instead.
                        val text = if (xpSeconds != -1) {
                            StringUtils.concat(s, " ").append(clanXpBoostFragment.getString(R.string.until))
                                .append(" ").append(dateFormat.format(instance.time)).toString()
                        } else {
                            StringUtils.concat(s, " ").append(clanXpBoostFragment.getString(R.string.Permanent))
                                .toString()
                        }
                        clanXpBoostFragment.currentBoostText.setText(text)
                        clanXpBoostFragment.currentBoostText.setVisibility(View.VISIBLE)
                        // Multipliers 2 to 5 each get their own color, and any other value above
                        // 1, such as 6, falls back to Lime.
                        when (xpMultiplier) {
                            2 -> clanXpBoostFragment.currentBoostText
                                .setTextColor(ContextCompat.getColor(clanXpBoostFragment.mainActivity, R.color.Cyan))
                            3 -> clanXpBoostFragment.currentBoostText
                                .setTextColor(ContextCompat.getColor(clanXpBoostFragment.mainActivity, R.color.HotPink))
                            4 -> clanXpBoostFragment.currentBoostText
                                .setTextColor(ContextCompat.getColor(clanXpBoostFragment.mainActivity, R.color.MediumPurple))
                            5 -> clanXpBoostFragment.currentBoostText
                                .setTextColor(ContextCompat.getColor(clanXpBoostFragment.mainActivity, R.color.Gold))
                            else -> clanXpBoostFragment.currentBoostText
                                .setTextColor(ContextCompat.getColor(clanXpBoostFragment.mainActivity, R.color.Lime))
                        }
                    }
                    // Runs whenever mainActivity is set, whether or not the boost text was
                    // updated.
                    clanXpBoostFragment.refreshOnUiThread(2)
                }
            }
            else -> {
                val plasmaBoostFragment = target as BuyPlasmaBoostFragment
                // Unlike the XP branch, this one makes no refresh call, so nothing happens when
                // the multiplier is 1 or less.
                if (plasmaBoostFragment.mainActivity != null && plasmaMultiplier > 1) {
                    val instance = Calendar.getInstance()
                    instance.time = Date()
                    instance.add(13, plasmaSeconds)
                    val dateFormat: DateFormat = DateFormat.getDateTimeInstance(3, 3, Locale.getDefault())
                    // The plasma label puts the x before the number, as in "x2", while the XP
                    // label writes "2x".
                    val plasmaText = "x$plasmaMultiplier ${plasmaBoostFragment.getString(R.string.Plasma_Boost)}"
                    val text = if (plasmaSeconds != -1) {
                        StringUtils.concat(plasmaText, " ").append(plasmaBoostFragment.getString(R.string.until))
                            .append(" ").append(dateFormat.format(instance.time)).toString()
                    } else {
                        StringUtils.concat(plasmaText, " ").append(plasmaBoostFragment.getString(R.string.Permanent))
                            .toString()
                    }
                    plasmaBoostFragment.currentBoostText.setText(text)
                    plasmaBoostFragment.currentBoostText.setVisibility(View.VISIBLE)
                    // Only a multiplier of exactly 3 gets magenta; every other value above 1 shows
                    // in white.
                    if (plasmaMultiplier == 3) {
                        plasmaBoostFragment.currentBoostText.setTextColor(UiHelper.colorMagenta)
                    } else {
                        plasmaBoostFragment.currentBoostText
                            .setTextColor(ContextCompat.getColor(plasmaBoostFragment.mainActivity, R.color.text_white))
                    }
                }
            }
        }
    }
}
