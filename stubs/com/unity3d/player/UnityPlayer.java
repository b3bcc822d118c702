// Stand-in for the Unity engine's player: UnitySendMessage prints each message and keeps them in order,
// so that a caller can read what the game's scripts would have received.
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    /** Every message so far, as "gameObject.method(arg)". */
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    /**
     * Unity's own version runs the named object's script method; this stub runs nothing.
     */
    public static void UnitySendMessage(String gameObject, String method, String arg) {
        String message = gameObject + "." + method + "(" + arg + ")";
        System.out.println("UnitySendMessage " + message);
        messages.add(message);
    }
}
