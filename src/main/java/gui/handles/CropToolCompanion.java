package gui.handles;

import e.f.b.DefaultConstructorMarker;

/**
 * Holder with no members; only the marker constructor is reachable from outside.
 */
public final class CropToolCompanion {

    private CropToolCompanion() {
    }

    public CropToolCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
