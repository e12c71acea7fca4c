/*
 * Declares the callback contract through which the service reports ad results back to the client.
 * It is split like the service interface: Stub receives transactions and Proxy sends them.
 * onAdsResult travels as transaction 2 with an int code and a string message, and basicTypes as
 * transaction 1. A Proxy whose transaction is not handled falls back to a default implementation,
 * which can be installed once through setDefaultImpl.
 */
package com.weltara.admob;

public abstract interface AdmobResultInterface extends android.os.IInterface
{
    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, java.lang.String aString);
    void onAdsResult(int code, java.lang.String msg) throws android.os.RemoteException;

    /**
     * The client subclasses this and implements onAdsResult. Because it is a Binder, passing it to
     * setResultListener lets the service process call back into it. Calls arriving from another
     * process run on a Binder thread, not the main thread.
     */
    abstract class Stub extends android.os.Binder implements AdmobResultInterface {
        private static final java.lang.String DESCRIPTOR = "com.weltara.admob.AdmobResultInterface";
        static final int TRANSACTION_basicTypes = 1;
        static final int TRANSACTION_onAdsResult = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static AdmobResultInterface asInterface(android.os.IBinder binder) {
            if (binder == null) {
                return null;
            }
            android.os.IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null && localInterface instanceof AdmobResultInterface) {
                return (AdmobResultInterface) localInterface;
            }
            return new AdmobResultInterface.Stub.Proxy(binder);
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        public static AdmobResultInterface getDefaultImpl() {
            return AdmobResultInterface.Stub.Proxy.defaultImpl;
        }

        /**
         * Allows a single install. A second call while a default exists throws
         * IllegalStateException, even with a null argument. A null argument while none is set
         * changes nothing and returns false.
         */
        public static boolean setDefaultImpl(AdmobResultInterface impl) {
            if (AdmobResultInterface.Stub.Proxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                AdmobResultInterface.Stub.Proxy.defaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Dispatches on the transaction constants. Code 1 reads the basicTypes fields, code 2
         * reads an int code and then a string message, and the interface-query code gets the
         * descriptor. Any other code goes to Binder's default handling.
         */
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            if (code != TRANSACTION_basicTypes) {
                if (code != TRANSACTION_onAdsResult) {
                    if (code == android.os.IBinder.INTERFACE_TRANSACTION) {
                        reply.writeString(DESCRIPTOR);
                        return true;
                    }
                    return super.onTransact(code, data, reply, flags);
                } else {
                    data.enforceInterface(DESCRIPTOR);
                    // Reading the int and then the string must match the writeInt and writeString
                    // order in Proxy.onAdsResult.
                    onAdsResult(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                }
            } else {
                data.enforceInterface(DESCRIPTOR);
                basicTypes(data.readInt(), data.readLong(), data.readInt() != 0, data.readFloat(), data.readDouble(), data.readString());
                reply.writeNoException();
                return true;
            }
        }

        private static class Proxy implements AdmobResultInterface
        {
            private android.os.IBinder remote;

            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, java.lang.String aString) {

            }

            public static AdmobResultInterface defaultImpl;
            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            public android.os.IBinder asBinder() {
                return this.remote;
            }

            public void onAdsResult(int code, java.lang.String msg) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    data.writeString(msg);
                    // If the remote binder does not handle the code and setDefaultImpl has
                    // installed an implementation, the result goes to it instead; otherwise
                    // readException rethrows any exception sent back.
                    if (!this.remote.transact(TRANSACTION_onAdsResult, data, reply, 0) && AdmobResultInterface.Stub.getDefaultImpl() != null) {
                        AdmobResultInterface.Stub.getDefaultImpl().onAdsResult(code, msg);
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
