/*
 * Hooks the SDK's focus and touch listeners onto the text fields of the current activity's view
 * tree while the head unit is connected. When a field needs it, a keyboard view is shown at the
 * bottom of the activity's root. Those listeners and the SearchView click listener are given this
 * handler; the code here only reads focusedEditText. Each time the keyboard is shown, it is chosen
 * again by the app's language, sized to half the head-unit screen and pointed at the focused
 * EditText. install and uninstall walk the same tree, and the app's own focus listener is kept in
 * ViewListenerRegistry so uninstall can restore it.
 */
package com.bosch.myspin.serversdk.service.client;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SearchView;

import com.bosch.myspin.serversdk.uielements.MySpinKeyboard;
import com.bosch.myspin.serversdk.uielements.keyboardinterface.KeyboardExtension;
import com.bosch.myspin.serversdk.uielements.keyboardinterface.KeyboardRegister;
import com.bosch.myspin.serversdk.utils.Logger;
import com.bosch.myspin.serversdk.utils.ViewListenerRegistry;

import java.util.Collections;
import java.util.List;

/**
 * Routes the text input of the app's views to the SDK keyboard, which is shown over the lower half
 * of the head-unit screen: a registered keyboard for the app's language, else the SDK's own.
 */
class KeyboardHandler {
    static final Logger.LogComponent logComponent = Logger.LogComponent.Keyboard;

    final MySpinServiceClient client;
    /**
     * The same listener instance goes on every EditText, so install and uninstall recognise an
     * already hooked view by identity.
     */
    final KeyboardFocusListener focusListener = new KeyboardFocusListener(this);
    final KeyboardTouchListener touchListener = new KeyboardTouchListener(this);
    final KeyboardExtension ownKeyboard = new OwnKeyboard();
    /**
     * The field the keyboard types into; showKeyboard does nothing while it is null.
     */
    EditText focusedEditText;
    /**
     * The keyboard last chosen by showKeyboard; hideKeyboard hides only this one, and does nothing
     * before the first show.
     */
    KeyboardExtension keyboard;
    View keyboardView;

    KeyboardHandler(MySpinServiceClient client) {
        this.client = client;
    }

    /**
     * Sets the SDK listeners on the EditTexts and SearchViews under the view, keeping the app's
     * own focus listeners in the registry.
     */
    void install(View view) {
        if (view instanceof EditText) {
            View.OnFocusChangeListener own = view.getOnFocusChangeListener();
            // The identity check stops a second install on the same view from storing the SDK's
            // own listener as the app's, which would lose the app's listener.
            if (own != focusListener) {
                ViewListenerRegistry.getInstance().registerOnFocusChangeListener(view, own);
                view.setOnFocusChangeListener(focusListener);
                view.setOnTouchListener(touchListener);
            }
        } else if (view instanceof SearchView) {
            // A SearchView's text field is found by a depth-first search of its children; a
            // SearchView without one gets no click listener.
            EditText editText = findEditText((ViewGroup) view);
            if (editText != null) {
                view.setOnClickListener(new SearchViewClickListener(this, view, editText));
            }
        }
        // Recurses into every child, so the EditText inside a SearchView is also hooked directly,
        // besides the SearchView's click listener.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                install(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Gives the views their own listeners back
     */
    void uninstall(View view) {
        // Only views that still carry focusListener are restored, so views that were never hooked
        // keep what they have.
        if (view instanceof EditText && view.getOnFocusChangeListener() == focusListener) {
            view.setOnFocusChangeListener(ViewListenerRegistry.getInstance().getOnFocusChangeListener(view));
            view.setOnTouchListener(ViewListenerRegistry.getInstance().getOnTouchListener(view));
        } else if (view instanceof SearchView) {
            // Clears the SearchView's click listener outright instead of restoring an earlier one.
            view.setOnClickListener(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                uninstall(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Returns the first EditText in depth-first child order, checking each child before descending
     * into it, or null when there is none.
     */
    private static EditText findEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            } else if (child instanceof ViewGroup) {
                EditText editText = findEditText((ViewGroup) child);
                if (editText != null) {
                    return editText;
                }
            }
        }
        return null;
    }

    void showKeyboard() {
        Activity activity = client.activity;
        // Nothing is shown without a started activity, a focused field and a live connection; on
        // disconnect connected is cleared first, so a request handled afterwards returns here.
        if (activity == null || focusedEditText == null || !client.connected) {
            return;
        }
        keyboard = chooseKeyboard();
        // The keyboard takes the full width and the lower half of the head-unit screen; for
        // example, a height of 960 gives 480.
        int height = client.screenHeight / 2;
        View view = keyboard.createKeyboard(activity.getApplicationContext(), client.screenWidth, height);
        // A keyboard view that differs from the previous one is taken out of its parent first, so
        // switching keyboards never leaves two attached.
        if (keyboardView != null && keyboardView != view && keyboardView.getParent() != null) {
            ((ViewGroup) keyboardView.getParent()).removeView(keyboardView);
        }
        // kept here as well, so that a weakly held keyboard view lives while it is in use
        keyboardView = view;
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        // Re-adding is skipped when the view already sits on this root; a view still attached to
        // another activity's window is moved here.
        if (keyboardView.getParent() != root) {
            if (keyboardView.getParent() != null) {
                ((ViewGroup) keyboardView.getParent()).removeView(keyboardView);
            }
            root.addView(keyboardView, new FrameLayout.LayoutParams(client.screenWidth, height, Gravity.BOTTOM));
        }
        // The language button is offered only when at least one external keyboard is registered.
        if (KeyboardRegister.getInstance().getExternalKeyboards().isEmpty()) {
            keyboard.disableLanguageButton();
        } else {
            keyboard.enableLanguageButton();
        }
        // The field is set before show, so the first key typed goes into the current field.
        keyboard.setEditText(focusedEditText);
        keyboard.show();
    }

    void hideKeyboard() {
        if (keyboard != null) {
            keyboard.hide();
        }
    }

    /**
     * Compares the locale's language code, such as "zh", with each registered keyboard in
     * registration order; the first keyboard that lists it wins, and the SDK's own keyboard is the
     * fallback.
     */
    private KeyboardExtension chooseKeyboard() {
        String language = client.application.getResources().getConfiguration().locale.getLanguage();
        for (KeyboardExtension external : KeyboardRegister.getInstance().getExternalKeyboards()) {
            if (external.getSupportedKeyboardLocals().contains(language)) {
                return external;
            }
        }
        return ownKeyboard;
    }

    /**
     * The SDK's own keyboard, for every language that no registered keyboard types
     */
    private static class OwnKeyboard implements KeyboardExtension {
        private MySpinKeyboard view;

        @Override
        public View createKeyboard(Context applicationContext, int width, int height) {
            // Reuses the view unless the requested size differs from its layout params, for
            // example after a new screen size; a rebuilt view starts again at small letters.
            if (view == null || view.getLayoutParams().width != width || view.getLayoutParams().height != height) {
                view = new MySpinKeyboard(applicationContext, width, height);
            }
            return view;
        }

        @Override
        public void disableLanguageButton() {
            // the SDK's own keyboard has no language button
        }

        @Override
        public void enableLanguageButton() {
            // the SDK's own keyboard has no language button
        }

        @Override
        public String getId() {
            return "com.bosch.myspin.keyboard.own";
        }

        @Override
        public View getKeyboard() {
            return view;
        }

        /**
         * Empty: chooseKeyboard never matches this keyboard by language and returns it only as the
         * fallback.
         */
        @Override
        public List getSupportedKeyboardLocals() {
            return Collections.emptyList();
        }

        @Override
        public int getType() {
            // Reports 0 before the first createKeyboard, while there is no view yet.
            return view == null ? 0 : view.getType();
        }

        @Override
        public void hide() {
            if (view != null) {
                view.hide();
            }
        }

        /**
         * setEditText, setType and show need createKeyboard to have run first; showKeyboard keeps
         * that order.
         */
        @Override
        public void setEditText(EditText editText) {
            view.setEditText(editText);
        }

        @Override
        public void setType(int type) {
            view.setType(type);
        }

        @Override
        public void show() {
            view.show();
        }
    }
}
