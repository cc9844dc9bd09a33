/*
 * Shows the fu_stats layout full screen, untitled and locked to portrait, with a banner ad that is
 * released when the activity is destroyed.
 */
package com.renletix.riafollowunfollow;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class FUStats extends Activity {

	protected AdView adView;
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestFeature must run before setContentView; the platform throws if it is called after
		// content is set.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.fu_stats);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		context = this;

		adView = (AdView) findViewById(R.id.ad4);
		adView.loadAd(new AdRequest());

	}

	@Override
	protected void onDestroy() {
		// Releases the ad view before the activity finishes its own teardown.
		adView.destroy();
		super.onDestroy();
	}

}
