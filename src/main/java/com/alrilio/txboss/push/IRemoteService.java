/*
 * Binder interface for a remote service that reports connection readiness, sends text and forwards
 * client status changes. Callers get an implementation through Stub.asInterface. In the same
 * process this returns the Stub itself; otherwise it returns a RemoteServiceProxy that marshals
 * each call into a Parcel under a transaction code. On the service side, Stub.onTransact reads the
 * arguments back and calls the real methods, so the descriptor, argument order and codes must
 * match on both sides.
 */
package com.alrilio.txboss.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {

	/**
	 * @return true：连接成功
	 * 		   false：连接不成功
	 */
	public boolean isWSConnectionReady() throws RemoteException;
	
	/**
	 * Synchronous: the proxy passes flag 0, so it blocks until the service has handled the message
	 * and rethrows any exception reported in the reply.
	 */
	public void sendTextMessage(String message) throws RemoteException;
	
	/**
	 * Arguments are sent in parameter order: appKey, then appChannel, txid and type.
	 */
	public void clientStatusChanged(String appKey, int appChannel, int txid, int type) throws RemoteException;
	
	/**
	 * Service-side base: a subclass supplies the three methods, and the Binder framework delivers
	 * incoming calls to onTransact.
	 */
	abstract class Stub extends Binder implements IRemoteService {

		private static class RemoteServiceProxy implements IRemoteService {
			private IBinder binder;

			RemoteServiceProxy(IBinder binder) {
				this.binder = binder;
			}

			public IBinder asBinder() {
				return binder;
			}

			public boolean isWSConnectionReady() throws RemoteException {
				boolean ret = false;
				// Parcels come from a pool and are returned in the finally block even if transact
				// throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					// onTransact checks this token with enforceInterface and rejects a caller
					// whose token does not match.
					_data.writeInterfaceToken("com.alrilio.txboss.push.IRemoteService");
					// TRANSACTION_BASE has the same value as TRANSACTION_isWSConnectionReady,
					// FIRST_CALL_TRANSACTION + 0, so onTransact dispatches it to that case.
					binder.transact(TRANSACTION_BASE, _data, _reply, 0);
					// Reads the status header written by writeNoException; if the remote side
					// recorded an exception instead, it is rethrown here.
					_reply.readException();
					// Booleans travel as ints: the service writes 1 or 0, and any non-zero value
					// reads as true.
					ret = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return ret;
			}

			public void sendTextMessage(String message) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.alrilio.txboss.push.IRemoteService");
					// Must mirror the single readString in onTransact.
					_data.writeString(message);
					binder.transact(TRANSACTION_sendTextMessage, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void clientStatusChanged(String appKey, int appChannel, int txid, int type)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.alrilio.txboss.push.IRemoteService");
					// Write order must match the read order in onTransact: a string, then three
					// ints.
					_data.writeString(appKey);
					_data.writeInt(appChannel);
					_data.writeInt(txid);
					_data.writeInt(type);
					binder.transact(TRANSACTION_clientStatusChanged, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * User-defined codes start at FIRST_CALL_TRANSACTION; for example sendTextMessage is
		 * FIRST_CALL_TRANSACTION + 1.
		 */
		private static final int TRANSACTION_BASE = IBinder.FIRST_CALL_TRANSACTION;

		private static final int TRANSACTION_isWSConnectionReady = (TRANSACTION_BASE + 0);

		private static final int TRANSACTION_sendTextMessage = (TRANSACTION_BASE + 1);

		private static final int TRANSACTION_clientStatusChanged = (TRANSACTION_BASE + 2);

		public Stub() {
			// Registers this object under the descriptor so queryLocalInterface can return it to
			// in-process callers.
			this.attachInterface(this, "com.alrilio.txboss.push.IRemoteService");
		}

		/**
		 * A null binder yields null; a binder from the same process yields the Stub directly,
		 * skipping marshalling; any other binder is wrapped in a new proxy.
		 */
		public static IRemoteService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface("com.alrilio.txboss.push.IRemoteService");
			if (iin != null && iin instanceof IRemoteService) {
				return (IRemoteService) iin;
			}
			return new RemoteServiceProxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// System query for the interface descriptor, answered with the descriptor string.
			case IBinder.INTERFACE_TRANSACTION: {
				reply.writeString("com.alrilio.txboss.push.IRemoteService");
				return true;
			}
			case TRANSACTION_isWSConnectionReady: {
				data.enforceInterface("com.alrilio.txboss.push.IRemoteService");
				boolean _result = isWSConnectionReady();
				reply.writeNoException();
				// Encodes the boolean as 1 or 0 for the proxy's readInt.
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_sendTextMessage: {
				data.enforceInterface("com.alrilio.txboss.push.IRemoteService");
				String _arg0;
				_arg0 = data.readString();
				sendTextMessage(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_clientStatusChanged: {
				data.enforceInterface("com.alrilio.txboss.push.IRemoteService");
				String _arg0;
				_arg0 = data.readString();
				int _arg1;
				_arg1 = data.readInt();
				int _arg2;
				_arg2 = data.readInt();
				int _arg3;
				_arg3 = data.readInt();
				clientStatusChanged(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				return true;
			}
			}
			// Other codes go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

	}
}
