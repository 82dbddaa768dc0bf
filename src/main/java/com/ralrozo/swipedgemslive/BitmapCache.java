/*
 * Loads Android drawable resources into bitmaps sized for the current screen, and draws them onto
 * a canvas in a fixed 320 by 480 virtual coordinate space. A load goes through loadBitmapScaled,
 * which measures the resource and picks a target size with computeScaledSize. It then decodes
 * through createScaledBitmap, using a sample size from computeSampleSize, and stores the result by
 * resource id in bitmaps with its size record and filter flag. Most draw methods look that id up,
 * turn source bounds given as fractions of the bitmap and virtual destination bounds into the
 * shared srcRect and dstRect, and paint onto the canvas passed to setCanvas, which must be set
 * first. Screen size, memory budget, pixel buffer, fade level and byte totals are static, so every
 * instance shares them.
 */
package com.ralrozo.swipedgemslive;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.HashMap;

public class BitmapCache {

    /**
     * Running totals of bytes, raised on each successful load and lowered by recycleBitmap: the
     * first counts the size each caller asked for, the second the pixels actually allocated.
     */
    public static long requestedBytes;
    public static long allocatedBytes;
    /**
     * Physical screen size in pixels. Every virtual-to-pixel conversion scales against 320 by 480
     * with these values, so they must be set before drawing.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Loaded bitmaps keyed by resource id. Flipped copies made by drawFlippedBitmap are stored
     * here under their own destination id.
     */
    SparseArray<Bitmap> bitmaps = new SparseArray();
    public Paint colorPaint;
    public Paint fadePaint;
    public Paint highQualityPaint;
    public Paint linePaint;
    public Paint rotatePaint;
    public Paint scaledPaint;
    public Paint shapePaint;
    /**
     * Current fade level as a float, so small per-frame steps build up between calls; it is cast
     * to an int only when applied to fadePaint.
     */
    static float fadeAlpha;
    /**
     * Scratch rectangles reused by every draw call to avoid allocating per frame. Each draw fills
     * them just before use, so their contents mean nothing between calls.
     */
    Rect srcRect;
    Rect dstRect;
    /**
     * Heap ceiling of the VM in megabytes, read once in initMemoryBudget and used later to choose
     * decode formats.
     */
    static float maxMemoryMb;
    static boolean recordingEnabled;
    /**
     * Per resource id, a pair of byte counts: the requested size, then the allocated size.
     * recycleBitmap subtracts these from the totals.
     */
    private HashMap<Integer, long[]> bitmapSizes;
    /**
     * Shared int scratch buffer for the alpha-mask decode path. Its length bounds the pixel count
     * that path may decode, and it has zero length unless pixelBufferEnabled was set when the
     * budget was computed.
     */
    static int[] pixelBuffer;
    private Paint alphaPaint;
    private Paint bitmapPaint;
    private Canvas canvas;
    /**
     * cacheBudget is megabytes available for bitmaps. cacheLimit is that budget divided by
     * cacheDivisor, and computeScaledSize uses it as the largest area scale factor a bitmap may be
     * stored at.
     */
    private static float cacheBudget;
    private static boolean pixelBufferEnabled;
    private static float cacheDivisor;
    private static float cacheLimit;
    private static Context appContext;
    private Resources resources;
    /**
     * True for each id loaded through loadBitmapScaled or copied from such an id; ids never set
     * read as false, which sends draws down the unfiltered branches.
     */
    private SparseBooleanArray filterFlags;
    private Paint plainPaint;

    /**
     * Builds the paints and collections, then sizes the memory budget. initMemoryBudget runs last
     * and reads the static screen size as it stands then, so a zero size only drops the screen
     * term from the budget. The entries list is static and is replaced here on every construction.
     */
    public BitmapCache(GameState2 gs, Boolean local) {
        filterFlags = new SparseBooleanArray();
        entries = new ArrayList<CacheEntry>();
        bitmapSizes = new HashMap<Integer, long[]>();

        resources = gs.getResources();
        srcRect = new Rect();
        dstRect = new Rect();
        alphaPaint = new Paint();
        // Bitmap filtering smooths scaled draws; plainPaint below turns it off for pixel-exact
        // blits and carries a white 16-unit text setup.
        alphaPaint.setFilterBitmap(true);
        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        highQualityPaint = new Paint();
        highQualityPaint.setFilterBitmap(true);
        highQualityPaint.setAntiAlias(true);
        highQualityPaint.setDither(true);
        plainPaint = new Paint();
        plainPaint.setTextSize(16);
        plainPaint.setColor(Color.WHITE);
        plainPaint.setFilterBitmap(false);
        shapePaint = new Paint();
        linePaint = new Paint();
        fadePaint = new Paint();
        colorPaint = new Paint();
        rotatePaint = new Paint();
        scaledPaint = new Paint();
        shapePaint.setAntiAlias(true);
        linePaint.setAntiAlias(true);
        rotatePaint.setFilterBitmap(true);
        scaledPaint.setFilterBitmap(true);
        // fadePaint stays black; fades and fillRectAlpha change only its alpha.
        fadePaint.setColor(Color.BLACK);
        recordingEnabled = false;
        appContext = gs.getContext();
        initMemoryBudget(12f);
    }

    /**
     * Linear search for the entry with this bitmap id. It returns 0 when none matches, which is
     * also the first entry's index, so callers check hasEntry first.
     */
    private int findEntryIndex(int id) {
        int x;

        for (x = 0; x < entries.size(); x++) {
            if (entries.get(x).bitmapId == id) {
                return x;
            }
        }
        return 0;
    }

    private boolean hasEntry(int id) {
        int x;

        for (x = 0; x < entries.size(); x++) {
            if (entries.get(x).bitmapId == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts a virtual x in the 0 to 320 range to pixels, rounding by adding 0.5 before
     * truncating. For example, 160 on a 480-pixel-wide screen gives 240.5, which becomes 240.
     */
    public static int toScreenX(float v) {
        return (int) ((v / 320) * screenWidth + .5f);
    }

    public static float toScreenXFloat(float v) {
        float answer;

        answer = (v / 320) * screenWidth;
        return answer;
    }

    /**
     * Same as toScreenX with a 480-unit virtual height. For example, 240 on an 800-pixel-tall
     * screen gives 400.5, which becomes 400.
     */
    public static int toScreenY(float v) {
        return (int) ((v / 480) * screenHeight + .5f);
    }

    public static float toScreenYFloat(float v) {
        float answer;

        answer = (v / 480) * screenHeight;
        return answer;
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public void setScreenSize(int w, int h) {
        screenWidth = w;
        screenHeight = h;
    }

    public void setFadeAlpha(int i) {
        fadeAlpha = i;
    }

    /**
     * Sets the memory budget from the VM heap ceiling. With a 64 MB heap and a 480 by 800 screen,
     * the screen term is 480*800*12 bytes, about 4.39 MB, plus 3 MB, about 7.39 MB. (64 - 7.39) *
     * 0.6 gives about 33.97 MB, which is above the floor of 0.4 * 64 = 25.6 MB. With a divisor of
     * 12, cacheLimit becomes about 2.83. The byte totals are reset to zero here.
     */
    private static void initMemoryBudget(float memCacheDivisor) {
        int bufferMb;

        maxMemoryMb = Runtime.getRuntime().maxMemory() / (1024f * 1024f);
        cacheDivisor = memCacheDivisor;
        // The budget is 60 percent of what remains after the screen term, and is never allowed
        // below 40 percent of the heap.
        cacheBudget = (maxMemoryMb - ((screenWidth * screenHeight * 12f) / (1024f * 1024f) + 3f)) * (0.6f);
        if (cacheBudget < maxMemoryMb * 0.4f) {
            cacheBudget = maxMemoryMb * 0.4f;
        }
        cacheLimit = cacheBudget / cacheDivisor;
        // Scratch buffer size in megabytes grows in steps with the heap. A 64 MB heap picks 3 MB,
        // which is 3*1048576/4 = 786432 ints.
        if (maxMemoryMb < 20) {
            bufferMb = 1;
        } else if (maxMemoryMb < 48) {
            bufferMb = 2;
        } else if (maxMemoryMb < 72) {
            bufferMb = 3;
        } else if (maxMemoryMb < 128) {
            bufferMb = 4;
        } else {
            bufferMb = 6;
        }
        if (pixelBufferEnabled) {
            pixelBuffer = new int[(bufferMb * 1024 * 1024) / 4];
        } else {
            pixelBuffer = new int[0];
        }
        requestedBytes = 0;
        allocatedBytes = 0;
    }

    /**
     * Loads resId with its width set to x divided by the region width, and its height to y divided
     * by the region height, each rounded. For example, x = 64 over a region from 0 to 0.5 gives
     * 128. right must differ from left and bottom from top.
     */
    public synchronized void loadBitmapForRegion(int resId, float x, float y, float left, float top,
            float right, float bottom, boolean filterEnabled) {
        loadBitmap(resId, (float) Math.round(x / (right - left)), (float) Math.round(y / (bottom - top)),
                filterEnabled);
    }

    /**
     * Inverse of toScreenX without rounding: pixels back to the 320-wide virtual space.
     */
    public static float toVirtualX(float f) {
        return (f * 320) / screenWidth;
    }

    public static float toVirtualY(float f) {
        return (f * 480) / screenHeight;
    }

    /**
     * Record of how a bitmap was first drawn while recordingEnabled is set: the draw type code,
     * the bitmap's byte size, the drawn pixel size, and isCached, which stops later draws from
     * overwriting it.
     */
    public class CacheEntry {

        int bitmapId;
        int drawType;
        int byteSize;
        int cachedWidth;
        int cachedHeight;
        boolean isCached;
    }
    /**
     * Static, so all instances read and write the same records.
     */
    private static ArrayList<CacheEntry> entries;

    /**
     * Draws the part of the bitmap between the fractional bounds left, top, right and bottom into
     * the virtual rectangle at x, y. For example, left 0.5 and right 1 on a 200-pixel-wide bitmap
     * selects source columns 100 to 200. When recording is on, the first draw of an id with an
     * entry stores type 3 if the id has a filter flag and type 4 if not. Missing or recycled ids
     * draw nothing.
     */
    public synchronized void drawBitmapRegion(int id, float x, float y, float width, float height,
            float left, float top, float right, float bottom, boolean filterVirtual) {
        Bitmap bitmap;
        int bw, bh;

        bitmap = bitmaps.get(id);
        if (isBitmapMissing(id)) {
            return;
        }
        bw = bitmap.getWidth();
        bh = bitmap.getHeight();
        srcRect.left = (int) (left * bw);
        srcRect.right = (int) (right * bw);
        srcRect.top = (int) (top * bh);
        srcRect.bottom = (int) (bottom * bh);
        setDstRect(x, y, width, height);
        if (filterFlags.get(id)) {
            canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
            if (recordingEnabled) {
                if (hasEntry(id)) {
                    if (!entries.get(findEntryIndex(id)).isCached) {
                        entries.get(findEntryIndex(id)).drawType = 3;
                        entries.get(findEntryIndex(id)).byteSize = getBitmapBytes(bitmap);
                        entries.get(findEntryIndex(id)).cachedWidth = dstRect.width();
                        entries.get(findEntryIndex(id)).cachedHeight = dstRect.height();
                        entries.get(findEntryIndex(id)).isCached = true;
                    }
                }
            }
        } else {
            if (filterVirtual) {
                canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
            } else {
                canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
            }
            if (recordingEnabled) {
                if (hasEntry(id)) {
                    if (!entries.get(findEntryIndex(id)).isCached) {
                        entries.get(findEntryIndex(id)).drawType = 4;
                        entries.get(findEntryIndex(id)).byteSize = getBitmapBytes(bitmap);
                        entries.get(findEntryIndex(id)).cachedWidth = dstRect.width();
                        entries.get(findEntryIndex(id)).cachedHeight = dstRect.height();
                        entries.get(findEntryIndex(id)).isCached = true;
                    }
                }
            }
        }
    }

    /**
     * Sizes the load to hold columns by rows frames, each width by height, without upscaling.
     */
    public synchronized void loadSpriteSheet(int resId, int columns, int rows, int width,
            int height, boolean filterEnabled) {
        // The load size is columns*width by rows*height.
        loadBitmap(resId, columns * width, rows * height, filterEnabled);
    }

    /**
     * Loads without upscaling, so the stored bitmap is at most the resource's own size.
     */
    public synchronized void loadBitmap(int resId, float width, float height, boolean filterEnabled) {
        loadBitmapScaled(resId, width, height, filterEnabled, false);
    }

    /**
     * Decodes resId once and keeps it. An id already in bitmaps returns at once, so the new size
     * arguments are ignored until recycleBitmap removes it. On success, the size record, both byte
     * totals, the bitmap and a true filter flag are stored together.
     */
    public synchronized void loadBitmapScaled(int resId, float width, float height,
            boolean filterEnabled, boolean allowUpscale) {
        Bitmap newBitmap;
        BitmapFactory.Options opts;
        long[] sizes;

        if (bitmaps.get(resId) != null) {
            return;
        }

        // The alpha-mask decode path reads pixels into pixelBuffer, so it is only taken when that
        // buffer was allocated.
        if (filterEnabled) {
            if (!pixelBufferEnabled) {
                filterEnabled = false;
            }
        }

        // A bounds-only decode fills outWidth, outHeight and outMimeType without allocating
        // pixels, for the size cap below.
        opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, opts);
        // The float sizes are truncated to whole virtual units before scaling to pixels.
        int[] targetSize = computeScaledSize((int) width, (int) height);
        // Unless allowUpscale is set, the size is capped at the source size, so nothing is
        // enlarged here. Both sides fall back together, which keeps the aspect ratio.
        if (!allowUpscale) {
            if (targetSize[0] > opts.outWidth || targetSize[1] > opts.outHeight) {
                targetSize[0] = opts.outWidth;
                targetSize[1] = opts.outHeight;
            }
        }
        if (filterEnabled) {
            newBitmap = createScaledBitmap(resId, targetSize[0], targetSize[1], true);
        } else {
            newBitmap = createScaledBitmap(resId, targetSize[0], targetSize[1], false);
        }
        // A failed decode leaves the id unloaded, as isBitmapMissing reports it.
        if (newBitmap == null) {
            return;
        }

        // Assumes 4 bytes per pixel for ARGB_8888 and 2 for every other config.
        int bytesPerPixel;
        if (newBitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            bytesPerPixel = 4;
        } else {
            bytesPerPixel = 2;
        }
        // The requested size uses the caller's width and height as given, while the allocated size
        // uses the real bitmap. For example, a 100 by 50 request stored as a 150 by 82 ARGB bitmap
        // records 20000 and 49200 bytes.
        sizes = new long[]{(long) (width * height * bytesPerPixel), newBitmap.getWidth()
                    * newBitmap.getHeight() * bytesPerPixel};
        bitmapSizes.put(resId, sizes);
        requestedBytes += sizes[0];
        allocatedBytes += sizes[1];
        bitmaps.put(resId, newBitmap);
        filterFlags.put(resId, true);
    }

    /**
     * Decodes a resource and returns a bitmap of exactly destWidth by destHeight, or null if
     * decoding fails. With filterEnabled false, it is an ordinary subsampled decode redrawn at the
     * target size. With filterEnabled true, the resource holds colour in its top half and an alpha
     * mask in its bottom half, which are merged through pixelBuffer.
     */
    public Bitmap createScaledBitmap(int resId, int destWidth, int destHeight, boolean filterEnabled) {
        if (!filterEnabled) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(resources, resId, opts);
            BitmapFactory.Options opts2 = new BitmapFactory.Options();
            // The decode skips density scaling, so sizes come straight from the file's pixels.
            opts2.inPurgeable = true;
            opts2.inJustDecodeBounds = false;
            opts2.inScaled = false;
            opts2.inDensity = 0;
            // JPEG carries no alpha, so on heaps under 100 MB, or when no resize is needed, it
            // decodes straight to the 2-byte RGB_565 format.
            if (maxMemoryMb < 100 || ((opts.outWidth == destWidth) && (opts.outHeight == destHeight))) {
                if (opts.outMimeType != null
                        && opts.outMimeType.equalsIgnoreCase("image/jpeg")) {
                    opts2.inPreferredConfig = Bitmap.Config.RGB_565;
                }
            }
            // Doubling the target asks computeSampleSize to keep the decode at about twice the
            // final size, so the redraw below scales down from more detail.
            opts2.inSampleSize = computeSampleSize(opts, destWidth * 2, destHeight * 2,
                    filterEnabled);
            Bitmap newBitmap;
            newBitmap = BitmapFactory.decodeResource(resources, resId, opts2);
            if (newBitmap == null) {
                return newBitmap;
            }
            // The stored format is RGB_565 for opaque images and ARGB_8888 when the decode has
            // alpha.
            Bitmap.Config appConfig = Bitmap.Config.RGB_565;
            if (newBitmap.hasAlpha()) {
                appConfig = Bitmap.Config.ARGB_8888;
            }
            int currW, currH;
            currW = newBitmap.getWidth();
            currH = newBitmap.getHeight();
            // A decode that already has the target size and format is returned as is, with no
            // second copy.
            if ((currW == destWidth) && (currH == destHeight)) {
                if (newBitmap.getConfig().equals(appConfig)) {
                    return newBitmap;
                }
            }
            // Otherwise the decode is drawn scaled into a fresh bitmap of the exact target size
            // with the filtered, anti-aliased, dithered paint.
            Bitmap appBitmap = Bitmap.createBitmap(destWidth, destHeight, appConfig);
            Canvas c = new Canvas(appBitmap);
            c.drawBitmap(newBitmap, new Rect(0, 0, newBitmap.getWidth(), newBitmap.getHeight()),
                    new RectF(0, 0, destWidth, destHeight), highQualityPaint);
            return appBitmap;
        } else {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(resources, resId, opts);
            BitmapFactory.Options opts2 = new BitmapFactory.Options();
            opts2.inPurgeable = true;
            opts2.inJustDecodeBounds = false;
            opts2.inScaled = false;
            opts2.inDensity = 0;
            opts2.inSampleSize = computeSampleSize(opts, destWidth * 2, destHeight * 2,
                    filterEnabled);
            // Decodes to RGB_565 by default. On heaps over 100 MB it uses ARGB_8888 when the
            // subsampled pixel count fits pixelBuffer. For example, a 512 by 1024 sheet at sample
            // size 2 has 131072 pixels.
            opts2.inPreferredConfig = Bitmap.Config.RGB_565;
            if (maxMemoryMb > 100) {
                if (((opts.outWidth * opts.outHeight) / (opts2.inSampleSize * opts2.inSampleSize)) < pixelBuffer.length) {
                    opts2.inPreferredConfig = Bitmap.Config.ARGB_8888;
                }
            }
            Bitmap newBitmap;
            newBitmap = BitmapFactory.decodeResource(resources, resId, opts2);
            // A failed decode is returned to the caller as null, as on the plain path.
            if (newBitmap == null) {
                return newBitmap;
            }
            int currW, currH;
            currW = newBitmap.getWidth();
            currH = newBitmap.getHeight() / 2; // Alpha is in bottom of image
            // A zero target size means the colour half at its decoded size.
            if (destWidth == 0 || destHeight == 0) {
                destWidth = currW;
                destHeight = currH;
            }
            // offset is the pixel count of the colour half. Its matching mask pixel sits offset
            // entries later in the buffer, because the mask half lies directly below.
            int offset = currW * currH;
            // The whole decode, both halves, is copied into pixelBuffer, so its pixel count must
            // fit the buffer length, which computeSampleSize aims to keep. The decoded bitmap is
            // recycled right after the copy.
            newBitmap.getPixels(pixelBuffer, 0, newBitmap.getWidth(), 0, 0, newBitmap.getWidth(),
                    newBitmap.getHeight());
            newBitmap.recycle();
            for (int x = 0; x < offset; x++) {
                int red, green, blue;
                int alpha;
                // The mask's lowest byte, the blue channel, is taken as alpha.
                alpha = pixelBuffer[offset + x] & 0xFF;
                if (alpha == 0) {
                    // Fully transparent pixels get mid grey, so filtering at their edges blends
                    // towards a neutral colour.
                    red = 127;
                    green = 127;
                    blue = 127;
                } else {
                    // Each colour channel is divided by alpha and scaled by 255, then clamped. For
                    // example, red 100 with alpha 200 gives 100*255/200 = 127. Red 220 with alpha
                    // 100 gives 561, which is clamped to 255.
                    red = ((pixelBuffer[x] >> 16) & 0xFF) * 255 / alpha;
                    green = ((pixelBuffer[x] >> 8) & 0xFF) * 255 / alpha;
                    blue = (pixelBuffer[x] & 0xFF) * 255 / alpha;
                    if (red > 255) {
                        red = 255;
                    }
                    if (green > 255) {
                        green = 255;
                    }
                    if (blue > 255) {
                        blue = 255;
                    }
                }
                // Packs the result as ARGB into the colour half of the buffer in place, which is
                // safe because each mask pixel is read before any write reaches that part.
                pixelBuffer[x] = (alpha << 24) | (red << 16) | (green << 8) | blue;
            }
            Bitmap appBitmap;
            appBitmap = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
            float sx, sy;
            Canvas c = new Canvas(appBitmap);
            // Scales the canvas so the colour-half pixels drawn from the int array fill the target
            // bitmap.
            sx = destWidth / (float) currW;
            sy = destHeight / (float) currH;
            c.scale(sx, sy);
            c.drawBitmap(pixelBuffer, 0, currW, 0, 0, currW, currH, true, highQualityPaint);

            return appBitmap;
        }
    }

    /**
     * Converts a virtual rectangle to pixel edges in dstRect. Each coordinate is truncated to a
     * whole virtual unit first. For example, x = 10.7 becomes 10, then 15 pixels on a 480-wide
     * screen. The right and bottom edges come from x + width and y + height rather than from a
     * pixel width, so tiles that share an edge line up in pixels.
     */
    private void setDstRect(float x, float y, float width, float height) { // virtual coordinates
        int left, right, top, bottom; // pixels

        left = toPixelX((int) x);
        top = toPixelY((int) y);
        right = toPixelX((int) (x + width));
        bottom = toPixelY((int) (y + height));
        dstRect.left = left;
        dstRect.right = right;
        dstRect.top = top;
        dstRect.bottom = bottom;
    }

    /**
     * Instance form of toScreenX, with the same rounding.
     */
    public int toPixelX(float x) {
        return (int) (((x * screenWidth) / 320) + 0.5f);
    }

    /**
     * Draws the whole bitmap rotated by angle degrees into a virtual rectangle laid out by
     * setDstRectVirtual. The canvas state is saved and restored around the rotation so later draws
     * are not rotated.
     */
    public synchronized void drawBitmapRotatedAt(int id, float x, float y, float width, float height, float angle) {
        Bitmap bitmap;
        int bw, bh;

        bitmap = bitmaps.get(id);
        if (isBitmapMissing(id)) {
            return;
        }
        bw = bitmap.getWidth();
        bh = bitmap.getHeight();
        srcRect.left = 0;
        srcRect.right = bw;
        srcRect.top = 0;
        srcRect.bottom = bh;
        setDstRectVirtual(x, y, width, height);
        float angleX, angleY;
        angleX = x + (bw/2);
        angleY = y + (bh/2);
        canvas.save();
        canvas.rotate(angle, toScreenXFloat(angleX), toScreenXFloat(angleY));
        canvas.drawBitmap(bitmap, srcRect, dstRect, rotatePaint);
        canvas.restore();
    }

    /**
     * Lowers the shared fade level by 0.3 for each unit of difference between
     * GameState2.currentTime and lastFrameTime, stopping at minAlpha, then paints a black
     * rectangle at that alpha over the virtual area. For example, a gap of 50 lowers it by 15.
     */
    public synchronized void fadeOutRect(float x1, float y1, float x2, float y2, int minAlpha) {
        fadeAlpha = fadeAlpha - ((GameState2.currentTime - GameState2.lastFrameTime) * 0.3f);
        if (fadeAlpha <= minAlpha) {
            fadeAlpha = minAlpha;
        }
        fadePaint.setAlpha((int) fadeAlpha);
        canvas.drawRect(toScreenX(x1), toScreenY(y1), toScreenX(x2), toScreenY(y2), fadePaint);
    }

    /**
     * Recycles and forgets a loaded bitmap and takes its recorded sizes off the byte totals. An id
     * that is not loaded is ignored.
     */
    public synchronized void recycleBitmap(int resId) {
        if (bitmaps.get(resId) == null) {
            return;
        }
        bitmaps.get(resId).recycle();
        bitmaps.remove(resId);
        if (bitmapSizes.containsKey(resId)) {
            requestedBytes -= bitmapSizes.get(resId)[0];
            allocatedBytes -= bitmapSizes.get(resId)[1];
        }
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Picks a power-of-two decode sample size. Without filtering, it doubles while both halved
     * sides, divided by the sample, stay above the target. For example, 1024 by 1024 against 200
     * by 200 gives 512 > 200, then 256 > 200, and stops at 4, which decodes 256 by 256. With
     * filtering, it also doubles until the sampled pixel count fits pixelBuffer.
     */
    public static int computeSampleSize(BitmapFactory.Options opts, int destWidth, int destHeight,
            boolean filterEnabled) {
        int sampleSize = 1;
        int width = opts.outWidth, height = opts.outHeight;
        int bufferLength = pixelBuffer.length;
        if (!filterEnabled) {
            if (height > destHeight || width > destWidth) {
                int halfHeight = height / 2;
                int halfWidth = width / 2;
                while ((halfHeight / sampleSize) > destHeight && (halfWidth / sampleSize) > destWidth) {
                    sampleSize *= 2;
                }
            }
        } else {
            // An image under half the buffer is decoded at full size whatever the target.
            if (width * height < bufferLength / 2) {
                return 1;
            }
            if (height > destHeight || width > destWidth || width * height > bufferLength) {
                int halfHeight = height / 2;
                int halfWidth = width / 2;
                while ((halfHeight / sampleSize) > destHeight && (halfWidth / sampleSize) > destWidth) {
                    sampleSize *= 2;
                }
                while (((width / sampleSize) * (height / sampleSize)) > bufferLength) {
                    sampleSize *= 2;
                }
            }
        }
        return sampleSize;
    }

    /**
     * Draws a horizontally mirrored copy of sourceId, stored under destId. The copy is made once,
     * the first time the source is loaded and destId is not, and inherits the source's filter
     * flag. Later calls reuse it, and it is not added to the byte totals. Region bounds, paint
     * choice and recording work as in drawBitmapSlice.
     */
    public synchronized void drawFlippedBitmap(int destId, int sourceId, float x, float y,
            float width, float height, float left, float top, float right, float bottom, boolean filterVirtual) {
        Matrix matrix;
        Bitmap srcBitmap;
        int bw, bh;

        // If the source is loaded and the destination is not, create a mirrored copy
        if (bitmaps.get(sourceId) != null) {
            if (bitmaps.get(destId) == null) {
                matrix = new Matrix();
                // A scale of -1 on x mirrors the bitmap left to right; y is unchanged.
                matrix.setScale(-1f, 1f);
                srcBitmap = bitmaps.get(sourceId);
                bitmaps.put(destId, Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(),
                        srcBitmap.getHeight(), matrix, true));
                filterFlags.put(destId, filterFlags.get(sourceId));
            }
        }

        srcBitmap = bitmaps.get(destId);
        if (srcBitmap == null) {
            return;
        }
        bw = srcBitmap.getWidth();
        bh = srcBitmap.getHeight();
        srcRect.left = (int) (left * bw);
        srcRect.right = (int) (right * bw);
        srcRect.top = (int) (top * bh);
        srcRect.bottom = (int) (bottom * bh);
        setDstRect(x, y, width, height);
        if (filterFlags.get(destId)) {
            if (filterVirtual) {
                canvas.drawBitmap(srcBitmap, srcRect, dstRect, bitmapPaint);
            } else {
                canvas.drawBitmap(srcBitmap, srcRect, dstRect, plainPaint);
            }
            if (recordingEnabled) {
                if (hasEntry(destId)) {
                    if (!entries.get(findEntryIndex(destId)).isCached) {
                        entries.get(findEntryIndex(destId)).drawType = 3;
                        entries.get(findEntryIndex(destId)).byteSize = getBitmapBytes(srcBitmap);
                        entries.get(findEntryIndex(destId)).cachedWidth = dstRect.width();
                        entries.get(findEntryIndex(destId)).cachedHeight = dstRect.height();
                        entries.get(findEntryIndex(destId)).isCached = true;
                    }
                }
            }
        } else {
            if (filterVirtual) {
                canvas.drawBitmap(srcBitmap, srcRect, dstRect, bitmapPaint);
            } else {
                canvas.drawBitmap(srcBitmap, srcRect, dstRect, plainPaint);
            }
            if (recordingEnabled) {
                if (hasEntry(destId)) {
                    if (!entries.get(findEntryIndex(destId)).isCached) {
                        entries.get(findEntryIndex(destId)).drawType = 4;
                        entries.get(findEntryIndex(destId)).byteSize = getBitmapBytes(srcBitmap);
                        entries.get(findEntryIndex(destId)).cachedWidth = dstRect.width();
                        entries.get(findEntryIndex(destId)).cachedHeight = dstRect.height();
                        entries.get(findEntryIndex(destId)).isCached = true;
                    }
                }
            }
        }
    }

    /**
     * Draws the whole bitmap into a virtual rectangle. For an id with a filter flag whose target
     * pixel size is within 2 pixels of the bitmap on both sides, it blits without scaling at the
     * pixel position, so there is no resampling blur. When recording is on, it records type 1 for
     * that blit, 5 for a scaled draw of a flagged id, and 2 for an id without a flag.
     */
    public synchronized void drawBitmapClipped(int id, float x, float y, float width, float height,
            boolean filterVirtual) {
        Bitmap bitmap;
        int bw, bh;

        bitmap = bitmaps.get(id);
        if (isBitmapMissing(id)) {
            return;
        }
        bw = bitmap.getWidth();
        bh = bitmap.getHeight();
        if (filterFlags.get(id)) {
            float scaleWidth;
            float scaleHeight;
            scaleWidth = toPixelX(width) - bw;
            scaleHeight = toPixelY(height) - bh;

            if ((Math.abs(scaleWidth) <= 2) && (Math.abs(scaleHeight) <= 2)) {
                float tempX, tempY;
                tempX = toPixelX(x);
                tempY = toPixelY(y);
                // Shifts the blit by half the size difference so the bitmap stays centred. For
                // example, a 150-pixel bitmap for a 151-pixel slot moves right by 0.5 pixel.
                if (Math.abs(scaleWidth) >= 1) {
                    tempX = tempX + (scaleWidth / 2);
                }
                if (Math.abs(scaleHeight) >= 1) {
                    tempY = tempY + (scaleHeight / 2);
                }
                canvas.drawBitmap(bitmap, tempX, tempY, plainPaint);
                if (recordingEnabled) {
                    if (hasEntry(id)) {
                        if (!entries.get(findEntryIndex(id)).isCached) {
                            entries.get(findEntryIndex(id)).drawType = 1;
                            entries.get(findEntryIndex(id)).byteSize = getBitmapBytes(bitmap);
                            entries.get(findEntryIndex(id)).cachedWidth = bw;
                            entries.get(findEntryIndex(id)).cachedHeight = bh;
                            entries.get(findEntryIndex(id)).isCached = true;
                        }
                    }
                }
            } else {
                srcRect.left = 0;
                srcRect.right = bw;
                srcRect.top = 0;
                srcRect.bottom = bh;
                setDstRect(x, y, width, height);

                if (filterVirtual) {
                    canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
                } else {
                    canvas.drawBitmap(bitmap, srcRect, dstRect, plainPaint);
                }
                if (recordingEnabled) {
                    if (hasEntry(id)) {
                        if (!entries.get(findEntryIndex(id)).isCached) {
                            entries.get(findEntryIndex(id)).drawType = 5;
                            entries.get(findEntryIndex(id)).byteSize = getBitmapBytes(bitmap);
                            entries.get(findEntryIndex(id)).cachedWidth = dstRect.width();
                            entries.get(findEntryIndex(id)).cachedHeight = dstRect.height();
                            entries.get(findEntryIndex(id)).isCached = true;
                        }
                    }
                }
            }
        } else {
            srcRect.left = 0;
            srcRect.right = bw;
            srcRect.top = 0;
            srcRect.bottom = bh;
            setDstRect(x, y, width, height);

            if (filterVirtual) {
                canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
            } else {
                canvas.drawBitmap(bitmap, srcRect, dstRect, plainPaint);
            }
            if (recordingEnabled) {
                if (hasEntry(id)) {
                    if (!entries.get(findEntryIndex(id)).isCached) {
                        entries.get(findEntryIndex(id)).drawType = 2;
                        entries.get(findEntryIndex(id)).byteSize = getBitmapBytes(bitmap);
                        entries.get(findEntryIndex(id)).cachedWidth = dstRect.width();
                        entries.get(findEntryIndex(id)).cachedHeight = dstRect.height();
                        entries.get(findEntryIndex(id)).isCached = true;
                    }
                }
            }
        }
    }

    /**
     * Same selection of unscaled blit or scaled draw as drawBitmapClipped, but always through
     * alphaPaint at the given alpha, 0 to 255. The alpha is applied before the missing-bitmap
     * check, so it stays on alphaPaint even when nothing is drawn.
     */
    public synchronized void drawBitmapAlpha(int id, float x, float y, float width, float height,
            boolean filterVirtual, int alpha) {
        Bitmap bitmap;
        int bw, bh;

        alphaPaint.setAlpha(alpha);
        bitmap = bitmaps.get(id);
        if (isBitmapMissing(id)) {
            return;
        }
        bw = bitmap.getWidth();
        bh = bitmap.getHeight();
        if (filterFlags.get(id)) {
            float scaleWidth;
            float scaleHeight;
            scaleWidth = toPixelX(width) - bw;
            scaleHeight = toPixelY(height) - bh;

            if ((Math.abs(scaleWidth) <= 2) && (Math.abs(scaleHeight) <= 2)) {
                float tempX, tempY;
                tempX = toPixelX(x);
                tempY = toPixelY(y);
                if (Math.abs(scaleWidth) >= 1) {
                    tempX = tempX + (scaleWidth / 2);
                }
                if (Math.abs(scaleHeight) >= 1) {
                    tempY = tempY + (scaleHeight / 2);
                }
                canvas.drawBitmap(bitmap, tempX, tempY, alphaPaint);
                if (recordingEnabled) {
                    if (hasEntry(id)) {
                        if (!entries.get(findEntryIndex(id)).isCached) {
                            entries.get(findEntryIndex(id)).drawType = 1;
                            entries.get(findEntryIndex(id)).byteSize = getBitmapBytes(bitmap);
                            entries.get(findEntryIndex(id)).cachedWidth = bw;
                            entries.get(findEntryIndex(id)).cachedHeight = bh;
                            entries.get(findEntryIndex(id)).isCached = true;
                        }
                    }
                }
            } else {
                srcRect.left = 0;
                srcRect.right = bw;
                srcRect.top = 0;
                srcRect.bottom = bh;
                setDstRect(x, y, width, height);

                if (filterVirtual) {
                    canvas.drawBitmap(bitmap, srcRect, dstRect, alphaPaint);
                } else {
                    canvas.drawBitmap(bitmap, srcRect, dstRect, alphaPaint);
                }
                if (recordingEnabled) {
                    if (hasEntry(id)) {
                        if (!entries.get(findEntryIndex(id)).isCached) {
                            entries.get(findEntryIndex(id)).drawType = 5;
                            entries.get(findEntryIndex(id)).byteSize = getBitmapBytes(bitmap);
                            entries.get(findEntryIndex(id)).cachedWidth = dstRect.width();
                            entries.get(findEntryIndex(id)).cachedHeight = dstRect.height();
                            entries.get(findEntryIndex(id)).isCached = true;
                        }
                    }
                }
            }
        } else {
            srcRect.left = 0;
            srcRect.right = bw;
            srcRect.top = 0;
            srcRect.bottom = bh;
            setDstRect(x, y, width, height);

            if (filterVirtual) {
                canvas.drawBitmap(bitmap, srcRect, dstRect, alphaPaint);
            } else {
                canvas.drawBitmap(bitmap, srcRect, dstRect, alphaPaint);
            }
            if (recordingEnabled) {
                if (hasEntry(id)) {
                    if (!entries.get(findEntryIndex(id)).isCached) {
                        entries.get(findEntryIndex(id)).drawType = 2;
                        entries.get(findEntryIndex(id)).byteSize = getBitmapBytes(bitmap);
                        entries.get(findEntryIndex(id)).cachedWidth = dstRect.width();
                        entries.get(findEntryIndex(id)).cachedHeight = dstRect.height();
                        entries.get(findEntryIndex(id)).isCached = true;
                    }
                }
            }
        }
    }

    /**
     * Draws a fractional region of the bitmap into a virtual rectangle, with bitmapPaint for
     * filtered drawing or plainPaint when filterVirtual is false. When recording is on, it records
     * type 3 or 4 by the id's filter flag, as drawBitmapRegion does.
     */
    public synchronized void drawBitmapSlice(int id, float x, float y, float width, float height,
            float left, float top, float right, float bottom, boolean filterVirtual) { // virtual coordinates
        Bitmap bitmap;
        int bw, bh;

        bitmap = bitmaps.get(id);
        if (isBitmapMissing(id)) {
            return;
        }
        bw = bitmap.getWidth();
        bh = bitmap.getHeight();
        srcRect.left = (int) (left * bw);
        srcRect.right = (int) (right * bw);
        srcRect.top = (int) (top * bh);
        srcRect.bottom = (int) (bottom * bh);
        setDstRect(x, y, width, height);
        if (filterFlags.get(id)) {
            if (!filterVirtual) {
                canvas.drawBitmap(bitmap, srcRect, dstRect, plainPaint);
            } else {
                canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
            }
            if (recordingEnabled) {
                if (hasEntry(id)) {
                    if (!entries.get(findEntryIndex(id)).isCached) {
                        entries.get(findEntryIndex(id)).drawType = 3;
                        entries.get(findEntryIndex(id)).byteSize = getBitmapBytes(bitmap);
                        entries.get(findEntryIndex(id)).cachedWidth = dstRect.width();
                        entries.get(findEntryIndex(id)).cachedHeight = dstRect.height();
                        entries.get(findEntryIndex(id)).isCached = true;
                    }
                }
            }
        } else {
            if (filterVirtual) {
                canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
            } else {
                canvas.drawBitmap(bitmap, srcRect, dstRect, plainPaint);
            }
            if (recordingEnabled) {
                if (hasEntry(id)) {
                    if (!entries.get(findEntryIndex(id)).isCached) {
                        entries.get(findEntryIndex(id)).drawType = 4;
                        entries.get(findEntryIndex(id)).byteSize = getBitmapBytes(bitmap);
                        entries.get(findEntryIndex(id)).cachedWidth = dstRect.width();
                        entries.get(findEntryIndex(id)).cachedHeight = dstRect.height();
                        entries.get(findEntryIndex(id)).isCached = true;
                    }
                }
            }
        }
    }

    /**
     * Like drawBitmapSlice but rotated by angle degrees about the rectangle's top-left corner in
     * pixels. Save and restore keep the rotation from leaking into later draws.
     */
    public synchronized void drawBitmapRotated(int id, float x, float y, float width, float height,
            float left, float top, float right, float bottom, boolean filterVirtual, float angle) {
        Bitmap bitmap;
        int bw, bh;

        bitmap = bitmaps.get(id);
        if (isBitmapMissing(id)) {
            return;
        }
        bw = bitmap.getWidth();
        bh = bitmap.getHeight();
        srcRect.left = (int) (left * bw);
        srcRect.right = (int) (right * bw);
        srcRect.top = (int) (top * bh);
        srcRect.bottom = (int) (bottom * bh);
        setDstRect(x, y, width, height);
        if (filterFlags.get(id)) {
            if (filterVirtual) {
                canvas.save();
                canvas.rotate(angle, toScreenXFloat(x), toScreenYFloat(y));
                canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
                canvas.restore();
            } else {
                canvas.save();
                canvas.rotate(angle, toScreenXFloat(x), toScreenYFloat(y));
                canvas.drawBitmap(bitmap, srcRect, dstRect, plainPaint);
                canvas.restore();
            }
            if (recordingEnabled) {
                if (hasEntry(id)) {
                    if (!entries.get(findEntryIndex(id)).isCached) {
                        entries.get(findEntryIndex(id)).drawType = 3;
                        entries.get(findEntryIndex(id)).byteSize = getBitmapBytes(bitmap);
                        entries.get(findEntryIndex(id)).cachedWidth = dstRect.width();
                        entries.get(findEntryIndex(id)).cachedHeight = dstRect.height();
                        entries.get(findEntryIndex(id)).isCached = true;
                    }
                }
            }
        } else {
            if (filterVirtual) {
                canvas.save();
                canvas.rotate(angle, toScreenXFloat(x), toScreenYFloat(y));
                canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
                canvas.restore();
            } else {
                canvas.save();
                canvas.rotate(angle, toScreenXFloat(x), toScreenYFloat(y));
                canvas.drawBitmap(bitmap, srcRect, dstRect, plainPaint);
                canvas.restore();
            }
            if (recordingEnabled) {
                if (hasEntry(id)) {
                    if (!entries.get(findEntryIndex(id)).isCached) {
                        entries.get(findEntryIndex(id)).drawType = 4;
                        entries.get(findEntryIndex(id)).byteSize = getBitmapBytes(bitmap);
                        entries.get(findEntryIndex(id)).cachedWidth = dstRect.width();
                        entries.get(findEntryIndex(id)).cachedHeight = dstRect.height();
                        entries.get(findEntryIndex(id)).isCached = true;
                    }
                }
            }
        }
    }

    /**
     * Draws into a destination rectangle given in canvas pixels, not virtual units. Each source
     * value is multiplied by the matching bitmap dimension to form the source rectangle, with
     * srcWidth truncated to an int after the multiply.
     */
    public synchronized void drawBitmapRegionScaled(int id, float dstX, float dstY, float dstWidth,
            float dstHeight, int srcX, int srcY, float srcWidth, int srcHeight) {

        Bitmap bitmap;
        int bw, bh;

        bitmap = bitmaps.get(id);
        if (bitmap == null) {
            return;
        }
        bw = bitmap.getWidth();
        bh = bitmap.getHeight();
        srcRect.left = srcX * bw;
        srcRect.right = (int) (srcWidth * bw);
        srcRect.top = srcY * bh;
        srcRect.bottom = srcHeight * bh;

        RectF r;
        r = new RectF(dstX, dstY, dstWidth + dstX, dstHeight + dstY);
        canvas.drawBitmap(bitmap, srcRect, r, rotatePaint);
    }
    
    /**
     * Draws the whole bitmap into a pixel rectangle, rotated about its centre. A local Rect is
     * allocated here instead of the shared field.
     */
    public synchronized void drawBitmapRotatedSimple(int id, float dstX, float dstY, float dstWidth, float dstHeight, float angle) {

        Bitmap bitmap;

        bitmap = bitmaps.get(id);
        if (bitmap == null) {
            return;
        }
        Rect srcRect;
        srcRect = new Rect(0, 0, bitmaps.get(id).getWidth(), bitmaps.get(id).getHeight());

        RectF dstRectF;
        dstRectF = new RectF(dstX, dstY, dstX + dstWidth, dstY + dstHeight);
        canvas.save();
        canvas.rotate(angle, dstX + (dstWidth/2), dstY + (dstHeight/2));
        canvas.drawBitmap(bitmap, srcRect, dstRectF, rotatePaint);
        canvas.restore();
    }

    /**
     * Pixel-space region draw, rotated about the centre of the destination rectangle. Source
     * values are multiplied by the bitmap dimensions as in drawBitmapRegionScaled.
     */
    public synchronized void drawBitmapRotatedRegion(int id, float dstX, float dstY, float dstWidth,
            float dstHeight, int srcX, int srcY, int srcWidth, int srcHeight, float angle) {

        Bitmap bitmap;
        int bw, bh;

        bitmap = bitmaps.get(id);
        if (bitmap == null) {
            return;
        }
        bw = bitmap.getWidth();
        bh = bitmap.getHeight();
        srcRect.left = srcX * bw;
        srcRect.right = srcWidth * bw;
        srcRect.top = srcY * bh;
        srcRect.bottom = srcHeight * bh;

        RectF dstRectF;
        dstRectF = new RectF(dstX, dstY, dstWidth + dstX, dstHeight + dstY);
        float angleX, angleY;
        angleX = dstX + (dstRectF.width() / 2);
        angleY = dstY + (dstRectF.height() / 2);

        canvas.save();
        canvas.rotate(angle, angleX, angleY);
        canvas.drawBitmap(bitmap, srcRect, dstRectF, rotatePaint);
        canvas.restore();
    }
    
    /**
     * Same as drawBitmapRotatedRegion, but draws onto the given canvas and pivots one eighth of
     * the way down the rectangle instead of at its centre.
     */
    public synchronized void drawBitmapRotatedRegionOn(Canvas c, int id, float dstX, float dstY, float dstWidth,
            float dstHeight, int srcX, int srcY, int srcWidth, int srcHeight, float angle) {

        Bitmap bitmap;
        int bw, bh;

        bitmap = bitmaps.get(id);
        if (bitmap == null) {
            return;
        }
        bw = bitmap.getWidth();
        bh = bitmap.getHeight();
        srcRect.left = srcX * bw;
        srcRect.right = srcWidth * bw;
        srcRect.top = srcY * bh;
        srcRect.bottom = srcHeight * bh;

        RectF dstRectF;
        dstRectF = new RectF(dstX, dstY, dstWidth + dstX, dstHeight + dstY);
        float angleX, angleY;
        angleX = dstX + (dstRectF.width() / 2);
        angleY = dstY + (dstRectF.height() / 8);

        c.save();
        c.rotate(angle, angleX, angleY);
        c.drawBitmap(bitmap, srcRect, dstRectF, rotatePaint);
        c.restore();
    }

    /**
     * Blits an unmanaged bitmap at pixel coordinates onto the given canvas with the filtering
     * rotatePaint.
     */
    public synchronized void drawBitmapOn(Canvas canvas, Bitmap bmp, int x, int y) {
        canvas.drawBitmap(bmp, x, y, rotatePaint);

    }

    public synchronized void drawBitmapAtXY(Bitmap bmp, int x, int y) {
        canvas.drawBitmap(bmp, x, y, rotatePaint);

    }

    /**
     * Draws a fractional region only for ids that have a filter flag; negative, unloaded or
     * unflagged ids draw nothing. A recycled bitmap is not screened out here, unlike the methods
     * that use isBitmapMissing.
     */
    public synchronized void drawBitmapIfFiltered(int id, float x, float y, float width,
            float height, float left, float top, float right, float bottom) {
        Bitmap bitmap;
        int bw, bh;

        if (id < 0) {
            return;
        }
        bitmap = bitmaps.get(id);
        if (bitmap == null) {
            return;
        }
        bw = bitmap.getWidth();
        bh = bitmap.getHeight();
        srcRect.left = (int) (left * bw);
        srcRect.right = (int) (right * bw);
        srcRect.top = (int) (top * bh);
        srcRect.bottom = (int) (bottom * bh);
        setDstRect(x, y, width, height);
        if (filterFlags.get(id)) {
            canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
        }
    }

    /**
     * Same as drawBitmapSlice but onto the canvas passed in, which hides the field of the same
     * name inside this method.
     */
    public synchronized void drawBitmapOnCanvas(Canvas canvas, int id, float x, float y, float width,
            float height, float left, float top, float right, float bottom, boolean filterVirtual) {
        Bitmap bitmap;
        int bw, bh;

        bitmap = bitmaps.get(id);
        if (isBitmapMissing(id)) {
            return;
        }
        bw = bitmap.getWidth();
        bh = bitmap.getHeight();
        srcRect.left = (int) (left * bw);
        srcRect.right = (int) (right * bw);
        srcRect.top = (int) (top * bh);
        srcRect.bottom = (int) (bottom * bh);
        setDstRect(x, y, width, height);
        if (filterFlags.get(id)) {
            if (filterVirtual) {
                canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
            } else {
                canvas.drawBitmap(bitmap, srcRect, dstRect, plainPaint);
            }
            if (recordingEnabled) {
                if (hasEntry(id)) {
                    if (!entries.get(findEntryIndex(id)).isCached) {
                        entries.get(findEntryIndex(id)).drawType = 3;
                        entries.get(findEntryIndex(id)).byteSize = getBitmapBytes(bitmap);
                        entries.get(findEntryIndex(id)).cachedWidth = dstRect.width();
                        entries.get(findEntryIndex(id)).cachedHeight = dstRect.height();
                        entries.get(findEntryIndex(id)).isCached = true;
                    }
                }
            }
        } else {
            if (filterVirtual) {
                canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
            } else {
                canvas.drawBitmap(bitmap, srcRect, dstRect, plainPaint);
            }
            if (recordingEnabled) {
                if (hasEntry(id)) {
                    if (!entries.get(findEntryIndex(id)).isCached) {
                        entries.get(findEntryIndex(id)).drawType = 4;
                        entries.get(findEntryIndex(id)).byteSize = getBitmapBytes(bitmap);
                        entries.get(findEntryIndex(id)).cachedWidth = dstRect.width();
                        entries.get(findEntryIndex(id)).cachedHeight = dstRect.height();
                        entries.get(findEntryIndex(id)).isCached = true;
                    }
                }
            }
        }
    }

    /**
     * Fractional region draw onto a given canvas with the caller's paint. Recording still sets
     * type 3 or 4 from the filter flag, though the paint is the same in both branches.
     */
    public synchronized void drawBitmapWithPaint(Canvas c, int id, float x, float y, float width, float height,
            float left, float top, float right, float bottom, Paint p) {
        Bitmap bitmap;
        int bw, bh;

        bitmap = bitmaps.get(id);
        if (isBitmapMissing(id)) {
            return;
        }
        bw = bitmap.getWidth();
        bh = bitmap.getHeight();
        srcRect.left = (int) (left * bw);
        srcRect.right = (int) (right * bw);
        srcRect.top = (int) (top * bh);
        srcRect.bottom = (int) (bottom * bh);
        setDstRect(x, y, width, height);
        if (filterFlags.get(id)) {
            c.drawBitmap(bitmap, srcRect, dstRect, p);
            if (recordingEnabled) {
                if (hasEntry(id)) {
                    if (!entries.get(findEntryIndex(id)).isCached) {
                        entries.get(findEntryIndex(id)).drawType = 3;
                        entries.get(findEntryIndex(id)).byteSize = getBitmapBytes(bitmap);
                        entries.get(findEntryIndex(id)).cachedWidth = dstRect.width();
                        entries.get(findEntryIndex(id)).cachedHeight = dstRect.height();
                        entries.get(findEntryIndex(id)).isCached = true;
                    }
                }
            }
        } else {
            c.drawBitmap(bitmap, srcRect, dstRect, p);
            if (recordingEnabled) {
                if (hasEntry(id)) {
                    if (!entries.get(findEntryIndex(id)).isCached) {
                        entries.get(findEntryIndex(id)).drawType = 4;
                        entries.get(findEntryIndex(id)).byteSize = getBitmapBytes(bitmap);
                        entries.get(findEntryIndex(id)).cachedWidth = dstRect.width();
                        entries.get(findEntryIndex(id)).cachedHeight = dstRect.height();
                        entries.get(findEntryIndex(id)).isCached = true;
                    }
                }
            }
        }
    }

    /**
     * Restarts a fade from level 10, which fadeInRect raises from and fadeOutRect lowers towards
     * its floor.
     */
    public void resetFade() {
        fadeAlpha = 10;
    }

    /**
     * Mirror of fadeOutRect: it raises the fade level by 0.3 per time unit, up to maxAlpha, and
     * paints the black rectangle at that alpha.
     */
    public synchronized void fadeInRect(float x1, float y1, float x2, float y2, int maxAlpha) {
        fadeAlpha = fadeAlpha + ((GameState2.currentTime - GameState2.lastFrameTime) * 0.3f);
        if (fadeAlpha >= maxAlpha) {
            fadeAlpha = maxAlpha;
        }
        fadePaint.setAlpha((int) fadeAlpha);
        canvas.drawRect(toScreenX(x1), toScreenY(y1), toScreenX(x2), toScreenY(y2), fadePaint);
    }

    /**
     * Paints black at a fixed alpha over a virtual rectangle, leaving the shared fade level
     * unchanged.
     */
    public synchronized void fillRectAlpha(int x1, int y1, int x2, int y2, int alpha) {
        fadePaint.setAlpha(alpha);
        canvas.drawRect(toScreenX(x1), toScreenY(y1), toScreenX(x2), toScreenY(y2), fadePaint);
    }

    /**
     * Coordinates here are canvas pixels, not virtual units. The alpha is set after the colour, so
     * it replaces any alpha in color.
     */
    public synchronized void fillRectColor(float x1, float y1, float x2, float y2, int alpha, int color) {
        colorPaint.setColor(color);
        colorPaint.setAlpha(alpha);
        canvas.drawRect(x1, y1, x2, y2, colorPaint);
    }

    /**
     * Picks the stored pixel size for a w by h virtual size. If the screen scale of its area
     * exceeds cacheLimit, it shrinks both sides by the square root of the limit, so the area
     * matches the limit and the aspect ratio holds. Odd sides are then cut by one. For example,
     * 100 by 50 on a 480 by 800 screen gives 150 by 83, an area scale of 1.5 * 1.66 = 2.49. Under
     * a limit of 2.83 that gives 150 by 82; under a limit of 2 it gives 141 by 71, then 140 by 70.
     */
    public int[] computeScaledSize(int w, int h) {
        int[] desiredSize = new int[]{w, h};
        float areaScale;

        // A zero side gets a 4 by 4 placeholder size rather than a zero-sized bitmap.
        if (desiredSize[0] == 0 || desiredSize[1] == 0) {
            desiredSize[0] = 4;
            desiredSize[1] = 4;
            return desiredSize;
        }

        float pixelWidth = toPixelX(desiredSize[0]);
        float pixelHeight = toPixelY(desiredSize[1]);

        // Area scale factor from virtual to screen size
        areaScale = ((pixelWidth / w) * (pixelHeight / h));
        if (areaScale > cacheLimit) {
            desiredSize[0] = (int) Math.round(w * Math.sqrt(cacheLimit));
            desiredSize[1] = (int) Math.round(h * Math.sqrt(cacheLimit));
        } else {
            desiredSize[0] = (int) pixelWidth;
            desiredSize[1] = (int) pixelHeight;
        }
        if (desiredSize[0] % 2 != 0) {
            desiredSize[0]--;
        }
        if (desiredSize[1] % 2 != 0) {
            desiredSize[1]--;
        }
        return desiredSize;
    }

    /**
     * True when the id has no bitmap or its bitmap was recycled; draw methods check this before
     * touching pixels.
     */
    public boolean isBitmapMissing(int id) {
        Bitmap bitmap = bitmaps.get(id);
        if (bitmap == null) {
            return true;
        } else if (bitmap.isRecycled()) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Returns the bitmap's byte size: getRowBytes times height below API level 12, and
     * getByteCount from level 12 on, where that method first exists.
     */
    @TargetApi(12)
    protected int getBitmapBytes(Bitmap bitmap) {
        int result;
        if (Build.VERSION.SDK_INT < 12) {
            result = bitmap.getRowBytes() * bitmap.getHeight(); 
        } else if (Build.VERSION.SDK_INT == 12) {
            result =  bitmap.getByteCount();
        } else {
            result =  bitmap.getByteCount();
       }
        return result;
    }

    public int toPixelY(float y) {
       return (int) (((y * screenHeight) / 480) + 0.5f);
        
    }

    /**
     * Writes pixel edges to dstRect directly from float virtual coordinates, without truncating
     * them to whole units first. Each edge rounds by adding 0.5, and every edge is scaled by
     * screenWidth over 320.
     */
    public void setDstRectVirtual(float x, float y, float width, float height) {
        dstRect.left = (int) (((screenWidth * x) / 320) + 0.5f);
        dstRect.right = (int) ((screenWidth * (x + width) / 320) + 0.5f);
        dstRect.top = (int) (((screenWidth * y) / 320) + 0.5f);
        dstRect.bottom = (int) ((screenWidth * (y + height) / 320) + 0.5f);
    }
    
}
