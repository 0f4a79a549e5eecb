package valsara.model;

/**
 * Companion holder; it has no state.
 */
public final class PanoramaBuildWorkerCompanion {
    private PanoramaBuildWorkerCompanion() {
    }

    public PanoramaBuildWorkerCompanion(e.f.b.g_2 marker) {
        this();
    }
}
