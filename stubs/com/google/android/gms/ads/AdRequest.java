// Stand-in for the mobile ads SDK's AdRequest: no ad service is reachable here.
package com.google.android.gms.ads;

/** A request for an ad. It is never sent: the stand-ins load no ads. */
public class AdRequest {

	AdRequest() {
	}

	/** Builds an AdRequest. */
	public static class Builder {

		/** Test device ids mean nothing without an ad service, so they are not kept. */
		public Builder addTestDevice(final String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
