/*
 * Applies the results of purchases, image loads and a skin-upload response to app state. Each
 * result is routed through three untyped fields that a constructor fills. onText closes the
 * purchase dialog and, on success, records the bought item or timed boost in PlayerSettings and
 * StatsDatabase, updates the session and screen, then forwards to a chained TextListener. The two
 * image methods update a CacheEntry under the cache's entries lock, scheduling a retry on failure,
 * then hand the bitmap on. onResponse copies balances and the token into the activity and
 * preferences and stores the new skin id in a game-settings slot.
 */
package app.callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.ImageView;

import app.game.Cell;
import app.game.GameSession;
import app.game.ItemKind2;
import app.game.ShopItem;
import app.game.TileState;
import app.game.TileType;
import app.game.Wave;

import app.dialog.PurchaseDialog;
import app.network2.AccountApi;
import app.network2.BitmapCache;
import app.network2.CacheEntry;
import app.network2.ImageLoadCallback;
import app.network2.JsonHandler;
import app.network2.PlayerSettings;
import app.network2.ReviewStatus;
import app.network2.TextListener;

import app.stats.StatsDatabase;
import app.ui.UiUtils;
import app.ui2.ItemRef;
import app.ui2.ManageCustomSkinsFragment;
import app.ui2.SkinUploadFragment;
import app.ui2.TaskRunnable;
import app.ui3.AppUtils;

import net.ixvevel.KindTag;

import text.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * One object serves several callback interfaces. owner, state and next are cast differently by
 * each method, so each construction site must pass the types that the method it reaches expects.
 * Its library members are in MultiCallbackSdkParts (left out).
 */
public final class MultiCallback implements TextListener, ImageLoadCallback, JsonHandler, SkinImageCallback {

    /**
     * Cast differently per callback: MainActivity in onText, BitmapCache in the image methods,
     * AccountApi in onResponse.
     */
    public final Object owner;
    /**
     * Read as a PurchaseDialog in onText, a CacheEntry in the image methods and a String token in
     * onResponse.
     */
    public final Object state;
    /**
     * onText and onBitmapLoaded check it for null before use; onImageResultWithInfo reads it as an
     * ItemRef and onResponse as an app.ui2.MultiCallback without a null check.
     */
    public final Object next;

    public final int kind;

    /**
     * The dialog is dismissed on every outcome, so a failed purchase still closes it; item and
     * boost handling runs only when success_modStatus is true, while the chained listener is
     * called either way with the same arguments.
     */
    @Override
    public void onText(int itemCode, String productId, boolean success_modStatus) {
        MainActivity activity = ((MainActivity) owner);
        Dialog dialog = (PurchaseDialog) state;
        TextListener listener = (TextListener) next;
        GameSession gameServer = activity.gameServer;
        StatsDatabase statsDatabase = activity.gameNetworkClient;
        PlayerSettings settings = activity.playerSettings;
        dialog.dismiss();

        if (success_modStatus) {
            // sendEnd runs on every successful purchase before the product id is inspected; the
            // screen checks below may call it a second time.
            gameServer.sendEnd();

            // This is a prefix match, so any product id starting with it takes the image dialog
            // branch and skips the switch below, recording no item or boost here.
            if (productId.startsWith("PLASMA_BOOST_3X_1D_XMAS")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.Information));
                String message = activity.getString(R.string.xmas_gift_boost_message);
                // When the transport state is KindTag.THREE, a reconnect hint is appended after a
                // space.
                if (gameServer.transport.getState() == KindTag.THREE) {
                    message = UiUtils.appendResString(activity, R.string.You_may_need_to_reconnect_to_use_the_purchase_, new StringBuilder().append(message).append(" "));
                }
                builder.setMessage(message);
                ImageView imageView = new ImageView(activity);
                imageView.setImageResource(R.drawable.plasma_gold_3x);
                builder.setView(imageView);
                builder.setPositiveButton(activity.getString(R.string.OK), null);
                builder.show();
            } else {
                String message = activity.getString(R.string.Purchase_Successful_);
                // Same reconnect hint, but CLAN_CONTRIBUTION and GIVE_PLASMA never get it.
                if (gameServer.transport.getState() == KindTag.THREE && !productId.equals("CLAN_CONTRIBUTION") && !productId.equals("GIVE_PLASMA")) {
                    message = UiUtils.appendResString(activity, R.string.You_may_need_to_reconnect_to_use_the_purchase_, StringUtils.concat(message, " "));
                }
                AppUtils.showDialog(activity, activity.getString(R.string.Purchase_Successful_), message, activity.getString(R.string.OK), null);

                // Cosmetic products map itemCode to an enum value, add it to a statsRegistry
                // collection and save it; boosts set a level and an expiry on settings. A product
                // id matching no case changes nothing.
                switch (productId) {
                    case "AVATAR": {
                        // Index range check, so an itemCode of -1 or ShopItem.ALL.length is
                        // ignored instead of throwing.
                        if (itemCode >= 0 && itemCode < ShopItem.ALL.length) {
                            ShopItem item = ShopItem.ALL[itemCode];
                            settings.statsRegistry.blockedNames.add(item);
                            statsDatabase.savePurchasedAvatar(item);
                        }
                    }
                    break;
                    case "PARTICLE": {
                        // The lookup returns a NONE or UNKNOWN sentinel for unmapped codes, and a
                        // sentinel is never stored.
                        TileState item = TileState.fromId(itemCode);

                        if (item != TileState.NONE) {
                            settings.statsRegistry.mutedNames.add(item);
                            statsDatabase.savePurchasedParticle(item);
                        }
                    }
                    break;
                    case "HALO": {
                        Wave item = Wave.byIndex(itemCode);

                        if (item != Wave.NONE) {
                            settings.statsRegistry.ignoredIds.add(item);
                            statsDatabase.savePurchasedHalo(item);
                        }
                    }
                    break;
                    case "EJECT_SKIN": {
                        Cell item = Cell.fromCode(itemCode);

                        if (item != Cell.UNKNOWN) {
                            settings.statsRegistry.friendNames.add(item);
                            statsDatabase.savePurchasedEjectSkin(item);
                        }
                    }
                    break;
                    case "PET": {
                        ItemKind2 item = ItemKind2.fromCode(itemCode);

                        if (item != ItemKind2.UNKNOWN) {
                            // Pets go into a map keyed by item.code, so buying the same pet twice
                            // replaces the entry rather than adding another.
                            settings.statsRegistry.nameColors.put(item.code, item);
                            statsDatabase.savePurchasedPet(item);
                        }
                    }
                    break;
                    case "HAT": {
                        TileType item = TileType.fromId(itemCode);

                        if (item != TileType.NONE) {
                            settings.statsRegistry.clanNames.add(item);
                            statsDatabase.savePurchasedHat(item);
                        }
                    }
                    break;
                    case "XP_2X_1HR":
                        // Durations are in milliseconds: 3600000 is one hour and 86400000 is 24
                        // hours, so a 1HR purchase at time t expires at t + 3600000. Each purchase
                        // overwrites both level and expiry rather than extending or stacking.
                        settings.xpMultiplier = 2;
                        settings.xpMultiplierExpirationMS = System.currentTimeMillis() + 3600000;
                        break;
                    case "XP_3X_1HR":
                        settings.xpMultiplier = 3;
                        settings.xpMultiplierExpirationMS = System.currentTimeMillis() + 3600000;
                        break;
                    case "XP_4X_1HR":
                        settings.xpMultiplier = 4;
                        settings.xpMultiplierExpirationMS = System.currentTimeMillis() + 3600000;
                        break;
                    case "XP_5X_1HR":
                        settings.xpMultiplier = 5;
                        settings.xpMultiplierExpirationMS = System.currentTimeMillis() + 3600000;
                        break;
                    case "XP_2X_24HR":
                        settings.xpMultiplier = 2;
                        settings.xpMultiplierExpirationMS = System.currentTimeMillis() + 86400000;
                        break;
                    case "XP_2X_PERM":
                        settings.xpMultiplier = 2;
                        // PERM products store -1 as the expiry instead of a timestamp.
                        settings.xpMultiplierExpirationMS = -1;
                        break;
                    case "XP_3X_24HR":
                        settings.xpMultiplier = 3;
                        settings.xpMultiplierExpirationMS = System.currentTimeMillis() + 86400000;
                        break;
                    case "XP_3X_PERM":
                        settings.xpMultiplier = 3;
                        settings.xpMultiplierExpirationMS = -1;
                        break;
                    case "XP_4X_24HR":
                        settings.xpMultiplier = 4;
                        settings.xpMultiplierExpirationMS = System.currentTimeMillis() + 86400000;
                        break;
                    case "XP_4X_PERM":
                        settings.xpMultiplier = 4;
                        settings.xpMultiplierExpirationMS = -1;
                        break;
                    case "XP_5X_24HR":
                        settings.xpMultiplier = 5;
                        settings.xpMultiplierExpirationMS = System.currentTimeMillis() + 86400000;
                        break;
                    case "XP_5X_PERM":
                        settings.xpMultiplier = 5;
                        settings.xpMultiplierExpirationMS = -1;
                        break;
                    case "AUTO_1HR":
                        settings.clickType = 1;
                        settings.clickExpirationMS = System.currentTimeMillis() + 3600000;
                        break;
                    case "AUTO_24HR":
                        settings.clickType = 1;
                        settings.clickExpirationMS = System.currentTimeMillis() + 86400000;
                        break;
                    case "AUTO_PERM":
                        settings.clickType = 1;
                        settings.clickExpirationMS = -1;
                        break;
                    case "AUTO_PERM_REFUND":
                        // The refund products reset the click type to 0 and its expiry to 0.
                        settings.clickType = 0;
                        settings.clickExpirationMS = 0;
                        break;
                    case "ULTRA_1HR":
                        settings.clickType = 2;
                        settings.clickExpirationMS = System.currentTimeMillis() + 3600000;
                        break;
                    case "ULTRA_24HR":
                        settings.clickType = 2;
                        settings.clickExpirationMS = System.currentTimeMillis() + 86400000;
                        break;
                    case "ULTRA_PERM":
                        settings.clickType = 2;
                        settings.clickExpirationMS = -1;
                        break;
                    case "ULTRA_PERM_REFUND":
                        settings.clickType = 0;
                        settings.clickExpirationMS = 0;
                        break;
                    case "MASS_20_1HR":
                        settings.massBoost = 20;
                        settings.massBoostExpirationMS = System.currentTimeMillis() + 3600000;
                        break;
                    case "MASS_20_24HR":
                        settings.massBoost = 20;
                        settings.massBoostExpirationMS = System.currentTimeMillis() + 86400000;
                        break;
                    case "MASS_20_PERM":
                        settings.massBoost = 20;
                        settings.massBoostExpirationMS = -1;
                        break;
                    case "MASS_40_1HR":
                        settings.massBoost = 40;
                        settings.massBoostExpirationMS = System.currentTimeMillis() + 3600000;
                        break;
                    case "MASS_40_24HR":
                        settings.massBoost = 40;
                        settings.massBoostExpirationMS = System.currentTimeMillis() + 86400000;
                        break;
                    case "MASS_40_PERM":
                        settings.massBoost = 40;
                        settings.massBoostExpirationMS = -1;
                        break;
                }
            }

            // All six boost values go to the session only while sessionPhase is 0; otherwise the
            // change stays in settings.
            if (gameServer.sessionPhase == 0)
                gameServer.applyStatus(settings.xpMultiplier, settings.xpMultiplierExpirationMS, settings.clickType, settings.clickExpirationMS, settings.massBoost, settings.massBoostExpirationMS);

            // For these screen values, a command with first byte 26 and second byte 4 is sent.
            if (activity.currentScreen == 27 || activity.currentScreen == 28 || activity.currentScreen == 57 || activity.currentScreen == 66 || activity.currentScreen == 71)
                activity.sendCommand((byte) 26, (byte) 4);

            if (activity.currentScreen == 72 || activity.currentScreen == 73 || activity.currentScreen == 74 || activity.currentScreen == 78) {
                // A purchaseAccountId of -1, or one equal to the clan id from networkExecutors,
                // triggers an extra sendEnd before the command.
                int accountId = activity.purchaseAccountId;
                if (accountId == -1 || accountId == activity.networkExecutors.getClanId())
                    gameServer.sendEnd();
                activity.sendCommand((byte) 71, (byte) 4);
            }

            if (activity.currentScreen == 41)
                activity.sendCommand((byte) 41, (byte) 4);

            if (activity.currentScreen == 76)
                activity.sendCommand((byte) 76, (byte) 4);

            // Here the command byte differs from the screen value (59 sends 58, 63 sends 22),
            // unlike screens 41 and 76, which send their own value.
            if (activity.currentScreen == 59)
                activity.sendCommand((byte) 58, (byte) 4);

            if (activity.currentScreen == 63)
                activity.sendCommand((byte) 22, (byte) 4);
        }

        // Forwarded after local handling, on failure too, so the chained listener sees settings
        // already updated.
        if (listener != null)
            listener.onText(itemCode, productId, success_modStatus);
    }

    /**
     * The entry is marked loaded (state 3) or failed (state 4) inside the lock, so readers of
     * cache.entries see bitmap, state, refCount and timestamp change together.
     */
    @Override
    public void onBitmapLoaded(int id, Bitmap bitmap) {
        BitmapCache cache = (BitmapCache) owner;
        CacheEntry entry = (CacheEntry) state;
        ImageLoadCallback listener = (ImageLoadCallback) next;

        synchronized (cache.entries) {
            entry.bitmap = bitmap;
            // entry.bitmap keeps the null while the listener gets BitmapCache.placeholder, so the
            // listener is never passed null.
            if (bitmap == null) {
                bitmap = BitmapCache.placeholder;
                entry.state = 4;
                entry.refCount++;
                // Retry later with exponential backoff, capped at 32 seconds
                long now = System.currentTimeMillis();
                // refCount is incremented first, so the first failure waits 1000 * 2 = 2000 ms,
                // the second 4000 ms, and the fifth and later failures wait 1000 * 32 ms.
                long delayMs = 1000L * (1L << Math.min(5, entry.refCount));
                entry.timestamp = now + delayMs;
            } else {
                entry.state = 3;
                // Success clears the failure count and timestamp, so a later failure restarts the
                // backoff at 2000 ms.
                entry.refCount = 0;
                entry.timestamp = 0;
            }
        }

        // Called after the synchronized block, so listener code runs without holding
        // cache.entries.
        if (listener != null) listener.onBitmapLoaded(id, bitmap);
    }

    /**
     * Same cache bookkeeping as onBitmapLoaded, but next must be a non-null ItemRef, and the
     * result goes to the owning fragment rather than to a listener.
     */
    public void onImageResultWithInfo(int type, Bitmap bmp, ReviewStatus status) {
        BitmapCache cache = (BitmapCache) owner;
        CacheEntry entry = (CacheEntry) state;
        ItemRef    itemRef = (ItemRef) next;

        synchronized (cache.entries) {
            entry.bitmap = bmp;
            if (bmp == null) {
                bmp = BitmapCache.placeholder;
                entry.state = 4;
                entry.refCount++;
                // Retry later with exponential backoff, capped at 32 seconds
                long now = System.currentTimeMillis();
                long delayMs = 1000L * (1L << Math.min(5, entry.refCount));
                entry.timestamp = now + delayMs;
            } else {
                entry.state = 3;
                entry.refCount = 0;
                entry.timestamp = 0L;
            }
        }
        ManageCustomSkinsFragment frag = itemRef.owner;
        int slot = itemRef.slot;
        int index = itemRef.index;
        String tag = ManageCustomSkinsFragment.TAG;

        Activity act = frag.mainActivity;
        // The fragment update is posted to the UI thread as a TaskRunnable; if the fragment's
        // mainActivity is null, the result is dropped even though the cache entry has already been
        // updated.
        if (act != null) {
            act.runOnUiThread(new TaskRunnable(frag, slot, bmp, status, index));
        }
    }

    /**
     * getString, getInt and getLong throw JSONException when a key is missing. A missing Coins key
     * stops here before any state changes; a missing ClanCoins key leaves accountPlasma already
     * set and the token unsaved.
     */
    @Override
    public void onResponse(String networkName, JSONObject data) throws JSONException {
        AccountApi api = (AccountApi) owner;
        String fbToken = (String) state;
        app.ui2.MultiCallback listener = (app.ui2.MultiCallback) next;

        ReviewStatus.fromLabel(data.getString("Status"));
        String response = data.getString("Response");
        int reviewId = data.getInt("NewSkinID");

        MainActivity activity = api.activity;
        // Both balances are replaced with the server values, not added to.
        activity.accountPlasma.set(data.getLong("Coins"));
        activity.clanCoins.set(data.getLong("ClanCoins"));
        String fbTokenFinal = fbToken;

        PlayerSettings settings = activity.playerSettings;

        // The token is kept both in settings and in the activity's preferences under
        // lastSentFBToken; apply writes the preference asynchronously.
        SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
        settings.lastSentFbToken = fbTokenFinal;
        editor.putString("lastSentFBToken", fbTokenFinal);
        editor.apply();
        // listener.target must be a SkinUploadFragment, or this cast throws.
        SkinUploadFragment fragment = (SkinUploadFragment) listener.target;

        // A NewSkinID of 0 leaves game settings unchanged. Otherwise skinType.code picks the
        // field: codes 0 and 1 use skinNumber, codes 2 and 3 use petNumber, and code 4 always
        // writes losses. For example, code 2 with petNumber 1 writes score, and with petNumber 2
        // writes wins; other codes write nothing.
        if (reviewId != 0) {
            switch (fragment.skinType.code) {
                case 0:
                case 1:
                    if (fragment.skinNumber == 1)
                        fragment.mainActivity.playerSettings.gameSettings.level = reviewId;
                    else
                        fragment.mainActivity.playerSettings.gameSettings.rank = reviewId;
                    break;
                case 2:
                case 3:
                    if (fragment.petNumber == 1)
                        fragment.mainActivity.playerSettings.gameSettings.score = reviewId;
                    else
                        fragment.mainActivity.playerSettings.gameSettings.wins = reviewId;
                    break;
                case 4:
                    fragment.mainActivity.playerSettings.gameSettings.losses = reviewId;
                    break;
            }
        }

        // A response message shows a status dialog and leaves the screen via onBackPressed;
        // without one, the upload button is enabled again.
        if (response != null) {

            AppUtils.showDialog(fragment.mainActivity, fragment.getString(R.string.Status), response, (fragment.getString(R.string.OK)), null);

            fragment.mainActivity.onBackPressed();
        } else fragment.uploadButton.setEnabled(true);

    }

    /**
     * Arguments are stored unchecked, so a wrong type surfaces only as a ClassCastException when a
     * callback method casts it.
     */
    public MultiCallback(final Object owner, final Object state, final Object next, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.state = state;
        this.next = next;
    }

    /**
     * Cache form: the cache becomes owner and the entry becomes state, matching the casts in both
     * image methods.
     */
    public MultiCallback(final BitmapCache cache, final int id, final CacheEntry entry, final Object next, final int kind) {
        this.kind = kind;
        this.owner = cache;
        this.state = entry;
        this.next = next;
    }
}
