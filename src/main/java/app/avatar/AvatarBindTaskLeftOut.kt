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

// Left out of the build (see excluded-sources.txt): the kinds of AvatarBindTask2 that do not compile yet.
// Kinds 1-3 bind a loaded skin, eject-skin or halo bitmap into an avatar-grid cell (their item names are
// not yet the tree's; kinds 4-6 are in AvatarBindTask.kt); kinds 0, 8 and the last are Facebook SDK
// internals merged into the same class.
class AvatarBindTask2LeftOut : Runnable {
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
            1 -> {
                val request = holder as BitmapRequest
                val itemView = view as View
                val skin = item as Skin
                val image = bitmap as Bitmap
                // Throws ClassCastException if the request's owner is not an AvatarGridAdapter.
                val adapter = request.owner as AvatarGridAdapter
                val skinViews = adapter.skinViews
                val activity = adapter.activity
                // the cell may have been rebound to another skin while the bitmap loaded
                if (skinViews.get(itemView) === skin) {
                    val avatarImage = itemView.findViewById<ImageView>(R.id.ivAvatar)
                    val requirementText = itemView.findViewById<TextView>(R.id.tvRequirementNumber)
                    val coinCostText = itemView.findViewById<TextView>(R.id.tvCoinCost)
                    val coinCostLayout: View = itemView.findViewById<LinearLayout>(R.id.llCoinCost)
                    val freeTodayText: View = itemView.findViewById<TextView>(R.id.tvFreeToday)
                    val lockedOverlay = itemView.findViewById<ImageView>(R.id.ivAchievementLockedOverlay)
                    val newBadge = itemView.findViewById<ImageView>(R.id.ivNew)
                    val favoriteOverlay = itemView.findViewById<ImageView>(R.id.ivFavoriteAvatarOverlay)
                    avatarImage.setImageBitmap(image)
                    // Unlock state depends on owned skins, achievements, each colour's progress
                    // counter, today's free skin types and the access level.
                    val skinUnlocked = Skin.isUnlocked(skin, adapter.ownedSkins, adapter.unlockedAchievements,
                        adapter.skyBlueProgress, adapter.orangeProgress, adapter.brownProgress, adapter.blueProgress,
                        adapter.lightCyanProgress, adapter.purpleProgress, adapter.hotPinkProgress,
                        adapter.cyanProgress, adapter.seaGreenProgress, adapter.lightPinkProgress,
                        adapter.yellowProgress, adapter.lightGreenProgress, adapter.lightYellowProgress,
                        DailyOffers.freeSkinTypes, adapter.accessLevel)
                    val lightYellowRequirement = skin.lightYellowRequirement
                    val lightGreenRequirement = skin.lightGreenRequirement
                    val yellowRequirement = skin.yellowRequirement
                    val lightPinkRequirement = skin.lightPinkRequirement
                    val seaGreenRequirement = skin.seaGreenRequirement
                    val cyanRequirement = skin.cyanRequirement
                    val hotPinkRequirement = skin.hotPinkRequirement
                    val purpleRequirement = skin.purpleRequirement
                    val lightCyanRequirement = skin.lightCyanRequirement
                    val blueRequirement = skin.blueRequirement
                    val brownRequirement = skin.brownRequirement
                    val orangeRequirement = skin.orangeRequirement
                    val skyBlueRequirement = skin.skyBlueRequirement
                    val skinType = skin.type
                    // Calendar treatment applies only while calendarDay is 0 or more and the skin
                    // is one of the calendar skins.
                    val inCalendar = ItemPacks.calendarDay >= 0 && ItemPacks.calendarSkins.contains(skin)
                    val halloween = ItemPacks.packOf(skin) == halloweenPack
                    val christmas = ItemPacks.packOf(skin) == christmasPack
                    val valentines = ItemPacks.packOf(skin) == valentinesPack
                    val ramadan = ItemPacks.packOf(skin) == SeasonalPack.RAMADAN
                    val favorite = activity.playerSettings.favoriteSkins.contains(skin)
                    if (skinUnlocked) {
                        avatarImage.clearColorFilter()
                    } else {
                        // Alpha 170 of 255 lays black at about two thirds opacity over locked
                        // items. Unlocked items have the filter cleared, because a recycled cell
                        // may still carry it.
                        avatarImage.setColorFilter(Color.argb(170, 0, 0, 0))
                    }
                    if (skin.achievement != null) {
                        lockedOverlay.visibility = View.VISIBLE
                        if (skinUnlocked) {
                            // 0.6666667f is 2/3. Badges on unlocked items are faded, and locked
                            // items show them at full opacity. The same rule holds for every badge
                            // below.
                            lockedOverlay.alpha = 0.6666667f
                        } else {
                            lockedOverlay.alpha = 1.0f
                        }
                    } else {
                        lockedOverlay.visibility = View.GONE
                    }
                    if (ItemPacks.isNew(skin, adapter.seenItems)) {
                        newBadge.visibility = View.VISIBLE
                    } else {
                        newBadge.visibility = View.GONE
                    }
                    // Priority is halloween, then christmas, valentines, ramadan, and last the
                    // favourite heart. A favourite skin in a pack shows the pack icon, not the
                    // heart.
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
                    // When nothing applies the overlay is hidden, so an image left over from an
                    // earlier binding is never seen.
                    favoriteOverlay.visibility =
                        if (!favorite && !halloween && !christmas && !valentines && !ramadan) View.GONE else View.VISIBLE
                    if (inCalendar) {
                        // Day number is the offset from CALENDAR_START, shown 1-based and capped
                        // at 25. For example, an offset of 5 shows "6", and any offset of 24 or
                        // more shows "25". Even offsets are red and odd offsets light green.
                        val dayIndex = skinType.ordinal - Skin.CALENDAR_START.type.ordinal
                        requirementText.visibility = View.VISIBLE
                        requirementText.text = "" + (Math.min(dayIndex, 24) + 1)
                        requirementText.setTextColor(
                            if (dayIndex % 2 == 0) y.d_2.c(activity, R.color.Red) else y.d_2.c(activity, R.color.LightGreen)
                        )
                        if (skinUnlocked) {
                            requirementText.alpha = 0.6666667f
                        } else {
                            requirementText.alpha = 1.0f
                        }
                    } else if (!halloween) {
                        // -1 means the skin has no requirement of that colour.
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
                            requirementText.setTextColor(y.d_2.c(activity, R.color.Orange))
                            TextHelper.showNumber(StringBuilder(""), orangeRequirement, requirementText)
                            if (skinUnlocked) {
                                requirementText.alpha = 0.6666667f
                            } else {
                                requirementText.alpha = 1.0f
                            }
                        } else if (brownRequirement != -1) {
                            requirementText.visibility = View.VISIBLE
                            requirementText.setTextColor(y.d_2.c(activity, R.color.Brown))
                            TextHelper.showNumber(StringBuilder(""), brownRequirement, requirementText)
                            if (skinUnlocked) {
                                requirementText.alpha = 0.6666667f
                            } else {
                                requirementText.alpha = 1.0f
                            }
                        } else if (blueRequirement != -1) {
                            requirementText.visibility = View.VISIBLE
                            requirementText.setTextColor(y.d_2.c(activity, R.color.Blue))
                            TextHelper.showNumber(StringBuilder(""), blueRequirement, requirementText)
                            if (skinUnlocked) {
                                requirementText.alpha = 0.6666667f
                            } else {
                                requirementText.alpha = 1.0f
                            }
                        } else if (lightCyanRequirement != -1) {
                            requirementText.visibility = View.VISIBLE
                            requirementText.setTextColor(y.d_2.c(activity, R.color.LightCyan))
                            TextHelper.showNumber(StringBuilder(""), lightCyanRequirement, requirementText)
                            if (skinUnlocked) {
                                requirementText.alpha = 0.6666667f
                            } else {
                                requirementText.alpha = 1.0f
                            }
                        } else if (purpleRequirement != -1) {
                            requirementText.visibility = View.VISIBLE
                            requirementText.setTextColor(y.d_2.c(activity, R.color.Purple))
                            TextHelper.showNumber(StringBuilder(""), purpleRequirement, requirementText)
                            if (skinUnlocked) {
                                requirementText.alpha = 0.6666667f
                            } else {
                                requirementText.alpha = 1.0f
                            }
                        } else if (hotPinkRequirement != -1) {
                            requirementText.visibility = View.VISIBLE
                            // Like sky-blue, this value is set as plain text rather than through
                            // TextHelper.showNumber.
                            requirementText.text = "" + hotPinkRequirement
                            requirementText.setTextColor(y.d_2.c(activity, R.color.HotPink))
                            if (skinUnlocked) {
                                requirementText.alpha = 0.6666667f
                            } else {
                                requirementText.alpha = 1.0f
                            }
                        } else if (cyanRequirement != -1) {
                            requirementText.visibility = View.VISIBLE
                            requirementText.setTextColor(y.d_2.c(activity, R.color.Cyan))
                            TextHelper.showNumber(StringBuilder(""), cyanRequirement, requirementText)
                            if (skinUnlocked) {
                                requirementText.alpha = 0.6666667f
                            } else {
                                requirementText.alpha = 1.0f
                            }
                        } else if (seaGreenRequirement != -1) {
                            requirementText.visibility = View.VISIBLE
                            requirementText.setTextColor(y.d_2.c(activity, R.color.SeaGreen))
                            TextHelper.showNumber(StringBuilder(""), seaGreenRequirement, requirementText)
                            if (skinUnlocked) {
                                requirementText.alpha = 0.6666667f
                            } else {
                                requirementText.alpha = 1.0f
                            }
                        } else if (lightPinkRequirement != -1) {
                            requirementText.visibility = View.VISIBLE
                            requirementText.setTextColor(y.d_2.c(activity, R.color.LightPink))
                            TextHelper.showNumber(StringBuilder(""), lightPinkRequirement, requirementText)
                            if (skinUnlocked) {
                                requirementText.alpha = 0.6666667f
                            } else {
                                requirementText.alpha = 1.0f
                            }
                        } else if (yellowRequirement != -1) {
                            requirementText.visibility = View.VISIBLE
                            requirementText.setTextColor(y.d_2.c(activity, R.color.Yellow))
                            TextHelper.showNumber(StringBuilder(""), yellowRequirement, requirementText)
                            if (skinUnlocked) {
                                requirementText.alpha = 0.6666667f
                            } else {
                                requirementText.alpha = 1.0f
                            }
                        } else if (lightGreenRequirement != -1) {
                            requirementText.visibility = View.VISIBLE
                            requirementText.setTextColor(y.d_2.c(activity, R.color.LightGreen))
                            TextHelper.showNumber(StringBuilder(""), lightGreenRequirement, requirementText)
                            if (skinUnlocked) {
                                requirementText.alpha = 0.6666667f
                            } else {
                                requirementText.alpha = 1.0f
                            }
                        } else if (lightYellowRequirement != -1) {
                            requirementText.visibility = View.VISIBLE
                            requirementText.setTextColor(y.d_2.c(activity, R.color.LightYellow))
                            TextHelper.showNumber(StringBuilder(""), lightYellowRequirement, requirementText)
                            if (skinUnlocked) {
                                requirementText.alpha = 0.6666667f
                            } else {
                                requirementText.alpha = 1.0f
                            }
                        } else {
                            // With no requirement of any colour, the number is hidden.
                            requirementText.visibility = View.GONE
                        }
                    }
                    // Free-today is keyed by the skin type's ordinal and takes precedence over any
                    // coin cost.
                    if (DailyOffers.freeSkinTypes.contains(skinType.ordinal)) {
                        freeTodayText.visibility = View.VISIBLE
                        coinCostLayout.visibility = View.GONE
                    } else if (skin.coinCost != -1 && !inCalendar) {
                        coinCostLayout.visibility = View.VISIBLE
                        coinCostText.setTextColor(y.d_2.c(activity, R.color.DeepPink))
                        // Negative costs other than -1 show "---". Other costs use locale
                        // grouping; for example, 12500 shows as "12,500" in an English locale.
                        coinCostText.text = if (skin.coinCost >= 0)
                            NumberFormat.getNumberInstance(Locale.getDefault()).format(skin.coinCost.toLong())
                        else "---"
                        if (skinUnlocked) {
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
            2 -> {
                val request = holder as BitmapRequest
                val itemView = view as View
                val hat = item as Hat
                val image = bitmap as Bitmap
                val adapter = request.owner as AvatarGridAdapter
                // Binds only if the cell still maps to this same hat instance. Otherwise a later
                // binding owns the cell and the bitmap is dropped.
                if (adapter.hatViews.get(itemView) === hat) {
                    val avatarImage = itemView.findViewById<ImageView>(R.id.ivAvatar)
                    val newBadge = itemView.findViewById<ImageView>(R.id.ivNew)
                    val requirementText: View = itemView.findViewById<TextView>(R.id.tvRequirementNumber)
                    val coinCostText = itemView.findViewById<TextView>(R.id.tvCoinCost)
                    val coinCostLayout: View = itemView.findViewById<LinearLayout>(R.id.llCoinCost)
                    val lockedOverlay = itemView.findViewById<ImageView>(R.id.ivAchievementLockedOverlay)
                    val favoriteOverlay = itemView.findViewById<ImageView>(R.id.ivFavoriteAvatarOverlay)
                    avatarImage.setImageBitmap(image)
                    if (ItemPacks.isNew(hat, adapter.seenItems)) {
                        newBadge.visibility = View.VISIBLE
                    } else {
                        newBadge.visibility = View.GONE
                    }
                    // Hats, rewards, pets, particles and eject skins get a pack icon but never the
                    // favourite heart.
                    if (ItemPacks.packOf(hat) == halloweenPack) {
                        favoriteOverlay.setImageResource(R.drawable.pack_halloween)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else if (ItemPacks.packOf(hat) == christmasPack) {
                        favoriteOverlay.setImageResource(R.drawable.pack_xmas)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else if (ItemPacks.packOf(hat) == valentinesPack) {
                        favoriteOverlay.setImageResource(R.drawable.pack_vday)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else if (ItemPacks.packOf(hat) == SeasonalPack.RAMADAN) {
                        favoriteOverlay.setImageResource(R.drawable.pack_ramadan)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else {
                        favoriteOverlay.visibility = View.GONE
                    }
                    val ownedHats = adapter.ownedHats
                    // Access level NONE locks every hat, DEFAULT included. Otherwise DEFAULT is
                    // unlocked without ownership, and other hats must be in ownedHats.
                    if (adapter.accessLevel == AccessLevel.NONE) {
                        unlocked = false
                    } else if (hat !== Hat.DEFAULT) {
                        unlocked = ownedHats.contains(hat)
                    }
                    if (unlocked) {
                        avatarImage.clearColorFilter()
                    } else {
                        avatarImage.setColorFilter(Color.argb(170, 0, 0, 0))
                    }
                    // Hats have no achievement lock or requirement, so these views are reset for
                    // cells reused from skins.
                    lockedOverlay.visibility = View.GONE
                    requirementText.visibility = View.GONE
                    if (hat.coinCost != -1) {
                        coinCostLayout.visibility = View.VISIBLE
                        coinCostText.setTextColor(y.d_2.c(adapter.activity, R.color.DeepPink))
                        coinCostText.text = if (hat.coinCost >= 0)
                            NumberFormat.getNumberInstance(Locale.getDefault()).format(hat.coinCost.toLong())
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
                val request = holder as BitmapRequest
                val itemView = view as View
                val reward = item as AchievementReward
                val requirement = reward.requirement
                val image = bitmap as Bitmap
                val adapter = request.owner as AvatarGridAdapter
                // Binds only if the cell still maps to this same reward instance.
                if (adapter.rewardViews.get(itemView) === reward) {
                    val avatarImage = itemView.findViewById<ImageView>(R.id.ivAvatar)
                    val newBadge = itemView.findViewById<ImageView>(R.id.ivNew)
                    val requirementText = itemView.findViewById<TextView>(R.id.tvRequirementNumber)
                    val coinCostLayout: View = itemView.findViewById<LinearLayout>(R.id.llCoinCost)
                    val lockedOverlay = itemView.findViewById<ImageView>(R.id.ivAchievementLockedOverlay)
                    val favoriteOverlay = itemView.findViewById<ImageView>(R.id.ivFavoriteAvatarOverlay)
                    avatarImage.setImageBitmap(image)
                    if (ItemPacks.isNew(reward, adapter.seenItems)) {
                        newBadge.visibility = View.VISIBLE
                    } else {
                        newBadge.visibility = View.GONE
                    }
                    if (ItemPacks.packOf(reward) == halloweenPack) {
                        favoriteOverlay.setImageResource(R.drawable.pack_halloween)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else if (ItemPacks.packOf(reward) == christmasPack) {
                        favoriteOverlay.setImageResource(R.drawable.pack_xmas)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else if (ItemPacks.packOf(reward) == valentinesPack) {
                        favoriteOverlay.setImageResource(R.drawable.pack_vday)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else if (ItemPacks.packOf(reward) == SeasonalPack.RAMADAN) {
                        favoriteOverlay.setImageResource(R.drawable.pack_ramadan)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else {
                        favoriteOverlay.visibility = View.GONE
                    }
                    // Unlock state comes from achievements, unlocked rewards and access level, not
                    // from coins.
                    val rewardUnlocked = AchievementReward.isUnlocked(reward, adapter.unlockedAchievements,
                        adapter.unlockedRewards, adapter.accessLevel)
                    if (rewardUnlocked) {
                        avatarImage.clearColorFilter()
                    } else {
                        avatarImage.setColorFilter(Color.argb(170, 0, 0, 0))
                    }
                    // Rewards never show a coin cost.
                    coinCostLayout.visibility = View.GONE
                    // A requirement of 0 means the reward has no requirement, so the lock overlay
                    // and number are hidden.
                    if (requirement != 0) {
                        lockedOverlay.visibility = View.VISIBLE
                        requirementText.visibility = View.VISIBLE
                        requirementText.setTextColor(y.d_2.c(adapter.activity, R.color.Yellow))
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
