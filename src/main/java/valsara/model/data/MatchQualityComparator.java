/*
 * Orders ImageMatch objects by descending quality by calling Float.compare with the arguments
 * swapped. For qualities 0.9 and 0.4, the 0.9 match sorts first.
 */
package valsara.model.data;

import java.util.Comparator;

final class MatchQualityComparator implements Comparator {
    final public int compare(Object first, Object second) {
        return this.compareQuality((ImageMatch)first, (ImageMatch)second);
    }

    final public int compareQuality(ImageMatch first, ImageMatch second) {
        // Float.compare ranks NaN above every number, so after the swap a NaN quality sorts first.
        return Float.compare(second.quality(), first.quality());
    }

    private MatchQualityComparator() {
    }

    static {
        INSTANCE = new MatchQualityComparator();
    }

    public static final MatchQualityComparator INSTANCE;
}
