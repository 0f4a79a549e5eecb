/*
 * Computes the dot product of two equal-length double arrays in a static-only class that cannot be
 * instantiated.
 */
package math.algebra;

public final class Vectors {
    private Vectors() {
    }

    public static double dot(double[] a, double[] b) {
        // Unequal lengths throw, but two empty arrays give 0.0.
        if (a.length != b.length) {
            throw new IllegalArgumentException("Vectors must have the same length");
        }
        double sum = 0.0;
        for (int i = 0; i < a.length; i++) {
            sum += a[i] * b[i];
        }
        return sum;
    }
}
