package com.ralrozo.swipedgemslive;

import android.content.Context;

/**
 * Holds the latest context passed in. That context must be an IGT_GameActivity, or the cast throws
 * ClassCastException.
 */
public class GameContextHolder {
	private final IGT_GameActivity activity;
	private final Context context;
	private static GameContextHolder instance;

	private GameContextHolder(Context context){
		this.context = context;
		this.activity = (IGT_GameActivity)context;
	}
	
	public static GameContextHolder getInstance(Context context){
		// A new activity (a recreated one) replaces the one held before.
		if (instance == null || instance.context != context){
			instance = new GameContextHolder(context);
		}
		return instance;
	}
	
	/**
	 * Throws NullPointerException if getInstance has not been called yet.
	 */
	public static IGT_GameActivity getActivity(){
		return GameContextHolder.instance.activity;
	}
	
	public static Context getContext(){
		return GameContextHolder.instance.context;
	}
}
