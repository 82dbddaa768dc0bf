/*
 * Holds and draws the statistics screen. The static show methods set shared flags, the two ratings
 * and the cached drawing surface. drawStats reads that state on every call and renders either the
 * online panel, with today, weekly and all-time tabs, or the offline panel, with a per-mode
 * leaderboard and rank text. Offline rows come from loadLeaderboard, which parses ten
 * "~"-separated entries from IGT_GameActivity.keyValueStore into three parallel arrays. All state
 * is static, so the constructor must run before checkAchievements (it needs context), and a show
 * method must run before drawStats (it sets drawCanvas). checkAchievements sends achievement
 * updates through IGT_GameActivity.getGamesClient(), based on the result of an offline mode or on
 * stored online totals.
 */
package com.ralrozo.swipedgemslive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;

import app.text.TextRenderer;

public class StatsScreen {

	/**
	 * Tab selectors for the online panel; showOnlineStats sets todayTab and clears the other two.
	 * drawStats tests each flag on its own, and all three tab drawers write to the same
	 * coordinates.
	 */
	public static boolean todayTab, weeklyTab, allTimeTab;
	/**
	 * showOfflineStats clears all six mode flags, then loadLeaderboard sets the one for the
	 * requested mode, and drawStats draws a section for each flag that is true. onlineMode is
	 * tested before offlineMode, so it wins if both are set; if neither is set, drawStats draws
	 * only the shared buttons.
	 */
	public static boolean classicEnabled, gemManiaEnabled, scorePanicEnabled, onlineMode, offlineMode, timeAttack1MinEnabled, timeAttack2MinEnabled,
			timeAttack5MinEnabled;
	/**
	 * Best score for the loaded offline mode, read from key 145 plus the mode number (145 to 150).
	 * The constructor and showOfflineStats reset it to 0, so a mode outside 0-5 leaves it at 0.
	 */
	public static int modeTopScore;
	/**
	 * Both show methods read these from store keys 129 and 104; currentRating picks the band in
	 * drawRank.
	 */
	public static int highestRating, currentRating;
	/**
	 * Row 0 to 9 of the loaded leaderboard, shared by index with playerScores and playerLevels.
	 * Until loadLeaderboard fills it, each slot is null and is drawn as the text "null", because
	 * "" + null yields that string in Java.
	 */
	public static String[] playerNames = new String[10];
	/**
	 * Parsed with Long.parseLong; slot 0 is the score that drawTimeAttackRank compares against the
	 * thresholds.
	 */
	public static long[] playerScores = new long[10];
	/**
	 * Parsed with Integer.parseInt; slot 0 is the level that drawModeRank bands into ranks.
	 */
	public static int[] playerLevels = new int[10];
	/**
	 * Assigned from GameState2.getDrawCanvas() by both show methods; drawStats calls it straight
	 * away, so one of them must run first.
	 */
	public static BitmapCache drawCanvas;
	/**
	 * The constructor fills columns 0-3 of rows 1, 3, 4 and 5; every other cell stays 0.
	 * drawTimeAttackRank reads rows 3-5, indexed by the mode it is passed.
	 */
	static int[][] rankThresholds = new int[7][5];//rank thresholds per mode (row), one column per rank step
	/**
	 * Static, so every instance shares it. checkAchievements resolves achievement string resources
	 * through it.
	 */
	static Context context;
	/**
	 * Filled by the constructor in ascending rank order.
	 */
	private static String[] rankTitles = new String[5];
	/**
	 * Indexed by the mode number 0-2 that drawStats passes to drawModeRank; any other index would
	 * throw ArrayIndexOutOfBoundsException there.
	 */
	private static String[] modeNames = new String[3];


	/**
	 * Constructor
	 * @param context - App context
	 */
	public StatsScreen(Context context) {
		// This writes the static field, so the context of the most recently built StatsScreen is
		// the one every static method uses.
		this.context=context;
		// Cleared here so that drawLeaderboard shows 0 until a mode is loaded.
		modeTopScore = 0;
		//intialise the rating and level thresholds based on game mode
		rankThresholds[1][0]=3;rankThresholds[1][1]=6;rankThresholds[1][2]=9;rankThresholds[1][3]=12;
		// Each row rises left to right, and each column is the lowest score for the next rank. For
		// example, in row 4 a score of 70000 passes columns 0 and 1 but not column 2 (100000).
		rankThresholds[3][0]=25000;rankThresholds[3][1]=40000;rankThresholds[3][2]=60000;rankThresholds[3][3]=80000;
		rankThresholds[4][0]=40000;rankThresholds[4][1]=70000;rankThresholds[4][2]=100000;rankThresholds[4][3]=140000;
		rankThresholds[5][0]=100000;rankThresholds[5][1]=200000;rankThresholds[5][2]=250000;rankThresholds[5][3]=300000;
		// These are set here, but the rank names drawn on screen are literals in the draw methods.
		rankTitles[0]="Beginner";
		rankTitles[1]="Pro Gamer";
		rankTitles[2]="Expert";
		rankTitles[3]="Master Swiper";
		rankTitles[4]="Legendary Wizard";
		
		// Order matches the offline mode numbers 0, 1 and 2 used by loadLeaderboard.
		modeNames[0]="Classic";
		modeNames[1]="Gem Mania";
		modeNames[2]="Score Panic";
	}
	
	/**
	 * Draw the top-ten leaderboard for the given offline mode (Time Attack modes show no level column)
	 */
	public void drawLeaderboard(Canvas canvas, int mode){
		// Baseline of the first row. Each row adds 22, so the ten rows sit at 165, 187, ... up to
		// 165 + 9 * 22 = 363.
		int y = 165;
		// Modes 3-5 use a two-column layout with no level column. Every other mode value gets
		// three columns with the Name and Score columns shifted left.
		if (mode == 3 || mode == 4 || mode == 5) {	
			TextRenderer.drawScaledStyledText(canvas, "Name", 155, 140, 15, Color.WHITE, GameState2.brushTypeface, 1);
			TextRenderer.drawScaledStyledText(canvas, "Score", 250, 140, 15, Color.WHITE, GameState2.brushTypeface, 1);
			for (int i = 0; i < 10; i++) {
				// Rows are always drawn for all ten slots, whether or not loadLeaderboard has
				// filled them.
				TextRenderer.drawScaledStyledText(canvas, "" + playerNames[i], 155, y, 15, Color.rgb(54, 34, 10), GameState2.plainTypeface, 6);
				TextRenderer.drawScaledStyledText(canvas, "" + playerScores[i], 250, y, 15, Color.rgb(54, 34, 10), GameState2.plainTypeface, 6);
				y = y + 22;
			}
		} else {

			TextRenderer.drawScaledStyledText(canvas, "Name", 140, 140, 15, Color.WHITE, GameState2.brushTypeface, 1);
			TextRenderer.drawScaledStyledText(canvas, "Score", 217, 140, 15, Color.WHITE, GameState2.brushTypeface, 1);
			TextRenderer.drawScaledStyledText(canvas, "Level", 285, 140, 15, Color.WHITE, GameState2.brushTypeface, 1);
			for (int i = 0; i < 10; i++) {
				TextRenderer.drawScaledStyledText(canvas, "" + playerNames[i], 140, y, 15, Color.rgb(54, 34, 10), GameState2.plainTypeface, 6);
				TextRenderer.drawScaledStyledText(canvas, "" + playerScores[i], 215, y, 15, Color.rgb(54, 34, 10), GameState2.plainTypeface, 6);
				TextRenderer.drawScaledStyledText(canvas, "" + playerLevels[i], 285, y, 15, Color.rgb(54, 34, 10), GameState2.plainTypeface, 6);
				y = y + 22;
			}

		}
		// The mode's best score is drawn on every call in both layouts, above the column headings
		// at y 118.
		TextRenderer.drawScaledStyledText(canvas, "" + modeTopScore, 280, 118, 20, Color.WHITE, GameState2.plainTypeface, 0);
	}

	/**
	 * Load the leaderboard scores for Offline modes
	 * @param mode - player's mode
	 */
	public static void loadLeaderboard(int mode){
		
		// each stored entry is "name~score~level"
		switch(mode){
		// Mode 0 reads rows from keys 1-10 and the best score from key 145. The other cases follow
		// the same pattern with their own blocks: mode 3 uses 11-20, mode 4 uses 21-30, mode 5
		// uses 31-40, mode 1 uses 51-60 and mode 2 uses 61-70. For example, mode 4 row i=2 reads
		// key 23. A missing field makes parts too short and throws ArrayIndexOutOfBoundsException,
		// and a non-numeric field throws NumberFormatException. A mode outside 0-5 matches no
		// case, so no flag is set and the arrays keep their earlier contents.
		case 0:classicEnabled = true;modeTopScore = IGT_GameActivity.keyValueStore.getInt(145);for(int i=0;i<10;i++){String[] parts = IGT_GameActivity.keyValueStore.getString(i + 1).split("~");playerNames[i] = parts[0];playerScores[i] = Long.parseLong(parts[1]);playerLevels[i] = Integer.parseInt(parts[2]);}break;
		case 1:gemManiaEnabled = true;modeTopScore = IGT_GameActivity.keyValueStore.getInt(146);for(int i=0;i<10;i++){String[] parts = IGT_GameActivity.keyValueStore.getString(i + 51).split("~");playerNames[i] = parts[0];playerScores[i] = Long.parseLong(parts[1]);playerLevels[i] = Integer.parseInt(parts[2]);}break;
		case 2:scorePanicEnabled = true;modeTopScore = IGT_GameActivity.keyValueStore.getInt(147);for(int i=0;i<10;i++){String[] parts = IGT_GameActivity.keyValueStore.getString(i + 61).split("~");playerNames[i] = parts[0];playerScores[i] = Long.parseLong(parts[1]);playerLevels[i] = Integer.parseInt(parts[2]);}break;
		case 3:timeAttack1MinEnabled = true;modeTopScore = IGT_GameActivity.keyValueStore.getInt(148);for(int i=0;i<10;i++){String[] parts = IGT_GameActivity.keyValueStore.getString(i + 11).split("~");playerNames[i] = parts[0];playerScores[i] = Long.parseLong(parts[1]);playerLevels[i] = Integer.parseInt(parts[2]);}break;
		case 4:timeAttack2MinEnabled = true;modeTopScore = IGT_GameActivity.keyValueStore.getInt(149);for(int i=0;i<10;i++){String[] parts = IGT_GameActivity.keyValueStore.getString(i + 21).split("~");playerNames[i] = parts[0];playerScores[i] = Long.parseLong(parts[1]);playerLevels[i] = Integer.parseInt(parts[2]);}break;
		case 5:timeAttack5MinEnabled = true;modeTopScore = IGT_GameActivity.keyValueStore.getInt(150);for(int i=0;i<10;i++){String[] parts = IGT_GameActivity.keyValueStore.getString(i + 31).split("~");playerNames[i] = parts[0];playerScores[i] = Long.parseLong(parts[1]);playerLevels[i] = Integer.parseInt(parts[2]);}break;
		}
			
			
		
	}
		


	/**
	 * Draw the current rank/trophy
	 *
	 **/
	public void drawRank(Canvas canvas){
		// The "RANK" label is drawn first in every band; the title and next-goal text below it
		// depend on currentRating.
		TextRenderer.drawScaledStyledText(canvas, "RANK", 160, 65, 15, Color.WHITE, GameState2.plainTypeface, 3);
		// The bands are below 200, 200-499, 500-999, 1000-1999 and 2000 or more. For example, a
		// rating of 750 shows Expert, with a prompt to reach 1000 for Master Swiper. Negative
		// ratings fall into this first band.
		if(currentRating<200){
			TextRenderer.drawScaledStyledText(canvas, "Beginner", 160, 79, 15, Color.rgb(255, 250, 140), GameState2.plainTypeface, 3);
			TextRenderer.drawScaledStyledText(canvas, "Reach 200+ rating to achieve", 160, 110, 14, Color.WHITE, GameState2.plainTypeface, 3);
			TextRenderer.drawScaledStyledText(canvas, "Pro Gamer", 160, 128, 15, Color.rgb(255, 250, 140), GameState2.plainTypeface, 3);
		}else if(currentRating>=200 && currentRating<500){
			TextRenderer.drawScaledStyledText(canvas, "Pro Gamer", 160, 80, 15, Color.rgb(255, 250, 140), GameState2.plainTypeface, 3);
			TextRenderer.drawScaledStyledText(canvas, "Reach 500+ rating to achieve", 160, 110, 14, Color.WHITE, GameState2.plainTypeface, 3);
			TextRenderer.drawScaledStyledText(canvas, "Expert", 160, 128, 15, Color.rgb(255, 250, 140), GameState2.plainTypeface, 3);
		}else if(currentRating>=500 && currentRating<1000){
			TextRenderer.drawScaledStyledText(canvas, "Expert", 160, 80, 15, Color.rgb(255, 250, 140), GameState2.plainTypeface, 3);
			TextRenderer.drawScaledStyledText(canvas, "Reach 1000+ rating to achieve", 160, 110, 14, Color.WHITE, GameState2.plainTypeface, 3);
			TextRenderer.drawScaledStyledText(canvas, "Master Swiper", 160, 128, 15, Color.rgb(255, 250, 140), GameState2.plainTypeface, 3);
		}else if(currentRating>=1000 && currentRating<2000){
			TextRenderer.drawScaledStyledText(canvas, "Master Swiper", 160, 80, 15, Color.rgb(255, 250, 140), GameState2.plainTypeface, 3);
			TextRenderer.drawScaledStyledText(canvas, "Reach 2000+ rating to achieve", 160, 110, 14, Color.WHITE, GameState2.plainTypeface, 3);
			TextRenderer.drawScaledStyledText(canvas, "Legendry Wizard", 160, 128, 15, Color.rgb(255, 250, 140), GameState2.plainTypeface, 3);
		}else if(currentRating>=2000){
			TextRenderer.drawScaledStyledText(canvas, "Legendry Wizard", 160, 80, 15, Color.rgb(255, 250, 140), GameState2.plainTypeface, 3);
			TextRenderer.drawScaledStyledText(canvas, "Well Done! ", 160, 110, 14, Color.WHITE, GameState2.plainTypeface, 3);
			TextRenderer.drawScaledStyledText(canvas, "Play Well to retain your Rank ", 160, 128, 14, Color.WHITE, GameState2.plainTypeface, 3);
		}
	}
	
	/**
	 * Draw the current rank/trophy for Time Attacks
	 *
	 **/
	public void drawTimeAttackRank(Canvas canvas, int mode){
		// Ranks the score in slot 0 against rankThresholds[mode], which callers pass as 3-5. A
		// score equal to a threshold reaches the next rank: in mode 3, 25000 shows Pro Gamer.
		if(playerScores[0]<rankThresholds[mode][0]){
			TextRenderer.drawScaledStyledText(canvas, "RANK : BEGINNER" , 160, 55, 15, Color.rgb(255, 250, 140), GameState2.plainTypeface, 3);
			// The prompt shows the threshold straight from the table. For example, a mode 5 score
			// of 50000 is below 100000, so it shows Beginner and "Score 100000 in TimeAttack to
			// achieve".
			TextRenderer.drawScaledStyledText(canvas, "Score " + rankThresholds[mode][0] + " in TimeAttack to achieve" , 160, 75, 14, Color.WHITE, GameState2.plainTypeface, 3);
			TextRenderer.drawScaledStyledText(canvas, "Pro Gamer" , 160, 90, 15, Color.rgb(255, 250, 140), GameState2.plainTypeface, 3);
		}else if(playerScores[0]<rankThresholds[mode][1]){
			TextRenderer.drawScaledStyledText(canvas, "RANK : PRO GAMER" , 160, 55, 15, Color.rgb(255, 250, 140), GameState2.plainTypeface, 3);
			TextRenderer.drawScaledStyledText(canvas, "Score " + rankThresholds[mode][1] + " in TimeAttack to achieve" , 160, 75, 14, Color.WHITE, GameState2.plainTypeface, 3);
			TextRenderer.drawScaledStyledText(canvas, "Expert" , 160, 90, 15, Color.rgb(255, 250, 140), GameState2.plainTypeface, 3);
		}else if(playerScores[0]<rankThresholds[mode][2]){
			TextRenderer.drawScaledStyledText(canvas, "RANK : EXPERT" , 160, 55, 15, Color.rgb(255, 250, 140), GameState2.plainTypeface, 3);
			TextRenderer.drawScaledStyledText(canvas, "Score " + rankThresholds[mode][2] + " in TimeAttack to achieve" , 160, 75, 14, Color.WHITE, GameState2.plainTypeface, 3);
			TextRenderer.drawScaledStyledText(canvas, "Master Swiper" , 160, 90, 15, Color.rgb(255, 250, 140), GameState2.plainTypeface, 3);
		}else if(playerScores[0]<rankThresholds[mode][3]){
			TextRenderer.drawScaledStyledText(canvas, "RANK : MASTER SWIPER" , 160, 55, 15, Color.rgb(255, 250, 140), GameState2.plainTypeface, 3);
			TextRenderer.drawScaledStyledText(canvas, "Score " + rankThresholds[mode][3] + " in TimeAttack to achieve" , 160, 75, 14, Color.WHITE, GameState2.plainTypeface, 3);
			TextRenderer.drawScaledStyledText(canvas, "Legendry Wizard" , 160, 90, 15, Color.rgb(255, 250, 140), GameState2.plainTypeface, 3);
		}else if(playerScores[0]>=rankThresholds[mode][3]){
			TextRenderer.drawScaledStyledText(canvas, "RANK : LEGENDRY WIZARD" , 160, 55, 15, Color.rgb(255, 250, 140), GameState2.plainTypeface, 3);
			TextRenderer.drawScaledStyledText(canvas, "Well Done! " , 160, 75, 14, Color.WHITE, GameState2.plainTypeface, 3);
			TextRenderer.drawScaledStyledText(canvas, "Play Well to retain your Rank " , 160, 90, 14, Color.WHITE, GameState2.plainTypeface, 3);
		}
	}
	
	
	/**
	 * Draw the current mode/Trophy for current mode
	 *
	 **/
	public void drawModeRank(Canvas canvas, int mode){
		// Rank comes from the level in leaderboard slot 0, using bands of 3 or less, 4-6, 7-9,
		// 10-12 and above 12; mode only chooses the name in the prompt. For example, a level of 8
		// with mode 1 shows Expert and "Reach Level-10 in Gem Mania to achieve".
		if(playerLevels[0]<=3){
			TextRenderer.drawScaledStyledText(canvas, "RANK : BEGINNER" , 160, 55, 15, Color.rgb(255, 250, 140), GameState2.plainTypeface, 3);
			TextRenderer.drawScaledStyledText(canvas, "Reach Level-4 in " + modeNames[mode] + " to achieve" , 160, 75, 14, Color.WHITE, GameState2.plainTypeface, 3);
			TextRenderer.drawScaledStyledText(canvas, "Pro Gamer" , 160, 90, 15, Color.rgb(255, 250, 140), GameState2.plainTypeface, 3);
		}else if(playerLevels[0]<=6){
			TextRenderer.drawScaledStyledText(canvas, "RANK : PRO GAMER" , 160, 55, 15, Color.rgb(255, 250, 140), GameState2.plainTypeface, 3);
			TextRenderer.drawScaledStyledText(canvas, "Reach Level-7 in " + modeNames[mode] + " to achieve" , 160, 75, 14, Color.WHITE, GameState2.plainTypeface, 3);
			TextRenderer.drawScaledStyledText(canvas, "Expert" , 160, 90, 15, Color.rgb(255, 250, 140), GameState2.plainTypeface, 3);
		}else if(playerLevels[0]<=9){
			TextRenderer.drawScaledStyledText(canvas, "RANK : EXPERT" , 160, 55, 15, Color.rgb(255, 250, 140), GameState2.plainTypeface, 3);
			TextRenderer.drawScaledStyledText(canvas, "Reach Level-10 in " + modeNames[mode] + " to achieve" , 160, 75, 14, Color.WHITE, GameState2.plainTypeface, 3);
			TextRenderer.drawScaledStyledText(canvas, "Master Swiper" , 160, 90, 15, Color.rgb(255, 250, 140), GameState2.plainTypeface, 3);
		}else if(playerLevels[0]<=12){
			TextRenderer.drawScaledStyledText(canvas, "RANK : MASTER SWIPER" , 160, 55, 15, Color.rgb(255, 250, 140), GameState2.plainTypeface, 3);
			TextRenderer.drawScaledStyledText(canvas, "Reach Level-13 in " + modeNames[mode] + " to achieve" , 160, 75, 14, Color.WHITE, GameState2.plainTypeface, 3);
			TextRenderer.drawScaledStyledText(canvas, "Legendry Wizard" , 160, 90, 15, Color.rgb(255, 250, 140), GameState2.plainTypeface, 3);
		}else if(playerLevels[0]>12){
			TextRenderer.drawScaledStyledText(canvas, "RANK : LEGENDRY WIZARD" , 160, 55, 15, Color.rgb(255, 250, 140), GameState2.plainTypeface, 3);
			TextRenderer.drawScaledStyledText(canvas, "Well Done! " , 160, 75, 14, Color.WHITE, GameState2.plainTypeface, 3);
			TextRenderer.drawScaledStyledText(canvas, "Play Well to retain your Rank " , 160, 90, 14, Color.WHITE, GameState2.plainTypeface, 3);
		}
	}
	
	/**
	 * Draw the statistics screen for the online or offline mode
	 *
	 **/
	public void drawStats(Canvas canvas){
		// This branch draws the ratings, the rank, the row labels and then the values for
		// whichever tab flag is set; it needs showOnlineStats to have run.
		if(onlineMode){
			// The full 320x480 background goes first so that all the text and buttons that follow
			// are drawn over it.
			drawCanvas.drawBitmapClipped(R.drawable.bg_stats_online, 0, 0, 320, 480, false);
			TextRenderer.drawScaledStyledText(canvas, "Online Stats", 75, 25, 25, Color.rgb(255, 250, 140), GameState2.brushTypeface, 1);
			GameState2.drawTopBar(canvas);
			TextRenderer.drawScaledStyledText(canvas, "Games Played", 160, 194, 22, Color.rgb(255, 250, 140), GameState2.brushTypeface, 0);
			TextRenderer.drawScaledStyledText(canvas, "Current", 30, 48, 14, Color.WHITE, GameState2.brushTypeface, 1);
			TextRenderer.drawScaledStyledText(canvas, "RATING", 30, 62, 14, Color.WHITE, GameState2.brushTypeface, 1);
			TextRenderer.drawScaledStyledText(canvas, "Highest", 225, 48, 14, Color.WHITE, GameState2.brushTypeface, 1);
			TextRenderer.drawScaledStyledText(canvas, "RATING", 225, 62, 14, Color.WHITE, GameState2.brushTypeface, 1);
			TextRenderer.drawScaledStyledText(canvas, "" + currentRating, 75, 59, 20, Color.WHITE, GameState2.plainTypeface, 0);
			TextRenderer.drawScaledStyledText(canvas, "" + highestRating, 270, 59, 20, Color.WHITE, GameState2.plainTypeface, 0);
			// drawRank bands currentRating, which was read from key 104 when showOnlineStats ran,
			// so it is not re-read each frame.
			drawRank(canvas);
			//Draw Column Headings
			TextRenderer.drawScaledStyledText(canvas, "HIGH SCORES", 10, 206, 15, Color.rgb(255, 196, 103), GameState2.plainTypeface, 2);
			TextRenderer.drawScaledStyledText(canvas, "EARNED COINS", 10, 301, 15, Color.rgb(255, 196, 103), GameState2.plainTypeface, 2);
			//Draw Row Headings
			TextRenderer.drawScaledStyledText(canvas, "1 Minute", 120, 234, 18, Color.WHITE, GameState2.brushTypeface, 1);
			TextRenderer.drawScaledStyledText(canvas, "2 Minutes", 120, 256, 18, Color.WHITE, GameState2.brushTypeface, 1);
			TextRenderer.drawScaledStyledText(canvas, "5 Minutes", 120, 279, 18, Color.WHITE, GameState2.brushTypeface, 1);
			TextRenderer.drawScaledStyledText(canvas, "Room Results", 120, 333, 18, Color.WHITE, GameState2.brushTypeface, 1);
			TextRenderer.drawScaledStyledText(canvas, "Wheel Spin", 120, 362, 18, Color.WHITE, GameState2.brushTypeface, 1);
			
			// Every tab highlight uses the same rectangle, so each highlighted tab replaces the
			// last one drawn in that spot.
			if(todayTab){
				drawCanvas.drawBitmapClipped(R.drawable.btn_today_tab, -3, 133, 325, 50, true);
				drawTodayStats(canvas);
			}
			if(weeklyTab){
				drawCanvas.drawBitmapClipped(R.drawable.btn_weekly_tab, -3, 133, 325, 50, true);
				drawWeeklyStats(canvas);
			}
			if(allTimeTab){
				drawCanvas.drawBitmapClipped(R.drawable.btn_alltime_tab, -3, 133, 325, 50, true);
				drawAllTimeStats(canvas);
			}
			
			// The three tab buttons get setLocked(true) on every draw call, after their values are
			// drawn.
			GameState2.todayTabButton.setLocked(true);
			GameState2.weeklyTabButton.setLocked(true);
			GameState2.allTimeTabButton.setLocked(true);
		}else if(offlineMode){
			// This branch needs showOfflineStats, which sets the mode flags and loads the
			// leaderboard before the first draw.
			drawCanvas.drawBitmapClipped(R.drawable.bg_stats_offline, 0, 0, 320, 480, false);
			GameState2.drawTopBar(canvas);
			TextRenderer.drawScaledStyledText(canvas, "Offline Stats", 75, 25, 25, Color.rgb(255, 250, 140), GameState2.brushTypeface, 1);
			
			// All six mode tab buttons are set locked and then drawn on each frame, before any
			// highlight for the active mode is drawn over them.
			GameState2.gemManiaTabButton.setLocked(true);
			GameState2.scorePanicTabButton.setLocked(true);
			GameState2.classicTabButton.setLocked(true);
			GameState2.timeAttack1TabButton.setLocked(true);
			GameState2.timeAttack2TabButton.setLocked(true);
			GameState2.timeAttack5TabButton.setLocked(true);
			
			GameState2.gemManiaTabButton.draw(canvas);
			GameState2.scorePanicTabButton.draw(canvas);
			GameState2.classicTabButton.draw(canvas);
			GameState2.timeAttack1TabButton.draw(canvas);
			GameState2.timeAttack2TabButton.draw(canvas);
			GameState2.timeAttack5TabButton.draw(canvas);
			
			
			TextRenderer.drawScaledStyledText(canvas, "Games Played", 180, 118, 17, Color.rgb(255, 250, 140), GameState2.brushTypeface, 0);
			// Highlight rectangles stack down the left edge, 40 pixels apart from y 144 to 344.
			// Each enabled mode draws its rank and leaderboard in the same central area, and
			// loadLeaderboard sets at most one flag.
			if(classicEnabled){
				drawCanvas.drawBitmapClipped(R.drawable.btn_stats_enable, 0, 144, 97, 40, true);
				TextRenderer.drawScaledStyledText(canvas, "CLASSIC", 46, 168, 15, Color.WHITE, GameState2.brushTypeface, 1);
				drawModeRank(canvas,0);
				drawLeaderboard(canvas,0);
			}
			if(gemManiaEnabled){
				drawCanvas.drawBitmapClipped(R.drawable.btn_stats_enable, 0, 184, 97,  40, true);
				TextRenderer.drawMultilineSpaced(canvas, "GEM\nMANIA", 46, 200, 15, Color.WHITE, GameState2.brushTypeface, 1, 1);
				drawModeRank(canvas,1);
				drawLeaderboard(canvas,1);
			}
			if(scorePanicEnabled){
				drawCanvas.drawBitmapClipped(R.drawable.btn_stats_enable, 0, 224, 97,  40, true);
				TextRenderer.drawMultilineSpaced(canvas, "SCORE\nPANIC", 46, 240, 15, Color.WHITE, GameState2.brushTypeface, 1, 1);
				drawModeRank(canvas,2);
				drawLeaderboard(canvas,2);
			}
			if(timeAttack1MinEnabled){
				drawCanvas.drawBitmapClipped(R.drawable.btn_stats_enable, 0, 264, 97,  40, true);
				TextRenderer.drawMultilineSpaced(canvas, "Time Attack\n1 MIN", 46, 280, 15, Color.WHITE, GameState2.brushTypeface, 1, 1);
				// Modes 3-5 are ranked by score with drawTimeAttackRank; modes 0-2 are ranked by
				// level with drawModeRank.
				drawTimeAttackRank(canvas,3);
				drawLeaderboard(canvas,3);
			}
			if(timeAttack2MinEnabled){
				drawCanvas.drawBitmapClipped(R.drawable.btn_stats_enable, 0, 304, 97,  40, true);
				TextRenderer.drawMultilineSpaced(canvas, "Time Attack\n2 MIN", 46, 320, 15, Color.WHITE, GameState2.brushTypeface, 1, 1);
				drawTimeAttackRank(canvas,4);
				drawLeaderboard(canvas,4);
			}
			if(timeAttack5MinEnabled){
				// The last highlight is 39 pixels tall instead of 40.
				drawCanvas.drawBitmapClipped(R.drawable.btn_stats_enable, 0, 344, 97,  39, true);
				TextRenderer.drawMultilineSpaced(canvas, "Time Attack\n5 MIN", 46, 360, 15, Color.WHITE, GameState2.brushTypeface, 1, 1);
				drawTimeAttackRank(canvas,5);
				drawLeaderboard(canvas,5);
			}
			
		}
		// These buttons are set locked and drawn after either panel, and also when neither mode
		// flag is set.
		GameState2.backButton.setLocked(true);
	    GameState2.plusButton.setLocked(true);
		GameState2.leaderboardButton.setLocked(true);
		GameState2.backButton.draw(canvas);
		GameState2.plusButton.draw(canvas);
		GameState2.leaderboardButton.draw(canvas);
		
		
	}
	
	/**
	 * Draw today's stats for the player
	 *
	 **/
	public void drawTodayStats(Canvas canvas){
		// Keys for the today tab: 126 for games played, 108-110 for the three high-score rows, and
		// 117 and 119 for the two coin rows. The weekly and all-time drawers use the same
		// positions with their own keys.
		TextRenderer.drawScaledStyledText(canvas, ""+IGT_GameActivity.keyValueStore.getInt(126), 270, 194, 20, Color.WHITE, GameState2.plainTypeface,0);
		
		// Each value is right beside the matching row label that drawStats puts at x 120 on the
		// same y.
		TextRenderer.drawScaledStyledText(canvas, ""+IGT_GameActivity.keyValueStore.getInt(108), 210, 234, 18, Color.rgb(255, 196, 103), GameState2.plainTypeface, 0);
		TextRenderer.drawScaledStyledText(canvas, ""+IGT_GameActivity.keyValueStore.getInt(109), 210, 256, 18, Color.rgb(255, 196, 103), GameState2.plainTypeface, 0);
		TextRenderer.drawScaledStyledText(canvas, ""+IGT_GameActivity.keyValueStore.getInt(110), 210, 279, 18, Color.rgb(255, 196, 103), GameState2.plainTypeface, 0);
		
		
		TextRenderer.drawScaledStyledText(canvas, ""+IGT_GameActivity.keyValueStore.getInt(117), 210, 333, 18, Color.rgb(255, 196, 103), GameState2.plainTypeface, 0);
		TextRenderer.drawScaledStyledText(canvas, ""+IGT_GameActivity.keyValueStore.getInt(119), 210, 362, 18, Color.rgb(255, 196, 103), GameState2.plainTypeface, 0);
		
	}
	
	/**
	 * Draw Weekly stats for the player
	 *
	 **/
	public void drawWeeklyStats(Canvas canvas){
		// Weekly keys: 127 for games played, 111-113 for high scores, and 120 and 122 for coins.
		TextRenderer.drawScaledStyledText(canvas, ""+IGT_GameActivity.keyValueStore.getInt(127), 270, 194, 20, Color.WHITE, GameState2.plainTypeface,0);
		TextRenderer.drawScaledStyledText(canvas, ""+IGT_GameActivity.keyValueStore.getInt(111), 210, 234, 18, Color.rgb(255, 196, 103), GameState2.plainTypeface, 0);
		TextRenderer.drawScaledStyledText(canvas, ""+IGT_GameActivity.keyValueStore.getInt(112), 210, 256, 18, Color.rgb(255, 196, 103), GameState2.plainTypeface, 0);
		TextRenderer.drawScaledStyledText(canvas, ""+IGT_GameActivity.keyValueStore.getInt(113), 210, 279, 18, Color.rgb(255, 196, 103), GameState2.plainTypeface, 0);
		

		TextRenderer.drawScaledStyledText(canvas, ""+IGT_GameActivity.keyValueStore.getInt(120), 210, 333, 18, Color.rgb(255, 196, 103), GameState2.plainTypeface, 0);
		TextRenderer.drawScaledStyledText(canvas, ""+IGT_GameActivity.keyValueStore.getInt(122), 210, 362, 18, Color.rgb(255, 196, 103), GameState2.plainTypeface, 0);
	}
	
	/**
	 * Draw all-time stats for the player
	 *
	 **/
	public void drawAllTimeStats(Canvas canvas){
		// All-time keys: 128 for games played, 114-116 for high scores, and 123 and 125 for coins.
		// checkAchievements also reads keys 128 and 123.
		TextRenderer.drawScaledStyledText(canvas, ""+IGT_GameActivity.keyValueStore.getInt(128), 270, 194, 20, Color.WHITE, GameState2.plainTypeface,0);
		TextRenderer.drawScaledStyledText(canvas, ""+IGT_GameActivity.keyValueStore.getInt(114), 210, 234, 18, Color.rgb(255, 196, 103), GameState2.plainTypeface, 0);
		TextRenderer.drawScaledStyledText(canvas, ""+IGT_GameActivity.keyValueStore.getInt(115), 210, 256, 18, Color.rgb(255, 196, 103), GameState2.plainTypeface, 0);
		TextRenderer.drawScaledStyledText(canvas, ""+IGT_GameActivity.keyValueStore.getInt(116), 210, 279, 18, Color.rgb(255, 196, 103), GameState2.plainTypeface, 0);
		
		
		TextRenderer.drawScaledStyledText(canvas, ""+IGT_GameActivity.keyValueStore.getInt(123), 210, 333, 18, Color.rgb(255, 196, 103), GameState2.plainTypeface, 0);
		TextRenderer.drawScaledStyledText(canvas, ""+IGT_GameActivity.keyValueStore.getInt(125), 210, 362, 18, Color.rgb(255, 196, 103), GameState2.plainTypeface, 0);
	}
	
	/**
	 * Reset today's stats
	 */
	public static void resetTodayStats(){
		// Writes 0 to keys 108-110, 117-119 and 126, which includes every key drawTodayStats
		// displays, so the today tab shows zeros afterwards.
		IGT_GameActivity.keyValueStore.putInt(108, 0);
		IGT_GameActivity.keyValueStore.putInt(109, 0);
		IGT_GameActivity.keyValueStore.putInt(110, 0);
		IGT_GameActivity.keyValueStore.putInt(118, 0);
		IGT_GameActivity.keyValueStore.putInt(117, 0);
		IGT_GameActivity.keyValueStore.putInt(119, 0);
		
		IGT_GameActivity.keyValueStore.putInt(126, 0);
	}
	
	/**
	 * Reset online statistics
	 */
	public static void resetOnlineStats(){
		
		// Writes 0 to keys 111-113, 120-122 and 127, which covers every key drawWeeklyStats
		// displays; the today and all-time keys are left unchanged.
		IGT_GameActivity.keyValueStore.putInt(111, 0);
		IGT_GameActivity.keyValueStore.putInt(112, 0);
		IGT_GameActivity.keyValueStore.putInt(113, 0);
		
		IGT_GameActivity.keyValueStore.putInt(121, 0);
		IGT_GameActivity.keyValueStore.putInt(120, 0);
		IGT_GameActivity.keyValueStore.putInt(122, 0);
		
		IGT_GameActivity.keyValueStore.putInt(127, 0);
	}
	
	/**
	 * Show today's, weekly & all-time stats for the player (only Online Mode)
	 */
	public static void showOnlineStats(){
		// Must run before drawStats, which draws through drawCanvas.
		drawCanvas = GameState2.getDrawCanvas();
		
		// The today tab is selected whenever the online panel opens.
		todayTab = true;
		weeklyTab = false;
		allTimeTab = false;
		onlineMode = true;
		offlineMode = false;
		
		// Same size as the offline placement, but one pixel higher (385 instead of 386).
		GameState2.leaderboardButton.setRect(160, 385, 96, 38);
		
		// Read once here, so the online panel shows these values as they were when it opened.
		highestRating = IGT_GameActivity.keyValueStore.getInt(129);
		currentRating = IGT_GameActivity.keyValueStore.getInt(104);
	}
	
	/**
	 * Show Personal stats for a player in Offline Mode
	 */
	public static void showOfflineStats(int mode){
		// Must run before drawStats, which draws through drawCanvas.
		drawCanvas = GameState2.getDrawCanvas();
		
		// Every mode flag is cleared before loadLeaderboard sets one, so a section from an earlier
		// mode is not drawn again.
		classicEnabled = false;
		gemManiaEnabled = false;
		scorePanicEnabled = false;
		timeAttack1MinEnabled = false;
		timeAttack2MinEnabled = false;
		timeAttack5MinEnabled = false;
		
		onlineMode = false;
		offlineMode = true;
		// Reset so that a mode loadLeaderboard does not recognise shows 0 instead of the previous
		// mode's best.
		modeTopScore = 0;
		
		highestRating = IGT_GameActivity.keyValueStore.getInt(129);
		currentRating = IGT_GameActivity.keyValueStore.getInt(104);
		
		
		GameState2.leaderboardButton.setRect(160, 386, 96, 38);
		
		// Runs last, after the flags and the top score have been reset.
		loadLeaderboard(mode);
	}
	
	/**
	 * Whether the device runs API level 9 (Gingerbread) or newer
	 */
	public static boolean isGingerbreadOrNewer() {
	    // SDK_INT is the API level of the device the app is running on, so this is decided at run
	    // time.
	    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}
	
	/**
	 * Achievements Logic handler (offline mode results, otherwise online totals)
	 * @param mode - current mode type
	 * @param gems - current collected gems
	 * @param level - current mode level
	 * @param cups - current cups collected
	 */
	public static void checkAchievements(int mode, int gems, int level, int cups){
		// Branches on GameState2.offlineMode, not this class's offlineMode field. context is the
		// static field set by the constructor, so a StatsScreen must exist before this runs.
		if(GameState2.offlineMode){
			// Mode numbers here follow their own scheme. 0 and 1 use gems and cups, 2 and 3 use
			// level, 4 uses level, and 5 uses the Time Attack duration. Within each chain only the
			// highest tier met is sent; for example, 60 gems sends only the 50 tier.
			if(mode == 0){
				if(gems >= 100){
					IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.MiningGems100), false, 100);
				}else if(gems >= 50){
					IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.MiningGems50), false, 100);
				}else if(gems >= 20){
					IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.MiningGems20), false, 100);
				}else if(gems >= 10){
					IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.MiningGems10), false, 100);
				}
				
				// The cup chain is separate from the gem chain, so a single call can send one gem
				// achievement and one cup achievement.
				if(cups >= 25){
					IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.MG_25cup), false, 100);
				} else if(cups >= 10){
					IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.MG_10cup), false, 100);
				}else if(cups >= 5){
					IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.MG_5cup), false, 100);
				}		
			}else if(mode == 1){
				if(gems >= 100){
					IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.BMD100), false, 100);
				}else if(gems >= 50){
					IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.BMD50), false, 100);
				}else if(gems >= 20){
					IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.BMD20), false, 100);
				}else if(gems >= 10){
					IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.BMD10), false, 100);
				}
				
				if(cups >= 25){
					IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.BMD_25cup), false, 100);
				} else if(cups >= 10){
					IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.BMD_10cup), false, 100);
				}else if(cups >= 5){
					IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.BMD_5cup), false, 100);
				}
			}else if(mode == 2){
				// A level above 12 sends the Legend achievement, and 10-12 sends Master Swiper.
				// For example, 11 gives Master Swiper and 13 gives Legend; 9 or below sends
				// nothing.
				if(level > 12){
					IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.Classic_Legend), false, 100);
				}else if(level > 9){
					IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.Classic_MasterSwiper), false, 100);
				}
			}else if(mode == 3){
				if(level > 12){
					IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.GemMania_Legend), false, 100);
				}else if(level > 9){
					IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.GemMania_MasterSwiper), false, 100);
				}
			}else if(mode == 5){
				// Time Attack ignores the level argument and picks the achievement from
				// GameState2.timeAttackMinutes, which must be exactly 1, 2 or 5.
				if(GameState2.timeAttackMinutes==1){
					IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.TimeAttack_1Min_Master), false, 100);
				}else if(GameState2.timeAttackMinutes==2){
					IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.TimeAttack_2Min_Master), false, 100);
				}else if(GameState2.timeAttackMinutes==5){
					IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.TimeAttack_5Min_Master), false, 100);
				}
			}else if(mode == 4){
				// Only a level above 9 sends anything for this mode.
				if(level > 9){
					IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.ScorePanic_Master), false, 100);
				}
			}
		}else{
			//Online match achievement logic
			if(IGT_GameActivity.keyValueStore.getInt(104) >= 1000){
				// Key 104 is the stored current rating and is read again for each test. The tiers
				// are 1000, 600, 400, 300, 250, 200 and 150, and only the highest one met is sent.
				// For example, 320 sends only the 300 tier; below 150 nothing is sent.
				IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.OnlineGamer1000), false, 100);
			}else if(IGT_GameActivity.keyValueStore.getInt(104) >= 600){
				IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.OnlineGamer600), false, 100);
			}else if(IGT_GameActivity.keyValueStore.getInt(104) >= 400){
				IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.OnlineGamer400), false, 100);
			}else if(IGT_GameActivity.keyValueStore.getInt(104) >= 300){
				IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.OnlineGamer300), false, 100);
			}else if(IGT_GameActivity.keyValueStore.getInt(104) >= 250){
				IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.OnlineGamer250), false, 100);
			}else if(IGT_GameActivity.keyValueStore.getInt(104) >= 200){
				IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.OnlineGamer200), false, 100);
			}else if(IGT_GameActivity.keyValueStore.getInt(104) >= 150){
				IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.OnlineGamer150), false, 100);
			}
			
			// Key 128 is the value drawAllTimeStats shows for games played; this test is separate
			// from the rating chain.
			if(IGT_GameActivity.keyValueStore.getInt(128) >= 5){
				IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.OnlineGames_5), false, 100);
			}
			
			// Key 123 is the value drawAllTimeStats shows in the first coin row.
			if(IGT_GameActivity.keyValueStore.getInt(123) >= 100){
				IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.OnlineCoins_100), false, 100);
			}
			
			// This coin test is not chained to the one above, so a value of 600 sends both the 100
			// and the 500 achievements.
			if(IGT_GameActivity.keyValueStore.getInt(123) >= 500){
				IGT_GameActivity.getGamesClient().updateAchievement(context.getString(R.string.OnlineCoins_500), false, 100);
			}
			
		}
		
	}
}
