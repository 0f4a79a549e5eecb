package knn;

import e.f.b.g_2;

/**
 * Stateless holder; the marker argument only selects this constructor.
 */
public final class SearchCompanion {

    private SearchCompanion() {
    }

    public SearchCompanion(g_2 marker) {
        this();
    }
}
