/*
 * Runs the game's single drawing surface. doDraw paints one frame for the current static mode: 2
 * while assets load, 0 for the menu screens and 1 for a board in play. onTouchEvent sends each
 * touch to the menu screens, to the tiles through handleButtonTouch and to the board through
 * handleTouch. Tiles report presses back through onClick and onTap, which switch screens, start
 * rounds through GameBoard, charge or credit the totals in IGT_GameActivity.assetLoader and post
 * messages to the activity's handler. Almost all state is static and shared with GameBoard,
 * MenuScreen and the other screens. Frames and touches are kept apart by the volatile drawing and
 * inputLocked flags.
 */
package com.ralrozo.swipedgemslive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.adlibrary2.IGT_Ad_IntsDataHelper;

import app.text.FloatingMessage;
import app.text.GameTile;
import app.text.MoreGamesPopup;
import app.text.NinePatchCache;
import app.text.PrivacyPolicyPopup;
import app.text.TextRenderer;
import app.text.TileTransition;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Acts as the surface's holder callback, the listener for every tile's click and tap, and the
 * listener for interstitial ad events. Tile actions arrive in onClick and onTap, which share their
 * work with the static helpers below.
 */
public class GameState2 extends SurfaceView implements SurfaceHolder.Callback, GameTile.TileClickListener, GameTile.TileTapListener,
        IGT_Ad_IntsDataHelper.IGT_IntsAdListener {

    /**
     * Built in the constructor but not started there; surfaceCreated starts it. When running has
     * been set to 2 by surfaceDestroyed or stopThread, the next surfaceCreated replaces it with a
     * new GameThread, because a Java thread that has already run cannot be started again.
     */
    public GameThread gameThread;
    /**
     * Returned by getTimeAttackMode. Nothing in this class assigns it after its initializer of 5.
     */
    private static int timeAttackMode = 5;

    /**
     * Each of these holds the id SoundPool.load returned in loadSounds, and playSound maps its
     * numeric codes onto them. SoundPool loads in the background, so a play requested before a
     * load completes makes no sound.
     */
    private static int beepSound;
    private static int gameEndingSound;
    private static int niceSound;
    private static int fabulousSound;
    private static int excellentSound;
    public static int spinSingleSound;
    public static int mediumBombSound;
    public static int swipeSpinSound;

    private static int closingGemSound;
    public static int genieSound;
    private static int tgSound;
    public static int eightGemSound;

    private static int robberRunSound;
    private static int gemDisappearSound;
    private static int magicianSound;
    private static int witchSound;
    public static int coinSound;
    private static int loadingFallSound;
    private static int selectGemSound;
    private static int buttonSound;
    private static int gemSwipedSound;
    private static int waterDropSound;
    private static int scoreSound;
    public static int soundCase18;
    public static int soundCase17;
    public static int soundCase19;
    private static int soundCase11;

    /**
     * currentTime is stamped near the start of doDraw, and lastFrameTime is set equal to it by
     * updateFps at the end of the frame. During a frame, currentTime - lastFrameTime is therefore
     * the time since the previous frame: about 16 ms at 60 frames per second, or 0.016 when
     * divided by 1000. Every animation helper scales its step by that difference.
     */
    public static long currentTime;
    public static long lastFrameTime;

    /**
     * Real view size in pixels, set by setScreenSize. Touch mapping and the renderers use these
     * values, while scaleX and scaleY read IGT_GameActivity's own screen size instead.
     */
    static int screenWidth;
    static int screenHeight;
    /**
     * Raised by doDraw for the length of a frame. handleTouch and handleButtonTouch spin on it
     * after raising inputLocked. It is volatile so each thread sees the other's writes promptly.
     */
    public static volatile boolean drawing;
    public static boolean statsOpen;
    public static boolean settingsOpen;
    public static boolean gameExited;
    public static boolean overlayShown;
    public static boolean inputActive;
    public static boolean offlineMode;
    public static boolean coinCounterVisible;
    /**
     * True until the last step of loadAssets. While it is set, onTouchEvent swallows every event
     * and doDraw keeps showing the loading screen, so no code touches tiles or screens that
     * loadAssets has not yet built.
     */
    static boolean loading = true;

    public static boolean newSession = true;

    public static int timeAttackMinutes;
    public static int timeAttackOption;

    static BitmapFactory.Options bitmapOptions;
    public static int difficultyTier;
    public static boolean menuPressed;
    private static int fps;
    /**
     * Selects the branch of doDraw and of the touch routing: 2 shows the loading screen, 0 shows
     * the menus and 1 shows the board. The constructor sets it to 2. Apart from startNewGame, it
     * changes through setMode, which also swaps the banner ad.
     */
    static int mode;

    /**
     * These three fields measure frame rate over windows of just over one second, as computed in
     * updateFps. fps is the truncated whole-number copy that getFPS returns.
     */
    private static int framesThisSecond;
    private static long fpsWindowStart;
    public static double fpsValue;

    private MenuScreen menuScreen;
    /**
     * Created on the first call to doDraw, not in loadAssets. The static draw helpers such as
     * drawTopBar, drawGenie and drawLocks dereference it, so they can only run once the first
     * frame has begun.
     */
    public static BitmapCache drawCanvas;
    static Canvas currentCanvas;

    public static FortuneWheel wheelScreen;
    public static StatsScreen statsScreen;
    public static ChallengeListScreen miningGemsScreen;
    public static LevelMapView bringItDownScreen;
    public static GameSession2 gameSession;
    public static RateAppManager rateDialog;
    public static boolean inAppPending;
    public static int timeAttackIndex;
    /**
     * One Bundle is shared by every message this class posts. Each post rewrites its "decide"
     * string before attaching it with setData.
     */
    private static Message pendingMessage;
    static Bundle messageBundle;

    public static GameTile backButton;
    public static GameTile plusButton;
    public static GameTile leaderboardButton;
    public static GameTile statsButton;
    public static GameTile helpButton;
    public static GameTile aboutButton;
    public static GameTile settingButton;
    public static GameTile[] getCoinButtons;
    public static GameTile nextLevelButton;
    public static GameTile[] menuButtons;
    public static GameTile achievementsButton;
    public static GameTile mainLeaderboardButton;
    public static GameTile rateItButton;
    public static GameTile moreGamesButton;
    public static GameTile onlinePlayButton;
    public static GameTile offlinePlayButton;
    public static GameTile luckyWheelButton;
    public static GameTile howToPlayButton;
    public static GameTile helpPlayButton;
    public static GameTile helpPowerButton;
    public static GameTile helpOnlineButton;
    public static GameTile[] modeButtons;
    public static GameTile buyButton;
    public static GameTile cancelButton;
    public static GameTile privacyPolicyButton;
    public static GameTile freeForAllButton;
    public static GameTile proGamerButton;
    public static GameTile beginnerButton;
    public static GameTile expertButton;
    public static GameTile oneMinuteButton;
    public static GameTile twoMinutesButton;
    public static GameTile fiveMinutesButton;
    public static GameTile todayTabButton;
    public static GameTile weeklyTabButton;
    public static GameTile allTimeTabButton;
    public static GameTile tickButton;
    public static GameTile storeButton;
    public static GameTile pauseButton;
    public static GameTile challengeButton;
    public static GameTile freezeButton;
    public static GameTile soundToggleButton;
    public static GameTile[] getSwipeButtons;
    public static GameTile bringItDownButton;
    public static GameTile gemManiaTabButton;
    public static GameTile scorePanicTabButton;
    public static GameTile classicTabButton;
    public static GameTile timeAttack1TabButton;
    public static GameTile timeAttack2TabButton;
    public static GameTile timeAttack5TabButton;
    public static GameTile viewLeaderboard2Button;
    public static GameTile challengeFriendsButton;

    public static Typeface brushTypeface;
    public static Typeface georgiaTypeface;
    public static Typeface plainTypeface;
    public static Typeface serifTypeface;
    public static TextRenderer textRenderer;
    private boolean initialized;
    /**
     * These fields drive the bobbing of drawMessageBox. Phase is in degrees, amplitude is the
     * remaining bounce height, and offset is the last vertical shift that was drawn.
     */
    static float msgBoxPhase;
    static float msgBoxAmplitude;
    static float msgBoxOffset;
    public static int randomSeed;
    /**
     * coinCountdown is the part of the coin total still being counted up in drawCoinCounter.
     * coinCountdownRate is how many units it drops per second. loadAssets resets both to zero.
     */
    public static int coinCountdown;
    public static int coinCountdownRate;

    /**
     * Raised by the touch handlers while they change tiles or the board. doDraw waits at the start
     * of each frame while it is set, so every early return in those handlers must lower it again.
     */
    public static volatile boolean inputLocked;
    public static boolean touchDownSeen;
    public static boolean touchUpSeen;
    public static boolean onlineSelected;
    public static boolean offlineSelected;
    public static boolean resumePending;
    /**
     * Copy of GameBoard.getPauseState(), refreshed each time drawInGameButtons runs.
     */
    private int pauseState;
    /**
     * loadAssets sets this, and the first menu frame after that posts the "loaded" message once
     * and then clears it.
     */
    boolean firstFrame = true;
    /**
     * Y position in raw view pixels of the previous down or move event. The menu scroll code
     * compares each move against it to find the drag direction. During play each move resets it to
     * 0.
     */
    int lastTouchY = 0;
    /**
     * Per-move step added to MenuScreen.helpOffset on help pages 13 to 15: -5 when dragging up and
     * 5 when dragging down. Each down event resets it to 1.
     */
    float scrollSpeed;
    private boolean scrollingUp = false;
    /**
     * X of the arrow drawn on screen 7. drawArrow moves it from 148 to just past 190 and then
     * snaps it back to 148.
     */
    float arrowX = 148;

    /**
     * While true, the in-game "Get Coins" popup is drawn, and handleButtonTouch sends touches only
     * to its tiles. It is cleared when the popup finishes sliding out or when a purchase tile is
     * pressed.
     */
    public static boolean showGetCoins;
    /**
     * Created in loadAssets at full volume on both channels. This is separate from the spin sound
     * also loaded into the SoundPool.
     */
    static MediaPlayer spinMediaPlayer;
    public static boolean levelPaused;
    private static SoundPool soundPool;
    boolean loadRequested;
    private Context context;
    SurfaceHolder surfaceHolder;
    LoadingScreen loadingScreen;

    /**
     * Fractional frame positions for the sprite-sheet animations, each advanced by its draw helper
     * from the frame delta. They are static, so every place that draws the same sprite shares one
     * animation phase.
     */
    static float coinFrame;
    static float genieFrame;
    static float wizardFrame;
    static float witchFrame;
    static float dynamiteFrame;

    /**
     * Registers for surface callbacks and prepares the thread, then starts in loading mode 2 with
     * loadRequested false. The first frame therefore shows the loading screen and posts one load
     * request. messageBundle is static, so constructing a second view replaces the bundle the
     * first one used.
     */
    public GameState2(Context context) {
        super(context);
        messageBundle = new Bundle();
        this.context = context;
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        gameThread = new GameThread(surfaceHolder, this);
        mode = 2;
        loadingScreen = new LoadingScreen(context);
        loadRequested = false;
        loading = true;
    }

    /**
     * Converts an x in the 320-unit-wide virtual layout to device pixels, rounding by adding 0.5
     * before the int cast. Example: on a 720-pixel-wide screen, x = 160 gives 0.5 * 720 + 0.5 =
     * 360.5, which casts to 360.
     */
    public static int scaleX(float x) {
        return (int) ((x / 320) * IGT_GameActivity.screenWidth + 0.5f);
    }

    /**
     * Same as scaleX for the 480-unit-tall virtual height. Example: on a 1280-pixel-tall screen, y
     * = 120 gives 0.25 * 1280 + 0.5 = 320.5, which casts to 320.
     */
    public static int scaleY(float y) {
        return (int) ((y / 480) * IGT_GameActivity.screenHeight + 0.5f);
    }

    /**
     * Counts the displayed coin total up toward the real total. It shows getRemaining(100) minus what
     * is still counting down, and hides itself once the countdown reaches 0 or below.
     */
    private static void drawCoinCounter(Canvas canvas) {
        // Seconds since the previous frame. Example: a 16 ms frame gives 0.016.
        float deltaTime = (currentTime - lastFrameTime) / 1000.0f;

        if (coinCountdown > 0) {
            // coinCountdown is an int, so the compound assignment truncates the float result.
            // Example: 500 - 1000 * 0.016 = 484. With a step below one, 500 - 0.5 = 499.5
            // truncates to 499, so it still drops by one each frame while positive.
            coinCountdown -= coinCountdownRate * deltaTime;
        } else
            coinCounterVisible = false;

        // Draws only while the counted-up value is positive. Example: a total of 1200 with 484
        // still counting shows 716.
        if (IGT_GameActivity.assetLoader.getRemaining(100) - coinCountdown > 0)
            TextRenderer.drawScaledStyledText(canvas, "" + (IGT_GameActivity.assetLoader.getRemaining(100) - coinCountdown), 234, 24, 22, Color.YELLOW, plainTypeface, 0);
    }

    /**
     * Draws the coin bar at the top: a background, a spinning coin from a 16-frame sheet, and one
     * of three coin readouts. The plain total appears only when neither the wheel's reward counter
     * nor the count-up counter is active.
     */
    public static void drawTopBar(Canvas canvas) {
        float r = (currentTime - lastFrameTime) / 1000f;
        // Math.round(x + 0.5) equals floor(x + 1) for non-negative x, which picks the frame.
        // Example: coinFrame 3.2 gives f = 4 and dist = 0.25, so the sprite strip from u 0.25 to
        // 0.3125 is drawn.
        int f = Math.round(coinFrame + 0.5f);
        float dist = f / 16f;

        drawCanvas.drawBitmapClipped(R.drawable.bg_coin, 207, -2, 137, 36, true);
        drawCanvas.drawBitmapSlice(R.drawable.s_coin, 213, 6, 20, 20, dist, 0f, dist + 0.0625f, 1f, true);

        if (!wheelScreen.coinsDropped && !coinCounterVisible)
            TextRenderer.drawScaledStyledText(canvas, "" + IGT_GameActivity.assetLoader.getRemaining(100), 236, 22, 20, Color.YELLOW, plainTypeface, 0);

        if (wheelScreen.coinsDropped)
            wheelScreen.drawRewardCounter(canvas);

        if (coinCounterVisible)
            drawCoinCounter(canvas);

        // Advances 16 frames per second. Once it reaches 15 it wraps to 0 on the same frame.
        coinFrame += r * 16f;
        if (coinFrame >= 15) {
            coinFrame = 0f;
        }
    }

    /**
     * Draws a bouncing hint bubble next to the first mode whose key still reads 0. The keys are
     * checked in the order 165, 160, 161, 162, 163, and only one bubble is shown.
     */
    public static void drawMessageBox(Canvas cns) {
        // step is the frame time in tenths of a millisecond per unit. Example: a 16 ms frame gives
        // step 1.6, which adds 9.6 degrees of phase and takes 0.32 off the amplitude.
        float step = (currentTime - lastFrameTime) * 0.1f;
        msgBoxPhase += 6 * step;
        if (msgBoxAmplitude > 0) {
            // Dividing by 57.2959 converts the degree phase to radians. Taking the absolute value
            // makes the box only rise and fall above its rest line.
            double sine = msgBoxAmplitude * Math.sin(msgBoxPhase / 57.2959);
            msgBoxOffset = (float) Math.abs(sine);
        }
        // Once the amplitude passes 0, the offset stops updating and the box holds still until the
        // amplitude reaches -20. At the 16 ms rate, the 40 units from 20 to -20 take 125 frames,
        // roughly half bouncing and half resting.
        msgBoxAmplitude -= step * 0.2f;

        if (msgBoxAmplitude <= -20) {
            msgBoxAmplitude = 20;
            msgBoxPhase = 0;
        }

        // Each bubble sits about 35 to 40 units below the lock that drawLocks draws for the same
        // key. For example, the lock for key 160 is at y 120 and its bubble is at 160 plus the
        // bounce offset.
        if (IGT_GameActivity.keyValueStore.getInt(165) == 0) {
            float boxY = msgBoxOffset + 104;
            drawCanvas.drawBitmapClipped(R.drawable.msgbox, 180, boxY, 140, 76, true);
            TextRenderer.drawScaledStyledText(cns, "Complete 5 Levels", 247, boxY + 32, 12, Color.WHITE, brushTypeface, 1);
            TextRenderer.drawScaledStyledText(cns, "in", 247, boxY + 44, 12, Color.WHITE, brushTypeface, 1);
            TextRenderer.drawScaledStyledText(cns, "Mining Gems", 247, boxY + 58, 13, Color.YELLOW, brushTypeface, 1);
        } else if (IGT_GameActivity.keyValueStore.getInt(160) == 0) {
            float boxY = msgBoxOffset + 160;
            drawCanvas.drawBitmapClipped(R.drawable.msgbox, 100, boxY, 140, 76, true);
            TextRenderer.drawScaledStyledText(cns, "Complete 5 Levels", 170, boxY + 32, 12, Color.WHITE, brushTypeface, 1);
            TextRenderer.drawScaledStyledText(cns, "in", 170, boxY + 44, 12, Color.WHITE, brushTypeface, 1);
            TextRenderer.drawScaledStyledText(cns, "Bring it Down", 170, boxY + 58, 13, Color.YELLOW, brushTypeface, 1);
        } else if (IGT_GameActivity.keyValueStore.getInt(161) == 0) {
            float boxY = msgBoxOffset + 210;
            drawCanvas.drawBitmapClipped(R.drawable.msgbox, 100, boxY, 140, 76, true);
            TextRenderer.drawScaledStyledText(cns, "Complete 3 Levels", 170, boxY + 32, 12, Color.WHITE, brushTypeface, 1);
            TextRenderer.drawScaledStyledText(cns, "in", 170, boxY + 44, 12, Color.WHITE, brushTypeface, 1);
            TextRenderer.drawScaledStyledText(cns, "Classic", 170, boxY + 58, 13, Color.YELLOW, brushTypeface, 1);
        } else if (IGT_GameActivity.keyValueStore.getInt(162) == 0) {
            float boxY = msgBoxOffset + 257;
            drawCanvas.drawBitmapClipped(R.drawable.msgbox, 100, boxY, 140, 76, true);
            TextRenderer.drawScaledStyledText(cns, "Complete 3 Levels", 170, boxY + 32, 12, Color.WHITE, brushTypeface, 1);
            TextRenderer.drawScaledStyledText(cns, "in", 170, boxY + 44, 12, Color.WHITE, brushTypeface, 1);
            TextRenderer.drawScaledStyledText(cns, "Gem Mania", 170, boxY + 58, 13, Color.YELLOW, brushTypeface, 1);
        } else if (IGT_GameActivity.keyValueStore.getInt(163) == 0) {
            float boxY = msgBoxOffset + 304;
            drawCanvas.drawBitmapClipped(R.drawable.msgbox, 100, boxY, 140, 76, true);
            TextRenderer.drawScaledStyledText(cns, "Complete 3 Levels", 170, boxY + 32, 12, Color.WHITE, brushTypeface, 1);
            TextRenderer.drawScaledStyledText(cns, "in", 170, boxY + 44, 12, Color.WHITE, brushTypeface, 1);
            TextRenderer.drawScaledStyledText(cns, "Score Panic", 170, boxY + 58, 13, Color.YELLOW, brushTypeface, 1);
        }
    }

    public static BitmapCache getDrawCanvas() {
        return drawCanvas;
    }

    /**
     * Whole frames per second as last computed by updateFps, truncated from fpsValue.
     */
    public static int getFPS() {
        return fps;
    }

    public static int getMode() {
        return mode;
    }

    public static int getTimeAttackMode() {
        return timeAttackMode;
    }

    /**
     * Called once at the end of every doDraw. When more than 1000 ms have passed since the window
     * opened, it computes frames per second over the actual span. Example: 62 frames over 1034 ms
     * gives 59.961..., which is cut to 59.96 by the *100, cast and /100 steps, so fps becomes 59.
     */
    public static void updateFps() {
        if (currentTime - fpsWindowStart > 1000) {
            fpsValue = (double) (framesThisSecond * 1000) / (double) (currentTime - fpsWindowStart);
            framesThisSecond = 0;
            fpsWindowStart = currentTime;
            fpsValue = (int) (fpsValue * 100);
            fpsValue = fpsValue / 100;
        }

        // The frame that closes a window is counted as the first frame of the next one, since the
        // counter is reset before this increment.
        framesThisSecond++;
        fps = (int) fpsValue;
        // Sets the time base for the next frame's animation deltas. This must stay after all
        // drawing, because the helpers read currentTime - lastFrameTime during the frame.
        lastFrameTime = currentTime;
    }

    /**
     * Slides the "Get Coins" panel from y -300 down to 110. When the animator is closing, it
     * slides the panel back to -300 and clears showGetCoins once the move is complete. Its
     * purchase and back tiles appear only after the panel has fully arrived and is not closing.
     */
    private void drawGetCoinsPopup() {
        float popupY;
        if (!GameBoard.animator.isClosing())
            popupY = GameBoard.animator.slideIn(-300, 110, 3);
        else {
            popupY = GameBoard.animator.slideOut(110, -300, 3);
            if (GameBoard.animator.reached)
                showGetCoins = false;
        }

        // The nine-patch panel spans the full 320-unit width and 258 units of height starting at
        // popupY, converted to screen pixels by BitmapCache.
        NinePatchCache.draw(currentCanvas, R.drawable.patch_menu, R.drawable.patch_menu_hd,
                BitmapCache.toScreenX(0),
                BitmapCache.toScreenY(popupY),
                BitmapCache.toScreenX(320),
                BitmapCache.toScreenY(popupY + 258),
                BitmapCache.toScreenX(320),
                BitmapCache.toScreenY(258)
        );

        TextRenderer.drawScaledStyledText(currentCanvas, "Get Coins", 160, popupY + 43, 23, Color.WHITE, brushTypeface, 1);

        if (!GameBoard.animator.isClosing() && GameBoard.animator.reached) {
            TextRenderer.drawAlignedText(currentCanvas, "5000 COINS", 160, 203, 20, Color.WHITE, brushTypeface, Paint.Align.RIGHT, false);
            TextRenderer.drawAlignedText(currentCanvas, "12000 COINS", 160, 240, 20, Color.WHITE, brushTypeface, Paint.Align.RIGHT, false);
            TextRenderer.drawAlignedText(currentCanvas, "20000 COINS", 160, 279, 20, Color.WHITE, brushTypeface, Paint.Align.RIGHT, false);

            // Only slots 1 to 3 are shown here, the three coin packs. Slot 0 of getCoinButtons is
            // never created, so every loop over it starts at 1.
            for (int i = 1; i < 4; i++)
                getCoinButtons[i].draw(currentCanvas);

            // The back tile is laid out again on every frame at popupY + 190. This keeps it
            // attached to the panel even after other screens have moved it.
            backButton.layout(130, (int) (popupY + 190), 60);
            backButton.setLocked(true);
            backButton.draw(currentCanvas);
        }
    }

    /**
     * Starts an online match. It charges the entry fee stored under key 103 (set to 20, 30, 40 or
     * 5 by the difficulty tiles in onClick) from the coin total, joins a room, and starts round 5
     * in play mode. Example: after the Beginner tile, 20 coins are taken.
     */
    public static void startNewGame() {
        GameState2.gameExited = false;
        GameState2.levelPaused = false;
        GameSession2.Gamemode = 1;
        IGT_GameActivity.assetLoader.addRemaining(100, -IGT_GameActivity.keyValueStore.getInt(103));
        GameSession2.joinRoom();
        mode = MenuScreen.getCurrentScreen();
        GameBoard.setRound(5);
        GameBoard.startGame(true);
        GameState2.setMode(1);
        GameBoard.setTickCounter(0);
        // Each start adds one to each of the counters under keys 126, 127 and 128.
        IGT_GameActivity.keyValueStore.putInt(126, IGT_GameActivity.keyValueStore.getInt(126) + 1);
        IGT_GameActivity.keyValueStore.putInt(127, IGT_GameActivity.keyValueStore.getInt(127) + 1);
        IGT_GameActivity.keyValueStore.putInt(128, IGT_GameActivity.keyValueStore.getInt(128) + 1);
    }

    /**
     * Freezes the board timing for a pause. resumeTime is set to now - elapsed, which equals the
     * round's startTime. The offline save and restore flags follow offlineMode, and the tick
     * counter is set to 1.
     */
    public static void suspendBoard() {
        GameBoard.elapsed = GameBoard.now - GameBoard.startTime;
        GameBoard.startTime = GameBoard.now - GameBoard.elapsed;
        GameBoard.resumeTime = GameBoard.now - GameBoard.elapsed;
        if (offlineMode) {
            GameBoard.offlineSave = true;
            GameBoard.offlineRestore = true;
        } else {
            GameBoard.offlineSave = false;
            GameBoard.offlineRestore = false;
        }

        GameBoard.setTickCounter(1);
    }

    /**
     * Shows the in-game tiles for pause state 1 and pause state 0.
     */
    private void drawInGameButtons() {
        // Read once per frame so the switch below and later code see the same value.
        pauseState = GameBoard.getPauseState();

        if (mode == 1) {
            switch (pauseState) {
                case 1:
                    // gameExited is set by the "Exit Game" tile (menuButtons[9]). Only after that
                    // are the "Main Menu" and "Next Game" tiles shown in the paused state.
                    if (gameExited) {
                        menuButtons[0].setLocked(true);
                        menuButtons[0].draw(currentCanvas);
                        menuButtons[1].setLocked(true);
                        menuButtons[1].draw(currentCanvas);
                    }
                    break;
                case 0:
                    // Online rounds show "Exit Game" until the round is finished. Offline rounds
                    // show the pause tile only after MenuScreen.pulseCounter reaches 4 and while
                    // the round is neither finished, out of moves, nor locked.
                    if (GameBoard.boardReady2) {
                        if (!offlineMode) {
                            if (!GameBoard.finished) {
                                menuButtons[9].setLocked(true);
                                menuButtons[9].draw(currentCanvas);
                            }
                        } else {
                            if (MenuScreen.pulseCounter >= 4 && !GameBoard.finished && !GameBoard.outOfMoves && !GameBoard.boardLocked) {
                                // setLocked(true) is how a tile is marked active throughout this
                                // class. setButtonsVisible passes its visible flag straight to
                                // setLocked, so setLocked(false) here takes the pause tile out of
                                // play.
                                pauseButton.setLocked(true);
                                pauseButton.draw(currentCanvas);
                            } else {
                                pauseButton.setLocked(false);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Draws one frame of an 8-frame genie sheet and advances it at 8 frames per second, wrapping
     * when the frame reaches 7. Example: genieFrame 2.3 gives f = 3, which draws u 0.375 to 0.5.
     */
    public static void drawGenie(int left, int top, int w, int h) {
        float rate = (currentTime - lastFrameTime) / 1000f;

        int f = Math.round(genieFrame + 0.5f);
        float dist = f / 8f;

        if (genieFrame >= 0 && genieFrame < 8) {
            drawCanvas.drawBitmapRegion(R.drawable.s_genie, left, top, w, h, dist, 0f, dist + 0.125f, 1f, true);
        }

        genieFrame += rate * 8f;

        if (genieFrame >= 7) {
            genieFrame = 0f;
        }
    }

    /**
     * Re-activates and draws, on each menu frame, the tiles that belong to the current screen.
     * setMode deactivates every tile on each mode change, so tiles only respond after they have
     * been drawn here.
     */
    private void drawMainMenuButtons() {
        int currentScreen = MenuScreen.getCurrentScreen();
        switch (mode) {
            case 0:
                if (currentScreen == 6) {
                    // The buy and cancel tiles of the wheel screen appear only while the wheel
                    // reports that no spins are left.
                    if (wheelScreen.noSpinsLeft) {
                        cancelButton.setLocked(true);
                        buyButton.setLocked(true);
                        cancelButton.draw(currentCanvas);
                        buyButton.draw(currentCanvas);
                    }

                    backButton.setLocked(true);
                    backButton.draw(currentCanvas);

                    plusButton.setLocked(true);
                    plusButton.draw(currentCanvas);
                }

                if (currentScreen == 7) {
                    backButton.setLocked(true);
                    luckyWheelButton.setLocked(true);
                    // Screen 7 shows six purchase tiles in slots 1 to 6. Their rects are set in
                    // createButtons, at y 160 + 38 * (i - 1), which is 350 for slot 6.
                    for (int i = 1; i < 7; i++) {
                        getCoinButtons[i].setLocked(true);
                        getCoinButtons[i].draw(currentCanvas);
                    }
                    backButton.draw(currentCanvas);
                    luckyWheelButton.draw(currentCanvas);
                }

                if (currentScreen == 8) {
                    menuButtons[0].setLocked(true);
                    menuButtons[0].draw(currentCanvas);

                    menuButtons[1].setLocked(true);
                    menuButtons[1].draw(currentCanvas);

                    if (!GameSession2.showPleaseWaitMsg) {
                        leaderboardButton.setLocked(true);
                        leaderboardButton.draw(currentCanvas);
                    }
                }

                if (currentScreen == 4) {
                    menuButtons[3].setLocked(true);
                    menuButtons[3].draw(currentCanvas);
                }
                if (currentScreen == 9) {
                    backButton.setLocked(true);
                    backButton.draw(currentCanvas);
                    privacyPolicyButton.setLocked(true);
                    privacyPolicyButton.draw(currentCanvas);
                }
                if (currentScreen == 12) {
                    howToPlayButton.setLocked(true);
                    helpPlayButton.setLocked(true);
                    helpPowerButton.setLocked(true);
                    helpOnlineButton.setLocked(true);
                    backButton.setLocked(true);
                    howToPlayButton.draw(currentCanvas);
                    helpPlayButton.draw(currentCanvas);
                    helpPowerButton.draw(currentCanvas);
                    helpOnlineButton.draw(currentCanvas);
                    backButton.draw(currentCanvas);
                }

                if (currentScreen == 13 || currentScreen == 14 || currentScreen == 15) {
                    backButton.setLocked(true);
                    backButton.draw(currentCanvas);
                }
                if (currentScreen == 17 || currentScreen == 18) {
                    plusButton.setLocked(true);
                    plusButton.draw(currentCanvas);
                    backButton.setLocked(true);
                    backButton.draw(currentCanvas);
                }

            default:
                break;
        }
    }

    /**
     * Deactivates every tile first, so the next frame re-activates only what the new mode draws.
     * The banner ad is shown for the menu (0) and hidden during play (1). Mode 2 leaves the ad as
     * it is. This method needs the tiles from createButtons to exist.
     */
    public static void setMode(int md) {
        setButtonsVisible(false);
        mode = md;

        switch (md) {
            case 0:
                Ad_Handler.ad_ban_showAdView();
                break;
            case 1:
                Ad_Handler.ad_ban_hideAdView();
                break;
        }
    }

    @Override
    public void IntsAdClosed() {
        // The banner comes back after an interstitial only if the menu is showing. During play it
        // stays hidden.
        if (getMode() == 0)
            Ad_Handler.ad_ban_showAdView();
    }

    @Override
    public void IntsBgScrStart() {
        Ad_Handler.ad_ban_hideAdView();
    }

    /**
     * Builds everything the menu and board need, and the order matters. Fonts load before
     * createButtons because the tile labels take plainTypeface and brushTypeface. loading is
     * cleared only at the very end, so touches and frames never see a half-built state.
     */
    public void loadAssets() {
        menuScreen = new MenuScreen();
        touchDownSeen = false;
        // Decode options: no scaling by density, no dithering, and RGB_565, which uses 2 bytes per
        // pixel and has no alpha channel.
        bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPurgeable = true;
        bitmapOptions.inSampleSize = 1;
        bitmapOptions.inScaled = false;
        bitmapOptions.inDensity = 0;
        bitmapOptions.inDither = false;
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        brushTypeface = Typeface.createFromAsset(context.getAssets(), "BrushType_Bold.ttf");
        georgiaTypeface = Typeface.createFromAsset(context.getAssets(), "georgia.ttf");
        plainTypeface = Typeface.createFromAsset(context.getAssets(), "BRLNSR.TTF");
        serifTypeface = Typeface.createFromAsset(context.getAssets(), "DroidSerifRegular.ttf");
        loadSounds();
        createButtons();
        MenuScreen.loadResources();
        GameBoard.init(IGT_GameActivity.boardSetup, context);
        ExitScreen.init(context, 260, 120, 270, 90, getWidth(), getHeight());
        textRenderer = new TextRenderer();
        textRenderer.setScreenSize(screenWidth, screenHeight);
        miningGemsScreen = new ChallengeListScreen(this, context);
        bringItDownScreen = new LevelMapView(this, context);
        FloatingMessage.init();
        statsScreen = new StatsScreen(context);
        gameSession = new GameSession2(context);
        wheelScreen = new FortuneWheel(context);
        rateDialog = new RateAppManager(context);
        inAppPending = false;
        coinFrame = 0;
        gameExited = false;
        randomSeed = 0;
        coinCountdown = 0;
        coinCountdownRate = 0;
        coinCounterVisible = false;
        GameSession2.state = 0;
        GameSession2.playerName = IGT_GameActivity.playerPrefs.getString("playerName", "");
        spinMediaPlayer = MediaPlayer.create(context, R.raw.spin_sud_single);
        spinMediaPlayer.setVolume(1f, 1f);
        // Keys 138, 139 and 140 are set back to 0 on every load.
        IGT_GameActivity.keyValueStore.putInt(138, 0);
        IGT_GameActivity.keyValueStore.putInt(139, 0);
        IGT_GameActivity.keyValueStore.putInt(140, 0);

        offlineMode = false;
        statsOpen = false;
        levelPaused = false;
        settingsOpen = false;

        // A store that is still empty gets key 104 set to 100. This is below both the 200 and 400
        // thresholds that the difficulty screen compares key 104 against.
        if (IGT_GameActivity.keyValueStore.isEmpty())
            IGT_GameActivity.keyValueStore.putInt(104, 100);

        msgBoxPhase = 0;
        msgBoxAmplitude = 20;

        loading = false;
        // Makes the first menu frame post the "loaded" message to the activity.
        firstFrame = true;
    }

    /**
     * Puts back the lucky wheel tile and the "Main Menu" and "Next Game" tiles at their menu
     * positions. It runs at the end of createButtons and on every back press. This undoes the
     * moves made by the store screens (wheel at 230, 95) and by the in-game layouts. Example:
     * menuButtons[0] is created at x 0 but ends up at x 25.
     */
    public void layoutButtons() {
        luckyWheelButton.layout(115, 290, 90);

        menuButtons[0].setRectWithOffset(25, 383, 128, 50, 63, 27);
        menuButtons[1].setRectWithOffset(167, 383, 128, 50, 63, 27);
    }

    public GameThread getThread() {
        return gameThread;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes touches without acting on them until loadAssets has finished.
        if (loading)
            return true;

        int touchX, touchY;
        // pt is the touch in the 320x480 virtual layout and goes to the board and the wheel. The
        // tile handlers below receive the raw view pixels from event.getX() and event.getY().
        Point pt = Geometry.toVirtualPoint(screenWidth, screenHeight, event);
        // Interrupting a thread that is in TIMED_WAITING ends its sleep or timed wait early with
        // an InterruptedException.
        if (gameThread.getState() == Thread.State.TIMED_WAITING)
            gameThread.interrupt();

        touchX = pt.x;
        touchY = pt.y;

        if (mode == 0) {
            ExitScreen.onTouch(event);

            switch (MenuScreen.getCurrentScreen()) {
                case 17:
                    miningGemsScreen.handleTouch((int) event.getX(), (int) event.getY(), touchX, touchY, event);
                    break;
                case 18:
                    bringItDownScreen.onTouch((int) event.getX(), (int) event.getY(), touchX, touchY, event);
                    break;
            }
        }

        if (MenuScreen.getCurrentScreen() == 6)
            wheelScreen.onTouch(touchX, touchY, event);

        // Read after the screen handlers above have run, so it reflects any screen change they
        // made.
        int currentScreen = MenuScreen.getCurrentScreen();

        // getAction() is compared whole, so only plain down, move and up events are handled.
        // Events such as a second finger going down do not match any branch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            MenuScreen.helpVelocity = -1;
            scrollSpeed = 1;
            menuPressed = false;

            // The action code is 7 on down and 6 on up. onClick sets menuPressed, so a tile that
            // fires on this down event stops the event before it reaches the board.
            handleButtonTouch((int) event.getX(), (int) event.getY(), 7);

            if (menuPressed)
                return true;

            touchDownSeen = true;
            touchUpSeen = false;

            if (mode == 1) {
                // A touch on the board is refused when gameMode 0 has ads shown, when gameMode 0
                // or 1 is over, or when gameMode 1 still has a pending move or an animation
                // running. Otherwise it reaches handleTouch only while GameBoard.phase is 0.
                if (GameBoard.gameMode == 0 && GameBoard.adsShown)
                    return true;

                if (GameBoard.gameMode == 0 || GameBoard.gameMode == 1) {
                    if (GameBoard.gameOver)
                        return true;
                }

                if (GameBoard.gameMode == 1) {
                    if (GameBoard.hasPending || GameBoard.isAnimating)
                        return true;
                    else {
                        if (GameBoard.phase == 0) {
                            handleTouch(pt, event);
                        }
                    }
                } else {
                    if (GameBoard.phase == 0) {
                        handleTouch(pt, event);
                    }
                }
            }

            if (mode == 0) {
                if (currentScreen == 9) {
                    MenuScreen.aboutScrollPaused = true;
                }

                if (currentScreen == 13 || currentScreen == 14 || currentScreen == 15) {
                    lastTouchY = (int) event.getY();
                }
            }
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mode == 1) {
                if (GameBoard.phase == 0) {
                    handleTouch(pt, event);
                }
            }

            int currentY;
            if (mode == 0) {
                currentY = (int) event.getY();

                // Absolute vertical movement since the last event in raw pixels. A movement of 2
                // pixels or less counts as holding still and pauses the about-screen scroll.
                int deltaY = lastTouchY >= currentY ? lastTouchY - currentY : currentY - lastTouchY;

                if (deltaY <= 2) {
                    MenuScreen.aboutScrollPaused = true;
                } else {
                    if (currentScreen == 9) {
                        if (lastTouchY > currentY) {
                            // The about text moves 4 units per move event against the drag. Once
                            // it leaves the range -420 to 308, it jumps back to 308. Example: at
                            // -418, one more upward drag gives -422, which resets it to 308.
                            MenuScreen.aboutScrollY -= 4;
                        } else {
                            MenuScreen.aboutScrollY += 4;
                        }

                        if (MenuScreen.aboutScrollY < -420 || MenuScreen.aboutScrollY > 308) {
                            MenuScreen.aboutScrollY = 308;
                        }
                    }

                    if (currentScreen == 13 || currentScreen == 14 || currentScreen == 15) {
                        MenuScreen.aboutScrollPaused = false;

                        if (lastTouchY > currentY) {
                            scrollingUp = true;
                            scrollSpeed = -5;
                        } else {
                            scrollingUp = false;
                            scrollSpeed = 5;
                        }

                        // Help pages 13 to 15 scroll 5 units per move event. The last direction is
                        // remembered in scrollingUp for the fling that starts on the up event.
                        MenuScreen.helpOffset += scrollSpeed;
                    }
                }
            } else {
                // During play, lastTouchY becomes 0, so the next menu drag measures from the top.
                currentY = 0;
            }

            lastTouchY = currentY;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchUpSeen = true;

            if (GameBoard.achievementUnlocked) {
                GameBoard.achievementUnlocked = false;
            }

            // The tiles see the release with action code 6, which is where most tiles appear to
            // fire onClick, since menuPressed is checked on down.
            handleButtonTouch((int) event.getX(), (int) event.getY(), 6);

            // On screen 5, a release inside x 135 to 280 and a 50-unit band starting at y 240 (or
            // 220 when key 164 is positive) asks the activity to change the player name. This test
            // uses virtual coordinates.
            if (currentScreen == 5) {
                int y1 = 240;

                if (IGT_GameActivity.keyValueStore.getInt(164) > 0) {
                    y1 = 220;
                }

                if (touchX > 135 && touchX < 280 && touchY > y1 && touchY < y1 + 50) {
                    pendingMessage = ((IGT_GameActivity) context).getMessageHandler().obtainMessage();
                    messageBundle.putString("decide", "nameChange");
                    pendingMessage.setData(messageBundle);
                    ((IGT_GameActivity) context).getMessageHandler().sendMessage(pendingMessage);
                }
            }

            if (mode == 1) {
                if (GameBoard.phase == 0) {
                    handleTouch(pt, event);
                }
            }

            if (mode == 0) {
                if (currentScreen == 9) {
                    MenuScreen.aboutScrollPaused = false;
                }

                if (currentScreen == 13 || currentScreen == 14 || currentScreen == 15) {
                    // A release on a help page hands the scroll a velocity of ±7.5 in the last
                    // drag direction. helpSwipeState records which way it was.
                    if (scrollingUp) {
                        MenuScreen.helpSwipeState = 0;
                        MenuScreen.helpVelocity = -7.5f;
                    } else {
                        MenuScreen.helpSwipeState = 1;
                        MenuScreen.helpVelocity = 7.5f;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Starts drawing whenever a surface appears. A thread marked 2 (stopped) is replaced with a
     * new thread, because it cannot be restarted. A thread that has never run is started as is. A
     * null thread is rebuilt from scratch. In each case the thread that draws is one that start()
     * is called on here.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        IGT_GameActivity.backgrounded = false;
        System.out.println("====Surface Created");
        if (gameThread != null)
            if (gameThread.running == 2) {
                gameThread.running = 1;
                gameThread = new GameThread(getHolder(), this);
                gameThread.start();
                System.out.println("====Surface Created Paused Resumed");
            } else {
                gameThread.start();
                System.out.println("====Surface Created Start");
            }
        else {
            gameThread = new GameThread(surfaceHolder, this);
            gameThread.running = 1;
            gameThread.start();
            System.out.println("====Surface Created Killed New Thread");
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        System.out.println("====Surface Destroyed");
        // Only flags the thread to stop. It does not wait for it, unlike stopThread, which joins.
        gameThread.running = 2;
    }

    /**
     * Raises inputLocked and then polls every 3 ms until the current frame ends, so
     * GameBoard.onTouch never runs while doDraw is painting the board. inputLocked is lowered
     * afterwards so the next frame can begin. The calling thread blocks for up to one frame.
     */
    void handleTouch(Point point, MotionEvent event) {
        inputLocked = true;
        while (drawing) {
            try {
                Thread.sleep(3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        GameBoard.onTouch(point, event);
        inputLocked = false;
    }

    protected void doDraw(Canvas canvas) {
        currentCanvas = canvas;

        // On the first frame, all three timestamps are set to the same instant, so the first
        // animation delta and fps window start at zero. The BitmapCache is created bound to this
        // canvas.
        if (!initialized) {
            lastFrameTime = currentTime = fpsWindowStart = System.currentTimeMillis();
            framesThisSecond = 0;
            fpsValue = 0;
            drawCanvas = new BitmapCache(this, false);
            drawCanvas.setCanvas(canvas);
            drawCanvas.setScreenSize(screenWidth, screenHeight);
            initialized = true;
        }

        currentTime = System.currentTimeMillis();

        // handleTouch and handleButtonTouch raise inputLocked before they read drawing, and this
        // frame raises drawing before it reads inputLocked (both volatile), so at least one side
        // sees the other. This loop lowers drawing and waits, polling every 3 ms, while a handler
        // touches the board or the tiles; the handlers in turn wait for the frame to end.
        // doDraw is the only method that sets drawing.
        drawing = true;
        while (inputLocked) {
            drawing = false;
            try {
                Thread.sleep(3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            drawing = true;
        }
        switch (mode) {
            case 2:
                // The menu appears only when both loadAssets has finished and the loading screen
                // reports done. Either one alone keeps the loading screen up.
                if (!loading && loadingScreen.done) {
                    GameState2.setMode(0);
                    Ad_Handler.ad_ban_showAdView();
                } else {
                    loadingScreen.draw(canvas);
                    // loadRequested makes message 1 go out once, not on every loading frame.
                    if (!loadRequested) {
                        loadRequested = true;
                        IGT_GameActivity.mainHandler.sendEmptyMessage(1);
                    }
                }
                break;
            case 0:
                if (firstFrame) {
                    pendingMessage = ((IGT_GameActivity) context).getMessageHandler().obtainMessage();
                    messageBundle.putString("decide", "loaded");
                    pendingMessage.setData(messageBundle);
                    ((IGT_GameActivity) context).getMessageHandler().sendMessage(pendingMessage);
                    firstFrame = false;
                }
                menuScreen.drawCurrentScreen(canvas);

                // The exit overlay is skipped while the stats popup is open.
                if (!statsOpen) {
                    ExitScreen.draw(MenuScreen.getCurrentScreen(), canvas, drawCanvas);
                }

                if (MenuScreen.getCurrentScreen() == 8 || MenuScreen.getCurrentScreen() == 4) {
                    gameSession.draw(canvas);
                }

                if (MenuScreen.getCurrentScreen() == 17) {
                    miningGemsScreen.draw(canvas);
                }

                if (MenuScreen.getCurrentScreen() == 18) {
                    bringItDownScreen.draw(canvas);
                }

                if (MenuScreen.getCurrentScreen() == 6) {
                    // Daily spins are topped up on every frame that the wheel screen shows, using
                    // the wall clock in seconds.
                    updateDailySpins(System.currentTimeMillis() / 1000);
                    wheelScreen.draw(canvas);
                }

                if (MenuScreen.getCurrentScreen() == 11 || MenuScreen.getCurrentScreen() == 10) {
                    statsScreen.drawStats(canvas);
                }

                if (MenuScreen.getCurrentScreen() == 7) {
                    // The arrow is drawn on screen 7 only while resource 101 is non-zero, which is
                    // the count that updateDailySpins adds to.
                    if (IGT_GameActivity.assetLoader.getRemaining(101) != 0)
                        drawArrow(canvas);

                    // After a purchase tile has set inAppPending, each store frame hides the
                    // in-app ad layer once the billing helper reports ready.
                    if (inAppPending && GameContextHolder.getActivity().billingHelper.isReady())
                        Ad_Handler.ad_all_InApp_Hide();
                }

                drawMainMenuButtons();

                // Drawn last among the menu layers, so the rate panel covers everything before it.
                if (rateDialog.askedToRate)
                    rateDialog.drawRatePanel(canvas);

                break;

            case 1:
                // Timers are advanced before the board is drawn, so the frame shows this frame's
                // time.
                GameBoard.updateTimers(currentTime, lastFrameTime);

                GameBoard.drawFrame(canvas);

                // The overlays are drawn in order after the board: coin popup, in-game tiles,
                // new-high-score prompt, then unlock screen. Later ones cover earlier ones.
                if (showGetCoins)
                    drawGetCoinsPopup();

                drawInGameButtons();

                if (GameBoard.challengePromptShown)
                    GameBoard.drawNewHighScore(canvas);

                if (GameBoard.achievementUnlocked)
                    GameBoard.drawUnlockScreen(canvas);

                break;
        }

        // Floating messages are drawn in every mode and on top of everything else.
        FloatingMessage.draw(canvas);
        // drawing is lowered before the bookkeeping below, since that bookkeeping touches neither
        // the board nor the tiles that waiting handlers are holding for.
        drawing = false;
        // Uses lastFrameTime before updateFps moves it forward, so transitions get the full time
        // since the previous frame.
        TileTransition.setFrameTime(System.currentTimeMillis() - lastFrameTime);
        updateFps();
    }

    /**
     * Gives the touch to the tiles that belong to what is on screen, after waiting, like
     * handleTouch, for the current frame to end (polling every 10 ms). Modal layers take
     * precedence in order: the continue prompt, the rate dialog, then the screen or in-game
     * overlays. Each path that returns early lowers inputLocked first, and any new early return
     * must do the same, or doDraw would wait forever.
     */
    private void handleButtonTouch(int x, int y, int actionDown) {
        inputLocked = true;
        while (drawing) {
            try {
                Thread.sleep(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (MenuScreen.showContinuePrompt) {
            menuButtons[19].onTouch(x, y, actionDown);
            menuButtons[20].onTouch(x, y, actionDown);
            backButton.onTouch(x, y, actionDown);
            inputLocked = false;
            return;
        }

        if (rateDialog.askedToRate) {
            menuButtons[5].onTouch(x, y, actionDown);
            menuButtons[6].onTouch(x, y, actionDown);
            tickButton.onTouch(x, y, actionDown);
            inputLocked = false;
            return;
        }
        if (getMode() == 0) {
            switch (MenuScreen.getCurrentScreen()) {
                case 1:
                    // While the more-games popup is up, no main-menu tile takes touches. When key
                    // 153 is 0, only the How to Play tile is live.
                    if (!MoreGamesPopup.isVisible()) {
                        if (!statsOpen) {
                            if (IGT_GameActivity.keyValueStore.getInt(153) == 0) {
                                howToPlayButton.onTouch(x, y, actionDown);
                            } else {
                                onlinePlayButton.onTouch(x, y, actionDown);
                                offlinePlayButton.onTouch(x, y, actionDown);
                                moreGamesButton.onTouch(x, y, actionDown);
                                achievementsButton.onTouch(x, y, actionDown);
                                luckyWheelButton.onTouch(x, y, actionDown);
                                mainLeaderboardButton.onTouch(x, y, actionDown);
                                statsButton.onTouch(x, y, actionDown);
                                settingButton.onTouch(x, y, actionDown);
                                helpButton.onTouch(x, y, actionDown);
                                storeButton.onTouch(x, y, actionDown);
                                aboutButton.onTouch(x, y, actionDown);
                            }
                        } else {
                            // With the stats popup open, only its "OFFLINE" and "ONLINE" choices
                            // and the back tile are live.
                            menuButtons[7].onTouch(x, y, actionDown);
                            menuButtons[8].onTouch(x, y, actionDown);
                            backButton.onTouch(x, y, actionDown);
                        }
                    }
                    break;

                case 2:
                    rateItButton.onTouch(x, y, actionDown);
                    backButton.onTouch(x, y, actionDown);
                    oneMinuteButton.onTouch(x, y, actionDown);
                    twoMinutesButton.onTouch(x, y, actionDown);
                    fiveMinutesButton.onTouch(x, y, actionDown);
                    plusButton.onTouch(x, y, actionDown);
                    break;

                case 3:
                    backButton.onTouch(x, y, actionDown);
                    // The rank check runs before the tiles get the touch. Key 104 at 400 or more
                    // counts as Expert and 200 or more as Pro Gamer. Example: 250 makes a Beginner
                    // tap show the Pro Gamer message, while a Pro Gamer tap shows nothing extra.
                    if (beginnerButton.hitTest(x, y, actionDown)) {
                        if (IGT_GameActivity.keyValueStore.getInt(104) >= 400) {
                            FloatingMessage.show("You are now Expert, Can't compete with Beginners");
                        } else if (IGT_GameActivity.keyValueStore.getInt(104) >= 200) {
                            FloatingMessage.show("You are now Pro Gamer, Can't compete with Beginners");
                        }
                    }
                    if (proGamerButton.hitTest(x, y, actionDown)) {
                        if (IGT_GameActivity.keyValueStore.getInt(104) >= 400) {
                            FloatingMessage.show("You are now Expert, Can't compete with Pro Gamers");
                        }
                    }
                    beginnerButton.onTouch(x, y, actionDown);
                    proGamerButton.onTouch(x, y, actionDown);
                    expertButton.onTouch(x, y, actionDown);
                    freeForAllButton.onTouch(x, y, actionDown);
                    plusButton.onTouch(x, y, actionDown);
                    break;

                case 4:
                    menuButtons[3].onTouch(x, y, actionDown);
                    break;

                case 5:
                    backButton.onTouch(x, y, actionDown);
                    soundToggleButton.onTouch(x, y, actionDown);
                    menuButtons[18].onTouch(x, y, actionDown);
                    break;

                case 6:
                    buyButton.onTouch(x, y, actionDown);
                    cancelButton.onTouch(x, y, actionDown);
                    backButton.onTouch(x, y, actionDown);
                    plusButton.onTouch(x, y, actionDown);
                    break;

                case 7:
                    luckyWheelButton.onTouch(x, y, actionDown);
                    backButton.onTouch(x, y, actionDown);
                    for (int i = 1; i < 7; i++)
                        getCoinButtons[i].onTouch(x, y, actionDown);
                    break;

                case 8:
                    menuButtons[0].onTouch(x, y, actionDown);
                    menuButtons[1].onTouch(x, y, actionDown);
                    leaderboardButton.onTouch(x, y, actionDown);
                    break;

                case 9:
                    if (!PrivacyPolicyPopup.visible) {
                        backButton.onTouch(x, y, actionDown);
                        plusButton.onTouch(x, y, actionDown);
                        privacyPolicyButton.onTouch(x, y, actionDown);
                    }
                    break;

                case 10:
                    gemManiaTabButton.onTouch(x, y, actionDown);
                    scorePanicTabButton.onTouch(x, y, actionDown);
                    classicTabButton.onTouch(x, y, actionDown);
                    timeAttack1TabButton.onTouch(x, y, actionDown);
                    timeAttack2TabButton.onTouch(x, y, actionDown);
                    timeAttack5TabButton.onTouch(x, y, actionDown);
                    backButton.onTouch(x, y, actionDown);
                    plusButton.onTouch(x, y, actionDown);
                    leaderboardButton.onTouch(x, y, actionDown);
                    break;

                case 11:
                    backButton.onTouch(x, y, actionDown);
                    todayTabButton.onTouch(x, y, actionDown);
                    weeklyTabButton.onTouch(x, y, actionDown);
                    allTimeTabButton.onTouch(x, y, actionDown);
                    plusButton.onTouch(x, y, actionDown);
                    leaderboardButton.onTouch(x, y, actionDown);
                    break;

                case 12:
                    howToPlayButton.onTouch(x, y, actionDown);
                    helpPlayButton.onTouch(x, y, actionDown);
                    helpPowerButton.onTouch(x, y, actionDown);
                    helpOnlineButton.onTouch(x, y, actionDown);
                    backButton.onTouch(x, y, actionDown);
                    break;

                case 13:
                case 14:
                case 15:
                    backButton.onTouch(x, y, actionDown);
                    break;

                case 16:
                    // Each mode tile takes touches only while its key is positive. These are the
                    // same keys for which drawLocks draws a lock when they are 0, so a locked tile
                    // never responds.
                    if (IGT_GameActivity.keyValueStore.getInt(160) > 0)
                        modeButtons[0].onTouch(x, y, actionDown);

                    if (IGT_GameActivity.keyValueStore.getInt(161) > 0)
                        modeButtons[1].onTouch(x, y, actionDown);

                    if (IGT_GameActivity.keyValueStore.getInt(162) > 0)
                        modeButtons[2].onTouch(x, y, actionDown);

                    if (IGT_GameActivity.keyValueStore.getInt(163) > 0)
                        modeButtons[3].onTouch(x, y, actionDown);

                    if (IGT_GameActivity.keyValueStore.getInt(164) > 0)
                        modeButtons[4].onTouch(x, y, actionDown);

                    if (IGT_GameActivity.keyValueStore.getInt(165) > 0)
                        bringItDownButton.onTouch(x, y, actionDown);

                    freezeButton.onTouch(x, y, actionDown);
                    plusButton.onTouch(x, y, actionDown);
                    backButton.onTouch(x, y, actionDown);
                    break;

                case 17:
                case 18:
                    backButton.onTouch(x, y, actionDown);
                    plusButton.onTouch(x, y, actionDown);
                    break;

                default:
                    break;
            }
        } else if (getMode() == 1) {
            // While the unlock screen is showing, no tile responds.
            if (GameBoard.achievementUnlocked) {
                inputLocked = false;
                return;
            }

            if (GameBoard.challengePromptShown) {
                menuButtons[10].onTouch(x, y, actionDown);
                menuButtons[11].onTouch(x, y, actionDown);
                inputLocked = false;
                return;
            }

            if (showGetCoins) {
                backButton.onTouch(x, y, actionDown);
                for (int i = 1; i < 4; i++)
                    getCoinButtons[i].onTouch(x, y, actionDown);
                inputLocked = false;
                return;
            }

            // The buy-time tiles and the "End Game" and "Buy Coins" choices respond only once the
            // out-of-moves panel has fully slid in. The general in-game tiles below still get the
            // touch as well.
            if (GameBoard.outOfMoves && !GameBoard.animator.isClosing() && GameBoard.animator.reached) {
                getSwipeButtons[0].onTouch(x, y, actionDown);
                getSwipeButtons[1].onTouch(x, y, actionDown);
                getSwipeButtons[2].onTouch(x, y, actionDown);
                menuButtons[13].onTouch(x, y, actionDown);
                menuButtons[14].onTouch(x, y, actionDown);
            }

            menuButtons[0].onTouch(x, y, actionDown);
            menuButtons[1].onTouch(x, y, actionDown);
            menuButtons[2].onTouch(x, y, actionDown);
            nextLevelButton.onTouch(x, y, actionDown);
            soundToggleButton.onTouch(x, y, actionDown);
            menuButtons[9].onTouch(x, y, actionDown);
            pauseButton.onTouch(x, y, actionDown);
            challengeFriendsButton.onTouch(x, y, actionDown);

            // Retry exists only for gameMode 0 and 1.
            if (GameBoard.gameMode == 0 || GameBoard.gameMode == 1) {
                menuButtons[12].onTouch(x, y, actionDown);
            }

            leaderboardButton.onTouch(x, y, actionDown);
            challengeButton.onTouch(x, y, actionDown);
            viewLeaderboard2Button.onTouch(x, y, actionDown);
            menuButtons[16].onTouch(x, y, actionDown);
            menuButtons[15].onTouch(x, y, actionDown);
            menuButtons[17].onTouch(x, y, actionDown);
        }

        inputLocked = false;
    }

    public void registerAdListener() {
        // Registers this view for interstitial events (IntsAdClosed, IntsBgScrStart,
        // IntsAdDisplayed).
        Ad_Handler.ad_ints_skip_setIgtAdListener(this);
    }

    /**
     * Creates every tile and gives it its rect in the 320x480 layout. loadAssets calls it after
     * the fonts load, and it ends by applying layoutButtons. Slot 0 of getCoinButtons is left
     * empty. Slots 1 to 3 are coin packs and slots 4 to 6 are spin packs, matching tile.extra in
     * onClick.
     */
    public void createButtons() {
        GameTile.loadDrawCanvas();
        getCoinButtons = new GameTile[7];
        modeButtons = new GameTile[5];
        menuButtons = new GameTile[21];
        getSwipeButtons = new GameTile[3];

        for (int i = 1; i < 7; i++) {
            getCoinButtons[i] = new GameTile(context, R.drawable.btn_getit, 0, i);
            getCoinButtons[i].setRect(160, 160 + (i - 1) * 38, 75, 35);
            getCoinButtons[i].setClickListener(this);
        }

        howToPlayButton = new GameTile(context, R.drawable.btn_htp, 0);

        // With key 153 at 0, How to Play is the large centred tile, and it is the only one
        // handleButtonTouch serves on screen 1. Otherwise it takes the smaller spot at the top.
        if (IGT_GameActivity.keyValueStore.getInt(153) == 0)
            howToPlayButton.setRect(99, 213, 123, 70);
        else
            howToPlayButton.setRect(106, 80, 107, 61);

        howToPlayButton.startSlide(TileTransition.SLIDE_DIRECTION.ZOOM_IN);
        howToPlayButton.setClickListener(this);

        helpPlayButton = new GameTile(context, R.drawable.btn_helpplay, 0);
        helpPlayButton.setRect(107, 160, 105, 70);
        helpPlayButton.startSlide(TileTransition.SLIDE_DIRECTION.RIGHT_IN);
        helpPlayButton.setClickListener(this);

        helpPowerButton = new GameTile(context, R.drawable.btn_helppower, 0);
        helpPowerButton.setRect(107, 235, 105, 70);
        helpPowerButton.startSlide(TileTransition.SLIDE_DIRECTION.LEFT_IN);
        helpPowerButton.setClickListener(this);

        helpOnlineButton = new GameTile(context, R.drawable.btn_helponline, 0);
        helpOnlineButton.setRect(107, 310, 105, 70);
        helpOnlineButton.startSlide(TileTransition.SLIDE_DIRECTION.RIGHT_IN);
        helpOnlineButton.setClickListener(this);

        onlinePlayButton = new GameTile(context, R.drawable.btn_onlineplay, 0);
        onlinePlayButton.setClickListener(this);

        offlinePlayButton = new GameTile(context, R.drawable.btn_offlineplay, 0);
        offlinePlayButton.setClickListener(this);

        // When both keys 153 and 154 are non-zero, the online and offline tiles sit side by side
        // at y 215. Otherwise they are stacked in the centre and slide in from opposite sides.
        if (IGT_GameActivity.keyValueStore.getInt(153) != 0 && IGT_GameActivity.keyValueStore.getInt(154) != 0) {
            onlinePlayButton.setRect(50, 215, 105, 75);
            onlinePlayButton.startSlide(TileTransition.SLIDE_DIRECTION.ZOOM_IN);
            onlinePlayButton.setAnimated(true, 8);
            offlinePlayButton.setRect(165, 215, 105, 75);
            offlinePlayButton.startSlide(TileTransition.SLIDE_DIRECTION.ZOOM_IN);
            offlinePlayButton.setAnimated(true, 8);
        } else {
            onlinePlayButton.setRect(108, 160, 105, 75);
            onlinePlayButton.startSlide(TileTransition.SLIDE_DIRECTION.LEFT_IN);
            onlinePlayButton.setAnimated(true, 6);

            offlinePlayButton.setRect(108, 245, 105, 75);
            offlinePlayButton.startSlide(TileTransition.SLIDE_DIRECTION.RIGHT_IN);
            offlinePlayButton.setAnimated(true, 6);
        }

        statsButton = new GameTile(context, R.drawable.btn_stats, 0);
        statsButton.layout(15, 370, 62);
        statsButton.setClickListener(this);

        moreGamesButton = new GameTile(context, R.drawable.btn_moregames, 0);
        moreGamesButton.setRect(280, 150, 41, 35);
        moreGamesButton.startSlide(TileTransition.SLIDE_DIRECTION.RIGHT_IN);
        moreGamesButton.setAnimated(true, 8);
        moreGamesButton.setClickListener(this);

        achievementsButton = new GameTile(context, R.drawable.btn_achievements, 0);
        achievementsButton.setRect(0, 295, 90, 66);
        achievementsButton.startSlide(TileTransition.SLIDE_DIRECTION.LEFT_IN);
        achievementsButton.setClickListener(this);

        mainLeaderboardButton = new GameTile(context, R.drawable.btn_mainleaderboard, 0);
        mainLeaderboardButton.setRect(230, 295, 90, 66);
        mainLeaderboardButton.startSlide(TileTransition.SLIDE_DIRECTION.RIGHT_IN);
        mainLeaderboardButton.setClickListener(this);

        aboutButton = new GameTile(context, R.drawable.btn_about, 0);
        aboutButton.layout(80, 378, 50);
        aboutButton.setClickListener(this);

        helpButton = new GameTile(context, R.drawable.btn_help, 0);
        helpButton.layout(190, 378, 50);
        helpButton.setClickListener(this);

        settingButton = new GameTile(context, R.drawable.btn_setting, 0);
        settingButton.layout(135, 378, 50);
        settingButton.setClickListener(this);

        storeButton = new GameTile(context, R.drawable.btn_store, 0);
        storeButton.layout(243, 370, 62);
        storeButton.setClickListener(this);

        nextLevelButton = new GameTile(context, R.drawable.btn_nextlevel, 0);
        nextLevelButton.setRect(100, 293, 120, 80);
        nextLevelButton.startSlide(TileTransition.SLIDE_DIRECTION.ZOOM_IN);
        nextLevelButton.setClickListener(this);

        // Each array slot is created with its own index as the tile index. onClick's switch on
        // tile.extra depends on the two matching.
        menuButtons[0] = new GameTile(context, R.drawable.btn_plain_small, 3, 0);
        menuButtons[0].setRectWithOffset(0, 383, 128, 50, 63, 27);
        menuButtons[0].setLabel("Main Menu", 16, Color.WHITE, plainTypeface, 3);
        menuButtons[0].setClickListener(this);

        menuButtons[1] = new GameTile(context, R.drawable.btn_plain_small, 3, 1);
        menuButtons[1].setRectWithOffset(192, 383, 128, 50, 63, 27);
        menuButtons[1].setLabel("Next Game", 16, Color.WHITE, plainTypeface, 3);
        menuButtons[1].setClickListener(this);

        menuButtons[2] = new GameTile(context, R.drawable.btn_plain_small, 3, 2);
        menuButtons[2].setRectWithOffset(96, 135, 128, 50, 63, 27);
        menuButtons[2].setLabel("Resume", 16, Color.WHITE, plainTypeface, 3);
        menuButtons[2].setClickListener(this);

        menuButtons[3] = new GameTile(context, R.drawable.btn_plain_small, 3, 3);
        menuButtons[3].setRectWithOffset(112, 383, 96, 36, 48, 21);
        menuButtons[3].setLabel("Exit", 16, Color.WHITE, plainTypeface, 3);
        menuButtons[3].setClickListener(this);

        menuButtons[4] = new GameTile(context, R.drawable.btn_plain_small, 3, 4);
        menuButtons[4].setRectWithOffset(172, 295, 128, 48, 63, 27);
        menuButtons[4].setLabel("Cancel", 16, Color.WHITE, plainTypeface, 3);
        menuButtons[4].setClickListener(this);

        menuButtons[5] = new GameTile(context, R.drawable.btn_plain_small, 3, 5);
        menuButtons[5].setRectWithOffset(175, 265, 96, 36, 48, 21);
        menuButtons[5].setLabel("Rate It", 16, Color.WHITE, plainTypeface, 3);
        menuButtons[5].setClickListener(this);

        menuButtons[6] = new GameTile(context, R.drawable.btn_plain_small, 3, 6);
        menuButtons[6].setRectWithOffset(50, 265, 96, 36, 48, 21);
        menuButtons[6].setLabel("Later", 16, Color.WHITE, plainTypeface, 3);
        menuButtons[6].setClickListener(this);

        // Slot 8 ("ONLINE") is created before slot 7 ("OFFLINE"), but each carries its own index,
        // so onClick's cases 7 and 8 still match their labels.
        menuButtons[8] = new GameTile(context, R.drawable.btn_plain_small, 3, 8);
        menuButtons[8].setRectWithOffset(32, 225, 120, 48, 58, 27);
        menuButtons[8].setLabel("ONLINE", 14, Color.WHITE, plainTypeface, 3);
        menuButtons[8].setClickListener(this);

        menuButtons[7] = new GameTile(context, R.drawable.btn_plain_small, 3, 7);
        menuButtons[7].setRectWithOffset(160, 225, 120, 48, 58, 27);
        menuButtons[7].setLabel("OFFLINE", 14, Color.WHITE, plainTypeface, 3);
        menuButtons[7].setClickListener(this);

        menuButtons[9] = new GameTile(context, R.drawable.btn_plain_small, 3, 9);
        menuButtons[9].setRectWithOffset(100, 425, 120, 48, 59, 27);
        menuButtons[9].setLabel("Exit Game", 16, Color.WHITE, plainTypeface, 3);
        menuButtons[9].setClickListener(this);

        menuButtons[12] = new GameTile(context, R.drawable.btn_plain_small, 3, 12);
        menuButtons[12].setRectWithOffset(96, 190, 128, 48, 63, 27);
        menuButtons[12].setLabel("Retry", 16, Color.WHITE, plainTypeface, 3);
        menuButtons[12].setClickListener(this);

        menuButtons[13] = new GameTile(context, R.drawable.btn_plain_small, 3, 13);
        menuButtons[13].setRectWithOffset(96, 300, 128, 48, 63, 27);
        menuButtons[13].setLabel("End Game", 16, Color.WHITE, plainTypeface, 3);
        menuButtons[13].setClickListener(this);

        menuButtons[14] = new GameTile(context, R.drawable.btn_plain_small, 3, 14);
        menuButtons[14].setRectWithOffset(96, 250, 128, 48, 63, 27);
        menuButtons[14].setLabel("Buy Coins", 16, Color.WHITE, plainTypeface, 3);
        menuButtons[14].setClickListener(this);

        menuButtons[10] = new GameTile(context, R.drawable.btn_plain_small, 3, 10);
        menuButtons[10].setRectWithOffset(172, 273, 96, 36, 48, 21);
        menuButtons[10].setLabel("Challenge", 15, Color.WHITE, plainTypeface, 3);
        menuButtons[10].setClickListener(this);

        menuButtons[11] = new GameTile(context, R.drawable.btn_plain_small, 3, 11);
        menuButtons[11].setRectWithOffset(52, 273, 96, 36, 48, 21);
        menuButtons[11].setLabel("Cancel", 15, Color.WHITE, plainTypeface, 3);
        menuButtons[11].setClickListener(this);

        menuButtons[15] = new GameTile(context, R.drawable.btn_plain_small, 3, 15);
        menuButtons[15].setRectWithOffset(25, 375, 128, 48, 64, 26);
        menuButtons[15].setLabel("Try Again", 15, Color.WHITE, plainTypeface, 3);
        menuButtons[15].setClickListener(this);

        // Labels containing \n, such as these, use a 8 in the third constructor argument and a
        // smaller vertical offset (18 instead of 27). The single-line labels use 3.
        menuButtons[16] = new GameTile(context, R.drawable.btn_plain_small, 8, 16);
        menuButtons[16].setRectWithOffset(25, 375, 128, 48, 64, 18);
        menuButtons[16].setLabel("Next\nChallenge", 15, Color.WHITE, plainTypeface, 3);
        menuButtons[16].setClickListener(this);

        menuButtons[17] = new GameTile(context, R.drawable.btn_plain_small, 8, 17);
        menuButtons[17].setRectWithOffset(25, 375, 128, 48, 64, 18);
        menuButtons[17].setLabel("Other\nChallenges", 15, Color.WHITE, plainTypeface, 3);
        menuButtons[17].setClickListener(this);

        menuButtons[18] = new GameTile(context, R.drawable.btn_plain_small, 8, 18);
        menuButtons[18].setRectWithOffset(25, 375, 128, 48, 64, 18);
        menuButtons[18].setLabel("Reset\nContinuous", 15, Color.WHITE, plainTypeface, 3);
        menuButtons[18].setClickListener(this);

        menuButtons[19] = new GameTile(context, R.drawable.btn_plain_small, 3, 19);
        menuButtons[19].setRectWithOffset(52, 273, 96, 36, 48, 21);
        menuButtons[19].setLabel("Yes", 15, Color.WHITE, plainTypeface, 3);
        menuButtons[19].setClickListener(this);

        menuButtons[20] = new GameTile(context, R.drawable.btn_plain_small, 3, 20);
        menuButtons[20].setRectWithOffset(172, 273, 96, 36, 48, 21);
        menuButtons[20].setLabel("No", 15, Color.WHITE, plainTypeface, 3);
        menuButtons[20].setClickListener(this);

        challengeFriendsButton = new GameTile(context, R.drawable.btn_ch_friends, 0);
        challengeFriendsButton.setRect(110, 410, 92, 32);
        challengeFriendsButton.setClickListener(this);

        challengeButton = new GameTile(context, R.drawable.btn_challengefriends, 0);
        challengeButton.setClickListener(this);

        viewLeaderboard2Button = new GameTile(context, R.drawable.btn_viewleaderboard2, 0);
        viewLeaderboard2Button.setClickListener(this);

        freezeButton = new GameTile(context, R.drawable.btn_freezed, 0);
        freezeButton.setRect(6, 65, 148, 48);
        freezeButton.setAnimated(true, 6);
        freezeButton.setClickListener(this);

        bringItDownButton = new GameTile(context, R.drawable.btn_bringitdown, 0);
        bringItDownButton.setRect(166, 65, 148, 48);
        bringItDownButton.setClickListener(this);

        privacyPolicyButton = new GameTile(context, R.drawable.btn_privacypolicy, 0);
        privacyPolicyButton.setRect(86, 380, 148, 48);
        privacyPolicyButton.setClickListener(this);

        modeButtons[0] = new GameTile(context, R.drawable.btn_plain, 3, 0);
        modeButtons[0].setRectWithOffset(86, 120, 148, 48, 74, 27);
        modeButtons[0].setLabel("CLASSIC", 15, Color.WHITE, plainTypeface, 3);
        modeButtons[0].setClickListener(this);

        modeButtons[1] = new GameTile(context, R.drawable.btn_plain, 3, 1);
        modeButtons[1].setRectWithOffset(86, 170, 148, 48, 74, 27);
        modeButtons[1].setLabel("GEM MANIA", 15, Color.WHITE, plainTypeface, 3);
        modeButtons[1].setClickListener(this);

        modeButtons[2] = new GameTile(context, R.drawable.btn_plain, 3, 2);
        modeButtons[2].setRectWithOffset(86, 220, 148, 48, 74, 27);
        modeButtons[2].setLabel("SCORE PANIC", 15, Color.WHITE, plainTypeface, 3);
        modeButtons[2].setClickListener(this);

        modeButtons[3] = new GameTile(context, R.drawable.btn_plain, 3, 3);
        modeButtons[3].setRectWithOffset(86, 270, 148, 48, 74, 27);
        modeButtons[3].setLabel("TIME ATTACK", 15, Color.WHITE, plainTypeface, 3);
        modeButtons[3].setClickListener(this);

        modeButtons[4] = new GameTile(context, R.drawable.btn_plain, 3, 4);
        modeButtons[4].setRectWithOffset(86, 320, 148, 48, 74, 27);
        modeButtons[4].setLabel("CONTINUOUS", 15, Color.WHITE, plainTypeface, 3);
        modeButtons[4].setClickListener(this);

        // The three buy-time tiles share one sprite. onClick tells them apart by extra 0, 1 and 2
        // and charges 100, 200 and 300 coins.
        getSwipeButtons[0] = new GameTile(context, R.drawable.btn_getswipe, 9, 0);
        getSwipeButtons[0].setRect(40, 230, 70, 70);
        getSwipeButtons[0].setClickListener(this);

        getSwipeButtons[1] = new GameTile(context, R.drawable.btn_getswipe, 9, 1);
        getSwipeButtons[1].setRect(125, 230, 70, 70);
        getSwipeButtons[1].setClickListener(this);

        getSwipeButtons[2] = new GameTile(context, R.drawable.btn_getswipe, 9, 2);
        getSwipeButtons[2].setRect(210, 230, 70, 70);
        getSwipeButtons[2].setClickListener(this);

        leaderboardButton = new GameTile(context, R.drawable.btn_leaderboard, 0);
        leaderboardButton.setClickListener(this);

        luckyWheelButton = new GameTile(context, R.drawable.btn_luckywheel, 0);
        luckyWheelButton.setClickListener(this);

        rateItButton = new GameTile(context, R.drawable.btn_rateit, 0);
        rateItButton.setRect(235, 68, 90, 50);
        rateItButton.setClickListener(this);

        buyButton = new GameTile(context, R.drawable.btn_buy, 0);
        buyButton.setRect(124, 255, 70, 30);
        buyButton.setClickListener(this);

        cancelButton = new GameTile(context, R.drawable.btn_cancel, 0);
        cancelButton.setRect(239, 150, 41, 41);
        cancelButton.setClickListener(this);

        plusButton = new GameTile(context, R.drawable.btn_plus, 0);
        plusButton.setRect(293, 4, 25, 25);
        plusButton.setClickListener(this);

        todayTabButton = new GameTile(context, R.drawable.btn_today_tab, 0);
        todayTabButton.setRect(0, 133, 100, 50);
        todayTabButton.setClickListener(this);

        weeklyTabButton = new GameTile(context, R.drawable.btn_weekly_tab, 0);
        weeklyTabButton.setRect(110, 133, 100, 50);
        weeklyTabButton.setClickListener(this);

        allTimeTabButton = new GameTile(context, R.drawable.btn_alltime_tab, 0);
        allTimeTabButton.setRect(220, 133, 100, 50);
        allTimeTabButton.setClickListener(this);

        // The six stats tabs share one sprite. Extras 1 to 6 map in onClick to
        // StatsScreen.showOfflineStats(extra - 1).
        classicTabButton = new GameTile(context, R.drawable.btn_stats_disable, 3, 1);
        classicTabButton.setRectWithOffset(0, 144, 94, 39, 47, 23);
        classicTabButton.setLabel("CLASSIC", 15, Color.WHITE, brushTypeface, 1);
        classicTabButton.setClickListener(this);

        gemManiaTabButton = new GameTile(context, R.drawable.btn_stats_disable, 8, 2);
        gemManiaTabButton.setRectWithOffset(0, 184, 94, 39, 47, 17);
        gemManiaTabButton.setLabel("GEM\nMANIA", 15, Color.rgb(235, 235, 235), brushTypeface, 1);
        gemManiaTabButton.setClickListener(this);

        scorePanicTabButton = new GameTile(context, R.drawable.btn_stats_disable, 8, 3);
        scorePanicTabButton.setRectWithOffset(0, 224, 94, 39, 47, 17);
        scorePanicTabButton.setLabel("SCORE\nPANIC", 15, Color.rgb(235, 235, 235), brushTypeface, 1);
        scorePanicTabButton.setClickListener(this);

        timeAttack1TabButton = new GameTile(context, R.drawable.btn_stats_disable, 8, 4);
        timeAttack1TabButton.setRectWithOffset(0, 264, 94, 39, 47, 17);
        timeAttack1TabButton.setLabel("Time Attack\n1 MIN", 15, Color.rgb(235, 235, 235), brushTypeface, 1);
        timeAttack1TabButton.setClickListener(this);

        timeAttack2TabButton = new GameTile(context, R.drawable.btn_stats_disable, 8, 5);
        timeAttack2TabButton.setRectWithOffset(0, 304, 94, 39, 47, 17);
        timeAttack2TabButton.setLabel("Time Attack\n2 MIN", 15, Color.rgb(235, 235, 235), brushTypeface, 1);
        timeAttack2TabButton.setClickListener(this);

        timeAttack5TabButton = new GameTile(context, R.drawable.btn_stats_disable, 8, 6);
        timeAttack5TabButton.setRectWithOffset(0, 344, 94, 39, 47, 17);
        timeAttack5TabButton.setLabel("Time Attack\n5 MIN", 15, Color.rgb(235, 235, 235), brushTypeface, 1);
        timeAttack5TabButton.setClickListener(this);

        // The sound toggle reports through onTap, not onClick. Its starting sprite follows key
        // 134, where 1 means on, the same test onClick and onTap use before playing the button
        // sound.
        soundToggleButton = new GameTile(context, 0, 1);
        soundToggleButton.setRectWithTexture(205, -115, 80, 40, 0, 0, 1, 1);
        soundToggleButton.setTapListener(this);

        if (IGT_GameActivity.keyValueStore.getInt(134) == 1) {
            soundToggleButton.setToggled(true);
            soundToggleButton.setSpriteBounds(R.drawable.btn_on, 0, 0, 1, 1);
        } else {
            soundToggleButton.setToggled(false);
            soundToggleButton.setSpriteBounds(R.drawable.btn_off, 0, 0, 1, 1);
        }

        tickButton = new GameTile(context, R.drawable.btn_tick, 1);
        tickButton.setRectWithTexture(80, 235, 20, 20, 0, 0, 1, 1);
        // The tick sprite holds two halves. The left half (u 0 to 0.5) is shown until onTap
        // switches to the right half.
        tickButton.setSpriteBounds(R.drawable.btn_tick, 0, 0, 0.5f, 1);
        tickButton.setTapListener(this);

        backButton = new GameTile(context, R.drawable.btn_bwd, 0);
        // Starts at y -378, above the 480-unit screen. Screens that need the back tile lay it out
        // at y 378. The continue prompt and back paths put it back at -378.
        backButton.layout(15, -378, 60);
        backButton.setClickListener(this);

        pauseButton = new GameTile(context, R.drawable.btn_pause, 0);
        pauseButton.setRect(1, 430, 60, 46);
        pauseButton.setClickListener(this);

        oneMinuteButton = new GameTile(context, R.drawable.btn_1minute, 0);
        oneMinuteButton.setRect(130, 140, 105, 75);
        oneMinuteButton.startSlide(TileTransition.SLIDE_DIRECTION.RIGHT_IN);
        oneMinuteButton.setClickListener(this);

        twoMinutesButton = new GameTile(context, R.drawable.btn_2minutes, 0);
        twoMinutesButton.setRect(130, 212, 105, 75);
        twoMinutesButton.startSlide(TileTransition.SLIDE_DIRECTION.LEFT_IN);
        twoMinutesButton.setClickListener(this);

        fiveMinutesButton = new GameTile(context, R.drawable.btn_5minutes, 0);
        fiveMinutesButton.setRect(130, 285, 105, 75);
        fiveMinutesButton.startSlide(TileTransition.SLIDE_DIRECTION.RIGHT_IN);
        fiveMinutesButton.setClickListener(this);

        beginnerButton = new GameTile(context, R.drawable.btn_beginner, 0);
        beginnerButton.layout(100, 90, 120);
        beginnerButton.startSlide(TileTransition.SLIDE_DIRECTION.ZOOM_IN);
        beginnerButton.setClickListener(this);

        proGamerButton = new GameTile(context, R.drawable.btn_progamer, 0);
        proGamerButton.layout(20, 168, 120);
        proGamerButton.startSlide(TileTransition.SLIDE_DIRECTION.ZOOM_IN);
        proGamerButton.setClickListener(this);

        expertButton = new GameTile(context, R.drawable.btn_expert, 0);
        expertButton.layout(185, 168, 120);
        expertButton.startSlide(TileTransition.SLIDE_DIRECTION.ZOOM_IN);
        expertButton.setClickListener(this);

        freeForAllButton = new GameTile(context, R.drawable.btn_freeforall, 0);
        freeForAllButton.layout(100, 250, 120);
        freeForAllButton.startSlide(TileTransition.SLIDE_DIRECTION.ZOOM_IN);
        freeForAllButton.setClickListener(this);

        layoutButtons();
    }

    public void loadSounds() {
        // One pool holds every effect, with up to 60 streams playing at once on the music stream.
        // Each id stored below is what playSound passes to play.
        soundPool = new SoundPool(60, AudioManager.STREAM_MUSIC, 0);
        buttonSound = soundPool.load(context, R.raw.button_sud, 1);
        gemDisappearSound = soundPool.load(context, R.raw.gemdisappear_sud, 1);
        magicianSound = soundPool.load(context, R.raw.magician_sud, 1);
        witchSound = soundPool.load(context, R.raw.witch, 1);
        beepSound = soundPool.load(context, R.raw.beep_sud, 1);
        gameEndingSound = soundPool.load(context, R.raw.gamending_sud, 1);
        niceSound = soundPool.load(context, R.raw.nice_sud, 1);
        fabulousSound = soundPool.load(context, R.raw.fabulous_sud, 1);
        excellentSound = soundPool.load(context, R.raw.excellent_sud, 1);
        loadingFallSound = soundPool.load(context, R.raw.loadingfall_sud, 1);
        selectGemSound = soundPool.load(context, R.raw.selectgem_sud, 1);
        soundPool.setLoop(selectGemSound, 64);
        gemSwipedSound = soundPool.load(context, R.raw.gemswiped_sud, 1);
        scoreSound = soundPool.load(context, R.raw.scr_sud, 1);
        mediumBombSound = soundPool.load(context, R.raw.mediumbomb_sud, 1);

        soundPool.load(context, R.raw.witch, 1);
        genieSound = soundPool.load(context, R.raw.gne_sud, 1);
        tgSound = soundPool.load(context, R.raw.tg_sud, 1);

        swipeSpinSound = soundPool.load(context, R.raw.swipe_spin_sud, 1);
        spinSingleSound = soundPool.load(context, R.raw.spin_sud_single, 1);
        coinSound = soundPool.load(context, R.raw.coin_sud, 1);
        eightGemSound = soundPool.load(context, R.raw.eightgem_sud, 1);

        soundPool.setVolume(spinSingleSound, 0.5f, 0.5f);
        waterDropSound = soundPool.load(context, R.raw.waterdrop_sud, 1);
        robberRunSound = soundPool.load(context, R.raw.robberrun_sud, 1);
        closingGemSound = soundPool.load(context, R.raw.closinggem_sud, 1);
    }

    /**
     * Draws a lock over each mode tile whose key is 0. The rects match the ones createButtons
     * gives bringItDownButton (key 165) and modeButtons 0 to 4 (keys 160 to 164).
     */
    public static void drawLocks(Canvas canvas) {
        if (IGT_GameActivity.keyValueStore.getInt(165) == 0)
            drawCanvas.drawBitmapClipped(R.drawable.lock, 166, 65, 148, 48, true);

        if (IGT_GameActivity.keyValueStore.getInt(160) == 0)
            drawCanvas.drawBitmapClipped(R.drawable.lock, 86, 120, 148, 48, true);

        if (IGT_GameActivity.keyValueStore.getInt(161) == 0)
            drawCanvas.drawBitmapClipped(R.drawable.lock, 86, 170, 148, 48, true);

        if (IGT_GameActivity.keyValueStore.getInt(162) == 0)
            drawCanvas.drawBitmapClipped(R.drawable.lock, 86, 220, 148, 48, true);

        if (IGT_GameActivity.keyValueStore.getInt(163) == 0)
            drawCanvas.drawBitmapClipped(R.drawable.lock, 86, 270, 148, 48, true);

        if (IGT_GameActivity.keyValueStore.getInt(164) == 0)
            drawCanvas.drawBitmapClipped(R.drawable.lock, 86, 320, 148, 48, true);
    }

    /**
     * Plays the effect for a numeric code. Codes with no case, such as 5, 9, 10, 20, 23, 29, 30,
     * 32 or any code above 34, play nothing. Callers decide whether sound is enabled; onClick and
     * onTap check key 134 first.
     */
    public static void playSound(int soundCode) {
        switch (soundCode) {
            case 34:
                soundPool.play(closingGemSound, 1, 1, 1, 0, 1f);
                break;
            case 33:
                soundPool.play(robberRunSound, 1, 1, 1, 0, 1f);
                break;
            case 31:
                soundPool.play(waterDropSound, 1, 1, 1, 0, 1f);
                break;
            case 28:
                soundPool.play(spinSingleSound, 0.5f, 0.5f, 1, 0, 1f);
                break;
            case 27:
                soundPool.play(genieSound, 1, 1, 1, 0, 1f);
                break;
            case 26:
                soundPool.play(eightGemSound, 1, 1, 1, 0, 1f);
                break;
            case 25:
                soundPool.play(coinSound, 1, 1, 1, 0, 1f);
                break;
            case 24:
                soundPool.play(swipeSpinSound, 1, 1, 1, 0, 1f);
                break;
            case 22:
                soundPool.play(mediumBombSound, 1, 1, 1, 0, 1f);
                break;
            case 21:
                soundPool.play(tgSound, 1, 1, 1, 0, 1f);
                break;
            case 19:
                soundPool.play(soundCase19, 1, 1, 1, 0, 1f);
                break;
            case 18:
                soundPool.play(soundCase18, 1, 1, 1, 0, 1f);
                break;
            case 17:
                soundPool.play(soundCase17, 1, 1, 1, 0, 1f);
                break;
            case 16:
                soundPool.play(scoreSound, 1, 1, 1, 0, 1f);
                break;
            case 15:
                soundPool.play(gemSwipedSound, 1, 1, 1, 0, 1f);
                break;
            case 14:
                soundPool.play(selectGemSound, 1, 1, 1, 0, 1f);
                break;
            case 13:
                soundPool.play(gameEndingSound, 1, 1, 1, 0, 1f);
                break;
            case 12:
                soundPool.play(buttonSound, 1, 1, 1, 0, 1f);
                break;
            case 11:
                soundPool.play(soundCase11, 1, 1, 1, 0, 1f);
                break;
            case 8:
                soundPool.play(fabulousSound, 1, 1, 1, 0, 1f);
                break;
            case 7:
                soundPool.play(excellentSound, 1, 1, 1, 0, 1f);
                break;
            case 6:
                soundPool.play(niceSound, 1, 1, 1, 0, 1f);
                break;
            case 4:
                soundPool.play(witchSound, 1, 1, 1, 0, 1f);
                break;
            case 3:
                // The beep plays at 0.75 volume and the single spin tick (28) at 0.5. Every other
                // sound plays at full volume, priority 1, no loop and normal rate.
                soundPool.play(beepSound, 0.75f, 0.75f, 1, 0, 1f);
                break;
            case 2:
                soundPool.play(magicianSound, 1, 1, 1, 0, 1f);
                break;
            case 1:
                soundPool.play(gemDisappearSound, 1, 1, 1, 0, 1f);
                break;
            case 0:
                soundPool.play(loadingFallSound, 1, 1, 1, 0, 1f);
                break;
            default:
                break;
        }
    }

    /**
     * Same 8-frame, 8-frames-per-second cycle as drawGenie, on the wizard sheet. Example:
     * wizardFrame 6.6 gives f = 7 and u from 0.875 to 1.
     */
    public static void drawWizard(int left, int top, int w, int h) {
        float rate = (currentTime - lastFrameTime) / 1000f;

        int f = Math.round(wizardFrame + 0.5f);
        float dist = f / 8f;

        if (wizardFrame >= 0 && wizardFrame < 8) {
            drawCanvas.drawBitmapRegion(R.drawable.s_wizard, left, top, w, h, dist, 0f, dist + 0.125f, 1f, true);
        }

        wizardFrame += rate * 8f;

        if (wizardFrame >= 7) {
            wizardFrame = 0f;
        }
    }

    /**
     * Flags the thread to stop and blocks until it has ended. If the wait is interrupted, it logs
     * the interruption and joins again, so it returns only after the thread has finished.
     */
    public void stopThread() {
        boolean retry = true;
        while (retry) {
            try {
                gameThread.running = 2;
                gameThread.join();
                retry = false;
            } catch (InterruptedException e) {
                Logger.getLogger(GameState2.class.getName()).log(Level.WARNING, "Destroy Thread func Catch", e);
            }
        }
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public void enableBringItDown() {
        // Animates the Bring It Down tile only when key 165 is exactly 1. Other positive values
        // leave it unlocked but still.
        if (IGT_GameActivity.keyValueStore.getInt(165) == 1)
            bringItDownButton.setAnimated(true, 6);
    }

    // Adds one count per full day passed since the stored time, up to a count of five.
    public static void updateDailySpins(long nowSeconds) {
        // Below five, whole days since the stamp under key 132 are credited. Example: 2 days and 3
        // hours elapsed (183600 s) gives quotient 2 and rem 10800. With 1 held, 2 are added to
        // make 3, and the stamp moves to now - 10800 so the 3 hours carry over.
        if (IGT_GameActivity.assetLoader.getRemaining(101) < 5) {
            long elapsed = nowSeconds - IGT_GameActivity.keyValueStore.getTimestamp(132);
            float rem, quotient;
            // Integer division and modulo on the long value, later stored in floats, so quotient
            // holds whole days only.
            rem = elapsed % (24 * 60 * 60);

            quotient = elapsed / (24 * 60 * 60);

            // A negative gap, meaning the clock went back before the stamp, is treated as zero,
            // and the branch below then restarts the stamp at now.
            if (elapsed < 0) {
                quotient = 0;
                rem = 0;
            }

            if (quotient >= 1) {
                long storedTime;
                // After five or more days, the leftover hours are dropped and the stamp restarts
                // at now.
                if (quotient >= 5)
                    storedTime = nowSeconds;
                else
                    storedTime = nowSeconds - (long) rem;

                // Never credits past five. Example: holding 4 with 3 days elapsed adds only 1, and
                // the stamp still keeps the remainder.
                quotient = Math.min(quotient, 5 - IGT_GameActivity.assetLoader.getRemaining(101));

                IGT_GameActivity.assetLoader.addRemaining(101, (int) quotient);
                IGT_GameActivity.keyValueStore.setLongValue(132, storedTime);
            } else {
                // An elapsed time of exactly zero, or a negative one cleared above, restamps at
                // now. A partial day leaves the stamp alone so the time keeps accumulating.
                if (quotient == 0 && rem == 0) {
                    IGT_GameActivity.keyValueStore.setLongValue(132, nowSeconds);
                }
            }
        } else
            IGT_GameActivity.keyValueStore.setLongValue(132, nowSeconds);
    }

    public void drawArrow(Canvas canvas) {
        // rate is in tenths of a second, so the arrow moves 50 units per second. It covers the 42
        // units from 148 to 190 in about 0.84 s before jumping back.
        float rate = (currentTime - lastFrameTime) / 100f;
        float speed = 5f;
        arrowX += rate * speed;
        drawCanvas.drawBitmapSlice(R.drawable.arrow, arrowX, 118, 36, 32, 0f, 0f, 1f, 1f, true);

        if (arrowX > 148 + 42)
            arrowX = 148;
    }

    /**
     * Passes the flag to setLocked on every tile createButtons makes, including all 21 menu slots
     * and getCoinButtons 1 to 6. setMode calls it with false on every mode change, so it must not
     * run before createButtons.
     */
    public static void setButtonsVisible(boolean visible) {
        menuButtons[0].setLocked(visible);
        menuButtons[1].setLocked(visible);
        menuButtons[2].setLocked(visible);
        menuButtons[3].setLocked(visible);
        menuButtons[4].setLocked(visible);
        menuButtons[5].setLocked(visible);
        menuButtons[6].setLocked(visible);
        menuButtons[7].setLocked(visible);
        menuButtons[8].setLocked(visible);
        menuButtons[9].setLocked(visible);
        menuButtons[12].setLocked(visible);
        menuButtons[13].setLocked(visible);
        menuButtons[14].setLocked(visible);
        menuButtons[10].setLocked(visible);
        menuButtons[11].setLocked(visible);
        menuButtons[16].setLocked(visible);
        menuButtons[15].setLocked(visible);
        menuButtons[17].setLocked(visible);
        menuButtons[18].setLocked(visible);
        menuButtons[19].setLocked(visible);
        menuButtons[20].setLocked(visible);
        challengeFriendsButton.setLocked(visible);
        nextLevelButton.setLocked(visible);
        pauseButton.setLocked(visible);
        getSwipeButtons[0].setLocked(visible);
        getSwipeButtons[1].setLocked(visible);
        getSwipeButtons[2].setLocked(visible);
        soundToggleButton.setLocked(visible);
        leaderboardButton.setLocked(visible);
        challengeButton.setLocked(visible);
        viewLeaderboard2Button.setLocked(visible);
        backButton.setLocked(visible);
        plusButton.setLocked(visible);
        bringItDownButton.setLocked(visible);
        freezeButton.setLocked(visible);

        modeButtons[0].setLocked(visible);
        modeButtons[1].setLocked(visible);
        modeButtons[2].setLocked(visible);
        modeButtons[3].setLocked(visible);
        modeButtons[4].setLocked(visible);

        gemManiaTabButton.setLocked(visible);
        scorePanicTabButton.setLocked(visible);
        classicTabButton.setLocked(visible);
        timeAttack1TabButton.setLocked(visible);
        timeAttack2TabButton.setLocked(visible);
        timeAttack5TabButton.setLocked(visible);
        privacyPolicyButton.setLocked(visible);
        todayTabButton.setLocked(visible);
        weeklyTabButton.setLocked(visible);
        allTimeTabButton.setLocked(visible);
        luckyWheelButton.setLocked(visible);
        howToPlayButton.setLocked(visible);
        helpPlayButton.setLocked(visible);
        helpPowerButton.setLocked(visible);
        helpOnlineButton.setLocked(visible);
        aboutButton.setLocked(visible);
        buyButton.setLocked(visible);
        cancelButton.setLocked(visible);

        beginnerButton.setLocked(visible);
        proGamerButton.setLocked(visible);
        expertButton.setLocked(visible);
        freeForAllButton.setLocked(visible);

        oneMinuteButton.setLocked(visible);
        twoMinutesButton.setLocked(visible);
        fiveMinutesButton.setLocked(visible);

        rateItButton.setLocked(visible);

        onlinePlayButton.setLocked(visible);
        offlinePlayButton.setLocked(visible);
        moreGamesButton.setLocked(visible);
        achievementsButton.setLocked(visible);
        mainLeaderboardButton.setLocked(visible);
        statsButton.setLocked(visible);
        settingButton.setLocked(visible);
        helpButton.setLocked(visible);
        storeButton.setLocked(visible);
        tickButton.setLocked(visible);

        for (int i = 1; i < 7; i++) {
            getCoinButtons[i].setLocked(visible);
        }
    }

    /**
     * Starts a fresh or restored round of the given type straight away. Unlike launchMode, it does
     * not check for a saved game and does not reseed randomSeed.
     */
    public static void startMode(int modeType, boolean fresh) {
        GameBoard.setRound(modeType);
        GameBoard.startGame(fresh);
        GameState2.setMode(1);
        GameBoard.setTickCounter(0);
    }

    /**
     * Runs the action of a tapped tile. Tiles on a shared sprite are dispatched a second time on
     * tile.extra.
     */
    @Override
    public void onClick(GameTile tile) {
        // Tells onTouchEvent that a tile fired on this event, so a down event goes no further.
        menuPressed = true;
        System.gc();
        // The button click sound plays only when key 134 is 1, that is, when the sound toggle
        // shows on.
        if (IGT_GameActivity.keyValueStore.getInt(134) == 1) {
            playSound(12);
        }
        switch (tile.getSpriteId()) {
            case R.drawable.btn_1minute:
                timeAttackMinutes = 1;
                // Online, a timed tile records its length and moves to screen 3, where the
                // difficulty tiles are. With fewer than 5 coins, the activity is also told to show
                // its out-of-coins message. Offline, the tile reads this length's saved state and
                // goes through launchMode, which may ask to continue.
                if (!offlineMode) {
                    timeAttackOption = 0;
                    timeAttackIndex = 1;
                    MenuScreen.setCurrentScreen(3);
                    if (IGT_GameActivity.assetLoader.getRemaining(100) < 5) {
                        pendingMessage = ((IGT_GameActivity) context).getMessageHandler().obtainMessage();
                        messageBundle.putString("decide", "noCoins");
                        pendingMessage.setData(messageBundle);
                        ((IGT_GameActivity) context).getMessageHandler().sendMessage(pendingMessage);
                    }
                    break;
                }
                IGT_GameActivity.savedGameState = IGT_GameActivity.gamePrefs.getInt("SwipedGemLivev1.0.0_ta1_gamestate", 0);
                launchMode(5);
                break;

            case R.drawable.btn_2minutes:
                timeAttackMinutes = 2;
                if (!offlineMode) {
                    timeAttackOption = 1;
                    timeAttackIndex = 2;
                    MenuScreen.setCurrentScreen(3);
                    if (IGT_GameActivity.assetLoader.getRemaining(100) < 5) {
                        pendingMessage = ((IGT_GameActivity) context).getMessageHandler().obtainMessage();
                        messageBundle.putString("decide", "noCoins");
                        pendingMessage.setData(messageBundle);
                        ((IGT_GameActivity) context).getMessageHandler().sendMessage(pendingMessage);
                    }
                    break;
                }
                IGT_GameActivity.savedGameState = IGT_GameActivity.gamePrefs.getInt("SwipedGemLivev1.0.0_ta2_gamestate", 0);
                launchMode(5);
                break;

            case R.drawable.btn_5minutes:
                timeAttackMinutes = 5;
                if (!offlineMode) {
                    timeAttackOption = 2;
                    timeAttackIndex = 3;
                    MenuScreen.setCurrentScreen(3);
                    if (IGT_GameActivity.assetLoader.getRemaining(100) < 5) {
                        pendingMessage = ((IGT_GameActivity) context).getMessageHandler().obtainMessage();
                        messageBundle.putString("decide", "noCoins");
                        pendingMessage.setData(messageBundle);
                        ((IGT_GameActivity) context).getMessageHandler().sendMessage(pendingMessage);
                    }
                    break;
                }
                IGT_GameActivity.savedGameState = IGT_GameActivity.gamePrefs.getInt("SwipedGemLivev1.0.0_ta5_gamestate", 0);
                launchMode(5);
                break;

            case R.drawable.btn_about:
                MenuScreen.aboutScrollPaused = false;
                // The about text starts at 408, below the 308 that the drag code resets to, so it
                // scrolls up into view.
                MenuScreen.aboutScrollY = 408;
                MenuScreen.setCurrentScreen(9);
                break;

            case R.drawable.btn_achievements:
                IGT_GameActivity.getGoogleApi().showAchievements();
                break;

            case R.drawable.btn_alltime_tab:
                StatsScreen.todayTab = false;
                StatsScreen.weeklyTab = false;
                StatsScreen.allTimeTab = true;
                break;

            case R.drawable.btn_beginner:
                // Each difficulty tile stores its entry fee under key 103 (Beginner 20, Pro Gamer
                // 30, Expert 40, Free for All 5), which startNewGame later charges, and sets
                // difficultyTier from 0 to 3 before connecting.
                IGT_GameActivity.keyValueStore.putInt(103, 20);
                difficultyTier = 0;
                GameSession2.reset();
                GameSession2.connectToServer();
                break;

            case R.drawable.btn_bringitdown:
                if (IGT_GameActivity.keyValueStore.getInt(165) > 0) {
                    bringItDownScreen.refresh();
                    MenuScreen.setCurrentScreen(18);
                }
                break;

            case R.drawable.btn_buy:
                // The store screen (7) moves the lucky wheel tile to 230, 95 at size 80. Back runs
                // layoutButtons, which returns it to its menu spot.
                luckyWheelButton.layout(230, 95, 80);
                MenuScreen.setCurrentScreen(7);
                wheelScreen.noSpinsLeft = false;
                break;

            case R.drawable.btn_bwd: {
                // Runs first so any tiles moved by the screen being left return to their menu
                // positions before the target screen is drawn.
                layoutButtons();
                int currentMode = getMode();
                int screen = MenuScreen.getCurrentScreen();
                if (currentMode == 0) {
                    if (screen == 5) {
                        GameBoard.animator.reset(true);
                        drawCanvas.setFadeAlpha(210);
                    }
                    // From these screens, back goes to the main screen (1) and offers an
                    // interstitial.
                    if (screen == 6 || screen == 9 || screen == 12 || screen == 11 || screen == 10 || screen == 7) {
                        MenuScreen.setCurrentScreen(1);
                        IGT_GameActivity.showInterstitialAd();
                    }
                    if (screen == 16) {
                        // With the continue prompt open, back closes it by resetting the animator,
                        // hides the back tile off-screen, and stays on screen 16.
                        if (MenuScreen.showContinuePrompt) {
                            backButton.layout(15, -378, 60);
                            GameBoard.animator.reset(true);
                            drawCanvas.setFadeAlpha(210);
                        } else {
                            MenuScreen.setCurrentScreen(1);
                            IGT_GameActivity.showInterstitialAd();
                        }
                    }
                    if (screen == 13 || screen == 14 || screen == 15) {
                        MenuScreen.setCurrentScreen(12);
                    }
                    if (screen == 17 || screen == 18) {
                        MenuScreen.setCurrentScreen(16);
                    }
                    if (screen == 3) {
                        MenuScreen.setCurrentScreen(2);
                    }
                    if (screen == 1) {
                        GameBoard.animator.reset(true);
                        drawCanvas.setFadeAlpha(210);
                    }
                    // From screen 2, online goes back to the main screen, while offline goes to
                    // the mode list (16) unless the continue prompt is open.
                    if (screen == 2 && !offlineMode) {
                        MenuScreen.setCurrentScreen(1);
                        IGT_GameActivity.showInterstitialAd();
                        break;
                    }
                    if (screen == 2 && offlineMode) {
                        if (MenuScreen.showContinuePrompt) {
                            backButton.layout(15, -378, 60);
                            GameBoard.animator.reset(true);
                            drawCanvas.setFadeAlpha(210);
                            break;
                        }
                        MenuScreen.setCurrentScreen(16);
                    }
                    break;
                }
                // In play, back only matters while the coin popup is open. Resetting the animator
                // slides the popup out, and drawGetCoinsPopup then clears showGetCoins.
                if (currentMode == 1 && showGetCoins) {
                    GameBoard.animator.reset(true);
                }
                break;
            }

            case R.drawable.btn_cancel:
                // On the wheel screen, cancel only closes the no-spins prompt. Elsewhere it closes
                // the rate panel and, on the menu, brings back the banner.
                if (MenuScreen.getCurrentScreen() == 6) {
                    wheelScreen.noSpinsLeft = false;
                    break;
                }
                rateDialog.hideRatePanel();
                if (getMode() == 0)
                    Ad_Handler.ad_ban_showAdView();
                break;

            case R.drawable.btn_ch_friends:
            case R.drawable.btn_challengefriends:
                GameBoard.challengePromptShown = false;
                break;

            case R.drawable.btn_expert:
                IGT_GameActivity.keyValueStore.putInt(103, 40);
                difficultyTier = 2;
                GameSession2.reset();
                GameSession2.connectToServer();
                break;

            case R.drawable.btn_freeforall:
                IGT_GameActivity.keyValueStore.putInt(103, 5);
                difficultyTier = 3;
                GameSession2.reset();
                GameSession2.connectToServer();
                break;

            case R.drawable.btn_freezed:
                miningGemsScreen.refresh();
                MenuScreen.setCurrentScreen(17);
                break;

            case R.drawable.btn_getit:
                // The six purchase tiles share a sprite and are told apart by extra: 1 to 3 are
                // coin packs and 4 to 6 are spin packs. The coin popup closes first, even when
                // billing is unavailable and no purchase starts.
                switch (tile.extra) {
                    case 1:
                        showGetCoins = false;
                        if (IGT_GameActivity.billingSupported && GameContextHolder.getActivity().billingHelper != null) {
                            GameContextHolder.getActivity().billingHelper.purchase("igt.swpgmlive.coin5000");
                            // Marks a purchase in flight. doDraw's store branch then hides the
                            // in-app ad layer once billing reports ready.
                            inAppPending = true;
                        }
                        break;
                    case 2:
                        showGetCoins = false;
                        if (IGT_GameActivity.billingSupported && GameContextHolder.getActivity().billingHelper != null) {
                            GameContextHolder.getActivity().billingHelper.purchase("igt.swpgmlive.coin12000");
                            inAppPending = true;
                        }
                        break;
                    case 3:
                        showGetCoins = false;
                        if (IGT_GameActivity.billingSupported && GameContextHolder.getActivity().billingHelper != null) {
                            GameContextHolder.getActivity().billingHelper.purchase("igt.swpgmlive.coin20000");
                            inAppPending = true;
                        }
                        break;
                    case 4:
                        showGetCoins = false;
                        if (IGT_GameActivity.billingSupported && GameContextHolder.getActivity().billingHelper != null) {
                            GameContextHolder.getActivity().billingHelper.purchase("igt.swpgmlive.spin50");
                            inAppPending = true;
                        }
                        break;
                    case 5:
                        showGetCoins = false;
                        if (IGT_GameActivity.billingSupported && GameContextHolder.getActivity().billingHelper != null) {
                            GameContextHolder.getActivity().billingHelper.purchase("igt.swpgmlive.spin120");
                            inAppPending = true;
                        }
                        break;
                    case 6:
                        showGetCoins = false;
                        if (IGT_GameActivity.billingSupported && GameContextHolder.getActivity().billingHelper != null) {
                            GameContextHolder.getActivity().billingHelper.purchase("igt.swpgmlive.spin200");
                            inAppPending = true;
                        }
                        break;
                    default:
                        break;
                }
                break;

            case R.drawable.btn_getswipe:
                switch (tile.extra) {
                    case 0:
                        // Timed modes, meaning any gameMode other than 0 and 1, get an end time of
                        // now plus 11, 21 or 31 seconds. Move-based modes 0 and 1 get 1, 3 or 5
                        // extra swipes instead. The coin cost is 100, 200 or 300 either way.
                        if (GameBoard.gameMode != 0 && GameBoard.gameMode != 1) {
                            GameBoard.endTime = GameBoard.now + 11000L;
                        } else {
                            GameBoard.swipesLeft++;
                        }
                        IGT_GameActivity.assetLoader.addRemaining(100, -100);
                        GameBoard.setBoosted(true);
                        break;
                    case 1:
                        if (GameBoard.gameMode != 0 && GameBoard.gameMode != 1) {
                            GameBoard.endTime = GameBoard.now + 21000L;
                        } else {
                            GameBoard.swipesLeft += 3;
                        }
                        IGT_GameActivity.assetLoader.addRemaining(100, -200);
                        GameBoard.setBoosted(true);
                        break;
                    case 2:
                        if (GameBoard.gameMode != 0 && GameBoard.gameMode != 1) {
                            GameBoard.endTime = GameBoard.now + 31000L;
                        } else {
                            GameBoard.swipesLeft += 5;
                        }
                        IGT_GameActivity.assetLoader.addRemaining(100, -300);
                        GameBoard.setBoosted(true);
                        break;
                    default:
                        break;
                }
                break;

            case R.drawable.btn_help:
                // Help and its three pages bring the back tile on-screen at y 378. How to Play
                // goes back to its small top spot, whatever its first-run layout was.
                backButton.layout(15, 378, 60);
                howToPlayButton.setRect(106, 80, 107, 61);
                howToPlayButton.startSlide(TileTransition.SLIDE_DIRECTION.ZOOM_IN);
                MenuScreen.setCurrentScreen(12);
                break;

            case R.drawable.btn_helponline:
                MenuScreen.helpPage = 3;
                // Each help page starts at offset 37, and the page number selects which content
                // MenuScreen draws.
                MenuScreen.helpOffset = 37;
                backButton.layout(15, 378, 60);
                MenuScreen.setCurrentScreen(15);
                break;

            case R.drawable.btn_helpplay:
                MenuScreen.helpPage = 1;
                MenuScreen.helpOffset = 37;
                backButton.layout(15, 378, 60);
                MenuScreen.setCurrentScreen(13);
                break;

            case R.drawable.btn_helppower:
                MenuScreen.helpPage = 2;
                MenuScreen.helpOffset = 37;
                backButton.layout(15, 378, 60);
                MenuScreen.setCurrentScreen(14);
                break;

            case R.drawable.btn_htp:
                // Starts the tutorial as round 7 with finished already set. randomSeed follows the
                // same recipe as the other starts, giving 0 to 499. Example: 0.7321 * 1000 =
                // 732.1, and 732.1 % 500 = 232.1, which casts to 232.
                GameBoard.finished = true;
                randomSeed = (int) (Math.random() * 1000.0 % 500.0);
                GameBoard.setRound(7);
                GameBoard.startGame(true);
                setMode(1);
                GameBoard.setTickCounter(0);
                break;

            case R.drawable.btn_leaderboard:
            case R.drawable.btn_viewleaderboard2:
                // Which leaderboard opens depends on the screen. Screen 11 opens the full list.
                // Screen 10 opens one for each enabled stats tab. Screen 8 opens the time board
                // that matches timeAttackMinutes.
                if (MenuScreen.getCurrentScreen() == 11) {
                    IGT_GameActivity.getGoogleApi().showLeaderboards();
                }
                if (MenuScreen.getCurrentScreen() == 10) {
                    if (StatsScreen.classicEnabled)
                        IGT_GameActivity.getGoogleApi().showLeaderboard(context.getString(R.string.Classic));
                    if (StatsScreen.gemManiaEnabled)
                        IGT_GameActivity.getGoogleApi().showLeaderboard(context.getString(R.string.GemMania));
                    if (StatsScreen.scorePanicEnabled)
                        IGT_GameActivity.getGoogleApi().showLeaderboard(context.getString(R.string.ScorePanic));
                    if (StatsScreen.timeAttack1MinEnabled)
                        IGT_GameActivity.getGoogleApi().showLeaderboard(context.getString(R.string.Time_Min1));
                    if (StatsScreen.timeAttack2MinEnabled)
                        IGT_GameActivity.getGoogleApi().showLeaderboard(context.getString(R.string.Time_Min2));
                    if (StatsScreen.timeAttack5MinEnabled)
                        IGT_GameActivity.getGoogleApi().showLeaderboard(context.getString(R.string.Time_Min5));
                } else if (MenuScreen.getCurrentScreen() == 8) {
                    if (timeAttackMinutes == 1)
                        IGT_GameActivity.getGoogleApi().showLeaderboard(context.getString(R.string.Time_Min1));
                    else if (timeAttackMinutes == 2)
                        IGT_GameActivity.getGoogleApi().showLeaderboard(context.getString(R.string.Time_Min2));
                    else if (timeAttackMinutes == 5)
                        IGT_GameActivity.getGoogleApi().showLeaderboard(context.getString(R.string.Time_Min5));
                }
                // In play, gameMode picks the board: 2 Classic, 0 Mining Gems, 1 Bring It Down, 3
                // Gem Mania, 4 Score Panic, 6 Continuous, and 5 one of the three time boards by
                // timeAttackMinutes.
                if (getMode() == 1) {
                    int gameMode = GameBoard.gameMode;
                    if (gameMode == 2)
                        IGT_GameActivity.getGoogleApi().showLeaderboard(context.getString(R.string.Classic));
                    else if (gameMode == 0)
                        IGT_GameActivity.getGoogleApi().showLeaderboard(context.getString(R.string.MiningGems));
                    else if (gameMode == 1)
                        IGT_GameActivity.getGoogleApi().showLeaderboard(context.getString(R.string.BringItDown));
                    else if (gameMode == 3)
                        IGT_GameActivity.getGoogleApi().showLeaderboard(context.getString(R.string.GemMania));
                    else if (gameMode == 4)
                        IGT_GameActivity.getGoogleApi().showLeaderboard(context.getString(R.string.ScorePanic));
                    else if (gameMode == 6)
                        IGT_GameActivity.getGoogleApi().showLeaderboard(context.getString(R.string.Continuous));
                    else if (gameMode == 5 && timeAttackMinutes == 1)
                        IGT_GameActivity.getGoogleApi().showLeaderboard(context.getString(R.string.Time_Min1));
                    else if (gameMode == 5 && timeAttackMinutes == 2)
                        IGT_GameActivity.getGoogleApi().showLeaderboard(context.getString(R.string.Time_Min2));
                    else if (gameMode == 5 && timeAttackMinutes == 5)
                        IGT_GameActivity.getGoogleApi().showLeaderboard(context.getString(R.string.Time_Min5));
                }
                break;

            case R.drawable.btn_luckywheel:
                // A paid spin, or its prize, left before it was paid goes on where it was left.
                if (!wheelScreen.awaitingResult && !wheelScreen.spinsRewardShowing && !wheelScreen.coinsFlying)
                    wheelScreen.reset();
                MenuScreen.setCurrentScreen(6);
                break;

            case R.drawable.btn_mainleaderboard:
                IGT_GameActivity.getGoogleApi().showLeaderboards();
                break;

            case R.drawable.btn_moregames:
                MoreGamesPopup.show();
                break;

            case R.drawable.btn_nextlevel:
                // Before the board resumes, it loads the level index under key 102 as the board's
                // saved level. Locking the board here, together with nextLevelButton being
                // switched off, means the level-clear tile cannot fire twice.
                GameBoard.savedLevel = IGT_GameActivity.keyValueStore.getInt(102);
                setMode(1);
                GameBoard.setTickCounter(0);
                GameBoard.setLevelClear(false);
                nextLevelButton.setLocked(false);
                GameBoard.boardLocked = true;
                break;

            case R.drawable.btn_offlineplay:
                // Both play tiles do nothing beyond returning to screen 1 unless key 153 is 1.
                // Each clears key 102. With no stored player name, the activity is asked once
                // (while askNameAllowed holds) to prompt for one, and the screen stays put.
                if (IGT_GameActivity.keyValueStore.getInt(153) == 1) {
                    String name = IGT_GameActivity.playerPrefs.getString("playerName", "");
                    IGT_GameActivity.keyValueStore.putInt(102, 0);
                    offlineMode = true;
                    if (name.equals("")) {
                        if (IGT_GameActivity.askNameAllowed) {
                            IGT_GameActivity.askNameAllowed = false;
                            pendingMessage = ((IGT_GameActivity) context).getMessageHandler().obtainMessage();
                            messageBundle.putString("decide", "name");
                            pendingMessage.setData(messageBundle);
                            ((IGT_GameActivity) context).getMessageHandler().sendMessage(pendingMessage);
                        }
                        break;
                    }
                    // Offline goes to the mode list (16), animating Bring It Down if it is
                    // unlocked. Online resets the session and goes to the timed-length screen (2).
                    enableBringItDown();
                    MenuScreen.setCurrentScreen(16);
                    break;
                }
                MenuScreen.setCurrentScreen(1);
                break;

            case R.drawable.btn_onlineplay:
                if (IGT_GameActivity.keyValueStore.getInt(153) == 1) {
                    String name = IGT_GameActivity.playerPrefs.getString("playerName", "");
                    IGT_GameActivity.keyValueStore.putInt(102, 0);
                    offlineMode = false;
                    if (name.equals("")) {
                        if (IGT_GameActivity.askNameAllowed) {
                            IGT_GameActivity.askNameAllowed = false;
                            pendingMessage = ((IGT_GameActivity) context).getMessageHandler().obtainMessage();
                            messageBundle.putString("decide", "name");
                            pendingMessage.setData(messageBundle);
                            ((IGT_GameActivity) context).getMessageHandler().sendMessage(pendingMessage);
                        }
                        break;
                    }
                    MenuScreen.setCurrentScreen(2);
                    GameSession2.reset();
                    break;
                }
                MenuScreen.setCurrentScreen(1);
                break;

            case R.drawable.btn_pause:
                // Pausing is refused while any board animation or lock flag is set. Otherwise
                // progress is saved for Mining Gems (0) or Bring It Down (1), and the board is
                // paused except in Continuous (6). The pause panel animation then starts.
                if (!GameBoard.boardLocked && !GameBoard.introPlaying && !GameBoard.outroPlaying && !GameBoard.bonusPlaying
                        && !GameBoard.comboPlaying && !GameBoard.shufflePlaying && !GameBoard.dropPlaying && !GameBoard.levelUpPlaying) {
                    setButtonsVisible(false);
                    if (GameBoard.gameMode == 0) {
                        ChallengeListScreen.saveChallenges();
                    } else if (GameBoard.gameMode == 1) {
                        LevelMapView.persistLevels();
                    }
                    levelPaused = true;
                    resumePending = false;
                    if (GameBoard.gameMode != 6) {
                        GameBoard.pause();
                    }
                    suspendBoard();
                    GameBoard.animator.reset(false);
                    break;
                }
                return;

            case R.drawable.btn_plain:
                // The mode-list tiles share a sprite. Extras 0 to 4 each require their key (160 to
                // 164) to be positive, the same keys that drawLocks checks.
                switch (tile.extra) {
                    case 0:
                        if (IGT_GameActivity.keyValueStore.getInt(160) > 0) {
                            IGT_GameActivity.savedGameState = IGT_GameActivity.gamePrefs.getInt("SwipedGemLivev1.0.0_cl_gamestate", 0);
                            launchMode(2);
                        }
                        break;
                    case 1:
                        if (IGT_GameActivity.keyValueStore.getInt(161) > 0) {
                            IGT_GameActivity.savedGameState = IGT_GameActivity.gamePrefs.getInt("SwipedGemLivev1.0.0_gm_gamestate", 0);
                            launchMode(3);
                        }
                        break;
                    case 2:
                        if (IGT_GameActivity.keyValueStore.getInt(162) > 0) {
                            IGT_GameActivity.savedGameState = IGT_GameActivity.gamePrefs.getInt("SwipedGemLivev1.0.0_sp_gamestate", 0);
                            launchMode(4);
                        }
                        break;
                    case 3:
                        if (IGT_GameActivity.keyValueStore.getInt(163) > 0) {
                            // Time Attack does not start here. It sets round 5 and opens the
                            // length screen (2), where the 1, 2 and 5 minute tiles go on to
                            // launchMode(5).
                            GameBoard.setRound(5);
                            MenuScreen.setCurrentScreen(2);
                        }
                        break;
                    case 4:
                        if (IGT_GameActivity.keyValueStore.getInt(164) > 0) {
                            IGT_GameActivity.savedGameState = IGT_GameActivity.gamePrefs.getInt("SwipedGemLivev1.0.0_cn_gamestate", 0);
                            launchMode(6);
                        }
                        break;
                    default:
                        break;
                }
                break;

            case R.drawable.btn_plain_small:
                switch (tile.extra) {
                    // Going back to the main menu recycles and drops the board's snapshot and
                    // overlay bitmaps, so later code must treat both as null. The ad-pause and
                    // restore flags and gameOver are cleared before an interstitial is offered.
                    case 0: {
                        GameSession2.reset();
                        setMode(0);
                        MenuScreen.setCurrentScreen(1);
                        GameBoard.setTickCounter(0);
                        Bitmap snapshot = GameBoard.snapshotBitmap;
                        if (snapshot != null) {
                            snapshot.recycle();
                            GameBoard.snapshotBitmap = null;
                        }
                        Bitmap overlay = GameBoard.overlayBitmap;
                        if (overlay != null) {
                            overlay.recycle();
                            GameBoard.overlayBitmap = null;
                        }
                        if (levelPaused) {
                            GameBoard.animator.reset(true);
                        }
                        IGT_GameActivity.pausedForAd = false;
                        IGT_GameActivity.restoreRequested = false;
                        GameBoard.gameOver = false;
                        IGT_GameActivity.showInterstitialAd();
                        break;
                    }
                    case 1: {
                        Bitmap snapshot = GameBoard.snapshotBitmap;
                        if (snapshot != null) {
                            snapshot.recycle();
                            GameBoard.snapshotBitmap = null;
                        }
                        Bitmap overlay = GameBoard.overlayBitmap;
                        if (overlay != null) {
                            overlay.recycle();
                            GameBoard.overlayBitmap = null;
                        }
                        setMode(0);
                        if (!offlineMode) {
                            GameSession2.reset();
                            MenuScreen.setCurrentScreen(2);
                        } else {
                            MenuScreen.setCurrentScreen(16);
                        }
                        IGT_GameActivity.showInterstitialAd();
                        break;
                    }
                    case 2:
                        resumePending = true;
                        // Resume after an ad pause restores the saved round mode and clears every
                        // pause flag. If the game had already reached stage 3 of game over, it is
                        // finished now. Without a restore request, it only closes the pause panel.
                        if (IGT_GameActivity.restoreRequested) {
                            GameBoard.pauseCounter = 0;
                            int savedMode = GameBoard.getSavedMode();
                            levelPaused = false;
                            IGT_GameActivity.pausedForAd = false;
                            IGT_GameActivity.restoreRequested = false;
                            GameBoard.setRound(savedMode);
                            GameBoard.offlineSave = false;
                            GameBoard.offlineRestore = false;
                            setButtonsVisible(false);
                            GameBoard.setTickCounter(0);
                            if (GameBoard.gameOver && GameBoard.gameOverStage == 3) {
                                GameBoard.finishGame();
                            }
                            break;
                        }
                        GameBoard.animator.reset(true);
                        break;
                    case 3:
                        // On screen 4 the "Exit" tile goes back to screen 3. Anywhere else it
                        // closes the activity.
                        if (MenuScreen.getCurrentScreen() == 4) {
                            MenuScreen.setCurrentScreen(3);
                            break;
                        }
                        ((IGT_GameActivity) context).finish();
                        break;
                    case 5:
                        // Opens the store page through a market: link. If no app can handle it,
                        // the exception is caught and the activity is sent message 10 when online
                        // or 11 when offline. Either way, "dontshow" is saved so the rate prompt
                        // is not offered again.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + GameContextHolder.getActivity().getPackageName()));
                            GameContextHolder.getActivity().startActivity(intent);
                        } catch (Exception e) {
                            if (IGT_GameActivity.isOnline(GameContextHolder.getActivity())) {
                                IGT_GameActivity.mainHandler.sendEmptyMessage(10);
                            } else {
                                IGT_GameActivity.mainHandler.sendEmptyMessage(11);
                            }
                        }
                        rateDialog.hideRatePanel();
                        if (getMode() == 0) {
                            Ad_Handler.ad_ban_showAdView();
                        }
                        RateAppManager.prefsEditor.putBoolean("dontshow", true);
                        RateAppManager.prefsEditor.commit();
                        break;
                    case 6:
                        rateDialog.hideRatePanel();
                        if (getMode() == 0) {
                            Ad_Handler.ad_ban_showAdView();
                        }
                        // "Later" saves the current time as RateTime rather than setting
                        // "dontshow", so the prompt can come back.
                        RateAppManager.prefsEditor.putLong("RateTime", System.currentTimeMillis());
                        RateAppManager.prefsEditor.commit();
                        break;
                    case 7:
                        offlineSelected = true;
                        GameBoard.animator.reset(true);
                        drawCanvas.setFadeAlpha(210);
                        break;
                    case 8:
                        onlineSelected = true;
                        GameBoard.animator.reset(true);
                        drawCanvas.setFadeAlpha(210);
                        break;
                    // "Exit Game" during an online round leaves the room, sets gameExited so
                    // drawInGameButtons shows "Main Menu" and "Next Game", and puts those two
                    // tiles at their side-by-side positions.
                    case 9:
                        GameSession2.joinRoom();
                        gameExited = true;
                        GameBoard.setTickCounter(1);
                        menuButtons[0].setRectWithOffset(25, 383, 128, 50, 63, 27);
                        menuButtons[1].setRectWithOffset(167, 383, 128, 50, 63, 27);
                        break;
                    case 10:
                        GameBoard.challengePromptShown = false;
                        break;
                    case 11:
                        GameBoard.challengePromptShown = false;
                        break;
                    case 12:
                        // Retry saves progress as not completed, then restarts the same family:
                        // round 0 for Mining Gems or round 1 for Bring It Down, with a new seed.
                        // The ad-pause flags are cleared.
                        GameBoard.animator.reset(true);
                        menuButtons[12].setLocked(false);
                        randomSeed = (int) (Math.random() * 1000.0 % 500.0);
                        if (GameBoard.gameMode == 0) {
                            ChallengeListScreen.saveProgress(false);
                            GameBoard.setRound(0);
                        } else if (GameBoard.gameMode == 1) {
                            LevelMapView.reportProgress(false);
                            GameBoard.setRound(1);
                        }
                        GameBoard.startGame(true);
                        setMode(1);
                        GameBoard.setTickCounter(0);
                        IGT_GameActivity.pausedForAd = false;
                        IGT_GameActivity.restoreRequested = false;
                        break;
                    case 13:
                        GameBoard.endGameRequested = true;
                        GameBoard.animator.reset(true);
                        break;
                    case 14:
                        showGetCoins = true;
                        // Opens the in-game coin popup and moves packs 1 to 3 into it at x 185, y
                        // 180 + 38 * (i - 1). Example: pack 3 sits at y 256.
                        for (int i = 1; i < 4; i++) {
                            getCoinButtons[i].setRect(185, (i - 1) * 38 + 180, 75, 35);
                            getCoinButtons[i].setLocked(true);
                        }
                        break;
                    case 15:
                        // Try Again in Continuous reloads its saved state through launchMode(6),
                        // which never shows the continue prompt. Other modes restart as round 0
                        // when gameMode is 0, or as round 1 for every other value.
                        if (GameBoard.gameMode == 6) {
                            IGT_GameActivity.savedGameState = IGT_GameActivity.gamePrefs.getInt("SwipedGemLivev1.0.0_cn_gamestate", 0);
                            launchMode(6);
                            break;
                        }
                        if (GameBoard.gameMode == 0) {
                            GameBoard.setRound(0);
                        } else {
                            GameBoard.setRound(1);
                        }
                        randomSeed = (int) (Math.random() * 1000.0 % 500.0);
                        GameBoard.startGame(true);
                        setMode(1);
                        GameBoard.setTickCounter(0);
                        break;
                    case 16:
                    case 17:
                        // Both "Next Challenge" and "Other Challenges" return to the refreshed
                        // list for the current mode: screen 17 for gameMode 0 and screen 18 for
                        // gameMode 1.
                        if (GameBoard.gameMode == 0) {
                            miningGemsScreen.refresh();
                            setMode(0);
                            MenuScreen.setCurrentScreen(17);
                        }
                        if (GameBoard.gameMode == 1) {
                            bringItDownScreen.refresh();
                            setMode(0);
                            MenuScreen.setCurrentScreen(18);
                        }
                        IGT_GameActivity.showInterstitialAd();
                        break;
                    case 18:
                        pendingMessage = ((IGT_GameActivity) context).getMessageHandler().obtainMessage();
                        messageBundle.putString("decide", "resetCont");
                        pendingMessage.setData(messageBundle);
                        ((IGT_GameActivity) context).getMessageHandler().sendMessage(pendingMessage);
                        break;
                    case 19:
                        // The continue prompt's two answers only set a flag for MenuScreen to act
                        // on, then close the prompt and hide the back tile again.
                        MenuScreen.continueChosen = true;
                        backButton.layout(15, -378, 60);
                        GameBoard.animator.reset(true);
                        drawCanvas.setFadeAlpha(210);
                        break;
                    case 20:
                        MenuScreen.newGameChosen = true;
                        backButton.layout(15, -378, 60);
                        GameBoard.animator.reset(true);
                        drawCanvas.setFadeAlpha(210);
                        break;
                    default:
                        break;
                }
                break;

            case R.drawable.btn_plus:
                luckyWheelButton.layout(230, 95, 80);
                MenuScreen.setCurrentScreen(7);
                break;

            case R.drawable.btn_privacypolicy:
                PrivacyPolicyPopup.show();
                break;

            case R.drawable.btn_progamer:
                IGT_GameActivity.keyValueStore.putInt(103, 30);
                difficultyTier = 1;
                GameSession2.reset();
                GameSession2.connectToServer();
                break;

            case R.drawable.btn_rateit:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + GameContextHolder.getActivity().getPackageName()));
                    GameContextHolder.getActivity().startActivity(intent);
                } catch (Exception e) {
                    if (IGT_GameActivity.isOnline(GameContextHolder.getActivity())) {
                        IGT_GameActivity.mainHandler.sendEmptyMessage(10);
                    } else {
                        IGT_GameActivity.mainHandler.sendEmptyMessage(11);
                    }
                }
                RateAppManager.prefsEditor.putBoolean("dontshow", true);
                RateAppManager.prefsEditor.commit();
                break;

            case R.drawable.btn_setting:
                // Settings and stats each reset the panel animator and the fade, and set their
                // open flag before switching screens. statsOpen also clears both online and
                // offline choices.
                GameBoard.animator.reset(false);
                drawCanvas.resetFade();
                settingsOpen = true;
                MenuScreen.setCurrentScreen(5);
                break;

            case R.drawable.btn_stats:
                drawCanvas.resetFade();
                statsOpen = true;
                onlineSelected = false;
                offlineSelected = false;
                GameBoard.animator.reset(false);
                MenuScreen.setCurrentScreen(1);
                break;

            case R.drawable.btn_stats_disable:
                switch (tile.extra) {
                    case 1:
                        StatsScreen.showOfflineStats(0);
                        break;
                    case 2:
                        StatsScreen.showOfflineStats(1);
                        break;
                    case 3:
                        StatsScreen.showOfflineStats(2);
                        break;
                    case 4:
                        StatsScreen.showOfflineStats(3);
                        break;
                    case 5:
                        StatsScreen.showOfflineStats(4);
                        break;
                    case 6:
                        StatsScreen.showOfflineStats(5);
                        break;
                    default:
                        break;
                }
                break;

            case R.drawable.btn_store:
                MenuScreen.setCurrentScreen(7);
                luckyWheelButton.layout(230, 95, 80);
                break;

            case R.drawable.btn_today_tab:
                StatsScreen.todayTab = true;
                StatsScreen.weeklyTab = false;
                StatsScreen.allTimeTab = false;
                break;

            case R.drawable.btn_weekly_tab:
                StatsScreen.todayTab = false;
                StatsScreen.weeklyTab = true;
                StatsScreen.allTimeTab = false;
                break;

            default:
                break;
        }
    }

    /**
     * Same 8-frame cycle as drawGenie on the small witch sheet. The frame index is computed only
     * when a frame is drawn.
     */
    public static void drawWitch(int left, int top, int w, int h) {
        float rate = (currentTime - lastFrameTime) / 1000f;

        if (witchFrame >= 0 && witchFrame < 8) {
            float dist = Math.round(witchFrame + 0.5f) / 8f;
            drawCanvas.drawBitmapRegion(R.drawable.s_witchmini, left, top, w, h, dist, 0f, dist + 0.125f, 1f, true);
        }

        witchFrame += rate * 8f;

        if (witchFrame >= 7) {
            witchFrame = 0f;
        }
    }

    // Starts the given mode, or asks whether to continue a saved game first.
    public void launchMode(int modeType) {
        // Clears the exit and pause flags before either path. A non-zero savedGameState, which the
        // caller reads from preferences just before, opens the continue prompt on the menu for
        // this mode type, except for Continuous (6), which always starts at once.
        gameExited = false;
        levelPaused = false;
        if (IGT_GameActivity.savedGameState != 0 && modeType != 6) {
            setMode(0);
            GameBoard.animator.reset(false);
            MenuScreen.setContinuePrompt(true, modeType);
        } else {
            // A fresh start picks randomSeed in 0 to 499, sets up the round, switches to play mode
            // and zeroes the tick counter, in that order.
            randomSeed = (int) (Math.random() * 1000.0 % 500.0);
            GameBoard.setRound(modeType);
            GameBoard.startGame(true);
            setMode(1);
            GameBoard.setTickCounter(0);
        }
    }

    @Override
    public void onTap(GameTile tile, boolean toggled, int pairId) {
        int spriteId = tile.getSpriteId();
        if (IGT_GameActivity.keyValueStore.getInt(134) == 1) {
            playSound(12);
        }
        if (spriteId == R.drawable.btn_off) {
            // Only pairId 0 flips the toggle. The sprite and key 134 change together, so they stay
            // in step.
            if (pairId == 0) {
                soundToggleButton.setSpriteBounds(R.drawable.btn_on, 0, 0, 1, 1);
                IGT_GameActivity.keyValueStore.putInt(134, 1);
            }
        } else if (spriteId == R.drawable.btn_on) {
            if (pairId == 0) {
                IGT_GameActivity.keyValueStore.putInt(134, 0);
                soundToggleButton.setSpriteBounds(R.drawable.btn_off, 0, 0, 1, 1);
            }
        } else if (spriteId == R.drawable.btn_tick) {
            // A tap on the tick shows its right half and closes the rate panel. The banner comes
            // back when on the menu.
            tickButton.setSpriteBounds(R.drawable.btn_tick, 0.5f, 0, 1, 1);
            rateDialog.hideRatePanel();
            if (getMode() == 0) {
                Ad_Handler.ad_ban_showAdView();
            }
        }
    }

    public static void drawDynamite(int left, int top, int w, int h) {
        // step is in frames: 8 frames per second. Example: a 16 ms frame adds 0.128.
        float step = (currentTime - lastFrameTime) / 1000f * 8f;
        float left1, top1, right1, bottom1;
        if (dynamiteFrame >= 0 && dynamiteFrame < 16) {
            // The 16-frame sheet has two rows of 8, each frame 1/8 wide and 1/2 tall. Example:
            // dynamiteFrame 11.4 gives frame 11, which is column 3 of the second row, u 0.375 to
            // 0.5 and v 0.5 to 1.
            float frame = (int) dynamiteFrame;
            left1 = frame / 8f;
            right1 = left1 + 0.125f;
            // Frames 8..15 are on the second row of the sheet.
            if (dynamiteFrame >= 8) {
                left1 = (frame - 8) / 8f;
                right1 = 0.125f + left1;
                top1 = 0.5f;
                bottom1 = 1f;
            } else {
                top1 = 0f;
                bottom1 = 0.5f;
            }
        } else {
            // Out-of-range values draw the first frame.
            left1 = 0f;
            top1 = 0f;
            right1 = 0.125f;
            bottom1 = 0.5f;
        }
        drawCanvas.drawBitmapRegion(R.drawable.s_dynamite, left, top, w, h, left1, top1, right1, bottom1, false);
        dynamiteFrame += step;
        // Wraps once the frame reaches 15.
        if (dynamiteFrame >= 15) {
            dynamiteFrame = 0f;
        }
    }

    @Override
    public void IntsAdDisplayed() {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }
}
