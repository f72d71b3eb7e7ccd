/*
 * Focus listener that ties the keyboard to EditText focus, then forwards each focus event to the
 * listener registered for the same view.
 */
package com.bosch.myspin.serversdk.service.client;

import android.view.View;
import android.widget.EditText;

import com.bosch.myspin.serversdk.utils.Logger;
import com.bosch.myspin.serversdk.utils.ViewListenerRegistry;

/**
 * {@link View.OnFocusChangeListener} for TextView objects and subclasses. Shows or hides the keyboard and
 * forwards the events to the listener registered for the view.
 */
class KeyboardFocusListener implements View.OnFocusChangeListener {
    final KeyboardHandler keyboardHandler;

    KeyboardFocusListener(KeyboardHandler keyboardHandler) {
        this.keyboardHandler = keyboardHandler;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus only affects the keyboard for an EditText, which becomes the handler's
        // focused field; losing focus hides the keyboard for any view, and focusedEditText is left
        // as it was.
        if (hasFocus) {
            if (view instanceof EditText) {
                keyboardHandler.focusedEditText = (EditText)view;
                Logger.logDebug(KeyboardHandler.logComponent, "KeyboardHandler/show keyboard on focus");
                keyboardHandler.showKeyboard();
            }
        } else {
            keyboardHandler.hideKeyboard();
        }
        // Forwarding happens after the keyboard handling, for both gaining and losing focus.
        View.OnFocusChangeListener listenerOnFocusEvents =
                ViewListenerRegistry.getInstance().getOnFocusChangeListener(view);
        if (listenerOnFocusEvents != null) {
            listenerOnFocusEvents.onFocusChange(view, hasFocus);
        }
    }
}
