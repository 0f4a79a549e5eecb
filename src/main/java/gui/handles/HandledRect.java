/*
 * Crop rectangle for a CropTool, kept in two coordinate sets: displayed left, top, right and
 * bottom, and normalized values equal to displayed divided by scale. The edge setters clamp a
 * displayed value against 0, the opposite edge and the image size from CropTool.getWindow(owner),
 * then rederive the normalized value. setScale goes the other way, rebuilding displayed values
 * from normalized ones without clamping. toRect and toNormalizedRect turn either set into a
 * Rectangle with inclusive edges, and hitTest maps a point to a handle code.
 */
package gui.handles;

import kotlin.math.MathKt;

import java.awt.Rectangle;

final class HandledRect
{
    /**
     * Must be nonzero, because every setter divides by it.
     */
    private double scale;

    public final double getScale()
    {
        return this.scale;
    }

    /**
     * Example: normLeft 100 with scale 0.5 gives left 50; the result is not clamped against the
     * image again.
     */
    public final void setScale(double scale)
    {
        this.scale = scale;
        this.left = this.normLeft * this.scale;
        this.top = this.normTop * this.scale;
        this.right = this.normRight * this.scale;
        this.bottom = this.normBottom * this.scale;
    }

    private double normLeft;
    private double left;

    public final double getNormLeft()
    {
        return this.normLeft;
    }

    /**
     * Lower bound first, then upper: a value above min(right, imageWidth - 1) takes that limit.
     * With right 300 and width 500, 350 becomes 300 and -4 becomes 0.
     */
    public final void setLeft(double value)
    {
        double clamped = value;
        if (value < (double)0) {
            clamped = (double)0;
        }

        double currentRight = this.right;
        double maxX = (double)CropTool.getWindow(this.owner).getImageWidth() - (double)1;
        double limit = Math.min(currentRight, maxX);
        clamped = value > limit ? limit : clamped;
        this.left = clamped;
        this.normLeft = this.left / this.scale;
    }

    public final double getLeft()
    {
        return this.left;
    }

    private double normTop;
    private double top;

    public final double getNormTop()
    {
        return this.normTop;
    }

    /**
     * Same rule as setLeft on the vertical axis, limited by bottom and imageHeight - 1.
     */
    public final void setTop(double value)
    {
        double clamped = value;
        if (value < (double)0) {
            clamped = (double)0;
        }

        double currentBottom = this.bottom;
        double maxY = (double)CropTool.getWindow(this.owner).getImageHeight() - (double)1;
        double limit = Math.min(currentBottom, maxY);
        clamped = value > limit ? limit : clamped;
        this.top = clamped;
        this.normTop = this.top / this.scale;
    }

    public final double getTop()
    {
        return this.top;
    }

    private double normRight;
    private double right;

    public final double getNormRight()
    {
        return this.normRight;
    }

    /**
     * The left check runs last, so it wins. With left 20 and width 500, 10 becomes 20 and 600
     * becomes 499.
     */
    public final void setRight(double value)
    {
        double clamped = value;
        double maxX = (double)CropTool.getWindow(this.owner).getImageWidth() - (double)1;
        if (value > maxX) {
            clamped = maxX;
        }

        if (value < this.left) {
            clamped = this.left;
        }

        this.right = clamped;
        this.normRight = this.right / this.scale;
    }

    public final double getRight()
    {
        return this.right;
    }

    private double normBottom;
    private double bottom;

    public final double getNormBottom()
    {
        return this.normBottom;
    }

    /**
     * Mirror of setRight: clamped to imageHeight - 1, then raised to top if it falls below it.
     */
    public final void setBottom(double value)
    {
        double clamped = value;
        double maxY = (double)CropTool.getWindow(this.owner).getImageHeight() - (double)1;
        if (value > maxY) {
            clamped = maxY;
        }

        if (value < this.top) {
            clamped = this.top;
        }

        this.bottom = clamped;
        this.normBottom = this.bottom / this.scale;
    }

    public final double getBottom()
    {
        return this.bottom;
    }

    public final Rectangle toNormalizedRect()
    {
        // Edges are inclusive, hence the +1: normLeft 10 and normRight 19 give width 10.
        return new Rectangle((int)MathKt.roundToLong(this.normLeft), (int)MathKt.roundToLong(this.normTop), (int)MathKt.roundToLong((double)1 + this.normRight - this.normLeft), (int)MathKt.roundToLong((double)1 + this.normBottom - this.normTop));
    }

    public final Rectangle toRect()
    {
        return new Rectangle((int)MathKt.roundToLong(this.left), (int)MathKt.roundToLong(this.top), (int)MathKt.roundToLong((double)1 + this.right - this.left), (int)MathKt.roundToLong((double)1 + this.bottom - this.top));
    }

    // Returns the part under the point: 1-4 top/right/bottom/left edge, 5-8 corners clockwise
    // from top-left, 9 the centre, 10 the extra handle near the right edge, 0 nothing.
    public final int hitTest(double x, double y)
    {
        int result;
        // A point outside the box grown by 5 on each side hits nothing. Inside it, top is tested
        // before bottom and left before right, so where edges lie within 10 of each other the
        // earlier test wins.
        if (!(x < this.left - (double)5) && !(x > this.right + (double)5) && !(y < this.top - (double)5) && !(y > this.bottom + (double)5)) {
            double delta = y - this.top;
            double distance = Math.abs(delta);
            if (distance < (double)5) {
                delta = x - this.left;
                distance = Math.abs(delta);
                if (distance < (double)5) {
                    return 5;
                } else {
                    delta = x - this.right;
                    distance = Math.abs(delta);
                    return distance < (double)5 ? 6 : 1;
                }
            } else {
                delta = y - this.bottom;
                distance = Math.abs(delta);
                if (distance < (double)5) {
                    delta = x - this.left;
                    distance = Math.abs(delta);
                    if (distance < (double)5) {
                        return 8;
                    } else {
                        delta = x - this.right;
                        distance = Math.abs(delta);
                        return distance < (double)5 ? 7 : 3;
                    }
                } else {
                    delta = x - this.left;
                    distance = Math.abs(delta);
                    if (distance < (double)5) {
                        return 4;
                    } else {
                        delta = x - this.right;
                        distance = Math.abs(delta);
                        if (distance < (double)5) {
                            return 2;
                        } else {
                            // The centre needs the point within 5 of both midpoints; it is tested
                            // only after all edges, and before the extra handle.
                            delta = x - (this.right + this.left) / (double)2;
                            double centerDistanceX = Math.abs(delta);
                            delta = y - (this.top + this.bottom) / (double)2;
                            double centerDistanceY = Math.abs(delta);
                            if (centerDistanceX < (double)5 && centerDistanceY < (double)5) {
                                return 9;
                            } else {
                                // x - right + 1 + 20 equals x - (right - 21), so the handle sits
                                // 21 left of the right edge at mid-height. With right 200, x 176
                                // is 3 away and hits if y is within 5 of the middle and
                                // CropTool.isHandleVisible is true.
                                delta = x - this.right + (double)1 + (double)20;
                                distance = Math.abs(delta);
                                if (CropTool.isHandleVisible(this.owner) && distance < (double)5 && centerDistanceY < (double)5) {
                                    result = 10;
                                } else {
                                    result = 0;
                                }

                                return result;
                            }
                        }
                    }
                }
            }
        } else {
            result = 0;
        }

        return result;
    }

    public HandledRect(CropTool owner, double scale)
    {
        super();
        this.owner = owner;
        this.scale = (double)1;
        // This runs while every normalized value is 0, so the displayed values start at 0 too.
        this.setScale(scale);
        this.left = this.top = (double)0;
        // Right and bottom are set to the image extent before setLeft and setTop run, so those
        // setters clamp against the image rather than against zeros.
        this.right = (double)CropTool.getWindow(owner).getImageWidth() - (double)1;
        this.bottom = (double)CropTool.getWindow(owner).getImageHeight() - (double)1;
        this.setLeft(this.left * this.scale);
        this.setTop(this.top * this.scale);
        // Each setter gets the extent times scale and clamps it. With scale 0.5 and width 801,
        // right becomes 400 and normRight 800; with scale 2, right clamps to 800 and normRight is
        // 400.
        this.setRight(this.right * this.scale);
        this.setBottom(this.bottom * this.scale);
    }

    final CropTool owner;
}
