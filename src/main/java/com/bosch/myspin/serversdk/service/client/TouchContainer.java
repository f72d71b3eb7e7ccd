/*
 * Keeps the latest InjectedTouchEvent per pointer id, in the order ids were first added. addTouch
 * replaces an id's event, removeEnded drops ids whose last event ended the touch, and getFirst and
 * iterator read the remaining touches in insertion order.
 */
package com.bosch.myspin.serversdk.service.client;

import android.view.MotionEvent;

import com.bosch.myspin.serversdk.utils.Logger;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Container for managing the accumulated touches described by {@link InjectedTouchEvent} structures
 */
public class TouchContainer implements Iterable<InjectedTouchEvent>{
    private static final Logger.LogComponent logComponent = Logger.LogComponent.TouchInjection;

    //LHM - we need an ordered map.
    private LinkedHashMap<Integer, InjectedTouchEvent> touches = new LinkedHashMap<Integer, InjectedTouchEvent>();

    /**
     * Removes entries whose stored action is ACTION_UP, ACTION_POINTER_UP or ACTION_CANCEL;
     * entries with other actions, such as DOWN or MOVE, stay.
     */
    public void removeEnded()  {
        Iterator<Integer> iterator = touches.keySet().iterator();
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            InjectedTouchEvent event = touches.get(key);
            if ((event != null &&MotionEvent.ACTION_UP == event.getAction()) ||
                    (MotionEvent.ACTION_POINTER_UP == event.getAction()) ||
                MotionEvent.ACTION_CANCEL == event.getAction()) {
                iterator.remove();
                touches.remove(key);
            }
        }
    }

    public void addTouch(InjectedTouchEvent touchEvent) {
        if (touchEvent != null) {
            // Re-adding a known id replaces its event but keeps its place, as LinkedHashMap orders
            // by first insertion; e.g. add 2 then 0, then 2 again as MOVE, and getFirst still
            // returns pointer 2.
            touches.put(touchEvent.getPointerId(), touchEvent);
            Logger.logDebug(logComponent, "TouchContainer/Touch cache size:" + touches.size());
        }
    }

    /**
     * @return size of known events
     */
    public int size() {
        return touches.size();
    }

    /**
     * @return the first known event, or null if there is none
     */
    public InjectedTouchEvent getFirst() {
        InjectedTouchEvent event = null;
        int firstKey = 0;

        if (touches.size() > 0) {
            Iterator<Integer> iterator = touches.keySet().iterator();
            // The first key of the LinkedHashMap is the oldest pointer still held.
            firstKey = iterator.next();
            event = touches.get(firstKey);
        }

        return event;
    }

    /**
     * Clear all known events
     */
    void clear() {
        touches.clear();
    }

    /**
     * @return {@link Iterator}
     */
    @Override
    public Iterator<InjectedTouchEvent> iterator() {
        // Values come in insertion order and reflect the live map.
        return touches.values().iterator();
    }

    /**
     * Dump string view of every known event
     */
    @Override
    public String toString() {
        Iterator<Integer> iterator = touches.keySet().iterator();
        StringBuilder stringBuilder = new StringBuilder();
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            stringBuilder.append("id: ").append(key).append(", action: ").append(touches.get(key).actionName()).append("\n");
        }
        return stringBuilder.toString();
    }
}
