package app.image.data;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Holds no state; it is instantiated once as PixelARGB.Companion, and the private constructor
 * blocks other instances.
 */
public final class PixelARGBCompanion {
    private PixelARGBCompanion() {
    }

    /**
     * Only this marker constructor is public, and its argument is ignored.
     */
    public PixelARGBCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
