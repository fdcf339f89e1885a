// Stand-in for the mobile ads SDK's AdListener: no ad service is reachable here.
package com.google.android.gms.ads;

/** Receives the events of an ad; only the close event is used. */
public abstract class AdListener {

	/** Called when a shown ad has been closed. */
	public void onAdClosed() {
	}
}
