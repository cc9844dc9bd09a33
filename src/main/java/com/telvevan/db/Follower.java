/*
 * Holds one followers-table row, a Twitter user id and its followed flag, with plain getters and
 * setters for both.
 */
package com.telvevan.db;

public class Follower {
	long _id;
	boolean _followed;
	
	public Follower(){
		
	}
	
	public Follower(long id, boolean followed){
		this._id = id;
		this._followed = followed;
	}
	
	public long getID(){
		return this._id;
	}
	
	public void setID(long id){
		this._id = id;
	}
	
	public boolean getFollowed(){
		return this._followed;
	}
	
	public void setFollowed(boolean followed){
		this._followed = followed;
	}
}
