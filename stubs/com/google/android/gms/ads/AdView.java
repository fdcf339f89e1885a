// Stand-in for the mobile ads SDK's AdView: no ad service is reachable here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The banner's place in a layout. It loads and shows no ad. */
public class AdView extends FrameLayout {

	public AdView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(final AdRequest adRequest) {
	}
}
