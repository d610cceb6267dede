/*
 * Runs g0_2.a either directly in mode 0 or, in any other mode, by posting a new mode-0 instance to
 * the owner's c, so that a() runs there instead.
 */
package app.nas;

import app.nas.g0_2;

public final class ReschedulingRunnable implements Runnable {
    public final int mode;
    public final g0_2 owner;

    public ReschedulingRunnable(g0_2 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                this.owner.a();
                return;
            default:
                // hand the work over to the owner's executor
                g0_2 scheduler = this.owner;
                scheduler.c.execute(new ReschedulingRunnable(scheduler, 0));
                return;
        }
    }
}
