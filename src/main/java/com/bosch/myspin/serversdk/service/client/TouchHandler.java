/*
 * Tracks the pointers that the head unit reports as touching and replays their changes into the
 * current activity as touchscreen MotionEvents. Pointer data adds each new pointer with its own
 * DOWN or POINTER_DOWN event and sends one MOVE for the pointers already known. A release sends UP
 * or POINTER_UP and then calls removeEnded on the container. Every event carries all tracked
 * pointers and the downTime of the gesture's first pointer.
 */
package com.bosch.myspin.serversdk.service.client;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.bosch.myspin.serversdk.utils.Logger;

/**
 * Turns the head unit's pointer data into MotionEvents for the current activity. The data holds
 * the pointers that touch the screen, the array index being the pointer id; a pointer ends when
 * the head unit releases it.
 */
class TouchHandler {
    private final MySpinServiceClient client;
    private final TouchContainer touches = new TouchContainer();
    /**
     * Time of the gesture's first DOWN; every event sent until the next first DOWN carries it.
     */
    private long downTime;

    TouchHandler(MySpinServiceClient client) {
        this.client = client;
    }

    void onTouchEvents(int[] xValues, int[] yValues, int[] pressures, int[] sizes, int pointerCount) {
        long eventTime = SystemClock.uptimeMillis();
        boolean moved = false;
        // The array index is the pointer id, so ids run from 0 to pointerCount - 1.
        for (int id = 0; id < pointerCount; id++) {
            // A pointer that is not yet tracked is added and dispatched at once, so its down event
            // already includes it.
            if (find(id) == null) {
                int action = MotionEvent.ACTION_POINTER_DOWN;
                // Only a pointer that arrives with no others tracked starts a gesture; for
                // example, ids 0 and 1 in one call on an empty set give DOWN for 0 and then
                // POINTER_DOWN for 1.
                if (touches.size() == 0) {
                    action = MotionEvent.ACTION_DOWN;
                    downTime = eventTime;
                }
                touches.addTouch(new InjectedTouchEvent(id, action, xValues[id], yValues[id], eventTime));
                dispatch(action, indexOf(id), eventTime);
            } else {
                touches.addTouch(new InjectedTouchEvent(id, MotionEvent.ACTION_MOVE, xValues[id], yValues[id], eventTime));
                moved = true;
            }
        }
        // All moves of one call go out as a single MOVE event; dispatch uses the index argument
        // only for pointer actions.
        if (moved) {
            dispatch(MotionEvent.ACTION_MOVE, 0, eventTime);
        }
    }

    void onPointerReleased(int pointerId) {
        InjectedTouchEvent touch = find(pointerId);
        // A release for an unknown pointer, for example one that arrives after clear, is ignored.
        if (touch == null) {
            return;
        }
        long eventTime = SystemClock.uptimeMillis();
        int action = touches.size() == 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_POINTER_UP;
        // A release carries no position, so the up event repeats the pointer's last coordinates.
        MotionEvent.PointerCoords coords = touch.toPointerCoords();
        touches.addTouch(new InjectedTouchEvent(pointerId, action, coords.x, coords.y, eventTime));
        dispatch(action, indexOf(pointerId), eventTime);
        // Ended pointers are removed only after dispatch, so the released pointer is still part of
        // its own up event.
        touches.removeEnded();
    }

    void clear() {
        // Drops every tracked pointer without sending up events.
        touches.clear();
    }

    private InjectedTouchEvent find(int pointerId) {
        for (InjectedTouchEvent touch : touches) {
            if (touch.getPointerId() == pointerId) {
                return touch;
            }
        }
        return null;
    }

    private int indexOf(int pointerId) {
        int index = 0;
        for (InjectedTouchEvent touch : touches) {
            if (touch.getPointerId() == pointerId) {
                return index;
            }
            index++;
        }
        // -1 when the id is not tracked.
        return -1;
    }

    /**
     * Sends one MotionEvent with every known pointer. The container keeps the plain actions; the
     * pointer index goes into the event's action only.
     */
    private void dispatch(int action, int pointerIndex, long eventTime) {
        int count = touches.size();
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        int i = 0;
        for (InjectedTouchEvent touch : touches) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = touch.getPointerId();
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i++] = touch.toPointerCoords();
        }
        // Only pointer actions carry an index; for example, POINTER_DOWN (5) at index 1 becomes 5
        // | 1 << 8 = 261.
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            action |= pointerIndex << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        Logger.logDebug(Logger.LogComponent.TouchInjection, "TouchHandler/dispatch " + action + "\n" + touches);
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, count, properties, coords,
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        // With no activity the event is dropped, but it is still recycled below.
        if (client.activity != null) {
            client.activity.dispatchTouchEvent(event);
        }
        event.recycle();
    }
}
