package geometry.projections;

/**
 * Maps 2D points; compose returns a projection applying proj then this.
 */
public interface Projection {
    public Point2 project(Point2 point);

    public Point2 project(double x, double y);

    public Projection compose(Projection proj);

    public Projection inverse();
}
