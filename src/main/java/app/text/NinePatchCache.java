package app.text;

import android.graphics.Canvas;
import android.graphics.drawable.NinePatchDrawable;

import java.util.HashMap;

import com.ralrozo.swipedgemslive.BitmapCache;

public class NinePatchCache {
	private static HashMap<Integer, NinePatchDrawable> drawables = new HashMap<Integer, NinePatchDrawable>();



	/**
	 * The first drawable loaded for an id is kept. The cast throws for resources that are not
	 * nine-patches.
	 */
	public static void load(int id) {
		NinePatchDrawable bm = (NinePatchDrawable)BitmapCache.getContext().getResources().getDrawable(id);
		if(!drawables.containsKey(id)) drawables.put(id, bm);
	}

	// smallId is used instead of hdId on small screens
	public static void draw(Canvas canvas, int smallId, int hdId, float x1, float y1, float x2, float y2, float scaleX, float scaleY) {
		NinePatchDrawable nphd = drawables.get(hdId);
		if(nphd == null) return;
		// Only hdId is checked above. At 540 px width or less, smallId must have been loaded too, or
		// nphd becomes null.
		if(BitmapCache.screenWidth <= 540)
			nphd =  drawables.get(smallId);
		 
		nphd.setBounds(Math.round(x1), Math.round(y1), Math.round(x2), Math.round(y2));
		
		nphd.draw(canvas);
	}

}
