/*
 * Declares the Binder contract the client uses to reach the ad service, with Stub as the receiving
 * side and Proxy as the calling side. Proxy writes an interface token and the arguments into a
 * Parcel and sends a numbered transaction. Stub.onTransact checks the token, reads the arguments
 * in the same order, runs the subclass's matching method and writes the reply. The numbers are
 * basicTypes 1, setDebugEnabled 2, isLoaded 3, loadAd 4, show 5 and setResultListener 6, and both
 * sides must keep these numbers and the argument order in step. asInterface returns the object
 * itself or a Proxy, depending on whether the binder lives in this process.
 */
package com.weltara.admob;

public abstract interface AdmobInterface extends android.os.IInterface
{
    boolean isLoaded() throws android.os.RemoteException;
    void loadAd(java.lang.String key, java.lang.String value, java.lang.String showWhenLoaded) throws android.os.RemoteException;
    void setDebugEnabled(boolean enabled) throws android.os.RemoteException;


    void setResultListener(com.weltara.admob.AdmobResultInterface resultCallback) throws android.os.RemoteException;
    void show() throws android.os.RemoteException;
    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, java.lang.String aString);

    /**
     * Service implementations extend this class and supply the interface methods; the constructor
     * registers the instance under the descriptor so queryLocalInterface can find it within the
     * same process.
     */
    abstract class Stub extends android.os.Binder implements AdmobInterface
    {
        public Stub() {
            this.attachInterface(this, "com.weltara.admob.AdmobInterface");
        }

        /**
         * A null binder gives null. If the binder is a local Stub registered under the same
         * descriptor, the object itself comes back and calls skip parceling; otherwise each call
         * goes through a new Proxy.
         */
        public static AdmobInterface asInterface(android.os.IBinder binder) {
            if (binder == null) {
                return null;
            }
            android.os.IInterface localInterface = binder.queryLocalInterface("com.weltara.admob.AdmobInterface");
            if (localInterface != null && localInterface instanceof AdmobInterface) {
                return (AdmobInterface) localInterface;
            }
            return new AdmobInterface.Stub.Proxy(binder);
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Returns the fallback that each Proxy method calls when transact returns false; it stays
         * null until Proxy.defaultImpl is assigned.
         */
        public static AdmobInterface getDefaultImpl() {
            return AdmobInterface.Stub.Proxy.defaultImpl;
        }

        /**
         * The standard interface-query transaction is answered with the descriptor, and every
         * other code runs its matching method. enforceInterface throws SecurityException if the
         * caller's token names a different interface.
         */
        public boolean onTransact(int code, android.os.Parcel source, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            com.weltara.admob.AdmobResultInterface listener;
            if (code != android.os.IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case 1:
                        source.enforceInterface("com.weltara.admob.AdmobInterface");
                        // Fields are read in the order they were written: int, long, a boolean
                        // sent as an int, float, double, string.
                        basicTypes(source.readInt(), source.readLong(), source.readInt() != 0, source.readFloat(), source.readDouble(), source.readString());
                        reply.writeNoException();
                        return true;
                    case 2:
                        source.enforceInterface("com.weltara.admob.AdmobInterface");
                        // Booleans travel as ints, so any nonzero value reads as true.
                        setDebugEnabled(source.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 3:
                        source.enforceInterface("com.weltara.admob.AdmobInterface");
                        boolean loaded = isLoaded();
                        reply.writeNoException();
                        // Written after writeNoException because the Proxy reads the exception
                        // header first and then the int; for example, true goes over as 1.
                        reply.writeInt(loaded ? 1 : 0);
                        return true;
                    case 4:
                        source.enforceInterface("com.weltara.admob.AdmobInterface");
                        loadAd(source.readString(), source.readString(), source.readString());
                        reply.writeNoException();
                        return true;
                    case 5:
                        source.enforceInterface("com.weltara.admob.AdmobInterface");
                        show();
                        reply.writeNoException();
                        return true;
                    case 6:
                        source.enforceInterface("com.weltara.admob.AdmobInterface");
                        // A null binder yields a null listener. A binder from this process is used
                        // directly as its AdmobResultInterface, and a remote one is wrapped in a
                        // result-interface Proxy.
                        android.os.IBinder binder = source.readStrongBinder();
                        if (binder == null) {
                            listener = null;
                        } else {
                            android.os.IInterface localListener = binder.queryLocalInterface("com.weltara.admob.AdmobResultInterface");
                            if (localListener == null || !(localListener instanceof com.weltara.admob.AdmobResultInterface)) {
                                listener = AdmobResultInterface.Stub.asInterface(binder);
                            } else {
                                listener = (AdmobResultInterface) localListener;
                            }
                        }
                        setResultListener(listener);
                        reply.writeNoException();
                        return true;
                    default:
                        // Unknown codes go to Binder's default handling, which returns false for
                        // codes it does not recognise.
                        return super.onTransact(code, source, reply, flags);
                }
            }
            reply.writeString("com.weltara.admob.AdmobInterface");
            return true;
        }

        /**
         * Caller side of the contract: each method marshals its arguments and sends them to the
         * Stub behind the remote binder.
         */
        private static class Proxy implements AdmobInterface
        {
            /**
             * The binder from the service connection; every transaction goes to it, and asBinder
             * returns it.
             */
            private android.os.IBinder remote;
            public static AdmobInterface defaultImpl;
            public android.os.IBinder asBinder() {
                return this.remote;
            }

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, java.lang.String aString) {

            }

            public boolean isLoaded() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.weltara.admob.AdmobInterface");
                    // transact returns false when the remote side did not handle the code, and
                    // only then, if a default implementation is set, the call goes to it instead.
                    // Otherwise readException rethrows any exception the Stub reported, before the
                    // result int is read.
                    if (!this.remote.transact(3, data, reply, 0) && AdmobInterface.Stub.getDefaultImpl() != null) {
                        return AdmobInterface.Stub.getDefaultImpl().isLoaded();
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Both Parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void loadAd(java.lang.String key, java.lang.String value, java.lang.String showWhenLoaded) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.weltara.admob.AdmobInterface");
                    // Strings go in key, value, showWhenLoaded order, matching the three
                    // readString calls in onTransact case 4.
                    data.writeString(key);
                    data.writeString(value);
                    data.writeString(showWhenLoaded);
                    if (!this.remote.transact(4, data, reply, 0) && AdmobInterface.Stub.getDefaultImpl() != null) {
                        AdmobInterface.Stub.getDefaultImpl().loadAd(key, value, showWhenLoaded);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setDebugEnabled(boolean enabled) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.weltara.admob.AdmobInterface");
                    // true is sent as 1 and false as 0, matching the nonzero test in onTransact
                    // case 2.
                    data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(2, data, reply, 0) && AdmobInterface.Stub.getDefaultImpl() != null) {
                        AdmobInterface.Stub.getDefaultImpl().setDebugEnabled(enabled);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setResultListener(com.weltara.admob.AdmobResultInterface resultCallback) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.weltara.admob.AdmobInterface");
                    // Only the callback's binder crosses the process boundary; a null callback
                    // sends a null binder, which the Stub turns back into a null listener.
                    data.writeStrongBinder(resultCallback != null ? resultCallback.asBinder() : null);
                    if (!this.remote.transact(6, data, reply, 0) && AdmobInterface.Stub.getDefaultImpl() != null) {
                        AdmobInterface.Stub.getDefaultImpl().setResultListener(resultCallback);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void show() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.weltara.admob.AdmobInterface");
                    // show sends only the token and its reply carries no value, but readException
                    // still surfaces a remote failure.
                    if (!this.remote.transact(5, data, reply, 0) && AdmobInterface.Stub.getDefaultImpl() != null) {
                        AdmobInterface.Stub.getDefaultImpl().show();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
