package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player view (the engine is not rebuilt here). It is a plain
 * view that shows where the game would be drawn, keeps the activity the engine runs in, and keeps
 * every message sent to the game's scripts, in order, where a run or a test can read them.
 */
public class UnityPlayer extends TextView {

    public static Activity currentActivity;

    /** Every UnitySendMessage call, as "object.method(message)". */
    public static final List<String> messages = new ArrayList<String>();

    public boolean paused;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setBackgroundColor(Color.rgb(20, 30, 70));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("Unity game");
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (messages) {
            messages.add(gameObject + "." + method + "(" + message + ")");
        }
    }

    /**
     * Only sets the flag; Unity's pause halts the engine.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
