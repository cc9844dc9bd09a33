/*
 * Drives FUMain's follow, unfollow and logout buttons against a TwitterStandIn server and checks
 * three things: each run's closing message box, the follow edges the server then holds, and the
 * DBHelper rows and counts. Each test stores its settings first, and signedIn then loads the data,
 * signs in and opens FUMain. After a box appears, ok closes it and waitForStats waits before the
 * counts are read.
 */
package com.renletix.riafollowunfollow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.renletix.twitter.TwitterHelper;
import com.telvevan.db.DBHelper;
import com.telvevan.db.Follower;
import com.telvevan.db.Following;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * TwitterHelper.getFollowers picks its path by coin flips; its first pass that finds anything
 * always takes the followers of one of the account's followers, so each data set below gives the
 * same candidates whatever the coins say.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowJobsTest extends StandInSupport {

	/** Account 1 is followed by 2 (Korean), whose followers 3 to 6 are candidates. */
	static final String CANDIDATES = "user 1 ria en 10 Ria\nuser 2 two ko 1\nuser 3 three en 1\nuser 4 four pt 1\n"
			+ "user 5 five ja 1\nuser 6 six en 1\nfollow 2 1\nfollow 3 2\nfollow 4 2\nfollow 5 2\nfollow 6 2\n";

	/** Account 1 follows 2, 3 and 4, and 3 follows it back. */
	static final String FRIENDS = "user 1 ria en 10 Ria\nuser 2 two en 1\nuser 3 three en 1\nuser 4 four en 1\n"
			+ "follow 1 2\nfollow 1 3\nfollow 1 4\nfollow 3 1\n";

	/**
	 * Writes value as a string, the form the settings screen itself saves, under the key's
	 * resource text; commit writes it before the activity reads it.
	 */
	static void setting(int key, String value) {
		prefs().edit().putString(RuntimeEnvironment.getApplication().getString(key), value).commit();
	}

	/**
	 * Expects a showing dialog; draining the main looper after the click lets its dismissal run
	 * before the next step.
	 */
	static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The data must declare account 1 first, since TwitterStandIn gives every sign-in the first
	 * account it read.
	 */
	FUMain signedIn(String data) throws Exception {
		startTwitter(data);
		return openMain(signIn());
	}

	@Test
	public void getFollowersFollowsUpToTheAmountAndRecordsThem() throws Exception {
		// Four candidates and an amount of 3 leave one out. The expected 3, 4 and 5 are the oldest
		// of 2's followers, though the server lists them newest first: 6, 5, 4, 3.
		setting(R.string.FOLLOW_AMOUNT, "3");
		FUMain main = signedIn(CANDIDATES);
		main.findViewById(R.id.btnGetFollowers).performClick();
		assertEquals("Successfully Follwed 3", box("Successfully Followed"));
		assertTrue(twitter.follows(1, 3) && twitter.follows(1, 4) && twitter.follows(1, 5));
		assertFalse(twitter.follows(1, 6));
		assertTrue(new DBHelper(main).getFollower(5).getFollowed());
		ok();
		waitForStats(main);
		// Account 1 followed nobody before, so the count equals the three new follows.
		assertEquals("3", text(main, R.id.following));
	}

	@Test
	public void getFollowersFollowsOnlyCheckedLanguages() throws Exception {
		setting(R.string.FOLLOW_AMOUNT, "3");
		// With English and Japanese checked, only 3 (en), 5 (ja) and 6 (en) qualify; 4 (pt) is
		// passed over and 2 (ko) is not followed either.
		setting(R.string.english, "true");
		setting(R.string.japanese, "true");
		FUMain main = signedIn(CANDIDATES);
		main.findViewById(R.id.btnGetFollowers).performClick();
		assertEquals("Successfully Follwed 3", box("Successfully Followed"));
		assertTrue(twitter.follows(1, 3) && twitter.follows(1, 5) && twitter.follows(1, 6));
		assertFalse(twitter.follows(1, 2) || twitter.follows(1, 4));
	}

	@Test
	public void followLimitEndsTheRunAndLaterRunsBehaveAsBefore() throws Exception {
		setting(R.string.FOLLOW_AMOUNT, "3");
		setting(R.string.UNFOLLOW_AMOUNT, "1");
		// With limit 2 the server refuses any new follow once account 1 follows two accounts.
		// After 3 and 4, the follow of 5 gets code 161 and the run ends in the error box.
		FUMain main = signedIn(CANDIDATES + "limit 2\n");
		main.findViewById(R.id.btnGetFollowers).performClick();
		assertTrue(box("Error:").matches("You can not follow more people for another \\d+ minutes \\+ \\d+ seconds\\."));
		assertTrue(twitter.follows(1, 3) && twitter.follows(1, 4));
		assertFalse(twitter.follows(1, 5));
		ok();

		// Unfollowing one account drops account 1 to one friend, so the next follow run has room
		// for exactly one more before the limit of 2; the test expects that one to be 6.
		main.findViewById(R.id.btnRemoveFollowers).performClick();
		assertEquals("Successfully Unfollowed 1", box("Successfully Unfollowed"));
		ok();
		waitForStats(main);
		assertEquals("1", text(main, R.id.following));

		main.findViewById(R.id.btnGetFollowers).performClick();
		assertEquals("Successfully Follwed 1", box("Successfully Followed"));
		assertTrue(twitter.follows(1, 6));
	}

	@Test
	public void removeFollowersUnfollowsUpToTheAmount() throws Exception {
		// Account 1 follows 2, 3 and 4; with an amount of 2 the test expects the two oldest
		// follows, 2 and 3, to go and 4 to stay.
		setting(R.string.UNFOLLOW_AMOUNT, "2");
		FUMain main = signedIn(FRIENDS);
		main.findViewById(R.id.btnRemoveFollowers).performClick();
		assertEquals("Successfully Unfollowed 2", box("Successfully Unfollowed"));
		assertFalse(twitter.follows(1, 2) || twitter.follows(1, 3));
		assertTrue(twitter.follows(1, 4));
	}

	@Test
	public void removeFollowersKeepsFollowBacksWhenSet() throws Exception {
		setting(R.string.UNFOLLOW_AMOUNT, "3");
		// With FOLLOWBACKS set, 3, who follows account 1 back, is skipped and reported in the box,
		// while 2 and 4 are unfollowed.
		setting(R.string.FOLLOWBACKS, "true");
		FUMain main = signedIn(FRIENDS);
		main.findViewById(R.id.btnRemoveFollowers).performClick();
		assertEquals("Successfully Unfollowed 2 and skipped 1 who were following you back.", box("Successfully Unfollowed"));
		assertFalse(twitter.follows(1, 4) || twitter.follows(1, 2));
		assertTrue(twitter.follows(1, 3));
	}

	@Test
	public void logoutClearsPreferencesAndTablesAndShowsLogin() throws Exception {
		FUMain main = signedIn(FRIENDS);
		DBHelper db = new DBHelper(main);
		// Rows 7 and 8 are added first so that the later null checks show logout emptied both
		// tables.
		db.addFollower(new Follower(7, false));
		db.addFollowing(new Following(8, false));
		main.findViewById(R.id.btnLogout).performClick();
		assertEquals(FULogin.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertTrue(prefs().getAll().isEmpty());
		assertNull(db.getFollower(7));
		assertNull(db.getFollowing(8));
	}

	/**
	 * 4 follows 3, who follows 2, the account's only follower. Once 3 is followed, a later search
	 * on the same helper, as FUMain's next run makes, has to go out to 3's followers.
	 */
	@Test
	public void laterSearchLeavesOutFollowedIdsAndGoesFurtherOut() throws Exception {
		setting(R.string.FOLLOW_AMOUNT, "1");
		FUMain main = signedIn("user 1 ria en 10 Ria\nuser 2 two en 1\nuser 3 three en 1\nuser 4 four en 1\n"
				+ "follow 2 1\nfollow 3 2\nfollow 4 3\n");
		TwitterHelper helper = new TwitterHelper(main);
		assertArrayEquals(new long[] { 3 }, helper.getFollowers(1, main));
		new DBHelper(main).updateFollower(new Follower(3, true));
		assertArrayEquals(new long[] { 4 }, helper.getFollowers(1, main));
	}

	@Test
	public void getFollowersWithNoFollowersFollowsNobody() throws Exception {
		// An account with no followers gives no candidates; the run is expected to end with a
		// success box counting 0, not an error.
		FUMain main = signedIn("user 1 ria en 10 Ria\n");
		main.findViewById(R.id.btnGetFollowers).performClick();
		assertEquals("Successfully Follwed 0", box("Successfully Followed"));
	}

	@Test
	public void runsThatFailShowAnErrorAndNoSuccess() throws Exception {
		setting(R.string.FOLLOWBACKS, "true");
		FUMain main = signedIn(FRIENDS);
		twitter.stop();
		main.findViewById(R.id.btnGetFollowers).performClick();
		assertTrue(box("Error:").startsWith("Could not follow people: "));
		ok();
		main.findViewById(R.id.btnRemoveFollowers).performClick();
		assertEquals("Could not connect to Twitter API, probably a loss of network connection.", box("Twitter Error"));
		// Draining the looper once more and reading the latest title again checks that no success
		// box replaces the error.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Twitter Error", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
	}

	/** Flags read back as they were stored, and a delete's closed connection reopens on the same file. */
	@Test
	public void tableKeepsFlagsAndReopensAfterADelete() {
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
		db.addFollower(new Follower(7, true));
		db.addFollowing(new Following(8, true));
		assertTrue(db.getFollower(7).getFollowed());
		assertTrue(db.getFollowing(8).getHavebeenunfollowed());
		// Both rows carry true flags, and the test expects neither list, each asked for up to 250,
		// to contain them.
		assertTrue(db.getFollowers(250).isEmpty() && db.getFollowings(250).isEmpty());
		db.deleteFollower(new Follower(7, true));
		assertEquals(1, db.updateFollowing(new Following(8, false)));
		assertFalse(db.getFollowing(8).getHavebeenunfollowed());
		db.clearTables();
		assertNull(db.getFollowing(8));
	}

	/** With three followers, a pass after the one that took the third must wrap both indexes. */
	@Test
	public void getFollowersStaysInsideItsArrays() throws Exception {
		setting(R.string.FOLLOW_AMOUNT, "50");
		// Followers 2, 3 and 4 each have one follower of their own (5, 6 and 7), and an amount of
		// 50 is more than there are candidates.
		FUMain main = signedIn("user 1 ria en 1 Ria\nuser 2 a en 1\nuser 3 b en 1\nuser 4 c en 1\nuser 5 d en 1\n"
				+ "user 6 e en 1\nuser 7 f en 1\nfollow 2 1\nfollow 3 1\nfollow 4 1\nfollow 5 2\nfollow 6 3\nfollow 7 4\n");
		for (int run = 0; run < 6; run++) {
			// Clearing the tables before each run keeps every run from seeing what an earlier one
			// may have recorded.
			new DBHelper(main).clearTables();
			assertTrue(new TwitterHelper(main).getFollowers(1, main).length > 0);
		}
	}
}
