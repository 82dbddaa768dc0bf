package com.ralrozo.swipedgemslive;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import app.text.GameTile;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part of running the game under Robolectric: it builds the activity, calls the
 * surface callbacks, draws each frame into a bitmap through the view's own frame method, runs
 * the main looper and sends touches in the game's 320x480 layout.
 */
public class GameHost {
    public final ActivityController<IGT_GameActivity> controller;
    public final IGT_GameActivity activity;
    public final GameState2 view;
    private final Bitmap frame;
    private final Canvas canvas;
    private String lastToast;
    private long clock = System.currentTimeMillis();

    public GameHost() {
        // A new process would start with the frame/touch handshake down.
        GameState2.inputLocked = false;
        // The host's media player knows every sound the game opens.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        controller = Robolectric.buildActivity(IGT_GameActivity.class).setup();
        activity = controller.get();
        view = activity.gameView;
        view.surfaceCreated(view.getHolder());
        view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, IGT_GameActivity.screenWidth,
                IGT_GameActivity.screenHeight);
        frame = Bitmap.createBitmap(IGT_GameActivity.screenWidth, IGT_GameActivity.screenHeight,
                Bitmap.Config.ARGB_8888);
        canvas = new Canvas(frame);
    }

    /** Draws frames for ms of real time, running the main looper between them. */
    public GameHost waitMs(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            frame();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        return this;
    }

    public void frame() {
        idle();
        view.doDraw(canvas);
        idle();
    }

    /** A game whose tutorial is done, started up to its full main menu. */
    public static GameHost menus() {
        GameHost host = new GameHost();
        IGT_GameActivity.keyValueStore.putInt(153, 1);
        IGT_GameActivity.keyValueStore.putInt(154, 1);
        return host.start();
    }

    /** Runs frames until the loading screen has given way to the menus. */
    public GameHost start() {
        long end = System.currentTimeMillis() + 20000;
        while (GameState2.getMode() == 2 && System.currentTimeMillis() < end) {
            waitMs(50);
        }
        return waitMs(300);
    }

    public GameHost tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        waitMs(60);
        touch(MotionEvent.ACTION_UP, x, y);
        return waitMs(60);
    }

    /** Taps the centre of a tile once it is at rest (tiles slide in when their screen opens). */
    public GameHost tap(GameTile tile) {
        RectF bounds = bounds(tile);
        RectF last = new RectF();
        until("tile at rest", 10000, () -> {
            boolean rest = bounds.equals(last);
            last.set(bounds);
            return rest;
        });
        return tap(bounds.centerX(), bounds.centerY());
    }

    /** The tile's place on screen, in layout units, as it moves. */
    public static RectF bounds(GameTile tile) {
        try {
            Field field = GameTile.class.getDeclaredField("bounds");
            field.setAccessible(true);
            return (RectF) field.get(tile);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs frames until the condition holds; fails, with a shot, after ms. */
    public GameHost until(String what, long ms, BooleanSupplier done) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                shot("timeout");
                throw new AssertionError("timed out: " + what);
            }
            waitMs(30);
        }
        return this;
    }

    /** Three 8-adjacent free gems of one type on the board, as cells. */
    public static int[] chain() {
        for (int a = 0; a < 64; a++)
            for (int b : near(a))
                for (int c : near(b))
                    if (c != a && same(a, b) && same(b, c))
                        return new int[]{a, b, c};
        throw new AssertionError("no chain");
    }

    static boolean same(int a, int b) {
        GameState[] g = GameBoard.gems;
        return !g[a].locked && !g[b].locked && g[a].gemType == g[b].gemType;
    }

    static int[] near(int i) {
        int[] r = new int[8];
        int k = 0;
        for (int d = 0; d < 9; d++) {
            int row = i / 8 + d / 3 - 1, col = i % 8 + d % 3 - 1;
            if (d != 4 && row >= 0 && row < 8 && col >= 0 && col < 8)
                r[k++] = row * 8 + col;
        }
        return java.util.Arrays.copyOf(r, k);
    }

    /** Swipes through the centres of the board cells. */
    public GameHost swipeCells(int... cells) {
        float[] xy = new float[cells.length * 2];
        for (int k = 0; k < cells.length; k++) {
            xy[2 * k] = 40 * (cells[k] % 8) + 20;
            xy[2 * k + 1] = 100 + 40 * (cells[k] / 8);
        }
        return swipe(xy);
    }

    public GameHost drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 8; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
            waitMs(20);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        return waitMs(60);
    }

    /** Sends a gesture through the points given as x0,y0,x1,y1,... in layout units. */
    public GameHost swipe(float... xy) {
        touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            touch(MotionEvent.ACTION_MOVE, (xy[i - 2] + xy[i]) / 2, (xy[i - 1] + xy[i + 1]) / 2);
            touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
            waitMs(20);
        }
        touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
        return waitMs(60);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x * IGT_GameActivity.screenWidth / 320f,
                y * IGT_GameActivity.screenHeight / 480f, 0);
        // Through the window, so a view laid over the game (an ad, a popup) takes the touch first.
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    public GameHost back() {
        activity.onBackPressed();
        return waitMs(60);
    }

    /** Types text into the open dialog's field and confirms it. */
    public GameHost type(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText field = findEditText(dialog.getWindow().getDecorView());
        field.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return waitMs(60);
    }

    private static EditText findEditText(android.view.View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText found = findEditText(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Writes the current frame to target/shots/NAME.png. */
    public File shot(String name) {
        frame();
        File file = new File("target/shots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** The newest toast text, or null when none was shown since the last call. */
    public String newToast() {
        String text = ShadowToast.getTextOfLatestToast();
        if (text == null || text.equals(lastToast)) {
            return null;
        }
        lastToast = text;
        return text;
    }

    public int pixel(float x, float y) {
        return frame.getPixel((int) (x * frame.getWidth() / 320f), (int) (y * frame.getHeight() / 480f));
    }

    public void close() {
        view.surfaceDestroyed(view.getHolder());
        controller.pause().stop().destroy();
        idle();
    }

    /** Runs the main looper, moving its clock on with real time, as a device's would. */
    private void idle() {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
        clock = now;
    }
}
