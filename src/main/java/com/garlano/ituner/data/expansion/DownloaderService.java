package com.garlano.ituner.data.expansion;

/**
 * The app's expansion-file download service, started by AlarmReceiver and the bundled-music list.
 */
public class DownloaderService extends com.google.android.vending.expansion.downloader.impl.DownloaderService {
}
