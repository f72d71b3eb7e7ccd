/*
 * Callable that deletes a record, first deleting its music object if it has one, then broadcasts
 * the records-updated change. An exception from either delete escapes call() before the broadcast,
 * so listeners are not notified.
 */
package com.garlano.ituner.data.objects;

import android.content.Context;

import com.garlano.ituner.navigation.entities.FavoriteEntity;

import java.util.concurrent.Callable;

class RecordObjectDeleteCallable implements Callable<Void> {

	final RecordObject record;
	final Context context;

	RecordObjectDeleteCallable(final RecordObject record, final Context context) {
		this.record = record;
		this.context = context;
	}
	
	@Override
	public Void call() throws Exception {
		
		final MusicObject music = record.getMusic();
		if (music != null) {
			music.delete();
		}
		
		RecordObject.getDao().delete(record);
		FavoriteEntity.notifyChange(context, "com.garlano.ituner.UserSelectedEntities.recordsUpdated");
		return null;
	}
	
}
