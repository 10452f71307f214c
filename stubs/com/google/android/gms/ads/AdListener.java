// Stand-in for Google's mobile ads SDK (ad services are not rebuilt here): callbacks of an ad.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
