/*
 * Turns GameState2's frame time (currentTime minus lastFrameTime) into animation values. slideIn
 * and slideOut share progress, reached and phase, which reset clears before a run. swing keeps its
 * own angle, offset and amplitude to bob a sprite up and down. The static easing functions map a
 * time t in 0..d to a value running from b to c.
 */
package com.ralrozo.swipedgemslive;

import android.content.Context;

public class Animator {

    float progress;
    boolean closing;
    boolean reached;
    int phase;
    float offset = 0;
    float angle = 0;
    float startValue = -9999;

    public Animator(Context context) {

    }

    public static float easeInOutBack(float t, float b, float c, float d, float s) {

        // t now runs 0..2: below 1 is the eased-in first half, and the second half shifts t to
        // -1..0, so t = d gives (c-b)/2*2+b = c.
        t /= d / 2;
        s = 1.70158f;
        if (t < 1)
            return (c - b) / 2 * (t * t * (((s *= (1.525)) + 1) * t - s)) + b;
        t -= 2;
        return (c - b) / 2 * (t * t * (((s *= (1.525)) + 1) * t + s) + 2) + b;
    }

    public float swing(BitmapCache spriteRenderer, int textureResId, float x, float y, float width, float height, float left, float top, float right, float bottom, float animDurationSeconds,float animSpeed, float anim_distance) {
        float delta = (GameState2.currentTime - GameState2.lastFrameTime) * 0.1f;
        angle += delta * animSpeed;
        if (startValue == -9999) {
            startValue = animDurationSeconds;
        }
        if (startValue > 0)
            offset = (float) (startValue * (Math.sin(angle / 57.2959)));
        startValue -= delta * anim_distance;
        // The swing restarts only after the amplitude falls to minus twice its start value, so the
        // rest lasts twice as long as the swing.
        if (startValue <= -(animDurationSeconds * 2)) {
            startValue = animDurationSeconds;
            angle = 0;
        }
        if (spriteRenderer != null) {
            spriteRenderer.drawBitmapSlice( textureResId,
                    x, y-offset,
                    width, height,
                    left, top,
                    right, bottom, true);
        }
        return offset;
    }


    public float slideOut(float b, float c, float d)
    {
        progress += (GameState2.currentTime - GameState2.lastFrameTime) / 150f;
        if (progress >= d)
        {
            progress = d;
            reached = true;
            if ( phase == 0 )
            {
                phase = 1;
            }
        }
        return linear( progress, b, c, d );
    }

    /**
     * closing takes the argument as given; no step method ever sets it.
     */
    public void reset( boolean closing )
    {
        progress = 0;
        this.closing = closing;
        phase = 0;
        reached = false;
    }

    public boolean isClosing()
    {
        return closing;
    }


    public float slideIn(float b, float c, float d)
    {
        progress += (GameState2.currentTime - GameState2.lastFrameTime) / 200f;
        if (progress >= d)
        {
            progress = d;
            reached = true;
            if ( phase == 0 )
            {
                phase = 1;
            }
        }
        return easeOutBack( progress, b, c, d );
    }


    /**
     * As in the ease methods, c is the end value, so t equal to d returns c.
     */
    public static float linear (float t, float b, float c, float d)
    {
        return (c - b) * t / d + b;
    }

    public float easeOutBack(float t, float b, float c, float d) 
    {
        t = t/d-1;
        // At t = d/2, t is -0.5 and the factor is 1.0627, so b = 0 and c = 100 already give about
        // 106 before the value settles at 100.
        return (c - b) * (t*t*(2.50158f*t + 1.50158f) + 1) + b;
    }
    
    public float easeOutOvershoot (float t, float b, float c, float d, float s)
    {
        t = t/d-1;
        return (c - b) * (t*t*(2.70158f*t + 1.70158f) + 1) + b;
    
    }
}
