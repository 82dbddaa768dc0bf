/*
 * Plain mutable record of public float, int, double and boolean fields that other classes read and
 * write directly. Its only behaviour is reset(), which returns many of them to starting values so
 * an instance can be reused.
 */
package com.ralrozo.swipedgemslive;

public class GameState {
	  public float posX = 0.0f;
	  public float posY = 0.0f;
	  public float velocityY = 0.0f;
	  public float velocityX = 0.0f;
	  public boolean bonusActive = false;
	  public boolean wasDragged = false;
	  public boolean matched = false;
	  public boolean horizontalMatch = false;
	  public boolean verticalMatch = false;
	  /**
	   * Fields without an initializer, such as this one, start at Java's defaults: false, 0 or
	   * 0.0.
	   */
	  public boolean animating;
	  public boolean explodeFlag = false;
	  public boolean remove = false;
	  public boolean checked = false;
	  public boolean visited = false;
	  public boolean hidden = false;
	  public boolean ready = false;
	  public int comboCount = 0;
	  public boolean enabled = true;
	  public int slotIndex = 0;
	  public int row = 0;
	  public float speedMul = 0.0f;
	  public float dragStart = -1.0f;
	  public int col = 0;
	  /**
	   * Starts at 7, and reset() puts it back to 7 rather than to 0.
	   */
	  public int typeCount = 7;
	  public int gemType = 0;
	  public int gemLevel = 0;
	  public double timeElapsed = 0.0D;
	  public double timeLimit = 0.0D;
	  public float scale = 0.0f;
	  public float alpha = 0.0f;
	  /**
	   * The initializer gives 40.0f, but reset() sets radius to 38.0f, so a reset instance differs
	   * from a new one here.
	   */
	  public float radius = 40.0f;
	  public float rotation = 0.0f;
	  public float rotationSpeed = 0.0f;
	  public boolean done = false;
	  public boolean paused;
	  public float tweenX = 0.0f;
	  public float tweenY = 0.0f;
	  public float tweenVX = 0.0f;
	  public float tweenVY = 0.0f;
	  public float shakeX = 0.0f;
	  public float shakeY = 0.0f;
	  public boolean shaking = false;
	  public float size = 40.0f;
	  public float delay = 0.0f;
	  public int state;
	  public float pulse = 0.0f;
	  public boolean bounce = false;
	  public float zoom = 1.0f;
	  public float offsetX = 0.0f;
	  public float offsetY = 0.0f;
	  public float opacity = 1.0f;
	  public float wobble = 0.0f;
	  public boolean swapping;
	  public float minY = -50.0f;
	  public int pendingCount = 0;
	  public int selectedIndex = -1;
	  public boolean selected;
	  public int stage = 0;
	  public boolean loaded = false;
	  public boolean falling;
	  public boolean touchActive;
	  public boolean clearing;
	  public int level;
	  public int animFrame = 0;
	  public double timeAccum;
	  public boolean matchFound;
	  public float spawnX;
	  public float spawnY;
	  public boolean touchActiveLast;
	  public float spawnOffset;
	  public float targetX;
	  public float targetY;
	  public boolean hinted;
	  public float dragX;
	  public boolean over;
	  public boolean hasBonus;
	  public boolean swapBack;
	  public boolean locked;
	  public int lastIndex = 0;

	  
	  /**
	   * Clears positions, velocities, match and visit flags, tween and shake values and timers.
	   * Fields such as bonusActive, wasDragged, animating, enabled, row, state, level, locked,
	   * hasBonus and the spawn and target coordinates are not touched and keep their values across
	   * a reset.
	   */
	  public void reset(){
		  stage = 0;
		  velocityY = 0.0f;
		  posX = 0.0f;
		  posY = 0.0f;
		  wobble = 0.0f;
		  matched = false;
		  horizontalMatch = false;
		  verticalMatch = false;
		  explodeFlag = false;
		  remove = false;
		  checked = false;
		  visited = false;
		  loaded = false;
		  hidden = false;
		  ready = false;
		  swapping = false;
		  selected = false;
		  slotIndex = 0;
		  speedMul = 0.0f;
		  dragStart = -1.0f;
		  velocityX = 0.0f;
		  col = 0;
		  typeCount = 7;
		  gemType = 0;
		  zoom = 1.0f;
		  comboCount = 0;
		  offsetX = 0.0f;
		  offsetY = 0.0f;
		  opacity = 1.0f;
		  minY = -50.0f;
		  pendingCount = 0;
		  gemLevel = 0;
		  timeElapsed = 0.0D;
		  timeLimit = 0.0D;
		  scale = 0.0f;
		  alpha = 0.0f;
		  // This value differs from the 40.0f that the field declaration uses.
		  radius = 38.0f;
		  rotation = 0.0f;
		  rotationSpeed = 0.0f;
		  done = false;
		  animFrame = 0;
		  pulse = 0.0f;		  
		  tweenX = 0.0f;
		  tweenY = 0.0f;
		  tweenVX = 0.0f;
		  tweenVY = 0.0f;
		  shakeX = 0.0f;
		  shakeY = 0.0f;
		  shaking = false;
		  size = 40.0f;
		  delay = 0.0f;
		  lastIndex = 0;
		  selectedIndex = -1;
	  }
}
