/*
 * Keeps MediaService.sService pointing at the bound service while connected, and forwards each
 * connection event to an optional callback that may be null.
 */
package com.garlano.ituner.utils;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.media.service.MediaService.Binder;

class ServiceBinder implements ServiceConnection {
	ServiceConnection mCallback;
	ServiceBinder(ServiceConnection callback) {
		mCallback = callback;
	}
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// Set before forwarding, so the callback can already use sService.
		MediaService.sService = ((Binder) service).getService();
		if (mCallback != null) {
			mCallback.onServiceConnected(className, service);
		}
	}
	@Override
	public void onServiceDisconnected(ComponentName className) {
		if (mCallback != null) {
			mCallback.onServiceDisconnected(className);
		}
		// Cleared only after the callback has run.
		MediaService.sService = null;
	}
	
}
