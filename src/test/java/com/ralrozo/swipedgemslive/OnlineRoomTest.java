/*
 * Drives the game under Robolectric from the main menu into online rooms, plays a round to its
 * results, and checks the stored values, coin balance, achievements and screens that follow. A
 * test usually calls toRooms, then play, swipeChain and finishRound in that order, reading static
 * state on GameBoard, GameState2, MenuScreen and the key-value store. The tests share that static
 * state and the host field, and close tears the host down after each test. One test swaps in a
 * LocalRoom subclass whose room request fails.
 */
package com.ralrozo.swipedgemslive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrozo.an.adlibrary2.IGT_Ad_IntsData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;

import app.text.GameTile;
import gameserver.LocalRoom;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineRoomTest {
    /**
     * Stays null until a test builds its host, so close skips tests that failed before that point.
     */
    private GameHost host;

    @After
    public void close() {
        // Closes only a host whose activity is not already destroyed.
        if (host != null && !host.activity.isDestroyed()) {
            host.close();
        }
    }

    private static int key(int k) {
        // Reads an int from the shared key-value store; the tests compare these values by key
        // number as they stand.
        return IGT_GameActivity.keyValueStore.getInt(k);
    }

    private static int coins() {
        // The coin balance is the remaining count under id 100 in the asset loader.
        return IGT_GameActivity.assetLoader.getRemaining(100);
    }

    private void waitFor(String what, long ms, BooleanSupplier done) {
        host.until(what, ms, done);
    }

    private void toScreen(int screen) {
        waitFor("screen " + screen, 5000, () -> MenuScreen.getCurrentScreen() == screen);
        // Waits 900 ms more after the screen number changes before the caller's next tap.
        host.waitMs(900);
    }

    /** Main menu, Online (naming the player on the way), the minutes tile: the room tiers. */
    private void toRooms(GameTile minutes) {
        host.tap(GameState2.onlinePlayButton);
        // Still on screen 1 after the tap means the game asked for a name, so one is typed and
        // Online is tapped again.
        if (MenuScreen.getCurrentScreen() == 1) {
            host.type("Ann").tap(GameState2.onlinePlayButton);
        }
        toScreen(2);
        host.tap(minutes);
        toScreen(3);
    }

    /** Taps the tier and waits through the waiting room for the round. */
    private void play(GameTile tier) {
        host.tap(tier);
        waitFor("waiting room", 5000, () -> MenuScreen.getCurrentScreen() == 4);
        // The round counts as started only when the mode is 1 and the board reports ready.
        waitFor("round", 10000, () -> GameState2.getMode() == 1 && GameBoard.boardReady2);
    }

    /** Swipes a chain of three same gems and waits for the points. */
    private void swipeChain() {
        host.swipeCells(GameHost.chain());
        // A score above zero shows that the chain cleared.
        waitFor("points", 3000, () -> GameBoard.score > 0);
    }

    /** Ends the round now and waits for the final results and the prize coins. */
    private void finishRound(int coinsAfter) {
        // Setting the end time to the current time ends the round's clock at once instead of
        // waiting it out.
        GameBoard.endTime = GameBoard.now;
        waitFor("results screen", 10000, () -> MenuScreen.getCurrentScreen() == 8);
        waitFor("final results", 20000, () -> GameSession2.finished);
        // The balance is checked only once the coin animation stops, so a balance read mid-flight
        // does not pass.
        waitFor("prize coins", 10000, () -> coins() == coinsAfter && !GameSession2.coinBox.coinsFlying);
    }

    @Test
    public void oneMinuteRoomFromTheMenuToTheResultsAndTheOnlineStats() {
        host = GameHost.menus();
        // The round starts from 200 coins; the beginner room then leaves 180, so its entry takes
        // 20 (200 - 20 = 180).
        assertEquals(200, coins());
        toRooms(GameState2.oneMinuteButton);
        play(GameState2.beginnerButton);
        assertEquals(20, key(103));
        assertEquals(180, coins());
        assertEquals(1, key(126));
        swipeChain();
        int score = GameBoard.score;
        // The prize brings the balance back to 200.
        finishRound(200);
        assertEquals(score, key(102));
        assertEquals(1, IGT_GameActivity.gameData.getPlacement());
        for (int k : new int[]{108, 111, 114})
            assertEquals(score, key(k));
        for (int k : new int[]{117, 120, 123})
            assertEquals(20, key(k));
        assertEquals(1, key(157));
        assertEquals(100, key(104));
        assertEquals(100, key(129));

        host.tap(GameState2.menuButtons[0]);
        assertEquals(1, MenuScreen.getCurrentScreen());
        // Dismisses the interstitial by tapping the screen centre if it is showing.
        if (IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().bPanelShowing) {
            host.tap(160, 240);
        }
        host.tap(GameState2.statsButton).waitMs(900).tap(GameState2.menuButtons[8]);
        toScreen(11);
        host.tap(GameState2.allTimeTabButton);
        assertTrue(StatsScreen.allTimeTab);
        assertEquals(1, key(128));
    }

    @Test
    public void aScoreRaisesOnlyTheBestsOfItsMinutes() throws InterruptedException {
        host = GameHost.menus();
        // Each pair is {time attack index, score}: index 1 gets 300 then 200, so its best stays
        // 300; index 2 gets 500; index 3 gets 700 then 900, so its best is 900.
        int[][] runs = {{1, 300}, {2, 500}, {3, 700}, {1, 200}, {3, 900}};
        for (int[] run : runs) {
            GameState2.timeAttackIndex = run[0];
            IGT_GameActivity.keyValueStore.putInt(102, run[1]);
            GameSession2.submitScore();
            // Joining the worker lets each submission finish before the next score is written to
            // key 102.
            GameSession2.worker.join(5000);
        }
        // today, week and all time of 1, 2 and 5 minutes
        int[] bests = {300, 500, 900};
        // The keys for one index are three apart: m=0 checks 108, 111 and 114; m=2 checks 110, 113
        // and 116.
        for (int m = 0; m < 3; m++)
            for (int k = 108 + m; k <= 116; k += 3)
                assertEquals(bests[m], key(k));
        // Resetting today's stats zeroes key 108 but leaves key 116 at 900.
        StatsScreen.resetTodayStats();
        assertEquals(0, key(108));
        assertEquals(900, key(116));
    }

    @Test
    public void theResultsStoreTheRatingItsRankAndTheHighestRating() {
        host = GameHost.menus();
        IGT_GameActivity.keyValueStore.putInt(104, 450);
        IGT_GameActivity.keyValueStore.putInt(129, 300);
        IGT_GameActivity.keyValueStore.putInt(133, 4);
        IGT_GameActivity.keyValueStore.putInt(128, 4);
        IGT_GameActivity.keyValueStore.putInt(123, 80);
        toRooms(GameState2.fiveMinutesButton);
        play(GameState2.expertButton);
        // The expert room takes 40 coins: 200 - 40 = 160.
        assertEquals(160, coins());
        swipeChain();
        int score = GameBoard.score;
        finishRound(200);
        assertEquals(450, key(104));
        assertEquals(1, key(133));
        assertEquals(450, key(129));
        // Key 123 rises from its preset 80 by 40, the expert entry, to 120.
        assertEquals(120, key(123));
        // Key 108 stays 0 because this round's score lands in the keys checked at the end: 110,
        // 113 and 116.
        assertEquals(0, key(108));
        // The settled results unlock the online achievements of the rating, the fifth game and 100 room coins.
        for (int id : new int[]{R.string.OnlineGamer400, R.string.OnlineGames_5, R.string.OnlineCoins_100})
            waitFor("achievement", 5000, () -> IGT_GameActivity.getGamesClient().isUnlocked(host.activity.getString(id)));
        assertFalse(IGT_GameActivity.getGamesClient().isUnlocked(host.activity.getString(R.string.OnlineGamer600)));
        for (int k : new int[]{110, 113, 116})
            assertEquals(score, key(k));
    }

    @Test
    public void fewerThanFiveCoinsGetTheNoCoinsMessageAndNoRoom() {
        host = GameHost.menus();
        // Adding 3 - coins() leaves exactly 3 coins; from 200 it adds -197.
        IGT_GameActivity.assetLoader.addRemaining(100, 3 - coins());
        toRooms(GameState2.twoMinutesButton);
        assertTrue(host.newToast().startsWith("Not enough coins"));
        host.tap(GameState2.freeForAllButton).waitMs(500);
        // The room tap leaves the player on screen 3 and records no entry in key 103.
        assertEquals(3, MenuScreen.getCurrentScreen());
        assertEquals(0, key(103));
    }

    @Test
    public void exitGameLeavesTheRoundWithoutAPrize() {
        host = GameHost.menus();
        toRooms(GameState2.twoMinutesButton);
        play(GameState2.freeForAllButton);
        // The free-for-all room takes 5 coins: 200 - 5 = 195.
        assertEquals(195, coins());
        host.tap(GameState2.menuButtons[9]);
        assertTrue(GameState2.gameExited);
        host.tap(GameState2.menuButtons[1]);
        assertEquals(0, GameState2.getMode());
        assertEquals(2, MenuScreen.getCurrentScreen());
        // Leaving the round gives no prize, so the balance stays at 195.
        assertEquals(195, coins());
        assertEquals(0, key(117));
        assertEquals(1, key(126));
    }

    @Test
    public void aRoomTheServerLosesSendsThePlayerBackToTheRooms() {
        host = GameHost.menus();
        // Request code 2 records error 9 instead of reaching the room, while other codes go
        // through. getErrorCode returns 0 until then, and both methods lock the same object.
        IGT_GameActivity.gameData = new LocalRoom() {
            int error;

            @Override
            public synchronized void sendRequest(int code) {
                if (code == 2)
                    error = 9;
                else
                    super.sendRequest(code);
            }

            @Override
            public synchronized int getErrorCode() {
                return error;
            }
        };
        toRooms(GameState2.oneMinuteButton);
        host.tap(GameState2.beginnerButton);
        waitFor("waiting room", 5000, () -> MenuScreen.getCurrentScreen() == 4);
        // The failed room shows its message as a toast, then the player is back on screen 3 in
        // mode 0.
        waitFor("message", 8000, () -> "The room was not found.".equals(host.newToast()));
        assertEquals(3, MenuScreen.getCurrentScreen());
        assertEquals(0, GameState2.getMode());
    }
}
