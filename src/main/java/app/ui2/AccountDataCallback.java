/*
 * Acts as a tagged callback: the kind field picks the behaviour, and the three Object fields are
 * cast to different types on each path. As a ValueListener, onValue reads context as a
 * HomeFragment, payload as a TimeState and extra as a GameSession. It records the reported value
 * as that server's ping and then submits a follow-up task. As a JsonHandler, kind 1 parses an
 * account profile into a BattleStats, an AccountInfo and sets of owned items, then hands them all
 * to a GameEventListener in one call. Any other kind handles a purchase response: it consumes the
 * purchase and can notify the session tracker's listeners. Callers must pair each kind with the
 * matching argument types, or the casts throw ClassCastException.
 */
package app.ui2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.game.BattleStats;
import app.game.GameMode;
import app.game.GameSession;
import app.game.ItemKind2;
import app.game.NameValidator;
import app.game.Rank;
import app.game.ShopItem;
import app.game.Cell;
import app.game.ThrottleKind;
import app.game.TileState;
import app.game.TileType;
import app.game.Wave;
import app.net.dispatch.ResponseHandler;
import app.network2.AccountApi;
import app.network2.GameEventListener;
import app.network2.TimeState;
import app.network2.JsonHandler;
import app.game.ValueListener;
import account.AccountInfo;
import software.torrozo.nebulous.application.MainActivity;

public final class AccountDataCallback implements ValueListener, JsonHandler {

    /**
     * Selects the branch in onResponse: 1 is the profile parse and every other value is the
     * purchase path. onValue never reads it.
     */
    public final int kind;
    /**
     * These have no fixed type; each branch casts them to its own types, so their meaning depends
     * on kind and on which interface method runs.
     */
    public final Object context, payload, extra;
    /**
     * In onValue it goes to submitTask. In kind 1 it is compared with getClanId() to decide
     * whether to update accountPlasma. On the purchase path it is passed to each listener's
     * onMessageReceived.
     */
    public final int playerId;

    /**
     * General constructor. Note that the kind-1 constructor at the end of the class takes its
     * arguments in a different order.
     */
    public AccountDataCallback(int playerId, int kind, Object context, Object payload, Object extra) {
        this.kind = kind;
        this.context = context;
        this.payload = payload;
        this.extra = extra;
        this.playerId = playerId;
    }

    @Override
    public final void onValue(int i) {
        final HomeFragment homeFragment = (HomeFragment) this.context;
        final TimeState gameServer = (TimeState) this.payload;
        final GameSession cache = (GameSession) this.extra;

        homeFragment.setServerPing(gameServer, i);

        // The region's server is pinged again on that region's address, as the first ping.
        String region = homeFragment.mainActivity.playerSettings.addresses.get(gameServer.owner);
        // Kind 10 of ResponseHandler receives the follow-up result together with the fragment and
        // server, so the result can be tied back to the same entry.
        ResponseHandler pendingCallback = new ResponseHandler(10, homeFragment, gameServer);
        cache.submitTask(region, this.playerId, pendingCallback);
    }

    @Override
    public void onResponse(String urlString, JSONObject inObject) throws JSONException {
        switch (this.kind) {
            case 1 -> {
                final AccountApi heroForSession = (AccountApi) this.context;
                final GameMode responseCode = (GameMode) this.payload;
                final GameEventListener accountId = (GameEventListener) this.extra;
                final int networkError = this.playerId;

                BattleStats endGameStats = new BattleStats();
                AccountInfo endAccoladeResponse = new AccountInfo();

                // getString, getInt, getLong and getJSONArray throw JSONException when a key is
                // missing. So AccountName, every unconditioned stat key and AchievementsEarned are
                // required, and a missing one aborts the call before the listener hears anything.
                final String name = inObject.getString("AccountName");
                byte[] colors = AccountApi.parseAccountColors(inObject);
                // Accounts without a clanID key get -1 as their clan id.
                endAccoladeResponse.clanId = inObject.has(
                        "clanID") ? inObject.getInt("clanID") : -1;
                endAccoladeResponse.clanName = AccountApi.getClanName(inObject);
                endAccoladeResponse.clanColors = AccountApi.getByteArray("ClanColors", inObject);
                // A missing or unrecognised ClanRole is caught here and becomes Rank.INVALID, so a
                // bad role never aborts the profile parse.
                try {
                    endAccoladeResponse.clanRole = Rank.fromName(inObject.getString("ClanRole"));
                } catch (Exception e) {
                    endAccoladeResponse.clanRole = Rank.INVALID;
                    Level level = Level.SEVERE;
                    e.getMessage();
                }
                if (inObject.has("yearsPlayed")) {
                    inObject.getInt("yearsPlayed");
                }

                // Tags the stats with the game mode held in payload.
                endGameStats.source = responseCode;

                // Server keys are paired with BattleStats fields whose names differ (DotsEaten
                // goes to totalScore, for example). Edit each key and its field together.
                endGameStats.totalScore = inObject.getLong("DotsEaten");
                endGameStats.totalMisses = inObject.getInt("BlobsEaten");
                endGameStats.totalRounds = inObject.getInt("BlobsLost");
                endGameStats.maxStreak = inObject.getInt("BiggestBlob");
                endGameStats.totalTime = inObject.getLong("MassGained");
                endGameStats.totalDistance = inObject.getLong("MassEjected");
                endGameStats.totalSpecials = inObject.getInt("EjectCount");
                endGameStats.totalHeroKills = inObject.getInt("SplitCount");
                endGameStats.averageCombo = inObject.getInt("AverageScore");
                endGameStats.maxCombo = inObject.getInt("HighestScore");
                endGameStats.comboSamples = inObject.getInt("TimesRestarted");
                endGameStats.longestSpan = inObject.getLong("LongestLifeMS");
                endGameStats.firstWinCount = inObject.getInt("GamesWon");
                endGameStats.secondWinCount = inObject.getInt("ArenasWon");
                endGameStats.thirdWinCount = inObject.getInt("CWsWon");
                endGameStats.fourthWinCount = inObject.getInt("MatchesWon");
                // ChallengesWon, TrickCount and Accolades are optional and default to 0. Every
                // other stat in this run is required.
                endGameStats.fifthWinCount = inObject.has("ChallengesWon") ? inObject.getInt(
                        "ChallengesWon") : 0;
                endGameStats.totalTicks = inObject.getLong("XP");
                endGameStats.peakLevel = inObject.getInt("MaxPlasmaChain");
                endGameStats.totalCrits = inObject.getInt("CoinsCollected");
                endGameStats.totalWardsPlaced = inObject.getInt("SMBHCollidedCount");
                endGameStats.totalTowerKills = inObject.getInt("SMBHEatenCount");
                endGameStats.totalCampsCleared = inObject.getInt("BHCollidedCount");
                endGameStats.totalObjectives = inObject.getInt("TBHCollidedCount");
                endGameStats.totalRevives = inObject.getInt("TimesTeleported");
                endGameStats.totalTraps = inObject.getInt("PowerupsUsed");
                endGameStats.totalCaptures = inObject.has("TrickCount")
                        ? inObject.getInt("TrickCount")
                        : 0;
                endGameStats.totalEscapes = inObject.has("Accolades")
                        ? inObject.getInt("Accolades")
                        : 0;

                // SpecialObjects is optional. Entries with an unlisted Type are ignored, and a
                // repeated Type overwrites the earlier count. For example, Suns with Count 3
                // followed by Suns with Count 5 leaves totalMoves at 5.
                if (inObject.has("SpecialObjects")) {
                    JSONArray specialObjectsArray = inObject.getJSONArray("SpecialObjects");
                    for (int i = 0; i < specialObjectsArray.length(); i++) {
                        JSONObject specialObject = specialObjectsArray.getJSONObject(i);
                        String type = specialObject.getString("Type");
                        int count = specialObject.getInt("Count");
                        switch (type) {
                            case "Candies" -> endGameStats.totalXp = count;
                            case "Leaves" -> endGameStats.totalDeaths = count;
                            case "Presents" -> endGameStats.totalAssists = count;
                            case "Nebulas" -> endGameStats.totalGold = count;
                            case "Eggs" -> endGameStats.totalHealing = count;
                            case "Suns" -> endGameStats.totalMoves = count;
                            case "Beads" -> endGameStats.totalDamageTaken = count;
                            case "Drops" -> endGameStats.totalShields = count;
                            case "Moons" -> endGameStats.totalAttacks = count;
                            case "Notes" -> endGameStats.totalBlocks = count;
                            case "Snowflakes" -> endGameStats.totalDamageDealt = count;
                            case "Pumpkins" -> endGameStats.totalKills = count;
                        }
                    }
                }

                // Each id is looked up as a short in ThrottleKind.KIND_BY_ID. Ids with no entry
                // are dropped, so only known achievements reach uniqueTypes.
                JSONArray achievementsArray = inObject.getJSONArray("AchievementsEarned");
                for (int i = 0; i < achievementsArray.length(); i++) {
                    int achievementId = achievementsArray.getInt(i);
                    ThrottleKind achievement = (ThrottleKind) ThrottleKind.KIND_BY_ID.get((short) achievementId);
                    if (achievement != null) {
                        endGameStats.uniqueTypes.add(achievement);
                    }
                }

                // These collections stay empty, and the three flags below stay false, unless
                // CurrentCoins is present. The listener still receives them in that case.
                HashMap earnedPets = new HashMap<>();
                HashSet earnedHats = new HashSet<>();
                HashSet earnedParticles = new HashSet<>();
                HashSet earnedHalos = new HashSet<>();
                HashSet validCustomSkinIds = new HashSet<>();
                HashSet validCustomPetSkinIds = new HashSet<>();
                HashSet validCustomParticleIds = new HashSet<>();

                HashSet purchasedAvatars = new HashSet<>();
                HashSet purchasedEjectSkins = new HashSet<>();

                boolean hasSecondPet = false;
                boolean unlockedMultiSkin = false;
                boolean hasSkinMap = false;

                // Ownership data is parsed only when CurrentCoins exists. Inside this block, every
                // Purchased and ValidCustom array, plus PurchasedSkinMap, is required.
                if (inObject.has("CurrentCoins")) {
                    // The coin balance is written only when playerId equals the AccountApi's
                    // getClanId(). For any other id, accountPlasma keeps its value.
                    if (networkError == heroForSession.getClanId())
                        heroForSession.activity.accountPlasma.set(inObject.getLong("CurrentCoins"));

                    JSONArray purchasedItemsArray = inObject.getJSONArray("PurchasedAvatars");
                    for (int i = 0; i < purchasedItemsArray.length(); i++) {
                        int itemId = purchasedItemsArray.getInt(i);
                        // Avatar ids outside ShopItem.ALL are skipped. The other categories
                        // pass ids through without a range check.
                        if (itemId >= 0 && itemId < ShopItem.ALL.length) {
                            purchasedAvatars.add(ShopItem.ALL[itemId]);
                        }
                    }

                    JSONArray purchasedEjectSkinsArray = inObject.getJSONArray("PurchasedEjectSkins");
                    for (int i = 0; i < purchasedEjectSkinsArray.length(); i++) {
                        int itemId = purchasedEjectSkinsArray.getInt(i);
                        purchasedEjectSkins.add(Cell.fromCode(itemId));
                    }

                    JSONArray purchasedPetsArray = inObject.getJSONArray("PurchasedPets");
                    for (int i = 0; i < purchasedPetsArray.length(); i++) {
                        JSONObject petObject = purchasedPetsArray.getJSONObject(i);
                        // The ID is narrowed to a byte. Pets are keyed by their code, so a
                        // repeated code keeps the last entry and its XP.
                        byte petId = (byte) petObject.getInt("ID");
                        long xp = petObject.getLong("XP");
                        ItemKind2 pet = ItemKind2.withRawValue(petId, xp);
                        earnedPets.put(pet.code, pet);
                    }

                    JSONArray purchasedHatsArray = inObject.getJSONArray("PurchasedHats");
                    for (int i = 0; i < purchasedHatsArray.length(); i++) {
                        int hatId = purchasedHatsArray.getInt(i);
                        // Each id is converted with its type's lookup. Because sets are used,
                        // repeated ids collapse to one entry.
                        earnedHats.add(TileType.fromId(hatId));
                    }

                    JSONArray purchasedParticlesArray = inObject.getJSONArray("PurchasedParticles");
                    for (int i = 0; i < purchasedParticlesArray.length(); i++) {
                        int particleId = purchasedParticlesArray.getInt(i);
                        earnedParticles.add(TileState.fromId(particleId));
                    }

                    JSONArray purchasedHalosArray = inObject.getJSONArray("PurchasedHalos");
                    for (int i = 0; i < purchasedHalosArray.length(); i++) {
                        int haloId = purchasedHalosArray.getInt(i);
                        earnedHalos.add(Wave.byIndex(haloId));
                    }

                    JSONArray validCustomSkinIdsArray = inObject.getJSONArray("ValidCustomSkinIDs");
                    for (int i = 0; i < validCustomSkinIdsArray.length(); i++) {
                        int skinId = validCustomSkinIdsArray.getInt(i);
                        // Custom skin, pet-skin and particle ids are kept as raw Integers, not
                        // converted to item types.
                        validCustomSkinIds.add(skinId);
                    }

                    JSONArray validCustomPetSkinIdsArray = inObject.getJSONArray("ValidCustomPetSkinIDs");
                    for (int i = 0; i < validCustomPetSkinIdsArray.length(); i++) {
                        int petSkinId = validCustomPetSkinIdsArray.getInt(i);
                        validCustomPetSkinIds.add(petSkinId);
                    }

                    JSONArray validCustomParticleIdsArray = inObject.getJSONArray("ValidCustomParticleIDs");
                    for (int i = 0; i < validCustomParticleIdsArray.length(); i++) {
                        int particleId = validCustomParticleIdsArray.getInt(i);
                        validCustomParticleIds.add(particleId);
                    }

                    hasSkinMap = inObject.getBoolean("PurchasedSkinMap");

                    // Both flags are optional and stay false when absent.
                    if (inObject.has("purchasedSecondPet"))
                        hasSecondPet = inObject.getBoolean("purchasedSecondPet");

                    if (inObject.has("unlockedMultiskin"))
                        unlockedMultiSkin = inObject.getBoolean("unlockedMultiskin");

                    inObject.getInt("XPMultiplier");
                    inObject.getInt("XPMultiplierDurationRemainingS");
                    inObject.getInt("PlasmaBoost");
                    inObject.getInt("PlasmaBoostDurationRemainingS");
                }

                // The stats are marked dirty before the hand-off, so the receiver sees them as
                // freshly filled.
                endGameStats.dirty = true;

                System.nanoTime();
                byte[] byteArray = NameValidator.DEFAULT_BYTES;
                System.nanoTime();

                // Arguments are positional and must follow the onGameStateUpdated signature. The
                // literal true sits between the eject-skin set and the custom-skin ids.
                accountId.onGameStateUpdated(endGameStats, endAccoladeResponse, purchasedAvatars, urlString, name, colors, hasSkinMap, purchasedEjectSkins, true, validCustomSkinIds, earnedPets, earnedHats, earnedParticles, earnedHalos, validCustomPetSkinIds, hasSecondPet, validCustomParticleIds, unlockedMultiSkin);
            }
            // On the purchase path, payload and extra are strings passed to consumePurchase, and
            // playerId is forwarded to the listeners.
            default -> {
                final AccountApi ne = (AccountApi) this.context;
                final String newClanName = (String) this.payload;
                final String caller = (String) this.extra;
                final int forceConsume = this.playerId;

                MainActivity activity = ne.activity;

                // With a URL, the purchase is consumed only if ForceConsume is true. With a null
                // URL and a non-null object, it is always consumed and every listener is notified.
                // When both are null, nothing happens.
                if (urlString != null) {
                    if (inObject.has("ForceConsume") && inObject.getBoolean("ForceConsume"))
                        activity.analyticsHelper.consumePurchase(newClanName, caller);
                } else if (inObject != null) {
                    activity.analyticsHelper.consumePurchase(newClanName, caller);
                    // The double cast re-types the listener queue for iteration.
                    // ConcurrentLinkedQueue iteration is weakly consistent, so listeners added or
                    // removed meanwhile do not throw.
                    for (GameEventListener listener : (ConcurrentLinkedQueue<GameEventListener>) (ConcurrentLinkedQueue) activity.sessionTracker.listeners) listener.onMessageReceived(forceConsume, caller);
                }
            }
        }
    }

    /**
     * Profile-path constructor: it fixes kind to 1, so onResponse takes the parsing branch.
     */
    public AccountDataCallback(AccountApi context, GameMode payload, int playerId, GameEventListener extra) {
        this.kind = 1;
        this.context = context;
        this.payload = payload;
        this.playerId = playerId;
        this.extra = extra;
    }
}
