/*
 * Serves two roles through one class: nine shared constants whose toString gives their name, and
 * listener hubs made by the no-argument constructor. The hubs broadcast events to every registered
 * GameEventListener. POPULAR and NEW are built with kind 0, and the seven report reasons with kind
 * 1. The listener queue is a ConcurrentLinkedQueue, so listeners can be added or removed from
 * other threads, or during a broadcast, without ConcurrentModificationException. Its weakly
 * consistent iterator may or may not see such changes.
 */
package app.network2;

import app.game.Kind;
import app.game.Rank;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

// Kinds 0 and 1 hold a label; kind 2 holds a queue of listeners.
public final class ReportReason {

    public static final ReportReason CHAT;
    public static final ReportReason HARASSMENT;
    public static final ReportReason INAPPROPRIATE_SKIN;
    public static final ReportReason MAIL;
    public static final ReportReason NEW;
    public static final ReportReason OTHER;
    public static final ReportReason POPULAR;
    public static final ReportReason SPAM;
    public static final ReportReason THREATS;

    /**
     * Holds the name String for kinds 0 and 1, or the listener queue for kind 2; the casts below
     * depend on the kind.
     */
    public final Serializable listeners;
    public final int ordinal;

    static {
        POPULAR = new ReportReason("POPULAR", 0);
        NEW = new ReportReason("NEW", 0);
        HARASSMENT = new ReportReason("HARASSMENT", 1);
        THREATS = new ReportReason("THREATS", 1);
        SPAM = new ReportReason("SPAM", 1);
        OTHER = new ReportReason("OTHER", 1);
        INAPPROPRIATE_SKIN = new ReportReason("INAPPROPRIATE_SKIN", 1);
        MAIL = new ReportReason("MAIL", 1);
        CHAT = new ReportReason("CHAT", 1);
    }

    public ReportReason(final String name, final int ordinal) {
        this.ordinal = ordinal;
        this.listeners = name;
    }

    public ReportReason() {
        this.ordinal = 2;
        this.listeners = new ConcurrentLinkedQueue<>();
    }

    /**
     * Valid only on kind-2 instances. On a constant, casting the name String throws
     * ClassCastException, and removeListener has the same rule.
     */
    public void addListener(final GameEventListener gameEventListener) {
        ((ConcurrentLinkedQueue) this.listeners).add(gameEventListener);
    }

    public void removeListener(final GameEventListener gameEventListener) {
        ((ConcurrentLinkedQueue) this.listeners).remove(gameEventListener);
    }

    /**
     * Calls onRoomJoined on each listener with the arguments in a different order from this
     * method's; for example, roomId goes seventh and rank comes after date. A change to either
     * signature must keep this mapping.
     */
    public void notifyClanInfoChanged(final String name, final byte[] nameBytes, final String label, final boolean flag, final Rank rank, final int level, final int count, final Rank secondRank, final Rank thirdRank, final long firstTime, final long secondTime, final int roomId, final int mode, final String ownerName, final byte[] ownerBytes, final Kind[] kinds, final int ownerId, final String extraName, final int extraValue, final int targetId, final String targetName, final byte[] targetBytes, final Date date, final boolean enabled, final int flags) {
        final Iterator<GameEventListener> iterator = ((ConcurrentLinkedQueue<GameEventListener>) this.listeners).iterator();
        while (iterator.hasNext()) {
            iterator.next().onRoomJoined(name, nameBytes, label, ownerName, ownerBytes, kinds, roomId, count, secondTime, thirdRank, firstTime, mode, flag, secondRank, ownerId, targetId, targetName, targetBytes, date, rank, level, enabled, flags);
        }
    }

    /**
     * Calls onConnected on each listener in the order they were added.
     */
    public void notifyClosed() {
        final Iterator<GameEventListener> iterator = ((ConcurrentLinkedQueue<GameEventListener>) this.listeners).iterator();
        while (iterator.hasNext()) {
            iterator.next().onConnected();
        }
    }

    @Override
    public String toString() {
        // The default branch covers kind 2, which falls back to Object.toString.
        switch (this.ordinal) {
            default:
                return super.toString();
            case 0:
                return (java.lang.String) this.listeners;
            case 1:
                return (java.lang.String) this.listeners;
        }
    }
}
