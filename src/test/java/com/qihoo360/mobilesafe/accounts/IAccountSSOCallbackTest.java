/*
 * Checks the binder plumbing of IAccountSSOCallback. asInterface must hand back the stub itself
 * for a local binder, and a distinct proxy for a binder that has no local interface. The remote
 * binder forwards each transaction to the stub, so onFinish travels as a parcel and still lands in
 * finished. A parcel carrying another interface token is refused, and the SecurityException is
 * read back from the reply.
 */
package com.qihoo360.mobilesafe.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IAccountSSOCallbackTest {
	/**
	 * Every string onFinish received, in order; both tests compare against it.
	 */
	private final List<String> finished = new ArrayList<>();
	private final IAccountSSOCallback.Stub stub = new IAccountSSOCallback.Stub() {
		@Override
		public void onFinish(String result) {
			finished.add(result);
		}
	};

	@Test
	public void localBinderIsUsedDirectly() throws RemoteException {
		IAccountSSOCallback callback = IAccountSSOCallback.Stub.asInterface(stub);
		assertSame(stub, callback);
		callback.onFinish("local");
		assertEquals(List.of("local"), finished);
	}

	@Test
	public void remoteBinderGoesThroughProxyTransact() throws RemoteException {
		// a binder of another process: no local interface, calls arrive as transactions
		Binder remote = new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
					throws RemoteException {
				// Rewinds the parcel so the stub reads it from the start.
				data.setDataPosition(0);
				return stub.transact(code, data, reply, flags);
			}
		};
		IAccountSSOCallback callback = IAccountSSOCallback.Stub.asInterface(remote);
		assertNotSame(stub, callback);
		callback.onFinish("remote");
		assertEquals(List.of("remote"), finished);

		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		data.writeInterfaceToken("some.other.Interface");
		data.writeString("wrong token");
		try {
			// as across processes, the refusal comes back written into the reply
			stub.transact(1, data, reply, 0);
			// Rewinds the reply so readException reads the status written into it.
			reply.setDataPosition(0);
			reply.readException();
			fail("a parcel without this interface token is refused");
		} catch (SecurityException expected) {
		}
		// The refused call never reached onFinish, so the list is unchanged.
		assertEquals(List.of("remote"), finished);
	}
}
