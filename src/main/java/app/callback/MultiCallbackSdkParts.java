package app.callback;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;
import android.util.Base64;
import android.util.Log;
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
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

/**
 * The library members R8 merged into MultiCallback: the Firebase datatransport event store (apply,
 * storeEvent), the Credential Manager failure hook (onFailure) and the Firebase Messaging token
 * store (then). They need SDK internals that are not part of this build, so this file is left
 * out; MultiCallback keeps the game's members.
 */
public final class MultiCallbackSdkParts implements SuccessContinuation, LifecycleListener, DbFunction, OnFailureListener {

    public final Object owner;
    public final Object state;
    public final Object next;

    public final int kind;

    public MultiCallbackSdkParts(final Object owner, final Object state, final Object next, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.state = state;
        this.next = next;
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
        eventStore.inTransaction(new MultiCallbackSdkParts(eventStore, event, context, 2));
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
}
