/*
 * Stand-in for the APK-expansion downloader library (not on any registry). The real service asks
 * the store for the expansion files; this one cannot reach a store, so a download is "not
 * required" when a main expansion file is already in the app's obb folder, and otherwise every
 * download that is started fails at once.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.io.File;

public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    static final int MSG_CONTINUE = 1;
    static final int MSG_PAUSE = 2;

    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
                                                     Class<?> serviceClass) throws NameNotFoundException {
        return required(context);
    }

    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
                                                     Class<?> serviceClass) throws NameNotFoundException {
        return required(context);
    }

    private static int required(Context context) {
        String[] names = new File(Helpers.getSaveFilePath(context)).list();
        if (names != null) {
            for (String name : names) {
                if (name.startsWith("main.")) {
                    return NO_DOWNLOAD_REQUIRED;
                }
            }
        }
        return DOWNLOAD_REQUIRED;
    }

    public static IStub CreateStub(final IDownloaderClient client, Class<?> downloaderService) {
        return new IStub() {
            private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_CONTINUE) {
                        client.onDownloadStateChanged(IDownloaderClient.STATE_FAILED);
                    }
                }
            });

            @Override
            public Messenger getMessenger() {
                return mMessenger;
            }

            @Override
            public void connect(Context c) {
                client.onServiceConnected(mMessenger);
                client.onDownloadStateChanged(IDownloaderClient.STATE_FAILED);
            }

            @Override
            public void disconnect(Context c) {
            }
        };
    }
}
