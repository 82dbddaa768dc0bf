/*
 * Runs an exit prompt drawn on the game canvas, with all of its state in static fields. init
 * builds three GameTile buttons and their click handlers. Each handler acts only while
 * MoreGamesPopup is hidden, and plays sound 12 when stored key 134 is 1. draw renders the prompt
 * for state 19 and onTouch passes presses and releases to the tiles; the two share the drawing and
 * touching flags so that a touch is not handled mid-frame. Text and layout use a 320×480 virtual
 * space scaled to the screen size given to init.
 */
package com.ralrozo.swipedgemslive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.MotionEvent;
import app.text.GameTile;
import app.text.MoreGamesPopup;

public class ExitScreen {

	private static Context context = null;
	private static GameTile exitButton = null;
	private static GameTile cancelButton = null;
	private static GameTile moreButton = null; 
	private static int screenWidth, screenHeight;
	private static Paint textPaint = null; 
	private static Paint outlinePaint = null;
	private static volatile boolean drawing = false;
	private static volatile boolean touching = false; 

	public static void init(Context c, int spriteData, int textData, int demoData, 
			int aSelState, int screenW, int screenH)
	{
		// Clearing every static first means that a repeated init drops the old tiles and listeners
		// instead of reusing them.
		context = null;		
		exitButton = null;
		cancelButton = null;
		moreButton = null; 
		textPaint = null;
		outlinePaint= null;
		drawing = false; 
		touching = false; 
		context = c; 
		textPaint = new Paint(); 
		outlinePaint= new Paint();
		textPaint.setAntiAlias(true);
		outlinePaint.setAntiAlias(true);
        screenWidth = screenW; 
        screenHeight = screenH; 
        
        RectF buttonRect = new RectF(); 
        
        if (exitButton == null || cancelButton == null || moreButton == null)
        {
	        exitButton = new GameTile(context,R.drawable.cross_btn_exit,0); 
	        exitButton.setRect(10,288,76,36);
	        
	        cancelButton = new GameTile(context,R.drawable.cross_btn_cancel,0); 
	        cancelButton.setRect(234,288,76,36);

	        moreButton = new GameTile(context,R.drawable.cross_btn_moreigt,0); 
	        moreButton.setRect(96,278,128,56); 
        }

        // set function on tile click 
        exitButton.setClickListener(new GameTile.TileClickListener() {
			
			@Override
			public void onClick(GameTile tile) {
				if (!MoreGamesPopup.isVisible())
				{
					if (IGT_GameActivity.keyValueStore.getInt(134) == 1)
						GameState2.playSound(12);
					// Exit is handed to the activity's main handler as message 5; with no handler,
					// the click does nothing beyond the sound.
					Handler handler = IGT_GameActivity.mainHandler;
					if (handler != null)
						handler.sendEmptyMessage(5);
				}
			}
		});
        cancelButton.setClickListener(new GameTile.TileClickListener() {
			
			@Override
			public void onClick(GameTile tile) {
				if (!MoreGamesPopup.isVisible())
				{
					if (IGT_GameActivity.keyValueStore.getInt(134) == 1)
			  			GameState2.playSound(12);
					// Cancel returns to screen 1, one of the two screens that onTouch accepts.
					MenuScreen.setCurrentScreen(1);
				}
			}
		});
        
        moreButton.setClickListener(new GameTile.TileClickListener() {
			
			@Override
			public void onClick(GameTile tile) {
				if (!MoreGamesPopup.isVisible())
				{
					 if (IGT_GameActivity.keyValueStore.getInt(134) == 1)
				  			GameState2.playSound(12);	
					 
					 MoreGamesPopup.show();
					
				}
			}
		});
		
        
	}
	
	/**
	 * Sets drawing, then lowers it and waits while onTouch holds touching, so onTouch waits in turn
	 * until the frame is done.
	 */
	public static void draw(int state, Canvas canvas, BitmapCache sprites)
	{
		// drawing is raised before touching is read and onTouch raises touching before it reads
		// drawing, so at least one side sees the other.
		drawing = true; 
		while (touching)
		{
			drawing = false; 
			try
			{
				Thread.sleep(3);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			drawing = true; 
		}
		// Tiles are unlocked at the start of every frame and are locked again only when the state
		// 19 content is drawn.
		exitButton.setLocked(false);
		cancelButton.setLocked(false);
		moreButton.setLocked(false);
	
		
		switch (state)
		{
		case 19: // exit screen state
			drawExitContent(canvas,sprites);
		break; 
		
		}drawing = false; 
	}
	

	
	private static void drawExitContent(Canvas canvas, BitmapCache sprites)
	{
		canvas.drawColor(Color.BLACK);
		sprites.drawBitmapClipped(R.drawable.exit_screen, -10, 155, 340, 152, false);

		///title	
		sprites.drawBitmapSlice(R.drawable.title_hd, 90, 188, 133, 50,   
        		0, 0, 1, 1, true);	
		
		drawOutlinedText(canvas, "* Thanks for Playing Swiped Gems Live *", 160, 175, 12, 
    			Color.YELLOW, GameState2.georgiaTypeface, Paint.Align.CENTER, 2, Color.BLACK);
		drawOutlinedText(canvas, "Do You want to exit Swiped Gems Live ?", 160, 260, 14, 
				Color.WHITE, GameState2.georgiaTypeface, Paint.Align.CENTER, 3, Color.BLACK);
	
		moreButton.setLocked(true);
		moreButton.draw(canvas);
		
		exitButton.setLocked(true);
		cancelButton.setLocked(true);
		exitButton.draw(canvas);
		cancelButton.draw(canvas);

	}
	
	/**
	 * action is the MotionEvent action: 0 (down) passes 7 to every tile, 1 (up) passes 6, and other
	 * actions are ignored.
	 */
	private static void setButtonsState(int tx, int ty, int action)
	{
		if (action == MotionEvent.ACTION_DOWN)
		{
			exitButton.onTouch(tx, ty, 7);
			cancelButton.onTouch(tx, ty, 7);
			moreButton.onTouch(tx, ty, 7);
		}
		else if (action == MotionEvent.ACTION_UP)
		{
			exitButton.onTouch(tx, ty, 6);
			cancelButton.onTouch(tx, ty, 6);
			moreButton.onTouch(tx, ty, 6);
		}
	
	}
   
	public static void onTouch(MotionEvent event)
	{
		// Touches on any screen other than 1 or 19 are dropped before the handshake, so they never
		// wait on a frame.
		if ((MenuScreen.getCurrentScreen() != 1) && (MenuScreen.getCurrentScreen() != 19)) return;
		touching = true; 
		while (drawing)
		{
			try
			{
				Thread.sleep(1);
			}catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		// On screen 19 the tiles are locked before the touch is passed on, matching their state
		// after drawExitContent; on screen 1 they keep whatever state the last frame left.
		if (MenuScreen.getCurrentScreen() == 19)
		{
			exitButton.setLocked(true);
			cancelButton.setLocked(true);
			moreButton.setLocked(true);
			
		}
		setButtonsState((int)event.getX(),(int) event.getY(),event.getAction());
		touching = false; 
	
	}
	
	private static void drawOutlinedText(Canvas canvas, String text, float x, float y,
			int size, int fillColor, Typeface font, Paint.Align alignment, float strokeWidth, int outlineColor)
	{
		// Font size scales with width only: on a screen 640 pixels wide, scale is 2, so size 12
		// draws at 24 pixels and strokeWidth 2 gives a 4-pixel stroke.
		float scale = (float)screenWidth/320;
		
		float textSize = size * scale; 
		textPaint.setTextSize(textSize); 
		textPaint.setColor(fillColor); 
		
		textPaint.setFakeBoldText(true);
        textPaint.setTypeface(font);
        textPaint.setTextAlign(alignment);
        
    	outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        outlinePaint.setTypeface(font);
        outlinePaint.setStrokeWidth(scale*strokeWidth);
        outlinePaint.setColor(outlineColor);
        outlinePaint.setTextAlign(alignment);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setTextSize(textSize);
		
        // x maps from 320 units and y from 480 units: on a 640×960 screen, (160, 175) lands at
        // (320, 350).
        x = x * screenWidth / 320.0f;
		y = y * screenHeight / 480.0f;
		 
		// The outline is stroked first and the fill is drawn over it, so the fill covers the
		// stroke's inner half and the outline shows around the letters. Adding 0.5 before the int
		// cast rounds positive coordinates to the nearest pixel.
		canvas.drawText(text, (int)(x+0.5f), (int)(y+0.5f), outlinePaint);
		canvas.drawText(text, (int)(x+0.5f), (int)(y+0.5f), textPaint);
		
	}
   
}
