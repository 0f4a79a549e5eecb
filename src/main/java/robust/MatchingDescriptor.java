/*
 * A matched point pair that carries the scale and orientation of each point plus a match quality.
 * Construction wraps both orientations into −π..π. It then requires positive scales and a quality
 * that is NaN or within 0..1.0001. Natural ordering puts higher quality first, and the scale and
 * orientation getters feed the scale and orientation filter and the scoring.
 */
package robust;

import kotlin.jvm.internal.Intrinsics;

import geometry.projections.Point2;
import geometry.projections.PointPair;

public final class MatchingDescriptor extends PointPair implements Comparable {
    private final float orientation1;
    private final float orientation2;
    private final float scale1;
    private final float scale2;
    private final float quality;

    private static final float PI = 3.1415927f;
    private static final float TWO_PI = 6.2831855f;
    public static final AngleUtils ANGLE_UTILS = new AngleUtils(null);


public final float getOrientation1() {
        return this.orientation1;
    }
    
    public final float getOrientation2() {
        return this.orientation2;
    }

    public int compareQuality(MatchingDescriptor other) {
        Intrinsics.checkNotNullParameter(other, "other");
        // Higher quality sorts first: this 0.9 against other 0.5 gives −1; NaN quality fails both
        // tests and compares equal to anything.
        return (other.quality < this.quality ? -1 : other.quality > this.quality ? 1 : 0);
    }
    
    @Override
    public int compareTo(Object other) {
        // A non-descriptor argument fails this cast with ClassCastException.
        return (this.compareQuality(((MatchingDescriptor) other)));
    }
    
    @Override
    public String toString() {
        return (((((((((((((("{MatchingDescriptor: {firstCoordinates: '" + this.getFirst()) + "', scale1: '") + this.scale1) + "', orient1: '") + this.orientation1) + "', secondCoordinates: '") + this.getSecond()) + "', scale2: '") + this.scale2) + "', orient2: '") + this.orientation2) + "', quality: '") + this.quality) + "'}}");
    }

    public final float getScale1() {
        return this.scale1;
    }

    public final float getScale2() {
        return this.scale2;
    }

    public MatchingDescriptor(Point2 p1, float scale1, float orientation1, Point2 p2, float scale2, float orientation2, float quality) {
        super(p1, p2);
        Intrinsics.checkNotNullParameter(p1, "p1");
        Intrinsics.checkNotNullParameter(p2, "p2");
        this.scale1 = scale1;
        this.scale2 = scale2;
        this.quality = quality;

        // Orientations are stored already wrapped, so the difference of two lies within −2π..2π,
        // as the filter and scoring expect.
        this.orientation1 = AngleUtils.normalizeAngle(ANGLE_UTILS, orientation1);
        this.orientation2 = AngleUtils.normalizeAngle(ANGLE_UTILS, orientation2);

        // Written as a negated test so that a NaN scale is rejected as well.
        if (!(this.scale1 > 0 && this.scale2 > 0)) {
            throw (new IllegalArgumentException("Scales should be >0".toString()));
        }
        // NaN quality is accepted; other values must lie between 0 and 1.0001.
        if (!(Float.isNaN(this.quality) || (this.quality >= 0 && this.quality <= 1.0001f))) {
            throw (new IllegalArgumentException("Quality should be >0".toString()));
        }
    }


}
