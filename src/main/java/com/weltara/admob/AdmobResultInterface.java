package com.weltara.admob;

/**
 * Callback contract from the ad service back to the client. Code 1 carries basicTypes and code 2
 * carries onAdsResult.
 */
public abstract interface AdmobResultInterface extends android.os.IInterface
{
    void basicTypes(int param1, long param2, boolean param3, float param4, double param5, java.lang.String param6);
    void onAdsResult(int param1, java.lang.String param2) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements AdmobResultInterface {
        private static final java.lang.String DESCRIPTOR = "com.weltara.admob.AdmobResultInterface";
        static final int TRANSACTION_basicTypes = 1;
        static final int TRANSACTION_onAdsResult = 2;

        public Stub() {
            this.attachInterface(this, "com.weltara.admob.AdmobResultInterface");
        }

        public static AdmobResultInterface asInterface(android.os.IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            android.os.IInterface queryLocalInterface = iBinder.queryLocalInterface("com.weltara.admob.AdmobResultInterface");
            if (queryLocalInterface != null && queryLocalInterface instanceof AdmobResultInterface) {
                return (AdmobResultInterface) queryLocalInterface;
            }
            return new AdmobResultInterface.Stub.Proxy(iBinder);
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        public static AdmobResultInterface getDefaultImpl() {
            return AdmobResultInterface.Stub.Proxy.defaultImpl;
        }

        /**
         * Can be set only once. After a non-null value is stored, a second call throws
         * IllegalStateException. A null argument stores nothing and returns false, so a later call
         * can still set it.
         */
        public static boolean setDefaultImpl(AdmobResultInterface iResultInterface) {
            if (AdmobResultInterface.Stub.Proxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (iResultInterface != null) {
                AdmobResultInterface.Stub.Proxy.defaultImpl = iResultInterface;
                return true;
            }
            return false;
        }

        /**
         * Code 2 reads an int then a string, matching the write order in Proxy.onAdsResult.
         */
        public boolean onTransact(int i, android.os.Parcel parcel, android.os.Parcel parcel2, int i2) throws android.os.RemoteException {
            if (i != 1) {
                if (i != 2) {
                    // Answered with the descriptor string without enforcing the interface token.
                    if (i == 1598968902) {
                        parcel2.writeString("com.weltara.admob.AdmobResultInterface");
                        return true;
                    }
                    return super.onTransact(i, parcel, parcel2, i2);
                } else {
                    parcel.enforceInterface("com.weltara.admob.AdmobResultInterface");
                    onAdsResult(parcel.readInt(), parcel.readString());
                    parcel2.writeNoException();
                    return true;
                }
            } else {
                parcel.enforceInterface("com.weltara.admob.AdmobResultInterface");
                basicTypes(parcel.readInt(), parcel.readLong(), parcel.readInt() != 0, parcel.readFloat(), parcel.readDouble(), parcel.readString());
                parcel2.writeNoException();
                return true;
            }
        }

        private static class Proxy implements AdmobResultInterface
        {
            private android.os.IBinder remote;

            /**
             * Sends no transaction, so calling it has no effect on the remote side.
             */
            public void basicTypes(int param1, long param2, boolean param3, float param4, double param5, java.lang.String param6) {

            }

            public static AdmobResultInterface defaultImpl;
            Proxy(android.os.IBinder iBinder) {
                this.remote = iBinder;
            }

            public android.os.IBinder asBinder() {
                return this.remote;
            }

            public void onAdsResult(int param1, java.lang.String param2) throws android.os.RemoteException {
                android.os.Parcel parcelObtain = android.os.Parcel.obtain();
                android.os.Parcel parcelObtain2 = android.os.Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken("com.weltara.admob.AdmobResultInterface");
                    parcelObtain.writeInt(param1);
                    parcelObtain.writeString(param2);
                    // If the remote does not handle code 2, the result is forwarded to defaultImpl
                    // when one is set.
                    if (!this.remote.transact(2, parcelObtain, parcelObtain2, 0) && AdmobResultInterface.Stub.getDefaultImpl() != null) {
                        AdmobResultInterface.Stub.getDefaultImpl().onAdsResult(param1, param2);
                        return;
                    }
                    parcelObtain2.readException();
                } finally {
                    // Both parcels are recycled on every path, including the defaultImpl return.
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }
        }
    }
}
