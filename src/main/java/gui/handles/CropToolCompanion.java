/*
 * Empty holder; its public constructor ignores the marker and delegates.
 */
package gui.handles;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CropToolCompanion {

    private CropToolCompanion() {
    }

    public CropToolCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
