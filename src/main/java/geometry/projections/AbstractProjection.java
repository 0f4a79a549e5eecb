package geometry.projections;

import e.f.b.k;

/**
 * Composing with the identity singleton returns this unchanged.
 */
public abstract class AbstractProjection implements Projection {
    public Point2 project(Point2 point) {
        k.b(point, "point");
        return this.project(point.getX(), point.getY());
    }

    public Projection compose(Projection proj) {
        k.b(proj, "proj");
        return (Projection) (proj == IdentityProjection.Companion.getInstance() ? (Projection) this : ComposedProjection.Companion.combine((Projection) this, proj));
    }
}
