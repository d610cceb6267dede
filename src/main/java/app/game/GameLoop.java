/*
 * Holds the world state for one round and advances it on a fixed timer. The constructor sizes
 * fixed pools of units, movers, sparks, bodies, pulsing cells, oscillators, zones, grid cells,
 * emitters, sensors, pickups and line segments from the map type and game mode through the static
 * lookup tables. It places each one with randomPosition, drawing from a single seeded Random.
 * start schedules run on a one-thread executor at tickRate, run times each tick call, and stop
 * drains the two event queues and shuts the executor. claimCells marks grid cells under a circle
 * for a team.
 */
package app.game;

import java.util.TimeZone;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import app.ui.UiUtils;
import math.AngleInterpolator;
import net.ixvevel.Packet;
import protocol.PacketOutputStream;
import net.ixvevel.PlayerEntry;
import util.StringUtils;

import software.torrozo.nebulous.application.MainActivity;

public abstract class GameLoop extends RoomSettings implements Runnable {

    /**
     * Base world length; the four scaled sizes below are what the constructor picks as spawnSize
     * by map type, e.g. map type 0 gets HALF_UNIT and map type 2 falls to the default UNIT_SIZE.
     */
    public static final float UNIT_SIZE = PlayerCell.BASE_SIZE * 314.58f;
    public static final float HALF_UNIT = 0.5f * UNIT_SIZE;
    public static final float DIAGONAL_UNIT = 0.707f * UNIT_SIZE;
    public static final float WIDE_UNIT = 1.2f * UNIT_SIZE;
    public static final float LARGE_UNIT = 1.5f * UNIT_SIZE;

    /**
     * Built once in the static block as a placeholder unit for free-for-all on map type 0, with a
     * fixed grey color and capacity 64.
     */
    public static final Unit DEFAULT_CELL;

    /**
     * Holds -1 down to -32 in order, so index i yields -(i + 1).
     */
    public static final Integer[] NEGATIVE_IDS;

    public static final RelationState DEFAULT_TINT;

    public static ArrayList ALL_LOOPS = new ArrayList();

    public static HashSet ALL_KEYS = new HashSet();

    /** Ids of today's free skins, set from the purchase-prices reply (ResponseHandler). */
    public static HashSet<Integer> dailyFreeSkins = new HashSet<Integer>();

    /** Cosmetic ordinals PieceComparator sorts first; none is promoted unless filled. */
    public static final HashSet<Integer> priorityOrdinals = new HashSet<Integer>();

    /**
     * Shared parser for the fixed timestamps read in the static block; its zone is set to UTC
     * there, so parsed times are UTC midnights.
     */
    public static final SimpleDateFormat DATE_FORMAT;

    /**
     * Reference month and year for currentSeason; if its timestamp fails to parse it holds the
     * class-load time instead.
     */
    public static final GregorianCalendar EPOCH_CALENDAR;

    /**
     * randomPosition in mode 36 reads these four as an inner rectangle: shiftY and shiftX bound x,
     * originX and originY bound y, and equal pairs mean no rectangle is set.
     */
    public float originY;
    public float shiftY;
    public float originX;
    public float shiftX;
    public float extentY;
    public float gapBase;
    public float extentX;
    public float gapSize;

    /**
     * The constructor puts the first oscillator of each type here and every other oscillator in
     * waitingQueue.
     */
    public final LinkedList activeQueue;
    public final LinkedList waitingQueue;
    public final PacketOutputStream itemPool;
    public int score = 0;
    public byte level = 0;
    /**
     * Held in the range 1 to 64 after the constructor's clamp.
     */
    public int capacity;
    public ArrayList history = null;
    /**
     * Evaluated once per instance during construction, after the static block has set
     * EPOCH_CALENDAR.
     */
    public byte season = currentSeason();
    /**
     * The single unit whose stateFlags carry bit 0x2 through select.
     */
    public Unit selectedCell = null;
    /**
     * Created by start and set back to null by stop.
     */
    public ScheduledExecutorService scheduler = null;
    /**
     * Zero means no tick has been timed yet, which makes run skip its jitter check.
     */
    public long lastStartNanos = 0;
    public long lastEndNanos = 0;
    public int tickCounter = 0;
    /**
     * Gates the jitter checks in run.
     */
    public final boolean debugTiming;
    public int rateFactor;
    public boolean fastMode;
    public Cost playState;
    /**
     * Both stamps come from a UTC calendar holding the current time, with only day and month
     * changed, so they fall on the first of May and of June of the current year at the current
     * time of day.
     */
    public final long mayStartMillis;
    public final long juneStartMillis;
    /**
     * Derived from tickRate: at 30 ticks per second tickSeconds is about 0.0333 and tickMillis is
     * 33, since the integer division truncates.
     */
    public final float tickSeconds;
    public final int tickMillis;
    public final byte variant;
    /**
     * Every random placement in the constructor draws from this one generator in a fixed order, so
     * the same seed and settings give the same starting layout only while that order of draws is
     * kept.
     */
    public final Random rng;
    public float spawnSize;
    public float initialSpawnSize;
    public final Unit[] cells;
    public final Mover[] slots;
    public final Spark[] units;
    public final ShiftedBody[] plants;
    public final PulsingCell[] bugs;
    public final int[] counts;
    public final Oscillator[] particles;
    /**
     * Always equal to zones.length, both coming from columnsFor.
     */
    public final int zoneCount;
    public final ShadedMarker[] zones;
    public final ShadedMarker rootZone;
    /**
     * Non-zero only in the paint mode; in every other mode grid is a 0 by 0 array and claimCells
     * has nothing to index.
     */
    public final int gridSize;
    public final GridCell[][] grid;
    public final int emitterCount;
    public final Particle[] emitters;
    public final int sensorCount;
    public final Attacker[] sensors;
    public final int pickupCount;
    public final Spinner2[] spinners;
    public final LinkedList pending;
    public final int obstacleCount;
    public final LineSegmentBody[] obstacles;
    public final int slotCount;
    public final int unitCount;
    public final int totalSlots;
    public int nextId;
    /**
     * Fed by addEvent and emptied by stop; outQueue is also emptied by stop.
     */
    public final ConcurrentLinkedQueue eventQueue;
    public final ConcurrentLinkedQueue outQueue;
    public final ConcurrentLinkedQueue incomingRaw = new ConcurrentLinkedQueue();
    // Set when the round is over; BattleEngine.tick then skips its frame.
    public boolean gameOver;
    public MainActivity host;
    public int frameCounter;
    public long frameNanos;
    public long frameMillis;
    public short maxInterval;
    /**
     * Set by stop so addEvent drops packets; start clears it.
     */
    public boolean stopped;
    public final int tickRate;
    /**
     * Set by start and never cleared in this class, so start does not schedule twice, and stop
     * leaves it true.
     */
    public boolean started;
    /**
     * While true, run still calls tick but takes no timing, and this class's tick returns at once.
     */
    public boolean paused;

    /**
     * Builds every entity pool in one pass; the order of the steps below fixes the sequence of
     * random draws, so reordering them changes the layout a given seed produces.
     */
    public GameLoop(MainActivity context, int tickRate, GameMode gameMode, int maxCells, byte mapType, byte botCount, long seed, String enabledModes, byte[] restrictions, short maxInterval, byte variant, boolean allowSpectate, int obstacleLimit, boolean[] enabledFeatures, int teamCount, int maxPlayers, short sizeLimit, Difficulty difficulty, int capacity, boolean dirty, boolean debugTiming, int rateFactor, boolean fastMode) {
        super(maxCells, maxPlayers, teamCount, botCount, allowSpectate, enabledFeatures, gameMode, mapType, enabledModes, restrictions, sizeLimit, difficulty, dirty);
        // Kept as a byte so the many mode checks below compare plain ids.
        final byte modeId = gameMode.id;
        this.activeQueue = new LinkedList();
        this.waitingQueue = new LinkedList();
        this.itemPool = new PacketOutputStream();

        // The doubling happens before the clamp, so an RPG capacity of 40 becomes 80 and is then
        // cut to 64.
        if (gameMode == GameMode.RPG) {
            capacity *= 2;
        }

        if (capacity < 1) {
            capacity = 1;
        }

        if (capacity > 64) {
            capacity = 64;
        }

        this.capacity = capacity;
        this.debugTiming = debugTiming;
        this.rateFactor = rateFactor;
        this.fastMode = fastMode;
        this.playState = Cost.NONE;
        // Calendar.getInstance starts at the current instant, so only day and month are
        // overwritten; hours, minutes and year stay as they are now.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.MONTH, Calendar.MAY);
        this.mayStartMillis = calendar.getTimeInMillis();
        calendar.set(Calendar.MONTH, Calendar.JUNE);
        this.juneStartMillis = calendar.getTimeInMillis();
        // A tickRate of 0 makes tickSeconds infinite and the integer division on the next line
        // throw ArithmeticException.
        this.tickSeconds = 1.0f / tickRate;
        this.tickMillis = 1000 / tickRate;
        this.variant = variant;
        this.rng = new Random(seed);
        // Map types 0, 1, 3 and 4 get scaled sizes; map type 2 and any other value use UNIT_SIZE.
        switch (this.mapType) {
            case 0: {
                this.spawnSize = HALF_UNIT;
                break;
            }
            case 1: {
                this.spawnSize = DIAGONAL_UNIT;
                break;
            }
            case 3: {
                this.spawnSize = WIDE_UNIT;
                break;
            }
            case 4: {
                this.spawnSize = LARGE_UNIT;
                break;
            }
            default: {
                this.spawnSize = UNIT_SIZE;
                break;
            }
        }
        // Kept apart from spawnSize so randomPosition in modes 14 and 22 can still center the
        // original square if spawnSize is changed later.
        this.initialSpawnSize = this.spawnSize;
        // One ready Unit per slot, centered at half of spawnSize with its own random color from
        // rng, so filling a slot later needs no new object.
        this.cells = new Unit[this.maxSize];
        for (int id = 0; id < this.maxSize; ++id) {
            this.cells[id] = new Unit();
            this.cells[id].initialize(new PlayerEntry(), -1, id, this.spawnSize / 2.0f, this.spawnSize / 2.0f, gameMode, mapType, "", new byte[0], false, Rank.INVALID, randomColor(this.rng), this.capacity, this.rng, false, false, false, false);
        }
        // Fixed pool of 92 movers, each reset with its own index and started at progress 0, level
        // 0 and Mode.NONE.
        this.slots = new Mover[92];
        for (int i = 0; i < this.slots.length; ++i) {
            (this.slots[i] = new Mover()).progress = 0.0f;
            this.slots[i].level = 0;
            this.slots[i].mode = Mode.NONE;
            this.slots[i].reset(i);
        }
        // Length is rowsFor(mapType) for variant 0 outside MODE_X10, and otherwise levelSize plus
        // rowsFor; both tables match, so map type 2 gives 16 or 32. totalSlots below repeats this
        // formula and must stay in step with it.
        this.units = new Spark[variant == 0 ? ((gameMode != GameMode.MODE_X10) ? rowsFor(this.mapType) : (levelSize(this.mapType) + rowsFor(this.mapType))) : (levelSize(this.mapType) + rowsFor(this.mapType))];
        for (int i = 0; i < this.units.length; ++i) {
            (this.units[i] = new Spark()).kind = -1;
            this.units[i].team = 4;
            this.units[i].frames = -1;
            this.units[i].alpha = 0.0f;
            // Margin 3.5 keeps each spark that far from the area's edges.
            final Point2f loc = this.randomPosition(3.5f);
            // The first rowsFor entries, outside MODE_X10, and all entries in MODE_X9 take the
            // current season; the others take 5.
            this.units[i].setup((i < rowsFor(this.mapType) && this.gameMode != GameMode.MODE_X10) || this.gameMode == GameMode.MODE_X9 ? this.season : 5, loc.x, loc.y, (byte) i, this.rng);
        }
        // One body per capacityFor slot, e.g. 252 on map type 1, each tagged with its index as
        // kind.
        this.plants = new ShiftedBody[capacityFor(this.mapType)];
        for (int i = 0; i < this.plants.length; ++i) {
            this.plants[i] = new ShiftedBody();
            final float size = ShiftedBody.HALF_SIZE;
            final Point2f loc = this.randomPosition(size);
            this.plants[i].reset(loc.x, loc.y, size);
            this.plants[i].kind = (short) i;
        }
        // pulseCount sets how many of the pulsing cells below get type 1; the first matching
        // branch wins.
        int pulseCount;
        // These five modes give every pulsing cell that is not reserved type 1.
        if (modeId == 9 || modeId == 13 || modeId == 27 || modeId == 33 || modeId == 41) {
            pulseCount = unitCountFor(this.mapType, gameMode) - reserveCount(this.mapType, gameMode, allowSpectate);
        } else if (modeId == 23) {
            pulseCount = 0;
        } else if (modeId == 24) {
            // Mode 24 gets half of the unreserved cells, rounded down by integer division.
            pulseCount = (unitCountFor(this.mapType, gameMode) - reserveCount(this.mapType, gameMode, allowSpectate)) / 2;
        } else if (allowSpectate && this.mapType == 0) {
            pulseCount = unitCountFor(this.mapType, gameMode) - reserveCount(this.mapType, gameMode, true) - 1;
        } else if (allowSpectate && (this.mapType == 1 || this.mapType == 2)) {
            pulseCount = unitCountFor(this.mapType, gameMode) - reserveCount(this.mapType, gameMode, true) - 2;
        } else if (allowSpectate && this.mapType == 3) {
            pulseCount = unitCountFor(this.mapType, gameMode) - reserveCount(this.mapType, gameMode, true) - 3;
        } else if (allowSpectate && this.mapType == 4) {
            pulseCount = unitCountFor(this.mapType, gameMode) - reserveCount(this.mapType, gameMode, true) - 4;
        } else {
            // Remaining cases use a fixed count by mode group, growing by one step from map 0 to
            // map 1 to any larger map; unlisted modes get 0.
            switch (modeId) {
                case 0:
                case 2:
                case 7:
                case 17:
                case 28:
                case 32: {
                    switch (this.mapType) {
                        case 0: {
                            pulseCount = 1;
                            break;
                        }
                        case 1: {
                            pulseCount = 2;
                            break;
                        }
                        default: {
                            pulseCount = 3;
                            break;
                        }
                    }
                    break;
                }
                case 1:
                case 3:
                case 5:
                case 10:
                case 12:
                case 14:
                case 15:
                case 16:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 25:
                case 26:
                case 29:
                case 30:
                case 31:
                case 34:
                case 35:
                case 36:
                case 38:
                case 39:
                case 40:
                case 42: {
                    switch (this.mapType) {
                        case 0: {
                            pulseCount = 3;
                            break;
                        }
                        case 1: {
                            pulseCount = 4;
                            break;
                        }
                        default: {
                            pulseCount = 5;
                            break;
                        }
                    }
                    break;
                }
                case 4:
                case 6:
                case 8:
                case 11:
                case 37: {
                    switch (this.mapType) {
                        case 0: {
                            pulseCount = 2;
                            break;
                        }
                        case 1: {
                            pulseCount = 3;
                            break;
                        }
                        default: {
                            pulseCount = 4;
                            break;
                        }
                    }
                    break;
                }
                default: {
                    pulseCount = 0;
                    break;
                }
            }
        }
        // reserveCount returns 0 unless spectating is allowed, so without it no cell gets type 2.
        final int bugCount = reserveCount(this.mapType, gameMode, allowSpectate);
        // The length comes from unitCountFor, so MODE_X8 leaves this pool empty.
        this.bugs = new PulsingCell[unitCountFor(this.mapType, gameMode)];
        for (int i = 0; i < this.bugs.length; ++i) {
            (this.bugs[i] = new PulsingCell()).phase = 0.0f;
            this.bugs[i].active = false;
            this.bugs[i].tickCount = 0;
            // Each pulsing cell gets a random heading from rng and a speed of about 3.33, split
            // into x and y with cos and sin.
            final float angle = UiUtils.randomScaled(this.rng, 3.1415927f, 2.0f);
            final Point2f loc = this.randomPosition(15.65f);
            // Types are handed out by index: the first pulseCount get 1, the next bugCount get 2,
            // the rest 0. With 8 cells, pulseCount 4 and bugCount 2, indices 0 to 3 are 1, 4 and 5
            // are 2, and 6 and 7 are 0.
            this.bugs[i].setPulse(i, loc.x, loc.y, 3.3333333f * (float) Math.cos(angle), 3.3333333f * (float) Math.sin(angle), (byte) ((i < pulseCount) ? 1 : ((i < pulseCount + bugCount) ? 2 : 0)), 1.0E-4f);
        }
        // Only CRAZY_SPLIT has oscillator types: 4, 6, 8 or 10 by map type. In other modes both
        // arrays are empty, so the loop and its modulo never run.
        final int particleTypes = (gameMode == GameMode.CRAZY_SPLIT) ? ((this.mapType == 0) ? 4 : ((this.mapType == 1) ? 6 : ((this.mapType == 2) ? 8 : 10))) : 0;
        this.counts = new int[particleTypes];
        this.particles = new Oscillator[particleTypes * 8];
        // Eight oscillators per type, cycling through types by index; index j < particleTypes is
        // the first of its type, so it starts active and counts[j] becomes 1.
        for (int j = 0; j < this.particles.length; ++j) {
            final float angle2 = UiUtils.randomScaled(this.rng, 3.1415927f, 2.0f);
            final Point2f loc = this.randomPosition(Oscillator.MAX_SIZE);
            final int type = j % particleTypes;
            this.particles[j] = new Oscillator(j, type, loc.x, loc.y, 8.0f * (float) Math.cos(angle2), 8.0f * (float) Math.sin(angle2));
            if (j < particleTypes) {
                this.activeQueue.add(this.particles[j]);
                this.counts[j] = 1;
            } else {
                this.waitingQueue.add(this.particles[j]);
            }
        }
        // columnsFor only returns 0, 2, 3 or 4, so zones 0 and 1 always exist whenever zoneCount
        // is positive.
        this.zoneCount = columnsFor(this.mapType, gameMode);
        this.zones = new ShadedMarker[columnsFor(this.mapType, gameMode)];
        final float zoneSize = this.spawnSize;
        (this.rootZone = new ShadedMarker()).applyStyle(-1, zoneSize, gameMode);
        for (int k = 0; k < this.zoneCount; ++k) {
            this.zones[k] = new ShadedMarker();
        }
        if (this.zoneCount > 0) {
            this.zones[0].applyStyle(0, this.spawnSize, gameMode);
            this.zones[1].applyStyle(1, this.spawnSize, gameMode);
        }
        if (this.zoneCount > 2) {
            this.zones[2].applyStyle(2, this.spawnSize, gameMode);
        }
        if (this.zoneCount > 3) {
            this.zones[3].applyStyle(3, this.spawnSize, gameMode);
        }
        // GridCell.sizeFor sets the cells per side; the grid is indexed [x][y], as claimCells
        // expects.
        this.gridSize = ((gameMode == GameMode.PAINT) ? GridCell.sizeFor(this.mapType) : 0);
        this.grid = new GridCell[this.gridSize][this.gridSize];
        for (int k = 0; k < this.gridSize; ++k) {
            for (int l = 0; l < this.gridSize; ++l) {
                this.grid[l][k] = new GridCell(l, k, this.mapType, this.spawnSize);
            }
        }
        // Mode 4 gets one emitter per zone, mode 6 a single emitter on the root zone, and every
        // other mode none.
        this.emitterCount = ((modeId == 4) ? columnsFor(this.mapType, gameMode) : ((modeId == 6) ? 1 : 0));
        this.emitters = new Particle[this.emitterCount];
        int sensorTotal;
        // sensorTotal only sizes the array; which slots receive an Attacker is decided further
        // down by mode id.
        if (modeId == 8) {
            if (this.mapType == 0 || this.mapType == 1) sensorTotal = 2;
            else if (this.mapType == 2) sensorTotal = 3;
            else if (this.mapType == 3 || this.mapType == 4) sensorTotal = 4;
            else sensorTotal = 0;
        } else if (modeId == 13) {
            if (this.mapType == 0 || this.mapType == 1 || this.mapType == 2) sensorTotal = 2;
            else if (this.mapType == 3 || this.mapType == 4) sensorTotal = 4;
            else sensorTotal = 0;
        } else if (modeId == 21 || modeId == 28 || modeId == 37 || modeId == 40) {
            sensorTotal = 1;
        } else {
            sensorTotal = 0;
        }
        this.sensorCount = sensorTotal;
        // These three modes always get a one-slot array, whatever sensorCount says.
        if (this.gameMode == GameMode.ROYALEDUO || this.gameMode == GameMode.MODE_X2 || this.gameMode == GameMode.MODE_X20) {
            this.sensors = new Attacker[1];
        } else {
            this.sensors = new Attacker[this.sensorCount];
        }
        // Slots that no branch fills keep Java's default null.
        if (modeId == 4) {
            for (int k = 0; k < this.emitters.length; ++k) {
                this.emitters[k] = new Particle(this.zones[k], gameMode, this.rng, this.spawnSize);
            }
        } else if (modeId != 6) {
            if (modeId == 8) {
                for (int k = 0; k < this.sensors.length; ++k) {
                    // Each Attacker is handed the shared sensors array itself, so it can see its
                    // siblings.
                    this.sensors[k] = new Attacker(this.rng, this.spawnSize, this.sensors, this.gameMode, null);
                }
            } else if (modeId == 28 || modeId == 37 || modeId == 40) {
                this.sensors[0] = new Attacker(this.rng, this.spawnSize, this.sensors, this.gameMode, null);
            } else if (modeId == 13) {
                for (int k = 0; k < this.sensors.length; ++k) {
                    // In mode 13 sensor k is bound to zone k.
                    this.sensors[k] = new Attacker(this.rng, this.spawnSize, this.sensors, this.gameMode, this.zones[k]);
                }
            } else if (modeId == 14 || modeId == 21 || modeId == 22) {
                this.sensors[0] = new Attacker(this.rng, this.spawnSize, this.sensors, this.gameMode, null);
            }
        } else {
            this.emitters[0] = new Particle(this.rootZone, gameMode, this.rng, this.spawnSize);
        }
        // Pickups exist only with spectating allowed: 3, 7, 10, 13 or 15 for map types 0 to 4, and
        // none otherwise.
        this.pickupCount = (allowSpectate ? ((this.mapType == 0) ? 3 : ((this.mapType == 1) ? 7 : ((this.mapType == 2) ? 10 : ((this.mapType == 3) ? 13 : ((this.mapType == 4) ? 15 : 0))))) : 0);
        this.spinners = new Spinner2[this.pickupCount];
        for (int k = 0; k < this.spinners.length; ++k) {
            // Each pickup is cleared field by field, tied to the root zone and spawn size, and
            // respawned; the rng-based reset runs before the position reset so the drawn position
            // is applied last.
            final Spinner2 pickup = new Spinner2();
            pickup.idle = true;
            pickup.timer = 0.0f;
            pickup.ready = true;
            pickup.flag = true;
            pickup.count = 0;
            pickup.dirty = false;
            pickup.timer2 = 0.0f;
            pickup.currentLink = null;
            pickup.previousLink = null;
            pickup.currentRoute = null;
            pickup.helper = null;
            pickup.pendingB = null;
            pickup.config = this.rootZone;
            pickup.mode = gameMode;
            pickup.spread = this.spawnSize;
            pickup.respawn(this.rng);
            pickup.slot = k;
            final float spawnRadius = Particle.BASE_RADIUS;
            pickup.radius = spawnRadius;
            pickup.reset(this.rng, this.enabledFeatures);
            final Point2f spawnLoc = this.randomPosition(spawnRadius);
            pickup.reset(spawnLoc.x, spawnLoc.y, spawnRadius);
            this.spinners[k] = pickup;
        }
        this.pending = new LinkedList();
        // A negative limit gives no segments, and any limit above 7 is cut to 7.
        this.obstacleCount = ((obstacleLimit < 0) ? 0 : Math.min(obstacleLimit, 7));
        this.obstacles = new LineSegmentBody[this.obstacleCount];
        for (int k = 0; k < this.obstacles.length; ++k) {
            final LineSegmentBody segment = new LineSegmentBody(k);
            final float spawnRadius2 = 78.25f;
            final Point2f spawnLoc2 = this.randomPosition(spawnRadius2);
            // Each segment gets a random angle, two components drawn in [-1, 1), and a third value
            // drawn in a range centered on zero whose half-width is the given constant.
            segment.reset(spawnLoc2.x, spawnLoc2.y, UiUtils.randomScaled(this.rng, 3.1415927f, 2.0f), 2.0f * this.rng.nextFloat() * 1.0f - 1.0f, 2.0f * this.rng.nextFloat() * 1.0f - 1.0f, 0.12566371f * 2.0f * this.rng.nextFloat() - 0.12566371f);
            this.obstacles[k] = segment;
        }
        // These counts repeat the pool sizes above; slotCount matches plants.length and unitCount
        // matches bugs.length.
        this.slotCount = capacityFor(this.mapType);
        this.unitCount = unitCountFor(this.mapType, gameMode);
        this.totalSlots = ((variant == 0) ? ((gameMode != GameMode.MODE_X10) ? rowsFor(this.mapType) : (levelSize(this.mapType) + rowsFor(this.mapType))) : (levelSize(this.mapType) + rowsFor(this.mapType)));
        this.nextId = 0;
        this.eventQueue = new ConcurrentLinkedQueue();
        this.outQueue = new ConcurrentLinkedQueue();
        this.host = context;
        this.frameCounter = 0;
        this.frameNanos = 0L;
        // Seeded with wall time so frameMillis has a value before the first tick.
        this.frameMillis = System.currentTimeMillis();
        this.maxInterval = maxInterval;
        this.stopped = false;
        this.tickRate = tickRate;
        this.started = false;
        this.paused = false;
    }

    /**
     * Each channel is drawn from 100 to 225, since nextInt(126) yields 0 to 125. They are packed
     * with full alpha on top, then blue, green and red in the low byte: r 100, g 150, b 200 gives
     * 0xFFC89664.
     */
    public static int randomColor(final Random rng) {
        final int r = 100 + rng.nextInt(126);
        final int g = 100 + rng.nextInt(126);
        final int b = 100 + rng.nextInt(126);
        return (255 << 24) | (b << 16) | (g << 8) | r;
    }

    /**
     * MODE_X8 has none; map types 0 to 3 give 6, 8, 10 and 12, and every other value, negative
     * ones included, gives 15.
     */
    public static int unitCountFor(final byte mapType, final GameMode gameMode) {
        if (gameMode == GameMode.MODE_X8) {
            return 0;
        }
        switch (mapType) {
            case 0: {
                return 6;
            }
            case 1: {
                return 8;
            }
            case 2: {
                return 10;
            }
            case 3: {
                return 12;
            }
            default: {
                return 15;
            }
        }
    }

    /**
     * Sums displaySize over the non-dead cells of each unit that has an alive piece. The first
     * such unit is taken even at zero mass, a tie keeps the earlier unit, and null comes back for
     * an empty array or when no unit is alive.
     */
    public static Unit pickHeaviest(final Unit[] players) {
        Unit winner = null;
        float bestMass = 0.0f;
        for (int i = 0; i < players.length; ++i) {
            final Unit candidate = players[i];
            if (candidate.hasAlivePiece()) {
                float totalMass = 0.0f;
                final PlayerCell[] cells = candidate.cells;
                for (int i2 = 0, cellCount = cells.length; i2 < cellCount; ++i2) {
                    final PlayerCell c = cells[i2];
                    if (!c.dead) {
                        totalMass += c.displaySize;
                    }
                }
                if (winner == null || totalMass > bestMass) {
                    winner = players[i];
                    bestMass = totalMass;
                }
            }
        }
        return winner;
    }

    /**
     * Mode overrides come first; otherwise map types 1, 2 and 3 give 16, 32 and 64, and map 0, map
     * 4 and unknown values give 8.
     */
    public static int sizeFor(final byte mapType, final GameMode gameMode) {
        switch (gameMode.id) {
            case 18: {
                return 16;
            }
            case 24: {
                if (mapType == 2) {
                    return 32;
                }
                if (mapType == 3) {
                    return 64;
                }
                return 16;
            }
            case 39: {
                return 64;
            }
            case 35: {
                return 32;
            }
            case 36: {
                return 8;
            }
            default: {
                if (mapType == 1) {
                    return 16;
                }
                if (mapType == 2) {
                    return 32;
                }
                if (mapType == 3) {
                    return 64;
                }
                return 8;
            }
        }
    }

    /**
     * Same table as rowsFor: 4, 8, 16, 32 and 48 for map types 0 to 4, and 0 for anything else.
     */
    public static int levelSize(final byte mapType) {
        switch (mapType) {
            case 0: {
                return 4;
            }
            case 1: {
                return 8;
            }
            case 2: {
                return 16;
            }
            case 3: {
                return 32;
            }
            case 4: {
                return 48;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Modes not listed return 32767, the largest short; clampInterval also falls back to this
     * table.
     */
    public static short timeoutFor(final GameMode gameMode) {
        switch (gameMode.id) {
            case 1:
            case 3:
            case 6:
            case 12:
            case 15:
            case 25:
            case 27:
            case 33: {
                return 300;
            }
            case 10:
            case 37: {
                return 180;
            }
            case 5:
            case 14:
            case 22:
            case 38: {
                return 360;
            }
            case 23: {
                return 900;
            }
            case 24:
            case 36: {
                return 600;
            }
            default: {
                return 32767;
            }
        }
    }

    /**
     * Every mode not listed falls to category 2.
     */
    public static byte categoryOf(final GameMode gameMode) {
        switch (gameMode.id) {
            case 5:
            case 6:
            case 10:
            case 12:
            case 14:
            case 16:
            case 21:
            case 37:
            case 38:
            case 40: {
                return 1;
            }
            case 19: {
                return 3;
            }
            case 22:
            case 36: {
                return 4;
            }
            default: {
                return 2;
            }
        }
    }

    /**
     * Map type 2 and any unlisted value share the 330 entry.
     */
    public static short capacityFor(final byte mapType) {
        switch (mapType) {
            case 0: {
                return 168;
            }
            case 1: {
                return 252;
            }
            case 3: {
                return 504;
            }
            case 4: {
                return 768;
            }
            default: {
                return 330;
            }
        }
    }

    /**
     * Looks up a per-mode value by map type; an unknown mode, or a map type outside 0 to 4, gives
     * 0. Modes 21 and 40 return 6 without checking the map type.
     */
    public static int stepFor(final byte mapType, final GameMode gameMode) {
        switch (gameMode.id) {
            case 0:
            case 1:
            case 5:
            case 7:
            case 9:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 20:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 38:
            case 41:
            case 42: {
                switch (mapType) {
                    case 0: {
                        return 8;
                    }
                    case 1: {
                        return 14;
                    }
                    case 2: {
                        return 21;
                    }
                    case 3:
                    case 4: {
                        return 32;
                    }
                    default: {
                        return 0;
                    }
                }
            }
            case 2:
            case 8: {
                switch (mapType) {
                    case 0: {
                        return 8;
                    }
                    case 1: {
                        return 14;
                    }
                    case 2:
                    case 3:
                    case 4: {
                        return 21;
                    }
                    default: {
                        return 0;
                    }
                }
            }
            case 3:
            case 4:
            case 10:
            case 12: {
                switch (mapType) {
                    case 0: {
                        return 8;
                    }
                    case 1: {
                        return 14;
                    }
                    case 2: {
                        return 20;
                    }
                    case 3: {
                        return 24;
                    }
                    case 4: {
                        return 26;
                    }
                    default: {
                        return 0;
                    }
                }
            }
            case 6:
            case 37: {
                switch (mapType) {
                    case 0: {
                        return 8;
                    }
                    case 1: {
                        return 10;
                    }
                    case 2: {
                        return 14;
                    }
                    case 3: {
                        return 18;
                    }
                    case 4: {
                        return 20;
                    }
                    default: {
                        return 0;
                    }
                }
            }
            case 11: {
                switch (mapType) {
                    case 0: {
                        return 8;
                    }
                    case 1: {
                        return 12;
                    }
                    case 2: {
                        return 18;
                    }
                    case 3:
                    case 4: {
                        return 20;
                    }
                    default: {
                        return 0;
                    }
                }
            }
            case 19: {
                switch (mapType) {
                    case 0: {
                        return 8;
                    }
                    case 1: {
                        return 10;
                    }
                    case 2: {
                        return 18;
                    }
                    case 3:
                    case 4: {
                        return 21;
                    }
                    default: {
                        return 0;
                    }
                }
            }
            case 21:
            case 40: {
                return 6;
            }
            case 30: {
                switch (mapType) {
                    case 0: {
                        return 4;
                    }
                    case 1: {
                        return 7;
                    }
                    case 2: {
                        return 11;
                    }
                    case 3:
                    case 4: {
                        return 16;
                    }
                    default: {
                        return 0;
                    }
                }
            }
            case 36: {
                switch (mapType) {
                    case 0: {
                        return 8;
                    }
                    case 1: {
                        return 16;
                    }
                    case 2:
                    case 3:
                    case 4: {
                        return 100;
                    }
                    default: {
                        return 0;
                    }
                }
            }
            case 39: {
                switch (mapType) {
                    case 0: {
                        return 6;
                    }
                    case 1: {
                        return 8;
                    }
                    case 2: {
                        return 12;
                    }
                    case 3:
                    case 4: {
                        return 20;
                    }
                    default: {
                        return 0;
                    }
                }
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Only modes 9, 33 and 41 with the flag set give a bonus, which is map type plus one for maps
     * 0 to 4. Every other case breaks out of the switch to the final 0.
     */
    public static int bonusFor(final byte mapType, final GameMode gameMode, final boolean allowPets) {
        switch (gameMode.id) {
            case 9:
            case 33:
            case 41: {
                if (allowPets) {
                    switch (mapType) {
                        case 0: {
                            return 1;
                        }
                        case 1: {
                            return 2;
                        }
                        case 2: {
                            return 3;
                        }
                        case 3: {
                            return 4;
                        }
                        case 4: {
                            return 5;
                        }
                    }
                }
                break;
            }
        }
        return 0;
    }

    /**
     * Picks a season from the whole months elapsed since EPOCH_CALENDAR's month. Fourteen months
     * later gives difference 2 and slotOrder[2]; a clock before the reference makes the Java
     * remainder negative, the array access throws, and the catch returns 4.
     */
    public static byte currentSeason() {
        try {
            final Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            calendar.setTime(new Date());
            // Months elapsed since the epoch month, wrapped to a yearly cycle
            final int difference = (calendar.get(Calendar.MONTH) - GameLoop.EPOCH_CALENDAR.get(Calendar.MONTH) + 12 * (calendar.get(Calendar.YEAR) - GameLoop.EPOCH_CALENDAR.get(Calendar.YEAR))) % 12;
            return MathUtil.slotOrder[difference];
        } catch (Exception e) {
            return 4;
        }
    }

    /**
     * Same table as levelSize; the constructor adds the two together for pool lengths.
     */
    public static int rowsFor(final byte mapType) {
        switch (mapType) {
            case 0: {
                return 4;
            }
            case 1: {
                return 8;
            }
            case 2: {
                return 16;
            }
            case 3: {
                return 32;
            }
            case 4: {
                return 48;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * The only results are 0, 2, 3 and 4; unlisted modes get 0, which leaves the constructor with
     * no zones.
     */
    public static int columnsFor(final byte mapType, final GameMode gameMode) {
        switch (gameMode.id) {
            case 2:
            case 32: {
                return (mapType == 1 || mapType == 0) ? 2 : 3;
            }
            case 3:
            case 4: {
                if (mapType == 1 || mapType == 0) {
                    return 2;
                }
                return 4;
            }
            case 6:
            case 10:
            case 37: {
                return 2;
            }
            case 8: {
                if (mapType == 1 || mapType == 0) {
                    return 2;
                }
                if (mapType == 2) {
                    return 3;
                }
                return 4;
            }
            case 11: {
                if (mapType == 1 || mapType == 0 || mapType == 2) {
                    return 3;
                }
                return 4;
            }
            case 12: {
                if (mapType == 3 || mapType == 4) {
                    return 4;
                }
                if (mapType == 2) {
                    return 3;
                }
                return 2;
            }
            case 13: {
                if (mapType == 1 || mapType == 0 || mapType == 2) {
                    return 2;
                }
                return 4;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * The constructor passes its spectate flag here. MODE_X8 or a false flag reserves none, map
     * types 3 and 4 reserve 3, and every other map reserves 2.
     */
    public static int reserveCount(final byte mapType, final GameMode gameMode, final boolean allowPets) {
        if (gameMode == GameMode.MODE_X8 || !allowPets) {
            return 0;
        }
        if (mapType != 3 && mapType != 4) {
            return 2;
        }
        return 3;
    }

    /**
     * With the flag set the interval is returned untouched. Otherwise each mode group applies its
     * own bounds: mode 1 turns 30 into 60 and 2000 into 1800, modes 9 and 41 turn anything above
     * 1800 into 32767, and modes 14 and 22 keep 120 to 1800.
     */
    public static short clampInterval(final GameMode gameMode, final short interval, final boolean allowPets) {
        if (allowPets) {
            return interval;
        }
        switch (gameMode.id) {
            case 0:
            case 2:
            case 4:
            case 7:
            case 8:
            case 11:
            case 13:
            case 18:
            case 20:
            case 26:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 34:
            case 35:
            case 39: {
                return 32767;
            }
            case 1:
            case 3:
            case 5:
            case 6:
            case 10:
            case 12:
            case 15:
            case 23:
            case 24:
            case 25:
            case 27:
            case 33:
            case 37:
            case 38: {
                // Breaking here leaves the switch and reaches the final return of 60, the lower
                // bound for this group and for modes 9 and 41.
                if (interval < 60) {
                    break;
                }
                if (interval > 1800) {
                    return 1800;
                }
                return interval;
            }
            case 9:
            case 41: {
                if (interval < 60) {
                    break;
                }
                if (interval > 1800) {
                    return 32767;
                }
                return interval;
            }
            case 14:
            case 22: {
                if (interval < 120) {
                    return 120;
                }
                if (interval > 1800) {
                    return 1800;
                }
                return interval;
            }
            case 21:
            case 40: {
                return 0;
            }
            case 36: {
                return 600;
            }
            default: {
                return timeoutFor(gameMode);
            }
        }
        return 60;
    }

    /**
     * Once stop has run, new packets are dropped rather than queued behind a drained queue.
     */
    public final void addEvent(final Packet packet) {
        if (this.stopped) {
            return;
        }
        this.eventQueue.add(packet);
    }

    /**
     * Linear scan over every unit slot; slots whose playerId is -1 are skipped, and the first
     * match wins.
     */
    public final Unit findCellById(final int id) {
        for (int i = 0; i < this.maxSize; ++i) {
            final Unit cell = this.cells[i];
            if (cell.playerId != -1 && cell.playerEntry.entityId == id) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Picks a spawn point that keeps at least margin from the edges, with a separate rule for
     * modes 19, 36, 14 and 22. The number and order of rng draws differ per branch, which shifts
     * every later placement drawn from the same generator.
     */
    public final Point2f randomPosition(final float margin) {
        final byte modeId = this.gameMode.id;
        float minOffset = 0.0f;
        final Random rng = this.rng;
        if (modeId != 14) {
            if (modeId == 19) {
                // Resample until the point lies inside the circular arena
                final float center = this.spawnSize / 2.0f;
                float xPos;
                float yPos;
                float dx;
                float dy;
                float limit;
                do {
                    final float t = rng.nextFloat();
                    final float size = this.spawnSize;
                    final float twiceMargin = margin * 2.0f;
                    xPos = AngleInterpolator.interpolate(size, twiceMargin, t, margin);
                    final float t2 = rng.nextFloat();
                    yPos = AngleInterpolator.interpolate(this.spawnSize, twiceMargin, t2, margin);
                    dx = xPos - center;
                    dy = yPos - center;
                    limit = center - margin;
                } while (dy * dy + dx * dx > limit * limit);
                return new Point2f(xPos, yPos);
            }
            if (modeId != 22) {
                if (modeId != 36) {
                    // Every other mode samples both axes independently over the full square with
                    // the same margin.
                    final float t = rng.nextFloat();
                    final float size = this.spawnSize;
                    final float twiceMargin = 2.0f * margin;
                    final float xPos = AngleInterpolator.interpolate(size, twiceMargin, t, margin);
                    final float t2 = rng.nextFloat();
                    final float yPos = AngleInterpolator.interpolate(this.spawnSize, twiceMargin, t2, margin);
                    return new Point2f(xPos, yPos);
                }
                float xEnd;
                float yStart;
                float yEnd;
                // Mostly spawn inside the inner rectangle when one is set
                if (this.shiftX != this.shiftY && this.originY != this.originX && rng.nextFloat() < 0.92f) {
                    minOffset = this.shiftY;
                    xEnd = this.shiftX;
                    yStart = this.originX;
                    yEnd = this.originY;
                } else {
                    xEnd = this.spawnSize;
                    yEnd = xEnd;
                    yStart = 0.0f;
                }
                final float xMin = minOffset + margin;
                final float t = rng.nextFloat();
                final float twiceMargin = 2.0f * margin;
                final float xPos = AngleInterpolator.interpolate(xEnd - minOffset, twiceMargin, t, xMin);
                // With yStart 100, yEnd 500 and margin 10, y lands in [110, 490).
                final float yPos = (yEnd - yStart - twiceMargin) * rng.nextFloat() + (margin + yStart);
                return new Point2f(xPos, yPos);
            }
        }
        float end;
        // Modes 14 and 22: two times in three the point falls in a square of initialSpawnSize
        // centered in the current area. With spawnSize 1000, initial 600 and margin 10, minOffset
        // is 200, end is 800 and x lands in [210, 790).
        if (rng.nextFloat() < 0.6666667f) {
            final float size = this.spawnSize;
            final float initial = this.initialSpawnSize;
            minOffset = (size - initial) / 2.0f;
            end = initial + minOffset;
        } else {
            // The other third of the time the whole current area is used, with minOffset left at
            // 0.
            end = this.spawnSize + 0.0f;
        }
        final float start = minOffset + margin;
        final float t = rng.nextFloat();
        final float range = end - minOffset - margin * 2.0f;
        final float yPos = StringUtils.randomBetween(rng, range, start);
        // t is drawn before the y value, so x uses the first of the two draws.
        return new Point2f(t * range + start, yPos);
    }

    /**
     * Base frame step; subclasses may override it. A paused loop returns without counting.
     * frameCounter is what claimCells hands to CircleBody.compatible.
     */
    public boolean tick() {
        if (this.paused) {
            return true;
        }
        ++this.frameCounter;
        final long currentNanos = System.nanoTime();
        final byte[] validatorBytes = NameValidator.DEFAULT_BYTES;
        // Dividing System.nanoTime by one million gives monotonic milliseconds, while frameMillis
        // on the next line holds wall-clock time.
        this.frameNanos = currentNanos / 1000000L;
        this.frameMillis = System.currentTimeMillis();
        return true;
    }

    /**
     * Called by the scheduler. Each tick call is timed, and its start and end are compared with
     * those of the previous call.
     */
    @Override
    public final void run() {
        // The stored stamps are not updated while paused, so the first check after a pause
        // measures across the whole pause.
        if (this.paused) {
            this.tick();
            return;
        }
        final long tickStart = System.nanoTime();
        this.tick();
        final long tickEnd = System.nanoTime();
        // Jitter is how far the gap between successive starts, in whole milliseconds, strays from
        // tickMillis. At tickMillis 33 with starts 50 ms apart it is 17, above the 10 ms
        // threshold.
        final long startDelta = Math.abs((tickStart - this.lastStartNanos) / 1000000L - this.tickMillis);
        // GameRoom instances are labelled SG and every other subclass CG.
        final String label = (this instanceof GameRoom) ? "SG" : "CG";
        if (startDelta > 10L && this.lastStartNanos > 0L && this.debugTiming) {
            final Level dbgLevel = Level.INFO;
            String.format("%s frame jitter: %d", label, startDelta);
        }
        // Same test for the gap between successive tick ends, which also takes in changes in tick
        // duration.
        final long endDelta = Math.abs((tickEnd - this.lastEndNanos) / 1000000L - this.tickMillis);
        if (endDelta > 10L && this.lastEndNanos > 0L && this.debugTiming) {
            final Level dbgLevel2 = Level.INFO;
            String.format("%s frame jitter: %d", (this instanceof GameRoom) ? "SG" : label, endDelta);
        }
        this.lastStartNanos = tickStart;
        this.lastEndNanos = tickEnd;
    }

    /**
     * Moves the 0x2 flag: the mask 0xFFFFFFFD clears it on the previous selection, and it is then
     * set on the new one; passing null only deselects.
     */
    public final void select(final Unit cell) {
        if (this.selectedCell != null) {
            final Unit unit = this.selectedCell;
            unit.stateFlags &= 0xFFFFFFFD;
        }
        this.selectedCell = cell;
        if (cell != null) {
            final Unit unit2 = this.selectedCell;
            unit2.stateFlags |= 0x2;
        }
    }

    /**
     * Synchronized with stop. The first run begins at once, and each later run begins a fixed
     * delay after the previous one ends. At tickRate 30 that delay is 33,333,333 ns, so the real
     * period is the delay plus the tick's own time.
     */
    public final synchronized void start() {
        if (this.started) {
            return;
        }
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        this.scheduler.scheduleWithFixedDelay(this, 0L, 1000000000L / this.tickRate, TimeUnit.NANOSECONDS);
        this.started = true;
        this.stopped = false;
    }

    /**
     * Sets stopped first so addEvent drops new packets, then drains both queues; it returns false
     * if the loop was never started.
     */
    public synchronized boolean stop(final boolean flush) {
        this.stopped = true;
        while (this.eventQueue.poll() != null) {
        }
        while (this.outQueue.poll() != null) {
        }
        if (!this.started) {
            return false;
        }
        if (this.scheduler != null) {
            // shutdown lets a tick that is already running finish but schedules no more; with
            // flush set it waits up to 10000 / tickRate ms, e.g. 333 ms at 30 ticks per second.
            this.scheduler.shutdown();
            if (flush) {
                try {
                    this.scheduler.awaitTermination(10000 / this.tickRate, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    final Level errLevel = Level.SEVERE;
                    e.getMessage();
                }
            }
            this.scheduler = null;
        }
        return true;
    }

    /**
     * Claims for the unit's team each grid cell that the source circle covers and that
     * CircleBody.compatible allows. The claim walks rows outward from the middle row and trims the
     * column range from both sides. A cell is repainted only when the circle's radius beats the
     * largest radius recorded for it. The returned set holds the cells whose team changed;
     * reuseSet, if given, also collects cells whose radius alone was raised.
     */
    public final LinkedHashSet claimCells(final Unit cell, final PlayerCell sourceCell, final LinkedHashSet reuseSet) {
        final LinkedHashSet claimed = new LinkedHashSet();
        // World units per grid cell. With spawnSize 1000 and 20 cells per side each cell is 50
        // wide; a circle at (260, 140) with radius 30 then spans columns 4 to 6 and rows 2 to 4,
        // with middle row 3.
        final float cellScale = this.spawnSize / GridCell.sizeFor(this.mapType);
        final float lx = sourceCell.posX - sourceCell.radius;
        final float rx = sourceCell.posX + sourceCell.radius;
        final float ty = sourceCell.posY + sourceCell.radius;
        final float by = sourceCell.posY - sourceCell.radius;
        // floor and ceil widen the bounds to whole cells, and the clamps keep them inside 0 to
        // gridSize - 1.
        int minGridX = (int) Math.max(Math.floor(lx / cellScale), 0.0);
        int maxGridX = (int) Math.min(Math.ceil(rx / cellScale), this.gridSize - 1);
        final int minGridY = (int) Math.max(Math.floor(by / cellScale), 0.0);
        final int maxGridY = (int) Math.min(Math.ceil(ty / cellScale), this.gridSize - 1);
        final int midGridY = (int) Math.ceil((maxGridY + minGridY) / 2.0f);

        // Rows from the middle upwards: trim columns the circle no longer touches, then claim the rest.
        // The column range carries over from row to row.
        int leftX = minGridX;
        // leftX and rightX are copies, so the lower-half loop below still starts from the
        // untouched minGridX and maxGridX.
        int rightX = maxGridX;
        for (int yGrid = midGridY; yGrid <= maxGridY; ++yGrid) {
            // Advances leftX past cells that compatible accepts but that neither contain the
            // circle's box nor come within the radius of it. A cell compatible rejects is also
            // passed over. The loop stops at the first accepted cell that does either.
            for (; leftX <= rightX; ++leftX) {
                final GridCell c = this.grid[leftX][yGrid];
                if (CircleBody.compatible(c, sourceCell, this.obstacles, this.frameCounter)) {
                    final boolean insideX = lx >= c.left && rx <= c.right;
                    final boolean insideY = by >= c.bottom && ty <= c.top;
                    if (insideX && insideY) {
                        break;
                    }
                    // On the left side of an upper row, the cell's bottom-right corner is the
                    // point nearest the center; an axis the circle fits inside uses the center's
                    // own coordinate instead.
                    final float clampedX = insideX ? sourceCell.posX : c.right;
                    final float clampedY = insideY ? sourceCell.posY : c.bottom;
                    if ((sourceCell.posY - clampedY) * (sourceCell.posY - clampedY) + (sourceCell.posX - clampedX) * (sourceCell.posX - clampedX) <= sourceCell.radius * sourceCell.radius) {
                        break;
                    }
                }
            }
            // Same trimming from the right, measured to each cell's bottom-left corner.
            for (; leftX <= rightX; --rightX) {
                final GridCell c = this.grid[rightX][yGrid];
                if (CircleBody.compatible(c, sourceCell, this.obstacles, this.frameCounter)) {
                    final boolean insideX = lx >= c.left && rx <= c.right;
                    final boolean insideY = by >= c.bottom && ty <= c.top;
                    if (insideX && insideY) {
                        break;
                    }
                    final float clampedX = insideX ? sourceCell.posX : c.left;
                    final float clampedY = insideY ? sourceCell.posY : c.bottom;
                    if ((sourceCell.posY - clampedY) * (sourceCell.posY - clampedY) + (sourceCell.posX - clampedX) * (sourceCell.posX - clampedX) <= sourceCell.radius * sourceCell.radius) {
                        break;
                    }
                }
            }
            for (int xGrid = leftX; xGrid <= rightX; ++xGrid) {
                final GridCell c = this.grid[xGrid][yGrid];
                // c.offset holds the largest radius that has claimed the cell, so an equal or
                // smaller circle leaves it alone.
                if (!(sourceCell.radius <= c.offset)) {
                    c.offset = sourceCell.radius;
                    if (reuseSet != null) {
                        reuseSet.add(c);
                    }
                    // The team's order count moves with ownership: the old marker loses one and
                    // the new team gains one. A null team clears the marker without counting.
                    if (c.marker != cell.team) {
                        if (c.marker != null) {
                            --c.marker.order;
                        }
                        c.marker = cell.team;
                        if (cell.team != null) {
                            ++cell.team.order;
                        }
                        claimed.add(c);
                    }
                }
            }
        }
        // Rows below the middle, starting again from the full column range
        for (int yGrid = midGridY - 1; yGrid >= minGridY; --yGrid) {
            // Below the middle, the nearest corners are the cells' top ones, and the full column
            // range narrows row by row as it does above.
            for (; minGridX <= maxGridX; ++minGridX) {
                final GridCell c = this.grid[minGridX][yGrid];
                if (CircleBody.compatible(c, sourceCell, this.obstacles, this.frameCounter)) {
                    final boolean insideX = lx >= c.left && rx <= c.right;
                    final boolean insideY = by >= c.bottom && ty <= c.top;
                    if (insideX && insideY) {
                        break;
                    }
                    final float clampedX = insideX ? sourceCell.posX : c.right;
                    final float clampedY = insideY ? sourceCell.posY : c.top;
                    if ((sourceCell.posY - clampedY) * (sourceCell.posY - clampedY) + (sourceCell.posX - clampedX) * (sourceCell.posX - clampedX) <= sourceCell.radius * sourceCell.radius) {
                        break;
                    }
                }
            }
            for (; minGridX <= maxGridX; --maxGridX) {
                final GridCell c = this.grid[maxGridX][yGrid];
                if (CircleBody.compatible(c, sourceCell, this.obstacles, this.frameCounter)) {
                    final boolean insideX = lx >= c.left && rx <= c.right;
                    final boolean insideY = by >= c.bottom && ty <= c.top;
                    if (insideX && insideY) {
                        break;
                    }
                    final float clampedX = insideX ? sourceCell.posX : c.left;
                    final float clampedY = insideY ? sourceCell.posY : c.top;
                    if ((sourceCell.posY - clampedY) * (sourceCell.posY - clampedY) + (sourceCell.posX - clampedX) * (sourceCell.posX - clampedX) <= sourceCell.radius * sourceCell.radius) {
                        break;
                    }
                }
            }
            for (int xGrid = minGridX; xGrid <= maxGridX; ++xGrid) {
                final GridCell c = this.grid[xGrid][yGrid];
                if (!(sourceCell.radius <= c.offset)) {
                    c.offset = sourceCell.radius;
                    if (reuseSet != null) {
                        reuseSet.add(c);
                    }
                    if (c.marker != cell.team) {
                        if (c.marker != null) {
                            --c.marker.order;
                        }
                        c.marker = cell.team;
                        if (cell.team != null) {
                            ++cell.team.order;
                        }
                        claimed.add(c);
                    }
                }
            }
        }
        return claimed;
    }

    static {
        (DEFAULT_CELL = new Unit()).initialize(new PlayerEntry(), -1, -1, GameLoop.UNIT_SIZE / 2.0f, GameLoop.UNIT_SIZE / 2.0f, GameMode.FFA, (byte) 0, "", new byte[0], false, Rank.INVALID, -8355712, 64, new Random(), false, false, false, false);
        // NEGATIVE_IDS must list its values in this order for the index rule on the field to hold.
        NEGATIVE_IDS = new Integer[] { -1, -2, -3, -4, -5, -6, -7, -8, -9, -10, -11, -12, -13, -14, -15, -16, -17, -18, -19, -20, -21, -22, -23, -24, -25, -26, -27, -28, -29, -30, -31, -32 };
        DEFAULT_TINT = RelationState.NEBULOUS;
        // Pattern and US locale fix how the literal timestamps below are read, so parsing does not
        // depend on the device's locale.
        DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        GameLoop.DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date firstDate;
        try {
            firstDate = GameLoop.DATE_FORMAT.parse("2015-10-01T00:00:00");
        } catch (ParseException e) {
            firstDate = new Date();
        }
        // Built during class initialization, before any instance can run currentSeason through its
        // season field initializer.
        EPOCH_CALENDAR = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        GameLoop.EPOCH_CALENDAR.setTime(firstDate);
        Date secondDate;
        try {
            secondDate = GameLoop.DATE_FORMAT.parse("2017-08-11T00:00:00");
        } catch (ParseException e2) {
            secondDate = new Date();
        }
        new GregorianCalendar(TimeZone.getTimeZone("UTC")).setTime(secondDate);
    }
}
