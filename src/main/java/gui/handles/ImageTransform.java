/*
 * Holds a rotation angle and an offset in unzoomed pixels. apply translates a Graphics2D by the
 * offset times the zoom, then rotates about that translated origin.
 */
package gui.handles;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

public final class ImageTransform {

    private final double angle;
    private final double offsetX;
    private final double offsetY;

    public final void apply(Graphics2D g2, double zoom) {
        AffineTransform at = AffineTransform.getTranslateInstance(zoom * offsetX, zoom * offsetY);
        // setRenderingHints replaces every hint already on g2, including antialiasing, with
        // bilinear interpolation alone.
        g2.setRenderingHints(new RenderingHints(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR));
        at.rotate(angle);
        g2.transform(at);
    }

    public ImageTransform(double angle, double offsetX, double offsetY) {
        this.angle = angle;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
