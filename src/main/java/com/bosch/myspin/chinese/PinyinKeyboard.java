package com.bosch.myspin.chinese;

import android.content.Context;
import android.widget.Button;

import com.bosch.myspin.serversdk.uielements.MySpinKeyboard;

/**
 * The Pinyin keyboard view: it types the Pinyin letters into the EditText (no conversion to
 * characters, which would need a dictionary) and has a language button that can be disabled.
 */
public class PinyinKeyboard extends MySpinKeyboard {
    private final Button languageButton;

    public PinyinKeyboard(Context context, int width, int height) {
        super(context, width, height);
        languageButton = addKey(bottomRow, "\u4e2d");
    }

    public void enableLanguageButton(boolean enabled) {
        languageButton.setEnabled(enabled);
    }
}
