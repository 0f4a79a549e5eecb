/*
 * Undoes AtanProjection: turns angle-scaled coordinates back into plane coordinates around an
 * offset, with scale in the role of the radius.
 */
package geom.projection;

import geometry.projections.AbstractProjection;
import geometry.projections.Point2;
import geometry.projections.Projection;

public final class TanProjection extends AbstractProjection {

    @Override
    public Point2 project(double x, double y) {

        // Recovers the tangents of both angles; for scale 100 and x ≈ 78.54, tan(π/4) = 1 gives
        // output x = 100 plus offsetX.
        double tgx = Math.tan(x / scale);
        double tgy = Math.tan(y / scale);

        // Multiplying by sqrt(tgx² + 1) restores the horizontal distance that AtanProjection
        // divided out of the vertical angle.
        double yi = tgy * Math.sqrt(tgx * tgx + 1);

        return new Point2(scale * tgx + offsetX, scale * yi + offsetY);
    }

    public AtanProjection inverseAtan() {
        return new AtanProjection(scale, offsetX, offsetY);
    }

    @Override
    public Projection inverse() {
        return inverseAtan();
    }

    public TanProjection(double scale, double offsetX, double offsetY) {
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    private final double scale;
    private final double offsetX;
    private final double offsetY;
}
