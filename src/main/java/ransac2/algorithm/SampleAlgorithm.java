package ransac2.algorithm;

/**
 * How a fundamental matrix is fitted to a minimal sample, and how many matches that sample holds.
 */
public enum SampleAlgorithm {
    /** The normalized eight-point algorithm. */
    HeightPoints(8);

    /**
     * Matches in one minimal sample, fixed per constant: eight for HeightPoints.
     */
    private final int sampleCount;

    SampleAlgorithm(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public int getSampleCount() {
        return sampleCount;
    }
}
