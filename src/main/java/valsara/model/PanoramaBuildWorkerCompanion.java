/*
 * Stateless companion kept in PanoramaBuildWorker.companion; an instance can only be made through
 * the marker constructor.
 */
package valsara.model;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PanoramaBuildWorkerCompanion {
    private PanoramaBuildWorkerCompanion() {
    }

    public PanoramaBuildWorkerCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
