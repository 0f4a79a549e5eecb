/*
 * Carries no state; the public constructor that takes a marker is the only way to create one, and
 * it delegates to the private one.
 */
package gui.app;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CompanionHolder {
    private CompanionHolder() {
        super();
    }

    public CompanionHolder(DefaultConstructorMarker marker) {
        this();
    }
}
