/*
 * Scores one candidate projection against a list of matched point pairs; the constructor does all
 * the work and the ModelScore getters only return what it stored. Each pair is tested in order on
 * orientation, then scale, then reprojection distance, and failing an earlier test adds a penalty
 * and skips the later ones. Pairs within the pixel threshold become inliers and add their squared
 * distance to the cost, while the others add a cost that grows with distance. Penalties are scaled
 * by the squared threshold at the end, and the spread of the inlier distances is reported through
 * getError.
 */
package geometry.homography;

import kotlin.jvm.internal.Intrinsics;

import geometry.projections.Point2;
import geometry.projections.Projection;
import ransac2.ModelScore;
import robust.MatcherConfig;
import robust.MatchingDescriptor;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class ConsensusResult implements ModelScore {

    private int inlierCount;
    /**
     * Sum of squared inlier distances, outlier costs and scaled penalties; getScore returns it.
     */
    private float cost;
    /**
     * Lies in [0, 1] when there is at least one inlier, since every inlier squared distance is
     * below the squared threshold; with no inliers the division below is 0/0, so it is NaN.
     */
    private final float scale;
    private final LinkedList<MatchingDescriptor> inliers;

    @Override
    public float getScore() {
        return cost;
    }

    @Override
    public int getSupport() {
        return inlierCount;
    }

    @Override
    public float getError() {
        return scale;
    }

    public LinkedList<MatchingDescriptor> getInlierList() {
        return inliers;
    }

    @Override
    public List getInliers() {
        return getInlierList();
    }

    public ConsensusResult(Projection model, List<MatchingDescriptor> samples, float threshold, float averageScale, float scaleLimit, float averageOrientation, float angleThreshold) {
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(samples, "samples");
        inliers = new LinkedList<>();
        if (!(!Float.isNaN(threshold))) {
            throw new IllegalArgumentException("Automatic threshold not supported".toString());
        }
        float thresholdSquared = threshold * threshold;
        float penaltySum = 0.0f;
        float squaredSum = 0.0f;
        // Samples off in orientation or scale add a penalty; the rest are scored by reprojection distance.
        Iterator<MatchingDescriptor> it = samples.iterator();
        while (it.hasNext()) {
            MatchingDescriptor sample = it.next();
            float orientationError = sample.getOrientation1() - sample.getOrientation2();
            // Folds the difference into the range of -pi to pi, as the filter that set
            // averageOrientation does. For example, 5.5 rad becomes about -0.78.
            if (orientationError > MatcherConfig.PI) {
                orientationError -= MatcherConfig.TWO_PI;
            } else if (orientationError < -MatcherConfig.PI) {
                orientationError += MatcherConfig.TWO_PI;
            }
            float angularError = orientationError - averageOrientation;
            if (Math.abs(angularError) > angleThreshold) {
                // Grows with the square root of the overshoot: an error four times the limit adds
                // 2*2-1 = 3.
                penaltySum += (2.0f * ((float) Math.sqrt(Math.abs(angularError) / angleThreshold))) - 1.0f;
            } else {
                // Reached only when the angle test passed, so a sample failing both tests adds
                // only the angle penalty.
                float scaleError = (sample.getScale1() / sample.getScale2()) - averageScale;
                if (Math.abs(scaleError) > scaleLimit) {
                    penaltySum += (2.0f * ((float) Math.sqrt(Math.abs(scaleError) / scaleLimit))) - 1.0f;
                } else {
                    Point2 mappedPoint = model.project(sample.getFirst());
                    Point2 targetPoint = sample.getSecond();
                    double diffX = targetPoint.getX() - mappedPoint.getX();
                    double diffY = targetPoint.getY() - mappedPoint.getY();
                    float currentDistSq = (float) ((diffX * diffX) + (diffY * diffY));
                    if (currentDistSq < thresholdSquared) {
                        this.inlierCount++;
                        inliers.add(sample);
                        this.cost += currentDistSq;
                        squaredSum += currentDistSq;
                    } else {
                        // Equals 2*t*d - t*t, which meets the inlier value t*t at d = t; with t =
                        // 2 and d = 3 it adds 8.
                        this.cost += (2.0f * ((float) Math.sqrt(thresholdSquared * currentDistSq))) - thresholdSquared;
                    }
                }
            }
        }
        // A penalty of 1 becomes t*t, the most that a single inlier can add.
        this.cost += penaltySum * thresholdSquared;
        float rms = squaredSum / getSupport();
        // With t*t = 4 and a mean squared inlier distance of 1: 4*1*3/4/4 = 0.75.
        scale = ((4.0f * rms) * (thresholdSquared - rms)) / thresholdSquared / thresholdSquared;
    }

}
