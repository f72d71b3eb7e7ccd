package com.bosch.myspin.chinese;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.bosch.myspin.serversdk.uielements.keyboardinterface.KeyboardExtension;
import com.bosch.myspin.serversdk.uielements.keyboardinterface.KeyboardRegister;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Provides the Pinyin keyboard
 */
public class PinyinKeyboardFactory implements KeyboardExtension {
    /**
     * Lazily created single instance; creating it also registers it with KeyboardRegister, so
     * getInstance and init are the only ways to register.
     */
    private static PinyinKeyboardFactory instance = null;
    private WeakReference keyboardRef;
    public static final String KEYBOARD_ID_MYSPIN_PINYIN = "com.bosch.myspin.keyboard.pinyin";
    private int keyboardHeight;
    private int keyboardWidth;

    private PinyinKeyboardFactory() {
        KeyboardRegister.getInstance().registerExternalKeyboard(this);
    }

    public static PinyinKeyboardFactory getInstance() {
        if (instance == null) {
            instance = new PinyinKeyboardFactory();
        }
        return instance;
    }

    /**
     * Only forces creation and registration; later calls do nothing.
     */
    public static void init() {
        if (instance == null) {
            getInstance();
        }
    }

    @Override
    public View createKeyboard(Context applicationContext, int width, int height) {
        // A view is built when none exists yet, when the weakly held one was collected, or when
        // the size differs from the previous call. Otherwise the same view is reused.
        // Held in a local, so the view cannot be collected before it is returned.
        PinyinKeyboard keyboard = keyboard();
        if (keyboard == null || (keyboardWidth != width || keyboardHeight != height)) {
            // (re)create keyboard view if weak garbage collected keyboard reference was deleted,
            // or if the keyboard sizes changed during processing
            keyboard = new PinyinKeyboard(applicationContext, width, height);
            keyboardRef = new WeakReference<PinyinKeyboard>(keyboard);
        }
        // Stored after the check, so the next call compares against this request.
        keyboardWidth = width;
        keyboardHeight = height;
        return keyboard;
    }

    /**
     * The keyboard view, or null when none was created or the weakly held one was collected.
     */
    private PinyinKeyboard keyboard() {
        return keyboardRef == null ? null : (PinyinKeyboard) keyboardRef.get();
    }

    @Override
    public void disableLanguageButton() {
        PinyinKeyboard keyboard = keyboard();
        if (keyboard != null) {
            keyboard.enableLanguageButton(false);
        }
    }

    @Override
    public void enableLanguageButton() {
        PinyinKeyboard keyboard = keyboard();
        if (keyboard != null) {
            keyboard.enableLanguageButton(true);
        }
    }

    @Override
    public String getId() {
        return KEYBOARD_ID_MYSPIN_PINYIN;
    }

    @Override
    public View getKeyboard() {
        return keyboard();
    }

    @Override
    public List getSupportedKeyboardLocals() {
        // Single entry, Locale.CHINESE as a string ("zh").
        return Arrays.asList(Locale.CHINESE.toString());
    }

    @Override
    public int getType() {
        // Returns 0 while there is no keyboard view (none created yet, or the created one collected).
        PinyinKeyboard keyboard = keyboard();
        if (keyboard != null) {
            return keyboard.getType();
        } else {
            return 0;
        }
    }

    @Override
    public void hide() {
        PinyinKeyboard keyboard = keyboard();
        if (keyboard != null) {
            keyboard.hide();
        }
    }

    @Override
    public void setEditText(EditText editText) {
        PinyinKeyboard keyboard = keyboard();
        if (keyboard != null) {
            keyboard.setEditText(editText);
        }
    }

    @Override
    public void setType(int type) {
        PinyinKeyboard keyboard = keyboard();
        if (keyboard != null) {
            keyboard.setType(type);
        }
    }

    @Override
    public void show() {
        PinyinKeyboard keyboard = keyboard();
        if (keyboard != null) {
            keyboard.show();
        }
    }
}
