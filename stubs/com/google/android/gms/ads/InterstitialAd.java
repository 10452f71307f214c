// Stand-in for Google's mobile ads SDK (ad services are not rebuilt here): a load completes on the
// main looper, show() logs the ad unit id, unloads the ad and posts onAdClosed to the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Always loads and never fails, unlike the real SDK's network request.
	 */
	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			public void run() {
				loaded = true;
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Closes at once, whereas a real ad waits for the user.
	 */
	public void show() {
		Log.i("InterstitialAd", "show " + adUnitId);
		loaded = false;
		handler.post(new Runnable() {
			public void run() {
				if (adListener != null) {
					adListener.onAdClosed();
				}
			}
		});
	}
}
