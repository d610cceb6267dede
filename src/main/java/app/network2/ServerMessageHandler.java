/*
 * Turns JSON replies from the account server into app state and UI updates. Each instance holds a
 * kind code fixed at construction and two untyped references, target and host. onResponse switches
 * on the kind to choose which keys to read and which types to cast target and host to. Most
 * branches write shared state on the MainActivity reached through an AccountApi, such as the
 * plasma balance, player settings and clan sets, and then pass the parsed values to a listener or
 * fragment. The kind must match the target and host types, because a mismatch fails at the casts.
 */
package app.network2;

import android.content.Context;
import android.util.Base64;
import android.view.View;

import java.util.Objects;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;
import app.net.dispatch.ResponseHandler;
import app.net.dispatch.RuleFileLoader;
import app.game.GameMode;
import app.game.GameSession;
import app.game.Kind;
import app.game.LifecycleListener;
import app.game.Rank;
import app.game.Rarity;
import app.game.Region;
import app.game.RelationState;
import app.game.Request;
import app.game.SaveEntry;
import app.support.Dispatcher;
import app.sound.LoopingSoundPlayer;
import app.sound.SilentSoundListener;
import text.StringUtils;
import app.ui.AvatarGridAdapter;
import app.ui.UiUtils;
import app.ui2.AccountDataCallback;
import app.ui2.AccountFragment;
import app.ui2.AvatarFragment;
import app.ui2.GameMenuFragment;
import app.ui2.HomeFragment;
import app.ui2.MultiCallback;
import app.ui2.ResetPriceListener;
import app.ui2.TourneyFragment;
import app.ui3.AppUtils;
import app.ui3.ConfigFlags;
import app.ui3.UiHelper;
import protocol.PacketOutputStream;
import net.ixvevel.SessionResetMessage;
import net.ixvevel.Transport;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class ServerMessageHandler implements JsonHandler {
  /**
   * Selects the branch in onResponse: 0 to 8 have dedicated handling, and any other value falls to
   * the default branch, which sends a session reset message.
   */
  public final int kind;
  /**
   * Usually an AccountApi, used to reach the MainActivity; for kind 7 it is a BitmapCache. Each
   * branch casts it without checking.
   */
  public final Object target;
  /**
   * The listener, callback or fragment that receives the parsed result; its type depends on kind.
   */
  public final Object host;

  /**
   * Ignores the kind argument and always sets kind to 7, so the result always reaches
   * handleShopItems, whose casts match the BitmapCache and AvatarFragment types taken here.
   */
  public ServerMessageHandler(BitmapCache target, AvatarFragment host, int kind) {
    this.kind = 7;
    this.target = target;
    this.host = host;
  }

  /**
   * The caller must pass a kind whose branch casts host to the type actually given, because host
   * is declared as Object.
   */
  public ServerMessageHandler(AccountApi target, Object host, int kind) {
    this.kind = kind;
    this.target = target;
    this.host = host;
  }

  /**
   * Parses the FriendRequests array into Request objects, copies each entry's display text and
   * relationship into the shared chat store, and then reports the list with the server's
   * totalFriends count. Any missing required key, such as Id, Name, XP or Relationship, throws
   * JSONException before the callback runs.
   */
  private final void handleFriends(String action, JSONObject response)
      throws JSONException {
    AccountApi api = (AccountApi) this.target;
    ItemsListener callback = (ItemsListener) this.host;
    JSONArray requests = response.getJSONArray("FriendRequests");
    ArrayList requestList = new ArrayList();

    for (int i = 0; i < requests.length(); ++i) {
      JSONObject requestObj = requests.getJSONObject(i);
      Request request = new Request();
      request.tag = requestObj.getInt("Id");
      // Name colors come from the same JSON object, so each entry's text is colored by its own
      // account colors.
      request.text = UiHelper.colorizeTextOnly(requestObj.getString("Name"), false, AccountApi.parseAccountColors(requestObj));
      request.name = AccountApi.getClanName(requestObj);

      // Any failure while reading or parsing ClanRole, including a missing key, becomes
      // Rank.INVALID, so a player without a clan does not abort the whole list.
      try {
        request.origin = Rank.fromName(requestObj.getString("ClanRole"));
      } catch (Exception e) {
        request.origin = Rank.INVALID;
      }

      request.payload = AccountApi.getByteArray("ClanColors", requestObj);
      request.timestamp = requestObj.getLong("XP");
      // Both dates are optional and stay null when their key is absent.
      request.createdAt = requestObj.has("LastPlayedUtc") ? AppUtils.parseDate(requestObj.getString("LastPlayedUtc")) : null;
      request.lastSeenAt = requestObj.has("joinedClanUtc") ? AppUtils.parseDate(requestObj.getString("joinedClanUtc")) : null;
      request.scope = RelationState.friendFromLabel(requestObj.getString("Relationship"));
      // consentGiven is left at its default when the BFF key is missing.
      if (requestObj.has("BFF")) {
        request.consentGiven = requestObj.getBoolean("BFF");
      }

      requestList.add(request);
    }

    int totalFriends = response.getInt("totalFriends");
    // The chat store is updated under its own lock, after parsing finishes, so other users of the
    // store never see a half-built list. Entries are looked up or created by tag, so two requests
    // with the same Id update one entry and the later one wins.
    Dispatcher chatStore = api.activity.chatStore;
    synchronized (chatStore) {
      int size = requestList.size();
      for (int i = 0; i < size; ++i) {
        Request request = (Request) requestList.get(i);
        ChatMessage existing = chatStore.getOrCreate(request.tag);
        // The text shown depends on the friendlyNames setting of the activity held in the store's
        // second field.
        existing.text = request.resolveText(((MainActivity) chatStore.second).playerSettings.friendlyNames);
        existing.status = request.scope;
      }
    }

    callback.onItemsLoaded(totalFriends, requestList);
  }

  /**
   * Builds one ClanState per shop item and appends them to the extras of the currently selected
   * avatar category. The list is added only when the fragment is still attached and that category
   * is special. Otherwise the parsed items are dropped and the adapter is not notified.
   */
  private final void handleShopItems(String action, JSONObject response)
      throws JSONException {
    BitmapCache skinMap = (BitmapCache) this.target;
    AvatarFragment skinShopFragment = (AvatarFragment) this.host;
    JSONArray skins = response.getJSONArray("items");
    ArrayList skinCosts = new ArrayList();

    for (int i = 0; i < skins.length(); ++i) {
      JSONObject skinArray = skins.getJSONObject(i);
      ClanState skinCost = new ClanState();
      // Sentinel values are set first and then overwritten. Price is required, while purchaseCount
      // and uploaderID fall back to -1, and favorite falls back to false.
      skinCost.rank = -2;
      skinCost.level = -1;
      skinCost.points = -1;
      skinCost.active = false;
      // The skin is resolved through the bitmap cache by its skinID. The second argument is false,
      // as passed here.
      skinCost.clan = skinMap.findEntry(skinArray.getInt("skinID"), false);
      skinCost.rank = skinArray.getInt("price");
      skinCost.level = skinArray.has("purchaseCount") ? skinArray.getInt("purchaseCount") : -1;
      skinCost.points = skinArray.has("uploaderID") ? skinArray.getInt("uploaderID") : -1;
      skinCost.active = skinArray.has("favorite") && skinArray.getBoolean("favorite");
      skinCosts.add(skinCost);
    }

    if (skinShopFragment.mainActivity != null && AvatarGridAdapter.currentCategory.isSpecial()) {
      // extras is shared with the adapter, so it is extended under its own lock. The adapter is
      // notified only after the lock is released.
      synchronized (AvatarGridAdapter.currentCategory.extras) {
        AvatarGridAdapter.currentCategory.extras.addAll(skinCosts);
      }
      skinShopFragment.skinAdapter.notifyDataSetChanged();
      return;
    }
  }

  /**
   * Applies the server configuration in two phases. It first parses every key into locals and
   * writes global or activity-level state: upload limits, the double-XP mode, region addresses,
   * clan sets, sales and the sound player. After that it updates the home screen and queues pings,
   * but only if the fragment is still attached. A detached fragment skips only the second phase.
   */
  private final void handleServerConfig(String action, JSONObject response)
      throws JSONException {
    AccountApi api = (AccountApi) this.target;
    ResponseHandler cb = (ResponseHandler) this.host;
    HashMap regionOverrides = UiUtils.newEmptyMap(api);
    if (response.has("ServerAddressOverrides")) {
      JSONObject regionOverrideData = response.getJSONObject("ServerAddressOverrides");
      Region[] regions = Region.VALUES;

      // Only the first 13 entries of Region.VALUES are checked. An override whose label matches
      // none of them is ignored here.
      for (int i = 0; i < 13; ++i) {
        Region region = regions[i];
        if (regionOverrideData.has(region.label)) {
          String label = region.label;
          regionOverrides.put(label, regionOverrideData.getString(label));
        }
      }
    }

    ArrayList alliesList = new ArrayList();
    if (response.has("ClanAllies")) {
      JSONArray allies = response.getJSONArray("ClanAllies");
      for (int i = 0; i < allies.length(); ++i) {
        alliesList.add(allies.getString(i));
      }
    }

    ArrayList enemiesList = new ArrayList();
    if (response.has("ClanEnemies")) {
      JSONArray enemies = response.getJSONArray("ClanEnemies");
      for (int i = 0; i < enemies.length(); ++i) {
        enemiesList.add(enemies.getString(i));
      }
    }

    ArrayList aIDs = new ArrayList();
    if (response.has("FriendAIDs")) {
      JSONArray friendIds = response.getJSONArray("FriendAIDs");
      for (int i = 0; i < friendIds.length(); ++i) {
        aIDs.add(Integer.valueOf(friendIds.getInt(i)));
      }
    }

    int uploadSizeLimit = response.getInt("UploadSizeLimitBytes");
    // The default limits are derived from the upload limit: 400000 bytes gives 100000 for pets and
    // 50000 for particles. If UploadPetSizeLimitBytes is 60000, the particle default follows it
    // and becomes 30000.
    int sizeLimit = uploadSizeLimit / 4;
    if (response.has("UploadPetSizeLimitBytes")) {
      sizeLimit = response.getInt("UploadPetSizeLimitBytes");
    }

    int particleUploadSizeLimit = sizeLimit / 2;
    if (response.has("UploadParticleSizeLimitBytes")) {
      particleUploadSizeLimit = response.getInt("UploadParticleSizeLimitBytes");
    }

    boolean freeTourneys = response.optBoolean("FreeTourneys");
    boolean freeArenas = response.optBoolean("FreeArenas");
    GameMode doubleXPMode = null;
    if (response.has("DoubleXPGameMode")) {
      String doubleXPModeName = response.getString("DoubleXPGameMode");
      GameMode[] modes = GameMode.values;

      // Looks up the mode by name among the first 43 values. An unknown name or a missing key
      // leaves doubleXPMode null.
      for (int i = 0; i < 43; ++i) {
        GameMode gameMode = modes[i];
        if (gameMode.name.equals(doubleXPModeName)) {
          doubleXPMode = gameMode;
          break;
        }
      }
    }

    // Assigned every time, so a reply without a matching DoubleXPGameMode clears any previous
    // selection.
    GameMode.selected = doubleXPMode;
    // Falls back to port 25000 when PingPort is absent. The same port is used for the pings queued
    // at the end of this method.
    int pingPort = response.optInt("PingPort", 25000);
    if (response.has("TutorialVYTID")) {
      MainActivity.sharedLabel = response.getString("TutorialVYTID");
    }

    if (response.has("TutorialHYTID")) {
      MainActivity.sharedTitle = response.getString("TutorialHYTID");
    }

    if (response.has("GameModeYTIDs")) {
      JSONArray modeVideoIDs = response.getJSONArray("GameModeYTIDs");

      // The array position is used as the game mode id, so entry 5 sets the video of mode 5. Empty
      // strings and modes without ConfigFlags are skipped.
      for (int i = 0; i < modeVideoIDs.length(); ++i) {
        String videoId = modeVideoIDs.getString(i);
        if (!videoId.isEmpty()) {
          GameMode mode = GameMode.fromId((byte) i);
          ConfigFlags modeFlags = ConfigFlags.flagMap.get(mode);
          if (modeFlags != null) {
            modeFlags.name = videoId;
          }
        }
      }
    }

    if (response.has("RIP")) {
      api.activity.purchaseHelper.interstitialRatio = response.getDouble("RIP");
    }

    boolean amMod = response.optBoolean("AmMod");
    JSONArray saleTypes = response.getJSONArray("SaleTypes");
    ArrayList specialOffers = new ArrayList();
    for (int i = 0; i < saleTypes.length(); ++i) {
      // The cast to byte happens before the range check, so 260 becomes 4 and is kept, while -1 or
      // 7 become 0. Only values 0 to 4 reach the list.
      byte offer = (byte) saleTypes.getInt(i);
      if (offer < 0 || offer >= 5) {
        offer = 0;
      }
      specialOffers.add(Byte.valueOf(offer));
    }

    // If the date cannot be parsed, eventLimitDate is null here, and it is replaced with the
    // current time further down.
    Date eventLimitDate = AppUtils.parseDate(response.getString("ExpiresUtc"));
    boolean newTaco = response.optBoolean("NewTaco");
    boolean newDiscord = response.optBoolean("NewDiscord");
    String announcementUrl = response.getString("AnnouncementURL");
    boolean freeSpins = response.optBoolean("HasSpin");
    boolean freePlasma = response.optBoolean("HasCheckinReward");
    boolean newMail = response.optBoolean("NewMail");
    boolean brandNewMail = response.optBoolean("BrandNewMail");
    // This can only switch ads off. A false or missing AdsRemoved never resets the flag.
    if (response.optBoolean("AdsRemoved")) {
      api.activity.purchaseHelper.adsRemoved = true;
    }

    boolean enableBannerAds = response.optBoolean("EnableBannerAds");
    boolean enableNyan = response.optBoolean("EnableNyan");
    String skinUrlBase = response.getString("SkinURLBase");
    // The ResponseHandler carries the home fragment in target and the activity in payload.
    HomeFragment fragment = (HomeFragment) cb.target;
    MainActivity mainActivity = (MainActivity) cb.payload;
    mainActivity.bannerAdsEnabled = enableBannerAds;
    if (skinUrlBase != null && !skinUrlBase.equals(mainActivity.playerSettings.skinUrlBase)) {
      mainActivity.playerSettings.skinUrlBase = skinUrlBase;
    }

    // These static limits apply to every CacheEntry, not just this screen.
    CacheEntry.maxBytesLarge = uploadSizeLimit;
    CacheEntry.maxBytesMedium = sizeLimit;
    CacheEntry.maxBytesSmall = particleUploadSizeLimit;
    boolean changed = false;

    for (Map.Entry entry : (Set<Map.Entry>) regionOverrides.entrySet()) {
      PlayerSettings settings = mainActivity.playerSettings;
      String key = (String) entry.getKey();
      Region region;
      // The labeled block gives region a value in exactly one of two ways. A label match breaks
      // out and skips the fallback. Otherwise the thrown exception is caught at once, and the name
      // mapping below runs.
      lookup: {
        try {
          Region[] regions = Region.VALUES;
          for (int i = 0; i < 13; ++i) {
            if (regions[i].label.equals(key)) {
              region = regions[i];
              break lookup;
            }
          }
          throw new IllegalArgumentException();
        } catch (Exception e) {
          // labels without a matching region are mapped below
        }

        // Fallback names: BRAZIL maps to SOUTH_AMERICA, EUROPE maps to EU, and any other unmatched
        // key maps to DEBUG_GLOBAL.
        if (key.equals("BRAZIL")) {
          region = Region.SOUTH_AMERICA;
        } else if (key.equals("EUROPE")) {
          region = Region.EU;
        } else {
          region = Region.DEBUG_GLOBAL;
        }
      }

      String value = (String) entry.getValue();
      HashMap addresses = settings.addresses;
      // Only a real change marks the settings dirty. Objects.equals also treats a region with no
      // stored address as changed.
      if (!Objects.equals(addresses.get(region), value)) {
        addresses.put(region, value);
        changed = true;
      }
    }

    // Preferences are written once, after all overrides are merged, and only if at least one
    // address changed.
    if (changed) {
      mainActivity.playerSettings.savePreferences(mainActivity.getPreferences(Context.MODE_PRIVATE).edit());
    }

    mainActivity.gameServer.longIdleTimeout = amMod;
    // Each set is a new HashSet, replacing the previous one rather than merging into it.
    mainActivity.allyClans = new HashSet<>(alliesList);
    mainActivity.enemyClans = new HashSet<>(enemiesList);
    mainActivity.friendAccountIds = new HashSet<>(aIDs);
    mainActivity.saleTypes = specialOffers;
    if (eventLimitDate == null) {
      eventLimitDate = new Date();
    }

    mainActivity.saleEndDate = eventLimitDate;
    mainActivity.hasSpin = freeSpins;
    // Switches the sound player only when it is of the other type. Turning it off pauses the
    // looping player and releases its SoundPool before swapping in a silent listener.
    if (enableNyan) {
      if (mainActivity.soundPlayer instanceof SilentSoundListener) {
        mainActivity.soundPlayer = new LoopingSoundPlayer(mainActivity);
      }
    } else {
      LifecycleListener player = mainActivity.soundPlayer;
      if (player instanceof LoopingSoundPlayer) {
        LoopingSoundPlayer loopingPlayer = (LoopingSoundPlayer) player;
        loopingPlayer.onPause();
        loopingPlayer.soundPool.release();
        mainActivity.soundPlayer = new SilentSoundListener();
      }
    }

    // Everything above is already applied. A detached home fragment skips only the view updates
    // and the ping queue below.
    if (fragment.mainActivity == null) {
      return;
    }

    if (mainActivity.playerSettings.account != null && (freeSpins || freePlasma)) {
      fragment.freePlasmaButton.setBackgroundResource(R.drawable.button_menu_gold);
      fragment.freePlasmaButton.setTextColor(ContextCompat.getColor(mainActivity, R.color.Blue));
    }

    // Offers only turn images on: 1 shows the offers image, 2 the IAP image, and 3 or 4 the
    // in-game image. Type 0 shows nothing, and no image is hidden here.
    int offerCount = specialOffers.size();
    for (int i = 0; i < offerCount; ++i) {
      byte offer = (Byte) specialOffers.get(i);
      switch (offer) {
        case 1:
          fragment.saleOffersImage.setVisibility(View.VISIBLE);
          break;
        case 2:
          fragment.saleIapImage.setVisibility(View.VISIBLE);
          break;
        case 3:
        case 4:
          fragment.saleInGameImage.setVisibility(View.VISIBLE);
          break;
        default:
          break;
      }
    }

    fragment.newTacoImage.setVisibility(newTaco ? View.VISIBLE : View.GONE);
    fragment.newDiscordImage.setVisibility(newDiscord ? View.VISIBLE : View.GONE);
    fragment.announcementUrl = announcementUrl;
    // A null or empty announcement URL hides the button.
    fragment.announcementButton.setVisibility(announcementUrl != null && !announcementUrl.isEmpty() ? View.VISIBLE : View.GONE);
    if (freeTourneys) {
      fragment.tourneyButton.setBackgroundResource(R.drawable.button_menu_gold);
      fragment.tourneyButton.setTextColor(ContextCompat.getColor(fragment.mainActivity, R.color.Blue));
    }

    if (freeArenas) {
      fragment.arenaButton.setBackgroundResource(R.drawable.button_menu_gold);
      fragment.arenaButton.setTextColor(ContextCompat.getColor(fragment.mainActivity, R.color.Blue));
    }

    fragment.newMailImage.setImageResource(brandNewMail ? R.drawable.dq_exclamation : R.drawable.exclamation);
    fragment.newMailImage.setVisibility(newMail ? View.VISIBLE : View.GONE);
    GameSession gameServer = fragment.mainActivity.gameServer;
    // One timestamp is taken for the whole loop, so every status is compared with the same moment.
    long now = System.currentTimeMillis();

    for (TimeState status : HomeFragment.timeStates.values()) {
      // statuses untouched for over a minute are reset
      if (now - status.lastTime > 60000L) {
        synchronized (status) {
          status.minValue = Integer.MAX_VALUE;
        }
      }

      // Integer.MAX_VALUE marks a region without a current ping reading, so a ping is queued to
      // that region's address (as ServerAddressOverrides set it above), on pingPort.
      if (status.getMinValue() == Integer.MAX_VALUE) {
        String address = fragment.mainActivity.playerSettings.addresses.get(status.owner);
        gameServer.submitTask(address, pingPort, new AccountDataCallback(pingPort, 0, fragment, status, gameServer));
      }
    }
  }

  /**
   * Parses the reply for this instance's kind and delivers it. Each branch reads its required keys
   * with get methods, which throw JSONException on a missing key, before it touches listeners.
   * Optional keys use has or opt with the defaults shown.
   */
  @Override
  public final void onResponse(String action, JSONObject response) throws JSONException {
    switch (this.kind) {
      case 0: {
        AccountApi api = (AccountApi) this.target;
        StatusListener listener = (StatusListener) this.host;
        int xpMultiplier = response.getInt("XPMultiplier");
        int xpDurationLeft = response.getInt("XPMultiplierDurationRemainingS");
        int plasmaBoost = response.getInt("PlasmaBoost");
        int plasmaBoostDurationLeft = response.getInt("PlasmaBoostDurationRemainingS");
        String clickType = response.getString("ClickType");
        byte clickMode;
        // Click type names map to codes: AUTO is 1, ULTRA is 2, and any other text is 0.
        if (clickType.equals("AUTO")) {
          clickMode = 1;
        } else if (clickType.equals("ULTRA")) {
          clickMode = 2;
        } else {
          clickMode = 0;
        }

        int clickDurationLeft = response.getInt("ClickDurationS");
        // These three flags are false when their key is absent, unlike the numeric fields, which
        // are required.
        boolean clickEnabled = response.has("clickEnabled") && response.getBoolean("clickEnabled");
        boolean xpBoostEnabled = response.has("xpBoostEnabled") && response.getBoolean("xpBoostEnabled");
        boolean massBoostEnabled = response.has("massBoostEnabled") && response.getBoolean("massBoostEnabled");
        api.activity.purchaseHelper.serverFlag = response.has("AlternateClick") && response.getBoolean("AlternateClick");
        int massBoost = response.getInt("MassBoost");
        int massDurationLeft = response.getInt("MassBoostDurationS");
        listener.onStatus(xpMultiplier, xpDurationLeft, plasmaBoost, plasmaBoostDurationLeft, clickMode, clickDurationLeft, clickEnabled, massBoost, massDurationLeft, xpBoostEnabled, massBoostEnabled);
        return;
      }
      case 1:
        this.handleFriends(action, response);
        return;
      case 2: {
        AccountApi api = (AccountApi) this.target;
        MultiCallback callback = (MultiCallback) this.host;
        // The balance is updated before the purchase list is parsed, so a malformed item still
        // leaves the new coin count in place.
        api.activity.accountPlasma.set(response.getLong("Coins"));
        JSONArray networkItemsArray = response.getJSONArray("Items");
        ArrayList networkItems = new ArrayList();

        for (int i = 0; i < networkItemsArray.length(); ++i) {
          JSONObject networkItemObj = networkItemsArray.getJSONObject(i);
          SaveEntry entry = new SaveEntry();
          entry.name = networkItemObj.getString("ItemType");
          entry.score = networkItemObj.getInt("ItemID");
          entry.level = networkItemObj.getInt("Price");
          entry.savedAt = AppUtils.parseDate(networkItemObj.getString("PurchasedUtc"));
          networkItems.add(entry);
        }

        callback.onList(networkItems);
        return;
      }
      case 3: {
        AccountApi api = (AccountApi) this.target;
        ResponseHandler context = (ResponseHandler) this.host;
        MainActivity mainActivity = api.activity;
        boolean hasFriendRequests = response.getBoolean("HasFriendRequests");
        boolean hasClanInvites = response.getBoolean("HasClanInvites");
        String clanName = AccountApi.getClanName(response);
        byte[] clanColors = AccountApi.getByteArray("ClanColors", response);
        // Treats both a missing key and a JSON null as false.
        boolean showRateRequest = response.has("ShowRateRequest") && !response.isNull("ShowRateRequest")
            ? response.getBoolean("ShowRateRequest") : false;
        Rank newRank;
        // Only IllegalArgumentException is caught here. Other exceptions from a missing or bad
        // ClanRole propagate to the caller.
        try {
          newRank = Rank.fromName(response.getString("ClanRole"));
        } catch (IllegalArgumentException e) {
          Level level = Level.SEVERE;
          e.getMessage();
          newRank = Rank.INVALID;
        }

        PlayerSettings settings = mainActivity.playerSettings;
        Rank oldRank = settings.clanRole;
        settings.clanRole = newRank;
        // An invalid role also clears the stored clan name, so settings never keep a name without
        // a valid role.
        if (newRank == Rank.INVALID) {
          settings.clanName = null;
        } else {
          settings.clanName = clanName;
        }
        settings.setClanColors(clanColors);

        String motd = response.has("MOTD") && !response.isNull("MOTD") ? response.getString("MOTD") : null;
        String serverMessage = response.has("ServerMessage") && !response.isNull("ServerMessage") ? response.getString("ServerMessage") : null;
        boolean newMail = response.has("NewMail") ? response.getBoolean("NewMail") : false;
        boolean brandNewMail = response.has("BrandNewMail") && response.getBoolean("BrandNewMail");
        mainActivity.purchaseHelper.serverFlag = response.has("ServerMail") && response.getBoolean("ServerMail");
        int birthday = -1;
        int birthdayPlasma = 0;
        if (response.has("birthday") && !response.isNull("birthday")) {
          birthday = response.getInt("birthday");
          birthdayPlasma = response.getInt("birthdayPlasma");
        }

        mainActivity.accountPlasma.set(response.getLong("Coins"));
        boolean massBoostEnabled = response.has("massBoostEnabled") && response.getBoolean("massBoostEnabled");
        int massBoost = response.getInt("MassBoost");
        int massDurationLeft = response.getInt("MassBoostDurationS");
        boolean halloweenAd = response.has("ShowHalloweenAd") && response.getBoolean("ShowHalloweenAd");
        boolean xmasAd = response.has("ShowXMasAd") && response.getBoolean("ShowXMasAd");
        boolean vDayAd = response.has("ShowVDayAd") && response.getBoolean("ShowVDayAd");
        boolean ramadanAd = response.has("ShowRamadanAd") && response.getBoolean("ShowRamadanAd");
        Date banUntil = response.has("BanUntilUtc") && !response.isNull("BanUntilUtc") ? AppUtils.parseDate(response.getString("BanUntilUtc")) : null;
        String banReason = response.has("banReason") ? response.getString("banReason") : null;
        // Fires only when a valid role turns into Rank.INVALID, for example a player who was a
        // member and is now without a clan. It does not fire when both are invalid.
        if (oldRank != Rank.INVALID && newRank == Rank.INVALID) {
          mainActivity.sessionTracker.notifyClosed();
        }

        MainActivity activity = (MainActivity) context.target;
        GameMenuFragment fragment = (GameMenuFragment) context.payload;

        StringBuilder sb = new StringBuilder();
        // A ban takes precedence. It shows the ban dialog, leaves the game, and skips every other
        // update in this reply, including MOTD, birthday, mail and the menu icons.
        if (banUntil != null) {
          // DateFormat style 3 is SHORT and 2 is MEDIUM, so the date is short and the time is
          // medium, in the device locale.
          DateFormat dateFormat = DateFormat.getDateTimeInstance(3, 2, Locale.getDefault());
          StringBuilder banText = new StringBuilder();
          UiUtils.appendStringResWithSuffix(activity, R.string.banned_until, banText, ": ");
          String bannedUntil = banText.append(dateFormat.format(banUntil)).toString();
          String banMessage = banReason != null
              ? StringUtils.concat(bannedUntil, " ").append(activity.getString(R.string.Reason)).append(": ").append(banReason)
              .toString() : bannedUntil;
          AppUtils.showDialog(activity, activity.getString(R.string.BANNED), banMessage, activity.getString(R.string.OK), null);
          activity.leaveGame(true);
        } else {
          // Later checks overwrite earlier ones, so if several ad flags are set, Ramadan wins over
          // Valentine's, which wins over Christmas, which wins over Halloween.
          if (halloweenAd) {
            activity.pendingMode = Rarity.LOW;
          }

          if (xmasAd) {
            activity.pendingMode = Rarity.MEDIUM;
          }

          if (vDayAd) {
            activity.pendingMode = Rarity.HIGH;
          }

          if (ramadanAd) {
            activity.pendingMode = Rarity.MAX;
          }

          if (showRateRequest) {
            activity.showRateRequest = true;
          }

          // Each message is followed by a blank line. The two trailing newline characters are then
          // removed, so MOTD A and server message B become A, a blank line, and B.
          if (motd != null) {
            sb.append(motd);
            sb.append("\n\n");
          }

          if (serverMessage != null) {
            sb.append(serverMessage);
            sb.append("\n\n");
          }

          if (sb.length() != 0) {
            sb.deleteCharAt(sb.length() - 1);
            sb.deleteCharAt(sb.length() - 1);
            AppUtils.showDialog(activity, activity.getString(R.string.New_Message_), sb.toString(), activity.getString(R.string.OK), null);
          }

          // A birthday value of -1 means the key was absent or null. Any other value, including 0,
          // sets the counter and runs the alert tick on the UI thread.
          if (birthday != -1) {
            activity.birthdayPlasma = birthdayPlasma;
            activity.birthdayCounter.set(birthday);
            activity.runOnUiThread(activity.onAlertTick);
          }

          activity.newMailIcon.setVisibility(newMail ? View.VISIBLE : View.GONE);
          activity.newMailIcon.setImageResource(brandNewMail ? R.drawable.dq_exclamation : R.drawable.exclamation);
          // The menu fragment is updated only while it is attached. The activity-level icons above
          // are set either way.
          if (fragment.mainActivity != null) {
            if (hasClanInvites) {
              fragment.clanInviteImage.setVisibility(View.VISIBLE);
            } else {
              // View.INVISIBLE keeps the icon's layout space.
              fragment.clanInviteImage.setVisibility(View.INVISIBLE);
            }

            if (hasFriendRequests) {
              fragment.newFriendImage.setVisibility(View.VISIBLE);
            } else {
              fragment.newFriendImage.setVisibility(View.INVISIBLE);
            }

            // When the boost is disabled, the fragment gets 0 and -1 as its no-boost values,
            // whatever MassBoost says.
            if (massBoostEnabled) {
              fragment.massBoost = massBoost;
              fragment.boostSeconds = massDurationLeft;
            } else {
              fragment.massBoost = 0;
              fragment.boostSeconds = -1;
            }

            fragment.updateVisibility();
          }
        }
        return;
      }
      case 4: {
        AccountApi api = (AccountApi) this.target;
        AccountFragment accountFragment = (AccountFragment) this.host;
        // Long.MIN_VALUE is treated like a missing key, and the balance stays unchanged.
        if (response.has("plasma") && response.getLong("plasma") != Long.MIN_VALUE) {
          api.activity.accountPlasma.set(response.getLong("plasma"));
        }

        // Optional profile fields default to empty, 0, -1, NONE or Audience.PUBLIC when their key
        // is missing.
        String profile = response.has("profile") ? response.getString("profile") : "";
        byte[] colorBytes = AccountApi.getByteArray("profileColors", response);
        Kind[] profileFonts = AccountApi.parseProfileFonts(response);
        int customSkinID = response.has("customSkinID") ? response.getInt("customSkinID") : 0;
        long setNamePrice = response.has("setNamePrice") ? response.getLong("setNamePrice") : -1L;
        boolean banned = response.has("banned") && response.getBoolean("banned");
        boolean chatBanned = response.has("chatBanned") && response.getBoolean("chatBanned");
        boolean arenaBanned = response.has("arenaBanned") && response.getBoolean("arenaBanned");
        RelationState relationship = RelationState.friendFromLabel(response.has("relationship") ? response.getString("relationship") : "NONE");
        Audience profileAudience = response.has("profileVisibility") ? Audience.fromLabel(response.getString("profileVisibility")) : Audience.PUBLIC;
        boolean profileBGColorEnabled = response.has("profileBGColorEnabled") && response.getBoolean("profileBGColorEnabled");
        int profileBGColor = response.has("profileBGColor") ? response.getInt("profileBGColor") : -1;
        int yearsPlayed = response.has("yearsPlayed") ? response.getInt("yearsPlayed") : 0;
        boolean legend = response.has("legend") && response.getBoolean("legend");
        boolean hero = response.has("hero") && response.getBoolean("hero");
        boolean champion = response.has("champion") && response.getBoolean("champion");
        boolean supporter = response.has("supporter") && response.getBoolean("supporter");
        boolean conqueror = response.has("conqueror") && response.getBoolean("conqueror");
        boolean tricky = response.has("tricky") && response.getBoolean("tricky");
        boolean masterTamer = response.has("masterTamer") && response.getBoolean("masterTamer");
        boolean tycoon = response.has("tycoon") && response.getBoolean("tycoon");
        boolean translator = response.optBoolean("Translator");
        boolean isMod = response.optBoolean("IsMod");
        boolean isYT = response.optBoolean("IsYT");
        boolean isDiscordant = response.optBoolean("IsDiscordant");
        // The literal false, false, false and -1 arguments are fixed for every profile reply and
        // are not read from the JSON.
        accountFragment.onGameConfigured(profile, colorBytes, profileFonts, setNamePrice, banned, chatBanned, arenaBanned, relationship, customSkinID, false, false, false, profileAudience, profileBGColorEnabled, profileBGColor, yearsPlayed, legend, hero, champion, supporter, conqueror, tricky,
            -1, masterTamer, tycoon, response.optString("YTURL", null), translator, isDiscordant, isMod,
            isYT);
        return;
      }
      case 5: {
        AccountApi api = (AccountApi) this.target;
        StatusListener callback = (StatusListener) this.host;
        int xpMultiplier = response.getInt("XPMultiplier");
        int duration = response.getInt("XPMultiplierDurationRemainingS");
        api.activity.clanCoins.set(response.getLong("ClanCoins"));
        // Only the XP multiplier and its duration come from this reply. The remaining arguments
        // are fixed neutral values: plasma boost 1, durations -1, click mode 0, mass boost 0, and
        // flags false.
        callback.onStatus(xpMultiplier, duration, 1, -1, (byte) 0, -1, false, 0, -1, false, false);
        return;
      }
      case 6: {
        AccountApi api = (AccountApi) this.target;
        MultiCallback callback = (MultiCallback) this.host;
        int price = response.getInt("Price");
        int minRegistrants = response.getInt("MinRegistrants");
        int teamPrice = response.getInt("TeamPrice");
        int teamMinRegistrants = response.getInt("TeamMinRegistrants");
        api.activity.accountPlasma.set(response.getLong("Coins"));
        // The tourney fragment is taken from the callback's target and refreshed after all four
        // fields are set.
        TourneyFragment tourneyFragment = (TourneyFragment) callback.target;
        tourneyFragment.plasmaCost = price;
        tourneyFragment.minPlayers = minRegistrants;
        tourneyFragment.teamPlasmaCost = teamPrice;
        tourneyFragment.minTeams = teamMinRegistrants;
        tourneyFragment.refreshViews();
        return;
      }
      case 7:
        this.handleShopItems(action, response);
        return;
      case 8:
        this.handleServerConfig(action, response);
        return;
      // Every kind outside 0 to 8 lands here, so such an instance must carry an AccountApi and a
      // ResetPriceListener.
      default: {
        AccountApi api = (AccountApi) this.target;
        ResetPriceListener resetPriceListener = (ResetPriceListener) this.host;
        api.activity.accountPlasma.set(response.getLong("Coins"));
        // Flag 0 is Base64.DEFAULT. Decoding happens before the session checks, so an invalid
        // token throws even when no game is running.
        byte[] bytes = Base64.decode(response.getString("Token"), 0);
        MainActivity mainActivity = resetPriceListener.context.mainActivity;
        // Nothing is sent if the activity or its game session is gone. The balance update above
        // still applies.
        if (mainActivity != null) {
          GameSession gameServer = mainActivity.gameServer;
          if (gameServer != null) {
            // Latency and client id are read and the message is sent under the session's lock, so
            // both values come from the same transport state as the send.
            synchronized (gameServer) {
              PacketOutputStream writer = new PacketOutputStream();
              Transport transport = gameServer.transport;
              int latency = transport.getLatency();
              int clientId = gameServer.transport.getClientId();
              transport.send(SessionResetMessage.encodeResetMessage(writer, latency, clientId, true, bytes, 0, true));
            }
          }
        }
        return;
      }
    }
  }
}
