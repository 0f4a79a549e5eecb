/*
 * Empty holder with no state; the marker constructor only calls the private one.
 */
package valsara.view;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GroupSplitPaneCompanion {

    private GroupSplitPaneCompanion() { }

    public GroupSplitPaneCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
