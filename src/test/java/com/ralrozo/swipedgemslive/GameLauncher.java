package com.ralrozo.swipedgemslive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game in Robolectric and follows the steps of -Dsteps, separated by ';':
 * tap X Y, drag X1 Y1 X2 Y2, swipe X0 Y0 X1 Y1 ..., wait MS, back, type TEXT, shot NAME.
 * Coordinates are in the game's 320x480 layout. Not run by the test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameLauncher {

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        GameHost host = new GameHost().start();
        System.out.println("== started: screen " + MenuScreen.getCurrentScreen());
        for (String step : System.getProperty("steps", "shot start").split(";")) {
            String[] a = step.trim().split("\\s+", 2);
            String[] n = a.length > 1 ? a[1].split("\\s+") : new String[0];
            switch (a[0]) {
                case "tap": host.tap(f(n[0]), f(n[1])); break;
                case "drag": host.drag(f(n[0]), f(n[1]), f(n[2]), f(n[3])); break;
                case "swipe": {
                    float[] xy = new float[n.length];
                    for (int i = 0; i < n.length; i++) xy[i] = f(n[i]);
                    host.swipe(xy);
                    break;
                }
                case "wait": host.waitMs(Long.parseLong(n[0])); break;
                case "back": host.back(); break;
                case "type": host.type(a[1]); break;
                case "shot": System.out.println("shot: " + host.shot(n[0]).getAbsolutePath()); break;
                case "": break;
                default: System.out.println("unknown step: " + step);
            }
            String toast = host.newToast();
            System.out.println("== " + step.trim() + " -> mode " + GameState2.getMode() + ", screen "
                    + MenuScreen.getCurrentScreen() + (toast != null ? ", toast: " + toast : "")
                    + (host.activity.isFinishing() ? ", activity finished" : ""));
        }
        host.close();
    }

    private static float f(String s) {
        return Float.parseFloat(s);
    }
}
