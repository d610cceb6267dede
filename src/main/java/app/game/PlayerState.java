/*
 * Holds one player's identity, connection counters, state flags and blocked kinds as public
 * mutable fields. An instance is built from an origin, tag and payload, copied field by field, or
 * reused through reset, which sets a new identity and zeroes everything else. writeTo serializes
 * most fields in a fixed order that any reader must mirror.
 */
package app.game;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import protocol.PacketOutputStream;

/**
 * Player state record that can be copied, reset and written to a packet.
 */
public final class PlayerState {
    /**
     * Set to -1 by the payload constructor, and replaced by the caller's value on reset.
     */
    public int channel;
    public GameMode origin;
    public boolean flagged;
    /**
     * Boxed here and unboxed by writeTo, so it must be non-null before writing.
     */
    public Byte tag;
    public String label;
    public Kind mode;
    /**
     * Both filling constructors and reset store a copy, so later changes to the caller's array do
     * not reach this state.
     */
    public byte[] payloadBytes;
    public long lastSeen = 0L;
    public int retries = 0;

    public boolean retired = false;
    public boolean active = false;
    public boolean muted = false;
    public boolean locked = false;
    public boolean visible = false;
    public boolean challengeCompleted = false;
    /**
     * Null after the no-arg constructor. Filled by the other constructors and cleared in place by
     * reset.
     */
    public HashSet<ThrottleKind> blockedIds;
    /**
     * This field and the ones through flags are copied and reset, but writeTo does not write them.
     */
    public long sessionStart = 0L;
    public int killStreak = 0;
    public long expiresAt = 0L;
    public long lastKillTime = 0L;
    public int specialKills = 0;
    public int specialCount = 0;
    public int flags = 0;
    /**
     * Zero after any constructor except the copy constructor, but -1 after reset, as is
     * secondaryFlags.
     */
    public byte primaryFlags;
    public byte secondaryFlags;
    public boolean pendingAck;
    public int lastSeqOut;
    public int lastSeqIn;
    public int rtt;
    public int minRtt;
    public int jitter;

    public int sentCount = 0;
    public int recvCount = 0;
    public int lostCount = 0;
    public int ackCount = 0;
    public int dupCount = 0;
    public int errCount = 0;
    public int resendCount = 0;
    public int pingCount = 0;
    public int pongCount = 0;
    public int windowSize = 0;
    public int mtuSize = 0;
    public int sendBuffer = 0;
    public int recvBuffer = 0;
    public int seqNumber = 0;
    public int ackNumber = 0;
    public int queueLen = 0;
    public int maxQueue = 0;
    public long rxBytes = 0L;
    public long txBytes = 0L;
    public int holdCount = 0;
    public int skipCount = 0;
    public int dropCount = 0;
    public int openCount = 0;
    public int closeCount = 0;
    public int readyCount = 0;
    public int stateCode = 0;
    public int subState = 0;

    /**
     * Leaves flagged false, label empty and mode NONE. Counters and booleans keep their declared
     * defaults.
     */
    public PlayerState(GameMode origin, Byte tag, byte[] payloadBytes) {
        this.blockedIds = new HashSet<>();
        this.channel = -1;
        this.origin = origin;
        this.flagged = false;
        this.tag = tag;
        this.label = "";
        this.mode = Kind.NONE;
        this.payloadBytes = Arrays.copyOf(payloadBytes, payloadBytes.length);
    }

    /**
     * Leaves blockedIds, payloadBytes and the other object fields null. reset, the copy
     * constructor and writeTo all dereference the first two, so both must be set before any of
     * those runs.
     */
    public PlayerState() {}

    /**
     * Copies the byte array and the blocked set, so changing either on one instance never shows on
     * the other. origin, mode, label and tag are shared references.
     */
    public PlayerState(PlayerState o) {
        this.channel = o.channel;
        this.origin = o.origin;
        this.flagged = o.flagged;
        this.tag = o.tag;
        this.label = o.label;
        this.mode = o.mode;
        this.payloadBytes = Arrays.copyOf(o.payloadBytes, o.payloadBytes.length);
        this.lastSeen = o.lastSeen;
        this.retries = o.retries;
        this.sentCount = o.sentCount;
        this.recvCount = o.recvCount;
        this.lostCount = o.lostCount;
        this.ackCount = o.ackCount;
        this.dupCount = o.dupCount;
        this.errCount = o.errCount;
        this.resendCount = o.resendCount;
        this.pingCount = o.pingCount;
        this.pongCount = o.pongCount;
        this.windowSize = o.windowSize;
        this.mtuSize = o.mtuSize;
        this.sendBuffer = o.sendBuffer;
        this.recvBuffer = o.recvBuffer;
        this.seqNumber = o.seqNumber;
        this.ackNumber = o.ackNumber;
        this.queueLen = o.queueLen;
        this.maxQueue = o.maxQueue;
        this.rxBytes = o.rxBytes;
        this.txBytes = o.txBytes;
        this.retired = o.retired;
        this.active = o.active;
        this.muted = o.muted;
        this.locked = o.locked;
        this.visible = o.visible;
        this.challengeCompleted = o.challengeCompleted;
        this.minRtt = o.minRtt;
        this.rtt = o.rtt;
        this.jitter = o.jitter;
        this.lastSeqIn = o.lastSeqIn;
        this.lastSeqOut = o.lastSeqOut;
        this.holdCount = o.holdCount;
        this.dropCount = o.dropCount;
        this.skipCount = o.skipCount;
        this.openCount = o.openCount;
        this.closeCount = o.closeCount;
        this.readyCount = o.readyCount;
        this.stateCode = o.stateCode;
        this.subState = o.subState;
        this.sessionStart = o.sessionStart;
        this.killStreak = o.killStreak;
        this.expiresAt = o.expiresAt;
        this.lastKillTime = o.lastKillTime;
        this.specialKills = o.specialKills;
        this.specialCount = o.specialCount;
        this.flags = o.flags;
        this.blockedIds = new HashSet<>(o.blockedIds);
        this.primaryFlags = o.primaryFlags;
        this.secondaryFlags = o.secondaryFlags;
        this.pendingAck = o.pendingAck;
    }

    /**
     * Reuses the instance for a new player. It stores the passed identity and zeroes every
     * counter, boolean and time. primaryFlags and secondaryFlags become -1, and blockedIds is
     * cleared in place rather than replaced, so any other holder of that set sees it empty.
     */
    public void reset(int channel, GameMode origin, byte tag, String label, Kind mode, byte[] payloadBytes, boolean flagged) {
        this.channel = channel;
        this.origin = origin;
        this.tag = tag;
        this.label = label;
        this.mode = mode;
        this.payloadBytes = Arrays.copyOf(payloadBytes, payloadBytes.length);
        this.flagged = flagged;

        lastSeen = 0L;
        retries = 0;
        sentCount = 0;
        recvCount = 0;
        lostCount = 0;
        ackCount = 0;
        dupCount = 0;
        errCount = 0;
        resendCount = 0;
        pingCount = 0;
        pongCount = 0;
        windowSize = 0;
        mtuSize = 0;
        sendBuffer = 0;
        recvBuffer = 0;
        seqNumber = 0;
        ackNumber = 0;
        queueLen = 0;
        maxQueue = 0;
        rxBytes = 0L;
        txBytes = 0L;
        retired = false;
        active = false;
        muted = false;
        locked = false;
        visible = false;
        challengeCompleted = false;
        minRtt = 0;
        rtt = 0;
        jitter = 0;
        lastSeqIn = 0;
        lastSeqOut = 0;
        holdCount = 0;
        dropCount = 0;
        skipCount = 0;
        openCount = 0;
        closeCount = 0;
        readyCount = 0;
        stateCode = 0;
        subState = 0;
        primaryFlags = (byte) -1;
        secondaryFlags = (byte) -1;
        pendingAck = false;
        blockedIds.clear();
        sessionStart = 0L;
        killStreak = 0;
        expiresAt = 0L;
        lastKillTime = 0L;
        specialKills = 0;
        specialCount = 0;
        flags = 0;
    }

    /**
     * The write order differs from the field declaration order (minRtt, rtt and jitter come before
     * rxBytes), so a reader must follow this exact sequence.
     */
    public void writeTo(PacketOutputStream pw) throws IOException {
        pw.writeInt(channel);
        pw.writeByte(origin.id);
        pw.writeBoolean(flagged);
        // Unboxes tag, so a null tag throws here.
        pw.writeByte(tag);
        pw.writeUTF(label);
        pw.writeByte(mode.code);
        // The length prefix is written as a single byte, so the payload length must fit in one
        // byte for the prefix to match the bytes that follow.
        pw.writeByte(payloadBytes.length);
        pw.write(payloadBytes, 0, payloadBytes.length);
        pw.writeLong(lastSeen);
        pw.writeInt(retries);
        pw.writeInt(sentCount);
        pw.writeInt(recvCount);
        pw.writeInt(lostCount);
        pw.writeInt(ackCount);
        pw.writeInt(dupCount);
        pw.writeInt(errCount);
        pw.writeInt(resendCount);
        pw.writeInt(pingCount);
        pw.writeInt(pongCount);
        pw.writeInt(windowSize);
        pw.writeInt(mtuSize);
        pw.writeInt(sendBuffer);
        pw.writeInt(recvBuffer);
        pw.writeInt(seqNumber);
        pw.writeInt(ackNumber);
        pw.writeInt(queueLen);
        pw.writeInt(maxQueue);
        pw.writeInt(minRtt);
        pw.writeInt(rtt);
        pw.writeInt(jitter);
        pw.writeLong(rxBytes);
        pw.writeLong(txBytes);
        pw.writeInt(lastSeqIn);
        pw.writeInt(lastSeqOut);
        pw.writeInt(holdCount);
        pw.writeInt(dropCount);
        pw.writeInt(skipCount);
        pw.writeInt(openCount);
        pw.writeInt(closeCount);
        pw.writeInt(readyCount);
        pw.writeInt(stateCode);
        pw.writeInt(subState);
        pw.writeBoolean(retired);
        pw.writeBoolean(active);
        pw.writeBoolean(muted);
        pw.writeBoolean(locked);
        pw.writeBoolean(visible);
        pw.writeBoolean(challengeCompleted);
        pw.writeByte(primaryFlags);
        pw.writeByte(secondaryFlags);
        pw.writeBoolean(pendingAck);
        // Writes a short count followed by one short kindId per entry. HashSet iteration order is
        // not fixed, so the order of the ids on the wire is not fixed either.
        pw.writeShort(blockedIds.size());
        for (var sub : blockedIds) {
            pw.writeShort(sub.kindId);
        }
    }
}
