/*
 * Holds a fixed sequence of projections and runs a point through them in array order, each step's
 * output feeding the next. The list constructor enforces rules on the sequence, the other
 * constructor builds the inverse sequence, and compose hands work to the shared combiner reached
 * through Companion.
 */
package geometry.projections;
import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ComposedProjection extends AbstractProjection {
    private final Projection[] steps;
    public static final ProjectionCombiner Companion = ProjectionCombiner.INSTANCE;

    public Point2 project(Point2 point) {
        Intrinsics.checkNotNullParameter(point, "point");
        Point2 current = point;
        Projection[] steps = this.steps;
        int len = steps.length;
        // Steps run from index 0 upward, so with steps [A, B] a point goes through A, then B; an
        // empty array returns the given point object itself.
        for (int i = 0; i < len; i++) {
            current = steps[i].project(current);
        }
        return current;
    }

    public Point2 project(double x, double y) {
        return this.project(new Point2(x, y));
    }

    public Projection compose(Projection proj) {
        Intrinsics.checkNotNullParameter(proj, "proj");
        // Identity is detected by type here rather than by reference; IdentityProjection has only
        // a private constructor used for its static singleton, so both tests agree.
        return proj instanceof IdentityProjection ? this : ComposedProjection.Companion.combine(this, proj);
    }

    public ComposedProjection inverseComposition() {
        return new ComposedProjection(this);
    }

    public Projection inverse() {
        return this.inverseComposition();
    }

    /**
     * Returns the backing array itself rather than a copy, so any write through it changes this
     * composition.
     */
    public static final Projection[] stepsOf(ComposedProjection other) {
        return other.steps;
    }

    private ComposedProjection(List<? extends Projection> proj) {
        super();
        boolean previousLinear = false;
        Projection[] steps = new Projection[proj.size()];
        int count = steps.length;
        for (int i = 0; i < count; i++) {
            Projection step = proj.get(i);
            // A step is rejected if it is itself a composition or the identity; identity is tested
            // before the linear check, since IdentityProjection is also a LinearProjection.
            if (step instanceof ComposedProjection) {
                throw new IllegalArgumentException("Individual composed projection should not be composed");
            }
            if (step instanceof IdentityProjection) {
                throw new IllegalArgumentException("Individual composed projection should not be identity");
            }

            boolean linear = step instanceof LinearProjection;
            // previousLinear records whether the prior step was linear, so [Linear, Other, Linear]
            // passes while [Linear, Linear] throws.
            if (linear && previousLinear) {
                throw new IllegalArgumentException("Two consecutive individual projection should not be linear");
            }
            previousLinear = linear;
            steps[i] = step;
        }
        this.steps = steps;
    }

    /**
     * Each step is inverted via inverse() and the order reversed, so the result is the inverse of proj.
     */
    private ComposedProjection(ComposedProjection proj) {
        super();
        // These steps come from an existing composition, and none of the list constructor's rules
        // are re-checked here.
        Projection[] steps = new Projection[proj.steps.length];
        int count = steps.length;
        for (int i = 0; i < count; i++) {
            steps[i] = proj.steps[i].inverse();
        }
        this.steps = steps;
        // Reversal happens after inverting: [A, B] becomes [inverse A, inverse B], then [inverse
        // B, inverse A], so B is undone first.
        kotlin.collections.ArraysKt.reverse(this.steps);
    }

    /**
     * Public entry to the list constructor; the marker argument is ignored.
     */
    public ComposedProjection(List list, DefaultConstructorMarker marker) {
        this(list);
    }
}
