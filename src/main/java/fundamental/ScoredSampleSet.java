/*
 * Scores a candidate fundamental matrix over every sample and collects its inliers. A sample whose
 * orientation difference or scale ratio strays too far from the estimator's averages adds a
 * truncated penalty and skips the error test. Each other sample is judged by squared algebraic
 * error against the squared threshold. Inliers add their raw error, and outliers add a cost that
 * grows with the square root of their error. getError returns a figure derived from the mean
 * inlier error.
 */
package fundamental;

import kotlin.jvm.internal.Intrinsics;

import app.fundamental.FundamentalMatrix;
import ransac2.ModelScore;
import robust.MatcherConfig;
import robust.MatchingDescriptor;

import java.util.LinkedList;
import java.util.List;

public final class ScoredSampleSet implements ModelScore {
    private float cost;
    private int inlierCount;
    private final float scale;
    private final LinkedList inliers;

    @Override
    public float getScore() {
        return this.cost;
    }

    @Override
    public int getSupport() {
        return this.inlierCount;
    }

    @Override
    public float getError() {
        return this.scale;
    }

    public LinkedList getInlierList() {
        return this.inliers;
    }

    @Override
    public List getInliers() {
        return this.getInlierList();
    }
    
    public ScoredSampleSet(FundamentalMatrix model, List samples, float threshold, float avgScale, float scaleLimit, float avgOrientation, float orientationLimit) {
        
        super();
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(samples, "samples");
        this.inliers = new LinkedList();
        if (Float.isNaN(threshold)) {
            throw (new IllegalArgumentException("Automatic threshold not supported".toString()));
        }
        float squaredTh = threshold * threshold;
        // Penalty of the samples rejected by orientation or scale
        float truncatedScore = 0.0f;
        float inlierError = 0.0f;

        for (MatchingDescriptor descriptor : ((List<? extends MatchingDescriptor>) samples)) {
            // Differences beyond ±π are folded by 2π, as the filter that set avgOrientation does.
            float orientation = descriptor.getOrientation1() - descriptor.getOrientation2();
            if (orientation > MatcherConfig.PI) {
                orientation -= MatcherConfig.TWO_PI;
            } else if (orientation < -MatcherConfig.PI) {
                orientation += MatcherConfig.TWO_PI;
            }

            orientation -= avgOrientation;
            orientation = Math.abs(orientation);
            if (orientation > orientationLimit) {
                // The penalty is 1 at the limit and grows slowly beyond it; twice the limit gives
                // 2·√2−1 ≈ 1.83, later scaled by the squared threshold.
                truncatedScore += 2.0f * (float) Math.sqrt((orientation / orientationLimit)) - 1.0f;
                continue;
            }

            // Scale is compared as an absolute difference from the average ratio, not as a ratio
            // of ratios.
            float scaleDiff = descriptor.getScale1() / descriptor.getScale2() - avgScale;
            scaleDiff = Math.abs(scaleDiff);
            if (scaleDiff > scaleLimit) {
                truncatedScore += 2.0f * (float) Math.sqrt((scaleDiff / scaleLimit)) - 1.0f;
                continue;
            }

            float error = (float) model.algebraicError(descriptor.getFirst(), descriptor.getSecond());
            error *= error;
            if (error < squaredTh) {
                ++this.inlierCount;
                this.getInlierList().add(descriptor);
                this.cost += error;
                inlierError += error;
                continue;
            }
            // This meets the inlier cost at error = squaredTh (2·th²−th² = th²); for example,
            // threshold 1 and error 4 cost 2·2−1 = 3.
            this.cost += 2.0f * (float) Math.sqrt((squaredTh * error)) - squaredTh;
        }

        this.cost += truncatedScore * squaredTh;
        // With no inliers this is 0/0, so the scale becomes NaN.
        float meanError = inlierError / this.getSupport();
        // 4m(T−m)/T² peaks at 1 when the mean error is half the squared threshold; with T=1 and
        // m=0.25 it gives 0.75.
        this.scale = 4.0f * meanError * (squaredTh - meanError) / squaredTh / squaredTh;
    }
}
