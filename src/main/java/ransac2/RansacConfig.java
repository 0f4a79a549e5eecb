package ransac2;

import java.util.List;

/**
 * Defines the model to be estimated using RANSAC algorithm.
 * Provides methods for fitting a model using a reduced sample, to validate the model
 * using the whole sample and to refine the model using a consensus set.
 */
public interface RansacConfig {

    /**
     * Whether estimation algorithm is progressive. Depending on this configuration,
     * estimator class will use either {@link UniformSampler} or {@link ProgressiveSampler}
     * for sampling.
     *
     * @return {@code true} if the RANSAC algorithm will create progressive samples
     */
    boolean isProgressive();

    /**
     * Gets the minimum number of samples needed to fit the model.
     *
     * @return the size of the minimum sample to fit this metaModel
     */
    int getModelSampleCount();

    /**
     * Maximum number of inlier samples to be considered in order to find models.
     * <p>This value must not exceed {@link #getModelSampleCount()}.</p>
     *
     * @return maximum number of inliers to consider
     */
    int getMaxInlierSamples();

    /**
     * Generates the model estimator for this model.
     *
     * @return the estimator for this metaModel
     */
    ModelEstimator getModelEstimator();

    /**
     * Refiner used to refine the model using its inliers.
     *
     * @return refiner used to refine model
     */
    ModelRefiner getRefiner();


    /**
     * Error inlierThreshold for considering a data let a candidate for a given metaModel.
     *
     * @return inlier inlierThreshold
     */
    float getInlierThreshold();

    /**
     * Creates a new scorer for estimated models.
     * @param model the metaModel being estimated
     * @param data  the data being used to estimate the metaModel
     * @return scorer instance
     */
    ModelScore getModelValidator(Object model, List data);

}
