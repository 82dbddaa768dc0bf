/*
 * Holds a column and row taken from x and y, five ints in values (left, top, right, bottom, then
 * tag), and eight ints set by setPixels as four x,y pairs in that same order.
 */
package com.ralrozo.swipedgemslive;

public class Cell {
	
	int row; 
	int col; 
	int[] values = new int[5];
	int[] pixels = new int[8]; 
	int tempValue; 
	
	public Cell (int x, int y, int left, int top, int right, int bottom, int tag)
	{
		col = x;
		row =y; 
		values[0] = left; 
		values[1] = top; 
		values[2] = right; 
		values[3] = bottom; 
		values[4] = tag;
	}
	
	public void setPixels(int lx, int ly, int tx, int ty, int rx, int ry, int bx, int by)
	{
		pixels[0] = lx; 
		pixels[1] = ly; 
		pixels[2] = tx; 
		pixels[3] = ty; 
		pixels[4] = rx; 
		pixels[5] = ry; 
		pixels[6] = bx; 
		pixels[7] = by; 
	}

}
