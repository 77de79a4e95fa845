package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's UnityPlayer, which is not here: it logs each message that the
 * plug-in sends to a Unity object.
 */
public class UnityPlayer {
    /**
     * This stub only logs the message, unlike Unity, which calls the method on the named scene
     * object.
     */
    public static void UnitySendMessage(String gameObject, String method, String msg) {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + msg + ")");
    }
}
