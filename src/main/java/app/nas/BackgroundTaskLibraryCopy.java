package app.nas;
// The library code (GMA, Play Billing, Firebase, AppCompat internals) that was merged into BackgroundTask, kept here out of the build;
// BackgroundTask.java holds the game's own part (kind 4, the UDP receive loop), so it is not repeated here.

import com.google.android.gms.internal.ads.bf0;
import com.google.android.gms.internal.ads.fb1;
import com.google.android.gms.internal.ads.g21;
import com.google.android.gms.internal.ads.ib1;
import com.google.android.gms.internal.ads.jj0;
import com.google.android.gms.internal.ads.l60;
import com.google.android.gms.internal.ads.m50;
import com.google.android.gms.internal.ads.xo;

import analytics.AnalyticsCore;
import analytics.AnalyticsLog;
import analytics.CollectionSettings;

import collect.Collector;

import app.game.GameSession;

import j$.util.Objects;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.DatagramPacket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

import logging.AppLogger;

import net.ixvevel.KindTag;
import net.ixvevel.NetworkClient;
import net.ixvevel.Packet2;
import net.ixvevel.PacketReader;
import net.ixvevel.PacketWriter;
import net.ixvevel.RequestPacket;
import net.ixvevel.ScaleInfoPacket;
import net.ixvevel.SocketHandler;
import net.ixvevel.TimestampPacket;

/**
 * Runs one job chosen by kind on target; flag is the job's boolean argument, and for kind 4 it is
 * the stop signal.
 */
public final class BackgroundTaskLibraryCopy implements Runnable {
    public final int kind;
    public boolean flag;
    public final Object target;

    @Override
    public void run() {
        int taskKind = this.kind;
        boolean trueValue = true;
        switch (taskKind) {
            case 0:
                AdQueryRunner adQueryRunner = (AdQueryRunner) target;
                adQueryRunner.update(flag, false);
                return;
            case 1:
                ((xo) target).z(flag);
                return;
            case 2:
                // Without an associated ad view the gesture is only logged, never recorded.
                if (((m50) target).u == null) {
                    AppLogger.log("Ad should be associated with an ad view before calling recordCustomClickGesture()");
                } else {
                    ((m50) target).l.n(null, ((l60) ((m50) target).u).zzf(), ((l60) ((m50) target).u).zzl(), ((l60) ((m50) target).u).zzm(), flag, ((m50) target).q(), 0);
                }
                return;
            case 3:
                jj0 listener = (jj0) target;
                boolean enabled = flag;
                listener.getClass();
                int ignoredValue = bf0.a;
                ib1 impl = ((fb1) listener.c).a;
                // Stores and notifies only on a real change, so repeating the same value posts
                // nothing.
                if (impl.b0 != enabled) {
                    impl.b0 = enabled;
                    impl.B.c(23, new g21(22));
                    impl.B.b();
                    return;
                }
                return;
            case 5:
                Collector collector = (Collector) target;
                boolean requested = flag;
                // The start time lets a NullPointerException be reported with code 2027 and the
                // elapsed milliseconds.
                long currentTimeMillis = System.currentTimeMillis();
                try {
                    Collector.create(collector.context, collector.options, requested, collector.callback).run();
                    return;
                } catch (NullPointerException e3) {
                    collector.reporter.reportError(2027, System.currentTimeMillis() - currentTimeMillis, e3);
                    return;
                }
            default:
                // The effective state before the change; it is compared afterwards to choose which
                // message to log.
                boolean enabledBefore = ((AnalyticsCore) ((CollectionSettings) this.target).core).isCollectionEnabled();
                AnalyticsCore core = (AnalyticsCore) ((CollectionSettings) target).core;
                // A null default counts as false here.
                boolean booleanValue = core.defaultCollectionEnabled != null && core.defaultCollectionEnabled;
                ((AnalyticsCore) ((CollectionSettings) target).core).defaultCollectionEnabled = flag;
                // An unchanged value is logged as already set, but the write and applySettings
                // still happen.
                if (booleanValue == flag) {
                    AnalyticsLog logger = ((AnalyticsCore) ((CollectionSettings) target).core).logger;
                    AnalyticsCore.checkReady(logger);
                    logger.info.logValue(flag, "Default data collection state already set to");
                }
                // A mismatch warning is logged when the effective state is unchanged, or when it
                // changed but still differs from the new default.
                if (((AnalyticsCore) ((CollectionSettings) target).core).isCollectionEnabled() != enabledBefore) {
                    boolean enabledAfter = ((AnalyticsCore) ((CollectionSettings) target).core).isCollectionEnabled();
                    AnalyticsCore coreAfter = (AnalyticsCore) ((CollectionSettings) target).core;
                    if (enabledAfter != (coreAfter.defaultCollectionEnabled == null || !coreAfter.defaultCollectionEnabled.booleanValue() ? false : trueValue)) {
                        AnalyticsLog logger = ((AnalyticsCore) ((CollectionSettings) this.target).core).logger;
                        AnalyticsCore.checkReady(logger);
                        logger.warning.logValues("Default data collection is different than actual status", Boolean.valueOf(flag), Boolean.valueOf(enabledBefore));
                    }
                } else {
                    AnalyticsLog logger = ((AnalyticsCore) ((CollectionSettings) target).core).logger;
                    AnalyticsCore.checkReady(logger);
                    logger.warning.logValues("Default data collection is different than actual status", Boolean.valueOf(flag), Boolean.valueOf(enabledBefore));
                }
                ((CollectionSettings) target).applySettings();
                return;
        }
    }

    /**
     * Receive-loop form: kind 4 with flag false, so the loop runs until flag is later set.
     */
    public BackgroundTaskLibraryCopy(NetworkClient networkClient) {
        this.kind = 4;
        this.target = networkClient;
        this.flag = false;
    }

    public BackgroundTaskLibraryCopy(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }
}
