/*
 * Binder IPC callback that carries a single string, a package name, to say an operation has
 * finished. The Stub receives incoming transactions and dispatches them to the implementor's
 * onFinish. The Proxy marshals onFinish calls onto a remote binder. asInterface chooses between
 * returning the local object directly and wrapping the binder in a Proxy.
 */
package com.qihoo360.mobilesafe.accounts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAccountSSOCallback extends IInterface {

	public static abstract class Stub extends Binder implements IAccountSSOCallback {
		private static final String DESCRIPTOR = "com.qihoo360.mobilesafe.accounts.IAccountSSOCallback";
		static final int TRANSACTION_onFinish = 1;

		/**
		 * Construct the stub at attach it to the interface.
		 */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IAccountSSOCallback interface, generating a proxy if
		 * needed.
		 */
		public static IAccountSSOCallback asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// When the binder lives in the same process, the stub itself is returned, so calls
			// skip parceling entirely.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IAccountSSOCallback))) {
				return ((IAccountSSOCallback) iin);
			}
			return new IAccountSSOCallback.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_onFinish: {
					// This checks the token written by Proxy.onFinish, and the string must be read
					// in the same order the proxy wrote it.
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					this.onFinish(_arg0);
					reply.writeNoException();
					return true;
				}
			}
			// Unrecognised codes fall back to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IAccountSSOCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void onFinish(java.lang.String packageName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(packageName);
					mRemote.transact(TRANSACTION_onFinish, _data, _reply, 0);
					// This rethrows any exception the remote side reported; the stub always writes
					// no-exception after onFinish returns.
					_reply.readException();
				} finally {
					// Recycling happens in finally, so both parcels go back to the pool even when
					// transact throws.
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	public void onFinish(java.lang.String packageName) throws RemoteException;
}
