package androidx.lifecycle;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A queue of events with a closed flag: b is set once the queue is closed and takes no more
 * events, c holds the queued events.
 */
public final class q0_2 {

    public volatile boolean b;
    public final Object c = new ConcurrentLinkedQueue();
}
