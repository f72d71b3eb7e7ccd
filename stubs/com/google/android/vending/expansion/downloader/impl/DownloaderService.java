/*
 * Stand-in for the APK-expansion downloader library's service (not on any registry). The real one
 * fetches the expansion files from the store; with no store to reach, this one does no work and
 * stops when it is started.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class DownloaderService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
