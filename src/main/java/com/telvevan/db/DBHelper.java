package com.telvevan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;

/**
 * DBHelper
 * Description: Internal DBMS for the RIAFollowUnfollow application,
 * Stores 2 tables: Followers (i.e. users that follow the Twitter user)
 * and Followings (users the Twitter user is following)
 */

public class DBHelper {
	
	String [] databaseNames = {};
	SQLiteDatabase db;
    /**
     * Never assigned, so null is passed on, which selects the default cursor factory.
     */
    SQLiteDatabase.CursorFactory dbCursorFactory;
	
	String TABLE_FOLLOWERS = "followers";
	String TABLE_FOLLOWINGS = "followings";
	
	String KEY_TWITTER_ID = "userid";
	String KEY_FOLLOWED = "havefollowed";
	String KEY_HAVE_WE_UNFOLLOWED = "haveweunfollowed";
	
   // Database Name	
    String dbname = "FU_DB";

    public DBHelper(Context context) {
    	try{
			// MODE_PRIVATE keeps the database file readable only by this app.
			db = context.openOrCreateDatabase(dbname, Context.MODE_PRIVATE, dbCursorFactory);			 
		 }catch (Exception e) {
		 }
		// A closed connection is reopened by this full path, the file opened above.
		dbname = context.getDatabasePath(dbname).getPath();

	    // userid is INTEGER PRIMARY KEY, so each Twitter id has at most one row per table.
	    String CREATE_FOLLOWERS_TABLE = "CREATE TABLE " + TABLE_FOLLOWERS + "("
	    		+ KEY_TWITTER_ID + " INTEGER PRIMARY KEY," + KEY_FOLLOWED + " BOOLEAN)";
	    String CREATE_FOLLOWING_TABLE = "CREATE TABLE " + TABLE_FOLLOWINGS + "("
	    		+ KEY_TWITTER_ID + " INTEGER PRIMARY KEY," + KEY_HAVE_WE_UNFOLLOWED + " BOOLEAN)";
		// Each table is created only when sqlite_master lacks it, so existing rows survive every
		// new DBHelper.
		createTableIfNotExists(TABLE_FOLLOWERS, CREATE_FOLLOWERS_TABLE);
		createTableIfNotExists(TABLE_FOLLOWINGS, CREATE_FOLLOWING_TABLE);
	   
    }
    
	/**
	 * Create a new sqlite db table if it does not exist yet
	 * @param table name
	 */
	public boolean createTableIfNotExists(String table, String createQuery) {
		boolean success = false;

		if (!isTableExists(table)) {
			db.execSQL(createQuery); 
		}
		return success;
	}
	  
	/** Reopens the connection that deleteFollower closed, on the same file. */
	private void reopenIfClosed() {
		if(!db.isOpen()) {
			this.db = SQLiteDatabase.openOrCreateDatabase(dbname, dbCursorFactory);
		}
	}
	  
	public boolean isTableExists(String table) {
		Cursor c = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[] { table });
		boolean success = false;
		if (c != null) {
			if (c.getCount() > 0) {
				success = true;
				c.close();
				return success;
			}
			c.close();
		}

		return success;
	}  
	 
    // Adding new follower
    public void addFollower(Follower follower) {
		reopenIfClosed();
        
		// A repeated id breaks the primary key; the exception is only printed and the existing row
		// is kept. The flag is stored as 1 or 0, as the getInt checks read it.
		String addQ = "INSERT INTO " + TABLE_FOLLOWERS + " ("+ KEY_TWITTER_ID + "," + KEY_FOLLOWED + ") " +
 	   	   "VALUES (" + follower.getID() + "," + (follower.getFollowed() ? 1 : 0) + ")";
		try{
			db.execSQL(addQ);
		}catch(Exception ex){
			ex.printStackTrace();
		}

    }
    
    // Adding new following
    public void addFollowing(Following following) {
        
    	try {    	
    	reopenIfClosed();
        
    	
		String addQ = "INSERT INTO " + TABLE_FOLLOWINGS + " ("+ KEY_TWITTER_ID + "," + KEY_HAVE_WE_UNFOLLOWED + ") " +
				 	   	   "VALUES (" + following.getID() + "," + (following.getHavebeenunfollowed() ? 1 : 0) + ")";			
			db.execSQL(addQ);
    	}catch(Exception ex){
			ex.printStackTrace();
		}
    
    }
    
    // Getting single follower
    public Follower getFollower(long id) {
    	Follower follower = null;
    	Cursor c = null;
		int count = 0;
    	try{
			reopenIfClosed();
			// SELECT * keeps CREATE TABLE column order: index 0 is userid and index 1 the flag,
			// which is read as true only when it equals 1.
			c = db.rawQuery("SELECT * FROM "+ TABLE_FOLLOWERS + " WHERE "
					+ KEY_TWITTER_ID + " = '" +id+ "'",null);  
			
			if(c != null){
				c.moveToFirst();
				count = c.getCount();
			}
    	}catch(Exception ex){
			ex.printStackTrace();
		}
		
		// count stays 0 when the query throws or finds no row, and null is returned.
		if(count  > 0){
			follower = new Follower(c.getLong(0), c.getInt(1) == 1 ? true : false);
		}
		if(c != null){
			c.close();
		}
        
        return follower;
    }
    
    /**
     * Returns null when no followings row has this id.
     */
    public Following getFollowing(long id) {			
    		Following following = null;
    		Cursor cursor = null;
       
    		try{
    			reopenIfClosed();
    			cursor = db.rawQuery("SELECT * FROM " + TABLE_FOLLOWINGS + " WHERE "
    				    				+ KEY_TWITTER_ID + " = '" +id+ "'",null);
    		}catch(Exception ex){
    			ex.printStackTrace();
    		}
    		
    		try{
		        if (cursor != null) {
		        	cursor.moveToFirst();
		        }
				if(cursor.getCount() > 0){
					following = new Following(cursor.getLong(0), cursor.getInt(1) == 1 ? true : false);
				}
    		}catch(Exception ex){
    			ex.printStackTrace();
    		}
	        
	   	    cursor.close();
	        
	        return following;
	    }
    
 // Returns the followings we have not unfollowed yet
 public ArrayList<Following> getFollowings(int numOfFollowings) {
		reopenIfClosed();
		Cursor cursor = null;
		try{
    	cursor = db.rawQuery("SELECT * FROM "+ TABLE_FOLLOWINGS, null);				    
    	}catch(SQLiteException e) {
    		e.printStackTrace();    		
    	}
    	ArrayList<Following> followings = new ArrayList<Following>();

		  if (cursor != null) {
		  	cursor.moveToFirst();
		  }
		
		  // On an empty table the cursor already counts as after last, so an empty list is
		  // returned.
		  while (cursor.isAfterLast() == false) {
			  // Any nonzero flag counts as unfollowed here, whereas getFollowers treats only 1 as
			  // followed.
			  boolean haveWeUnfollowed = cursor.getInt(1) == 0 ? false : true;
				  Following following = new Following(cursor.getLong(0), haveWeUnfollowed);
				  if(!following.getHavebeenunfollowed())
					  followings.add(following);  						
			  cursor.moveToNext();
		  }
		  cursor.close();
		
    	return followings;
	}	

 // Returns the followers we have not followed back yet
 public ArrayList<Follower> getFollowers(int numOfFollowers) {
	    	
	reopenIfClosed();
	Cursor cursor = null;
	try{
	cursor = db.rawQuery("SELECT * FROM "+ TABLE_FOLLOWERS, null);				    
	}catch(SQLiteException e) {
		e.printStackTrace();    		
	}
	ArrayList<Follower> followers = new ArrayList<Follower>();

	  if (cursor != null) {
	  	cursor.moveToFirst();
	  }
	
	  while (cursor.isAfterLast() == false) {
		Follower follower = new Follower(cursor.getLong(0), cursor.getInt(1) == 1);
		if(!follower.getFollowed() ){		
			followers.add(follower);
		}

		  cursor.moveToNext();
	  }
	  cursor.close();

	return followers;
}
 
    // Updating single follower
    public int updateFollower(Follower follower) {
	    // ContentValues stores the boolean as 1 or 0, matching the getInt checks. Returns the
	    // number of rows changed; an unknown id gives 0 and inserts nothing.
	    reopenIfClosed();
	    ContentValues values = new ContentValues();
	    values.put(KEY_TWITTER_ID, follower.getID());
	    values.put(KEY_FOLLOWED, follower.getFollowed());
	 
	    // updating row
	    return db.update(TABLE_FOLLOWERS, values, KEY_TWITTER_ID + " = ?",
	            new String[] { String.valueOf(follower.getID()) });
    }
    
    // Updating single following
    public int updateFollowing(Following following) {
	    reopenIfClosed();
	    ContentValues values = new ContentValues();
	    values.put(KEY_TWITTER_ID, following.getID());
	    values.put(KEY_HAVE_WE_UNFOLLOWED, following.getHavebeenunfollowed());
	 
	    // updating row
	    return db.update(TABLE_FOLLOWINGS, values, KEY_TWITTER_ID + " = ?",
	            new String[] { String.valueOf(following.getID()) });
    }
 
    // Deleting single follower
    public void deleteFollower(Follower follower) {
	    reopenIfClosed();
	    db.delete(TABLE_FOLLOWERS, KEY_TWITTER_ID + " = ?",
	            new String[] { String.valueOf(follower.getID()) });
	    // Closes the connection after every delete; every later method reopens it.
	    db.close();
    }
    
    // Deleting all rows of both tables
    public void clearTables() {
	    // Only rows are removed; both tables remain.
	    reopenIfClosed();
	    db.delete(TABLE_FOLLOWERS, null, null);
	    db.delete(TABLE_FOLLOWINGS, null, null);
    }


}
