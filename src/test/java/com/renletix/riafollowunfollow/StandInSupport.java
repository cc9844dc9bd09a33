/*
 * Gives each test one TwitterStandIn server, loaded from a data string and stopped after the test,
 * and drives the app as a user and browser would. signIn taps FULogin, follows the server's
 * redirect and feeds the callback back; openMain then waits for FUMain's stats. All waiting goes
 * through idleUntil, which runs the main looper every 10 ms until a condition holds or 20 seconds
 * pass.
 */
package com.renletix.riafollowunfollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import twitterstandin.TwitterStandIn;

/** Runs the Twitter stand-in for a test and drives the app through its own screens. */
public abstract class StandInSupport {

	protected TwitterStandIn twitter;

	protected void startTwitter(String data) throws Exception {
		twitter = new TwitterStandIn(new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8)));
		// twitter4j reads these properties when it next builds a configuration, so this must run
		// before the app signs in.
		twitter.pointTwitter4j();
	}

	@After
	public void stopTwitter() {
		// Tests that never start a server, such as the table test, leave this null.
		if (twitter != null)
			twitter.stop();
	}

	protected static SharedPreferences prefs() {
		// This must be the file the app writes, "MyPref", opened in private mode (0).
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
	}

	protected static void idleUntil(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			// A condition that is already true returns at once; otherwise the deadline is checked
			// before each 10 ms sleep.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits for the next activity that the app starts. */
	protected static Intent nextStarted() throws InterruptedException {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity also removes the intent it returns, so each call consumes one
		// started activity; the one-element array carries it out of the lambda.
		idleUntil("an activity to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The browser's part of the sign-in: opens the authentication URL and takes its redirect. */
	protected static Uri approve(Intent view) throws Exception {
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		HttpURLConnection browser = (HttpURLConnection) new URL(view.getData().toString()).openConnection();
		// Not following the redirect keeps the 302 readable; its Location is the callback carrying
		// oauth_token and oauth_verifier.
		browser.setInstanceFollowRedirects(false);
		assertEquals(302, browser.getResponseCode());
		return Uri.parse(browser.getHeaderField("Location"));
	}

	/** Signs in from the launcher through the stand-in and returns the FUMain intent it starts. */
	protected static Intent signIn() throws Exception {
		FULogin login = Robolectric.buildActivity(FULogin.class).setup().get();
		login.findViewById(R.id.loginImage).performClick();
		Uri callback = approve(nextStarted());
		// Opening FULogin again with the callback as a VIEW intent plays the part of the browser
		// returning to the app.
		Robolectric.buildActivity(FULogin.class, new Intent(Intent.ACTION_VIEW, callback)).setup();
		Intent main = nextStarted();
		assertEquals(FUMain.class.getName(), main.getComponent().getClassName());
		return main;
	}

	/** Opens FUMain and waits until its stats chain has shown the tweet count and the gauges. */
	protected static FUMain openMain(Intent intent) throws InterruptedException {
		FUMain main = Robolectric.buildActivity(FUMain.class, intent).setup().get();
		waitForStats(main);
		return main;
	}

	protected static void waitForStats(FUMain main) throws InterruptedException {
		idleUntil("the stats", () -> !main.pDialog.isShowing());
	}

	/** Waits for the message box that ends a job and returns its message. */
	protected static String box(String title) throws InterruptedException {
		idleUntil(title, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Matching the title keeps an earlier box that is still showing from ending the wait.
			return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
		});
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** The drawable resource that an ImageView shows. */
	protected static int shown(ImageView view) {
		// AppStart reads a result that is not above zero as an image not made from a resource.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	protected static void disconnect() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	protected static String text(Activity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		assertNotNull(view);
		return view.getText().toString();
	}
}
