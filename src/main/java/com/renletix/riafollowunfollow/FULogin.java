/*
 * Runs the Twitter sign-in screen. onCreate first checks connectivity and that consumer keys are
 * set, and shows an alert and stops if either check fails. Otherwise it wires the connect button.
 * If the activity was started with a data Uri, such as the OAuth callback, or the user is already
 * logged in, it calls checkToStartMainIntent. On a worker thread, that method either swaps the
 * callback's verifier for an access token or rebuilds the token from shared preferences. It then
 * saves the token, secret and login flag, and posts the switch to the main activity, or an error
 * alert, back through mHandler.
 */
package com.renletix.riafollowunfollow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.renletix.riafollowunfollow.common.AlertDialogManager;
import com.renletix.riafollowunfollow.common.ConnectionDetector;
import com.renletix.twitter.TwitterHelper;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public class FULogin extends Activity {
	
	private ConnectionDetector cd;

	TwitterHelper twitObj;

	Context context;
	ImageView loginImage;
	
	/**
	 * Created while the activity is being built on the main thread, so anything posted to it from
	 * the worker thread runs on the UI thread.
	 */
	final Handler mHandler = new Handler();
	
	// Create runnable for posting in mHandler
	final Runnable mLaunchMainIntent = new Runnable() {
	    // Reached only through mHandler, so startActivity and finish run on the UI thread.
	    public void run() {
	        launchMainIntent();
	    }
	};
	
	AlertDialogManager alert = new AlertDialogManager();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView (R.layout.fu_login);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		context = this;
		cd = new ConnectionDetector(getApplicationContext());		 
		 twitObj = new TwitterHelper(context);
		 
		 // Check if Internet present
        if (!cd.isConnectingToInternet()) {
            // Internet Connection is not present
            alert.showAlertDialog(FULogin.this, "Internet Connection Error"
                    , "Please connect to working Internet connection", false);
            // stop executing code by return
            return;
        }
		 
		 // Check if twitter keys are set
        if(twitObj.TWITTER_CONSUMER_KEY.trim().length() == 0 
        		|| twitObj.TWITTER_CONSUMER_SECRET.trim().length() == 0){
            // Twitter keys are not set
            alert.showAlertDialog(FULogin.this, "Twitter oAuth tokens"
                    , "Please set your twitter oauth tokens first!", false);
            // stop executing code by return
            return;
        }
		 
		setListeners();	 
		// Stored on the helper so the worker thread reads the same value.
		twitObj.loggedIn = twitObj.isTwitterLoggedInAlready();
		// Check if this intent is started via custom scheme
        final Uri uri = this.getIntent().getData();	
		// A non-null Uri here means the browser redirected back into this activity.
		if (uri != null || twitObj.loggedIn) {
			checkToStartMainIntent();
		}
	}
	
	/**
	 * Called only after both checks pass, so after a failed check the button has no listeners.
	 */
	private void setListeners() {
		loginImage = (ImageView) findViewById(R.id.loginImage);
		loginImage.setOnClickListener(new View.OnClickListener(){
				public void onClick(View arg0) {
					twitObj.loginToTwitter(context);
				}
		});
		loginImage.setOnTouchListener(new View.OnTouchListener() {					
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					loginImage.setImageResource(R.drawable.newtwitterconnectbuttonpressed);
				}
				else if(event.getAction() == MotionEvent.ACTION_UP) {
					loginImage.setImageResource(R.drawable.newtwitterconnectbutton);
				}
			// Returning false leaves the event unconsumed, so the click listener still fires after
			// the image swap.
			return false;
			}                      
		});	
	}

	// Method to start main activity
	public void launchMainIntent() {
		final Intent intent = new Intent(FULogin.this,
				com.renletix.riafollowunfollow.FUMain.class);

		startActivity(intent);

		// Finishing removes the login screen from the back stack, so Back from the main screen
		// does not return here.
		this.finish();
	}
	
	public void checkToStartMainIntent() {
		// Complete the login on a background thread
		Thread th = new Thread(new Runnable() {
			public void run() {
				// Snapshot of the flag set in onCreate before the thread started.
				boolean tempLoggedIn = twitObj.loggedIn;
				// Check if this intent is started via custom scheme
		        final Uri uri = getIntent().getData();
		        // Verifier saved by an earlier callback. A logged-in user with no saved verifier
		        // matches neither branch below, so nothing happens and the screen stays as it is.
		        String verifier = twitObj.mSharedPreferences.getString(twitObj.URL_TWITTER_OAUTH_VERIFIER, null);
 
				// Either an earlier session with a stored verifier, or a fresh callback whose Uri
				// starts with the callback URL.
				if ((tempLoggedIn && verifier != null)
						|| (uri != null && uri.toString().startsWith(twitObj.TWITTER_CALLBACK_URL ))) {
					try {
						SharedPreferences.Editor e = twitObj.mSharedPreferences.edit();

						AccessToken accessToken = null;
						// A callback Uri takes priority over the stored login.
						if (uri != null) {
							// Get the oAuth verifier
							verifier = (uri
									.getQueryParameter(twitObj.URL_TWITTER_OAUTH_VERIFIER));

							e.putString(twitObj.URL_TWITTER_OAUTH_VERIFIER,
									verifier);
									
							// Get the access token
							accessToken = TwitterHelper.twitter
									.getOAuthAccessToken(
									TwitterHelper.requestToken, verifier);
							
							long userID = accessToken.getUserId();
							// Second network call, made to fetch the display name stored under
							// USERNAME.
							final User user = TwitterHelper.twitter.showUser(userID);
							String username = user.getName();
							e.putString("USERNAME", username );
        
						} else {
							// user already logged into twitter
								ConfigurationBuilder builder = new ConfigurationBuilder();
								builder.setOAuthConsumerKey(twitObj.TWITTER_CONSUMER_KEY);
								builder.setOAuthConsumerSecret(twitObj.TWITTER_CONSUMER_SECRET);
		
								// Access Token
								String access_token = twitObj.mSharedPreferences.getString(
										twitObj.PREF_KEY_OAUTH_TOKEN, "");
								// Access Token Secret
								String access_token_secret = twitObj.mSharedPreferences.getString(
										twitObj.PREF_KEY_OAUTH_SECRET, "");
								
								// Missing preferences give empty strings, so the token is built
								// even when nothing was stored.
								accessToken = new AccessToken(
										access_token, access_token_secret);

								Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);
						}

						// Both branches write the token back. In the stored-login branch this
						// rewrites the same values.
						e.putString(twitObj.PREF_KEY_OAUTH_TOKEN, accessToken
								.getToken());
						e.putString(twitObj.PREF_KEY_OAUTH_SECRET, accessToken
								.getTokenSecret());

						e.putBoolean(twitObj.PREF_KEY_TWITTER_LOGIN, true);

						// commit writes synchronously, so the saved login is in place before the
						// main activity starts.
						e.commit(); // save changes

						Log.e("Twitter OAuth Token", "> token saved");
						
						mHandler.post(mLaunchMainIntent);

					} catch (Exception e) {
						// Logged, and told to the user on this screen.
						Log.e("Twitter Login Error", "> " + e.getMessage());
						// The dialog has to be shown from the UI thread, so it is posted rather
						// than called directly.
						mHandler.post(new Runnable() {
							public void run() {
								alert.showAlertDialog(FULogin.this, "Twitter Login Error",
										"Could not log in to Twitter, please try again", false);
							}
						});
					}
				}
			}
		});
		
		th.start();
	}

	
}
