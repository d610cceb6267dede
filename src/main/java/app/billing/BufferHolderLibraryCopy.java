package app.billing;
// The library code (GMA, Play Billing, Firebase, AppCompat internals) that was merged into BufferHolder, kept here out of the build;
// BufferHolder.java holds the game's own part.

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Parcel;
import android.util.Base64OutputStream;
import android.util.JsonWriter;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;

import com.google.android.gms.internal.ads.af1;
import com.google.android.gms.internal.ads.b6_2;
import com.google.android.gms.internal.ads.bn0;
import com.google.android.gms.internal.ads.d0_2;
import com.google.android.gms.internal.ads.dq0;
import com.google.android.gms.internal.ads.i9_2;
import com.google.android.gms.internal.ads.ib0;
import com.google.android.gms.internal.ads.id;
import com.google.android.gms.internal.ads.j11;
import com.google.android.gms.internal.ads.jd;
import com.google.android.gms.internal.ads.l61;
import com.google.android.gms.internal.ads.l9_2;
import com.google.android.gms.internal.ads.mw0;
import com.google.android.gms.internal.ads.nc0;
import com.google.android.gms.internal.ads.pc;
import com.google.android.gms.internal.ads.s3_2;
import com.google.android.gms.internal.ads.sn0;
import com.google.android.gms.internal.ads.u8_2;
import com.google.android.gms.internal.ads.vn0;
import com.google.android.gms.internal.ads.wk0;
import com.google.android.gms.internal.play_billing.k5_2;
import com.google.android.gms.internal.play_billing.l1_2;
import com.google.android.gms.internal.play_billing.l5_2;
import com.google.android.gms.internal.play_billing.m5_2;
import com.google.android.gms.internal.play_billing.n5_2;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;

import app.ui.DispatchTask;
import app.ui.UiUtils;
import input.DialogKeyListener;
import runtime.AdRuntime;
import ui.AlertDialogHost;
import ui.DialogController;
import ui.DialogItemClickListener;
import ui.DialogParams;
import ui.ListItemAdapter;
import util.AdLog;
import util.JsonWritable;
import util.JsonWriterUtils;

/**
 * What storage holds and what size means depend on the constructor used. Each method casts storage
 * to its own expected type, so calling it on a holder built for another use throws
 * ClassCastException.
 */
public final class BufferHolderLibraryCopy implements mw0, Continuation, af1, JsonWritable {

    public Object storage = null;

    public int size;

    /**
     * 5 gives a growable long list; 14 gives an empty byte buffer. Any other value prepares
     * hashList, where size becomes the queue capacity and must be at least 1.
     */
    public BufferHolderLibraryCopy(int initialCapacity, int i11) {
        switch (i11) {
            case 5:
                storage = new long[initialCapacity];
                return;
            case 14:
                storage = new byte[initialCapacity];
                size = 0;
                return;
            default:
                storage = new id(2);
                size = initialCapacity;
                return;
        }
    }

    public BufferHolderLibraryCopy(int size, Object storage) {
        this.size = size;
        this.storage = storage;
    }

    public BufferHolderLibraryCopy(Object storage, int size) {
        this.storage = storage;
        this.size = size;
    }

    public void add(long value) {
        int count = size;
        long[] values = (long[]) storage;
        // Doubles when full, for example 4 to 8. The starting capacity must be above zero, since
        // doubling 0 stays 0.
        if (count == values.length) {
            storage = Arrays.copyOf(values, count + count);
        }
        ((long[]) storage)[size++] = value;
    }

    public void addAll(long[] jArr) {
        int i4 = size;
        int length2 = jArr.length;
        int i2 = i4 + length2;
        long[] values = (long[]) storage;
        int capacity = values.length;
        // Grows to at least what is needed. With capacity 4, size 3 and 10 new values, the array
        // grows to max(8, 13) = 13.
        if (i2 > capacity) {
            storage = Arrays.copyOf(values, Math.max(capacity + capacity, i2));
        }
        System.arraycopy(jArr, 0, (long[]) storage, size, length2);
        size = i2;
    }

    @Override
    public void write(JsonWriter jsonWriter) throws IOException {
        // Writes "params": {"firstline": {"code": size}, ...} with the map entries before the
        // close. Storage must be a Map.
        int i = size;
        Map map = (Map) storage;
        jsonWriter.name("params").beginObject();
        jsonWriter.name("firstline").beginObject();
        jsonWriter.name("code").value(i);
        jsonWriter.endObject();
        JsonWriterUtils.writeMap(jsonWriter, map);
        jsonWriter.endObject();
    }

    /**
     * Needs a holder from the Context constructor, where storage is DialogParams and size is the
     * theme.
     */
    public AlertDialogHost build() {
        DialogParams params = (DialogParams) storage;
        AlertDialogHost alertVar = new AlertDialogHost(params.context, this.size);
        View view = params.customTitleView;
        DialogController controller = alertVar.controller;
        int i = 1;
        // A custom title view replaces both title and icon, which are applied only when it is
        // null.
        if (view != null) {
            controller.customView = view;
        } else {
            CharSequence charSequence = params.title;
            if (charSequence != null) {
                controller.title = charSequence;
                TextView textView = controller.titleView;
                if (textView != null) {
                    textView.setText(charSequence);
                }
            }
            Drawable drawable = params.icon;
            if (drawable != null) {
                controller.icon = drawable;
                ImageView imageView = controller.iconView;
                if (imageView != null) {
                    // 0 is View.VISIBLE. The icon view is shown only once an icon is set.
                    imageView.setVisibility(0);
                    controller.iconView.setImageDrawable(drawable);
                }
            }
        }
        if (params.adapter != null) {
            int layoutResId;
            AlertController$RecycleListView recycleListView = (AlertController$RecycleListView) params.inflater.inflate(controller.buttonPanelLayout, null);
            if (params.singleChoice) {
                layoutResId = controller.messageLayout;
            } else {
                layoutResId = controller.customLayout;
            }
            ListAdapter listAdapter = (ListAdapter) params.adapter;
            if (listAdapter == null) {
                listAdapter = new ListItemAdapter(params.context, layoutResId, android.R.id.text1, null);
            }
            controller.adapter = listAdapter;
            controller.checkedItem = params.checkedItem;
            if (params.onClickListener != null) {
                recycleListView.setOnItemClickListener(new DialogItemClickListener(params, controller));
            }
            if (params.singleChoice) {
                // 1 is ListView's single-choice mode.
                recycleListView.setChoiceMode(i);
            }
            controller.listView = recycleListView;
        }
        // Cancel and dismiss listeners are always cleared; only the key listener comes from
        // params.
        alertVar.setCancelable(true);
        alertVar.setCanceledOnTouchOutside(true);
        alertVar.setOnCancelListener(null);
        alertVar.setOnDismissListener(null);
        DialogKeyListener keyListener = params.onKeyListener;
        if (keyListener != null) {
            alertVar.setOnKeyListener(keyListener);
        }
        return alertVar;
    }

    public synchronized void retain() {
        int cnt;
        cnt = size + 1;
        size = cnt;
    }

    /**
     * Pairs with retain. At zero or below, the stored task runs on the releasing thread while the
     * lock is held, and again on every further release that stays at or below zero.
     */
    public synchronized void release() {
        int cnt = size - 1;
        size = cnt;
        if (cnt <= 0) {
            DispatchTask runnable = (DispatchTask) storage;
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    @Override
    public void g(Throwable th) {
        AdRuntime.instance.errorReporter.report("BufferingUrlPinger.attributionReportingManager", th);
    }

    @Override
    public MediaCodecInfo h(int i) {
        // The codec list is fetched once, with size as the list kind, and is reused afterwards. An
        // index out of range throws.
        if ((MediaCodecInfo[]) this.storage == null) {
            this.storage = new MediaCodecList(this.size).getCodecInfos();
        }
        return ((MediaCodecInfo[]) this.storage)[i];
    }

    public String hashList(ArrayList arrayList) {
        String outHashText;
        StringBuilder sb = new StringBuilder();

        outHashText = "";
        int count = arrayList.size();
        for (int i12 = 0; i12 < count; i12++) {
            // The US locale keeps the lowercasing independent of the device locale. Entries that
            // contain newlines become several lines.
            sb.append(((String) arrayList.get(i12)).toLowerCase(Locale.US));
            sb.append('\n');
        }

        String[] split = sb.toString().split("\n");
        // An empty list still yields one empty line. Zero lines occur only when every entry is
        // empty, because split drops trailing empty strings.
        if (split.length == 0) {
            return outHashText;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(4096);
        // Flags 10 are URL_SAFE | NO_WRAP: no line breaks, and '-' and '_' replace '+' and '/'.
        Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, 10);
        PriorityQueue priorityQueue = new PriorityQueue(this.size, new b6_2(3));
        for (int i = 0; i < split.length; i++) {
            String[] tokens = sn0.H(split[i], false);
            if (tokens.length != 0) {
                long currentValue;
                long previousHash;
                // Under six tokens, a line gets one hash over all of them. Otherwise each
                // six-token window gets one; for example, 8 tokens give windows starting at 0, 1
                // and 2.
                if (tokens.length < 6) {
                    currentValue = vn0.P(tokens.length, tokens);
                    vn0.L(this.size, currentValue, vn0.s(tokens, 0, tokens.length), tokens.length, priorityQueue);
                } else {
                    previousHash = vn0.P(6, tokens);
                    vn0.L(this.size, previousHash, vn0.s(tokens, 0, 6), 6, priorityQueue);
                    // Rolling hash over each run of six tokens: drop the oldest token, add the next one.
                    for (int i8 = 1; i8 < tokens.length - 6 + 1; i8++) {
                        int previousTokenHash = sn0.d(tokens[i8 - 1]);
                        int currentTokenHash = sn0.d(tokens[i8 + 6 - 1]);
                        String str = vn0.s(tokens, i8, 6);
                        long power = vn0.c(6 - 1, 16785407L);
                        // Every operand is below 2^30, so each product stays under 2^60 and fits
                        // in a long. Adding the modulus before subtracting keeps the difference
                        // non-negative. The 2147483647 offset maps every int hash except
                        // Integer.MIN_VALUE to a non-negative value.
                        previousHash = (previousHash + 1073807359L - (previousTokenHash + 2147483647L) % 1073807359L * power % 1073807359L) % 1073807359L
                                * 16785407L % 1073807359L;
                        previousHash = ((currentTokenHash + 2147483647L) % 1073807359L + previousHash) % 1073807359L;
                        vn0.L(this.size, previousHash, str, tokens.length, priorityQueue);
                    }
                }
            }

        }

        Iterator iterator = priorityQueue.iterator();

        while (iterator.hasNext()) {

            jd packetInfo = (jd) iterator.next();

            try {

                // Storage must be id here.
                base64OutputStream.write(((id) this.storage).m1(packetInfo.b));
            } catch (IOException e) {
                AdLog.error("Error while writing hash to byteStream", e);
                // The first write failure stops the loop, and what was encoded so far is still
                // returned.
                break;
            }
        }

        try {

            // Closing flushes the final Base64 block and padding into the buffer, so it must
            // happen before the buffer is read.
            base64OutputStream.close();
        } catch (IOException e) {
            AdLog.error("HashManager: Unable to convert to Base64.", e);
        }
        try {

            byteArrayOutputStream.close();
            outHashText = byteArrayOutputStream.toString();
        } catch (IOException e) {
            AdLog.error("HashManager: Unable to convert to Base64.", e);
        }
        return outHashText;

    }

    /**
     * Storage is the billing client, and size picks the operation name. Any unlisted value,
     * including 0 and 1, is sent as QUERY_SKU_DETAILS_ASYNC.
     */
    public void launchBillingOverride(l5_2 completer) {
        ReportType billingClientInternalImpl = (ReportType) this.storage;
        int reportType0 = this.size;
        try {
            // A missing override service is routed through the same failure path below.
            if (billingClientInternalImpl.overrideService == null) {
                throw new NullPointerException();
            }
            com.google.android.gms.internal.play_billing.h_2 overrideService = billingClientInternalImpl.overrideService;
            String packageName = billingClientInternalImpl.appContext.getPackageName();
            String name;
            switch (reportType0) {
                case 2:
                    name = "LAUNCH_BILLING_FLOW";
                    break;
                case 3:
                    name = "ACKNOWLEDGE_PURCHASE";
                    break;
                case 4:
                    name = "CONSUME_ASYNC";
                    break;
                case 5:
                    name = "IS_FEATURE_SUPPORTED";
                    break;
                case 6:
                    name = "START_CONNECTION";
                    break;
                case 7:
                    name = "QUERY_PRODUCT_DETAILS_ASYNC";
                    break;
                default:
                    name = "QUERY_SKU_DETAILS_ASYNC";
                    break;
            }
            BillingOverrideCallback callback = new BillingOverrideCallback(completer);
            pc proxy = (com.google.android.gms.internal.play_billing.f) overrideService;
            Parcel parcel = proxy.x3();
            parcel.writeString(packageName);
            parcel.writeString(name);
            int marker = com.google.android.gms.internal.play_billing.e_2.a;
            parcel.writeStrongBinder(callback);
            try {
                // Flag 1 is IBinder.FLAG_ONEWAY: transact returns without waiting, no reply parcel
                // is used, and the answer arrives through the callback.
                proxy.b.transact(1, parcel, null, 1);
            } finally {
                // The parcel is recycled whether or not transact throws.
                parcel.recycle();
            }
        } catch (Exception exception) {
            // On any failure, the pending future is completed with 0 so its waiter is released.
            // The completer's references are cleared only when w returns true.
            billingClientInternalImpl.reportFailure(107, 28, BillingResults.overrideError);
            l1_2.g("BillingClientTesting", "An error occurred while retrieving billing override.", exception);
            Integer result = 0;
            completer.d = true;
            n5_2 pending = completer.b;
            if (pending != null) {
                m5_2 future = pending.b;
                if (k5_2.f.w(future, null, result)) {
                    k5_2.d(future);
                    completer.a = null;
                    completer.b = null;
                    completer.c = null;
                }
            }
        }
    }

    public long longAt(int i) {
        // Bounds are checked against size, not the array length, so spare capacity is never read.
        if (i < 0 || i >= size) {
            throw new IndexOutOfBoundsException(UiUtils.concatWithNumbers("Invalid index ", i, size, ", size is "));
        }
        return ((long[]) storage)[i];
    }

    /**
     * The first byte's leading one bit gives the length: 1xxxxxxx is one byte, 01xxxxxx is two,
     * and so on. The marker bit is dropped; for example, 0x40 0x02 returns 2 and advances size by
     * 2.
     */
    public long readVarint(d0_2 input) {
        ib0 buffer = (ib0) this.storage;
        int read = 0;
        input.g(buffer.a, 0, 1, false);
        int firstByte = buffer.a[0] & 255;
        if (firstByte == 0) {
            // A zero first byte has no marker bit. Long.MIN_VALUE flags it, nothing more is read,
            // and size is not advanced.
            return Long.MIN_VALUE;
        }
        // The position of the leading one bit gives the number of extra bytes.
        int mask = 128;
        int extraBytes = 0;
        int length;
        while (true) {
            length = extraBytes + 1;
            if ((firstByte & mask) != 0) {
                break;
            }
            mask >>= 1;
            extraBytes = length;
        }
        // The value is built in an int, so with more than four bytes, earlier bits shift out.
        int value = firstByte & ~mask;
        input.g(buffer.a, 1, extraBytes, false);
        while (read < extraBytes) {
            read++;
            value = (buffer.a[read] & 255) + (value << 8);
        }
        // Size counts consumed bytes, including the first.
        size += length;
        return value;
    }

    /**
     * The char only selects this overload. 3 makes a varint reader, 10 has size 0 and no storage,
     * 11 holds a one-element list of null, and others hold four floats.
     */
    public BufferHolderLibraryCopy(char c, int i) {
        switch (i) {
            case 3:
                storage = new ib0(8);
                return;
            case 10:
                size = 0;
                return;
            case 11:
                size = 1;
                storage = Collections.singletonList(null);
                return;
            default:
                storage = new float[4];
                size = 0;
                return;
        }
    }

    public BufferHolderLibraryCopy(Context context) {
        int themeResId = AlertDialogHost.resolveTheme(context, 0);
        this.storage = new DialogParams(new ContextThemeWrapper(context, AlertDialogHost.resolveTheme(context, themeResId)));
        // Size keeps the theme that build passes to AlertDialogHost.
        this.size = themeResId;
    }

    public BufferHolderLibraryCopy() {
    }

    @Override
    public boolean a(String str, String str2, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        // a tests whether a feature is supported and c whether it is required. The second string
        // is unused.
        return codecCapabilities.isFeatureSupported(str);
    }

    @Override
    public boolean c(String str, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        return codecCapabilities.isFeatureRequired(str);
    }

    @Override
    public Object then(Task task) {
        // Only a successful task sends the request, with size as its type. A failed task returns
        // FALSE without sending.
        if (task.isSuccessful()) {
            int reportType = size;
            l61 provider = (i9_2) storage;
            dq0 result = (dq0) task.getResult();
            byte[] bytes = ((l9_2) provider.b()).d();
            s3_2 request = new s3_2(result, bytes);
            request.b = reportType;
            request.i();
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    @Override
    public int zza() {
        if ((MediaCodecInfo[]) this.storage == null) {
            this.storage = new MediaCodecList(this.size).getCodecInfos();
        }
        return ((MediaCodecInfo[]) this.storage).length;
    }

    @Override
    public void zzb(Object object) {
        String url = (String) object;
        int zza = this.size;
        wk0 holder = (wk0) this.storage;
        // With i0 off, the URL goes straight to c. Otherwise it is stamped with the current time
        // and size and posted to the dispatcher's executor.
        if (!holder.a.i0) {
            holder.c.b(url, holder.a.x0, holder.e);
        } else {
            bn0 dispatcher = holder.d;
            String b = holder.b.b;
            // getClass() throws NullPointerException early if the dispatcher is missing.
            dispatcher.getClass();
            long currentTimeMillis = System.currentTimeMillis();
            u8_2 acceptedEvent = new u8_2(currentTimeMillis, b, url, zza);
            nc0 executor = dispatcher.a;
            executor.c(new j11(27, executor, acceptedEvent, false));
        }
    }

    @Override
    public boolean zze() {
        return true;
    }
}
