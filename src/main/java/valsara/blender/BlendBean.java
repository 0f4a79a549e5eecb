/*
 * Holds one page's pixels on the shared label grid of an EnhanceFloodBlender and moves them out
 * again. Each putOpaque call both stores the color and claims the map pixel for this bean's mask,
 * so two beans covering the same pixel mark it as overlap in the grid. Once overlaps are resolved,
 * createImage turns the pixels into a tile whose alpha follows the grid's ownership and then
 * releases the array, while writeProjected copies the owned pixels into a full-map picture.
 */
package valsara.blender;

import app.image.tile.ColorAlphaTile;
import org.jetbrains.annotations.NotNull;

public final class BlendBean extends BlendRegion {
    /**
     * Alpha is 0xFF only where the grid label equals this bean's mask, so pixels given to another
     * bean are transparent in the tile. The pixel array is released at the end, so this can run
     * once and no write may follow it.
     */
    public final @NotNull
    ColorAlphaTile createImage() {
        final ColorAlphaTile ret = new ColorAlphaTile(
                getWidth(),
                getHeight(),
                getLeft(),
                getTop()
        );
        final LabelGrid map = EnhanceFloodBlender.getMapper(owner);
        byte[] labels = map.getLabels();
        for (int yy=0; yy<this.getHeight(); yy++) {
            // Start of this row in the row-major grid, which is mapWidth wide; adding the map
            // column xxx gives the label index.
            int top = (yy + this.getTop()) * owner.getMapWidth();
            int[][] pixels = this.getPixels();
            int[] row = pixels[yy];
            for (int xx=0; xx<this.getWidth(); xx++) {
                int xxx = xx + this.getLeft();
                ret.setPixel(xx, yy,
                        row[xx] & 0x00FFFFFF,
                        labels[top + xxx] == getMask() ? 0xFF : 0x00
                );
            }
        }
        setPixels(null);
        return ret;
    }

    /**
     * Copies this bean's colors into pict, a map-sized row-major array, at every pixel the grid
     * gives to this bean. It throws if any pixel in the rectangle is still marked overlap (255),
     * or if an owned pixel was never written with its top alpha bit set.
     */
    public final void writeProjected(
            final @NotNull int[] pict
    ) {
        byte[] labels = EnhanceFloodBlender.getMapper(owner).getLabels();
        for (int yy=0; yy<this.getHeight(); yy++) {
            int[][] pixels = this.getPixels();
            int[] row = pixels[yy];
            int top = (yy + this.getTop()) * owner.getMapWidth();
            int ptop = (yy + this.getTop()) * owner.getMapWidth();
            for (int xx = 0; xx < this.getWidth(); xx++) {
                int xxx = xx + this.getLeft();
                boolean valid = (labels[top + xxx] & 0xFF) != 0xFF;
                if (!valid)
                    throw new IllegalStateException("Invalid map value".toString());
                if (labels[top + xxx] == getMask()) {
                    // A negative int has the top alpha bit set, as every color accepted by
                    // putOpaque does.
                    boolean set = row[xx] < 0;
                    if (!set)
                        throw new IllegalStateException("Projected point should be set".toString());
                    pict[ptop + xxx] = row[xx];
                }
            }
        }
    }

    /**
     * The grid label is set at (x, y) even when the point lies outside the rectangle and the color
     * itself is dropped.
     */
    @Override
    public void putOpaque(
            final int x,
            final int y,
            final int color
    ) {
        super.putOpaque(x, y, color);
        EnhanceFloodBlender.getMapper(owner).setLabel(x, y, getMask());
    }

    /**
     * Places the page in view coordinates using the owner's ratio and view offsets.
     */
    public BlendBean(
            final @NotNull EnhanceFloodBlender owner,
            final int pageIndex,
            final byte mask
    ) {
        super(
                owner.getBundleAdjustmentBean(),
                pageIndex,
                mask,
                (float)owner.getRatio(),
                (float)owner.getViewOffsetX(),
                (float)owner.getViewOffsetY()
        );
        this.owner = owner;
    }

    /* package */  final @NotNull EnhanceFloodBlender owner;
}
