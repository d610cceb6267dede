package app.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy for {@link ReceiverService}. {@link #deliver} writes the
 * {@link Bundle} into a {@link Parcel} and calls
 * {@code IBinder.transact} with code {@code 1}; the reply carries a single
 * {@code int}.
 */
public final class ReceiverProxy implements ReceiverService {

	/**
	 * The remote binder every call is sent to. Set by
	 * {@code ReceiverStub.asInterface(binder)}.
	 */
	public IBinder remote;

	@Override
	public IBinder asBinder() {
		return remote;
	}

	public int deliver(Bundle bundle) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result;
		try {
			// The token must match the one ReceiverStub.asInterface queries on the remote side.
			data.writeInterfaceToken("com.facebook.ppml.receiver.IReceiverService");
			// The 1 marks a present Bundle ahead of its contents. A null bundle throws
			// NullPointerException on the next line.
			data.writeInt(1);
			bundle.writeToParcel(data, 0);
			remote.transact(1, data, reply, 0);
			// A remote exception is rethrown here, before any int is read.
			reply.readException();
			result = reply.readInt();
		} finally {
			// Both parcels are recycled even when transact or a read throws.
			reply.recycle();
			data.recycle();
		}
		return result;
	}
}
