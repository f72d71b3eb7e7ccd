/*
 * Keeps one process-wide list of extra keyboards in registration order, which is also the order in
 * which KeyboardHandler tries them.
 */
package com.bosch.myspin.serversdk.uielements.keyboardinterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the keyboards offered besides the SDK's own one.
 */
public class KeyboardRegister {
    private static KeyboardRegister instance;

    private final List<KeyboardExtension> externalKeyboards = new ArrayList<KeyboardExtension>();

    public static synchronized KeyboardRegister getInstance() {
        if (instance == null) {
            instance = new KeyboardRegister();
        }
        return instance;
    }

    public synchronized void registerExternalKeyboard(KeyboardExtension keyboard) {
        // Null and already registered keyboards are ignored, so registering the same keyboard
        // twice adds nothing.
        if (keyboard != null && !externalKeyboards.contains(keyboard)) {
            externalKeyboards.add(keyboard);
        }
    }

    public synchronized List<KeyboardExtension> getExternalKeyboards() {
        // Returns a copy, so callers can iterate it without holding this lock.
        return new ArrayList<KeyboardExtension>(externalKeyboards);
    }
}
