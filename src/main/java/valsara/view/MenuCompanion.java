/*
 * Stateless holder; the marker constructor just calls the private one.
 */
package valsara.view;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MenuCompanion {

    private MenuCompanion() { }

    public MenuCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
