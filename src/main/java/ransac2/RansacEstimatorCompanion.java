package ransac2;

public final class RansacEstimatorCompanion {
    private RansacEstimatorCompanion() {
    }

    public RansacEstimatorCompanion(e.f.b.g_2 marker) {
        this();
    }
}
