/*
 * Draws a timed loading screen, and counts launches in SharedPreferences each time it is
 * constructed. draw runs two phases. Phase 0 shows only the background and logo until fillTime
 * reaches 8, then decodes the tagline and moves to phase 1. Phase 1 bounces a dot using wave,
 * grows progressX toward 96 to widen the tagline slice, and once progressX passes 96 calls
 * drawProgress every frame. drawProgress fills "LOADING..." with a rising wave over 2 seconds,
 * then sets done. Timing comes from System.currentTimeMillis against GameState2.lastFrameTime.
 */
package com.ralrozo.swipedgemslive;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

public class LoadingScreen
{
    Context context;
    SharedPreferences launchPrefs;
    SharedPreferences.Editor launchEditor;
    short   phaseIndex;
    BitmapFactory.Options decodeOptions;
    Paint bitmapPaint;
    Rect barRect;
    Bitmap logo;
    Bitmap tagline;
    Bitmap dot;
    Bitmap background;

    long startedAt;
    float barWidth = GameState2.scaleX(160);
    float barHeight = GameState2.scaleY(100);
    float dotSize =  GameState2.scaleX(16);
    /**
     * Field initialisers run before the constructor body, so dotX and dotY use the screen size
     * IGT_GameActivity holds at construction.
     */
    float dotX = IGT_GameActivity.screenWidth/2.0f - barWidth/2 + GameState2.scaleX(3);
    float dotY = IGT_GameActivity.screenHeight/2.0f - barHeight/2 + GameState2.scaleY(6);
    float taglineY = 0;
    float fillTime;

    float progressX;
    float wavePhase;
    boolean done;

    Paint fillPaint;
    Paint strokePaint;

    Rect textBounds;

    long startTime = 0;

    Path wavePath;

    public LoadingScreen(Context context)
    {
        this.context = context;
        /* Loading launch count */
        launchPrefs = context.getSharedPreferences("LOADING_LAUNCH_COUNT", Context.MODE_PRIVATE);
        launchEditor = launchPrefs.edit();
        int launches = launchPrefs.getInt("key_loading_launches_count",0);
        launches++;
        launchEditor.putInt("key_loading_launches_count",launches);
        launchEditor.commit();
        // decode images
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 1;
        // With inScaled off and inDensity 0, the bitmaps keep their pixel size rather than being
        // scaled for screen density; each draw stretches them into a destination rectangle.
        decodeOptions.inScaled =false;
        decodeOptions.inDensity = 0;
        decodeOptions.inPreferredConfig= Bitmap.Config.ARGB_8888;

        logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logonotdot, decodeOptions);
        dot = BitmapFactory.decodeResource(context.getResources(), R.drawable.dot, decodeOptions);
        background = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_loading, decodeOptions);

        // set up bitmap paint
        this.bitmapPaint = new Paint();
        this.bitmapPaint.setDither(true);
        this.bitmapPaint.setFilterBitmap(true);

        this.startedAt = 0;
        startTime = 0;
        fillTime = 0.0f;
        phaseIndex = 0;

        progressX = 0.0f;
        wavePhase = 0.0f;
        done = false;
        wavePath = new Path();

        textBounds = new Rect();
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor( Color.rgb( 153, 104, 13) );
        strokePaint.setTextSize( scaleX(20) );
        strokePaint.setTextAlign( Paint.Align.CENTER );
        strokePaint.setFilterBitmap(true);
        strokePaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "Insanibu.ttf"));
        strokePaint.setStrokeWidth(scaleX(0.6f));
        strokePaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor( Color.rgb( 238, 173, 55) );
        fillPaint.setTextSize( scaleX(20) );
        fillPaint.setTextAlign( Paint.Align.CENTER );
        fillPaint.setAntiAlias(true);
        fillPaint.setFilterBitmap(true);
        fillPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "Insanibu.ttf"));

        String textToMeasure = "LOADING...";
        fillPaint.getTextBounds(textToMeasure, 0, textToMeasure.length(), textBounds);

        barRect = new Rect();
        barRect.left = (int) (IGT_GameActivity.screenWidth / 2.0f - barWidth / 2);
        barRect.top = (int) (IGT_GameActivity.screenHeight / 2.0f - barHeight / 2) - GameState2.scaleY(16);
        barRect.right = (int) (barRect.left + barWidth);
        barRect.bottom = (int) (barRect.top + barHeight);

        // The tagline sits five sixths of the box height below its top (barHeight/2 +
        // barHeight/3), which is about 83 virtual units for a 100-unit box.
        taglineY = (int) (barRect.top+barHeight/2+(barHeight/3));

    }

    private void drawProgress( Canvas canvas ) {

        if(startTime == 0) {
            startTime = System.currentTimeMillis();
        }

        long dt = System.currentTimeMillis() - startTime;
        float interval = 2000.0f;
        float percentage = 100.0f;
        if( dt <= interval ) {
            // Fill rises linearly from the first call: 500 ms in gives 25%, and after 2000 ms it
            // stays at 100 and done is set.
            percentage = percentage * dt/interval;
        } else {
            percentage = 100.0f;
            done = true;
        }

        // build the dynamic curly lines
        drawLoadingText(canvas, percentage);

    }

    /**
     * scaleY and scaleX map 320×480 virtual units to pixels; on a 640×960 screen, scaleX(20) is
     * 40.
     */
    static private float scaleY(float y) { return IGT_GameActivity.screenHeight*y/480.0f;}
    static private float scaleX(float x) { return IGT_GameActivity.screenWidth*x/320.0f;}

    public float wave(float x) {
        // damped bounce: |50 * sin(4*PI*x) / e^(2x)|
        double result = Math.sin(Math.PI*(x*2.0)*2.0)*50/Math.exp(x*2.0);
        return (float)(Math.abs(result));
    }

    public void draw(Canvas canvas)
    {
        canvas.drawBitmap(background, new Rect(0, 0, background.getWidth(), background.getHeight()), new RectF(0, 0, IGT_GameActivity.screenWidth, IGT_GameActivity.screenHeight), bitmapPaint);
        canvas.drawBitmap(logo, new Rect(0, 0, logo.getWidth(), logo.getHeight()), barRect, bitmapPaint);

        switch( phaseIndex ) {

            case 0:
                // fillTime grows by the milliseconds since GameState2.lastFrameTime divided by 60,
                // and only after the first 700 ms, so it reaches 8 once those per-frame amounts
                // add up to 480.
                float delta = (System.currentTimeMillis() - GameState2.lastFrameTime) / 60.0f;

                if(startedAt == 0) {
                    startedAt = System.currentTimeMillis();
                }

                if(System.currentTimeMillis() - startedAt > 700) {
                    fillTime += delta;
                }

                if(fillTime >= 8.0f) {
                    fillTime = 8.0f;
                    tagline = BitmapFactory.decodeResource(context.getResources(), R.drawable.tagline, decodeOptions);
                    phaseIndex = 1;
                }
                break;

            case 1:


                // After progressX first passes 96, it is clamped back each frame and then grown
                // again below, so from then on drawProgress runs on every frame in which it grew.
                if(progressX > 96) {
                    progressX = 96;
                    drawProgress(canvas);
                }



                float yOffset = scaleY(wave(wavePhase));
                wavePhase += (System.currentTimeMillis() - GameState2.lastFrameTime) / 900.0f;
                // At 10, sin(40π) is 0, so capping wavePhase there leaves the dot at its base
                // position.
                if( wavePhase > 10.0f ) {
                    wavePhase = 10.0f;
                }

                canvas.drawBitmap(dot, new Rect(0, 0, dot.getWidth(), dot.getHeight()), new Rect( (int)dotX, (int)(dotY-yOffset), (int)(dotX + dotSize), (int)(dotY + dotSize-yOffset) ), bitmapPaint);

                // do progress
                canvas.drawBitmap(tagline, new Rect(0, 0, (int)(tagline.getWidth() * (progressX/96.0f)), tagline.getHeight()), new RectF(GameState2.scaleX(80), taglineY, GameState2.scaleX(80 + 160), taglineY + GameState2.scaleY(16)), bitmapPaint);

                progressX += (System.currentTimeMillis() - GameState2.lastFrameTime) / 12.0f;
                break;
        }
    }

    private void drawLoadingText( Canvas canvas, float percentage ) {

        float usePercentage = percentage;
        if( percentage > 98.0f ) {
            usePercentage = 98.0f;
        }

        buildWavePath( scaleX(160) - textBounds.width()/1.8f, scaleY(420) - textBounds.height(), textBounds.width(), textBounds.height(), usePercentage );
        canvas.save();

        // Only the fill is clipped to the wave; after restore, the outline is drawn over the whole
        // text, so the unfilled letters still show.
        canvas.clipPath( wavePath );
        canvas.drawText("LOADING...", scaleX( 160 ), scaleY(420), fillPaint );
        canvas.restore();

        canvas.drawText("LOADING...", scaleX( 160 ), scaleY(420), strokePaint );

    }

    private float sweep;
    private void buildWavePath(float x, float y, float width, float height, float percentage ) {

        wavePath.reset();

        int inc = 30;

        float amplitude = scaleY(1.8f);
        float wavelength = scaleX(1.2f);

        sweep %= 360.0f;

        float angle = (int)sweep;

        // fill level: the unfilled part of the height lies above the wave
        float waveBase = (100.0f - percentage) * height / 100.0f + y;
        float waveY = waveBase;
        float waveX = x;

        // The loop runs until angle has reached 3440 and x has passed the right edge; each step
        // moves 30 degrees and two wavelengths across.
        while( angle < 3440 || waveX <= x + width ) {

            if( angle == sweep ) {
                wavePath.moveTo(waveX, waveY);
            } else {
                waveY = (float) Math.sin(Math.toRadians(angle)) * amplitude + waveBase;
                float midX = waveX + wavelength;
                float waveY2 = (float) Math.sin(Math.toRadians(angle + inc/2)) * amplitude + waveBase;
                waveX = (midX + wavelength);
                wavePath.quadTo(midX, waveY, waveX, waveY2 );
            }
            angle += inc;
        }

        wavePath.lineTo(waveX, y+height);
        wavePath.lineTo(x,y+height);
        wavePath.close();

        sweep += 3.0f * (System.currentTimeMillis() - GameState2.lastFrameTime) / 25.0f;

    }

}
