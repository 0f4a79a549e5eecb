package app.fundamental;

/**
 * Solves a real cubic and stores its real roots, with the count depending on the sign of the
 * discriminant.
 */
final class CubicSolver {

  private static final double TWO_PI = 2 * Math.PI;
  private static final double FOUR_PI = 4 * Math.PI;

  public final double[] getRoots() {
    return roots;
  }

  private final double[] roots;

  public static final Companion COMPANION = new Companion();

  // Real roots of a * x^3 + b * x^2 + c * x + d = 0 (Cardano's method)
  // roots are x - b / (3a) where x is a root of the depressed cubic

  public CubicSolver(final double a, double b, double c, double d) {

    // A zero leading coefficient would make the division into monic form undefined.
    if (a == 0.0) {
      throw new IllegalArgumentException("Cubic.solve(): a = 0");
    }
    b = b / a; // monic form x^3 + b * x^2 + c * x + d = 0
    c = c / a;
    d = d / a;

    double q = (3.0 * c - (b * b)) / 9.0;
    double r = (9.0 * b * c - 27.0 * d - 2 * b * b * b) / 54.0;
    double disc = q * q * q + r * r; // discriminant
    double term1 = b / 3.0;

    if (disc < 0) { // discriminant < 0 Three real roots
      final double mq = -q;
      final double dum1 = mq * mq * mq;
      // q is negative whenever disc is negative, so dum1 is positive and the square root is real.
      final double dum2 = Math.acos(r / Math.sqrt(dum1));
      final double r13 = 2.0 * Math.sqrt(mq);
      roots = new double[3];
      roots[0] = r13 * Math.cos(dum2 / 3.0) - term1;
      roots[1] = r13 * Math.cos((dum2 + TWO_PI) / 3.0) - term1;
      roots[2] = r13 * Math.cos((dum2 + FOUR_PI) / 3.0) - term1;

    } else if (disc > 0) { // discriminant > 0 One real root two complex roots

      final double dum1 = Math.sqrt(disc);
      // Math.cbrt keeps the sign of a negative argument, so r - dum1 < 0 is handled.
      final double s = Math.cbrt(r + dum1);
      final double t = Math.cbrt(r - dum1);
      roots = new double[1];
      roots[0] = (s + t) - term1;

    } else { // discriminant = 0 Three real roots, at least two are equal
      final double t = Math.cbrt(r);
      // Only two distinct values are stored. For a triple root both are equal when r is 0.
      roots = new double[2];
      roots[0] = 2 * t - term1;
      roots[1] = t - term1;
    }
  }
}
