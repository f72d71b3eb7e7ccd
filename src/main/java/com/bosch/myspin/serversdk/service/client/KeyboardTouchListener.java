/*
 * Touch listener for text views: requests focus, shows or hides the keyboard, moves the cursor of
 * the focused EditText to the touched spot, then forwards the event to the view's registered
 * listener.
 */
package com.bosch.myspin.serversdk.service.client;

import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.bosch.myspin.serversdk.uielements.MySpinKeyboard;
import com.bosch.myspin.serversdk.utils.Logger;
import com.bosch.myspin.serversdk.utils.ViewListenerRegistry;

/**
 * {@link View.OnTouchListener} for TextView objects and subclasses. Shows or hides the keyboard and
 * forwards the events to the listener registered for the view.
 */
class KeyboardTouchListener implements View.OnTouchListener {
    final KeyboardHandler keyboardHandler;

    KeyboardTouchListener(KeyboardHandler keyboardHandler) {
        this.keyboardHandler = keyboardHandler;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Views that cannot take focus in touch mode hide the keyboard; for focusable ones the
        // keyboard is shown only on ACTION_UP over an EditText, so a DOWN or MOVE just requests
        // focus.
        if (view.isFocusableInTouchMode()) {
            view.requestFocus();
            if (MotionEvent.ACTION_UP == event.getAction() && view instanceof EditText) {
                keyboardHandler.focusedEditText = (EditText)view;
                Logger.logDebug(KeyboardHandler.logComponent, "KeyboardHandler/show keyboard on touch");
                keyboardHandler.showKeyboard();
            }
        } else {
            keyboardHandler.hideKeyboard();
        }

        // focusedEditText may be a field from an earlier touch or focus change, not necessarily
        // this view, and the cursor is placed in it using this event's coordinates.
        if (keyboardHandler.focusedEditText != null) {
            Layout layout = keyboardHandler.focusedEditText.getLayout();
            if (layout != null) {
                // The line comes from the touch y, the character offset from x minus the left
                // compound padding; e.g. a touch at x=40 with 10 padding is measured 30 into that
                // line.
                int touchedOffset = layout.getOffsetForHorizontal(layout.getLineForVertical((int)event
                        .getY()),
                        event.getX() - keyboardHandler.focusedEditText.getCompoundPaddingLeft());
                keyboardHandler.focusedEditText.setSelection(touchedOffset);
                // cursor at the start of the field: switch the keyboard type from 1001 to 1002
                if (touchedOffset == 0 && keyboardHandler.keyboard != null
                        && keyboardHandler.keyboard.getType() == MySpinKeyboard.TYPE_SMALL_LETTERS) {
                    keyboardHandler.keyboard.setType(MySpinKeyboard.TYPE_CAPITAL_LETTER);
                }
            }
        }

        View.OnTouchListener listenerOnTouchEvents =
                ViewListenerRegistry.getInstance().getOnTouchListener(view);
        if (listenerOnTouchEvents != null) {
            listenerOnTouchEvents.onTouch(view, event);
        }
        return true; // all events for the view are consumed here
    }
}
