/*
 * Empty, stateless class; its marker constructor only delegates to the private one.
 */
package knn;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NearestSearchCompanion {

    private NearestSearchCompanion() {
    }

    public NearestSearchCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
