package knn;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Stateless; one instance is shared through KnnIndex.METRIC.
 */
public final class DistanceMetric {
    // Equals the squared Euclidean distance when both vectors have unit length.
    public final float distance(float[] k1, float[] k2) {
        Intrinsics.checkNotNullParameter(k1, "k1");
        Intrinsics.checkNotNullParameter(k2, "k2");
        float prod = 0.0F;
        // Iterates over k1's length, so k2 must be at least as long.
        int length = k1.length;

        for (int i = 0; i < length; ++i) {
            float product = k1[i] * k2[i];
            prod += product;
        }

        return 2 * (1 - prod);
    }

    private DistanceMetric() {
    }

    public DistanceMetric(DefaultConstructorMarker marker) {
        this();
    }
}
