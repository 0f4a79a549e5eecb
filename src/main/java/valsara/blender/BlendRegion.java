/*
 * Places one page of a PageImageCache in view coordinates and keeps an ARGB buffer that covers
 * that placement. The constructor scales and shifts the page border's bounding box into a
 * rectangle and allocates a zero-filled buffer for it. putOpaque and putTransparent check the
 * alpha byte and then store through setPixel, which takes map coordinates and ignores points
 * outside the rectangle. Subclasses read and release the buffer through getPixels and setPixels.
 */
package valsara.blender;

import geometry.projections.Projection;
import geometry.shapes.Rectangle2;
import kotlin.math.MathKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import valsara.model.data.PageImageCache;
import valsara.model.data.Picture;

public class BlendRegion {
    public final @NotNull
    Picture getBundle() {
        return bundle;
    }
    private final @NotNull
    Picture bundle;

    public final @NotNull
    Projection getBounds() {
        return bounds;
    }
    private final @NotNull Projection bounds;

    public final int getLeft() {
        return left;
    }
    private final int  left;

    public final int getTop() {
        return top;
    }
    private final int top;

    public final int getWidth() {
        return width;
    }
    private final int width;

    public final int getHeight() {
        return height;
    }
    private final int height;

    /**
     * Null once released; the row index is y - top and the column index is x - left.
     */
    public final @Nullable
    int[][] getPixels() {
        return pixels;
    }

    public final void setPixels(
            final @Nullable int[][] pixels) {
        this.pixels = pixels;
    }

    private @Nullable int[][] pixels;

    /**
     * Accepts only fully opaque colors, e.g. 0xFF123456 gives alpha 0xFF; the mask cuts off the
     * sign bits of the arithmetic shift. It is overridable so a subclass can also record
     * ownership.
     */
    public void putOpaque(
            final int x,
            final int y,
            final int color
    ) {
        boolean opaque = (color >> 24 & 0xFF) == 0xFF;
        if (!opaque) {
            throw new IllegalStateException(("Color should be 0xFFrrggbb").toString());
        }
        setPixel(x, y, color);
    }

    /**
     * Accepts only alpha 0x00, so the stored int stays non-negative, the same as an untouched zero
     * entry.
     */
    public final void putTransparent(
            final int x,
            final int y,
            final int color
    ) {
        boolean transparent = (color >> 24 & 0xFF) == 0x00;
        if (!transparent) {
            throw new IllegalStateException(("Color should be 0x00rrggbb").toString());
        }
        setPixel(x, y, color);
    }

    /**
     * Converts map coordinates to buffer indices and silently drops points outside the rectangle;
     * the buffer must not have been released.
     */
    private void setPixel(
            final int x,
            final int y,
            final int color
    ) {
        int xx = x - left;
        if (xx < 0) return;
        if (xx >= width) return;

        int yy = y - top;
        if (yy < 0) return;
        if (yy >= height) return;

        //noinspection ConstantConditions
        this.pixels[yy][xx] = color;
    }

    public final byte getMask() {
        return mask;
    }
    private final byte mask;

    /**
     * The rectangle is the rounded, scaled bounding box: for a box at x = 10 with width 41, scale
     * 0.5 and offset 3 give left = round(8.0) = 8 and width = round(20.5) = 21.
     */
    public BlendRegion(
            final @NotNull PageImageCache bundleAdjustmentBean,
            final int pageIndex,
            final byte mask,
            final float viewScaleFactor,
            final float viewOffsetX,
            final float viewOffsetY
    ) {
        super();
        this.mask = mask;
        this.bundle = bundleAdjustmentBean.getPage(pageIndex);
        this.bounds = bundleAdjustmentBean.getTransform(pageIndex);
        Rectangle2 bounds = bundleAdjustmentBean.getBorder(pageIndex).boundingBox();
        this.left = MathKt.roundToInt(bounds.getX() * viewScaleFactor + viewOffsetX);
        this.top = MathKt.roundToInt(bounds.getY() * viewScaleFactor + viewOffsetY);
        this.width = MathKt.roundToInt(bounds.getWidth() * viewScaleFactor);
        this.height = MathKt.roundToInt(bounds.getHeight() * viewScaleFactor);
        // Every entry starts at zero, meaning alpha 0 and non-negative, which later code reads as
        // not set.
        pixels = new int[height][];
        //noinspection ConstantConditions
        for (int row = 0; row < height; row++)                this.pixels[row] = new int[width];
    }
}
