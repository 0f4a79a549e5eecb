/*
 * Tests a nearest-neighbour index over 8-dimensional unit vectors. 500 random descriptors are
 * stored with themselves as values. For each of 20 random queries, the index's nearest,
 * two-nearest and within-radius answers are compared with a brute-force scan using the same
 * metric.
 */
package knn;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.Test;

import image.analyse.impl.descriptor.SimpleDescriptor;
import image.analyse.impl.descriptor.SimpleInterestPoint;

public class KnnIndexTest {
    private static final int DIM = 8;

    /**
     * Normalising Gaussian samples gives directions spread evenly over the unit sphere.
     */
    private static SimpleDescriptor unitDescriptor(Random random) {
        float[] v = new float[DIM];
        double norm = 0;
        for (int i = 0; i < DIM; i++) {
            v[i] = (float) random.nextGaussian();
            norm += v[i] * v[i];
        }
        for (int i = 0; i < DIM; i++) {
            v[i] /= (float) Math.sqrt(norm);
        }
        return new SimpleDescriptor(new SimpleInterestPoint(0f, 0f, 1f), v, 0f);
    }

    @Test
    public void nearestAndRadiusSearchReturnTheRightPoints() {
        Random random = new Random(7);
        KnnIndex index = new KnnIndex(DIM);
        List<SimpleDescriptor> stored = new ArrayList<>();
        // several hundred keys, so the root leaf is split into a real tree
        for (int i = 0; i < 500; i++) {
            SimpleDescriptor d = unitDescriptor(random);
            stored.add(d);
            index.add(d, d);
        }
        for (int q = 0; q < 20; q++) {
            SimpleDescriptor query = unitDescriptor(random);
            SimpleDescriptor best = null;
            Set<Object> within = new HashSet<>();
            // The scan compares each distance with the radius squared, 0.81, so it treats the
            // metric as a squared distance.
            float radius = 0.9f;
            for (SimpleDescriptor d : stored) {
                float dist = KnnIndex.METRIC.distance(query.getValues(), d.getValues());
                // Strict less-than keeps the first of equally distant keys, which matters only on
                // exact ties.
                if (best == null || dist < KnnIndex.METRIC.distance(query.getValues(), best.getValues())) {
                    best = d;
                }
                if (dist < radius * radius) {
                    within.add(d);
                }
            }
            List<Object> nearest = new ArrayList<>();
            index.searchNearestLimited(query, 2.0f, Integer.MAX_VALUE, 1, nearest);
            assertEquals(best, nearest.get(0));
            List<SimpleDescriptor> sorted = new ArrayList<>(stored);
            sorted.sort(Comparator.comparingDouble(d -> KnnIndex.METRIC.distance(query.getValues(), d.getValues())));
            List<Object> two = new ArrayList<>();
            index.searchNearestLimited(query, 2.0f, Integer.MAX_VALUE, 2, two);
            // The two results must come in ascending distance, matching the first two entries of
            // the fully sorted list.
            assertEquals(sorted.subList(0, 2), two);

            List<Object> inRadius = new ArrayList<>();
            index.searchNearest(query, radius, Integer.MAX_VALUE, inRadius);
            assertEquals(within, new HashSet<>(inRadius));
            // Set equality alone would miss a key returned twice; the size check rules that out.
            assertEquals(within.size(), inRadius.size());
        }
    }
}
