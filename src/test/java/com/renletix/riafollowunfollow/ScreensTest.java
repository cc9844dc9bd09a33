/*
 * Opens the screens that need no sign-in (FULogin, FUInfo, FUStats and FUSettings) in Robolectric
 * and checks what each one shows, stores or refuses. It borrows StandInSupport's static helpers
 * without extending it, so no TwitterStandIn runs here.
 */
package com.renletix.riafollowunfollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Dispatches a one-pointer MotionEvent at (1, 1) with the given action and no meta state,
	 * stamped with the current uptime.
	 */
	static void touch(ImageView view, int action) {
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
	}

	@Test
	public void loginShowsConnectImageThatSwapsWhileTouched() {
		FULogin login = Robolectric.buildActivity(FULogin.class).setup().get();
		ImageView connect = (ImageView) login.findViewById(R.id.loginImage);
		assertEquals(R.drawable.newtwitterconnectbutton, StandInSupport.shown(connect));
		touch(connect, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.newtwitterconnectbuttonpressed, StandInSupport.shown(connect));
		touch(connect, MotionEvent.ACTION_UP);
		assertEquals(R.drawable.newtwitterconnectbutton, StandInSupport.shown(connect));
	}

	@Test
	public void loginWithoutNetworkShowsAlertAndTapStartsNothing() {
		// The network must be removed before setup, because the alert is expected as soon as the
		// activity is created.
		StandInSupport.disconnect();
		FULogin login = Robolectric.buildActivity(FULogin.class).setup().get();
		assertEquals("Internet Connection Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// performClick returns false when no click listener is attached, so without a network the
		// image is expected to have none.
		assertFalse(login.findViewById(R.id.loginImage).performClick());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void infoPutsHelpPageIntoWebView() {
		FUInfo info = Robolectric.buildActivity(FUInfo.class).setup().get();
		WebView page = (WebView) info.findViewById(R.id.webView1);
		// The page is expected to arrive through loadDataWithBaseURL, and its markup is checked
		// for text from its start, middle and last line.
		String markup = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(markup.contains("How To Use This App") && markup.contains("around 25%") && markup.endsWith("Thanks<br/>"));
	}

	@Test
	public void statsOpensFullScreen() {
		FUStats stats = Robolectric.buildActivity(FUStats.class).setup().get();
		assertTrue((stats.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void settingsSavesAsStringsAndShowsThemAgain() {
		FUSettings settings = Robolectric.buildActivity(FUSettings.class).setup().get();
		((SeekBar) settings.findViewById(R.id.followseekbar)).setProgress(120);
		settings.findViewById(R.id.followbacks).performClick();
		settings.findViewById(R.id.cbSpanish).performClick();
		assertEquals("120", StandInSupport.prefs().getString(settings.getString(R.string.FOLLOW_AMOUNT), null));
		assertEquals("true", StandInSupport.prefs().getString(settings.getString(R.string.FOLLOWBACKS), null));
		assertEquals("true", StandInSupport.prefs().getString(settings.getString(R.string.spanish), null));
		// English was never touched, yet it is expected to be stored as "false".
		assertEquals("false", StandInSupport.prefs().getString(settings.getString(R.string.english), null));

		// A second FUSettings must rebuild the seek bar, its value label and the boxes from the
		// stored strings alone.
		FUSettings again = Robolectric.buildActivity(FUSettings.class).setup().get();
		assertEquals(120, ((SeekBar) again.findViewById(R.id.followseekbar)).getProgress());
		assertEquals("120", StandInSupport.text(again, R.id.followSpinnerValue));
		assertTrue(((CheckBox) again.findViewById(R.id.followbacks)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.cbSpanish)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.cbEnglish)).isChecked());
	}
}
