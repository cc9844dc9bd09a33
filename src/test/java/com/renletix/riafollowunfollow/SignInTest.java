/*
 * Signs in through a TwitterStandIn server and checks what FULogin stores, that a saved login
 * skips to FUMain, and what FUMain shows. Its own startTwitter turns three numbers into data, so
 * each test picks the ratios the gauges come from.
 */
package com.renletix.riafollowunfollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends StandInSupport {

	/** Account 1, "Ria Demo", with its followers, how many of them it follows, and its tweets. */
	void startTwitter(int followers, int following, int tweets) throws Exception {
		// Account 1 is written first, so the server signs in as it. For (40, 14, 5), ids 2 to 41
		// follow account 1 and account 1 follows 2 to 15.
		StringBuilder data = new StringBuilder("user 1 ria en " + tweets + " Ria Demo\n");
		for (int id = 2; id <= followers + 1; id++)
			data.append("user " + id + " u" + id + " en 1\nfollow " + id + " 1\n");
		for (int id = 2; id <= following + 1; id++)
			data.append("follow 1 " + id + "\n");
		startTwitter(data.toString());
	}

	static int gauge(FUMain main, int id) {
		return shown((ImageView) main.findViewById(id));
	}

	@Test
	public void signInSavesTokenAndNameThenOpensMain() throws Exception {
		startTwitter(40, 14, 5);
		FUMain main = openMain(signIn());
		// The server builds access tokens from the account id and a dash, so "1-" shows that the
		// saved token belongs to account 1.
		assertTrue(prefs().getString(main.getString(R.string.PREF_KEY_OAUTH_TOKEN), "").startsWith("1-"));
		assertTrue(prefs().getBoolean(main.getString(R.string.PREF_KEY_TWITTER_LOGIN), false));
		assertEquals("Ria Demo", text(main, R.id.username));
	}

	@Test
	public void savedLoginGoesStraightToMain() throws Exception {
		startTwitter(40, 14, 5);
		signIn();
		// With the server stopped, the jump to FUMain can only come from the saved login, not from
		// a new sign-in.
		twitter.stop();
		Robolectric.buildActivity(FULogin.class).setup();
		assertEquals(FUMain.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void mainShowsCountsGaugesAndOpensMenuScreens() throws Exception {
		startTwitter(40, 14, 5);
		FUMain main = openMain(signIn());
		assertEquals("40", text(main, R.id.followers));
		assertEquals("14", text(main, R.id.following));
		assertEquals("5", text(main, R.id.tweets));
		// The picture is downloaded from the server's profile.png, so it arrives as a bitmap
		// rather than as a resource.
		assertNotNull(((BitmapDrawable) ((ImageView) main.findViewById(R.id.profileimage)).getDrawable()).getBitmap());
		// 5 tweets for 40 followers: 1.25; 14 following for 40 followers: 0.35.
		assertEquals(R.drawable.gauge7, gauge(main, R.id.tweetvsfollowers));
		assertEquals(R.drawable.gauge2, gauge(main, R.id.followmorevsremovemore));

		int[] items = { R.id.info_menu, R.id.stats_menu, R.id.settings_menu };
		Class<?>[] screens = { FUInfo.class, FUStats.class, FUSettings.class };
		// items and screens are paired by index.
		for (int i = 0; i < items.length; i++) {
			assertTrue(shadowOf(main).clickMenuItem(items[i]));
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void gaugeRangesIncludeTheirLowerBound() throws Exception {
		// 5 tweets for 100 followers: 0.5; 100 following for 100 followers: 1.0.
		startTwitter(100, 100, 5);
		FUMain main = openMain(signIn());
		// Ratios of exactly 0.5 and 1.0 are expected to take the gauges of the ranges that begin
		// there.
		assertEquals(R.drawable.gauge4, gauge(main, R.id.tweetvsfollowers));
		assertEquals(R.drawable.gauge5, gauge(main, R.id.followmorevsremovemore));
	}

	@Test
	public void mainWithoutNetworkShowsAlertAndCountsButButtonsDoNothing() throws Exception {
		startTwitter(40, 14, 5);
		Intent intent = signIn();
		openMain(intent);
		twitter.stop();
		disconnect();
		// A second FUMain opens on the same intent after the first one loaded the counts, this
		// time with the server stopped and no network.
		FUMain main = Robolectric.buildActivity(FUMain.class, intent).setup().get();
		assertEquals("Internet Connection Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		waitForStats(main);
		assertEquals("40", text(main, R.id.followers));
		assertEquals("14", text(main, R.id.following));
		assertEquals("5", text(main, R.id.tweets));
		// performClick returning false means no click listener was set on any of the three
		// buttons.
		for (int id : new int[] { R.id.btnGetFollowers, R.id.btnRemoveFollowers, R.id.btnLogout })
			assertFalse(main.findViewById(id).performClick());
	}
}
