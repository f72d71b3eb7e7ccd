/*
 * Turns taps on the car player's buttons into playback actions. Play and stop both start
 * MediaService with the action and extra NOTIFICATION_COMMAND set to PLAY_STOP, while previous and
 * next call goToPrevious and goToNext on the fragment passed to the constructor.
 */
package com.garlano.ituner.navigation.car;

import android.content.Intent;
import android.view.View;

import com.garlano.ituner.media.service.MediaService;

class CarPlayerClickListener implements View.OnClickListener {

    final CarPlayerFragment mCarPlayerFragment;

    CarPlayerClickListener(CarPlayerFragment carPlayerFragment) {
        this.mCarPlayerFragment = carPlayerFragment;
    }

    @Override
    public void onClick(View view) {
        // Every button is ignored while MediaService.sService is null, so taps do nothing until
        // the service exists.
        if (MediaService.sService != null) {
            int id = view.getId();
            if (id == com.garlano.itunerlib.R.id.ib_car_play) {
                Intent serviceIntent = new Intent(mCarPlayerFragment.getActivity(), MediaService.class);
                serviceIntent.setAction("NOTIFICATION_COMMAND");
                serviceIntent.putExtra("NOTIFICATION_COMMAND", "PLAY_STOP");
                mCarPlayerFragment.getActivity().startService(serviceIntent);
                return;
            }
            // Stop builds exactly the same intent as play, so both buttons send the identical
            // PLAY_STOP command.
            if (id == com.garlano.itunerlib.R.id.ib_car_stop) {
                Intent serviceIntent = new Intent(mCarPlayerFragment.getActivity(), MediaService.class);
                serviceIntent.setAction("NOTIFICATION_COMMAND");
                serviceIntent.putExtra("NOTIFICATION_COMMAND", "PLAY_STOP");
                mCarPlayerFragment.getActivity().startService(serviceIntent);
                return;
            }
            if (id == com.garlano.itunerlib.R.id.ib_car_previous) {
                mCarPlayerFragment.goToPrevious();
                return;
            }
            if (id == com.garlano.itunerlib.R.id.ib_car_next) {
                mCarPlayerFragment.goToNext();
                return;
            }
        }
    }
}
