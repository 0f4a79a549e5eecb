/*
 * Empty, stateless class; the marker constructor just calls the private one.
 */
package knn;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SearchCompanion {

    private SearchCompanion() {
    }

    public SearchCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
