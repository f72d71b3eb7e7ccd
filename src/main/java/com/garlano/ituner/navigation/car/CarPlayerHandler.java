/*
 * Runs the repeating seek for the car player: a message with what 1 or 2 calls
 * CarPlayerFragment.seekOneStep and, when that returns true, queues the same what again 100 ms
 * later through queueNextScroll; other what values are ignored.
 */
package com.garlano.ituner.navigation.car;

import android.os.Handler;
import android.os.Message;

class CarPlayerHandler extends Handler {

    private final CarPlayerFragment mCarPlayerFragment;

    public CarPlayerHandler(CarPlayerFragment carPlayerFragment) {
        mCarPlayerFragment = carPlayerFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
            case 2: {
                // keep repeating while the fragment accepts the step
                if (CarPlayerFragment.seekOneStep(mCarPlayerFragment, msg.what)) {
                    CarPlayerFragment.queueNextScroll(mCarPlayerFragment, 100L, msg.what);
                }
                break;
            }
        }
    }
}
