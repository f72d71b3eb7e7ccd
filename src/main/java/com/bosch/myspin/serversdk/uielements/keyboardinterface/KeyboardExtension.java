package com.bosch.myspin.serversdk.uielements.keyboardinterface;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import java.util.List;

/**
 * A keyboard that is offered to the SDK's keyboard handling through {@link KeyboardRegister}.
 */
public interface KeyboardExtension {

    View createKeyboard(Context applicationContext, int width, int height);

    void disableLanguageButton();

    void enableLanguageButton();

    String getId();

    View getKeyboard();

    /**
     * @return the languages (locale strings such as "zh") that the keyboard types
     */
    List getSupportedKeyboardLocals();

    int getType();

    void hide();

    void setEditText(EditText editText);

    void setType(int type);

    void show();
}
