// Stand-in for the game's account service (the HTTPS "account API" that AccountApi.sendRequest posts
// to as POST https://<PlayerSettings.serverHost>/api/account/<Method>, form-encoded). It keeps a small
// in-memory store (accounts with name, colours, plasma and items, friends, mail, clans, custom skins, arena teams)
// that the client's own calls fill, and answers each method with the fields the client's reply
// handlers read. Statistics, achievements, XP and the XP and high-score boards count what the game
// server reports of each finished life (finishLife); the arena history and the arena (MMR), team-arena
// and clan-war boards the arena games, team-arena games and clan wars it reports (finishArena,
// finishTeamArena, finishClanWar: a side whose players all leave loses); no tourney is played to its end here.
// Moderators are the account ids StandInServer's --mods option names (AmMod, GetMods).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.game.Region;
import app.game.ShopItem;

public final class AccountService {
    /** Plasma a new account starts with. */
    static final long START_PLASMA = 1000L;
    static final char[] STORE_PASSWORD = "standin".toCharArray();
    static final long HOUR = 3600_000L;
    static final long DAY = 24 * HOUR;
    /** Clan role values as AccountApi.roleValues numbers them (the clan settings send these numbers). */
    static final int ROLE_MEMBER = 1;
    static final int ROLE_LEADER = 5;
    static final int[] SPIN_PLASMA = {50, 100, 150, 200, 250, 350, 400, 1000, 1500};
    static final int CHECKIN_REWARD = 25;
    /** The daily quests the client knows (app.game.RecordType ids). */
    static final int[] QUESTS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 12, 13, 14, 15, 16, 17, 18};
    static final int DQ_RESET_PRICE = 100;
    static final int DQ_RANDOMIZE_PRICE = 50;
    /** Plasma an arena entry costs (app.ranking.GameMode codes 1-4: FFA, 1v1, 1v1 ultra, 1v1 pure). */
    static final int[] ARENA_ENTRY_COST = {0, 50, 100, 150, 150};

    /** The entry cost of an arena mode; none for practice (0) or a mode the table doesn't hold. */
    static int arenaEntryCost(int mode) {
        return mode > 0 && mode < ARENA_ENTRY_COST.length ? ARENA_ENTRY_COST[mode] : 0;
    }
    /** Plasma a new arena team costs. */
    static final int TEAM_PRICE = 500;
    /** A tourney's registration fee, solo and for a team; the fees make the prize pool. */
    static final int TOURNEY_PRICE = 100;
    static final int TEAM_TOURNEY_PRICE = 200;
    static final Map<String, Integer> PRICES = new LinkedHashMap<>();
    static final Map<String, Integer> ITEM_COUNTS = new LinkedHashMap<>();

    static {
        // Item families the shop screens list by id, with the ids the client's tables hold.
        ITEM_COUNTS.put("AVATAR", ShopItem.ALL.length);
        ITEM_COUNTS.put("PET", 86);
        ITEM_COUNTS.put("EJECT_SKIN", 44);
        ITEM_COUNTS.put("HAT", 105);
        ITEM_COUNTS.put("PARTICLE", 37);
        ITEM_COUNTS.put("CLAN_HOUSE_ROOM", 10);
        // A skin trial's id is the number of games it lasts: the client buys one (id 1).
        ITEM_COUNTS.put("SKIN_TRIAL", 2);
        PRICES.put("AVATAR", 250);
        PRICES.put("PET", 1000);
        PRICES.put("EJECT_SKIN", 200);
        PRICES.put("HAT", 300);
        PRICES.put("PARTICLE", 300);
        // Items sold once (id 0), as the screens' price lists name them.
        for (String item : new String[] {"SKIN_TRIAL", "COLOR_PLAYER_NAME", "COLOR_CLAN_NAME", "COLOR_ACCOUNT_NAME",
                "COLOR_PROFILE", "COLOR_CLAN_DESCRIPTION", "COLOR_CLAN_BG", "BLOB_COLOR"}) {
            PRICES.put(item, 100);
        }
        for (String item : new String[] {"SKIN_MAP", "SECOND_PET", "MULTISKIN", "CLAN_HOUSE_ROOM",
                "UPLOADED_ACCOUNT_SKIN", "UPLOADED_PET_SKIN", "UPLOADED_ACCOUNT_PARTICLE", "UPLOADED_CLAN_SKIN",
                "UPLOADED_CLAN_PET_SKIN", "UPLOADED_CLAN_PARTICLE"}) {
            PRICES.put(item, 500);
        }
        for (String boost : new String[] {"XP_2X", "XP_3X", "XP_4X", "XP_5X", "MASS_20", "MASS_40", "AUTO", "ULTRA"}) {
            PRICES.put(boost + "_1HR", 50);
            PRICES.put(boost + "_24HR", 200);
            PRICES.put(boost + "_PERM", 5000);
        }
        // A mail to one account, and one to the whole clan (paid from the writer's plasma on sending).
        PRICES.put("WRITE_MAIL", 10);
        PRICES.put("WRITE_MAIL_CLAN", 50);
        PRICES.put("RPG_RESET", 250);
        PRICES.put("AUTO_PERM_REFUND", 0);
        PRICES.put("ULTRA_PERM_REFUND", 0);
        // A community skin bought from another player (half of it goes to its creator, what the uploads
        // screen estimates a sale earns: 100, and 50 for a pet).
        PRICES.put("BUY_COMMUNITY_SKIN", 200);
        PRICES.put("BUY_COMMUNITY_PET", 100);
        PRICES.put("BUY_COMMUNITY_PARTICLE", 200);
        for (String boost : new String[] {"XP_2X", "XP_3X", "XP_4X", "XP_5X"}) {
            PRICES.put(boost + "_1D", 200);
            PRICES.put(boost + "_7D", 1000);
            PRICES.put(boost + "_PERM_CLAN", 10000);
        }
    }

    static final class Account {
        int id;
        String ticket;
        String authToken;
        String name;
        byte[] colors = new byte[0];
        long plasma = START_PLASMA;
        long xp;
        Clan clan;
        String clanRole = "INVALID";
        String profile = "";
        byte[] profileColors = new byte[0];
        int profileBackground;
        boolean profileBackgroundEnabled;
        int customSkinId;
        String visibility = "PUBLIC";
        final Map<Integer, String> friends = new LinkedHashMap<>();
        final Map<Integer, Boolean> bff = new HashMap<>();
        final Set<Integer> mailBlocked = new HashSet<>();
        final Map<String, Boolean> settings = new HashMap<>();
        final Map<String, Set<Integer>> owned = new HashMap<>();
        final List<JSONObject> coinPurchases = new ArrayList<>();
        /** Effect name (XP, MASS, CLICK) to {value, expiry millis}. */
        final Map<String, long[]> effects = new HashMap<>();
        long nextSpin;
        long nextCheckIn;
        int quest = QUESTS[0];
        boolean questDone;
        /** Whether a game server has told the player that its quest is done (19, a toast), which it does once. */
        boolean questDoneTold;
        int questResets = 3;
        /** What the game server reported of the account's lives (GetPlayerStats keys), and achievements by date. */
        final Map<String, Long> counts = new HashMap<>();
        final Map<Integer, Date> achieved = new LinkedHashMap<>();
        final Date created = new Date();
        /** The region whose game server it last asked to join (its join token's), which its friends read. */
        Region region = Region.INVALID;
    }

    /** An arena team: its name, size (app.match.GameMode label), mayhem flag and members by role. */
    static final class Team {
        int id;
        String name;
        String size;
        boolean mayhem;
        final Map<Account, String> members = new LinkedHashMap<>();
    }

    static final class Clan {
        int id;
        String name;
        byte[] colors = new byte[0];
        byte[] descriptionColors = new byte[0];
        String motd = "";
        String profile = "";
        byte[] profileColors = new byte[0];
        int profileBackground;
        boolean profileBackgroundEnabled;
        int customSkinId;
        boolean open = true;
        int minLevel;
        int maxMembers = 100;
        int minRoleToStartWar = ROLE_LEADER;
        int minRoleToJoinWar = ROLE_MEMBER;
        long coins;
        int creatorId;
        /** XP and counts of the members' lives while in the clan, and the achievements they earned in it. */
        long xp;
        final Map<String, Long> counts = new HashMap<>();
        final Map<Integer, Date> achieved = new LinkedHashMap<>();
        final Date created = new Date();
        final Map<Integer, Account> members = new LinkedHashMap<>();
        final Map<Integer, boolean[]> permissions = new HashMap<>();
        /** Invited account id to inviting account id. */
        final Map<Integer, Integer> invites = new LinkedHashMap<>();
        final Set<Integer> joinRequests = new LinkedHashSet<>();
        final Set<Integer> bans = new LinkedHashSet<>();
        final Set<Integer> allies = new LinkedHashSet<>();
        final Set<Integer> enemies = new LinkedHashSet<>();
        final Set<Integer> houseRooms = new LinkedHashSet<>();
        /** The clan house's settings its leader saved (the game server's 93): mode id, split index (8X..64X), walls. */
        int houseMode;
        int houseSplit;
        int houseWalls;
        final List<JSONObject> audit = new ArrayList<>();
        final Map<Integer, Long> contributions = new LinkedHashMap<>();
    }

    static final class Mail {
        long id;
        Account from;
        Account to;
        String subject;
        String message;
        Date sent = new Date();
        boolean isNew = true;
        boolean deletedBySender;
        boolean deletedByRecipient;
    }

    static final class Skin {
        int id;
        Account owner;
        String type;
        int index;
        boolean community;
        String data;
        final Set<Integer> favoriteOf = new HashSet<>();
        /** How many accounts bought it from the community. */
        int purchaseCount;
    }

    static final Set<String> SIGNED_IN = new HashSet<>(Arrays.asList("DeleteAccount", "SetName",
            "SetPlayerProfile", "SetPlayerProfileColors", "SetPlayerProfileBackgroundColor", "SetProfileVisibility",
            "UpdateSettings", "AddFriend", "RemoveFriend", "BFF", "SendMail", "ReadMail", "DeleteMail",
            "MarkMailUnread", "BlockMail", "Unblock", "UpdateMailNotificationSetting", "CreateClan", "JoinClan",
            "LeaveClan", "SetClanName", "UpdateClanInfo", "UpdateClanProfile", "SetClanColors",
            "SetClanDescriptionColors", "SetClanProfileBackgroundColor", "PromoteClanMember", "DemoteClanMember",
            "RemoveClanMember", "SetClanPermissions", "SendClanInvite", "RejectClanInvite", "AnswerClanRequest",
            "AddClanAlly", "AddClanEnemy", "RemoveClanAlly", "RemoveClanEnemy", "CoinPurchase", "GetSpinInfo", "CheckIn",
            "GetDailyQuestDetails", "ResetDQ", "RandomizeDQ", "UploadSkin", "DeleteCustomSkin", "MoveSkin",
            "RemoveSkinFromCommunity", "SetCommunitySkinFavorite"));

    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<String, Account> byAuthToken = new HashMap<>();
    final Map<Integer, Clan> clans = new LinkedHashMap<>();
    final List<Mail> mail = new ArrayList<>();
    /** Reports received, each with the reporter, the reported account, ReportType, AuxData, Message and time. */
    final List<JSONObject> reports = new ArrayList<>();
    final Map<Integer, Skin> skins = new LinkedHashMap<>();
    /** Arena teams bought with CreateTeam, by id. */
    final Map<Integer, Team> teams = new LinkedHashMap<>();
    int nextTeamId = 1;
    /** Finished arena games the game server reported: winner, loser, arena mode, time, mayhem. */
    final List<Object[]> arenaGames = new ArrayList<>();
    /** Finished team-arena games: winning team, losing team, time. */
    final List<Object[]> teamArenaGames = new ArrayList<>();
    /** Finished clan wars: winning clan, losing clan, time, size and mode (their labels), mayhem. */
    final List<Object[]> clanWarGames = new ArrayList<>();
    /** Each finished life's score for the high-score board: account, game mode, score, time. */
    final List<Object[]> scores = new ArrayList<>();
    /** The moderators' account ids, from StandInServer's --mods option (or a test's own set). */
    public final Set<Integer> moderators = new LinkedHashSet<>();
    /** Join tokens handed out by the join method, for the UDP server to tie a handshake to an account. */
    final Map<String, Account> joinTokens = new HashMap<>();
    /** RPG reset tokens sold by GetRPGResetToken, each good for one reset on the game server. */
    final Map<String, Account> rpgResetTokens = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    int nextAccountId = 100;
    int nextClanId = 1;
    int nextSkinId = 1;
    long nextMailId = 1;

    public final String host;
    public int udpPort;
    public SSLContext sslContext;
    HttpsServer server;

    public AccountService(String host, int udpPort) {
        this.host = host;
        this.udpPort = udpPort;
    }

    /**
     * Listens on host:port with a certificate made for this host by the JDK's keytool into keyStore
     * (created when missing). The client trusts it when its JVM runs with
     * -Djavax.net.ssl.trustStore=keyStore -Djavax.net.ssl.trustStorePassword=standin.
     */
    public void start(int port, File keyStore) throws Exception {
        if (!keyStore.exists()) {
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + host, "-ext", "san=ip:" + host,
                    "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", "standin")
                    .redirectErrorStream(true).start();
            process.getInputStream().readAllBytes();
            if (process.waitFor() != 0) {
                throw new IllegalStateException("keytool failed for " + keyStore);
            }
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, STORE_PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        server = HttpsServer.create(new InetSocketAddress(host, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/api/account/", this::handle);
        server.createContext("/", this::image);
        server.setExecutor(Executors.newSingleThreadExecutor());
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) {
        try {
            String method = exchange.getRequestURI().getPath().substring("/api/account/".length());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = new HashMap<>();
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            JSONObject reply;
            synchronized (this) {
                reply = answer(method, form);
            }
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    /** A stored skin's image at SkinURLBase + its id: the bytes the client encoded in UploadSkin's Data. */
    void image(HttpExchange exchange) throws java.io.IOException {
        String id = exchange.getRequestURI().getPath().substring(1);
        byte[] out;
        synchronized (this) {
            Skin skin = id.matches("\\d{1,9}") ? skins.get(Integer.parseInt(id)) : null;
            out = skin == null ? null : base64(skin.data);
        }
        exchange.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        if (out != null) {
            exchange.getResponseBody().write(out);
        }
        exchange.close();
    }

    static String utc(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    static JSONArray bytes(byte[] data) {
        JSONArray array = new JSONArray();
        for (byte b : data) {
            array.put(b);
        }
        return array;
    }

    static byte[] base64(String text) {
        return text == null ? new byte[0] : Base64.getMimeDecoder().decode(text);
    }

    static JSONObject error(String text) throws JSONException {
        return new JSONObject().put("Error", text);
    }

    static int intOf(Map<String, String> form, String key, int fallback) {
        try {
            return Integer.parseInt(form.get(key));
        } catch (Exception e) {
            return fallback;
        }
    }

    static boolean flag(Map<String, String> form, String key) {
        return Boolean.parseBoolean(form.get(key));
    }

    Account caller(Map<String, String> form) {
        String ticket = form.get("Ticket");
        if (ticket == null) {
            return null;
        }
        try {
            Account account = accounts.get(Integer.parseInt(ticket.split(",")[0]));
            return account != null && ticket.equals(account.ticket) ? account : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    String newTicket(Account account) {
        byte[] secret = new byte[18];
        random.nextBytes(secret);
        return account.id + "," + Base64.getUrlEncoder().withoutPadding().encodeToString(secret);
    }

    JSONObject answer(String method, Map<String, String> form) throws JSONException {
        Account me = caller(form);
        // The login method's name is passed in by its callers; every login carries an authToken.
        if (form.containsKey("authToken")) {
            return login(form);
        }
        if (me == null && SIGNED_IN.contains(method)) {
            return error("Not signed in.");
        }
        switch (method) {
            case "GetClientConfig":
                return clientConfig(me);
            case "GetAlerts":
                return alerts(me);
            case "JDKaYIIScQ": {
                byte[] token = new byte[16];
                random.nextBytes(token);
                joinTokens.put(Base64.getEncoder().encodeToString(token), me);
                for (Region region : Region.VALUES) {
                    if (me != null && region.label.equals(form.get("region"))) {
                        me.region = region;
                    }
                }
                return new JSONObject().put("Nonce", 1 + random.nextInt(Integer.MAX_VALUE - 1)).put("PortA", udpPort)
                        .put("RezPlEVBeW", Base64.getEncoder().encodeToString(token));
            }
            case "SignOutAllDevices":
                // A deleted account (DELETE ACCOUNT signs out of all devices after it) has no devices left.
                if (me != null) {
                    me.ticket = newTicket(me);
                }
                return new JSONObject();
            case "DeleteAccount":
                deleteAccount(me);
                return new JSONObject();
            case "SetName":
                if (form.containsKey("Name")) {
                    if (form.get("Name").trim().isEmpty()) {
                        return error("Invalid name.");
                    }
                    me.name = form.get("Name");
                }
                if (form.containsKey("ColorsB64")) {
                    me.colors = base64(form.get("ColorsB64"));
                }
                return new JSONObject().put("Name", me.name).put("Coins", me.plasma);
            case "UpdateSettings":
                for (String key : new String[] {"xpBoostEnabled", "clickEnabled", "massBoostEnabled", "VIPEnabled"}) {
                    if (form.containsKey(key)) {
                        me.settings.put(key, flag(form, key));
                    }
                }
                return settings(me, new JSONObject());
            case "GetActiveEffects":
                return effects(me);
            case "GetActiveClanEffects": {
                Clan clan = me == null ? null : me.clan;
                long[] xp = clan == null ? null : clanEffect(clan);
                return new JSONObject().put("ClanCoins", clan == null ? 0 : clan.coins)
                        .put("XPMultiplier", xp == null ? 1 : xp[0]).put("XPMultiplierDurationRemainingS", remaining(xp));
            }

            case "GetPlayerProfile":
                return profile(me, accounts.get(intOf(form, "accountID", -1)));
            case "SetPlayerProfile":
                if (form.containsKey("profile")) {
                    me.profile = form.get("profile");
                }
                me.customSkinId = intOf(form, "customSkinID", me.customSkinId);
                // The client reads the answer as the saved profile (ServerMessageHandler case 4).
                return profile(me, me);
            case "SetPlayerProfileColors":
                me.profileColors = base64(form.get("ColorsB64"));
                return new JSONObject();
            case "SetPlayerProfileBackgroundColor":
                me.profileBackground = intOf(form, "color", me.profileBackground);
                me.profileBackgroundEnabled = flag(form, "colorEnabled");
                return new JSONObject();
            case "SetProfileVisibility":
                me.visibility = form.get("profileVisibility");
                return new JSONObject().put("profileVisibility", me.visibility);
            case "GetPlayerStats":
                return stats(me, accounts.get(intOf(form, "AccountId", -1)));
            case "GetAchievementStats":
            case "GetClanAchievementStats":
                return achievementStats(method.equals("GetClanAchievementStats"), intOf(form, "AID", -1));
            case "GetOneoffPurchases":
                return new JSONObject().put("PurchasedAliasColors", owns(me, "COLOR_PLAYER_NAME"))
                        .put("PurchasedClanColors", owns(me, "COLOR_CLAN_NAME"))
                        .put("PurchasedBlobColors", owns(me, "BLOB_COLOR"))
                        .put("PurchasedAccountColors", owns(me, "COLOR_ACCOUNT_NAME"))
                        .put("PurchasedProfileColors", owns(me, "COLOR_PROFILE"))
                        .put("PurchasedClanDescriptionColors", owns(me, "COLOR_CLAN_DESCRIPTION"))
                        .put("PurchasedClanBGColor", owns(me, "COLOR_CLAN_BG"));
            case "Report":
                return report(me, accounts.get(intOf(form, "AccountID", -1)), form);

            case "GetFriends":
                return friends(me, form);
            case "AddFriend":
                // -1, as the client's accept-all sends (ResetInvitesListener): every request received is accepted.
                if (intOf(form, "FriendAccountID", 0) == -1) {
                    for (Integer id : me.friends.keySet()) {
                        if ("REQUESTED".equals(me.friends.get(id))) {
                            addFriend(me, accounts.get(id));
                        }
                    }
                    return new JSONObject().put("UnpairedRequest", false);
                }
                return addFriend(me, accounts.get(intOf(form, "FriendAccountID", -1)));
            case "RemoveFriend": {
                // -1, as the client's accept-all sends to AddFriend: every request received is rejected.
                if (intOf(form, "FriendAccountID", 0) == -1) {
                    for (Integer id : new ArrayList<>(me.friends.keySet())) {
                        if ("REQUESTED".equals(me.friends.get(id))) {
                            me.friends.remove(id);
                            accounts.get(id).friends.remove(me.id);
                        }
                    }
                }
                Account other = accounts.get(intOf(form, "FriendAccountID", -1));
                me.friends.remove(intOf(form, "FriendAccountID", -1));
                if (other != null) {
                    other.friends.remove(me.id);
                }
                return new JSONObject();
            }
            case "BFF":
                me.bff.put(intOf(form, "AID", -1), flag(form, "BFF"));
                return new JSONObject();

            case "GetMailList":
                return mailList(me, flag(form, "Received"));
            case "SendMail":
                return sendMail(me, form);
            case "ReadMail":
            case "DeleteMail":
            case "MarkMailUnread":
                return mailAction(me, method, form);
            case "BlockMail":
            case "Unblock": {
                int who = intOf(form, "AID", intOf(form, "aid", intOf(form, "AccountID", -1)));
                if (method.equals("BlockMail") && !accounts.containsKey(who)) {
                    return error("No such user found.");
                }
                if (method.equals("BlockMail")) {
                    me.mailBlocked.add(who);
                } else {
                    me.mailBlocked.remove(who);
                }
                return new JSONObject();
            }
            case "UpdateMailNotificationSetting":
                me.settings.put("mailNotifications", flag(form, "mailNotifications"));
                return new JSONObject().put("mailNotifications", flag(form, "mailNotifications"));

            case "CreateClan":
                return createClan(me, form.get("ClanName"));
            case "JoinClan":
                // Clan id -1 asks for a random open clan.
                if (intOf(form, "clanID", -1) == -1) {
                    Clan open = randomOpenClan(me);
                    return open == null ? error("No open public clans exist.") : joinClan(me, open);
                }
                return joinClan(me, clans.get(intOf(form, "clanID", -1)));
            case "LeaveClan":
                if (me.clan == null) {
                    return error("You aren't in a clan.");
                }
                log(me.clan, me, me, "LEFT");
                me.clan.members.remove(me.id);
                me.clan = null;
                me.clanRole = "INVALID";
                return new JSONObject();
            case "GetClanInfo":
                return clanInfo(me, form);
            case "GetClanMembers":
                return clanMembers(me, form);
            case "GetClanStats":
                return clanStats(clans.get(intOf(form, "ClanId", -1)));
            case "GetClanHouseInfo": {
                Clan clan = clanOf(me, form);
                JSONArray rooms = new JSONArray();
                if (clan != null) {
                    for (int room : clan.houseRooms) {
                        rooms.put(room);
                    }
                }
                return new JSONObject().put("purchasedRooms", rooms);
            }
            case "GetClanRelations":
                return clanRelations(clanOf(me, form));
            case "GetClanInvites": {
                JSONArray list = new JSONArray();
                for (Clan clan : clans.values()) {
                    if (me != null && clan.invites.containsKey(me.id)) {
                        list.put(new JSONObject().put("Id", clan.id).put("Name", clan.name)
                                .put("ClanColors", bytes(clan.colors)));
                    }
                }
                return new JSONObject().put("ClanInvites", list);
            }
            case "GetClanInvitees": {
                JSONArray list = new JSONArray();
                if (me != null && me.clan != null) {
                    for (Map.Entry<Integer, Integer> invite : me.clan.invites.entrySet()) {
                        Account invitee = accounts.get(invite.getKey());
                        Account inviter = accounts.get(invite.getValue());
                        list.put(new JSONObject().put("InviteeAID", invitee.id).put("InviteeName", invitee.name)
                                .put("InviterAID", inviter.id).put("InviterName", inviter.name));
                    }
                }
                return new JSONObject().put("ClanInvites", list);
            }
            case "GetClanJoinRequests": {
                JSONArray list = new JSONArray();
                if (me != null && me.clan != null) {
                    for (int id : me.clan.joinRequests) {
                        Account who = accounts.get(id);
                        list.put(new JSONObject().put("AID", who.id).put("Name", who.name)
                                .put("NameColors", bytes(who.colors)).put("XP", who.xp));
                    }
                }
                return new JSONObject().put("ClanJoinRequests", list);
            }
            case "GetClanBans": {
                JSONArray list = new JSONArray();
                if (me != null && me.clan != null) {
                    for (int id : me.clan.bans) {
                        Account who = accounts.get(id);
                        list.put(person(who).put("ID", who.id));
                    }
                }
                return new JSONObject().put("ClanBans", list);
            }
            case "GetClanAudit": {
                JSONArray items = new JSONArray();
                JSONArray contributions = new JSONArray();
                if (me != null && me.clan != null) {
                    for (JSONObject event : me.clan.audit) {
                        items.put(event);
                    }
                    for (Map.Entry<Integer, Long> given : me.clan.contributions.entrySet()) {
                        Account who = accounts.get(given.getKey());
                        contributions.put(new JSONObject().put("UserID", who.id).put("UserName", who.name)
                                .put("UserNameColors", bytes(who.colors)).put("Plasma", given.getValue()));
                    }
                }
                return new JSONObject().put("Items", items).put("Contributions", contributions);
            }
            case "GetClanWarHistory":
            case "GetArenaHistory":
                return arenaHistory(intOf(form, "AccountID", -1));
            case "SetClanName":
                if (me.clan == null) {
                    return error("You aren't in a clan.");
                }
                if (form.get("ClanName") == null || form.get("ClanName").trim().isEmpty()) {
                    return error("Invalid clan name.");
                }
                me.clan.name = form.get("ClanName");
                return clanInfo(me, new HashMap<>());
            case "UpdateClanInfo":
                if (me.clan == null) {
                    return error("You aren't in a clan.");
                }
                if (form.containsKey("Motd")) {
                    me.clan.motd = form.get("Motd");
                }
                if (form.containsKey("Public")) {
                    me.clan.open = flag(form, "Public");
                }
                me.clan.minLevel = intOf(form, "MinLevel", me.clan.minLevel);
                me.clan.maxMembers = intOf(form, "maxMembers", me.clan.maxMembers);
                me.clan.minRoleToStartWar = intOf(form, "MinRoleToStartClanWar", me.clan.minRoleToStartWar);
                me.clan.minRoleToJoinWar = intOf(form, "MinRoleToJoinClanWar", me.clan.minRoleToJoinWar);
                return clanInfo(me, new HashMap<>());
            case "UpdateClanProfile":
                if (me.clan == null) {
                    return error("You aren't in a clan.");
                }
                if (form.containsKey("profile")) {
                    me.clan.profile = form.get("profile");
                    me.clan.profileColors = base64(form.get("profileColorsB64"));
                }
                me.clan.customSkinId = intOf(form, "customSkinID", me.clan.customSkinId);
                return new JSONObject();
            case "SetClanColors":
                if (me.clan == null) {
                    return error("You aren't in a clan.");
                }
                me.clan.colors = base64(form.get("ClanColorsB64"));
                return clanInfo(me, new HashMap<>());
            case "SetClanDescriptionColors":
                if (me.clan != null) {
                    me.clan.descriptionColors = base64(form.get("ColorsB64"));
                }
                return new JSONObject();
            case "SetClanProfileBackgroundColor":
                if (me.clan != null) {
                    me.clan.profileBackground = intOf(form, "color", me.clan.profileBackground);
                    me.clan.profileBackgroundEnabled = flag(form, "colorEnabled");
                }
                return new JSONObject();
            case "PromoteClanMember":
            case "DemoteClanMember": {
                Account member = me.clan == null ? null : me.clan.members.get(intOf(form, "MemberAccountID", -1));
                if (member == null) {
                    return error("Not a clan member.");
                }
                member.clanRole = form.get(method.startsWith("Promote") ? "PromoteTo" : "DemoteTo");
                log(me.clan, me, member, (method.startsWith("Promote") ? "PROMOTED TO " : "DEMOTED TO ") + member.clanRole);
                return new JSONObject();
            }
            case "RemoveClanMember": {
                Account member = me.clan == null ? null : me.clan.members.remove(intOf(form, "MemberAccountID", -1));
                if (member == null) {
                    return error("Not a clan member.");
                }
                member.clan = null;
                member.clanRole = "INVALID";
                if (flag(form, "Ban")) {
                    me.clan.bans.add(member.id);
                }
                log(me.clan, me, member, flag(form, "Ban") ? "BANNED" : "KICKED");
                return new JSONObject();
            }
            case "UnBan":
                if (me.clan != null) {
                    me.clan.bans.remove(intOf(form, "aid", intOf(form, "AID", intOf(form, "AccountID", -1))));
                }
                return new JSONObject();
            case "SetClanPermissions":
                if (me.clan != null) {
                    me.clan.permissions.put(intOf(form, "MemberID", -1), new boolean[] {flag(form, "CanStartClanWar"),
                            flag(form, "CanJoinClanWar"), flag(form, "CanUploadClanSkin"), flag(form, "CanSetMOTD")});
                }
                return new JSONObject();
            case "SendClanInvite": {
                Account invitee = accounts.get(intOf(form, "InvitedAccountID", -1));
                if (me.clan == null || invitee == null) {
                    return error(me.clan == null ? "You aren't in a clan." : "No such user found.");
                }
                me.clan.invites.put(invitee.id, me.id);
                return new JSONObject();
            }
            case "RejectClanInvite":
                for (Clan clan : clans.values()) {
                    if (flag(form, "RejectAll") || clan.name.equals(form.get("ClanName"))) {
                        clan.invites.remove(me.id);
                    }
                }
                return new JSONObject();
            case "AnswerClanRequest": {
                Account who = accounts.get(intOf(form, "aid", -1));
                if (me.clan == null || who == null || !me.clan.joinRequests.remove(who.id)) {
                    return error("No such request.");
                }
                return flag(form, "accepted") ? enter(who, me.clan) : new JSONObject();
            }
            case "AddClanAlly":
            case "AddClanEnemy": {
                Clan other = clans.get(intOf(form, "clanID", -1));
                if (me.clan == null || other == null || other == me.clan) {
                    return error("No such clan exists.");
                }
                (method.equals("AddClanAlly") ? me.clan.allies : me.clan.enemies).add(other.id);
                return new JSONObject();
            }
            case "RemoveClanAlly":
            case "RemoveClanEnemy":
                if (me.clan != null) {
                    Clan other = clanNamed(form.get("clanName"));
                    if (other != null) {
                        (method.equals("RemoveClanAlly") ? me.clan.allies : me.clan.enemies).remove(other.id);
                    }
                }
                return new JSONObject();

            case "GetPurchasePrices":
                return prices(me);
            case "CoinPurchase":
                return coinPurchase(me, form.get("ItemType"), intOf(form, "ItemID", 0), intOf(form, "ExpectedPrice", -1));
            case "GetCoinPurchases": {
                JSONArray items = new JSONArray();
                if (me != null) {
                    for (JSONObject item : me.coinPurchases) {
                        items.put(item);
                    }
                }
                return new JSONObject().put("Coins", me == null ? 0 : me.plasma).put("Items", items);
            }
            case "GetMyPurchases":
                // Money purchases go to Play Billing, whose stand-in answers unpaid: none to list.
                return settings(me, new JSONObject().put("Purchases", new JSONArray())
                        .put("Coins", me == null ? 0 : me.plasma).put("RemoveAds", false));
            case "GetPacks":
                return new JSONObject().put("PurchasedPacks", new JSONArray());
            case "GetSpinInfo":
                return spin(me, flag(form, "Spin"));
            case "CheckIn": {
                // One reward a day, as GetClientConfig's HasCheckinReward announces it.
                long now = System.currentTimeMillis();
                int reward = now < me.nextCheckIn ? 0 : CHECKIN_REWARD;
                if (reward > 0) {
                    me.nextCheckIn = now + DAY;
                    me.plasma += reward;
                }
                return new JSONObject().put("CheckinReward", reward).put("RewardVideosRemaining", 0).put("Coins", me.plasma);
            }
            case "GetRPGResetToken": {
                // The RPG skill reset is paid here; the game server takes the token once (type 53).
                if (me == null) {
                    return error("Not signed in.");
                }
                if (PRICES.get("RPG_RESET") > me.plasma) {
                    return error("Not enough plasma.");
                }
                me.plasma -= PRICES.get("RPG_RESET");
                byte[] token = new byte[16];
                random.nextBytes(token);
                rpgResetTokens.put(Base64.getEncoder().encodeToString(token), me);
                return new JSONObject().put("Coins", me.plasma).put("Token", Base64.getEncoder().encodeToString(token));
            }
            case "GetDailyQuestDetails":
            case "ResetDQ":
            case "RandomizeDQ":
                return dailyQuest(me, method);

            case "UploadSkin": {
                // Paid as the price list names it (UPLOADED_<type>), clan types from the clan's plasma.
                String type = String.valueOf(form.get("Type"));
                Clan payer = type.startsWith("CLAN") ? me.clan : null;
                int price = PRICES.getOrDefault("UPLOADED_" + (type.equals("PARTICLE") ? "ACCOUNT_PARTICLE"
                        : type.endsWith("PARTICLE") ? type : type + "_SKIN"), 0);
                if (payer == null && type.startsWith("CLAN")) {
                    return error("You aren't in a clan.");
                }
                if (price > (payer != null ? payer.coins : me.plasma)) {
                    return error("Not enough plasma.");
                }
                if (payer != null) {
                    payer.coins -= price;
                } else {
                    me.plasma -= price;
                }
                Skin skin = new Skin();
                skin.id = nextSkinId++;
                skin.owner = me;
                skin.type = form.get("Type");
                skin.index = intOf(form, "Index", 0);
                skin.community = flag(form, "IsCommunity");
                skin.data = form.get("Data");
                // A skin uploaded over one of the owner's slots (same Type and Index) replaces that skin.
                skins.values().removeIf(old -> old.owner == me && old.type.equals(skin.type) && old.index == skin.index);
                skins.put(skin.id, skin);
                // The stand-in approves at once, as GetSkinIDs lists it.
                return new JSONObject().put("Status", "APPROVED").put("Response", "Skin uploaded.").put("NewSkinID", skin.id)
                        .put("Coins", me.plasma).put("ClanCoins", me.clan == null ? 0 : me.clan.coins);
            }
            case "GetSkinIDs": {
                // The request names the list by its type code (Audience.code: 0 account, 2 pet, ...).
                int code = intOf(form, "Type", 0);
                String type = code >= 0 && code < app.network2.Audience.ACCOUNT_TYPES.length
                        ? app.network2.Audience.ACCOUNT_TYPES[code].label : "";
                // The client takes a skin's place in the list as its slot (Index); an empty slot before it is skin 0, unused.
                Map<Integer, Skin> slots = new TreeMap<>();
                for (Skin skin : skins.values()) {
                    if (skin.owner == me && type.equals(skin.type)) {
                        slots.put(skin.index, skin);
                    }
                }
                JSONArray list = new JSONArray();
                for (Skin skin : slots.values()) {
                    while (list.length() < skin.index) {
                        list.put(new JSONObject().put("ID", 0).put("Status", "UNUSED"));
                    }
                    // A purchase count only for a skin shared with the community (the client offers REMOVE for it).
                    JSONObject entry = new JSONObject().put("ID", skin.id).put("Status", "APPROVED");
                    list.put(skin.community ? entry.put("PurchaseCount", skin.purchaseCount) : entry);
                }
                return new JSONObject().put("Skins", list).put("Coins", me == null ? 0 : me.plasma)
                        .put("ClanCoins", me == null || me.clan == null ? 0 : me.clan.coins).put("LimitMultiple", 1.0)
                        .put("skinMapPrice", PRICES.get("SKIN_MAP")).put("purchasedSecondPet", owns(me, "SECOND_PET"));
            }
            case "GetCustomSkinStatus": {
                Skin skin = skins.get(intOf(form, "skinID", -1));
                return new JSONObject().put("status", skin == null ? "UNUSED" : "APPROVED")
                        .put("Coins", me == null ? 0 : me.plasma)
                        .put("ClanCoins", me == null || me.clan == null ? 0 : me.clan.coins)
                        .put("skinMapPrice", PRICES.get("SKIN_MAP")).put("purchasedSecondPet", owns(me, "SECOND_PET"))
                        .put("unlockedMultiskin", owns(me, "MULTISKIN"));
            }
            case "GetSkinData": {
                Skin skin = skins.get(intOf(form, "SkinID", -1));
                JSONObject reply = new JSONObject().put("SkinStatus", skin == null ? "UNUSED" : "APPROVED");
                return skin == null ? reply : reply.put("SkinData", skin.data);
            }
            case "DeleteCustomSkin": {
                Skin skin = skins.get(intOf(form, "customSkinID", -1));
                if (skin == null || skin.owner != me) {
                    return error("Skin not found.");
                }
                skins.remove(skin.id);
                return new JSONObject();
            }
            case "MoveSkin": {
                // The skin in slot oldIndex of the list Type names goes to newIndex (one of the screen's 125
                // slots); a skin there takes its place.
                int from = intOf(form, "oldIndex", -1);
                int to = intOf(form, "newIndex", -1);
                if (to < 0 || to >= 125) {
                    return error("Invalid position.");
                }
                for (Skin skin : skins.values()) {
                    if (skin.owner == me && skin.type.equals(form.get("Type")) && (skin.index == from || skin.index == to)) {
                        skin.index = skin.index == from ? to : from;
                    }
                }
                return new JSONObject();
            }
            case "RequestCommunitySkinData":
                return communitySkins(me, form);
            case "RemoveSkinFromCommunity": {
                Skin skin = skins.get(intOf(form, "customSkinID", -1));
                if (skin != null && skin.owner == me) {
                    skin.community = false;
                }
                return new JSONObject();
            }
            case "SetCommunitySkinFavorite": {
                Skin skin = skins.get(intOf(form, "skinID", -1));
                if (skin == null) {
                    return error("Skin not found.");
                }
                if (!skin.favoriteOf.remove(me.id)) {
                    skin.favoriteOf.add(me.id);
                }
                return new JSONObject().put("isFavorite", skin.favoriteOf.contains(me.id));
            }

            case "GetXPLeaderBoard":
            case "GetClanXPLeaderBoard":
                return xpBoard(method.equals("GetClanXPLeaderBoard"), intOf(form, "StartIndex", 0));
            case "GetHighScores":
                return highScores(form.getOrDefault("GameMode", "ALL"), intOf(form, "StartIndex", 0), intOf(form, "Count", 100));
            case "GetTourneyLB":
                return new JSONObject().put("Names", new JSONArray()).put("NameColors", new JSONArray())
                        .put("AccountIDs", new JSONArray()).put("Winnings", new JSONArray()).put("StartIndex", 0);
            case "GetArenaLeaderboards":
            case "GetMmrLeaderboards":
                return arenaBoard(form);
            case "GetTeamArenaLeaderboards":
                return teamArenaBoard(form);
            case "GetClanWarLeaderBoards":
                return clanWarBoard(form);
            case "GetTeamList":
                return teamList(me);
            case "GetArenaTeamPurchaseInfo":
                return new JSONObject().put("CreationCost", TEAM_PRICE).put("Coins", me == null ? 0 : me.plasma);
            case "CreateTeam":
                return createTeam(me, form);
            case "SendTeamInvite":
            case "JoinTeam":
            case "LeaveTeam":
            case "RemoveTeamMember":
                return teamMembership(method, me, teams.get(intOf(form, "TeamID", -1)), form);
            case "GetArenaTokenStatus": {
                int mode = intOf(form, "ArenaMode", 0);
                return new JSONObject().put("EntryCost", arenaEntryCost(mode)).put("FreeEntry", false);
            }
            case "GetTourneyInfo":
                return new JSONObject().put("Coins", me == null ? 0 : me.plasma).put("Price", TOURNEY_PRICE)
                        .put("MinRegistrants", 2).put("TeamPrice", TEAM_TOURNEY_PRICE).put("TeamMinRegistrants", 2);
            case "GetMods": {
                JSONArray mods = new JSONArray();
                for (int id : moderators) {
                    if (accounts.containsKey(id)) {
                        mods.put(person(accounts.get(id)));
                    }
                }
                return new JSONObject().put("Mods", mods);
            }
            case "GetAccountInfoForMod":
                return accountInfoForMod(me, form.getOrDefault("aids", ""));
            default:
                // Tourney sign-ups go to the game server; any other method keeps nothing here: an empty success.
                return new JSONObject();
        }
    }

    JSONObject login(Map<String, String> form) throws JSONException {
        String token = form.get("authToken");
        Account account = byAuthToken.get(token);
        if (account == null) {
            account = new Account();
            account.id = nextAccountId++;
            account.authToken = token;
            account.name = "Player" + account.id;
            account.ticket = newTicket(account);
            accounts.put(account.id, account);
            byAuthToken.put(token, account);
        }
        JSONObject reply = new JSONObject().put("Ticket", account.ticket).put("UserName", account.name)
                .put("AccountColors", bytes(account.colors)).put("ClanRole", account.clanRole)
                .put("Coins", account.plasma).put("AmMod", moderators.contains(account.id)).put("AdsRemoved", false);
        if (account.clan != null) {
            reply.put("ClanName", account.clan.name).put("ClanColors", bytes(account.clan.colors));
        }
        return reply;
    }

    /**
     * DELETE ACCOUNT: the account goes with what only it holds (its skins, the teams it owns) and
     * leaves its clan, friends and teams, so signing in again with its token makes a new account.
     */
    void deleteAccount(Account me) {
        accounts.remove(me.id);
        byAuthToken.remove(me.authToken);
        if (me.clan != null) {
            me.clan.members.remove(me.id);
            if (me.clan.members.isEmpty()) {
                clans.remove(me.clan.id);
            }
        }
        for (Clan clan : clans.values()) {
            clan.invites.entrySet().removeIf(invite -> invite.getKey() == me.id || invite.getValue() == me.id);
            clan.joinRequests.remove(me.id);
            clan.bans.remove(me.id);
            clan.permissions.remove(me.id);
            clan.contributions.remove(me.id);
        }
        for (Account other : accounts.values()) {
            other.friends.remove(me.id);
            other.bff.remove(me.id);
        }
        teams.values().removeIf(team -> "OWNER".equals(team.members.get(me)));
        for (Team team : teams.values()) {
            team.members.remove(me);
        }
        skins.values().removeIf(skin -> skin.owner == me);
        joinTokens.values().removeIf(account -> account == me);
        rpgResetTokens.values().removeIf(account -> account == me);
    }

    /** The purchase that buys a community skin of this type (UploadSkin's Type), as the client names it. */
    static String communityPurchase(String type) {
        return "ACCOUNT".equals(type) ? "BUY_COMMUNITY_SKIN" : "PET".equals(type) ? "BUY_COMMUNITY_PET"
                : "PARTICLE".equals(type) ? "BUY_COMMUNITY_PARTICLE" : null;
    }

    /** What a community skin costs this account: nothing for its creator or an account that bought it. */
    int communityPrice(Account me, Skin skin) {
        String purchase = communityPurchase(skin.type);
        boolean mine = me != null && (skin.owner == me || me.owned.getOrDefault(purchase, Set.of()).contains(skin.id));
        return mine ? 0 : PRICES.get(purchase);
    }

    /**
     * The skin shop's community tabs: a page (index, count) of the skins of the type shared with the
     * community, the most bought first (POPULAR) or the newest (NEW); a search names a skin's id or its
     * uploader's.
     */
    JSONObject communitySkins(Account me, Map<String, String> form) throws JSONException {
        String search = form.getOrDefault("searchString", "").trim();
        List<Skin> shared = new ArrayList<>();
        for (Skin skin : skins.values()) {
            if (skin.community && skin.type.equals(form.get("type")) && communityPurchase(skin.type) != null
                    && (search.isEmpty() || search.equals("" + skin.id) || search.equals("" + skin.owner.id))) {
                shared.add(0, skin);
            }
        }
        if (!"NEW".equals(form.get("searchOrder"))) {
            shared.sort((a, b) -> b.purchaseCount - a.purchaseCount);
        }
        JSONArray items = new JSONArray();
        int start = Math.max(0, intOf(form, "index", 0));
        for (int i = start; i < shared.size() && i < start + intOf(form, "count", 128); i++) {
            Skin skin = shared.get(i);
            items.put(new JSONObject().put("skinID", skin.id).put("price", communityPrice(me, skin))
                    .put("purchaseCount", skin.purchaseCount).put("uploaderID", skin.owner.id)
                    .put("favorite", me != null && skin.favoriteOf.contains(me.id)));
        }
        return new JSONObject().put("items", items);
    }

    JSONObject clientConfig(Account me) throws JSONException {
        JSONArray friendIds = new JSONArray();
        JSONArray allies = new JSONArray();
        JSONArray enemies = new JSONArray();
        if (me != null) {
            for (Map.Entry<Integer, String> friend : me.friends.entrySet()) {
                if (friend.getValue().equals("MUTUAL")) {
                    friendIds.put(friend.getKey());
                }
            }
            if (me.clan != null) {
                for (int id : me.clan.allies) {
                    allies.put(clans.get(id).name);
                }
                for (int id : me.clan.enemies) {
                    enemies.put(clans.get(id).name);
                }
            }
        }
        // Every region's game server is this one, so the client's region pings come here too.
        JSONObject regionHosts = new JSONObject();
        for (Region region : Region.VALUES) {
            regionHosts.put(region.label, host);
        }
        return new JSONObject().put("UploadSizeLimitBytes", 65536).put("PingPort", udpPort)
                .put("ServerAddressOverrides", regionHosts)
                .put("FriendAIDs", friendIds).put("ClanAllies", allies).put("ClanEnemies", enemies)
                .put("SaleTypes", new JSONArray()).put("ExpiresUtc", utc(new Date())).put("AnnouncementURL", "")
                .put("SkinURLBase", "https://" + host + ":" + port() + "/").put("NewMail", newMail(me))
                .put("HasCheckinReward", me != null && System.currentTimeMillis() >= me.nextCheckIn)
                .put("AmMod", me != null && moderators.contains(me.id));
    }

    /** A moderator's watch list: the listed accounts (ids as the client writes a list, "[1, 2]"). */
    JSONObject accountInfoForMod(Account me, String ids) throws JSONException {
        if (me == null || !moderators.contains(me.id)) {
            return error("Not a moderator.");
        }
        JSONArray list = new JSONArray();
        for (String id : ids.replaceAll("[^0-9]+", " ").trim().split(" ")) {
            Account who = id.isEmpty() ? null : accounts.get(Integer.parseInt(id));
            if (who != null) {
                list.put(person(who).put("AccountID", who.id));
            }
        }
        return new JSONObject().put("Accounts", list);
    }

    boolean newMail(Account me) {
        for (Mail item : mail) {
            if (me != null && item.to == me && item.isNew && !item.deletedByRecipient) {
                return true;
            }
        }
        return false;
    }

    JSONObject alerts(Account me) throws JSONException {
        if (me == null) {
            return error("Not signed in.");
        }
        boolean invites = false;
        for (Clan clan : clans.values()) {
            invites |= clan.invites.containsKey(me.id);
        }
        long[] mass = me.effects.get("MASS");
        return new JSONObject().put("Coins", me.plasma).put("NewMail", newMail(me)).put("HasClanInvites", invites)
                .put("HasFriendRequests", me.friends.containsValue("REQUESTED")).put("ClanRole", me.clanRole)
                .put("ClanColors", bytes(me.clan == null ? new byte[0] : me.clan.colors))
                .put("ClanName", me.clan == null ? "" : me.clan.name)
                .put("massBoostEnabled", me.settings.getOrDefault("massBoostEnabled", true))
                .put("MassBoost", mass == null || remaining(mass) == 0 ? 0 : mass[0]).put("MassBoostDurationS", remaining(mass));
    }

    static int remaining(long[] effect) {
        return effect == null ? 0 : (int) Math.max(0L, (effect[1] - System.currentTimeMillis()) / 1000L);
    }

    JSONObject settings(Account me, JSONObject reply) throws JSONException {
        for (String key : new String[] {"xpBoostEnabled", "clickEnabled", "massBoostEnabled", "VIPEnabled"}) {
            reply.put(key, me == null || me.settings.getOrDefault(key, true));
        }
        return reply;
    }

    JSONObject effects(Account me) throws JSONException {
        long[] xp = me == null ? null : me.effects.get("XP");
        long[] mass = me == null ? null : me.effects.get("MASS");
        long[] click = me == null ? null : me.effects.get("CLICK");
        return settings(me, new JSONObject()).put("XPMultiplier", remaining(xp) == 0 ? 1 : xp[0])
                .put("XPMultiplierDurationRemainingS", remaining(xp)).put("PlasmaBoost", 0)
                .put("PlasmaBoostDurationRemainingS", 0).put("ClickType", remaining(click) == 0 ? 0 : click[0])
                .put("ClickDurationS", remaining(click)).put("AlternateClick", false)
                .put("MassBoost", remaining(mass) == 0 ? 0 : mass[0]).put("MassBoostDurationS", remaining(mass));
    }

    long[] clanEffect(Clan clan) {
        long[] best = null;
        for (Account member : clan.members.values()) {
            long[] effect = member.effects.get("CLAN_XP");
            if (effect != null && remaining(effect) > 0 && (best == null || effect[0] > best[0])) {
                best = effect;
            }
        }
        return best;
    }

    JSONObject profile(Account me, Account who) throws JSONException {
        if (who == null) {
            return error("No such user found.");
        }
        String relationship = me == null || me == who ? "NONE" : me.friends.getOrDefault(who.id, "NONE");
        JSONObject reply = new JSONObject().put("plasma", who.plasma).put("profile", who.profile)
                .put("profileColors", bytes(who.profileColors)).put("customSkinID", who.customSkinId)
                .put("setNamePrice", 0).put("relationship", relationship).put("profileVisibility", who.visibility)
                .put("profileBGColorEnabled", who.profileBackgroundEnabled).put("profileBGColor", who.profileBackground)
                .put("yearsPlayed", 0).put("views", 0);
        for (String flag : new String[] {"banned", "chatBanned", "arenaBanned", "hasCommunitySkins",
                "hasCommunityPets", "hasCommunityParticles", "legend", "hero", "champion", "supporter", "conqueror",
                "tricky", "masterTamer", "tycoon", "IsMod", "IsYT", "Translator", "IsDiscordant"}) {
            reply.put(flag, false);
        }
        return reply;
    }

    JSONObject stats(Account me, Account who) throws JSONException {
        if (who == null) {
            return error("No such user found.");
        }
        JSONObject reply = new JSONObject().put("AccountName", who.name).put("XP", who.xp);
        if (who.clan != null) {
            reply.put("clanID", who.clan.id).put("ClanName", who.clan.name).put("ClanColors", bytes(who.clan.colors))
                    .put("ClanRole", who.clanRole);
        }
        // The counts the game server reported of the account's lives.
        for (String key : new String[] {"DotsEaten", "BlobsEaten", "BlobsLost", "BiggestBlob", "MassGained",
                "MassEjected", "EjectCount", "SplitCount", "AverageScore", "HighestScore", "TimesRestarted",
                "LongestLifeMS", "GamesWon", "ArenasWon", "CWsWon", "MatchesWon", "MaxPlasmaChain", "CoinsCollected",
                "SMBHCollidedCount", "SMBHEatenCount", "BHCollidedCount", "TBHCollidedCount", "TimesTeleported",
                "PowerupsUsed"}) {
            reply.put(key, count(who.counts, key));
        }
        reply.put("AchievementsEarned", new JSONArray(who.achieved.keySet()));
        if (me == who) {
            JSONArray pets = new JSONArray();
            for (int id : me.owned.getOrDefault("PET", new HashSet<>())) {
                pets.put(new JSONObject().put("ID", id).put("XP", 0));
            }
            reply.put("CurrentCoins", me.plasma).put("PurchasedAvatars", ids(me, "AVATAR"))
                    .put("PurchasedEjectSkins", ids(me, "EJECT_SKIN")).put("PurchasedPets", pets)
                    .put("PurchasedHats", ids(me, "HAT")).put("PurchasedParticles", ids(me, "PARTICLE"))
                    .put("PurchasedHalos", ids(me, "HALO"));
            // The account's uploads by kind (the stand-in approves every upload).
            JSONArray skinIds = new JSONArray();
            JSONArray petSkinIds = new JSONArray();
            JSONArray particleIds = new JSONArray();
            for (Skin skin : skins.values()) {
                if (skin.owner == me) {
                    String type = String.valueOf(skin.type);
                    (type.endsWith("PET") ? petSkinIds : type.endsWith("PARTICLE") ? particleIds : skinIds).put(skin.id);
                }
            }
            long[] xp = me.effects.get("XP");
            reply.put("ValidCustomSkinIDs", skinIds).put("ValidCustomPetSkinIDs", petSkinIds)
                    .put("ValidCustomParticleIDs", particleIds).put("PurchasedSkinMap", owns(me, "SKIN_MAP"))
                    .put("purchasedSecondPet", owns(me, "SECOND_PET")).put("unlockedMultiskin", owns(me, "MULTISKIN"))
                    .put("XPMultiplier", remaining(xp) == 0 ? 1 : xp[0]).put("XPMultiplierDurationRemainingS", remaining(xp))
                    .put("PlasmaBoost", 0).put("PlasmaBoostDurationRemainingS", 0);
        }
        return reply;
    }

    JSONArray ids(Account me, String type) {
        JSONArray array = new JSONArray();
        for (int id : me.owned.getOrDefault(type, new HashSet<>())) {
            array.put(id);
        }
        return array;
    }

    boolean owns(Account me, String type) {
        return me != null && me.owned.containsKey(type);
    }

    JSONObject person(Account who) throws JSONException {
        JSONObject entry = new JSONObject().put("Id", who.id).put("Name", who.name)
                .put("AccountColors", bytes(who.colors)).put("NameColors", bytes(who.colors))
                .put("ClanRole", who.clanRole).put("XP", who.xp).put("LastPlayedUtc", utc(who.created));
        if (who.clan != null) {
            entry.put("ClanName", who.clan.name).put("ClanColors", bytes(who.clan.colors));
        }
        return entry;
    }

    JSONObject friends(Account me, Map<String, String> form) throws JSONException {
        if (me == null) {
            return error("Not signed in.");
        }
        boolean requests = flag(form, "includeFriendRequests");
        boolean invites = flag(form, "includeFriendInvites");
        String search = form.getOrDefault("Search", "").toLowerCase(Locale.ROOT);
        JSONArray list = new JSONArray();
        int total = 0;
        int start = intOf(form, "StartIndex", 0);
        int count = intOf(form, "Count", 100);
        for (Map.Entry<Integer, String> friend : me.friends.entrySet()) {
            Account other = accounts.get(friend.getKey());
            String relationship = friend.getValue();
            if (other == null || !other.name.toLowerCase(Locale.ROOT).contains(search)
                    || relationship.equals("REQUESTED") && !requests || relationship.equals("PENDING") && !invites) {
                continue;
            }
            if (total >= start && list.length() < count) {
                list.put(person(other).put("Relationship", relationship)
                        .put("BFF", me.bff.getOrDefault(other.id, false)));
            }
            total++;
        }
        return new JSONObject().put("FriendRequests", list).put("totalFriends", total);
    }

    JSONObject addFriend(Account me, Account other) throws JSONException {
        if (other == null) {
            return error("No such user found.");
        }
        if (other == me) {
            return error("You can't be your own friend.");
        }
        if ("MUTUAL".equals(me.friends.get(other.id))) {
            return error("You are already friends.");
        }
        // A request the other side already sent makes both mutual; otherwise it waits for them. As the
        // client reads the relationship, REQUESTED is a request received (with Accept) and PENDING one sent.
        if ("PENDING".equals(other.friends.get(me.id))) {
            me.friends.put(other.id, "MUTUAL");
            other.friends.put(me.id, "MUTUAL");
            return new JSONObject().put("UnpairedRequest", false);
        }
        if ("PENDING".equals(me.friends.get(other.id))) {
            return error("Friend request already exists.");
        }
        me.friends.put(other.id, "PENDING");
        other.friends.put(me.id, "REQUESTED");
        return new JSONObject().put("UnpairedRequest", true);
    }

    JSONObject mailJson(Mail item) throws JSONException {
        return new JSONObject().put("MsgID", item.id).put("FromAID", item.from.id).put("FromName", item.from.name)
                .put("FromColors", bytes(item.from.colors)).put("ToAID", item.to.id).put("ToName", item.to.name)
                .put("ToColors", bytes(item.to.colors)).put("Subject", item.subject).put("IsNew", item.isNew)
                .put("TimeSent", utc(item.sent)).put("TimeExpires", utc(new Date(item.sent.getTime() + 30 * DAY)));
    }

    JSONObject mailList(Account me, boolean received) throws JSONException {
        if (me == null) {
            return error("Not signed in.");
        }
        JSONArray list = new JSONArray();
        for (Mail item : mail) {
            if (received ? item.to == me && !item.deletedByRecipient : item.from == me && !item.deletedBySender) {
                list.put(mailJson(item));
            }
        }
        return new JSONObject().put("Mails", list)
                .put("mailNotifications", me.settings.getOrDefault("mailNotifications", true));
    }

    JSONObject sendMail(Account me, Map<String, String> form) throws JSONException {
        List<Account> recipients = new ArrayList<>();
        if (flag(form, "ToAllClan") && me.clan != null) {
            recipients.addAll(me.clan.members.values());
        } else if (accounts.containsKey(intOf(form, "ToAID", -1))) {
            recipients.add(accounts.get(intOf(form, "ToAID", -1)));
        } else {
            return error("No such user found.");
        }
        int price = PRICES.get(flag(form, "ToAllClan") ? "WRITE_MAIL_CLAN" : "WRITE_MAIL");
        if (price > me.plasma) {
            return error("Not enough plasma");
        }
        me.plasma -= price;
        for (Account to : recipients) {
            if (to.mailBlocked.contains(me.id)) {
                continue;
            }
            Mail item = new Mail();
            item.id = nextMailId++;
            item.from = me;
            item.to = to;
            item.subject = form.getOrDefault("Subject", "");
            item.message = form.getOrDefault("Message", "");
            mail.add(item);
        }
        return new JSONObject();
    }

    JSONObject mailAction(Account me, String method, Map<String, String> form) throws JSONException {
        String id = form.containsKey("MsgID") ? form.get("MsgID") : form.get("msgID");
        for (Mail item : mail) {
            if (String.valueOf(item.id).equals(id) && (item.to == me || item.from == me)) {
                if (method.equals("ReadMail")) {
                    JSONObject reply = mailJson(item).put("Message", item.message);
                    if (item.to == me) {
                        item.isNew = false;
                    }
                    return reply;
                }
                if (method.equals("MarkMailUnread")) {
                    item.isNew = true;
                } else if (flag(form, "Received")) {
                    item.deletedByRecipient = true;
                } else {
                    item.deletedBySender = true;
                }
                return new JSONObject();
            }
        }
        return error("Mail not found.");
    }

    /** Keeps a report of an existing account; one report a minute per reporter. */
    JSONObject report(Account me, Account reported, Map<String, String> form) throws JSONException {
        if (reported == null) {
            return error("No such user found.");
        }
        long now = System.currentTimeMillis();
        int reporter = me == null ? -1 : me.id;
        for (JSONObject earlier : reports) {
            if (earlier.getInt("ReporterID") == reporter && now - earlier.getLong("Time") < 60_000L) {
                return error("Please wait a minute before sending another report.");
            }
        }
        reports.add(new JSONObject().put("ReporterID", reporter).put("AccountID", reported.id)
                .put("ReportType", form.get("ReportType")).put("AuxData", form.get("AuxData"))
                .put("Message", form.getOrDefault("Message", "")).put("Time", now));
        return new JSONObject();
    }

    void log(Clan clan, Account by, Account target, String event) throws JSONException {
        clan.audit.add(new JSONObject().put("UserID", by.id).put("UserName", by.name)
                .put("UserNameColors", bytes(by.colors)).put("TargetUserID", target.id).put("TargetName", target.name)
                .put("TargetNameColors", bytes(target.colors)).put("Event", event).put("LoggedUtc", utc(new Date())));
    }

    JSONObject clanReply(Account me) throws JSONException {
        return new JSONObject().put("clanID", me.clan.id).put("ClanName", me.clan.name)
                .put("ClanColors", bytes(me.clan.colors)).put("ClanRole", me.clanRole).put("Coins", me.plasma);
    }

    Clan clanNamed(String name) {
        for (Clan clan : clans.values()) {
            if (clan.name.equalsIgnoreCase(name)) {
                return clan;
            }
        }
        return null;
    }

    JSONObject createClan(Account me, String name) throws JSONException {
        if (name == null || name.trim().isEmpty()) {
            return error("Invalid clan name.");
        }
        if (clanNamed(name) != null) {
            return error("That clan name is taken.");
        }
        if (me.clan != null) {
            return error("You are already in a clan.");
        }
        Clan clan = new Clan();
        clan.id = nextClanId++;
        clan.name = name;
        clan.creatorId = me.id;
        clans.put(clan.id, clan);
        clan.members.put(me.id, me);
        me.clan = clan;
        me.clanRole = "LEADER";
        log(clan, me, me, "CREATED");
        return clanReply(me);
    }

    /** JoinClan with clanID -1: an open public clan with room that the caller is not in and not banned from. */
    Clan randomOpenClan(Account me) {
        List<Clan> open = new ArrayList<>();
        for (Clan clan : clans.values()) {
            if (clan.open && clan != me.clan && !clan.bans.contains(me.id) && clan.members.size() < clan.maxMembers) {
                open.add(clan);
            }
        }
        return open.isEmpty() ? null : open.get(random.nextInt(open.size()));
    }

    JSONObject joinClan(Account me, Clan clan) throws JSONException {
        // Error texts as the client's message table (StartupTask) knows them.
        if (clan == null) {
            return error("No such clan exists.");
        }
        if (clan.bans.contains(me.id)) {
            return error("You aren't invited to that clan.");
        }
        if (clan.members.size() >= clan.maxMembers) {
            return error("That clan is full.");
        }
        // A private clan takes invited players; others leave a join request for its leaders.
        if (!clan.open && clan.invites.remove(me.id) == null) {
            clan.joinRequests.add(me.id);
            return error("Sent request (not invited).");
        }
        return enter(me, clan);
    }

    JSONObject enter(Account me, Clan clan) throws JSONException {
        // A player in another clan leaves it first (a leader would leave it leaderless).
        if (me.clan != null && me.clan != clan) {
            return error("You are already in a clan.");
        }
        if (me.clan == clan) {
            return clanReply(me);
        }
        clan.invites.remove(me.id);
        clan.members.put(me.id, me);
        me.clan = clan;
        me.clanRole = "MEMBER";
        log(clan, me, me, "JOINED");
        return clanReply(me);
    }

    Clan clanOf(Account me, Map<String, String> form) {
        if (form.containsKey("clanID")) {
            return clans.get(intOf(form, "clanID", -1));
        }
        if (form.containsKey("ClanName") || form.containsKey("clanName")) {
            return clanNamed(form.containsKey("ClanName") ? form.get("ClanName") : form.get("clanName"));
        }
        return me == null ? null : me.clan;
    }

    JSONObject clanInfo(Account me, Map<String, String> form) throws JSONException {
        Clan clan = clanOf(me, form);
        if (clan == null) {
            // Not being in a clan is answered with the role, which the client applies (clan left).
            return me != null && me.clan == null && form.get("clanID") == null && form.get("ClanName") == null
                    ? error("You aren't in a clan.").put("ClanRole", "INVALID") : error("No such clan exists.");
        }
        // A deleted creator leaves no name; a clan whose leader was deleted is led by its first member.
        Account creator = accounts.get(clan.creatorId);
        Account leader = creator != null ? creator : clan.members.values().iterator().next();
        for (Account member : clan.members.values()) {
            if (member.clanRole.equals("LEADER")) {
                leader = member;
            }
        }
        JSONObject reply = new JSONObject().put("clanID", clan.id).put("ClanName", clan.name)
                .put("ClanColors", bytes(clan.colors))
                .put("ClanRole", me != null && me.clan == clan ? me.clanRole : "INVALID")
                .put("ClanMemberCount", clan.members.size()).put("maxMembers", clan.maxMembers).put("Motd", clan.motd)
                .put("Public", clan.open).put("profile", clan.profile).put("profileColors", bytes(clan.profileColors))
                .put("creatorID", clan.creatorId).put("leaderID", leader.id).put("leaderName", leader.name)
                .put("creationDateUTC", utc(clan.created)).put("ClanCoins", clan.coins).put("CreateClanPrice", 0)
                .put("RenameClanPrice", 0).put("MinLevelToJoin", clan.minLevel)
                .put("MinRoleToJoinClanWar", clan.minRoleToJoinWar).put("MinRoleToStartClanWar", clan.minRoleToStartWar)
                .put("customSkinID", clan.customSkinId).put("profileBGColor", clan.profileBackground)
                .put("profileBGColorEnabled", clan.profileBackgroundEnabled).put("Coins", me == null ? 0 : me.plasma);
        return creator == null ? reply : reply.put("creatorName", creator.name).put("creatorColors", bytes(creator.colors));
    }

    JSONObject clanMembers(Account me, Map<String, String> form) throws JSONException {
        Clan clan = clanOf(me, form);
        if (clan == null) {
            return error("No such clan exists.");
        }
        String search = form.getOrDefault("Search", "").toLowerCase(Locale.ROOT);
        int start = intOf(form, "StartIndex", 0);
        int count = intOf(form, "Count", 100);
        JSONArray list = new JSONArray();
        int total = 0;
        for (Account member : clan.members.values()) {
            if (!member.name.toLowerCase(Locale.ROOT).contains(search)) {
                continue;
            }
            if (total >= start && list.length() < count) {
                boolean leader = member.clanRole.equals("LEADER");
                boolean[] can = clan.permissions.getOrDefault(member.id, new boolean[] {leader, true, leader, leader});
                list.put(person(member).put("Role", member.clanRole).put("joinedClanUtc", utc(clan.created))
                        .put("BFF", me != null && me.bff.getOrDefault(member.id, false))
                        .put("CanStartClanWar", can[0]).put("CanJoinClanWar", can[1])
                        .put("CanUploadClanSkin", can[2]).put("CanSetMOTD", can[3]));
            }
            total++;
        }
        return new JSONObject().put("ClanMembers", list).put("totalMembers", total);
    }

    JSONObject clanStats(Clan clan) throws JSONException {
        if (clan == null) {
            return error("No such clan exists.");
        }
        JSONObject reply = new JSONObject().put("AccountName", clan.name).put("clanID", clan.id)
                .put("ClanName", clan.name).put("ClanColors", bytes(clan.colors)).put("ClanRole", "INVALID")
                .put("XP", clan.xp).put("Accolades", 0).put("AchievementsEarned", new JSONArray(clan.achieved.keySet()))
                .put("SpecialObjects", new JSONArray());
        for (String key : new String[] {"DotsEaten", "BlobsEaten", "BlobsLost", "BiggestBlob", "MassGained",
                "MassEjected", "EjectCount", "SplitCount", "AverageScore", "HighestScore", "TimesRestarted",
                "LongestLifeMS", "GamesWon", "MaxPlasmaChain", "CoinsCollected", "SMBHCollidedCount", "SMBHEatenCount",
                "BHCollidedCount", "TBHCollidedCount", "TimesTeleported", "PowerupsUsed", "TrickCount", "Count"}) {
            reply.put(key, count(clan.counts, key));
        }
        return reply;
    }

    JSONObject clanRelations(Clan clan) throws JSONException {
        JSONArray allies = new JSONArray();
        JSONArray enemies = new JSONArray();
        if (clan != null) {
            for (int id : clan.allies) {
                allies.put(new JSONObject().put("ClanName", clans.get(id).name).put("ClanColors", bytes(clans.get(id).colors)));
            }
            for (int id : clan.enemies) {
                enemies.put(new JSONObject().put("ClanName", clans.get(id).name).put("ClanColors", bytes(clans.get(id).colors)));
            }
        }
        return new JSONObject().put("clanAllies", allies).put("clanEnemies", enemies);
    }

    JSONObject prices(Account me) throws JSONException {
        JSONArray items = new JSONArray();
        for (Map.Entry<String, Integer> price : PRICES.entrySet()) {
            int count = ITEM_COUNTS.getOrDefault(price.getKey(), 1);
            for (int id = 0; id < count; id++) {
                items.put(new JSONObject().put("ItemType", price.getKey()).put("ItemID", id).put("Price", price.getValue()));
            }
        }
        JSONObject reply = new JSONObject().put("Items", items);
        if (me != null) {
            reply.put("Coins", me.plasma).put("ClanCoins", me.clan == null ? 0 : me.clan.coins);
        }
        return reply;
    }

    /**
     * Plasma purchases: the catalogue price is charged (a client expecting another price is refused),
     * the item is kept, and boosts start. GIVE_PLASMA gives ItemID's account ExpectedPrice plasma;
     * CLAN_CONTRIBUTION moves ExpectedPrice plasma to the clan.
     */
    JSONObject coinPurchase(Account me, String type, int itemId, int expected) throws JSONException {
        long price;
        if ("GIVE_PLASMA".equals(type) || "CLAN_CONTRIBUTION".equals(type)) {
            price = expected;
        } else if (type != null && type.startsWith("BUY_COMMUNITY_")) {
            // A community skin (ItemID the skin's id) of the kind the purchase names.
            Skin skin = skins.get(itemId);
            if (skin == null || !skin.community || !type.equals(communityPurchase(skin.type))) {
                return error("Unknown item.");
            }
            price = communityPrice(me, skin);
            if (price == 0) {
                return error("You already own this.");
            }
            if (expected > -1 && expected != price) {
                return error("The price has changed.");
            }
        } else if (type == null || !PRICES.containsKey(type) || itemId < 0
                || itemId >= ITEM_COUNTS.getOrDefault(type, type.equals("CLAN_HOUSE_ROOM") ? Integer.MAX_VALUE : 1)) {
            return error("Unknown item.");
        } else {
            price = PRICES.get(type);
            if (expected > -1 && expected != price) {
                return error("The price has changed.");
            }
        }
        // Clan items (the clan XP boosts, clan colours, clan-house rooms) are paid from the clan's plasma.
        boolean forClan = type.startsWith("COLOR_CLAN_") || type.equals("CLAN_HOUSE_ROOM")
                || type.startsWith("XP_") && (type.endsWith("D") || type.endsWith("CLAN"));
        if (forClan && me.clan == null) {
            return error("You aren't in a clan.");
        }
        if (price < 0 || price > (forClan ? me.clan.coins : me.plasma)) {
            return error("Not enough plasma.");
        }
        Account receiver = "GIVE_PLASMA".equals(type) ? accounts.get(itemId) : me;
        if (receiver == null || "CLAN_CONTRIBUTION".equals(type) && me.clan == null) {
            return error(receiver == null ? "No such user found." : "You aren't in a clan.");
        }
        if (forClan) {
            me.clan.coins -= price;
        } else {
            me.plasma -= price;
        }
        long now = System.currentTimeMillis();
        if ("GIVE_PLASMA".equals(type)) {
            receiver.plasma += price;
        } else if ("CLAN_CONTRIBUTION".equals(type)) {
            me.clan.coins += price;
            me.clan.contributions.merge(me.id, price, Long::sum);
        } else if (type.equals("CLAN_HOUSE_ROOM") && me.clan != null) {
            me.clan.houseRooms.add(itemId);
        } else if (!type.equals("SKIN_TRIAL")) {
            me.owned.computeIfAbsent(type, key -> new LinkedHashSet<>()).add(itemId);
        }
        if (type.startsWith("BUY_COMMUNITY_")) {
            Skin sold = skins.get(itemId);
            sold.purchaseCount++;
            sold.owner.plasma += price / 2;
        }
        String[] parts = type.split("_");
        if (parts.length >= 3 && (type.startsWith("XP_") || type.startsWith("MASS_") || type.startsWith("AUTO_")
                || type.startsWith("ULTRA_"))) {
            String span = parts[2];
            long duration = span.equals("1HR") ? HOUR : span.equals("24HR") || span.equals("1D") ? DAY
                    : span.equals("7D") ? 7 * DAY : 100L * 365 * DAY;
            String effect = type.startsWith("XP_") ? (type.endsWith("D") || type.endsWith("CLAN") ? "CLAN_XP" : "XP")
                    : type.startsWith("MASS_") ? "MASS" : "CLICK";
            long value = type.startsWith("XP_") ? parts[1].charAt(0) - '0' : type.startsWith("MASS_")
                    ? Integer.parseInt(parts[1]) : type.startsWith("AUTO_") ? 1 : 2;
            me.effects.put(effect, new long[] {value, now + duration});
        }
        me.coinPurchases.add(new JSONObject().put("ItemType", type).put("ItemID", itemId).put("Price", price)
                .put("PurchasedUtc", utc(new Date(now))));
        return new JSONObject().put("ItemType", type).put("ItemID", itemId).put("Coins", me.plasma)
                .put("ClanCoins", me.clan == null ? 0 : me.clan.coins).put("CreationCost", 0);
    }

    /** The daily wheel: one spin a day, whose reward (plasma or nothing) is paid at once. */
    JSONObject spin(Account me, boolean spin) throws JSONException {
        long now = System.currentTimeMillis();
        String type = "NONE";
        int amount = 0;
        if (spin) {
            if (now < me.nextSpin) {
                return error("No spins left.");
            }
            me.nextSpin = now + DAY;
            if (random.nextInt(4) != 0) {
                type = "PLASMA";
                amount = SPIN_PLASMA[random.nextInt(SPIN_PLASMA.length)];
                me.plasma += amount;
            }
        }
        return new JSONObject().put("SpinType", type).put("SpinData", amount)
                .put("NextSpinRemainingMs", Math.max(0L, me.nextSpin - now)).put("SpinsRemaining", now < me.nextSpin ? 0 : 1)
                .put("Coins", me.plasma);
    }

    JSONObject dailyQuest(Account me, String method) throws JSONException {
        if (method.equals("ResetDQ") || method.equals("RandomizeDQ")) {
            int price = method.equals("ResetDQ") ? DQ_RESET_PRICE : DQ_RANDOMIZE_PRICE;
            if (method.equals("ResetDQ") && me.questResets <= 0) {
                return error("No resets left today.");
            }
            if (price > me.plasma) {
                return error("Not enough plasma.");
            }
            me.plasma -= price;
            if (method.equals("ResetDQ")) {
                me.questResets--;
                me.questDone = false;
                me.questDoneTold = false;
            } else {
                me.quest = QUESTS[random.nextInt(QUESTS.length)];
            }
        }
        return new JSONObject().put("DQ", me.quest).put("DQDone", me.questDone).put("DQResetsRemaining", me.questResets)
                .put("Coins", me.plasma).put("DQResetPrice", DQ_RESET_PRICE).put("DQRandomizePrice", DQ_RANDOMIZE_PRICE);
    }

    /** Achievement SURVIVALIST: a life this long (20 minutes without restarting). */
    static final long SURVIVALIST_MS = 1_200_000L;
    static final int SURVIVALIST = 30;

    /**
     * The game server's report of a finished life: the account (and its clan) counts it as a
     * restart, keeps the longest life, earns a point of score and of XP (times an XP boost) for
     * each second alive (the stand-in's world holds nothing to eat, so time alive is what it
     * scores), the score goes to the high-score board and may finish the daily quest.
     */
    public synchronized void finishLife(int accountId, app.game.GameMode mode, long lifeMillis) {
        Account account = accounts.get(accountId);
        if (account == null) {
            return;
        }
        long score = lifeMillis / 1000L;
        long[] boost = account.effects.get("XP");
        long xp = score * (remaining(boost) > 0 ? boost[0] : 1);
        account.xp += xp;
        Date now = new Date();
        List<Map<String, Long>> counted = new ArrayList<>();
        counted.add(account.counts);
        if (account.clan != null) {
            account.clan.xp += xp;
            counted.add(account.clan.counts);
        }
        for (Map<String, Long> counts : counted) {
            counts.merge("TimesRestarted", 1L, Long::sum);
            counts.merge("TotalScore", score, Long::sum);
            counts.merge("LongestLifeMS", lifeMillis, Math::max);
            counts.merge("HighestScore", score, Math::max);
            counts.put("AverageScore", counts.get("TotalScore") / counts.get("TimesRestarted"));
            counts.merge("Count", 1L, Long::sum);
        }
        if (lifeMillis >= SURVIVALIST_MS) {
            account.achieved.putIfAbsent(SURVIVALIST, now);
            if (account.clan != null) {
                account.clan.achieved.putIfAbsent(SURVIVALIST, now);
            }
        }
        scores.add(new Object[] {account, String.valueOf(mode), score, now});
        // The daily quest is done by a life in its mode (in any mode for a quest without one) whose
        // score reaches the quest's amount; the game server then tells the player (instruction 19).
        app.game.RecordType quest = (app.game.RecordType) app.game.RecordType.BY_ID.get((byte) account.quest);
        if (quest != null && (quest.handler == null || quest.handler == mode) && score >= quest.amount) {
            account.questDone = true;
        }
    }

    /** Achievement CONTESTANT: an arena won. */
    static final int CONTESTANT = 51;

    /** The game server's report of a finished arena game (its loser left it to the winner, who is paid). */
    public synchronized void finishArena(int winnerId, int loserId, int mode, boolean mayhem) {
        Account winner = accounts.get(winnerId);
        Account loser = accounts.get(loserId);
        if (winner == null || loser == null) {
            return;
        }
        Date now = new Date();
        arenaGames.add(new Object[] {winner, loser, mode, now, mayhem});
        winner.counts.merge("ArenasWon", 1L, Long::sum);
        winner.achieved.putIfAbsent(CONTESTANT, now);
        // The winner takes both players' entries.
        winner.plasma += 2 * arenaEntryCost(mode);
    }

    /** The arena games of an account (all of them for -1), newest first, from side A's view. */
    JSONObject arenaHistory(int accountId) throws JSONException {
        JSONArray items = new JSONArray();
        for (int i = arenaGames.size() - 1; i >= 0; i--) {
            Object[] game = arenaGames.get(i);
            Account winner = (Account) game[0];
            Account loser = (Account) game[1];
            if (accountId > 0 && winner.id != accountId && loser.id != accountId) {
                continue;
            }
            boolean won = accountId <= 0 || winner.id == accountId;
            Account a = won ? winner : loser;
            Account b = won ? loser : winner;
            items.put(new JSONObject().put("nameA", a.name).put("idA", a.id).put("nameB", b.name).put("idB", b.id)
                    .put("Result", won ? "WIN" : "LOSS").put("LoggedUtc", utc((Date) game[3])));
        }
        return new JSONObject().put("Items", items);
    }

    /** The game server's report of a finished team-arena game (the losing team's players all left it). */
    public synchronized void finishTeamArena(int winnerId, int loserId) {
        Team winner = teams.get(winnerId);
        Team loser = teams.get(loserId);
        if (winner != null && loser != null) {
            teamArenaGames.add(new Object[] {winner, loser, new Date()});
        }
    }

    /** The game server's report of a finished clan war (the losing clan's players all left it). */
    public synchronized void finishClanWar(int winnerId, int loserId, String size, String mode, boolean mayhem) {
        Clan winner = clans.get(winnerId);
        Clan loser = clans.get(loserId);
        if (winner != null && loser != null) {
            clanWarGames.add(new Object[] {winner, loser, new Date(), size, mode, mayhem});
        }
    }

    /** The leaderboards' season index of a date: months since October 2015 (the current one is the last). */
    static int season(Date date) {
        java.time.LocalDate day = date.toInstant().atZone(java.time.ZoneOffset.UTC).toLocalDate();
        return (int) java.time.temporal.ChronoUnit.MONTHS.between(java.time.LocalDate.of(2015, 10, 1), day.withDayOfMonth(1));
    }

    /**
     * Wins and losses of each side (winner at 0, loser at 1) over the games the filter keeps, best
     * first; a rating is 1000, 25 up a win and down a loss.
     */
    @SuppressWarnings("unchecked")
    static <T> List<Map.Entry<T, int[]>> records(List<Object[]> games, java.util.function.Predicate<Object[]> keep) {
        Map<T, int[]> records = new LinkedHashMap<>();
        for (Object[] game : games) {
            if (keep.test(game)) {
                records.computeIfAbsent((T) game[0], key -> new int[2])[0]++;
                records.computeIfAbsent((T) game[1], key -> new int[2])[1]++;
            }
        }
        List<Map.Entry<T, int[]>> ranked = new ArrayList<>(records.entrySet());
        ranked.sort((a, b) -> Integer.compare(b.getValue()[0] - b.getValue()[1], a.getValue()[0] - a.getValue()[1]));
        return ranked;
    }

    /**
     * A board's page: from StartIndex, or (My Ranks, an AccountID given) the page that holds the
     * asked one's row sixth, as the screen highlights it; StartIndex then says where it begins.
     */
    static <T> List<Map.Entry<T, int[]>> page(List<Map.Entry<T, int[]>> ranked, Map<String, String> form,
            java.util.function.Predicate<T> mine, JSONObject reply) throws JSONException {
        int start = intOf(form, "StartIndex", 0);
        if (intOf(form, "AccountID", -1) > 0) {
            start = 0;
            for (int i = 0; i < ranked.size(); i++) {
                if (mine.test(ranked.get(i).getKey())) {
                    start = Math.max(0, i - 5);
                }
            }
        }
        start = Math.max(0, Math.min(start, ranked.size()));
        reply.put("StartIndex", start);
        return ranked.subList(start, Math.min(start + Math.max(0, intOf(form, "Count", 10)), ranked.size()));
    }

    static boolean sameSeasonAndMayhem(Map<String, String> form, Date when, Object mayhem) {
        return season(when) == intOf(form, "Season", season(new Date())) && mayhem.equals(flag(form, "Mayhem"));
    }

    /** Accounts that played the arena mode asked (of that season and mayhem), by rating, with their record. */
    JSONObject arenaBoard(Map<String, String> form) throws JSONException {
        app.ranking.GameMode mode = app.ranking.GameMode.fromName(form.get("ArenaMode"));
        List<Map.Entry<Account, int[]>> ranked = records(arenaGames, game -> (mode == null || mode.code == (int) game[2])
                && sameSeasonAndMayhem(form, (Date) game[3], game[4]));
        JSONObject reply = new JSONObject();
        JSONArray items = new JSONArray();
        int asked = intOf(form, "AccountID", -1);
        for (Map.Entry<Account, int[]> entry : page(ranked, form, account -> account.id == asked, reply)) {
            Account account = entry.getKey();
            int[] record = entry.getValue();
            items.put(new JSONObject().put("Name", account.name).put("NameColors", bytes(account.colors))
                    .put("AccountID", account.id).put("Wins", record[0]).put("Losses", record[1]).put("Draws", 0)
                    .put("MMR", 1000 + 25 * (record[0] - record[1])));
        }
        return reply.put("Items", items);
    }

    /** Teams of the size asked that played the team arena (that season and mayhem), by rating; My Ranks names the asker's team. */
    JSONObject teamArenaBoard(Map<String, String> form) throws JSONException {
        List<Map.Entry<Team, int[]>> ranked = records(teamArenaGames, game -> ((Team) game[0]).size.equals(form.get("ArenaSize"))
                && sameSeasonAndMayhem(form, (Date) game[2], ((Team) game[0]).mayhem));
        Account asker = accounts.get(intOf(form, "AccountID", -1));
        JSONObject reply = new JSONObject();
        JSONArray items = new JSONArray();
        for (Map.Entry<Team, int[]> entry : page(ranked, form, team -> team.members.containsKey(asker), reply)) {
            Team team = entry.getKey();
            int[] record = entry.getValue();
            if (team.members.containsKey(asker)) {
                reply.put("CurrentTeamName", team.name);
            }
            items.put(new JSONObject().put("TeamID", team.id).put("Name", team.name).put("Wins", record[0])
                    .put("Losses", record[1]).put("Draws", 0).put("MMR", 1000 + 25 * (record[0] - record[1])));
        }
        return reply.put("Items", items);
    }

    /** Clans that fought clan wars of the size and mode asked (that season and mayhem), best record first. */
    JSONObject clanWarBoard(Map<String, String> form) throws JSONException {
        String mode = form.getOrDefault("GameMode", "ALL");
        List<Map.Entry<Clan, int[]>> ranked = records(clanWarGames, game -> game[3].equals(form.get("ClanWarSize"))
                && (mode.equals("ALL") || mode.equals(game[4])) && sameSeasonAndMayhem(form, (Date) game[2], game[5]));
        Account asker = accounts.get(intOf(form, "AccountID", -1));
        JSONObject reply = new JSONObject();
        JSONArray items = new JSONArray();
        for (Map.Entry<Clan, int[]> entry : page(ranked, form, clan -> asker != null && asker.clan == clan, reply)) {
            Clan clan = entry.getKey();
            int[] record = entry.getValue();
            items.put(new JSONObject().put("clanID", clan.id).put("ClanName", clan.name).put("ClanColors", bytes(clan.colors))
                    .put("Wins", record[0]).put("Losses", record[1]).put("Draws", 0));
        }
        return reply.put("Items", items);
    }

    static long count(Map<String, Long> counts, String key) {
        return counts.getOrDefault(key, 0L);
    }

    /** Per achievement anyone earned: the share of accounts (or clans) that have it, and when the asked one got it. */
    JSONObject achievementStats(boolean forClans, int id) throws JSONException {
        List<Map<Integer, Date>> all = new ArrayList<>();
        if (forClans) {
            for (Clan clan : clans.values()) {
                all.add(clan.achieved);
            }
        } else {
            for (Account account : accounts.values()) {
                all.add(account.achieved);
            }
        }
        Map<Integer, Date> mine = forClans ? (clans.containsKey(id) ? clans.get(id).achieved : null)
                : (accounts.containsKey(id) ? accounts.get(id).achieved : null);
        Map<Integer, Integer> holders = new LinkedHashMap<>();
        for (Map<Integer, Date> achieved : all) {
            for (int type : achieved.keySet()) {
                holders.merge(type, 1, Integer::sum);
            }
        }
        JSONArray stats = new JSONArray();
        for (Map.Entry<Integer, Integer> holder : holders.entrySet()) {
            Date date = mine == null ? null : mine.get(holder.getKey());
            stats.put(new JSONObject().put("AchievementType", holder.getKey())
                    .put("PercentAchieved", 100.0 * holder.getValue() / all.size())
                    .put("DateAchieved", date == null ? "" : utc(date)));
        }
        return new JSONObject().put("AchievementStats", stats).put("Trophies", new JSONArray());
    }

    /** The finished lives' scores of a game mode ("ALL" for every mode), best first. */
    JSONObject highScores(String mode, int start, int count) throws JSONException {
        List<Object[]> ranked = new ArrayList<>();
        for (Object[] score : scores) {
            if (mode.equals("ALL") || mode.equals(score[1])) {
                ranked.add(score);
            }
        }
        ranked.sort((a, b) -> Long.compare((Long) b[2], (Long) a[2]));
        JSONArray values = new JSONArray();
        JSONArray names = new JSONArray();
        JSONArray colors = new JSONArray();
        JSONArray fonts = new JSONArray();
        JSONArray ids = new JSONArray();
        for (Object[] score : ranked.subList(Math.min(start, ranked.size()), Math.min(start + count, ranked.size()))) {
            Account account = (Account) score[0];
            values.put(score[2]);
            names.put(account.name);
            colors.put(bytes(account.colors));
            fonts.put(0);
            ids.put(account.id);
        }
        return new JSONObject().put("Count", values.length()).put("Scores", values).put("Names", names)
                .put("NameColors", colors).put("NameFonts", fonts).put("IDs", ids);
    }

    JSONObject xpBoard(boolean forClans, int start) throws JSONException {
        JSONArray names = new JSONArray();
        JSONArray colors = new JSONArray();
        JSONArray xps = new JSONArray();
        JSONArray ids = new JSONArray();
        int index = 0;
        if (forClans) {
            List<Clan> ranked = new ArrayList<>(clans.values());
            ranked.sort((a, b) -> Long.compare(b.xp, a.xp));
            for (Clan clan : ranked) {
                if (index++ < start) {
                    continue;
                }
                names.put(clan.name);
                colors.put(bytes(clan.colors));
                xps.put(clan.xp);
                ids.put(clan.id);
            }
        } else {
            List<Account> ranked = new ArrayList<>(accounts.values());
            ranked.sort((a, b) -> Long.compare(b.xp, a.xp));
            for (Account account : ranked) {
                if (index++ < start) {
                    continue;
                }
                names.put(account.name);
                colors.put(bytes(account.colors));
                xps.put(account.xp);
                ids.put(account.id);
            }
        }
        return new JSONObject().put("Names", names).put("NameColors", colors).put("XPs", xps).put("IDs", ids)
                .put("StartIndex", start).put("Items", new JSONArray());
    }

    /** The account a UDP join token was handed to, or null. */
    /** The teams the caller belongs to, with the fields the team screens read. */
    JSONObject teamList(Account me) throws JSONException {
        JSONArray list = new JSONArray();
        for (Team team : teams.values()) {
            if (me == null || !team.members.containsKey(me)) {
                continue;
            }
            JSONArray members = new JSONArray();
            for (Map.Entry<Account, String> member : team.members.entrySet()) {
                members.put(new JSONObject().put("Id", member.getKey().id).put("Name", member.getKey().name)
                        .put("Membership", member.getValue()));
            }
            // The team screens show every seat of the team: open ones as no one.
            for (int seat = members.length(); seat < ("THREE_V_THREE".equals(team.size) ? 3 : 2); seat++) {
                members.put(new JSONObject().put("Id", -1).put("Name", "").put("Membership", "INVALID"));
            }
            list.put(new JSONObject().put("Id", team.id).put("Name", team.name).put("TeamArenaSize", team.size)
                    .put("MyMembership", team.members.get(me)).put("Mayhem", team.mayhem).put("Members", members));
        }
        return new JSONObject().put("Teams", list);
    }

    static int tourneyPrice(boolean teams) {
        return teams ? TEAM_TOURNEY_PRICE : TOURNEY_PRICE;
    }

    /** CreateTeam (Name, Size, Mayhem): the team price is paid and the buyer owns the new team. */
    JSONObject createTeam(Account me, Map<String, String> form) throws JSONException {
        String name = form.get("Name");
        String size = form.get("Size");
        if (me == null) {
            return error("Not signed in.");
        }
        if (name == null || name.trim().isEmpty() || !"TWO_V_TWO".equals(size) && !"THREE_V_THREE".equals(size)) {
            return error("Invalid team.");
        }
        for (Team team : teams.values()) {
            if (team.name.equalsIgnoreCase(name)) {
                return error("Team name taken.");
            }
        }
        if (me.plasma < TEAM_PRICE) {
            return error("Not enough plasma.");
        }
        me.plasma -= TEAM_PRICE;
        Team team = new Team();
        team.id = nextTeamId++;
        team.name = name;
        team.size = size;
        team.mayhem = flag(form, "Mayhem");
        team.members.put(me, "OWNER");
        teams.put(team.id, team);
        return new JSONObject().put("TeamId", team.id).put("Coins", me.plasma);
    }

    /**
     * The team's owner invites an account to an open seat (SendTeamInvite) or removes a member
     * (RemoveTeamMember); the invited joins (JoinTeam); a member leaves (LeaveTeam), and a team
     * its owner leaves is gone.
     */
    JSONObject teamMembership(String method, Account me, Team team, Map<String, String> form) throws JSONException {
        String role = team == null || me == null ? null : team.members.get(me);
        if (role == null) {
            return error("No such team.");
        }
        boolean owner = role.equals("OWNER");
        Account other = accounts.get(intOf(form, method.equals("SendTeamInvite") ? "InvitedAccountID" : "AccountID", -1));
        switch (method) {
            case "SendTeamInvite":
                if (!owner || other == null || team.members.containsKey(other)
                        || team.members.size() >= ("THREE_V_THREE".equals(team.size) ? 3 : 2)) {
                    return error("Can't invite that player.");
                }
                team.members.put(other, "INVITED");
                break;
            case "JoinTeam":
                if (role.equals("INVITED")) {
                    team.members.put(me, "MEMBER");
                }
                break;
            case "RemoveTeamMember":
                if (owner && other != me) {
                    team.members.remove(other);
                }
                break;
            default:
                team.members.remove(me);
                if (owner) {
                    teams.remove(team.id);
                }
        }
        return new JSONObject();
    }

    public synchronized Account accountForToken(byte[] token) {
        return joinTokens.get(Base64.getEncoder().encodeToString(token));
    }

    /** Takes an RPG reset token (GetRPGResetToken) once; the account that paid for it, or null. */
    public synchronized Account takeRpgResetToken(byte[] token) {
        return rpgResetTokens.remove(Base64.getEncoder().encodeToString(token));
    }
}
