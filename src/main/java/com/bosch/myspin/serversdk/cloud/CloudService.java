package com.bosch.myspin.serversdk.cloud;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Interface for communication with the remote cloud service<br>
 */
public interface CloudService extends IInterface {
    /**
     * Send parameters to the remote cloud service
     *
     * @param pParams Parameters to be sent
     */
    void sendParams(Map pParams) throws RemoteException;

    /**
     * The descriptor string must be identical in the proxy, which writes it as the token, and in
     * the stub, which checks it.
     */
    abstract class CloudServiceStub extends Binder implements CloudService {
        /**
         * Create an interface to the remote service from a binder object<br>
         *
         * @param pObj IBinder object containing the remote service
         * @return Remote service
         */
        public static CloudService asInterface(IBinder pObj) {
            // A null binder gives null rather than a proxy.
            if (pObj == null) {
                return null;
            }
            // When the binder belongs to this process, the local object is returned, so calls skip
            // parcel marshalling.
            IInterface iIf = pObj.queryLocalInterface("com.bosch.myspin.serversdk.cloud.ICloudService");
            if ((iIf != null) && (iIf instanceof CloudService)) {
                return ((CloudService) iIf);
            }
            return new CloudServiceProxy(pObj);
        }

        /**
         * Internal function called by the binder for every message<br>
         *
         * @param pCode   Service method
         * @param pData   Parcel containing the transported data
         * @param pReply  Result object
         * @param pFlags  Transaction flags
         * @return True if request is handled
         */
        @Override
        public boolean onTransact(int pCode, Parcel pData, Parcel pReply, int pFlags) throws RemoteException {
            switch (pCode) {
                // Answers descriptor queries from the binder framework.
                case INTERFACE_TRANSACTION: {
                    pReply.writeString("com.bosch.myspin.serversdk.cloud.ICloudService");
                    return true;
                }
                case TRANSACTION_sendParams: {
                    // Throws SecurityException when the caller's token differs from this
                    // descriptor.
                    pData.enforceInterface("com.bosch.myspin.serversdk.cloud.ICloudService");
                    // The stub class's loader resolves any custom value classes in the map.
                    Map params = pData.readHashMap(getClass().getClassLoader());
                    sendParams(params);
                    // Pairs with readException in the proxy; without it the caller's reply would
                    // not parse.
                    pReply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall back to the default Binder handling.
            return super.onTransact(pCode, pData, pReply, pFlags);
        }

        /**
         * Proxy to communicate with the remote service
         */
        static class CloudServiceProxy implements CloudService {
            /**
             * Binder object
             */
            private IBinder remote;

            /**
             * Create a new proxy for the passed binder object
             * @param pObj Binder object
             */
            CloudServiceProxy(IBinder pObj) {
                remote = pObj;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void sendParams(Map pParams) throws RemoteException {
                Parcel vData = Parcel.obtain();
                Parcel vReply = Parcel.obtain();
                try {
                    vData.writeInterfaceToken("com.bosch.myspin.serversdk.cloud.ICloudService");
                    vData.writeMap(pParams);
                    // Flags 0 make this a synchronous call that blocks until the remote side
                    // replies.
                    remote.transact(TRANSACTION_sendParams, vData, vReply, 0);
                    // Rethrows on this side any exception the remote side wrote into the reply.
                    vReply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    vReply.recycle();
                    vData.recycle();
                }
            }
        }

        /**
         * Binder transaction ID for the sendParams method
         */
       static final int TRANSACTION_sendParams = (IBinder.FIRST_CALL_TRANSACTION);
    }
}
