package app.image.data;

/**
 * ARGB pixel packed into a 32-bit int (8-bit alpha plus 24-bit color).
 */
public final class PixelARGB {
    private int color;
    /** argb-pixel shifts */
    public static final int ALPHA_SHIFT = 24;
    public static final int RED_SHIFT = 16;
    public static final int GREEN_SHIFT = 8;
    public static final int BLUE_SHIFT = 0;
    /** alpha bits all set (255 shl ALPHA_SHIFT) */
    public static final int ALPHA_MASK = -16777216;
    public static final PixelARGBCompanion Companion = new PixelARGBCompanion(null);

    /** packs an ARGB value into its 32-bit integer container */
    public static int argbOf(int argb) {
        return argb;
    }

    public static String toStringOf(int color) {
        return "PixelARGB(color=" + color + ")";
    }

    public static int hashCodeOf(int color) {
        return Integer.hashCode(color);
    }

    /**
     * True only for a PixelARGB holding the same int; a bare Integer never matches.
     */
    public static boolean equalsOf(int color, Object other) {
        if (other instanceof PixelARGB && color == ((PixelARGB) other).getColor()) {
            return true;
        }
        return false;
    }

    public final int getColor() {
        return color;
    }

    @Override
    public String toString() {
        return toStringOf(color);
    }

    @Override
    public int hashCode() {
        return hashCodeOf(color);
    }

    @Override
    public boolean equals(Object other) {
        return equalsOf(color, other);
    }
}
