/*
 * Keeps the player's client-side settings, cosmetics, name presets, block list, notes and per-mode
 * battle statistics in one mutable object, and moves them to and from SharedPreferences, a stats
 * database and image files in the app's private storage. loadPreferences reads each key inside its
 * own try block, so one unreadable entry only leaves that field at its current value. When no
 * blobConfig JSON exists yet, it also moves the older flat blob-config keys into that JSON.
 * savePreferences writes the same keys back through one editor and then passes that editor to
 * saveFriendlyNames. loadStats replaces the registry's BattleStats objects, so statsByMode is
 * rebuilt at its end. Game presets and the blob configuration are stored as JSON strings, while
 * the block list, notes and watch lists are stored as a count plus indexed keys.
 */
package app.network2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.SparseArray;

import app.game.BattleStats;
import app.game.Cell;
import app.game.Cosmetic;
import app.game.Difficulty;
import app.game.GameMode;
import app.game.ItemKind2;
import app.game.Kind;
import app.game.MathUtil;
import app.game.NameValidator;
import app.game.Rank;
import app.game.RelationState;
import app.game.Region;
import app.game.Rotation;
import app.game.ShopItem;
import app.game.ThrottleKind;
import app.game.TileState;
import app.game.TileType;
import app.game.Wave;
import app.layout.ButtonLayout;
import app.stats.StatsDatabase;
import app.ui3.AppUtils;
import app.ui3.UiHelper;
import com.google.android.gms.internal.ads.zn0;
import app.ranking.Status2;
import java.util.Objects;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;
import app.ui.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlayerSettings {

    // Default server addresses per region.
    public static final HashMap<Region, String> defaultAddresses = new HashMap<>();

    static {
        defaultAddresses.put(Region.EU, "203.0.113.1");
        defaultAddresses.put(Region.US_WEST, "203.0.113.2");
        defaultAddresses.put(Region.SOUTH_ASIA, "203.0.113.3");
        defaultAddresses.put(Region.AUSTRALIA, "203.0.113.4");
        defaultAddresses.put(Region.JAPAN, "203.0.113.5");
        defaultAddresses.put(Region.US_EAST, "203.0.113.1");
        defaultAddresses.put(Region.SOUTH_AMERICA, "203.0.113.6");
        defaultAddresses.put(Region.SOUTH_AFRICA, "203.0.113.7");
        defaultAddresses.put(Region.EAST_ASIA, "203.0.113.8");
        defaultAddresses.put(Region.MIDDLE_EAST, "203.0.113.9");
        defaultAddresses.put(Region.INDIA, "203.0.113.10");
    }

    /**
     * Per-region server address. loadPreferences fills it from the addr[label] keys for the first
     * thirteen Region values, falling back to defaultAddresses, and savePreferences writes every
     * entry back. It starts empty, so until loadPreferences has run a lookup returns null for
     * every region.
     */
    public final HashMap<Region, String> addresses = new HashMap<>();

    /**
     * Owns the BattleStats objects that statsByMode points at. loadStats swaps every one of them
     * for a database-backed or empty object, so a reference taken from the registry before
     * loadStats no longer matches what the map or the registry holds afterwards.
     */
    public final StatsRegistry statsRegistry = new StatsRegistry();

    /**
     * Maps a game mode to its BattleStats, with the null key holding the overall player stats. The
     * constructor fills it from the registry's first objects and loadStats rebuilds it from the
     * replacements, so both places must pair each mode with the same registry field.
     */
    public final HashMap<GameMode, BattleStats> statsByMode = new HashMap<>();

    public boolean firstRun = false;

    /**
     * Converted to a palette byte once by UiHelper.toPaletteByte. It is the fill for clanColors in
     * the constructor, the padding value in setClanColors and the per-index default when clan
     * colours are loaded.
     */
    public static final byte defaultClanColor = UiHelper.toPaletteByte(0xFFFFD700);

    /**
     * The colour code of an unset name character (the fill of accountNameColors and aliasColors).
     */
    public static final byte DEFAULT_COLOR = (byte) -1;

    /**
     * Twelve clan colour slots. setClanColors always writes all twelve, and load and save use the
     * keys clanColors[0] to clanColors[11].
     */
    public final byte[] clanColors = new byte[12];

    /**
     * One colour code per alias character, up to sixteen, which getAliasBytes cuts to the alias
     * length. When loaded, an absent key gives (byte) 0xFFFFFFFF, which is -1, the same value as
     * DEFAULT_COLOR.
     */
    public final byte[] aliasColors = new byte[16];

    /**
     * The fifteen name presets are spread over parallel arrays indexed by slot. This one holds the
     * preset text, and nameFonts, nameAnimations, nameColorPresets and levelColorPresets hold the
     * rest of each preset. setNamePreset and getNamePreset take the same slot index, which must
     * lie from 0 to 14.
     */
    public final String[] namePresets = new String[15];

    public final Kind[] nameFonts = new Kind[15];

    public final byte[] nameAnimations = new byte[15];

    /**
     * The constructor puts one shared zero-length array into every slot. setNamePreset and
     * loadPreferences replace a slot with its own array rather than writing into the shared one.
     */
    public final byte[][] nameColorPresets = new byte[15][0];

    /**
     * Thirty-five integer lists, created empty by the constructor. loadPreferences reads
     * watchCounts[i] and watches[i][j] for each list that exists, and savePreferences writes them
     * back in the same layout.
     */
    public final ArrayList<List<Integer>> watchLists = new ArrayList<>();

    public final ButtonLayout buttons = new ButtonLayout();

    /**
     * Colour codes for the characters of accountName, passed to UiHelper.colorizeTextOnly by
     * getAccountNameStyled. The constructor fills it with -1, and it is loaded and saved one index
     * at a time under accountNameColors[i].
     */
    public final byte[] accountNameColors = new byte[16];

    /**
     * Level colours per name preset. Arrays.fill in the constructor puts the very same
     * NameValidator.DEFAULT_LEVEL_COLORS array into every slot, so a slot has to be replaced, as
     * setNamePreset does with a copy, and never edited in place. Each slot is saved as a Base64
     * string.
     */
    public final byte[][] levelColorPresets = new byte[15][1];

    /**
     * Pet names indexed by ItemKind2 code. getPetName reads petNames[code], so a code outside 0 to
     * 85 would throw. Each entry is loaded and saved under petNames[i], with an empty string as
     * the default.
     */
    public final String[] petNames = new String[86];

    /**
     * Account id to local name. saveFriendlyNames writes this map only while friendlyNamesDirty is
     * set, so any code that changes the map must also set that flag, or the change is not saved.
     */
    public final HashMap<Integer, String> friendlyNames = new HashMap<>();

    public boolean delayDisconnect = true;

    public boolean use3DMode = false;

    public boolean show3DButton = true;

    public float maxTiltAngle3D = 30f;

    public boolean soundEnabled = true;

    public float volume = 1.0f;

    /**
     * Loaded and saved under gameDuration. loadGamePreset also overwrites it, narrowing the
     * preset's int to short.
     */
    public short gameDuration = 300;

    public byte clickType = 0;

    public long clickExpirationMS = 0L;

    /**
     * massBoost, xpMultiplier and clickType, with their expiry times, are stored under keys ending
     * in SP, such as massBoostSP and massBoostExpirationMS1970SP.
     */
    public int massBoost = 0;

    public long massBoostExpirationMS = 0L;

    public int xpMultiplier = 1;

    public long xpMultiplierExpirationMS = 0L;

    /**
     * The login ticket ("accountId,..."), saved as "loginTicket"; null while signed out.
     */
    public String account = null;

    public String playerAlias = "";

    public Kind playerAliasFont = Kind.NONE;

    public byte playerAliasAnimation = 0;

    /**
     * Five level colours by default. The legacy branch of loadPreferences can replace the array
     * with a one-element one, and savePreferences writes as many levelColors[i] keys as the array
     * has at that time.
     */
    public byte[] levelColors = new byte[5];

    public String modNotes = "";

    public boolean namesEnabled = true;

    public boolean avatarsEnabled = true;

    public boolean performanceStatsEnabled = true;

    public byte controlMode = 0;

    public byte buttonMode = 0;

    public int navButtonMode = 1;

    /**
     * loadPreferences changes this only when the saved string equals the label of one of the first
     * thirteen Region values. Otherwise it keeps this default.
     */
    public Region region = Region.US_EAST;

    public GameSettings gameSettings = new GameSettings();

    /**
     * loadPreferences sets this to null when the saved name matches none of the game modes it
     * compares.
     */
    public GameMode gameMode = GameMode.FFA;

    public byte gameSize = 2;

    /**
     * theme and theme3D are loaded as an index into SlotType.VALUES and saved by their code.
     * loadPreferences stores null for any saved value outside 0 to 4.
     */
    public SlotType theme = SlotType.FIRST;

    public SlotType theme3D = SlotType.SECOND;

    public boolean bordersEnabled = true;

    public int stickSize = 50;

    public int stickMargin = 40;

    public int buttonSize = 50;

    public int buttonMargin = 20;

    public float chatTextSizeDP = 12.0f;

    public float skinSizeDP = 60.0f;

    public Difficulty difficulty = Difficulty.fromByte((byte) 0);

    public int numberPlayersSP = 18;

    public int maxPlayersPub = 7;

    public int maxPlayersChat = 20;

    public int maxPlayersPriv = 21;

    public int minPlayersPriv = 7;

    /**
     * Starts at Integer.MAX_VALUE and is loaded with the same value as its default.
     */
    public int arenaRatingLimit = Integer.MAX_VALUE;

    public String pubGameName = "";

    public String privGameName = "";

    public String chatName = "";

    public String accountName = "";

    public String googleProfilePicURL = null;

    public boolean dontShowFindingGroupsWarning = false;

    public boolean dontShowVoiceChatWarning = false;

    public boolean emotesEnabled = true;

    public boolean hatsEnabled = true;

    public boolean halosEnabled = true;

    public boolean haloAnimationsEnabled = true;

    public boolean trickNotificationsEnabled = true;

    public boolean particlesEnabled = true;

    public boolean levelColorsEnabled = true;

    public boolean plainScoreText = false;

    public boolean chatBubbles = true;

    public boolean petsEnabled = true;

    public boolean downloadSkins = true;

    public boolean specialEffectsEnabled = true;

    public boolean mushinessEnabled = true;

    public boolean enableGifSkins = true;

    public boolean alwaysShowBorders = false;

    public boolean inGameChatEnabled = true;

    public boolean inGameMailEnabled = true;

    public RelationState desiredStatus = RelationState.ONLINE;

    public String clanName = null;

    public boolean showClanNames = true;

    public boolean showLevels = true;

    public boolean showSessionStats = true;

    public boolean showBoostButton = true;

    public boolean spectateKillerOnDeath = true;

    public boolean speedClickToggle = false;

    public boolean showSpectatorCount = false;

    public boolean alternateNamePlacement = false;

    public boolean extraConnectionTime = false;

    public boolean colorBlind = false;

    public Rotation chatMode = Rotation.NORTH;

    public Rank clanRole = Rank.INVALID;

    /**
     * cwMode and cwSize are both app.game.model.GameMode values. loadPreferences parses cwMode
     * with fromName and cwSize with fromSizeName, and savePreferences saves both with toString.
     */
    public app.game.model.GameMode cwMode = app.game.model.GameMode.DOMINATION;

    public app.ranking.GameMode arenaMode = app.ranking.GameMode.ONE_V_ONE;

    /**
     * Loaded by comparing the saved string with the labels of the first two
     * app.match.GameMode.VALUES entries. When neither label matches, it becomes null.
     */
    public app.match.GameMode teamArenaSize = app.match.GameMode.TWO_V_TWO;

    public app.game.model.GameMode cwSize = app.game.model.GameMode.TINY;

    public boolean showAllClanWars = true;

    // UI Opacity (0.0 = transparent, 1.0 = opaque)
    public float controlOpacity = 1.0f;
    public float uiOpacity = 1.0f;
    public float blobTextOpacity = 1.0f;

    public float nameScale = 1.0f;

    public int customBgScalePercent = 100;

    public int customBgLightnessPercent = 100;

    public int customEmoteId = 0;
    public int customEmoteId2 = 0;

    public boolean mayhem = true;

    public boolean showWcNotification = true;

    public int wallCount = 0;

    public byte splitPreference = 0;

    /**
     * Loaded from an int: codes 0 to 2 index Status2.VALUES_A and any other code gives
     * Status2.DEFAULT. It is saved through getCode.
     */
    public Status2 arenaMayhemMode = Status2.DEFAULT;

    public byte tempBoostMode = 5;

    public boolean challengesEnabled = true;

    public boolean invitesEnabled = true;

    public boolean profileColorsEnabled = true;

    /**
     * Host of the account API, the game servers and the region pings. By default this machine,
     * where the stand-in servers run. A host:port form moves the account API's port only.
     */
    public String serverHost = "127.0.0.1";
    /**
     * Computed once, from the initial serverHost. loadPreferences reloads it using a default built
     * from the loaded serverHost, so a stored skinURLBase takes precedence over the host.
     */
    public String skinUrlBase = "https://" + serverHost + "/";

    /**
     * blockedAccounts and blockedAccountIds are kept in step. blockAccount and unblockAccount
     * update both, and loadPreferences rebuilds both from the same keys. Each SessionData entry
     * carries the account id in level, the name in name and the show-id flag in enabled.
     */
    public ArrayList<SessionData> blockedAccounts = new ArrayList<>();

    public HashSet<Integer> blockedAccountIds = new HashSet<>();

    /**
     * Saved as the cosmetic ordinals of the items and loaded back by indexing ShopItem.ALL.
     */
    public HashSet<ShopItem> pinnedItems = new HashSet<>();

    public String currentFbToken = "";

    public String lastSentFbToken = "";

    public HashSet<Integer> favoriteEmotes = new HashSet<>();

    /**
     * When no rngSeed key exists, loadPreferences gives it a time-seeded random value and
     * savePreferences stores it, so from then on the seed stays the same across runs.
     */
    public int rngSeed = 0;

    public int directionArrowMode = 0;

    /**
     * Account id to note text. It is saved in key order under noteAIDs[i] and noteNotes[i], with
     * the total under noteCount.
     */
    public SparseArray<String> accountNotes = new SparseArray<>();

    public boolean friendlyNamesDirty = false;

    /**
     * The clan-house room choices (ClanHouseFragment, RoomPurchaseCallback); kept for the session only.
     */
    public GameMode clanHouseGameMode = GameMode.FFA;
    public int clanHouseSplit = 1;
    public int clanHouseWalls = 0;

    /**
     * The signed-in account's name (what the account screen shows after "Signed in as" and
     * offers to change).
     */
    public String getPlayerName() {
        return this.accountName;
    }

    /**
     * Set once the multiplayer content-rating notice has been shown this run (HomeFragment).
     */
    public boolean rewardShown = false;

    /**
     * The last flag a room reset hands to GameSession.resetSession (BattleEngine.autoSpawn) from
     * the single-player, LAN and Bluetooth setups. Nothing in the tree sets it or names its
     * preference; it stays false here.
     */
    public boolean miscOptions = false;

    /**
     * Set when the player picks a skin whose specialLevel is above 0 (AvatarFragment.onSkinClicked).
     */
    public boolean specialSkinSelected = false;

    public PlayerSettings() {
        // The initial map points at the registry's starting objects. Until loadStats runs, a
        // lookup by mode returns those objects.
        statsByMode.put(null, statsRegistry.playerStats);
        statsByMode.put(GameMode.FFA, statsRegistry.clanStats);
        statsByMode.put(GameMode.FFA_ULTRA, statsRegistry.matchStats);
        statsByMode.put(GameMode.FFA_CLASSIC, statsRegistry.rankStats);
        statsByMode.put(GameMode.FFA_TIME, statsRegistry.arenaStats);
        statsByMode.put(GameMode.TEAMS, statsRegistry.questStats);
        statsByMode.put(GameMode.TEAMS_TIME, statsRegistry.itemStats);
        statsByMode.put(GameMode.ZA, statsRegistry.shopStats);
        statsByMode.put(GameMode.CTF, statsRegistry.chatStats);
        statsByMode.put(GameMode.TEAM_DEATHMATCH, statsRegistry.mapStats);
        statsByMode.put(GameMode.PAINT, statsRegistry.eventStats);
        statsByMode.put(GameMode.DOMINATION, statsRegistry.dominationStats);
        statsByMode.put(GameMode.MODE_X, statsRegistry.raidStats);
        statsByMode.put(GameMode.SURVIVAL, statsRegistry.warStats);
        statsByMode.put(GameMode.SOCCER, statsRegistry.giftStats);
        statsByMode.put(GameMode.MODE_X2, statsRegistry.bonusStats);
        statsByMode.put(GameMode.MODE_X3, statsRegistry.dailyStats);
        statsByMode.put(GameMode.MODE_X4, statsRegistry.weeklyStats);
        statsByMode.put(GameMode.MODE_X5, statsRegistry.seasonStats);
        statsByMode.put(GameMode.SPLIT_16X, statsRegistry.friendStats);
        statsByMode.put(GameMode.MODE_X6, statsRegistry.pollStats);
        statsByMode.put(GameMode.MODE_X7, statsRegistry.newsStats);
        statsByMode.put(GameMode.CAMPAIGN, statsRegistry.inviteStats);
        statsByMode.put(GameMode.ROYALEDUO, statsRegistry.tipStats);
        statsByMode.put(GameMode.MODE_X8, statsRegistry.tradeStats);
        statsByMode.put(GameMode.MODE_X9, statsRegistry.craftStats);
        statsByMode.put(GameMode.MODE_X10, statsRegistry.skillStats);
        statsByMode.put(GameMode.MODE_X11, statsRegistry.perkStats);
        statsByMode.put(GameMode.MODE_X12, statsRegistry.badgeStats);
        statsByMode.put(GameMode.MODE_X13, statsRegistry.titleStats);
        statsByMode.put(GameMode.MODE_X14, statsRegistry.emoteStats);
        statsByMode.put(GameMode.MODE_X15, statsRegistry.skinStats);
        statsByMode.put(GameMode.MODE_X16, statsRegistry.petStats);
        statsByMode.put(GameMode.MODE_X17, statsRegistry.mountStats);
        statsByMode.put(GameMode.MODE_X18, statsRegistry.flagStats);
        statsByMode.put(GameMode.MODE_X19, statsRegistry.banStats);
        statsByMode.put(GameMode.CRAZY_SPLIT, statsRegistry.reportStats);
        statsByMode.put(GameMode.BATTLE_ROYALE, statsRegistry.voteStats);
        statsByMode.put(GameMode.MODE_X20, statsRegistry.tutorialStats);
        statsByMode.put(GameMode.RPG, statsRegistry.logStats);
        statsByMode.put(GameMode.MEGA_SPLIT, statsRegistry.errorStats);
        statsByMode.put(GameMode.MODE_X21, statsRegistry.debugStats);
        // Every name and alias character starts unset (-1, which is DEFAULT_COLOR) until
        // loadPreferences reads the saved colours.
        Arrays.fill(accountNameColors, (byte) -1);
        Arrays.fill(aliasColors, (byte) -1);
        Arrays.fill(clanColors, defaultClanColor);
        Arrays.fill(levelColors, NameValidator.DEFAULT_LEVEL_COLORS[0]);
        Arrays.fill(namePresets, "");
        Arrays.fill(nameFonts, Kind.NONE);
        Arrays.fill(nameAnimations, (byte) 0);
        // These two fills share one array reference across all fifteen slots, which is why slots
        // are replaced and never changed in place.
        Arrays.fill(levelColorPresets, NameValidator.DEFAULT_LEVEL_COLORS);
        Arrays.fill(nameColorPresets, new byte[0]);
        // The number of watch lists is fixed here. loadPreferences reads keys only for lists that
        // already exist, and savePreferences writes one count per list.
        for (int i = 0; i < 35; i++)
            watchLists.add(new ArrayList<>());
    }

    public CharSequence getAccountNameStyled() {
        // Colours the account name with all sixteen codes in accountNameColors, whatever the
        // length of the name.
        return UiHelper.colorizeTextOnly(accountName, false, accountNameColors);
    }

    public byte[] getAliasBytes() {
        // Returns a new array holding the alias colours cut to the alias length, at most sixteen.
        // For the eight-character alias "Blob 123" it returns the first eight codes, and for an
        // empty alias a zero-length array.
        return Arrays.copyOf(aliasColors, Math.min(playerAlias.length(), aliasColors.length));
    }

    /**
     * Adds an account to the block list, removes it from chat contacts and friends, and sends a
     * BlockMail request. It returns the new entry. It returns null without any change when the
     * activity is null, and null after an error dialog when the id equals getClanId(), the list
     * already has 1000 entries, or the id is already blocked.
     */
    public SessionData blockAccount(int accountId, String accountName, MainActivity activity, boolean showAID) {

        if (activity == null)
            return null;

        if (accountId == activity.networkExecutors.getClanId()) {
            AppUtils.showDialog(activity, activity.getResources().getString(R.string.ERROR), activity.getResources().getString(R.string.This_is_you_), activity.getResources().getString(R.string.OK), null);
            return null;
        }

        // The size limit is checked before the duplicate scan, so once the list holds 1000
        // entries, an id that is already blocked also gets the limit message.
        if (blockedAccounts.size() >= 1000) {
            AppUtils.showDialog(activity, activity.getResources().getString(R.string.ERROR), activity.getResources().getString(R.string.Cannot_block_more_than_x_accounts_, 1000), activity.getResources().getString(R.string.OK), null);
            return null;
        }

        for (SessionData sessionData : blockedAccounts) {
            // Duplicates are detected by comparing the account id held in each entry's level
            // field.
            if (sessionData.level == accountId) {
                AppUtils.showDialog(activity, activity.getResources().getString(R.string.ERROR), activity.getResources().getString(R.string.Already_Blocked) + " " + accountId, activity.getResources().getString(R.string.OK), null);
                return null;
            }
        }

        SessionData sessionData = new SessionData(0);
        sessionData.level = accountId;
        sessionData.name = accountName;
        sessionData.enabled = showAID;
        // The entry and the id set are updated together so that blockedAccounts and
        // blockedAccountIds keep matching.
        blockedAccounts.add(sessionData);
        blockedAccountIds.add(accountId);
        // The account leaves the chat store's contacts and the friend list before the request to
        // the server goes out.
        activity.chatStore.removeContact(accountId);
        activity.networkExecutors.removeFriend(accountId);

        HashMap<Object, Object> args = new HashMap<>();
        args.put("AccountID", accountId);
        activity.networkExecutors.sendRequest("BlockMail", args, false, null);

        return sessionData;
    }

    /**
     * Loads the overall player stats, achievements and purchased cosmetics from db, then replaces
     * every per-mode BattleStats in the registry, using db when it is not null and empty objects
     * otherwise. It ends by rebuilding statsByMode so that the map matches the new objects.
     */
    public void loadStats(Context ctx, StatsDatabase db) {

        // Stays an empty BattleStats if db.getStats(null) fails. A null db fails at that call too:
        // the dialog is shown, and the per-mode stats then take the empty-object branch below.
        BattleStats playerStats = new BattleStats();
        try {

            playerStats = db.getStats(null);
            // achievements is the live uniqueTypes set of the loaded player stats, so the
            // additions below change playerStats itself.
            Set<ThrottleKind> achievements = playerStats.uniqueTypes;

            ArrayList<ThrottleKind> dbAchievements = db.getAchievements();
            // When the current database has no achievements, they are copied one by one from the
            // older achievements.db, which try-with-resources then closes. If that file has none
            // either, nothing is copied.
            if (dbAchievements.isEmpty()) {
                try (StatsDatabase oldDb = new StatsDatabase(ctx, "achievements.db", null, 1)) {

                    ArrayList<ThrottleKind> oldDbAchievements = oldDb.getAchievements();
                    for (ThrottleKind achievement : oldDbAchievements)
                        db.saveAchievement(achievement);
                    dbAchievements = oldDbAchievements;
                }
            }

            achievements.addAll(dbAchievements);

            // Both excluded achievement groups are added on every load, whatever the database
            // holds.
            achievements.addAll(ThrottleKind.EXCLUDED_A);
            achievements.addAll(ThrottleKind.EXCLUDED_B);

            // Purchased avatars, eject skins, halos, hats, particles and pets are added to the
            // registry's collections. Because these calls add, a second loadStats keeps the
            // entries added by the first.
            statsRegistry.blockedNames.addAll(db.getPurchasedAvatars());
            statsRegistry.friendNames.addAll(db.getPurchasedEjectSkins());
            statsRegistry.ignoredIds.addAll(db.getPurchasedHalos());
            statsRegistry.clanNames.addAll(db.getPurchasedHats());
            statsRegistry.mutedNames.addAll(db.getPurchasedParticles());
            statsRegistry.nameColors.putAll(db.getPurchasedPets());

        } catch (Exception ex) {
            // A failure stops the rest of this block, but whatever was added before it stays in
            // place.
            AppUtils.showDialog(ctx, "Error", "Failed to load single player stats. " + ex.getMessage(), "OK", null);
        }
        // Set whether or not loading succeeded, so the player stats count as changed.
        playerStats.dirty = true;
        this.statsRegistry.playerStats = playerStats;

        // Each mode gets its stats from the database when db exists, and an empty BattleStats for
        // that mode otherwise. Both branches assign the same registry fields.
        if (db != null) {
            this.statsRegistry.clanStats = db.getStats(GameMode.FFA);
            this.statsRegistry.matchStats = db.getStats(GameMode.FFA_ULTRA);
            this.statsRegistry.rankStats = db.getStats(GameMode.FFA_CLASSIC);
            this.statsRegistry.arenaStats = db.getStats(GameMode.FFA_TIME);
            this.statsRegistry.dominationStats = db.getStats(GameMode.DOMINATION);
            this.statsRegistry.chatStats = db.getStats(GameMode.CTF);
            this.statsRegistry.mapStats = db.getStats(GameMode.TEAM_DEATHMATCH);
            this.statsRegistry.eventStats = db.getStats(GameMode.PAINT);
            this.statsRegistry.questStats = db.getStats(GameMode.TEAMS);
            this.statsRegistry.itemStats = db.getStats(GameMode.TEAMS_TIME);
            this.statsRegistry.shopStats = db.getStats(GameMode.ZA);
            this.statsRegistry.raidStats = db.getStats(GameMode.MODE_X);
            this.statsRegistry.warStats = db.getStats(GameMode.SURVIVAL);
            this.statsRegistry.giftStats = db.getStats(GameMode.SOCCER);
            this.statsRegistry.bonusStats = db.getStats(GameMode.MODE_X2);
            this.statsRegistry.dailyStats = db.getStats(GameMode.MODE_X3);
            this.statsRegistry.weeklyStats = db.getStats(GameMode.MODE_X4);
            this.statsRegistry.seasonStats = db.getStats(GameMode.MODE_X5);
            this.statsRegistry.friendStats = db.getStats(GameMode.SPLIT_16X);
            this.statsRegistry.inviteStats = db.getStats(GameMode.CAMPAIGN);
            this.statsRegistry.tipStats = db.getStats(GameMode.ROYALEDUO);
            this.statsRegistry.tradeStats = db.getStats(GameMode.MODE_X8);
            this.statsRegistry.craftStats = db.getStats(GameMode.MODE_X9);
            this.statsRegistry.skillStats = db.getStats(GameMode.MODE_X10);
            this.statsRegistry.perkStats = db.getStats(GameMode.MODE_X11);
            this.statsRegistry.badgeStats = db.getStats(GameMode.MODE_X12);
            this.statsRegistry.titleStats = db.getStats(GameMode.MODE_X13);
            this.statsRegistry.emoteStats = db.getStats(GameMode.MODE_X14);
            this.statsRegistry.skinStats = db.getStats(GameMode.MODE_X15);
            this.statsRegistry.petStats = db.getStats(GameMode.MODE_X16);
            this.statsRegistry.mountStats = db.getStats(GameMode.MODE_X17);
            this.statsRegistry.flagStats = db.getStats(GameMode.MODE_X18);
            this.statsRegistry.banStats = db.getStats(GameMode.MODE_X19);
            this.statsRegistry.reportStats = db.getStats(GameMode.CRAZY_SPLIT);
            this.statsRegistry.voteStats = db.getStats(GameMode.BATTLE_ROYALE);
            this.statsRegistry.pollStats = db.getStats(GameMode.MODE_X6);
            this.statsRegistry.newsStats = db.getStats(GameMode.MODE_X7);
            this.statsRegistry.tutorialStats = db.getStats(GameMode.MODE_X20);
            this.statsRegistry.logStats = db.getStats(GameMode.RPG);
            this.statsRegistry.errorStats = db.getStats(GameMode.MEGA_SPLIT);
            this.statsRegistry.debugStats = db.getStats(GameMode.MODE_X21);
        } else {
            this.statsRegistry.clanStats = new BattleStats(GameMode.FFA);
            this.statsRegistry.matchStats = new BattleStats(GameMode.FFA_ULTRA);
            this.statsRegistry.rankStats = new BattleStats(GameMode.FFA_CLASSIC);
            this.statsRegistry.arenaStats = new BattleStats(GameMode.FFA_TIME);
            this.statsRegistry.dominationStats = new BattleStats(GameMode.DOMINATION);
            this.statsRegistry.chatStats = new BattleStats(GameMode.CTF);
            this.statsRegistry.mapStats = new BattleStats(GameMode.TEAM_DEATHMATCH);
            this.statsRegistry.eventStats = new BattleStats(GameMode.PAINT);
            this.statsRegistry.questStats = new BattleStats(GameMode.TEAMS);
            this.statsRegistry.itemStats = new BattleStats(GameMode.TEAMS_TIME);
            this.statsRegistry.shopStats = new BattleStats(GameMode.ZA);
            this.statsRegistry.raidStats = new BattleStats(GameMode.MODE_X);
            this.statsRegistry.warStats = new BattleStats(GameMode.SURVIVAL);
            this.statsRegistry.giftStats = new BattleStats(GameMode.SOCCER);
            this.statsRegistry.bonusStats = new BattleStats(GameMode.MODE_X2);
            this.statsRegistry.dailyStats = new BattleStats(GameMode.MODE_X3);
            this.statsRegistry.weeklyStats = new BattleStats(GameMode.MODE_X4);
            this.statsRegistry.seasonStats = new BattleStats(GameMode.MODE_X5);
            this.statsRegistry.friendStats = new BattleStats(GameMode.SPLIT_16X);
            this.statsRegistry.inviteStats = new BattleStats(GameMode.CAMPAIGN);
            this.statsRegistry.tipStats = new BattleStats(GameMode.ROYALEDUO);
            this.statsRegistry.tradeStats = new BattleStats(GameMode.MODE_X8);
            this.statsRegistry.craftStats = new BattleStats(GameMode.MODE_X9);
            this.statsRegistry.skillStats = new BattleStats(GameMode.MODE_X10);
            this.statsRegistry.perkStats = new BattleStats(GameMode.MODE_X11);
            this.statsRegistry.badgeStats = new BattleStats(GameMode.MODE_X12);
            this.statsRegistry.titleStats = new BattleStats(GameMode.MODE_X13);
            this.statsRegistry.emoteStats = new BattleStats(GameMode.MODE_X14);
            this.statsRegistry.skinStats = new BattleStats(GameMode.MODE_X15);
            this.statsRegistry.petStats = new BattleStats(GameMode.MODE_X16);
            this.statsRegistry.mountStats = new BattleStats(GameMode.MODE_X17);
            this.statsRegistry.flagStats = new BattleStats(GameMode.MODE_X18);
            this.statsRegistry.banStats = new BattleStats(GameMode.MODE_X19);
            this.statsRegistry.reportStats = new BattleStats(GameMode.CRAZY_SPLIT);
            this.statsRegistry.voteStats = new BattleStats(GameMode.BATTLE_ROYALE);
            this.statsRegistry.pollStats = new BattleStats(GameMode.MODE_X6);
            this.statsRegistry.newsStats = new BattleStats(GameMode.MODE_X7);
            this.statsRegistry.tutorialStats = new BattleStats(GameMode.MODE_X20);
            this.statsRegistry.logStats = new BattleStats(GameMode.RPG);
            this.statsRegistry.errorStats = new BattleStats(GameMode.MEGA_SPLIT);
            this.statsRegistry.debugStats = new BattleStats(GameMode.MODE_X21);
        }

        // Cleared and rebuilt because the existing entries still point at the registry objects
        // that were just replaced.
        statsByMode.clear();
        statsByMode.put(null, this.statsRegistry.playerStats);
        statsByMode.put(GameMode.FFA, this.statsRegistry.clanStats);
        statsByMode.put(GameMode.FFA_ULTRA, this.statsRegistry.matchStats);
        statsByMode.put(GameMode.FFA_CLASSIC, this.statsRegistry.rankStats);
        statsByMode.put(GameMode.FFA_TIME, this.statsRegistry.arenaStats);
        statsByMode.put(GameMode.TEAMS, this.statsRegistry.questStats);
        statsByMode.put(GameMode.TEAMS_TIME, this.statsRegistry.itemStats);
        statsByMode.put(GameMode.ZA, this.statsRegistry.shopStats);
        statsByMode.put(GameMode.CTF, this.statsRegistry.chatStats);
        statsByMode.put(GameMode.TEAM_DEATHMATCH, this.statsRegistry.mapStats);
        statsByMode.put(GameMode.PAINT, this.statsRegistry.eventStats);
        statsByMode.put(GameMode.DOMINATION, this.statsRegistry.dominationStats);
        statsByMode.put(GameMode.MODE_X, this.statsRegistry.raidStats);
        statsByMode.put(GameMode.SURVIVAL, this.statsRegistry.warStats);
        statsByMode.put(GameMode.SOCCER, this.statsRegistry.giftStats);
        statsByMode.put(GameMode.MODE_X2, this.statsRegistry.bonusStats);
        statsByMode.put(GameMode.MODE_X3, this.statsRegistry.dailyStats);
        statsByMode.put(GameMode.MODE_X4, this.statsRegistry.weeklyStats);
        statsByMode.put(GameMode.MODE_X5, this.statsRegistry.seasonStats);
        statsByMode.put(GameMode.SPLIT_16X, this.statsRegistry.friendStats);
        statsByMode.put(GameMode.CAMPAIGN, this.statsRegistry.inviteStats);
        statsByMode.put(GameMode.ROYALEDUO, this.statsRegistry.tipStats);
        statsByMode.put(GameMode.MODE_X8, this.statsRegistry.tradeStats);
        statsByMode.put(GameMode.MODE_X9, this.statsRegistry.craftStats);
        statsByMode.put(GameMode.MODE_X10, this.statsRegistry.skillStats);
        statsByMode.put(GameMode.MODE_X11, this.statsRegistry.perkStats);
        statsByMode.put(GameMode.MODE_X12, this.statsRegistry.badgeStats);
        statsByMode.put(GameMode.MODE_X13, this.statsRegistry.titleStats);
        statsByMode.put(GameMode.MODE_X14, this.statsRegistry.emoteStats);
        statsByMode.put(GameMode.MODE_X15, this.statsRegistry.skinStats);
        statsByMode.put(GameMode.MODE_X16, this.statsRegistry.petStats);
        statsByMode.put(GameMode.MODE_X17, this.statsRegistry.mountStats);
        statsByMode.put(GameMode.MODE_X18, this.statsRegistry.flagStats);
        statsByMode.put(GameMode.MODE_X19, this.statsRegistry.banStats);
        statsByMode.put(GameMode.CRAZY_SPLIT, this.statsRegistry.reportStats);
        statsByMode.put(GameMode.BATTLE_ROYALE, this.statsRegistry.voteStats);
        statsByMode.put(GameMode.MODE_X6, this.statsRegistry.pollStats);
        statsByMode.put(GameMode.MODE_X7, this.statsRegistry.newsStats);
        statsByMode.put(GameMode.MODE_X20, this.statsRegistry.tutorialStats);
        statsByMode.put(GameMode.RPG, this.statsRegistry.logStats);
        statsByMode.put(GameMode.MEGA_SPLIT, this.statsRegistry.errorStats);
        statsByMode.put(GameMode.MODE_X21, this.statsRegistry.debugStats);
        // CAMPAIGN_2 and MODE_X22 have no registry slot; StatisticsFragment needs an entry for every mode.
        for (GameMode mode : GameMode.values)
            if (!statsByMode.containsKey(mode))
                statsByMode.put(mode, db != null ? db.getStats(mode) : new BattleStats(mode));
    }

    /**
     * Returns names for the five preset slots. A slot that was never saved gives "...", a readable
     * preset gives its lobbyName, and a slot whose JSON or lobbyName cannot be read is left null.
     */
    public static String[] loadGamePresetNames(SharedPreferences pref) {
        String[] presetNames = new String[5];
        for (int i = 0; i < 5; i++) {
            try {
                String presetData = pref.getString("customGamePreset[" + i + "]", null);

                if (presetData == null) {
                    presetNames[i] = "...";
                    continue;
                }

                JSONObject obj = new JSONObject(presetData);
                presetNames[i] = obj.getString("lobbyName");
            } catch (JSONException ex) {
                Level level = Level.SEVERE;
                ex.getMessage();
            }
        }

        return presetNames;
    }

    /**
     * Applies the preset by writing directly into this object's fields, and returns the per-lobby
     * flags in a new GamePreset. Returns null only when the slot was never saved. If a
     * required key is missing, the method returns early: fields assigned before that key keep
     * their new values, and the rest keep their old ones.
     */
    public GamePreset loadGamePreset(SharedPreferences pref, int slot) {
        // The slot is used as given in the key customGamePreset[slot]; its range is not checked.
        String presetData = pref.getString("customGamePreset[" + slot + "]", null);

        if (presetData == null)
            return null;

        GamePreset set = new GamePreset();
        JSONObject obj;
        try {
            // lobbyName and mayhem are required. If either is missing, the method returns a
            // default GamePreset, and privGameName may already have been overwritten.
            obj = new JSONObject(presetData);
            this.privGameName = obj.getString("lobbyName");
            this.mayhem = obj.getBoolean("mayhem");
        } catch (JSONException ex) {
            Level level = Level.SEVERE;
            ex.getMessage();
            return set;
        }

        try {
            // A missing splitPreference gives 0. A value that is present but unreadable leaves the
            // field unchanged.
            this.splitPreference = obj.has("splitPreference") ? MathUtil.clampIndex4((byte) obj.getInt("splitPreference")) : 0;
        } catch (Exception ignored) {
        }

        try {
            // Bit i of the mask turns on power-up i, for i from 0 to 22. For example, a mask of 5
            // (binary 101) turns on power-ups 0 and 2 only, and bits above 22 are not read.
            int enabledMask = obj.getInt("mayhemPUsEnabled");
            boolean[] arrays = new boolean[23];
            for (int i = 0; i < 23; i++)
                arrays[i] = ((enabledMask >> i) & 1) == 1;
            set.powerUpsEnabled = arrays;
            this.gameMode = GameMode.fromId((byte) obj.getInt("gameMode"));
            // Clamped before the wall fallback below, which tests the clamped value.
            this.gameSize = MathUtil.clampIndex5((byte) obj.getInt("gameSize"));
            int walls;
            // When the preset has a wallCount key, that value is used. Otherwise, with mayhem on
            // and gameSize 2 the fallback gives 3 walls, and with mayhem off it gives 0.
            if (obj.has("wallCount"))
                walls = obj.getInt("wallCount");
            else if (this.mayhem && this.gameSize >= 0 && this.gameSize < 5)
                // Older presets: mayhem games get one wall more than the game size index
                walls = this.gameSize + 1;
            else
                walls = 0;
            this.wallCount = walls;
            this.difficulty = Difficulty.fromByte((byte) obj.getInt("difficulty"));
            // Narrowed from int to short, so values above 32767 wrap around.
            this.gameDuration = (short) obj.getInt("gameDuration");
            this.maxPlayersPriv = obj.getInt("maxPlayersPriv");
            set.isArenaRules = obj.getBoolean("isArenaRules");
            this.arenaMode = app.ranking.GameMode.fromCode((byte) obj.getInt("arenaMode"));
            set.isHidden = obj.getBoolean("isHidden");
            set.allowClick = obj.getBoolean("allowClick");
            set.allowMassBoost = obj.getBoolean("allowMassBoost");
            // admin and allowRecombine are optional and default to false. Every key read before
            // them in this block is required, and a missing one ends the load with the flags set
            // so far.
            set.admin = obj.has("admin") && obj.getBoolean("admin");
            set.allowRecombine = obj.has("allowRecombine") && obj.getBoolean("allowRecombine");
        } catch (JSONException ex) {
            Level level = Level.SEVERE;
            ex.getMessage();
            return set;
        }

        try {
            // Optional: a missing key leaves the current minPlayersPriv.
            this.minPlayersPriv = obj.getInt("minPlayersPriv");
        } catch (Exception ignored) {
        }
        try {
            // A preset saved without rainbowHoles gets true.
            set.rainbowHoles = !obj.has("rainbowHoles") || obj.getBoolean("rainbowHoles");
        } catch (JSONException ex) {
            Level level = Level.SEVERE;
            ex.getMessage();
        }

        return set;
    }

    /**
     * Writes the lobby fields of this object, together with the given per-lobby flags, as one JSON
     * string for the slot, using the keys that loadGamePreset reads, and applies the editor at
     * once. wallCount is always written, so the loader never needs its wall fallback for a preset
     * saved here.
     */
    public void saveGamePreset(SharedPreferences.Editor pref, int slot, String lobbyName, boolean[] powerUpsEnabled, boolean isArenaRules, boolean isHidden, boolean allowClick, boolean allowMassBoost, boolean rainbowHoles, boolean admin, boolean allowRecombine) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("lobbyName", lobbyName);
            obj.put("mayhem", this.mayhem);
            obj.put("wallCount", this.wallCount);
            obj.put("splitPreference", this.splitPreference);
            int enabledMask = 0;
            // Packs powerUpsEnabled into an int with bit i set for each true entry, so {true,
            // false, true} gives 5. The loader reads back only the low 23 bits.
            for (int i = 0; i < powerUpsEnabled.length; i++)
                if (powerUpsEnabled[i])
                    enabledMask |= 1 << i;
            obj.put("mayhemPUsEnabled", enabledMask);
            obj.put("gameMode", this.gameMode.id);
            obj.put("gameSize", this.gameSize);
            obj.put("difficulty", this.difficulty.code);
            obj.put("gameDuration", this.gameDuration);
            obj.put("maxPlayersPriv", this.maxPlayersPriv);
            obj.put("minPlayersPriv", this.minPlayersPriv);
            obj.put("isArenaRules", isArenaRules);
            obj.put("arenaMode", this.arenaMode.code);
            obj.put("isHidden", isHidden);
            obj.put("allowClick", allowClick);
            obj.put("allowMassBoost", allowMassBoost);
            obj.put("rainbowHoles", rainbowHoles);
            obj.put("admin", admin);
            obj.put("allowRecombine", allowRecombine);
        } catch (JSONException ex) {
            Level level = Level.SEVERE;
            ex.getMessage();
        }

        pref.putString(zn0.e(slot, "customGamePreset[", "]"), obj.toString());
        pref.apply();
    }

    /**
     * Copies up to twelve colours. A three-element input fills slots 0 to 2 and sets slots 3 to 11
     * to defaultClanColor, and the extra entries of a longer input are ignored.
     */
    public void setClanColors(byte[] clanColors) {
        for (int i = 0; i < this.clanColors.length; i++) {
            if (i < clanColors.length)
                this.clanColors[i] = clanColors[i];
            else
                this.clanColors[i] = PlayerSettings.defaultClanColor;
        }
    }

    /**
     * Stores copies of both colour arrays, so the caller can go on changing its own arrays without
     * touching the preset.
     */
    public void setNamePreset(int i, String name, Kind font, byte[] nameColorArray, byte[] levelColorArray, byte animationType) {
        namePresets[i] = name;
        nameAnimations[i] = animationType;
        nameFonts[i] = font;
        nameColorPresets[i] = Arrays.copyOf(nameColorArray, nameColorArray.length);
        levelColorPresets[i] = Arrays.copyOf(levelColorArray, levelColorArray.length);
    }

    /**
     * Copies a preset's colours into the caller's arrays and returns its text. nameColorArray must
     * not be null; font, levelColorArray and animationType may be null, and font and animationType
     * receive one value in element 0. Only the overlapping length is copied, so a 16-entry array
     * given a 5-entry preset keeps its last 11 entries.
     */
    public String getNamePreset(int i, byte[] nameColorArray, final Kind[] font, byte[] levelColorArray, final byte[] animationType) {
        byte[] userColors = nameColorPresets[i];
        System.arraycopy(userColors, 0, nameColorArray, 0, Math.min(nameColorArray.length, userColors.length));
        if (font != null)
            font[0] = nameFonts[i];
        if (animationType != null)
            animationType[0] = nameAnimations[i];
        if (levelColorArray != null) {
            byte[] levelColorsUserColors = levelColorPresets[i];
            System.arraycopy(levelColorsUserColors, 0, levelColorArray, 0, Math.min(levelColorArray.length, levelColorsUserColors.length));
        }
        return namePresets[i];
    }

    /**
     * Removes every list entry that has this id, not only the first, and drops the id from the
     * set. The Unblock request is sent only when an activity is given and an account is signed in;
     * the local change happens either way.
     */
    public void unblockAccount(int aid, MainActivity activity) {
        Iterator<SessionData> iterator = blockedAccounts.iterator();
        while (iterator.hasNext()) {
            SessionData sessionData = iterator.next();
            if (sessionData.level == aid)
                iterator.remove();
        }

        blockedAccountIds.remove(aid);
        if (activity != null && account != null) {
            HashMap<Object, Object> args = UiUtils.newEmptyMap(activity.networkExecutors);
            args.put("AccountID", aid);
            activity.networkExecutors.sendRequest("Unblock", args, false, null);
        }
    }

    /**
     * Returns a new GameSettings built from the JSON string under key, or one with default values
     * when the key is absent. Keys are read in order, so a missing or wrongly typed key keeps the
     * fields read before it and leaves the rest at their defaults.
     */
    public static GameSettings loadBlobConfig(SharedPreferences pref, String key) {
        GameSettings blobConfig = new GameSettings();
        String settings = pref.getString(key, null);
        if (settings == null)
            return blobConfig;

        try {
            JSONObject obj = new JSONObject(settings);
            // The JSON names differ from the field names: avatar and avatar2 fill baseMode and
            // mode, pet1 and pet2 fill the themes, the custom IDs fill level, rank, score, wins
            // and losses, and the use flags fill muted, hidden, locked, visible and dirty.
            blobConfig.baseMode = ShopItem.byId((short) obj.getInt("avatar"));
            blobConfig.mode = ShopItem.byId((short) obj.getInt("avatar2"));
            blobConfig.volume = (float) obj.getDouble("multiskinPeriodS");
            blobConfig.sortOrder = Cell.fromCode(obj.getInt("ejectSkin"));
            blobConfig.filter = TileType.fromId(obj.getInt("hat"));
            blobConfig.shape = TileState.fromId(obj.getInt("particle"));
            blobConfig.style = Wave.byIndex(obj.getInt("halo"));
            blobConfig.primaryTheme = ItemKind2.fromCode(obj.getInt("pet1"));
            blobConfig.secondaryTheme = ItemKind2.fromCode(obj.getInt("pet2"));
            blobConfig.level = obj.getInt("customSkinID");
            blobConfig.rank = obj.getInt("customSkinID2");
            blobConfig.score = obj.getInt("customPet1ID");
            blobConfig.wins = obj.getInt("customPet2ID");
            blobConfig.losses = obj.getInt("customParticleID");
            blobConfig.limit = obj.getInt("blobColor");
            blobConfig.enabled = obj.getBoolean("blobColorEnabled");
            blobConfig.muted = obj.getBoolean("useCustomSkin");
            blobConfig.locked = obj.getBoolean("useCustomPet1");
            blobConfig.visible = obj.getBoolean("useCustomPet2");
            blobConfig.dirty = obj.getBoolean("useCustomParticle");
            blobConfig.displayName = obj.getString("name");
            blobConfig.hidden = obj.getBoolean("useCustomSkin2");
        } catch (JSONException ex) {
            Level level = Level.SEVERE;
            ex.getMessage();
        }

        return blobConfig;
    }

    /**
     * Writes the configuration as one JSON string under key. Passing false for apply leaves
     * applying to the caller, so it can be done together with other edits; savePreferences and the
     * migration in loadPreferences both pass false.
     */
    public static void saveBlobConfig(SharedPreferences.Editor pref, String key, GameSettings blobConfig, boolean apply) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("name", blobConfig.displayName);
            // Avatars are written as the cosmetic ordinal of the item, and the other cosmetics by
            // their own code or id.
            obj.put("avatar", blobConfig.baseMode.cosmetic.ordinal());
            obj.put("avatar2", blobConfig.mode.cosmetic.ordinal());
            obj.put("multiskinPeriodS", blobConfig.volume);
            obj.put("ejectSkin", blobConfig.sortOrder.code);
            obj.put("hat", blobConfig.filter.typeId);
            obj.put("particle", blobConfig.shape.id);
            obj.put("halo", blobConfig.style.code);
            obj.put("pet1", blobConfig.primaryTheme.code);
            obj.put("pet2", blobConfig.secondaryTheme.code);
            obj.put("customSkinID", blobConfig.level);
            obj.put("customSkinID2", blobConfig.rank);
            obj.put("customPet1ID", blobConfig.score);
            obj.put("customPet2ID", blobConfig.wins);
            obj.put("customParticleID", blobConfig.losses);
            obj.put("blobColor", blobConfig.limit);
            obj.put("blobColorEnabled", blobConfig.enabled);
            obj.put("useCustomSkin", blobConfig.muted);
            obj.put("useCustomSkin2", blobConfig.hidden);
            obj.put("useCustomPet1", blobConfig.locked);
            obj.put("useCustomPet2", blobConfig.visible);
            obj.put("useCustomParticle", blobConfig.dirty);
        } catch (JSONException ex) {
            Level level = Level.SEVERE;
            ex.getMessage();
        }

        pref.putString(key, obj.toString());
        if (apply)
            pref.apply();
    }

    /**
     * Fills this object from pref. Most values are read inside their own try block, so a missing
     * or differently typed entry leaves only that field at its current value; SharedPreferences
     * getters throw ClassCastException when the stored type differs. activity supplies the default
     * region and the preferences that receive the version mark.
     */
    public void loadPreferences(SharedPreferences pref, MainActivity activity) {
        byte[][] levelColorsUserColors = this.levelColorPresets;
        SlotType[] SlotType_Values = SlotType.VALUES;
        Region[] Region_VALUES = Region.VALUES;
        ButtonLayout buttonLayout = buttons;
        // With no blobConfig JSON yet, the older flat keys are read into the current gameSettings,
        // saved as blobConfig and then removed in one editor apply, so later loads take the JSON
        // branch.
        if (pref.contains("blobConfig"))
            this.gameSettings = loadBlobConfig(pref, "blobConfig");
        else {
            GameSettings blobConfig = this.gameSettings;
            try {
                // This is for backwards compatibility with the old config save files.
                blobConfig.level = pref.getInt("customSkinID", 0);
                blobConfig.score = pref.getInt("customPetSkinID", 0);
                blobConfig.wins = pref.getInt("customPet2ID", 0);
                blobConfig.losses = pref.getInt("customParticleID", 0);
                // With no saved colour, a random one is chosen through NameValidator.colorFor.
                blobConfig.limit = pref.getInt("blobColor", NameValidator.colorFor(new Random(System.nanoTime()).nextInt()));
                // Legacy avatars are stored by Cosmetic name. valueOf throws on an unknown name,
                // which ends these reads and leaves the later fields at their current values, but
                // the partial result is still saved below.
                blobConfig.baseMode = ShopItem.ALL[Cosmetic.valueOf(pref.getString("multiPlayerAvatar", "misc_none")).ordinal()];
                blobConfig.sortOrder = Cell.fromCode(pref.getInt("multiPlayerEjectSkin", -1));
                blobConfig.filter = TileType.fromId(pref.getInt("multiPlayerHat", -1));
                blobConfig.shape = TileState.fromId(pref.getInt("multiPlayerParticle", -1));
                blobConfig.style = Wave.byIndex(pref.getInt("multiPlayerHalo", 0));
                GameSettings.setPrimaryTheme(blobConfig, ItemKind2.fromCode(pref.getInt("multiPlayerPet", -1)));
                GameSettings.setSecondaryTheme(blobConfig, ItemKind2.fromCode(pref.getInt("multiPlayerPet2", -1)));
                blobConfig.muted = pref.getBoolean("useCustomAvatar", false);
                blobConfig.locked = pref.getBoolean("useCustomPetSkin", false);
                blobConfig.visible = pref.getBoolean("useCustomPet2", false);
                blobConfig.dirty = pref.getBoolean("useCustomParticle", false);
                blobConfig.rank = pref.getInt("customSkinID2", 0);
                blobConfig.mode = ShopItem.ALL[Cosmetic.valueOf(pref.getString("multiPlayerAvatar2", "misc_none")).ordinal()];
                blobConfig.volume = pref.getFloat("multiskinPeriodS", 0);
            } catch (Exception ignored) {
            }

            SharedPreferences.Editor editor = pref.edit();
            saveBlobConfig(editor, "blobConfig", this.gameSettings, false);
            editor.remove("customSkinID");
            editor.remove("customPetSkinID");
            editor.remove("customPet2ID");
            editor.remove("customParticleID");
            editor.remove("blobColor");
            editor.remove("multiPlayerAvatar");
            // The singlePlayer keys are removed along with the others even though nothing here
            // reads them.
            editor.remove("singlePlayerAvatar");
            editor.remove("multiPlayerEjectSkin");
            editor.remove("singlePlayerEjectSkin");
            editor.remove("multiPlayerHat");
            editor.remove("singlePlayerHat");
            editor.remove("multiPlayerParticle");
            editor.remove("singlePlayerParticle");
            editor.remove("multiPlayerHalo");
            editor.remove("singlePlayerHalo");
            editor.remove("multiPlayerPet");
            editor.remove("singlePlayerPet");
            editor.remove("multiPlayerPet2");
            editor.remove("singlePlayerPet2");
            editor.remove("useCustomAvatar");
            editor.remove("useCustomPetSkin");
            editor.remove("useCustomPet2");
            editor.remove("useCustomParticle");
            editor.apply();
        }

        try {
            this.xpMultiplier = pref.getInt("xpMultiplierSP", 1);
        } catch (Exception ignored) {
        }
        try {
            this.xpMultiplierExpirationMS = pref.getLong("xpMultiplierExpirationMS1970SP", 0);
        } catch (Exception ignored) {
        }
        try {
            byte savedClickType = (byte) pref.getInt("clickTypeSP", 0);
            // Only click types 0, 1 and 2 are kept; any other saved value becomes 0.
            this.clickType = savedClickType >= 0 && savedClickType < 3 ? savedClickType : 0;
        } catch (Exception ignored) {
        }
        try {
            this.clickExpirationMS = pref.getLong("clickExpirationMS1970SP", 0);
        } catch (Exception ignored) {
        }
        try {
            this.massBoost = pref.getInt("massBoostSP", 0);
        } catch (Exception ignored) {
        }
        try {
            this.directionArrowMode = pref.getInt("directionArrowInt", 0);
        } catch (Exception ignored) {
        }
        try {
            // The default used here for a missing key is 1, not the field's starting value of 0.
            this.massBoostExpirationMS = pref.getLong("massBoostExpirationMS1970SP", 1);
        } catch (Exception ignored) {
        }
        try {
            this.account = pref.getString("loginTicket", null);
        } catch (Exception ignored) {
        }

        try {
            this.soundEnabled = pref.getBoolean("soundEnabled", true);
        } catch (Exception ignored) {
        }
        try {
            this.volume = pref.getFloat("volume", 1);
        } catch (Exception ignored) {
        }
        try {
            this.use3DMode = pref.getBoolean("use3DMode", false);
        } catch (Exception ignored) {
        }
        try {
            this.show3DButton = pref.getBoolean("show3DButton", true);
        } catch (Exception ignored) {
        }
        try {
            this.maxTiltAngle3D = pref.getFloat("maxTiltAngle3D", 30f);
        } catch (Exception ignored) {
        }
        try {
            // A first run gets an alias such as "Blob 4821", where the number is drawn from 0 to
            // 99998.
            this.playerAlias = pref.getString("playerAlias", "Blob " + new Random(System.nanoTime()).nextInt(99999));
        } catch (Exception ignored) {
        }
        try {
            this.playerAliasFont = Kind.fromCode((byte) pref.getInt("playerAliasFont", 0));
        } catch (Exception ignored) {
        }
        try {
            this.playerAliasAnimation = MathUtil.clampIndex7((byte) pref.getInt("playerAliasAnimation", 0));
        } catch (Exception ignored) {
        }

        try {
            // Each index has its own try block, so one unreadable entry keeps the value already
            // stored at that index.
            for (int i = 0; i < levelColors.length; i++)
                try {
                    levelColors[i] = (byte) pref.getInt("levelColors[" + i + "]", NameValidator.DEFAULT_LEVEL_COLORS[0]);
                } catch (Exception ignored) {
                }
        } catch (Exception ex) {
            // Fall back to the single legacy level color
            try {
                this.levelColors = new byte[1];
                this.levelColors[0] = (byte) pref.getInt("levelColor", NameValidator.DEFAULT_LEVEL_COLORS[0]);
            } catch (Exception ignored) {
            }
        }

        try {
            // The key is "modNotes " with a trailing space. savePreferences writes the same
            // string, so the two must change together.
            this.modNotes = pref.getString("modNotes ", "");
        } catch (Exception ignored) {
        }

        try {
            this.namesEnabled = pref.getBoolean("namesEnabled", true);
        } catch (Exception ignored) {
        }
        try {
            this.avatarsEnabled = pref.getBoolean("avatarsEnabled", true);
        } catch (Exception ignored) {
        }
        try {
            this.performanceStatsEnabled = pref.getBoolean("performanceStatsEnabled", false);
        } catch (Exception ignored) {
        }

        try {
            this.bordersEnabled = pref.getBoolean("bordersEnabled", true);
        } catch (Exception ignored) {
        }
        try {
            this.stickSize = pref.getInt("stickSize", 50);
        } catch (Exception ignored) {
        }
        try {
            this.stickMargin = pref.getInt("stickMargin", 40);
        } catch (Exception ignored) {
        }
        try {
            this.buttonSize = pref.getInt("buttonSize", 50);
        } catch (Exception ignored) {
        }
        try {
            this.buttonMargin = pref.getInt("buttonMargin", 20);
        } catch (Exception ignored) {
        }
        try {
            this.chatTextSizeDP = pref.getFloat("chatTextSizeDP", 12);
        } catch (Exception ignored) {
        }
        try {
            this.skinSizeDP = pref.getFloat("skinSizeDP", 60);
        } catch (Exception ignored) {
        }
        try {
            this.numberPlayersSP = pref.getInt("numberPlayersSP", 18);
        } catch (Exception ignored) {
        }
        try {
            this.delayDisconnect = pref.getBoolean("delayDisconnect", true);
        } catch (Exception ignored) {
        }
        try {
            this.maxPlayersPub = pref.getInt("maxPlayersPub", 7);
        } catch (Exception ignored) {
        }
        try {
            this.maxPlayersChat = pref.getInt("maxPlayersChat", 20);
        } catch (Exception ignored) {
        }
        try {
            this.maxPlayersPriv = pref.getInt("maxPlayersPriv", 21);
        } catch (Exception ignored) {
        }
        try {
            this.minPlayersPriv = pref.getInt("minPlayersPriv", 7);
        } catch (Exception ignored) {
        }
        try {
            this.arenaRatingLimit = pref.getInt("arenaRatingLimit", Integer.MAX_VALUE);
        } catch (Exception ignored) {
        }
        try {
            this.pubGameName = pref.getString("pubGameName", "");
        } catch (Exception ignored) {
        }
        try {
            this.privGameName = pref.getString("privGameName", "");
        } catch (Exception ignored) {
        }
        try {
            this.chatName = pref.getString("chatName", "");
        } catch (Exception ignored) {
        }

        try {
            this.accountName = pref.getString("accountName", "");
        } catch (Exception ignored) {
        }

        try {
            this.googleProfilePicURL = pref.getString("googleProfilePicURL", null);
        } catch (Exception ignored) {
        }
        try {
            this.dontShowFindingGroupsWarning = pref.getBoolean("dontShowFindingGroupsWarning", false);
        } catch (Exception ignored) {
        }
        try {
            this.dontShowVoiceChatWarning = pref.getBoolean("dontShowVoiceChatWarning", false);
        } catch (Exception ignored) {
        }
        try {
            this.emotesEnabled = pref.getBoolean("emotesEnabled", true);
        } catch (Exception ignored) {
        }
        try {
            this.hatsEnabled = pref.getBoolean("hatsEnabled", true);
        } catch (Exception ignored) {
        }
        try {
            this.halosEnabled = pref.getBoolean("halosEnabled", true);
        } catch (Exception ignored) {
        }

        try {
            this.haloAnimationsEnabled = pref.getBoolean("haloAnimationsEnabled", true);
        } catch (Exception ignored) {
        }

        try {
            this.trickNotificationsEnabled = pref.getBoolean("trickNotificationsEnabled", true);
        } catch (Exception ignored) {
        }
        try {
            this.particlesEnabled = pref.getBoolean("particlesEnabled", true);
        } catch (Exception ignored) {
        }

        try {
            this.levelColorsEnabled = pref.getBoolean("levelColorsEnabled", true);
        } catch (Exception ignored) {
        }

        try {
            this.plainScoreText = pref.getBoolean("plainScoreText", false);
        } catch (Exception ignored) {
        }

        try {
            this.chatBubbles = pref.getBoolean("chatBubbles", true);
        } catch (Exception ignored) {
        }

        try {
            this.petsEnabled = pref.getBoolean("petsEnabled", true);
        } catch (Exception ignored) {
        }

        try {
            this.downloadSkins = pref.getBoolean("downloadSkins", true);
        } catch (Exception ignored) {
        }

        try {
            this.specialEffectsEnabled = pref.getBoolean("specialEffectsEnabled", true);
        } catch (Exception ignored) {
        }

        try {
            this.mushinessEnabled = pref.getBoolean("mushinessEnabled", true);
        } catch (Exception ignored) {
        }

        try {
            this.enableGifSkins = pref.getBoolean("enableGifSkins", true);
        } catch (Exception ignored) {
        }

        try {
            this.alwaysShowBorders = pref.getBoolean("alwaysShowBorders", false);
        } catch (Exception ignored) {
        }

        try {
            this.inGameChatEnabled = pref.getBoolean("inGameChatEnabled", true);
        } catch (Exception ignored) {
        }
        try {
            this.inGameMailEnabled = pref.getBoolean("inGameMailEnabled", true);
        } catch (Exception ignored) {
        }
        try {
            this.clanName = pref.getString("clanName", null);
        } catch (Exception ignored) {
        }

        for (int i = 0; i < clanColors.length; i++)
            try {
                // Each clan colour index is read separately, with defaultClanColor for a missing
                // key.
                clanColors[i] = (byte) pref.getInt("clanColors[" + i + "]", defaultClanColor);
            } catch (Exception ignored) {
            }

        try {
            this.showClanNames = pref.getBoolean("showClanNames", true);
        } catch (Exception ignored) {
        }

        try {
            this.showLevels = pref.getBoolean("showLevels", true);
        } catch (Exception ignored) {
        }

        try {
            this.showSessionStats = pref.getBoolean("showSessionStats", true);
        } catch (Exception ignored) {
        }

        try {
            this.showBoostButton = pref.getBoolean("showBoostButton", true);
        } catch (Exception ignored) {
        }

        try {
            this.spectateKillerOnDeath = pref.getBoolean("spectateKillerOnDeath", true);
        } catch (Exception ignored) {
        }

        try {
            this.speedClickToggle = pref.getBoolean("speedClickToggle", false);
        } catch (Exception ignored) {
        }

        try {
            this.showSpectatorCount = pref.getBoolean("showSpectatorCount", false);
        } catch (Exception ignored) {
        }

        try {
            this.alternateNamePlacement = pref.getBoolean("alternateNamePlacement", false);
        } catch (Exception ignored) {
        }

        try {
            this.extraConnectionTime = pref.getBoolean("extraConnectionTime", false);
        } catch (Exception ignored) {
        }

        try {
            this.gameDuration = (short) pref.getInt("gameDuration", 300);
        } catch (Exception ignored) {
        }
        try {
            this.colorBlind = pref.getBoolean("colorBlind", false);
        } catch (Exception ignored) {
        }

        try {
            this.showAllClanWars = pref.getBoolean("showAllClanWars", true);
        } catch (Exception ignored) {
        }

        try {
            this.controlOpacity = pref.getFloat("controlOpacity", 1.0f);
        } catch (Exception ignored) {
        }
        try {
            this.uiOpacity = pref.getFloat("uiOpacity", 1.0f);
        } catch (Exception ignored) {
        }
        try {
            this.blobTextOpacity = pref.getFloat("blobTextOpacity", 1.0f);
        } catch (Exception ignored) {
        }
        try {
            this.customBgScalePercent = pref.getInt("customBGScalePercent", 100);
        } catch (Exception ignored) {
        }

        try {
            this.customBgLightnessPercent = pref.getInt("customBGLightnessPercent", 100);
        } catch (Exception ignored) {
        }

        try {
            this.customEmoteId = pref.getInt("customEmoteID", 0);
        } catch (Exception ignored) {
        }

        try {
            this.customEmoteId2 = pref.getInt("customEmoteID2", 0);
        } catch (Exception ignored) {
        }

        try {
            this.nameScale = pref.getFloat("nameScale", 1.0f);
        } catch (Exception ignored) {
        }

        try {
            this.mayhem = pref.getBoolean("mayhem", true);
        } catch (Exception ignored) {
        }

        try {
            this.showWcNotification = pref.getBoolean("showWCNotification", true);
        } catch (Exception ignored) {
        }

        try {
            this.wallCount = pref.getInt("wallCount", 0);
        } catch (Exception ignored) {
        }

        try {
            this.splitPreference = MathUtil.clampIndex4((byte) pref.getInt("splitPreference", 0));
        } catch (Exception ignored) {
        }

        try {
            // Parsed by name, with "ONE_V_ONE" as the default; savePreferences writes
            // arenaMode.toString().
            this.arenaMode = app.ranking.GameMode.fromName(pref.getString("arenaMode", "ONE_V_ONE"));
        } catch (Exception ignored) {
        }

        try {
            byte preferredArenaMayhemMode = (byte) pref.getInt("arenaMayhemMode", 2);
            // For example, a saved 1 gives Status2.VALUES_A[1], while a saved 3 or -1 gives
            // Status2.DEFAULT.
            this.arenaMayhemMode = preferredArenaMayhemMode >= 0 && preferredArenaMayhemMode < 3 ? Status2.VALUES_A[preferredArenaMayhemMode] : Status2.DEFAULT;
        } catch (Exception ignored) {
        }

        try {
            this.tempBoostMode = MathUtil.clampIndex6(pref.getInt("tempBoostMode", 5));
        } catch (Exception ignored) {
        }

        try {
            // Only the labels of the first two app.match.GameMode.VALUES entries are compared, so
            // any other saved string sets teamArenaSize to null.
            String teamSize = pref.getString("teamArenaSize", "TWO_V_TWO");
            app.match.GameMode[] sizes = app.match.GameMode.VALUES;
            app.match.GameMode found = null;
            // Only the first two entries of app.match.GameMode.VALUES are compared, by label.
            for (int i = 0; i < 2; i++)
                if (sizes[i].label.equals(teamSize)) {
                    found = sizes[i];
                    break;
                }
            this.teamArenaSize = found;
        } catch (Exception ignored) {
        }

        try {
            this.desiredStatus = RelationState.presenceFromLabel(pref.getString("desiredStatus", "ONLINE"));
        } catch (Exception ignored) {
        }

        try {
            this.cwMode = app.game.model.GameMode.fromName(pref.getString("cwMode", GameMode.DOMINATION.toString()));
        } catch (Exception ignored) {
        }

        try {
            this.cwSize = app.game.model.GameMode.fromSizeName(pref.getString("cwSize", "TINY"));
        } catch (Exception ignored) {
        }

        try {
            this.chatMode = Rotation.fromIndex(pref.getInt("chatMode", 0));
        } catch (Exception ignored) {
        }

        try {
            this.clanRole = Rank.fromName(pref.getString("clanRole", "INVALID"));
        } catch (Exception ignored) {
        }

        try {
            // The default is the region UiHelper.detectRegion gives for the activity. The saved
            // string is compared with the labels of the first thirteen Region values; if none
            // matches, the exception thrown after the loop is caught and region keeps its current
            // value.
            String region = pref.getString("region", UiHelper.detectRegion(activity).toString());
            int i = 0;
            while (true) {
                if (i >= 13)
                    throw new IllegalArgumentException();
                Region element = Region_VALUES[i];
                if (element.label.equals(region)) {
                    this.region = element;
                    break;
                }
                i++;
            }
        } catch (Exception ignored) {
        }

        try {
            this.controlMode = (byte) pref.getInt("controlMode", 0);
        } catch (Exception ignored) {
        }

        try {
            this.buttonMode = (byte) pref.getInt("buttonMode", 1);
        } catch (Exception ignored) {
        }

        try {
            // All ten layout coordinates share one try block, so the first failure leaves the rest
            // at their current values. Each coordinate defaults to 0.5.
            buttonLayout.splitX = pref.getFloat("customSX", 0.5f);
            buttonLayout.splitY = pref.getFloat("customSY", 0.5f);

            buttonLayout.ejectX = pref.getFloat("customE1X", 0.5f);
            buttonLayout.ejectY = pref.getFloat("customE1Y", 0.5f);

            buttonLayout.ejectToggleX = pref.getFloat("customE2X", 0.5f);
            buttonLayout.ejectToggleY = pref.getFloat("customE2Y", 0.5f);

            buttonLayout.stickX = pref.getFloat("customStickX", 0.5f);
            buttonLayout.stickY = pref.getFloat("customStickY", 0.5f);

            buttonLayout.cancelX = pref.getFloat("customCX", 0.5f);
            buttonLayout.cancelY = pref.getFloat("customCY", 0.5f);
        } catch (Exception ignored) {
        }

        try {
            // Stored as a name and turned back into an int by UiUtils.parseNavButtonMode;
            // savePreferences uses UiUtils.getNavButtonName for the reverse.
            this.navButtonMode = UiUtils.parseNavButtonMode(pref.getString("navButtonMode", "RIGHT"));
        } catch (Exception ignored) {
        }

        try {
            this.gameSize = MathUtil.clampIndex5((byte) pref.getInt("gameSize", 2));
        } catch (Exception ignored) {
        }

        try {
            byte savedSlotType_Byte = (byte) pref.getInt("theme", 0);
            // For example, a saved 2 selects SlotType.VALUES[2], while a saved 7 stores null.
            this.theme = savedSlotType_Byte >= 0 && savedSlotType_Byte < 5 ? SlotType_Values[savedSlotType_Byte] : null;
        } catch (Exception ignored) {
        }

        try {
            byte savedSlotType_Byte3d = (byte) pref.getInt("theme3D", 1);
            this.theme3D = savedSlotType_Byte3d >= 0 && savedSlotType_Byte3d < 5 ? SlotType_Values[savedSlotType_Byte3d] : null;
        } catch (Exception ignored) {
        }

        try {
            this.difficulty = Difficulty.fromByte((byte) pref.getInt("difficulty", 0));
        } catch (Exception ignored) {
        }

        GameMode foundMode = null;
        try {
            // Compares the saved string with the names of the first 43 GameMode.values entries. If
            // none matches, gameMode becomes null. The default is GameMode.FFA.toString(), and
            // savePreferences writes gameMode.toString().
            String mode = pref.getString("gameMode", GameMode.FFA.toString());
            GameMode[] single_gameModes = GameMode.values;
            for (int i = 0; i < 43; i++) {
                GameMode gameMode = single_gameModes[i];
                if (gameMode.name.equals(mode)) {
                    foundMode = gameMode;
                    break;
                }
            }
            this.gameMode = foundMode;
        } catch (Exception ignored) {
        }

        try {
            this.challengesEnabled = pref.getBoolean("challengesEnabled", true);
        } catch (Exception ignored) {
        }

        try {
            this.invitesEnabled = pref.getBoolean("invitesEnabled", true);
        } catch (Exception ignored) {
        }

        try {
            this.profileColorsEnabled = pref.getBoolean("profileColorsEnabled", true);
        } catch (Exception ignored) {
        }

        try {
            this.serverHost = pref.getString("serverHost", "127.0.0.1");
        } catch (Exception ignored) {
        }

        try {
            this.skinUrlBase = pref.getString("skinURLBase", "https://" + this.serverHost + "/");
        } catch (Exception ignored) {
        }

        try {
            this.currentFbToken = pref.getString("currentFBToken", "");
        } catch (Exception ignored) {
        }

        try {
            this.rngSeed = pref.getInt("rngSeed", new Random(System.currentTimeMillis()).nextInt());
        } catch (Exception ignored) {
        }

        try {
            this.lastSentFbToken = pref.getString("lastSentFBToken", "");
        } catch (Exception ignored) {
        }

        for (int i = 0; i < aliasColors.length; i++)
            try {
                // An absent key yields (byte) 0xFFFFFFFF, which is -1, the unset colour.
                aliasColors[i] = (byte) pref.getInt("playerAliasColors[" + i + "]", 0xFFFFFFFF);
            } catch (Exception ignored) {
            }

        for (int i = 0; i < accountNameColors.length; i++)
            try {
                accountNameColors[i] = (byte) pref.getInt("accountNameColors[" + i + "]", 0xFFFFFFFF);
            } catch (Exception ignored) {
            }

        // Blocked accounts
        int blockedAccountCount = 0;
        try {
            // Both collections are replaced only when the count can be read. If it cannot, they
            // keep their contents and the loop below runs zero times.
            blockedAccountCount = pref.getInt("blockedAccountCount", 0);
            this.blockedAccounts = new ArrayList<>(blockedAccountCount);
            this.blockedAccountIds = new HashSet<>(blockedAccountCount);
        } catch (Exception ignored) {
        }

        for (int i = 0; i < blockedAccountCount; i++) {
            try {
                SessionData sessionData = new SessionData();
                // Each entry has its own try block, so an unreadable entry is skipped and the
                // others still load. A missing id reads as -1.
                sessionData.level = pref.getInt("blockedAID[" + i + "]", -1);
                sessionData.name = pref.getString("blockedName[" + i + "]", "");
                sessionData.enabled = pref.getBoolean("blockedShowAID[" + i + "]", false);
                this.blockedAccounts.add(sessionData);
                this.blockedAccountIds.add(sessionData.level);
            } catch (Exception ignored) {
            }
        }

        try {
            // Undoes the Arrays.toString format that savePreferences writes: "[3, 17]" becomes
            // "3,17" and then the ids 3 and 17. An empty or absent value splits to one empty
            // string, parseInt throws, and pinnedItems stays the new empty set; a bad id stops the
            // loop but keeps the ids before it.
            String ids = pref.getString("favoriteAvatarIDs", "").replaceAll("\\[", "").replaceAll("]", "").replaceAll("\\s", "");
            String[] favoriteAvatarIds = ids.split(",");
            this.pinnedItems = new HashSet<>(favoriteAvatarIds.length);
            for (String id : favoriteAvatarIds)
                this.pinnedItems.add(ShopItem.ALL[Integer.parseInt(id)]);
        } catch (Exception ignored) {
        }

        try {
            // Parsed the same way as the avatar ids. An empty value leaves favoriteEmotes as a new
            // empty set.
            String idsAsStr = pref.getString("favoriteEmoteIDs", "").replaceAll("\\[", "").replaceAll("]", "").replaceAll("\\s", "");
            String[] favoriteEmotesIds = idsAsStr.split(",");
            this.favoriteEmotes = new HashSet<>(favoriteEmotesIds.length);
            for (String s : favoriteEmotesIds)
                this.favoriteEmotes.add(Integer.parseInt(s));
        } catch (Exception ignored) {
        }

        // Each of the fifteen slots has its own try block, so a bad slot keeps its earlier values
        // while the other slots load.
        for (int i = 0; i < 15; i++)
            try {
                namePresets[i] = pref.getString("namePresets[" + i + "]", "---");
                nameFonts[i] = Kind.fromCode((byte) pref.getInt("nameFonts[" + i + "]", 0));
                nameAnimations[i] = MathUtil.clampIndex7((byte) pref.getInt("nameAnimations[" + i + "]", 0));
                try {
                    // Level colours are normally a Base64 string. If reading or decoding it fails,
                    // the slot is read again as a single int and stored as a one-byte array.
                    levelColorsUserColors[i] = Base64.decode(pref.getString("levelColorPresets[" + i + "]", Base64.encodeToString(NameValidator.DEFAULT_LEVEL_COLORS, Base64.DEFAULT)), Base64.DEFAULT);
                } catch (Exception ignored1) {
                    levelColorsUserColors[i] = new byte[1];
                    levelColorsUserColors[i][0] = (byte) pref.getInt("levelColorPresets[" + i + "]", NameValidator.DEFAULT_LEVEL_COLORS[0]);
                }
                this.nameColorPresets[i] = Base64.decode(pref.getString("nameColorPresets[" + i + "]", Base64.encodeToString(new byte[0], Base64.DEFAULT)), Base64.DEFAULT);
            } catch (Exception ignored) {
            }

        for (int i = 0; i < petNames.length; i++) {
            try {
                petNames[i] = pref.getString("petNames[" + i + "]", "");
            } catch (Exception ignored) {
            }
        }

        // Notes are stored as parallel noteAIDs[i] and noteNotes[i] keys. A missing id reads as
        // -1, so several unreadable ids would collapse into one entry.
        int accountNoteCount = pref.getInt("noteCount", 0);
        this.accountNotes = new SparseArray<>(accountNoteCount);

        for (int i = 0; i < accountNoteCount; i++) {
            try {
                int level = pref.getInt("noteAIDs[" + i + "]", -1);
                String name = pref.getString("noteNotes[" + i + "]", "");
                this.accountNotes.put(level, name);
            } catch (Exception ignored) {
            }
        }

        // Appends to the lists the constructor created, one list per watchCounts[i]; a missing
        // entry adds -1.
        for (int i = 0; i < this.watchLists.size(); i++) {
            int watchCount = pref.getInt("watchCounts[" + i + "]", 0);
            for (int j = 0; j < watchCount; j++) {
                try {
                    this.watchLists.get(i).add(pref.getInt("watches[" + i + "][" + j + "]", -1));
                } catch (Exception ignored) {
                }
            }
        }

        // Reads one address per region for the first thirteen Region values, falling back to
        // defaultAddresses; a region missing from that map gets null.
        for (int i = 0; i < 13; i++) {
            Region countryServer = Region_VALUES[i];
            try {
                addresses.put(countryServer, pref.getString("addr[" + countryServer.label + "]", PlayerSettings.defaultAddresses.get(countryServer)));
            } catch (Exception ignored) {
            }
        }

        // Stays -1 if reading fails, which counts as neither a first run nor a match for the
        // current version mark.
        int lastVersion = -1;
        try {
            lastVersion = pref.getInt("Client.VERSION", 0);
        } catch (Exception ignored) {
        }
        try {
            // An absent Client.VERSION reads as 0, which marks this as the first run.
            if (lastVersion == 0)
                this.firstRun = true;
            // detect upgrade
            if (lastVersion != 1313) {
                // The mark goes to the activity's own private preferences via a synchronous
                // commit, not through pref. A null activity throws here, and the exception is
                // caught.
                SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
                editor.putInt("Client.VERSION", 1313);
                editor.commit();
            }
        } catch (Exception ignored) {
        }

        try {
            // The local names saveFriendlyNames writes, as two parallel arrays of account ids and
            // names.
            JSONArray keys = new JSONArray(pref.getString("FRIENDLY_NAME_KEYS", "[]"));
            JSONArray values = new JSONArray(pref.getString("FRIENDLY_NAME_VALUES", "[]"));
            // Pairs keys and values up to the shorter array, so keys [7, 9] with values ["A"] give
            // only 7 to "A".
            for (int i = 0; i < keys.length() && i < values.length(); i++)
                friendlyNames.put(keys.getInt(i), values.getString(i));
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes every setting loadPreferences reads through one editor, applies it, then passes the
     * same editor to saveFriendlyNames. Everything sits in one try block, so an exception before
     * apply stops the remaining puts and this call does not apply the editor.
     */
    public void savePreferences(SharedPreferences.Editor pref) {
        byte[] nameColorsUserColors = this.accountNameColors;
        byte[] aliasColorsUserColors = this.aliasColors;
        byte[] clanColorsUserColors = this.clanColors;
        ArrayList<List<Integer>> watchLists = this.watchLists;
        ButtonLayout buttonLayout = this.buttons;
        try {
            // Passes false so the blob configuration is applied together with the other edits
            // below.
            saveBlobConfig(pref, "blobConfig", this.gameSettings, false);
            pref.putInt("xpMultiplierSP", this.xpMultiplier);
            pref.putLong("xpMultiplierExpirationMS1970SP", this.xpMultiplierExpirationMS);
            pref.putInt("clickTypeSP", this.clickType);
            pref.putLong("clickExpirationMS1970SP", this.clickExpirationMS);
            pref.putInt("massBoostSP", this.massBoost);
            pref.putLong("massBoostExpirationMS1970SP", massBoostExpirationMS);
            pref.putInt("directionArrowInt", this.directionArrowMode);
            pref.putBoolean("soundEnabled", this.soundEnabled);
            pref.putFloat("volume", this.volume);
            pref.putBoolean("use3DMode", this.use3DMode);
            pref.putBoolean("show3DButton", this.show3DButton);
            pref.putFloat("maxTiltAngle3D", this.maxTiltAngle3D);
            pref.putString("playerAlias", this.playerAlias);
            pref.putInt("playerAliasFont", this.playerAliasFont.code);
            pref.putInt("playerAliasAnimation", this.playerAliasAnimation);

            // Writes as many levelColors[i] keys as the array has, five normally or one after the
            // legacy load path.
            for (int i = 0; i < this.levelColors.length; i++)
                pref.putInt("levelColors[" + i + "]", this.levelColors[i]);

            pref.putString("modNotes ", this.modNotes);
            pref.putBoolean("namesEnabled", this.namesEnabled);
            pref.putBoolean("avatarsEnabled", this.avatarsEnabled);
            pref.putBoolean("performanceStatsEnabled", this.performanceStatsEnabled);
            pref.putInt("controlMode", this.controlMode);
            pref.putInt("buttonMode", this.buttonMode);
            pref.putString("navButtonMode", UiUtils.getNavButtonName(this.navButtonMode));
            pref.putFloat("customSX", buttonLayout.splitX);
            pref.putFloat("customSY", buttonLayout.splitY);
            pref.putFloat("customE1X", buttonLayout.ejectX);
            pref.putFloat("customE1Y", buttonLayout.ejectY);
            pref.putFloat("customE2X", buttonLayout.ejectToggleX);
            pref.putFloat("customE2Y", buttonLayout.ejectToggleY);
            pref.putFloat("customCX", buttonLayout.cancelX);
            pref.putFloat("customCY", buttonLayout.cancelY);
            pref.putFloat("customStickX", buttonLayout.stickX);
            pref.putFloat("customStickY", buttonLayout.stickY);

            pref.putString("region", this.region.toString());
            pref.putString("gameMode", this.gameMode.toString());
            pref.putInt("gameSize", this.gameSize);
            pref.putInt("theme", this.theme.code);
            pref.putInt("theme3D", this.theme3D.code);
            pref.putBoolean("bordersEnabled", this.bordersEnabled);
            pref.putInt("stickSize", this.stickSize);
            pref.putInt("stickMargin", this.stickMargin);
            pref.putInt("buttonSize", this.buttonSize);
            pref.putInt("buttonMargin", this.buttonMargin);
            pref.putFloat("chatTextSizeDP", this.chatTextSizeDP);
            pref.putFloat("skinSizeDP", this.skinSizeDP);
            pref.putInt("difficulty", this.difficulty.getCode());
            pref.putInt("numberPlayersSP", this.numberPlayersSP);
            pref.putBoolean("delayDisconnect", this.delayDisconnect);
            pref.putInt("maxPlayersPub", this.maxPlayersPub);
            pref.putInt("maxPlayersChat", this.maxPlayersChat);
            pref.putInt("maxPlayersPriv", this.maxPlayersPriv);
            pref.putInt("minPlayersPriv", this.minPlayersPriv);
            pref.putInt("arenaRatingLimit", this.arenaRatingLimit);
            pref.putString("pubGameName", this.pubGameName);
            pref.putString("privGameName", this.privGameName);
            pref.putString("chatName", this.chatName);
            // Editor.putString with null is the same as remove, so a signed-out account deletes
            // the loginTicket key.
            pref.putString("loginTicket", this.account);

            pref.putString("accountName", this.accountName);
            pref.putString("googleProfilePicURL", this.googleProfilePicURL);
            pref.putBoolean("dontShowFindingGroupsWarning", this.dontShowFindingGroupsWarning);
            pref.putBoolean("dontShowVoiceChatWarning", this.dontShowVoiceChatWarning);
            pref.putBoolean("hatsEnabled", this.hatsEnabled);

            pref.putBoolean("halosEnabled", this.halosEnabled);

            pref.putBoolean("haloAnimationsEnabled", this.haloAnimationsEnabled);

            pref.putBoolean("trickNotificationsEnabled", this.trickNotificationsEnabled);

            pref.putBoolean("particlesEnabled", this.particlesEnabled);

            pref.putBoolean("levelColorsEnabled", this.levelColorsEnabled);

            pref.putBoolean("plainScoreText", this.plainScoreText);

            pref.putBoolean("chatBubbles", this.chatBubbles);

            pref.putBoolean("emotesEnabled", this.emotesEnabled);

            pref.putBoolean("petsEnabled", this.petsEnabled);
            pref.putBoolean("downloadSkins", this.downloadSkins);

            pref.putBoolean("specialEffectsEnabled", this.specialEffectsEnabled);

            pref.putBoolean("mushinessEnabled", this.mushinessEnabled);

            pref.putBoolean("enableGifSkins", this.enableGifSkins);

            pref.putBoolean("alwaysShowBorders", this.alwaysShowBorders);

            pref.putBoolean("inGameChatEnabled", this.inGameChatEnabled);
            pref.putBoolean("inGameMailEnabled", this.inGameMailEnabled);
            pref.putString("desiredStatus", this.desiredStatus.toString());
            pref.putString("clanName", this.clanName);

            for (int i = 0; i < clanColorsUserColors.length; i++)
                pref.putInt("clanColors[" + i + "]", clanColorsUserColors[i]);

            pref.putBoolean("showClanNames", this.showClanNames);
            pref.putBoolean("showLevels", this.showLevels);

            pref.putBoolean("showSessionStats", this.showSessionStats);

            pref.putBoolean("showBoostButton", this.showBoostButton);

            pref.putBoolean("spectateKillerOnDeath", this.spectateKillerOnDeath);

            pref.putBoolean("speedClickToggle", this.speedClickToggle);

            pref.putBoolean("showSpectatorCount", this.showSpectatorCount);

            pref.putBoolean("alternateNamePlacement", this.alternateNamePlacement);

            pref.putBoolean("extraConnectionTime", this.extraConnectionTime);

            pref.putInt("chatMode", this.chatMode.getValue());
            pref.putString("clanRole", this.clanRole.toString());
            pref.putInt("gameDuration", this.gameDuration);
            pref.putBoolean("colorBlind", this.colorBlind);
            pref.putString("cwMode", this.cwMode.toString());
            pref.putString("cwSize", this.cwSize.toString());
            pref.putBoolean("showAllClanWars", this.showAllClanWars);
            pref.putString("arenaMode", this.arenaMode.toString());

            pref.putInt("arenaMayhemMode", this.arenaMayhemMode.getCode());

            pref.putInt("tempBoostMode", this.tempBoostMode);

            pref.putString("teamArenaSize", this.teamArenaSize.toString());
            pref.putFloat("controlOpacity", this.controlOpacity);
            pref.putFloat("uiOpacity", this.uiOpacity);
            pref.putFloat("blobTextOpacity", this.blobTextOpacity);
            pref.putInt("customBGScalePercent", this.customBgScalePercent);
            pref.putInt("customBGLightnessPercent", this.customBgLightnessPercent);
            pref.putInt("customEmoteID", this.customEmoteId);
            pref.putInt("customEmoteID2", this.customEmoteId2);
            pref.putFloat("nameScale", this.nameScale);
            pref.putBoolean("mayhem", this.mayhem);
            pref.putBoolean("showWCNotification", this.showWcNotification);
            pref.putInt("wallCount", this.wallCount);
            pref.putInt("splitPreference", this.splitPreference);

            pref.putBoolean("challengesEnabled", this.challengesEnabled);
            pref.putBoolean("invitesEnabled", this.invitesEnabled);
            pref.putBoolean("profileColorsEnabled", this.profileColorsEnabled);
            pref.putString("serverHost", this.serverHost);
            pref.putString("skinURLBase", this.skinUrlBase);
            pref.putString("currentFBToken", this.currentFbToken);

            pref.putInt("rngSeed", this.rngSeed);

            for (int i = 0; i < aliasColorsUserColors.length; i++)
                pref.putInt("playerAliasColors[" + i + "]", aliasColorsUserColors[i]);

            for (int i = 0; i < nameColorsUserColors.length; i++)
                pref.putInt("accountNameColors[" + i + "]", nameColorsUserColors[i]);

            // The count is written first, and then, for each index, the id, name and show-id flag
            // that loadPreferences reads back.
            pref.putInt("blockedAccountCount", blockedAccounts.size());
            for (int i = 0; i < blockedAccounts.size(); i++) {
                SessionData sessionData = blockedAccounts.get(i);
                pref.putInt("blockedAID[" + i + "]", sessionData.level);
                pref.putString("blockedName[" + i + "]", sessionData.name);
                pref.putBoolean("blockedShowAID[" + i + "]", sessionData.enabled);
            }

            ArrayList<Integer> favoriteAvatarIds = new ArrayList<>(this.pinnedItems.size());
            for (ShopItem shopItem : this.pinnedItems)
                favoriteAvatarIds.add(shopItem.cosmetic.ordinal());
            // Arrays.toString gives a string such as "[3, 17]", the format loadPreferences strips
            // and splits.
            pref.putString("favoriteAvatarIDs", Arrays.toString(favoriteAvatarIds.toArray()));

            pref.putString("favoriteEmoteIDs", Arrays.toString(new ArrayList<>(this.favoriteEmotes).toArray()));

            // Each slot has its own try block, so a slot that fails to write, for example one with
            // a null font, skips only the remaining keys of that slot.
            for (int i = 0; i < 15; i++) {
                try {
                    pref.putString("namePresets[" + i + "]", this.namePresets[i]);
                    pref.putInt("nameFonts[" + i + "]", this.nameFonts[i].code);
                    pref.putInt("nameAnimations[" + i + "]", this.nameAnimations[i]);
                    pref.putString("levelColorPresets[" + i + "]", Base64.encodeToString(this.levelColorPresets[i], Base64.DEFAULT));
                    pref.putString("nameColorPresets[" + i + "]", Base64.encodeToString(this.nameColorPresets[i], Base64.DEFAULT));
                } catch (Exception ignored) {
                }
            }

            for (int i = 0; i < petNames.length; i++) {
                try {
                    pref.putString("petNames[" + i + "]", this.petNames[i]);
                } catch (Exception ignored) {
                }
            }

            // Entries are written in SparseArray key order, so their indexes can change between
            // saves, but each id and its note share one index.
            pref.putInt("noteCount", this.accountNotes.size());
            for (int i = 0; i < this.accountNotes.size(); i++) {
                int level = this.accountNotes.keyAt(i);
                String notes = this.accountNotes.get(level);

                try {
                    pref.putInt("noteAIDs[" + i + "]", level);
                    pref.putString("noteNotes[" + i + "]", notes);
                } catch (Exception ignored) {
                }
            }

            // All the counts are written before the entries, matching the watchCounts[i] and
            // watches[i][j] keys that loadPreferences reads.
            for (int i = 0; i < watchLists.size(); i++)
                pref.putInt("watchCounts[" + i + "]", watchLists.get(i).size());

            for (int i = 0; i < watchLists.size(); i++) {
                for (int j = 0; j < watchLists.get(i).size(); j++)
                    pref.putInt("watches[" + i + "][" + j + "]", watchLists.get(i).get(j));
            }

            for (Map.Entry<Region, String> entry : this.addresses.entrySet())
                pref.putString("addr[" + entry.getKey().label + "]", entry.getValue());

            pref.apply();
            // Runs after apply, so the friendly names go into a second apply of the same editor,
            // and only when they have changed.
            saveFriendlyNames(pref);
        } catch (Exception ex) {
            Level level = Level.SEVERE;
            ex.getMessage();
        }
    }

    /**
     * Pet 2 reads LOCAL_CUSTOM_SKIN_2 and any other number reads LOCAL_CUSTOM_SKIN, both in the
     * app's files directory. BitmapFactory.decodeFile returns null for a missing or undecodable
     * file, so null means no skin.
     */
    public static Bitmap loadCustomSkinBitmap(int pet, MainActivity activity) {
        Bitmap pet_Bitmap = null;
        String str = pet == 2 ? "_2" : "";
        try {
            File appFolder = new File(activity.getFilesDir() + "");
            appFolder.mkdirs();
            String strPath = new File(appFolder, "LOCAL_CUSTOM_SKIN" + str).getPath();
            pet_Bitmap = BitmapFactory.decodeFile(strPath, MainActivity.decodeOptions);
        } catch (Exception ignored) {
        }

        return pet_Bitmap;
    }

    /**
     * Writes the skin as PNG to LOCAL_CUSTOM_SKIN_2 for pet 2, or to LOCAL_CUSTOM_SKIN for any
     * other number, overwriting any earlier file. Failures are caught, and the stream is closed in
     * finally.
     */
    public static void saveCustomSkin(Bitmap bitmap, Context ctx, int pet) {
        FileOutputStream out = null;
        try {
            String str = pet == 2 ? "_2" : "";
            File appFolder = new File(ctx.getFilesDir() + "");
            appFolder.mkdirs();
            File filename = new File(appFolder, "LOCAL_CUSTOM_SKIN" + str);
            out = new FileOutputStream(filename);
            // PNG is lossless, so the quality value 75 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 75, out);
        } catch (Exception ex) {
            Level level = Level.SEVERE;
            ex.getMessage();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (Exception ex) {
                Level level = Level.SEVERE;
                ex.getMessage();
            }
        }
    }

    /**
     * Writes the bitmap as PNG to LOCAL_CUSTOM_PARTICLE in the files directory, overwriting any
     * earlier file. The stream is closed in finally even when compress fails.
     */
    public static void saveLocalParticle(Bitmap bitmap, Context ctx) {
        FileOutputStream out = null;
        try {
            File appFolder = new File(ctx.getFilesDir() + "");
            appFolder.mkdirs();
            File filename = new File(appFolder, "LOCAL_CUSTOM_PARTICLE");
            out = new FileOutputStream(filename);
            bitmap.compress(Bitmap.CompressFormat.PNG, 75, out);
        } catch (Exception ex) {
            Level level = Level.SEVERE;
            ex.getMessage();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (Exception ex) {
                Level level = Level.SEVERE;
                ex.getMessage();
            }
        }
    }

    /**
     * Pet 1 reads LOCAL_CUSTOM_PET_SKIN and any other number reads LOCAL_CUSTOM_PET_2. A missing
     * file yields null without an exception, so the flags are reset only when an exception is
     * thrown.
     */
    public Bitmap loadPetSkinBitmap(int pet, MainActivity activity) {
        Bitmap pet_Bitmap = null;
        try {
            File appFolder = new File(activity.getFilesDir() + "");
            appFolder.mkdirs();
            String strPath = new File(appFolder, (pet == 1) ? "LOCAL_CUSTOM_PET_SKIN" : "LOCAL_CUSTOM_PET_2").getPath();
            pet_Bitmap = BitmapFactory.decodeFile(strPath, MainActivity.decodeOptions);
        } catch (Exception ex) {
            if (pet == 1) {
                // locked and score are saved as useCustomPet1 and customPet1ID, and visible and
                // wins as useCustomPet2 and customPet2ID. Resetting them turns that custom pet
                // off.
                this.gameSettings.locked = false;
                this.gameSettings.score = 0;
            } else {
                this.gameSettings.visible = false;
                this.gameSettings.wins = 0;
            }

            Level level = Level.SEVERE;
            ex.getMessage();
        }

        return pet_Bitmap;
    }

    /**
     * Writes the friendly names as two JSON arrays with matching indexes, keys and values, and
     * applies the editor. It does nothing unless friendlyNamesDirty is set, and it clears the flag
     * before writing.
     */
    public void saveFriendlyNames(SharedPreferences.Editor edit) {
        if (!this.friendlyNamesDirty)
            return;

        this.friendlyNamesDirty = false;

        JSONArray friendlyNamesKeysJO = new JSONArray();
        JSONArray friendlyNamesValuesJO = new JSONArray();

        for (Map.Entry<Integer, String> entry : this.friendlyNames.entrySet()) {
            friendlyNamesKeysJO.put(entry.getKey());
            friendlyNamesValuesJO.put(entry.getValue());
        }

        edit.putString("FRIENDLY_NAME_KEYS", friendlyNamesKeysJO.toString());
        edit.putString("FRIENDLY_NAME_VALUES", friendlyNamesValuesJO.toString());
        edit.apply();
    }

    /**
     * Writes the bitmap as PNG to CUSTOM_BACKGROUND_IMAGE in the files directory, overwriting any
     * earlier file, and closes the stream in finally.
     */
    public static void saveCustomBackground(Bitmap bitmap, Context ctx) {
        FileOutputStream out = null;
        try {
            File appFolder = new File(ctx.getFilesDir() + "");
            appFolder.mkdirs();
            File filename = new File(appFolder, "CUSTOM_BACKGROUND_IMAGE");
            out = new FileOutputStream(filename);
            bitmap.compress(Bitmap.CompressFormat.PNG, 75, out);
        } catch (Exception ex) {
            Level level = Level.SEVERE;
            ex.getMessage();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (Exception ex) {
                Level level = Level.SEVERE;
                ex.getMessage();
            }
        }
    }

    /**
     * Reads CUSTOM_BACKGROUND_IMAGE. If there is no such file or it cannot be decoded, it falls
     * back to a bundled drawable resource, and returns null only if that also fails.
     */
    public static Bitmap loadCustomBackground(Context ctx) {
        Bitmap bitmap = null;
        try {
            File appFolder = new File(ctx.getFilesDir() + "");
            appFolder.mkdirs();
            String strPath = new File(appFolder, "CUSTOM_BACKGROUND_IMAGE").getPath();
            bitmap = BitmapFactory.decodeFile(strPath, MainActivity.decodeOptions);
        } catch (Exception ex) {
            Level level = Level.SEVERE;
            ex.getMessage();
        }

        if (bitmap == null) {
            try {
                bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.x, MainActivity.decodeOptions);
            } catch (Exception ex) {
                Level level = Level.SEVERE;
                ex.getMessage();
            }
        }
        return bitmap;
    }

    /**
     * Pet 1 writes LOCAL_CUSTOM_PET_SKIN and any other number writes LOCAL_CUSTOM_PET_2, the same
     * names loadPetSkinBitmap reads.
     */
    public static void savePetSkin(Bitmap bitmap, Context ctx, int pet) {
        FileOutputStream out = null;

        try {
            File appFolder = new File(ctx.getFilesDir() + "");
            appFolder.mkdirs();
            File filename = new File(appFolder, (pet == 1) ? "LOCAL_CUSTOM_PET_SKIN" : "LOCAL_CUSTOM_PET_2");
            out = new FileOutputStream(filename);
            bitmap.compress(Bitmap.CompressFormat.PNG, 75, out);
        } catch (Exception ex) {
            Level level = Level.SEVERE;
            ex.getMessage();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (Exception ex) {
                Level level = Level.SEVERE;
                ex.getMessage();
            }
        }
    }

    /**
     * Brings the skin cache directory into line with cacheEntries, and removes from the caller's
     * list the entries whose files already exist. For files 5, 9 and tmp with entry ids 9 and 12,
     * it deletes 5 and tmp, drops entry 9 from the list and writes 12.
     */
    public static void cleanSkinCache(MainActivity activity, ArrayList<CacheEntry> cacheEntries) {
        try {
            File cacheDir = new File(activity.getCacheDir() + "/neb_skin_cache/");
            cacheDir.mkdirs();

            int saved = 0;

            // Drop cached files that are no longer wanted; skip entries already on disk.
            try {
                // listFiles returns null when the directory cannot be listed; requireNonNull then
                // throws, the catch skips this pass, and saving still goes ahead.
                for (File file : Objects.requireNonNull(cacheDir.listFiles())) {
                    String fileName = file.getName();

                    Integer id = null;
                    try {
                        id = Integer.parseInt(fileName);
                    } catch (Exception ex) {
                        Level level = Level.SEVERE;
                        ex.getMessage();
                    }

                    CacheEntry element = null;
                    if (id != null) {
                        for (CacheEntry cacheEntry : cacheEntries) {
                            if (cacheEntry.id == id) {
                                element = cacheEntry;
                                break;
                            }
                        }
                    }

                    // A file whose name is not a number, or whose id has no entry, is deleted.
                    if (element != null)
                        cacheEntries.remove(element);
                    else
                        file.delete();
                }
            } catch (Exception ex) {
                Level level = Level.SEVERE;
                ex.getMessage();
            }

            // Save skins into cache.
            for (CacheEntry cacheEntry : cacheEntries) {
                // At most 192 skins are written per call, in list order.
                if (saved >= 192)
                    break;

                OutputStream out = null;
                try {
                    File filename = new File(cacheDir, cacheEntry.id + "");
                    out = new FileOutputStream(filename);
                    cacheEntry.bitmap.compress(Bitmap.CompressFormat.PNG, 75, out);
                } catch (Exception ex) {
                    Level level = Level.SEVERE;
                    ex.getMessage();
                } finally {
                    if (out != null)
                        out.close();
                }

                saved++;
            }
        } catch (Exception ex) {
            Level level = Level.SEVERE;
            ex.getMessage();
        }
    }

    /**
     * Pet 1 sets primaryTheme and pet 2 sets secondaryTheme; any other number changes nothing.
     */
    public void setPetSlot(ItemKind2 newIn, int pet) {
        switch (pet) {
            case 1:
                this.gameSettings.primaryTheme = newIn;
                return;
            case 2:
                this.gameSettings.secondaryTheme = newIn;
            default:
        }
    }

    public int getBlobColor() {
        // Returns the colour saved as blobColor only while blobColorEnabled is on, and 0
        // otherwise.
        return this.gameSettings.enabled ? this.gameSettings.limit : 0;
    }

    public ItemKind2 getPetItem(int pet) {
        // Pet 1 gives primaryTheme, pet 2 gives secondaryTheme and any other number gives null.
        return switch (pet) {
            case 1 -> this.gameSettings.primaryTheme;
            case 2 -> this.gameSettings.secondaryTheme;
            default -> null;
        };
    }

    public String getPetName(int pet) {
        String[] petNames = this.petNames;

        return switch (pet) {
            // An UNKNOWN pet gets an empty name. Any other pet is looked up by its code in
            // petNames, which has 86 entries; a pet number other than 1 or 2 throws.
            case 1 -> this.gameSettings.primaryTheme == ItemKind2.UNKNOWN ? "" : petNames[this.gameSettings.primaryTheme.code];
            case 2 -> this.gameSettings.secondaryTheme == ItemKind2.UNKNOWN ? "" : petNames[this.gameSettings.secondaryTheme.code];
            default -> throw new RuntimeException("Invalid Pet Number");
        };
    }
}
