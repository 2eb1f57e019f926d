/*
 * Defines a Binder contract with six queries and one setter, plus both of its ends. Stub is
 * subclassed by the serving side: it decodes each incoming transaction by its code and writes the
 * result into the reply parcel. The private Proxy2 encodes the same calls and sends them to a
 * remote IBinder. Both ends share the descriptor string and the codes 1 to 7, so each code must
 * name the same method on both sides. asInterface returns a local object as is and wraps anything
 * else in a proxy, and a proxy hands a call to the static sDefaultImpl when the remote leaves it
 * unhandled and that field is set.
 */
package com.be.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface AidlInterface extends IInterface {
    boolean isHooked() throws RemoteException;

    void setDebugEnabled(boolean enabled) throws RemoteException;

    boolean isDetecting() throws RemoteException;

    boolean isRooted() throws RemoteException;

    /**
     * The map is untyped and crosses Binder through writeMap and readHashMap, so its keys and
     * values must be types a Parcel can write.
     */
    Map getDeviceData() throws RemoteException;

    boolean isAlternate() throws RemoteException;

    boolean isDebuggable() throws RemoteException;

    public static abstract class Stub extends Binder implements AidlInterface {
        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // return it directly to callers in the same process, so their calls skip parcels.
            attachInterface(this, "com.be.a.IAidlInterface");
        }

        public static AidlInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.be.a.IAidlInterface");
            // A null result means the binder has no local object for this descriptor, and an
            // object of another type cannot be cast, so in both cases calls are routed through a
            // Proxy2.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof AidlInterface)) {
                return new Proxy2(iBinder);
            }
            return (AidlInterface) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each known code checks the caller's token, runs the matching method, writes the
         * no-exception header and then the result, with booleans sent as int 1 or 0. Any other
         * code goes to Binder.onTransact.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is the value of IBinder.INTERFACE_TRANSACTION. Answering it with the
            // descriptor lets a caller ask which interface this binder implements.
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        // enforceInterface throws a SecurityException when the parcel's token is
                        // not this descriptor, so every proxy method writes that token first.
                        data.enforceInterface("com.be.a.IAidlInterface");
                        boolean isDetecting = isDetecting();
                        reply.writeNoException();
                        reply.writeInt(isDetecting ? 1 : 0);
                        return true;
                    case 2:
                        data.enforceInterface("com.be.a.IAidlInterface");
                        boolean isAlternate = isAlternate();
                        reply.writeNoException();
                        reply.writeInt(isAlternate ? 1 : 0);
                        return true;
                    case 3:
                        data.enforceInterface("com.be.a.IAidlInterface");
                        Map deviceData = getDeviceData();
                        reply.writeNoException();
                        reply.writeMap(deviceData);
                        return true;
                    case 4:
                        data.enforceInterface("com.be.a.IAidlInterface");
                        boolean isRooted = isRooted();
                        reply.writeNoException();
                        reply.writeInt(isRooted ? 1 : 0);
                        return true;
                    case 5:
                        data.enforceInterface("com.be.a.IAidlInterface");
                        boolean isDebuggable = isDebuggable();
                        reply.writeNoException();
                        reply.writeInt(isDebuggable ? 1 : 0);
                        return true;
                    case 6:
                        data.enforceInterface("com.be.a.IAidlInterface");
                        boolean isHooked = isHooked();
                        reply.writeNoException();
                        reply.writeInt(isHooked ? 1 : 0);
                        return true;
                    case 7:
                        data.enforceInterface("com.be.a.IAidlInterface");
                        // The setter reads the single int written by the proxy, and any non-zero
                        // value means true. The reply carries only the exception header.
                        setDebugEnabled(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString("com.be.a.IAidlInterface");
                return true;
            }
        }

        private static class Proxy2 implements AidlInterface {
            /**
             * Starts as null and is read through getDefaultImpl. Once set, it answers each call
             * for which transact returned false.
             */
            public static AidlInterface sDefaultImpl;
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public boolean isRooted() throws RemoteException {
                // Parcels come from a pool, so the finally block recycles both of them on every
                // path, including the early fallback return and any exception.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.be.a.IAidlInterface");
                    boolean result = false;
                    // transact returns false when the remote did not handle code 4, and only then,
                    // with a default present, is the call delegated. Otherwise readException
                    // rethrows any exception the service wrote, and a non-zero int becomes true.
                    if (!this.remote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isRooted();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean isDebuggable() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.be.a.IAidlInterface");
                    boolean result = false;
                    if (!this.remote.transact(5, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isDebuggable();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean isHooked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.be.a.IAidlInterface");
                    boolean result = false;
                    if (!this.remote.transact(6, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isHooked();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setDebugEnabled(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.be.a.IAidlInterface");
                    // The flag is written after the token as 1 or 0, matching the readInt in case
                    // 7 of onTransact.
                    data.writeInt(enabled ? 1 : 0);
                    // The test is the inverse of the one in the query methods: the reply is
                    // checked unless the call went unhandled and a default exists.
                    if (this.remote.transact(7, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setDebugEnabled(enabled);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean isAlternate() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.be.a.IAidlInterface");
                    boolean result = false;
                    // Code 2 must match case 2 in onTransact. Renumbering the codes on one side
                    // alone would send calls to the wrong method.
                    if (!this.remote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isAlternate();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean isDetecting() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.be.a.IAidlInterface");
                    boolean result = false;
                    if (!this.remote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isDetecting();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public Map getDeviceData() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.be.a.IAidlInterface");
                    if (this.remote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // readHashMap uses this class's loader to rebuild any Parcelable values,
                        // and the map comes back as a HashMap whatever type the service returned.
                        return reply.readHashMap(getClass().getClassLoader());
                    }
                    return Stub.getDefaultImpl().getDeviceData();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Gives the proxies access to the shared fallback held in Proxy2.sDefaultImpl.
         */
        public static AidlInterface getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }
    }
}
