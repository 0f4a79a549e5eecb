/*
 * Represents a match between two pictures, each with its own projection, together with a
 * fundamental matrix, a quality score and a list of matching descriptors. The constructor rejects
 * removed pictures, a quality outside 0 to 1 other than NaN, and any pair not already ordered
 * first below second, so each stored pair has a single order. Ordering, equality and hashing look
 * only at the two pictures. projectionBetween turns the pair into a projection from either picture
 * to the other.
 */
package valsara.model.data;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Iterator;
import java.util.List;

import app.fundamental.FundamentalMatrix;
import geometry.projections.Projection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import robust.MatchingDescriptor;

public final class ImageMatch implements KMappedMarker, Comparable<ImageMatch>, Iterable<MatchingDescriptor> {
    final private Picture first;
    final private Picture second;
    final private Projection firstProjection;
    final private Projection secondProjection;
    final private FundamentalMatrix fundamentalMatrix;
    final private float quality;
    /**
     * The list is held as passed, so changes the caller makes to it show up when iterating.
     */
    final private List homographyMatchPoints;

    /**
     * src and dst must be exactly first and second, in either order; any other pair, such as first
     * given twice, ends in Error("BUG"). That Error is thrown outside the try, so it is not
     * logged. A failing compose or inverse is logged and rethrown unchanged.
     */
    final public Projection projectionBetween(Picture src, Picture dst) throws Throwable {
        Intrinsics.checkNotNullParameter(src, "src");
        Intrinsics.checkNotNullParameter(dst, "dst");

        Projection projection;
        try {
            if(Intrinsics.areEqual(this.first, src) && Intrinsics.areEqual(this.second, dst)) {
                // Forward direction: first's projection composed with the inverse of second's, so the
                // stored second projection is left as is.
                projection = this.firstProjection.compose(this.secondProjection.inverse());
                return projection;
            }

            if(Intrinsics.areEqual(this.first, dst) && Intrinsics.areEqual(this.second, src)) {
                // Reverse direction swaps the roles, composing second's projection with the inverse of
                // first's.
                projection = this.secondProjection.compose(this.firstProjection.inverse());
                return projection;
            }
        } catch (Exception exception) {
            Logger logger = LoggerFactory.getLogger("ImageMatchBean");
            logger.warn("Cannot get projection:", exception);
            throw exception;
        }

        throw new Error("BUG");
    }

    /**
     * Combines only the two pictures, as 31*(31+hash(first))+hash(second), so matches of the same
     * pair with different projections or quality hash alike.
     */
    public int hashCode() {
        return 31 * (31 * 1 + this.first.hashCode()) + this.second.hashCode();
    }

    public boolean equals(Object other) {
        // Equal when compareWith returns 0; quality, projections and descriptors play no part.
        return other != null && (other instanceof ImageMatch) && this.compareWith((ImageMatch)other) == 0;
    }

    /**
     * Orders by the first picture and breaks ties on the second: with b below c, (a,b) comes
     * before (a,c).
     */
    final public int compareWith(ImageMatch other) {
        Intrinsics.checkNotNullParameter(other, "other");
        int result = this.first.compareWith(other.first);
        return result == 0 ? this.second.compareWith(other.second) : result;
    }

    public int compareTo(ImageMatch other) {
        return this.compareWith(other);
    }

    public Iterator<MatchingDescriptor> iterator() {
        return this.homographyMatchPoints.iterator();
    }

    final public String toString() {
        return "{" + this.first + " , " + this.second + "}";
    }

    final public Picture first() {
        return this.first;
    }

    final public Picture second() {
        return this.second;
    }

    final public Projection firstProjection() {
        return this.firstProjection;
    }

    final public Projection secondProjection() {
        return this.secondProjection;
    }

    final public float quality() {
        return this.quality;
    }

    /**
     * The checks run in this order: first picture removed, second picture removed, quality, pair
     * order. The first failure throws IllegalStateException after the fields have already been
     * set.
     */
    public ImageMatch(Picture firstImg, Picture secondImg, Projection firstProjection, Projection secondProjection, FundamentalMatrix fundamentalMatrix, float quality, List homographyMatchPoints) {
        Intrinsics.checkNotNullParameter(firstImg, "firstImg");
        Intrinsics.checkNotNullParameter(secondImg, "secondImg");
        Intrinsics.checkNotNullParameter(firstProjection, "firstProjection");
        Intrinsics.checkNotNullParameter(secondProjection, "secondProjection");
        Intrinsics.checkNotNullParameter(fundamentalMatrix, "fundamentalMatrix");
        Intrinsics.checkNotNullParameter(homographyMatchPoints, "homographyMatchPoints");
        this.first = firstImg;
        this.second = secondImg;
        this.firstProjection = firstProjection;
        this.secondProjection = secondProjection;
        this.fundamentalMatrix = fundamentalMatrix;
        this.quality = quality;
        this.homographyMatchPoints = homographyMatchPoints;
        boolean valid;
        String message;
        if(!this.first.isRemoved()) {
            valid = true;
        } else {
            valid = false;
        }

        if(!valid) {
            message = "First Image should not be in removed state";
            throw new IllegalStateException(message.toString());
        } else {
            if(!this.second.isRemoved()) {
                valid = true;
            } else {
                valid = false;
            }

            if(!valid) {
                message = "Second Image should not be in removed state";
                throw new IllegalStateException(message.toString());
            } else {
                // NaN is accepted as a quality value
                if(Float.isNaN(this.quality) || (double)this.quality >= 0.0D && (double)this.quality <= 1.0D) {
                    valid = true;
                } else {
                    valid = false;
                }

                boolean qualityValid = valid;
                if(!qualityValid) {
                    message = "invalid quality: " + this.quality;
                    throw new IllegalStateException(message.toString());
                } else {
                    // The first picture must be strictly lower, so a picture paired with itself,
                    // or two pictures that compare equal, is rejected and callers must pass the
                    // pair in order.
                    if(this.first.compareWith(this.second) < 0) {
                        valid = true;
                    } else {
                        valid = false;
                    }

                    if(!valid) {
                        message = "first picture file (" + this.first + ") must be lower than the second one (" + this.second + ')';
                        throw new IllegalStateException(message.toString());
                    }
                }
            }
        }
    }

    /**
     * Reuses the projections, matrix, quality and the same descriptor list from match, then
     * requires match's pictures to equal firstImg and secondImg. Because of this(...), the primary
     * checks run first, so a removed picture fails before the compatibility test.
     */
    public ImageMatch(ImageMatch match, Picture firstImg, Picture secondImg) {
        this(firstImg, secondImg, match.firstProjection, match.secondProjection, match.fundamentalMatrix, match.quality, match.homographyMatchPoints);
        Intrinsics.checkNotNullParameter(match, "match");
        Intrinsics.checkNotNullParameter(firstImg, "first");
        Intrinsics.checkNotNullParameter(secondImg, "second");

        boolean compatible;
        String message;
        compatible = Intrinsics.areEqual(match.first, firstImg);
        if(!compatible) {
            message = "Incompatible first image";
            throw new IllegalStateException(message.toString());
        } else if(!Intrinsics.areEqual(match.second, secondImg)) {
            message = "Incompatible second image";
            throw new IllegalStateException(message.toString());
        }
    }
}
