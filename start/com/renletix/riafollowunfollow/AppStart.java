/*
 * After setup it drains the main looper once and walks the activity's view tree depth first,
 * printing its visible text and images. It then prints any dialog that is showing and stops the
 * server.
 */
package com.renletix.riafollowunfollow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import twitterstandin.TwitterStandIn;

/**
 * The app's start, run by README's start command and not by the test run: starts the Twitter
 * stand-in with its example data, points twitter4j at it, launches the manifest's launcher
 * activity in Robolectric as Android would, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		TwitterStandIn twitter = new TwitterStandIn(AppStart.class.getResourceAsStream("/example.txt"));
		twitter.pointTwitter4j();
		Application app = RuntimeEnvironment.getApplication();
		// The launch intent's component names the launcher class, which is loaded by name and
		// checked to be an Activity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// One drain runs what the setup posted; work still running on other threads at that moment
		// is not waited for.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
		twitter.stop();
	}

	static void print(View view, Activity activity) {
		// Returning here also skips a hidden view's children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			// An image made from a resource prints its entry name, and anything else, such as a
			// downloaded picture, prints "downloaded"; a content description follows in brackets.
			System.out.println("  Image: " + (res > 0 ? activity.getResources().getResourceEntryName(res) : "downloaded")
					+ (view.getContentDescription() != null ? " (" + view.getContentDescription() + ")" : ""));
		}
		// Children are printed in order, each under the same visibility rule.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), activity);
	}
}
