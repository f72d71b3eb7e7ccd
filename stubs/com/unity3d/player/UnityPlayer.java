// Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer), the host of the
// LanvaZa Unity bridge: the game's current activity, and messages to the game's scripts, which
// are logged and recorded here.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    /** Messages sent to the game, as "gameObject.method(message)". */
    public static final List<String> sentMessages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
        sentMessages.add(gameObject + "." + method + "(" + message + ")");
    }
}
