/*
 * Wraps an IBinder so it can act as an IInterface and send synchronous transactions to it by
 * method code.
 */
package recaptcha.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public final class BinderProxy implements IInterface {

    public final IBinder binder;

    public BinderProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    /**
     * Takes ownership of params: it and the reply parcel are both recycled afterwards, so callers
     * must not reuse params. Flags 0 make the call wait for the remote reply, and readException
     * rethrows any exception the remote side wrote.
     */
    public final void transactAndRead(Parcel params, int method) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                binder.transact(method, params, reply, 0);
                reply.readException();
            } finally {
                params.recycle();
                reply.recycle();
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions such as RemoteException without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
