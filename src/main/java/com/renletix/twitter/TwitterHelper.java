/*
 * Signs a user in to Twitter through twitter4j OAuth and builds lists of account ids to follow or
 * unfollow, with a local database recording which ids have been seen and whether they were
 * followed. The constructor loads keys, URLs and preference names from app resources and opens the
 * preferences file. A login method must run first, because only those threads assign the static
 * twitter client that getFollowers and removeFollowers call. getFollowers merges stored followers
 * with follower lists fetched from Twitter and filters them against the database; it may pass the
 * rest of the scan to a background thread that shares the j and tempFollowersToReturn fields.
 * concat and addFollower build a new array for every step.
 */
package com.renletix.twitter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.telvevan.db.DBHelper;
import com.telvevan.db.Follower;
import com.telvevan.db.Following;
import com.renletix.riafollowunfollow.R;

import java.util.ArrayList;
import java.util.Random;

import twitter4j.IDs;
import twitter4j.RateLimitStatus;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterHelper {

    /**
     * Every preference read and write in this class goes through this one file, including the
     * login flag, the follow and unfollow limits, the cached user id and the rate limit wait
     * times.
     */
    public SharedPreferences mSharedPreferences;

    public String ProfileImageURL = "ProfileImageURL";
    public boolean loggedIn;

    /**
     * These arrays start empty rather than null, so the length checks in getFollowers are always
     * valid. On the first pass, for example, otherFollowers.length is 0, so a false coin flip
     * before any true flip adds nothing.
     */
    long myFollowers[] = new long[0];
    long otherFollowers[] = new long[0];
    long otherOtherFollowers[] = new long[0];
    long followersToReturn[] = new long[0];
    long tempFollowersToReturn[] = new long[0];
    /**
     * j is shared between getFollowers and the background thread it may start.
     */
    int j;

    /**
     * Static, so a client set by a login call on one instance is seen by every instance. It is
     * assigned only inside the login threads.
     */
    public static Twitter twitter;
    public static RequestToken requestToken;
    public IDs followers;
    public IDs followings;
    DBHelper db;

    /**
     * Every configuration string comes from app resources, so each of these R.string entries must
     * exist.
     */
    public TwitterHelper(Context con) {
        TWITTER_CALLBACK_URL = con.getString(R.string.TWITTER_CALLBACK_URL);
        TWITTER_CONSUMER_KEY = con.getResources().getString(R.string.TWITTER_CONSUMER_KEY);
        TWITTER_CONSUMER_SECRET = con.getResources().getString(R.string.TWITTER_CONSUMER_SECRET);
        PREF_KEY_TWITTER_LOGIN = con.getResources().getString( R.string.PREF_KEY_TWITTER_LOGIN);
        PREFERENCE_NAME = con.getResources().getString( R.string.PREFERENCE_NAME);
        PREF_KEY_OAUTH_TOKEN = con.getResources().getString( R.string.PREF_KEY_OAUTH_TOKEN);
        PREF_KEY_OAUTH_SECRET = con.getResources().getString( R.string.PREF_KEY_OAUTH_SECRET);
        URL_TWITTER_AUTH = con.getResources().getString( R.string.URL_TWITTER_AUTH);
        URL_TWITTER_OAUTH_VERIFIER = con.getResources().getString( R.string.URL_TWITTER_OAUTH_VERIFIER);
        URL_TWITTER_OAUTH_TOKEN = con.getResources().getString( R.string.URL_TWITTER_OAUTH_TOKEN);

        // ProfileImageURL is used as the key first and then overwritten with the stored value,
        // which defaults to empty.
        mSharedPreferences = con.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        ProfileImageURL = mSharedPreferences.getString(ProfileImageURL, "");
        loggedIn = false;
        j = 0;
    }

    public String TWITTER_CALLBACK_URL ;
    public String TWITTER_CONSUMER_KEY ;
    public String TWITTER_CONSUMER_SECRET ;
    public String PREF_KEY_TWITTER_LOGIN ;
    public String PREFERENCE_NAME ;

    public String PREF_KEY_OAUTH_TOKEN ;
    public String PREF_KEY_OAUTH_SECRET ;

    public String URL_TWITTER_AUTH ;
    public String URL_TWITTER_OAUTH_VERIFIER ;
    public String URL_TWITTER_OAUTH_TOKEN ;


    /**
     * Returns at once: the worker thread builds a client from the consumer key and secret, asks
     * for a request token bound to the callback URL, then opens the authentication URL with
     * ACTION_VIEW. The thread is needed because Android does not allow network calls on the main
     * thread. On a TwitterException the trace is printed and no page opens.
     */
    public void loginToTwitter(final Context con) {

        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {

                ConfigurationBuilder config_builder = new ConfigurationBuilder();

                config_builder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
                config_builder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);

                Configuration configuration = config_builder.build();
                TwitterFactory factory = new TwitterFactory(configuration);
                twitter = factory.getInstance();

                try {
                    requestToken = twitter.getOAuthRequestToken(TWITTER_CALLBACK_URL);
                    con.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthenticationURL())));
                } catch (TwitterException e) {
                    e.printStackTrace();
                }

            }
        });

        th.start();
    }



    /**
     * Runs the same steps as loginToTwitter but opens no page. It replaces the static client and
     * request token with new ones.
     */
    public void loginToTwitterDone(final Context con) {

        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {

                ConfigurationBuilder config_builder = new ConfigurationBuilder();

                config_builder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
                config_builder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);

                Configuration configuration = config_builder.build();
                TwitterFactory factory = new TwitterFactory(configuration);
                twitter = factory.getInstance();

                try {
                    requestToken = twitter.getOAuthRequestToken(TWITTER_CALLBACK_URL);
                } catch (TwitterException e) {
                    e.printStackTrace();
                }

            }
        });

        th.start();
    }




    public boolean isTwitterLoggedInAlready() {
        // This local shadows the loggedIn field, so the field is never changed here. Any
        // exception, such as a value stored under another type, gives false.
        boolean loggedIn = false;

        try {
            loggedIn = mSharedPreferences.getBoolean(PREF_KEY_TWITTER_LOGIN, false);
        }catch(Exception e){

        }
        return loggedIn;

    }


    /**
     * Returns candidate ids to follow. It starts from stored followers, and only while that list
     * is below the limit does it walk the followers of userid and their followers. Each pass keeps
     * ids that are new to the database, recording them as not followed, and stored ids whose
     * followed flag is false.
     */
    public long[] getFollowers(long userid, Context con) {

        long followToReturn = -1;
        int amountToFindPlusOld = 250;
        // The limit is stored as a string; a non-numeric value throws NumberFormatException out of
        // this method, since it is read outside the try.
        int maxAmountIdsToReturn = Integer.parseInt(mSharedPreferences.getString(con.getResources().getString(R.string.FOLLOW_AMOUNT), "250"));
        boolean areAnyLanguagesSet;
        boolean en = Boolean.parseBoolean(mSharedPreferences.getString(con.getResources().getString(R.string.english), "false"));
        boolean pt = Boolean.parseBoolean(mSharedPreferences.getString(con.getResources().getString(R.string.portugese), "false"));
        boolean in = Boolean.parseBoolean(mSharedPreferences.getString(con.getResources().getString(R.string.indonesian), "false"));
        boolean es = Boolean.parseBoolean(mSharedPreferences.getString(con.getResources().getString(R.string.spanish), "false"));
        boolean my = Boolean.parseBoolean(mSharedPreferences.getString(con.getResources().getString(R.string.malay), "false"));
        boolean jp = Boolean.parseBoolean(mSharedPreferences.getString(con.getResources().getString(R.string.japanese), "false"));
        boolean nl = Boolean.parseBoolean(mSharedPreferences.getString(con.getResources().getString(R.string.dutch), "false"));
        boolean ko = Boolean.parseBoolean(mSharedPreferences.getString(con.getResources().getString(R.string.korean), "false"));
        boolean fil = Boolean.parseBoolean(mSharedPreferences.getString(con.getResources().getString(R.string.filipino), "false"));
        boolean ru = Boolean.parseBoolean(mSharedPreferences.getString(con.getResources().getString(R.string.russian), "false"));

        // Only strings that Boolean.parseBoolean reads as true count. One true flag multiplies the
        // limit by 4, so 250 becomes 1000.
        if(en || pt || in || es || my || jp || nl || ko || fil || ru){
            areAnyLanguagesSet = true;
        }else{
            areAnyLanguagesSet = false;
        }


        if(areAnyLanguagesSet){
            maxAmountIdsToReturn = maxAmountIdsToReturn * 4;

        }

        long nextCursor = -1;
        long otherUserID = -1;
        int otherOtherUserPosition = 1;
        // The first pick is the third follower when there are at least three. With 2 followers,
        // the first check sets 2 and the second sets 0; with 1 follower, 1 then 0; both pick index
        // 0.
        int lastOtherUserPositionCount = 2;
        Random randomizer = new Random();
        db = new DBHelper(con);
        // Each call starts from an empty list, then reads at most 250 stored followers. Because
        // addFollower prepends, they end up in reverse order.
        followersToReturn = new long[0];
        ArrayList<Follower> dbFollowers =  db.getFollowers(250);

        if(dbFollowers.size() > 0){
            for (int k = 0; k < dbFollowers.size(); k++){
                followersToReturn =  addFollower(followersToReturn, dbFollowers.get(k).getID());
            }
        }

        // With 250 stored followers and the default limit of 250, no request is made and the
        // stored list comes back unfiltered.
        if(followersToReturn != null && followersToReturn.length < maxAmountIdsToReturn){

            try {

                // A cursor of -1 asks for the first page of ids; nextCursor never changes, so only
                // that page is read for any account.
                followers = twitter.getFollowersIDs(userid, nextCursor);

                myFollowers = followers.getIDs();

                // An account with no followers has nobody to search from, so it gets no new ids.
                while(myFollowers.length > 0 && followersToReturn.length < maxAmountIdsToReturn) {
                    // True takes the followers of the next direct follower. False goes one level
                    // further, through one of that follower's followers, and only after a true
                    // flip has produced a non-empty list.
                    boolean coinFlip = randomizer.nextBoolean();
                    if(coinFlip){
                        otherOtherUserPosition = 0;
                        if(lastOtherUserPositionCount > myFollowers.length) { lastOtherUserPositionCount = myFollowers.length;}
                        if(lastOtherUserPositionCount > myFollowers.length - 1 ) { lastOtherUserPositionCount = 0;}
                        otherUserID = myFollowers[lastOtherUserPositionCount];
                        // The false branch reads the follower at this advanced index without
                        // moving it, and steps otherOtherUserPosition through that follower's
                        // followers instead.
                        lastOtherUserPositionCount++;
                        otherFollowers = twitter.getFollowersIDs(otherUserID, nextCursor).getIDs();
                        // Ids are appended as they come, with no duplicate check before the filter
                        // below.
                        followersToReturn =  concat(followersToReturn, otherFollowers);
                    }else{
                        if(otherFollowers.length > 0){
                            // Both indexes wrap back to 0 at the end of their arrays, as above; a
                            // follower with no followers of its own gives this pass nothing.
                            if(lastOtherUserPositionCount > myFollowers.length - 1 ) { lastOtherUserPositionCount = 0;}
                            otherUserID = myFollowers[lastOtherUserPositionCount];
                            otherOtherFollowers =  twitter.getFollowersIDs(otherUserID, nextCursor).getIDs();
                            if(otherOtherFollowers.length > 0){
                                if(otherOtherUserPosition > otherOtherFollowers.length - 1) { otherOtherUserPosition = 0;}
                                otherUserID = otherOtherFollowers[otherOtherUserPosition];
                                otherOtherUserPosition++;
                                otherFollowers = twitter.getFollowersIDs(otherUserID, nextCursor).getIDs();
                                followersToReturn =  concat(followersToReturn, otherFollowers);
                            }
                        }
                    }

                    // The scan is capped at the limit plus 250 entries. With the default limit of
                    // 250 that is 500. Each pass filters into an empty list.
                    tempFollowersToReturn = new long[0];
                    // addFollower prepends, so every pass reverses the order of the kept ids. The
                    // stored ids at the front are looked up again on every pass.
                    for(j = 0; j < followersToReturn.length && j < maxAmountIdsToReturn + amountToFindPlusOld; j++){
                        followToReturn = followersToReturn[j];

                        final Follower temp = db.getFollower(followToReturn);


                        // A stored id whose followed flag is true is dropped.
                        if(temp == null){
                            tempFollowersToReturn =  addFollower(tempFollowersToReturn, followersToReturn[j]);
                            db.addFollower(new Follower(followersToReturn[j], false));  // add for later
                         } else if(temp != null && temp.getFollowed() == false){
                            tempFollowersToReturn =  addFollower(tempFollowersToReturn, temp.getID());
                          }


                        // Once j reaches the cap and more ids remain, the rest move to a
                        // background thread and the ids filtered so far are returned at once. j is
                        // a field because an anonymous Runnable can only capture effectively final
                        // locals, so the thread resumes at the index this loop stopped on. It scans
                        // candidates, which keeps this list after the field is replaced below.
                        if(j >= maxAmountIdsToReturn && followersToReturn.length > maxAmountIdsToReturn){
                            // store the remaining ids in the background and return what we have
                            final long[] candidates = followersToReturn;
                            Thread db_thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for(; j < candidates.length; j++){

                                        Follower temp = db.getFollower(candidates[j]);
                                        if(temp == null){
                                            tempFollowersToReturn =  addFollower(tempFollowersToReturn, candidates[j]);
                                            db.addFollower(new Follower(candidates[j], false));
                                         }
                                    }
                                }



                            });
                            db_thread.start();
                            // The check fires after index maxAmountIdsToReturn is filtered, so up
                            // to limit plus one ids are examined: 251 with the default of 250.
                            followersToReturn = tempFollowersToReturn;
                            return followersToReturn;
                        }
                    }
                    // The loop test then compares the filtered count with the limit, so fetching
                    // goes on until enough ids pass the filter or an exception ends it.
                    followersToReturn = tempFollowersToReturn;
               }
            } catch (TwitterException twitterException) {
                twitterException.printStackTrace();
                RateLimitStatus rateLimitStatus = twitterException.getRateLimitStatus();
                if (rateLimitStatus != null) {
                    int secondsleft = rateLimitStatus.getSecondsUntilReset();
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    // The seconds until reset are saved as a string under two keys; commit writes
                    // them before the method returns.
                    editor.putString(con.getResources().getString(R.string.SECONDS_TO_NEXT_FOLLOW), Integer.toString(secondsleft));
                    editor.putString(con.getResources().getString(R.string.TIME_TO_NEXT_FOLLOW),  Integer.toString(secondsleft));
                    editor.commit();
                }
            }
        }
        return followersToReturn;
    }

    /**
     * Returns up to 250 stored followings, prepended and so reversed. When fewer than the unfollow
     * limit are stored, the first page of the account's friend ids is returned instead.
     */
    public long[] removeFollowers(Context con) {

        long[] followingsToReturn = new long[0];
        long nextCursor = -1;
        // Default limit is 100. A non-numeric value throws NumberFormatException, since this read
        // is outside the try.
        int maxamountidstoreturn = Integer.parseInt(mSharedPreferences.getString(con.getResources().getString(R.string.UNFOLLOW_AMOUNT), "100"));

        DBHelper db = new DBHelper(con);
        ArrayList<Following> dbFollowings = db.getFollowings(250);

        if (dbFollowings.size() > 0) {
            for (int k = 0; k < dbFollowings.size(); k++) {
                followingsToReturn = addFollower(followingsToReturn, dbFollowings.get(k).getID());
            }
        }

        try {

                // -1 marks an id not yet cached; the first call fetches it from the client and
                // saves it, and later calls skip that request.
                long myUserId = mSharedPreferences.getLong("USER_ID", -1);
                if(myUserId == -1) {
                    myUserId = twitter.getId();
                    SharedPreferences.Editor userEditor = mSharedPreferences.edit();
                    userEditor.putLong("USER_ID", myUserId);
                    userEditor.commit();
                }

                if (followingsToReturn.length < maxamountidstoreturn) {
                    followings = twitter.getFriendsIDs(myUserId, nextCursor);
                    // This replaces the stored list rather than adding to it: with 40 stored and a
                    // limit of 100, the result is only the friend page.
                    followingsToReturn = followings.getIDs();
                }

        } catch (Exception e) {
            // Any exception, including one from an unassigned client, is printed, and the stored
            // list is returned.
            e.printStackTrace();
        }

        return followingsToReturn;

    }

    /**
     * Returns a new array holding A then B: [1,2] and [3] give [1,2,3]. Neither input is changed.
     */
    private long[] concat (long[] A, long[] B) {
        int aLen = A.length;
        int bLen = B.length;
        long[] C= new long[aLen+bLen];
        System.arraycopy(A, 0, C, 0, aLen);
        System.arraycopy(B, 0, C, aLen, bLen);
        return C;
    }


    /**
     * Puts the new value first: adding 9 to [7,8] gives [9,7,8]. A null or empty array gives [9].
     */
    private long[] addFollower(long[] tempArray, long add) {
        long[] array = new long[1];
        array[array.length-1] = add; //Add the new value at the last spot in the array.
        if(tempArray != null && tempArray.length > 0) {
            array = concat(array, tempArray);
        }

        return array;
    }
}
