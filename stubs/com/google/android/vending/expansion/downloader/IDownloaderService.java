/*
 * Stand-in for the APK-expansion downloader library (not on any registry): the requests that a
 * client sends to the download service.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    void requestPauseDownload();

    void requestContinueDownload();

    void onClientUpdated(Messenger clientMessenger);
}
