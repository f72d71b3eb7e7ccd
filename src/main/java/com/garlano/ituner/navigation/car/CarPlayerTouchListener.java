/*
 * Starts and stops the held seek on the car player's rewind and fast-forward buttons through the
 * fragment's scroll handler.
 */
package com.garlano.ituner.navigation.car;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press-and-hold for rewind and fast-forward. Down queues a repeating step every 100 ms (message
 * what 1 or 2, handled by CarPlayerHandler), and up or a cancelled gesture stops it.
 */
class CarPlayerTouchListener implements View.OnTouchListener {

    final CarPlayerFragment mCarPlayerFragment;

    CarPlayerTouchListener(CarPlayerFragment carPlayerFragment) {
        this.mCarPlayerFragment = carPlayerFragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        int id = view.getId();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (id == com.garlano.itunerlib.R.id.ib_car_rewind) {
                    // Clearing the handler first drops any step still queued from the other
                    // button, so only one direction repeats at a time.
                    CarPlayerFragment.getScrollHandler(mCarPlayerFragment).removeCallbacksAndMessages(null);
                    CarPlayerFragment.queueNextScroll(mCarPlayerFragment, 100L, 1);
                    return true;
                }
                if (id == com.garlano.itunerlib.R.id.ib_car_fast_forward) {
                    CarPlayerFragment.getScrollHandler(mCarPlayerFragment).removeCallbacksAndMessages(null);
                    CarPlayerFragment.queueNextScroll(mCarPlayerFragment, 100L, 2);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel on either seek button clears every queued message, which ends the
                // repeat that CarPlayerHandler would otherwise queue again.
                if (id == com.garlano.itunerlib.R.id.ib_car_rewind ||
                        id == com.garlano.itunerlib.R.id.ib_car_fast_forward) {
                    CarPlayerFragment.getScrollHandler(mCarPlayerFragment).removeCallbacksAndMessages(null);
                    return true;
                }
                break;
        }
        // Returning true for every event and every view means the listener consumes the whole
        // gesture, so these touches get no default press or click handling from the view.
        return true;
    }
}
