package math.algebra;

public final class MatrixUtils {
    private MatrixUtils() {
    }

    /**
     * Multiplies every entry of v by factor, in place.
     */
    public static void scale(double[] v, double factor) {
        // An empty v is left as is; factor 0 zeroes every entry.
        for (int i = 0; i < v.length; i++) {
            v[i] *= factor;
        }
    }
}
