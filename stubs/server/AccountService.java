// Stand-in for the game's account service (the HTTPS "account API" that AccountApi.sendRequest posts
// to as POST https://<PlayerSettings.serverHost>/api/account/<Method>, form-encoded). It keeps a small
// in-memory store (accounts with name, colours and plasma, friends, mail, clans) that the client's own
// calls fill, and answers each method with the fields the client's reply handlers read.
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
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccountService {
    /** Plasma a new account starts with. */
    static final long START_PLASMA = 1000L;
    static final char[] STORE_PASSWORD = "standin".toCharArray();

    static final class Account {
        int id;
        String ticket;
        String authToken;
        String name;
        byte[] colors = new byte[0];
        long plasma = START_PLASMA;
        Clan clan;
        String clanRole = "INVALID";
        String profile = "";
        int customSkinId;
        String visibility = "PUBLIC";
        final Map<Integer, String> friends = new LinkedHashMap<>();
        final Map<Integer, Boolean> bff = new HashMap<>();
        final Date created = new Date();
    }

    static final class Clan {
        int id;
        String name;
        byte[] colors = new byte[0];
        String motd = "";
        String profile = "";
        int creatorId;
        final Date created = new Date();
        final Map<Integer, Account> members = new LinkedHashMap<>();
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

    static final java.util.Set<String> SIGNED_IN = new java.util.HashSet<>(java.util.Arrays.asList("JDKaYIIScQ",
            "SetName", "SetPlayerProfile", "SetProfileVisibility", "AddFriend", "RemoveFriend", "BFF", "SendMail",
            "ReadMail", "DeleteMail", "MarkMailUnread", "CreateClan", "JoinClan", "LeaveClan", "SetClanName",
            "CoinPurchase"));

    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<String, Account> byAuthToken = new HashMap<>();
    final Map<Integer, Clan> clans = new LinkedHashMap<>();
    final List<Mail> mail = new ArrayList<>();
    /** Join tokens handed out by the join method, for the UDP server to tie a handshake to an account. */
    final Map<String, Account> joinTokens = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    int nextAccountId = 100;
    int nextClanId = 1;
    long nextMailId = 1;

    public final String host;
    public final int udpPort;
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

    static JSONObject error(String text) throws JSONException {
        return new JSONObject().put("Error", text);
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

    static int intOf(Map<String, String> form, String key, int fallback) {
        try {
            return Integer.parseInt(form.get(key));
        } catch (Exception e) {
            return fallback;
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
        switch (method) {
            case "GetClientConfig":
                return clientConfig(me);
            case "GetActiveEffects":
                return new JSONObject().put("XPMultiplier", 1).put("XPMultiplierDurationRemainingS", 0)
                        .put("PlasmaBoost", 0).put("PlasmaBoostDurationRemainingS", 0).put("ClickType", 0)
                        .put("ClickDurationS", 0).put("AlternateClick", false).put("MassBoost", 0)
                        .put("MassBoostDurationS", 0).put("clickEnabled", false).put("massBoostEnabled", false)
                        .put("xpBoostEnabled", false);
            case "GetPlayerProfile":
                return profile(me, accounts.get(intOf(form, "accountID", -1)));
            case "GetFriends":
                return friends(me, form);
            case "GetMailList":
                return mailList(me, Boolean.parseBoolean(form.get("Received")));
            case "GetClanInfo":
                return clanInfo(me, form);
            case "GetClanMembers":
                return clanMembers(me, form);
            default:
                break;
        }
        if (me == null) {
            // Signed out, only the methods that keep data refuse; the others get an empty success.
            return SIGNED_IN.contains(method) ? error("Not signed in.") : new JSONObject();
        }
        switch (method) {
            case "JDKaYIIScQ": {
                byte[] token = new byte[16];
                random.nextBytes(token);
                joinTokens.put(Base64.getEncoder().encodeToString(token), me);
                return new JSONObject().put("Nonce", 1 + random.nextInt(Integer.MAX_VALUE - 1)).put("PortA", udpPort)
                        .put("RezPlEVBeW", Base64.getEncoder().encodeToString(token));
            }
            case "SignOutAllDevices":
                me.ticket = newTicket(me);
                return new JSONObject();
            case "SetName":
                if (form.containsKey("Name")) {
                    me.name = form.get("Name");
                }
                if (form.containsKey("ColorsB64")) {
                    me.colors = Base64.getMimeDecoder().decode(form.get("ColorsB64"));
                }
                return new JSONObject().put("Name", me.name).put("Coins", me.plasma);
            case "SetPlayerProfile":
                if (form.containsKey("profile")) {
                    me.profile = form.get("profile");
                }
                me.customSkinId = intOf(form, "customSkinID", me.customSkinId);
                return new JSONObject();
            case "SetProfileVisibility":
                me.visibility = form.get("profileVisibility");
                return new JSONObject();
            case "AddFriend":
                return addFriend(me, accounts.get(intOf(form, "FriendAccountID", -1)));
            case "RemoveFriend": {
                Account other = accounts.get(intOf(form, "FriendAccountID", -1));
                me.friends.remove(intOf(form, "FriendAccountID", -1));
                if (other != null) {
                    other.friends.remove(me.id);
                }
                return new JSONObject();
            }
            case "BFF":
                me.bff.put(intOf(form, "AID", -1), Boolean.parseBoolean(form.get("BFF")));
                return new JSONObject();
            case "SendMail":
                return sendMail(me, form);
            case "ReadMail":
            case "DeleteMail":
            case "MarkMailUnread":
                return mailAction(me, method, form);
            case "CreateClan":
                return createClan(me, form.get("ClanName"));
            case "JoinClan":
                return joinClan(me, clans.get(intOf(form, "clanID", -1)));
            case "LeaveClan":
                if (me.clan != null) {
                    me.clan.members.remove(me.id);
                }
                me.clan = null;
                me.clanRole = "INVALID";
                return new JSONObject();
            case "SetClanName":
                if (me.clan == null) {
                    return error("You are not in the clan.");
                }
                me.clan.name = form.get("ClanName");
                return clanReply(me).put("Coins", me.plasma);
            case "UpdateClanInfo":
                if (me.clan != null && form.containsKey("Motd")) {
                    me.clan.motd = form.get("Motd");
                }
                return new JSONObject();
            case "UpdateClanProfile":
                if (me.clan != null && form.containsKey("profile")) {
                    me.clan.profile = form.get("profile");
                }
                return new JSONObject();
            case "PromoteClanMember":
            case "DemoteClanMember": {
                Account member = me.clan == null ? null : me.clan.members.get(intOf(form, "MemberAccountID", -1));
                if (member != null) {
                    member.clanRole = form.get(method.startsWith("Promote") ? "PromoteTo" : "DemoteTo");
                }
                return new JSONObject();
            }
            case "RemoveClanMember": {
                Account member = me.clan == null ? null : me.clan.members.remove(intOf(form, "MemberAccountID", -1));
                if (member != null) {
                    member.clan = null;
                    member.clanRole = "INVALID";
                }
                return new JSONObject();
            }
            case "CoinPurchase": {
                long price = intOf(form, "ExpectedPrice", 0);
                if (price > me.plasma) {
                    return error("Not enough plasma.");
                }
                me.plasma -= price;
                return new JSONObject().put("ItemType", form.get("ItemType")).put("ItemID", intOf(form, "ItemID", 0))
                        .put("Coins", me.plasma).put("ClanCoins", 0);
            }
            default:
                // A method this stand-in keeps no data for: an empty success.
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
                .put("Coins", account.plasma).put("AmMod", false).put("AdsRemoved", false);
        if (account.clan != null) {
            reply.put("ClanName", account.clan.name).put("ClanColors", bytes(account.clan.colors));
        }
        return reply;
    }

    JSONObject clientConfig(Account me) throws JSONException {
        JSONArray friendIds = new JSONArray();
        if (me != null) {
            for (Map.Entry<Integer, String> friend : me.friends.entrySet()) {
                if (friend.getValue().equals("MUTUAL")) {
                    friendIds.put(friend.getKey());
                }
            }
        }
        boolean newMail = false;
        for (Mail item : mail) {
            newMail |= me != null && item.to == me && item.isNew && !item.deletedByRecipient;
        }
        return new JSONObject().put("UploadSizeLimitBytes", 65536).put("PingPort", udpPort)
                .put("FriendAIDs", friendIds).put("SaleTypes", new JSONArray()).put("ExpiresUtc", utc(new Date()))
                .put("AnnouncementURL", "").put("SkinURLBase", "https://" + host + "/").put("NewMail", newMail);
    }

    JSONObject profile(Account me, Account who) throws JSONException {
        if (who == null) {
            return error("Account not found.");
        }
        String relationship = me == null || me == who ? "NONE" : me.friends.getOrDefault(who.id, "NONE");
        JSONObject reply = new JSONObject().put("plasma", who.plasma).put("profile", who.profile)
                .put("profileColors", new JSONArray()).put("customSkinID", who.customSkinId).put("setNamePrice", 0)
                .put("relationship", relationship).put("profileVisibility", who.visibility)
                .put("profileBGColorEnabled", false).put("profileBGColor", 0).put("yearsPlayed", 0)
                .put("views", 0);
        for (String flag : new String[] {"banned", "chatBanned", "arenaBanned", "hasCommunitySkins",
                "hasCommunityPets", "hasCommunityParticles", "legend", "hero", "champion", "supporter", "conqueror",
                "tricky", "masterTamer", "tycoon", "IsMod", "IsYT", "Translator", "IsDiscordant"}) {
            reply.put(flag, false);
        }
        return reply;
    }

    JSONObject person(Account who) throws JSONException {
        JSONObject entry = new JSONObject().put("Id", who.id).put("Name", who.name)
                .put("AccountColors", bytes(who.colors)).put("ClanRole", who.clanRole).put("XP", 0L)
                .put("LastPlayedUtc", utc(who.created));
        if (who.clan != null) {
            entry.put("ClanName", who.clan.name).put("ClanColors", bytes(who.clan.colors));
        }
        return entry;
    }

    JSONObject friends(Account me, Map<String, String> form) throws JSONException {
        if (me == null) {
            return error("Not signed in.");
        }
        boolean requests = Boolean.parseBoolean(form.get("includeFriendRequests"));
        boolean invites = Boolean.parseBoolean(form.get("includeFriendInvites"));
        String search = form.getOrDefault("Search", "").toLowerCase(Locale.ROOT);
        JSONArray list = new JSONArray();
        int total = 0;
        int start = intOf(form, "StartIndex", 0);
        int count = intOf(form, "Count", 100);
        for (Map.Entry<Integer, String> friend : me.friends.entrySet()) {
            Account other = accounts.get(friend.getKey());
            String relationship = friend.getValue();
            if (other == null || !other.name.toLowerCase(Locale.ROOT).contains(search)
                    || relationship.equals("PENDING") && !requests || relationship.equals("REQUESTED") && !invites) {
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
        if (other == null || other == me) {
            return error("Account not found.");
        }
        // A request the other side already sent makes both mutual; otherwise it waits for them.
        if ("REQUESTED".equals(other.friends.get(me.id)) || "MUTUAL".equals(other.friends.get(me.id))) {
            me.friends.put(other.id, "MUTUAL");
            other.friends.put(me.id, "MUTUAL");
            return new JSONObject().put("UnpairedRequest", false);
        }
        me.friends.put(other.id, "REQUESTED");
        other.friends.put(me.id, "PENDING");
        return new JSONObject().put("UnpairedRequest", true);
    }

    JSONObject mailJson(Mail item) throws JSONException {
        return new JSONObject().put("MsgID", item.id).put("FromAID", item.from.id).put("FromName", item.from.name)
                .put("FromColors", bytes(item.from.colors)).put("ToAID", item.to.id).put("ToName", item.to.name)
                .put("ToColors", bytes(item.to.colors)).put("Subject", item.subject).put("IsNew", item.isNew)
                .put("TimeSent", utc(item.sent))
                .put("TimeExpires", utc(new Date(item.sent.getTime() + 30L * 24 * 3600 * 1000)));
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
        return new JSONObject().put("Mails", list).put("mailNotifications", true);
    }

    JSONObject sendMail(Account me, Map<String, String> form) throws JSONException {
        List<Account> recipients = new ArrayList<>();
        if (Boolean.parseBoolean(form.get("ToAllClan")) && me.clan != null) {
            recipients.addAll(me.clan.members.values());
        } else if (accounts.containsKey(intOf(form, "ToAID", -1))) {
            recipients.add(accounts.get(intOf(form, "ToAID", -1)));
        } else {
            return error("Account not found.");
        }
        for (Account to : recipients) {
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
                } else if (Boolean.parseBoolean(form.get("Received"))) {
                    item.deletedByRecipient = true;
                } else {
                    item.deletedBySender = true;
                }
                return new JSONObject();
            }
        }
        return error("Mail not found.");
    }

    JSONObject clanReply(Account me) throws JSONException {
        return new JSONObject().put("clanID", me.clan.id).put("ClanName", me.clan.name)
                .put("ClanColors", bytes(me.clan.colors)).put("ClanRole", me.clanRole);
    }

    JSONObject createClan(Account me, String name) throws JSONException {
        if (name == null || name.isEmpty()) {
            return error("Invalid clan name.");
        }
        for (Clan clan : clans.values()) {
            if (clan.name.equalsIgnoreCase(name)) {
                return error("That clan name is taken.");
            }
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
        return clanReply(me).put("Coins", me.plasma);
    }

    JSONObject joinClan(Account me, Clan clan) throws JSONException {
        if (clan == null) {
            return error("Clan not found.");
        }
        if (me.clan != null) {
            me.clan.members.remove(me.id);
        }
        clan.members.put(me.id, me);
        me.clan = clan;
        me.clanRole = "MEMBER";
        return clanReply(me);
    }

    Clan clanOf(Account me, Map<String, String> form) {
        if (form.containsKey("clanID")) {
            return clans.get(intOf(form, "clanID", -1));
        }
        if (form.containsKey("ClanName")) {
            for (Clan clan : clans.values()) {
                if (clan.name.equals(form.get("ClanName"))) {
                    return clan;
                }
            }
            return null;
        }
        return me == null ? null : me.clan;
    }

    JSONObject clanInfo(Account me, Map<String, String> form) throws JSONException {
        Clan clan = clanOf(me, form);
        if (clan == null) {
            return error(me != null && me.clan == null && form.isEmpty() ? "You are not in the clan." : "Clan not found.");
        }
        Account creator = accounts.get(clan.creatorId);
        return new JSONObject().put("clanID", clan.id).put("ClanName", clan.name).put("ClanColors", bytes(clan.colors))
                .put("ClanRole", me != null && me.clan == clan ? me.clanRole : "INVALID")
                .put("ClanMemberCount", clan.members.size()).put("maxMembers", 100).put("Motd", clan.motd)
                .put("Public", true).put("profile", clan.profile).put("profileColors", new JSONArray())
                .put("creatorID", clan.creatorId).put("creatorName", creator == null ? "" : creator.name)
                .put("creatorColors", bytes(creator == null ? new byte[0] : creator.colors))
                .put("creationDateUTC", utc(clan.created)).put("ClanCoins", 0).put("CreateClanPrice", 0)
                .put("RenameClanPrice", 0).put("MinLevelToJoin", 0).put("MinRoleToJoinClanWar", "MEMBER")
                .put("MinRoleToStartClanWar", "LEADER").put("customSkinID", 0).put("profileBGColor", 0)
                .put("profileBGColorEnabled", false);
    }

    JSONObject clanMembers(Account me, Map<String, String> form) throws JSONException {
        Clan clan = clanOf(me, form);
        if (clan == null) {
            return error("Clan not found.");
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
                list.put(person(member).put("Role", member.clanRole).put("joinedClanUtc", utc(clan.created))
                        .put("BFF", me != null && me.bff.getOrDefault(member.id, false))
                        .put("CanJoinClanWar", true).put("CanStartClanWar", leader)
                        .put("CanUploadClanSkin", leader).put("CanSetMOTD", leader));
            }
            total++;
        }
        return new JSONObject().put("ClanMembers", list).put("totalMembers", total);
    }

    /** The account a UDP join token was handed to, or null. */
    public synchronized Account accountForToken(byte[] token) {
        return joinTokens.get(Base64.getEncoder().encodeToString(token));
    }
}
