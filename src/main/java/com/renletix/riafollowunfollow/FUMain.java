/*
 * Drives the main screen of a Twitter follow/unfollow tool: it shows the signed-in user's picture,
 * follower, following and tweet counts and two ratio gauges, and runs bulk follow and unfollow
 * jobs. Stats load as a chain of AsyncTasks, each onPostExecute starting the next: image,
 * followers, following, tweets, then the gauges are drawn and the progress dialog is dismissed.
 * The getFollowers and removeFollowers jobs share pDialog, rateLimitReached, runEndedInError,
 * timeLeft and message with the activity and report through msgBox, whose OK button can restart
 * the stats chain. The image task and each bulk job rebuild the static TwitterHelper.twitter
 * client from the stored OAuth tokens, and the count tasks use that client.
 */
package com.renletix.riafollowunfollow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.telvevan.db.DBHelper;
import com.telvevan.db.Follower;
import com.telvevan.db.Following;
import com.renletix.riafollowunfollow.common.AlertDialogManager;
import com.renletix.riafollowunfollow.common.ConnectionDetector;
import com.renletix.twitter.TwitterHelper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import twitter4j.IDs;
import twitter4j.RateLimitStatus;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public class FUMain extends Activity {
	public  Context  mainUI;
	TwitterHelper 	 twitObj;
	ImageView 		 btnInfo,btnSettings,btnStats,btnLogout,btnRemoveFollowers,btnGetFollowers;
	ProgressDialog 	 pDialog;
	Context 		 context;
	DBHelper 		 db;
	IDs  		     followers,followings;
	/**
	 * IDs for the current follow run; the background database thread and the follow loop both read
	 * it at the same time.
	 */
	long[] 			 followed;
	/**
	 * When true, every stats task fetches from Twitter instead of using its cached preference
	 * value; onCreate and msgBox's OK set it, and GetTweetCountTask clears it at the end of the
	 * chain.
	 */
	boolean 		 forceRefresh 	    = false;
	/**
	 * Set when a bulk run ends in an error box; it keeps that run from showing a success box and
	 * stops msgBox's OK from refreshing the stats.
	 */
	boolean 	 	 runEndedInError 	    = false;
	/**
	 * Seconds until the rate limit resets; it is split into minutes and seconds for the error
	 * messages.
	 */
	long 		 	 timeLeft     	    = 0L;
	/**
	 * Last error text; background code writes it, and Runnables posted to the UI thread read it
	 * later.
	 */
	String				 message		= "";
	boolean 			 rateLimitReached 	= false;
	/**
	 * Written by the follow run's background thread and read by a Runnable on the UI thread to
	 * pick the dialog text.
	 */
	boolean 			 areAnyLanguagesSet = false;
	/**
	 * Index in followed of the ID being processed; the follow loop's Twitter error handler uses it
	 * to mark that ID in the database.
	 */
	int					 currentCursor		= 0;
	protected 	 AdView  adView;
	AlertDialogManager   alert  = new AlertDialogManager();
	private ConnectionDetector cd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; window features cannot be requested once content has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fu_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		context = this;
		adView = (AdView)this.findViewById(R.id.ad);
		adView.loadAd(new AdRequest());
		cd = new ConnectionDetector(getApplicationContext());
		twitObj         		= new TwitterHelper(context);
		TextView  username  =(TextView)findViewById(R.id.username);
		// Shows the name stored under USERNAME, or an empty label if none is stored.
		username.setText(twitObj.mSharedPreferences.getString("USERNAME",""));
		db	    		    = new DBHelper(context);
		// This dialog cannot be cancelled; only GetTweetCountTask.onPostExecute, at the end of the
		// stats chain, dismisses it.
		pDialog 			= new ProgressDialog(FUMain.this);	
		pDialog.setMessage("Initializing...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();
		// Forces the first stats chain to fetch fresh values from Twitter instead of cached ones.
		forceRefresh 		= true;
		// Starts the stats chain before the connectivity check, so it runs even when one of the
		// alerts below is shown.
		setProfileImage();	
		if(!cd.isConnectingToInternet()){
		    alert.showAlertDialog(FUMain.this, "Internet Connection Error",
	                "Please connect to working Internet connection", false);
		}
		else if(twitObj.TWITTER_CONSUMER_KEY.trim().length() == 0 || twitObj.TWITTER_CONSUMER_SECRET.trim().length() == 0){
			alert.showAlertDialog(FUMain.this, "Twitter oAuth tokens", 
	                "Please set your twitter oauth tokens first!", false);
		}
		else{
			// The buttons get listeners only on this path; with no connection or a blank consumer
			// key or secret, tapping them does nothing.
			setListeners();
		}
		
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.settings_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		boolean blnReturn = false;
		// Each of the three menu items opens its own activity and reports the press as handled;
		// any other item goes to the superclass.
		switch (item.getItemId()) {
		case R.id.info_menu:
			Intent info = new Intent(context,FUInfo.class);
			startActivity(info);
			return true;
		case R.id.stats_menu:
			Intent stats = new Intent(context,FUStats.class);
			startActivity(stats);
			return true;
		case R.id.settings_menu:
			Intent settings = new Intent(context,FUSettings.class);
			startActivity(settings);	        	
			return true;
		default:
			blnReturn = super.onOptionsItemSelected(item);
		}
		return blnReturn;

	}
	
	 /**
	  * Wipes every stored preference, including the tokens, cached counts and USER_ID, marks the
	  * helper logged out, clears the database tables and returns to the login screen.
	  */
	 private void logoutFromTwitter() { 
	        // Clear the shared preferences
	        SharedPreferences.Editor e = twitObj.mSharedPreferences.edit();
	        // clear() takes effect only when commit() runs, and commit() writes synchronously
	        // before the tables are cleared.
	        e.clear();
	        twitObj.loggedIn = false;
	        e.commit();
	        //Clear the DB tables
	        db.clearTables();
	        //Returnt to login screen
	        Intent i = new Intent(this,FULogin.class);
	        // finish() removes this screen, so Back from the login screen does not return to it.
	        startActivity(i);
			finish();
	        
	    }
	 
	 @Override
		protected void onResume() {
			super.onResume();
		}
	 
	public void setLogin() {
	}
	
	public void setFollowersList() {
	}
	
	
	/**
	 * Wires the logout, follow and unfollow buttons; a new task instance is made on every click
	 * because an AsyncTask instance can execute only once.
	 */
	private void setListeners(){
		btnRemoveFollowers	= (ImageView)findViewById(R.id.btnRemoveFollowers);
		btnGetFollowers		= (ImageView)findViewById(R.id.btnGetFollowers);
		btnLogout = (ImageView)findViewById(R.id.btnLogout);
		// Points the helper at the private MyPref file; every later preference read and write in
		// this class goes to it.
		twitObj.mSharedPreferences	= getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
	
		btnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logoutFromTwitter();
			}
		});
		btnRemoveFollowers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new removeFollowers().execute(new String[]{});
			}
		});
		btnGetFollowers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new getFollowers ().execute(new String[]{});
			}
		});
	}
	
	private void setProfileImage(){
		ImageView profileImage = (ImageView)findViewById(R.id.profileimage);
		// Starts the stats chain; the URL argument is passed, but doInBackground reads
		// twitObj.ProfileImageURL directly.
		new DownloadImageTask(profileImage).execute(twitObj.ProfileImageURL);
	}
	
	private void getFollowersCount(){
		TextView followers = (TextView)findViewById(R.id.followers);
		// Second link of the chain; the passed string is not read, and the count comes from the
		// cache or the API.
		new GetFollowersTask(followers).execute(twitObj.ProfileImageURL);
	}
	
	private void getFollowingCount(){
		TextView following = (TextView)findViewById(R.id.following);
		new GetFollowingTask(following).execute(twitObj.ProfileImageURL);
	}
	private void getTweetCount(){
		TextView following = (TextView)findViewById(R.id.tweets);
		new GetTweetCountTask(following).execute(twitObj.ProfileImageURL);
	}
	
	/**
	 * Writes one int synchronously with commit(); it is called from onPostExecute methods on the
	 * UI thread.
	 */
	public void writeSharePrefInt(String key,int value){
		SharedPreferences.Editor e = twitObj.mSharedPreferences.edit();
		e.putInt(key,value);
		e.commit();
		
	}
	
	/**
	 * Draws the two gauges from the counts that the onPostExecute methods stored under the
	 * resource-string keys, and is run through mSetGauges at the end of the stats chain.
	 */
	public void setGaugeImages() { 
		int tweetCount 		= 0;
		int followerCount 	= 0;
		int followingCount 	= 0;
		String tweetKey     = context.getString(R.string.TWEET_COUNT);
		String followerKey  = context.getString(R.string.FOLLOWER_COUNT);
		String followingKey = context.getString(R.string.FOLLOWING_COUNT);
		tweetCount 		= twitObj.mSharedPreferences.getInt(tweetKey, 0);
		followerCount 	= twitObj.mSharedPreferences.getInt(followerKey, 0);
		// Unlike the other two counts, this defaults to 1 when no following count is stored.
		followingCount 	= twitObj.mSharedPreferences.getInt(followingKey, 1);
		
		float ratio		 = 0.00f;
		float ratio2     = 0.00f;
		int image1       = R.drawable.gauge1;
		int image2       = R.drawable.gauge1;
		
		ImageView twittergauge = (ImageView)findViewById(R.id.tweetvsfollowers);
		ImageView followinggauge = (ImageView)findViewById(R.id.followmorevsremovemore);
		 if(tweetCount	 != 0 && followerCount != 0){
			 // Tweets per follower times 10; for example, 30 tweets and 1000 followers give 0.03 ×
			 // 10 = 0.3, which selects gauge3. If either count is 0, the ratio stays 0, no branch
			 // matches, and gauge1 is kept.
			 ratio = tweetCount / (float)followerCount;
			 ratio = ratio * 10;
		 }
		 try{
		 // Each range includes its lower bound, so every ratio above 0 picks its gauge; 0.5, for
		 // example, selects gauge4.
		 if(ratio > 0 && ratio < 0.1){
			 image1 = R.drawable.gauge1;
		 }else if(ratio >= 0.1 && ratio < 0.3){
			 image1 = R.drawable.gauge2;
		 }else if (ratio >= 0.3 && ratio < 0.5){
			 image1 = R.drawable.gauge3;
		 }else if(ratio >= 0.5 && ratio < 0.7){
			 image1 = R.drawable.gauge4;
		 }else if(ratio >= 0.7 && ratio < 0.9){
			 image1 = R.drawable.gauge5;
		 }else if(ratio >= 0.9 && ratio < 1.1){
			 image1 = R.drawable.gauge6;
		 }else if(ratio >= 1.1 && ratio < 1.3){
			 image1 = R.drawable.gauge7;
		 }else if(ratio >= 1.3 && ratio < 1.5){
			 image1 = R.drawable.gauge8;
		 }else if(ratio >= 1.5 && ratio < 1.7){
			 image1 = R.drawable.gauge9;
		 }else if(ratio >= 1.7){
			 image1 = R.drawable.gauge10;
		 }
		 twittergauge.setImageResource(image1);
		 
		 if(followingCount	 != 0 && followerCount != 0){
			 // Following per follower with no scaling; for example, 500 following and 400
			 // followers give 1.25, which selects gauge6, and a zero count keeps gauge1.
			 ratio2 = followingCount / (float)followerCount;
		 }

		 if(ratio2 > 0 && ratio2 < 0.25){
			 image2 = R.drawable.gauge1;
		 }else if(ratio2 >= 0.25 && ratio2 < 0.5){
			 image2 = R.drawable.gauge2;
		 }else if (ratio2 >= 0.5 && ratio2 < 0.75){
			 image2 = R.drawable.gauge3;
		 }else if(ratio2 >= 0.75 && ratio2 < 1.0){
			 image2 = R.drawable.gauge4;
		 }else if(ratio2 >= 1.0 && ratio2 < 1.25){
			 image2 = R.drawable.gauge5;
		 }else if(ratio2 >= 1.25 && ratio2 < 1.5){
			 image2 = R.drawable.gauge6;
		 }else if(ratio2 >= 1.5 && ratio2 < 1.75){
			 image2 = R.drawable.gauge7;
		 }else if(ratio2 >= 1.75 && ratio2 < 2.0){
			 image2 = R.drawable.gauge8;
		 }else if(ratio2 >= 2.0 && ratio2 < 2.5){
			 image2 = R.drawable.gauge9;
		 }else if(ratio2 >= 2.5){
			 image2 = R.drawable.gauge10;
		 }
		 followinggauge.setImageResource(image2);
		 }catch(Exception ee){
			 
		 }

	} 
	  
	 /**
	  * Shows a titled box with one OK button; every bulk-run result, success or error, is reported
	  * through it.
	  */
	 public void msgBox(String title,String message){
		    AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
		    //set your message in dialog box
		    dlgAlert.setTitle(title);
		    dlgAlert.setMessage(message);
		     
		    //event of the OK button of the dialog box
		    	dlgAlert.setPositiveButton("OK",
						  new DialogInterface.OnClickListener() {
						      public void onClick(DialogInterface dialog, int whichButton) { 
						    	  // Pressing OK on any message box, success included, restarts the
						    	  // whole stats chain with a forced refresh. It does not do this
						    	  // while rateLimitReached or runEndedInError is set; each new follow
						    	  // or unfollow run clears both.
						    	  if(!runEndedInError && !rateLimitReached){
									   forceRefresh = true;
										 pDialog = new ProgressDialog(FUMain.this);	
											pDialog.setMessage("Updating Stats...");
											pDialog.setIndeterminate(false);
											pDialog.setCancelable(false);
											pDialog.show();
									   runOnUiThread(new Runnable() {
											@Override
											public void run() {
												setProfileImage();
											}
										});
								   }
						      } 
						     }
					  );
		 
		    //display dialog box
		    dlgAlert.setCancelable(true);
		    // The box can be cancelled, and closing it with Back or a touch outside does not call
		    // the OK listener, so the stats are not refreshed.
		    dlgAlert.create().show();
		 
		 
		  }
	 
	 /**
	  * Sorts the given array in place, so the caller's array order changes, then binary-searches
	  * it; an empty array gives false.
	  */
	 public boolean isFollower(long[] array,long key){
		java.util.Arrays.sort(array);
		
		if(java.util.Arrays.binarySearch(array, key) >= 0)
			return true;
		else
			return false;
		}
	 
	 ///////ASYNC TASKS//////////////////////  
	 private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		    /**
		     * The view that receives the downloaded bitmap on the UI thread.
		     */
		    ImageView bmImage;

		    public DownloadImageTask(ImageView bmImage) {
		        this.bmImage = bmImage;
		    }

		    protected Bitmap doInBackground(String... urls) {
		    	// The client and URL are rebuilt only when forced or when no URL is held;
		    	// otherwise the existing URL is downloaded again.
		    	if(twitObj.ProfileImageURL == "" || forceRefresh){  
		    		try {
		        		ConfigurationBuilder builder 	= new ConfigurationBuilder();
		 				builder.setOAuthConsumerKey(twitObj.TWITTER_CONSUMER_KEY);
		 				builder.setOAuthConsumerSecret(twitObj.TWITTER_CONSUMER_SECRET);
		 				final String access_token        = twitObj.mSharedPreferences.getString(twitObj.PREF_KEY_OAUTH_TOKEN, "");
		 		    	final String access_token_secret = twitObj.mSharedPreferences.getString(twitObj.PREF_KEY_OAUTH_SECRET, "");
		 		    	AccessToken accessToken 		 = new AccessToken(access_token, access_token_secret);
		 		    	// Replaces the shared static client that the later count tasks use, so
		 		    	// those tasks see the tokens as they were at this point.
		 		    	TwitterHelper.twitter 			 = new TwitterFactory(builder.build()).getInstance(accessToken);
		 		    	// Looks up the signed-in account by its own ID to read the picture URL;
		 		    	// any failure in this block is swallowed, and the previous URL is used.
		 		    	twitObj.ProfileImageURL 		 = TwitterHelper.twitter.showUser(TwitterHelper.twitter.getId()).getProfileImageURL();
		 				//Persist to shared preference
		 				SharedPreferences.Editor e = twitObj.mSharedPreferences.edit();
		 				e.putString("ProfileImageURL", twitObj.ProfileImageURL);
		 				e.commit();
		        	} catch (Exception e) {
		        		
		        	}
		    	}
		    	
		    	
		    					// Stays null if the download or decoding fails, and onPostExecute
		    					// then sets a null bitmap on the view.
		    					Bitmap profileIcon = null;
		    					try {
		    						InputStream in = new URL(twitObj.ProfileImageURL).openStream();
		    						profileIcon = BitmapFactory.decodeStream(in);
		    						in.close();
		    					} catch (Exception e) {
		    						Log.e("Error", e.getMessage());
		    				    	e.printStackTrace();
		    					}
							return profileIcon;
		       
		    }

		    protected void onPostExecute(Bitmap result) {
		        bmImage.setImageBitmap(result);
		        // Runs on the UI thread and starts the followers count whether or not the image
		        // loaded.
		        getFollowersCount();
		        
		    }
		}
	 /**
	  * Fetches the follower count, caches it under the literal FOLLOWER_COUNT key, shows it, and
	  * starts the following count.
	  */
	 private class GetFollowersTask extends AsyncTask<String, Void, String> {
		    TextView followers;

		    public GetFollowersTask(TextView followers) {
		        this.followers = followers;
		    }

		    protected String doInBackground(String... urls) {
		    	int followerCount = 0;
		    	followerCount = twitObj.mSharedPreferences.getInt("FOLLOWER_COUNT", 0);
		    	// A cached 0 counts as missing, so an account with no followers is fetched again
		    	// every time.
		    	if(followerCount == 0 || forceRefresh){  
		    		try {
		        		// On failure, the cached value, or 0, is returned unchanged, so the chain
		        		// always continues.
		        		followerCount = TwitterHelper.twitter.showUser(TwitterHelper.twitter.getId()).getFollowersCount();
		        		SharedPreferences.Editor e = twitObj.mSharedPreferences.edit();
		 				e.putInt("FOLLOWER_COUNT", followerCount);
		 				e.commit();
		        	} catch (Exception e) {
		        		
		        	}
		    	}
		        
		        
		        // The result is always Integer.toString output, so the parseInt in onPostExecute
		        // does not fail.
		        return Integer.toString(followerCount);
		    }

		    protected void onPostExecute(String result) {
		        followers.setText(result);
		        // Also stores the count under the resource-string key that setGaugeImages reads.
		        String key = context.getString(R.string.FOLLOWER_COUNT);
				if(key != "")
					writeSharePrefInt(key, Integer.parseInt(result));
		        getFollowingCount();
		    }
		}
	 
	 /**
	  * Same pattern as GetFollowersTask for the number of accounts followed, cached under
	  * FOLLOWING_COUNT; it then starts the tweet count.
	  */
	 private class GetFollowingTask extends AsyncTask<String, Void, String> {
		    TextView following;

		    public GetFollowingTask(TextView following) {
		        this.following = following;
		    }

		    protected String doInBackground(String... urls) {
		    	int followingCount = 0;
		    	followingCount = twitObj.mSharedPreferences.getInt("FOLLOWING_COUNT", 0);
		    	// Each count task makes its own showUser call, so a forced refresh costs three
		    	// lookups of the same user.
		    	if(followingCount == 0 || forceRefresh){  
		    		try {
		    			followingCount = TwitterHelper.twitter.showUser(TwitterHelper.twitter.getId()).getFriendsCount();
		        		SharedPreferences.Editor e = twitObj.mSharedPreferences.edit();
		 				e.putInt("FOLLOWING_COUNT", followingCount);
		 				e.commit();
		        		
		        	} catch (Exception e) {
		        		
		        	}
		    	}
		        
		        
		        return Integer.toString(followingCount);
		    }

		    protected void onPostExecute(String result) {
		        following.setText(result);
		        
		        String key = context.getString(R.string.FOLLOWING_COUNT);
				if(key != "")
					writeSharePrefInt(key, Integer.parseInt(result));
		      
		    	getTweetCount();
		    }
		}
	 
	 /**
	  * Last link of the chain: the tweet count, cached under TWEETS_COUNT, then the gauges, then
	  * the dialog is dismissed.
	  */
	 private class GetTweetCountTask extends AsyncTask<String, Void, String> {
		    TextView tweets;

		    public GetTweetCountTask(TextView tweets) {
		        this.tweets = tweets;
		    }

		    protected String doInBackground(String... urls) {
		    	int tweetCount = 0;
		    	tweetCount = twitObj.mSharedPreferences.getInt("TWEETS_COUNT", 0);
		    	if(tweetCount == 0 || forceRefresh){  
		    		try {
		    			tweetCount = TwitterHelper.twitter.showUser(TwitterHelper.twitter.getId()).getStatusesCount();
		        		SharedPreferences.Editor e = twitObj.mSharedPreferences.edit();
		 				e.putInt("TWEETS_COUNT", tweetCount);
		 				e.commit();
		        	} catch (Exception e) {
		        		
		        	}
		    	}
		        
		        
		        return Integer.toString(tweetCount);
		    }

		    protected void onPostExecute(String result) {
		        tweets.setText(result);
		        
		        String key = context.getString(R.string.TWEET_COUNT);
				if(key != "")
					writeSharePrefInt(key, Integer.parseInt(result));
				// Posting through the handler draws the gauges after this method returns, once all
				// three counts are stored.
				mHandler.post(mSetGauges);
				
		        pDialog.dismiss();
		        // Ends the forced phase; a later chain not started through msgBox reuses any
		        // nonzero cached counts.
		        forceRefresh = false;
		    }
		}
	 
		final Runnable mSetLogin = new Runnable() {
	        public void run() {
	        	 setLogin();
	        }
	    };
		final Runnable mSetGauges = new Runnable() {
	        public void run() {
	        	 setGaugeImages();
	        }
	    };
	    final Runnable mSetFollowersList = new Runnable() {
	        public void run() {
	        	 setFollowersList();
	        }
	    };
	    /**
	     * Created while the activity is constructed on the main thread, so posted Runnables run on
	     * the UI thread.
	     */
	    final Handler mHandler = new Handler();
	    
	    ///////////////////ASYNC TASKS CLASSES/////////////////////////////////
	 class getFollowers extends AsyncTask<String, String, String> {
			/**
			 * Users not followed because their language is not in the selected list; they do not
			 * count toward maxToBeFollowed.
			 */
			int skipped 		= 0;
			int amountFollowed	= 0;
			/**
			 * Read when the task is created; the setting is stored as a string, and a non-numeric
			 * value makes parseInt throw inside the click handler.
			 */
			int maxToBeFollowed = Integer.parseInt(twitObj.mSharedPreferences.getString(context.getResources().getString(R.string.FOLLOW_AMOUNT),"250"));
			String error = "";
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Replaces the shared dialog and clears both flags, so a new run starts with no
				// error state left from the last one.
				pDialog = new ProgressDialog(FUMain.this);	
				rateLimitReached = false;
				runEndedInError = false;
				pDialog.setMessage("Following People...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();

			}

			/**
			 * Following Followers
			 * */
			@Override
			protected String doInBackground(String... args) {
				try {
			        
			        // Each language setting is stored as a string; parseBoolean gives true only
			        // for "true", ignoring case.
			        boolean englishSet       = Boolean.parseBoolean(twitObj.mSharedPreferences.getString(context.getResources().getString(R.string.english),"false"));
			        boolean portugeseSet     = Boolean.parseBoolean(twitObj.mSharedPreferences.getString(context.getResources().getString(R.string.portugese),"false"));
			        boolean indonesianSet    = Boolean.parseBoolean(twitObj.mSharedPreferences.getString(context.getResources().getString(R.string.indonesian),"false"));
			        boolean spanishSet       = Boolean.parseBoolean(twitObj.mSharedPreferences.getString(context.getResources().getString(R.string.spanish),"false"));
			        boolean malaySet         = Boolean.parseBoolean(twitObj.mSharedPreferences.getString(context.getResources().getString(R.string.malay),"false"));
			        boolean japaneseSet      = Boolean.parseBoolean(twitObj.mSharedPreferences.getString(context.getResources().getString(R.string.japanese),"false"));
			        boolean dutchSet         = Boolean.parseBoolean(twitObj.mSharedPreferences.getString(context.getResources().getString(R.string.dutch),"false"));
			        boolean koreanSet        = Boolean.parseBoolean(twitObj.mSharedPreferences.getString(context.getResources().getString(R.string.korean),"false"));
			        boolean filipinoSet      = Boolean.parseBoolean(twitObj.mSharedPreferences.getString(context.getResources().getString(R.string.filipino),"false"));
			        boolean russianSet      = Boolean.parseBoolean(twitObj.mSharedPreferences.getString(context.getResources().getString(R.string.russian),"false"));
			        areAnyLanguagesSet   = englishSet ||
			        						portugeseSet ||
			        						indonesianSet ||
			        						spanishSet ||
			        						malaySet ||
			        						japaneseSet ||
			        						dutchSet ||
			        						koreanSet ||
			        						filipinoSet || 
			        						russianSet;
	
				
					ConfigurationBuilder builder = new ConfigurationBuilder();
					builder.setOAuthConsumerKey(twitObj.TWITTER_CONSUMER_KEY);
					builder.setOAuthConsumerSecret(twitObj.TWITTER_CONSUMER_SECRET);
					// The filter makes a user lookup for each candidate, hence the longer message.
					runOnUiThread(new Runnable() { 
						   public void run() { 
							   if(areAnyLanguagesSet)
								    pDialog.setMessage("Initialising Twitter Connections - May take longer as language restrictions are active");
							   else
								    pDialog.setMessage("Initialising Twitter Connections");
						   } 
					});
					
					String access_token        	= twitObj.mSharedPreferences.getString(twitObj.PREF_KEY_OAUTH_TOKEN, "");
					String access_token_secret 	= twitObj.mSharedPreferences.getString(twitObj.PREF_KEY_OAUTH_SECRET, "");
							
					AccessToken accessToken = new AccessToken(access_token, access_token_secret);
					TwitterHelper.twitter 		= new TwitterFactory(builder.build()).getInstance(accessToken);
					long myUserId			= twitObj.mSharedPreferences.getLong("USER_ID", -1);
					// -1 means no ID is cached; the ID is fetched once and kept in preferences for
					// later runs.
					if(myUserId == -1){
						myUserId = TwitterHelper.twitter.getId();
						SharedPreferences.Editor e = twitObj.mSharedPreferences.edit();
						e.putLong("USER_ID", myUserId);
						e.commit();
					}
					try{
						Map<String, RateLimitStatus> rateLimitStatus = TwitterHelper.twitter.getRateLimitStatus();
						// If fewer than 5 calls remain to /followers/ids, which the search for
						// people to follow uses, the run stops before anything is followed.
						// timeLeft is in seconds; for example, 754 is shown as 12 minutes + 34
						// seconds.
						RateLimitStatus status = rateLimitStatus.get("/followers/ids");
						timeLeft = status.getSecondsUntilReset();
						
						int followActionLimit = status.getRemaining();
						
						
						if(followActionLimit < 5){
							runOnUiThread(new Runnable() {
								public void run() {
									msgBox("Error:" ,"You can not follow more people for another "+ timeLeft/60l + " minutes + " + timeLeft%60l + " seconds.");
								}
							  });
							rateLimitReached = true;
							return null;
						}
						
					}
						catch(Exception e){
							if(e != null){
								e.printStackTrace();
							}
						
					}
			       
					 // If this list holds fewer IDs than the setting, the limit shrinks; for
					 // example, a setting of 250 with 120 IDs gives 120.
					 followed = twitObj.getFollowers(myUserId,context); 
					 if(followed.length < maxToBeFollowed)
						 maxToBeFollowed = followed.length;
					 if(followed != null && followed.length > 0){
						 	
						 	runOnUiThread(new Runnable() { 
								   public void run() { 
								        pDialog.setMessage("Syncing with local database");
								   } 
							});
							// Adds a not-followed record for each ID that has none, on its own
							// thread, while the loop below adds or updates records for the same
							// IDs.
							Thread th = new Thread(new Runnable(){
									public void run(){
											for(int k = 0;k < followed.length;k++){
												Follower temp = db.getFollower(followed[k]);
												if(temp == null){
													db.addFollower(new Follower(followed[k],false));
												}
											}
									}
							});
							
						 	th.start();
	        				
						 	//Check languages
						 	List<String> languages = new ArrayList<String>();
						 	// Builds the list of language codes from resources; a user's language
						 	// must equal one of them exactly.
						 	if(areAnyLanguagesSet){
						 		if(englishSet)
						 			languages.add(context.getResources().getString(R.string.englishcode));
						 		if(portugeseSet)
						 			languages.add(context.getResources().getString(R.string.portugesecode));
						 		if(indonesianSet)
						 			languages.add(context.getResources().getString(R.string.indonesiancode));
						 		if(spanishSet)
						 			languages.add(context.getResources().getString(R.string.spanishcode));
						 		if(malaySet)
						 			languages.add(context.getResources().getString(R.string.malaycode));
						 		if(japaneseSet)
						 			languages.add(context.getResources().getString(R.string.japanesecode));
						 		if(dutchSet)
						 			languages.add(context.getResources().getString(R.string.dutchcode));
						 		if(koreanSet)
						 			languages.add(context.getResources().getString(R.string.koreancode));
						 		if(filipinoSet)
						 			languages.add(context.getResources().getString(R.string.filipinocode));
						 		if(russianSet)
						 			languages.add(context.getResources().getString(R.string.russiancode));
						 	}
							// Runs until the IDs run out or amountFollowed reaches the limit; with
							// a limit of 10 and 4 skipped users, at least 14 IDs are visited.
							for(int i = 0; i < followed.length && amountFollowed < maxToBeFollowed ;i++){
								currentCursor = i;
								runOnUiThread(new Runnable() { 
									   public void run() { 
										  if(skipped == 0)
										   pDialog.setMessage("Following - (" + amountFollowed + " of possible " + maxToBeFollowed + ")");
										  else
										   pDialog.setMessage("Followed - " + amountFollowed + " : Skipped - " + skipped + " which did not have the selected language.");
									   } 
								});
							int length = followed.length;
								try{
									if(i < length ){
									Follower temp = db.getFollower(followed[i]);
										if(temp != null){
											// An ID whose record is already marked followed is
											// passed over with no API call and no count.
											if(!temp.getFollowed()){
												// Marked followed before the language check, so a
												// user skipped for language is also not tried again
												// on later runs.
												db.updateFollower(new Follower(followed[i],true));
												boolean okToFollow = true;
												
												if(areAnyLanguagesSet){
													String s = TwitterHelper.twitter.showUser(followed[i]).getLang();
													// A user whose language is null or not in the list
													// is skipped.
													okToFollow = languages.contains(s);
												}
												if(okToFollow){
													TwitterHelper.twitter.createFriendship(followed[i]);
													amountFollowed++;
												}else{
													skipped++;
												}
											}
										}else{
											// An ID with no record yet: follow it if allowed, then
											// store it as followed whether it was followed or
											// skipped.
											boolean okToFollow = true;
											
											if(areAnyLanguagesSet){
												String s = TwitterHelper.twitter.showUser(followed[i]).getLang();
												okToFollow = languages.contains(s);
											}
											if(okToFollow){
												TwitterHelper.twitter.createFriendship(followed[i]);
												amountFollowed++;
											}else{
												skipped++;
											}
											//Create in db
											db.addFollower(new Follower(followed[i],true));
										
										}
									runOnUiThread(new Runnable() { 
									   public void run() { 
										   if(skipped == 0)
											   pDialog.setMessage("Following - (" + amountFollowed + " of possible " + maxToBeFollowed + ")");
										  else
											   pDialog.setMessage("Followed - " + amountFollowed + " : Skipped - " + skipped + " which did not have the selected language.");
									   } 
									});
									}
								}catch(TwitterException ee){
									if(ee == null){
										runEndedInError = true;
										runOnUiThread(new Runnable() {
											public void run() {
												msgBox("Error:" ,"You can not follow more people at this time, more than likely you need to " +
														"tweet, retweet and use Twitter instead of just following and unfollowing people");
											}
										  });
										return null;
									}
									else{
										runEndedInError = false;
										
									 int code = ee.getErrorCode();
									 message = ee.getErrorMessage();
									 // A limit error code or that message text ends the whole run
									 // with a wait-time box; other Twitter errors mark the ID and
									 // let the loop continue.
									 if(code == 81 || code == 88 || code == 64 || code == 130 || code == 131 || code == 161|| ee.getErrorMessage().endsWith("You are unable to follow more people at this time")){
										 rateLimitReached = true;
										 runOnUiThread(new Runnable() { 
											  public void run() { 
												try {
													 // Runs on the UI thread; if the reset time cannot be
													 // read, timeLeft keeps its last value for the
													 // message.
													 RateLimitStatus status = TwitterHelper.twitter.getRateLimitStatus().get("/application/rate_limit_status");
													  timeLeft = status.getSecondsUntilReset();
												  } catch (TwitterException et) {
													 et.printStackTrace();
													  
												} catch (Exception e1) {
													e1.printStackTrace();
												}
												 msgBox("Error:" ,"You can not follow more people for another "+ timeLeft/60l + " minutes + " + timeLeft%60l + " seconds.");
											   } 
									   });
										  return null;
										}
									 
								  	// Storing the failed ID as followed keeps later runs from
								  	// retrying it.
								  	if(db.getFollower(followed[i]) != null){
								  		db.updateFollower(new Follower(followed[currentCursor],true));
								  	}
								  	else{
								  		db.addFollower(new Follower(followed[currentCursor],true));
								  	}
								  	// Shows the error text in the progress dialog and keeps going
								  	// with the next ID.
								  	runOnUiThread(new Runnable() { 
										   public void run() { 
										        pDialog.setMessage("ERROR: " + message + "  Getting Followers - ("+ amountFollowed + " of possible " + maxToBeFollowed + ")");
										   } 
									});
								  	
									}
									}
							  
								
							  catch (Exception e) {
									// Other failures for a single ID are printed, and the loop
									// goes on.
									if(e != null){
										e.printStackTrace();
										
									}
								}
							}
						 }
				}catch (Exception e) {
					// Any other failure, such as a failed user ID lookup, ends the run in an error
					// box, and onPostExecute shows no success box.
					e.printStackTrace();
					message = e.getMessage();
					runEndedInError = true;
					runOnUiThread(new Runnable() {
						public void run() {
							msgBox("Error:" ,"Could not follow people: " + message);
						}
					  });
				}
			   
				return null;
			}

			
			@Override
			protected void onPostExecute(String file_url) {
				// dismiss the dialog once done
				pDialog.dismiss();
				runOnUiThread(new Runnable() {
					public void run() {
						// runOnUiThread runs this at once, since onPostExecute is already on the
						// UI thread; the success box appears only if no error or rate-limit box
						// was shown.
						if(!rateLimitReached && !runEndedInError){
							msgBox("Successfully Followed" ,"Successfully Follwed " + amountFollowed);
						}
					}
				  });
					
			}
			
		}
	 
	 /**
	  * Unfollows up to the configured number of accounts, optionally keeping those who follow
	  * back, and records each unfollow in the Following table.
	  */
	 class removeFollowers extends AsyncTask<String, String, String> {
		 int amountUnfollowed= 0;
		 int skipped		 = 0;
		 int updatedRows		 = 0;
		 /**
		  * Read when the task is created, with a default of 250; a non-numeric stored value makes
		  * parseInt throw inside the click handler.
		  */
		 int maxAmountIdsToUnfollow = Integer.parseInt(twitObj.mSharedPreferences.getString(context.getResources().getString(R.string.UNFOLLOW_AMOUNT),"250"));
		 long[] following = null;
		 /** Ends the run's progress dialog with the box that says Twitter could not be reached. */
		 final Runnable showTwitterError = new Runnable() {
			 public void run() {
				 pDialog.dismiss();
				 msgBox("Twitter Error" ,"Could not connect to Twitter API, probably a loss of network connection.");
			 }
		 };
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Replaces the shared dialog and clears both flags, so each run starts fresh.
				pDialog = new ProgressDialog(FUMain.this);	
				rateLimitReached = false;
				runEndedInError = false;
				pDialog.setMessage("Removing Followers...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
			}

			/**
			 * Unfollowing people
			 * */
			@Override
			protected String doInBackground(String... args) {
				try{
					ConfigurationBuilder builder 	= new ConfigurationBuilder();
					builder.setOAuthConsumerKey(twitObj.TWITTER_CONSUMER_KEY);
					builder.setOAuthConsumerSecret(twitObj.TWITTER_CONSUMER_SECRET);
					final String access_token        = twitObj.mSharedPreferences.getString(twitObj.PREF_KEY_OAUTH_TOKEN, "");
					final String access_token_secret = twitObj.mSharedPreferences.getString(twitObj.PREF_KEY_OAUTH_SECRET, "");
					AccessToken accessToken 		 = new AccessToken(access_token, access_token_secret);
					TwitterHelper.twitter 					 = new TwitterFactory(builder.build()).getInstance(accessToken);
					following						 = null;
					following = twitObj.removeFollowers(context); 
				
					// Reversed in place: Twitter lists the newest follows first, so the oldest
					// come first here.
					for(int a = 0, b = following.length - 1; a < b; a++, b--){
						long id = following[a]; following[a] = following[b]; following[b] = id;
					}
					
					// For example, a setting of 250 with 80 IDs gives 80, which keeps the index
					// within the array.
					if(following.length < maxAmountIdsToUnfollow)
						maxAmountIdsToUnfollow = following.length;
					
					// This adds a not-unfollowed record for every ID that is not yet stored. It
					// runs at the same time as the loop, which updates the same table and adds
					// the row as unfollowed itself when the update finds none.
					Thread th = new Thread(new Runnable(){
						public void run(){
							for(int k = 0;k < following.length;k++){
								Following temp = db.getFollowing(following[k]);
								if(temp == null){
									try {
										db.addFollowing(new Following(following[k],false));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
	        				
	        				}
					});
					th.start();
					// Stored as a string; only "true", ignoring case, turns on keeping accounts
					// that follow back.
					boolean dontUnfollowFollowbacks       = Boolean.parseBoolean(twitObj.mSharedPreferences.getString(context.getResources().getString(R.string.FOLLOWBACKS),"false"));
					long[] currentFollowers = null;
					if(dontUnfollowFollowbacks)
					{
						runOnUiThread(new Runnable() {
							public void run() {
								pDialog.setMessage("Getting current followers to only unfollow those who are not following back");
							}
						  });
						   long cursor = -1;
						   
							// Only the page at cursor -1 is fetched, so only the IDs in that one
							// page are treated as following back.
							currentFollowers = TwitterHelper.twitter.getFollowersIDs(TwitterHelper.twitter.getId(),cursor).getIDs();
					}
					// Skipped accounts still use up the limit; with a limit of 100 and 30
					// followers among the first 100 IDs, 70 are unfollowed.
					for(int i = 0; i < maxAmountIdsToUnfollow; i++){
						try{
							if(dontUnfollowFollowbacks){
								// The first call sorts currentFollowers in place, and later calls
								// search the already sorted array.
								if(isFollower(currentFollowers,following[i])){
									if(dontUnfollowFollowbacks)
										skipped++;
								}
								else{
									TwitterHelper.twitter.destroyFriendship(following[i]);
									amountUnfollowed++;
									// updateFollowing returns the number of rows changed; 0 means
									// no record existed yet, so one is inserted as unfollowed.
									updatedRows = db.updateFollowing(new Following(following[i],true));
									if(updatedRows == 0)
										db.addFollowing(new Following(following[i],true));
									 runOnUiThread(new Runnable() {
										public void run() {
											pDialog.setMessage("Removing Followers - (" + amountUnfollowed + " of " + maxAmountIdsToUnfollow + ")");
										}
									  });
								}
							}
							else{
								TwitterHelper.twitter.destroyFriendship(following[i]);
								amountUnfollowed++;
								updatedRows = db.updateFollowing(new Following(following[i],true));
								if(updatedRows == 0)
									db.addFollowing(new Following(following[i],true));
								 runOnUiThread(new Runnable() {
									public void run() {
										pDialog.setMessage("Removing Followers - (" + amountUnfollowed + " of " + maxAmountIdsToUnfollow + ")");
									}
								  });
								
							}
							
						}
						catch(TwitterException ee){
							// Any Twitter error ends the whole run at the current position; the
							// remaining IDs are left alone, and no success box follows this one.
							runEndedInError = true;
							runOnUiThread(showTwitterError);
							return null;
						}
						
					}

				}
				 catch (Exception ex)
				 {
		     	        // Failures outside the Twitter calls, such as a database error inside the
		     	        // loop, also end the run here.
		     	        Log.d("Twitter Update Error", ex.getMessage());
		     	        // Such as a failed lookup of the user's followers: an error box too.
		     	        runEndedInError = true;
		     	        runOnUiThread(showTwitterError);
		     	    }
		     	    return null;
			}

			
			
			@Override
			protected void onPostExecute(String file_url) {
				// dismiss the dialog once done
				pDialog.dismiss();
				// runOnUiThread runs this at once, since onPostExecute is already on the UI
				// thread.
				runOnUiThread(new Runnable() {
					public void run() {
						// A run that ended in an error box shows no success box.
						if(runEndedInError)
							return;
						// Picks the message by whether any accounts were kept because they follow
						// back; pressing OK then refreshes the stats.
						if(skipped == 0){
							msgBox("Successfully Unfollowed" ,"Successfully Unfollowed " + amountUnfollowed);
						}
							else{
							msgBox("Successfully Unfollowed" ,"Successfully Unfollowed " + amountUnfollowed + " and skipped "+ skipped +" who were following you back.");
						}
							
					}
				  });
				
			}
			
		}
}
