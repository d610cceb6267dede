/*
 * Runs one client world per instance by folding server packets into pooled game objects once per
 * frame and then moving those objects forward locally. Each tick calls clearFrameState,
 * drainMessageQueues, updateWorld and updateSprites in that order. The first empties the per-frame
 * change lists and applies staged requests, and the second decodes raw packets and routes each one
 * by type to an apply method. The last two advance timers, fades, average positions and
 * interpolation. applyTickUpdate passes its embedded instructions to handleMessage, which updates
 * counters and queues popups, rewards and sounds on the activity; static pending values let other
 * code stage overrides that the next spawn of this client's own unit consumes once, while a
 * single-thread scheduled executor runs StatePublisher every 25 or 50 ms alongside the frame loop.
 */
package app.game;

import android.app.Activity;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

import codec.instruction.TwoBytePacket;
import codec.instruction.ShortValuePacket;
import codec.instruction.ByteShortIntPacket;
import codec.instruction.BoundedByteInstruction;
import codec.instruction.ByteBoolPacket;
import codec.instruction.ByteClampPacket;
import codec.instruction.ByteIntFloatPacket;
import codec.instruction.ByteRangePacket;
import codec.instruction.ByteShortCheckedPacket;
import codec.instruction.ByteInstruction;
import codec.instruction.ShortPacket;
import codec.instruction.EightFloatPacket;
import codec.instruction.IntPairInstruction;
import codec.instruction.FloatIntPacket;
import codec.instruction.Instruction;
import codec.instruction.IntClampedBytePacket;
import codec.instruction.LongPacket;
import codec.instruction.Opcode;
import codec.instruction.TwoIntPacket;
import codec.instruction.ByteValuePacket;
import codec.instruction.ByteTripleIntPacket;
import codec.instruction.CheckedTwoBytePacket;
import codec.instruction.TwoCheckedBytePacket;
import codec.instruction.ConfigurableShortPacket;
import codec.instruction.ThreeBytePacket;
import codec.instruction.PositiveShortInstruction;
import codec.instruction.ShortIndexPacket;
import codec.instruction.ShortInstruction;
import codec.instruction.ShortPairPacket;
import codec.instruction.ByteThreeFloatPacket;
import codec.instruction.MixedPacket;
import codec.instruction.SwitchedCommandPacket;
import codec.instruction.CheckedBytePacket;
import codec.instruction.CheckedSlotPacket;
import codec.instruction.ByteSlotPacket;
import codec.instruction.SideBytePacket;

import protocol.WorldStatePacket;
import model.EntityUpdate;
import model.PlayerInfo;

import app.network2.IntPair;
import app.network2.PagedStatsKey;
import app.network2.RewardType;
import net.StatChange;

import net.ixvevel.AliasUpdatePacket;
import net.ixvevel.AvatarPacket;
import net.ixvevel.EntityUpdatePacket;
import net.ixvevel.GameObjectInfoPacket;
import net.ixvevel.GameUpdatePacket;
import model.ObjectUpdate;
import net.ixvevel.Packet;
import net.ixvevel.Packet2;
import protocol.PacketOutputStream;
import protocol.PositionUpdate;
import net.ixvevel.PlayerEntry;
import net.ixvevel.StatsPacket;
import net.ixvevel.StatusEntry;
import net.ixvevel.ThreeIntPacket;
import net.ixvevel.TimestampPacket;
import net.ixvevel.Transport;
import net.ixvevel.UnitConfigPacket;

import app.ui2.ApplyStateTask;
import app.ui2.GameUpdateTask;
import app.ui2.MainActivityUiRunnable;

import skills.SkillTree;
import skills.SkillTreeData;

import app.ui.UiUtils;

import software.torrozo.nebulous.application.MainActivity;

/**
 * Client-side battle engine: tick() drains decoded server packets, applies them to the units,
 * pieces, slots and map objects inherited from GameLoop, then advances timers and interpolation.
 * UI work is posted to the activity's UI thread rather than done here.
 */
public final class BattleEngine extends GameLoop {
    /**
     * Counts the engines ever built. The constructor increments it as its very last step, and
     * nothing in this class decrements it.
     */
    public static final AtomicInteger instanceCount = new AtomicInteger(0);
    /**
     * Counts updateWorld calls across all engines. updateWorld increments it first, on every frame
     * that reaches it.
     */
    public static final AtomicInteger updateCount = new AtomicInteger(0);
    /**
     * Static staging slots for the local unit's next spawn, where -1 means nothing is staged.
     * applySpawnUpdate takes each of these eleven with getAndSet(-1) when the spawn is this
     * client's own, so a staged value overrides the packet's field for exactly one spawn and is
     * then gone. Being static and atomic, they can be written from any thread and are shared by
     * every engine instance.
     */
    public static final AtomicInteger pendingItemId = new AtomicInteger(-1);
    public static final AtomicInteger pendingValueA = new AtomicInteger(-1);
    public static final AtomicInteger pendingValueB = new AtomicInteger(-1);
    public static final AtomicInteger pendingMoveMode = new AtomicInteger(-1);
    public static final AtomicInteger pendingProfileState = new AtomicInteger(-1);
    public static final AtomicInteger pendingCell = new AtomicInteger(-1);
    public static final AtomicInteger pendingGoal = new AtomicInteger(-1);
    public static final AtomicInteger pendingCounter = new AtomicInteger(-1);
    public static final AtomicInteger pendingLevel = new AtomicInteger(-1);
    public static final AtomicInteger pendingRank = new AtomicInteger(-1);
    public static final AtomicInteger pendingTrait = new AtomicInteger(-1);
    /**
     * Hits reported by instruction 38 in the current frame. clearFrameState sets it back to 0
     * before packets are drained, so within this class it covers one frame.
     */
    public int frameHits;
    /**
     * Eased toward the radius of sensors[0] each frame in MODE_X2 and ROYALEDUO, moving by a third
     * of the remaining gap; updateWorld also copies that radius into zoneRadius.
     */
    public float cameraTargetYEnd;
    /**
     * Eased camera bounds for BATTLE_ROYALE. Each frame updateWorld moves cameraX toward zoneLeft,
     * cameraY toward zoneBottom, cameraTargetX toward zoneRight and cameraTargetY toward zoneTop
     * by a third of the remaining gap. Example: cameraX 0 with zoneLeft 90 goes to 30, 50 and then
     * 63.3 over three frames.
     */
    public float cameraX;
    public float cameraY;
    public float cameraTargetY;
    public float cameraTargetX;
    /**
     * Recomputed at the start of every updateWorld from the round timer. While it is true, units'
     * piece delays are zeroed, the score counters reset, every slot is hidden and every grid
     * marker is cleared.
     */
    public boolean isPaused;
    /**
     * Slots (Movers) that applyTickUpdate placed or retargeted during this frame's drain.
     * clearFrameState empties it at the start of every frame, as it does the four lists below, so
     * each list holds only the current frame's changes.
     */
    public final LinkedList pendingPlayerRemovals = new LinkedList<>();
    /**
     * Plants whose reference point or target changed this frame, added by applyWorldSnapshot and
     * by the dot arrays of applyTickUpdate.
     */
    public final LinkedList pendingUnitUpdates = new LinkedList<>();
    /**
     * Sparks retargeted by the pair arrays of applyTickUpdate this frame.
     */
    public final LinkedList pendingProjectileUpdates = new LinkedList<>();
    /**
     * Player pieces that came back to life this frame. applyTickUpdate adds a piece when its dead
     * flag was set and the piece receives new data.
     */
    public final LinkedList pendingEffectUpdates = new LinkedList<>();
    /**
     * Area bursts from instruction 36 received this frame, kept as the instruction objects
     * themselves.
     */
    public final LinkedList pendingAreaUpdates = new LinkedList<>();
    public final AtomicInteger pendingStateCode = new AtomicInteger(0);
    /**
     * Staged piece capacity, where -1 means none. Any other value makes the next clearFrameState
     * rebuild every unit's cells array to that length and store it as capacity.
     */
    public final AtomicInteger pendingArmyCount = new AtomicInteger(-1);
    /**
     * The latest life-stats object from packet 105, set just after the UI task that applies it has
     * been posted.
     */
    public final AtomicReference pendingSessionNote = new AtomicReference<>(null);
    /**
     * Grid tiles that PAINT claims changed this frame, kept in insertion order. updateWorld resets
     * each tile's offset to 0 and then empties the set.
     */
    public final LinkedHashSet changedTiles = new LinkedHashSet<>();
    /**
     * Pieces named by instruction 6 this frame; clearFrameState clears the set.
     */
    public final HashSet finishedEffects = new HashSet<>();
    /**
     * Requested spawn slot, with -1 for none. flipSpawnIndex sets it to the mirrored slot, and
     * instruction 47 sets it to the server's choice while a round is active.
     */
    public int pendingSpawnIndex = -1;
    public int pendingRespawn = 0;
    /**
     * Set when an instruction 38 reports as many hits as its target. This class only ever sets it
     * to true.
     */
    public boolean fullHit = false;
    /**
     * The target carried by the last instruction 38 once time is synced; it is reset to 0 while
     * paused.
     */
    public int lastHitValue = 0;
    /**
     * Running hit total. It is seeded from a non-negative sync value (the own spawn's creationTime
     * or instruction 17) and grows with every synced instruction 38.
     */
    public long totalHits = 0L;
    /**
     * Sequence value taken with the same sync as totalHits: the spawn's cost field or instruction
     * 17's first byte.
     */
    public int pendingSeq = 0;
    /** The room's spectators, as its state (20) gives them; the player list shows the count. */
    public int spectatorCount;
    /**
     * Server timing converted by NameValidator.ticksToMillis against frameMillis whenever
     * totalHits is synced.
     */
    public long timeOffset = 0L;
    public int roundState = 0;
    /**
     * Seconds of boost left. Instruction 31 with flags 1024 on the given unit sets it to 4,
     * updateWorld counts it down by frameDelta to a floor of 0, and instruction 41 or a pause
     * zeroes it.
     */
    public float boostTimer = 0.0F;
    public boolean boostActive = false;
    /**
     * Scale factor from the last synced instruction 38; instruction 17 puts it back to 1.
     */
    public float hitScale = 1.0F;
    /**
     * The last instruction with code 24, kept before its medal is queued.
     */
    public PositiveShortInstruction lastShortInstruction = null;
    /**
     * Per-life counters that are zeroed on the local unit's own spawn (under the conditions there)
     * and while paused. bonusCount sums instruction 45 values, streakCount sums instruction 22
     * counts of kind 5, and comboCount sums counts of the other combo kinds.
     */
    public int bonusCount = 0;
    public int streakCount = 0;
    public int comboCount = 0;
    /**
     * Raw kind of the previous combo instruction 22. A different kind restarts comboCount from 0,
     * and the value is -1 before the first one arrives.
     */
    public byte lastComboKind = -1;
    /**
     * frameNanos plus the operand of instruction 42 (boost) or instruction 46 (slow). Only the end
     * points are stored; nothing here counts them down.
     */
    public long boostEndNanos = 0L;
    public long slowEndNanos = 0L;
    /**
     * Seconds since the previous tick, set by tick. Any value at or below 0, or at or above 1
     * second, is replaced with tickSeconds, so a stall or a clock jump moves timers by one nominal
     * tick.
     */
    public float frameDelta = 0.0F;
    /** What the minimap power-up shows (packet 109: the players' dots and the markers); null while the local player has no minimap. */
    public AvatarPacket pendingPing = null;
    // Local time in milliseconds when pendingPing arrived.
    public long pendingPingMillis;
    /**
     * True when the last instruction 51 changed zoneLeft, and false when it kept it.
     */
    public boolean settingsChanged = false;
    public byte flagByte = 0;
    public long nextEventTime = Long.MAX_VALUE;
    /**
     * When false, instruction 47 stores -1 instead of the server's spawn slot.
     */
    public boolean pickupEnabled = true;
    /**
     * System.nanoTime of the previous tick. It is written in tick's finally block, so a frame that
     * throws still advances it.
     */
    public long lastFrameTime = 0L;
    public boolean hudDirty = false;
    public boolean hudFlagged = false;
    public int layoutVersion = 0;
    /**
     * Runs on tickExecutor rather than on the frame thread, and is constructed with this engine.
     */
    public final StatePublisher tickTask = new StatePublisher(this);
    /**
     * Created by the first tick that is not game over. stop shuts it down and sets it to null, so
     * a tick after stop starts a fresh executor.
     */
    public ScheduledExecutorService tickExecutor = null;
    /**
     * Created only in RPG mode. Instruction 55 returns before reading it in every other mode.
     */
    public SkillTreeData tutorialState = null;
    /**
     * Keyed by a unit's elapsedTicks. A value equal to Boolean.FALSE leaves that unit out of the
     * danger level, while a missing key or any other value counts it.
     */
    public final Map playerTeams;
    /**
     * Selects the StatePublisher period: 25 ms when true and 50 ms otherwise.
     */
    public final boolean fastTicks;
    /**
     * Receives the danger level through onVolumeChange on every updateWorld.
     */
    public final LifecycleListener hudListener;
    /**
     * Five reward types and their amounts from packet 20, aligned by index. slotIds starts filled
     * with -1, and slotIds[0] becomes leadSlot.
     */
    public final int[] slotIds;
    public final int[] slotValues;
    /**
     * The unit the player sees as their own. It starts as a detached Unit that is not in cells,
     * and setLocalPlayer later points it at a cells entry. Other code compares units against it
     * either by reference or by its baseX index.
     */
    public Unit localPlayer;
    /**
     * True while the local unit is playing a life. An own spawn or any live local piece sets it,
     * and updateWorld clears it once the end timer has reached 0 while maxInterval is positive.
     */
    public boolean roundActive;
    /**
     * Death-sequence timer: -1 when idle, 1 when a local death is seen, then counted down by
     * frameDelta to a floor of 0. Example at 60 frames per second (about 0.0167 s each): it
     * crosses 1/3 after about 40 frames, which is when updateWorld posts the end-of-life UI task.
     */
    public float roundEndTimer;
    /**
     * Whether the end-of-life UI may be posted. A local death in applyTickUpdate sets it, and an
     * own spawn clears it.
     */
    public boolean roundEndShown;
    /**
     * Reward type in slot 0 from packet 20. In SOCCER it is replaced with 0 or 1 when the timer is
     * at or below -20 or -10.
     */
    public int leadSlot;
    /**
     * Unit being watched, from packet 22: -1 for none, -2 for the heaviest unit
     * (GameLoop.pickHeaviest), and otherwise an index into cells.
     */
    public int targetPlayerIndex;
    public long lastEventTime;
    public long lastSeenTime;
    /**
     * frameNanos of the last packet 106 sent from clearFrameState, used to space those requests
     * out.
     */
    public long lastRequestTime;
    /**
     * frameNanos of the last flipSpawnIndex call.
     */
    public long lastSelectTime;
    public long lastSpawnTime;
    public long lastStartTime;
    public long lastMergeTime;
    public long lastResetTime;
    /**
     * False until a spawn or an instruction 17 delivers a non-negative sync value. Instructions 38
     * and 55 are ignored before then.
     */
    public boolean timeSynced;
    /**
     * Record goal from instruction 18 or 19, looked up in RecordType.BY_ID and set to NONE for an
     * unknown id. In the FFA modes that match it, updateWorld copies the local score into
     * recordValue.
     */
    public RecordType recordType;
    public int recordValue;
    public int bonusPoints;
    public boolean recordEnabled;
    /**
     * Room flags copied from packet 20. When mapLocked is set, mapFixed is clear and hostOnly is
     * clear, the packet's handicaps are applied to the first two units.
     */
    public boolean showOverlay;
    public boolean showTimer;
    public boolean mapLocked;
    public boolean mapFixed;
    /**
     * Together with showTimer and hidden, chooses which popup a code 30 instruction shows.
     */
    public boolean spectatorMode;
    /**
     * Map size from packet 20; it stays TINY until the first such packet arrives.
     */
    public app.game.model.GameMode gameModeKind;
    public int roundStrength;
    /**
     * Transport used for server time, ping, this client's id and sending packet 106.
     */
    public final Transport clock;
    public long gameStartTime;
    /**
     * frameNanos when the local unit last spawned. updateWorld only starts the end timer once
     * frameNanos has moved more than 1000 past it.
     */
    public long roundStartTime;
    /**
     * Round-timer history for updateWorld's pause test. lastScore is the previous frame's
     * maxInterval, and peakScore is the last positive one.
     */
    public short peakScore;
    public short lastScore;
    /**
     * Recomputed on each updateWorld: whether the local unit has a live piece, and whether it may
     * split in this mode.
     */
    public boolean localAlive;
    public boolean localShouldSplit;
    public byte lastCode;
    /**
     * AtomicBoolean, so a flag can be set on one thread and taken with getAndSet on another.
     * clearFrameState does this with refreshFlag while the publisher runs on its own thread.
     */
    public final AtomicBoolean loadingFlag;
    public final AtomicBoolean readyFlag;
    public final AtomicBoolean syncedFlag;
    /**
     * Set by triggerModeX15Action.
     */
    public final AtomicBoolean pausedFlag;
    public final AtomicBoolean abortFlag;
    public final AtomicBoolean finishFlag;
    public final AtomicBoolean leaveFlag;
    public final AtomicBoolean resetFlag;
    /**
     * One-shot request for packet 106. clearFrameState consumes it only while no round is active.
     */
    public final AtomicBoolean refreshFlag;
    /** The highest streakCount this world has reached (the streak label shows both). */
    public int bestStreak;
    /**
     * HUD values GameRenderer shows under these names. No decoder in the tree carries them yet,
     * so they keep these defaults (nothing shown) until one fills them.
     */
    public int clanRank, campaignLevel, infectedCount, remainingPlayers, flashState, segmentsPerPlayer, starCount;
    public long xp;
    public int xpGainCount, xpGainAmount, xpGainSource;
    public boolean xpBoost, xpGainReset, bonusChallengeActive, challengeHidden, zonePulsing, dotsDirty;
    public boolean leaderboardByTeam, leaderboardShowMass, leaderboardLocal;
    public float fadeTime, segmentWidth;
    public ShadedMarker focusTeam;
    /** frameMillis until which the MODE_X11 / MODE_X14 ability buttons stay on cooldown. */
    public long firstCooldownEnd, secondCooldownEnd;
    // Session state that GameSession carries over to the next world while the room stays the same.
    public long sessionStartTime, sessionDuration;
    public int sessionScore, sessionKills, earnedXp, earnedPlasma, earnedCoins, peakMass, rankLevel;
    public boolean rewardsClaimed, achievementsLoaded, autoSpawn, ranked;
    public byte emoteIndex;
    public BattleStats achievementTracker, clanData;
    // Room options, spawn and spectate requests set by GameSession.
    public boolean clanWarEnabled, teamEnabled, specialRules, tournamentEnabled, arenaEnabled;
    public app.game.model.GameMode tournamentType;
    // The game's admin clan (-1: none) and its sandbox settings (null: not a sandbox game), which
    // the game chat's entry notices read (ChatWarningRunnable); no decoder in the tree fills them.
    public int adminClanId = -1;
    public Object sandboxSettings;
    public int spectateId = -1;
    public float spawnProgress;
    public int lastChatSequence = Integer.MAX_VALUE;
    public final AtomicInteger pendingMaxPlayers = new AtomicInteger(-1);
    /**
     * Receives each frame's duration from tick, in whole milliseconds.
     */
    public final FrameTimer frameTimer = new FrameTimer();
    // Input publishing state kept for StatePublisher between its runs.
    public byte syncPhase, seq;
    public boolean prevLoading, prevReady;
    public int stableTicks;
    public long lastSyncTime, lastPauseTime, lastAbortTime, lastFinishTime, lastLeaveTime;
    // Rate-check counters that AccountApi resets after a login.
    public boolean flagged;
    public long startTime, lastTime;
    public int startCount, lastCount;
    // Room state set from the server's config (packet 20) and instructions.
    public boolean hidden, hostOnly;
    /**
     * Set by instruction 50, which only notifies at 10 or below. It is also set to 1 in
     * BATTLE_ROYALE when the timer drops into -5..0.
     */
    public int countdown;
    /**
     * Phase from instruction 54; only a change to phase 1 raises a notification.
     */
    public byte phaseFlag;
    /**
     * Copy of sensors[0].radius, updated each frame in MODE_X2 and ROYALEDUO.
     */
    public float zoneRadius;
    // Touch-control state (TouchControls writes it, GameRenderer draws from it): aimMode 0 none,
    // 1 or 2 while aiming with the eject button held; the special-mode button shown; the stick
    // live while the local player is spawned and playing.
    public int aimMode;
    public boolean inSpecialMode;
    public boolean stickEnabled;
    // Royale zone bounds from instruction 51: the outer zone (the camera eases toward it) and the
    // inner zone, left/right on x and bottom/top on y.
    public float zoneLeft, zoneRight, zoneBottom, zoneTop;
    public float innerLeft, innerRight, innerBottom, innerTop;

    /**
     * Stores the room's settings and prepares the world's pools, passing fixed values for the
     * options this engine does not take. The local unit begins detached at the map centre, and
     * every pooled body is parked before the instance counter is bumped.
     */
    public BattleEngine(MainActivity activity, Transport provider, LifecycleListener hudListener, HashMap teams,
            GameMode gameMode, int botLimit, byte difficulty, byte gameLength, String serverName, byte[] params,
            int maxPlayersPerTeam, byte pickupMode, boolean allowJoin, int spawnCount, int accessLevel,
            boolean fastTicks, int roundLengthSeconds, boolean allowCustomTemplates) {
        // spawnSize, capacity, rng and the pools read below are GameLoop fields, and they are
        // ready once this call returns.
        super(activity, 60, gameMode, botLimit, difficulty, gameLength, 0L, serverName, params, (short) 32767,
                pickupMode, allowJoin, spawnCount, null, 0, maxPlayersPerTeam, (short) 32767, Difficulty.easy,
                accessLevel, false, true, roundLengthSeconds, allowCustomTemplates);
        this.playerTeams = teams;
        this.fastTicks = fastTicks;
        // Only RPG gets skill data. Instruction 55 returns early in other modes, so tutorialState
        // may stay null there.
        if (gameMode == GameMode.RPG) {
            tutorialState = new SkillTreeData();
        }
        this.hudListener = hudListener;
        // Grid cells touched this frame by gate updates and PAINT claims; clearFrameState empties
        // the list.
        history = new ArrayList<>();
        // Five entries each, matching the five reward slots that packet 20 fills.
        slotIds = new int[5];
        this.slotValues = new int[5];
        // A fresh Unit outside cells, initialised at the map centre with index -1, so reads of
        // localPlayer work before the first own spawn.
        Unit unit = localPlayer = new Unit();
        PlayerEntry entry = new PlayerEntry();
        float center = spawnSize / 2.0F;
        byte[] emptyName = new byte[0];
        int pieceCapacity = capacity;
        Random random = rng;
        unit.initialize(entry, -1, -1, center, center, gameMode, (byte) 0, "", emptyName, false, Rank.INVALID,
                -8355712, pieceCapacity, random, false, false, false, false);
        roundActive = false;
        roundEndTimer = -1.0F;
        roundEndShown = false;
        leadSlot = -1;
        targetPlayerIndex = -1;
        lastEventTime = 0L;
        lastSeenTime = 0L;
        lastRequestTime = 0L;
        lastSelectTime = 0L;
        lastSpawnTime = 0L;
        lastStartTime = 0L;
        lastMergeTime = 0L;
        lastResetTime = 0L;
        timeSynced = false;
        recordType = RecordType.NONE;
        recordValue = 0;
        bonusPoints = 0;
        recordEnabled = true;
        showOverlay = false;
        showTimer = false;
        mapLocked = false;
        this.mapFixed = false;
        spectatorMode = false;
        gameModeKind = app.game.model.GameMode.TINY;
        roundStrength = 0;
        clock = provider;
        gameStartTime = 0L;
        roundStartTime = 0L;
        // 32767 is the maximum short value, so updateWorld's timer <= peakScore test holds for
        // every timer until a positive timer is recorded in peakScore.
        peakScore = 32767;
        lastScore = 32767;
        localAlive = false;
        localShouldSplit = false;
        lastCode = 0;
        loadingFlag = new AtomicBoolean(false);
        readyFlag = new AtomicBoolean(false);
        syncedFlag = new AtomicBoolean(false);
        pausedFlag = new AtomicBoolean(false);
        abortFlag = new AtomicBoolean(false);
        finishFlag = new AtomicBoolean(false);
        leaveFlag = new AtomicBoolean(false);
        resetFlag = new AtomicBoolean(false);
        refreshFlag = new AtomicBoolean(false);
        // GameUpdatePacket.sequenceState is static, so building an engine resets the sequence
        // state that every decoder shares to kind 0, sub-kind -1, value 1 and disabled.
        StatusEntry sequenceState = GameUpdatePacket.sequenceState;
        sequenceState.kindCode = 0;
        sequenceState.subKind = -1;
        sequenceState.value = 1;
        sequenceState.enabled = false;
        // Plants are parked at (-1, -1) at half size, and each takes its pool index as its kind.
        for (int i = 0; i < plants.length; i++) {
            ShiftedBody plant = plants[i];
            plant.reset(-1.0F, -1.0F, ShiftedBody.HALF_SIZE);
            plant.kind = (short) i;
        }
        // Bugs and particles start at minus LARGE_UNIT on both axes, outside the map, until a tick
        // update moves them.
        float offscreen = GameLoop.LARGE_UNIT;
        for (int i = 0; i < bugs.length; i++) {
            bugs[i].setPulse(i, -offscreen, -offscreen, 0.0F, 0.0F, (byte) 0, 15.65F);
        }
        for (int i = 0; i < particles.length; i++) {
            CircleBody particle = particles[i];
            particle.reset(-offscreen, -offscreen, Oscillator.MAX_SIZE);
        }
        // -1 marks a reward slot as empty until packet 20 arrives.
        Arrays.fill(slotIds, -1);
        // The first rowsFor(mapType) sparks get 4 rows and the rest get 5, and each spark's index
        // is its pool slot.
        for (int i = 0; i < units.length; i++) {
            Spark spark = units[i];
            int rows = i < GameLoop.rowsFor(mapType) ? 4 : 5;
            spark.setup((byte) rows, -1.0F, -1.0F, (byte) i, rng);
        }
        instanceCount.incrementAndGet();
    }

    /**
     * Whether a unit other than the local one is being watched. It returns false for -1 and for
     * the local unit's own index, and a target of -2 (the heaviest unit) counts as watching.
     */
    public final synchronized boolean hasTargetPlayer() {
        int target = targetPlayerIndex;
        return target != -1 && target != localPlayer.baseX;
    }

    /**
     * Applies packet 15 by copying one unit's appearance, item, clan and level fields onto
     * cells[packet.index]. ItemKind2.fromShortValue combines each item's two values into one kind.
     */
    public final void applyPlayerUpdate(GameObjectInfoPacket packet) {
        Unit player = cells[packet.index];
        player.computeDelay = packet.code;
        player.ownerState = packet.category;
        player.hitCount = packet.rarity;
        player.innerTrail = packet.aliasColors;
        player.primaryPiece = packet.primaryType;
        player.targetY = packet.secondaryType;
        player.blinkPeriod = packet.speed;
        player.cellType = packet.kind;
        player.moveMode = packet.quality;
        player.goal = packet.bodyType;
        player.itemKindA = ItemKind2.fromShortValue(packet.slot, packet.flags);
        player.itemKindB = ItemKind2.fromShortValue(packet.tier, packet.extra);
        player.label = packet.description;
        player.tag = packet.title;
        // colorSeed keeps the raw value and color holds the colour NameValidator derives from it.
        // They are assigned in one expression so the two cannot drift apart.
        player.color = NameValidator.colorFor(player.colorSeed = packet.spawnX);
        player.tier = packet.range;
        player.value = packet.levelColors;
        player.level = packet.level;
        player.rank = packet.spawnY;
        player.faction = packet.alignment;
        player.shape = packet.duration;
        player.skin = packet.timestamp;
        player.elapsedTicks = packet.maxStack;
        player.playerState.lastSeen = packet.cost;
        player.clanId = packet.extraData;
        player.clanRole = packet.icon;
        player.clanRank = packet.target;
    }

    /**
     * Applies packet -119 to every unit whose elapsedTicks equals the packet's score, so several
     * units of one account all change together. A score of -1 or lower matches no unit.
     */
    public final void applyTeamUpdate(AliasUpdatePacket packet) {
        for (Unit player : cells) {
            int teamId = player.elapsedTicks;
            int groupId = packet.score;
            if (teamId == groupId && groupId > -1) {
                player.computeDelay = packet.name;
                player.ownerState = packet.category;
                player.innerTrail = packet.colors;
                // The label only changes when enabled is set. It is cut to 32 characters (a
                // 40-character label keeps its first 32), and nameChangeTime records the frame.
                if (packet.enabled) {
                    String label = packet.owner;
                    player.displayName = label.substring(0, Math.min(32, label.length()));
                    player.nameChangeTime = frameNanos;
                }
            }
        }
    }

    /**
     * Applies packet 75, a full snapshot made of four lists: unit details, slot positions, plant
     * references and spark setups. In each list, an entry with a negative index or an index past
     * its pool is skipped.
     */
    public final void applyWorldSnapshot(WorldStatePacket packet) {
        ArrayList players = packet.players;
        int playerCount = players.size();
        int sparkPos = 0;
        int playerPos = 0;
        while (playerPos < playerCount) {
            Object entry = players.get(playerPos);
            playerPos++;
            PlayerInfo snapshot = (PlayerInfo) entry;
            int index = snapshot.slot;
            if (index >= 0) {
                Unit[] allCells = cells;
                if (index >= allCells.length) {
                    continue;
                }
                Unit unit = allCells[index];
                unit.computeDelay = snapshot.alias;
                unit.ownerState = snapshot.style;
                unit.hitCount = snapshot.region;
                unit.innerTrail = snapshot.aliasColors;
                unit.primaryPiece = ShopItem.byId(snapshot.number);
                unit.targetY = ShopItem.byId(snapshot.ping);
                unit.blinkPeriod = snapshot.speed;
                unit.cellType = Cell.fromCode(snapshot.state);
                unit.moveMode = snapshot.primaryClass;
                unit.goal = snapshot.secondaryClass;
                unit.itemKindA = ItemKind2.fromShortValue(snapshot.primaryTier, snapshot.primaryLevel);
                unit.itemKindB = ItemKind2.fromShortValue(snapshot.secondaryTier, snapshot.secondaryLevel);
                unit.label = snapshot.title;
                unit.tag = snapshot.secondaryName;
                unit.tier = snapshot.clanId;
                unit.value = snapshot.titleColors;
                unit.level = snapshot.badge;
                unit.rank = snapshot.rating;
                unit.faction = TileState.fromId(snapshot.rankLevel);
                unit.shape = snapshot.side;
                unit.skin = snapshot.titleId;
                unit.pulse = snapshot.badgeType;
                unit.color = NameValidator.colorFor(unit.colorSeed = snapshot.score);
                unit.elapsedTicks = snapshot.accountId;
                unit.clanId = snapshot.clanColors;
                unit.clanRole = snapshot.primaryName;
                unit.clanRank = snapshot.clanRole;
                unit.levelValue = MathUtil.toLevel(snapshot.experience);
                // A team index outside the zones in use clears the unit's team.
                int zoneIndex = snapshot.teamId;
                if (zoneIndex >= 0 && zoneIndex < zoneCount) {
                    unit.team = zones[zoneIndex];
                    continue;
                }
                unit.team = null;
            }
        }
        ArrayList slotList = packet.objects;
        int slotTotal = slotList.size();
        int slotPos = 0;
        while (slotPos < slotTotal) {
            Object entry = slotList.get(slotPos);
            slotPos++;
            ObjectUpdate snapshot = (ObjectUpdate) entry;
            int index = snapshot.type;
            if (index >= 0) {
                Mover[] slotArr = slots;
                if (index >= slotArr.length) {
                    continue;
                }
                Mover slot = slotArr[index];
                // Position and reference both take the snapshot point. Owner, mode, state, phase
                // and colours return to the same values that applyTickUpdate gives a slot with no
                // owner.
                float x = slot.posX = snapshot.x;
                float y = slot.posY = snapshot.y;
                slot.refX = x;
                slot.refY = y;
                slot.setRadius(snapshot.value);
                slot.ownerIndex = -1;
                slot.mode = Mode.DEFAULT;
                slot.state = Cell.UNKNOWN;
                slot.phase = 0;
                slot.counterA = -8355712;
                slot.counterB = -6250336;
            }
        }
        ArrayList plantList = packet.positions;
        int plantTotal = plantList.size();
        int plantPos = 0;
        while (plantPos < plantTotal) {
            Object entry = plantList.get(plantPos);
            plantPos++;
            PositionUpdate snapshot = (PositionUpdate) entry;
            int index = snapshot.index;
            if (index >= 0) {
                ShiftedBody[] plantArr = plants;
                if (index >= plantArr.length) {
                    continue;
                }
                // Only the plant's reference point changes, and the plant is queued in
                // pendingUnitUpdates for this frame.
                CircleBody plant = plantArr[index];
                plant.refX = snapshot.x;
                plant.refY = snapshot.y;
                pendingUnitUpdates.add(plant);
            }
        }
        ArrayList sparkList = packet.entityUpdates;
        int sparkTotal = sparkList.size();
        while (sparkPos < sparkTotal) {
            Object entry = sparkList.get(sparkPos);
            sparkPos++;
            EntityUpdate snapshot = (EntityUpdate) entry;
            int index = snapshot.index;
            if (index >= 0) {
                Spark[] sparkArr = units;
                if (index >= sparkArr.length) {
                    continue;
                }
                Spark spark = sparkArr[index];
                byte team = snapshot.type;
                // Team kinds outside 0..16 become 4. Example: type 20 sets up the spark with team
                // 4.
                if (team >= 0 && team < 17) {
                    if (team < 0 || team >= 17) {
                        team = 4;
                    }
                } else {
                    team = 4;
                }
                spark.setup(team, snapshot.x, snapshot.y, (byte) index, rng);
            }
        }
    }

    /** Tells the daily-quest screen (MainActivity.defaultFrameState while shown) that the quest changed. */
    final void notifyQuestListener() {
        if (host != null && host.defaultFrameState instanceof app.listeners.QuestUpdateListener) {
            ((app.listeners.QuestUpdateListener) host.defaultFrameState).onQuestUpdated();
        }
    }

    /**
     * Applies packet 22, the per-tick update. It fixes the watched unit, runs the embedded
     * instructions, and then walks each group of parallel arrays (slots, plants, sparks, emitters,
     * sensors, bugs, particles, spinners, obstacles, grid cells and unit pieces), skipping entries
     * whose index is out of range. Radius changes become rates over a 50 ms step, so interpolation
     * covers them by the next update.
     */
    public final void applyTickUpdate(GameUpdatePacket packet) {
        // A packet flagged resetSequence is dropped before any field of the engine changes.
        if (packet.resetSequence) {
            Level level = Level.SEVERE;
            return;
        }
        byte target = packet.zoomLevel;
        targetPlayerIndex = target;
        // The packet's scale becomes spawnSize, the map size from which centre positions and the
        // sensor hit delays below are computed.
        spawnSize = packet.scale;
        int count = this.maxSize;
        GameMode mode = this.gameMode;
        Unit[] allCells = cells;
        Unit focus;
        // In MODE_X15 with a round active, watching the unit exactly half the slots away switches
        // control to that unit. Example: with 10 slots and local index 2, target 7 switches
        // control and target 6 does not.
        if (target >= 0 && target < count) {
            focus = allCells[target];
            if (mode == GameMode.MODE_X15 && roundActive && Math.abs(target - localPlayer.baseX) == count / 2) {
                setLocalPlayer(targetPlayerIndex);
            }
        } else if (target == -2) {
            focus = GameLoop.pickHeaviest(allCells);
        } else {
            focus = null;
        }
        // With no valid target, the local unit receives the packet's tick count and origin fields.
        if (focus == null) {
            focus = localPlayer;
        }
        focus.scoreTotal = packet.tickCount;
        focus.dirtyFlag = packet.originX;
        focus.cooldown = packet.originY;
        // The focus position is read before any array below moves units, so instructions are
        // placed and voiced where the focus stood before this packet.
        float focusX = focus.posX;
        float focusY = focus.posY;
        for (int i = 0; i < packet.componentCount; i++) {
            handleMessage(packet.components[i], focusX, focusY, targetPlayerIndex);
        }
        LinkedList moved = this.pendingPlayerRemovals;
        Mode defaultMode = Mode.DEFAULT;
        Mover[] slotArr = slots;
        // Arcs place slots outright. The old reference is saved in prevRef, then position and
        // reference both take the new point, and the interpolation state (offset, radius rate and
        // elapsed) is cleared.
        for (int i = 0; i < packet.arcCount; i++) {
            byte slotIdx = packet.arcKind[i];
            if (slotIdx >= 0 && slotIdx < slotArr.length) {
                Mover slot = slotArr[slotIdx];
                byte ownerIdx = packet.arcMode[i];
                Unit owner;
                // An owner index outside 0..maxSize-1 leaves the slot unowned.
                if (ownerIdx >= 0 && ownerIdx < count) {
                    owner = allCells[ownerIdx];
                } else {
                    owner = null;
                }
                float x = packet.arcOffsetX[i];
                float y = packet.arcOffsetY[i];
                float angle = packet.arcAngle[i];
                float radius = packet.arcRadius[i];
                slot.prevRefX = slot.refX;
                slot.prevRefY = slot.refY;
                slot.ownerIndex = ownerIdx;
                slot.posX = x;
                slot.posY = y;
                slot.angle = angle;
                if (owner != null) {
                    slot.state = owner.cellType;
                    slot.phase = owner.pulse;
                    ShadedMarker team = owner.team;
                    // Team colours are used only in the listed team modes, and only when the owner
                    // has a team. In any other mode, or for a teamless owner, the slot takes the
                    // owner's own colour seed and colour.
                    if (mode != GameMode.FFA && mode != GameMode.TEAMS && mode != GameMode.TEAMS_TIME
                            && mode != GameMode.ZA && mode != GameMode.SOCCER && mode != GameMode.DOMINATION
                            && mode != GameMode.PAINT && mode != GameMode.TEAM_DEATHMATCH && mode != GameMode.MODE_X
                            && mode != GameMode.MODE_X17 && mode != GameMode.MODE_X20 || team == null) {
                        slot.counterA = owner.colorSeed;
                        slot.counterB = owner.color;
                    } else {
                        slot.counterA = team.fillColor;
                        slot.counterB = team.strokeColor;
                    }
                } else {
                    slot.state = Cell.UNKNOWN;
                    slot.phase = 0;
                    slot.counterA = -8355712;
                    slot.counterB = -6250336;
                }
                // A positive radius resizes the slot, while 0 or another negative value keeps its
                // size. Negative infinity sets mode NONE, which updateSprites skips, and any other
                // value leaves mode DEFAULT.
                if (radius > 0.0F) {
                    slot.setRadius(radius);
                }
                if (radius == Float.NEGATIVE_INFINITY) {
                    slot.mode = Mode.NONE;
                } else {
                    slot.mode = defaultMode;
                }
                slot.refX = x;
                slot.refY = y;
                // currentRadius jumps straight to the radius, so no growth is animated for arcs.
                slot.currentRadius = slot.radius;
                slot.offsetX = 0.0F;
                slot.offsetY = 0.0F;
                slot.radiusRate = 0.0F;
                slot.elapsed = 0.0F;
                moved.add(slot);
            }
        }
        // Bands only retarget a slot. A slot that is not in DEFAULT mode is still added to the
        // moved list, while one already in DEFAULT is not.
        for (int i = 0; i < packet.bandCount; i++) {
            byte slotIdx = packet.bandType[i];
            if (slotIdx >= 0 && slotIdx < slotArr.length) {
                Mover slot = slotArr[slotIdx];
                if (slot.mode != defaultMode) {
                    moved.add(slot);
                }
                slot.setTarget(packet.bandStart[i], packet.bandEnd[i]);
            }
        }
        for (int i = 0; i < packet.dotCount; i++) {
            short plantIdx = packet.dotId[i];
            // Plant indices are checked against slotCount, and each retargeted plant is queued for
            // this frame.
            if (plantIdx >= 0 && plantIdx < slotCount) {
                ShiftedBody plant = plants[plantIdx];
                plant.setTarget(packet.dotX[i], packet.dotY[i]);
                pendingUnitUpdates.add(plant);
            }
        }
        // A spark keeps its previous team in layer and its previous frames in lifetime. The new
        // team (values outside 0..16 become 4) and the target are then applied, and the spark
        // snaps to its target base.
        for (int i = 0; i < packet.pairCount; i++) {
            byte sparkIdx = packet.pairByteA[i];
            if (sparkIdx >= 0 && sparkIdx < totalSlots) {
                Spark spark = units[sparkIdx];
                byte team = packet.pairByteB[i];
                byte clampedTeam = team >= 0 && team < 17 ? team : (byte) 4;
                float x = packet.pairFloatA[i];
                float y = packet.pairFloatB[i];
                spark.prevRefX = spark.refX;
                spark.prevRefY = spark.refY;
                spark.layer = spark.team;
                spark.lifetime = spark.frames;
                spark.team = clampedTeam;
                spark.setTarget(x, y);
                spark.snapToBase();
                this.pendingProjectileUpdates.add(spark);
            }
        }
        ShadedMarker[] zoneArr = zones;
        int zoneTotal = zoneCount;
        for (int i = 0; i < packet.spokeCount; i++) {
            byte zoneIdx = packet.spokeKind[i];
            Particle[] emitterArr = emitters;
            // Kind -1 addresses emitter 0 with the root zone. Any other kind must index both the
            // emitters and the zones in use.
            if (zoneIdx == -1) {
                if (emitterArr.length != 0) {
                    Particle emitter = emitterArr[0];
                    emitter.setTarget(packet.spokeX[i], packet.spokeY[i]);
                    emitter.config = rootZone;
                }
            } else if (zoneIdx >= 0 && zoneIdx < emitterArr.length && zoneIdx < zoneTotal) {
                Particle emitter = emitterArr[zoneIdx];
                ShadedMarker zone = zoneArr[zoneIdx];
                emitter.setTarget(packet.spokeX[i], packet.spokeY[i]);
                emitter.config = zone;
            }
        }
        ShadedMarker defaultZone = rootZone;
        // Rings map to sensors by their position i in the packet, not by kind. Kind only selects
        // the zone, with -1 meaning the root zone, and rings beyond the sensor count are dropped.
        for (int i = 0; i < packet.ringCount; i++) {
            byte zoneIdx = packet.ringKind[i];
            if (zoneIdx >= -1 && zoneIdx < zoneTotal) {
                Attacker[] sensorArr = sensors;
                if (i < sensorArr.length) {
                    ShadedMarker zone = zoneIdx > -1 ? zoneArr[zoneIdx] : defaultZone;
                    Attacker sensor = sensorArr[i];
                    float x = packet.ringX[i];
                    float y = packet.ringY[i];
                    float radius = packet.ringRadius[i];
                    float speed = packet.ringPhase[i];
                    float mapSize = spawnSize;
                    sensor.owner = zone;
                    sensor.setTarget(x, y);
                    sensor.radius = radius;
                    // radiusRate spreads the change over 0.05 s. Example: growing from 10 to 20
                    // gives a rate of 200 per second.
                    float growth = radius - sensor.currentRadius;
                    sensor.radiusRate = growth / (50 / 1000.0F);
                    sensor.elapsed = 0.0F;
                    sensor.speed = speed;
                    // hitDelay is how far the radius exceeds 15, measured in twelfths of the map
                    // size, times 10, with a floor of 1. Example: radius 75 on a 120 map gives 60
                    // / 10 * 10 = 60, while radius 15.5 gives 0.5, which is cast to 0 and then
                    // raised to 1.
                    if ((sensor.hitDelay = (int) ((radius - 15.0F) / (mapSize * 0.083333336F) * 10.0F)) < 1) {
                        sensor.hitDelay = 1;
                    }
                }
            }
        }
        for (int i = 0; i < packet.tierCount; i++) {
            byte bugIdx = packet.tierCodeHigh[i];
            if (bugIdx >= 0) {
                PulsingCell[] bugArr = bugs;
                if (bugIdx < bugArr.length) {
                    PulsingCell bug = bugArr[bugIdx];
                    // Bugs, particles and spinners get a delay of 0.3 s after an update while the
                    // local unit has live pieces, and 0.6 s otherwise. updateSprites only moves
                    // them while that delay is positive.
                    float delay = localPlayer.alivePieces > 0 ? 0.3F : 0.6F;
                    float x = packet.tierFloatA[i];
                    float y = packet.tierFloatB[i];
                    float radius = packet.tierFloatC[i];
                    byte pulseType = packet.tierCodeLow[i];
                    // Pulse types outside 0..3 fall back to 0.
                    if (pulseType < 0 || pulseType >= 4) {
                        pulseType = 0;
                    }
                    bug.pulseType = pulseType;
                    bug.setTarget(x, y);
                    bug.radius = radius;
                    float growth = radius - bug.currentRadius;
                    bug.radiusRate = growth / (50 / 1000.0F);
                    bug.elapsed = 0.0F;
                    // A radius at or below 2.3475 snaps the bug to its target instead of easing it
                    // there.
                    if (radius <= 2.3475F) {
                        bug.snapToBase();
                    }
                    bug.setDelay(delay);
                }
            }
        }
        for (int i = 0; i < packet.asteroidCount; i++) {
            byte oscIdx = packet.asteroidKind[i];
            if (oscIdx >= 0) {
                Oscillator[] oscArr = particles;
                if (oscIdx < oscArr.length) {
                    Oscillator oscillator = oscArr[oscIdx];
                    float x = packet.asteroidX[i];
                    // An x of exactly 0 gets no delay; any other x gets the usual 0.3 or 0.6 s.
                    float delay = x == 0.0F ? 0.0F : localPlayer.alivePieces > 0 ? 0.3F : 0.6F;
                    float y = packet.asteroidY[i];
                    float radius = packet.asteroidRadius[i];
                    // The flag becomes periodFrames 1 or 0, and a set flag also snaps the particle
                    // to its target.
                    int active = packet.asteroidFlag[i] ? 1 : 0;
                    oscillator.setTarget(x, y);
                    oscillator.radius = radius;
                    float growth = radius - oscillator.currentRadius;
                    oscillator.radiusRate = growth / (50 / 1000.0F);
                    oscillator.elapsed = 0.0F;
                    oscillator.periodFrames = active;
                    if (active > 0) {
                        oscillator.snapToBase();
                    }
                    oscillator.setDelay(delay);
                }
            }
        }
        for (int i = 0; i < packet.shipCount; i++) {
            byte spinnerIdx = packet.shipId[i];
            if (spinnerIdx >= 0) {
                Spinner2[] spinnerArr = spinners;
                if (spinnerIdx < spinnerArr.length) {
                    Spinner2 spinner = spinnerArr[spinnerIdx];
                    float delay = localPlayer.alivePieces > 0 ? 0.3F : 0.6F;
                    float x = packet.shipX[i];
                    float y = packet.shipY[i];
                    byte kindIdx = packet.shipKind[i];
                    // Kind indices 0..23 pick from ItemKind.values and anything else is plain.
                    // Level indices 0..2 pick from groupSixAll and anything else is groupSixOne.
                    ItemKind kind = kindIdx >= 0 && kindIdx < 24 ? ItemKind.values[kindIdx] : ItemKind.plain;
                    byte levelIdx = packet.shipFlags[i];
                    Difficulty level;
                    if (levelIdx >= 0) {
                        Difficulty[] levels = Difficulty.groupSixAll;
                        if (levelIdx < 3) {
                            level = levels[levelIdx];
                        } else {
                            level = Difficulty.groupSixOne;
                        }
                    } else {
                        level = Difficulty.groupSixOne;
                    }
                    spinner.setTarget(x, y);
                    spinner.current = kind;
                    spinner.phase = level;
                    spinner.setDelay(delay);
                }
            }
        }
        // Obstacles are line segments whose two endpoints may arrive in either order.
        for (int i = 0; i < packet.cometCount; i++) {
            byte segmentIdx = packet.cometKind[i];
            if (segmentIdx >= 0) {
                LineSegmentBody[] segmentArr = obstacles;
                if (segmentIdx < segmentArr.length) {
                    LineSegmentBody segment = segmentArr[segmentIdx];
                    float ax = packet.cometX[i];
                    float ay = packet.cometY[i];
                    float bx = packet.cometVx[i];
                    float by = packet.cometVy[i];
                    float oldAX = segment.endAX;
                    float dAXA = oldAX - ax;
                    float oldAY = segment.endAY;
                    float dAYA = oldAY - ay;
                    float oldBX = segment.endBX;
                    float dBXB = oldBX - bx;
                    float oldBY = segment.endBY;
                    float dBYB = oldBY - by;
                    float dAXB = oldAX - bx;
                    float dAYB = oldAY - by;
                    float dBXA = oldBX - ax;
                    float dBYA = oldBY - ay;
                    // keep the endpoint pairing that moves the least
                    if (dBYA * dBYA + (dBXA * dBXA + (dAYB * dAYB + dAXB * dAXB))
                            < dBYB * dBYB + (dBXB * dBXB + (dAYA * dAYA + dAXA * dAXA))) {
                        // Example: old ends A(0,0) and B(10,0), new points a(10,0) and b(0,0). The
                        // straight pairing moves 100 + 100 = 200 squared units and the crossed
                        // pairing moves 0, so a and b are swapped and both ends stay put.
                        float swapX = bx;
                        bx = ax;
                        ax = swapX;
                        float swapY = by;
                        by = ay;
                        ay = swapY;
                    }
                    segment.endAX = ax;
                    segment.endAY = ay;
                    segment.endBX = bx;
                    segment.endBY = by;
                    // The velocities carry each current point to its new end over 0.05 s, and the
                    // radius rate does the same for the segment's radius.
                    float step = 50 / 1000.0F;
                    segment.velocityAX = (ax - segment.pointAX) / step;
                    segment.velocityAY = (ay - segment.pointAY) / step;
                    segment.velocityBX = (bx - segment.pointBX) / step;
                    segment.velocityBY = (by - segment.pointBY) / step;
                    segment.radiusRate = (segment.radius - segment.currentRadius) / step;
                    segment.elapsed = 0.0F;
                }
            }
        }
        // Gates mark grid cells. A zone index marks the cell with that zone, -1 clears it, and
        // every accepted cell goes into history. Example: gate (3, 4) with kind -1 clears
        // grid[3][4].
        for (int i = 0; i < packet.gateCount; i++) {
            int col = packet.gateX[i];
            int row = packet.gateY[i];
            byte zoneIdx = packet.gateKind[i];
            if (col >= 0) {
                int size = gridSize;
                if (col < size && row >= 0 && row < size && zoneIdx >= -1 && zoneIdx < zoneTotal) {
                    GridCell gridCell = grid[col][row];
                    gridCell.marker = zoneIdx >= 0 ? zoneArr[zoneIdx] : null;
                    history.add(gridCell);
                }
            }
        }
        // Remembered so that a local death caused by this packet can be detected after the loop.
        int previousAlive = localPlayer.alivePieces;
        int pieceCursor = 0;
        // Hubs update units. stateFlags replace the old value, a change of bit 0x20 in either
        // direction starts a 0.25 s flash in layoutVersion, and bit 2 selects the unit.
        for (int i = 0; i < packet.hubCount; i++) {
            byte unitIdx = packet.hubType[i];
            if (unitIdx >= 0 && unitIdx < allCells.length) {
                Unit unit = allCells[unitIdx];
                byte flags = packet.hubParam[i];
                boolean wasFlashing = (unit.stateFlags & 0x20) != 0;
                unit.stateFlags = flags;
                boolean isFlashing = (flags & 0x20) != 0;
                if (isFlashing && !wasFlashing) {
                    unit.layoutVersion = 0.25F;
                } else if (!isFlashing && wasFlashing) {
                    unit.layoutVersion = 0.25F;
                }
                if ((flags & 2) != 0) {
                    select(unit);
                }
                // Piece data for all hubs sits in flat lists. pieceCursor advances once per listed
                // piece, skipped ones included, so each hub reads its own run of entries.
                byte pieceCount = packet.hubSlotCounts[i];
                for (int j = 0; j < pieceCount; j++) {
                    byte pieceIdx = (Byte) packet.hubSlotKinds.get(pieceCursor);
                    if (pieceIdx >= 0) {
                        PlayerCell[] pieces = unit.cells;
                        if (pieceIdx < pieces.length) {
                            PlayerCell piece = pieces[pieceIdx];
                            Unit local = localPlayer;
                            // Own pieces stay alive 3 s without an update; other units' pieces
                            // stay alive 0.3 s while the local unit is alive and 0.6 s otherwise.
                            // updateWorld kills a piece when this delay runs out.
                            float delay = unit == local ? 3.0F : local.alivePieces > 0 ? 0.3F : 0.6F;
                            float radius = (Float) packet.hubSlotRange.get(pieceCursor);
                            float x = (Float) packet.hubSlotX.get(pieceCursor);
                            float y = (Float) packet.hubSlotY.get(pieceCursor);
                            piece.renderFlags = (Short) packet.hubSlotId.get(pieceCursor);
                            float dx = x - piece.posX;
                            float dy = y - piece.posY;
                            // The heading only changes when the piece moved more than 0.001 on an
                            // axis, so a still piece keeps its angle.
                            if (Math.abs(dx) > 0.001F || Math.abs(dy) > 0.001F) {
                                piece.angle = -MathUtil.angleOf(dy, dx);
                            }
                            piece.setTarget(x, y);
                            if (radius > 0.0F) {
                                piece.setRadius(radius);
                            }
                            float growth = piece.radius - piece.currentRadius;
                            piece.radiusRate = growth / (50 / 1000.0F);
                            piece.elapsed = 0.0F;
                            piece.setDelay(delay);
                            // A dead piece that receives data is revived, counted and queued in
                            // pendingEffectUpdates. A radius of negative infinity then kills it
                            // again in the same step.
                            if (piece.dead) {
                                piece.dead = false;
                                unit.alivePieces++;
                                pendingEffectUpdates.add(piece);
                            }
                            if (radius == Float.NEGATIVE_INFINITY) {
                                piece.kill();
                                unit.alivePieces--;
                            } else if (mode == GameMode.PAINT && mapType != 0 && (unit.stateFlags & 1) == 0) {
                                history.addAll(claimCells(unit, piece, changedTiles));
                            }
                        }
                    }
                    pieceCursor++;
                }
                // A hub that lists no pieces kills all of that unit's pieces.
                if (pieceCount == 0) {
                    for (PlayerCell piece : unit.cells) {
                        piece.kill();
                    }
                    unit.alivePieces = 0;
                }
            }
        }
        Unit local = localPlayer;
        int aliveNow = local.alivePieces;
        // The local unit losing its last piece starts the death sequence, unless the sequence is
        // already running.
        if (aliveNow == 0 && previousAlive != 0 && roundEndTimer == -1.0F) {
            roundEndTimer = 1.0F;
            local.restTimer = 0.0F;
            roundEndShown = true;
        }
        // While the local unit is alive, its rest timer is held at 3.5 s, ready for updateWorld to
        // count down after a death.
        if (aliveNow > 0) {
            local.restTimer = 3.5F;
        }
    }

    /**
     * Applies packet 11 when its result is 0. It copies the spawned unit's details, converts three
     * tick values to milliseconds and sets the unit's team. When the spawn is this client's own,
     * staged overrides are applied, per-life counters may reset, and the unit becomes localPlayer
     * with a fresh round.
     */
    public final void applySpawnUpdate(EntityUpdatePacket packet) {
        if (packet.result == 0) {
            byte index = packet.slot;
            if (index >= 0) {
                Unit[] allCells = cells;
                if (index < allCells.length) {
                    Unit unit = allCells[index];
                    unit.computeDelay = packet.name;
                    unit.ownerState = packet.colorScheme;
                    unit.hitCount = packet.armor;
                    unit.innerTrail = packet.aliasColors;
                    unit.clanId = packet.extras;
                    unit.clanRole = packet.primaryItemLabel;
                    unit.clanRank = packet.rank;
                    unit.primaryPiece = packet.unitType;
                    unit.targetY = packet.subtype;
                    unit.blinkPeriod = packet.weight;
                    unit.cellType = Cell.fromCode(packet.markerType);
                    unit.moveMode = packet.kind;
                    unit.itemKindA = ItemKind2.fromShortValue(packet.primaryItemCode, packet.primaryItemValue);
                    unit.itemKindB = ItemKind2.fromShortValue(packet.secondaryItemCode, packet.secondaryItemValue);
                    unit.goal = packet.tier;
                    unit.label = packet.ownerName;
                    unit.tag = packet.secondaryItemLabel;
                    unit.tier = packet.capacity;
                    unit.value = packet.levelColors;
                    unit.level = packet.level;
                    unit.rank = packet.rating;
                    unit.faction = packet.role;
                    unit.shape = packet.stance;
                    unit.skin = packet.timestamp;
                    unit.elapsedTicks = packet.ownerId;
                    unit.playerState.lastSeen = packet.creationTime;
                    unit.bounty = packet.cost;
                    unit.timerA = NameValidator.ticksToMillis(packet.speed, frameMillis);
                    unit.phase = packet.attack;
                    unit.timerB = NameValidator.ticksToMillis(packet.range, frameMillis);
                    unit.pulse = packet.priority;
                    unit.timerC = NameValidator.ticksToMillis(packet.health, frameMillis);
                    // A negative creationTime means the unit has no level, so levelValue becomes
                    // -1.
                    long splitterValue = packet.creationTime;
                    if (splitterValue >= 0L) {
                        unit.levelValue = MathUtil.toLevel(splitterValue);
                    } else {
                        unit.levelValue = -1;
                    }
                    int zoneIndex = packet.team;
                    if (zoneIndex >= 0 && zoneIndex < zoneCount) {
                        unit.team = zones[zoneIndex];
                    } else {
                        unit.team = null;
                    }
                    unit.color = NameValidator.colorFor(unit.colorSeed = packet.score);
                    // experience names a unit index. When it is the local unit's index, the local
                    // unit's focus becomes the spawned unit.
                    int focusIndex = packet.experience;
                    Unit local = localPlayer;
                    if (focusIndex == local.baseX) {
                        local.focusPiece = unit;
                    }
                    GameMode scoreMode = GameMode.MODE_X10;
                    GameMode mode = this.gameMode;
                    // MODE_X10 spawns start with no accumulated score.
                    if (mode == scoreMode) {
                        unit.accumulatedScore = 0.0F;
                    }
                    // The spawn is the client's own when the entity id matches this client's id;
                    // in MODE_X15 only slots in the first half count.
                    if (packet.entityId == clock.getClientId() && (mode != GameMode.MODE_X15 || packet.slot < maxSize / 2)) {
                        // Each staged value is taken only once, and a staged item also zeroes
                        // blinkPeriod.
                        int itemId = pendingItemId.getAndSet(-1);
                        if (itemId != -1) {
                            unit.primaryPiece = ShopItem.byId((short) itemId);
                            unit.blinkPeriod = 0.0F;
                        }
                        int valueA = pendingValueA.getAndSet(-1);
                        if (valueA != -1) {
                            unit.itemKindA = ItemKind2.fromShortValue(valueA, packet.primaryItemValue);
                        }
                        int valueB = pendingValueB.getAndSet(-1);
                        if (valueB != -1) {
                            unit.itemKindB = ItemKind2.fromShortValue(valueB, packet.secondaryItemValue);
                        }
                        int moveModeId = pendingMoveMode.getAndSet(-1);
                        if (moveModeId != -1) {
                            unit.moveMode = TileType.fromId(moveModeId);
                        }
                        int profileState = pendingProfileState.getAndSet(-1);
                        if (profileState != -1) {
                            unit.faction = TileState.fromId(profileState);
                        }
                        int cellCode = pendingCell.getAndSet(-1);
                        if (cellCode != -1) {
                            unit.cellType = Cell.fromCode(cellCode);
                        }
                        int goalIndex = pendingGoal.getAndSet(-1);
                        if (goalIndex != -1) {
                            unit.goal = Wave.byIndex(goalIndex);
                        }
                        int counter = pendingCounter.getAndSet(-1);
                        if (counter != -1) {
                            unit.tier = counter;
                        }
                        int levelValue = pendingLevel.getAndSet(-1);
                        if (levelValue != -1) {
                            unit.level = levelValue;
                        }
                        int rankValue = pendingRank.getAndSet(-1);
                        if (rankValue != -1) {
                            unit.rank = rankValue;
                        }
                        int trait = pendingTrait.getAndSet(-1);
                        if (trait != -1) {
                            unit.shape = trait;
                        }
                        // Streak, combo and bonus counters reset when the packet is flagged
                        // active, when no round was running before this spawn, or when another
                        // unit is being watched.
                        if (packet.active || !roundActive || targetPlayerIndex != -1) {
                            unit.playerState.killStreak = 0;
                            streakCount = 0;
                            comboCount = 0;
                            bonusCount = 0;
                        }
                        // The switch carries the view scale and fade over. Focus is then read from
                        // the packet again for the new local unit.
                        setLocalPlayer(unit.baseX);
                        int focus = packet.experience;
                        if (focus >= 0 && focus < allCells.length) {
                            localPlayer.focusPiece = allCells[focus];
                        } else {
                            localPlayer.focusPiece = null;
                        }
                        Unit newLocal = localPlayer;
                        newLocal.deathFade = 0.0F;
                        newLocal.restTimer = 3.5F;
                        for (PlayerCell piece : newLocal.cells) {
                            piece.setDelay(0.0F);
                        }
                        recordValue = 0;
                        roundEndShown = false;
                        roundEndTimer = -1.0F;
                        roundStartTime = frameNanos;
                        roundActive = true;
                        // A non-negative creationTime also syncs totalHits, pendingSeq, timeOffset
                        // and roundState, which enables instructions 38 and 55.
                        long seed = packet.creationTime;
                        if (seed >= 0L) {
                            totalHits = seed;
                            this.pendingSeq = packet.cost;
                            timeOffset = NameValidator.ticksToMillis(packet.speed, frameMillis);
                            roundState = packet.attack;
                            timeSynced = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies packet 20, the room and round state. It covers the spectator count, the five
     * rewards, which units are in the round and their teams, the round timer and the room flags.
     * It also synthesises two instructions when the timer crosses into countdown ranges.
     */
    public final void applyFrameSync(UnitConfigPacket packet) {
        spectatorCount = packet.maxPlayers;
        int zonePos = 0;
        GameMode mode = this.gameMode;
        int[] ids = this.slotIds;
        for (int i = 0; i < 5; i++) {
            ids[i] = packet.rewardTypes[i];
            int value = packet.rewardAmounts[i];
            int[] values = this.slotValues;
            values[i] = value;
            // In FFA, a TEAMS record tracks the amount of the reward slot whose type equals the
            // local team's type.
            if (recordType.equals(RecordType.TEAMS) && mode == GameMode.FFA) {
                ShadedMarker team = localPlayer.team;
                if (team != null && ids[i] == team.type) {
                    recordValue = values[i];
                }
            }
        }
        Unit[] allCells = cells;
        // Every unit except the local one drops out of the round until the packet lists it again.
        for (int i = 0; i < allCells.length; i++) {
            if (i != localPlayer.baseX) {
                allCells[i].roundActiveFlag = false;
            }
        }
        ShadedMarker[] zoneArr = zones;
        int zoneTotal = zoneCount;
        for (int i = 0; i < packet.playerCount; i++) {
            byte unitIdx = packet.playerSlots[i];
            if (unitIdx >= 0 && unitIdx < allCells.length) {
                Unit unit = allCells[unitIdx];
                unit.roundActiveFlag = true;
                unit.levelValue = packet.playerIds[i];
                // Team lookup goes by zone type, not by index. The first matching zone wins, and
                // no match leaves the unit's team unchanged.
                for (int z = 0; z < zoneTotal; z++) {
                    ShadedMarker zone = zoneArr[z];
                    if (zone.type == packet.playerTeams[i]) {
                        allCells[unitIdx].team = zone;
                        break;
                    }
                }
            }
        }
        // The previous timer is kept so the edges below can be detected.
        short previousTimer = maxInterval;
        short timer = packet.timeLimit;
        maxInterval = timer;
        leadSlot = ids[0];
        // SOCCER overrides: a timer of -20 or lower gives leadSlot 0, -19..-10 gives 1, and
        // anything else keeps slot 0's reward type. Example: -15 gives 1.
        if (mode == GameMode.SOCCER) {
            if (timer <= -20) {
                leadSlot = 0;
            } else if (timer <= -10) {
                leadSlot = 1;
            }
        }
        serverName = packet.name;
        serverKey = packet.disabledItems;
        showOverlay = packet.ranked;
        // The clan-war flag (GameSession's clanWar); bit 5 is the world's mayhem, which a change rebuilds.
        showTimer = packet.botsEnabled;
        boolean locked = mapLocked = packet.handicapEnabled;
        boolean fixed = mapFixed = packet.customRules;
        spectatorMode = packet.allowSpectators;
        hidden = packet.fogOfWar;
        gameModeKind = packet.mapSize;
        roundStrength = packet.botLevel;
        rateFactor = packet.prizePool;
        playState = packet.cost;
        // Handicaps go to the first two units only, and only when handicaps are on, custom rules
        // are off and the room is not host-only.
        if (locked && !fixed && !hostOnly) {
            Unit first = allCells[0];
            byte[] scores = packet.handicaps;
            first.scoreByte = scores[0];
            allCells[1].scoreByte = scores[1];
        }
        // In TEAM_DEATHMATCH, each zone in use takes its team size as priority, up to the shorter
        // of the two counts.
        if (mode == GameMode.TEAM_DEATHMATCH) {
            for (; zonePos < Math.min(zoneTotal, packet.teamSizes.length); zonePos++) {
                zoneArr[zonePos].priority = packet.teamSizes[zonePos];
            }
        }
        // Each new timer value from 5 down to 1 raises one OPCODE_9 instruction at the map centre,
        // and a repeated value raises nothing.
        if (timer >= 1 && timer <= 5 && timer != previousTimer) {
            SwitchedCommandPacket command = new SwitchedCommandPacket(Opcode.OPCODE_9, 1, 17);
            float center = spawnSize / 2.0F;
            handleMessage(command, center, center, -1);
        }
        // A drop from a positive timer into -5..0 raises one OPCODE_30 instruction, and in
        // BATTLE_ROYALE it also sets countdown to 1.
        if (timer >= -5 && timer <= 0 && previousTimer > 0) {
            if (mode == GameMode.BATTLE_ROYALE) {
                countdown = 1;
            }
            handleMessage(new SwitchedCommandPacket(Opcode.OPCODE_30, 1, 14), 0.0F, 0.0F, -1);
        }
    }

    /**
     * Detaches the local unit by replacing it with a fresh Unit at the map centre, as the
     * constructor does, and ends the round.
     */
    public final synchronized void resetLocalPlayer() {
        Unit unit = localPlayer = new Unit();
        PlayerEntry entry = new PlayerEntry();
        float center = spawnSize / 2.0F;
        unit.initialize(entry, -1, -1, center, center, gameMode, (byte) 0, "", new byte[0], false, Rank.INVALID,
                -8355712, capacity, rng, false, false, false, false);
        roundActive = false;
    }

    /**
     * Requests the mirrored slot in the other half of the slots. Example: with 10 slots, local 3
     * gives 8 and local 7 gives 2.
     */
    public final synchronized void flipSpawnIndex() {
        int index = localPlayer.baseX;
        int count = this.maxSize;
        if (index < count / 2) {
            pendingSpawnIndex = index + count / 2;
        } else {
            pendingSpawnIndex = index - count / 2;
        }
        lastSelectTime = frameNanos;
    }

    /**
     * Per-frame world update that runs after packets are applied. It decides the pause state,
     * refreshes the local flags, decays delays, tracks water spinners, averages unit positions and
     * computes the danger level. It then runs the local death sequence, eases the camera and
     * expires projectiles, and ends by recording the timer for the next frame's pause test.
     */
    public final void updateWorld() {
        updateCount.incrementAndGet();
        short timer = maxInterval;
        short peak = peakScore;
        GameMode mode = this.gameMode;
        boolean over;
        // The world is paused when the timer has risen above the last positive timer (except in ZA
        // once lastScore is non-negative), or when the timer is 32767 right after a value in
        // -5..-1. Example: peakScore 12 with timer 60 pauses, and timer 10 does not.
        if (timer <= peak || mode == GameMode.ZA && lastScore >= 0) {
            if (timer == 32767) {
                short last = lastScore;
                over = last >= -5 && last <= -1;
            } else {
                over = false;
            }
        } else {
            over = true;
        }
        this.isPaused = over;
        Unit local = localPlayer;
        // The local score is updated unless the local unit is also the watched one.
        if (local.baseX != targetPlayerIndex) {
            local.updateScore(mode, false);
        }
        Unit current = localPlayer;
        // Last frame's view scale and fade are saved as the previous values before this frame
        // changes them.
        current.prevViewScale = current.viewScale;
        current.prevViewFade = current.viewFade;
        localAlive = current.hasAlivePiece();
        localShouldSplit = localPlayer.isSplitAllowed(mode);
        Set tileSet = changedTiles;
        Iterator iterator = tileSet.iterator();
        while (iterator.hasNext()) {
            ((GridCell) iterator.next()).offset = 0.0F;
        }
        tileSet.clear();
        // Minimap data older than 1500 ms is dropped. pendingPingMillis uses the same
        // System.nanoTime clock, divided down to milliseconds.
        if (pendingPing != null && System.nanoTime() / 1000000L - pendingPingMillis > 1500L) {
            pendingPing = null;
        }
        // Bugs are decayed only up to unitCount, while particles are decayed across the whole
        // pool.
        for (int i = 0; i < unitCount; i++) {
            bugs[i].decayDelay(frameDelta);
        }
        for (int i = 0; i < particles.length; i++) {
            particles[i].decayDelay(frameDelta);
        }
        Unit[] allCells = cells;
        // Water spinners in phase groupSixTwo track the nearest live piece that carries render
        // flag 0x200. They keep that target until it loses the flag or dies, and in any other
        // phase they track nothing.
        for (int i = 0; i < pickupCount; i++) {
            Spinner2 spinner = spinners[i];
            spinner.decayDelay(frameDelta);
            if (spinner.current == ItemKind.water) {
                if (spinner.phase == Difficulty.groupSixTwo) {
                    PlayerCell tracked = spinner.pendingB;
                    if (tracked != null && ((tracked.renderFlags & 0x200) == 0 || tracked.dead)) {
                        spinner.pendingB = null;
                    }
                    if (spinner.pendingB == null) {
                        float spinnerX = spinner.posX;
                        float spinnerY = spinner.posY;
                        float bestDistance = Float.POSITIVE_INFINITY;
                        PlayerCell best = null;
                        // track the nearest piece carrying flag 0x200
                        for (Unit unit : allCells) {
                            for (PlayerCell piece : unit.cells) {
                                if (!piece.dead && (piece.renderFlags & 0x200) != 0) {
                                    float dx = spinnerX - piece.posX;
                                    float dy = spinnerY - piece.posY;
                                    float distance = dy * dy + dx * dx;
                                    // The first candidate is always taken, and later ones only
                                    // when strictly closer, so a tie keeps the earlier piece.
                                    if (best != null && !(distance < bestDistance)) {
                                        continue;
                                    }
                                    bestDistance = distance;
                                    best = piece;
                                }
                            }
                        }
                        spinner.pendingB = best;
                    }
                } else {
                    spinner.pendingB = null;
                }
            }
        }
        // Own size is the square root of the summed display sizes of the live pieces. Example:
        // pieces of 9 and 16 give 5.
        Unit own = localPlayer;
        float ownMass = 0.0F;
        for (int i = 0; i < own.cells.length; i++) {
            PlayerCell piece = own.cells[i];
            if (!piece.dead) {
                ownMass += piece.displaySize;
            }
        }
        float ownSize = MathUtil.safeSqrt(ownMass);
        float danger = 0.0F;
        for (int i = 0; i < maxSize; i++) {
            Unit unit = allCells[i];
            int alive = unit.alivePieces;
            // Units with no live piece are parked at the map centre.
            if (alive == 0) {
                unit.posY = unit.posX = spawnSize / 2.0F;
            }
            // Live units, or every unit while paused, run their timers and re-average their
            // position.
            if (alive != 0 || this.isPaused) {
                float delta = frameDelta;
                boolean frozen = this.isPaused;
                long now = frameNanos;
                float period = unit.blinkPeriod;
                // blinkState alternates between 0 and 1 every periodMillis of frameNanos. A period
                // under 0.001 rounds to 0, so it is raised to 1 to avoid dividing by zero.
                // Example: a period of 0.5 gives 500.
                if (period != 0.0F) {
                    long periodMillis = (long) (period * 1000.0F);
                    if (periodMillis == 0L) {
                        periodMillis = 1L;
                    }
                    unit.blinkState = (byte) (int) (now / periodMillis % 2L);
                } else {
                    unit.blinkState = 0;
                }
                // Flash and shield timers count down by frameDelta and stop at 0.
                float flash = unit.layoutVersion;
                if (flash > 0.0F && (unit.layoutVersion = flash - delta) < 0.0F) {
                    unit.layoutVersion = 0.0F;
                }
                float shield = unit.shieldTimer;
                if (shield > 0.0F && (unit.shieldTimer = shield - delta) < 0.0F) {
                    unit.shieldTimer = 0.0F;
                }
                // Paused units have every piece's delay set to 0, and in MODE_X10 they also lose
                // their accumulated score.
                if (frozen) {
                    for (int p = 0; p < unit.cells.length; p++) {
                        unit.cells[p].setDelay(0.0F);
                    }
                    if (mode == GameMode.MODE_X10) {
                        unit.accumulatedScore = 0.0F;
                    }
                }
                // State bit 2 picks a new random colour on every frame.
                if ((unit.stateFlags & 2) != 0) {
                    unit.color = NameValidator.colorFor(unit.colorSeed = GameLoop.randomColor(rng));
                }
                // fadeA and fadeB climb from a positive start up to 1.5 at one unit per second,
                // and the frame after they reach 1.5 they return to 0. Example: started at 0.5,
                // they reach 1.5 after about 60 frames at 60 fps.
                if (unit.fadeA == 1.5F) {
                    unit.fadeA = 0.0F;
                }
                float fadeA = unit.fadeA;
                if (fadeA > 0.0F && (unit.fadeA = delta / 1.0F + fadeA) > 1.5F) {
                    unit.fadeA = 1.5F;
                }
                if (unit.fadeB == 1.5F) {
                    unit.fadeB = 0.0F;
                }
                float fadeB = unit.fadeB;
                if (fadeB > 0.0F && (unit.fadeB = delta / 1.0F + fadeB) > 1.5F) {
                    unit.fadeB = 1.5F;
                }
                // Position is rebuilt as the mean of the live pieces, and a piece whose delay has
                // run out is killed instead of counted. Example: live pieces at (10, 0) and (20,
                // 0) put the unit at (15, 0).
                unit.posX = 0.0F;
                unit.posY = 0.0F;
                for (PlayerCell piece : unit.cells) {
                    if (!piece.dead) {
                        piece.decayDelay(delta);
                        if (piece.delay == 0.0F) {
                            piece.kill();
                            unit.alivePieces--;
                        } else {
                            unit.posX += piece.posX;
                            unit.posY += piece.posY;
                        }
                    }
                }
                float sumX = unit.posX;
                float aliveCount = unit.alivePieces;
                if (aliveCount > 0.0F) {
                    unit.posX = sumX / aliveCount;
                    unit.posY /= aliveCount;
                } else {
                    unit.posY = unit.posX = spawnSize / 2.0F;
                }
            }
            // Other units fade out over one second while dead and reset the fade once alive; the
            // local unit's fade is handled further down.
            if (unit != localPlayer) {
                if (unit.alivePieces == 0) {
                    float fade = unit.deathFade;
                    if (fade < 1.0F && (unit.deathFade = fade + frameDelta) > 1.0F) {
                        unit.deathFade = 1.0F;
                    }
                } else {
                    unit.deathFade = 0.0F;
                }
            }
            // Danger counts live units that have the default item and tier 0 during a round,
            // unless playerTeams maps their id to false.
            if (unit.alivePieces > 0 && roundActive && unit.primaryPiece == ShopItem.DEFAULT && unit.tier == 0) {
                Boolean excluded = Boolean.FALSE;
                Integer teamId = unit.elapsedTicks;
                if (!excluded.equals(playerTeams.get(teamId))) {
                    float otherMass = 0.0F;
                    for (int p = 0; p < unit.cells.length; p++) {
                        PlayerCell piece = unit.cells[p];
                        if (!piece.dead) {
                            otherMass += piece.displaySize;
                        }
                    }
                    float otherSize = MathUtil.safeSqrt(otherMass);
                    CircleBody ownBody = localPlayer;
                    float dx = ownBody.posX - unit.posX;
                    float dy = ownBody.posY - unit.posY;
                    // Each unit contributes 0.0625 times one minus (the edge gap divided by the
                    // smaller size, minus 1, divided by 3), and the maximum over all units is
                    // kept. Example: a gap equal to the smaller size gives 0.0625, and a gap of
                    // 2.5 times it gives 0.03125.
                    danger = Math.max(danger,
                            (1.0F - MathUtil.saturate((((float) Math.hypot(dy, dx) - unit.getMaxRadius())
                                    / Math.min(ownSize, otherSize) - 1.0F) / 3.0F, 0.0F)) * 0.0625F);
                }
            }
        }
        // The HUD receives 0 outside a round and while the local unit has state bit 1.
        float hudDanger = !roundActive || (localPlayer.stateFlags & 1) != 0 ? 0.0F : danger;
        hudListener.onVolumeChange(hudDanger);
        // In the three FFA record modes, the record tracks the local score live.
        if (recordType.equals(RecordType.FFA_TIME) && mode == GameMode.FFA_TIME) {
            recordValue = localPlayer.scoreTotal;
        }
        if (recordType.equals(RecordType.FFA) && mode == GameMode.FFA_CLASSIC) {
            recordValue = localPlayer.scoreTotal;
        }
        if (recordType.equals(RecordType.FFA_ULTRA) && mode == GameMode.FFA_ULTRA) {
            recordValue = localPlayer.scoreTotal;
        }
        Unit self = localPlayer;
        // Local death sequence. restTimer runs down from 3.5; once it is spent, the view fade
        // drops, and the end timer starts if the round has run more than 1000 frameNanos. Once the
        // end timer reaches 0, a positive timer ends the round on the following frame.
        if (self.alivePieces == 0) {
            float rest = self.restTimer;
            if (rest > 0.0F) {
                self.restTimer = rest - frameDelta;
            }
            if (self.restTimer <= 0.0F) {
                self.restTimer = 0.0F;
                self.viewFade = 0.0F;
                if (roundEndTimer == -1.0F && roundActive && frameNanos - roundStartTime > 1000L) {
                    roundEndTimer = 1.0F;
                }
                float endTimer = roundEndTimer;
                if (endTimer == 0.0F && maxInterval > 0) {
                    roundActive = false;
                }
                if (endTimer > 0.0F) {
                    float next = roundEndTimer = endTimer - frameDelta;
                    // Posted once, when the end timer crosses one third, and only if
                    // applyTickUpdate saw the death. The task receives the current handicap,
                    // clan-war and fog flags.
                    if (endTimer > 0.33333334F && next <= 0.33333334F) {
                        MainActivity activity = host;
                        boolean timerShown = showTimer;
                        boolean hiddenState = this.hidden;
                        boolean locked = this.mapLocked;
                        if (roundEndShown) {
                            activity.runOnUiThread(new GameUpdateTask(activity, locked, this, timerShown, hiddenState));
                        }
                    }
                    if (roundEndTimer < 0.0F) {
                        roundEndTimer = 0.0F;
                    }
                }
            }
        } else {
            // Any live local piece means the round is running and the end timer is idle.
            roundActive = true;
            roundEndTimer = -1.0F;
            self.deathFade = 0.0F;
        }
        Unit viewer = localPlayer;
        // The local death fade stays at 0 while resting, unless roundEndShown is set. Otherwise it
        // rises to 1 over one second.
        if (viewer.restTimer != 0.0F && !roundEndShown) {
            viewer.deathFade = 0.0F;
        } else {
            float fade = viewer.deathFade;
            if (fade < 1.0F && (viewer.deathFade = fade + frameDelta) > 1.0F) {
                viewer.deathFade = 1.0F;
            }
        }
        // A pause clears every per-life counter, hides every slot, and wipes every grid cell's
        // marker and offset.
        if (this.isPaused) {
            viewer.playerState.killStreak = 0;
            recordValue = 0;
            this.bonusPoints = 0;
            this.boostTimer = 0.0F;
            streakCount = 0;
            comboCount = 0;
            bonusCount = 0;
            lastHitValue = 0;
            for (int i = 0; i < slots.length; i++) {
                slots[i].mode = Mode.NONE;
            }
            for (int col = 0; col < gridSize; col++) {
                int size = gridSize;
                for (int row = 0; row < size; row++) {
                    GridCell gridCell = grid[row][col];
                    gridCell.marker = null;
                    gridCell.offset = 0.0F;
                }
            }
        }
        // MODE_X2 and ROYALEDUO follow the first sensor's radius, and BATTLE_ROYALE follows the
        // zone bounds from instruction 51. Other modes leave the camera fields alone.
        if (mode != GameMode.MODE_X2 && mode != GameMode.ROYALEDUO) {
            if (mode == GameMode.BATTLE_ROYALE) {
                float smoothX = this.cameraX;
                this.cameraX = (zoneLeft - smoothX) / 3.0F + smoothX;
                float smoothY = this.cameraY;
                this.cameraY = (zoneBottom - smoothY) / 3.0F + smoothY;
                float smoothXEnd = this.cameraTargetX;
                this.cameraTargetX = (zoneRight - smoothXEnd) / 3.0F + smoothXEnd;
                float smoothYEnd = this.cameraTargetY;
                this.cameraTargetY = (zoneTop - smoothYEnd) / 3.0F + smoothYEnd;
            }
        } else {
            float radius = zoneRadius = sensors[0].radius;
            float smoothRadius = this.cameraTargetYEnd;
            this.cameraTargetYEnd = (radius - smoothRadius) / 3.0F + smoothRadius;
        }
        float boost = this.boostTimer;
        if (boost > 0.0F && (this.boostTimer = boost - frameDelta) < 0.0F) {
            this.boostTimer = 0.0F;
        }
        // Projectiles from instruction 48 live until their timeLeft runs out, and are then
        // removed.
        LinkedList projectiles = this.pending;
        if (!projectiles.isEmpty()) {
            Iterator projectileIterator = projectiles.iterator();
            while (projectileIterator.hasNext()) {
                if ((((Projectile) projectileIterator.next()).timeLeft -= frameDelta) <= 0.0F) {
                    projectileIterator.remove();
                }
            }
        }
        // lastScore and peakScore are recorded last, so the next frame compares against this
        // frame's timer. A timer of 0 or less leaves peakScore unchanged.
        short timerNow = maxInterval;
        lastScore = timerNow;
        if (timerNow > 0) {
            peakScore = timerNow;
        }
    }

    /**
     * Advances interpolation by frameDelta. It covers live pieces; bugs, particles and spinners
     * with a positive delay; every obstacle, spark, emitter and sensor; the zones in use; and
     * slots in DEFAULT mode.
     */
    public final void updateSprites() {
        float delta = frameDelta;
        for (Unit unit : cells) {
            if (unit.alivePieces != 0) {
                for (PlayerCell piece : unit.cells) {
                    if (!piece.dead) {
                        piece.update(delta);
                    }
                }
            }
        }
        for (PulsingCell bug : bugs) {
            if (bug.delay > 0.0F) {
                bug.update(delta);
            }
        }
        for (Oscillator oscillator : particles) {
            if (oscillator.delay > 0.0F) {
                oscillator.update(delta);
            }
        }
        for (Spinner2 spinner : spinners) {
            if (spinner.delay > 0.0F) {
                spinner.update(delta);
            }
        }
        for (LineSegmentBody segment : obstacles) {
            segment.update(delta);
        }
        for (Spark spark : units) {
            spark.update(delta);
        }
        for (Particle emitter : emitters) {
            emitter.update(delta);
        }
        for (Attacker sensor : sensors) {
            sensor.update(delta);
        }
        for (int i = 0; i < zoneCount; i++) {
            zones[i].update(delta);
        }
        for (Mover slot : slots) {
            if (slot.mode == Mode.DEFAULT) {
                slot.update(delta);
            }
        }
    }

    /** Live pieces of every unit in the world (the renderer's statistics line). */
    public final int cellCount() {
        int count = 0;
        for (Unit unit : cells) {
            count += unit.alivePieces;
        }
        return count;
    }

    /** The MODE_X15 ability button: sent to the server as input bit 1 with the next state. */
    public final void triggerModeX15Action() {
        pausedFlag.set(true);
    }

    public final long getServerTime() {
        return clock.getTime();
    }

    public final int getPing() {
        return clock.getPing();
    }

    public final Unit getLocalPlayer() {
        return localPlayer;
    }

    /**
     * Switches control to cells[index], carrying the old unit's view scale and fade over so the
     * view continues smoothly. An index outside cells is ignored.
     */
    public final synchronized void setLocalPlayer(int index) {
        if (index >= 0) {
            Unit[] allCells = cells;
            if (index < allCells.length) {
                Unit previous = localPlayer;
                float scale = previous.viewScale;
                float fade = previous.viewFade;
                Unit next = allCells[index];
                localPlayer = next;
                next.viewScale = scale;
                next.viewFade = fade;
            }
        }
    }

    /**
     * Works like setLocalPlayer, except the chosen unit keeps its own view scale and fade.
     */
    public final synchronized void setLocalPlayerSilently(int index) {
        if (index >= 0) {
            Unit[] allCells = cells;
            if (index < allCells.length) {
                Unit player = allCells[index];
                float scale = player.viewScale;
                float fade = player.viewFade;
                localPlayer = player;
                player.viewScale = scale;
                player.viewFade = fade;
            }
        }
    }

    /**
     * Frame entry point, synchronized with the engine's other locked methods. It returns true when
     * the game is over or the loop is paused, true after a normal frame, and false when a step
     * throws.
     */
    @Override
    public final synchronized boolean tick() {
        super.tick();
        // Once the superclass has ended the game, nothing runs and the executor is not started.
        if (gameOver) {
            return true;
        }
        if (tickExecutor == null) {
            (tickExecutor = Executors.newSingleThreadScheduledExecutor())
                    .scheduleWithFixedDelay(tickTask, 0L, 1000000L * (fastTicks ? 25L : 50L), TimeUnit.NANOSECONDS);
        }
        long nanoTime = System.nanoTime();
        float delta = (nanoTime - lastFrameTime) / 1E09F;
        frameDelta = delta;
        // A non-positive delta, or one of a second or more, is replaced with tickSeconds.
        if (delta <= 0.0F || delta >= 1.0F) {
            frameDelta = tickSeconds;
        }
        // While paused nothing is drained, so packets wait in their queues for a later frame.
        if (paused) {
            return true;
        }
        // The order matters: per-frame lists are emptied before packets refill them, and the two
        // update steps read what the drain applied.
        try {
            clearFrameState();
            drainMessageQueues();
            updateWorld();
            updateSprites();
        } catch (Exception e) {
            Level level = Level.SEVERE;
            e.getMessage();
            return false;
        } finally {
            // The finally block runs for every outcome, so the frame time and the timer sample are
            // recorded even for a failed frame.
            lastFrameTime = nanoTime;
            frameTimer.add((long) (frameDelta * 1000.0F));
        }
        return true;
    }

    /**
     * Stops the publisher first and then the loop. super.stop always receives false, whatever
     * notify is.
     */
    @Override
    public final synchronized boolean stop(boolean notify) {
        ExecutorService service = tickExecutor;
        if (service != null) {
            service.shutdown();
            tickExecutor = null;
        }
        return super.stop(false);
    }

    /**
     * Start-of-frame housekeeping. It sends an optional packet 106 request, empties the per-frame
     * lists, applies a staged capacity and clears every unit's locked target.
     */
    public final void clearFrameState() {
        boolean active = roundActive;
        Unit[] allCells = cells;
        // refreshFlag is only consumed outside a round; inside a round it stays set for later.
        if (!active && refreshFlag.getAndSet(false)) {
            int target = targetPlayerIndex;
            Unit unit;
            if (target >= 0 && target < maxSize) {
                unit = allCells[target];
            } else if (target == -2) {
                unit = GameLoop.pickHeaviest(allCells);
            } else {
                unit = null;
            }
            if (unit != null) {
                long now = frameNanos;
                // Requests are spaced by at least 10000 in frameNanos. A request inside that
                // window is dropped, although the flag has already been consumed.
                if (!(now - lastRequestTime < 10000.0F)) {
                    lastRequestTime = now;
                    PacketOutputStream out = itemPool;
                    Transport transport = clock;
                    int sessionId = transport.getLatency();
                    int unitIndex = unit.baseX;
                    int token = transport.getFlag();
                    byte[] data;
                    build: {
                        try {
                            // Packet 106 layout: a header carrying the value from getLatency, then
                            // the watched unit's index as a byte and the transport's flag as an
                            // int. If a write fails, data is left null.
                            Packet.writeHeader((byte) 106, sessionId, out);
                            out.writeByte(unitIndex);
                            out.writeInt(token);
                        } catch (Exception e) {
                            Level level = Level.SEVERE;
                            e.toString();
                            data = null;
                            break build;
                        }
                        data = out.buffer.toByteArray();
                    }
                    transport.send(data);
                }
            }
        }
        this.frameHits = 0;
        history.clear();
        pendingUnitUpdates.clear();
        this.pendingProjectileUpdates.clear();
        pendingPlayerRemovals.clear();
        pendingEffectUpdates.clear();
        finishedEffects.clear();
        pendingAreaUpdates.clear();
        // Resizing keeps the first min(old, new) pieces, creates fresh pieces for the new slots,
        // and then recounts the live pieces. Example: going from 8 to 12 keeps 8 and adds 4, and
        // going from 8 to 4 keeps the first 4.
        int newCapacity = pendingArmyCount.getAndSet(-1);
        if (newCapacity != -1) {
            Level level = Level.WARNING;
            for (Unit unit : allCells) {
                PlayerCell[] resized = new PlayerCell[newCapacity];
                PlayerCell[] old = unit.cells;
                System.arraycopy(old, 0, resized, 0, Math.min(newCapacity, old.length));
                for (int i = 0; i < newCapacity; i++) {
                    if (resized[i] == null) {
                        // New pieces are created with the unit's entity id, their slot index and
                        // the unit's index.
                        resized[i] = new PlayerCell(unit.playerEntry.entityId, i, 0.0F, 0.0F, 0.0F, 0.0F, 5.0F, unit.baseX);
                    }
                }
                unit.cells = resized;
                unit.alivePieces = 0;
                for (int i = 0; i < newCapacity; i++) {
                    if (!resized[i].dead) {
                        unit.alivePieces++;
                    }
                }
            }
            capacity = newCapacity;
        }
        for (Unit unit : allCells) {
            unit.lockedTarget = null;
        }
    }

    /**
     * Applies one instruction and decides where and whether to announce it. The labelled blocks
     * set posX, posY and notify: break handled uses the camera point with notify 1, break useGiven
     * keeps the positions already set with notify 1, and break located keeps the object's position
     * with notify 1. break pinned and break resolved keep whatever the case set. Afterwards codes
     * 14 and 19 post their UI, and when notify is set the code picks a queue on the activity and a
     * sound.
     */
    public final void handleMessage(Instruction message, float cameraX, float cameraY, int staminaCellListIndex) {
        // Instructions that fail isValid for the current maxSize and capacity are ignored
        // entirely.
        if (message.isValid(maxSize, capacity)) {
            byte code = message.type.code;
            int popupKind = 1;
            float posX;
            float posY;
            int notify;
            resolved: {
                useGiven: {
                    handled: {
                        // Codes 13, 14, 24 and 25 are handled outside the switch, and all of them
                        // end at the camera point with notify 1.
                        if (code != 13) {
                            if (code != 14) {
                                if (code != 24) {
                                    if (code != 25) {
                                        pinned: {
                                            located: switch (code) {
                                                // Codes 1, 2, 3 and 5 change nothing, but still
                                                // notify at the camera point.
                                                case 1:
                                                case 2:
                                                case 3:
                                                case 5:
                                                    break handled;
                                                // Codes 4, 6, 7 and 8 notify at the named piece or
                                                // unit. Code 6 also resets fadeA and records the
                                                // piece, and code 7 resets fadeB.
                                                case 4:
                                                    {
                                                        CheckedTwoBytePacket event = (CheckedTwoBytePacket) message;
                                                        CircleBody piece = cells[event.column].cells[event.row];
                                                        posX = piece.posX;
                                                        posY = piece.posY;
                                                        break;
                                                    }
                                                case 6:
                                                    {
                                                        TwoCheckedBytePacket event = (TwoCheckedBytePacket) message;
                                                        Unit unit = cells[event.column];
                                                        unit.fadeA = 0.0F;
                                                        CircleBody piece = unit.cells[event.row];
                                                        finishedEffects.add(piece);
                                                        posX = piece.posX;
                                                        posY = piece.posY;
                                                        break;
                                                    }
                                                case 7:
                                                    {
                                                        CheckedSlotPacket event = (CheckedSlotPacket) message;
                                                        Unit unit = cells[event.column];
                                                        unit.fadeB = 0.0F;
                                                        posX = unit.posX;
                                                        posY = unit.posY;
                                                        break;
                                                    }
                                                case 8:
                                                    {
                                                        CheckedBytePacket event = (CheckedBytePacket) message;
                                                        CircleBody body = cells[event.column];
                                                        posX = body.posX;
                                                        posY = body.posY;
                                                        break;
                                                    }
                                                default:
                                                    switch (code) {
                                                        case 17:
                                                            {
                                                                // Code 17 resyncs only when the total is
                                                                // non-negative.
                                                                LongPacket sync = (LongPacket) message;
                                                                long total = sync.longValue;
                                                                if (total >= 0L) {
                                                                    totalHits = total;
                                                                    this.pendingSeq = sync.firstByte;
                                                                    timeOffset = NameValidator.ticksToMillis(sync.intValue,
                                                                            frameMillis);
                                                                    hitScale = 1.0F;
                                                                    roundState = sync.secondByte;
                                                                    this.timeSynced = true;
                                                                }
                                                                break;
                                                            }
                                                        case 18:
                                                            {
                                                                ByteBoolPacket select = (ByteBoolPacket) message;
                                                                // Unknown record ids fall back to NONE. Code 18
                                                                // takes enabled from the packet and starts the
                                                                // record at 0, while code 19 enables it and starts
                                                                // at the type's amount.
                                                                if ((recordType = (RecordType) RecordType.BY_ID
                                                                        .get(select.index)) == null) {
                                                                    recordType = RecordType.NONE;
                                                                }
                                                                recordEnabled = select.enabled;
                                                                recordValue = 0;
                                                                notifyQuestListener();
                                                                break;
                                                            }
                                                        case 19:
                                                            {
                                                                ByteRangePacket select = (ByteRangePacket) message;
                                                                if ((recordType = (RecordType) RecordType.BY_ID
                                                                        .get(select.index)) == null) {
                                                                    recordType = RecordType.NONE;
                                                                }
                                                                recordValue = recordType.amount;
                                                                recordEnabled = true;
                                                                notifyQuestListener();
                                                                break;
                                                            }
                                                        case 20:
                                                            recordValue = ((ShortPairPacket) message).index;
                                                            break;
                                                        case 21:
                                                            break;
                                                        case 22:
                                                            {
                                                                // Code 22 counts for the local unit only. Kinds 0,
                                                                // 1, 3 and 6..14 add to comboCount, which restarts
                                                                // whenever the raw kind changes; kind 5 adds to
                                                                // streakCount and raises bestStreak; other kinds
                                                                // count nothing. Example: kind 7 twice with count 2
                                                                // gives a combo of 4, and then kind 8 with count 1
                                                                // gives 1.
                                                                ByteClampPacket eat = (ByteClampPacket) message;
                                                                byte rawKind = eat.type;
                                                                byte kind;
                                                                if (rawKind >= 0 && rawKind < 17) {
                                                                    kind = rawKind;
                                                                } else {
                                                                    kind = 4;
                                                                }
                                                                if (staminaCellListIndex == localPlayer.baseX) {
                                                                    if (kind != 0 && kind != 1 && kind != 3) {
                                                                        switch (kind) {
                                                                            case 5:
                                                                                streakCount += eat.count;
                                                                                if (streakCount > bestStreak) bestStreak = streakCount;
                                                                                break handled;
                                                                            case 6:
                                                                            case 7:
                                                                            case 8:
                                                                            case 9:
                                                                            case 10:
                                                                            case 11:
                                                                            case 12:
                                                                            case 13:
                                                                            case 14:
                                                                                break;
                                                                            default:
                                                                                break handled;
                                                                        }
                                                                    }
                                                                    if (lastComboKind != rawKind) {
                                                                        comboCount = 0;
                                                                    }
                                                                    lastComboKind = rawKind;
                                                                    comboCount += eat.count;
                                                                }
                                                                break;
                                                            }
                                                        default:
                                                            switch (code) {
                                                                case 31:
                                                                    {
                                                                        // Code 31 notifies only for the given unit, which
                                                                        // also gets a 4 s boost when flags are 1024. The
                                                                        // sound is placed at the hit piece.
                                                                        ConfigurableShortPacket hit = (ConfigurableShortPacket) message;
                                                                        byte unitIdx = hit.column;
                                                                        if (unitIdx == staminaCellListIndex) {
                                                                            if (hit.flags == 1024) {
                                                                                boostTimer = 4.0F;
                                                                                boostActive = true;
                                                                            }
                                                                            notify = 1;
                                                                        } else {
                                                                            notify = 0;
                                                                        }
                                                                        CircleBody piece = cells[unitIdx].cells[hit.row];
                                                                        posX = piece.posX;
                                                                        posY = piece.posY;
                                                                        break pinned;
                                                                    }
                                                                case 32:
                                                                    {
                                                                        ByteSlotPacket mark = (ByteSlotPacket) message;
                                                                        CircleBody body = cells[mark.slot];
                                                                        posX = body.posX;
                                                                        posY = body.posY;
                                                                        break located;
                                                                    }
                                                                case 33:
                                                                    {
                                                                        ThreeBytePacket mark = (ThreeBytePacket) message;
                                                                        CircleBody piece = cells[mark.column].cells[mark.row];
                                                                        posX = piece.posX;
                                                                        posY = piece.posY;
                                                                        break located;
                                                                    }
                                                                // These codes only notify at the camera point; for
                                                                // some of them, the queue is picked after the
                                                                // switch.
                                                                case 34:
                                                                case 35:
                                                                case 37:
                                                                case 39:
                                                                case 52:
                                                                case 53:
                                                                    break handled;
                                                                case 36:
                                                                    {
                                                                        ByteTripleIntPacket burst = (ByteTripleIntPacket) message;
                                                                        pendingAreaUpdates.add(burst);
                                                                        CircleBody piece = cells[burst.column].cells[burst.row];
                                                                        posX = piece.posX;
                                                                        posY = piece.posY;
                                                                        break located;
                                                                    }
                                                                case 38:
                                                                    // Ignored until timeSynced. The hits are added to
                                                                    // both frameHits and totalHits.
                                                                    if (this.timeSynced) {
                                                                        FloatIntPacket progress = (FloatIntPacket) message;
                                                                        int hits = progress.first;
                                                                        int target = progress.second;
                                                                        if (hits == target) {
                                                                            fullHit = true;
                                                                        }
                                                                        this.frameHits += hits;
                                                                        totalHits += (long) hits;
                                                                        hitScale = progress.factor;
                                                                        lastHitValue = target;
                                                                    }
                                                                    break handled;
                                                                case 40:
                                                                    {
                                                                        ByteShortCheckedPacket scoreMsg = (ByteShortCheckedPacket) message;
                                                                        Unit unit = cells[scoreMsg.column];
                                                                        unit.accumulatedScore = scoreMsg.value;
                                                                        posX = unit.posX;
                                                                        posY = unit.posY;
                                                                        notify = 1;
                                                                        break pinned;
                                                                    }
                                                                case 41:
                                                                    boostTimer = 0.0F;
                                                                    break handled;
                                                                case 42:
                                                                    {
                                                                        ShortPacket boost = (ShortPacket) message;
                                                                        boostEndNanos = frameNanos + boost.index;
                                                                        break handled;
                                                                    }
                                                                case 43:
                                                                    {
                                                                        ByteShortIntPacket bonus = (ByteShortIntPacket) message;
                                                                        this.bonusPoints += bonus.mediumValue;
                                                                        break handled;
                                                                    }
                                                                case 44:
                                                                    this.bonusPoints++;
                                                                    break handled;
                                                                case 45:
                                                                    {
                                                                        IntClampedBytePacket bonus = (IntClampedBytePacket) message;
                                                                        bonusCount += bonus.value;
                                                                        break handled;
                                                                    }
                                                                case 46:
                                                                    {
                                                                        ShortInstruction slow = (ShortInstruction) message;
                                                                        slowEndNanos = frameNanos + slow.operand;
                                                                        break handled;
                                                                    }
                                                                case 47:
                                                                    if (roundActive) {
                                                                        BoundedByteInstruction spawn = (BoundedByteInstruction) message;
                                                                        pendingSpawnIndex = pickupEnabled ? spawn.operand : -1;
                                                                    }
                                                                    break handled;
                                                                case 48:
                                                                    {
                                                                        ByteThreeFloatPacket shot = (ByteThreeFloatPacket) message;
                                                                        Unit owner = cells[shot.value];
                                                                        float shotX = shot.x;
                                                                        float shotY = shot.y;
                                                                        float range = shot.size;
                                                                        // The projectile starts at the shot point, with an
                                                                        // angle drawn by UiUtils.randomScaled(rng, pi, 2),
                                                                        // and goes on the shared pending list.
                                                                        Projectile projectile = new Projectile(owner, shotX, shotY,
                                                                                range, UiUtils.randomScaled(rng, 3.1415927F, 2.0F));
                                                                        pending.push(projectile);
                                                                        posX = shot.x;
                                                                        posY = shot.y;
                                                                        break located;
                                                                    }
                                                                case 49:
                                                                    {
                                                                        SideBytePacket pulse = (SideBytePacket) message;
                                                                        Unit unit = cells[pulse.column];
                                                                        byte kind = pulse.side.code;
                                                                        // Side 1 advances fadeB by one tick and side 2
                                                                        // advances fadeA; any other side only notifies.
                                                                        if (kind != 1) {
                                                                            if (kind == 2) {
                                                                                float fadeA = unit.fadeA;
                                                                                unit.fadeA = tickSeconds / 1.0F + fadeA;
                                                                            }
                                                                        } else {
                                                                            float fadeB = unit.fadeB;
                                                                            unit.fadeB = tickSeconds / 1.0F + fadeB;
                                                                        }
                                                                        posX = unit.posX;
                                                                        posY = unit.posY;
                                                                        notify = 1;
                                                                        break pinned;
                                                                    }
                                                                case 50:
                                                                    // Countdown values above 10 are stored without a
                                                                    // notification.
                                                                    notify = (countdown = ((ByteInstruction) message).operand) > 10 ? 0 : 1;
                                                                    posX = cameraX;
                                                                    posY = cameraY;
                                                                    break resolved;
                                                                case 51:
                                                                    {
                                                                        // Both zone rectangles are replaced, and
                                                                        // settingsChanged records whether the left edge
                                                                        // moved.
                                                                        EightFloatPacket bounds = (EightFloatPacket) message;
                                                                        float previousX = zoneLeft;
                                                                        float nextX = bounds.component0;
                                                                        settingsChanged = previousX != nextX;
                                                                        zoneLeft = nextX;
                                                                        zoneRight = bounds.component1;
                                                                        zoneBottom = bounds.component2;
                                                                        zoneTop = bounds.component3;
                                                                        innerLeft = bounds.component4;
                                                                        innerRight = bounds.component5;
                                                                        innerBottom = bounds.component6;
                                                                        innerTop = bounds.component7;
                                                                        break;
                                                                    }
                                                                case 54:
                                                                    {
                                                                        ByteValuePacket phaseMsg = (ByteValuePacket) message;
                                                                        // Only a change to phase 1 notifies. A repeated
                                                                        // phase or any other new phase falls through to the
                                                                        // silent path.
                                                                        byte currentPhase = phaseFlag;
                                                                        byte nextPhase = phaseMsg.value;
                                                                        if (currentPhase != nextPhase) {
                                                                            phaseFlag = nextPhase;
                                                                            if (nextPhase == 1) {
                                                                                break handled;
                                                                            }
                                                                        }
                                                                        break;
                                                                    }
                                                                case 55:
                                                                    // Outside RPG the instruction is dropped with no UI
                                                                    // or sound at all.
                                                                    if (this.gameMode != GameMode.RPG) {
                                                                        return;
                                                                    }
                                                                    if (this.timeSynced) {
                                                                        ByteIntFloatPacket skillMsg = (ByteIntFloatPacket) message;
                                                                        SkillTreeData data = tutorialState;
                                                                        int points = data.points = skillMsg.count;
                                                                        data.progress = skillMsg.scale;
                                                                        SkillTree tree = data.tree;
                                                                        // The count is the level; the tree keeps the XP that
                                                                        // level starts at, which its skill limit reads.
                                                                        tree.points = MathUtil.requiredXpForLevel(points);
                                                                        tree.level = points;
                                                                    }
                                                                    break handled;
                                                                default:
                                                                    // Any other code is placed at the map centre. The
                                                                    // camera parameters themselves are rewritten, so the
                                                                    // sound call below also uses the centre.
                                                                    cameraY = spawnSize / 2.0F;
                                                                    posX = cameraY;
                                                                    posY = posX;
                                                                    cameraX = posY;
                                                                    break useGiven;
                                                            }
                                                            // The silent path, reached by code 51 and by a code
                                                            // 54 that is unchanged or not phase 1.
                                                            posX = cameraX;
                                                            posY = cameraY;
                                                            notify = 0;
                                                            break resolved;
                                                    }
                                                    // Codes 17 to 22 end up here and notify at the
                                                    // camera point.
                                                    break handled;
                                            }
                                            notify = 1;
                                        }
                                        break resolved;
                                    }
                                } else {
                                    lastShortInstruction = (PositiveShortInstruction) message;
                                }
                            }
                        } else {
                            // Code 13 gives the local unit a shield: 3 s in TEAMS and 1.5 s in
                            // SOCCER.
                            GameMode mode = this.gameMode;
                            if (mode == GameMode.TEAMS) {
                                localPlayer.shieldTimer = 3.0F;
                            }
                            if (mode == GameMode.SOCCER) {
                                localPlayer.shieldTimer = 1.5F;
                            }
                        }
                    }
                    posX = cameraX;
                    posY = cameraY;
                }
                notify = 1;
            }
            // Codes 14 and 19 post UI whether or not notify is set. Code 14 posts an award task
            // built from ThrottleKind.KIND_BY_ID, and code 19 posts the new record type through
            // pendingRecords.
            byte kind = message.type.code;
            if (kind != 14) {
                if (kind == 19) {
                    ByteRangePacket recordMsg = (ByteRangePacket) message;
                    MainActivity gameHost = host;
                    RecordType record = (RecordType) RecordType.BY_ID.get(recordMsg.index);
                    MainActivity activity = gameHost;
                    activity.pendingRecords.add(record);
                    activity.runOnUiThread(activity.notifyRunnable);
                }
            } else {
                ShortValuePacket awardMsg = (ShortValuePacket) message;
                ArrayList list = new ArrayList<>();
                list.add((ThrottleKind) ThrottleKind.KIND_BY_ID.get(Short.valueOf(awardMsg.value)));
                Activity activity = host;
                GameMode mode = this.gameMode;
                activity.runOnUiThread(new androidx.emoji2.text.l_2(activity, list, mode, 8));
            }
            // With notify set, the code selects an activity queue; most codes add an item and then
            // run notifyRunnable on the UI thread.
            if (notify != 0) {
                MainActivity gameHost = host;
                float score = localPlayer.scoreTotal;
                float mapSize = spawnSize;
                MainActivity activity = gameHost;
                byte eventCode = message.type.code;
                if (eventCode != 24) {
                    if (eventCode != 25) {
                        if (eventCode != 30) {
                            if (eventCode != 37) {
                                if (eventCode != 39) {
                                    if (eventCode != 43) {
                                        if (eventCode != 55) {
                                            // Code 34 doubles the clan-war amount once if any
                                            // unit's clan is in doubledClanIds.
                                            if (eventCode == 34) {
                                                int amount = ((ShortIndexPacket) message).index;
                                                for (Unit unit : cells) {
                                                    if (activity.doubledClanIds.contains(unit.clanId)) {
                                                        amount *= 2;
                                                        break;
                                                    }
                                                }
                                                PagedStatsKey reward = new PagedStatsKey(RewardType.CLAN_WAR_REWARD, amount, 1,
                                                        this.gameMode);
                                                activity.pendingRewards.add(reward);
                                                activity.runOnUiThread(activity.notifyRunnable);
                                            } else if (eventCode != 35) {
                                                switch (eventCode) {
                                                    case 17:
                                                        {
                                                            LongPacket sync = (LongPacket) message;
                                                            activity.runOnUiThread(new androidx.emoji2.text.l_2(activity,
                                                                    sync, this, 7));
                                                            break;
                                                        }
                                                    case 18:
                                                    case 19:
                                                        activity.recordsPanel.invalidate();
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            } else {
                                                IntPairInstruction rewardMsg = (IntPairInstruction) message;
                                                PagedStatsKey reward = new PagedStatsKey(RewardType.GENERIC_REWARD,
                                                        rewardMsg.first, rewardMsg.second, this.gameMode);
                                                activity.pendingRewards.add(reward);
                                                activity.runOnUiThread(activity.notifyRunnable);
                                            }
                                        } else {
                                            activity.showSkillUpdate();
                                        }
                                    } else {
                                        ByteShortIntPacket bonus = (ByteShortIntPacket) message;
                                        // Bonus popups respect the player's trick-notification
                                        // setting.
                                        if (activity.playerSettings.trickNotificationsEnabled) {
                                            activity.pendingBonuses.add(bonus);
                                            activity.runOnUiThread(activity.notifyRunnable);
                                        }
                                    }
                                } else {
                                    TwoIntPacket pairMsg = (TwoIntPacket) message;
                                    IntPair pair = new IntPair(pairMsg.firstInt, pairMsg.secondInt);
                                    activity.pendingPairs.add(pair);
                                    activity.runOnUiThread(activity.notifyRunnable);
                                }
                            } else {
                                MixedPacket statMsg = (MixedPacket) message;
                                StatChange change = new StatChange(statMsg.slot, statMsg.index, statMsg.amount,
                                        statMsg.extra, (statMsg.enabled ? 1 : 0));
                                activity.pendingStats.add(change);
                                activity.runOnUiThread(activity.notifyRunnable);
                            }
                        } else if (activity.spectateView.getVisibility() != android.view.View.VISIBLE) {
                            if (!spectatorMode && !showTimer) {
                                if (this.gameMode == GameMode.BATTLE_ROYALE) {
                                    activity.runOnUiThread(new MainActivityUiRunnable(activity, 4, 4));
                                }
                            } else {
                                if (!hidden) {
                                    if (!showTimer) {
                                        popupKind = 2;
                                    }
                                } else {
                                    popupKind = 3;
                                }
                                activity.runOnUiThread(new MainActivityUiRunnable(activity, popupKind, 4));
                            }
                        }
                    } else {
                        TwoBytePacket arena = (TwoBytePacket) message;
                        // Arena rewards are queued only when the first byte is 1, and they use the
                        // activity's arena reward amount.
                        if (arena.first == 1) {
                            PagedStatsKey reward = new PagedStatsKey(RewardType.ARENA_REWARD, activity.arenaReward,
                                    arena.second, this.gameMode);
                            activity.pendingRewards.add(reward);
                            activity.runOnUiThread(activity.notifyRunnable);
                        }
                    }
                } else {
                    short medal = ((PositiveShortInstruction) message).operand;
                    activity.pendingMedals.add((int) medal);
                    activity.runOnUiThread(activity.notifyRunnable);
                }
                // Sounds play only on screen 10, with sound enabled and the activity neither
                // paused nor minimized.
                if (activity.currentScreen == 10 && activity.playerSettings.soundEnabled && !activity.paused
                        && !activity.minimized) {
                    activity.effects.enqueueSound(message, posX, posY, cameraX, cameraY, score, mapSize);
                }
            }
        }
    }

    /**
     * Drains in two stages. Raw packets are decoded into eventQueue until incomingRaw is empty,
     * and then eventQueue is emptied with each packet routed by type. It returns only once
     * eventQueue is empty, so packets that other threads add meanwhile are handled in this frame.
     */
    public final void drainMessageQueues() {
        while (true) {
            Packet2 raw = (Packet2) incomingRaw.poll();
            ConcurrentLinkedQueue queue = eventQueue;
            if (raw == null) {
                while (true) {
                    Packet packet = (Packet) queue.poll();
                    if (packet == null) {
                        return;
                    }
                    // A failure while applying one packet is swallowed, so the remaining packets
                    // still apply.
                    try {
                        switch (packet.type) {
                            case -119:
                                applyTeamUpdate((AliasUpdatePacket) packet);
                                continue;
                            case 7:
                                {
                                    // Packet 7 empties the unit found by id and sets its
                                    // elapsedTicks to -1.
                                    Unit unit = findCellById(((TimestampPacket) packet).value);
                                    if (unit != null) {
                                        unit.alivePieces = 0;
                                        unit.elapsedTicks = -1;
                                    }
                                    continue;
                                }
                            case 11:
                                applySpawnUpdate((EntityUpdatePacket) packet);
                                continue;
                            case 15:
                                applyPlayerUpdate((GameObjectInfoPacket) packet);
                                continue;
                            case 20:
                                applyFrameSync((UnitConfigPacket) packet);
                                continue;
                            case 22:
                                applyTickUpdate((GameUpdatePacket) packet);
                                continue;
                            case 75:
                                applyWorldSnapshot((WorldStatePacket) packet);
                                continue;
                            case 92:
                                {
                                    Unit local = localPlayer;
                                    // Packet 92 resets the local player's state using its current
                                    // account, mode, map and appearance values.
                                    local.playerState.reset(local.elapsedTicks, this.gameMode, mapType,
                                            local.computeDelay, local.ownerState, local.innerTrail, hostOnly);
                                    continue;
                                }
                            case 96:
                                {
                                    // Packet 96 points the local focus at a unit, or clears the
                                    // focus for an invalid index.
                                    int focusIndex = ((ThreeIntPacket) packet).second;
                                    if (focusIndex >= 0) {
                                        Unit[] allCells = cells;
                                        if (focusIndex < allCells.length) {
                                            localPlayer.focusPiece = allCells[focusIndex];
                                            continue;
                                        }
                                    }
                                    localPlayer.focusPiece = null;
                                    continue;
                                }
                            case 105:
                                {
                                    StatsPacket stats = (StatsPacket) packet;
                                    // Out of online play (where the server keeps them) the life's stats go to this device's
                                    // stats and HIGH SCORE as they come, under the name it spawned with and its world's mayhem.
                                    stats.stats.label = host.playerSettings.playerAlias;
                                    stats.stats.flagged = allowSpectate;
                                    host.runOnUiThread(new ApplyStateTask(host, stats.stats, 1));
                                    pendingSessionNote.set(stats.stats);
                                    continue;
                                }
                            case 109:
                                {
                                    // The minimap data is stamped with local milliseconds, and
                                    // updateWorld drops it after 1500 ms.
                                    AvatarPacket ping = pendingPing = (AvatarPacket) packet;
                                    long nanoTime = System.nanoTime();
                                    pendingPingMillis = nanoTime / 1000000L;
                                    continue;
                                }
                            default:
                                {
                                    // Unknown packet types are ignored.
                                    Level level = Level.SEVERE;
                                    continue;
                                }
                        }
                    } catch (Exception e) {
                        Level level = Level.SEVERE;
                    }
                }
            }
            try {
                Packet packet = Packet.create(raw.type);
                Objects.requireNonNull(packet);
                // Packets that fail to read are skipped. If Packet.create returns null,
                // requireNonNull throws and the exception is caught here.
                if (!packet.read(raw)) {
                    continue;
                }
                queue.add(packet);
            } catch (Exception e) {
                Level level = Level.SEVERE;
            }
        }
    }
}
