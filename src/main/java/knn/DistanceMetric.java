package knn;

import e.f.b.g_2;
import e.f.b.k;

/**
 * Stateless; one instance is shared through KnnIndex.Companion.
 */
public final class DistanceMetric {
    // Equals the squared Euclidean distance when both vectors have unit length.
    public final float distance(float[] k1, float[] k2) {
        k.b(k1, "k1");
        k.b(k2, "k2");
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

    public DistanceMetric(g_2 marker) {
        this();
    }
}
