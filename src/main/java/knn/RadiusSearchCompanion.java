/*
 * Empty, stateless class; its marker constructor only delegates to the private one.
 */
package knn;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RadiusSearchCompanion {

    private RadiusSearchCompanion() {
    }

    public RadiusSearchCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
