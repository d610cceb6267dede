/*
 * Applies account and clan server replies to the activity's shared state, choosing one parsing
 * branch by the type fixed at construction. Each branch reads keys from the JSONObject and writes
 * results into MainActivity fields such as accountPlasma, clanCoins and playerSettings. It then
 * calls sessionTracker (notifyClanInfoChanged or notifyClosed), walks its listener queue, or shows
 * a message through AccountApi.showError. Required keys are read with getX, so a missing or
 * mistyped key throws JSONException out of onResponse, while optional keys fall back to fixed
 * defaults. Only some branches check the error argument or a null response before reading.
 */
package app.network2;

import android.content.Context;

import com.google.android.gms.internal.measurement.g3_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.game.Kind;
import app.game.Rank;
import app.ui3.AppUtils;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * One instance serves one request kind: type selects the branch in onResponse, and owner supplies
 * the activity and helpers that every branch reads.
 */
public final class ServerResponseHandler implements JsonHandler
{
    /**
     * Values 0 to 10 pick the explicit cases; any other value falls into the default branch, which
     * expects a reply carrying clanID and ClanRole.
     */
    public final int type;
    public final AccountApi owner;

    public ServerResponseHandler(AccountApi owner, int type) {
        this.type = type;
        this.owner = owner;
    }
    /**
     * Branches treat a non-null error as failure, though a failed reply may still carry fields, as
     * type 2 relies on. Nothing here catches JSONException, so the caller receives it whenever a
     * required key is absent or has the wrong type.
     */
    @Override
    public final void onResponse(
        String error, JSONObject response
    ) throws JSONException {
        int i = this.type;
        AccountApi accAPI = this.owner;
        switch (i) {
            case 0: {
                final AccountApi api = accAPI;
                final JSONObject json = response;

                // Purchases and Coins are required and read first, so a malformed reply throws
                // before accountPlasma or the ad state is touched.
                final JSONArray r = json.getJSONArray("Purchases");
                final ArrayList<PurchaseRecord> playerCoins = new ArrayList<>();

                final long coins = json.getLong("Coins");
                final MainActivity ctx = api.activity;

                ctx.accountPlasma.set(coins);
                // RemoveAds is optional; when it is absent the current adsRemoved value is kept
                // rather than reset.
                if (json.has("RemoveAds")) {
                    ctx.purchaseHelper.adsRemoved = json.getBoolean("RemoveAds");
                }

                // Each array row becomes one PurchaseRecord in array order; an empty Purchases
                // array yields an empty list, which is still delivered to listeners.
                for (int index = 0; index < r.length(); ++index) {
                    final JSONObject row = r.getJSONObject(index);
                    final PurchaseRecord item = new PurchaseRecord(row);
                    playerCoins.add(item);
                }

                // VIPEnabled is required but read after accountPlasma and adsRemoved are set, so
                // if it is missing those writes stay and no listener is called.
                final boolean isVIPEnabled = json.getBoolean("VIPEnabled");
                // The queue is a ConcurrentLinkedQueue, whose iterator is weakly consistent:
                // listeners added or removed during the loop cause no
                // ConcurrentModificationException and may or may not be visited.
                final Iterator iterator = (
                    (ConcurrentLinkedQueue) ctx.sessionTracker.listeners
                ).iterator();
                while (iterator.hasNext()) {
                    GameEventListener listener = (GameEventListener) iterator.next();
                    listener.onPlayersUpdated(playerCoins, isVIPEnabled);
                }
                return;
            }
            case 1: {
                final AccountApi api = accAPI;
                final JSONObject json = response;
                // Full clan-info reply with no error or null check, so response must be non-null
                // and carry ClanMemberCount, ClanRole, Motd, Public, MinLevelToJoin, maxMembers,
                // both war-role indexes, ClanCoins, both prices, clanID and creationDateUTC.
                final String clanName = AccountApi.getClanName(json);

                final byte[] clanColors = AccountApi.getByteArray(
                    "ClanColors", json);

                final int clanMemberCount = json.getInt("ClanMemberCount");

                // Starting at INVALID means a role name that Rank.fromName rejects with
                // IllegalArgumentException counts as no membership instead of aborting; a missing
                // ClanRole key still throws JSONException from getString, which this catch does
                // not cover.
                Rank _clanRole = Rank.INVALID;
                try {
                    _clanRole = Rank.fromName(json.getString("ClanRole"));
                } catch (IllegalArgumentException e) {
                    Level level = Level.SEVERE;
                    String message = e.getMessage();
                }

                final Rank clanRole = _clanRole;
                final PlayerSettings settings = api.activity.playerSettings;
                settings.clanRole = clanRole;
                // An INVALID role clears clanName, so this branch never stores a clan name without
                // a valid role; for example, an unrecognised ClanRole leaves clanRole INVALID and
                // clanName null.
                if (clanRole == Rank.INVALID) {
                    settings.clanName = null;
                }
                else {
                    settings.clanName = clanName;
                }

                // playerSettings is written before the remaining required keys are read, so a
                // JSONException from, say, a missing Motd leaves role, name and colours updated
                // but skips notifyClanInfoChanged.
                settings.setClanColors(clanColors);
                final String motd = json.getString("Motd");
                final boolean isPublic = json.getBoolean("Public");
                final int minLevel = json.getInt("MinLevelToJoin");
                final int maxMembers = json.getInt("maxMembers");
                final g3_2 roleMap = AccountApi.roleValues;

                // War-role thresholds arrive as integers, are looked up in AccountApi.roleValues
                // and cast to Rank; both keys are required in this branch.
                int x = json.getInt("MinRoleToStartClanWar");
                final Rank minStartWar = (Rank)roleMap.c.get(x);

                int x2 = json.getInt("MinRoleToJoinClanWar");
                final Rank minJoinWar = (Rank)roleMap.c.get(x2);

                final MainActivity ctx = api.activity;
                // ClanCoins is required and stored before the prices are read, so a missing price
                // still leaves the new coin count in place.
                ctx.clanCoins.set(json.getLong("ClanCoins"));

                final long createPrice = json.getLong("CreateClanPrice");
                final long renamePrice = json.getLong("RenameClanPrice");

                final int colorID = json.getInt("clanID");
                // Optional profile fields fall back to fixed defaults: empty profile, skin ID 0,
                // creator ID -1, creator name "...", background colour -1, and background disabled
                // unless profileBGColorEnabled is present and true.
                final String profile = json.has("profile") ? json.getString(
                    "profile") : ("");
                final byte[] profileColors = AccountApi.getByteArray(
                    "profileColors", json);
                final Kind[] profileFonts = AccountApi.parseProfileFonts(
                    json);
                final int profileImageLoc = json.has("customSkinID") ? json.getInt(
                    "customSkinID") : 0;
                // profileImageURL and profileImageBy are not read from the reply; every clan-info
                // branch passes the same empty string and -1.
                final String profileImageURL = "";
                final int profileImageBy = -1;
                final int creatorID = json.has("creatorID") ? json.getInt(
                    "creatorID") : -1;
                final String creatorName = json.has("creatorName") ? json.getString(
                    "creatorName") : ("...");
                final byte[] creatorColor = AccountApi.getByteArray(
                    "creatorColors", json);
                // creationDateUTC is required here and in every other clan-info branch; a missing
                // key throws before the tracker is notified.
                final Date creationDate = AppUtils.parseDate(json.getString(
                    "creationDateUTC"));
                final boolean isProfileBGEnabled = json.has(
                    "profileBGColorEnabled") && json.getBoolean(
                    "profileBGColorEnabled");
                final int profileBGColor = json.has("profileBGColor") ? json.getInt(
                    "profileBGColor") : -1;

                // Argument order must match notifyClanInfoChanged's parameter list exactly; many
                // neighbours share a type (int, long, byte[], String), so a swapped pair still
                // compiles.
                api.activity.sessionTracker.notifyClanInfoChanged(clanName, clanColors, motd,
                    isPublic, clanRole, minLevel, maxMembers, minStartWar,
                    minJoinWar, createPrice, renamePrice, clanMemberCount,
                    colorID, profile, profileColors, profileFonts,
                    profileImageLoc, profileImageURL, profileImageBy,
                    creatorID, creatorName, creatorColor, creationDate,
                    isProfileBGEnabled, profileBGColor);
                return;
            }
            case 2: {
                final AccountApi api = accAPI;
                MainActivity ctx = api.activity;
                int x;
                // A failed reply is checked only for ClanRole; nothing else is read from it, and
                // coins and profile state stay unchanged.
                if (error != null) {
                    // On failure only a lost clan membership is applied
                    if (response.has("ClanRole")) {
                        Rank _clanRole = Rank.INVALID;
                        try {
                            _clanRole = Rank.fromName(
                                response.getString("ClanRole"));
                        } catch (IllegalArgumentException e) {
                            Level level = Level.SEVERE;
                            String message = e.getMessage();
                        }

                        // A rejected or INVALID role clears role and name and calls notifyClosed,
                        // the same steps as type 9; a present, recognised role or an absent
                        // ClanRole key leaves everything untouched.
                        if (_clanRole == Rank.INVALID) {
                            ctx = api.activity;
                            PlayerSettings settings = ctx.playerSettings;
                            settings.clanRole = Rank.INVALID;
                            settings.clanName = null;
                            ctx.sessionTracker.notifyClosed();
                        }
                    }

                    return;
                }

                // The success path mirrors type 1 but accepts a sparser reply; see the optional
                // war role and prices below.
                String name = AccountApi.getClanName(response);

                byte[] colors = AccountApi.getByteArray(
                    "ClanColors", response);

                int members = response.getInt("ClanMemberCount");

                Rank _clanRole = Rank.INVALID;
                try {
                    _clanRole = Rank.fromName(response.getString("ClanRole"));
                } catch (IllegalArgumentException e) {
                    Level level = Level.SEVERE;
                    String message = e.getMessage();
                }

                Rank clanRole = _clanRole;
                PlayerSettings settings = ctx.playerSettings;
                settings.clanRole = clanRole;
                if (clanRole == Rank.INVALID) {
                    settings.clanName = null;
                }
                else {
                    settings.clanName = name;
                }

                settings.setClanColors(colors);
                String motd = response.getString("Motd");
                boolean publicc = response.getBoolean("Public");
                int minLevel = response.getInt("MinLevelToJoin");
                int maxMembers = response.getInt("maxMembers");

                g3_2 roleMap = AccountApi.roleValues;
                x = response.getInt("MinRoleToStartClanWar");

                Rank startWar = (Rank)roleMap.c.get(x);
                // MinRoleToJoinClanWar is optional only in this branch; without it joinWar stays
                // INVALID and is passed as such.
                Rank joinWar = Rank.INVALID;

                if (response.has("MinRoleToJoinClanWar")) {
                    x = response.getInt("MinRoleToJoinClanWar");
                    joinWar = (Rank)roleMap.c.get(x);
                }

                ctx = api.activity;
                ctx.clanCoins.set(response.getLong("ClanCoins"));

                // Prices default to 0 when absent here, whereas types 1, 5, 6 and 10 require both
                // keys.
                long createPrice = response.has("CreateClanPrice") ? response.getLong(
                    "CreateClanPrice") : (0L);
                long renamePrice = response.has("RenameClanPrice") ? response.getLong(
                    "RenameClanPrice") : (0L);

                int colorID = response.getInt("clanID");
                String profile = response.has("profile") ? response.getString(
                    "profile") : ("");

                byte[] profileColors = AccountApi.getByteArray(
                    "profileColors", response);

                Kind[] profileFonts = AccountApi.parseProfileFonts(response);
                int profileImageLoc = response.has("customSkinID") ? response.getInt(
                    "customSkinID") : (0);

                String profileImageURL = "";
                int profileImageBy = -1;
                int creatorID = response.has("creatorID") ? response.getInt(
                    "creatorID") : -1;

                String creatorName = response.has("creatorName") ? response.getString(
                    "creatorName") : ("...");

                byte[] creatorColor = AccountApi.getByteArray("creatorColors",
                    response);
                Date creationDate = AppUtils.parseDate(response.getString(
                    "creationDateUTC"));
                boolean isProfileBGEnabled = response.has(
                    "profileBGColorEnabled") && response.getBoolean(
                    "profileBGColorEnabled");
                int profileBGColor = response.has("profileBGColor") ? response.getInt(
                    "profileBGColor") : (-1);

                api.activity.sessionTracker.notifyClanInfoChanged(name, colors, motd, publicc,
                    clanRole, minLevel, maxMembers, startWar,
                    joinWar, createPrice, renamePrice, members, colorID,
                    profile, profileColors, profileFonts, profileImageLoc,
                    profileImageURL, profileImageBy, creatorID, creatorName,
                    creatorColor, creationDate, isProfileBGEnabled, profileBGColor);
                return;
            }
            case 3: {
                final AccountApi api = accAPI;
                // The reply and error are not read, so this confirmation appears whether or not
                // the request failed.
                api.showError(
                    api.activity.getString(R.string.Invitation_Sent), false
                );
                return;
            }
            case 4: {
                final JSONObject json = response;
                final MainActivity ctx = accAPI.activity;
                // Skips both a failed and a null reply; otherwise only membership fields are
                // applied, and listeners receive the clan ID instead of full clan info.
                if (error != null || json == null) {
                    return;
                }

                String clanName = AccountApi.getClanName(json);
                // clanID is required and read before playerSettings changes, so its absence throws
                // with the settings still intact.
                final int clanID = json.getInt("clanID");

                byte[] clanColors = AccountApi.getByteArray(
                    "ClanColors", json);

                Rank clanRole = Rank.INVALID;
                try {
                    clanRole = Rank.fromName(json.getString("ClanRole"));
                } catch (IllegalArgumentException e) {
                    Level level = Level.SEVERE;
                    String message = e.getMessage();
                }

                PlayerSettings settings = ctx.playerSettings;
                settings.clanRole = clanRole;
                if (clanRole == Rank.INVALID) {
                    settings.clanName = null;
                }
                else {
                    settings.clanName = clanName;
                }

                settings.setClanColors(clanColors);
                // Listeners are called only after playerSettings holds the new role, name and
                // colours, so a listener that reads settings sees the updated values.
                Iterator iterator = (
                    (ConcurrentLinkedQueue) ctx.sessionTracker.listeners
                ).iterator();
                while (iterator.hasNext()) {
                    GameEventListener listener = (GameEventListener) iterator.next();
                    listener.onStatusChanged(clanID);
                }
                return;
            }
            case 5: {
                MainActivity ctx = accAPI.activity;
                // Same keys and defaults as type 1, likewise without an error or null check, so
                // this branch expects a complete success reply.
                String name = AccountApi.getClanName(response);
                byte[] colors = AccountApi.getByteArray(
                    "ClanColors", response);

                int members = response.getInt("ClanMemberCount");

                Rank _clanRole = Rank.INVALID;
                try {
                    _clanRole = Rank.fromName(response.getString("ClanRole"));
                } catch (IllegalArgumentException e) {
                    Level level = Level.SEVERE;
                    String message = e.getMessage();
                }

                Rank clanRole = _clanRole;
                PlayerSettings settings = ctx.playerSettings;
                settings.clanRole = clanRole;
                if (clanRole == Rank.INVALID) {
                    settings.clanName = null;
                }
                else {
                    settings.clanName = name;
                }

                settings.setClanColors(colors);
                String motd = response.getString("Motd");
                boolean publicc = response.getBoolean("Public");
                int minLevel = response.getInt("MinLevelToJoin");
                int maxMembers = response.getInt("maxMembers");
                g3_2 roleMap = AccountApi.roleValues;
                int intX = response.getInt("MinRoleToStartClanWar");
                Rank startWar = (Rank)roleMap.c.get(intX);

                intX = response.getInt("MinRoleToJoinClanWar");
                Rank joinWar = (Rank)roleMap.c.get(intX);
                ctx.clanCoins.set(response.getLong("ClanCoins"));

                long createPrice = response.getLong("CreateClanPrice");
                long renamePrice = response.getLong("RenameClanPrice");
                int colorID = response.getInt("clanID");
                String profile = response.has("profile") ? response.getString("profile") : "";
                byte[] profileColors = AccountApi.getByteArray("profileColors", response);
                Kind[] profileFonts = AccountApi.parseProfileFonts(response);
                int profileImageLoc = response.has("customSkinID") ? response.getInt("customSkinID") : 0;
                String profileImageURL = "";
                int profileImageBy = -1;
                int creatorID = response.has("creatorID") ? response.getInt("creatorID") : -1;
                String creatorName = response.has("creatorName") ? response.getString("creatorName") : "...";
                byte[] creatorColor = AccountApi.getByteArray("creatorColors", response);
                Date creationDate = AppUtils.parseDate(response.getString("creationDateUTC"));
                boolean isProfileBGEnabled = response.has("profileBGColorEnabled") && response.getBoolean("profileBGColorEnabled");
                int profileBGColor = response.has("profileBGColor") ? response.getInt("profileBGColor") : -1;

                ctx.sessionTracker.notifyClanInfoChanged(name, colors, motd, publicc, clanRole, minLevel, maxMembers,
                    startWar, joinWar, createPrice, renamePrice, members, colorID, profile, profileColors,
                    profileFonts, profileImageLoc, profileImageURL, profileImageBy, creatorID, creatorName,
                    creatorColor, creationDate, isProfileBGEnabled, profileBGColor);
                return;
            }
            case 6: {
                final JSONObject json = response;
                final MainActivity ctx = accAPI.activity;
                int x;
                // Failed or null replies leave all state as it was and notify nobody.
                if (error != null || json == null) {
                    return;
                }

                // Unlike the other clan-info branches, the name comes straight from the ClanName
                // key via getString, so that key is required here.
                String clanName = json.getString("ClanName");
                byte[] clanColors = AccountApi.getByteArray(
                    "ClanColors", json);

                int clanMemberCount = json.getInt("ClanMemberCount");

                Rank _clanRole = Rank.INVALID;
                try {
                    _clanRole = Rank.fromName(json.getString("ClanRole"));
                } catch (IllegalArgumentException e) {
                    Level level = Level.SEVERE;
                    String message = e.getMessage();
                }

                Rank clanRole = _clanRole;
                PlayerSettings settings = ctx.playerSettings;
                settings.clanRole = clanRole;
                if (clanRole == Rank.INVALID) {
                    settings.clanName = null;
                }
                else {
                    settings.clanName = clanName;
                }

                settings.setClanColors(clanColors);
                String motd = json.getString("Motd");
                boolean publicc = json.getBoolean("Public");
                int minLevel = json.getInt("MinLevelToJoin");
                int maxMembers = json.getInt("maxMembers");

                g3_2 roleMap = AccountApi.roleValues;
                x = json.getInt("MinRoleToStartClanWar");
                Rank startWar = (Rank)roleMap.c.get(x);
                x = json.getInt("MinRoleToJoinClanWar");
                Rank joinWar = (Rank)roleMap.c.get(x);
                ctx.clanCoins.set(json.getLong("ClanCoins"));

                long createPrice = json.getLong("CreateClanPrice");
                long renamePrice = json.getLong("RenameClanPrice");
                int colorID = json.getInt("clanID");
                String profile = json.has("profile") ? json.getString("profile") : "";
                byte[] profileColors = AccountApi.getByteArray("profileColors", json);
                Kind[] profileFonts = AccountApi.parseProfileFonts(json);
                int profileImageLoc = json.has("customSkinID") ? json.getInt("customSkinID") : 0;
                String profileImageURL = "";
                int profileImageBy = -1;
                int creatorID = json.has("creatorID") ? json.getInt("creatorID") : -1;
                String creatorName = json.has("creatorName") ? json
                    .getString("creatorName") : "...";

                byte[] creatorColor = AccountApi.getByteArray("creatorColors", json);
                Date creationDate = AppUtils.parseDate(json.getString("creationDateUTC"));
                boolean isProfileBGEnabled = json.has("profileBGColorEnabled") && json.getBoolean("profileBGColorEnabled");
                int profileBGColor = json.has("profileBGColor") ? json.getInt("profileBGColor") : -1;

                ctx.sessionTracker.notifyClanInfoChanged(clanName, clanColors, motd, publicc, clanRole, minLevel,
                    maxMembers, startWar, joinWar, createPrice, renamePrice, clanMemberCount, colorID, profile,
                    profileColors, profileFonts, profileImageLoc, profileImageURL, profileImageBy, creatorID,
                    creatorName, creatorColor, creationDate, isProfileBGEnabled, profileBGColor);
                return;
            }
            case 7: {
                final AccountApi api = accAPI;
                Context ctx = api.activity;
                // UnpairedRequest picks the message: true gives Invitation_Sent, while false or an
                // absent key gives Friend_Added_.
                if (response.has("UnpairedRequest") && response.getBoolean("UnpairedRequest")) {
                    api.showError(ctx.getString(R.string.Invitation_Sent), false);
                    return;
                }

                api.showError(ctx.getString(R.string.Friend_Added_), false);
                return;
            }
            case 8: {
                final AccountApi api = accAPI;
                // Same message as type 3, also shown without checking error or the reply body.
                api.showError(api.activity.getString(R.string.Invitation_Sent), false);
                return;
            }
            case 9: {
                final AccountApi api = accAPI;
                // Only a successful reply clears membership; the body is never read, so a null
                // response is accepted when error is null.
                if (error != null) {
                    return;
                }

                final MainActivity ctx = api.activity;
                PlayerSettings settings = ctx.playerSettings;
                // Role and name are reset together, keeping the rule that an INVALID role means a
                // null name; clan colours and clanCoins keep their old values.
                settings.clanRole = Rank.INVALID;
                settings.clanName = null;
                ctx.sessionTracker.notifyClosed();
                return;
            }
            case 10: {
                final JSONObject json = response;
                final MainActivity ctx = accAPI.activity;
                int x;
                // Same parsing, required keys and defaults as type 1, but a failed or null reply
                // returns before anything is changed.
                if (error != null || json == null) {
                    return;
                }

                final String clanName = AccountApi.getClanName(json);
                byte[] clanColors = AccountApi.getByteArray(
                    "ClanColors", json);
                int clanMemberCount = json.getInt("ClanMemberCount");

                Rank _clanRole = Rank.INVALID;
                try {
                    _clanRole = Rank.fromName(json.getString("ClanRole"));
                } catch (IllegalArgumentException e) {
                    Level level = Level.SEVERE;
                    String message = e.getMessage();
                }

                final Rank clanRole = _clanRole;
                final PlayerSettings settings = ctx.playerSettings;
                settings.clanRole = clanRole;
                if (clanRole == Rank.INVALID) {
                    settings.clanName = null;
                }
                else {
                    settings.clanName = clanName;
                }

                settings.setClanColors(clanColors);
                String motd = json.getString("Motd");
                boolean publicc = json.getBoolean("Public");
                int minLevel = json.getInt("MinLevelToJoin");
                int maxMembers = json.getInt("maxMembers");

                g3_2 roleMap = AccountApi.roleValues;
                x = json.getInt("MinRoleToStartClanWar");
                Rank startWar = (Rank)roleMap.c.get(x);
                x = json.getInt("MinRoleToJoinClanWar");
                Rank joinWar = (Rank)roleMap.c.get(x);
                ctx.clanCoins.set(json.getLong("ClanCoins"));

                long createPrice = json.getLong("CreateClanPrice");
                long renamePrice = json.getLong("RenameClanPrice");
                int colorID = json.getInt("clanID");
                String profile = json.has("profile") ? json.getString("profile") : "";
                byte[] profileColors = AccountApi.getByteArray("profileColors", json);
                Kind[] profileFonts = AccountApi.parseProfileFonts(json);
                int profileImageLoc = json.has("customSkinID") ? json.getInt("customSkinID") : 0;
                String profileImageURL = "";
                int profileImageBy = -1;
                int creatorID = json.has("creatorID") ? json.getInt("creatorID") : -1;
                String creatorName = json.has("creatorName") ? json
                    .getString("creatorName") : "...";

                byte[] creatorColor = AccountApi.getByteArray("creatorColors", json);
                Date creationDate = AppUtils.parseDate(json.getString("creationDateUTC"));
                boolean isProfileBGEnabled = json.has("profileBGColorEnabled") && json.getBoolean("profileBGColorEnabled");
                int profileBGColor = json.has("profileBGColor") ? json.getInt("profileBGColor") : -1;

                ctx.sessionTracker.notifyClanInfoChanged(clanName, clanColors, motd, publicc, clanRole, minLevel,
                    maxMembers, startWar, joinWar, createPrice, renamePrice, clanMemberCount, colorID, profile,
                    profileColors, profileFonts, profileImageLoc, profileImageURL, profileImageBy, creatorID,
                    creatorName, creatorColor, creationDate, isProfileBGEnabled, profileBGColor);
                return;
            }
            // Reached by any type outside 0 to 10; like type 4 it applies only membership fields
            // and broadcasts clanID, but without an error or null check.
            default: {
                final JSONObject json = response;
                final MainActivity ctx = accAPI.activity;
                String clanName = AccountApi.getClanName(json);
                // clanID is required and read before the role and settings, so its absence throws
                // with playerSettings unchanged.
                int clanID = json.getInt("clanID");

                byte[] clanColors = AccountApi.getByteArray("ClanColors",
                    json);

                Rank clanRole = Rank.INVALID;
                try {
                    clanRole = Rank.fromName(json.getString("ClanRole"));
                } catch (IllegalArgumentException e) {
                    Level level = Level.SEVERE;
                    String message = e.getMessage();
                }

                PlayerSettings settings = ctx.playerSettings;
                settings.clanRole = clanRole;

                if (clanRole == Rank.INVALID) {
                    settings.clanName = null;
                }
                else {
                    settings.clanName = clanName;
                }

                settings.setClanColors(clanColors);

                final ReportReason sessionTracker = ctx.sessionTracker;
                String currentClanName = ctx.playerSettings.clanName;
                final Iterator iterator = (
                    (ConcurrentLinkedQueue)sessionTracker.listeners
                ).iterator();
                // Each listener gets onStatusChanged with the reply's clanID after playerSettings
                // is already updated, so the queue order decides only who is told first, not what
                // they see.
                while (iterator.hasNext()) {
                    GameEventListener listener = (GameEventListener)iterator.next();
                    listener.onStatusChanged(clanID);
                }
                return;
            }
        }
    }
}
