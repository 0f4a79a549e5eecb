package ransac2;

import java.util.List;

/**
 * Turns a minimal sample into a candidate model.
 */
public interface ModelEstimator {


    /**
     * Checks whether provided sample is valid for fitting this model.
     *
     * @param sample data
     * @return {@code true} if sample can be fit
     */
    boolean isValidSample(List sample);

    /**
     * Fits a model to current {@code sample}.
     *
     * @param sample data
     * @return estimated metaModel, {@code null} if metaModel fit was not possible
     */
    Object fitModel(List sample);

}
