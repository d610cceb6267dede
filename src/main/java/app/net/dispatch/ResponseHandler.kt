/*
 * Acts as one callback object for several listener interfaces: rewarded ads, billing product
 * details, purchase queries, purchase consumption, bitmap loads, integer values, clan clearing and
 * server JSON replies. Each instance holds an integer kind and two untyped slots, target and
 * payload. Each callback casts those slots to the types it expects, so a handler has to be built
 * with the pair that matches the interface it is given to. onResponse switches on kind to parse
 * one kind of server reply and push the result into account balances, fragments or callbacks. The
 * billing and bitmap callbacks post their work to the owning activity's UI thread before any view
 * is touched.
 */
package app.net.dispatch

import account.AccountInfo
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import app.ui2.BitmapUiUpdate
import app.ui2.CustomSkinFragment
import app.ui2.FreeRewardsFragment
import app.ui2.HomeFragment
import app.ui2.ImageSlotCallback
import app.ui2.ItemRef
import app.ui2.ManageCustomSkinsFragment
import app.ui2.MultiCallback
import app.ui2.PurchaseCallback
import app.ui2.RunWhenConfirmed
import app.ui2.ServerResponseHandler
import app.ui2.TargetHolder
import app.ui2.BaseFragment2
import app.game.BattleStats
import app.game.GameLoop
import app.game.GameMode
import app.game.ItemKind2
import app.game.NameValidator
import app.game.Rank
import app.game.SaveEntry
import app.game.ThrottleKind
import app.game.ValueListener
import java.text.DateFormat
import java.text.Format
import java.text.NumberFormat
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import org.json.JSONException
import org.json.JSONObject
import app.network2.AccountApi
import app.network2.AdManager
import app.network2.BillingManager
import app.network2.BitmapCache
import app.network2.ChatMessage2
import app.network2.ClanStateListener
import app.network2.GameEventListener
import app.network2.ImageLoadCallback
import app.network2.JsonHandler
import app.network2.ListCallback
import app.network2.ProductsListener
import app.network2.ReviewStatus
import app.network2.PagedStatsKey
import app.network2.RewardType
import app.network2.TextListener
import app.network2.TimeState
import software.torrozo.nebulous.R
import software.torrozo.nebulous.application.MainActivity
import app.avatar.AvatarBindTask
import app.ui3.AppUtils
import app.ui3.UiHelper
import widgets.ImageUpdate
import app.ui.PlayerAdapter
import app.ui.UiUtils

/**
 * kind is read only by onResponse, where 21, 22 and 24 to 28 have their own branches and every
 * other value goes to the else branch. That branch expects an AccountApi target and a TargetHolder
 * payload. target and payload are checked only by the casts in each callback, so a wrong pair
 * throws ClassCastException when the callback runs, not when the handler is built.
 */
class ResponseHandler(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val payload: Any?,
) : ImageLoadCallback, ValueListener, ClanStateListener, OnUserEarnedRewardListener, ProductDetailsResponseListener, PurchasesResponseListener, ConsumeResponseListener, JsonHandler {

    /**
     * The listener is cast to BaseFragment2 here, so it must also be one, or be null, or
     * construction fails. Kind 21 selects the stats branch of onJsonResponse.
     */
    constructor(p0: GameMode?, p1: GameEventListener) : this(21, p0, p1 as BaseFragment2?)
    /**
     * The billing callbacks never read kind, so 18 matters only if this handler reaches
     * onResponse, where it would go to the else branch.
     */
    constructor(p0: BillingManager, p1: ProductsListener) : this(18, p0, p1 as BaseFragment2?)
    /**
     * The caller's p3 becomes kind, so the caller chooses the onResponse branch. p1 becomes
     * payload and p2 is dropped.
     */
    constructor(p0: AccountApi, p1: Any?, p2: Any?, p3: Int) : this(p3, p0, p1)
    /**
     * Kind 24 pairs an AccountApi with a CustomSkinFragment, which is what the custom-skin
     * settings branch of onResponse casts them to.
     */
    constructor(p0: AccountApi, p1: CustomSkinFragment, p2: Int) : this(24, p0, p1)



    /**
     * The boost is applied only for type "boost" with a positive amount, but the listener's action
     * runs for every reward.
     */
    override fun onUserEarnedReward(hf: RewardItem) {
        val adapter = target as AdManager
        val listener = payload as RunWhenConfirmed?

        if ((hf.type == "boost") && (hf.amount > 0))
            // A reward of type "boost" with amount 0 leaves lastAdType as it was, even though the
            // listener below still runs.
            adapter.lastAdType = adapter.pendingAdType
        if (listener != null) {
            listener.callback.run()
        }
    }

    /**
     * Shows a DONE dialog with an OK button on the MainActivity target, then passes the call on to
     * an optional ClanStateListener in payload. This lets handlers be chained. With a null payload
     * only the dialog appears.
     */
    override fun clearClan() {
        val activity = target as MainActivity
        val listener = payload as ClanStateListener?
        AppUtils.showDialog(
            activity, activity.getString(R.string.DONE), "", activity.getString(R.string.OK), null
        )
        listener?.clearClan()
    }

    /**
     * The BillingResult is ignored. The product list and the payload, recast to ProductsListener,
     * are handed to a BitmapUiUpdate posted on the activity's UI thread, so the listener runs
     * there whatever thread delivered the response.
     */
    override fun onProductDetailsResponse(f: BillingResult, list: List<ProductDetails>) {
        val adapter = target as BillingManager
        val my_fragment = payload as BaseFragment2?
        adapter.activity.runOnUiThread(BitmapUiUpdate(list, my_fragment as ProductsListener?))
    }


    /**
     * Unlike the product-details path, the BillingResult is passed on together with the manager,
     * the purchases and the optional PurchaseCallback. A null callback is forwarded unchanged to
     * the task posted on the UI thread.
     */
    override fun onQueryPurchasesResponse(f: BillingResult, list: List<Purchase>) {
        val adapter = target as BillingManager
        val listener = payload as PurchaseCallback?
        adapter.activity.runOnUiThread(AvatarBindTask(adapter, f, listener, list, 7))
    }

    /**
     * Only the manager, the result and the purchase token reach the task posted on the UI thread.
     * The payload is not used on this path.
     */
    override fun onConsumeResponse(f1: BillingResult, token: String) {
        val adapter = target as BillingManager

        adapter.activity.runOnUiThread(androidx.emoji2.text.l_2(adapter, f1, token, 9))
    }



    /**
     * error is tested only by kind 28 and passed through by kind 21. All other branches require a
     * non-null json because they dereference it with !!. Required keys are read with getX, so a
     * missing one raises JSONException out to the caller.
     */
    @Throws(JSONException::class)
    override fun onResponse(error: String?, json: JSONObject?) {
        when (kind) {

            21 -> {
                // Kind 21: target is the GameMode the stats belong to, and payload is the screen
                // that receives them.
                val mode = target as GameMode?
                val screen = payload as BaseFragment2?

                val battle_stats = BattleStats()

                val account = AccountInfo()
                val account_name = json!!.getString("AccountName")
                val skins = AccountApi.parseAccountColors(json)
                // clanId is -1 when "clanID" is absent. The clan name and colors come from
                // AccountApi helpers that read the same JSON.
                account.clanId = if (json.has("clanID")) json.getInt("clanID") else -1
                account.clanName = AccountApi.getClanName(json)
                account.clanColors = AccountApi.getByteArray("ClanColors", json)
                // A ClanRole that is missing (getString throws) or that Rank.fromName rejects
                // becomes Rank.INVALID, so the rest of the stats still parse.
                try {
                    account.clanRole = Rank.fromName(json.getString("ClanRole"))
                } catch (ex: Exception) {
                    account.clanRole = Rank.INVALID
                }

                battle_stats.source = mode
                // Each JSON key fills a BattleStats field with an unrelated name. getLong or
                // getInt is chosen per field, and every key up to PowerupsUsed is required.
                battle_stats.totalScore = json.getLong("DotsEaten")
                battle_stats.totalMisses = json.getInt("BlobsEaten")
                battle_stats.totalRounds = json.getInt("BlobsLost")
                battle_stats.maxStreak = json.getInt("BiggestBlob")
                battle_stats.totalTime = json.getLong("MassGained")
                battle_stats.totalDistance = json.getLong("MassEjected")
                battle_stats.totalSpecials = json.getInt("EjectCount")
                battle_stats.totalHeroKills = json.getInt("SplitCount")
                battle_stats.averageCombo = json.getInt("AverageScore")
                battle_stats.maxCombo = json.getInt("HighestScore")
                battle_stats.comboSamples = json.getInt("TimesRestarted")
                battle_stats.longestSpan = json.getLong("LongestLifeMS")
                battle_stats.firstWinCount = json.getInt("GamesWon")
                battle_stats.totalTicks = json.getLong("XP")

                battle_stats.peakLevel = json.getInt("MaxPlasmaChain")
                battle_stats.totalCrits = json.getInt("CoinsCollected")

                battle_stats.totalWardsPlaced = json.getInt("SMBHCollidedCount")
                battle_stats.totalTowerKills = json.getInt("SMBHEatenCount")
                battle_stats.totalCampsCleared = json.getInt("BHCollidedCount")
                battle_stats.totalObjectives = json.getInt("TBHCollidedCount")
                battle_stats.totalRevives = json.getInt("TimesTeleported")

                battle_stats.totalTraps = json.getInt("PowerupsUsed")
                // TrickCount and Accolades are the only optional scalar keys here, and each
                // defaults to 0 when absent.
                battle_stats.totalCaptures = if (json.has("TrickCount")) json.getInt("TrickCount") else 0

                battle_stats.totalEscapes = if (json.has("Accolades")) json.getInt("Accolades") else 0

                // SpecialObjects is an optional array of {Type, Count} objects. Each known Type
                // sets one field, and unknown types are ignored. A repeated Type keeps its last
                // Count: [{Moons,3},{Moons,5}] leaves totalAttacks at 5. Types that never appear
                // leave their field at the BattleStats default.
                if (json.has("SpecialObjects")) {
                    val special_objects = json.getJSONArray("SpecialObjects")
                    for (i_special_object in 0 until special_objects.length()) {
                        val special_object = special_objects.getJSONObject(i_special_object)
                        val type = special_object.getString("Type")
                        val count = special_object.getInt("Count")
                        when (type) {
                            "Beads" -> battle_stats.totalDamageTaken = count
                            "Candies" -> battle_stats.totalXp = count
                            "Drops" -> battle_stats.totalShields = count
                            "Eggs" -> battle_stats.totalHealing = count
                            "Leaves" -> battle_stats.totalDeaths = count
                            "Moons" -> battle_stats.totalAttacks = count
                            "Nebulas" -> battle_stats.totalGold = count
                            "Notes" -> battle_stats.totalBlocks = count
                            "Presents" -> battle_stats.totalAssists = count
                            "Pumpkins" -> battle_stats.totalKills = count
                            "Snowflakes" -> battle_stats.totalDamageDealt = count
                            "Suns" -> battle_stats.totalMoves = count
                        }
                    }
                }

                // AchievementsEarned is required. Each id is narrowed to Short before the
                // KIND_BY_ID lookup, so 70000 is looked up as 4464. Ids with no entry are skipped.
                val achievements = json.getJSONArray("AchievementsEarned")
                for (i in 0 until achievements.length()) {
                    val achievement = ThrottleKind.KIND_BY_ID[achievements.getInt(i).toShort()] as ThrottleKind?
                    if (achievement != null) {
                        battle_stats.uniqueTypes.add(achievement)
                    }
                }
                // The payload screen must also implement GameEventListener, or the cast below
                // throws. The stats are marked dirty before they are handed over.
                battle_stats.dirty = true
                (screen as GameEventListener).onGameStateUpdated(
                    battle_stats,
                    account,
                    null,
                    error,
                    account_name,
                    skins,
                    false,
                    null,
                    true,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    false,
                    null,
                    false
                )
            }

            // Kind 22: item list for an AccountApi target, delivered to a ListCallback payload.
            22 -> {
                val adapter = target as AccountApi
                val adapter_owner = payload as ListCallback
                val main_activity = adapter.activity
                // Both balances are set only when "Coins" is present, and in that case ClanCoins
                // is required as well.
                if (json!!.has("Coins")) {
                    main_activity.accountPlasma.set(json.getLong("Coins"))
                    main_activity.clanCoins.set(json.getLong("ClanCoins"))
                }

                val array = json.getJSONArray("Items")
                val skins = ArrayList<SaveEntry>()
                for (i in 0 until array.length()) {
                    val item_obj = array.getJSONObject(i)
                    // Each item becomes a SaveEntry: ItemType goes into name, ItemID into score
                    // and Price into level.
                    val associated_throttle = SaveEntry()
                    associated_throttle.name = item_obj.getString("ItemType")
                    associated_throttle.score = item_obj.getInt("ItemID")
                    associated_throttle.level = item_obj.getInt("Price")
                    skins.add(associated_throttle)
                }

                // The global free-skin set is replaced outright. If DailyFreeSkins is absent it
                // becomes empty rather than keeping earlier ids, and duplicate ids collapse into
                // one entry.
                val daily_free_skins = HashSet<Int>()
                if (json.has("DailyFreeSkins")) {
                    val skin_ids = json.getJSONArray("DailyFreeSkins")
                    for (i in 0 until skin_ids.length()) {
                        daily_free_skins.add(skin_ids.getInt(i))
                    }
                }
                GameLoop.dailyFreeSkins = daily_free_skins
                // The list is delivered after GameLoop.dailyFreeSkins has been replaced, so the
                // callback already sees the new set.
                adapter_owner.onList(skins)
            }


            24 -> {
                val team_fragment = target as AccountApi
                val fragment_1 = payload as CustomSkinFragment

                // Kind 24: the review status and both balances are required keys, and the balances
                // are updated even when the fragment is detached.
                val status = ReviewStatus.fromLabel(json!!.getString("status"))

                val main_activity_2 = team_fragment.activity

                main_activity_2.accountPlasma.set(json.getLong("Coins"))
                main_activity_2.clanCoins.set(json.getLong("ClanCoins"))

                // -1 stands for an absent skinMapPrice. Both unlock flags count as false when
                // their key is absent.
                val skin_map_price = if (json.has("skinMapPrice")) json.getInt("skinMapPrice") else -1
                val has_purchased_second_pet = json.has("purchasedSecondPet") && (json.getBoolean("purchasedSecondPet"))
                val has_purchased_multi_skin = json.has("unlockedMultiskin") && (json.getBoolean("unlockedMultiskin"))
                // Fragment state changes only while mainActivity is set, and skinCost is stored
                // even when it is -1.
                if (fragment_1.mainActivity != null) {
                    fragment_1.skinCost = skin_map_price
                    // When the price is -1 nothing else on the fragment changes. A price of 0
                    // hides the enable controls. A positive price shows them, with the price
                    // formatted for the default locale, for example 1500 as "1,500" in an English
                    // locale.
                    if (skin_map_price != -1) {
                        if (skin_map_price == 0) {
                            fragment_1.enableLayout.visibility = View.GONE
                            fragment_1.loadingText.visibility = View.GONE
                            fragment_1.enableCustomSkinButton.visibility = View.GONE
                            fragment_1.enableLayout.visibility = View.GONE
                        } else {
                            fragment_1.loadingText.visibility = View.GONE
                            fragment_1.enableCustomSkinButton.visibility = View.VISIBLE
                            fragment_1.enableLayout.visibility = View.VISIBLE

                            fragment_1.priceText.text =
                                NumberFormat.getNumberInstance(Locale.getDefault()).format(skin_map_price)
                        }

                        if (!has_purchased_second_pet) {
                            // Without the second pet, pet slot 2 is reset to ItemKind2.UNKNOWN.
                            fragment_1.mainActivity.playerSettings.setPetSlot(
                                ItemKind2.UNKNOWN, 2
                            )

                            // Tab 4 needs the second pet; fall back to tab 3
                            if (fragment_1.skinSlot == 4)
                                fragment_1.selectSlot(
                                    3
                                )
                        }

                        // The unlock flags and the upload status are stored before
                        // updateUploadStatus, because that call refreshes the fragment from them.
                        fragment_1.pet2Unlocked = has_purchased_second_pet
                        fragment_1.blob2Unlocked = has_purchased_multi_skin
                        fragment_1.uploadState = status
                        fragment_1.updateUploadStatus()
                    }
                }
            }

            25 -> {
                val skin_purchase_adapter = target as AccountApi
                val screen = payload as ManageCustomSkinsFragment?

                val skin_ids: MutableList<Int> = ArrayList()
                val status_list: MutableList<ReviewStatus> = ArrayList<ReviewStatus>()
                val purchase_counts: MutableList<Int> = ArrayList<Int>()
                val skins = json!!.getJSONArray("Skins")
                for (i in 0 until skins.length()) {
                    val skin = skins.getJSONObject(i)
                    skin_ids.add(skin.getInt("ID"))
                    status_list.add(ReviewStatus.fromLabel(skin.getString("Status")))
                    if (skin.has("PurchaseCount"))
                        purchase_counts.add(skin.getInt("PurchaseCount"))
                    else
                        purchase_counts.add(-1)
                }

                skin_purchase_adapter.activity.accountPlasma.set(json.getLong("Coins"))
                skin_purchase_adapter.activity.clanCoins.set(json.getLong("ClanCoins"))
                if (json.has("skinMapPrice"))
                    json.getInt("skinMapPrice")
                if (json.has("purchasedSecondPet"))
                    json.getBoolean("purchasedSecondPet")
                // LimitMultiple is required. The cast on the next line makes the payload non-null
                // from here on.
                val limit_multiple = json.getDouble("LimitMultiple")
                val fragment_1 = screen as ManageCustomSkinsFragment
                if (fragment_1.mainActivity != null) {
                    fragment_1.priceMultiplier = limit_multiple
                    // pendingCount is a static that is reset, then summed over the positive
                    // purchase counts of the filled slots. For example, counts 3, -1 and 2 give 5.
                    ManageCustomSkinsFragment.pendingCount = 0

                    var i_skin: Int = 0
                    // The loop stops at the shorter of the slot array and the server list. Extra
                    // server skins are dropped, and extra slots are cleared by the loop below.
                    while (i_skin < fragment_1.slotSkinIds.size && i_skin < skin_ids.size) {
                        val status = status_list[i_skin]
                        val skinID = skin_ids[i_skin]
                        val purchase_count = purchase_counts[i_skin]

                        fragment_1.slotSkinIds[i_skin] = skinID
                        fragment_1.updateSlotStatus(i_skin, status, purchase_count)

                        // An id of 0 marks an empty slot, which gets a null bitmap.
                        if (skinID != 0) {
                            // The block yields a bitmap to show at once, or null when a fetch has
                            // been started and the image will arrive through a callback.
                            val skin_bitmap: Bitmap? = run load@{
                                // IN_REVIEW skins go through skinLoader.getBitmap with an
                                // ImageSlotCallback. All other skins use the cache inline with an
                                // ItemRef, which also carries the purchase count.
                                if (status_list[i_skin] == ReviewStatus.IN_REVIEW) {
                                    return@load ManageCustomSkinsFragment.skinLoader.getBitmap(
                                        skinID, ImageSlotCallback(fragment_1, i_skin)
                                    )
                                }
                                val cache = ManageCustomSkinsFragment.skinLoader
                                val callback = ItemRef(fragment_1, i_skin, purchase_count)
                                // Negative ids get the placeholder without touching the cache or
                                // the server.
                                if (skinID <= 0) {
                                    return@load BitmapCache.placeholder
                                }
                                // States 2 and 3 reuse the entry's bitmap, state 4 waits until retryAfter;
                                // otherwise the entry is marked 2 and the skin is requested
                                val entry = synchronized(cache.entries) {
                                    val cached = cache.findEntry(skinID, false)
                                    val state = cached.state
                                    if (state == 2 || state == 3) {
                                        return@load cached.bitmap
                                    }
                                    // For state 4, timestamp is treated as the earliest retry
                                    // time. Until then the placeholder is shown and no request is
                                    // sent.
                                    if (state == 4 && System.currentTimeMillis() < cached.timestamp) {
                                        return@load BitmapCache.placeholder
                                    }
                                    cached.state = 2
                                    cached
                                }
                                val api = cache.owner
                                // The request is sent outside the lock. Its reply goes through a
                                // ServerResponseHandler into a MultiCallback that holds the cache,
                                // the id, the entry and the ItemRef.
                                val task = app.callback.MultiCallback(cache, skinID, entry, callback, 8)
                                val params = HashMap<String, Any>()
                                params["SkinID"] = skinID
                                api.sendRequest("GetSkinData", params, false, ServerResponseHandler(task, skinID, 2))
                                // null leaves the slot's bitmap unchanged until the callback
                                // supplies one.
                                null
                            }

                            if (skin_bitmap != null)
                                fragment_1.setSlotBitmap(i_skin, skin_bitmap)
                        } else
                            fragment_1.setSlotBitmap(i_skin, null)

                        if (purchase_count > 0)
                            ManageCustomSkinsFragment.pendingCount = ManageCustomSkinsFragment.pendingCount + purchase_count
                        i_skin++
                    }

                    // Slots beyond the server list are reset to empty: no bitmap, id 0, status
                    // UNUSED and purchase count -1.
                    while (i_skin < fragment_1.slotSkinIds.size) {
                        fragment_1.setSlotBitmap(i_skin, null)
                        fragment_1.slotSkinIds[i_skin] = 0
                        fragment_1.updateSlotStatus(i_skin, ReviewStatus.UNUSED, -1)
                        i_skin++
                    }

                    // communityStatsButton is visible only if at least one filled slot has a
                    // positive purchase count.
                    fragment_1.communityStatsButton.visibility =
                        if (ManageCustomSkinsFragment.pendingCount > 0) View.VISIBLE else View.GONE
                }
            }

            26 -> {
                val api = target as AccountApi
                // Kind 26: payload is a RuleFileLoader whose target must be a FreeRewardsFragment.
                val fragment = payload as RuleFileLoader

                // A CheckinReward that is absent or JSON null becomes 0, and then no reward is
                // queued.
                val checkin_reward: Int = if (json!!.has("CheckinReward") && !json.isNull("CheckinReward")) json.getInt("CheckinReward") else 0
                if (json.has("RewardVideosRemaining") && !json.isNull("RewardVideosRemaining"))
                    json.getInt("RewardVideosRemaining")
                // Coins is required here, and ClanCoins is not read by this branch.
                api.activity.accountPlasma.set(json.getLong("Coins"))

                val fragment_1 = fragment.target as FreeRewardsFragment
                val main_activity = fragment_1.mainActivity
                if (main_activity != null) {
                    if (checkin_reward > 0) {
                        // A positive check-in reward is added to pendingRewards, then showRewards
                        // is posted to the UI thread to display it.
                        val new_reward = PagedStatsKey(RewardType.DAILY_REWARD, checkin_reward, 1, null)
                        main_activity.pendingRewards.add(new_reward)

                        main_activity.runOnUiThread(main_activity.showRewards)
                    }

                    if (fragment_1.mainActivity != null) {
                        // The sale banner shows only while the current time is before eventEndDate
                        // and activeEvents contains the byte 1. Otherwise the banner is made
                        // INVISIBLE, which keeps its layout space, and the plasma text goes back
                        // to white.
                        if (Date().before(fragment_1.mainActivity.eventEndDate) && fragment_1.mainActivity.activeEvents.contains(1.toByte())) {
                            // The end time uses the SHORT date and SHORT time styles of the
                            // default locale.
                            val dateFormat: Format = DateFormat.getDateTimeInstance(
                                DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault()
                            )
                            fragment_1.saleInfoView.text = fragment_1.getString(R.string.Double_Plasma__) +
                                    "\n" +
                                    fragment_1.getString(R.string.Ends) +
                                    " " +
                                    dateFormat.format(fragment_1.mainActivity.eventEndDate.time)
                            fragment_1.saleInfoView.visibility = View.VISIBLE
                            fragment_1.saleInfoView.setTextColor(ContextCompat.getColor(fragment_1.mainActivity, R.color.HotPink))
                            fragment_1.plasmaView.setTextColor(ContextCompat.getColor(fragment_1.mainActivity, R.color.HotPink))
                        } else {
                            fragment_1.saleInfoView.visibility = View.INVISIBLE
                            fragment_1.plasmaView.setTextColor(ContextCompat.getColor(fragment_1.mainActivity, R.color.text_white))
                        }

                        // Runs whether or not the banner was shown.
                        fragment_1.updateAccountInfo(1)
                    }
                }
            }

            27 -> {
                val api = target as AccountApi
                // Kind 27: builds a ChatMessage2 and passes it to the payload's showChatMessage.
                val fragment = payload as MultiCallback

                val to_colors_json = json!!.getJSONArray("ToColors")
                // Each color value is narrowed to a byte, so values above 127 wrap around: 200
                // becomes -56.
                val to_colors = ByteArray(to_colors_json.length())
                for (i_byte in 0 until to_colors_json.length()) {
                    to_colors[i_byte] = to_colors_json.getInt(i_byte).toByte()
                }

                val from_colors_json = json.getJSONArray("FromColors")
                val from_colors = ByteArray(from_colors_json.length())
                for (i_byte in 0 until from_colors_json.length()) {
                    from_colors[i_byte] = from_colors_json.getInt(i_byte).toByte()
                }

                val from_aid = json.getInt("FromAID")
                // Keys read with getX are required. The optBoolean flags are false when their key
                // is absent.
                val message = ChatMessage2(
                    json.getLong("MsgID"),
                    from_aid,
                    UiHelper.colorizeTextOnly(json.getString("FromName"), false, from_colors),
                    json.getInt("ToAID"),
                    UiHelper.colorizeTextOnly(json.getString("ToName"), false, to_colors),
                    json.getString("Subject"),
                    json.getBoolean("IsNew"),
                    AppUtils.parseDate(json.getString("TimeSent")),
                    AppUtils.parseDate(json.getString("TimeExpires")),
                    json.optBoolean("FromMod"),
                    json.optBoolean("ToMod"),
                    json.optBoolean("FromYT"),
                    json.optBoolean("ToYT"),
                    json.optBoolean("FromTranslator"),
                    json.optBoolean("ToTranslator")
                )
                // The text is sanitized before the check below, so the sentence is matched against
                // the sanitized text.
                message.text = NameValidator.sanitize(json.getString("Message"))
                // When the sender id is 1 and the text contains that sentence, the
                // R.string.skin_warning text with a "\n\n\n" suffix is put in front of the
                // message.
                if (from_aid == 1 && (message.text.contains(
                        "Your custom skin was not approved. Here are the most common reasons for this. You must NOT upload:"
                    ))
                ) {
                    val warning = StringBuilder()
                    UiUtils.appendStringResWithSuffix(
                        api.activity,
                        R.string.skin_warning,
                        warning,
                        "\n\n\n"
                    )
                    message.text = warning.append(message.text).toString()
                }
                fragment.showChatMessage(message)
            }

            // Kind 28 is the only branch that handles a failed request. On success the balances
            // are updated and onText gets the item id and type with true. With an error or a null
            // json, onText gets 0, "" and false, and the balances stay untouched.
            28 -> {
                val subscription_adapter = target as AccountApi
                val callback_1 = payload as TextListener
                val main_activity_2 = subscription_adapter.activity

                if (error == null && json != null) {
                    val item_type = json.getString("ItemType")
                    val item_id = json.getInt("ItemID")
                    main_activity_2.accountPlasma.set(json.getLong("Coins"))
                    main_activity_2.clanCoins.set(json.getLong("ClanCoins"))

                    callback_1.onText(item_id, item_type, true)
                } else
                    callback_1.onText(0, "", false)
            }

            else -> {
                // Any kind without its own branch comes here, and it needs both CreationCost and
                // Coins.
                val token_adapter = target as AccountApi
                val team_json = payload as TargetHolder

                val cost = json!!.getInt("CreationCost")
                token_adapter.activity.accountPlasma.set(json.getLong("Coins"))
                val finish_fragment = team_json.target
                if (finish_fragment.mainActivity != null) {
                    finish_fragment.creationCost = cost
                    finish_fragment.updateAccountInfo(1)
                    // The button is enabled only when the balance covers the cost: a balance of
                    // 900 against a cost of 1000 disables it.
                    finish_fragment.createButton.isEnabled = finish_fragment.mainActivity.accountPlasma.get() >= cost
                    // The cost is shown as a plain decimal string, without the locale grouping
                    // that kind 24 applies to its price.
                    finish_fragment.creationCostText.text = "" + cost
                }
            }
        }
    }

    /**
     * The bitmap id is ignored. The bitmap, which may be null, and the optional button are passed
     * to an ImageUpdate posted on the adapter activity's UI thread.
     */
    override fun onBitmapLoaded(id: Int, bitmap: Bitmap?) {
        val adapter = target as PlayerAdapter
        val btn_image = payload as ImageButton?
        adapter.activity.runOnUiThread(ImageUpdate(btn_image, bitmap, 2))
    }

    /**
     * Unlike the billing and bitmap callbacks, this calls setServerPing directly on whatever
     * thread delivers the value, passing the optional TimeState payload.
     */
    override fun onValue(value: Int) {
        val adapter = target as HomeFragment
        val option = payload as TimeState?
        adapter.setServerPing(option, value)
    }


}
