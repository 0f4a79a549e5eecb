/*
 * Keeps one byte per map pixel that records which bean claims it: 0 means unset, 255 (stored as
 * -1) means overlap, and any other value is a picture id whose bean index is id - 1. setLabel
 * writes claims, counting overlaps and growing their bounding box. OverlapBlender reads that box
 * and lowers the count as it resolves pixels, and checkConsistent turns an empty box into a
 * zero-size one. findNeighborLabel picks the picture that may take an overlap pixel, and colorize
 * paints the final assignment over a picture.
 */
package valsara.blender;

import org.jetbrains.annotations.NotNull;

public final class LabelGrid {
    private final @NotNull byte[] labels;
    public final @NotNull byte[] getLabels() {
        return labels;
    }

    private int count;
    public final int getCount() {
        return count;
    }
    public final void setCount(int count) {
        this.count = count;
    }

    private int minX;
    public final int getMinX() { return minX; }

    private int maxX;
    public final int getMaxX() { return maxX; }

    private int minY;
    public final int getMinY() { return minY; }

    private int maxY;
    public final int getMaxY() { return maxY; }

    /**
     * Returns 0 unless (x, y) is an overlap. Otherwise it scans the 3x3 block row by row from the
     * top-left and returns the first picture id whose bean has a set (negative) pixel at (x, y),
     * or 0 if none has. The bean pixel checked is always the one at (x, y), not the one at the
     * neighbor.
     */
    public final int findNeighborLabel(int x, int y) {
        boolean mapped = labels[y * owner.getMapWidth() + x] != 0;/* 0 = Unset */
        if (!mapped) throw new IllegalStateException("Point should be mapped".toString());

        if (labels[y * owner.getMapWidth() + x] != -1) return 0;
        for(int yy=y-1; yy<=y+1; ++yy) {
            if ((yy < 0) || (yy >= owner.getMapHeight())) continue;
            int top = yy * owner.getMapWidth();
            for (int xx=x-1; xx<=x+1; ++xx) {
                if ((xx < 0) || (xx >= owner.getMapWidth())) continue;

                byte label = labels[top + xx];
                int pid = label & 0xFF;
                if ((pid == 0) || (pid == 255))
                    continue; //Only check picture (0 is unset, 255 is overlap)

                int beanIndex = pid - 1;
                BlendBean blendBean = owner.getBlendBeans().get(beanIndex);
                int fxx = x - blendBean.getLeft();
                if ((fxx < 0) || (fxx >= blendBean.getWidth())) continue;
                int fyy = y -blendBean.getTop();
                if ((fyy < 0) || (fyy >= blendBean.getHeight())) continue;
                //noinspection ConstantConditions
                if (blendBean.getPixels()[fyy][fxx] < 0)
                    return pid;
            }
        }
        return 0;
    }

    /**
     * Only returns the overlap bounding box to its empty sentinels; the labels are kept, and the
     * count must already be 0.
     */
    public final void reset(){
        boolean zero = count == 0;
        if (!zero) {
            throw new IllegalStateException(("Overlapping count should be nul").toString());
        }
        minX = owner.getMapWidth();
        maxX = -1;
        minY = owner.getMapHeight();
        maxY = -1;
    }

    /**
     * A second claim on a claimed pixel, even by the same id, turns it into overlap, and an
     * overlap stays overlap and is counted once. For example, at (4, 7) the first claim stores the
     * id, and the second sets -1, raises count by 1 and extends the box to include (4, 7).
     */
    public final void setLabel(
            final int x,
            final int y,
            final byte pid)
    {
        byte existing = labels[y * owner.getMapWidth() + x];
        if (existing == -1) return;
        if (existing != 0) {
            labels[y * owner.getMapWidth() + x] = -1;
            ++count;
            if (x < minX) minX = x;
            if (x > maxX) maxX = x;
            if (y < minY) minY = y;
            if (y > maxY) maxY = y;
        } else {
            labels[y * owner.getMapWidth() + x] = pid;
        }
    }

    /**
     * With no overlap the box is still at its sentinels; setting minX and minY to 0 makes maxX -
     * minX + 1 equal 0, so OverlapBlender sees an empty region instead of a negative width.
     */
    public final void checkConsistent() {
        if (maxX == -1) {
            boolean ok = maxY == -1;
            if (!ok) {
                throw new IllegalStateException("Inconsistent overlap".toString());
            }
            ok = count == 0;
            if (!ok) {
                throw new IllegalStateException("Overlapping count should be 0".toString());
            }
            minX = minY = 0;
        }
    }

    /** Tints every labelled pixel with its palette color over the pixel's gray level. */
    public final void colorize(
            final @NotNull int[] pict
    ) {
        // Each channel is iAlpha * gray + alpha * palette; for example, gray 100 and a palette
        // channel of 200 give 35.94 + 128.13, which is 164. Unset pixels become 0. Palette indices
        // wrap, so with 8 colors id 9 uses entry 0. Any remaining overlap throws, and the loop
        // stops early once the bundle is closed.
        double alpha = 0.640625;
        double iAlpha = 1.0 - alpha;
        int blendPaletteSize = EnhanceFloodBlender.getPalette().length;
        for (int y=0; owner.getBundleAdjustmentBean().isOpen() && (y < owner.getMapHeight()); ++y) {
            int top = y * owner.getMapWidth();
            for (int x=0; x<owner.getMapWidth(); ++x) {
                int elabel = labels[top + x] & 0xFF;
                boolean valid = elabel != 255;
                if (!valid)
                    throw new IllegalStateException(("Invalid label").toString());
                int paletteColor, pixel, gray, color;
                if (elabel == 0) {
                    color = 0;
                } else {
                    paletteColor = EnhanceFloodBlender.getPalette()[(elabel - 1) % blendPaletteSize];
                    pixel = pict[top + x];
                    gray = (((pixel >> 16) & 0xFF) + ((pixel >> 8) & 0xFF) + ((pixel) & 0xFF)) / 3;
                    color = 0xFF000000
                            | ((0xFF & (int) ((iAlpha * gray) + (alpha * (0xFF & (paletteColor >> 16))))) << 16)
                            | ((0xFF & (int) ((iAlpha * gray) + (alpha * (0xFF & (paletteColor >> 8))))) << 8)
                            | ((0xFF & (int) ((iAlpha * gray) + (alpha * (0xFF & (paletteColor))))));
                }

                pict[top + x] = color;
            }
        }
    }

    public LabelGrid(final @NotNull EnhanceFloodBlender owner) {
        super();
        this.owner = owner;
        // Row-major with mapWidth entries per row; every entry starts at 0 (unset).
        labels = new byte[owner.getMapHeight() * owner.getMapWidth()];

        // Empty-box sentinels, so the first overlap recorded falls below both mins and above both
        // maxes.
        minX = owner.getMapWidth();
        maxX = -1;
        minY = owner.getMapHeight();
        maxY = -1;
    }

    final EnhanceFloodBlender owner;
}
