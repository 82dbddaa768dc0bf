/*
 * Computes and runs the 800 ms scroll that brings a GameTile into place. setup copies the
 * direction and target rectangle. prepare turns them into a start point and delta, and start hands
 * these to an Android Scroller that the tile polls each frame. frameTime is one static value
 * shared by all tiles; it sets the bounce step.
 */
package app.text;

import android.content.Context;
import android.graphics.RectF;
import android.widget.Scroller;

public class TileTransition
{
    Scroller scroller;
    SLIDE_DIRECTION direction;
    RectF bounds;
    float startX;
    float startY;
    float deltaX;
    float deltaY;
    private static long frameTime;

    public enum SLIDE_DIRECTION
    {
        LEFT_IN, RIGHT_IN, TOP_IN, BOTTOM_IN, ZOOM_IN
    }

    public TileTransition(Context context)
    {
        scroller = new Scroller(context);
        bounds = new RectF();
    }

    public static long getFrameTime()
    {
        return frameTime;
    }

    public void prepare()
    {
        switch(direction)
        {
            case LEFT_IN:
            {
                // Starts a full width off the left edge: left 100 with width 40 gives startX -40
                // and deltaX 140.
                startX = 0 - (bounds.right - bounds.left);
                startY = bounds.top;
                deltaX = bounds.left - startX;
                deltaY = 0;
                break;
            }

            case RIGHT_IN:
            {
                // RIGHT_IN and BOTTOM_IN start at fixed x 320 or y 480, whatever the tile size.
                startX = 320;
                startY = bounds.top;
                deltaX = bounds.left - startX;
                deltaY = 0;
                break;
            }

            case TOP_IN:
            {
                startX = bounds.left;
                startY = 0 - (bounds.bottom - bounds.top);
                deltaX = 0;
                deltaY = bounds.top - startY;
                break;
            }

            case BOTTOM_IN:
            {
                startX = bounds.left;
                startY = 480;
                deltaX = 0;
                deltaY = bounds.top - startY;
                break;
            }

            case ZOOM_IN:
            {
                // Scrolls a size, not a position: from 0 to the full width and height.
                startX = 0;
                startY = 0;
                deltaX = bounds.right - bounds.left;
                deltaY = bounds.bottom - bounds.top;
                break;
            }

            default:
                break;
        }
    }

    public void start()
    {
        // Float values are truncated to int here.
        scroller.startScroll((int)startX, (int)startY, (int)deltaX, (int)deltaY, 800);
    }

    public void setup(TileTransition.SLIDE_DIRECTION dir, RectF rect)
    {
        // Copies the values, so later moves of the tile leave the target unchanged.
        direction = dir;
        bounds.left = rect.left;
        bounds.top = rect.top;
        bounds.right = rect.right;
        bounds.bottom = rect.bottom;
    }

    public static void setFrameTime(long time)
    {
        frameTime = time;
    }
}
