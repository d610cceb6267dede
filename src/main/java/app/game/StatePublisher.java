/*
 * Runs once per tick against a BattleEngine. It reads and consumes the engine's one-shot flags and
 * decides whether the local input state has changed. If so, it sends a type 2 state packet, and it
 * sends a type 97 packet when a state code is pending. It then stamps the engine's event
 * timestamps and records ready and paused for edge detection on the next run. The last* fields
 * hold the values from the last sent packet, for change detection.
 */
package app.game;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import net.ixvevel.Packet;
import protocol.PacketOutputStream;
import net.ixvevel.Transport;

public final class StatePublisher implements Runnable {
    /**
     * Starts at Integer.MIN_VALUE, which no spawn index from a byte-sized field can equal, so the
     * first run always sees a change.
     */
    public int lastSeq = 0x80000000;
    public float lastX = 0f;
    public float lastY = 0f;
    public float lastZ = 0f;
    /**
     * A value of -1 means no ready countdown is running; any other value is the number of ticks
     * left before readyFlag is raised again.
     */
    public int pendingTicks;
    public final BattleEngine game;

    public StatePublisher(BattleEngine g) {
        this.game = g;
        this.pendingTicks = -1;
    }

    @Override
    public final void run() {
        BattleEngine g = this.game;
        PacketOutputStream w = g.itemPool;
        AtomicBoolean loadFlag = g.loadingFlag;
        AtomicBoolean readyFlag = g.readyFlag;
        GameMode mode = g.gameMode;
        Transport net = g.clock;
        // A stopped engine returns before any flag is consumed, so pending events wait for the
        // next run.
        if (g.stopped) return;
        long nowMs = System.nanoTime() / 1_000_000L;
        byte syncPhase = g.syncPhase;

        // Phase 0 cancels the countdown. Any other phase starts one only when none is running,
        // raising readyFlag at once and loading 5 for phase 1, 3 for phase 2, or 1 otherwise.
        if (syncPhase == 0) {
            this.pendingTicks = -1;
        } else if (this.pendingTicks < 0) {
            readyFlag.set(true);
            this.pendingTicks = ((syncPhase == 1) ? 4 : ((syncPhase == 2) ? 2 : 0)) + 1;
        }
        int pending = this.pendingTicks;
        if (pending >= 0) {
            // Each run subtracts 1 with fastTicks set and 2 without it. Example: phase 2 with
            // fastTicks goes 3, 2, 1, 0; at 0 it raises ready and reloads 2, so ready repeats
            // every 2 runs. Without fastTicks it repeats every run.
            this.pendingTicks = pending - ((g.fastTicks) ? 1 : 2);
            if (this.pendingTicks <= 0) {
                readyFlag.set(true);
                this.pendingTicks = ((syncPhase == 1) ? 4 : ((syncPhase == 2) ? 2 : 0));
            }
        }

        // getAndSet(false) consumes each one-shot flag, so each event is reported by exactly one
        // run.
        boolean syncedNow = g.syncedFlag.getAndSet(false);
        boolean pausedNow = g.pausedFlag.getAndSet(false);
        // In MODE_X19, readyFlag and loadFlag are read as held levels with get. In other modes
        // they are consumed like the other flags. A synced or paused event forces the value to
        // true in either case.
        boolean ready = (syncedNow) ? true :
                (mode == GameMode.MODE_X19) ? readyFlag.get() : readyFlag.getAndSet(false);
        boolean paused = (pausedNow) ? true :
                (mode == GameMode.MODE_X19) ? loadFlag.get() : loadFlag.getAndSet(false);
        boolean abort = g.abortFlag.getAndSet(false);
        boolean finishFlag = g.finishFlag.getAndSet(false);
        boolean leaveFlag = g.leaveFlag.getAndSet(false);
        boolean resetFlag = g.resetFlag.getAndSet(false);
        int spawnTeam = g.pendingSpawnIndex;

        // The stable count grows only outside an active round, within 1000 ms of the last send,
        // and when heading, power, size, spawn index and every flag match the last sent values.
        // Any difference resets it to 0.
        if (!g.roundActive && nowMs - g.gameStartTime < 1000L) {
            Unit u = g.localPlayer;
            if (u.heading == this.lastY && u.power == this.lastX && !paused
                    && ((mode != GameMode.MODE_X19 || !g.prevLoading)) && !ready
                    && ((mode != GameMode.MODE_X19 || !g.prevReady)) && !abort
                    && !finishFlag && !resetFlag && !leaveFlag
                    && spawnTeam == this.lastSeq && u.size == this.lastZ) {
                g.stableTicks++;
            } else {
                g.stableTicks = 0;
            }
        } else {
            g.stableTicks = 0;
        }

        // The packet goes out while stableTicks is 0 or 1, so an unchanged state is sent at most
        // twice. Because each send restarts the 1000 ms window, a packet still goes out at least
        // about once a second, and on every run during an active round.
        if (g.stableTicks <= 1) {
            byte seq = g.seq;
            // seq is a byte, so it wraps from 127 to -128.
            g.seq = (byte) (seq + 1);
            int lat = net.getLatency();
            Unit local = g.localPlayer;
            float hdg = local.heading;
            float pow = local.power;
            int cid = net.getClientId();
            float sz = g.localPlayer.size;

            byte[] data;
            try {
                Packet.writeHeader((byte) 2, lat, w);
                // Heading is scaled over one full turn (2*pi), power over 0 to 1, and size over 1
                // to 3, using the stream's scaled writers.
                w.writeScaledShort(hdg, 6.2831855f);
                w.writeScaledByte(pow, 0.0f, 1.0f);
                w.writeByte(seq);
                // Flag bits are 1 paused, 2 ready, 4 abort, 8 reset, 16 leave and 32 finish; a
                // receiver must use the same bit assignments.
                int flags = paused ? 1 : 0;
                if (ready) flags |= 2;
                if (abort) flags |= 4;
                if (leaveFlag) flags |= 16;
                if (resetFlag) flags |= 8;
                if (finishFlag) flags |= 32;
                w.writeByte(flags);
                w.writeByte(spawnTeam);
                w.writeInt(cid);
                w.writeScaledByte(sz, 1.0f, 3.0f);
                data = w.buffer.toByteArray();
            } catch (Exception e) {
                Level level = Level.SEVERE;
                e.toString();
                data = null;
            }

            net.setMode(seq);
            net.send(data);
            Unit snap = g.localPlayer;
            // These snapshots become the baseline for the next stability check, and gameStartTime
            // marks the time of this send.
            this.lastY = snap.heading;
            this.lastX = snap.power;
            this.lastZ = snap.size;
            this.lastSeq = spawnTeam;
            g.gameStartTime = nowMs;
        }

        // A nonzero code is consumed, so each state command is sent once, in its own type 97
        // packet.
        int stateCmd = g.pendingStateCode.getAndSet(0);
        if (stateCmd != 0) {
            int lat = net.getLatency();
            int respawn = g.pendingRespawn;
            int cid = net.getClientId();
            byte[] data;
            try {
                Packet.writeHeader((byte) 97, lat, w);
                w.writeByte(stateCmd);
                w.writeInt(cid);
                w.writeInt(respawn);
                data = w.buffer.toByteArray();
            } catch (Exception e) {
                Level level = Level.SEVERE;
                e.toString();
                data = null;
            }
            net.send(data);
        }

        // In MODE_X19, the sync time is stamped when ready falls from true to false. In other
        // modes it is stamped whenever ready is true, and a synced event always stamps it.
        if (!syncedNow) {
            if ((mode == GameMode.MODE_X19 && !ready && g.prevReady)
                    || (mode != GameMode.MODE_X19 && ready)) {
                g.lastSyncTime = nowMs;
            }
        } else {
            g.lastSyncTime = nowMs;
        }

        // Follows the same edge rule as the sync time above, using paused in place of ready.
        if (!pausedNow) {
            if ((mode == GameMode.MODE_X19 && !paused && g.prevLoading)
                    || (mode != GameMode.MODE_X19 && paused)) {
                g.lastPauseTime = nowMs;
            }
        } else {
            g.lastPauseTime = nowMs;
        }
        if (resetFlag) g.lastResetTime = nowMs;
        if (abort) g.lastAbortTime = nowMs;
        if (finishFlag) g.lastFinishTime = nowMs;
        if (leaveFlag) g.lastLeaveTime = nowMs;
        // These are stored last, because the stability check and the timestamp logic above must
        // read the previous run's values.
        g.prevReady = ready;
        g.prevLoading = paused;
    }
}
