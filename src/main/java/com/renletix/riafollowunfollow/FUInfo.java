/*
 * Shows a portrait-only information screen. On creation it inflates the layout, loads a banner ad
 * into the ad view, and renders a hard-coded HTML page of usage notes into a WebView. The page
 * text and its styling are fixed in code, so changing the screen's content means editing this
 * string.
 */
package com.renletix.riafollowunfollow;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

/**
 * FUInfo
 * Description: Info activity for the RIAFollowUnfollow project. Basic information
 * is presented using a webView control.
 */
public class FUInfo extends Activity {
			
	/**
	 * Kept as a field so onCreate can look it up once and load a request into it.
	 */
	protected AdView adView;
	
	Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fu_info);	
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		context = this; 
		// The ad view and the WebView are both looked up after setContentView; before the layout
		// is inflated, findViewById finds no view.
		adView = (AdView)findViewById(R.id.ad2);
		adView.loadAd(new AdRequest());
	

		// The body's zero margin and padding, together with setPadding on the WebView below, keep
		// the blue background flush with the view's edges. The non-breaking space escape keeps the
		// dash and its word together on one line.
		String text = "<html><body style=\"background-color:#4099FF;margin:0px;padding:0px;color:white;\">" +
				"<strong>How it works</strong><br/>The idea with Twitter to gain followers is to interact with other " +
				"users.By following, tweeting and interacting with others you will gain" +
				" new followers. Twitter has limits so sometimes you will unfortunately have to unfollow " +
				"some people to continue to grow. This can be a time consuming activity so we have " +
				"automated this.<br/><br/><strong>How To Use This App</strong><br/>" +
				"Use the Get Followers and Remove Followers buttons to follow and unfollow random " +
				"active Twitter users which tend to have a percentage of follow backs, for example" +
				" around 25%. So if you follow 200 people you should get around 50 followers over " +
				"the next few hours/days. After your followers to followees ratio gets too high you will have to unfollow some " +
				"to continue the process again.Twitter limits the amount of people you can follow and " +
				"unfollow per hour (which we strive to adhere to) but over a week you should be able " +
				"to gain thousands of new followers if use properly.<br/><br/><strong>We Are Still Building This App" +
				"</strong><br/>We are still building Follow/Unfollow as it is a side project for us. " +
				"Upcoming functionality will include:<br/>- A better User Interface<br/>- Allow for multiple accounts" +
				"<br/>-\u00a0Ability to Tweet with suggested trending hash tags<br/><br/>" +
				"We would love to hear about functionality you would like to see on the app, please email us at " +
				"support@mailhost.example with any suggestions.<br/></body></html>Thanks<br/>";
		WebView webView1 = (WebView) findViewById(R.id.webView1);
		webView1.setVerticalScrollBarEnabled(true);
		// The markup goes in as it is: loadData would read its '#' as a URL fragment and its bare
		// '%' as an escape.
		webView1.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
		// Clears the view's own padding so it adds no white border around the page.
		webView1.setPadding(0, 0, 0, 0); 		
		
	}
	
}
