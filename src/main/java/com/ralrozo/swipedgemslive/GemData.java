/*
 * Plain data holder with three-element position and velocity arrays, a four-element color array
 * and scalar fields; it has no methods.
 */
package com.ralrozo.swipedgemslive;

public class GemData{
	   float[] position = new float[3];
	   float[] velocity = new float[3];
	   float fallSpeed;
	   int type;
	   float scale;
	   float[] color = new float[4];
	   float alpha;
	   float rotation;
	   float rotationSpeed;
	   float elapsed;
	   boolean visible;
	   int frame;
}
