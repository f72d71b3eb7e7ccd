/*
 * Listens for broadcasts about the car player and forwards them to one CarPlayerFragment. The prev
 * and next actions move through the playlist; metadata, play state, buffer and car playlist
 * changes refresh the metadata, play state and buffering display together; an error broadcast
 * shows its message as a toast.
 */
package com.garlano.ituner.navigation.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garlano.ituner.utils.Utils;

class CarPlayerReceiver extends BroadcastReceiver {

    final CarPlayerFragment mCarPlayerFragment;

    CarPlayerReceiver(CarPlayerFragment carPlayerFragment) {
        this.mCarPlayerFragment = carPlayerFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if("com.garlano.ituner.BROADCAST_CAR_PLAY_PREV".equals(action)) {
            mCarPlayerFragment.goToPrevious();
        }

        if("com.garlano.ituner.BROADCAST_CAR_PLAY_NEXT".equals(action)) {
            mCarPlayerFragment.goToNext();
        }

        //Get extra data included in the Intent
        if (action.equals("com.apgeneration.ituner.metadatachanged")
                || action.equals("com.apgeneration.ituner.playstatechanged")
                || action.equals("com.apgeneration.ituner.bufferchanged")
                || action.equals(CarPlaylistManager.BROADCAST_CAR_PLAYLIST_CHANGED)) {
            CarPlayerFragment.updateMetadata(mCarPlayerFragment);
            CarPlayerFragment.updatePlayState(mCarPlayerFragment);

            // Broadcasts without this extra, such as the BROADCAST_CAR_PLAYLIST_CHANGED intent
            // that CarPlaylistManager sends with no extras, yield -1 here, and updateBuffering
            // receives that -1.
            int percentage = intent.getIntExtra("buffering_percentage", -1);
            CarPlayerFragment.updateBuffering(mCarPlayerFragment, percentage);
        }

        if(action.equals("com.apgeneration.ituner.errorocurrence")) {
            String msg = intent.getStringExtra("error_message");
            Utils.showToast(mCarPlayerFragment.getActivity(), msg);
        }
    }
}
