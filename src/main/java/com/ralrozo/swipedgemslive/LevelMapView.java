/*
 * Shows a scrollable list of puzzle levels, saves and loads their progress in a key-value store as
 * "~"-joined strings of 21 fields, and derives each level past the tenth from one of ten
 * templates. The constructor seeds the ten built-in levels and their template strings. refresh
 * reloads saved levels and lays out one tile per row, while draw and onTouch share scrollOffset,
 * minScroll and maxScroll with the Scroller to move and hit-test the rows. finishLevel records a
 * result on the selected level, unlocks the next one, may call generateLevel, and ends in
 * reportProgress, which saves every level and submits the total score. Most state is static, so
 * the game classes and every instance see the same levels array and counters.
 */
package com.ralrozo.swipedgemslive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import app.text.GameTile;
import app.text.TextRenderer;

import java.util.Random;

/**
 * Serves as its own gesture listener and as the click listener of every row tile, so scrolling,
 * flinging and taps on rows all come back into this class.
 */
public class LevelMapView implements GestureDetector.OnGestureListener, GameTile.TileClickListener{
	
	
	/**
	 * Y of the last ACTION_DOWN; onScroll compares it with lastTouchY to decide whether the finger
	 * moved far enough to cancel a row highlight.
	 */
	float touchDownY;
	float lastTouchY;
	
	/**
	 * Scroll bounds in screen pixels: maxScroll is dpToPx(45), and minScroll is recomputed in
	 * layoutButtons and draw from the row count. They clamp flings and set where ACTION_UP springs
	 * back to.
	 */
	private float minScroll;
	private float maxScroll;
			
	/**
	 * One row per template: the values the constructor writes into the sizes[0..2], frames and
	 * width slots of the template strings. These come from this table, not from the Piece
	 * constructor arguments, so for rows 3 to 10 the template differs from the built-in level.
	 */
	public int levelTable[][]={
			{15,14,13,17,3},
			{23,22,20,25,3},
			{25,24,23,27,3},
			{31,30,28,33,4},
			{38,36,34,40,4},
			{41,39,37,43,5},
			{47,46,45,49,5},
			{52,50,49,54,6},
			{55,54,53,57,6},
			{56,55,54,59,6}
	};
	
	/**
	 * Holds the stored count from key 152, but parseLevels leaves it one lower, so its meaning
	 * depends on which method ran last.
	 */
	private static int levelCount;
	/**
	 * Rows shown: one more than the stored count, so the next, locked level also gets a row.
	 */
	private static int visibleCount;
	private static int totalLevels=10;

	/**
	 * 1-based index of the template chosen by generateLevel and checked by hasDuplicateLevel.
	 */
	private static int currentLevel=10;
	
	/**
	 * Counts every draw in generateLevel, including rejected duplicates; nothing here resets it.
	 */
	static int retryCount=0;
	
	static Context context;
	
	/**
	 * Indexed by template. A roll of 0..99 at or above the entry makes generateLevel try lowering
	 * swipe limits first, so template 1 (20) prefers lowering 80% of the time and template 9 (85)
	 * only 15%.
	 */
	private static int randomThresholds[]={20,20,20,30,40,60,70,80,85,85};
	/**
	 * Indexed by template; a derived level's step is raised only while it stays at or below this
	 * entry.
	 */
	private static int swipeLimits[]={15,14,14,13,12,12,12,12,12,12};
	
	/**
	 * Y of the previous touch event; each ACTION_MOVE adds the difference to scrollOffset.
	 */
	float prevTouchY;
	/**
	 * Vertical scroll in screen pixels. It starts at maxScroll, so row 0 begins about 45 design
	 * units down.
	 */
	float scrollOffset;
	
	/**
	 * Index in levels of the row last tapped; finishLevel and reportProgress apply their results
	 * to it.
	 */
	public static int selectedIndex;
	
	public static Piece levels[];
	
	BitmapCache renderer;
	
	
	/**
	 * Drives fling and spring-back animations; draw copies its current Y into scrollOffset while
	 * it runs.
	 */
	Scroller scroller;
	
	
	/**
	 * Created lazily on the first onTouch call.
	 */
	GestureDetector gestureDetector;
	
	public LevelMapView(GameState2 gameState,Context c)
	{
		super();
		

		// Held statically because the static reportProgress and layoutButtons need it for strings
		// and tiles.
		context=c;
		renderer=GameState2.getDrawCanvas();
		scroller=new Scroller(context);
		
		maxScroll=45f;
		
		// Given in the 480-unit design height and converted, so the top bound is the same fraction
		// of any screen.
		maxScroll=dpToPx(maxScroll);
		
		scrollOffset=maxScroll;
		
		selectedIndex=1;
		currentLevel=10;
		totalLevels=10;
		
		// Key 152 holds the stored level count.
		levelCount=IGT_GameActivity.keyValueStore.getInt(152);
		visibleCount=levelCount+1;
		
		
		
		
		// Up to ten stored levels fit the built-in set, so the array gets eleven slots: ten
		// built-in levels plus a blank Piece for the locked next row.
		if(levelCount<=totalLevels)
		{
			//Start from the built-in first ten levels
			levels=new Piece[totalLevels+1];
			
			
			
			// Every slot is filled first so slot 10 is not null when rows are laid out.
			for(int x=0;x<totalLevels+1;x++)
			{
				levels[x]=new Piece();
			}
			
			levels[0]=new Piece(1,levelTable[0][0],levelTable[0][1],levelTable[0][2],levelTable[0][3],1,true,false,2,2,0,0,0,2,10);
			levels[1]=new Piece(2,levelTable[1][0],levelTable[1][1],levelTable[1][2],levelTable[1][3],2,false,false,3,3,0,0,0,2,16);
			levels[2]=new Piece(3,24,23,22,26,2,false,false,4,3,1,0,0,3,19);
			levels[3]=new Piece(4,30,29,27,32,3,false,false,3,3,3,0,0,4,23);
			levels[4]=new Piece(5,37,35,33,39,3,false,false,4,4,3,0,0,3,29);
			levels[5]=new Piece(6,40,38,36,42,4,false,false,4,3,3,2,0,4,30);
			levels[6]=new Piece(7,46,45,44,48,4,false,false,5,4,3,2,0,4,40);
			levels[7]=new Piece(8,51,49,48,53,5,false,false,4,4,3,2,0,5,44);
			levels[8]=new Piece(9,54,53,52,56,5,false,false,5,4,3,3,0,5,48);
			levels[9]=new Piece(10,55,54,53,58,5,false,false,4,4,4,4,0,5,48);
			
			//Store the templates used later to generate new levels
			for(int z=0;z<10;z++)
			{
				
				// A built-in level's type is its own kind; hasDuplicateLevel compares these types
				// to spot a template used recently.
				levels[z].type=levels[z].kind;
				// Template z goes to key 301+z in the same 21-field order as saved levels at
				// 3011+z; generateLevel reads it back by position, with fields 4 to 6 as swipe
				// limits and field 19 as the step.
				IGT_GameActivity.keyValueStore.putString(301+z,levels[z].kind + "~" + levels[z].type + "~" + levels[z].visible + "~" + levels[z].active + "~" + levelTable[z][0] + "~" + levelTable[z][1] + "~" + levelTable[z][2] + "~" + levelTable[z][3] + "~" + levels[z].row + "~" + levels[z].score + "~" + levels[z].colors[0] + "~" + levels[z].colors[1] + "~" + levels[z].colors[2] + "~" + levels[z].colors[3] + "~" + levels[z].colors[4] + "~" + levels[z].level + "~" + levels[z].combo + "~" + levels[z].state + "~" + levels[z].tint + "~" + levelTable[z][4] + "~" + levels[z].timer);
				
			}
		}
		else
		{
			// Past ten levels no built-in data is needed; the slots stay blank until restoreLevels
			// fills them from saved strings.
			levels=new Piece[visibleCount];
			
			for(int x=0;x<visibleCount;x++)
			{
				
				
				levels[x]=new Piece();
				
			}
		}
		// Key 159 stays 0 until reportProgress sets it to 1, and key 168 is set to 1 right after,
		// so this first save runs at most once.
		if(IGT_GameActivity.keyValueStore.getInt(159)==0)
		{
			
			if(levelCount==1&&IGT_GameActivity.keyValueStore.getInt(168)==-1)
			{
				IGT_GameActivity.keyValueStore.putInt(152,1);
				
				reportProgress(false);
				IGT_GameActivity.keyValueStore.putInt(168,1);
			}
		}
		
		
		
		
	}
	
	
	/**
	 * Records a play on levels[selectedIndex], lays out the result-screen buttons and saves
	 * through reportProgress; swipeCount is compared with the level's swipe limits to rate the
	 * play.
	 */
	public static void finishLevel(int swipeCount,int scoreTotal,boolean success)
	{
		if(success)
		{
			// Only the first success on a level unlocks anything; replays only update the best
			// results below.
			if(!levels[selectedIndex].active)
			{
			
				// The stored count rises before generateLevel runs, which is why parseLevels stops
				// one entry short of it.
				int count=IGT_GameActivity.keyValueStore.getInt(152);
				IGT_GameActivity.keyValueStore.putInt(152, count+1);
				// Beyond the ten built-in levels, a new level must be generated for the row being
				// unlocked.
				if(levelCount>=10)
				{
					
					// The loop runs once with r equal to 0, so the inner increment does not run.
					for(int r=0;r<1;r++)
					{
						if(r!=0)
						{
							IGT_GameActivity.keyValueStore.putInt(152, IGT_GameActivity.keyValueStore.getInt(152)+1);
						}
						generateLevel();
						
						reportProgress(false);
					}
					
				}
				
				
				
				levels[selectedIndex].visible=true;
				// This writes slot selectedIndex+1, so the array needs a slot past the level just
				// played.
				levels[selectedIndex+1].visible=true;
				levels[selectedIndex].active=true;
				
				StatsScreen.checkAchievements(1, selectedIndex+1, 0, 0);
			}
			GameState2.newSession=true;
			GameState2.menuButtons[15].setRectWithOffset(25, 375, 128, 48, 64, 26);
			GameState2.menuButtons[16].setRectWithOffset(167, 375, 128, 48, 64, 19);
			
			
			GameState2.leaderboardButton.setRect(58, 330, 96, 38);
			GameState2.challengeFriendsButton.setRect(166, 330, 96, 38);
			GameState2.viewLeaderboard2Button.setRect(30, 240, 96, 73);
			GameState2.challengeButton.setRect(194, 240, 96, 73);
		
			//Let's figure out number of stars.
			boolean gotStars=false;
			
			for(int z=2;z>=0;z--)//Test if we got 3 stars, then two, then one. that's easy, just go from 2 down to 0
			{
				if(!gotStars)
				{
					// col is reset to 4, meaning no limit met, until a limit passes. Limits are
					// checked from index 2 down, so col becomes z+1 for the highest index whose
					// limit is not below swipeCount: with sizes {23,22,20} and 21 swipes, index 2
					// fails and index 1 passes, giving col 2.
					levels[selectedIndex].col=4;
					
					if(levels[selectedIndex].sizes[z]>=swipeCount)
					{
						
						gotStars=true;
						levels[selectedIndex].col=z+1;
						
						//keep the best result reached on this level
						if(levels[selectedIndex].col>=levels[selectedIndex].row)
						{
						
							// row never drops: it takes col when col is not lower, and state is
							// cleared only when row actually rises.
							if(levels[selectedIndex].row<levels[selectedIndex].col)
							{
								levels[selectedIndex].state=0;
								
							}
						
							levels[selectedIndex].row=levels[selectedIndex].col;
						
						}
						
						// A result of 3 uses a different button layout and also clears newSession
						// and state.
						if(levels[selectedIndex].col==3)
						{
							GameState2.newSession=false;
							GameState2.menuButtons[16].setRectWithOffset(96, 375, 128, 48, 64, 19);
							
							
							GameState2.leaderboardButton.setRect(58, 325, 96, 38);
							GameState2.challengeFriendsButton.setRect(166, 325, 96, 38);
							GameState2.viewLeaderboard2Button.setRect(45, 290, 96, 73);
							GameState2.challengeButton.setRect(179, 290, 96, 73);
							
							levels[selectedIndex].state=0;
						}
					}
				}
			}
			
			//save score total if it is better
			if(scoreTotal>levels[selectedIndex].score)
			{
				levels[selectedIndex].score=scoreTotal;
			}
			// combo keeps the fewest swipes used; 0 means no result yet, so the first success
			// always sets it.
			if(swipeCount<=levels[selectedIndex].combo||levels[selectedIndex].combo==0)
			{
				
				levels[selectedIndex].combo=swipeCount;
			}
			
		
		}
		else
		{
			// A failure only moves buttons; the level's stored results stay as they were.
			GameState2.menuButtons[15].setRectWithOffset(167, 375, 128, 48, 64, 26);
			GameState2.viewLeaderboard2Button.setRect(112,300,96,73);
		}
		
		
		// Runs on both outcomes, so every finished play saves all levels.
		reportProgress(success);
	}
	
	//true if the chosen template was used by one of the last five levels
	private static boolean hasDuplicateLevel()
	{
		boolean isDupe=false;
		
		// Checks slots levelCount down to levelCount-4, using levelCount as parseLevels left it,
		// so levelCount must be at least 4 for every index to be valid.
		for(int x=0;x<5;x++)
		{
			
			// levels[currentLevel-1] is the saved level in the template's position, and its type
			// names the template it came from.
			if(levels[currentLevel-1].type==levels[levelCount-x].type)
			{
				isDupe=true;
				break;
			}
			
			
		}
		
		return isDupe;
	}
	
	/**
	 * Fills a freshly allocated levels array from the saved strings at keys 3011+x, for
	 * generateLevel.
	 */
	private static void parseLevels()
	{
		levelCount=IGT_GameActivity.keyValueStore.getInt(152);
		visibleCount=levelCount+1;
		// The stored count already includes the level about to be generated, which has no saved
		// string yet, so the loop parses one fewer; levelCount also becomes the index where
		// generateLevel writes the new level.
		levelCount--;
		
		for(int x=0;x<levelCount;x++)
		{
			String combined=IGT_GameActivity.keyValueStore.getString(3011+x);
			// Fields come back in the order the save strings write them; a string with fewer than
			// 21 fields makes the indexing below throw.
			String parts[]=combined.split("\\~");
			
			levels[x].kind=Integer.parseInt(parts[0]);
			levels[x].type=Integer.parseInt(parts[1]);
			levels[x].visible=Boolean.parseBoolean(parts[2]);
			levels[x].active=Boolean.parseBoolean(parts[3]);
			levels[x].sizes[0]=Integer.parseInt(parts[4]);
			
			levels[x].sizes[1]=Integer.parseInt(parts[5]);
			levels[x].sizes[2]=Integer.parseInt(parts[6]);
			levels[x].frames=Integer.parseInt(parts[7]);
			levels[x].row=Integer.parseInt(parts[8]);
			
			levels[x].score=Integer.parseInt(parts[9]);
			
			levels[x].colors[0]=Integer.parseInt(parts[10]);
			
			levels[x].colors[1]=Integer.parseInt(parts[11]);
			levels[x].colors[2]=Integer.parseInt(parts[12]);
			levels[x].colors[3]=Integer.parseInt(parts[13]);
			levels[x].colors[4]=Integer.parseInt(parts[14]);
			levels[x].level=Integer.parseInt(parts[15]);
			levels[x].combo=Integer.parseInt(parts[16]);
			levels[x].state=Integer.parseInt(parts[17]);
			levels[x].tint=Integer.parseInt(parts[18]);
			levels[x].width=Integer.parseInt(parts[19]);
			levels[x].timer=Integer.parseInt(parts[20]);
			
			
		}
	}
	
	/**
	 * Writes every stored level to key 3011+z in the order parseLevels and restoreLevels read,
	 * without the score totals and leaderboard work that reportProgress adds.
	 */
	static void persistLevels()
	{
		levelCount=IGT_GameActivity.keyValueStore.getInt(152);
		
		for(int z=0;z<levelCount;z++)
		{
			IGT_GameActivity.keyValueStore.putString(3011+z,levels[z].kind + "~" + levels[z].type + "~" + levels[z].visible + "~" + levels[z].active + "~" + levels[z].sizes[0] + "~" + levels[z].sizes[1] + "~" + levels[z].sizes[2] + "~" + levels[z].frames + "~" + levels[z].row + "~" + levels[z].score + "~" + levels[z].colors[0] + "~" + levels[z].colors[1] + "~" + levels[z].colors[2] + "~" + levels[z].colors[3] + "~" + levels[z].colors[4] + "~" + levels[z].level + "~" + levels[z].combo + "~" + levels[z].state + "~" + levels[z].tint + "~" + levels[z].width + "~" + levels[z].timer);
			
		}
	}
	
	public static void generateLevel()
	{
		// Sized from visibleCount before parseLevels updates it: the old count plus two, which is
		// the new count plus one because finishLevel raised the count first.
		levels=new Piece[visibleCount+1];

		for(int x=0;x<visibleCount+1;x++)
		{
			levels[x]=new Piece();
		}
		
		parseLevels();
		Random random=new Random();
		int r=0;
		//pick a template level not used by the last few levels
		do
		{
			r=random.nextInt(totalLevels);
			
			// currentLevel is 1-based, from 1 to 10.
			currentLevel=r+1;
			
			retryCount++;
			
		}while(hasDuplicateLevel());
		
		int roll=random.nextInt(100);
		
		
		// 300+(currentLevel-1)+1 is 300+currentLevel, the key the constructor used for template
		// currentLevel-1.
		String combined=IGT_GameActivity.keyValueStore.getString(300+(currentLevel-1)+1);
		String parts[]=combined.split("\\~");
		int frmz=Integer.parseInt(parts[7]);
	
		
		int size0=Integer.parseInt(parts[4]);
	
		int size1=Integer.parseInt(parts[5]);
	
		int size2=Integer.parseInt(parts[6]);
	
		int step=Integer.parseInt(parts[19]);
	    int tint=Integer.parseInt(parts[18]);
	    
	    // gotoNext is how far step can rise, up to 2, without passing the template's swipe limit.
	    // Template 1 in its built-in form has step 3 and limit 15, so 3+2 fits and gotoNext is 2;
	    // a step of 14 with limit 14 gives 0.
	    int gotoNext=0;
	    if(step+2<=swipeLimits[currentLevel-1])
	    {
	    	gotoNext=2;
	    }
	    else if(step+1<=swipeLimits[currentLevel-1])
	    {
	    	gotoNext=1;
	    }
	    else if(step<=swipeLimits[currentLevel-1])
	    {
	    	gotoNext=0;
	    }
	    
		
	    
	    
		//The new level is derived from the template: either the swipe limits are lowered or the step is raised
    if(roll>=randomThresholds[currentLevel-1])
    {
    	
    	
    	// This branch tries lowering first: all three limits and the frame value drop by one while
    	// the new third limit stays at or above tint; otherwise only the step rises.
    	if((size2-1)>=tint)
    	{
	    	// The limits, frames and step come from the template string, while colours, level and
	    	// tint come from the saved level in the template's slot.
	    	levels[levelCount]=new Piece(levelCount+1,size0-1,size1-1,size2-1,frmz-1,step+gotoNext,true,false,levels[currentLevel-1].colors[0],levels[currentLevel-1].colors[1],levels[currentLevel-1].colors[2],levels[currentLevel-1].colors[3],levels[currentLevel-1].colors[4],levels[currentLevel-1].level,levels[currentLevel-1].tint);
	    	// type records the template slot's kind for hasDuplicateLevel.
	    	levels[levelCount].type=levels[currentLevel-1].kind;
    	}
    	else
    	{
    		// gotoNext already keeps step+gotoNext within the limit whenever step itself is, so
    		// the plain-step fallback runs only when step is already above it.
    		if(step+gotoNext<=swipeLimits[currentLevel-1])
    	    {
	    		levels[levelCount]=new Piece(levelCount+1,size0,size1,size2,frmz,step+gotoNext,true,false,levels[currentLevel-1].colors[0],levels[currentLevel-1].colors[1],levels[currentLevel-1].colors[2],levels[currentLevel-1].colors[3],levels[currentLevel-1].colors[4],levels[currentLevel-1].level,levels[currentLevel-1].tint);
		    	levels[levelCount].type=levels[currentLevel-1].kind;
    	    }
    		else
    		{
    			levels[levelCount]=new Piece(levelCount+1,size0,size1,size2,frmz,step,true,false,levels[currentLevel-1].colors[0],levels[currentLevel-1].colors[1],levels[currentLevel-1].colors[2],levels[currentLevel-1].colors[3],levels[currentLevel-1].colors[4],levels[currentLevel-1].level,levels[currentLevel-1].tint);
		    	levels[levelCount].type=levels[currentLevel-1].kind;
    		}
    	}
    }
    else
    {
    	// Below the threshold the order is reversed: raise the step first, and lower the limits
    	// only when the step is already above the limit.
    	if(step+gotoNext<=swipeLimits[currentLevel-1])
	    {
    		levels[levelCount]=new Piece(levelCount+1,size0,size1,size2,frmz,step+gotoNext,true,false,levels[currentLevel-1].colors[0],levels[currentLevel-1].colors[1],levels[currentLevel-1].colors[2],levels[currentLevel-1].colors[3],levels[currentLevel-1].colors[4],levels[currentLevel-1].level,levels[currentLevel-1].tint);
	    	levels[levelCount].type=levels[currentLevel-1].kind;
	    }
    	else
    	{
    		if((size2-1)>=tint)
    	    {
    	    	levels[levelCount]=new Piece(levelCount+1,size0-1,size1-1,size2-1,frmz-1,step+gotoNext,true,false,levels[currentLevel-1].colors[0],levels[currentLevel-1].colors[1],levels[currentLevel-1].colors[2],levels[currentLevel-1].colors[3],levels[currentLevel-1].colors[4],levels[currentLevel-1].level,levels[currentLevel-1].tint);
    	    	levels[levelCount].type=levels[currentLevel-1].kind;
    	    }
    		else
    		{
    			levels[levelCount]=new Piece(levelCount+1,size0,size1,size2,frmz,step,true,false,levels[currentLevel-1].colors[0],levels[currentLevel-1].colors[1],levels[currentLevel-1].colors[2],levels[currentLevel-1].colors[3],levels[currentLevel-1].colors[4],levels[currentLevel-1].level,levels[currentLevel-1].tint);
		    	levels[levelCount].type=levels[currentLevel-1].kind;
    		}
	    }
    	
    }
    
    // The slot's timer counts the levels derived from it, and the new level carries that count.
    levels[currentLevel-1].timer++;
    levels[levelCount].timer=levels[currentLevel-1].timer;
    
        
    // Overwrites the template with the new level, so the next level drawn from this slot starts
    // from these values and the changes build up.
    IGT_GameActivity.keyValueStore.putString(300+(currentLevel-1)+1,levels[levelCount].kind + "~" + levels[levelCount].type + "~" + levels[levelCount].visible + "~" + 
			levels[levelCount].active + "~" + 
			levels[levelCount].sizes[0] + "~" + 
			levels[levelCount].sizes[1] + "~" + 
			levels[levelCount].sizes[2] + "~" + 
			levels[levelCount].frames + "~" + 
			levels[levelCount].row + "~" + 
			levels[levelCount].score + "~" + 
			levels[levelCount].colors[0] + "~" + 
			levels[levelCount].colors[1] + "~" + 
			levels[levelCount].colors[2] + "~" + 
			levels[levelCount].colors[3] + "~" + 
			levels[levelCount].colors[4] + "~" + 
			levels[levelCount].level + "~" + 
			levels[levelCount].combo + "~" + 
			levels[levelCount].state + "~" + 
			levels[levelCount].tint + "~" +
			levels[levelCount].width + "~" +
			levels[levelCount].timer);
    levels[selectedIndex].state=0;
		
	}

	
	/**
	 * Places one tile per visible row and picks its background; refresh runs it after
	 * restoreLevels.
	 */
	public void layoutButtons()
	{
		
		// A running fling would overwrite scrollOffset in draw, so it is stopped first.
		if(!scroller.isFinished())
		{
			scroller.forceFinished(true);
			
		}
		

		if(visibleCount>5)
		{
			// With more than five rows the list starts scrolled to its end so the last five show;
			// 8 rows give dpToPx(-234), which on an 800-pixel-high screen is -389.
			scrollOffset=dpToPx((visibleCount-5)*(-78));
			
			// Uses progress values left by the previous layout or draw; the result is converted to
			// pixels below.
			minScroll=levels[0].progress-levels[(visibleCount-5)].progress;
		}
		else
		{
			scrollOffset=dpToPx(45);
			
		
			
			// Index visibleCount is one past the last shown row, so the array needs that extra
			// slot.
			minScroll=levels[0].progress-levels[(visibleCount)].progress;
		}
		
		minScroll=dpToPx(minScroll);
		for(int cinco=0;cinco<visibleCount;cinco++)
		{
			// Rows are 78 units apart, going up from scrollOffset; draw later replaces these with
			// design-unit values.
			levels[cinco].progress=0+cinco*(-78)+scrollOffset;
			
			// Finished rows get one background, the final row the lock and other shown rows a
			// third.
			if(levels[cinco].visible&&levels[cinco].active)
			{
				levels[cinco].button=new GameTile(context,R.drawable.cod_bg_comp,0,cinco);
			}
			else
			{
				if(cinco==visibleCount-1)
				{
					levels[cinco].button=new GameTile(context,R.drawable.cod_bglock,0,cinco);
				}
				else if(levels[cinco].visible)
				{
					levels[cinco].button=new GameTile(context,R.drawable.cod_bg_hd,0,cinco);
				}
			}
			
			
			
			
			
			
			
			levels[cinco].button.setRect(5,Math.round(levels[cinco].progress),304,76);
			levels[cinco].button.setClickListener(this);
			levels[cinco].button.setLocked(true);
		}
	}
	
	/**
	 * Reloads all levelCount stored levels, unlike parseLevels, into the existing array, so it
	 * needs that many slots and a 21-field string at each key 3011+x.
	 */
	public void restoreLevels()
	{
		levelCount=IGT_GameActivity.keyValueStore.getInt(152);
		visibleCount=levelCount+1;
		for(int x=0;x<levelCount;x++)
		{
			
			String combined=IGT_GameActivity.keyValueStore.getString((3011+x));
			String parts[]=combined.split("\\~");
			
			
			
			levels[x].kind=Integer.parseInt(parts[0]);
			levels[x].type=Integer.parseInt(parts[1]);
			levels[x].visible=Boolean.parseBoolean(parts[2]);
			levels[x].active=Boolean.parseBoolean(parts[3]);
			levels[x].sizes[0]=Integer.parseInt(parts[4]);
			
			levels[x].sizes[1]=Integer.parseInt(parts[5]);
			levels[x].sizes[2]=Integer.parseInt(parts[6]);
			levels[x].frames=Integer.parseInt(parts[7]);
			levels[x].row=Integer.parseInt(parts[8]);
			
			levels[x].score=Integer.parseInt(parts[9]);
			
			levels[x].colors[0]=Integer.parseInt(parts[10]);
			
			levels[x].colors[1]=Integer.parseInt(parts[11]);
			levels[x].colors[2]=Integer.parseInt(parts[12]);
			levels[x].colors[3]=Integer.parseInt(parts[13]);
			levels[x].colors[4]=Integer.parseInt(parts[14]);
			levels[x].level=Integer.parseInt(parts[15]);
			levels[x].combo=Integer.parseInt(parts[16]);
			levels[x].state=Integer.parseInt(parts[17]);
			levels[x].tint=Integer.parseInt(parts[18]);
			levels[x].width=Integer.parseInt(parts[19]);
			levels[x].timer=Integer.parseInt(parts[20]);
			
		}
	}
	
	@Override
	public boolean onDown(MotionEvent event) {
		
		
		// A new touch stops any fling so the list stays under the finger.
		if(!scroller.isFinished())
		{
			scroller.forceFinished(true); // Stopping flinging
		}
		
		prevTouchY=event.getY();
		
		
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only a fling faster than 300 pixels per second on either axis animates, clamped between
		// minScroll and maxScroll with X held at 0.
		if (Math.abs(velocityX) > 300.0f || Math.abs(velocityY) > 300.0f) {
			scroller.fling(0, (int)scrollOffset, (int) velocityX, (int) velocityY, 0,0, (int)minScroll, (int) maxScroll);
		}
		
		// Any fling clears row highlights so the lifted finger does not open a level.
		for (int i = 0; i < visibleCount; i++) {
			
			levels[i].button.highlighted=false;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		// Measured in design units, so the 10-unit threshold is the same fraction of any screen.
		if(pxToDp(Math.abs(touchDownY-lastTouchY))>=10)//Did we scroll too far?
		{
			for(int r=0;r<visibleCount;r++)
			{
				
				levels[r].button.highlighted=false;
			}
		}	
		
		
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	/**
	 * Scales design units on a 480-unit height to pixels of screenHeight. Adding 0.5 rounds
	 * positive values to nearest, while negatives truncate toward zero; 45 on an 800-pixel screen
	 * is 75.
	 */
	public int dpToPx(float f)
	{
		
		float result=(f/480.0F)*IGT_GameActivity.screenHeight;
		
		return (int) (result + 0.5f);
	}
	
	/**
	 * Inverse of dpToPx but truncating, so a round trip can lose up to one unit.
	 */
	public int pxToDp(float f)
	{
		float result=(f/IGT_GameActivity.screenHeight)*480.0F;
		
		return (int)result;
	}
	
	/**
	 * Saves every level, sums their best scores and counts levels whose row is 3, then updates the
	 * stored best total and achievements.
	 */
	static void reportProgress(boolean levelFinished)
	{
		
		int runningTotal=0;
		int completeCount=0;
		
		levelCount=IGT_GameActivity.keyValueStore.getInt(152);
		for(int z=0;z<levelCount;z++)
		{
			IGT_GameActivity.keyValueStore.putString(3011+z,levels[z].kind + "~" + levels[z].type + "~" + levels[z].visible + "~" + levels[z].active + "~" + levels[z].sizes[0] + "~" + levels[z].sizes[1] + "~" + levels[z].sizes[2] + "~" + levels[z].frames + "~" + levels[z].row + "~" + levels[z].score + "~" + levels[z].colors[0] + "~" + levels[z].colors[1] + "~" + levels[z].colors[2] + "~" + levels[z].colors[3] + "~" + levels[z].colors[4] + "~" + levels[z].level + "~" + levels[z].combo + "~" + levels[z].state + "~" + levels[z].tint + "~" + levels[z].width + "~" + levels[z].timer);
			
			runningTotal+=levels[z].score;
			if(levels[z].row==3)
			{
				completeCount++;
			}
			
		}
		
		// Key 156 holds the best total; an equal total is stored and submitted again, a zero total
		// never.
		if(runningTotal>=IGT_GameActivity.keyValueStore.getInt(156) && runningTotal>0)
		{
			IGT_GameActivity.keyValueStore.putInt(156, runningTotal);	
			
			if(!IGT_GameActivity.keyValueStore.isLeaderboardDisabled())
			{
				IGT_GameActivity.getGamesClient().submitScore(context.getString(R.string.BringItDown), runningTotal);
			}
			
			if(levelFinished)
			{
				int levelsCompleted=selectedIndex+1;
				
				// Setting selectedIndex to 3, 7, 11 and so on sets GameBoard.inputLocked.
				if(levelsCompleted%4==0)
				{
					GameBoard.inputLocked=true;
				}
				
				GameBoard.lastBlinkTime=runningTotal;
			}
		}
		
		
		// Setting 159 to 1 ends the first-run block in the constructor.
		if(IGT_GameActivity.keyValueStore.getInt(159)==0)
		{
			IGT_GameActivity.keyValueStore.putInt(159, 1);
			
		}
		
		StatsScreen.checkAchievements(1, selectedIndex+1, 0, completeCount);
		
		
	}
	
	public void draw(Canvas canvas)
	{
		
		
		
		// While the scroller runs, its Y wins over finger movement.
		if(scroller.computeScrollOffset())//If we are actively scrolling
		{
			scrollOffset=scroller.getCurrY();
		}
		
		
			
		// progress values differ by 78 per row whatever the scroll. With 8 rows this is
		// dpToPx(-234), which lets the list scroll until row 3 reaches the top. With five rows or
		// fewer, minScroll equals maxScroll, so nothing scrolls.
		if(visibleCount>5)
		{
			minScroll=dpToPx(levels[0].progress-levels[(visibleCount-5)].progress);
		}
		else
		{
			minScroll=dpToPx(45);
		}
		
		for(int x=0;x<visibleCount;x++)
		{
			
			
			// Scroll is converted back to design units; row x sits 78 units below row 0.
			levels[x].progress=pxToDp(scrollOffset)+(78*x);
			
			
			// Rows outside -20 to 400 are neither laid out nor drawn this frame.
			if(levels[x].progress>=-20&&levels[x].progress<=400)
			{
				levels[x].button.setRect(10, Math.round(levels[x].progress), 304, 76);
				levels[x].button.draw(canvas);
				
				
				if(levels[x].visible)
				{
					
					
					TextRenderer.drawScaledStyledText(canvas,levels[x].frames + " swipes", 112, Math.round(levels[x].progress+18), 15, Color.rgb(236, 226, 108), GameState2.plainTypeface,3);
					
					TextRenderer.drawScaledStyledText(canvas,""+levels[x].score, 270, Math.round(levels[x].progress+16), 15, Color.rgb(236, 226, 108), GameState2.plainTypeface,3);
					
					//cup image slice chosen by the best result
					switch(levels[x].row)
					{
					
					// cup_hd is cut into four equal horizontal quarters; row values 1 to 3 pick
					// the first three and any other value the last.
					case 1:
						renderer.drawBitmapSlice(R.drawable.cup_hd, 173, Math.round(levels[x].progress+8),60,60,0,0,.25f,1,true);
						break;
					case 2:
						renderer.drawBitmapSlice(R.drawable.cup_hd, 173, Math.round(levels[x].progress+8),60,60,.25f,0,.5f,1,true);
						break;
					case 3:
						renderer.drawBitmapSlice(R.drawable.cup_hd, 173, Math.round(levels[x].progress+8),60,60,0.5f,0,.75f,1,true);
						break;
					default:
						renderer.drawBitmapSlice(R.drawable.cup_hd, 173, Math.round(levels[x].progress+8),60,60,0.75f,0,1,1,true);
						break;
					}
					
					//swipe limits of the level
					for(int y=0;y<3;y++)
					{
						
						
						TextRenderer.drawScaledStyledText(canvas,""+levels[x].sizes[y],74+(y*38), Math.round(levels[x].progress+63), 11, Color.WHITE, GameState2.plainTypeface,0);
						
					}
					
					if(levels[x].active)
					{
						TextRenderer.drawScaledStyledText(canvas,""+levels[x].kind, 40, Math.round(levels[x].progress+44), 20, Color.WHITE, GameState2.georgiaTypeface,3);
						
						// A row outside 1 to 3 shows Completed instead of the swipe count.
						if(levels[x].row<=0||levels[x].row>=4)
						{
							TextRenderer.drawScaledStyledText(canvas,"Completed", 238, Math.round(levels[x].progress+39), 13, Color.WHITE, GameState2.plainTypeface,0);
						}
						else
						{
							TextRenderer.drawScaledStyledText(canvas,"in "+levels[x].combo+" swipes", 240, Math.round(levels[x].progress+39), 13, Color.WHITE, GameState2.plainTypeface,0);
						}
					}
					else
					{
						if(!levels[x].active)
						{
							TextRenderer.drawScaledStyledText(canvas,"Tap to play", 268, Math.round(levels[x].progress+39), 14, Color.WHITE, GameState2.plainTypeface,3);
							TextRenderer.drawScaledStyledText(canvas,""+levels[x].kind, 40, Math.round(levels[x].progress+44), 20, Color.WHITE, GameState2.georgiaTypeface,3);
							renderer.drawBitmapSlice(R.drawable.cup_hd, 173, Math.round(levels[x].progress+8),60,60,0.75f,0,1,1,true);
						}
					}
					
					
					
				}
			}
			
		}
		
		
		
		// Header and footer art are drawn after the rows, so rows scrolling under them are
		// covered.
		renderer.drawBitmapSlice(R.drawable.bg_time,0,0,320,36,0,0,1,.075f,false);
		renderer.drawBitmapClipped(R.drawable.bg_time_bottom,0,354,320,126,false);
		
		
		GameState2.drawTopBar(canvas);
		
		TextRenderer.drawScaledStyledText(canvas, "Bring It Down", 80, 24, 25, Color.WHITE, GameState2.brushTypeface,1);
				
	}
	
	@Override
	public void onClick(GameTile clicked) {
		// Rows whose level has kind 0 ignore taps.
		if (levels[clicked.extra].kind != 0) {
			
			// Sounds play only when key 134 is 1.
			if(IGT_GameActivity.keyValueStore.getInt(134)==1)
			{
				GameState2.playSound(12);
			}
			selectedIndex=clicked.extra;
			
			// randomSeed ends up 0..499.
			GameState2.randomSeed=(int)((Math.random()*1000)%500);
			
			GameBoard.setRound(1);
			
			//Start the game
			GameBoard.startGame(true);
			
			GameState2.setMode(1);
			GameBoard.setTickCounter(0);
						
		}
	}
	
	/**
	 * Sends each event both to the GestureDetector, for flings and clearing highlights, and to its
	 * own scrolling and hit testing.
	 */
	public boolean onTouch(int rawX,int rawY,int x,int y,MotionEvent e)
	{
		if(gestureDetector==null)
		{
			gestureDetector=new GestureDetector(this);
		}
		
		gestureDetector.onTouchEvent(e);
		
		if(e.getAction()==MotionEvent.ACTION_MOVE)
		{
			
            
            
            // Dragging moves the list by the finger's Y change in pixels with no clamp; ACTION_UP
            // springs it back.
            scrollOffset+=e.getY()-prevTouchY;

           
            prevTouchY=e.getY();
            lastTouchY=prevTouchY;

		}
		
		if(e.getAction()==MotionEvent.ACTION_DOWN)
		{
			prevTouchY=e.getY();
			
			touchDownY=e.getY();
			lastTouchY=e.getY();
			
			// Stopping an animation here makes isFinished true, so the press below can reach a
			// row.
			if(scroller.computeScrollOffset())
			 {
				scroller.forceFinished(true);
			 	
			 }
			// A press hits a row only for x up to 300 and y from 30 to 390, inside the band 10 to
			// 75 units below the row's top; only the first match gets it.
			for(int q=0;q<levelCount;q++)
	        {	
			        if(scroller.isFinished()&&x<=300)
			        {
				        if((y>=levels[q].progress+10&&y<=levels[q].progress+75)&&y>=30&&y<=390)
				        {
	
					        levels[q].button.onTouch(rawX,rawY,7);
					        
					        // highlight button and wait for UP or
					        // MOVE
					        break;
				        }
			        }
	      }
		}
		if(e.getAction()==MotionEvent.ACTION_UP)
		{
			//spring back when scrolled past either end
			if(scrollOffset>maxScroll)
			 {
				
			 	
				scroller.forceFinished(true);
			 	
			 	// Springs back over 1000 ms toward maxScroll; the next check handles the other
			 	// end.
			 	scroller.startScroll(0,(int)scrollOffset, 0,(int)(maxScroll-scrollOffset),1000);
			 }
			 if(scrollOffset<minScroll)
			 {
				scroller.forceFinished(true);
			 	scroller.startScroll(0,(int)scrollOffset, 0,(int)(minScroll-scrollOffset),1000);
			 }
			
			
			
			// Only a highlighted row that is still under the finger on release gets the click,
			// which ends the handling.
			for(int q=0;q<levelCount;q++)
	        {
		        if(levels[q].button.highlighted)
		        {
			        // let the button handle the click
				        if(x<=300)
				        {
					        if((y>=levels[q].progress+10&&y<=levels[q].progress+75)&&y>=30&&y<=390)
					        {
						        levels[q].button.onTouch(rawX,rawY,6);
						        return true;
					        }
				        }
			        
		        }
	        }
		}
		return true;
	}


	/**
	 * Rebuilds the list in this order because layoutButtons reads the restored levels and the new
	 * visibleCount.
	 */
	public void refresh() {
		levelCount=IGT_GameActivity.keyValueStore.getInt(152);
		visibleCount=levelCount+1;
		restoreLevels();
		layoutButtons();
		
	}
}
