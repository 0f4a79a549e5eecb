/*
 * Page detector assembled from a SURFDetector configured with the given octave count and
 * threshold, plus a DominantOrientation step and a DescriptorExtractor.
 */
package app.image.view;

import detection.pages.PageDetector;
import image.analyse.impl.surf.DescriptorExtractor;
import image.analyse.impl.surf.DominantOrientation;
import image.analyse.impl.surf.SURFDetector;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SurfPageDetector extends PageDetector {
    public SurfPageDetector(int octaves, float threshold) {
        super(new SURFDetector(octaves, threshold), new DominantOrientation(), new DescriptorExtractor());
    }

    // Default-argument constructor: bit 0 of the mask selects 5 octaves, bit 1 a threshold of 800.
    public SurfPageDetector(int octaves, float threshold, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? SURFDetector.MAX_OCTAVES : octaves, (mask & 2) != 0 ? SURFDetector.DEFAULT_THRESHOLD : threshold);
    }

    public SurfPageDetector() {
        // Mask 3 sets both bits, so the 0 and 0.0F passed here are ignored and both defaults
        // apply.
        this(0, 0.0F, 3, (DefaultConstructorMarker)null);
    }
}
