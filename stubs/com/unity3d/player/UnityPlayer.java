// Stand-in for the Unity engine's player view (the engine is not rebuilt here): an empty view.
// UnitySendMessage logs what the app tells Unity; every other call does nothing.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

	public UnityPlayer(Context context) {
		super(context);
	}

	/**
	 * Only logs, whereas Unity delivers the message to a scene object's method.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + " " + method + " " + message);
	}

	public void quit() {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void start() {
	}

	public void stop() {
	}

	public void lowMemory() {
	}

	public void configurationChanged(Configuration newConfig) {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}

	public boolean injectEvent(InputEvent event) {
		return false;
	}
}
