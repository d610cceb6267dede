/*
 * Talks to the account web service for the signed-in player. Each request method fills a parameter
 * map and passes it to sendRequest, with a reply handler or null. sendRequest adds the service
 * path, game name, version and stored session ticket, form-encodes the map and queues an
 * HttpRequestTask on a single-thread executor, so requests leave one at a time in call order. The
 * ticket lives in the activity's PlayerSettings, so storing it in handleLoginResponse or clearing
 * it in signOut changes what every later request carries. Login and game-server joins can retry
 * through background threads (RecaptchaRunnable, AttestationTask) before a reply is handled.
 */
package app.network2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.internal.ads.zn0;
import com.google.android.gms.internal.measurement.g3_2;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.attestation.AttestationTask;
import app.game.BattleEngine;
import app.game.GameMode;
import app.game.GameSession;
import app.game.Kind;
import app.game.Rank;
import app.game.Region;
import app.game.Rotation;
import app.net.dispatch.ResponseHandler;
import app.net.dispatch.RuleFileLoader;
import app.net.dispatch.ThreadHelper;
import app.ui2.AccountDataCallback;
import app.ui2.AccountFragment;
import app.ui2.AchievementsFragment;
import app.ui2.ClanProfileFragment;
import app.ui2.HomeFragment;
import app.ui2.MultiCallback;
import app.ui2.ProfileCallbacks;
import app.ui2.ManageCustomSkinsFragment;
import app.ui3.AppUtils;
import app.ui3.UiHelper;
import text.StringUtils;
import tasks.ClanProfileTask;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;
import software.torrozo.nebulous.views.GameView;

public final class AccountApi {
    public final MainActivity activity;
    public final ExecutorService cachedExecutor = Executors.newCachedThreadPool();
    /**
     * Single worker thread: queued requests run strictly one after another, in the order
     * sendRequest submitted them.
     */
    public final ExecutorService requestQueue = Executors.newSingleThreadExecutor();
    public final SessionHelper sessionHelper;
    /**
     * Cleared by handleLoginResponse when a login attempt ends in success or ordinary failure,
     * just before the result callback runs.
     */
    public boolean busy;
    public final ProfileState profileState;

    /**
     * Rank-to-number table filled once at class load. The numbers don't follow the order of the
     * puts below: DIAMOND (4) sits between ADMIN (3) and LEADER (5), and INVALID gets -1.
     */
    public static final g3_2 roleValues = new g3_2(12);

    static {
        roleValues.b(Rank.INVALID, -1);
        roleValues.b(Rank.MEMBER, 1);
        roleValues.b(Rank.ELDER, 2);
        roleValues.b(Rank.ADMIN, 3);
        roleValues.b(Rank.LEADER, 5);
        roleValues.b(Rank.DIAMOND, 4);
        roleValues.b(Rank.INITIATE, 0);
    }

    /**
     * Builds the session helper and a ProfileState bound to the same activity; the ProfileState is
     * kept for signOut.
     */
    public AccountApi(MainActivity mainActivity) {
        activity = mainActivity;
        sessionHelper = new SessionHelper(mainActivity);
        ProfileState profileState = new ProfileState(0);
        profileState.activity = mainActivity;
        com.facebook.FacebookSdk.isInitialized();
        this.profileState = profileState;
    }

    /**
     * Returns null when the key is missing (the JSONException is swallowed) or its value is empty,
     * so callers see "no clan" as null, never "".
     */
    public static String getClanName(JSONObject jSONObject) {
        try {
            String string = jSONObject.getString("ClanName");
            if (!string.isEmpty()) {
                return string;
            }
            return null;
        } catch (JSONException unused) {
            return null;
        }
    }

    /**
     * A missing key gives an empty array rather than null. Each element is read as an int and
     * narrowed to a byte, so 200 becomes -56 and 255 becomes -1. A non-numeric element throws
     * JSONException to the caller.
     */
    public static byte[] getByteArray(String str, JSONObject jSONObject) throws JSONException {
        if (jSONObject.has(str)) {
            JSONArray jSONArray = jSONObject.getJSONArray(str);
            byte[] bArr = new byte[jSONArray.length()];
            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                bArr[i2] = (byte) jSONArray.getInt(i2);
            }
            return bArr;
        }
        return new byte[0];
    }

    /**
     * The value comes first and the key second: singletonMap(7, "accountID") yields {accountID=7}.
     * The result is a mutable HashMap, which matters because sendRequest adds Game, Version and
     * Ticket to whatever map it gets.
     */
    public static HashMap singletonMap(Object obj, String str) {
        HashMap hashMap = new HashMap();
        hashMap.put(str, obj);
        return hashMap;
    }

    /**
     * Writes each Kind's one-byte code in order; used for the FontsB64 and profileFontsB64 fields.
     * A null element throws NullPointerException.
     */
    public static byte[] kindsToBytes(Kind[] kindArr) {
        byte[] bArr = new byte[kindArr.length];
        for (int i = 0; i < kindArr.length; i++) {
            bArr[i] = kindArr[i].code;
        }
        return bArr;
    }

    /**
     * Same narrowing as getByteArray, for the "AccountColors" key: an absent key gives an empty
     * array, and 255 becomes -1.
     */
    public static byte[] parseAccountColors(JSONObject jSONObject) throws JSONException {
        byte[] BYTES = new byte[0];
        if (jSONObject.has("AccountColors")) {
            JSONArray jSONArray = jSONObject.getJSONArray("AccountColors");
            BYTES = new byte[jSONArray.length()];
            for (int i = 0; i < jSONArray.length(); i++) {
                BYTES[i] = (byte) jSONArray.getInt(i);
            }
        }
         return BYTES;
    }

    /**
     * Reads font codes from "profileFonts", narrowing each int to a byte before Kind.fromCode maps
     * it; an absent key yields an empty array.
     */
    public static Kind[] parseProfileFonts(JSONObject jSONObject) throws JSONException {
        Kind[] TYPEFACESb = new Kind[0];
        if (jSONObject.has("profileFonts")) {
            JSONArray jSONArray = jSONObject.getJSONArray("profileFonts");
            TYPEFACESb = new Kind[jSONArray.length()];
            for (int i = 0; i < jSONArray.length(); i++) {
                TYPEFACESb[i] = Kind.fromCode((byte) jSONArray.getInt(i));
            }
        }
        return TYPEFACESb;
    }

    /**
     * The inverse of parseProfileFonts: each font's code as one byte, in order (sent as
     * "ProfileFontsB64" once Base64-encoded).
     */
    public static byte[] encodeFonts(Kind[] fonts) {
        byte[] bytes = new byte[fonts.length];
        for (int i = 0; i < fonts.length; i++) {
            bytes[i] = fonts[i].code;
        }
        return bytes;
    }

    /**
     * Asks for the arena entry cost of a mode and whether the next entry is free; the answer is
     * posted to the screen as a StateUpdateRunnable. The tree has this request's callers and the
     * runnable but no request or reply keys: "GetArenaTokenStatus" with Ticket and ArenaMode, and
     * the reply keys EntryCost and FreeEntry, are this project's own (told to the server stand-in).
     * A failed request leaves the screen as it is (entering stays disabled).
     */
    public final void getArenaTokenStatus(String ticket, app.ranking.GameMode mode, final app.ui2.ArenaSetupFragment screen) {
        HashMap hashMap = new HashMap();
        // Without a ticket argument, sendRequest still adds the stored one if the player is signed
        // in, since it only fills Ticket when the map lacks it.
        if (ticket != null) {
            hashMap.put("Ticket", ticket);
        }
        hashMap.put("ArenaMode", mode.code);
        sendRequest("GetArenaTokenStatus", hashMap, false, (error, response) -> {
            // A fragment no longer attached to an activity has nothing to update, so the reply is
            // dropped.
            if (error != null || response == null || screen.mainActivity == null) {
                return;
            }
            int cost = response.optInt("EntryCost", 0);
            boolean free = response.optBoolean("FreeEntry", false);
            screen.mainActivity.runOnUiThread(new app.ui2.StateUpdateRunnable(screen, cost, free));
        });
    }

    /**
     * The flag picks between the clan and player endpoints; both take the same AID parameter.
     */
    public final void getAchievementStats(boolean isClan, int i, AchievementsFragment fragment) {
        HashMap hashMap = new HashMap();
        hashMap.put("AID", Integer.valueOf(i));
        sendRequest(isClan ? "GetClanAchievementStats" : "GetAchievementStats", hashMap, false, new MultiCallback(fragment, 22));
    }

    public final void getClanStats(GameMode gameMode, int i, GameEventListener callback) {
        HashMap hashMap = new HashMap();
        hashMap.put("ClanId", Integer.valueOf(i));
        // A null mode is sent as the literal "ALL"; otherwise the enum's string form goes out
        // after URL encoding.
        hashMap.put("GameMode", gameMode == null ? "ALL" : gameMode);
        sendRequest("GetClanStats", hashMap, false, new ResponseHandler(gameMode, callback));
    }

    public final void sendClanInvite(int i) {
        HashMap hashMap = new HashMap();
        hashMap.put("InvitedAccountID", i);
        sendRequest("SendClanInvite", hashMap, false, new ServerResponseHandler(this, 8));
    }

    /**
     * The map is changed in place and flattened on the calling thread; only the HTTP exchange runs
     * on requestQueue. z3 and the handler go to HttpRequestTask unchanged, and a null handler is
     * allowed, as several fire-and-forget calls here pass. Any exception while building or
     * queueing is swallowed, so such a request never reaches its handler.
     */
    public final void sendRequest(String str, Map map, boolean z3, JsonHandler jsonHandler) {
        String str2;
        try {
            // Callers may pass a bare name or a full path: "GetFriends" becomes
            // "/api/account/GetFriends", while "/api/account/GetFriends" is left as is.
            if (!str.startsWith("/api/account/")) {
                str = "/api/account/".concat(str);
            }
            if (map == null) {
                map = new HashMap();
            }
            // Defaults are added only when missing, so a caller can override Game or Version.
            if (!map.containsKey("Game")) {
                map.put("Game", "Nebulous");
            }
            if (!map.containsKey("Version")) {
                map.put("Version", (short) 1313);
            }
            // The ticket is read at call time, not when the task runs, so a request queued just
            // before signOut clears the ticket still carries it.
            String str3 = this.activity.playerSettings.account;
            if (str3 == null) {
                str3 = "";
            }
            // An empty or absent ticket adds nothing, so signed-out requests go without one.
            if (!str3.isEmpty() && !map.containsKey("Ticket")) {
                map.put("Ticket", str3);
            }
            // Form-encoded request body
            StringBuilder sb = new StringBuilder();
            boolean z4 = true;
            // HashMap iteration order is unspecified, so field order in the body can vary. The
            // first entry gets no leading "&": {ClanId=5, Game=Nebulous} may produce
            // "ClanId=5&Game=Nebulous" or the reverse.
            for (Object obj : map.entrySet()) {
                Map.Entry entry = (Map.Entry) obj;
                // A null value becomes an empty field: Search=null is sent as "Search=".
                if (entry.getValue() != null) {
                    str2 = entry.getValue().toString();
                } else {
                    str2 = "";
                }
                if (z4) {
                    z4 = false;
                } else {
                    sb.append("&");
                }
                String urlEncode = UiHelper.urlEncode((String) entry.getKey());
                String urlEncode2 = UiHelper.urlEncode(str2);
                sb.append(urlEncode);
                sb.append("=");
                sb.append(urlEncode2);
            }
            String sb2 = sb.toString();
            try {
                requestQueue.execute(new HttpRequestTask(this, sb2, str, z3, jsonHandler));
            } catch (Exception e) {
                Level level = Level.SEVERE;
                e.getMessage();
            }
        } catch (Exception e) {
            Level level2 = Level.SEVERE;
            e.getMessage();
        }
    }

    public final void sendTeamInvite(int i, int i2) {
        HashMap hashMap = new HashMap();
        hashMap.put("TeamID", i);
        hashMap.put("InvitedAccountID", i2);
        sendRequest("SendTeamInvite", hashMap, false, new ServerResponseHandler(this, 3));
    }

    public final void setClanWarPermissions(int i, boolean z3, boolean z4, boolean z5, boolean z6) {
        HashMap hashMap = new HashMap();
        hashMap.put("MemberID", i);
        hashMap.put("CanStartClanWar", z3);
        hashMap.put("CanJoinClanWar", z4);
        hashMap.put("CanUploadClanSkin", z5);
        hashMap.put("CanSetMOTD", z6);
        sendRequest("SetClanPermissions", hashMap, false, null);
    }

    public final void setPlayerProfile(int i, GameConfigListener iTask) {
        sendRequest("SetPlayerProfile", singletonMap(i, "customSkinID"), false, new ProfileUpdater(this, iTask, 1));
    }

    /**
     * Base64.DEFAULT output ends with a newline and wraps long input; sendRequest's URL encoding
     * then escapes those characters. cp1 and cp2 go out as "start" and "end".
     */
    public final void setPlayerProfileColors(byte[] bArr, Kind[] kindArr, int cp1, int cp2) {
        HashMap hashMap = new HashMap();
        hashMap.put("ColorsB64", Base64.encodeToString(bArr, Base64.DEFAULT));
        hashMap.put("start", cp1);
        hashMap.put("end", cp2);
        hashMap.put("FontsB64", Base64.encodeToString(kindsToBytes(kindArr), Base64.DEFAULT));
        sendRequest("SetPlayerProfileColors", hashMap, false, null);
    }

    public final void setProfileVisibility(Audience audience, AccountFragment settingsFragment) {
        sendRequest("SetProfileVisibility", singletonMap(audience, "profileVisibility"), false, new ProfileCallbacks(settingsFragment));
    }

    /**
     * When z3 is set, the sign-out-everywhere request is queued first, while the ticket is still
     * stored, so it goes out with the ticket about to be cleared. Local state is reset only if a
     * ticket exists. Facebook logout and the session helper's sign-out run either way, and the
     * latter receives the fragment's refreshViews as a Runnable.
     */
    public final void signOut(AccountFragment accountFragment, boolean z3) {
        if (z3) {
            sendRequest("SignOutAllDevices", new HashMap(), true, null);
        }
        MainActivity mainActivity = this.activity;
        PlayerSettings playerSettings = mainActivity.playerSettings;
        if (playerSettings.account != null) {
            playerSettings.account = null;
            mainActivity.leaveGame(true);
            mainActivity.purchaseHelper.adsRemoved = false;
            // Both balances are set to Long.MIN_VALUE rather than 0, the same value
            // handleLoginResponse puts in pendingBalance.
            mainActivity.accountPlasma.set(Long.MIN_VALUE);
            mainActivity.pendingBalance.set(Long.MIN_VALUE);
            mainActivity.chatStore.reset();
            mainActivity.gameServer.channelId = -1;
            byte[] ids = new byte[0];
            playerSettings.accountName = "";
            byte[] bArr = playerSettings.accountNameColors;
            // Every slot of the fixed-size name-color array is reset to -1.
            Arrays.fill(bArr, (byte) -1);
            System.arraycopy(ids, 0, bArr, 0, Math.min(0, bArr.length));
            playerSettings.clanRole = Rank.INVALID;
            playerSettings.clanName = null;
            playerSettings.chatMode = Rotation.NORTH;
            playerSettings.googleProfilePicURL = null;
            // Every game setting goes back to its zero, false or 0.0f value.
            GameSettings gameSettings = playerSettings.gameSettings;
            gameSettings.muted = false;
            gameSettings.hidden = false;
            gameSettings.level = 0;
            gameSettings.rank = 0;
            gameSettings.volume = 0.0f;
            gameSettings.locked = false;
            gameSettings.score = 0;
            gameSettings.visible = false;
            gameSettings.wins = 0;
            gameSettings.dirty = false;
            gameSettings.losses = 0;
            playerSettings.playerAliasFont = Kind.NONE;
            playerSettings.playerAliasAnimation = 0;
            playerSettings.clickType = 0;
            playerSettings.clickExpirationMS = -1L;
            playerSettings.xpMultiplier = 1;
            playerSettings.xpMultiplierExpirationMS = -1L;
            playerSettings.massBoost = 0;
            playerSettings.massBoostExpirationMS = -1L;
            // These bitmaps are static, so clearing them affects every GameView instance.
            GameView.fifthBitmap = null;
            GameView.sixthBitmap = null;
            GameView.seventhBitmap = null;
            GameView.eighthBitmap = null;
            GameView.ninthBitmap = null;
        }
        ProfileState profileState = this.profileState;
        profileState.getClass();
        if (com.facebook.FacebookSdk.isInitialized()) {
            com.facebook.login.LoginManager.getInstance().logOut();
        }
        Runnable r = accountFragment::refreshViews;
        SessionHelper sessionHelper = this.sessionHelper;
        sessionHelper.getClass();
        sessionHelper.signOut(r);
    }

    /**
     * The reply handler is given the same text, colors and fonts that were sent.
     */
    public final void updateClanProfile(String str, byte[] bArr, Kind[] kindArr, ClanProfileFragment settingsFragment) {
        HashMap hashMapJ = zn0.j("profile", str);
        hashMapJ.put("profileColorsB64", Base64.encodeToString(bArr, Base64.DEFAULT));
        hashMapJ.put("profileFontsB64", Base64.encodeToString(kindsToBytes(kindArr), Base64.DEFAULT));
        sendRequest("UpdateClanProfile", hashMapJ, false, new ClanProfileTask(settingsFragment, str, bArr, kindArr));
    }

    /**
     * resultCallback must be a HomeFragment; every path that does not retry casts it and calls
     * joinServer. A non-null str2, or any exception while reading the reply, leads to the fallback
     * join: no key, no host, nonce 0 and port 25000.
     */
    public final void connectToGameServer(Region region, ResultCallback resultCallback, String str, boolean z3, JSONObject jSONObject, String str2) {
        if (str2 != null) {
            ((HomeFragment) resultCallback).joinServer(null, null, 0, 25000, region);
            return;
        }
        try {
            int iOptInt = jSONObject.optInt("Nonce", 0);
            // A zero or missing Nonce is retried once through joinServer with the flag set, which
            // starts an AttestationTask thread. When the flag is already set, the join goes ahead
            // with nonce 0.
            if (iOptInt == 0 && !z3) {
                joinServer(region, resultCallback, str, true);
                return;
            }
            // The game server is reached at the host the settings name (without the account
            // service's port, if it carries one), whatever IP the reply gives. PortA is required,
            // and its absence falls into the fallback.
            String string = java.net.URI.create("https://" + this.activity.playerSettings.serverHost).getHost();
            int i = jSONObject.getInt("PortA");
            ((HomeFragment) resultCallback).joinServer(Base64.decode(jSONObject.getString("RezPlEVBeW"), 0), string, iOptInt, i, region);
        } catch (Exception unused) {
            ((HomeFragment) resultCallback).joinServer(null, null, 0, 25000, region);
        }
    }

    /**
     * Handles the login reply. str is an error message, which is shown and then treated like a
     * missing reply. str4 is stored as lastSentFbToken. str3 and str2 feed the single retry when
     * the reply has no ticket and z3 is false.
     */
    public final void handleLoginResponse(JSONObject jSONObject, String str, String str2, String str3, String str4, ResultCallback2 resultCallback2, String str5, boolean z3) {
        if (str != null) {
            showError(str, true);
            jSONObject = null;
        }
        if (jSONObject == null) {
            busy = false;
            resultCallback2.onResult(false);
            return;
        }
        try {
            // A present, non-null BanUntilUtc leads to the ban message; otherwise the ticket
            // decides success.
            if (!jSONObject.has("BanUntilUtc") || jSONObject.isNull("BanUntilUtc")) {
                String str6 = "";
                String string = jSONObject.optString("Ticket", "");
                // A ticket made only of whitespace counts as missing
                boolean z4 = false;
                int i = 0;
                while (true) {
                    if (i < string.length()) {
                        // Walks by code point, so a surrogate pair counts as one character. A
                        // ticket of only spaces counts as missing, while " abc" counts as present
                        // and is stored untrimmed.
                        int iCodePointAt = string.codePointAt(i);
                        if (!Character.isWhitespace(iCodePointAt)) {
                            str6 = string;
                            z4 = true;
                            break;
                        }
                        i += Character.charCount(iCodePointAt);
                    } else {
                        break;
                    }
                }
                if (z4) {
                    PlayerSettings playerSettings = this.activity.playerSettings;
                    playerSettings.account = str6;
                    // UserName, ClanRole and Coins are required: a missing one throws
                    // JSONException, which the outer catch turns into onResult(false).
                    String string2 = jSONObject.getString("UserName");
                    byte[] bArr = parseAccountColors(jSONObject);
                    playerSettings.accountName = string2;
                    byte[] bArr2 = playerSettings.accountNameColors;
                    Arrays.fill(bArr2, (byte) -1);
                    // Copies as many colors as fit into the fixed-size array and leaves the rest
                    // at -1. For example, 3 colors in a 5-slot array give c0, c1, c2, -1, -1.
                    System.arraycopy(bArr, 0, bArr2, 0, Math.min(bArr.length, bArr2.length));
                    String clanName = getClanName(jSONObject);
                    byte[] byteArray = getByteArray("ClanColors", jSONObject);
                    Rank clanRole = Rank.INVALID;
                    try {
                        // An unrecognised role name keeps INVALID; only IllegalArgumentException
                        // is caught here.
                        clanRole = Rank.fromName(jSONObject.getString("ClanRole"));
                    } catch (IllegalArgumentException e) {
                        Level level = Level.SEVERE;
                        e.getMessage();
                    }
                    playerSettings.clanRole = clanRole;
                    Rank rank = Rank.INVALID;
                    // The clan name is kept only with a valid role, so an INVALID role leaves
                    // clanName null even when the reply names a clan.
                    if (clanRole == rank) {
                        playerSettings.clanName = null;
                    } else {
                        playerSettings.clanName = clanName;
                    }
                    playerSettings.setClanColors(byteArray);
                    this.activity.accountPlasma.set(jSONObject.getLong("Coins"));
                    MainActivity mainActivity = this.activity;
                    PlayerSettings playerSettings2 = mainActivity.playerSettings;
                    // Remembers the token sent with this login, both in memory and in the
                    // activity's preferences under "lastSentFBToken".
                    SharedPreferences.Editor editorEdit = mainActivity.getPreferences(0).edit();
                    playerSettings2.lastSentFbToken = str4;
                    editorEdit.putString("lastSentFBToken", str4);
                    editorEdit.apply();
                    this.activity.chatStore.reset();
                    this.activity.pendingBalance.set(Long.MIN_VALUE);
                    GameSession gameSession = this.activity.gameServer;
                    BattleEngine d2 = gameSession.currentGame;
                    // Resets the current game's five counters under its own lock, so other code
                    // synchronizing on it sees them change together.
                    synchronized (d2) {
                        d2.flagged = false;
                        d2.startTime = 0L;
                        d2.startCount = 0;
                        d2.lastTime = 0L;
                        d2.lastCount = 0;
                    }
                    // AmMod sets the longer idle timeout; absent keys read as false.
                    gameSession.longIdleTimeout = jSONObject.optBoolean("AmMod");
                    this.activity.purchaseHelper.adsRemoved = jSONObject.optBoolean("AdsRemoved");
                    MainActivity mainActivity2 = this.activity;
                    // Settings are saved before sendEnd and before the caller hears of success.
                    mainActivity2.playerSettings.savePreferences(mainActivity2.getPreferences(0).edit());
                    gameSession.sendEnd();
                    busy = false;
                    resultCallback2.onResult(true);
                    return;
                }
                // With no usable ticket and z3 unset, logs in again through login with its last
                // flag true, which runs RecaptchaRunnable on a new thread. str3 becomes the auth
                // token, str2 the endpoint, and null fills login's second argument.
                if (!z3) {
                    login(str3, null, str2, resultCallback2, str5, true);
                    return;
                }
                busy = false;
                resultCallback2.onResult(false);
                return;
            }
            Date date = AppUtils.parseDate(jSONObject.getString("BanUntilUtc"));
            // DateFormat style 3 is SHORT for the date and 2 is MEDIUM for the time, in the device
            // locale.
            DateFormat dateTimeInstance = DateFormat.getDateTimeInstance(3, 2, Locale.getDefault());
            String str7 = this.activity.getString(R.string.banned_until) + ": " + dateTimeInstance.format(date);
            // The ban reason is appended only when the key exists.
            if (jSONObject.has("banReason")) {
                str7 = str7 + " " + this.activity.getString(R.string.Reason) + ": " + jSONObject.getString("banReason");
            }
            showError(str7, true);
        } catch (Exception unused3) {
            busy = false;
            resultCallback2.onResult(false);
        }
    }

    /**
     * A null message is ignored. The text goes to a StartupTask posted on the UI thread, because
     * reply handlers may run off it; z3 is passed through to that task.
     */
    public final void showError(String str, boolean z3) {
        if (str == null) {
            return;
        }
        // Never show messages that may contain the session ticket
        if (str.contains("Ticket") || str.contains("ticket")) {
            str = "Error message redacted.";
        }
        // Connection failures are replaced with one fixed message; the check is a prefix match.
        if (str.startsWith("failed to connect")) {
            str = "Failed to connect to web server.";
        }
        this.activity.runOnUiThread(new StartupTask(0, this, str, z3));
    }

    /**
     * z3 goes straight to sendRequest as its flag; str and str2 go only to the reply handler.
     */
    public final void redeemPurchase(boolean z3, String str, String str2, String str3, String str4, int i) {
        HashMap hashMap = new HashMap();
        hashMap.put("PurchaseToken", str3);
        hashMap.put("Signature", str4);
        hashMap.put("TargetAccountID", i);
        sendRequest("RedeemPurchase", hashMap, z3, new AccountDataCallback(i, 2, this, str2, str));
    }

    /**
     * The friend is unblocked locally before the request is queued, whatever the server answers.
     */
    public final void addFriend(int friendAccountID) {
        MainActivity mainActivity = this.activity;
        mainActivity.playerSettings.unblockAccount(friendAccountID, mainActivity);
        HashMap hashMap = new HashMap();
        hashMap.put("FriendAccountID", friendAccountID);
        sendRequest("AddFriend", hashMap, false, new ServerResponseHandler(this, 7));
    }

    public final void answerClanRequest(int i, boolean z3) {
        HashMap hashMap = new HashMap();
        hashMap.put("aid", i);
        hashMap.put("accepted", z3);
        sendRequest("AnswerClanRequest", hashMap, false, null);
    }

    public final void setBffStatus(int accountID, boolean bff, boolean forClan) {
        HashMap hashMap = new HashMap();
        hashMap.put("AID", accountID);
        hashMap.put("BFF", bff);
        hashMap.put("ForClan", forClan);
        sendRequest("BFF", hashMap, false, null);
    }

    public final void coinPurchase(String str, int i, int i2, TextListener textListener) {
        HashMap hashMapJ = zn0.j("ItemType", str);
        hashMapJ.put("ItemID", i);
        // Any value below 0, such as -1, leaves ExpectedPrice out; 0 is sent.
        if (i2 > -1) {
            hashMapJ.put("ExpectedPrice", i2);
        }
        sendRequest("CoinPurchase", hashMapJ, false, new ResponseHandler(28, this, textListener));
    }

    public final void deleteMail(boolean z3, long j) {
        HashMap hashMap = new HashMap();
        hashMap.put("MsgID", j);
        hashMap.put("Received", z3);
        sendRequest("DeleteMail", hashMap, false, null);
    }

    /**
     * The room command runs at once on the calling thread, without waiting for the queued
     * request's reply; promote and remove do the same.
     */
    public final void demoteClanMember(int i, Rank role) {
        HashMap hashMap = new HashMap();
        hashMap.put("DemoteTo", role);
        hashMap.put("MemberAccountID", i);
        sendRequest("DemoteClanMember", hashMap, false, null);
        this.activity.gameServer.sendRoomCommand(i);
    }

    /**
     * Parses the part of the stored ticket before the first comma as an int: "123,xyz" gives 123.
     * No ticket, or a non-numeric part, gives -1.
     */
    public final int getClanId() {
        try {
            return Integer.parseInt(this.activity.playerSettings.account.split(",")[0]);
        } catch (Exception unused) {
            return -1;
        }
    }

    /**
     * A null map is fine; sendRequest creates one.
     */
    public final void getActiveEffects(StatusListener statusListener) {
        sendRequest("GetActiveEffects", null, false, new ServerMessageHandler(this, statusListener, 0));
    }

    public final void getClanMembers(String str, int i, String str2, OnIndexedListReceived listener) {
        HashMap hashMapJ = zn0.j("ClanName", str);
        StringUtils.putIntPair(i, hashMapJ, "StartIndex", 100, "Count");
        hashMapJ.put("Search", str2);
        sendRequest("GetClanMembers", hashMapJ, false, new RequestDispatcher(listener, 3));
    }

    /**
     * The reply goes to the session tracker's listeners (ServerResponseHandler kind 0),
     * as PurchaseHistoryFragment's own request does.
     */
    public final void getMyPurchases() {
        sendRequest("GetMyPurchases", null, false, new ServerResponseHandler(this, 0));
    }

    /**
     * The clan house's purchased rooms; the request is named after the method like its
     * neighbours (GetClanMembers, GetClanStats).
     */
    public final void getClanHouseInfo(String clanName, JsonHandler callback) {
        sendRequest("GetClanHouseInfo", singletonMap(clanName, "ClanName"), false, callback);
    }

    /**
     * Claims the daily check-in reward the server announced (GetClientConfig's HasCheckinReward);
     * the reply (CheckinReward, RewardVideosRemaining, Coins) is ResponseHandler kind 26. The
     * request's name is not in the source: "CheckIn" is this project's choice, answered by the
     * stand-in server. The ticket goes with every request (sendRequest), so account is not sent
     * again.
     */
    public final void accountCheckIn(String account, RuleFileLoader callback) {
        sendRequest("CheckIn", null, false, new ResponseHandler(26, this, callback));
    }

    /**
     * ForMail is sent only when true; false sends no key at all rather than ForMail=false.
     */
    public final void getPurchasePrices(boolean z3, ListCallback callback) {
        HashMap hashMap = new HashMap();
        if (z3) {
            hashMap.put("ForMail", Boolean.TRUE);
        }
        sendRequest("GetPurchasePrices", hashMap, false, new ResponseHandler(22, this, callback));
    }

    /**
     * With z3 set, the request is left to an AttestationTask on a new thread; otherwise it is sent
     * directly, with sendRequest's flag set.
     */
    public final void joinServer(Region region, ResultCallback resultCallback, String str, boolean z3) {
        HashMap hashMap = new HashMap();
        hashMap.put("region", region.label);
        hashMap.put("vPJFmN6rEt", str);
        if (z3) {
            Level level = Level.INFO;
            new Thread(new AttestationTask(this, hashMap, region, resultCallback, str)).start();
            return;
        }
        sendRequest("JDKaYIIScQ", hashMap, true, new RecaptchaCallback2(this, region, resultCallback, str, 3));
    }

    /**
     * The page starts at index i and holds up to i2 entries; a null search becomes an empty field.
     */
    public final void getFriends(int i, int i2, String str, boolean z3, boolean z4, ItemsListener listener) {
        HashMap hashMap = new HashMap();
        hashMap.put("StartIndex", i);
        hashMap.put("includeFriendRequests", z3);
        hashMap.put("includeFriendInvites", z4);
        hashMap.put("Count", i2);
        hashMap.put("Search", str);
        sendRequest("GetFriends", hashMap, false, new ServerMessageHandler(this, listener, 1));
    }

    /**
     * The handler is app.ui2.ServerResponseHandler, a different class from this package's
     * ServerResponseHandler used elsewhere.
     */
    public final void getPacks(int i, ItemsUpdateListener itemsUpdateListener) {
        sendRequest("GetPacks", singletonMap(Integer.valueOf(i), "accountID"), false, new app.ui2.ServerResponseHandler(i, itemsUpdateListener));
    }

    /**
     * -1 is treated as signed out: a dialog is shown instead of sending anything.
     */
    public final void getPlayerProfile(int accountId, GameConfigListener trackedCallback) {
        if (accountId == -1) {
            Context context = this.activity;
            AppUtils.showDialog(context, context.getString(R.string.ERROR), context.getString(R.string.Not_signed_in_), context.getString(R.string.OK), null);
            return;
        }
        sendRequest("GetPlayerProfile", singletonMap(accountId, "accountID"), false, new ProfileUpdater(this, trackedCallback, 0));
    }

    /**
     * Unlike getPlayerProfile, an id of -1 returns silently, with no callback.
     */
    public final void getPlayerStats(GameMode gameMode, int i, GameEventListener callback) {
        if (i == -1) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("AccountId", i);
        hashMap.put("GameMode", gameMode == null ? "ALL" : gameMode);
        sendRequest("GetPlayerStats", hashMap, false, new AccountDataCallback(this, gameMode, i, callback));
    }

    /**
     * Type carries the audience's code, not its name.
     */
    public final void getSkinIds(Audience audience, ManageCustomSkinsFragment listScreen) {
        HashMap hashMap = new HashMap();
        hashMap.put("Type", audience.code);
        sendRequest("GetSkinIDs", hashMap, false, new ResponseHandler(25, this, listScreen));
    }

    public final void getTeamList(OnListLoaded listLoadDispatcher) {
        sendRequest("GetTeamList", null, false, new MultiCallback(listLoadDispatcher, 21));
    }

    public final void joinClan(int i) {
        HashMap hashMap = new HashMap();
        hashMap.put("clanID", i);
        sendRequest("JoinClan", hashMap, false, new ServerResponseHandler(this, 4));
    }

    /**
     * A null auth token sends nothing; it only posts a runnable to the UI thread with the callback
     * and str2. Otherwise the current FirebaseToken from settings goes with the request. With z3
     * set, the request goes through RecaptchaRunnable on a new thread; without it, str3 is the
     * endpoint passed to sendRequest, with its flag set.
     */
    public final void login(String str, String str2, String str3, ResultCallback2 resultCallback2, String str4, boolean z3) {
        MainActivity mainActivity = this.activity;
        if (str == null) {
            mainActivity.runOnUiThread(new androidx.emoji2.text.l_2(this, resultCallback2, str2, 11));
            return;
        }
        String str5 = mainActivity.playerSettings.currentFbToken;
        HashMap hashMap = new HashMap();
        hashMap.put("authToken", str);
        hashMap.put("FirebaseToken", str5);
        hashMap.put("rEt6NmFJPv", str4);
        if (z3) {
            Level level = Level.INFO;
            new Thread(new RecaptchaRunnable(this, hashMap, str3, str, str5, resultCallback2, str4)).start();
            return;
        }
        sendRequest(str3, hashMap, true, new RecaptchaCallback(this, str3, str, str5, resultCallback2, str4, 3));
    }

    public final void promoteClanMember(int memberAccountID, Rank role) {
        HashMap hashMap = new HashMap();
        hashMap.put("PromoteTo", role);
        hashMap.put("MemberAccountID", memberAccountID);
        sendRequest("PromoteClanMember", hashMap, false, null);
        this.activity.gameServer.sendRoomCommand(memberAccountID);
    }

    public final void removeClanMember(int memberAccountID, boolean ban) {
        HashMap hashMap = new HashMap();
        hashMap.put("MemberAccountID", memberAccountID);
        hashMap.put("Ban", ban);
        sendRequest("RemoveClanMember", hashMap, false, null);
        this.activity.gameServer.sendRoomCommand(memberAccountID);
    }

    public final void removeFriend(int i) {
        HashMap hashMap = new HashMap();
        hashMap.put("FriendAccountID", i);
        sendRequest("RemoveFriend", hashMap, false, null);
    }

    /**
     * str3 is not sent; it goes only to the reply handler.
     */
    public final void reportPlayer(int accountID, ReportReason reportType, long auxData, String message, String str3) {
        HashMap hashMap = new HashMap();
        hashMap.put("AccountID", accountID);
        hashMap.put("ReportType", reportType);
        hashMap.put("AuxData", auxData);
        hashMap.put("Message", message);
        sendRequest("Report", hashMap, false, new ReportResultHandler(this, str3, 0));
    }
}
