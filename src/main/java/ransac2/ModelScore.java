package ransac2;

import java.util.List;

/**
 * Result of scoring a model against all samples.
 */
public interface ModelScore {
    /** Returns the score of the model; lower is better. */
    float getScore();

    /**
     * Gets the current inlier support.
     *
     * @return the size of the current best set of inliers
     */
    int getSupport();

    /**
     * Gets the current set of inliers.
     *
     * @return the inliers
     */
    List getInliers();

    /**
     * Error score obtained for the current model.
     *
     * @return the current model error
     */
    float getError();
}
