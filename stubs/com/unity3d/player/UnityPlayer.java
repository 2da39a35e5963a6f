/*
 * Stand-in for the Unity player: a placeholder view of one solid colour where the game would be
 * drawn; UnitySendMessage prints each message to the game.
 */
package com.unity3d.player;

import android.content.Context;
import android.view.View;

public class UnityPlayer extends View {

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(0xFF2E7D32);
    }

    public View getView() {
        return this;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }

    public static void UnitySendMessage(String object, String method, String message) {
        System.out.println("UnitySendMessage " + object + " " + method + " " + message);
    }
}
