/*
 * Drives the game's menus through GameHost taps, swipes, back presses and dialog typing, then
 * checks MenuScreen's screen number, key/value store entries, player prefs, toasts and the texts a
 * frame draws. Each test builds its host with open or start, which seed the store and the player
 * name before start() runs frames past the loading screen. Helpers record text and bitmap draws by
 * passing doDraw a Canvas subclass that overrides the draw calls. Some tests close the host and
 * start a second one in the same process to check which static state and preferences carry over to
 * the new activity.
 */
package com.ralrozo.swipedgemslive;

import static com.ralrozo.swipedgemslive.GameState2.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.SoundPool;
import android.view.ViewGroup;

import com.ralrozo.an.adlibrary2.IGT_Ad_IntsData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.text.GameTile;
import app.text.MoreGamesPopup;
import app.text.PrivacyPolicyPopup;

/** The menu jobs through the game's own taps, and the menu rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuJobsTest {
    private GameHost h;

    @After
    public void close() {
        // A test that fails before open leaves h null. The activity check skips a host that is
        // already torn down, so surfaceDestroyed and destroy are not sent to it a second time.
        if (h != null && !h.activity.isDestroyed()) {
            h.close();
        }
    }

    // The game past its tutorial, with a player name (or none) and key/value pairs.
    private GameHost open(String name, int... kv) {
        // The store writes below come after the activity is set up but before start() runs any
        // frame. The menus therefore come up with these values already in place.
        h = new GameHost();
        // These are the two keys GameHost.menus also sets for a game past its tutorial.
        put(153, 1);
        put(154, 1);
        // kv is read as key,value pairs. For example, open(null, 126, 7, 127, 8) puts 7 under 126
        // and 8 under 127. An odd length would index past the end and throw.
        for (int i = 0; i < kv.length; i += 2) {
            put(kv[i], kv[i + 1]);
        }
        // With null no name is written. firstPlayWithoutANameAsksForItOnceAtATime relies on this
        // to get the name dialog. commit() writes at once, before start() runs.
        if (name != null) {
            IGT_GameActivity.playerPrefs.edit().putString("playerName", name).commit();
        }
        return h;
    }

    private GameHost start(String name, int... kv) {
        return open(name, kv).start();
    }

    // The rate prompt is due on this launch: first launch long ago, tenth launch now.
    private void startRateDue(long hoursAgo) throws ReflectiveOperationException {
        // The expression hoursAgo * 3600000L turns hours into milliseconds. For example, 49 hours
        // is 176,400,000 ms before now.
        open("Ann").activity.getSharedPreferences("rateApp", 0).edit().putInt("LaunchCount", 9)
                .putLong("RateTime", System.currentTimeMillis() - hoursAgo * 3600000L).commit();
        h.start();
        // The tests that use this helper then find the prompt on screen 16, so it appears on the
        // tap to offline play rather than at start.
        tap(offlinePlayButton);
    }

    private static int screen() {
        return MenuScreen.getCurrentScreen();
    }

    private static void put(int key, int value) {
        IGT_GameActivity.keyValueStore.putInt(key, value);
    }

    private static String name() {
        return IGT_GameActivity.playerPrefs.getString("playerName", "");
    }

    private static int kv(int key) {
        return IGT_GameActivity.keyValueStore.getInt(key);
    }

    /**
     * Reads the asset loader's remaining count for an id. In these tests id 100 holds coins and id
     * 101 holds spins.
     */
    private static int count(int id) {
        return IGT_GameActivity.assetLoader.getRemaining(id);
    }

    /**
     * Ten seconds is enough for most screens. The wheel test uses the other overload to allow 60
     * s.
     */
    private void until(String what, BooleanSupplier done) {
        h.until(what, 10000, done);
    }

    private void until(long ms, String what, BooleanSupplier done) {
        h.until(what, ms, done);
    }

    /**
     * Each tile tap goes through GameHost.tap(GameTile), which waits until the tile stops sliding.
     * Tiles are tapped in the order given, each after the last has been handled.
     */
    private GameHost tap(GameTile... tiles) {
        for (GameTile tile : tiles) {
            h.tap(tile);
        }
        return h;
    }

    private void panelOpen() {
        // Panel tiles are only tapped after this holds. A tile tapped while the panel is still
        // animating may not sit where its bounds say.
        until("panel open", () -> !GameBoard.animator.isClosing() && GameBoard.animator.reached);
    }

    private static boolean adShowing() {
        return IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().bPanelShowing;
    }

    // Back to the main menu by the back tile (or key), closing the interstitial that may come.
    private void mainMenu(boolean key) throws ReflectiveOperationException {
        // The back key and the back tile should both land on screen 1. Checking both is what
        // backKeyLeavesEachMenuScreenAsItsBackTileWould relies on.
        if (key) {
            h.back();
        } else {
            tap(backButton);
        }
        until("main menu", () -> screen() == 1);
        // Touches reach the window first, so an interstitial left open would take the next tap.
        // One back press closes it before the test goes on.
        if (adShowing()) {
            h.back();
        }
    }

    // The texts one frame draws, one a line.
    private String shown() {
        StringBuilder texts = new StringBuilder();
        // The canvas records each drawText call instead of painting. Only the (String, float,
        // float, Paint) overload is captured. The bitmap only backs the canvas.
        h.view.doDraw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // A '\n' follows each text, so assertShown matches texts that end with the wanted
                // string. For example, "7" matches a drawn "7" and also a drawn "17".
                texts.append(text).append('\n');
            }
        });
        return texts.toString();
    }

    // The height at which one frame draws the bitmap of this height (loaded within 2 px of it).
    private float drawnHeight(int height) throws ReflectiveOperationException {
        // A one-element array lets the anonymous canvas write the result. The last matching draw
        // in the frame wins, and 0 means no bitmap of that height was drawn.
        float[] drawn = {0};
        Canvas recording = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap b, float x, float y, Paint paint) {
                // An unscaled draw shows the bitmap at its own height, so that height is recorded.
                // With height 400, bitmaps from 398 to 402 px tall match.
                if (Math.abs(b.getHeight() - height) <= 2) drawn[0] = b.getHeight();
            }

            @Override
            public void drawBitmap(Bitmap b, Rect src, Rect dst, Paint paint) {
                // A scaled draw records the destination rectangle's height instead, which is the
                // height actually shown on screen.
                if (Math.abs(b.getHeight() - height) <= 2) drawn[0] = dst.height();
            }
        };
        // MenuScreen.spriteDrawer holds its own private canvas field, and sprites are drawn
        // through it. Swapping in the recording canvas for one frame, then restoring the saved
        // one, catches those draws and leaves later frames drawing as before.
        Field sprites = BitmapCache.class.getDeclaredField("canvas");
        sprites.setAccessible(true);
        Object frame = sprites.get(MenuScreen.spriteDrawer);
        MenuScreen.spriteDrawer.setCanvas(recording);
        h.view.doDraw(recording);
        MenuScreen.spriteDrawer.setCanvas((Canvas) frame);
        return drawn[0];
    }

    private static void assertShown(String texts, String... wanted) {
        for (String w : wanted) {
            // The failure message lists every recorded text, so a missing string can be compared
            // with what was drawn.
            assertTrue(w + " not in:\n" + texts, texts.contains(w + "\n"));
        }
    }

    // The popup's web view takes its panel's size, so no part of the page is cut off.
    private static void assertWebFillsPanel(ViewGroup panel) {
        // Compares the layout params of the panel with those of its first child.
        ViewGroup.LayoutParams outer = panel.getLayoutParams(), web = panel.getChildAt(0).getLayoutParams();
        assertEquals(outer.width, web.width);
        assertEquals(outer.height, web.height);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private String marketPage() {
        // getNextStartedActivity returns the next started intent and takes it off the queue. The
        // assertion reads that intent's data URI.
        return shadowOf(h.activity).getNextStartedActivity().getDataString();
    }

    private static boolean clicked(SoundPool sounds) {
        // Checks whether the SoundPool shadow has played the button click resource at any point so
        // far.
        return shadowOf(sounds).wasResourcePlayed(R.raw.button_sud);
    }

    // Jobs 3-5: settings.

    @Test
    public void soundToggleFlipsKey134AndOffSurvivesANewActivity() throws Exception {
        start(null);
        tap(settingButton);
        assertEquals(5, screen());
        panelOpen();
        tap(soundToggleButton);
        assertEquals(0, kv(134));
        assertEquals(R.drawable.btn_off, soundToggleButton.getSpriteId());
        // The key/value store is static, so key 134 survives into the second host even though the
        // activity is new.
        h.close();
        start(null);
        // The game's own calls reach the new activity, not the closed one.
        assertSame(h.activity, GameContextHolder.getActivity());
        assertEquals(R.drawable.btn_off, soundToggleButton.getSpriteId());
        // soundPool is a private static field. It is read after the restart, so the test checks
        // the pool the new activity set up.
        Field pool = GameState2.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        SoundPool sounds = (SoundPool) pool.get(null);
        tap(aboutButton);
        mainMenu(false);
        // After the about screen and back to the menu, the back key opens the exit dialog. Tapping
        // (272, 306) cancels it, as exitCancelReturnsTo1AndExitWithNoAdDueFinishes shows, giving
        // several more taps made with sound off.
        h.back().tap(272, 306);
        tap(settingButton);
        panelOpen();
        tap(soundToggleButton);
        // None of the taps since the restart played the click, not even the toggle that turns
        // sound back on. The back tile after it does play it.
        assertFalse(clicked(sounds));
        assertEquals(1, kv(134));
        assertEquals(R.drawable.btn_on, soundToggleButton.getSpriteId());
        tap(backButton);
        assertTrue(clicked(sounds));
    }

    @Test
    public void renameBoxSavesTheNameAndMovesUpUnderResetContinuous() throws Exception {
        start("Ann");
        tap(settingButton);
        panelOpen();
        assertShown(shown(), "Ann");
        // The name box in the settings panel sits at (200, 265) in layout units. Tapping it opens
        // the dialog that type() fills in.
        h.tap(200, 265).type("Bea");
        assertEquals("Bea", name());
        assertShown(shown(), "Bea");
        // Setting key 164 and storing a saved state of 3 give menuButtons[18] something to reset.
        // After the reset is confirmed, the name box is found higher up, at y 230.
        put(164, 1);
        String saved = "SwipedGemLivev1.0.0_cn_gamestate";
        IGT_GameActivity.gamePrefs.edit().putInt(saved, 3).commit();
        tap(menuButtons[18]);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        h.waitMs(60).tap(200, 230).type("Cy");
        // Confirming the reset writes 0 under the saved-state key, rather than removing the key.
        assertEquals(0, IGT_GameActivity.gamePrefs.getInt(saved, -1));
        assertEquals("Cy", name());
    }

    @Test
    public void firstPlayWithoutANameAsksForItOnceAtATime() throws Exception {
        start(null);
        tap(offlinePlayButton);
        AlertDialog ask = dialog();
        assertTrue(ask.isShowing());
        // While the first name dialog is showing, tapping the other play tile opens no second
        // dialog.
        tap(onlinePlayButton);
        assertSame(ask, dialog());
        // Once the first dialog is cancelled, the next play tap opens a new dialog. After a name
        // is typed the game stays on screen 1, and only the next tap opens the offline modes.
        ask.cancel();
        h.waitMs(60);
        tap(onlinePlayButton);
        assertNotSame(ask, dialog());
        h.type("Cy");
        assertEquals("Cy", name());
        assertEquals(1, screen());
        tap(offlinePlayButton);
        assertEquals(16, screen());
    }

    // Jobs 20-22: stats.

    @Test
    public void onlineStatsOpen11AndTabsSwitchThePeriod() throws Exception {
        // Keys 126, 127 and 128 hold 7, 8 and 9. Each stats tab should show only its own value,
        // which the texts check.
        start(null, 126, 7, 127, 8, 128, 9);
        tap(statsButton);
        panelOpen();
        tap(menuButtons[8]);
        until("online stats", () -> screen() == 11);
        // Opening the online stats also closes the stats panel.
        assertFalse(statsOpen);
        assertShown(shown(), "Online Stats", "7");
        tap(weeklyTabButton);
        String weekly = shown();
        assertShown(weekly, "8");
        assertFalse(weekly.contains("7\n"));
        tap(allTimeTabButton);
        assertShown(shown(), "9");
        mainMenu(false);
    }

    @Test
    public void offlineStatsOpen10AndATabSelectsItsMode() throws Exception {
        // The string under key 51 holds '~'-separated fields. The GemMania tab shows two of them,
        // "Gem" and "900".
        open(null, 145, 1111, 146, 2222);
        IGT_GameActivity.keyValueStore.putString(51, "Gem~900~3");
        h.start();
        tap(statsButton);
        panelOpen();
        tap(menuButtons[7]);
        until("offline stats", () -> screen() == 10);
        assertShown(shown(), "1111");
        tap(gemManiaTabButton);
        String texts = shown();
        assertShown(texts, "2222", "Gem", "900");
        assertFalse(texts.contains("1111\n"));
        tap(leaderboardButton);
        // On this tab, the leaderboard tile opens a dialog titled with the GemMania string
        // resource.
        assertEquals(h.activity.getString(R.string.GemMania), shadowOf(dialog()).getTitle());
    }

    // Jobs 29, 30: help and about.

    @Test
    public void helpPagesOpenFrom12ScrollAndReturnTo12() throws Exception {
        start(null);
        tap(helpButton);
        assertEquals(12, screen());
        // How to play zooms in as the help menu opens.
        assertTrue(GameHost.bounds(howToPlayButton).width() < 107);
        GameTile[] pages = {helpPlayButton, helpPowerButton, helpOnlineButton};
        int[] pictures = {R.drawable.help_gameplay, R.drawable.help_gempower, R.drawable.help_onlineplay};
        for (int i = 0; i < 3; i++) {
            tap(pages[i]);
            assertEquals(13 + i, screen());
            assertEquals(i + 1, MenuScreen.helpPage);
            // A drag from y 300 up to y 150 must lower helpOffset, moving the page up.
            float top = MenuScreen.helpOffset;
            h.drag(160, 300, 160, 150);
            assertTrue(MenuScreen.helpOffset < top);
            // Dragged to its end, the page stops with its picture, drawn at its own height,
            // ending near y 400.
            float[] far = new float[120];
            // Sixty points from y 450 down to 450 - 6 * 59 = 96 make one long upward swipe. The
            // 300 ms wait afterwards lets the page come to rest.
            for (int k = 0; k < 60; k++) {
                far[2 * k] = 160;
                far[2 * k + 1] = 450 - 6 * k;
            }
            h.swipe(far).waitMs(300);
            // The picture is decoded at the test's density and then compared with the drawn height
            // within 2 px.
            int height = BitmapFactory.decodeResource(h.activity.getResources(), pictures[i]).getHeight();
            assertEquals(height, drawnHeight(height), 2);
            // The offset plus the picture height gives the picture's bottom edge, which must fall
            // between 396 and 409.
            int bottom = (int) MenuScreen.helpOffset + height;
            assertTrue("bottom " + bottom, bottom > 395 && bottom < 410);
            tap(backButton);
            assertEquals(12, screen());
        }
        mainMenu(false);
    }

    @Test
    public void aboutOpensThePrivacyPopupThatHoldsItUntilClosed() throws Exception {
        start(null);
        tap(aboutButton);
        assertEquals(9, screen());
        tap(privacyPolicyButton);
        assertTrue(PrivacyPolicyPopup.visible);
        assertWebFillsPanel((ViewGroup) PrivacyPolicyPopup.rootLayout.getChildAt(0));
        // While the privacy popup is up, the back tile leaves screen 9 unchanged. The back key
        // closes the popup instead.
        tap(backButton);
        assertEquals(9, screen());
        h.back();
        assertFalse(PrivacyPolicyPopup.visible);
        tap(privacyPolicyButton);
        // Child 1 of the popup's root layout is its close control, clicked here directly rather
        // than by a touch.
        PrivacyPolicyPopup.rootLayout.getChildAt(1).performClick();
        assertFalse(PrivacyPolicyPopup.visible);
        assertEquals(9, screen());
        mainMenu(false);
    }

    // Jobs 18, 19: store and lucky wheel.

    @Test
    public void storeGetItIsRefusedAndTheAdFreeNoticeStays() throws Exception {
        start(null);
        int coins = count(100), spins = count(101);
        tap(storeButton);
        assertEquals(7, screen());
        // Two refused purchases give exactly two toasts and leave both counts unchanged.
        tap(getCoinButtons[1], getCoinButtons[4]);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Purchase not available", ShadowToast.getTextOfLatestToast());
        assertEquals(coins, count(100));
        assertEquals(spins, count(101));
        assertShown(shown(), "AD FREE GAMING", "5000 COINS", "You have " + spins + " spins");
        tap(backButton);
        assertEquals(1, screen());
        // Leaving the store back to the menu brings up the interstitial.
        assertTrue(adShowing());
    }

    @Test
    public void aClockwiseSwipeSpendsASpinAndTheStoppedWheelPays() throws Exception {
        start(null);
        int coins = count(100), spins = count(101);
        tap(luckyWheelButton);
        assertEquals(6, screen());
        // The points run from the top of the wheel (160, 60) through the right side (310, 210) to
        // the bottom (160, 360). With y pointing down, that is a clockwise half turn on screen.
        h.swipe(160, 60, 266, 104, 310, 210, 266, 316, 160, 360);
        assertEquals(spins - 1, count(101));
        // Left while it turns, the wheel goes on once it is opened again.
        mainMenu(false);
        // The coins may take a long time to arrive, so the wait below gets 60 s.
        tap(luckyWheelButton);
        assertEquals(6, screen());
        until(60000, "the wheel pays", () -> count(100) != coins || count(101) != spins - 1);
        // The coins gained must equal the value stored under key 119.
        assertEquals(count(100) - coins, kv(119));
    }

    // Jobs 11, 14, 15: offline modes and their lists.

    @Test
    public void lockedModesRefuseAndTheHintNamesWhatUnlocksTheFirst() throws Exception {
        start("Ann");
        tap(offlinePlayButton);
        assertEquals(16, screen());
        assertShown(shown(), "Complete 5 Levels", "Mining Gems");
        // All three tiles are refused: the screen stays 16 and the game mode stays 0.
        tap(bringItDownButton, modeButtons[0], modeButtons[3]);
        assertEquals(16, screen());
        assertEquals(0, getMode());
        // Setting key 165 changes the hint's second line from "Mining Gems" to "Bring it Down".
        // Setting key 163 lets modeButtons[3] open the Select Time screen, 2.
        put(165, 1);
        assertShown(shown(), "Complete 5 Levels", "Bring it Down");
        put(163, 1);
        tap(modeButtons[3]);
        assertEquals(2, screen());
        assertShown(shown(), "Select Time");
        tap(backButton);
        assertEquals(16, screen());
    }

    @Test
    public void challengeAndLevelListsShowTheirFirstRowAndBackTo16() throws Exception {
        // Key 165 opens both lists. Each shows its first row with its own swipe count.
        start("Ann", 165, 1);
        tap(offlinePlayButton, freezeButton);
        assertEquals(17, screen());
        assertShown(shown(), "Mining Gems", "1", "14 swipes", "Tap to play");
        tap(backButton);
        assertEquals(16, screen());
        tap(bringItDownButton);
        assertEquals(18, screen());
        assertShown(shown(), "Bring It Down", "1", "17 swipes", "Tap to play");
        tap(backButton);
        assertEquals(16, screen());
    }

    // Jobs 27, 28, 31: more games, rate prompt, exit dialog.

    @Test
    public void moreGamesOpensOverMenuAndExitDialogAndBackClosesIt() throws Exception {
        start(null);
        tap(moreGamesButton);
        assertTrue(MoreGamesPopup.isVisible());
        Field root = MoreGamesPopup.class.getDeclaredField("rootLayout");
        root.setAccessible(true);
        // Here the web panel is child 2 of the more-games root layout, not child 0 as in the
        // privacy popup.
        assertWebFillsPanel((ViewGroup) ((ViewGroup) root.get(null)).getChildAt(2));
        // While the popup is up, a tap on the settings tile leaves screen 1, and the back key
        // closes the popup.
        tap(settingButton);
        assertEquals(1, screen());
        h.back();
        assertFalse(MoreGamesPopup.isVisible());
        // The back key opens the exit dialog (19). Tapping (160, 306) there opens more games over
        // it. A tap at the cancel spot while the popup is up leaves the dialog in place, and the
        // back key then closes only the popup.
        h.back().tap(160, 306);
        assertEquals(19, screen());
        assertTrue(MoreGamesPopup.isVisible());
        h.tap(272, 306).back();
        assertFalse(MoreGamesPopup.isVisible());
        assertEquals(19, screen());
        // A relaunch in the same process asks for the same address.
        Field url = MoreGamesPopup.class.getDeclaredField("moreGamesUrl");
        // moreGamesUrl is static. Comparing it before and after a restart shows the second
        // activity keeps the same value.
        url.setAccessible(true);
        Object first = url.get(null);
        h.close();
        start(null);
        assertEquals(first, url.get(null));
    }

    @Test
    public void rateItOpensTheStorePageAndStopsTheAsking() throws Exception {
        startRateDue(49);
        assertEquals(16, screen());
        panelOpen();
        assertShown(shown(), "Please take a moment to Rate It.");
        tap(backButton);
        assertEquals(16, screen());
        tap(menuButtons[5]);
        // menuButtons[5] is the prompt's rate tile. It starts the store page and sets "dontshow"
        // in the rate prefs.
        assertEquals("market://details?id=" + h.activity.getPackageName(), marketPage());
        assertTrue(RateAppManager.prefs.getBoolean("dontshow", false));
        until("prompt closed", () -> !rateDialog.askedToRate);
        assertEquals(16, screen());
    }

    @Test
    public void rateTickClosesThePromptAndLaterWaitsAWeek() throws Exception {
        // The prompt is due again after the restart: the first offline play on the new host finds
        // askedToRate set.
        startRateDue(200);
        panelOpen();
        tap(tickButton);
        until("prompt closed", () -> !rateDialog.askedToRate);
        assertNull(shadowOf(h.activity).getNextStartedActivity());
        h.close();
        long before = System.currentTimeMillis();
        start(null);
        tap(offlinePlayButton);
        assertTrue(rateDialog.askedToRate);
        panelOpen();
        // menuButtons[6] closes the prompt and moves RateTime to at least the moment before the
        // restart. The next offline play then gets no prompt.
        tap(menuButtons[6]);
        until("prompt closed", () -> !rateDialog.askedToRate);
        assertTrue(RateAppManager.prefs.getLong("RateTime", 0) >= before);
        mainMenu(false);
        tap(offlinePlayButton);
        assertFalse(rateDialog.askedToRate);
    }

    @Test
    public void exitCancelReturnsTo1AndExitWithNoAdDueFinishes() throws Exception {
        start(null);
        tap(aboutButton);
        mainMenu(false);
        h.back();
        assertEquals(19, screen());
        assertShown(shown(), "Do You want to exit Swiped Gems Live ?");
        h.tap(272, 306);
        assertEquals(1, screen());
        // The back key opens the exit dialog again. Tapping (48, 306) finishes the activity, with
        // no interstitial due.
        h.back().tap(48, 306);
        assertFalse(adShowing());
        assertTrue(h.activity.isFinishing());
    }

    // The rules the menus rest on.

    @Test
    public void backKeyLeavesEachMenuScreenAsItsBackTileWould() throws Exception {
        // Keys 165 and 163 unlock the list and mode tiles this test needs.
        start("Ann", 165, 1, 163, 1);
        for (GameTile tile : new GameTile[] {settingButton, luckyWheelButton, storeButton, aboutButton, helpButton}) {
            tap(tile);
            assertTrue(screen() != 1);
            mainMenu(true);
        }
        // The back key from a help page returns to the help menu. From a level list or from Select
        // Time it returns to the modes screen.
        tap(helpButton, helpPowerButton).back();
        assertEquals(12, screen());
        mainMenu(true);
        tap(offlinePlayButton, bringItDownButton).back();
        assertEquals(16, screen());
        tap(modeButtons[3]).back();
        assertEquals(16, screen());
        mainMenu(true);
        // From the online route, the back key after oneMinuteButton lands on 2.
        tap(onlinePlayButton, oneMinuteButton).back();
        assertEquals(2, screen());
        mainMenu(true);
        tap(statsButton);
        panelOpen();
        // The back key closes the stats panel and leaves screen 1.
        h.back();
        until("stats closed", () -> !statsOpen);
        assertEquals(1, screen());
        // From the menu, the first back press opens the exit dialog and the second closes it, so
        // screen 1 holds.
        h.back().back();
        assertEquals(1, screen());
    }

    @Test
    public void backKeyClosesTheRatePromptAndStaysOn16() throws Exception {
        // Closing the prompt with the back key brings up no interstitial.
        startRateDue(49);
        panelOpen();
        h.back();
        until("prompt closed", () -> !rateDialog.askedToRate);
        assertEquals(16, screen());
        assertFalse(adShowing());
    }

    @Test
    public void counterClockwiseSpendsNothingAndNoSpinsOffersTheStore() throws Exception {
        open(null);
        // The value under key 132 is set before start(), in seconds rather than milliseconds.
        IGT_GameActivity.keyValueStore.setLongValue(132, System.currentTimeMillis() / 1000);
        h.start();
        tap(luckyWheelButton);
        int spins = count(101);
        // These are the clockwise points in reverse: bottom, right, top. The wheel reports the
        // wrong direction and spends nothing.
        h.swipe(160, 360, 266, 316, 310, 210, 266, 104, 160, 60);
        assertShown(shown(), "Wrong Direction!");
        assertEquals(spins, count(101));
        // Adding the negative of the spin count drains it to exactly 0. The next clockwise swipe
        // then shows the out-of-spins text.
        IGT_GameActivity.assetLoader.addRemaining(101, -spins);
        h.swipe(160, 60, 266, 104, 310, 210, 266, 316, 160, 360);
        assertShown(shown(), "No More Spins..");
        assertEquals(0, count(101));
        tap(buyButton);
        assertEquals(7, screen());
    }

    @Test
    public void selectTimeAndModesScreensOfferTheStoreAndRateItTiles() throws Exception {
        // Key 163 unlocks modeButtons[3]. Both the modes screen and Select Time offer a store
        // tile, and Select Time also has a rate tile.
        start("Ann", 163, 1);
        tap(offlinePlayButton, plusButton);
        assertEquals(7, screen());
        mainMenu(false);
        tap(offlinePlayButton, modeButtons[3]);
        assertEquals(2, screen());
        tap(rateItButton);
        assertEquals("market://details?id=" + h.activity.getPackageName(), marketPage());
        tap(plusButton);
        assertEquals(7, screen());
    }
}
