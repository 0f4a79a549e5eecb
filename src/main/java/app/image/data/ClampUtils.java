/*
 * Static helpers that bound an int or a double to [min, max].
 */
package app.image.data;

public final class ClampUtils {
    public static final ClampUtils INSTANCE;

    public static int clampInt(int value, int min, int max) {
        // min is tested first, so if min exceeds max the result is min: clampInt(5, 10, 3) returns
        // 10.
        return value <= min ? min : (value >= max ? max : value);
    }

    public static double clampDouble(double value, double min, double max) {
        return value <= min ? min : (value >= max ? max : value);
    }

    private ClampUtils() {
    }

    static {
        INSTANCE = new ClampUtils();
    }
}
