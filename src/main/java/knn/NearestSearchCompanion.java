package knn;

import e.f.b.g_2;

/**
 * Stateless holder; the marker argument only selects this constructor.
 */
public final class NearestSearchCompanion {

    private NearestSearchCompanion() {
    }

    public NearestSearchCompanion(g_2 marker) {
        this();
    }
}
