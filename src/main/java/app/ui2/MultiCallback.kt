/*
 * Routes the results of network and loader callbacks to the screen held in `target`. One instance
 * implements several listener interfaces. In `onPacketReceived` and `onResponse`, `kind` picks
 * both the expected target type and the JSON layout to parse. Each of the other overrides always
 * casts `target` to one fixed screen type. Most paths parse the payload into model objects, return
 * early if the fragment's `mainActivity` is null, then clear and refill an adapter, notify it and
 * hide a status view. A `target` of the wrong type for the path that runs ends in a
 * ClassCastException.
 */
package app.ui2

import android.graphics.Bitmap
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import app.bridge.MultiHandler
import app.game.model.GameMode as MatchResult
import com.google.android.gms.internal.ads.zn0
import androidx.core.content.ContextCompat
import app.net.dispatch.ResponseHandler
import app.net.dispatch.RuleFileLoader
import kotlin.jvm.functions.Function3
import app.game.GameMode
import app.game.Rank
import app.game.Request
import app.match.GameMode as ArenaSize
import app.match.Role
import app.network2.AccountApi
import app.network2.ArenaKey
import app.network2.ArenaType
import app.network2.Banner
import app.network2.BillingManager
import app.network2.BinaryPayload
import app.network2.ChatLine
import app.network2.ChatMessage2
import app.network2.ClanSearchFilter
import app.network2.EmojiPicker
import app.network2.ErrorInfo
import app.network2.FlagsListener
import app.network2.ImageLoadCallback
import app.network2.ItemsListener
import app.network2.JsonHandler
import app.network2.ListCallback
import app.network2.NewsItem
import app.network2.OnIndexedListReceived
import app.network2.OnItemsLoaded
import app.network2.OnListLoaded
import app.network2.OnPacketReceived
import app.network2.PurchaseTask
import app.network2.RefEntry
import app.network2.ReviewStatus
import app.network2.TextListener
import app.render.BoundedQueue
import app.ui3.AppUtils
import app.ui3.UiHelper
import app.ui.UiUtils
import java.text.DateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashSet
import java.util.Locale
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.logging.Level
import java.util.logging.Logger
import org.json.JSONException
import org.json.JSONObject
import software.torrozo.nebulous.R
import software.torrozo.nebulous.application.MainActivity

/**
 * `target` is cast differently by every callback, so the `kind` passed in must match the branch
 * that will read it. For example, kind 3 means a SettingsSpinnerListener2 in onPacketReceived, and
 * kind 21 means an OnListLoaded in onResponse.
 */
class MultiCallback(
    @JvmField
    val target: Any,
    val kind: Int,
) : TextListener, ImageLoadCallback, OnPacketReceived, ListCallback, OnListLoaded, OnIndexedListReceived, ItemsListener, JsonHandler {

    /**
     * The tag is ignored and kind is fixed at 29, which has no case of its own in onResponse, so
     * responses go to the final else branch that fills the ally and enemy lists.
     */
    constructor(fragment: ClanRelationsFragment, tag: String?) : this(fragment, 29)

    /**
     * Fills the SelectTeamFragment adapter from ClanSearchFilter entries, applying the static
     * selectMode filter. Teams whose own role is INVALID or INVITED are dropped first. A null
     * role, as kind 21 produces when no label matches, passes both checks.
     */
    override fun onListLoaded(items: ArrayList<*>) {
        val fragment = target as SelectTeamFragment
        if (fragment.mainActivity == null) return
        fragment.adapter.clear()
        for (entry in items) {
            val team = entry as ClanSearchFilter
            val myRole = team.sortOrder
            val members = team.tags
            if (myRole == Role.INVALID) continue
            if (myRole == Role.INVITED) continue
            val memberCount = members.size
            var acceptedCount = 0
            var joinedCount = 0
            // Members with key -1 still count toward memberCount but toward neither counter. OWNER
            // and MEMBER count as both accepted and joined, and INVITED counts as joined only.
            // Example: OWNER, INVITED and a key -1 entry give memberCount 3, acceptedCount 1,
            // joinedCount 2.
            for (memberEntry in members) {
                val member = memberEntry as RefEntry
                if (member.key != -1) {
                    val membership = member.target
                    if (membership == Role.OWNER || membership == Role.MEMBER) {
                        acceptedCount++
                        joinedCount++
                    }
                    if (membership == Role.INVITED) {
                        joinedCount++
                    }
                }
            }
            // filterMode 1 keeps teams where every member has joined; 2 keeps teams with members neither joined nor invited
            val filter = SelectTeamFragment.selectMode
            // With the counts 3/1/2, mode 1 skips the team because 1 != 3, and mode 2 keeps it
            // because 2 < 3. Any other selectMode value keeps every team that passed the role
            // checks.
            if (if (filter == 1) acceptedCount != memberCount else filter == 2 && joinedCount >= memberCount) continue
            fragment.adapter.add(team)
        }
        // The adapter is notified even when nothing was added, so a previous list is visibly
        // cleared.
        fragment.adapter.notifyDataSetChanged()
        // This test uses the filtered adapter contents, so when every team is filtered out the
        // status text stays visible and No_Teams is shown.
        if (fragment.adapter.count > 0) {
            fragment.statusText.visibility = View.GONE
            return
        }
        // Only the text changes here; visibility is left as is, so the view stays shown if it was
        // shown before.
        fragment.statusText.setText(R.string.No_Teams)
    }

    /**
     * Replaces the coin purchase list wholesale, never merging, then sets coinsLoaded before
     * asking for a refresh. A detached fragment keeps its old list untouched.
     */
    override fun onList(items: ArrayList<app.game.SaveEntry>) {
        val fragment = target as PurchaseHistoryFragment
        val purchases = fragment.coinPurchases
        if (fragment.mainActivity == null) return
        purchases.clear()
        purchases.addAll(items)
        fragment.coinsLoaded = true
        fragment.refreshOnUiThread(1)
    }

    /**
     * The id is ignored. The bitmap is handed to a BitmapUiUpdate (first argument 9) and run on
     * the UI thread, since this callback may arrive off it. Nothing runs when no activity is
     * attached.
     */
    override fun onBitmapLoaded(id: Int, bitmap: Bitmap) {
        val fragment = target as ClanProfileFragment
        val activity = fragment.mainActivity ?: return
        activity.runOnUiThread(BitmapUiUpdate(9, fragment, bitmap))
    }

    /**
     * All three arguments are ignored; the call only tells an attached MyClanFragment to recompute
     * its mode.
     */
    override fun onText(id: Int, text: String, cooldownExpired: Boolean) {
        val fragment = target as MyClanFragment
        if (fragment.mainActivity == null) return
        fragment.updateMode()
    }

    /**
     * Both branches do the same work on different owners. A non-null mode is stored in
     * playerSettings, then the screen reloads its controls. A null mode keeps the stored one but
     * still triggers the reload.
     */
    override fun onPacketReceived(newValue: GameMode?) {
        when (kind) {
            3 -> {
                val c = target as SettingsSpinnerListener2
                val fragment = c.owner
                val activity = fragment.mainActivity ?: return
                if (newValue != null) {
                    activity.playerSettings.gameMode = newValue
                }
                fragment.loadSettingsFromGame()
            }

            else -> {
                val c = target as SpinnerSelectionListener
                val fragment = c.screen
                val activity = fragment.mainActivity ?: return
                if (newValue != null) {
                    activity.playerSettings.gameMode = newValue
                }
                fragment.loadSettings()
            }
        }
    }

    /**
     * Every branch reads fields with getInt, getString or getJSONArray, which throw JSONException
     * when a key is missing. Branches that parse before their mainActivity check therefore fail
     * before touching any view.
     */
    @Throws(JSONException::class)
    override fun onResponse(key: String?, json: JSONObject) {
        when (kind) {
            // The JSON body is not read; any response for kind 16 just clears the handler's clan.
            16 -> {
                val handler = target as ResponseHandler
                handler.clearClan()
            }

            // Resets one custom skin slot after the server accepted its removal. The slot status
            // becomes UNUSED with -1, then the bitmap is cleared and the stored skin id set to 0.
            17 -> {
                val cb = target as ImageSlotCallback
                val fragment = cb.gallery
                val slotIndex = cb.slotIndex
                val tag = ManageCustomSkinsFragment.TAG
                if (fragment.mainActivity == null) return
                fragment.updateSlotStatus(slotIndex, ReviewStatus.UNUSED, -1)
                fragment.setSlotBitmap(slotIndex, null)
                fragment.slotSkinIds[slotIndex] = 0
                // The emptied slot shows no SELECT; updateSlotStatus ran with its old id, so that a worn skin's border turns white.
                fragment.bSelects[slotIndex].visibility = View.GONE
                // Confirmation dialog with an empty message and a single OK button.
                AppUtils.showDialog(fragment.mainActivity, fragment.getString(R.string.DONE), "", fragment.getString(R.string.OK), null)
            }

            // Both arrays are parsed before the mainActivity check, so a response for a detached
            // fragment is still fully read and then dropped. Name colors come from per-field byte
            // arrays next to each name.
            18 -> {
                val fragment = target as ClanHistoryFragment
                val items = json.getJSONArray("Items")
                val newsItems = ArrayList<NewsItem>()
                for (i in 0 until items.length()) {
                    val item = items.getJSONObject(i)
                    val newsItem = NewsItem()
                    newsItem.messageId = item.getInt("UserID")
                    newsItem.title = UiHelper.colorizeTextOnly(item.getString("UserName"), false, AccountApi.getByteArray("UserNameColors", item))
                    newsItem.priority = item.getInt("TargetUserID")
                    newsItem.summary = UiHelper.colorizeTextOnly(item.getString("TargetName"), false, AccountApi.getByteArray("TargetNameColors", item))
                    newsItem.url = item.getString("Event")
                    newsItem.publishedDate = AppUtils.parseDate(item.getString("LoggedUtc"))
                    newsItems.add(newsItem)
                }
                val contributions = json.getJSONArray("Contributions")
                val banners = ArrayList<Banner>()
                for (i in 0 until contributions.length()) {
                    val item = contributions.getJSONObject(i)
                    val banner = Banner()
                    banner.iconRes = item.getInt("UserID")
                    banner.caption = UiHelper.colorizeTextOnly(item.getString("UserName"), false, AccountApi.getByteArray("UserNameColors", item))
                    banner.durationMs = item.getInt("Plasma")
                    banners.add(banner)
                }
                if (fragment.mainActivity == null) return
                fragment.statusText.text = ""
                fragment.historyAdapter.clear()
                fragment.historyAdapter.addAll(newsItems)
                fragment.historyAdapter.notifyDataSetChanged()
                fragment.contributionsAdapter.clear()
                fragment.contributionsAdapter.addAll(banners)
                // A BoundedQueue(8) is passed as the comparator for the contributions list, so its
                // ordering rule decides the order shown.
                fragment.contributionsAdapter.sort(BoundedQueue(8))
                fragment.contributionsAdapter.notifyDataSetChanged()
                // Called last, after both adapters hold the new data.
                fragment.updateTabs()
            }

            // Builds the clan invite list, with inviter and invitee ids and names stored in the
            // ErrorInfo fields as mapped below, then swaps the adapter contents.
            19 -> {
                val fragment = target as ClanInvitesFragment
                val invites = json.getJSONArray("ClanInvites")
                val errorInfos = ArrayList<ErrorInfo>()
                for (i in 0 until invites.length()) {
                    val item = invites.getJSONObject(i)
                    val errorInfo = ErrorInfo()
                    errorInfo.code = item.getInt("InviterAID")
                    errorInfo.message = item.getString("InviterName")
                    errorInfo.retryAfter = item.getInt("InviteeAID")
                    errorInfo.detail = item.getString("InviteeName")
                    errorInfos.add(errorInfo)
                }
                if (fragment.mainActivity == null) return
                fragment.statusText.text = ""
                fragment.inviteAdapter.clear()
                fragment.inviteAdapter.addAll(errorInfos)
                fragment.inviteAdapter.notifyDataSetChanged()
            }

            // The fragment is reached through the handler's delegate. The check box takes the
            // server's mailNotifications value first and is only then enabled, so it cannot be
            // toggled before the real state is known.
            20 -> {
                val handler = target as MultiHandler
                val enabled = json.getBoolean("mailNotifications")
                val fragment = handler.delegate as MailListFragment
                fragment.notificationsCheckBox.setChecked(enabled)
                fragment.notificationsCheckBox.setEnabled(true)
                fragment.statusText.visibility = View.GONE
            }

            // Parses teams and members and passes them to the listener. Membership and arena-size
            // strings are matched by scanning the enum values' labels, and no match leaves null.
            21 -> {
                val roles = Role.VALUES
                val listener = target as OnListLoaded
                val teams = ArrayList<ClanSearchFilter>()
                val teamArray = json.getJSONArray("Teams")
                for (i in 0 until teamArray.length()) {
                    // A malformed team is logged and skipped while later teams are still parsed.
                    // The inner try does the same for single members, so one bad member does not
                    // drop its team.
                    try {
                        val teamJson = teamArray.getJSONObject(i)
                        val id = teamJson.getInt("Id")
                        val name = teamJson.getString("Name")
                        val sizeStr = teamJson.getString("TeamArenaSize")
                        var arenaSize: ArenaSize? = null
                        for (size in ArenaSize.VALUES) {
                            if (size.label == sizeStr) { arenaSize = size; break }
                        }
                        val roleStr = teamJson.getString("MyMembership")
                        var myRole: Role? = null
                        for (role in roles) {
                            if (role.label == roleStr) { myRole = role; break }
                        }
                        val mayhem = teamJson.getBoolean("Mayhem")
                        val refEntries = ArrayList<RefEntry>()
                        val members = teamJson.getJSONArray("Members")
                        for (j in 0 until members.length()) {
                            try {
                                val memberJson = members.getJSONObject(j)
                                val memberId = memberJson.getInt("Id")
                                val memberName = memberJson.getString("Name")
                                val membershipStr = memberJson.getString("Membership")
                                var membership: Role? = null
                                for (role in roles) {
                                    if (role.label == membershipStr) { membership = role; break }
                                }
                                refEntries.add(RefEntry(memberId, memberName, membership))
                            } catch (e: Exception) {
                                val level = Level.SEVERE
                                Logger.getLogger(MultiCallback::class.java.name).log(level, e.message, e)
                            }
                        }
                        teams.add(ClanSearchFilter(id, name, mayhem, arenaSize, refEntries, myRole))
                    } catch (e: Exception) {
                        val level = Level.SEVERE
                        Logger.getLogger(MultiCallback::class.java.name).log(level, e.message, e)
                    }
                }
                // Called even when every entry failed, in which case the listener receives an
                // empty list.
                listener.onListLoaded(teams)
            }

            // Progress and dates are keyed by AchievementType, so a repeated type overwrites the
            // earlier entry. A date that parseDate returns as null is simply not stored.
            22 -> {
                val fragment = target as AchievementsFragment
                val earned = ConcurrentHashMap<Int, Float>()
                val detail = ConcurrentHashMap<Int, Date>()
                val stats = json.getJSONArray("AchievementStats")
                for (i in 0 until stats.length()) {
                    val stat = stats.getJSONObject(i)
                    val type = stat.getInt("AchievementType")
                    earned[type] = stat.getDouble("PercentAchieved").toFloat()
                    val date = AppUtils.parseDate(stat.getString("DateAchieved"))
                    if (date != null) {
                        detail[type] = date
                    }
                }
                val counts = HashSet<Any?>()
                val trophies = json.getJSONArray("Trophies")
                for (i in 0 until trophies.length()) {
                    val trophy = trophies.getJSONObject(i)
                    var key: ArenaKey? = null
                    // An out-of-range Type index, or a missing field, is swallowed and leaves key
                    // null. Null is still added to the set, which holds at most one null.
                    try {
                        key = ArenaKey(ArenaType.values()[trophy.getInt("Type")], trophy.getInt("Count"))
                    } catch (_: Exception) {
                    }
                    counts.add(key)
                }
                // The three collections are replaced together before refreshViews, and no
                // mainActivity check is made in this branch.
                fragment.earnedMap = earned
                fragment.detailMap = detail
                fragment.trophyCounts = counts
                fragment.refreshViews()
            }

            23 -> {
                val listener = target as FlagsListener
                // The first three flags are required and throw if absent. The last four default to
                // false when their keys are missing.
                listener.onFlagsChanged(
                    json.getBoolean("PurchasedAliasColors"),
                    json.getBoolean("PurchasedClanColors"),
                    json.getBoolean("PurchasedBlobColors"),
                    json.has("PurchasedAccountColors") && json.getBoolean("PurchasedAccountColors"),
                    json.has("PurchasedProfileColors") && json.getBoolean("PurchasedProfileColors"),
                    json.has("PurchasedClanDescriptionColors") && json.getBoolean("PurchasedClanDescriptionColors"),
                    json.has("PurchasedClanBGColor") && json.getBoolean("PurchasedClanBGColor"),
                )
            }

            // Stores the reward and schedules the next spin. nextTime is the server's remaining
            // wait added to local time: 60000 ms remaining at time T gives T + 60000. A missing
            // SpinsRemaining counts as 1.
            24 -> {
                val fragment = target as WheelFragment
                val rewardType = json.getString("SpinType")
                val rewardAmount = json.getInt("SpinData")
                val now = System.currentTimeMillis()
                val remainingMs = json.getLong("NextSpinRemainingMs")
                val nextTime = remainingMs + now
                val spinsRemaining = if (json.has("SpinsRemaining")) json.getInt("SpinsRemaining") else 1
                fragment.rewardType = rewardType
                fragment.rewardAmount = rewardAmount
                fragment.pendingRewardTime = nextTime
                fragment.spinCount = spinsRemaining
                // Checked and changed under spinLock so the state read and the switch to 5 cannot
                // interleave with the wheel's own updates.
                synchronized(fragment.spinLock) {
                    if (fragment.spinState == 4) {
                        val maxVelocity = 0.0062831854f
                        fragment.startVelocity = maxVelocity
                        fragment.angleStep = fragment.wheelAngle
                        fragment.angleOffset = fragment.computeTargetAngle()
                        // The angle gap is doubled and divided by the fixed start velocity to get
                        // a duration in milliseconds. Example: target 10 and current 4 give 12,
                        // and 12 / 0.0062831854 ≈ 1909.9, which rounds to 1910 ms.
                        val delta = (fragment.angleOffset - fragment.angleStep) * 2.0f
                        fragment.spinDuration = Math.round(delta / fragment.startVelocity).toLong()
                        fragment.spinStartTime = System.currentTimeMillis()
                        fragment.spinEndTime = fragment.spinStartTime + fragment.spinDuration
                        fragment.spinState = 5
                    } else {
                        // In any other state, the UI update is posted instead. wasTransitioning
                        // tells it whether the wheel was already in state 5.
                        val activity = fragment.mainActivity
                        var wasTransitioning = false
                        if (fragment.spinState == 5) {
                            wasTransitioning = true
                        }
                        if (activity != null) {
                            activity.runOnUiThread(ViewUpdater(1, fragment, wasTransitioning))
                        }
                    }
                }
            }

            // Builds clan war history rows. Result strings are matched against the TEAM_COUNTS
            // labels, and no match leaves the badge null. The fragment is reached through the
            // loader's own target.
            25 -> {
                val game = target as RuleFileLoader
                val items = json.getJSONArray("Items")
                val refEntries = ArrayList<ChatLine>()
                for (i in 0 until items.length()) {
                    val item = items.getJSONObject(i)
                    val refEntry = ChatLine()
                    refEntry.index = item.getInt("idA")
                    refEntry.text = UiHelper.colorizeText(item.getString("nameA"), AccountApi.getByteArray("nameAColors", item), false, false)
                    refEntry.color = item.getInt("idB")
                    refEntry.name = UiHelper.colorizeText(item.getString("nameB"), AccountApi.getByteArray("nameBColors", item), false, false)
                    val resultStr = item.getString("Result")
                    var result: MatchResult? = null
                    for (mode in MatchResult.TEAM_COUNTS) {
                        if (mode.label == resultStr) { result = mode; break }
                    }
                    refEntry.badge = result
                    refEntry.time = AppUtils.parseDate(item.getString("LoggedUtc"))
                    refEntries.add(refEntry)
                }
                val rules = game.target as ClanWarHistoryFragment
                if (rules.mainActivity == null) return
                rules.statusText.text = ""
                rules.historyAdapter.clear()
                rules.historyAdapter.addAll(refEntries)
                rules.historyAdapter.notifyDataSetChanged()
            }

            // Builds the clan ban list. The fragment is reached through the wrapper's target and
            // filled only after every entry parsed.
            26 -> {
                val wrapper = target as RuleFileLoader
                val clanBans = json.getJSONArray("ClanBans")
                val requests = ArrayList<Request>()
                for (i in 0 until clanBans.length()) {
                    val item = clanBans.getJSONObject(i)
                    val request = Request()
                    request.tag = item.getInt("ID")
                    request.text = UiHelper.colorizeTextOnly(item.getString("Name"), false, AccountApi.parseAccountColors(item))
                    request.name = AccountApi.getClanName(item)
                    // A ClanRole that Rank.fromName rejects becomes Rank.INVALID rather than
                    // failing the whole list.
                    try {
                        request.origin = Rank.fromName(item.getString("ClanRole"))
                    } catch (_: Exception) {
                        request.origin = Rank.INVALID
                    }
                    request.payload = AccountApi.getByteArray("ClanColors", item)
                    requests.add(request)
                }
                val bansFragment = wrapper.target as ClanBansFragment
                if (bansFragment.mainActivity == null) return
                bansFragment.adapter.clear()
                bansFragment.adapter.addAll(requests)
                bansFragment.adapter.notifyDataSetChanged()
                bansFragment.statusText.visibility = View.GONE
            }

            // Parses pending clan invites into BinaryPayload entries with the clan colors as data.
            // The listener gets them directly, with no attachment check here.
            27 -> {
                val binds = target as OnItemsLoaded
                val clanInvites = json.getJSONArray("ClanInvites")
                val payloads = ArrayList<BinaryPayload>()
                for (i in 0 until clanInvites.length()) {
                    val item = clanInvites.getJSONObject(i)
                    val payload = BinaryPayload()
                    payload.type = -1
                    payload.name = null
                    payload.type = item.getInt("Id")
                    payload.name = item.getString("Name")
                    payload.data = AccountApi.getByteArray("ClanColors", item)
                    payloads.add(payload)
                }
                binds.onItemsLoaded(payloads)
            }

            // Parses the moderator list. The LastPlayedUtc and joinedClanUtc dates are optional
            // and stay null when absent.
            28 -> {
                val host = target as MultiCallback
                val mods = json.getJSONArray("Mods")
                val modList = ArrayList<Request>()
                for (i in 0 until mods.length()) {
                    val item = mods.getJSONObject(i)
                    val request = Request()
                    request.tag = item.getInt("Id")
                    request.text = UiHelper.colorizeTextOnly(item.getString("Name"), false, AccountApi.parseAccountColors(item))
                    request.name = AccountApi.getClanName(item)
                    request.payload = AccountApi.getByteArray("ClanColors", item)
                    request.timestamp = item.getLong("XP")
                    request.createdAt = if (item.has("LastPlayedUtc")) AppUtils.parseDate(item.getString("LastPlayedUtc")) else null
                    request.lastSeenAt = if (item.has("joinedClanUtc")) AppUtils.parseDate(item.getString("joinedClanUtc")) else null
                    modList.add(request)
                }
                val fragment = host.target as SelectModFragment
                if (fragment.mainActivity == null) return
                // mods gets its own copy, so later changes to the adapter's items list do not
                // change it.
                fragment.mods = ArrayList(modList)
                fragment.modAdapter.clear()
                fragment.modAdapter.addAll(modList)
                fragment.modAdapter.notifyDataSetChanged()
                fragment.statusText.visibility = View.GONE
                // An empty list returns here, so neither the game server call nor the marking
                // below runs.
                if (fragment.mods.isEmpty()) return
                val activity = fragment.mainActivity
                // When clanName is set, the mods go to the game server. Otherwise every adapter
                // entry is marked with kind 2.
                if (activity.playerSettings.clanName != null) {
                    activity.gameServer.applyList(fragment.mods)
                } else {
                    val adapter = fragment.modAdapter
                    var i = 0
                    while (i < adapter.count) {
                        val item = adapter.getItem(i) as Request
                        // Throws if the adapter holds a null entry, before kind is set.
                        Objects.requireNonNull(item)
                        item.kind = 2
                        ++i
                    }
                }
            }

            else -> {
                // Reached for kind 29 and for any kind without its own case. A missing clanAllies
                // or clanEnemies key gives an empty list, and both adapters are still cleared.
                // Allies and enemies pass opposite boolean pairs to colorizeText.
                val fragment = target as ClanRelationsFragment
                val alliances = ArrayList<Any>()
                if (json.has("clanAllies")) {
                    val allies = json.getJSONArray("clanAllies")
                    for (i in 0 until allies.length()) {
                        val item = allies.getJSONObject(i)
                        alliances.add(UiHelper.colorizeText(AccountApi.getClanName(item), AccountApi.getByteArray("ClanColors", item), true, false))
                    }
                }
                val enemies = ArrayList<Any>()
                if (json.has("clanEnemies")) {
                    val enemiesArr = json.getJSONArray("clanEnemies")
                    for (i in 0 until enemiesArr.length()) {
                        val item = enemiesArr.getJSONObject(i)
                        enemies.add(UiHelper.colorizeText(AccountApi.getClanName(item), AccountApi.getByteArray("ClanColors", item), false, true))
                    }
                }
                fragment.alliancesAdapter.clear()
                fragment.alliancesAdapter.addAll(alliances)
                fragment.alliancesAdapter.notifyDataSetChanged()
                fragment.enemiesAdapter.clear()
                fragment.enemiesAdapter.addAll(enemies)
                fragment.enemiesAdapter.notifyDataSetChanged()
                fragment.loadingOverlay.visibility = View.GONE
            }
        }
    }

    /**
     * The id is ignored. selectedItems is a copy of the received list, and the game server is
     * given the list only when it is non-empty.
     */
    override fun onIndexedListReceived(id: Int, items: ArrayList<*>) {
        val fragment = target as ClanmateSelectFragment
        if (fragment.mainActivity == null) return
        fragment.selectedItems = ArrayList(items)
        fragment.clanmateAdapter.clear()
        fragment.clanmateAdapter.addAll(items)
        fragment.clanmateAdapter.notifyDataSetChanged()
        fragment.statusText.visibility = View.GONE
        if (fragment.selectedItems.isEmpty()) return
        fragment.mainActivity.gameServer.applyList(fragment.selectedItems)
    }

    /**
     * Same flow as onIndexedListReceived for friends. The items are cast to ArrayList<Request>
     * without checking their element type.
     */
    override fun onItemsLoaded(id: Int, items: ArrayList<*>) {
        val fragment = target as SelectFriendFragment
        if (fragment.mainActivity == null) return
        fragment.selectedIds = ArrayList(items)
        fragment.friendAdapter.clear()
        fragment.friendAdapter.addAll(items as ArrayList<Request>)
        fragment.friendAdapter.notifyDataSetChanged()
        fragment.statusText.visibility = View.GONE
        if (fragment.selectedIds.isEmpty()) return
        fragment.mainActivity.gameServer.applyList(fragment.selectedIds)
    }

    /**
     * Shows one mail in ReadMailFragment. Block and report are enabled only when fromId differs
     * from networkExecutors.getClanId(), while copy is always enabled. From and To labels are
     * built the same way: a bracketed prefix of badges, then the id, colored by pickPlayerColor.
     */
    fun showChatMessage(message: ChatMessage2) {
        val fragment = target as ReadMailFragment
        fragment.mail = message
        val senderId = message.fromId
        val senderIsSelf = senderId == fragment.mainActivity.networkExecutors.getClanId()
        if (!senderIsSelf) {
            fragment.bBlock.isEnabled = true
            fragment.bReport.isEnabled = true
        }
        fragment.bCopy.isEnabled = true
        val senderIsMod = message.senderMod
        val senderClanCode = message.toId
        val senderIsYoutube = message.senderYouTube
        val senderIsFavorite = fragment.mainActivity.favoriteIds.contains(senderId)
        val senderIsAccount = senderId == -1
        val senderIsEmoji = message.senderEmoji
        val defaultSenderColor = ContextCompat.getColor(fragment.mainActivity, R.color.SkyBlue)
        // Badges are added in a fixed order: MOD replaces the opening bracket, then YT, an emoji,
        // a heart for favorites and a computer for id -1. Example: a mod favorite with id 42 gets
        // "[" + MOD + " ❤42]".
        var prefix = "["
        if (senderIsMod) {
            prefix = "[" + fragment.getString(R.string.MOD) + " "
        }
        if (senderIsYoutube) {
            prefix = zn0.g(prefix).append(fragment.getString(R.string.YT)).append(" ").toString()
        }
        if (senderIsEmoji) {
            prefix = zn0.g(prefix).append(EmojiPicker.pickEmoji(null)).toString()
        }
        if (senderIsFavorite) {
            prefix = UiUtils.concat2(prefix, "❤")
        }
        if (senderIsAccount) {
            prefix = UiUtils.concat2(prefix, "💻")
        }
        val senderLabel = prefix + senderId + "]"
        val senderLabelLength = senderLabel.length
        // The label length is taken before the name is appended, so the color span covers only the
        // bracketed label and not the sender name.
        val fromSpannable = SpannableString(TextUtils.concat(senderLabel, " ", message.senderName))
        val senderColor = UiHelper.pickPlayerColor(defaultSenderColor, senderIsMod, senderIsYoutube, senderIsFavorite, senderIsAccount, senderIsEmoji)
        fromSpannable.setSpan(ForegroundColorSpan(senderColor), 0, senderLabelLength, 18)
        fragment.tvFrom.text = fromSpannable
        val recipientIsMod = message.recipientMod
        val recipientIsYoutube = message.recipientYouTube
        // The recipient side uses message.toId, held in senderClanCode, for the favorite and -1
        // checks.
        val recipientIsFavorite = fragment.mainActivity.favoriteIds.contains(senderClanCode)
        val recipientIsAccount = senderClanCode == -1
        val recipientIsEmoji = message.recipientEmoji
        val defaultRecipientColor = ContextCompat.getColor(fragment.mainActivity, R.color.SkyBlue)
        var recipientPrefix = "["
        if (recipientIsMod) {
            recipientPrefix = "[" + fragment.getString(R.string.MOD) + " "
        }
        if (recipientIsYoutube) {
            recipientPrefix = zn0.g(recipientPrefix).append(fragment.getString(R.string.YT)).append(" ").toString()
        }
        if (recipientIsEmoji) {
            recipientPrefix = zn0.g(recipientPrefix).append(EmojiPicker.pickEmoji(null)).toString()
        }
        if (recipientIsFavorite) {
            recipientPrefix = UiUtils.concat2(recipientPrefix, "❤")
        }
        if (recipientIsAccount) {
            recipientPrefix = UiUtils.concat2(recipientPrefix, "💻")
        }
        val recipientLabel = recipientPrefix + senderClanCode + "]"
        val recipientLabelLength = recipientLabel.length
        val toSpannable = SpannableString(TextUtils.concat(TextUtils.concat(recipientLabel, " "), message.recipientName))
        val recipientColor = UiHelper.pickPlayerColor(defaultRecipientColor, recipientIsMod, recipientIsYoutube, recipientIsFavorite, recipientIsAccount, recipientIsEmoji)
        toSpannable.setSpan(ForegroundColorSpan(recipientColor), 0, recipientLabelLength, 18)
        fragment.tvTo.text = toSpannable
        // Style 3 for both date and time in the device's default locale.
        val formatter = DateFormat.getDateTimeInstance(3, 3, Locale.getDefault())
        fragment.tvSentTime.text = formatter.format(message.sentAt)
        fragment.tvSubject.text = message.subject
        fragment.tvMessage.text = message.text
        fragment.tvStatus.visibility = View.GONE
    }
}
