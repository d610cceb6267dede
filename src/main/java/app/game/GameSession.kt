/*
 * Keeps one client's connection to a game server, or to a local LAN or Bluetooth game, and moves
 * data between the network, a BattleEngine and the screens. A single-thread scheduled executor
 * calls run with a 10 ms fixed delay (10,000,000 ns). Each tick dispatches the packets that
 * enqueue placed in outQueue, then rebuilds the raw packets that onPacketReceived placed in
 * incomingEvents and routes each through dispatch to an on* handler. The handlers update session
 * state such as connectionState, the room, team, royale, clan war and arena statuses, and the
 * player cache. They pass packets to currentGame.addEvent and call the matching listener set,
 * casting each entry to the type that set expects. Outgoing requests are written with
 * PacketOutputStream and sent through transport, which resetSession replaces and reset points back
 * at defaultHandler. Most methods hold the session's monitor, while lock guards each swap of
 * currentGame.
 */
package app.game

import android.app.Activity
import app.game.ToggleState as AccountStats
import net.ixvevel.ListMessage as ArenaResultsPacket
import app.match.Tier as ArenaStatus
import net.ixvevel.WorldInfoPacket as ArenaStatusPacket
import app.game.Wave as BadgeInfo
import game.RecentPlayer as CachedPlayer
import net.ixvevel.PlayerInfoPacket as ChannelEventPacket
import protocol.ChatMessagePacket as ChannelMessagePacket
import protocol.SocialResultPacket as ChannelStatusPacket
import app.ranking.CellType as ClanWarStatus
import net.ixvevel.StatePacket as ClanWarStatusPacket
import app.ranking.GameMode as ClanWarType
import app.ranking.Status2 as ClanWarAction
import app.game.Request as ServerInfo
import app.ui2.ClanHouseFragment
import net.ixvevel.EntryListPacket2 as ClanWarUpdatePacket
import protocol.PrivateMessagePacket as ClientInfoPacket
import net.ixvevel.ScaleInfoPacket as ConnectResultPacket
import net.ixvevel.StatusPacket as CreateRoomResultPacket
import net.ixvevel.TimestampPacket as DisconnectPacket
import app.game.TileState as FrameInfo
import net.ixvevel.OptionalNameMessage as FriendStatePacket
import app.game.PacketListener as GameFragment
import protocol.AliasInfoPacket as GroupMessagePacket
import net.ixvevel.ProfilePacket as JoinResultPacket
import net.ixvevel.CounterPacket as JoinRoomResultPacket
import net.ixvevel.EntityListPacket as LobbyCountPacket
import net.ixvevel.ClientSettingsPacket as LobbyInfoPacket
import net.ixvevel.ColorAliasMessage as LobbyPlayersPacket
import app.game.Kind as NameColor
import app.game.TileType as PetInfo
import net.ixvevel.NamedPairMessage as PlayerNoticePacket
import app.game.ClientInfo as PlayerProfile
import net.ixvevel.EntryListPacket as PlayerStatusListPacket
import net.ixvevel.EntityUpdatePacket as PlayerStatusPacket
import net.ixvevel.RegionInfoPacket as PresencePacket
import app.game.RelationState as ProfileVisibility
import net.ixvevel.FlagPacket as RemovedPacket
import net.ixvevel.RoomClosedPacket
import app.ui2.GameMenuFragment as RoomInfoFragment
import app.game.AlertKind as RoyaleStatus
import net.ixvevel.ModePacket as RoyaleStatusPacket
import net.ixvevel.RosterPacket as RoyaleUpdatePacket
import skills.SkillTreeData as SkillSet
import net.ixvevel.BlobPacket as SkillUpdatePacket
import protocol.InviteResponsePacket as StatusCodePacket
import net.ixvevel.SchemeListPacket as TeamInfoPacket
import app.game.ColorScheme as TeamStatus
import net.ixvevel.SchemeStatusPacket as TeamStatusPacket
import protocol.RoomListPacket as TournamentResultsPacket
import protocol.GameResultPacket as TournamentStatusPacket
import app.game.model.GameMode as TournamentType
import app.game.Cell as TrailStyle
import net.ixvevel.UnitConfigPacket as TurnEvent
import app.game.LifecycleListener as WorldListener
import model.PlayerInfo as WorldPlayer
import protocol.AcknowledgePacket as WorldResetPacket
import protocol.WorldStatePacket as WorldUpdatePacket
import app.game.Difficulty as GameState
import app.match.MatchListener
import app.model.ByteTag
import net.ixvevel.ObjectStatePacket
import app.ranking.CellType
import app.ranking.GameStateListener
import app.model.PathConsumer
import app.game.model.Tier
import skills.BlobFlag
import skills.Skill
import app.rpg.SkillTreeListener
import skills.SkillTreeData
import tourney.TourneyListener
import game.RecentPlayer
import app.game.ShopItem
import app.ui.AvatarRunnable
import app.ui2.BattleRoyaleFragment
import app.ui2.GameMenuFragment
import app.ui2.LobbyFragment
import app.ui2.MainActivityUiRunnable
import app.ui2.RunnableDispatch
import app.ui2.TaskRunnable
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import net.ixvevel.AccountPacket
import net.ixvevel.AccountRequestPacket
import net.ixvevel.ListMessage
import net.ixvevel.WorldInfoPacket
import net.ixvevel.GameObjectInfoPacket
import protocol.ChatMessagePacket
import protocol.SocialResultPacket
import net.ixvevel.StatePacket
import net.ixvevel.EntryListPacket2
import protocol.PrivateMessagePacket
import net.ixvevel.ScaleInfoPacket
import net.ixvevel.StatusPacket
import net.ixvevel.TimestampPacket
import net.ixvevel.OptionalNameMessage
import net.ixvevel.GenericPacket
import protocol.AliasInfoPacket
import net.ixvevel.InvitesScreen
import net.ixvevel.KindTag
import net.ixvevel.ModeFlag
import net.ixvevel.ProfilePacket
import net.ixvevel.CounterPacket
import net.ixvevel.EntityListPacket
import net.ixvevel.ClientSettingsPacket
import net.ixvevel.ColorAliasMessage
import net.ixvevel.LoginPacket
import protocol.GameSettingsPacket
import net.ixvevel.NetworkClient
import net.ixvevel.Packet
import protocol.PacketOutputStream
import net.ixvevel.PlayerEntry
import net.ixvevel.NamedPairMessage
import net.ixvevel.PlayerStatePacket
import net.ixvevel.EntryListPacket
import net.ixvevel.EntityUpdatePacket
import net.ixvevel.RegionInfoPacket
import net.ixvevel.Packet2
import net.ixvevel.AliasUpdatePacket
import net.ixvevel.PlayerInfoPacket
import net.ixvevel.FlagPacket
import net.ixvevel.ModePacket
import net.ixvevel.RosterPacket
import net.ixvevel.BlobPacket
import protocol.InviteResponsePacket
import net.ixvevel.SchemeListPacket
import net.ixvevel.SchemeStatusPacket
import net.ixvevel.ThreeIntPacket
import protocol.RoomListPacket
import protocol.GameResultPacket
import net.ixvevel.Transport
import net.ixvevel.UnitConfigPacket
import net.ixvevel.UnitDefinitionPacket
import protocol.AcknowledgePacket
import model.PlayerInfo
import protocol.WorldStatePacket
import software.torrozo.nebulous.application.MainActivity
import java.util.LinkedList
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import java.util.logging.Level

/**
 * Implements Runnable so the ticker can call run. Through InvitesScreen it also exposes enqueue
 * and onPacketReceived. Each listener set is typed as Any and cast where it is used, so an object
 * in the wrong set throws ClassCastException at notification time. When dispatch started that
 * notification, its catch swallows the exception, and any listeners later in the loop miss the
 * event.
 */
class GameSession(@JvmField var activity: MainActivity, @JvmField val sessionMap: HashMap<*, *>) : Runnable, InvitesScreen {
    /**
     * A monitor separate from the session's own. The init block, resetSession and applyRoomConfig
     * replace currentGame only while holding it, and applyRoomConfig also takes the old engine's
     * monitor inside it. Keep that order, lock first and then the engine, wherever both are
     * needed.
     */
    @JvmField
    val lock = Any()
    /**
     * Entries are cast to BattleListener. They receive onUnitMoved from setState, onUnitSpawned
     * from notifyStateRefresh, onTimeChanged for the idle countdown, onScoreChanged, onStart3 and
     * onTurnEnd. Backing the set with a ConcurrentHashMap lets entries be added or removed while a
     * loop is iterating, without ConcurrentModificationException.
     */
    @JvmField val stateListeners: MutableSet<Any> = Collections.newSetFromMap(ConcurrentHashMap())
    /**
     * Holds chat-type packets that arrived while the game screen was showing but activeGame was
     * null. deferForGame keeps at most 60 and drops the oldest. setGameListener replays them
     * through dispatch. A plain LinkedList, touched only inside synchronized methods.
     */
    val pendingEvents: LinkedList<Packet> = LinkedList()
    /**
     * Entries are cast to GameFragment. They receive the game, channel, private, group and account
     * chat callbacks whenever connectionState is not a game screen.
     */
    @JvmField val roomListeners: MutableSet<Any> = Collections.newSetFromMap(ConcurrentHashMap())
    /**
     * Entries are cast to app.game.model.GameListener. They receive onSpawn for tournament status,
     * onRemove when a tournament is joined, onUpdateList for tournament results and onMessage with
     * the engine on a world reset.
     */
    @JvmField val chatListeners: MutableSet<Any> = Collections.newSetFromMap(ConcurrentHashMap())
    /**
     * Entries are cast to SkillTreeListener. They receive every type -115 packet after
     * onSkillUpdate has applied it to the engine's tree.
     */
    @JvmField val playerListeners: MutableSet<Any> = Collections.newSetFromMap(ConcurrentHashMap())
    /**
     * Entries are cast to GameStateListener. They receive onListUpdated for type 51, which
     * dispatch handles inline, and onStateChanged for type 21 through onClanWarStatus.
     */
    @JvmField val gameEventListeners: MutableSet<Any> = Collections.newSetFromMap(ConcurrentHashMap())
    /**
     * Entries are cast to MainActivity. They receive friend requests (type 76) and friend state
     * changes (type 77), each posted to the UI thread.
     */
    @JvmField val notifyListeners: MutableSet<Any> = Collections.newSetFromMap(ConcurrentHashMap())
    /**
     * Entries are cast to MainActivity. onPresence posts a DispatchRunnable to each one with the
     * player id, region and alias from a type 95 packet.
     */
    @JvmField val noticeListeners: MutableSet<Any> = Collections.newSetFromMap(ConcurrentHashMap())
    /**
     * Entries are cast to MatchListener. They receive onDetailedChange for arena results (67) and
     * onChange for arena status (70).
     */
    @JvmField val boardListeners: MutableSet<Any> = Collections.newSetFromMap(ConcurrentHashMap())
    /**
     * Entries are cast to BatchDecoder. They receive the seven parallel arrays that
     * onPlayerStatuses decodes from a type 45 packet.
     */
    @JvmField val scoreListeners: MutableSet<Any> = Collections.newSetFromMap(ConcurrentHashMap())
    /**
     * Entries are cast to RoomInfoFragment. notifyRoomName posts the room name and its bytes to
     * each fragment attached to an activity, and skips fragments whose mainActivity is null.
     */
    @JvmField val statusListeners: MutableSet<Any> = Collections.newSetFromMap(ConcurrentHashMap())
    /**
     * Entries are cast to MainActivity. They receive showStatus codes from connect, join,
     * create-room, join-room and player-status results and from the 1-second action throttle, plus
     * the chat icon runnables.
     */
    @JvmField val uiListeners: MutableSet<Any> = Collections.newSetFromMap(ConcurrentHashMap())
    /**
     * Entries are cast to PathConsumer. They receive finishContour for lobby counts (24) and
     * addCurve for lobby player lists (31).
     */
    @JvmField val rosterListeners: MutableSet<Any> = Collections.newSetFromMap(ConcurrentHashMap())
    /**
     * Entries are cast to ResultCallback. onPlayerNotice calls onResult on each with the row
     * index, column index and name of a notice that is not a repeat.
     */
    @JvmField val timeSyncListeners: MutableSet<Any> = Collections.newSetFromMap(ConcurrentHashMap())
    /**
     * Entries are cast to TourneyListener. They receive onResultsUpdate from onTeamInfo and
     * onStatusUpdated from onTeamStatus, after SEARCHING with a positive count has been turned
     * into MATCHED.
     */
    @JvmField val variantListeners: MutableSet<Any> = Collections.newSetFromMap(ConcurrentHashMap())
    /**
     * Entries are cast to BattleRoyaleFragment. onRoyaleUpdate and onRoyaleStatus post to the UI
     * thread of each fragment attached to an activity.
     */
    @JvmField val modeListeners: MutableSet<Any> = Collections.newSetFromMap(ConcurrentHashMap())
    /**
     * Entries are cast to ClanHouseFragment. onLobbyInfo posts an AvatarRunnable carrying the
     * packet's info to each attached fragment.
     */
    @JvmField val bannerListeners: MutableSet<Any> = Collections.newSetFromMap(ConcurrentHashMap())
    /**
     * Entries are cast to RoomInfoFragment. setCurrentTarget posts RunnableDispatch(fragment, 1)
     * to each attached fragment whenever currentTargetId changes.
     */
    @JvmField val tableListeners: MutableSet<Any> = Collections.newSetFromMap(ConcurrentHashMap())
    /**
     * Holds at most 100 players, ordered from least to most recently touched. updatePlayerCache
     * moves an updated entry to the tail and removes the head once the size passes 100.
     */
    @JvmField
    val playerCache = ConcurrentLinkedQueue<CachedPlayer>()
    /**
     * Built with this session. transport starts as this client and reset points transport back at
     * it. The lobby count, lobby player and room state handlers write its serverTimestamp. run
     * checks its own getState for the 16-second silence rule, even while another transport is
     * current.
     */
    @JvmField
    val defaultHandler: NetworkClient = NetworkClient(this)
    /**
     * Set to nowMillis by startTicker, onHeartbeat, onLobbyCount and onLobbyPlayers. run compares
     * against it twice: a gap under 2500 ms is needed before onStart3 fires, and a gap over 16000
     * ms in phase 2 resets the session.
     */
    @JvmField
    val lastReceiveTime: AtomicLong = AtomicLong(0L)
    /**
     * Holds one encoded query at a time from applyList. A newer query replaces an unsent one, and
     * run sends it at most once per second.
     */
    val pendingPacket: AtomicReference<ByteArray?> = AtomicReference<ByteArray?>()
    /**
     * -1 until set. onConnectResult and onRoomState copy the server's room id into it, but only
     * for a non-spectator session. onConnectResult also requires the default network client to be
     * the transport.
     */
    @JvmField
    var roomIndex = -1
    /**
     * -1 means no channel. onChannelStatus sets it to the target id on result codes 1 and 2 and
     * back to -1 on code 6, and reset clears it. Channel messages and events whose id does not
     * match it are ignored.
     */
    @JvmField
    var channelId = -1
    /**
     * Milliseconds of inactivity in phase 2. run adds 10 per tick while the local player's power
     * is 0, and resetIdleTimer sets it back to 0. Reaching the limit (180000, or 3600000 with
     * longIdleTimeout) resets the session.
     */
    var idleMillis: Long = 0L
    @JvmField
    var roomName: String = ""
    /**
     * Copied from pendingFlag by applyRoomConfig. While it is true, the clan war, tournament,
     * arena, team and royale statuses are not raised, spawn and setSpectateTarget use -2, and
     * onPlayerStatus skips the result-13 reset. run clears it once the local player is alive, and
     * reset clears it too.
     */
    @JvmField
    var readyFlag = false
    /**
     * Taken from a successful connect result. Nothing else in this class reads it.
     */
    @JvmField
    var worldScale = 1.0f
    /**
     * Tier.MINI means no tournament. It becomes LOW when a room has tournaments on, and
     * onTournamentStatus can set any tier the packet carries.
     */
    @JvmField
    var roomRule: Tier = Tier.MINI
    /**
     * Set only by onTournamentStatus, from the packet's winner field, when score equals duration.
     */
    var indexL1 = 0
    /**
     * Set only by onTournamentStatus, from the packet's round field, under the same
     * score-equals-duration condition.
     */
    var tierL2 = 0
    /**
     * Reset to NONE by resetSession and by a successful join-room result. Raised to AVAILABLE for
     * team rooms unless readyFlag is set, and overwritten by the team info and team status
     * handlers.
     */
    @JvmField
    var teamStatus: TeamStatus = TeamStatus.NONE
    /**
     * -1 means no count is known. The team handlers copy the packet's count into it, and
     * resetSession and onJoinRoomResult clear it.
     */
    @JvmField
    var teamCount = -1
    /**
     * DEFAULT after resetSession or a join-room result, and AVAILABLE in BATTLE_ROYALE rooms
     * unless readyFlag is set. Each royale packet overwrites it.
     */
    @JvmField
    var royaleStatus: RoyaleStatus = RoyaleStatus.DEFAULT
    /**
     * Count from the last royale update or royale status packet. -1 before any arrives.
     */
    var royaleCount = -1
    /**
     * NONE by default, SMALL when a room enables clan wars, and replaced by each type 21 status
     * packet.
     */
    @JvmField
    var clanWarStatus: ClanWarStatus = ClanWarStatus.NONE
    /**
     * NONE by default and app.match.Tier.VALUES[1] when a room enables arenas. onArenaStatus
     * overwrites it with the packet's status.
     */
    @JvmField
    var arenaStatus: app.match.Tier = app.match.Tier.NONE
    /**
     * Set from the arena status packet's revision field.
     */
    var arenaTier = 0
    /**
     * Set from the arena status packet's timestamp, narrowed to Int.
     */
    var arenaRank = 0
    /**
     * The partner chosen through setTarget, -1 for none. In ROYALEDUO, run resends it every tick
     * until currentTargetId matches. applyRoomConfig clears it.
     */
    @JvmField
    var targetId = -1
    /**
     * The target last confirmed by a type 96 packet through setCurrentTarget. setTarget and
     * applyRoomConfig set it to -1 so that the resend loop in run starts again.
     */
    @JvmField
    var currentTargetId = -1
    /**
     * Selects the idle limit that run and resetIdleTimer use: 3600000 ms when true, 180000 ms
     * otherwise.
     */
    @JvmField
    var longIdleTimeout = false
    /**
     * Null while no ticker runs. startTicker creates the executor only when this is null, and
     * shutdownTicker sets it back to null.
     */
    var tickerExecutor: ScheduledExecutorService? = null
    /**
     * The game screen listener. When it is null and connectionState is a game screen, chat-type
     * packets go to pendingEvents instead of being delivered.
     */
    var activeGame: GameFragment? = null
    /**
     * Every request goes through this. resetSession sets it to the caller's link for a new game,
     * and reset disconnects it and falls back to defaultHandler.
     */
    @JvmField
    var transport: Transport = defaultHandler
    /**
     * Changed through setState, which notifies stateListeners unless the session is a spectator or
     * notify is false.
     */
    @JvmField
    var connectionState: GameState = GameState.DISCONNECTED
    /**
     * Grows by 10 each tick spent in SPAWNING or JOINING_ROOM and is zeroed in any other state.
     * Past 1000, run falls back to SPECTATING or LOBBY.
     */
    var transitionMillis: Long = 0L
    /**
     * 1 at first and after reset. resetSession sets 0 until the join result arrives, and joinRoom,
     * sendRematch and onJoinResult set 2. run's idle, silence, link and partner checks apply only
     * in phase 2, and its local-link check only in phase 0.
     */
    @JvmField
    var sessionPhase: Byte = 1
    /**
     * True when the last join or tournament request started from SPECTATING. A failed join result
     * then leaves the state as it is instead of moving to LOBBY.
     */
    @JvmField
    var joinedFromGame = false
    /**
     * disconnect returns at once while this is true.
     */
    var closingFlag = false
    /**
     * sendRematch sets it true, and every other room, spawn or clan war request sets it false.
     * applyRoomConfig moves its value into readyFlag and clears it.
     */
    @JvmField
    var pendingFlag = false
    /**
     * Int.MAX_VALUE means no sequence seen yet. One marker is shared by notices and by private,
     * group, game and channel messages. A packet is dropped only when it repeats the sequence of
     * the last packet checked against this marker.
     */
    var lastSequence: Int = Int.MAX_VALUE
    @JvmField
    var pendingBytes: ByteArray? = null
    /**
     * Time of the last accepted join, spawn, tournament or rematch request. A second request
     * within 1000 ms shows status 14 and sends nothing.
     */
    @JvmField
    var lastActionTime: Long = 0L
    /**
     * Set from resetSession's spectator argument and cleared by reset. While true, setState
     * changes the state without telling listeners, room ids from the server are not taken, and
     * isVisibleOnline is false.
     */
    @JvmField
    var spectatorFlag = false
    /**
     * Milliseconds from System.nanoTime, set once at the start of each tick. It is monotonic
     * rather than wall-clock time, so every timeout here moves in steps of one tick.
     */
    @JvmField
    var nowMillis: Long = 0L
    /**
     * When set, spawn mixes NameValidator hashes of the latency and of this key into the spawn
     * request. Otherwise it sends 0.
     */
    @JvmField
    var spawnKey: Byte? = null
    /**
     * Spawns left for spawnKey. Each spawn lowers a positive count by one, and spawnKey is cleared
     * once the count is 0. A key with 0 uses is therefore sent once.
     */
    @JvmField
    var spawnKeyUses = 0
    /**
     * The keep-screen-on value last applied to the window, so run only touches the window flags
     * when whether the local player is alive changes.
     */
    var ambienceFlag = false
    /**
     * -1 when the fast-frame window is not running. Otherwise it is the start of the current
     * stretch during which the frame timer averaged under 75 while playing.
     */
    var waitStart = -1L
    /**
     * Time the queued applyList packet was last sent. -1 before the first send, so the first send
     * happens as soon as a packet is queued.
     */
    var lastQueuedSend = -1L
    @JvmField
    var lastError = -1
    /**
     * Time of the last tick-drift report. It sets the 300000 ms window that decides whether the
     * next report takes the INFO or the WARNING branch.
     */
    var warnTime: Long = 0L
    /**
     * Time of the last slow-tick report, used the same way for tick run times.
     */
    var infoTime: Long = 0L
    /**
     * The nanoTime at which the previous tick started. 0 before the first tick, which turns off
     * the drift check.
     */
    var lastTick: Long = 0L
    /**
     * onRemoved sets it 10000 ms ahead. Until then onHeartbeat only stamps lastReceiveTime and
     * does not move the lobby or room states to SPECTATING. Join, spawn and tournament requests
     * set it back to 0.
     */
    @JvmField
    var nextAllowedTime: Long = 0L

    /**
     * Always assigned by init before any other use, and replaced only while holding lock. getWorld
     * and the handlers read it without lock.
     */
    lateinit var currentGame: BattleEngine

    /**
     * Builds an initial FFA engine on defaultHandler with no listener, capacity 0, the name
     * "NULL", room id -1 and phase 0, so handlers that reach currentGame before the first room
     * always find an engine.
     */
    init {
        synchronized(lock) {
            currentGame = BattleEngine(
                activity, defaultHandler, null, sessionMap, GameMode.FFA, 0, 0.toByte(), 0.toByte(), "NULL",
                ByteArray(0), -1, 0.toByte(), false, 0, 0, true, -1, false
            )
        }
    }

    /**
     * Raw packets that onPacketReceived adds from the network side and that run polls on the
     * ticker thread. Being a concurrent queue, both threads can use it at once.
     */
    val incomingEvents = ConcurrentLinkedQueue<Packet2>()
    /**
     * Typed packets from enqueue. Each tick dispatches them before any raw incoming packet.
     * resetSession clears both queues.
     */
    val outQueue = ConcurrentLinkedQueue<Packet>()
    /**
     * World updates whose frame did not match the current room id. flushDeferredUpdates replays
     * the matching ones and drops the rest. reset clears the list; nothing else limits its size.
     */
    val deferredUpdates = LinkedList<WorldUpdatePacket>()

    /**
     * Takes the tournament's mode, winner and round only when score equals duration. For example,
     * 5 and 5 applies all three. A duration of -1 with any other score only sets roomRule back to
     * MINI, and other mismatches change nothing. Listeners get the raw fields either way.
     */
    @Synchronized
    fun onTournamentStatus(packet: TournamentStatusPacket) {
        val tournamentId = packet.score
        val activeTournamentId = packet.duration
        if (tournamentId == activeTournamentId) {
            roomRule = packet.mode
            indexL1 = packet.winner
            tierL2 = packet.round
        } else if (activeTournamentId == -1) {
            roomRule = Tier.MINI
        }
        for (obj in chatListeners) {
            (obj as app.game.model.GameListener).onSpawn(
                packet.mode, packet.winner, packet.round, packet.score, packet.duration
            )
        }
    }

    /**
     * Starts a new game on the given link. It empties both queues, enters phase 0, clears every
     * status, stops the old engine and installs a new one, then sends a type 6 join with the local
     * profile and moves to CONNECTING_GAME.
     */
    @Synchronized
    fun resetSession(
        mode: GameMode,
        transport: Transport,
        worldListener: WorldListener?,
        capacity: Int,
        roomName: String,
        variant: Byte,
        roomId: Int,
        locked: Boolean,
        settingsVersion: Int,
        playerName: String?,
        nameColor: NameColor?,
        eyeId: Byte,
        nameData: ByteArray?,
        hat: ShopItem?,
        halo: ShopItem?,
        hueShift: Float,
        trail: TrailStyle?,
        skinId: Int,
        customSkinId: Int,
        particleId: Byte,
        level: Int,
        alias: String?,
        pet: PetInfo?,
        petLevel: Int,
        maxPlayersCode: Byte,
        badge: BadgeInfo?,
        spectator: Boolean,
        secondParticleId: Byte,
        teamName: String?,
        colorId: Int,
        titleId: Int,
        frame: FrameInfo?,
        frameData: ByteArray?,
        autoSpawn: Boolean,
        roomToggle: Boolean
    ) {
        this.spectatorFlag = spectator
        // The campaign modes ignore the requested capacity. For example, CAMPAIGN with capacity 30
        // builds an engine of 14.
        val effectiveCapacity = if (mode != GameMode.CAMPAIGN && mode != GameMode.CAMPAIGN_2) capacity else 14
        pendingFlag = false
        // What the previous link delivered is no part of the new game.
        outQueue.clear()
        incomingEvents.clear()
        this.transport = transport
        // Phase 0 lasts until a join result arrives. sendRoomCommand and sendEnd send
        // nothing in phase 0.
        sessionPhase = 0
        roomRule = Tier.MINI
        clanWarStatus = ClanWarStatus.NONE
        arenaStatus = ArenaStatus.NONE
        teamStatus = TeamStatus.NONE
        royaleStatus = RoyaleStatus.DEFAULT
        teamCount = -1
        val world: BattleEngine
        synchronized(lock) {
            // The old engine is stopped and the new one published in the same lock block, so code
            // that reads currentGame under lock gets either the whole old engine or the whole new
            // one.
            currentGame.stop(false)
            // The slot that applyRoomConfig fills with maxPlayers gets
            // GameLoop.stepFor(maxPlayersCode, mode) here, prefsLoaded is true and roomOption is
            // -1. The room id is the caller's roomId.
            world = BattleEngine(
                activity, transport, worldListener, sessionMap, mode, effectiveCapacity, 0.toByte(), variant,
                roomName, ByteArray(0), roomId, sessionPhase, locked, settingsVersion,
                GameLoop.stepFor(maxPlayersCode, mode), true, -1, roomToggle
            )
            currentGame = world
        }
        world.autoSpawn = autoSpawn
        // Runs before setState below, so onUnitSpawned still sees the old state, and onUnitMoved
        // then reports the move to CONNECTING_GAME.
        notifyStateRefresh(connectionState)
        this.roomName = roomName
        val playerEntry = PlayerEntry()
        // The same value 1313 is also written as a short right after the int 1 in the join header
        // below, and by joinRoom.
        playerEntry.version = 1313
        val profile = PlayerProfile(
            playerEntry, ByteArray(0), AccountStats(), playerName, nameColor, eyeId, nameData, hat, halo, hueShift,
            trail, skinId, customSkinId, particleId, level, alias, pet, petLevel, badge, secondParticleId, teamName,
            colorId, titleId, frame, frameData, false, false, false
        )
        val writer = PacketOutputStream()
        try {
            // The header uses channel 0 here instead of transport.getLatency(), unlike the other
            // requests.
            Packet.writeHeader(6.toByte(), 0, writer)
            writer.writeInt(1)
            writer.writeShort(1313)
            profile.write(writer)
        } catch (e: Exception) {
            Level.SEVERE
            e.toString()
            // If encoding fails, the transport is handed null and the state still becomes
            // CONNECTING_GAME, so the caller sees the same state change on both paths.
            transport.send(null)
            setState(GameState.CONNECTING_GAME, true)
            return
        }
        transport.send(writer.buffer.toByteArray())
        setState(GameState.CONNECTING_GAME, true)
    }

    /**
     * Caches the object's id, name, name color, clan name and color bytes (alias fields stay
     * unchanged), then queues the packet for the engine.
     */
    @Synchronized
    fun onPlayerInfo(packet: GameObjectInfoPacket) {
        updatePlayerCache(
            packet.maxStack, packet.code, packet.category, null, null, packet.description, packet.levelColors,
            packet.aliasColors
        )
        currentGame.addEvent(packet)
    }

    /**
     * Stops the engine, disconnects and falls back to the default client with listeners notified,
     * then stops the ticker. No further ticks run until startTicker is called again.
     */
    @Synchronized
    fun disconnect() {
        if (closingFlag) {
            return
        }
        currentGame.stop(false)
        reset(true)
        shutdownTicker()
    }

    /**
     * A result of ModeFlag.ZERO moves each connecting state forward. Once one of the ifs below has
     * changed the state, the later ifs no longer match.
     */
    @Synchronized
    fun onConnectResult(packet: ConnectResultPacket) {
        if (packet.scaleType == ModeFlag.ZERO) {
            if (connectionState == GameState.CONNECTING_GAME) {
                setState(GameState.SPECTATING, true)
            }
            if (connectionState == GameState.CONNECTING_LOBBY) {
                setState(GameState.LOBBY, true)
            }
            // A reconnect goes back to the room it left, or to the lobby when that room is gone.
            if (connectionState == GameState.CONNECTING) {
                setState(if (packet.scaleY != -1) GameState.SPECTATING else GameState.LOBBY, true)
            }
            worldScale = packet.scale
            // A spectator session keeps its existing roomIndex; a local game's id is no seat on a server.
            if (!spectatorFlag && transport === defaultHandler) {
                roomIndex = packet.scaleY
            }
            if (packet.scaleY != -1) {
                val roomId: Int
                synchronized(lock) {
                    val world = currentGame
                    val maxPlayers = world.capacity
                    val requested = packet.scaleFlag
                    // A new capacity is queued only when it differs and lies in 1..64. For
                    // example, capacity 20 with 30 requested queues 30, while 0 or 70 is ignored.
                    // The room id is then stored in maxPlayers, the field that onWorldUpdate and
                    // applyRoomConfig compare room ids against.
                    if (maxPlayers != requested.toInt() && requested >= 1 && requested <= 64) {
                        world.pendingMaxPlayers.set(requested.toInt())
                    }
                    world.maxPlayers = packet.scaleY
                    roomId = packet.scaleY
                }
                // Called after lock is released. It replays queued world updates for the room just
                // entered.
                flushDeferredUpdates(roomId)
            }
        } else {
            // Maps the failure code for showStatus: 1 becomes 4, 3 becomes 16, and any other code
            // except 0 becomes 6. For example, code 3 shows status 16 together with scaleX.
            for (obj in uiListeners) {
                val code = packet.scaleType.code.toInt()
                val status = if (code != 0) {
                    if (code != 1) {
                        if (code != 3) 6 else 16
                    } else 4
                } else 0
                (obj as MainActivity).showStatus(status.toByte(), packet.scaleX, 0L)
            }
        }
    }

    /**
     * Stops further ticks and waits up to 500 ms for a tick already running. An interruption is
     * ignored, and tickerExecutor is cleared either way. A tick blocked on this session's monitor
     * cannot end while the caller holds it, so the wait can last the full 500 ms.
     */
    @Synchronized
    fun shutdownTicker() {
        val executor: ExecutorService = tickerExecutor ?: return
        executor.shutdown()
        try {
            tickerExecutor!!.awaitTermination(500L, TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            Level.SEVERE
            e.message
        }
        tickerExecutor = null
    }

    /**
     * Handles type 7: disconnects and notifies listeners, but leaves the engine and the ticker
     * running.
     */
    @Synchronized
    fun onDisconnected() {
        reset(true)
    }

    /**
     * Sends a type 86 request: client id, action byte, confirm flag, hasTarget flag, and the
     * target id only when hasTarget is true. Action 3 also cancels a pending rematch flag.
     */
    @Synchronized
    fun combatRestart(action: Byte, confirm: Boolean, hasTarget: Boolean, targetId: Int) {
        resetIdleTimer()
        if (action.toInt() == 3) {
            pendingFlag = false
        }
        val writer = PacketOutputStream()
        val transport = this.transport
        val channel = transport.getLatency()
        val clientId = this.transport.getClientId()
        try {
            Packet.writeHeader(86.toByte(), channel, writer)
            writer.writeInt(clientId)
            writer.writeByte(action.toInt())
            writer.writeBoolean(confirm)
            writer.writeBoolean(hasTarget)
            if (hasTarget) {
                writer.writeInt(targetId)
            }
        } catch (e: Exception) {
            Level.SEVERE
            e.toString()
            transport.send(null)
            return
        }
        transport.send(writer.buffer.toByteArray())
    }

    /**
     * Any join result moves to phase 2. Version 0 builds the room through applyRoomConfig with
     * enterRoom true. ROYALEDUO halves the count, for example 40 becomes 20. A nonzero version
     * goes to LOBBY unless the join started from SPECTATING. The activity is shown the result
     * either way.
     */
    @Synchronized
    fun onJoinResult(packet: JoinResultPacket) {
        sessionPhase = 2
        if (packet.version.toInt() == 0) {
            val mode = packet.gameMode
            applyRoomConfig(
                mode, if (mode == GameMode.ROYALEDUO) packet.nif / 2 else packet.nif, packet.tier,
                packet.crated, packet.nickname, packet.avatar, packet.levelIndex, 2.toByte(), packet.trainingPool,
                packet.medals, packet.decorationsLocked, packet.vipHidden, packet.vipVerified, packet.vip,
                packet.vipBadgeCount, packet.galleryUnlocked, packet.playerGroup, packet.playerActive, packet.muted, true,
                packet.clanRole.toInt(), packet.isVip
            )
        } else if (!joinedFromGame) {
            setState(GameState.LOBBY, true)
        }
        for (obj in uiListeners) {
            (obj as MainActivity).showStatus(packet.version, packet.toxicityScore, packet.timestamp)
        }
    }

    /**
     * Stamps lastReceiveTime even when the ticker already runs, so the 16-second silence check
     * counts from this call. The fixed delay leaves 10 ms between the end of one tick and the
     * start of the next.
     */
    @Synchronized
    fun startTicker() {
        lastReceiveTime.set(nowMillis)
        if (tickerExecutor != null) {
            return
        }
        val executor = Executors.newSingleThreadScheduledExecutor()
        tickerExecutor = executor
        executor.scheduleWithFixedDelay(this, 0L, 10000000L, TimeUnit.NANOSECONDS)
    }

    /**
     * Acts only when the packet names this client and its flag is set. It then holds off
     * heartbeat-driven moves for 10 s and returns to LOBBY.
     */
    @Synchronized
    fun onRemoved(packet: RemovedPacket) {
        if (packet.sequence == transport.getClientId() && packet.flag) {
            nextAllowedTime = nowMillis + 10000L
            setState(GameState.LOBBY, true)
            return
        }
    }

    /**
     * Merges non-null fields into the cached entry for id, moving it to the tail. Ids of 0 or less
     * are ignored, and null arguments keep the cached values. For example, a new id added to a
     * full cache of 100 makes 101 entries and removes the head.
     */
    @Synchronized
    fun updatePlayerCache(
        id: Int,
        name: String?,
        nameColor: NameColor?,
        alias: String?,
        aliasData: ByteArray?,
        clanName: String?,
        clanNameData: ByteArray?,
        nameData: ByteArray?
    ) {
        if (id <= 0) {
            return
        }
        val iterator = playerCache.iterator()
        var entry: CachedPlayer?
        while (true) {
            if (!iterator.hasNext()) {
                entry = null
                break
            }
            entry = iterator.next()
            if (entry.accountId == id) {
                iterator.remove()
                break
            }
        }
        if (entry == null) {
            entry = CachedPlayer(id)
        }
        if (name != null) {
            entry.playerName = name
        }
        if (nameColor != null) {
            entry.playerNameFont = nameColor
        }
        if (nameData != null) {
            entry.playerNameColors = nameData
        }
        if (alias != null) {
            entry.accountName = alias
        }
        if (aliasData != null) {
            entry.accountNameColors = aliasData
        }
        if (clanName != null) {
            entry.clanName = clanName
        }
        if (clanNameData != null) {
            entry.clanColors = clanNameData
        }
        playerCache.add(entry)
        if (playerCache.size > 100) {
            playerCache.remove()
        }
    }

    /**
     * Skips a notice whose sequence repeats the shared marker. Otherwise it refreshes only the
     * player's place in the cache, since every other field is null, and calls each ResultCallback.
     */
    @Synchronized
    fun onPlayerNotice(packet: PlayerNoticePacket) {
        val sequence = packet.sequence
        if (sequence == lastSequence) {
            return
        }
        lastSequence = sequence
        updatePlayerCache(packet.rowIndex, null, null, null, null, null, null, null)
        for (obj in timeSyncListeners) {
            (obj as ResultCallback).onResult(packet.rowIndex, packet.columnIndex, packet.name)
        }
    }

    /**
     * Builds an account request with only the stats, history and replay parts switched on, each
     * with its own account id or type and its own since time, and sends it.
     */
    @Synchronized
    fun requestPlayerHistory(
        statsAccountId: Int,
        statsSince: Long,
        historyType: Byte,
        historySince: Long,
        replayAccountId: Int,
        replaySince: Long
    ) {
        val request = AccountRequestPacket()
        request.channel = transport.getLatency()
        request.requestProfile = false
        request.requestFriends = false
        request.requestStats = true
        request.statsAccountId = statsAccountId
        request.statsSince = statsSince
        request.requestClan = false
        request.requestHistory = true
        request.historyType = historyType
        request.historySince = historySince
        request.requestReplay = true
        request.replayAccountId = replayAccountId
        request.replaySince = replaySince
        request.requestInventory = false
        request.requestAchievements = false
        request.requestQuests = false
        transport.send(request.write(PacketOutputStream()))
    }

    /**
     * Handles type -119. It uses the engine's own lastChatSequence as the repeat marker instead of
     * the shared lastSequence. On a game screen the line goes to activeGame, or to pendingEvents
     * when there is none; otherwise it goes to roomListeners with chat icon kind 5. The engine
     * receives the packet in every case.
     */
    @Synchronized
    fun onChatMessage(packet: AliasUpdatePacket) {
        val world = currentGame
        val sequence = packet.sequence
        if (sequence == world.lastChatSequence) {
            return
        }
        world.lastChatSequence = sequence
        updatePlayerCache(
            packet.rank, packet.name, packet.category, null, null, null, null, packet.colors
        )
        if (connectionState.isGameScreen()) {
            val game = activeGame
            if (game != null) {
                game.onSessionInfo(
                    packet.score, packet.name, packet.category, packet.colors, packet.owner,
                    packet.rank, packet.locked, packet.active, packet.favorite, packet.archived, packet.visible,
                    packet.enabled, packet.shared
                )
            } else {
                deferForGame(packet)
            }
        } else {
            for (obj in roomListeners) {
                (obj as GameFragment).onSessionInfo(
                    packet.score, packet.name, packet.category, packet.colors, packet.owner,
                    packet.rank, packet.locked, packet.active, packet.favorite, packet.archived, packet.visible,
                    packet.enabled, packet.shared
                )
            }
            // A game's line raises the game chat icon on the activity's bar (unless its sender is blocked).
            for (obj in uiListeners) {
                val activity = obj as MainActivity
                activity.runOnUiThread(MainActivityUiRunnable(activity, packet.rank, 5))
            }
        }
        world.addEvent(packet)
    }

    /**
     * True for the three offline states. joinRoom and sendRematch refuse to send in these, and run
     * skips its link-closed reset.
     */
    fun isOfflineState(): Boolean {
        val state = connectionState
        return state == GameState.OFFLINE || state == GameState.OFFLINE_LOBBY || state == GameState.OFFLINE_GAME
    }

    /**
     * An update belongs to the current room when its frame equals the engine's room id (kept in
     * maxPlayers). Then every player's alias, style, title and color bytes are cached and the
     * engine gets the update. For example, frame 12 while in room 9 is deferred until
     * flushDeferredUpdates(12).
     */
    @Synchronized
    fun onWorldUpdate(packet: WorldUpdatePacket) {
        val world = currentGame
        if (packet.frame == world.maxPlayers) {
            val players = packet.players
            val size = players.size
            for (index in 0 until size) {
                val player = players[index] as WorldPlayer
                updatePlayerCache(
                    player.accountId, player.alias, player.style, null, null, player.title, player.titleColors,
                    player.aliasColors
                )
            }
            world.addEvent(packet)
        } else {
            deferredUpdates.add(packet)
        }
    }

    /**
     * The six states in which sendRoomCommand and sendEnd may send.
     */
    fun isConnectedState(): Boolean {
        val state = connectionState
        return state == GameState.SPECTATING
                || state == GameState.SPAWNING
                || state == GameState.PLAYING
                || state == GameState.LOBBY
                || state == GameState.JOINING_ROOM
                || state == GameState.IN_ROOM
    }

    /**
     * Handles type 22, which run dispatches without reading a body. During the 10 s after
     * onRemoved it only stamps the time; after that, LOBBY, IN_ROOM or JOINING_ROOM moves to
     * SPECTATING.
     */
    @Synchronized
    fun onHeartbeat() {
        lastReceiveTime.set(nowMillis)
        if (nowMillis < nextAllowedTime) {
            return
        }
        val state = connectionState
        if (state == GameState.LOBBY || state == GameState.IN_ROOM || state == GameState.JOINING_ROOM) {
            setState(GameState.SPECTATING, true)
        }
    }

    /**
     * The three connecting states. joinRoom and sendRematch send nothing in them.
     */
    fun isConnectingState(): Boolean {
        val state = connectionState
        return state == GameState.CONNECTING_GAME || state == GameState.CONNECTING_LOBBY || state == GameState.CONNECTING
    }

    /**
     * Handles type 104 without holding the session monitor, unlike the other message handlers. A
     * line passes only when it is not a repeat and its recipient is the current channel. Game
     * screens get it through activeGame or pendingEvents; otherwise roomListeners get it along
     * with chat icon kind 3.
     */
    fun onChannelMessage(packet: ChannelMessagePacket) {
        val sequence = packet.sequence
        if (sequence != lastSequence && packet.recipientId == channelId) {
            lastSequence = sequence
            if (connectionState.isGameScreen()) {
                val game = activeGame
                if (game != null) {
                    game.onPlayerState(
                        packet.recipientId, packet.senderId, packet.senderName, packet.senderColors, packet.message,
                        packet.admin, packet.moderator, packet.premium, packet.server, packet.verified
                    )
                    return
                }
                deferForGame(packet)
                return
            }
            for (obj in roomListeners) {
                (obj as GameFragment).onPlayerState(
                    packet.recipientId, packet.senderId, packet.senderName, packet.senderColors, packet.message,
                    packet.admin, packet.moderator, packet.premium, packet.server, packet.verified
                )
            }
            // A group line raises the group chat icon on the activity's bar (unless its sender is blocked).
            for (obj in uiListeners) {
                val activity = obj as MainActivity
                activity.runOnUiThread(MainActivityUiRunnable(activity, packet.senderId, 3))
            }
        }
    }

    /**
     * Returns the current engine without taking lock. A caller may get an engine that resetSession
     * or applyRoomConfig has just replaced.
     */
    fun getWorld(): BattleEngine {
        return currentGame
    }

    /**
     * Handles type 59 without the session monitor. Result codes 1 and 2 set channelId to the
     * target id, code 6 clears it, and any other code leaves it. For example, code 2 with target
     * 17 makes 17 the channel whose messages and events pass.
     */
    fun onChannelStatus(packet: ChannelStatusPacket) {
        val sequence = packet.sequence
        // A 59 comes without a number (BackgroundTask reads one for the chat lines' types only): its 0 is no repeat.
        if (sequence != lastSequence || sequence == 0) {
            lastSequence = sequence
            val code = packet.result.code.toInt()
            if (code != 1 && code != 2) {
                if (code == 6) {
                    channelId = -1
                }
            } else {
                channelId = packet.targetId
            }
            if (connectionState.isGameScreen()) {
                val game = activeGame
                if (game != null) {
                    game.onMatchList(packet.result, packet.targetId, packet.entries)
                    return
                }
                deferForGame(packet)
                return
            }
            for (obj in roomListeners) {
                (obj as GameFragment).onMatchList(packet.result, packet.targetId, packet.entries)
            }
        }
    }

    /**
     * Reads the state without the monitor.
     */
    fun getState(): GameState {
        return connectionState
    }

    /**
     * Handles type 103 without the session monitor. An event passes when its index is the current
     * channel and it is not a repeat. It then reaches activeGame, pendingEvents or roomListeners,
     * following the same routing as the channel message handler.
     */
    fun onChannelEvent(packet: ChannelEventPacket) {
        val sequence = packet.sequence
        // A 103 comes without a number too (see onChannelStatus).
        if ((sequence != lastSequence || sequence == 0) && packet.index == channelId) {
            lastSequence = sequence
            if (connectionState.isGameScreen()) {
                val game = activeGame
                if (game != null) {
                    game.onChat(packet.color, packet.name, packet.index)
                    return
                }
                deferForGame(packet)
                return
            }
            for (obj in roomListeners) {
                (obj as GameFragment).onChat(packet.color, packet.name, packet.index)
            }
        }
    }

    /**
     * The same six states as isConnectedState, but always false for a spectator session.
     */
    fun isVisibleOnline(): Boolean {
        if (!spectatorFlag) {
            val state = connectionState
            if (state == GameState.SPECTATING || state == GameState.LOBBY || state == GameState.SPAWNING
                || state == GameState.JOINING_ROOM || state == GameState.PLAYING || state == GameState.IN_ROOM
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Mode 0 enters IN_ROOM; any other mode returns to LOBBY. The activity is shown 0 for mode 0,
     * 1 for mode 1, 2 for modes 2 and 3, and 6 otherwise. For example, mode 3 means LOBBY and
     * status 2, together with the timeout.
     */
    @Synchronized
    fun onCreateRoomResult(packet: CreateRoomResultPacket) {
        if (packet.mode.toInt() == 0) {
            setState(GameState.IN_ROOM, true)
        } else {
            setState(GameState.LOBBY, true)
        }
        for (obj in uiListeners) {
            val code = packet.mode.toInt()
            val status = when (code) {
                0 -> 0
                1 -> 1
                2, 3 -> 2
                else -> 6
            }
            (obj as MainActivity).showStatus(status.toByte(), packet.timeout, 0L)
        }
    }

    /**
     * Hands a DispatchRunnable with the name, id and callback to the shared worker pool. The
     * monitor is held only while submitting, not while the task runs.
     */
    @Synchronized
    fun submitTask(name: String, id: Int, callback: ValueListener?) {
        WORKER_POOL.submit(DispatchRunnable(this, callback, name, id, 0))
    }

    /**
     * Counter 0 clears every room status and enters IN_ROOM; any other value returns to LOBBY. The
     * activity is shown the raw counter and count value.
     */
    @Synchronized
    fun onJoinRoomResult(packet: JoinRoomResultPacket) {
        if (packet.counter.toInt() == 0) {
            roomRule = Tier.MINI
            clanWarStatus = ClanWarStatus.NONE
            arenaStatus = ArenaStatus.NONE
            teamStatus = TeamStatus.NONE
            royaleStatus = RoyaleStatus.DEFAULT
            teamCount = -1
            setState(GameState.IN_ROOM, true)
        } else {
            setState(GameState.LOBBY, true)
        }
        for (obj in uiListeners) {
            (obj as MainActivity).showStatus(packet.counter, packet.countValue, 0L)
        }
    }

    /**
     * Runs without the monitor. It records the confirmed target and asks each attached room info
     * fragment to redraw, skipping fragments whose mainActivity is null.
     */
    fun setCurrentTarget(targetId: Int) {
        currentTargetId = targetId
        for (obj in tableListeners) {
            val fragment = obj as RoomInfoFragment
            val host: Activity = fragment.mainActivity ?: continue
            host.runOnUiThread(RunnableDispatch(fragment, 1))
        }
    }

    /**
     * Handles type 32. It returns to LOBBY only from IN_ROOM or JOINING_ROOM and leaves any other
     * state as it is.
     */
    @Synchronized
    fun onRoomClosed() {
        val state = connectionState
        if (state == GameState.IN_ROOM || state == GameState.JOINING_ROOM) {
            setState(GameState.LOBBY, true)
        }
    }

    /**
     * Has an effect only while the local player is dead. For example, in a clan war or
     * BATTLE_ROYALE room with readyFlag set, target -1 becomes -2; in any other case the target is
     * used as given.
     */
    @Synchronized
    fun setSpectateTarget(target: Int) {
        val world = currentGame
        if (!world.localAlive) {
            resetIdleTimer()
            world.pendingSpawnIndex =
                if ((world.clanWarEnabled || world.gameMode == GameMode.BATTLE_ROYALE) && readyFlag && target == -1) -2 else target
        }
    }

    /**
     * Counts as a sign of life from the server, stores the total as the default client's server
     * timestamp, and passes the entries to roster listeners.
     */
    @Synchronized
    fun onLobbyCount(packet: LobbyCountPacket) {
        lastReceiveTime.set(nowMillis)
        defaultHandler.serverTimestamp = packet.total.toLong()
        for (obj in rosterListeners) {
            (obj as PathConsumer).finishContour(packet.entries)
        }
    }

    /**
     * Installing a listener replays everything queued for it. The queue is copied and cleared
     * first, so a packet deferred again during the replay is kept for later. The shared marker is
     * reset so the replayed lines are not dropped as repeats. Passing null only detaches the
     * listener.
     */
    @Synchronized
    fun setGameListener(listener: GameFragment?) {
        activeGame = listener
        if (listener == null) {
            return
        }
        val queued = LinkedList(pendingEvents)
        pendingEvents.clear()
        lastSequence = Int.MAX_VALUE
        while (!queued.isEmpty()) {
            dispatch(queued.poll())
        }
    }

    /**
     * Any lobby player list forces IN_ROOM. It caches the parallel name, type, value and color
     * arrays entry by entry up to entryCount, then hands the arrays to roster listeners.
     */
    @Synchronized
    fun onLobbyPlayers(packet: LobbyPlayersPacket) {
        lastReceiveTime.set(nowMillis)
        defaultHandler.serverTimestamp = packet.flags.toLong()
        val state = connectionState
        val inRoom = GameState.IN_ROOM
        if (state != inRoom) {
            setState(inRoom, true)
        }
        for (index in 0 until packet.entryCount) {
            updatePlayerCache(
                packet.values[index] as Int, packet.names[index] as String?, packet.types[index] as NameColor?,
                null, null, null, null, packet.colors[index] as ByteArray?
            )
        }
        for (obj in rosterListeners) {
            (obj as PathConsumer).addCurve(
                packet.names, packet.types, packet.values, packet.scale, packet.colors
            )
        }
    }

    /**
     * Restarts the idle timer even when the state does not change. A spectator session, or notify
     * false, changes the state without calling onUnitMoved.
     */
    @Synchronized
    fun setState(newState: GameState, notify: Boolean) {
        resetIdleTimer()
        val oldState = connectionState
        if (oldState == newState) {
            return
        }
        connectionState = newState
        if (!spectatorFlag && notify) {
            for (obj in stateListeners) {
                (obj as BattleListener).onUnitMoved(newState, oldState)
            }
        }
    }

    /**
     * Caches the presence name in the alias slot. Each notice listener gets a DispatchRunnable on
     * its UI thread with the id, kind 3, region and name.
     */
    @Synchronized
    fun onPresence(packet: PresencePacket) {
        updatePlayerCache(packet.index, null, null, packet.name, null, null, null, null)
        for (obj in noticeListeners) {
            val visibility = packet.region
            val alias = packet.name
            val playerId = packet.index
            val activity = obj as MainActivity
            activity.runOnUiThread(DispatchRunnable(playerId, 3, activity, visibility, alias))
        }
    }

    /**
     * Status packets for other entities only reach the engine. For this client, result 13 resets
     * the local player once per room, because it also sets readyFlag. From SPECTATING or SPAWNING,
     * a nonzero result with a dead local player stays SPECTATING and any other result moves to
     * PLAYING; for example, result 0 while SPAWNING means PLAYING.
     */
    @Synchronized
    fun onPlayerStatus(packet: PlayerStatusPacket) {
        val world = currentGame
        updatePlayerCache(
            packet.ownerId, packet.name, packet.colorScheme, null, null, packet.ownerName, packet.levelColors,
            packet.aliasColors
        )
        if (packet.entityId != transport.getClientId()) {
            world.addEvent(packet)
            return
        }
        if (packet.result.toInt() == 13 && !readyFlag) {
            world.resetLocalPlayer()
            readyFlag = true
        }
        val state = connectionState
        val spectating = GameState.SPECTATING
        if (state == spectating || state == GameState.SPAWNING) {
            if (packet.result.toInt() != 0 && !world.localAlive) {
                setState(spectating, true)
            } else {
                setState(GameState.PLAYING, true)
            }
        }
        world.addEvent(packet)
        for (obj in uiListeners) {
            (obj as MainActivity).showStatus(packet.result, packet.ownerId, packet.timestamp)
        }
    }

    /**
     * Handles type 36. Repeats of the shared marker are dropped, and the sender's name and color
     * bytes are cached in the alias slots. Game screens get the message through activeGame or
     * pendingEvents; otherwise roomListeners get it, and each activity raises chat icon kind 2.
     */
    @Synchronized
    fun onPrivateMessage(packet: ClientInfoPacket) {
        val sequence = packet.sequence
        if (sequence == lastSequence) {
            return
        }
        lastSequence = sequence
        updatePlayerCache(packet.senderId, null, null, packet.senderName, packet.senderColors, null, null, null)
        if (connectionState.isGameScreen()) {
            val game = activeGame
            if (game != null) {
                game.onStatus(
                    packet.sequence, packet.senderId, packet.recipientId, packet.senderName, packet.senderColors, packet.message,
                    packet.admin, packet.moderator, packet.premium, packet.server, packet.verified
                )
            } else {
                deferForGame(packet)
            }
        } else {
            for (obj in roomListeners) {
                (obj as GameFragment).onStatus(
                    packet.sequence, packet.senderId, packet.recipientId, packet.senderName, packet.senderColors, packet.message,
                    packet.admin, packet.moderator, packet.premium, packet.server, packet.verified
                )
            }
            // A private line raises the private chat icon on the activity's bar (unless its sender is blocked).
            for (obj in uiListeners) {
                val activity = obj as MainActivity
                activity.runOnUiThread(MainActivityUiRunnable(activity, packet.senderId, 2))
            }
        }
    }

    /**
     * Handles type 25 with the shared repeat marker. Each call passes Rank.MEMBER and
     * Rotation.EAST. Unlike private and game lines, no chat icon is raised outside the game
     * screen.
     */
    @Synchronized
    fun onGroupMessage(packet: GroupMessagePacket) {
        val sequence = packet.sequence
        if (sequence == lastSequence) {
            return
        }
        lastSequence = sequence
        updatePlayerCache(
            packet.accountId, packet.accountName, packet.style, null, null, null, null, packet.aliasColors
        )
        if (connectionState.isGameScreen()) {
            val game = activeGame
            if (game != null) {
                game.onPlayerInfo(
                    packet.sequence, packet.accountId, packet.accountName, packet.style, packet.aliasColors,
                    Rank.MEMBER, Rotation.EAST, packet.alias, packet.admin, packet.moderator,
                    packet.premium, packet.server, packet.verified
                )
            } else {
                deferForGame(packet)
            }
        } else {
            for (obj in roomListeners) {
                (obj as GameFragment).onPlayerInfo(
                    packet.sequence, packet.accountId, packet.accountName, packet.style, packet.aliasColors,
                    Rank.MEMBER, Rotation.EAST, packet.alias, packet.admin, packet.moderator,
                    packet.premium, packet.server, packet.verified
                )
            }
        }
    }

    /**
     * With hasUpdate set, a cleared packet resets the engine's skill tree; otherwise the skill for
     * its flag is added, unless the flag is NONE. A flag that Skill.fromType maps to null throws,
     * dispatch catches it, and listeners are not called. Listeners otherwise get every packet,
     * even without an update.
     */
    @Synchronized
    fun onSkillUpdate(packet: SkillUpdatePacket) {
        if (packet.hasUpdate) {
            if (packet.cleared) {
                currentGame.tutorialState.tree.reset()
            } else {
                val skillType = packet.flag
                if (skillType != BlobFlag.NONE) {
                    val slots = currentGame.tutorialState.tree.unlocked
                    val skill = Skill.fromType(skillType)
                    slots.add(skill!!)
                }
            }
        }
        for (obj in playerListeners) {
            (obj as SkillTreeListener).onMessage(packet)
        }
    }

    /**
     * Passes the numeric result code of a type 102 packet to every state listener's
     * onScoreChanged.
     */
    @Synchronized
    fun onStatusCode(packet: StatusCodePacket) {
        val statusCode = packet.result.code.toInt()
        for (obj in stateListeners) {
            (obj as BattleListener).onScoreChanged(statusCode)
        }
    }

    /**
     * Each listener gets its own ArrayList copies of the five lists, so a listener that changes
     * its copy does not affect the packet or the other listeners.
     */
    @Synchronized
    fun onArenaResults(packet: ArenaResultsPacket) {
        for (obj in boardListeners) {
            (obj as MatchListener).onDetailedChange(
                packet.version, packet.title, packet.tier, packet.mode, packet.visibility, packet.enabled,
                ArrayList(packet.names), ArrayList(packet.qualities), ArrayList(packet.ids),
                ArrayList(packet.flags), ArrayList(packet.levels)
            )
        }
    }

    /**
     * Stores the arena status, revision and timestamp (narrowed to Int) before notifying, so the
     * fields already match what listeners are told.
     */
    @Synchronized
    fun onArenaStatus(packet: ArenaStatusPacket) {
        arenaStatus = packet.status
        arenaTier = packet.revision
        arenaRank = packet.timestamp.toInt()
        for (obj in boardListeners) {
            (obj as MatchListener).onChange(packet.version, packet.title, packet.status, packet.revision, packet.timestamp.toInt())
        }
    }

    /**
     * The packet is dispatched on the next tick, ahead of any raw packet received by then.
     */
    override fun enqueue(packet: Packet) {
        outQueue.add(packet)
    }

    /**
     * Handles type 20. It records the seed, room id and server name. A room whose six compared
     * settings all match the engine only gets a capacity check; any difference rebuilds the engine
     * through applyRoomConfig without entering the room. The new or kept engine then receives the
     * packet.
     */
    @Synchronized
    fun onRoomState(packet: TurnEvent) {
        defaultHandler.serverTimestamp = packet.seed.toLong()
        if (!spectatorFlag) {
            val current = roomIndex
            val roomId = packet.matchId
            if (current != roomId) {
                roomIndex = roomId
            }
        }
        val world = currentGame
        if (!world.serverName.equals(packet.name)) {
            world.serverName = packet.name
            world.serverKey = packet.disabledItems
            notifyRoomName(world.serverName, world.serverKey)
        }
        val roomOption = packet.prizePool
        world.rateFactor = roomOption
        val roomToggle = packet.started
        world.fastMode = roomToggle
        val mode = packet.mode
        // The engine is kept when mode, team count, lobby type, private flag and round are equal
        // and the engine's maxSize is at least the time limit. For example, a maxSize of 50 with
        // timeLimit 40 still matches.
        if (world.gameMode == mode && world.teamCount == packet.teamCount && world.maxSize >= packet.timeLimit
            && world.mapType == packet.lobbyType && world.allowSpectate == packet.privateMatch
            && world.obstacleCount == packet.round
        ) {
            val maxPlayers = world.capacity
            val requested = packet.maxPlayers
            if (maxPlayers != requested.toInt()) {
                Level.SEVERE
                if (requested >= 1 && requested <= 64) {
                    world.pendingMaxPlayers.set(requested.toInt())
                }
            }
        } else {
            Level.SEVERE
            applyRoomConfig(
                mode, if (mode == GameMode.ROYALEDUO) packet.timeLimit / 2 else packet.timeLimit.toInt(),
                packet.teamCount, packet.lobbyType, packet.name, packet.disabledItems, packet.matchId, sessionPhase,
                packet.privateMatch, packet.round, packet.botsEnabled, packet.handicapEnabled, packet.fogOfWar,
                packet.ranked, packet.botLevel, packet.allowSpectators, packet.mapSize, packet.customRules,
                packet.maxPlayers.toInt(), false, roomOption, roomToggle
            )
            // These three are set from the packet even while readyFlag holds, replacing what
            // applyRoomConfig just chose. The team and royale statuses below still respect
            // readyFlag.
            clanWarStatus = if (packet.botsEnabled) ClanWarStatus.SMALL else ClanWarStatus.NONE
            roomRule = if (packet.handicapEnabled) Tier.LOW else Tier.MINI
            arenaStatus = if (packet.fogOfWar) app.match.Tier.VALUES[1] else app.match.Tier.NONE
            if ((packet.allowSpectators || packet.customRules) && !readyFlag) {
                teamStatus = TeamStatus.AVAILABLE
            }
            if (mode == GameMode.BATTLE_ROYALE && !readyFlag) {
                royaleStatus = RoyaleStatus.AVAILABLE
            }
            flushDeferredUpdates(packet.matchId)
        }
        currentGame.addEvent(packet)
    }

    /**
     * Sends a type 111 request with the client id and the status code. LEAVING also cancels a
     * pending rematch flag.
     */
    @Synchronized
    fun sendRoyaleAction(status: RoyaleStatus) {
        resetIdleTimer()
        if (status == RoyaleStatus.LEAVING) {
            pendingFlag = false
        }
        val writer = PacketOutputStream()
        val transport = this.transport
        val channel = transport.getLatency()
        val clientId = this.transport.getClientId()
        try {
            Packet.writeHeader(111.toByte(), channel, writer)
            writer.writeInt(clientId)
            writer.writeByte(status.code.toInt())
        } catch (e: Exception) {
            Level.SEVERE
            e.toString()
            transport.send(null)
            return
        }
        transport.send(writer.buffer.toByteArray())
    }

    /**
     * Runs without the monitor. SEARCHING with a positive number is rewritten to MATCHED in the
     * packet itself, so the stored status and every listener see MATCHED.
     */
    fun onTeamInfo(packet: TeamInfoPacket) {
        if (packet.scheme == TeamStatus.SEARCHING && packet.number > 0) {
            packet.scheme = TeamStatus.MATCHED
        }
        teamStatus = packet.scheme
        teamCount = packet.number
        for (obj in variantListeners) {
            (obj as TourneyListener).onResultsUpdate(
                packet.entries, packet.scheme, packet.code, packet.number, packet.secondIds, packet.mediumValue,
                packet.firstIds
            )
        }
    }

    /**
     * Sent through the chat request builder as the command text. For example, player 42 and 10
     * minutes sends "!mute 42 10".
     */
    fun sendMute(playerId: Int, minutes: Int) {
        resetIdleTimer()
        val writer = PacketOutputStream()
        val transport = this.transport
        transport.send(
            AccountPacket.buildAccountRequest(
                writer, transport.getLatency(), "!mute " + playerId + " " + minutes,
                this.transport.getClientId()
            )
        )
    }

    /**
     * Runs without the monitor and applies the same SEARCHING-to-MATCHED rewrite as onTeamInfo
     * before storing and notifying.
     */
    fun onTeamStatus(packet: TeamStatusPacket) {
        if (packet.status == TeamStatus.SEARCHING && packet.count > 0) {
            packet.status = TeamStatus.MATCHED
        }
        teamStatus = packet.status
        teamCount = packet.count
        for (obj in variantListeners) {
            (obj as TourneyListener).onStatusUpdated(packet.status, packet.count, packet.enabled, packet.locked)
        }
    }

    /**
     * Only possible from LOBBY, JOINING_ROOM or IN_ROOM. It moves to JOINING_ROOM before sending,
     * so without an answer run returns to LOBBY once about 1000 ms of ticks have passed.
     * onCreateRoomResult handles the answer.
     */
    @Synchronized
    fun createRoom(
        roomName: String,
        isPublic: Boolean,
        capacity: Int,
        duration: Int,
        ownerName: String?,
        ownerColor: NameColor?,
        ownerNameData: ByteArray?,
        mode: GameMode?,
        stateFilter: GameState?,
        tier: ByteTag?,
        sizeClass: Byte,
        width: Short,
        height: Short,
        allowMidJoin: Boolean,
        maxPlayers: Int,
        options: BooleanArray?,
        clanWarType: ClanWarType?,
        variant: Byte,
        tournament: Boolean,
        arena: Boolean,
        team: Boolean,
        ranked: Boolean,
        specialRules: Boolean
    ) {
        val state = connectionState
        if (state != GameState.LOBBY && state != GameState.JOINING_ROOM && state != GameState.IN_ROOM) {
            return
        }
        pendingFlag = false
        this.roomName = roomName
        setState(GameState.JOINING_ROOM, true)
        val writer = PacketOutputStream()
        val transport = this.transport
        transport.send(
            ObjectStatePacket.encode(
                writer, transport.getLatency(), roomName, isPublic, capacity, duration, ownerName, ownerColor,
                ownerNameData, mode, sizeClass, stateFilter, tier, width, height, allowMidJoin, maxPlayers, options,
                clanWarType, variant, tournament, arena, this.transport.getClientId(), team, ranked, specialRules
            )
        )
    }

    /**
     * Empties the whole list and replays only the updates for roomId; every other update is
     * dropped. Callers pass the id just stored as the current engine's room id, so a replayed
     * update passes onWorldUpdate's check instead of going back into the list this loop is
     * draining.
     */
    @Synchronized
    fun flushDeferredUpdates(roomId: Int) {
        var update = deferredUpdates.poll()
        while (update != null) {
            if (update.frame == roomId) {
                onWorldUpdate(update)
            }
            update = deferredUpdates.poll()
        }
    }

    /**
     * Clears the spectator, phase, ready and channel fields and the deferred updates, then
     * disconnects the link and falls back to the default client before moving to DISCONNECTED. The
     * engine, the ticker, pendingEvents and the shared marker are left untouched.
     */
    @Synchronized
    fun reset(notify: Boolean) {
        try {
            spectatorFlag = false
            sessionPhase = 1
            readyFlag = false
            deferredUpdates.clear()
            channelId = -1
        } catch (e: Exception) {
            Level.SEVERE
        }
        transport.disconnect(false)
        transport = defaultHandler
        setState(GameState.DISCONNECTED, notify)
    }

    /**
     * Sends a type 58 request. Note the field order: type code, action code, confirm flag, then
     * the client id and the clan war id.
     */
    @Synchronized
    fun sendClanWarRequest(type: ClanWarType, confirm: Boolean, action: ClanWarAction, clanWarId: Int) {
        pendingFlag = false
        val writer = PacketOutputStream()
        val transport = this.transport
        val channel = transport.getLatency()
        val clientId = this.transport.getClientId()
        try {
            Packet.writeHeader(58.toByte(), channel, writer)
            writer.writeByte(type.code.toInt())
            writer.writeByte(action.code.toInt())
            writer.writeBoolean(confirm)
            writer.writeInt(clientId)
            writer.writeInt(clanWarId)
        } catch (e: Exception) {
            Level.SEVERE
            e.toString()
            transport.send(null)
            return
        }
        transport.send(writer.buffer.toByteArray())
    }

    /**
     * Does nothing while disconnected, offline or connecting. Within 1000 ms of the previous
     * action it shows status 14 and sends nothing. Otherwise it enters phase 2 and sends a type 40
     * request: client id, room id, name, server tag (-1 when server is null), byte -1 and 1313.
     */
    @Synchronized
    fun joinRoom(roomName: String, roomId: Int, server: ServerInfo?) {
        if (connectionState != GameState.DISCONNECTED && !isOfflineState() && !isConnectingState()) {
            resetIdleTimer()
            val now = nowMillis
            if (now - lastActionTime < 1000L) {
                for (obj in uiListeners) {
                    (obj as MainActivity).showStatus(14.toByte(), -1, 0L)
                }
                return
            }
            lastActionTime = now
            nextAllowedTime = 0L
            this.roomName = roomName
            joinedFromGame = connectionState == GameState.SPECTATING
            pendingFlag = false
            sessionPhase = 2
            val serverId = if (server == null) -1 else server.tag
            val writer = PacketOutputStream()
            val transport = this.transport
            val channel = transport.getLatency()
            val clientId = this.transport.getClientId()
            try {
                Packet.writeHeader(40.toByte(), channel, writer)
                writer.writeInt(clientId)
                writer.writeInt(roomId)
                writer.writeUTF(roomName)
                writer.writeInt(serverId)
                writer.writeByte(-1)
                writer.writeShort(1313)
            } catch (e: Exception) {
                Level.SEVERE
                e.toString()
                transport.send(null)
                return
            }
            transport.send(writer.buffer.toByteArray())
            return
        }
    }

    /**
     * Keeps at most 60 packets. For example, the 61st removes the oldest before it is added.
     */
    @Synchronized
    fun deferForGame(packet: Packet) {
        val queue = pendingEvents
        if (queue.size >= 60) {
            queue.poll()
        }
        queue.add(packet)
    }

    /**
     * A join with an empty name and room id -1, limited to the given server.
     */
    @Synchronized
    fun joinServer(server: ServerInfo?) {
        joinRoom("", -1, server)
    }

    /**
     * A countdown is showing once 10 s or less of the idle limit remains. The reset then tells
     * listeners -1 so they can hide it. For example, with the 180000 ms limit, idleMillis 172000
     * leaves 8000 and triggers the call; idleMillis 0 does not.
     */
    @Synchronized
    fun resetIdleTimer() {
        if ((if (longIdleTimeout) 3600000 else 180000) - idleMillis <= 10000L) {
            for (obj in stateListeners) {
                (obj as BattleListener).onTimeChanged(-1)
            }
        }
        idleMillis = 0L
    }

    /**
     * A join by id with an empty name and no server.
     */
    @Synchronized
    fun joinRoomById(roomId: Int) {
        joinRoom("", roomId, null)
    }

    /**
     * Replaces the engine for a room. When the room id matches the old engine's, the players,
     * foods, items, hazards, spectate id, local player and skill tree are carried over; the
     * session totals and settings are carried over in every case. It then sets the feature flags
     * and raises the statuses that readyFlag allows.
     */
    @Synchronized
    fun applyRoomConfig(
        mode: GameMode,
        capacity: Int,
        sizeClass: Byte,
        variant: Byte,
        roomName: String?,
        roomNameData: ByteArray?,
        roomId: Int,
        phase: Byte,
        locked: Boolean,
        settingsVersion: Int,
        clanWar: Boolean,
        tournament: Boolean,
        arena: Boolean,
        ranked: Boolean,
        rankLevel: Int,
        team: Boolean,
        tournamentType: TournamentType?,
        specialRules: Boolean,
        maxPlayers: Int,
        enterRoom: Boolean,
        roomOption: Int,
        roomToggle: Boolean
    ) {
        // The pendingFlag set by sendRematch becomes readyFlag for the new world. While readyFlag
        // holds, the clan war, tournament, arena, team and royale statuses are not set to
        // AVAILABLE or ACTIVE.
        readyFlag = pendingFlag
        pendingFlag = false
        // Stays -1 unless the same room is kept, where the old engine's spectate id is used.
        var spectateId = -1
        targetId = -1
        // Also asks room info fragments to redraw, because the confirmed target is cleared.
        setCurrentTarget(-1)
        synchronized(lock) {
            val oldWorld = currentGame
            // The previous world's state is carried over only when staying in the same room.
            val sameRoom: Boolean
            val prefsLoaded: Boolean
            val skills: SkillSet?
            val sessionScore: Int
            val sessionKills: Int
            val earnedXp: Int
            val earnedPlasma: Int
            val earnedCoins: Int
            val rewardsClaimed: Boolean
            val achievementTracker: BattleStats?
            val achievementsLoaded: Boolean
            val autoSpawn: Boolean
            val peakMass: Int
            val emoteIndex: Byte
            val clanData: BattleStats?
            val localTeam: Int
            val sessionStartTime: Long
            val sessionDuration: Long
            val oldFoods: Array<Spark>?
            val oldItems: Array<Spinner2>?
            val oldHazards: Array<ShiftedBody>?
            val oldPlayers: Array<Unit>?
            synchronized(oldWorld) {
                currentGame.stop(false)
                // Compares with the old engine's maxPlayers field, which holds its room id.
                sameRoom = roomId == oldWorld.maxPlayers
                if (sameRoom) {
                    // Arrays.copyOf is shallow: the new arrays hold the same element objects,
                    // which the per-slot copies below read from.
                    oldPlayers = oldWorld.cells.copyOf()
                    oldFoods = oldWorld.units.copyOf()
                    oldItems = oldWorld.spinners.copyOf()
                    oldHazards = oldWorld.plants.copyOf()
                    spectateId = oldWorld.spectateId
                    localTeam = oldWorld.localPlayer.baseX
                } else {
                    oldPlayers = null
                    oldFoods = null
                    oldItems = null
                    oldHazards = null
                    localTeam = -1
                }
                // These totals and settings follow the session into any room, whether or not the
                // room changed.
                prefsLoaded = oldWorld.fastTicks
                sessionStartTime = oldWorld.sessionStartTime
                skills = oldWorld.tutorialState
                sessionScore = oldWorld.sessionScore
                sessionDuration = oldWorld.sessionDuration
                sessionKills = oldWorld.sessionKills
                earnedXp = oldWorld.earnedXp
                earnedPlasma = oldWorld.earnedPlasma
                earnedCoins = oldWorld.earnedCoins
                rewardsClaimed = oldWorld.rewardsClaimed
                achievementTracker = oldWorld.achievementTracker
                achievementsLoaded = oldWorld.achievementsLoaded
                autoSpawn = oldWorld.autoSpawn
                peakMass = oldWorld.peakMass
                emoteIndex = oldWorld.emoteIndex
                clanData = oldWorld.clanData
            }
            // The new engine keeps the old engine's HUD listener.
            val worldListener = oldWorld.hudListener
            val world = BattleEngine(
                activity, transport, worldListener, sessionMap, mode, capacity, sizeClass, variant, roomName,
                roomNameData, roomId, phase, locked, settingsVersion, maxPlayers, prefsLoaded, roomOption, roomToggle
            )
            if (sameRoom) {
                if (skills != null) {
                    world.tutorialState = skills
                }
                // Copies only as many player slots as both engines have. For example, 20 old slots
                // into an engine of 14 copies slots 0..13. Each slot is set up with the new mode,
                // size class and lock, then takes the old slot's state.
                for (index in 0 until Math.min(world.cells.size, oldPlayers!!.size)) {
                    val player = world.cells[index]
                    val old = oldPlayers[index]
                    player.initialize(
                        old.playerEntry, old.playerId, old.baseX, old.posX, old.posY, mode, sizeClass, old.skinName,
                        old.skinData, locked, old.skinSource, old.spawnIndex, world.capacity, world.rng, old.canSplit,
                        false, old.canRecombine, old.canLinger
                    )
                    world.cells[index].copyFrom(oldPlayers[index], world.zones)
                }
                val foods = world.units
                // The same shortest-length rule applies to foods, items and hazards.
                System.arraycopy(oldFoods!!, 0, foods, 0, Math.min(foods.size, oldFoods.size))
                val items = world.spinners
                System.arraycopy(oldItems!!, 0, items, 0, Math.min(items.size, oldItems.size))
                val hazards = world.plants
                System.arraycopy(oldHazards!!, 0, hazards, 0, Math.min(hazards.size, oldHazards.size))
                world.pendingSpawnIndex = spectateId
                world.spectateId = spectateId
                // Restores the local player from the old local player's baseX.
                world.setLocalPlayerSilently(localTeam)
            }
            world.clanWarEnabled = clanWar
            if (clanWar && !readyFlag) {
                clanWarStatus = ClanWarStatus.SMALL
            }
            world.teamEnabled = team
            world.specialRules = specialRules
            world.tournamentEnabled = tournament
            if (tournament && !readyFlag) {
                roomRule = Tier.LOW
            }
            world.tournamentType = tournamentType
            world.arenaEnabled = arena
            if (arena && !readyFlag) {
                arenaStatus = app.match.Tier.VALUES[1]
            }
            if (team && !readyFlag) {
                teamStatus = TeamStatus.AVAILABLE
            }
            if (world.gameMode == GameMode.BATTLE_ROYALE && !readyFlag) {
                royaleStatus = RoyaleStatus.AVAILABLE
            }
            world.ranked = ranked
            world.rankLevel = rankLevel
            world.sessionStartTime = sessionStartTime
            world.sessionScore = sessionScore
            world.sessionDuration = sessionDuration
            world.sessionKills = sessionKills
            world.earnedXp = earnedXp
            world.earnedPlasma = earnedPlasma
            world.earnedCoins = earnedCoins
            world.rewardsClaimed = rewardsClaimed
            world.achievementTracker = achievementTracker
            world.achievementsLoaded = achievementsLoaded
            world.autoSpawn = autoSpawn
            world.peakMass = peakMass
            world.emoteIndex = emoteIndex
            world.clanData = clanData
            // Published while lock is still held, after all fields are set.
            currentGame = world
        }
        // Only onJoinResult passes true. That path records the action time, replays deferred
        // updates, announces the room name and moves to SPECTATING. onRoomState passes false and
        // leaves those steps out.
        if (enterRoom) {
            lastActionTime = nowMillis
            nextAllowedTime = 0L
            flushDeferredUpdates(roomId)
            notifyRoomName(roomName, roomNameData)
            setState(GameState.SPECTATING, true)
            notifyStateRefresh(connectionState)
        }
    }

    /**
     * Routes a packet to its handler by type and casts it to that handler's class. Any exception,
     * including a failed cast or listener cast, is swallowed, so one bad packet does not stop the
     * tick. A type with no branch here is dropped. The method holds no monitor itself, so the
     * handlers not marked synchronized run without it.
     */
    fun dispatch(packet: Packet) {
        try {
            when (packet.type.toInt()) {
                -119 -> {
                    onChatMessage(packet as AliasUpdatePacket)
                    return
                }
                -117 -> {
                    onRemoved(packet as RemovedPacket)
                    return
                }
                -115 -> {
                    onSkillUpdate(packet as SkillUpdatePacket)
                    return
                }
                1 -> {
                    onConnectResult(packet as ConnectResultPacket)
                    return
                }
                7 -> {
                    packet as DisconnectPacket
                    onDisconnected()
                    return
                }
                9 -> {
                    onGameMessage(packet as AccountPacket)
                    return
                }
                11 -> {
                    onPlayerStatus(packet as PlayerStatusPacket)
                    return
                }
                15 -> {
                    onPlayerInfo(packet as GameObjectInfoPacket)
                    return
                }
                18 -> {
                    onTournamentResults(packet as TournamentResultsPacket)
                    return
                }
                19 -> {
                    packet as WorldResetPacket
                    onWorldReset()
                    return
                }
                20 -> {
                    onRoomState(packet as TurnEvent)
                    return
                }
                102 -> {
                    onStatusCode(packet as StatusCodePacket)
                    return
                }
                22 -> {
                    onHeartbeat()
                    return
                }
                24 -> {
                    onLobbyCount(packet as LobbyCountPacket)
                    return
                }
                25 -> {
                    onGroupMessage(packet as GroupMessagePacket)
                    return
                }
                28 -> {
                    onCreateRoomResult(packet as CreateRoomResultPacket)
                    return
                }
                30 -> {
                    onJoinRoomResult(packet as JoinRoomResultPacket)
                    return
                }
                31 -> {
                    onLobbyPlayers(packet as LobbyPlayersPacket)
                    return
                }
                32 -> {
                    packet as RoomClosedPacket
                    onRoomClosed()
                    return
                }
                36 -> {
                    onPrivateMessage(packet as ClientInfoPacket)
                    return
                }
                41 -> {
                    onJoinResult(packet as JoinResultPacket)
                    return
                }
                45 -> {
                    onPlayerStatuses(packet as PlayerStatusListPacket)
                    return
                }
                46 -> {
                    onPlayerNotice(packet as PlayerNoticePacket)
                    return
                }
                49 -> {
                    onTournamentJoined(packet as GameSettingsPacket)
                    return
                }
                50 -> {
                    onTournamentStatus(packet as TournamentStatusPacket)
                    return
                }
                51 -> {
                    // Type 51 has no handler method; the listeners are called here under the
                    // session monitor.
                    val update = packet as ClanWarUpdatePacket
                    synchronized(this) {
                        for (obj in gameEventListeners) {
                            (obj as GameStateListener).onListUpdated(
                                update.entries, update.sequence3, update.mode, update.enabled
                            )
                        }
                    }
                    return
                }
                21 -> {
                    onClanWarStatus(packet as ClanWarStatusPacket)
                    return
                }
                67 -> {
                    onArenaResults(packet as ArenaResultsPacket)
                    return
                }
                70 -> {
                    onArenaStatus(packet as ArenaStatusPacket)
                    return
                }
                75 -> {
                    onWorldUpdate(packet as WorldUpdatePacket)
                    return
                }
                76 -> {
                    onFriendRequest(packet as LoginPacket)
                    return
                }
                77 -> {
                    onFriendState(packet as FriendStatePacket)
                    return
                }
                85 -> {
                    onTeamInfo(packet as TeamInfoPacket)
                    return
                }
                89 -> {
                    onTeamStatus(packet as TeamStatusPacket)
                    return
                }
                94 -> {
                    onLobbyInfo(packet as LobbyInfoPacket)
                    return
                }
                95 -> {
                    onPresence(packet as PresencePacket)
                    return
                }
                96 -> {
                    // Type 96 confirms the target through its first int.
                    setCurrentTarget((packet as ThreeIntPacket).first)
                    return
                }
                59 -> {
                    onChannelStatus(packet as ChannelStatusPacket)
                    return
                }
                103 -> {
                    onChannelEvent(packet as ChannelEventPacket)
                    return
                }
                104 -> {
                    onChannelMessage(packet as ChannelMessagePacket)
                    return
                }
                113 -> {
                    onRoyaleUpdate(packet as RoyaleUpdatePacket)
                    return
                }
                114 -> {
                    onRoyaleStatus(packet as RoyaleStatusPacket)
                    return
                }
                else -> {
                    Level.SEVERE
                }
            }
            return
        } catch (e: Exception) {
            Level.SEVERE
            packet.type
            return
        }
    }

    /**
     * Called from the network side. Types -119, 22, 96, 105 and 109 are also copied raw to the
     * engine. The listed types are queued for the next tick, and every other type is dropped here.
     */
    override fun onPacketReceived(packet: Packet2) {
        val type = packet.type.toInt()
        if (type == -119 || type == 22 || type == 96 || type == 105 || type == 109) {
            currentGame.incomingRaw.add(packet)
        }
        when (type) {
            -119, -117, -115, 1, 7, 9, 11, 15, 18, 19, 20, 21, 22, 24, 25, 28, 30, 31, 32, 36, 41, 45, 46, 49, 50,
            51, 59, 67, 70, 75, 76, 77, 81, 85, 89, 94, 95, 96, 102, 103, 104, 113, 114 -> {
                incomingEvents.add(packet)
            }
            else -> {
            }
        }
    }

    /**
     * Read without the monitor.
     */
    fun isSpectator(): Boolean {
        return spectatorFlag
    }

    /**
     * Encodes a type 44 query holding the number of servers as a byte, each server's tag and the
     * client id. It stores the query for run to send instead of sending it now. For example, 3
     * servers give count 3 followed by three tags. If encoding fails, any queued query is cleared.
     */
    @Synchronized
    fun applyList(servers: List<*>) {
        val reference = pendingPacket
        val writer = PacketOutputStream()
        val channel = transport.getLatency()
        val clientId = transport.getClientId()
        try {
            Packet.writeHeader(44.toByte(), channel, writer)
            writer.writeByte(servers.size)
            for (server in servers) {
                writer.writeInt((server as ServerInfo).tag)
            }
            writer.writeInt(clientId)
        } catch (e: Exception) {
            Level.SEVERE
            e.toString()
            reference.set(null)
            return
        }
        reference.set(writer.buffer.toByteArray())
    }

    /**
     * Possible only from SPECTATING, SPAWNING or PLAYING, and at most once per 1000 ms (otherwise
     * status 14 is shown). It clears the round-end timer, uses -2 as spectate id in clan war or
     * royale rematches, adds a GenericPacket to the engine, moves to SPAWNING and sends the spawn
     * definition.
     */
    @Synchronized
    fun spawn(
        playerName: String?,
        nameColor: NameColor?,
        eyeId: Byte,
        nameData: ByteArray?,
        hat: ShopItem,
        halo: ShopItem,
        hueShift: Float,
        trail: TrailStyle,
        skinId: Int,
        customSkinId: Int,
        particle: Byte,
        secondParticle: Byte,
        level: Int,
        alias: String?,
        teamName: String?,
        pet: PetInfo?,
        petLevel: Int,
        colorId: Int,
        badge: BadgeInfo?,
        titleId: Int,
        frame: FrameInfo?,
        frameData: ByteArray?,
        autoSpawn: Boolean
    ) {
        val state = connectionState
        if (state != GameState.SPECTATING && state != GameState.SPAWNING && state != GameState.PLAYING) {
            return
        }
        val now = nowMillis
        if (now - lastActionTime < 1000L) {
            for (obj in uiListeners) {
                (obj as MainActivity).showStatus(14.toByte(), -1, 0L)
            }
            return
        }
        lastActionTime = now
        nextAllowedTime = 0L
        pendingFlag = false
        val world = currentGame
        world.autoSpawn = autoSpawn
        world.roundEndTimer = -1.0f
        // -2 is used only when readyFlag holds and no spectate id is set. For example, a clan war
        // rematch with spectateId -1 becomes -2.
        if ((world.clanWarEnabled || world.gameMode == GameMode.BATTLE_ROYALE) && readyFlag && world.spectateId == -1) {
            world.spectateId = -2
        }
        world.addEvent(GenericPacket())
        setState(GameState.SPAWNING, true)
        val writer = PacketOutputStream()
        val transport = this.transport
        transport.send(
            UnitDefinitionPacket.encode(
                writer, transport.getLatency(), playerName, nameColor, eyeId, nameData, trail.code, skinId, customSkinId,
                hat.id, halo.id, hueShift, particle, level, alias, pet,
                petLevel, badge, secondParticle, teamName, colorId, titleId, frame, frameData,
                if (spawnKey != null) NameValidator.hash(this.transport.getLatency()) xor NameValidator.hash(spawnKey!!.toInt()) else 0,
                this.transport.getClientId()
            )
        )
        // For example, with 2 uses the key stays for one more spawn, and with 1 use it is cleared
        // right after this one.
        val uses = spawnKeyUses
        if (uses > 0) {
            spawnKeyUses = uses - 1
        }
        if (spawnKeyUses == 0) {
            spawnKey = null
        }
    }

    /**
     * Sends a type 33 request: page as a short, page size 10 as a byte, then the client id.
     */
    @Synchronized
    fun requestRankings(page: Int) {
        val writer = PacketOutputStream()
        val transport = this.transport
        val channel = transport.getLatency()
        val pageIndex = page.toShort()
        val pageSize = 10.toByte()
        val clientId = this.transport.getClientId()
        try {
            Packet.writeHeader(33.toByte(), channel, writer)
            writer.writeShort(pageIndex.toInt())
            writer.writeByte(pageSize.toInt())
            writer.writeInt(clientId)
        } catch (e: Exception) {
            Level.SEVERE
            e.toString()
            transport.send(null)
            return
        }
        transport.send(writer.buffer.toByteArray())
    }

    /**
     * Sends a type 100 request: the item id, then the client id.
     */
    @Synchronized
    fun selectItem(itemId: Int) {
        val writer = PacketOutputStream()
        val transport = this.transport
        val channel = transport.getLatency()
        val clientId = this.transport.getClientId()
        try {
            Packet.writeHeader(100.toByte(), channel, writer)
            writer.writeInt(itemId)
            writer.writeInt(clientId)
        } catch (e: Exception) {
            Level.SEVERE
            e.toString()
            transport.send(null)
            return
        }
        transport.send(writer.buffer.toByteArray())
    }

    /**
     * Sends a LoginPacket built from the target state, account, flags and client id. No state
     * check is made first.
     */
    @Synchronized
    fun sendState(
        targetState: GameState,
        accountId: Int,
        remember: Boolean,
        platform: Byte,
        silent: Boolean,
        restore: Boolean
    ) {
        val writer = PacketOutputStream()
        val transport = this.transport
        transport.send(
            LoginPacket.build(
                writer, transport.getLatency(), targetState, accountId, remember, platform, this.transport.getClientId(),
                silent, restore
            )
        )
    }

    /**
     * Only possible from LOBBY, JOINING_ROOM or IN_ROOM, and only for names of at most 16
     * characters. It moves to JOINING_ROOM and sends a type 29 request: name, password, the name
     * bytes' length as a byte followed by the bytes, the color code and the client id.
     */
    @Synchronized
    fun joinNamedRoom(roomName: String, password: String, nameColor: NameColor, nameData: ByteArray) {
        val state = connectionState
        if (state != GameState.LOBBY && state != GameState.JOINING_ROOM && state != GameState.IN_ROOM || roomName.length > 16) {
            return
        }
        pendingFlag = false
        this.roomName = roomName
        setState(GameState.JOINING_ROOM, true)
        val writer = PacketOutputStream()
        val transport = this.transport
        val channel = transport.getLatency()
        val clientId = this.transport.getClientId()
        try {
            Packet.writeHeader(29.toByte(), channel, writer)
            writer.writeUTF(roomName)
            writer.writeUTF(password)
            writer.writeByte(nameData.size)
            writer.write(nameData, 0, nameData.size)
            writer.writeByte(nameColor.code.toInt())
            writer.writeInt(clientId)
        } catch (e: Exception) {
            Level.SEVERE
            e.toString()
            transport.send(null)
            return
        }
        transport.send(writer.buffer.toByteArray())
    }

    /**
     * Cuts text after 128 characters; for example, a 200-character message sends its first 128.
     */
    @Synchronized
    fun sendChat(text: String) {
        resetIdleTimer()
        val trimmed = if (text.length > 128) text.substring(0, 128) else text
        val writer = PacketOutputStream()
        val transport = this.transport
        transport.send(AccountPacket.buildAccountRequest(writer, transport.getLatency(), trimmed, this.transport.getClientId()))
    }

    /**
     * Runs without the monitor and, unlike setState, notifies even a spectator session.
     */
    fun notifyStateRefresh(state: GameState) {
        for (obj in stateListeners) {
            (obj as BattleListener).onUnitSpawned(state)
        }
    }

    /**
     * Unlike joinRoom, no connection-state check is made, only the 1000 ms throttle. It sends the
     * status, GameMode.ALL and GameMode.TINY, the tournament id, two false flags, the slot and the
     * client id.
     */
    @Synchronized
    fun joinTournament(status: Tier, tournamentId: Int, slot: Int) {
        resetIdleTimer()
        val now = nowMillis
        if (now - lastActionTime < 1000L) {
            for (obj in uiListeners) {
                (obj as MainActivity).showStatus(14.toByte(), -1, 0L)
            }
            return
        }
        lastActionTime = now
        nextAllowedTime = 0L
        joinedFromGame = connectionState == GameState.SPECTATING
        pendingFlag = false
        val writer = PacketOutputStream()
        val transport = this.transport
        transport.send(
            GameSettingsPacket.encode(
                writer, transport.getLatency(), status, app.game.model.GameMode.ALL, app.game.model.GameMode.TINY, tournamentId, false,
                false, slot, this.transport.getClientId()
            )
        )
    }

    /**
     * Fragments not attached to an activity are skipped. The others get a runnable with the name,
     * its bytes and kind 6 on their UI thread.
     */
    @Synchronized
    fun notifyRoomName(name: String?, nameData: ByteArray?) {
        for (obj in statusListeners) {
            val fragment = obj as RoomInfoFragment
            val host: Activity = fragment.mainActivity ?: continue
            host.runOnUiThread(androidx.emoji2.text.l_2(fragment, name, nameData, 6))
        }
    }

    /**
     * Sends a type 17 request: page as a short, page size 10, the friends-only flag and the client
     * id.
     */
    @Synchronized
    fun requestLeaderboard(page: Int, friendsOnly: Boolean) {
        val writer = PacketOutputStream()
        val transport = this.transport
        val channel = transport.getLatency()
        val pageIndex = page.toShort()
        val pageSize = 10.toByte()
        val clientId = this.transport.getClientId()
        try {
            Packet.writeHeader(17.toByte(), channel, writer)
            writer.writeShort(pageIndex.toInt())
            writer.writeByte(pageSize.toInt())
            writer.writeBoolean(friendsOnly)
            writer.writeInt(clientId)
        } catch (e: Exception) {
            Level.SEVERE
            e.toString()
            transport.send(null)
            return
        }
        transport.send(writer.buffer.toByteArray())
    }

    /**
     * Decodes each entry: bit 0x80 of green means online, bit 0x40 means in game, and a red icon
     * id outside 0..51 becomes 1. Blue packs the region in its low nibble and the visibility in
     * its high nibble. For example, 0x23 gives region 3 and visibility 2, while 0xF5 gives INVALID
     * visibility. An entry that throws gets defaults and rank -1 instead.
     */
    @Synchronized
    fun onPlayerStatuses(packet: PlayerStatusListPacket) {
        val ids = IntArray(packet.entries.size)
        val iconIds = ByteArray(packet.entries.size)
        val onlineFlags = ByteArray(packet.entries.size)
        val inGameFlags = BooleanArray(packet.entries.size)
        val regions = arrayOfNulls<Region>(packet.entries.size)
        val visibilities = arrayOfNulls<ProfileVisibility>(packet.entries.size)
        val ranks = ShortArray(packet.entries.size)
        for (index in 0 until packet.entries.size) {
            try {
                ids[index] = (packet.entries[index] as PacketHeader).position
                onlineFlags[index] =
                    if (((packet.entries[index] as PacketHeader).green.toInt() and 0x80) == 128) 1 else 0
                inGameFlags[index] = ((packet.entries[index] as PacketHeader).green.toInt() and 0x40) == 64
                var iconId = (packet.entries[index] as PacketHeader).red
                if (iconId < 0 || iconId >= 52) {
                    iconId = 1
                }
                iconIds[index] = iconId
                // Low nibble holds the region, high nibble the visibility.
                val packed = (packet.entries[index] as PacketHeader).blue
                val regionIndex = (packed.toInt() and 0xf).toByte()
                val region: Region
                if (regionIndex >= 0) {
                    val allRegions = Region.VALUES
                    region = if (regionIndex < 13) allRegions[regionIndex.toInt()] else Region.INVALID
                } else {
                    region = Region.INVALID
                }
                regions[index] = region
                val visibilityIndex = ((packed.toInt() and 0xf0) ushr 4).toByte()
                val visibility: ProfileVisibility
                if (visibilityIndex >= 0) {
                    val allVisibilities = ProfileVisibility.OTHER_VALUES
                    visibility =
                        if (visibilityIndex < 4) allVisibilities[visibilityIndex.toInt()] else ProfileVisibility.INVALID
                } else {
                    visibility = ProfileVisibility.INVALID
                }
                visibilities[index] = visibility
                ranks[index] = (packet.entries[index] as PacketHeader).duration
            } catch (e: Exception) {
                Level.SEVERE
                onlineFlags[index] = 0
                inGameFlags[index] = false
                iconIds[index] = 1
                regions[index] = Region.INVALID
                visibilities[index] = ProfileVisibility.INVALID
                ranks[index] = -1
            }
        }
        for (obj in scoreListeners) {
            (obj as BatchDecoder).readBatch(
                ids, iconIds, onlineFlags, inGameFlags, regions, visibilities, ranks
            )
        }
    }

    /** The account's boosts as the session last heard them (values and end times), set in phase 0. */
    @JvmField
    var boostStatus = LongArray(6)

    /**
     * Takes the account's active boosts (XP multiplier, click type, mass boost, each with its end
     * time in ms) into the session. Called in phase 0, after the account's effects arrive or a
     * boost is bought; nothing in the tree sends them to a server, so the session only keeps them.
     */
    @Synchronized
    fun applyStatus(xpMultiplier: Int, xpEnd: Long, clickType: Byte, clickEnd: Long, massBoost: Int, massEnd: Long) {
        // A new array is built on each call in the order xpMultiplier, xpEnd, clickType, clickEnd,
        // massBoost, massEnd, so a reader still holding the previous array keeps an unchanged
        // snapshot.
        boostStatus = longArrayOf(xpMultiplier.toLong(), xpEnd, clickType.toLong(), clickEnd, massBoost.toLong(), massEnd)
    }

    /**
     * Sends a type 47 request: the visibility code, then the client id.
     */
    @Synchronized
    fun setVisibility(visibility: ProfileVisibility) {
        val writer = PacketOutputStream()
        val transport = this.transport
        val channel = transport.getLatency()
        val clientId = this.transport.getClientId()
        try {
            Packet.writeHeader(47.toByte(), channel, writer)
            writer.writeByte(visibility.code.toInt())
            writer.writeInt(clientId)
        } catch (e: Exception) {
            Level.SEVERE
            e.toString()
            transport.send(null)
            return
        }
        transport.send(writer.buffer.toByteArray())
    }

    /**
     * Stores the clan war status and passes the sequence, status and cell state to every game
     * event listener.
     */
    @Synchronized
    fun onClanWarStatus(packet: ClanWarStatusPacket) {
        clanWarStatus = packet.status
        for (obj in gameEventListeners) {
            (obj as GameStateListener).onStateChanged(packet.sequence4, packet.status, packet.cellState)
        }
    }

    /**
     * Cuts text after 128 characters and sends it with the sender's name, color, name bytes and
     * the important flag through the alias update builder.
     */
    @Synchronized
    fun sendLobbyChat(text: String, senderName: String?, nameColor: NameColor?, nameData: ByteArray?, important: Boolean) {
        resetIdleTimer()
        val trimmed = if (text.length > 128) text.substring(0, 128) else text
        val writer = PacketOutputStream()
        val transport = this.transport
        transport.send(
            AliasUpdatePacket.buildAliasUpdate(
                writer, transport.getLatency(), trimmed, senderName, nameColor, nameData, important,
                this.transport.getClientId()
            )
        )
    }

    /**
     * Runs without the monitor. It stores the royale status and count, then posts the members,
     * status, level and count to each attached royale fragment.
     */
    fun onRoyaleUpdate(packet: RoyaleUpdatePacket) {
        royaleStatus = packet.kind
        royaleCount = packet.count
        for (obj in modeListeners) {
            val fragment = obj as BattleRoyaleFragment
            val entries = packet.members
            val status = packet.kind
            val count = packet.count
            val round = packet.level
            val host: Activity = fragment.mainActivity ?: continue
            host.runOnUiThread(TaskRunnable(fragment, entries, status, round, count))
        }
    }

    /**
     * Sends a type 123 request with the client id and the command, only outside phase 0 and in one
     * of the six connected states. Otherwise nothing is sent.
     */
    @Synchronized
    fun sendRoomCommand(command: Int) {
        if (sessionPhase.toInt() != 0 && isConnectedState()) {
            val writer = PacketOutputStream()
            val transport = this.transport
            val channel = transport.getLatency()
            val clientId = this.transport.getClientId()
            try {
                Packet.writeHeader(123.toByte(), channel, writer)
                writer.writeInt(clientId)
                writer.writeInt(command)
            } catch (e: Exception) {
                Level.SEVERE
                e.toString()
                transport.send(null)
                return
            }
            transport.send(writer.buffer.toByteArray())
            return
        }
    }

    /**
     * One tick: dispatch local packets, then rebuilt network packets, then under the monitor send
     * any queued query, watch frame speed, idle time, silence and link state, and time out
     * spawning or joining. Timing checks on the tick itself follow at the end.
     */
    override fun run() {
        val nanoTime = System.nanoTime()
        NameValidator.TABLE
        // nowMillis is fixed for the whole tick, so every handler in this tick sees the same time.
        nowMillis = nanoTime / 1000000L
        while (true) {
            val packet = outQueue.poll() ?: break
            dispatch(packet)
        }
        while (true) {
            val raw = incomingEvents.poll() ?: break
            try {
                // A type that Packet.create does not know throws here and is skipped. Type 22 is
                // dispatched without reading its body, and any other packet whose read returns
                // false is dropped.
                val packet = Packet.create(raw.type)!!
                if (packet.type.toInt() != 22 && !packet.read(raw)) {
                    continue
                }
                dispatch(packet)
            } catch (e: Exception) {
                Level.SEVERE
            }
        }
        synchronized(this) {
            val world = currentGame
            if (world != null) {
                if (nowMillis - lastQueuedSend >= 1000L) {
                    // The query built by applyList goes out at most once per second.
                    // getAndSet hands it over exactly once, and a query queued again before
                    // sending replaces the earlier one.
                    val queued = pendingPacket.getAndSet(null)
                    if (queued != null) {
                        transport.send(queued)
                        lastQueuedSend = nowMillis
                    }
                }
                // A fast-frame stretch needs phase 2, a living local player, PLAYING and an
                // average frame time under 75. After 5000 ms of such a stretch, with data received
                // in the last 2500 ms, listeners get onStart3 and the stretch starts over. For
                // example, a stretch that starts at 1000 fires first at about 6010.
                if (world.frameTimer.average() < 75L && sessionPhase.toInt() == 2 && world.localAlive
                    && connectionState == GameState.PLAYING
                ) {
                    if (waitStart == -1L) {
                        waitStart = nowMillis
                    }
                    val now = nowMillis
                    if (now - waitStart > 5000L && now - lastReceiveTime.get() < 2500L) {
                        for (obj in stateListeners) {
                            (obj as BattleListener).onStart3()
                        }
                        waitStart = nowMillis
                    }
                } else {
                    waitStart = -1L
                }
                val state = connectionState
                val playing = GameState.PLAYING
                // A dead local player in PLAYING whose round-end timer is exactly 0 is moved to
                // SPECTATING.
                if (state == playing && !world.localAlive && world.roundEndTimer == 0.0f
                    && (state == playing || state == GameState.SPAWNING || state == GameState.JOINING_ROOM
                            || state == GameState.IN_ROOM)
                ) {
                    setState(GameState.SPECTATING, true)
                }
                if (world.localAlive && readyFlag) {
                    readyFlag = false
                }
                // The screen is kept on exactly while the local player is alive. The window is
                // changed on the UI thread, and only when the value differs from the last one
                // applied.
                val keepScreenOn = world.localAlive
                if (keepScreenOn != ambienceFlag) {
                    val activity = this.activity
                    activity.runOnUiThread {
                        if (keepScreenOn) activity.window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        else activity.window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    }
                    ambienceFlag = keepScreenOn
                }
                if (sessionPhase.toInt() == 2) {
                    val localPlayer = world.localPlayer
                    // Each tick without power counts as 10 ms, whatever the real gap between
                    // ticks. For example, 18000 such ticks reach the 180000 ms limit.
                    if (localPlayer != null && localPlayer.power != 0.0f) {
                        resetIdleTimer()
                    } else {
                        idleMillis += 10L
                    }
                    val idleLimit: Long = if (longIdleTimeout) 3600000L else 180000L
                    val idle = idleMillis
                    // Because idleMillis moves in steps of 10 from 0, the countdown fires on each
                    // whole second of the last 10. For example, idle 172000 reports 8 seconds.
                    if (idleLimit - idle <= 10000L && idle % 1000L == 0L) {
                        for (obj in stateListeners) {
                            (obj as BattleListener).onTimeChanged(((idleLimit - idleMillis) / 1000L).toInt())
                        }
                    }
                    if (idleMillis >= idleLimit) {
                        reset(true)
                        idleMillis = 0L
                    }
                    if (world.gameMode == GameMode.ROYALEDUO) {
                        val target = targetId
                        // In ROYALEDUO mode the chosen partner is resent every tick until a type-96
                        // packet reports it through setCurrentTarget.
                        if (target != -1 && target != currentTargetId) {
                            val writer = PacketOutputStream()
                            val transport = this.transport
                            transport.send(
                                ThreeIntPacket.encode(writer, transport.getLatency(), targetId, -1, this.transport.getClientId())
                            )
                        }
                    }
                    // Silence for more than 16000 ms ends the session only while the default
                    // client reports KindTag.THREE. Listeners then get onTurnEnd after the reset.
                    if (nowMillis - lastReceiveTime.get() > 16000L && connectionState != GameState.DISCONNECTED
                        && defaultHandler.getState() == KindTag.THREE
                    ) {
                        reset(true)
                        for (obj in stateListeners) {
                            (obj as BattleListener).onTurnEnd()
                        }
                    }
                    // A current link that reports KindTag.ONE ends the session in phase 2, unless
                    // the state is offline.
                    if (connectionState != GameState.DISCONNECTED && transport.getState() == KindTag.ONE
                        && !isOfflineState()
                    ) {
                        reset(true)
                    }
                }
                // A local game (phase 0) whose LAN or Bluetooth link closed ends the same way; a link
                // the activity let go of (releaseResources) is being left or replaced by its caller.
                if (sessionPhase.toInt() == 0 && connectionState != GameState.DISCONNECTED && transport !== defaultHandler
                    && transport.getState() == KindTag.ONE && (transport === activity.sessionD || transport === activity.sessionB)
                ) {
                    reset(true)
                }
                // For example, 101 ticks in SPAWNING reach 1010 and fall back to SPECTATING, while
                // JOINING_ROOM falls back to LOBBY. The counter is zeroed on the next tick, once
                // the state has changed.
                val currentState = connectionState
                val spawning = GameState.SPAWNING
                if (currentState != spawning && currentState != GameState.JOINING_ROOM) {
                    transitionMillis = 0L
                } else {
                    transitionMillis += 10L
                    if (transitionMillis > 1000L) {
                        setState(if (currentState == spawning) GameState.SPECTATING else GameState.LOBBY, true)
                    }
                }
            }
        }
        // The tick's own run time in milliseconds. Above 10 ms, infoTime is refreshed. The WARNING
        // branch is taken when more than 300000 ms have passed since the last report or the
        // overrun exceeds 1000 ms.
        val elapsed = (System.nanoTime() - nanoTime) / 1000000L
        if (elapsed > 10.0f) {
            val now = nowMillis
            if (now <= infoTime + 300000L && elapsed - 10L <= 1000L) {
                Level.INFO
            } else {
                Level.WARNING
            }
            infoTime = now
            String.format("C -- FB: %d ms", elapsed - 10L)
        }
        // Measures how far the gap since the previous tick's start is from 10 ms. For example,
        // ticks 50 ms apart give 40, which is over the 25 ms threshold. The first tick is skipped
        // because lastTick is still 0.
        val drift = Math.abs((nanoTime - lastTick) / 1000000L - 10L)
        if (drift > 25L && lastTick > 0L) {
            val now = nowMillis
            if (now <= warnTime + 300000L && drift - 10L <= 1000L) {
                Level.INFO
            } else {
                Level.WARNING
            }
            warnTime = now
        }
        lastTick = nanoTime
    }

    /**
     * Runs without the monitor. The status and count are copied into locals so that each posted
     * runnable uses the values from this call, even if another packet changes the fields first.
     */
    fun onRoyaleStatus(packet: RoyaleStatusPacket) {
        this.royaleStatus = packet.mode
        this.royaleCount = packet.level
        for (obj in modeListeners) {
            val fragment = obj as BattleRoyaleFragment
            val status = this.royaleStatus
            val count = this.royaleCount
            val host: Activity = fragment.mainActivity ?: continue
            // The royale screen takes the registration state and count and redraws.
            host.runOnUiThread {
                fragment.registrationState = status
                fragment.registrantCount = count
                fragment.updateView()
            }
        }
    }

    /**
     * Sends a type 122 request holding only the client id, under the same phase and
     * connected-state conditions as sendRoomCommand.
     */
    @Synchronized
    fun sendEnd() {
        if (sessionPhase.toInt() != 0 && isConnectedState()) {
            val writer = PacketOutputStream()
            val transport = this.transport
            val channel = transport.getLatency()
            val clientId = this.transport.getClientId()
            try {
                Packet.writeHeader(122.toByte(), channel, writer)
                writer.writeInt(clientId)
            } catch (e: Exception) {
                Level.SEVERE
                e.toString()
                transport.send(null)
                return
            }
            transport.send(writer.buffer.toByteArray())
            return
        }
    }

    /**
     * Caches the requester's name under the packet's sequence2 id and posts the request to each
     * notify listener's UI thread.
     */
    @Synchronized
    fun onFriendRequest(packet: LoginPacket) {
        updatePlayerCache(packet.sequence2, packet.name, null, null, null, null, null, null)
        for (obj in notifyListeners) {
            val name = packet.name
            val accountId = packet.sequence2
            val activity = obj as MainActivity
            activity.runOnUiThread { activity.onFriendRequest(accountId, name) }
        }
    }

    /**
     * Sends a type 95 request: a false flag, the visibility code, the target account id and the
     * client id.
     */
    @Synchronized
    fun setVisibilityFor(visibility: ProfileVisibility, accountId: Int) {
        val writer = PacketOutputStream()
        val transport = this.transport
        val channel = transport.getLatency()
        val clientId = this.transport.getClientId()
        try {
            Packet.writeHeader(95.toByte(), channel, writer)
            writer.writeBoolean(false)
            writer.writeByte(visibility.code.toInt())
            writer.writeInt(accountId)
            writer.writeInt(clientId)
        } catch (e: Exception) {
            Level.SEVERE
            e.toString()
            transport.send(null)
            return
        }
        transport.send(writer.buffer.toByteArray())
    }

    /**
     * Posts each friend state change (category, label, amount) to every notify listener's UI
     * thread.
     */
    @Synchronized
    fun onFriendState(packet: FriendStatePacket) {
        for (obj in notifyListeners) {
            val state = packet.category
            val name = packet.label
            val accountId = packet.amount
            val activity = obj as MainActivity
            activity.runOnUiThread(DispatchRunnable(activity, accountId, state, name))
        }
    }

    /**
     * Cuts text after 200 characters, a higher limit than the 128 used by the other chat senders.
     */
    @Synchronized
    fun sendPrivateMessage(playerId: Int, text: String) {
        resetIdleTimer()
        val trimmed = if (text.length > 200) text.substring(0, 200) else text
        val writer = PacketOutputStream()
        val transport = this.transport
        transport.send(ClientInfoPacket.encode(writer, transport.getLatency(), playerId, trimmed, this.transport.getClientId()))
    }

    /**
     * Handles type 9 with the shared repeat marker and passes NameColor.NONE and Rotation.NORTH on
     * every call. Unlike the other message handlers, it does not update the player cache.
     */
    @Synchronized
    fun onGameMessage(packet: AccountPacket) {
        val sequence = packet.sequence
        if (sequence == lastSequence) {
            return
        }
        lastSequence = sequence
        if (connectionState.isGameScreen()) {
            val game = activeGame
            if (game != null) {
                game.onPlayerInfo(
                    packet.sequence, packet.level, packet.username, NameColor.NONE, packet.colors,
                    packet.accountType, Rotation.NORTH, packet.displayName, packet.muted, packet.banned,
                    packet.vip, packet.tutorial, packet.bonus
                )
            } else {
                deferForGame(packet)
            }
        } else {
            for (obj in roomListeners) {
                (obj as GameFragment).onPlayerInfo(
                    packet.sequence, packet.level, packet.username, NameColor.NONE, packet.colors,
                    packet.accountType, Rotation.NORTH, packet.displayName, packet.muted, packet.banned,
                    packet.vip, packet.tutorial, packet.bonus
                )
            }
        }
    }

    /**
     * Sends a type 25 request: an empty string, the text cut at 128 characters, -1, 0L, two zero
     * bytes and an empty flag array. No client id is written, unlike most requests here.
     */
    @Synchronized
    fun sendGroupMessage(text: String) {
        resetIdleTimer()
        var message = text
        if (message.length > 128) {
            message = message.substring(0, 128)
        }
        val writer = PacketOutputStream()
        val transport = this.transport
        val channel = transport.getLatency()
        try {
            Packet.writeHeader(25.toByte(), channel, writer)
            writer.writeUTF("")
            writer.writeUTF(message)
            writer.writeInt(-1)
            writer.writeLong(0L)
            writer.writeByte(0)
            writer.writeByte(0)
            writer.writeFlags(BooleanArray(0))
        } catch (e: Exception) {
            Level.SEVERE
            e.toString()
            transport.send(null)
            return
        }
        transport.send(writer.buffer.toByteArray())
    }

    /**
     * Posts the packet's info to each attached clan house fragment through AvatarRunnable with
     * kind 0.
     */
    @Synchronized
    fun onLobbyInfo(packet: LobbyInfoPacket) {
        for (obj in bannerListeners) {
            val fragment = obj as ClanHouseFragment
            val info = packet.info
            val host: Activity = fragment.mainActivity ?: continue
            host.runOnUiThread(AvatarRunnable(0, fragment, info))
        }
    }

    /**
     * Asks for the clan house settings (mode null) or saves them: mode, split 0..3, walls and the
     * double-XP mode. The server answers with packet 94 (onLobbyInfo). The request's layout is this
     * project's own, mirroring packet 94 (the tree holds no encoder): header 93, the mode's id (-1
     * for none), split, walls, the double-XP mode's id (-1 for none), the client id.
     */
    @Synchronized
    fun sendBannerSave(mode: GameMode?, split: Byte, walls: Int, doubleXpMode: GameMode?) {
        val writer = PacketOutputStream()
        val transport = this.transport
        try {
            Packet.writeHeader(93.toByte(), transport.getLatency(), writer)
            writer.writeByte(mode?.id?.toInt() ?: -1)
            writer.writeByte(split.toInt())
            writer.writeInt(walls)
            writer.writeByte(doubleXpMode?.id?.toInt() ?: -1)
            writer.writeInt(transport.getClientId())
        } catch (e: Exception) {
            Level.SEVERE
            transport.send(null)
            return
        }
        transport.send(writer.buffer.toByteArray())
    }

    /**
     * Sends a type 66 request: page as a short, page size 10 as a byte, then the client id.
     */
    @Synchronized
    fun requestClanRankings(page: Int) {
        val writer = PacketOutputStream()
        val transport = this.transport
        val channel = transport.getLatency()
        val pageIndex = page.toShort()
        val pageSize = 10.toByte()
        val clientId = this.transport.getClientId()
        try {
            Packet.writeHeader(66.toByte(), channel, writer)
            writer.writeShort(pageIndex.toInt())
            writer.writeByte(pageSize.toInt())
            writer.writeInt(clientId)
        } catch (e: Exception) {
            Level.SEVERE
            e.toString()
            transport.send(null)
            return
        }
        transport.send(writer.buffer.toByteArray())
    }

    /**
     * Passes only the packet's time limit to each listener's onRemove.
     */
    @Synchronized
    fun onTournamentJoined(packet: GameSettingsPacket) {
        for (obj in chatListeners) {
            val status = packet.mode
            (obj as app.game.model.GameListener).onRemove(packet.timeLimit)
        }
    }

    /**
     * Clearing currentTargetId makes run resend the partner in ROYALEDUO. For example, after
     * setTarget(7), run sends 7 each tick until a type 96 packet confirms 7.
     */
    @Synchronized
    fun setTarget(targetId: Int) {
        this.targetId = targetId
        setCurrentTarget(-1)
    }

    /**
     * Passes the current room id and the room list to each listener's onUpdateList.
     */
    @Synchronized
    fun onTournamentResults(packet: TournamentResultsPacket) {
        for (obj in chatListeners) {
            val results = packet.rooms
            (obj as app.game.model.GameListener).onUpdateList(packet.currentRoomId, results)
        }
    }

    /**
     * Has the same guards and throttle as joinRoom, but sets pendingFlag so the room built by
     * applyRoomConfig starts with readyFlag. It sends a type 56 request: client id, room id, name,
     * server tag (-1 when none) and the three options.
     */
    @Synchronized
    fun sendRematch(roomName: String, roomId: Int, server: ServerInfo?, option1: Int, option2: Int, option3: Int) {
        if (connectionState != GameState.DISCONNECTED && !isOfflineState() && !isConnectingState()) {
            resetIdleTimer()
            val now = nowMillis
            val sinceLastAction = now - lastActionTime
            var serverId = -1
            if (sinceLastAction < 1000L) {
                for (obj in uiListeners) {
                    (obj as MainActivity).showStatus(14.toByte(), -1, 0L)
                }
                return
            }
            lastActionTime = now
            nextAllowedTime = 0L
            this.roomName = roomName
            joinedFromGame = connectionState == GameState.SPECTATING
            pendingFlag = true
            sessionPhase = 2
            if (server != null) {
                serverId = server.tag
            }
            val writer = PacketOutputStream()
            val transport = this.transport
            val channel = transport.getLatency()
            val clientId = this.transport.getClientId()
            try {
                Packet.writeHeader(56.toByte(), channel, writer)
                writer.writeInt(clientId)
                writer.writeInt(roomId)
                writer.writeUTF(roomName)
                writer.writeInt(serverId)
                writer.writeInt(option1)
                writer.writeInt(option2)
                writer.writeInt(option3)
            } catch (e: Exception) {
                Level.SEVERE
                e.toString()
                transport.send(null)
                return
            }
            transport.send(writer.buffer.toByteArray())
            return
        }
    }

    /**
     * Handles type 19 by handing the current engine to each listener's onMessage.
     */
    @Synchronized
    fun onWorldReset() {
        val world = currentGame
        for (obj in chatListeners) {
            (obj as app.game.model.GameListener).onMessage(world)
        }
    }

    /**
     * A rematch with an empty name, room -1 and options -1, 0 and -1, limited to the given server.
     */
    @Synchronized
    fun rejoinServer(server: ServerInfo?) {
        sendRematch("", -1, server, -1, 0, -1)
    }

    companion object {
        /**
         * Created once for the class and shared by every session. It holds 13 threads and is not
         * shut down anywhere in this class.
         */
        @JvmField
        val WORKER_POOL: ExecutorService = Executors.newFixedThreadPool(13)
    }
}
