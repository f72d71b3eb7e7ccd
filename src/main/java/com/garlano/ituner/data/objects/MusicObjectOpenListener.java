/*
 * Dialog button handler that closes the dialog, then opens the stored record in the given media
 * service. It ignores which button was pressed, so it can serve any button.
 */
package com.garlano.ituner.data.objects;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.garlano.ituner.media.service.MediaService;

class MusicObjectOpenListener implements OnClickListener {
	
	final MusicObject owner;
	final MediaService mediaService;
	final RecordObject record;
	
	MusicObjectOpenListener(final MusicObject owner, final MediaService service, final RecordObject rec) {
		this.owner = owner;
		this.mediaService = service;
		this.record = rec;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		mediaService.open(record);
	}
	
}
