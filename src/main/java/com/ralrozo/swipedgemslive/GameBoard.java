package com.ralrozo.swipedgemslive;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import app.text.GameTile;
import app.text.NinePatchCache;
import app.text.TextRenderer;
import app.text.TileTransition;

/**
 * The play itself: a square board of gems (layout y 80-400) cleared by swiping chains of three or
 * more same gems, the rounds (gameMode 0-7), their clocks, popups, saved games and results. All
 * static. onTouch runs on the UI thread and updateTimers/drawFrame on the render thread; GameState2
 * keeps them apart with its inputLocked/drawing handshake.
 */
public class GameBoard {

    /**
     * Shared by the board's popups and the menus' panels.
     */
    public static Animator animator;
    /**
     * 0 Mining Gems, 1 Bring It Down, 2 Classic, 3 Gem Mania, 4 Score Panic, 5 Time Attack,
     * 6 Continuous, 7 How to play.
     */
    public static int gameMode;
    /**
     * 0 takes swipes; 1 a chain is clearing, 2 gems fall, 3 reshuffle, 4 intro.
     */
    public static int phase;
    public static boolean hasPending, isAnimating, adsShown;
    /**
     * gameOverStage: 1 end banner, 3 ready for finishGame, 4 results shown.
     */
    public static boolean gameOver;
    public static int gameOverStage;
    public static boolean finished, outOfMoves, boardLocked, boardReady2;
    public static boolean introPlaying, outroPlaying, bonusPlaying, comboPlaying, shufflePlaying, dropPlaying, levelUpPlaying;
    public static boolean challengePromptShown, achievementUnlocked, endGameRequested;
    public static int swipesLeft;
    /**
     * Board clock in ms, set by updateTimers. endTime ends timed play (modes 2-6); it is pushed
     * on while play is frozen, so it always holds the time left.
     */
    public static long now, startTime, elapsed, resumeTime, endTime;
    public static boolean offlineSave, offlineRestore;
    public static int pauseCounter, savedLevel, bonusUses;
    public static Bitmap snapshotBitmap, overlayBitmap;
    /**
     * Set (with lastBlinkTime, the new best) to ask for the new-high-score prompt at the end.
     */
    public static boolean inputLocked;
    public static int lastBlinkTime;

    static final int[] COLORS = {0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFDD835, 0xFF8E24AA, 0xFFFB8C00, 0xFF00BCD4};
    static final String[] TITLES = {"Mining Gems", "Bring It Down", "Classic", "Gem Mania", "Score Panic", "Time Attack", "Continuous", "How to Play"};
    static final String[] SAVES = {"cl", "gm", "sp", "ta", "cn"};
    // Offline top-10 key bases in StatsScreen tab order: Classic, Gem Mania, Score Panic, TA 1/2/5.
    static final int[] LISTS = {1, 51, 61, 11, 21, 31};
    static final int[] BOARDS = {R.string.Classic, R.string.GemMania, R.string.ScorePanic, R.string.Time_Min1, R.string.Continuous};

    static Context context;
    static int n, cell;
    static GameState[] gems;
    static Cell[] cells;
    static GameState[] spare;
    static int[] chain;
    static int chainLen;
    static ArrayList<GemData> sparks = new ArrayList<GemData>();
    static SessionStats stats;
    static Random rnd;
    static Piece piece;
    static GameTile[] tiles;
    static Paint paint, line;
    static RectF rf = new RectF();

    static int tick, score, level, levelBase, levelGems, combo, tilesLeft, itemsLeft, items, beepSec;
    /**
     * The power of the last long chain (ChallengeListScreen.drawPowerAnimation codes: 32 dynamite,
     * 27 witch, 25 wizard, 26 genie), the cell it went off at and the cells it reached (hits of
     * them).
     */
    static int power, powerCell, hits;
    static int[] hit;
    static long stamp, lastClear, bannerTime, ptsTime, powerTime;
    static boolean levelClear, boosted, won, tutorialDone;
    static String banner, pts, unlockText;
    static float ptsX, ptsY;

    /**
     * One-time set-up from loadAssets, after the tiles exist: columns (IGT_GameActivity.boardSetup)
     * gives a columns x columns board of square cells.
     */
    public static void init(int columns, Context ctx) {
        context = ctx;
        animator = new Animator(ctx);
        n = columns;
        cell = 320 / n;
        gems = new GameState[n * n];
        cells = new Cell[n * n];
        spare = new GameState[n];
        chain = new int[n * n];
        hit = new int[n * n];
        for (int i = 0; i < n * n; i++) {
            gems[i] = new GameState();
            int x = i % n * cell, y = 80 + i / n * cell;
            cells[i] = new Cell(i % n, i / n, x, y, x + cell, y + cell, i);
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStrokeWidth(BitmapCache.toScreenXFloat(4));
        line.setStrokeCap(Paint.Cap.ROUND);
        line.setColor(0xC8FFFFFF);
        GameTile[] m = GameState2.menuButtons;
        tiles = new GameTile[]{m[0], m[1], m[2], m[12], m[13], m[14], m[15], m[16], m[17], GameState2.nextLevelButton,
                GameState2.soundToggleButton, GameState2.getSwipeButtons[0], GameState2.getSwipeButtons[1], GameState2.getSwipeButtons[2],
                GameState2.viewLeaderboard2Button, GameState2.challengeButton};
    }

    public static void setRound(int mode) {
        gameMode = mode;
    }

    /**
     * Deals a new board for gameMode, seeded by GameState2.randomSeed. In modes 2-5 fresh=false
     * restores the saved game; Continuous (6) always restores one that is saved.
     */
    public static void startGame(boolean fresh) {
        now = startTime = resumeTime = System.currentTimeMillis();
        rnd = new Random(GameState2.randomSeed);
        stats = new SessionStats();
        stats.level = level = 1;
        score = combo = levelBase = levelGems = gameOverStage = tick = 0;
        gameOver = outOfMoves = levelClear = boardLocked = endGameRequested = boosted = tutorialDone = false;
        challengePromptShown = achievementUnlocked = inputLocked = levelUpPlaying = outroPlaying = bonusPlaying = false;
        GameState2.levelPaused = IGT_GameActivity.pausedForAd = IGT_GameActivity.restoreRequested = false;
        finished = gameMode == 7;
        sparks.clear();
        clearChain();
        power = 0;
        deal();
        endTime = now + duration();
        if (gameMode < 2) {
            piece = gameMode == 0 ? ChallengeListScreen.challenges[ChallengeListScreen.currentIndex] : LevelMapView.levels[LevelMapView.selectedIndex];
            swipesLeft = piece.frames;
        }
        if (gameMode == 0) {
            // x rows of tiles under the gems from the bottom up; later challenges size them by width.
            int rows = piece.x > 0 ? piece.x : Math.min(6, Math.max(1, piece.width - 1));
            tilesLeft = 0;
            for (int i = n * (n - rows); i < n * n; i++, tilesLeft++)
                cells[i].tempValue = 1;
        } else if (gameMode == 1) {
            // The boxes start in the top rows (at least level of them) and are collected in the bottom row.
            items = 0;
            for (int k : piece.colors)
                items += k;
            int cap = Math.min(6, Math.max(piece.level, (items + n - 1) / n)) * n;
            itemsLeft = items = Math.min(items, cap);
            for (int k = 0; k < items; k++) {
                GameState g = gems[rnd.nextInt(cap)];
                if (g.hasBonus)
                    k--;
                g.hasBonus = g.locked = true;
                g.gemType = 3;
            }
        } else if (gameMode == 7) {
            for (int c = 2; c < 5; c++)
                gems[4 * n + c].gemType = 0;
        } else if (gameMode < 7 && GameState2.offlineMode && (!fresh || gameMode == 6) && prefs().getInt(key("gamestate"), 0) != 0) {
            String[] p = prefs().getString(key("board"), "").split("~");
            if (p.length == 8 && p[0].length() == n * n) {
                for (int i = 0; i < n * n; i++)
                    gems[i].gemType = p[0].charAt(i) - '0';
                score = Integer.parseInt(p[1]);
                stats.level = level = Integer.parseInt(p[2]);
                levelBase = Integer.parseInt(p[3]);
                levelGems = Integer.parseInt(p[4]);
                endTime = now + Long.parseLong(p[5]);
                stats.moves = Integer.parseInt(p[6]);
                stats.gemsCleared = Integer.parseInt(p[7]);
            }
        }
        intro();
    }

    /**
     * 0 the play view, 1 paused or (online) exited. Entering 1 offline saves a game of modes 2-6.
     */
    public static void setTickCounter(int t) {
        tick = t;
        if (t == 1 && offlineSave && GameState2.offlineMode && gameMode > 1 && gameMode < 7 && boardReady2 && !gameOver) {
            StringBuilder b = new StringBuilder();
            for (GameState g : gems)
                b.append(g.gemType);
            prefs().edit().putInt(key("gamestate"), 1).putString(key("board"), b + "~" + score + "~" + level + "~" + levelBase + "~"
                    + levelGems + "~" + (endTime - now) + "~" + stats.moves + "~" + stats.gemsCleared).apply();
        }
    }

    public static int getPauseState() {
        return tick;
    }

    public static int getSavedMode() {
        return gameMode;
    }

    /**
     * The pause tile's call (not in Continuous): drops a chain in progress. The clock itself is
     * frozen by updateTimers while GameState2.levelPaused holds.
     */
    public static void pause() {
        pauseCounter++;
        clearChain();
    }

    /**
     * true: the level goal (modes 2-4) is met; the Next Level tile shows. false: Next Level was
     * pressed; with boardLocked the next updateTimers deals the next level.
     */
    public static void setLevelClear(boolean clear) {
        levelClear = clear;
        if (clear) {
            boardLocked = levelUpPlaying = true;
            stamp = now;
            clearChain();
            sound(7);
            IGT_GameActivity.keyValueStore.putInt(102, level);
            // "Complete 3 Levels in Classic / Gem Mania / Score Panic" opens Gem Mania / Score Panic / Time Attack.
            if (level == 3)
                unlock(159 + gameMode, TITLES[gameMode + 1]);
        }
    }

    /**
     * Called after a getSwipe offer was bought: the offer slides out and play goes on.
     */
    public static void setBoosted(boolean b) {
        boosted = b;
        if (b) {
            bonusUses++;
            animator.reset(true);
        }
    }

    public static void onTouch(Point p, MotionEvent e) {
        if (phase != 0 || !boardReady2 || tick != 0 || GameState2.levelPaused || outOfMoves || gameOver || levelClear || boardLocked || tutorialDone)
            return;
        int a = e.getAction();
        int i = cellAt(p.x, p.y, a == MotionEvent.ACTION_DOWN ? 1 : 2);
        if (a == MotionEvent.ACTION_DOWN) {
            clearChain();
            if (i >= 0 && !gems[i].locked)
                add(i);
        } else if (a == MotionEvent.ACTION_MOVE && chainLen > 0 && i >= 0) {
            int last = chain[chainLen - 1];
            GameState g = gems[i];
            if (chainLen > 1 && i == chain[chainLen - 2]) {
                gems[last].selected = false;
                gems[last].selectedIndex = -1;
                chainLen--;
            } else if (!g.selected && !g.locked && g.gemType == gems[chain[0]].gemType
                    && Math.abs(i / n - last / n) <= 1 && Math.abs(i % n - last % n) <= 1) {
                add(i);
            }
        } else if (a == MotionEvent.ACTION_UP) {
            if (chainLen >= 3)
                swipe();
            else
                clearChain();
        }
    }

    /**
     * Advances the board clock, the fall and clear animations, the end checks and the game-over
     * steps; called every play frame before drawFrame.
     */
    public static void updateTimers(long t, long last) {
        long dt = Math.min(t - last, 100), gap = t - now;
        now = t;
        elapsed = now - startTime;
        if (tick == 1 && !GameState2.offlineMode)
            return;
        boolean run = boardReady2 && !GameState2.levelPaused && !outOfMoves && !levelClear && !gameOver && !GameState2.showGetCoins;
        // All the time since the board's clock last moved (or the game started): no frames run
        // while the app is away, and an offline game left in play pauses on its return.
        if (!run || IGT_GameActivity.pausedForAd && GameState2.offlineMode)
            endTime += gap;
        // Back from the background in an offline game: pause it as the pause tile does.
        if (IGT_GameActivity.pausedForAd && GameState2.offlineMode && run && tick == 0 && phase == 0 && !finished && !boardLocked)
            GameContextHolder.getActivity().gameView.onClick(GameState2.pauseButton);
        if (phase == 4) {
            MenuScreen.pulseTimer += dt;
            if (MenuScreen.pulseTimer >= 500) {
                MenuScreen.pulseTimer -= 500;
                MenuScreen.pulseCounter++;
                sound(3);
            }
        }
        if (phase == 1 && now - stamp > 180) {
            comboPlaying = false;
            collapse();
        } else if (phase == 2 || phase == 4) {
            boolean moving = false;
            for (GameState g : gems) {
                if (g.posY < g.targetY) {
                    g.posY = Math.min(g.targetY, g.posY + dt * 0.8f);
                    moving = true;
                }
            }
            if (!moving && phase == 2)
                settle();
            if (!moving && phase == 4 && MenuScreen.pulseCounter >= 4) {
                introPlaying = boardLocked = false;
                boardReady2 = true;
                settle();
            }
        } else if (phase == 3 && now - stamp > 400) {
            do {
                for (GameState g : gems)
                    if (!g.hasBonus)
                        g.gemType = rnd.nextInt(g.typeCount);
            } while (!hasMove());
            shufflePlaying = false;
            phase = 0;
            checkEnd();
        }
        hasPending = isAnimating = phase != 0;
        bonusPlaying = now - bannerTime < 900;
        for (Cell b : cells)
            if (b.tempValue < 0)
                b.tempValue++;
        for (Iterator<GemData> it = sparks.iterator(); it.hasNext(); ) {
            GemData d = it.next();
            d.elapsed += dt;
            d.velocity[1] += 0.001f * dt;
            d.position[0] += d.velocity[0] * dt;
            d.position[1] += d.velocity[1] * dt;
            if (d.elapsed > 600)
                it.remove();
        }
        if (run && gameMode > 1 && gameMode < 7) {
            int secs = (int) ((endTime - now + 999) / 1000);
            if (secs <= 5 && secs != beepSec && secs > 0)
                sound(3);
            beepSec = secs;
            // A level cleared by this frame's settle is not also out of time.
            if (phase == 0 && now >= endTime && !levelClear) {
                clearChain();
                if (GameState2.offlineMode)
                    offer();
                else
                    endGame(false);
            }
        }
        // Next Level was pressed: same score, next level, a new deal.
        if (boardLocked && !levelClear && phase != 4 && !gameOver && gameMode > 1 && gameMode < 5) {
            stats.level = level = savedLevel + 1;
            levelBase = score;
            levelGems = 0;
            deal();
            endTime = now + duration();
            intro();
        }
        if (levelClear && now - stamp > 800)
            levelUpPlaying = false;
        if (gameOver && gameOverStage == 1 && now - stamp > 1500) {
            outroPlaying = false;
            gameOverStage = 3;
        }
        if (gameOver && gameOverStage == 3 && !GameState2.levelPaused)
            finishGame();
        if (tutorialDone && now - stamp > 1500) {
            tutorialDone = false;
            IGT_GameActivity.keyValueStore.putInt(153, 1);
            IGT_GameActivity.keyValueStore.putInt(154, 1);
            // The full main menu's places for these tiles (createButtons reads 153/154 only once).
            GameState2.onlinePlayButton.setRect(50, 215, 105, 75);
            GameState2.offlinePlayButton.setRect(165, 215, 105, 75);
            GameState2.howToPlayButton.setRect(106, 80, 107, 61);
            // A tile's slide keeps the place it had at startSlide, so each starts a new one.
            for (GameTile g : new GameTile[]{GameState2.onlinePlayButton, GameState2.offlinePlayButton, GameState2.howToPlayButton})
                g.startSlide(TileTransition.SLIDE_DIRECTION.ZOOM_IN);
            GameState2.setMode(0);
            MenuScreen.setCurrentScreen(1);
        }
    }

    /**
     * Completes a game over: records the result for the mode and shows the result panel (online:
     * submits the score and opens the room results, screen 8).
     */
    public static void finishGame() {
        gameOverStage = 4;
        outroPlaying = false;
        KeyValueStore kv = IGT_GameActivity.keyValueStore;
        kv.putInt(102, score);
        if (gameMode == 5)
            submit(GameState2.timeAttackMinutes == 1 ? R.string.Time_Min1 : GameState2.timeAttackMinutes == 2 ? R.string.Time_Min2 : R.string.Time_Min5);
        if (!GameState2.offlineMode) {
            GameSession2.submitScore();
            GameState2.setMode(0);
            MenuScreen.setCurrentScreen(8);
            return;
        }
        if (gameMode == 0) {
            ChallengeListScreen.recordResult(stats.moves, score, won);
            // recordResult may rebuild the list; the record it updated is read for the cups.
            piece = ChallengeListScreen.challenges[ChallengeListScreen.currentIndex];
            if (kv.getInt(151) > 5)
                unlock(165, TITLES[1]);
        } else if (gameMode == 1) {
            LevelMapView.finishLevel(stats.moves, score, won);
            piece = LevelMapView.levels[LevelMapView.selectedIndex];
            if (kv.getInt(152) > 5)
                unlock(160, TITLES[2]);
        } else {
            prefs().edit().putInt(key("gamestate"), 0).apply();
            if (gameMode != 5)
                submit(BOARDS[gameMode - 2]);
        }
        if (gameMode > 1 && gameMode < 6) {
            // StatsScreen tab: 0-2 Classic, Gem Mania, Score Panic; 3-5 Time Attack 1, 2, 5 min.
            int m = gameMode < 5 ? gameMode - 2 : GameState2.timeAttackMinutes == 5 ? 5 : GameState2.timeAttackMinutes + 2;
            String[] list = new String[10];
            int at = 10;
            for (int i = 9; i >= 0; i--) {
                list[i] = kv.getString(LISTS[m] + i);
                if (score > Long.parseLong(list[i].split("~")[1]))
                    at = i;
            }
            if (at == 0 && score > 0) {
                inputLocked = true;
                lastBlinkTime = score;
            }
            String name = IGT_GameActivity.playerPrefs.getString("playerName", "").replace('~', '-');
            for (int i = 9; i >= at; i--)
                kv.putString(LISTS[m] + i, i > at ? list[i - 1] : (name.length() > 0 ? name : "Player") + "~" + score + "~" + level);
            // Keys 145-150 are what the offline stats screen shows as "Games Played".
            kv.putInt(145 + m, kv.getInt(145 + m) + 1);
            if (gameMode < 5) {
                StatsScreen.checkAchievements(gameMode, 0, level, 0);
            } else {
                if (score > StatsScreen.rankThresholds[m][2])
                    StatsScreen.checkAchievements(5, 0, 0, 0);
                unlock(164, TITLES[6]);
            }
        }
        if (won || gameMode > 1) {
            int coins = score / 100;
            IGT_GameActivity.assetLoader.addRemaining(100, coins);
            GameState2.coinCountdown = coins;
            GameState2.coinCountdownRate = Math.max(coins, 1);
            GameState2.coinCounterVisible = coins > 0;
        }
        if (inputLocked) {
            challengePromptShown = true;
            inputLocked = false;
        }
        sound(16);
    }

    public static void drawFrame(Canvas c) {
        BitmapCache bc = GameState2.getDrawCanvas();
        for (GameTile t : tiles)
            t.setLocked(false);
        bc.drawBitmapClipped(R.drawable.bg_time, 0, 0, 320, 480, false);
        bc.fillRectAlpha(0, 80, 320, 80 + n * cell, 110);
        c.save();
        c.clipRect(0, BitmapCache.toScreenY(80), BitmapCache.toScreenX(320), BitmapCache.toScreenY(80 + n * cell));
        // tilebreak is an 8-frame strip: frame 0 the whole tile, then it crumbles (tempValue -7..-1).
        for (int i = 0; i < n * n; i++) {
            float f = cells[i].tempValue > 0 ? 0 : (8 + cells[i].tempValue) / 8f;
            if (cells[i].tempValue != 0)
                bc.drawBitmapSlice(R.drawable.tilebreak, i % n * cell, 80 + i / n * cell, cell, cell, f, 0, f + 0.125f, 1, true);
        }
        float s = cell / 2f;
        for (GameState g : gems) {
            float x = g.col * cell + s, y = g.posY + s;
            if (g.selected)
                bc.drawBitmapClipped(R.drawable.mark, x - s, y - s, cell, cell, true);
            if (g.hasBonus) {
                bc.drawBitmapClipped(R.drawable.jewelbox_hd, x - s + 3, y - s + 3, cell - 6, cell - 6, true);
                c.drawLine(BitmapCache.toScreenXFloat(x - 7), BitmapCache.toScreenYFloat(y - 3), BitmapCache.toScreenXFloat(x), BitmapCache.toScreenYFloat(y + 5), line);
                c.drawLine(BitmapCache.toScreenXFloat(x), BitmapCache.toScreenYFloat(y + 5), BitmapCache.toScreenXFloat(x + 7), BitmapCache.toScreenYFloat(y - 3), line);
            }
            else if (!g.clearing)
                drawGem(c, g.gemType, x, y, s - 4, phase == 3 ? 140 : 255);
            else
                drawGem(c, g.gemType, x, y, Math.max(0, (s - 4) * (1 - (now - stamp) / 180f)), 255);
        }
        for (int k = 1; k < chainLen; k++) {
            int a = chain[k - 1], b = chain[k];
            c.drawLine(BitmapCache.toScreenXFloat(a % n * cell + s), BitmapCache.toScreenYFloat(80 + a / n * cell + s),
                    BitmapCache.toScreenXFloat(b % n * cell + s), BitmapCache.toScreenYFloat(80 + b / n * cell + s), line);
        }
        // The power's blast for 640 ms: an 8-frame explosion, a light along the row or column, stars.
        long pt = now - powerTime;
        float px = powerCell % n * cell, py = 80 + powerCell / n * cell, u = pt / 80 / 8f;
        if (power == 32 && pt < 640)
            bc.drawBitmapSlice(R.drawable.a_explosion_medium, px - cell, py - cell, 3 * cell, 3 * cell, u, 0, u + 0.125f, 1, true);
        else if (power == 27 && pt < 640)
            bc.drawBitmapClipped(R.drawable.light_hozr, 0, py - s, 320, 2 * cell, true);
        else if (power == 25 && pt < 640)
            bc.drawBitmapClipped(R.drawable.light_vert, px - s, 80, 2 * cell, n * cell, true);
        for (int k = 0; power == 26 && pt < 640 && k < hits; k++)
            bc.drawBitmapSlice(R.drawable.scatteringstars, hit[k] % n * cell, 80 + hit[k] / n * cell, cell, cell, pt / 160 / 4f, 0, pt / 160 / 4f + 0.25f, 1, true);
        c.restore();
        for (GemData d : sparks)
            drawGem(c, d.type, d.position[0], d.position[1], 4, (int) (255 * (1 - d.elapsed / 600)));

        GameState2.drawTopBar(c);
        TextRenderer.drawScaledStyledText(c, TITLES[gameMode], 95, 24, 17, Color.WHITE, GameState2.brushTypeface, 1);
        if (gameMode == 7) {
            text(c, "Swipe across 3 or more", 160, 56, 17, Color.WHITE);
            text(c, "same gems to clear them!", 160, 74, 17, Color.WHITE);
            if (boardReady2 && stats.moves == 0 && phase == 0) {
                float f = (now - startTime) % 1500 / 1000f;
                bc.drawBitmapClipped(R.drawable.hand, 2 * cell + s - 10 + Math.min(f, 1) * 2 * cell, 80 + 4 * cell + s - 4, 32, 64, true);
            }
        } else {
            bc.drawBitmapClipped(R.drawable.score_board, 8, 36, 144, 42, true);
            bc.drawBitmapClipped(R.drawable.score_board, 168, 36, 144, 42, true);
            text(c, "Score " + score, 80, 63, 16, Color.WHITE);
            long left = Math.max(0, endTime - now + 999) / 1000;
            text(c, gameMode < 2 ? "Swipes " + swipesLeft : "Time " + left / 60 + (left % 60 < 10 ? ":0" : ":") + left % 60, 240, 63, 16,
                    gameMode > 1 && left <= 5 ? Color.RED : Color.WHITE);
            String goal = gameMode == 0 ? "Break the tiles: " + tilesLeft + " left"
                    : gameMode == 1 ? "Bring the boxes down: " + (items - itemsLeft) + " / " + items
                    : gameMode == 3 ? "Level " + level + "   Gems " + levelGems + " / " + target()
                    : gameMode < 5 ? "Level " + level + "   Target " + (score - levelBase) + " / " + target()
                    : gameMode == 5 ? GameState2.timeAttackMinutes + " Minute" + (GameState2.offlineMode ? "" : "  Online")
                    : "Clear gems to gain time";
            text(c, goal, 160, 418, 14, Color.YELLOW);
            if (combo > 1 && now - lastClear < 2000)
                text(c, "Combo x" + combo, 270, 462, 16, Color.YELLOW);
        }
        if (now - ptsTime < 700)
            TextRenderer.drawFadedText(c, pts, ptsX, ptsY - (now - ptsTime) / 20f, 18, Color.YELLOW, GameState2.plainTypeface, 3, (int) (255 - (now - ptsTime) * 255 / 700));
        if (power != 0 && now - powerTime < 1200)
            ChallengeListScreen.drawPowerAnimation(power);
        if (bonusPlaying)
            TextRenderer.drawBannerText(c, banner, 160, 250, 1);
        if (introPlaying)
            TextRenderer.drawLargeText(c, MenuScreen.pulseCounter < 3 ? "" + (3 - MenuScreen.pulseCounter) : "GO!", 160, 260, Color.WHITE);
        if (phase == 3)
            TextRenderer.drawBannerText(c, "Shuffle!", 160, 250, 2);
        if (tutorialDone)
            TextRenderer.drawBannerText(c, "Well Done!", 160, 250, 1);

        GameTile[] m = GameState2.menuButtons;
        if (tick == 1 && GameState2.gameExited) {
            text(c, "You left the game", 160, 240, 22, Color.WHITE);
        } else if (GameState2.levelPaused) {
            bc.fillRectAlpha(0, 0, 320, 480, 150);
            float y = animator.isClosing() ? animator.slideOut(100, -300, 4) : animator.slideIn(-300, 100, 4);
            if (animator.isClosing() && animator.reached) {
                GameState2.levelPaused = false;
                setTickCounter(0);
                animator.reset(false);
            }
            int h = gameMode < 2 ? 270 : 215;
            panel(c, y, h, "Paused");
            int ry = (int) y + 50;
            show(c, m[2], ry);
            if (gameMode < 2)
                show(c, m[12], ry += 55);
            show(c, m[0], ry += 55);
            text(c, "Sound", 120, ry + 82, 20, Color.WHITE);
            GameState2.soundToggleButton.setRectWithTexture(170, ry + 58, 80, 40, 0, 0, 1, 1);
            GameState2.soundToggleButton.setLocked(true);
            GameState2.soundToggleButton.draw(c);
        } else if (outOfMoves && !GameState2.showGetCoins) {
            bc.fillRectAlpha(0, 0, 320, 480, 150);
            boolean closing = endGameRequested || boosted;
            // The get-coins popup closes through the same animator: open again after it.
            if (animator.isClosing() && !closing)
                animator.reset(false);
            float y = animator.isClosing() ? animator.slideOut(90, -300, 4) : animator.slideIn(-300, 90, 4);
            if (closing && animator.reached) {
                outOfMoves = boosted = false;
                animator.reset(false);
                if (endGameRequested) {
                    endGameRequested = false;
                    endGame(false);
                }
            }
            panel(c, y, 285, gameMode < 2 ? "Out of Swipes!" : "Time's Up!");
            if (!animator.isClosing() && animator.reached) {
                int coins = IGT_GameActivity.assetLoader.getRemaining(100);
                for (int k = 0; k < 3; k++) {
                    GameTile t = GameState2.getSwipeButtons[k];
                    t.setRect(40 + 85 * k, (int) y + 50, 70, 70);
                    t.setLocked(coins >= 100 * (k + 1));
                    t.draw(c);
                    text(c, gameMode < 2 ? "+" + (2 * k + 1) + (k > 0 ? " swipes" : " swipe") : "+" + (10 * k + 10) + " sec", 75 + 85 * k, y + 136, 14, Color.WHITE);
                    text(c, 100 * (k + 1) + " coins", 75 + 85 * k, y + 152, 13, Color.YELLOW);
                }
                show(c, m[14], (int) y + 165);
                show(c, m[13], (int) y + 220);
            }
        } else if (levelClear) {
            bc.fillRectAlpha(0, 0, 320, 480, 150);
            panel(c, 130, 260, "Level " + level + " Complete!");
            text(c, "Score " + score, 160, 215, 20, Color.WHITE);
            text(c, "Next: level " + (level + 1), 160, 245, 16, Color.YELLOW);
            if (!levelUpPlaying) {
                GameState2.nextLevelButton.setLocked(true);
                GameState2.nextLevelButton.draw(c);
            }
        } else if (gameOver && gameOverStage < 4) {
            TextRenderer.drawBannerText(c, gameMode < 2 && won ? "Well Done!" : gameMode > 1 ? "Game Over" : "Out of Swipes", 160, 250, 2);
        } else if (gameOver) {
            drawResults(c, bc, m);
        }
    }

    /**
     * The prompt after a new best (the score, or a challenge/level total): Challenge or Cancel.
     */
    public static void drawNewHighScore(Canvas c) {
        GameState2.getDrawCanvas().fillRectAlpha(0, 0, 320, 480, 170);
        panel(c, 150, 180, gameMode < 2 ? "New Best Total!" : "New High Score!");
        text(c, "" + lastBlinkTime, 160, 225, 26, Color.YELLOW);
        text(c, "Challenge your friends?", 160, 255, 15, Color.WHITE);
        for (int k = 10; k < 12; k++) {
            GameState2.menuButtons[k].setLocked(true);
            GameState2.menuButtons[k].draw(c);
        }
    }

    /**
     * The splash for a newly unlocked mode; any finger-up closes it.
     */
    public static void drawUnlockScreen(Canvas c) {
        GameState2.getDrawCanvas().fillRectAlpha(0, 0, 320, 480, 190);
        panel(c, 150, 170, "Congratulations!");
        text(c, "New mode unlocked:", 160, 220, 17, Color.WHITE);
        text(c, unlockText, 160, 255, 26, Color.YELLOW);
        text(c, "Tap to continue", 160, 295, 13, Color.WHITE);
    }

    static void drawResults(Canvas c, BitmapCache bc, GameTile[] m) {
        bc.fillRectAlpha(0, 0, 320, 480, 150);
        panel(c, 60, 380, gameMode > 1 ? "Game Over" : won ? (gameMode == 0 ? "Challenge Complete!" : "Level Complete!") : "Not this time!");
        text(c, "Score " + score, 160, 135, 22, Color.WHITE);
        if (gameMode < 2) {
            text(c, "Swipes used " + stats.moves + " of " + piece.frames, 160, 160, 15, Color.WHITE);
            float u = won && piece.col > 0 && piece.col < 4 ? (piece.col - 1) / 4f : 0.75f;
            bc.drawBitmapSlice(R.drawable.cup_hd, 130, 170, 60, 60, u, 0, u + 0.25f, 1, true);
            if (won) {
                if (GameState2.newSession)
                    show(c, m[15], -1);
                show(c, m[16], -1);
                show(c, GameState2.challengeButton, -1);
            } else {
                show(c, m[15], -1);
                show(c, m[17], -1);
            }
        } else {
            if (gameMode < 5)
                text(c, "Level " + level, 160, 165, 18, Color.YELLOW);
            text(c, "Gems cleared " + stats.gemsCleared + "   Swipes " + stats.moves, 160, 195, 14, Color.WHITE);
            GameState2.viewLeaderboard2Button.setRect(112, 260, 96, 73);
            m[0].setRectWithOffset(25, 383, 128, 50, 63, 27);
            show(c, m[0], -1);
            GameTile next = gameMode == 6 ? m[15] : m[1];
            next.setRectWithOffset(167, 383, 128, 50, 63, 27);
            show(c, next, -1);
        }
        show(c, GameState2.viewLeaderboard2Button, -1);
    }

    /**
     * Enables and draws a tile; y >= 0 first moves a menu tile to (96, y).
     */
    static void show(Canvas c, GameTile t, int y) {
        if (y >= 0)
            t.setRectWithOffset(96, y, 128, 48, 63, 27);
        t.setLocked(true);
        t.draw(c);
    }

    static void panel(Canvas c, float y, float h, String title) {
        NinePatchCache.draw(c, R.drawable.patch_game, R.drawable.patch_game_hd, BitmapCache.toScreenX(10), BitmapCache.toScreenY(y),
                BitmapCache.toScreenX(310), BitmapCache.toScreenY(y + h), BitmapCache.toScreenX(320), BitmapCache.toScreenY(258));
        TextRenderer.drawScaledStyledText(c, title, 160, y + 35, 18, Color.WHITE, GameState2.brushTypeface, 1);
    }

    static void text(Canvas c, String s, float x, float y, int size, int color) {
        TextRenderer.drawScaledStyledText(c, s, x, y, size, color, GameState2.plainTypeface, 3);
    }

    /**
     * A gem of type t as a coloured shape centred at layout (x, y), half size s: even types round,
     * odd types rounded squares, with a light spot.
     */
    static void drawGem(Canvas c, int t, float x, float y, float s, int alpha) {
        rf.set(BitmapCache.toScreenXFloat(x - s), BitmapCache.toScreenYFloat(y - s), BitmapCache.toScreenXFloat(x + s), BitmapCache.toScreenYFloat(y + s));
        paint.setColor(COLORS[t]);
        paint.setAlpha(alpha);
        if (t % 2 == 0)
            c.drawOval(rf, paint);
        else
            c.drawRoundRect(rf, rf.width() / 4, rf.height() / 4, paint);
        rf.set(BitmapCache.toScreenXFloat(x - s * 0.6f), BitmapCache.toScreenYFloat(y - s * 0.7f), BitmapCache.toScreenXFloat(x - s * 0.05f), BitmapCache.toScreenYFloat(y - s * 0.2f));
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha * 90 / 255);
        c.drawOval(rf, paint);
    }

    /**
     * Random gems everywhere, no tiles or boxes.
     */
    static void deal() {
        for (int i = 0; i < n * n; i++) {
            GameState g = gems[i];
            g.reset();
            g.row = i / n;
            g.col = i % n;
            g.gemType = rnd.nextInt(g.typeCount);
            g.hasBonus = g.locked = g.clearing = false;
            g.posY = g.targetY = 80 + g.row * cell;
            cells[i].tempValue = 0;
        }
    }

    /**
     * The board drops in while MenuScreen.pulseCounter counts 3-2-1-Go; play starts at 4.
     */
    static void intro() {
        phase = 4;
        introPlaying = true;
        boardReady2 = false;
        MenuScreen.resetCounters();
        for (GameState g : gems)
            g.posY = g.targetY - 360;
        sound(0);
    }

    static long duration() {
        return gameMode == 5 ? GameState2.timeAttackMinutes * 60000L : gameMode == 4 ? 30000L : 60000L;
    }

    static int target() {
        return gameMode == 3 ? 15 + 5 * level : (gameMode == 4 ? 600 : 1000) * level;
    }

    static SharedPreferences prefs() {
        return IGT_GameActivity.gamePrefs;
    }

    static String key(String what) {
        return "SwipedGemLivev1.0.0_" + (gameMode == 5 ? "ta" + GameState2.timeAttackMinutes : SAVES[gameMode - 2]) + "_" + what;
    }

    /**
     * The cell under (x, y) whose centre lies within the gem radius / div, else -1.
     */
    static int cellAt(int x, int y, int div) {
        if (x < 0 || y < 80 || x >= n * cell || y >= 80 + n * cell)
            return -1;
        int col = x / cell, row = (y - 80) / cell;
        int i = row * n + col;
        return Geometry.distance(x, y, col * cell + cell / 2, 80 + row * cell + cell / 2) <= gems[i].radius / div ? i : -1;
    }

    static void add(int i) {
        gems[i].selected = true;
        gems[i].selectedIndex = chainLen;
        chain[chainLen++] = i;
        sound(14);
    }

    static void clearChain() {
        for (int k = 0; k < chainLen; k++) {
            gems[chain[k]].selected = false;
            gems[chain[k]].selectedIndex = -1;
        }
        chainLen = 0;
    }

    /**
     * Scores a finished chain (10 * n * n times the combo of quick swipes, up to 5) and starts
     * clearing it, with the gems its power reaches.
     */
    static void swipe() {
        int len = chainLen;
        stats.moves++;
        if (gameMode < 2)
            swipesLeft--;
        combo = now - lastClear <= 2000 ? Math.min(combo + 1, 5) : 1;
        lastClear = now;
        int p = 10 * len * len * combo;
        score += p;
        GameState last = gems[chain[len - 1]];
        pts = "+" + p;
        ptsX = last.col * cell + cell / 2;
        ptsY = last.posY;
        ptsTime = now;
        for (int k = 0; k < len; k++)
            gems[chain[k]].clearing = true;
        // The last gem of 5 sets off dynamite (its 3x3), of 6 a witch (its row), of 7 a wizard (its
        // column), of 8 or more a genie (every gem of the type). Boxes are not cleared, they fall.
        power = len < 5 ? 0 : len == 5 ? 32 : len == 6 ? 27 : len == 7 ? 25 : 26;
        powerCell = chain[len - 1];
        powerTime = now;
        hits = 0;
        for (int i = 0; i < n * n && power != 0; i++) {
            int dr = Math.abs(i / n - powerCell / n), dc = Math.abs(i % n - powerCell % n);
            if (!gems[i].clearing && !gems[i].hasBonus && (power == 32 ? dr <= 1 && dc <= 1 : power == 27 ? dr == 0
                    : power == 25 ? dc == 0 : gems[i].gemType == last.gemType)) {
                gems[i].clearing = true;
                hit[hits++] = i;
            }
        }
        boolean broke = false;
        for (int i = 0; i < n * n; i++) {
            if (gems[i].clearing && cells[i].tempValue > 0) {
                cells[i].tempValue = -7;
                tilesLeft--;
                broke = true;
            }
        }
        clearChain();
        stats.gemsCleared += len + hits;
        levelGems += len + hits;
        if (gameMode == 6)
            endTime = Math.min(endTime + 500L * (len + hits), now + 60000);
        sound(15);
        sound(broke ? 34 : 1);
        if (len >= 5) {
            banner = len >= 7 ? "Fabulous!" : len == 6 ? "Excellent!" : "Nice!";
            bannerTime = now;
            sound(len >= 7 ? 8 : len + 1);
            if (len >= 8)
                sound(26);
            sound(power == 32 ? 22 : power == 27 ? 4 : power == 25 ? 2 : 27);
        }
        phase = 1;
        comboPlaying = true;
        stamp = now;
    }

    /**
     * Removes the clearing gems: the rest fall, new gems drop in from above.
     */
    static void collapse() {
        for (int c = 0; c < n; c++) {
            int w = n - 1, k = 0;
            for (int r = n - 1; r >= 0; r--) {
                GameState g = gems[r * n + c];
                if (g.clearing) {
                    spare[k++] = g;
                    for (int j = 0; j < 3; j++) {
                        GemData d = new GemData();
                        d.position[0] = c * cell + cell / 2;
                        d.position[1] = g.posY + cell / 2;
                        d.velocity[0] = (float) (Math.random() - 0.5) * 0.3f;
                        d.velocity[1] = (float) -Math.random() * 0.3f;
                        d.type = g.gemType;
                        sparks.add(d);
                    }
                } else {
                    g.row = w;
                    g.targetY = 80 + w * cell;
                    gems[w-- * n + c] = g;
                }
            }
            for (int j = 0; j < k; j++, w--) {
                GameState g = spare[j];
                g.clearing = g.selected = g.hasBonus = g.locked = false;
                g.gemType = rnd.nextInt(g.typeCount);
                g.row = w;
                g.targetY = 80 + w * cell;
                g.posY = g.targetY - k * cell;
                gems[w * n + c] = g;
            }
        }
        phase = 2;
        dropPlaying = true;
    }

    /**
     * The board has landed: collect boxes in the bottom row, reshuffle a board without a chain,
     * then check the end of the round.
     */
    static void settle() {
        dropPlaying = false;
        boolean got = false;
        for (int c = 0; c < n; c++) {
            GameState g = gems[(n - 1) * n + c];
            if (g.hasBonus) {
                g.clearing = got = true;
                itemsLeft--;
                score += 100;
            }
        }
        if (got) {
            sound(31);
            collapse();
        } else if (!hasMove()) {
            phase = 3;
            shufflePlaying = true;
            stamp = now;
        } else {
            phase = 0;
            checkEnd();
        }
    }

    static void checkEnd() {
        if (gameMode == 0 && tilesLeft <= 0 || gameMode == 1 && itemsLeft <= 0)
            endGame(true);
        else if (gameMode < 2 && swipesLeft <= 0)
            offer();
        else if (gameMode > 1 && gameMode < 5 && (gameMode == 3 ? levelGems : score - levelBase) >= target())
            setLevelClear(true);
        else if (gameMode == 7 && stats.moves > 0) {
            tutorialDone = true;
            stamp = now;
        }
    }

    static boolean hasMove() {
        for (GameState g : gems)
            g.visited = false;
        for (int i = 0; i < n * n; i++)
            if (!gems[i].visited && fill(i, gems[i].gemType) >= 3)
                return true;
        return false;
    }

    /**
     * Size of the 8-connected group of unvisited gems of this type around cell i.
     */
    static int fill(int i, int type) {
        GameState g = gems[i];
        if (g.visited || g.hasBonus || g.gemType != type)
            return 0;
        g.visited = true;
        int k = 1;
        for (int r = Math.max(0, i / n - 1); r <= Math.min(n - 1, i / n + 1); r++)
            for (int c = Math.max(0, i % n - 1); c <= Math.min(n - 1, i % n + 1); c++)
                k += fill(r * n + c, type);
        return k;
    }

    /**
     * The continue offer: extra swipes or time for coins, Buy Coins, End Game.
     */
    static void offer() {
        outOfMoves = true;
        boosted = endGameRequested = false;
        animator.reset(false);
        sound(34);
    }

    static void endGame(boolean success) {
        won = success;
        gameOver = finished = outroPlaying = true;
        gameOverStage = 1;
        stamp = now;
        clearChain();
        sound(13);
    }

    static void unlock(int key, String mode) {
        if (IGT_GameActivity.keyValueStore.getInt(key) == 0) {
            IGT_GameActivity.keyValueStore.putInt(key, 1);
            unlockText = mode;
            achievementUnlocked = true;
        }
    }

    static void submit(int board) {
        if (!IGT_GameActivity.keyValueStore.isLeaderboardDisabled())
            IGT_GameActivity.getGamesClient().submitScore(context.getString(board), score);
    }

    static void sound(int code) {
        if (IGT_GameActivity.keyValueStore.getInt(134) == 1)
            GameState2.playSound(code);
    }
}
