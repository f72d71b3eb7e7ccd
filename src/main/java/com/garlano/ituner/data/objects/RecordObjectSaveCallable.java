/*
 * Callable that inserts the record as a new row, then creates or updates its music object if it
 * has one, and broadcasts the records-updated change. An exception from either DAO call skips the
 * broadcast.
 */
package com.garlano.ituner.data.objects;

import android.content.Context;

import com.garlano.ituner.navigation.entities.FavoriteEntity;

import java.util.concurrent.Callable;

class RecordObjectSaveCallable implements Callable<Void> {

	final RecordObject record;
	final Context context;

	RecordObjectSaveCallable(final RecordObject record, final Context context) {
		this.record = record;
		this.context = context;
	}
	
	@Override
	public Void call() throws Exception {
		RecordObject.getDao().create(record);
		
		final MusicObject music = record.getMusic();
		if (music != null) {
			MusicObject.getDao().createOrUpdate(music);
		}
		
		FavoriteEntity.notifyChange(context, "com.garlano.ituner.UserSelectedEntities.recordsUpdated");
		return null;
	}
	
}
