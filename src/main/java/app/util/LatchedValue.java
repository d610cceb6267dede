package app.util;

import java.util.concurrent.CountDownLatch;

/**
 * A value that another thread fills in later: a holds the latch that is counted down once b is set
 * (b stays null when getting it failed), and get() waits for it.
 */
public final class LatchedValue {

    public Object a = new CountDownLatch(1);
    public Object b;

    public Object get() throws InterruptedException {
        ((CountDownLatch) this.a).await();
        return this.b;
    }
}
