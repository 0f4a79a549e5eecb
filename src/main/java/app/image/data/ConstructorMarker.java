package app.image.data;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Used only as a constructor argument for PixelARGB.Companion; the private constructor blocks
 * other instances.
 */
public final class ConstructorMarker {
    private ConstructorMarker() {
    }

    public ConstructorMarker(DefaultConstructorMarker marker) {
        this();
    }
}
