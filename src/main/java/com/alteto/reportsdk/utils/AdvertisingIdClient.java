/*
 * Reads the advertising id by binding to the Google Play services identifier service and calling
 * it over a raw Binder transaction. getGoogleAdId first checks that the package is installed and
 * then binds with an AdvertisingConnection. It waits up to 10 seconds for the binder, which the
 * connection hands over through a one-slot queue. It then makes one transaction and unbinds on
 * every path once the bind has succeeded, so the calling thread is blocked for the whole exchange.
 */
package com.alteto.reportsdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Asks Google Play services' advertising-id service for the id. Throws where Google Play services
 * is absent. Not to be called on the UI thread.
 */
public class AdvertisingIdClient {

    /**
     * Used both for the install check and to pin the bind intent to this one package.
     */
    private static final String GMS_PACKAGE = "com.google.android.gms";

    public static String getGoogleAdId(Context context) throws Exception {
        // getPackageInfo throws NameNotFoundException when the package is missing, so the caller
        // gets an exception before any bind is tried.
        context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
        AdvertisingConnection connection = new AdvertisingConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage(GMS_PACKAGE);
        // A false return means nothing was bound, so it throws here, before the try whose finally
        // unbinds.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play services unavailable");
        }
        try {
            // onServiceConnected delivers the binder on another thread; poll waits at most 10
            // seconds and yields null on timeout.
            IBinder binder = connection.binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IOException("Google Play services did not answer");
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // Transaction code 1 carries only the interface token; readException rethrows any
                // remote exception before the string is read.
                binder.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        } finally {
            // Runs after success, timeout or a failed transaction alike.
            context.unbindService(connection);
        }
    }

    private static final class AdvertisingConnection implements ServiceConnection {
        /**
         * Capacity 1, so while a binder is still waiting, offer drops a second one instead of
         * blocking the callback thread.
         */
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binders.offer(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
