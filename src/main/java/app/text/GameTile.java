/*
 * Models one game tile: a rectangle in virtual units that draws a sprite from the shared
 * BitmapCache, reacts to touch, and can slide or zoom into place. The layout setters and moveTo
 * keep origin, size and bounds in step. drawTile reloads a missing bitmap, advances any running
 * TileTransition, then picks a drawing style from highlighted, locked, animated and type. onTouch
 * arms a locked tile on a press inside it; on the next release there it calls the click listener,
 * or for type 1 flips the toggle and calls the tap listener. loadDrawCanvas must run before any
 * drawTile, and TileTransition.setFrameTime sets the bounce speed.
 */
package app.text;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.ralrozo.swipedgemslive.BitmapCache;
import com.ralrozo.swipedgemslive.GameState2;
import com.ralrozo.swipedgemslive.IGT_GameActivity;

import java.util.Random;

public class GameTile
{
    /**
     * Set only by the three-argument constructor, and only for type 1, where it copies spriteId;
     * onTouch passes it to the tap listener.
     */
    private int pairId;
    Paint paint;
    Paint bouncePaint;
    ColorMatrix saturationMatrix;
    /**
     * Label anchor in screen units, computed only by setRectWithOffset; moveTo and slides leave it
     * unchanged.
     */
    private float textX;
    private float textY;
    /**
     * Top-left corner in the same units as bounds; onTouch converts touch points with toVirtualX
     * and toVirtualY before comparing them with it.
     */
    private float originX;
    private float originY;
    /**
     * Full tile size; during a zoom centerOn resizes bounds but leaves these at the final size.
     */
    private float width;
    private float height;
    /**
     * The rectangle drawn each frame. Every setter and moveTo keep it equal to origin plus width
     * and height, except during a zoom, where centerOn sizes it from the scroller.
     */
    RectF bounds;
    /**
     * Source region handed to the bitmap cache on every draw and reload; the types listed in the
     * constructors start with 0 to 1 on both axes.
     */
    RectF textureRect;
    BitmapFactory.Options decodeOptions;
    /**
     * Set by a press inside a locked tile and cleared by every release; while true, drawTile uses
     * the highlighted styles.
     */
    public boolean highlighted;
    /**
     * onTouch reacts only while this is true, and hitTest only while it is false. Unhighlighted
     * tiles draw at full alpha when true and at alpha 155 otherwise.
     */
    private boolean locked;
    /**
     * Set by a press that lands inside a locked tile and required by the following release. A
     * press outside clears it, and so does a click when a click listener is set.
     */
    public boolean armed;
    /**
     * Flipped by each accepted release on a type 1 tile and reported to the tap listener.
     */
    private boolean toggled;
    protected TileClickListener clickListener;
    protected TileTapListener tapListener;
    /**
     * Set by startSlide; from then on every drawTile polls the transition's scroller.
     */
    boolean sliding;
    public TileTransition transition;
    /**
     * When true, a missing bitmap is reloaded for the textureRect region instead of whole at tile
     * size.
     */
    boolean customBounds;
    /**
     * Time at the end of the last drawTile call, used for the 1000 ms slide restart and the 3000
     * ms bounce reset.
     */
    long lastTime;
    public int extra;
    public Context context;
    private int spriteId;
    boolean animated;
    float bounceRange;
    boolean bouncing;
    /**
     * Current bounce amount. It stays between 0 and bounceRange in the highlighted bounce, or
     * between 0 and its own 8 percent limit in the locked one; bouncing says whether it is
     * growing.
     */
    float animOffset;
    private int touchMode;
    private String label;
    private Typeface typeface;
    private int textSize;
    private int textColor;
    private int textStyle;
    /**
     * Selects both the drawing style in drawTile and whether an accepted release clicks or
     * toggles.
     */
    int type;
    /**
     * Shared by all tiles; loadDrawCanvas must fill it before the first drawTile.
     */
    static BitmapCache drawCanvas;
    /**
     * Rotation passed only to the type 10 rotated draw.
     */
    public float angle;
    /**
     * Created once by whichever constructor runs first and shared by every tile for highlighted
     * drawing.
     */
    static Paint saturatedPaint;

    public GameTile(Context context, int spriteId, int type)
    {
        paint = new Paint();

        // saturatedPaint is static, so only the first tile built creates it.
        if (saturatedPaint == null) {
            initSharedPaint();
        }

        this.context = context;
        this.spriteId = spriteId;
        this.type = type;
        bounds = new RectF();
        textureRect = new RectF();
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPurgeable = true;
        decodeOptions.inSampleSize = 1;
        decodeOptions.inScaled = false;
        decodeOptions.inDensity = 0;
        highlighted = false;
        locked = false;
        toggled = false;
        paint.setFilterBitmap(true);

        // Types 0, 2, 3, 4, 5, 8, 9 and 10 get the whole sprite as source region. Type 1 keeps the
        // empty RectF and records its spriteId as pairId, and any other type just keeps the empty
        // RectF.
        if (type != 0 && type != 10 && type != 2 && type != 4
                && type != 5 && type != 3
                && type != 8 && type != 9) {
            if (type == 1) {
                pairId = spriteId;
            }
        } else {
            textureRect = new RectF(0.0F, 0.0F, 1.0F, 1.0F);
        }
    }

    public static void loadDrawCanvas()
    {
        drawCanvas = GameState2.getDrawCanvas();
    }

    /**
     * Gives the bounce a random starting amount in [0, bounceRange) and a random direction, so
     * animated tiles start out of step. The locked bounce also calls it after a gap of over 3000
     * ms between draws.
     */
    private void randomizeBounce()
    {
        Random random = new Random();
        animOffset = random.nextFloat() * bounceRange;
        bouncing = random.nextBoolean();
    }

    /**
     * widthPercent is a percentage of the current tile width, so bounds must be set first: width 100 and
     * widthPercent 8 give bounceRange 8. The highlighted bounce divides by bounceRange, so it needs a
     * non-zero result. Passing true also creates the paint and matrix that the locked bounce uses.
     */
    public void setAnimated(boolean animated, int widthPercent)
    {
        bounceRange = (bounds.right - bounds.left) * widthPercent / 100.0F;
        this.animated = animated;
        if (animated)
        {
            randomizeBounce();
            bouncePaint = new Paint();
            bouncePaint.setAntiAlias(true);
            bouncePaint.setFilterBitmap(true);
            saturationMatrix = new ColorMatrix();
        }
    }

    public void draw(Canvas canvas)
    {
        drawTile(canvas);
    }

    /**
     * Takes position and width from the arguments but derives height: scaleToScreen turns the
     * width into screen pixels and toVirtualY maps that back, so height depends on the screen.
     * With screenWidth 480 and width 40, scaleToScreen gives (int)(40 / 320 * 480 + 0.5) = 60
     * before toVirtualY.
     */
    public void layout(int x, int y, int width)
    {
        originX = x;
        originY = y;
        int scaledWidth = scaleToScreen(width);
        this.width = width;
        height = BitmapCache.toVirtualY(scaledWidth);
        bounds.left = originX;
        bounds.right = x + width;
        bounds.top = originY;
        bounds.bottom = originY + height;
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    /**
     * Only a release (mode 6) can return true, and only for an unlocked tile whose widened area
     * strictly contains the point; points on an edge miss. Other modes return false and just
     * record touchMode. Every release clears highlighted, hit or miss.
     */
    public boolean hitTest(int touchX, int touchY, int mode)
    {
        int virtualX = Math.round(BitmapCache.toVirtualX(touchX));
        int virtualY = Math.round(BitmapCache.toVirtualY(touchY));
        touchMode = mode;
        float start;
        float extent;
        // type 4 reacts to a strip to the right of the tile, type 5 extends to the left
        if (type == 4)
        {
            start = originX + width;
            extent = BitmapCache.toScreenX(50.0F);
        }
        else
        {
            start = originX;
            extent = width;
        }
        float right = start + extent;
        float left = type == 5 ? originX - BitmapCache.toScreenX(50.0F) : originX;
        boolean hit = false;
        // mode 6 is a release
        if (touchMode == 6)
        {
            highlighted = false;
            if (virtualX > left && virtualY > originY && virtualX < right && virtualY < originY + height && !locked)
            {
                hit = true;
            }
        }
        return hit;
    }

    /**
     * The label is drawn only for types 3 and 8, over the sprite at textX, textY.
     */
    public void setLabel(String label, int color, int size, Typeface typeface, int style)
    {
        this.label = label;
        this.textColor = color;
        this.textSize = size;
        this.typeface = typeface;
        this.textStyle = style;
    }

    /**
     * Saturation 2 strengthens colours beyond the original (1 leaves them unchanged); highlighted
     * non-type-1 tiles draw with this paint.
     */
    private void initSharedPaint()
    {
        saturatedPaint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(2.0F);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
        saturatedPaint.setColorFilter(colorFilter);
        saturatedPaint.setFilterBitmap(true);
    }

    public boolean isToggled()
    {
        return toggled;
    }

    /**
     * Custom bounds make a missing bitmap reload through loadBitmapForRegion with this region.
     */
    public void setSpriteBounds(int index, float left, float top, float right, float bottom)
    {
        spriteId = index;
        customBounds = true;
        textureRect = new RectF(left, top, right, bottom);
    }

    /**
     * Like layout, but takes the height directly instead of deriving it from the screen.
     */
    public void setRect(int x, int y, int width, int height)
    {
        originX = x;
        originY = y;
        this.width = width;
        this.height = height;
        bounds.left = originX;
        bounds.right = x + width;
        bounds.top = originY;
        bounds.bottom = y + height;
    }

    /**
     * Unlike the three-argument constructor, it stores extra and leaves pairId at 0, even for type
     * 1.
     */
    public GameTile(Context context, int spriteId, int type, int extra)
    {
        paint = new Paint();

        if (saturatedPaint == null) {
            initSharedPaint();
        }

        this.context = context;
        this.spriteId = spriteId;
        this.bounds = new RectF();
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPurgeable = true;
        decodeOptions.inSampleSize = 1;
        decodeOptions.inScaled = false;
        decodeOptions.inDensity = 0;
        highlighted = false;
        locked = false;
        toggled = false;
        this.type = type;
        this.extra = extra;
        paint.setFilterBitmap(true);

        if (type == 0 || type == 10 || type == 2 || type == 4
                || type == 5 || type == 3
                || type == 8 || type == 9) {
            textureRect = new RectF(0.0F, 0.0F, 1.0F, 1.0F);
        }
    }

    /**
     * Also computes the label anchor in screen units as the screen conversion of the offset plus
     * that of the origin. Origin x 100 with offset 10 gives toScreenX(10) + toScreenX(100).
     */
    public void setRectWithOffset(int x, int y, int width, int height, float offsetX, float offsetY)
    {
        originX = x;
        originY = y;
        this.width = width;
        this.height = height;
        bounds.left = originX;
        bounds.right = x + width;
        bounds.top = originY;
        bounds.bottom = y + height;
        textX = BitmapCache.toScreenX(offsetX) + BitmapCache.toScreenX(originX);
        textY = BitmapCache.toScreenY(offsetY) + BitmapCache.toScreenY(originY);
    }

    /**
     * Marks the tile as custom-region so a reload uses this region; textureRect is updated in
     * place.
     */
    public void setRectWithTexture(int x, int y, int width, int height, float left, float top, float right, float bottom)
    {
        customBounds = true;
        originX = x;
        originY = y;
        this.width = width;
        this.height = height;
        bounds.left = originX;
        bounds.right = x + width;
        bounds.top = originY;
        bounds.bottom = y + height;
        textureRect.set(left, top, right, bottom);
    }

    /**
     * Maps a length in the 320-unit virtual width to screen pixels, rounding to nearest for
     * non-negative values. Example: screenWidth 720 and value 100 give 225 + 0.5, truncated to
     * 225.
     */
    public int scaleToScreen(float value)
    {
        return (int)(value / 320.0F * IGT_GameActivity.screenWidth + 0.5F);
    }

    /**
     * Keeps width and height and moves bounds with the origin; slides call it every frame with the
     * scroller's position.
     */
    public void moveTo(int x, int y)
    {
        originX = x;
        originY = y;
        bounds.left = originX;
        bounds.right = originX + this.width;
        bounds.top = originY;
        bounds.bottom = originY + this.height;
    }

    // keeps the tile centred on the transition's target rectangle while its size changes
    private void centerOn(float width, float height)
    {
        // The centre is the target's left and top plus half of this.width and this.height, the
        // full size; the arguments become the current size. With target left 100, width 40 and a
        // current width of 10, cX is 120 and bounds run from 115 to 125.
        RectF target = this.transition.bounds;
        float cX = target.left + this.width / 2.0F;
        float cY = target.top + this.height / 2.0F;
        originX = cX - width / 2.0F;
        originY = cY - height / 2.0F;
        bounds.left = originX;
        bounds.right = originX + width;
        bounds.top = originY;
        bounds.bottom = originY + height;
    }

    public int getSpriteId()
    {
        return this.spriteId;
    }

    /**
     * Per frame: reloads a missing bitmap, advances a slide, draws, then stamps lastTime. The
     * style is the first that matches: highlighted (type 2, type 1, animated, then the rest), then
     * locked (animated or not), otherwise dimmed.
     */
    public void drawTile(Canvas canvas)
    {
        if(drawCanvas.isBitmapMissing(this.spriteId))
        {
            // The cache entry is recycled before reloading. The whole-sprite load truncates width
            // and height to int, while the region load passes them as floats.
            drawCanvas.recycleBitmap(this.spriteId);

            if(!this.customBounds)
            {
                drawCanvas.loadBitmap(this.spriteId, (int)this.width, (int)this.height, false);
            }
            else
            {
                drawCanvas.loadBitmapForRegion(this.spriteId, this.width, this.height, this.textureRect.left, this.textureRect.top, this.textureRect.right, this.textureRect.bottom, false);
            }
        }

        long elapsed;

        if(this.sliding)
        {
            elapsed = System.currentTimeMillis() - this.lastTime;

            // The scroll starts on the first draw after startSlide, and again when more than
            // 1000 ms have passed since the last draw. Until a scroll has been started,
            // computeScrollOffset reports no movement.
            if(elapsed > 1000L)
            {
                this.transition.prepare();
                this.transition.start();
            }

            // True while the 800 ms scroll runs, and once more as it ends, updating getCurrX and
            // getCurrY; after that, the tile keeps its last position.
            if(this.transition.scroller.computeScrollOffset())
            {
                // For ZOOM_IN the scroller values are a size, growing from 0 to the full width and
                // height, and centerOn applies them. For the slides they are the top-left
                // position.
                if(this.transition.direction != TileTransition.SLIDE_DIRECTION.ZOOM_IN)
                {
                    this.moveTo(this.transition.scroller.getCurrX(), this.transition.scroller.getCurrY());
                }
                else
                {
                    this.centerOn(this.transition.scroller.getCurrX(), this.transition.scroller.getCurrY());
                }
            }
        }

        if(this.highlighted)
        {
            if(this.type == 2)
            {
                // Type 2 only sets alpha 0 and draws nothing while highlighted.
                this.paint.setAlpha(0);
            }
            else if(this.type == 1)
            {
                // Type 1 draws at full alpha with its own paint, 1.5 units lower than at rest.
                this.paint.setAlpha(255);
                drawCanvas.drawBitmapWithPaint(canvas, this.spriteId, this.bounds.left, this.bounds.top + 1.5F, this.bounds.right - this.bounds.left, this.bounds.bottom - this.bounds.top, this.textureRect.left, this.textureRect.top, this.textureRect.right, this.textureRect.bottom, this.paint);
            }
            else if(this.animated)
            {
                // The bounce squashes the height by up to 40 percent of bounceRange, so
                // bounceRange 8 gives at most 3.2.
                float maxBounceYOffset = 40.0F * this.bounceRange / 100.0F;

                if(this.bouncing)
                {
                    // animOffset moves bounceRange per 1000 ms of frame time, so one sweep takes
                    // about a second; frameTime 16 with bounceRange 8 adds 0.128. It is clamped
                    // and reversed at either end.
                    this.animOffset += this.bounceRange * TileTransition.getFrameTime() / 1000.0F;

                    if(this.animOffset >= this.bounceRange)
                    {
                        this.bouncing = false;
                        this.animOffset = this.bounceRange;
                    }
                }
                else
                {
                    this.animOffset -= this.bounceRange * TileTransition.getFrameTime() / 1000.0F;

                    if(this.animOffset <= 0.0F)
                    {
                        this.bouncing = true;
                        this.animOffset = 0.0F;
                    }
                }

                // The drawn rectangle grows by animOffset in width and shrinks by bounceYOffset in
                // height, shifted by half of each to stay centred. animOffset 4 with bounceRange 8
                // gives bounceYOffset 1.6, so the sprite is 4 wider, 1.6 shorter, 2 further left
                // and 0.8 + 1.5 lower.
                float bounceYOffset = maxBounceYOffset * this.animOffset / this.bounceRange;
                drawCanvas.drawBitmapWithPaint(canvas, this.spriteId, this.bounds.left - this.animOffset / 2.0F, this.bounds.top + bounceYOffset / 2.0F + 1.5F, this.bounds.right - this.bounds.left + this.animOffset, this.bounds.bottom - this.bounds.top - bounceYOffset, this.textureRect.left, this.textureRect.top, this.textureRect.right, this.textureRect.bottom, GameTile.saturatedPaint);
            }
            else
            {
                // Type 9 stays in place when highlighted; every other non-animated type shifts
                // down 1.5 units.
                if(this.type == 9)
                {
                    drawCanvas.drawBitmapWithPaint(canvas, this.spriteId, this.bounds.left, this.bounds.top, this.bounds.right - this.bounds.left, this.bounds.bottom - this.bounds.top, this.textureRect.left, this.textureRect.top, this.textureRect.right, this.textureRect.bottom, GameTile.saturatedPaint);
                }
                else
                {
                    drawCanvas.drawBitmapWithPaint(canvas, this.spriteId, this.bounds.left, this.bounds.top + 1.5F, this.bounds.right - this.bounds.left, this.bounds.bottom - this.bounds.top, this.textureRect.left, this.textureRect.top, this.textureRect.right, this.textureRect.bottom, GameTile.saturatedPaint);
                }

                // Labels are drawn after the sprite, so they lie on top, and shift down 1.5 with
                // it.
                if(this.type == 3)
                {
                    TextRenderer.drawStyledText(canvas,"" + this.label, this.textX, this.textY + 1.5F, this.textColor, this.textSize, this.typeface, this.textStyle);
                }

                if(this.type == 8)
                {
                    TextRenderer.drawMultilineText(canvas, "" + this.label, this.textX, this.textY + 1.5F, this.textColor, this.textSize, this.typeface, this.textStyle, 1.0F);
                }
            }
        }
        else if(this.locked)
        {
            if(this.animated)
            {
                elapsed = System.currentTimeMillis() - this.lastTime;

                // A gap of over 3000 ms since the last draw restarts the bounce from a random
                // phase.
                if(elapsed > 3000L)
                {
                    this.randomizeBounce();
                }

                // The locked bounce ignores bounceRange and uses 8 percent of the current width:
                // width 100 gives maxBounce 8 and at most 3.2 of height loss. It needs bouncePaint
                // and saturationMatrix, which only setAnimated(true) creates.
                float maxBounce = (this.bounds.right - this.bounds.left) * 8.0F / 100.0F;
                float maxBounceYOffset = 40.0F * maxBounce / 100.0F;

                if(this.bouncing)
                {
                    this.animOffset += TileTransition.getFrameTime() * maxBounce / 1000.0F;

                    if(this.animOffset >= maxBounce)
                    {
                        this.bouncing = false;
                        this.animOffset = maxBounce;
                    }
                }
                else
                {
                    this.animOffset -= TileTransition.getFrameTime() * maxBounce / 1000.0F;

                    if(this.animOffset <= 0.0F)
                    {
                        this.bouncing = true;
                        this.animOffset = 0.0F;
                    }
                }

                float yOffset = maxBounceYOffset * this.animOffset / maxBounce;
                // Saturation follows the bounce, from 1 (unchanged colours) at animOffset 0 to 2
                // at maxBounce; animOffset 4 of 8 gives 1.5. A new filter is made each frame from
                // the updated matrix.
                float saturation = this.animOffset * 1.0F / maxBounce;
                float totalSaturation = saturation + 1.0F;
                this.saturationMatrix.setSaturation(totalSaturation);
                ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(this.saturationMatrix);
                this.bouncePaint.setColorFilter(colorFilter);
                drawCanvas.drawBitmapWithPaint(canvas, this.spriteId, this.bounds.left - this.animOffset / 2.0F, this.bounds.top + yOffset / 2.0F, this.bounds.right - this.bounds.left + this.animOffset, this.bounds.bottom - this.bounds.top - yOffset, this.textureRect.left, this.textureRect.top, this.textureRect.right, this.textureRect.bottom, this.bouncePaint);
            }
            else
            {
                this.paint.setAlpha(255);

                // Type 10 draws the whole sprite (0 to 1) instead of textureRect, and passes no
                // paint.
                if(this.type == 10)
                {
                    // Unlike the other draws, type 10 is passed screen coordinates and the angle.
                    drawCanvas.drawBitmapRotatedRegionOn(canvas, this.spriteId, this.scaleToScreen(this.bounds.left), BitmapCache.toScreenY(this.bounds.top), this.scaleToScreen(this.bounds.right - this.bounds.left), BitmapCache.toScreenY(this.bounds.bottom - this.bounds.top), 0, 0, 1, 1, this.angle);
                }
                else
                {
                    drawCanvas.drawBitmapWithPaint(canvas, this.spriteId, this.bounds.left, this.bounds.top, this.bounds.right - this.bounds.left, this.bounds.bottom - this.bounds.top, this.textureRect.left, this.textureRect.top, this.textureRect.right, this.textureRect.bottom, this.paint);
                }

                if(this.type == 3)
                {
                    // Locked type 3 labels sit at textY itself, while type 8 labels keep the 1.5
                    // shift.
                    TextRenderer.drawStyledText(canvas,"" + this.label, this.textX, this.textY, this.textColor, this.textSize, this.typeface, this.textStyle);
                }

                if(this.type == 8)
                {
                    TextRenderer.drawMultilineText(canvas, "" + this.label, this.textX, this.textY + 1.5F, this.textColor, this.textSize, this.typeface, this.textStyle, 1.0F);
                }
            }
        }
        else
        {
            // Tiles that are neither highlighted nor locked are drawn at alpha 155 of 255, without
            // labels or animation.
            this.paint.setAlpha(155);
            drawCanvas.drawBitmapWithPaint(canvas, this.spriteId, this.bounds.left, this.bounds.top, this.bounds.right - this.bounds.left, this.bounds.bottom - this.bounds.top, this.textureRect.left, this.textureRect.top, this.textureRect.right, this.textureRect.bottom, this.paint);
        }

        // Stamped after every draw, whichever branch ran.
        this.lastTime = System.currentTimeMillis();
    }

    public void setClickListener(TileClickListener listener)
    {
        this.clickListener = listener;
    }

    public void setTapListener(TileTapListener listener)
    {
        this.tapListener = listener;
    }

    /**
     * Uses the same widened area as hitTest, but only for locked tiles. A press inside highlights
     * and arms; a press outside disarms but leaves highlighted as it was. A release clears
     * highlighted and, if inside and armed, acts by type. Other modes only record touchMode.
     */
    public void onTouch(int touchX, int touchY, int mode)
    {
        int virtualX = Math.round(BitmapCache.toVirtualX(touchX));
        int virtualY = Math.round(BitmapCache.toVirtualY(touchY));
        touchMode = mode;
        float start;
        float extent;
        if (this.type == 4)
        {
            start = originX + width;
            extent = BitmapCache.toScreenX(50.0F);
        }
        else
        {
            start = originX;
            extent = width;
        }
        float right = start + extent;
        float left;
        if (this.type == 5)
        {
            left = originX - BitmapCache.toScreenX(50.0F);
        }
        else
        {
            left = originX;
        }
        // mode 6 is a release, mode 7 a press
        if (touchMode == 6)
        {
            highlighted = false;
            if (virtualX > left && virtualY > originY && virtualX < right && virtualY < originY + height && locked && armed)
            {
                // Type 1 flips toggled and reports the new state with pairId. It stays armed, so
                // another release without a press toggles again. Types in neither list do nothing.
                if (type != 0 && type != 2 && type != 4 && type != 5 && type != 3 && type != 8 && type != 9 && type != 10)
                {
                    if (type == 1)
                    {
                        if (isToggled())
                        {
                            setToggled(false);
                        }
                        else
                        {
                            setToggled(true);
                        }
                        if (tapListener != null)
                        {
                            tapListener.onTap(this, toggled, pairId);
                        }
                    }
                }
                else
                {
                    if (clickListener != null)
                    {
                        // armed is cleared before onClick, so a second release without a new press
                        // does not click again; with no listener, armed stays set.
                        armed = false;
                        clickListener.onClick(this);
                    }
                }
            }
        }
        else if (touchMode == 7)
        {
            if (virtualX > left && virtualY > originY && virtualX < right && virtualY < originY + height && locked)
            {
                highlighted = true;
                armed = true;
                return;
            }
            armed = false;
        }
    }

    public void setToggled(boolean value)
    {
        this.toggled = value;
    }

    /**
     * Copies the current bounds as the slide's target, so the tile must already sit at its final
     * place. The movement begins in the next drawTile.
     */
    public void startSlide(TileTransition.SLIDE_DIRECTION direction)
    {
        sliding = true;
        // As if the tile had not been drawn for long, so its next draw starts the slide.
        lastTime = 0;
        transition = new TileTransition(context);
        transition.setup(direction, bounds);
    }

    /**
     * Called on an armed release over a locked tile of type 0, 2, 3, 4, 5, 8, 9 or 10.
     */
    public interface TileClickListener
    {
        void onClick(GameTile tile);
    }

    /**
     * Called only for type 1, after toggled has been flipped.
     */
    public interface TileTapListener
    {
        void onTap(GameTile tile, boolean toggled, int pairId);
    }
}
