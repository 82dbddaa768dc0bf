/*
 * Maps touches into a 320×480 virtual space, and measures rounded integer distances and the angle
 * between two segments in whole degrees; a touch at (320, 480) on a 640×960 screen maps to (160,
 * 240).
 */
package com.ralrozo.swipedgemslive;

import android.graphics.Point;
import android.view.MotionEvent;

public class Geometry {

	static Point toVirtualPoint (int screenW, int screenH, MotionEvent event)
	{
		Point p = new Point();
		// scale
		p.x = (int)( (320.0f/screenW) * event.getX());
		p.y = (int)( ( (480.0f)/screenH) * event.getY());
		return p; 
	}
	
	static int distance(int x1,int y1,int x2,int y2)
	{
		int dx = x2-x1; 
		int dy = y2-y1; 
		return (int)( Math.sqrt((dx*dx)+(dy*dy))+0.5);
	}
	
	// angle between vectors 
	static int  angleBetween(int lx1,int ly1,int lx2,int ly2,int rx1,int ry1,int rx2,int ry2)
	{
		float[] v1 = new float[2]; 
		float[] v2 = new float[2]; 
		
		v1[0] = lx2-lx1; 
		v1[1] = ly2-ly1; 
		
		v2[0] = rx2-rx1; 
		v2[1] = ry2-ry1;
		
		float len1 = (float) Math.sqrt((v1[0]*v1[0])+(v1[1]*v1[1]));  
		float len2= (float) Math.sqrt((v2[0]*v2[0])+(v2[1]*v2[1])); 
		// A zero-length segment gets a tiny length so the division never divides by zero; its dot
		// product is then 0, which gives 90 degrees.
		if (len1 == 0) len1 =1e-7F;
		if (len2 == 0) len2 =1e-7F;
		float res = (v1[0]*v2[0]+v1[1]*v2[1])/(len1*len2);
		if (res >  1.0) res = 1.0f;
		if (res < -1.0) res = -1.0f;
		return (int)((Math.acos(res)*180)/3.141592654 + 0.5);    // convert to deg 
	}
	
	
	
}
