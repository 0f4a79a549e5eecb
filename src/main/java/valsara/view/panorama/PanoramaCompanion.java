package valsara.view.panorama;

/**
 * Holds no state; the marker argument below is never read.
 */
public final class PanoramaCompanion {
    private PanoramaCompanion() {
    }

    public PanoramaCompanion(e.f.b.g_2 marker) {
        this();
    }
}
