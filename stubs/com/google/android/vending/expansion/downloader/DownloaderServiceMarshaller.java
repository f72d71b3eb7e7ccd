/*
 * Stand-in for the APK-expansion downloader library (not on any registry): sends a client's
 * requests to the download service's messenger.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller {

    public static IDownloaderService CreateProxy(final Messenger service) {
        return new IDownloaderService() {
            private void send(int what) {
                try {
                    service.send(Message.obtain(null, what));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestPauseDownload() {
                send(DownloaderClientMarshaller.MSG_PAUSE);
            }

            @Override
            public void requestContinueDownload() {
                send(DownloaderClientMarshaller.MSG_CONTINUE);
            }

            // This method is empty in the stub. The library's proxy passes the client's messenger
            // on to the service.
            @Override
            public void onClientUpdated(Messenger clientMessenger) {
            }
        };
    }
}
