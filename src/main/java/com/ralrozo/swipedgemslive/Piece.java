/*
 * Holds the public fields of one piece, with no behaviour beyond three constructors. The first
 * sets kind, sizes, frames, width, both flags, the five colors entries, level and tint. The second
 * sets the same shape fields plus x, y and speed. The third zeroes kind, sizes, colors, frames,
 * width, state, progress, timer and level, and clears both flags. Any field a constructor skips
 * keeps its Java default.
 */
package com.ralrozo.swipedgemslive;

import app.text.GameTile;

public class Piece {

	public int x;
	public int y; 
	public int kind;
	public int[] colors = new int[5]; 
	public int[] sizes= new int[3];
	public boolean visible; 
	public float progress = 0;
	public int frames;
	public int speed; 
	public int width;
	public boolean active;
	public int row, col;
	public int level;
	public int score = 0;
	public int combo = 0;
	public int timer; 
	public int state = 0;
	public int type;
	public GameTile button; 
	public int tint;
	
	Piece (int kind, int size1X,int size1Y,int size2X, int frames, 
			int width, boolean visible, boolean active, int r, int g, int b, 
			int a,int a1, int level, int tint_c)
	{
		this.kind = kind;
		sizes[0] = size1X; 
		sizes[1] = size1Y; 
		sizes[2] = size2X;
		this.visible = visible;
		this.frames = frames;		
		this.width = width;
		this.active = active; 
		colors[0] = r;
		colors[1] = g;
		colors[2] = b;
		colors[3] = a;
		colors[4] = a1;
		this.level = level;
		this.tint = tint_c;
	}
	
	Piece (int kind, int size1X,int size1Y,int size2X, int frames, int width, boolean visible, 
			boolean active, int x, int y, int s, int frames_h)
	{
		this.kind = kind;
		sizes[0] = size1X; 
		sizes[1] = size1Y; 
		sizes[2] = size2X;
		this.visible = visible;
		this.frames = frames;		
		this.width = width;
		this.active = active; 
		this.x = x;
		this.y = y;
		this.speed = s; 
		// frames_h is stored in tint, the same field the first constructor fills from tint_c.
		this.tint = frames_h;
	}
	
	Piece ()
	{
		this.kind=0; 
		for (int i = 0; i < sizes.length; i++) sizes[i] = 0;
		this.visible = false; 
		this.frames = 0; 
		this.width = 0; 
		this.active = false;
		for (int i = 0; i < colors.length; i++) colors[i] = 0;
		this.state = 0;
		this.progress = 0; 
		this.timer = 0;
		level = 0;
	
	}

}
