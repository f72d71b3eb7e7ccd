/*
 * Hands each received broadcast to the expansion downloader library, which starts
 * DownloaderService only when the expansion files still need downloading. A NameNotFoundException
 * is printed and otherwise ignored.
 */
package com.garlano.ituner.data.expansion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, DownloaderService.class);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
