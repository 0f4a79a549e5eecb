/*
 * Stateless holder whose public constructor only forwards to the private one, ignoring the marker.
 */
package geometry.homography;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HomographyRansacDefaults {

    private HomographyRansacDefaults() {
    }

    public HomographyRansacDefaults(DefaultConstructorMarker marker) {
        this();
    }

}
