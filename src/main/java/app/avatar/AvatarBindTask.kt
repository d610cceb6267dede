/*
 * Applies a loaded bitmap and its lock, price, requirement and seasonal-pack markers to one cell
 * of an avatar selection grid; kind 7 instead turns a billing query result into purchase records
 * for a callback. Each kind casts the four untyped fields to the types it expects. Kinds 1 to 3
 * reach the AvatarGridAdapter through a TaskRunnable owner, and kinds 4 to 6 through a
 * DispatchTask payload. Each grid kind first checks that the adapter's view-to-item map still
 * binds the cell to the same item, so a bitmap that finishes after the cell was rebound changes
 * nothing. If the values do not match the types a kind casts to, run() throws ClassCastException.
 */
package app.avatar

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.game.Cell
import app.game.GameLoop
import app.game.GameMode
import app.game.ItemKind2
import app.game.Rarity
import app.game.SeasonalPromo
import app.game.ShopItem
import app.game.TileState
import app.game.TileType
import app.game.Wave
import app.network2.BillingManager
import app.network2.PurchaseRecord
import com.android.billingclient.api.Purchase
import app.ui.AvatarGridAdapter
import app.ui.DispatchTask
import app.ui.UiUtils
import app.ui2.PurchaseCallback
import java.text.NumberFormat
import java.util.Locale
import software.torrozo.nebulous.R
import tasks.TaskRunnable

// Runs one of several deferred tasks; kind selects which one and how the four values are read.
class AvatarBindTask : Runnable {
    /**
     * Picks the branch of run(). Values 1 to 7 each have a branch, and any other value makes run()
     * return without touching a view.
     */
    @JvmField
    val kind: Int
    /**
     * A TaskRunnable for kinds 1 to 3, a DispatchTask for kinds 4 to 6 and a BillingManager for
     * kind 7. In the grid kinds it is read only to reach the adapter.
     */
    @JvmField
    val holder: Any?
    @JvmField
    val view: Any?
    @JvmField
    val item: Any?
    @JvmField
    val bitmap: Any?

    constructor(holder: Any?, view: Any?, item: Any?, bitmap: Any?, kind: Int) {
        // The values are stored as given, with no checks, so a wrong type shows up only when run()
        // casts it. view is the cell View, except in kind 6, where it holds the ItemKind2 and item
        // holds the View, and in kind 7, where it holds the BillingResult. item is the bound model
        // object, or the PurchaseCallback in kind 7. bitmap is the loaded image, or the purchase
        // list in kind 7.
        this.kind = kind
        this.holder = holder
        this.view = view
        this.item = item
        this.bitmap = bitmap
    }

    /**
     * Covers the cast of the purchase list to List<Purchase> in kind 7. Because of type erasure
     * that cast cannot be checked when it is made, so a non-Purchase element fails only when the
     * loop reads it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Local names for the tiers that SeasonalPromo.tierOf returns. HIGH selects the
        // Valentine's pack art, MEDIUM the Christmas art and LOW the Halloween art. Rarity.MAX,
        // compared directly below, selects the Ramadan art.
        val valentinesPack = Rarity.HIGH
        val christmasPack = Rarity.MEDIUM
        val halloweenPack = Rarity.LOW
        // Starts true and is only cleared in kinds 2 and 5. The default eject skin and the NONE
        // particle stay unlocked unless the mode is FFA_CLASSIC.
        var unlocked = true
        // Each field is read once into a local, and each branch casts these locals to the types it
        // needs.
        val bitmap = this.bitmap
        val item = this.item
        val view = this.view
        val holder = this.holder
        when (kind) {
            1 -> {
                // The TaskRunnable that loaded the bitmap carries the grid adapter as its owner.
                val request = holder as TaskRunnable
                val itemView = view as View
                val skin = item as ShopItem
                val image = bitmap as Bitmap
                val adapter = request.owner as AvatarGridAdapter
                // Maps each cell View to the ShopItem last bound to it. The identity check below
                // drops results for cells that now show another skin.
                val skinViews = adapter.shopItemViews
                // The adapter's activity supplies the color resources and the player's pinned
                // items.
                val activity = adapter.activity
                // the cell may have been rebound to another skin while the bitmap loaded
                if (skinViews.get(itemView) === skin) {
                    val avatarImage = itemView.findViewById<ImageView>(R.id.ivAvatar)
                    val requirementText = itemView.findViewById<TextView>(R.id.tvRequirementNumber)
                    val coinCostText = itemView.findViewById<TextView>(R.id.tvCoinCost)
                    val coinCostLayout: View = itemView.findViewById<LinearLayout>(R.id.llCoinCost)!!
                    val freeTodayText: View = itemView.findViewById<TextView>(R.id.tvFreeToday)!!
                    val lockedOverlay = itemView.findViewById<ImageView>(R.id.ivAchievementLockedOverlay)
                    val newBadge = itemView.findViewById<ImageView>(R.id.ivNew)
                    val favoriteOverlay = itemView.findViewById<ImageView>(R.id.ivFavoriteAvatarOverlay)
                    // findViewById is @Nullable in the android jar the build compiles against; every cell
                    // inflated from item_selectable_avatar has all of these views.
                    avatarImage!!; requirementText!!; coinCostText!!; lockedOverlay!!; newBadge!!; favoriteOverlay!!
                    // The bitmap is set before any unlock test. A locked skin still shows its
                    // image, only darkened by the filter below.
                    avatarImage.setImageBitmap(image)
                    // Unlock state comes from the adapter's id sets, the player's level, the
                    // accumulated statistics, the free keys and the game mode. It drives the
                    // dimming filter and the two alpha levels of every marker in this cell.
                    val skinUnlocked = ShopItem.isUnlocked(skin, adapter.favoriteIds, adapter.unlockedIds,
                        adapter.level, adapter.totalKills, adapter.totalDeaths, adapter.totalAssists,
                        adapter.totalDamageDealt, adapter.totalDamageTaken, adapter.totalHealing,
                        adapter.totalShields, adapter.totalGold, adapter.totalXp,
                        adapter.totalMoves, adapter.totalAttacks, adapter.totalBlocks,
                        GameLoop.ALL_KEYS, adapter.mode)
                    // Each required value uses -1 for none. Only the first one set is shown, in
                    // the order of the if chain below: level, pumpkins, leaves, presents,
                    // snowflakes, beads, eggs, raindrops, nebulas, candies, suns, moons, then
                    // notes.
                    val lightYellowRequirement = skin.requiredNotes
                    val lightGreenRequirement = skin.requiredMoons
                    val yellowRequirement = skin.requiredSuns
                    val lightPinkRequirement = skin.requiredCandies
                    val seaGreenRequirement = skin.requiredNebulas
                    val cyanRequirement = skin.requiredRaindrops
                    val hotPinkRequirement = skin.requiredEggs
                    val purpleRequirement = skin.requiredBeads
                    val lightCyanRequirement = skin.requiredSnowflakes
                    val blueRequirement = skin.requiredPresents
                    val brownRequirement = skin.requiredLeaves
                    val orangeRequirement = skin.requiredPumpkins
                    val skyBlueRequirement = skin.requiredLevel
                    val skinType = skin.cosmetic
                    // A skin is a calendar item only while decemberDay is zero or more and the
                    // skin is in bonusItems. A calendar item shows a day number in place of a
                    // requirement and never shows a coin price.
                    val inCalendar = SeasonalPromo.decemberDay >= 0 && SeasonalPromo.bonusItems.contains(skin)
                    // Each pack flag calls tierOf again. A pack flag puts pack art on the overlay.
                    // The Halloween flag also hides the requirement number when the skin is not a
                    // calendar item.
                    val halloween = SeasonalPromo.tierOf(skin) == halloweenPack
                    val christmas = SeasonalPromo.tierOf(skin) == christmasPack
                    val valentines = SeasonalPromo.tierOf(skin) == valentinesPack
                    val ramadan = SeasonalPromo.tierOf(skin) == Rarity.MAX
                    // Pinned items come from the activity's player settings, not from the adapter.
                    val favorite = activity.playerSettings.pinnedItems.contains(skin)
                    if (skinUnlocked) {
                        avatarImage.clearColorFilter()
                    } else {
                        // Black at alpha 170 of 255, about two thirds opacity, darkens a locked
                        // skin. The clearColorFilter branch matters because a recycled cell may
                        // still carry the filter from a locked item.
                        avatarImage.setColorFilter(Color.argb(170, 0, 0, 0))
                    }
                    // The achievement overlay appears for any skin tied to an achievement, locked
                    // or not. Unlocked skins get it at 0.6666667 alpha, the same two-thirds fade
                    // used for every marker in these cells.
                    if (skin.requiredAchievement != null) {
                        lockedOverlay.visibility = View.VISIBLE
                        if (skinUnlocked) {
                            lockedOverlay.alpha = 0.6666667f
                        } else {
                            lockedOverlay.alpha = 1.0f
                        }
                    } else {
                        lockedOverlay.visibility = View.GONE
                    }
                    // The new badge follows whether the skin's promotion is active for the
                    // adapter's calendar. It is set both ways because cells are reused.
                    if (SeasonalPromo.isPromoActive(skin, adapter.calendar)) {
                        newBadge.visibility = View.VISIBLE
                    } else {
                        newBadge.visibility = View.GONE
                    }
                    // The overlay image follows a fixed order: Halloween, Christmas, Valentine's
                    // and Ramadan pack art, then a heart for a pinned skin. A pinned pack skin
                    // therefore shows its pack art, not the heart.
                    if (halloween) {
                        favoriteOverlay.setImageResource(R.drawable.pack_halloween)
                    } else if (christmas) {
                        favoriteOverlay.setImageResource(R.drawable.pack_xmas)
                    } else if (valentines) {
                        favoriteOverlay.setImageResource(R.drawable.pack_vday)
                    } else if (ramadan) {
                        favoriteOverlay.setImageResource(R.drawable.pack_ramadan)
                    } else if (favorite) {
                        favoriteOverlay.setImageResource(R.drawable.heart)
                    }
                    // The overlay is visible when any of the five flags is set. With none set, the
                    // image left from an earlier binding stays on the view but is hidden.
                    favoriteOverlay.visibility =
                        if (!favorite && !halloween && !christmas && !valentines && !ramadan) View.GONE else View.VISIBLE
                    // The calendar test comes before the Halloween test, so a calendar skin in the
                    // Halloween tier still shows its day number.
                    if (inCalendar) {
                        // The day index is how far the skin's cosmetic ordinal lies past
                        // BONUS_ITEM_1's. For example, an ordinal three past it gives index 3, the
                        // text "4" and LightGreen, while index 0 gives "1" in Red. The shown
                        // number is capped at 25, so index 30 also reads "25".
                        val dayIndex = skinType.ordinal - ShopItem.BONUS_ITEM_1.cosmetic.ordinal
                        requirementText.visibility = View.VISIBLE
                        requirementText.text = "" + (Math.min(dayIndex, 24) + 1)
                        requirementText.setTextColor(
                            if (dayIndex % 2 == 0) ContextCompat.getColor(activity, R.color.Red) else ContextCompat.getColor(activity, R.color.LightGreen)
                        )
                        if (skinUnlocked) {
                            requirementText.alpha = 0.6666667f
                        } else {
                            requirementText.alpha = 1.0f
                        }
                    } else if (!halloween) {
                        // The level is tested first. A skin that needs both a level and collected
                        // items shows only the level, as plain text in a fixed light blue instead
                        // of a color resource.
                        if (skyBlueRequirement != -1) {
                            requirementText.visibility = View.VISIBLE
                            requirementText.setTextColor(Color.rgb(85, 170, 255))
                            requirementText.text = "" + skyBlueRequirement
                            if (skinUnlocked) {
                                requirementText.alpha = 0.6666667f
                            } else {
                                requirementText.alpha = 1.0f
                            }
                        } else if (orangeRequirement != -1) {
                            requirementText.visibility = View.VISIBLE
                            requirementText.setTextColor(ContextCompat.getColor(activity, R.color.Orange))
                            // Item counts are handed to UiUtils.appendNumberToView together with
                            // the view to fill. Each branch's color resource tells the player
                            // which item is being counted.
                            UiUtils.appendNumberToView(StringBuilder(""), orangeRequirement, requirementText)
                            if (skinUnlocked) {
                                requirementText.alpha = 0.6666667f
                            } else {
                                requirementText.alpha = 1.0f
                            }
                        } else if (brownRequirement != -1) {
                            requirementText.visibility = View.VISIBLE
                            requirementText.setTextColor(ContextCompat.getColor(activity, R.color.Brown))
                            UiUtils.appendNumberToView(StringBuilder(""), brownRequirement, requirementText)
                            if (skinUnlocked) {
                                requirementText.alpha = 0.6666667f
                            } else {
                                requirementText.alpha = 1.0f
                            }
                        } else if (blueRequirement != -1) {
                            requirementText.visibility = View.VISIBLE
                            requirementText.setTextColor(ContextCompat.getColor(activity, R.color.Blue))
                            UiUtils.appendNumberToView(StringBuilder(""), blueRequirement, requirementText)
                            if (skinUnlocked) {
                                requirementText.alpha = 0.6666667f
                            } else {
                                requirementText.alpha = 1.0f
                            }
                        } else if (lightCyanRequirement != -1) {
                            requirementText.visibility = View.VISIBLE
                            requirementText.setTextColor(ContextCompat.getColor(activity, R.color.LightCyan))
                            UiUtils.appendNumberToView(StringBuilder(""), lightCyanRequirement, requirementText)
                            if (skinUnlocked) {
                                requirementText.alpha = 0.6666667f
                            } else {
                                requirementText.alpha = 1.0f
                            }
                        } else if (purpleRequirement != -1) {
                            requirementText.visibility = View.VISIBLE
                            requirementText.setTextColor(ContextCompat.getColor(activity, R.color.Purple))
                            UiUtils.appendNumberToView(StringBuilder(""), purpleRequirement, requirementText)
                            if (skinUnlocked) {
                                requirementText.alpha = 0.6666667f
                            } else {
                                requirementText.alpha = 1.0f
                            }
                        } else if (hotPinkRequirement != -1) {
                            // Eggs come after beads and before raindrops in the chain. An egg
                            // count shows only when no level, pumpkin, leaf, present, snowflake or
                            // bead requirement is set.
                            requirementText.visibility = View.VISIBLE
                            // Like sky-blue, this value is set as plain text rather than through
                            // UiUtils.appendNumberToView.
                            requirementText.text = "" + hotPinkRequirement
                            requirementText.setTextColor(ContextCompat.getColor(activity, R.color.HotPink))
                            if (skinUnlocked) {
                                requirementText.alpha = 0.6666667f
                            } else {
                                requirementText.alpha = 1.0f
                            }
                        } else if (cyanRequirement != -1) {
                            requirementText.visibility = View.VISIBLE
                            requirementText.setTextColor(ContextCompat.getColor(activity, R.color.Cyan))
                            UiUtils.appendNumberToView(StringBuilder(""), cyanRequirement, requirementText)
                            if (skinUnlocked) {
                                requirementText.alpha = 0.6666667f
                            } else {
                                requirementText.alpha = 1.0f
                            }
                        } else if (seaGreenRequirement != -1) {
                            requirementText.visibility = View.VISIBLE
                            requirementText.setTextColor(ContextCompat.getColor(activity, R.color.SeaGreen))
                            UiUtils.appendNumberToView(StringBuilder(""), seaGreenRequirement, requirementText)
                            if (skinUnlocked) {
                                requirementText.alpha = 0.6666667f
                            } else {
                                requirementText.alpha = 1.0f
                            }
                        } else if (lightPinkRequirement != -1) {
                            requirementText.visibility = View.VISIBLE
                            requirementText.setTextColor(ContextCompat.getColor(activity, R.color.LightPink))
                            UiUtils.appendNumberToView(StringBuilder(""), lightPinkRequirement, requirementText)
                            if (skinUnlocked) {
                                requirementText.alpha = 0.6666667f
                            } else {
                                requirementText.alpha = 1.0f
                            }
                        } else if (yellowRequirement != -1) {
                            requirementText.visibility = View.VISIBLE
                            requirementText.setTextColor(ContextCompat.getColor(activity, R.color.Yellow))
                            UiUtils.appendNumberToView(StringBuilder(""), yellowRequirement, requirementText)
                            if (skinUnlocked) {
                                requirementText.alpha = 0.6666667f
                            } else {
                                requirementText.alpha = 1.0f
                            }
                        } else if (lightGreenRequirement != -1) {
                            requirementText.visibility = View.VISIBLE
                            requirementText.setTextColor(ContextCompat.getColor(activity, R.color.LightGreen))
                            UiUtils.appendNumberToView(StringBuilder(""), lightGreenRequirement, requirementText)
                            if (skinUnlocked) {
                                requirementText.alpha = 0.6666667f
                            } else {
                                requirementText.alpha = 1.0f
                            }
                        } else if (lightYellowRequirement != -1) {
                            requirementText.visibility = View.VISIBLE
                            requirementText.setTextColor(ContextCompat.getColor(activity, R.color.LightYellow))
                            UiUtils.appendNumberToView(StringBuilder(""), lightYellowRequirement, requirementText)
                            if (skinUnlocked) {
                                requirementText.alpha = 0.6666667f
                            } else {
                                requirementText.alpha = 1.0f
                            }
                        } else {
                            // A skin with no requirement of any kind hides the number.
                            requirementText.visibility = View.GONE
                        }
                    } else {
                        requirementText.visibility = View.GONE
                    }
                    // ALL_KEYS holds cosmetic ordinals that are free. Such skins show the free
                    // label and hide the price row, even when they are calendar items.
                    if (GameLoop.ALL_KEYS.contains(skinType.ordinal)) {
                        freeTodayText.visibility = View.VISIBLE
                        coinCostLayout.visibility = View.GONE
                    } else if (skin.price != -1 && !inCalendar) {
                        coinCostLayout.visibility = View.VISIBLE
                        coinCostText.setTextColor(ContextCompat.getColor(activity, R.color.DeepPink))
                        coinCostText.text = if (skin.price >= 0)
                            NumberFormat.getNumberInstance(Locale.getDefault()).format(skin.price.toLong())
                        else "---"
                        if (skinUnlocked) {
                            coinCostLayout.alpha = 0.6666667f
                        } else {
                            coinCostLayout.alpha = 1.0f
                        }
                    } else {
                        // This covers items not for sale and calendar items. The free label is not
                        // changed in this branch.
                        coinCostLayout.visibility = View.GONE
                    }
                }
                // Each branch returns explicitly, so at most one kind runs per call.
                return
            }
            2 -> {
                val request = holder as TaskRunnable
                val itemView = view as View
                val hat = item as Cell
                val image = bitmap as Bitmap
                val adapter = request.owner as AvatarGridAdapter
                // Hats use the same stale-cell test, against cellViews.
                if (adapter.cellViews.get(itemView) === hat) {
                    val avatarImage = itemView.findViewById<ImageView>(R.id.ivAvatar)
                    val newBadge = itemView.findViewById<ImageView>(R.id.ivNew)
                    val requirementText: View = itemView.findViewById<TextView>(R.id.tvRequirementNumber)!!
                    val coinCostText = itemView.findViewById<TextView>(R.id.tvCoinCost)
                    val coinCostLayout: View = itemView.findViewById<LinearLayout>(R.id.llCoinCost)!!
                    val lockedOverlay = itemView.findViewById<ImageView>(R.id.ivAchievementLockedOverlay)
                    val favoriteOverlay = itemView.findViewById<ImageView>(R.id.ivFavoriteAvatarOverlay)
                    // findViewById is @Nullable in the android jar the build compiles against; every cell
                    // inflated from item_selectable_avatar has all of these views.
                    avatarImage!!; newBadge!!; coinCostText!!; lockedOverlay!!; favoriteOverlay!!
                    avatarImage.setImageBitmap(image)
                    if (SeasonalPromo.isPromoActive(hat, adapter.calendar)) {
                        newBadge.visibility = View.VISIBLE
                    } else {
                        newBadge.visibility = View.GONE
                    }
                    // Hats, rewards, pets, particles and eject skins follow the same pack order as
                    // skins. They have no heart fallback, so the overlay is hidden for any item
                    // that is not in a pack.
                    if (SeasonalPromo.tierOf(hat) == halloweenPack) {
                        favoriteOverlay.setImageResource(R.drawable.pack_halloween)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else if (SeasonalPromo.tierOf(hat) == christmasPack) {
                        favoriteOverlay.setImageResource(R.drawable.pack_xmas)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else if (SeasonalPromo.tierOf(hat) == valentinesPack) {
                        favoriteOverlay.setImageResource(R.drawable.pack_vday)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else if (SeasonalPromo.tierOf(hat) == Rarity.MAX) {
                        favoriteOverlay.setImageResource(R.drawable.pack_ramadan)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else {
                        favoriteOverlay.visibility = View.GONE
                    }
                    // Hat ownership is looked up in the adapter's newIds set.
                    val ownedHats = adapter.newIds
                    // In FFA_CLASSIC every hat is dimmed. Otherwise Cell.UNKNOWN keeps the
                    // starting value of true, and any other hat counts as unlocked only when it is
                    // in the set.
                    if (adapter.mode == GameMode.FFA_CLASSIC) {
                        unlocked = false
                    } else if (hat !== Cell.UNKNOWN) {
                        unlocked = ownedHats.contains(hat)
                    }
                    if (unlocked) {
                        avatarImage.clearColorFilter()
                    } else {
                        avatarImage.setColorFilter(Color.argb(170, 0, 0, 0))
                    }
                    // Hats never show the achievement overlay or a requirement number. Both are
                    // hidden so that a recycled skin cell does not leave its markers showing.
                    lockedOverlay.visibility = View.GONE
                    requirementText.visibility = View.GONE
                    // status acts as the hat's price, with the same rules as a skin price: -1
                    // hides the row, other negative values show "---", and values of zero or more
                    // are grouped by locale.
                    if (hat.status != -1) {
                        coinCostLayout.visibility = View.VISIBLE
                        coinCostText.setTextColor(ContextCompat.getColor(adapter.activity, R.color.DeepPink))
                        coinCostText.text = if (hat.status >= 0)
                            NumberFormat.getNumberInstance(Locale.getDefault()).format(hat.status.toLong())
                        else "---"
                        if (unlocked) {
                            coinCostLayout.alpha = 0.6666667f
                        } else {
                            coinCostLayout.alpha = 1.0f
                        }
                    } else {
                        coinCostLayout.visibility = View.GONE
                    }
                }
                return
            }
            3 -> {
                val request = holder as TaskRunnable
                val itemView = view as View
                // The reward's limit is its requirement, and 0 means there is none.
                val reward = item as Wave
                val requirement = reward.limit
                val image = bitmap as Bitmap
                val adapter = request.owner as AvatarGridAdapter
                // Rewards use the same stale-cell test, against waveViews.
                if (adapter.waveViews.get(itemView) === reward) {
                    val avatarImage = itemView.findViewById<ImageView>(R.id.ivAvatar)
                    val newBadge = itemView.findViewById<ImageView>(R.id.ivNew)
                    val requirementText = itemView.findViewById<TextView>(R.id.tvRequirementNumber)
                    val coinCostLayout: View = itemView.findViewById<LinearLayout>(R.id.llCoinCost)!!
                    val lockedOverlay = itemView.findViewById<ImageView>(R.id.ivAchievementLockedOverlay)
                    val favoriteOverlay = itemView.findViewById<ImageView>(R.id.ivFavoriteAvatarOverlay)
                    // findViewById is @Nullable in the android jar the build compiles against; every cell
                    // inflated from item_selectable_avatar has all of these views.
                    avatarImage!!; newBadge!!; requirementText!!; lockedOverlay!!; favoriteOverlay!!
                    avatarImage.setImageBitmap(image)
                    if (SeasonalPromo.isPromoActive(reward, adapter.calendar)) {
                        newBadge.visibility = View.VISIBLE
                    } else {
                        newBadge.visibility = View.GONE
                    }
                    if (SeasonalPromo.tierOf(reward) == halloweenPack) {
                        favoriteOverlay.setImageResource(R.drawable.pack_halloween)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else if (SeasonalPromo.tierOf(reward) == christmasPack) {
                        favoriteOverlay.setImageResource(R.drawable.pack_xmas)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else if (SeasonalPromo.tierOf(reward) == valentinesPack) {
                        favoriteOverlay.setImageResource(R.drawable.pack_vday)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else if (SeasonalPromo.tierOf(reward) == Rarity.MAX) {
                        favoriteOverlay.setImageResource(R.drawable.pack_ramadan)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else {
                        favoriteOverlay.visibility = View.GONE
                    }
                    // canSpawn decides whether the reward counts as unlocked from the unlocked and
                    // free id sets and the mode.
                    val rewardUnlocked = Wave.canSpawn(reward, adapter.unlockedIds,
                        adapter.freeIds, adapter.mode)
                    if (rewardUnlocked) {
                        avatarImage.clearColorFilter()
                    } else {
                        avatarImage.setColorFilter(Color.argb(170, 0, 0, 0))
                    }
                    // Rewards never show a coin price, whatever else is set.
                    coinCostLayout.visibility = View.GONE
                    // A nonzero limit shows both the lock overlay and the limit in yellow,
                    // formatted by locale; for example, 1000 reads "1,000" in an English locale.
                    // Both fade to two thirds once the reward is unlocked.
                    if (requirement != 0) {
                        lockedOverlay.visibility = View.VISIBLE
                        requirementText.visibility = View.VISIBLE
                        requirementText.setTextColor(ContextCompat.getColor(adapter.activity, R.color.Yellow))
                        requirementText.text =
                            NumberFormat.getNumberInstance(Locale.getDefault()).format(requirement.toLong())
                        if (rewardUnlocked) {
                            lockedOverlay.alpha = 0.6666667f
                            requirementText.alpha = 0.6666667f
                        } else {
                            lockedOverlay.alpha = 1.0f
                            requirementText.alpha = 1.0f
                        }
                    } else {
                        lockedOverlay.visibility = View.GONE
                        requirementText.visibility = View.GONE
                    }
                }
                return
            }
            4 -> {
                // Kinds 4 to 6 arrive with the DispatchTask that loaded the bitmap; its payload is
                // the grid adapter.
                val request = holder as DispatchTask
                val itemView = view as View
                // The cell is bound to a TileType here, and the bitmap is kept only if
                // tileTypeViews still maps the cell to the same object.
                val pet = item as TileType
                val image = bitmap as Bitmap
                val adapter = request.payload as AvatarGridAdapter
                if (adapter.tileTypeViews.get(itemView) === pet) {
                    val avatarImage = itemView.findViewById<ImageView>(R.id.ivAvatar)
                    val newBadge = itemView.findViewById<ImageView>(R.id.ivNew)
                    val requirementText: View = itemView.findViewById<TextView>(R.id.tvRequirementNumber)!!
                    val coinCostText = itemView.findViewById<TextView>(R.id.tvCoinCost)
                    val coinCostLayout: View = itemView.findViewById<LinearLayout>(R.id.llCoinCost)!!
                    val lockedOverlay = itemView.findViewById<ImageView>(R.id.ivAchievementLockedOverlay)
                    val favoriteOverlay = itemView.findViewById<ImageView>(R.id.ivFavoriteAvatarOverlay)
                    // findViewById is @Nullable in the android jar the build compiles against; every cell
                    // inflated from item_selectable_avatar has all of these views.
                    avatarImage!!; newBadge!!; coinCostText!!; lockedOverlay!!; favoriteOverlay!!
                    avatarImage.setImageBitmap(image)
                    if (SeasonalPromo.isPromoActive(pet, adapter.calendar)) {
                        newBadge.visibility = View.VISIBLE
                    } else {
                        newBadge.visibility = View.GONE
                    }
                    if (SeasonalPromo.tierOf(pet) == halloweenPack) {
                        favoriteOverlay.setImageResource(R.drawable.pack_halloween)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else if (SeasonalPromo.tierOf(pet) == christmasPack) {
                        favoriteOverlay.setImageResource(R.drawable.pack_xmas)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else if (SeasonalPromo.tierOf(pet) == valentinesPack) {
                        favoriteOverlay.setImageResource(R.drawable.pack_vday)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else if (SeasonalPromo.tierOf(pet) == Rarity.MAX) {
                        favoriteOverlay.setImageResource(R.drawable.pack_ramadan)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else {
                        favoriteOverlay.visibility = View.GONE
                    }
                    // canPass decides from the locked id set and the mode, so no default pet is
                    // treated as unlocked in this code.
                    val petUnlocked = TileType.canPass(pet, adapter.lockedIds, adapter.mode)
                    if (petUnlocked) {
                        avatarImage.clearColorFilter()
                    } else {
                        avatarImage.setColorFilter(Color.argb(170, 0, 0, 0))
                    }
                    // Pets never show the achievement overlay or a requirement number.
                    lockedOverlay.visibility = View.GONE
                    requirementText.visibility = View.GONE
                    // flags acts as the pet's price: -1 hides the row, other negative values show
                    // "---", and values of zero or more are grouped by locale.
                    if (pet.flags != -1) {
                        coinCostLayout.visibility = View.VISIBLE
                        coinCostText.setTextColor(ContextCompat.getColor(adapter.activity, R.color.DeepPink))
                        coinCostText.text = if (pet.flags >= 0)
                            NumberFormat.getNumberInstance(Locale.getDefault()).format(pet.flags.toLong())
                        else "---"
                        if (petUnlocked) {
                            coinCostLayout.alpha = 0.6666667f
                        } else {
                            coinCostLayout.alpha = 1.0f
                        }
                    } else {
                        coinCostLayout.visibility = View.GONE
                    }
                }
                return
            }
            5 -> {
                val request = holder as DispatchTask
                val itemView = view as View
                val particle = item as TileState
                val image = bitmap as Bitmap
                val adapter = request.payload as AvatarGridAdapter
                val particleViews = adapter.tileStateViews
                // Particles use the same stale-cell test, against tileStateViews.
                if (particleViews.get(itemView) === particle) {
                    val avatarImage = itemView.findViewById<ImageView>(R.id.ivAvatar)
                    val newBadge = itemView.findViewById<ImageView>(R.id.ivNew)
                    val requirementText: View = itemView.findViewById<TextView>(R.id.tvRequirementNumber)!!
                    val coinCostText = itemView.findViewById<TextView>(R.id.tvCoinCost)
                    val coinCostLayout: View = itemView.findViewById<LinearLayout>(R.id.llCoinCost)!!
                    val lockedOverlay = itemView.findViewById<ImageView>(R.id.ivAchievementLockedOverlay)
                    val favoriteOverlay = itemView.findViewById<ImageView>(R.id.ivFavoriteAvatarOverlay)
                    // findViewById is @Nullable in the android jar the build compiles against; every cell
                    // inflated from item_selectable_avatar has all of these views.
                    avatarImage!!; newBadge!!; coinCostText!!; lockedOverlay!!; favoriteOverlay!!
                    if (particleViews.get(itemView) === particle) {
                        avatarImage.setImageBitmap(image)
                        if (SeasonalPromo.isPromoActive(particle, adapter.calendar)) {
                            newBadge.visibility = View.VISIBLE
                        } else {
                            newBadge.visibility = View.GONE
                        }
                        if (SeasonalPromo.tierOf(particle) == halloweenPack) {
                            favoriteOverlay.setImageResource(R.drawable.pack_halloween)
                            favoriteOverlay.visibility = View.VISIBLE
                        } else if (SeasonalPromo.tierOf(particle) == christmasPack) {
                            favoriteOverlay.setImageResource(R.drawable.pack_xmas)
                            favoriteOverlay.visibility = View.VISIBLE
                        } else if (SeasonalPromo.tierOf(particle) == valentinesPack) {
                            favoriteOverlay.setImageResource(R.drawable.pack_vday)
                            favoriteOverlay.visibility = View.VISIBLE
                        } else if (SeasonalPromo.tierOf(particle) == Rarity.MAX) {
                            favoriteOverlay.setImageResource(R.drawable.pack_ramadan)
                            favoriteOverlay.visibility = View.VISIBLE
                        } else {
                            favoriteOverlay.visibility = View.GONE
                        }
                        // Particle ownership is looked up in the adapter's achievementIds set. In
                        // FFA_CLASSIC every particle is dimmed.
                        val ownedParticles = adapter.achievementIds
                        if (adapter.mode == GameMode.FFA_CLASSIC) {
                            unlocked = false
                        } else if (particle !== TileState.NONE) {
                            unlocked = ownedParticles.contains(particle)
                        }
                        if (unlocked) {
                            avatarImage.clearColorFilter()
                        } else {
                            avatarImage.setColorFilter(Color.argb(170, 0, 0, 0))
                        }
                        // Particles never show the achievement overlay or a requirement number.
                        lockedOverlay.visibility = View.GONE
                        requirementText.visibility = View.GONE
                        // flag acts as the particle's price under the same -1, negative and locale
                        // rules as the other kinds.
                        if (particle.flag != -1) {
                            coinCostLayout.visibility = View.VISIBLE
                            coinCostText.setTextColor(ContextCompat.getColor(adapter.activity, R.color.DeepPink))
                            coinCostText.text = if (particle.flag >= 0)
                                NumberFormat.getNumberInstance(Locale.getDefault()).format(particle.flag.toLong())
                            else "---"
                            if (unlocked) {
                                coinCostLayout.alpha = 0.6666667f
                            } else {
                                coinCostLayout.alpha = 1.0f
                            }
                        } else {
                            coinCostLayout.visibility = View.GONE
                        }
                    }
                }
                return
            }
            6 -> {
                val request = holder as DispatchTask
                // Unlike kinds 1 to 5, view holds the bound ItemKind2 and item holds the cell
                // View. A caller that passes them in the usual order fails the first cast.
                val ejectSkin = view as ItemKind2
                val itemView = item as View
                val image = bitmap as Bitmap
                val adapter = request.payload as AvatarGridAdapter
                val ejectSkinViews = adapter.itemKindViews
                // This test compares with equals, not by reference, so an ItemKind2 that is equal
                // to the bound one but is a different object still counts as a match.
                val matches = ejectSkin == ejectSkinViews.get(itemView)
                // The promotion, pack tier and unlock checks below all take the skin's code
                // instead of the object.
                val skinId = ejectSkin.code
                if (matches) {
                    val avatarImage = itemView.findViewById<ImageView>(R.id.ivAvatar)
                    val newBadge = itemView.findViewById<ImageView>(R.id.ivNew)
                    val requirementText = itemView.findViewById<TextView>(R.id.tvRequirementNumber)
                    val coinCostText = itemView.findViewById<TextView>(R.id.tvCoinCost)
                    val coinCostLayout: View = itemView.findViewById<LinearLayout>(R.id.llCoinCost)!!
                    val lockedOverlay = itemView.findViewById<ImageView>(R.id.ivAchievementLockedOverlay)
                    val favoriteOverlay = itemView.findViewById<ImageView>(R.id.ivFavoriteAvatarOverlay)
                    // findViewById is @Nullable in the android jar the build compiles against; every cell
                    // inflated from item_selectable_avatar has all of these views.
                    avatarImage!!; newBadge!!; requirementText!!; coinCostText!!; lockedOverlay!!; favoriteOverlay!!
                    val current = ejectSkinViews.get(itemView) as ItemKind2?
                    avatarImage.setImageBitmap(image)
                    if (SeasonalPromo.isPromoActive(skinId, adapter.calendar)) {
                        newBadge.visibility = View.VISIBLE
                    } else {
                        newBadge.visibility = View.GONE
                    }
                    if (SeasonalPromo.tierOf(skinId) == halloweenPack) {
                        favoriteOverlay.setImageResource(R.drawable.pack_halloween)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else if (SeasonalPromo.tierOf(skinId) == christmasPack) {
                        favoriteOverlay.setImageResource(R.drawable.pack_xmas)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else if (SeasonalPromo.tierOf(skinId) == valentinesPack) {
                        favoriteOverlay.setImageResource(R.drawable.pack_vday)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else if (SeasonalPromo.tierOf(skinId) == Rarity.MAX) {
                        favoriteOverlay.setImageResource(R.drawable.pack_ramadan)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else {
                        favoriteOverlay.visibility = View.GONE
                    }
                    // isAllowed decides from the code, the adapter's resolveMap and the mode.
                    val ejectSkinUnlocked = ItemKind2.isAllowed(skinId, adapter.resolveMap, adapter.mode)
                    if (ejectSkinUnlocked) {
                        avatarImage.clearColorFilter()
                    } else {
                        avatarImage.setColorFilter(Color.argb(170, 0, 0, 0))
                    }
                    lockedOverlay.visibility = View.GONE
                    // Eject skins always show a number in the light blue a skin uses for its
                    // level. The number is the value of toWireShort widened to Int, so a negative
                    // short keeps its minus sign; for example, -2 prints as "-2".
                    requirementText.visibility = View.VISIBLE
                    requirementText.setTextColor(Color.rgb(85, 170, 255))
                    requirementText.text = "" + ejectSkin.toWireShort().toInt()
                    if (ejectSkinUnlocked) {
                        requirementText.alpha = 0.6666667f
                    } else {
                        requirementText.alpha = 1.0f
                    }
                    // level acts as the price: -1 hides the row, other negative values show "---",
                    // and values of zero or more are grouped by locale.
                    if (ejectSkin.level != -1) {
                        coinCostLayout.visibility = View.VISIBLE
                        coinCostText.setTextColor(ContextCompat.getColor(adapter.activity, R.color.DeepPink))
                        coinCostText.text = if (ejectSkin.level >= 0)
                            NumberFormat.getNumberInstance(Locale.getDefault()).format(ejectSkin.level.toLong())
                        else "---"
                        if (ejectSkinUnlocked) {
                            coinCostLayout.alpha = 0.6666667f
                        } else {
                            coinCostLayout.alpha = 1.0f
                        }
                    } else {
                        coinCostLayout.visibility = View.GONE
                    }
                }
                return
            }
            7 -> {
                // Kind 7 has no view work. It converts the result of a purchase query and hands it
                // to the callback.
                val manager = holder as BillingManager
                val result = view as com.android.billingclient.api.BillingResult
                val callback = item as PurchaseCallback
                val purchases = bitmap as List<*>
                // 0 is BillingResponseCode.OK in the Play Billing library. Any other code hands
                // null to the callback, which keeps a failed query apart from a successful one
                // that returns an empty list.
                if (result.responseCode != 0) {
                    callback.onPurchasesLoaded(null)
                } else {
                    // The list is sized to the purchase count up front. Each Purchase becomes one
                    // PurchaseRecord, in the same order, tagged with the clan id read again from
                    // the activity's network executors for every purchase.
                    val records = ArrayList<PurchaseRecord>(purchases.size)
                    for (purchase in purchases as List<Purchase>) {
                        records.add(PurchaseRecord(purchase, manager.activity.networkExecutors.getClanId()))
                    }
                    callback.onPurchasesLoaded(records)
                }
                return
            }
        }
    }
}
