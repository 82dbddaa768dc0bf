/*
 * Keeps the saved list of swipe challenges and draws it as a vertically scrolling menu of tiles.
 * Every method and the game code that calls recordResult share one static Piece array. Each
 * challenge is stored as an 18-field tilde-separated string under key 1011 plus its index, and the
 * reusable templates sit under 201 plus their index. The constructor seeds twenty built-in
 * challenges. refresh reloads rows from storage and rebuilds the tiles, draw repositions and
 * paints them every frame, and handleTouch with the gesture callbacks scrolls the list and turns a
 * tap into onClick, which starts a game. After play, recordResult updates the played row, may
 * generate a new challenge from a template once challengeCount reaches 20, and saves everything
 * through saveProgress.
 */
package com.ralrozo.swipedgemslive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import java.util.Random;

import app.text.GameTile;
import app.text.TextRenderer;

/**
 * Acts as click listener for every row tile and as gesture listener for its own detector; most
 * state is static, so the constructor, the static methods and the instance methods all work on one
 * shared challenge list.
 */
public class ChallengeListScreen implements GameTile.TileClickListener, GestureDetector.OnGestureListener {
    /**
     * Set by the constructor and used for tiles, the scroller and the leaderboard name string in
     * saveProgress, so a screen must have been constructed before those static paths run.
     */
    static Context context;
    /**
     * Bitmap drawer taken from GameState2 at construction; draw uses it for cup slices and the
     * header and footer bars.
     */
    static BitmapCache renderer;
    /**
     * Number of templates generateChallenge can pick from; selectedId is drawn from 1 up to this
     * value.
     */
    public static int challengeLimit = 20;
    /**
     * Challenge count read from key 151; reloadChallenges leaves it one lower, at the index where
     * the next generated challenge is written.
     */
    static int challengeCount;
    /**
     * All rows of the list, indexed from 0; generateChallenge replaces the whole array, so a
     * reference held to the old array no longer sees updates.
     */
    static Piece[] challenges;
    /**
     * Rows laid out and drawn: the stored count plus one, the extra row being the locked next
     * slot.
     */
    static int slotCount;
    /**
     * Index of the row being played; onClick sets it and recordResult and saveProgress read it.
     */
    public static int currentIndex;
    /**
     * One-based template number chosen by generateChallenge; template selectedId - 1 lives under
     * key 200 + selectedId.
     */
    public static int selectedId = 40;
    /**
     * One row per built-in challenge: columns 0 to 2 become the template's three swipe thresholds
     * (sizes), column 3 its frame count and column 4 its width, as the constructor writes them.
     */
    public static int[][] challengeTable = {
            {12, 11, 9, 14, 5},
            {17, 15, 14, 19, 5},
            {15, 13, 12, 17, 5},
            {19, 17, 15, 21, 5},
            {19, 17, 16, 21, 5},
            {28, 27, 26, 31, 5},
            {22, 20, 19, 24, 5},
            {33, 32, 31, 35, 5},
            {22, 21, 20, 24, 5},
            {29, 28, 26, 31, 5},
            {38, 36, 34, 41, 5},
            {34, 32, 31, 36, 5},
            {39, 38, 35, 41, 5},
            {35, 32, 30, 38, 6},
            {37, 36, 35, 39, 6},
            {44, 43, 42, 46, 6},
            {47, 46, 45, 49, 6},
            {29, 27, 26, 31, 6},
            {39, 37, 36, 41, 6},
            {52, 50, 48, 55, 6}};
    /**
     * Percent per template: a roll below it makes generateChallenge try a width increase first,
     * otherwise it first tries lowering sizes and frames; only the first challengeLimit entries
     * are ever read.
     */
    public static int[] chanceTable = {30, 30, 30, 40, 40, 45, 50, 50, 55, 55, 60, 60, 30, 40, 65, 70, 70, 70, 70, 40, 70, 70, 40, 60, 60};
    /**
     * Per-template cap on width; generateChallenge refuses the width-first increase when it would
     * pass this value.
     */
    public static int[] limitTable = {12, 12, 12, 12, 11, 12, 11, 11, 11, 11, 11, 11, 12, 12, 12, 12, 12, 12, 13, 13, 13, 13, 12, 12, 12};
    /**
     * Counts every template draw in generateChallenge, rejected ones included; it is only ever
     * incremented.
     */
    static int attempts = 0;
    GestureDetector gestureDetector;
    Scroller scroller;
    /**
     * Vertical list position in screen pixels; draw converts it to logical units to place rows.
     */
    float scrollOffset;
    /**
     * Lower bound for flinging and spring-back, negative once more than five rows exist.
     */
    public static float scrollMin;
    /**
     * Upper bound, set by the constructor to 45 logical units scaled to the screen.
     */
    public static float scrollMax;
    /**
     * Y where the current touch began; together with lastTouchY it gives the drag length that
     * onScroll tests.
     */
    float touchStartY;
    float lastTouchY;
    /**
     * Y of the previous move event, so each ACTION_MOVE adds only the new delta to scrollOffset.
     */
    float prevTouchY;


    // Key 151 holds the challenge count; templates are stored at 201 + index, challenges at 1011 + index.
    public ChallengeListScreen(GameState2 gameState, Context context1) {
        context = context1;
        renderer = GameState2.getDrawCanvas();
        scroller = new Scroller(context);
        // Starts the list at its upper bound; on a 960-pixel screen 45 / 480 * 960 + 0.5 = 90.5,
        // which the cast turns into 90.
        scrollOffset = scrollMax = scaleToScreen(45);
        currentIndex = 1;

        // Resets the shared statics, so every new screen starts from template 20 and a limit of
        // 20, whatever a previous screen left.
        selectedId = 20;
        challengeLimit = 20;
        int count = IGT_GameActivity.keyValueStore.getInt(151);
        challengeCount = count;
        slotCount = count + 1;
        int limit = challengeLimit;
        // With at most twenty stored challenges the built-in rows are rebuilt in memory and the
        // templates rewritten; otherwise only empty pieces are made, and filling them is left to
        // loadChallenges.
        if (count <= limit) {
            int i;
            // One slot beyond the limit is allocated for the locked row that layoutChallenges adds
            // after the last challenge.
            challenges = new Piece[limit + 1];
            for (i = 0; i < challengeLimit + 1; ++i) {
                challenges[i] = new Piece();
            }
            // Built-in definitions for indices 0 to 19; index 20 stays an empty piece.
            challenges[0] = new Piece(1, 12, 11, 9, 14, 2, true, false, 1, 0, 0, 6);
            challenges[1] = new Piece(2, 17, 15, 14, 19, 3, false, false, 2, 0, 0, 10);
            challenges[2] = new Piece(3, 15, 13, 12, 17, 3, false, false, 3, 0, 0, 10);
            challenges[3] = new Piece(4, 18, 16, 14, 20, 3, false, false, 4, 0, 0, 10);
            challenges[4] = new Piece(5, 18, 16, 15, 20, 3, false, false, 0, 1, 0, 11);
            challenges[5] = new Piece(6, 27, 26, 25, 30, 3, false, false, 0, 3, 0, 21);
            challenges[6] = new Piece(7, 21, 19, 18, 23, 4, false, false, 0, 4, 0, 14);
            challenges[7] = new Piece(8, 32, 31, 30, 34, 4, false, false, 0, 5, 0, 26);
            challenges[8] = new Piece(9, 21, 20, 19, 23, 4, false, false, 0, 0, 1, 16);
            challenges[9] = new Piece(10, 28, 27, 25, 30, 4, false, false, 0, 0, 2, 20);
            challenges[10] = new Piece(11, 36, 35, 33, 40, 4, false, false, 0, 13, 3, 29);
            challenges[11] = new Piece(12, 32, 31, 30, 35, 4, false, false, 0, 0, 4, 25);
            challenges[12] = new Piece(13, 38, 37, 34, 40, 5, false, false, 0, 0, 5, 30);
            challenges[13] = new Piece(14, 34, 31, 29, 37, 5, false, false, 0, 12, 6, 25);
            challenges[14] = new Piece(15, 36, 35, 34, 38, 5, false, false, 0, 9, 7, 30);
            challenges[15] = new Piece(16, 43, 42, 41, 45, 5, false, false, 0, 0, 8, 37);
            challenges[16] = new Piece(17, 46, 45, 44, 48, 5, false, false, 0, 0, 9, 40);
            challenges[17] = new Piece(18, 27, 26, 25, 30, 5, false, false, 0, 0, 12, 21);
            challenges[18] = new Piece(19, 37, 36, 35, 40, 5, false, false, 0, 7, 11, 30);
            challenges[19] = new Piece(20, 50, 48, 47, 55, 5, false, false, 0, 0, 10, 43);
            // Each built-in row is its own template: type is copied from kind so hasRecentRepeat
            // can compare templates by type.
            for (i = 0; i < 20; ++i) {
                challenges[i].type = challenges[i].kind;
                // Template fields follow the 18-field save order, but the sizes, frame count and
                // width come from challengeTable rather than the piece, so template 3 stores 19,
                // 17, 15, 21 and 5 even though its piece was built with 18, 16, 14, 20.
                IGT_GameActivity.keyValueStore.putString(i + 201, challenges[i].kind + "~" + challenges[i].score + "~" + challenges[i].row + "~" + challengeTable[i][0] + "~" +
                        challengeTable[i][1] + "~" + challengeTable[i][2] + "~" + challengeTable[i][3] + "~" + challenges[i].visible + "~" + challenges[i].active + "~" + challenges[i].type + "~" +
                        challenges[i].x + "~" + challenges[i].y + "~" + challenges[i].speed + "~" + challenges[i].combo + "~" + challenges[i].state + "~" + challenges[i].tint + "~" + challengeTable[i][4] + "~" + challenges[i].timer);

            }
        } else {
            // Array sized exactly to the stored rows plus the locked slot.
            challenges = new Piece[slotCount];
            for (int i = 0; i < slotCount; ++i) {
                challenges[i] = new Piece();
            }
        }
        // First-run setup: when key 158 is still 0, exactly one challenge is counted and key 167
        // is -1, the first row is saved; saveProgress also sets 158 to 1 and 167 is set to 1 here,
        // so the setup does not repeat.
        if (IGT_GameActivity.keyValueStore.getInt(158) == 0 && challengeCount == 1 && IGT_GameActivity.keyValueStore.getInt(167) == -1) {
            IGT_GameActivity.keyValueStore.putInt(151, 1);
            ChallengeListScreen.saveProgress(false);
            IGT_GameActivity.keyValueStore.putInt(167, 1);

        }
    }

    /**
     * Applies a finished game to the row at currentIndex: swipes is the swipe count used, score
     * the points and won whether the challenge was cleared. Storage is written at the end through
     * saveProgress in both cases.
     */
    public static void recordResult(final int swipes, final int score, boolean won) {
        if (won) {
            int attemptCount;
            Piece piece;
            // Only the first win of a row extends the list: the stored count grows by one, which
            // makes the next row available.
            if (!challenges[ChallengeListScreen.currentIndex].active) {
                IGT_GameActivity.keyValueStore.putInt(151, IGT_GameActivity.keyValueStore.getInt(151) + 1);
                // From twenty challenges on, the loop body runs once, generating one challenge
                // from a template and saving it. generateChallenge replaces the array, so the row
                // updates below land on the reloaded array and the final saveProgress stores them.
                if (ChallengeListScreen.challengeCount >= 20) {
                    for (attemptCount = 0; attemptCount < 1; ++attemptCount) {
                        if (attemptCount != 0) {
                            IGT_GameActivity.keyValueStore.putInt(151, IGT_GameActivity.keyValueStore.getInt(151) + 1);
                        }
                        ChallengeListScreen.generateChallenge();
                        ChallengeListScreen.saveProgress(false);
                    }
                }
                // Marks the played row completed and reveals the row after it.
                challenges[ChallengeListScreen.currentIndex].visible = true;
                challenges[ChallengeListScreen.currentIndex + 1].visible = true;
                challenges[ChallengeListScreen.currentIndex].active = true;
                StatsScreen.checkAchievements(0, ChallengeListScreen.currentIndex + 1, 0, 0);
            }
            GameState2.newSession = true;
            // Lays out the result screen buttons for a win; a top cup further down moves some of
            // them again.
            GameState2.menuButtons[15].setRectWithOffset(25, 375, 128, 48, 64, 26);
            GameState2.menuButtons[16].setRectWithOffset(167, 375, 128, 48, 64, 19);
            GameState2.viewLeaderboard2Button.setRect(30, 240, 96, 73);
            GameState2.challengeButton.setRect(194, 240, 96, 73);
            // Find the best cup whose swipe threshold was reached (4 means none)
            for (int rank = 2; rank >= 0; --rank) {
                piece = challenges[ChallengeListScreen.currentIndex];
                // Reset to 4 on every pass, so it stays 4 when no threshold is met.
                piece.col = 4;
                // Thresholds shrink as rank grows, so the first one not below swipes marks the
                // best cup; with sizes 12, 11, 9 and 10 swipes, rank 2 fails (9 < 10) and rank 1
                // passes, giving col 2.
                if (challenges[ChallengeListScreen.currentIndex].sizes[rank] < swipes) continue;
                piece = challenges[ChallengeListScreen.currentIndex];
                piece.col = ++rank;
                // row keeps the best cup ever earned; a strictly better cup also resets state to
                // 0.
                if (rank >= challenges[ChallengeListScreen.currentIndex].row) {
                    if (challenges[ChallengeListScreen.currentIndex].row < rank) {
                        challenges[ChallengeListScreen.currentIndex].state = 0;
                    }
                    challenges[ChallengeListScreen.currentIndex].row = rank;
                }
                // Top cup: the result screen clears the new-session flag and repositions its
                // buttons.
                if (challenges[ChallengeListScreen.currentIndex].col == 3) {
                    GameState2.newSession = false;
                    GameState2.menuButtons[16].setRectWithOffset(96, 375, 128, 48, 64, 19);
                    GameState2.viewLeaderboard2Button.setRect(45, 290, 96, 73);
                    GameState2.challengeButton.setRect(179, 290, 96, 73);
                    challenges[ChallengeListScreen.currentIndex].state = 0;
                }
                break;
            }
            // score keeps the highest result and combo the fewest swipes, with combo 0 meaning
            // nothing has been recorded yet.
            if (score > challenges[ChallengeListScreen.currentIndex].score) {
                challenges[ChallengeListScreen.currentIndex].score = score;
            }
            if (swipes <= challenges[ChallengeListScreen.currentIndex].combo || challenges[ChallengeListScreen.currentIndex].combo == 0) {
                challenges[ChallengeListScreen.currentIndex].combo = swipes;
            }
        } else {
            // Loss layout only moves two buttons; the row's cup, score and combo stay unchanged.
            GameState2.menuButtons[15].setRectWithOffset(167, 375, 128, 48, 64, 26);
            GameState2.viewLeaderboard2Button.setRect(112, 300, 96, 73);
        }
        GameBoard.bonusUses = 0;
        ChallengeListScreen.saveProgress(won);
    }

    /**
     * Reports whether the template at selectedId - 1 shares its type with any of the 15 rows from
     * challengeCount down to challengeCount - 14, so challengeCount must be at least 14 for these
     * indexes to stay valid.
     */
    public static boolean hasRecentRepeat() {
        boolean flag = false;
        for (int i = 0; i < 15; ++i) {
            if (challenges[selectedId - 1].type != challenges[challengeCount - i].type) continue;
            flag = true;
            break;
        }
        return flag;
    }

    /**
     * Refills rows 0 to count - 1 from keys 1011 onward, parsing fields in the order saveProgress
     * writes them; the array must already hold that many pieces and each string needs 18 fields,
     * or an exception is thrown.
     */
    public static void loadChallenges() {
        challengeCount = IGT_GameActivity.keyValueStore.getInt(151);
        slotCount = challengeCount + 1;
        for (int i = 0; i < challengeCount; ++i) {
            String[] stringArray = IGT_GameActivity.keyValueStore.getString(i + 1011).split("~");
            challenges[i].kind = Integer.parseInt(stringArray[0]);
            challenges[i].score = Integer.parseInt(stringArray[1]);
            challenges[i].row = Integer.parseInt(stringArray[2]);
            challenges[i].sizes[0] = Integer.parseInt(stringArray[3]);
            challenges[i].sizes[1] = Integer.parseInt(stringArray[4]);
            challenges[i].sizes[2] = Integer.parseInt(stringArray[5]);
            challenges[i].frames = Integer.parseInt(stringArray[6]);
            challenges[i].visible = Boolean.parseBoolean(stringArray[7]);
            challenges[i].active = Boolean.parseBoolean(stringArray[8]);
            challenges[i].type = Integer.parseInt(stringArray[9]);
            challenges[i].x = Integer.parseInt(stringArray[10]);
            challenges[i].y = Integer.parseInt(stringArray[11]);
            challenges[i].speed = Integer.parseInt(stringArray[12]);
            challenges[i].combo = Integer.parseInt(stringArray[13]);
            challenges[i].state = Integer.parseInt(stringArray[14]);
            challenges[i].tint = Integer.parseInt(stringArray[15]);
            challenges[i].width = Integer.parseInt(stringArray[16]);
            challenges[i].timer = Integer.parseInt(stringArray[17]);
        }
    }

    /**
     * Like loadChallenges but loads one row fewer and lowers challengeCount to count - 1. After
     * recordResult has raised key 151, count - 1 is the first index past the saved rows, and
     * generateChallenge writes the new challenge there.
     */
    public static void reloadChallenges() {
        challengeCount = IGT_GameActivity.keyValueStore.getInt(151);
        slotCount = challengeCount + 1;
        challengeCount = challengeCount - 1;
        for (int i = 0; i < challengeCount; ++i) {
            String[] stringArray = IGT_GameActivity.keyValueStore.getString(i + 1011).split("~");
            challenges[i].kind = Integer.parseInt(stringArray[0]);
            challenges[i].score = Integer.parseInt(stringArray[1]);
            challenges[i].row = Integer.parseInt(stringArray[2]);
            challenges[i].sizes[0] = Integer.parseInt(stringArray[3]);
            challenges[i].sizes[1] = Integer.parseInt(stringArray[4]);
            challenges[i].sizes[2] = Integer.parseInt(stringArray[5]);
            challenges[i].frames = Integer.parseInt(stringArray[6]);
            challenges[i].visible = Boolean.parseBoolean(stringArray[7]);
            challenges[i].active = Boolean.parseBoolean(stringArray[8]);
            challenges[i].type = Integer.parseInt(stringArray[9]);
            challenges[i].x = Integer.parseInt(stringArray[10]);
            challenges[i].y = Integer.parseInt(stringArray[11]);
            challenges[i].speed = Integer.parseInt(stringArray[12]);
            challenges[i].combo = Integer.parseInt(stringArray[13]);
            challenges[i].state = Integer.parseInt(stringArray[14]);
            challenges[i].tint = Integer.parseInt(stringArray[15]);
            challenges[i].width = Integer.parseInt(stringArray[16]);
            challenges[i].timer = Integer.parseInt(stringArray[17]);
        }
    }

    /**
     * Writes rows 0 to count - 1 in the 18-field format that loadChallenges reads, without the
     * score total, leaderboard and achievement steps of saveProgress.
     */
    public static void saveChallenges() {
        challengeCount = IGT_GameActivity.keyValueStore.getInt(151);
        for (int i = 0; i < challengeCount; ++i) {
            IGT_GameActivity.keyValueStore.putDefaultString(i + 1011, "0~0~0~0~0~0~0~0~false~false~0~0~0~0~0~0~0~0~0");
            IGT_GameActivity.keyValueStore.putString(i + 1011, challenges[i].kind + "~" + challenges[i].score + "~" + challenges[i].row + "~" + challenges[i].sizes[0] + "~" +
                    challenges[i].sizes[1] + "~" + challenges[i].sizes[2] + "~" + challenges[i].frames + "~" + challenges[i].visible + "~" + challenges[i].active + "~" + challenges[i].type + "~" +
                    challenges[i].x + "~" + challenges[i].y + "~" + challenges[i].speed + "~" + challenges[i].combo + "~" + challenges[i].state + "~" + challenges[i].tint + "~" + challenges[i].width + "~" + challenges[i].timer);
        }
    }

    // Picks a template not used among the last 15 challenges and derives a new, slightly varied challenge from it.
    public static void generateChallenge() {
        // Starts from a fresh array of slotCount + 1 empty pieces and then reloads the saved rows,
        // so any row change not yet saved is dropped; callers must save first.
        challenges = new Piece[slotCount + 1];
        for (int i = 0; i < slotCount + 1; ++i) {
            challenges[i] = new Piece();
        }
        ChallengeListScreen.reloadChallenges();
        Random random = new Random();
        // Draws template numbers 1 to challengeLimit until one has a type absent from the last 15
        // rows; attempts counts every draw.
        do {
            selectedId = random.nextInt(challengeLimit);
            selectedId = selectedId + 1;
            ++ChallengeListScreen.attempts;
        } while (ChallengeListScreen.hasRecentRepeat());
        // roll runs from 0 to 99 and is compared with the template's chanceTable percent.
        int roll = random.nextInt(100);
        int newWidth = 0;
        // The template string uses the 18-field layout: fields 3 to 5 hold the sizes, 6 the frame
        // count, 15 (the tint slot) the value read as minSize, and 16 the width.
        String[] bonusChallenge = IGT_GameActivity.keyValueStore.getString(selectedId - 1 + 201).split("~");
        int frames = Integer.parseInt(bonusChallenge[6]);
        int size = Integer.parseInt(bonusChallenge[3]);
        int size1 = Integer.parseInt(bonusChallenge[4]);
        int size3 = Integer.parseInt(bonusChallenge[5]);

        int limitWidth = Integer.parseInt(bonusChallenge[16]);
        int minSize = Integer.parseInt(bonusChallenge[15]);
        int newFrames = 0;

        // High roll: first try to harden by lowering all three sizes and the frame count by one
        // and widening by one, if the third size minus one stays at or above minSize; otherwise
        // widen within limitTable, or else copy the template unchanged. With template 1 (chance
        // 30, sizes 12, 11, 9, frames 14, width 5) and a roll of 50, the result is sizes 11, 10,
        // 8, frames 13, width 6 when 8 is at least minSize.
        if (roll >= chanceTable[selectedId - 1]) {

            newFrames = size3 - 1;
            if (newFrames >= minSize) {
                newWidth = limitWidth + 1;
                // The new row is numbered challengeCount + 1 and copies its remaining attributes
                // from the row at selectedId - 1; its type is set to that row's kind so later
                // repeat checks see which template it came from.
                challenges[challengeCount] = new Piece(challengeCount + 1, size - 1, size1 - 1, newFrames, frames - 1, newWidth, true, false, challenges[selectedId - 1].x, challenges[selectedId - 1].y, challenges[selectedId - 1].speed, challenges[selectedId - 1].tint);
                Piece piece = challenges[challengeCount];
                piece.type = challenges[selectedId - 1].kind;
            } else {
                newWidth = limitWidth + 1;
                if (newWidth <= limitTable[selectedId - 1]) {
                    challenges[challengeCount] = new Piece(challengeCount + 1, size, size1, size3, frames, newWidth, true, false, challenges[selectedId - 1].x, challenges[selectedId - 1].y, challenges[selectedId - 1].speed, challenges[selectedId - 1].tint);
                    Piece piece = challenges[challengeCount];
                    piece.type = challenges[selectedId - 1].kind;
                } else {
                    challenges[challengeCount] = new Piece(challengeCount + 1, size, size1, size3, frames, limitWidth, true, false, challenges[selectedId - 1].x, challenges[selectedId - 1].y, challenges[selectedId - 1].speed, challenges[selectedId - 1].tint);
                    Piece piece = challenges[challengeCount];
                    piece.type = challenges[selectedId - 1].kind;
                }
            }
        } else {
            // Low roll: widen first, up to limitTable; once the width is at its cap, lower the
            // sizes and frames by one if minSize allows, else copy the template. With template 1
            // and a roll of 10, width 5 becomes 6 (cap 12) and the sizes stay 12, 11, 9.
            newWidth = limitWidth + 1;
            if (newWidth <= limitTable[selectedId - 1]) {
                challenges[challengeCount] = new Piece(challengeCount + 1, size, size1, size3, frames, newWidth, true, false, challenges[selectedId - 1].x, challenges[selectedId - 1].y, challenges[selectedId - 1].speed, challenges[selectedId - 1].tint);
                Piece piece = challenges[challengeCount];
                piece.type = challenges[selectedId - 1].kind;
            } else {
                newFrames = size3 - 1;
                if (newFrames >= minSize) {
                    challenges[challengeCount] = new Piece(challengeCount + 1, size - 1, size1 - 1, newFrames, frames - 1, newWidth, true, false, challenges[selectedId - 1].x, challenges[selectedId - 1].y, challenges[selectedId - 1].speed, challenges[selectedId - 1].tint);
                    Piece piece = challenges[challengeCount];
                    piece.type = challenges[selectedId - 1].kind;
                } else {
                    challenges[challengeCount] = new Piece(challengeCount + 1, size, size1, size3, frames, limitWidth, true, false, challenges[selectedId - 1].x, challenges[selectedId - 1].y, challenges[selectedId - 1].speed, challenges[selectedId - 1].tint);
                    Piece piece = challenges[challengeCount];
                    piece.type = challenges[selectedId - 1].kind;
                }
            }
        }
        // The source row's timer counts how often its template has been used, and the new row
        // inherits that count.
        challenges[selectedId - 1].timer = challenges[selectedId - 1].timer + 1;
        challenges[challengeCount].timer = challenges[selectedId - 1].timer;
        // The template is overwritten with the new row, so the next pick of this template starts
        // from the varied values; the last field, the timer, is written as 0.
        IGT_GameActivity.keyValueStore.putString(selectedId - 1 + 201, challenges[challengeCount].kind + "~" + challenges[challengeCount].score + "~" + challenges[challengeCount].row + "~" + challenges[challengeCount].sizes[0] + "~" +
                challenges[challengeCount].sizes[1] + "~" + challenges[challengeCount].sizes[2] + "~" + challenges[challengeCount].frames + "~" + challenges[challengeCount].visible + "~" + challenges[challengeCount].active + "~" + challenges[challengeCount].type + "~" +
                challenges[challengeCount].x + "~" + challenges[challengeCount].y + "~" + challenges[challengeCount].speed + "~" + challenges[challengeCount].combo + "~" + challenges[challengeCount].state + "~" + challenges[challengeCount].tint + "~" + challenges[challengeCount].width + "~0");
        // Clears the state of the row being played, on the newly built array.
        challenges[currentIndex].state = 0;
    }

    /**
     * Rebuilds every row tile and its starting position after the row count changes; refresh calls
     * it right after loading.
     */
    public void layoutChallenges() {
        // Stops any running fling so it cannot carry the list away from the offset set below.
        if (!this.scroller.isFinished()) {
            this.scroller.forceFinished(true);
        }
        // More than five rows: the list starts shifted up so the later rows show. With 8 rows on a
        // 480-pixel screen, -78 * 3 = -234 scales to -233.5, and the cast truncates it to -233.
        if (slotCount > 5) {
            scrollOffset = scaleToScreen((-78 * (slotCount - 5)));
            // scrollMin is taken from progress values left by the previous draw or layout, because
            // the loop below has not yet overwritten them.
            scrollMin = challenges[0].progress - challenges[slotCount - 5].progress;
            scrollMin = scaleToScreen(scrollMin);

        } else {

            // Five rows or fewer fit on the screen, so the offset and both bounds are equal and
            // any drag springs back to the same spot.
            scrollOffset = scaleToScreen(45);
            scrollMin = challenges[0].progress - challenges[slotCount].progress;
            scrollMin = scaleToScreen(45);
        }
        // Completed rows, the final slot as a locked row, and revealed but unplayed rows each get
        // their own drawable; any other row keeps the tile it already had.
        for (int i = 0; i < slotCount; ++i) {
            challenges[i].progress = scrollOffset + (-78 * i);
            System.out.println("====Challenge i = " + i);
            if (challenges[i].visible && challenges[i].active) {
                challenges[i].button = new GameTile(context, R.drawable.cod_bg_comp, 0, i);
                System.out.println("====Challenge 1 = " + challenges[i].button);
            } else if (i == slotCount - 1) {
                challenges[i].button = new GameTile(context, R.drawable.cod_bglock, 0, i);
                System.out.println("====Challenge 2 = " + challenges[i].button);
            } else if (challenges[i].visible) {
                challenges[i].button = new GameTile(context, R.drawable.cod_bg_hd, 0, i);
                System.out.println("====Challenge 3 = " + challenges[i].button);
            }
            System.out.println("====Challenge After = " + challenges[i].button);
            this.challenges[i].button.setRect(5, Math.round(this.challenges[i].progress), 304, 76);
            System.out.println("====Challenge After 2");
            // Every tile reports taps to this screen's onClick.
            this.challenges[i].button.setClickListener(this);
            this.challenges[i].button.setLocked(true);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
        // Only flings faster than 300 pixels per second on either axis start the scroller, bounded
        // vertically by scrollMin and scrollMax, with no horizontal travel.
        if (Math.abs(vX) > 300.0f || Math.abs(vY) > 300.0f) {
            this.scroller.fling(0, (int) this.scrollOffset, (int) vX, (int) vY, 0, 0, (int) ChallengeListScreen.scrollMin, (int) ChallengeListScreen.scrollMax);
        }
        // Clears every highlight so the lifted finger is not treated as a tap in handleTouch.
        for (int i = 0; i < slotCount; ++i) {
            this.challenges[i].button.highlighted = false;
        }
        return false;
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A drag of 10 logical units or more cancels a pending tap by clearing highlights;
        // handleTouch does the actual list movement.
        if (toLogicalUnits(Math.abs(touchStartY - lastTouchY)) >= 10) {
            for (int i = 0; i < slotCount; ++i) {
                this.challenges[i].button.highlighted = false;
            }
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    /**
     * Converts screen pixels to the 480-unit logical height, truncating; on a 960-pixel screen 200
     * pixels become 100.
     */
    public int toLogicalUnits(final float n) {
        return (int) (n / IGT_GameActivity.screenHeight * 480.0f);
    }

    /**
     * Inverse of toLogicalUnits with +0.5 before the cast, so positive values round to nearest; on
     * a 960-pixel screen 45 becomes 90.
     */
    public int scaleToScreen(final float n) {
        return (int) (n / 480.0f * IGT_GameActivity.screenHeight + 0.5f);
    }

    /**
     * Writes every row to storage, totals the scores and counts rows holding cup 3, then updates
     * the stored best total, the leaderboard and achievements.
     */
    public static void saveProgress(boolean won) {
        // Re-reads the count so rows just added by recordResult or generateChallenge are included.
        ChallengeListScreen.challengeCount = IGT_GameActivity.keyValueStore.getInt(151);
        int totalScore = 0;
        int topRowCount = 0;
        for (int i = 0; i < ChallengeListScreen.challengeCount; ++i) {
            IGT_GameActivity.keyValueStore.putDefaultString(i + 1011, "0~0~0~0~0~0~0~0~false~false~0~0~0~0~0~0~0~0~0");
            IGT_GameActivity.keyValueStore.putString(i + 1011, ChallengeListScreen.challenges[i].kind + "~" + ChallengeListScreen.challenges[i].score + "~" + ChallengeListScreen.challenges[i].row + "~" + ChallengeListScreen.challenges[i].sizes[0] + "~" + ChallengeListScreen.challenges[i].sizes[1] + "~" + ChallengeListScreen.challenges[i].sizes[2] + "~" + ChallengeListScreen.challenges[i].frames + "~" + ChallengeListScreen.challenges[i].visible + "~" + ChallengeListScreen.challenges[i].active + "~" + ChallengeListScreen.challenges[i].type + "~" + ChallengeListScreen.challenges[i].x + "~" + ChallengeListScreen.challenges[i].y + "~" + ChallengeListScreen.challenges[i].speed + "~" + ChallengeListScreen.challenges[i].combo + "~" + ChallengeListScreen.challenges[i].state + "~" + ChallengeListScreen.challenges[i].tint + "~" + ChallengeListScreen.challenges[i].width + "~" + ChallengeListScreen.challenges[i].timer);
            totalScore += ChallengeListScreen.challenges[i].score;
            if (challenges[i].row == 3) {
                topRowCount++;
            }
        }
        // A total is stored and submitted only when it is above zero and at least the value in key
        // 155; for example, a total of 120 against a stored 100 replaces it.
        if (totalScore >= IGT_GameActivity.keyValueStore.getInt(155) && totalScore > 0) {
            IGT_GameActivity.keyValueStore.putInt(155, totalScore);
            if (!IGT_GameActivity.keyValueStore.isLeaderboardDisabled()) {
                IGT_GameActivity.getGamesClient().submitScore(context.getString(R.string.MiningGems), totalScore);
            }
            // After a win that raises the total, every fourth row (indexes 3, 7, 11 and so on)
            // sets GameBoard.inputLocked, and the total is passed to GameBoard.lastBlinkTime.
            if (won) {
                if ((ChallengeListScreen.currentIndex + 1) % 4 == 0) {
                    GameBoard.inputLocked = true;
                }
                GameBoard.lastBlinkTime = totalScore;
            }
        }
        // Key 158 becomes 1 after the first save, which also stops the constructor's first-run
        // setup from running again.
        if (IGT_GameActivity.keyValueStore.getInt(158) == 0) {
            IGT_GameActivity.keyValueStore.putInt(158, 1);
        }
        // Achievements receive the played row's one-based number and the count of rows holding cup
        // 3.
        StatsScreen.checkAchievements(0, ChallengeListScreen.currentIndex + 1, 0, topRowCount);
    }

    /**
     * Paints the list each frame: advances any fling or spring-back, recomputes row positions and
     * the lower scroll bound, draws the rows in view, then draws the header, footer and top bar
     * over them.
     */
    public void draw(final Canvas canvas) {
        // While a fling or spring-back is running, its current Y replaces scrollOffset.
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
        }

        // Same lower bound as in layoutChallenges: the progress of row 0 minus that of row
        // slotCount - 5 is -78 * (slotCount - 5) logical units, so with 8 rows it is -234 before
        // scaling.
        if (slotCount > 5) {
            scrollMin = challenges[0].progress - challenges[slotCount - 5].progress;
            scrollMin = scaleToScreen(scrollMin);
        } else {
            scrollMin = scaleToScreen(45);
        }
        for (int i = 0; i < slotCount; ++i) {
            // Rows sit 78 logical units apart and each tile is 76 high; only rows between -20 and
            // 400 are placed and drawn.
            challenges[i].progress = toLogicalUnits(scrollOffset) + (78 * i);
            if (challenges[i].progress >= -20 && challenges[i].progress <= 400) {
                this.challenges[i].button.setRect(10, Math.round(this.challenges[i].progress), 304, 76);
                this.challenges[i].button.draw(canvas);

                // Revealed rows show the frame count, the best score, a cup slice chosen by row (1
                // to 3 each have a slice, any other value gets the last one) and the three size
                // thresholds at x 72, 111 and 150.
                if (this.challenges[i].visible) {
                    TextRenderer.drawScaledStyledText(canvas, challenges[i].frames + " swipes", 112, Math.round(challenges[i].progress + 18), 15, Color.rgb(236, 226, 108), GameState2.plainTypeface, 3);
                    TextRenderer.drawScaledStyledText(canvas, "" + challenges[i].score, 270, Math.round(challenges[i].progress + 16), 15, Color.rgb(236, 226, 108), GameState2.plainTypeface, 3);
                    switch (challenges[i].row) {
                        case 1: {
                            renderer.drawBitmapSlice(R.drawable.cup_hd, 173, Math.round(challenges[i].progress + 8), 60, 60, 0.0f, 0, 0.25f, 1, true);
                            break;
                        }
                        case 2: {
                            renderer.drawBitmapSlice(R.drawable.cup_hd, 173, Math.round(challenges[i].progress + 8), 60, 60, 0.25f, 0, 0.5f, 1, true);
                            break;
                        }
                        case 3: {
                            renderer.drawBitmapSlice(R.drawable.cup_hd, 173, Math.round(challenges[i].progress + 8), 60, 60, 0.5f, 0, 0.75f, 1, true);
                            break;
                        }
                        default:
                            renderer.drawBitmapSlice(R.drawable.cup_hd, 173, Math.round(challenges[i].progress + 8), 60, 60, 0.75f, 0, 1, 1, true);
                    }

                    for (int k = 0; k < 3; k++) {
                        TextRenderer.drawScaledStyledText(canvas, "" + challenges[i].sizes[k], 72 + k * 39, Math.round(challenges[i].progress + 63), 11, Color.WHITE, GameState2.plainTypeface, 0);
                    }
                    // Completed rows show their number plus the fewest swipes when a cup from 1 to
                    // 3 was earned, and otherwise show Completed; unplayed rows show Tap to play
                    // and the last cup slice.
                    if (challenges[i].active) {

                        TextRenderer.drawScaledStyledText(canvas, "" + challenges[i].kind, 40, Math.round(challenges[i].progress + 44), 20, Color.WHITE, GameState2.georgiaTypeface, 3);
                        if (challenges[i].row > 0 && challenges[i].row < 4) {
                            TextRenderer.drawScaledStyledText(canvas, "in " + challenges[i].combo + " swipes", 240, Math.round(challenges[i].progress + 39), 13, Color.WHITE, GameState2.plainTypeface, 0);
                        } else {
                            TextRenderer.drawScaledStyledText(canvas, "Completed", 238, Math.round(challenges[i].progress + 39), 13, Color.WHITE, GameState2.plainTypeface, 0);
                        }
                    } else if (!challenges[i].active) {

                        TextRenderer.drawScaledStyledText(canvas, "Tap to play", 268, Math.round(challenges[i].progress + 39), 14, Color.WHITE, GameState2.plainTypeface, 3);
                        TextRenderer.drawScaledStyledText(canvas, "" + challenges[i].kind, 40, Math.round(challenges[i].progress + 44), 20, Color.WHITE, GameState2.georgiaTypeface, 3);

                        renderer.drawBitmapSlice(R.drawable.cup_hd, 173, Math.round(challenges[i].progress + 8), 60, 60, 0.75f, 0, 1, 1, true);
                    }
                }
            }
        }
        // Header and footer are drawn after the rows so that rows scrolled beneath them are
        // covered.
        renderer.drawBitmapSlice(R.drawable.bg_time, 0, 0, 320, 36, 0, 0, 1, 0.075f, false);
        renderer.drawBitmapClipped(R.drawable.bg_time_bottom, 0, 354, 320, 126, false);

        GameState2.drawTopBar(canvas);
        TextRenderer.drawScaledStyledText(canvas, "Mining Gems", 80f, 23f, 25, Color.WHITE, GameState2.brushTypeface, 1);

    }

    /**
     * Draws the figure for power codes 25, 26, 27 and 32 at one fixed 50 by 50 spot; any other
     * code draws nothing.
     */
    public static void drawPowerAnimation(int power) {
        switch (power) {
            case 25:
                GameState2.drawWizard(135, 247, 50, 50);
                break;
            case 26:
                GameState2.drawGenie(135, 247, 50, 50);
                break;
            case 27:
                GameState2.drawWitch(135, 247, 50, 50);
                break;
            case 32:
                GameState2.drawDynamite(135, 247, 50, 50);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(GameTile gameTile) {
        // Taps on rows whose kind is 0 are ignored.
        if (ChallengeListScreen.challenges[gameTile.extra].kind != 0) {
            // The sound plays only when key 134 is 1.
            if (IGT_GameActivity.keyValueStore.getInt(134) == 1) {
                GameState2.playSound(12);
            }
            // Must be set before play starts, because recordResult and saveProgress read it to
            // find the row.
            ChallengeListScreen.currentIndex = gameTile.extra;
            // Seed from 0 to 499: Math.random() * 1000 lies in [0, 1000), and % 500 folds it into
            // [0, 500).
            GameState2.randomSeed = (int) (Math.random() * 1000.0d % 500.0d);
            // Resets the round, starts the board and switches GameState2 to mode 1 with the tick
            // counter at zero.
            GameBoard.setRound(0);
            GameBoard.startGame(true);
            GameState2.setMode(1);
            GameBoard.setTickCounter(0);
        }
    }

    /**
     * Feeds every event to the gesture detector, then handles raw actions itself. A move drags the
     * list, a down stops any fling and presses the row under the finger, and an up springs back
     * past the bounds and releases a row that is still highlighted.
     */
    public boolean handleTouch(int rawX, int rawY, int x, int y, MotionEvent event) {
        if (this.gestureDetector == null) {
            // The detector is created on the first touch, and this screen receives its callbacks.
            this.gestureDetector = new GestureDetector(this);
        }
        this.gestureDetector.onTouchEvent(event);
        // While moving, the list follows the finger in screen pixels.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            this.scrollOffset += event.getY() - this.prevTouchY;
            // Both prevTouchY and lastTouchY take the new Y, so the next move and onScroll's drag
            // test measure from it.
            this.lastTouchY = (this.prevTouchY = event.getY());
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final float touchY = event.getY();
            this.prevTouchY = touchY;
            this.touchStartY = touchY;
            this.lastTouchY = touchY;
            // Touching stops a running fling, so the tap test below sees a finished scroller.
            if (this.scroller.computeScrollOffset()) {
                this.scroller.forceFinished(true);
            }
            // Hit testing covers only the band between header and footer (y 30 to 390), left of x
            // 300, over each tile from progress + 10 to progress + 75. The loop stops at
            // challengeCount, so the locked slot at slotCount - 1 never reacts.
            for (int i = 0; i < challengeCount; ++i) {
                if (this.scroller.isFinished() && x <= 300 && y >= this.challenges[i].progress + 10 && y <= this.challenges[i].progress + 75 && y >= 30 && y <= 390) {
                    this.challenges[i].button.onTouch(rawX, rawY, 7);
                    break;
                }
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Spring back when dragged past either end of the list
            if (this.scrollOffset >= ChallengeListScreen.scrollMax) {
                this.scroller.forceFinished(true);
                // Over 1000 ms the scroller moves the offset back to the bound, and draw reads the
                // animated value each frame.
                this.scroller.startScroll(0, (int) this.scrollOffset, 0, (int) (scrollMax - this.scrollOffset), 1000);
            }
            if (this.scrollOffset <= ChallengeListScreen.scrollMin) {
                this.scroller.forceFinished(true);
                this.scroller.startScroll(0, (int) this.scrollOffset, 0, (int) (scrollMin - this.scrollOffset), 1000);
            }
            // Only a tile still highlighted from the down press and under the finger receives the
            // release; flings and long drags have already cleared the highlight and cancelled the
            // tap.
            for (int i = 0; i < challengeCount; ++i) {
                if (this.challenges[i].button.highlighted && x <= 300 && y >= this.challenges[i].progress + 10 && y <= this.challenges[i].progress + 75 && y >= 30 && y <= 390) {
                    this.challenges[i].button.onTouch(rawX, rawY, 6);
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Reloads row data from storage and rebuilds the tiles; loadChallenges repeats the count read,
     * and the array must already hold slotCount pieces for layoutChallenges.
     */
    public void refresh() {
        int count = IGT_GameActivity.keyValueStore.getInt(151);
        challengeCount = count;
        slotCount = count + 1;
        ChallengeListScreen.loadChallenges();
        layoutChallenges();
    }

}
