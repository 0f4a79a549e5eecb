/*
 * Screens and fits four-pair samples for a homography. isValidSample rejects any sample whose
 * triangles (1,2,3) or (1,3,4) wind differently in the two images, then hands the rest to the
 * superclass check. fitHomography builds a PointProjection and returns null when construction
 * fails or when the unit-square test in QuadOrientation fails.
 */
package geometry.homography;

import kotlin.jvm.internal.Intrinsics;

import geom.homography.PointProjection;
import geometry.orientation.QuadOrientation;
import robust.MatchingDescriptor;
import robust.ScaleOrientationFilter;

import java.util.List;

public final class HomographyEstimator extends ScaleOrientationFilter {

    @Override
    public boolean isValidSample(List modelSamples) {
        Intrinsics.checkNotNullParameter(modelSamples, "modelSamples");
        if (!(modelSamples.size() == 4)) {
            throw new IllegalArgumentException("A 2D homography needs 4 points".toString());
        }
        // Cleared first so that a sample rejected here leaves both averages NaN, which
        // HomographyRansac.computeConsensus refuses.
        setAverageScale(Float.NaN);
        setAverageOrientation(Float.NaN);
        MatchingDescriptor sample1 = (MatchingDescriptor) modelSamples.get(0);
        MatchingDescriptor sample2 = (MatchingDescriptor) modelSamples.get(1);
        MatchingDescriptor sample3 = (MatchingDescriptor) modelSamples.get(2);
        MatchingDescriptor sample4 = (MatchingDescriptor) modelSamples.get(3);
        // A winding that differs between the images means a mirrored point order; collinear
        // triples count as not counter-clockwise.
        if (QuadOrientation.INSTANCE.isCounterClockwise(sample1.getFirst(), sample2.getFirst(), sample3.getFirst())
                != QuadOrientation.INSTANCE.isCounterClockwise(sample1.getSecond(), sample2.getSecond(), sample3.getSecond())) {
            return false;
        }
        if (QuadOrientation.INSTANCE.isCounterClockwise(sample1.getFirst(), sample3.getFirst(), sample4.getFirst())
                != QuadOrientation.INSTANCE.isCounterClockwise(sample1.getSecond(), sample3.getSecond(), sample4.getSecond())) {
            return false;
        }
        return super.isValidSample(modelSamples);
    }

    public PointProjection fitHomography(List<MatchingDescriptor> modelSamples) {
        Intrinsics.checkNotNullParameter(modelSamples, "modelSamples");
        if (!(modelSamples.size() == 4)) {
            throw new IllegalArgumentException("A 2D homography needs 4 points".toString());
        }
        PointProjection projection;
        try {
            projection = new PointProjection(modelSamples);
        } catch (IllegalArgumentException dlt) {
            return null;
        }
        if (!QuadOrientation.INSTANCE.preservesOrientation(projection)) {
            return null;
        }
        return projection;
    }

    @Override
    public Object fitModel(List list) {
        return fitHomography(list);
    }

    public HomographyEstimator(float scale, float orientation) {
        super(scale, orientation);
    }

}
