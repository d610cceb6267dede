/*
 * Keeps the whole game state of one player unit across a life: an array of PlayerCell pieces,
 * cosmetics held as primary and second pairs, score, coins, XP, and the counters behind
 * achievements and challenges. initialize resets a reused Unit for a new spawn. tick runs once per
 * game tick to count down timers and decay hit records, and updateViewSize or computeBounds derive
 * the view centre and size from the live pieces. The event methods (onHit, applyAction,
 * addMovement, addOwnCount, onDeath, updateScore, checkSpecialEvent) update PlayerState and
 * BattleStats and queue earned ThrottleKind achievements in pendingKinds; processEvents later
 * awards them through addExperience, which can call addScore and queue more. The BattleStats and
 * achievement updates in onHit, addExperience, addOwnCount, onDeath and processEvents run only
 * while battleStats.dirty is set.
 */
package app.game;

import com.google.android.gms.internal.ads.lc1;

import codec.instruction.ByteShortCheckedPacket;
import codec.instruction.PositiveShortInstruction;
import codec.instruction.SwitchedCommandPacket;
import codec.instruction.TwoIntPacket;
import net.ixvevel.PlayerEntry;
import net.ixvevel.StatusEntry;
import session.ServerState;
import skills.BlobFlag;
import skills.SkillTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Random;
import java.util.Set;

public class Unit extends CircleBody implements Comparable {
   public CapType nextCapType;
   public byte boostType;
   public Object adState;
   public CapType secondaryCapType;
   public byte boostTypeSecond;
   public long lastSyncTime;
   public CapType nextSecondaryCapType;
   public int respawnCount;
   public boolean saved;
   public float capTimer;
   public int spawnCount;
   public boolean synced;
   public float capTimerSecond;
   public int level;
   public int xpGained;
   public Effect effect;
   public ActiveBoost boost;
   public int streakXp;
   public Effect effectSecond;
   public ActiveBoost boostSecond;
   public boolean levelUpShown;
   public Companion companion;
   public long boostEnd;
   public boolean achievementShown;
   public long xpBoostEnd;
   public int challengeProgress;
   public String title;
   public long massBoostEnd;
   public int badgeId;
   public long boostEndSecond;
   public int badgeTimer;
   public Companion companionSecond;
   public String titleSecond;
   public int shieldTicks;
   public int badgeIdSecond;
   public int cooldownTicks;
   public int scoreSent;
   public int badgeTimerSecond;
   public int layeredTicks;
   /**
    * Created by addScore in MODE_X10 the first time the whole-number score changes, and after that
    * updated in place with each new whole score; initialize sets it back to null so the next life
    * builds a fresh one.
    */
   public ByteShortCheckedPacket scorePacket;
   public Accessory accessory;
   public Challenge challenge;
   public long lastSaveTime;
   public Accessory accessorySecond;
   public boolean challengeClaimed;
   public PlayerEntry playerEntry;
   public Decoration decoration;
   public boolean challengeNotified;
   public int skinVariant;
   public Decoration decorationSecond;
   public float fadeProgress;
   public HashSet knownIds;
   public byte[] skinBytes;
   public boolean targetLocked;
   public float smoothedZoom;
   public byte[] skinBytesSecond;
   public Target lockedTarget;
   /**
    * When non-zero, getDisplaySize reports displaySizeSecond instead of displaySize, unless
    * capType is one of the four STATE_ caps tested there.
    */
   public byte shouldHold;
   public Frame frame;
   public TargetInfo lockedTargetInfo;
   public Frame frameSecond;
   public byte lastEmote;
   public String message;
   public byte lastEmoteSecond;
   public int skinId;
   /**
    * Total XP (battleStats.totalTicks) at which addExperience next looks for level-ups; after a
    * level-up it becomes the XP required for the level after the new one. initialize sets
    * Long.MAX_VALUE, so no level-up is detected until something sets it lower.
    */
   public long nextThreshold;
   public int stunTicks;
   public int playerId;
   public int skinIdSecond;
   public byte[] cachedPacket;
   public long createdTick;
   /**
    * Holds the ownerIndex given to initialize, which is also handed to every PlayerCell; addScore
    * uses it as the first value of the MODE_X10 score packet.
    */
   public int baseX;
   public int displaySize;
   public int spectateIndex;
   public int ownCount;
   public String name;
   public int displaySizeSecond;
   public int spectateCount;
   /**
    * Last view size stored by updateViewSize or computeBounds; both return it unchanged while a
    * unit with no live pieces is still fading or waiting out deathDelay.
    */
   public float baseRadius;
   public Kind region;
   public int nextDisplaySize;
   public float smoothedSize;
   public Kind regionSecond;
   public int nextDisplaySizeSecond;
   public byte nameStyle;
   public int frameColor;
   public byte nameStyleSecond;
   public int frameColorSecond;
   public int originalColor;
   public int spawnIndex;
   public int zoomFlags;
   public ArenaState arenaState;
   public String skinName;
   public int color;
   public float lastZoom;
   public byte[] skinData;
   public int shadeColor;
   public float targetZoom;
   public Rank skinSource;
   public boolean isFresh;
   public int splitTick;
   public ShadedMarker team;
   public int ejectTick;
   public float targetX;
   public float rating;
   public int feedTick;
   public ShopItem targetY;
   /**
    * Bit set kept by this class: 1 while shieldTicks is positive, 4 while stunTicks is positive, 8
    * between setShielded(true) and setShielded(false), and 0x20, which tick clears when
    * layeredTicks runs out. copyFrom copies the whole byte.
    */
   public byte stateFlags;
   public int chatTick;
   public float lastTargetX;
   public int nextScaleMultiplier;
   public int emoteTick;
   public float lastTargetY;
   public int scaleMultiplier;
   public int pingTick;
   /**
    * Score read by compareTo and computeRadius: updateScore sets it to summed cell sizes in most
    * modes and to the whole part of accumulatedScore in MODE_X10, while applyAction in SPLIT_16X
    * and every addMovement call add one to it.
    */
   public int scoreTotal;
   public int nextXpMultiplier;
   public int shoutTick;
   public int modeScore;
   public int xpMultiplier;
   public int boostTick;
   /**
    * Compared in addExperience against the fadeStart and fadeEnd limits for the current zoom
    * level; past fadeStart play XP shrinks, and at fadeEnd it is zero.
    */
   public float viewDistance;
   /**
    * Play-XP combo factor: addExperience raises it by 0.0025 per XP gain that comes within 30
    * ticks of the last one, up to 1.25, and sets it back to 1.0 after a longer gap.
    */
   public float comboMultiplier;
   public int skillTick;
   public byte sortTier;
   /**
    * Multiplier actually applied to the current XP gain: the combo value before this gain's
    * increase, times bonus when bonus is above 1.
    */
   public float appliedMultiplier;
   public int spawnTick;
   /**
    * Number of live pieces; removeCell keeps those pieces in cells[0..alivePieces-1], and tick,
    * computeBounds, isSplitAllowed and updateViewSize branch on it.
    */
   public int alivePieces;
   /**
    * Per-unit values the renderers keep or read under these names. activeTicks, recoilOffset and the
    * three texture flags are written by GameRenderer itself; the rest no decoder in the tree fills
    * yet, so they keep these defaults (nothing extra drawn) until one does.
    */
   public int activeTicks, ageTicks, bodyTexture, trailTexture, shieldTexture, recoilOffset;
   public int extraIndex, indicatorColor, kills, labelIndex, respawnTokens, iconIndex = -1;
   public byte teamFlag;
   public float bonusTime, depth, effectLevel, flashTimer, pauseLeft, turnRate;
   public long spawnTime;
   public byte[] titleBytes = new byte[0];
   public Kind titleKind = Kind.NONE;
   public ShopItem equippedEffect = ShopItem.DEFAULT;
   public Unit spectatedUnit, target;
   public int respawnTick;
   public float recombineCooldown;
   /**
    * Fraction of kill XP that onHit pays. initialize sets it to 0 and tick adds 0.0025 per tick up
    * to 1.0, so full kill XP returns 400 ticks after spawning.
    */
   public float killXpFactor;
   public CapType capType;
   /**
    * Number of further kills that give no XP at all; initialize sets 2 and onHit counts it down,
    * zeroing the XP of each such kill.
    */
   public int noXpKills;
   public Particle heldParticle;
   public float releaseBoost;
   public float heading, power, size;
   /** Cells (Indexed) changed since the last world update; the server sends them and clears the list. */
   public final ArrayList entries = new ArrayList();
   /** Send this unit's record in the next world update even with no changed cell. */
   public boolean forced;
   public Spinner2 attachedSpinner;
   // Client-side view state that BattleEngine keeps per unit and the renderers read.
   public float deathFade, fadeA, fadeB, restTimer, layoutVersion, viewScale, viewFade, prevViewScale, prevViewFade;
   public Unit focusPiece;
   public String displayName;
   public long nameChangeTime, timerA, timerB, timerC;
   public boolean roundActiveFlag;
   public byte blinkState, scoreByte, pulse;
   public ItemKind2 itemKindA, itemKindB;
   public ShopItem primaryPiece;
   // The unit's profile as the world updates carry it (BattleEngine.applySpawnUpdate, applyPlayerUpdate,
   // applyWorldSnapshot); the renderers read it.
   public String computeDelay, clanRole, label, tag;
   public Kind ownerState;
   public byte hitCount;
   public byte[] innerTrail, clanId, value;
   public Rank clanRank;
   public float blinkPeriod, shieldTimer;
   public Cell cellType;
   public TileType moveMode;
   public Wave goal;
   public int tier, rank, shape, elapsedTicks, levelValue, colorSeed, dirtyFlag, cooldown, bounty, phase;
   public TileState faction;
   public long skin;
   /**
    * Outgoing notices queued for this unit: a PositiveShortInstruction per level reached in
    * addExperience, and a TwoIntPacket with coins or XP gained from the boxes in applyAction;
    * initialize clears it.
    */
   public final LinkedList pendingEvents = new LinkedList<>();
   /**
    * SwitchedCommandPacket codes logged per event, with 10 from onHit, 0 from onDeath, 5 from
    * addOwnCount and 7 from addMovement; initialize clears it.
    */
   public final LinkedList actionLog = new LinkedList<>();
   /**
    * AttackerRecord per Unit this one has hit: onHit sets ticks to 60 and grows multiplier, tick
    * counts ticks down, then lowers multiplier toward 1 and drops the entry once it is 1. The old
    * multiplier divides the XP for hitting that unit again.
    */
   public final LinkedHashMap decayMap = new LinkedHashMap<>();
   public byte[] nameData = new byte[0];
   public byte[] nameDataSecond = new byte[0];
   /**
    * Marks a unit whose ranking is settled: compareTo sorts these ahead of others by sortTier and
    * score, and updateScore only recomputes score and checks mass achievements for live units when
    * this is set.
    */
   public boolean isFinal = false;
   public byte selectedSlot;
   public byte selectedSlotSecond;
   public byte pendingEmote;
   public float baseScale;
   public int scaleStep;
   public Unit parent;
   public int groupIndex;
   /**
    * Set when the current challenge goal is met (kills, team mass or mode mass); processEvents
    * then pays challenge.reward once and marks the challenge claimed and completed.
    */
   public boolean recordReached;
   public int streakKills;
   public int specialEaten;
   public int foodEaten;
   public int coinsCollected;
   /**
    * Fractional score for MODE_X10: addScore adds to it (half for an Enemy), and updateScore
    * copies its whole part into scoreTotal.
    */
   public float accumulatedScore;
   public float deathDelay;
   /**
    * Tick of the last play-XP gain; addExperience compares the next tick against it plus 30 to
    * grow or end the combo.
    */
   public int lastPulseTick;
   public PlayerCell focusX;
   /**
    * Round-robin position for nextTargetPiece; -1 after initialize so the first search starts at
    * slot 0.
    */
   public int cursor;
   public SkillTree skillTree;
   public final PlayerState playerState;
   public final BattleStats battleStats;
   public final StatusEntry statusEntry;
   public final ArrayList history;
   /**
    * Achievements earned but not yet awarded; the event methods add to it and processEvents
    * empties it in a loop, since awarding XP can add more.
    */
   public final HashSet pendingKinds;
   /**
    * Every achievement awarded to this unit since initialize, kept alongside stats.uniqueTypes and
    * state.blockedIds, which processEvents also fills.
    */
   public final HashSet awardedKinds;
   /**
    * Pellets eaten by this unit since initialize, added by applyAction whenever the match type or
    * account type allows the pellet to count.
    */
   public final HashSet eatenItems;
   public final HashSet unlockedSkins;
   public final HashSet unlockedEffects;
   public final HashMap ownedCompanions;
   public final HashSet unlockedAccessories;
   public final HashSet unlockedDecorations;
   public final HashSet unlockedFrames;
   public final HashSet unlockedCaps;
   public final HashSet unlockedTitles;
   public final HashSet unlockedEmotes;
   public boolean hidden;
   public boolean muted;
   public boolean afk;
   public boolean reported;
   public boolean canSplit;
   public boolean canEject;
   public boolean canRecombine;
   public boolean canLinger;
   /**
    * Pieces of this unit, sized by cellSlots in initialize; every slot holds a PlayerCell, and the
    * dead flag, not the slot, tells whether it is in play.
    */
   public PlayerCell[] cells;

   /**
    * Builds an empty Unit whose final collections are created once and afterwards only cleared, so
    * initialize can set the same object up for each new life. cells starts empty, so
    * computeFocusX, nextTargetPiece and the bounds methods find no pieces until initialize sizes
    * it.
    */
   public Unit() {
      this.selectedSlot = -1;
      this.selectedSlotSecond = -1;
      this.pendingEmote = -1;
      this.baseScale = 1.9F;
      this.scaleStep = 0;
      this.parent = null;
      this.groupIndex = -1;
      this.recordReached = false;
      this.streakKills = 0;
      this.specialEaten = 0;
      this.foodEaten = 0;
      this.coinsCollected = 0;
      this.accumulatedScore = 0.0F;
      this.deathDelay = 0.0F;
      this.lastPulseTick = 0;
      this.focusX = null;
      this.cursor = -1;
      this.skillTree = null;
      // PlayerState starts in FFA with a zero account byte and empty data; initialize calls its
      // reset with the real player id, mode and account type.
      this.playerState = new PlayerState(GameMode.FFA, Byte.valueOf((byte) 0), new byte[0]);
      this.battleStats = new BattleStats();
      this.statusEntry = new StatusEntry();
      this.history = new ArrayList<>();
      this.pendingKinds = new HashSet<>();
      this.awardedKinds = new HashSet<>();
      this.eatenItems = new HashSet<>();
      this.unlockedSkins = new HashSet<>();
      this.unlockedEffects = new HashSet<>();
      this.ownedCompanions = new HashMap<>();
      this.unlockedAccessories = new HashSet<>();
      this.unlockedDecorations = new HashSet<>();
      this.unlockedFrames = new HashSet<>();
      this.unlockedCaps = new HashSet<>();
      this.unlockedTitles = new HashSet<>();
      this.unlockedEmotes = new HashSet<>();
      this.hidden = false;
      this.muted = false;
      this.afk = false;
      this.reported = false;
      this.canSplit = false;
      this.canEject = false;
      this.canRecombine = false;
      this.canLinger = false;
      this.cells = new PlayerCell[0];
      // The profile the world updates fill, as it stands until the first update describes the unit: the
      // renderers read it for every pooled unit every frame.
      this.itemKindA = ItemKind2.UNKNOWN;
      this.itemKindB = ItemKind2.UNKNOWN;
      this.primaryPiece = ShopItem.DEFAULT;
      this.computeDelay = "";
      this.clanRole = "";
      this.label = "";
      this.tag = "";
      this.ownerState = Kind.NONE;
      this.innerTrail = new byte[0];
      this.clanId = new byte[0];
      this.value = new byte[0];
      this.clanRank = Rank.INVALID;
      this.cellType = Cell.UNKNOWN;
      this.moveMode = TileType.NONE;
      this.goal = Wave.NONE;
      this.faction = TileState.NONE;
   }

   /**
    * Stores the count in stunTicks and keeps bit 4 of stateFlags in step: set while the count is
    * positive, cleared at zero or below. tick counts stunTicks down and clears the bit when it
    * reaches zero.
    */
   public final void setShieldTicks(int stunTicks) {
      this.stunTicks = stunTicks;
      if (stunTicks > 0) {
         this.stateFlags |= 4;
         return;
      }
      this.stateFlags &= ~4;
   }

   /**
    * Returns the cached focus piece, or picks the live cell with the largest radius and caches it;
    * on equal radii the earlier slot wins because the test is strictly greater. With no live cell
    * and no cache it returns null. resetFocusX and removeCell clear the cache so the next call
    * chooses again.
    */
   public final PlayerCell computeFocusX() {
      PlayerCell focus = this.focusX;
      if (focus != null) {
         return focus;
      }
      for (int i = 0; i < this.cells.length; i++) {
         PlayerCell cell = this.cells[i];
         if (!cell.dead) {
            CircleBody current = this.focusX;
            if (current == null || cell.radius > current.radius) {
               this.focusX = cell;
            }
         }
      }
      return this.focusX;
   }

   /**
    * Chooses between the primary and second display size: shouldHold non-zero selects
    * displaySizeSecond, but any of the four STATE_ caps keeps the primary value.
    */
   public final int getDisplaySize() {
      if (this.shouldHold != 0) {
         CapType cap = this.capType;
         if (cap != CapType.STATE_XI && cap != CapType.STATE_UI && cap != CapType.STATE_VI && cap != CapType.STATE_WI) {
            return this.displaySizeSecond;
         }
      }
      return this.displaySize;
   }

   /**
    * Outside MODE_X20 and MODE_X21 this is just the focus piece. In those modes it walks the cells
    * round-robin from the slot after cursor, at most once around, and returns the first live cell
    * with displaySize of at least 20. Example: four cells and cursor 1 visit slots 2, 3, 0 and 1
    * in that order; null comes back when none qualifies or cells is empty.
    */
   public final PlayerCell nextTargetPiece(GameMode mode) {
      if (mode != GameMode.MODE_X20 && mode != GameMode.MODE_X21) {
         return this.computeFocusX();
      }
      for (int i = 0; i < this.cells.length; i++) {
         // cursor is advanced before each check and left on the returned slot, so the next call
         // starts one past it.
         if (++this.cursor >= this.cells.length) {
            this.cursor = 0;
         }
         PlayerCell cell = this.cells[this.cursor];
         if (cell.displaySize >= 20.0F && !cell.dead) {
            return cell;
         }
      }
      return null;
   }

   /**
    * View size from the larger side of the live pieces' bounding box plus a margin of 85 scaled by
    * score. The scale is 1.0 below a score of 100, rises linearly to 1.75 at 3000 and stays there.
    * Example: score 1000 gives 0.9741379 + 0.2586207 = 1.2327586, times 85 is about 104.8 added to
    * the box side.
    */
   public final float computeRadius(float width, float height) {
      float max = Math.max(width, height);
      float score = this.scoreTotal;
      return (score >= 3000.0F ? 1.75F : score >= 100.0F ? 0.9741379F + 0.00025862068F * score : 1.0F) * 85.0F + max;
   }

   /**
    * Adds coins, or MODE_X10 score, and returns the amount actually added. With scaled set the
    * amount is multiplied by multiplier (twice that when doubled) and by scaleMultiplier: 1 coin
    * with multiplier 2, doubled, and scaleMultiplier 1 becomes 4.
    */
   public final int addScore(int amount, boolean scaled, boolean doubled, byte accountType, GameMode mode, int multiplier) {
      if (scaled) {
         amount *= (doubled ? multiplier * 2 : multiplier) * this.scaleMultiplier;
      }
      // MODE_X10 keeps a float score instead of coins and returns before any coin or achievement
      // bookkeeping; an Enemy gains half.
      if (mode == GameMode.MODE_X10) {
         float gained = amount;
         if (this instanceof Enemy) {
            gained /= 2.0F;
         }
         float previous = this.accumulatedScore;
         int current = (int) (this.accumulatedScore = previous + gained);
         // Only a change in the whole-number part updates the packet, so fractional gains from
         // halving build up silently until they cross an integer.
         if (current != (int) previous) {
            ByteShortCheckedPacket packet = this.scorePacket;
            if (packet == null) {
               this.scorePacket = new ByteShortCheckedPacket(this.baseX, current);
            } else {
               packet.value = (short) current;
            }
         }
         return (int) gained;
      }
      PlayerState state = this.playerState;
      int coins = state.seqNumber;
      // Coins held in state.seqNumber are capped at 100000: with 99990 held, a gain of 25 is cut
      // to 10, and the cut amount is what coinsCollected, totalCrits and the return value see.
      if ((long) coins + amount > 100000L) {
         amount = 100000 - coins;
      }
      this.coinsCollected += amount;
      state.seqNumber = coins + amount;
      BattleStats stats = this.battleStats;
      HashSet unlocked = stats.uniqueTypes;
      int totalCoins = stats.totalCrits += amount;
      // Coin-total achievements are only queued for a non-zero account type; processEvents awards
      // them.
      if (accountType != 0) {
         ThrottleKind tier1 = ThrottleKind.PLASMA_COLLECTOR;
         HashSet pending = this.pendingKinds;
         if (totalCoins >= tier1.capacity && !unlocked.contains(tier1)) {
            pending.add(tier1);
         }
         ThrottleKind tier2 = ThrottleKind.PLASMA_HOARDER;
         if (stats.totalCrits >= tier2.capacity && !unlocked.contains(tier2)) {
            pending.add(tier2);
         }
         ThrottleKind tier3 = ThrottleKind.PLASMA_MOGUL;
         if (stats.totalCrits >= tier3.capacity && !unlocked.contains(tier3)) {
            pending.add(tier3);
         }
      }
      return amount;
   }

   /**
    * Grants XP and returns the amount added after every multiplier and cap; nothing happens and 0
    * is returned unless amount is positive and battleStats.dirty is set. fromPlay applies the
    * combo, bonus, skill and view-distance adjustments; achievement and challenge rewards pass
    * false and get the raw amount. Level-ups found here pay coins through addScore, which can
    * queue further achievements.
    */
   public final int addExperience(int amount, boolean fromPlay, int tick, byte accountType, GameMode mode, byte zoomLevel, float bonus, int multiplier) {
      if (amount > 0) {
         if (mode == GameMode.RPG) {
            // In RPG half the raw amount, rounded down, goes to skill points before any
            // multiplier: 25 XP gives 12 points. This needs skillTree to be set, which initialize
            // does for RPG.
            this.skillTree.points += (long) (amount / 2);
         }
         BattleStats stats = this.battleStats;
         if (stats.dirty) {
            long previousXp = stats.totalTicks;
            PlayerState state = this.playerState;
            if (fromPlay) {
               float combo = this.comboMultiplier;
               this.appliedMultiplier = combo;
               // Within 30 ticks of the previous gain the combo keeps building, except in
               // FFA_CLASSIC, where it stays put; the gain just made uses the value from before
               // this step.
               if (tick < this.lastPulseTick + 30) {
                  if (combo < 1.25F && mode != GameMode.FFA_CLASSIC && (this.comboMultiplier = combo + 0.0025F) > 1.25F) {
                     this.comboMultiplier = 1.25F;
                  }
               } else {
                  // A gap of 30 ticks or more ends the streak: the XP gathered during it is
                  // recorded as a new best in state.retries and stats.peakLevel if larger, and the
                  // streak total restarts at zero.
                  this.comboMultiplier = 1.0F;
                  this.appliedMultiplier = 1.0F;
                  int streak = this.streakXp;
                  if (streak > 0) {
                     if (streak > state.retries) {
                        state.retries = streak;
                     }
                     if (streak > stats.peakLevel) {
                        stats.peakLevel = streak;
                     }
                     this.streakXp = 0;
                  }
               }
               this.lastPulseTick = tick;
               if (bonus > 1.0F) {
                  this.appliedMultiplier *= bonus;
               }
               float farmerBonus = mode == GameMode.RPG && this.skillTree.isUnlocked(BlobFlag.FARMER) ? 1.5F : 1.0F;
               // Example: 15 XP with xpMultiplier 2, an applied multiplier of 1.1, no bonus and no
               // farmer skill gives (int)(2 * 1.1 * 15) = 33.
               amount = (int) (this.xpMultiplier * this.appliedMultiplier * farmerBonus * amount);
               // beyond these limits of viewDistance, play XP fades out and then stops
               float fadeStart = 100000.0F;
               float radius;
               float base;
               // Both limits scale with the square of the zoom level's unit size over UNIT_SIZE,
               // so wider zoom levels push them out; zoom level 0 keeps 100000 and 400000, as does
               // any level other than 0 to 2.
               if (zoomLevel == 0) {
                  radius = GameLoop.UNIT_SIZE;
                  base = GameLoop.UNIT_SIZE;
                  fadeStart = radius * radius * 100000.0F / (base * base);
               } else if (zoomLevel == 1) {
                  radius = GameLoop.WIDE_UNIT;
                  base = GameLoop.UNIT_SIZE;
                  fadeStart = radius * radius * 100000.0F / (base * base);
               } else if (zoomLevel == 2) {
                  radius = GameLoop.LARGE_UNIT;
                  base = GameLoop.UNIT_SIZE;
                  fadeStart = radius * radius * 100000.0F / (base * base);
               }
               float fadeEnd = 400000.0F;
               if (zoomLevel == 0) {
                  radius = GameLoop.UNIT_SIZE;
                  base = GameLoop.UNIT_SIZE;
                  fadeEnd = radius * radius * 400000.0F / (base * base);
               } else if (zoomLevel == 1) {
                  radius = GameLoop.WIDE_UNIT;
                  base = GameLoop.UNIT_SIZE;
                  fadeEnd = radius * radius * 400000.0F / (base * base);
               } else if (zoomLevel == 2) {
                  radius = GameLoop.LARGE_UNIT;
                  base = GameLoop.UNIT_SIZE;
                  fadeEnd = radius * radius * 400000.0F / (base * base);
               }
               float distance = this.viewDistance;
               // Between the limits the gain is scaled by MathUtil.clampedLerp of how far
               // viewDistance lies from fadeStart toward fadeEnd, with end values 1 and 0.
               if (distance > fadeStart) {
                  if (distance >= fadeEnd) {
                     amount = 0;
                  } else {
                     amount = (int) (amount * MathUtil.clampedLerp((distance - fadeStart) / (fadeEnd - fadeStart), 1.0F, 0.0F));
                  }
               }
            }
            long xp = state.lastSeen;
            // Lifetime XP in state.lastSeen is capped at 10,000,000: with 9,999,990 already held,
            // a gain of 33 becomes 10, and only that reduced amount reaches the totals, streak and
            // companions.
            int gained = amount + xp > 10000000L ? (int) (10000000L - xp) : amount;
            long gainedLong = gained;
            state.lastSeen = xp + gainedLong;
            long totalXp = stats.totalTicks += gainedLong;
            this.xpGained += gained;
            this.streakXp += gained;
            // On crossing the threshold every level between the old and new one is paid: 100 coins
            // on each tenth level, otherwise 25, unscaled. Example: going from level 8 to 10 pays
            // 25 for level 9 and 100 for level 10 and queues two level-up instructions.
            if (totalXp >= this.nextThreshold) {
               int oldLevel = MathUtil.toLevel(previousXp);
               int newLevel = MathUtil.toLevel(stats.totalTicks);
               this.nextThreshold = MathUtil.requiredXpForLevel(newLevel + 1);
               for (int reached = oldLevel + 1; reached <= newLevel; reached++) {
                  this.addScore(reached % 10 == 0 ? 100 : 25, false, false, accountType, mode, multiplier);
                  PositiveShortInstruction levelUp = new PositiveShortInstruction(reached);
                  this.pendingEvents.add(levelUp);
               }
            }
            Companion first = this.companion;
            Companion none = Companion.NONE;
            // Equipped companions below progress 100 share the full gain, not a split; cachedLevel
            // is set to -2 after each change.
            if (first != none || this.companionSecond != none) {
               Companion[] companions = {first, this.companionSecond};
               for (int i = 0; i < 2; i++) {
                  Companion current = companions[i];
                  if (current != Companion.NONE && current.getProgress() < 100) {
                     current.xp += gainedLong;
                     current.cachedLevel = -2;
                  }
               }
            }
            return gained;
         }
      }
      return 0;
   }

   /**
    * Turning the shield on sets bit 8 and 36000 ticks of shieldTicks; turning it off clears bit 8
    * but still leaves 60 ticks, during which bit 1 stays set until tick runs the count out.
    */
   public final void setShielded(boolean shielded) {
      if (shielded) {
         this.stateFlags |= 8;
         this.setShieldDuration(36000);
         return;
      }
      this.stateFlags &= ~8;
      this.setShieldDuration(60);
   }

   /**
    * Keeps bit 1 of stateFlags in step with shieldTicks; tick counts the ticks down and clears the
    * bit at zero.
    */
   public final void setShieldDuration(int ticks) {
      this.shieldTicks = ticks;
      if (ticks > 0) {
         this.stateFlags |= 1;
         return;
      }
      this.stateFlags &= ~1;
   }

   /**
    * Sets a reused Unit up for a new life: new PlayerCell pieces at (x, y) for every slot, default
    * cosmetics, a random colour with its darker shade, zeroed score, boosts and multipliers,
    * cleared unlock and event collections, and reset PlayerState and BattleStats. Callers fill
    * name, cosmetics and challenge afterwards, since this leaves name "NULL" and Challenge.NONE.
    */
   public final void initialize(PlayerEntry entry, int playerId, int ownerIndex, float x, float y, GameMode mode, byte accountType, String skinName, byte[] skinData,
         boolean registered, Rank skinSource, int spawnIndex, int cellSlots, Random random, boolean canSplit, boolean canEject, boolean canRecombine, boolean canLinger) {
      this.reset(x, y, 0.0F);
      // A fresh array is allocated every time, so cellSlots may differ between lives; alivePieces
      // starts at 0 even though every slot holds a PlayerCell.
      this.cells = new PlayerCell[cellSlots];
      this.focusX = null;
      for (int i = 0; i < this.cells.length; i++) {
         this.cells[i] = new PlayerCell(entry.entityId, i, x, y, 5.0F, 5.0F, PlayerCell.DEFAULT_SIZE, ownerIndex);
      }
      this.playerEntry = entry;
      this.playerId = playerId;
      this.parent = null;
      // Only battle royale gets an ArenaState; every other mode leaves it null.
      this.arenaState = mode == GameMode.BATTLE_ROYALE ? new ArenaState() : null;
      this.groupIndex = -1;
      this.baseX = ownerIndex;
      this.name = "NULL";
      Kind noRegion = Kind.NONE;
      this.region = noRegion;
      this.regionSecond = noRegion;
      this.nameStyle = 0;
      this.nameStyleSecond = 0;
      this.nameData = new byte[0];
      this.nameDataSecond = new byte[0];
      this.skinName = skinName;
      this.skinData = skinData;
      this.skinSource = skinSource;
      CapType defaultCap = CapType.DEFAULT;
      this.capType = defaultCap;
      this.secondaryCapType = defaultCap;
      this.nextCapType = defaultCap;
      this.nextSecondaryCapType = defaultCap;
      this.capTimer = 0.0F;
      this.capTimerSecond = 0.0F;
      this.effectSecond = this.effect = Effect.NONE;
      this.skinId = 0;
      this.skinIdSecond = 0;
      this.displaySize = 0;
      this.displaySizeSecond = 0;
      this.nextDisplaySize = 0;
      this.nextDisplaySizeSecond = 0;
      this.badgeId = 0;
      this.badgeIdSecond = 0;
      this.badgeTimer = 0;
      this.badgeTimerSecond = 0;
      this.frameColor = 0;
      this.frameColorSecond = 0;
      this.skinBytesSecond = this.skinBytes = NameValidator.DEFAULT_BYTES;
      this.accessorySecond = this.accessory = Accessory.NONE;
      this.decorationSecond = this.decoration = Decoration.NONE;
      this.frameSecond = this.frame = Frame.NONE;
      this.companionSecond = this.companion = Companion.NONE;
      this.selectedSlot = -1;
      this.selectedSlotSecond = -1;
      this.title = "";
      this.titleSecond = "";
      this.message = "";
      this.spawnIndex = spawnIndex;
      int randomColor = GameLoop.randomColor(random);
      this.color = randomColor;
      this.originalColor = randomColor;
      this.zoomFlags = 0;
      this.shadeColor = GameUtil.darkenColor(randomColor);
      this.knownIds = null;
      this.isFinal = false;
      this.history.clear();
      this.targetX = 0.0F;
      this.targetY = ShopItem.DEFAULT;
      this.lastTargetX = 0.0F;
      this.lastTargetY = 0.0F;
      this.scoreTotal = 0;
      this.modeScore = 0;
      this.level = 0;
      this.alivePieces = 0;
      this.recombineCooldown = 0.0F;
      this.team = null;
      this.rating = 0.0F;
      this.stateFlags = 0;
      this.scaleMultiplier = 1;
      this.nextScaleMultiplier = 1;
      this.xpMultiplier = 1;
      this.nextXpMultiplier = 1;
      this.comboMultiplier = 1.0F;
      this.appliedMultiplier = 1.0F;
      this.boostType = 0;
      this.boostTypeSecond = 0;
      this.boost = null;
      this.boostSecond = null;
      this.boostEnd = 0L;
      this.xpBoostEnd = 0L;
      this.massBoostEnd = 0L;
      this.boostEndSecond = 0L;
      this.unlockedSkins.clear();
      this.unlockedEffects.clear();
      this.ownedCompanions.clear();
      this.unlockedAccessories.clear();
      this.unlockedDecorations.clear();
      this.unlockedFrames.clear();
      this.unlockedCaps.clear();
      this.unlockedTitles.clear();
      this.unlockedEmotes.clear();
      this.hidden = false;
      this.muted = false;
      this.afk = false;
      this.reported = false;
      this.canSplit = canSplit;
      this.canEject = canEject;
      this.canRecombine = canRecombine;
      this.canLinger = canLinger;
      this.shieldTicks = 0;
      this.stunTicks = 0;
      this.layeredTicks = 0;
      this.cooldownTicks = 0;
      // The skill tree exists only in RPG: a reused one gets requiredXpForLevel(1) points and then
      // reset(), and other modes drop it to null, which is why RPG-only paths can call skillTree
      // without a null check.
      if (mode == GameMode.RPG) {
         SkillTree tree = this.skillTree;
         if (tree == null) {
            this.skillTree = new SkillTree();
         } else {
            tree.points = MathUtil.requiredXpForLevel(1);
            tree.reset();
         }
      } else {
         this.skillTree = null;
      }
      this.spawnCount = 0;
      this.respawnCount = 0;
      this.challenge = Challenge.NONE;
      // Challenge.NONE marked as already claimed, so neither the progress tracking in onHit and
      // updateScore nor the reward in processEvents acts until a real challenge is set with
      // claimed cleared.
      this.challengeClaimed = true;
      this.challengeNotified = false;
      byte[] noData = new byte[0];
      this.playerState.reset(playerId, mode, accountType, "NULL", noRegion, noData, registered);
      this.battleStats.reset();
      this.fadeProgress = 1.0F;
      this.createdTick = 0L;
      this.targetLocked = false;
      this.lockedTarget = null;
      this.lockedTargetInfo = null;
      StatusEntry status = this.statusEntry;
      status.kindCode = 0;
      status.subKind = -1;
      status.value = 1;
      status.enabled = false;
      this.ownCount = 0;
      this.lastEmote = -1;
      this.lastEmoteSecond = -1;
      this.pendingEmote = -1;
      this.baseScale = 1.9F;
      this.scaleStep = 0;
      // Long.MAX_VALUE means addExperience finds no level-up until this is set lower.
      this.nextThreshold = Long.MAX_VALUE;
      this.cachedPacket = null;
      // Action ticks start negative, below any tick the game has reached, so gaps measured from
      // them are already large at spawn.
      this.splitTick = -1;
      this.ejectTick = -1;
      this.emoteTick = -1;
      this.feedTick = -1;
      this.chatTick = -80;
      this.pingTick = -80;
      this.shoutTick = -6;
      this.boostTick = -100;
      this.skillTick = -100;
      this.spawnTick = -200;
      this.respawnTick = -60;
      this.decayMap.clear();
      // Kill XP restarts from nothing and the first two kills pay none; tick brings killXpFactor
      // back to 1 over 400 ticks.
      this.killXpFactor = 0.0F;
      this.shouldHold = 0;
      this.noXpKills = 2;
      this.adState = null;
      this.lastSaveTime = 0L;
      this.lastSyncTime = 0L;
      this.saved = false;
      this.synced = false;
      this.specialEaten = 0;
      this.foodEaten = 0;
      this.coinsCollected = 0;
      this.scorePacket = null;
      this.accumulatedScore = 0.0F;
      this.scoreSent = 0;
      this.pendingEvents.clear();
      this.actionLog.clear();
      this.xpGained = 0;
      this.streakXp = 0;
      this.streakKills = 0;
      this.levelUpShown = false;
      this.achievementShown = false;
      this.challengeProgress = 0;
      this.pendingKinds.clear();
      this.awardedKinds.clear();
      this.eatenItems.clear();
      this.recordReached = false;
      this.cursor = -1;
      this.spectateIndex = 0;
      this.spectateCount = 0;
      this.deathDelay = 0.0F;
      this.baseRadius = GameLoop.LARGE_UNIT;
      this.smoothedSize = 0.0F;
      this.skinVariant = -1;
   }

   public final void resetFocusX() {
      this.focusX = null;
   }

   /**
    * Centres the unit on the bounding box of its live pieces, using their previous positions, and
    * eases the view size toward computeRadius of that box by a third of the gap per call; the
    * first call after a zero size jumps straight to it. Example: smoothed 300 and target 360 give
    * 320. The box starts inverted at worldSize and 0 so the first live piece sets it.
    */
   public final float updateViewSize(float worldSize) {
      PlayerCell[] cells = this.cells;
      int length = cells.length;
      float minX = worldSize;
      float minY = minX;
      float maxX = 0.0F;
      float maxY = 0.0F;
      for (int i = 0; i < length; i++) {
         CircleBody cell = cells[i];
         if (!cell.dead) {
            float x = cell.prevX;
            float radius = cell.radius;
            float left = x - radius;
            if (left < minX) {
               minX = left;
            }
            float right = x + radius;
            if (right > maxX) {
               maxX = right;
            }
            float y = cell.prevY;
            float top = y - radius;
            if (top < minY) {
               minY = top;
            }
            float bottom = y + radius;
            if (bottom > maxY) {
               maxY = bottom;
            }
         }
      }
      if (this.alivePieces > 0) {
         this.prevX = (maxX + minX) / 2.0F;
         this.prevY = (maxY + minY) / 2.0F;
         float size = this.computeRadius(maxX - minX, maxY - minY);
         float smoothed = this.smoothedSize;
         if (smoothed == 0.0F) {
            this.smoothedSize = size;
         } else {
            this.smoothedSize = (size - smoothed) / 3.0F + smoothed;
         }
      } else if (this.fadeProgress >= 1.0F && this.deathDelay == 0.0F) {
         this.prevY = this.prevX = worldSize / 2.0F;
         this.smoothedSize = worldSize;
      } else {
         this.smoothedSize = this.baseRadius;
      }
      return this.baseRadius = this.smoothedSize;
   }

   /**
    * Per-tick upkeep: counts shield, stun, cooldown and layered ticks down to zero, clearing the
    * flag bit tied to each as it expires; ages hit records; raises killXpFactor; and zeroes
    * recombineCooldown in the cases below.
    */
   public final void tick(GameMode mode) {
      int shield = this.shieldTicks;
      if (shield > 0) {
         shield--;
         this.shieldTicks = shield;
         if (shield <= 0) {
            this.stateFlags &= ~1;
         }
      }
      int stun = this.stunTicks;
      if (stun > 0) {
         stun--;
         this.stunTicks = stun;
         if (stun <= 0) {
            this.stateFlags &= ~4;
         }
      }
      int cooldown = this.cooldownTicks;
      if (cooldown > 0) {
         cooldown--;
         this.cooldownTicks = cooldown;
      }
      int layered = this.layeredTicks;
      if (layered > 0) {
         layered--;
         this.layeredTicks = layered;
         if (layered <= 0) {
            this.stateFlags &= ~0x20;
         }
      }
      // Finished records are collected first and removed after the loop, because removing from the
      // LinkedHashMap while walking its keySet would throw ConcurrentModificationException.
      ArrayList expired = new ArrayList<>(0);
      LinkedHashMap attackers = this.decayMap;
      for (Unit attacker : (Set<Unit>) attackers.keySet()) {
         AttackerRecord record = (AttackerRecord) attackers.get(attacker);
         int ticks = record.ticks;
         if (ticks > 0) {
            ticks--;
            record.ticks = ticks;
         } else if ((record.multiplier -= 0.016666668F) < 1.0F) {
            record.multiplier = 1.0F;
         }
         if (record.multiplier == 1.0F) {
            expired.add(attacker);
         }
      }
      int size = expired.size();
      int j = 0;
      while (j < size) {
         Object o = expired.get(j);
         j++;
         attackers.remove((Unit) o);
      }
      float factor = this.killXpFactor;
      if (factor < 1.0F && (this.killXpFactor = factor + 0.0025F) > 1.0F) {
         this.killXpFactor = 1.0F;
      }
      // Looks at the live pieces in order, stopping at the first dead one. recombineCooldown is
      // zeroed as soon as a piece has a linkedIndex of 0 or more, or at once in FFA_ULTRA,
      // SURVIVAL or TEAMS_TIME; nothing changes when alivePieces is 0.
      for (int i = 0; i < this.alivePieces; i++) {
         PlayerCell cell = this.cells[i];
         if (cell.dead) {
            break;
         }
         if (cell.linkedIndex > -1 || mode == GameMode.FFA_ULTRA || mode == GameMode.SURVIVAL || mode == GameMode.TEAMS_TIME) {
            this.recombineCooldown = 0.0F;
            break;
         }
      }
   }

   /**
    * Copies another unit's appearance, name, scores, boosts and XP totals into this one. Only some
    * second-slot values are copied (skinIdSecond, secondaryCapType, displaySizeSecond,
    * companionSecond, titleSecond, badgeIdSecond); the rest of this unit's second-slot state stays
    * as it was.
    */
   public final void copyFrom(Unit other, ShadedMarker[] teams) {
      this.shadeColor = GameUtil.darkenColor(this.color = other.color);
      ShadedMarker otherTeam = other.team;
      int index;
      // other.team is rebound to teams[other.team.type], or set to null when it has no team or the
      // index is outside the array; this unit's own team field is left as it was.
      if (otherTeam != null) {
         index = otherTeam.type;
      } else {
         index = -1;
      }
      if (index >= 0 && index < teams.length) {
         other.team = teams[index];
      } else {
         other.team = null;
      }
      this.name = other.name;
      this.computeDelay = other.computeDelay;
      this.region = other.region;
      this.nameStyle = other.nameStyle;
      this.nameData = other.nameData;
      this.skinBytes = other.skinBytes;
      this.skinId = other.skinId;
      this.skinIdSecond = other.skinIdSecond;
      this.capType = other.capType;
      this.displaySize = other.displaySize;
      this.secondaryCapType = other.secondaryCapType;
      this.displaySizeSecond = other.displaySizeSecond;
      this.capTimer = other.capTimer;
      this.companion = other.companion;
      this.title = other.title;
      this.badgeId = other.badgeId;
      this.companionSecond = other.companionSecond;
      this.titleSecond = other.titleSecond;
      this.badgeIdSecond = other.badgeIdSecond;
      this.decoration = other.decoration;
      this.frameColor = other.frameColor;
      this.frame = other.frame;
      this.accessory = other.accessory;
      this.effect = other.effect;
      this.stateFlags = other.stateFlags;
      this.scoreTotal = other.scoreTotal;
      this.modeScore = other.modeScore;
      this.level = other.level;
      this.recombineCooldown = other.recombineCooldown;
      this.rating = other.rating;
      long totalXp = other.battleStats.totalTicks;
      this.battleStats.totalTicks = totalXp;
      int highestMass = other.playerState.jitter;
      this.playerState.jitter = highestMass;
      this.xpMultiplier = other.xpMultiplier;
      this.xpBoostEnd = other.xpBoostEnd;
      this.scaleMultiplier = other.scaleMultiplier;
      this.boostEnd = other.boostEnd;
      this.boostType = other.boostType;
      this.massBoostEnd = other.massBoostEnd;
      this.skinVariant = other.skinVariant;
      this.accumulatedScore = other.accumulatedScore;
   }

   /**
    * Records that this unit ate eatenCell belonging to victim: it logs event 10, builds the
    * victim's hit record, grants kill XP, and updates kill, mass and streak counters and
    * achievements. An Enemy returns before any of this.
    */
   public void onHit(Unit victim, PlayerCell eatenCell, long now, byte matchType, Difficulty difficulty, byte accountType, int tick, GameMode mode, Random random, byte zoomLevel,
         float bonus, int multiplier) {
      if (this instanceof Enemy) {
         return;
      }
      SwitchedCommandPacket hitEvent = new SwitchedCommandPacket(10);
      this.actionLog.add(hitEvent);
      LinkedHashMap attackers = this.decayMap;
      AttackerRecord record = (AttackerRecord) attackers.get(victim);
      if (record == null) {
         record = new AttackerRecord();
         attackers.put(victim, record);
      }
      float divisor = record.multiplier;
      float victimSize = eatenCell.size;
      record.ticks = 60;
      // The record's old multiplier grows by 0.2% per unit of eaten size, capped at 20. Example: a
      // record at 1.0 eating a cell of size 500 goes to 2.0, so the next kill on that victim
      // within the decay window pays half.
      if ((record.multiplier = (0.002F * victimSize + 1.0F) * divisor) > 20.0F) {
         record.multiplier = 20.0F;
      }
      BattleStats stats = this.battleStats;
      boolean tracking = stats.dirty;
      HashSet unlocked = stats.uniqueTypes;
      if (tracking) {
         byte modeId = mode.id;
         int xp;
         // Base XP is eaten size over the old record multiplier. Mode id 24 pays none, and mode id
         // 30 divides again by 8 for a cell whose ownerId is this unit's own entity and by 2 for
         // any other. Example: size 500 with multiplier 2 gives 250 XP outside mode 30.
         if (modeId != 24) {
            if (modeId == 30) {
               if (eatenCell.ownerId == this.playerEntry.entityId) {
                  victimSize /= divisor;
                  divisor = 8.0F;
               } else {
                  victimSize /= divisor;
                  divisor = 2.0F;
               }
            }
            xp = (int) (victimSize / divisor);
         } else {
            xp = 0;
         }
         // Enemy victims pay less for account type 2, by difficulty code: 0 halves the XP, 1
         // quarters it, and 2 or 3 divide it by six. In match type 1 a victim with playerId -1
         // pays a tenth.
         if (victim instanceof Enemy) {
            if (accountType == 2) {
               byte code = difficulty.code;
               if (code != 0) {
                  if (code != 1) {
                     if (code == 2 || code == 3) {
                        xp /= 6;
                     }
                  } else {
                     xp /= 4;
                  }
               } else {
                  xp /= 2;
               }
            }
         } else if (matchType == 1 && victim.playerId == -1) {
            xp /= 10;
         }
         int scaledXp = (int) (xp * this.killXpFactor);
         int freeKills = this.noXpKills;
         if (freeKills > 0) {
            this.noXpKills = freeKills - 1;
            scaledXp = 0;
         }
         // Kill XP is capped at 2000 before the combo and other multipliers in addExperience; the
         // counters after this run even when the XP came out as zero.
         this.addExperience(scaledXp > 2000 ? 2000 : scaledXp, true, tick, accountType, mode, zoomLevel, bonus, multiplier);
         stats.totalMisses++;
         float massEaten = stats.totalTime;
         float cellSize = eatenCell.size;
         stats.totalTime = (long) (massEaten + cellSize);
         PlayerState state = this.playerState;
         state.ackNumber++;
         state.maxQueue = (int) (state.maxQueue + cellSize);
         // A kill 5000 or more units of now after the previous one starts a new streak at 1;
         // quicker kills extend it.
         long sinceLastKill = now - state.lastKillTime;
         if (sinceLastKill >= 5000L) {
            state.killStreak = 0;
         }
         state.killStreak++;
         state.lastKillTime = now;
         CapType victimCap = victim.capType;
         CapType marked = CapType.MARKED;
         HashSet pending = this.pendingKinds;
         // The labelled block counts a special kill when either of the victim's caps is MARKED or
         // MARKED_ALT; break leaves it for any other victim.
         special: {
            if (victimCap != marked) {
               CapType markedAlt = CapType.MARKED_ALT;
               CapType victimSecondCap;
               if (victimCap != markedAlt && (victimSecondCap = victim.secondaryCapType) != marked && victimSecondCap != markedAlt) {
                  break special;
               }
            }
            int specialKills = ++state.specialKills;
            ThrottleKind kind = ThrottleKind.DOGE_POUND;
            if (specialKills >= kind.capacity && !unlocked.contains(kind)) {
               pending.add(kind);
            }
         }
         ArrayList streakGroup = ThrottleKind.GROUP_TWO;
         int streakSize = streakGroup.size();
         int i = 0;
         while (i < streakSize) {
            Object o = streakGroup.get(i);
            i++;
            ThrottleKind kind = (ThrottleKind) o;
            if (state.killStreak >= kind.capacity && !unlocked.contains(kind)) {
               pending.add(kind);
            }
         }
         ArrayList killGroup = ThrottleKind.GROUP_THREE;
         int killSize = killGroup.size();
         int k = 0;
         while (k < killSize) {
            Object o = killGroup.get(k);
            k++;
            ThrottleKind kind = (ThrottleKind) o;
            if (state.ackNumber >= kind.capacity && !unlocked.contains(kind)) {
               pending.add(kind);
            }
         }
         // Kills challenge progress mirrors the life's kill count in state.ackNumber; reaching the
         // goal sets recordReached, and processEvents pays the reward.
         if (stats.dirty && !state.challengeCompleted && !this.challengeClaimed && this.challenge.equals(Challenge.KILLS)) {
            this.challengeProgress = state.ackNumber;
         }
         if (!this.challengeClaimed && !state.challengeCompleted && !this.recordReached && this.challenge.equals(Challenge.KILLS) && state.ackNumber >= this.challenge.goal) {
            this.recordReached = true;
         }
      }
   }

   /**
    * Applies one eaten pellet, whose team byte selects the kind. Pellets count only when matchType
    * is not 1 or the account type is 0. Tracked play outside CAMPAIGN and BATTLE_ROYALE bumps the
    * pellet's counters, grants play XP and queues the three tiers of its collection achievement.
    * Otherwise only the basic counts, plus the MODE_X10 score, change.
    */
   public final void applyAction(Spark pellet, GameMode mode, int tick, Random random, boolean doubled, byte accountType, int matchType, byte zoomLevel, float bonus,
         int multiplier) {
      if (mode == GameMode.SPLIT_16X) {
         this.scoreTotal++;
      }
      if (matchType != 1 || accountType == 0) {
         this.eatenItems.add(pellet);
         BattleStats stats = this.battleStats;
         boolean tracking = stats.dirty;
         HashSet unlocked = stats.uniqueTypes;
         int xp = 15;
         // Pellet XP is 15, 7 in FFA_ULTRA, SURVIVAL, TEAMS_TIME and ROYALEDUO, and (int)(15 *
         // 0.75) = 11 in FFA_TIME.
         if (tracking && mode != GameMode.CAMPAIGN && mode != GameMode.BATTLE_ROYALE) {
            if (mode != GameMode.FFA_ULTRA && mode != GameMode.SURVIVAL && mode != GameMode.TEAMS_TIME && mode != GameMode.ROYALEDUO) {
               if (mode == GameMode.FFA_TIME) {
                  xp = (int) (15 * 0.75F);
               }
            } else {
               xp = 7;
            }
            byte type = pellet.team;
            LinkedList events = this.pendingEvents;
            PlayerState state = this.playerState;
            HashSet pending = this.pendingKinds;
            switch (type) {
               case 0: {
                  this.foodEaten++;
                  state.recvCount++;
                  state.maxQueue += 3;
                  stats.totalKills++;
                  stats.totalTime += 3L;
                  this.addExperience(xp, true, tick, accountType, mode, zoomLevel, bonus, multiplier);
                  ThrottleKind tier1 = ThrottleKind.PUMPKIN_COLLECTOR;
                  if (stats.totalKills >= tier1.capacity && !unlocked.contains(tier1)) {
                     pending.add(tier1);
                  }
                  ThrottleKind tier2 = ThrottleKind.PUMPKIN_HOARDER;
                  if (stats.totalKills >= tier2.capacity && !unlocked.contains(tier2)) {
                     pending.add(tier2);
                  }
                  ThrottleKind tier3 = ThrottleKind.PUMPKIN_MOGUL;
                  if (stats.totalKills >= tier3.capacity && !unlocked.contains(tier3)) {
                     pending.add(tier3);
                  }
                  break;
               }
               case 1: {
                  this.foodEaten++;
                  state.lostCount++;
                  state.maxQueue += 3;
                  stats.totalDeaths++;
                  stats.totalTime += 3L;
                  this.addExperience(xp, true, tick, accountType, mode, zoomLevel, bonus, multiplier);
                  ThrottleKind tier1 = ThrottleKind.LEAF_COLLECTOR;
                  if (stats.totalDeaths >= tier1.capacity && !unlocked.contains(tier1)) {
                     pending.add(tier1);
                  }
                  ThrottleKind tier2 = ThrottleKind.LEAF_HOARDER;
                  if (stats.totalDeaths >= tier2.capacity && !unlocked.contains(tier2)) {
                     pending.add(tier2);
                  }
                  ThrottleKind tier3 = ThrottleKind.LEAF_MOGUL;
                  if (stats.totalDeaths >= tier3.capacity && !unlocked.contains(tier3)) {
                     pending.add(tier3);
                  }
                  break;
               }
               case 3: {
                  this.foodEaten++;
                  state.ackCount++;
                  state.maxQueue += 3;
                  stats.totalAssists++;
                  stats.totalTime += 3L;
                  this.addExperience(xp, true, tick, accountType, mode, zoomLevel, bonus, multiplier);
                  ThrottleKind tier1 = ThrottleKind.PRESENT_COLLECTOR;
                  if (stats.totalAssists >= tier1.capacity && !unlocked.contains(tier1)) {
                     pending.add(tier1);
                  }
                  ThrottleKind tier2 = ThrottleKind.PRESENT_HOARDER;
                  if (stats.totalAssists >= tier2.capacity && !unlocked.contains(tier2)) {
                     pending.add(tier2);
                  }
                  ThrottleKind tier3 = ThrottleKind.PRESENT_MOGUL;
                  if (stats.totalAssists >= tier3.capacity && !unlocked.contains(tier3)) {
                     pending.add(tier3);
                  }
                  break;
               }
               // Kind 4 is counted apart from food (specialEaten, sentCount, totalScore) and has
               // no achievement tiers.
               case 4: {
                  this.specialEaten++;
                  state.sentCount++;
                  stats.totalScore += 1L;
                  state.maxQueue += 3;
                  stats.totalTime += 3L;
                  this.addExperience(xp, true, tick, accountType, mode, zoomLevel, bonus, multiplier);
                  return;
               }
               // Kind 5 pays one coin, scaled by the multipliers, as well as XP, but does not
               // count as food.
               case 5: {
                  this.addScore(1, true, doubled, accountType, mode, multiplier);
                  state.maxQueue += 3;
                  stats.totalTime += 3L;
                  this.addExperience(xp, true, tick, accountType, mode, zoomLevel, bonus, multiplier);
                  return;
               }
               case 6: {
                  this.foodEaten++;
                  state.dupCount++;
                  state.maxQueue += 3;
                  stats.totalDamageDealt++;
                  stats.totalTime += 3L;
                  this.addExperience(xp, true, tick, accountType, mode, zoomLevel, bonus, multiplier);
                  ThrottleKind tier1 = ThrottleKind.SNOWFLAKE_COLLECTOR;
                  if (stats.totalDamageDealt >= tier1.capacity && !unlocked.contains(tier1)) {
                     pending.add(tier1);
                  }
                  ThrottleKind tier2 = ThrottleKind.SNOWFLAKE_HOARDER;
                  if (stats.totalDamageDealt >= tier2.capacity && !unlocked.contains(tier2)) {
                     pending.add(tier2);
                  }
                  ThrottleKind tier3 = ThrottleKind.SNOWFLAKE_MOGUL;
                  if (stats.totalDamageDealt >= tier3.capacity && !unlocked.contains(tier3)) {
                     pending.add(tier3);
                  }
                  break;
               }
               case 7: {
                  this.foodEaten++;
                  state.errCount++;
                  state.maxQueue += 3;
                  stats.totalDamageTaken++;
                  stats.totalTime += 3L;
                  this.addExperience(xp, true, tick, accountType, mode, zoomLevel, bonus, multiplier);
                  ThrottleKind tier1 = ThrottleKind.BEAD_COLLECTOR;
                  if (stats.totalDamageTaken >= tier1.capacity && !unlocked.contains(tier1)) {
                     pending.add(tier1);
                  }
                  ThrottleKind tier2 = ThrottleKind.BEAD_HOARDER;
                  if (stats.totalDamageTaken >= tier2.capacity && !unlocked.contains(tier2)) {
                     pending.add(tier2);
                  }
                  ThrottleKind tier3 = ThrottleKind.BEAD_MOGUL;
                  if (stats.totalDamageTaken >= tier3.capacity && !unlocked.contains(tier3)) {
                     pending.add(tier3);
                  }
                  break;
               }
               case 8: {
                  this.foodEaten++;
                  state.resendCount++;
                  state.maxQueue += 3;
                  stats.totalHealing++;
                  stats.totalTime += 3L;
                  this.addExperience(xp, true, tick, accountType, mode, zoomLevel, bonus, multiplier);
                  ThrottleKind tier1 = ThrottleKind.EGG_COLLECTOR;
                  if (stats.totalHealing >= tier1.capacity && !unlocked.contains(tier1)) {
                     pending.add(tier1);
                  }
                  ThrottleKind tier2 = ThrottleKind.EGG_HOARDER;
                  if (stats.totalHealing >= tier2.capacity && !unlocked.contains(tier2)) {
                     pending.add(tier2);
                  }
                  ThrottleKind tier3 = ThrottleKind.EGG_MOGUL;
                  if (stats.totalHealing >= tier3.capacity && !unlocked.contains(tier3)) {
                     pending.add(tier3);
                  }
                  break;
               }
               case 9: {
                  this.foodEaten++;
                  state.pingCount++;
                  state.maxQueue += 3;
                  stats.totalShields++;
                  stats.totalTime += 3L;
                  this.addExperience(xp, true, tick, accountType, mode, zoomLevel, bonus, multiplier);
                  ThrottleKind tier1 = ThrottleKind.RAINDROP_COLLECTOR;
                  if (stats.totalShields >= tier1.capacity && !unlocked.contains(tier1)) {
                     pending.add(tier1);
                  }
                  ThrottleKind tier2 = ThrottleKind.RAINDROP_HOARDER;
                  if (stats.totalShields >= tier2.capacity && !unlocked.contains(tier2)) {
                     pending.add(tier2);
                  }
                  ThrottleKind tier3 = ThrottleKind.RAINDROP_MOGUL;
                  if (stats.totalShields >= tier3.capacity && !unlocked.contains(tier3)) {
                     pending.add(tier3);
                  }
                  break;
               }
               // Kind 10 counts as food with its own tiers and also pays one scaled coin like kind
               // 5.
               case 10: {
                  this.foodEaten++;
                  state.pongCount++;
                  state.maxQueue += 3;
                  stats.totalGold++;
                  stats.totalTime += 3L;
                  this.addExperience(xp, true, tick, accountType, mode, zoomLevel, bonus, multiplier);
                  ThrottleKind tier1 = ThrottleKind.NEBULA_COLLECTOR;
                  if (stats.totalGold >= tier1.capacity && !unlocked.contains(tier1)) {
                     pending.add(tier1);
                  }
                  ThrottleKind tier2 = ThrottleKind.NEBULA_HOARDER;
                  if (stats.totalGold >= tier2.capacity && !unlocked.contains(tier2)) {
                     pending.add(tier2);
                  }
                  ThrottleKind tier3 = ThrottleKind.NEBULA_MOGUL;
                  if (stats.totalGold >= tier3.capacity && !unlocked.contains(tier3)) {
                     pending.add(tier3);
                  }
                  this.addScore(1, true, doubled, accountType, mode, multiplier);
                  return;
               }
               case 11: {
                  this.foodEaten++;
                  state.windowSize++;
                  state.maxQueue += 3;
                  stats.totalXp++;
                  stats.totalTime += 3L;
                  this.addExperience(xp, true, tick, accountType, mode, zoomLevel, bonus, multiplier);
                  ThrottleKind tier1 = ThrottleKind.CANDY_COLLECTOR;
                  if (stats.totalXp >= tier1.capacity && !unlocked.contains(tier1)) {
                     pending.add(tier1);
                  }
                  ThrottleKind tier2 = ThrottleKind.CANDY_HOARDER;
                  if (stats.totalXp >= tier2.capacity && !unlocked.contains(tier2)) {
                     pending.add(tier2);
                  }
                  ThrottleKind tier3 = ThrottleKind.CANDY_MOGUL;
                  if (stats.totalXp >= tier3.capacity && !unlocked.contains(tier3)) {
                     pending.add(tier3);
                  }
                  break;
               }
               case 12: {
                  this.foodEaten++;
                  state.mtuSize++;
                  state.maxQueue += 3;
                  stats.totalMoves++;
                  stats.totalTime += 3L;
                  this.addExperience(xp, true, tick, accountType, mode, zoomLevel, bonus, multiplier);
                  ThrottleKind tier1 = ThrottleKind.SUN_COLLECTOR;
                  if (stats.totalMoves >= tier1.capacity && !unlocked.contains(tier1)) {
                     pending.add(tier1);
                  }
                  ThrottleKind tier2 = ThrottleKind.SUN_HOARDER;
                  if (stats.totalMoves >= tier2.capacity && !unlocked.contains(tier2)) {
                     pending.add(tier2);
                  }
                  ThrottleKind tier3 = ThrottleKind.SUN_MOGUL;
                  if (stats.totalMoves >= tier3.capacity && !unlocked.contains(tier3)) {
                     pending.add(tier3);
                  }
                  break;
               }
               case 13: {
                  this.foodEaten++;
                  state.sendBuffer++;
                  state.maxQueue += 3;
                  stats.totalAttacks++;
                  stats.totalTime += 3L;
                  this.addExperience(xp, true, tick, accountType, mode, zoomLevel, bonus, multiplier);
                  ThrottleKind tier1 = ThrottleKind.MOON_COLLECTOR;
                  if (stats.totalAttacks >= tier1.capacity && !unlocked.contains(tier1)) {
                     pending.add(tier1);
                  }
                  ThrottleKind tier2 = ThrottleKind.MOON_HOARDER;
                  if (stats.totalAttacks >= tier2.capacity && !unlocked.contains(tier2)) {
                     pending.add(tier2);
                  }
                  ThrottleKind tier3 = ThrottleKind.MOON_MOGUL;
                  if (stats.totalAttacks >= tier3.capacity && !unlocked.contains(tier3)) {
                     pending.add(tier3);
                  }
                  break;
               }
               case 14: {
                  this.foodEaten++;
                  state.recvBuffer++;
                  state.maxQueue += 3;
                  stats.totalBlocks++;
                  stats.totalTime += 3L;
                  this.addExperience(xp, true, tick, accountType, mode, zoomLevel, bonus, multiplier);
                  ThrottleKind tier1 = ThrottleKind.NOTE_COLLECTOR;
                  if (stats.totalBlocks >= tier1.capacity && !unlocked.contains(tier1)) {
                     pending.add(tier1);
                  }
                  ThrottleKind tier2 = ThrottleKind.NOTE_HOARDER;
                  if (stats.totalBlocks >= tier2.capacity && !unlocked.contains(tier2)) {
                     pending.add(tier2);
                  }
                  ThrottleKind tier3 = ThrottleKind.NOTE_MOGUL;
                  if (stats.totalBlocks >= tier3.capacity && !unlocked.contains(tier3)) {
                     pending.add(tier3);
                  }
                  break;
               }
               // Kind 15 pays 1000 coins on the 5% roll and 100 otherwise, scaled, then queues a
               // TwoIntPacket with the coins actually added after the 100000 cap.
               case 15: {
                  // coin box: 5% chance of the big reward
                  int roll;
                  if (random.nextFloat() < 0.05F) {
                     roll = 4;
                  } else {
                     roll = 2;
                  }
                  int coins = this.addScore(roll != 2 ? roll != 4 ? 0 : 1000 : 100, true, doubled, accountType, mode, multiplier);
                  events.add(new TwoIntPacket(coins, 0));
                  return;
               }
               // Kind 16 pays 1000 XP on the 5% roll and 250 otherwise, through addExperience with
               // its multipliers and caps, and reports the gained XP in a TwoIntPacket.
               case 16: {
                  // XP box: 5% chance of the big reward
                  int roll;
                  if (random.nextFloat() < 0.05F) {
                     roll = 3;
                  } else {
                     roll = 1;
                  }
                  int gained = this.addExperience(roll != 1 ? roll != 3 ? 0 : 1000 : 250, true, tick, accountType, mode, zoomLevel, bonus, multiplier);
                  events.add(new TwoIntPacket(0, gained));
                  return;
               }
               // Kind 2 and any kind not listed give nothing in tracked play, not even a food
               // count.
               default:
                  break;
            }
         } else {
            // Untracked path: coins, specials and food are only counted, and in MODE_X10 kinds 5
            // and 10 add one unscaled point and kind 15 rolls the box amount unscaled.
            byte type = pellet.team;
            if (type == 5) {
               this.coinsCollected++;
            } else if (type == 4) {
               this.specialEaten++;
            } else {
               this.foodEaten++;
            }
            if (mode == GameMode.MODE_X10) {
               if (type != 5 && type != 10) {
                  if (type == 15) {
                     int roll;
                     if (random.nextFloat() < 0.05F) {
                        roll = 4;
                     } else {
                        roll = 2;
                     }
                     this.addScore(roll != 2 ? roll != 4 ? 0 : 1000 : 100, false, false, accountType, mode, multiplier);
                     return;
                  }
               } else {
                  this.addScore(1, false, false, accountType, mode, multiplier);
               }
            }
         }
      }
   }

   /**
    * Logs death event 0 and, while tracked, counts the death in state.queueLen and
    * stats.totalRounds and stores now in state.txBytes. processEvents measures SELF_CONTAINED from
    * that time, and updateScore's PERFECTION needs queueLen to be 0.
    */
   public final void onDeath(long now) {
      SwitchedCommandPacket deathEvent = new SwitchedCommandPacket(0);
      this.actionLog.add(deathEvent);
      BattleStats stats = this.battleStats;
      if (!stats.dirty) {
         return;
      }
      PlayerState state = this.playerState;
      state.queueLen++;
      stats.totalRounds++;
      state.txBytes = now;
   }

   /**
    * Logs goal event 5 and, while tracked, adds amount to ownCount. In SOCCER, CTF or DOMINATION
    * it queues that mode's hat-trick achievement once the count reaches its capacity.
    */
   public final void addOwnCount(GameMode mode, int amount) {
      SwitchedCommandPacket goalEvent = new SwitchedCommandPacket(5);
      this.actionLog.add(goalEvent);
      BattleStats stats = this.battleStats;
      boolean tracking = stats.dirty;
      HashSet unlocked = stats.uniqueTypes;
      if (tracking) {
         int total = this.ownCount += amount;
         HashSet pending = this.pendingKinds;
         if (mode == GameMode.SOCCER) {
            ThrottleKind kind = ThrottleKind.SOCCER_HAT_TRICK;
            if (total >= kind.capacity && !unlocked.contains(kind)) {
               pending.add(kind);
            }
         }
         if (mode == GameMode.CTF) {
            int count = this.ownCount;
            ThrottleKind kind = ThrottleKind.CTF_HAT_TRICK;
            if (count >= kind.capacity && !unlocked.contains(kind)) {
               pending.add(kind);
            }
         }
         if (mode == GameMode.DOMINATION) {
            int count = this.ownCount;
            ThrottleKind kind = ThrottleKind.DOM_HAT_TRICK;
            if (count >= kind.capacity && !unlocked.contains(kind)) {
               pending.add(kind);
            }
         }
      }
   }

   /**
    * Every movement adds one to scoreTotal and logs event 7, even untracked; tracked units also
    * gain 10 play XP, or 5 when halved.
    */
   public final void addMovement(int tick, boolean halved, byte accountType, GameMode mode, byte zoomLevel, float bonus, int multiplier) {
      this.scoreTotal++;
      SwitchedCommandPacket moveEvent = new SwitchedCommandPacket(7);
      this.actionLog.add(moveEvent);
      if (!this.battleStats.dirty) {
         return;
      }
      this.addExperience(halved ? 5 : 10, true, tick, accountType, mode, zoomLevel, bonus, multiplier);
   }

   /**
    * Queues SURVIVAL's or TEAM_DEATHMATCH's achievement outright, with no count to reach, unless
    * it is already unlocked; other modes queue nothing.
    */
   public final void checkSpecialEvent(GameMode mode) {
      BattleStats stats = this.battleStats;
      boolean tracking = stats.dirty;
      HashSet unlocked = stats.uniqueTypes;
      if (tracking) {
         HashSet pending = this.pendingKinds;
         if (mode == GameMode.SURVIVAL) {
            ThrottleKind kind = ThrottleKind.I_WILL_SURVIVE;
            if (!unlocked.contains(kind)) {
               pending.add(kind);
            }
         } else if (mode == GameMode.TEAM_DEATHMATCH) {
            ThrottleKind kind = ThrottleKind.WE_WILL_SURVIVE;
            if (!unlocked.contains(kind)) {
               pending.add(kind);
            }
         }
      }
   }

   /**
    * True when some piece is alive with displaySize of at least 20, the same size limit
    * nextTargetPiece and isSplitAllowed use.
    */
   public final boolean hasAlivePiece() {
      for (PlayerCell cell : this.cells) {
         if (!cell.dead && cell.displaySize >= 20.0F) {
            return true;
         }
      }
      return false;
   }

   /**
    * CRAZY_SPLIT always allows a split. Elsewhere alivePieces must be below the slot count, or
    * half of it in RPG without SPLIT_ALLOWANCE (8 of 16 slots), and some live piece must have
    * displaySize of at least 20.
    */
   public final boolean isSplitAllowed(GameMode mode) {
      if (mode != GameMode.CRAZY_SPLIT) {
         int count = this.alivePieces;
         int length = this.cells.length;
         if (count < (mode == GameMode.RPG && !this.skillTree.isUnlocked(BlobFlag.SPLIT_ALLOWANCE) ? length / 2 : length)) {
            for (PlayerCell cell : this.cells) {
               if (!cell.dead && cell.displaySize >= 20.0F) {
                  return true;
               }
            }
         }
         return false;
      }
      return true;
   }

   /**
    * Largest radius among live pieces, or 0 when none is alive.
    */
   public final float getMaxRadius() {
      PlayerCell[] cells = this.cells;
      int length = cells.length;
      float max = 0.0F;
      for (int i = 0; i < length; i++) {
         CircleBody cell = cells[i];
         if (!cell.dead) {
            float radius = cell.radius;
            if (radius > max) {
               max = radius;
            }
         }
      }
      return max;
   }

   /**
    * Counts pieces by their dead flag over every slot, so it does not read alivePieces.
    */
   public final int countAlivePieces() {
      int count = 0;
      for (PlayerCell cell : this.cells) {
         if (!cell.dead) {
            count++;
         }
      }
      return count;
   }

   public final int getScoreTotal() {
      return this.scoreTotal;
   }

   /**
    * Maps zoomFlags to a zoom level of 0 to 2 for addExperience: exactly bit(2) gives 2 and
    * exactly bit(4) gives 1. Any other value, a lobby whose c field is ServerState.SPECTATE, or
    * FFA_CLASSIC gives 0; lobby may be null.
    */
   public final byte getZoomLevel(GameMode mode, lc1 lobby) {
      int flags = this.zoomFlags;
      if (flags != 0 && (lobby == null || lobby.c != ServerState.SPECTATE) && mode != GameMode.FFA_CLASSIC) {
         if (flags == GameUtil.bit(2)) {
            return 2;
         }
         if (this.zoomFlags == GameUtil.bit(4)) {
            return 1;
         }
      }
      return 0;
   }

   /**
    * Computes and stores the view size from the bounding box of the live pieces, with no smoothing
    * and without moving the unit's centre. usePrevious picks prevX and prevY over posX and posY;
    * only the current-position pass widens the box to take in each piece's attached OrbitCell.
    */
   public final float computeBounds(float size, boolean usePrevious) {
      // With no live pieces, a fully faded unit with no death delay is placed at the world centre,
      // both current and previous position, and sees the whole size; one still fading keeps
      // baseRadius.
      if (this.alivePieces == 0) {
         if (this.fadeProgress >= 1.0F && this.deathDelay == 0.0F) {
            float half = size / 2.0F;
            this.posX = half;
            this.posY = half;
            this.prevX = half;
            this.prevY = half;
            return size;
         }
         return this.baseRadius;
      }
      PlayerCell[] cells = this.cells;
      int length = cells.length;
      float minX = size;
      float minY = size;
      float maxX = 0.0F;
      float maxY = 0.0F;
      for (int i = 0; i < length; i++) {
         PlayerCell cell = cells[i];
         if (!cell.dead) {
            if (usePrevious) {
               float x = cell.prevX;
               float radius = cell.radius;
               float left = x - radius;
               if (left < minX) {
                  minX = left;
               }
               float right = x + radius;
               if (right > maxX) {
                  maxX = right;
               }
               float y = cell.prevY;
               float top = y - radius;
               if (top < minY) {
                  minY = top;
               }
               float bottom = y + radius;
               if (bottom > maxY) {
                  maxY = bottom;
               }
            } else {
               float x = cell.posX;
               float radius = cell.radius;
               float left = x - radius;
               if (left < minX) {
                  minX = left;
               }
               float right = x + radius;
               if (right > maxX) {
                  maxX = right;
               }
               float y = cell.posY;
               float top = y - radius;
               if (top < minY) {
                  minY = top;
               }
               float bottom = y + radius;
               if (bottom > maxY) {
                  maxY = bottom;
               }
               OrbitCell attachment = cell.cellOwner;
               if (attachment != null) {
                  if (attachment.posX - attachment.getRadius() < minX) {
                     OrbitCell current = cell.cellOwner;
                     minX = current.posX - current.getRadius();
                  }
                  OrbitCell right1 = cell.cellOwner;
                  float rightX = right1.posX;
                  if (right1.getRadius() + rightX > maxX) {
                     OrbitCell current = cell.cellOwner;
                     float currentX = current.posX;
                     maxX = current.getRadius() + currentX;
                  }
                  OrbitCell top1 = cell.cellOwner;
                  if (top1.posY - top1.getRadius() < minY) {
                     OrbitCell current = cell.cellOwner;
                     minY = current.posY - current.getRadius();
                  }
                  OrbitCell bottom1 = cell.cellOwner;
                  float bottomY = bottom1.posY;
                  if (bottom1.getRadius() + bottomY > maxY) {
                     OrbitCell current = cell.cellOwner;
                     float currentY = current.posY;
                     maxY = current.getRadius() + currentY;
                  }
               }
            }
         }
      }
      return this.baseRadius = this.computeRadius(maxX - minX, maxY - minY);
   }

   /**
    * True between setShielded(true) and setShielded(false), since tick never clears bit 8.
    */
   public final boolean isShielded() {
      return (this.stateFlags & 8) != 0;
   }

   /**
    * Removes the piece at index from the live range by swapping it with the last live piece, so
    * live pieces stay packed at the front; index must be below alivePieces. Example: with 4 live,
    * removing slot 1 moves slot 3's piece into slot 1, parks the removed one in slot 3 and leaves
    * 3 live.
    */
   public final void removeCell(int index) {
      int count = this.alivePieces;
      if (count != 0) {
         PlayerCell[] cells = this.cells;
         PlayerCell removed = cells[index];
         int last = count - 1;
         cells[index] = cells[last];
         cells[last] = removed;
         this.alivePieces = count - 1;
         removed.dirY = 0.0F;
         removed.dead2 = true;
         // The focus piece is cleared when it is the removed one, so the next computeFocusX picks
         // again.
         if (removed == this.computeFocusX()) {
            this.focusX = null;
         }
      }
   }

   /**
    * Orders units for ranking, the lower value first: units with isFinal come before all others,
    * by higher sortTier and then higher scoreTotal. Units without it are ordered newest first by
    * createdTick, and equal ticks compare as 0.
    */
   @Override
   public final int compareTo(Object o) {
      Unit other = (Unit) o;
      boolean isFinal = this.isFinal;
      if (isFinal && other.isFinal) {
         byte tier = this.sortTier;
         byte otherTier = other.sortTier;
         if (tier != otherTier) {
            return otherTier - tier;
         }
         return other.scoreTotal - this.scoreTotal;
      }
      if (isFinal) {
         return Integer.MIN_VALUE;
      }
      if (other.isFinal) {
         return Integer.MAX_VALUE;
      }
      long created = this.createdTick;
      long otherCreated = other.createdTick;
      if (created < otherCreated) {
         return 1;
      }
      if (created > otherCreated) {
         return -1;
      }
      return 0;
   }

   /**
    * Sets recombineCooldown to 0.95 times the square root of the live pieces' mass, capped by size
    * class: 27 for class 0, 33 for 1, 42 for 3, 45 for 4 and 38 for any other. Each piece counts
    * the smaller of size and displaySize. Example: mass 400 gives 19 before the per-player and
    * mode changes.
    */
   public void computeDelay(byte sizeClass, Unit localPlayer, GameMode mode, int variant) {
      int maxDelay = sizeClass != 0 ? sizeClass != 1 ? sizeClass != 3 ? sizeClass != 4 ? 38 : 45 : 42 : 33 : 27;
      float mass = 0.0F;
      for (PlayerCell cell : this.cells) {
         if (!cell.dead) {
            mass = Math.min(cell.size, cell.displaySize) + mass;
         }
      }
      float delay = this.recombineCooldown = Math.min(MathUtil.safeSqrt(mass) * 3.8F * 5.0F / 20.0F, maxDelay);
      // The local player waits only a fifth as long; the mode changes below then apply on top of
      // that.
      if (this == localPlayer) {
         this.recombineCooldown = delay * 0.2F;
      }
      // Mode id 17 halves the wait, id 21 with variant 3 divides it by 2.5, id 24 caps it at 10,
      // and id 42 halves it once per recombine-duration skill unlocked, a quarter with both.
      byte modeId = mode.id;
      if (modeId != 17) {
         if (modeId != 21) {
            if (modeId != 24) {
               if (modeId == 42) {
                  if (this.skillTree.isUnlocked(BlobFlag.RECOMBINE_DURATION_1)) {
                     this.recombineCooldown /= 2.0F;
                  }
                  if (this.skillTree.isUnlocked(BlobFlag.RECOMBINE_DURATION_2)) {
                     this.recombineCooldown /= 2.0F;
                     return;
                  }
               }
            } else if (this.recombineCooldown > 10.0F) {
               this.recombineCooldown = 10.0F;
               return;
            }
         } else if (variant == 3) {
            this.recombineCooldown /= 2.5F;
         }
         return;
      }
      this.recombineCooldown *= 0.5F;
   }

   /**
    * Marks the unit dead and sets isFresh as well.
    */
   @Override
   public final void kill() {
      this.dead = true;
      this.isFresh = true;
   }

   /**
    * Checks the time- and total-based achievements and the team mass challenge, then awards
    * everything pending, then pays a reached challenge once; all of it runs only while
    * battleStats.dirty is set. Awarding adds a kind to awardedKinds, stats.uniqueTypes and
    * state.blockedIds and grants its trimTarget as XP without the play multipliers.
    */
   public final void processEvents(GameMode mode, long now, int tick, byte accountType, byte zoomLevel, float bonus, int multiplier) {
      BattleStats stats = this.battleStats;
      boolean tracking = stats.dirty;
      HashSet unlocked = stats.uniqueTypes;
      if (tracking) {
         boolean claimed = this.challengeClaimed;
         PlayerState state = this.playerState;
         if (!claimed && !state.challengeCompleted && !this.recordReached && this.challenge.equals(Challenge.PARTY_MASS) && mode == GameMode.TEAMS) {
            ShadedMarker team = this.team;
            if (team != null && team.priority >= this.challenge.goal) {
               this.recordReached = true;
            }
         }
         // MASS_MASTERY counts stored mass plus this life's mass; SURVIVALIST, ULTRAMASSIVE and
         // RAPID_ASCENSION measure from state.rxBytes, DODGEY from state.sessionStart and
         // SELF_CONTAINED from the last death in state.txBytes.
         long totalMass = stats.totalTime;
         int sessionMass = state.maxQueue;
         HashSet awarded = state.blockedIds;
         ThrottleKind massKind = ThrottleKind.MASS_MASTERY;
         long massGoal = massKind.capacity;
         HashSet pending = this.pendingKinds;
         if (totalMass + sessionMass >= massGoal && !unlocked.contains(massKind)) {
            pending.add(massKind);
         }
         long alive = now - state.rxBytes;
         ThrottleKind survival = ThrottleKind.SURVIVALIST;
         if (alive >= survival.capacity && !unlocked.contains(survival)) {
            pending.add(survival);
         }
         long session = now - state.sessionStart;
         ThrottleKind sessionKind = ThrottleKind.DODGEY;
         if (session >= sessionKind.capacity && !unlocked.contains(sessionKind)) {
            pending.add(sessionKind);
         }
         long sinceSpawn = now - state.rxBytes;
         ThrottleKind quickSpecial = ThrottleKind.ULTRAMASSIVE;
         // ULTRAMASSIVE needs specialCount to be exactly 5 within the time limit after spawning.
         if (sinceSpawn < quickSpecial.capacity && state.specialCount == 5 && !unlocked.contains(quickSpecial)) {
            pending.add(quickSpecial);
         }
         long sinceSpawnMass = now - state.rxBytes;
         ThrottleKind quickMass = ThrottleKind.RAPID_ASCENSION;
         if (sinceSpawnMass < quickMass.capacity && state.jitter >= 5000 && !unlocked.contains(quickMass)) {
            pending.add(quickMass);
         }
         long sinceDeath = now - state.txBytes;
         ThrottleKind noDeath = ThrottleKind.SELF_CONTAINED;
         if (sinceDeath >= noDeath.capacity && !unlocked.contains(noDeath)) {
            pending.add(noDeath);
         }
         // Companion achievements apply only to account type 2, and each equipped companion is
         // checked against the three XP tiers on its own.
         if (accountType == 2) {
            Companion first = this.companion;
            Companion none = Companion.NONE;
            if (first != none || this.companionSecond != none) {
               Companion[] companions = {first, this.companionSecond};
               for (int i = 0; i < 2; i++) {
                  Companion current = companions[i];
                  if (current != Companion.NONE) {
                     long xp1 = current.xp;
                     ThrottleKind tier1 = ThrottleKind.RESPONSIBLE_PET_OWNER;
                     if (xp1 >= tier1.capacity && !unlocked.contains(tier1)) {
                        pending.add(tier1);
                     }
                     long xp2 = current.xp;
                     ThrottleKind tier2 = ThrottleKind.ANIMAL_TAMER;
                     if (xp2 >= tier2.capacity && !unlocked.contains(tier2)) {
                        pending.add(tier2);
                     }
                     long xp3 = current.xp;
                     ThrottleKind tier3 = ThrottleKind.CROCODILE_HUNTER;
                     if (xp3 >= tier3.capacity && !unlocked.contains(tier3)) {
                        pending.add(tier3);
                     }
                     HashMap owned = this.ownedCompanions;
                     // MASTER_TAMER needs at least 78 owned companions, the equipped one at
                     // progress 100, and every owned one at 100 or more; the loop leaves without
                     // queuing at the first one below.
                     if (owned.size() >= 78 && current.getProgress() == 100 && !unlocked.contains(ThrottleKind.MASTER_TAMER)) {
                        Iterator iterator = owned.values().iterator();
                        do {
                           if (!iterator.hasNext()) {
                              pending.add(ThrottleKind.MASTER_TAMER);
                              break;
                           }
                        } while (((Companion) iterator.next()).getProgress() >= 100);
                     }
                  }
               }
            }
         }
         // awarding can unlock further achievements, so repeat until nothing is pending
         while (!pending.isEmpty()) {
            ArrayList batch = new ArrayList<>(pending);
            pending.clear();
            int size = batch.size();
            int i = 0;
            while (i < size) {
               Object o = batch.get(i);
               i++;
               ThrottleKind kind = (ThrottleKind) o;
               // A kind already in blockedIds or uniqueTypes is skipped, so a kind queued twice,
               // or queued again by an XP level-up, is awarded only once.
               if (!awarded.contains(kind) && !unlocked.contains(kind)) {
                  this.awardedKinds.add(kind);
                  unlocked.add(kind);
                  awarded.add(kind);
                  this.addExperience(kind.trimTarget, false, tick, accountType, mode, zoomLevel, bonus, multiplier);
               }
            }
         }
         // The challenge reward is paid once: setting both claimed flags stops the next call from
         // paying again.
         if (this.recordReached && !this.challengeClaimed && !state.challengeCompleted) {
            this.challengeClaimed = true;
            state.challengeCompleted = true;
            this.addExperience(this.challenge.reward, false, tick, accountType, mode, zoomLevel, bonus, multiplier);
         }
      }
   }

   /**
    * Recomputes score and tracks mass achievements and challenges. A live unit without isFinal
    * only has its score zeroed: scoreTotal normally, modeScore for mode ids 24, 27 and 42, and
    * nothing at all for ids 15 and 16. Every other path, with isFinal set or the unit not alive,
    * rebuilds the score, so the live-only steps below run only when isFinal is set.
    */
   public final void updateScore(GameMode mode, boolean alive) {
      boolean isFinal = this.isFinal;
      if (!isFinal && alive) {
         byte modeId = mode.id;
         if (modeId != 15 && modeId != 16) {
            if (modeId != 24 && modeId != 27 && modeId != 42) {
               this.scoreTotal = 0;
               return;
            }
            this.modeScore = 0;
            return;
         }
      } else {
         BattleStats stats = this.battleStats;
         PlayerState state = this.playerState;
         if (mode == GameMode.MODE_X10) {
            this.scoreTotal = (int) this.accumulatedScore;
         } else if (!alive || mode != GameMode.SPLIT_16X && mode != GameMode.FFA_TIME) {
            if (mode != GameMode.BATTLE_ROYALE && mode != GameMode.SURVIVAL && mode != GameMode.RPG) {
               this.scoreTotal = 0;
            } else {
               this.modeScore = 0;
            }
            for (PlayerCell cell : this.cells) {
               if (!cell.dead) {
                  // While alive and tracked, each piece's displaySize raises the best-piece
                  // records in state.rtt and stats.maxStreak.
                  if (alive && stats.dirty) {
                     float mass = cell.displaySize;
                     if (mass > state.rtt) {
                        state.rtt = (int) mass;
                     }
                     if (mass > stats.maxStreak) {
                        stats.maxStreak = (int) mass;
                     }
                  }
                  // BATTLE_ROYALE, SURVIVAL and RPG total into modeScore, so scoreTotal keeps its
                  // value there; other modes total into scoreTotal.
                  if (mode != GameMode.BATTLE_ROYALE && mode != GameMode.SURVIVAL && mode != GameMode.RPG) {
                     this.scoreTotal = (int) (this.scoreTotal + cell.size);
                  } else {
                     this.modeScore = (int) (this.modeScore + cell.size);
                  }
               }
            }
         }
         // state.jitter keeps the best scoreTotal of the life, which RAPID_ASCENSION, PERFECTION,
         // SINGLE_HANDEDLY and the mass challenges read.
         if (alive) {
            int score = this.scoreTotal;
            if (score > state.jitter) {
               state.jitter = score;
            }
            boolean tracking = stats.dirty;
            HashSet unlocked = stats.uniqueTypes;
            if (tracking) {
               if (score > stats.maxCombo) {
                  stats.maxCombo = score;
               }
               ArrayList massGroup = ThrottleKind.GROUP_FOUR;
               int size = massGroup.size();
               HashSet pending = this.pendingKinds;
               int i = 0;
               while (i < size) {
                  Object o = massGroup.get(i);
                  i++;
                  ThrottleKind kind = (ThrottleKind) o;
                  if (stats.maxCombo >= kind.capacity && !unlocked.contains(kind)) {
                     pending.add(kind);
                  }
               }
               int highest = state.jitter;
               ThrottleKind noDeaths = ThrottleKind.PERFECTION;
               // PERFECTION needs the best score reached with no deaths counted this life;
               // SINGLE_HANDEDLY also needs lastSeqIn and lastSeqOut to be 0.
               if (highest >= noDeaths.capacity && state.queueLen == 0 && !unlocked.contains(noDeaths)) {
                  pending.add(noDeaths);
               }
               int highestAgain = state.jitter;
               ThrottleKind noSplits = ThrottleKind.SINGLE_HANDEDLY;
               if (highestAgain >= noSplits.capacity && state.lastSeqIn == 0 && state.lastSeqOut == 0 && !unlocked.contains(noSplits)) {
                  pending.add(noSplits);
               }
               // Mass challenges are mode-bound: FFA_MASS counts only in FFA, EXPERIMENTAL_MASS
               // only in FFA_ULTRA and MARATHON_MASS only in MEGA_SPLIT, each against the best
               // score in state.jitter.
               if (!this.challengeClaimed && !state.challengeCompleted && !this.recordReached) {
                  if (this.challenge.equals(Challenge.FFA_MASS) && mode == GameMode.FFA && state.jitter >= this.challenge.goal) {
                     this.recordReached = true;
                  }
                  if (this.challenge.equals(Challenge.EXPERIMENTAL_MASS) && mode == GameMode.FFA_ULTRA && state.jitter >= this.challenge.goal) {
                     this.recordReached = true;
                  }
                  if (this.challenge.equals(Challenge.MARATHON_MASS) && mode == GameMode.MEGA_SPLIT && state.jitter >= this.challenge.goal) {
                     this.recordReached = true;
                  }
               }
            }
         }
      }
   }
}
