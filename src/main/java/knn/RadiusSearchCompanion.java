package knn;

import e.f.b.g_2;

/**
 * Stateless holder; the marker argument only selects this constructor.
 */
public final class RadiusSearchCompanion {

    private RadiusSearchCompanion() {
    }

    public RadiusSearchCompanion(g_2 marker) {
        this();
    }
}
