/*
 * Runnable that, when run, passes the stored result to the dispatcher's callback through onError,
 * so delivery can be queued on any executor.
 */
package net.rentarex;

import m0.Result;

public final class DeliveryTask implements Runnable {

    public final HistoryLongClickListener dispatcher;
    public final Result message;
    public final int kind;

    public DeliveryTask(HistoryLongClickListener dispatcher, Result message, int kind) {
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.message = message;
    }

    @Override
    public final void run() {
        // Kind 0 and every other kind both call onError with the same message.
        switch (this.kind) {
            case 0:
                this.dispatcher.getCallback().onError(this.message);
                return;
            default:
                this.dispatcher.getCallback().onError(this.message);
        }
    }
}
