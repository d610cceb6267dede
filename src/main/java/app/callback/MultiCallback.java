package app.callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.CancellationSignal;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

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
import app.ui2.UploadCallback;
import app.ui3.AppUtils;

import net.ixvevel.KindTag;

import credentials.CredentialCallback;
import encoding.EventPriority;
import encoding.PayloadEncoding;
import events.ClientSettings;
import firebase.AppInstance;
import logging.LogUtils;
import mapping.PriorityCodes;
import metrics.DropReason;
import metrics.DroppedEvent;
import metrics.DroppedEventSummary;
import metrics.GlobalMetrics;
import metrics.SourceMetrics;
import metrics.StorageMetrics;
import metrics.TimeWindow;
import persistence.DbFunction;
import persistence.EventDatabase;
import persistence.EventRecord;
import persistence.StoreConfig;
import scheduling.EventScheduler;
import sync.LifecycleListener;
import text.StringUtils;
import transport.EventRow;
import transport.Payload;
import transport.TransportEvent;

import j$.util.DesugarCollections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * One object serves several callback interfaces. owner, state and next are cast differently by
 * each method, so each construction site must pass the types that the method it reaches expects.
 * In apply, kind picks the branch.
 */
public final class MultiCallback implements SuccessContinuation, LifecycleListener, DbFunction, OnFailureListener, TextListener, ImageLoadCallback, JsonHandler {

    public final Object owner;
    public final Object state;
    public final Object next;

    public final int kind;

    @Override
    public void onText(int itemCode, String productId, boolean success_modStatus) {
        MainActivity activity = ((MainActivity) owner);
        Dialog dialog = (PurchaseDialog) state;
        TextListener listener = (TextListener) next;
        GameSession gameServer = activity.gameServer;
        StatsDatabase statsDatabase = activity.gameNetworkClient;
        PlayerSettings settings = activity.playerSettings;
        // The purchase dialog closes on both success and failure, and the listener at the end is
        // also called either way.
        dialog.dismiss();

        if (success_modStatus) {
            gameServer.sendEnd();

            // Products starting with PLASMA_BOOST_3X_1D_XMAS get their own dialog and skip the
            // switch below, so no owned items or boosts are updated here for them.
            if (productId.startsWith("PLASMA_BOOST_3X_1D_XMAS")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.Information));
                String message = activity.getString(R.string.xmas_gift_boost_message);
                if (gameServer.connection.getTransportProtocol() == KindTag.THREE) {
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
                // CLAN_CONTRIBUTION and GIVE_PLASMA never get the reconnect hint.
                if (gameServer.connection.getTransportProtocol() == KindTag.THREE && !productId.equals("CLAN_CONTRIBUTION") && !productId.equals("GIVE_PLASMA")) {
                    message = UiUtils.appendResString(activity, R.string.You_may_need_to_reconnect_to_use_the_purchase_, StringUtils.concat(message, " "));
                }
                AppUtils.showDialog(activity, activity.getString(R.string.Purchase_Successful_), message, activity.getString(R.string.OK), null);

                switch (productId) {
                    case "AVATAR": {
                        // Out-of-range avatar codes are ignored. The other item types rely on
                        // their lookups returning NONE or UNKNOWN for unknown codes.
                        if (itemCode >= 0 && itemCode < ShopItem.VALUES.length) {
                            ShopItem item = ShopItem.VALUES[itemCode];
                            settings.owned.avatars.add(item);
                            statsDatabase.savePurchasedAvatar(item);
                        }
                    }
                    break;
                    case "PARTICLE": {
                        TileState item = TileState.fromId(itemCode);

                        if (item != TileState.NONE) {
                            settings.owned.particles.add(item);
                            statsDatabase.savePurchasedParticle(item);
                        }
                    }
                    break;
                    case "HALO": {
                        Wave item = Wave.byIndex(itemCode);

                        if (item != Wave.NONE) {
                            settings.owned.halos.add(item);
                            statsDatabase.savePurchasedHalo(item);
                        }
                    }
                    break;
                    case "EJECT_SKIN": {
                        Cell item = Cell.fromCode(itemCode);

                        if (item != Cell.UNKNOWN) {
                            settings.owned.ejectSkins.add(item);
                            statsDatabase.savePurchasedEjectSkin(item);
                        }
                    }
                    break;
                    case "PET": {
                        ItemKind2 item = ItemKind2.fromCode(itemCode);

                        if (item != ItemKind2.UNKNOWN) {
                            // Pets are keyed by code, so a repeat purchase replaces the entry
                            // instead of adding one.
                            settings.owned.pets.put(item.code, item);
                            statsDatabase.savePurchasedPet(item);
                        }
                    }
                    break;
                    case "HAT": {
                        TileType item = TileType.fromId(itemCode);

                        if (item != TileType.NONE) {
                            settings.owned.hats.add(item);
                            statsDatabase.savePurchasedHat(item);
                        }
                    }
                    break;
                    // 3600000 ms is one hour and 86400000 ms is 24 hours; an expiry of -1 marks a
                    // permanent boost. Each purchase overwrites the previous multiplier and
                    // expiry, so a timed purchase made after a permanent one replaces it.
                    case "XP_2X_1HR":
                        settings.xpMultiplier = 2;
                        settings.xpExpiry = System.currentTimeMillis() + 3600000;
                        break;
                    case "XP_3X_1HR":
                        settings.xpMultiplier = 3;
                        settings.xpExpiry = System.currentTimeMillis() + 3600000;
                        break;
                    case "XP_4X_1HR":
                        settings.xpMultiplier = 4;
                        settings.xpExpiry = System.currentTimeMillis() + 3600000;
                        break;
                    case "XP_5X_1HR":
                        settings.xpMultiplier = 5;
                        settings.xpExpiry = System.currentTimeMillis() + 3600000;
                        break;
                    case "XP_2X_24HR":
                        settings.xpMultiplier = 2;
                        settings.xpExpiry = System.currentTimeMillis() + 86400000;
                        break;
                    case "XP_2X_PERM":
                        settings.xpMultiplier = 2;
                        settings.xpExpiry = -1;
                        break;
                    case "XP_3X_24HR":
                        settings.xpMultiplier = 3;
                        settings.xpExpiry = System.currentTimeMillis() + 86400000;
                        break;
                    case "XP_3X_PERM":
                        settings.xpMultiplier = 3;
                        settings.xpExpiry = -1;
                        break;
                    case "XP_4X_24HR":
                        settings.xpMultiplier = 4;
                        settings.xpExpiry = System.currentTimeMillis() + 86400000;
                        break;
                    case "XP_4X_PERM":
                        settings.xpMultiplier = 4;
                        settings.xpExpiry = -1;
                        break;
                    case "XP_5X_24HR":
                        settings.xpMultiplier = 5;
                        settings.xpExpiry = System.currentTimeMillis() + 86400000;
                        break;
                    case "XP_5X_PERM":
                        settings.xpMultiplier = 5;
                        settings.xpExpiry = -1;
                        break;
                    case "AUTO_1HR":
                        settings.autoMode = 1;
                        settings.autoExpiry = System.currentTimeMillis() + 3600000;
                        break;
                    case "AUTO_24HR":
                        settings.autoMode = 1;
                        settings.autoExpiry = System.currentTimeMillis() + 86400000;
                        break;
                    case "AUTO_PERM":
                        settings.autoMode = 1;
                        settings.autoExpiry = -1;
                        break;
                    // Refunds reset both mode and expiry to 0. Product ids not listed here change
                    // no settings.
                    case "AUTO_PERM_REFUND":
                        settings.autoMode = 0;
                        settings.autoExpiry = 0;
                        break;
                    case "ULTRA_1HR":
                        settings.autoMode = 2;
                        settings.autoExpiry = System.currentTimeMillis() + 3600000;
                        break;
                    case "ULTRA_24HR":
                        settings.autoMode = 2;
                        settings.autoExpiry = System.currentTimeMillis() + 86400000;
                        break;
                    case "ULTRA_PERM":
                        settings.autoMode = 2;
                        settings.autoExpiry = -1;
                        break;
                    case "ULTRA_PERM_REFUND":
                        settings.autoMode = 0;
                        settings.autoExpiry = 0;
                        break;
                    case "MASS_20_1HR":
                        settings.massBonus = 20;
                        settings.massExpiry = System.currentTimeMillis() + 3600000;
                        break;
                    case "MASS_20_24HR":
                        settings.massBonus = 20;
                        settings.massExpiry = System.currentTimeMillis() + 86400000;
                        break;
                    case "MASS_20_PERM":
                        settings.massBonus = 20;
                        settings.massExpiry = -1;
                        break;
                    case "MASS_40_1HR":
                        settings.massBonus = 40;
                        settings.massExpiry = System.currentTimeMillis() + 3600000;
                        break;
                    case "MASS_40_24HR":
                        settings.massBonus = 40;
                        settings.massExpiry = System.currentTimeMillis() + 86400000;
                        break;
                    case "MASS_40_PERM":
                        settings.massBonus = 40;
                        settings.massExpiry = -1;
                        break;
                }
            }

            // The updated boost settings are sent only while sessionPhase is 0.
            if (gameServer.sessionPhase == 0)
                gameServer.sendPing(settings.xpMultiplier, settings.xpExpiry, settings.autoMode, settings.autoExpiry, settings.massBonus, settings.massExpiry);

            if (activity.currentScreen == 27 || activity.currentScreen == 28 || activity.currentScreen == 57 || activity.currentScreen == 66 || activity.currentScreen == 71)
                activity.sendCommand((byte) 26, (byte) 4);

            if (activity.currentScreen == 72 || activity.currentScreen == 73 || activity.currentScreen == 74 || activity.currentScreen == 78) {
                // The end message is sent again only when purchaseAccountId is -1 or matches the
                // signed-in account.
                int accountId = activity.purchaseAccountId;
                if (accountId == -1 || accountId == activity.networkExecutors.getId())
                    gameServer.sendEnd();
                activity.sendCommand((byte) 71, (byte) 4);
            }

            if (activity.currentScreen == 41)
                activity.sendCommand((byte) 41, (byte) 4);

            if (activity.currentScreen == 76)
                activity.sendCommand((byte) 76, (byte) 4);

            if (activity.currentScreen == 59)
                activity.sendCommand((byte) 58, (byte) 4);

            if (activity.currentScreen == 63)
                activity.sendCommand((byte) 22, (byte) 4);
        }

        if (listener != null)
            listener.onText(itemCode, productId, success_modStatus);
    }

    @Override
    public void onBitmapLoaded(int id, Bitmap bitmap) {
        BitmapCache cache = (BitmapCache) owner;
        CacheEntry entry = (CacheEntry) state;
        ImageLoadCallback listener = (ImageLoadCallback) next;

        synchronized (cache.entries) {
            entry.bitmap = bitmap;
            if (bitmap == null) {
                // entry.bitmap stays null so the entry records the failure, while the listener
                // receives the placeholder and never a null bitmap.
                bitmap = BitmapCache.placeholder;
                entry.state = 4;
                entry.refCount++;
                // Retry later with exponential backoff, capped at 32 seconds
                long now = System.currentTimeMillis();
                // refCount is raised before the shift, so the first failure waits 2000 ms, the
                // second 4000 ms, and the fifth and later failures 32000 ms. min(5, ...) also
                // keeps the shift far from overflowing a long.
                long delayMs = 1000L * (1L << Math.min(5, entry.refCount));
                entry.timestamp = now + delayMs;
            } else {
                entry.state = 3;
                // A success clears the failure count and the retry time, so a later failure starts
                // the backoff again at 2 s.
                entry.refCount = 0;
                entry.timestamp = 0;
            }
        }

        // The listener runs after the lock is released, so its code never runs while cache.entries
        // is held.
        if (listener != null) listener.onBitmapLoaded(id, bitmap);
    }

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
                // Same schedule as onBitmapLoaded: 2 s after the first failure, doubling up to 32
                // s from the fifth failure on.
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
        // With no activity attached the result is dropped; otherwise the fragment update is posted
        // to the UI thread.
        if (act != null) {
            act.runOnUiThread(new TaskRunnable(frag, slot, bmp, status, index));
        }
    }

    @Override
    public void onResponse(String networkName, JSONObject data) throws JSONException {
        AccountApi api = (AccountApi) owner;
        String fbToken = (String) state;
        UploadCallback listener = (UploadCallback) next;

        // "Status", "Response" and "NewSkinID" must be present. getString and getInt throw
        // JSONException otherwise, before any coins or settings change.
        ReviewStatus.fromLabel(data.getString("Status"));
        String response = data.getString("Response");
        int reviewId = data.getInt("NewSkinID");

        MainActivity activity = api.activity;
        activity.currentCoins.set(data.getLong("Coins"));
        activity.clanCoins.set(data.getLong("ClanCoins"));
        String fbTokenFinal = fbToken;

        PlayerSettings settings = activity.playerSettings;

        // The token is kept both in settings and in preferences; apply writes to disk
        // asynchronously.
        SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
        settings.lastSentFbToken = fbTokenFinal;
        editor.putString("lastSentFBToken", fbTokenFinal);
        editor.apply();
        SkinUploadFragment fragment = (SkinUploadFragment) listener.fragment;

        // A NewSkinID of 0 leaves all custom skin slots unchanged.
        if (reviewId != 0) {
            // Types 0 and 1 share the skin slots, and types 2 and 3 share the pet slots. Any
            // number other than 1 picks slot 2. Other type ids store nothing.
            switch (fragment.skinType.id) {
                case 0:
                case 1:
                    if (fragment.skinNumber == 1)
                        fragment.mainActivity.playerSettings.customSkins.skin1Id = reviewId;
                    else
                        fragment.mainActivity.playerSettings.customSkins.skin2Id = reviewId;
                    break;
                case 2:
                case 3:
                    if (fragment.petNumber == 1)
                        fragment.mainActivity.playerSettings.customSkins.pet1Id = reviewId;
                    else
                        fragment.mainActivity.playerSettings.customSkins.pet2Id = reviewId;
                    break;
                case 4:
                    fragment.mainActivity.playerSettings.customSkins.tileId = reviewId;
                    break;
            }
        }

        // When there is a response message, it is shown and the screen is left. Otherwise the
        // upload button is enabled again.
        if (response != null) {

            AppUtils.showDialog(fragment.mainActivity, fragment.getString(R.string.Status), response, (fragment.getString(R.string.OK)), null);

            fragment.mainActivity.onBackPressed();
        } else fragment.uploadButton.setEnabled(true);

    }

    @SuppressWarnings("unchecked")
    @Override
    public Object apply(Object input) {
        // kind 2 stores one event, with input being the open database. kind 3 reads events from a
        // cursor into the list in state. Any other kind builds a dropped-event summary from a
        // cursor.
        switch (this.kind) {
            case 2: {
                EventDatabase store = (EventDatabase) this.owner;
                TransportEvent event = (TransportEvent) this.state;
                Payload payload = event.payload;
                String transportName = event.transportName;
                EventRow context = (EventRow) this.next;
                SQLiteDatabase database = (SQLiteDatabase) input;
                Integer zero = 0;
                long pageCount = store.getDb().compileStatement("PRAGMA page_count").simpleQueryForLong();
                // Database size is page_size times page_count, e.g. 4096 × 2500 = 10,240,000
                // bytes. At or over config.maxStorageBytes nothing is written: one CACHE_FULL drop
                // is recorded for this transport and -1 is returned instead of a row id.
                long byteSize = store.getDb().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
                StoreConfig config = store.config;
                Long eventId;
                if (byteSize >= config.maxStorageBytes) {
                    store.recordDropped(1L, DropReason.CACHE_FULL, transportName);
                    eventId = -1L;
                } else {
                    // An existing context row is reused. A new one starts with next_request_ms 0
                    // and, when present, extras as Base64 with flag 0 (Base64.DEFAULT).
                    Long existingContextId = EventDatabase.findContextId(database, context);
                    long contextId;
                    if (existingContextId != null) {
                        contextId = existingContextId;
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("backend_name", context.backendName);
                        values.put("priority", Integer.valueOf(PriorityCodes.toValue(context.priority)));
                        values.put("next_request_ms", zero);
                        byte[] extras = context.extras;
                        if (extras != null) {
                            values.put("extras", Base64.encodeToString(extras, 0));
                        }
                        contextId = database.insert("transport_contexts", null, values);
                    }
                    int maxBlobBytes = config.maxBlobBytes;
                    byte[] bytes = payload.bytes;
                    // A payload exactly maxBlobBytes long still goes inline. Larger ones leave an
                    // empty payload column and are split into event_payloads rows.
                    boolean inline = bytes.length <= maxBlobBytes;
                    ContentValues values = new ContentValues();
                    values.put("context_id", Long.valueOf(contextId));
                    values.put("transport_name", transportName);
                    values.put("timestamp_ms", Long.valueOf(event.eventMillis));
                    values.put("uptime_ms", Long.valueOf(event.uptimeMillis));
                    values.put("payload_encoding", payload.encoding.name);
                    values.put("code", event.code);
                    values.put("num_attempts", zero);
                    values.put("inline", Boolean.valueOf(inline));
                    values.put("payload", inline ? bytes : new byte[0]);
                    // Every chunk and metadata row written below refers to this id.
                    long insertedId = database.insert("events", null, values);
                    if (!inline) {
                        // Payloads too large to inline are stored in chunks of at most maxBlobBytes
                        int chunkCount = (int) Math.ceil((double) bytes.length / maxBlobBytes);
                        for (int sequence = 1; sequence <= chunkCount; sequence++) {
                            byte[] chunk = Arrays.copyOfRange(bytes, (sequence - 1) * maxBlobBytes, Math.min(sequence * maxBlobBytes, bytes.length));
                            ContentValues chunkValues = new ContentValues();
                            chunkValues.put("event_id", Long.valueOf(insertedId));
                            chunkValues.put("sequence_num", Integer.valueOf(sequence));
                            chunkValues.put("bytes", chunk);
                            database.insert("event_payloads", null, chunkValues);
                        }
                    }
                    // One event_metadata row is written per metadata entry; an empty map writes
                    // none.
                    for (Iterator iterator = DesugarCollections.unmodifiableMap(event.metadata).entrySet().iterator(); iterator.hasNext();) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        ContentValues metadataValues = new ContentValues();
                        metadataValues.put("event_id", Long.valueOf(insertedId));
                        metadataValues.put("name", (String) entry.getKey());
                        metadataValues.put("value", (String) entry.getValue());
                        database.insert("event_metadata", null, metadataValues);
                    }
                    eventId = insertedId;
                }
                return eventId;
            }

            case 3: {
                EventDatabase store = (EventDatabase) this.owner;
                ArrayList records = (ArrayList) this.state;
                EventRow context = (EventRow) this.next;
                Cursor cursor = (Cursor) input;

                // Expected columns: 0 id, 1 transport name, 2 event millis, 3 uptime millis, 4
                // encoding name, 5 inline payload, 6 code, 7 inline flag.
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    boolean inline = cursor.getInt(7) != 0;
                    ClientSettings builder = new ClientSettings(1);
                    builder.metadata = new HashMap<>();
                    String transportName = cursor.getString(1);
                    if (transportName == null) {
                        // A single row with no transport name aborts the whole read with this
                        // exception.
                        throw new NullPointerException("Null transportName");
                    }
                    builder.transportName = transportName;
                    builder.eventMillis = cursor.getLong(2);
                    builder.uptimeMillis = cursor.getLong(3);
                    if (inline) {
                        String encodingName = cursor.getString(4);
                        // A null encoding name falls back to EventDatabase.DEFAULT_ENCODING, in
                        // both the inline and the chunked path.
                        PayloadEncoding encoding = encodingName == null ? EventDatabase.DEFAULT_ENCODING : new PayloadEncoding(encodingName);
                        byte[] blob = cursor.getBlob(5);
                        builder.payload = new Payload(encoding, blob);
                    } else {
                        String encodingName = cursor.getString(4);
                        PayloadEncoding encoding = encodingName == null ? EventDatabase.DEFAULT_ENCODING : new PayloadEncoding(encodingName);
                        Cursor chunks = store.getDb().query("event_payloads", new String[]{"bytes"}, "event_id = ?",
                                new String[]{String.valueOf(id)}, null, null, "sequence_num");
                        byte[] bytes;
                        try {
                            ArrayList parts = new ArrayList<>();
                            // The first pass only sums chunk lengths, so the payload is allocated
                            // once at its exact size. The second pass copies in sequence_num
                            // order. No chunk rows give an empty payload.
                            int totalLength = 0;
                            while (chunks.moveToNext()) {
                                byte[] blob = chunks.getBlob(0);
                                parts.add(blob);
                                totalLength += blob.length;
                            }
                            bytes = new byte[totalLength];
                            int offset = 0;
                            for (int i = 0; i < parts.size(); i++) {
                                byte[] part = (byte[]) parts.get(i);
                                System.arraycopy(part, 0, bytes, offset, part.length);
                                offset += part.length;
                            }
                        } finally {
                            // Closed in finally so a failing read still releases the chunk cursor.
                            chunks.close();
                        }
                        builder.payload = new Payload(encoding, bytes);
                    }

                    // A null code column leaves the builder's code unset rather than 0.
                    if (!cursor.isNull(6)) {
                        builder.code = cursor.getInt(6);
                    }

                    TransportEvent event = builder.build();
                    // Every record is paired with the same context taken from next.
                    records.add(new EventRecord(id, context, event));
                }

                return null;
            }

            default: {
                EventDatabase store = (EventDatabase) this.owner;
                HashMap droppedBySource = (HashMap) this.state;
                QueryContext metrics = (QueryContext) this.next;
                ArrayList sourceMetrics = (ArrayList) metrics.sourceEntries;
                Cursor cursor = (Cursor) input;

                // Expected columns: 0 source, 1 reason code, 2 drop count. Code 0 and any code
                // outside 1-6 become REASON_UNKNOWN; only the codes outside that range are logged.
                while (cursor.moveToNext()) {
                    String source = cursor.getString(0);
                    int reasonCode = cursor.getInt(1);
                    DropReason reason = DropReason.REASON_UNKNOWN;
                    if (reasonCode != 0) {
                        if (reasonCode == 1) {
                            reason = DropReason.MESSAGE_TOO_OLD;
                        } else if (reasonCode == 2) {
                            reason = DropReason.CACHE_FULL;
                        } else if (reasonCode == 3) {
                            reason = DropReason.PAYLOAD_TOO_BIG;
                        } else if (reasonCode == 4) {
                            reason = DropReason.MAX_RETRIES_REACHED;
                        } else if (reasonCode == 5) {
                            reason = DropReason.INVALID_PAYLOD;
                        } else if (reasonCode == 6) {
                            reason = DropReason.SERVER_ERROR;
                        } else {
                            LogUtils.logFormatted(reasonCode, "SQLiteEventStore",
                                    "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN");
                        }
                    }
                    long count = cursor.getLong(2);
                    // Rows are grouped per source in cursor order. The order of sources in the
                    // summary follows HashMap iteration and is not defined.
                    if (!droppedBySource.containsKey(source)) {
                        droppedBySource.put(source, new ArrayList<>());
                    }
                    ((List) droppedBySource.get(source)).add(new DroppedEvent(count, reason));
                }

                for (Map.Entry entry : (Set<Map.Entry>) droppedBySource.entrySet()) {
                    int defaultId = SourceMetrics.DEFAULT_ID;
                    new ArrayList<>();
                    String key = (String) entry.getKey();
                    List events = DesugarCollections.unmodifiableList((List) entry.getValue());
                    sourceMetrics.add(new SourceMetrics(key, events));
                }

                long now = store.clock.getTime();
                SQLiteDatabase database = store.getDb();
                database.beginTransaction();
                TimeWindow window;
                try {
                    Cursor stateCursor = database.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1",
                            new String[0]);
                    try {
                        // Expects a row in global_log_event_state. With none, getLong throws and
                        // the transaction ends without being marked successful.
                        stateCursor.moveToNext();
                        long lastUpload = stateCursor.getLong(0);
                        window = new TimeWindow(lastUpload, now);
                    } finally {
                        stateCursor.close();
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                metrics.timeWindow = window;
                long pageCount = store.getDb().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long byteSize = store.getDb().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
                // The reported limit comes from StoreConfig.DEFAULT, while storing in kind 2
                // compares against store.config. The two figures match only when the store uses
                // the default config.
                long maxBytes = StoreConfig.DEFAULT.maxStorageBytes;
                StorageMetrics storage = new StorageMetrics(byteSize, maxBytes);
                metrics.globalMetrics = new GlobalMetrics(storage);
                metrics.appNamespace = (String) store.namespaceSupplier.get();
                return new DroppedEventSummary((TimeWindow) metrics.timeWindow, DesugarCollections.unmodifiableList(sourceMetrics),
                        (GlobalMetrics) metrics.globalMetrics, (String) metrics.appNamespace);
            }
        }
    }


    @Override
    public Object storeEvent() {
        final EventScheduler scheduler = ((EventScheduler) this.owner);
        final EventRow context = (EventRow) this.state;
        final TransportEvent event = (TransportEvent) this.next;

        final EventDatabase eventStore = (EventDatabase) scheduler.eventStore;

        final EventPriority priority = context.priority;
        final String name = event.transportName;
        final String destination = context.backendName;

        final String tag = LogUtils.formatTag("SQLiteEventStore");
        if (Log.isLoggable(tag, 3)) {
            Log.d(tag, "Storing event with priority=" + priority + ", name=" + name + " for destination " + destination);
        }

        // event goes in state and context in next, matching the casts in apply case 2. The insert
        // has returned before the scheduler is told about this context.
        eventStore.inTransaction(new MultiCallback(eventStore, event, context, 2));
        scheduler.workScheduler.schedule(context, 1, false);
        return null;
    }

    @Override
    public void onFailure(final Exception e) {
        CredentialProviderPlayServicesImpl.$r8$lambda$Cl2BKCsAmVhsKuatXKmGSWVFLNg((CancellationSignal) owner, ((Executor) (state)), ((CredentialCallback) (next)), e);
    }

    @Override
    public Task then(final Object task) {
        FirebaseMessaging self = (FirebaseMessaging) owner;
        String senderId = (String) state;
        PaletteItemClickListener tokenResult = ((PaletteItemClickListener) next);

        String newToken = (String) task;
        com.facebook.b_2 subscriber = FirebaseMessaging.c(self.b);
        AppInstance app = self.a;
        app.ensureActive();
        // The default app gets an empty prefix, so with sender "123" the key is "|T|123|*". Other
        // apps are prefixed with their key.
        final String subtype = "[DEFAULT]".equals(app.name) ? "" : app.getKey();
        final String appVersion = self.h.a();
        // The write is made under the subscriber lock and with commit, so it has finished before
        // the token is compared and returned. If encode returns null, nothing is stored.
        synchronized (subscriber) {
            final String encoded = PaletteItemClickListener.encode(newToken, appVersion, System.currentTimeMillis());
            if (encoded != null) {
                SharedPreferences.Editor editor = subscriber.a.edit();
                editor.putString(subtype + "|T|" + senderId + "|*", encoded);
                editor.commit();
            }
        }

        // New-token handling runs only when there is no earlier token or it differs, and only for
        // the default app.
        if (tokenResult == null || !newToken.equals(tokenResult.token)) {
            final AppInstance firebaseApp = self.a;
            firebaseApp.ensureActive();
            if ("[DEFAULT]".equals(firebaseApp.name)) {
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    firebaseApp.ensureActive();
                    Log.d("FirebaseMessaging", "Invoking onNewToken for app: " + firebaseApp.name);
                }
                final Intent nextIntent = new Intent("com.google.firebase.messaging.NEW_TOKEN");
                nextIntent.putExtra("token", newToken);
                new GameState(self.b).process(nextIntent);
            }
        }
        // Always resolves with the new token, whether or not it was stored or broadcast.
        return Tasks.forResult(newToken);
    }

    public MultiCallback(final Object owner, final Object state, final Object next, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.state = state;
        this.next = next;
    }

    public MultiCallback(final BitmapCache cache, final int id, final CacheEntry entry, final Object next, final int kind) {
        this.kind = kind;
        this.owner = cache;
        this.state = entry;
        this.next = next;
    }
}
