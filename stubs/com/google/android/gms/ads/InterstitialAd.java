// Stand-in for the mobile ads SDK's InterstitialAd: no ad service is reachable here.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad. A requested ad counts as loaded at once; show() shows nothing and closes the ad
 * right away, so it is no longer loaded and the listener hears onAdClosed().
 */
public class InterstitialAd {

	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(final Context context) {
	}

	public void setAdUnitId(final String adUnitId) {
	}

	public void setAdListener(final AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(final AdRequest adRequest) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		if (adListener != null)
			adListener.onAdClosed();
	}
}
