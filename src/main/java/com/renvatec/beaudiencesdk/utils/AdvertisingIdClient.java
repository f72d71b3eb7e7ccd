/*
 * Reads the advertising id and the limit-ad-tracking flag by binding to the Play services
 * identifier service and sending raw binder transactions. getAdvertisingIdInfo first checks the
 * thread and that the Play Store package exists. It then binds, waits up to ten seconds for the
 * binder through a one-slot queue, calls transact once per value and unbinds. transact writes the
 * interface token and an optional argument, then checks the reply's exception header. Failures
 * reach the caller as exceptions.
 */
package com.renvatec.beaudiencesdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Reads the advertising id from the Google Play services app through its advertising id service,
 * for when the Play services client library is not in the host app. Must not run on the main
 * thread, because it waits for the service.
 */
public class AdvertisingIdClient {

    private static final String PLAY_STORE_PACKAGE = "com.android.vending";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    /**
     * These are the service interface's transaction codes. Each one is paired below with its reply
     * read: a string for the id and an int for the flag.
     */
    private static final int TRANSACTION_GET_ID = 1;
    private static final int TRANSACTION_IS_LIMIT_AD_TRACKING_ENABLED = 2;

    public static final class AdInfo {
        private final String advertisingId;
        private final boolean limitAdTrackingEnabled;

        public AdInfo(String advertisingId, boolean limitAdTrackingEnabled) {
            this.advertisingId = advertisingId;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return advertisingId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        // Throws NameNotFoundException when there is no Play Store app.
        context.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);

        // Capacity one is enough because only the first binder is needed. offer drops any later
        // one rather than blocking the connection callback.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
        // This throws before the try block, so the unbind in finally runs only after a successful
        // bind.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("Advertising id service not available");
        }
        try {
            // Blocks this worker thread until onServiceConnected delivers the binder. A null after
            // ten seconds means the service never connected, and it is reported as a timeout.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new TimeoutException("Advertising id service did not connect");
            }
            String id = transact(binder, TRANSACTION_GET_ID, false).readString();
            // This call sends an int argument of 1. A nonzero reply int means the user limits ad
            // tracking.
            boolean limited = transact(binder, TRANSACTION_IS_LIMIT_AD_TRACKING_ENABLED, true).readInt() != 0;
            return new AdInfo(id, limited);
        } finally {
            // Unbinding here releases the connection whether the calls succeeded, timed out or
            // failed remotely.
            context.unbindService(connection);
        }
    }

    /**
     * Calls the service and returns the reply, positioned after its exception header.
     */
    private static Parcel transact(IBinder binder, int code, boolean withArgument) throws RemoteException {
        // The reply parcel is handed to the caller for reading, so only data is recycled in
        // finally.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SERVICE_DESCRIPTOR);
            if (withArgument) {
                data.writeInt(1);
            }
            binder.transact(code, data, reply, 0);
            // readException throws the remote side's exception if it reported one. Otherwise it
            // moves past the header so the caller reads the result.
            reply.readException();
            return reply;
        } finally {
            data.recycle();
        }
    }
}
