package ransac2;

import java.util.List;

/**
 * Produces samples for the estimator and bounds how many iterations it runs.
 */
interface Sampler {
    /**
     * Checks if current sampler can grow more samples.
     *
     * @return {@code true} if sampler can generate random samples
     */
    boolean hasNext();

    /**
     * Fills {@code samples} with a new sample used to fit a candidate model.
     *
     * @param samples      list 'samples' will be filled with the new samples.
     */
    void drawSamples(final List samples);

    /**
     * Updates the maximum iteration count using the score of an accepted model.
     *
     * @param validator score of the accepted model
     */
    void update(ModelScore validator);
}
