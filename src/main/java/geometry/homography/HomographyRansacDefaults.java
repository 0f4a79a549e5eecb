package geometry.homography;

import e.f.b.DefaultConstructorMarker;

/**
 * Holder type for the DEFAULTS instance; it carries no state.
 */
public final class HomographyRansacDefaults {

    private HomographyRansacDefaults() {
    }

    public HomographyRansacDefaults(DefaultConstructorMarker marker) {
        this();
    }

}
