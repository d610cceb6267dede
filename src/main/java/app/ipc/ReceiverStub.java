package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stub for {@link ReceiverService}. {@link #asInterface} returns the local
 * implementation if the binder has one, otherwise a {@link ReceiverProxy}.
 */
public abstract class ReceiverStub extends Binder implements ReceiverService {

	/**
	 * Wraps a binder as a {@link ReceiverService}; returns {@code null} for a
	 * {@code null} binder.
	 */
	public static ReceiverService asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		// When the binder lives in this process, this returns the local object, so calls skip
		// parceling.
		IInterface asInterface = binder.queryLocalInterface("com.facebook.ppml.receiver.IReceiverService");
		// A missing local interface, or one of another type, gets a proxy that sends calls through
		// transact.
		if ((asInterface == null) || (!(asInterface instanceof ReceiverService))) {
			ReceiverProxy proxy = new ReceiverProxy();
			proxy.remote = binder;
			return proxy;
		}
		return (ReceiverService) asInterface;
	}

}
