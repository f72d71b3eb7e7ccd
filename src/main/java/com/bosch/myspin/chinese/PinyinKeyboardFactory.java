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
        if (keyboardRef == null || keyboardRef.get() == null ||
                (keyboardWidth != width || keyboardHeight != height)) {
            // (re)create keyboard view if weak garbage collected keyboard reference was deleted,
            // or if the keyboard sizes changed during processing
            keyboardRef = new WeakReference<PinyinKeyboard>(
                    new PinyinKeyboard(applicationContext, width, height));
        }
        // Stored after the check, so the next call compares against this request.
        keyboardWidth = width;
        keyboardHeight = height;
        return (View) keyboardRef.get();
    }

    @Override
    public void disableLanguageButton() {
        ((PinyinKeyboard) keyboardRef.get()).enableLanguageButton(false);
    }

    @Override
    public void enableLanguageButton() {
        ((PinyinKeyboard) keyboardRef.get()).enableLanguageButton(true);
    }

    @Override
    public String getId() {
        return KEYBOARD_ID_MYSPIN_PINYIN;
    }

    @Override
    public View getKeyboard() {
        return (View) keyboardRef.get();
    }

    @Override
    public List getSupportedKeyboardLocals() {
        // Single entry, Locale.CHINESE as a string ("zh").
        return Arrays.asList(Locale.CHINESE.toString());
    }

    @Override
    public int getType() {
        // Returns 0 while createKeyboard has never been called.
        if (keyboardRef != null) {
            return ((PinyinKeyboard) keyboardRef.get()).getType();
        } else {
            return 0;
        }
    }

    @Override
    public void hide() {
        if (keyboardRef != null) {
            ((PinyinKeyboard) keyboardRef.get()).hide();
        }
    }

    @Override
    public void setEditText(EditText editText) {
        if (keyboardRef != null) {
            ((PinyinKeyboard) keyboardRef.get()).setEditText(editText);
        }
    }

    @Override
    public void setType(int type) {
        if (keyboardRef != null) {
            ((PinyinKeyboard) keyboardRef.get()).setType(type);
        }
    }

    @Override
    public void show() {
        if (keyboardRef != null) {
            ((PinyinKeyboard) keyboardRef.get()).show();
        }
    }
}
