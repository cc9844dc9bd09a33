package com.telvevan.db;

/**
 * One followings row: a Twitter user id and whether we have unfollowed them.
 */
public class Following {
	long _id;
	boolean _havebeenunfollowed;
	
	public Following(){
		
	}
	
	public Following(long id, boolean havebeenunfollowed){
		this._id = id;
		this._havebeenunfollowed = havebeenunfollowed;
	}
	
	public long getID(){
		return this._id;
	}
	
	public void setID(long id){
		this._id = id;
	}
	
	public boolean getHavebeenunfollowed(){
		return this._havebeenunfollowed;
	}
	
	public void setHavebeenunfollowed(boolean havebeenunfollowed){
		this._havebeenunfollowed = havebeenunfollowed;
	}
}
