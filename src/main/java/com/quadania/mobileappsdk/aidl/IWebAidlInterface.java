package com.quadania.mobileappsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A web page in another process asks the SDK process to run an action.
 * Written by hand in the form the AIDL tool generates (the build has no AIDL step).
 */
public interface IWebAidlInterface extends IInterface {

    void handleWebAction(int level, String actionName, String jsonParams, IWebAidlCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IWebAidlInterface {
        private static final String DESCRIPTOR = "com.quadania.mobileappsdk.aidl.IWebAidlInterface";
        static final int TRANSACTION_handleWebAction = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWebAidlInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IWebAidlInterface) {
                return (IWebAidlInterface) iin;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_handleWebAction) {
                data.enforceInterface(DESCRIPTOR);
                int level = data.readInt();
                String actionName = data.readString();
                String jsonParams = data.readString();
                IWebAidlCallback callback = IWebAidlCallback.Stub.asInterface(data.readStrongBinder());
                handleWebAction(level, actionName, jsonParams, callback);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IWebAidlInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void handleWebAction(int level, String actionName, String jsonParams, IWebAidlCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(level);
                    data.writeString(actionName);
                    data.writeString(jsonParams);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_handleWebAction, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
