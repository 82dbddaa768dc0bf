/*
 * Draws game text as a black outline with a filled, shadowed copy on top. The constructor builds
 * static Paint objects, mostly in fill/stroke pairs, sized from IGT_GameActivity.screenWidth. Each
 * static draw method converts layout coordinates to view pixels with viewWidth and viewHeight, and
 * picks a pair by a style code. It then sets that pair's size, colour and typeface, and draws the
 * stroke first so the fill covers its inner half. Because the paints are shared statics, each call
 * overwrites what earlier calls set, and the methods are synchronized on the class so those
 * changes and the draw are not interleaved. The constructor must run before any draw method, or
 * the paints are still null, and setScreenSize must be called before positions scale to anything
 * but 0.5.
 */
package app.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.ralrozo.swipedgemslive.GameState2;
import com.ralrozo.swipedgemslive.IGT_GameActivity;

// Draws outlined text; positions and sizes are given for a 320x480 layout and scaled to the view.
public class TextRenderer
{    
    /**
     * View size in pixels, written only by setScreenSize; every layout-to-pixel conversion
     * multiplies by these and divides by 320 or 480, so they stay 0 until set.
     */
    public static int viewWidth;
    public static int viewHeight;
    
    public static Paint plainPaint;
	public static Paint outline;
	/**
	 * Fill paint for left-aligned text; its size, colour, typeface and alignment are all set again
	 * on every use.
	 */
	public static Paint leftFill;
	public static Paint leftStroke;
	public static Paint yellowFill;
	public static Paint yellowStroke;
	public static Paint whiteFill;
	public static Paint whiteStroke;
	public static Paint underlineFill;
	public static Paint underlineStroke;
	public static Paint centerFill;
	public static Paint centerStroke;
	public static Paint scaledCenterFill;
	public static Paint scaledCenterStroke;
	public static Paint italicLeftFill;
	public static Paint italicLeftStroke;
	public static Paint rightFill;
	public static Paint rightStroke;
	public static Paint alignedFill;
	public static Paint alignedStroke;    
	public static Paint smallWhiteFill;
	public static Paint smallBlackStroke;
	/**
	 * No colour is set at construction, so drawLargeText supplies it on every call.
	 */
	public static Paint largeWhiteFill;
    public static Paint outlineLargeText;
    
	public static Paint plainCenterFill;
	public static Paint scaledShadowFill;
	
	public static Paint centerOutline;
	
	/**
	 * Ratio of screen width to the 320-unit layout width, fixed at construction; a 480-pixel-wide
	 * screen gives 1.5.
	 */
	public static float textScale;
	static float strokeWidth;
	
	/**
	 * Reference time for the blink phase in drawBlinkingText; reset whenever a new instance is
	 * constructed.
	 */
	private static long startTime;
	
	/**
	 * Reassigns every static paint, so building a second instance replaces the paints all callers
	 * share and restarts the blink clock.
	 */
	public TextRenderer()
	{
	    startTime = System.currentTimeMillis();
	    textScale = IGT_GameActivity.screenWidth / 320.0f;
	    
	    // Scales outline thickness with the screen: 2 pixels at width 320, 4 at 640. The stroke is
	    // centred on the glyph edge, so the fill drawn afterwards hides its inner half and only
	    // about half shows as outline.
	    strokeWidth = 2.0f * textScale;
	    float shadowRadius = 2.0f * textScale;
	    float shadowDx = 1.0f * textScale;
	    float shadowDy = 1.0f * textScale;
	    
	    plainPaint = new Paint();
	    outline = new Paint();
	    leftFill = new Paint();
	    leftStroke = new Paint();
	    yellowFill = new Paint();
	    yellowStroke = new Paint();
	    whiteFill = new Paint();
	    whiteStroke = new Paint();
	    underlineFill = new Paint();
	    underlineStroke = new Paint();
	    centerFill = new Paint();
	    centerStroke = new Paint();
	    scaledCenterFill = new Paint();
	    scaledCenterStroke = new Paint();
	    smallWhiteFill = new Paint();
	    smallBlackStroke = new Paint();
	    largeWhiteFill = new Paint();
	    outlineLargeText = new Paint();
	    italicLeftFill = new Paint();
	    italicLeftStroke = new Paint();
	    rightFill = new Paint();
	    rightStroke = new Paint();
	    alignedFill = new Paint();
	    alignedStroke = new Paint();	    	    	   
	    scaledShadowFill = new Paint();
	    
	    centerOutline = new Paint();
	    
	    plainCenterFill = new Paint();
	    plainCenterFill.setAntiAlias(true);
	    plainCenterFill.setTextAlign(Paint.Align.CENTER);
	    	   

	    largeWhiteFill.setAntiAlias(true);
	    largeWhiteFill.setTypeface(GameState2.brushTypeface);
	    // Text size is a float, so the +0.5 is added rather than used for rounding: with
	    // screenWidth 480 this gives 50 * 1.5 + 0.5 = 75.5.
	    largeWhiteFill.setTextSize(50 * IGT_GameActivity.screenWidth / 320.0f + 0.5f);
	    largeWhiteFill.setTextAlign(Paint.Align.CENTER);
	    largeWhiteFill.setShadowLayer(shadowRadius, shadowDx, shadowDy, 0xFF000000);
	    // Widens glyphs by 30 percent without changing their height; the matching stroke paint
	    // uses the same scale so the outline lines up with the fill.
	    largeWhiteFill.setTextScaleX(1.3f);	   
	    
	    outlineLargeText.setAntiAlias(true);
	    outlineLargeText.setTypeface(GameState2.brushTypeface);
	    outlineLargeText.setTextSize(50 * IGT_GameActivity.screenWidth / 320.0f + 0.5f);
	    // Black round-joined outline for largeWhiteFill; it must match that paint's typeface,
	    // size, alignment and scale or the two copies would not overlap.
	    outlineLargeText.setStyle(Paint.Style.STROKE);
	    outlineLargeText.setStrokeCap(Paint.Cap.ROUND);
	    outlineLargeText.setStrokeJoin(Paint.Join.ROUND);
	    outlineLargeText.setStrokeWidth(strokeWidth);
	    outlineLargeText.setColor(0xFF000000);
	    outlineLargeText.setTextAlign(Paint.Align.CENTER);
	    outlineLargeText.setTextScaleX(1.3f);	    
	    
	    smallWhiteFill.setAntiAlias(true);
	    smallWhiteFill.setTypeface(GameState2.brushTypeface);
	    smallWhiteFill.setTextSize(30 * IGT_GameActivity.screenWidth / 320.0f + 0.5f);
	    smallWhiteFill.setColor(0xFFFFFFFF);
	    smallWhiteFill.setTextAlign(Paint.Align.CENTER);
	    smallWhiteFill.setShadowLayer(shadowRadius, shadowDx, shadowDy, 0xFF000000);
	    smallWhiteFill.setTextScaleX(1.3f);
	    
	    smallBlackStroke.setAntiAlias(true);
	    smallBlackStroke.setTypeface(GameState2.brushTypeface);
	    smallBlackStroke.setTextSize(30 * IGT_GameActivity.screenWidth / 320.0f + 0.5f);
	    smallBlackStroke.setStyle(Paint.Style.STROKE);
	    smallBlackStroke.setStrokeCap(Paint.Cap.ROUND);
	    smallBlackStroke.setStrokeJoin(Paint.Join.ROUND);
	    smallBlackStroke.setStrokeWidth(strokeWidth);
	    smallBlackStroke.setColor(0xFF000000);
	    smallBlackStroke.setTextAlign(Paint.Align.CENTER);
	    smallBlackStroke.setTextScaleX(1.3f);
	    
	    yellowFill.setAntiAlias(true);
	    yellowFill.setTypeface(GameState2.brushTypeface);
	    // Sized from textScale with no +0.5 offset, unlike the 50- and 30-unit paints above; with
	    // textScale 1.5 this is 37.5.
	    yellowFill.setTextSize(25.0f * textScale);
	    yellowFill.setColor(Color.rgb(240, 226, 60));
	    yellowFill.setTextAlign(Paint.Align.CENTER);
	    yellowFill.setShadowLayer(shadowRadius, shadowDx, shadowDy, 0xFF000000);
	    yellowFill.setTextScaleX(1.3f);
	    
	    yellowStroke.setAntiAlias(true);
	    yellowStroke.setTypeface(GameState2.brushTypeface);
	    yellowStroke.setTextSize(25.0f * textScale);
	    yellowStroke.setStyle(Paint.Style.STROKE);
	    yellowStroke.setStrokeCap(Paint.Cap.ROUND);
	    yellowStroke.setStrokeJoin(Paint.Join.ROUND);
	    yellowStroke.setStrokeWidth(strokeWidth);
	    // The outline stays black whatever colour the fill is given.
	    yellowStroke.setColor(0xFF000000);
	    yellowStroke.setTextAlign(Paint.Align.CENTER);
	    yellowStroke.setTextScaleX(1.3f);
	    
	    whiteFill.setAntiAlias(true);
	    whiteFill.setTypeface(GameState2.brushTypeface);
	    whiteFill.setTextSize(20.0f * textScale);
	    whiteFill.setColor(0xFFFFFFFF);
	    whiteFill.setTextAlign(Paint.Align.CENTER);
	    whiteFill.setShadowLayer(shadowRadius, shadowDx, shadowDy, 0xFF000000);
	    whiteFill.setTextScaleX(1.3f);
	    
	    whiteStroke.setAntiAlias(true);
	    whiteStroke.setTypeface(GameState2.brushTypeface);
	    whiteStroke.setTextSize(20.0f * textScale);
	    whiteStroke.setStyle(Paint.Style.STROKE);
	    whiteStroke.setStrokeCap(Paint.Cap.ROUND);
	    whiteStroke.setStrokeJoin(Paint.Join.ROUND);
	    whiteStroke.setStrokeWidth(strokeWidth);
	    whiteStroke.setColor(0xFF000000);
	    whiteStroke.setTextAlign(Paint.Align.CENTER);
	    whiteStroke.setTextScaleX(1.3f);
	    
	    plainPaint.setAntiAlias(true);	   
	    
	    outline.setAntiAlias(true);
	    outline.setStyle(Paint.Style.STROKE);
	    outline.setStrokeCap(Paint.Cap.ROUND);
	    outline.setStrokeJoin(Paint.Join.ROUND);
	    outline.setColor(0xFF000000);
	    	    
	    // No alignment is set here, so the Paint default of LEFT applies until a draw method sets
	    // it.
	    leftFill.setAntiAlias(true);	    
	    leftFill.setShadowLayer(shadowRadius, shadowDx, shadowDy, 0xFF000000);
	    
	    leftStroke.setAntiAlias(true);
	    leftStroke.setStyle(Paint.Style.STROKE);
	    leftStroke.setStrokeCap(Paint.Cap.ROUND);
	    leftStroke.setStrokeJoin(Paint.Join.ROUND);
	    leftStroke.setStrokeWidth(strokeWidth);
	    leftStroke.setColor(0xFF000000);
	    
	    // Alignment, size, typeface and underline are left for drawAlignedText to set per call.
	    alignedFill.setAntiAlias(true);	    
	    alignedFill.setShadowLayer(shadowRadius, shadowDx, shadowDy, 0xFF000000);
	    
	    alignedStroke.setAntiAlias(true);
	    alignedStroke.setStyle(Paint.Style.STROKE);
	    alignedStroke.setStrokeCap(Paint.Cap.ROUND);
	    alignedStroke.setStrokeJoin(Paint.Join.ROUND);
	    alignedStroke.setStrokeWidth(strokeWidth);
	    alignedStroke.setColor(0xFF000000);
	    
	    rightFill.setAntiAlias(true);	    
	    rightFill.setTextAlign(Paint.Align.RIGHT);
	    rightFill.setShadowLayer(shadowRadius, shadowDx, shadowDy, 0xFF000000);
	    
	    rightStroke.setAntiAlias(true);
	    rightStroke.setStyle(Paint.Style.STROKE);
	    rightStroke.setStrokeCap(Paint.Cap.ROUND);
	    rightStroke.setStrokeJoin(Paint.Join.ROUND);
	    rightStroke.setStrokeWidth(strokeWidth);
	    rightStroke.setColor(0xFF000000);
	    rightStroke.setTextAlign(Paint.Align.RIGHT);
	    
	    underlineFill.setAntiAlias(true);	    
	    underlineFill.setTextAlign(Paint.Align.CENTER);
	    // Only the fill draws the underline; underlineStroke does not, so the underline bar has no
	    // black outline.
	    underlineFill.setUnderlineText(true);
	    underlineFill.setShadowLayer(shadowRadius, shadowDx, shadowDy, 0xFF000000);
	    
	    underlineStroke.setAntiAlias(true);
	    underlineStroke.setStyle(Paint.Style.STROKE);
	    underlineStroke.setStrokeCap(Paint.Cap.ROUND);
	    underlineStroke.setStrokeJoin(Paint.Join.ROUND);
	    underlineStroke.setStrokeWidth(strokeWidth);
	    underlineStroke.setColor(0xFF000000);
	    underlineStroke.setTextAlign(Paint.Align.CENTER);
	    
	    centerFill.setAntiAlias(true);	    
	    centerFill.setTextAlign(Paint.Align.CENTER);	    
	    centerFill.setShadowLayer(shadowRadius, shadowDx, shadowDy, 0xFF000000);
	    
	    centerStroke.setAntiAlias(true);
	    centerStroke.setStyle(Paint.Style.STROKE);
	    centerStroke.setStrokeCap(Paint.Cap.ROUND);
	    centerStroke.setStrokeJoin(Paint.Join.ROUND);
	    centerStroke.setStrokeWidth(strokeWidth);
	    centerStroke.setColor(0xFF000000);
	    centerStroke.setTextAlign(Paint.Align.CENTER);
	    
	    scaledCenterFill.setAntiAlias(true);	    
	    scaledCenterFill.setTextAlign(Paint.Align.CENTER);	  
	    scaledCenterFill.setShadowLayer(shadowRadius, shadowDx, shadowDy, 0xFF000000);
	    scaledCenterFill.setTextScaleX(1.3f);
	    
	    scaledCenterStroke.setAntiAlias(true);
	    scaledCenterStroke.setStyle(Paint.Style.STROKE);
	    scaledCenterStroke.setStrokeCap(Paint.Cap.ROUND);
	    scaledCenterStroke.setStrokeJoin(Paint.Join.ROUND);
	    scaledCenterStroke.setStrokeWidth(strokeWidth);
	    scaledCenterStroke.setColor(0xFF000000);
	    scaledCenterStroke.setTextAlign(Paint.Align.CENTER);
	    scaledCenterStroke.setTextScaleX(1.3f);
	    
	    italicLeftFill.setAntiAlias(true);	    
	    italicLeftFill.setTextAlign(Paint.Align.LEFT);	  
	    italicLeftFill.setShadowLayer(shadowRadius, shadowDx, shadowDy, 0xFF000000);
	    // A negative skew slants the glyph tops to the right like italics; the stroke uses the
	    // same skew so its outline follows the slanted fill.
	    italicLeftFill.setTextSkewX(-0.25f);
	    
	    italicLeftStroke.setAntiAlias(true);
	    italicLeftStroke.setStyle(Paint.Style.STROKE);
	    italicLeftStroke.setStrokeCap(Paint.Cap.ROUND);
	    italicLeftStroke.setStrokeJoin(Paint.Join.ROUND);
	    italicLeftStroke.setStrokeWidth(strokeWidth);
	    italicLeftStroke.setColor(0xFF000000);
	    italicLeftStroke.setTextAlign(Paint.Align.LEFT);
	    italicLeftStroke.setTextSkewX(-0.25f);
	    
	    scaledShadowFill.setAntiAlias(true);
	    scaledShadowFill.setTextAlign(Paint.Align.CENTER);
	    scaledShadowFill.setShadowLayer(shadowRadius, shadowDx, shadowDy, 0xFF000000);
	    scaledShadowFill.setTextScaleX(1.3f);
	    
	    centerOutline.setAntiAlias(true);
	    centerOutline.setStyle(Paint.Style.STROKE);
	    centerOutline.setStrokeCap(Paint.Cap.ROUND);
	    centerOutline.setStrokeJoin(Paint.Join.ROUND);
	    centerOutline.setStrokeWidth(strokeWidth);
	    centerOutline.setColor(0xFF000000);
	    centerOutline.setTextAlign(Paint.Align.CENTER);
	    
	}
		
	/**
	 * Style 3 uses the centred pair and style 1 the widened centred pair; any other style draws
	 * nothing. Alpha fades both the fill and the outline.
	 */
	public synchronized static void drawFadedText(
			Canvas canvas,
			String text,
			float x,
			float y,
			int textSize,
			int color,			
			Typeface typeface,			
			int style,
			int alpha)
	{
	    // Layout to pixel, kept as float: x = 160 with viewWidth 720 gives 360.5, y = 240 with
	    // viewHeight 1280 gives 640.5.
	    float fx = x * viewWidth / 320.0f + 0.5f;
		float fy = y * viewHeight / 480.0f + 0.5f;		
		
		if (style == 3)
		{
			// Size in layout units scaled by width: textSize 20 at viewWidth 720 gives 45.5.
			centerFill.setTextSize(viewWidth *
					textSize / 320.0f + 0.5f);
			centerFill.setColor(color);
			centerFill.setTypeface(typeface);
			// Must follow setColor, which replaces the paint's alpha with the colour's own. The
			// fill needs no reset afterwards, because every method that uses centerFill or
			// scaledCenterFill calls setColor again.
			centerFill.setAlpha(alpha);
			
			centerStroke.setTextSize(textSize * viewWidth / 320.0f + 0.5f);
			centerStroke.setTypeface(typeface);
			// No other method sets the stroke paints' color or alpha, so each is made opaque again
			// after this draw for the later calls that reuse it.
			centerStroke.setAlpha(alpha);
			
			// Stroke first, then fill on top, so the fill covers the inner half of the outline.
			canvas.drawText(text, fx, fy, centerStroke);
	        canvas.drawText(text, fx, fy, centerFill);
	        centerStroke.setAlpha(255);
		}
		else if (style == 1)
		{			
			scaledCenterFill.setTextSize(viewWidth *
					textSize / 320.0f + 0.5f);
			scaledCenterFill.setColor(color);
			scaledCenterFill.setTypeface(typeface);
			scaledCenterFill.setAlpha(alpha);			
			
			scaledCenterStroke.setTextSize(textSize * viewWidth / 320.0f + 0.5f);
			scaledCenterStroke.setTypeface(typeface);
			scaledCenterStroke.setAlpha(alpha);			
			
			canvas.drawText(text, fx, fy, scaledCenterStroke);		
	        canvas.drawText(text, fx, fy, scaledCenterFill);
	        scaledCenterStroke.setAlpha(255);
		}
	}
    
    // Drawn only during the first 300 ms of every 500 ms period, so the text blinks.
    public synchronized static void drawBlinkingText(
			Canvas canvas,
			String text,
			float x,
			float y,
			int fontSize,
			int color,			
			Typeface typeface,			
			int style)
    {
    	// Elapsed time since construction, taken from GameState2.currentTime.
    	long currentTime = GameState2.currentTime - startTime;
    	// Java's % keeps the sign of the dividend, so a negative elapsed time fails the >= 0 test
    	// and hides the text. Elapsed 1250 gives 250 and draws; 1400 gives 400 and draws nothing.
    	// The bound is inclusive, so remainders 0 to 300 draw.
    	if (currentTime % 500L >= 0 && currentTime % 500L <= 300)
    	{
    		// Here style 0 means the centred pair, unlike drawScaledStyledText where it means
    		// left-aligned. Styles other than 0 and 1 draw nothing.
    		if (style == 0)
    		{
    			// Size comes from textScale, fixed at construction from the screen width, not from
    			// the current viewWidth, and has no +0.5 offset.
    			float textSize = fontSize * textScale;
    			// The int cast truncates, so the +0.5 rounds non-negative positions to the nearest
    			// pixel: 100.6 becomes 101.1, then 101.
    			int ix = (int)(x * viewWidth / 320.0f + 0.5f);
    			int iy = (int)(y * viewHeight / 480.0f + 0.5f);

    			centerFill.setTextSize(textSize);
    			centerFill.setColor(color);
    			centerFill.setTypeface(typeface);
    			centerStroke.setTextSize(textSize);
    			centerStroke.setTypeface(typeface);

    			canvas.drawText(text, ix, iy, centerStroke);
    			canvas.drawText(text, ix, iy, centerFill);
    		}
    		else if (style == 1)
    		{
    			float textSize = fontSize * textScale;
    			int ix = (int)(x * viewWidth / 320.0f + 0.5f);
    			int iy = (int)(y * viewHeight / 480.0f + 0.5f);			

    			scaledCenterFill.setTextSize(textSize);
    			scaledCenterFill.setColor(color);
    			scaledCenterFill.setTypeface(typeface);
    			scaledCenterStroke.setTextSize(textSize);
    			scaledCenterStroke.setTypeface(typeface);			

    			canvas.drawText(text, ix, iy, scaledCenterStroke);		
    			canvas.drawText(text, ix, iy, scaledCenterFill);
    		}
    	}
    }
    
    /**
     * Instance method that writes the static view size shared by every static draw method; call it
     * before drawing and again whenever the view size changes.
     */
    public void setScreenSize(int width, int height)
    {
    	viewWidth = width;
    	viewHeight = height;    	
    }
	
	/**
	 * Text is drawn at the given alignment and with optional underline, widened by 1.3 in every
	 * case.
	 */
	public synchronized static void drawAlignedText(
			Canvas canvas,
			String text,
			float x,
			float y,
			int textSize,
			int color,			
			Typeface typeface,
			Paint.Align align,
			boolean underline)
	
	{
		int ix = (int)(x * viewWidth / 320.0f + 0.5f);
		int iy = (int)(y * viewHeight / 480.0f + 0.5f);		
		
		// alignedFill and alignedStroke keep whatever the last call set, so every property that
		// varies is set again here.
		alignedFill.setTextAlign(align);	
		alignedFill.setTextScaleX(1.3f);
		alignedFill.setTextSize(viewWidth *
				textSize / 320.0f + 0.5f);
		alignedFill.setColor(color);
		alignedFill.setTypeface(typeface);
		// Only the fill gets the underline flag; the stroke paint never has it.
		alignedFill.setUnderlineText(underline);
		
		alignedStroke.setTextScaleX(1.3f);
		alignedStroke.setTextAlign(align);
		alignedStroke.setTextSize(textSize * viewWidth / 320.0f + 0.5f);
		alignedStroke.setTypeface(typeface);		
		
		// Both paints share the same alignment, so the outline and the fill anchor at the same
		// point.
		canvas.drawText(text, ix, iy, alignedStroke);
        canvas.drawText(text, ix, iy, alignedFill);
		
	}
	
	// Position is in view pixels here, not in layout units.
	public synchronized static void drawMultilineText(
			Canvas canvas,
			String text,
			float fx,
			float fy,
			int textSize,
			int color,			
			Typeface typeface,			
			int style, float padding)	
	{					
		// Style 3 draws centred lines and style 1 widened centred lines; any other style draws
		// nothing.
		if (style == 3)
		{
			centerFill.setTextSize(viewWidth *
					textSize / 320.0f + 0.5f);
			centerFill.setColor(color);
			centerFill.setTypeface(typeface);			
			
			centerStroke.setTextSize(textSize * viewWidth / 320.0f + 0.5f);
			centerStroke.setTypeface(typeface);

			// Line spacing is the font height minus 2 layout units here, and plus 1 unit in style
			// 1, so style 3 packs lines more tightly.
			float paddingValue = viewWidth * 2.0f / 320.0f;

			// String.split drops trailing empty strings, so "A\n" draws one line. "A\n\nB" draws
			// an empty middle line that still advances fy.
			String[] textList = text.split("\n");
			for (String line : textList)
			{
				canvas.drawText(line, fx, fy, centerStroke);
				canvas.drawText(line, fx, fy, centerFill);
				// ascent() is negative, so descent minus ascent is the full line height. With a
				// height of 30 and viewWidth 640, the padding is 4 and the next baseline moves
				// down 26 pixels.
				fy += (centerFill.descent() -
						centerFill.ascent()) - paddingValue;
			}
		}
		else if (style == 1)
		{			
			scaledCenterFill.setTextSize(viewWidth *
					textSize / 320.0f + 0.5f);
			scaledCenterFill.setColor(color);
			scaledCenterFill.setTypeface(typeface);			
			
			scaledCenterStroke.setTextSize(textSize * viewWidth / 320.0f + 0.5f);
			scaledCenterStroke.setTypeface(typeface);			

			float paddingValue = viewWidth * 1.0f / 320.0f;
			
			String[] textList = text.split("\n");
			for (String line : textList)
			{
				canvas.drawText(line, fx, fy, scaledCenterStroke);
				canvas.drawText(line, fx, fy, scaledCenterFill);
				fy += (scaledCenterFill.descent() -
						scaledCenterFill.ascent()) + paddingValue;
			}
		}
	}
	
	/**
	 * Style codes: 0 left, 2 italic left, 3 centred, 5 right, 1 widened centred, 4 underlined
	 * centred, 6 plain centred fill with no outline or shadow; any other value draws nothing.
	 */
	public synchronized static void drawScaledStyledText(
			Canvas canvas,
			String text,
			float x,
			float y,
			int textSize,
			int color,			
			Typeface typeface,			
			int style)
	{
	    float fx = x * viewWidth / 320.0f + 0.5f;
		float fy = y * viewHeight / 480.0f + 0.5f;		
		
		if (style == 0)
		{
			leftFill.setTextSize(viewWidth *
					textSize / 320.0f + 0.5f);
			leftFill.setColor(color);
			leftFill.setTypeface(typeface);
			// leftFill is also used by drawStyledText and drawMultilineSpaced, so its alignment is
			// restored to LEFT on every call.
			leftFill.setTextAlign(Paint.Align.LEFT);
						
			
			// leftStroke is shared the same way as leftFill, so its alignment is also set to LEFT
			// on each call.
			leftStroke.setTextAlign(Paint.Align.LEFT);	
			leftStroke.setTextSize(textSize * viewWidth / 320.0f + 0.5f);
			leftStroke.setTypeface(typeface);
			
			canvas.drawText(text, fx, fy, leftStroke);
	        canvas.drawText(text, fx, fy, leftFill);
		}
		else if (style == 2)
		{
			italicLeftFill.setTextSize(viewWidth *
					textSize / 320.0f + 0.5f);
			italicLeftFill.setColor(color);
			italicLeftFill.setTypeface(typeface);		
			
			italicLeftStroke.setTextSize(textSize * viewWidth / 320.0f + 0.5f);
			italicLeftStroke.setTypeface(typeface);				
			
			canvas.drawText(text, fx, fy, italicLeftStroke);
	        canvas.drawText(text, fx, fy, italicLeftFill);
		}
		else if (style == 3)
		{
			centerFill.setTextSize(viewWidth *
					textSize / 320.0f + 0.5f);
			centerFill.setColor(color);
			centerFill.setTypeface(typeface);			
			
			centerStroke.setTextSize(textSize * viewWidth / 320.0f + 0.5f);
			centerStroke.setTypeface(typeface);			
			
			canvas.drawText(text, fx, fy, centerStroke);
	        canvas.drawText(text, fx, fy, centerFill);
		}
		else if (style == 5)
		{
			// The right-aligned pair ends the text at fx rather than starting it there.
			rightFill.setTextSize(viewWidth *
					textSize / 320.0f + 0.5f);
			rightFill.setColor(color);
			rightFill.setTypeface(typeface);			
			
			rightStroke.setTextSize(textSize * viewWidth / 320.0f + 0.5f);
			rightStroke.setTypeface(typeface);
			
			canvas.drawText(text, fx, fy, rightStroke);
	        canvas.drawText(text, fx, fy, rightFill);
		}
		else if (style == 1)
		{			
			scaledCenterFill.setTextSize(viewWidth *
					textSize / 320.0f + 0.5f);
			scaledCenterFill.setColor(color);
			scaledCenterFill.setTypeface(typeface);
			
			scaledCenterStroke.setTextSize(textSize * viewWidth / 320.0f + 0.5f);
			scaledCenterStroke.setTypeface(typeface);
			
			canvas.drawText(text, fx, fy, scaledCenterStroke);		
	        canvas.drawText(text, fx, fy, scaledCenterFill);
		}
		else if (style == 4)
		{			
			underlineFill.setTextSize(viewWidth *
					textSize / 320.0f + 0.5f);
			underlineFill.setColor(color);			
			underlineFill.setTypeface(typeface);
			
			underlineStroke.setTextSize(textSize * viewWidth / 320.0f + 0.5f);
			underlineStroke.setTypeface(typeface);			
			
			canvas.drawText(text, fx, fy, underlineStroke);		
	        canvas.drawText(text, fx, fy, underlineFill);
		}
		else if (style == 6)
    	{
    		// Style 6 uses one paint only, with no stroke and no shadow, so the text has no
    		// outline.
    		plainCenterFill.setTextSize(viewWidth * textSize / 320.0f + 0.5f);
    		plainCenterFill.setColor(color);
    		plainCenterFill.setTypeface(typeface);
    		
    		canvas.drawText(text, fx, fy, plainCenterFill);
    	}
	}
	
	/**
	 * Size and colour come from the paints built at construction (30 layout units, white on
	 * black); only the position is converted here.
	 */
	public synchronized static void drawSmallText(
			Canvas canvas,
			String text,
			float x,
			float y,
			int textSize)
	{	    
	    float fx = x * viewWidth / 320.0f + 0.5f;
		float fy = y * viewHeight / 480.0f + 0.5f;	
		
		canvas.drawText(text, fx, fy, smallBlackStroke);
		canvas.drawText(text, fx, fy, smallWhiteFill);
	}
	
	// Position is in view pixels here, not in layout units.
	public synchronized static void drawStyledText(
			Canvas canvas,
			String text,
			float x,
			float y,
			int textSize,
			int color,			
			Typeface typeface,			
			int style)	
	{					
		// Takes x and y as pixels but still scales textSize by viewWidth; only styles 0, 3 and 1
		// draw, and any other value draws nothing.
		if (style == 0)
		{
			leftFill.setTextSize(viewWidth *
					textSize / 320.0f + 0.5f);
			leftFill.setColor(color);
			leftFill.setTypeface(typeface);
			leftFill.setTextAlign(Paint.Align.LEFT);
						
			
			leftStroke.setTextAlign(Paint.Align.LEFT);	
			leftStroke.setTextSize(textSize * viewWidth / 320.0f + 0.5f);
			leftStroke.setTypeface(typeface);
			
			canvas.drawText(text, x, y, leftStroke);
	        canvas.drawText(text, x, y, leftFill);
		}
		else if (style == 3)
		{
			centerFill.setTextSize(viewWidth *
					textSize / 320.0f + 0.5f);
			centerFill.setColor(color);
			centerFill.setTypeface(typeface);			
			
			centerStroke.setTextSize(textSize * viewWidth / 320.0f + 0.5f);
			centerStroke.setTypeface(typeface);			
			
			canvas.drawText(text, x, y, centerStroke);
	        canvas.drawText(text, x, y, centerFill);
		}
		else if (style == 1)
		{			
			scaledCenterFill.setTextSize(viewWidth *
					textSize / 320.0f + 0.5f);
			scaledCenterFill.setColor(color);
			scaledCenterFill.setTypeface(typeface);
			
			scaledCenterStroke.setTextSize(textSize * viewWidth / 320.0f + 0.5f);
			scaledCenterStroke.setTypeface(typeface);
			
			canvas.drawText(text, x, y, scaledCenterStroke);		
	        canvas.drawText(text, x, y, scaledCenterFill);
		}
	}
	
	public synchronized static void drawMultilineSpaced(
			Canvas canvas,
			String text,
			float x,
			float y,
			int textSize,
			int color,			
			Typeface typeface,			
			int style, int padding)	
	{					
		// Style 0 draws left-aligned lines and style 1 widened centred lines, both starting from a
		// layout-unit position; any other style draws nothing.
		if (style == 0)
		{
			leftFill.setTextSize(viewWidth *
					textSize / 320.0f + 0.5f);
			leftFill.setColor(color);
			leftFill.setTypeface(typeface);
			leftFill.setTextAlign(Paint.Align.LEFT);
						
			
			leftStroke.setTextAlign(Paint.Align.LEFT);			
			leftStroke.setTextSize(textSize * viewWidth / 320.0f + 0.5f);
			leftStroke.setTypeface(typeface);
			
			int startX = (int)(x * viewWidth / 320.0f + 0.5f);
			int startY = (int)(y * viewHeight / 480.0f + 0.5f);
			
			// Integer arithmetic truncates: padding 5 at viewWidth 720 gives 3600 / 320 = 11, not
			// 11.25.
			int py = padding * viewWidth / 320;

			String[] textList = text.split("\n");
			for (String line : textList)
			{
				canvas.drawText(line, startX, startY, leftStroke);
				canvas.drawText(line, startX, startY, leftFill);
				// startY is an int, so the compound assignment truncates the float sum at each
				// step. From 100, a line height of 37.8 plus 11 gives 148, and the lost fractions
				// add up over many lines.
				startY += (leftFill.descent() - leftFill.ascent() + py);
			}
		}
		else if (style == 1)
		{			
			scaledCenterFill.setTextSize(viewWidth *
					textSize / 320.0f + 0.5f);
			scaledCenterFill.setColor(color);
			scaledCenterFill.setTypeface(typeface);
			
			scaledCenterStroke.setTextSize(textSize * viewWidth / 320.0f + 0.5f);
			scaledCenterStroke.setTypeface(typeface);			
			
			int py = padding * viewWidth / 320;

			int startX = (int)(x * viewWidth / 320.0f + 0.5f);
			int startY = (int)(y * viewHeight / 480.0f + 0.5f);
			String[] textList = text.split("\n");
			for (String line : textList)
			{
				canvas.drawText(line, startX, startY, scaledCenterStroke);			
				canvas.drawText(line, startX, startY, scaledCenterFill);
				startY += (scaledCenterFill.descent() -
						scaledCenterFill.ascent() + py);
			}
		}
	}

    /**
     * Only the fill colour varies; the black outline, size, typeface and 1.3 widening are fixed at
     * construction.
     */
    public synchronized static void drawLargeText(
            Canvas canvas,
            String text,
            float fx,
            float fy,
            int color)
    {
        // The parameters are overwritten with their pixel values, converted the same way as in the
        // other methods.
        fx = fx * viewWidth / 320.0f + 0.5f;
        fy = fy * viewHeight / 480.0f + 0.5f;

        largeWhiteFill.setColor(color);

        // The outline paint gets no colour change, so it stays black beneath whatever colour is
        // given.
        canvas.drawText(text, fx, fy, outlineLargeText);
        canvas.drawText(text, fx, fy, largeWhiteFill);
    }

    /**
     * palette selects the colours: 1 is yellow on black, 2 is white on black, and any other value
     * draws nothing. Both size and color are fixed at construction.
     */
    public synchronized static void drawBannerText(
            Canvas canvas,
            String text,
            float fx,
            float fy,
            int palette)
    {
        fx = fx * viewWidth / 320.0f + 0.5f;
        fy = fy * viewHeight / 480.0f + 0.5f;

        // yellowFill is 25 and whiteFill 20 layout units, both scaled by textScale at
        // construction, so the size cannot change per call.
        if (palette == 1)
        {
            canvas.drawText(text, fx, fy, yellowStroke);
            canvas.drawText(text, fx, fy, yellowFill);
        }
        else if (palette == 2)
        {
            canvas.drawText(text, fx, fy, whiteStroke);
            canvas.drawText(text, fx, fy, whiteFill);
        }
    }

}
