/*
 * Empty final class with no fields; the marker constructor only delegates to the private one.
 */
package valsara.view.panorama;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PanoramaCompanion {
    private PanoramaCompanion() {
    }

    public PanoramaCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
