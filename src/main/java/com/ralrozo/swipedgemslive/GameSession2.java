/*
 * Runs the online room flow: it joins a server room through IGT_GameActivity.gameData, polls it
 * from worker threads, copies the room's player rows into parallel static arrays, and draws the
 * lobby, room table and results views on a Canvas. All state is static and is shared by the draw
 * loop and the worker threads. Each worker sends one request, sleeps in 10 ms steps while gameData
 * is busy, then either posts a "decide" message to the activity's handler or reloads the arrays
 * when the update flag is 1. draw is the per-frame entry point: on screen 4 it polls every 5 s,
 * and on screen 8 it sends three standings requests and then three final-results requests, 2 s
 * apart. sprites is assigned only in reset, so reset must run before any draw method uses it.
 */
package com.ralrozo.swipedgemslive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;

import java.util.Arrays;

import app.text.TextRenderer;

public class GameSession2 {
	/**
	 * Bitmap drawing helper. reset assigns it from GameState2.getDrawCanvas(); the constructor
	 * does not.
	 */
	public static BitmapCache sprites;
	/**
	 * Created by the constructor. startCoinsFlying sets its flags and arrays, and draw on screen 8
	 * renders it each frame.
	 */
	public static FortuneWheel coinBox;
	/**
	 * Read from key 129 by the constructor and by reset. requestFinalResults may raise key 129 in
	 * the store, but this field only picks that up on the next reset.
	 */
	public static int highestRating;
	public static int coins;
	/**
	 * These nine best scores copy keys 108 to 116 at reset. submitScore updates the store but not
	 * these fields, so drawStatsPanel shows the values read at the last reset.
	 */
	public static int todayBest1Min;
	public static int todayBest2Min;
	public static int todayBest5Min;
	public static int weeklyBest1Min;
	public static int weeklyBest2Min;
	public static int weeklyBest5Min;
	public static int allTimeBest1Min;
	public static int allTimeBest2Min;
	public static int allTimeBest5Min;
	/**
	 * Animated width of the clipped banner in drawPleaseWait, held between 220 and 250.
	 */
	static float pulseWidth = 250;
	static boolean pulseShrinking = true;
	/**
	 * Shared by drawFinalResults and the countdown blink in draw. Both advance it, and both wrap
	 * it to 0 once it passes 70.
	 */
	static float scrollX = 0;
	/**
	 * Grows in drawFinalResults and is set to 0 when results finish. Values below 130 show the
	 * "Final Results" text.
	 */
	static float timer = 0;
	/**
	 * X position of the scrolling stats text. It moves left and is put back to 323 once it passes
	 * -150.
	 */
	static float statsX = 325;
	static int statsPageNum = 0;
	/**
	 * big and big_y swing in opposite directions in drawFinalResults, between 75 and 85 and
	 * between 208 and 198. big_up gives the direction.
	 */
	static float big = 75;
	static float big_y = 208;
	static boolean big_up = false;
	/**
	 * Holds only the most recently started request thread. Each request method overwrites it and
	 * starts a new thread, so earlier threads may still be running.
	 */
	static Thread worker;
	/**
	 * Number of valid leading slots in the player arrays, set by loadRoomData.
	 */
	static int number_players;
	/**
	 * readyCount, room_state and time_left are copies of gameData values made in loadRoomData.
	 * draw uses them to choose what to show on screen 4.
	 */
	static int readyCount;
	static int room_state;
	static int time_left;
	/**
	 * Chooses how loadRoomData treats old rows. 0 clears every slot first. 1 keeps a slot's
	 * earlier score when the server reports 0. Any other value never updates scores.
	 */
	public static int Gamemode;
	public static int rankno;
	/**
	 * Set only by requestFinalResults once state reaches 6. It switches the tables from live
	 * status to final results.
	 */
	public static boolean finished = false;
	public static boolean showPleaseWaitMsg = true;
	public static boolean isGameWon = false;
	public static int playerid;
	public static String playerName;
	/**
	 * GameState2.currentTime at the last request tick. draw compares against it for the 5 s and 2
	 * s intervals.
	 */
	public static long drawTimer;
	/**
	 * Epoch second at which the room countdown ends, computed in loadRoomData. 0 after reset.
	 */
	public static long roomTimer;
	/**
	 * Counts the 2 s request ticks on screen 8: 0 to 2 send standings requests, 3 to 5 send
	 * final-results requests, and 6 stops both.
	 */
	public static int state = 0;
	public static int secondsCounter=30;

	/**
	 * Parallel per-slot arrays with room for 10 players, so loadRoomData needs getPlayerCount() to
	 * be at most 10. intArr_player_rank holds, at each position, the slot to draw there, so every
	 * ranked loop reads rank[i] as the index and needs it to be in 0 to 9.
	 */
	static String[] str_playernames = new String[10];
	static int[] intArr_player_scores = new int[10];
	static int[] intArr_players_ratings = new int[10];
	static int[] intArr_player_id = new int[10];
	static int[] intArr_player_status = new int[10];
	static int[] intArr_player_finish = new int[10];
	static int[] intArr_player_rank = new int[10];
	static int[] intArr_player_Prize = new int[10];
	static Context context;

	/**
	 * Stores context statically because every worker thread casts it to IGT_GameActivity to reach
	 * the message handler, so it must be that activity. It clears the session flags but leaves
	 * sprites and the stats fields to reset.
	 */
	public GameSession2(Context context) {
		GameSession2.context=context;
		coinBox     = new FortuneWheel(GameSession2.context);
		finished = false;
		state = 0;
		secondsCounter=30;
		// Starting the timer at the current frame makes the first poll come 5 s later on screen 4,
		// or the first request 2 s later on screen 8.
		drawTimer = GameState2.currentTime;
		roomTimer = 0;
		highestRating = IGT_GameActivity.keyValueStore.getInt(129);
	}

	/**
	 * Lets the worker threads reach the private synchronized loader, so their reloads take the
	 * same class lock as the draw thread's.
	 */
	static void reloadRoom(){
		loadRoomData();
	}
	
	/**
	 * Runs the pulse animation on every call but draws only on screen 8 before results are
	 * finished. Callers on other screens just advance pulseWidth.
	 */
	private static void drawPleaseWait(Canvas canvas) {
		// dt is frame time in ms times 0.02. A 16 ms frame gives 0.32, so pulseWidth moves about
		// 0.96 per frame.
		float dt = (GameState2.currentTime-GameState2.lastFrameTime)*0.02f;
		// pulseWidth bounces between 220 and 250, with pulseShrinking giving the direction. The two
		// checks flip pulseShrinking at each end, and each clamp keeps pulseWidth inside the range.
		if (pulseWidth < 250 && !pulseShrinking) {
			pulseWidth+=dt*3;
			if(pulseWidth>250)
				pulseWidth=250;
		} else {
			pulseShrinking=true;
		}
		if (pulseWidth > 220 && pulseShrinking) {
			pulseWidth-=dt*3;
			if(pulseWidth<220)
				pulseWidth=220;
		} else {
			pulseShrinking=false;
		}
		if(MenuScreen.getCurrentScreen()==8){
			if (!finished) {
				// The clipped banner is centred on x 155 by subtracting half its width. At width
				// 250 it starts at x 30, and at 220 it starts at x 45.
				sprites.drawBitmapClipped(R.drawable.gatheringresults_txt, (int)(155 - pulseWidth/2), 220, (int)(pulseWidth), 60, true);
				TextRenderer.drawScaledStyledText(canvas, "Please Wait..", 158, 374, 19, Color.YELLOW, GameState2.brushTypeface, 1);
			}
		}
	}
	
	/**
	 * Being static synchronized, it locks the class, so a reload from the draw thread and one from
	 * a worker never interleave their array writes. Clearing the update flag at the end stops the
	 * callers that check for flag 1 from reloading again until gameData raises it.
	 */
	private static synchronized void loadRoomData(){
		// In mode 0, all ten slots are blanked first, so slots past the new player count read as
		// empty names. The ranked loops skip empty names.
		if(Gamemode==0){
			Arrays.fill(str_playernames,"");
			Arrays.fill(intArr_players_ratings,0);
			Arrays.fill(intArr_player_scores,0);
			Arrays.fill(intArr_player_id,0);
			Arrays.fill(intArr_player_status,0);
			Arrays.fill(intArr_player_finish,0);
			Arrays.fill(intArr_player_rank,0);
			Arrays.fill(intArr_player_Prize,0);
		}
		number_players = IGT_GameActivity.gameData.getPlayerCount();
		for (int i = 0; i < number_players; i++) {
			str_playernames[i] = IGT_GameActivity.gameData.getPlayerName(i);
			intArr_players_ratings[i] = IGT_GameActivity.gameData.getPlayerRating(i);
			intArr_player_finish[i] = IGT_GameActivity.gameData.getPlayerFinish(i);
			intArr_player_status[i] = IGT_GameActivity.gameData.getPlayerStatus(i);
			intArr_player_id[i] = IGT_GameActivity.gameData.getPlayerId(i);						
			// A status below 2 gets prize 0. Otherwise the prize comes from gameData, using the
			// value under key 103 and the slot.
			if(IGT_GameActivity.gameData.getPlayerStatus(i)<2){
                intArr_player_Prize[i] = 0;
			}else{
				intArr_player_Prize[i] = IGT_GameActivity.gameData.getPlayerPrize(IGT_GameActivity.keyValueStore.getInt(103),i);
			}
			// && binds tighter than ||, so this reads (mode 1 and a nonzero server score) or mode
			// 0. In mode 1, a server score of 0 keeps the score stored before.
			if(Gamemode ==1 && IGT_GameActivity.gameData.getPlayerScore(i)!=0 || Gamemode == 0){
				intArr_player_scores[i] = IGT_GameActivity.gameData.getPlayerScore(i);
			}
			intArr_player_rank[i] = IGT_GameActivity.gameData.getPlayerRank(i);
		}
		time_left = IGT_GameActivity.gameData.getTimeLeft();	
		// Turns the relative seconds left into an absolute end time. For example, now at 1000 s
		// with 25 s left gives 1025, which draw later compares against the clock.
		roomTimer = System.currentTimeMillis() / 1000L + IGT_GameActivity.gameData.getTimeLeft();
		readyCount= IGT_GameActivity.gameData.getReadyCount();
		room_state = IGT_GameActivity.gameData.getRoomState();		
		IGT_GameActivity.gameData.setUpdateFlag(0);
	     
	}
	
	/**
	 * Advances scrollX by 5 times dt and timer by 2 times dt, so timer grows 0.04 per millisecond
	 * no matter the frame rate. It then draws one of three phases by readiness and finished.
	 */
	private static void drawFinalResults(Canvas canvas) {
		float dt = (GameState2.currentTime-GameState2.lastFrameTime)*0.02f;
		scrollX +=dt*5; 
		timer +=dt*2;
		// Reads the live ready count from gameData rather than the readyCount copy, so it reacts
		// before the next reload.
		if (IGT_GameActivity.gameData.getReadyCount() < 2 && finished == false) {
			TextRenderer.drawBlinkingText(canvas, "Waiting for other players", 160, 113, 16, Color.YELLOW, GameState2.plainTypeface, 0);
		}else if (finished == true && timer < 130) {
			TextRenderer.drawBlinkingText(canvas, "Final Results", 160, 100, 20, Color.YELLOW, GameState2.plainTypeface, 0);
		} else if (timer >= 130 && finished == true) {
			// Once the results phase ends, the please-wait text is switched off and big and big_y
			// start swinging.
			showPleaseWaitMsg = false;
			if(!big_up){
				big +=dt;
				big_y -= dt;
			}else{
				big -=dt;
				big_y += dt;
			}
			// Hitting either end of big flips big_up and clamps it. The big_y clamps keep it
			// inside 198 to 208 even when a long frame overshoots.
			if(big>=85){
				big_up = true;
				big=85;
			}
			if(big<=75){
				big_up = false;
				big=75;
			} 
			if(big_y<=198){
				big_y=198;
			}
			if(big_y>=208){
				big_y=208;
			} 
		}
		// The wrap runs every call, so scrollX never stays above 70 between frames.
		if (scrollX > 70) {
			scrollX = 0;
		}
	}
	/**
	 * Draws the screen 8 table. After results are finished, rows follow rank order through
	 * intArr_player_rank; before that, they follow slot order. Header figures above the table come
	 * from the row whose finish flag is 1.
	 */
	private void drawPlayerTable(Canvas canvas) {
		TextRenderer.drawScaledStyledText(canvas, "Name", 40, 140, 20, Color.rgb(255, 250, 140), GameState2.brushTypeface, 1);
		TextRenderer.drawScaledStyledText(canvas, "Rating", 107, 140, 20, Color.rgb(255, 250, 140), GameState2.brushTypeface, 1);
		TextRenderer.drawScaledStyledText(canvas, "Status", 182, 140, 20, Color.rgb(255, 250, 140), GameState2.brushTypeface, 1);
		TextRenderer.drawScaledStyledText(canvas, "Score", 247, 140, 20, Color.rgb(255, 250, 140), GameState2.brushTypeface, 1);
		sprites.drawBitmapSlice(R.drawable.s_coin, 285, 121, 25, 25, 0, 0, 0.0625f, 1, true);
        sprites.drawBitmapSlice(R.drawable.joinroomhead_hd, 5, 49, 320, 73, 0, 0, 1, 0.54f, true);
		// Rows start at y 170 and move down 20 only for rows actually drawn, so skipped names
		// leave no gap.
		int startPos = 170;
		if (finished == true) {
			for (int i = 0; i < number_players; i++) {
				int index = intArr_player_rank[i];
				// Slots named "None" or blank are skipped, even after trimming.
				if(str_playernames[index].trim().equals("None")|| str_playernames[index].trim().equalsIgnoreCase("")){
				}else{
					// A row with finish flag 1 is drawn in green and also fills the header:
					// placement at x 42, prize at x 279 and score at x 160.
					if (intArr_player_finish[index]==1) {
						TextRenderer.drawScaledStyledText(canvas, str_playernames[index], 17, startPos, 14, Color.GREEN, GameState2.plainTypeface, 0);
						TextRenderer.drawScaledStyledText(canvas, "" +IGT_GameActivity.gameData.getPlacement(), 42, 105, 20, Color.rgb(255, 245, 191), GameState2.plainTypeface, 3);
						if (finished == true) {
							TextRenderer.drawScaledStyledText(canvas, "" + intArr_player_Prize[index], 279, 105, 20, Color.rgb(255, 245, 191), GameState2.plainTypeface, 3);
							TextRenderer.drawScaledStyledText(canvas, "" + IGT_GameActivity.gameData.getNewRating(), 108, startPos, 14, Color.GREEN,GameState2.plainTypeface, 3);
						}else{
							TextRenderer.drawScaledStyledText(canvas, "" + intArr_players_ratings[index], 108, startPos,14, Color.GREEN, GameState2.plainTypeface, 0);
						}
						TextRenderer.drawScaledStyledText(canvas, "" + intArr_player_Prize[index], 296, startPos,14, Color.GREEN, GameState2.plainTypeface, 3);
						TextRenderer.drawScaledStyledText(canvas, "Finished", 182, startPos,14, Color.GREEN, GameState2.plainTypeface, 3);
						TextRenderer.drawScaledStyledText(canvas, "" + intArr_player_scores[index], 160, 103, 28, Color.rgb(255, 245, 191), GameState2.plainTypeface, 3);
						TextRenderer.drawScaledStyledText(canvas, "" + intArr_player_scores[index], 230, startPos,14, Color.GREEN, GameState2.plainTypeface, 0);
					} else {
						TextRenderer.drawScaledStyledText(canvas, str_playernames[index], 17, startPos, 14, Color.rgb(255, 215, 152), GameState2.plainTypeface, 0);
						TextRenderer.drawScaledStyledText(canvas, "" + intArr_players_ratings[index], 108, startPos,14, Color.rgb(255, 215, 152), GameState2.plainTypeface, 3);
						TextRenderer.drawScaledStyledText(canvas, "" + intArr_player_Prize[index], 296, startPos,14, Color.rgb(255, 215, 152), GameState2.plainTypeface, 3);
						TextRenderer.drawScaledStyledText(canvas, "" + intArr_player_scores[index], 230, startPos,14, Color.rgb(255, 215, 152), GameState2.plainTypeface, 0);
						// Status 0 with score 0 prints "0" over the score already drawn and labels
						// the row InActive. Status 1 gives DNF, and any other status gives
						// Finished.
						if(IGT_GameActivity.gameData.getPlayerStatus(index)==0 && intArr_player_scores[index] == 0){
							TextRenderer.drawScaledStyledText(canvas, "0", 230, startPos,14, Color.rgb(255, 215, 152), GameState2.plainTypeface, 0);
							TextRenderer.drawScaledStyledText(canvas, "InActive", 182, startPos,14, Color.rgb(255, 215, 152), GameState2.plainTypeface, 3);
						}else if(IGT_GameActivity.gameData.getPlayerStatus(index)==1){
								TextRenderer.drawScaledStyledText(canvas, "DNF", 182, startPos,14, Color.rgb(255, 215, 152), GameState2.plainTypeface, 3);
						}else{
							TextRenderer.drawScaledStyledText(canvas, "Finished", 182, startPos,14, Color.rgb(255, 215, 152), GameState2.plainTypeface, 3);						
						}
					}
					startPos = startPos + 20;
				}
			}
			
			// The results animation runs after the rows, so its text draws over the table.
			drawFinalResults(canvas);
			
		} else {
			// Before results, rows are drawn in slot order, and only the exact trimmed name "None"
			// is skipped, so a blank name still takes a row.
			for (int i = 0; i < number_players; i++) {
				if(str_playernames[i].trim().equals("None")){
					
				}else{
				if (intArr_player_finish[i]==1) {
					TextRenderer.drawScaledStyledText(canvas, str_playernames[i], 17, startPos, 14, Color.GREEN, GameState2.plainTypeface, 0);
					TextRenderer.drawScaledStyledText(canvas, "" + intArr_players_ratings[i], 108, startPos, 14, Color.GREEN, GameState2.plainTypeface, 3);
					// Until results arrive, the header placement, prize and score fields show
					// dashes.
					TextRenderer.drawScaledStyledText(canvas, "--", 35, 105, 20, Color.rgb(255, 245, 191), GameState2.plainTypeface, 0);
					TextRenderer.drawScaledStyledText(canvas, "--", 295, startPos, 14, Color.GREEN, GameState2.plainTypeface, 0);
					TextRenderer.drawScaledStyledText(canvas, "--", 269, 105, 20, Color.rgb(255, 245, 191), GameState2.plainTypeface, 0);
					TextRenderer.drawScaledStyledText(canvas, "--------", 120, 105, 28, Color.rgb(255, 245, 191), GameState2.plainTypeface, 0);
					TextRenderer.drawScaledStyledText(canvas, "----", 240, startPos, 14, Color.GREEN, GameState2.plainTypeface, 0);
					TextRenderer.drawScaledStyledText(canvas, "Updating", 182, startPos, 14, Color.GREEN, GameState2.plainTypeface, 3);
				} else {
					TextRenderer.drawScaledStyledText(canvas, str_playernames[i], 17, startPos, 14, Color.rgb(255, 215, 152), GameState2.plainTypeface, 0);
					TextRenderer.drawScaledStyledText(canvas, "" + intArr_players_ratings[i], 108, startPos, 14, Color.rgb(255, 215, 152), GameState2.plainTypeface, 3);
					TextRenderer.drawScaledStyledText(canvas, "--", 295, startPos, 14, Color.rgb(255, 215, 152), GameState2.plainTypeface, 0);
					TextRenderer.drawScaledStyledText(canvas, "----", 240, startPos, 14, Color.rgb(255, 215, 152), GameState2.plainTypeface, 0);
					if(IGT_GameActivity.gameData.getPlayerStatus(i)==0 && intArr_player_scores[i] == 0){
						TextRenderer.drawScaledStyledText(canvas, "InActive", 182, startPos, 14, Color.rgb(255, 215, 152), GameState2.plainTypeface, 3);
					}else if(IGT_GameActivity.gameData.getPlayerStatus(i)==1){
						TextRenderer.drawScaledStyledText(canvas, "Playing", 182, startPos, 14, Color.rgb(255, 215, 152), GameState2.plainTypeface, 3);
					}else{
						TextRenderer.drawScaledStyledText(canvas, "Updating", 182, startPos, 14, Color.rgb(255, 215, 152), GameState2.plainTypeface, 3);
						
					}
				}
				startPos = startPos + 20;
				}
			}
			// The pulsing wait banner appears only in this unfinished branch.
			drawPleaseWait(canvas);
		}
	}	

	/**
	 * Scrolls one of four stat pages leftward and moves to the next page each time the text leaves
	 * the screen.
	 */
	public static void drawStatsPanel(Canvas canvas) {

		// This speed is 400 px per 15000 ms, about 26.7 px per second, so one sweep from 323 to
		// -150 (473 px) takes about 17.7 s.
		float dt = (GameState2.currentTime - GameState2.lastFrameTime)/15000.0f * 400.0f;

		statsX = statsX - dt;
		// Pages cycle 0, 1, 2, 3 and back to 0.
		if (statsX < -150) {
			statsX = 323;
			statsPageNum++;
			if (statsPageNum > 3) {
				statsPageNum = 0;
			}
		}
		switch (statsPageNum) {
		case 0:
			TextRenderer.drawScaledStyledText(canvas, "Stats", (int) statsX + 100, 280, 20, Color.YELLOW, GameState2.plainTypeface, 0);
			
			
			TextRenderer.drawScaledStyledText(canvas, "Highest Rating", (int) statsX, 307, 19, Color.WHITE, GameState2.plainTypeface, 0);
			TextRenderer.drawScaledStyledText(canvas, "Coins", (int) statsX, 329, 19, Color.WHITE, GameState2.plainTypeface, 0);
			TextRenderer.drawScaledStyledText(canvas, "Rank", (int) statsX, 351, 19, Color.WHITE, GameState2.plainTypeface, 0);

			TextRenderer.drawScaledStyledText(canvas, ":  " + highestRating, (int) statsX + 130, 307, 19, Color.WHITE, GameState2.plainTypeface, 0);
			TextRenderer.drawScaledStyledText(canvas, ":  " + coins, (int) statsX + 130, 329, 19, Color.WHITE, GameState2.plainTypeface, 0);
			// rankno must be a valid index into MenuScreen.rankTitles. reset loads it from stat 133,
			// which updateRank keeps in the range 0 to 4.
			TextRenderer.drawScaledStyledText(canvas, ":  " + MenuScreen.rankTitles[rankno], (int) statsX + 130, 351, 18, Color.WHITE, GameState2.plainTypeface, 0);
			break;
		case 1:
			TextRenderer.drawScaledStyledText(canvas, "Today's HighScore", (int) statsX - 20, 280, 20, Color.YELLOW, GameState2.plainTypeface, 0);
			TextRenderer.drawScaledStyledText(canvas, "1 Minute", (int) statsX, 307, 19, Color.WHITE, GameState2.plainTypeface, 0);
			TextRenderer.drawScaledStyledText(canvas, "2 Minutes", (int) statsX, 329, 19, Color.WHITE, GameState2.plainTypeface, 0);
			TextRenderer.drawScaledStyledText(canvas, "5 Minutes", (int) statsX, 351, 19, Color.WHITE, GameState2.plainTypeface, 0);

			TextRenderer.drawScaledStyledText(canvas, ":  " + todayBest1Min, (int) statsX + 95, 307, 19, Color.WHITE, GameState2.plainTypeface, 0);
			TextRenderer.drawScaledStyledText(canvas, ":  " + todayBest2Min, (int) statsX + 95, 329, 19, Color.WHITE, GameState2.plainTypeface, 0);
			TextRenderer.drawScaledStyledText(canvas, ":  " + todayBest5Min, (int) statsX + 95, 351, 19, Color.WHITE, GameState2.plainTypeface, 0);
			break;
		case 2:
			TextRenderer.drawScaledStyledText(canvas, "Weekly HighScore", (int) statsX - 20, 280, 20, Color.YELLOW, GameState2.plainTypeface, 0);
			TextRenderer.drawScaledStyledText(canvas, "1 Minute", (int) statsX, 307, 19, Color.WHITE, GameState2.plainTypeface, 0);
			TextRenderer.drawScaledStyledText(canvas, "2 Minutes", (int) statsX, 329, 19, Color.WHITE, GameState2.plainTypeface, 0);
			TextRenderer.drawScaledStyledText(canvas, "5 Minutes", (int) statsX, 351, 19, Color.WHITE, GameState2.plainTypeface, 0);

			TextRenderer.drawScaledStyledText(canvas, ":  " + weeklyBest1Min, (int) statsX + 95, 307, 19, Color.WHITE, GameState2.plainTypeface, 0);
			TextRenderer.drawScaledStyledText(canvas, ":  " + weeklyBest2Min, (int) statsX + 95, 329, 19, Color.WHITE, GameState2.plainTypeface, 0);
			TextRenderer.drawScaledStyledText(canvas, ":  " + weeklyBest5Min, (int) statsX + 95, 351, 19, Color.WHITE, GameState2.plainTypeface, 0);
			break;
		case 3:
			TextRenderer.drawScaledStyledText(canvas, "AllTime HighScore", (int) statsX - 20, 280, 20, Color.YELLOW, GameState2.plainTypeface, 0);
			TextRenderer.drawScaledStyledText(canvas, "1 Minute", (int) statsX, 307, 19, Color.WHITE, GameState2.plainTypeface, 0);
			TextRenderer.drawScaledStyledText(canvas, "2 Minutes", (int) statsX, 329, 19, Color.WHITE, GameState2.plainTypeface, 0);
			TextRenderer.drawScaledStyledText(canvas, "5 Minutes", (int) statsX, 351, 19, Color.WHITE, GameState2.plainTypeface, 0);

			TextRenderer.drawScaledStyledText(canvas, ":  " + allTimeBest1Min, (int) statsX + 95, 307, 19, Color.WHITE, GameState2.plainTypeface, 0);
			TextRenderer.drawScaledStyledText(canvas, ":  " + allTimeBest2Min, (int) statsX + 95, 329, 19, Color.WHITE, GameState2.plainTypeface, 0);
			TextRenderer.drawScaledStyledText(canvas, ":  " + allTimeBest5Min, (int) statsX + 95, 351, 19, Color.WHITE, GameState2.plainTypeface, 0);
			break;
		}
	}
	/**
	 * Draws the screen 8 table while the level is paused, always in rank order. For the row with
	 * finish flag 1, the score shown is the value under key 102 and the prizes shown are fixed at
	 * 0.
	 */
	public static void drawRoomScreen(Canvas canvas) { 
		TextRenderer.drawScaledStyledText(canvas, "Name", 40, 140, 20, Color.rgb(255, 250, 140), GameState2.brushTypeface, 1);
		TextRenderer.drawScaledStyledText(canvas, "Rating", 107, 140, 20, Color.rgb(255, 250, 140), GameState2.brushTypeface, 1);
		TextRenderer.drawScaledStyledText(canvas, "Status", 182, 140, 20, Color.rgb(255, 250, 140), GameState2.brushTypeface, 1);
		TextRenderer.drawScaledStyledText(canvas, "Score", 247, 140, 20, Color.rgb(255, 250, 140), GameState2.brushTypeface, 1);
		sprites.drawBitmapSlice(R.drawable.s_coin, 285, 121, 25, 25, 0, 0, 0.0625f, 1, true);
	    
		TextRenderer.drawScaledStyledText(canvas, "Room Information", 160, 25, 25, Color.WHITE, GameState2.brushTypeface, 1);
        sprites.drawBitmapSlice(R.drawable.joinroomhead_hd, 5, 49, 320, 73, 0, 0, 1, 0.54f, true);
		int startPos = 170;
		for (int i = 0; i < number_players; i++) {
			int index = intArr_player_rank[i];
			if(str_playernames[index].trim().equals("None") || str_playernames[index].trim().equalsIgnoreCase("")){
			}else{				
				if (intArr_player_finish[index]==1) {
					TextRenderer.drawScaledStyledText(canvas, str_playernames[index], 17, startPos, 14, Color.GREEN, GameState2.plainTypeface, 0);
					TextRenderer.drawScaledStyledText(canvas, "" + intArr_players_ratings[index], 108, startPos, 14, Color.GREEN, GameState2.plainTypeface, 3);
					TextRenderer.drawScaledStyledText(canvas, "" + IGT_GameActivity.gameData.getPlacement(), 42, 105, 20, Color.rgb(255, 245, 191), GameState2.plainTypeface, 3);
					// The finish-flag row shows Watching until results are finished, then DNF.
					if(finished==false){
						TextRenderer.drawScaledStyledText(canvas, "Watching", 182, startPos,14, Color.GREEN, GameState2.plainTypeface, 3);
					}else{
						TextRenderer.drawScaledStyledText(canvas, "DNF", 182, startPos, 14, Color.GREEN, GameState2.plainTypeface, 3);						
					}
					TextRenderer.drawScaledStyledText(canvas, "0", 279, 105, 20, Color.rgb(255, 245, 191), GameState2.plainTypeface, 3);
					TextRenderer.drawScaledStyledText(canvas, "0", 296, startPos, 14, Color.GREEN, GameState2.plainTypeface, 3);
					// The header and row score both come from key 102 in the store, not from the
					// server's score array.
					TextRenderer.drawScaledStyledText(canvas, "" + IGT_GameActivity.keyValueStore.getInt(102), 160, 105, 28, Color.rgb(255, 245, 191), GameState2.plainTypeface, 3);
					TextRenderer.drawScaledStyledText(canvas, "" + IGT_GameActivity.keyValueStore.getInt(102), 230, startPos, 14, Color.GREEN, GameState2.plainTypeface, 0);
				} else {
					TextRenderer.drawScaledStyledText(canvas, str_playernames[index], 17, startPos, 14, Color.rgb(255, 215, 152), GameState2.plainTypeface, 0);
					TextRenderer.drawScaledStyledText(canvas, "" + intArr_players_ratings[index], 108, startPos, 14, Color.rgb(255, 215, 152), GameState2.plainTypeface, 3);
					TextRenderer.drawScaledStyledText(canvas, "" + intArr_player_Prize[index], 296, startPos,14, Color.rgb(255, 215, 152), GameState2.plainTypeface, 3);
					if(IGT_GameActivity.gameData.getPlayerStatus(index)==0 && intArr_player_scores[index] == 0){
						TextRenderer.drawScaledStyledText(canvas, "0", 230, startPos,14, Color.rgb(255, 215, 152), GameState2.plainTypeface, 0);
						TextRenderer.drawScaledStyledText(canvas, "InActive", 182, startPos,14, Color.rgb(255, 215, 152), GameState2.plainTypeface, 3);
					}else if(IGT_GameActivity.gameData.getPlayerStatus(index)==1){
						TextRenderer.drawScaledStyledText(canvas, "0", 230, startPos,14, Color.rgb(255, 215, 152), GameState2.plainTypeface, 0);
						if(finished==false){
							TextRenderer.drawScaledStyledText(canvas, "Playing", 182, startPos, 14, Color.rgb(255, 215, 152), GameState2.plainTypeface, 3);						
						}else{
							TextRenderer.drawScaledStyledText(canvas, "DNF", 182, startPos, 14, Color.rgb(255, 215, 152), GameState2.plainTypeface, 3);						
						}
					}else{
						// Any status other than 0 or 1 shows the stored score as Finished.
						TextRenderer.drawScaledStyledText(canvas, "" + intArr_player_scores[index], 230, startPos, 14, Color.rgb(255, 215, 152), GameState2.plainTypeface, 0);
						TextRenderer.drawScaledStyledText(canvas, "Finished", 182, startPos,14, Color.rgb(255, 215, 152), GameState2.plainTypeface, 3);						
					}
				}
				startPos = startPos + 20;	
			}
			
		}
		if (finished) {
			drawFinalResults(canvas);
		} else {
			drawPleaseWait(canvas);
		}

	}

	/**
	 * Called from the requestFinalResults worker when a finished row has a nonzero prize. draw on
	 * screen 8 then calls drawCoinsToCounter on each frame while coinsFlying stays true.
	 */
	public static void startCoinsFlying(){
		coinBox.coinsFlying   = true;
		coinBox.coinBoxState        = 1;
		// Six slots are reset. coinBox.coinProgress and coinBox.coinPaid must each hold at least six
		// entries.
		for(int i = 0 ; i < 6; i++){
			coinBox.coinProgress[i] = 0;
			coinBox.coinPaid[i]  = true;
		}
	}
	
	/**
	 * Loads the player name and device id from preferences and the rating from key 104, hands them
	 * with the GameState2 time-attack settings to gameData, and sends request 1. A background
	 * thread waits for the reply and routes on the room id.
	 */
	public static void connectToServer(){
		
		   playerName = IGT_GameActivity.playerPrefs.getString("playerName", "");
			playerid = IGT_GameActivity.devicePrefs.getInt("deviceId", 0);
			int playerRating = IGT_GameActivity.keyValueStore.getInt(104);
			IGT_GameActivity.gameData.setPlayerInfo(playerid, playerName,playerRating, 
					 GameState2.timeAttackMinutes,GameState2.timeAttackIndex,GameState2.difficultyTier,GameState2.timeAttackOption);
		
			IGT_GameActivity.gameData.sendRequest(1);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Messages 3 and 4 to the progress handler come just before and just after the
					// busy wait.
					IGT_GameActivity.getProgressHandler().sendEmptyMessage(3);
					while(IGT_GameActivity.gameData.isBusy()){							
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}			
					}
					IGT_GameActivity.getProgressHandler().sendEmptyMessage(4);
					System.out.println("===getRoomId = "+IGT_GameActivity.gameData.getRoomId());
					// A room id above 0 moves to state 4 and seeds GameState2.randomSeed with the
					// id. An id of -1 reports ServerFull and an id of 0 reports NetworkSlow, and
					// both return to state 3.
					if(IGT_GameActivity.gameData.getRoomId()>0){
						MenuScreen.setCurrentScreen(4);
						GameState2.randomSeed = IGT_GameActivity.gameData.getRoomId();
						IGT_GameActivity.gameData.setScore(0);
					} 
					if(IGT_GameActivity.gameData.getRoomId()==-1){
						Message msg = ((IGT_GameActivity)context).getMessageHandler().obtainMessage();
						// Each report fills its own message and Bundle, so a queued report keeps its
						// "decide" key when another thread reports.
						Bundle bb = new Bundle();
						bb.putString("decide", "ServerFull");
						msg.setData(bb);
						((IGT_GameActivity)context).getMessageHandler().sendMessage(msg);
						MenuScreen.setCurrentScreen(3);	
					 }
					if(IGT_GameActivity.gameData.getRoomId()==0){
						Message msg = ((IGT_GameActivity)context).getMessageHandler().obtainMessage();
						Bundle bb = new Bundle();
						bb.putString("decide", "NetworkSlow");
						msg.setData(bb);
						((IGT_GameActivity)context).getMessageHandler().sendMessage(msg);
						MenuScreen.setCurrentScreen(3);
					}
					// The update flag is checked after the room id cases, so a reload can also
					// follow a failure report.
					if(IGT_GameActivity.gameData.getUpdateFlag()==1){
						 reloadRoom();
					}
				}
			}).start();
	}

	/**
	 * Restores every session field, takes sprites from GameState2, and reloads rank, rating, coins
	 * and the nine best scores from the store. The animation values are also reset so a new
	 * session starts its timers from scratch.
	 */
	public static void reset() {
		sprites = GameState2.getDrawCanvas();
		finished = false;
		showPleaseWaitMsg = true;
		isGameWon = false;
		state = 0;
		Gamemode = 0;
		secondsCounter=30;
		roomTimer = 0;
		playerid = 0;
		// playerName and playerid are cleared here, and connectToServer reads them again from
		// preferences.
		playerName = null;
		number_players = 0;
		readyCount = 0;
		room_state = 0;
		time_left = 0;
		drawTimer = GameState2.currentTime;
		scrollX = 0;
		timer = 0;
		statsX = 325;
		statsPageNum = 0;
		// Reading key 133 again here is how a rank recomputed by updateRank reaches the stats
		// panel.
		rankno = IGT_GameActivity.keyValueStore.getInt(133);
		highestRating = IGT_GameActivity.keyValueStore.getInt(129);
		coins = IGT_GameActivity.assetLoader.getRemaining(100);
		todayBest1Min = IGT_GameActivity.keyValueStore.getInt(108);
		todayBest2Min = IGT_GameActivity.keyValueStore.getInt(109);
		todayBest5Min = IGT_GameActivity.keyValueStore.getInt(110);
		weeklyBest1Min = IGT_GameActivity.keyValueStore.getInt(111);
		weeklyBest2Min = IGT_GameActivity.keyValueStore.getInt(112);
		weeklyBest5Min = IGT_GameActivity.keyValueStore.getInt(113);
		allTimeBest1Min = IGT_GameActivity.keyValueStore.getInt(114);
		allTimeBest2Min = IGT_GameActivity.keyValueStore.getInt(115);
		allTimeBest5Min = IGT_GameActivity.keyValueStore.getInt(116);
		GameState2.leaderboardButton.setRect(110, 350, 92, 32);
		big = 75;
		big_y = 208;
		big_up = false;
		
	}

	/**
	 * Does nothing on its thread unless the room id is above 0 and the room state is 0. Otherwise
	 * it sends request 2, waits, and either reports a missing room or reloads.
	 */
	private void pollRoomStatus() {
		if (worker != null) {
			worker = null;
		}
		if (worker == null) {
			worker = new Thread(new Runnable() {
				public void run() {
					if (IGT_GameActivity.gameData.getRoomId()> 0 && IGT_GameActivity.gameData.getRoomState()== 0) {//roomid>0 && room state waiting
						 IGT_GameActivity.gameData.sendRequest(2);
						 while(IGT_GameActivity.gameData.isBusy()){
								try {
									Thread.sleep(10);
								} catch (InterruptedException e) {									
									e.printStackTrace();
								}			
							}
						// Error codes 8, 9 and 10 all report roomNotFound, set mode 0 and screen
						// 3, and zero the board tick counter. Any other code falls through to the
						// reload check.
						if(IGT_GameActivity.gameData.getErrorCode()==8 || IGT_GameActivity.gameData.getErrorCode()==9 || IGT_GameActivity.gameData.getErrorCode()==10){
							Message msg = ((IGT_GameActivity)context).getMessageHandler().obtainMessage();
							Bundle bb = new Bundle();
							bb.putString("decide", "roomNotFound");
							msg.setData(bb);
							((IGT_GameActivity)context).getMessageHandler().sendMessage(msg);
							GameState2.setMode(0);
							MenuScreen.setCurrentScreen(3);
							GameBoard.setTickCounter(0);
						}else if(IGT_GameActivity.gameData.getUpdateFlag()==1){
							 reloadRoom();
						}
					} 
				}
			});
		}
		worker.start();
	}

	/**
	 * draw reaches this on each frame where room_state is 1 but the countdown branch above it is
	 * not taken.
	 */
	private void startGame(Canvas canvas) {
		GameState2.startNewGame();
	}

	/**
	 * Per-frame entry point. Screen 4 draws the lobby, polls every 5 s and runs the countdown.
	 * Screen 8 draws the results table and spaces its six requests 2 s apart.
	 */
	public void draw(Canvas canvas) {
		if (MenuScreen.getCurrentScreen() == 4){
			drawRoomHeader(canvas);
			// Resetting drawTimer after each poll spaces the polls at least 5000 ms apart in game
			// time.
			if (GameState2.currentTime - drawTimer >= 5000) {
				pollRoomStatus();
				drawTimer = GameState2.currentTime;
			}
			// The countdown shows only with more than one player ready, the room waiting, and the
			// end time still ahead. The remaining seconds are taken mod 30: 47 s left gives 17,
			// and exactly 30 left gives 0, which shows nothing.
			if (readyCount>1 && room_state == 0 && roomTimer>(System.currentTimeMillis() / 1000L)) {
				secondsCounter = (int)((roomTimer-(System.currentTimeMillis() / 1000L))%30);
				if(secondsCounter>0){
					float dt = (GameState2.currentTime-GameState2.lastFrameTime)*0.02f;
					scrollX +=dt*2;
					TextRenderer.drawScaledStyledText(canvas, "Game starts in : ", 70, 114, 16, Color.YELLOW, GameState2.plainTypeface, 0);
					// The seconds text shows only while scrollX is between 30 and 70, which makes
					// it blink. drawFinalResults also advances scrollX on the same frame when the
					// else branch below runs.
					if(scrollX>30 && scrollX<70){
						
						// secondsCounter is already below 30 here, so the second mod leaves it
						// unchanged.
						TextRenderer.drawScaledStyledText(canvas, secondsCounter%30 + " seconds", 180, 114,16, Color.YELLOW, GameState2.plainTypeface, 0);
					}
					if(scrollX>70){
						scrollX=0;
					}
				}
				
			}
			// When room state is 1 but the countdown has run out or fewer than two players are
			// ready, the game is started through startGame.
			if(readyCount>1 && room_state == 1 && roomTimer>(System.currentTimeMillis() / 1000L)){
				secondsCounter = (int)((roomTimer-(System.currentTimeMillis() / 1000L))%30);
				if(secondsCounter>0){
					TextRenderer.drawScaledStyledText(canvas, "Game starts in : ", 70, 114, 16, Color.GREEN, GameState2.plainTypeface, 0);
					TextRenderer.drawScaledStyledText(canvas, secondsCounter%30 + " seconds", 180, 114,16, Color.GREEN, GameState2.plainTypeface, 0);
				}
					 
			}
			else if(room_state == 1){
				startGame(canvas);
			}
			// The connection warning needs a waiting room, no positive remainder (also true after
			// reset, when roomTimer is 0), a nonzero time_left and connection state 2. In every
			// other case the results animation runs instead.
			if(room_state == 0 && (roomTimer-(System.currentTimeMillis() / 1000L))%30<=0 && time_left != 0 && IGT_GameActivity.gameData.getConnectionState() == 2){
				 TextRenderer.drawScaledStyledText(canvas, "Check your Internet connection", 155, 114, 16, Color.YELLOW, GameState2.plainTypeface, 3);
			} else {
				drawFinalResults(canvas);
			}

		}
		if (MenuScreen.getCurrentScreen() == 8) {
			// When not paused, the full table and coin box are drawn. When paused, only
			// drawRoomScreen runs.
			if (!GameState2.levelPaused) {
				drawPlayerTable(canvas);
				coinBox.drawCoinBox(canvas);
				if (coinBox.coinsFlying) {
					coinBox.drawCoinsToCounter();
				}
			}
		   else{				
					drawRoomScreen(canvas);
			}

			// first three ticks send request 4, the next three request 5
			if(GameState2.currentTime - drawTimer >= 2000 && state <3){
				requestStandings();
				state++;
				drawTimer = GameState2.currentTime;
				}
			if(GameState2.currentTime - drawTimer >= 2000 && state >=3 && state <6){
				state++;
				requestFinalResults();
				drawTimer = GameState2.currentTime;
			}
		}
		
		}
	
	 private void updateRank(){
			// Rank index from rating: below 200 gives 0, 200 to 499 gives 1, 500 to 999 gives 2,
			// 1000 to 1999 gives 3, 2000 and up gives 4. For example, 750 gives 2. drawStatsPanel
			// uses this value, read back as rankno, to index MenuScreen.rankTitles.
			int total = IGT_GameActivity.keyValueStore.getInt(104);
			if(total<200)
				IGT_GameActivity.keyValueStore.putInt(133,0);
			else if(total>=200 && total<500)
				IGT_GameActivity.keyValueStore.putInt(133,1);
			else if(total>=500 && total<1000)
				IGT_GameActivity.keyValueStore.putInt(133,2);
			else if(total>=1000 && total<2000)
				IGT_GameActivity.keyValueStore.putInt(133,3);
			else if(total>=2000)
				IGT_GameActivity.keyValueStore.putInt(133,4);
		 }

	/**
	 * Sends request 5 and waits. Error 8 or 9 returns to screen 1. Otherwise it reloads and stores
	 * the new rating, and on the sixth tick it also settles prizes, wins and achievements.
	 */
	private void requestFinalResults() {
		if (worker != null) {
			worker = null;
		}
		if (worker == null) {
			worker = new Thread(new Runnable() {
				public void run() {
					
					IGT_GameActivity.gameData.sendRequest(5);
					// The entry fee from key 103 is handed to gameData after the request is sent,
					// before the busy wait.
					IGT_GameActivity.gameData.setEntryFee(IGT_GameActivity.keyValueStore.getInt(103));
					while(IGT_GameActivity.gameData.isBusy()){
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							
						}			
					}
					if(IGT_GameActivity.gameData.getErrorCode()==8 || IGT_GameActivity.gameData.getErrorCode()==9)
					{
						Message msg = ((IGT_GameActivity)context).getMessageHandler().obtainMessage();
						Bundle bb = new Bundle();
						bb.putString("decide", "roomNotFound");
						msg.setData(bb);
						((IGT_GameActivity)context).getMessageHandler().sendMessage(msg);
						GameState2.setMode(0);
						MenuScreen.setCurrentScreen(1);
						GameBoard.setTickCounter(0);
					}
					else {
						if(IGT_GameActivity.gameData.getUpdateFlag()==1){
							 reloadRoom();
						}
						// state is raised by the draw loop just before requestFinalResults starts this
						// thread, so the call made on the sixth tick sees 6, accumulates prizes
						// and marks the session finished.
						if (state == 6) {
							// Resetting timer makes drawFinalResults show its "Final Results"
							// phase for about 3.25 s.
							finished = true;
							timer = 0;
							for (int i = 0; i < number_players; i++) {
								int index = intArr_player_rank[i];
								if(str_playernames[index].trim().equals("None")){
									
								}else{
									if (intArr_player_finish[index] == 1) {
										// The prize of each finished row is added to the totals
										// under keys 117, 120 and 123.
										IGT_GameActivity.keyValueStore.putInt(117, IGT_GameActivity.keyValueStore.getInt(117) + intArr_player_Prize[index]);
										IGT_GameActivity.keyValueStore.putInt(120, IGT_GameActivity.keyValueStore.getInt(120) + intArr_player_Prize[index]);
										IGT_GameActivity.keyValueStore.putInt(123, IGT_GameActivity.keyValueStore.getInt(123) + intArr_player_Prize[index]);
										// Key 129 only moves up, so a lower new rating leaves the
										// stored highest rating in place.
										if(IGT_GameActivity.gameData.getNewRating() >IGT_GameActivity.keyValueStore.getInt(129))
											IGT_GameActivity.keyValueStore.putInt(129,IGT_GameActivity.gameData.getNewRating());
										
										if(intArr_player_Prize[index]!=0){
											startCoinsFlying();
										}
									}
								}
							}
							// isGameWon limits the win count under key 157 to one increment per
							// reset. The count is submitted to the games client only when
							// StatsScreen.isGingerbreadOrNewer() is true.
							if (IGT_GameActivity.gameData.getPlacement() == 1 && !isGameWon) {
								isGameWon = true;
								IGT_GameActivity.keyValueStore.putInt(157, IGT_GameActivity.keyValueStore.getInt(157) + 1);
								if(StatsScreen.isGingerbreadOrNewer()){
									IGT_GameActivity.getGamesClient().submitScore(context.getString(R.string.GamesWon),IGT_GameActivity.keyValueStore.getInt(157));
								}
							}
						}
						// Runs on every successful final-results reply, not only the sixth. Key
						// 104 takes the new rating, and updateRank then recomputes key 133 from
						// it.
						IGT_GameActivity.keyValueStore.putInt(104, IGT_GameActivity.gameData.getNewRating());
						updateRank();
						// The results have settled: the new rating, games and room coins may unlock the online achievements.
						if (state == 6)
							StatsScreen.checkAchievements(0, 0, 0, 0);
					}
				} 
			});
		}
		worker.start();
	}
	
	/**
	 * Draws the screen 4 lobby: a header with the value under key 103 and gameData's left and
	 * right header text, then one row per named player in rank order with a Ready or Waiting
	 * label.
	 */
	private void drawRoomHeader(Canvas canvas) {
		// The digit count centres the header number. A three-digit value such as 500 gives x 155 -
		// 15 = 140.
		int len = String.valueOf(IGT_GameActivity.keyValueStore.getInt(103)).length();
		TextRenderer.drawScaledStyledText(canvas, "Name", 55, 140, 20, Color.rgb(255, 250, 140), GameState2.brushTypeface, 1);
		TextRenderer.drawScaledStyledText(canvas, "Rating", 150, 140, 20, Color.rgb(255, 250, 140), GameState2.brushTypeface, 1);
		TextRenderer.drawScaledStyledText(canvas, "Status", 233, 140, 20, Color.rgb(255, 250, 140), GameState2.brushTypeface, 1);
        sprites.drawBitmapSlice(R.drawable.joinroomhead_hd, 0, 45, 320, 57, 0, 0.54f, 1, 1, true);
		TextRenderer.drawScaledStyledText(canvas, "" +IGT_GameActivity.keyValueStore.getInt(103), 155-(len*10/2), 90, 20, Color.rgb(255, 245, 191), GameState2.plainTypeface, 0);
		TextRenderer.drawScaledStyledText(canvas, "" +IGT_GameActivity.gameData.getHeaderRight(), 245, 85, 18, Color.WHITE, GameState2.plainTypeface, 0);
		TextRenderer.drawScaledStyledText(canvas, "" +IGT_GameActivity.gameData.getHeaderLeft(), 35, 85, 18, Color.WHITE, GameState2.plainTypeface, 0);
		// This reload runs on the draw thread, while the worker threads may call reloadRoom at the
		// same time; loadRoomData is synchronized, so the reloads take turns.
		if(IGT_GameActivity.gameData.getUpdateFlag()==1){
			 loadRoomData();
		}
		int startPos = 170;
		// The scrolling stats panel shows only while fewer than 5 players are ready.
		if(readyCount<5){
			drawStatsPanel(canvas);
		}
		// With no players, drawPleaseWait only advances the pulse here, because its text draws on
		// screen 8 alone.
		if(number_players == 0){
			drawPleaseWait(canvas);
		}else{
			for (int i = 0; i < number_players; i++) {
				int index = intArr_player_rank[i];
				if(str_playernames[index].trim().equalsIgnoreCase("None") || str_playernames[index].trim().equalsIgnoreCase("")){
				}else{
				if (intArr_player_finish[index]==1) {
					TextRenderer.drawScaledStyledText(canvas, str_playernames[index], 30, startPos, 15, Color.GREEN, GameState2.plainTypeface, 0);
					TextRenderer.drawScaledStyledText(canvas, "" + intArr_players_ratings[index], 140, startPos, 15, Color.GREEN, GameState2.plainTypeface, 0);
					// Every row gets the same label, taken from gameData's live ready count: above
					// 1 shows Ready, otherwise Waiting.
					if(IGT_GameActivity.gameData.getReadyCount()>1){		
							TextRenderer.drawScaledStyledText(canvas, "Ready..", 210, startPos, 15, Color.GREEN, GameState2.plainTypeface, 0);
					}else{
							TextRenderer.drawScaledStyledText(canvas, "Waiting", 210, startPos, 15, Color.GREEN, GameState2.plainTypeface, 0);
					}
				} else {
					TextRenderer.drawScaledStyledText(canvas, str_playernames[index], 30, startPos, 15, Color.rgb(255, 215, 152), GameState2.plainTypeface, 0);
					TextRenderer.drawScaledStyledText(canvas, "" + intArr_players_ratings[index], 140, startPos, 15, Color.rgb(255, 215, 152), GameState2.plainTypeface, 0);
					if(IGT_GameActivity.gameData.getReadyCount()>1){
							TextRenderer.drawScaledStyledText(canvas, "Ready..", 210, startPos, 15, Color.rgb(255, 215, 152), GameState2.plainTypeface, 0);
					}else{
						TextRenderer.drawScaledStyledText(canvas, "Waiting", 210, startPos, 15, Color.rgb(255, 215, 152), GameState2.plainTypeface, 0);
						
					}
				}
				startPos = startPos + 20;
			}
		  }
		}
	}
	
	/**
	 * Clears the local player id and name, sends the score under key 102 to gameData, raises the
	 * matching best scores in the store, then sends request 3 and reloads if the server flagged an
	 * update.
	 */
	public static void submitScore() {
		if (worker != null) {
			worker = null;
		}
		if (worker == null) {
			worker = new Thread(new Runnable() {
				public void run() {
					// Clearing these here leaves connectToServer to read them again before the
					// next room.
					playerid = 0;
					playerName = null;
					IGT_GameActivity.gameData.setScore(IGT_GameActivity.keyValueStore.getInt(102));
					IGT_GameActivity.gameData.setFinalScore(IGT_GameActivity.keyValueStore.getInt(102));
					// Index 1, 2 and 3 match the 1, 2 and 5 minute lines on the stats panel. Each
					// index updates its own today (108 to 110), weekly (111 to 113) and all-time
					// (114 to 116) best, and only when stat 102 is strictly higher.
					switch (GameState2.timeAttackIndex) {
					case 1:						
						if (IGT_GameActivity.keyValueStore.getInt(102) > IGT_GameActivity.keyValueStore.getInt(108)) {
							IGT_GameActivity.keyValueStore.putInt(108, IGT_GameActivity.keyValueStore.getInt(102));
						}
						if (IGT_GameActivity.keyValueStore.getInt(102) > IGT_GameActivity.keyValueStore.getInt(111)) {
							IGT_GameActivity.keyValueStore.putInt(111, IGT_GameActivity.keyValueStore.getInt(102));
						}
					   if (IGT_GameActivity.keyValueStore.getInt(102) > IGT_GameActivity.keyValueStore.getInt(114)) {
							IGT_GameActivity.keyValueStore.putInt(114, IGT_GameActivity.keyValueStore.getInt(102));
						}
						break;
					case 2:
						if (IGT_GameActivity.keyValueStore.getInt(102) > IGT_GameActivity.keyValueStore.getInt(109)) {
							IGT_GameActivity.keyValueStore.putInt(109, IGT_GameActivity.keyValueStore.getInt(102));
						}
						if (IGT_GameActivity.keyValueStore.getInt(102) > IGT_GameActivity.keyValueStore.getInt(112)) {
							IGT_GameActivity.keyValueStore.putInt(112, IGT_GameActivity.keyValueStore.getInt(102));
						}
						if (IGT_GameActivity.keyValueStore.getInt(102) > IGT_GameActivity.keyValueStore.getInt(115)) {
							IGT_GameActivity.keyValueStore.putInt(115, IGT_GameActivity.keyValueStore.getInt(102));
						}						
						break;
					case 3:
						if (IGT_GameActivity.keyValueStore.getInt(102) > IGT_GameActivity.keyValueStore.getInt(110)) {
							IGT_GameActivity.keyValueStore.putInt(110, IGT_GameActivity.keyValueStore.getInt(102));
						}
						if (IGT_GameActivity.keyValueStore.getInt(102) > IGT_GameActivity.keyValueStore.getInt(113)) {
							IGT_GameActivity.keyValueStore.putInt(113, IGT_GameActivity.keyValueStore.getInt(102));
						}
						if (IGT_GameActivity.keyValueStore.getInt(102) > IGT_GameActivity.keyValueStore.getInt(116)) {
							IGT_GameActivity.keyValueStore.putInt(116, IGT_GameActivity.keyValueStore.getInt(102));
						}						
						break;
					}
					// The best-score writes above happen before the request, so they persist even
					// if the request fails.
					IGT_GameActivity.gameData.sendRequest(3);
					while(IGT_GameActivity.gameData.isBusy()){
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							
						}			
					}
					if(IGT_GameActivity.gameData.getUpdateFlag()==1){
						 reloadRoom();
					}
				}
			});
		}
		worker.start();
	}
	
	/**
	 * Sends request 2 and waits. Error 8 reports playerNotFound, error 9 reports roomNotFound, and
	 * both set mode 0, go to screen 1 and zero the tick counter. Otherwise it reloads when
	 * flagged.
	 */
	public static void joinRoom() {
		if (worker != null) {
			worker = null;
		}
		if (worker == null) {
			worker = new Thread(new Runnable() {
				public void run() {
					IGT_GameActivity.gameData.sendRequest(2);
					while(IGT_GameActivity.gameData.isBusy()){
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}			
					}
					if(IGT_GameActivity.gameData.getErrorCode()==8){
						Message msg = ((IGT_GameActivity)context).getMessageHandler().obtainMessage();
						Bundle bb = new Bundle();
						bb.putString("decide", "playerNotFound");
						msg.setData(bb);
						((IGT_GameActivity)context).getMessageHandler().sendMessage(msg);
						GameState2.setMode(0);
						MenuScreen.setCurrentScreen(1);
						GameBoard.setTickCounter(0);
					}
					else if(IGT_GameActivity.gameData.getErrorCode()==9){
						Message msg = ((IGT_GameActivity)context).getMessageHandler().obtainMessage();
						Bundle bb = new Bundle();
						bb.putString("decide", "roomNotFound");
						msg.setData(bb);
						((IGT_GameActivity)context).getMessageHandler().sendMessage(msg);
						GameState2.setMode(0);
						MenuScreen.setCurrentScreen(1);
						GameBoard.setTickCounter(0);
					}
					else if(IGT_GameActivity.gameData.getUpdateFlag()==1){
						 reloadRoom();
					}
				}
			});
		}
		worker.start();
	}
  /**
   * Sends request 4 for the live standings used by the first three ticks on screen 8. Error 8 or 9
   * leaves the room for screen 1, and any other outcome reloads when the update flag is 1.
   */
  private void requestStandings() {
		if (worker != null) {
			worker = null;
		}
		if (worker == null) {
			worker = new Thread(new Runnable() {
				public void run() {
					IGT_GameActivity.gameData.sendRequest(4);
					while(IGT_GameActivity.gameData.isBusy()){
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							
						}			
					}
					if(IGT_GameActivity.gameData.getErrorCode()==8 || IGT_GameActivity.gameData.getErrorCode()==9 ){
						Message msg = ((IGT_GameActivity)context).getMessageHandler().obtainMessage();
						Bundle bb = new Bundle();
						bb.putString("decide", "roomNotFound");
						msg.setData(bb);
						((IGT_GameActivity)context).getMessageHandler().sendMessage(msg);
						GameState2.setMode(0);
						MenuScreen.setCurrentScreen(1);
						GameBoard.setTickCounter(0);
					}
					else if(IGT_GameActivity.gameData.getUpdateFlag()==1){
						 reloadRoom();
					}
				}
			});
		}
		worker.start();
	}
	
	}
