/*
 * Two flags and a count, which start as false, false and 0.
 */
package com.ralrozo.swipedgemslive;

public class Slot {
	
	boolean  flagA; 
	boolean flagB; 
	int count;
}
