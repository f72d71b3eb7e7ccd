package com.bosch.myspin.serversdk.service.client;

import android.view.MotionEvent;

/**
 * Represents one state for the Android multitouch gesture event.
 */
public class InjectedTouchEvent {
    private int pointerId;
    private int action;
    private float x;
    private float y;
    private long eventTime;
    private MotionEvent.PointerProperties pointerProperties;

    /**
     *
     * @param pointerId id of the pointer
     * @param action action of the touch
     * @param x coordinate on the screen
     * @param y coordinate on the screen
     * @param eventTime for the whole event
     */
    public InjectedTouchEvent(int pointerId, int action, float x, float y, long eventTime) {
        // Values are stored as given, with no range checks.
        this.pointerId = pointerId;
        this.action = action;
        this.x = x;
        this.y = y;
        this.eventTime = eventTime;
        initPointerProperties();
    }

    private void initPointerProperties() {
        pointerProperties = new MotionEvent.PointerProperties();
        // Every injected pointer reports itself as a finger.
        pointerProperties.toolType = MotionEvent.TOOL_TYPE_FINGER;
        pointerProperties.id = 0;
    }

    /**
     * this method is only used to make conversion for {@link MotionEvent} usage.
     * @return A touch screen pointer description for the current event.
     */
    public MotionEvent.PointerCoords toPointerCoords() {
        MotionEvent.PointerCoords pointerCoords = new MotionEvent.PointerCoords();
        // Pressure and size are fixed at 0.5 because an injected touch carries only a position. x
        // and y are copied unchanged.
        pointerCoords.pressure = 0.5f;
        pointerCoords.size = 0.5f;

        pointerCoords.x = x;
        pointerCoords.y = y;

        return pointerCoords;
    }

    /**
     * @return touch event action
     */
    public int getAction() {
        return action;
    }

    /**
     * @return pointer id which was used in related event
     */
    public int getPointerId() {
        return pointerId;
    }

    /**
     *
     * @return proper action name. Only for logging.
     */
    public String actionName() {
        // Only exact codes match. An action carrying a pointer index falls to the default, e.g.
        // POINTER_DOWN for index 1 logs "[Untracked state!] 261".
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                return "[ACTION_DOWN]";
            case MotionEvent.ACTION_UP:
                return "[ACTION_UP]";
            case MotionEvent.ACTION_MOVE:
                return "[ACTION_MOVE]";
            case MotionEvent.ACTION_CANCEL:
                return "[ACTION_CANCEL]";
            case MotionEvent.ACTION_OUTSIDE:
                return "[ACTION_OUTSIDE]";
            case MotionEvent.ACTION_POINTER_DOWN:
                return "[ACTION_POINTER_DOWN]";
            case MotionEvent.ACTION_POINTER_UP:
                return "[ACTION_POINTER_UP]";
            default:
                return "[Untracked state!] " + action ;
        }
    }

}
