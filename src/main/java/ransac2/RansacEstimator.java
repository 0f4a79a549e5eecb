package ransac2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

/**
 * RANSAC search: repeatedly fits a model to a minimal sample, scores it on all samples, keeps the
 * best and refines it from its inliers.
 */
public final class RansacEstimator {

    public final Object getBestModel() {
        return bestModel;
    }

    public final List getBestInliers() {
        return bestInliers;
    }

    public final int getBestSupport() {
        return bestSupport;
    }

    /**
     * Estimates the best model using provided {@link #addSampleSetA(Collection) sample data}.
     */
    public final void estimate() {
        // Starting support at the model sample count means a candidate needs at least that many
        // inliers to be accepted.
        bestSupport = config.getModelSampleCount();
        bestModel = null;
        bestInliers.clear();
        // Score and error are reset so that the first valid candidate can be compared against
        // them.
        bestScore = Float.POSITIVE_INFINITY;
        bestError = Float.POSITIVE_INFINITY;

        final Sampler sampler;
        // The sampler is built before the size check, and its constructor divides by the total
        // sample count.
        sampler = config.isProgressive() ? new ProgressiveSampler(this) : new UniformSampler(this);
        final List<Object> sample = new ArrayList<Object>(bestSupport);

        // At least twice the minimal sample size is required, e.g. 8 samples for a 4-point model;
        // otherwise no model is set.
        if (this.allSamples.size() < 2 * this.bestSupport) {
            // Not enough samples to estimate a model.
            return;
        }

        while (sampler.hasNext()) {
            // Draw a minimal sample to fit a candidate model.
            sample.clear();
            sampler.drawSamples(sample);
            final ModelEstimator estimator = config.getModelEstimator();

            if (!estimator.isValidSample(sample)) {
                // Sample is invalid.
                continue;
            }
            final Object model = estimator.fitModel(sample);
            if (model == null) {
                // Model is invalid.
                continue;
            }

            // Validate model using the whole sample.
            @SuppressWarnings("unchecked")
            final ModelScore score1 = config.getModelValidator(model, allSamples);

            // Refinement runs only after acceptance, because it reads bestInliers that
            // acceptIfBetter just replaced.
            if (acceptIfBetter(model, score1)) {
                sampler.update(score1);

                // Refine model using all inliers.
                @SuppressWarnings("unchecked")
                final Object refined = config.getRefiner().refine(bestInliers);

                // Check refined model using whole sample.
                if (refined != null) {
                    @SuppressWarnings("unchecked")
                    final ModelScore score2 = config.getModelValidator(refined, allSamples);

                    if (acceptIfBetter(refined, score2)) {
                        // Each accepted score shrinks or grows the iteration bound through the
                        // sampler.
                        sampler.update(score2);
                    }
                }
            }
        }
    }

    /**
     * A collection of samples from which a model is estimated.
     * @param c the samples
     */
    public final void addSampleSetA(final Collection c) {
        Intrinsics.checkNotNullParameter(c, "c");
        // Save data.
        this.sampleSetA.addAll(c);
        // Every sample also goes to allSamples, which scores models and sizes the iteration bound.
        this.allSamples.addAll(c);
    }

    /**
     * Creates a new estimator; the default confidence of 0.99 is used instead of
     * {@code confidenceThreshold} when bit 2 of {@code mask} is set.
     *
     * @param metaModel the class that defines the model to estimate
     * @param confidenceThreshold the confidence to have in the best model found
     * @param mask bit mask selecting the default arguments
     * @param marker unused
     */
    public RansacEstimator(RansacConfig metaModel, float confidenceThreshold, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of the mask selects the default confidence of 0.99 instead of the given value.
        this(metaModel, (mask & 2) != 0 ? DEFAULT_CONFIDENCE : confidenceThreshold);
    }

    /**
     * Error obtained for the best model with this estimator.
     */
    private float bestError;

    /**
     * Score obtained for the best model with this estimator; lower is better.
     */
    private float bestScore;

    private final float confidence;

    /**
     * A collection of samples from which a model is estimated.
     * @param c the samples
     */
    public final void addSampleSetB(final Collection c) {
        Intrinsics.checkNotNullParameter(c, "c");
        // Save data.
        this.sampleSetB.addAll(c);
        // Set B entries are also scored as part of allSamples.
        this.allSamples.addAll(c);
    }

    /**
     * Accepts a model only if its score is strictly lower and its support is at least the current
     * best; ties in score are rejected.
     */
    private final boolean acceptIfBetter(final Object model, final ModelScore validator ) {
        final int support = validator.getSupport();
        if (validator.getScore() >= bestScore || support < bestSupport) {
            // Model is not better than previous ones.
            return false;
        }
        // This model is the best available.
        bestModel = model;
        bestScore = validator.getScore();
        // Keeps the scorer's own inlier list rather than a copy.
        bestInliers = validator.getInliers();
        bestError = validator.getError();
        bestSupport = support;
        return true;
    }

    /**
     * Gets the configuration used by this estimator to find a model that best fits
     * the provided data.
     *
     * @return the model used
     */
    public final RansacConfig getConfig() {
        return config;
    }

    /**
     * Creates a new estimator to find a model that best fits the provided data.
     *
     * <p>The higher the confidence value, the more iterations the estimator may need.
     *
     * @param metaModel the class that defines the model to estimate
     * @param confidenceThreshold the confidence to have in the best model found (a value between 0.8 and 0.9999)
     */
    public RansacEstimator(RansacConfig metaModel, float confidenceThreshold) {
        Intrinsics.checkNotNullParameter(metaModel, "metaModel");
        this.config = metaModel;
        this.confidence = confidenceThreshold;
        this.sampleSetA = new ArrayList();
        this.sampleSetB = new ArrayList();
        this.allSamples = new ArrayList();
        this.bestModel = null;
        this.bestInliers = new ArrayList(0);
        this.bestSupport = 0;
        this.bestScore = Float.POSITIVE_INFINITY;
        this.bestError = Float.POSITIVE_INFINITY;
        boolean valid;
        // The confidence range is enforced because it feeds ln(1 - confidence); 0.99 gives ln 0.01
        // ≈ -4.6.
        valid = this.confidence >= 0.8F && this.confidence <= 0.9999F;
        if (!valid) {
            throw new IllegalArgumentException("Confidence must be between 0.8 and 0.9999.".toString());
        }
        // Set B can never fill more than one minimal sample, so the inlier limit must not exceed
        // the sample count.
        valid = this.config.getModelSampleCount() >= this.config.getMaxInlierSamples();
        if (!valid) {
            throw new IllegalArgumentException("Maximum samples from inliets must be lower or equal to minimum model sample count.".toString());
        }
    }
    /**
     * Estimator configuration.
     */
    private final RansacConfig config;
    /**
     * The best model selected by this estimator.
     */
    private Object bestModel;
    /**
     * Inlier support of the best model selected by this estimator.
     */
    private int bestSupport;
    /**
     * Inliers of the currently selected best model.
     */
    private List bestInliers;
    /**
     * Samples drawn to complete each minimal sample.
     */
    private final ArrayList sampleSetA;

    /**
     * Samples taken as inliers; they are drawn first into each minimal sample.
     */
    private final ArrayList sampleSetB;
    private final ArrayList allSamples;

    /**
     * Caps the iteration count whatever the formula yields.
     */
    public static final int MAX_ITERATIONS = 1000000;
    private static final Random random;
    private static final float DEFAULT_CONFIDENCE = 0.99F;
    public static final RansacEstimatorCompanion Companion = new RansacEstimatorCompanion(null);

    static {
        // One shared generator for all estimators, without a fixed seed.
        random = new Random();
    }

    // Accessors used by the samplers.

    public static final ArrayList getAllSamples(RansacEstimator estimator) {
        return estimator.allSamples;
    }

    public static final ArrayList getSampleSetB(RansacEstimator estimator) {
        return estimator.sampleSetB;
    }

    public static final Random getRandom() {
        return random;
    }

    public static final float getConfidence(RansacEstimator estimator) {
        return estimator.confidence;
    }

    public static final ArrayList getSampleSetA(RansacEstimator estimator) {
        return estimator.sampleSetA;
    }

}
