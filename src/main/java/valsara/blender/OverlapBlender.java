/*
 * Resolves the overlap pixels of a LabelGrid inside the bounding box the grid recorded, using one
 * weight byte per box pixel. blendOverlap scores each overlap pixel by how closely a bean's color
 * matches the picture's current color, and stamps a candidate picture id into the picture's top
 * byte. featherThreshold then gives overlap pixels scored at or below a threshold to those
 * candidates and spreads the stamps to their neighbors; fillRemaining gives whatever is left to a
 * single mask. Each step that relabels a pixel lowers the grid's overlap count, and minDiff lets
 * callers move the threshold to the next useful value.
 */
package valsara.blender;

import org.jetbrains.annotations.NotNull;

final class OverlapBlender {

    /** Left of the overlapping region */
    private final int offsetX;
    /** Top of the overlapping region */
    private final int offsetY;

    /** Maximum overlapping size on x-axis */
    private final int width;

    /** Maximum overlapping size on y-axis */
    private final int height;

    /**
     * Indexed [row][column] within the box: 0 to 254 is a color similarity, while -1 (255
     * unsigned) marks a pixel left out of feathering, since every allowed threshold lies below it.
     */
    private final byte weights[][];

    /**
     * Smallest weight that a threshold could still reach; 256 means there is none.
     */
    private int minDiff;

    /**
     * Reads the grid's overlap box, so checkConsistent must have run when there is no overlap; the
     * box is then 0 by 0 at (0, 0).
     */
    public OverlapBlender(final EnhanceFloodBlender owner) {
        super();
        this.owner = owner;
        offsetX = EnhanceFloodBlender.getMapper(owner).getMinX();
        offsetY = EnhanceFloodBlender.getMapper(owner).getMinY();
        width = EnhanceFloodBlender.getMapper(owner).getMaxX() - EnhanceFloodBlender.getMapper(owner).getMinX() + 1;
        height = EnhanceFloodBlender.getMapper(owner).getMaxY() - EnhanceFloodBlender.getMapper(owner).getMinY() + 1;
        weights = new byte[height][];
        for (int yy=0; yy< height; ++yy) weights[yy] = new byte[width];
        minDiff = 256;
        boolean initialized = offsetX >= 0;
        if (!initialized)
            throw new IllegalStateException(
                    ("Overlapping region not initialized: diffOffsetX" + offsetX)
                            .toString());
        initialized = offsetY >= 0;
        if (!initialized)
            throw new IllegalStateException(
                    ("Overlapping region not initialized: diffOffsetY" + offsetY)
                            .toString());
        initialized = width >= 0;
        if (!initialized)
            throw new IllegalStateException(
                    ("Overlapping region not initialized: diffWidth=" + width)
                            .toString());
        initialized = height >= 0;
        if (!initialized)
            throw new IllegalStateException(
                    ("Overlapping region not initialized: diffHeight=" + height)
                            .toString());
    }

    public final int getMinDiff() {
        return minDiff;
    }

    /**
     * Gives every remaining overlap pixel in the box to mask and subtracts the number filled from
     * the grid's overlap count.
     */
    public final void fillRemaining(
            final byte mask
    ) {
        final byte[] labels = EnhanceFloodBlender.getMapper(owner).getLabels();
        int count = 0;
        for (int yy=0; yy<this.height; yy++) {
            int top = (yy + this.offsetY) * owner.getMapWidth();
            for (int xx=0; xx<this.width; xx++) {
                int xxx = xx + this.offsetX;

                if (labels[top + xxx] != -1) continue;
                labels[top + xxx] = mask;
                ++count;
            }
        }
        LabelGrid map = EnhanceFloodBlender.getMapper(owner);
        map.setCount(map.getCount()-count);
    }

    /**
     * The box must lie within blendBean's rectangle, because its rows and columns are read without
     * clipping. Pixels the bean does not set get weight -1, and a set pixel that is not overlap
     * must carry this bean's mask or the call throws. For an overlap, bean (200, 100, 50) over
     * picture (190, 130, 50) has a largest channel gap of 30 and so weight 225; identical colors
     * give 254, which keeps 255 free.
     */
    public final void blendOverlap(
            final @NotNull BlendBean blendBean,
            final @NotNull int[] pict) {
        final byte mask = blendBean.getMask();
        minDiff = 256;
        byte[] labels = EnhanceFloodBlender.getMapper(owner).getLabels();
        for (int yy=0; yy< this.height; yy++) {
            int yyy = yy + this.offsetY;
            int fyyy = yyy - blendBean.getTop();
            byte[] rowMin = weights[yy];
            int top = yyy * owner.getMapWidth();
            int[][] pixels = blendBean.getPixels();
            int[] row = pixels[fyyy];
            for (int xx=0; xx<this.width; xx++) {
                int xxx = xx + this.offsetX;
                int fxxx = xxx - blendBean.getLeft();

                int pixel = row[fxxx];
                if (pixel >= 0) {
                    rowMin[xx] = -1;
                    continue;
                } else if (labels[top + xxx] != -1) {
                    boolean isMask = labels[top + xxx] == mask;
                    if (!isMask) throw new IllegalStateException("Should be a BlendBean point".toString());
                    rowMin[xx] = -1;
                    continue;
                } else {
                    int foreground = pict[top + xxx];
                    int diffR = Math.abs(((pixel >> 16) & 0xFF) - ((foreground >> 16) & 0xFF));
                    int diffG = Math.abs(((pixel >> 8) & 0xFF) - ((foreground >> 8) & 0xFF));
                    int diffB = Math.abs(((pixel) & 0xFF) - ((foreground) & 0xFF));
                    int diffMin = Math.min(254, 255 - Math.max(Math.max(diffR, diffG), diffB));
                    rowMin[xx] = (byte) (diffMin);
                    // When a neighboring picture can take this pixel, its id replaces the
                    // picture's alpha byte, and minDiff follows the lowest such weight.
                    int label = EnhanceFloodBlender.getMapper(owner).findNeighborLabel(xxx, yyy);
                    if (label != 0) {
                        pict[top + xxx] = (label << 24) | (pict[top + xxx] & 0x00FFFFFF);
                        minDiff = Math.min(minDiff, diffMin);
                    }
                }
            }
        }
    }

    /**
     * The threshold must be below 255. If it is below minDiff no weight can qualify, so the call
     * returns at once. Otherwise minDiff is rebuilt from the weights above the threshold and from
     * newly stamped neighbors, ready for the next call.
     */
    public final void featherThreshold(
            final int threshold,
            final @NotNull int[] pict
    ){
        boolean thresholdOk = threshold < 0xFF;
        if (!thresholdOk) throw new IllegalStateException(("Invalid threshold").toString());

        if (threshold < minDiff) return;

        final byte[] labels = EnhanceFloodBlender.getMapper(owner).getLabels();
        int count = 0;
        minDiff = 256;

        byte[] rowMin;
        for (int yy=0; yy< this.height; yy++) {
            rowMin = this.weights[yy];
            int yyy = yy + this.offsetY;
            int top = (yyy) * owner.getMapWidth();
            for (int xx=0; xx<this.width; xx++) {
                int diffValue = rowMin[xx] & 0xFF;
                if (diffValue > threshold) {
                    if (diffValue < minDiff) {
                        minDiff = diffValue;
                    }
                    continue;
                }
                int xxx = xx + this.offsetX;
                boolean isSet = labels[top + xxx] != 0;/* 0 = Unset */
                if (!isSet)
                    throw new IllegalStateException("Point should be set".toString());

                // A negative picture value already has its top bit set and is skipped; a pixel
                // that is no longer overlap is only made opaque.
                if (pict[top + xxx] < 0) {
                    continue; /* Already marked */
                } else if (labels[top + xxx] != -1) {
                    pict[top + xxx] |= 0xFF << 24; /* Make opaque */
                    continue;
                }
                // The overlap takes the id that blendOverlap or an earlier step stamped into the
                // top byte, and it becomes opaque so it is not processed again.
                labels[top + xxx] = (byte) ((pict[top + xxx] >>> 24) & 0xFF);
                pict[top + xxx] |= 0xFF << 24; /* Make opaque */
                ++count;

                // Each of the 8 neighbors inside the box that is negative and still an overlap
                // with a claimant gets that claimant's id stamped; minxx and minyy track the
                // leftmost and topmost such neighbor so the scan can move back to it.
                int minyy = yy + 1, minxx = xx + 1;
                for (int dy = -1; dy <= 1; dy++) {
                    int nyyy = yy + dy;
                    if ((nyyy >= 0) && (nyyy < this.height)) {
                        for (int dx = -1; dx <= 1; dx++) {
                            if ((dx == 0) && (dy == 0)) continue;
                            int nxxx = xx + dx;
                            if ((nxxx >= 0) && (nxxx < this.width)) {
                                if (pict[(yy + dy + this.offsetY) * owner.getMapWidth() + (xx + dx + this.offsetX)] < 0) {
                                    int neighborLabel = EnhanceFloodBlender.getMapper(owner).findNeighborLabel(xx + dx + this.offsetX, yy + dy + this.offsetY);
                                    if (neighborLabel != 0) {
                                        pict[(yy + dy + this.offsetY) * owner.getMapWidth() + (xx + dx + this.offsetX)] = (neighborLabel << 24)
                                                | (pict[(yy + dy + this.offsetY) * owner.getMapWidth() + (xx + dx + this.offsetX)] & 0x00FFFFFF);
                                        int diffValue2 = weights[nyyy][nxxx] & 0xFF;
                                        if (diffValue2 < minDiff) {
                                            minDiff = diffValue2;
                                        }
                                        if (nxxx < minxx) minxx = nxxx;
                                        if (nyyy < minyy) minyy = nyyy;
                                    }
                                }
                            }
                        }
                    }
                }

                // Moves the scan back so stamps made behind it are seen. With yy = 5, setting xx
                // to width ends the row and the outer increment resumes at row 4 from column 0. On
                // the same row with xx = 9, xx becomes 7 and the increment resumes at column 8.
                if (minyy < yy) {
                    xx = this.width; //Break inner loop
                    yy -= 2; /* Resume at the previous row */
                } else if (minyy == yy) {
                    if (minxx < xx) {
                        xx -= 2; /* Resume at the previous column */
                    }
                }
            }
        }

        // Only pixels relabelled here are counted; pixels that were only made opaque are not.
        LabelGrid map = EnhanceFloodBlender.getMapper(owner);
        map.setCount(map.getCount() - count);
    }

    final @NotNull EnhanceFloodBlender owner;
}
