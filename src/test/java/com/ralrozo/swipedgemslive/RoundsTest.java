package com.ralrozo.swipedgemslive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.SoundPool;

import com.ralrozo.an.adlibrary2.IGT_Ad_IntsData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.text.GameTile;
import app.text.TextRenderer;

/**
 * Every round played from its button through swipes to its end and to where its result is read,
 * then the rules the rounds rest on. Cell (r,c) is centred at layout (40c+20, 100+40r); cells are
 * numbered r*8+c. Board fields are set only to bring an end or a goal near.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundsTest {
    private GameHost host;
    private KeyValueStore kv;

    @After
    public void close() {
        if (host != null) {
            host.close();
        }
    }

    /** A started game with the tutorial done, a player name and the given keys at 1. */
    private GameHost game(int... keys) {
        host = new GameHost();
        kv = IGT_GameActivity.keyValueStore;
        for (int k : keys)
            kv.putInt(k, 1);
        IGT_GameActivity.playerPrefs.edit().putString("playerName", "Tester").commit();
        return host.start();
    }

    /** As game(), on the offline Modes screen. */
    private void modes(int... keys) {
        int[] k = java.util.Arrays.copyOf(keys, keys.length + 2);
        k[keys.length] = 153;
        k[keys.length + 1] = 154;
        game(k).tap(GameState2.offlinePlayButton);
        assertEquals(16, MenuScreen.getCurrentScreen());
    }

    private void until(String what, BooleanSupplier c) {
        host.until(what, 10000, c);
    }

    /** Waits until the board takes swipes. */
    private void ready() {
        until("play", () -> GameState2.getMode() == 1 && GameBoard.boardReady2 && GameBoard.phase == 0 && MenuScreen.pulseCounter >= 4);
    }

    private void panelIn() {
        until("panel", () -> !GameBoard.animator.isClosing() && GameBoard.animator.reached);
    }

    /** Plays the first challenge (mode 0) or level (mode 1) from its list. */
    private void row(GameTile list, int screen) {
        host.tap(list);
        assertEquals(screen, MenuScreen.getCurrentScreen());
        host.tap(150, 85);
        ready();
    }

    static int[] set(int type, int... cells) {
        for (int i : cells)
            GameBoard.gems[i].gemType = type;
        return cells;
    }

    static String types() {
        StringBuilder b = new StringBuilder();
        for (GameState g : GameBoard.gems)
            b.append(g.gemType);
        return b.toString();
    }

    /** Swipes through the centres of the cells, then waits for the board to settle. */
    private void swipe(int... cells) {
        host.swipeCells(cells);
        until("settled", () -> GameBoard.phase == 0 || GameBoard.phase == 4);
    }

    private void offer() {
        until("offer", () -> GameBoard.outOfMoves);
        panelIn();
    }

    /** Out of time or swipes: End Game, then the result panel. */
    private void endGame() {
        offer();
        host.tap(GameState2.menuButtons[13]);
        until("results", () -> GameBoard.gameOverStage == 4);
        host.waitMs(100);
    }

    private void pause() {
        host.tap(GameState2.pauseButton);
        assertTrue(GameState2.levelPaused);
        panelIn();
    }

    /** Main Menu from the pause or result panel, past the interstitial. */
    private void home() {
        host.tap(GameState2.menuButtons[0]);
        atMenu();
    }

    /** Waits for the main menu, closes the interstitial and lets the menu tiles zoom in. */
    private void atMenu() {
        until("menu", () -> MenuScreen.getCurrentScreen() == 1 && GameState2.getMode() == 0);
        noAd();
        host.waitMs(500);
    }

    /** Closes the interstitial the game shows between screens, if it is up. */
    private void noAd() {
        if (IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().bPanelShowing)
            host.back();
    }

    private void toModes() {
        home();
        host.tap(GameState2.offlinePlayButton);
        assertEquals(16, MenuScreen.getCurrentScreen());
    }

    /** From the result panel to the offline stats tab; returns the top entry it shows. */
    private String stats(GameTile tab) {
        home();
        host.tap(GameState2.statsButton);
        panelIn();
        host.tap(GameState2.menuButtons[7]);
        until("stats", () -> MenuScreen.getCurrentScreen() == 10);
        host.tap(tab);
        return StatsScreen.playerNames[0] + "~" + StatsScreen.playerScores[0] + "~" + StatsScreen.playerLevels[0] + " played " + StatsScreen.modeTopScore;
    }

    /** The unlock splash for a mode; any finger-up closes it. */
    private void unlocked(int key, String mode) {
        until("unlock", () -> GameBoard.achievementUnlocked);
        assertEquals(mode, GameBoard.unlockText);
        assertEquals(1, kv.getInt(key));
        host.shot("unlock-" + key);
        host.tap(160, 20);
        assertFalse(GameBoard.achievementUnlocked);
    }

    private int best(int board) {
        return IGT_GameActivity.getGamesClient().getScore(host.activity.getString(board));
    }

    private boolean achieved(int id) {
        return IGT_GameActivity.getGamesClient().isUnlocked(host.activity.getString(id));
    }

    /** Modes 2-4: a swipe over the level goal, level clear, Next Level. level is set to 3 for the unlock. */
    private void clearLevel3(int key, String mode, Runnable nearGoal) {
        ready();
        GameBoard.level = 3;
        swipe(GameHost.chain());
        assertTrue(GameBoard.score > 0);
        assertFalse(GameBoard.levelClear);
        nearGoal.run();
        // The time runs out while the chain that reaches the goal clears: the level is still won.
        host.swipeCells(GameHost.chain());
        GameBoard.endTime = GameBoard.now;
        until("settled", () -> GameBoard.phase == 0 || GameBoard.phase == 4);
        assertTrue(GameBoard.levelClear);
        assertFalse(GameBoard.outOfMoves);
        unlocked(key, mode);
        until("next level", () -> !GameBoard.levelUpPlaying);
        host.shot("level-clear-" + GameBoard.gameMode);
        host.tap(GameState2.nextLevelButton);
        ready();
        assertEquals(4, GameBoard.level);
        assertFalse(GameBoard.levelClear);
    }

    /** Timed play ends when its time is up and End Game is taken. */
    private void timeUp() {
        GameBoard.endTime = GameBoard.now;
        endGame();
        host.shot("over-" + GameBoard.gameMode);
    }

    /** A new best in modes 2-5 asks to challenge friends; Cancel closes the prompt. */
    private void newBest() {
        assertTrue(GameBoard.challengePromptShown);
        assertEquals(GameBoard.score, GameBoard.lastBlinkTime);
        host.tap(GameState2.menuButtons[11]);
        assertFalse(GameBoard.challengePromptShown);
    }

    // ---- one round each, from its button ----

    @Test
    public void miningGemsChallengeBreaksItsTilesAndTheWinShowsInTheList() {
        modes();
        row(GameState2.freezeButton, 17);
        assertEquals(0, GameBoard.gameMode);
        int swipes = GameBoard.swipesLeft, tiles = GameBoard.tilesLeft;
        assertEquals(8, tiles);
        host.shot("r0-play");
        swipe(set(0, 56, 57, 58));
        assertEquals(90, GameBoard.score);
        assertEquals(swipes - 1, GameBoard.swipesLeft);
        assertEquals(tiles - 3, GameBoard.tilesLeft);
        GameBoard.tilesLeft = 0;
        swipe(GameHost.chain());
        until("won", () -> GameBoard.gameOverStage == 4);
        assertTrue(GameBoard.won);
        int score = GameBoard.score;
        assertEquals(2, kv.getInt(151));
        assertEquals(score, kv.getInt(155));
        assertEquals(score, best(R.string.MiningGems));
        assertTrue(kv.getString(1011).startsWith("1~" + score + "~3~"));
        host.shot("r0-result");
        host.tap(GameState2.menuButtons[16]);
        assertEquals(17, MenuScreen.getCurrentScreen());
        assertTrue(ChallengeListScreen.challenges[0].active);
        assertEquals(3, ChallengeListScreen.challenges[0].row);
        assertTrue(ChallengeListScreen.challenges[1].visible);
        host.shot("r0-list");
    }

    @Test
    public void bringItDownLevelCollectsBoxesInTheBottomRowAndTheWinShowsInTheList() {
        modes(165);
        row(GameState2.bringItDownButton, 18);
        assertEquals(1, GameBoard.gameMode);
        int boxes = GameBoard.itemsLeft;
        assertTrue(boxes > 0);
        GameState box = GameBoard.gems[50];
        box.hasBonus = box.locked = true;
        host.shot("r1-play");
        swipe(set(0, 57, 58, 59));
        assertEquals(90 + 100, GameBoard.score);
        assertEquals(boxes - 1, GameBoard.itemsLeft);
        assertFalse(box.hasBonus);
        // A power passes over boxes: the dynamite of 5 gems clears round this one, which falls into
        // the bottom row and is collected.
        box = GameBoard.gems[42];
        box.hasBonus = box.locked = true;
        swipe(set(1, 56, 57, 58, 59, 51));
        assertEquals(boxes - 2, GameBoard.itemsLeft);
        GameBoard.itemsLeft = 0;
        swipe(GameHost.chain());
        until("won", () -> GameBoard.gameOverStage == 4);
        assertTrue(GameBoard.won);
        assertEquals(2, kv.getInt(152));
        assertEquals(GameBoard.score, kv.getInt(156));
        assertEquals(GameBoard.score, best(R.string.BringItDown));
        host.shot("r1-result");
        host.tap(GameState2.menuButtons[16]);
        assertEquals(18, MenuScreen.getCurrentScreen());
        assertTrue(LevelMapView.levels[0].active);
        assertTrue(LevelMapView.levels[1].visible);
    }

    @Test
    public void classicClearsLevelsByScoreAndItsTop10ShowsOnTheStatsTab() {
        modes(160);
        host.tap(GameState2.modeButtons[0]);
        assertEquals(2, GameBoard.gameMode);
        clearLevel3(161, "Gem Mania", () -> GameBoard.levelBase = GameBoard.score - GameBoard.target() + 1);
        timeUp();
        newBest();
        int score = GameBoard.score;
        assertEquals(score, best(R.string.Classic));
        assertEquals("Tester~" + score + "~4 played 1", stats(GameState2.classicTabButton));
        host.shot("r2-stats");
    }

    @Test
    public void gemManiaClearsLevelsByGemsAndItsTop10ShowsOnTheStatsTab() {
        modes(161);
        host.tap(GameState2.modeButtons[1]);
        assertEquals(3, GameBoard.gameMode);
        clearLevel3(162, "Score Panic", () -> GameBoard.levelGems = GameBoard.target() - 3);
        timeUp();
        newBest();
        assertEquals(GameBoard.score, best(R.string.GemMania));
        assertEquals("Tester~" + GameBoard.score + "~4 played 1", stats(GameState2.gemManiaTabButton));
    }

    @Test
    public void scorePanicHasHalfAMinutePerLevelAndItsTop10ShowsOnTheStatsTab() {
        modes(162);
        host.tap(GameState2.modeButtons[2]);
        assertEquals(4, GameBoard.gameMode);
        ready();
        assertEquals(30000, GameBoard.endTime - GameBoard.now, 300);
        clearLevel3(163, "Time Attack", () -> GameBoard.levelBase = GameBoard.score - GameBoard.target() + 1);
        timeUp();
        newBest();
        assertEquals(GameBoard.score, best(R.string.ScorePanic));
        assertEquals("Tester~" + GameBoard.score + "~4 played 1", stats(GameState2.scorePanicTabButton));
    }

    @Test
    public void timeAttackRunsItsMinutesAndItsTop10ShowsOnTheStatsTab() {
        modes(163);
        host.tap(GameState2.modeButtons[3]);
        assertEquals(2, MenuScreen.getCurrentScreen());
        host.waitMs(500).tap(GameState2.oneMinuteButton);
        assertEquals(5, GameBoard.gameMode);
        ready();
        assertEquals(60000, GameBoard.endTime - GameBoard.now, 300);
        swipe(GameHost.chain());
        assertTrue(GameBoard.score > 0);
        host.shot("r5-play");
        // Over the 1-minute Master score.
        GameBoard.score += 60000;
        timeUp();
        unlocked(164, "Continuous");
        assertTrue(achieved(R.string.TimeAttack_1Min_Master));
        assertEquals(GameBoard.score, best(R.string.Time_Min1));
        newBest();
        assertEquals("Tester~" + GameBoard.score + "~1 played 1", stats(GameState2.timeAttack1TabButton));
    }

    @Test
    public void continuousGainsTimeByClearingKeepsItsGameAndResetsFromSettings() {
        modes(164);
        host.tap(GameState2.modeButtons[4]);
        assertEquals(6, GameBoard.gameMode);
        ready();
        // Each gem cleared adds half a second, up to a minute left.
        long end = GameBoard.endTime = GameBoard.now + 20000;
        swipe(GameHost.chain());
        assertEquals(end + 1500, GameBoard.endTime);
        int score = GameBoard.score;
        pause();
        assertEquals(1, IGT_GameActivity.gamePrefs.getInt("SwipedGemLivev1.0.0_cn_gamestate", 0));
        toModes();
        host.tap(GameState2.modeButtons[4]);
        assertFalse(MenuScreen.showContinuePrompt);
        ready();
        assertEquals(score, GameBoard.score);

        pause();
        home();
        host.tap(GameState2.settingButton);
        panelIn();
        host.tap(GameState2.menuButtons[18]);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitMs(60);
        assertEquals(0, IGT_GameActivity.gamePrefs.getInt("SwipedGemLivev1.0.0_cn_gamestate", 0));
        host.back();
        atMenu();
        host.tap(GameState2.offlinePlayButton).tap(GameState2.modeButtons[4]);
        ready();
        assertEquals(0, GameBoard.score);

        swipe(GameHost.chain());
        timeUp();
        assertEquals(GameBoard.score, best(R.string.Continuous));
        host.tap(GameState2.menuButtons[15]);
        ready();
        assertEquals(6, GameBoard.gameMode);
        assertEquals(0, GameBoard.score);
    }

    @Test
    public void howToPlayIsOneSwipeAndThenOpensTheFullMainMenu() {
        game();
        assertEquals(0, kv.getInt(153));
        host.tap(GameState2.howToPlayButton);
        assertEquals(7, GameBoard.gameMode);
        ready();
        host.shot("r7-play");
        swipe(34, 35, 36);
        assertTrue(GameBoard.score > 0);
        atMenu();
        assertEquals(1, kv.getInt(153));
        assertEquals(1, kv.getInt(154));
        host.tap(GameState2.offlinePlayButton);
        assertEquals(16, MenuScreen.getCurrentScreen());
    }

    // ---- the rules the rounds rest on ----

    @Test
    public void onlyThreeOrMoreTouchingGemsOfOneTypeClear() {
        modes();
        row(GameState2.freezeButton, 17);
        int swipes = GameBoard.swipesLeft;
        // Two of a kind only deselect.
        swipe(set(1, 0, 1));
        // A gem of another type ends the chain.
        set(2, 8, 9);
        set(3, 10);
        swipe(8, 9, 10);
        // Gems must touch: from 16 the finger passes 17, another type, on its way to 18.
        set(4, 16, 18, 19);
        set(5, 17);
        swipe(16, 18, 19);
        // Going back over the last gem takes it out again.
        set(6, 24, 25, 26);
        swipe(24, 25, 26, 25);
        assertEquals(0, GameBoard.score);
        assertEquals(swipes, GameBoard.swipesLeft);
        assertEquals("1122", "" + GameBoard.gems[0].gemType + GameBoard.gems[1].gemType + GameBoard.gems[8].gemType + GameBoard.gems[9].gemType);
        for (GameState g : GameBoard.gems)
            assertFalse(g.selected);
        // Diagonal neighbours touch too.
        swipe(set(0, 56, 49, 42));
        assertEquals(90, GameBoard.score);
        assertEquals(swipes - 1, GameBoard.swipesLeft);
    }

    @Test
    public void aClearedChainScoresTenTimesItsLengthSquaredAndTheGemsAboveFallIn() {
        modes();
        row(GameState2.freezeButton, 17);
        GameState[] g = GameBoard.gems, above = new GameState[5];
        for (int r = 0; r < 5; r++)
            above[r] = g[r * 8];
        swipe(set(0, 40, 48, 56));
        assertEquals(90, GameBoard.score);
        // The points fade out, but the outline that the other centred texts share stays opaque.
        assertEquals(255, TextRenderer.centerStroke.getAlpha());
        for (int r = 0; r < 5; r++)
            assertSame(above[r], g[(r + 3) * 8]);
        for (int i = 0; i < 64; i++) {
            assertFalse(g[i].clearing);
            assertEquals(80 + i / 8 * 40, g[i].posY, 0.01);
            assertTrue(g[i].gemType >= 0 && g[i].gemType < 7);
        }
        // A chain within two seconds of the last counts double.
        swipe(set(1, 0, 1, 2, 3));
        assertEquals(90 + 320, GameBoard.score);
        host.waitMs(2100);
        swipe(set(2, 8, 9, 10));
        assertEquals(90 + 320 + 90, GameBoard.score);
    }

    /**
     * Swipes a long chain and checks that the cells its power reaches clear with it, break their
     * tiles and count as cleared gems, while in each column the gems left fall in their order.
     */
    private void powerClears(int sound, int[] chain, int... reach) throws ReflectiveOperationException {
        boolean[] gone = new boolean[64];
        int k = 0, broke = 0;
        for (int[] cells : new int[][]{chain, reach})
            for (int i : cells)
                if (!gone[i]) {
                    gone[i] = true;
                    k++;
                    broke += GameBoard.cells[i].tempValue > 0 ? 1 : 0;
                }
        GameState[] before = GameBoard.gems.clone();
        int cleared = GameBoard.stats.gemsCleared, tiles = GameBoard.tilesLeft;
        swipe(chain);
        assertEquals(cleared + k, GameBoard.stats.gemsCleared);
        assertEquals(tiles - broke, GameBoard.tilesLeft);
        for (int c = 0; c < 8; c++)
            for (int r = 7, w = 7; r >= 0; r--)
                if (!gone[r * 8 + c])
                    assertSame(before[r * 8 + c], GameBoard.gems[w-- * 8 + c]);
        Field pool = GameState2.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        assertTrue(shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(sound));
    }

    @Test
    public void longChainsSetOffAPowerAtTheirLastGemThatClearsWithTheChain() throws ReflectiveOperationException {
        modes();
        row(GameState2.freezeButton, 17);
        // 7 gems: the wizard clears the last gem's column.
        powerClears(R.raw.magician_sud, set(0, 0, 1, 2, 3, 4, 5, 6), 14, 22, 30, 38, 46, 54, 62);
        host.shot("power-wizard");
        // 8 or more: the genie clears every gem of the chain's type.
        int[] chain = set(1, 8, 9, 10, 11, 12, 13, 14, 15), type = new int[64];
        int n = 0;
        for (int i = 0; i < 64; i++)
            if (GameBoard.gems[i].gemType == 1)
                type[n++] = i;
        powerClears(R.raw.gne_sud, chain, Arrays.copyOf(type, n));
        // 5: the dynamite clears the 3x3 around the last gem.
        powerClears(R.raw.mediumbomb_sud, set(2, 48, 49, 50, 51, 52), 43, 44, 45, 53, 59, 60, 61);
        // 6: the witch clears the last gem's row, here the tiles left: the challenge is won.
        powerClears(R.raw.witch, set(3, 23, 31, 39, 47, 55, 63), 56, 57, 58, 59, 60, 61, 62);
        assertEquals(0, GameBoard.tilesLeft);
        until("won", () -> GameBoard.gameOver && GameBoard.won);
    }

    private static int coins() {
        return IGT_GameActivity.assetLoader.getRemaining(100);
    }

    @Test
    public void outOfSwipesSellsSwipesForCoinsAndEndGameLoses() {
        modes();
        row(GameState2.freezeButton, 17);
        GameBoard.swipesLeft = 1;
        swipe(GameHost.chain());
        offer();
        host.shot("offer-swipes");
        assertEquals(200, coins());
        host.tap(GameState2.getSwipeButtons[1]);
        until("play", () -> !GameBoard.outOfMoves);
        assertEquals(3, GameBoard.swipesLeft);
        assertEquals(0, coins());
        GameBoard.swipesLeft = 1;
        swipe(GameHost.chain());
        offer();
        // No coins left: the offer does not take.
        host.tap(GameState2.getSwipeButtons[0]);
        assertTrue(GameBoard.outOfMoves);
        assertEquals(0, GameBoard.swipesLeft);
        host.tap(GameState2.menuButtons[13]);
        until("lost", () -> GameBoard.gameOverStage == 4);
        assertFalse(GameBoard.won);
        assertEquals(1, kv.getInt(151));
        assertFalse(ChallengeListScreen.challenges[0].active);
        host.shot("lost");
        host.tap(GameState2.menuButtons[15]);
        ready();
        assertEquals(0, GameBoard.score);
        assertEquals(ChallengeListScreen.challenges[0].frames, GameBoard.swipesLeft);
    }

    @Test
    public void outOfTimeSellsTimeForCoinsAndBuyCoinsOpensTheCoinPacks() {
        modes(160);
        host.tap(GameState2.modeButtons[0]);
        ready();
        GameBoard.endTime = GameBoard.now;
        offer();
        host.shot("offer-time");
        // Back over the offer, the coin packs and the results changes nothing: no pause, no saved game.
        host.back();
        assertFalse(GameState2.levelPaused);
        assertEquals(0, IGT_GameActivity.gamePrefs.getInt("SwipedGemLivev1.0.0_cl_gamestate", 0));
        host.tap(GameState2.getSwipeButtons[0]);
        until("play", () -> !GameBoard.outOfMoves);
        assertEquals(100, coins());
        assertEquals(11000, GameBoard.endTime - GameBoard.now, 500);
        swipe(GameHost.chain());
        assertTrue(GameBoard.score > 0);
        GameBoard.endTime = GameBoard.now;
        offer();
        host.tap(GameState2.menuButtons[14]);
        assertTrue(GameState2.showGetCoins);
        panelIn();
        host.shot("get-coins");
        host.back();
        assertFalse(GameState2.levelPaused);
        host.tap(GameState2.backButton);
        until("coins closed", () -> !GameState2.showGetCoins);
        endGame();
        assertTrue(GameBoard.gameOver);
        host.back();
        assertFalse(GameState2.levelPaused);
    }

    @Test
    public void pauseHoldsThePlayResumeGoesOnRetryStartsAgain() {
        modes();
        row(GameState2.freezeButton, 17);
        swipe(GameHost.chain());
        int score = GameBoard.score, swipes = GameBoard.swipesLeft;
        pause();
        host.shot("paused");
        // Below the panel, a swipe does nothing.
        swipe(set(0, 56, 57, 58));
        assertEquals(score, GameBoard.score);
        host.tap(GameState2.menuButtons[2]);
        until("resumed", () -> !GameState2.levelPaused && GameBoard.getPauseState() == 0);
        swipe(set(0, 56, 57, 58));
        assertEquals(swipes - 1, GameBoard.swipesLeft);
        // The back key pauses a running round as the pause tile does.
        host.back();
        assertTrue(GameState2.levelPaused);
        panelIn();
        host.tap(GameState2.menuButtons[12]);
        ready();
        assertEquals(0, GameBoard.score);
        assertEquals(ChallengeListScreen.challenges[0].frames, GameBoard.swipesLeft);
    }

    @Test
    public void aSavedGameAsksToContinueYesRestoresItNoStartsAfresh() throws InterruptedException {
        modes(160);
        host.tap(GameState2.modeButtons[0]);
        ready();
        swipe(GameHost.chain());
        int score = GameBoard.score;
        String board = types();
        // Leaving the app pauses and saves the round; no frames run while it is away.
        long left = GameBoard.endTime - GameBoard.now;
        host.controller.pause().stop();
        Thread.sleep(1500);
        host.controller.start().resume();
        until("paused", () -> GameState2.levelPaused);
        panelIn();
        assertEquals(left, GameBoard.endTime - GameBoard.now, 300);
        assertEquals(1, IGT_GameActivity.gamePrefs.getInt("SwipedGemLivev1.0.0_cl_gamestate", 0));
        // Resume takes it up again; the clock runs, and stands still while paused.
        host.tap(GameState2.menuButtons[2]);
        assertFalse(IGT_GameActivity.restoreRequested);
        host.waitMs(1000);
        assertEquals(2, GameBoard.gameMode);
        assertTrue(GameBoard.endTime - GameBoard.now < left - 700);
        pause();
        left = GameBoard.endTime - GameBoard.now;
        host.waitMs(1000);
        assertEquals(left, GameBoard.endTime - GameBoard.now, 200);
        toModes();
        host.tap(GameState2.modeButtons[0]);
        assertTrue(MenuScreen.showContinuePrompt);
        panelIn();
        host.shot("continue");
        host.tap(GameState2.menuButtons[19]);
        ready();
        assertEquals(score, GameBoard.score);
        assertEquals(board, types());
        assertEquals(left, GameBoard.endTime - GameBoard.now, 300);
        pause();
        toModes();
        host.tap(GameState2.modeButtons[0]);
        panelIn();
        host.tap(GameState2.menuButtons[20]);
        ready();
        assertEquals(0, GameBoard.score);
        assertNotEquals(board, types());
    }

    /** Wins the first five challenges (mode 0) or levels (mode 1) in turn from their list. */
    private void winFive(GameTile list, int screen) {
        host.tap(list);
        for (int i = 0; i < 5; i++) {
            assertEquals(screen, MenuScreen.getCurrentScreen());
            Piece p = (screen == 17 ? ChallengeListScreen.challenges : LevelMapView.levels)[i];
            host.tap(150, Math.min(p.progress + 40, 385));
            ready();
            GameBoard.tilesLeft = GameBoard.itemsLeft = 0;
            swipe(GameHost.chain());
            until("won", () -> GameBoard.gameOverStage == 4);
            // A new best total every fourth win asks to challenge friends.
            if (GameBoard.challengePromptShown)
                host.tap(GameState2.menuButtons[11]);
            if (i < 4) {
                host.tap(GameState2.menuButtons[16]);
                noAd();
            }
        }
    }

    @Test
    public void fiveMiningWinsOpenBringItDownAndFiveLevelsThereOpenClassic() {
        modes();
        winFive(GameState2.freezeButton, 17);
        unlocked(165, "Bring It Down");
        host.tap(GameState2.menuButtons[16]);
        noAd();
        host.back();
        winFive(GameState2.bringItDownButton, 18);
        unlocked(160, "Classic");
        host.tap(GameState2.menuButtons[16]);
        noAd();
        host.back();
        host.tap(GameState2.modeButtons[0]);
        assertEquals(2, GameBoard.gameMode);
    }
}
