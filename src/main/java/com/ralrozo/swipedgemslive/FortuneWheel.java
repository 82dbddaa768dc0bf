/*
 * Runs a swipe-driven prize wheel. onTouch turns drag and release gestures into wheelAngle and
 * velocity. draw then advances the spin each frame through updateSpin and paints the wheel, hints,
 * HUD and any running reward animation. When a paid clockwise spin decays below a threshold,
 * onSpinStopped maps wheelAngle onto the degrees table and starts either a floating spin bonus
 * (segments 0, 2, 7) or a coin flight with the coin box, and awardSegment credits the prize when
 * that animation ends. Progress lives in shared fields such as state, animProgress, coinProgress
 * and coinBoxState, which the draw methods advance by the GameState2 frame time. reset must run
 * before the first spin, because it fills the degrees thresholds and clears the spin and animation
 * flags.
 */
package com.ralrozo.swipedgemslive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import app.text.NinePatchCache;
import app.text.TextRenderer;

public class FortuneWheel {
	
	public Context context;
	/**
	 * Screen phase set across the class: 0 after a paid clockwise release (this enables the
	 * segment tick sounds in drawHud), 1 while a counter-clockwise spin decays, 2 after a too-slow
	 * release, and 3 from reset, from the idle check in drawStroboHint and at the end of a spin
	 * bonus.
	 */
	public int state = 0;
	
	/**
	 * Wheel rotation in degrees; draw wraps it into 0..360 each frame, which is the range the
	 * degrees thresholds cover.
	 */
	float wheelAngle;
	/**
	 * While dragging, the signed step per move event, where positive means clockwise; after
	 * release, a non-negative speed per frame whose direction comes from the clockwise and
	 * counterClockwise flags.
	 */
	public float velocity;
	/**
	 * Static, so every instance shares the pointer tilt computed by the latest constructor.
	 */
	public static float pointerAngle = 45;
	static BitmapCache sprites;
	public float touchDownY, lastTouchY, lastTouchX,touchDownX , swipeDistance,glowAngle = 0;
	public long touchDownTime,touchUpTime;
	public boolean spinning= false;
	/**
	 * Ascending upper bound in degrees of each of the 14 segments; only reset fills it, so before
	 * reset every entry is 0 and each lookup yields segment 0.
	 */
	int[] degrees = new int[14];
	
	public boolean tooSlow;
	public boolean clockwise,counterClockwise;
	long lastTickTime;
	float sparklePhase;
	public int spinsRewardAmount;
	public boolean minusSpinShowing;
	public boolean spinsRewardShowing;
	/**
	 * Set only on a paid clockwise release and cleared by onSpinStopped, so each paid spin reaches
	 * the payout at most once; too-slow and counter-clockwise releases never set it.
	 */
	public boolean awaitingResult;
	public boolean noSpinsLeft;
	public boolean coinsFlying;
	public long hintStartTime;
	public boolean rewardGiven;
	/**
	 * Phase handled by drawCoinBox: 0 not drawn, 1 coinBoxY counting up to -10, 2 swing frame
	 * counting up to 7, 3 swing frame counting back to 0, 4 coinBoxY counting down to -70.
	 */
	public int coinBoxState;
	public boolean coinsDropped;
	public float coinBoxY;
	public float coinBoxSwing;
	public int rewardToCount;
	/**
	 * Part of the last coin prize not yet shown; drawRewardCounter subtracts it from the stored
	 * total and shrinks it toward 0.
	 */
	public int displayedReward;
	boolean touching = false;
	
	/**
	 * Static damping value from the previous spin frame; updateSpin falls back to it when a
	 * frame's value jumps, and reset zeroes it.
	 */
	public static float lastSpinStep;

	/**
	 * Takes the shared BitmapCache from GameState2 into the static sprites field. At a 320 px
	 * width the horizontal offset is |(65+160)-(272+64)| = 111 and the vertical offset is
	 * |160-(16+32)| = 112, so pointerAngle = atan(111/112), about 44.7 degrees; both use scaleX,
	 * so other widths differ only by rounding.
	 */
	public FortuneWheel(Context c){
		sprites = GameState2.getDrawCanvas();
		// tilt of the pointer towards the wheel centre
		pointerAngle = (float) Math.toDegrees(Math.atan(Math.abs((scaleX(65)+scaleX(320)/2.0f)-(scaleX(272)+scaleX(128)/2.0f))
				/
				Math.abs((scaleX(320)/2-(scaleX(16)+scaleX(64)/2.0f)))));

		context = c;
	}
	
	/**
	 * Shows the bad-swipe warning while the wheel still moves, and once it has stopped returns to
	 * idle state 3. The colour cycles every 400 ms: red for 200 ms after lastTickTime, white from
	 * 200 to 400 ms, and past 400 ms lastTickTime resets so red starts again.
	 */
	private void drawStroboHint(Canvas canvas) {
		long currentTime = GameState2.currentTime;
		int hintColor = 0xffff0000;
		if((currentTime-lastTickTime) > 200)
		{
			if((currentTime-lastTickTime) > 200 && (currentTime-lastTickTime) <= 400 )
			{
				hintColor = 0xffffffff;
			}
			else
			{
				lastTickTime = GameState2.currentTime;
				hintColor = 0xffff0000;
			}
		}
		
		// The direction warning takes priority over the too-slow one; each shows only while
		// velocity is still above 0.
		if(counterClockwise && velocity > 0)
		{
			TextRenderer.drawScaledStyledText(canvas,"Wrong Direction!",160,200,25,hintColor,GameState2.plainTypeface,3);
			TextRenderer.drawScaledStyledText(canvas,"Spin Clockwise Only",160,225,15,Color.CYAN,GameState2.plainTypeface,3);
		}
		else if(tooSlow &&  velocity > 0)
		{
			TextRenderer.drawScaledStyledText(canvas," TOO SLOW!",160,220,23,hintColor,GameState2.brushTypeface,1);
		}
		else if(!spinning && (tooSlow || counterClockwise) && !awaitingResult)
		{
			state = 3;
		}
		
	}
	
	/**
	 * Applies one frame of decay to velocity and moves wheelAngle by it. The factor is frame ms /
	 * 1000, so a 16 ms frame gives 0.016, which falls in the first band and stays unchanged. A 50
	 * ms frame gives 0.05, which the bands divide by 2 to 0.025.
	 */
	private void updateSpin()
	{
		// damping factor from the frame time
		float easingFactor = (float) (GameState2.currentTime - GameState2.lastFrameTime) / 500;
			
		easingFactor *= 0.5f;
		
		// Long-gap guard: the previous value is used only when the new one exceeds it by more than
		// 1. For example, a 3000 ms gap gives 3.0, which is above 0.016 + 1, so 0.016 is used
		// instead.
		if (lastSpinStep != 0 && (lastSpinStep+1 < easingFactor))
			   easingFactor = lastSpinStep;
		
		// longer frames are damped less per step
		if( easingFactor >= 0.01f && easingFactor < 0.02f)
			easingFactor /= 1f;
		else if( easingFactor >= 0.02f && easingFactor < 0.03f)
			easingFactor /= 1.1f;
		else if( easingFactor >= 0.03f && easingFactor < 0.04f)
			easingFactor /= 1.2f;
		else if( easingFactor >= 0.04f && easingFactor < 0.05f)
			easingFactor /= 1.5f;
		else if( easingFactor >= 0.05f && easingFactor < 0.06f)
			easingFactor /= 2f;
		else if( easingFactor >= 0.06f)
			easingFactor /= 2.7f;
		
		if(spinning)
		{
			// The stop test runs before the decay, so on the stopping frame velocity is already 0
			// and the move below adds nothing.
			if(velocity <= 0.03f)
			{
				velocity = 0;
				spinning = false;
				GameState2.inputActive =false;
				
				// Only a paid clockwise spin reaches the payout; too-slow and counter-clockwise
				// spins just stop.
				if(clockwise && !tooSlow && awaitingResult)
					onSpinStopped();
			}
				
			// Paid spin: decay proportional to the frame factor, so 30 with factor 0.016 becomes
			// 29.52.
			if(clockwise && !tooSlow)
			{
				velocity -= velocity*easingFactor;
				wheelAngle+=velocity;
			}
			else if(tooSlow)
			{
				// Too-slow spin: a fixed decay per frame, whatever the frame time, so 25 becomes
				// about 20.8 and then 17.4.
				velocity /= 1.2f;
				wheelAngle+= velocity;
			}
			if(counterClockwise)
			{
				// Counter-clockwise spin: same fixed decay, but subtracted from wheelAngle,
				// because velocity after release is never negative.
				state = 1;
				velocity /= 1.2f;
				wheelAngle-=velocity;
			}
		
			// Stored only while spinning, so the long-gap guard compares against the last spin
			// frame.
			lastSpinStep = easingFactor;
		}
	}
	
	/**
	 * Always returns true. Input is ignored with y up to scaleY(30) or from scaleX(420) on, during
	 * a running paid spin, and while coins or a spin bonus are animating. Otherwise
	 * GameState2.inputActive is set, down starts a gesture, move turns the wheel with the finger,
	 * and up decides whether the release is a paid spin.
	 */
	public boolean onTouch(int x, int y, MotionEvent e)
	{		
		// touches outside the wheel area or during a running spin are ignored
		if(e.getY()<=scaleY(30))
		{
		
		}
		else if(e.getY()>=scaleX(420))
		{
		}
		else  if( (spinning && clockwise) &&  !tooSlow)
		{
		}
		else
		{
		 
		 if(coinsFlying || spinsRewardShowing)
		 {
		 }
		 else
		 {
		 GameState2.inputActive = true;
	 if(e.getAction()==MotionEvent.ACTION_DOWN)
	 {
		 // Down clears velocity, clockwise and tooSlow so the new drag starts from rest;
		 // counterClockwise is kept until a move sets a direction.
		 touching = true;
			touchDownTime = GameState2.currentTime;	
			touchDownY = e.getY();
			touchDownX = e.getX();
			lastTouchX = e.getX();
			lastTouchY = e.getY();
			velocity = 0;
			clockwise = false;
			tooSlow = false;
	 }
	 if(e.getAction() == MotionEvent.ACTION_MOVE)
	 {		 
		 	float touchX = e.getX();
			float touchY = e.getY();
				
			// angles of the previous and current finger position around the wheel centre
			float p0 = (float) Math.atan2(lastTouchY - (scaleY(50) + scaleX(160)),lastTouchX-scaleX(160) );
			// Example: the finger moves from 0.50 rad to 0.55 rad around the centre, giving a step
			// of 0.05 × 180/π, about 2.9 degrees; positive atan2 growth with y pointing down is
			// clockwise on screen.
			float p1 = (float) Math.atan2(touchY - (scaleY(50) + scaleX(160)),touchX-scaleX(160) );
			
			// When the drag crosses the ±π seam from positive to negative, p1 is mirrored: p0 =
			// 3.10 and p1 = -3.10 become a step of 0 instead of about -355 degrees.
			if(p0 > 0 && p1 < 0)
				p1 = -p1;
			
			velocity = (float) ((p1 - p0) * (180.0/Math.PI));
			wheelAngle+=velocity;	
			
			lastTouchX = touchX;
			lastTouchY = touchY;
			// The wheel follows the finger directly, so any earlier spin stops while dragging.
			spinning = false;
			
			// A zero step leaves both direction flags as they were.
			if(velocity  < 0)
			{
				counterClockwise = true;
				clockwise =false;
			}
			else  if(velocity > 0)
			{
				clockwise =true;
				counterClockwise = false;
			}
	 }
	 if(e.getAction()==MotionEvent.ACTION_UP)
	 {
		 // With the count under key 101 at 0 or below, no spin starts and the no-spins overlay is
		 // shown instead.
		 if(IGT_GameActivity.assetLoader.getRemaining(101) <= 0)
		 {
			 noSpinsLeft = true;
		 }
		 else
		 {

		 touchUpTime = GameState2.currentTime;		
		 
		 swipeDistance = (float) Math.sqrt( (e.getX() - touchDownX) * (e.getX() - touchDownX) + (e.getY() - touchDownY) *  (e.getY() - touchDownY) );
		
		 spinning = true;
		 // Speed is swipe length over duration in 60 ms units. The long division truncates, so 600
		 // ms gives 10 and a 300 px swipe gives velocity 30; anything under 60 ms counts as 1.
		 float time = (touchUpTime- touchDownTime)/60;
		 if(time <=0 )
			 time = 1;
		 
		 	velocity = swipeDistance/time;

		 // A clockwise release at 25 or less still spins, with fixed decay and no payout. A
		 // counter-clockwise release skips both branches, so it decays backwards without using up
		 // a spin.
		 if(velocity <= 25 && velocity >= 0 && clockwise)
		 {
			 tooSlow = true;
			 state = 2;
		 }
		 else
		 {
			if(clockwise)
			 {
				 tooSlow = false;
				 awaitingResult = true;
				 
				 // The only place a unit is taken from key 101, and only for a paid clockwise
				 // release.
				 IGT_GameActivity.assetLoader.addRemaining(101,-1);
				 
				 state = 0;
				 minusSpinShowing = true;
				 lastSegment = velocity + 3;
				 IGT_GameActivity.getGamesClient().submitAchievement(context.getString(R.string.SpinLuckyWheel),false,100);
			 }
		 }
		  touching = false;
		 }
	}
}
}
	return true;
}
	
	/**
	 * Turns the glow sprite 5 degrees per call, so its speed follows the frame rate; past 360 it
	 * restarts at 0.
	 */
	public void drawGlowCoin()
	{
		sprites.drawBitmapRotatedRegion(R.drawable.glow_coin, scaleX(147), scaleY(8),
				scaleX(35), scaleY(35), 0, 0, 1, 1, (int) glowAngle);
		glowAngle += 5;
		if (glowAngle > 360.0f)
			glowAngle = 0;
	}
	
  /**
   * Advances the spin first so every layer drawn afterwards uses this frame's angle. Overlays are
   * drawn last so they sit on top.
   */
  public void draw(Canvas canvas )
  {
	  if(!IGT_GameActivity.backgrounded)
		  updateSpin();
	  
	 // Keeps wheelAngle within 0..360 for the segment lookups; a negative angle from a backward
	 // spin is set to 360 rather than wrapped, so -5 becomes 360.
	 if(wheelAngle > 360.0f)
		 wheelAngle-= 360.0f;
		if (wheelAngle < 0)
			wheelAngle = 360;

  	sprites.drawBitmapRotatedSimple(R.drawable.fortunewheel, scaleX(0), scaleX(65), scaleX(320), scaleX(320),
  			 wheelAngle);
  	
  	sprites.drawBitmapRotatedRegion(R.drawable.pointer, scaleX(16), scaleX(272), scaleX(64), scaleX(128),
  			0, 0, 1, 1, pointerAngle);
	   
		 drawStroboHint(canvas);
	 
	 drawHand();
	 drawHud(canvas);
	 drawCoinBox(canvas);
	 
	 if(noSpinsLeft)
		drawNoSpins(canvas);
	 
	 if(coinsFlying)
		drawCoinsFlying();
	 
	 if(spinsRewardShowing)
	 {
		 drawSpinsReward(canvas);
	 }
	 if(minusSpinShowing)
		drawMinusSpin(canvas); 
  }
  
  /**
   * Uses step = frame ms / 100, which is 0.16 at 16 ms. State 1 adds 16 × step to coinBoxY,
   * reaching -10 from reset's -30 in about 8 frames at 16 ms. State 2 raises coinBoxSwing by 2 ×
   * step and state 3 lowers it by step. State 4 takes 8 × step from coinBoxY until it reaches -70,
   * then parks it at -30 and restarts the hand hint.
   */
  public void drawCoinBox(Canvas canvas)
  {
	  if(coinBoxState == 0)
		  return;
	  
	  float step = (GameState2.currentTime - GameState2.lastFrameTime)/800f*8f;
	  
	  sprites.drawBitmapSlice(R.drawable.coinbox_bg_hd, 115, coinBoxY, 85, 85, 0, 0, 1, 1,false);
  
	  if(coinBoxState == 1)
	  {
		  sprites.drawBitmapSlice(R.drawable.coinbox, 135, coinBoxY+7, 50, 50, 0, 0, 1.0f/8, 1,false);

		  coinBoxY+=step*16;
		  if(coinBoxY >= -10)
		  {
			  coinBoxY = -10;
			  coinBoxState = 2;
			  
		  }
		  
	  }
	  else if(coinBoxState == 2)
	  {
		  // The rounded swing value picks one of 8 frames across the sheet; frame 3 spans u from
		  // 3/8 to 4/8.
		  float swingFrame = (int)(coinBoxSwing + 0.5f);
		  sprites.drawBitmapSlice(R.drawable.coinbox, 135, 7, 50, 50, swingFrame/8, 0, swingFrame/8+1.0f/8, 1,false);
		  coinBoxSwing+=step*2;
		  if(coinBoxSwing > 3)
		  {
			  drawGlowCoin();
		  }
		
		  // Holds at 7 until drawCoinsFlying or drawCoinsToCounter switch the box to state 3.
		  if(coinBoxSwing >= 7)
		  {
			  coinBoxSwing = 7;
				
		  }
	  }
	  else if(coinBoxState == 3)
	  {
		  // Rounding is offset by -0.5 here, so a swing of 6.4 shows frame 5.
		  float swingFrame = (int)(coinBoxSwing - 0.5f);
		  sprites.drawBitmapSlice(R.drawable.coinbox, 135, 7, 50, 50, swingFrame/8, 0, swingFrame/8+1.0f/8, 1,false);
		  coinBoxSwing-=step;
		  
		  if(coinBoxSwing >= 4)
		  {
			  drawGlowCoin();
		  }

		  // Clearing coinsDropped and rewardGiven lets the next coin flight pay out again.
		  if(coinBoxSwing <=0)
		  {
			  coinBoxState = 4;
			  coinBoxSwing = 0;
			  coinsDropped = false;
			  rewardGiven = false;
		  }
	  }
	  else if(coinBoxState == 4)
	  {
		  sprites.drawBitmapSlice(R.drawable.coinbox, 135, coinBoxY+7, 50, 50, 0, 0, 1.0f/8, 1,false);
		  coinBoxY-=step*8;
		  if(coinBoxY <= -70)
		  {
			  coinBoxY = -30;
			  coinBoxState = 0;
			  hintStartTime =  GameState2.currentTime;
		  }
	  }
	 
  }
  
  /**
   * Floats the spin bonus label along a quadratic Bezier from (60,325), bending toward (250,500)
   * and ending at (90,23); at progress 0.5 it sits at (162.5,337). Progress grows 0.4 per second,
   * so the flight lasts 2.5 s, after which awardSegment credits the spins and state returns to 3.
   */
  public void drawSpinsReward(Canvas canvas)
  {
	  float step = (GameState2.currentTime - GameState2.lastFrameTime)/1000f;
	  
	  step *= 0.4f;
	 
	  float bezierX = (1-animProgress)*(1-animProgress)*60 + 2*(1-animProgress)*animProgress*250 + animProgress*animProgress*90;
	  float bezierY = (1-animProgress)*(1-animProgress)*325 + 2*(1-animProgress)*animProgress*500 + animProgress*animProgress*23;
	 
	  
	  if(spinsRewardAmount > 1)
	  {
		  TextRenderer.drawScaledStyledText(canvas,"+"+spinsRewardAmount+" SPINS",(int)bezierX,(int)bezierY,18,Color.YELLOW,GameState2.plainTypeface,0);
	  }
	  else
	  {
		  TextRenderer.drawScaledStyledText(canvas,"+"+spinsRewardAmount+" SPIN",(int)bezierX,(int)bezierY,18,Color.YELLOW,GameState2.plainTypeface,0);
	  }
	  
	  animProgress+=step;
	  if(animProgress >= 1.0f)
	  {
		  awardSegment();
		  // awardSegment has already cleared spinsRewardShowing for these segments, so this is the
		  // last frame drawn.
		  spinsRewardAmount = -1;
		  state = 3;
	  }
  }
  
  /**
   * Darkens the whole 320×480 layout at alpha 150 under a framed message; it stays up while
   * noSpinsLeft is set, and only reset clears that.
   */
  public void drawNoSpins(Canvas canvas)
  {
	  sprites.fillRectAlpha(0, 0, 320, 480, 150);
	  NinePatchCache.draw(canvas,R.drawable.patch_menu,R.drawable.patch_menu_hd,BitmapCache.toScreenX(35),BitmapCache.toScreenY(170),BitmapCache.toScreenX(285),BitmapCache.toScreenY(310),BitmapCache.toScreenX(320),BitmapCache.toScreenY(258));
	  TextRenderer.drawScaledStyledText(canvas,"No More Spins..",80,225,25,Color.YELLOW,GameState2.plainTypeface,0);
  }
  
  /**
   * Picks the first segment whose threshold is at or above wheelAngle, so 50 degrees lands in
   * segment 2 (threshold 55) and 180 in segment 7 (threshold 190). Segments 0, 2 and 7 start the
   * bonus label with 2, 3 and 1 spins. Every other segment restarts all six coins and the coin
   * box, and the credit waits until awardSegment runs at the end of that animation.
   */
  private void onSpinStopped()
	{
		awaitingResult = false;
		int segment = 0;
		
		for(int i = 0; i < 14; i ++)
		{
			if(wheelAngle  <= degrees[i])
			{
				segment = i;
				break;
			}
		}
		
		switch(segment)
		{
			
		case 0:
			 spinsRewardAmount = 2;
			animProgress = 0;
			spinsRewardShowing = true;
			break;
		case 2:
			animProgress = 0;
			spinsRewardShowing = true;
			spinsRewardAmount = 3;
			break;	
		case 7:
			spinsRewardAmount = 1;
			animProgress = 0;
			spinsRewardShowing = true;
			break;	
		}//end switch
		if(!(segment ==  0 || segment  ==  2 || segment  ==  7))
		{
			 coinsFlying = true;
			 coinBoxState = 1;
			 // Every coin restarts at progress 0 with its one-shot flag armed again.
			 for(int i = 0; i < 6;i++)
				 {
				 	coinProgress[i] = 0;
				 	coinPaid[i] = true;
				 }	
		}
		
		
	}
	
	/**
	 * Shared by the spin bonus label and the hand hint; onSpinStopped zeroes it before the label
	 * flies.
	 */
	float animProgress = 0;

  /**
   * Slides the label in a straight line from (125,33) to (160,210) over 2.5 s. Its size grows from
   * 22.5 to 30 at the midpoint and shrinks back; progress 0.25 gives 26.25.
   */
  public void drawMinusSpin(Canvas canvas)
  {
	  float step = (GameState2.currentTime - GameState2.lastFrameTime)/1000f;
	  
	  step *= 0.4f;
	 
	  float bezierX = (1-minusSpinProgress)*125 + 160*minusSpinProgress;
	  float bezierY = (1-minusSpinProgress)*33 + 210*minusSpinProgress;
	  float bezierSize = minusSpinProgress <= 0.5f ? (minusSpinProgress+1.5f)*15 : (2.5f-minusSpinProgress)*15;
	  TextRenderer.drawScaledStyledText(canvas,"-1 SPIN",(int)bezierX,(int)bezierY,(int)bezierSize,Color.WHITE,GameState2.plainTypeface,3);
	
	  minusSpinProgress+=step;
	  if(minusSpinProgress >= 1.0f)
	  {
		  minusSpinShowing = false;
		  minusSpinProgress = 0;
	  }
  }
  	float minusSpinProgress = 0;
  	
	/**
	 * Maps a y in the 480-high layout to screen pixels, rounding to the nearest pixel: on a
	 * 1280-high screen, 240 becomes 640.
	 */
	public int scaleY(float y) {
		return (int)((y / 480 * IGT_GameActivity.screenHeight)+0.5f);
	}

	/**
	 * Same for x in the 320-wide layout: on a 720 px wide screen, 100 becomes 225.
	 */
	public int scaleX(float x) {
		return (int)((x / 320 * IGT_GameActivity.screenWidth)+0.5f);
	}
	
  /**
   * Repeats the segment lookup on wheelAngle, which touches cannot change while these animations
   * run, and then credits the prize. Spin segments add to key 101 and hide the bonus label. Coin
   * segments add the amount to key 100 and to the counters under keys 119, 122 and 125, and set
   * displayedReward; segment 8 (threshold 225) gives 100, for example.
   */
  private void awardSegment()
  {
	 
	  	int segment = 0;
		
		for(int i = 0; i < 14; i ++)
		{
			if(wheelAngle <= degrees[i] )
			{
				segment = i;
				break;
			}
		}
		
		
		switch(segment)
		{
		case 0:
			IGT_GameActivity.assetLoader.addRemaining(101,2);
			spinsRewardShowing = false;
			break;
		case 1:
		{
			IGT_GameActivity.assetLoader.addRemaining(100,75);
			
			IGT_GameActivity.keyValueStore.putInt(119,IGT_GameActivity.keyValueStore.getInt(119)+75);
			IGT_GameActivity.keyValueStore.putInt(122,IGT_GameActivity.keyValueStore.getInt(122)+75);
			IGT_GameActivity.keyValueStore.putInt(125,IGT_GameActivity.keyValueStore.getInt(125)+75);
			displayedReward = 75;
			break;
		}
		case 2:
			IGT_GameActivity.assetLoader.addRemaining(101,3);
			spinsRewardShowing = false;
			break;	
		case 3:
		{
			IGT_GameActivity.assetLoader.addRemaining(100,180);

			IGT_GameActivity.keyValueStore.putInt(119,IGT_GameActivity.keyValueStore.getInt(119)+180);
			IGT_GameActivity.keyValueStore.putInt(122,IGT_GameActivity.keyValueStore.getInt(122)+180);
			IGT_GameActivity.keyValueStore.putInt(125,IGT_GameActivity.keyValueStore.getInt(125)+180);
			displayedReward = 180;
			break;
		}
		case 4:
		{
			IGT_GameActivity.assetLoader.addRemaining(100,250);

			IGT_GameActivity.keyValueStore.putInt(119,IGT_GameActivity.keyValueStore.getInt(119)+250);
			IGT_GameActivity.keyValueStore.putInt(122,IGT_GameActivity.keyValueStore.getInt(122)+250);
			IGT_GameActivity.keyValueStore.putInt(125,IGT_GameActivity.keyValueStore.getInt(125)+250);
			displayedReward = 250;
			break;
		}
		case 5:
		{
			IGT_GameActivity.assetLoader.addRemaining(100,150);

			IGT_GameActivity.keyValueStore.putInt(119,IGT_GameActivity.keyValueStore.getInt(119)+150);
			IGT_GameActivity.keyValueStore.putInt(122,IGT_GameActivity.keyValueStore.getInt(122)+150);
			IGT_GameActivity.keyValueStore.putInt(125,IGT_GameActivity.keyValueStore.getInt(125)+150);
			displayedReward = 150;
			break;
		}
		case 6:
		{
			IGT_GameActivity.assetLoader.addRemaining(100,30);

			IGT_GameActivity.keyValueStore.putInt(119,IGT_GameActivity.keyValueStore.getInt(119)+30);
			IGT_GameActivity.keyValueStore.putInt(122,IGT_GameActivity.keyValueStore.getInt(122)+30);
			IGT_GameActivity.keyValueStore.putInt(125,IGT_GameActivity.keyValueStore.getInt(125)+30);
			displayedReward = 30;
			break;
		}
		case 7:
			IGT_GameActivity.assetLoader.addRemaining(101,1);
			spinsRewardShowing = false;
			break;	
		case 8:
		{
			IGT_GameActivity.assetLoader.addRemaining(100,100);

			IGT_GameActivity.keyValueStore.putInt(119,IGT_GameActivity.keyValueStore.getInt(119)+100);
			IGT_GameActivity.keyValueStore.putInt(122,IGT_GameActivity.keyValueStore.getInt(122)+100);
			IGT_GameActivity.keyValueStore.putInt(125,IGT_GameActivity.keyValueStore.getInt(125)+100);
			displayedReward = 100;
			break;
		}
		case 9:
		{
			IGT_GameActivity.assetLoader.addRemaining(100,200);

			IGT_GameActivity.keyValueStore.putInt(119,IGT_GameActivity.keyValueStore.getInt(119)+200);
			IGT_GameActivity.keyValueStore.putInt(122,IGT_GameActivity.keyValueStore.getInt(122)+200);
			IGT_GameActivity.keyValueStore.putInt(125,IGT_GameActivity.keyValueStore.getInt(125)+200);
			displayedReward = 200;
			break;
		}
		case 10:
		{
			IGT_GameActivity.assetLoader.addRemaining(100,50);

			IGT_GameActivity.keyValueStore.putInt(119,IGT_GameActivity.keyValueStore.getInt(119)+50);
			IGT_GameActivity.keyValueStore.putInt(122,IGT_GameActivity.keyValueStore.getInt(122)+50);
			IGT_GameActivity.keyValueStore.putInt(125,IGT_GameActivity.keyValueStore.getInt(125)+50);
			displayedReward = 50;
			break;
		}
		case 11:
		{
			IGT_GameActivity.assetLoader.addRemaining(100,300);

			IGT_GameActivity.keyValueStore.putInt(119,IGT_GameActivity.keyValueStore.getInt(119)+300);
			IGT_GameActivity.keyValueStore.putInt(122,IGT_GameActivity.keyValueStore.getInt(122)+300);
			IGT_GameActivity.keyValueStore.putInt(125,IGT_GameActivity.keyValueStore.getInt(125)+300);
			displayedReward = 300;
			break;
		}
		case 12:
		{
			IGT_GameActivity.assetLoader.addRemaining(100,40);

			IGT_GameActivity.keyValueStore.putInt(119,IGT_GameActivity.keyValueStore.getInt(119)+40);
			IGT_GameActivity.keyValueStore.putInt(122,IGT_GameActivity.keyValueStore.getInt(122)+40);
			IGT_GameActivity.keyValueStore.putInt(125,IGT_GameActivity.keyValueStore.getInt(125)+40);
			displayedReward = 40;
			break;
		}
		case 13:
		{
			IGT_GameActivity.assetLoader.addRemaining(100,125);

			IGT_GameActivity.keyValueStore.putInt(119,IGT_GameActivity.keyValueStore.getInt(119)+125);
			IGT_GameActivity.keyValueStore.putInt(122,IGT_GameActivity.keyValueStore.getInt(122)+125);
			IGT_GameActivity.keyValueStore.putInt(125,IGT_GameActivity.keyValueStore.getInt(125)+125);
			displayedReward = 125;
			break;
		}
		}//end switch
		 // Copying the amount lets drawRewardCounter scale its count-down by the full prize.
		 rewardToCount = displayedReward;
	}
  
  /**
   * Fills the thresholds, zeroes the wheel, clears the spin and animation flags, and sets
   * lastTickTime and hintStartTime to now so the hand hint shows for its first 3 s. It leaves
   * coinProgress and coinPaid alone; onSpinStopped arms those again.
   */
  public void reset()
  {
	  // The thresholds are uneven, so segments differ in width: segment 1 covers (15,45] but
	  // segment 2 only (45,55].
	  degrees[0] = 15;
	  degrees[1] = 45;
	  degrees[2] = 55;
	  degrees[3] = 85;
	  degrees[4] = 105;
	  degrees[5] = 135;
	  degrees[6] = 170;
	  degrees[7] = 190;
	  degrees[8] = 225;
	  degrees[9] = 245;
	  degrees[10] = 280;
	  degrees[11] = 295;
	  degrees[12] = 330;
	  degrees[13] = 360;
	  
	  wheelAngle = 0;
	  velocity = 0;
	  glowAngle = 0;
	  spinning = false;
	  clockwise = false;
	  counterClockwise = false;
	  tooSlow = false;
	  minusSpinShowing = false;
	  spinsRewardShowing = false;
	  state = 3;
	  animProgress = 0;
	  lastTickTime = GameState2.currentTime;
	  sparklePhase = 0;
	  coinBoxState = 0;
	  minusSpinProgress = 0;
	  coinBoxY = -30;
	  coinsDropped = false;
	  
	  rewardGiven = false;
	 awaitingResult = false;
	  lastSegment = 0;
	
	noSpinsLeft = false;
	coinsFlying = false;
	spinsRewardAmount = 0;
	hintStartTime = lastTickTime;
	
	touching = false;
	lastSpinStep = 0;
	
	GameState2.cancelButton.setRect(250, 175, 30, 30);
  }
  
	 /**
	  * Index of the last segment seen by the tick check in drawHud, stored as a float.
	  */
	 float lastSegment;
	/**
	 * When key 101 holds 5 or more, a full label is shown. Otherwise a countdown runs to 86400 s
	 * after the timestamp under key 132: 3725 s elapsed leaves 82675 s, shown as 22 : 57 : 55.
	 * While state is 0, a tick plays each time the wheel enters a new segment.
	 */
	private void drawHud(Canvas canvas) {
		
		// seconds left until the next free spin
		long secondsLeft = 86400L - (int) (System.currentTimeMillis()/1000L - IGT_GameActivity.keyValueStore.getTimestamp(132));

		sprites.drawBitmapClipped(R.drawable.gaincoin_frame,80,370,166,64,false);
		if(IGT_GameActivity.assetLoader.getRemaining(101)>= 5)
		{
			TextRenderer.drawScaledStyledText(canvas,"Full Spins",155,404,20,Color.WHITE,GameState2.brushTypeface,1);

		}
		else
		{
			TextRenderer.drawScaledStyledText(canvas,"Get Spin in",155,391,12,Color.WHITE,GameState2.plainTypeface,3);
		 	int hrs = (int) (secondsLeft/3600);
		 	int mins = (int) (secondsLeft/60)%60;
		 	int secs = (int) (secondsLeft%60);
		 	
		 	String countdown = String.format("%02d : %02d : %02d",hrs,mins,secs);
		 	TextRenderer.drawScaledStyledText(canvas,countdown,155,410,20,Color.CYAN,GameState2.plainTypeface,3);
			}
		 	
			if(state == 0 )
			{
				int segment = 0;
				for(int i = 0; i < 14; i ++)
				{
					if(wheelAngle  <= degrees[i])
					{
						segment = i;
						break;
					}
				}
				 
				// tick sound when the pointer enters another segment
				if(lastSegment != segment)
				{
					// The sound plays only when key 134 reads 1, but lastSegment updates either
					// way, so the next tick waits for the next segment change.
					if (IGT_GameActivity.keyValueStore.getInt(134) == 1)
						GameState2.playSound(28);
					
					lastSegment = segment;
				}
			}
		}

  /**
   * Each coin starts once the previous one passes 0.16 progress, and each advance adds frame
   * seconds × 0.09. The first coin to arrive plays a sound and runs awardSegment once. When the
   * last coin arrives, the flight ends, the box goes to state 3 and the hand hint restarts.
   * Sparkle frames cycle 0..15 across the 16-frame sheet.
   */
  public void drawCoinsFlying()
  {
	  // Coin 0 starts at size 30 and each later coin gets (progress + 0.5) × 40 once started; past
	  // the halfway point every coin shrinks as (1.3 - progress) × 40, so 0.8 gives 20.
	  float[] cSize = {30,0,0,0,0,0};
	  
	  float step = (GameState2.currentTime - GameState2.lastFrameTime)/1000f*0.09f;
	  float sparkleStep = (GameState2.currentTime - GameState2.lastFrameTime)/800f*4f;
	  float frame = Math.round(sparklePhase+0.5f)/16f;
	  
	  for(int i = 0; i < 5;i++)
	  {
		  if(coinProgress[i] >= 0.5f)
		  {
			  cSize[i] = (1.3f-coinProgress[i]) * 40 ;
		  }
		  
			float bezierX = pathPoint(0,i);
			float bezierY = pathPoint(1,i);
				
				if(coinProgress[i] < 1)
	  sprites.drawBitmapRegionScaled(R.drawable.s_coin,bezierX,bezierY,scaleX(cSize[i]),scaleY(cSize[i]),(int)frame,0,1.0f/16,1);
			
			 coinProgress[0]+=step;
		  
			// coinPaid[1] serves as a one-shot flag for the start sound, armed by onSpinStopped.
			if(coinPaid[1])
			{
				if (IGT_GameActivity.keyValueStore.getInt(134) == 1)
					GameState2.playSound(24);
				coinPaid[1] = false;
			}

			  // each coin starts once the previous one is far enough along
			  if(coinProgress[0] >= 0.16f)
			  {
				  coinProgress[1]+=step;
				  cSize[1] = (coinProgress[1]+0.5f)*40;
			  }
			  
			  if(coinProgress[1] >= 0.16f)
			  {
				  coinProgress[2]+=step;
				  cSize[2] = (coinProgress[2]+0.5f)*40;
			  }
			  if(coinProgress[2] >= 0.16f)
			  {
				  coinProgress[3]+=step;
				  cSize[3] = (coinProgress[3]+0.5f)*40;
			  }
			  if(coinProgress[3] >= 0.16f)
			  {
				  coinProgress[4]+=step;
				  cSize[4] = (coinProgress[4]+0.5f)*40;
			  }
			  if(coinProgress[4] >= 0.16f)
			  {
				  coinProgress[5]+=step;
				  cSize[5] = (coinProgress[5]+0.5f)*40;
			  }
			  if(coinProgress[i] >= 1.0f)
			  {
				  coinProgress[i] = 1;
				  
				  if(coinPaid[0])
				  {
					if (IGT_GameActivity.keyValueStore.getInt(134) == 1)
						GameState2.playSound(25);
					coinPaid[0] = false;
				  }
				  
				  // coinsDropped limits the payout to one per flight; drawCoinBox clears it when
				  // the box finishes closing.
				  if(!coinsDropped)
				  {
					 awardSegment();
					  coinsDropped = true;
				  }
			  }
			  sparklePhase+=sparkleStep;
			  if(sparklePhase > 15)
			  {
				  sparklePhase = 0;
			  }
	  }
	  
	  if(coinProgress[5] >= 1.0f)
	  {
		  coinsFlying = false;
		  coinBoxState = 3;
		  hintStartTime =  GameState2.currentTime;
	  }
	  
  }
  
  /**
   * Same staggered flight, but on a straight line from scaled (240,120) to (160,30), at 0.5 per
   * second instead of 0.09. Each arriving coin plays a sound once, and the first arrival adds
   * gameData.rewardFor of the value under key 103 to key 100, guarded by rewardGiven.
   */
  public void drawCoinsToCounter()
  {
	  float[] cSize = {20,0,0,0,0,0};
	  float step = (GameState2.currentTime - GameState2.lastFrameTime)/1000f*0.5f;
	  float sparkleStep = (GameState2.currentTime - GameState2.lastFrameTime)/800f;
	  float frame = Math.round(sparklePhase+0.5f)/16f;
	  
	  for(int i = 0; i < 6;i++)
	  {
		  float bezierX = (1-coinProgress[i])*scaleX(240) + coinProgress[i]*scaleX(160);
		  float bezierY = (1-coinProgress[i])*scaleY(120) + coinProgress[i]*scaleY(30);
		  if(coinProgress[i] >= 0.5f)
		  {
			  cSize[i] = (1.3f-coinProgress[i]) * 40 ;
		  }
		  if(coinProgress[i] < 1)
	  sprites.drawBitmapRegionScaled(R.drawable.s_coin,bezierX,bezierY,scaleX(cSize[i]),scaleY(cSize[i]),(int)frame,0,1.0f/16,1);
			 coinProgress[0]+=step;
			
			  if(coinProgress[0] >= 0.16f)
			  {
				  coinProgress[1]+=step;
				  cSize[1] = (coinProgress[1]+0.5f)*30;
			  }
			  
			  if(coinProgress[1] >= 0.16f)
			  {
				  coinProgress[2]+=step;
				  cSize[2] = (coinProgress[2]+0.5f)*30;
			  }
			  if(coinProgress[2] >= 0.16f)
			  {
				  coinProgress[3]+=step;
				  cSize[3] = (coinProgress[3]+0.5f)*30;
			  }
			  if(coinProgress[3] >= 0.16f)
			  {
				  coinProgress[4]+=step;
				  cSize[4] = (coinProgress[4]+0.5f)*30;
			  }
			  if(coinProgress[4] >= 0.16f)
			  {
				  coinProgress[5]+=step;
				  cSize[5] = (coinProgress[5]+0.5f)*30;
			  }
			  if(coinProgress[i] >= 1.0f)
			  {
				  coinProgress[i] = 1;
				  if(coinPaid[i])
				  {
					if (IGT_GameActivity.keyValueStore.getInt(134) == 1)
						GameState2.playSound(21);
					if(!rewardGiven)
					{
						IGT_GameActivity.assetLoader.addRemaining(100,IGT_GameActivity.gameData.rewardFor(IGT_GameActivity.keyValueStore.getInt(103)));
						rewardGiven = true;
					}
					coinPaid[i] = false;
				  }
			  }
			  sparklePhase+=sparkleStep;
			  if(sparklePhase > 15)
			  {
				  sparklePhase = 0;
			  }
	  }
	  
	  if(coinProgress[5] >= 1.0f)
	  {
		  coinsFlying = false;
		  coinBoxState = 3;

	  }
	  
  }
  /**
   * Start, control and end points of the hand hint's quadratic path, in layout coordinates.
   */
  float[] handStartCurve = {260,190};
  float[] handControlCurve = {280,290};
  float[] handEndCurve = {140,330};
	/**
	 * Shows the swipe hint for 3000 ms after hintStartTime while the wheel is not spinning. The
	 * hand loops along its path once per second; at progress 0.5 it is at (240,275).
	 */
	private void drawHand() {

		long currentTime = GameState2.currentTime;
		if (currentTime - hintStartTime <= 3000 && !spinning) {
			float step = (GameState2.currentTime - GameState2.lastFrameTime) / 1000f;
			sprites.drawBitmapRotatedAt(R.drawable.aero,160 - 5, 225, 128, 128, 0);

			float bezierX = (1 - animProgress) * (1 - animProgress)
					* handStartCurve[0] + 2*(1 - animProgress) * animProgress
					* handControlCurve[0] + animProgress * animProgress
					* handEndCurve[0];
			float bezierY = (1 - animProgress) * (1 - animProgress)
					* handStartCurve[1] + 2 * (1 - animProgress) * animProgress
					* handControlCurve[1] + animProgress * animProgress
					* handEndCurve[1];

			sprites.drawBitmapRotatedAt(R.drawable.hand, bezierX, bezierY, 64, 128, 0);

			animProgress += step;
			if (animProgress >= 1.0f)
				animProgress = 0;
		
		}
	}
	
	/**
	 * Cubic path of the flying coins in screen pixels; these initialisers run during construction,
	 * so the IGT_GameActivity screen size must already be set by then.
	 */
	float[] pathStart = {scaleX(60),scaleX(315)};
	float[] pathControl1 = {scaleX(20),scaleY(400)};
	float[] pathControl2 = {scaleX(420),scaleY(550)};
	float[] pathEnd = {scaleX(165),scaleY(20)};

	/**
	 * One-shot sound and credit flags for each coin, armed again by onSpinStopped.
	 */
	boolean[] coinPaid = {false,false,false,false,false,false};

  	// cubic Bezier position of a flying coin on the given axis
  	public float pathPoint(int axis, int coinNumber) {
		// Cubic Bezier weights (1-t)³, 3(1-t)²t, 3(1-t)t² and t³, so progress 0 returns pathStart
		// and 1 returns pathEnd; at 0.5 the weights are 0.125, 0.375, 0.375 and 0.125.
		return (1 - coinProgress[coinNumber]) * (1 - coinProgress[coinNumber]) * (1 - coinProgress[coinNumber])
				* pathStart[axis]
				+ (1 - coinProgress[coinNumber]) * 3 * (1 - coinProgress[coinNumber])
				* coinProgress[coinNumber] * pathControl1[axis]
				+ (1 - coinProgress[coinNumber]) * 3 * coinProgress[coinNumber]
				* coinProgress[coinNumber] * pathControl2[axis]
				+ coinProgress[coinNumber] * coinProgress[coinNumber] * coinProgress[coinNumber]
				* pathEnd[axis];
	}
  /**
   * Shows the total under key 100 minus the part still being counted, so the number climbs toward
   * the credited total. With rewardToCount 100 and a 16 ms frame, each frame removes 0.16 and
   * truncation turns 100 into 99, so it counts about one per frame and stops at 0.
   */
  public void drawRewardCounter(Canvas canvas)
  {
	  float step = (GameState2.currentTime - GameState2.lastFrameTime)/10000f;
	  
	  int amount = displayedReward;
	  if(amount > 0)
	  {
		  displayedReward = (int) (displayedReward - rewardToCount*step);
	  }
	 
	  
	  TextRenderer.drawScaledStyledText(canvas,String.valueOf(IGT_GameActivity.assetLoader.getRemaining(100)-displayedReward),235,24,22,Color.YELLOW,GameState2.plainTypeface,0);
  }
  
  /**
   * Progress of each coin from 0 to 1 along its flight path, capped at 1 on arrival.
   */
  float[] coinProgress = {0,0,0,0,0,0};
}
