/*
 * Mutable record of counters, an Integer history list and an index; it has no methods.
 */
package com.ralrozo.swipedgemslive;

import java.util.ArrayList;

public class SessionStats {
	public int gemsCleared;
	public int moves;
	public int level;
	ArrayList<Integer> history = new ArrayList<Integer>();
	public int index = 0;
}
