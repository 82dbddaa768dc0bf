/*
 * Shows a short text message for 2.5 seconds in a rounded, bordered box that is centred
 * horizontally and has its bottom edge at the middle of the screen. init must run first, because
 * it builds the shared static paints, line list and box. show wraps the text and sizes the box
 * once. draw, called each frame, paints the box and lines while visible and turns visibility off
 * itself, so the message only expires while draw keeps being called.
 */
package app.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

import com.ralrozo.swipedgemslive.BitmapCache;

public class FloatingMessage {

	private static Paint borderPaint;
	private static Paint fillPaint;
	private static Paint textPaint;
	private static int lineHeight;
	private static long startTime;
	private static boolean visible;
	private static ArrayList<String> lines;
    private static RectF bounds;
	
	public static void init() {
		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(BitmapCache.toScreenX(2.0f));
		borderPaint.setColor(Color.rgb(0, 12, 26));
        borderPaint.setAntiAlias(true);
		fillPaint =new Paint();
		fillPaint.setColor(Color.rgb(20, 92, 16));
		textPaint = new Paint();
		textPaint.setTextSize(BitmapCache.toScreenX(15));
		textPaint.setColor(Color.YELLOW);
        textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		Rect textBounds = new Rect();
		textPaint.getTextBounds("A", 0, 1, textBounds);
		// The height of a capital letter is used as the line height for both the box layout and
		// the text placement.
		lineHeight = Math.abs(textBounds.bottom - textBounds.top);
		visible = false;
		lines = new ArrayList<String>();
		bounds = new RectF();
	}
	
	public static void draw(Canvas canvas) {
		if(visible) {
            canvas.drawRoundRect(bounds, BitmapCache.toScreenX(6.0f), BitmapCache.toScreenY(6.0f), fillPaint);
            canvas.drawRoundRect(bounds, BitmapCache.toScreenX(6.0f), BitmapCache.toScreenY(6.0f), borderPaint);
			
            int lspace = lineHeight + BitmapCache.toScreenY(5);
			// Since lspace is lineHeight plus the gap, the first baseline lands 2 × lineHeight
			// below the box top, e.g. top + 20 for a lineHeight of 10.
			int y = Math.round(bounds.top + lspace + lineHeight - BitmapCache.toScreenY(5));
            for(int i = 0; i < lines.size(); i++) {
                canvas.drawText(lines.get(i), BitmapCache.screenWidth / 2, y, textPaint);
                y += lspace;
            }
			// The check runs after drawing, so the frame that reaches 2500 ms still shows the
			// message.
			if(System.currentTimeMillis() - startTime >= 2500) visible = false;
		}
	}
	
	public static void show(String message) {
		// A blank or whitespace-only message leaves the current message and timer untouched.
		if(message.trim().length() == 0) return;
		lines.clear();
		visible = true;
		startTime = System.currentTimeMillis();
        
        //make string into individual lines, that fit the floating message box
        
        String [] words = message.split(" ");
        String cLine = "";
        int height = 0, width = 0;
        for(int i = 0; i < words.length; i++) {
            // A line keeps growing while it stays under 275 scaled units wide, and each kept word
            // carries a trailing space.
            if(textPaint.measureText(cLine + words[i]) < BitmapCache.toScreenX(275)) {
                cLine += words[i] + " ";
            }
            else {
                lines.add(cLine);
                cLine = words[i] + " ";
            }
        }
        // When nothing wrapped, the original message is used as the single line, without cLine's
        // trailing space; otherwise any leftover partial line is appended.
        if(lines.size() == 0) lines.add(message);
        else if(cLine.trim().length() != 0) {
            lines.add(cLine);
        }
        for(String s : lines) {
            height += lineHeight + BitmapCache.toScreenY(5);
            if(textPaint.measureText(s) > width) width = Math.round(textPaint.measureText(s));
        }
		// The box height is n lines of lineHeight plus gap, minus the last gap, plus one
		// lineHeight, and bounds.top sits a further lineHeight above: two lines with height 10 and
		// gap 5 give 35 here and a 45-unit box.
		height -= BitmapCache.toScreenY(5);
		height += lineHeight;
		bounds.left   = Math.round(BitmapCache.screenWidth / 2 - width / 2.0f) - BitmapCache.toScreenX(5);
		bounds.top    = BitmapCache.screenHeight / 2 - height - lineHeight;
		bounds.right  = Math.round(BitmapCache.screenWidth / 2 + width / 2.0f) + BitmapCache.toScreenX(5);
		bounds.bottom = BitmapCache.screenHeight / 2;
	}
}
