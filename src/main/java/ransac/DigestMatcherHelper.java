package ransac;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

import geometry.projections.Point2;

import image.analyse.api.DescriptorList;
import image.analyse.api.descriptor.InterestPoint;
import image.analyse.api.descriptor.InterestPointDescriptor;

import robust.MatchingDescriptor;

/**
 * Helper for brute-force descriptor matcher.
 *
 */
public final class DigestMatcherHelper
{
    /**
     * Collect mutual matches between digests in a brute-force way.
     * @param digest1[In] the first digest.
     * @param digest2[In] the second digest.
     * @param matches[Out] the resulting collected matches.
     */
    final void collectMutual(DescriptorList digest1, DescriptorList digest2, List
 matches)
    {
        // A pair is kept only when each descriptor is the other's ratio-tested nearest neighbor.
        // This costs O(n·m) distance computations each way.
        for (InterestPointDescriptor idst1 : digest1) {
            InterestPointDescriptor idst2 = findNearest(idst1, digest2);
            if (idst2 != null)
                if (findNearest(idst2, digest1) == idst1)    // (idst1, idst2) are mutual matches
                    matches.add(createMatch(idst1, idst2));
        }
    }

    /**
     * Find nearest neighbor to given point in point set.
     * @param idst1[In] the point to verify.
     * @param digest2[In] the point set to search.
     * @return the nearest point if verification was positive.
     */
    private final InterestPointDescriptor findNearest(InterestPointDescriptor idst1, DescriptorList digest2)
    {
        // Both minima start at Float.MAX_VALUE.
        float minDistance = Float.MAX_VALUE;
        float minSecondDistance = Float.MAX_VALUE;
        InterestPointDescriptor nearest = null;

        for (InterestPointDescriptor idst2 : digest2) {
            float currentDistance = InterestPointDescriptor.DISTANCE.distance(idst1, idst2);
            if (currentDistance < minDistance) {
                minSecondDistance = minDistance;
                minDistance = currentDistance;
                nearest = idst2;
            } else if (currentDistance < minSecondDistance)
                minSecondDistance = currentDistance;
        }

        // With fewer than two candidates, the second distance stays at its initial value.
        // Rejection then depends on that value.
        if (minDistance / minSecondDistance < distanceRatio)
            return nearest;
        else
            return null;
    }

    /**
     * Create matching between two matching points.
     * @param idst1[In] first point.
     * @param idst2[In] second point.
     * @return the computed match.
     */
    final MatchingDescriptor createMatch(InterestPointDescriptor idst1, InterestPointDescriptor
 idst2)
    {
        float quality = 0;

        float[] values1 = idst1.getValues();
        int length = values1.length;
        float[] values2 = idst2.getValues();
        if (values2.length == length) {
            // dot product of the two unit vectors, the cosine of their angle
            for (int i = 0; i < length; i++) {
                quality += values1[i] * values2[i];
            }

            // cast quality from [-1, +1] to [0, 1]
            quality = (1.0f + quality) / 2.0f;
        } else quality = Float.NaN;

        InterestPoint ip1 = idst1.getPoint();
        InterestPoint ip2 = idst2.getPoint();

        // Each side keeps both the point's scale and the descriptor's scale.
        return new MatchingDescriptor(new Point2(ip1.getX(), ip1.getY()), ip1.getScale(), idst1.getScale(),
                new Point2(ip2.getX(), ip2.getY()), ip2.getScale(), idst2.getScale(), quality);
    }

    /* class instance */

    /**
     * Distance ratio between nearest and second nearest for probable match.
     */
    private final static double distanceRatio = 0.75;

    /* construction */

    private DigestMatcherHelper()
    {
    }

    /**
     * The marker argument is not used; it only forwards to the private constructor.
     */
    public DigestMatcherHelper(DefaultConstructorMarker marker)
    {
        this();
    }
}
