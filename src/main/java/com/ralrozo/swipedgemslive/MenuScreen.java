/*
 * MenuScreen keeps the menu's state in static fields and draws whichever menu screen is current,
 * on a 320x480 logical layout, through the shared BitmapCache held in spriteDrawer. loadResources
 * must run before any drawing or setContinuePrompt call, because it assigns spriteDrawer and
 * registers every bitmap the screens draw. setCurrentScreen switches screens: it hides the old
 * buttons, lays out the new ones and resets the pulse counters. drawCurrentScreen is then called
 * each frame and dispatches on the screen code. The continue, settings and stats panels slide with
 * GameBoard.animator. When a panel's slide-out finishes, it carries out the pending choice and
 * moves to the next screen.
 */
package com.ralrozo.swipedgemslive;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import app.text.NinePatchCache;
import app.text.TextRenderer;

/**
 * Nearly all state is static, so every instance and every static caller share one current screen,
 * one set of overlay flags and one scroll position; only angle and the scroll tuning values belong
 * to an instance.
 */
public class MenuScreen {

	/**
	 * Screen code that drawCurrentScreen switches on (1 main menu through 18). It is 0 only while
	 * the constructor runs, which tells setCurrentScreen not to hide buttons on the first switch.
	 */
	private static int currentScreen;
	
	/**
	 * Assigned from GameState2.getDrawCanvas() in loadResources and null until then, so drawing
	 * before loadResources fails on the first bitmap call.
	 */
	public static BitmapCache spriteDrawer;
	/**
	 * Five rank names filled by loadResources, in order from index 0 to 4.
	 */
	public static String[] rankTitles = new String[5];
	
	/**
	 * Top y of the scrolling about text. loadResources starts it at 308; each frame on screen 9 it
	 * moves up, and it wraps to 380 after passing -420.
	 */
	static float aboutScrollY;
	/**
	 * While true the about text still draws each frame, but its y does not change.
	 */
	static boolean aboutScrollPaused;
	
	/**
	 * Selects the image drawHelpPages shows: 1 gameplay, 2 gem power, 3 online play. The
	 * constructor sets 0, which draws only the top and bottom bars.
	 */
	public static int helpPage;
	
	/**
	 * Divisor for the about scroll speed: step = frame ms / 15000 * 780, so a 16 ms frame moves
	 * the text about 0.83 px.
	 */
	private float dragRange = 15000.0f;
	/**
	 * With swipeFactor this sets the help deceleration per frame: frame ms / 200 * 0.5, so a 16 ms
	 * frame changes helpVelocity by 0.04.
	 */
	private float swipeRange = 200.0f;
	private float swipeFactor = 0.5f;
	
	/**
	 * Current y of the help page image, clamped per page in drawHelpPages; helpVelocity is added
	 * to it once per frame while a swipe is coasting.
	 */
	static float helpOffset;
	static float helpVelocity;
	/**
	 * 0 means velocity is negative and rising toward zero, 1 means positive and falling, -1 means
	 * stopped.
	 */
	static int helpSwipeState;
	
	/**
	 * Starts at pi/2 and only grows through updateAngle.
	 */
	private float angle;
	
	/**
	 * Read from the player preferences under "playerName", with an empty string when unset.
	 */
	private static String playerName;
	
	/**
	 * While true, screen 2 (offline only) and screen 16 draw the continue prompt over their
	 * content.
	 */
	public static boolean showContinuePrompt;
	/**
	 * Mode handed to GameState2.startMode when the prompt closes; mode 5 takes its own new-game
	 * path instead.
	 */
	public static int pendingMode;
	/**
	 * At most one is acted on when the prompt's slide-out ends; continueChosen is checked first.
	 */
	public static boolean continueChosen, newGameChosen;
	
	public static float slideOffset;
	public static float transitionTime;
	public static int pulseCounter;
	/**
	 * Cleared, along with pulseCounter, on every screen change through resetCounters.
	 */
	public static float pulseTimer;
	
	
	/**
	 * Opens or closes the continue prompt. Clearing both choice flags here keeps an earlier answer
	 * from firing when the next prompt closes. resetFade restarts the dim overlay's fade, so
	 * spriteDrawer must already be loaded.
	 */
	public static void setContinuePrompt(boolean enabled, int mode){
		showContinuePrompt = enabled;
		pendingMode = mode;
		spriteDrawer.resetFade();
		continueChosen = false;
		newGameChosen = false;
	}
	
	
	/**
	 * Starts on the main menu with help page 0 and caches the saved player name; it does not use
	 * spriteDrawer, so it may run before loadResources.
	 */
	public MenuScreen(){
		angle = (float)Math.PI / 2;
		// Setting 0 first makes the following setCurrentScreen skip
		// GameState2.setButtonsVisible(false), since no earlier screen's buttons exist yet.
		currentScreen = 0;
		setCurrentScreen(1);
		helpPage = 0;
		
		playerName = IGT_GameActivity.playerPrefs.getString("playerName", "");
	}
	
	/**
	 * Order matters: the old screen's buttons are hidden before currentScreen changes; then the
	 * new screen's buttons are laid out and the pulse counters restart at 0. Codes that
	 * setupScreenButtons does not list, such as 1, 5, 8 and 12, keep the button positions they
	 * already had.
	 */
	public static void setCurrentScreen(int screen){
		// 0 means no screen has been shown yet
		if(currentScreen != 0){
			GameState2.setButtonsVisible(false);
		}
		currentScreen = screen;
		setupScreenButtons(currentScreen);
		resetCounters();
	}
	
	public static int getCurrentScreen(){
		return currentScreen;
	}
	
	/**
	 * Must run once before drawing. It stores the shared BitmapCache and registers every image the
	 * menu and the screens it leads to draw, each with its size in the 320x480 logical space.
	 */
	public static void loadResources(){
		// 308 puts the about text's first frame partway down the screen, rather than at the 380
		// used after each wrap.
		aboutScrollY = 308;
		spriteDrawer = GameState2.getDrawCanvas();
		
		// Each nine-patch is loaded in a standard and an HD version, because NinePatchCache.draw
		// is always called with both ids.
		NinePatchCache.load(R.drawable.patch_game);
		NinePatchCache.load(R.drawable.patch_menu);
		NinePatchCache.load(R.drawable.patch_game_hd);
		NinePatchCache.load(R.drawable.patch_menu_hd);
		
		// Index order goes from the lowest rank title to the highest.
		rankTitles[0] = "Beginner";
		rankTitles[1] = "Pro Gamer";
		rankTitles[2] = "Expert";
		rankTitles[3] = "Master Swiper";
		rankTitles[4] = "Legendary Wizard";
		
		spriteDrawer.loadBitmap(R.drawable.score_board, 144, 56, false);
		spriteDrawer.loadBitmap(R.drawable.glow_coin, 150, 150, false);
		spriteDrawer.loadBitmap(R.drawable.tilebreak, 320, 40, false);
		spriteDrawer.loadBitmap(R.drawable.gemcount, 25, 25, false);
		spriteDrawer.loadBitmap(R.drawable.mark, 64, 64, false);
		spriteDrawer.loadBitmap(R.drawable.icon, 50, 50, false);
		spriteDrawer.loadBitmap(R.drawable.tile, 160, 200, false);
		spriteDrawer.loadBitmap(R.drawable.rateit_txt, 256, 46, false);
		spriteDrawer.loadBitmap(R.drawable.scatteringstars, 256, 64, false);
		spriteDrawer.loadBitmap(R.drawable.light_vert, 256, 320, false);
		spriteDrawer.loadBitmap(R.drawable.light_hozr, 320, 256, false);
		// Sprite sheets take two extra counts before the frame size, 8x1 or 8x2 here; plain
		// bitmaps take only a size.
		spriteDrawer.loadSpriteSheet(R.drawable.s_wizard, 8, 1, 60, 60, false);
		spriteDrawer.loadSpriteSheet(R.drawable.a_wizard, 8, 2, 64, 64, false);
		
		spriteDrawer.loadSpriteSheet(R.drawable.s_dynamite, 8, 2, 60, 60, false);
		spriteDrawer.loadBitmap(R.drawable.a_explosion_medium, 512, 64, false);
		
		spriteDrawer.loadSpriteSheet(R.drawable.s_witchmini, 8, 1, 60, 60, false);
		spriteDrawer.loadSpriteSheet(R.drawable.a_witchmini, 8, 2, 64, 64, false);
		
		spriteDrawer.loadSpriteSheet(R.drawable.s_genie, 8, 1, 60, 60, false);
		spriteDrawer.loadSpriteSheet(R.drawable.a_genie, 8, 1, 60, 60, false);
		
		spriteDrawer.loadBitmap(R.drawable.howtoplayswipedhead, 256, 102, false);
		spriteDrawer.loadBitmap(R.drawable.hand, 64, 128, false);
		
		spriteDrawer.loadBitmap(R.drawable.bg_mainmenu, 320, 480, false);
		
		spriteDrawer.loadBitmap(R.drawable.title_hd, 240, 100, false);
		spriteDrawer.loadBitmap(R.drawable.bg_time, 320, 480, false);
		spriteDrawer.loadBitmap(R.drawable.bg_coin, 137, 36, false);
		spriteDrawer.loadBitmap(R.drawable.s_coin, 512, 32, false);
		spriteDrawer.loadBitmap(R.drawable.bg_time_bottom, 320, 126, false);
		spriteDrawer.loadBitmap(R.drawable.score_tab, 512, 65, false);
		spriteDrawer.loadBitmap(R.drawable.score_tab_down, 115, 65, false);
		
		spriteDrawer.loadBitmap(R.drawable.jewelbox_hd, 128, 128, false);
		
		spriteDrawer.loadBitmap(R.drawable.ch_hint, 210, 100, false);
		spriteDrawer.loadBitmap(R.drawable.msgbox, 154, 88, false);
		spriteDrawer.loadBitmap(R.drawable.lock, 148, 48, false);
		
		spriteDrawer.loadBitmap(R.drawable.cup_hd, 512, 128, false);
		spriteDrawer.loadBitmap(R.drawable.bg_roominfo, 320, 480, false);
		spriteDrawer.loadBitmap(R.drawable.joinroomhead_hd, 320, 136, false);
		spriteDrawer.loadBitmap(R.drawable.gatheringresults_txt, 150, 50, false);
		spriteDrawer.loadBitmap(R.drawable.bg_roominfo, 320, 480, false);
		spriteDrawer.loadBitmap(R.drawable.joinroomhead_hd, 320, 136, false);
		spriteDrawer.loadBitmap(R.drawable.crown_txt, 100, 95, true);
		spriteDrawer.loadBitmap(R.drawable.rename_box, 130, 50, false);
		spriteDrawer.loadBitmap(R.drawable.help_onlineplay, 320, 923, false);
		spriteDrawer.loadBitmap(R.drawable.exit_screen, 320, 152, false);
		spriteDrawer.loadBitmap(R.drawable.crosspromo_bg, 190, 50, false);
		
		spriteDrawer.loadSpriteSheet(R.drawable.coinbox, 8, 1, 50, 50, false);
		spriteDrawer.loadBitmap(R.drawable.coinbox_bg_hd, 85, 85, false);
		spriteDrawer.loadBitmap(R.drawable.bg_top, 320, 150, false);
		spriteDrawer.loadBitmap(R.drawable.arrow, 256, 64, false);
		spriteDrawer.loadBitmap(R.drawable.bg_stats_online, 320, 480, false);
		spriteDrawer.loadBitmap(R.drawable.btn_alltime_tab, 320, 50, false);
		spriteDrawer.loadBitmap(R.drawable.btn_today_tab, 320, 50, false);
		spriteDrawer.loadBitmap(R.drawable.btn_weekly_tab, 320, 50, false);
		spriteDrawer.loadBitmap(R.drawable.score_title, 310, 36, false);
		spriteDrawer.loadBitmap(R.drawable.bg_stats_offline, 320, 480, false);
		spriteDrawer.loadBitmap(R.drawable.btn_stats_enable, 94, 39, false);
		spriteDrawer.loadBitmap(R.drawable.hand, 64, 128, false);
		spriteDrawer.loadBitmap(R.drawable.fortunewheel, 320, 320, false);
		spriteDrawer.loadBitmap(R.drawable.pointer, 64, 128, false);
		
		spriteDrawer.loadBitmap(R.drawable.gaincoin_frame, 166, 64, false);
		spriteDrawer.loadBitmap(R.drawable.aero, 128, 128, false);
		spriteDrawer.loadBitmap(R.drawable.sw_abouttext_hd, 256, 512, false);
		
		spriteDrawer.loadBitmap(R.drawable.help_gameplay, 320, 898, false);
		spriteDrawer.loadBitmap(R.drawable.help_gempower, 320, 522, false);
		spriteDrawer.loadBitmap(R.drawable.cup_hd, 512, 128, false);
		
		spriteDrawer.loadSpriteSheet(R.drawable.s_robber, 8, 1, 64, 64, false);
		spriteDrawer.loadSpriteSheet(R.drawable.running_robber, 8, 1, 64, 64, false);
	}
	
	/**
	 * Called from setCurrentScreen, so the pulse animation starts over on every screen change.
	 */
	public static void resetCounters(){
		pulseTimer = 0;
		pulseCounter = 0;
	}
	

	//------------------------------------------------------------------------
	//ABOUT SCREEN

	private void drawAboutScreen(Canvas canvasParam)
	{
		// Only drawCurrentScreen's case 9 calls this, so the screen check below always passes; the
		// backdrop still draws first either way.
		Canvas canvas = canvasParam;
		spriteDrawer.drawBitmapClipped(R.drawable.bg_time, 0, 0, 320, 480, false);
		
		if(currentScreen == 9)
		{
			// Frame time scaled into pixels: a 30 ms frame gives 30 / 15000 * 780 = 1.56 px of
			// upward scroll.
			float scrollStep = (GameState2.currentTime - GameState2.lastFrameTime) / dragRange * 780.0f;
			if (!aboutScrollPaused) aboutScrollY -= scrollStep;
			// After the 512-high text has scrolled above -420, it restarts at 380, below the
			// bottom bar's top at 354, so it re-enters from under the bar.
			if (aboutScrollY < -420) aboutScrollY = 380;
			
			//About text
			spriteDrawer.drawBitmapClipped(R.drawable.sw_abouttext_hd, 32, (int)aboutScrollY, 256, 512, true);
			
			
			// Drawn after the text so the text scrolls under the header. The source band 0..0.075
			// of the 480-high backdrop is 36 px, which matches the 36 px destination height, so
			// the strip is not stretched.
			spriteDrawer.drawBitmapSlice(R.drawable.bg_time, 0, 0, 320, 36, 0, 0, 1, 0.075f, true);
			spriteDrawer.drawBitmapClipped(R.drawable.bg_time_bottom, 0, 354, 320, 126, false);
			
			TextRenderer.drawScaledStyledText(canvas, "About", 158, 23, 25, Color.rgb(255, 250, 140), GameState2.brushTypeface, 1);
		}
	}



	/**
	 * Static help landing screen with only the backdrop, bottom bar and title; the page content
	 * comes from drawHelpPages on screens 13 to 15.
	 */
	private void drawHelpScreen( Canvas canvasParam )
	{
		Canvas canvas = canvasParam;
		
		spriteDrawer.drawBitmapClipped(R.drawable.bg_time, 0, 0, 320, 480, false);
		
		spriteDrawer.drawBitmapClipped(R.drawable.bg_time_bottom, 0, 354, 320, 126, false);
		
		TextRenderer.drawScaledStyledText(canvas, "Help", 158, 23, 25, Color.rgb(255, 250, 140), GameState2.brushTypeface, 1);
	}
	
	/**
	 * Coasts the current help page by its swipe momentum, clamps it to the page's scroll range,
	 * draws it, then redraws the top strip and bottom bar over it so the page scrolls beneath
	 * them.
	 */
	private void drawHelpPages(Canvas canvasParam)
	{
		Canvas canvas = canvasParam;
		
		// Example: a 20 ms frame gives 20 / 200 * 0.5 = 0.05. A helpVelocity of -0.2 in state 0
		// reaches 0 after four such frames and then stops.
		float deceleration = (GameState2.currentTime - GameState2.lastFrameTime) / swipeRange * swipeFactor;
		// helpSwipeState selects the momentum phase: 0 adds deceleration each frame to a negative
		// helpVelocity, 1 subtracts it from a positive one. Once the velocity crosses zero, it is
		// pinned to 0 and the state becomes -1, so the offset stops moving until a new swipe sets
		// the state again.
		if (helpSwipeState>=0)
		{
			if (helpSwipeState==0) 
			{
				helpVelocity += deceleration;
				if (helpVelocity>=0) { helpSwipeState = -1; helpVelocity = 0; }
			}
			if (helpSwipeState==1) 
			{
				helpVelocity -= deceleration;
				if (helpVelocity<=0) { helpSwipeState = -1; helpVelocity = 0; }
			}
			// While coasting, the offset moves by the new velocity on every frame, and that
			// includes the frame on which the velocity is pinned to 0.
			helpOffset += helpVelocity;
		}
		
		
		// The top bound is 35 on every page. Each lower bound stops the page image with its bottom
		// edge near y 400, just past the bottom bar at 354: 898 - 493 = 405, 522 - 115 = 407, 923
		// - 525 = 398. Resize an image and its bound must change with it.
		if (helpPage==1)
		{
			if (helpOffset>35) helpOffset = 35;
			if (helpOffset<-493) helpOffset = -493;
			
			spriteDrawer.drawBitmapClipped(R.drawable.help_gameplay, 0, (int)helpOffset, 320, 898, true);
		}
		
		if (helpPage==2)
		{
			if (helpOffset>35) helpOffset = 35;
			if (helpOffset<-115) helpOffset = -115;
			
			spriteDrawer.drawBitmapClipped(R.drawable.help_gempower, 0, (int)helpOffset, 320, 522, true);
		}
		
		if (helpPage==3)
		{
			if (helpOffset>35) helpOffset = 35;
			if (helpOffset<-525) helpOffset = -525;
			
			spriteDrawer.drawBitmapClipped(R.drawable.help_onlineplay, 0, (int)helpOffset, 320, 923, true);
		}
		
		
		// Both bars are drawn after the page image so they cover its top and bottom edges; the top
		// band uses the same 36 px slice as the about screen.
		spriteDrawer.drawBitmapSlice(R.drawable.bg_time, 0, 0, 320, 36, 0, 0, 1, 0.075f, false);
		spriteDrawer.drawBitmapSlice(R.drawable.bg_time_bottom, 0, 354, 320, 126, 0, 0, 1, 1.0f, false);
		
		TextRenderer.drawScaledStyledText(canvas, "Help", 158, 23, 25, Color.rgb(255, 250, 140), GameState2.brushTypeface, 1);
	}

	
	/**
	 * Draws the store screen: spin count, six price labels and, until a purchase exists, the
	 * ad-free notice. The buttons beside the labels are placed by setupScreenButtons case 7.
	 */
	public void drawStore(Canvas canvasParam)
	{
		Canvas canvas = canvasParam;

		spriteDrawer.drawBitmapClipped(R.drawable.bg_time, 0, 0, 320, 480, false);
		
		spriteDrawer.drawBitmapClipped(R.drawable.bg_time_bottom, 0, 354, 320, 126, true);
		
		spriteDrawer.drawBitmapClipped(R.drawable.bg_top, 0, 83, 320, 96, false);
		GameState2.drawTopBar(canvas);
		
		// The spin count from getRemaining(101) is shown only when above zero; the lucky wheel
		// screen shows the same count.
		if (IGT_GameActivity.assetLoader.getRemaining(101)>0)
			TextRenderer.drawScaledStyledText(canvas, "You have " + IGT_GameActivity.assetLoader.getRemaining(101) + " spins", 10, 138, 20, Color.WHITE, GameState2.plainTypeface, 0);
		
		// Labels are right-aligned at x 150 at y 183, 221, 259, 298, 336 and 375, about 38 apart.
		// This matches the buy buttons at x 160 and y 160 + 38 * (i - 1), so each label sits left
		// of its button.
		TextRenderer.drawAlignedText(canvas, "5000 COINS", 150, 183, 20, Color.WHITE, GameState2.brushTypeface, Paint.Align.RIGHT, false);
		TextRenderer.drawAlignedText(canvas, "12000 COINS", 150, 221, 20, Color.WHITE, GameState2.brushTypeface, Paint.Align.RIGHT, false);
		TextRenderer.drawAlignedText(canvas, "20000 COINS", 150, 259, 20, Color.WHITE, GameState2.brushTypeface, Paint.Align.RIGHT, false);
		TextRenderer.drawAlignedText(canvas, "50 SPINS", 150, 298, 20, Color.WHITE, GameState2.brushTypeface, Paint.Align.RIGHT, false);
		TextRenderer.drawAlignedText(canvas, "120 SPINS", 150, 336, 20, Color.WHITE, GameState2.brushTypeface, Paint.Align.RIGHT, false);
		TextRenderer.drawAlignedText(canvas, "200 SPINS", 150, 375, 20, Color.WHITE, GameState2.brushTypeface, Paint.Align.RIGHT, false);
		
		TextRenderer.drawScaledStyledText(canvas, "Store", 40, 25, 24, Color.rgb(255, 250, 140), GameState2.brushTypeface, 1);
		
		// Shown only while hasPurchased returns false, so the notice disappears once any purchase
		// is recorded.
		if(!GameContextHolder.getActivity().billingHelper.hasPurchased())
		{
			TextRenderer.drawScaledStyledText(canvas, "Any coin or spin purchase will", 10, 80, 17, Color.rgb(255, 250, 140), GameState2.plainTypeface, 2);
			TextRenderer.drawScaledStyledText(canvas, "remove ads from the game.", 10, 100, 17, Color.rgb(255, 250, 140), GameState2.plainTypeface, 2);
			TextRenderer.drawAlignedText(canvas, "AD FREE GAMING", 10, 60, 20, Color.WHITE, GameState2.brushTypeface, Paint.Align.LEFT, true);
		}
	}


	/**
	 * With the stats panel open, that panel replaces the buttons. Otherwise stored key 153 decides
	 * what draws: at 0 the menu is dimmed and only the how-to-play button shows, and at 1 the full
	 * main button set is drawn.
	 */
	private void drawMainMenu(Canvas canvasParam) 
	{
		Canvas canvas = canvasParam;
		spriteDrawer.drawBitmapClipped(R.drawable.bg_mainmenu, 0, 0, 320, 480, false);
		
		// The title is drawn here only when stats are closed and key 153 is 1. The stats and key-0
		// paths draw their own title after their overlays, so the title stays on top.
		if(!GameState2.statsOpen && IGT_GameActivity.keyValueStore.getInt(153) == 1){
			spriteDrawer.drawBitmapClipped(R.drawable.title_hd, 15, 0, 240, 100, true);
			updateAngle(48, 45, 80);
		}
		
		if(GameState2.statsOpen){
			drawStats(canvas);
		}else{
			if(IGT_GameActivity.keyValueStore.getInt(153) == 0)
			{
				spriteDrawer.fillRectAlpha(0, 88, 320, 397, 210);
				spriteDrawer.drawBitmapClipped(R.drawable.title_hd, 15, 0, 240, 100, true);
				GameState2.howToPlayButton.setLocked(true);
				GameState2.howToPlayButton.draw(canvas);
			}
			else{
				drawMainButtons(canvas);
			}
		}
	}

	/**
	 * Slides a panel from y -200 to 170 over five steps of the shared animator. While closing it
	 * fades the dim layer out, and once the slide reaches its end it acts on continueChosen or
	 * newGameChosen. If neither is set, it only closes the panel.
	 */
	private static void drawContinuePrompt(Canvas cv){
		float panelY = 0;
		if(!GameBoard.animator.isClosing()){
			spriteDrawer.fadeInRect(0, 0, 320, 480, 210);
			// While opening, the back button is laid out from the same panelY, so it rides with
			// the panel 105 px below its top.
			panelY = GameBoard.animator.slideIn(-200, 170, 5);
			GameState2.backButton.layout(130, (int)(105 + panelY), 60);
			
		}
		else
		{
			panelY = GameBoard.animator.slideOut(170, -200, 5);
			spriteDrawer.fadeOutRect(0, 0, 320, 480, 0);
			// reached is only acted on in the closing branch, so the chosen mode starts after the
			// panel has fully left the screen.
			if(GameBoard.animator.reached)
			{
				if(continueChosen){
					GameBoard.finished = false;
					GameState2.startMode(pendingMode, false);
				}
				else if(newGameChosen){
					GameBoard.finished = false;
					// Mode 5 does not go through startMode. It picks a new seed, sets round 5,
					// starts the board, switches to mode 1 and zeroes the tick counter. The seed
					// is (int)(random * 1000 % 500): random in [0,1) gives 0 to 999.99, the
					// remainder gives 0 to 499.99, and the cast gives 0 to 499.
					if(pendingMode != 5){
						GameState2.startMode(pendingMode, true);
						IGT_GameActivity.resumeFlag = 0;
					}
					else{
						IGT_GameActivity.resumeFlag = 0;
						GameState2.randomSeed = (int)(Math.random()*1000 % 500);
						GameBoard.setRound(5);
						GameBoard.startGame(true);
						GameState2.setMode(1);
						GameBoard.setTickCounter(0);
					}
				}
				// Clearing the prompt and resetting the animator must happen together, or the next
				// frame would slide the panel again. The back button returns to (15, 378), the
				// spot setupScreenButtons uses on the other screens.
				setContinuePrompt(false, 0);
				GameBoard.animator.reset(false);
				GameState2.backButton.layout(15, 378, 60);
			}
		}
		
		// Both buttons and the panel are positioned from panelY, so they slide together with the
		// animation.
		GameState2.menuButtons[20].setRectWithOffset(172, (int)(72 + panelY), 96, 36, 48, 21);
		GameState2.menuButtons[19].setRectWithOffset(52, (int)(72 + panelY), 96, 36, 48, 21);
		// The panel spans y panelY to panelY + 145, converted to screen pixels; the last two
		// arguments pass a reference size of 320x258.
		NinePatchCache.draw(cv, R.drawable.patch_menu, R.drawable.patch_menu_hd, BitmapCache.toScreenX(0), BitmapCache.toScreenY(panelY), 
				BitmapCache.toScreenX(320), BitmapCache.toScreenY(145 + panelY), BitmapCache.toScreenX(320), BitmapCache.toScreenY(258));
		
		TextRenderer.drawScaledStyledText(cv,"Do you want to continue", 160, panelY + 40, 18, Color.WHITE, GameState2.brushTypeface, 1); 
		TextRenderer.drawScaledStyledText(cv,"saved game?", 160, panelY + 60, 18, Color.WHITE, GameState2.brushTypeface, 1); 
		
		GameState2.menuButtons[20].setLocked(true);
		GameState2.menuButtons[19].setLocked(true);
		GameState2.menuButtons[20].draw(cv);
		GameState2.menuButtons[19].draw(cv);
		
		// The back button is hidden during the slide-out, so it is not drawn at a stale spot while
		// the panel leaves.
		if(!GameBoard.animator.isClosing())
		{
			GameState2.backButton.setLocked(true);
			GameState2.backButton.draw(cv);
		}
	}

	/**
	 * The message box is drawn after the buttons and locks, so it covers them.
	 */
	private void drawModesScreen( Canvas canvasParam )
	{
		Canvas canvas = canvasParam;
		
		spriteDrawer.drawBitmapClipped(R.drawable.bg_time, 0, 0, 320, 480, false);

		spriteDrawer.drawBitmapClipped(R.drawable.bg_time_bottom, 0, 354, 320, 126, false);
		GameState2.drawTopBar(canvas);
		
		TextRenderer.drawScaledStyledText(canvas, "Modes", 60, 23, 25, Color.WHITE, GameState2.brushTypeface, 1);
		drawModeButtons(canvas);
		GameState2.drawLocks(canvas);
		GameState2.drawMessageBox(canvas);
	}

	/**
	 * Screens 4 and 8 share this view; screen 4's single button is placed by setupScreenButtons.
	 */
	private void drawRoomInfo( Canvas canvasParam )
	{
		Canvas canvas = canvasParam;
		
		spriteDrawer.drawBitmapClipped(R.drawable.bg_roominfo, 0, 0, 320, 480, false);
		TextRenderer.drawScaledStyledText(canvas, "Room Information", 160, 25, 25, Color.WHITE, GameState2.brushTypeface, 1);
	}

	/**
	 * Draws the room picker with a crown icon and stored value 104 in the top bar. The crown shown
	 * is one third of crown_txt, chosen by that value.
	 */
	private void drawSelectRoom( Canvas canvasParam )
	{
		Canvas canvas = canvasParam;
		spriteDrawer.drawBitmapClipped(R.drawable.bg_time, 0, 0, 320, 480, false);

		spriteDrawer.drawBitmapClipped(R.drawable.bg_time_bottom, 0, 354, 320, 126, true);
		spriteDrawer.drawBitmapClipped(R.drawable.bg_coin, -25, -2, 137, 36, false);
		
		GameState2.drawTopBar(canvas);
		TextRenderer.drawScaledStyledText(canvas, "Select Room", 160, 60, 25, Color.rgb(255, 250, 140), GameState2.brushTypeface, 1);
		
		// The crown slice is chosen by thresholds on value 104: below 200 the top third, 200 to
		// 399 the middle third, 400 and above the bottom third. For example, 250 picks the 0.33 to
		// 0.66 band.
		if(IGT_GameActivity.keyValueStore.getInt(104) < 200)
			spriteDrawer.drawBitmapSlice(R.drawable.crown_txt, 12, 5, 30, 25, 0, 0, 0.35f, 0.33f, true);
		if(IGT_GameActivity.keyValueStore.getInt(104) >= 200 && IGT_GameActivity.keyValueStore.getInt(104) < 400)
			spriteDrawer.drawBitmapSlice(R.drawable.crown_txt, 12, 5, 30, 25, 0, 0.33f, 0.35f, 0.66f, true);
		if(IGT_GameActivity.keyValueStore.getInt(104) >= 400)
			spriteDrawer.drawBitmapSlice(R.drawable.crown_txt, 12, 5, 30, 25, 0, 0.66f, 0.35f, 0.99f, true);
		
		TextRenderer.drawScaledStyledText(canvas, "" + IGT_GameActivity.keyValueStore.getInt(104), 45, 22, 20, Color.YELLOW, GameState2.plainTypeface, 0);
		spriteDrawer.drawBitmapClipped(R.drawable.crown_txt, 220, 290, 80, 80, true);
		drawRoomButtons(canvas);
	}

	/**
	 * Settings panel that slides in from y -240. When stored key 164 is above zero, the panel is
	 * taller and has one more button. Example: key 164 at 1 gives target y 115 and height 245, so
	 * the bottom is at 360; otherwise 135 + 205 = 340.
	 */
	private static void drawSettings( Canvas canvasParam )
	{
		Canvas canvas = canvasParam;
		int alignY = 0;
		int sy = 0;
		float ab = 0;
		if(IGT_GameActivity.keyValueStore.getInt(164) > 0){
			sy = 115;
			alignY = 245;
		}
		else{
			sy = 135;
			alignY = 205;
		}
		if(!GameBoard.animator.isClosing()){
			spriteDrawer.fadeInRect(0, 0, 320, 480, 210);
			ab = GameBoard.animator.slideIn(-240, sy, 5);
		}
		else
		{
			ab = GameBoard.animator.slideOut(sy, -240, 5);
			spriteDrawer.fadeOutRect(0, 0, 320, 480, 0);
			// When the slide-out finishes, it closes settings, returns to the main menu, resets
			// the animator and then asks for an interstitial ad, in that order.
			if(GameBoard.animator.reached)
			{
				GameState2.settingsOpen = false;
				setCurrentScreen(1);
				GameBoard.animator.reset(false);
				IGT_GameActivity.showInterstitialAd();

			}
		}
		
		spriteDrawer.drawBitmapClipped(R.drawable.title_hd, 15, 0, 240, 100, true);
		
		NinePatchCache.draw(canvas, R.drawable.patch_menu, R.drawable.patch_menu_hd, BitmapCache.toScreenX(0), BitmapCache.toScreenY(ab), 
				BitmapCache.toScreenX(320), BitmapCache.toScreenY(alignY + ab), BitmapCache.toScreenX(320), BitmapCache.toScreenY(258));
		
		
		// The sound toggle and back button follow the slide offset ab each frame. The back button
		// sits 35 px above the panel's bottom edge.
		GameState2.soundToggleButton.setRectWithTexture(195, (int)(60 + ab), 80, 40, 0, 0, 1, 1);
		GameState2.backButton.layout(130, (int)(alignY - 35 + ab), 60);
		
		// The name is re-read on every frame, so a rename saved to the preferences appears at
		// once.
		playerName = IGT_GameActivity.playerPrefs.getString("playerName", "");
		
		TextRenderer.drawScaledStyledText(canvas, "Settings", 160, ab + 40, 25, Color.rgb(255, 174, 88), GameState2.brushTypeface, 1);
		TextRenderer.drawScaledStyledText(canvas, "Game Sound", 115, ab + 82, 23, Color.WHITE, GameState2.brushTypeface, 1);
		TextRenderer.drawScaledStyledText(canvas, "Rename", 90, ab + 132, 23, Color.WHITE, GameState2.brushTypeface, 1);
		spriteDrawer.drawBitmapClipped(R.drawable.rename_box, 135, ab + 106, 145, 46, true);
		TextRenderer.drawScaledStyledText(canvas, "" + playerName, 207, ab + 133, 23, Color.rgb(136, 0, 21), GameState2.plainTypeface, 6);
		
		GameState2.backButton.setLocked(true);
		GameState2.soundToggleButton.setLocked(true);
		GameState2.backButton.draw(canvas);
		GameState2.soundToggleButton.draw(canvas);
		// The extra button's rect is only updated while key 164 is above zero, which matches the
		// taller panel chosen above.
		if(IGT_GameActivity.keyValueStore.getInt(164) > 0){
			GameState2.menuButtons[18].setRectWithOffset(96, (int)(ab + 160), 128, 48, 64, 18);
			GameState2.menuButtons[18].setLocked(true);
			GameState2.menuButtons[18].draw(canvas);
		}	
	}

	/**
	 * Stats chooser panel sliding between y -200 and 170. When its slide-out ends it opens online
	 * stats (screen 11), offline stats (screen 10) or the main menu, depending on which selection
	 * flag is set.
	 */
	private static void drawStats( Canvas canvasParam )
	{
		Canvas canvas = canvasParam;
		
		float panelY = 0;
		if(!GameBoard.animator.isClosing()){
			spriteDrawer.fadeInRect(0, 0, 320, 480, 210);
			panelY = GameBoard.animator.slideIn(-200, 170, 5);
			GameState2.backButton.layout(130, (int)(panelY + 105), 60);
		}
		else
		{
			panelY = GameBoard.animator.slideOut(170, -200, 5);
			
			// When a stats view comes next, the dim layer stays at full 210 alpha instead of
			// fading, so the screen does not flash brighter before the switch.
			if(GameState2.onlineSelected || GameState2.offlineSelected)
				spriteDrawer.fillRectAlpha(0, 0, 320, 480, 210);
			else
				spriteDrawer.fadeOutRect(0, 0, 320, 480, 0);
			
			if(GameBoard.animator.reached)
			{
				// The online flag is checked first, so it wins if both flags are set.
				if(GameState2.onlineSelected){
					StatsScreen.showOnlineStats();
					GameState2.backButton.layout(15, 378, 60);
					setCurrentScreen(11);
				}
				else if(GameState2.offlineSelected){
					GameState2.backButton.layout(15, 378, 60);
					StatsScreen.showOfflineStats(0);
					setCurrentScreen(10);
				}
				else{
					GameState2.backButton.layout(15, 378, 60);
					setCurrentScreen(1);
				}
				
				// Cleared only after the switch, so drawMainMenu keeps routing to this method
				// until the slide-out has finished.
				GameState2.statsOpen = false;
				GameBoard.animator.reset(false);
			}
		}
		
		// Both choice buttons are positioned from panelY on each frame, so they slide with the
		// panel.
		GameState2.menuButtons[8].setRectWithOffset(32, (int)(panelY + 55), 120, 48, 58, 27);
		GameState2.menuButtons[7].setRectWithOffset(168, (int)(panelY + 55), 120, 48, 58, 27);
		
		spriteDrawer.drawBitmapClipped(R.drawable.title_hd, 15, 0, 240, 100, true);
		
		NinePatchCache.draw(canvas, R.drawable.patch_menu, R.drawable.patch_menu_hd, BitmapCache.toScreenX(0), BitmapCache.toScreenY(panelY), 
				BitmapCache.toScreenX(320), BitmapCache.toScreenY(145 + panelY), BitmapCache.toScreenX(320), BitmapCache.toScreenY(258));
		
		TextRenderer.drawScaledStyledText(canvas,"Stats", 160, panelY + 40, 25, Color.rgb(255, 174, 88), GameState2.brushTypeface, 1); 
		
		GameState2.menuButtons[8].setLocked(true);
		GameState2.menuButtons[7].setLocked(true);
		GameState2.menuButtons[8].draw(canvas);
		GameState2.menuButtons[7].draw(canvas);
		
		if(!GameBoard.animator.isClosing())
		{
			GameState2.backButton.setLocked(true);
			GameState2.backButton.draw(canvas);
		}
	}

	/**
	 * Select-time screen: backdrop, top bar, title and rate-it banner, with the time buttons drawn
	 * last on top.
	 */
	private void drawSelectTime( Canvas canvasParam )
	{
		Canvas canvas = canvasParam;
		
		spriteDrawer.drawBitmapClipped(R.drawable.bg_time, 0, 0, 320, 480, false);
		spriteDrawer.drawBitmapClipped(R.drawable.bg_time_bottom, 0, 354, 320, 126, true);
		GameState2.drawTopBar(canvas);
		TextRenderer.drawScaledStyledText(canvas, "Select Time", 75, 23, 25, Color.rgb(255, 250, 140), GameState2.brushTypeface, 1);
		spriteDrawer.drawBitmapClipped(R.drawable.rateit_txt, -3,  69,  256, 46,  true);
		drawTimeButtons(canvas);
	}

	/**
	 * Every button is set locked before any is drawn, and the draw order decides which one is on
	 * top where they overlap.
	 */
	public void drawTimeButtons(Canvas canvasParam)
	{
		GameState2.backButton.setLocked(true);

		GameState2.rateItButton.setLocked(true);
		GameState2.oneMinuteButton.setLocked(true);
		GameState2.twoMinutesButton.setLocked(true);
		GameState2.plusButton.setLocked(true);
		GameState2.fiveMinutesButton.setLocked(true);

		GameState2.fiveMinutesButton.draw(canvasParam);
		GameState2.backButton.draw(canvasParam);
		GameState2.rateItButton.draw(canvasParam);
		GameState2.oneMinuteButton.draw(canvasParam);
		GameState2.twoMinutesButton.draw(canvasParam);
		GameState2.plusButton.draw(canvasParam);
	}

	/**
	 * Same lock-then-draw pattern for the five mode buttons and the shared freeze, bring-it-down,
	 * plus and back buttons.
	 */
	public void drawModeButtons(Canvas canvasParam)
	{
		GameState2.modeButtons[0].setLocked(true);
		GameState2.modeButtons[1].setLocked(true);
		GameState2.modeButtons[2].setLocked(true);
		GameState2.modeButtons[3].setLocked(true);
		GameState2.modeButtons[4].setLocked(true);
		GameState2.freezeButton.setLocked(true);
		GameState2.bringItDownButton.setLocked(true);
		GameState2.plusButton.setLocked(true);
		GameState2.backButton.setLocked(true);
		
		GameState2.modeButtons[0].draw(canvasParam);
		GameState2.modeButtons[1].draw(canvasParam);
		GameState2.modeButtons[2].draw(canvasParam);
		GameState2.modeButtons[3].draw(canvasParam);
		GameState2.modeButtons[4].draw(canvasParam);
		GameState2.freezeButton.draw(canvasParam);
		GameState2.bringItDownButton.draw(canvasParam);
		GameState2.plusButton.draw(canvasParam);
		GameState2.backButton.draw(canvasParam);
	}


	/**
	 * Lays out the buttons for a newly entered screen; most screens only need the back button at
	 * (15, 378).
	 */
	public static void setupScreenButtons(int currentScreen)
	{
		switch(currentScreen)
		{
		case 2: // select time
			GameState2.backButton.layout(15, 378, 60);
			// On select time the rate prompt is only considered when not in offline mode; on modes
			// it is always considered.
			if(!GameState2.offlineMode)
				GameState2.rateDialog.maybeShowRatePrompt();
			break;
		case 3: // select room
			GameState2.backButton.layout(15, 378, 60);
			break;
		case 4: // room info
			GameState2.menuButtons[3].setRectWithOffset(100, 383, 120, 48, 59, 27);
			break;
		case 6: // lucky wheel
			// The daily spin refresh runs only when fewer than 5 spins remain, and it is given the
			// current time in whole seconds since the epoch.
			if(IGT_GameActivity.assetLoader.getRemaining(101) < 5)
				GameState2.updateDailySpins(System.currentTimeMillis() / 1000);
			GameState2.backButton.layout(15, 378, 60);
			break;
		case 7: // store
			// Indexes 1 to 6 give the six buy buttons at y 160, 198, 236, 274, 312 and 350, each
			// 75x35 at x 160.
			for(int i = 1; i < 7; i++)
				GameState2.getCoinButtons[i].setRect(160, (i - 1) * 38 + 160, 75, 35);
			GameState2.backButton.layout(15, 378, 60);
			break;
		case 9: // about
			GameState2.backButton.layout(15, 378, 60);
			break;
		case 10: // offline stats
			GameState2.backButton.layout(15, 378, 60);
			break;
		case 11: // online stats
			GameState2.backButton.layout(15, 378, 60);
			break;
		case 13: // help pages
			GameState2.backButton.layout(15, 378, 60);
			break;
		case 14:
			GameState2.backButton.layout(15, 378, 60);
			break;
		case 15:
			GameState2.backButton.layout(15, 378, 60);
			break;
		case 16: // modes
			GameState2.backButton.layout(15, 378, 60);
			GameState2.rateDialog.maybeShowRatePrompt();
			break;
		case 17:
			GameState2.backButton.layout(15, 378, 60);
			break;
		case 18:
			GameState2.backButton.layout(15, 378, 60);
			break;
		default:
			break;
		}
	}

	/**
	 * Drawn for screen 17; it draws only the full backdrop, the same as drawBackdrop does for
	 * screen 18.
	 */
	private void drawBackdropAlt(){
		spriteDrawer.drawBitmapClipped(R.drawable.bg_time, 0, 0, 320, 480, false);
	}

	private void drawBackdrop(){
		spriteDrawer.drawBitmapClipped(R.drawable.bg_time, 0, 0, 320, 480, false);
	}
	
	/**
	 * Adds frame ms / 400 * 4, which is ms / 100 radians, so a 16 ms frame adds 0.16.
	 */
	public void updateAngle(float velocityAngle, float swingScale, float blockScale)
	{
		angle += (GameState2.currentTime - GameState2.lastFrameTime) / 400.0f * 4.0f;
	}

	/**
	 * The five core buttons always draw. The six extra buttons draw only when stored keys 153 and
	 * 154 are both 1.
	 */
	public void drawMainButtons(Canvas canvasParam)
	{
		Canvas canvas = canvasParam;
		
		//Other buttons.
		GameState2.onlinePlayButton.setLocked(true);
		GameState2.offlinePlayButton.setLocked(true);
		GameState2.onlinePlayButton.draw(canvas);
		
		GameState2.offlinePlayButton.draw(canvas);

		GameState2.settingButton.setLocked(true);
		GameState2.helpButton.setLocked(true);
		GameState2.aboutButton.setLocked(true);
		GameState2.settingButton.draw(canvas);
		GameState2.helpButton.draw(canvas);
		GameState2.aboutButton.draw(canvas);

		if(IGT_GameActivity.keyValueStore.getInt(153) == 1 && IGT_GameActivity.keyValueStore.getInt(154) == 1)
		{
			GameState2.luckyWheelButton.setLocked(true);
			GameState2.mainLeaderboardButton.setLocked(true);
			GameState2.moreGamesButton.setLocked(true);
			GameState2.achievementsButton.setLocked(true);
			GameState2.storeButton.setLocked(true);
			GameState2.statsButton.setLocked(true);
			GameState2.luckyWheelButton.draw(canvas);
			GameState2.mainLeaderboardButton.draw(canvas);
			GameState2.achievementsButton.draw(canvas);
			GameState2.moreGamesButton.draw(canvas);
			GameState2.storeButton.draw(canvas);
			GameState2.statsButton.draw(canvas);
		}
	}

	/**
	 * Each room button is set locked when the amount from getRemaining(100) meets its threshold.
	 * Beginner and pro gamer also need value 104 below 200 and below 400. Every button is drawn
	 * either way. Example: an amount of 35 with value 250 sets pro gamer and free-for-all but not
	 * beginner (250 is not below 200) or expert (35 is below 40).
	 */
	public void drawRoomButtons(Canvas canvasParam)
	{
		GameState2.backButton.setLocked(true);
		if(IGT_GameActivity.assetLoader.getRemaining(100) >= 20 && IGT_GameActivity.keyValueStore.getInt(104) < 200)
			GameState2.beginnerButton.setLocked(true);
		if(IGT_GameActivity.assetLoader.getRemaining(100) >= 30 && IGT_GameActivity.keyValueStore.getInt(104) < 400)
			GameState2.proGamerButton.setLocked(true);
		if(IGT_GameActivity.assetLoader.getRemaining(100) >= 40)
			GameState2.expertButton.setLocked(true);
		if(IGT_GameActivity.assetLoader.getRemaining(100) >= 5)
			GameState2.freeForAllButton.setLocked(true);
		GameState2.plusButton.setLocked(true);

		GameState2.freeForAllButton.draw(canvasParam);
		GameState2.backButton.draw(canvasParam);
		GameState2.beginnerButton.draw(canvasParam);
		GameState2.proGamerButton.draw(canvasParam);
		GameState2.expertButton.draw(canvasParam);
		GameState2.plusButton.draw(canvasParam);
	}


	/**
	 * Called each frame. Codes not listed, including 10 and 11, draw nothing here.
	 */
	public void drawCurrentScreen(Canvas canvasParam)
	{
		Canvas canvas = canvasParam;
		switch(currentScreen)
		{
		case 1: // main menu
			drawMainMenu(canvas);
			break;
		case 2: // select time
			drawSelectTime(canvas);
			// The continue prompt draws over select time only in offline mode, but over the modes
			// screen in any mode.
			if(showContinuePrompt && GameState2.offlineMode)
				drawContinuePrompt(canvas);
			break;
		case 3: // select room
			drawSelectRoom(canvas);
			break;
		case 4: // room info
		case 8:
			drawRoomInfo(canvas);
			break;
		case 5: // settings
			drawSettingsScreen(canvas);
			break;
		case 6: // lucky wheel
			drawLuckyWheel(canvas);
			break;
		case 7: // store
			drawStore(canvas);
			break;
		case 9: // about
			drawAboutScreen(canvas);
			break;
		case 12: // help
			drawHelpScreen(canvas);
			break;
		case 13: // help pages
		case 14:
		case 15:
			drawHelpPages(canvas);
			break;
		case 16: // modes
			drawModesScreen(canvas);
			if(showContinuePrompt)
				drawContinuePrompt(canvas);
			break;
		case 17:
			drawBackdropAlt();
			break;
		case 18:
			drawBackdrop();
			break;
		default:
			break;
		}
	}


	/**
	 * The main-menu backdrop and title stay visible, and the settings panel is drawn on top only
	 * while settingsOpen is true.
	 */
	private void drawSettingsScreen( Canvas canvasParam )
	{
		Canvas canvas = canvasParam;
		
		spriteDrawer.drawBitmapClipped(R.drawable.bg_mainmenu, 0, 0, 320, 480, false);
		spriteDrawer.drawBitmapClipped(R.drawable.title_hd, 15, 0, 240, 100, true);
		
		if(GameState2.settingsOpen)
			drawSettings(canvas);
	}

	/**
	 * Lucky wheel header showing the spin count from getRemaining(101) beside the "Spins" label,
	 * with the title centred below.
	 */
	private void drawLuckyWheel(Canvas canvasParam)
	{
		Canvas canvas = canvasParam;
		spriteDrawer.drawBitmapClipped(R.drawable.bg_time, 0, 0, 320, 480, false);
		spriteDrawer.drawBitmapClipped(R.drawable.bg_coin, -25, -2, 137, 36, false);
		
		GameState2.drawTopBar(canvas);
		TextRenderer.drawScaledStyledText(canvas, "Spins", 10, 22, 20, Color.YELLOW, GameState2.plainTypeface, 0);
		TextRenderer.drawScaledStyledText(canvas, "" + IGT_GameActivity.assetLoader.getRemaining(101), 63, 22, 20, Color.YELLOW, GameState2.plainTypeface, 0);
		TextRenderer.drawScaledStyledText(canvas, "Lucky Wheel", 160, 60, 25, Color.rgb(255, 250, 140), GameState2.brushTypeface, 1);
			
	}

	
}
