/*
 * Decides when to ask the player to rate the game, using counters kept in the "rateApp"
 * SharedPreferences, and draws the sliding prompt panel. The constructor records the first-run
 * time and bumps the launch counters. maybeShowRatePrompt later reads them and, when a prompt is
 * due, sets askedToRate, resets GameBoard.animator and hides the banner. drawRatePanel picks
 * slide-in or slide-out from animator.isClosing() and clears askedToRate once the closing slide
 * reports reached. Each new instance replaces the static prefs, editor and drawer.
 */
package com.ralrozo.swipedgemslive;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;

import com.ralrozo.an.adlibrary2.Ad_Handler;

import app.text.NinePatchCache;
import app.text.TextRenderer;

public class RateAppManager {

	public static SharedPreferences prefs;
	static SharedPreferences.Editor prefsEditor;
	boolean askedToRate = false;
	static BitmapCache drawer;

	public RateAppManager(Context ctxt) {
		drawer = GameState2.getDrawCanvas();
		prefs = ctxt.getSharedPreferences("rateApp", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// RateTime is written only when it is still 0, and nothing here updates it later, so every
		// wait below counts from that first recorded run.
		if (prefs.getLong("RateTime", 0) == 0) {
			prefsEditor.putLong("RateTime", System.currentTimeMillis());
		}
		if (prefs.getInt("LaunchValue", 0) == 0) {

			prefsEditor.putInt("LaunchValue", 2);
		}
		prefsEditor.putInt("LaunchCount", prefs.getInt("LaunchCount", 0) + 1);// Rate
		prefsEditor.putInt("SignInLaunch", prefs.getInt("SignInLaunch", 0) + 1);// Sign
																					// in
		prefsEditor.commit();
	}

	public void maybeShowRatePrompt() {
		if (prefs.getBoolean("dontshow", false)) {
			// Nothing will be done if the box is checked to never see again.
			return;
		} else if (prefs.getInt("RateAskCount", 0) > 3) {
			return;
		} else if (prefs.getInt("RateAskCount", 0) == 0) {

			// 48 * 60 * 60 * 1000 = 172800000 ms, computed in int; the first ask also needs at
			// least 10 launches since RateTime.
			if (System.currentTimeMillis() >= (prefs.getLong("RateTime", 0) + (48 * 60 * 60 * 1000))
					&& prefs.getInt("LaunchCount", 0) >= 10) {

				GameBoard.animator.reset(false);
				askedToRate = true;
				drawer.resetFade();
				prefsEditor.putInt("RateAskCount",
						prefs.getInt("RateAskCount", 0) + 1);
				// The launch count restarts at 0 after each ask, so the next ask needs at least
				// one more launch.
				prefsEditor.putInt("LaunchCount", 0);
				Ad_Handler.ad_ban_hideAdView();
			}
		} else {
			// 168 * 60 * 60 * 1000 = 604800000 ms, which still fits in an int; later asks need
			// only one launch since the last ask.
			if (System.currentTimeMillis() >= (prefs.getLong("RateTime", 0) + (168 * 60 * 60 * 1000))
					&& prefs.getInt("LaunchCount", 0) >= 1) {
				GameBoard.animator.reset(false);
				askedToRate = true;
				drawer.resetFade();
				prefsEditor.putInt("RateAskCount",
						prefs.getInt("RateAskCount", 0) + 1);
				prefsEditor.putInt("LaunchCount", 0);
				Ad_Handler.ad_ban_hideAdView();
			}
		}
		// A single commit saves whichever counter updates a branch made.
		prefsEditor.commit();
	}

	public void resetAskedFlag() {
		askedToRate = false;
	}
	
	public void hideRatePanel() {
		GameBoard.animator.reset(true);		
	}
		
	
	public void drawRatePanel(Canvas canvas) {
		float moveY = 0;
		 
		if (!GameBoard.animator.isClosing()) {
			drawer.fadeInRect(0, 0, 320, 480, 210);
			moveY = GameBoard.animator.slideIn(-200, 140, 5);
		}else { 
			moveY = GameBoard.animator.slideOut(140, -200, 5);
			drawer.fadeOutRect(0, 0, 320, 480, 0);
			// reached is read after slideOut has advanced it for this frame; on arrival
			// askedToRate clears and the animator is reset with false.
			if (GameBoard.animator.reached) {
        	resetAskedFlag();
        	GameBoard.animator.reset(false);	
			}
		}
		
		// Every position below is offset by moveY, so the panel, its buttons and its text move
		// together.
		NinePatchCache.draw(canvas, R.drawable.patch_menu,
				R.drawable.patch_menu_hd, BitmapCache.toScreenX(5),
				BitmapCache.toScreenY(moveY), BitmapCache.toScreenX(315),
				BitmapCache.toScreenY(180 + moveY), BitmapCache.toScreenX(280),
				BitmapCache.toScreenY(160));		
		// Button rectangles are set again on every call so they follow the current moveY.
		GameState2.tickButton.setRect(80, (int) (95 + moveY), 20, 20);
		GameState2.menuButtons[5].setRectWithOffset(175, (int) (125 + moveY),
				96, 36, 48, 21);
		GameState2.menuButtons[6].setRectWithOffset(50, (int) (125 + moveY),
				96, 36, 48, 21);
		drawer.drawBitmapClipped(R.drawable.icon, 27, 30 + moveY, 50, 50, true);
		

		TextRenderer.drawScaledStyledText(canvas, "If you enjoy playing Swiped Gems Live,",
				85, 38 + moveY, 12, Color.rgb(249, 225, 96),
				GameState2.plainTypeface, 0);
		TextRenderer.drawScaledStyledText(canvas, "Please take a moment to Rate It.",
				85, 50 + moveY, 12, Color.rgb(249, 225, 96),
				GameState2.plainTypeface, 0);
		TextRenderer.drawScaledStyledText(canvas, "Your good reviews encourage us",
				85, 64 + moveY, 12, Color.rgb(249, 225, 96),
				GameState2.plainTypeface, 0);
		TextRenderer.drawScaledStyledText(canvas, "making great games.",
				85, 77 + moveY, 12, Color.rgb(249, 225, 96),
				GameState2.plainTypeface, 0);

		TextRenderer.drawScaledStyledText(canvas,
				"Rated Already",145, 108 + moveY, 13,
				Color.WHITE, GameState2.brushTypeface, 1);
		
		GameState2.menuButtons[5].setLocked(true);
		GameState2.menuButtons[5].draw(canvas);
		
		GameState2.menuButtons[6].setLocked(true);
		GameState2.menuButtons[6].draw(canvas);

		GameState2.tickButton.setLocked(true);
		GameState2.tickButton.draw(canvas);
	}
}
