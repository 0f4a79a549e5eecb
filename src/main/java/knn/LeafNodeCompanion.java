/*
 * Empty, stateless class; its marker constructor only delegates to the private one.
 */
package knn;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LeafNodeCompanion {

    private LeafNodeCompanion() {
    }

    public LeafNodeCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
