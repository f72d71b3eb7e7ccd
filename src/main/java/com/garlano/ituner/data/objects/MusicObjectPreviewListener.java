/*
 * Dialog button handler for previewing the owning music object. It closes the dialog, reports a
 * TRIED_TO_PLAY event under TOP, and opens the owner in the media service. It then shows a long
 * toast with the preview message, using the stored activity for both context and string lookup.
 * The pressed button is ignored.
 */
package com.garlano.ituner.data.objects;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;

class MusicObjectPreviewListener implements OnClickListener {
	
	final MusicObject owner;
	final MediaService mediaService;
	final FragmentActivity activity;
	
	MusicObjectPreviewListener(final MusicObject owner, final MediaService service, final FragmentActivity activity) {
		this.owner = owner;
		this.mediaService = service;
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		
		dialog.dismiss();

		AnalyticsManager.getInstance().reportEvent("TRIED_TO_PLAY", "TOP", "", 0L);
		
		// Play
		mediaService.open(owner);
		Utils.showToast(activity, activity.getString(R.string.trans_tops_preview_message), Toast.LENGTH_LONG);
	}
	
}
