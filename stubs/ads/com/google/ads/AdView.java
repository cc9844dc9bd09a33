// Stand-in for the ad SDK's banner view: an ad service can't be had here, so it is a plain View that shows no ad.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows no ad. */
	public void loadAd(AdRequest request) {
	}

	/** Has no ad to release. */
	public void destroy() {
	}
}
