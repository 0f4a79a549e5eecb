/*
 * Gives projections shared behavior: project(Point2) forwards the point's coordinates to
 * project(x, y), and compose returns this for the identity singleton and otherwise hands both
 * projections to the composition combiner.
 */
package geometry.projections;

import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractProjection implements Projection {
    public Point2 project(Point2 point) {
        Intrinsics.checkNotNullParameter(point, "point");
        return this.project(point.getX(), point.getY());
    }

    public Projection compose(Projection proj) {
        Intrinsics.checkNotNullParameter(proj, "proj");
        return proj == IdentityProjection.Companion.getInstance() ? this : ComposedProjection.Companion.combine(this, proj);
    }
}
